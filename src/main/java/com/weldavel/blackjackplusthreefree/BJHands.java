/*
 * Plays one blackjack round across a player hand, an optional split hand and a dealer hand. It
 * also times the deal animations and draws the cards, score circles, labels, result banners and
 * split arrow with OpenGL. A caller runs HandleResize first, since it builds arrowRect and
 * labelRect that Draw uses. The caller then starts a round with TriggerDeal and calls Update with
 * each frame's elapsed milliseconds and Draw every frame; player actions come through Hit, Stand,
 * Double and Split. The private state field picks which Update helper and Draw path run, and
 * animTime is the clock each animated state counts from zero.
 */
package com.weldavel.blackjackplusthreefree;

import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

public class BJHands 
{	
	public static final int HAND_PLY = 0;
	public static final int HAND_SPLIT = 1;
	public static final int HAND_DLR = 2;
	
	private static final int TOT_TEXTURES = 2;
	
	/**
	 * Milliseconds one card takes to fly in; the opening deal spans four of these, 1200 ms in all.
	 */
	private static final long CARD_DEAL_TIME = 300L;
	private static final long SPLIT_TIME = 250L;
	private static final long ARROW_MOVE_TIME = 300L;
	
	private static final float score_divisor = 3.0f;
	
	private static final int STATE_DEFAULT = 0;
	private static final int STATE_DEALING_FIRST = 1;
	private static final int STATE_WAITING = 2;	//Waiting for player
	private static final int STATE_DEALING_ANOTHER = 3;
	private static final int STATE_COMPLETE_GAME = 4;
	private static final int STATE_GAME_OVER = 5;
	private static final int STATE_SPLITTING = 6;
	
	public static final int BONUS_NONE = 0;
	public static final int BONUS_FLUSH = 1;
	public static final int BONUS_STRAIGHT = 2;
	public static final int BONUS_THREE_OF_A_KIND = 3;
	public static final int BONUS_STRAIGHT_FLUSH = 4;
	public static final int BONUS_SUITED_THREE_OF_A_KIND = 5;
	
	public static final int RESULT_WIN = 0;
	public static final int RESULT_PUSH = 1;
	public static final int RESULT_LOSE = 2;
	public static final int RESULT_BUST = 3;
	public static final int RESULT_BLACKJACK = 4;
	public static final int RESULT_NA = 5;	//No result to show for this hand
	
	public static final int UPDATE_RET_NONE = 0;
	public static final int UPDATE_RET_GAME_OVER = 1;
	public static final int UPDATE_RET_ENABLE_HIT_STAND = 2;
	
	public static final int BJHANDRESULT_WIN = 0;
	public static final int BJHANDRESULT_LOSE = 1;
	public static final int BJHANDRESULT_PUSH = 2;
	
	private BJHand plyHand;
	private BJHand dlrHand;
	private BJHand spltHand;
	
	private PointF offscreenPos;
	
	private ResultBanner banners;
	private SoundManager soundMgr;
	
	private CardRenderer cardRenderer;
	private ScoreCircle scoreCircle;
	
	private BJDeck deck;
	
	public int mainHandResult;
	public int splitHandResult;
	public int dealerResult;
	
	/**
	 * Moves only from HAND_PLY to HAND_SPLIT to HAND_DLR through Stand; Hit, Double, the circle
	 * drawing and the arrow all branch on it.
	 */
	private int activeHand;	//What the player is currently controlling
	
	/**
	 * Milliseconds spent in the current animated state, set back to zero whenever a deal, a hit or
	 * a split starts.
	 */
	private long animTime;
	
	private float cardW;
	private float thirdCardW;
	private float cardH;
	/**
	 * Card height plus half a card width ((cardW / 3) * 1.5), the height one hand row needs for
	 * its label and score circle beyond the card.
	 */
	private float cardH_withScore;
	
	private float handStartX;
	private float plyMainHandY;
	private float plyMainHandSplitY;
	private float dlrHandY;
	private float splitHandY;
	
	private TexturedRect labelRect;
	private TexturedRect arrowRect;
	
	private int state;
	private boolean hasSplit;
	private boolean hasDoubledMain;
	private boolean hasDoubledSplit;
	
	private TextureManager.Texture labelTex;
	private TextureManager.Texture arrowTex;
	
	/**
	 * Clock for the split arrow's slide, advanced by Update only while a split exists and capped
	 * at ARROW_MOVE_TIME.
	 */
	private long arrowAnimTime;
	
	private GlobalSettings appSettings;
	private BJGameSettings gameSettings;
	
	/**
	 * Three slots reused by every IsStraight call for sorting.
	 */
	private int[] tempStraightBuffer;

	BJHands(TextureManager tMan, SoundManager sMgr, GlobalSettings appSettingsIn, BJGameSettings gameSettingsIn)
	{
		appSettings = appSettingsIn;
		gameSettings = gameSettingsIn;
		
		// Sound ids 1 and 3 registered here are the ones PlayRevealCardSound and PlayWhoosh play.
		soundMgr = sMgr;
		soundMgr.addSound(1, R.raw.click_a);
		soundMgr.addSound(3, R.raw.whoosh);
		
		banners = new ResultBanner(tMan);
		
		cardRenderer = new CardRenderer(tMan);
		cardRenderer.SetCardBackStyle(appSettings.GetCardBackStyle());
		
		deck = new BJDeck(gameSettingsIn);
		
		// All three hands and the deck share gameSettings.
		plyHand = new BJHand(gameSettings);
		spltHand = new BJHand(gameSettings);
		dlrHand = new BJHand(gameSettings);
		
		offscreenPos = new PointF();
		
		labelTex = tMan.UseCached("tex/ui/labels.png");
		arrowTex = tMan.UseCached("tex/table/arrow.png");
		
		scoreCircle = new ScoreCircle(tMan);
		
		tempStraightBuffer = new int[3];
	}
	
