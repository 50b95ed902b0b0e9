/*
 * Models one seat at a hold'em table, including the community pseudo-player that
 * GameController.instance.community holds, and tracks its chips, current bet, per-hand flags,
 * lifetime, per-game and tournament statistics and its evaluated hand. initPokerHand evaluates
 * hands lazily. It sorts cards high to low with sortCards, then the quick evaluators test
 * categories from royal flush down to high card, once on the player's own cards and once on those
 * cards combined with the community's. The results stay cached until addCard, reset or
 * readHandBytes clears them. A recursive search over one shared working combo stack builds
 * combinations that hold exactly two of the player's own cards. Betting calls (addToBet,
 * recordPlayerAction, win, showCards) update chips and statistics, and writeBytes and readBytes
 * serialize the fields in matching order.
 */
package com.welronix.holdem;

import java.util.Vector;

public class Player
{
	
	private static final byte VERSION = 2;
	
	/**
	 * Starting value of recordId; recordId is written and read only in the saveAll section of the
	 * byte format.
	 */
	public static final int NEW_RECORD = -1;
	
	/**
	 * Player kinds stored in type; for HUMAN and COMMUNITY the constructor, reset and readBytes
	 * set displayCards so their cards are drawn face up.
	 */
	public static final byte HUMAN = (byte)0x01;
	public static final byte COMPUTER = (byte)0x02;
	public static final byte COMMUNITY = (byte)0x03;
	public static final short DEFAULT_ORIG_HOLDINGS = 1000;
	
	/**
	 * Hand categories, numbered so a larger value is a stronger hand; compareHands and showCards
	 * compare them numerically, and UNKNOWN means not evaluated yet or no cards to evaluate.
	 */
	public static final byte ROYAL_FLUSH = (byte)0x0A;
	public static final byte STRAIGHT_FLUSH = (byte)0x09;
	public static final byte FOUR_OF_A_KIND = (byte)0x08;
	public static final byte FULL_HOUSE = (byte)0x07;
	public static final byte FLUSH = (byte)0x06;
	public static final byte STRAIGHT = (byte)0x05;
	public static final byte THREE_OF_A_KIND = (byte)0x04;
	public static final byte TWO_PAIR = (byte)0x03;
	public static final byte ONE_PAIR = (byte)0x02;
	public static final byte HIGH_CARD = (byte)0x01;
	public static final byte UNKNOWN = (byte)0x00;
	
	/**
	 * Values for intelligence; ALL_LEVELS lists them from strongest to weakest.
	 */
	public static final byte SMART = 10;
	public static final byte ABOVE_AVERAGE = 7;
	public static final byte AVERAGE = 5;
	public static final byte BELOW_AVERAGE = 3;
	public static final byte DUMB = 1;
	public static final byte[] ALL_LEVELS = new byte[] {SMART,ABOVE_AVERAGE,AVERAGE,BELOW_AVERAGE,DUMB};
	
	public int recordId = NEW_RECORD;
	
	public String name;
	public byte faceIndex;
	/**
	 * Chips not yet committed to the pot; addToBet moves chips from here into bet and win adds to
	 * it.
	 */
	public long holdings;
	public long origHoldings;
	public long bet;
	/**
	 * Text from GameController.getActionName for the last action, shown in place of the chip count
	 * for five seconds after lastBetDisplayTimestamp.
	 */
	public String lastBet;
	public long lastBetDisplayTimestamp;
	public byte type;
	/**
	 * inTheGame means still contesting the current hand and is recomputed by reset; allDone means
	 * out of the tournament, set by eliminated or by zero holdings at resetForNewGame; copyFrom
	 * clears respawning once holdings are positive.
	 */
	public boolean allIn;
	public boolean inTheGame;
	public boolean allDone;
	public boolean respawning;
	/**
	 * Own cards in dealt order; the evaluators sort copies into sortedCards and
	 * combinedSortedCards, and the recursive search tests membership here to count how many own
	 * cards a combination holds.
	 */
	public Vector cards;
	public int sortOrder;
	public Vector sortedCards;
	public Vector pokerHandCards;
	public byte pokerType;
	/**
	 * Partial same-suit and straight-window combinations that the recursive search finds in the
	 * player's own cards.
	 */
	public Vector possibleFlushes;
	public Vector possibleStraights;
	/**
	 * Filled by the own-card search; quad and trip stay null when none is found, and pairs gets
	 * one entry per pair combination.
	 */
	public Vector quad;
	public Vector trip;
	public Vector pairs;
	/**
	 * Set only when the hand holds three or four cards, true when all of their suits differ.
	 */
	public boolean rainbow; //for community cards
	public boolean mustPaySmallBlind;
	public boolean mustPayLargeBlind;
	public int intelligence;
	public boolean deleted;
	
	/**
	 * Lifetime statistics, cleared only by resetStatistics; the game-prefixed copies below are
	 * updated in the same places but cleared by resetForNewGame.
	 */
	public int hands;
	public int handsShown;
	public int wins;
	public int bluffs;
	public int folds;
	public int raises;
	public long totalBet;
	public long totalWon;
	public int allIns;
	public long largestPotWon;
	
	public int gameHands;
	public int gameHandsShown;
	public int gameWins;
	public int gameBluffs;
	public int gameFolds;
	public int gameRaises;
	public long gameTotalBet;
	public long gameTotalWon;
	public int gameAllIns;
	public long gameLargestPotWon;
	
	public int tournamentsWon;
	public int tournamentsPlayed;
	public int positionTotal;
	public int lowestHands;
	
	/**
	 * Set when the player raises on the river; showCards uses it to decide whether to count a
	 * bluff, and reset clears it every hand.
	 */
	private boolean lastRoundBetting = false;
	/**
	 * showCards records that the player revealed the hand; displayCards decides whether the cards
	 * are drawn face up and is also true for human and community seats.
	 */
	public boolean showCards;
	public boolean displayCards;
	
	/**
	 * Cache flag for the own-hand evaluation only; the combined evaluation has no flag and is
	 * redone whenever its sorted card count no longer matches.
	 */
	public boolean pokerHandInitialized;
	public byte combinedPokerType;
	public Vector combinedSortedCards;
	public Vector combinedPokerHandCards;
	public Vector combinedPossibleFlushes;
	public Vector combinedPossibleStraights;
	/**
	 * Lists that the combined recursive search appends to; each entry is a cloned combination.
	 */
	public Vector combinedQuads;
	public Vector combinedTrips;
	public Vector combinedPairs;
		
	/**
	 * Not part of the byte layout written by writeBytes.
	 */
	public transient int playerIndex = 0;
	
	/**
	 * Builds a computer player of average intelligence with the default bankroll in both holdings
	 * and origHoldings, and creates the card vectors that later code empties with
	 * removeAllElements instead of replacing.
	 */
	public Player()
	{
		name = "";
		holdings = DEFAULT_ORIG_HOLDINGS;
		origHoldings = DEFAULT_ORIG_HOLDINGS;
		lastBet = "";
		sortedCards = new Vector();
		combinedSortedCards = new Vector();
		possibleFlushes = new Vector();
		possibleStraights = new Vector();
		pairs = new Vector();
		cards = new Vector();
		type = COMPUTER;
		inTheGame = true;
		intelligence = AVERAGE;
	}
	
