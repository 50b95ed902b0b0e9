/*
 * Builds the poker table screen and handles the human player's input on it. buildUi fills the
 * shared widgets array, which is also the paint order, and arranges three rows of per-seat widgets
 * into a scrolling carousel held in root. attach links an ActionScreen and the PokerTable game,
 * then resets the buttons, the input state, the blinds text and the hand state. On the human's
 * turn, yourTurn caches the fold, call, bet and all-in amounts. Key shortcuts or the actions menu
 * pass an amount to processAction, which either opens the all-in, fold or amount-entry picker or
 * passes the amount to applyAction. Most state is static and shared: dirty and refreshNeeded are
 * set here for the caller to read, and updateInputState recomputes inputEnabled after each change.
 */
import javax.microedition.lcdui.Graphics;

public class PokerTable2 {

    public static Widget root;
    /**
     * Slots are filled in addWidget order, and that order is the paint order. buildUi fills at
     * most 21 of the 40 slots, or 19 when setup is done and the amount entry is also left out.
     */
    public static Widget[] widgets = new Widget[40];
    public static Widget messageBox;
    /**
     * keyAction, stepX, stepY and shortcutId are passed to the button and amount-entry updates as
     * the current key input. keyAction 1 triggers shortcuts and 2 shrinks the amount-entry
     * progress. resetButtons and resetAction set keyAction back to 0.
     */
    public static int keyAction = 0;
    public static int stepX = 0;
    public static int stepY = 0;
    public static int shortcutId = 0;
    public static Widget blindsCaption;
    public static Widget blindsLabel;
    public static Widget congratsImage;
    public static Widget congratsText;
    public ActionScreen display;
    /**
     * Set after any action or menu choice that changes the table. resetButtons and resetAction
     * clear it.
     */
    public static boolean refreshNeeded;
    /**
     * This class only ever ORs into dirty or sets it true, so a false result from an update never
     * clears a pending true.
     */
    public static boolean dirty;
    public static Widget allInMenu;
    public static Widget foldMenu;
    public static Widget amountEntry;
    /**
     * While true, updateInputState keeps input on. continueAction and resetHand clear it.
     */
    public static boolean pausedForWin;
    public static boolean inputEnabled;
    /**
     * -2 means the amount is not on offer this turn. processAction ignores -2, and yourTurn and
     * applyAction reset all four amounts to it.
     */
    public static long allInAmount = -2;
    public static long betAmount = -2;
    public static long foldAmount = -2;
    public static long callAmount = -2;
    /**
     * Consumed by displayCongratsScreen, which sets it back to null, and also cleared by
     * resetHand.
     */
    public static Player2 congratsPlayer;
    /**
     * Number of filled slots in widgets. addWidget uses it as the next free index.
     */
    public static byte widgetCount;
    public static PokerTable game;
    public static Widget rightBorder;
    public static Widget leftBorder;
    /**
     * Countdown read by checkForScrollingDelay. Any successful scroll or reset sets it to 0.
     */
    public static int scrollingTicksLeft;
    /**
     * Each row holds eight widgets in the same order: face, highlight, cards, topCards,
     * dealerButton, betChips, nameLabel, descriptionLabel.
     */
    public static Widget[][] seatLayouts;
    public static Widget background;
    /**
     * The carousel's arrow settings, read by Widget: sideways arrows instead of up/down ones while
     * no scroll runs.
     */
    public final PokerTable2 settings = this;
    public boolean prevArrowSideways, nextArrowSideways;

    // Index into tableLayout for a seat layout row and column.
    public static final int imageIndex(int row, int column) {
        // There are eight entries per row, starting at 7. Row 1 column 0 is 7, and row 3 column 7
        // is 7 + 16 + 7 = 30. So the seat rows use entries 7 to 30, between the fixed entries 0 to
        // 6 and 31 onward.
        return 7 + (row - 1) * 8 + column;
    }

    /**
     * game must be set before buildUi, because buildUi reads game.board and game.pot.
     */
    public PokerTable2() {
        game = PokerTable.instance;
        buildUi();
    }

