/*
 * Builds and draws the loading screen: a text image, an icon image and a horizontal progress bar
 * with a grey frame and a red fill. SetScreenSize lays everything out and must run before Draw,
 * since it writes the bar vertices and the fill limits g_innerL and g_innerR. Draw clears the
 * screen, draws both images, then moves the fill's right edge in place to the given fraction
 * before drawing the bar. Recycle is static and frees the two textures by path.
 */
package com.weldavel.game;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class LoadingMeshes {
    private final TextureManager.Texture loadingIconTex;
    private final TextureManager.Texture loadingTextTex;

    private final TexturedRect iconRect;
    private final TexturedRect textRect;

    private static final String loadIconTexPath = "tex/ui/loading_icon.png";
    private static final String loadTextTexPath = "tex/ui/loading_text.png";
    /**
     * Share of the screen height reserved for the text; the text may use 90% of it, up to its raw
     * height of 64.
     */
    private static final float PERCENT_PROGRESS_BAR = 0.2f;

    private FloatBuffer barVertexBuff;
    private final FloatBuffer barColBuff;
    private final ShortBuffer barIndBuff;

    private static final float OUTER_R = 0.211f;
    private static final float OUTER_G = 0.211f;
    private static final float OUTER_B = 0.211f;

    private static final float INNER_R = 0.9019608f;
    private static final float INNER_G = 0.078431375f;
    private static final float INNER_B = 0.03137255f;

    // The raw sizes of the loading images.
    private static final int RAW_IMG_W = 1024;
    private static final int RAW_IMG_H = 256;
    private static final int RAW_TEXT_W = 256;
    private static final int RAW_TEXT_H = 64;

    private float g_innerL; // The left co-ordinate of the "inner bar".
    private float g_innerR; // The maximum right co-ordinate.

    public LoadingMeshes(TextureManager tManIn) {
        loadingIconTex = tManIn.UseTexture(loadIconTexPath, true);
        loadingTextTex = tManIn.UseTexture(loadTextTexPath, true);
        iconRect = new TexturedRect(0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f);
        textRect = new TexturedRect(0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f);

        {
            // Vertices 0-3 are the outer frame corners, 4-7 the inner corners and 8-11 the fill;
            // the buffer starts zeroed until SetScreenSize writes it.
            barVertexBuff = OGLHelp.AllocateFloatBuffer(12*3); // 12 vertices.
//                            (OuterL,OuterB,0),      (OuterR,OuterB,0),      (OuterR,OuterT,0),      (OuterL,OuterT,0),      // Outer
//                            (InnerL, InnerB, 0),  (InnerR,InnerB,0),      (InnerR,InnerT,0),      (InnerL,InnerT,0),      // Inner
//                            (L_xInnerL,InnerB,0), (L_xInnerL,InnerB,0),   (L_xInnerL,InnerT,0),  (L_xInnerL,InnerT,0)   // InnerMax
            barColBuff = OGLHelp.RawFloatsToFloatButter(new float[] {   OUTER_R, OUTER_G, OUTER_B, 1.0f,
                                                                        OUTER_R, OUTER_G, OUTER_B, 1.0f,
                                                                        OUTER_R, OUTER_G, OUTER_B, 1.0f,
                                                                        OUTER_R, OUTER_G, OUTER_B, 1.0f,
                                                                        OUTER_R, OUTER_G, OUTER_B, 1.0f,
                                                                        OUTER_R, OUTER_G, OUTER_B, 1.0f,
                                                                        OUTER_R, OUTER_G, OUTER_B, 1.0f,
                                                                        OUTER_R, OUTER_G, OUTER_B, 1.0f,
                                                                        INNER_R, INNER_G, INNER_B, 1.0f,
                                                                        INNER_R, INNER_G, INNER_B, 1.0f,
                                                                        INNER_R, INNER_G, INNER_B, 1.0f,
                                                                        INNER_R, INNER_G, INNER_B, 1.0f,
            });
            // Each side of the frame is two triangles between an outer edge and its inner edge, so
            // inside vertices 4-7 only the fill is drawn; only vertices 8-11 carry the red colour.
            barIndBuff = OGLHelp.RawShortsToShortButter(new short[] {   0, 1, 5,    0, 5, 4,        // Bottom
                                                                        5, 1, 2,      5, 2, 6,        // Right
                                                                        7, 6, 2,      7, 2, 3,        // Top
                                                                        0, 4, 7,      0, 7, 3,        // Left
                                                                        8, 9, 10,     8, 10, 11,      // InnerMax rect.
            });
        }
    }

    /**
     * Smaller y is lower here, as the B and T names show. Example: a 1000 x 800 screen gives a pad
     * of 40, a text area 160 tall with the text top at 360, an icon area from y 440 to 760, and a
     * bar from x 150 to 850.
     */
    public void SetScreenSize(int newW, int newH) {
        final float VERTICAL_PAD = newH * 0.05f; // Don't allow this to run up against the edge of the screen.

        final float TEXT_AREA_H = newH * PERCENT_PROGRESS_BAR;
        final float TEXT_CENTER = newH * 0.45f; // Where the top of the text will go.

        final float TEXT_H;
        final float TEXT_BOTTOM_Y;
        {
            // The width bound is 90% of the screen and the height bound is 90% of the text area,
            // each capped at the raw 256 x 64 size.
            float maxWidth = Math.min(newW * 0.9f, RAW_TEXT_W);
            float maxHeight = Math.min(TEXT_AREA_H * 0.9f, RAW_TEXT_H);
            float scaleFactor = RectScale.GetScaleFactor(RAW_TEXT_W, RAW_TEXT_H, maxWidth, maxHeight);
            float newW2 = scaleFactor * RAW_TEXT_W;
            TEXT_H = scaleFactor * RAW_TEXT_H;
            float leftX = (newW - newW2) / 2.0f;
            TEXT_BOTTOM_Y = TEXT_CENTER - TEXT_H; // Below the top.

            textRect.Resize(leftX, TEXT_BOTTOM_Y, newW2, TEXT_H);
        }

        // The icon area runs from half height plus the pad up to the screen top minus the pad; the
        // icon may use 95% of the width and 90% of that height.
        final float IMG_START_Y = (newH / 2.0f) + VERTICAL_PAD;
        final float IMG_END_Y = newH - VERTICAL_PAD;
        final float IMG_AREA_H = IMG_END_Y - IMG_START_Y;

        {
            float maxWidth = Math.min(RAW_IMG_W, newW * 0.95f);
            float maxHeight = Math.min(RAW_IMG_H, IMG_AREA_H * 0.9f);

            float scaleFactor = RectScale.GetScaleFactor(RAW_IMG_W, RAW_IMG_H, maxWidth, maxHeight);

            float newW2 = scaleFactor * RAW_IMG_W;
            float newH2 = scaleFactor * RAW_IMG_H;
            float leftX = (newW - newW2) / 2.0f;

            iconRect.Resize(leftX, IMG_START_Y, newW2, newH2);
        }

        {
            // Progress Bar.
            float barH = (TEXT_H / 2.0f);
            // The bar spans the middle 70% of the width and is half the scaled text height tall,
            // with its top one pad below the text's bottom.
            float barW = newW * 0.7f;
            final float OUTER_L = (newW - barW) / 2.0f;
            final float OUTER_R = OUTER_L + barW;
            final float OUTER_T = TEXT_BOTTOM_Y - VERTICAL_PAD;
            final float OUTER_B = OUTER_T - barH;

            // Each vertex is x, y, z with z 0. Writing starts at position 0, where both the reset
            // below and Draw leave the buffer, so repeated calls overwrite instead of overflowing.
            barVertexBuff.put(OUTER_L);
            barVertexBuff.put(OUTER_B);
            barVertexBuff.put(0.0f);

            barVertexBuff.put(OUTER_R);
            barVertexBuff.put(OUTER_B);
            barVertexBuff.put(0.0f);

            barVertexBuff.put(OUTER_R);
            barVertexBuff.put(OUTER_T);
            barVertexBuff.put(0.0f);

            barVertexBuff.put(OUTER_L);
            barVertexBuff.put(OUTER_T);
            barVertexBuff.put(0.0f);

            // Example: a bar from x 150 to 850 lets the fill run from 152 to 848.
            final float BORDER_THICKNESS = 2.0f;

            final float INNER_B = OUTER_B + BORDER_THICKNESS;
            final float INNER_T = OUTER_T - BORDER_THICKNESS;

            g_innerL = OUTER_L + BORDER_THICKNESS;
            g_innerR = OUTER_R - BORDER_THICKNESS;

            barVertexBuff.put(g_innerL);
            barVertexBuff.put(INNER_B);
            barVertexBuff.put(0.0f);

            barVertexBuff.put(g_innerR);
            barVertexBuff.put(INNER_B);
            barVertexBuff.put(0.0f);

            barVertexBuff.put(g_innerR);
            barVertexBuff.put(INNER_T);
            barVertexBuff.put(0.0f);

            barVertexBuff.put(g_innerL);
            barVertexBuff.put(INNER_T);
            barVertexBuff.put(0.0f);

            // All four fill vertices start on the left edge as a zero-width rectangle; Draw moves
            // vertices 9 and 10 to the current end of the fill.
            barVertexBuff.put(g_innerL);
            barVertexBuff.put(INNER_B);
            barVertexBuff.put(0.0f);

            barVertexBuff.put(g_innerL);
            barVertexBuff.put(INNER_B);
            barVertexBuff.put(0.0f);

            barVertexBuff.put(g_innerL);
            barVertexBuff.put(INNER_T);
            barVertexBuff.put(0.0f);

            barVertexBuff.put(g_innerL);
            barVertexBuff.put(INNER_T);
            barVertexBuff.put(0.0f);

            ((Buffer) barVertexBuff).position(0);
        }
    }

    /**
     * The images draw in texture mode and the bar in colour mode, so GL is left in colour mode on
     * return.
     */
    public void Draw(GL10 gl, float percent) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        OGLHelp.GotoTexMode(gl);

        loadingTextTex.Bind();
        textRect.Draw(gl);
        loadingIconTex.Bind();
        iconRect.Draw(gl);

        // Change the position of "Inner R" to make the bar bigger.
        OGLHelp.GotoColMode(gl);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, barColBuff);

        // percent is expected in 0..1 and is not clamped: 0 gives a zero-width fill, and 0.5 with
        // limits 152 and 848 puts the right edge at 500.
        float barR = MKMath.flerp(percent, g_innerL, g_innerR);

        // We update the position of both vertices on the right side.
        ((Buffer) barVertexBuff).position(3*9);
        // Float offsets 27 and 30 are the x values of vertices 9 and 10, the bottom-right and
        // top-right corners of the fill; the rewind lets GL read from vertex 0.
        barVertexBuff.put(barR);
        ((Buffer) barVertexBuff).position(3*10);
        barVertexBuff.put(barR);
        ((Buffer) barVertexBuff).position(0);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, barVertexBuff);
        gl.glDrawElements(GL10.GL_TRIANGLES, barIndBuff.capacity(), GL10.GL_UNSIGNED_SHORT, barIndBuff);
    }

    /**
     * Static and keyed by path, so it can run without an instance.
     */
    public static void Recycle(TextureManager tMan) {
        tMan.DeleteTexture(loadIconTexPath);
        tMan.DeleteTexture(loadTextTexPath);
    }
}
