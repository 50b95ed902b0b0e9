/*
 * Describes one element of a seat-based table display and draws it with MIDP Graphics; the kind
 * byte selects the behaviour, from seat images, amounts and labels to timed text, a scrolling
 * carousel of seat slots and an option menu that can take a typed amount. A rendering pass calls
 * draw or drawElement with a layer, and only elements whose group matches that layer paint, except
 * slot elements, which pass the layer on to their child rows. handleKey is polled for both input
 * and per-frame ticks: it counts down timed text, moves the menu selection and steps carousel
 * slots toward their resting positions. The carousel keeps its state in static fields, so all
 * instances share one carousel. Its scroll, focus and remove methods must be called on the kind-7
 * element from createCarousel, because that element's handleKey runs the first animation step.
 */
package unnamed;

import com.welronix.holdem.Holdem;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UiElement {
   /**
    * Selects the branch: 1 child stacks, 2 amounts, 3 timed text, 4 seat label, 5 active-seat
    * image, 6 carousel slot, 7 carousel, 10 seat title, 11 menu; 8 and 9 draw nothing, and any
    * other value draws like 5 without its seat check.
    */
   public byte kind;
   /**
    * Layer this element paints on; drawElement skips it when the pass's layer differs, except for
    * kind 6.
    */
   public byte group;
   /**
    * Position in values[0] and values[1], followed by kind-specific parameters; the constructor
    * keeps the caller's array, while copyAt clones it.
    */
   public short[] values;
   public int flags;
   public boolean visible = true;
   public int[] colors;
   public Image image;
   public Font font;
   /**
    * 65 is Graphics.BASELINE | HCENTER, so strings are centred on x with y as the baseline.
    */
   public int anchor = 65;
   /**
    * Seat whose data is shown; for carousel slots placeSlot assigns it, and it is null when the
    * slot maps to no seat.
    */
   public Seat item;
   /**
    * When set, a kind-2 element shows this object's amount instead of the seat's.
    */
   public TableState controller;
   public String prefix = "";
   public static boolean fontsReady;
   public static Font fontLarge;
   public static Font fontBold;
   public static Font fontSmall;
   public String text = "";
   /**
    * handleKey keeps non-empty kind-3 text until this is true.
    */
   public boolean textDrawn;
   /**
    * Kind-3 countdown in handleKey calls; a negative value keeps non-empty text indefinitely.
    */
   public int delay;
   /**
    * Child rows indexed by cachedIndex; a slot draws the row for its seat's index.
    */
   public UiElement[][] rows;
   /**
    * -1 until computed; caches the seat index so each draw need not look it up again.
    */
   public byte cachedIndex = -1;
   public Font headerFont;
   public String[] labels;
   /**
    * Per-option rectangles: flag 8 reads x, y, source x, source y, width and height for an image
    * cut; flag 16 reads x, y, width, height and the label's baseline point.
    */
   public short[][] buttonRects;
   /**
    * Sizes of consecutive option groups, used by up and down moves between groups; the selected
    * index must fall inside their total.
    */
   private short[] groupSizes;
   private long[] optionValues;
   private String[] optionLabels;
   private long rangeMin;
   private long rangeMax;
   /**
    * Amount being entered in an amount menu (flag 64); additions and digits are capped at
    * rangeMax, and submission needs at least rangeMin.
    */
   public long amount;
   private boolean wrapAround;
   /**
    * When false, keys 1 and 6 step through options one at a time instead of jumping between
    * groups.
    */
   public boolean wrapEnabled = true;
   private byte selected;
   /**
    * Column remembered when entering a single-option group and restored when leaving it.
    */
   private byte lastSelected;
   private short buttonWidth;
   /**
    * After a selection move, handleKey returns false for this many calls before moving again.
    */
   public byte repeatDelay;
   /**
    * Number of calls after an activation during which activation stays blocked; set from
    * values[4].
    */
   public byte holdCount;
   /**
    * Must be assigned before a kind-7 element draws.
    */
   public static UiElement leftArrow;
   public static UiElement rightArrow;
   /**
    * -1 or 1 while a user scroll runs, and 0 when idle or after focusItem; handleKey compares it
    * to report the final frame.
    */
   private static int scrollDirection;
   public static boolean scrolling;
   /**
    * Set by focusItem scrolls; while it is true, scroll() ignores requests. It is cleared when
    * motion stops.
    */
   public static boolean pendingScroll;
   /**
    * seatList index shown by the slot at cursor; placeSlot never shows index 0.
    */
   private static int windowOffset;
   /**
    * Slot i shows seat i - cursor + windowOffset, and it rests at leftEdge + (i - cursor) *
    * itemSpacing unless slotX centres it.
    */
   private static int cursor;
   /**
    * x of the first visible slot; rightEdge is the x of the last, and one spare slot lies beyond
    * each edge.
    */
   public static short leftEdge;
   public static short rightEdge;
   public static short itemSpacing;
   private static short scrollSpeed;
   public static UiElement[] slots;
   /**
    * Carousel slots in screen order from left to right; recycleSlot moves them between the two
    * ends.
    */
   public static Vector items;

   public UiElement(int kind, int group, short[] values, Image image, Font font) {
      this.kind = (byte)kind;
      this.group = (byte)group;
      this.values = values;
      this.image = image;
      this.font = font;
      // Proportional face: fontLarge is bold medium, fontBold bold small, fontSmall plain small;
      // kind-3 text tries them in that order.
      if (!fontsReady) {
         fontsReady = true;
         fontLarge = Font.getFont(32, 1, 0);
         fontBold = Font.getFont(32, 1, 8);
         fontSmall = Font.getFont(32, 0, 8);
      }

   }

   public static UiElement createMenu(int group, int flags, short[] values, Image image, Font font, Font headerFont, int[] colors, String[] labels, short[][] buttonRects, short[] groupSizes, long[] optionValues, String[] optionLabels) {
      // The menu starts hidden; setOptions or configureRange shows it.
      UiElement menu = new UiElement(11, group, values, image, font);
      menu.visible = false;
      menu.flags = flags;
      menu.headerFont = headerFont;
      menu.colors = colors;
      menu.labels = labels;
      menu.buttonRects = buttonRects;
      menu.groupSizes = groupSizes;
      menu.optionValues = optionValues;
      menu.optionLabels = optionLabels;
      return menu;
   }

   public static UiElement createCarousel(UiElement[][] rows, int count, int left, int y, int spacing, Layouter layouter) {
      UiElement carousel = new UiElement(7, 0, new short[]{(short)0, (short)0}, (Image)null, (Font)null);
      leftEdge = (short)left;
      itemSpacing = (short)spacing;
      // Slots 1 to count-2 rest between the edges. Example: left 10, spacing 40, count 6 gives
      // rightEdge 130.
      rightEdge = (short)(left + (count - 3) * spacing);
      items = new Vector(count);

      for(int i = 0; i < count; ++i) {
         UiElement slot = new UiElement(6, 0, new short[]{0, (short)y}, (Image)null, (Font)null);
         slot.rows = rows;
         items.addElement(slot);
         layouter.place(slot);
      }

      return carousel;
   }

   public void setText(String text, int delay) {
      this.text = text;
      // handleKey spends this delay before the text can clear.
      this.delay = delay;
      this.textDrawn = false;
   }

   public void draw(Graphics g, byte layer) {
      if (this.visible) {
         this.drawElement(g, layer, this.values[0], this.values[1], this.item);
      }

   }

   public void drawElement(Graphics g, byte layer, int x, int y, Seat seat) {
      // Kind 6 passes even when hidden or on another layer, because its children apply their own
      // layer test.
      if (this.group != layer || !this.visible) {
         if (this.kind != 6) {
            return;
         }
      }

      boolean highlighted = false;
      if (seat != null) {
         // The current seat's elements take the highlight colour, except kind-2 elements that show
         // the high value (values[2] == 1).
         highlighted = !(this.kind == 2 && this.values[2] == 1) && GameState.table.currentSeat() == seat;
         if (this.font != null && highlighted) {
            g.setColor(16776960);
         }
      }

      if (this.font != null) {
         g.setFont(this.font);
         if (!highlighted) {
            g.setColor(this.colors != null ? this.colors[0] : 0);
         }
      }

      switch(this.kind) {
      case 1:
         // Stacks draw only for kind-3 or expanded seats; element i is offset by i times
         // (values[2], values[3]).
         if (seat != null && (seat.kind == 3 || seat.expanded)) {
            for(int i = 0; i < seat.children.size(); ++i) {
               // With values[4] == 1, a highlighted seat renders its children; an unhighlighted
               // seat instead repeats the image cut values[6..9] once per child.
               if (this.values[4] == 1 && seat.highlighted) {
                  seat.childAt(i).render(g, x + i * this.values[2], y + i * this.values[3], this.values[5]);
               } else if (this.image != null && !seat.highlighted) {
                  drawImageClipped(g, x + i * this.values[2], y + i * this.values[3], this.values[6], this.values[7], this.values[8], this.values[9], this.image);
               }
            }
         }
         break;
      case 2:
         if (seat != null || this.controller != null) {
            long value;
            if (this.controller != null) {
               value = this.controller.getAmount();
            } else {
               value = this.values[2] == 1 ? seat.valueHigh : seat.value;
            }

            // Negative amounts draw nothing.
            if (value >= 0L) {
               g.drawString(this.prefix + GameState.formatAmount(value), x, y, this.anchor);
            }
         }
         break;
      case 3:
         if (this.text == null || this.text.equals("")) {
            break;
         }

         // Without a fixed font, the first font narrower than values[2] is used, with fontSmall as
         // the fallback, and the text is drawn in black.
         if (this.font == null) {
            if (fontLarge != null && fontLarge.stringWidth(this.text) < this.values[2]) {
               g.setFont(fontLarge);
            } else if (fontBold != null && fontBold.stringWidth(this.text) < this.values[2]) {
               g.setFont(fontBold);
            } else {
               g.setFont(fontSmall);
            }

            g.setColor(0);
         }

         g.drawString(this.text, x, y, this.anchor);
         this.textDrawn = true;
         break;
      case 4:
         if (seat != null) {
            g.drawString(seat.label, x, y, this.anchor);
         }
         break;
      case 5:
      default:
         // Kind 5 draws only for the table's active seat; other unlisted kinds fall through to the
         // image drawing.
         if (this.kind == 5 && (seat == null || GameState.table.activeSeat() != seat)) {
            return;
         }

         if (this.image != null) {
            // values[4] is the cut width; 0 draws the whole image with its top-left at (x, y),
            // since 20 is TOP | LEFT.
            if (this.values[4] == 0) {
               g.drawImage(this.image, x, y, 20);
            } else {
               drawImageClipped(g, x, y, this.values[2], this.values[3], this.values[4], this.values[5], this.image);
            }
         }
         break;
      case 6:
         if (seat == null || seat.removed) {
            return;
         }

         // Computed once here; placeSlot and the scroll animation refresh it when the slot changes
         // seat.
         if (this.cachedIndex == -1) {
            this.cachedIndex = GameState.table.seatIndex(seat);
         }

         // only slots near the visible part of the carousel are drawn
         if (x <= leftEdge - itemSpacing || x >= rightEdge + itemSpacing) {
            return;
         }

         UiElement[] row = this.rows[this.cachedIndex];

         for(int i = 0; i < row.length; ++i) {
            UiElement child = row[i];
            if (child != null) {
               child.drawElement(g, layer, x + child.values[0], y + child.values[1], seat);
            }
         }
         break;
      case 7:
         // The left arrow shows when the leftmost resting slot maps to a seatList index above 1,
         // so seats exist before the window.
         byte closestIndex = findClosestIndex();
         UiElement closestSlot = (UiElement)items.elementAt(closestIndex);
         if (closestSlot.item != null && closestIndex - cursor + windowOffset > 1 && GameState.table.seatIndex(closestSlot.item) == 1) {
            leftArrow.draw(g, layer);
         }

         UiElement lastVisible = null;
         byte lastIndex = 0;

         // Finds the seated slot nearest rightEdge from the left; the right arrow shows when seats
         // follow it in seatList.
         for(byte i = 0; i < items.size(); ++i) {
            UiElement slot = (UiElement)items.elementAt(i);
            if (slot.item != null && slot.values[0] <= rightEdge && (lastVisible == null || rightEdge - slot.values[0] < rightEdge - lastVisible.values[0])) {
               lastVisible = slot;
               lastIndex = i;
            }
         }

         if (lastVisible != null && lastVisible.item != null && lastIndex - cursor + windowOffset < GameState.table.seatList.size() - 1 && GameState.table.seatIndex(lastVisible.item) == 1) {
            rightArrow.draw(g, layer);
         }
         break;
      case 8:
      case 9:
         break;
      case 10:
         if (seat != null) {
            String title = seat.getTitle();
            if (title.length() > 0) {
               g.drawString(title, x, y, this.anchor);
            }
         }
         break;
      case 11:
         // offset walks values from index 5, and each set flag uses its block in this order: 1
         // (four, image cut), 2 (width, height), 4 (two per label), 32 (six), 64 (two). Example:
         // with flags 2 | 64 the box reads values[5..6] and the amount reads values[7..8].
         int offset = 5;
         g.setStrokeStyle(0);
         if ((this.flags & 1) != 0) {
            drawImageClipped(g, x, y, this.values[offset], this.values[offset + 1], this.values[offset + 2], this.values[offset + 3], this.image);
            offset += 4;
         }

         if ((this.flags & 2) != 0) {
            g.setColor(this.colors[0]);
            g.fillRect(x, y, this.values[offset], this.values[offset + 1]);
            g.setColor(this.colors[1]);
            g.drawRect(x, y, this.values[offset], this.values[offset + 1]);
            offset += 2;
         }

         int optionIndex;
         if ((this.flags & 4) != 0) {
            g.setColor(this.colors[2]);
            g.setFont(this.headerFont);

            for(optionIndex = 0; optionIndex < this.labels.length; ++optionIndex) {
               // 68 is BASELINE | LEFT.
               g.drawString(this.labels[optionIndex], this.values[offset], this.values[offset + 1], 68);
               offset += 2;
            }
         }

         if (this.font != null) {
            g.setFont(this.font);
         }

         // Button styles are exclusive, checked in the order 8, 16, 32: 8 draws only the selected
         // option as an image cut, 16 draws boxes at fixed rectangles, and 32 lays the buttons out
         // from its values block.
         for(optionIndex = 0; this.optionValues != null && optionIndex < this.optionValues.length; ++optionIndex) {
            if ((this.flags & 8) != 0) {
               if (optionIndex == this.selected) {
                  drawImageClipped(g, this.buttonRects[optionIndex][0], this.buttonRects[optionIndex][1], this.buttonRects[optionIndex][2], this.buttonRects[optionIndex][3], this.buttonRects[optionIndex][4], this.buttonRects[optionIndex][5], this.image);
               }
            } else if ((this.flags & 16) != 0) {
               g.setColor(optionIndex == this.selected ? this.colors[5] : this.colors[3]);
               g.fillRect(this.buttonRects[optionIndex][0], this.buttonRects[optionIndex][1], this.buttonRects[optionIndex][2], this.buttonRects[optionIndex][3]);
               g.setColor(0);
               g.drawRect(this.buttonRects[optionIndex][0], this.buttonRects[optionIndex][1], this.buttonRects[optionIndex][2], this.buttonRects[optionIndex][3]);
               g.setColor(optionIndex == this.selected ? this.colors[6] : this.colors[4]);
               g.setFont(this.font);
               g.drawString(this.optionLabels[optionIndex], this.buttonRects[optionIndex][4], this.buttonRects[optionIndex][5], 68);
            } else if ((this.flags & 32) != 0) {
               // The step (values[offset+2], values[offset+3]) is multiplied by i - n, which runs
               // from -n to -1, so every button lies before (x, y). Example: n 3 with step (0, 20)
               // puts them at y-60, y-40 and y-20.
               int buttonX = x + this.values[offset + 2] * (optionIndex - this.optionValues.length);
               int buttonY = y + this.values[offset + 3] * (optionIndex - this.optionValues.length);
               g.setColor(optionIndex == this.selected ? this.colors[5] : this.colors[3]);
               g.fillRect(buttonX, buttonY, this.buttonWidth, this.values[offset + 1]);
               g.setColor(0);
               g.drawRect(buttonX, buttonY, this.buttonWidth, this.values[offset + 1]);
               g.setColor(optionIndex == this.selected ? this.colors[6] : this.colors[4]);
               g.setFont(this.font);
               g.drawString(this.optionLabels[optionIndex], buttonX + this.values[offset + 4], buttonY + this.values[offset + 1] + this.values[offset + 5], 68);
            }
         }

         // The flag-32 block is skipped only after the loop, because every option reads it at the
         // same offset.
         if ((this.flags & 32) != 0) {
            offset += 6;
         }

         if ((this.flags & 64) != 0) {
            g.setColor(0);
            g.setFont(this.font);
            // 72 is BASELINE | RIGHT, so the amount is right-aligned on the point.
            g.drawString(GameState.formatAmount(this.amount), this.values[offset], this.values[offset + 1], 72);
            offset += 2;
         }
      }

   }

   public UiElement copyAt(int x, int y) {
      // A fresh array lets the clone move on its own; colors, image and font stay shared, and
      // menu, text and seat fields are not copied.
      short[] copy = new short[this.values.length];
      System.arraycopy(this.values, 0, copy, 0, this.values.length);
      copy[0] = (short)x;
      copy[1] = (short)y;
      UiElement element = new UiElement(this.kind, this.group, copy, this.image, this.font);
      element.colors = this.colors;
      element.visible = this.visible;
      element.anchor = this.anchor;
      return element;
   }

   public void setOptions(long[] optionValues, String[] optionLabels, int selected) {
      if (optionValues != null) {
         this.optionValues = optionValues;
      }

      if (optionLabels != null) {
         this.optionLabels = optionLabels;
      }

      // Applies only when flags is exactly 32: the button block then starts at values[5], so width
      // = values[9] (label inset) + widest label + values[5]. Example: 4 + 40 + 4 = 48.
      if (this.flags == 32) {
         int maxWidth = 0;

         for(int i = 0; this.optionLabels != null && this.font != null && i < this.optionLabels.length; ++i) {
            maxWidth = Math.max(maxWidth, this.font.stringWidth(this.optionLabels[i]));
         }

         this.buttonWidth = (short)(this.values[9] + maxWidth + this.values[5]);
      }

      // A negative value disables activation in handleKey.
      this.selected = (byte)selected;
      this.visible = true;
      this.holdCount = repeatDelay = 0;
   }

   public void configureRange(long rangeMin, long rangeMax, boolean wrapAround) {
      this.rangeMin = rangeMin;
      this.rangeMax = rangeMax;
      this.wrapAround = wrapAround;
      this.amount = 0L;
      this.visible = true;
      this.holdCount = repeatDelay = 0;
      // Amount entry starts at zero with the second option selected.
      this.selected = 1;
      this.lastSelected = 0;
   }

   public void hide() {
      this.visible = false;
      // Clears both counters so the next showing starts unthrottled.
      this.holdCount = repeatDelay = 0;
   }

   public boolean handleKey(int key, int extra, int extra2, int digit) {
      if (this.kind == 3) {
         // Each call spends one delay tick and reports the text as still active.
         if (this.delay > 0) {
            --this.delay;
            return true;
         }

         // Non-empty text stays until it has been drawn once, and a negative delay keeps it; after
         // that it is cleared and the method returns false.
         if (this.text != null && !this.text.equals("") && (!this.textDrawn || this.delay < 0)) {
            return true;
         }

         this.text = "";
      } else {
         if (this.kind == 11) {
            if ((this.flags & 64) != 0 && key == -101) {
               // Example: amount 12 and digit 5 give 125, capped at rangeMax.
               this.amount = Math.min(this.rangeMax, this.amount * 10L + (long)digit);
               return true;
            }

            // A call that only counts holdCount down still goes on to navigation.
            if (this.holdCount > 0) {
               --this.holdCount;
            } else if (this.selected >= 0 && (key == 8 || this.values[2] > 0 && key == -6)) {
               this.activate(this.optionValues[this.selected]);
               this.holdCount = (byte)this.values[4];
               return true;
            }

            if (this.repeatDelay > 0) {
               --this.repeatDelay;
               return false;
            }

            // moving between option groups keeps the column within the group
            if ((key == 6 || key == 1) && (this.flags & 64) != 0 && this.wrapEnabled) {
               // Example: groupSizes {3, 3, 1} with selected 4 (group 1, column 1); down goes to 3
               // + 3 + min(1, 0) = 6 and remembers column 1; up from 6 restores it as 6 - 3 +
               // min(1, 2) = 4.
               byte posInGroup = 0;
               int groupStart = 0;

               int groupIndex;
               for(groupIndex = 0; groupIndex < this.groupSizes.length; ++groupIndex) {
                  if (this.selected < groupStart + this.groupSizes[groupIndex]) {
                     posInGroup = (byte)(this.selected - groupStart);
                     break;
                  }

                  groupStart += this.groupSizes[groupIndex];
               }

               if (this.groupSizes[groupIndex] == 1) {
                  posInGroup = this.lastSelected;
               }

               if (key == 6 && groupIndex < this.groupSizes.length - 1) {
                  if (this.groupSizes[groupIndex + 1] == 1 && this.groupSizes[groupIndex] > 1) {
                     this.lastSelected = posInGroup;
                  }

                  this.selected = (byte)(groupStart + this.groupSizes[groupIndex] + Math.min(posInGroup, this.groupSizes[groupIndex + 1] - 1));
                  this.repeatDelay = (byte)this.values[3];
                  return true;
               }

               if (key == 1 && groupIndex > 0) {
                  if (this.groupSizes[groupIndex - 1] == 1 && this.groupSizes[groupIndex] > 1) {
                     this.lastSelected = posInGroup;
                  }

                  this.selected = (byte)(groupStart - this.groupSizes[groupIndex - 1] + Math.min(posInGroup, this.groupSizes[groupIndex - 1] - 1));
                  this.repeatDelay = (byte)this.values[3];
                  return true;
               }

               return false;
            }

            // Plain navigation: keys 6 and 5 step forward and 1 and 2 step back, stopping at each
            // end without wrapping.
            if (key != 6 && key != 5) {
               if ((key == 1 || key == 2) && this.selected > 0) {
                  --this.selected;
                  this.holdCount = 0;
                  this.repeatDelay = (byte)this.values[3];
                  return true;
               }
            } else if (this.selected < this.optionValues.length - 1) {
               ++this.selected;
               this.holdCount = 0;
               this.repeatDelay = (byte)this.values[3];
               return true;
            }
         } else if (this.kind == 7 && scrolling) {
            boolean moved = false;

            // Each call moves every slot up to scrollSpeed pixels toward slotX; empty slots snap
            // at once.
            for(int i = 0; i < items.size(); ++i) {
               UiElement slot = (UiElement)items.elementAt(i);
               short targetX = slotX(i);
               if (slot.item == null || slot.item.removed) {
                  slot.values[0] = targetX;
               } else if (slot.values[0] > targetX) {
                  slot.values[0] = (short)Math.max(targetX, slot.values[0] - scrollSpeed);
                  moved = true;
                  // A slot that lands refreshes its seat index for its row.
                  if (slot.values[0] == targetX) {
                     slot.cachedIndex = GameState.table.seatIndex(slot.item);
                  }
               } else if (slot.values[0] < targetX) {
                  slot.values[0] = (short)Math.min(targetX, slot.values[0] + scrollSpeed);
                  moved = true;
                  if (slot.values[0] == targetX) {
                     slot.cachedIndex = GameState.table.seatIndex(slot.item);
                  }
               }
            }

            // Keeps a spare past each edge: once the first slot reaches leftEdge, the last slot
            // goes to the front; otherwise, once the last reaches rightEdge, the first goes to the
            // end.
            if (((UiElement)items.elementAt(0)).values[0] >= leftEdge) {
               this.recycleSlot(items.size() - 1);
            } else if (((UiElement)items.elementAt(items.size() - 1)).values[0] <= rightEdge) {
               this.recycleSlot(0);
            }

            int previousDirection = scrollDirection;
            scrolling = moved;
            if (!moved) {
               pendingScroll = false;
               scrollSpeed = 0;
               scrollDirection = 0;
            }

            // The call that stops a user scroll still returns true, because scrollDirection
            // changes from ±1 to 0.
            return moved || previousDirection != scrollDirection;
         }
      }

      return false;
   }

   public void activate(long value) {
      // -1 submits the amount if it reaches rangeMin and otherwise raises it to rangeMin; -2
      // clears it; any other value is added, capped at rangeMax. Without flag 64 the game decides,
      // and a true result closes the menu.
      if ((this.flags & 64) != 0) {
         if (value == -1L) {
            if (this.amount >= this.rangeMin) {
               this.hide();
               Holdem.game.submitAmount(this.amount, this.wrapAround);
            } else {
               this.amount = this.rangeMin;
            }
         } else if (value == -2L) {
            this.amount = 0L;
         } else {
            this.amount = Math.min(this.rangeMax, this.amount + value);
         }
      } else if (Holdem.game.onOption(this, value)) {
         this.hide();
      }

   }

   public void resetCarousel() {
      pendingScroll = false;
      scrolling = false;
      scrollSpeed = 0;
      scrollDirection = 0;

      // The static slots array is reset here; the carousel's items are reassigned by placeSlot
      // below.
      for(int i = 0; i < slots.length; ++i) {
         if (slots[i] != null) {
            slots[i].item = GameState.table.emptySeat;
         }
      }

      // Seat 0 is never shown, and the two spare slots are excluded. Example: 6 items and 9
      // seatList entries give 8 seats, 4 visible slots, and windowOffset clamped to 1..5.
      int lastSeat = GameState.table.seatList.size() - 1;
      int visibleSlots = items.size() - 2;
      if (lastSeat < visibleSlots) {
         windowOffset = cursor = 1;
      } else {
         cursor = 1;
         windowOffset = Math.min(lastSeat - visibleSlots + 1, Math.max(1, windowOffset));
      }

      for(int i = 0; i < items.size(); ++i) {
         this.placeSlot(i, false);
      }

   }

   public boolean scroll(boolean left) {
      // cursor and windowOffset change together, so each slot keeps its seat while its resting x
      // shifts by one itemSpacing, and startScroll animates the glide.
      scrollDirection = left ? -1 : 1;
      Vector seats = GameState.table.seatList;
      if (pendingScroll) {
         return false;
      } else {
         if (left && windowOffset > 1) {
            --windowOffset;
            --cursor;
            return this.startScroll(false);
         } else if (!left && windowOffset < seats.size() - 1 - (items.size() - 2) + 1) {
            ++windowOffset;
            ++cursor;
            return this.startScroll(false);
         } else {
            return false;
         }
      }
   }

   public static boolean isInView(Seat seat) {
      for(int i = 0; i < items.size(); ++i) {
         UiElement slot = (UiElement)items.elementAt(i);
         if (slot.item == seat) {
            // Uses the same window as slot drawing.
            return slot.values[0] > leftEdge - itemSpacing && slot.values[0] < rightEdge + itemSpacing;
         }
      }

      return false;
   }

   /**
    * Scrolls just far enough to show the seat: to the first visible slot if it lies before the
    * window, or to the last if it lies after. Example: 6 items, windowOffset 1, seat 7: delta 6 >=
    * 4, so windowOffset becomes 4 and the last visible index, windowOffset + 3, is 7.
    */
   public boolean focusItem(Seat seat) {
      scrollDirection = 0;
      short index = (short)GameState.table.seatList.indexOf(seat);
      if (index < 1) {
         return false;
      } else {
         int delta = index - windowOffset;
         if (delta < 0) {
            cursor += delta;
            windowOffset = index;
            // true marks the scroll pending, so scroll() ignores input until it ends.
            return this.startScroll(true);
         } else if (delta >= items.size() - 2) {
            cursor += delta - (items.size() - 3);
            windowOffset = index - (items.size() - 3);
            return this.startScroll(true);
         } else {
            return false;
         }
      }
   }

   public boolean removeItem(Seat seat) {
      Vector seats = GameState.table.seatList;
      int index = seats.indexOf(seat);
      if (index < 1) {
         return false;
      } else {
         // The slot showing this seat, by the slot mapping.
         int slotIndex = cursor + (index - windowOffset);
         // A removal before the window shifts later seats down one index, so windowOffset follows
         // them.
         if (index < windowOffset) {
            --windowOffset;
         }

         seats.removeElementAt(index);
         if (slotIndex >= 0 && slotIndex < items.size()) {
            this.recycleSlot(slotIndex);
            // Pulls the window back by any excess past its last full position, unless too few
            // seats remain to fill it.
            int overflow = windowOffset - (seats.size() - 1 - (items.size() - 2) + 1);
            if (overflow > 0 && seats.size() - 1 >= items.size() - 2) {
               cursor -= overflow;
               windowOffset -= overflow;
            }

            // When the first or last seat goes, the slot now at that edge has its index refreshed
            // if it is already at rest.
            if (index == 1 || index == seats.size()) {
               if (index == seats.size()) {
                  --index;
               }

               int edgeSlot = cursor + index - windowOffset;
               if (edgeSlot >= 0 && edgeSlot < items.size()) {
                  short targetX = slotX(edgeSlot);
                  UiElement slot = (UiElement)items.elementAt(edgeSlot);
                  if (slot.values[0] == targetX && slot.item != null) {
                     slot.cachedIndex = GameState.table.seatIndex(slot.item);
                  }
               }
            }

            // Animates only when the removed slot was visible and a seat remains.
            return slotIndex >= 1 && slotIndex <= items.size() - 2 && seats.size() > 1 ? this.startScroll(false) : false;
         } else {
            return false;
         }
      }
   }

   private void recycleSlot(int index) {
      // Reinserts the slot at whichever end lacks a spare; cursor moves with the slots before it,
      // so the others keep their seats.
      UiElement slot = (UiElement)items.elementAt(index);
      items.removeElementAt(index);
      if (index < cursor) {
         --cursor;
      }

      UiElement last = (UiElement)items.elementAt(items.size() - 1);
      if (((UiElement)items.elementAt(0)).values[0] >= leftEdge) {
         items.insertElementAt(slot, 0);
         ++cursor;
         this.placeSlot(0, true);
      } else {
         items.addElement(slot);
         this.placeSlot(items.size() - 1, true);
      }

   }

   private void placeSlot(int index, boolean relative) {
      Vector seats = GameState.table.seatList;
      UiElement slot = (UiElement)items.elementAt(index);
      if (relative) {
         // Slot 0 goes one spacing left of slot 1, slot 1 goes at leftEdge, and later slots go one
         // spacing after their neighbour.
         slot.values[0] = (short)(index == 0 ? ((UiElement)items.elementAt(1)).values[0] - itemSpacing : (index == 1 ? leftEdge : ((UiElement)items.elementAt(index - 1)).values[0] + itemSpacing));
      } else {
         slot.values[0] = this.slotX(index);
      }

      int seatIndex = index - cursor + windowOffset;
      // Outside seatList indices 1 to size-1 the slot holds no seat.
      if (seatIndex >= 1 && seatIndex < seats.size()) {
         slot.item = (Seat)seats.elementAt(seatIndex);
         slot.cachedIndex = GameState.table.seatIndex(slot.item);
      } else {
         slot.item = null;
         slot.cachedIndex = -1;
      }

   }

   // resting x position of a carousel slot; few seats are centred
   private short slotX(int index) {
      Vector seats = GameState.table.seatList;
      // Example with 6 items, leftEdge 10 and spacing 40: one seat, or the middle of three, rests
      // at 10 + 3 * 40 / 2 = 70, and with two or three seats the last rests at rightEdge 130.
      if (seats.size() - 1 == 3 && index == cursor + 1) {
         return (short)(leftEdge + (items.size() - 3) * itemSpacing / 2);
      } else if (seats.size() - 1 == 1 && index == cursor) {
         return (short)(leftEdge + (items.size() - 3) * itemSpacing / 2);
      } else {
         return seats.size() - 1 < items.size() - 2 && index == cursor + seats.size() - 2 ? (short)(leftEdge + (items.size() - 3) * itemSpacing) : (short)(leftEdge + (index - cursor) * itemSpacing);
      }
   }

   private boolean startScroll(boolean pending) {
      pendingScroll |= pending;
      scrolling = true;
      // The speed depends on the level and fast mode; on other levels, when that test fails, the
      // previous speed stands.
      if (GameState.level == 0) {
         if (!GameState.table.emptySeat.expanded && GameState.fastMode) {
            scrollSpeed = 30;
         } else {
            scrollSpeed = 15;
         }
      } else if (!GameState.table.emptySeat.expanded && GameState.fastMode) {
         scrollSpeed = 20;
      }

      // Distance from the leftmost resting slot to cursor sets a minimum speed of 12, 9 or 6.
      int distance = Math.abs(this.findClosestIndex() - cursor);
      if (distance >= 3) {
         scrollSpeed = (short)Math.max(scrollSpeed, 12);
      } else if (distance == 2) {
         scrollSpeed = (short)Math.max(scrollSpeed, 9);
      } else {
         scrollSpeed = (short)Math.max(scrollSpeed, 6);
      }

      // Runs the first frame at once and returns whether anything moved; only a kind-7 element
      // animates here.
      return this.handleKey(0, 0, 0, 0);
   }

   /**
    * Returns the index of the seated slot with the smallest x at or right of leftEdge, or 0 if
    * there is none.
    */
   private byte findClosestIndex() {
      byte closestIndex = 0;
      UiElement closest = null;

      for(byte i = 0; i < items.size(); ++i) {
         UiElement slot = (UiElement)items.elementAt(i);
         if (slot.item != null && slot.values[0] >= leftEdge && (closest == null || slot.values[0] - leftEdge < closest.values[0] - leftEdge)) {
            closestIndex = i;
            closest = slot;
         }
      }

      return closestIndex;
   }

   public String toString() {
      String name = this.getClass().getName();
      // 46 is '.', so only the simple class name is kept, as in UiElement:11.
      return name.substring(name.lastIndexOf(46) + 1) + ":" + this.kind;
   }

   // draws the width x height region at (srcX, srcY) of the image at (x, y), trimmed to the clip
   public static void drawImageClipped(Graphics g, int x, int y, int srcX, int srcY, int width, int height, Image image) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      // Overhang left of or above 0 shortens the cut and advances its source start. Example: x -5,
      // srcX 10, width 20 becomes x 0, srcX 15, width 15.
      if (x < 0) {
         width += x;
         srcX -= x;
         x = 0;
      }

      if (y < 0) {
         height += y;
         srcY -= y;
         y = 0;
      }

      // Overhang past the clip's right or bottom edge is dropped.
      if (x + width > clipX + clipWidth) {
         width -= x + width - clipX - clipWidth;
      }

      if (y + height > clipY + clipHeight) {
         height -= y + height - clipY - clipHeight;
      }

      if (width > 0 && height > 0) {
         // Clipping to the cut and offsetting the whole image by the source origin shows only that
         // region; the caller's clip is restored afterwards.
         g.clipRect(x, y, width, height);
         g.drawImage(image, x - srcX, y - srcY, 20);
         g.setClip(clipX, clipY, clipWidth, clipHeight);
      }

   }

}
