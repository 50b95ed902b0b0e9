/*
 * Builds and drives the sprites of the poker table screen for a HoldemCanvas: the create methods
 * make buttons, menus, player displays and text sprites and register each in a static sprite
 * array, which paintSprites draws in two layer passes, directly or through an offscreen buffer. A
 * background thread started by showNotify calls canvas.update about every 25 ms and asks for
 * repaints. Key and pointer input is stored in the static action, clickX, clickY and shortcutId
 * fields, which the check methods then read. Menu choices go through processAction and
 * playerAction into GameController. Sounds are played through Nokia Sound objects, LCDUI alert
 * tones or MMAPI players. Nearly all state is static, so every helper instance shares it.
 */
package com.welronix.holdem;

import com.nokia.mid.sound.Sound;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

/**
 * Implements Runnable so the helper itself is the animation thread body; run waits on this
 * object's monitor, the same one that showNotify and hideNotify lock.
 */
public class HoldemCanvasHelper implements Runnable
{
	private HoldemCanvas canvas;
	/**
	 * Static and overwritten by each constructor from GameController.instance, so the most
	 * recently built helper decides which controller all helpers use.
	 */
	private static GameController controller;
	
	/**
	 * Set by createPlayerController. The bottom-cache path in paintSprites, animateOtherPlayers,
	 * scroll and displayCongratsScreen dereference it with no null check.
	 */
	private static Sprite playerController;	
	/**
	 * When non-null, paintSprites draws into this image and then copies it to the screen; it is
	 * created only by setupBasicSpritesAndImages when double buffering is requested.
	 */
	public static Image offscreen;
	/**
	 * Count of registered sprites and also the next free slot in sprites, since addSprite
	 * post-increments it; the paint loop runs up to and including this index, and the null check
	 * there skips the empty slot.
	 */
	public static byte lastSprite;
	/**
	 * Forty slots; registration order is paint order within each layer pass, so sprites added
	 * earlier are drawn underneath.
	 */
	public static Sprite[] sprites = new Sprite[40];
	
	/**
	 * run keeps looping only while this field refers to its own thread, so clearing or replacing
	 * it in hideNotify or showNotify stops an older thread.
	 */
	public static Thread animationThread;
	public static volatile boolean running = true;
	/**
	 * Time of the last update tick in milliseconds; 0 makes run update at once on its first pass.
	 */
	public static long lastAnimation;

	/**
	 * action holds the last input: -6, -7 and -8 for the soft and clear keys, -101 for a number
	 * shortcut, -100 for a pointer click (tested against clickX and clickY), 0 for none, otherwise
	 * a game action code from getGameAction.
	 */
	public static int action,clickX,clickY;
	/**
	 * The digit 0 to 9 of the last number key, valid while action is -101.
	 */
	public static int shortcutId = -1;

	/**
	 * Screen type 2 loads the splash image and progress bar; type 3 is the only type that runs the
	 * animation thread.
	 */
	public byte screenType;
	
	/**
	 * Static menu and text sprites, each null until its create method runs; most handlers
	 * null-check them, while message is always used directly.
	 */
	public static Sprite message,blinds, actionsMenu, allInMenu, amountEntry, continueMenu,foldMenu,congratsMenu,
	congratsImage,extendedCongratsImage,congratsText;
	
	/**
	 * Winner whose congratulations are pending; displayCongratsScreen reads it and then clears it,
	 * so the screen is set up once per winner.
	 */
	public static Player congratsPlayer;
	
//	 menu item ids for the continue and congrats menus
	public static final byte						DEALEM_ITEM										= 1,
	CONTINUE_ITEM									= 0,
	STATISTICS_ITEM									= 1,
	RESTART_ITEM									= 0;
	
	/**
	 * Set to 10 by scroll when the player row really moved; checkForScrollingClickDelay uses up
	 * one tick per call and blocks input until it reaches 0.
	 */
	public static int scrollingTicksLeft;
	/**
	 * Any of these buttons may be null; setMenuButtonsActive works out visibility from whichever
	 * ones exist.
	 */
	public static Sprite actionsButton,okButton,selectButton,backButton,continueButton,leftBorderSprite,rightBorderSprite,backgroundSprite;
	/**
	 * True after a paint that used the bottom cache while the player controller was animating,
	 * meaning the offscreen image already holds the parts that the cached path does not redraw.
	 */
	public static boolean bottomCached = false;

	public boolean progressBarVisible;
	/**
	 * Source rectangle of the bar inside the splash image as {x, y, full width, height};
	 * paintSplashScreen scales the width by progress.
	 */
	public static short[] progressBarCoords= new short[]{30,160,68,4};
	/**
	 * Counts incrementProgress calls on this canvas; the bar shows once it is above 0.
	 */
	public short progressValue;
	public short maxProgressValue;

//	Sound variables
	public static Object playingSound;
	/**
	 * Each sound field holds a Nokia Sound or an MMAPI Player, depending on which loader filled
	 * it; every play method casts to its own type, so the play method must match the loader.
	 */
	public static Object foldSound;
	public static Object shufflingSound;
	public static Object dealCardSound;
	public static Object raiseSound;
	public static Object playersTurnSound;
	public static Object humanCongratsSound;
	
	/**
	 * Passed unchanged to the Nokia Sound constructor with type 1 in loadNokiaAPISounds.
	 */
	private static final byte[] humanCongratsData = new byte[] {
	        2,74,58,64,4,0,27,28,-125,77,33,67,81,53,19,80,52,-46,20,56,-46,20,73,48,0,0};
	
	/**
	 * Set by showNotify; run forces serviceRepaints only when this is true, a repaint is needed,
	 * the controller is animating and scrolling is not allowed.
	 */
	public boolean useServiceRepaints;
	
	/**
	 * Reads GameController.instance, so the controller has to exist before any helper is built.
	 */
	public HoldemCanvasHelper(HoldemCanvas canvas, byte canvasType)
	{
		this.canvas = canvas;
		this.screenType = canvasType;
		controller = GameController.instance;
		
	}
	//loads the splash image and enables the progress bar on the splash screen
	public boolean setupSplashScreen(int progressMax)
	{
		/** init splash screen */
		if (screenType == 2)
		{
			splashImage = GameController.getImage("/images/splash.png");
			this.maxProgressValue = (short)progressMax;
			this.progressBarVisible = true;
		}
		// Returns false only for screen type 3 and true for every other type, including the splash
		// type 2.
		return screenType != 3;
	}
	
	/**
	 * backgroundSprite is registered here, ahead of every create method called later, so it is
	 * drawn underneath them in layer 0; its image stays null until loadSecondaryImages, which uses
	 * that null as its not-loaded-yet test.
	 */
	public void setupBasicSpritesAndImages(boolean useDoubleBuffer)
	{
		if(useDoubleBuffer)
		{
	    	this.offscreen = Image.createImage(canvas.getWidth(), canvas.getHeight());
	    }
		
		// The create methods pass buttonsImage into their sprites, so this load has to happen
		// before them.
		buttonsImage = GameController.getImage("/images/buttons.png");
		
		/** start increment progress */
		this.incrementProgress();
		//setup backgroundsprite.
		backgroundSprite = new Sprite(Sprite.GENERAL, 0,new short[]{0,0,0,0,0,0},null,null);
		addSprite(backgroundSprite);
		
	}
	