    /**
     * Each paint pass draws widgets in the order they are added here, so the background goes under
     * everything and the congrats widgets go on top.
     */
    public void buildUi() {
        int[] info;
        // Restarting the count makes a rebuild overwrite widgets from slot 0.
        widgetCount = 0;
        background = new Widget(18, 0, PokerBase.tableLayout[0], PokerBase.tableImage, -1);
        addWidget(background);

        addLabel("Pot", PokerBase.tableLayout[2], PokerBase.tableFonts[0], Graphics.TOP | Graphics.LEFT);
        addLabel("Bet", PokerBase.tableLayout[3], PokerBase.tableFonts[0], Graphics.TOP | Graphics.LEFT);
        // These row-1 widgets are prototypes. Rows 2 and 3 copy face, highlight, dealerButton,
        // betChips and both labels with copyAt, but build their cards and topCards widgets new.
        Widget face = new Widget(8, 0, PokerBase.tableLayout[imageIndex(1, 0)], null, -1);
        Widget highlight = new Widget(9, 0, PokerBase.tableLayout[imageIndex(1, 1)], null, -1);
        Widget nameLabel = new Widget(4, 0, PokerBase.tableLayout[imageIndex(1, 2)], null, PokerBase.tableFonts[1]);
        Widget descriptionLabel = new Widget(10, 0, PokerBase.tableLayout[imageIndex(1, 3)], null, PokerBase.tableFonts[1]);
        PatternSprite betChips = new PatternSprite(0, PokerBase.tableLayout[imageIndex(1, 4)], true, PokerMidlet.gameCanvas.loadImage(7), new int[]{5000, 1000, 500, 100, 50, 20, 10, 5, 1});
        Widget dealerButton = new Widget(5, 0, PokerBase.tableLayout[imageIndex(1, 7)], PokerBase.cardImage, -1);
        // With setup done, these two borders use cardImage and are never added to widgets.
        // Otherwise they are built below with tableImage and added right after the background and
        // labels.
        if (PokerBase.playerSetupDone) {
            leftBorder = new Widget(0, 1, PokerBase.tableLayout[4], PokerBase.cardImage, -1);
            rightBorder = new Widget(0, 1, PokerBase.tableLayout[5], PokerBase.cardImage, -1);
        }

        info = PokerBase.tableLayout[imageIndex(1, 5)];
        Widget cards = new Widget(1, 0, info, PokerBase.cardImage, -1);
        info = PokerBase.tableLayout[imageIndex(1, 6)];
        Widget topCards = new Widget(1, 1, info, null, -1);
        // Rows 1 and 2 of seatLayouts start as null and are filled below.
        seatLayouts = new Widget[][]{{face, highlight, cards, topCards, dealerButton, betChips, nameLabel, descriptionLabel}, null, null};

        Widget face2 = face.copyAt(PokerBase.tableLayout[imageIndex(2, 0)]);
        Widget highlight2 = highlight.copyAt(PokerBase.tableLayout[imageIndex(2, 1)]);
        // The cards widgets are constructed again with cardImage instead of being copied from row
        // 1.
        Widget cards2 = new Widget(1, 0, PokerBase.tableLayout[imageIndex(2, 5)], PokerBase.cardImage, -1);
        Widget topCards2 = new Widget(1, 1, PokerBase.tableLayout[imageIndex(2, 6)], null, -1);
        Widget dealerButton2 = dealerButton.copyAt(PokerBase.tableLayout[imageIndex(2, 7)]);
        Widget betChips2 = betChips.copyAt(PokerBase.tableLayout[imageIndex(2, 4)]);
        Widget nameLabel2 = nameLabel.copyAt(PokerBase.tableLayout[imageIndex(2, 2)]);
        Widget descriptionLabel2 = descriptionLabel.copyAt(PokerBase.tableLayout[imageIndex(2, 3)]);
        seatLayouts[1] = new Widget[]{face2, highlight2, cards2, topCards2, dealerButton2, betChips2, nameLabel2, descriptionLabel2};

        Widget face3 = face.copyAt(PokerBase.tableLayout[imageIndex(3, 0)]);
        Widget highlight3 = highlight.copyAt(PokerBase.tableLayout[imageIndex(3, 1)]);
        Widget cards3 = new Widget(1, 0, PokerBase.tableLayout[imageIndex(3, 5)], PokerBase.cardImage, -1);
        Widget topCards3 = new Widget(1, 1, PokerBase.tableLayout[imageIndex(3, 6)], null, -1);
        Widget dealerButton3 = dealerButton.copyAt(PokerBase.tableLayout[imageIndex(3, 7)]);
        Widget betChips3 = betChips.copyAt(PokerBase.tableLayout[imageIndex(3, 4)]);
        Widget nameLabel3 = nameLabel.copyAt(PokerBase.tableLayout[imageIndex(3, 2)]);
        Widget descriptionLabel3 = descriptionLabel.copyAt(PokerBase.tableLayout[imageIndex(3, 3)]);
        seatLayouts[2] = new Widget[]{face3, highlight3, cards3, topCards3, dealerButton3, betChips3, nameLabel3, descriptionLabel3};

        info = PokerBase.tableLayout[6];
        // The carousel gets the seat rows, cardsPerRow + 2, the first three values of
        // tableLayout[6], and this object as its arrow settings.
        root = Widget.createCarousel(seatLayouts, PokerBase.cardsPerRow + 2, info[0], info[1], info[2], this);
        root.layer = 1;

        if (!PokerBase.playerSetupDone) {
            leftBorder = new Widget(0, 1, PokerBase.tableLayout[4], PokerBase.tableImage, -1);
            rightBorder = new Widget(0, 1, PokerBase.tableLayout[5], PokerBase.tableImage, -1);
            addWidget(leftBorder);
            addWidget(rightBorder);
        }

        // The four scroll arrows are static fields on Widget, are replaced on every build, and are
        // not added to widgets here.
        Widget.scrollUp = new Widget(0, 1, PokerBase.tableLayout[31], PokerBase.cardImage, -1);
        Widget.scrollDown = new Widget(0, 1, PokerBase.tableLayout[32], PokerBase.cardImage, -1);
        Widget.scrollLeft = new Widget(0, 1, PokerBase.tableLayout[33], PokerBase.cardImage, -1);
        Widget.scrollRight = new Widget(0, 1, PokerBase.tableLayout[34], PokerBase.cardImage, -1);
        addWidget(root);

        messageBox = new Widget(3, 0, PokerBase.tableLayout[35], null, PokerBase.tableFonts[2]);
        addWidget(messageBox);
        blindsCaption = new Widget(3, 0, PokerBase.tableLayout[36], null, PokerBase.tableFonts[3]);
        addWidget(blindsCaption);
        blindsLabel = new Widget(16, 0, PokerBase.tableLayout[37], null, PokerBase.tableFonts[3]);
        addWidget(blindsLabel);

        Widget communityCards = new Widget(1, 0, PokerBase.tableLayout[38], null, -1);
        communityCards.target = game.board;
        addWidget(communityCards);

        Widget potChips = new PatternSprite(0, PokerBase.tableLayout[39], false, PokerMidlet.gameCanvas.loadImage(7), new int[]{5000, 1000, 500, 100, 50, 20, 10, 5, 1});
        // The pot chips and the pot amount below both read game.pot.
        potChips.source = game.pot;
        addWidget(potChips);

        Widget potAmount = new Widget(14, 0, PokerBase.tableLayout[40], null, PokerBase.tableFonts[4]);
        potAmount.source = game.pot;
        addWidget(potAmount);

        // These four widgets are handed to the carousel as its pool. They are also added to
        // widgets, so they paint at this point in the order.
        root.pool = new Widget[]{
            new Widget(1, 1, PokerBase.tableLayout[41], null, -1),
            new Widget(14, 0, PokerBase.tableLayout[42], null, PokerBase.tableFonts[4]),
            new Widget(2, 0, PokerBase.tableLayout[43], null, PokerBase.tableFonts[5]),
            new Widget(5, 0, PokerBase.tableLayout[44], PokerBase.cardImage, -1)
        };

        addWidget(root.pool[0]);
        addWidget(root.pool[1]);
        addWidget(root.pool[2]);
        addWidget(root.pool[3]);

        // allInMenu and foldMenu are always created together, so other code checks only
        // allInMenu for null before using both.
        allInMenu = Widget.createAnimated(1, 3, PokerBase.tableLayout[45], PokerMidlet.gameCanvas.loadImage(8), -1, PokerBase.allInMenuFrames, null, null);
        addWidget(allInMenu);
        foldMenu = Widget.createAnimated(1, 3, PokerBase.tableLayout[46], PokerMidlet.gameCanvas.loadImage(8), -1, PokerBase.foldMenuFrames, null, null);
        addWidget(foldMenu);

        // amountEntry exists only when limitGame is false. Every use first checks for null
        // or checks limitGame.
        if (!PokerBase.limitGame) {
            amountEntry = Widget.createAnimated(1, 7, PokerBase.tableLayout[47], PokerBase.cardImage, PokerBase.tableFonts[6],
                PokerBase.amountEntryFrames, new int[]{1, 3, 3, 1},
                new long[]{-2, 1, 5, 10, 25, 100, 500, -1});
            addWidget(amountEntry);
        }

        // The congrats image and text start hidden. displayCongratsScreen shows them and
        // hideCongrats hides them.
        congratsImage = new Widget(18, 1, PokerBase.tableLayout[48], null, -1);
        congratsImage.visible = false;
        addWidget(congratsImage);

        congratsText = new Widget(13, 1, PokerBase.tableLayout[49], null, PokerBase.tableFonts[7]);
        congratsText.visible = false;
        addWidget(congratsText);
    }

