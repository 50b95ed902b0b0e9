package com.welronix.holdem.athnolimit;

import java.util.Vector;

import com.welronix.holdem.Card;
import com.welronix.holdem.GameController;
import com.welronix.holdem.Player;

/**
 * Decides the bets of the poker bots based on the hand and the state
 * of the round.
 */
public final class AI {
	/**
	 * Built when the class is first used, so GameController.instance must already be set at that point or the
	 * game field stays null.
	 */
	public static final AI instance = new AI();
	private final GameController game = GameController.instance;
	/**
	 * These flags are set while a hand is scored and describe only that hand.
	 */
	public boolean hasFourStraightFlush = false;
	public boolean hasFourFlush = false;
	
	/**
	 * Chooses and performs a bet, call or fold for the given player.
	 */
	public final void choosePlayerAction(Player player) {
		// Determine the stack/blind ratio
		int stackRatio = stackBlindTier(player);
		
		// Determine the raw score of the hand
		int playerScore = scoreHand(player);
		
		// Check if the bot wants to bluff
		int bluffType = randomBluffType(player);
		
		// Adjust the score for randomness and the players in the game
		playerScore = addRandomOffset(playerScore, player);
		playerScore = adjustByActivePlayers(playerScore, player);
		int playerScoreAdjust = addPlayerCountBonus(playerScore, player);
		
		// bounds[0] is the fold or check amount and bounds[1] is the call amount.
		long[] bounds = game.getAvailableBets(player);
		// A lower bound of -2 means the bot does not act
		if (bounds[0] != -2) {
			int decision = decisionLevel(playerScoreAdjust, stackRatio, bluffType, player);
			
			// A raise also needs the game to allow one; otherwise a strong decision falls through
			// to a call.
			if (decision >= 3 && game.isBetPossible(player)) {
				game.playerAction(player, raiseAmount(playerScoreAdjust, stackRatio,
						bluffType, player), false);
			}
			else if (decision < 2 && !coversRequiredBet(player)) {
				game.playerAction(player, bounds[0], false);
			}
			else { /* if all else fails, just call */
				game.playerAction(player, bounds[1], false);
			}
		}
	}
	
	/**
	 * Adjusts a hand score based on the number of players left in the game.
	 */
	private int addPlayerCountBonus(int playerScore, Player player) {
		int netScoreAdjust = 0;
		// The bonus grows as fewer players remain and is larger for more skilled bots; from 5 to 9
		// players there is no change.
		int playerCount = game.players.size(); /* # of players left */
		
		if (playerCount >= 15) {
			if (player.intelligence > 7) {
				netScoreAdjust = -25;
			}
			else if (player.intelligence > 3) {
				netScoreAdjust = -15;
			}
		}
		else if (playerCount >= 10) {
			if (player.intelligence > 7) {
				netScoreAdjust = -15;
			}
			else if (player.intelligence > 3) {
				netScoreAdjust = -5;
			}
		}
		else if (playerCount >= 5) {
			netScoreAdjust = 0;
		}
		else if (playerCount >= 3) {
			if (player.intelligence > 7) {
				netScoreAdjust = 15;
			}
			else if (player.intelligence > 3) {
				netScoreAdjust = 5;
			}
		}
		else if (playerCount >= 2) {
			if (player.intelligence > 7) {
				netScoreAdjust = 25;
			}
			else if (player.intelligence > 3) {
				netScoreAdjust = 10;
			}
			else {
				netScoreAdjust = 5;
			}
		}
		else if  (playerCount >= 1) {
			if (player.intelligence > 7) {
				netScoreAdjust = 30;
			}
			else if (player.intelligence > 3) {
				netScoreAdjust = 20;
			}
			else {
				netScoreAdjust = 10;
			}
		}
		
		return playerScore + netScoreAdjust;
	}
	
