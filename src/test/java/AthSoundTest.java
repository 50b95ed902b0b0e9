import static org.junit.Assert.*;

import org.junit.Test;

import phone.Phone;

public class AthSoundTest {

    private static String requested() throws Exception {
        byte id = ((Byte) Phone.field(PokerMidlet.gameCanvas, "pendingSound")).byteValue();
        return id < 0 ? null : PokerMidlet.gameCanvas.soundNames[id];
    }

    /** Each table event asks for its own sound: the human's turn, a fold. */
    @Test
    public void eachEventAsksForItsOwnSound() throws Exception {
        Phone.start("ATHNoLimit", 240, 320);
        Ath.waitScreen(23);
        Ath.key(Ath.LEFT_SOFT); // Enable Sounds? Yes
        Ath.waitScreen(5);
        assertTrue(SettingsStore.soundOn);
        PokerMidlet.gameCanvas.stopSound(); // requests now wait where they can be read
        Ath.newGame();
        Ath.myTurn();
        assertEquals("playersturn", requested());
        Ath.key('1');
        if (PokerTable2.foldMenu.visible)
            Ath.key(Ath.FIRE);
        assertFalse(Ath.human().canAct);
        assertEquals("fold", requested());
    }
}
