/*
 * A playing card with rank 1 to 13 and suit 1 to 4, plus static state for a 52-card deck and
 * sprite drawing from one card sheet. initDeck must run before shuffle, because shuffle copies
 * cards out of allCards, and deal then takes cards from the front of the shuffled deck until it is
 * empty. draw needs layouts to be set; it walks one layout row as a flag word followed by blocks
 * of shorts, and sends each piece to drawClippedImage. cardSheet is fetched lazily on the first
 * draw.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Card {
    /**
     * Holds the cards not yet dealt, and the front element is dealt next; shuffle fills it with
     * exactly 52 cards.
     */
    private static Vector deck = new Vector(54);
    /**
     * Filled by initDeck in suit-major order, so index = (suit-1)*13 + (rank-1), e.g. rank 12 of
     * suit 3 sits at 26+11 = 37.
     */
    private static Card[] allCards = new Card[52];
    public static Image cardSheet;
    /**
     * Each row starts with a flag word, followed by variable-length blocks that draw reads in a
     * fixed order, so blocks for unset flags must be absent.
     */
    public static short[][] layouts;
    public final byte rank;
    public final byte suit;
    public boolean highlighted;

    /**
     * Values are not range-checked; draw, rankName and toString assume rank 1 to 13 and suit 1 to
     * 4.
     */
    public Card(final int rank, final int suit) {
        this.rank = (byte) rank;
        this.suit = (byte) suit;
    }
    
    public void draw(final Graphics g, final int x, final int y, int layoutNum) {
        if (cardSheet == null) {
            cardSheet = PokerBase.instance.getCardsImage();
        }
        
        final short[] layout = layouts[layoutNum];
        final short layoutFlags = layout[0];
        
        int offset = 1;

        // Flag 1 adds a 4-short background block of srcX, srcY, width and height, drawn at the
        // card origin.
        if ((layoutFlags & 1) != 0) {
            // Draw the card background
            drawClippedImage(g, x, y,
                            layout[offset], layout[offset + 1], 
                            layout[offset + 2], layout[offset + 3], 
                            cardSheet);
            offset += 4;
        }

        // Draw the suit symbol
        int actualSuit = suit - 1;
        // The suit block is dx, dy, srcX, srcY, width, height, with suits laid side by side, so
        // suit 3 reads from srcX + 2*width.
        drawClippedImage(g, 
                        x + layout[offset], 
                        y + layout[offset + 1],
                        layout[offset + 2] + actualSuit * layout[offset + 4], 
                        layout[offset + 3], 
                        layout[offset + 4], 
                        layout[offset + 5], 
                        cardSheet);
        offset += 6;

        // Draw the rank symbol, positioned per suit
        int actualRank = rank - 1;
        // The rank block has eight dx/dy pairs, one per suit, then srcX, srcY, width, height;
        // ranks run across the sheet. Flag 2 picks one row per suit, flag 4 one row per pair of
        // suits, otherwise row 0; e.g. rank 5 of suit 4 under flag 4 reads srcX+4*width,
        // srcY+1*height.
        drawClippedImage(g, 
                        x + layout[offset + 2 * actualSuit], 
                        y + layout[offset + 1 + 2 * actualSuit],
                        layout[offset + 8] + actualRank * layout[offset + 10], 
                        layout[offset + 9] + ((layoutFlags & 2) != 0 ? actualSuit * layout[offset + 11] :
                                    (layoutFlags & 4) != 0 ? (actualSuit / 2) * layout[offset + 11] : 0),
                        layout[offset + 10], 
                        layout[offset + 11], 
                        cardSheet);
        offset += 12;

        // Flag 16 adds a picture grid with rank as column and suit as row.
        if ((layoutFlags & 16) != 0) {
            // Draw the large picture for the card
            drawClippedImage(g, 
                            x + layout[offset], 
                            y + layout[offset + 1],
                            layout[offset + 2] + actualRank * layout[offset + 4], 
                            layout[offset + 3] + actualSuit * layout[offset + 5], 
                            layout[offset + 4], 
                            layout[offset + 5], 
                            cardSheet);
            offset += 6;
        }

        // The offset moves past the overlay block even when the card is not highlighted.
        if ((layoutFlags & 32) != 0) {
            // Optional overlay, drawn only when the flag is set
            if (highlighted) {
                drawClippedImage(g, 
                                x + layout[offset], 
                                y + layout[offset + 1],
                                layout[offset + 2], 
                                layout[offset + 3], 
                                layout[offset + 4], 
                                layout[offset + 5], 
                                cardSheet);
            }
            offset += 6;
        }
    }

    public boolean equals(final Object other) {
        if (other instanceof Card) {
            final Card c = (Card) other;
            // Equality uses only rank and suit, so deck lookups match any card of the same value.
            return c.suit == suit && c.rank == rank;
        }
        return false;
    }

    public int hashCode() {
        // Equal cards get equal hashes, but distinct cards can collide, e.g. rank 2 suit 1 and
        // rank 1 suit 2 both give 3.
        return rank ^ suit;
    }

    public int compareRank(final Card other, final boolean highAce) {
        byte thisRank = rank;
        byte otherRank = other.rank;
        // With highAce an ace counts as 14, so ace against king gives 1; without it, the ace is
        // lowest and gives -1.
        if (highAce && thisRank == 1) {
            thisRank = 14;
        }
        if (highAce && otherRank == 1) {
            otherRank = 14;
        }
        return (thisRank > otherRank) ? 1 : (thisRank < otherRank) ? -1 : 0;
    }

    // Unmatched formats fall through to the numeric form
    public String rankName(final byte format) {
        switch (rank) {
        case 1:
            switch (format) {
            case 1:
                return "Ace";
            case 2:
                return "Aces";
            case 3:
                return "A";
            }
        case 11:
            switch (format) {
            case 1:
                return "Jack";
            case 2:
                return "Jacks";
            case 3:
                return "J";
            }
        case 12:
            switch (format) {
            case 1:
                return "Queen";
            case 2:
                return "Queens";
            case 3:
                return "Q";
            }
        case 13:
            switch (format) {
            case 1:
                return "King";
            case 2:
                return "Kings";
            case 3:
                return "K";
            }
        default:
            // Format 2 passes the number through PokerTable.formatMessage with the "&1s" pattern;
            // any other format gives the bare digits, e.g. "7".
            switch (format) {
            case 2:
                return PokerTable.formatMessage("&1s", Integer.toString(rank), null);
            default:
                return Integer.toString(rank);
            }
        }
    }

    /**
     * Must run before shuffle, or shuffle inserts null entries.
     */
    public static void initDeck() {
        int cardNum = 0;
        for (int suitIndex = 1; suitIndex <= 4; ++suitIndex) {
            for (int rankIndex = 1; rankIndex <= 13; ++rankIndex) {
                allCards[cardNum] = new Card(rankIndex, suitIndex);
                ++cardNum;
            }
        }
    }

    /**
     * Rebuilds the deck from all 52 cards, so dealt or removed cards come back; card i goes into
     * one of i+1 random slots.
     */
    public static void shuffle() {
        deck.removeAllElements();
        for (int i = 0; i < 52; ++i) {
            final int index = Math.abs(PokerTable.random.nextInt()) % (deck.size() + 1);
            deck.insertElementAt(allCards[i], index);
        }
    }

    public static Card deal() {
        // Returns null once the deck is empty.
        final Card card = (deck.isEmpty() ? null : ((Card) deck.elementAt(0)));
        if (card != null) {
            deck.removeElementAt(0);
        }
        return card;
    }

    public static void removeFromDeck(final Card toRemove) {
        // Removes only the first equal card and does nothing if it is absent.
        deck.removeElement(toRemove);
    }
    
    public String toString() {
        // Suits 1, 2 and 3 map to H, D and S, and anything else maps to C, e.g. rank 12 suit 2
        // gives "QD".
        return rankName((byte)3) + ((suit == 1) ? "H" : (suit == 2) ? "D" : (suit == 3) ? "S" : "C");
    }
    
    /**
     * Copies a width by height rectangle at srcX, srcY of img to x, y by clipping to the target
     * and drawing the whole image shifted.
     */
    public static void drawClippedImage(Graphics g, int x, int y, int srcX, int srcY, 
                                        int width, int height, Image img) {
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();
        
        // Clip against the origin and the current clip
        if (x < 0) {
            // e.g. x=-3, width 10, srcX 20 becomes x 0, width 7, srcX 23, keeping the visible part
            // aligned.
            width += x;
            srcX -= x;
            x = 0;
        }
        if (y < 0) {
            height += y;
            srcY -= y;
            y = 0;
        }
        // Trims the right and bottom edges to the current clip's far edges.
        if (x + width > oldClipX + oldClipWidth) {
            width -= (x + width - oldClipX - oldClipWidth);
        }
        if (y + height > oldClipY + oldClipHeight) {
            height -= (y + height - oldClipY - oldClipHeight);
        }

        // The clip is changed and restored only when something is visible, so an off-screen piece
        // leaves the Graphics untouched.
        if (width > 0 && height > 0) {
            g.clipRect(x, y, width, height);
            // The image is offset so that the source point lands on x, y, and the clip keeps only
            // the wanted piece.
            g.drawImage(img, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
            g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
        }
    }
}
