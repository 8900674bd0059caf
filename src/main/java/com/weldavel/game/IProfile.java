/*
 * A profile that presents a name and a detail line and writes or reads itself through binary
 * streams.
 */
package com.weldavel.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface IProfile {
    String getPresentableName();
    String getPresentableDetail();
    void save(DataOutputStream dos) throws IOException;
    void load(DataInputStream dis) throws IOException;
}
