/*
 * Unit-tests BJHand scoring, blackjack detection and the rules for doubling and splitting. Hands
 * are built by adding cards one at a time to hands that share one BJGameSettings. JUnit makes a
 * new instance for each test, so a setting changed in one test reaches only the hands built later
 * in that test.
 */
package com.weldavel.blackjackplusthreefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Card ids: 1 to 13 hearts, 14 to 26 spades, 27 to 39 clubs, 40 to 52 diamonds; rank 1 is the ace. */
public class HandRulesTest {
    private final BJGameSettings settings = new BJGameSettings();

    private BJHand hand(int... cards) {
        BJHand hand = new BJHand(settings);
        for (int card : cards) hand.AddCard(card);
        return hand;
    }

    @Test
    public void scoresAreHardAndSoftAndBust() {
        // Ace and six of spades: the ace counts 1 for hard 7 and 11 for soft 17.
        BJHand softSeventeen = hand(1, 19);
        assertEquals(7, softSeventeen.info.hardScore);
        assertEquals(17, softSeventeen.info.softScore);
        // Two aces and a 9: hard 11, and soft 21 with one ace counted as 11.
        BJHand twoAces = hand(1, 14, 9);
        assertEquals(11, twoAces.info.hardScore);
        assertEquals(21, twoAces.info.softScore);
        assertFalse(twoAces.info.isBJor21orAbove);
        // Ace, 10 and jack make hard 21; counting the ace as 11 would bust, so the soft score is
        // 0.
        BJHand hardAce = hand(1, 10, 11);
        assertEquals(21, hardAce.info.hardScore);
        assertEquals(0, hardAce.info.softScore);
        assertTrue(hardAce.info.is21orAbove);
        BJHand bust = hand(13, 12, 2);
        assertEquals(22, bust.info.hardScore);
        assertTrue(bust.info.isBust);
        assertFalse(hand(13, 12).info.isBust);
    }

    @Test
    public void blackjackIsAnAceAndATenCardOnlyWithBothShown() {
        assertTrue(hand(1, 25).info.isBlackjack);
        // Card 49 is the ten of diamonds and 40 the ace of diamonds, so the order of the two cards
        // doesn't matter.
        assertTrue(hand(49, 40).info.isBlackjack);
        assertFalse(hand(1, 9).info.isBlackjack);
        assertFalse(hand(1, 5, 5).info.isBlackjack);
        BJHand dealer = new BJHand(settings);
        dealer.hideSecondCard = true;
        dealer.AddCard(9);
        // The hidden ace is left out of the score, so only the 9 counts.
        dealer.AddCard(1);
        assertEquals(9, dealer.info.hardScore);
        assertFalse(dealer.info.isBlackjack);
        assertFalse(dealer.PeekBlackjack());
        BJHand hidden = new BJHand(settings);
        hidden.hideSecondCard = true;
        hidden.AddCard(10);
        hidden.AddCard(1);
        // PeekBlackjack looks at the hidden card too, so 10 and ace report a blackjack before the
        // reveal.
        assertTrue(hidden.PeekBlackjack());
        hidden.RevealHiddenCard();
        assertTrue(hidden.info.isBlackjack);
        assertEquals(21, hidden.info.softScore);
    }

    @Test
    public void doubleNeedsAHardNineToElevenUnlessAnyInitialIsAllowed() {
        assertTrue(hand(5, 4).info.canDouble);
        assertTrue(hand(5, 6).info.canDouble);
        // Ace and 8 has a hard total of 9, but as a soft hand it may not double.
        assertFalse(hand(1, 8).info.canDouble);
        assertFalse(hand(10, 2).info.canDouble);
        assertFalse(hand(3, 3, 3).info.canDouble);
        settings.doubleAnyInitial = true;
        // With doubleAnyInitial set, two cards totalling 12 may double.
        assertTrue(hand(10, 2).info.canDouble);
    }

    @Test
    public void splitNeedsEqualRanksOrAnyTwoTensWithSplitAny10() {
        // Card 21 is the eight of spades, so the ranks match.
        assertTrue(hand(8, 21).info.canSplit);
        assertFalse(hand(10, 13).info.canSplit);
        assertFalse(hand(8, 8, 2).info.canSplit);
        settings.splitAny10 = true;
        // With splitAny10 set, ten and king may split, but 9 and 10 still may not.
        assertTrue(hand(10, 13).info.canSplit);
        assertFalse(hand(9, 10).info.canSplit);
    }

    @Test
    public void comparisonsUseTheBestTotal() {
        // Ace and 7 counts as 18 and beats 17; ace and 6 counts 17; 16 loses to that 17.
        assertTrue(hand(1, 7).GreaterThan(hand(10, 7)));
        assertTrue(hand(1, 6).AreEqual(hand(10, 7)));
        assertTrue(hand(10, 6).LessThan(hand(1, 6)));
    }
}