	/**
	 * Adjusts a hand score based on the percentage of players still active.
	 */
	private int adjustByActivePlayers(int playerScore, Player player) {
		// Only bots above skill 5 look at the share of active players.
		if (player.intelligence > 5) {
			int availablePct = activePlayerPercent();
			if (availablePct > 90) {
				playerScore += 10;
			}
			else if (availablePct > 75) {
				playerScore += 5;
			}
			else if (availablePct < 10) {
				playerScore -= 10;
			}
			else if (availablePct < 30) {
				playerScore -= 5;
			}
		}
		return playerScore;
	}
	
	/**
	 * Chooses whether to recommend a call or a raise.
	 * 
	 * @return 1 for a weak hand, 2 to call, 3 to raise
	 */
	private int decisionLevel(int playerScore, int stackRatio, int bluffType,
			Player player) {
		// Any bluff forces a raise no matter how weak the hand is.
		if (bluffType > 0) {
			return 3;
		}
		
		int scoreReq = 0; /* adjusts the points needed to call */
		int raiseReq = 0;
		long potOdds = potOdds();
		if (player.intelligence >= 7) { /* higher skill bots compute odds */
			if (potOdds > 35) { /* excellent odds */
				scoreReq -= 50;
			}
			else if (potOdds > 20) { /* very good odds */
				scoreReq -= 30;
			}
			else if (potOdds > 10) { /* good odds */
				scoreReq -= 20;
			}
			else if (potOdds > 5) { /* ok odds */
				scoreReq -= 10;
			}
			else if (potOdds > 2) { /* passable odds */
				scoreReq -= 5;
			}
			
			// Extra conservative play
			if (player.intelligence == Player.ABOVE_AVERAGE) {
				scoreReq += 5;
			}
		}
		
		// Second conservative heuristic for good odds
		if (player.intelligence == Player.AVERAGE) {
			if (potOdds > 35) {
				scoreReq -= 20;
			}
			else if (potOdds > 20) {
				scoreReq -= 15;
			}
			else if (potOdds > 8) {
				scoreReq -= 5;
			}
		}
		
		// Calculate how many times the player can match the bet
		long approxBetsStackWillMatch = 100;
		// Defaults to 100 when there is no bet or no chips, which avoids a divide by zero and
		// counts as a deep stack; for example 900 chips against a bet of 100 gives 9.
		if (game.pot.getRequiredBet() != 0 && player.holdings != 0) {
			approxBetsStackWillMatch = player.holdings / game.pot.getRequiredBet();
		}
		
		// Adjust score for stack/blind ratios
		if (stackRatio == 0) {
			if (approxBetsStackWillMatch < 3) { /* stack is small */
				// Quick play hands as with a short stack
				if (player.intelligence > 5) { /* exclude easy bots */
					// Short stacks tighten by how far the bot's minimum strength is below 90; a
					// skill 10 bot adds 90 - 50 - 5 = 35.
					scoreReq += (90 - minStrengthFor(player)) - 5;
				}
				else {
					scoreReq += 35;
				}
				
				raiseReq += 5;
			}
			else if (approxBetsStackWillMatch < 5) {
				raiseReq += 3;
				scoreReq += 30;
			}
			else if (approxBetsStackWillMatch < 10) {
				scoreReq += 25;
			}
			else if (approxBetsStackWillMatch < 20) {
				scoreReq += 20;
			}
			else if (approxBetsStackWillMatch > 100) {
				scoreReq -= 35;
			}
			else if (approxBetsStackWillMatch > 90){
				scoreReq -= 25;
			}
			else if (approxBetsStackWillMatch > 50) {
				scoreReq -= 15;
			}
		}
		else if (stackRatio == 1) {
			// Medium stack, more aggressive play
			raiseReq -= 20;
		}
		else if (stackRatio == 2) {
			// Short stack, increase in aggression
			raiseReq -= 50;
		}
		
		// Raise the requirement as the number of raises grows
		if (game.pot.getNumberOfBets() > 3) {
			raiseReq += 40;
		}
		else if (game.pot.getNumberOfBets() > 2 && stackRatio == 0) {
			raiseReq += 20;
		}
		else if (game.pot.getNumberOfBets() > 1 && stackRatio == 0) {
			raiseReq += 10;
		}
		// Fewer players left lowers the score needed
		if (game.players.size() <= 3) {
			scoreReq -= 10;
		}
		
		// Make the final decision based on adjusted requirements
		if (playerScore > (90 + raiseReq)) {
			return 3;
		}
		if (playerScore > (minStrengthFor(player) + scoreReq)) {
			return 2;
		}
		return 1;
	}
	
