/*
 * Tests BitmapFont, TitleBar, GradientRect, ColourRect, TexturedRect and small maths helpers by
 * drawing into a RecordingGL. Each test reads back the vertex, colour, texture-coordinate and
 * index buffers of the last calls. Every check takes the buffer from the fourth argument of
 * glVertexPointer, glColorPointer, glTexCoordPointer or glDrawElements. The texture is a stub that
 * is always loaded and binds nothing, so the font can draw without loading assets.
 */
package com.weldavel.game;

import static com.weldavel.game.RecordingGL.floats;
import static com.weldavel.game.RecordingGL.shorts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** BitmapFont, TitleBar and the shapes, read back from the geometry they hand to GL. */
public class UiPartsTest {
    private final RecordingGL gl = new RecordingGL();
    private final ITexture texture = new ITexture() {
        public void Bind() {
        }

        public boolean isLoaded() {
            return true;
        }
    };
    private final BitmapFont font = new BitmapFont(texture);

    @Test
    public void fontWidthsCountSpacesAndSkipWhatItCannotDraw() {
        // "Ab" is as wide as the 40-unit A quad seen below, so b adds no width. In "A b!" only 2
        // of the 4 characters are printable, while the space in "A B" still adds width.
        assertEquals(96, BitmapFont.GetWidth("A B"));
        assertEquals(40, BitmapFont.GetWidth("Ab"));
        assertEquals(2, BitmapFont.GetTotPrintableChars("A b!"));
    }

    @Test
    public void aStringIsOneQuadPerPrintableGlyph() {
        font.NewString("AB C", 10, 20, 0.5f).Draw(gl.gl);
        // 18 indices means three quads of six indices each, for A, B and C; the space moves the
        // pen but gets no quad.
        assertEquals(18, gl.last("glDrawElements")[1]);
        float[] v = floats(gl.last("glVertexPointer")[3]);
        // Each quad is four vertices of x, y, z running from (x, y) to (x+w, y), (x+w, y+h) and
        // (x, y+h). At scale 0.5, A placed at (10, 20) spans 20 by 32.
        assertArrayEquals(new float[] {10, 20, 0, 30, 20, 0, 30, 52, 0, 10, 52, 0}, java.util.Arrays.copyOf(v, 12), 1e-4f);
        // Each quad takes 12 floats, so index 24 is the x of C's first vertex and index 27 the x
        // of its second: C runs from 58 to 77.
        assertEquals(58, v[24], 1e-4f);
        assertEquals(77, v[27], 1e-4f);
        // A string drawn in one colour sets no per-vertex colour array.
        assertFalse(gl.names.contains("glColorPointer"));
    }

    @Test
    public void stringsInOneBatchKeepTheirOwnColours() {
        font.NewStrings(new BitmapFont.StringConfig[] {
                new BitmapFont.StringConfig("A", 0, 0),
                new BitmapFont.StringConfig("B", 0, 100, new ColourRGBAf(1, 0, 0, 0.5f))}, 1).Draw(gl.gl);
        // Colours use four floats per vertex, so indices 12 to 15 are A's last vertex (default
        // opaque white) and 16 to 19 are B's first vertex in its own colour.
        float[] colours = floats(gl.last("glColorPointer")[3]);
        assertArrayEquals(new float[] {1, 1, 1, 1}, java.util.Arrays.copyOfRange(colours, 12, 16), 0);
        assertArrayEquals(new float[] {1, 0, 0, 0.5f}, java.util.Arrays.copyOfRange(colours, 16, 20), 0);
        // Quad k uses indices 4k, 4k+1, 4k+2, 4k, 4k+2 and 4k+3: two triangles sharing the
        // diagonal.
        assertArrayEquals(new short[] {0, 1, 2, 0, 2, 3, 4, 5, 6, 4, 6, 7}, shorts(gl.last("glDrawElements")[3]));
        // Index 13 is the y of B's first vertex, which is the 100 given in its StringConfig.
        assertEquals(100, floats(gl.last("glVertexPointer")[3])[13], 0);
    }

    @Test
    public void titleIsCentredAndScaledToFit() {
        TitleBar bar = new TitleBar(font, true);
        bar.handleResize(480, 704, 96);
        bar.setText("A VERY LONG TITLE FOR THE BAR");
        bar.Draw(gl.gl);
        float[] v = floats(gl.last("glVertexPointer")[3]);
        // v.length-6 is the x of the last quad's top-right vertex, and v[7] is the y of the first
        // quad's top-right vertex.
        float minX = v[0], maxX = v[v.length - 6], top = v[7];
        // Equal margins on both sides mean the text is centred horizontally.
        assertEquals(480 - maxX, minX, 1e-3f);
        // The text is expected to fill 95% of the width left after the two 96-wide button squares:
        // (480 - 192) * 0.95 = 273.6.
        assertEquals((480 - 2 * 96) * 0.95f, maxX - minX, 1e-2f);
        // The bar runs from y 704 to 800, and the equal gaps above and below mean the text is
        // centred vertically.
        assertEquals(v[1] - 704, 800 - top, 1e-3f);
        // The height stays under 95% of the bar, so the width is what limits the scale for this
        // long title.
        assertTrue(top - v[1] < 96 * 0.95f);
    }