    /**
     * Makes a kind-3 text widget with fixed text and the given anchor, adds it to the paint list,
     * and returns it for later changes.
     */
    public Widget addLabel(String text, int[] layout, int fontId, int anchor) {
        Widget label = new Widget(3, 0, layout, null, fontId);
        label.setText(text, -1);
        label.anchor = anchor;
        addWidget(label);
        return label;
    }

    /**
     * Returns false without resetting anything when game.startOrResume fails. The screen and its
     * context are linked either way.
     */
    public final boolean attach(ActionScreen screen, boolean active) {
        this.display = screen;
        screen.context = this;
        if (!game.startOrResume(active)) {
            return false;
        }
        // resetButtons runs first, so updateInputState then reads the menus' visibility after they
        // are stopped.
        resetButtons();
        updateInputState();
        updateBlindsText();
        resetHand(active);
        return true;
    }

    /**
     * Shows the blinds as one "small-big" string. For example, with currentBlind 5000 the first
     * half is "$5K" and the second is "$10K". Both end in the same non-digit 'K', so the first
     * becomes "$5". The second loses its first character and becomes "10K", and the label reads
     * "$5-10K".
     */
    public void updateBlindsText() {
        int firstVal;
        int secondVal;
        String first;
        String second;
        blindsCaption.setText(PokerMidlet.introText, -1);
        firstVal = game.currentBlind;
        first = PokerTable.formatChips(firstVal);
        // Whole thousands are shortened to "$nK"
        if (firstVal >= 1000 && firstVal < 10000000 && firstVal % 1000 == 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("$").append(firstVal / 1000).append("K");
            first = sb.toString();
        }

        // The big blind is always twice currentBlind.
        secondVal = game.currentBlind * 2;
        second = PokerTable.formatChips(secondVal);
        if (secondVal >= 1000 && secondVal < 10000000 && secondVal % 1000 == 0) {
            StringBuffer sb2 = new StringBuffer();
            sb2.append("$").append(secondVal / 1000).append("K");
            second = sb2.toString();
        }

        // A shared trailing unit is kept only on the second half. A trailing digit is never
        // dropped.
        if (!Character.isDigit(first.charAt(first.length() - 1)) &&
            first.charAt(first.length() - 1) == second.charAt(second.length() - 1)) {
            first = first.substring(0, first.length() - 1);
        }

        // The second half drops its first character, which is the "$" in the K form, so the merged
        // text shows the sign only once.
        second = second.substring(1);
        StringBuffer merged = new StringBuffer(first.length() + second.length() + 1);

        int k;
        for (k = 0; k < first.length(); ++k) {
            // Thousands separators are removed from both halves.
            if (first.charAt(k) != ',') {
                merged.append(first.charAt(k));
            }
        }

        merged.append('-');

        for (int m = 0; m < second.length(); ++m) {
            if (second.charAt(m) != ',') {
                merged.append(second.charAt(m));
            }
        }

        blindsLabel.setText(merged.toString(), -1);
    }

