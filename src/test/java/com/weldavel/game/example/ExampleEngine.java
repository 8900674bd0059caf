/*
 * Engine subclass for the example; it creates an ExampleGame and exposes that game with its
 * concrete type.
 */
package com.weldavel.game.example;

import android.os.Handler;

import com.weldavel.game.BmpCache;
import com.weldavel.game.Engine;
import com.weldavel.game.IGame;
import com.weldavel.game.ProfileSystem;

/** The example's engine: all it adds is the game it runs. */
public class ExampleEngine extends Engine {
    public ExampleEngine(Handler uiHandler, BmpCache bmpCache, ProfileSystem profiles) {
        super(uiHandler, bmpCache, profiles);
    }

    @Override
    public IGame createGame() {
        return new ExampleGame();
    }

    /**
     * The cast holds because createGame only returns an ExampleGame.
     */
    public ExampleGame game() {
        return (ExampleGame) game;
    }
}
