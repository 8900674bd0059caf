/*
 * Tests TextureManager and BmpCache under Robolectric, with a RecordingGL so that GL calls can be
 * counted instead of drawn. The tests cover immediate loading through UseTexture, and queued
 * loading through UseCached and DoCachedLoading along with its progress fraction. They also cover
 * reuse of a bitmap already in the cache, background decoding, the blocking Get, and deletion by
 * priority.
 */
package com.weldavel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TexturesTest {
    private static final String ICON = "tex/ui/loading_icon.png", TEXT = "tex/ui/loading_text.png";
    private final BmpCache cache = new BmpCache(RuntimeEnvironment.getApplication());
    private final RecordingGL gl = new RecordingGL();
    private final TextureManager textures = new TextureManager(RuntimeEnvironment.getApplication(), cache, gl.gl);

    @Test
    public void useTextureLoadsAtOnceAndUseCachedOneAFrame() {
        TextureManager.Texture icon = textures.UseTexture(ICON);
        assertTrue(icon.isLoaded());
        assertSame(icon, textures.UseTexture(ICON));
        // The test expects two glTexParameterx calls per upload, so a count of 2 halves to 1: the
        // second UseTexture returned the same texture without uploading it again.
        assertEquals(1, gl.count("glTexParameterx") / 2);
        assertNull(textures.UseTexture("tex/none.png"));

        TextureManager.Texture text = textures.UseCached(TEXT);
        TextureManager.Texture missing = textures.UseCached("tex/none.png");
        assertSame(text, textures.UseCached(TEXT));
        assertFalse(text.isLoaded());
        // Three textures are known here: the icon is loaded while text and missing are queued,
        // giving 1 of 3. Each DoCachedLoading call handles one queued entry, so after the first
        // call the fraction is 2 of 3.
        assertEquals(1 / 3f, textures.getPercentLoaded(), 1e-6);
        textures.DoCachedLoading();
        assertTrue(text.isLoaded());
        assertEquals(2 / 3f, textures.getPercentLoaded(), 1e-6);
        textures.DoCachedLoading();
        // The undecodable path leaves the queue but stays unloaded, so the fraction remains 2 of
        // 3.
        assertFalse(missing.isLoaded());
        assertTrue(textures.toLoad.isEmpty());

        textures.DeleteTexture("tex/none.png");
        // Deleting the failed texture leaves 2 known textures, both loaded, so the fraction
        // becomes exactly 1.
        assertEquals(1f, textures.getPercentLoaded(), 0);
        assertEquals(1, gl.count("glDeleteTextures"));
    }

    @Test
    public void aBitmapInTheCacheIsReused() {
        textures.UseTexture(ICON);
        assertNotNull(cache.Get(ICON));
        Bitmap made = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cache.Adopt("tex/made.png", made, BmpCache.PRIORITY_LOW);
        assertTrue(textures.UseTexture("tex/made.png").isLoaded());
        // A new manager over the same cache knows no textures and reports 0, not 1.
        assertEquals(0f, new TextureManager(RuntimeEnvironment.getApplication(), cache, gl.gl).getPercentLoaded(), 0);
    }

    @Test
    public void cacheGetWaitsForAQueuedPathAndDeletesByPriority() throws Exception {
        // Only the icon gets PRIORITY_HIGH; the test expects the two paths added without a
        // priority to be removed by DeletePriority(PRIORITY_LOW).
        cache.AddPath(ICON, BmpCache.PRIORITY_HIGH);
        cache.AddPath("tex/none.png");
        cache.AddPath(TEXT);
        cache.Go();
        // Get on a queued path blocks until decoding ends, so it runs on a daemon thread with a
        // 10-second timeout: a hang fails the test instead of stalling it.
        FutureTask<Bitmap> undecodable = new FutureTask<>(() -> cache.Get("tex/none.png"));
        Thread waiter = new Thread(undecodable);
        waiter.setDaemon(true);
        waiter.start();
        assertNull(undecodable.get(10, TimeUnit.SECONDS));
        Bitmap text = cache.Get(TEXT);
        assertEquals(64, text.getWidth());
        assertNotNull(cache.Get(ICON));
        assertNull(cache.Get("tex/unknown.png"));
        cache.DeletePriority(BmpCache.PRIORITY_LOW);
        assertNull(cache.Get(TEXT));
        // DeletePriority recycles the bitmaps it drops, so any reference obtained earlier can no
        // longer be drawn.
        assertTrue(text.isRecycled());
        assertNotNull(cache.Get(ICON));
        cache.DeletePriority(BmpCache.PRIORITY_HIGH);
        assertNull(cache.Get(ICON));
    }
}
