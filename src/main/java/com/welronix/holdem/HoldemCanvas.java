package com.welronix.holdem;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A canvas for a Hold'Em game. Encapsulates a renderer for the game and handles input and refresh requests.
 */
public class HoldemCanvas extends Canvas {
	/**
	 * Action codes share the action field with key codes such as LEFT_SOFT and RIGHT_SOFT;
	 * NO_ACTION (0) means nothing is pending, and keyPressed skips handling in that case.
	 */
	public static final byte NO_ACTION = 0;
	public static final byte CLICK = -100;
	public static final byte SHORTCUT_KEY = -101;
	public static final byte CLEAR_KEY = -8;

	/**
	 * Left soft button key code
	 */
	public static final byte LEFT_SOFT = -6;
	/**
	 * Right soft button key code
	 */
	public static final byte RIGHT_SOFT = -7;
	
	private HoldemCanvasHelper helper;

	/**
	 * Instance of the GameController
	 */
	private static GameController controller;

	/**
	 * The player controller sprite
	 */
	public static Sprite playerController;

	/**
	 * A list of player face images
	 */
	public static Image[] faceImages;
	/**
	 * An image containing all of the player face images
	 */
	public static Image facesImage;

	/**
	 * Creates a new canvas of the given screen type
	 */
	public HoldemCanvas(byte screenType) {
		setFullScreenMode(true);

		// Basic settings
		helper = new HoldemCanvasHelper(this,screenType);

		// A splash-screen canvas stops here, so none of the game sprites, buttons or fonts below
		// are built for it.
		if (helper.setupSplashScreen(14)) {
			return;
		}

		// The static controller must be set before init(), updateBlinds() and the input handlers
		// use it.
		controller = GameController.instance;
		// Passes true only when the platform does not double-buffer this canvas.
		helper.setupBasicSpritesAndImages(!isDoubleBuffered());
		helper.actionsButton = helper.createButton(0, 0, 145, 55, 91, 47, 15, true);
		helper.okButton = helper.createButton(0, 0, 145, 55, 136, 47, 15, true);
		helper.selectButton = helper.createButton(0, 0, 145, 55, 121, 47, 15, true);
		helper.continueButton = helper.createButton(1,0,145,55,151,47,15,false);
		helper.backButton = helper.createButton(0,81,145,55,106,47,15,false);
		helper.incrementProgress();

		// Create the heading text
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		helper.createTextHeading("Pot", 19, 125, font, 0);
		helper.createTextHeading("Bet", 107, 125, font, 0);

		// Create the various sprites on the screen
		// Chip denominations are listed from largest to smallest.
		Sprite runningTotal = new ChipPile(0, 30, 25, 9, 10, 3, 1, 4, true, GameController.getImage("/images/small_chips.png"),
				new short[] { 5000, 1000, 500, 100, 50, 20, 10, 5, 1 });

		helper.incrementProgress();
		playerController = helper.createPlayerController(3, runningTotal,0);

		// The message width leaves 8 pixels on each side; a 176-pixel-wide screen gives 160.
		helper.createGameMessage(64, 63, getWidth() - 2 * 8, null);

		helper.createBlindsSprite(64, 110,Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL));

		helper.createCommunityHand(33, 68, 13, 1);

		Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		Sprite pot = null;
		helper.incrementProgress();
		helper.createPotSprites(19, 138, smallFont, pot);

