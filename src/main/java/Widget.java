/*
 * Draws and updates table UI elements whose behaviour is chosen by a numeric type. paintAt
 * dispatches on type to draw cards, chip amounts, width-fitted text, images, screen borders and
 * highlight frames, while update advances frame animations, text lifetimes, a stepped amount or
 * option selector, and the carousel scroll. The carousel keeps its state in statics: slots is a
 * Vector of type-6 widgets, and slot sidx shows players entry sidx - base + offset. reset must run
 * after createCarousel to assign targets; scroll, focusOn and removeItem change base and offset,
 * then startScroll sets a speed and update moves slots toward slotX until they stop.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Widget
{
	/**
	 * Static, so the font setup in the constructor runs once for all instances.
	 */
	public static boolean initialized;
	public static TextFont smallFont;
	public static TextFont mediumFont;
	public static TextFont largeFont;
	public static byte SMALL;
	public static byte MEDIUM;
	public static byte LARGE;
	/**
	 * Highlighted counterparts that drawText swaps in for SMALL, MEDIUM and LARGE.
	 */
	public static byte styleSmall;
	public static byte styleMedium;
	public static byte styleLarge;

	public byte type, layer;
	/**
	 * values[0] and values[1] are the x and y position; the meaning of later entries depends on
	 * type.
	 */
	public int[] values;
	public Image image;
	public TextFont font;
	public byte fontId;
	/**
	 * Passed to drawFontText; the text types overwrite it before each draw.
	 */
	public int anchor = 'A';
	public boolean visible = true;
	public Player2 target;
	public Pot source;
	public String text = "";
	public boolean textDrawn;
	public String prefix = "";
	public int delay;

	/**
	 * Child widgets per seat role for a type-6 slot; index picks the row.
	 */
	public Widget[][] rows;
	/**
	 * -1 means unresolved; paintAt fills it in from seatRole on first draw.
	 */
	public byte index = -1;

	/**
	 * Type 17 animation state: ready true plays forward, and lastTime holds when the last frame
	 * was reached so playback pauses before reversing.
	 */
	private int frame, cooldown;
	private boolean ready = true;
	private long lastTime;

	/**
	 * Type 11 bits: 1 draws a background clip, 2 draws the frame of the selected step, 4 makes it
	 * a numeric amount entry shown from progress.
	 */
	public int flags;
	public int[][] frames;
	/**
	 * Row lengths of a grid laid out over steps in order; cursor counts across all rows.
	 */
	private int[] spans;
	private long[] steps;
	private long minProgress;
	private long maxProgress;
	public long progress;
	private boolean isRaise;
	public byte cursor;
	/**
	 * Column remembered while the cursor passes through one-item rows, so a wider row later gets
	 * the same column back.
	 */
	private byte subIndex;
	/**
	 * Ticks during which key 8 is ignored after a horizontal move; holdCount counts ticks after an
	 * activation during which non-repeat input only counts down.
	 */
	public byte wait;
	public byte holdCount;

	/**
	 * Arguments are cast to byte, so values outside -128..127 wrap.
	 */
	public Widget(int type, int layer, int[] values, Image image, int fontId)
	{
		this.type = (byte)type;
		this.layer = (byte)layer;
		this.values = values;
		this.image = image;
		this.fontId = (byte)fontId;

		// A negative fontId leaves font null, which makes text types pick a size by width.
		if(fontId >= 0)
			font = getDisplay().getFont((byte)fontId);

		// shared font ids and fonts, set up once
		if(!initialized)
		{
			// Needs PokerMidlet.gameCanvas to exist when the first Widget is built, since
			// getDisplay reads it.
			initialized = true;

			SMALL = 0;
			MEDIUM = 1;
			LARGE = 2;

			styleSmall = 7;
			styleMedium = 8;
			styleLarge = 9;

			smallFont = getDisplay().getFont(SMALL);
			mediumFont = getDisplay().getFont(MEDIUM);
			largeFont = getDisplay().getFont(LARGE);
		}
	}

	/**
	 * Builds a hidden type-11 selector; setSteps or start makes it visible.
	 */
	public static Widget createAnimated(int layer, int flags, int[] values, Image image, int fontId, int[][] frames, int[] spans, long[] steps)
	{
		Widget animated = new Widget(11, layer, values, image, fontId);
		animated.visible = false;
		animated.flags = flags;
		animated.frames = frames;
		animated.spans = spans;
		animated.steps = steps;
		return animated;
	}

	/**
	 * Sets the shared carousel statics, replacing any earlier carousel. Example: slotCount 7,
	 * startX 10, spacing 40 gives right 170, so five visible positions 10, 50, 90, 130, 170, plus
	 * one spare slot at each end. Slots get no targets until reset runs.
	 */
	public static Widget createCarousel(Widget[][] rows, int slotCount, int startX, int y, int spacing, PokerTable2 poker)
	{
		Widget carousel = new Widget(7, 0, new int[] {0, 0}, null, -1);
		left = (short)startX;
		gap = (short)spacing;
		right = (short)(startX + (slotCount - 3) * spacing);

		slots = new Vector(slotCount);
		for(int i = 0; i < slotCount; i ++)
		{
			Widget widget = new Widget(6, 0, new int[] {0, y}, null, -1);
			widget.rows = rows;
			slots.addElement(widget);
			// Slots are registered with the table so they paint on their own, not through the
			// carousel widget.
			poker.addWidget(widget);
		}
		return carousel;
	}

	/**
	 * Clearing textDrawn makes type-3 update keep the text until it has been painted at least
	 * once.
	 */
	public void setText(String text, int delay)
	{
		this.text = text;
		this.delay = delay;
		textDrawn = false;
	}

	public void paint(Graphics graphics, byte layer)
	{
		if(visible)
			paintAt(graphics, layer, values[0], values[1], target);
	}

	/**
	 * Takes position and target as arguments so a type-6 slot can draw its children offset from
	 * itself with its own player.
	 */
	public void paintAt(Graphics graphics, byte layer, int x, int y, Player2 target)
	{
		// Type 6 skips the layer and visibility test here; its children apply their own.
		if((this.layer == layer && visible) || type == 6)
		{
			// True when target is the player to act; a type-2 round-bet display (values[2] 1) is
			// never highlighted.
			boolean targeted = false;
			if(target != null)
				targeted = (type != 2 || values[2] != 1) && PokerTable.instance.currentPlayer() == target;

			switch(type)
			{
				case 1:
					// values[2] and values[3] step each card; faces are drawn when values[4] is 1
					// and cards are shown, otherwise the back clip from values[6..9].
					if(target != null && (target.type == 3 || target.canAct))
						for(int i = 0; i < target.cards.size(); i ++)
							if(values[4] == 1 && target.displayCards)
								target.getCard(i).draw(graphics, x + i * values[2], y + i * values[3], values[5]);
							else if(image != null && !target.displayCards)
								drawClipped(graphics, x + i * values[2], y + i * values[3], values[6], values[7], values[8], values[9], image);
					break;

				case 2:
					if(target != null || source != null)
					{
						// A pot source wins over the player; values[2] 1 shows the round bet
						// instead of the stack. Negative amounts are not drawn.
						long chips = source != null ? source.getTotal() : values[2] == 1 ? target.roundBet : target.chips;
						if(chips >= 0)
							drawText(graphics, prefix + PokerTable.formatChips(chips), x, y, anchor, fontId, targeted);
					}
					break;

				case 3:
					if(text != null && !text.equals(""))
					{
						anchor = 'A';

						// A local copy, so the fitted size is recomputed on each paint. The first
						// of small, medium, large narrower than values[2] wins, else LARGE; e.g.
						// width 60 with small text 50 wide picks SMALL.
						byte fontId = this.fontId;
						if(font == null || font.stringWidth(text) > values[2])
						{
							if(smallFont != null && smallFont.stringWidth(text) < values[2])
								fontId = SMALL;
							else if(mediumFont != null && mediumFont.stringWidth(text) < values[2])
								fontId = MEDIUM;
							else if(largeFont != null && largeFont.stringWidth(text) < values[2])
								fontId = LARGE;
							else
								fontId = LARGE;
						}

						drawText(graphics, text, x, y, anchor, fontId, targeted);
						textDrawn = true;
					}
					break;

				case 4:
					if(target != null)
					{
						anchor = 'A';
						// The name is cut to the width of one card column on screen.
						drawText(graphics, getDisplay().truncateText(target.name, (GameCanvas.screenWidth - 10) / PokerBase.cardsPerRow, fontId), x, y, anchor, fontId, targeted);
					}
					break;

				case 6:
					if(target != null && !target.respawning)
					{
						// Role is looked up lazily and again whenever a scroll step lands the
						// slot.
						if(index == -1)
							index = (byte)PokerTable.instance.seatRole(target);
						// Slots parked one gap outside left or right, the spares, draw nothing.
						if(x > left - gap && x < right + gap)
						{
							Widget[] row = rows[index];
							for(int j = 0; j < row.length; j ++)
								if(row[j] != null)
									row[j].paintAt(graphics, layer, x + row[j].values[0], y + row[j].values[1], target);
						}
					}
					break;

				case 7:
				{
					// Up or left arrow when the leftmost occupied slot holds a player past entry
					// 1, so earlier players exist; while scrolling up it is always the sideways
					// arrow.
					byte current = nearestSlot();
					Widget p = (Widget)slots.elementAt(current);
					if(p.target != null && current - base + offset > 1 && PokerTable.instance.seatRole(p.target) == 1)
						if(!scrolling || scrollDir >= 0)
							if(!PokerMidlet.instance.currentGame.settings.prevArrowSideways)
								scrollUp.paint(graphics, layer);
							else
								scrollLeft.paint(graphics, layer);
						else
							scrollLeft.paint(graphics, layer);

					// Finds the occupied slot closest to right without passing it; the down arrow
					// shows when players remain beyond it.
					p = null;
					byte next = 0;
					for(byte j = 0; j < slots.size(); j ++)
					{
						Widget n = (Widget)slots.elementAt(j);
						if(n.target != null && n.values[0] <= right && (p == null || right - n.values[0] < right - p.values[0]))
						{
							p = n;
							next = j;
						}
					}
					if(p != null && p.target != null && next - base + offset < PokerTable.instance.players.size() - 1 && PokerTable.instance.seatRole(p.target) == 1)
						if(!scrolling || scrollDir <= 0)
							if(!PokerMidlet.instance.currentGame.settings.nextArrowSideways)
								scrollDown.paint(graphics, layer);
							else
								scrollRight.paint(graphics, layer);
						else
							scrollRight.paint(graphics, layer);
					break;
				}

				case 8:
					if(target != null)
						if(target.faceIndex >= 0 && target.faceIndex < 8)
							drawClipped(graphics, x, y, values[2] + target.faceIndex * values[4], values[3], values[4], values[5], PokerBase.facesImage);
					break;

				case 9:
					if(targeted)
					{
						graphics.setColor(getDisplay().highlightColor);
						graphics.drawRect(x, y, values[2], values[3]);
					}
					break;

				case 10:
					if(target != null)
					{
						String name = target.getDescription();
						if(name.length() > 0)
						{
							anchor = 'A';
							drawText(graphics, name, x, y, anchor, fontId, targeted);
						}
					}
					break;

				case 11:
				{
					// Walks values past the four fixed entries: bit 1 uses values[4..7], then bit
					// 4 takes the next two as text position. Flags 5 draws the background from
					// 4..7 and text at values[8], values[9].
					int index = 4;
					if((flags & 1) != 0)
					{
						drawClipped(graphics, x, y, values[index], values[index + 1], values[index + 2], values[index + 3], image);
						index += 4;
					}
					if(steps != null)
						for(int i = 0; i < steps.length; i ++)
						{
							if((flags & 2) != 0 && i == cursor)
								drawClipped(graphics, frames[i][0], frames[i][1], frames[i][2], frames[i][3], frames[i][4], frames[i][5], image);
						}
					if((flags & 4) != 0)
					{
						drawText(graphics, PokerTable.formatChips(progress), values[index], values[index + 1], 'H', fontId, targeted);
						index += 2;
					}
					break;
				}

				case 13:
					if(text != null && !text.equals(""))
					{
						anchor = 'D';
						byte fontId = this.fontId;
						// Unlike type 3, fitting only happens when the widget has no font of its
						// own.
						if(font == null)
							if(smallFont != null && smallFont.stringWidth(text) < values[2])
								fontId = SMALL;
							else if(mediumFont != null && mediumFont.stringWidth(text) < values[2])
								fontId = MEDIUM;
							else
								fontId = LARGE;

						drawText(graphics, text, x, y, anchor, fontId, targeted);
						textDrawn = true;
					}
					break;

				case 14:
					if(target != null || source != null)
					{
						long chips = source != null ? source.getTotal() : values[2] == 1 ? target.roundBet : target.chips;
						if(chips >= 0)
						{
							anchor = 'D';
							drawText(graphics, prefix + PokerTable.formatChips(chips), x, y, anchor, fontId, targeted);
						}
					}
					break;

				case 15:
					if(target != null || source != null)
					{
						long chips = source != null ? source.getTotal() : values[2] == 1 ? target.roundBet : target.chips;
						if(chips >= 0)
						{
							anchor = 'H';
							drawText(graphics, prefix + PokerTable.formatChips(chips), x, y, anchor, fontId, targeted);
						}
					}
					break;

				case 16:
					if(text != null && !text.equals(""))
					{
						anchor = 'H';
						byte fontId = this.fontId;
						if(font == null)
							if(smallFont != null && smallFont.stringWidth(text) < values[2])
								fontId = SMALL;
							else if(mediumFont != null && mediumFont.stringWidth(text) < values[2])
								fontId = MEDIUM;
							else
								fontId = LARGE;

						drawText(graphics, text, x, y, anchor, fontId, targeted);
						textDrawn = true;
					}
					break;

				case 17:
					if(image != null)
						drawClipped(graphics, x, y, values[2], values[3] + values[5] * frame, values[4], values[5], image);
					break;

				case 18:
					// Draws the image at x, y, then copies its edges to the screen borders:
					// values[2] top height, values[3] bottom, values[4] left width, values[5]
					// right, plus the two bottom corners. Image must not be null.
					drawClipped(graphics, x, y, 0, 0, image.getWidth(), image.getHeight(), image);
					if(values[2] > 0){
						drawClipped(graphics, x, 0, 0, 0, image.getWidth(), values[2], image);}
					if(values[3] > 0){
						drawClipped(graphics, x, GameCanvas.screenHeight - values[3], 0, image.getHeight() - values[3], image.getWidth(), values[3], image);}
					if(values[4] > 0){
						drawClipped(graphics, 0, y, 0, 0, values[4], image.getHeight(), image);}
					if(values[5] > 0){
						drawClipped(graphics, GameCanvas.screenWidth - values[5], y, image.getWidth() - values[5], 0, values[5], image.getHeight(), image);}
					if(values[4] > 0 && values[3] > 0){
						drawClipped(graphics, 0, GameCanvas.screenHeight - values[3], 0, image.getHeight() - values[3], values[4], values[3], image);}
					if(values[5] > 0 && values[3] > 0){
						drawClipped(graphics, GameCanvas.screenWidth - values[5], GameCanvas.screenHeight - values[3], image.getWidth() - values[5], image.getHeight() - values[3], values[5], values[3], image);}
					break;

				default:
					// Type 5 draws only for the dealer. values[4] 0 draws the whole image.
					if((type == 5 && (target == null || PokerTable.instance.getDealer() != target)) || (type == 9 && !targeted))
						return;
					if(image != null)
						if(values[4] == 0)
							graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
						else
							drawClipped(graphics, x, y, values[2], values[3], values[4], values[5], image);
					break;
			}
		}
	}

	public Widget copyAt(int[] values)
	{
		// The values array is copied so the copy moves independently; only type, layer, image,
		// font, visibility and anchor carry over.
		int[] tvalues = new int[this.values.length];
		System.arraycopy(this.values, 0, tvalues, 0, this.values.length);
		tvalues[0] = values[0];
		tvalues[1] = values[1];
		Widget copy = new Widget(type, layer, tvalues, image, fontId);
		copy.visible = visible;
		copy.anchor = anchor;
		return copy;
	}

	public void setSteps(long[] steps, int cursor)
	{
		// A null array keeps the current steps and only moves the cursor.
		if(steps != null)
			this.steps = steps;
		this.cursor = (byte)cursor;
		visible = true;
		holdCount = wait = 0;
	}

	public void start(long min, long max, boolean isRaise)
	{
		minProgress = min;
		maxProgress = max;
		this.isRaise = isRaise;
		progress = 0;
		visible = true;
		holdCount = wait = 0;
		// Entry starts on step 1 with the amount at zero.
		cursor = 1;
		subIndex = 0;
	}

	public void stop()
	{
		visible = false;
		holdCount = wait = 0;
	}

	/**
	 * Returns true when something changed or, for type 3, while the text is still live.
	 */
	public boolean update(int key, int xincr, int yincr, int value, boolean repeat)
	{
		// advance animation
		if(type == 17)
		{
			if(cooldown > 0)
			{
				cooldown --;
				return false;
			}

			else if(lastTime > 0)
				if(System.currentTimeMillis() - lastTime < 500) return false;
				else
				{
					ready = false;
					lastTime = 0;
				}

			if(ready || frame <= 0)
			{
				ready = true;
				if(frame >= values[6] - 1)
				{
					lastTime = System.currentTimeMillis();
					return false;
				}
				frame ++;
			}
			else
			{
				frame --;
				if(frame <= 0)
					ready = true;
			}

			// values[7] is the number of update calls per frame.
			cooldown = values[7] - 1;
			return true;

		}

		// check text finished
		else if(type == 3)
		{
			if(delay > 0)
			{
				// A positive delay counts down; a negative delay keeps the text until setText
				// replaces it; otherwise it is cleared once drawn.
				delay --;
				return true;
			}
			else if(text != null && !text.equals("") && (!textDrawn || delay < 0))
				return true;
			else
				text = "";
		}

		else if(type == 11)
		{
			if((flags & 4) != 0 && key == 1)
			{
				// Key 1 appends a digit: progress 12 with value 5 becomes 125, capped at
				// maxProgress.
				progress = Math.min(maxProgress, progress * 10 + value);
				return true;
			}

			else if(holdCount > 0 && !repeat)
				holdCount --;

			else if(cursor >= 0)
				if(key == 3 || key == 6)
				{
					// Activation skips this while holdCount runs, so a held key does not fire
					// again at once.
					advance(steps[cursor]);

					holdCount = (byte)values[3];
					return true;
				}

			if(wait > 0)
			{
				wait --;
				return false;
			}

			else if(key == 8)
			{
				if(spans != null)
				{
					boolean updated = false;
					int c = 0, i = 0, cidx = 0;
					// Finds row i holding cursor and its column c; cidx ends as the index of that
					// row's first step.
					for(; i < spans.length; i ++)
					{
						if(cursor < cidx + spans[i])
						{
							c = cursor - cidx;
							break;
						}
						cidx += spans[i];
					}
					if(spans[i] == 1)
						c = subIndex;

					int ni = i;
					if(yincr > 0 && i < spans.length - 1)
						ni = Math.min(i + yincr, spans.length - 1);
					else if(yincr < 0 && i > 0)
						ni = Math.max(i + yincr, 0);

					if(spans[ni] == 1 && spans[i] > 1)
						subIndex = (byte)c;

					// Each row crossed keeps the column, clamped to the row's width. With spans
					// {3,1,3} and cursor 2, down goes to 3 and saves subIndex 2; down again reads
					// subIndex and lands on 6.
					while(i < ni)
					{
						cursor = (byte)(cidx + spans[i] + Math.min(c, spans[i + 1] - 1));
						cidx += spans[i];
						i ++;
						updated = true;
					}
					while(i > ni)
					{
						cursor = (byte)(cidx - spans[i - 1] + Math.min(c, spans[i - 1] - 1));
						cidx -= spans[i - 1];
						i --;
						updated = true;
					}

					// Left and right stay within the row and store the new column in subIndex.
					c = Math.min(c, spans[i] - 1);
					if(xincr > 0 && c < spans[i] - 1)
					{
						cursor = (byte)(cidx + (subIndex = (byte)Math.min(c + xincr, spans[i] - 1)));
						updated = true;
					}
					else if(xincr < 0 && c > 0)
					{
						cursor = (byte)(cidx + (subIndex = (byte)Math.max(c + xincr, 0)));
						updated = true;
					}
					return updated;
				}

				else if(xincr != 0)
				{
					if(xincr > 0)
					{
						// Without spans, steps form one row and moves clamp at both ends.
						if(cursor < steps.length - 1)
						{
							cursor = (byte)Math.min(cursor + xincr, steps.length - 1);
							holdCount = 0;
							wait = (byte)values[2];
							return true;
						}
					}
					else if(cursor > 0)
					{
						cursor = (byte)Math.max(cursor + xincr, 0);
						holdCount = 0;
						wait = (byte)values[2];
						return true;
					}
				}
			}
		}

		else if(type == 7 && scrolling)
		{
			boolean updated = false;
			for(int i = 0; i < slots.size(); i ++)
			{
				Widget slot = (Widget)slots.elementAt(i);
				short newX = slotX(i);
				// Occupied slots glide by speed per call; empty ones jump straight to place.
				if(slot.target != null && !slot.target.respawning)
				{
					if(slot.values[0] > newX)
					{
						slot.values[0] = (short)Math.max(newX, slot.values[0] - speed);
						updated = true;
						if(slot.values[0] == newX)
							slot.index = (byte)PokerTable.instance.seatRole(slot.target);
					}
					else if(slot.values[0] < newX)
					{
						slot.values[0] = (short)Math.min(newX, slot.values[0] + speed);
						updated = true;
						if(slot.values[0] == newX)
							slot.index = (byte)PokerTable.instance.seatRole(slot.target);
					}
				}
				else
					slot.values[0] = newX;
			}

			// Keeps a spare slot at each end: once the first slot reaches left, the last one moves
			// to the front, and the reverse.
			if(((Widget)slots.elementAt(0)).values[0] >= left)
				recycleSlot(slots.size() - 1);
			else if(((Widget)slots.elementAt(slots.size() - 1)).values[0] <= right)
				recycleSlot(0);

			int lastDir = scrollDir;
			scrolling = updated;
			if(!updated)
			{
				snapPending = false;
				speed = 0;
				scrollDir = 0;
			}

			// A change of scrollDir alone also counts, so the arrows get repainted.
			return updated || lastDir != scrollDir;
		}

		return false;
	}

	public void advance(long value)
	{
		if((flags & 4) != 0)
		{
			// -1 confirms. Below the minimum held in minProgress, the amount is raised to it.
			// Otherwise the bet is placed and the widget is hidden. -2 clears the amount.
			if(value == -1L)
				if(progress >= minProgress)
				{
					stop();
					PokerMidlet.instance.currentGame.amountEntered(progress, isRaise);
				}
				else
					progress = minProgress;

			else if(value == -2L)
				progress = 0;
			else
				progress = Math.min(maxProgress, progress + value);
		}
		else if(PokerMidlet.instance.currentGame.handleAction(this, value))
			stop();
	}

	public void reset()
	{
		snapPending = scrolling = false;
		speed = 0;
		scrollDir = 0;

		// Every pooled widget is pointed at the human player.
		for(int i = 0; i < pool.length; i ++)
			if(pool[i] != null)
				pool[i].target = PokerTable.instance.humanPlayer;

		int next = PokerTable.instance.players.size() - 1;
		// Number of visible positions, the slots minus the two spares.
		int scroll = slots.size() - 2;
		if(next < scroll)
			offset = base = 1;
		else
		{
			base = 1;
			// Keeps the last offset where possible, clamped so the window stays full. With 7 slots
			// and 9 players the offset is at most 4.
			offset = Math.min(next - scroll + 1, Math.max(1, offset));
		}

		for(int i = 0; i < slots.size(); i ++)
			placeSlot(i, false);
	}

	public boolean scroll(boolean up)
	{
		scrollDir = up ? -1 : 1;

		Vector players = PokerTable.instance.players;
		if(!snapPending)
			if(up && offset > 1)
			{
				offset --;
				base --;
				return startScroll(false);
			}
			else if(!up && offset < players.size() - 1 - (slots.size() - 2) + 1)
			{
				offset ++;
				base ++;
				return startScroll(false);
			}

		return false;
	}

	public static boolean isOnScreen(Player2 target)
	{
		for(int i = 0; i < slots.size(); i ++)
		{
			Widget widget = (Widget)slots.elementAt(i);
			if(widget.target == target)
				return widget.values[0] > left - gap && widget.values[0] < right + gap;
		}
		return false;
	}

	public boolean focusOn(Player2 focus)
	{
		scrollDir = 0;
		short idx = (short)PokerTable.instance.players.indexOf(focus);
		if(idx >= 1)
		{
			int offscreen = idx - offset;
			if(offscreen < 0)
			{
				// base moves by the same amount so slots keep their players and then slide to the
				// new slotX.
				base += offscreen;
				offset = idx;
				return startScroll(true);
			}
			else if(offscreen >= slots.size() - 2)
			{
				// Puts the player on the last visible position. With 7 slots, offset 1 and idx 8:
				// base grows by 3, offset becomes 4.
				base += offscreen - (slots.size() - 3);
				offset = idx - (slots.size() - 3);
				return startScroll(true);
			}
		}

		return false;
	}

	public boolean removeItem(Player2 player)
	{
		Vector players = PokerTable.instance.players;

		int idx = players.indexOf(player);
		if(idx >= 1)
		{
			// Slot index showing the player, computed before the list shrinks.
			int sidx = base + (idx - offset);
			if(idx < offset)
				offset --;

			players.removeElementAt(idx);
			if(sidx >= 0 && sidx < slots.size())
			{
				recycleSlot(sidx);

				// If the list shrank under the window, base and offset move back so the last
				// position stays filled.
				int dist = offset - (players.size() - 1 - (slots.size() - 2) + 1);
				if(dist > 0 && players.size() - 1 >= slots.size() - 2)
				{
					base -= dist;
					offset -= dist;
				}

				// When the first or last shown player changed, a slot already at rest gets its
				// role refreshed.
				if(idx == 1 || idx == players.size())
				{
					if(idx == players.size())
						idx --;

					int fidx = base + idx - offset;
					if(fidx >= 0 && fidx < slots.size())
					{
						short newX = slotX(fidx);
						Widget slot = (Widget)slots.elementAt(fidx);
						if(slot.values[0] == newX && slot.target != null)
							slot.index = (byte)PokerTable.instance.seatRole(slot.target);
					}
				}

				if(sidx >= 1 && sidx <= slots.size() - 2 && players.size() > 1)
					return startScroll(false);
			}
		}
		return false;
	}

	private void recycleSlot(int sidx)
	{
		Widget slot = (Widget)slots.elementAt(sidx);
		slots.removeElementAt(sidx);
		// base is a Vector index, so it follows elements shifted by the removal or insertion.
		if(sidx < base)
			base --;
		if(((Widget)slots.elementAt(0)).values[0] >= left)
		{
			slots.insertElementAt(slot, 0);
			base ++;
			placeSlot(0, true);
		}
		else
		{
			slots.addElement(slot);
			placeSlot(slots.size() - 1, true);
		}
	}

	private void placeSlot(int sidx, boolean moved)
	{
		Vector players = PokerTable.instance.players;

		Widget slot = (Widget)slots.elementAt(sidx);
		if(moved)
			slot.values[0] = (short)(sidx == 0 ? ((Widget)slots.elementAt(1)).values[0] - gap : sidx == 1 ? left : ((Widget)slots.elementAt(sidx - 1)).values[0] + gap);
		else
			slot.values[0] = slotX(sidx);

		int idx = sidx - base + offset;
		// Entry 0 and positions past the list end leave the slot empty with index -1.
		if(idx >= 1 && idx < players.size())
		{
			slot.target = (Player2)players.elementAt(idx);
			slot.index = (byte)PokerTable.instance.seatRole(slot.target);
		}
		else
		{
			slot.target = null;
			slot.index = -1;
		}
	}

	private short slotX(int pos)
	{
		Vector players = PokerTable.instance.players;

		// Short lists are spread across the band. With left 10, gap 40 and 7 slots, three players
		// sit at 10, 90 and 170.
		if(players.size() - 1 == 3 && pos == base + 1)
			return (short)(left + (slots.size() - 3) * gap / 2);
		else if(players.size() - 1 == 4 && slots.size() - 2 == 5 && (pos == base + 1 || pos == base + 2))
			return (short)(left + (pos == base + 1 ? 1 : 2) * (slots.size() - 3) * gap / 3);
		else if(players.size() - 1 == 1 && pos == base)
			return (short)(left + (slots.size() - 3) * gap / 2);
		else if(players.size() - 1 < slots.size() - 2 && pos == base + players.size() - 2)
			return (short)(left + (slots.size() - 3) * gap);
		else
			return (short)(left + (pos - base) * gap);
	}

	private boolean startScroll(boolean snap)
	{
		// A pending snap stays set until the scroll ends in update.
		snapPending = snapPending || snap;
		scrolling = true;

		// Without a delay the fastest speeds apply; otherwise speed only changes here when the
		// human cannot act and the fast setting is on.
		if(PokerTable.delayFactor == 0)
			if(!PokerTable.instance.humanPlayer.canAct && PokerTable.fastAfterHumanFoldSetting)
				speed = PokerBase.fastestFoldedScrollSpeed;
			else
				speed = PokerBase.fastestScrollSpeed;
		else if(!PokerTable.instance.humanPlayer.canAct && PokerTable.fastAfterHumanFoldSetting)
			speed = PokerBase.foldedScrollSpeed;

		byte pos = nearestSlot();
		// A floor based on how far the nearest slot is from base: three or more uses
		// farScrollSpeed, two the mean, else nearScrollSpeed.
		int dist = Math.abs(pos - base);
		if(dist >= 3)
			speed = (short)Math.max(speed, PokerBase.farScrollSpeed);
		else if(dist == 2)
			speed = (short)Math.max(speed, (PokerBase.farScrollSpeed + PokerBase.nearScrollSpeed) / 2);
		else
			speed = (short)Math.max(speed, PokerBase.nearScrollSpeed);

		// Runs the first step right away.
		return update(0, 0, 0, 0, false);
	}

	private byte nearestSlot()
	{
		Widget slot = null;
		byte pos = 0;
		// Leftmost occupied slot at or right of left; 0 when none qualifies.
		for(byte i = 0; i < slots.size(); i ++)
		{
			Widget s = (Widget)slots.elementAt(i);
			if(s.target != null && s.values[0] >= left && (slot == null || s.values[0] - left < slot.values[0] - left))
			{
				pos = i;
				slot = s;
			}
		}
		return pos;
	}

	/**
	 * Simple class name plus type, e.g. Widget:11.
	 */
	public String toString()
	{
		String name = getClass().getName();
		return name.substring(name.lastIndexOf('.') + 1) + ":" + type;
	}

	// clipped blitting method
	public static void drawClipped(Graphics g, int destX, int destY, int srcX, int srcY, int width, int height, Image img)
	{
		// The clip is saved and restored, so drawing leaves the caller's clip unchanged.
		int px = g.getClipX();
		int py = g.getClipY();
		int pwidth = g.getClipWidth();
		int pheight = g.getClipHeight();

		if(destX < 0)
		{
			// Negative destinations are trimmed into the source: destX -5, width 20, srcX 30
			// becomes destX 0, width 15, srcX 35.
			width += destX;
			srcX -= destX;
			destX = 0;
		}
		if(destY < 0)
		{
			height += destY;
			srcY -= destY;
			destY = 0;
		}
		if(destX + width > px + pwidth)
			width -= destX + width - px - pwidth;
		if(destY + height > py + pheight)
			height -= destY + height - py - pheight;

		if(width > 0 && height > 0)
		{
			g.clipRect(destX, destY, width, height);
			g.drawImage(img, destX - srcX, destY - srcY, Graphics.TOP | Graphics.LEFT);
			g.setClip(px, py, pwidth, pheight);
		}
	}

	// draws text, switching to the highlighted font variant when highlighted
	public int drawText(Graphics g, String string, int x, int y, int anchor, byte fontType, boolean highlighted)
	{
		byte font = fontType;
		if(highlighted)
			if(fontType == SMALL)
				font = styleSmall;
			else if(fontType == MEDIUM)
				font = styleMedium;
			else if(fontType == LARGE)
				font = styleLarge;

		// Returns whatever drawFontText returns.
		return getDisplay().drawFontText(g, string, x, y, anchor, font);
	}

	/**
	 * Arrow widgets drawn by the type-7 carousel.
	 */
	public static Widget scrollUp, scrollDown, scrollLeft, scrollRight;
	/**
	 * -1 up, 1 down, 0 idle.
	 */
	private static int scrollDir;

	// open players are in a linear carousel

	public static boolean scrolling, snapPending;
	/**
	 * Slot index base shows players entry offset.
	 */
	private static int offset, base;
	public static short left, right, gap;
	/**
	 * Pixels moved per update call.
	 */
	private static short speed;
	public static Widget[] pool;
	public static Vector slots;
	/**
	 * Font lookups and text drawing all go through this shared canvas.
	 */
	public GameCanvas getDisplay(){
		return PokerMidlet.gameCanvas;
	}
}
