import javax.microedition.lcdui.Graphics;

/**
 * Screen that draws the table through its PokerTable2 view. Key handlers set a phase value, and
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
			  (PokerTable2.optionButton != null && PokerTable2.optionButton.visible) ||
			  PokerTable2.betButton.visible || PokerTable2.raiseButton.visible;
		 
		 String msg;
		 
		 // Switch between the modes
		 
		 if (PokerTable2.inputEnabled || PokerTable2.menuButton.visible || keyboardEnabled)
		 {
			  if (keyboardEnabled)
					msg = "Ok";
			  else if (PokerTable2.menuButton.visible || PokerTable2.suspended)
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
			  return context.refreshRoot();
		 
		 if (context.currentPlayer != null)
		 {
			  return context.applyPlayerAction(); // Bot action
		 }

		 if (context.isIdle())
			  return context.refreshRoot();
		 
		 // update animation
		 context.refreshRoot();
		 
		 // When the engine does not advance, the dirty flag left by processAction decides whether
		 // to repaint.
		 if (!engine.advanceState())
		 {
				boolean flag = PokerTable2.dirty;
				return (flag);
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
			  context.updatePlayers();
			  
			  // 1. Leave requested: stop running buttons or exit
			  
			  if (PokerTable2.phase == 7)
			  {
					// A leave request first stops any running button and stays on the table. Only
					// a request made while no button is running saves and exits.
					if (PokerTable2.betButton.visible ||
						 (PokerTable2.optionButton != null && PokerTable2.optionButton.visible) ||
						 PokerTable2.raiseButton.visible)
					{
						 PokerTable2.betButton.stop();
						 
						 if (PokerTable2.optionButton != null)
							  PokerTable2.optionButton.stop();
						 
						 PokerTable2.raiseButton.stop();
						 context.updateInputState();
						 PokerTable2.dirty = true;
						 return true;
					}
					
					engine.saveAndExit();
					return true;
			  }
			  
			  // 2. Menu button is shown
			  
			  if (PokerTable2.menuButton.visible)
			  {
					if (PokerTable2.phase == 6)
					{
						 context.hideMenu();
						 return true;
					}
					if (PokerTable2.phase == 3)
						 context.showMainMenu();
					return true;
			  }
			  
			  // 3. Player is performing action
			  
			  if (context.updateButton(PokerTable2.betButton, fire))
			  {
					context.updateInputState();
					return true;
			  }
			  if (context.updateButton(PokerTable2.raiseButton, fire))
			  {
					context.updateInputState();
					return true;
			  }
			  // Unlike the bet and raise buttons, the option button advances on phase 3 without
			  // checking fire.
			  if (PokerTable2.optionButton != null && PokerTable2.optionButton.visible &&
					PokerTable2.phase == 3)
			  {
					PokerTable2.optionButton.advance(-1L);
					PokerTable2.dirty = true;
					return true;
			  }
			  if (context.updateSideBet(fire))
					return true;
			  
			  // 4. Player is not active
			  
			  if (PokerTable2.suspended)
			  {
					// Fast handling applies only with at most four seats and an engine state other
					// than 6 or 7.
					if (PokerTable.dealemButtonSetting && 
						 engine.board.cards.size() <= 4 && engine.state != 6 && engine.state != 7)
					{
						 if (PokerTable2.phase == 6)
						 {
							  context.endTurn();
							  return true;
						 }
						 if (PokerTable2.phase == 3 && fire)
						 {
							  context.showDealMenu();
							  return true;
						 }
					}
					else if (PokerTable2.phase != 0 && PokerTable2.phase != 8 && fire)
					{
						 // Conclude the round
						 context.endTurn();
						 return true;
					}
			  }
			  else
			  {
					if (PokerTable2.phase == 3 && fire)
					{
						 if (engine.canAct(engine.humanPlayer))
						 {
							  context.showPlayerMenu(); // Choose action
							  return true;
						 }
						 
						 engine.showActionsRightAway = true; // Actions at the next turn
						 context.touchPlayers();
						 return true;
					}
					
					if (context.tryTimeoutAction()) // Check for timeout events
						 return true;
					
					if (context.tickDelay())
						 return true;
			  }
			  
			  // 5. Cursor movement
			  
			  if (PokerTable2.phase == 8 && PokerTable2.stage != 0)
					return context.runFrames(PokerTable2.stage < 0, Math.abs(PokerTable2.stage));
			  
			  // Returns false only while play is active or the engine state is 6 or 7. In every
			  // other case a suspended table reports the key as consumed.
			  if (!PokerTable2.suspended || engine.state == 6 || engine.state == 7)
					return false;
			  
			  return true;
		 }
		 finally
		 {
			  // Runs on every exit, including early returns and exceptions. It passes true after
			  // phases 1, 2, 3, 7 and 8, or when a refresh is pending.
			  context.resetBets(
					context.refreshNeeded || PokerTable2.phase == 8 ||
					PokerTable2.phase == 1 || PokerTable2.phase == 2 ||
					PokerTable2.phase == 3 || PokerTable2.phase == 7);
		 }
    }

    public boolean handleChar(char ch)
    {
		 if (context != null)
		 {
			  // Character 27 is the leave request, which handleKeyEvent also sends for flag -7.
			  if (ch == 27)
			  {
					context.phase = 7;
					processAction(true);
					
					if (PokerTable2.dirty)
						 repaint();
					
					return true;
			  }
			  else if (PokerTable2.optionButton != null &&
			  PokerTable2.optionButton.visible)
			  {
					// ch is compared with the values 0 to 9, not the characters '0' to '9'.
					if (PokerTable2.optionButton.visible && ch >= 0 && ch <= 9)
					{
						 PokerTable2.phase = 1;
						 PokerTable2.position = ch;
						 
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
					PokerTable2.phase = 1;
					PokerTable2.position = -1;
					
					// position becomes the index of ch in PokerBase.shortcutKeys. If nothing matches, it
					// stays -1 and the key is not consumed.
					if (ch == PokerBase.shortcutKeys[0])
						 PokerTable2.position = 0;
					else if (ch == PokerBase.shortcutKeys[1])
						 PokerTable2.position = 1;
					else if (ch == PokerBase.shortcutKeys[2])
						 PokerTable2.position = 2;
					else if (ch == PokerBase.shortcutKeys[3])
						 PokerTable2.position = 3;
					else if (ch == PokerBase.shortcutKeys[4])
						 PokerTable2.position = 4;
					
					if (PokerTable2.position != -1)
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
     * stage carries the horizontal step. processAction runs frames only when stage is nonzero,
     * using its sign for direction and its magnitude for count.
     */
    private boolean moveCursor(int dx, int dy)
    {
		 context.phase     = 8;
		 context.stage     = dx;
		 context.betLevel  = dy;
		 return processAction(true);
    }
    
    private boolean activateItem()
    {
		 context.phase = 6;
		 return processAction(true);
    }
    
    private boolean resetAction()
    {
		 context.phase = 0;
		 return true;
    }
    
    private boolean confirmAction()
    {
		 context.phase = 3;
		 return processAction(true);
    }
    
    private boolean backAction()
    {
		 context.phase = 2;
		 return processAction(true);
    }
    
    public boolean handleKeyEvent(byte type, int flags, int param)
    {
		 boolean result = true;
		 
		 // For type 1, flags holds the key code. Type 2 steps the game state. Other types go to
		 // FormScreen.
		 switch (type)
		 {
			  case 1:
					switch (flags)
					{
						 case -101: /* Third argument contains the key character */
							  if (param == '*')
									result = backAction();
							  else
									result = handleChar((char)param);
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
							  
						 case 1:
							  result = moveCursor(0, -1);
							  break;
							  
						 case 2:
							  result = moveCursor(-1, 0);
							  break;
							  
						 case 5:
							  result = moveCursor(1, 0);
							  break;
							  
						 case 6:
							  result = moveCursor(0, 1);
							  break;
							  
						 case 8:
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
					if (flags == 8)
						 resetAction(); // Reset button
					result = super.handleKeyEvent(type, flags, param);
					break;
					
			  default:
					result = super.handleKeyEvent(type, flags, param);
					break;
		 }

		 // Repaints whenever the handler left the table dirty, even if a nested call has already
		 // repainted.
		 if (PokerTable2.dirty)
			  repaint();
		 
		 return (result);
    }
}