	/**
	 * @return The pot size divided by the current bet, or -1 if there is
	 * no bet.
	 */
	private long potOdds() {
		// Integer division: a pot of 350 against a bet of 100 gives 3. No bet gives -1, which no
		// odds bonus accepts.
		return (game.pot.getRequiredBet() > 0) ?
				(game.pot.getAmount() / game.pot.getRequiredBet()) : -1;
	}
	
	/**
	 * @return The percentage of the players left that are active, or 100
	 * if none are counted as active.
	 */
	private int activePlayerPercent() {
		// When nobody counts as active, every remaining player is counted, so the result is 100.
		int numActive = (game.getPlayerPosition() == 0) ?
				game.players.size() : game.getPlayerPosition();
		// Divides by the number of players left, so it needs at least one player.
		return (numActive * 100) / game.players.size();
	}
	
	/**
	 * Returns how big our stack is in comparison to the size of the blinds:
	 * 0 - big stack, small blinds, play looser
	 * 1 - medium stack, medium blinds, play normal
	 * 2 - small stack, large blinds, play quick & hard
	 */
	private int stackBlindTier(Player player) {
		// Chips are measured in units of two big blinds; for example 1000 chips with a big blind
		// of 50 gives 10, which is tier 1.
		long comparator = player.holdings / (game.smallBlind * 2);
		if (comparator <= 5) {
			return 2;
		}
		if (comparator <= 10) {
			return 1;
		}
		return 0;
	}
	
	/**
	 * Returns the amount for a bot to raise, based on the hand score, the
	 * skill of the bot and the size of the pot.
	 * 
	 * @param handScore Calculated quality of the bot's hand
	 * @param situation Stack/blind tier of the bot
	 * @return The amount the bot will bet
	 */
	private long raiseAmount(int handScore, int situation, int bluffType,
			Player player) {
		long defaultBet = game.smallBlind * 2;
		// nextInt returns negative values too, so this picks 3 or 4 with about equal odds.
		defaultBet *= (GameController.RANDOM.nextInt() > 0) ? 3 : 4;
		
		// For bots above skill 5, any tier other than deep stack goes all in.
		if (situation != 0 && player.intelligence > 5) { /* be aggressive-- short stack */
			defaultBet = player.holdings;
		}
		else { /* standard bets per skill level */
			switch (player.intelligence) {
				case Player.DUMB:
					defaultBet = (handScore > 99) ?
							player.holdings : game.smallBlind * 2 * (handScore / 10);
					break;
				
				case Player.BELOW_AVERAGE:
					defaultBet = (handScore > 103) ?
							player.holdings : game.smallBlind * 2 * (handScore / 15);
					break;
				
				case Player.AVERAGE:
					defaultBet = (handScore > 109) ?
							player.holdings : game.smallBlind * 2 * (handScore / 20);
					break;
				
				case Player.ABOVE_AVERAGE:
					defaultBet = (handScore > 115) ?
							player.holdings : game.smallBlind * 2 *
							((handScore > 85) ? 4 : 3);
					break;
				
				case Player.SMART:
					if (game.pot.getAmount() >= (game.smallBlind * 35)) {
						defaultBet = (handScore > 110 && bluffType == 0) ?
							player.holdings : (game.smallBlind * 32);
					}
					else if (game.pot.getAmount() >= (game.smallBlind * 24)) {
						defaultBet = (game.smallBlind * 16);
					}
					else {
						defaultBet = (game.smallBlind * 8);
					}
					break;
				
				default:
					break;
			}
		}
		
		/* extend the raise if the standard minimum bet is not big enough */
		if (defaultBet < game.pot.getRequiredBet()) {
			defaultBet = game.pot.getRequiredBet();
		}
		
		/* don't let it be greater than we have */
		return (defaultBet > player.holdings) ? player.holdings : defaultBet;
	}
	
