import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the poker table widgets and turns button, menu and timeout input into actions on
 * PokerTable for the human player.
 */
public class PokerTable2 {

    public static Widget root;
    /**
     * Paint order is insertion order. buildUi adds at most 21 widgets, so the slot at widgetCount
     * stays null, which paint relies on.
     */
    public static Widget[] widgets = new Widget[40];
    public static Widget messageBox;
    public static int phase = 0;
    public static int stage = 0;
    public static int betLevel = 0;
    public static int position = 0;
    public static Widget potLabel;
    public static Widget blindsLabel;
    public static Widget menuButton;
    public static Widget actionButton;
    public ActionScreen display;
    public static boolean refreshNeeded;
    public static boolean dirty;
    public static Widget betButton;
    public static Widget raiseButton;
    public static Widget optionButton;
    public static boolean suspended;
    public static boolean inputEnabled;
    /**
     * -2 means the amount is not on offer this turn. processAction ignores -2, and startTurn and
     * applyAction reset all four amounts to it.
     */
    public static long raiseAmount = -2;
    public static long betAmount = -2;
    public static long allInAmount = -2;
    public static long callAmount = -2;
    public static Player2 currentPlayer;
    public static byte widgetCount;
    public static PokerTable game;
    public static Widget increaseButton;
    public static Widget decreaseButton;
    public static int delayCounter;
    public static Widget[][] seatLayouts;
    public static Widget titleLabel;
    /**
     * The carousel's arrow settings, read by Widget: sideways arrows instead of up/down ones while
     * no scroll runs.
     */
    public final PokerTable2 settings = this;
    public boolean prevArrowSideways, nextArrowSideways;

    // Index into tableLayout for a seat layout row and column.
    public static final int imageIndex(int row, int column) {
        // Rows 1 to 3 and columns 0 to 7 fill indices 7 to 30. For example, row 2, column 3 gives
        // 7 + 8 + 3 = 18. Indices 31 and above are used for other widgets.
        return 7 + (row - 1) * 8 + column;
    }

    public PokerTable2() {
        game = PokerTable.instance;
        buildUi();
    }

