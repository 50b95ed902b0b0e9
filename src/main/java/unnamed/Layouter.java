/*
 * Runs the Nokia full-screen canvas for a hold'em table. Mode 3 builds the whole table UI and
 * loads sounds, mode 2 only paints a splash image. A background thread runs a 50 ms tick that
 * calls updateGame, and key events call handleKey, both while holding the canvas monitor.
 * handleKey sends the pending key to the topmost visible dialog, a digit shortcut or carousel
 * scrolling. Dialogs report back through handleChoice, which calls tryAction, applyBet and the
 * dialog openers to drive GameState. Most state is static and shared by the render thread, the key
 * callbacks and paint.
 */
package unnamed;

import com.welronix.holdem.Holdem;
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Layouter extends FullCanvas implements Runnable {
    private static final Command secondaryCommand = new Command("", 2, 1);
    private static final Command primaryCommand = new Command("", 1, 2);
    /**
     * Shared Yes/No labels for the all-in and fold confirmation dialogs; each dialog pairs them
     * with the values {amount, 0}.
     */
    private static final String[] choices = { "Yes", "No" };
    /**
     * Off-screen image, created only when the device does not double-buffer; paint draws into it
     * and then copies it to the screen.
     */
    public static Image backBuffer;
    private static byte buttonCount = 0;
    /**
     * Every drawable element in draw order; the constructor registers 20 of the 40 slots, and a
     * 41st addButton would overflow the array.
     */
    private static UiElement[] buttons = new UiElement[40];
    private static Thread thread;
    /**
     * Checked by the tick loop; hideNotify clears it so the loop ends after its current timed
     * wait.
     */
    private static volatile boolean running = true;
    private static long lastFrameTime;
    /**
     * Key waiting to be processed: 0 means none, -101 means a digit key whose value is in
     * pendingDigit, -6 and -7 are raw key codes, and anything else is a MIDP game action.
     */
    private static int pendingKey = 0;
    private static int pendingDigit = -1;
    /**
     * 2 paints the splash screen, 3 runs the game table; other values build nothing.
     */
    private byte mode;
    public static UiElement betControl;
    private static UiElement messageLabel;
    private static UiElement raiseDialog;
    private static UiElement allInDialog;
    private static UiElement amountDialog;
    private static UiElement dealDialog;
    private static UiElement foldDialog;
    private static UiElement menuDialog;
    /**
     * True once a winner is announced; while set, input goes only to menuDialog.
     */
    private static boolean handOver;
    /**
     * Winner handed over by setWinEvent and consumed on the next updateGame tick.
     */
    private static Seat winEvent;
    private static GameState game;
    /**
     * Auto-repeat throttle: after a carousel scroll it is set to 6, so a held arrow scrolls again
     * only after six 50 ms ticks, about 300 ms.
     */
    private static int waitTicks = 0;
    private static int cursor = 1;
    /**
     * When set, handleKey's finally block also clears pendingKey, so the key cannot reach the
     * dialog that was just opened.
     */
    private static boolean dirty = false;
    private static UiElement callButton;
    private static UiElement bettingPanel;
    private static UiElement checkButton;
    private static UiElement continueButton;
    /**
     * Tone data built into the class, used for sound type 8 rather than a loaded resource.
     */
    private static final byte[] soundBytes = {
        2, 74, 58, 64, 4, 0, 27, 28, -125, 77, 
        33, 67, 81, 53, 19, 80, 52, -46, 20, 56, 
        -46, 20, 73, 48, 0, 0
    };
    private static Object foldSound;
    private static Object shuffleSound;
    private static Object raiseSound;
    private static Object turnSound;
    private static Object defaultSound;
    /**
     * True while paint is in its reduced mode, which redraws only the top 20-pixel strip during a
     * carousel scroll.
     */
    private static boolean barShown = false;
    /**
     * Digit-key shortcut amounts filled by startTurn; -2 is the "no shortcut" sentinel, which
     * tryAction ignores.
     */
    private static long oneBet = -2L;
    private static long zeroBet = -2L;
    private static long twoBet = -2L;
    private static long threeBet = -2L;
    /**
     * Whether the last handleKey or seat update changed anything visible; it decides whether a
     * repaint is requested.
     */
    private static boolean changed = false;

    public Layouter(byte mode) {
        super();
        this.mode = mode;
        // Only the game mode builds UI; in the splash mode every static element stays null.
        if (mode == 3) {
            if (!this.isDoubleBuffered()) {
                backBuffer = Image.createImage(this.getWidth(), this.getHeight());
            }

            game = GameState.instance;
            
            // One sprite sheet is shared by the buttons, the chip sprite, the carousel arrows and
            // the amount dialog.
            Image buttonArt = GameState.loadImage("/images/buttons.png");
            
            // Action buttons
            checkButton = new UiElement(0, 0, new short[]{60, 50, 55, 0, 36, 15}, buttonArt, null);
            addButton(checkButton);
            callButton = new UiElement(0, 0, new short[]{0, 50, 55, 90, 36, 15}, buttonArt, null);
            addButton(callButton);
            bettingPanel = new UiElement(0, 0, new short[]{0, 50, 55, 135, 36, 15}, buttonArt, null);
            bettingPanel.visible = false;
            addButton(bettingPanel);
            continueButton = new UiElement(0, 1, new short[]{0, 50, 55, 120, 36, 15}, buttonArt, null);
            continueButton.visible = false;
            addButton(continueButton);
            
            // Pot and bet labels
            Font labelFont = Font.getFont(Font.FACE_PROPORTIONAL, 1, Font.SIZE_SMALL);
            UiElement potLabel = new UiElement(3, 0, new short[]{19, 98, 0}, null, labelFont);
            potLabel.setText("Pot", -1);
            potLabel.colors = new int[]{0};
            addButton(potLabel);
            UiElement betLabel = new UiElement(3, 0, new short[]{107, 98, 0}, null, labelFont);
            betLabel.setText("Bet", -1);
            betLabel.colors = new int[]{0};
            addButton(betLabel);
            
            // Carousel pages
            Font slotFont = Font.getFont(Font.FACE_PROPORTIONAL, 0, Font.SIZE_SMALL);
            UiElement currencyText = new UiElement(10, 0, new short[]{16, 17}, null, slotFont);
            UiElement chipSprite = new UiElement(5, 0, new short[]{0, 8, 110, 61, 10, 6}, buttonArt, null);

            // Builds three carousel pages of five elements each. Pages 2 and 3 use copyAt results
            // for the chip and text rather than the first page's instances. The canvas is passed
            // in as the carousel's owner.
            betControl = UiElement.createCarousel(
                new UiElement[][]{
                    {new UiElement(1, 0, new short[]{7, 0, 9, 0, 0, 0, 11, 110, 8, 10}, buttonArt, null), new UiElement(1, 1, new short[]{5, 1, 11, 0, 1, 0}, null, null), chipSprite, currencyText, new UiElement(4, 0, new short[]{0, 300}, null, slotFont)},
                    {new UiElement(1, 0, new short[]{7, 0, 9, 0, 0, 0, 11, 110, 8, 10}, buttonArt, null), new UiElement(1, 1, new short[]{5, 1, 11, 0, 1, 0}, null, null), chipSprite.copyAt(0, 8), currencyText.copyAt(16, 17), new UiElement(4, 0, new short[]{0, 300}, null, slotFont)},
                    {new UiElement(1, 0, new short[]{7, 0, 9, 0, 0, 0, 11, 110, 8, 10}, buttonArt, null), new UiElement(1, 1, new short[]{5, 1, 11, 0, 1, 0}, null, null), chipSprite.copyAt(0, 8), currencyText.copyAt(16, 17), new UiElement(4, 0, new short[]{0, 300}, null, slotFont)}
                },
                5,
                0,
                0,
                32,
                this);
            betControl.group = 1;
            UiElement.leftArrow = new UiElement(0, 1, new short[]{0, 0, 30, 110, 4, 7}, buttonArt, null);
            UiElement.rightArrow = new UiElement(0, 1, new short[]{92, 0, 44, 110, 4, 7}, buttonArt, null);
            
            addButton(betControl);
            
            // Message/result label
            messageLabel = new UiElement(3, 0, new short[]{48, 26, 0}, null, Font.getFont(Font.FACE_MONOSPACE, 0, Font.SIZE_SMALL));
            addButton(messageLabel);
            
            // Table image
            UiElement tableImage = new UiElement(1, 0, new short[]{6, 29, 11, 0, 1, 0}, null, null);
            tableImage.table = game.table;
            addButton(tableImage);
            
            // Pot/bet info labels
            Font potFont = Font.getFont(Font.FACE_PROPORTIONAL, 0, Font.SIZE_SMALL);
            UiElement potLabel2 = new UiElement(2, 0, new short[]{80, 35, 0}, null, potFont);
            potLabel2.controller = game.controller;
            potLabel2.prefix = "P:";
            addButton(potLabel2);
            UiElement potAmount = new UiElement(2, 0, new short[]{108, 109, 1}, null, potFont);
            Font betInfoFont = Font.getFont(Font.FACE_PROPORTIONAL, 0, Font.SIZE_SMALL);
            UiElement betAmount = new UiElement(2, 0, new short[]{80, 46, 0}, null, betInfoFont);
            betAmount.prefix = "C:";
            // The info row is published through UiElement.infoElements and also registered here so
            // the full-screen paint draws it.
            UiElement[] infoRow = {new UiElement(1, 1, new short[]{37, 49, 12, 0, 1, 0}, null, null), potAmount, betAmount, chipSprite.copyAt(88, 98)};
            UiElement.infoElements = infoRow;
            addButton(infoRow[0]);
            addButton(infoRow[1]);
            addButton(infoRow[2]);
            addButton(infoRow[3]);
            
            // Dialogs
            Font dialogFont = Font.getFont(Font.FACE_MONOSPACE, 1, Font.SIZE_MEDIUM);
            raiseDialog = UiElement.createMenu(
                1, 32, 
                new short[]{0, 51, 1, 6, 0, 3, 11, 0, 11, 3, -3}, 
                (Image)null, slotFont, (Font)null, 
                new int[]{0, 0, 0, 0xffffff, 0, 0x9696ff, 0}, 
                (String[])null, (short[][])null, (short[])null, 
                (long[])null, (String[])null);
            addButton(raiseDialog);
            
            allInDialog = UiElement.createMenu(
                1, 22, 
                new short[]{3, 5, 1, 6, 0, 90, 54, 8, 15, 17, 29}, 
                null, dialogFont, Font.getFont(Font.FACE_MONOSPACE, 1, Font.SIZE_MEDIUM), 
                new int[]{0xd4d4d4, 0, 0, 0xffffff, 0, 0x9696ff, 0}, 
                new String[]{"Sure you want", "to go all-in?"}, 
                new short[][]{{18, 37, 25, 16, 21, 48}, {55, 37, 25, 16, 61, 48}}, 
                null, null, 
                choices);
            addButton(allInDialog);
            
            dealDialog = UiElement.createMenu(
                1, 32, 
                new short[]{0, 51, 1, 6, 0, 3, 11, 0, 11, 3, -3}, 
                (Image)null, slotFont, (Font)null, 
                new int[]{0, 0, 0, 0xffffff, 0, 0x9696ff, 0}, 
                (String[])null, (short[][])null, (short[])null, 
                new long[]{1L, 0L}, 
                new String[]{"Deal'em", "Continue"});
            addButton(dealDialog);
            
            foldDialog = UiElement.createMenu(
                1, 22, 
                new short[]{3, 5, 1, 6, 0, 90, 54, 8, 15, 11, 29}, 
                (Image)null, dialogFont, Font.getFont(Font.FACE_MONOSPACE, 1, Font.SIZE_MEDIUM), 
                new int[]{0xd4d4d4, 0, 0, 0xffffff, 0, 0x9696ff, 0}, 
                new String[]{"Can still check, ", "want to fold?"}, 
                new short[][]{{18, 37, 25, 16, 21, 48}, {55, 37, 25, 16, 61, 48}}, 
                null, null, 
                choices);
            addButton(foldDialog);
            
            Font amountFont = Font.getFont(Font.FACE_MONOSPACE, 0, Font.SIZE_SMALL);
            // Amount picker with eight cells laid out in rows of 1, 3, 3 and 1 (1+3+3+1 = 8), each
            // cell matched to one of the eight values below.
            amountDialog = UiElement.createMenu(
                1, 73, 
                new short[]{20, 1, 1, 6, 0, 0, 0, 55, 63, 70, 11}, 
                buttonArt, amountFont, (Font)null, (int[])null, (String[])null, 
                new short[][]{
                    {22, 15, 0, 63, 51, 11}, 
                    {22, 26, 0, 74, 17, 11}, 
                    {39, 26, 17, 74, 17, 11}, 
                    {56, 26, 34, 74, 17, 11}, 
                    {22, 38, 0, 86, 17, 11}, 
                    {39, 38, 17, 86, 17, 11}, 
                    {56, 38, 34, 86, 17, 11}, 
                    {22, 50, 0, 98, 51, 11}
                }, 
                new short[]{1, 3, 3, 1}, 
                new long[]{-2L, 1L, 5L, 10L, 25L, 100L, 500L, -1L}, 
                null);
            // Turns off wrap-around for the amount picker's selection.
            amountDialog.wrapEnabled = false;
            addButton(amountDialog);
            
            menuDialog = UiElement.createMenu(
                1, 32, 
                new short[]{0, 51, 1, 6, 0, 3, 11, 0, 11, 3, -3}, 
                (Image)null, slotFont, (Font)null, 
                new int[]{0, 0, 0, 0xffffff, 0, 0x9696ff, 0}, 
                (String[])null, (short[][])null, (short[])null, 
                new long[]{1L, 0L}, 
                new String[]{"Statistics", "Restart"});
            addButton(menuDialog);
            
            // Card sheet
            CardSheet.cardImage = GameState.loadImage("/images/cards.png");
            CardSheet.cardFrames = new short[][]{{4, 0, 7, 0, 14, 11, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 11, 7}};
            
            // Audio
            InputStream in = null;
            // Each sound is read as at most the first 512 bytes in a single read. Any failure
            // stops the remaining loads, so later Sound fields stay null and playSound's catch
            // handles them.
            try {
                in = this.getClass().getResourceAsStream("/sounds/shuffling.ota");
                byte[] data = new byte[512];
                in.read(data, 0, data.length);
                shuffleSound = new Sound(data, 1);
                in.close();
                in = null;
                in = this.getClass().getResourceAsStream("/sounds/raise.ota");
                data = new byte[512];
                in.read(data, 0, data.length);
                raiseSound = new Sound(data, 1);
                in.close();
                in = this.getClass().getResourceAsStream("/sounds/fold.ota");
                data = new byte[512];
                in.read(data, 0, data.length);
                foldSound = new Sound(data, 1);
                in.close();
                in = this.getClass().getResourceAsStream("/sounds/playersturn.ota");
                data = new byte[512];
                in.read(data, 0, data.length);
                turnSound = new Sound(data, 1);
                defaultSound = new Sound(soundBytes, 1);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    /**
     * Resets the game and returns the UI to a neutral state. It returns false, with no UI change,
     * if GameState.resetGame fails. A fresh game also clears the message, the hand-over state,
     * pending win events and the digit shortcuts. A non-fresh call keeps those so an announced
     * result survives.
     */
    public final boolean newGame(boolean fresh) {
        // Asks for garbage collection before the reset allocates a new game.
        Runtime.getRuntime().gc();
        if (!game.resetGame(fresh)) {
            return false;
        }
        waitTicks = 0;
        amountDialog.hide();
        raiseDialog.hide();
        allInDialog.hide();
        foldDialog.hide();
        // Shows the betting panel only if the hand is already over; otherwise the call button
        // appears when the current seat can act.
        this.setBettingEnabled(handOver);
        pendingKey = 0;
        dirty = false;
        if (fresh) {
            messageLabel.setText("", 2 * GameState.instance.ticksPerSecond);
            continueButton.visible = false;
            dealDialog.hide();
            menuDialog.hide();
            winEvent = null;
            handOver = false;
            threeBet = twoBet = zeroBet = oneBet = -2L;
        }

        return true;
    }

    /**
     * In game mode it draws every registered element in two layer passes, layer 0 and then layer
     * 1, over a solid background. The first frame of a carousel scroll is a full redraw; later
     * scroll frames redraw only the top 20 pixels. The body runs under the canvas monitor so it
     * never sees state half-changed by the tick thread.
     */
    public void paint(Graphics g) {
        try {
            if (mode == 2) {
                Image sImg = GameState.loadImage("/images/splash.png");
                g.drawImage(sImg, 0, 0, 20);
            } else {
                // sg keeps the real screen Graphics while g is redirected into the back buffer,
                // clipped to the same area the system asked to repaint.
                Graphics sg = null;
                if (backBuffer != null) {
                    sg = g;
                    Graphics bg = backBuffer.getGraphics();
                    bg.setClip(sg.getClipX(), sg.getClipY(), sg.getClipWidth(), sg.getClipHeight());
                    g = bg;
                }
                synchronized(this) {
                    if (!barShown || !betControl.scrolling) {
                        int oldColor = g.getColor();
                        g.setColor(5283163);
                        g.fillRect(0, 0, this.getWidth(), this.getHeight());
                        g.setColor(oldColor);
                        for(byte layer = 0; layer < 2; ++layer) {
                            // Uses <= so the empty slot after the last element is also visited;
                            // the null check skips it.
                            for(int i = 0; i <= buttonCount; ++i) {
                                UiElement element = buttons[i];
                                if (element != null) {
                                    element.draw(g, layer);
                                }
                            }
                        }
                        // Records whether a scroll is running, so the next paint takes the cheap
                        // top-strip path only after one full frame has been drawn.
                        if (betControl.scrolling) {
                            barShown = true;
                        } else {
                            barShown = false;
                        }
                    } else {
                        // While the carousel scrolls, only the top bar is redrawn
                        g.clipRect(0, 0, g.getClipWidth(), 20);
                        int oldColor = g.getColor();
                        g.setColor(5283163);
                        g.fillRect(0, 0, this.getWidth(), 20);
                        g.setColor(oldColor);
                        // Only the carousel items, the message label and the carousel's layer 1
                        // are redrawn here; the rest of the screen keeps the previous frame.
                        Vector items = UiElement.items;

                        byte index;
                        for(index = 0; index < items.size(); ++index) {
                            UiElement element = (UiElement)items.elementAt(index);
                            element.draw(g, (byte)0);
                        }

                        messageLabel.draw(g, (byte)0);

                        for(index = 0; index < items.size(); ++index) {
                            UiElement element = (UiElement)items.elementAt(index);
                            element.draw(g, (byte)1);
                        }

                        betControl.draw(g, (byte)1);
                    }
                }

                if (backBuffer != null) {
                    // Anchor 20 is TOP|LEFT, so the buffer is copied to the screen origin.
                    sg.drawImage(backBuffer, 0, 0, 20);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Null elements are ignored and do not use up a slot.
     */
    public void addButton(UiElement button) {
        if (button != null) {
            buttons[buttonCount++] = button;
        }

    }

    public void onPause() {
    }

    /**
     * Starts the tick thread when the canvas becomes visible, unless one is already running. It
     * clears barShown so the first frame is a full redraw.
     */
    public void showNotify() {
        if (mode == 3) {
            synchronized(this) {
                barShown = false;
                if (thread == null) {
                    running = true;
                    thread = new Thread(this);
                    thread.start();
                }

            }
        }
    }

    /**
     * Stops the tick loop and drops the thread reference so showNotify will start a new thread.
     */
    public void hideNotify() {
        if (mode == 3) {
            synchronized(this) {
                if (thread != null) {
                    running = false;
                    thread = null;
                }

            }
        }
    }

    /**
     * Turns a key press into pendingKey and handles it at once under the monitor. The repaint is
     * requested outside the lock so the paint does not wait on it. Raw codes 48 to 57 are the
     * number keys 0 to 9 and become -101 plus a digit. The codes -6, -7 and -999 are kept as they
     * are, and all other keys are mapped to MIDP game actions.
     */
    public void keyPressed(int keyCode) {
        if (mode == 3) {
            boolean needsRepaint = false;
            synchronized(this) {
                if (keyCode != -6 && keyCode != -7 && keyCode != -999) {
                    if (keyCode >= 48 && keyCode <= 57) {
                        pendingKey = -101;
                        pendingDigit = keyCode - 48;
                    } else {
                        pendingKey = this.getGameAction(keyCode);
                    }
                } else {
                    pendingKey = keyCode;
                }

                if (pendingKey != 0) {
                    this.handleKey();
                    needsRepaint = changed;
                }
            }

            if (needsRepaint) {
                this.repaint();
            }
        }

    }

    /**
     * Releasing any key ends auto-repeat: the held key is dropped, the scroll throttle resets, and
     * the dialogs' hold counters and repeat delays go back to zero.
     */
    public void keyReleased(int keyCode) {
        if (mode == 3) {
            synchronized(this) {
                pendingKey = 0;
                waitTicks = 0;
                raiseDialog.holdCount = raiseDialog.repeatDelay = 0;
                allInDialog.holdCount = allInDialog.repeatDelay = 0;
                amountDialog.holdCount = amountDialog.repeatDelay = 0;
            }
        }
    }

    /**
     * Targets one tick every 50 ms. If a tick runs long, the next one starts immediately because
     * the computed delay is not positive. wait releases the monitor, so key handlers and paint can
     * run between ticks.
     */
    public void run() {
        try {
            while(running && thread == Thread.currentThread()) {
                long now = System.currentTimeMillis();
                if (lastFrameTime == 0L || now - lastFrameTime >= 50L) {
                    lastFrameTime = now;
                    boolean needsRepaint;
                    synchronized(this) {
                        needsRepaint = this.updateGame();
                    }

                    if (needsRepaint) {
                        this.repaint();
                    }
                }

                long delay = 50L - (System.currentTimeMillis() - lastFrameTime);
                if (running && delay > 0L) {
                    synchronized(this) {
                        try {
                            this.wait(delay);
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Per-tick step that returns whether a repaint is needed. If handleKey consumed the tick, it
     * only advances a running carousel scroll. Otherwise it announces a pending winner, or asks
     * GameState.advanceTurn to move play on. Outside phases 6 and 7, advanceTurn waits until the
     * message label's handleKey returns false and no scroll is running. In those two phases it
     * runs every tick, and a running scroll is advanced as well.
     */
    public final boolean updateGame() {
        if (this.handleKey()) {
            if (betControl.scrolling) return betControl.handleKey(0, 0, 0, 0) || changed;
            return changed;
        } else {
            // The winner is announced once: menuDialog opens with default index 1, input switches
            // to the hand-over menu, and winEvent is cleared.
            if (winEvent != null) {
                this.setBettingEnabled(true);
                messageLabel.setText(GameState.format("&1 wins it all!!!", winEvent.name, null), -1);
                menuDialog.setOptions(null, null, 1);
                handOver = true;
                // The extra sound plays only for a winner whose type is 1.
                if (winEvent.type == 1) {
                    this.playSound((byte)8);
                }

                winEvent = null;
                return true;
            } else if (game.phase != 6 && game.phase != 7) {
                if (!messageLabel.handleKey(0, 0, 0, 0) && !betControl.scrolling) {
                    return game.advanceTurn() || changed;
                }

                if (betControl.scrolling) return betControl.handleKey(0, 0, 0, 0) || changed;
                return changed;
            } else {
                if (betControl.scrolling) {
                    changed = betControl.handleKey(0, 0, 0, 0) || changed;
                }

                return game.advanceTurn() || changed;
            }
        }
    }

    /**
     * Handles pendingKey for one tick and returns true when input consumed the tick, so updateGame
     * will not advance play. It first lets seats from index 1 upward update, stopping at the first
     * one that reports a change. Then the fire keys, the -7 key, open dialogs (routed in a fixed
     * order), digit shortcuts and the left and right scroll each get their turn.
     */
    private boolean handleKey() {
        changed = false;

        try {
            int seat;
            for(seat = 1; !changed && seat < game.seats.size(); ++seat) {
                Seat s = (Seat)game.seats.elementAt(seat);
                changed = s.update();
            }

            // Key -6 or FIRE first dismisses the continue button by starting the next hand. With
            // no dialog open, no hand over and the seat able to act, it opens the raise choices
            // instead. If the seat cannot act, it marks the game for a refresh.
            if (pendingKey == -6 || pendingKey == 8) {
                if (continueButton.visible) {
                    game.nextHand();
                    continueButton.visible = false;
                    messageLabel.setText("", 0);
                    this.setBettingEnabled(false);
                    return false;
                }

                if (!raiseDialog.visible && !allInDialog.visible && !dealDialog.visible && !foldDialog.visible && !handOver && !amountDialog.visible) {
                    if (game.canAct(game.currentSeat)) {
                        this.dealHand();
                        changed = true;
                        return true;
                    }
                    game.needsRefresh = true;
                }
            } else if (pendingKey == -7) {
                if (!raiseDialog.visible && !amountDialog.visible && !allInDialog.visible && !foldDialog.visible) {
                    game.leaveTable();
                    return true;
                }

                raiseDialog.hide();
                allInDialog.hide();
                foldDialog.hide();
                amountDialog.hide();
                this.setBettingEnabled(false);
                this.startTurn();
                changed = true;
                return true;
            }

            // Only one dialog gets the key: the hand-over menu first, then raise, amount, all-in,
            // fold and deal.
            if (handOver) {
                changed = menuDialog.handleKey(pendingKey, 0, 0, pendingDigit) || changed;
                return true;
            }

            if (raiseDialog.visible) {
                changed = raiseDialog.handleKey(pendingKey, 0, 0, pendingDigit) || changed;
                return true;
            }

            if (amountDialog.visible) {
                changed = amountDialog.handleKey(pendingKey, 0, 0, pendingDigit) || changed;
                return true;
            }

            if (allInDialog.visible) {
                changed = allInDialog.handleKey(pendingKey, 0, 0, pendingDigit) || changed;
                return true;
            }

            if (foldDialog.visible) {
                changed = foldDialog.handleKey(pendingKey, 0, 0, pendingDigit) || changed;
                return true;
            }

            if (dealDialog.visible) {
                changed = dealDialog.handleKey(pendingKey, 0, 0, pendingDigit) || changed;
                return true;
            }

            long kv;
            // Digit shortcuts: 0 to 3 pick the amounts that startTurn stored, and 3 falls back to
            // oneBet when no threeBet exists. 4 and 6 become LEFT and RIGHT. Any other digit gives
            // the -2 sentinel, which tryAction rejects.
            if (pendingKey == -101) {
                if (pendingDigit == 0) {
                    kv = zeroBet;
                } else if (pendingDigit == 1) {
                    kv = oneBet;
                } else if (pendingDigit == 2) {
                    kv = twoBet;
                } else if (pendingDigit == 3) {
                    kv = threeBet != -2L ? threeBet : oneBet;
                } else if (pendingDigit == 4) {
                    // Rewriting pendingKey to LEFT means the finally block will not clear it, so a
                    // held 4 repeats like a held arrow until release.
                    pendingKey = 2;
                    kv = 2L;
                } else if (pendingDigit == 6) {
                    pendingKey = 5;
                    kv = 5L;
                } else {
                    kv = -2L;
                }

                if (this.tryAction(kv)) {
                    changed = true;
                    return true;
                }
            }

            // While throttled, a held key uses up the tick without acting.
            if (waitTicks > 0) {
                --waitTicks;
                return true;
            }

            // Game action 2 is LEFT. Seat message times are stamped before the carousel moves.
            if (pendingKey == 2) {
                this.stampMessages();
                if (betControl.scroll(true)) {
                    waitTicks = 6;
                }

                changed = true;
                return true;
            }

            // Game action 5 is RIGHT; it does the same as LEFT in the other direction.
            if (pendingKey == 5) {
                this.stampMessages();
                if (betControl.scroll(false)) {
                    waitTicks = 6;
                }

                changed = true;
                return true;
            }

            // A visible continue button or deal dialog holds play outside phases 6 and 7 until the
            // player reacts.
            if ((continueButton.visible || dealDialog.visible) && game.phase != 6 && game.phase != 7) {
                return true;
            }
            return false;
        } finally {
            // One-shot keys are dropped after one pass. Arrow keys stay pending so they repeat
            // every tick until keyReleased, unless a dialog was just opened and set dirty.
            if (pendingKey == -6 || pendingKey == -7 || pendingKey == -101 || dirty) {
                pendingKey = 0;
                dirty = false;
            }

        }
    }

    /**
     * Shows the call button and "Your Turn" and rebuilds the digit shortcuts from the current
     * seat's choices. Each amount's action class picks a slot: -1 goes to zeroBet, 0 or 2 to
     * oneBet, 1 or 3 to twoBet, 4 to threeBet. A later amount of the same class overwrites an
     * earlier one. Classes not listed leave the slots at -2.
     */
    public final void startTurn() {
        callButton.visible = true;
        messageLabel.setText("Your Turn", -1);
        threeBet = twoBet = zeroBet = oneBet = -2L;
        long[] amounts = game.getChoices(game.currentSeat);

        for(int i = 0; i < amounts.length; ++i) {
            long amount = amounts[i];
            switch (game.actionFor(game.currentSeat, amount)) {
                case -1:
                    zeroBet = amount;
                    break;
                case 0:
                case 2:
                    oneBet = amount;
                    break;
                case 1:
                case 3:
                    twoBet = amount;
                    break;
                case 4:
                    threeBet = amount;
            }
        }

    }

    public final void setWinEvent(Seat winner) {
        winEvent = winner;
    }

    /**
     * Opens the raise choices for the current seat. The default selection is index 1 when there
     * are at least two amounts, and 0 otherwise. Any open all-in or fold confirmation is closed
     * first.
     */
    public final void dealHand() {
        long[] amounts = game.getChoices(game.currentSeat);
        String[] labels = game.makeLabels(amounts);
        raiseDialog.setOptions(amounts, labels, amounts.length > 1 ? 1 : 0);
        dirty = true;
        if (allInDialog.visible || foldDialog.visible) {
            allInDialog.hide();
            foldDialog.hide();
        }

        this.setBettingEnabled(true);
    }

    public void onResume() {
    }

    /**
     * Callback for a value picked in a dialog, found by comparing sender with each dialog. It
     * returns false only after the menu value 1 switches to screen 17; the caller can then stop
     * using this canvas.
     */
    public final boolean handleChoice(UiElement sender, long choice) {
        if (sender == raiseDialog) {
            this.tryAction(choice);
        } else if (sender == allInDialog) {
            // The all-in dialog holds {amount, 0}: a positive value confirms the bet, and 0 (No)
            // closes the panel.
            if (choice > 0L) {
                this.applyBet(choice, true);
            } else {
                this.setBettingEnabled(false);
            }
        } else if (sender == foldDialog) {
            // The fold dialog holds {amount, 0}, where the fold amount tryAction passes is
            // negative. So only a negative value applies it, and 0 backs out.
            if (choice < 0L) {
                this.applyBet(choice, false);
            } else {
                this.setBettingEnabled(false);
            }
        } else if (sender == dealDialog) {
            // The deal dialog's values are {1, 0}: value 0 starts the next hand at once, and value
            // 1 pauses the game and shows the continue button.
            if (choice == 0L) {
                game.nextHand();
                messageLabel.setText("", 0);
                this.setBettingEnabled(false);
            } else if (choice == 1L) {
                game.pause();
                continueButton.visible = true;
            }
        } else if (sender == menuDialog) {
            // Menu value 1 ends and saves the game before switching screens; value 0 clears the
            // hand-over state so normal input resumes.
            if (choice == 1L) {
                game.endGame();
                game.saveState();
                Holdem.setScreen((byte)17);
                dirty = true;
                return false;
            }

            if (choice == 0L) {
                handOver = false;
                messageLabel.setText("", 0);
            }

            this.setBettingEnabled(false);
        }

        return true;
    }

    /**
     * Applies a chosen bet, first passing it through adjustAmount if asked. An amount equal to the
     * seat's whole stack asks for all-in confirmation first. For example, with 500 chips a bet of
     * 500 opens the dialog and 300 is applied directly.
     */
    public final void chooseBet(long amount, boolean adjust) {
        if (adjust) {
            amount = game.adjustAmount(game.currentSeat, amount);
        }

        if (amount == game.currentSeat.amount) {
            this.openAllInDialog(amount);
        } else {
            this.applyBet(amount, false);
        }

    }

    /**
     * The message stays for five seconds' worth of ticks; showMessage does the same.
     */
    public final void showNotice(String text) {
        messageLabel.setText(text, 5 * GameState.instance.ticksPerSecond);
    }

    public final void showMessage(String text) {
        messageLabel.setText(text, 5 * GameState.instance.ticksPerSecond);
    }

    /**
     * Warnings stay twice as long, ten seconds' worth of ticks.
     */
    public final void showWarning(String text) {
        messageLabel.setText(text, 10 * GameState.instance.ticksPerSecond);
    }

    /**
     * Ends the player's betting round. The deal dialog opens (default index 1) when all-in is
     * allowed and at most four players are at the table; otherwise only the continue button is
     * shown.
     */
    public final void finishBetting() {
        callButton.visible = false;
        if (GameState.allInAllowed && game.table.players.size() <= 4) {
            dealDialog.setOptions(null, null, 1);
            this.setBettingEnabled(true);
        } else {
            continueButton.visible = true;
        }

    }

    /**
     * Confirmation values are {amount, 0} with the Yes/No labels. dirty stops the key that opened
     * the dialog from also answering it.
     */
    private void openAllInDialog(long amount) {
        allInDialog.setOptions(new long[]{amount, 0L}, null, 0);
        this.setBettingEnabled(true);
        dirty = true;
    }

    private void openFoldDialog(long amount) {
        foldDialog.setOptions(new long[]{amount, 0L}, null, 0);
        this.setBettingEnabled(true);
        dirty = true;
    }

    /**
     * Checks an amount for the current seat and carries it out, or opens the right dialog for it.
     * Returns false for the -2 sentinel or when the seat cannot act, so the caller can go on to
     * other handling. Action class 3 opens the amount picker over a range resolved through
     * resolveAmount. Class 1 opens it from the amount up to the full stack. Class 4 asks for
     * all-in confirmation. Class -1 asks for fold confirmation when oneBet is 0. Everything else
     * is applied directly.
     */
    private boolean tryAction(long amount) {
        if (amount != -2L && game.canAct(game.currentSeat)) {
            int target = game.actionFor(game.currentSeat, amount);
            if (target == 3) {
                amount = game.resolveAmount(game.currentSeat, amount);
                long max = game.resolveAmount(game.currentSeat, game.currentSeat.amount);
                amountDialog.configureRange(amount, max, true);
                dirty = true;
                this.setBettingEnabled(true);
            } else if (target == 1) {
                amountDialog.configureRange(amount, game.currentSeat.amount, false);
                dirty = true;
                this.setBettingEnabled(true);
            } else if (target == 4) {
                this.openAllInDialog(amount);
            } else if (target == -1 && oneBet == 0L) {
                this.openFoldDialog(amount);
            } else {
                this.applyBet(amount, false);
            }

            // Returns true for every class except -2, so the key counts as consumed.
            return target != -2;
        } else {
            return false;
        }
    }

    /**
     * Clears the digit shortcuts so stale amounts from this turn cannot fire later, then hands the
     * action to GameState and closes the betting panel.
     */
    private void applyBet(long amount, boolean confirmed) {
        threeBet = twoBet = zeroBet = oneBet = -2L;
        game.applyAction(game.currentSeat, amount, confirmed);
        this.setBettingEnabled(false);
        dirty = true;
    }

    /**
     * The call button and betting panel are never both shown. Enabling shows the panel and hides
     * the button; disabling hides the panel and shows the button only if the current seat can act.
     */
    private void setBettingEnabled(boolean enable) {
        if (!enable && game.canAct(game.currentSeat)) {
            callButton.visible = true;
        } else {
            callButton.visible = false;
        }

        bettingPanel.visible = enable;
    }

    /**
     * Sets the same stamp time on every other seat that is showing text (seat 0 is skipped). This
     * assumes each seat's text is non-null.
     */
    private void stampMessages() {
        long now = System.currentTimeMillis();

        for(int i = 1; i < game.seats.size(); ++i) {
            Seat s = (Seat)game.seats.elementAt(i);
            if (s.text.length() > 0) {
                s.stampTime = now;
            }
        }

    }

    /**
     * Plays a sound by type only when sound is on. Types 2, 6, 7 and unknown types are silent, and
     * the raise sound plays with a loop count of 2. A sound that failed to load is null, so
     * playing it throws; the catch logs that and the game goes on.
     */
    public void playSound(byte type) {
        if (GameState.soundOn) {
            try {
                switch (type) {
                    case 1:
                        ((Sound)shuffleSound).play(1);
                        break;
                    case 2:
                    case 6:
                    case 7:
                    default:
                        break;
                    case 3:
                        ((Sound)foldSound).play(1);
                        break;
                    case 4:
                        ((Sound)raiseSound).play(2);
                        break;
                    case 5:
                        ((Sound)turnSound).play(1);
                        break;
                    case 8:
                        ((Sound)defaultSound).play(1);
                }
            } catch (Exception ex) {
                System.err.println("Error playing sound " + type);
                ex.printStackTrace();
            }

        }
    }
}
