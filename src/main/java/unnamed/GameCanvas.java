package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas
{
  private TableCanvas table;
  private static Game context;
  public static Sprite chipStack;
  public static Image cachedImage;

  public GameCanvas(final byte style)
  {
    setFullScreenMode(true);
    this.table = new TableCanvas(this, style);
    if (this.table.updateSplash(14))
    {
      return;
    }
    GameCanvas.context = Game.instance;
    this.table.initialize(!isDoubleBuffered());
    TableCanvas.turnIndicator = this.table
        .addImageButton(0, 0, 145, 55, 91, 47, 15, true);
    TableCanvas.callPanel = this.table
        .addImageButton(0, 0, 145, 55, 136, 47, 15, true);
    TableCanvas.checkButton = this.table
        .addImageButton(0, 0, 145, 55, 121, 47, 15, true);
    TableCanvas.exitButton = this.table.addImageButton(0, 81, 145, 55, 106,
        47, 15, false);
    TableCanvas.helpPanel = this.table.addImageButton(1, 0, 145, 55, 151, 47,
        15, false);
    this.table.requestRepaint();

    final Font labelFont = Font.getFont(64, 1, 8);
    this.table.addTextLabel("Pot", 19, 125, labelFont, 0);
    this.table.addTextLabel("Bet", 107, 125, labelFont, 0);
    ChipStack chips = new ChipStack(0, '\u001e', '\u0019', '\t', '\n', '\u0003', '\001',
        '\004', true, Game.loadImage("/images/small_chips.png"), new short[] {
            5000, 1000, 500, 100, 50, 20, 10, 5, 1 });
    this.table.requestRepaint();
    chipStack = this.table.buildTable('\003', chips, 0);
    this.table.addStatusText(64, 63, getWidth() - 9, null);
    this.table.addLabel(64, 110, Font.getFont(64, 0, 8));
    this.table.addSlot('!', 'D', '\r', '\001');
    final Font amountFont = Font.getFont(64, 0, 0);
    final Image bigChips = Game.loadImage("/images/big_chips.png");
    final short[] values = { 5000, 1000, 500, 100, 50, 20, 10, 5, 1 };
    chips = new ChipStack(0, 4, '\u0073', '\r', '\017', '\003', '\001', '\005',
        false, bigChips, values);
    this.table.requestRepaint();
    this.table
        .addTextWithBackdrop(19, 138, amountFont, chips);
    chips = new ChipStack(0, 113, 115, '\r', '\017', '\003', '\001',
        '\005', true, bigChips, values);
    this.table.buildResultDialog(chips, amountFont,
        Font.getFont(64, 0, 8), (byte) 0);
    this.table.buildMainMenu(true, Font.getFont(64, 0, 8));
    this.table.requestRepaint();

    final Image allInMenu = Game.loadImage("/images/allin_menu.png");
    this.table.buildRaiseButtons(true, allInMenu);
    this.table.buildConfirmButtons(true);
    this.table.requestRepaint();
    this.table.buildChipPanel(false);
    this.table.buildDialogs(true);
    Card.sheet = Game.loadImage("/images/cards.png");
    Card.frames = new short[][] { { 68,
        0, 13, 0, 74, 13, '\r', 0, 0, 0, 0, 0, 0, 0, 0, 0, 87, 13,
        '\r', 0, 26, 108, 35, 12, 2 },
        {
            68, 0, 13, 0, 74, 13,
            '\r', 0, 0, 0, 0, 0, 0, 0, 0, 0, 87, 13, '\r', 0, 26, 108,
            35, 12, 2 } };

    this.table.requestRepaint();
    TableCanvas.dealSound = this.table.loadSound(
        "/sounds/shuffling.wav", true);
    TableCanvas.betSound = this.table.loadSound(
        "/sounds/dealcard.wav", true);
    TableCanvas.shuffleSound = this.table.loadSound(
        "/sounds/fold.wav", true);
    TableCanvas.loopingSound = this.table.loadSound(
        "/sounds/raise.wav", true);
    TableCanvas.foldSound = this.table.loadSound(
        "/sounds/playersturn.wav", true);
    TableCanvas.winSound = this.table.loadSound(
        "/sounds/humancongrats.wav", true);
    this.table.requestRepaint();
  }

  public final boolean startHand(boolean fullReset)
  {
    if (!context.prepareHand(fullReset))
      return false;
    this.table.applyBackground();
    this.table.dismissPanels();
    this.table.updateButtons(false, false);
    showBlinds();
    this.table.clearTable(fullReset);
    return true;
  }

  public void paint(final Graphics graphics)
  {
    try
    {
      graphics.setClip(0, 0, getWidth(), getHeight());
      if (this.table.phase == 2)
      {
        this.table.paintSplash(graphics);
      }
      else
      {
        this.table.paint(graphics, false, 0);
      }
    }
    catch (final Throwable error)
    {
      System.err.println("Paint exception");
      error.printStackTrace();
    }
  }

  public void setDisplay(final Sprite sprite)
  {
    this.table.addWidget(sprite);
  }

  public void refresh()
  {
    this.table.requestRepaint();
  }

  public void showNotify()
  {
    this.table.setActive(false);
  }

  public void hideNotify()
  {
    this.table.stopUpdateThread();
  }

  public void keyPressed(int keyCode)
  {
    if (this.table.phase != 3)
    {
      return;
    }
    // key -11 is handled like the right soft key (-7)
    if (keyCode == -11)
    {
      keyCode = -7;
    }
    boolean changed = false;
    synchronized (this)
    {
      this.table.translateKey(keyCode);
      if (TableCanvas.gameAction != 0)
      {
        handleState();
        changed = TableCanvas.changed;
      }
    }
    if (changed)
    {
      repaint();
    }
  }

  public void keyReleased(final int keyCode)
  {
    if (this.table.phase != 3)
    {
      return;
    }
    this.table.resetFrames(true);
  }

  public final boolean tick()
  {
    if (handleState())
    {
      return this.table.processTable();
    }
    if (TableCanvas.pendingEvent != null)
    {
      return this.table.onWin();
    }
    if (this.table.isTableIdle())
    {
      return this.table.processTable();
    }
    this.table.processTable();
    return context.needsRepaint() ? true : TableCanvas.changed;
  }

  private boolean handleState()
  {
    TableCanvas.changed = false;
    try
    {
      this.table.updateSeats();
      if (TableCanvas.gameAction == -6)
      {
        if (this.table.cancelBet())
        {
          return true;
        }
        if (TableCanvas.helpPanel.visible)
        {
          this.table.resetTurn();
          return false;
        }
        if (this.table.tryStartHand())
        {
          return true;
        }
      }
      else if (TableCanvas.gameAction == -7)
      {
        if (this.table.closeBettingUI())
        {
          return true;
        }
        context.back();
        return true;
      }
      if (this.table.handleWidgetKey(TableCanvas.dialogPanel))
      {
        return true;
      }
      if (this.table.handleWidgetKey(TableCanvas.menuPanel))
      {
        return true;
      }
      if (this.table.handleChipKey())
      {
        return true;
      }
      if (this.table.handleWidgetKey(TableCanvas.raiseUp))
      {
        return true;
      }
      if (this.table.handleWidgetKey(TableCanvas.raiseDown))
      {
        return true;
      }
      if (this.table.handleWidgetKey(TableCanvas.confirmPanel))
      {
        return true;
      }
      if (this.table.handleAction())
      {
        return true;
      }
      if (this.table.consumeDelay())
      {
        return true;
      }
      if (TableCanvas.gameAction == 2)
      {
        return this.table.updateBetPanel(true);
      }
      if (TableCanvas.gameAction == 5)
      {
        return this.table.updateBetPanel(false);
      }
      if (TableCanvas.gameAction == 8)
      {
        return this.table.refreshSeats();
      }
      return this.table.isAwaitingInput();
    }
    finally
    {
      this.table.resetFrames(TableCanvas.gameAction == -6
          || TableCanvas.gameAction == -7
          || TableCanvas.gameAction == -101
          || TableCanvas.dirty
          || TableCanvas.gameAction == -8);
    }
  }

  public final void redraw()
  {
    this.table.updateTurnPrompt();
  }

  public final void setListener(final BetState event)
  {
    TableCanvas.pendingEvent = event;
  }

  public final void pause()
  {
    this.table.showHandResult();
  }

  public void showBlinds()
  {
    TableCanvas.titleLabel.show(Game.format("Blinds: &1",
        Game.formatMoney(context.blinds), null), -1);
  }

  public final boolean dispatch(final Sprite sprite, final long value)
  {
    if (this.table.handleMenu(sprite, value))
      return true;
    if (this.table.handleRaiseUp(sprite, value))
      return true;
    if (this.table.handleRaiseDown(sprite, value))
      return true;
    if (this.table.handleConfirm(sprite, value))
      return true;
    if (this.table.handleDialog(sprite, value))
      return value != 1L;
    return true;
  }

  public final void setDelay(final long amount, final boolean flag)
  {
    this.table.raiseTo(amount, flag);
  }

  public final void showWarning(final String text)
  {
    TableCanvas.statusText.show(text, 5 * Game.instance.framesPerSecond);
  }

  public final void showMessage(final String text)
  {
    TableCanvas.statusText.show(text, 4 * Game.instance.framesPerSecond);
  }

  public final void showAlert(final String text)
  {
    TableCanvas.statusText.show(text, 10 * Game.instance.framesPerSecond);
  }

  public final void reset()
  {
    this.table.handleTurnTimeout();
  }

  public void advance()
  {
    this.table.loadFaces();
  }

  public void setSoundLevel(final byte sound)
  {
    if (!Game.soundEnabled)
    {
      return;
    }
    this.table.playSound(sound);
  }
}