    /**
     * Widgets are added in paint order, so moving an addWidget call changes what draws over what.
     */
    public void buildUi() {
        int[] info;
        widgetCount = 0;
        titleLabel = new Widget(18, 0, PokerBase.tableLayout[0], PokerBase.tableImage, -1);
        addWidget(titleLabel);

        addLabel("Pot", PokerBase.tableLayout[2], PokerBase.tableFonts[0], 20);
        addLabel("Bet", PokerBase.tableLayout[3], PokerBase.tableFonts[0], 20);
        Widget amount = new Widget(8, 0, PokerBase.tableLayout[imageIndex(1, 0)], (Image)null, -1);
        Widget b4 = new Widget(9, 0, PokerBase.tableLayout[imageIndex(1, 1)], (Image)null, -1);
        Widget b5 = new Widget(4, 0, PokerBase.tableLayout[imageIndex(1, 2)], (Image)null, PokerBase.tableFonts[1]);
        Widget b6 = new Widget(10, 0, PokerBase.tableLayout[imageIndex(1, 3)], (Image)null, PokerBase.tableFonts[1]);
        PatternSprite sp1 = new PatternSprite(0, PokerBase.tableLayout[imageIndex(1, 4)], true, PokerMidlet.gameCanvas.loadImage(7), new int[]{5000, 1000, 500, 100, 50, 20, 10, 5, 1});
        Widget b7 = new Widget(5, 0, PokerBase.tableLayout[imageIndex(1, 7)], PokerBase.cardImage, -1);
        // With setup done, these two buttons use cardImage and are never added to widgets.
        // Otherwise they are built below with tableImage and added right after the title and
        // labels.
        if (PokerBase.playerSetupDone) {
            decreaseButton = new Widget(0, 1, PokerBase.tableLayout[4], PokerBase.cardImage, -1);
            increaseButton = new Widget(0, 1, PokerBase.tableLayout[5], PokerBase.cardImage, -1);
        }

        info = PokerBase.tableLayout[imageIndex(1, 5)];
        Widget b8 = new Widget(1, 0, info, PokerBase.cardImage, -1);
        info = PokerBase.tableLayout[imageIndex(1, 6)];
        Widget b9 = new Widget(1, 1, info, (Image)null, -1);
        // Every row lists the same slot kinds in the same order (columns 0, 1, 5, 6, 7, 4, 2, 3).
        // Rows 2 and 3 must keep this order.
        seatLayouts = new Widget[][]{{amount, b4, b8, b9, b7, sp1, b5, b6}, null, null};

        // Rows 2 and 3 copy row 1's widgets to new cells, except columns 5 and 6, which are built
        // fresh.
        Widget amount2 = amount.copyAt(PokerBase.tableLayout[imageIndex(2, 0)]);
        Widget b14 = b4.copyAt(PokerBase.tableLayout[imageIndex(2, 1)]);
        Widget b15 = new Widget(1, 0, PokerBase.tableLayout[imageIndex(2, 5)], PokerBase.cardImage, -1);
        Widget b16 = new Widget(1, 1, PokerBase.tableLayout[imageIndex(2, 6)], (Image)null, -1);
        Widget b17 = b7.copyAt(PokerBase.tableLayout[imageIndex(2, 7)]);
        Widget sp2 = sp1.copyAt(PokerBase.tableLayout[imageIndex(2, 4)]);
        Widget b5b = b5.copyAt(PokerBase.tableLayout[imageIndex(2, 2)]);
        Widget b6b = b6.copyAt(PokerBase.tableLayout[imageIndex(2, 3)]);
        seatLayouts[1] = new Widget[]{amount2, b14, b15, b16, b17, sp2, b5b, b6b};

        Widget amount3 = amount.copyAt(PokerBase.tableLayout[imageIndex(3, 0)]);
        Widget b18 = b4.copyAt(PokerBase.tableLayout[imageIndex(3, 1)]);
        Widget b19 = new Widget(1, 0, PokerBase.tableLayout[imageIndex(3, 5)], PokerBase.cardImage, -1);
        Widget b20 = new Widget(1, 1, PokerBase.tableLayout[imageIndex(3, 6)], (Image)null, -1);
        Widget b21 = b7.copyAt(PokerBase.tableLayout[imageIndex(3, 7)]);
        Widget sp3 = sp1.copyAt(PokerBase.tableLayout[imageIndex(3, 4)]);
        Widget b5c = b5.copyAt(PokerBase.tableLayout[imageIndex(3, 2)]);
        Widget b6c = b6.copyAt(PokerBase.tableLayout[imageIndex(3, 3)]);
        seatLayouts[2] = new Widget[]{amount3, b18, b19, b20, b21, sp3, b5c, b6c};

        info = PokerBase.tableLayout[6];
        root = Widget.createCarousel(seatLayouts, PokerBase.cardsPerRow + 2, info[0], info[1], info[2], this);
        root.layer = 1;

        if (!PokerBase.playerSetupDone) {
            decreaseButton = new Widget(0, 1, PokerBase.tableLayout[4], PokerBase.tableImage, -1);
            increaseButton = new Widget(0, 1, PokerBase.tableLayout[5], PokerBase.tableImage, -1);
            addWidget(decreaseButton);
            addWidget(increaseButton);
        }

        Widget.scrollUp = new Widget(0, 1, PokerBase.tableLayout[31], PokerBase.cardImage, -1);
        Widget.scrollDown = new Widget(0, 1, PokerBase.tableLayout[32], PokerBase.cardImage, -1);
        Widget.scrollLeft = new Widget(0, 1, PokerBase.tableLayout[33], PokerBase.cardImage, -1);
        Widget.scrollRight = new Widget(0, 1, PokerBase.tableLayout[34], PokerBase.cardImage, -1);
        addWidget(root);

        messageBox = new Widget(3, 0, PokerBase.tableLayout[35], (Image)null, PokerBase.tableFonts[2]);
        addWidget(messageBox);
        potLabel = new Widget(3, 0, PokerBase.tableLayout[36], (Image)null, PokerBase.tableFonts[3]);
        addWidget(potLabel);
        blindsLabel = new Widget(16, 0, PokerBase.tableLayout[37], (Image)null, PokerBase.tableFonts[3]);
        addWidget(blindsLabel);

        Widget boardLabel = new Widget(1, 0, PokerBase.tableLayout[38], (Image)null, -1);
        boardLabel.target = game.board;
        addWidget(boardLabel);

        Widget sp4 = new PatternSprite(0, PokerBase.tableLayout[39], false, PokerMidlet.gameCanvas.loadImage(7), new int[]{5000, 1000, 500, 100, 50, 20, 10, 5, 1});
        if (sp4 != null) {
            sp4.source = game.pot;
            addWidget(sp4);
        }

        Widget potIcon = new Widget(14, 0, PokerBase.tableLayout[40], (Image)null, PokerBase.tableFonts[4]);
        potIcon.source = game.pot;
        addWidget(potIcon);

        // Pool widgets are also added to widgets so they paint along with the rest.
        root.pool = new Widget[]{
            new Widget(1, 1, PokerBase.tableLayout[41], (Image)null, -1),
            new Widget(14, 0, PokerBase.tableLayout[42], (Image)null, PokerBase.tableFonts[4]),
            new Widget(2, 0, PokerBase.tableLayout[43], (Image)null, PokerBase.tableFonts[5]),
            new Widget(5, 0, PokerBase.tableLayout[44], PokerBase.cardImage, -1)
        };

        addWidget(root.pool[0]);
        addWidget(root.pool[1]);
        addWidget(root.pool[2]);
        addWidget(root.pool[3]);

        // betButton and raiseButton are always created together, so other code checks only
        // betButton for null before using both.
        betButton = Widget.createAnimated(1, 3, PokerBase.tableLayout[45], PokerMidlet.gameCanvas.loadImage(8), -1, PokerBase.betButtonFrames, null, null);
        addWidget(betButton);
        raiseButton = Widget.createAnimated(1, 3, PokerBase.tableLayout[46], PokerMidlet.gameCanvas.loadImage(8), -1, PokerBase.raiseButtonFrames, null, null);
        addWidget(raiseButton);

        // optionButton exists only when autoShowAction is false. Every use first checks for null
        // or checks autoShowAction.
        if (!PokerBase.autoShowAction) {
            optionButton = Widget.createAnimated(1, 7, PokerBase.tableLayout[47], PokerBase.cardImage, PokerBase.tableFonts[6],
                PokerBase.optionButtonFrames, new int[]{1, 3, 3, 1},
                new long[]{-2, 1, 5, 10, 25, 100, 500, -1});
            addWidget(optionButton);
        }

        // The menu and action buttons start hidden. applyPlayerAction shows them and hideMenu
        // hides them.
        menuButton = new Widget(18, 1, PokerBase.tableLayout[48], (Image)null, -1);
        menuButton.visible = false;
        addWidget(menuButton);

        actionButton = new Widget(13, 1, PokerBase.tableLayout[49], (Image)null, PokerBase.tableFonts[7]);
        actionButton.visible = false;
        addWidget(actionButton);
    }

