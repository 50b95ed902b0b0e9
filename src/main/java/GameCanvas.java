/*
 * Runs the game's full-screen MIDP canvas. It paints the midlet's current FormScreen with an
 * optional Menu overlay on top, turns key and pointer callbacks into handleKey events, and drives
 * a frame loop and a sound loop that both enter through run(). Painting and event dispatch to the
 * screen or overlay take the shared lock object, so they never overlap. Pointer callbacks only
 * record events, and the frame loop drains them through swapPointerEvents once per pass. Images,
 * bitmap fonts and sound players are built lazily into resourceCache and dropped whenever the
 * screen size changes, while loadLayout fills static layout tables that layoutScreen,
 * layoutElement and styleObject copy into screen objects.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * run() serves two threads: the frame loop started by showNotify and the sound thread started by
 * startSoundThread. Each thread finds its role by comparing itself with loopThread or soundThread,
 * so those fields are set before the thread is started.
 */
public class GameCanvas extends Canvas implements Runnable {
    /**
     * Owner whose getCurrentScreen decides what paint draws and where handleKey delivers events;
     * sizeChanged also calls reloadResources on it.
     */
    private PokerMidlet midlet;
    // Lazily loaded resources: [0] images, [1] fonts, [2] sound players
    private static Object[][] resourceCache = {null, null, new Object[12]};
    /**
     * Set by showNotify and cleared by hideNotify; the frame loop repaints only while this is
     * non-null.
     */
    public static GameCanvas activeCanvas;
    /**
     * Set together with loopThread when a loop starts and cleared by stopLoop.
     */
    public static GameCanvas shownCanvas;
    /**
     * Up to three held presses, stored as translated action and digit pairs in parallel arrays;
     * pressedKeyCount is the number of live entries, and a fourth press is not recorded.
     */
    private static int[] pressedKeyCodes = new int[3];
    private static int[] pressedKeyArgs = new int[3];
    private static byte pressedKeyCount;
    /**
     * Set when the press just recorded was action -6, -7 or 8; handleKey's finally block then
     * clears the whole pressed-key table, so those keys do not stay recorded after their press is
     * handled.
     */
    public boolean keyHeld;
    /**
     * False until paint has drawn a screen once; every key and pointer callback returns early
     * until then.
     */
    public boolean painted;
    /**
     * Repaint request consumed by the frame loop, which clears it and repaints the active canvas
     * at most once per pass.
     */
    public boolean repaintPending;
    /**
     * The frame loop runs only while this field still holds its own thread, so nulling it ends the
     * loop at its next check.
     */
    private Thread loopThread;
    /**
     * Time of the last tick event; 0 means no tick was sent yet, which makes the first pass tick
     * at once.
     */
    private long lastFrameTime;
    /**
     * Guards the overlay, the pressed-key table and dispatch to the current screen, and is also
     * the monitor the frame loop waits on between passes.
     */
    public Object lock = new Object();
    /**
     * Pointer events are double-buffered: callbacks write into pointerQueue while the loop
     * dispatches from pointerBuffer, and swapPointerEvents exchanges the two. Each entry is a
     * reused int[3] of event code, x and y, and each Size field counts live entries, which can be
     * fewer than the Vector holds.
     */
    private Vector pointerQueue = new Vector();
    private int pointerQueueSize;
    private Vector pointerBuffer = new Vector();
    private int pointerBufferSize;

    /**
     * These start at 240x320 so the static block loads the portrait layout before any canvas
     * exists; the constructor and sizeChanged replace them with the real size and reload.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /**
     * Target milliseconds between ticks, and the longest the loop waits in one pass.
     */
    public int frameIntervalMs = 100;

    /**
     * File names by image cache slot, replaced by loadLayout for each screen mode; loadImage
     * prefixes each with a slash.
     */
    public static String[] imageFileNames;
    /**
     * Per-font tables, all indexed by font id and read only by getFont: character heights, glyph
     * widths, the characters those widths belong to, and eight extra values per font.
     */
    private static byte[] fontCharHeights;
    private static byte[][] fontGlyphWidths;
    private static String[] fontCharSets;
    private static int[][] fontLayoutParams;

    /**
     * Per-sound percentage, indexed like soundNames, applied on top of SettingsStore.soundVolume in
     * setVolume.
     */
    private static final byte[] soundVolumes;
    /**
     * Sound ids index this array, soundVolumes and the sound cache slots; loadSound turns an entry
     * into a resource path.
     */
    public final String[] soundNames = {"Theme", "shuffling", "dealcard", "fold", "raise", "playersturn", "opponentsturn",
            "playerwin", "humancongrats"};
    /**
     * Player last prepared or started by playSoundInternal; it is deallocated when a different
     * sound's player takes its place.
     */
    private static Object currentPlayer;
    /**
     * Mailbox between playSound and the sound thread: pendingSound holds the latest requested id,
     * -1 when empty, and pendingLoopCount its loop count. A request not yet taken is overwritten
     * by the next one.
     */
    private static int pendingLoopCount;
    private static byte pendingSound;
    /**
     * Time the sound thread last took a sound from the mailbox; playSound compares against it
     * before waking the thread.
     */
    private static long lastSoundTime;
    /**
     * Guards the mailbox and soundThread, and is the monitor the sound thread sleeps on.
     */
    private static Object soundLock;
    /**
     * The thread acting as sound loop; setting it to null tells that thread to exit.
     */
    private static Thread soundThread;

    static {
        // The image and font groups are created here because the array initializer leaves them
        // null; they must exist before loadLayout and before any cache access.
        resourceCache[0] = new Object[18];
        resourceCache[1] = new Object[11];
        // Loads the tables for the default 240x320 size.
        loadLayout();
        // Every sound starts at 100 percent, so setVolume uses SettingsStore.soundVolume
        // unchanged.
        soundVolumes = new byte[]{100, 100, 100, 100, 100, 100, 100, 100, 100};
        pendingSound = -1;
        soundLock = new Object();
    }

    /**
     * Switches to full-screen first so getWidth and getHeight report the full area. If that
     * differs from the current static size, the size is adopted, every cache group is emptied and
     * the layout tables reloaded; unlike sizeChanged, this path does not ask the midlet to reload
     * resources.
     */
    public GameCanvas(PokerMidlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        if (getWidth() != screenWidth || getHeight() != screenHeight) {
            screenWidth = getWidth();
            screenHeight = getHeight();
            clearImageCache();
            loadLayout();
        }
    }

    /**
     * Runs under lock so drawing never overlaps event dispatch. The current screen must be a
     * FormScreen or the cast throws. The overlay is drawn after the screen so it lies on top, and
     * painted is set only after a screen was drawn, which is what opens input handling.
     */
    public void paint(Graphics gfx) {
        synchronized (lock) {
            if (midlet.getCurrentScreen() != null) {
                ((FormScreen) midlet.getCurrentScreen()).paint(gfx);
                painted = true;
            }
            if (overlay != null) {
                overlay.paint(gfx);
            }
        }
    }

    /**
     * While set, the menu receives every event in handleKey and the screen receives none.
     */
    public Menu overlay = null;

    /**
     * Replacing an overlay clears the old one first; either way only a repaint is requested, and
     * the frame loop draws it on its next pass.
     */
    public void setOverlay(Menu overlay) {
        if (this.overlay != null) {
            clearOverlay();
        }
        this.overlay = overlay;
        repaintPending = true;
    }

    /**
     * With no overlay set this returns at once and requests no repaint.
     */
    public void clearOverlay() {
        if (overlay == null) {
            return;
        }
        overlay = null;
        repaintPending = true;
    }

    /**
     * Requests a repaint only when the given screen is the midlet's current one and an active
     * canvas is shown. Notifying the lock wakes the frame loop from its wait, so the repaint comes
     * without waiting out the rest of the frame interval.
     */
    public void refreshIfShown(Object screen) {
        synchronized (lock) {
            if (activeCanvas != null && activeCanvas.isShown() & midlet.getCurrentScreen() == screen) {
                repaintPending = true;
                lock.notify();
            }
        }
    }

    /**
     * Loads an image into its slot on first use. A failed load is swallowed and leaves the slot
     * null, so the call returns null and the next call tries again.
     */
    public Image loadImage(int index) {
        if (resourceCache[0][index] == null) {
            String path = "/" + imageFileNames[index];
            try {
                resourceCache[0][index] = Image.createImage(path);
            } catch (Exception ex) {
            }
        }
        return (Image) resourceCache[0][index];
    }

    /**
     * Builds the TextFont for an id on first use from the four font tables. A fontLayoutParams row
     * has eight values: the first five go to the constructor, then [5] to setColor, [6] to
     * setStyle and [7] to setShadowColor. Font 4, for example, passes 24, 17, 1, 0, 6 to the
     * constructor and 16777215 to setColor.
     */
    public TextFont getFont(byte fontId) {
        if (resourceCache[1][fontId] == null) {
            TextFont font = new TextFont(fontCharHeights[fontId], fontGlyphWidths[fontId], fontLayoutParams[fontId][0], fontLayoutParams[fontId][1], fontLayoutParams[fontId][2], fontLayoutParams[fontId][3], fontLayoutParams[fontId][4], fontCharSets[fontId]);
            font.setColor(fontLayoutParams[fontId][5]);
            font.setStyle(fontLayoutParams[fontId][6]);
            font.setShadowColor(fontLayoutParams[fontId][7]);
            resourceCache[1][fontId] = font;
        }
        return (TextFont) resourceCache[1][fontId];
    }

    /**
     * Empties all three groups, not only images, so fonts and sound players are rebuilt on next
     * use as well.
     */
    public void clearImageCache() {
        for (int group = 0; group < resourceCache.length; ++group) {
            for (int slot = 0; slot < resourceCache[group].length; ++slot) {
                resourceCache[group][slot] = null;
            }
        }
    }

    /**
     * Empties one slot of one group, 0 for images, 1 for fonts, 2 for sounds, so that entry
     * reloads on next use.
     */
    public void clearImage(byte group, byte slot) {
        resourceCache[group][slot] = null;
    }

    /**
     * args is read as x, y, flags and font id; the result is whatever TextFont.drawString returns.
     */
    public int drawText(Graphics gfx, String text, int[] args) {
        return drawFontText(gfx, text, args[0], args[1], args[2], (byte) args[3]);
    }

    public int drawFontText(Graphics gfx, String text, int x, int y, int flags, byte fontId) {
        return getFont(fontId).drawString(gfx, text, x, y, flags);
    }

    /**
     * Draws text already split by wrapText: lines holds the exclusive end index of each line, and
     * null treats the whole text as one line. The block is placed inside the box x, y, width,
     * height by flags, and lines outside the current clip are skipped.
     */
    public void drawWrappedText(Graphics gfx, String text, int x, int y, int width, int height, byte fontId, int flags, Vector lines, int lineGap) {
        // A null text throws NullPointerException here before anything is drawn.
        text.length();
        TextFont font = getFont(fontId);
        int lineHeight = font.getHeight() + lineGap;
        int lineCount = lines == null ? 1 : lines.size();
        // The block counts full line spacing between lines but only the font height for the last
        // line. With 3 lines, lineGap 2 and getHeight 12, it is 14 * 2 + 12 =
        // 40.
        int blockHeight = lineHeight * (lineCount - 1) + font.getHeight();
        int firstLine = 0;
        int endLine = 0;
        int drawFlags = Graphics.TOP;
        int lineY = y;
        // Vertical placement: TOP starts at y, BOTTOM puts the block's bottom at y + height, and
        // flag value 64 centers it. For height 100 and a 40-pixel block, BOTTOM starts at y + 60
        // and centering at y + 30. With none of these flags both line bounds stay 0 and nothing is
        // drawn.
        if ((flags & Graphics.TOP) == Graphics.TOP) {
            firstLine = 0;
            endLine = lineCount;
        } else if ((flags & Graphics.BOTTOM) == Graphics.BOTTOM) {
            endLine = lineCount;
            firstLine = endLine - lineCount;
            lineY += height - blockHeight;
        } else if ((flags & 64) == 64) {
            firstLine = 0;
            endLine = firstLine + lineCount;
            lineY += (height - blockHeight) / 2;
            // Centering never moves the block above y, even when it is taller than the box.
            if (lineY < y) {
                lineY = y;
            }
        }
        int lineX = x;
        // Horizontal placement moves the anchor point and passes the matching anchor on: RIGHT
        // anchors each line at x + width and HCENTER at x + width / 2. With no horizontal flag
        // lines start at x.
        if ((flags & Graphics.LEFT) == Graphics.LEFT) {
            drawFlags |= Graphics.LEFT;
        } else if ((flags & Graphics.RIGHT) == Graphics.RIGHT) {
            lineX += width;
            drawFlags |= Graphics.RIGHT;
        } else if ((flags & Graphics.HCENTER) == Graphics.HCENTER) {
            lineX += width / 2;
            drawFlags |= Graphics.HCENTER;
        }
        // Clip edges used for culling; lineRight is measured from the already shifted lineX.
        int clipRight = gfx.getClipX() + gfx.getClipWidth();
        int clipBottom = gfx.getClipY() + gfx.getClipHeight();
        int lineRight = lineX + width;
        int lineStart = 0;
        // When drawing starts after the first line, the start index is the previous line's end
        // index.
        if (firstLine > 0) {
            lineStart = lines == null ? text.length() : ((Integer) lines.elementAt(firstLine - 1)).intValue();
        }
        for (int line = firstLine; line < endLine; ++line) {
            int lineEnd = lines == null ? text.length() : ((Integer) lines.elementAt(line)).intValue();
            // A product of zero or less means the span overlaps the clip. With clip top 0, clip
            // bottom 100 and lineHeight 14, lineY 90 gives (90 - 100) * (104 - 0) = -1040 and is
            // drawn, while lineY 110 gives 10 * 124 = 1240 and is skipped. The horizontal test
            // works the same way on x.
            int cullY = (lineY - clipBottom) * (lineY + lineHeight - gfx.getClipY());
            int cullX = (lineX - clipRight) * (lineRight - gfx.getClipX());
            if (cullY <= 0 && cullX <= 0) {
                // A trailing space or newline is left out of the drawn substring, so the
                // separators wrapText keeps at line ends never show. Each line's end index must be
                // past its start so that its last character exists.
                int lastChar = lineEnd - 1;
                if (text.charAt(lastChar) != ' ' && text.charAt(lastChar) != '\n') {
                    drawFontText(gfx, text.substring(lineStart, lineEnd), lineX, lineY, drawFlags, fontId);
                } else {
                    drawFontText(gfx, text.substring(lineStart, lastChar), lineX, lineY, drawFlags, fontId);
                }
            }
            // The next line starts where this one ended and moves down by a full line, even when
            // this line was culled, so culling never shifts later lines.
            lineStart = lineEnd;
            lineY += lineHeight;
        }
    }

