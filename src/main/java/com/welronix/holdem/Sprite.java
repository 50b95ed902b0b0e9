/*
 * Implements every drawable element of the poker table as one Sprite class, with a type byte
 * selecting how paint() draws it and how update() reacts to ticks and input. Menus follow a fixed
 * cycle: createMenu builds them hidden, show() opens them, update() moves the selection and calls
 * choose(), and hide() closes them. A PLAYER_CONTROLLER owns the static row of PLAYER_DISPLAY
 * sprites, together with the left and right edge X values and the scroll indices.
 * recomputePlayers, scroll, makePlayerVisible and removePlayer change those indices, and update()
 * then slides the displays toward their targets. createPlayerController must run before any of
 * these, because they all read playerDisplays.
 */
package com.welronix.holdem;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
    /**
     * These are item ids passed to choose(). In an AMOUNT menu OK commits the amount and CLEAR
     * resets it to zero, while any other id is added to the amount as an increment.
     */
    public static final byte OK = -1, CLEAR = -2; // for choose()

    // Various types of sprites
    public static final byte GENERAL = 0;
    public static final byte HAND_DISPLAY = 1;
    public static final byte MONEY_TEXT = 2;
    public static final byte STRING_MESSAGE = 3;
    public static final byte PLAYER_NAME = 4;
    public static final byte DEALER_MARKER = 5;
    public static final byte PLAYER_DISPLAY = 6;
    public static final byte PLAYER_CONTROLLER = 7;
    public static final byte PLAYER_FACE = 8;
    public static final byte PLAYER_HIGHLIGHT = 9;
    public static final byte PLAYER_MONEY_OR_LAST_BET = 10;
    public static final byte MENU = 11;
    public static final byte CHIPPILE = 12;

    // coords[0] and coords[1] are the sprite's location; the remaining elements depend on the type
    public byte type, layer;
    /**
     * For MENU sprites, [2] > 0 lets key -6 fire, [3] and [4] are the move and fire repeat delays
     * in ticks, and from [5] on the layout depends on the features bits (see paint). For
     * HAND_DISPLAY sprites, [2..3] are the card spacing, [4] == 1 allows face-up cards, [5] is
     * passed to Card.paint and [6..9] give the card-back region of the image.
     */
    public short[] coords;
    public void setLocation(int x, int y) {
        coords[0] = (short) x;
        coords[1] = (short) y;
    }

    /**
     * Each spacing is narrowed through byte, so only -128..127 survives: 200, for example, becomes
     * -56.
     */
    public void setHandCoords(int x, int y, int xSpacing, int ySpacing) {
        coords[0] = (short) x;
        coords[1] = (short) y;
        coords[2] = (short) (byte) xSpacing;
        coords[3] = (short) (byte) ySpacing;
    }

    /**
     * update() counts displayDelayTicksLeft down before anything else. Resetting messageDisplayed
     * makes update() keep the message until paint() has drawn it at least once.
     */
    public void setMessage(String message, int displayDelayTicks) {
        this.message = message;
        this.displayDelayTicksLeft = displayDelayTicks;
        messageDisplayed = false;
    }

    /**
     * Only the static left and right X, the spacing and each display's Y change here; display X
     * values stay where they are.
     */
    public void setPlayerCoords(int leftPlayerX, int playerY, int playerSpacing) {
        Sprite.leftPlayerX = (short) leftPlayerX;
        Sprite.playerSpacing = (short) playerSpacing;
        // With n displays the outermost two are off-screen buffers, so n-2 visible slots span n-3
        // gaps. For example, 9 displays at left 10 with spacing 20 give a rightPlayerX of 10 +
        // 6*20 = 130.
        Sprite.rightPlayerX = (short) (leftPlayerX + ((playerDisplays.size() - 3) * playerSpacing));
        for (int i = 0; i < Sprite.playerDisplays.size(); i++) {
            Sprite s = (Sprite) Sprite.playerDisplays.elementAt(i);
            s.coords[1] = (short) playerY;
        }
    }

    /**
     * These bits are ORed into features. show() and the tap-outside test in update() compare
     * features == DYNAMIC_BOX_ITEMS exactly, so those branches only run when no other bit is set.
     */
    public static final byte IMAGE_BACKGROUND = 1;//features for MENU
    public static final byte BOX_BACKGROUND = 2;
    public static final byte TITLE = 4;
    public static final byte STATIC_IMAGE_ITEMS = 8; // items drawn as parts of the menu image
    public static final byte STATIC_BOX_ITEMS = 16;
    public static final byte DYNAMIC_BOX_ITEMS = 32;
    public static final byte AMOUNT = 64;

    public int features;
    public boolean visible = true;
    public int[] colors;

    public Image image;
    public Font font;
    public int anchor = Graphics.BASELINE | Graphics.HCENTER;
    public Player player;
    public Pot pot;
    public String prefix = "";

    public String message = "";
    public boolean messageDisplayed;
    public int displayDelayTicksLeft;

    /**
     * Rows are chosen by a display's scrollInfo. Each row's sprites are painted at offsets
     * relative to the display's position, with the display's player.
     */
    public Sprite[][] playerSprites;//[scroll info][sprite index]
    /**
     * The value -1 means the scroll info has not been computed yet. paint() and lookForPlayerFace
     * fill it in lazily from GameController.
     */
    public byte scrollInfo = -1;

    public Font titleFont, highlightFont;
    String[] titleStrings;
    public short[][] itemCoords;
    private short[] rowWidths;
    private long[] itemIds;
    private String[] itemText;
    public boolean goesAway;//whether the menu hides when the user taps outside of it
    
    private long minAmount, maxAmount;
    public long theAmount;
    private boolean isRaise;
    public boolean hasUpDown = true;
    public boolean upDownReversed;

    /**
     * A byte, so menus can address at most 127 items.
     */
    private byte selectedItem;
    /**
     * A pointer tap that only highlights sets itemClicked. paint() turns that into itemDisplayed,
     * and the next update() calls choose(), so the highlight is drawn for one frame before the
     * action runs.
     */
    private boolean itemClicked, itemDisplayed;
    /**
     * Remembers the column left in a wider keypad row, so that moving back out of a single-item
     * row returns to the same column.
     */
    private byte lastX;
    private short itemWidth;

    /**
     * These countdowns throttle repeated moves and fires. They are reloaded from coords[3] and
     * coords[4] and decremented once per update().
     */
    public byte moveTicksLeft, fireTicksLeft;

    //player controller stuff
    public static Sprite scrollLeftArrow, scrollRightArrow, scrollLeftArrow_highlight, scrollRightArrow_highlight;
    private static int scrollingDirection; // 0 if no scrolling, -1 if scrolling left, 1 if scrolling right
    public static boolean isAnimating, dontAllowScrolling;
    /**
     * Maps the row to the game: the display at index leftPlayerIndexInDisplays shows
     * players.elementAt(leftPlayerIndexInGame) at leftPlayerX. Both values always change together
     * when scrolling, and game index 0 is never assigned to a display.
     */
    private static int leftPlayerIndexInGame, leftPlayerIndexInDisplays;
    public static short leftPlayerX, rightPlayerX, playerSpacing;
    /**
     * Pixels a display moves per update() tick while animating. It is reset to 0 when the
     * animation ends.
     */
    private static short scrollingAnimationIncrement;
    
    public static Sprite[] humanSprites;
    public static Vector playerDisplays; // vector of PLAYER_DISPLAY's
    public static short[][] faceRects; // face areas of the player displays, indexed by scroll info

    // Fonts
    public static boolean fontsInitialized;
    public static Font largeFont, smallFont, smallSmallFont;

    /**
     * Constructs a generic sprite
     */
    public Sprite(int type, int layer, short[] coords, Image image, Font font) {
        this.type = (byte) type;
        this.layer = (byte) layer;
        this.coords = coords;
        this.image = image;
        this.font = font;

        // The first Sprite ever constructed loads the three shared fonts. STRING_MESSAGE sprites
        // without their own font choose among them at paint time.
        if (!fontsInitialized) {
            fontsInitialized = true;
            largeFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
            smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
            smallSmallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        }
    }

    public static Sprite createMenu(int layer, int features, short[] coords, Image image, Font font, 
    		Font titleFont, int[] colors, String[] titleStrings, short[][] itemCoords, 
    		short[] rowWidths, long[] itemIds, String[] itemText) {
        // Menus start hidden and become visible only through show(). goesAway defaults to true, so
        // a tap outside closes the menu.
        Sprite result = new Sprite(MENU, layer, coords, image, font);
        result.visible = false;
        result.features = features;
        result.titleFont = titleFont;
        result.colors = colors;
        result.titleStrings = titleStrings;
        result.itemCoords = itemCoords;
        result.rowWidths = rowWidths;
        result.itemIds = itemIds;
        result.itemText = itemText;
        result.goesAway = true;
        return result;
    }

    public static Sprite createPlayerController(Sprite[][] playerSprites, int numberOfDisplays, int leftPlayerX, int playerY, int playerSpacing, HoldemCanvas canvas) {
        // The controller's own coords are unused for layout. All positions come from the static
        // fields set here.
        Sprite result = new Sprite(PLAYER_CONTROLLER, 0, new short[] { 0, 0 }, null, null);
        Sprite.leftPlayerX = (short) leftPlayerX;
        Sprite.playerSpacing = (short) playerSpacing;
        Sprite.rightPlayerX = (short) (leftPlayerX + ((numberOfDisplays - 3) * playerSpacing)); // X of the rightmost on-screen PLAYER_DISPLAY
        playerDisplays = new Vector(numberOfDisplays);

        for (int i = 0; i < numberOfDisplays; i++) {
            // Every display starts at x = 0 with no player. recomputePlayers must run afterwards
            // to assign players and target X positions. Because the fields are static, creating a
            // second controller replaces the first one's row.
            Sprite s = new Sprite(PLAYER_DISPLAY, 0, new short[] { 0, (short) playerY }, null, null);
            s.playerSprites = playerSprites;
            playerDisplays.addElement(s);
            canvas.addSprite(s);
        }
        return result;
    }

    /**
     * Copies this sprite to a new location
     */
    public Sprite clone(int x, int y) {
        // The coords array is copied so that moving the clone leaves the original in place. The
        // colors array, image and font are shared by reference, and fields such as player,
        // features and message keep their defaults.
        short[] newCoords = new short[coords.length];
        System.arraycopy(coords, 0, newCoords, 0, coords.length);
        newCoords[0] = (short) x;
        newCoords[1] = (short) y;
        Sprite result = new Sprite(this.type, this.layer, newCoords, this.image, this.font);
        result.colors = this.colors;
        result.visible = this.visible;
        result.anchor = this.anchor;
        return result;
    }

    public void choose(long itemId) {
        if ((features & Sprite.AMOUNT) != 0) {
            // In an AMOUNT menu, OK below minAmount does not close the menu; it raises the amount
            // to the minimum instead. Any other id is an increment capped at maxAmount: 50 plus an
            // item of 100 with a maximum of 120 gives 120.
            if (itemId == Sprite.OK) {
                if (theAmount >= minAmount) {
                    hide();
                    Holdem.gameCanvas.amountEntered(theAmount, isRaise);
                } else
                    theAmount = minAmount;
            } else if (itemId == Sprite.CLEAR)
                theAmount = 0;
            else
                theAmount = Math.min(maxAmount, theAmount + itemId);
        } else {
            // Other menus let the canvas handle the item, and they close only when menuChoice
            // returns true.
            boolean hideThis = Holdem.gameCanvas.menuChoice(this, itemId);
            if (hideThis)
                hide();
        }
    }

    public void show(long[] itemIds, String[] itemText, int selectedItem) {
        // A null argument keeps the arrays from the previous show() or from createMenu.
        if (itemIds != null)
            this.itemIds = itemIds;
        if (itemText != null)
            this.itemText = itemText;
        if (features == DYNAMIC_BOX_ITEMS) {
            int maxWidth = 0;
            for (int i = 0; this.itemText != null && font != null && i < this.itemText.length; i++) {
                maxWidth = Math.max(maxWidth, font.stringWidth(this.itemText[i]));
            }
            // The box width is the text offset coords[9], plus the widest item text, plus
            // coords[5]. For example, 4 + 60 + 4 gives boxes 68 pixels wide.
            itemWidth = (short) (coords[9] + maxWidth + coords[5]);
        }

        this.selectedItem = (byte) selectedItem;
        visible = true;
        fireTicksLeft = 0;
        moveTicksLeft = 0;
        itemDisplayed = false;
        itemClicked = false;
    }

    public void show(long minAmount, long maxAmount, boolean isRaise) {
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.isRaise = isRaise;
        theAmount = 0;
        visible = true;
        fireTicksLeft = 0;
        moveTicksLeft = 0;
        // The keypad opens with item 1 selected and an amount of 0.
        this.selectedItem = 1;
        itemDisplayed = false;
        itemClicked = false;
        lastX = 0;
    }

    public void hide() {
        visible = false;
        fireTicksLeft = 0;
        moveTicksLeft = 0;
        itemDisplayed = false;
        itemClicked = false;
    }

    public Player lookForPlayerFace(int x, int y) {
        for (int i = 0; i < playerDisplays.size(); i++) {
            Sprite playerDisplay = (Sprite) playerDisplays.elementAt(i);
            // Empty or respawning displays are skipped. The first display whose face rectangle,
            // offset by the display's position, contains the point wins; null means no face was
            // hit.
            if (playerDisplay.player != null && !playerDisplay.player.respawning) {
                if (playerDisplay.scrollInfo == -1)
                    playerDisplay.scrollInfo = GameController.instance.getPlayerScrollInfo(playerDisplay.player);
                short[] rect = faceRects[playerDisplay.scrollInfo];
                if (GameController.isWithinRect(x, y, playerDisplay.coords[0] + rect[0], playerDisplay.coords[1] + rect[1], rect[2], rect[3]))
                    return playerDisplay.player;
            }
        }
        return null;
    }

    /**
     * Displays a message if necessary.
     * Lets the user choose a menu item if necessary.
     * Scrolls players if necessary.
     * @return true if the event was handled or the display changed
     */
    public boolean update(int keyEvent, int x, int y, int shortcutId) {
    	// A positive delay holds the message for that many ticks. After that, the message stays
    	// while it is undrawn or while the delay is negative. It is cleared only once it has been
    	// painted and the delay is exactly 0, and the method then falls through to return false.
    	if (type == Sprite.STRING_MESSAGE) {
    		if (displayDelayTicksLeft > 0) {
    			// If a delay is set then wait for it
    			displayDelayTicksLeft--;
    			return true;
    		} else {
    			if (message != null && !message.equals("")
                    && (!messageDisplayed || displayDelayTicksLeft < 0)) {
    				// Keep the message until it has been displayed
    				return true;
    			} else {
    				message = "";
    			}
    		}
    	} else if (type == Sprite.MENU) {
    		// The tapped highlight has not been painted yet, so the choice is postponed until
    		// paint() sets itemDisplayed.
    		if (itemClicked && !itemDisplayed)
    			return false;
    		if (itemDisplayed) {
    			// The highlight has been displayed, so let the game do its thing
    			itemDisplayed = false;
    			itemClicked = false;
    			choose(itemIds[selectedItem]);
    			return true;
    		} else if ((features & Sprite.AMOUNT) != 0 && keyEvent == -101) {
    			// Handle keypad input
    			theAmount = Math.min(maxAmount, theAmount * 10 + shortcutId);
    			return true;
    		}
    		// A fire is ignored until fireTicksLeft reaches 0. After each fire the countdown is
    		// reloaded from coords[4], so holding the key repeats the choice at that rate.
    		if (fireTicksLeft > 0) {
    			fireTicksLeft--;
    		} else if (selectedItem >= 0 && (keyEvent == 8 || coords[2] > 0 &&
    			keyEvent == -6)) {
    			choose(itemIds[selectedItem]);
    			fireTicksLeft = (byte) coords[4];
    			return true;
            }
            // Event -100 is a pointer tap at (x, y). It cancels key repeat, may close the menu if
            // the tap falls outside it, and otherwise hit-tests the items.
            if (keyEvent == -100) {
                // pointer click
    			fireTicksLeft = 0;
    			moveTicksLeft = 0;
    			if (goesAway) {
    				boolean hide = false;
    				if ((features & Sprite.IMAGE_BACKGROUND) != 0) {
    					hide = !GameController.isWithinRect(x, y, coords[0], coords[1], coords[7], coords[8]);
    				} else if (features == Sprite.DYNAMIC_BOX_ITEMS) {
    					// Dynamic boxes sit at negative multiples of the step from coords[0..1],
    					// so the menu's bounding box starts n steps back. For example, 3 items
    					// with a Y step of 20 anchored at y 200 and 18 pixels tall span y 140 to
    					// 198.
    					hide = !GameController.isWithinRect(x, y, coords[0] - coords[7] * itemIds.length, coords[1] - coords[8] * itemIds.length,
                            coords[7] * (itemIds.length - 1) + itemWidth, (itemIds.length - 1) * coords[8] + coords[6]);
    				}
    				if (hide) {
    					hide();
    					return true;
    				}
    			}
    			// With itemCoords, indexes [0] and [1] are the item's screen position and [4] and
    			// [5] its size; otherwise the dynamic box layout is recomputed.
    			for (byte i = 0; i < itemIds.length; i++) {
    				if (GameController.isWithinRect(x, y, 
							itemCoords != null ? itemCoords[i][0] : coords[0] + coords[7] * (i - itemIds.length),
							itemCoords != null ? itemCoords[i][1] : coords[1] + coords[8] * (i - itemIds.length),
							itemCoords != null ? itemCoords[i][4] : itemWidth,
							itemCoords != null ? itemCoords[i][5] : coords[6])) {
    					// In amount menus, and for the item with id -1, tapping an unselected item
    					// only moves the highlight; tapping it again, or tapping any other kind of
    					// item, chooses at once.
    					if (i != selectedItem && ((features & Sprite.AMOUNT) != 0 || itemIds[i] == -1)) { // show the highlight first for amount items and the "OK" button
    						selectedItem = i;
    						itemClicked = true;
    					} else {
    						selectedItem = i;
    						choose(itemIds[i]);
    					}
    					return true;
    				}
    			}
    		}
    		// The movement delay gates every selection change below. Keys 6 and 1 move down and up
    		// between keypad rows when rowWidths describes a grid.
    		if (moveTicksLeft > 0) {
    			moveTicksLeft--;
    		} else if ((keyEvent == 6 || keyEvent == 1) &&
    				(features & Sprite.AMOUNT) != 0 && hasUpDown) {
    			// move between rows of the amount keypad
    			fireTicksLeft = 0;
    			int x1 = 0, y1 = 0, row = 0;
    			// Finds the row y1 that holds selectedItem, together with its starting index row
    			// and column x1. With rowWidths {3,3,3,1}, item 4 is in row 1 (start 3) at column
    			// 1.
    			for (; y1 < rowWidths.length; row += rowWidths[y1], y1++) {
    				if (selectedItem < row + rowWidths[y1]) {
    					x1 = selectedItem - row;
    					break;
    				}
    			}
    			if (rowWidths[y1] == 1) // single-item row: use the column remembered from a wider row
    				x1 = lastX;
    			if (keyEvent == 6 && y1 < rowWidths.length - 1) {
    				if (rowWidths[y1 + 1] == 1 && rowWidths[y1] > 1)
    					lastX = (byte) x1;
    				// The column is kept but clamped to the target row's width. In the {3,3,3,1}
    				// example, item 7 moving down goes to 9 and records lastX = 1. Moving up from
    				// 9 then returns to 9 - 3 + 1 = 7.
    				selectedItem = (byte) (row + rowWidths[y1] + Math.min(x1, rowWidths[y1 + 1] - 1));
    				moveTicksLeft = (byte) coords[3];
                    return true;
                } else if (keyEvent == 1 && y1 > 0) {
                    if (rowWidths[y1 - 1] == 1 && rowWidths[y1] > 1)
                        lastX = (byte) x1;
                    selectedItem = (byte) (row - rowWidths[y1 - 1] + Math.min(x1, rowWidths[y1 - 1] - 1));
                    moveTicksLeft = (byte) coords[3];
                    return true;
                }
            } else if (keyEvent == 6 && !upDownReversed
                    || keyEvent == 1 && upDownReversed || keyEvent == 5) {
                if (selectedItem < itemIds.length - 1) {
                    selectedItem++;
                    fireTicksLeft = 0;
                    moveTicksLeft = (byte) coords[3];
                    return true;
                }
            } else if ((keyEvent == 1 && !upDownReversed
                    || keyEvent == 6 && upDownReversed || keyEvent == 2)
                    && selectedItem > 0) {
                selectedItem--;
                fireTicksLeft = 0;
                moveTicksLeft = (byte) coords[3];
                return true;
            }
            return false;
        } else if (type == Sprite.PLAYER_CONTROLLER && isAnimating) {
        	// See if any players need moving
            boolean hasAnimations = false;
            for (int i = 0; i < playerDisplays.size(); i++) {
                Sprite s = (Sprite)playerDisplays.elementAt(i);
                // Each display steps toward its target by scrollingAnimationIncrement, clamped so
                // it never overshoots. For example, from 100 toward 60 in steps of 30 it goes to
                // 70 and then 60. scrollInfo is refreshed on arrival.
                short targetX = getTargetX(i);
                if (s.player != null && !s.player.respawning) {
                    if (s.coords[0] > targetX) {
                        s.coords[0] = (short)Math.max(targetX, s.coords[0] - scrollingAnimationIncrement);
                        hasAnimations = true;
                        if (s.coords[0] == targetX)
                            s.scrollInfo = GameController.instance.getPlayerScrollInfo(s.player);
                    } else if (s.coords[0] < targetX) {
                        s.coords[0] = (short)Math.min(targetX, s.coords[0] + scrollingAnimationIncrement);
                        hasAnimations = true;
                        if (s.coords[0] == targetX)
                            s.scrollInfo = GameController.instance.getPlayerScrollInfo(s.player);
                    }
                } else {
                    s.coords[0] = targetX; // displays without a player jump straight to their target
                }
            }

            // Keeps one buffer display beyond each edge. When the first display has slid onto the
            // screen, the last one is recycled to the front; when the last has reached the right
            // edge, the first is recycled to the end.
            if (((Sprite)Sprite.playerDisplays.elementAt(0)).coords[0] >= leftPlayerX) {
                repopulate(playerDisplays.size() - 1);
            } else if (((Sprite)Sprite.playerDisplays.elementAt(playerDisplays.size() - 1)).coords[0] <= rightPlayerX) {
                repopulate(0);
            }

            // The method also reports a change when only the scrolling direction was reset, so
            // that an arrow highlighted during the slide is repainted once it stops.
            int oldScrollingDirection = Sprite.scrollingDirection;
            Sprite.isAnimating = hasAnimations;
            
            if (!hasAnimations) {
                dontAllowScrolling = false;
                scrollingAnimationIncrement = 0;
                scrollingDirection = 0;
            }
            return hasAnimations || oldScrollingDirection != Sprite.scrollingDirection;
        }

        return false;
    }

    public void paint(Graphics g, byte layer) {
        if (this.visible)
            paint(g, layer, coords[0], coords[1], player);
    }

    public void paint(Graphics g, byte layer, int x, int y, Player player) {
		// PLAYER_DISPLAY passes this check regardless of layer or visibility, because each child
		// sprite repeats the layer and visible check when it is painted.
		if (this.layer == layer && this.visible || type == PLAYER_DISPLAY) {
			boolean highlighted = false;
			if (player != null) {
				// The current player's sprites are highlighted, and font sprites then draw in
				// yellow. A MONEY_TEXT showing the bet (coords[2] == 1) is never highlighted.
				highlighted = (type != MONEY_TEXT || coords[2] != 1)
						&& GameController.instance.getCurrentPlayer() == player;

				if (font != null && highlighted)
					g.setColor(0xffff00);
			}
			if (font != null) {
				// for player sprites
				g.setFont(font);
				if (!highlighted)
					g.setColor(colors != null ? colors[0] : 0);
			}

			switch (type) {
				case HAND_DISPLAY:
				// Only community cards and hands still in the game are drawn. Face-up cards also
				// need coords[4] == 1; otherwise, when displayCards is false, card backs are cut
				// from the image at coords[6..9].
				if (player != null && (player.type == Player.COMMUNITY || player.inTheGame)) {
	                for (int i = 0; i < player.cards.size(); i++) {
	                	if (coords[4] == 1 && player.displayCards) {
	                		player.getCard(i).paint(g, x + (i * coords[2]), y + (i * coords[3]), coords[5]);
		                } else if (image != null && !player.displayCards) {
		                	drawImagePart(g, x + (i * coords[2]), y + (i * coords[3]), coords[6], coords[7], coords[8], coords[9], image);
		                }
	                }
				}
				return;

	        case PLAYER_MONEY_OR_LAST_BET:
                if (player != null) {
                    String value = player.getMoneyOrLastBet();
                    if (value.length() > 0)
                        g.drawString(value, x, y, anchor);
                }
                return;

	        case MONEY_TEXT:
				if (player != null || pot != null) {
					// A pot shows its own amount and takes precedence over player. Negative
					// amounts are not drawn.
					long amount = pot != null ? pot.getAmount()
							: coords[2] == 1 ? player.bet : player.holdings;
					// a pot shows its amount; otherwise coords[2] == 1 selects the player's bet over their holdings
					if (amount >= 0)
						g.drawString(prefix + GameController.toMoney(amount), x, y, anchor);
				}
				return;

	        case PLAYER_NAME:
				if (player != null)
					g.drawString(player.name, x, y, anchor);
				return;

	        case STRING_MESSAGE:
				if (message != null && !message.equals("")) {
					// The width test is strict, so a message exactly coords[2] pixels wide drops
					// to the next smaller font. Black is forced only on this path.
					if (font == null) { // pick the largest font that fits the width in coords[2]
	                    if (Sprite.largeFont != null && Sprite.largeFont.stringWidth(message) < coords[2])
	                        g.setFont(Sprite.largeFont);
	                    else if (Sprite.smallFont != null && Sprite.smallFont.stringWidth(message) < coords[2])
	                        g.setFont(Sprite.smallFont);
	                    else
	                        g.setFont(Sprite.smallSmallFont);
						g.setColor(0);
					}
					g.drawString(message, x, y, anchor);
					// update() reads this flag to tell that the message has been shown and may be
					// cleared.
					messageDisplayed = true;
				}
				return;

	        case PLAYER_FACE:
				// Only face indexes 0 to 7 are drawn, which matches the faceImages lookup.
				if (player != null && player.faceIndex >= 0 && player.faceIndex < 8)
					g.drawImage(HoldemCanvas.faceImages[player.faceIndex], x, y, Graphics.TOP | Graphics.LEFT);
				return;

	        case PLAYER_HIGHLIGHT:
				if (image == null && highlighted) {
					g.setStrokeStyle(0);
					g.setColor(colors != null ? colors[0] : 0);
					g.drawRect(x, y, coords[2], coords[3]);
				}
				return;

	        case PLAYER_DISPLAY:
                if (player != null && !player.respawning) {
                    if (scrollInfo == -1)
                        scrollInfo = GameController.instance.getPlayerScrollInfo(player);
                    // Displays at or beyond one spacing outside the visible edges are skipped. For
                    // example, with left 10 and spacing 20, x = -10 is not drawn.
                    if (x <= leftPlayerX - playerSpacing || x >= rightPlayerX + playerSpacing) {
                        return;
                    }
                    // paint the sprites of this player's display
                    Sprite[] sprites = playerSprites[scrollInfo];
                    for (int i = 0; i < sprites.length; i++) {
                        Sprite s = sprites[i];
                        if (s != null)
                            s.paint(g, layer, x + s.coords[0], y + s.coords[1], player);
                    }
                }
                return;

	        case PLAYER_CONTROLLER:
                // The left arrow appears only when the leftmost on-screen display maps to a game
                // index above 1, meaning someone is further left, and its scroll info is 1. The
                // highlighted version is drawn while sliding left.
                byte leftSpriteIndex = getLeftSpriteOnScreen();
                Sprite s = (Sprite)playerDisplays.elementAt(leftSpriteIndex);
                if (s.player != null && leftSpriteIndex - leftPlayerIndexInDisplays + leftPlayerIndexInGame > 1 // only if there are more players to the left
                        && GameController.instance.getPlayerScrollInfo(s.player) == 1) {
                    if (isAnimating && scrollingDirection < 0) {
                        scrollLeftArrow_highlight.paint(g, layer);
                    } else {
                        scrollLeftArrow.paint(g, layer);
                    }
                }

                // find the on-screen display closest to rightPlayerX from the left
                Sprite rightSprite = null;
                byte rightSpriteIndex = 0;
                for (byte i = 0; i < playerDisplays.size(); i++) {
                    Sprite s1 = (Sprite)playerDisplays.elementAt(i);
                    if (s1.player != null && s1.coords[0] <= rightPlayerX && (rightSprite == null
                        || rightPlayerX - s1.coords[0] < rightPlayerX - rightSprite.coords[0])) {
                        rightSprite = s1;
                        rightSpriteIndex = i;
                    }
                }
                // The right arrow uses the on-screen display nearest to rightPlayerX. It appears
                // when that display's game index is below the last player's and its scroll info is
                // 1.
                if (rightSprite != null && rightSprite.player != null && rightSpriteIndex - leftPlayerIndexInDisplays + leftPlayerIndexInGame < GameController.instance.players.size() - 1 // only if there are more players to the right
                        && GameController.instance.getPlayerScrollInfo(rightSprite.player) == 1) {                    
                    if (isAnimating && scrollingDirection > 0) {
                        scrollRightArrow_highlight.paint(g, layer);
                    } else {
                        scrollRightArrow.paint(g, layer);
                    }
                }
				return;

	        case MENU:
	            // i is a cursor into coords, starting at 5. IMAGE_BACKGROUND consumes [5..8] as
	            // the source offset and size. DYNAMIC_BOX_ITEMS reads i+1..i+5 and then advances i
	            // by 6. AMOUNT reads its text position at i and i+1, so that position depends on
	            // which features come before it.
	            int i = 5;
	            g.setStrokeStyle(Graphics.SOLID);
	            if ((features & IMAGE_BACKGROUND) != 0) {
	                drawImagePart(g, x, y, coords[i++], coords[i++], coords[i++], coords[i++], image);
	            }

				if (font != null)
					g.setFont(font);
				for (int j = 0; itemIds != null && j < itemIds.length; j++) {
					// Static image items are part of the background picture, so only the selected
					// item is redrawn. It is cut from the image at itemCoords [2..3] with size
					// [4..5] and placed at [0..1].
					if ((features & STATIC_IMAGE_ITEMS) != 0) {
						if (j == selectedItem) {
							drawImagePart(g, 
								itemCoords[j][0], 
								itemCoords[j][1],
								itemCoords[j][2], 
								itemCoords[j][3], 
								itemCoords[j][4], 
								itemCoords[j][5],
								image);
						}
					} else if ((features & DYNAMIC_BOX_ITEMS) != 0) {
						// Item j is drawn (n - j) steps back from the anchor, so the last item
						// lies one step before (x, y). colors[3] and [4] are the normal fill and
						// text colours, and colors[5] and [6] the selected ones.
						int itemX = x + (j - itemIds.length) * coords[i + 2];
						int itemY = y + (j - itemIds.length) * coords[i + 3];
						g.setColor(j == selectedItem ? colors[5] : colors[3]);
						g.fillRect(itemX, itemY, itemWidth, coords[i + 1]);
						g.setColor(0);
						g.drawRect(itemX, itemY, itemWidth, coords[i + 1]);
						g.setColor(j == selectedItem ? colors[6] : colors[4]);
						g.setFont(font);
						g.drawString(itemText[j], itemX + coords[i + 4], itemY + coords[i + 1]
								+ coords[i + 5], Graphics.BASELINE | Graphics.LEFT);
					}
				}
				i += (features & DYNAMIC_BOX_ITEMS) != 0 ? 6 : 0;
				if ((features & AMOUNT) != 0) {
					g.setColor(0);
					g.setFont(font);
					g.drawString(GameController.toMoney(theAmount), coords[i], coords[i + 1], Graphics.BASELINE | Graphics.RIGHT);
					i += 2;
				}
				// Tells update() that the tapped highlight is now on screen, so its choice can run
				// on the next tick.
				if (itemClicked)
					itemDisplayed = true;
				break;
			default:
	            // Dealer markers are drawn only on the dealer's display. Image highlights are
	            // drawn only for the current player.
	            if ((type == DEALER_MARKER && (player == null || GameController.instance.getDealerPlayer() != player))
						|| type == PLAYER_HIGHLIGHT && !highlighted)
					return;
                if (image != null) {
                    // When coords[4] is 0 the whole image is drawn. Otherwise coords[2..5] select
                    // a frame within it.
                    if (coords[4] == 0) // no frame size given: draw the whole image
                        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
                    else
                        drawImagePart(g, x, y, coords[2], coords[3], coords[4], coords[5], image);
                }
				break;
			}
		}
	}

    public void recomputePlayers() {
        // Any scroll in progress is abandoned, and displays jump straight to their targets below.
        dontAllowScrolling = isAnimating = false;
        scrollingAnimationIncrement = 0;
        scrollingDirection = 0;

        for (int i = 0; i < humanSprites.length; i++)
            if (humanSprites[i] != null)
                humanSprites[i].player = GameController.instance.humanPlayer;

        // With fewer opponents than visible displays the row starts at the first opponent.
        // Otherwise leftPlayerIndexInGame is clamped between 1 and its maximum.
        int lastPlayer = GameController.instance.players.size() - 1;
        // The two buffer displays are not counted as visible. For example, with 9 displays and 12
        // players, leftPlayerIndexInGame is clamped to the range 1..5. With only 5 players both
        // indices become 1.
        int visible = playerDisplays.size() - 2;
        if (lastPlayer < visible)
            leftPlayerIndexInGame = leftPlayerIndexInDisplays = 1;
        else {
            leftPlayerIndexInDisplays = 1;
            leftPlayerIndexInGame = Math.min(lastPlayer - visible + 1, Math.max(1, leftPlayerIndexInGame));
        }

        for (int i = 0; i < playerDisplays.size(); i++)
            initPlayerDisplay(i, false);
    }

    private void initPlayerDisplay(int i, boolean repopulating) {
        Vector players = GameController.instance.players;
        Sprite s = (Sprite)playerDisplays.elementAt(i);
        // When recycling, a display is placed one spacing beyond its neighbour so that it slides
        // in from off screen. Otherwise it is placed directly at its target.
        if (repopulating)
            s.coords[0] = (short)(i == 0 ? ((Sprite)playerDisplays.elementAt(1)).coords[0] - playerSpacing
                : (i == 1 ? leftPlayerX
                : ((Sprite)playerDisplays.elementAt(i - 1)).coords[0] + playerSpacing));
        else
            s.coords[0] = getTargetX(i);
        // Displays whose mapped game index is 0 or past the end are left empty, with scrollInfo
        // reset to -1.
        int index = i - leftPlayerIndexInDisplays + leftPlayerIndexInGame;
        if (index < 1 || index >= players.size()) {
            s.player = null;
            s.scrollInfo = -1;
        } else {
            s.player = (Player)players.elementAt(index);
            s.scrollInfo = GameController.instance.getPlayerScrollInfo(s.player);
        }
    }

    /**
     * Small tables are centred. With 9 displays, left 10 and spacing 20, the centre is 10 + 6*20/2
     * = 70. Three opponents land at 10, 70 and 130, and a single opponent lands at 70. Any other
     * short table puts its last opponent at rightPlayerX, while full tables are placed one spacing
     * apart.
     */
    private short getTargetX(int displayIndex) {
        Vector players = GameController.instance.players;
        if (players.size() - 1 == 3 && displayIndex == leftPlayerIndexInDisplays + 1)
            return (short)(leftPlayerX + (((playerDisplays.size() - 3) * playerSpacing) / 2));
        if (players.size() - 1 == 1 && displayIndex == leftPlayerIndexInDisplays)
            return (short)(leftPlayerX + (((playerDisplays.size() - 3) * playerSpacing) / 2));
        if (players.size() - 1 < playerDisplays.size() - 2 && displayIndex == leftPlayerIndexInDisplays + players.size() - 2)
            return (short)(leftPlayerX + ((playerDisplays.size() - 3) * playerSpacing));
        return (short)(leftPlayerX + ((displayIndex - leftPlayerIndexInDisplays) * playerSpacing));
    }

    private boolean startScrollingAnimating(boolean dontAllowScrolling) {
        // A scroll that requests the lock keeps it until the animation ends, even if later scrolls
        // do not request it.
        Sprite.dontAllowScrolling = Sprite.dontAllowScrolling || dontAllowScrolling;
        Sprite.isAnimating = true;
        
        // Speed setting 4, and folding with the fast setting on, raise the step. Otherwise the
        // previous step is kept, and the minimum below applies.
        if (GameController.gameSpeedSetting == 4) {
            if (!GameController.instance.humanPlayer.inTheGame && GameController.fastAfterHumanFoldSetting) {
                scrollingAnimationIncrement = 30;
            } else {
                scrollingAnimationIncrement = 10;
            }
        } else if (!GameController.instance.humanPlayer.inTheGame && GameController.fastAfterHumanFoldSetting) {
            scrollingAnimationIncrement = 10;
        }
        
        // scroll faster the further the displays have to move
        byte leftSpriteIndex = getLeftSpriteOnScreen();
        // The farther the display now at the left edge is from its new index, the higher the
        // minimum step: 7 pixels for 3 or more slots, 5 for 2, and 3 otherwise.
        int diff = Math.abs(leftSpriteIndex - leftPlayerIndexInDisplays);
        if (diff >= 3) {
            scrollingAnimationIncrement = (short)Math.max(scrollingAnimationIncrement, 7);
        } else if (diff == 2) {
            scrollingAnimationIncrement = (short)Math.max(scrollingAnimationIncrement, 5);
        } else {
            scrollingAnimationIncrement = (short)Math.max(scrollingAnimationIncrement, 3);
        }
        
        // Runs the first animation step immediately, and returns whether anything moved.
        return update(0, 0, 0, 0); // run the first animation step
    }

    private byte getLeftSpriteOnScreen() {
        // Finds the display with a player that is nearest to leftPlayerX from the right. If none
        // qualifies, it returns 0.
        Sprite leftSprite = null;
        byte leftSpriteIndex = 0;
        for (byte i = 0; i < playerDisplays.size(); i++) {
            Sprite s = (Sprite)playerDisplays.elementAt(i);
            if (s.player != null && s.coords[0] >= leftPlayerX && (leftSprite == null
                    || s.coords[0] - leftPlayerX < leftSprite.coords[0] - leftPlayerX)) {
                leftSpriteIndex = i;
                leftSprite = s;
            }
        }
        return leftSpriteIndex;
    }

    public static boolean isVisible(Player p) {
        // Returns whether the first display holding p lies strictly within one spacing of either
        // edge. Players without a display are reported as not visible.
        for (int i = 0; i < playerDisplays.size(); i++) {
            Sprite playerDisplay = (Sprite)playerDisplays.elementAt(i);
            if (playerDisplay.player == p)
                return playerDisplay.coords[0] > leftPlayerX - playerSpacing && playerDisplay.coords[0] < rightPlayerX + playerSpacing;
        }
        return false;
    }

    private void repopulate(int displayIndex) {
        Sprite s = (Sprite)playerDisplays.elementAt(displayIndex);
        // Removing an element ahead of the left display shifts its index down by one, so
        // leftPlayerIndexInDisplays is corrected.
        playerDisplays.removeElementAt(displayIndex);
        if (displayIndex < leftPlayerIndexInDisplays)
            leftPlayerIndexInDisplays--;
        Sprite rightOffscreen = (Sprite)playerDisplays.elementAt(playerDisplays.size() - 1);
        Sprite leftOffscreen = (Sprite)playerDisplays.elementAt(0);
        // If the new first display is already on screen, the left side lacks a buffer, so the
        // recycled display goes in front. Otherwise it goes at the end. Either way it gets a
        // player and a position next to its neighbour.
        if (leftOffscreen.coords[0] >= leftPlayerX) {
            playerDisplays.insertElementAt(s, 0);
            leftPlayerIndexInDisplays++;
            initPlayerDisplay(0, true);
        } else {
            playerDisplays.addElement(s);
            initPlayerDisplay(playerDisplays.size() - 1, true);
        }
    }

    public boolean makePlayerVisible(Player p) {
        scrollingDirection = 0;
        Vector players = GameController.instance.players;
        // Index 0 and players not in the list (-1) are ignored, and so are players already inside
        // the window, which return false. A player to the left becomes the leftmost. A player past
        // the window becomes the rightmost: with 9 displays and game index 10,
        // leftPlayerIndexInGame becomes 4. Scrolling stays locked until the slide ends.
        short gameIndex = (short)players.indexOf(p);
        if (gameIndex >= 1) {
            int displayOffset = gameIndex - leftPlayerIndexInGame;
            if (displayOffset < 0) {
                leftPlayerIndexInDisplays += displayOffset;
                leftPlayerIndexInGame = gameIndex;
                return startScrollingAnimating(true);
            } else if (displayOffset >= playerDisplays.size() - 2) {
                leftPlayerIndexInDisplays += displayOffset - (playerDisplays.size() - 3);
                leftPlayerIndexInGame = gameIndex - (playerDisplays.size() - 3);
                return startScrollingAnimating(true);
            }
        }
        return false;
    }

    public boolean removePlayer(Player p) {
        Vector players = GameController.instance.players;
        // This also removes p from GameController.players. The display index is computed first,
        // because the game indices after the removed one shift down.
        int gameIndex = players.indexOf(p);
        if (gameIndex >= 1) {
            int displayIndex = leftPlayerIndexInDisplays + gameIndex - leftPlayerIndexInGame;
            if (gameIndex < leftPlayerIndexInGame)
                leftPlayerIndexInGame--;
            players.removeElementAt(gameIndex);
            if (displayIndex < 0 || displayIndex >= playerDisplays.size())
                return false;
            repopulate(displayIndex);
            // If the removal left the window past the last player, both indices are pulled back
            // together. For example, with 9 players after removal and 7 visible slots, the largest
            // allowed left index is 8 - 7 + 1 = 2.
            int diff = leftPlayerIndexInGame - (players.size() - 1 - (playerDisplays.size() - 2) + 1);
            if (diff > 0 && players.size() - 1 >= playerDisplays.size() - 2) {
                leftPlayerIndexInDisplays -= diff;
                leftPlayerIndexInGame -= diff;
            }
            // When the first or last opponent was removed, the display now holding the
            // neighbouring opponent gets its scrollInfo recomputed, but only if it already rests
            // at its target. Moving displays get it on arrival in update().
            if (gameIndex == 1 || gameIndex == players.size()) {
                if (gameIndex == players.size())
                    gameIndex--;
                int newDisplayIndex = leftPlayerIndexInDisplays + gameIndex - leftPlayerIndexInGame;
                if (newDisplayIndex >= 0 && newDisplayIndex < playerDisplays.size()) {
                    int targetX = getTargetX(newDisplayIndex);
                    Sprite s = (Sprite)playerDisplays.elementAt(newDisplayIndex);
                    if (s.coords[0] == targetX && s.player != null)
                        s.scrollInfo = GameController.instance.getPlayerScrollInfo(s.player);
                }
            }
            // No animation starts if the removed display was an off-screen buffer or if at most
            // one player remains.
            if (displayIndex < 1 || displayIndex > playerDisplays.size() - 2)
                return false;
            if (players.size() <= 1)
                return false;
            return startScrollingAnimating(false);
        }
        return false;
    }

    public boolean scroll(boolean left) {
        // The direction is recorded even when the scroll is refused, and update() resets it once
        // nothing is moving.
        scrollingDirection = left ? -1 : 1;
        Vector players = GameController.instance.players;
        if (!dontAllowScrolling) {
            // Both indices move by one, so every display slides one spacing. Scrolling stops at
            // game index 1 on the left and at the last full window on the right.
            if (left && leftPlayerIndexInGame > 1) {
                leftPlayerIndexInGame--;
                leftPlayerIndexInDisplays--;
                return startScrollingAnimating(false);
            } else if (!left && leftPlayerIndexInGame < players.size()
                    - 1 - (playerDisplays.size() - 2) + 1) {
                leftPlayerIndexInGame++;
                leftPlayerIndexInDisplays++;
                return startScrollingAnimating(false);
            }
        }
        return false;
    }
    public String toString() {
        String className = getClass().getName();
        // Returns the class's simple name and the numeric type, for example "Sprite:11".
        return className.substring(className.lastIndexOf('.') + 1) + ":" + type;
    }

	// Util functions

	public static void drawImagePart(Graphics g, int x, int y, int imageXOffset, int imageYOffset, int imageWidth, int imageHeight, Image image) {
        // Draws a sub-rectangle of image at (x, y). Negative coordinates are cropped by shifting
        // the source offset: x = -5 with width 20 and offset 40 becomes x 0, width 15, offset 45.
        // The region is then trimmed to the current clip and skipped if empty. Finally the image
        // is drawn shifted under a narrowed clip, and the clip is restored so later drawing is
        // unaffected.
        int origClipX = g.getClipX(), origClipY = g.getClipY(), origClipWidth = g.getClipWidth(), origClipHeight = g.getClipHeight();
        if (x < 0) {
            imageWidth += x;
            imageXOffset -= x;
            x = 0;
        }
        if (y < 0) {
            imageHeight += y;
            imageYOffset -= y;
            y = 0;
        }
        if (x + imageWidth > origClipX + origClipWidth)
            imageWidth -= x + imageWidth - origClipX - origClipWidth;
        if (y + imageHeight > origClipY + origClipHeight)
            imageHeight -= y + imageHeight - origClipY - origClipHeight;
        if (imageWidth <= 0 || imageHeight <= 0)
            return;
        
        g.clipRect(x, y, imageWidth, imageHeight);
        g.drawImage(image, x - imageXOffset, y - imageYOffset, Graphics.TOP | Graphics.LEFT);
        g.setClip(origClipX, origClipY, origClipWidth, origClipHeight);
    }

    // estimates the width of a string: narrow characters count lowercaseCharWidth, all others uppercaseCharWidth
    public static int computeStringWidth(String s, int lowercaseCharWidth, int uppercaseCharWidth) {
    	// A null string gives 0. For example, "Ab1" with widths 4 and 7 gives 7 + 4 + 4 = 15.
    	int total = 0;
    	for (int i = 0; s != null && i < s.length(); i++) {
    		char c = s.charAt(i);
    		if (c >= 'a' && c <= 'z' || c == '!' || c == ',' || c == ' ' || c == '.' || c == ';' || c == '"' || c == '\'' || c == ':' || c == '*' || c == '1')
    			total += lowercaseCharWidth;
    		else
    			total += uppercaseCharWidth;
    	}
    	return total;
    }
}