	/**
	 * Randomizes a hand score to give better diversity among the hands
	 * the bot folds/calls/raises.
	 * 
	 * @param handScore Calculated quality of the bot's hand
	 * @return The adjusted hand quality for that hand
	 */
	private int addRandomOffset(int handScore, Player player) {
		// abs keeps the remainder at zero or above, so the offset only raises the score; skills
		// other than 1, 3, 5, 7 and 10 get a fixed 1.
		int randVal = Math.abs(GameController.RANDOM.nextInt());
		int offset = 1;
		switch (player.intelligence) {
			case Player.DUMB: offset = randVal % 25; break;
			case Player.BELOW_AVERAGE: offset = randVal % 15; break;
			case Player.AVERAGE: offset = randVal % 10; break;
			case Player.ABOVE_AVERAGE: offset = randVal % 5; break;
			case Player.SMART: offset = randVal % 2; break;
		}
		handScore += offset;
		return handScore;
	}
	
	/**
	 * Occasionally (randomly) picks a bluff regardless of the strength of
	 * the hand; 0 means no bluff.
	 */
	private int randomBluffType(Player player) {
		// Not made positive, so remainder 1 only comes from non negative values, which halves the
		// listed odds.
		int randVal = GameController.RANDOM.nextInt();
		// Skills 3 and 5 return here; skill 7 goes on to the draw bluff below.
		switch (player.intelligence) {
			case Player.BELOW_AVERAGE: return randVal % 15 == 1 ? 1 : 0;
			case Player.AVERAGE: return randVal % 30 == 1 ? 1 : 0;
			case Player.ABOVE_AVERAGE: if (randVal % 40 == 1) return 1;
		}
		
		// very tricky strategy for tough bots
		if ((player.intelligence == Player.SMART || player.intelligence == Player.ABOVE_AVERAGE) &&
				(hasFourFlush || hasFourStraightFlush) && coversRequiredBet(player)) {
			return (randVal % 6 == 1) ? 2 : 0;
		}

		// occasional bluff while all players are still active
		if (player.intelligence == Player.SMART && activePlayerPercent() == 100 &&
				coversRequiredBet(player) && GameController.RANDOM.nextInt() % 2 == 1) {
			return 3;
		}
		
		return 0;
	}
	
	/**
	 * @return The lowest hand quality for which the bot will consider
	 * calling a bet
	 */
	private int minStrengthFor(Player player) {
		// Unlisted skill levels get 0, so they call any positive score.
		switch (player.intelligence) {
			case Player.DUMB: return 15;
			case Player.BELOW_AVERAGE: return 30;
			case Player.AVERAGE: return 35;
			case Player.ABOVE_AVERAGE: return 40;
			case Player.SMART: return 50;
		}
		return 0;
	}
	
	private boolean coversRequiredBet(Player player) {
		return player.bet >= game.pot.getRequiredBet();
	}
	
	/**
	 * Evaluates the player's hand and scores it by the number of known cards.
	 * 
	 * @return -1 to show the bot should fold, otherwise the raw hand strength
	 */
	private int scoreHand(Player player) {
		hasFourStraightFlush = hasFourFlush = false;
		// Evaluate the player's hand
		player.initPokerHand();
		
		// Fewer than two active seats gives -1, a score weak enough to fold.
		if (player.cards.size() < 2) {
			return -1;
		}
		if (player.combinedSortedCards.size() == 2) {
			return twoCardScore(player);
		}
		else if (player.combinedSortedCards.size() > 2) {
			return postflopScore(player);
		}
		return 0;
	}
	