    public Widget addLabel(String text, int[] grid, int style, int padding) {
        Widget label = new Widget(3, 0, grid, (Image)null, style);
        label.setText(text, -1);
        label.anchor = padding;
        addWidget(label);
        return label;
    }

    /**
     * The screen is linked before startOrResume. If that fails, this returns false and leaves the
     * button and hand state unchanged.
     */
    public final boolean attach(ActionScreen screen, boolean active) {
        this.display = screen;
        screen.context = this;
        if (!game.startOrResume(active)) {
            return false;
        }
        resetButtons();
        updateInputState();
        updateBlindsText();
        resetHand(active);
        return true;
    }

    /**
     * Builds the blinds label. For example, currentBlind 5000 gives "$5K" and "$10K", which merge
     * to "$5-10K".
     */
    public void updateBlindsText() {
        int firstVal;
        int secondVal;
        String first;
        String second;
        potLabel.setText(PokerMidlet.introText, -1);
        firstVal = game.currentBlind;
        first = PokerTable.formatChips(firstVal);
        // Whole thousands are shortened to "$nK"
        if (firstVal >= 1000 && firstVal < 10000000 && firstVal % 1000 == 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("$").append(firstVal / 1000).append("K");
            first = sb.toString();
        }

        secondVal = game.currentBlind * 2;
        second = PokerTable.formatChips(secondVal);
        if (secondVal >= 1000 && secondVal < 10000000 && secondVal % 1000 == 0) {
            StringBuffer sb2 = new StringBuffer();
            sb2.append("$").append(secondVal / 1000).append("K");
            second = sb2.toString();
        }

        // Both strings must be non-empty here. A shared non-digit suffix is kept only on the
        // second value, so "$5K" becomes "$5".
        if (!Character.isDigit(first.charAt(first.length() - 1)) &&
            first.charAt(first.length() - 1) == second.charAt(second.length() - 1)) {
            first = first.substring(0, first.length() - 1);
        }

        // Drops the second value's first character, which is the "$" in the shortened form.
        second = second.substring(1);
        StringBuffer merged = new StringBuffer(first.length() + second.length() + 1);

        int k;
        for (k = 0; k < first.length(); ++k) {
            // 44 is ',', so thousands separators are removed from both halves.
            if (first.charAt(k) != 44) {
                merged.append(first.charAt(k));
            }
        }

        merged.append('-');

        for (int m = 0; m < second.length(); ++m) {
            if (second.charAt(m) != 44) {
                merged.append(second.charAt(m));
            }
        }

        blindsLabel.setText(merged.toString(), -1);
    }