	/**
	 * Returns to STATE_DEFAULT, where Update and Draw do nothing, and clears the split and double
	 * flags; the cards in the hands and deck are left as they are.
	 */
	public void Clear()
	{
		hasSplit = false;
		hasDoubledSplit = false;
		hasDoubledMain = false;
		state = STATE_DEFAULT;
	}
	
	/**
	 * Two textures of this class (labels and arrow) plus those of the card renderer, banners and
	 * score circle; IsFullyLoaded compares this total with GetTotTexturesLoaded.
	 */
	public int GetTotTextures()
	{
		return TOT_TEXTURES + CardRenderer.TOT_TEXTURES + ResultBanner.TOT_TEXTURES + ScoreCircle.TOT_TEXTURES;
	}
	
	public boolean IsFullyLoaded()
	{
		return GetTotTexturesLoaded() == GetTotTextures();
	}
	
	public int GetTotTexturesLoaded()
	{
		int totLoaded = 0;
		
		totLoaded += banners.GetTotLoadedTextures();
		totLoaded += scoreCircle.GetTotLoadedTextures();
		totLoaded += cardRenderer.GetTotTexturesLoaded();
		
		if (arrowTex.isLoaded) totLoaded++;
		if (labelTex.isLoaded) totLoaded++;
		
		return totLoaded;
	}
	
	private void PlayWhoosh()
	{
		if (appSettings.GetSound()) soundMgr.playSound(3);
	}
	
	private void PlayRevealCardSound()
	{
		if (appSettings.GetSound()) soundMgr.playSound(1);
	}

	private void RebuildCardMeshes(float newScreenW, float newScreenH,
			float startY, float totalH)
	{
		// Each hand may use at most a third of the table height.
		float handMaxH = totalH / 3.0f;
		
		// Cards fly in from the screen's far corner (width, height) toward their slot.
		offscreenPos.set(newScreenW, newScreenH);
		
		// The first size includes room for the score under the card. It is bounded by 95% of the
		// screen width and by handMaxH.
		RectScaler.ScaledRectSize scaled_withScore = RectScaler.DoScale(47.0f, 87.5f, newScreenW * 0.95f, handMaxH);
		
		float shortW = scaled_withScore.width;
		// Taking a third of the width off the height leaves the height for the card alone, which
		// the second scale fits to the 47 by 64 card shape.
		float shortH = scaled_withScore.height - scaled_withScore.width / 3;

		RectScaler.ScaledRectSize scaled = RectScaler.DoScale(47.0f, 64.0f, shortW, shortH);
		
		cardW = scaled.width;
		thirdCardW = cardW / 3;
		cardH = scaled.height;
		// Example: cardW 90 gives thirdCardW 30 and cardH_withScore = cardH + 45.
		cardH_withScore = cardH + (cardW / 3) * 1.5f;
		
		cardRenderer.HandleResize(cardW, cardH);	
	}
	
	public void HandleResize(float newScreenW, float newScreenH,
			float startY, float totalH)
	{
		RebuildCardMeshes(newScreenW, newScreenH, startY, totalH);
		
		handStartX = newScreenW / 5.5f;
		
		// Three rows share the free space: a third is the bottom margin, and the rest is split
		// into two equal gaps. Example: totalH 900 and cardH_withScore 200 give freeSpace 300,
		// margin 100 and step 100. The rows then sit at startY + 100 (main when split), +400
		// (split) and +700 (dealer).
		float spaceRequired = cardH_withScore * 3;
		float freeSpace = totalH - spaceRequired;
		float bottomMargin = freeSpace / 3;
		float step = (freeSpace - bottomMargin) / 2;
		
		plyMainHandSplitY = startY + bottomMargin;
		splitHandY = plyMainHandSplitY + cardH_withScore + step;
		dlrHandY = splitHandY + cardH_withScore + step;
		// Without a split the main hand is centred below the dealer row. In the example above it
		// sits at startY + 350 - 100 = startY + 250.
		plyMainHandY = ((dlrHandY - startY) / 2 + startY) - (cardH_withScore / 2);
		
		banners.HandleResize(newScreenW / 2, cardW * 3, cardH / 3);
		scoreCircle.HandleResize(cardW / 3);
		
		RectScaler.ScaledRectSize arrowSize = RectScaler.DoScale(64, 64, handStartX * 0.75f, cardH * 0.75f);
		float halfArrowSize = arrowSize.width / 2;
		// The arrow is centred on x = handStartX / 2, left of the hands, and on y = 0, so
		// DrawSplitArrow only needs to add a vertical offset.
		arrowRect = new TexturedRect(handStartX / 2 - halfArrowSize, -halfArrowSize, arrowSize.width, arrowSize.height, 
				0.0f, 0.0f, 1.0f, 1.0f);
		
		float allowedLblH = cardH_withScore - cardH;
		RectScaler.ScaledRectSize lblSize = RectScaler.DoScale(64.0f, 12.0f, cardW * 0.80f, allowedLblH);
		
		// The label uses only the top 0.1875 of the texture's height; DrawLabels shifts this
		// window to choose a row.
		labelRect = new TexturedRect(cardW * 0.110f, cardH, lblSize.width, lblSize.height, 0.0f, 0.0f, 1.0f, 0.1875f);
	}
	
