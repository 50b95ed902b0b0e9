/*
 * Holds one poker player's chips, betting flags, per-game and lifetime statistics, cards and
 * cached hand rankings. reset, addCard and deserializeCards drop the cached rankings, and evaluate
 * rebuilds them lazily: it sorts the cards, ranks the player's own cards, then ranks them together
 * with PokerTable.instance.board.cards. The static PokerBase.texasHoldem and PokerBase.omahaHoldem
 * flags select the path and also decide which caches the clear methods empty. Texas mode ranks
 * with findBestRank over all the given cards. Omaha mode uses the recursive checkFor searches,
 * which build combinations in a shared scratch Vector and, for combined hands, keep only those
 * using exactly two of the player's own cards. compareHands and describeHand read the combined
 * results, and serialize and deserialize write and read one fixed field sequence.
 */
import java.util.Vector;

public class Player2 {
    public static final byte[] scoreWeights = new byte[] {10, 7, 5, 3, 1};

    /**
     * -1 until a recordId is assigned. It is serialized with the card data.
     */
    public int recordId = -1;

    public String name = "";
    /**
     * Current stack. startingChips is kept beside it, and both are written by serialize; the
     * five-argument constructor sets them to the same value.
     */
    public long chips = 1000;
    public long startingChips = 1000;
    /**
     * Chips put in during the current betting round. placeBet adds to it, reset and resetBet zero
     * it, and recordAction adds the new amount to it before comparing with the pot's current bet.
     */
    public long roundBet;
    /**
     * Action label set by recordAction together with descriptionTime; getDescription shows it
     * until isLabelStale reports it expired, then shows the chip count.
     */
    public String cachedDescription = "";
    /**
     * Type 1 or 3 makes displayCards true on reset. Type 3 also uses three-card groups in
     * evaluateAlternate and skips the combined evaluation in evaluate.
     */
    public byte type = 2;
    public boolean allIn;
    public boolean canAct = true;
    public boolean allDone;
    public int sortOrder;
    public int intelligence = 5;
    public byte faceIndex;
    public boolean mustPayLargeBlind;
    public boolean mustPaySmallBlind;
    public boolean deleted;
    public boolean displayCards;
    /**
     * Set by recordAction when the projected bet exceeds the current bet in round 4, and read by
     * showCards to count bluffs.
     */
    private boolean lastRoundBetting = false;
    public boolean showCards;
    public Vector cards = new Vector();

    public long descriptionTime;
    /**
     * Gates the own-card evaluation so it runs once per card set; clearHandCache resets it.
     */
    public boolean pokerHandInitialized;
    /**
     * The player's own cards ordered high to low by sortCards; pokerType is their findBestRank
     * category in Texas mode.
     */
    public Vector sortedCards = new Vector();
    public byte pokerType;
    public Vector pokerHandCards;
    /**
     * Omaha own-card groups collected by evaluateAlternate: same-suit groups here, runs in
     * possibleStraights.
     */
    public Vector possibleFlushes = new Vector();
    public Vector possibleStraights = new Vector();
    /**
     * The first four-of-a-kind or three-of-a-kind group found among the player's own cards, or
     * null when there is none.
     */
    public Vector quad, trip;
    public Vector pairs = new Vector();
    public boolean rainbow;
    /**
     * Category of own plus board cards, 10 for a royal flush down to 1 for high card, and 0 while
     * unranked. evaluate reruns the combined work while it is 0, and compareHands orders players
     * by it.
     */
    public byte combinedPokerType;
    public Vector combinedSortedCards = new Vector();
    public Vector combinedPokerHandCards;
    /**
     * Omaha combination lists filled by evaluateBest. They have no field initializers and are
     * created only in the no-argument constructor.
     */
    public Vector combinedPossibleFlushes, combinedPossibleStraights, combinedQuads, combinedTrips, combinedPairs;

    public boolean respawning = false;
    /**
     * Not written by serialize, so a deserialized player keeps whatever index it already had.
     */
    public transient int playerIndex = 0;
    /**
     * Lifetime counters cleared only by resetStats; the game-prefixed counterparts below are
     * cleared by resetForNewGame.
     */
    public int hands, handsShown, wins, bluffs, folds;
    public int raises;
    public long totalBet, totalWon, largestPotWon;
    public int allIns, gameHands, gameHandsShown, gameWins, gameBluffs, gameFolds, gameRaises;
    public long gameTotalBet, gameTotalWon;
    public int gameAllIns;
    public long gameLargestPotWon;
    /**
     * Tournament results updated by eliminated and wonItAll. lowestHands uses 0 to mean no win
     * recorded yet.
     */
    public int tournamentsWon, tournamentsPlayed, positionTotal, lowestHands;

    /**
     * Creates the combined Omaha lists. clearBestCache and evaluateBest use them without null
     * checks, which is why the other constructor calls this one first.
     */
    public Player2() {
        this.possibleFlushes = new Vector();
        this.possibleStraights = new Vector();
        this.pairs = new Vector();
        this.combinedPossibleFlushes = new Vector();
        this.combinedPossibleStraights = new Vector();
        this.combinedQuads = new Vector();
        this.combinedTrips = new Vector();
        this.combinedPairs = new Vector();
    }

    /**
     * Chips start equal to startingChips, and displayCards follows the same type rule as reset.
     */
    public Player2(int sortOrder, String name, int type, int intelligence, long startingChips) {
        this();
        this.sortOrder = sortOrder;
        this.name = name;
        this.type = (byte)type;
        this.intelligence = intelligence;
        this.startingChips = startingChips;
        this.chips = startingChips;
        this.displayCards = type == 1 || type == 3;
    }

    /**
     * Prepares for a new hand: clears the bet, label and hand flags, empties the cards, and drops
     * every cached ranking through clearHandCache, which also clears the combined results.
     */
    public void reset() {
        this.roundBet = 0;
        this.cachedDescription = "";
        this.descriptionTime = 0;
        this.allIn = false;
        // A player who is allDone or has no chips cannot act this hand.
        this.canAct = chips > 0 && !allDone;
        this.displayCards = type == 1 || type == 3;
        this.lastRoundBetting = false;
        this.showCards = false;
        cards.removeAllElements();

        clearHandCache();
    }

    /**
     * Label expiry is measured against PokerBase.lastBetDisplayMillis in milliseconds. Clearing descriptionTime
     * means this returns true once, after which getDescription shows chips.
     */
    public boolean isLabelStale() {
        if (descriptionTime > 0 && cachedDescription.length() > 0
            && System.currentTimeMillis() - descriptionTime > PokerBase.lastBetDisplayMillis) {
            descriptionTime = 0;
            return true;
        }

        return false;
    }

