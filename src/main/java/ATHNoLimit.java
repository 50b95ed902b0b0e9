/*
 * Fills the shared static game state with the settings for a no-limit Texas Hold'em variant: blind
 * labels, the computer player roster, help texts, images and layout tables. The constructor first
 * registers the instance and runs initGame, and only then writes the blind labels onto
 * PokerMidlet.instance. initGame sets the rule flags and the roster, builds the canvas once, and
 * calls initTables to load images and copy layout values out of GameCanvas. It ends with
 * validateData from PokerBase. reloadResources runs initTables again before the base reload, so
 * images and layout rows are rebuilt from the GameCanvas values current at that moment.
 */
import javax.microedition.lcdui.Image;

/**
 * Nearly everything set here goes into static fields inherited from PokerBase, so constructing a
 * second instance of any variant overwrites these values for the whole program.
 */
public class ATHNoLimit extends PokerBase {
	/**
	 * Adds nothing to the inherited startApp and only delegates to it.
	 */
	public void startApp() {
		super.startApp();
	}
    
	public ATHNoLimit() {
		// Assigns the static PokerBase.instance, so it already points at this object while
		// initGame runs. The plain name resolves to PokerBase's field, not PokerMidlet's.
		instance = this;
		
		// Runs before the blind labels below are written, so code reached from initGame sees
		// whatever label values were there before.
		initGame();
		
		// Labels 1 to 16 each name a small and large blind pair, with thousands shortened to K.
		// For example, label 12 pairs 600 with 1.2K, which is 1,200, and label 13 pairs 1K with
		// 2K.
		PokerMidlet.instance.blindLabel01 = "$5-10";
		PokerMidlet.instance.blindLabel02 = "$10-20";
		PokerMidlet.instance.blindLabel03 = "$15-30";
		PokerMidlet.instance.blindLabel04 = "$25-50";
		PokerMidlet.instance.blindLabel05 = "$50-100";
		PokerMidlet.instance.blindLabel06 = "$75-150";
		PokerMidlet.instance.blindLabel07 = "$100-200";
		PokerMidlet.instance.blindLabel08 = "$150-300";
		PokerMidlet.instance.blindLabel09 = "$200-400";
		PokerMidlet.instance.blindLabel10 = "$300-600";
		PokerMidlet.instance.blindLabel11 = "$400-800";
		PokerMidlet.instance.blindLabel12 = "$600-1.2K";
		PokerMidlet.instance.blindLabel13 = "$1-2K";
		PokerMidlet.instance.blindLabel14 = "$1.5-3K";
		PokerMidlet.instance.blindLabel15 = "$2-4K";
		PokerMidlet.instance.blindLabel16 = "$3-6K";
		
		// Labels 17 to 28 step by 5 from 5 to 60. blindModeLabel is the heading of the blinds mode choice.
		PokerMidlet.instance.blindLabel17 = "5";
		PokerMidlet.instance.blindLabel18 = "10";
		PokerMidlet.instance.blindLabel19 = "15";
		PokerMidlet.instance.blindLabel20 = "20";
		PokerMidlet.instance.blindLabel21 = "25";
		PokerMidlet.instance.blindLabel22 = "30";
		PokerMidlet.instance.blindLabel23 = "35";
		PokerMidlet.instance.blindLabel24 = "40";
		PokerMidlet.instance.blindLabel25 = "45";
		PokerMidlet.instance.blindLabel26 = "50";
		PokerMidlet.instance.blindLabel27 = "55";
		PokerMidlet.instance.blindLabel28 = "60";
		PokerMidlet.instance.blindModeLabel = "Increase By";
		
		introText = "Blinds: ";
	}
    
    
    
    
	/**
	 * Order matters here. The canvas must exist before initTables, which loads images through it.
	 * validateData runs last because it reads texasHoldem and all three roster arrays set
	 * above.
	 */
	public void initGame() {
		// Both the raise option and limitGame are set false explicitly. limitGame already defaults
		// to false in PokerBase, so this assignment matters when initGame runs after another
		// variant has changed the shared static.
		PokerMidlet.instance.hideRaiseOption = false;
		limitGame = false;
		// With this true, validateData sets omahaHoldem to false.
		texasHoldem = true;
		// The ai field is typed Popup in PokerBase, so this object is held through that type. Each
		// initGame call replaces any earlier object with a fresh one.
		ai = new CardAi();
		
		appTitle = "Aces Texas Hold'em - No Limit";
		
		// statusText is written on PokerMidlet.instance rather than on a PokerBase static, unlike
		// most values in this method.
		PokerMidlet.instance.statusText = "Thank you for trying the Aces Texas Hold'em - No Limit demo.  Please purchase the full version.";
		
		// seatCount is a byte in PokerBase, so any value put here must stay at or below 127. The
		// value 22 is larger than the 20 computer players listed below.
		seatCount = 22;
		
		// The pipe-separated string holds eight names, and computerPlayerFaces below uses only the
		// values 0 to 7.
		faceNames = splitOnPipe(  "male 1|female 1|male 2|male 3|female 2|male 4|male 5|male 6" );
        
		// Twenty names. Entry i lines up with entry i of the intelligence and face arrays below.
		// validateData throws a RuntimeException if the lengths differ, so add or remove an entry
		// in all three arrays together.
		computerPlayerNames = splitOnPipe(
               	"Jose|Jackie|Hawk|Alex|Kris|Norman|Shredder|Sam|Snake Eyes|Kelli|Nick|Wise Will|Black Widow|Action Al|Weasel|Omar|Tight Ted|Marcy|Joe|Trips");
            
		// The only values used are 1, 3, 5, 7 and 10. For example, index 0 is given 10 and index 8
		// is given 1.
		computerPlayerIntelligences = new byte[] { 
               	10,7,3,7,5,5,3,7,1,10,3,10,7,1,7,3,10,10,10,5 
               };
		// Faces run 0 to 7 twice and then 0 to 3, so the players at index i and i+8 share a face.
		// For example, index 0 and index 8 both use face 0.
		computerPlayerFaces = new byte[] {
               	0,1,2,3,4,5,6,7,0,1,2,3,4,5,6,7,0,1,2,3
               };
	    
	    // overviewText and the help strings after it are plain display text. They are assigned
	    // again on every initGame call, which overwrites any earlier values.
	    overviewText = "Aces Texas Hold'em - No Limit is a no limit Texas Hold'em poker game where you take on virtual players of all different skill levels.  Start with easier players and lower limit tables and then bluff, raise, and go all-in until you're ready to take on the pros!";
        
        // The \n \n pairs put a blank line between the numbered steps. The hand ranking list at
        // the end uses single line breaks instead.
        gameplayText = "Aces Texas Hold'em - No Limit is played as follows:\n \n"+
        	"1. First 2 players left of the dealer chip pay the small and large blinds. (amounts depend on blinds settings)\n \n"+
        	"2. Each player is dealt two cards.\n \n"+
        	"3. There is a betting round starting with the player to the left of the large blind.\n \n"+
        	"4. 3 community cards are flipped up which anyone can use.\n \n"+
        	"5. Another betting round starting with the player to the left of the dealer.\n \n"+
        	"6. 1 more community card is flipped up.\n\n"+
        	"7. Another betting round.\n\n"+
        	"8. Final community card is flipped up.\n\n"+
        	"9. Final betting round.\n\n"+
        	"10. Player with highest poker hand wins!\n\n"+
            "Rank of Poker Hands:\n"+
            "Royal Flush\n"+
            "Straight Flush\n"+
            "4 of a Kind\n"+
            "Full House\n"+
            "Flush\n"+
            "Straight\n"+
            "3 of a Kind\n"+
            "2 Pair\n"+
            "Pair\n"+
            "High Card";
		
        // Reassigned here before the shortcut list is appended further down. Because of this,
        // repeated initGame calls start from the base text and never stack the list twice.
        controlsText = "Game Controls:\n\n"+
	    	"Left Sofkey - Brings up the Actions menu when it is your turn to bet\n\n"+
	    	"D-Pad up/down - select different option in the menu.\n\n"+
        	"Right Softkey - Go to the main menu\n\n"+
        	"D-Pad left/right - Scroll left/right through other players\n\n"+
        	"Bet/Raise Widget - Use the number pad to enter the amount, or use the D-Pad to select different amounts, and press the fire key to have that amount added to the total bet/raise.  If you go over the desired amount, select Clear to go to $0, or tap the backspace key to delete one digit.  Choose OK or press the left softkey to bet/raise with the displayed amount.  Press the right softkey to cancel the bet/raise.\n\n";
		
		// Describes the main menu options. Editing it changes only the text shown, not the menu
		// itself.
		mainMenuText = "Main Menu Options:\n\n"+
			"The 'Current Player' option allows you to change your money and name.\n\n"+
			"The 'Other Players' option allows you to change computer players' AI Level, name, picture, and money and add more players.\n\n"+
			"The 'Blinds' option allows you to set the amount of money the blinds will start at and how quickly the blinds increase.  You can have the blinds increase by a timer, number of rounds played, or stay the same.\n\n"+
			"The 'Set All Money' option lets you set all players' money to a set amount.";
			
		// Covers the settings screen. Like the other help strings, it is never read back by this
		// class.
		settingsText = "The 'Settings' option allows you to set the following options:\n\n"+
			"Speed - How fast the game is.\n\n"+
			"Auto-show Action - When it is your turn, the actions menu will appear automatically.\n\n"+
			"Full Table - When a player is eliminated, another player will automatically sit down at the tablev to keep it full.\n\n"+
			"Pause at Game End - At the end of a hand, pause the game until you press the Continue button.\n\n"+
			"Deal'em Button - At the end of each hand if not all the community cards are played out the Deal'em button allows you to see what the community cards would have been.\n\n"+
			"Fast after I fold - after you fold, the game will go much faster.\n\n"+
			"Raise last bet - during a betting round, it requires that the next raise be at least as large as the last bet or raise.\n\n"+
			"Sound - Turn all sounds on or off\n\n"+
			"Sound Prompt - Ask whether to enable sounds on application launch.\n\n"+
			"Sound Volume - Make all sounds louder or quieter with the D-Pad or the fire key.\n\n"+
			"Vibration - When it is your turn, the phone will vibrate.";
			
		contactText = "For any issues with this game, please contact support@cardgames.example or check us out on the web at www.cardgames.example\n";
		
		// Later initGame calls reuse the existing canvas instead of building a new one, so its
		// state carries over between runs.
		if (gameCanvas == null) {
			gameCanvas = new GameCanvas(PokerMidlet.instance);
		}
		
		
		
		// Cleared on every initGame call, so player setup counts as not done after any
		// reinitialisation.
		playerSetupDone = false;
		
		// Eight values are written into the shared tableFonts array. This class only stores them
		// and does not read them.
		tableFonts = new int[] { 1, 1, 0, 1, 1, 1, 10, 0 };
		
		// Appended after the reassignment above, so the shortcut list always ends the controls
		// text. Digits 1 to 4 are listed as fold, call or check, bet or raise, and all in.
		controlsText += "Shortcuts:\n" +
        				"1 - Fold\n" +
        				"2 - Call/Check\n" +
        				"3 - Bet/Raise\n" +
        				"4 - All In\n";
		
		// Five short values are stored in the shared shortcutKeys array, replacing its empty
		// default. This class does not read them.
		shortcutKeys = new short[] { 4, 3, 2, 1, 3 };
		
		// initTables also rebuilds tableLayout and the three frame arrays, so validateData runs
		// with those already in place.
		initTables();
		
		validateData();
	}
    
	
	
	
	/**
	 * PokerBase's reload leaves cardImage, facesImage and tableImage untouched, so this override
	 * is what refreshes them. It also recopies all the layout rows before the base clears its
	 * other cached images and the overlay.
	 */
	public void reloadResources() {
        
		initTables();
		super.reloadResources();
	}
    
	
	
	
    /**
     * Called from initGame and from reloadResources. It reads GameCanvas values at the moment of
     * the call, so changes to those fields take effect only on the next call.
     */
    private void initTables() {
		// Ids 6, 11 and 3 are passed to gameCanvas.loadImage. Each call replaces the previous
		// image in the shared static field.
		cardImage = gameCanvas.loadImage( 6 );
		facesImage = gameCanvas.loadImage( 11 );
		tableImage = gameCanvas.loadImage( 3 );
		
		
		// Four cards per row on screens wider than 240, otherwise three. For example, a width of
		// 240 gives 3 and a width of 320 gives 4.
		cardsPerRow = GameCanvas.screenWidth > 240 ? 4 : 3;
		
		// Each row copies int values out of GameCanvas, so later edits to those fields do not
		// reach this array until initTables runs again. Rows are identified only by position, so
		// the empty row 1 keeps every later row at its index, and adding or removing a row shifts
		// all rows after it. Rows hold from 0 to 10 values.
		tableLayout = new int[][] {
			{ GameCanvas.tableBackgroundPos[0],  GameCanvas.tableBackgroundPos[1],  GameCanvas.tableBackgroundTopBottom[0],  GameCanvas.tableBackgroundTopBottom[1],  GameCanvas.tableBackgroundSides[0],  GameCanvas.tableBackgroundSides[1] },
			{ },
			{ GameCanvas.potCaptionPos[0],  GameCanvas.potCaptionPos[1],  GameCanvas.potCaptionWidth },
			{ GameCanvas.betCaptionPos[0],  GameCanvas.betCaptionPos[1],  GameCanvas.betCaptionWidth },
			{ GameCanvas.leftBorderPos[0],  GameCanvas.leftBorderPos[1],  GameCanvas.leftBorderSrc[0],  GameCanvas.leftBorderSrc[1],  GameCanvas.leftBorderSize[0],  GameCanvas.leftBorderSize[1] },
			{ GameCanvas.rightBorderPos[0],  GameCanvas.rightBorderPos[1],  GameCanvas.rightBorderSrc[0],  GameCanvas.rightBorderSrc[1],  GameCanvas.rightBorderSize[0],  GameCanvas.rightBorderSize[1] },
			{ GameCanvas.seatStartX,  GameCanvas.seatY,  GameCanvas.seatSpacing },
			{ GameCanvas.leftFacePos[0],  GameCanvas.leftFacePos[1],  GameCanvas.leftFaceSrc[0],  GameCanvas.leftFaceSrc[1],  GameCanvas.leftFaceSize[0],  GameCanvas.leftFaceSize[1] },
			{ GameCanvas.leftHighlightPos[0],  GameCanvas.leftHighlightPos[1],  GameCanvas.leftHighlightSize[0],  GameCanvas.leftHighlightSize[1] },
			{ GameCanvas.leftNamePos[0],  GameCanvas.leftNamePos[1] },
			{ GameCanvas.leftDescriptionPos[0],  GameCanvas.leftDescriptionPos[1] },
			{ GameCanvas.leftChipsPos[0],  GameCanvas.leftChipsPos[1],  GameCanvas.leftChipsSrc[0],  GameCanvas.leftChipsSrc[1],  GameCanvas.leftChipsSize[0],  GameCanvas.leftChipsSize[1],  GameCanvas.leftChipsSpacing[0],  GameCanvas.leftChipsSpacing[1],  GameCanvas.leftChipsGrid[0],  GameCanvas.leftChipsGrid[1] },
			{ GameCanvas.leftCardsPos[0],  GameCanvas.leftCardsPos[1],  GameCanvas.leftCardsStep[0],  GameCanvas.leftCardsStep[1],  GameCanvas.leftCardsFaceLayout[0],  GameCanvas.leftCardsFaceLayout[1],  GameCanvas.leftCardsBackSrc[0],  GameCanvas.leftCardsBackSrc[1],  GameCanvas.leftCardsBackSize[0],  GameCanvas.leftCardsBackSize[1] },
			{ GameCanvas.leftTopCardsPos[0],  GameCanvas.leftTopCardsPos[1],  GameCanvas.leftTopCardsStep[0],  GameCanvas.leftTopCardsStep[1],  GameCanvas.leftTopCardsFaceLayout[0],  GameCanvas.leftTopCardsFaceLayout[1] },
			{ GameCanvas.leftDealerPos[0],  GameCanvas.leftDealerPos[1],  GameCanvas.leftDealerSrc[0],  GameCanvas.leftDealerSrc[1],  GameCanvas.leftDealerSize[0],  GameCanvas.leftDealerSize[1] },
			{ GameCanvas.middleFacePos[0],  GameCanvas.middleFacePos[1] },
			{ GameCanvas.middleHighlightPos[0],  GameCanvas.middleHighlightPos[1] },
			{ GameCanvas.middleNamePos[0],  GameCanvas.middleNamePos[1] },
			{ GameCanvas.middleDescriptionPos[0],  GameCanvas.middleDescriptionPos[1] },
			{ GameCanvas.middleChipsPos[0],  GameCanvas.middleChipsPos[1] },
			{ GameCanvas.middleCardsPos[0],  GameCanvas.middleCardsPos[1],  GameCanvas.middleCardsStep[0],  GameCanvas.middleCardsStep[1],  GameCanvas.middleCardsFaceLayout[0],  GameCanvas.middleCardsFaceLayout[1],  GameCanvas.middleCardsBackSrc[0],  GameCanvas.middleCardsBackSrc[1],  GameCanvas.middleCardsBackSize[0],  GameCanvas.middleCardsBackSize[1] },
			{ GameCanvas.middleTopCardsPos[0],  GameCanvas.middleTopCardsPos[1],  GameCanvas.middleTopCardsStep[0],  GameCanvas.middleTopCardsStep[1],  GameCanvas.middleTopCardsFaceLayout[0],  GameCanvas.middleTopCardsFaceLayout[1] },
			{ GameCanvas.middleDealerPos[0],  GameCanvas.middleDealerPos[1] },
			{ GameCanvas.rightFacePos[0],  GameCanvas.rightFacePos[1] },
			{ GameCanvas.rightHighlightPos[0],  GameCanvas.rightHighlightPos[1] },
			{ GameCanvas.rightNamePos[0],  GameCanvas.rightNamePos[1] },
			{ GameCanvas.rightDescriptionPos[0],  GameCanvas.rightDescriptionPos[1] },
			{ GameCanvas.rightChipsPos[0],  GameCanvas.rightChipsPos[1] },
			{ GameCanvas.rightCardsPos[0],  GameCanvas.rightCardsPos[1],  GameCanvas.rightCardsStep[0],  GameCanvas.rightCardsStep[1],  GameCanvas.rightCardsFaceLayout[0],  GameCanvas.rightCardsFaceLayout[1],  GameCanvas.rightCardsBackSrc[0],  GameCanvas.rightCardsBackSrc[1],  GameCanvas.rightCardsBackSize[0],  GameCanvas.rightCardsBackSize[1] },
			{ GameCanvas.rightTopCardsPos[0],  GameCanvas.rightTopCardsPos[1],  GameCanvas.rightTopCardsStep[0],  GameCanvas.rightTopCardsStep[1],  GameCanvas.rightTopCardsFaceLayout[0],  GameCanvas.rightTopCardsFaceLayout[1] },
			{ GameCanvas.rightDealerPos[0],  GameCanvas.rightDealerPos[1] },
			{ GameCanvas.scrollUpPos[0],  GameCanvas.scrollUpPos[1],  GameCanvas.scrollUpSrc[0],  GameCanvas.scrollUpSrc[1],  GameCanvas.scrollUpSize[0],  GameCanvas.scrollUpSize[1] },
			{ GameCanvas.scrollDownPos[0],  GameCanvas.scrollDownPos[1],  GameCanvas.scrollDownSrc[0],  GameCanvas.scrollDownSrc[1],  GameCanvas.scrollDownSize[0],  GameCanvas.scrollDownSize[1] },
			{ GameCanvas.scrollLeftPos[0],  GameCanvas.scrollLeftPos[1],  GameCanvas.scrollLeftSrc[0],  GameCanvas.scrollLeftSrc[1],  GameCanvas.scrollLeftSize[0],  GameCanvas.scrollLeftSize[1] },
			{ GameCanvas.scrollRightPos[0],  GameCanvas.scrollRightPos[1],  GameCanvas.scrollRightSrc[0],  GameCanvas.scrollRightSrc[1],  GameCanvas.scrollRightSize[0],  GameCanvas.scrollRightSize[1] },
			{ GameCanvas.messagePos[0],  GameCanvas.messagePos[1],  GameCanvas.messageWidth },
			{ GameCanvas.blindsCaptionPos[0],  GameCanvas.blindsCaptionPos[1],  GameCanvas.blindsCaptionWidth },
			{ GameCanvas.blindsPos[0],  GameCanvas.blindsPos[1],  GameCanvas.blindsWidth },
			{ GameCanvas.communityCardsPos[0],  GameCanvas.communityCardsPos[1],  GameCanvas.communityCardsStep[0],  GameCanvas.communityCardsStep[1],  GameCanvas.communityCardsFaceLayout[0],  GameCanvas.communityCardsFaceLayout[1] },
			{ GameCanvas.potChipsPos[0],  GameCanvas.potChipsPos[1],  GameCanvas.potChipsSrc[0],  GameCanvas.potChipsSrc[1],  GameCanvas.potChipsSize[0],  GameCanvas.potChipsSize[1],  GameCanvas.potChipsSpacing[0],  GameCanvas.potChipsSpacing[1],  GameCanvas.potChipsGrid[0],  GameCanvas.potChipsGrid[1] },
			{ GameCanvas.potAmountPos[0],  GameCanvas.potAmountPos[1],  GameCanvas.potAmountRoundBet },
			{ GameCanvas.humanCardsPos[0],  GameCanvas.humanCardsPos[1],  GameCanvas.humanCardsStep[0],  GameCanvas.humanCardsStep[1],  GameCanvas.humanCardsFaceLayout[0],  GameCanvas.humanCardsFaceLayout[1] },
			{ GameCanvas.humanBetPos[0],  GameCanvas.humanBetPos[1],  GameCanvas.humanBetRoundBet },
			{ GameCanvas.humanChipsPos[0],  GameCanvas.humanChipsPos[1],  GameCanvas.humanChipsRoundBet },
			{ GameCanvas.humanDealerPos[0],  GameCanvas.humanDealerPos[1],  GameCanvas.humanDealerSrc[0],  GameCanvas.humanDealerSrc[1],  GameCanvas.humanDealerSize[0],  GameCanvas.humanDealerSize[1] },
			{ GameCanvas.allInMenuPos[0],  GameCanvas.allInMenuPos[1],  GameCanvas.allInMenuDelays[0],  GameCanvas.allInMenuDelays[1],  GameCanvas.allInMenuSrc[0],  GameCanvas.allInMenuSrc[1],  GameCanvas.allInMenuSize[0],  GameCanvas.allInMenuSize[1] },
			{ GameCanvas.foldMenuPos[0],  GameCanvas.foldMenuPos[1],  GameCanvas.foldMenuDelays[0],  GameCanvas.foldMenuDelays[1],  GameCanvas.foldMenuSrc[0],  GameCanvas.foldMenuSrc[1],  GameCanvas.foldMenuSize[0],  GameCanvas.foldMenuSize[1] },
			{ GameCanvas.amountEntryPos[0],  GameCanvas.amountEntryPos[1],  GameCanvas.amountEntryDelays[0],  GameCanvas.amountEntryDelays[1],  GameCanvas.amountEntrySrc[0],  GameCanvas.amountEntrySrc[1],  GameCanvas.amountEntrySize[0],  GameCanvas.amountEntrySize[1],  GameCanvas.amountEntryTextPos[0],  GameCanvas.amountEntryTextPos[1] },
			{ GameCanvas.congratsPos[0],  GameCanvas.congratsPos[1],  GameCanvas.congratsTopBottom[0],  GameCanvas.congratsTopBottom[1],  GameCanvas.congratsSides[0],  GameCanvas.congratsSides[1] },
			{ GameCanvas.congratsTextPos[0],  GameCanvas.congratsTextPos[1],  GameCanvas.congratsTextWidth },
		};
		
		// Two rows of three x,y pairs each. foldMenuFrames below has the same shape.
		allInMenuFrames = new int[][] {
			{ GameCanvas.allInFrame0Pos[0],  GameCanvas.allInFrame0Pos[1],  GameCanvas.allInFrame0Src[0],  GameCanvas.allInFrame0Src[1],  GameCanvas.allInFrame0Size[0],  GameCanvas.allInFrame0Size[1] },
			{ GameCanvas.allInFrame1Pos[0],  GameCanvas.allInFrame1Pos[1],  GameCanvas.allInFrame1Src[0],  GameCanvas.allInFrame1Src[1],  GameCanvas.allInFrame1Size[0],  GameCanvas.allInFrame1Size[1] },
		};
		
		foldMenuFrames = new int[][] {
			{ GameCanvas.foldFrame0Pos[0],  GameCanvas.foldFrame0Pos[1],  GameCanvas.foldFrame0Src[0],  GameCanvas.foldFrame0Src[1],  GameCanvas.foldFrame0Size[0],  GameCanvas.foldFrame0Size[1] },
			{ GameCanvas.foldFrame1Pos[0],  GameCanvas.foldFrame1Pos[1],  GameCanvas.foldFrame1Src[0],  GameCanvas.foldFrame1Src[1],  GameCanvas.foldFrame1Size[0],  GameCanvas.foldFrame1Size[1] },
		};
		
		// Eight rows, one per frame from 0 to 7. Each row holds six values in the same position,
		// source and size order as the other frame arrays.
		amountEntryFrames = new int[][] {
			{ GameCanvas.amountFrame0Pos[0],  GameCanvas.amountFrame0Pos[1],  GameCanvas.amountFrame0Src[0],  GameCanvas.amountFrame0Src[1],  GameCanvas.amountFrame0Size[0],  GameCanvas.amountFrame0Size[1] },
			{ GameCanvas.amountFrame1Pos[0],  GameCanvas.amountFrame1Pos[1],  GameCanvas.amountFrame1Src[0],  GameCanvas.amountFrame1Src[1],  GameCanvas.amountFrame1Size[0],  GameCanvas.amountFrame1Size[1] },
			{ GameCanvas.amountFrame2Pos[0],  GameCanvas.amountFrame2Pos[1],  GameCanvas.amountFrame2Src[0],  GameCanvas.amountFrame2Src[1],  GameCanvas.amountFrame2Size[0],  GameCanvas.amountFrame2Size[1] },
			{ GameCanvas.amountFrame3Pos[0],  GameCanvas.amountFrame3Pos[1],  GameCanvas.amountFrame3Src[0],  GameCanvas.amountFrame3Src[1],  GameCanvas.amountFrame3Size[0],  GameCanvas.amountFrame3Size[1] },
			{ GameCanvas.amountFrame4Pos[0],  GameCanvas.amountFrame4Pos[1],  GameCanvas.amountFrame4Src[0],  GameCanvas.amountFrame4Src[1],  GameCanvas.amountFrame4Size[0],  GameCanvas.amountFrame4Size[1] },
			{ GameCanvas.amountFrame5Pos[0],  GameCanvas.amountFrame5Pos[1],  GameCanvas.amountFrame5Src[0],  GameCanvas.amountFrame5Src[1],  GameCanvas.amountFrame5Size[0],  GameCanvas.amountFrame5Size[1] },
			{ GameCanvas.amountFrame6Pos[0],  GameCanvas.amountFrame6Pos[1],  GameCanvas.amountFrame6Src[0],  GameCanvas.amountFrame6Src[1],  GameCanvas.amountFrame6Size[0],  GameCanvas.amountFrame6Size[1] },
			{ GameCanvas.amountFrame7Pos[0],  GameCanvas.amountFrame7Pos[1],  GameCanvas.amountFrame7Src[0],  GameCanvas.amountFrame7Src[1],  GameCanvas.amountFrame7Size[0],  GameCanvas.amountFrame7Size[1] },
		};
	}
    
	
	
	
	/**
	 * Loads image id 8 on every call. This class keeps no reference to the result.
	 */
	public Image getAllInMenuImage() {
		return gameCanvas.loadImage( 8 );
	}
    
    
    
    
    /**
     * Same pattern with id 10. The image is returned and not stored here.
     */
    public Image getCardsImage() {
		return gameCanvas.loadImage( 10 );
	}
}