    public void resetButtons() {
        if (optionButton != null) {
            optionButton.stop();
        }
        if (betButton != null) {
            betButton.stop();
            raiseButton.stop();
        }
        phase = 0;
        refreshNeeded = false;
        delayCounter = 0;
    }

    public void resetHand(boolean active) {
        if (active) {
            // Message arguments scale with actionDelay: 2x here, 4x in showWarning, 5x in showInfo
            // and 10x in showAlert. For example, an actionDelay of 100 gives 200, 400, 500 and
            // 1000.
            messageBox.setText("", 2 * PokerTable.instance.actionDelay);
            currentPlayer = null;
            if (actionButton != null) {
                actionButton.visible = false;
            }
            if (menuButton != null) {
                menuButton.visible = false;
            }
            suspended = false;
            allInAmount = callAmount = betAmount = raiseAmount = -2;
        }
    }

    /**
     * Pass 0 runs over every widget before pass 1, so pass 1 drawing always lands over all pass 0
     * drawing.
     */
    public void paint(Graphics g) {
        byte pass;
        int index;
        Widget w;
        for (pass = 0; pass < 2; ++pass) {
            for (index = 0; index <= widgetCount; ++index) {
                w = widgets[index];
                if (w != null) {
                    w.paint(g, pass);
                }
            }
        }
    }

    public void addWidget(Widget widget) {
        if (widget != null) {
            // Null widgets take no slot. widgetCount is a byte that grows by one per add.
            widgets[widgetCount++] = widget;
        }
    }

    public void resetBets(boolean active) {
        if (active) {
            // Locks on display, so attach must have run first or this throws.
            synchronized (display) {
                phase = 0;
                refreshNeeded = false;
                delayCounter = 0;
                if (betButton != null) {
                    betButton.wait = betButton.holdCount = 0;
                    raiseButton.wait = raiseButton.holdCount = 0;
                }
                if (optionButton != null) {
                    optionButton.wait = optionButton.holdCount = 0;
                }
            }
        }
    }

    public boolean refreshRoot() {
        if (Widget.scrolling) {
            // update is written before || so it runs on every call. Swapping the operands would
            // skip it once dirty is true.
            dirty = root.update(0, 0, 0, 0, false) || dirty;
        }
        return dirty;
    }

