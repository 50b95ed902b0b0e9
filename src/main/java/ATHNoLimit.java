import javax.microedition.lcdui.Image;

/**
 * No-limit edition of the game. Fills the shared static state in PokerBase with this edition's
 * text, computer roster, images and layout tables.
 */
public class ATHNoLimit extends PokerBase {
	public void startApp() {
		super.startApp();
	}
    
	/**
	 * The static instance is set before initGame runs. The blind labels are written after
	 * initGame, so they are all in place once the constructor returns.
	 */
	public ATHNoLimit() {
		instance = this;
		
		initGame();
		
		// Labels 01 to 16 are stake pairs in rising order, and the second amount is always twice
		// the first, e.g. "$25-50". Amounts of a thousand or more use K, so "$1.5-3K" stands for
		// 1500-3000.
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
		PokerMidlet.instance.hideRaiseOption = false;
		autoShowAction = false;
		// With this true, validateData sets omahaHoldem to false.
		texasHoldem = true;
		ai = new CardAi();
		
		appTitle = "Aces Texas Hold'em - No Limit";
		
		PokerMidlet.instance.statusText = "Thank you for trying the Aces Texas Hold'em - No Limit demo.  Please purchase the full version.";
		
		// seatCount is a byte, so any value set here must stay within 127.
		seatCount = 22;
		
		// Eight face names. Every value in computerPlayerFaces below lies in 0..7, one value for
		// each entry here.
		faceNames = splitOnPipe(  "male 1|female 1|male 2|male 3|female 2|male 4|male 5|male 6" );
        
		// Names, intelligences and faces are parallel arrays of 20 entries each. A player added or
		// removed must change the same position in all three, or validateData throws a
		// RuntimeException.
		computerPlayerNames = splitOnPipe(
               	"Jose|Jackie|Hawk|Alex|Kris|Norman|Shredder|Sam|Snake Eyes|Kelli|Nick|Wise Will|Black Widow|Action Al|Weasel|Omar|Tight Ted|Marcy|Joe|Trips");
            
		// Only the values 1, 3, 5, 7 and 10 are used.
		computerPlayerIntelligences = new byte[] { 
               	10,7,3,7,5,5,3,7,1,10,3,10,7,1,7,3,10,10,10,5 
               };
		// The value for player n (counting from 0) is n mod 8, e.g. player 10 gets 2.
		computerPlayerFaces = new byte[] {
               	0,1,2,3,4,5,6,7,0,1,2,3,4,5,6,7,0,1,2,3
               };
	    
	    overviewText = "Aces Texas Hold'em - No Limit is a no limit Texas Hold'em poker game where you take on virtual players of all different skill levels.  Start with easier players and lower limit tables and then bluff, raise, and go all-in until you're ready to take on the pros!";
        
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
		
        controlsText = "Game Controls:\n\n"+
	    	"Left Sofkey - Brings up the Actions menu when it is your turn to bet\n\n"+
	    	"D-Pad up/down - select different option in the menu.\n\n"+
        	"Right Softkey - Go to the main menu\n\n"+
        	"D-Pad left/right - Scroll left/right through other players\n\n"+
        	"Bet/Raise Widget - Use the number pad to enter the amount, or use the D-Pad to select different amounts, and press the fire key to have that amount added to the total bet/raise.  If you go over the desired amount, select Clear to go to $0, or tap the backspace key to delete one digit.  Choose OK or press the left softkey to bet/raise with the displayed amount.  Press the right softkey to cancel the bet/raise.\n\n";
		
		mainMenuText = "Main Menu Options:\n\n"+
			"The 'Current Player' option allows you to change your money and name.\n\n"+
			"The 'Other Players' option allows you to change computer players' AI Level, name, picture, and money and add more players.\n\n"+
			"The 'Blinds' option allows you to set the amount of money the blinds will start at and how quickly the blinds increase.  You can have the blinds increase by a timer, number of rounds played, or stay the same.\n\n"+
			"The 'Set All Money' option lets you set all players' money to a set amount.";
			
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
		
		// The canvas is created only on the first call; later calls keep the existing one.
		if (gameCanvas == null) {
			gameCanvas = new GameCanvas(PokerMidlet.instance);
		}
		
		
		
		playerSetupDone = false;
		
		tableFonts = new int[] { 1, 1, 0, 1, 1, 1, 10, 0 };
		
		// controlsText already ends with a blank line, so the shortcut list starts as its own
		// paragraph.
		controlsText += "Shortcuts:\n" +
        				"1 - Fold\n" +
        				"2 - Call/Check\n" +
        				"3 - Bet/Raise\n" +
        				"4 - All In\n";
		
		shortcutKeys = new short[] { 4, 3, 2, 1, 3 };
		
		initTables();
		
		validateData();
	}
    
	
	
	
	/**
	 * Layout tables and images are rebuilt here before the base class drops its cached images and
	 * overlay.
	 */
	public void reloadResources() {
        
		initTables();
		super.reloadResources();
	}
    
	
	
	
    /**
     * Every table below copies int values out of GameCanvas at call time. If those values change,
     * the tables stay stale until this runs again, as reloadResources does.
     */
    private void initTables() {
		cardImage = gameCanvas.loadImage( 6 );
		facesImage = gameCanvas.loadImage( 11 );
		tableImage = gameCanvas.loadImage( 3 );
		
		
		// A screen exactly 240 pixels wide still gives 3 per row.
		cardsPerRow = GameCanvas.screenWidth > 240 ? 4 : 3;
		
		// Rows differ in length (0, 2, 3, 4, 6 or 10 entries) and row 1 is empty, so code reading
		// a row has to go by that row's own length.
		tableLayout = new int[][] {
			{ GameCanvas.rectIcon0[0],  GameCanvas.rectIcon0[1],  GameCanvas.rectIcon1[0],  GameCanvas.rectIcon1[1],  GameCanvas.rectIcon2[0],  GameCanvas.rectIcon2[1] },
			{ },
			{ GameCanvas.rectOkButton[0],  GameCanvas.rectOkButton[1],  GameCanvas.okOffset },
			{ GameCanvas.rectCancelButton[0],  GameCanvas.rectCancelButton[1],  GameCanvas.selectedIndex },
			{ GameCanvas.rectHelp[0],  GameCanvas.rectHelp[1],  GameCanvas.rectHelp2[0],  GameCanvas.rectHelp2[1],  GameCanvas.rectMenuLeft[0],  GameCanvas.rectMenuLeft[1] },
			{ GameCanvas.rectMenuRight[0],  GameCanvas.rectMenuRight[1],  GameCanvas.rectMenuRight2[0],  GameCanvas.rectMenuRight2[1],  GameCanvas.rectMenuBottom[0],  GameCanvas.rectMenuBottom[1] },
			{ GameCanvas.buttonGap,  GameCanvas.buttonHeight,  GameCanvas.labelWidth },
			{ GameCanvas.rectChipSmall[0],  GameCanvas.rectChipSmall[1],  GameCanvas.rectOrigin[0],  GameCanvas.rectOrigin[1],  GameCanvas.rectChipLarge[0],  GameCanvas.rectChipLarge[1] },
			{ GameCanvas.rectChipSmall2[0],  GameCanvas.rectChipSmall2[1],  GameCanvas.rectChipLarge2[0],  GameCanvas.rectChipLarge2[1] },
			{ GameCanvas.rectDealer[0],  GameCanvas.rectDealer[1] },
			{ GameCanvas.rectDealer2[0],  GameCanvas.rectDealer2[1] },
			{ GameCanvas.rectBlind[0],  GameCanvas.rectBlind[1],  GameCanvas.rectEmpty[0],  GameCanvas.rectEmpty[1],  GameCanvas.rectSuitIcon[0],  GameCanvas.rectSuitIcon[1],  GameCanvas.rectSuitIcon2[0],  GameCanvas.rectSuitIcon2[1],  GameCanvas.rectIndicator[0],  GameCanvas.rectIndicator[1] },
			{ GameCanvas.rectLabelA[0],  GameCanvas.rectLabelA[1],  GameCanvas.rectLabelB[0],  GameCanvas.rectLabelB[1],  GameCanvas.rectNone[0],  GameCanvas.rectNone[1],  GameCanvas.rectTitle[0],  GameCanvas.rectTitle[1],  GameCanvas.rectTitle2[0],  GameCanvas.rectTitle2[1] },
			{ GameCanvas.rectTitle3[0],  GameCanvas.rectTitle3[1],  GameCanvas.rectSeatA[0],  GameCanvas.rectSeatA[1],  GameCanvas.rectSeatB[0],  GameCanvas.rectSeatB[1] },
			{ GameCanvas.rectSeatC[0],  GameCanvas.rectSeatC[1],  GameCanvas.rectSeatD[0],  GameCanvas.rectSeatD[1],  GameCanvas.rectSeatE[0],  GameCanvas.rectSeatE[1] },
			{ GameCanvas.rectSeatF[0],  GameCanvas.rectSeatF[1] },
			{ GameCanvas.rectSeatI[0],  GameCanvas.rectSeatI[1] },
			{ GameCanvas.rectSeatJ[0],  GameCanvas.rectSeatJ[1] },
			{ GameCanvas.rectSeatK[0],  GameCanvas.rectSeatK[1] },
			{ GameCanvas.rectSeatL[0],  GameCanvas.rectSeatL[1] },
			{ GameCanvas.rectSeatM[0],  GameCanvas.rectSeatM[1],  GameCanvas.rectSeatN[0],  GameCanvas.rectSeatN[1],  GameCanvas.rectSeatO[0],  GameCanvas.rectSeatO[1],  GameCanvas.rectSeatP[0],  GameCanvas.rectSeatP[1],  GameCanvas.rectSeatQ[0],  GameCanvas.rectSeatQ[1] },
			{ GameCanvas.rectSeatR[0],  GameCanvas.rectSeatR[1],  GameCanvas.rectSeatS[0],  GameCanvas.rectSeatS[1],  GameCanvas.rectSeatT[0],  GameCanvas.rectSeatT[1] },
			{ GameCanvas.rectSeatU[0],  GameCanvas.rectSeatU[1] },
			{ GameCanvas.rectSeatV[0],  GameCanvas.rectSeatV[1] },
			{ GameCanvas.rectSeatY[0],  GameCanvas.rectSeatY[1] },
			{ GameCanvas.rectSeatZ[0],  GameCanvas.rectSeatZ[1] },
			{ GameCanvas.rectSeatAa[0],  GameCanvas.rectSeatAa[1] },
			{ GameCanvas.rectSeatAb[0],  GameCanvas.rectSeatAb[1] },
			{ GameCanvas.rectSeatAc[0],  GameCanvas.rectSeatAc[1],  GameCanvas.rectSeatAd[0],  GameCanvas.rectSeatAd[1],  GameCanvas.rectSeatAe[0],  GameCanvas.rectSeatAe[1],  GameCanvas.rectSeatAf[0],  GameCanvas.rectSeatAf[1],  GameCanvas.rectSeatAg[0],  GameCanvas.rectSeatAg[1] },
			{ GameCanvas.rectSeatAh[0],  GameCanvas.rectSeatAh[1],  GameCanvas.rectSeatAi[0],  GameCanvas.rectSeatAi[1],  GameCanvas.rectSeatAj[0],  GameCanvas.rectSeatAj[1] },
			{ GameCanvas.rectSeatAk[0],  GameCanvas.rectSeatAk[1] },
			{ GameCanvas.rectSeatAl[0],  GameCanvas.rectSeatAl[1],  GameCanvas.rectSeatAm[0],  GameCanvas.rectSeatAm[1],  GameCanvas.rectSeatAn[0],  GameCanvas.rectSeatAn[1] },
			{ GameCanvas.rectSeatAo[0],  GameCanvas.rectSeatAo[1],  GameCanvas.rectSeatAp[0],  GameCanvas.rectSeatAp[1],  GameCanvas.rectSeatAq[0],  GameCanvas.rectSeatAq[1] },
			{ GameCanvas.rectSeatAr[0],  GameCanvas.rectSeatAr[1],  GameCanvas.rectSeatAs[0],  GameCanvas.rectSeatAs[1],  GameCanvas.rectSeatAt[0],  GameCanvas.rectSeatAt[1] },
			{ GameCanvas.rectSeatAu[0],  GameCanvas.rectSeatAu[1],  GameCanvas.rectSeatAv[0],  GameCanvas.rectSeatAv[1],  GameCanvas.rectSeatAw[0],  GameCanvas.rectSeatAw[1] },
			{ GameCanvas.rectSeatAx[0],  GameCanvas.rectSeatAx[1],  GameCanvas.panelOffsetY },
			{ GameCanvas.rectSeatAy[0],  GameCanvas.rectSeatAy[1],  GameCanvas.dealerIndex },
			{ GameCanvas.rectSeatAz[0],  GameCanvas.rectSeatAz[1],  GameCanvas.zeroIndex },
			{ GameCanvas.rectSeatBa[0],  GameCanvas.rectSeatBa[1],  GameCanvas.rectSeatBb[0],  GameCanvas.rectSeatBb[1],  GameCanvas.rectSeatBc[0],  GameCanvas.rectSeatBc[1] },
			{ GameCanvas.rectSeatBd[0],  GameCanvas.rectSeatBd[1],  GameCanvas.rectSeatBe[0],  GameCanvas.rectSeatBe[1],  GameCanvas.rectSeatBf[0],  GameCanvas.rectSeatBf[1],  GameCanvas.rectSeatBg[0],  GameCanvas.rectSeatBg[1],  GameCanvas.rectSeatBh[0],  GameCanvas.rectSeatBh[1] },
			{ GameCanvas.rectSeatBi[0],  GameCanvas.rectSeatBi[1],  GameCanvas.chipCount },
			{ GameCanvas.rectSeatBj[0],  GameCanvas.rectSeatBj[1],  GameCanvas.rectSeatBk[0],  GameCanvas.rectSeatBk[1],  GameCanvas.rectSeatBl[0],  GameCanvas.rectSeatBl[1] },
			{ GameCanvas.rectSeatBm[0],  GameCanvas.rectSeatBm[1],  GameCanvas.rectSeatBn },
			{ GameCanvas.rectSeatBo[0],  GameCanvas.rectSeatBo[1],  GameCanvas.stateIndex },
			{ GameCanvas.rectSeatBp[0],  GameCanvas.rectSeatBp[1],  GameCanvas.rectSeatBq[0],  GameCanvas.rectSeatBq[1],  GameCanvas.rectSeatBr[0],  GameCanvas.rectSeatBr[1] },
			{ GameCanvas.rectSeatBs[0],  GameCanvas.rectSeatBs[1],  GameCanvas.rectSeatBt[0],  GameCanvas.rectSeatBt[1],  GameCanvas.rectSeatBu[0],  GameCanvas.rectSeatBu[1],  GameCanvas.rectSeatBv[0],  GameCanvas.rectSeatBv[1] },
			{ GameCanvas.rectSeatBw[0],  GameCanvas.rectSeatBw[1],  GameCanvas.rectSeatBx[0],  GameCanvas.rectSeatBx[1],  GameCanvas.rectSeatBy[0],  GameCanvas.rectSeatBy[1],  GameCanvas.rectSeatBz[0],  GameCanvas.rectSeatBz[1] },
			{ GameCanvas.rectSeatCa[0],  GameCanvas.rectSeatCa[1],  GameCanvas.rectSeatCb[0],  GameCanvas.rectSeatCb[1],  GameCanvas.rectSeatCc[0],  GameCanvas.rectSeatCc[1],  GameCanvas.rectSeatCd[0],  GameCanvas.rectSeatCd[1],  GameCanvas.rectSeatCe[0],  GameCanvas.rectSeatCe[1] },
			{ GameCanvas.rectSeatCf[0],  GameCanvas.rectSeatCf[1],  GameCanvas.rectSeatCg[0],  GameCanvas.rectSeatCg[1],  GameCanvas.rectSeatCh[0],  GameCanvas.rectSeatCh[1] },
			{ GameCanvas.rectSeatCi[0],  GameCanvas.rectSeatCi[1],  GameCanvas.timeoutMs },
		};
		
		// Two rows of three x,y pairs each. foldMenuFrames below has the same shape.
		allInMenuFrames = new int[][] {
			{ GameCanvas.rectSeatCj[0],  GameCanvas.rectSeatCj[1],  GameCanvas.rectSeatCk[0],  GameCanvas.rectSeatCk[1],  GameCanvas.rectSeatCl[0],  GameCanvas.rectSeatCl[1] },
			{ GameCanvas.rectSeatCm[0],  GameCanvas.rectSeatCm[1],  GameCanvas.rectSeatCn[0],  GameCanvas.rectSeatCn[1],  GameCanvas.rectSeatCo[0],  GameCanvas.rectSeatCo[1] },
		};
		
		foldMenuFrames = new int[][] {
			{ GameCanvas.rectSeatCp[0],  GameCanvas.rectSeatCp[1],  GameCanvas.rectSeatCq[0],  GameCanvas.rectSeatCq[1],  GameCanvas.rectSeatCr[0],  GameCanvas.rectSeatCr[1] },
			{ GameCanvas.rectSeatCs[0],  GameCanvas.rectSeatCs[1],  GameCanvas.rectSeatCt[0],  GameCanvas.rectSeatCt[1],  GameCanvas.rectSeatCu[0],  GameCanvas.rectSeatCu[1] },
		};
		
		// Eight rows, each made of three x,y pairs.
		amountEntryFrames = new int[][] {
			{ GameCanvas.rectSeatCv[0],  GameCanvas.rectSeatCv[1],  GameCanvas.rectSeatDx[0],  GameCanvas.rectSeatDx[1],  GameCanvas.rectSeatCx[0],  GameCanvas.rectSeatCx[1] },
			{ GameCanvas.rectSeatCy[0],  GameCanvas.rectSeatCy[1],  GameCanvas.rectSeatCz[0],  GameCanvas.rectSeatCz[1],  GameCanvas.rectSeatDa[0],  GameCanvas.rectSeatDa[1] },
			{ GameCanvas.rectSeatDb[0],  GameCanvas.rectSeatDb[1],  GameCanvas.rectSeatDc[0],  GameCanvas.rectSeatDc[1],  GameCanvas.rectSeatDd[0],  GameCanvas.rectSeatDd[1] },
			{ GameCanvas.rectSeatDe[0],  GameCanvas.rectSeatDe[1],  GameCanvas.rectSeatDf[0],  GameCanvas.rectSeatDf[1],  GameCanvas.rectSeatDg[0],  GameCanvas.rectSeatDg[1] },
			{ GameCanvas.rectSeatDh[0],  GameCanvas.rectSeatDh[1],  GameCanvas.rectSeatDi[0],  GameCanvas.rectSeatDi[1],  GameCanvas.rectSeatDj[0],  GameCanvas.rectSeatDj[1] },
			{ GameCanvas.rectSeatDk[0],  GameCanvas.rectSeatDk[1],  GameCanvas.rectSeatDl[0],  GameCanvas.rectSeatDl[1],  GameCanvas.rectSeatDm[0],  GameCanvas.rectSeatDm[1] },
			{ GameCanvas.rectSeatDn[0],  GameCanvas.rectSeatDn[1],  GameCanvas.rectSeatDo[0],  GameCanvas.rectSeatDo[1],  GameCanvas.rectSeatDp[0],  GameCanvas.rectSeatDp[1] },
			{ GameCanvas.rectSeatDq[0],  GameCanvas.rectSeatDq[1],  GameCanvas.rectSeatDr[0],  GameCanvas.rectSeatDr[1],  GameCanvas.rectSeatDs[0],  GameCanvas.rectSeatDs[1] },
		};
	}
    
	
	
	
	/**
	 * Loads on every call; nothing here keeps the returned image.
	 */
	public Image getAllInMenuImage() {
		return gameCanvas.loadImage( 8 );
	}
    
    
    
    
    /**
     * Loads on every call; nothing here keeps the returned image.
     */
    public Image getCardsImage() {
		return gameCanvas.loadImage( 10 );
	}
}