	public void Save(DataOutputStream dos) throws IOException
	{
		// The write order must match Load field for field. The hands follow in player, split,
		// dealer order, then the deck.
		dos.writeInt(state);
		dos.writeInt(activeHand);
		dos.writeInt(mainHandResult);
		dos.writeInt(dealerResult);
		dos.writeInt(splitHandResult);
		
		dos.writeLong(animTime);
		dos.writeLong(arrowAnimTime);
		
		dos.writeBoolean(hasSplit);
		dos.writeBoolean(hasDoubledMain);
		dos.writeBoolean(hasDoubledSplit);
		
		plyHand.Save(dos);
		spltHand.Save(dos);
		dlrHand.Save(dos);
		
		deck.Save(dos);
	}
	
	public void Load(DataInputStream dis) throws IOException
	{
		state = dis.readInt();
		activeHand = dis.readInt();
		mainHandResult = dis.readInt();
		dealerResult = dis.readInt();
		splitHandResult = dis.readInt();
		
		animTime = dis.readLong();
		arrowAnimTime = dis.readLong();
		
		hasSplit = dis.readBoolean();
		hasDoubledMain = dis.readBoolean();
		hasDoubledSplit = dis.readBoolean();
		
		plyHand.Load(dis);
		spltHand.Load(dis);
		dlrHand.Load(dis);
		
		deck.Load(dis);
	}
	
	/**
	 * Starts a round with a shuffled deck and empty hands. It deals player, dealer, player,
	 * dealer, the same order in which DrawDealingFirst animates the four cards.
	 */
	public void TriggerDeal()
	{
		deck.ResetAndShuffle();
		plyHand.Clear();
		dlrHand.Clear();
		spltHand.Clear();
		
		state = STATE_DEALING_FIRST;
		animTime = 0;
		activeHand = HAND_PLY;
		hasSplit = false;
		hasDoubledSplit = false;
		hasDoubledMain = false;
		// Set before dealing so the dealer's second card is drawn face down from the start.
		dlrHand.hideSecondCard = true;
		
		plyHand.AddCard(deck.GetNext());
		dlrHand.AddCard(deck.GetNext());
		plyHand.AddCard(deck.GetNext());
		dlrHand.AddCard(deck.GetNext());
	}
	
	public int GetCardStyle()
	{
		return cardRenderer.card_back_style;
	}

	public void SetAltCardStyle(int style)
	{
		cardRenderer.SetCardBackStyle(style);
	}
	
	public int Update(long frameDelta)
	{
		// Returns one of the UPDATE_RET values so the caller knows when to enable hit and stand or
		// when the round has ended.
		int result = BJHands.UPDATE_RET_NONE;
		
		if (hasSplit)
		{
			// The arrow clock runs in every state once a split exists, so the slide still finishes
			// while a card is being dealt.
			arrowAnimTime+= frameDelta;
			
			if (arrowAnimTime > ARROW_MOVE_TIME)
			{
				arrowAnimTime = ARROW_MOVE_TIME;
			}
		}
		
		switch (state)
		{
		case STATE_DEFAULT:
			break;			
		case STATE_DEALING_FIRST:
			result = Update_InitialDealingFirst(frameDelta);			
			break;
		case STATE_DEALING_ANOTHER:
			result = Update_DealAnother(frameDelta);			
			break;
		case STATE_COMPLETE_GAME:
			result = CompleteGameLogic();
			break;		
		case STATE_GAME_OVER:
			break;
		case STATE_SPLITTING:
			result = Update_Splitting(frameDelta);
			break;
		default:
			break;
		}	
		
		return result;
		
	}
	
	private int Update_InitialDealingFirst(long frameDelta)
	{
		int result = UPDATE_RET_NONE;
		
		// Comparing the count of whole 300 ms periods before and after this frame plays one whoosh
		// as each card lands. Example: animTime 290 plus 16 gives 306, so the count goes from 0 to
		// 1 and one whoosh plays.
		int oldTot = (int)(animTime / CARD_DEAL_TIME);
		
		animTime+= frameDelta;
		if (animTime > (CARD_DEAL_TIME * 4))
		{
			animTime = (CARD_DEAL_TIME * 4);
		}
		
		int newTot = (int)(animTime / CARD_DEAL_TIME);
		
		if (newTot > oldTot)
		{
			PlayWhoosh();
		}
		
		// Once all four cards are down, a player blackjack ends the round at once, as a push if
		// the dealer also has blackjack. Otherwise a dealer blackjack found by PeekBlackjack ends
		// it as a loss, and anything else hands control to the player.
		if (animTime >= (CARD_DEAL_TIME * 4))
		{
			CalcResults();
			
			if (mainHandResult == RESULT_BLACKJACK)
			{
				dlrHand.RevealHiddenCard();
				CalcDealerScore();
				
				if (dlrHand.info.isBlackjack) mainHandResult = RESULT_PUSH;
				
				state = STATE_GAME_OVER;
				result = UPDATE_RET_GAME_OVER;
			}
			else if (dlrHand.PeekBlackjack())
			{
				dlrHand.RevealHiddenCard();
				CalcDealerScore();
				mainHandResult = RESULT_LOSE;
				state = STATE_GAME_OVER;
				result = UPDATE_RET_GAME_OVER;
			}
			else
			{
				state = STATE_WAITING;
				result = UPDATE_RET_ENABLE_HIT_STAND;
			}
		}	
		
		return result;
	}
	
	private void DrawWaiting(GL10 gl)
	{
		DrawStatic(gl);
	}
	
	public void DrawStatic(GL10 gl)
	{
		DrawStatic(gl,
				plyHand.GetTotCards(),
				dlrHand.GetTotCards(),
				spltHand.GetTotCards());		
	}
	
	public void DrawStatic(GL10 gl, final int totPly, final int totDlr)
	{
		DrawStatic(gl,
				totPly,
				totDlr,
				spltHand.GetTotCards());		
	}
	