	/**
	 * Scores a hand from its two hole cards.
	 */
	private static int twoCardScore(Player player) {
		Card card1 = player.getCard(0);
		Card card2 = player.getCard(1);
		
		byte rank1 = card1.number;
		byte rank2 = card2.number;
		int gap = Math.abs(rank1 - rank2);
		
		int score = 0;
		
		/* score based on simple up-card value ranges */
		if (card1.compare(card2, true) == 0) { /* pocket pair */
			// Ace is rank 1, so a pair of aces falls to the final 100 branch, as do pairs of 11 to
			// 13; ranks 8 to 10 give 90, the rest 65.
			score = (rank1 > 13) ? 105 :
				((rank1 < 11 && rank1 != 1) ?
				((rank1 > 7) ? 90 : 65) : 100);
		}
		else if (((rank1 > 11) || rank1 == 1) &&
				((rank2 > 11) || rank2 == 1)) { /* both high cards or aces */
			score = 93;
		}
		else if ((rank1 > 7 || rank1 == 1) && (rank2 > 7 || rank2 == 1)) { /* both above 7 */
			if ((rank1 == 1) || (rank2 == 1)) { /* ace */
				score = 75;
			}
			else { /* no ace */
				score = (gap < 3) ? 65 : 55;
			}
		}
		else { /* 1 or more is below 8 */
			if ((rank1 == 1) || (rank2 == 1)) { /* ace */
				score = 60;
			}
			else {
				if ((gap == 1) && /* connected */
					(card1.suit == card2.suit)) { /* same suit */
					score = 55;
				}
				else if (gap < 3) {
					score = 25;
				}
				else if (gap < 4) {
					score = 15;
				}
				else if (rank1 > 10 || rank2 > 10) {
					score = 20;
				}
			}
		}
		
		if (card1.suit == card2.suit) { /* suited cards */
			// Strong hands gain only 5 for a suit match so the bonus doesn't push them too high.
			score += (score > 80) ? 5 : 15;
		}
		return score;
	}
	
