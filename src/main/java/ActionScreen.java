import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Screen that draws the table through its PokerTable2 view. Key handlers set a key action, and
 * processAction then consumes it.
 */
public class ActionScreen extends FormScreen implements Runnable
{
   public  PokerTable2 context;
   private static PokerTable  engine;
   public  boolean            flagDirty;
   public  boolean            flagBusy;

    public ActionScreen(PokerTable2 view)
    {
		 super((byte) 4);
		 this.context = view;
		 // The engine field is static, so each new ActionScreen replaces it with
		 // PokerTable.instance for every instance.
		 engine = PokerTable.instance;
    }
    
    public void paint(Graphics g)
    {
		 if (needsLayout)
			  relayout();

		 context.paint(g);

		 if (GameCanvas.gameMode == 1)
		 {
			  PokerMidlet.gameCanvas.drawClippedImage(g, 0, GameCanvas.screenHeight-GameCanvas.rectFrame[3], GameCanvas.rectFrame[0], GameCanvas.rectFrame[1],
																	GameCanvas.rectFrame[2], GameCanvas.rectFrame[3],
																	PokerMidlet.gameCanvas.loadImage(13));
		 }

		 paintCommands(g);
    }

    /**
	  * Render table commands and options
	  */
    
    public void paintCommands(Graphics g)
    {
		 getRenderer().drawClippedImage(g, backCommandPos[0], backCommandPos[1], backCommandSprite[0], backCommandSprite[1], backCommandSprite[2], backCommandSprite[3], getRenderer().loadImage(backCommandSprite[4]));
		 
		 // An overlay or any visible running button makes the soft key read "Ok". This takes
		 // priority over "Continue" and "Actions".
		 boolean keyboardEnabled =
			  PokerMidlet.gameCanvas.overlay != null ||
			  (PokerTable2.amountEntry != null && PokerTable2.amountEntry.visible) ||
			  PokerTable2.allInMenu.visible || PokerTable2.foldMenu.visible;
		 
		 String msg;
		 
		 // Switch between the modes
		 
		 if (PokerTable2.inputEnabled || PokerTable2.congratsImage.visible || keyboardEnabled)
		 {
			  if (keyboardEnabled)
					msg = "Ok";
			  else if (PokerTable2.congratsImage.visible || PokerTable2.pausedForWin)
					msg = "Continue";
			  else
					msg = "Actions";
			  
			  getRenderer().drawClippedImage(g, menuCommandPos[0], menuCommandPos[1], menuCommandSprite[0], menuCommandSprite[1], menuCommandSprite[2], menuCommandSprite[3], getRenderer().loadImage(menuCommandSprite[4]));
			  getRenderer().drawFontText(g, msg, menuCommandPos[0]+menuCommandText[0], menuCommandPos[1]+menuCommandText[1], menuCommandText[2], (byte)menuCommandText[3]);
		 }
    }
    
    /**
     * Order matters: a handled user action comes first, then a pending bot move, then an idle
     * refresh. Only when none of these applies is the engine stepped. The result tells the caller
     * whether to repaint.
     */
    public final boolean updateState()
    {
		 if (processAction(false))
			  return context.animateOtherPlayers();
		 
		 if (context.congratsPlayer != null)
		 {
			  return context.displayCongratsScreen(); // Congrats
		 }

		 if (context.checkForMessageOrScrollDelay())
			  return context.animateOtherPlayers();
		 
		 // update animation
		 context.animateOtherPlayers();
		 
		 // When the engine does not advance, the dirty flag left by processAction decides whether
		 // to repaint.
		 if (!engine.advanceState())
		 {
				return PokerTable2.dirty;
		 }
		 return true;
    }
    
    /**
      Handle any pending user actions
      * 
      @param fire  Check for user actions (in addition to timeout)
      * 
      @return TRUE if an action was performed
      */
    
