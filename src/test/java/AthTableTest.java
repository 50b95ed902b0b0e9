import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import phone.Phone;

public class AthTableTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        Ath.startToMainMenu();
        SettingsStore.gameSpeed = 3; // Fastest
    }

    /** Everyone back to the starting chips, as Set All Money does with an empty field. */
    @Before
    public void startingChips() {
        Vector players = PokerTable.loadComputerPlayers();
        players.addElement(PokerTable.loadHumanPlayer());
        for (int i = 0; i < players.size(); i++)
            ((Player2) players.elementAt(i)).chips = ((Player2) players.elementAt(i)).startingChips;
        PokerTable.savePlayers(players);
    }

    /** A3: Left soft opens the actions popup; choosing Call or Check acts for the human. */
    @Test
    public void actionsPopup() throws Exception {
        Ath.newGame();
        Ath.callUntil("a call or check", () -> PokerTable2.callAmount != -2 && PokerTable2.betAmount != -2);
        Ath.key(Ath.LEFT_SOFT);
        Vector items = Ath.overlayItems();
        assertEquals("1 Fold", items.elementAt(0));
        String call = (String) items.elementAt(1);
        assertTrue(call, call.startsWith("2 Call ($") || call.equals("2 Check"));
        String bet = (String) items.elementAt(2);
        assertTrue(bet, bet.equals("3 Bet") || bet.equals("3 Raise"));
        assertEquals("4 All In", items.lastElement());
        long required = Ath.table.pot.getCurrentBet();
        Ath.key('2');
        assertNull(Ath.overlay());
        assertEquals(required, Ath.human().roundBet);
        assertFalse(Ath.table.canAct(Ath.human()));
    }

    /** A5: the bet/raise widget: digits, delete, D-pad keys, OK lifted to the minimum, right soft cancels. */
    @Test
    public void betWidgetEnforcesTheMinimum() throws Exception {
        Ath.newGame();
        Ath.callUntil("a bet or raise", () -> PokerTable2.betAmount != -2);
        Widget entry = PokerTable2.amountEntry;
        Ath.key('3');
        assertTrue(entry.visible);
        Ath.key(Ath.RIGHT_SOFT);
        assertFalse(entry.visible);
        assertTrue(Ath.table.canAct(Ath.human()));

        long required = Ath.table.pot.getCurrentBet();
        Ath.key('3');
        Ath.key('1');
        Ath.key('5');
        assertEquals(15, entry.progress);
        Ath.key(Ath.CLEAR);
        assertEquals(1, entry.progress);
        Ath.key(Ath.FIRE); // +1 is under the cursor first
        Ath.key(Ath.RIGHT);
        Ath.key(Ath.FIRE); // +5
        assertEquals(7, entry.progress);
        long min = ((Long) Phone.field(entry, "minProgress")).longValue();
        assertTrue(min > 7);
        Ath.key(Ath.LEFT_SOFT);
        assertTrue(entry.visible);
        assertEquals(min, entry.progress);
        Ath.key(Ath.LEFT_SOFT);
        assertFalse(entry.visible);
        assertFalse(Ath.table.canAct(Ath.human()));
        assertTrue(Ath.table.pot.getCurrentBet() > required);
    }

    /** A4 and A6: shortcuts 1 to 4; All-in and folding while a check is free ask first. */
    @Test
    public void shortcutsAndConfirmations() throws Exception {
        Ath.newGame();
        Ath.callUntil("a free check", () -> PokerTable2.callAmount == 0);
        Ath.key('1');
        assertTrue(PokerTable2.foldMenu.visible);
        Ath.key(Ath.RIGHT);
        Ath.key(Ath.FIRE); // No
        assertFalse(PokerTable2.foldMenu.visible);
        assertTrue(Ath.human().canAct);
        Ath.key('2'); // check
        assertFalse(Ath.table.canAct(Ath.human()));

        Ath.callUntil("an all-in on offer", () -> PokerTable2.allInAmount != -2);
        long total = Ath.table.pot.getTotal(), chips = Ath.human().chips;
        Ath.key('4');
        assertTrue(PokerTable2.allInMenu.visible);
        Ath.key(Ath.FIRE); // Yes
        assertFalse(PokerTable2.allInMenu.visible);
        assertTrue(Ath.human().allIn);
        assertEquals(total + chips - Ath.human().chips, Ath.table.pot.getTotal());
    }

    /** A4: shortcut 1 folds when there is a bet to call. */
    @Test
    public void foldShortcut() throws Exception {
        Ath.newGame();
        Ath.callUntil("a call to make", () -> PokerTable2.callAmount > 0);
        Ath.key('1');
        assertFalse(Ath.human().canAct);
    }

    /** A7: Left and Right scroll the opponents carousel. */
    @Test
    public void carouselScrolls() throws Exception {
        Ath.newGame();
        Ath.myTurn();
        int offset = ((Integer) Phone.field(PokerTable2.root, "offset")).intValue();
        boolean toLeft = offset > 1;
        Ath.key(toLeft ? Ath.LEFT : Ath.RIGHT);
        Phone.waitFor("the scroll", () -> !Widget.scrolling);
        assertEquals(toLeft ? offset - 1 : offset + 1, Phone.field(PokerTable2.root, "offset"));
        Ath.key(toLeft ? Ath.RIGHT : Ath.LEFT);
        Phone.waitFor("the scroll back", () -> !Widget.scrolling);
        assertEquals(offset, Phone.field(PokerTable2.root, "offset"));
    }

    /** The blinds label shows the small and big blind as one range, and a seat that has posted its blind owes no other. */
    @Test
    public void blindsShowAsARangeAndPostedSeatsOweNothing() throws Exception {
        Ath.newGame();
        Ath.myTurn();
        assertEquals("$5-10", Phone.field(PokerTable2.blindsLabel, "text"));
        assertTrue(Ath.table.players.size() > 2);
        for (int i = 0; i < Ath.table.players.size(); i++) {
            Player2 p = (Player2) Ath.table.players.elementAt(i);
            assertFalse(p.name, p.mustPaySmallBlind || p.mustPayLargeBlind);
        }
    }

    /** A9: the computer players act through CardAi: before one of the human's turns, they have acted. */
    @Test
    public void computerPlayersAct() throws Exception {
        Ath.newGame();
        Ath.callUntil("a computer's action", () -> {
            for (int i = 1; i < Ath.table.players.size(); i++)
                if (((Player2) Ath.table.players.elementAt(i)).cachedDescription.length() > 0)
                    return true;
            return false;
        });
    }

    /** A9: the intelligence level decides, not the face: at level 10 a short stack holding aces goes all in. */
    @Test
    public void computerPlayersPlayTheirIntelligence() throws Exception {
        Player2 stored = Ath.onlyOpponent("Brain", 1000);
        stored.intelligence = 10; // face 0
        PokerTable.savePlayer(stored);
        try {
            Ath.newGame();
            Ath.myTurn();
            final Player2 bot = (Player2) Ath.table.players.elementAt(1);
            synchronized (PokerMidlet.gameCanvas.lock) {
                bot.cards.removeAllElements();
                AthRulesTest.add(bot, "Ah As");
                bot.chips = 50; // five big blinds: the highest pressure
            }
            Ath.callUntil("Brain's action", () -> bot.chips != 50);
            assertTrue(bot.allIn);
        } finally {
            PokerTable.deletePlayer(stored);
        }
    }

    /** A2 and A11: Right soft saves and exits; Play then offers Resume Game, which goes on where it was. */
    @Test
    public void saveAndExitThenResume() throws Exception {
        Ath.newGame();
        Ath.myTurn();
        long chips = Ath.human().chips;
        Object card = Ath.human().cards.elementAt(0);
        long pot = Ath.table.pot.getTotal();
        Ath.key(Ath.RIGHT_SOFT);
        Ath.waitScreen(5);
        Ath.select("Play");
        Ath.waitScreen(7);
        assertEquals(java.util.Arrays.asList(new String[] {"Resume Game", "New Game"}), Ath.rows());
        Ath.select("Resume Game");
        Ath.waitScreen(50);
        assertEquals(chips, Ath.human().chips);
        assertEquals(card, Ath.human().cards.elementAt(0));
        assertEquals(pot, Ath.table.pot.getTotal());
        Ath.myTurn();
    }

    /** A2: New Game over a saved game asks Overwrite Game first; No keeps the Play menu. */
    @Test
    public void newGameAsksToOverwrite() throws Exception {
        Ath.newGame();
        Ath.myTurn();
        Vector before = Ath.table.players;
        Ath.key(Ath.RIGHT_SOFT);
        Ath.waitScreen(5);
        Ath.select("Play");
        Ath.waitScreen(7);
        Ath.select("New Game");
        Ath.waitScreen(25);
        Ath.key(Ath.RIGHT_SOFT); // No
        Ath.waitScreen(7);
        Ath.select("New Game");
        Ath.waitScreen(25);
        Ath.key(Ath.LEFT_SOFT); // Yes
        Ath.waitScreen(50);
        assertNotSame(before, Ath.table.players);
    }

    /** Cards and chips keep to a clip away from the origin; a full chip grid ends in the overflow chip. */
    @Test
    public void drawingKeepsToTheClipAndShowsTheOverflowChip() {
        int[] cells = new int[30 * 10];
        for (int i = 0; i < cells.length; i++)
            cells[i] = 0xFF000000 | (0xFF0000 >> 8 * (i % 30 / 10)); // red, green, blue cells of 10x10
        Image sheet = Image.createRGBImage(cells, 30, 10, false);
        Image target = Image.createImage(40, 40);
        Graphics g = target.getGraphics();
        g.setClip(20, 20, 20, 20);
        Card.drawClippedImage(g, 22, 22, 10, 0, 10, 10, sheet);
        Widget.drawClipped(g, 22, 32, 20, 0, 10, 10, sheet);
        new PatternSprite(0, new int[] {0, 0, 0, 0, 10, 10, 10, 10, 1, 1}, false, sheet, new int[] {1})
                .paintAt(g, (byte) 0, 32, 32, new Player2(1, "Ace", 1, 5, 5));
        int[] pixel = new int[1];
        int[][] expected = {{25, 25, 0x00FF00}, {25, 35, 0x0000FF}, {35, 25, 0x00FF00}};
        for (int i = 0; i < expected.length; i++) {
            target.getRGB(pixel, 0, 1, expected[i][0], expected[i][1], 1, 1);
            assertEquals(expected[i][2], pixel[0] & 0xFFFFFF);
        }
    }

    /** A11: an interruption mid-hand saves the game, and coming back offers Resume. */
    @Test
    public void interruptionSavesAndOffersResume() throws Exception {
        Ath.newGame();
        Ath.myTurn();
        long chips = Ath.human().chips;
        PokerMidlet.gameCanvas.hideNotify(); // a call comes in
        assertEquals(7, PokerMidlet.instance.screenId);
        PokerMidlet.gameCanvas.showNotify(); // and ends: the phone shows the canvas again
        PokerMidlet.gameCanvas.repaint();
        Ath.waitScreen(7);
        Ath.select("Resume Game");
        Ath.waitScreen(50);
        assertEquals(chips, Ath.human().chips);
    }
}