    /**
     * isLabelStale is tested last so it only runs when a label exists. When it reports expiry it
     * also zeroes descriptionTime, so later calls return the chip count at the first test without
     * checking the clock.
     */
    public String getDescription() {
        if (descriptionTime == 0 || cachedDescription.length() == 0 || isLabelStale()) {
            return PokerTable.formatChips(this.chips);
        }

        return cachedDescription;
    }

    /**
     * texasHoldem takes precedence over omahaHoldem, and only the caches of the active mode are
     * cleared.
     */
    private void clearHandCache() {
        // The sorted list is emptied in both modes, so the next evaluate always re-sorts.
        sortedCards.removeAllElements();
        if (PokerBase.texasHoldem) {
            pokerHandCards = null;
            pokerType = 0;
        }
        else if (PokerBase.omahaHoldem) {
            possibleFlushes.removeAllElements();
            possibleStraights.removeAllElements();
            quad = null;
            trip = null;
            pairs.removeAllElements();
            rainbow = false;
        }

        // Clearing the flag makes the next evaluate re-rank the own cards. Clearing the combined
        // cache as well keeps it from describing a card set that no longer exists.
        pokerHandInitialized = false;
        clearBestCache();
    }

    /**
     * Resets the combined ranking. combinedPokerType 0 is the value evaluate tests to decide that
     * the combined work must be redone.
     */
    private void clearBestCache() {
        combinedSortedCards.removeAllElements();
        combinedPokerHandCards = null;
        if (PokerBase.omahaHoldem) {
            combinedPossibleFlushes.removeAllElements();
            combinedPossibleStraights.removeAllElements();
            combinedQuads.removeAllElements();
            combinedTrips.removeAllElements();
            combinedPairs.removeAllElements();
        }

        combinedPokerType = 0;
    }

    /**
     * Starts a new game: clears blind duties, the respawning flag and every game-prefixed counter,
     * while lifetime counters and chips stay as they are.
     */
    public void resetForNewGame() {
        this.mustPayLargeBlind = false;
        this.mustPaySmallBlind = false;
        // A player with no chips is marked allDone at the start of each game.
        this.allDone = chips == 0;

        this.respawning = false;

        // Stats
        this.gameAllIns = 0;

        this.gameRaises = 0;

        this.gameFolds = 0;
        this.gameBluffs = 0;
        this.gameWins = 0;
        this.gameHandsShown = 0;
        this.gameHands = 0;
        this.gameLargestPotWon = 0;
        this.gameTotalWon = 0;
        this.gameTotalBet = 0;
    }

    /**
     * Clears lifetime counters and tournament results. The game-prefixed counters are left to
     * resetForNewGame.
     */
    public void resetStats() {
        this.allIns = 0;
        this.raises = 0;
        this.folds = 0;
        this.bluffs = 0;
        this.wins = 0;
        this.handsShown = 0;
        this.hands = 0;

        this.largestPotWon = 0;
        this.totalWon = 0;
        this.totalBet = 0;

        this.lowestHands = 0;
        this.positionTotal = 0;
        this.tournamentsPlayed = 0;
        this.tournamentsWon = 0;
    }

    /**
     * descriptionTime is kept, but with the label emptied getDescription falls back to the chip
     * count.
     */
    public void resetBet() {
        this.roundBet = 0;
        this.cachedDescription = "";
    }

    /**
     * The cache is cleared before the card is added, so the next evaluate ranks the new set of
     * cards.
     */
    public void addCard(Card card) {
        clearHandCache();
        card.highlighted = false;
        cards.addElement(card);
    }

    public Card getCard(int index) {
        return (Card)cards.elementAt(index);
    }

    /**
     * Own-card work is guarded by pokerHandInitialized. If neither mode flag is set, that flag
     * stays false, so each call only re-sorts.
     */
    public void evaluate() {
        if (!pokerHandInitialized) {
            if (!cards.isEmpty()) {
                sortCards(sortedCards, cards);
                if (PokerBase.texasHoldem) {
                    // findBestRank fills the Vector it is given, so a fresh one is created for
                    // each ranking.
                    pokerHandCards = new Vector();
                    pokerType = findBestRank(sortedCards, pokerHandCards);
                    pokerHandInitialized = true;
                }
                else if (PokerBase.omahaHoldem) {
                    evaluateAlternate();
                }
            }
        }

        // The board comes from the shared table instance, so PokerTable.instance must exist before
        // any evaluate call.
        Vector boardCards = PokerTable.instance.board.cards;
        // Type 3 skips the combined evaluation. Otherwise it reruns when nothing is ranked yet or
        // when board cards have been added since the last run. With an empty board,
        // combinedPokerType stays 0, so every call redoes the sort.
        if (type != 3 && (combinedPokerType == 0 || combinedSortedCards.size() != cards.size() + boardCards.size())) {
            byte bestRank;
            // Cleared before rebuilding, so the Omaha lists don't keep groups from an earlier
            // board.
            clearBestCache();

            // Capacity for the player's cards plus a full board; Vector grows if more are added.
            Vector vector = new Vector(9);
            int i;
            for (i = 0; i < cards.size(); ++i) {
                vector.addElement(cards.elementAt(i));
            }
            for (i = 0; i < boardCards.size(); ++i) {
                vector.addElement(boardCards.elementAt(i));
            }
            sortCards(combinedSortedCards, vector);

            // With an empty board only the sort runs, and combinedPokerType stays 0.
            if (boardCards.size() > 0) {

                if (PokerBase.texasHoldem) {
                    combinedPokerHandCards = new Vector();
                    bestRank = findBestRank(combinedSortedCards, combinedPokerHandCards);
                    combinedPokerType = bestRank;
                }
                else if (PokerBase.omahaHoldem) {
                    evaluateBest();
                }

            }

        }
    }