	/**
	 * The coords array is {x, y, imageX, imageY, width, height}; clickedContinueButton uses
	 * entries 0, 1, 4 and 5 as the hit rectangle.
	 */
	public Sprite createButton(int targetLayer,int x,int y,int imageX,int imageY,int width,int height,boolean visibility)
	{
		Sprite s = new Sprite(Sprite.GENERAL,targetLayer,new short[]{(short)x,(short)y,(short)imageX,(short)imageY,(short)width,(short)height},buttonsImage,null);
		s.visible = visibility;
		addSprite(s);
		return s;
	}
	
	public Sprite createTextHeading(String text, int x,int y,Font font,int color)
	{
		 Sprite s = new Sprite(Sprite.STRING_MESSAGE,0,new short[]{(short)x,(short)y,0},null,font);
	     s.setMessage(text,-1);
	     s.colors = new int[]{color};
	     addSprite(s);
	     return s;
	}
	
	
	/**
	 * Builds three rows of player display sprites. The first row uses the sprites made here and
	 * the other two use clones at the same positions plus fresh hand sprites. The rows go to
	 * Sprite.createPlayerController together with numVisiblePlayers + 2. The row sprites
	 * themselves are not put in the sprite array; only the two border sprites and the controller
	 * are.
	 */
	public Sprite createPlayerController(int numVisiblePlayers,Sprite mysprite,int cardsStyle)
	{
		Sprite otherChipsText = new Sprite(Sprite.PLAYER_MONEY_OR_LAST_BET, 0, new short[]{20,34},null, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		Sprite otherChipsSprite = new Sprite(Sprite.DEALER_MARKER,0,new short[]{30,40,29,131,10,7},buttonsImage,null);
		Sprite faceSprite = new Sprite(Sprite.PLAYER_FACE,0,new short[]{12,10,15,15},null,null);
		Sprite faceSprite_highlight = new Sprite(Sprite.PLAYER_HIGHLIGHT,0,new short[]{12,10,15,15},null,null);
		faceSprite_highlight.colors = new int[]{0x00FFFF00};
		// The borders are created with no image; loadSecondaryImages later gives them the game
		// background image.
		leftBorderSprite = createBorderSprite(0,9,0,9,3,65);
		rightBorderSprite = createBorderSprite(125,9,125,9,3,65);
		Sprite chipsSprite = new Sprite(Sprite.HAND_DISPLAY,0,new short[]{12,38,6,0,0,0,19,131,9,11},buttonsImage,null);
		Sprite allCurrentCards = new Sprite(Sprite.HAND_DISPLAY,1,new short[]{8,23,14,0,1,(short)cardsStyle},null,null);
		
		otherPlayerSprites = new Sprite[][] {{faceSprite, faceSprite_highlight, chipsSprite, allCurrentCards, otherChipsSprite,mysprite,otherChipsText},
				{faceSprite != null ? faceSprite.clone(12,10) : null, faceSprite_highlight != null ? faceSprite_highlight.clone(12,10) : null, new Sprite(Sprite.HAND_DISPLAY,0,new short[]{12,38,6,0,0,0,19,131,9,11},buttonsImage,null), new Sprite(Sprite.HAND_DISPLAY,1,new short[]{8,23,14,0,1,(short)cardsStyle},null,null), otherChipsSprite.clone(30,40),mysprite != null ? mysprite.clone(30,25) : null, otherChipsText.clone(20,34)},
				{faceSprite != null ? faceSprite.clone(12,10) : null, faceSprite_highlight != null ? faceSprite_highlight.clone(12,10) : null, new Sprite(Sprite.HAND_DISPLAY,0,new short[]{12,38,6,0,0,0,19,131,9,11},buttonsImage,null), new Sprite(Sprite.HAND_DISPLAY,1,new short[]{8,23,14,0,1,(short)cardsStyle},null,null), otherChipsSprite.clone(30,40),mysprite != null ? mysprite.clone(30,25) : null, otherChipsText.clone(20,34)}};
		
		playerController = Sprite.createPlayerController(otherPlayerSprites,
				numVisiblePlayers + 2,
				0,
				0,
				47-4,
				canvas);
		
		// One face rectangle {12,10,15,15} for each of the three rows.
		Sprite.faceRects= new short[][]{new short[]{12,10,15,15},
				new short[]{12,10,15,15},
				new short[]{12,10,15,15}};
		
		// Layer 1 puts the controller in the second paint pass, above every layer 0 sprite.
		playerController.layer = 1;
		
		// The normal and highlighted arrows use the same source regions; the right arrow sits at x
		// 109.
		Sprite.scrollLeftArrow= new Sprite(Sprite.GENERAL,1,new short[]{0,0,0,131,19,8},buttonsImage,null);
		Sprite.scrollRightArrow = new Sprite(Sprite.GENERAL,1,new short[]{109,0,0,139,19,8},buttonsImage,null);
		Sprite.scrollLeftArrow_highlight= new Sprite(Sprite.GENERAL,1,new short[]{0,0,0,131,19,8},buttonsImage,null);
		Sprite.scrollRightArrow_highlight = new Sprite(Sprite.GENERAL,1,new short[]{109,0,0,139,19,8},buttonsImage,null);
		
		this.addSprite(playerController);
		return playerController;
		
	}
	
	public Sprite createBorderSprite(int x,int y,int imageX,int imageY,int width,int height)
	{
		Sprite s = new Sprite(Sprite.GENERAL,1,new short[]{(short)x,(short)y,(short)imageX,(short)imageY,(short)width,(short)height},null,null);
		addSprite(s);
		return s;
	}
	
	/**
	 * Keeps the sprite in the static message field, which initForNewGame, yourTurn, continueAction
	 * and the choice handlers use without a null check.
	 */
	public Sprite createGameMessage(int x, int y, int width,Font font)
	{
		message = new Sprite(Sprite.STRING_MESSAGE, 0, new short[]{(short)x,(short)y,(short)width},null, font);
		this.addSprite(message);
		return message;
	}
	
	public Sprite createBlindsSprite(int x, int y, Font blindsFont)
	{
		blinds = new Sprite(Sprite.STRING_MESSAGE,0,new short[]{(short)x,(short)y,0},null,blindsFont);
		addSprite(blinds);
		return blinds;
	}
	
	public Sprite createCommunityHand(int x, int y, int gapSize,int cardsStyle)
	{
		// Coords are {x, y, gap, 0, 1, cardsStyle}, the same layout as the player hand sprites;
		// binding to controller.community links the sprite to the shared community hand.
		Sprite communityCards = new Sprite(Sprite.HAND_DISPLAY, 0, new short[]{(short)x,(short)y,(short)	gapSize,0,1,(short)cardsStyle},null, null);
		communityCards.player = controller.community;
		addSprite(communityCards);
		return communityCards;
	}
	
	/**
	 * The optional image sprite is bound to the pot and registered before the text, so the text is
	 * painted above it; only the text sprite is returned.
	 */
	public Sprite createPotSprites(int x, int y, Font font,Sprite imagesPart)
	{
		
		
		if (imagesPart != null)
		{
			imagesPart.pot = controller.pot;
			addSprite(imagesPart);
		}
		
		Sprite potText = new Sprite(Sprite.MONEY_TEXT, 0, new short[]{(short)x,(short)y,0},null, font);
		potText.pot = controller.pot;
		addSprite(potText);
		return potText;
		
		}
	
	/**
	 * Sprite.humanSprites gets a fixed order: cards, chips, current bet text, hand text, dealer
	 * marker. humanChips may be null, in which case addSprite skips it.
	 */
	public void createHumanSprites(Sprite humanChips,Font betFont, Font holdingsFont, int cardsStyle)
	{
		
		
		Sprite humanPlayerCurrentBetText = new Sprite(Sprite.MONEY_TEXT, 0, new short[]{107,138,1},null, betFont);
		Sprite humanPlayerHand = new Sprite(Sprite.MONEY_TEXT, 0, new short[]{64,152,0},null, holdingsFont);
		Sprite humanSprite[] = new Sprite[]{
				new Sprite(Sprite.HAND_DISPLAY, 1, new short[]{51,119,14,0,1,(short)cardsStyle},null, null),
				humanChips,
				humanPlayerCurrentBetText,
				humanPlayerHand,
				new Sprite(Sprite.DEALER_MARKER,0,new short[]{27,114,29,131,10,7},buttonsImage,null)};
		
		Sprite.humanSprites = humanSprite;
		addSprite(humanSprite[0]);
		addSprite(humanSprite[1]);
		addSprite(humanSprite[2]);
		addSprite(humanSprite[3]);
		addSprite(humanSprite[4]);
		
	}
	
	public Sprite createActionsMenu(boolean infoKeyPresent,Font font)
	{
		// The third coord is 1 when an info key is present and 0 otherwise; every menu here
		// follows this pattern.
		actionsMenu = Sprite.createMenu(1, Sprite.DYNAMIC_BOX_ITEMS,new short[]{2,145,(short)(infoKeyPresent ? 1 : 0),8,0,3,25,0,25,5,-9}, null,  
				font,null,new int[]{0,0,0,0xFFFFFF,0,0x9696ff,0},null,(short[][])null,
				null,null,null);
		this.addSprite(actionsMenu);
		return actionsMenu;
	}
	
	/**
	 * The all-in and fold menus share the same two item images and differ in one background
	 * coordinate, 0 against 62.
	 */
	public void createAllInAndFoldMenus(boolean infoKeyPresent,Image buttonsSmallImage)
	{
		allInMenu = Sprite.createMenu(1, Sprite.IMAGE_BACKGROUND | Sprite.STATIC_IMAGE_ITEMS,new short[]{1,45,(short)(infoKeyPresent ? 1 : 0),8,0,0,0,125,62}, buttonsSmallImage, null, null, null, null, 
				new short[][]{
				new short[]{17,86,126,0,47,20},
				new short[]{64,87,126,43,47,20}},null,null,null);
		addSprite(allInMenu);
		foldMenu = Sprite.createMenu(1, Sprite.IMAGE_BACKGROUND | Sprite.STATIC_IMAGE_ITEMS,new short[]{1,45,(short)(infoKeyPresent ? 1 : 0),8,0,0,62,125,62}, buttonsSmallImage, null, null, null, null, 
				new short[][]{
				new short[]{17,86,126,0,47,20},
				new short[]{64,87,126,43,47,20}},null,null,null);
		addSprite(foldMenu);
	}
	
	public Sprite createContinueMenu(boolean infoKeyPresent)
	{
		continueMenu = Sprite.createMenu(1, Sprite.IMAGE_BACKGROUND | Sprite.STATIC_IMAGE_ITEMS,new short[]{0,123,(short)(infoKeyPresent ? 1 : 0),8,0,55,0,51,37}, buttonsImage, null, null, null, null, new short[][]{new short[]{0,133,55,37,51,14},
				new short[]{0,147,55,51,51,13}}, null,
				new long[]{DEALEM_ITEM, CONTINUE_ITEM},null);
		// Only the continue and congrats menus set goesAway to false.
		continueMenu.goesAway = false;
		addSprite(continueMenu);
		return continueMenu;
	}
	
	/**
	 * Eight image items are paired with the values -2, 1, 5, 10, 25, 100, 500 and -1; the row
	 * counts {1,3,3,1} add up to eight, the item count. amountEntryChooseOK passes -1, the same
	 * value as the last item.
	 */
	public Sprite createAmountEntry(boolean infoKeyPresent)
	{
		amountEntry = Sprite.createMenu(1, Sprite.IMAGE_BACKGROUND | Sprite.STATIC_IMAGE_ITEMS | Sprite.AMOUNT, new short[]{3,68,(short)(infoKeyPresent ? 1 :0 ),8,12,0,0,54,79,51,81},buttonsImage,Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL),null,null,null,new short[][]{
				new short[]{5,92,2,79,51,13},
				new short[]{5,105,2,92,17,13},
				new short[]{22,105,19,92,17,13},
				new short[]{39,105,36,92,17,13},
				new short[]{5,118,2,105,17,13},
				new short[]{22,118,19,105,17,13},
				new short[]{39,118,36,105,17,13},
				new short[]{5,130,2,117,51,13},
		},new short[]{1,3,3,1},new long[]{-2, 1, 5, 10, 25, 100, 500, -1L},null);

		addSprite(amountEntry);
		return amountEntry;
	}
	