	/**
	 * Draws the first totPly, totDlr and totSplit cards of each hand, each fanned right by a third
	 * of a card width. Every row's translations are undone, so the GL matrix ends where it
	 * started. Callers pass smaller counts to leave out cards that are still being animated.
	 */
	public void DrawStatic(GL10 gl, final int totPly, final int totDlr, final int totSplit)
	{
		float plyYoffset = 0.0f;
		
		// After a split the main hand moves to the lowest row.
		if (hasSplit) plyYoffset = plyMainHandSplitY;
		else plyYoffset = plyMainHandY;
		
		//Player cards
		gl.glTranslatef(handStartX, plyYoffset, 0.0f);
		
		int totCards = totPly;
		
		for (int i = 0; i < totCards; i++)
		{
			cardRenderer.DrawSuit(gl, plyHand.GetCard(i));
			gl.glTranslatef(thirdCardW, 0.0f, 0.0f);				
		}
		
		gl.glTranslatef(-handStartX -(totCards * thirdCardW), -plyYoffset, 0.0f);
		
		//Dealer cards
		gl.glTranslatef(handStartX, dlrHandY, 0.0f);
		
		totCards = totDlr;

		for (int i = 0; i < totCards; i++)
		{
			// Index 1 is the dealer's second card, shown as a back while hideSecondCard is set.
			if ((i == 1) && dlrHand.hideSecondCard)
			{
				cardRenderer.DrawBack(gl);
			}
			else
			{
				cardRenderer.DrawSuit(gl, dlrHand.GetCard(i));
			}
			
			gl.glTranslatef(thirdCardW, 0.0f, 0.0f);							
		}
		
		gl.glTranslatef(-handStartX -(totCards * thirdCardW), -dlrHandY, 0.0f);
		
		totCards = totSplit;	
		
		gl.glTranslatef(handStartX, splitHandY, 0.0f);
		
		for (int i = 0; i < totCards; i++)
		{
			cardRenderer.DrawSuit(gl, spltHand.GetCard(i));
			gl.glTranslatef(thirdCardW, 0.0f, 0.0f);				
		}
		
		gl.glTranslatef(-handStartX -(totCards * thirdCardW), -splitHandY, 0.0f);				
	}
	
	public void Draw(GL10 gl)
	{
		switch (state)
		{
		case STATE_DEFAULT:
			break;
		case STATE_DEALING_FIRST:
			DrawDealingFirst(gl);
			break;
		case STATE_WAITING:
			DrawWaiting(gl);
			DrawLabels(gl);
			DrawCircles(gl);
			DrawSplitArrow(gl);
			break;
		case STATE_DEALING_ANOTHER:
			DrawAnother(gl);
			DrawLabels(gl);
			// Leaves out the score circle of the hand receiving the card, since its score already
			// includes the card still in flight.
			DrawNonActiveCircles(gl);	
			DrawSplitArrow(gl);
			break;
		case STATE_COMPLETE_GAME:
			DrawWaiting(gl);
			DrawLabels(gl);
			DrawCircles(gl);
			DrawSplitArrow(gl);
			break;
		case STATE_GAME_OVER:
			DrawWaiting(gl);
			DrawResult(gl);
			DrawLabels(gl);
			DrawCircles(gl);
			break;
		case STATE_SPLITTING:
			DrawSplitting(gl);
			DrawDealerLabel(gl);
			DrawCircle(gl, dlrHand, dlrHandY);
			break;
		default:
			break;
		}
	}
	
	private void DrawDealingFirst(GL10 gl)
	{				
		// Counts how many 300 ms periods have passed. Example: animTime 650 gives 650 / 1200 * 4 =
		// 2.17, so 2. The player's first card and the dealer's first card are drawn placed, and
		// the player's second card is drawn flying.
		int totRevealed = (int)((animTime / (CARD_DEAL_TIME * 4.0f)) * 4.0f);
		int totPly = 1;
		int totDlr = 0;
		
		if (totRevealed >= 1) totDlr = 1;
		if (totRevealed >= 2) totPly = 2;
		if (totRevealed >= 3) totDlr = 2;
		
		//Player hand 1
		if (totRevealed == 0)
		{
			DrawFlyingInCard(gl, handStartX, plyMainHandY);
		}
		else
		{
			gl.glTranslatef(handStartX, plyMainHandY, 0.0f);
			cardRenderer.DrawSuit(gl, plyHand.GetCard(0));
			gl.glTranslatef(-handStartX, -plyMainHandY, 0.0f);
		}
		
		if (totPly == 2)
		{
			if (totRevealed == 2)
			{
				DrawFlyingInCard(gl, handStartX + thirdCardW, plyMainHandY);
			}
			else
			{
				gl.glTranslatef(handStartX + thirdCardW, plyMainHandY, 0.0f);
				cardRenderer.DrawSuit(gl, plyHand.GetCard(1));
				gl.glTranslatef(-(handStartX + thirdCardW), -plyMainHandY, 0.0f);
			}
		}
		
		//Dealer hand
		if (totDlr >= 1)
		{
			if (totRevealed == 1)
			{
				DrawFlyingInCard(gl, handStartX, dlrHandY);
			}
			else
			{
				gl.glTranslatef(handStartX, dlrHandY, 0.0f);
				cardRenderer.DrawSuit(gl, dlrHand.GetCard(0));
				gl.glTranslatef(-handStartX, -dlrHandY, 0.0f);				
			}
		}
		
		// The dealer's second card is only ever drawn here as a flying back, matching its
		// face-down state.
		if (totDlr == 2)
		{		
			DrawFlyingInCard(gl, handStartX + thirdCardW, dlrHandY);
		}
	}
	