    // Returns 10 (royal flush) down to 1 (high card), or 0 without cards
    private static byte findBestRank(Vector sortedCards, Vector pokerHandCards) {
        // sortedCards must be sorted high to low with aces first. Categories are tried from best
        // to worst, and the first hit fills pokerHandCards and returns.
        int i;
        Card card;

        // Only aces at the front of the list are tried as the top card. isStraightAt with sameSuit
        // then needs a king, queen, jack and ten of the ace's suit.
        for (i = 0; i < sortedCards.size() && cardAt(sortedCards, i).rank == 1; ++i) {
            if (isStraightAt(i, true, sortedCards, pokerHandCards)) {
                return 10;
            }
        }

        // Start cards are limited to aces and ranks 5 and up, since a lower card cannot top a
        // straight. The sort means the loop ends at the first card below 5. The bound is size
        // minus 4 because a five-high run needs only four cards from the start, with the ace taken
        // from the front.
        for (i = 0; i <= sortedCards.size() - 4 && (cardAt(sortedCards, i).rank >= 5 || cardAt(sortedCards, i).rank == 1); ++i) {
            if (isStraightAt(i, true, sortedCards, pokerHandCards)) {
                return 9;
            }
        }

        // Four cards of one rank starting at i, followed by the highest remaining card as kicker.
        for (i = 0; i <= sortedCards.size() - 4; ++i) {
            if (isOfAKindAt(i, 4, 0, sortedCards, pokerHandCards)) {
                return 8;
            }
        }

        // Example: sorted K K K 9 9 4 2 gives three kings at i 0, then the search from the top
        // finds 9 9, so the hand cards become K K K 9 9.
        for (i = 0; i <= sortedCards.size() - 3; ++i) {
            if (isOfAKindAt(i, 3, 2, sortedCards, pokerHandCards)) {
                return 7;
            }
        }

        // From each start card, collects it and the following cards of its suit. Sorted order
        // makes the five collected the highest five of that suit. Example: hearts at indexes 1, 2,
        // 4, 5 and 6 fill five cards from start 1.
        for (i = 0; i <= sortedCards.size() - 5; ++i) {
            pokerHandCards.removeAllElements();
            card = cardAt(sortedCards, i);
            pokerHandCards.addElement(card);
            byte suit = card.suit;
            for (int j = i + 1; j < sortedCards.size() && pokerHandCards.size() < 5; ++j) {
                Card c = cardAt(sortedCards, j);
                if (c.suit == suit) {
                    pokerHandCards.addElement(c);
                }
            }
            if (pokerHandCards.size() == 5) {
                return 6;
            }
        }

        // Same starts and bounds as the straight flush search, without the suit requirement.
        for (i = 0; i <= sortedCards.size() - 4 && (cardAt(sortedCards, i).rank >= 5 || cardAt(sortedCards, i).rank == 1); ++i) {
            if (isStraightAt(i, false, sortedCards, pokerHandCards)) {
                return 5;
            }
        }

        for (i = 0; i <= sortedCards.size() - 3; ++i) {
            if (isOfAKindAt(i, 3, 0, sortedCards, pokerHandCards)) {
                return 4;
            }
        }

        // Example: sorted A K K 9 9 3 2 fails at i 0, then at i 1 finds K K, adds 9 9 as the
        // second pair and the ace as kicker: K K 9 9 A.
        for (i = 0; i <= sortedCards.size() - 4; ++i) {
            if (isOfAKindAt(i, 2, 2, sortedCards, pokerHandCards)) {
                return 3;
            }
        }

        for (i = 0; i <= sortedCards.size() - 2; ++i) {
            if (isOfAKindAt(i, 2, 0, sortedCards, pokerHandCards)) {
                return 2;
            }
        }

        // Reached when nothing else matched: the top five cards, or all of them when fewer than
        // five exist.
        if (sortedCards.size() > 0) {
            pokerHandCards.removeAllElements();
            for (i = 0; i < 5 && i < sortedCards.size(); ++i) {
                pokerHandCards.addElement(cardAt(sortedCards, i));
            }

            return 1;
        }

        return 0;
    }

    /**
     * Looks only at the player's own cards. Groups are three cards long for type 3 and two
     * otherwise. Runs go to possibleStraights and same-suit groups go to possibleFlushes.
     */
    private void evaluateAlternate() {
        // Own cards only. Every search below reads sortedCards but bounds its loops by
        // cards.size(), which is the same length.
        int i;
        int matchSize = type == 3 ? 3 : 2;
        // Scratch Vector for the recursive searches. Each search call adds one card and removes it
        // before returning, so the Vector is empty again between top-level calls.
        Vector tempCards = new Vector(5);

        for (i = 0; i <= cards.size() - matchSize; ++i) {
            // Both searches run with wantMyCards false and minimum and maximum length both
            // matchSize, recording every new group into their outflux list.
            checkForFlushes(i, matchSize, matchSize, false, 0, sortedCards, tempCards, possibleFlushes);
            checkForStraights(i, false, matchSize, matchSize, false, 0, sortedCards, tempCards, possibleStraights);
        }

        // The main loop stops where fewer than matchSize cards remain. This extra start lets the
        // trailing low cards join with an ace from the front through the ace branch of
        // checkForStraights.
        checkForStraights(cards.size()-matchSize+1, false, matchSize, matchSize, false, 0, sortedCards, tempCards, possibleStraights);

        // Stops at the first quad. Trips and pairs are only searched when there is none.
        for (i = 0; i <= cards.size() - 4 && quad == null; ++i) {
            quad = checkForMultiples(i, 4, 0, false, 0, sortedCards, tempCards);
        }
        if (quad == null) {
            for (i = 0; i <= cards.size() - 3 && trip == null; ++i) {
                trip = checkForMultiples(i, 3, 0, false, 0, sortedCards, tempCards);
                // With five cards, a trip at the top (i 0) or the bottom (i 2) leaves the other
                // two cards next to each other, and they are checked for a pair.
                if (trip != null && cards.size() == 5 && (i == 0 || i == 2)) {
                    Vector pair = checkForMultiples(i == 0 ? 3 : 0, 2, 0, false, 0, sortedCards, tempCards);
                    if (pair != null) {
                        pairs.addElement(pair);
                    }
                }
            }
            if (trip == null) {
                for (i = 0; i <= cards.size() - 2; ++i) {
                    Vector pair = checkForMultiples(i, 2, 0, false, 0, sortedCards, tempCards);
                    if (pair != null) {
                        pairs.addElement(pair);
                        // Skips the second card of the pair just found. Example: sorted K K 7 7
                        // finds K K at i 0, then moves on to find 7 7 at i 2.
                        ++i;
                    }
                }
            }
        }

        // Rainbow means every card has a different suit. For other card counts it stays at the
        // false that clearHandCache set.
        if (cards.size() == 3) {
            rainbow = getCard(0).suit != getCard(1).suit && getCard(0).suit != getCard(2).suit && getCard(1).suit != getCard(2).suit;
        }
        else if (cards.size() == 4) {
            rainbow = getCard(0).suit != getCard(1).suit && getCard(0).suit != getCard(2).suit && getCard(0).suit != getCard(3).suit && getCard(1).suit != getCard(2).suit && getCard(1).suit != getCard(3).suit && getCard(2).suit != getCard(3).suit;
        }

        pokerHandInitialized = true;
    }

