/*
 * Checks hand ranking and pot arithmetic directly on the model objects, with no keys or screens.
 * Cards are built from two-letter codes, and players are evaluated against the single shared
 * PokerTable.instance.board. Pot bets are recorded, split into winners and claimed. Because the
 * board is shared, every test sets it through board() before ranking, and rank() evaluates against
 * whatever board is there at that moment.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules ATHNoLimit's hands rest on: Player2's ranking and ties, and the pot with its side pots. */
public class AthRulesTest {

    @BeforeClass
    public static void holdem() {
        PokerBase.texasHoldem = true; // two hole cards, as ATHNoLimit sets up its game
    }

    /** "As Td" = ace of spades, ten of diamonds. */
    static void add(Player2 p, String text) {
        // The rank letter's index plus one gives the value and the suit's index plus one gives the
        // suit. "Td" is value 10, suit 2 and "Ah" is value 1, suit 1; an unknown letter gives 0.
        String[] names = text.split(" ");
        for (int i = 0; i < names.length; i++)
            p.addCard(new Card("A23456789TJQK".indexOf(names[i].charAt(0)) + 1, "hdsc".indexOf(names[i].charAt(1)) + 1));
    }

    static void board(String text) {
        // Reset first so no cards are left from an earlier test.
        PokerTable.instance.board.reset();
        add(PokerTable.instance.board, text);
    }

    static Player2 rank(String hole) {
        // The hole text doubles as the name, so failure messages show the hand; evaluate needs the
        // board already set.
        Player2 p = new Player2(1, hole, 2, 5, 1000);
        add(p, hole);
        p.evaluate();
        return p;
    }

    static Player2 seat(String hole, long chips, int slot) {
        Player2 p = rank(hole);
        // Replaces the constructor's 1000 chips; the tests give each player its own slot.
        p.chips = chips;
        p.recordId = slot;
        return p;
    }

    @Test
    public void categoriesRankInOrder() {
        String[] boards = {"2h 7d 9s Jc Kh", "2h 7d 9s Jc Kh", "2h 7d 9s Jc Kh", "2h 7d 9s Jc Kh", "2h 7d 9s Jc Kh",
                "2h 7h 9s Jh Kd", "9h 9d 2s Kc 3h", "9h 9d 9s Kc 2h", "Th Jh Qh 2c 3d", "Th Jh Qh 2c 3d"};
        String[] holes = {"3c 4d", "2d 5c", "2c 7h", "9h 9d", "Td Qs", "3h 5h", "9s Kd", "9c 4d", "9h 8h", "Ah Kh"};
        // Ten cases from weakest to strongest, each expecting type i + 1. For example, "3c 4d" is
        // high card (1), "2d 5c" pairs the board's 2 (2), "9c 4d" makes four nines (8) and "Ah Kh"
        // completes the royal flush (10).
        for (int i = 0; i < holes.length; i++) {
            board(boards[i]);
            assertEquals(holes[i], i + 1, rank(holes[i]).combinedPokerType);
        }
        board("9h 9d 9s Kh 2h");
        // Kings full of nines beat the ace-high heart flush; compareHands gives 1 when the caller
        // wins.
        assertEquals(1, rank("Kc Kd").compareHands(rank("Ah 3h")));
    }

    @Test
    public void tiesBreakOnKickersAndTheBoardCanSplit() {
        board("Ah 8d 5s 3c 2h");
        // Both have a pair of aces; the king kicker beats the queen.
        assertEquals(1, rank("Ad Kc").compareHands(rank("As Qc")));
        board("4h 5d 6s 7c 8h");
        // The board's 4-to-8 straight plays for both, so 0 means a split.
        assertEquals(0, rank("2c 3d").compareHands(rank("Kc Qd")));
        board("Ad 2s 3h 4c Kd");
        Player2 wheel = rank("5h Jc");
        // A-2-3-4-5 counts the ace low and is still a straight (5).
        assertEquals(5, wheel.combinedPokerType);
        // The six-high straight beats the wheel.
        assertEquals(1, rank("5c 6d").compareHands(wheel));
        board("Kh Kd 7s 7c 2h");
        // Both play the board's kings and sevens; the ace kicker decides.
        assertEquals(1, rank("Ac 3d").compareHands(rank("Qc Jd")));
    }