	private void DrawFlyingInCard(GL10 gl, final float destX, final float destY)
	{
		// Progress within the current 300 ms period goes from 0 to 1. Example: animTime 450 gives
		// t = 0.5, halfway from the corner to the slot; the card shows its back while moving.
		float t = (animTime % CARD_DEAL_TIME) / (float)CARD_DEAL_TIME;
		
		float x = MKMath.flerp(t, offscreenPos.x, destX); 
		float y = MKMath.flerp(t, offscreenPos.y, destY); 
		
		gl.glTranslatef(x, y, 0.0f);
		cardRenderer.DrawBack(gl);
		gl.glTranslatef(-x, -y, 0.0f);		
	}
	
	public void Hit()
	{
		// Adds a card to the active hand, plays a whoosh and restarts the deal animation.
		if (activeHand == HAND_PLY) plyHand.AddCard(deck.GetNext());
		else if (activeHand == HAND_DLR)
		{
			// The dealer's first hit only turns over the hidden card. It plays the reveal sound
			// and returns without changing state or animTime, so the next Update runs
			// CompleteGameLogic again.
			if (dlrHand.hideSecondCard)
			{
				dlrHand.RevealHiddenCard();
				PlayRevealCardSound();
				return;
			}
			
			dlrHand.AddCard(deck.GetNext());
		}
		else spltHand.AddCard(deck.GetNext());
			
		PlayWhoosh();
		state = STATE_DEALING_ANOTHER;
		animTime = 0;
	}
	
	public void Stand()
	{
		// The checks run in order so one call can fall through. SPLIT becomes DLR. PLY becomes
		// SPLIT when a split exists, otherwise DLR. Reaching DLR switches to STATE_COMPLETE_GAME.
		if (activeHand == HAND_SPLIT) activeHand = HAND_DLR;
		if (activeHand == HAND_PLY)
		{		
			if (hasSplit) activeHand = HAND_SPLIT;
			else activeHand = HAND_DLR;
			
			if (activeHand == HAND_SPLIT)
			{
				// The split hand has only one card after Split, so moving to it deals its second
				// card at once and restarts the arrow slide.
				Hit();
				arrowAnimTime = 0;
			}
		}
		if (activeHand == HAND_DLR) state = STATE_COMPLETE_GAME;
	}
	
	private void DrawAnother(GL10 gl)
	{
		int totPly = plyHand.GetTotCards();
		int totDlr = dlrHand.GetTotCards();
		int totSplit = spltHand.GetTotCards();		
		
		// The newest card of the active hand is left out of the static draw and drawn flying
		// instead, into the slot right after the last placed card.
		if (activeHand == HAND_PLY) totPly--;
		else if (activeHand == HAND_DLR) totDlr--;
		else if (activeHand == HAND_SPLIT) totSplit--;		
		
		DrawStatic(gl, totPly, totDlr, totSplit);
		
		if (activeHand == HAND_PLY)
		{
			float f = plyMainHandY;
			if (hasSplit) f = plyMainHandSplitY;
			
			DrawFlyingInCard(gl, handStartX + (thirdCardW * totPly), f);
		}
		else if (activeHand == HAND_DLR) DrawFlyingInCard(gl, handStartX + (thirdCardW * totDlr), dlrHandY);
		else if (activeHand == HAND_SPLIT) DrawFlyingInCard(gl, handStartX + (thirdCardW * totSplit), splitHandY);		
	}
	
	public int GetActiveHand()
	{
		return activeHand;
	}
	
	private int Update_DealAnother(long frameDelta)
	{
		int result = UPDATE_RET_NONE;
		
		animTime+= frameDelta;
		
		// Once the card has landed, the round logic runs in the same frame rather than waiting for
		// the next Update.
		if (animTime >= CARD_DEAL_TIME)
		{
			state = STATE_COMPLETE_GAME;
			result = CompleteGameLogic();			
		}
		
		return result;
	}
	
	private int CompleteGameLogic()
	{
		// Doubled hands and hands at blackjack or 21 and above stand on their own, so the player
		// gets no further choice. In the dealer phase, each dealer Hit leads through
		// STATE_DEALING_ANOTHER back here until DlrShouldHit returns false.
		int result = UPDATE_RET_ENABLE_HIT_STAND;
		
		if (activeHand == HAND_PLY)
		{
			if (hasDoubledMain || plyHand.info.isBJor21orAbove) 
			{
				Stand();
				result = UPDATE_RET_NONE;
			}
			else state = STATE_WAITING;
		}
		else if (activeHand == HAND_SPLIT)
		{
			if (hasDoubledSplit || spltHand.info.isBJor21orAbove) 
			{
				Stand();
				result = UPDATE_RET_NONE;
			}
			else state = STATE_WAITING;
		}
		else
		{
			result = UPDATE_RET_NONE;
			
			if (activeHand == HAND_DLR)
			{
				if (DlrShouldHit())
				{
					Hit();				
				}	
				else
				{
					CalcResults();
					state = STATE_GAME_OVER;
					result = UPDATE_RET_GAME_OVER;
				}
			}
		}
		
		return result;
	}
	