    public boolean applyPlayerAction() {
        // The menu image is loaded only on the first call.
        if (menuButton.image == null) {
            menuButton.image = PokerMidlet.gameCanvas.loadImage(12);
        }
        // Needs currentPlayer set through setCurrentPlayer. It is cleared below, so each call
        // needs a new player.
        if (currentPlayer.type == 1) {
            playSound((byte)8);
        }
        actionButton.setText(currentPlayer.name, -1);
        menuButton.visible = true;
        actionButton.visible = true;
        inputEnabled = false;
        currentPlayer = null;
        Widget.scrolling = false;
        return true;
    }

    public boolean isIdle() {
        // States 6 and 7 are never idle. In other states, messageBox.update advances on every
        // call.
        if (game.state == 6 || game.state == 7) {
            return false;
        }
        return messageBox.update(0, 0, 0, 0, false) || Widget.scrolling;
    }

    public void updatePlayers() {
        // Skips player 0, and stops at the first stale label or when dirty is already true.
        for (int i = 1; !dirty && i < game.players.size(); ++i) {
            Player2 p = (Player2) game.players.elementAt(i);
            dirty = p.isLabelStale();
        }
    }

    public void showPlayerMenu() {
        // formatOptions must return one label per option, in order, because the selected index
        // indexes options directly. -1 means nothing was chosen.
        final long[] options = game.getBetOptions(game.humanPlayer);
        String[] labels = game.formatOptions(options);
        if (betButton != null && (betButton.visible || raiseButton.visible)) {
            betButton.stop();
            raiseButton.stop();
        }
        final Menu menu = new Menu();
        for (int i = 0; i < labels.length; ++i) {
            menu.addItem(labels[i]);
        }
        menu.setCallback(new Runnable() {
            @Override
            public void run() {
                int sel = menu.getSelectedIndex();
                if (sel > -1 && processAction(options[sel])) {
                    dirty = true;
                }
            }
        });
        menu.show(display.menuCommandPos[0], display.menuCommandPos[1], 36);
    }

    public void endTurn() {
        game.setNextPhase();
        inputEnabled = false;
        messageBox.setText("", 0);
        suspended = false;
    }

    public boolean updateButton(Widget btn, boolean active) {
        if (btn.visible) {
            // Same ordering as refreshRoot, so the button always updates.
            dirty = btn.update(phase, stage, betLevel, position, active) || dirty;
            return true;
        }
        return false;
    }

    public boolean updateSideBet(boolean active) {
        if (PokerBase.autoShowAction || !optionButton.visible) {
            return false;
        }
        // Phase 2 shrinks progress tenfold per call, for example 500, 50, 5, 0. At 0 it stops
        // marking dirty.
        if (phase == 2) {
            if (optionButton.progress > 0) {
                optionButton.progress /= 10;
                dirty = true;
            }
        } else {
            dirty = optionButton.update(phase, stage, betLevel, position, active) || dirty;
        }
        return true;
    }

    public boolean tryTimeoutAction() {
        // Acts only in phase 1, and only while no option picker is showing.
        if (phase != 1 || (optionButton != null && optionButton.visible)) {
            return false;
        }
        // Position 3 uses all-in, 2 uses call, 1 and 4 use bet, and 0 uses raise, falling back to
        // call when no raise is offered. Any other position gives -2, which processAction rejects.
        long amount = ((position == 3) ? allInAmount : ((position == 2) ? callAmount : ((position == 1 || position == 4) ? betAmount : ((position == 0) ? ((raiseAmount == -2) ? callAmount : raiseAmount) : -2))));
        boolean action = processAction(amount);
        if (action) {
            dirty = true;
        }
        return action;
    }

    public boolean tickDelay() {
        if (delayCounter > 0) {
            --delayCounter;
            return true;
        }
        return false;
    }

    /**
     * Any successful scroll clears the pending delay. The result is always true, through
     * touchPlayers.
     */
    public boolean runFrames(boolean dir, int frames) {
        for (int i = 0; i < frames; ++i) {
            Widget card = root;
            if (card.scroll(dir)) {
                delayCounter = 0;
            }
        }
        return touchPlayers();
    }