    /**
     * Every combination here must use exactly two of the player's own cards. combinedPokerType is
     * set only while it is 0, so the best category found first wins. The group lists keep filling even
     * after a rank is set.
     */
    private void evaluateBest() {
        // Raw ranks of the first quad and trip, with ace as 1 and 0 meaning none. They limit which
        // trips and pairs are recorded later.
        byte highestQuad = 0;
        byte highestTrip = 0;
        Vector tempCards = new Vector(5);

        for (int i = 0; i <= combinedSortedCards.size() - 5 && cardAt(combinedSortedCards, i).rank == 1; ++i) {
            // Minimum and maximum length are both 5, and sameSuit is set. The null outflux means
            // nothing is recorded, so only the returned combination matters.
            Vector entry = checkForStraights(i, true, 5, 5, true, 0, combinedSortedCards, tempCards, null);
            if (entry != null) {
                combinedPokerType = 10;
                combinedPokerHandCards = entry;
                break;
            }
        }

        if (combinedPokerType == 0) {
            for (int i = 0; i <= combinedSortedCards.size() - 4 && (cardAt(combinedSortedCards, i).rank >= 5 || cardAt(combinedSortedCards, i).rank == 1); ++i) {
                Vector entry = checkForStraights(i, true, 5, 5, true, 0, combinedSortedCards, tempCards, null);
                if (entry != null) {
                    combinedPokerType = 9;
                    combinedPokerHandCards = entry;
                    break;
                }
            }
        }

        // Runs to the end even after a rank is set, recording every quad combination that uses two
        // own cards.
        for (int index = 0; index <= combinedSortedCards.size() - 4; ++index) {
            Vector entry = checkForMultiples(index, 4, 0, true, 0, combinedSortedCards, tempCards);
            if (entry != null) {
                if (combinedPokerType == 0) {
                    combinedPokerType = 8;
                    combinedPokerHandCards = entry;
                }
                combinedQuads.addElement(entry);
                if (highestQuad == 0) {
                    highestQuad = cardAt(entry, 0).rank;
                }
            }
        }

        if (combinedPokerType == 0) {
            for (int i = 0; i <= combinedSortedCards.size() - 3; ++i) {
                Vector fullHouse = checkForMultiples(i, 3, 2, true, 0, combinedSortedCards, tempCards);
                if (fullHouse != null) {
                    combinedPokerType = 7;
                    combinedPokerHandCards = fullHouse;
                    break;
                }
            }
        }

        for (int i = 0; i <= combinedSortedCards.size() - 4; ++i) {
            // Collects four- and five-card same-suit groups into combinedPossibleFlushes. Only a
            // five-card group can set the flush category.
            Vector flush = checkForFlushes(i, 4, 5, true, 0, combinedSortedCards, tempCards, combinedPossibleFlushes);
            if (flush != null && flush.size() == 5 && combinedPokerType == 0) {
                combinedPokerType = 6;
                combinedPokerHandCards = flush;
            }
        }

        for (int i = 0; i <= combinedSortedCards.size() - 3; ++i) {
            // Collects descending runs of four or five cards into combinedPossibleStraights. Only
            // a full five-card run sets the straight category.
            Vector straight = checkForStraights(i, false, 4, 5, true, 0, combinedSortedCards, tempCards, combinedPossibleStraights);
            if (straight != null && straight.size() == 5 && combinedPokerType == 0) {
                combinedPokerType = 5;
                combinedPokerHandCards = straight;
            }
        }

        // Stops at the first card whose rank is not above highestQuad, with aces always passing,
        // and is skipped entirely for a quad of aces. Example: with a quad of 9s, trips are
        // searched only among ranks 10 through king and aces.
        for (int i = 0; i <= combinedSortedCards.size() - 3 && highestQuad != 1 && (cardAt(combinedSortedCards, i).rank == 1 || cardAt(combinedSortedCards, i).rank > highestQuad); ++i) {
            Vector entry = checkForMultiples(i, 3, 0, true, 0, combinedSortedCards, tempCards);
            if (entry != null) {
                if (combinedPokerType == 0) {
                    combinedPokerType = 4;
                    combinedPokerHandCards = entry;
                }
                combinedTrips.addElement(entry);
                if (highestTrip == 0) {
                    highestTrip = cardAt(entry, 0).rank;
                }
            }
        }

        if (combinedPokerType == 0) {
            for (int i = 0; i <= combinedSortedCards.size() - 4; ++i) {
                Vector twoPair = checkForMultiples(i, 2, 2, true, 0, combinedSortedCards, tempCards);
                if (twoPair != null) {
                    combinedPokerType = 3;
                    combinedPokerHandCards = twoPair;
                    break;
                }
            }
        }

        // Same limit as the trip loop, now against both the quad and the trip rank.
        for (int i = 0; i <= combinedSortedCards.size() - 2 && highestQuad != 1 && highestTrip != 1
            && (cardAt(combinedSortedCards, i).rank == 1 || cardAt(combinedSortedCards, i).rank > highestQuad && cardAt(combinedSortedCards, i).rank > highestTrip); ++i) {
            Vector entry = checkForMultiples(i, 2, 0, true, 0, combinedSortedCards, tempCards);
            if (entry != null) {
                if (combinedPokerType == 0) {
                    combinedPokerType = 2;
                    combinedPokerHandCards = entry;
                }
                combinedPairs.addElement(entry);
            }
        }

        if (combinedPokerType == 0) {
            // The combination always starts from the highest card in the list, and must hold
            // exactly two own cards.
            Vector highCards = checkForHighCards(0, true, 0, combinedSortedCards, tempCards);
            if (highCards != null) {
                combinedPokerType = 1;
                combinedPokerHandCards = highCards;
            }
        }
    }

    /**
     * Copies identity and chip fields only. respawning is cleared only when chips remain.
     */
    public void copyFrom(Player2 source) {
        this.name = source.name;
        this.faceIndex = source.faceIndex;
        this.intelligence = source.intelligence;
        this.chips = source.chips;
        this.startingChips = source.startingChips;

        if (this.chips > 0) this.respawning = false;
    }