    /** The hand scores CardAi's decisions (A9) rest on: an ace counts high, and a draw only for its hand. */
    @Test
    public void computerHandScores() throws Exception {
        CardAi ai = new CardAi();
        // scoreHand is private and is called by reflection.
        Method score = CardAi.class.getDeclaredMethod("scoreHand", Player2.class);
        score.setAccessible(true);
        PokerTable.instance.board.reset();
        assertEquals(75, score.invoke(ai, seat("Ah 9d", 1000, 1)));
        // Both flags are set before scoring 7c 2d; they come back false, so each call sets them
        // anew.
        ai.hasFourFlush = ai.hasFourStraightFlush = true;
        score.invoke(ai, seat("7c 2d", 1000, 1));
        assertFalse(ai.hasFourFlush || ai.hasFourStraightFlush);

        board("Kh 9h 5h 3h 7c");
        // Ah 4c and Qh 4c both make a flush with the four hearts on the board; the ace must score
        // higher, even though Card gives it value 1.
        int ace = ((Integer) score.invoke(ai, seat("Ah 4c", 1000, 1))).intValue();
        assertTrue(ace > ((Integer) score.invoke(ai, seat("Qh 4c", 1000, 1))).intValue());
    }

    /** Short all-ins cap the main pot and split the side pot by what each player has in it. */
    @Test
    public void shortAllInsMakeSidePots() {
        board("2h 7d 9s Jc 4h");
        Player2 x = seat("Qh Qd", 1000, 1), y = seat("Kh Kd", 50, 2), z = seat("Ah Ad", 80, 3);
        Pot pot = new Pot();
        // y and z bet all their chips (50 and 80); x bets 100 of 1000.
        pot.recordBet(x, 0, 100, true);
        pot.recordBet(y, 0, 50, true);
        pot.recordBet(z, 0, 80, true);
        assertEquals(230, pot.getTotal());
        assertTrue(y.allIn && z.allIn);
        pot.computeWinners();
        assertEquals(1, pot.countWinners());
        assertSame(z, pot.getLeader());
        // z wins the main pot (3 × 50 = 150) and the side pot with x (2 × 30 = 60): 210.
        assertEquals(210, pot.claimFor(z, true));
        assertSame(x, pot.getLeader());
        assertEquals(0, pot.claimFor(x, true)); // the 20 nobody matched comes back
        assertNull(pot.getLeader());
        assertEquals(210, z.chips);
        // x gets its 20 unmatched chips back: 1000 - 100 + 20 = 920.
        assertEquals(920, x.chips);
        assertEquals(0, y.chips);
        assertEquals(0, pot.getTotal());
    }

    /** Tied hands split the pot; the odd chip stays for the later winner. */
    @Test
    public void tiedHandsSplitThePot() {
        // Th and Tc both make the ace-high straight; 4c 5d does not.
        board("Ah Kd Qs Jc 9h");
        Player2 a = seat("Th 2d", 100, 1), b = seat("Tc 3d", 100, 2), c = seat("4c 5d", 100, 3);
        Pot pot = new Pot();
        pot.recordBet(a, 0, 5, true);
        pot.recordBet(b, 0, 5, false);
        pot.recordBet(c, 0, 5, false);
        pot.computeWinners();
        assertEquals(2, pot.countWinners());
        // The 15 chips split as 7 to the first claim and 8 to the second, so a and b end with 95 +
        // 95 + 15 = 205.
        assertEquals(7, pot.claimFor(pot.getLeader(), true));
        assertEquals(8, pot.claimFor(pot.getLeader(), true));
        assertNull(pot.getLeader());
        assertEquals(205, a.chips + b.chips);
    }

    /** The pot and its side pots are written into the saved game and read back. */
    @Test
    public void potIsSavedAndLoaded() {
        board("2h 7d 9s Jc 4h");
        Player2 x = seat("Qh Qd", 1000, 1), y = seat("Kh Kd", 50, 2), z = seat("Ah Ad", 80, 3);
        Pot pot = new Pot();
        pot.recordBet(x, 0, 100, true);
        pot.recordBet(y, 0, 50, true);
        pot.recordBet(z, 0, 80, true);
        byte[][] data = {new byte[8]};
        // serialize returns the offset after the pot's bytes, which the test reads from data[0];
        // deserialize must stop at the same offset.
        int end = pot.serialize(data, 0);
        Vector players = new Vector();
        players.addElement(x);
        players.addElement(y);
        players.addElement(z);
        Pot loaded = new Pot();
        assertEquals(end, loaded.deserialize(data[0], 0, players));
        assertEquals(230, loaded.getTotal());
        assertEquals(pot.getCurrentBet(), loaded.getCurrentBet());
        assertEquals(pot.highestBet(), loaded.highestBet());
        assertEquals(pot.getRaiseCount(), loaded.getRaiseCount());
        loaded.computeWinners();
        // The side pots come back too: z again claims 210.
        assertEquals(210, loaded.claimFor(z, true));
    }
}
