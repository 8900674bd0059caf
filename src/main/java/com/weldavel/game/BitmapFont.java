/*
 * Lays out text from one glyph texture arranged as an 8 by 8 grid of 64-pixel cells in a 512-pixel
 * image, starting at '!'. Static helpers measure text without scaling. NewString and NewStrings
 * build a BitmapString that sizes its buffers by the printable character count, fills one quad per
 * glyph with positions, UVs, optional colours and six indices, and draws them all with one
 * glDrawElements call. Spaces only move the pen, and characters outside '!' to '`' are skipped.
 * StringConfig lets several pieces of text share one batch and one draw.
 */
package com.weldavel.game;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class BitmapFont {
    /**
     * Glyph cell size in texture pixels, also the unscaled height of every glyph quad.
     */
    private static final float CELL_W = 64.0f;
    private static final float CELL_H = 64.0f;
    /**
     * Unscaled pen advance for a space, which gets no quad.
     */
    private static final int SPACE_SIZE = 16;
    /**
     * Two triangles per glyph quad, sharing one diagonal.
     */
    private static final int INDEX_PER_CHAR = 6;
    private static final int VERTEX_DATA_PER_CHAR = 4;
    private static final int START_CHAR = '!';
    /**
     * Side of the square font texture; 512 / 64 gives the 8 cells per row and column used when
     * mapping cells to UVs.
     */
    private static final int SOURCE_DIM = 512;
    private static final String TEX_PATH = "tex/font/v.png";

    private static final int spaceChar = ' ';

    /**
     * Unscaled advance width for each character from '!' to '`', indexed by c - START_CHAR; 64
     * entries, one per grid cell.
     */
    private static final int widths[] = {
        21, 31, 45, 37, 66, 45, 17, 28, 28, 37, 45, 19, 25, 19, 36, 37, 37, 37, 37, 37, 37, 37, 37, 37, 37,
        21, 21, 45, 45, 45,
        32,
        50, 40, 40, 38, 43, 36, 34, 42, 44, 28, 29, 40, 33, 49, 44, 44, 38, 44, 41, 37, 35, 42, 40, 59, 40, 38, 36,
        28, 36, 28, 45, 37, 37
    };
    private final ITexture tex;

    public BitmapFont(TextureManager tMan) {
        tex = tMan.UseCached(TEX_PATH);
    }

    public BitmapFont(@NonNull ITexture texture) {
        this.tex = texture;
    }

    public void BindTex() {
        tex.Bind();
    }

    public static float GetCharacterHeight() {
        return CELL_H;
    }

    /**
     * Unscaled sum: spaces add 16, glyphs add their table width, anything else adds nothing; e.g.
     * "A B" gives 40 + 16 + 40 = 96.
     */
    public static int GetWidth(CharSequence text) {
        int s = text.length();
        int ret = 0;
        for (int i = 0; i < s; i++) {
            final int c = text.charAt(i);
            if (c == spaceChar) {
                ret += SPACE_SIZE;
            } else if (c >= START_CHAR && c < 'a') {
                ret += widths[c - START_CHAR];
            }
        }
        return ret;
    }

    /**
     * Counts characters that get a quad; this test must match FillBuffer's or the buffers are
     * sized wrongly.
     */
    public static int GetTotPrintableChars(CharSequence text) {
        int s = text.length();
        int ret = 0;
        for (int i = 0; i < s; i++) {
            final int c = text.charAt(i);
            if (c >= START_CHAR && c < 'a') {
                ret++;
            }
        }
        return ret;

    }

    /**
     * Every string in the batch uses the same scale factor.
     */
    public BitmapString NewStrings(@NonNull StringConfig strings[], float tSFactor) {
        return new BitmapString(strings, tSFactor, tex);
    }

    public BitmapString NewString(String s, float x, float y, float size, @Nullable ColourRGBAf colour) {
        return new BitmapString(s, x, y, size, tex, colour);
    }

    public BitmapString NewString(String s, float x, float y, float size) {
        return new BitmapString(s, x, y, size, tex, null);
    }

    /**
     * Geometry is built once in the constructors and only read by Draw.
     */
    public static class BitmapString {

        private FloatBuffer positionBuffer;
        private FloatBuffer texCoordBuffer;
        private FloatBuffer colourBuffer;
        private ShortBuffer indexBuffer;
        private final ITexture texture;

        /**
         * Binds its own texture and turns on blending, which is not switched off here; the colour
         * array is enabled only for this call when colours exist. The index count is the buffer
         * capacity, which allocateBuffers set to six per glyph.
         */
        public void Draw(@NonNull GL10 gl) {
            texture.Bind();
            OGLHelp.GotoTexMode(gl);

            if (colourBuffer != null) {
                gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
                gl.glColorPointer(4, GL10.GL_FLOAT, 0, colourBuffer);
            }
            gl.glEnable(GL10.GL_BLEND);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, positionBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

            gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(),
                    GL10.GL_UNSIGNED_SHORT, indexBuffer);

            if (colourBuffer != null) {
                gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            }
        }

        private void allocateBuffers(int totPrintableChars, boolean useColour) {
            // Twelve floats per glyph, which equals four vertices of three coordinates.
            final int totPosData = totPrintableChars * INDEX_PER_CHAR * 2;
            final int totTexData = totPrintableChars * VERTEX_DATA_PER_CHAR * 2;
            final int totIndex = totPrintableChars * INDEX_PER_CHAR;
            // The colour buffer stays null when no string has a colour, and Draw and FillBuffer
            // both test for that.
            if (useColour) {
                int totColData = totPrintableChars * VERTEX_DATA_PER_CHAR * 4;
                colourBuffer = OGLHelp.AllocateFloatBuffer(totColData);
            }
            positionBuffer = OGLHelp.AllocateFloatBuffer(totPosData);
            texCoordBuffer = OGLHelp.AllocateFloatBuffer(totTexData);
            indexBuffer = OGLHelp.AllocateShortBuffer(totIndex);
        }

        /**
         * Appends quads at the buffers' current positions, starting the pen at xF. curIndexCount
         * counts glyphs already written, not indices, and the returned count lets the next
         * string's indices point at its own vertices.
         */
        private int FillBuffer(CharSequence text, float xF, float yF, float tSFactor, int curIndexCount, @Nullable ColourRGBAf colour) {

            final int len = text.length();
            // Every quad spans the full scaled cell height, so all glyphs run from yF to yF + 64 *
            // tSFactor.
            final float h = CELL_H * tSFactor;
            final float yLow = yF;
            final float yHigh = yF + h;
            float x = xF;
            for (int i = 0; i < len; i++) {
                final int c = text.charAt(i);
                if (c == spaceChar) {
                    x += SPACE_SIZE * tSFactor;
                } else if (c >= START_CHAR && c < 'a') {
                    final int index = c - START_CHAR;
                    final float rawW = widths[index];
                    final float w = rawW * tSFactor;
                    final float x0 = x;
                    final float x2 = x + w;

                    // Column is index % 8 and the row counts from the bottom; e.g. 'A' (index 32)
                    // gives column 0, row 7 - 4 = 3.
                    final int xTile = index % 8;
                    final int yTile = 7 - index / 8;

                    // Vertices in order lower-left, lower-right, upper-right, upper-left, matching
                    // the UV and index order below.
                    positionBuffer.put(x0);
                    positionBuffer.put(yLow);
                    positionBuffer.put(0);

                    positionBuffer.put(x2);
                    positionBuffer.put(yLow);
                    positionBuffer.put(0);

                    positionBuffer.put(x2);
                    positionBuffer.put(yHigh);
                    positionBuffer.put(0);

                    positionBuffer.put(x0);
                    positionBuffer.put(yHigh);
                    positionBuffer.put(0);

                    // In a batch with coloured strings, a string without a colour is white.
                    if (colourBuffer != null) {
                        for (int iC = 0; iC < 4; iC++) {
                            colourBuffer.put(colour == null ? 1 : colour.r);
                            colourBuffer.put(colour == null ? 1 : colour.g);
                            colourBuffer.put(colour == null ? 1 : colour.b);
                            colourBuffer.put(colour == null ? 1 : colour.a);
                        }
                    }

                    //Translate glyph cell into texture coordinates
                    final float u0 = xTile * (CELL_W / SOURCE_DIM);
                    final float v0 = yTile * (CELL_H / SOURCE_DIM);
                    final float v1 = v0 + (CELL_H / SOURCE_DIM);

                    // Only the glyph's own width of its cell is sampled; e.g. 'A' (width 40) gives
                    // u0 0, u1 40/64 * 0.125 = 0.078125, v0 0.375, v1 0.5.
                    final float charWidthV = rawW / CELL_W;
                    final float charWidth = charWidthV * (CELL_W / SOURCE_DIM);
                    final float u1 = u0 + charWidth;
                    texCoordBuffer.put(u0);
                    texCoordBuffer.put(v0);

                    texCoordBuffer.put(u1);
                    texCoordBuffer.put(v0);

                    texCoordBuffer.put(u1);
                    texCoordBuffer.put(v1);

                    texCoordBuffer.put(u0);
                    texCoordBuffer.put(v1);

                    //Add indices
                    final short base = (short) (curIndexCount * 4);
                    // Quad n uses vertices 4n to 4n+3, split into triangles (0,1,2) and (0,2,3) of
                    // that quad.
                    indexBuffer.put(base);
                    indexBuffer.put((short) (base + 1));
                    indexBuffer.put((short) (base + 2));

                    indexBuffer.put(base);
                    indexBuffer.put((short) (base + 2));
                    indexBuffer.put((short) (base + 3));

                    curIndexCount++;
                    // The pen advances by the scaled width with no extra spacing between glyphs.
                    x += w;

                }
            }
            return curIndexCount;
        }

        /**
         * Counts glyphs, allocates exactly that space, fills it starting at glyph 0, then rewinds.
         */
        private BitmapString(CharSequence s, float xF, float yF, float tSFactor, ITexture t, @Nullable ColourRGBAf colour) {
            texture = t;

            final int totPrintableC = GetTotPrintableChars(s);
            final boolean useColour = colour != null;
            allocateBuffers(totPrintableC, useColour);

            FillBuffer(s, xF, yF, tSFactor, 0, colour);

            // The relative puts left every buffer at its end, and GL reads from the current
            // position.
            positionBuffer.position(0);
            texCoordBuffer.position(0);
            indexBuffer.position(0);
            if (useColour) {
                colourBuffer.position(0);
            }
        }

        /**
         * A first pass sizes the buffers over all strings and enables colour if any string has
         * one; a second pass fills them in order, carrying the glyph count forward.
         */
        private BitmapString(@NonNull StringConfig strings[], float tSFactor, ITexture t) {
            texture = t;

            int totPrintableC = 0;
            boolean useColour = false;
            for (StringConfig string : strings) {
                totPrintableC += GetTotPrintableChars(string.text);
                if (string.colour != null) {
                    useColour = true;
                }
            }

            allocateBuffers(totPrintableC, useColour);

            int curIndexCount = 0;
            for (StringConfig str : strings) {
                curIndexCount = FillBuffer(str.text, str.startX, str.startY, tSFactor, curIndexCount, str.colour);
            }

            positionBuffer.position(0);
            texCoordBuffer.position(0);
            indexBuffer.position(0);
            if (useColour) {
                colourBuffer.position(0);
            }
        }
    }

    /**
     * One piece of text with its own start position and optional colour, for batching through
     * NewStrings.
     */
    public static class StringConfig {

        final String text;
        final float startX;
        final float startY;
        @Nullable
        final ColourRGBAf colour;

        public StringConfig(String text, float startX, float startY) {
            this.text = text;
            this.startX = startX;
            this.startY = startY;
            this.colour = null;
        }

        public StringConfig(String text, float startX, float startY, @Nullable ColourRGBAf colour) {
            this.text = text;
            this.startX = startX;
            this.startY = startY;
            this.colour = colour;
        }
    }

}
