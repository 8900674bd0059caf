/*
 * A profile for the example holding a name and time played, stored as a UTF string followed by a
 * long. Profiles makes ProfileSystem create this type.
 */
package com.weldavel.game.example;

import android.content.Context;

import com.weldavel.game.IProfile;
import com.weldavel.game.ProfileSystem;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** The example's profile: a name and the time played, kept by its ProfileSystem. */
public class ExampleProfile implements IProfile {
    public String name = "Player";
    public long playedMs;

    public String getPresentableName() {
        return name;
    }

    public String getPresentableDetail() {
        return playedMs + " ms played";
    }

    public void save(DataOutputStream dos) throws IOException {
        dos.writeUTF(name);
        dos.writeLong(playedMs);
    }

    /**
     * Fields must be read in the same order save writes them, or each one gets the other's bytes.
     */
    public void load(DataInputStream dis) throws IOException {
        name = dis.readUTF();
        playedMs = dis.readLong();
    }

    public static class Profiles extends ProfileSystem {
        public Profiles(Context context) {
            super(context);
        }

        @Override
        protected IProfile createProfile() {
            return new ExampleProfile();
        }
    }
}