    public boolean processAction(boolean fire)
    {
		 // Cleared first so that callers can read dirty afterwards to learn whether this pass
		 // changed anything.
		 PokerTable2.dirty = false;
		 
		 try
		 {
			  context.checkForLastBetsExpired();
			  
			  // 1. Leave requested: close open menus or exit
			  
			  if (PokerTable2.keyAction == 7)
			  {
					// A leave request first closes any open menu and stays on the table. Only a
					// request made while no menu is open saves and exits.
					if (PokerTable2.allInMenu.visible ||
						 (PokerTable2.amountEntry != null && PokerTable2.amountEntry.visible) ||
						 PokerTable2.foldMenu.visible)
					{
						 PokerTable2.allInMenu.stop();
						 
						 if (PokerTable2.amountEntry != null)
							  PokerTable2.amountEntry.stop();
						 
						 PokerTable2.foldMenu.stop();
						 context.updateInputState();
						 PokerTable2.dirty = true;
						 return true;
					}
					
					engine.saveAndExit();
					return true;
			  }
			  
			  // 2. Congrats is shown
			  
			  if (PokerTable2.congratsImage.visible)
			  {
					if (PokerTable2.keyAction == 6)
					{
						 context.hideCongrats();
						 return true;
					}
					if (PokerTable2.keyAction == 3)
						 context.showCongratsMenu();
					return true;
			  }
			  
			  // 3. Player is performing action
			  
			  if (context.updateButton(PokerTable2.allInMenu, fire))
			  {
					context.updateInputState();
					return true;
			  }
			  if (context.updateButton(PokerTable2.foldMenu, fire))
			  {
					context.updateInputState();
					return true;
			  }
			  // Unlike the all-in and fold menus, the amount entry advances on key action 3 without
			  // checking fire.
			  if (PokerTable2.amountEntry != null && PokerTable2.amountEntry.visible &&
					PokerTable2.keyAction == 3)
			  {
					PokerTable2.amountEntry.advance(-1L);
					PokerTable2.dirty = true;
					return true;
			  }
			  if (context.updateAmountEntry(fire))
					return true;
			  
			  // 4. Player is not active
			  
			  if (PokerTable2.pausedForWin)
			  {
					// The Deal'em menu is offered only with at most four board cards and an engine
					// state other than 6 or 7.
					if (PokerTable.dealemButtonSetting && 
						 engine.board.cards.size() <= 4 && engine.state != 6 && engine.state != 7)
					{
						 if (PokerTable2.keyAction == 6)
						 {
							  context.continueAction();
							  return true;
						 }
						 if (PokerTable2.keyAction == 3 && fire)
						 {
							  context.showContinueMenu();
							  return true;
						 }
					}
					else if (PokerTable2.keyAction != 0 && PokerTable2.keyAction != 8 && fire)
					{
						 // Conclude the round
						 context.continueAction();
						 return true;
					}
			  }
			  else
			  {
					if (PokerTable2.keyAction == 3 && fire)
					{
						 if (engine.canAct(engine.humanPlayer))
						 {
							  context.showActionsMenu(); // Choose action
							  return true;
						 }
						 
						 engine.showActionsRightAway = true; // Actions at the next turn
						 context.displayAllLastBets();
						 return true;
					}
					
					if (context.checkForShortcut()) // Shortcut keys
						 return true;
					
					if (context.checkForScrollingDelay())
						 return true;
			  }
			  
			  // 5. Cursor movement
			  
			  if (PokerTable2.keyAction == 8 && PokerTable2.stepX != 0)
					return context.scrollPlayers(PokerTable2.stepX < 0, Math.abs(PokerTable2.stepX));
			  
			  // Returns false only while play is active or the engine state is 6 or 7. In every
			  // other case a table paused for a win reports the key as consumed.
			  if (!PokerTable2.pausedForWin || engine.state == 6 || engine.state == 7)
					return false;
			  
			  return true;
		 }
		 finally
		 {
			  // Runs on every exit, including early returns and exceptions. It passes true after
			  // key actions 1, 2, 3, 7 and 8, or when a refresh is pending.
			  context.resetAction(
					context.refreshNeeded || PokerTable2.keyAction == 8 ||
					PokerTable2.keyAction == 1 || PokerTable2.keyAction == 2 ||
					PokerTable2.keyAction == 3 || PokerTable2.keyAction == 7);
		 }
    }