    /**
     * Stops any open picker and clears key input and the scroll delay. inputEnabled is left
     * unchanged.
     */
    public void resetButtons() {
        if (amountEntry != null) {
            amountEntry.stop();
        }
        if (allInMenu != null) {
            allInMenu.stop();
            foldMenu.stop();
        }
        keyAction = 0;
        refreshNeeded = false;
        scrollingTicksLeft = 0;
    }

    /**
     * Does nothing unless active. Otherwise it clears the message, the pending winner, the
     * congrats widgets, the win pause and the cached action amounts.
     */
    public void resetHand(boolean active) {
        if (active) {
            messageBox.setText("", 2 * PokerTable.instance.actionDelay);
            congratsPlayer = null;
            if (congratsText != null) {
                congratsText.visible = false;
            }
            if (congratsImage != null) {
                congratsImage.visible = false;
            }
            pausedForWin = false;
            foldAmount = callAmount = betAmount = allInAmount = -2;
        }
    }

    /**
     * There are two passes, and each walks every widget in insertion order, so all pass-0 drawing
     * lies under all pass-1 drawing.
     */
    public void paint(Graphics g) {
        byte pass;
        int index;
        Widget w;
        for (pass = 0; pass < 2; ++pass) {
            // The bound includes index widgetCount, and the null check skips any slot that holds
            // no widget.
            for (index = 0; index <= widgetCount; ++index) {
                w = widgets[index];
                if (w != null) {
                    w.paint(g, pass);
                }
            }
        }
    }