	private boolean DlrShouldHit()
	{
		// While the second card is hidden, the dealer's next hit is the reveal.
		if (dlrHand.hideSecondCard) return true;
		
		boolean shouldHit = false;
		
		// With dealerStandSoft17 a soft 17 stops the dealer; without it the dealer stops only on a
		// soft score above 17.
		if (gameSettings.dealerStandSoft17)
		{
			if (dlrHand.info.softScore >= 17) return false;
		}
		else if (dlrHand.info.softScore > 17) return false;
		
		if (dlrHand.info.hardScore >= 17) return false;
		
		// The dealer draws further only if at least one player hand is not bust. Example: a bust
		// main hand with no split ends the round with the dealer's current cards.
		boolean isPlyAllBust = true;
		
		if (!plyHand.info.isBust  ||
				(hasSplit && !spltHand.info.isBust)) isPlyAllBust = false;
		
		if (!isPlyAllBust) shouldHit = true;
		
		return shouldHit;
	}
	
	/**
	 * Only the main and split hands can double, each as its BJHand info allows; during the
	 * dealer's turn this is false.
	 */
	public boolean CanDouble()
	{
		if (activeHand == HAND_PLY)
		{
			return plyHand.info.canDouble;
		}
		else if (activeHand == HAND_SPLIT)
		{
			return spltHand.info.canDouble;
		}
		
		return false;
	}
	
	public boolean CanSplit()
	{
		// Only one split per round, and only from the main hand.
		if (hasSplit) return false;
		if (activeHand == HAND_PLY)
		{
			return plyHand.info.canSplit;
		}
		
		return false;
	}
	
	/**
	 * Moves the main hand's second card into the split hand and starts the 250 ms split animation;
	 * Update_Splitting then deals the replacement card.
	 */
	public void Split()
	{
		hasSplit = true;
		spltHand.AddCard(plyHand.GetCard(1));
		plyHand.DeleteCard(1);
		animTime = 0;
		arrowAnimTime = 0;
		state = STATE_SPLITTING;
	}
	
	private int Update_Splitting(long frameDelta)
	{
		animTime+= frameDelta;
		
		if (animTime >= SPLIT_TIME)
		{
			// Hit deals to the active hand, the main hand during a split. It also switches to
			// STATE_DEALING_ANOTHER and resets animTime, which ends the split animation.
			Hit();
		}
		
		return UPDATE_RET_NONE;
	}
	
	private void DrawSplitting(GL10 gl)
	{
		// t goes from 0 to 1 over SPLIT_TIME. The main card slides down to its split row, and the
		// moved card slides one third of a card width left and down to the split row.
		float t = animTime / (float)SPLIT_TIME;
		
		DrawStatic(gl, 0, dlrHand.GetTotCards(), 0);		
		
		float y1 = MKMath.flerp(t, plyMainHandY, plyMainHandSplitY);
		gl.glTranslatef(handStartX, y1, 0.0f);		
		cardRenderer.DrawSuit(gl, plyHand.GetCard(0));
		
		float x = MKMath.flerp(t, handStartX + thirdCardW, handStartX);
		float y2 = MKMath.flerp(t, plyMainHandY, splitHandY);
		// This translation is relative to the main card's position, moving from (handStartX, y1)
		// to (x, y2); the next line undoes (x, y2).
		gl.glTranslatef(-handStartX + x, -y1 + y2, 0.0f);
		cardRenderer.DrawSuit(gl, spltHand.GetCard(0));
		gl.glTranslatef(-x, -y2, 0.0f);
	}
	
	public void Double()
	{	
		// The flag makes CompleteGameLogic stand that hand after this single card.
		if (activeHand == HAND_PLY)
		{
			hasDoubledMain = true;
		}
		else hasDoubledSplit = true;
		
		Hit();
	}
	
	public boolean HasSplit()
	{
		return hasSplit;
	}
	
	public boolean HasDoubledMainHand()
	{
		return hasDoubledMain;
	}
	
	public boolean HasDoubledSplitHand()
	{
		return hasDoubledSplit;
	}
	
	public boolean MainIsBlackjack()
	{
		return plyHand.info.isBlackjack;
	}
	
	public boolean SplitIsBlackjack()
	{
		return hasSplit && spltHand.info.isBlackjack;
	}
	
	private int GetHandResult(BJHand hand)
	{
		// The checks run in order: a player bust loses even if the dealer also busts; a dealer
		// bust then wins; a dealer blackjack loses unless the hand is also blackjack; and a player
		// blackjack wins. Otherwise the higher of hard and soft score decides. Example: 20 against
		// 19 wins, and 18 against 18 pushes.
		int handResult = BJHANDRESULT_LOSE;
		
		if (hand.info.isBust) handResult = BJHANDRESULT_LOSE;
		else if (dlrHand.info.isBust) handResult = BJHANDRESULT_WIN;
		else if (dlrHand.info.isBlackjack)
		{
			handResult = BJHANDRESULT_LOSE;
			
			if (hand.info.isBlackjack) handResult = BJHANDRESULT_PUSH;
		}
		else if (hand.info.isBlackjack) handResult = BJHANDRESULT_WIN;
		else
		{
			int handScore = Math.max(hand.info.hardScore, hand.info.softScore);
			int dealerScore = Math.max(dlrHand.info.hardScore, dlrHand.info.softScore);
			
			if (handScore == dealerScore) handResult = BJHANDRESULT_PUSH;
			else if (handScore > dealerScore) handResult = BJHANDRESULT_WIN;
		}
		
		return handResult;
	}
	
	public int GetMainHandResult()
	{
		return GetHandResult(plyHand);
	}
	
	public int GetSplitHandResult()
	{
		// Without a split there is no split hand to compare, so it reports a loss.
		if (!hasSplit) return BJHANDRESULT_LOSE;
		
		return GetHandResult(spltHand);
	}
	
	private void CalcDealerScore()
	{
		// The dealer gets a banner only for bust or blackjack; any other total shows none.
		if (dlrHand.info.isBust) dealerResult = RESULT_BUST;
		else if (dlrHand.info.isBlackjack) dealerResult = RESULT_BLACKJACK;
		else dealerResult = RESULT_NA;
	}