    /**
     * Field order must match deserialize exactly. PokerTable.writeX returns a byte count, while
     * serializeCards returns the new absolute offset.
     */
    public int serialize(byte[][] buffers, int offset, boolean includeCards) {
        int flags = 0;

        offset += PokerTable.writeInt(2, buffers, offset);
        offset += PokerTable.writeInt(this.sortOrder, buffers, offset);
        offset += PokerTable.writeInt(this.type, buffers, offset);
        offset += PokerTable.writeString(this.name, buffers, offset);
        offset += PokerTable.writeInt(this.intelligence, buffers, offset);
        offset += PokerTable.writeLong(this.chips, buffers, offset);
        offset += PokerTable.writeLong(this.startingChips, buffers, offset);
        offset += PokerTable.writeInt(this.hands, buffers, offset);
        offset += PokerTable.writeInt(this.handsShown, buffers, offset);
        offset += PokerTable.writeInt(this.wins, buffers, offset);
        offset += PokerTable.writeInt(this.bluffs, buffers, offset);
        offset += PokerTable.writeInt(this.folds, buffers, offset);
        offset += PokerTable.writeInt(this.raises, buffers, offset);
        offset += PokerTable.writeInt(this.faceIndex, buffers, offset);
        offset += PokerTable.writeLong(this.totalBet, buffers, offset);
        offset += PokerTable.writeLong(this.totalWon, buffers, offset);
        offset += PokerTable.writeInt(this.allIns, buffers, offset);
        offset += PokerTable.writeLong(this.largestPotWon, buffers, offset);
        offset += PokerTable.writeInt(this.gameHands, buffers, offset);
        offset += PokerTable.writeInt(this.gameHandsShown, buffers, offset);
        offset += PokerTable.writeInt(this.gameWins, buffers, offset);
        offset += PokerTable.writeInt(this.gameBluffs, buffers, offset);
        offset += PokerTable.writeInt(this.gameFolds, buffers, offset);
        offset += PokerTable.writeInt(this.gameRaises, buffers, offset);
        offset += PokerTable.writeLong(this.gameTotalBet, buffers, offset);
        offset += PokerTable.writeLong(this.gameTotalWon, buffers, offset);
        offset += PokerTable.writeInt(this.gameAllIns, buffers, offset);
        offset += PokerTable.writeLong(this.gameLargestPotWon, buffers, offset);
        offset += PokerTable.writeInt(this.tournamentsWon, buffers, offset);
        offset += PokerTable.writeInt(this.tournamentsPlayed, buffers, offset);
        offset += PokerTable.writeInt(this.positionTotal, buffers, offset);
        offset += PokerTable.writeInt(this.lowestHands, buffers, offset);

        if (includeCards) {
            offset += PokerTable.writeInt(this.recordId, buffers, offset);
            offset += PokerTable.writeLong(this.roundBet, buffers, offset);

            // Bit layout read back by deserialize: 1 allIn, 2 canAct, 4 mustPaySmallBlind, 8
            // mustPayLargeBlind, 16 lastRoundBetting, 32 deleted, 64 showCards, 128 allDone, 256
            // respawning.
            if (this.allIn) flags |= 1;
            if (this.canAct) flags |= 2;
            if (this.mustPaySmallBlind) flags |= 4;
            if (this.mustPayLargeBlind) flags |= 8;
            if (this.lastRoundBetting) flags |= 16;
            if (this.deleted) flags |= 32;
            if (this.showCards) flags |= 64;
            if (this.allDone) flags |= 128;
            if (this.respawning) flags |= 256;
            offset += PokerTable.writeInt(flags, buffers, offset);

            offset = serializeCards(buffers, offset);
        }

        return offset;
    }

    public int deserialize(byte[] buffer, int offset, boolean includeCards) {
        int endOffset = 0;
        int flags = 0;

        // Ints take 4 bytes and longs 8. Records below version 2 stop after raises, and the
        // later stats keep their current values.
        int version = PokerTable.readInt(buffer, offset);
        offset += 4;
        this.sortOrder = PokerTable.readInt(buffer, offset);
        offset += 4;
        this.type = (byte)PokerTable.readInt(buffer, offset);
        offset += 4;
        endOffset = PokerTable.nextFieldOffset(buffer, offset);
        this.name = PokerTable.readString(buffer, offset);
        offset += endOffset;
        this.intelligence = PokerTable.readInt(buffer, offset);
        offset += 4;
        this.chips = PokerTable.readLong(buffer, offset);
        offset += 8;
        this.startingChips = PokerTable.readLong(buffer, offset);
        offset += 8;
        this.hands = PokerTable.readInt(buffer, offset);
        offset += 4;
        this.handsShown = PokerTable.readInt(buffer, offset);
        offset += 4;
        this.wins = PokerTable.readInt(buffer, offset);
        offset += 4;
        this.bluffs = PokerTable.readInt(buffer, offset);
        offset += 4;
        this.folds = PokerTable.readInt(buffer, offset);
        offset += 4;
        this.raises = PokerTable.readInt(buffer, offset);
        offset += 4;

        if (version >= 2) {
            this.faceIndex = (byte)PokerTable.readInt(buffer, offset);
            offset += 4;
            this.totalBet = PokerTable.readLong(buffer, offset);
            offset += 8;
            this.totalWon = PokerTable.readLong(buffer, offset);
            offset += 8;
            this.allIns = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.largestPotWon = PokerTable.readLong(buffer, offset);
            offset += 8;
            this.gameHands = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.gameHandsShown = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.gameWins = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.gameBluffs = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.gameFolds = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.gameRaises = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.gameTotalBet = PokerTable.readLong(buffer, offset);
            offset += 8;
            this.gameTotalWon = PokerTable.readLong(buffer, offset);
            offset += 8;
            this.gameAllIns = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.gameLargestPotWon = PokerTable.readLong(buffer, offset);
            offset += 8;
            this.tournamentsWon = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.tournamentsPlayed = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.positionTotal = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.lowestHands = PokerTable.readInt(buffer, offset);
            offset += 4;
        }

        if (includeCards) {
            this.recordId = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.roundBet = PokerTable.readLong(buffer, offset);
            offset += 8;

            flags = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.allIn = (flags & 1) != 0;
            this.canAct = (flags & 2) != 0;
            this.mustPaySmallBlind = (flags & 4) != 0;
            this.mustPayLargeBlind = (flags & 8) != 0;
            this.lastRoundBetting = (flags & 16) != 0;
            this.deleted = (flags & 32) != 0;
            this.showCards = (flags & 64) != 0;
            // displayCards is not stored. It is rebuilt from type and the showCards flag.
            this.displayCards = (type == 1 || type == 3 || showCards);
            this.allDone = (flags & 128) != 0;
            this.respawning = (flags & 256) != 0;

            offset = deserializeCards(buffer, offset);
        }

        return offset;
    }

    /**
     * Writes the card count, then rank and suit for each card. Like serialize, it returns the new
     * absolute offset.
     */
    public int serializeCards(byte[][] buffers, int offset) {
        int size = cards.size();

        offset += PokerTable.writeInt(size, buffers, offset);
        for (int i = 0; i < size; ++i) {
            Card card = (Card)cards.elementAt(i);
            offset += PokerTable.writeInt(card.rank, buffers, offset);
            offset += PokerTable.writeInt(card.suit, buffers, offset);
        }

        return offset;
    }