    /**
     * A null widget is ignored and uses no slot. Callers must stay within the 40 slots of widgets.
     */
    public void addWidget(Widget widget) {
        if (widget != null) {
            widgets[widgetCount++] = widget;
        }
    }

    /**
     * Clears the same input fields as resetButtons, but zeroes each picker's wait and holdCount
     * instead of stopping it.
     */
    public void resetAction(boolean active) {
        if (active) {
            // Locks on display, so attach must have run first: a null display would throw here.
            synchronized (display) {
                keyAction = 0;
                refreshNeeded = false;
                scrollingTicksLeft = 0;
                if (allInMenu != null) {
                    allInMenu.wait = allInMenu.holdCount = 0;
                    foldMenu.wait = foldMenu.holdCount = 0;
                }
                if (amountEntry != null) {
                    amountEntry.wait = amountEntry.holdCount = 0;
                }
            }
        }
    }

    /**
     * Advances the carousel only while Widget.scrolling is set. The result is the accumulated
     * dirty flag, which can be true from earlier calls.
     */
    public boolean animateOtherPlayers() {
        if (Widget.scrolling) {
            // update is placed left of ||, so the carousel advances even when dirty is already
            // true.
            dirty = root.update(0, 0, 0, 0, false) || dirty;
        }
        return dirty;
    }

    /**
     * Shows the winner's name over the congrats image, with sound 8 only for a player of type 1.
     * It always returns true.
     */
    public boolean displayCongratsScreen() {
        // The congrats image is loaded only on the first call.
        if (congratsImage.image == null) {
            congratsImage.image = PokerMidlet.gameCanvas.loadImage(12);
        }
        // Needs congratsPlayer set through setCongratsPlayer. It is cleared below, so each call
        // needs a new player.
        if (congratsPlayer.type == 1) {
            playSound((byte)8);
        }
        congratsText.setText(congratsPlayer.name, -1);
        congratsImage.visible = true;
        congratsText.visible = true;
        // Input goes off here even though updateInputState would keep it on while congratsImage is
        // visible. The next updateInputState call turns it back on.
        inputEnabled = false;
        congratsPlayer = null;
        // Clearing the scroll flag stops animateOtherPlayers from advancing the carousel.
        Widget.scrolling = false;
        return true;
    }

    /**
     * Returns true while the message box reports ongoing work or the carousel is scrolling, so the
     * caller waits.
     */
    public boolean checkForMessageOrScrollDelay() {
        // States 6 and 7 never delay. In other states, messageBox.update advances on every
        // call.
        if (game.state == 6 || game.state == 7) {
            return false;
        }
        // messageBox.update comes first, so it advances even while scrolling.
        return messageBox.update(0, 0, 0, 0, false) || Widget.scrolling;
    }

    /**
     * Stops at the first stale label and leaves dirty true. If dirty is already true, no player is
     * checked.
     */
    public void checkForLastBetsExpired() {
        // Index 0 is skipped, here and in displayAllLastBets.
        for (int i = 1; !dirty && i < game.players.size(); ++i) {
            Player2 p = (Player2) game.players.elementAt(i);
            dirty = p.isLabelStale();
        }
    }