    public final int getFontLineHeight(byte fontId) {
        return getFont(fontId).getHeight();
    }

    /**
     * Returns an empty string for null, and the text itself when it is strictly narrower than
     * maxWidth. Otherwise it keeps the longest prefix narrower than maxWidth minus the width of
     * "...", drops one more character and appends "...". With 10-pixel characters, a 9-pixel "..."
     * and maxWidth 50, "Jackpot" (70) keeps "Jack" (40 < 41), drops the k and returns "Jac...".
     */
    public String truncateText(String text, int maxWidth, byte fontId) {
        if (text == null) {
            return "";
        }
        TextFont font = getFont(fontId);
        if (font.stringWidth(text) < maxWidth) {
            return text;
        }
        StringBuffer buffer = truncatedPrefix(maxWidth - font.stringWidth("..."), text, font);
        if (buffer.length() < text.length()) {
            buffer.deleteCharAt(buffer.length() - 1);
            buffer.append("...");
        }
        return buffer.toString();
    }

    /**
     * Tries lengths from the full text down to one and returns the first prefix strictly narrower
     * than maxWidth, or an empty buffer when even one character is too wide. Each try measures the
     * whole prefix again.
     */
    private StringBuffer truncatedPrefix(int maxWidth, String text, TextFont font) {
        for (int length = text.length(); length > 0; --length) {
            if (font.stringWidth(text.substring(0, length)) < maxWidth) {
                return new StringBuffer(text.substring(0, length));
            }
        }
        return new StringBuffer();
    }

    /**
     * Ignored until the first paint. Raw codes 6 and 7 become -6 and -7 before translation, so
     * either sign reaches translateKey as the negative code. Only keys that translate to a
     * non-zero action are dispatched, as event 1 with the digit from getDigitForKey.
     */
    public void keyPressed(int key) {
        if (!painted) {
            return;
        }
        int abs = Math.abs(key);
        if (abs == 6 || abs == 7) {
            key = -abs;
        }
        int action = translateKey(key);
        int digit = getDigitForKey(key, action);
        if (action != 0) {
            handleKey((byte) 1, action, digit);
        }
    }

    public void keyReleased(int key) {
        // The key is taken out of the pressed-key table before the painted check, so it is removed
        // even when the release itself is not dispatched. Dispatch then uses event 6.
        releaseKey(true, key);
        if (!painted) {
            return;
        }
        int action = translateKey(key);
        int digit = getDigitForKey(key, action);
        if (action != 0) {
            handleKey((byte) 6, action, digit);
        }
    }

    /**
     * Records event 3 with the coordinates for the frame loop; nothing is dispatched on the
     * callback's thread.
     */
    public void pointerPressed(int x, int y) {
        if (!painted) {
            return;
        }
        synchronized (pointerQueue) {
            int[] event = null;
            // A spare int[3] left in the Vector from an earlier frame is reused before a new one
            // is added, so the Vector only grows when one frame brings more events than any
            // before.
            if (pointerQueue.size() > pointerQueueSize) {
                event = (int[]) pointerQueue.elementAt(pointerQueueSize);
            } else {
                event = new int[3];
                pointerQueue.addElement(event);
            }
            event[0] = 3;
            event[1] = x;
            event[2] = y;
            ++pointerQueueSize;
        }
    }

    /**
     * Same as pointerPressed, with event code 4.
     */
    public void pointerReleased(int x, int y) {
        if (!painted) {
            return;
        }
        synchronized (pointerQueue) {
            int[] event = null;
            if (pointerQueue.size() > pointerQueueSize) {
                event = (int[]) pointerQueue.elementAt(pointerQueueSize);
            } else {
                event = new int[3];
                pointerQueue.addElement(event);
            }
            event[0] = 4;
            event[1] = x;
            event[2] = y;
            ++pointerQueueSize;
        }
    }

    /**
     * Same again with event code 5; each drag callback adds its own entry, none are merged.
     */
    public void pointerDragged(int x, int y) {
        if (!painted) {
            return;
        }
        synchronized (pointerQueue) {
            int[] event = null;
            if (pointerQueue.size() > pointerQueueSize) {
                event = (int[]) pointerQueue.elementAt(pointerQueueSize);
            } else {
                event = new int[3];
                pointerQueue.addElement(event);
            }
            event[0] = 5;
            event[1] = x;
            event[2] = y;
            ++pointerQueueSize;
        }
    }

    /**
     * Marks this canvas active and starts the frame loop the first time, or again after stopLoop
     * cleared loopThread; a canvas shown again while its loop runs keeps that loop. The game is
     * resumed after the lock is released.
     */
    public void showNotify() {
        synchronized (lock) {
            activeCanvas = this;
            if (loopThread == null) {
                shownCanvas = this;
                loopThread = new Thread(this);
                loopThread.start();
            }
        }
        PokerMidlet.instance.resumeGame();
    }

    /**
     * Clears activeCanvas only if it still points at this canvas, so hiding an older canvas after
     * a newer one was shown leaves the newer one active. The loop keeps ticking while hidden and
     * only stops repainting; the game is paused after the lock is released.
     */
    public void hideNotify() {
        synchronized (lock) {
            if (activeCanvas == this) {
                activeCanvas = null;
            }
        }
        PokerMidlet.instance.pauseGame();
    }

    /**
     * Clears loopThread and notifies the lock so the loop notices at once instead of after its
     * wait; the thread then returns from run on its own. With no loop running this does nothing.
     */
    public void stopLoop() {
        synchronized (lock) {
            if (loopThread != null) {
                loopThread = null;
                shownCanvas = null;
                lock.notify();
            }
        }
    }

    /**
     * Single dispatch path for every event: 1 key press, 6 key release, 2 frame tick with elapsed
     * milliseconds as key, and 3, 4 and 5 pointer press, release and drag with x and y as key and
     * arg. The return value tells whether the event was handled.
     */
    public boolean handleKey(byte event, int key, int arg) {
        synchronized (lock) {
            // An overlay takes the event first and the screen never sees it; a handled overlay
            // event requests a repaint.
            if (overlay != null) {
                boolean handled = overlay.handleKey(event, key, arg);
                if (handled) {
                    repaintPending = true;
                }
                return handled;
            }
            Object screen = midlet.getCurrentScreen();
            // Without an overlay only a FormScreen receives events; anything else reports the
            // event as unhandled.
            if (!(screen instanceof FormScreen)) {
                return false;
            } else {
                try {
                    // Only presses are recorded, and only while fewer than three are held.
                    if (event == 1 && pressedKeyCount < 3) {
                        pressedKeyCodes[pressedKeyCount] = key;
                        pressedKeyArgs[pressedKeyCount] = arg;
                        ++pressedKeyCount;
                        keyHeld = key == -6 || key == -7 || key == 8;
                    }
                    return ((FormScreen) screen).handleKeyEvent(event, key, arg);
                } catch (Throwable e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    // Runs after the screen returns or throws. It clears the table only when
                    // keyHeld is true, which this method sets only for a press of -6, -7 or 8.
                    releaseKey(keyHeld, 0);
                }
            }
        }
    }

    /**
     * Maps a raw key code to an action. -6, -7, -8 and 8 pass through unchanged. The number keys
     * and '*' all become -101. Anything else goes to getGameAction, where 0 means
     * no action. A raw 8 and game action FIRE both come out as 8 and cannot be told apart later.
     */
    private int translateKey(int key) {
        int action = 0;
        if (key == 8) {
            action = 8;
        } else if (key != -6 && key != -7) {
            if (key == -8) {
                action = -8;
            } else if (key >= KEY_NUM0 && key <= KEY_NUM9) {
                action = -101;
            } else if (key == KEY_STAR) {
                action = -101;
            } else {
                action = getGameAction(key);
            }
        } else {
            action = key;
        }
        return action;
    }

    /**
     * Second value for action -101: 0 to 9 for the number keys and KEY_STAR for '*'. Every other
     * action gets 0.
     */
    private int getDigitForKey(int key, int action) {
        int digit = 0;
        if (action == -101) {
            if (key >= KEY_NUM0 && key <= KEY_NUM9) {
                digit = key - KEY_NUM0;
            } else if (key == KEY_STAR) {
                digit = KEY_STAR;
            }
        }
        return digit;
    }