    /**
     * Cached rankings are dropped first because they refer to the old card set. New Card objects
     * are built from the rank and suit pairs.
     */
    public int deserializeCards(byte[] buffer, int offset) {
        clearHandCache();

        int size = PokerTable.readInt(buffer, offset);
        offset += 4;

        cards.removeAllElements();
        for (int i = 0; i < size; ++i) {
            int rank = PokerTable.readInt(buffer, offset);
            offset += 4;
            int suit = PokerTable.readInt(buffer, offset);
            offset += 4;
            cards.addElement(new Card(rank, suit));
        }

        return offset;
    }

    /**
     * The amount moves from chips to roundBet. allIn is set only when chips reach exactly 0.
     * Example: 300 chips and placeBet(300) leaves 0 chips and marks allIn.
     */
    public void placeBet(long amount) {
        chips -= amount;
        roundBet += amount;

        if (chips == 0)
            allIn = true;
    }

    /**
     * Adds gain to chips and to both won totals. wonPot also counts a win, and counts a hand
     * unless showCards already counted it.
     */
    public void win(long gain, boolean wonPot) {
        chips += gain;
        totalWon += gain;
        gameTotalWon += gain;

        if (wonPot) {
            wins++;
            gameWins++;
            if (!showCards) {
                hands++;
                gameHands++;
            }

            if (gain > largestPotWon) {
                largestPotWon = gain;
            }
            if (gain > gameLargestPotWon) {
                gameLargestPotWon = gain;
            }
        }
    }

    /**
     * The action type comes from classifyAction. 4, or the allIn argument, counts an all-in, and
     * -1 counts a fold together with a hand.
     */
    public final void recordAction(long amount, boolean allIn) {
        int actionType = PokerTable.instance.classifyAction(this, amount);
        cachedDescription = PokerTable.instance.describeAction(this, amount);
        descriptionTime = System.currentTimeMillis();

        if (actionType == 4 || allIn) {
            allIns++;
            gameAllIns++;
        }

        // roundBet is not changed here, so this compares the projected total against the pot's
        // current bet. In round 4 it marks lastRoundBetting, which showCards() checks.
        if (roundBet + amount > PokerTable.instance.pot.getCurrentBet()) {
            raises++;
            gameRaises++;
            if (PokerTable.instance.roundNumber == 4)
                lastRoundBetting = true;
        }
        else if (actionType == -1) {
            hands++;
            gameHands++;
            folds++;
            gameFolds++;
        }
        if (amount > 0) {
            totalBet += amount;
            gameTotalBet += amount;
        }
    }

    /**
     * Marks the cards shown, ranks them and counts a shown hand. A player who bet in round 4 is
     * counted as bluffing when the combined rank is no better than the board's own pokerType in
     * Texas mode, or at most 4 in Omaha mode.
     */
    public final void showCards() {
        displayCards = true;
        showCards = true;
        evaluate();
        hands++;
        gameHands++;

        handsShown++;
        gameHandsShown++;

        if (lastRoundBetting) {
            evaluate();
            PokerTable.instance.board.evaluate();
            if (PokerBase.texasHoldem && combinedPokerType <= PokerTable.instance.board.pokerType || PokerBase.omahaHoldem && combinedPokerType <= 4) {
                bluffs++;
                gameBluffs++;
            }
        }
    }

    /**
     * Adds the finishing position to positionTotal. wonItAll adds 1, so positionTotal sums every
     * finishing place.
     */
    public void eliminated(int position) {
        allDone = true;
        tournamentsPlayed++;
        positionTotal += position;
    }

    public void wonItAll() {
        tournamentsWon++;
        tournamentsPlayed++;

        positionTotal++;
        // Keeps the fewest gameHands taken to win. 0 doubles as not set.
        if (lowestHands == 0 || lowestHands > gameHands)
            lowestHands = gameHands;
    }

    public String toString() {
        return ("player " + name);
    }

    /**
     * Higher category wins. Ties are broken card by card over combinedPokerHandCards, in order.
     * Without combinedPokerHandCards, equal categories tie.
     */
    public int compareHands(Player2 other) {
        // Both players are evaluated first, so the combined results are current. Example: a flush,
        // 6, against a straight, 5, returns 1 without comparing cards.
        evaluate();
        other.evaluate();

        if (combinedPokerType > other.combinedPokerType) return 1;
        if (combinedPokerType < other.combinedPokerType) return -1;

        if (combinedPokerHandCards != null) {
            for (int i = 0; i < combinedPokerHandCards.size() && i < other.combinedPokerHandCards.size(); ++i) {
                int result = ((Card)combinedPokerHandCards.elementAt(i)).compareRank(
                    (Card)other.combinedPokerHandCards.elementAt(i), true);
                if (result != 0) return result;
            }
        }

        return 0;
    }

    public String describeHand(boolean forceMain) {
        evaluate();

        byte rank = combinedPokerType;
        Vector cs = combinedPokerHandCards;
        // With texasHoldem, the own-card result is shown unless forceMain is set.
        if (PokerBase.texasHoldem && !forceMain) {
            rank = pokerType;
            cs = pokerHandCards;
        }

        // Each message reads the first hand card, which is the top of the group for quads, trips
        // and pairs and the highest card for flushes.
        if (rank == 10) {
            return "a Royal Flush";
        }
        else if (rank == 9) {
            return "Straight Flush";
        }
        else if (rank == 8) {
            return PokerTable.formatMessage("four &1", ((Card)cs.elementAt(0)).rankName((byte)2), null);
        }
        else if (rank == 7) {
            return "Full House";
        }
        else if (rank == 6) {
            return PokerTable.formatMessage("&1 high flush", ((Card)cs.elementAt(0)).rankName((byte)1), null);
        }
        else if (rank == 5) {
            // For a wheel the hand cards are 5 4 3 2 A, so index 0 gives a five-high straight.
            return PokerTable.formatMessage("&1 high straight", ((Card)cs.elementAt(0)).rankName((byte)1), null);
        }
        else if (rank == 4) {
            return PokerTable.formatMessage("three &1", ((Card)cs.elementAt(0)).rankName((byte)2), null);
        }
        else if (rank == 3) {
            // The hand cards hold pair, pair, kicker, so indexes 0 and 2 are the two pairs.
            return PokerTable.formatMessage("&1 and &2", ((Card)cs.elementAt(0)).rankName((byte)2), ((Card)cs.elementAt(2)).rankName((byte)2));
        }
        else if (rank == 2) {
            return PokerTable.formatMessage("pair of &1", ((Card)cs.elementAt(0)).rankName((byte)2), null);
        }
        else if (rank == 1) {
            return PokerTable.formatMessage("&1 high", ((Card)cs.elementAt(0)).rankName((byte)1), null);
        }

        return "Unknown";
    }

