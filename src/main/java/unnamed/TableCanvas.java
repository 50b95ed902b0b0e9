/*
 * Builds the card table screen and turns its key presses and timer ticks into actions on a shared
 * GameScreen renderer and the static GameModel. The constructor either stops after the splash step
 * or lays out buttons, labels, chip stacks, panels, card art and sounds in the renderer.
 * keyPressed and update both run handleState, which offers the current game action to a fixed
 * chain of handlers and stops at the first that consumes it. Most public methods pass straight
 * through to the renderer, so the renderer's fields (mode, gameAction, actionTaken, currentEvent)
 * are the state this class shares with it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The card table screen; also drawn while the game loads.
public class TableCanvas extends Canvas {

    /**
     * Static, so it holds the table built by the most recently constructed instance that got past
     * the splash step.
     */
    public static ActionEvent chipDisplay;

    public static Image[] cardImages;

    /**
     * Per instance; every method here works through it and reads its mode before accepting keys.
     */
    private GameScreen renderer;

    /**
     * Static and set only when a constructor gets past the splash step, so startGame and
     * showPotInfo need such an instance to have been built first.
     */
    private static GameModel gameState;

    /**
     * Decides the pot-info text in showPotInfo: when true the "Blinds" label is drawn separately
     * and only the amount is set; otherwise the amount gets a "Blinds: " prefix.
     */
    private static boolean showBlinds;

    public TableCanvas(byte variant) {
        setFullScreenMode(true);
        GameScreen renderer = this.renderer = new GameScreen(this, variant);
        // When advanceSplash(14) returns true, the instance stays a splash screen: no table
        // widgets are built and gameState is not assigned.
        if (renderer.advanceSplash(14)) {
            return;
        }

        gameState = GameModel.game;
        // A canvas without double buffering is passed to initScreen as true.
        boolean isHW = !isDoubleBuffered();
        renderer.initScreen(isHW);
        renderer.helpPanel = renderer.addButton(0, 0, 296, 0, 0, 90, 24, true);
        renderer.secondaryButton = renderer.addButton(0, 0, 296, 0, 48, 90, 24, true);
        renderer.primaryButton = renderer.addButton(0, 0, 296, 0, 72, 90, 24, true);
        renderer.continueButton = renderer.addButton(1, 0, 296, 0, 24, 90, 24, false);
        renderer.tertiaryButton = renderer.addButton(0, 151, 296, 100, 0, 90, 24, false);

        renderer.requestRepaint();

        Font potFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

        renderer.addTextLabel("Pot", 35, 258, potFont, 0);
        renderer.addTextLabel("Bet", 35, 276, potFont, 0);

        int[] blinds = new int[] { 174, 258 };

        if (blinds[0] >= 0) {
            showBlinds = true;
            renderer.addTextLabel("Blinds", blinds[0], blinds[1], potFont, 0);
        }
        // Denominations run from largest to smallest, 5000 down to 1.
        ChipStack smallStack = new ChipStack(0, 55, 70, 18, 10, 3, 1, 5, true, GameModel.loadImage("/images/small_chips.png"), new short[] { 5000, 1000, 500, 100, 50, 20, 10, 5,
                1 });

        // Repaint requests are spread between the slower loading steps, so a redraw can happen
        // before construction has finished.
        renderer.requestRepaint();
        chipDisplay = renderer.buildTable(3, smallStack, 0);

        renderer.addStatusLabel(120, 139, getWidth() - 10, null);
        renderer.addInfoLabel(175, 275, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        renderer.addChipButton(24, 145, 40, 1);

        Font labelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Image bigChipImage = GameModel.loadImage("/images/big_chips.png");
        // Both big chip stacks share one denomination array.
        short[] chipValues = new short[] { 5000, 1000, 500, 100, 50, 20, 10, 5, 1 };
        ChipStack playerStack = new ChipStack(0, 35, 245, 18, 10, 3, 1, 5, false, bigChipImage, chipValues);
        renderer.requestRepaint();
        renderer.addTextWidget(79, 258, labelFont, playerStack);
        ChipStack betDisplayStack = new ChipStack(0, 180, 245, 18, 10, 3, 1, 5, true, bigChipImage, chipValues);
        renderer.buildResultPanel(betDisplayStack, labelFont, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0);
        renderer.buildBetPanel(true, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        renderer.requestRepaint();
        Image img = GameModel.loadImage("/images/allin_menu.png");
        renderer.buildPlayPanels(true, img);
        renderer.buildConfirmDialog(true);
        renderer.requestRepaint();

        renderer.buildChoicePanel(false);
        renderer.buildEndPanels(true);

        CardLayout.cardSheet = GameModel.loadImage("/images/cards.png");
        // Two rows of 25 values each, stored statically on CardLayout and so shared by every
        // table.
        CardLayout.cardRects = new short[][] { { 68, 0, 0, 128, 59, 22, 38, 5, 3, 5, 3, 5, 3, 5, 3, 0, 35, 12, 12, 2, 38, 130, 97, 18, 3 },
                { 68, 0, 0, 0, 59, 32, 54, 7, 4, 7, 4, 7, 4, 7, 4, 0, 0, 17, 17, 2, 54, 152, 97, 28, 3 } };

        renderer.requestRepaint();

        // Six clips are loaded into the renderer's sound fields; each field holds the clip named
        // by the path on its line.
        renderer.buttonSound = renderer.loadSound("/sounds/shuffling.wav", true);
        renderer.chipSound = renderer.loadSound("/sounds/dealcard.wav", true);
        renderer.cardSound = renderer.loadSound("/sounds/fold.wav", true);
        renderer.winSound = renderer.loadSound("/sounds/raise.wav", true);
        renderer.shuffleSound = renderer.loadSound("/sounds/playersturn.wav", true);
        renderer.loseSound = renderer.loadSound("/sounds/humancongrats.wav", true);
        renderer.requestRepaint();
    }

    public final boolean startGame(boolean confirmNew) {
        // On refusal nothing in the renderer is reset and the caller gets false.
        if (!gameState.canStart(confirmNew)) {
            return false;
        }

        renderer.loadBackground();
        this.renderer.resetPanels();
        renderer.updateHints(false, false);
        showPotInfo();
        this.renderer.resetState(confirmNew);
        return true;
    }

    public void paint(Graphics g) {
        try {
            // Clipping to the full canvas stops a clip left over from an earlier draw from cutting
            // off this frame.
            g.setClip(0, 0, getWidth(), getHeight());
            if (this.renderer.mode == 2) {
                renderer.drawSplash(g);
            } else {
                renderer.paintFrame(g, false, 0);
            }
        } catch (Throwable t) {
            System.err.println("Paint exception");
            t.printStackTrace();
        }
    }

    public void handleInput(ActionEvent e) {
        renderer.addWidget(e);
    }

    public void refresh() {
        renderer.requestRepaint();
    }

    public void showNotify() {
        renderer.startLoop(false);
    }

    public void hideNotify() {
        renderer.stopLoop();
    }

    public void keyPressed(int keyCode) {
        GameScreen r = this.renderer;
        // Keys are ignored unless the renderer is in mode 3.
        if (r.mode != 3) {
            return;
        }

        boolean update = false;
        // The key is translated and handled under the canvas lock; the repaint waits until the
        // lock is released, and only happens when a handler set actionTaken.
        synchronized (this) {
            r.translateKey(keyCode);
            if (this.renderer.gameAction != 0) {
                handleState();
                r = this.renderer;
                update = r.actionTaken;
            }
        }
        if (update) {
            repaint();
        }
    }

    public void keyReleased(int keyCode) {
        GameScreen r = this.renderer;
        if (r.mode != 3) {
            return;
        }
        r.clearWidgetState(true);
    }

    /**
     * When handleState consumes input, the result of tickTable is returned. Otherwise a set
     * currentEvent makes showCongrats decide. Failing that, tickTable is returned when input is
     * allowed, or run anyway, with pending game work or actionTaken giving the result.
     */
    public final boolean update() {
        GameScreen renderer;

        if (handleState()) {
            renderer = this.renderer;
            return renderer.tickTable();
        } else {
            renderer = this.renderer;
            if (renderer.currentEvent != null) {
                return this.renderer.showCongrats();
            } else {
                renderer = this.renderer;
                if (renderer.isInputAllowed()) {
                    return this.renderer.tickTable();
                }
                this.renderer.tickTable();

                return (gameState.hasPending() || this.renderer.actionTaken);
            }
        }
    }

    /**
     * Handlers are tried in a fixed order and the first to report true ends the search. For
     * example, with action -7 and no overlay to close, endGame runs and true is returned.
     */
    private boolean handleState() {
        GameScreen r = this.renderer;
        r.actionTaken = false;
        try {
            r.checkEvents();
            if (r.gameAction == 8 && this.renderer.tryStartGame()) {
                r.needsRedraw = true;
                return true;
            }
            // Reached only if tryStartGame refused the start; a pressed continue button resets the
            // round instead and returns false.
            if (r.gameAction == 8 && r.continueButton.pressed) {
                this.renderer.resetRound();
                r = this.renderer;
                r.needsRedraw = true;
                return false;
            }
            if (r.gameAction == -6) {
                if (this.renderer.dismissChoice()) {
                    return true;
                }
                if (r.continueButton.pressed) {
                    this.renderer.resetRound();
                    return false;
                }

                if (this.renderer.tryStartGame()) {
                    return true;
                }
            } else if (r.gameAction == -7) {
                if (this.renderer.closeOverlays()) {
                    return true;
                }
                // Action -7 always returns true, whether or not an overlay closed.
                gameState.endGame();
                return true;
            }
            if (this.renderer.handleWidgetInput(this.renderer.newGameDialog)) {
                return true;
            }
            if (this.renderer.handleWidgetInput(this.renderer.betPanel)) {
                return true;
            }
            if (this.renderer.handleKeyInput()) {
                return true;
            }
            if (this.renderer.handleWidgetInput(this.renderer.upPanel)) {
                return true;
            }
            if (this.renderer.handleWidgetInput(this.renderer.downPanel)) {
                return true;
            }
            if (this.renderer.handleWidgetInput(this.renderer.confirmDialog)) {
                return true;
            }
            if (this.renderer.handleDigitKey()) {
                return true;
            }
            if (this.renderer.consumeDelay()) {
                return true;
            }
            if (this.renderer.gameAction == 2) {
                return this.renderer.beginDelay(true);
            } else if (this.renderer.gameAction == 5) {
                return this.renderer.beginDelay(false);
            } else if (this.renderer.gameAction == 8) {
                return this.renderer.stampPlayers();
            } else if (this.renderer.isConfirmShowing()) {
                return true;
            }
        } finally {
            r = this.renderer;
            r.clearWidgetState(r.gameAction == -6 || this.renderer.gameAction == -7 || this.renderer.gameAction == -101 || this.renderer.needsRedraw || this.renderer.gameAction == -8);
        }
        return false;
    }

    public final void flushEvents() {
        this.renderer.beginTurn();
    }

    public final void setSelectionHandler(Player2 player) {
        // While this is non-null, update takes the showCongrats branch whenever handleState
        // consumes nothing.
        this.renderer.currentEvent = player;
    }

    public final void reset() {
        this.renderer.showBetChoices();
    }

    public void showPotInfo() {
        // The -1 passed here differs from the timed messages below, which pass a multiple of game
        // speed.
        this.renderer.infoLabel.setText(showBlinds ? GameModel.formatChips(gameState.blindLevel)
                : GameModel.format("Blinds: &1", GameModel.formatChips(gameState.blindLevel), null), -1);
    }

    /**
     * Each renderer handler is offered the event in turn. The result is false only when onEndEvent
     * handles it with arg1 equal to 1; an event no handler takes still returns true.
     */
    public final boolean dispatch(ActionEvent e, long arg1) {
        if (this.renderer.onBetPanelEvent(e, arg1)) {
            return true;
        }
        if (this.renderer.onRaiseEvent(e, arg1)) {
            return true;
        }
        if (this.renderer.onDownEvent(e, arg1)) {
            return true;
        }
        if (this.renderer.onConfirmEvent(e, arg1)) {
            return true;
        }

        if (this.renderer.onEndEvent(e, arg1)) {
            return arg1 != 1;
        }
        return true;
    }

    public final void setDelay(long arg0, boolean delay) {
        this.renderer.placeBet(arg0, delay);
    }

    public final void showWarning(String text) {
        // The three status messages last 5, 4 and 10 times the game speed; at speed 3 that is 15,
        // 12 and 30.
        this.renderer.statusLabel.setText(text, 5 * GameModel.game.speed);
    }

    public final void showHint(String text) {
        this.renderer.statusLabel.setText(text, 4 * GameModel.game.speed);
    }

    public final void showLongNotice(String text) {
        this.renderer.statusLabel.setText(text, 10 * GameModel.game.speed);
    }

    public final void releaseResources() {
        this.renderer.loadFaces();
    }

    public void stopAudio() {
        this.renderer.showConfirm();
    }

    public void playEffect(byte item) {
        // Nothing is played while sound is switched off in GameModel.
        if (!GameModel.soundEnabled) {
            return;
        }
        this.renderer.playSound(item);
    }

}
