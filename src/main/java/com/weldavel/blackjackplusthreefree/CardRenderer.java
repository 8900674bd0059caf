/*
 * Draws playing-card fronts and backs with OpenGL ES 1.x fixed-function calls. The constructor
 * fetches every texture through TextureManager.UseCached. HandleResize must run before any Draw
 * method, because it creates baseRect and every vertex, texture-coordinate and index buffer. It
 * builds them by scaling pixel rectangles measured on a 94.138 x 128 source card to cardW x cardH,
 * with y growing upward. DrawSuit stacks layers in a fixed order: blank base, corner numbers, an
 * untextured border, corner suits, then either face art or a pip pattern. DrawBack draws a plain
 * background and then a tinted gradient. GetTotTexturesLoaded lets callers compare load progress
 * with TOT_TEXTURES.
 */
package com.weldavel.blackjackplusthreefree;

import android.graphics.RectF;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class CardRenderer {
    //Textures
    private static final int TOT_SUIT_TEXTURES = 4; //suits
    /**
     * Indexed by the suit number from CardHelper.GetSuit; the file order here matches the suits
     * array used for faceTextures, so one suit index selects both.
     */
    private TextureManager.Texture[] suitTex;
    private static final int TOT_NUMBER_TEXTURES = 13; //card numbers
    /**
     * Entry i holds the texture for point value i + 1, so DrawSuit reads it at pointVal - 1.
     */
    private TextureManager.Texture[] numberTex;
    private static final int TOT_FACE_TEXTURES = 12; //j,q,k for each suit
    /**
     * Laid out suit-major: index suit * 3 + rank, where rank is 0 for j, 1 for q and 2 for k.
     */
    private TextureManager.Texture[] faceTextures;
    private TextureManager.Texture backBgTex;
    private TextureManager.Texture blankTex;
    private TextureManager.Texture backGradTex;

    //Current back tint styles
    public int card_back_style;
    /**
     * RGB tint in the 0..1 range that DrawBack applies to the gradient pass; only SetCol writes
     * it.
     */
    private float[] backCol;

    //Collective textures
    public static final int TOT_TEXTURES = TOT_SUIT_TEXTURES + TOT_NUMBER_TEXTURES + TOT_FACE_TEXTURES + 1 + 1 + 1; //+1 each for the blank, back and gradient textures

    //Constructor
    CardRenderer(TextureManager tMan) {
        //Init back & blank textures
        blankTex = tMan.UseCached("tex/newcards/blank.png");
        backBgTex = tMan.UseCached("tex/newcards/plainBg.png");
        backGradTex = tMan.UseCached("tex/newcards/grad.png");

        //Load the suit textures
        suitTex = new TextureManager.Texture[TOT_SUIT_TEXTURES];
        // This order must stay in step with the suits array below, since DrawSuit uses the same
        // suit index for suitTex and faceTextures.
        suitTex[0] = tMan.UseCached("tex/newcards/suith.png");
        suitTex[1] = tMan.UseCached("tex/newcards/suits.png");
        suitTex[2] = tMan.UseCached("tex/newcards/suitc.png");
        suitTex[3] = tMan.UseCached("tex/newcards/suitd.png");
        //Load the number textures
        numberTex = new TextureManager.Texture[TOT_NUMBER_TEXTURES];
        int i;
        // Loads files 1.png through 13.png into slots 0 through 12.
        for (i = 0; i < TOT_NUMBER_TEXTURES; i++)
            numberTex[i] = tMan.UseCached("tex/newcards/" + Integer.toString(i + 1) + ".png");

        //Load faces, i.e., J,Q,K for each suit
        String[] cards = new String[3];
        cards[0] = "j";
        cards[1] = "q";
        cards[2] = "k";
        String[] suits = new String[4];
        suits[0] = "h";
        suits[1] = "s";
        suits[2] = "c";
        suits[3] = "d";
        int j;
        faceTextures = new TextureManager.Texture[TOT_FACE_TEXTURES];
        // The outer loop walks ranks and the inner loop walks suits, but the slot is j * 3 + i.
        // For example, q (i = 1) with suit c (j = 2) lands in slot 7.
        for (i = 0; i < 3; i++)
            for (j = 0; j < 4; j++)
                faceTextures[j * 3 + i] = tMan.UseCached("tex/newcards/" + cards[i] + suits[j] + ".png");
        //Defaults
        card_back_style = GlobalSettings.CARDSTYLE_BLUE;
        backCol = new float[3];
        // backCol must be allocated before SetCol writes into it.
        SetCol();
    }

    /**
     * Maps card_back_style to an RGB tint. A style matching no case leaves backCol at its previous
     * value, so an unknown style keeps the last colour.
     */
    private void SetCol() {
        switch (card_back_style) {
            case GlobalSettings.CARDSTYLE_BLUE:
                backCol[0] = 0;
                backCol[1] = 0;
                backCol[2] = 1;
                break;
            case GlobalSettings.CARDSTYLE_RED:
                backCol[0] = 1;
                backCol[1] = 0;
                backCol[2] = 0;
                break;
            case GlobalSettings.CARDSTYLE_GREEN:
                backCol[0] = 0;
                backCol[1] = 1;
                backCol[2] = 0;
                break;
            case GlobalSettings.CARDSTYLE_PURPLE:
                backCol[0] = 0.8156863f;
                backCol[1] = 0.03529412f;
                backCol[2] = 0.5411765f;
                break;
            case GlobalSettings.CARDSTYLE_YELLOW:
                backCol[0] = 1;
                backCol[1] = 1;
                backCol[2] = 0;
                break;
            case GlobalSettings.CARDSTYLE_BLACK:
                backCol[0] = 0.025f;
                backCol[1] = 0.025f;
                backCol[2] = 0.025f;
                break;
        }
    }

    //Determine the colour that will be used on the back
    public final void SetCardBackStyle(int t) {
        // Writing the public card_back_style field directly does not refresh backCol; only this
        // method re-runs SetCol.
        this.card_back_style = t;
        SetCol();
    }

    //Count how many of the textures have finished loading
    public final int GetTotTexturesLoaded() {
        // Sums every texture group. When all are loaded the total equals TOT_TEXTURES, which is 4
        // + 13 + 12 + 3 = 32.
        int tot = 0;
        int i;
        for (i = 0; i < TOT_NUMBER_TEXTURES; i++)
            if (this.numberTex[i].isLoaded)
                tot++;
        for (i = 0; i < TOT_SUIT_TEXTURES; i++)
            if (this.suitTex[i].isLoaded)
                tot++;
        if (this.backBgTex.isLoaded)
            tot++;
        if (this.backGradTex.isLoaded)
            tot++;
        if (this.blankTex.isLoaded)
            tot++;
        for (i = 0; i < TOT_FACE_TEXTURES; i++)
            if (this.faceTextures[i].isLoaded)
                tot++;
        return tot;
    }

    //********************
    //Number rect data
    //in pixels
    private static final float SOURCE_NUM_A_LEFT = 2;
    /**
     * Source-card pixel rectangles with y measured upward (TOP > BTM). Corner A spans x 2..24 and
     * y 99..121, near the upper left. Corner B spans x 67..89 and y 9..31, near the lower right.
     * Each is 22 pixels square.
     */
    private static final float SOURCE_NUM_A_TOP = 99 + 22;
    private static final float SOURCE_NUM_A_BTM = SOURCE_NUM_A_TOP - 22;
    private static final float SOURCE_NUM_A_RIGHT = 24;
    private static final float SOURCE_NUM_B_LEFT = 67;
    private static final float SOURCE_NUM_B_TOP = 9 + 22;
    private static final float SOURCE_NUM_B_BTM = SOURCE_NUM_B_TOP - 22;
    private static final float SOURCE_NUM_B_RIGHT = 89;
    private static final float SOURCE_NUM_SIZE = 22;

    //And suit rect data
    //in pixels
    private static final float SUIT_SOURC_A_LEFT = 1.5f;
    /**
     * Suit corner A spans x 1.5..24.5 and y 73..96; corner B spans x 66.5..89.5 and y 34..57, each
     * 23 pixels square.
     */
    private static final float SUIT_SOURC_A_TOP = 73 + 23;
    private static final float SUIT_SOURC_A_BTM = SUIT_SOURC_A_TOP - 23;
    private static final float SUIT_SOURC_A_RGHT = 24.5f;
    private static final float SUIT_SOURC_B_LEFT = 66.5f;
    private static final float SUIT_SOURC_B_TOP = 34 + 23;
    private static final float SUIT_SOURC_B_BTM = SUIT_SOURC_B_TOP - 23;
    private static final float SUIT_SOURC_B_RGHT = 89.5f;
    private static final float SUIT_SOURCE_SIZE = 23;

    //Size of Card image
    private static final float SOURCE_CARD_W = 94.138f;
    /**
     * Every source rectangle is converted by dividing by these sizes and multiplying by cardW or
     * cardH. That keeps the layout proportional for any card size.
     */
    private static final float SOURCE_CARD_H = 128;
    //Size of the face
    private static final float FACE_W = 162, FACE_H = 256;

    //The actual coordinates & tex coords
    private FloatBuffer borderPoints, borderCols;
    private FloatBuffer suitPositions, suitTexCoords, numberPositions, numberTexCoords;
    private ShortBuffer suitIndex, borderIndex, numberIndex;
    /**
     * Index counts are cached so each draw call can pass them straight to glDrawElements.
     */
    private int suitIndexCapacity, numberIndexCapacity, borderIndexCapacity;
    private ShortBuffer faceIndex;
    private int faceIndexCapacity;
    private FloatBuffer facePositions, faceTexCoords;
    /**
     * pipIndices[n - 1] selects which quads of pipPositions are drawn for point value n, from 1 to
     * 10; pipIndicesCapacities holds the matching counts.
     */
    private ShortBuffer[] pipIndices;
    private int[] pipIndicesCapacities;
    /**
     * pipPositions_specialAce holds one larger quad that replaces quad 0 when drawing an ace.
     */
    private FloatBuffer pipPositions, pipTexCoords, pipPositions_specialAce;

    //Resize handler
    public float cardW, cardH;

    /**
     * Rebuilds every mesh for a card of WIDTH by HEIGHT. cardW and cardH must be set first because
     * each builder reads them.
     */
    public void HandleResize(float WIDTH, float HEIGHT) {
        //Set size locally
        this.cardW = WIDTH;
        this.cardH = HEIGHT;
        //Fill basic rect
        this.baseRect = new TexturedRect(cardW, cardH, 0, 0, SOURCE_CARD_W / SOURCE_CARD_H, 1);
        //Now formulate all data
        //Number
        this.RebuildNumberMesh();
        //Border
        this.BuildBorderMesh();
        //Suit
        this.RebuildSuitMesh();
        //Face
        this.RebuildFaceMesh();
        //Pips
        this.CreatePips();
    }

    //Rect data
    private void RebuildSuitMesh() {
        // Scaling example: with cardW = 188.276 (twice the source width), aLeft = 1.5 / 94.138 *
        // 188.276 = 3 and aRight = 49.
        final float aLeft = ((SUIT_SOURC_A_LEFT / SOURCE_CARD_W) * this.cardW);
        final float aRight = ((SUIT_SOURC_A_RGHT / SOURCE_CARD_W) * this.cardW);
        final float aBtm = ((SUIT_SOURC_A_BTM / SOURCE_CARD_H) * this.cardH);
        final float aTop = ((SUIT_SOURC_A_TOP / SOURCE_CARD_H) * this.cardH);
        final float bLeft = ((SUIT_SOURC_B_LEFT / SOURCE_CARD_W) * this.cardW);
        final float bRight = ((SUIT_SOURC_B_RGHT / SOURCE_CARD_W) * this.cardW);
        final float bBtm = ((SUIT_SOURC_B_BTM / SOURCE_CARD_H) * this.cardH);
        final float bTop = ((SUIT_SOURC_B_TOP / SOURCE_CARD_H) * this.cardH);
        // Vertices 0 to 3 outline corner A and vertices 4 to 7 outline corner B, each as four
        // corners of an axis-aligned rectangle.
        float[] positions = {
                //Top TL=0
                aLeft, aBtm, 0,
                //Top TR=1
                aRight, aBtm, 0,
                //Top BR=2
                aRight, aTop, 0,
                //Top BL=3
                aLeft, aTop, 0,
                //Btm TL=4
                bLeft, bBtm, 0,
                //Btm TR=5
                bRight, bBtm, 0,
                //Btm BR=6
                bRight, bTop, 0,
                //Btm BL=7
                bLeft, bTop, 0};
        this.suitPositions = MKoglHelp.RawFloatsToFloatButter(positions);
        // Corner B's coordinates are corner A's rotated 180 degrees: vertex 4 gets (1,1) where
        // vertex 0 gets (0,0). This makes the lower symbol appear upside down, as on a printed
        // card.
        float[] texCoords = {
                //TL=0
                0, 0,
                //TR=1
                1, 0,
                //BR=2
                1, 1,
                //BL=3
                0, 1,
                //Lower corner is rotated: TL=4
                1, 1,
                //TR=5
                0, 1,
                //BR=6
                0, 0,
                //BL=7
                1, 0};
        this.suitTexCoords = MKoglHelp.RawFloatsToFloatButter(texCoords);
        // Two triangles per rectangle, 12 indices in total; the indices refer to the vertex order
        // above.
        short[] indices = {0, 1, 2, //1st tri
                0, 2, 3, //2nd tri
                4, 5, 6, //3rd tri
                4, 6, 7}; //4th tri
        this.suitIndex = MKoglHelp.RawShortsToShortButter(indices);
        // Stored as 12 for the glDrawElements count in DrawSuit.
        this.suitIndexCapacity = this.suitIndex.capacity();
    }

    /**
     * Same layout as RebuildSuitMesh, with the number rectangles in place of the suit rectangles;
     * the texture coordinates and indices are identical.
     */
    private void RebuildNumberMesh() {
        // Example with cardH = 256: aBtm = 99 / 128 * 256 = 198 and aTop = 121 / 128 * 256 = 242.
        final float aLeft = ((SOURCE_NUM_A_LEFT / SOURCE_CARD_W) * this.cardW);
        final float aRight = ((SOURCE_NUM_A_RIGHT / SOURCE_CARD_W) * this.cardW);
        final float aBtm = ((SOURCE_NUM_A_BTM / SOURCE_CARD_H) * this.cardH);
        final float aTop = ((SOURCE_NUM_A_TOP / SOURCE_CARD_H) * this.cardH);
        final float bLeft = ((SOURCE_NUM_B_LEFT / SOURCE_CARD_W) * this.cardW);
        final float bRight = ((SOURCE_NUM_B_RIGHT / SOURCE_CARD_W) * this.cardW);
        final float bBtm = ((SOURCE_NUM_B_BTM / SOURCE_CARD_H) * this.cardH);
        final float bTop = ((SOURCE_NUM_B_TOP / SOURCE_CARD_H) * this.cardH);
        float[] positions = {
                //Top TL=0
                aLeft, aBtm, 0,
                //Top TR=1
                aRight, aBtm, 0,
                //Top BR=2
                aRight, aTop, 0,
                //Top BL=3
                aLeft, aTop, 0,
                //Btm TL=4
                bLeft, bBtm, 0,
                //Btm TR=5
                bRight, bBtm, 0,
                //Btm BR=6
                bRight, bTop, 0,
                //Btm BL=7
                bLeft, bTop, 0};
        this.numberPositions = MKoglHelp.RawFloatsToFloatButter(positions);
        float[] texCoords = {
                //TL=0
                0, 0,
                //TR=1
                1, 0,
                //BR=2
                1, 1,
                //BL=3
                0, 1,
                //Lower corner is rotated: TL=4
                1, 1,
                //TR=5
                0, 1,
                //BR=6
                0, 0,
                //BL=7
                1, 0};
        this.numberTexCoords = MKoglHelp.RawFloatsToFloatButter(texCoords);
        short[] indices = {0, 1, 2, //1st tri
                0, 2, 3, //2nd tri
                4, 5, 6, //3rd tri
                4, 6, 7}; //4th tri
        this.numberIndex = MKoglHelp.RawShortsToShortButter(indices);
        this.numberIndexCapacity = this.numberIndex.capacity();
    }

    private void BuildBorderMesh() {
        // The returned RectF is y-up (top greater than bottom), so its width() is usable but a
        // height would have to be top - bottom.
        final RectF in = this.GetBorderArea(); //Inner
        //In pixels, the outer edge sits 1 pixel outside the inner one
        RectF out = new RectF(in.left - 1, in.top + 1, in.right + 1, in.bottom - 1);
        // Vertices 0 and 1 are the outer bottom corners and 2 and 3 the inner ones; vertices 4 and
        // 5 are the inner top corners and 6 and 7 the outer ones.
        float[] positions = {
                //Bottom edge
                out.left, out.bottom, 0, //0
                out.right, out.bottom, 0, //1
                in.right, in.bottom, 0, //2
                in.left, in.bottom, 0,//3
                //Top edge
                in.left, in.top, 0,//4
                in.right, in.top, 0,//5
                out.right, out.top, 0,//6
                out.left, out.top, 0,//7
        };
        borderPoints = MKoglHelp.RawFloatsToFloatButter(positions);
        //Colour
        float[] cols = {
                0.07450981f, 0.12156863f, 0.40392157f, 1f,
                0.07450981f, 0.12156863f, 0.40392157f, 1f,
                0.07450981f, 0.12156863f, 0.40392157f, 1f,
                0.07450981f, 0.12156863f, 0.40392157f, 1f,
                0.07450981f, 0.12156863f, 0.40392157f, 1f,
                0.07450981f, 0.12156863f, 0.40392157f, 1f,
                0.07450981f, 0.12156863f, 0.40392157f, 1f,
                0.07450981f, 0.12156863f, 0.40392157f, 1f,
        };
        // All eight vertices share one opaque RGBA value, so the frame is a solid colour with no
        // gradient.
        this.borderCols = MKoglHelp.RawFloatsToFloatButter(cols);
        // Four quads form a frame around the inner rectangle. The left quad spans outer
        // bottom-left (0), inner bottom-left (3), inner top-left (4) and outer top-left (7); the
        // right quad mirrors it with vertices 2, 1, 6 and 5.
        short[] indices = {0, 1, 2, 0, 2, 3, //Bottom
                0, 3, 4, 0, 4, 7, //Left
                2, 1, 6, 2, 6, 5, //right
                4, 5, 6, 4, 6, 7, //Top
        };
        this.borderIndex = MKoglHelp.RawShortsToShortButter(indices);
        this.borderIndexCapacity = this.borderIndex.capacity();
    }

    /**
     * Limits the picture area to source x 24.5..86.5 and y 9..121. It takes the size returned by
     * RectScaler.DoScale for a 162 x 256 face within that area, then centres that size inside it.
     * The border, the face mesh and the pips all call this and share its result.
     */
    private RectF GetBorderArea() {
        //The allowed location
        float l = ((24.5f / SOURCE_CARD_W) * this.cardW), r = ((86.5f / SOURCE_CARD_W) * this.cardW);
        float b = ((9 / SOURCE_CARD_H) * this.cardH), t = ((121 / SOURCE_CARD_H) * this.cardH);
        RectF max = new RectF(l, t, r, b);
        //Find suitable size
        float allowedW = max.width(), allowedH = max.top - max.bottom;
        RectScaler.ScaledRectSize s = RectScaler.DoScale(FACE_W, FACE_H, allowedW, allowedH);
        //Centre on the rect
        float newL = max.left + (allowedW / 2f) - (s.width / 2f);
        float newB = max.bottom + (allowedH / 2f) - (s.height / 2f);
        float newR = newL + s.width;
        float newT = newB + s.height;
        return new RectF(newL, newT, newR, newB);
    }

    /**
     * Splits the picture area at its vertical midpoint ym. Quad 0 to 3 covers ym up to the top;
     * quad 4 to 7 covers the bottom up to ym. The lower quad maps the same texture rotated 180
     * degrees, so one face texture is shown twice as a mirrored court card.
     */
    private void RebuildFaceMesh() {
        RectF borderR = this.GetBorderArea();
        // For example, y = 10 and h = 100 give ym = 60, so each half is 50 tall.
        float w = borderR.width(), h = borderR.top - borderR.bottom, x = borderR.left, y = borderR.bottom, ym = y + (h / 2);
        float[] positions = {
                //TL,0
                x, ym, 0,
                //TR,1
                x + w, ym, 0,
                //BR,2
                x + w, y + h, 0,
                //BL,3
                x, y + h, 0,
                //TL,4
                x, y, 0,
                //TR,5
                x + w, y, 0,
                //BR,6
                x + w, ym, 0,
                //BL,7
                x, ym, 0,
        };
        //Fill buffer
        this.facePositions = MKoglHelp.RawFloatsToFloatButter(positions);
        //H tex coords:
        float shown_uh = FACE_W / FACE_H; //162 pixels / 256 pixels
        // Only the left part of the face texture is shown in u.
        float[] texCoords = {
                //TL,0
                0, 0,
                //TR,1
                shown_uh, 0,
                //BR,2
                shown_uh, 1,
                //BL,3
                0, 1,
                //Lower half is the upper half rotated: TL,4
                shown_uh, 1,
                //TR,5
                0, 1,
                //BR,6
                0, 0,
                //BL,7
                shown_uh, 0,
        };
        this.faceTexCoords = MKoglHelp.RawFloatsToFloatButter(texCoords);
        //Indices
        short[] indices = {0, 1, 2, 0, 2, 3, 4, 5, 6, 4, 6, 7};
        this.faceIndex = MKoglHelp.RawShortsToShortButter(indices);
        // 12 indices: two triangles for each half.
        this.faceIndexCapacity = this.faceIndex.capacity();
    }

    //--------------- Render
    //blank card
    private TexturedRect baseRect;

    /**
     * Requires HandleResize first, since baseRect is null until then.
     */
    public final void DrawBlank(GL10 gl) {
        this.blankTex.Bind();
        this.baseRect.Draw(gl);
    }

    //draw the card
    public final void DrawSuit(GL10 gl, int suitedValue) {
        //Get the suit
        int suit = CardHelper.GetSuit(suitedValue);
        // Suit values outside 0..3 draw nothing. This also keeps the suitTex and faceTextures
        // lookups below in range.
        if (suit < 0 || suit > 3)
            return;
        //Bind tex
        this.blankTex.Bind();
        //dRAW THE BASE
        this.baseRect.Draw(gl);
        //Get number
        int pointVal = CardHelper.Reduce(suitedValue);
        //Set colour
        if (CardHelper.IsRed(suit))
            gl.glColor4f(1f, 0f, 0f, 1f); //RED
        else
            gl.glColor4f(0f, 0f, 0f, 1f);
        //Bind the number
        int texIndex = pointVal - 1;
        // A point value outside 1..13 skips the corner numbers, but the border and suits are still
        // drawn.
        if (texIndex >= 0 && texIndex < TOT_NUMBER_TEXTURES) {
            this.numberTex[texIndex].Bind();
            //Draw the number
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.numberTexCoords);
            // The red or black current colour set above applies while the number texture is drawn.
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.numberPositions);
            gl.glDrawElements(GL10.GL_TRIANGLES, this.numberIndexCapacity, GL10.GL_UNSIGNED_SHORT, this.numberIndex);
        }
        // Drawing the border switches to colour arrays with blending off, then switches back to
        // texture mode and re-enables blending. The suit draw that follows depends on that
        // restore.
        this.DrawBorder(gl);
        //dRAW SUIT
        this.suitTex[suit].Bind();
        // The suit texture bound here stays bound for the pip quads drawn in the else branch
        // below.
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.suitTexCoords);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.suitPositions);
        gl.glDrawElements(GL10.GL_TRIANGLES, this.suitIndexCapacity, GL10.GL_UNSIGNED_SHORT, this.suitIndex);
        //Check if face
        if (CardHelper.IsFace(pointVal)) {
            // 11 maps to column 0 and 12 to column 1; any other face value falls to 2. The texture
            // slot is suit * 3 + faceX, so a king of suit 1 uses slot 5.
            int faceX = 0;
            if (pointVal == 11) //jack
                faceX = 0;
            else if (pointVal == 12) //Queen
                faceX = 1;
            else
                faceX = 2; //Kings
            //WHITE COLOUR
            gl.glColor4f(1, 1, 1, 1);
            //Set the texture
            this.faceTextures[suit * 3 + faceX].Bind();
            //Draw
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.faceTexCoords);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.facePositions);
            gl.glDrawElements(GL10.GL_TRIANGLES, this.faceIndexCapacity, GL10.GL_UNSIGNED_SHORT, this.faceIndex);
        } else {
            //Now draw pips with the bound suit texture; an ace gets one large pip
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.pipTexCoords);
            // An ace swaps in the single large quad but keeps pipTexCoords and pipIndices[0].
            // Those indices touch only vertices 0 to 3, so the special quad gets the centre pip's
            // upright coordinates.
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, (pointVal == 1) ? (this.pipPositions_specialAce) : (this.pipPositions));
            // Example: a 7 selects pipIndices[6], which draws the six side pips (quads 3 to 8)
            // plus the upper inner centre pip (quad 13).
            int pipSet = pointVal - 1;
            gl.glDrawElements(GL10.GL_TRIANGLES, this.pipIndicesCapacities[pipSet], GL10.GL_UNSIGNED_SHORT, this.pipIndices[pipSet]);
            //WHITE COLOUR
            gl.glColor4f(1, 1, 1, 1);
        }
    }

    /**
     * The order matters: prepare sets the colour and vertex pointers, draw uses them, and the last
     * steps put texture mode back for the draws that follow.
     */
    private final void DrawBorder(GL10 gl) {
        //Define the state
        this.PrepareDrawBorder(gl);
        //Draw bound mesh
        this.DrawBoundBorder(gl);
        //Now reset the state to texmode
        MKoglHelp.GotoTexMode(gl);
        // Blending is turned back on whether or not it was on before DrawBorder.
        gl.glEnable(GL10.GL_BLEND);
    }

    /**
     * With blending off and colour arrays on, the border is drawn as opaque per-vertex colour
     * rather than a texture.
     */
    private final void PrepareDrawBorder(GL10 gl) {
        //Disable blending
        gl.glDisable(GL10.GL_BLEND);
        //Enable color array.
        MKoglHelp.GotoColMode(gl);
        //And the col & vertex pointers
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.borderCols);
        // This replaces the vertex pointer; every later draw in DrawSuit sets its own before
        // drawing.
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.borderPoints);
    }

    /**
     * Relies on PrepareDrawBorder having set the colour and vertex pointers.
     */
    private final void DrawBoundBorder(GL10 gl) {
        //Draw
        gl.glDrawElements(GL10.GL_TRIANGLES, this.borderIndexCapacity, GL10.GL_UNSIGNED_SHORT, this.borderIndex);
    }

    //Draw the card back
    public final void DrawBack(GL10 gl) {
        //Bind base verts
        this.baseRect.BindBuffers(gl);
        //Get the bg tex
        backBgTex.Bind();
        //Draw
        this.baseRect.DrawFast(gl);
        //Set colour & get gradient
        gl.glColor4f(backCol[0], backCol[1], backCol[2], 1f);
        // The gradient pass reuses the vertex arrays bound once by BindBuffers; only the texture
        // and the colour change, so backCol tints the gradient over the plain background. The
        // colour is reset to white afterwards so later draws are not tinted.
        backGradTex.Bind();
        //Draw
        this.baseRect.DrawFast(gl);
        //Reset
        gl.glColor4f(1f, 1f, 1f, 1f);
    }

    //Build the pip quads and, for each value from 1 to 10, the indices of the quads it shows.
    //Pips in the lower half of the card use rotated tex coords.
    private void CreatePips() {
        // Lays out pips on a grid of three columns by four rows of square tiles inside the picture
        // area. Example: w = 60 and h = 100 give tile width 20 and tile height 25, so tileSize =
        // 20 and pipW = pipH = 10.
        RectF borderR = this.GetBorderArea();
        float w = borderR.width(), h = borderR.top - borderR.bottom;
        //Find the 'tile' size
        float allowedTileW = w / 3f, allowedTileH = h / 4f;
        // Taking the smaller dimension keeps tiles square, so pips are not stretched on a tall or
        // wide area.
        float tileSize = Math.min(allowedTileH, allowedTileW);
        //Rows are spaced half a pip apart
        float pipW = tileSize / 2f, pipH = pipW;
        // The half sizes equal the full pipW, so each pip quad is 2 * pipW = tileSize on a side.
        // In the example each pip is 20 x 20, and the outer columns ctrXL = left + 10 and ctrXR =
        // left + 50 exactly touch the area's edges.
        float halfPipW = pipW, halfPipH = pipH;
        // realW equals w and realH equals h, so the centring offsets on the next line are zero in
        // x and pipH / 2 in y. In the example, y1 = bottom + 15, each row is 10 higher, and y7 =
        // bottom + 75.
        float realW = allowedTileW * 3f, realH = allowedTileH * 4f;
        //Find the grid origin
        float tlX = borderR.left + (w / 2f) - (realW / 2f), tlY = borderR.bottom + (h / 2f) - (realH / 2f) + pipH / 2f;
        //Centre X
        float ctrX = tlX + (realW / 2f), ctrXL = ctrX - tileSize, ctrXR = ctrX + tileSize;
        //Row Y
        float y1 = tlY + pipH, y2 = y1 + pipH, y3 = y2 + pipH, y4 = y3 + pipH, y5 = y4 + pipH, y6 = y5 + pipH,
                y7 = y6 + pipH;
        //Set the special pip first (Ace only)
        float[] pipPositions_00 = {
                ctrX - tileSize, y4 - tileSize, 0,
                ctrX + tileSize, y4 - tileSize, 0,
                ctrX + tileSize, y4 + tileSize, 0,
                ctrX - tileSize, y4 + tileSize, 0,
        };
        // The ace quad spans ctrX plus or minus tileSize and y4 plus or minus tileSize: twice the
        // side of a normal pip, 40 x 40 in the example.
        this.pipPositions_specialAce = MKoglHelp.RawFloatsToFloatButter(pipPositions_00);
        // Fifteen quads in a fixed order, where quad k owns vertices 4k to 4k + 3. Quads 0 to 2
        // are the centre column at rows 4, 7 and 1. Quads 3 to 5 are the left column and 6 to 8
        // the right, each at rows 7, 4 and 1. Quads 9 to 12 are inner left and right at rows 5 and
        // 3, and quads 13 and 14 are the centre column at rows 6 and 2.
        float[] pipPositions = {
                //Centre
                ctrX - halfPipW, y4 - halfPipH, 0,
                ctrX + halfPipW, y4 - halfPipH, 0,
                ctrX + halfPipW, y4 + halfPipH, 0,
                ctrX - halfPipW, y4 + halfPipH, 0,
                //Top centre
                ctrX - halfPipW, y7 - halfPipH, 0,
                ctrX + halfPipW, y7 - halfPipH, 0,
                ctrX + halfPipW, y7 + halfPipH, 0,
                ctrX - halfPipW, y7 + halfPipH, 0,
                //Bottom centre
                ctrX - halfPipW, y1 - halfPipH, 0,
                ctrX + halfPipW, y1 - halfPipH, 0,
                ctrX + halfPipW, y1 + halfPipH, 0,
                ctrX - halfPipW, y1 + halfPipH, 0,
                //Top L
                ctrXL - halfPipW, y7 - halfPipH, 0,
                ctrXL + halfPipW, y7 - halfPipH, 0,
                ctrXL + halfPipW, y7 + halfPipH, 0,
                ctrXL - halfPipW, y7 + halfPipH, 0,
                //Centre L
                ctrXL - halfPipW, y4 - halfPipH, 0,
                ctrXL + halfPipW, y4 - halfPipH, 0,
                ctrXL + halfPipW, y4 + halfPipH, 0,
                ctrXL - halfPipW, y4 + halfPipH, 0,
                //Bottom L
                ctrXL - halfPipW, y1 - halfPipH, 0,
                ctrXL + halfPipW, y1 - halfPipH, 0,
                ctrXL + halfPipW, y1 + halfPipH, 0,
                ctrXL - halfPipW, y1 + halfPipH, 0,
                //Top R
                ctrXR - halfPipW, y7 - halfPipH, 0,
                ctrXR + halfPipW, y7 - halfPipH, 0,
                ctrXR + halfPipW, y7 + halfPipH, 0,
                ctrXR - halfPipW, y7 + halfPipH, 0,
                //Centre R
                ctrXR - halfPipW, y4 - halfPipH, 0,
                ctrXR + halfPipW, y4 - halfPipH, 0,
                ctrXR + halfPipW, y4 + halfPipH, 0,
                ctrXR - halfPipW, y4 + halfPipH, 0,
                //Bottom R
                ctrXR - halfPipW, y1 - halfPipH, 0,
                ctrXR + halfPipW, y1 - halfPipH, 0,
                ctrXR + halfPipW, y1 + halfPipH, 0,
                ctrXR - halfPipW, y1 + halfPipH, 0,
                //Inner L, upper then lower
                ctrXL - halfPipW, y5 - halfPipH, 0,
                ctrXL + halfPipW, y5 - halfPipH, 0,
                ctrXL + halfPipW, y5 + halfPipH, 0,
                ctrXL - halfPipW, y5 + halfPipH, 0,
                ctrXL - halfPipW, y3 - halfPipH, 0,
                ctrXL + halfPipW, y3 - halfPipH, 0,
                ctrXL + halfPipW, y3 + halfPipH, 0,
                ctrXL - halfPipW, y3 + halfPipH, 0,
                //Inner R, upper then lower
                ctrXR - halfPipW, y5 - halfPipH, 0,
                ctrXR + halfPipW, y5 - halfPipH, 0,
                ctrXR + halfPipW, y5 + halfPipH, 0,
                ctrXR - halfPipW, y5 + halfPipH, 0,
                ctrXR - halfPipW, y3 - halfPipH, 0,
                ctrXR + halfPipW, y3 - halfPipH, 0,
                ctrXR + halfPipW, y3 + halfPipH, 0,
                ctrXR - halfPipW, y3 + halfPipH, 0,
                //Inner centre, upper then lower
                ctrX - halfPipW, y6 - halfPipH, 0,
                ctrX + halfPipW, y6 - halfPipH, 0,
                ctrX + halfPipW, y6 + halfPipH, 0,
                ctrX - halfPipW, y6 + halfPipH, 0,
                ctrX - halfPipW, y2 - halfPipH, 0,
                ctrX + halfPipW, y2 - halfPipH, 0,
                ctrX + halfPipW, y2 + halfPipH, 0,
                ctrX - halfPipW, y2 + halfPipH, 0,
        };
        // Quads centred below y4 (rows 1, 2 and 3) use coordinates rotated 180 degrees, so pips in
        // the lower half point downward; quads at y4 and above are upright.
        float[] pipTexCoords = {
                //Centre
                0, 0,
                1, 0,
                1, 1,
                0, 1,
                //Top centre
                0, 0,
                1, 0,
                1, 1,
                0, 1,
                //Bottom centre
                1, 1,
                0, 1,
                0, 0,
                1, 0,
                //Top L
                0, 0,
                1, 0,
                1, 1,
                0, 1,
                //Centre L
                0, 0,
                1, 0,
                1, 1,
                0, 1,
                //Bottom L
                1, 1,
                0, 1,
                0, 0,
                1, 0,
                //Top R
                0, 0,
                1, 0,
                1, 1,
                0, 1,
                //Centre R
                0, 0,
                1, 0,
                1, 1,
                0, 1,
                //Bottom R
                1, 1,
                0, 1,
                0, 0,
                1, 0,
                //Inner L, upper then lower
                0, 0,
                1, 0,
                1, 1,
                0, 1,
                1, 1,
                0, 1,
                0, 0,
                1, 0,
                //Inner R, upper then lower
                0, 0,
                1, 0,
                1, 1,
                0, 1,
                1, 1,
                0, 1,
                0, 0,
                1, 0,
                //Inner centre, upper then lower
                0, 0,
                1, 0,
                1, 1,
                0, 1,
                1, 1,
                0, 1,
                0, 0,
                1, 0,
        };
        this.pipPositions = MKoglHelp.RawFloatsToFloatButter(pipPositions);
        this.pipTexCoords = MKoglHelp.RawFloatsToFloatButter(pipTexCoords);
        // The sets, by quad number: value 2 uses 1 and 2; value 3 adds centre 0; value 4 uses the
        // corners 3, 5, 6 and 8; value 5 adds 0; value 6 uses 3 to 8; value 7 adds 13; value 8
        // adds 14 and 13.
        this.pipIndices = new ShortBuffer[10];
        this.pipIndices[0] = MKoglHelp.RawShortsToShortButter(new short[]{0, 1, 2, 0, 2, 3});
        this.pipIndices[1] = MKoglHelp.RawShortsToShortButter(new short[]{
                4, 5, 6, 4, 6, 7, 8, 9, 10, 8, 10, 11
        });
        this.pipIndices[2] = MKoglHelp.RawShortsToShortButter(new short[]{
                0, 1, 2, 0, 2, 3, 4, 5, 6, 4, 6, 7, 8, 9, 10, 8, 10, 11
        });
        this.pipIndices[3] = MKoglHelp.RawShortsToShortButter(new short[]{
                12, 13, 14, 12, 14, 15, 20, 21, 22, 20, 22, 23, 24, 25, 26, 24, 26, 27, 32, 33, 34, 32, 34, 35
        });
        this.pipIndices[4] = MKoglHelp.RawShortsToShortButter(new short[]{
                12, 13, 14, 12, 14, 15, 20, 21, 22, 20, 22, 23, 24, 25, 26, 24, 26, 27, 32, 33, 34, 32, 34, 35, 0,
                1, 2, 0, 2, 3
        });
        this.pipIndices[5] = MKoglHelp.RawShortsToShortButter(new short[]{
                12, 13, 14, 12, 14, 15, 16, 17, 18, 16, 18, 19, 20, 21, 22, 20, 22, 23, 24, 25, 26, 24, 26, 27,
                28, 29, 30, 28, 30, 31, 32, 33, 34, 32, 34, 35
        });
        this.pipIndices[6] = MKoglHelp.RawShortsToShortButter(new short[]{
                12, 13, 14, 12, 14, 15, 16, 17, 18, 16, 18, 19, 20, 21, 22, 20, 22, 23, 24, 25, 26, 24, 26, 27,
                28, 29, 30, 28, 30, 31, 32, 33, 34, 32, 34, 35, 52, 53, 54, 52, 54, 55
        });
        this.pipIndices[7] = MKoglHelp.RawShortsToShortButter(new short[]{
                12, 13, 14, 12, 14, 15, 16, 17, 18, 16, 18, 19, 20, 21, 22, 20, 22, 23, 24, 25, 26, 24, 26, 27,
                28, 29, 30, 28, 30, 31, 32, 33, 34, 32, 34, 35, 56, 57, 58, 56, 58, 59, 52, 53, 54, 52, 54, 55
        });
        // Value 9 uses the four corners, the four inner side pips 9 to 12 and centre 0. Value 10
        // below swaps centre 0 for the inner centre pair 13 and 14.
        this.pipIndices[8] = MKoglHelp.RawShortsToShortButter(new short[]{
                12, 13, 14, 12, 14, 15, 20, 21, 22, 20, 22, 23, 24, 25, 26, 24, 26, 27, 32, 33, 34, 32, 34, 35,
                36, 37, 38, 36, 38, 39, 40, 41, 42, 40, 42, 43, 44, 45, 46, 44, 46, 47, 48, 49, 50, 48, 50, 51,
                0, 1, 2, 0, 2, 3
        });
        this.pipIndices[9] = MKoglHelp.RawShortsToShortButter(new short[]{
                12, 13, 14, 12, 14, 15, 20, 21, 22, 20, 22, 23, 24, 25, 26, 24, 26, 27, 32, 33, 34, 32, 34, 35,
                36, 37, 38, 36, 38, 39, 40, 41, 42, 40, 42, 43, 44, 45, 46, 44, 46, 47, 48, 49, 50, 48, 50, 51,
                52, 53, 54, 52, 54, 55, 56, 57, 58, 56, 58, 59
        });
        // Each count equals the index array's length, six per pip, passed to glDrawElements in
        // DrawSuit.
        this.pipIndicesCapacities = new int[this.pipIndices.length];
        for (int i = this.pipIndices.length - 1; i >= 0; i--) {
            this.pipIndicesCapacities[i] = this.pipIndices[i].capacity();
        }
    }
}