    public boolean handleChar(char ch)
    {
		 if (context != null)
		 {
			  // Character 27 is the leave request, which handleKeyEvent also sends for key -7.
			  if (ch == 27)
			  {
					context.keyAction = 7;
					processAction(true);
					
					if (PokerTable2.dirty)
						 repaint();
					
					return true;
			  }
			  else if (PokerTable2.amountEntry != null &&
			  PokerTable2.amountEntry.visible)
			  {
					// ch is compared with the values 0 to 9, not the characters '0' to '9'.
					if (PokerTable2.amountEntry.visible && ch >= 0 && ch <= 9)
					{
						 PokerTable2.keyAction = 1;
						 PokerTable2.shortcutId = ch;
						 
						 processAction(true);
						 
						 if (PokerTable2.dirty)
							  repaint();
						 
						 return true;
					}
					else
						 return false;
			  }
			  else
			  {
					PokerTable2.keyAction = 1;
					PokerTable2.shortcutId = -1;
					
					// shortcutId becomes the index of ch in PokerBase.shortcutKeys. If nothing matches,
					// it stays -1 and the key is not consumed.
					if (ch == PokerBase.shortcutKeys[0])
						 PokerTable2.shortcutId = 0;
					else if (ch == PokerBase.shortcutKeys[1])
						 PokerTable2.shortcutId = 1;
					else if (ch == PokerBase.shortcutKeys[2])
						 PokerTable2.shortcutId = 2;
					else if (ch == PokerBase.shortcutKeys[3])
						 PokerTable2.shortcutId = 3;
					else if (ch == PokerBase.shortcutKeys[4])
						 PokerTable2.shortcutId = 4;
					
					if (PokerTable2.shortcutId != -1)
					{
						 processAction(true);
						 if (PokerTable2.dirty)
							  repaint();
						 
						 return true;
					}
			  }
		 }
		 
		 return false;
    }
    
    /**
     * stepX carries the horizontal step. processAction scrolls only when stepX is nonzero,
     * using its sign for direction and its magnitude for count.
     */
    private boolean moveCursor(int dx, int dy)
    {
		 context.keyAction = 8;
		 context.stepX     = dx;
		 context.stepY     = dy;
		 return processAction(true);
    }
    
    private boolean activateItem()
    {
		 context.keyAction = 6;
		 return processAction(true);
    }
    
    private boolean resetAction()
    {
		 context.keyAction = 0;
		 return true;
    }
    
    private boolean confirmAction()
    {
		 context.keyAction = 3;
		 return processAction(true);
    }
    
    private boolean backAction()
    {
		 context.keyAction = 2;
		 return processAction(true);
    }
    
    public boolean handleKeyEvent(byte type, int keyCode, int arg)
    {
		 boolean result = true;
		 
		 // Type 1 is a key press, type 2 steps the game state, and type 6, a key release, also goes
		 // to FormScreen like every other type.
		 switch (type)
		 {
			  case 1:
					switch (keyCode)
					{
						 case -101: /* Third argument contains the key character */
							  if (arg == '*')
									result = backAction();
							  else
									result = handleChar((char)arg);
							  break;
							  
						 case -8:
							  result = backAction();
							  break;
							  
						 case -7:
							  result = handleChar((char)27);
							  break;
							  
						 case -6:
							  result = confirmAction();
							  break;
							  
						 case Canvas.UP:
							  result = moveCursor(0, -1);
							  break;
							  
						 case Canvas.LEFT:
							  result = moveCursor(-1, 0);
							  break;
							  
						 case Canvas.RIGHT:
							  result = moveCursor(1, 0);
							  break;
							  
						 case Canvas.DOWN:
							  result = moveCursor(0, 1);
							  break;
							  
						 case Canvas.FIRE:
							  result = activateItem();
							  break;
							  
						 default:
							  break;
					}
					break;
					
			  case 2:
					if (updateState())
						 repaint();
					break;
					
			  case 6:
					if (keyCode == Canvas.FIRE)
						 resetAction(); // FIRE released
					result = super.handleKeyEvent(type, keyCode, arg);
					break;
					
			  default:
					result = super.handleKeyEvent(type, keyCode, arg);
					break;
		 }

		 // Repaints whenever the handler left the table dirty, even if a nested call has already
		 // repainted.
		 if (PokerTable2.dirty)
			  repaint();
		 
		 return (result);
    }
}
