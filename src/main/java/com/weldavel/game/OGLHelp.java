/*
 * Static helpers for the fixed-function GL10 pipeline: switching between colour-array and texture
 * drawing, choosing blend functions, wrapping arrays in direct native-order NIO buffers for GL
 * pointer calls, setting a 2D projection, and loading PNG assets as vertically flipped bitmaps.
 * GotoColMode and GotoTexMode undo each other, and callers pair them around solid-colour drawing.
 */
package com.weldavel.game;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLU;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class OGLHelp {
    public static void GotoColMode(@NonNull GL10 gl) {
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY); // No texture coords in colour mode.
    }

    public static void GotoTexMode(@NonNull GL10 gl) {
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY); // Set the coordinates of the texture for the verts that follow.
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY); // Colours dead here.
        gl.glEnable(GL10.GL_TEXTURE_2D);
    }

    /// Blends textures into the layers behind them according to their alpha values.
    public static void ApplyTextureBlendFunc(@NonNull GL10 gl) {
        // The source is added at full strength, which suits colours already multiplied by their
        // alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    public static void ApplyColourBlendFunc(@NonNull GL10 gl) {
        // Standard alpha blend: a source alpha of 0.25 gives 25% source over 75% destination.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * GL pointer calls need a direct buffer in native byte order; the position is reset to 0 so
     * that GL reads from the first element.
     */
    public static FloatBuffer RawFloatsToFloatButter(float[] rawFloatArray) {
        ByteBuffer sml_vbb = ByteBuffer.allocateDirect(rawFloatArray.length * 4);
        sml_vbb.order(ByteOrder.nativeOrder());
        FloatBuffer retBuffer = sml_vbb.asFloatBuffer();
        retBuffer.put(rawFloatArray);
        ((Buffer) retBuffer).position(0);
        return retBuffer;
    }

    public static ShortBuffer RawShortsToShortButter(short[] rawShortArray) {
        ByteBuffer ibb = ByteBuffer.allocateDirect(rawShortArray.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        ShortBuffer retBuffer = ibb.asShortBuffer();
        retBuffer.put(rawShortArray);
        ((Buffer) retBuffer).position(0);
        return retBuffer;
    }

    /**
     * Returns a zero-filled buffer at position 0 for the caller to fill and rewind.
     */
    public static FloatBuffer AllocateFloatBuffer(int totEntries) {
        ByteBuffer bb = ByteBuffer.allocateDirect(totEntries * 4);
        bb.order(ByteOrder.nativeOrder());
        return bb.asFloatBuffer();
    }

    public static ShortBuffer AllocateShortBuffer(int totEntries) {
        ByteBuffer bb = ByteBuffer.allocateDirect(totEntries * 2);
        bb.order(ByteOrder.nativeOrder());
        return bb.asShortBuffer();
    }

    public static IntBuffer RawIntsToIntBuffer(int[] rawIntArray) {
        ByteBuffer ibb = ByteBuffer.allocateDirect(rawIntArray.length * 4);
        ibb.order(ByteOrder.nativeOrder());
        IntBuffer retBuffer = ibb.asIntBuffer();
        retBuffer.put(rawIntArray);
        ((Buffer) retBuffer).position(0);
        return retBuffer;
    }

    /**
     * Maps x 0..w and y 0..h with the origin at bottom-left, so one unit is one pixel when w and h
     * match the surface, and resets the model-view matrix.
     */
    public static void BasicOrthographic(GL10 gl, float w, float h) {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluOrtho2D(gl, 0.0f, w, 0.0f, h);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    /**
     * An IOException from opening the asset propagates to the caller.
     */
    public static Bitmap ProcessPng(Context context, String path) throws IOException {
        AssetManager manager = context.getAssets();
        InputStream inputStream = manager.open(path);
        Bitmap bmp = BitmapFactory.decodeStream(inputStream);
        inputStream.close();

        // Flip vertically.
        Matrix m = new Matrix();
        // Flipping puts the image's bottom row first, matching GL's bottom-left texture origin.
        m.setScale(1.0f, -1.0f);

        Bitmap retBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, false);
        // The flip yields a new bitmap, so the decoded one can be freed.
        bmp.recycle();

        return retBmp;
    }
}