    public void showMainMenu() {
        final Menu menu = new Menu();
        // Selection is matched against the ids returned by addItem, not against list positions.
        final int restartId = menu.addItem("Restart");
        final int statsId = menu.addItem("Statistics");
        final int menuId = menu.addItem("Menu");
        menu.setCallback(new Runnable() {
            @Override
            public void run() {
                int sel = menu.getSelectedIndex();
                if (sel > -1) {
                    if (sel == menuId) {
                        game.saveAndExit();
                    } else if (sel == restartId) {
                        hideMenu();
                    } else if (sel == statsId) {
                        game.saveGame();
                        game.storePendingPlayers();
                        PokerMidlet.instance.gotoScreenAndShow((byte)8, true, false);
                        refreshNeeded = true;
                    }
                }
            }
        });
        menu.show(display.menuCommandPos[0], display.menuCommandPos[1], 36);
    }

    public void hideMenu() {
        Widget act = actionButton;
        Widget menu = menuButton;
        inputEnabled = false;
        menu.visible = false;
        act.visible = false;
        messageBox.setText("", 0);
    }

    public void showDealMenu() {
        final Menu menu = new Menu();
        final int dealId = menu.addItem("Deal'em");
        final int contId = menu.addItem("Continue");
        menu.setCallback(new Runnable() {
            @Override
            public void run() {
                int sel = menu.getSelectedIndex();
                if (sel > -1) {
                    if (sel == dealId) {
                        game.advanceRound();
                    } else if (sel == contId) {
                        endTurn();
                    }
                    refreshNeeded = true;
                }
            }
        });
        menu.show(display.menuCommandPos[0], display.menuCommandPos[1], 36);
    }

    public void submitBet(long value) {
        initButtonImages();
        betButton.setSteps(new long[]{value, 0L}, 0);
        updateInputState();
        refreshNeeded = true;
    }

    public void submitRaise(long value) {
        initButtonImages();
        raiseButton.setSteps(new long[]{value, 0L}, 0);
        updateInputState();
        refreshNeeded = true;
    }

    /**
     * Both buttons share one image built on first use. Checking betButton alone is enough because
     * they are always set together.
     */
    private void initButtonImages() {
        if (betButton.image == null) {
            betButton.image = raiseButton.image = PokerBase.instance.getAllInMenuImage();
        }
    }

    /**
     * Kinds 3 and 1 open the option picker unless autoShowAction is set, in which case they fall
     * through to applyAction. Kind 4 goes to the bet button, and kind -1 goes to the raise button
     * only when callAmount is 0. The result is true for every kind except -2, including kinds that
     * only open a picker.
     */
    public boolean processAction(long value) {
        long proposal;
        int kind;
        if (value != -2 && game.canAct(game.humanPlayer)) {
            proposal = value;
            kind = game.classifyAction(game.humanPlayer, proposal);
            if (kind == 3 && !PokerBase.autoShowAction) {
                long call = game.callCost(game.humanPlayer, proposal);
                long max = game.callCost(game.humanPlayer, game.humanPlayer.chips);
                optionButton.start(call, max, true);
                refreshNeeded = true;
                updateInputState();
            } else if (kind == 1 && !PokerBase.autoShowAction) {
                optionButton.start(proposal, game.humanPlayer.chips, false);
                refreshNeeded = true;
                updateInputState();
            } else if (kind == 4) {
                submitBet(proposal);
            } else if (kind == -1 && callAmount == 0L) {
                submitRaise(proposal);
            } else {
                applyAction(proposal, false);
            }
            return kind != -2;
        } else {
            return false;
        }
    }

    /**
     * Skips player 0, and restamps only players that have a cached description. Always returns
     * true.
     */
    public boolean touchPlayers() {
        long now = System.currentTimeMillis();
        for (int i = 1; i < game.players.size(); ++i) {
            Player2 p = (Player2) game.players.elementAt(i);
            if (p.cachedDescription.length() > 0) {
                p.descriptionTime = now;
            }
        }
        dirty = true;
        return true;
    }

    public void pauseGame() {
        inputEnabled = true;
        suspended = true;
    }