    /**
     * Does nothing unless release is true. Key 0 clears the whole table and keyHeld; any other raw
     * key is translated the same way as on press, and matching action and digit entries are
     * removed by shifting later entries down one place.
     */
    public void releaseKey(boolean release, int key) {
        if (release) {
            synchronized (lock) {
                if (key == 0) {
                    pressedKeyCount = 0;
                    keyHeld = false;
                } else {
                    int action = translateKey(key);
                    int digit = getDigitForKey(key, action);
                    for (int index = 0; index < pressedKeyCount; ++index) {
                        if (action == pressedKeyCodes[index] && digit == pressedKeyArgs[index]) {
                            for (int shift = index + 1; shift < pressedKeyCount; ++shift) {
                                pressedKeyCodes[shift - 1] = pressedKeyCodes[shift];
                                pressedKeyArgs[shift - 1] = pressedKeyArgs[shift];
                            }
                            --pressedKeyCount;
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies fixed positions, sprites and colors into a FormScreen, chosen by screen mode,
     * screenType and mode. Screen mode 0 and any type and mode pair not listed leave the screen
     * untouched. Type 2 mode 0 must be a StringListScreen and type 3 modes 0 and 3 must be a
     * ScrollList, since they are cast without a check.
     */
    public void layoutScreen(FormScreen screen) {
        switch (getScreenMode()) {
            case 0:
                break;
            case 1:
                // Type 1 screens only get a background: mode 1 a color, position and sprite, mode
                // 2 image 1.
                if (screen.screenType == 1 && screen.mode == 1) {
                    screen.backgroundColor = 16777215;
                    screen.backgroundPos = new int[]{9, 126, 20, 3};
                    screen.backgroundSprite = new int[]{0, 0, 222, 67, 0};
                } else if (screen.screenType == 1 && screen.mode == 2) {
                    screen.backgroundImageId = 1;
                } else if (screen.screenType == 2 && screen.mode == 0) {
                    screen.backgroundImageId = 2;
                    screen.backgroundColor = 3243341;
                    screen.titleSpritePos = new int[]{0, 92, 20, 20};
                    screen.titleSprite = new int[]{0, 96, 240, 27, 5};
                    screen.menuCommandPos = new int[]{0, 289, 20, 36};
                    screen.backCommandPos = new int[]{0, 289, 20, 40};
                    screen.viewport = new int[]{10, 120, 220, 169, 20, 20};
                    screen.upArrowPos = new int[]{213, 93, 24, 20};
                    screen.downArrowPos = new int[]{213, 106, 40, 20};
                    screen.margin = 10;
                    ((StringListScreen) screen).focusedBackground = panelRect;
                    screen.titleTextStyle = new int[]{120, 93, 17, 3, 17};
                    screen.menuCommandSprite = new int[]{0, 32, 120, 31, 5};
                    screen.menuCommandText = new int[]{60, 5, 17, 3, 17};
                    screen.backCommandSprite = new int[]{0, 32, 240, 31, 5};
                    screen.backCommandText = new int[]{180, 5, 17, 3, 17};
                    screen.listOrigin = new int[]{1, 1, 20, 20};
                    ((StringListScreen) screen).textStyle = new int[]{14, 3, 20, 20};
                    screen.itemHeight = 30;
                    ((StringListScreen) screen).focusedFont = 4;
                    ((StringListScreen) screen).normalFont = 3;
                    screen.upArrowSprite = new int[]{22, 12, 23, 13, 5};
                    screen.downArrowSprite = new int[]{22, 0, 23, 13, 5};
                } else if (screen.screenType == 3 && screen.mode == 0) {
                    screen.backgroundImageId = 2;
                    screen.backgroundColor = 3243341;
                    screen.titleSpritePos = new int[]{0, 92, 20, 20};
                    screen.titleSprite = new int[]{0, 96, 240, 27, 5};
                    screen.menuCommandPos = new int[]{0, 289, 20, 36};
                    screen.backCommandPos = new int[]{0, 289, 20, 40};
                    screen.viewport = new int[]{10, 120, 220, 169, 20, 20};
                    screen.upArrowPos = new int[]{213, 93, 24, 20};
                    screen.downArrowPos = new int[]{213, 106, 40, 20};
                    screen.margin = 10;
                    screen.titleTextStyle = new int[]{120, 93, 17, 3, 17};
                    screen.menuCommandSprite = new int[]{0, 32, 120, 31, 5};
                    screen.menuCommandText = new int[]{60, 5, 17, 3, 17};
                    screen.backCommandSprite = new int[]{0, 32, 240, 31, 5};
                    screen.backCommandText = new int[]{180, 5, 17, 3, 17};
                    screen.listOrigin = new int[]{1, 1, 20, 20};
                    screen.itemHeight = 8;
                    ((ScrollList) screen).scrollStep = 24;
                    screen.upArrowSprite = new int[]{22, 12, 23, 13, 5};
                    screen.downArrowSprite = new int[]{22, 0, 23, 13, 5};
                } else if (screen.screenType == 3 && screen.mode == 3) {
                    // Type 3 mode 3 differs from mode 0 only in its viewport, which starts higher
                    // at y 92 and is 228 tall instead of 169.
                    screen.backgroundImageId = 2;
                    screen.backgroundColor = 3243341;
                    screen.titleSpritePos = new int[]{0, 92, 20, 20};
                    screen.titleSprite = new int[]{0, 96, 240, 27, 5};
                    screen.menuCommandPos = new int[]{0, 289, 20, 36};
                    screen.backCommandPos = new int[]{0, 289, 20, 40};
                    screen.viewport = new int[]{10, 92, 220, 228, 20, 20};
                    screen.upArrowPos = new int[]{213, 93, 24, 20};
                    screen.downArrowPos = new int[]{213, 106, 40, 20};
                    screen.margin = 10;
                    screen.titleTextStyle = new int[]{120, 93, 17, 3, 17};
                    screen.menuCommandSprite = new int[]{0, 32, 120, 31, 5};
                    screen.menuCommandText = new int[]{60, 5, 17, 3, 17};
                    screen.backCommandSprite = new int[]{0, 32, 240, 31, 5};
                    screen.backCommandText = new int[]{180, 5, 17, 3, 17};
                    screen.listOrigin = new int[]{1, 1, 20, 20};
                    screen.itemHeight = 8;
                    ((ScrollList) screen).scrollStep = 24;
                    screen.upArrowSprite = new int[]{22, 12, 23, 13, 5};
                    screen.downArrowSprite = new int[]{22, 0, 23, 13, 5};
                } else if (screen.screenType == 4 && screen.mode == 0) {
                    // Type 4 mode 0 only gets command positions and sprites.
                    screen.menuCommandPos = new int[]{0, 289, 20, 36};
                    screen.backCommandPos = new int[]{209, 285, 20, 40};
                    screen.menuCommandSprite = new int[]{0, 64, 117, 31, 5};
                    screen.menuCommandText = new int[]{58, 5, 17, 3, 17};
                    screen.backCommandSprite = new int[]{209, 64, 31, 30, 5};
                }
                break;
            case 2:
                // Landscape values for the same pairs; for types 2 and 3 the title sprite is 320
                // wide, the viewport 300 wide, and the command positions differ from portrait.
                if (screen.screenType == 1 && screen.mode == 1) {
                    screen.backgroundColor = 16777215;
                    screen.backgroundPos = new int[]{49, 86, 20, 3};
                    screen.backgroundSprite = new int[]{0, 0, 222, 67, 0};
                } else if (screen.screenType == 1 && screen.mode == 2) {
                    screen.backgroundImageId = 1;
                } else if (screen.screenType == 2 && screen.mode == 0) {
                    screen.backgroundImageId = 2;
                    screen.backgroundColor = 3243341;
                    screen.titleSpritePos = new int[]{0, 82, 20, 20};
                    screen.titleSprite = new int[]{0, 96, 320, 27, 5};
                    screen.menuCommandPos = new int[]{203, 209, 20, 40};
                    screen.backCommandPos = new int[]{205, 0, 20, 24};
                    screen.viewport = new int[]{10, 110, 300, 130, 20, 20};
                    screen.upArrowPos = new int[]{293, 83, 24, 20};
                    screen.downArrowPos = new int[]{293, 96, 40, 20};
                    screen.margin = 10;
                    ((StringListScreen) screen).focusedBackground = panelRect;
                    screen.titleTextStyle = new int[]{160, 84, 17, 3, 17};
                    screen.menuCommandSprite = new int[]{0, 64, 117, 31, 5};
                    screen.menuCommandText = new int[]{58, 5, 17, 3, 17};
                    screen.backCommandSprite = new int[]{125, 0, 115, 31, 5};
                    screen.backCommandText = new int[]{57, 5, 17, 3, 17};
                    screen.listOrigin = new int[]{1, 1, 20, 20};
                    ((StringListScreen) screen).textStyle = new int[]{14, 3, 20, 20};
                    screen.itemHeight = 30;
                    ((StringListScreen) screen).focusedFont = 4;
                    ((StringListScreen) screen).normalFont = 3;
                    screen.upArrowSprite = new int[]{22, 12, 23, 13, 5};
                    screen.downArrowSprite = new int[]{22, 0, 23, 13, 5};
                } else if (screen.screenType == 3 && screen.mode == 0) {
                    screen.backgroundImageId = 2;
                    screen.backgroundColor = 3243341;
                    screen.titleSpritePos = new int[]{0, 82, 20, 20};
                    screen.titleSprite = new int[]{0, 96, 320, 27, 5};
                    screen.menuCommandPos = new int[]{203, 209, 20, 40};
                    screen.backCommandPos = new int[]{205, 0, 20, 24};
                    screen.viewport = new int[]{10, 110, 300, 130, 20, 20};
                    screen.upArrowPos = new int[]{293, 83, 24, 20};
                    screen.downArrowPos = new int[]{293, 96, 40, 20};
                    screen.margin = 10;
                    screen.titleTextStyle = new int[]{160, 84, 17, 3, 17};
                    screen.menuCommandSprite = new int[]{0, 64, 117, 31, 5};
                    screen.menuCommandText = new int[]{58, 5, 17, 3, 17};
                    screen.backCommandSprite = new int[]{125, 0, 115, 31, 5};
                    screen.backCommandText = new int[]{57, 5, 17, 3, 17};
                    screen.listOrigin = new int[]{1, 1, 20, 20};
                    screen.itemHeight = 8;
                    ((ScrollList) screen).scrollStep = 24;
                    screen.upArrowSprite = new int[]{22, 12, 23, 13, 5};
                    screen.downArrowSprite = new int[]{22, 0, 23, 13, 5};
                } else if (screen.screenType == 3 && screen.mode == 3) {
                    screen.backgroundImageId = 2;
                    screen.backgroundColor = 3243341;
                    screen.titleSpritePos = new int[]{0, 82, 20, 20};
                    screen.titleSprite = new int[]{0, 96, 320, 27, 5};
                    screen.menuCommandPos = new int[]{203, 209, 20, 40};
                    screen.backCommandPos = new int[]{205, 0, 20, 24};
                    // As in portrait, type 3 mode 3 differs from mode 0 only in a taller viewport,
                    // here from y 82 and 158 tall.
                    screen.viewport = new int[]{10, 82, 300, 158, 20, 20};
                    screen.upArrowPos = new int[]{293, 83, 24, 20};
                    screen.downArrowPos = new int[]{293, 96, 40, 20};
                    screen.margin = 10;
                    screen.titleTextStyle = new int[]{160, 84, 17, 3, 17};
                    screen.menuCommandSprite = new int[]{0, 64, 117, 31, 5};
                    screen.menuCommandText = new int[]{58, 5, 17, 3, 17};
                    screen.backCommandSprite = new int[]{125, 0, 115, 31, 5};
                    screen.backCommandText = new int[]{57, 5, 17, 3, 17};
                    screen.listOrigin = new int[]{1, 1, 20, 20};
                    screen.itemHeight = 8;
                    ((ScrollList) screen).scrollStep = 24;
                    screen.upArrowSprite = new int[]{22, 12, 23, 13, 5};
                    screen.downArrowSprite = new int[]{22, 0, 23, 13, 5};
                } else if (screen.screenType == 4 && screen.mode == 0) {
                    screen.menuCommandPos = new int[]{201, 209, 20, 40};
                    screen.backCommandPos = new int[]{289, 23, 20, 24};
                    screen.menuCommandSprite = new int[]{0, 64, 117, 31, 5};
                    screen.menuCommandText = new int[]{58, 5, 17, 3, 17};
                    screen.backCommandSprite = new int[]{209, 64, 31, 30, 5};
                }
                break;
        }
    }

    /**
     * Same pattern for single screen items: only screen modes 1 and 2 set anything, chosen by the
     * item's class, type and style, and each branch checks the class before casting. The modes
     * match except ElementLabel bounds width, 210 versus 290, and Slider barBounds width, 90
     * versus 170, both 80 wider in landscape.
     */
    public void layoutElement(ScreenItem element) {
        switch (getScreenMode()) {
            case 0:
                break;
            case 1:
                if (element instanceof LabeledItem && element.type == 1 && element.style == 0) {
                    element.rect = new int[]{0, 3, 20, 3, 20};
                    ((LabeledItem) element).subRect = new int[]{0, 3, 20, 3, 20};
                } else if (element instanceof LabeledItem && element.type == 1 && element.style == 1) {
                    element.rect = new int[]{0, 3, 20, 1, 20};
                    ((LabeledItem) element).subRect = new int[]{0, 3, 20, 1, 20};
                } else if (element instanceof ElementLabel && element.type == 5 && element.style == 0) {
                    element.rect = new int[]{3, 0, 20, 3, 20};
                    ((ElementLabel) element).bounds = new int[]{0, 5, 210, 24, 20, 36};
                    ((ElementLabel) element).borderColor = 0;
                    ((ElementLabel) element).backgroundColor = 16777215;
                    ((ElementLabel) element).caretColor = 16711680;
                    ((ElementLabel) element).textPadding = new int[]{3, 3, 20, 3, 20};
                } else if (element instanceof ChoiceField && element.type == 4 && element.style == 0) {
                    ((ChoiceField) element).iconRect = panelRect;
                    // ChoiceField here and Slider below store the panelRect array itself, so each
                    // item keeps the array loaded when it was laid out.
                    element.rect = new int[]{4, 4, 20, 5, 20};
                    ((ChoiceField) element).labelRect = new int[]{4, 4, 20, 6, 20};
                } else if (element instanceof Slider && element.type == 7 && element.style == 0) {
                    ((Slider) element).iconBounds = panelRect;
                    element.rect = new int[]{4, 4, 20, 5, 20};
                    ((Slider) element).labelBounds = new int[]{4, 4, 20, 6, 20};
                    ((Slider) element).focusColor = 16777215;
                    ((Slider) element).normalColor = 0;
                    ((Slider) element).barBounds = new int[]{10, 0, 90, 18, 20, 20};
                }
                break;
            case 2:
                if (element instanceof LabeledItem && element.type == 1 && element.style == 0) {
                    element.rect = new int[]{0, 3, 20, 3, 20};
                    ((LabeledItem) element).subRect = new int[]{0, 3, 20, 3, 20};
                } else if (element instanceof LabeledItem && element.type == 1 && element.style == 1) {
                    element.rect = new int[]{0, 3, 20, 1, 20};
                    ((LabeledItem) element).subRect = new int[]{0, 3, 20, 1, 20};
                } else if (element instanceof ElementLabel && element.type == 5 && element.style == 0) {
                    element.rect = new int[]{3, 0, 20, 3, 20};
                    ((ElementLabel) element).bounds = new int[]{0, 5, 290, 24, 20, 36};
                    ((ElementLabel) element).borderColor = 0;
                    ((ElementLabel) element).backgroundColor = 16777215;
                    ((ElementLabel) element).caretColor = 16711680;
                    ((ElementLabel) element).textPadding = new int[]{3, 3, 20, 3, 20};
                } else if (element instanceof ChoiceField && element.type == 4 && element.style == 0) {
                    ((ChoiceField) element).iconRect = panelRect;
                    element.rect = new int[]{4, 4, 20, 5, 20};
                    ((ChoiceField) element).labelRect = new int[]{4, 4, 20, 6, 20};
                } else if (element instanceof Slider && element.type == 7 && element.style == 0) {
                    ((Slider) element).iconBounds = panelRect;
                    element.rect = new int[]{4, 4, 20, 5, 20};
                    ((Slider) element).labelBounds = new int[]{4, 4, 20, 6, 20};
                    ((Slider) element).focusColor = 16777215;
                    ((Slider) element).normalColor = 0;
                    ((Slider) element).barBounds = new int[]{10, 0, 170, 18, 20, 20};
                }
                break;
        }
    }

    /**
     * Both layout modes give a Menu font 3 for normal and selected items; other objects, and every
     * object in screen mode 0, are left unchanged.
     */
    public void styleObject(Object obj) {
        switch (getScreenMode()) {
            case 0:
                break;
            case 1:
                if (obj instanceof Menu) {
                    Menu menu = (Menu) obj;
                    menu.fontId = 3;
                    menu.selectedFontId = 3;
                }
                break;
            case 2:
                if (obj instanceof Menu) {
                    Menu menu = (Menu) obj;
                    menu.fontId = 3;
                    menu.selectedFontId = 3;
                }
                break;
        }
    }

    /**
     * Shared entry for both threads. The frame loop runs only while loopThread is the current
     * thread, so the sound thread passes straight through it to the sound section after the
     * initial sleep, and the frame thread skips the sound section when its loop ends.
     */
    public void run() {
        try {
            // The 200 ms pause applies to both threads; an interrupt only cuts it short.
            Thread.sleep(200L);
        } catch (Exception ex) {
        }
        try {
            // Any exception escaping a pass ends the frame loop silently, because the catch sits
            // outside the while.
            while (loopThread == Thread.currentThread()) {
                boolean needsRepaint = false;
                GameCanvas repaintTarget = null;
                synchronized (lock) {
                    // Checked again under the lock because stopLoop may have cleared loopThread
                    // since the while test.
                    if (loopThread != Thread.currentThread()) {
                        break;
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    // Sends a tick once frameIntervalMs has passed since the last one, with the
                    // elapsed time as key. Ticks go through handleKey like other events, so while
                    // an overlay is set the screen gets no ticks.
                    if (lastFrameTime == 0L || currentTimeMillis - lastFrameTime >= frameIntervalMs) {
                        handleKey((byte) 2, (int) (currentTimeMillis - lastFrameTime), 0);
                        lastFrameTime = currentTimeMillis;
                    }
                    // The flag is read and cleared and the target captured under the lock, so a
                    // request made after this point is kept for the next pass rather than lost.
                    if (repaintPending && activeCanvas != null) {
                        needsRepaint = true;
                        repaintTarget = activeCanvas;
                        repaintPending = false;
                    }
                }
                // Pointer events are dispatched after the lock is released; each handleKey call
                // takes the lock again on its own.
                swapPointerEvents();
                if (needsRepaint) {
                    // Repaints the whole screen area of the canvas that was active when the
                    // request was taken.
                    repaintTarget.repaint(0, 0, screenWidth, screenHeight);
                }
                boolean waitNeeded = true;
                synchronized (lock) {
                    // Waits for what is left of the frame: with a 100 ms interval and 30 ms passed
                    // since the last tick it waits 70 ms. refreshIfShown and stopLoop notify the
                    // lock to end the wait early.
                    long remaining = frameIntervalMs - (System.currentTimeMillis() - lastFrameTime);
                    if (loopThread == Thread.currentThread() && remaining > 0L) {
                        try {
                            lock.wait(remaining);
                        } catch (InterruptedException ex) {
                        }
                        waitNeeded = false;
                    }
                }
                // When no time is left the thread yields instead of waiting, so other threads
                // still get to run.
                if (waitNeeded) {
                    Thread.yield();
                }
            }
        } catch (Exception ex) {
        }
        // Sound thread: plays the most recently queued sound
        if (Thread.currentThread() == soundThread) {
            // A sound is taken from the mailbox under soundLock but played outside it, so
            // playSound callers are not held up while a player starts.
            byte soundId = -1;
            int loops = 0;
            boolean running = true;
            long waitMs = 0L;
            while (running) {
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    synchronized (soundLock) {
                        running = Thread.currentThread() == soundThread;
                        // Taking the sound empties the mailbox and records the time that playSound
                        // checks before waking this thread.
                        if (running && pendingSound != -1) {
                            soundId = pendingSound;
                            loops = pendingLoopCount;
                            pendingSound = -1;
                            lastSoundTime = currentTimeMillis;
                        }
                    }
                    if (soundId != -1) {
                        playSoundInternal(soundId, loops);
                        soundId = -1;
                    }
                    synchronized (soundLock) {
                        running = Thread.currentThread() == soundThread;
                        if (running) {
                            // Sleeps out the rest of a 100 ms cycle, so a queued sound waits about
                            // that long at most when playSound does not notify. stopSound notifies
                            // to end the wait at once.
                            waitMs = 100L - (System.currentTimeMillis() - currentTimeMillis);
                            if (waitMs > 0L) {
                                soundLock.wait(waitMs);
                            }
                        }
                    }
                    // A cycle that already used its 100 ms yields instead. Exceptions inside a
                    // cycle are swallowed, and the loop goes on while this thread is still
                    // soundThread.
                    if (running && waitMs <= 0L) {
                        Thread.yield();
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Called once per pass by the frame loop. The locals hold the buffer dispatched last pass,
     * whose count is already 0; under the queue's lock it becomes the new queue and the filled
     * queue becomes the buffer. Events are dispatched after that lock is released, so callbacks
     * can keep queuing while handlers run, and each goes to handleKey as code, x, y.
     */
    public void swapPointerEvents() {
        Vector pointerBuffer = this.pointerBuffer;
        int pointerBufferSize = this.pointerBufferSize;
        int index;
        synchronized (this.pointerQueue) {
            this.pointerBuffer = this.pointerQueue;
            this.pointerBufferSize = this.pointerQueueSize;
            this.pointerQueue = pointerBuffer;
            this.pointerQueueSize = pointerBufferSize;
            index = 0;
        }
        for (; index < this.pointerBufferSize; ++index) {
            int[] event = (int[]) this.pointerBuffer.elementAt(index);
            handleKey((byte) event[0], event[1], event[2]);
        }
        // Resets the count but keeps the arrays, so their storage is reused once this Vector is
        // the queue again.
        this.pointerBufferSize = 0;
    }

    /**
     * Draws the region rect, read as srcX, srcY, width and height, from the cached image in slot
     * imageIndex, with that region's top-left at x, y.
     */
    public void drawSprite(Graphics gfx, int x, int y, int[] rect, byte imageIndex) {
        drawImageAt(gfx, x, y, rect, loadImage(imageIndex));
    }

    public void drawImageAt(Graphics gfx, int x, int y, int[] rect, Image image) {
        drawClippedImage(gfx, x, y, rect[0], rect[1], rect[2], rect[3], image);
    }

    /**
     * Shows only the region srcX, srcY, width, height of the image at x, y, by narrowing the clip
     * to that region and drawing the whole image offset. The region is trimmed to the screen's
     * left and top edges and to the clip's right and bottom edges first, nothing is drawn when
     * nothing is left, and the caller's clip is restored afterwards.
     */
    public void drawClippedImage(Graphics gfx, int x, int y, int srcX, int srcY, int width, int height, Image image) {
        int clipX = gfx.getClipX();
        int clipY = gfx.getClipY();
        int clipWidth = gfx.getClipWidth();
        int clipHeight = gfx.getClipHeight();
        // Any part left of x 0 is cut off and the source start moves with it: x -5, srcX 10, width
        // 30 becomes x 0, srcX 15, width 25. The top edge works the same way.
        if (x < 0) {
            width += x;
            srcX -= x;
            x = 0;
        }
        if (y < 0) {
            height += y;
            srcY -= y;
            y = 0;
        }
        // Past the clip's right edge only the width shrinks: with a clip from 0 to 240, x 230 and
        // width 30 lose 20 and keep 10. The bottom edge works the same way.
        if (x + width > clipX + clipWidth) {
            width -= x + width - clipWidth - clipX;
        }
        if (y + height > clipY + clipHeight) {
            height -= y + height - clipHeight - clipY;
        }
        if (width > 0 && height > 0) {
            // clipRect intersects with the current clip, so the region can only narrow it.
            gfx.clipRect(x, y, width, height);
            // The sheet's top-left corner lands at (x - srcX, y - srcY).
            gfx.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
            gfx.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    /**
     * Turns an anchored x into a left edge. LEFT is checked before RIGHT and HCENTER, and no flag
     * means left. alignX(100, 40, Graphics.HCENTER) gives 80.
     */
    public int alignX(int x, int size, int align) {
        if ((align & Graphics.LEFT) == Graphics.LEFT) {
            return x;
        }
        if ((align & Graphics.RIGHT) == Graphics.RIGHT) {
            return x - size;
        }
        if ((align & Graphics.HCENTER) == Graphics.HCENTER) {
            return x - size / 2;
        }
        return x;
    }

    /**
     * Same for y: TOP, then BOTTOM, then VCENTER; no flag means top.
     */
    public int alignY(int y, int size, int align) {
        if ((align & Graphics.TOP) == Graphics.TOP) {
            return y;
        }
        if ((align & Graphics.BOTTOM) == Graphics.BOTTOM) {
            return y - size;
        }
        if ((align & Graphics.VCENTER) == Graphics.VCENTER) {
            return y - size / 2;
        }
        return y;
    }

    /**
     * Vibrates only when SettingsStore.vibration is set.
     */
    public void vibrate(int durationMs) {
        if (SettingsStore.vibration) {
            PokerMidlet.instance.display.vibrate(durationMs);
        }
    }

    // Sound -2 stops playback immediately; other sounds are queued for the sound thread
    public void playSound(byte sound, int loops) {
        // Nothing happens for a normal sound while sound is off. A queued request wakes the sound
        // thread only when more than 500 ms have passed since it last took a sound; otherwise it
        // is picked up at the end of the thread's current 100 ms wait. Two requests before the
        // thread wakes leave only the second.
        if (isSoundEnabled(sound)) {
            synchronized (soundLock) {
                if (sound != -2) {
                    pendingSound = sound;
                    pendingLoopCount = loops;
                    if (System.currentTimeMillis() - lastSoundTime > 500L) {
                        soundLock.notify();
                    }
                    return;
                }
                // The stop request runs on the caller's thread while still holding soundLock.
                playSoundInternal(sound, loops);
            }
        }
    }

    /**
     * The stop request always passes; every other sound is gated by SettingsStore.soundOn.
     */
    private static boolean isSoundEnabled(byte sound) {
        if (sound == -2) {
            return true;
        }
        return SettingsStore.soundOn;
    }

    private static void setVolume(byte sound, Object player) {
        VolumeControl control = (VolumeControl) ((Player) player).getControl("VolumeControl");
        if (control != null) {
            // The level is soundVolume scaled by the sound's percentage, truncated: soundVolume 80
            // with 50 gives 40. MMAPI resolves the short name "VolumeControl" in
            // javax.microedition.media.control. A player without that control plays at its default
            // level.
            control.setLevel(SettingsStore.soundVolume * soundVolumes[sound] / 100);
        }
    }

    /**
     * Plays one sound id, or with -2 stops the current player. A new sound is dropped, not queued,
     * while another player is in the STARTED state.
     */
    private void playSoundInternal(byte sound, int loops) {
        if (!isSoundEnabled(sound)) {
            return;
        }
        try {
            // The stop path only stops a started player and leaves currentPlayer in place; any
            // error is ignored.
            if (sound == -2) {
                try {
                    Player current = (Player) currentPlayer;
                    if (current != null && current.getState() == Player.STARTED) {
                        current.stop();
                    }
                    return;
                } catch (Exception ex) {
                    return;
                }
            }
            Player current = (Player) currentPlayer;
            if (current != null && current.getState() == Player.STARTED) {
                return;
            }
            // A missing player is loaded here; if loading fails the slot stays null and this sound
            // is skipped.
            if (resourceCache[2][sound] == null) {
                loadSound(sound);
                if (resourceCache[2][sound] == null) {
                    return;
                }
            }
            Player player = (Player) resourceCache[2][sound];
            if (player != null) {
                // Only a switch to a different player deallocates the old one and realizes and
                // prefetches the new one; replaying the same sound reuses its prepared player.
                // Volume and loop count are set on every start.
                if (currentPlayer != player) {
                    if (currentPlayer != null) {
                        ((Player) currentPlayer).deallocate();
                    }
                    currentPlayer = player;
                    player.realize();
                    player.prefetch();
                }
                setVolume(sound, player);
                player.setLoopCount(loops);
                player.start();
            }
        } catch (Exception ex) {
            // Any failure while preparing or starting drops the cached player, so the next request
            // for this sound builds a new one.
            resourceCache[2][sound] = null;
        }
    }

    /**
     * Builds a Player for a sound id from the resource named by soundNames plus .wav, caches it in
     * the sound group and returns it, or returns null when the name is null or creation fails.
     * Because the name always ends in .wav, the content type passed is audio/x-wav. An id past the
     * end of soundNames throws ArrayIndexOutOfBoundsException.
     */
    private Object loadSound(byte sound) {
        if (soundNames[sound] == null) {
            return null;
        }
        String path = "/" + soundNames[sound];
        String fileName = path + ".wav";
        if (fileName != null && fileName.length() != 0) {
            try {
                // The path starts with a slash, so getResourceAsStream reads it from the root of
                // the application's resources.
                Player player = Manager.createPlayer(new Object().getClass().getResourceAsStream(fileName),
                        fileName.endsWith(".mid") ? "audio/midi" : "audio/x-wav");
                resourceCache[2][sound] = player;
                return player;
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Creates a thread only when none is registered; soundThread is set before start so the new
     * thread recognizes its role, and start runs after soundLock is released.
     */
    public void startSoundThread() {
        Thread thread = null;
        synchronized (soundLock) {
            if (soundThread == null) {
                thread = soundThread = new Thread(this);
            }
        }
        if (thread != null) {
            thread.start();
        }
    }

    /**
     * Stops the current player at once, then unregisters the sound thread and wakes it so it
     * leaves run; a later startSoundThread can then create a new one.
     */
    public void stopSound() {
        playSoundInternal((byte) -2, 1);
        synchronized (soundLock) {
            if (soundThread != null) {
                soundThread = null;
                soundLock.notify();
            }
        }
    }

    // Splits text into lines no wider than maxWidth, storing each line's end index; returns total height
    public int wrapText(String text, int maxWidth, byte fontId, Vector lines, int lineGap) {
        // Null or empty text, or maxWidth 0, returns 0 and leaves lines unchanged; otherwise lines
        // is emptied first. Each line adds font height plus lineGap, so 3 lines of a 12-pixel font
        // with lineGap 2 give 42.
        if (text != null && text.length() != 0 && maxWidth != 0) {
            int length = text.length();
            lines.removeAllElements();
            int totalHeight = 0;
            TextFont font = getFont(fontId);
            int end;
            // end begins one past start and moves right one character at a time; a line ends at a
            // newline, at the last break point before an overflow, or just before the overflowing
            // character.
            for (int start = 0; start < length; start = end) {
                int lineWidth = 0;
                end = start + 1;
                int breakEnd = 0;
                int breakWidth = 0;
                boolean spaceOverflow = false;
                boolean newline = false;
                for (; end <= length; end++) {
                    int charIndex = end - 1;
                    newline = false;
                    // A newline ends the line and stays in it: the stored end is past the newline
                    // and the next line starts after it. drawWrappedText leaves that newline out
                    // when drawing.
                    if (text.charAt(charIndex) == '\n') {
                        lines.addElement(new Integer(end));
                        totalHeight += font.getHeight() + lineGap;
                        newline = true;
                        break;
                    }
                    int charWidth = font.charAdvance(text.charAt(charIndex));
                    // When the next character would pass maxWidth, a non-space ends the line. One
                    // space may overflow and stay at the line end; after that, the next
                    // overflowing character always ends the line.
                    if (lineWidth + charWidth > maxWidth) {
                        if (text.charAt(charIndex) != ' ' || spaceOverflow) {
                            // A break point seen earlier on this line ends it there.
                            if (breakWidth != 0) {
                                end = breakEnd;
                                break;
                            }
                            // With no break point the line is cut just before the overflowing
                            // character.
                            end--;
                            break;
                        }
                        if (text.charAt(charIndex) == ' ') {
                            spaceOverflow = true;
                        }
                    }
                    lineWidth += charWidth;
                    // Spaces and slashes are break points, and breakEnd lies past them so they
                    // stay on the current line. With maxWidth 30 and 10-pixel characters, "ab cd"
                    // records a break after the space at width 30; 'c' would reach 40, so the line
                    // ends at index 3 as "ab " and the next one, "cd", ends at 5.
                    if (text.charAt(charIndex) == ' ' || text.charAt(charIndex) == '/') {
                        breakEnd = end;
                        breakWidth = lineWidth;
                    }
                }
                // When the scan runs off the text, end is length + 1 and is pulled back to length.
                if (end > length) {
                    end = length;
                }
                // A line ended by a newline was already stored inside the scan.
                if (!newline) {
                    lines.addElement(new Integer(end));
                    totalHeight += font.getHeight() + lineGap;
                }
            }
            return totalHeight;
        }
        return 0;
    }

    /**
     * Acts only on a real size change: adopts the new size, empties every cache group, reloads the
     * layout tables and asks the midlet to reload its resources.
     */
    public void sizeChanged(int w, int h) {
        if (w != screenWidth || h != screenHeight) {
            screenWidth = w;
            screenHeight = h;
            clearImageCache();
            loadLayout();
            midlet.reloadResources();
        }
    }

    /**
     * 1 for exactly 240x320, 2 for exactly 320x240 and 0 for any other size.
     */
    public static byte getScreenMode() {
        if (screenWidth == 240 && screenHeight == 320) {
            return 1;
        }
        if (screenWidth == 320 && screenHeight == 240) {
            return 2;
        }
        return 0;
    }

    /**
     * Rewrites the static layout in three steps, each picked by getScreenMode: image names, font
     * tables, then table layout values. In mode 0 every switch does nothing, so the tables keep
     * what an earlier call loaded, which is the 240x320 set from the static block when nothing
     * else was loaded.
     */
    public static void loadLayout() {
        switch (getScreenMode()) {
            case 0:
                break;
            case 1:
                // Portrait names, one per image cache slot; slots 15 to 17 hold the font_ files.
                imageFileNames = new String[]{"concrete_splash.png", "game_splash.png", "menu_background.png", "game_background_tall.png", "menu_highlight.png", "elements.png", "buttons.png", "chips.png", "allin_menu.png", "logo.png", "cards.png", "faces_large.png", "congrats_tall.png", "game_background_tall.png", "contact.png", "font_large.png", "font_medium.png", "font_small.png"};
                break;
            case 2:
                // Landscape keeps the same slots; entries 1, 2, 3, 12, 13 and 14 switch to their
                // _1 files and the rest are shared. Slots 3 and 13 name the same file in each mode
                // but are cached separately.
                imageFileNames = new String[]{"concrete_splash.png", "game_splash_1.png", "menu_background_1.png", "game_background_tall_1.png", "menu_highlight.png", "elements.png", "buttons.png", "chips.png", "allin_menu.png", "logo.png", "cards.png", "faces_large.png", "congrats_tall_1.png", "game_background_tall_1.png", "contact_1.png", "font_large.png", "font_medium.png", "font_small.png"};
                break;
        }
        switch (getScreenMode()) {
            case 0:
                break;
            case 1:
                // Font data is identical in both modes, eleven fonts in all. Each width row lines
                // up with its character string position by position; the first row holds 94 widths
                // for its string's 94 characters, and no string contains a space.
                fontCharHeights = new byte[]{15, 16, 17, 15, 15, 16, 16, 15, 16, 17, 16};
                fontGlyphWidths = new byte[][]{{17, 14, 16, 15, 14, 13, 17, 14, 4, 10, 15, 11, 17, 14, 18, 14, 18, 16, 15, 14, 14, 17, 22, 16, 16, 14, 12, 11, 12, 12, 12, 7, 12, 11, 3, 6, 11, 3, 17, 11, 12, 11, 12, 7, 11, 6, 11, 12, 17, 12, 12, 11, 12, 7, 12, 12, 12, 12, 12, 12, 12, 12, 13, 4, 23, 13, 12, 20, 11, 15, 8, 7, 6, 14, 13, 3, 7, 7, 4, 7, 3, 13, 13, 12, 5, 7, 13, 8, 8, 5, 5, 4, 4, 4}, {10, 9, 10, 9, 9, 8, 10, 9, 3, 7, 9, 7, 11, 9, 10, 9, 10, 10, 9, 8, 9, 10, 14, 10, 10, 9, 7, 7, 7, 7, 7, 5, 7, 7, 2, 3, 7, 2, 11, 7, 7, 7, 7, 5, 7, 5, 7, 7, 11, 8, 8, 8, 7, 4, 7, 7, 7, 7, 7, 7, 7, 7, 8, 3, 14, 8, 7, 12, 6, 9, 5, 4, 4, 8, 7, 2, 4, 4, 3, 4, 2, 7, 7, 7, 3, 4, 7, 4, 4, 4, 3, 3, 3, 3}, {9, 7, 8, 8, 7, 7, 9, 8, 2, 6, 8, 6, 9, 8, 9, 7, 9, 8, 7, 8, 8, 9, 11, 9, 9, 8, 6, 6, 6, 6, 6, 5, 6, 6, 2, 3, 6, 2, 9, 6, 6, 6, 6, 4, 6, 4, 6, 7, 10, 7, 7, 7, 6, 5, 7, 6, 7, 6, 7, 6, 7, 7, 7, 2, 12, 8, 7, 10, 6, 9, 5, 4, 4, 7, 6, 2, 4, 4, 2, 4, 2, 6, 6, 6, 3, 4, 6, 3, 3, 3, 3, 2, 2, 2}, {17, 14, 16, 15, 14, 13, 17, 14, 4, 10, 15, 11, 17, 14, 18, 14, 18, 16, 15, 14, 14, 17, 22, 16, 16, 14, 12, 11, 12, 12, 12, 7, 12, 11, 3, 6, 11, 3, 17, 11, 12, 11, 12, 7, 11, 6, 11, 12, 17, 12, 12, 11, 12, 7, 12, 12, 12, 12, 12, 12, 12, 12, 13, 4, 23, 13, 12, 20, 11, 15, 8, 7, 6, 14, 13, 3, 7, 7, 4, 7, 3, 13, 13, 12, 5, 7, 13, 8, 8, 5, 5, 4, 4, 4}, {17, 14, 16, 15, 14, 13, 17, 14, 4, 10, 15, 11, 17, 14, 18, 14, 18, 16, 15, 14, 14, 17, 22, 16, 16, 14, 12, 11, 12, 12, 12, 7, 12, 11, 3, 6, 11, 3, 17, 11, 12, 11, 12, 7, 11, 6, 11, 12, 17, 12, 12, 11, 12, 7, 12, 12, 12, 12, 12, 12, 12, 12, 13, 4, 23, 13, 12, 20, 11, 15, 8, 7, 6, 14, 13, 3, 7, 7, 4, 7, 3, 13, 13, 12, 5, 7, 13, 8, 8, 5, 5, 4, 4, 4}, {10, 9, 10, 9, 9, 8, 10, 9, 3, 7, 9, 7, 11, 9, 10, 9, 10, 10, 9, 8, 9, 10, 14, 10, 10, 9, 7, 7, 7, 7, 7, 5, 7, 7, 2, 3, 7, 2, 11, 7, 7, 7, 7, 5, 7, 5, 7, 7, 11, 8, 8, 8, 7, 4, 7, 7, 7, 7, 7, 7, 7, 7, 8, 3, 14, 8, 7, 12, 6, 9, 5, 4, 4, 8, 7, 2, 4, 4, 3, 4, 2, 7, 7, 7, 3, 4, 7, 4, 4, 4, 3, 3, 3, 3}, {10, 9, 10, 9, 9, 8, 10, 9, 3, 7, 9, 7, 11, 9, 10, 9, 10, 10, 9, 8, 9, 10, 14, 10, 10, 9, 7, 7, 7, 7, 7, 5, 7, 7, 2, 3, 7, 2, 11, 7, 7, 7, 7, 5, 7, 5, 7, 7, 11, 8, 8, 8, 7, 4, 7, 7, 7, 7, 7, 7, 7, 7, 8, 3, 14, 8, 7, 12, 6, 9, 5, 4, 4, 8, 7, 2, 4, 4, 3, 4, 2, 7, 7, 7, 3, 4, 7, 4, 4, 4, 3, 3, 3, 3}, {17, 14, 16, 15, 14, 13, 17, 14, 4, 10, 15, 11, 17, 14, 18, 14, 18, 16, 15, 14, 14, 17, 22, 16, 16, 14, 12, 11, 12, 12, 12, 7, 12, 11, 3, 6, 11, 3, 17, 11, 12, 11, 12, 7, 11, 6, 11, 12, 17, 12, 12, 11, 12, 7, 12, 12, 12, 12, 12, 12, 12, 12, 13, 4, 23, 13, 12, 20, 11, 15, 8, 7, 6, 14, 13, 3, 7, 7, 4, 7, 3, 13, 13, 12, 5, 7, 13, 8, 8, 5, 5, 4, 4, 4}, {10, 9, 10, 9, 9, 8, 10, 9, 3, 7, 9, 7, 11, 9, 10, 9, 10, 10, 9, 8, 9, 10, 14, 10, 10, 9, 7, 7, 7, 7, 7, 5, 7, 7, 2, 3, 7, 2, 11, 7, 7, 7, 7, 5, 7, 5, 7, 7, 11, 8, 8, 8, 7, 4, 7, 7, 7, 7, 7, 7, 7, 7, 8, 3, 14, 8, 7, 12, 6, 9, 5, 4, 4, 8, 7, 2, 4, 4, 3, 4, 2, 7, 7, 7, 3, 4, 7, 4, 4, 4, 3, 3, 3, 3}, {9, 7, 8, 8, 7, 7, 9, 8, 2, 6, 8, 6, 9, 8, 9, 7, 9, 8, 7, 8, 8, 9, 11, 9, 9, 8, 6, 6, 6, 6, 6, 5, 6, 6, 2, 3, 6, 2, 9, 6, 6, 6, 6, 4, 6, 4, 6, 7, 10, 7, 7, 7, 6, 5, 7, 6, 7, 6, 7, 6, 7, 7, 7, 2, 12, 8, 7, 10, 6, 9, 5, 4, 4, 7, 6, 2, 4, 4, 2, 4, 2, 6, 6, 6, 3, 4, 6, 3, 3, 3, 3, 2, 2, 2}, {10, 9, 10, 9, 9, 8, 10, 9, 3, 7, 9, 7, 11, 9, 10, 9, 10, 10, 9, 8, 9, 10, 14, 10, 10, 9, 7, 7, 7, 7, 7, 5, 7, 7, 2, 3, 7, 2, 11, 7, 7, 7, 7, 5, 7, 5, 7, 7, 11, 8, 8, 8, 7, 4, 7, 7, 7, 7, 7, 7, 7, 7, 8, 3, 14, 8, 7, 12, 6, 9, 5, 4, 4, 8, 7, 2, 4, 4, 3, 4, 2, 7, 7, 7, 3, 4, 7, 4, 4, 4, 3, 3, 3, 3}};
                fontCharSets = new String[]{"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"\'<>?`-=\\/[];,.", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"\'<>?`-=\\/[];,.", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"\'<>?`-=\\/[];,.", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"\'<>?`-=\\/[];,.", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"\'<>?`-=\\/[];,.", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"\'<>?`-=\\/[];,.", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"\'<>?`-=\\/[];,.", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"\'<>?`-=\\/[];,.", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"\'<>?`-=\\/[];,.", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"\'<>?`-=\\/[];,.", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"\'<>?`-=\\/[];,."};
                // Each row holds the eight values getFont reads for that font id.
                fontLayoutParams = new int[][]{{24, 17, 1, 0, 6, 0, 0, 0}, {14, 10, 1, 0, 6, 0, 0, 0}, {12, 9, 0, 0, 3, 0, 0, 0}, {24, 17, 1, 0, 6, 0, 0, 0}, {24, 17, 1, 0, 6, 16777215, 0, 0}, {14, 10, 1, 0, 6, 0, 0, 0}, {14, 10, 1, 0, 6, 16777215, 0, 0}, {24, 17, 1, 0, 6, 16776960, 0, 0}, {14, 10, 1, 0, 6, 16776960, 0, 0}, {12, 9, 0, 0, 3, 16776960, 0, 0}, {14, 10, 1, 0, 6, 0, 1, 0}};
                break;
            case 2:
                fontCharHeights = new byte[]{15, 16, 17, 15, 15, 16, 16, 15, 16, 17, 16};
                fontGlyphWidths = new byte[][]{{17, 14, 16, 15, 14, 13, 17, 14, 4, 10, 15, 11, 17, 14, 18, 14, 18, 16, 15, 14, 14, 17, 22, 16, 16, 14, 12, 11, 12, 12, 12, 7, 12, 11, 3, 6, 11, 3, 17, 11, 12, 11, 12, 7, 11, 6, 11, 12, 17, 12, 12, 11, 12, 7, 12, 12, 12, 12, 12, 12, 12, 12, 13, 4, 23, 13, 12, 20, 11, 15, 8, 7, 6, 14, 13, 3, 7, 7, 4, 7, 3, 13, 13, 12, 5, 7, 13, 8, 8, 5, 5, 4, 4, 4}, {10, 9, 10, 9, 9, 8, 10, 9, 3, 7, 9, 7, 11, 9, 10, 9, 10, 10, 9, 8, 9, 10, 14, 10, 10, 9, 7, 7, 7, 7, 7, 5, 7, 7, 2, 3, 7, 2, 11, 7, 7, 7, 7, 5, 7, 5, 7, 7, 11, 8, 8, 8, 7, 4, 7, 7, 7, 7, 7, 7, 7, 7, 8, 3, 14, 8, 7, 12, 6, 9, 5, 4, 4, 8, 7, 2, 4, 4, 3, 4, 2, 7, 7, 7, 3, 4, 7, 4, 4, 4, 3, 3, 3, 3}, {9, 7, 8, 8, 7, 7, 9, 8, 2, 6, 8, 6, 9, 8, 9, 7, 9, 8, 7, 8, 8, 9, 11, 9, 9, 8, 6, 6, 6, 6, 6, 5, 6, 6, 2, 3, 6, 2, 9, 6, 6, 6, 6, 4, 6, 4, 6, 7, 10, 7, 7, 7, 6, 5, 7, 6, 7, 6, 7, 6, 7, 7, 7, 2, 12, 8, 7, 10, 6, 9, 5, 4, 4, 7, 6, 2, 4, 4, 2, 4, 2, 6, 6, 6, 3, 4, 6, 3, 3, 3, 3, 2, 2, 2}, {17, 14, 16, 15, 14, 13, 17, 14, 4, 10, 15, 11, 17, 14, 18, 14, 18, 16, 15, 14, 14, 17, 22, 16, 16, 14, 12, 11, 12, 12, 12, 7, 12, 11, 3, 6, 11, 3, 17, 11, 12, 11, 12, 7, 11, 6, 11, 12, 17, 12, 12, 11, 12, 7, 12, 12, 12, 12, 12, 12, 12, 12, 13, 4, 23, 13, 12, 20, 11, 15, 8, 7, 6, 14, 13, 3, 7, 7, 4, 7, 3, 13, 13, 12, 5, 7, 13, 8, 8, 5, 5, 4, 4, 4}, {17, 14, 16, 15, 14, 13, 17, 14, 4, 10, 15, 11, 17, 14, 18, 14, 18, 16, 15, 14, 14, 17, 22, 16, 16, 14, 12, 11, 12, 12, 12, 7, 12, 11, 3, 6, 11, 3, 17, 11, 12, 11, 12, 7, 11, 6, 11, 12, 17, 12, 12, 11, 12, 7, 12, 12, 12, 12, 12, 12, 12, 12, 13, 4, 23, 13, 12, 20, 11, 15, 8, 7, 6, 14, 13, 3, 7, 7, 4, 7, 3, 13, 13, 12, 5, 7, 13, 8, 8, 5, 5, 4, 4, 4}, {10, 9, 10, 9, 9, 8, 10, 9, 3, 7, 9, 7, 11, 9, 10, 9, 10, 10, 9, 8, 9, 10, 14, 10, 10, 9, 7, 7, 7, 7, 7, 5, 7, 7, 2, 3, 7, 2, 11, 7, 7, 7, 7, 5, 7, 5, 7, 7, 11, 8, 8, 8, 7, 4, 7, 7, 7, 7, 7, 7, 7, 7, 8, 3, 14, 8, 7, 12, 6, 9, 5, 4, 4, 8, 7, 2, 4, 4, 3, 4, 2, 7, 7, 7, 3, 4, 7, 4, 4, 4, 3, 3, 3, 3}, {10, 9, 10, 9, 9, 8, 10, 9, 3, 7, 9, 7, 11, 9, 10, 9, 10, 10, 9, 8, 9, 10, 14, 10, 10, 9, 7, 7, 7, 7, 7, 5, 7, 7, 2, 3, 7, 2, 11, 7, 7, 7, 7, 5, 7, 5, 7, 7, 11, 8, 8, 8, 7, 4, 7, 7, 7, 7, 7, 7, 7, 7, 8, 3, 14, 8, 7, 12, 6, 9, 5, 4, 4, 8, 7, 2, 4, 4, 3, 4, 2, 7, 7, 7, 3, 4, 7, 4, 4, 4, 3, 3, 3, 3}, {17, 14, 16, 15, 14, 13, 17, 14, 4, 10, 15, 11, 17, 14, 18, 14, 18, 16, 15, 14, 14, 17, 22, 16, 16, 14, 12, 11, 12, 12, 12, 7, 12, 11, 3, 6, 11, 3, 17, 11, 12, 11, 12, 7, 11, 6, 11, 12, 17, 12, 12, 11, 12, 7, 12, 12, 12, 12, 12, 12, 12, 12, 13, 4, 23, 13, 12, 20, 11, 15, 8, 7, 6, 14, 13, 3, 7, 7, 4, 7, 3, 13, 13, 12, 5, 7, 13, 8, 8, 5, 5, 4, 4, 4}, {10, 9, 10, 9, 9, 8, 10, 9, 3, 7, 9, 7, 11, 9, 10, 9, 10, 10, 9, 8, 9, 10, 14, 10, 10, 9, 7, 7, 7, 7, 7, 5, 7, 7, 2, 3, 7, 2, 11, 7, 7, 7, 7, 5, 7, 5, 7, 7, 11, 8, 8, 8, 7, 4, 7, 7, 7, 7, 7, 7, 7, 7, 8, 3, 14, 8, 7, 12, 6, 9, 5, 4, 4, 8, 7, 2, 4, 4, 3, 4, 2, 7, 7, 7, 3, 4, 7, 4, 4, 4, 3, 3, 3, 3}, {9, 7, 8, 8, 7, 7, 9, 8, 2, 6, 8, 6, 9, 8, 9, 7, 9, 8, 7, 8, 8, 9, 11, 9, 9, 8, 6, 6, 6, 6, 6, 5, 6, 6, 2, 3, 6, 2, 9, 6, 6, 6, 6, 4, 6, 4, 6, 7, 10, 7, 7, 7, 6, 5, 7, 6, 7, 6, 7, 6, 7, 7, 7, 2, 12, 8, 7, 10, 6, 9, 5, 4, 4, 7, 6, 2, 4, 4, 2, 4, 2, 6, 6, 6, 3, 4, 6, 3, 3, 3, 3, 2, 2, 2}, {10, 9, 10, 9, 9, 8, 10, 9, 3, 7, 9, 7, 11, 9, 10, 9, 10, 10, 9, 8, 9, 10, 14, 10, 10, 9, 7, 7, 7, 7, 7, 5, 7, 7, 2, 3, 7, 2, 11, 7, 7, 7, 7, 5, 7, 5, 7, 7, 11, 8, 8, 8, 7, 4, 7, 7, 7, 7, 7, 7, 7, 7, 8, 3, 14, 8, 7, 12, 6, 9, 5, 4, 4, 8, 7, 2, 4, 4, 3, 4, 2, 7, 7, 7, 3, 4, 7, 4, 4, 4, 3, 3, 3, 3}};
                fontCharSets = new String[]{"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"\'<>?`-=\\/[];,.", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"\'<>?`-=\\/[];,.", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"\'<>?`-=\\/[];,.", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"\'<>?`-=\\/[];,.", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"\'<>?`-=\\/[];,.", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"\'<>?`-=\\/[];,.", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"\'<>?`-=\\/[];,.", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"\'<>?`-=\\/[];,.", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"\'<>?`-=\\/[];,.", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"\'<>?`-=\\/[];,.", "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"\'<>?`-=\\/[];,."};
                fontLayoutParams = new int[][]{{24, 17, 1, 0, 6, 0, 0, 0}, {14, 10, 1, 0, 6, 0, 0, 0}, {12, 9, 0, 0, 3, 0, 0, 0}, {24, 17, 1, 0, 6, 0, 0, 0}, {24, 17, 1, 0, 6, 16777215, 0, 0}, {14, 10, 1, 0, 6, 0, 0, 0}, {14, 10, 1, 0, 6, 16777215, 0, 0}, {24, 17, 1, 0, 6, 16776960, 0, 0}, {14, 10, 1, 0, 6, 16776960, 0, 0}, {12, 9, 0, 0, 3, 16776960, 0, 0}, {14, 10, 1, 0, 6, 0, 1, 0}};
                break;
        }
        switch (getScreenMode()) {
            case 0:
                break;
            case 1:
                // Portrait table values; the landscape branch assigns the same fields in the same
                // order.
                gameMode = 0;
                rectFrame = new int[]{0, 0, 0, 0, 20, 20};
                highlightColor = 16776960;
                // The third value equals the screen width, 240 here and 320 in landscape.
                panelRect = new int[]{0, 0, 240, 26, 4};
                cardBackground = new short[]{256, 168, 43, 48};
                cardSuit = new short[]{3, 18, 208, 168, 12, 14};
                cardRank = new short[]{2, 3, 2, 3, 2, 3, 2, 3, 0, 168, 14, 14};
                cardPicture = new short[]{17, 3, 0, 0, 23, 42};
                cardOverlay = new short[]{1, 48, 257, 216, 41, 1};
                smallCardSuit = new short[]{0, 0, 143, 196, 23, 34};
                smallCardRank = new short[]{5, 3, 5, 3, 5, 3, 5, 3, 0, 196, 11, 11};
                smallCardOverlay = new short[]{2, 34, 191, 195, 19, 1};
                tableBackgroundPos = new int[]{0, 0, 20, 20};
                tableBackgroundTopBottom = new int[]{0, 6, 20, 20};
                tableBackgroundSides = new int[]{6, 6, 20, 20};
                potCaptionPos = new int[]{15, 250, 20, 20};
                potCaptionWidth = 0;
                betCaptionPos = new int[]{15, 265, 20, 20};
                betCaptionWidth = 0;
                leftBorderPos = new int[]{0, 20, 20, 20};
                leftBorderSrc = new int[]{0, 20, 20, 20};
                leftBorderSize = new int[]{5, 100, 20, 20};
                rightBorderPos = new int[]{235, 20, 20, 20};
                rightBorderSrc = new int[]{235, 20, 20, 20};
                rightBorderSize = new int[]{5, 130, 20, 20};
                // seatSpacing is 76 here and 74 in landscape, while seatStartX and seatY are the
                // same in both.
                seatStartX = 6;
                seatY = 22;
                seatSpacing = 76;
                leftFacePos = new int[]{15, 1, 20, 20};
                leftFaceSrc = new int[]{0, 0, 20, 20};
                leftFaceSize = new int[]{32, 32, 20, 20};
                leftHighlightPos = new int[]{15, 1, 20, 20};
                leftHighlightSize = new int[]{32, 32, 20, 20};
                leftNamePos = new int[]{30, 44, 20, 20};
                leftDescriptionPos = new int[]{30, 56, 20, 20};
                leftChipsPos = new int[]{48, 32, 20, 20};
                leftChipsSrc = new int[]{0, 0, 20, 20};
                leftChipsSize = new int[]{13, 9, 20, 20};
                leftChipsSpacing = new int[]{13, 3, 20, 20};
                leftChipsGrid = new int[]{1, 3, 20, 20};
                leftCardsPos = new int[]{14, 59, 20, 20};
                leftCardsStep = new int[]{10, 0, 20, 20};
                leftCardsFaceLayout = new int[]{0, 0, 20, 20};
                leftCardsBackSrc = new int[]{58, 188, 20, 20};
                leftCardsBackSize = new int[]{24, 24, 20, 20};
                leftTopCardsPos = new int[]{8, 59, 20, 20};
                leftTopCardsStep = new int[]{23, 0, 20, 20};
                leftTopCardsFaceLayout = new int[]{1, 0, 20, 20};
                leftDealerPos = new int[]{50, 70, 20, 20};
                leftDealerSrc = new int[]{58, 212, 20, 20};
                leftDealerSize = new int[]{16, 12, 20, 20};
                middleFacePos = new int[]{15, 1, 20, 20};
                middleFaceSrc = new int[]{0, 0, 20, 20};
                middleFaceSize = new int[]{0, 0, 20, 20};
                middleHighlightPos = new int[]{15, 1, 20, 20};
                middleNamePos = new int[]{29, 44, 20, 20};
                middleDescriptionPos = new int[]{29, 56, 20, 20};
                middleChipsPos = new int[]{48, 32, 20, 20};
                middleCardsPos = new int[]{16, 59, 20, 20};
                middleCardsStep = new int[]{17, 0, 20, 20};
                middleCardsFaceLayout = new int[]{0, 0, 20, 20};
                middleCardsBackSrc = new int[]{82, 188, 20, 20};
                middleCardsBackSize = new int[]{16, 22, 20, 20};
                middleTopCardsPos = new int[]{8, 59, 20, 20};
                middleTopCardsStep = new int[]{23, 0, 20, 20};
                middleTopCardsFaceLayout = new int[]{1, 0, 20, 20};
                middleDealerPos = new int[]{23, 82, 20, 20};
                rightFacePos = new int[]{12, 1, 20, 20};
                rightFaceSrc = new int[]{0, 0, 20, 20};
                rightFaceSize = new int[]{0, 0, 20, 20};
                rightHighlightPos = new int[]{12, 1, 20, 20};
                rightNamePos = new int[]{25, 44, 20, 20};
                rightDescriptionPos = new int[]{25, 56, 20, 20};
                rightChipsPos = new int[]{45, 32, 20, 20};
                rightCardsPos = new int[]{14, 59, 20, 20};
                rightCardsStep = new int[]{10, 0, 20, 20};
                rightCardsFaceLayout = new int[]{0, 0, 20, 20};
                rightCardsBackSrc = new int[]{98, 188, 20, 20};
                rightCardsBackSize = new int[]{24, 24, 20, 20};
                rightTopCardsPos = new int[]{8, 59, 20, 20};
                rightTopCardsStep = new int[]{23, 0, 20, 20};
                rightTopCardsFaceLayout = new int[]{1, 0, 20, 20};
                rightDealerPos = new int[]{42, 74, 20, 20};
                scrollUpPos = new int[]{0, 0, 20, 20};
                scrollUpSrc = new int[]{0, 188, 20, 20};
                scrollUpSize = new int[]{28, 20, 20, 20};
                scrollDownPos = new int[]{211, 0, 20, 20};
                scrollDownSrc = new int[]{0, 209, 20, 20};
                scrollDownSize = new int[]{28, 20, 20, 20};
                scrollLeftPos = new int[]{0, 0, 20, 20};
                scrollLeftSrc = new int[]{29, 188, 20, 20};
                scrollLeftSize = new int[]{28, 20, 20, 20};
                scrollRightPos = new int[]{211, 0, 20, 20};
                scrollRightSrc = new int[]{29, 209, 20, 20};
                scrollRightSize = new int[]{28, 20, 20, 20};
                // messageWidth is 230 here and 310 in landscape, each 10 less than the screen
                // width.
                messagePos = new int[]{120, 150, 20, 20};
                messageWidth = 230;
                blindsCaptionPos = new int[]{218, 255, 20, 20};
                blindsCaptionWidth = 0;
                blindsPos = new int[]{231, 270, 20, 20};
                blindsWidth = 0;
                communityCardsPos = new int[]{10, 164, 20, 20};
                communityCardsStep = new int[]{44, 0, 20, 20};
                communityCardsFaceLayout = new int[]{1, 0, 20, 20};
                potChipsPos = new int[]{14, 285, 20, 20};
                potChipsSrc = new int[]{0, 0, 20, 20};
                potChipsSize = new int[]{13, 9, 20, 20};
                potChipsSpacing = new int[]{13, 3, 20, 20};
                potChipsGrid = new int[]{5, 3, 20, 20};
                potAmountPos = new int[]{30, 250, 20, 20};
                potAmountRoundBet = 0;
                humanCardsPos = new int[]{75, 225, 20, 20};
                humanCardsStep = new int[]{47, 0, 20, 20};
                humanCardsFaceLayout = new int[]{1, 0, 20, 20};
                humanBetPos = new int[]{30, 265, 20, 20};
                humanBetRoundBet = 1;
                humanChipsPos = new int[]{116, 285, 20, 20};
                humanChipsRoundBet = 0;
                humanDealerPos = new int[]{167, 250, 20, 20};
                humanDealerSrc = new int[]{58, 212, 20, 20};
                humanDealerSize = new int[]{16, 12, 20, 20};
                allInMenuPos = new int[]{23, 54, 20, 20};
                allInMenuDelays = new int[]{0, 0, 20, 20};
                allInMenuSrc = new int[]{0, 0, 20, 20};
                allInMenuSize = new int[]{195, 112, 20, 20};
                foldMenuPos = new int[]{23, 44, 20, 20};
                foldMenuDelays = new int[]{0, 0, 20, 20};
                foldMenuSrc = new int[]{0, 113, 20, 20};
                foldMenuSize = new int[]{195, 112, 20, 20};
                amountEntryPos = new int[]{132, 90, 20, 20};
                amountEntryDelays = new int[]{0, 10, 20, 20};
                amountEntrySrc = new int[]{0, 0, 20, 20};
                amountEntrySize = new int[]{99, 111, 20, 20};
                amountEntryTextPos = new int[]{220, 110, 20, 20};
                congratsPos = new int[]{0, 0, 20, 20};
                congratsTopBottom = new int[]{0, 0, 20, 20};
                congratsSides = new int[]{0, 0, 20, 20};
                congratsTextPos = new int[]{20, 285, 20, 20};
                congratsTextWidth = 200;
                allInFrame0Pos = new int[]{41, 138, 20, 20};
                allInFrame0Src = new int[]{195, 0, 20, 20};
                allInFrame0Size = new int[]{79, 26, 20, 20};
                allInFrame1Pos = new int[]{120, 138, 20, 20};
                allInFrame1Src = new int[]{195, 26, 20, 20};
                allInFrame1Size = new int[]{79, 26, 20, 20};
                foldFrame0Pos = new int[]{41, 128, 20, 20};
                foldFrame0Src = new int[]{195, 0, 20, 20};
                foldFrame0Size = new int[]{79, 26, 20, 20};
                foldFrame1Pos = new int[]{120, 128, 20, 20};
                foldFrame1Src = new int[]{195, 26, 20, 20};
                foldFrame1Size = new int[]{79, 26, 20, 20};
                amountFrame0Pos = new int[]{136, 121, 20, 20};
                amountFrame0Src = new int[]{0, 111, 20, 20};
                amountFrame0Size = new int[]{90, 18, 20, 20};
                amountFrame1Pos = new int[]{136, 139, 20, 20};
                amountFrame1Src = new int[]{0, 129, 20, 20};
                amountFrame1Size = new int[]{30, 18, 20, 20};
                amountFrame2Pos = new int[]{166, 139, 20, 20};
                amountFrame2Src = new int[]{30, 129, 20, 20};
                amountFrame2Size = new int[]{30, 18, 20, 20};
                amountFrame3Pos = new int[]{196, 139, 20, 20};
                amountFrame3Src = new int[]{60, 129, 20, 20};
                amountFrame3Size = new int[]{30, 18, 20, 20};
                amountFrame4Pos = new int[]{136, 157, 20, 20};
                amountFrame4Src = new int[]{0, 147, 20, 20};
                amountFrame4Size = new int[]{30, 18, 20, 20};
                amountFrame5Pos = new int[]{166, 157, 20, 20};
                amountFrame5Src = new int[]{30, 147, 20, 20};
                amountFrame5Size = new int[]{30, 18, 20, 20};
                amountFrame6Pos = new int[]{196, 157, 20, 20};
                amountFrame6Src = new int[]{60, 147, 20, 20};
                amountFrame6Size = new int[]{30, 18, 20, 20};
                amountFrame7Pos = new int[]{136, 175, 20, 20};
                amountFrame7Src = new int[]{0, 165, 20, 20};
                amountFrame7Size = new int[]{90, 22, 20, 20};
                // loadingBarsMillis, loadingBarsPos, loadingBarSprite, progressSteps and
                // progressMillis are the same in both modes; only progressBarPos and
                // progressBarSprite change.
                loadingBarsMillis = 2000;
                loadingBarsPos = new int[]{73, 43, 20, 20};
                loadingBarSprite = new int[]{0, 67, 8, 24, 0};
                progressSteps = 10;
                progressMillis = 5000;
                progressBarPos = new int[]{33, 287, 20, 20};
                progressBarSprite = new int[]{33, 320, 178, 13, 1};
                break;
            case 2:
                // Landscape table values for the same fields.
                gameMode = 0;
                rectFrame = new int[]{0, 0, 0, 0, 20, 20};
                highlightColor = 16776960;
                panelRect = new int[]{0, 0, 320, 26, 4};
                cardBackground = new short[]{256, 168, 43, 48};
                cardSuit = new short[]{3, 18, 208, 168, 12, 14};
                cardRank = new short[]{2, 3, 2, 3, 2, 3, 2, 3, 0, 168, 14, 14};
                cardPicture = new short[]{17, 3, 0, 0, 23, 42};
                cardOverlay = new short[]{1, 48, 257, 216, 41, 1};
                smallCardSuit = new short[]{0, 0, 143, 196, 23, 34};
                smallCardRank = new short[]{5, 3, 5, 3, 5, 3, 5, 3, 0, 196, 11, 11};
                smallCardOverlay = new short[]{2, 34, 191, 195, 19, 1};
                tableBackgroundPos = new int[]{0, 0, 20, 20};
                tableBackgroundTopBottom = new int[]{0, 6, 20, 20};
                tableBackgroundSides = new int[]{6, 6, 20, 20};
                potCaptionPos = new int[]{20, 190, 20, 20};
                potCaptionWidth = 0;
                betCaptionPos = new int[]{20, 206, 20, 20};
                betCaptionWidth = 0;
                leftBorderPos = new int[]{0, 20, 20, 20};
                leftBorderSrc = new int[]{0, 20, 20, 20};
                leftBorderSize = new int[]{5, 90, 20, 20};
                rightBorderPos = new int[]{315, 20, 20, 20};
                rightBorderSrc = new int[]{315, 20, 20, 20};
                rightBorderSize = new int[]{5, 90, 20, 20};
                seatStartX = 6;
                seatY = 22;
                seatSpacing = 74;
                leftFacePos = new int[]{15, 1, 20, 20};
                leftFaceSrc = new int[]{0, 0, 20, 20};
                leftFaceSize = new int[]{32, 32, 20, 20};
                leftHighlightPos = new int[]{15, 1, 20, 20};
                leftHighlightSize = new int[]{32, 32, 20, 20};
                leftNamePos = new int[]{30, 43, 20, 20};
                leftDescriptionPos = new int[]{30, 54, 20, 20};
                leftChipsPos = new int[]{48, 32, 20, 20};
                leftChipsSrc = new int[]{0, 0, 20, 20};
                leftChipsSize = new int[]{13, 9, 20, 20};
                leftChipsSpacing = new int[]{13, 3, 20, 20};
                leftChipsGrid = new int[]{1, 3, 20, 20};
                leftCardsPos = new int[]{14, 56, 20, 20};
                leftCardsStep = new int[]{10, 0, 20, 20};
                leftCardsFaceLayout = new int[]{0, 0, 20, 20};
                leftCardsBackSrc = new int[]{58, 188, 20, 20};
                leftCardsBackSize = new int[]{24, 24, 20, 20};
                leftTopCardsPos = new int[]{8, 46, 20, 20};
                leftTopCardsStep = new int[]{23, 0, 20, 20};
                leftTopCardsFaceLayout = new int[]{1, 1, 20, 20};
                leftDealerPos = new int[]{4, 70, 20, 20};
                leftDealerSrc = new int[]{58, 212, 20, 20};
                leftDealerSize = new int[]{16, 12, 20, 20};
                middleFacePos = new int[]{15, 1, 20, 20};
                middleFaceSrc = new int[]{0, 0, 20, 20};
                middleFaceSize = new int[]{0, 0, 20, 20};
                middleHighlightPos = new int[]{15, 1, 20, 20};
                middleNamePos = new int[]{29, 43, 20, 20};
                middleDescriptionPos = new int[]{29, 54, 20, 20};
                middleChipsPos = new int[]{48, 32, 20, 20};
                middleCardsPos = new int[]{14, 56, 20, 20};
                middleCardsStep = new int[]{15, 0, 20, 20};
                middleCardsFaceLayout = new int[]{0, 0, 20, 20};
                middleCardsBackSrc = new int[]{82, 188, 20, 20};
                middleCardsBackSize = new int[]{16, 22, 20, 20};
                middleTopCardsPos = new int[]{8, 46, 20, 20};
                middleTopCardsStep = new int[]{23, 0, 20, 20};
                middleTopCardsFaceLayout = new int[]{1, 1, 20, 20};
                middleDealerPos = new int[]{45, 60, 20, 20};
                rightFacePos = new int[]{12, 1, 20, 20};
                rightFaceSrc = new int[]{0, 0, 20, 20};
                rightFaceSize = new int[]{0, 0, 20, 20};
                rightHighlightPos = new int[]{12, 1, 20, 20};
                rightNamePos = new int[]{25, 43, 20, 20};
                rightDescriptionPos = new int[]{25, 54, 20, 20};
                rightChipsPos = new int[]{45, 32, 20, 20};
                rightCardsPos = new int[]{12, 56, 20, 20};
                rightCardsStep = new int[]{10, 0, 20, 20};
                rightCardsFaceLayout = new int[]{0, 0, 20, 20};
                rightCardsBackSrc = new int[]{98, 188, 20, 20};
                rightCardsBackSize = new int[]{24, 24, 20, 20};
                rightTopCardsPos = new int[]{8, 46, 20, 20};
                rightTopCardsStep = new int[]{23, 0, 20, 20};
                rightTopCardsFaceLayout = new int[]{1, 1, 20, 20};
                rightDealerPos = new int[]{42, 70, 20, 20};
                scrollUpPos = new int[]{0, 0, 20, 20};
                scrollUpSrc = new int[]{0, 188, 20, 20};
                scrollUpSize = new int[]{28, 20, 20, 20};
                scrollDownPos = new int[]{291, 0, 20, 20};
                scrollDownSrc = new int[]{0, 209, 20, 20};
                scrollDownSize = new int[]{28, 20, 20, 20};
                scrollLeftPos = new int[]{0, 0, 20, 20};
                scrollLeftSrc = new int[]{29, 188, 20, 20};
                scrollLeftSize = new int[]{28, 20, 20, 20};
                scrollRightPos = new int[]{291, 0, 20, 20};
                scrollRightSrc = new int[]{29, 209, 20, 20};
                scrollRightSize = new int[]{28, 20, 20, 20};
                messagePos = new int[]{160, 125, 20, 20};
                messageWidth = 310;
                blindsCaptionPos = new int[]{290, 190, 20, 20};
                blindsCaptionWidth = 0;
                blindsPos = new int[]{305, 205, 20, 20};
                blindsWidth = 0;
                communityCardsPos = new int[]{30, 130, 20, 20};
                communityCardsStep = new int[]{54, 0, 20, 20};
                communityCardsFaceLayout = new int[]{1, 0, 20, 20};
                potChipsPos = new int[]{10, 232, 20, 20};
                potChipsSrc = new int[]{0, 0, 20, 20};
                potChipsSize = new int[]{13, 9, 20, 20};
                potChipsSpacing = new int[]{13, 3, 20, 20};
                potChipsGrid = new int[]{5, 3, 20, 20};
                potAmountPos = new int[]{33, 190, 20, 20};
                potAmountRoundBet = 0;
                humanCardsPos = new int[]{90, 180, 20, 20};
                humanCardsStep = new int[]{46, 0, 20, 20};
                humanCardsFaceLayout = new int[]{1, 0, 20, 20};
                humanBetPos = new int[]{33, 206, 20, 20};
                humanBetRoundBet = 1;
                humanChipsPos = new int[]{210, 205, 20, 20};
                humanChipsRoundBet = 0;
                humanDealerPos = new int[]{180, 210, 20, 20};
                humanDealerSrc = new int[]{58, 212, 20, 20};
                humanDealerSize = new int[]{16, 12, 20, 20};
                allInMenuPos = new int[]{63, 44, 20, 20};
                allInMenuDelays = new int[]{0, 0, 20, 20};
                allInMenuSrc = new int[]{0, 0, 20, 20};
                allInMenuSize = new int[]{195, 112, 20, 20};
                foldMenuPos = new int[]{63, 44, 20, 20};
                foldMenuDelays = new int[]{0, 0, 20, 20};
                foldMenuSrc = new int[]{0, 113, 20, 20};
                foldMenuSize = new int[]{195, 112, 20, 20};
                amountEntryPos = new int[]{212, 60, 20, 20};
                amountEntryDelays = new int[]{0, 10, 20, 20};
                amountEntrySrc = new int[]{0, 0, 20, 20};
                amountEntrySize = new int[]{99, 111, 20, 20};
                amountEntryTextPos = new int[]{300, 80, 20, 20};
                congratsPos = new int[]{0, 0, 20, 20};
                congratsTopBottom = new int[]{0, 6, 20, 20};
                congratsSides = new int[]{6, 6, 20, 20};
                congratsTextPos = new int[]{20, 218, 20, 20};
                congratsTextWidth = 100;
                allInFrame0Pos = new int[]{81, 128, 20, 20};
                allInFrame0Src = new int[]{195, 0, 20, 20};
                allInFrame0Size = new int[]{79, 26, 20, 20};
                allInFrame1Pos = new int[]{160, 128, 20, 20};
                allInFrame1Src = new int[]{195, 26, 20, 20};
                allInFrame1Size = new int[]{79, 26, 20, 20};
                foldFrame0Pos = new int[]{81, 128, 20, 20};
                foldFrame0Src = new int[]{195, 0, 20, 20};
                foldFrame0Size = new int[]{79, 26, 20, 20};
                foldFrame1Pos = new int[]{160, 128, 20, 20};
                foldFrame1Src = new int[]{195, 26, 20, 20};
                foldFrame1Size = new int[]{79, 26, 20, 20};
                amountFrame0Pos = new int[]{216, 91, 20, 20};
                amountFrame0Src = new int[]{0, 111, 20, 20};
                amountFrame0Size = new int[]{90, 18, 20, 20};
                amountFrame1Pos = new int[]{216, 109, 20, 20};
                amountFrame1Src = new int[]{0, 129, 20, 20};
                amountFrame1Size = new int[]{30, 18, 20, 20};
                amountFrame2Pos = new int[]{246, 109, 20, 20};
                amountFrame2Src = new int[]{30, 129, 20, 20};
                amountFrame2Size = new int[]{30, 18, 20, 20};
                amountFrame3Pos = new int[]{276, 109, 20, 20};
                amountFrame3Src = new int[]{60, 129, 20, 20};
                amountFrame3Size = new int[]{30, 18, 20, 20};
                amountFrame4Pos = new int[]{216, 127, 20, 20};
                amountFrame4Src = new int[]{0, 147, 20, 20};
                amountFrame4Size = new int[]{30, 18, 20, 20};
                amountFrame5Pos = new int[]{246, 127, 20, 20};
                amountFrame5Src = new int[]{30, 147, 20, 20};
                amountFrame5Size = new int[]{30, 18, 20, 20};
                amountFrame6Pos = new int[]{276, 127, 20, 20};
                amountFrame6Src = new int[]{60, 147, 20, 20};
                amountFrame6Size = new int[]{30, 18, 20, 20};
                amountFrame7Pos = new int[]{216, 145, 20, 20};
                amountFrame7Src = new int[]{0, 165, 20, 20};
                amountFrame7Size = new int[]{90, 22, 20, 20};
                loadingBarsMillis = 2000;
                loadingBarsPos = new int[]{73, 43, 20, 20};
                loadingBarSprite = new int[]{0, 67, 8, 24, 0};
                progressSteps = 10;
                progressMillis = 5000;
                progressBarPos = new int[]{91, 222, 20, 20};
                progressBarSprite = new int[]{91, 240, 138, 10, 1};
                break;
        }
    }

    /**
     * No layout field below has an initializer. loadLayout assigns them from the static block,
     * which runs before these declarations are reached during class initialization, so an
     * initializer added here would overwrite the loaded value.
     */
    public static int gameMode;

    public static int[] rectFrame;

    public static int highlightColor;
    public static int[] panelRect;

    /**
     * Card sprite tables are short arrays and identical in both modes.
     */
    public static short[] cardBackground;
    public static short[] cardSuit;
    public static short[] cardRank;
    public static short[] cardPicture;
    public static short[] cardOverlay;
    public static short[] smallCardSuit;
    public static short[] smallCardRank;
    public static short[] smallCardOverlay;

    /**
     * The three table background arrays are identical in both modes; caption, border and seat
     * values differ.
     */
    public static int[] tableBackgroundPos;
    public static int[] tableBackgroundTopBottom;
    public static int[] tableBackgroundSides;
    public static int[] potCaptionPos;
    public static int potCaptionWidth;
    public static int[] betCaptionPos;
    public static int betCaptionWidth;
    public static int[] leftBorderPos;
    public static int[] leftBorderSrc;
    public static int[] leftBorderSize;
    public static int[] rightBorderPos;
    public static int[] rightBorderSrc;
    public static int[] rightBorderSize;
    public static int seatStartX;
    public static int seatY;
    public static int seatSpacing;

    /**
     * Per-seat values for the left, middle and right seats; the middle and right seats have fewer
     * arrays than the left one.
     */
    public static int[] leftFacePos;
    public static int[] leftFaceSrc;
    public static int[] leftFaceSize;

    public static int[] leftHighlightPos;
    public static int[] leftHighlightSize;

    public static int[] leftNamePos;
    public static int[] leftDescriptionPos;
    public static int[] leftChipsPos;
    public static int[] leftChipsSrc;

    public static int[] leftChipsSize;
    public static int[] leftChipsSpacing;
    public static int[] leftChipsGrid;
    public static int[] leftCardsPos;
    public static int[] leftCardsStep;
    public static int[] leftCardsFaceLayout;
    public static int[] leftCardsBackSrc;
    public static int[] leftCardsBackSize;
    public static int[] leftTopCardsPos;
    public static int[] leftTopCardsStep;
    public static int[] leftTopCardsFaceLayout;
    public static int[] leftDealerPos;
    public static int[] leftDealerSrc;
    public static int[] leftDealerSize;
    public static int[] middleFacePos;
    public static int[] middleFaceSrc;
    public static int[] middleFaceSize;
    public static int[] middleHighlightPos;

    public static int[] middleNamePos;
    public static int[] middleDescriptionPos;

    public static int[] middleChipsPos;
    public static int[] middleCardsPos;

    public static int[] middleCardsStep;
    public static int[] middleCardsFaceLayout;
    public static int[] middleCardsBackSrc;
    public static int[] middleCardsBackSize;
    public static int[] middleTopCardsPos;
    public static int[] middleTopCardsStep;
    public static int[] middleTopCardsFaceLayout;
    public static int[] middleDealerPos;
    public static int[] rightFacePos;
    public static int[] rightFaceSrc;
    public static int[] rightFaceSize;
    public static int[] rightHighlightPos;
    public static int[] rightNamePos;
    public static int[] rightDescriptionPos;
    public static int[] rightChipsPos;
    public static int[] rightCardsPos;
    public static int[] rightCardsStep;
    public static int[] rightCardsFaceLayout;
    public static int[] rightCardsBackSrc;
    public static int[] rightCardsBackSize;
    public static int[] rightTopCardsPos;
    public static int[] rightTopCardsStep;
    public static int[] rightTopCardsFaceLayout;
    public static int[] rightDealerPos;
    /**
     * The down and right arrow positions are 211 in portrait and 291 in landscape, 29 less than
     * each screen width; the sources and sizes are shared.
     */
    public static int[] scrollUpPos;
    public static int[] scrollUpSrc;
    public static int[] scrollUpSize;
    public static int[] scrollDownPos;
    public static int[] scrollDownSrc;
    public static int[] scrollDownSize;
    public static int[] scrollLeftPos;
    public static int[] scrollLeftSrc;
    public static int[] scrollLeftSize;
    public static int[] scrollRightPos;
    public static int[] scrollRightSrc;
    public static int[] scrollRightSize;
    public static int[] messagePos;
    public static int messageWidth;
    public static int[] blindsCaptionPos;
    public static int blindsCaptionWidth;
    public static int[] blindsPos;
    public static int blindsWidth;
    /**
     * communityCardsStep is 44 in portrait and 54 in landscape.
     */
    public static int[] communityCardsPos;
    public static int[] communityCardsStep;
    public static int[] communityCardsFaceLayout;
    public static int[] potChipsPos;
    public static int[] potChipsSrc;
    public static int[] potChipsSize;
    public static int[] potChipsSpacing;
    public static int[] potChipsGrid;
    public static int[] potAmountPos;
    /**
     * The RoundBet values are the same in both modes: 0 for pot amount and human chips, 1 for
     * human bet.
     */
    public static int potAmountRoundBet;
    public static int[] humanCardsPos;
    public static int[] humanCardsStep;
    public static int[] humanCardsFaceLayout;
    public static int[] humanBetPos;
    public static int humanBetRoundBet;
    public static int[] humanChipsPos;
    public static int humanChipsRoundBet;
    public static int[] humanDealerPos;
    public static int[] humanDealerSrc;
    public static int[] humanDealerSize;
    /**
     * Menu and amount-entry placements; their sources, sizes and delays match between modes, only
     * positions differ.
     */
    public static int[] allInMenuPos;
    public static int[] allInMenuDelays;
    public static int[] allInMenuSrc;
    public static int[] allInMenuSize;
    public static int[] foldMenuPos;
    public static int[] foldMenuDelays;
    public static int[] foldMenuSrc;
    public static int[] foldMenuSize;
    public static int[] amountEntryPos;
    public static int[] amountEntryDelays;
    public static int[] amountEntrySrc;
    public static int[] amountEntrySize;
    public static int[] amountEntryTextPos;
    /**
     * congratsTopBottom and congratsSides start with zeros in portrait but carry 6s in landscape;
     * congratsTextWidth is 200 and 100.
     */
    public static int[] congratsPos;
    public static int[] congratsTopBottom;
    public static int[] congratsSides;
    public static int[] congratsTextPos;
    public static int congratsTextWidth;
    /**
     * Frame values come in Pos, Src and Size triples; Src and Size are shared by both modes and
     * only Pos changes.
     */
    public static int[] allInFrame0Pos;
    public static int[] allInFrame0Src;
    public static int[] allInFrame0Size;
    public static int[] allInFrame1Pos;
    public static int[] allInFrame1Src;
    public static int[] allInFrame1Size;
    public static int[] foldFrame0Pos;
    public static int[] foldFrame0Src;
    public static int[] foldFrame0Size;
    public static int[] foldFrame1Pos;
    public static int[] foldFrame1Src;
    public static int[] foldFrame1Size;
    /**
     * The eight amount frames form a grid: frames 1 to 6 are 30 wide in two rows of three, 30
     * apart, between frames 0 and 7, which each span 90 above and below.
     */
    public static int[] amountFrame0Pos;
    public static int[] amountFrame0Src;
    public static int[] amountFrame0Size;
    public static int[] amountFrame1Pos;
    public static int[] amountFrame1Src;
    public static int[] amountFrame1Size;
    public static int[] amountFrame2Pos;
    public static int[] amountFrame2Src;
    public static int[] amountFrame2Size;
    public static int[] amountFrame3Pos;
    public static int[] amountFrame3Src;
    public static int[] amountFrame3Size;
    public static int[] amountFrame4Pos;
    public static int[] amountFrame4Src;
    public static int[] amountFrame4Size;
    public static int[] amountFrame5Pos;
    public static int[] amountFrame5Src;
    public static int[] amountFrame5Size;
    public static int[] amountFrame6Pos;
    public static int[] amountFrame6Src;
    public static int[] amountFrame6Size;
    public static int[] amountFrame7Pos;
    public static int[] amountFrame7Src;
    public static int[] amountFrame7Size;
    public static int loadingBarsMillis;
    public static int[] loadingBarsPos;
    public static int[] loadingBarSprite;
    public static int progressSteps;
    public static int progressMillis;
    public static int[] progressBarPos;
    public static int[] progressBarSprite;
}
