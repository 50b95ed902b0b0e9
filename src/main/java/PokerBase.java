import javax.microedition.lcdui.Image;

/**
 * Shared game state lives in static fields, so whichever subclass instance initialises last
 * defines it. Subclasses must supply the all-in menu and cards images.
 */
public abstract class PokerBase extends PokerMidlet {
    
	public static boolean soundOn = true;
    
	public static int defaultSpacing = 5;
    
	public static boolean autoShowAction = false;
    
	public static boolean texasHoldem = false;
    
	public static boolean omahaHoldem = false;
    
	public static Popup ai = null;
    
    
    
	/**
	 * A byte, so seat counts above 127 cannot be stored.
	 */
	public static byte seatCount;
    
    
    
	public static String[] faceNames;
    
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
    
	public static short[] shortcutKeys = new short[0];
    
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
        	
		omahaHoldem = !texasHoldem;
        	
		// Each row is a fixed leading value followed by values copied from GameCanvas: 34 of them
		// in the first row and 24 in the second.
		Card.layouts = new short[][] {
			{
				53,
				GameCanvas.rectCardA[0],
				GameCanvas.rectCardA[1],
				GameCanvas.rectCardA[2],
				GameCanvas.rectCardA[3],
				GameCanvas.rectTableA[0],
				GameCanvas.rectTableA[1],
				GameCanvas.rectTableA[2],
				GameCanvas.rectTableA[3],
				GameCanvas.rectTableA[4],
				GameCanvas.rectTableA[5],
				GameCanvas.rectBarA[0],
				GameCanvas.rectBarA[1],
				GameCanvas.rectBarA[2],
				GameCanvas.rectBarA[3],
				GameCanvas.rectBarA[4],
				GameCanvas.rectBarA[5],
				GameCanvas.rectBarA[6],
				GameCanvas.rectBarA[7],
				GameCanvas.rectBarA[8],
				GameCanvas.rectBarA[9],
				GameCanvas.rectBarA[10],
				GameCanvas.rectBarA[11],
				GameCanvas.rectSlotA[0],
				GameCanvas.rectSlotA[1],
				GameCanvas.rectSlotA[2],
				GameCanvas.rectSlotA[3],
				GameCanvas.rectSlotA[4],
				GameCanvas.rectSlotA[5],
				GameCanvas.rectSlotB[0],
				GameCanvas.rectSlotB[1],
				GameCanvas.rectSlotB[2],
				GameCanvas.rectSlotB[3],
				GameCanvas.rectSlotB[4],
				GameCanvas.rectSlotB[5],
			},
			{
				36,
				GameCanvas.rectSlotC[0],
				GameCanvas.rectSlotC[1],
				GameCanvas.rectSlotC[2],
				GameCanvas.rectSlotC[3],
				GameCanvas.rectSlotC[4],
				GameCanvas.rectSlotC[5],
				GameCanvas.rectSlotD[0],
				GameCanvas.rectSlotD[1],
				GameCanvas.rectSlotD[2],
				GameCanvas.rectSlotD[3],
				GameCanvas.rectSlotD[4],
				GameCanvas.rectSlotD[5],
				GameCanvas.rectSlotD[6],
				GameCanvas.rectSlotD[7],
				GameCanvas.rectSlotD[8],
				GameCanvas.rectSlotD[9],
				GameCanvas.rectSlotD[10],
				GameCanvas.rectSlotD[11],
				GameCanvas.rectSlotE[0],
				GameCanvas.rectSlotE[1],
				GameCanvas.rectSlotE[2],
				GameCanvas.rectSlotE[3],
				GameCanvas.rectSlotE[4],
				GameCanvas.rectSlotE[5],
			},
		};
        
		// A length mismatch fails at once with a RuntimeException naming the two arrays.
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