    @Test
    public void hamburgerGivesMenuAndHelpGivesHelpWhenPressedInside() {
        TitleBar bar = new TitleBar(font, true);
        bar.handleResize(480, 704, 96);
        // Both taps lie inside the bar's height (704 to 800); x 30 falls in the left 96-wide
        // square and x 470 in the right one.
        bar.HandleTouchDown(30, 750);
        assertEquals(TitleBar.BUTTON_MENU, bar.HandleTouchUp(30, 750));
        bar.HandleTouchDown(470, 750);
        assertEquals(TitleBar.BUTTON_HELP, bar.HandleTouchUp(470, 750));
        // A button reports only when the press starts on it and stays on it: a press elsewhere, or
        // a move away, gives -1.
        bar.HandleTouchDown(240, 300);
        assertEquals(-1, bar.HandleTouchUp(30, 750));
        bar.HandleTouchDown(30, 750);
        bar.HandleTouchMove(240, 300);
        assertEquals(-1, bar.HandleTouchUp(240, 300));
    }

    @Test
    public void gradientHasAVertexPairPerStopAndTwoTrianglesBetween() {
        GradientRect gradient = new GradientRect();
        gradient.AddStop(0, 1, 0, 0);
        gradient.AddStop(0.5f, 0, 1, 0, 0.5f);
        gradient.AddStop(1, 0, 0, 1);
        gradient.HandleResize(10, 20, 100, 50);
        gradient.Draw(gl.gl);
        // Bounds (10, 20, 100, 50) put each stop at y = 20 + position * 50 (20, 45, 70), with one
        // vertex at x 10 and one at x 110.
        assertArrayEquals(new float[] {10, 20, 0, 110, 20, 0, 10, 45, 0, 110, 45, 0, 10, 70, 0, 110, 70, 0},
                floats(gl.last("glVertexPointer")[3]), 0);
        // The band between stop pairs starting at vertex i is drawn as (i, i+1, i+3) and (i, i+3,
        // i+2), for i = 0 and 2.
        assertArrayEquals(new short[] {0, 1, 3, 0, 3, 2, 2, 3, 5, 2, 5, 4}, shorts(gl.last("glDrawElements")[3]));
        float[] colours = floats(gl.last("glColorPointer")[3]);
        // Floats 8 to 15 are the middle stop's two vertices, both carrying that stop's colour and
        // its 0.5 alpha.
        assertArrayEquals(new float[] {0, 1, 0, 0.5f, 0, 1, 0, 0.5f}, java.util.Arrays.copyOfRange(colours, 8, 16), 0);
    }

    @Test
    public void rectsAndHelpers() {
        // The rectangle starts at (5, 6) and is 10 by 20, so its corners reach (15, 26).
        ColourRect rect = new ColourRect(5, 6, 10, 20, 0, 0, 1, 1);
        // SetColour changes vertex 2 only, while SetAlpha then sets the alpha of every vertex,
        // including the recoloured one.
        rect.SetColour(2, 1, 0, 0, 1);
        rect.SetAlpha(0.25f);
        rect.Draw(gl.gl);
        assertArrayEquals(new float[] {5, 6, 0, 15, 6, 0, 15, 26, 0, 5, 26, 0}, floats(gl.last("glVertexPointer")[3]), 0);
        assertArrayEquals(new float[] {0, 0, 1, 0.25f, 0, 0, 1, 0.25f, 1, 0, 0, 0.25f},
                java.util.Arrays.copyOf(floats(gl.last("glColorPointer")[3]), 12), 0);

        TexturedRect quad = new TexturedRect(2, 3, 4, 5, 0, 0, 0.5f, 0.5f);
        // The texture coordinates 0 to 0.5 shift by (0.5, 0.25), giving u from 0.5 to 1 and v from
        // 0.25 to 0.75.
        quad.TranslateTexture(0.5f, 0.25f);
        quad.Draw(gl.gl);
        assertArrayEquals(new float[] {2, 3, 0, 6, 3, 0, 6, 8, 0, 2, 8, 0}, floats(gl.last("glVertexPointer")[3]), 0);
        assertArrayEquals(new float[] {0.5f, 0.25f, 1, 0.25f, 1, 0.75f, 0.5f, 0.75f}, floats(gl.last("glTexCoordPointer")[3]), 0);

        // 5 + 0.25 * (15 - 5) = 7.5.
        assertEquals(7.5f, MKMath.flerp(0.25f, 5, 15), 0);
        assertEquals(5, MKMath.dist(0, 0, 3, 4), 0);
        // A point on the rectangle's far corner counts as inside.
        assertTrue(MKMath.pointInRect(10, 10, 0, 0, 10, 10));
        assertTrue(MKMath.rectCollide(8, 8, 12, 12, 0, 0, 10, 10));
        assertFalse(MKMath.rectCollide(11, 11, 12, 12, 0, 0, 10, 10));
        // Fitting 200 by 100 into 100 by 100 takes the smaller ratio, min(100/200, 100/100) = 0.5;
        // DoScale below applies the same rule to 100 by 200, giving 50 by 100.
        assertEquals(0.5f, RectScale.GetScaleFactor(200, 100, 100, 100), 0);
        RectScale.ScaledRectSize size = RectScale.DoScale(100, 200, 100, 100);
        assertEquals(50, size.width, 0);
        assertEquals(100, size.height, 0);
        assertArrayEquals(new short[] {1, 2}, shorts(OGLHelp.RawShortsToShortButter(new short[] {1, 2})));
    }
}
