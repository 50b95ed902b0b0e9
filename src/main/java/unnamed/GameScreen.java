/*
 * Builds and drives the poker table screen. It creates buttons, labels, the seat grid, the bet,
 * raise and choice panels and the dialogs, and appends them to a fixed paint list. It paints that
 * list in two layers, through a back buffer when one exists, and in mode 3 runs a 25 ms update
 * thread. Keys, panel events and digit shortcuts become actions on the shared GameModel session.
 * Much of the state is static and shared: initScreen must run before the build methods, which use
 * buttonsImage, and loadBackground needs the corner icons that buildTable makes. paintFrame, the
 * update thread and clearWidgetState all lock the canvas.
 */
package unnamed;

import com.welronix.holdem.Holdem;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GameScreen implements Runnable {

    /**
     * The canvas this screen draws on; its monitor is the lock shared by the update pass, painting
     * and widget resets.
     */
    private TableCanvas canvas;
    /**
     * Taken from GameModel.current when the screen is constructed; all turn logic reads and
     * changes this one model.
     */
    private static GameModel session;
    private static ActionEvent table;
    public static Image backBuffer;
    /**
     * Next free slot in widgets, so it also counts the widgets added so far.
     */
    public static byte widgetCount;

    /**
     * Fixed paint list, filled by addWidget in call order; the full paint path walks it in this
     * order for each layer, so later widgets cover earlier ones. It has 40 slots, and a 41st add
     * throws ArrayIndexOutOfBoundsException.
     */
    public static ActionEvent[] widgets = new ActionEvent[40];
    /**
     * The update thread now in charge; run keeps looping only while it is the thread stored here.
     */
    public static Thread thread;
    public static volatile boolean running = true;
    /**
     * Zero makes the first update pass run at once; later passes run at least 25 ms apart.
     */
    public static long lastUpdate;
    /**
     * Last translated key: -6, -7 and -8 unchanged, -101 for a digit key, otherwise the canvas
     * game action; resetPanels and clearWidgetState set it to 0.
     */
    public static int action;
    public static int touchX;
    public static int touchY = 0;
    /**
     * Digit of the last digit key, -1 before any; keys that are not digits leave it as it was.
     */
    public static int digit = -1;
    public byte mode;
    public static ActionEvent downPanel;
    public static ActionEvent infoLabel;
    public static ActionEvent betPanel;
    public static ActionEvent upPanel;
    public static ActionEvent choicePanel;
    public static ActionEvent confirmDialog;
    public static ActionEvent backgroundPanel;
    public static ActionEvent statusLabel;
    public static ActionEvent auxPanel;
    public static ActionEvent congratsPanel;
    public static ActionEvent helpPanel;
    public static ActionEvent primaryButton;
    public static ActionEvent tertiaryButton;
    public static ActionEvent topLeftIcon;
    public static ActionEvent topRightIcon;
    public static ActionEvent secondaryButton;
    public static ActionEvent continueButton;
    /**
     * Read by showCongrats for its kind and amount, then cleared there and in resetState.
     */
    public static Player2 currentEvent;
    /**
     * Set to 10 by beginDelay and counted down by one per consumeDelay call.
     */
    public static int delayTicks;
    public static boolean needsRedraw;
    public static ActionEvent newGameDialog;
    public static ActionEvent resultLabel;
    /**
     * Recorded at the end of each partial paint; the cheaper partial path runs only when the
     * previous partial paint ran while ActionEvent.active was set.
     */
    public static boolean offscreenReady = false;
    public boolean repaintEnabled;
    public static Object cardSound;
    public static Object buttonSound;
    public static Object chipSound;
    public static Object winSound;
    public static Object shuffleSound;
    public static Object loseSound;

    /**
     * progressTicks grows with each requestRepaint while this canvas is current; progressTotal is
     * the expected count from advanceSplash, and both drive the splash bar.
     */
    public short progressTicks;
    public short progressTotal;
    private static long startTime;
    private long splashDuration;
    /**
     * Passed to ActionEvent.drawProgress by drawSplash; index 2, here 138, is the full width the
     * bar is scaled against.
     */
    public static short[] progressBounds = new short[]{52, 320, 138, 10};

    private static final byte[] dataBytes = new byte[]{2, 74, 58, 64, 4, 0, 27, 28, -125, 77, 33, 67, 81, 53, 19, 80, 52, -46, 20, 56, -46, 20, 73, 48, 0, 0};

    public static Image splashImage;
    /**
     * Choices bound to digit keys 0 to 3, filled by beginTurn; -2 means no choice, which
     * applyChoice rejects.
     */
    public static long digit1Target = -2L;
    public static long digit0Target = -2L;
    public static long digit2Target = -2L;
    public static long digit3Target = -2L;
    public static Image buttonsImage;
    public static ActionEvent[][] buttonGrid;

    public boolean serviceRepaints;
    /**
     * Sticky flag that input handlers OR their results into; no method of this class turns it from
     * true back to false.
     */
    public static boolean actionTaken;

    /**
     * Mode 2 is the splash mode and mode 3 the one that runs the update thread; the session is
     * fixed here for the life of the screen.
     */
    public GameScreen(TableCanvas canvas, byte mode) {
        this.canvas = canvas;
        this.mode = mode;
        session = GameModel.current;
        if(mode == 2) {
            startTime = System.currentTimeMillis();
            // The splash bar may not fill faster than this: for a configured delay of 2000 ms it
            // takes 1600 ms.
            splashDuration = Holdem.delays[mode] - 400L;
        }
    }

    /**
     * In mode 2 loads the splash image, records the expected tick count and lets requestRepaint
     * repaint; it returns false only in mode 3.
     */
    public boolean advanceSplash(int total) {
        if(mode == 2) {
            splashImage = GameModel.loadImage("/images/splash.png");
            progressTotal = (short)total;
            repaintEnabled = true;
        }

        return mode != 3;
    }

    /**
     * The back buffer takes the canvas size at this moment. backgroundPanel is added first, so it
     * paints under every other widget; its image stays null until loadBackground.
     */
    public void initScreen(boolean useBackBuffer) {
        if(useBackBuffer) {
            backBuffer = Image.createImage(canvas.getWidth(), canvas.getHeight());
        }

        buttonsImage = GameModel.loadImage("/images/buttons.png");
        // Counts one progress tick once the buttons image has loaded.
        requestRepaint();
        ActionEvent panel = new ActionEvent(0, 0, new short[]{0, 0, 0, 0, 0, 0}, (Image)null, (Font)null);
        backgroundPanel = panel;
        addWidget(backgroundPanel);
    }

    /**
     * Every coordinate is narrowed to short, so values outside -32768 to 32767 wrap.
     */
    public ActionEvent addButton(int id, int x, int y, int srcX, int srcY, int width, int height, boolean visible) {
        ActionEvent button = new ActionEvent(0, id, new short[]{(short)x, (short)y, (short)srcX, (short)srcY, (short)width, (short)height}, buttonsImage, (Font)null);
        button.visible = visible;
        addWidget(button);
        return button;
    }

    /**
     * The single color is stored as a one-entry colors array; the label is added to the paint list
     * at once.
     */
    public ActionEvent addTextLabel(String text, int x, int y, Font font, int color) {
        ActionEvent label = new ActionEvent(3, 0, new short[]{(short)x, (short)y, 0}, (Image)null, font);
        label.setText(text, -1);
        label.colors = new int[]{color};

        addWidget(label);
        return label;
    }

    /**
     * Builds three rows of seven widgets: the first row holds the templates and the other two hold
     * clones at the same positions or new widgets. When centerWidget is null its slots stay null.
     * The font is MIDP proportional, plain and small. The corner regions are added before the
     * grid, so the grid paints over them.
     */
    public ActionEvent buildTable(int seats, ActionEvent centerWidget, int chipValue) {
        ActionEvent label = new ActionEvent(10, 0, new short[]{32, 79}, (Image)null, Font.getFont(64, 0, 8));
        ActionEvent chips = new ActionEvent(5, 0, new short[]{48, 90, 58, 120, 25, 12}, buttonsImage, (Font)null);
        ActionEvent frame = new ActionEvent(8, 0, new short[]{12, 25, 42, 42}, (Image)null, (Font)null);
        ActionEvent highlight = new ActionEvent(9, 0, new short[]{12, 25, 42, 42}, (Image)null, (Font)null);

        highlight.colors = new int[]{16776960};
        buttonGrid = new ActionEvent[][]{
            {frame, highlight, new ActionEvent(1, 0, new short[]{14, 84, 12, 0, 0, 0, 58, 132, 26, 36}, buttonsImage, (Font)null), new ActionEvent(1, 1, new short[]{12, 84, 25, 0, 1, (short)chipValue}, (Image)null, (Font)null), chips, centerWidget, label},
            {frame != null?frame.cloneAt(12, 25):null, highlight != null?highlight.cloneAt(12, 25):null, new ActionEvent(1, 0, new short[]{14, 84, 12, 0, 0, 0, 58, 132, 26, 36}, buttonsImage, (Font)null), new ActionEvent(1, 1, new short[]{12, 84, 25, 0, 1, (short)chipValue}, (Image)null, (Font)null), chips.cloneAt(48, 90), centerWidget != null?centerWidget.cloneAt(55, 70):null, label.cloneAt(32, 79)},
            {frame != null?frame.cloneAt(12, 25):null, highlight != null?highlight.cloneAt(12, 25):null, new ActionEvent(1, 0, new short[]{14, 84, 12, 0, 0, 0, 58, 132, 26, 36}, buttonsImage, (Font)null), new ActionEvent(1, 1, new short[]{12, 84, 25, 0, 1, (short)chipValue}, (Image)null, (Font)null), chips.cloneAt(48, 90), centerWidget != null?centerWidget.cloneAt(55, 70):null, label.cloneAt(32, 79)}
        };
        // table is static, and paintFrame's partial path and tickTable use it without a null
        // check, so buildTable must run before either.
        table = ActionEvent.createGrid(buttonGrid, seats + 2, 4, 0, 76, canvas);
        ActionEvent.choiceSizes = new short[][]{{12, 25, 42, 42}, {12, 25, 42, 42}, {12, 25, 42, 42}};
        table.style = 1;
        ActionEvent.arrowUpLeft = new ActionEvent(0, 1, new short[]{0, 0, 0, 120, 29, 21}, buttonsImage, (Font)null);
        ActionEvent.arrowUpRight = new ActionEvent(0, 1, new short[]{211, 0, 0, 141, 29, 21}, buttonsImage, (Font)null);
        ActionEvent.arrowDownLeft = new ActionEvent(0, 1, new short[]{0, 0, 29, 120, 29, 21}, buttonsImage, (Font)null);
        ActionEvent.arrowDownRight = new ActionEvent(0, 1, new short[]{211, 0, 29, 141, 29, 21}, buttonsImage, (Font)null);
        // Both corner regions start without an image; loadBackground gives them the background
        // image.
        topLeftIcon = addRegion(0, 14, 0, 14, 5, 109);
        topRightIcon = addRegion(234, 14, 234, 14, 6, 109);
        addWidget(table);
        return table;
    }

    public ActionEvent addRegion(int x, int y, int srcX, int srcY, int width, int height) {
        ActionEvent region = new ActionEvent(0, 1, new short[]{(short)x, (short)y, (short)srcX, (short)srcY, (short)width, (short)height}, (Image)null, (Font)null);
        addWidget(region);
        return region;
    }

    /**
     * statusLabel is used without null checks by resetState, resetRound, beginTurn, isInputAllowed
     * and the partial paint path, so this must run before them.
     */
    public ActionEvent addStatusLabel(int x, int y, int anchor, Font font) {
        statusLabel = new ActionEvent(3, 0, new short[]{(short)x, (short)y, (short)anchor}, (Image)null, font);
        addWidget(statusLabel);
        return statusLabel;
    }

    public ActionEvent addInfoLabel(int x, int y, Font font) {
        infoLabel = new ActionEvent(3, 0, new short[]{(short)x, (short)y, 0}, (Image)null, font);
        addWidget(infoLabel);
        return infoLabel;
    }

    /**
     * valueSource holds the roundState object current at build time; if the session later replaces
     * that object, the button keeps the old one.
     */
    public ActionEvent addChipButton(int x, int y, int width, int value) {
        ActionEvent button = new ActionEvent(1, 0, new short[]{(short)x, (short)y, (short)width, 0, 1, (short)value}, (Image)null, (Font)null);
        button.valueSource = session.roundState;
        addWidget(button);
        return button;
    }

    /**
     * A non-null companion shares the session text source and is added before the new text widget,
     * so it paints underneath it.
     */
    public ActionEvent addTextWidget(int x, int y, Font font, ActionEvent companion) {
        if(companion != null) {
            companion.textSource = session.textSource;
            addWidget(companion);
        }

        ActionEvent text = new ActionEvent(2, 0, new short[]{(short)x, (short)y, 0}, (Image)null, font);
        text.textSource = session.textSource;
        addWidget(text);
        return text;
    }

    /**
     * The five parts are published as ActionEvent.resultParts and added in array order; a null
     * widget stays null in the array but is skipped by addWidget.
     */
    public void buildResultPanel(ActionEvent widget, Font font, Font smallFont, int value) {
        ActionEvent title = new ActionEvent(2, 0, new short[]{79, 277, 1}, (Image)null, font);
        ActionEvent detail = new ActionEvent(2, 0, new short[]{120, 305, 0}, (Image)null, smallFont);
        ActionEvent[] parts = new ActionEvent[]{new ActionEvent(1, 1, new short[]{96, 206, 25, 0, 1, (short)value}, (Image)null, (Font)null), widget, title, detail, new ActionEvent(5, 0, new short[]{145, 225, 58, 120, 25, 12}, buttonsImage, (Font)null)};
        ActionEvent.resultParts = parts;
        addWidget(parts[0]);
        addWidget(parts[1]);
        addWidget(parts[2]);
        addWidget(parts[3]);
        addWidget(parts[4]);
    }

    /**
     * The flag becomes 0 or 1 in the third short, as in the other panel builders.
     */
    public ActionEvent buildBetPanel(boolean flag, Font font) {
        betPanel = ActionEvent.create(1, 32, new short[]{4, 296, (short)(flag?1:0), 8, 0, 3, 18, 0, 18, 3, -4}, (Image)null, font, (String)null, new int[]{0, 0, 0, 16777215, 0, 9869055, 0}, (int[])null, (short[][])null, (short[])null, (long[])null, (String[])null);
        addWidget(betPanel);
        return betPanel;
    }

    /**
     * The raise and pass panels share one image and differ only in one source offset, 0 against
     * 88. Both are always built together, which is why later code checks only upPanel before using
     * downPanel.
     */
    public void buildPlayPanels(boolean flag, Image image) {
        upPanel = ActionEvent.create(1, 9, new short[]{23, 103, (short)(flag?1:0), 8, 0, 0, 0, 196, 90}, image, (Font)null, (String)null, (int[])null, (int[])null, new short[][]{{60, 167, 196, 1, 62, 24}, {120, 167, 196, 26, 62, 24}}, (short[])null, (long[])null, (String[])null);
        addWidget(upPanel);
        downPanel = ActionEvent.create(1, 9, new short[]{23, 103, (short)(flag?1:0), 8, 0, 0, 88, 196, 90}, image, (Font)null, (String)null, (int[])null, (int[])null, new short[][]{{60, 167, 196, 1, 62, 24}, {120, 167, 196, 26, 62, 24}}, (short[])null, (long[])null, (String[])null);
        addWidget(downPanel);
    }

    /**
     * autoHide is off so the dialog stays up after a choice; onConfirmEvent handles values 1 and
     * 0.
     */
    public ActionEvent buildConfirmDialog(boolean flag) {
        confirmDialog = ActionEvent.create(1, 9, new short[]{0, 266, (short)(flag?1:0), 8, 0, 99, 24, 90, 54}, buttonsImage, (Font)null, (String)null, (int[])null, (int[])null, new short[][]{{0, 278, 99, 78, 90, 21}, {0, 299, 99, 99, 90, 21}}, (short[])null, new long[]{1L, 0L}, (String[])null);
        confirmDialog.autoHide = false;
        addWidget(confirmDialog);
        return confirmDialog;
    }

    /**
     * Uses a monospace small font; while visible it takes key input through handleKeyInput, and
     * dismissChoice closes it with choose(-1).
     */
    public ActionEvent buildChoicePanel(boolean flag) {
        choicePanel = ActionEvent.create(
            1,
            73,
            new short[]{0, 186, (short)(flag?1:0), 8, 12, 90, 162, 99, 111, 90, 209},
            buttonsImage,
            Font.getFont(32, 0, 8),
            (String)null,
            (int[])null,
            (int[])null,
            new short[][]{{6, 220, 2, 199, 88, 16}, {6, 237, 2, 216, 28, 15}, {36, 237, 32, 216, 28, 15}, {66, 237, 62, 216, 28, 15}, {6, 256, 2, 235, 28, 15}, {36, 256, 32, 235, 28, 15}, {66, 256, 62, 235, 28, 15}, {6, 274, 2, 253, 88, 20}},
            new short[]{1, 3, 3, 1},
            new long[]{-2L, 1L, 5L, 10L, 25L, 100L, 500L, -1L},
            (String[])null
        );
        addWidget(choicePanel);
        return choicePanel;
    }

    /**
     * The congratulations panel starts hidden with no image, and showCongrats loads that image;
     * auxPanel is added only if it was set before this call. The result label uses a proportional,
     * bold, large font.
     */
    public void buildEndPanels(boolean flag) {
        congratsPanel = new ActionEvent(0, 1, new short[]{0, 0, 0, 0, 0, 0}, (Image)null, (Font)null);
        congratsPanel.visible = false;
        addWidget(congratsPanel);
        if(auxPanel != null) {
            addWidget(auxPanel);
        }

        resultLabel = new ActionEvent(3, 1, new short[]{120, 95, 0}, (Image)null, Font.getFont(64, 1, 16));
        resultLabel.visible = false;
        addWidget(resultLabel);
        newGameDialog = ActionEvent.create(
            1,
            8,
            new short[]{0, 0, (short)(flag?1:0), 8, 0},
            buttonsImage,
            (Font)null,
            (String)null,
            (int[])null,
            (int[])null,
            new short[][]{{0, 278, 99, 120, 90, 21}, {0, 299, 99, 141, 90, 21}},
            (short[])null,
            new long[]{1L, 0L},
            (String[])null
        );
        // Kept up after a choice; onEndEvent handles 1 for a new game and 0 to close.
        newGameDialog.autoHide = false;
        addWidget(newGameDialog);
    }

    /**
     * Runs once, guarded by the null background image: it drops the splash image and gives the
     * background and both corner icons the same loaded image.
     */
    public void loadBackground() {
        if(backgroundPanel.image == null) {
            splashImage = null;
            Image background = GameModel.loadImage("/images/game_background.png");
            backgroundPanel.image = background;
            topRightIcon.image = background;
            topLeftIcon.image = background;
            canvas.releaseResources();
        }
    }

    /**
     * upPanel and downPanel are built together, so one check covers both.
     */
    public void resetPanels() {
        if(choicePanel != null) {
            choicePanel.hide();
        }

        if(betPanel != null) {
            betPanel.hide();
        }

        if(upPanel != null) {
            upPanel.hide();
            downPanel.hide();
        }

        action = 0;
        needsRedraw = false;
        delayTicks = 0;
    }

    /**
     * Does nothing unless reset is true; otherwise hides every overlay, clears the current event
     * and unbinds all digit shortcuts.
     */
    public void resetState(boolean reset) {
        if(reset) {
            // The empty status text gets twice the model's statusTicks as its duration.
            statusLabel.setText("", 2 * GameModel.current.statusTicks);
            if(continueButton != null) {
                continueButton.visible = false;
            }

            if(confirmDialog != null) {
                confirmDialog.hide();
            }

            if(newGameDialog != null) {
                newGameDialog.hide();
            }

            currentEvent = null;
            if(resultLabel != null) {
                resultLabel.visible = false;
            }

            if(congratsPanel != null) {
                congratsPanel.visible = false;
            }
            if(auxPanel != null) {
                auxPanel.visible = false;
            }

            // Set to -2 so digit keys do nothing until beginTurn binds them again.
            digit3Target = -2L;
            digit2Target = -2L;
            digit0Target = -2L;
            digit1Target = -2L;
        }
    }

    /**
     * Draws the splash at the top-left anchor (20 is TOP | LEFT) and, once ticks have arrived, a
     * bar limited by both load progress and elapsed time.
     */
    public void drawSplash(Graphics graphics) {
        graphics.drawImage(splashImage, 0, 0, 20);
        // For example, 5 of 10 ticks gives 138 * 5 / 10 = 69, while 400 ms of a 1600 ms splash
        // gives 138 * 400 / 1600 = 34, so the bar is 34 wide. A splashDuration of zero or less
        // makes the time limit 1000000, so load progress alone decides.
        if(progressTicks > 0) {
            // progress is the smaller of loading progress and elapsed splash time
            int width = (int)Math.min((long)(progressBounds[2] * Math.min(progressTicks, progressTotal) / progressTotal),
                                      splashDuration <= 0L?1000000L:(long)progressBounds[2] * (System.currentTimeMillis() - startTime) / splashDuration);
            ActionEvent.drawProgress(graphics, 52, 287, (int)progressBounds[0], (int)progressBounds[1], width, (int)progressBounds[3], splashImage);
        }
    }

    /**
     * Paints either the partial path, which redraws the background and then every widget in
     * ActionEvent.allWidgets, or the full path over the widgets array. With a back buffer both
     * draw off screen and are then copied to the screen in one step.
     */
    public void paintFrame(Graphics canvasGraphics, boolean partial, int clipHeight) {
        Graphics screenGraphics = null;
        if(backBuffer != null) {
            screenGraphics = canvasGraphics;
            canvasGraphics = backBuffer.getGraphics();
            // Copying the screen clip keeps off-screen drawing to the area being repainted.
            canvasGraphics.setClip(screenGraphics.getClipX(), screenGraphics.getClipY(), screenGraphics.getClipWidth(), screenGraphics.getClipHeight());
        }

        // Shares the canvas lock with the update pass and clearWidgetState, so a paint never sees
        // a half-applied update or reset.
        synchronized(this.canvas) {
            if(partial && backBuffer != null && offscreenReady && ActionEvent.active) {
                // Narrows the clip to the top clipHeight rows of the buffer.
                canvasGraphics.clipRect(0, 0, canvasGraphics.getClipWidth(), clipHeight);
                if(backgroundPanel != null && backgroundPanel.image != null) {
                    canvasGraphics.drawImage(backgroundPanel.image, 0, 0, 20);
                }

                Vector allWidgets = ActionEvent.allWidgets;

                for(int index = 0; index < allWidgets.size(); ++index) {
                    ((ActionEvent)allWidgets.elementAt(index)).paint(canvasGraphics, (byte)0);
                }

                // The status label is painted between the two layers, so layer-1 widgets cover it.
                statusLabel.paint(canvasGraphics, (byte)0);

                for(int index = 0; index < allWidgets.size(); ++index) {
                    ((ActionEvent)allWidgets.elementAt(index)).paint(canvasGraphics, (byte)1);
                }

                if(topLeftIcon != null) {
                    topLeftIcon.paint(canvasGraphics, (byte)1);
                }

                if(topRightIcon != null) {
                    topRightIcon.paint(canvasGraphics, (byte)1);
                }

                // The seat grid's top layer is painted last and covers everything else.
                table.paint(canvasGraphics, (byte)1);
            } else {
                // All widgets paint layer 0, then all paint layer 1. The index reaches
                // widgetCount, one past the last widget, and that empty slot is skipped by the
                // null check.
                for(byte layer = 0; layer < 2; ++layer) {
                    for(int index = 0; index <= widgetCount; ++index) {
                        ActionEvent widget = widgets[index];
                        if(widget != null) {
                            widget.paint(canvasGraphics, layer);
                        }
                    }
                }
            }

            // Only partial calls update the flag: the first partial paint after startLoop takes
            // the full path and then allows the partial one.
            if(partial) {
                if(ActionEvent.active) {
                    offscreenReady = true;
                } else {
                    offscreenReady = false;
                }
            }
        }

        // screenGraphics is non-null here because it was set in the same back-buffer branch above.
        if(backBuffer != null) {
            screenGraphics.drawImage(backBuffer, 0, 0, 20);
        }
    }

    /**
     * A null widget is ignored and takes no slot.
     */
    public void addWidget(ActionEvent widget) {
        if(widget != null) {
            widgets[widgetCount++] = widget;
        }
    }

    /**
     * While this canvas is current or none is, counts a progress tick and repaints only once
     * advanceSplash has enabled it; otherwise asks the current canvas to refresh.
     */
    public void requestRepaint() {
        if(this.canvas == Holdem.currentCanvas || Holdem.currentCanvas == null) {
            ++progressTicks;
            if(this.repaintEnabled) {
                canvas.repaint();
            }

        } else if(Holdem.currentCanvas != null) {
            Holdem.currentCanvas.refresh();
        }
    }

    /**
     * Only mode 3 runs the thread. offscreenReady is cleared so the next paint takes the full
     * path, and a second call while a thread is stored starts nothing.
     */
    public void startLoop(boolean serviceRepaints) {
        this.serviceRepaints = serviceRepaints;
        if(mode == 3) {
            synchronized(this) {
                offscreenReady = false;

                if(thread == null) {
                    running = true;
                    thread = new Thread(this);
                    thread.start();
                }
            }
        }
    }

    /**
     * Clears running and drops the thread reference. The thread ends after its current pass or
     * wait, within about 25 ms, even when startLoop has started a newer one meanwhile.
     */
    public void stopLoop() {
        if(mode == 3) {
            synchronized(this) {
                if(thread != null) {
                    running = false;
                    thread = null;
                }
            }
        }
    }

    /**
     * Example: keyCode 53 ('5') gives action -101 and digit 5; -6, -7 and -8 pass through
     * unchanged, and any other code goes through getGameAction.
     */
    public int translateKey(int keyCode) {
        if(keyCode != -6) {
            if(keyCode != -7) {
                if(keyCode != -8) {
                    if(keyCode >= 48) { //key '0' is 48
                        if(keyCode <= 57) { // key '9' is 57
                            // digit keys are reported as -101 with the digit kept separately
                            action = -101;
                            digit = keyCode - 48;
                        } else {
                            action = canvas.getGameAction(keyCode);
                        }
                    } else {
                        action = canvas.getGameAction(keyCode);
                    }
                } else {
                    action = keyCode;
                }
            } else {
                action = keyCode;
            }
        } else {
            action = keyCode;
        }

        return action;
    }

    /**
     * The table handles input first and the result is OR-ed in after, so handleInput runs even
     * when actionTaken is already true; when ActionEvent.active is off the flag is only returned.
     */
    public boolean tickTable() {
        if(ActionEvent.active) {
            actionTaken = table.handleInput(0, 0, 0, 0) || actionTaken;
            return actionTaken;
        } else {
            return actionTaken;
        }
    }

    /**
     * Under the canvas lock, zeroes the frame and elapsed counters of every built panel and clears
     * the pending action, redraw request and delay.
     */
    public void clearWidgetState(boolean reset) {
        if(reset) {
            synchronized(canvas) {
                action = 0;
                needsRedraw = false;
                delayTicks = 0;
                if(betPanel != null) {
                    betPanel.frame = 0;
                    betPanel.elapsed = 0;
                }

                if(upPanel != null) {
                    upPanel.frame = 0;
                    upPanel.elapsed = 0;
                    downPanel.frame = 0;
                    downPanel.elapsed = 0;
                    downPanel.frame = 0;
                    downPanel.elapsed = 0;
                }

                if(confirmDialog != null) {
                    confirmDialog.frame = 0;
                    confirmDialog.elapsed = 0;
                }

                if(newGameDialog != null) {
                    newGameDialog.frame = 0;
                    newGameDialog.elapsed = 0;
                }

                if(choicePanel != null) {
                    choicePanel.frame = 0;
                    choicePanel.elapsed = 0;
                }
            }
        }
    }

    /**
     * Each pass runs canvas.update under the canvas lock, then repaints outside the lock, then
     * sleeps out the rest of the 25 ms period.
     */
    public void run() {
        try {
            // Exits when stopLoop clears running or when startLoop has stored a newer thread.
            while(running && thread == Thread.currentThread()) {
                long now = System.currentTimeMillis();
                // Example: a pass at 1000 ms lets the next pass run at 1025 or later.
                if(lastUpdate == 0L || now - lastUpdate >= 25L) {
                    lastUpdate = now;
                    boolean changed = false;
                    boolean flush = false;
                    synchronized(canvas) {
                        changed = canvas.update();
                        if(serviceRepaints && changed) {
                            if(ActionEvent.active) {
                                // Only with serviceRepaints on, ActionEvent.active and
                                // ActionEvent.animating does the pass wait for its paint to
                                // finish, which keeps animation frames from being merged.
                                if(ActionEvent.animating) {
                                    flush = true;
                                }
                            }
                        }
                    }

                    if(changed) {
                        canvas.repaint();
                        if(flush) {
                            canvas.serviceRepaints();
                        }
                    }
                }

                // Negative when the pass took longer than 25 ms; then the thread loops again
                // without waiting.
                long remaining = 25L - (System.currentTimeMillis() - lastUpdate);

                if(running && remaining > 0L) {
                    synchronized(this) {
                        try {
                            // Waiting on this object releases its monitor, so startLoop and
                            // stopLoop are not blocked meanwhile.
                            this.wait(remaining);
                        } catch (InterruptedException interrupted) {
                            // woken early; the loop continues
                        }
                    }
                }
            }

        } catch (Exception exception) {
            // Any exception in the loop ends the thread after the stack trace is printed.
            System.err.println("Update exception");
            exception.printStackTrace();
        }
    }

    /**
     * Phases 6 and 7 always refuse input; otherwise the status label's handleInput is called on
     * each check, and input is allowed when it reports true or ActionEvent.active is set.
     */
    public boolean isInputAllowed() {
        if(session.phase != 6 && session.phase != 7) {
            if(statusLabel.handleInput(0, 0, 0, 0)) {
                return true;
            } else {
                if(ActionEvent.active) {
                    return true;
                } else {
                    return false;
                }
            }

        } else {
            return false;
        }
    }

    /**
     * Starts at index 1, so player 0 is never updated here, and stops at the first player whose
     * update returns true.
     */
    public void updatePlayers() {
        for(int index = 1; !actionTaken && index < session.players.size(); ++index) {
            actionTaken = ((Player2)session.players.elementAt(index)).update();
        }
    }

    /**
     * True when the continue button or confirm dialog is visible, unless the phase is 6 or 7.
     */
    public boolean isConfirmShowing() {
        if((continueButton == null || !continueButton.visible) && (confirmDialog == null || !confirmDialog.visible) || session.phase == 6 || session.phase == 7) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Acts only when no panel or dialog is visible. If the current player can act, it resets the
     * canvas and stamps players, returning true; otherwise it only sets pending and returns false.
     */
    public boolean tryStartGame() {
        if((betPanel == null || !betPanel.visible)
                && (upPanel == null || !upPanel.visible)
                && (confirmDialog == null || !confirmDialog.visible)
                && (choicePanel == null || !choicePanel.visible)
                && (downPanel == null || !downPanel.visible)
                && (newGameDialog == null || !newGameDialog.visible)
                && (congratsPanel == null || !congratsPanel.visible)) {
            if(session.canAct(session.currentPlayer)) {
                canvas.reset();
                actionTaken = true;
                return stampPlayers();
            }
            session.pending = true;
        }
        return false;
    }

    /**
     * With more than one choice the bet panel preselects index 1, otherwise index 0; the raise and
     * pass panels are closed first.
     */
    public void showBetChoices() {
        long[] choices = session.actionsFor(session.currentPlayer);
        String[] labels = session.labelsFor(choices);
        betPanel.setOptions(choices, labels, choices.length > 1?1:0);
        if(upPanel != null && (upPanel.visible || downPanel.visible)) {
            upPanel.hide();
            downPanel.hide();
        }

        updateHints(true, false);
    }

    /**
     * Returns false and changes nothing when none of the four panels is visible; otherwise hides
     * them all, clears hints and drops queued canvas events.
     */
    public boolean closeOverlays() {
        if(betPanel != null && betPanel.visible || choicePanel != null && choicePanel.visible || upPanel != null && upPanel.visible || downPanel != null && downPanel.visible) {
            if(betPanel != null) {
                betPanel.hide();
            }

            if(upPanel != null) {
                upPanel.hide();
            }

            if(downPanel != null) {
                downPanel.hide();
            }

            if(choicePanel != null) {
                choicePanel.hide();
            }

            updateHints(false, false);
            canvas.flushEvents();
            actionTaken = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * choicePanel must already exist; closing reports -1 to the panel.
     */
    public boolean dismissChoice() {
        if(choicePanel.visible) {
            choicePanel.choose(-1L);
            actionTaken = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Cancels the current bet in the model, hides the continue button and clears the status text
     * and hints.
     */
    public void resetRound() {
        session.cancelBet();
        if(continueButton != null) {
            continueButton.visible = false;
        }

        statusLabel.setText("", 0);
        updateHints(false, false);
    }

    /**
     * Passes the current key, touch point and digit to a visible widget; the return value says
     * whether it was visible, not whether it acted.
     */
    public boolean handleWidgetInput(ActionEvent widget) {
        if(widget.visible) {
            actionTaken = widget.handleInput(action, touchX, touchY, digit) || actionTaken;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true whenever the choice panel is visible, even if the key changed nothing. Example:
     * a bet of 125 becomes 12, then 1, then 0, after which the clear key does nothing.
     */
    public boolean handleKeyInput() {
        if(choicePanel.visible) {
            if(action == -8) {
                // the clear key drops the last digit of the entered bet
                if(choicePanel.bet > 0L) {
                    choicePanel.bet /= 10L;
                    actionTaken = true;
                }
            } else {
                actionTaken = choicePanel.handleInput(action, touchX, touchY, digit) || actionTaken;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Only digit keys 0 to 3 have bindings; any other digit leaves the target at -2, which
     * applyChoice rejects.
     */
    public boolean handleDigitKey() {
        long target = -2L;
        if(action == -101) {
            if(digit == 0) {
                target = digit0Target;
            } else if(digit == 1) {
                target = digit1Target;
            } else if(digit == 2) {
                target = digit2Target;
            } else if(digit == 3) {
                // Key 3 falls back to key 1's choice when no type-4 choice was bound.
                if(digit3Target == -2L) {
                    target = digit1Target;
                } else {
                    target = digit3Target;
                }
            }

            if(applyChoice(target)) {
                actionTaken = true;
                return true;
            }
        }

        return false;
    }

    public boolean consumeDelay() {
        if(delayTicks > 0) {
            --delayTicks;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts a 10-tick delay only when the table reports that the turn advanced; always returns
     * true through stampPlayers.
     */
    public boolean beginDelay(boolean forward) {
        if(table.advanceTurn(forward)) {
            delayTicks = 10;
        }
        return stampPlayers();
    }

    /**
     * currentEvent must be set. The congratulations image loads on first use, and effect 8 plays
     * only for kind 1.
     */
    public boolean showCongrats() {
        if(congratsPanel.image == null) {
            congratsPanel.image = GameModel.loadImage("/images/congrats.png");
        }
        if(currentEvent.kind == 1) {
            canvas.playEffect((byte)8);
        }

        resultLabel.setText(currentEvent.amount, -1);
        congratsPanel.visible = true;
        resultLabel.visible = true;
        newGameDialog.setOptions((long[])null, (String[])null, 1);
        currentEvent = null;
        // With ActionEvent.active off, the next partial paint takes the full path and tickTable
        // stops passing input to the table.
        ActionEvent.active = false;
        return true;
    }

    /**
     * Needs a real choice and a player who can act. Type 3 opens the choice panel on model
     * amounts, type 1 on the raw choice, and type 4 goes to the raise panel. Type -1 goes to the
     * pass panel only when key 1 is bound to exactly 0; anything else is applied at once.
     */
    public boolean applyChoice(long choice) {
        if(choice != -2L && session.canAct(session.currentPlayer)) {
            int type = session.actionType(session.currentPlayer, choice);
            if(type == 3) {
                long amount = session.amountFor(session.currentPlayer, choice);
                choicePanel.setRange(amount, session.amountFor(session.currentPlayer, session.currentPlayer.currentBet), true);
                needsRedraw = true;
                updateHints(false, true);
            } else if(type == 1) {
                choicePanel.setRange(choice, session.currentPlayer.currentBet, false);
                needsRedraw = true;
                updateHints(false, true);
            } else if(type == 4) {
                raiseTo(choice);
            } else if(type == -1 && digit1Target == 0L) {
                passBet(choice);
            } else {
                resolveSelection(choice, false);
            }
            // Reports success for every type except -2, including the branches that only open a
            // panel.
            return type != -2;
        }
        return false;
    }

    /**
     * Offers the amount and 0 on the raise panel; onRaiseEvent applies a positive value and treats
     * anything else as backing out.
     */
    public void raiseTo(long amount) {
        upPanel.setOptions(new long[]{amount, 0L}, (String[])null, 0);
        updateHints(true, false);
        needsRedraw = true;
    }

    /**
     * Offers the amount and 0 on the pass panel; onDownEvent applies only negative values.
     */
    public void passBet(long amount) {
        downPanel.setOptions(new long[]{amount, 0L}, (String[])null, 0);
        updateHints(true, false);
        needsRedraw = true;
    }

    /**
     * When resolve is set the model first turns the amount into a final one. An amount equal to
     * the player's current bet goes to the raise panel for confirmation; any other is applied at
     * once.
     */
    public void placeBet(long amount, boolean resolve) {
        if(resolve) {
            amount = session.resolveAmount(session.currentPlayer, amount);
        }

        if(amount == session.currentPlayer.currentBet) {
            raiseTo(amount);
        } else {
            resolveSelection(amount, false);
        }
    }

    /**
     * Uses the confirm dialog when GameModel.confirmEnabled is set and the round has at most 4
     * entries, otherwise the continue button, which must then exist.
     */
    public void offerContinue() {
        if(helpPanel != null) {
            helpPanel.visible = false;
        }
        if(GameModel.confirmEnabled && session.roundState.entries.size() <= 4) {
            confirmDialog.setOptions((long[])null, (String[])null, 1);
        } else {
            continueButton.visible = true;
        }
    }

    /**
     * Unbinds the digit shortcuts before the model applies the action, so a quick second key press
     * cannot resubmit a stale choice.
     */
    public void resolveSelection(long amount, boolean confirmed) {
        digit3Target = -2L;
        digit2Target = -2L;
        digit0Target = -2L;
        digit1Target = -2L;
        session.applyAction(session.currentPlayer, amount, confirmed);
        updateHints(false, false);
        needsRedraw = true;
    }

    /**
     * Example: betting with a primary button hides help and shows tertiary and primary but not
     * secondary. Choosing with a secondary button shows tertiary and secondary and hides primary.
     * Help is also hidden whenever the current player cannot act.
     */
    public void updateHints(boolean betting, boolean choosing) {
        if(helpPanel != null) {
            if(betting && primaryButton != null || choosing && (secondaryButton != null || primaryButton != null) || !session.canAct(session.currentPlayer)) {
                helpPanel.visible = false;
            } else {
                helpPanel.visible = true;
            }
        }

        if(tertiaryButton != null) {
            tertiaryButton.visible = betting || choosing;
        }

        if(primaryButton != null) {
            primaryButton.visible = betting || secondaryButton == null && choosing;
        }

        if(secondaryButton != null) {
            secondaryButton.visible = choosing;
        }
    }

    /**
     * Gives every player from index 1 with a non-empty message the same display time; message must
     * not be null. Always returns true and sets actionTaken.
     */
    public boolean stampPlayers() {
        long now = System.currentTimeMillis();
        for(int index = 1; index < session.players.size(); ++index) {
            Player2 player = (Player2)session.players.elementAt(index);
            if(player.message.length() > 0) {
                player.shownAt = now;
            }
        }

        actionTaken = true;
        return true;
    }

    /**
     * Binds digit keys by action type: -1 to key 0, types 0 and 2 to key 1, types 1 and 3 to key
     * 2, type 4 to key 3. When several choices share a group, the last one in the list wins.
     */
    public void beginTurn() {
        if(helpPanel != null) {
            helpPanel.visible = true;
        }

        statusLabel.setText("Your Turn", -1);
        digit3Target = -2L;
        digit2Target = -2L;
        digit0Target = -2L;
        digit1Target = -2L;
        long[] choices = session.actionsFor(session.currentPlayer);

        for(int index = 0; index < choices.length; ++index) {
            long choice = choices[index];
            switch(session.actionType(session.currentPlayer, choice)) {
            case -1:
                digit0Target = choice;
                break;
            case 0:
            case 2:
                digit1Target = choice;
                break;
            case 1:
            case 3:
                digit2Target = choice;
                break;
            case 4:
                digit3Target = choice;
            }
        }
    }

    /**
     * Returns true for any event from the bet panel, whether or not applyChoice accepted the
     * value.
     */
    public boolean onBetPanelEvent(ActionEvent source, long value) {
        if(source == betPanel) {
            applyChoice(value);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A positive value is applied as a confirmed action; zero or less only restores the hints.
     */
    public boolean onRaiseEvent(ActionEvent source, long value) {
        if(source == upPanel) {
            if(value > 0L) {
                resolveSelection(value, true);
            } else {
                updateHints(false, false);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Only a negative value is applied, unconfirmed; anything else restores the hints.
     */
    public boolean onDownEvent(ActionEvent source, long value) {
        if(source == downPanel) {
            if(value < 0L) {
                resolveSelection(value, false);
            } else {
                updateHints(false, false);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * 0 cancels the bet and clears the status, 1 moves the model to the next round and shows the
     * continue button; other values are consumed with no effect.
     */
    public boolean onConfirmEvent(ActionEvent source, long value) {
        if(source == confirmDialog) {
            if(value == 0L) {
                session.cancelBet();
                statusLabel.setText("", 0);
                updateHints(false, false);
                needsRedraw = true;
            } else if(value == 1L) {
                session.nextRound();
                continueButton.visible = true;
                needsRedraw = true;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * 1 starts and prepares a new game and opens menu 17; 0 hides the result overlays and clears
     * the status; other values are consumed with no effect.
     */
    public boolean onEndEvent(ActionEvent source, long value) {
        if(source == newGameDialog) {
            if(value == 1L) {
                session.newGame();
                session.prepare();
                Holdem.showMenuFor((byte)17);
                needsRedraw = true;
            } else if(value == 0L) {
                if(resultLabel != null) {
                    resultLabel.visible = false;
                }

                if(congratsPanel != null) {
                    congratsPanel.visible = false;
                }

                if(auxPanel != null) {
                    auxPanel.visible = false;
                }
                statusLabel.setText("", 0);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the eight face images face0 to face7 once into TableCanvas's shared static array;
     * later calls return at once.
     */
    public void loadFaces() {
        if(TableCanvas.cardImages == null) {
            TableCanvas.cardImages = new Image[8];
            for(int index = 0; index < 8; ++index) {
                TableCanvas.cardImages[index] = GameModel.loadImage("/images/face" + index + ".png");
            }
        }
    }

    /**
     * Codes 1, 2, 3, 5 and 8 play once and code 4 plays twice; other codes and sounds that failed
     * to load are skipped. The fields hold Player objects from loadSound, cast back here.
     */
    public void playSound(byte sound) {
        try {
            if(sound == 1 && buttonSound != null) {
                ((Player)buttonSound).setLoopCount(1);
                ((Player)buttonSound).start();
            } else if(sound == 2 && chipSound != null) {
                ((Player)chipSound).setLoopCount(1);
                ((Player)chipSound).start();
            } else if(sound == 3 && cardSound != null) {
                ((Player)cardSound).setLoopCount(1);
                ((Player)cardSound).start();
            } else if(sound == 4 && winSound != null) {
                ((Player)winSound).setLoopCount(2);
                ((Player)winSound).start();
            } else if(sound == 5 && shuffleSound != null) {
                ((Player)shuffleSound).setLoopCount(1);
                ((Player)shuffleSound).start();
            } else if(sound == 8 && loseSound != null) {
                ((Player)loseSound).setLoopCount(1);
                ((Player)loseSound).start();
            }
        } catch (Exception exception) {
            // A playback failure is printed and swallowed, so a broken sound never stops the game.
            System.err.println("Error playing sound " + sound);
            exception.printStackTrace();
        }
    }

    /**
     * Creates a player from a class-path resource; prefetch does that work during loading rather
     * than at first playback.
     */
    public Object loadSound(String path, boolean prefetch) {
        Player player = null;

        try {
            // Only a .wav ending selects WAV; every other path is opened as MIDI.
            player = Manager.createPlayer(this.getClass().getResourceAsStream(path), path.endsWith(".wav")?"audio/x-wav":"audio/midi");
            if(prefetch) {
                player.prefetch();
            }
            return player;
        } catch (Exception exception) {
            System.err.println("Error loading sound " + path);
            exception.printStackTrace();
            // A null return leaves that sound field empty, and playSound then skips the sound.
            return null;
        }
    }
}