	/**
	 * congratsImage starts without an image, which displayCongratsScreen loads on first use;
	 * extendedCongratsImage is registered only if it was set before this call.
	 */
	public void createCongrats(boolean infoKeyPresent)
	{
		    congratsImage = new Sprite(Sprite.GENERAL, 1, new short[]{0,0,0,0,0,0},null, null);
		    congratsImage.visible = false;
		    this.addSprite(congratsImage);
		    if (extendedCongratsImage != null)
		    {
		    addSprite(extendedCongratsImage);
		    }
		    congratsText = new Sprite(Sprite.STRING_MESSAGE, 1, new short[]{300,0,0},null, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
		    congratsText.visible = false;
		    this.addSprite(congratsText);
		    congratsMenu = Sprite.createMenu(1, Sprite.STATIC_IMAGE_ITEMS, new short[]{0,0,(short)(infoKeyPresent ? 1 : 0),8,0}, buttonsImage, null, null, null, null, new short[][]{
				new short[]{0,133,55,64,51,14},
				new short[]{0,146,55,77,51,14}}, null, new long[]{STATISTICS_ITEM, RESTART_ITEM}, null);
			congratsMenu.goesAway = false;
			this.addSprite(congratsMenu);
		    
	}
	
	
	/**
	 * loads the game background and face images once the splash screen is no longer needed.
	 */
	public void loadSecondaryImages()
	{    
		// A null background image means the game images are not loaded yet, so this runs once; the
		// splash image is dropped and one background image is shared by three sprites.
		if (HoldemCanvasHelper.backgroundSprite.image == null)		
		{
			splashImage = null;
			HoldemCanvasHelper.backgroundSprite.image = HoldemCanvasHelper.leftBorderSprite.image = HoldemCanvasHelper.rightBorderSprite.image = GameController.getImage("/images/game_background.png");
			canvas.loadFaceImages();
		}
	}
	
	
	/**
	 * allInMenu and foldMenu are made together in createAllInAndFoldMenus, so the one null check
	 * covers both.
	 */
	public void initMenusAndAction()
	{
		if (amountEntry != null)
		{
			amountEntry.hide();
		}
		if (actionsMenu != null)
		{
			actionsMenu.hide();
		}
		if (allInMenu != null)
		{
			allInMenu.hide();
			foldMenu.hide();
		}
		action = 0;
		clearAction = false;
		scrollingTicksLeft = 0;
	}
	
	/**
	 * Does nothing when clearContinueButton is false. Otherwise it clears the message for 2 *
	 * gameSpeed, hides the continue and congrats parts, and sets every shortcut amount to -2,
	 * which stands for none.
	 */
	public void initForNewGame(boolean clearContinueButton)
	{
		if (clearContinueButton)
		{
		// make sure to reset the "continueButton"
		message.setMessage("", 2*GameController.instance.gameSpeed);
		if (continueButton != null)
		{
			continueButton.visible = false;
		}
		if (continueMenu != null)
		{
			continueMenu.hide();
		}
		if (congratsMenu != null)
		{
			congratsMenu.hide();		
		}
		congratsPlayer = null;
		if (congratsText != null)
		{
			congratsText.visible = false;
		}
		if (congratsImage != null)
		{
			congratsImage.visible = false;
		}
		if (extendedCongratsImage != null)
		{
			extendedCongratsImage.visible = false;			
		}
		allInAction = betRaiseAction = foldAction = callCheckAction = -2L;
		}
	}
	
	public void paintSplashScreen(Graphics g)
	{
		g.drawImage(splashImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		// Bar width = 68 * min(progress, max) / max; with progress 3 of max 6 that gives 34
		// pixels, and the min keeps extra increments from drawing past 68.
		if (this.progressValue > 0)
		{
			Sprite.drawImagePart(g, 30 , 144 ,
					HoldemCanvasHelper.progressBarCoords[0], HoldemCanvasHelper.progressBarCoords[1],
					HoldemCanvasHelper.progressBarCoords[2] * Math.min(this.progressValue,this.maxProgressValue) / this.maxProgressValue,
					HoldemCanvasHelper.progressBarCoords[3],splashImage);
		}
	}
	
	
	/**
	 * Holds the canvas lock while painting, the same lock run holds during canvas.update, so a
	 * paint never sees a half-updated state. It has a full path and a cached path that redraws
	 * only the top part.
	 */
	public void paintSprites(Graphics computedGraphics,boolean useBottomCache,int bottomTop)
	{
		Graphics g = null;
		Graphics graphics = null;
		if(offscreen != null)
		{
			graphics = computedGraphics;
			g = offscreen.getGraphics();
			// Copying the real clip means the offscreen paint is limited to the area the platform
			// asked to repaint.
			g.setClip(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight());
		}
		else
			g = computedGraphics;
		
		synchronized(canvas)
		{
			// The cached path is used only when the caller asks for it, an offscreen image exists,
			// the bottom is already cached and the player controller is still animating; any other
			// case repaints every sprite in layer 0 and then layer 1.
			if(!useBottomCache || (HoldemCanvasHelper.offscreen == null || !HoldemCanvasHelper.bottomCached || !HoldemCanvasHelper.playerController.isAnimating))
			{
				for (byte layer = 0; layer < 2;layer++)
				{			
					for (int i =0; i <= lastSprite;i++)
					{
						Sprite s = sprites[i];
						if (s != null)
						s.paint(g,layer);
					}
				}
			}
			
			else
				{
				// only repaint the dynamic top part, the rest is kept in the offscreen buffer
				g.clipRect(0,0,g.getClipWidth(),bottomTop);
				if (backgroundSprite != null && backgroundSprite.image != null)
				{
					g.drawImage(backgroundSprite.image,0,0, Graphics.LEFT | Graphics.TOP);
				}
				Vector v = playerController.playerDisplays;
				for (int i = 0; i < v.size(); i++)
				{
					((Sprite)v.elementAt(i)).paint(g, (byte)0);
				}
				
				message.paint(g, (byte)0);
				
				for (int i = 0; i < v.size(); i++)
				{
					((Sprite)v.elementAt(i)).paint(g, (byte)1);
				}
				
				if (leftBorderSprite != null)
					leftBorderSprite.paint(g, (byte)1);
				if (rightBorderSprite != null)
					rightBorderSprite.paint(g, (byte)1);
				
				playerController.paint(g, (byte)1);		
			}
			// last part to do: set the bottom cached flag;
			if (useBottomCache)
			{
				if(playerController.isAnimating)
					bottomCached = true;
				else
					bottomCached = false;
			}
		}
		if(offscreen != null)
			graphics.drawImage(HoldemCanvasHelper.offscreen, 0, 0, Graphics.LEFT | Graphics.TOP);
	}
	
	
	/**
	 * A null sprite is ignored; otherwise it goes into the next free slot and lastSprite moves on
	 * by one.
	 */
	public void addSprite(Sprite s)
	{
		if (s != null)
		sprites[lastSprite++] = s;
	}
	
	public void incrementProgress()
	{
		// While a different canvas (such as the splash) is current, the progress step is forwarded
		// to it through refresh instead of being counted here.
		if (canvas != Holdem.currentCanvas && Holdem.currentCanvas != null)
		{
			// forward to the splash canvas progress
			Holdem.currentCanvas.refresh();
		}
		else
		{
			this.progressValue++;
			if (progressBarVisible)
			canvas.repaint();
		}
		
	}
	
	
	/** used to start the animation thread */
	public void showNotify(boolean allowRefreshesFromRunnable)
	{
		this.useServiceRepaints = allowRefreshesFromRunnable;
		// Only type 3 starts a thread, and only if none exists; bottomCached is reset so the first
		// paint after showing is a full one.
		if (screenType == 3)
		{
			synchronized(this)
			{
				bottomCached = false;
				if (animationThread == null)
				{
					running = true;
					animationThread = new Thread(this);
					animationThread.start();
				}
			}			
		}
	}
	
	public void hideNotify()
	{
		// Signals the thread but does not wait for it, so an update already running under the
		// canvas lock finishes after this returns.
		if (screenType == 3)
		{
			synchronized(this)
			{
				if (animationThread != null)
				{
					running = false;
					animationThread = null;
				}
			}
		}
	}

	public int readStandardAction(int keyCode)
	{
		// soft keys and the clear key are passed through unchanged
		if (keyCode == -6)
		{
			action = keyCode;
		}
		else if (keyCode == -7)
		{
			action = keyCode;
		}
		else if (keyCode == -8)
		{
			action = keyCode;
		}
		// number keys are action shortcuts
		else if (keyCode >= 48 && keyCode <= 57)
		{
			action = -101;
			shortcutId = keyCode - 48;
		}
		else
			action = canvas.getGameAction(keyCode);
		return action;
		
	}
	/**
	 * With takeAction false nothing changes; otherwise input state and every menu's fire and move
	 * tick counters are cleared under the canvas lock, so run's update cannot see a partial reset.
	 */
	public  void resetAction(boolean takeAction)
	{
		if (takeAction)
		{
		synchronized(this.canvas)
		{
			action = 0;
			clearAction = false;
			scrollingTicksLeft = 0;
			if (actionsMenu != null)
				actionsMenu.fireTicksLeft = actionsMenu.moveTicksLeft = 0;
			if (allInMenu != null)
				allInMenu.fireTicksLeft = allInMenu.moveTicksLeft = foldMenu.fireTicksLeft = foldMenu.moveTicksLeft
				= foldMenu.fireTicksLeft = foldMenu.moveTicksLeft = 0;
			if (continueMenu != null)
				continueMenu.fireTicksLeft = continueMenu.moveTicksLeft = 0;
			if (congratsMenu != null)
				congratsMenu.fireTicksLeft = congratsMenu.moveTicksLeft = 0;
			if (amountEntry != null)
				amountEntry.fireTicksLeft = amountEntry.moveTicksLeft = 0;
		}
		}
	}

	public void run()
	{
		try
		{
			while (running && animationThread == Thread.currentThread())
			{
				long curTime = System.currentTimeMillis();
				// A tick runs at most every 25 ms: with lastAnimation 1000 and now 1010 no update
				// happens, and the wait below lasts 15 ms.
				if (HoldemCanvasHelper.lastAnimation == 0 || curTime - HoldemCanvasHelper.lastAnimation >= 25)
				{
					HoldemCanvasHelper.lastAnimation = curTime;
					boolean requiresServiceRepaints = false;
					boolean repaintRequired = false;
					synchronized(HoldemCanvasHelper.this.canvas)
					{
						repaintRequired = canvas.update();
						// This local repaintRequired hides the static field of the same name.
						requiresServiceRepaints = useServiceRepaints && repaintRequired && playerController.isAnimating && playerController.dontAllowScrolling;
					}
					// repaint and serviceRepaints are called after the canvas lock is released;
					// paintSprites takes that same lock.
					if (repaintRequired)
					{
						canvas.repaint();
						if (requiresServiceRepaints)
							HoldemCanvasHelper.this.canvas.serviceRepaints();
					}
				}
				long millisToWait = (HoldemCanvasHelper.lastAnimation + 25) - System.currentTimeMillis();
				if (running && millisToWait > 0)
				{
					synchronized (HoldemCanvasHelper.this)
					{
						try
						{
							// This waits on the same monitor that showNotify and hideNotify lock.
							// A cleared running flag, or a newer thread started by showNotify, is
							// seen on the next pass, at most one wait later.
							HoldemCanvasHelper.this.wait(millisToWait);
						}
						catch (InterruptedException e)
						{
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			System.err.println("Update exception");
			e.printStackTrace();
		}
	}
	
	/**
	 * Shared dirty flag: handlers set it true or OR it with update results, and no method here
	 * turns it from true back to false.
	 */
	public static boolean repaintRequired;
	
	/**
	 * Returns the combined flag, so it can be true even when this update changed nothing.
	 */
	public boolean animateOtherPlayers()
	{
		if (playerController.isAnimating)
		{
			repaintRequired = playerController.update(0, 0, 0, 0) || repaintRequired; 
		}
		return repaintRequired;
	}
	
	/**
	 * congratsPlayer must be set. The sound plays only for a human winner, congratsPlayer is
	 * cleared so this runs once, animation is stopped, and the result is always true.
	 */
	public boolean displayCongratsScreen()
	{
							if (congratsImage.image == null)
							{
								congratsImage.image = GameController.getImage("/images/congrats.png");
							}
							if(congratsPlayer.type == Player.HUMAN)
							 canvas.playSound(GameController.SOUND_HUMANCONGRATS);
							congratsText.setMessage(congratsPlayer.name,-1);
							congratsText.visible = congratsImage.visible = true;
							congratsMenu.show(null, null, 1);
							congratsPlayer = null;
						
							playerController.isAnimating =  false;
						

		return true;
	}
	
	public boolean checkForMessageOrScrollDelay()
	{
		// During the dealing steps there is never a delay, and message.update is not called then.
		if (controller.roundStep == GameController.DEALING_STEP || controller.roundStep == GameController.AFTER_DEALING_STEP)
		{
			return false;
		}
		else
		{
			// Outside dealing, the delay lasts while the message update returns true or the player
			// row is still animating.
			if(!message.update(0, 0, 0, 0) && !playerController.isAnimating)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Starts at index 1, skipping the first player as displayAllLastBets does, and stops at the
	 * first player whose last bet display is overdue.
	 */
	public void checkForLastBetsExpired()
	{
		for (int i = 1; !repaintRequired && i < controller.players.size(); i++)
		{
			repaintRequired = ((Player)controller.players.elementAt(i)).lastBetDisplayPastDue();
		}
	}
	public boolean displayActionsMenu()
	{
		// A congrats image on screen counts as a menu, so the actions menu is not offered on top
		// of it.
		boolean menuVisible = ((actionsMenu != null && actionsMenu.visible)
				|| (allInMenu != null && allInMenu.visible)
				|| (continueMenu != null && continueMenu.visible)
				|| (amountEntry != null && amountEntry.visible)
				|| (foldMenu != null && foldMenu.visible)
				|| (congratsImage != null && congratsImage.visible));
		
		if (!menuVisible)
		{
			// If the human cannot play yet, the controller is asked to show actions as soon as
			// possible; only the show path returns true.
			if (controller.canPlayerPlay(controller.humanPlayer))
			{	
				canvas.showActions();
				repaintRequired = true;
//				after this, force showing all bets above the players
				return displayAllLastBets();
				
			}
			else
			{
				controller.showActionsRightAway = true;
			}
		}
		return false;
	}
	
	public void showActions()
	{
		long[] betAmounts = controller.getAvailableBets(controller.humanPlayer);
		String[] labels = controller.getActionNames(betAmounts);
		// Starts with item 1 selected when there is more than one bet amount, otherwise item 0.
		actionsMenu.show(betAmounts, labels, betAmounts.length > 1 ? 1 : 0);
		if (allInMenu != null && (allInMenu.visible || foldMenu.visible))
		{
			allInMenu.hide();
			foldMenu.hide();
		}
		setMenuButtonsActive(true,false);
	}
	
	public  boolean hideMenus()
	{
		// Returns true only if some menu was open, after hiding all of them, resetting the buttons
		// and calling canvas.yourTurn.
		if ((actionsMenu!= null && actionsMenu.visible) || (amountEntry != null && amountEntry.visible) || (allInMenu != null && allInMenu.visible) || (foldMenu != null && foldMenu.visible))
		{
			
			
			if (actionsMenu != null)
			actionsMenu.hide();
			if (allInMenu != null)
			allInMenu.hide();
			if (foldMenu != null)
			foldMenu.hide();
			if (amountEntry != null)
			amountEntry.hide();
			setMenuButtonsActive(false,false);
			
			canvas.yourTurn();
			
			repaintRequired = true;
			return true;
		}
		return false;
	}
	
	/**
	 * Choosing -1 has the same effect as pressing the last amount entry item.
	 */
	public  boolean amountEntryChooseOK()
	{
		if (amountEntry.visible)
		{
			amountEntry.choose(-1L);
			repaintRequired = true;
			return true;
		
		}
		return false;
	}
	
	
	public  boolean clickedContinueButton()
	{
		// The && order means continueButton is touched only after a click, action -100, has been
		// seen.
		return (action == -100 && GameController.isWithinRect(clickX, clickY, 
				continueButton.coords[0],continueButton.coords[1],continueButton.coords[4],continueButton.coords[5]));
	}
	
	//resumes the game after the pause that follows a won hand
	public void continueAction()
	{
      // Same steps as the CONTINUE_ITEM branch of continueMenuChoice, plus hiding the passive
      // continue button.
      controller.afterWin();
      if (continueButton != null)
      continueButton.visible = false;
      message.setMessage("", 0);
      setMenuButtonsActive(false,false);

	}
	
	
	public boolean checkMenu(Sprite menu)
	{
		
		// A visible menu takes the input and returns true even when its update changes nothing, so
		// later checks do not see the same input.
		if (menu.visible)
		{
			repaintRequired = menu.update(action,clickX,clickY, shortcutId) || repaintRequired;
			return true;
		}
		return false;
	}
	
	public boolean checkAmountEntry()
	{
		if (amountEntry.visible)
		{
			// clear key removes the last digit
			if (action == -8)
			{
				// The clear key drops the last digit by integer division: 125 becomes 12, then 1,
				// then 0, after which it does nothing.
				if (amountEntry.theAmount > 0)
				{
					amountEntry.theAmount = amountEntry.theAmount/10;
					repaintRequired = true;
				}
			}
			else
			{
			repaintRequired = amountEntry.update(action, clickX, clickY, shortcutId) || repaintRequired;
			}
			return true;
		}
		return false;
	}
	
	
	// number keys 0-3 are shortcuts for fold, check/call, bet/raise and all in
	public boolean checkForShortcut()
	{
		if (action == -101)
		{
			// Shortcut 3 falls back to call or check when no all-in amount exists, for example
			// allInAction -2 with callCheckAction 20 processes 20; digits 4 to 9 map to -2, which
			// processAction rejects.
			long betKeyToProcess = shortcutId == 0 ? foldAction : 
				(shortcutId == 1) ? callCheckAction : 
				(shortcutId == 2) ? betRaiseAction :
					(shortcutId == 3) ? (allInAction == -2L ? callCheckAction : allInAction) : -2L;
			
			if (processAction(betKeyToProcess))
			{
				repaintRequired = true;
				return true;
			}
		}
		return false;
	}
	
	public  boolean checkForScrollingClickDelay()
	{
		// Each call uses up one tick and reports true, so input waits for as many calls as scroll
		// set.
		if (scrollingTicksLeft > 0)
		{ 
			// wait some more, no click allowed yet
			scrollingTicksLeft--;
			
			return true;
		}
		return false;
	}
	
	public  boolean checkForClick(short[] rect)
	{
		return (action == -100 && GameController.isWithinRect(clickX, clickY, rect));
	}
	
	public  boolean scroll(boolean direction)
	{
		// The click delay is set only when the row really scrolled, but last bets are stamped and
		// true is returned either way.
		if (playerController.scroll(direction))
		{
			scrollingTicksLeft = 10;	
		}
		
		return displayAllLastBets();
	}
	
	
	public  boolean checkForPlayerFaceClick()
	{
		if (action == -100)
		{
			Player p = playerController.lookForPlayerFace(clickX,clickY);
			// Only a player with a non-empty last bet is refreshed; a click elsewhere falls
			// through as false.
			if (p != null && p.lastBet.length() > 0)
			{
				p.lastBetDisplayTimestamp = System.currentTimeMillis();
				repaintRequired = true;
				return true;
			}
		}
		return false;
	}
	
	public boolean checkForContinueButtonPause()
	{
		if ((continueButton != null && continueButton.visible) || (continueMenu != null && continueMenu.visible))
		{
			// While dealing, the visible continue button or menu does not pause the game, so cards
			// asked for with the deal menu keep coming.
			if 	(controller.roundStep == GameController.DEALING_STEP || controller.roundStep == GameController.AFTER_DEALING_STEP)
			{
				
			}
			else
				return true;
		}
		return false;
	}
	
	public void yourTurn()
	{
		if (actionsButton != null)
		actionsButton.visible = true;
		message.setMessage("Your Turn", -1);
		
		// Shortcut amounts are rebuilt from the available bets; a later amount of the same kind
		// overwrites an earlier one, and kinds that are not listed leave their shortcut at -2.
		allInAction = betRaiseAction= foldAction =callCheckAction = -2L;
		long[] betAmounts = controller.getAvailableBets(controller.humanPlayer);
		for (int i = 0; i < betAmounts.length; i++)
		{
			long a = betAmounts[i];
			// This local action hides the static input field, so the stored input is not changed.
			int action = controller.getAction(controller.humanPlayer, a);
			switch (action)
			{
				case GameController.FOLD:
					foldAction = a;
					break;
				case GameController.CHECK:
				case GameController.CALL:
					callCheckAction = a;
					break;
				case GameController.BET:
				case GameController.RAISE:
					betRaiseAction = a;
					break;
				case GameController.ALL_IN:
					allInAction = a;
					break;
			}
		}
	}
	
	/**
	 * Gives every non-empty last bet, from index 1 on, the same current timestamp so they show
	 * together; it always returns true.
	 */
	public boolean displayAllLastBets()
	{
		long timestamp = System.currentTimeMillis();
		for (int i = 1; i < controller.players.size(); i++)
		{
			Player p = (Player)controller.players.elementAt(i);
			
			if (p.lastBet.length() > 0)
			{
				p.lastBetDisplayTimestamp = timestamp;
			}
		}
		repaintRequired = true;
		return true;
	}
	
	public  boolean actionsMenuChoice(Sprite s,long amount)
	{
		if (s == actionsMenu)
		{
			// Returns true for the actions menu whatever processAction decides.
			processAction(amount);
			
			return true;
		}
		return false;
	}
	
	public boolean allInMenuChoice(Sprite s, long amount)
	{
		if (s == allInMenu)
		{
			
			// The menu is shown with the items {amt, 0}: a positive amount confirms all-in, and
			// the 0 item only resets the buttons.
			if (amount > 0)
			{
				playerAction(amount, true);					
			}
			else
			{
				setMenuButtonsActive(false, false);
			}
			return true;
		}
		return false;
	}
	
	public boolean foldMenuChoice(Sprite s,long amount)
	{
		if (s == foldMenu)
		{
			// Only a negative amount confirms the fold; the other item holds 0 and only resets the
			// buttons.
			if (amount < 0)
			{
				playerAction(amount, false);
			}
			else
			{
				setMenuButtonsActive(false, false);			
			}
			return true;
		}
		return false;
	}
	
	public boolean continueMenuChoice(Sprite s,long amt)
	{
		if (s == continueMenu)
		{
			if (amt == CONTINUE_ITEM)
			{
				controller.afterWin();
				message.setMessage("", 0);
				
				setMenuButtonsActive(false, false);			}
			else if (amt == DEALEM_ITEM)
			{
				controller.dealem();
				continueButton.visible = true;
			}
			return true;
		}
		return false;
	}
	
	public boolean congratsMenuChoice(Sprite s,long amt)
	{
		if (s == congratsMenu)
		{
			if (amt == STATISTICS_ITEM)
			{
				
				// Game and players are saved before the switch to the statistics screen.
				controller.saveGame();
				controller.savePlayers();
				
				
				Holdem.gotoScreen(InfoScreen.GAME_STATISTICS_SCREEN); 
				clearAction = true;
				
			}
			else if (amt == RESTART_ITEM)
			{
				// Restart only hides the congratulation visuals and clears the message here.
				congratsText.visible = congratsImage.visible = false;
				if (extendedCongratsImage != null)
				extendedCongratsImage.visible = false;
				message.setMessage("", 0);
				
			}
			return true;
		}
		return false;
	}
	
	public void amountEntered(long amt, boolean isRaise)
	{
		if (isRaise)
		{
			// A raise amount is turned into a bet amount first, so the all-in test below compares
			// like with like.
			amt = controller.getBetAmount(controller.humanPlayer, amt);
		}
		
		// Entering exactly the player's holdings asks for all-in confirmation instead of acting at
		// once.
		if (amt == controller.humanPlayer.holdings)
		{
			showAllInMenu(amt);
		}
		else
		{
			playerAction(amt, false);
		}
	}
	
	public void pauseForWin()
	{
		if (actionsButton != null)
		actionsButton.visible = false;
		// The deal menu is offered only when the setting is on and fewer than five community cards
		// are out; otherwise the game waits on the passive continue button.
		if (GameController.dealemButtonSetting && controller.community.cards.size() <= 4)
		{
			//show the menu that lets the player deal out the remaining cards
			continueMenu.show(null, null, 1);
		}
		else
		{
		//passive pause
			continueButton.visible = true;
		}
		
	}
	
	public void showAllInMenu(long amt)
	{
		// Items {amt, 0} with the first one selected; allInMenuChoice treats the positive one as
		// confirm.
		allInMenu.show(new long[]{amt,0}, null, 0);
		setMenuButtonsActive(true,false);
		clearAction = true;
	}
	
	public void showFoldMenu(long amt)
	{
		foldMenu.show(new long[]{amt,0}, null, 0);
		setMenuButtonsActive(true,false);
		clearAction = true;
	}
	
	/**
	 * -2 means no shortcut amount and is refused, as is any amount when the human cannot play.
	 * Raise and bet open amount entry, all-in and a fold when checking costs nothing ask for
	 * confirmation, and anything else acts at once.
	 */
	public boolean processAction(long amt)
	{

		if (amt != -2L && controller.canPlayerPlay(controller.humanPlayer))
		{
		int action = controller.getAction(controller.humanPlayer, amt);
		// raise
		if (action == 3)
		{
			long minAmt = controller.getRaiseAmount(controller.humanPlayer, amt);
			// Raise entry runs from the minimum raise for this amount up to the raise matching the
			// player's full holdings.
			amountEntry.show(minAmt, controller.getRaiseAmount(controller.humanPlayer, controller.humanPlayer.holdings), true);
			clearAction = true;
			setMenuButtonsActive(false,true);
		}
		// bet
		else if (action == 1)
		{
			amountEntry.show(amt, controller.humanPlayer.holdings, false);
			clearAction = true;
			setMenuButtonsActive(false,true);
		}
		// all in
		else if (action == 4)
		{
			showAllInMenu(amt);
		}
		// fold although checking is free
		else if (action == -1 && callCheckAction == 0)
		{
			showFoldMenu(amt);
		}
		else
		{
			playerAction(amt, false);
		}
		
		return action != -2;
		}
		return false;
	}
	
	public  void playerAction( long amt,boolean wasAllIn)
	{
		// Clearing the shortcut amounts stops stale amounts from being replayed until yourTurn
		// rebuilds them.
		allInAction = betRaiseAction= foldAction =callCheckAction = -2L;
		controller.playerAction(controller.humanPlayer, amt,wasAllIn);
		setMenuButtonsActive(false,false);
		clearAction = true;
	}
	
		/**
		 * Example: a back-style menu with a select button present hides the actions button and
		 * shows back and select; amount entry with an OK button shows back and OK and hides
		 * select. The actions button is also hidden whenever the human cannot play.
		 */
		public  void setMenuButtonsActive(boolean forBackButton, boolean forSelectButton)
		{
			if (actionsButton != null)
			{
				actionsButton.visible = !((forBackButton && selectButton != null) || (forSelectButton && (okButton != null || selectButton != null))
						|| !controller.canPlayerPlay(controller.humanPlayer));
			}
			
			if (backButton != null)
			backButton.visible = forBackButton || forSelectButton;
			if (selectButton != null)
			selectButton.visible = forBackButton || (okButton == null && forSelectButton);
			if (okButton != null)
			okButton.visible = forSelectButton;
		}
		
	public void loadFaceImages()
	{
		// Loads face0 to face7 once; the null array is the not-loaded-yet test.
		if (HoldemCanvas.faceImages == null)
		{
			HoldemCanvas.faceImages = new Image[8];
			for (int i = 0; i < 8; i++)
			{
				HoldemCanvas.faceImages[i] = GameController.getImage("/images/face" + i + ".png");
			}
		}
	}
	
	public void loadNokiaAPISounds()
	{
		InputStream tune = null;
		try
		{
			tune = getClass().getResourceAsStream("/sounds/shuffling.ota");
			// Each tune is read with one read call into a fresh 512-byte buffer. If any step
			// throws, the sounds after it stay unloaded, and the finally block closes whichever
			// stream is still open.
			byte[] sounddata = new byte[512];
			tune.read(sounddata, 0, sounddata.length);
			shufflingSound = new Sound(sounddata, 1);
			tune.close();
			tune = null;
			tune = getClass().getResourceAsStream("/sounds/raise.ota");
			sounddata = new byte[512];
			tune.read(sounddata, 0, sounddata.length);
			raiseSound = new Sound(sounddata, 1);
			tune.close();
			tune = getClass().getResourceAsStream("/sounds/fold.ota");
			sounddata = new byte[512];
			tune.read(sounddata, 0, sounddata.length);
			foldSound = new Sound(sounddata, 1);
			tune.close();
			tune = getClass().getResourceAsStream("/sounds/playersturn.ota");
			sounddata = new byte[512];
			tune.read(sounddata, 0, sounddata.length);
			playersTurnSound = new Sound(sounddata, 1);
			humanCongratsSound = new Sound(humanCongratsData, 1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (tune != null)
					tune.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void playNokiaAPISound(byte soundId)
	{
		// Casts without null checks, so it relies on loadNokiaAPISounds having succeeded; IDs
		// other than 1, 3, 4, 5 and 8 play nothing, and raise plays with the argument 2.
		switch (soundId)
		{
			case 1:
				((Sound)shufflingSound).play(1);
				break;
			case 3:
				((Sound)foldSound).play(1);
				break;
			case 4:
				((Sound)raiseSound).play(2);
				break;
			case 5:
				((Sound)playersTurnSound).play(1);
				break;
			case 8:
				((Sound)humanCongratsSound).play(1);
				break;
			default:
				break;
		}
	}
	
	public void playAlertSound(byte soundId)
	{
		// Stands in built-in alert tones for the game sounds; ID 7 is handled only here.
		switch (soundId)
		{
			case 1:
				AlertType.CONFIRMATION.playSound(Holdem.display);
				break;
			case 3:
				AlertType.ERROR.playSound(Holdem.display);
				break;
			case 4:
				AlertType.WARNING.playSound(Holdem.display);
				break;
			case 5:
				AlertType.CONFIRMATION.playSound(Holdem.display);
				break;
			case 7:
				AlertType.INFO.playSound(Holdem.display);
				break;
			case 8:
				AlertType.INFO.playSound(Holdem.display);
				break;
			default:
				break;
		}
	}
	
	public void playMMApiSound(byte soundId)
	{
		try
		{
			// Each sound is null-checked, so one that failed in loadMMApiSound is skipped; raise
			// loops twice and the others once.
			if (soundId == 1 && shufflingSound != null)
			{
				((javax.microedition.media.Player)shufflingSound).setLoopCount(1);
				((javax.microedition.media.Player)shufflingSound).start();
			}
			else if (soundId == 2 && dealCardSound != null)
			{
				((javax.microedition.media.Player)dealCardSound).setLoopCount(1);
				((javax.microedition.media.Player)dealCardSound).start();
			}
			else if (soundId == 3 && foldSound != null)
			{
				((javax.microedition.media.Player)foldSound).setLoopCount(1);
				((javax.microedition.media.Player)foldSound).start();
			}
			else if (soundId == 4 && raiseSound != null)
			{
				((javax.microedition.media.Player)raiseSound).setLoopCount(2);
				((javax.microedition.media.Player)raiseSound).start();
			}
			else if (soundId == 5 && playersTurnSound != null)
			{
				((javax.microedition.media.Player)playersTurnSound).setLoopCount(1);
				((javax.microedition.media.Player)playersTurnSound).start();
			}
			else if (soundId == 8 && humanCongratsSound != null)
			{
				((javax.microedition.media.Player)humanCongratsSound).setLoopCount(1);
				((javax.microedition.media.Player)humanCongratsSound).start();
			}
		}
		catch (Exception e)
		{
			System.err.println("Error playing sound " + soundId);
			e.printStackTrace();
		}
	}
	
	public void playMMApiSoundSinglePrefetch(byte soundId)
	{
		try
		{
			if (soundId == 1 && shufflingSound != null)
				playMMApiSoundSinglePrefetch(shufflingSound, 1);
			else if (soundId == 2 && dealCardSound != null)
				playMMApiSoundSinglePrefetch(dealCardSound, 1);
			else if (soundId == 3 && foldSound != null)
				playMMApiSoundSinglePrefetch(foldSound, 1);
			else if (soundId == 4 && raiseSound != null)
				playMMApiSoundSinglePrefetch(raiseSound, 2);
			else if (soundId == 5 && playersTurnSound != null)
				playMMApiSoundSinglePrefetch(playersTurnSound, 1);
			else if (soundId == 8 && humanCongratsSound != null)
				playMMApiSoundSinglePrefetch(humanCongratsSound, 1);
		}
		catch (Exception e)
		{
			System.err.println("Error playing sound " + soundId);
			e.printStackTrace();
		}
	}
	
	// only one player is kept prefetched at a time, the previous one is released
	private synchronized void playMMApiSoundSinglePrefetch(Object player, int loopCount) throws Exception
	{
		// A different previous player is deallocated, while replaying the same player keeps its
		// resources; synchronized so two callers cannot swap playingSound at the same time.
		if (playingSound != null && playingSound != player)
		{
			((javax.microedition.media.Player)playingSound).deallocate();
		}
		playingSound = player;
		((javax.microedition.media.Player)player).prefetch();
		((javax.microedition.media.Player)player).setLoopCount(loopCount);
		((javax.microedition.media.Player)player).start();
	}
	
	public static boolean supportsMMApi()
	{
		try
		{
			// Detection by class lookup: a missing class throws ClassNotFoundException, which
			// lands in the general catch and gives false.
			Class.forName("javax.microedition.media.Player").newInstance();
			return true;
		}
		catch (InstantiationException e)
		{
			// the class exists but is an interface
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	public Object loadMMApiSound(String fileName, boolean prefetch)
	{
		InputStream stream = null;
		try
		{
			javax.microedition.media.Player result = null;
			stream = getClass().getResourceAsStream(fileName);
			// The content type is picked from the extension: ".wav" gives audio/x-wav and any
			// other name audio/midi.
			result = Manager.createPlayer(stream, fileName.endsWith(".wav") ? "audio/x-wav" : "audio/midi");
			if (prefetch)
			{
				result.prefetch();
			}
			return result;
		}
		catch (Exception e)
		{
			System.err.println("Error loading sound " + fileName);
			e.printStackTrace();
			// Returning null on failure is what the null checks in the MMAPI play methods rely on.
			return null;
		}
	}
	
	public synchronized boolean playDynamicWavSound(String filename, int loopCount)
	{
		return false;
	}
	
	/**
	 * Amounts for the number shortcuts 0 to 3; -2 means no such action is available.
	 */
	public static long callCheckAction = -2L,foldAction = -2L,betRaiseAction = -2L,allInAction = -2L;
						
	/**
	 * Set after a menu choice or confirmation is handled and cleared by initMenusAndAction and
	 * resetAction.
	 */
	public static boolean clearAction;
	
	
	/**
	 * splashImage is released by loadSecondaryImages once the game background is loaded.
	 */
	public static Image splashImage,buttonsImage;
	
	/**
	 * The three display rows built by createPlayerController, each ordered face, highlight, chips,
	 * cards, dealer marker, custom sprite, money text.
	 */
	public static Sprite[][] otherPlayerSprites;
	
}