	private void CalcPlayerScore()
	{
		// Order matters: bust is checked before blackjack, and blackjack against a dealer
		// blackjack is a push. Otherwise a dealer bust or a higher hand wins, an equal hand pushes
		// and the rest lose.
		if (plyHand.info.isBust) mainHandResult = RESULT_BUST;
		else if (plyHand.info.isBlackjack)
		{
			if (dlrHand.info.isBlackjack) mainHandResult = RESULT_PUSH;
			else mainHandResult = RESULT_BLACKJACK;
		}
		else if (plyHand.info.isBust) mainHandResult = RESULT_LOSE;
		else if (dlrHand.info.isBust || plyHand.GreaterThan(dlrHand)) mainHandResult = RESULT_WIN;
		else if (plyHand.AreEqual(dlrHand) && !dlrHand.info.isBlackjack) mainHandResult = RESULT_PUSH;
		else mainHandResult = RESULT_LOSE;
	}

	private void CalcSplitResult()
	{
		if (!hasSplit) splitHandResult = RESULT_NA;		
		else if (spltHand.info.isBust) splitHandResult = RESULT_BUST;
		else if (spltHand.info.isBlackjack)
		{
			if (dlrHand.info.isBlackjack) splitHandResult = RESULT_PUSH;
			else splitHandResult = RESULT_BLACKJACK;
		}
		else if (spltHand.info.isBust) splitHandResult = RESULT_LOSE;
		else if (dlrHand.info.isBust || spltHand.GreaterThan(dlrHand)) splitHandResult = RESULT_WIN;
		else if (spltHand.AreEqual(dlrHand) && !dlrHand.info.isBlackjack) splitHandResult = RESULT_PUSH;
		else splitHandResult = RESULT_LOSE;
	}

	private void CalcResults()
	{
		// Refreshes all three banner results from the current hand info.
		CalcDealerScore();
		CalcPlayerScore();
		CalcSplitResult();
	}
	
	private void DrawResult(GL10 gl)
	{		
		// The local variable shadows the field of the same name, which is why the split row is
		// read through this.
		float plyMainHandSplitY = 0.0f;
		
		if (hasSplit) plyMainHandSplitY = this.plyMainHandSplitY;
		else plyMainHandSplitY = plyMainHandY;		
		
		// Banners are drawn at x = 0 on each hand's row; ResultBanner was sized around half the
		// screen width in HandleResize.
		gl.glTranslatef(0.0f, plyMainHandSplitY, 0.0f);
		banners.Draw(gl, mainHandResult, hasDoubledMain);
		gl.glTranslatef(0.0f, -plyMainHandSplitY, 0.0f);
		
		if (hasSplit)
		{
			gl.glTranslatef(0.0f, splitHandY, 0.0f);
			banners.Draw(gl, splitHandResult, hasDoubledSplit);
			gl.glTranslatef(0.0f, -splitHandY, 0.0f);
		}
		
		gl.glTranslatef(0.0f, dlrHandY, 0.0f);
		banners.Draw(gl, dealerResult, false);
		gl.glTranslatef(0.0f, -dlrHandY, 0.0f);
	}
	
	private void DrawCircle(GL10 gl, BJHand hand, float y)
	{
		int score = 0;
		// Places the circle just past the last card, at cardH above the row. Example: three cards
		// give x = handStartX + cardW + 2 * thirdCardW.
		int totCards = hand.GetTotCards()-1;
		
		int soft = hand.info.softScore;
		int hardScore = hand.info.hardScore;
		
		gl.glTranslatef(handStartX + cardW + (totCards * thirdCardW), y + cardH, 0.0f);
		
		//Show the soft score when there is one, otherwise the hard score
		if (soft != 0) score = soft;
		else score = hardScore;
		
		scoreCircle.Draw(gl, score, soft != 0, hand.info.isBlackjack);
		
		gl.glTranslatef(-(handStartX + cardW + (totCards * thirdCardW)), -(y + cardH), 0.0f);
	}
	
	private void DrawCircles(GL10 gl)
	{
		float plyYoffset = 0.0f;
		
		if (hasSplit) plyYoffset = plyMainHandSplitY;
		else plyYoffset = plyMainHandY;			
		
		DrawCircle(gl, plyHand, plyYoffset);
		
		if (hasSplit)
		{			
			// The split hand gets a circle only once it holds two cards, after Stand has dealt its
			// second.
			if (spltHand.GetTotCards() > 1)
			{
				DrawCircle(gl, spltHand, splitHandY);
			}		
		}
		
		DrawCircle(gl, dlrHand, dlrHandY);
	}
	
	
	private void DrawNonActiveCircles(GL10 gl)
	{
		// Same circles as DrawCircles, except the active hand's circle is skipped while its card
		// is in flight.
		if (activeHand != HAND_PLY)
		{
			float plyYoffset = 0.0f;
			
			if (hasSplit) plyYoffset = plyMainHandSplitY;
			else plyYoffset = plyMainHandY;			
			
			DrawCircle(gl, plyHand, plyYoffset);
		}
		
		if (hasSplit)
		{
			if (activeHand != HAND_SPLIT)
			{
				if (spltHand.GetTotCards() > 1)
				{
					DrawCircle(gl, spltHand, splitHandY);
				}	
			}
		}
		
		if (activeHand != HAND_DLR)
		{
			DrawCircle(gl, dlrHand, dlrHandY);
		}
	}
	