    /**
     * Insertion sort, high to low, into sortedCards. A card goes before the first card it beats,
     * so equal cards keep their input order. sortedCards is cleared first and must not be the same
     * Vector as cards.
     */
    public static void sortCards(Vector sortedCards, Vector cards) {
        int i, j;

        sortedCards.removeAllElements();

        for (i = 0; i < cards.size(); ++i) {
            Card card = (Card)cards.elementAt(i);
            boolean placed = false;
            for (j = 0; j < sortedCards.size() && !placed; ++j) {
                if (card.compareRank((Card)sortedCards.elementAt(j), true) > 0) {
                    sortedCards.insertElementAt((Object)card, j);
                    placed = true;
                }
            }
            if (!placed) {
                sortedCards.addElement((Object)card);
            }
        }
    }

    public static Card cardAt(Vector vector, int index) {
        return (Card)vector.elementAt(index);
    }

    /**
     * Builds found from source[start] by adding each later card whose rank is one below the last
     * one added. Duplicate ranks are skipped. Example: K Q Q J 10 9 adds K, Q, J, 10, 9, skipping
     * the second queen.
     */
    private static boolean isStraightAt(int start, boolean sameSuit, Vector source, Vector found) {
        found.removeAllElements();
        Card base = cardAt(source, start);
        found.addElement((Object)base);

        byte flushSuit = base.suit;
        byte rank = base.rank;
        // A leading ace counts as 14, so the run looks for king, queen, jack and ten next.
        if (rank == 1) {
            rank = 14;
        }
        for (int i = start + 1; i < source.size() && found.size() < 5; ++i) {
            Card nextCard = cardAt(source, i);
            if (sameSuit && nextCard.suit != flushSuit || nextCard.rank != rank - found.size()) continue;
            found.addElement((Object)nextCard);
        }

        // An ace completes a five-high straight
        if (rank == 5 && found.size() == 4) {
            // Aces sit at the front of the sorted list; the first ace that fits the suit rule
            // completes the run.
            for (int i = 0; i < source.size() && cardAt(source, i).rank == 1; ++i) {
                Card wheelCard = cardAt(source, i);
                if (sameSuit && wheelCard.suit != flushSuit) continue;
                found.addElement((Object)wheelCard);
                return true;
            }
        }

        if (found.size() == 5) {
            return true;
        }
        return false;
    }

    /**
     * Depth-first search for descending runs starting at source[i]. Each level appends one card,
     * recurses into later cards that are lower than the current card and above endRank minus 5,
     * then pops its card. findCount is the minimum and findTo the maximum run length, and a longer
     * result replaces a shorter one.
     */
    private Vector checkForStraights(int i, boolean sameSuit, int findCount, int findTo, boolean wantMyCards, int myCardsFound, Vector source, Vector found, Vector outflux) {
        Vector best = null;
        Card first = cardAt(source, i);
        found.addElement((Object)first);
        byte flushSuit = first.suit;
        byte rank = first.rank;
        if (rank == 1) {
            rank = 14;
        }
        // Top rank of the whole run, read from found[0]. That is why found must be empty at the
        // top-level call.
        byte endRank = cardAt(found, 0).rank;
        if (endRank == 1) {
            endRank = 14;
        }
        // Counts own cards along the path. With wantMyCards, a result is accepted only when
        // exactly two are in it.
        if (cards.contains((Object)first)) {
            ++myCardsFound;
        }
        int maxIndex = Math.min(source.size() - 1, source.size() - findCount + 2);
        for (int j = i + 1; findTo > 1 && j <= maxIndex; ++j) {
            Card nextCard = cardAt(source, j);
            byte nextRank = nextCard.rank;
            if (nextRank == 1) {
                nextRank = 14;
            }
            // Skips cards of the wrong suit, cards that are not lower, and cards outside the
            // five-rank window. Once a card falls below the window, later ones are lower still, so
            // the loop stops. Example: a run topped by 10 stops at the first card of rank 5 or
            // below.
            if (sameSuit && nextCard.suit != flushSuit || nextCard.rank >= rank || nextCard.rank <= endRank - 5) {
                if (nextRank <= endRank - 5) break;
                continue;
            }
            // findCount never drops below 1 and findTo drops by one per level, so runs stay within
            // the maximum length.
            Vector entry = checkForStraights(j, sameSuit, Math.max(1, findCount - 1), findTo - 1, wantMyCards, myCardsFound, source, found, outflux);
            if (entry == null || best != null && entry.size() <= best.size()) continue;
            best = entry;
        }

        // When the run's top card is 5 or lower and room remains, an ace from the front may close
        // it as the last card. The call with minimum and maximum 1 ends the search there. Example:
        // 5 4 3 2 followed by an ace gives 5 4 3 2 A.
        if (endRank <= 5 && findTo > 1 && findCount <= 2) {
            for (int j = 0; j < source.size() && cardAt(source, j).rank == 1; ++j) {
                Card acePrev = cardAt(source, j);
                if (sameSuit && acePrev.suit != flushSuit) continue;
                Vector entry = checkForStraights(j, sameSuit, 1, 1, wantMyCards, myCardsFound, source, found, outflux);
                if (entry == null || best != null && entry.size() <= best.size()) continue;
                best = entry;
            }
        }

        // A run is recorded only when no longer run was found deeper and it isn't already an
        // ordered part of a recorded group.
        if (findCount == 1 && best == null && (!wantMyCards || myCardsFound == 2)) {
            boolean contained = false;
            for (int j = 0; outflux != null && j < outflux.size() && !contained; ++j) {
                contained = containsAll((Vector)outflux.elementAt(j), found);
            }
            if (!contained) {
                best = copyCards(found);
                if (outflux != null) {
                    outflux.addElement((Object)best);
                }
            }
        }

        // Pops this level's card so the caller's found is unchanged.
        found.removeElementAt(found.size() - 1);
        return best;
    }

    /**
     * Same depth-first scheme as checkForStraights, except any later card of the first card's suit
     * may follow, whatever its rank.
     */
    private Vector checkForFlushes(int i, int findCount, int findTo, boolean wantMyCards, int myCardsFound, Vector source, Vector found, Vector outflux) {
        Vector best = null;
        Card first = cardAt(source, i);
        found.addElement((Object)first);
        byte flushSuit = first.suit;

        if (cards.contains((Object)first)) {
            ++myCardsFound;
        }

        // Leaves enough cards for the minimum length. Example: with 9 cards and findCount 4, j
        // goes up to 6, so indexes 6, 7 and 8 remain.
        int maxIndex = Math.min(source.size() - 1, source.size() - findCount + 1);
        for (int j = i + 1; findTo > 1 && j <= maxIndex; ++j) {
            Card nextCard = cardAt(source, j);
            if (nextCard.suit != flushSuit) continue;

            Vector entry = checkForFlushes(j, Math.max(1, findCount - 1), findTo - 1, wantMyCards, myCardsFound, source, found, outflux);
            if (entry == null || best != null && entry.size() <= best.size()) continue;
            best = entry;
        }

        if (findCount == 1 && best == null && (!wantMyCards || myCardsFound == 2)) {
            boolean contained = false;
            for (int j = 0; outflux != null && j < outflux.size() && !contained; ++j) {
                contained = containsAll((Vector)outflux.elementAt(j), found);
            }
            if (!contained) {
                best = copyCards(found);
                if (outflux != null) {
                    outflux.addElement((Object)best);
                }
            }
        }

        found.removeElementAt(found.size() - 1);
        return best;
    }