    /**
     * When several options share a kind, the last one wins. -1 is all-in, 0 and 2 are call, 1 and
     * 3 are bet, and 4 is raise.
     */
    public void startTurn() {
        long[] opts;
        inputEnabled = true;
        raiseAmount = -2;
        betAmount = -2;
        allInAmount = -2;
        callAmount = -2;
        opts = game.getBetOptions(game.humanPlayer);

        for (int i = 0; i < opts.length; ++i) {
            long v = opts[i];
            switch (game.classifyAction(game.humanPlayer, v)) {
                case -1:
                    allInAmount = v;
                    break;
                case 0:
                case 2:
                    callAmount = v;
                    break;
                case 1:
                case 3:
                    betAmount = v;
                    break;
                case 4:
                    raiseAmount = v;
                    break;
            }
        }

        // A callAmount of 0 or -2 shows the plain prompt.
        if (callAmount > 0L) {
            messageBox.setText(PokerTable.formatMessage("Your Turn. $&1 to call.", Long.toString(callAmount), null), -1);
        } else {
            messageBox.setText("Your Turn", -1);
        }
    }

    /**
     * Returns true whether or not b is one of the two buttons.
     */
    public final boolean handleAction(Widget b, long value) {
        if (handleBetButton(b, value)) {
            return true;
        }
        if (handleRaiseButton(b, value)) {
            return true;
        }
        return true;
    }

    public boolean handleBetButton(Widget b, long v) {
        if (b == betButton) {
            // A positive value is applied with allIn set. Zero or less only recomputes input.
            if (v > 0L) {
                applyAction(v, true);
            } else {
                updateInputState();
            }
            return true;
        }
        return false;
    }

    public boolean handleRaiseButton(Widget b, long v) {
        if (b == raiseButton) {
            // Only negative values are applied. Anything else only recomputes input.
            if (v < 0L) {
                applyAction(v, false);
            } else {
                updateInputState();
            }
            return true;
        }
        return false;
    }

    /**
     * When step is set, mode first goes through raiseDelta. An amount equal to the whole stack
     * goes through the bet button instead of being applied directly.
     */
    public void placeBet(long mode, boolean step) {
        if (step) {
            mode = game.raiseDelta(game.humanPlayer, mode);
        }
        if (mode == game.humanPlayer.chips) {
            submitBet(mode);
        } else {
            applyAction(mode, false);
        }
    }

    public void applyAction(long value, boolean allIn) {
        // Cached amounts are cleared before acting, so tryTimeoutAction cannot replay an option
        // from before this action.
        allInAmount = callAmount = betAmount = raiseAmount = -2;
        game.handleAction(game.humanPlayer, value, allIn);
        updateInputState();
        refreshNeeded = true;
    }

    public final void setCurrentPlayer(Player2 p) {
        currentPlayer = p;
    }

    public final void showInfo(String msg) {
        messageBox.setText(msg, 5 * PokerTable.instance.actionDelay);
    }

    public final void showWarning(String msg) {
        messageBox.setText(msg, 4 * PokerTable.instance.actionDelay);
    }

    public final void showAlert(String msg) {
        messageBox.setText(msg, 10 * PokerTable.instance.actionDelay);
    }

    public void playSound(byte snd) {
        if (!PokerTable.soundOnSetting) {
            return;
        }
        // Sound 3 passes 2 and every other sound passes 1. Nothing plays while showAnimations is
        // off.
        if (snd == 3) {
            PokerMidlet.gameCanvas.playSound(snd, 2);
        } else {
            PokerMidlet.gameCanvas.playSound(snd, 1);
        }
    }

    public void updateInputState() {
        // Input goes off while a bet, raise or option widget shows, or while the human cannot act.
        // A visible menu or a suspended game keeps input on regardless.
        if (((betButton != null && (betButton.visible || raiseButton.visible))
                || (optionButton != null && optionButton.visible)
                || !game.canAct(game.humanPlayer))
                && !menuButton.visible && !suspended) {
            inputEnabled = false;
        } else {
            inputEnabled = true;
        }
    }
}