	/**
	 * Chains to the default constructor so the vectors exist, then overrides the seat fields;
	 * displayCards is computed from the int argument before it is narrowed into type.
	 */
	public Player(int sortOrder, String name, int type, int intelligence, long holdings)
	{
		this();
		this.sortOrder = sortOrder;
		this.name = name;
		this.type = (byte)type;
		this.intelligence = intelligence;
		origHoldings = holdings;
		this.holdings = holdings;
		displayCards = (type==HUMAN||type==COMMUNITY);
	}
	
	/**
	 * Prepares the seat for a new hand: clears the bet and per-hand flags and drops the cards and
	 * cached evaluation. The player is readmitted only if chips remain and allDone is false, so
	 * holdings of 0 make inTheGame false even while allDone is still false.
	 */
	public void reset()
	{
		bet = 0;
		lastBet = "";
		lastBetDisplayTimestamp = 0;
		allIn = false;
		inTheGame = holdings > 0 && !allDone;
		lastRoundBetting = false;
		displayCards = (type==HUMAN||type==COMMUNITY);
		showCards = false;
		cards.removeAllElements();
		resetPokerHand();
	}
	
	/**
	 * Returns true once the last-bet text has been shown for more than 5000 ms. It clears the
	 * timestamp as it does so, so later calls return false until recordPlayerAction stamps a new
	 * action.
	 */
	public boolean lastBetDisplayPastDue()
	{
		if(lastBetDisplayTimestamp > 0 && lastBet.length() > 0)
		{
			if(System.currentTimeMillis() - lastBetDisplayTimestamp > 5000)
			{
				lastBetDisplayTimestamp = 0;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Shows the last action text during its five-second window and otherwise the chip count
	 * formatted by GameController.toMoney; calling it can itself close the window through
	 * lastBetDisplayPastDue.
	 */
	public String getMoneyOrLastBet() 
	{
		if(lastBetDisplayTimestamp != 0 && lastBet.length() != 0 && !lastBetDisplayPastDue())
		{
			return lastBet;
		}
		return GameController.toMoney(holdings);
	}
	
	/**
	 * Drops the cached own evaluation and, through resetCombinedHand, the combined one, so the
	 * next initPokerHand recomputes both.
	 */
	private void resetPokerHand()
	{
		sortedCards.removeAllElements();
		pokerHandCards = null;
		pokerType = UNKNOWN;
		pokerHandInitialized = false;
		resetCombinedHand();
	}
	
	/**
	 * Putting combinedPokerType back to UNKNOWN is what makes initPokerHand rebuild the combined
	 * hand.
	 */
	private void resetCombinedHand()
	{
		combinedSortedCards.removeAllElements();
		combinedPokerHandCards = null;
		combinedPokerType = UNKNOWN;
	}
	
	/**
	 * Called between games. A player with zero holdings is marked allDone here, so every following
	 * reset keeps them out of the hand. Game-level counters restart while lifetime ones are kept.
	 */
	public void resetForNewGame()
	{
		mustPayLargeBlind = false;
		mustPaySmallBlind = false;
		allDone = holdings == 0;
		respawning = false;
		
		gameAllIns = 0;
		gameRaises = 0;
		gameFolds = 0;  
		gameBluffs = 0;
		gameWins = 0;
		gameHandsShown = 0;
		gameHands = 0;
		gameLargestPotWon = 0;
		gameTotalWon = 0;
		gameTotalBet = 0;
	}
	
	/**
	 * Clears lifetime and tournament statistics; the game-prefixed counters are left as they are.
	 */
	public void resetStatistics()
	{
		allIns = 0;
		raises = 0;
		folds = 0;
		bluffs = 0;
		wins = 0;
		handsShown = 0;
		hands = 0;
		largestPotWon = 0;
		totalWon = 0;
		totalBet = 0;
		lowestHands = 0;
		positionTotal = 0;
		tournamentsPlayed = 0;
		tournamentsWon = 0;
	}
	
	/**
	 * lastBetDisplayTimestamp stays set, but with lastBet empty neither display method shows the
	 * text.
	 */
	public void clearBet()
	{
		bet = 0;
		lastBet = "";
	}
	
	/**
	 * Any new card invalidates both cached evaluations, so resetPokerHand runs before the card is
	 * added.
	 */
	public void addCard(Card card)
	{
		resetPokerHand();
		card.highlighted = false;
		cards.addElement(card);
	}
	
	/**
	 * Casts the element at dealt position i; Vector throws when i is out of range.
	 */
	public Card getCard(int i)
	{
		return (Card)cards.elementAt(i);
	}
	
	/**
	 * Evaluates the own hand once per set of cards, then, for non-community players, the own cards
	 * plus the community cards. The combined pass reruns when no category is cached or the card
	 * count changed. For example, 6 sorted cards cached against 2 own plus 5 community cards
	 * triggers a rebuild after the river.
	 */
	public void initPokerHand()
	{
		if (!pokerHandInitialized && !cards.isEmpty())
		{
			sortCards(sortedCards, cards);
			pokerHandCards = new Vector();
			pokerType = initTexasHoldemPokerHand(sortedCards, pokerHandCards);
			pokerHandInitialized = true;
		}
		
		// The community is itself a Player held by GameController.instance; only its cards are
		// read here.
		Vector communityCards = GameController.instance.community.cards;
		
		if (type != COMMUNITY && 
				(combinedPokerType == UNKNOWN ||
						combinedSortedCards.size() != cards.size() + communityCards.size()))
		{
			resetCombinedHand();
			Vector combinedCards = new Vector(9);
			
			for (int i = 0; i < cards.size(); i++) 
			{
				combinedCards.addElement(cards.elementAt(i));
			}
			
			for (int i = 0; i < communityCards.size(); i++) 
			{
				combinedCards.addElement(communityCards.elementAt(i));
			}
			
			sortCards(combinedSortedCards, combinedCards);
			
			// Before any community card is dealt, the combined category stays UNKNOWN and
			// combinedPokerHandCards stays null, and compareHands then returns 0 for two such
			// players.
			if (communityCards.size() > 0)
			{
				combinedPokerHandCards = new Vector();
				combinedPokerType = initTexasHoldemPokerHand(combinedSortedCards, combinedPokerHandCards);
			}
		}
	}
	
	/**
	 * Tests categories from strongest to weakest on cards sorted high to low with aces first, and
	 * returns the first that matches. Each test overwrites pokerHandCards, which ends holding the
	 * winning cards, at most five, with the defining cards first and kickers after. Bounds such as
	 * size()-4 go negative for short hands, so those tests are skipped for two hole cards.
	 */
	private static byte initTexasHoldemPokerHand(Vector sortedCards, Vector pokerHandCards)
	{
		int i;
		//Royal Flush
		for (i=0;i<sortedCards.size()&&getCard(sortedCards, i).number==1;i++)
		{
			// Only leading aces can start a royal flush, so an ace-high straight flush found from
			// one of them is a royal flush.
			if (checkForStraightQuick(i, true, sortedCards, pokerHandCards))
			{
				return ROYAL_FLUSH;
			}
		}
		
		//Straight Flush
		for (i=0;i<=sortedCards.size()-4&&(getCard(sortedCards, i).number>=5||getCard(sortedCards, i).number==1);i++)
		{
			// A straight's top card must be 5 or higher, or an ace, and because the cards are
			// sorted the loop stops at the first lower card. The size()-4 bound lets a five start
			// with only 4 3 2 after it, since the wheel's ace is taken from the front.
			if (checkForStraightQuick(i, true, sortedCards, pokerHandCards))
			{
				return STRAIGHT_FLUSH;
			}
		}
		
		//Quads
		for (i=0;i<=sortedCards.size()-4;i++)
		{
			// Four of one rank, with the highest remaining card as kicker.
			if (checkForMultiplesQuick(i, 4, 0, sortedCards, pokerHandCards))
			{
				return FOUR_OF_A_KIND;
			}
		}
		
		//Full House
		for (i=0;i<=sortedCards.size()-3;i++)
		{
			// Three of one rank plus two of any other rank, and those two may be taken from a
			// second set of three.
			if (checkForMultiplesQuick(i, 3, 2, sortedCards, pokerHandCards))
			{
				return FULL_HOUSE;
			}
		}
		
		//Flush
		Card c;
		// Each start gathers up to five cards of its own suit from there downward, so the first
		// hit is the flush with the highest top card. For example, A♠ K♥ 9♠ 7♠ 5♠ 2♠ 2♥ yields A 9
		// 7 5 2 of spades.
		for (i=0;i<=sortedCards.size()-5;i++)
		{
			pokerHandCards.removeAllElements();
			c = getCard(sortedCards, i);
			pokerHandCards.addElement(c);
			int suit = c.suit;
			for (int j=i+1;j<sortedCards.size()&&pokerHandCards.size()<5;j++)
			{
				c = getCard(sortedCards, j);
				if (c.suit==suit)
				{
					pokerHandCards.addElement(c);
				}
			}
			if (pokerHandCards.size() == 5)
			{
				return FLUSH;
			}
		}
		
		//Straight
		for (i=0;i<=sortedCards.size()-4&&(getCard(sortedCards, i).number>=5||getCard(sortedCards, i).number==1);i++)
		{
			// Same straight test as above, without the suit requirement.
			if (checkForStraightQuick(i, false, sortedCards, pokerHandCards))
			{
				return STRAIGHT;
			}
		}
		
		//Trips
		for (i=0;i<=sortedCards.size()-3;i++)
		{
			if (checkForMultiplesQuick(i, 3, 0, sortedCards, pokerHandCards))
			{
				return THREE_OF_A_KIND;
			}
		}
		
		//Two Pair
		for (i=0;i<=sortedCards.size()-4;i++)
		{
			// Starting at the highest pair, a second pair of another rank is found and then a
			// kicker is appended.
			if (checkForMultiplesQuick(i, 2, 2, sortedCards, pokerHandCards))
			{
				return TWO_PAIR;
			}
		}
		
		//One Pair
		for (i=0;i<=sortedCards.size()-2;i++)
		{
			if (checkForMultiplesQuick(i, 2, 0, sortedCards, pokerHandCards))
			{
				return ONE_PAIR;
			}
		}
		
		// No combination matched, so the top five cards, or all of them if there are fewer, form a
		// high-card hand.
		if (sortedCards.size() > 0)
		{
			pokerHandCards.removeAllElements();
			for (i=0;i<5&&i<sortedCards.size();i++)
			{
				pokerHandCards.addElement(getCard(sortedCards, i));
			}
			return HIGH_CARD;
		}
		
		// Reached only when there are no cards.
		return UNKNOWN;
	}
	
	/**
	 * Searches the player's own cards for partial flush and straight combinations and for quads,
	 * trips and pairs, stores them in the possible lists and in quad, trip and pairs, then sets
	 * rainbow. It reads sortedCards but bounds its loops with cards.size(), so sortedCards is
	 * expected to be filled from cards first.
	 */
	private void initMyOmahaHoldemPokerHand()
	{
		int cardsInTheHand = 2;
		if (type == COMMUNITY)
		{
			cardsInTheHand = 3;
		}
		
		Vector pokerHandCards = new Vector(5);
		
		// minLength and maxLength both equal cardsInTheHand and requireHandCard is false, so each
		// recorded entry is exactly two cards, or three for the community, that could belong to a
		// flush or straight.
		for (int forwardIndex = 0;forwardIndex <= cards.size() - cardsInTheHand;forwardIndex++)
		{
			checkForFlushes(forwardIndex, cardsInTheHand, cardsInTheHand, false, 0, sortedCards, pokerHandCards, possibleFlushes);
			checkForStraights(forwardIndex, false, cardsInTheHand, cardsInTheHand, false, 0, sortedCards, pokerHandCards, possibleStraights);
		}
		
		//Check for ace straights
		checkForStraights(cards.size() - cardsInTheHand + 1, false, cardsInTheHand, cardsInTheHand, false, 0, sortedCards,
				pokerHandCards, possibleStraights);
		
		Vector best;
		
		//Quads
		for (int i=0;i <= cards.size() - 4&&quad==null;i++)
		{
			quad = checkForMultiples(i, 4, 0, false, 0, sortedCards, pokerHandCards);
		}
		
		//Trips
		if (quad == null)
		{
			for (int i=0;i <= cards.size() - 3&&trip==null;i++)
			{
				trip = checkForMultiples(i, 3, 0, false, 0, sortedCards, pokerHandCards);
				
				// With five cards and a trip found at index 0 or 3, a pair search starts at index
				// 4 or 0 respectively, and any pair found is recorded.
				if (trip != null && cards.size() == 5 &&(i == 0 ||i == 3))
				{
					best = checkForMultiples((i == 0 ? 4 : 0), 2, 0, false, 0, sortedCards, pokerHandCards);
					if (best != null)
					{
						pairs.addElement(best);
					}
				}
			}
			
			//Pairs
			if (trip == null)
			{
				for (int i = 0;i <= cards.size() - 2;i++)
				{
					best = checkForMultiples(i, 2, 0, false, 0, sortedCards, pokerHandCards);
					if (best!=null)
					{
						pairs.addElement(best);
						// Skips the pair's second card so the scan resumes after the pair just
						// recorded.
						i++;
					}
				}
			}
		}
		
		if (cards.size() == 3)
		{
			// Rainbow means no two of the three (or four) cards share a suit.
			rainbow = (getCard(0).suit != getCard(1).suit && 
					getCard(0).suit != getCard(2).suit && 
					getCard(1).suit != getCard(2).suit);
		}
		else if (cards.size() == 4)
		{
			rainbow = (getCard(0).suit != getCard(1).suit && 
					getCard(0).suit != getCard(2).suit && 
					getCard(0).suit != getCard(3).suit && 
					getCard(1).suit != getCard(2).suit && 
					getCard(1).suit != getCard(3).suit && 
					getCard(2).suit != getCard(3).suit);
		}
		
		pokerHandInitialized = true;
	}
	
	/**
	 * Combined search over own plus community cards in which every returned combination must
	 * contain exactly two own cards. The first, strongest category found sets combinedPokerType
	 * and combinedPokerHandCards. Quad, trip, pair, flush and straight candidates keep being
	 * collected into the combined lists after a category is chosen.
	 */
	private void initCombinedOmahaHoldemPokerHand()
	{
		// Ranks of the first quad and trip found. Later trip and pair scans stop at ranks not
		// above them, and a value of 1 (an ace) skips those scans, since only aces pass the rank
		// test.
		int highestQuad = 0;
		int highestTrip = 0;
		
		Vector pokerHandCards = new Vector(5);
		Vector best = null;
		int i;
		
		for (i=0;i<=combinedSortedCards.size()-5&&getCard(combinedSortedCards, i).number==1;i++)
		{
			// Flush required with minLength and maxLength of 5, so only complete straight flushes
			// come back; combos is null, so nothing is recorded.
			best = checkForStraights(i, true, 5, 5, true, 0, combinedSortedCards, pokerHandCards, null);
			if (best != null)
			{
				combinedPokerType = ROYAL_FLUSH;
				combinedPokerHandCards = best;
				break;
			}
		}
		
		if (combinedPokerType == UNKNOWN)
		{
			for (i=0;i<=combinedSortedCards.size()-4&&(getCard(combinedSortedCards, i).number>=5||getCard(combinedSortedCards, i).number==1);i++)
			{
				best = checkForStraights(i, true, 5, 5, true, 0, combinedSortedCards, pokerHandCards, null);
				if (best != null)
				{
					combinedPokerType = STRAIGHT_FLUSH;
					combinedPokerHandCards = best;
					break;
				}
			}
		}
		
		//Quads
		for (i=0;i<=combinedSortedCards.size()-4;i++)
		{
			best = checkForMultiples(i, 4, 0, true, 0, combinedSortedCards, pokerHandCards);
			if (best != null)
			{
				if (combinedPokerType == UNKNOWN)
				{
					combinedPokerType = FOUR_OF_A_KIND;
					combinedPokerHandCards = best;
				}
				combinedQuads.addElement(best);
				if (highestQuad == 0)
				{
					highestQuad = getCard(best, 0).number;
				}
			}
		}
		
		//Full House
		if (combinedPokerType == UNKNOWN)
		{
			for (i=0;i<=combinedSortedCards.size()-3;i++)
			{
				best = checkForMultiples(i, 3, 2, true, 0, combinedSortedCards, pokerHandCards);
				if (best != null)
				{
					combinedPokerType = FULL_HOUSE;
					combinedPokerHandCards = best;
					break;
				}
			}
		}
		
		//Flushes
		for (i=0;i<=combinedSortedCards.size()-4;i++)
		{
			// A minimum length of 4 records four-card flush candidates as well as full flushes in
			// combinedPossibleFlushes; only a five-card result sets the category.
			best = checkForFlushes(i, 4, 5, true, 0, combinedSortedCards, pokerHandCards, combinedPossibleFlushes);
			
			if (best != null && best.size() == 5 && combinedPokerType == UNKNOWN)
			{
				combinedPokerType = FLUSH;
				combinedPokerHandCards = best;
			}
		}
		
		//Straights
		for (i=0;i<=combinedSortedCards.size()-3;i++)
		{
			// As with flushes, four- and five-card straight-window combinations are recorded, and
			// only a five-card one sets STRAIGHT.
			best = checkForStraights(i, false, 4, 5, true, 0, combinedSortedCards, pokerHandCards, combinedPossibleStraights);
			
			if (best != null && best.size() == 5 && combinedPokerType == UNKNOWN)
			{
				combinedPokerType = STRAIGHT;
				combinedPokerHandCards = best;
			}
		}
		
		//Trips
		for (i=0;i<=combinedSortedCards.size()-3&&highestQuad!=1&&(getCard(combinedSortedCards, i).number==1||getCard(combinedSortedCards, i).number>highestQuad);i++)
		{
			best = checkForMultiples(i, 3, 0, true, 0, combinedSortedCards, pokerHandCards);
			if (best != null)
			{
				if (combinedPokerType == UNKNOWN)
				{
					combinedPokerType = THREE_OF_A_KIND;
					combinedPokerHandCards = best;
				}
				combinedTrips.addElement(best);
				if (highestTrip == 0)
				{
					highestTrip = getCard(best, 0).number;
				}
			}
		}
		
		//Two Pair
		if (combinedPokerType == UNKNOWN)
		{
			for (i=0;i<=combinedSortedCards.size()-4;i++)
			{
				best = checkForMultiples(i, 2, 2, true, 0, combinedSortedCards, pokerHandCards);
				if (best != null)
				{
					combinedPokerType = TWO_PAIR;
					combinedPokerHandCards = best;
					break;
				}
			}
		}
		
		//One Pair
		for (i=0;i<=combinedSortedCards.size()-2&&highestQuad!=1&&highestTrip!=1&&(getCard(combinedSortedCards, i).number==1||(getCard(combinedSortedCards, i).number>highestQuad&&getCard(combinedSortedCards, i).number>highestTrip));i++)
		{
			best = checkForMultiples(i, 2, 0, true, 0, combinedSortedCards, pokerHandCards);
			if (best != null)
			{
				if (combinedPokerType == UNKNOWN)
				{
					combinedPokerType = ONE_PAIR;
					combinedPokerHandCards = best;
				}
				combinedPairs.addElement(best);
			}
		}
		
		//High Card
		if (combinedPokerType == UNKNOWN)
		{
			// Falls back to the first five-card selection that meets the two-own-card rule.
			best = checkForHighCards(0, true, 0, combinedSortedCards, pokerHandCards);
			if (best != null)
			{
				combinedPokerType = HIGH_CARD;
				combinedPokerHandCards = best;
			}
		}
	}
	
	/**
	 * Copies identity and bankroll fields only, leaving statistics, cards and flags unchanged; a
	 * positive bankroll ends respawning.
	 */
	public void copyFrom(Player p)
	{
		name = p.name;
		faceIndex = p.faceIndex;
		intelligence = p.intelligence;
		holdings = p.holdings;
		origHoldings = p.origHoldings;
		if(holdings > 0)
		{
			respawning = false;
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////
	//  Title:
	//    writeBytes
	//  Description:
	//    Saves player info into a byte array.
	//  Parameters:
	//    data - the byte array to save the info into.
	//    startIndex - the place in the byte array to start at.
	//    saveAll - whether to also save the in-game state like bet, flags and card data.
	//  Returns:
	//    The index where the next info can be written in the byte array
	/////////////////////////////////////////////////////////////////////////////////    

	public int writeBytes(byte[][] data, int startIndex, boolean saveAll)
	{
		int i = startIndex;
		int version = 2;	//Current version
		i += GameController.writeInt(version, data, i); //always remember to increment this when modifying this file
		
		i += GameController.writeInt(sortOrder, data, i); //4
		i += GameController.writeInt(type, data, i); //8
		i += GameController.writeString(name, data, i); //8 + string length
		i += GameController.writeInt(intelligence, data, i); //12 + string length
		i += GameController.writeLong(holdings, data, i); //20 + string length
		i += GameController.writeLong(origHoldings, data, i); //28 + string length
		
		i += GameController.writeInt(hands, data, i); //32 + string length
		i += GameController.writeInt(handsShown, data, i); //36 + string length
		i += GameController.writeInt(wins, data, i); //40 + string length
		i += GameController.writeInt(bluffs, data, i); //44 + string length
		i += GameController.writeInt(folds, data, i); //48 + string length
		i += GameController.writeInt(raises, data, i); //52 + string length
		
		i += GameController.writeInt(faceIndex, data, i); //56 + string length
		i += GameController.writeLong(totalBet, data, i); //64 + string length
		i += GameController.writeLong(totalWon, data, i); //72 + string length
		i += GameController.writeInt(allIns, data, i); //76 + string length
		i += GameController.writeLong(largestPotWon, data, i); //84 + string length
		
		i += GameController.writeInt(gameHands, data, i); //88 + string length
		i += GameController.writeInt(gameHandsShown, data, i); //92 + string length
		i += GameController.writeInt(gameWins, data, i); //96 + string length
		i += GameController.writeInt(gameBluffs, data, i); //100 + string length
		i += GameController.writeInt(gameFolds, data, i); //104 + string length
		i += GameController.writeInt(gameRaises, data, i); //108 + string length
		
		i += GameController.writeLong(gameTotalBet, data, i); //116 + string length
		i += GameController.writeLong(gameTotalWon, data, i); //124 + string length
		i += GameController.writeInt(gameAllIns, data, i); //128 + string length
		i += GameController.writeLong(gameLargestPotWon, data, i); //136 + string length
		
		i += GameController.writeInt(tournamentsWon, data, i); //140 + string length
		i += GameController.writeInt(tournamentsPlayed, data, i); //144 + string length
		i += GameController.writeInt(positionTotal, data, i); //148 + string length
		i += GameController.writeInt(lowestHands, data, i); //152 + string length
		
		// This block and the hand data are written only with saveAll, so readBytes must be given
		// the same saveAll value, or every later offset shifts.
		if (saveAll)
		{
			i += GameController.writeInt(recordId, data, i); //156 + string length
			i += GameController.writeLong(bet, data, i); //164 + string length
			// Packs nine flags into one int, one bit each. For example, allIn, inTheGame and
			// showCards give 1 | 2 | 64 = 67, and readBytes decodes the same bit positions.
			int boolValue = (allIn ? 1 : 0) | 
			(inTheGame ? 2 : 0) | 
			(mustPaySmallBlind ? 4 : 0) | 
			(mustPayLargeBlind ? 8 : 0) | 
			(lastRoundBetting ? 16 : 0) |
			(deleted ? 32 : 0) | 
			(showCards ? 64 : 0) |
			(allDone? 128 : 0) |
			(respawning ? 256 : 0);
			i += GameController.writeInt(boolValue, data, i); //168 + string length
			// writeHandBytes returns the new absolute index rather than a byte count, so its
			// result is assigned, not added.
			i = writeHandBytes(data, i);
		}
		
		return i;
	}
	
	/**
	 * Reads fields in the order writeBytes writes them, advancing 4 bytes per int, 8 per long and
	 * GameController.stringLength for the name, and returns the index after the last field read.
	 */
	public int readBytes(byte[] data, int startIndex, boolean saveAll)
	{
		int i = startIndex;
		
		int version = GameController.readInt(data, i);
		i += 4;
		sortOrder = GameController.readInt(data, i);
		i += 4;
		type = (byte)GameController.readInt(data, i);
		i += 4;
		// The length is taken before readString so the index can step over the whole encoded name.
		int stringLength = GameController.stringLength(data, i);
		name = GameController.readString(data, i);
		i += stringLength;
		intelligence = GameController.readInt(data, i);
		i += 4;
		holdings = GameController.readLong(data, i);
		i += 8;
		origHoldings = GameController.readLong(data, i);
		i += 8;
		
		hands = GameController.readInt(data, i);
		i += 4;
		handsShown = GameController.readInt(data, i);
		i += 4;
		wins = GameController.readInt(data, i);
		i += 4;
		bluffs = GameController.readInt(data, i);
		i += 4;
		folds = GameController.readInt(data, i);
		i += 4;
		raises = GameController.readInt(data, i);
		i += 4;
		
		// For a record whose stored version is below 2, the unconditional part ends after raises,
		// and the remaining statistics keep their current values.
		if(version >= 2)
		{
			faceIndex = (byte)GameController.readInt(data, i);
			i += 4;
			totalBet = GameController.readLong(data, i);
			i += 8;
			totalWon = GameController.readLong(data, i);
			i += 8;
			allIns = GameController.readInt(data, i);
			i += 4;
			largestPotWon = GameController.readLong(data, i);
			i += 8;
			
			gameHands = GameController.readInt(data, i);
			i += 4;
			gameHandsShown = GameController.readInt(data, i);
			i += 4;
			gameWins = GameController.readInt(data, i);
			i += 4;
			gameBluffs = GameController.readInt(data, i);
			i += 4;
			gameFolds = GameController.readInt(data, i);
			i += 4;
			gameRaises = GameController.readInt(data, i);
			i += 4;
			
			gameTotalBet = GameController.readLong(data, i);
			i += 8;
			gameTotalWon = GameController.readLong(data, i);
			i += 8;
			gameAllIns = GameController.readInt(data, i);
			i += 4;
			gameLargestPotWon = GameController.readLong(data, i);
			i += 8;
			
			tournamentsWon = GameController.readInt(data, i);
			i += 4;
			tournamentsPlayed = GameController.readInt(data, i);
			i += 4;
			positionTotal = GameController.readInt(data, i);
			i += 4;
			lowestHands = GameController.readInt(data, i);
			i += 4;
		}
		
		if (saveAll)
		{
			recordId = GameController.readInt(data, i);
			i += 4;
			bet = GameController.readLong(data, i);
			i += 8;
			int boolValue = GameController.readInt(data, i);
			i += 4;
			allIn = (boolValue&1) != 0;
			inTheGame = (boolValue&2) != 0;
			mustPaySmallBlind = (boolValue&4) != 0;
			mustPayLargeBlind = (boolValue&8) != 0;
			lastRoundBetting = (boolValue&16) != 0;
			deleted = (boolValue&32) != 0;
			showCards = (boolValue&64) != 0;
			// displayCards is not stored; it is rebuilt from type and the restored showCards flag.
			displayCards = (type == HUMAN || type == COMMUNITY || showCards);
			allDone = (boolValue&128) != 0;
			respawning = (boolValue&256) != 0;
			// Like writeHandBytes, readHandBytes returns an absolute index.
			i = readHandBytes(data, i);
		}

		return i;
	}
	
	/**
	 * Writes the card count, then the number and suit of each card; readHandBytes reads four bytes
	 * per int, so n cards take 4 + 8n bytes.
	 */
	public int writeHandBytes(byte[][] data, int startIndex)
	{
		int i = startIndex;
		i += GameController.writeInt(cards.size(), data, i);
		
		Card c;
		for (int j = 0;j < cards.size();j++)
		{
			c = (Card)cards.elementAt(j);
			i += GameController.writeInt(c.number, data, i);
			i += GameController.writeInt(c.suit, data, i);
		}
		
		return i;
	}
	
	/**
	 * Replaces the hand with new Card objects built from the stored number and suit, clearing the
	 * cached evaluations first so the next initPokerHand evaluates the loaded cards.
	 */
	public int readHandBytes(byte[] data, int startIndex)
	{
		resetPokerHand();
		
		int i = startIndex;
		
		int cardCount = GameController.readInt(data, i);
		i += 4;
		
		cards.removeAllElements();
		
		for (int j = 0;j < cardCount;j++)
		{
			int number = GameController.readInt(data, i);
			i += 4;
			int suit = GameController.readInt(data, i);
			i += 4;
			cards.addElement(new Card(number, suit));
		}
		
		return i;
	}
	
	/**
	 * Moves chips from holdings into the current bet, and the player becomes all in only when
	 * holdings land exactly on zero: holdings of 150 and addToBet(150) leave holdings 0, the bet
	 * raised by 150 and allIn true.
	 */
	public void addToBet(long bet)
	{
		holdings -= bet;
		this.bet += bet;
		if (holdings == 0)
		{
			allIn = true;
		}
	}
	
	/**
	 * Adds winnings to holdings and to both won totals. For a pot win it also counts the win,
	 * counts the hand unless showCards already counted it, and updates both largest-pot records.
	 */
	public void win(long chipsWon, boolean wonPot)
	{
		holdings += chipsWon;
		totalWon += chipsWon;
		gameTotalWon += chipsWon;
		
		if (wonPot)
		{
			wins++;
			gameWins++;
			if (!showCards)
			{
				hands++;
				gameHands++;
			}
			if (chipsWon > largestPotWon)
			{
				largestPotWon = chipsWon;
			}
			if (chipsWon> gameLargestPotWon)
			{
				gameLargestPotWon = chipsWon;
			}
		}
	}
	
	/**
	 * Stamps lastBet for display and counts all-ins, then counts either a raise, marking
	 * lastRoundBetting on the river, or a fold. A fold also counts the hand, since a folded hand
	 * never reaches showCards. The raise test treats chips as not yet included in bet: with bet
	 * 20, chips 40 and a required bet of 50, 60 > 50 counts a raise.
	 */
	public final void recordPlayerAction(long chips, boolean allIn)
	{
		int action = GameController.instance.getAction(this, chips);
		lastBet = GameController.instance.getActionName(this, chips);
		lastBetDisplayTimestamp = System.currentTimeMillis();
		// action 4 is all in
		if (action == 4 || allIn)
		{
			allIns++;
			gameAllIns++;
		}
		if (bet + chips> GameController.instance.pot.getRequiredBet())
		{
			raises++;
			gameRaises++;
			// raising in the last betting round
			if (GameController.instance.currentRound == GameController.RIVER)
			{
				lastRoundBetting = true;
			}
		}
		// action -1 is a fold
		else if (action == -1)
		{
			hands++;
			gameHands++;
			folds++;
			gameFolds++;
		}
		// Zero or negative amounts leave the bet totals unchanged.
		if (chips > 0)
		{
			totalBet += chips;
			gameTotalBet += chips;
		}
	}
	
	/**
	 * Reveals and evaluates the cards and counts a shown hand. A river raise counts as a bluff
	 * when the combined hand ranks no higher than what the community cards make alone; for
	 * example, a community ONE_PAIR and a combined ONE_PAIR give 2 <= 2, a bluff.
	 */
	public final void showCards()
	{
		displayCards = true;
		showCards = true;
		initPokerHand();
		hands++;
		gameHands++;
		handsShown++;
		gameHandsShown++;
		
		if (lastRoundBetting)
		{
			initPokerHand();
			GameController.instance.community.initPokerHand();
			if (combinedPokerType <= GameController.instance.community.pokerType)
			{
				bluffs++;
				gameBluffs++;
			}
		}
	}
	
	/**
	 * Ends the tournament for this player and adds the finishing position to positionTotal, so
	 * positionTotal divided by tournamentsPlayed is the average finish.
	 */
	public void eliminated(int position)
	{
		allDone = true;
		positionTotal += position;
		tournamentsPlayed++;
	}
	
	/**
	 * A win counts as position 1. lowestHands keeps the fewest game hands needed to win, with 0
	 * meaning no win recorded yet.
	 */
	public void wonItAll()
	{
		tournamentsWon++;
		tournamentsPlayed++;
		positionTotal++;
		if (lowestHands == 0 || lowestHands > gameHands)
		{
			lowestHands = gameHands;
		}
	}
	
	public String toString()
	{
		StringBuffer sb = new  StringBuffer();
		sb.append("player ").append(name);
		return sb.toString();
	}
	
	/**
	 * Orders two players by combined hand: the higher category wins, then the five-card hands are
	 * compared card by card, with defining cards before kickers. The result is positive, negative
	 * or zero, and on a card tie-break it is the value Card.compare returns.
	 */
	public int compareHands(Player p)
	{
		initPokerHand();
		p.initPokerHand();
		
		if(combinedPokerType > p.combinedPokerType)
		{
			return 1;
		}
		if(combinedPokerType < p.combinedPokerType)
		{
			return -1;
		}
		if(combinedPokerHandCards != null)
		{
			for(int i = 0;i < combinedPokerHandCards.size()&&i < p.combinedPokerHandCards.size();i++)
			{
				Card c = (Card)combinedPokerHandCards.elementAt(i);
				Card c1 = (Card)p.combinedPokerHandCards.elementAt(i);
				int compareValue = c.compare(c1, true);
				if(compareValue!=0)
				{
					return compareValue;
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * Describes the combined or own hand. The wording relies on the evaluators putting the
	 * defining rank first and, for two pair, the second pair at index 2. "Unknown" is returned
	 * when the chosen category is UNKNOWN.
	 */
	public String handToString(boolean combined)
	{
		initPokerHand();
		
		byte type = combinedPokerType;
		Vector cards = combinedPokerHandCards;
		
		if (!combined)
		{
			type = pokerType;
			cards = pokerHandCards;
		}
		
		if (type == ROYAL_FLUSH)
		{
			return "a Royal Flush";
		}
		if (type == STRAIGHT_FLUSH)
		{
			return "a Straight Flush";
		}
		if (type == FOUR_OF_A_KIND)
		{
			return GameController.replace("four &1", ((Card)cards.elementAt(0)).getNumberString((byte)2), null);
		}
		if (type == FULL_HOUSE)
		{
			return "a Full House";
		}
		if (type == FLUSH)
		{
			return GameController.replace("a &1 high flush", ((Card)cards.elementAt(0)).getNumberString((byte)1), null);
		}
		if (type == STRAIGHT)
		{
			return GameController.replace("a &1 high straight", ((Card)cards.elementAt(0)).getNumberString((byte)1), null);
		}
		if (type == THREE_OF_A_KIND)
		{
			return GameController.replace("three &1", ((Card)cards.elementAt(0)).getNumberString((byte)2), null);
		}
		if (type == TWO_PAIR)
		{
			return GameController.replace("&1 and &2", ((Card)cards.elementAt(0)).getNumberString((byte)2), ((Card)cards.elementAt(2)).getNumberString((byte)2));
		}
		if (type == ONE_PAIR)
		{
			return GameController.replace("a pair of &1", ((Card)cards.elementAt(0)).getNumberString((byte)2), null);
		}
		if (type == HIGH_CARD)
		{
			return GameController.replace("&1 high", ((Card)cards.elementAt(0)).getNumberString((byte)1), null);
		}
		return "Unknown";
	}
	
	/**
	 * Insertion sort into sortedCards, high to low by Card.compare with true. Each card goes
	 * before the first card it beats, so equal cards keep their dealt order. The evaluators expect
	 * aces at the front of this order.
	 */
	public static void sortCards(Vector sortedCards, Vector cards)
	{
		boolean added = false;
		Card c1, c2;
		sortedCards.removeAllElements();
		
		for (int j = 0;j < cards.size();j++)
		{
			c1 = (Card)cards.elementAt(j);
			added = false;
			for (int i = 0;i < sortedCards.size()&&!added;i++)
			{
				c2 = (Card)sortedCards.elementAt(i);
				if (c1.compare(c2, true)>0)
				{
					sortedCards.insertElementAt(c1, i);
					added = true;
				}
			}
			if (!added)
			{
				sortedCards.addElement(c1);
			}
		}
	}

	/**
	 * Casting accessor for any card vector, used by the static evaluators.
	 */
	public static Card getCard(Vector cards, int i)
	{
		return (Card)cards.elementAt(i);
	}
	
	/**
	 * Builds a straight down from the start card, with an ace counted as 14, by taking each card
	 * whose rank is exactly one below the last taken and skipping duplicates: 9 8 8 7 6 5 from the
	 * 9 yields 9 8 7 6 5. With includeFlushes set, only the start card's suit is accepted.
	 * highCards is cleared first and keeps the partial run on failure.
	 */
	private static boolean checkForStraightQuick(int startIndex, boolean includeFlushes, Vector cards, Vector highCards)
	{
		highCards.removeAllElements();
		
		Card c = getCard(cards, startIndex);
		highCards.addElement(c);
		
		int suit = c.suit;
		int initial = c.number;
		if (initial == 1)
		{
			initial = 14;
		}
		
		for (int i = startIndex+1;i < cards.size()&&highCards.size()<5;i++)
		{
			c = getCard(cards, i);
			if ((!includeFlushes||c.suit==suit)&&c.number==initial - highCards.size())
			{
				highCards.addElement(c);
			}
		}
		
		//don't forget A 2 3 4 5
		if (initial == 5 && highCards.size() == 4)
		{
			// For a five-high run of four, an ace from the front of the sorted cards completes the
			// wheel; the scan stops at the first non-ace.
			for (int i = 0;i < cards.size();i++)
			{
				c = getCard(cards, i);
				if (c.number != 1) break;// didn't get to any aces
				if (!includeFlushes||c.suit==suit)
				{
					highCards.addElement(c);
					return true;
				}
			}
		}
		if (highCards.size() == 5)
		{
			return true;
		}
		
		return false;
	}
	
	// minLength is length of the series when the recursion stops going deeper
	// maxLength is how long of a series should be looked for in guaranteed combinations
	private Vector checkForStraights(int startIndex, boolean flushRequired, int minLength, int maxLength, boolean requireHandCard,
			int handCardsInCombo, Vector cards, Vector combo, Vector combos)
	{
		// Depth-first search that pushes its start card onto the shared combo, tries lower cards
		// within a five-rank window of the combo's first card, then pops its card, so combo is
		// unchanged on return. It returns the longest qualifying combination found from this card
		// down, or null.
		Vector bestCombo = null;
		int i;
		
		Card c = getCard(cards, startIndex);
		combo.addElement(c);

		int flushSuit = c.suit;
		int high = c.number;
		if (high == 1)
		{
			high = 14;
		}
		
		Card first = getCard(combo, 0);
		int low = first.number;
		if (low == 1)
		{
			low = 14;
		}
		
		// cards here is the pool parameter, while this.cards is the player's own hand, used to
		// count the own cards in the combo.
		if (this.cards.contains(c))
		{
			handCardsInCombo++;
		}
		
		// Caps the index a further card may take at min(size - 1, size + 2 - minLength); with 7
		// cards and minLength 5, the next card can be at most index 4.
		int hasToReturnBy = Math.min(cards.size() - 1, cards.size() + 2 - minLength);
		Vector goodCombo;
		
		for (i=startIndex+1;maxLength>1 && i<=hasToReturnBy;i++)
		{
			c = getCard(cards, i);
			int num = c.number;
			if (num == 1)
			{
				num = 14;
			}
			// A candidate must rank below the current card and above the first card's rank minus
			// 5, which keeps every card in one five-rank window; five strictly falling ranks in
			// that window are consecutive, so a top 9 admits only 9 8 7 6 5.
			if ((!flushRequired||c.suit==flushSuit)&&(c.number<high&&c.number>low - 5))
			{
				goodCombo = checkForStraights(i, flushRequired, Math.max(1, minLength - 1), maxLength - 1, requireHandCard, handCardsInCombo,
						cards, combo, combos);
				if (goodCombo!=null&&(bestCombo==null||goodCombo.size()>bestCombo.size()))
				{
					bestCombo = goodCombo;
				}
			}
			else
			{
				// Because the cards are sorted, once one card falls to the window's floor no later
				// card can fit.
				if (num<=low - 5)
				{
					break;
				}
			}
		}

		// When the combo's top card is 5 or lower, a leading ace may be added as the low end of a
		// wheel.
		if (low<=5 && maxLength>1 && minLength<=2)
		{
			//handles A
			for (i = 0;i < cards.size(); i++)
			{
				c = getCard(cards, i);
				if(c.number != 1)
				{
					break;
				}
				if (!flushRequired||c.suit==flushSuit)
				{
					goodCombo = checkForStraights(i, flushRequired, 1, 1, requireHandCard, handCardsInCombo, cards, combo, combos);
					if (goodCombo!=null&&(bestCombo==null||goodCombo.size()>bestCombo.size()))
					{
						bestCombo = goodCombo;
					}
				}
			}
		}
		
		// A combo is recorded at the bottom of the recursion when nothing longer was found and, if
		// requireHandCard is set, it holds exactly two own cards. It is skipped when an already
		// recorded combo contains all of its cards.
		if (minLength==1&&bestCombo==null&&(!requireHandCard||handCardsInCombo==2))
		{
			boolean covered = false;
			for (i=0;combos!=null&&i<combos.size()&&!covered;i++)
			{
				goodCombo = (Vector)combos.elementAt(i);
				covered = completelyContains(goodCombo, combo);
			}
			if (!covered)
			{
				bestCombo = cloneHand(combo);
				if (combos != null)
				{
					combos.addElement(bestCombo);
				}
			}
		}
		
		// Pops the card pushed on entry, restoring combo for the caller.
		combo.removeElementAt(combo.size() - 1);
		return bestCombo;
	}
	
	/**
	 * Same search shape as checkForStraights, but any later card of the start card's suit may
	 * extend the combo, giving same-suit sets of minLength up to maxLength cards.
	 */
	private Vector checkForFlushes(int startIndex, int minLength, int maxLength, boolean requireHandCard, int handCardsInCombo, Vector cards, Vector combo, Vector combos)
	{
		Vector bestCombo = null;
		
		Card c = getCard(cards, startIndex);
		combo.addElement(c);
		int suit = c.suit;
		
		if (this.cards.contains(c))
		{
			handCardsInCombo++;
		}
		
		// One less slack than the straight search: with 7 cards and minLength 4, the next card can
		// be at most index 4.
		int hasToReturnBy = Math.min(cards.size() - 1, cards.size() + 1 - minLength);
		
		for (int i=startIndex+1;maxLength>1 && i<=hasToReturnBy;i++)
		{
			Vector goodCombo;
			c = getCard(cards, i);
			if (c.suit==suit)
			{
				goodCombo = checkForFlushes(i, Math.max(1, minLength - 1), maxLength - 1, requireHandCard, handCardsInCombo, cards, combo, combos);
				if (goodCombo!=null&&(bestCombo==null||goodCombo.size()>bestCombo.size()))
				{
					bestCombo = goodCombo;

				}
			}
		}
		
		if (minLength==1&&bestCombo==null&&(!requireHandCard||handCardsInCombo==2))
		{
			boolean covered = false;
			for (int i=0;combos!=null&&i<combos.size()&&!covered;i++)
			{
				Vector goodCombo = (Vector)combos.elementAt(i);
				covered = completelyContains(goodCombo, combo);
			}
			if (!covered)
			{
				bestCombo = cloneHand(combo);
				if (combos != null)
				{
					combos.addElement(bestCombo);
				}
			}
		}
		
		combo.removeElementAt(combo.size() - 1);
		return bestCombo;
	}
	
	//Quads, Trips, Pairs
	private static boolean checkForMultiplesQuick(int startIndex, int firstCount, int secondCount, 
			Vector cards, Vector highCards)
	{
		// Collects firstCount cards of the start card's rank from the run right after it. If
		// secondCount is set, it then adds a second group of another rank, and finally fills to
		// five with the highest unused cards. It returns false when either group falls short;
		// highCards is cleared first.
		highCards.removeAllElements();
		
		Card c = getCard(cards, startIndex);
		highCards.addElement(c);
		int initial = c.number;
		
		for (int i = startIndex + 1;i < cards.size()&&getCard(cards, i).number==initial&&highCards.size()<firstCount;i++)
		{
			highCards.addElement(getCard(cards, i));
		}
		
		if (highCards.size() == firstCount)
		{
			boolean foundFull = true;
			
			if (secondCount > 0)
			{
				// Scans from the top for another rank, and each new rank trims highCards back to
				// the first group, so the first rank with enough cards wins. With K 8 8 8 5 5 2
				// and (3,2) from the first 8, it tries K alone, then takes 5 5 for 8 8 8 5 5.
				for (int i = 0;i <= cards.size() - secondCount&&highCards.size()<firstCount+secondCount;i++)
				{
					c = getCard(cards, i);
					int n = c.number;
					if (n != initial)
					{
						while(firstCount < highCards.size())
						{
							highCards.removeElementAt(firstCount);
						}
						
						highCards.addElement(c);
						
						int j;
						for (j = i + 1;j < cards.size()&&getCard(cards, j).number==n&&highCards.size()<firstCount+secondCount;j++)
						{
							highCards.addElement(getCard(cards, j));
						}
					}
				}
				
				if (highCards.size() < firstCount + secondCount)
				{
					foundFull = false;
				}
			}
			
			if(foundFull)
			{
				Card highCard;
				// Kickers come in sorted order, skipping cards already used.
				for (int i = 0;i < cards.size()&&highCards.size()<5;i++)
				{
					highCard = getCard(cards, i);
					if (!highCards.contains(highCard))
					{
						highCards.addElement(highCard);
					}
				}
				
				return true;
			}
		}
		return false;
	}
	
	//firstMatches: number of cards needed to make the poker hand
	//secondMatches: number of cards of another rank needed to complete the hand, or 0 for none
	private Vector checkForMultiples(int startIndex, int firstMatches, int secondMatches, boolean includeHandCards, int handCardsInCombo, Vector cards, Vector combo)
	{
		// Recursive multiples search on the shared combo stack. It follows same-rank cards until
		// firstMatches reaches 1, then looks for the second group or fills with high cards. It
		// returns the first complete combination that meets the two-own-card rule when
		// includeHandCards is set.
		Vector bestCombo = null;
	
		Card c = getCard(cards, startIndex);
		combo.addElement(c);
		int initial = c.number;
		
		if (this.cards.contains(c))
		{
			handCardsInCombo++;
		}
		
		//test for full combinations first
		int hasToReturnBy = Math.min(cards.size() - 1, cards.size() + 1 - firstMatches);
		for (int i = startIndex + 1;firstMatches > 1&&i<=hasToReturnBy;i++)
		{
			c = getCard(cards, i);
			// Sorted order keeps same-rank cards together, so the first different rank ends the
			// run.
			if (c.number != initial) break;
			bestCombo = checkForMultiples(i, firstMatches - 1, secondMatches, includeHandCards, handCardsInCombo, cards, combo);
			if (bestCombo!=null)
			{
				break;
			}
		}
		
		//no more valid ones
		if (firstMatches == 1)
		{
			//handles full house
			if (secondMatches > 0)
			{
				int nextStart = 0;
				// When the first group is as large as the second (two pair), the second group is
				// searched only below the start, so each pair combination is found once with the
				// higher pair first; for a full house, the pair may come from any rank.
				if (secondMatches == combo.size())
				{
					nextStart = startIndex + 1;
				}
				int hasToReturnBy2 = hasToReturnBy;
				for (int j=nextStart;j<=hasToReturnBy2;j++)
				{
					c = getCard(cards, j);
					if (c.number != initial)
					{
						bestCombo = checkForMultiples(j, secondMatches, 0, includeHandCards, handCardsInCombo, cards, combo);
						if (bestCombo!=null)
						{
							break;
						}
					}
				}
			}
			else
			{
				// With fewer than five cards in the combo and more available, it extends with high
				// cards; otherwise the combo is complete and is cloned if it meets the hand-card
				// rule.
				if (combo.size() < cards.size() && combo.size() < 5)
				{
					for (int j=0;j<cards.size();j++)
					{
						c = getCard(cards, j);
						if (!combo.contains(c))
						{
							bestCombo = checkForHighCards(j, includeHandCards, handCardsInCombo, cards, combo);
							if (bestCombo!=null)
							{
								break;
							}
						}
					}
				}
				else
				{
					if (!includeHandCards || handCardsInCombo == 2)
					{
						bestCombo = cloneHand(combo);
					}
				}
			}
		}
		
		combo.removeElementAt(combo.size() - 1);
		return bestCombo;
	}
	
	/**
	 * Extends combo in sorted order with cards not already in it, up to min(size, 5) cards, and
	 * returns the first complete combo that meets the hand-card rule.
	 */
	private Vector checkForHighCards(int startIndex, boolean includeHandCards, int handCardsInCombo, Vector cards, Vector combo)
	{
		Vector bestCombo = null;
		Card c = getCard(cards, startIndex);
		combo.addElement(c);
		
		if (this.cards.contains(c))
		{
			handCardsInCombo++;
		}
		
		//test for full combinations first
		int targetSize = Math.min(cards.size(), 5);
		// Latest start index that still leaves enough cards to reach targetSize.
		int hasToReturnBy = cards.size() - (targetSize - combo.size());
		
		for (int i=startIndex+1;combo.size()<targetSize&&i<=hasToReturnBy;i++)
		{
			c= getCard(cards, i);
			if (!combo.contains(c))
			{
				bestCombo = checkForHighCards(i, includeHandCards, handCardsInCombo, cards, combo);
				if (bestCombo!=null)
				{
					break;
				}
			}
		}
		
		//no more valid ones
		if (combo.size() == targetSize)
		{
			if (!includeHandCards || handCardsInCombo == 2)
			{
				bestCombo = cloneHand(combo);
			}
		}
		combo.removeElementAt(combo.size() - 1);
		return bestCombo;
	}
	
	/**
	 * Ordered subset test in which each inner card must be found in outerHand after the previous
	 * match, which fits hands built from the same sorted pool. Outer K Q J 10 9 contains inner Q
	 * 10 9 but not 10 Q.
	 */
	private boolean completelyContains(Vector outerHand, Vector innerHand)
	{
		int i = 0;
		for (int j=0;i<innerHand.size()&&j<outerHand.size();)
		{
			Card inner = getCard(innerHand, i);
			
			while(j < outerHand.size())
			{
				Card outer = getCard(outerHand, j);
				if (inner.equals(outer))
				{
					j++;
					i++;
					break;
				}
				j++;
			}
		}
		return (i==innerHand.size());
	}
	
	/**
	 * Copies the element references into a new Vector, so the result is unaffected by later pushes
	 * and pops on the shared combo.
	 */
	private Vector cloneHand(Vector hand)
	{
		Vector newHand = new Vector(hand.size());
		for (int i = 0;i < hand.size();i++)
		{
			newHand.addElement(hand.elementAt(i));
		}
		return newHand;
	}
}