    /**
     * Helper for findBestRank. Needs findCount cards of source[i]'s rank starting at i; when
     * findTo is above 0, also a second rank with findTo cards, searched from the top; then fills
     * with the highest remaining cards up to five. found is reset first and holds partial cards
     * when it returns false.
     */
    private static boolean isOfAKindAt(int i, int findCount, int findTo, Vector source, Vector found) {
        found.removeAllElements();
        Card first = cardAt(source, i);
        found.addElement((Object)first);

        byte rank = first.rank;
        for (int j = i + 1; j < source.size() && cardAt(source, j).rank == rank && found.size() < findCount; ++j) {
            found.addElement(cardAt(source, j));
        }

        if (found.size() == findCount) {
            boolean valid = true;
            if (findTo > 0) {
                for (int j = 0; j <= source.size() - findTo && found.size() < findCount + findTo; ++j) {
                    Card secondCard = cardAt(source, j);
                    byte rank2 = secondCard.rank;
                    if (rank2 == rank) continue;
                    // Cuts found back to the first group before trying another rank as the second
                    // group.
                    for (; findCount < found.size(); found.removeElementAt(findCount)) {
                    }
                    found.addElement((Object)secondCard);
                    for (int k = j + 1; k < source.size() && cardAt(source, k).rank == rank2 && found.size() < findCount + findTo; ++k) {
                        found.addElement(cardAt(source, k));
                    }
                }
                if (found.size() < findCount + findTo) {
                    valid = false;
                }
            }
            if (valid) {
                // Kickers come from the top of the list, skipping cards already used.
                for (int j = 0; j < source.size() && found.size() < 5; ++j) {
                    Card extraCard = cardAt(source, j);
                    if (found.contains((Object)extraCard)) continue;
                    found.addElement((Object)extraCard);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Recursive: collects findCount cards of source[i]'s rank from consecutive same-rank cards. At
     * the last one it either searches a second group of findTo cards, fills kickers through
     * checkForHighCards, or copies found when it is already full. It returns null when the
     * own-card rule or the group size fails.
     */
    private Vector checkForMultiples(int i, int findCount, int findTo, boolean wantMyCards, int myCardsFound, Vector source, Vector found) {
        Vector best = null;
        Card first = cardAt(source, i);
        found.addElement((Object)first);
        byte rank = first.rank;
        if (cards.contains((Object)first)) {
            ++myCardsFound;
        }

        int maxIndex = Math.min(source.size() - 1, source.size() - findCount + 1);
        for (int j = i + 1; findCount > 1 && j <= maxIndex && cardAt(source, j).rank == rank; ++j) {
            best = checkForMultiples(j, findCount - 1, findTo, wantMyCards, myCardsFound, source, found);
            if (best != null) {
                break;
            }
        }

        if (findCount == 1) {
            if (findTo > 0) { // second group of another rank
                // A second pair, with found size equal to findTo, is searched only below the first
                // so the higher pair comes first. The pair of a full house is searched from the
                // top, since it may outrank the trip.
                int startIndex = findTo != found.size() ? 0 : i + 1;
                for (int j = startIndex; j <= maxIndex; ++j) {
                    Card nextCard = cardAt(source, j);
                    if (nextCard.rank == rank) continue;
                    best = checkForMultiples(j, findTo, 0, wantMyCards, myCardsFound, source, found);
                    if (best != null) break;
                }
            }
            else if (found.size() < source.size() && found.size() < 5) { // fill up with kickers
                Vector entry;
                for (int j = 0; j < source.size(); ++j) {
                    Card flushCard = cardAt(source, j);
                    if (found.contains((Object)flushCard) || (entry =
                          checkForHighCards(j, wantMyCards, myCardsFound, source, found)) == null) continue;
                    best = entry;
                    break;
                }
            }
            else if (!wantMyCards || myCardsFound == 2) {
                best = copyCards(found);
            }
        }

        found.removeElementAt(found.size() - 1);
        return best;
    }

    /**
     * Extends found depth-first with later unused cards until it holds min(size, 5) cards.
     * Candidates are tried in list order, so higher-sorted cards are preferred. The first
     * combination that passes the own-card rule is returned.
     */
    private Vector checkForHighCards(int i, boolean wantMyCards, int myCardsFound, Vector source, Vector found) {
        Vector best = null;
        Card first = cardAt(source, i);
        found.addElement((Object)first);
        if (cards.contains((Object)first)) {
            ++myCardsFound;
        }

        int findTo = Math.min(source.size(), 5);
        // Leaves room for the cards still needed. Example: 7 cards with 3 found needs 2 more, so j
        // may go up to index 5.
        int maxIndex = source.size() - (findTo - found.size());
        int j = i + 1;
        while (found.size() < findTo && j <= maxIndex) {
            if (!found.contains(cardAt(source, j))) {
                best = checkForHighCards(j, wantMyCards, myCardsFound, source, found);
                if (best != null) break;
            }
            ++j;
        }
        if (found.size() == findTo) {
            if (!wantMyCards || myCardsFound == 2) {
                best = copyCards(found);
            }
        }

        found.removeElementAt(found.size() - 1);
        return best;
    }

    /**
     * Returns true when every card of base appears in sub in the same order, compared with equals.
     * An empty base counts as contained.
     */
    private boolean containsAll(Vector sub, Vector base) {
        int baseIndex = 0;
        int subIndex = 0;

        while (subIndex < base.size() && baseIndex < sub.size()) {
            Card subCard = cardAt(base, subIndex);
            while (baseIndex < sub.size()) {
                if (subCard.equals(cardAt(sub, baseIndex))) {
                    ++baseIndex;
                    ++subIndex;
                    break;
                }
                ++baseIndex;
            }
        }

        return subIndex == base.size();
    }

    /**
     * Shallow copy: the new Vector holds the same Card objects.
     */
    private Vector copyCards(Vector src) {
        Vector copy = new Vector(src.size());
        for (int i = 0; i < src.size(); ++i) {
            copy.addElement(src.elementAt(i));
        }
        return copy;
    }
}
