/*
 * Models a playing card as a number (1 to 13, ace low) and a suit (1 to 4), and keeps one shared
 * 52-card deck for dealing. initDeck must run first to build the card objects, shuffleDeck then
 * orders them randomly, and removeTopCard or removeCard take cards out. paint draws a card from
 * regions of the shared cardsImage, placed by one row of styleCoords, or from numberFonts when
 * that style asks for a font.
 */
package com.welronix.holdem;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Card {
	public static final byte SINGULAR = 0x01;
	public static final byte PLURAL = 0x02;
	public static final byte CHARACTER = 0x03;
	
	public static final byte ACE = 0x1;
	public static final byte JACK = 0xB;
	public static final byte QUEEN = 0xC;
	public static final byte KING = 0xD;

	public static final byte HEARTS = 0x01;
	public static final byte DIAMONDS = 0x02;
	public static final byte SPADES = 0x03;
	public static final byte CLUBS = 0x04;

	/**
	 * The dealing deck: it holds the same objects as origAllCardsList, so each card exists once
	 * however often the deck is shuffled.
	 */
	private static Vector allCardsList = new Vector(54);
	private static Card[] origAllCardsList = new Card[52];
	
	/**
	 * Bit flags tested in style[0] of a styleCoords row.
	 */
	public static final byte HAS_TEMPLATE = 0x01;
	public static final byte HAS_4ROW_IMAGE_NUMBER = 0x02;
	public static final byte HAS_2ROW_IMAGE_NUMBER = 0x04;
	public static final byte HAS_1ROW_IMAGE_NUMBER = 0x08;
	public static final byte HAS_FONT_NUMBER = 0x10;
	public static final byte HAS_DETAIL = 0x20;
	public static final byte HAS_HIGHLIGHT = 0x40;
	
	public static Image cardsImage;
	public static short[][] styleCoords;
	public static Font[] numberFonts;

	public final byte number, suit;
	public boolean highlighted;
	
	public Card(int number, int suit) {
		this.number = (byte) number;
		this.suit = (byte) suit;
	}
	
	/**
	 * Reads the style row in sections: 6 entries for the suit image, then either 12 for an image
	 * number or 4 for a font number, then 6 for the highlight if HAS_HIGHLIGHT is set. The index i
	 * must advance past each section, so a flag that does not match the row's layout misreads
	 * every later value.
	 */
	public void paint(Graphics g, int x, int y, int styleIndex) {
		if (styleIndex < 0) styleIndex = 0;
		
		short[] style = styleCoords[styleIndex];
		
		short features = style[0];
		int i = 1;
		
		int s = suit - 1;
		// Suit tiles sit side by side, so the source x is the base plus suit index times tile
		// width.
		Sprite.drawImagePart(g, x + style[i], y + style[i + 1], style[i + 2] + s * style[i + 4], style[i + 3], style[i + 4], style[i + 5], cardsImage);
		i += 6;
		
		int n = number - 1;
		if ((features & Card.HAS_FONT_NUMBER) == 0) {
			// The first 8 entries are an x,y pair per suit, and the source y picks a row: a 4-row
			// strip uses one row per suit, and a 2-row strip uses s/2, so hearts and diamonds
			// share row 0 and spades and clubs row 1.
			Sprite.drawImagePart(g, x + style[i + s * 2], y + style[i + 1 + s * 2], style[i + 8] + n * style[i + 10], style[i + 9] + ((features & Card.HAS_4ROW_IMAGE_NUMBER) != 0 ? s * style[i + 11] : ((features & Card.HAS_2ROW_IMAGE_NUMBER) != 0 ? (s / 2) * style[i + 11] : 0)), style[i + 10], style[i + 11], cardsImage);
			i += 12;
		}
		else {
			g.setFont(numberFonts[styleIndex]);
			// Hearts and diamonds (s below 2) get one colour and spades and clubs get black (0).
			g.setColor(s < 2 ? 14417920 : 0);
			String num = getNumberString(Card.CHARACTER);
			// Two-character numbers (only "10") are drawn one character at a time, spaced by
			// style[i + 3] from the first x.
			if (num.length() > 1) {
				g.drawString(num.substring(0, 1), x + style[i + 2], y + style[i + 1], Graphics.BASELINE | Graphics.HCENTER);
				g.drawString(num.substring(1, 2), x + style[i + 2] + style[i + 3], y + style[i + 1], Graphics.BASELINE | Graphics.HCENTER);
			}
			else g.drawString(num, x + style[i], y + style[i + 1], Graphics.BASELINE | Graphics.HCENTER);
			i += 4;
		}
		
		if ((features & Card.HAS_HIGHLIGHT) != 0) {
			// The highlight section is skipped by the same 6 entries whether or not the card is
			// highlighted, so later offsets stay aligned.
			if (highlighted) Sprite.drawImagePart(g, x + style[i], y + style[i + 1], style[i + 2], style[i + 3], style[i + 4], style[i + 5], cardsImage);
			i += 6;
		}
	}
	
	public boolean equals(Object o) {
		if (o instanceof Card) {
			Card c = (Card) o;
			return c.suit == this.suit && c.number == this.number;
		}
		else return false;
	}
	
	/**
	 * Cards that are equal share number and suit, so they also get equal hashes; for example ten
	 * of clubs gives 10 ^ 4 = 14.
	 */
	public int hashCode() {
		return number ^ suit;
	}
	
	/**
	 * With aceHigh an ace counts as 14, so ace against king gives 1; without it the ace is 1 and
	 * gives -1.
	 */
	public int compare(Card otherCard, boolean aceHigh) {
		int thisNumber = number;
		int otherNumber = otherCard.number;
		if (aceHigh && thisNumber == 1) thisNumber = 14;
		if (aceHigh && otherNumber == 1) otherNumber = 14;
		return (thisNumber > otherNumber ? 1 : (thisNumber < otherNumber ? -1 : 0));
	}
	
	public String getNumberString(byte type) {
		switch (number) {
	        case 1:
	            switch (type) {
	                case Card.SINGULAR:
	                    return "Ace";
	                case Card.PLURAL:
	                    return "Aces";
	                case Card.CHARACTER:
	                    return "A";
	            }
	            break;
	        case 13:
	            switch (type) {
	                case Card.SINGULAR:
	                    return "King";
	                case Card.PLURAL:
	                    return "Kings";
	                case Card.CHARACTER:
	                    return "K";
	            }
	        case 12:
	            switch (type) {
	                case Card.SINGULAR:
	                    return "Queen";
	                case Card.PLURAL:
	                    return "Queens";
	                case Card.CHARACTER:
	                    return "Q";
	            }
	        case 11:
	            switch (type) {
	                case Card.SINGULAR:
	                    return "Jack";
	                case Card.PLURAL:
	                    return "Jacks";
	                case Card.CHARACTER:
	                    return "J";
	            }
    	}
		// Plain numbers come from GameController.replace for the plural form and from the digits
		// alone otherwise.
		switch (type) {
            case Card.PLURAL:
                return GameController.replace("&1s", Integer.toString(number), null);
        }
        return Integer.toString(number);
	}
	
	public static void initDeck() {
        int k = 0;
        // Index k is (suit - 1) * 13 + (number - 1); the queen of spades lands at 2 * 13 + 11 =
        // 37.
        for (int i = 1; i <= 4; i++) {
            for (int j = 1; j <= 13; j++) {
                origAllCardsList[k] = new Card(j, i);
                k++;
            }
        }
    }

    /**
     * Needs initDeck first. Each card is inserted at a random slot among the size + 1 gaps of the
     * cards already placed, which builds a random order in one pass.
     */
    public static void shuffleDeck() {
        allCardsList.removeAllElements();
        for (int i = 0; i < 52; i++) {
            int index = Math.abs(GameController.RANDOM.nextInt()) % (allCardsList.size() + 1);
            allCardsList.insertElementAt(origAllCardsList[i], index);
        }
    }

    /**
     * Returns null once the deck is empty.
     */
    public static Card removeTopCard() {
        Card card = (allCardsList.isEmpty() ? null : (Card) allCardsList.elementAt(0));
        if (card != null) allCardsList.removeElementAt(0);
        return card;
    }
    
    /**
     * Vector.removeElement matches by equals, so any card with the same number and suit works, and
     * only the first match is removed.
     */
    public static void removeCard(Card card) {
    	allCardsList.removeElement(card);
    }
    
    /**
     * Gives strings such as "10H" or "QS"; any suit other than 1 to 3 prints as "C".
     */
    public String toString() {
        return getNumberString(Card.CHARACTER) + (suit == Card.HEARTS ? "H" : (suit == Card.DIAMONDS ? "D" : (suit == Card.SPADES ? "S" : "C")));
    }
}
