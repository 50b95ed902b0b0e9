/*
 * Shows a bordered popup list of numbered items and turns key presses into a selection. Callers
 * add items, set a Runnable, then call show. show sizes the box, shifts it by the anchor, clamps
 * it to the screen and installs the menu as the canvas overlay. On a confirm key the overlay is
 * cleared and the callback runs, and the callback can read the choice from getSelectedIndex.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Menu {
	public byte fontId;
	public byte selectedFontId;
	
	public int selectionColor = 0xFF;
	public int padding = 5;
	public int marginX = 5;
	public int backgroundColor = 0xFFFFFF;
	public int borderColor = 0xFF;
	public int borderWidth = 2;
	
	private Vector items = new Vector();
	
	private int posX;
	private int posY;
	
	private int width;
	private int height;
	
	private Runnable callback;
	
	private int selectedIndex = 0;
	
	
	
	
	
	public Menu() {
		PokerMidlet.gameCanvas.styleObject( this );
	}
	
	
	
	
	
	public int addItem( String text ) {
		// Stores the 1-based number shown on screen but returns the 0-based index. For example,
		// the first item is stored as "1 text" and the call returns 0.
		int index = items.size() + 1;
		items.addElement( index + " " + text );
		
		return index - 1;
	}
	
	
	
	
	
	/**
	 * Width is the widest item plus margin and border on both sides. Height adds one line and one
	 * padding per item. With padding 5, marginX 5, borderWidth 2 and a font 12 high, three items
	 * give a height of 9 + 3*17 = 60, and the width is never below 14.
	 */
	private void computeSize() {
		TextFont font = PokerMidlet.gameCanvas.getFont( fontId );
		
		width = (marginX + borderWidth) * 2;
		height = padding + borderWidth*2;
		int lineHeight = font.getHeight();
		
		for( int i = 0; i < items.size(); ++i ) {
			width = Math.max( font.stringWidth( (String) items.elementAt( i ) ) + 2*(marginX + borderWidth), width );
			height += lineHeight + padding;
		}
	}
	
	
	
	
	
	public void show( int x, int y, int anchor ) {
		if (callback == null) {
			throw new NullPointerException( "Menu callback must be set before shown" );
		}
		
		computeSize();
		
		// Moves the given point from the anchor to the top-left corner. For example, with HCENTER,
		// x 120 and width 80, x becomes 80.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= width / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		}
		
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= height / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= height;
		}
		
		// Clamps the box to the screen by checking the left or top edge first, then pulling the
		// right or bottom edge back inside.
		if (x < 0) {
			x = 0;
		} else if (x + width > GameCanvas.screenWidth) {
			x = GameCanvas.screenWidth - width;
		}
		
		if (y < 0) {
			y = 0;
		} else if (y + height > GameCanvas.screenHeight) {
			y = GameCanvas.screenHeight - height;
		}
		
		posX = x;
		posY = y;
		// Every show starts with the first item selected.
		selectedIndex = 0;

		PokerMidlet.gameCanvas.setOverlay( this );
	}
	
	
	
	
	
	public void setCallback( Runnable callback ) {
		this.callback = callback;
	}
	
	
	
	
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	
	
	
	
	/**
	 * Returns true when the key was used. Number keys, FIRE and -6 confirm. -7 and -8 cancel
	 * without running the callback. UP and DOWN move the selection by one and stop at the ends
	 * without wrapping.
	 */
	public boolean handleKey( int type, int keyCode, int key ) {
		// only key presses are handled
		if (type == 1) {
			switch (keyCode) {
				case -101:
					// a number key picks its item directly
					if (key <= items.size() && key > 0) {
						// Keys 1 to items.size() select and confirm at once; for example, key 3
						// selects index 2. Key 0 and larger keys are not consumed.
						selectedIndex = key - 1;
						break;
					}
					return false;
				case -8:
				case -7:
					// The callback is not run on cancel, so -1 is only seen by code that reads
					// getSelectedIndex afterwards.
					selectedIndex = -1;
					PokerMidlet.gameCanvas.clearOverlay();
					return true;
				case -6:
				case Canvas.FIRE:
					break;
				case Canvas.UP:
					if (selectedIndex > 0) {
						--selectedIndex;
						return true;
					}
					return false;
				case Canvas.DOWN:
					if (selectedIndex < items.size() - 1) {
						++selectedIndex;
						return true;
					}
					return false;
				default:
					return false;
			}
		} else {
			return false;
		}
		
		// The overlay is cleared before callback.run, so the callback runs with this menu already
		// removed.
		PokerMidlet.gameCanvas.clearOverlay();
		callback.run();
		return true;
	}
	
	
	
	public void paint( Graphics g ) {
		GameCanvas canvas = PokerMidlet.gameCanvas;
		
		g.setColor( backgroundColor );
		g.fillRect( posX, posY, width, height );
		
		g.setColor( borderColor );
		// Draws borderWidth nested outlines, each one step further in. With borderWidth 2, the
		// rectangles sit at offsets 0 and 1.
		for( int i = 0; i < borderWidth; ++i ) {
			g.drawRect( posX + i, posY + i, width - i*2 - 1, height - i*2 - 1 );
		}
		
		int lineSpacing = canvas.getFontLineHeight( fontId ) + padding;
		int yy = posY + padding;
		
		for( int i = 0; i < items.size(); ++i ) {
			String item = (String) items.elementAt( i );
			
			byte font = fontId;
			if (i == selectedIndex) {
				font = selectedFontId;
				
				g.setColor( selectionColor );
				// The highlight bar starts one step inside the border and half a padding above the
				// text, and it is one line spacing tall.
				g.fillRect( posX + borderWidth + 1, yy - padding / 2, width - (borderWidth + 1)*2, lineSpacing );
			}
			
			canvas.drawFontText( g, item, posX + marginX, yy, Graphics.LEFT | Graphics.TOP, font );
			
			yy += lineSpacing;
		}
	}
}