    /**
     * labels must line up index by index with options, because the callback looks up options by
     * the selected label's index.
     */
    public void showActionsMenu() {
        final long[] options = game.getBetOptions(game.humanPlayer);
        String[] labels = game.formatOptions(options);
        // Any open all-in or fold picker is stopped before the menu opens.
        if (allInMenu != null && (allInMenu.visible || foldMenu.visible)) {
            allInMenu.stop();
            foldMenu.stop();
        }
        // The callback captures options, so a selection maps to the amount computed when the menu
        // opened.
        final Menu menu = new Menu();
        for (int i = 0; i < labels.length; ++i) {
            menu.addItem(labels[i]);
        }
        menu.setCallback(new Runnable() {
            @Override
            public void run() {
                int sel = menu.getSelectedIndex();
                // A negative selection is ignored. dirty is set only when processAction accepts
                // the amount.
                if (sel > -1 && processAction(options[sel])) {
                    dirty = true;
                }
            }
        });
        menu.show(display.menuCommandPos[0], display.menuCommandPos[1], Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Moves the game on, then clears the win pause and the message, with input left off.
     */
    public void continueAction() {
        game.setNextPhase();
        inputEnabled = false;
        messageBox.setText("", 0);
        pausedForWin = false;
    }

    /**
     * The result tells whether the button was visible and handled this tick, not whether anything
     * changed.
     */
    public boolean updateButton(Widget btn, boolean active) {
        if (btn.visible) {
            // Same ordering as animateOtherPlayers, so the button always updates.
            dirty = btn.update(keyAction, stepX, stepY, shortcutId, active) || dirty;
            return true;
        }
        return false;
    }

    /**
     * Returns true when the amount entry handled this tick. Checking limitGame first keeps the
     * possibly null amountEntry from being read.
     */
    public boolean updateAmountEntry(boolean active) {
        if (PokerBase.limitGame || !amountEntry.visible) {
            return false;
        }
        // Key action 2 shrinks progress tenfold per call, for example 500, 50, 5, 0. At 0 it stops
        // marking dirty.
        if (keyAction == 2) {
            if (amountEntry.progress > 0) {
                amountEntry.progress /= 10;
                dirty = true;
            }
        } else {
            // Any other key action goes to the widget's own update, which ORs into dirty in the
            // same order as updateButton.
            dirty = amountEntry.update(keyAction, stepX, stepY, shortcutId, active) || dirty;
        }
        return true;
    }

    public boolean checkForShortcut() {
        // Acts only on key action 1, and only while the amount entry is not showing.
        if (keyAction != 1 || (amountEntry != null && amountEntry.visible)) {
            return false;
        }
        // Shortcut 3 uses fold, 2 uses call, 1 and 4 use bet, and 0 uses all-in, falling back to
        // call when no all-in is offered. Any other shortcutId gives -2, which processAction rejects.
        long amount = ((shortcutId == 3) ? foldAmount : ((shortcutId == 2) ? callAmount : ((shortcutId == 1 || shortcutId == 4) ? betAmount : ((shortcutId == 0) ? ((allInAmount == -2) ? callAmount : allInAmount) : -2))));
        // For example, shortcut 0 with allInAmount -2 and callAmount 200 calls processAction(200).
        // Any -2 amount, or a turn where the human cannot act, returns false and changes nothing.
        boolean action = processAction(amount);
        if (action) {
            dirty = true;
        }
        return action;
    }

    /**
     * Returns true once per call while ticks remain. A count of 3 gives true three times, then
     * false.
     */
    public boolean checkForScrollingDelay() {
        if (scrollingTicksLeft > 0) {
            --scrollingTicksLeft;
            return true;
        }
        return false;
    }

    /**
     * Any successful scroll clears the pending delay. The result is always true, through
     * displayAllLastBets.
     */
    public boolean scrollPlayers(boolean up, int steps) {
        // A steps value of zero or less scrolls nothing, but the last bets are still refreshed.
        for (int i = 0; i < steps; ++i) {
            if (root.scroll(up)) {
                scrollingTicksLeft = 0;
            }
        }
        return displayAllLastBets();
    }

    /**
     * "Restart" only hides the congrats widgets. "Statistics" saves the game and pending players
     * before switching to screen 8, and "Menu" saves and exits.
     */
    public void showCongratsMenu() {
        final Menu menu = new Menu();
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
                        hideCongrats();
                    } else if (sel == statsId) {
                        game.saveGame();
                        game.storePendingPlayers();
                        PokerMidlet.instance.gotoScreenAndShow((byte)8, true, false);
                        refreshNeeded = true;
                    }
                }
            }
        });
        menu.show(display.menuCommandPos[0], display.menuCommandPos[1], Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Input is turned off directly, without a call to updateInputState.
     */
    public void hideCongrats() {
        inputEnabled = false;
        congratsImage.visible = false;
        congratsText.visible = false;
        messageBox.setText("", 0);
    }

    /**
     * refreshNeeded is set after either choice, but not when the menu closes with no selection.
     */
    public void showContinueMenu() {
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
                        continueAction();
                    }
                    refreshNeeded = true;
                }
            }
        });
        menu.show(display.menuCommandPos[0], display.menuCommandPos[1], Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * The picker is given two steps, value and 0. allInMenuChoice applies only a positive choice
     * and treats 0 as backing out. Input state is then recomputed, because input goes off while
     * either picker is visible.
     */
    public void showAllInMenu(long value) {
        initMenuImages();
        allInMenu.setSteps(new long[]{value, 0L}, 0);
        updateInputState();
        refreshNeeded = true;
    }

    /**
     * Same steps as the all-in picker, but foldMenuChoice applies only a negative choice.
     */
    public void showFoldMenu(long value) {
        initMenuImages();
        foldMenu.setSteps(new long[]{value, 0L}, 0);
        updateInputState();
        refreshNeeded = true;
    }

    /**
     * Both menus share one image built on first use. Checking allInMenu alone is enough because
     * they are always set together.
     */
    private void initMenuImages() {
        if (allInMenu.image == null) {
            allInMenu.image = foldMenu.image = PokerBase.instance.getAllInMenuImage();
        }
    }

    /**
     * Kinds 3 and 1 open the amount entry unless limitGame is set, in which case they fall
     * through to applyAction. Kind 4 goes to the all-in menu, and kind -1 goes to the fold menu
     * only when callAmount is 0. The result is true for every kind except -2, including kinds that
     * only open a picker.
     */
    public boolean processAction(long value) {
        int kind;
        // An amount of -2, or a human who cannot act, returns false before anything is classified.
        if (value != -2 && game.canAct(game.humanPlayer)) {
            kind = game.classifyAction(game.humanPlayer, value);
            if (kind == 3 && !PokerBase.limitGame) {
                // For a kind-3 amount, both ends of the entry come from callCost: the cost for
                // value and the cost for the whole stack.
                long call = game.callCost(game.humanPlayer, value);
                long max = game.callCost(game.humanPlayer, game.humanPlayer.chips);
                amountEntry.start(call, max, true);
                refreshNeeded = true;
                updateInputState();
            } else if (kind == 1 && !PokerBase.limitGame) {
                // For a kind-1 amount, the entry runs from value up to the player's full chip
                // count.
                amountEntry.start(value, game.humanPlayer.chips, false);
                refreshNeeded = true;
                updateInputState();
            } else if (kind == 4) {
                showAllInMenu(value);
            } else if (kind == -1 && callAmount == 0L) {
                showFoldMenu(value);
            } else {
                applyAction(value, false);
            }
            return kind != -2;
        } else {
            return false;
        }
    }

    /**
     * Stamps the same current time on each player from index 1 whose cached description is not
     * empty, then marks the table dirty.
     */
    public boolean displayAllLastBets() {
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

    /**
     * updateInputState keeps input on until continueAction or resetHand clears pausedForWin.
     */
    public void pauseForWin() {
        inputEnabled = true;
        pausedForWin = true;
    }

    /**
     * When several options share a kind, the last one wins. -1 is fold, 0 and 2 are call or check,
     * 1 and 3 are bet or raise, and 4 is all-in.
     */
    public void yourTurn() {
        long[] opts;
        inputEnabled = true;
        allInAmount = -2;
        betAmount = -2;
        foldAmount = -2;
        callAmount = -2;
        opts = game.getBetOptions(game.humanPlayer);

        for (int i = 0; i < opts.length; ++i) {
            long v = opts[i];
            switch (game.classifyAction(game.humanPlayer, v)) {
                case -1:
                    foldAmount = v;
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
                    allInAmount = v;
                    break;
            }
        }

        // A callAmount of 0 or -2 gives the plain message. A positive amount is filled into the
        // template.
        if (callAmount > 0L) {
            messageBox.setText(PokerTable.formatMessage("Your Turn. $&1 to call.", Long.toString(callAmount), null), -1);
        } else {
            messageBox.setText("Your Turn", -1);
        }
    }

    /**
     * Returns true whether or not b is one of the two menus.
     */
    public final boolean handleAction(Widget b, long value) {
        if (allInMenuChoice(b, value)) {
            return true;
        }
        if (foldMenuChoice(b, value)) {
            return true;
        }
        return true;
    }

    /**
     * A positive value is applied as an all-in. A value of 0 or below only recomputes the input
     * state.
     */
    public boolean allInMenuChoice(Widget b, long v) {
        if (b == allInMenu) {
            if (v > 0L) {
                applyAction(v, true);
            } else {
                updateInputState();
            }
            return true;
        }
        return false;
    }

    /**
     * A negative value is applied as a fold. Any other value only recomputes the input state.
     */
    public boolean foldMenuChoice(Widget b, long v) {
        if (b == foldMenu) {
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
     * When isRaise is set, amount first goes through raiseDelta. An amount equal to the whole
     * stack goes through the all-in menu instead of being applied directly.
     */
    public void amountEntered(long amount, boolean isRaise) {
        if (isRaise) {
            amount = game.raiseDelta(game.humanPlayer, amount);
        }
        // The stack is compared after raiseDelta. With 1000 chips, an amount of 1000 opens the
        // all-in picker, while 600 becomes applyAction(600, false).
        if (amount == game.humanPlayer.chips) {
            showAllInMenu(amount);
        } else {
            applyAction(amount, false);
        }
    }

    public void applyAction(long value, boolean allIn) {
        // Cached amounts are cleared before acting, so checkForShortcut cannot replay an option
        // from before this action.
        foldAmount = callAmount = betAmount = allInAmount = -2;
        game.handleAction(game.humanPlayer, value, allIn);
        // The action can change whether the human may still act, so the input state is recomputed
        // afterward.
        updateInputState();
        refreshNeeded = true;
    }

    /**
     * Must be called before displayCongratsScreen, which reads the player and then clears it.
     */
    public final void setCongratsPlayer(Player2 p) {
        congratsPlayer = p;
    }

    /**
     * The second argument scales with actionDelay: 5 times for info, 4 for warnings, 10 for alerts
     * and 2 in resetHand.
     */
    public final void showInfo(String msg) {
        messageBox.setText(msg, 5 * PokerTable.instance.actionDelay);
    }

    public final void showWarning(String msg) {
        messageBox.setText(msg, 4 * PokerTable.instance.actionDelay);
    }

    public final void showAlert(String msg) {
        messageBox.setText(msg, 10 * PokerTable.instance.actionDelay);
    }

    /**
     * Silent when the sound setting is off. Sound 3 passes 2 as the second argument, and every
     * other sound passes 1.
     */
    public void playSound(byte snd) {
        if (!PokerTable.soundOnSetting) {
            return;
        }
        if (snd == 3) {
            PokerMidlet.gameCanvas.playSound(snd, 2);
        } else {
            PokerMidlet.gameCanvas.playSound(snd, 1);
        }
    }

    public void updateInputState() {
        // Input goes off while the all-in, fold or amount entry menu shows, or while the human
        // cannot act. A visible congrats image or a game paused for a win keeps input on
        // regardless.
        if (((allInMenu != null && (allInMenu.visible || foldMenu.visible))
                || (amountEntry != null && amountEntry.visible)
                || !game.canAct(game.humanPlayer))
                && !congratsImage.visible && !pausedForWin) {
            // For example, with the amount entry visible, the congrats image hidden and no win
            // pause, input goes off. Setting pausedForWin alone turns it back on.
            inputEnabled = false;
        } else {
            inputEnabled = true;
        }
    }
}
