/*
 * Checks hand ranking for the showdown and the computer players' private scoreHand. Cards are
 * built from two-character text and the board is loaded into GameController.instance.community,
 * which every ranking reads, so each case sets its own board first. rank calls initPokerHand so
 * that combinedPokerType is filled in, while hand does not, and the kicker tests compare such
 * hands directly.
 */
package com.welronix.holdem;

import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.Test;

import com.welronix.holdem.athnolimit.AI;

/** The ranking rules the showdown rests on (H10): Player.compareHands over hole cards and board. */
public class HandRankingTest {

    /** "As Td 2c" = ace of spades, ten of diamonds, two of clubs. */
    static Card[] cards(String text) {
        String[] names = text.split(" ");
        Card[] result = new Card[names.length];
        for (int i = 0; i < names.length; i++) {
            // The index plus one gives ace 1, ten 10 and king 13. Suits map h 1, d 2, s 3 and c 4,
            // and an unknown letter gives 0.
            int number = "A23456789TJQK".indexOf(names[i].charAt(0)) + 1;
            int suit = "hdsc".indexOf(names[i].charAt(1)) + 1;
            result[i] = new Card(number, suit);
        }
        return result;
    }

    static void board(String text) {
        Player community = GameController.instance.community;
        // Clears the shared board, so no cards from an earlier case remain.
        community.reset();
        Card[] c = cards(text);
        for (int i = 0; i < c.length; i++)
            community.addCard(c[i]);
    }

    static Player hand(String hole) {
        Player p = new Player(1, hole, 2, 5, 1000);
        Card[] c = cards(hole);
        for (int i = 0; i < c.length; i++)
            p.addCard(c[i]);
        return p;
    }

    static Player rank(String hole) {
        Player p = hand(hole);
        p.initPokerHand();
        return p;
    }

    @Test
    public void categoriesRankInOrder() {
        String[] boards = {"2h 7d 9s Jc Kh", "2h 7d 9s Jc Kh", "2h 7d 9s Jc Kh", "2h 7d 9s Jc Kh", "2h 7d 9s Jc Kh",
                "2h 7h 9s Jh Kd", "9h 9d 2s Kc 3h", "9h 9d 9s Kc 2h", "Th Jh Qh 2c 3d", "Th Jh Qh 2c 3d"};
        String[] holes = {"3c 4d", "2d 5c", "2c 7h", "9h 9d", "Td Qs", "3h 5h", "9s Kd", "9c 4d", "9h 8h", "Ah Kh"};
        byte[] types = {Player.HIGH_CARD, Player.ONE_PAIR, Player.TWO_PAIR, Player.THREE_OF_A_KIND, Player.STRAIGHT,
                Player.FLUSH, Player.FULL_HOUSE, Player.FOUR_OF_A_KIND, Player.STRAIGHT_FLUSH, Player.ROYAL_FLUSH};
        // Hole i on board i must make category i, running from high card up to royal flush.
        for (int i = 0; i < types.length; i++) {
            board(boards[i]);
            assertEquals(holes[i], types[i], rank(holes[i]).combinedPokerType);
        }
        board("9h 9d 9s Kh 2h");
        // On this board, Kd makes nines full of kings, while 9c makes four nines, so it loses.
        assertEquals(-1, rank("Kd 2c").compareHands(rank("9c 4d")));
        // Kc Kd makes kings full of nines, and Ah 3h makes only a heart flush, so the full house
        // wins.
        assertEquals(1, rank("Kc Kd").compareHands(rank("Ah 3h")));
    }

    @Test
    public void tiesBreakOnKickersAndTheBoardCanSplit() {
        board("Ah 8d 5s 3c 2h");
        Player kingKicker = hand("Ad Kc"), queenKicker = hand("As Qc");
        // Both hands pair aces, so the king kicker beats the queen.
        assertEquals(1, kingKicker.compareHands(queenKicker));
        assertEquals(-1, queenKicker.compareHands(kingKicker));

        board("4h 5d 6s 7c 8h");
        // Neither pair of hole cards betters the board's 4-to-8 straight, so the hands split.
        assertEquals(0, hand("2c 3d").compareHands(hand("Kc Qd")));

        board("Ad 2s 3h 4c Kd");
        // A-2-3-4-5 ranks as a straight with a five high, so 2-3-4-5-6 beats it.
        Player wheel = rank("5h Jc"), sixHigh = rank("5c 6d");
        assertEquals(Player.STRAIGHT, wheel.combinedPokerType);
        assertEquals(1, sixHigh.compareHands(wheel));

        board("Kh Kd 7s 7c 2h");
        // The board's kings and sevens play for both hands, and the ace kicker beats the queen.
        assertEquals(1, hand("Ac 3d").compareHands(hand("Qc Jd")));
    }

    /** The hand scores the computer players' decisions (H9) rest on: an ace counts high. */
    @Test
    public void computerHandScores() throws Exception {
        // scoreHand is private, so reflection with setAccessible reaches it.
        Method score = AI.class.getDeclaredMethod("scoreHand", Player.class);
        score.setAccessible(true);
        // With an empty board, the score rests on the hole cards alone.
        GameController.instance.community.reset();
        assertEquals(75, score.invoke(AI.instance, hand("Ah 9d")));

        // Four hearts on the board give Ah an ace-high flush and Qh a queen-high flush.
        board("Kh 9h 5h 3h 7c");
        int ace = ((Integer) score.invoke(AI.instance, hand("Ah 4c"))).intValue();
        assertTrue(ace > ((Integer) score.invoke(AI.instance, hand("Qh 4c"))).intValue());
    }
}
