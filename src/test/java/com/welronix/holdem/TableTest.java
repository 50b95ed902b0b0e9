/*
 * Plays a running MIDlet through Game's helpers, pressing keys on the table canvas and checking
 * the human's action menu, the amount keypad, the Yes or No questions, the opponents' row, the
 * computer turns, saving and resuming, the animation thread and the New Game warning. Each test
 * starts with newGame and then waits with callUntil or myTurn until the table offers what it
 * needs. Private fields of the program are read through Phone.field. Game.start runs once for the
 * class, so all tests share one MIDlet and whatever state the previous test left in it.
 */
package com.welronix.holdem;

import static com.welronix.holdem.Game.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import phone.Phone;

public class TableTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        Game.start();
    }

    /** H4: Left soft opens the actions menu; choosing Call or Check acts for the human. */
    @Test
    public void actionsMenuActsForTheHuman() throws Exception {
        newGame();
        // The conditions here read -2 in the helper's action fields as an action not on offer, so
        // this waits until both a call or check and a bet or raise can be chosen.
        callUntil("a call or check", () -> HoldemCanvasHelper.callCheckAction != -2L && HoldemCanvasHelper.betRaiseAction != -2L);
        key(LEFT_SOFT);
        Sprite menu = HoldemCanvasHelper.actionsMenu;
        assertTrue(menu.visible);
        String[] items = (String[]) Phone.field(menu, "itemText");
        assertEquals("Fold", items[0]);
        assertTrue(items[1], items[1].startsWith("Call ($") || items[1].equals("Check"));
        assertTrue(items[2], items[2].equals("Bet") || items[2].equals("Raise"));
        assertEquals("All In", items[items.length - 1]);
        // The menu opens on item 1, Call or Check, which is why the single FIRE below makes the
        // call instead of folding; selectedItem is held as a Byte.
        assertEquals(Byte.valueOf((byte) 1), Phone.field(menu, "selectedItem"));

        // Read before the key: after the call or check the human's bet must equal it, and
        // canPlayerPlay turning false shows the turn has passed on.
        long required = controller.pot.getRequiredBet();
        key(FIRE);
        assertFalse(menu.visible);
        assertEquals(required, human().bet);
        assertFalse(controller.canPlayerPlay(human()));
    }

    /** H5: digits type an amount, the clear key deletes, the keys add, OK lifts it to the minimum. */
    @Test
    public void amountKeypadEnforcesTheMinimum() throws Exception {
        newGame();
        callUntil("a bet or raise", () -> HoldemCanvasHelper.betRaiseAction != -2L);
        long required = controller.pot.getRequiredBet();
        // The '2' shortcut opens amount entry, and digits append: 1 then 5 give 15, and CLEAR
        // drops the last digit, leaving 1.
        key('2');
        Sprite entry = HoldemCanvasHelper.amountEntry;
        assertTrue(entry.visible);
        key('1');
        key('5');
        assertEquals(15, entry.theAmount);
        key(CLEAR);
        assertEquals(1, entry.theAmount);
        // Worked: 1 plus 1 is 2, then RIGHT moves to the +5 key and 2 plus 5 is 7.
        key(FIRE); // +1 is selected first
        key(RIGHT);
        key(FIRE); // +5
        assertEquals(7, entry.theAmount);
        long min = ((Long) Phone.field(entry, "minAmount")).longValue();
        // Since 7 is below the minimum, the first LEFT_SOFT only lifts the amount to minAmount and
        // keeps the entry open; the second confirms the bet, which then raises the required bet.
        assertTrue(min > 7);
        key(LEFT_SOFT);
        assertTrue(entry.visible);
        assertEquals(min, entry.theAmount);
        key(LEFT_SOFT);
        assertFalse(entry.visible);
        assertFalse(controller.canPlayerPlay(human()));
        assertTrue(controller.pot.getRequiredBet() > required);
    }

    /** H6: All In and folding while a check is free ask Yes or No first. */
    @Test
    public void allInAndFreeFoldAskFirst() throws Exception {
        newGame();
        // A callCheckAction of 0 is a check that costs nothing, so the fold shortcut asks first;
        // RIGHT then FIRE picks No and leaves the human in the hand with the turn.
        callUntil("a free check", () -> HoldemCanvasHelper.callCheckAction == 0);
        key('0');
        assertTrue(HoldemCanvasHelper.foldMenu.visible);
        key(RIGHT);
        key(FIRE); // No
        assertFalse(HoldemCanvasHelper.foldMenu.visible);
        assertTrue(human().inTheGame);
        assertTrue(controller.canPlayerPlay(human()));

        callUntil("an all-in on offer", () -> HoldemCanvasHelper.allInAction != -2L);
        long pot = controller.pot.getAmount(), holdings = human().holdings;
        key('3');
        assertTrue(HoldemCanvasHelper.allInMenu.visible);
        key(FIRE); // Yes
        assertFalse(HoldemCanvasHelper.allInMenu.visible);
        assertTrue(human().allIn);
        // The pot must grow by exactly the chips that left the human's holdings: old pot plus old
        // holdings minus new holdings.
        assertEquals(pot + holdings - human().holdings, controller.pot.getAmount());
    }

    /** H7: shortcut keys 0 to 3 on the human's turn. */
    @Test
    public void shortcutKeys() throws Exception {
        newGame();
        // A callCheckAction above 0 is a call with a cost, so '1' below calls rather than checks
        // and '0' later folds without a question.
        callUntil("a call, a raise and an all-in on offer", () -> HoldemCanvasHelper.callCheckAction > 0
                && HoldemCanvasHelper.betRaiseAction != -2L && HoldemCanvasHelper.allInAction != -2L);
        key('2');
        assertTrue(HoldemCanvasHelper.amountEntry.visible);
        // RIGHT_SOFT closes the entry and the all-in question without acting, so the turn stays
        // with the human for the next shortcut.
        key(RIGHT_SOFT);
        assertFalse(HoldemCanvasHelper.amountEntry.visible);
        key('3');
        assertTrue(HoldemCanvasHelper.allInMenu.visible);
        key(RIGHT_SOFT);
        long required = controller.pot.getRequiredBet();
        key('1');
        assertEquals(required, human().bet);
        // The call hands the turn on, so this waits for a later turn with a call to make before
        // folding.
        callUntil("a call to make", () -> HoldemCanvasHelper.callCheckAction > 0);
        key('0');
        assertFalse(human().inTheGame);
    }

    /** H8: Left and Right scroll the opponents row; Fire shows every player's last action. */
    @Test
    public void opponentsRowScrollsAndShowsLastActions() throws Exception {
        newGame();
        myTurn();
        int left = ((Integer) Phone.field(HoldemCanvas.playerController, "leftPlayerIndexInGame")).intValue();
        // The loops over players start at 1, leaving index 0 to the human; the row scrolls left
        // only when its leftmost index is above 1, else right, and each wait lets the animation
        // end before the index is read.
        boolean toLeft = left > 1;
        key(toLeft ? LEFT : RIGHT);
        Phone.waitFor("the row to scroll", () -> !Sprite.isAnimating);
        assertEquals(toLeft ? left - 1 : left + 1, Phone.field(HoldemCanvas.playerController, "leftPlayerIndexInGame"));
        key(toLeft ? RIGHT : LEFT);
        Phone.waitFor("the row to scroll back", () -> !Sprite.isAnimating);
        assertEquals(left, Phone.field(HoldemCanvas.playerController, "leftPlayerIndexInGame"));

        // Taken before FIRE, so every opponent with a last action must show a display time at or
        // after it.
        long before = System.currentTimeMillis();
        key(FIRE);
        for (int i = 1; i < players().size(); i++) {
            Player p = (Player) players().elementAt(i);
            if (p.lastBet.length() > 0)
                assertTrue(p.name, p.lastBetDisplayTimestamp >= before);
        }
    }

    /** H9: the computer players act through the AI: before one of the human's turns, they have acted. */
    @Test
    public void computerPlayersAct() throws Exception {
        newGame();
        // Holds as soon as any opponent, at index 1 or beyond, has a non-empty last action.
        callUntil("a computer's action", () -> {
            for (int i = 1; i < players().size(); i++)
                if (((Player) players().elementAt(i)).lastBet.length() > 0)
                    return true;
            return false;
        });
    }

    /** H13 and H3: Right soft saves the game and goes to the menu; Continue resumes it as it was. */
    @Test
    public void rightSoftSavesAndContinueResumes() throws Exception {
        newGame();
        myTurn();
        long holdings = human().holdings;
        Card card = (Card) human().cards.elementAt(0);
        long pot = controller.pot.getAmount();
        key(RIGHT_SOFT);
        Phone.screen("Menu");
        assertEquals("Continue", ((List) Phone.current()).getString(0));
        // Opened without creating it, so this throws unless the save made the "Game" store; it
        // must hold exactly one record.
        RecordStore game = RecordStore.openRecordStore("Game", false);
        assertEquals(1, game.getNumRecords());
        game.closeRecordStore();

        Phone.select("Continue");
        Phone.waitFor("the table", () -> Phone.current() == Holdem.gameCanvas);
        assertEquals(holdings, human().holdings);
        // assertSame checks that the same Card object is back in the human's hand after Continue,
        // not just an equal card.
        assertSame(card, human().cards.elementAt(0));
        assertEquals(pot, controller.pot.getAmount());
        myTurn();
    }

    /** H13: the table hidden and shown again at once keeps a single animation running. */
    @Test
    public void hiddenAndShownAgainKeepsOneAnimation() throws Exception {
        newGame();
        myTurn();
        Holdem.gameCanvas.hideNotify();
        Holdem.gameCanvas.showNotify();
        // After the pause, exactly one thread may be running HoldemCanvasHelper.run; two would
        // mean showNotify started another loop beside the first.
        Thread.sleep(300);
        int loops = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().equals(HoldemCanvasHelper.class.getName()) && frame.getMethodName().equals("run"))
                    loops++;
        assertEquals(1, loops);
    }

    /** H11: with more than two players, the blind seats post their blinds and then owe nothing. */
    @Test
    public void blindSeatsOweNothingOncePosted() throws Exception {
        newGame();
        myTurn();
        assertTrue(players().size() > 2);
        // The loop includes the human at index 0; by the human's turn no seat may still owe a
        // blind.
        for (int i = 0; i < players().size(); i++) {
            Player p = (Player) players().elementAt(i);
            assertFalse(p.name, p.mustPaySmallBlind || p.mustPayLargeBlind);
        }
    }

    /** H2: New Game while a game is in progress first warns that it will be erased. */
    @Test
    public void newGameWarnsOfTheGameInProgress() throws Exception {
        newGame();
        myTurn();
        java.util.Vector inProgress = players();
        key(RIGHT_SOFT);
        Phone.screen("Menu");
        Phone.select("New Game");
        Phone.screen("Game");
        assertEquals("Note: Starting a new game will erase the current game in progress.",
                ((javax.microedition.lcdui.StringItem) ((javax.microedition.lcdui.Form) Phone.current()).get(0)).getText());
        Phone.command("OK");
        Phone.waitFor("the table", () -> Phone.current() == Holdem.gameCanvas);
        // The Vector of the old game is kept so that, after OK, players() must return a different
        // Vector, showing the game was replaced.
        assertNotSame(inProgress, players());
    }
}
