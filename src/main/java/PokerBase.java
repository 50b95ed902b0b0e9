/*
 * Holds the settings, roster, images and layout arrays that the poker variants fill in, all as
 * static fields. A variant sets the roster and flags, then calls validateData. validateData
 * derives omahaHoldem, rebuilds Card.layouts from current GameCanvas values and checks that the
 * roster arrays line up. reloadResources clears cached resources and then chains to PokerMidlet's
 * reload.
 */
import javax.microedition.lcdui.Image;

/**
 * Shared game state lives in static fields, so whichever subclass instance initialises last
 * defines it. Subclasses must supply the all-in menu and cards images.
 */
public abstract class PokerBase extends PokerMidlet {
    
	public static boolean soundOn = true;
    
	public static int defaultSpacing = 5;
    
	public static boolean limitGame = false;
    
	/**
	 * texasHoldem and omahaHoldem both start false. They only hold opposite values once
	 * validateData has run.
	 */
	public static boolean texasHoldem = false;
    
	public static boolean omahaHoldem = false;
    
	public static Popup ai = null;
    
    
    
	/**
	 * A byte, so the seat count cannot exceed 127.
	 */
	public static byte seatCount;
    
    
    
	public static String[] faceNames;
    
	/**
	 * The three roster arrays are parallel and indexed by computer player. validateData requires
	 * the names array to match the length of the other two.
	 */
	public static String[] computerPlayerNames;
	public static byte[] computerPlayerIntelligences;
	public static byte[] computerPlayerFaces;
    
    
    
	public static Image tableImage = null;
    
	public static Image cardImage = null;
    
	public static Image chipsImage = null;
    
	public static Image buttonImage = null;
    
	public static Image logoImage = null;
    
	public static Image facesImage = null;
    
    
    
	public static int[][] tableLayout = null;
    
	public static int[][] allInMenuFrames = null;
    
	public static int[][] foldMenuFrames = null;
    
	public static int[][] amountEntryFrames = null;
    
	public static boolean playerSetupDone = false;
    
	public static int defaultAmount = 50;
    
	public static int delayFrames = 3;
    
	public static short nearScrollSpeed = 10;
    
	public static short farScrollSpeed = 20;
    
	public static short fastestScrollSpeed = 30;
    
    
    
	public static short foldedScrollSpeed = 30;
    
	public static short fastestFoldedScrollSpeed = 40;
    
	public static int lastBetDisplayMillis = 5000;
    
	public static int dealingTicks = 0;
    
	public static int cardsPerRow = 3;
    
	public static int tableFonts[] = null;
    
	/**
	 * Starts as an empty array rather than null, so its length is 0 until a variant assigns it.
	 */
	public static short[] shortcutKeys = new short[0];
    
	/**
	 * Hides PokerMidlet's field of the same name inside PokerBase and its subclasses. To reach the
	 * other field, code must write PokerMidlet.instance in full.
	 */
	public static PokerBase instance = null;
    
    
    
    
	/**
	 * Drops the cached chips, button and logo images and the card sheet, and clears any
	 * overlay such as an open Menu, before the midlet reloads.
	 */
	public void reloadResources() {
		chipsImage = null;
		buttonImage = null;
		logoImage = null;
		
		Card.cardSheet = null;
		gameCanvas.clearOverlay();

		super.reloadResources();
	}
	
	abstract public Image getAllInMenuImage();
	
	/**
	 * Unlike the two getters around it, this one is not abstract. It loads id 7 on each call
	 * without storing the result, and it does not set chipsImage.
	 */
	public Image getChipsImage() {
		return gameCanvas.loadImage( 7 );
	}
	
	abstract public Image getCardsImage();
    
	
	
	
	/**
	 * Derives omahaHoldem, rebuilds the card layouts from current GameCanvas values and checks the
	 * roster. Call it only after the roster arrays are set; if any of them is null, the length
	 * checks throw a NullPointerException.
	 */
	public void validateData() {
        	
		// After this line the two flags hold opposite values.
		omahaHoldem = !texasHoldem;
        	
		// Both rows copy values from GameCanvas at call time. Row 0 holds 53 followed by 34 values
		// for the background, suit, rank, picture and overlay parts, 35 entries in all. Row 1
		// holds 36 followed by 24 values with no background or picture part, 25 entries in all.
		Card.layouts = new short[][] {
			{
				53,
				GameCanvas.cardBackground[0],
				GameCanvas.cardBackground[1],
				GameCanvas.cardBackground[2],
				GameCanvas.cardBackground[3],
				GameCanvas.cardSuit[0],
				GameCanvas.cardSuit[1],
				GameCanvas.cardSuit[2],
				GameCanvas.cardSuit[3],
				GameCanvas.cardSuit[4],
				GameCanvas.cardSuit[5],
				GameCanvas.cardRank[0],
				GameCanvas.cardRank[1],
				GameCanvas.cardRank[2],
				GameCanvas.cardRank[3],
				GameCanvas.cardRank[4],
				GameCanvas.cardRank[5],
				GameCanvas.cardRank[6],
				GameCanvas.cardRank[7],
				GameCanvas.cardRank[8],
				GameCanvas.cardRank[9],
				GameCanvas.cardRank[10],
				GameCanvas.cardRank[11],
				GameCanvas.cardPicture[0],
				GameCanvas.cardPicture[1],
				GameCanvas.cardPicture[2],
				GameCanvas.cardPicture[3],
				GameCanvas.cardPicture[4],
				GameCanvas.cardPicture[5],
				GameCanvas.cardOverlay[0],
				GameCanvas.cardOverlay[1],
				GameCanvas.cardOverlay[2],
				GameCanvas.cardOverlay[3],
				GameCanvas.cardOverlay[4],
				GameCanvas.cardOverlay[5],
			},
			{
				36,
				GameCanvas.smallCardSuit[0],
				GameCanvas.smallCardSuit[1],
				GameCanvas.smallCardSuit[2],
				GameCanvas.smallCardSuit[3],
				GameCanvas.smallCardSuit[4],
				GameCanvas.smallCardSuit[5],
				GameCanvas.smallCardRank[0],
				GameCanvas.smallCardRank[1],
				GameCanvas.smallCardRank[2],
				GameCanvas.smallCardRank[3],
				GameCanvas.smallCardRank[4],
				GameCanvas.smallCardRank[5],
				GameCanvas.smallCardRank[6],
				GameCanvas.smallCardRank[7],
				GameCanvas.smallCardRank[8],
				GameCanvas.smallCardRank[9],
				GameCanvas.smallCardRank[10],
				GameCanvas.smallCardRank[11],
				GameCanvas.smallCardOverlay[0],
				GameCanvas.smallCardOverlay[1],
				GameCanvas.smallCardOverlay[2],
				GameCanvas.smallCardOverlay[3],
				GameCanvas.smallCardOverlay[4],
				GameCanvas.smallCardOverlay[5],
			},
		};
        
		// Names are checked against intelligences first, so when both arrays mismatch, only this
		// message is seen.
		if (
			computerPlayerNames.length != computerPlayerIntelligences.length
		) {
			throw new RuntimeException( "computerPlayerNames and computerPlayerIntelligences don't match" );
		}
		if (
            computerPlayerNames.length != computerPlayerFaces.length
		) {
			throw new RuntimeException( "computerPlayerNames and computerPlayerFaces don't match" );
		}
	}
    
    
    
    
}
