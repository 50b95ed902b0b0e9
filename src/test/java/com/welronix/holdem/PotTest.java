package com.welronix.holdem;

import static com.welronix.holdem.HandRankingTest.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** Side pots, split pots and the pot's part of the saved "Game" (H10, H3). */
public class PotTest {

    static Player seat(String hole, long money, int recordId) {
        Player p = hand(hole);
        p.holdings = money;
        p.inTheGame = true;
        p.recordId = recordId;
        return p;
    }

    /** A short all-in caps the main pot; the rest goes to a side pot among the bigger stacks. */
    @Test
    public void shortAllInMakesASidePot() {
        board("2h 7d 9s Jc 4h");
        Player a = seat("Ah Ad", 100, 1), b = seat("Kh Kd", 300, 2), c = seat("Qh Qd", 300, 3);
        Pot pot = new Pot();
        pot.bet(a, 0, 100, true);
        pot.bet(b, 0, 300, true);
        pot.bet(c, 0, 300, true);
        assertEquals(700, pot.getAmount());
        assertTrue(a.allIn && b.allIn && c.allIn);

        pot.computeWinners();
        assertSame(a, pot.nextWinner());
        assertEquals(300, pot.win(a, true));
        assertSame(b, pot.nextWinner());
        assertEquals(400, pot.win(b, true));
        assertEquals(0, pot.win(c, true));
        assertNull(pot.nextWinner());
        assertEquals(300, a.holdings);
        assertEquals(400, b.holdings);
        assertEquals(0, c.holdings);
    }

    /** A second short all-in splits the side pot by what each player has in that side pot. */
    @Test
    public void secondShortAllInSplitsTheSidePot() {
        board("2h 7d 9s Jc 4h");
        Player x = seat("Qh Qd", 1000, 1), y = seat("Kh Kd", 50, 2), z = seat("Ah Ad", 80, 3);
        Pot pot = new Pot();
        pot.bet(x, 0, 100, true);
        pot.bet(y, 0, 50, true);
        pot.bet(z, 0, 80, true);
        assertEquals(230, pot.getAmount());
        pot.computeWinners();
        assertEquals(210, pot.win(z, true));
        assertEquals(0, pot.win(y, true));
        assertEquals(0, pot.win(x, true));
        assertEquals(210, z.holdings);
        assertEquals(920, x.holdings); // the 20 nobody matched comes back
        assertEquals(0, pot.getAmount());
    }

    /** Tied hands split the pot; the odd chip stays for the later winner. */
    @Test
    public void tiedHandsSplitThePot() {
        board("Ah Kd Qs Jc 9h");
        Player a = seat("Th 2d", 100, 1), b = seat("Tc 3d", 100, 2), c = seat("4c 5d", 100, 3);
        Pot pot = new Pot();
        pot.bet(a, 0, 5, true);
        pot.bet(b, 0, 5, false);
        pot.bet(c, 0, 5, false);
        pot.computeWinners();
        assertEquals(7, pot.win(pot.nextWinner(), true));
        assertEquals(8, pot.win(pot.nextWinner(), true));
        assertNull(pot.nextWinner());
        assertEquals(95 + 95 + 15, a.holdings + b.holdings);
        assertEquals(1, Math.abs(a.holdings - b.holdings));
    }

    /** The pot with its side pot and winners is written and read back for a saved game. */
    @Test
    public void potIsSavedAndLoaded() {
        board("2h 7d 9s Jc 4h");
        Player a = seat("Ah Ad", 100, 1), b = seat("Kh Kd", 300, 2), c = seat("Qh Qd", 500, 3);
        Pot pot = new Pot();
        pot.bet(a, 0, 100, true);
        pot.bet(b, 0, 300, true);
        pot.bet(c, 0, 400, true);
        pot.computeWinners();
        byte[][] data = {new byte[16]};
        int end = pot.writeBytes(data, 0);

        Vector players = new Vector();
        players.addElement(a);
        players.addElement(b);
        players.addElement(c);
        Pot loaded = new Pot();
        assertEquals(end, loaded.readBytes(data[0], 0, players));
        assertEquals(pot.getAmount(), loaded.getAmount());
        assertEquals(pot.getMaxBet(), loaded.getMaxBet());
        assertEquals(pot.getRequiredBet(), loaded.getRequiredBet());
        assertSame(a, loaded.nextWinner());
        assertEquals(300, loaded.win(a, true));
        assertEquals(400, loaded.win(b, true));
        assertEquals(0, loaded.win(c, true));
        assertEquals(200, c.holdings); // the uncalled 100 comes back
    }
}