	private void DrawSplitArrow(GL10 gl)
	{
		if (!hasSplit) return;
		// The arrow marks the player hand in play, so it is hidden during the dealer's turn.
		if (activeHand == HAND_DLR) return;
		
		float yTrans = cardH / 2;
		
		// While the slide runs, an active split hand moves the arrow from the main row to the
		// split row by t. After the slide it rests on the active hand's row.
		if (arrowAnimTime < ARROW_MOVE_TIME)
		{
			if (activeHand == HAND_SPLIT)
			{
				//Hide the arrow if the split hand is a blackjack
				if (spltHand.info.isBlackjack) return;
				
				float t = arrowAnimTime / (float)ARROW_MOVE_TIME;
				yTrans+= MKMath.flerp(t, plyMainHandSplitY, splitHandY);
			}
			else yTrans+= (activeHand == HAND_PLY) ? plyMainHandSplitY : splitHandY;
		}
		else
		{		
			yTrans+= (activeHand == HAND_PLY) ? plyMainHandSplitY : splitHandY;
		}
		
		arrowTex.Bind();
		
		gl.glTranslatef(0.0f, yTrans, 0.0f);
		arrowRect.Draw(gl);
		gl.glTranslatef(0.0f, -yTrans, 0.0f);		
	}
	
	private void DrawLabels(GL10 gl)
	{
		labelTex.Bind();
		
		gl.glTranslatef(handStartX, dlrHandY, 0.0f);
		// The label texture has rows at V offsets 0, 0.25, 0.5 and 0.75. The dealer uses 0.25, the
		// split hand 0.5, and the main hand uses 0.75 after a split and 0 without one.
		labelRect.TranslateTexture(0.0f, 0.25f);
		labelRect.Draw(gl);
		labelRect.TranslateTexture(0.0f, -0.25f);			
		
		if (hasSplit)
		{
			gl.glTranslatef(0.0f, -dlrHandY + splitHandY, 0.0f);
			labelRect.TranslateTexture(0.0f, 0.5f);
			labelRect.Draw(gl);
			
			gl.glTranslatef(0.0f, -splitHandY + plyMainHandSplitY, 0.0f);
			labelRect.TranslateTexture(0.0f, 0.25f);
			labelRect.Draw(gl);
			// The offsets applied so far (+0.5, +0.25) are taken back in one step, so the rect
			// returns to row 0 for the next frame.
			labelRect.TranslateTexture(0.0f, -0.75f);			
			
			gl.glTranslatef(-handStartX, -plyMainHandSplitY, 0.0f);
		}
		else
		{
			gl.glTranslatef(0.0f, -dlrHandY + plyMainHandY, 0.0f);
			labelRect.Draw(gl);
			
			gl.glTranslatef(-handStartX, -plyMainHandY, 0.0f);			
		}
	}
	
	private void DrawDealerLabel(GL10 gl)
	{
		labelTex.Bind();
		
		// Same dealer label as in DrawLabels, drawn alone while the split animation runs.
		gl.glTranslatef(handStartX, dlrHandY, 0.0f);
		labelRect.TranslateTexture(0.0f, 0.25f);
		labelRect.Draw(gl);
		labelRect.TranslateTexture(0.0f, -0.25f);
		gl.glTranslatef(-handStartX, -dlrHandY, 0.0f);			
	}
	
	public int GetPlayerBonus()
	{
		int aValue; 
		int bValue; 
		int cValue; 

		int totPly = plyHand.GetTotCards();
		
		// With fewer than two player cards there is no three-card hand to score.
		if (totPly < 2) return BONUS_NONE;

		aValue = plyHand.GetPokerValue(0);
		bValue = plyHand.GetPokerValue(1);
		cValue = dlrHand.GetPokerValue(0);

		int aFull = plyHand.GetCard(0);
		int bFull = plyHand.GetCard(1);
		int cFull = dlrHand.GetCard(0);

		int aSuit = GetSuit(aFull);
		int bSuit = GetSuit(bFull);
		int cSuit = GetSuit(cFull);

		boolean isFlush = false;

		if ((aSuit == bSuit) && (aSuit == cSuit)) isFlush = true;

		/****AAA****/
		if ((aFull == bFull) && (aFull == cFull))
		{
			return BONUS_SUITED_THREE_OF_A_KIND;
		}

		/****AAA****/
		if ((aValue == bValue) && (aValue == cValue))
		{
			return BONUS_THREE_OF_A_KIND;
		}

		if (IsStraight(aValue, bValue, cValue))
		{
			if (isFlush) return BONUS_STRAIGHT_FLUSH;

			return BONUS_STRAIGHT;
		}

		if (isFlush) return BONUS_FLUSH;

		return BONUS_NONE;
	}

	private boolean IsStraight(int first, int second, int third)
	{
		// Sorts the three values and accepts either three consecutive values or the set 1, 12, 13.
		// Example: 4, 2, 3 sorts to 2, 3, 4 and passes; 13, 1, 12 sorts to 1, 12, 13 and passes.
		tempStraightBuffer[0] = first;
		tempStraightBuffer[1] = second;
		tempStraightBuffer[2] = third;
		
		Arrays.sort(tempStraightBuffer);

		if (((tempStraightBuffer[1] == tempStraightBuffer[0]+1) && (tempStraightBuffer[2] == tempStraightBuffer[0]+2)) ||
			((tempStraightBuffer[0] == 1) && (tempStraightBuffer[1] == 12) && (tempStraightBuffer[2] == 13)))
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Splits card numbers into four bands of 13: up to 13 gives 0, up to 26 gives 1, up to 39
	 * gives 2, and anything higher gives 3.
	 */
	private static int GetSuit(int n)
	{
		if (n <= 13) return 0;
		if (n <= 26) return 1;
		if (n <= 39) return 2;

		return 3;
	}	
}