	/**
	 * Scores a hand with more than two known cards, based on its rank
	 * compared to a simulated opponent and on flush and straight flush draws.
	 */
	private int postflopScore(Player player) {
		Card holecard1 = player.getCard(0);
		Card holecard2 = player.getCard(1);
		byte holerank1 = holecard1.number;
		byte holerank2 = holecard2.number;
		
		/* simulated opponent hand to compare against */
		Player randomOpponent = GameController.instance.community;
		randomOpponent.initPokerHand(); /* calculate best hand */
		
		byte ourRank = player.combinedPokerType;
		// Compares our category with the simulated opponent's; a tie lowers the score in several
		// categories.
		boolean sameRank = (player.combinedPokerType == randomOpponent.pokerType);
		
		int score = 0;
		
		if (ourRank == 10) {
			score = 150;
		}
		else if (ourRank == 9) {
			score = 100;
		}
		else if (ourRank == 8) {
			if (sameRank) {
				score = (holerank1 == 1 || holerank2 == 1) ? 150 :
					(holerank1 <= 11 && holerank2 <= 11) ? 40 :
					70;
			}
			else {
				score = 150;
			}
		}
		else if (ourRank == 7) {
			score = (sameRank) ? 70 : 100;
		}
		else if (ourRank == 6) {
			score = 90;
		}
		else if (ourRank == 5) {
			score = 88;
		}
		else if (ourRank == 4) {
			score = (sameRank) ? 30 : 93;
		}
		else if (ourRank == 3) {
			if (sameRank) {
				score = 20;
			}
			else if (randomOpponent.pokerType == 2) {
				Card basePair = (Card) randomOpponent.pokerHandCards.elementAt(0);
				if (((Card) player.combinedPokerHandCards.elementAt(0)).compare(basePair, true) == 0) {
					score = 60;
				}
				else {
					score = 75;
				}
			}
			else {
				score = 90;
			}
		}
		else if (ourRank == 2) {
			Vector highCards = randomOpponent.pokerHandCards;
			Card highCard1 = (Card)highCards.elementAt(0);
			Card highCard2 = (Card)highCards.elementAt(1);
			Card ourCard1 = (Card)player.combinedPokerHandCards.elementAt(0);
			int ourStandingO1 = ourCard1.compare(highCard1, true);
			int ourStandingO2 = ourCard1.compare(highCard2, true);
			
			if (sameRank) {
				score = 0;
			}
			else if (ourStandingO1 > 0) {
				score = 92;
			}
			else if (ourStandingO1 == 0) {
				score = 85;
			}
			else if (ourStandingO2 > 0) {
				score = 75;
			}
			else if (ourStandingO2 == 0) {
				score = 65;
			}
			else {
				score = 40;
			}
		}
		else if (ourRank == 1) {
			if (holerank1 == 1 || holerank2 == 1) { /* ace */
				score = 35;
			}
			else if (((holerank1 > 10) && (holerank2 > 10))) { /* face cards */
				score = 30;
			}
		}
	
		
		Vector flush = new Vector(5);
		int numCards = player.combinedSortedCards.size();
		Vector sharedCards = new Vector(numCards);
		Player.sortCards(sharedCards, player.combinedSortedCards);
		// Each start index gathers up to five cards of its suit from that index onward; the
		// bonuses below are added once per index, so they can add up.
		for (int i = 0; i <= numCards-5; i++) {
			// Collect up to five cards of the same suit
			flush.removeAllElements();
			Card card1 = (Card) sharedCards.elementAt(i);
			flush.addElement(card1);
			byte firstSuit = card1.suit;
			for (int j = i+1; j < sharedCards.size() && flush.size() < 5; j++) {
				Card card2 = (Card) sharedCards.elementAt(j);
				if (card2.suit == firstSuit) {
					flush.addElement(card2);
				}
			}
			
			if (ourRank == 6) {
				/* bonus if the hole card suits match the collected suit */
				byte fSuit = ((Card) flush.firstElement()).suit;
				if (holecard1.suit == holecard2.suit &&
						player.getCard(1).suit == fSuit) {
					score += 10;
				}
				else if ((holecard1.suit == fSuit) ||
						(holecard2.suit == fSuit)) {
					byte fRank = (holecard1.suit == fSuit) ? /* which card? */
							holecard1.number :
							player.getCard(1).number;
					score += ((fRank == 1) ? 14 : fRank) * 2 - 12;
				}
				else {
					score -= 20;
				}
			}
			else if (flush.size() == 4) {
				// This flag feeds the bluff choice.
				hasFourFlush = true;
				score += (numCards == 5) ? 35 :
					((numCards == 6) ? 20 :
					0);
			}
			else if ((flush.size() == 3) && (numCards == 5)) {
				score += (numCards == 5) ? 5 :
					0;
			}
		}
		
		// Try for a straight flush
		for (int i = 0; i <= numCards-4; i++) {
			if ((((Card) sharedCards.elementAt(i)).number >= 4) ||
				(((Card) sharedCards.elementAt(i)).number == 1)) {
				if (isFourStraightFlushAt(i, sharedCards)) {
					hasFourStraightFlush = true;
					score += 25;
				}
			} else {
				break; /* no more possible */
			}
		}
		
		/* bonus by the number of known cards */
		score += (numCards == 5) ? 14 :
			((numCards == 6) ? 5 :
			0);
		
		return score;
	}
	
	/**
	 * Returns true if four cards of the same suit with descending ranks
	 * start at index i; an ace at the first index may complete a run down
	 * from four.
	 */
	private static boolean isFourStraightFlushAt(int i, Vector sharedCards) {
		Vector flush = new Vector(4);
		Card holdCard = (Card) sharedCards.elementAt(i);
		flush.addElement(holdCard);
		byte holdSuit = holdCard.suit;
		byte maxRank = holdCard.number;
		
		if (maxRank == 1) { /* if it's an ace it could be high */
			maxRank = 14;
		}
		
		for (int j = i + 1; (j < sharedCards.size()) && /* for each card */
			(flush.size() < 4); j++) { /* while we still need to check */
			Card card2 = (Card) sharedCards.elementAt(j);
			if ((card2.suit == holdSuit) && /* matches in suit */
				(card2.number == (maxRank - flush.size()))) { /* and in rank */
				flush.addElement(card2);
			}
		}
		/* a run down from four may be completed by an ace */
		if (maxRank == 4) {
			if (flush.size() == 3) {
				if (0 < sharedCards.size() && ((Card) sharedCards.elementAt(0)).number == 1) {
					flush.addElement(sharedCards.elementAt(0));
					return true;
				}
			}
		}
		/* did we get all 4 cards in the flush at that point? */
		return (flush.size() == 4);
	}
}
