/*
 * Draws a form-like screen on a canvas and routes key and touch input to its commands, scrolling
 * hooks and items. paint runs relayout when needsLayout is set. relayout lets the renderer's
 * layoutScreen fill the sprite and position arrays, then computeLayout gives defaults for the
 * viewport and the arrow touch areas. paint then draws the background and title, then the content
 * clipped and shifted into the viewport, then the scroll arrows and command labels. Screens of
 * type 1 draw animated bars or a progress bar instead of items, and their animation state is
 * static, so every instance shares it. Commands reach the listener through notifyCommand, and only
 * when that listener is the PokerMidlet.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public class FormScreen implements java.lang.Runnable {
  public byte screenType;
  public byte mode;
  /**
   * A value of -1 means no plain image; paintBackground draws an image only when this is 0 or more
   * or when a background sprite is set.
   */
  public byte backgroundImageId = (byte) -1;
  public int backgroundColor;
  public int[] backgroundPos;
  /**
   * Sprite arrays hold the source x, y, width and height of a region and, at index 4, the image id
   * given to loadImage; the matching Pos arrays hold the screen x and y.
   */
  public int[] backgroundSprite;
  public int[] titleSprite;
  public int[] titleSpritePos;
  public int[] titleTextStyle;
  public int[] menuCommandPos;
  public int[] menuCommandSprite;
  /**
   * Holds the x and y offsets from the command's position, an alignment value and a font id, in
   * the order drawFontText takes them.
   */
  public int[] menuCommandText;
  public int[] backCommandPos;
  public int[] backCommandSprite;
  public int[] backCommandText;
  /**
   * Content area as x, y, width, height; content is drawn with its origin moved to x, y, and index
   * 3 serves as the visible height when testing for scrolling.
   */
  public int[] viewport;
  /**
   * Clip rectangle in screen coordinates; it also bounds where item taps are accepted.
   */
  public int[] viewportClip;
  public int[] listOrigin;
  public int itemHeight;
  public int[] upArrowPos;
  public int[] downArrowPos;
  public int[] upArrowSprite;
  public int[] downArrowSprite;
  public int arrowTouchPadding;
  /**
   * Arrow touch areas as x, y, width, height; computeLayout makes them the arrow sprite grown by
   * arrowTouchPadding on each side.
   */
  public int[] upArrowTouchRect;
  public int[] downArrowTouchRect;
  public int margin;
  private String title;
  /**
   * Number of pixels the content is shifted up; 0 shows the top.
   */
  public int scrollOffset;
  public int contentHeight;
  public boolean canScrollUp;
  public boolean canScrollDown;
  public CommandListener commandListener;
  public Vector commands = new Vector();
  public Command backCommand;
  public Command defaultCommand;
  public boolean needsLayout = true;
  public Vector items = new Vector();
  /**
   * A value of -1 means nothing is focused; the first focusable item added takes focus.
   */
  public int focusedIndex = -1;
  /**
   * Set by setMode and shared by all screens; both the bar animation and the progress bar measure
   * elapsed time from it.
   */
  private static long startTime;
  public static int animDuration;
  /**
   * Each bar level runs from 0, not drawn, to 3; handleKeyEvent moves one bar at a time.
   */
  private static byte[] barLevels = new byte[3];
  private static int cycleCount;
  private static boolean growing = true;
  private static int progressTicks;
  /**
   * Set while a popup menu of several commands is open; run reads the choice from it and clears
   * it.
   */
  private Menu commandMenu = null;

  public FormScreen(byte screenType) {
    this.screenType = screenType;
  }

  public static final PokerMidlet getApp () {
    return PokerMidlet.instance;
  }

  public static final GameCanvas getRenderer () {
    return PokerMidlet.gameCanvas;
  }

  public void paint (Graphics graphics) {
    if (needsLayout) {
      relayout();
    }
    paintBackground(graphics);
    paintTitle(graphics);
    // The caller's clip is saved so it can be restored after the viewport clip, because arrows and
    // commands are drawn over the full screen.
    int graphicsClipX = graphics.getClipX();
    int graphicsClipY = graphics.getClipY();
    int graphicsClipWidth = graphics.getClipWidth();
    int graphicsClipHeight = graphics.getClipHeight();
    if (viewport != null) {
      graphics.setClip (viewportClip[0], viewportClip[1],
                        viewportClip[2], viewportClip[3]);
      graphics.translate (viewport[0], viewport[1]);
    }
    paintContent (graphics);
    if (viewport != null) {
      graphics.translate (-viewport[0], -viewport[1]);
      graphics.setClip (graphicsClipX, graphicsClipY,
                        graphicsClipWidth, graphicsClipHeight);
    }
    // This is drawn after paintContent, which refreshes canScrollUp and canScrollDown, so the
    // arrows match the current frame.
    paintScrollArrows(graphics);
    // Screens of type 1 show no command labels.
    if (screenType != 1) {
      paintCommands (graphics);
    }
  }

  public void paintContent (Graphics graphics) {
    if (screenType == 1) {
      if (mode == 1) {
        // animated bars, each drawn from a strip of the bar sprite by its level
        for (int bar = 0; bar < 3; ++bar) {
          if (barLevels[bar] > 0) {
            // Bar 0 sits furthest right: with a bar width of 10, bar 0 at level 2 is drawn at
            // offset 20 and read from source x plus 20 plus 30 = 50, so each level owns a block
            // three bar-widths wide in the sprite sheet.
            int offset = (2 - bar) * GameCanvas.loadingBarSprite[2];
            int x = this.backgroundPos[0] + GameCanvas.loadingBarsPos[0] + offset;
            int srcOffset = offset + 3 * GameCanvas.loadingBarSprite[2] * (barLevels[bar] - 1);
            int srcX = GameCanvas.loadingBarSprite[0] + srcOffset;
            FormScreen.getRenderer().drawClippedImage (graphics, x, this.backgroundPos[1] + GameCanvas.loadingBarsPos[1],
                                                       srcX, GameCanvas.loadingBarSprite[1],
                                                       GameCanvas.loadingBarSprite[2], GameCanvas.loadingBarSprite[3],
                                                       FormScreen.getRenderer().loadImage (GameCanvas.loadingBarSprite[4]));
          }
        }
      } else if (mode == 2) {
        // progress bar width is limited both by ticks and by elapsed time
        int duration = FormScreen.animDuration - 500;
        // The width is the smaller of the tick share and the time share. With sprite width 100, 10
        // steps, 4 ticks and 300 ms into a 1000 ms duration, that is min(40, 30) = 30; a duration
        // of 0 or less leaves only the tick limit.
        int width = (int) Math.min (GameCanvas.progressBarSprite[2] * Math.min (FormScreen.progressTicks, GameCanvas.progressSteps)
                                    / GameCanvas.progressSteps,
                                    duration <= 0 ? 1000000L
                                        : GameCanvas.progressBarSprite[2] * (System.currentTimeMillis() - FormScreen.startTime) / duration);
        FormScreen.getRenderer().drawClippedImage (graphics, GameCanvas.progressBarPos[0], GameCanvas.progressBarPos[1],
                                                   GameCanvas.progressBarSprite[0], GameCanvas.progressBarSprite[1],
                                                   width, GameCanvas.progressBarSprite[3],
                                                   FormScreen.getRenderer().loadImage (GameCanvas.progressBarSprite[4]));
      }
    } else {
      // Items are laid out in content coordinates, so shift everything up by scrollOffset. The
      // translate after the loop undoes the shift.
      int offsetY = -this.scrollOffset;
      graphics.translate(0, offsetY);
      // Content still below the view is taller than the viewport: with contentHeight 300, offset
      // 100 and height 150, 200 > 150 gives true.
      this.canScrollDown = this.contentHeight - this.scrollOffset > this.viewport[3];
      this.canScrollUp = this.scrollOffset > 0;
      int count = this.getItemCount();

      for(int index = 0; index < count; ++index) {
        ScreenItem item = this.getItem(index);
        int itemX = item.getPosX();
        int itemY = item.getPosY();
        // Each item paints with its own position as the origin and learns from the flag whether it
        // holds focus.
        graphics.translate(itemX, itemY);
        item.paint(graphics, index == this.focusedIndex);
        graphics.translate(-itemX, -itemY);
      }

      graphics.translate(0, -offsetY);
    }
  }

  public void paintBackground(Graphics graphics) {
    graphics.setColor(this.backgroundColor);
    graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    // The background colour always fills the screen first; a sprite region, when present, is drawn
    // in preference to the whole image.
    if (this.backgroundImageId >= 0 || this.backgroundSprite != null) {
      int x = 0;
      int y = 0;
      if (this.backgroundPos != null) {
        x = this.backgroundPos[0];
        y = this.backgroundPos[1];
      }

      if (this.backgroundSprite != null) {
        FormScreen.getRenderer().drawClippedImage(graphics, x, y, this.backgroundSprite[0], this.backgroundSprite[1], this.backgroundSprite[2], this.backgroundSprite[3], FormScreen.getRenderer().loadImage(this.backgroundSprite[4]));
      } else {
        graphics.drawImage(FormScreen.getRenderer().loadImage(this.backgroundImageId), x, y, Graphics.TOP | Graphics.LEFT);
      }

    }
  }

  public void paintTitle(Graphics graphics) {
    // The title needs both text and a style; the title sprite behind it is optional.
    if (this.title != null && this.title.length() > 0 && this.titleTextStyle != null) {
      if (this.titleSprite != null) {
        FormScreen.getRenderer().drawSprite(graphics, this.titleSpritePos[0], this.titleSpritePos[1], this.titleSprite, (byte)this.titleSprite[4]);
      }

      FormScreen.getRenderer().drawText(graphics, this.title, this.titleTextStyle);
    }
  }

  public void paintCommands(Graphics graphics) {
    // When a back command exists, backCommandPos and backCommandText must be set, since the label
    // is drawn even without a sprite.
    if (this.backCommand != null) {
      if (this.backCommandSprite != null) {
        FormScreen.getRenderer().drawClippedImage(graphics, this.backCommandPos[0], this.backCommandPos[1],
                                                  this.backCommandSprite[0], this.backCommandSprite[1], this.backCommandSprite[2], this.backCommandSprite[3],
                                                  FormScreen.getRenderer().loadImage (this.backCommandSprite[4]));
      }

      FormScreen.getRenderer().drawFontText (graphics, this.backCommand.getLabel(),
                                             this.backCommandPos[0] + this.backCommandText[0],
                                             this.backCommandPos[1] + this.backCommandText[1],
                                             this.backCommandText[2], (byte) this.backCommandText[3]);
    }

    if (this.commands.size() > 0) {
      if (this.menuCommandSprite != null) {
        FormScreen.getRenderer().drawClippedImage(graphics, this.menuCommandPos[0], this.menuCommandPos[1],
                                                  this.menuCommandSprite[0], this.menuCommandSprite[1], this.menuCommandSprite[2], this.menuCommandSprite[3],
                                                  FormScreen.getRenderer().loadImage(this.menuCommandSprite[4]));
      }

      String label = null;
      // A single command shows its own label; several collapse under one label that showCommands
      // opens as a menu.
      if (this.commands.size() == 1) {
        label = ((Command) this.commands.elementAt(0)).getLabel();
      } else {
        label = "Menu";
      }

      FormScreen.getRenderer().drawFontText(graphics, label, this.menuCommandPos[0] + this.menuCommandText[0], this.menuCommandPos[1] + this.menuCommandText[1], this.menuCommandText[2], (byte)this.menuCommandText[3]);
    }
  } // paintCommands

  public void paintScrollArrows(Graphics graphics) {
    if (this.canScrollUp && this.upArrowPos != null && this.upArrowSprite != null) {
      FormScreen.getRenderer().drawSprite(graphics, this.upArrowPos[0], this.upArrowPos[1], this.upArrowSprite, (byte)this.upArrowSprite[4]);
    }

    if (this.canScrollDown && this.downArrowPos != null && this.downArrowSprite != null) {
      FormScreen.getRenderer().drawSprite(graphics, this.downArrowPos[0], this.downArrowPos[1], this.downArrowSprite, (byte)this.downArrowSprite[4]);
    }

  }

  public void repaint() {
    FormScreen.getRenderer().refreshIfShown(this);
  }

  /**
   * Forces a full relayout on the next paint, which items and commands need after they change.
   */
  public void invalidate() {
    this.needsLayout = true;
    this.repaint();
  }

  public void setTitle(String title) {
    this.title = title;
    this.repaint();
  }

  /**
   * EXIT, BACK and CANCEL commands become the single back command, replacing any earlier one;
   * other types are appended to the menu list without a duplicate check.
   */
  public void addCommand(Command command) {
    if (command.getCommandType() == Command.EXIT ||
        command.getCommandType() == Command.BACK ||
        command.getCommandType() == Command.CANCEL) {
      this.backCommand = command;
    } else {
      this.commands.addElement(command);
    }
  }

  public void setCommandListener (CommandListener listener) {
    this.commandListener = listener;
  }

  /**
   * If the listener is anything other than the PokerMidlet, the command is dropped.
   */
  public void notifyCommand (Command command) {
    if (this.commandListener instanceof PokerMidlet) {
      ((PokerMidlet) this.commandListener).handleCommand(command, this);
    }
  }

  /**
   * Returns true when the event is consumed, so subclasses can try their own handling only after
   * this returns false.
   */
  public boolean handleKeyEvent(byte eventType, int keyCode, int cursorCode) {
    if (this.screenType == 1 && mode == 1 && eventType == 2) {

      // During the first cycle each event steps the bars. The rising phase fills the first bar
      // below 3, going from 000 to 300 to 330 to 333. One more event finds none to raise and
      // switches to falling. Falling decrements bars in order and stops after one reaches 2: 333
      // goes to 233, then 123, then 012. When nothing drops, the cycle count goes up.
      if (cycleCount < 1) {
          if (growing == false) { // lower the bars one step
              boolean changed = false;
              for (int bar = 0; bar < 3; ++bar) {
                  if (FormScreen.barLevels[bar] > 0) {
                      FormScreen.barLevels[bar]--;
                      changed = true;
                  }
                  if (barLevels[bar] == 2) {
                      break;
                  }
              }

              if (changed == false) {
                  growing = true;
                  ++cycleCount;
              }
          } else { // raise the first bar that is not full
              boolean changed = false;
              for (int bar = 0; bar < 3 && changed == false; ++bar) {
                  if (barLevels[bar] < 3) {
                      FormScreen.barLevels[bar]++;
                      changed = true;
                  }
              }

              if (changed == false) {
                  growing = false;
              }
          }

        repaint();

      } else if (System.currentTimeMillis() - FormScreen.startTime >= FormScreen.animDuration) {
          PokerMidlet.instance.gotoScreen ((byte) 2, true);
          new Thread(PokerMidlet.instance).start();
      }
      return true;
    }

    // For event type 1, keyCode -6 opens the commands, -7 fires the back command and -101 hands
    // cursorCode to handleDigitKey.
    if (eventType == 1) {

      if (keyCode == -6) {
        showCommands();
        return true;
      }
      if (keyCode == -7) {
        fireBackCommand();
        return true;
      }
      if (keyCode == -101) {
        return handleDigitKey(cursorCode);
      }

      // Arrow keys are consumed even when the scroll hooks do nothing.
      if (keyCode == Canvas.UP) {
        this.onScrollUp();
        return true;
      }
      if (keyCode == Canvas.DOWN) {
        this.onScrollDown();
        return true;
      }

      if (keyCode == Canvas.FIRE && this.defaultCommand != null) {
        this.notifyCommand(this.defaultCommand);
      }
    }

    // For event type 3, keyCode and cursorCode are treated as a screen point and tried in order:
    // command areas, then scroll arrows, then items, then the default command.
    if (eventType == 3) {

      if (handleCommandTap(keyCode, cursorCode)) {
        return true;
      }

      if (this.canScrollUp && this.upArrowTouchRect != null && isInRect(keyCode, cursorCode, this.upArrowTouchRect)) {
        this.onScrollUp();
        return true;
      }

      if (this.canScrollDown && this.downArrowTouchRect != null && isInRect(keyCode, cursorCode, this.downArrowTouchRect)) {
        this.onScrollDown();
        return true;
      }

      // The point is turned into viewport coordinates before items are tested.
      if (isInRect(keyCode, cursorCode, this.viewportClip)
          && this.handleItemTap(keyCode - this.viewport[0], cursorCode - this.viewport[1])) {
        return true;
      }

      if (this.defaultCommand != null) {
        this.notifyCommand(this.defaultCommand);
      }
    }

    return false;
  } // handleKeyEvent

  /**
   * Hook for subclasses; returning false leaves the event unconsumed.
   */
  public boolean handleDigitKey(int digit) {
    return false;
  }

  /**
   * Empty scrolling hooks; subclasses move focus or the offset here.
   */
  public void onScrollUp() {}
  public void onScrollDown() {}

  public boolean handleCommandTap(int cursorX, int cursorY) {
    // A command's tap area is its sprite's width and height at its position, so a command without
    // a sprite cannot be tapped.
    if (this.commands != null && this.commands.size() > 0 && this.menuCommandPos != null && this.menuCommandText != null && this.menuCommandSprite != null && isInBounds(cursorX, cursorY, this.menuCommandPos[0], this.menuCommandPos[1], this.menuCommandSprite[2], this.menuCommandSprite[3])) {
      this.showCommands();
      return true;
    }

    if (this.backCommand != null && this.backCommandPos != null && this.backCommandText != null && this.backCommandSprite != null && isInBounds(cursorX, cursorY, this.backCommandPos[0], this.backCommandPos[1], this.backCommandSprite[2], this.backCommandSprite[3])) {
      this.fireBackCommand();
      return true;
    }

    return false;
  }

  /**
   * Every item under the point takes focus even when its handleTap declines, and the search goes
   * on to later items; the item gets the point relative to its own top-left corner.
   */
  public boolean handleItemTap(int pointX, int pointY) {
    int count = this.getItemCount();

    for(int index = 0; index < count; ++index) {
      int itemX = this.getItem(index).getPosX();
      // Item positions are in content coordinates, so the scroll offset is taken off to match the
      // viewport point.
      int itemY = this.getItem(index).getPosY() - this.scrollOffset;
      if (isInBounds(pointX, pointY, itemX, itemY, this.getItem(index).width, this.getItem(index).height)) {
        this.focusedIndex = index;
        if (this.getItem(index).handleTap(pointX - itemX, pointY - itemY)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * A null rectangle counts as a miss.
   */
  public static boolean isInRect(int x, int y, int[] rect) {
    return (rect != null) && isInBounds(x, y, rect[0], rect[1], rect[2], rect[3]);
  }

  /**
   * The bounds are half-open: with left 10 and width 5, x from 10 to 14 hits and 15 misses.
   */
  public static boolean isInBounds (int cursorX, int cursorY, int left, int top, int width, int height) {
    if (cursorX >= left && cursorX < left + width) {
      return cursorY >= top && cursorY < top + height;
    }
    return false;
  }

  /**
   * With no commands the default command fires, with one it fires directly, and with several a
   * popup menu lists their labels in vector order, so the menu index matches the command index
   * that run looks up.
   */
  public void showCommands() {
    int commandCount = this.commands.size();
    if (commandCount == 0 && defaultCommand != null) {
      notifyCommand(defaultCommand);
    } else if (commandCount == 1) {
      Command command = (Command) this.commands.elementAt(0);
      notifyCommand(command);
    } else if (commandCount > 1) {
      this.commandMenu = new Menu();
      this.commandMenu.setCallback(this);
      int linkIndex;
      Command command;
      String label;
      for (linkIndex = 0; linkIndex < commandCount; ++linkIndex) {
        command = (Command) this.commands.elementAt(linkIndex);
        label = command.getLabel();
        this.commandMenu.addItem(label);
      }
      // y is the bottom edge of the screen.
      this.commandMenu.show(0, GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
    }
  } // showCommands

  /**
   * Invoked by the menu as its callback; with no pending menu or no selection (-1) it returns and
   * leaves the menu field as it is.
   */
  public void run() {
    // called back by the command menu once a choice is made
      if (commandMenu == null) {
        return;
      }

    int menuIndex = this.commandMenu.getSelectedIndex();
    if (menuIndex == -1) {
      return;
    }

    Command command = (Command) this.commands.elementAt(menuIndex);
    this.notifyCommand (command);
    this.commandMenu = null;
  }

  /**
   * Without a back command, the back action falls back to the default command.
   */
  public void fireBackCommand() {
    if (this.backCommand != null) {
      this.notifyCommand (this.backCommand);
    } else if (this.defaultCommand != null) {
      this.notifyCommand (this.defaultCommand);
    }
  }

  /**
   * Restarts the shared timer; modes other than 1 and 2 keep the previous animDuration.
   */
  public void setMode(byte newMode) {
    mode = newMode;
    startTime = System.currentTimeMillis();
    switch (mode) {
      case 1:
        animDuration = GameCanvas.loadingBarsMillis;
        break;
      case 2:
        animDuration = GameCanvas.progressMillis;
        break;
      default:
        break;
    }

  }

  /**
   * The tick count is static, so every mode-2 screen advances the same progress.
   */
  public void tick() {
    if (mode == 2) {
      ++progressTicks;
      this.repaint();
    }

  }

  public void relayout() {
    // Clear the derived rectangles so that layoutScreen can set them and computeLayout fills
    // defaults for any it leaves null.
    viewport = null;
    viewportClip = null;
    upArrowTouchRect = null;
    downArrowTouchRect = null;
    FormScreen.getRenderer().layoutScreen(this);
    computeLayout();

    // Every item is attached before any item is prepared and laid out.
    int index;
    ScreenItem item;
    for(index = 0; index < this.items.size(); ++index) {
      item = (ScreenItem) this.items.elementAt(index);
      item.attach();
    }

    for(index = 0; index < this.items.size(); ++index) {
      item = (ScreenItem) this.items.elementAt(index);
      item.prepare();
      item.layout();
    }

    this.needsLayout = false;
  }

  /**
   * Missing rectangles get defaults. The viewport covers the full screen, and with arrow position
   * (100, 200), a 16x8 sprite and padding 4 the touch area is (96, 196, 24, 16).
   */
  public void computeLayout() {
    if (this.viewport == null) {
      this.viewport = new int[] { 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight };
    }

    if (this.viewportClip == null) {
      this.viewportClip = new int[] { this.viewport[0], this.viewport[1], this.viewport[2], this.viewport[3] };
    }

    if (this.upArrowTouchRect == null && this.upArrowPos != null && this.upArrowSprite != null) {
      this.upArrowTouchRect = new int[] { this.upArrowPos[0] - this.arrowTouchPadding, this.upArrowPos[1] - this.arrowTouchPadding, this.upArrowSprite[2] + 2 * this.arrowTouchPadding, this.upArrowSprite[3] + 2 * this.arrowTouchPadding };
    }

    if (this.downArrowTouchRect == null && this.downArrowPos != null && this.downArrowSprite != null) {
      this.downArrowTouchRect = new int[] { this.downArrowPos[0] - this.arrowTouchPadding, this.downArrowPos[1] - this.arrowTouchPadding, this.downArrowSprite[2] + 2 * this.arrowTouchPadding, this.downArrowSprite[3] + 2 * this.arrowTouchPadding };
    }

    this.needsLayout = false;
  }

  /**
   * Links the item to this form and returns its index, which stays valid until an earlier item is
   * removed.
   */
  public int addItem(ScreenItem item) {
    item.form = this;
    int index = this.items.size();
    this.items.addElement(item);
    if (this.focusedIndex < 0 && item.focusable) {
      this.focusedIndex = index;
    }

    this.invalidate();
    return index;
  }

  public int addLabel(String text) {
    return this.addItem(new LabeledItem(null, text));
  }

  public void removeItem(int index) {
    this.items.removeElementAt(index);
    this.invalidate();
  }

  public ScreenItem getItem(int index) {
    return (ScreenItem)this.items.elementAt(index);
  }

  /**
   * Replaces the item at an existing index; the index must already exist in the vector.
   */
  public void setItem(int index, ScreenItem item) {
    item.form = this;
    this.items.setElementAt(item, index);
    if (this.focusedIndex < 0 && item.focusable) {
      this.focusedIndex = index;
    }

    this.invalidate();
  }

  public int getItemCount() {
    return this.items.size();
  }

  /**
   * Returns null when nothing is focused or the index is past the end.
   */
  public ScreenItem getFocusedItem() {
    return this.focusedIndex >= 0 && this.focusedIndex < this.items.size() ? (ScreenItem)this.items.elementAt(this.focusedIndex) : null;
  }
}
