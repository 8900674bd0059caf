/*
 * Game contract for an engine: Initialize with the engine and textures, then timed Logic, Draw,
 * screen-size and touch events, saving, going offline and a loaded check.
 */
package com.weldavel.game;

import javax.microedition.khronos.opengles.GL10;

public interface IGame<EngineType extends IEngine> {
    void Initialize(EngineType engine, TextureManager texManager);
    void Logic(long elapsedMs);
    void SetScreenSize(int width, int height);
    void Draw(GL10 gl);
    void HandleTouchDown(float x, float y);
    void HandleTouchUp(float x, float y);
    void HandleTouchMove(float newX, float newY);
    void Save();
    void GoOffline();
    boolean IsFullyLoaded();
}
