/*
 * A texture that can be bound for drawing and reports whether it has loaded.
 */
package com.weldavel.game;

public interface ITexture {
    void Bind();
    boolean isLoaded();
}
