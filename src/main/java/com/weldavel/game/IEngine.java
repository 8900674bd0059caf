/*
 * Engine-side contract: access to the profile system, drawing, touch forwarding, and posting UI
 * messages as a Message or a bare code.
 */
package com.weldavel.game;

import android.os.Message;

import javax.microedition.khronos.opengles.GL10;

public interface IEngine {
    ProfileSystem getProfileSystem();
    void Draw(GL10 gl);
    void HandleTouchDown(float x, float y);
    void HandleTouchMove(float x, float y);
    void HandleTouchUp(float x, float y);
    void sendUiMessage(Message uiMessage);
    void sendUiMessage(int what);
}