		Sprite bet = null;
		helper.createHumanSprites(bet, smallFont, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL),
				0);

		helper.createActionsMenu(true, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		helper.incrementProgress();
		Image image = GameController.getImage("/images/allin_menu.png");
		helper.createAllInAndFoldMenus(true, image);

		helper.createContinueMenu(true);

		helper.incrementProgress();
		helper.createAmountEntry(false);

		helper.createCongrats(true);

		// These Card fields are static and shared by every card; both style rows are identical.
		Card.cardsImage = GameController.getImage("/images/cards.png");
		Card.styleCoords = new short[][] { { 80, 0, 0, 0, 0, 12, 25, 5, 8, 3, 4, 1, 24, 0, 25, 10, 1 },
				{ 80, 0, 0, 0, 0, 12, 25, 5, 8, 3, 4, 1, 24, 0, 25, 10, 1 } };
		Card.numberFonts = new Font[] { Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL),
				Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL) };
		helper.incrementProgress();

		helper.loadNokiaAPISounds();

		helper.incrementProgress();
	}

	/**
	 * Initialize the state of the game and its menus.
	 */
	public final boolean init(boolean fullLoad) {
		// If the controller fails to initialise, menus and blinds are left untouched.
		if (!controller.init(fullLoad)) {
			return false;
		}
		helper.loadSecondaryImages();
		helper.initMenusAndAction();
		helper.setMenuButtonsActive(false, false);
		// This needs controller.smallBlind, so it must run after controller.init().
		updateBlinds();

		helper.initForNewGame(fullLoad);
		return true;
	}
	
	/**
	 * paints the canvas
	 */
	protected void paint(Graphics g) {
		// Any failure while painting is caught and logged here rather than thrown back to the
		// platform's paint call.
		try {
			g.setClip(0, 0, getWidth(), getHeight());
			// Screen type 2 paints the splash; keys are handled only on screen type 3.
			if (helper.screenType==2) {
				helper.paintSplashScreen(g);
			}
			else {
				helper.paintSprites(g,false,0);
			}
		}
		catch (Throwable t) {
			System.err.println("Paint exception");
			t.printStackTrace();
		}
	}

	/**
	 * Add a sprite to the canvas
	 */
	public void addSprite(Sprite newsprite) {
		helper.addSprite(newsprite);
	}

	/**
	 * Sets the last point used in drawing the progress bar and repaints the progress bar if necessary
	 */
	public void refresh() {
		helper.incrementProgress();
	}

	/**
	 * This is called when the canvas is shown again.
	 */
	protected void showNotify() {
		helper.showNotify(false);
	}

	/**
	 * This is called when the canvas is hidden.
	 */
	protected void hideNotify() {
		helper.hideNotify();
	}

	/**
	 * Reads the action for the pressed key and handles it right away.
	 */
	protected void keyPressed(int keyCode) {
		if (helper.screenType!=3) {
			return; // Ignore keys unless the game screen is running
		}
		
		boolean needsRepaint=false;
		// Reading the key's action and applying it happen together under the canvas lock; the
		// repaint is requested after the lock is released.
		synchronized (this) {
			helper.readStandardAction(keyCode);
			
			if (HoldemCanvasHelper.action != NO_ACTION) {
				updateForUserInput();
				needsRepaint=HoldemCanvasHelper.repaintRequired;
			}
		}
		if (needsRepaint) repaint();
	}

	/**
	 * Resets the current action when a key is released
	 */
	protected void keyReleased(int keyCode) {
		if (helper.screenType!=3) {
			return; // Ignore keys unless the game screen is running
		}
		helper.resetAction(true);
	}

	/**
	 * Runs the controller code for one update tick
	 */
	public final boolean update() {
		// Pending user input is handled first, then the congrats screen, then message or scroll
		// delays; the controller advances only when none of these claimed the tick.
		if (updateForUserInput()) {
			return helper.animateOtherPlayers();
		}

		if (HoldemCanvasHelper.congratsPlayer != null) {
			return helper.displayCongratsScreen();
		}

		if (helper.checkForMessageOrScrollDelay()) {
			return helper.animateOtherPlayers();
		}

		helper.animateOtherPlayers();

		if (controller.update() || HoldemCanvasHelper.repaintRequired) {
			return true;
		}

		return false;
	}

	private boolean updateForUserInput() {
		// The flag is cleared first, so after this call it reflects only this pass's actions.
		HoldemCanvasHelper.repaintRequired = false;
		try {
			helper.checkForLastBetsExpired();

			// For the left soft key, amount-entry OK is tried first, then the continue button,
			// then opening the actions menu; if none applies, the menu checks below still run.
			if (HoldemCanvasHelper.action == LEFT_SOFT) {
				if (helper.amountEntryChooseOK())
					return true;
				else if (HoldemCanvasHelper.continueButton.visible) {
					// Continuing returns false even though the key was used.
					helper.continueAction();
					return false;
				}
				else if (helper.displayActionsMenu())
					return true;
			}
			else if (HoldemCanvasHelper.action == RIGHT_SOFT) {
				// The right soft key closes an open menu if there is one; otherwise it pauses the
				// game. Either way the input counts as handled.
				if (helper.hideMenus())
					return true;
				controller.pause();
				return true;
			}

			// The first menu or check that takes the action wins, so the order of these tests sets
			// priority.
			if (helper.checkMenu(HoldemCanvasHelper.congratsMenu))
				return true;
			else if (helper.checkMenu(HoldemCanvasHelper.actionsMenu))
				return true;
			else if (helper.checkAmountEntry())
				return true;
			else if (helper.checkMenu(HoldemCanvasHelper.allInMenu))
				return true;
			else if (helper.checkMenu(HoldemCanvasHelper.foldMenu))
				return true;
			else if (helper.checkMenu(HoldemCanvasHelper.continueMenu))
				return true;
			else if (helper.checkForShortcut())
				return true;
			else if (helper.checkForScrollingClickDelay())
				return true;

			if (HoldemCanvasHelper.action == LEFT) {
				return helper.scroll(true);
			}
			else if (HoldemCanvasHelper.action == RIGHT) {
				return helper.scroll(false);
			}
			else if (HoldemCanvasHelper.action == FIRE) {
				return helper.displayAllLastBets();
			}

			if (helper.checkForContinueButtonPause())
				return true;

			return false;
		}
		finally {
			// Runs on every return path. The argument is true for soft keys, the shortcut key, the
			// clear key, or when clearAction is set.
			helper.resetAction(HoldemCanvasHelper.action == LEFT_SOFT || HoldemCanvasHelper.action == RIGHT_SOFT
					|| HoldemCanvasHelper.action == SHORTCUT_KEY || HoldemCanvasHelper.clearAction
					|| HoldemCanvasHelper.action == CLEAR_KEY);
		}
	}

	/**
	 * Starts the yourTurn method the next time updates
	 */
	public final void yourTurn() {
		helper.yourTurn();
	}

	/**
	 * Displays the line to congratulate the given player
	 */
	public final void displayCongrats(Player player) {
		// This only records the player; update() shows the congrats screen on a later tick.
		HoldemCanvasHelper.congratsPlayer = player;
	}

	/**
	 * Shows the actions menu at the start of the turn
	 */
	public final void showActions() {
		helper.showActions();
	}

	public void updateBlinds() {
		HoldemCanvasHelper.blinds.setMessage(GameController.replace("Blinds: &1",GameController.toBlindsString(controller.smallBlind),null),-1);
	}
	
	/**
	 * This method is called when the user makes a menu choice
	 */
	public final boolean menuChoice(Sprite menu, long choice) {

		// The first handler that accepts the choice ends the search. A congrats choice of 1
		// returns false; every other path returns true.
		if (helper.actionsMenuChoice(menu, choice))
			return true;
		else if (helper.allInMenuChoice(menu, choice))
			return true;
		else if (helper.foldMenuChoice(menu, choice))
			return true;
		else if (helper.continueMenuChoice(menu, choice))
			return true;
		else if (helper.congratsMenuChoice(menu, choice))
			return choice != 1;

		return true;
	}

	/**
	 * Notifies the canvas that the amount choice was entered
	 */
	public final void amountEntered(long amount, boolean raise) {
		helper.amountEntered(amount,raise);
	}

	/**
	 * Sets the game message
	 */
	public final void setMessage(String msg) {
		// Message lifetimes scale with gameSpeed: at gameSpeed 3 a normal message lasts 15, a
		// short one 12 and a long one 30.
		HoldemCanvasHelper.message.setMessage(msg, 5 * GameController.instance.gameSpeed);
	}

	/**
	 * Sets the game message, except this message will only hang around for a shorter time
	 */
	public final void setShortMessage(String msg) {
		HoldemCanvasHelper.message.setMessage(msg, 4 * GameController.instance.gameSpeed);
	}

	/**
	 * Sets the game message, except this message will hang around for a longer time
	 */
	public final void setLongMessage(String msg) {
		HoldemCanvasHelper.message.setMessage(msg, 10 * GameController.instance.gameSpeed);
	}

	public final void pauseForWin() {
		helper.pauseForWin();
	}

	public void loadFaceImages() {
		helper.loadFaceImages();
	}

	public void playSound(byte sound) {
		// Nothing plays when sound is off; sounds 1 and 8 go through the Nokia API and all others
		// play as alerts.
		if (!GameController.soundOnSetting) return;
		switch (sound) {
		case 1:
		case 8:
			helper.playNokiaAPISound(sound);
			break;
			default:
				helper.playAlertSound(sound);
			break;
		}
	}
}
