import java.util.Vector;

/**
 * One seat: chips, cards, per-hand flags, statistics, and cached hand evaluation.
 */
public class Player2 {
    public static final byte[] scoreWeights = new byte[] {10, 7, 5, 3, 1};

    /**
     * -1 until a slot is assigned. It is serialized with the card data.
     */
    public int slot = -1;

    public String name = "";
    public long chips = 1000;
    public long startingChips = 1000;
    public long roundBet;
    public String cachedDescription = "";
    public byte variant = 2;
    public boolean allIn;
    public boolean canAct = true;
    public boolean busted;
    public int seatNumber;
    public int handSize = 5;
    public byte level;
    public boolean checked;
    public boolean raisedThisRound;
    public boolean bluffing;
    public boolean wildcardMode;
    private boolean raised = false;
    public boolean folded;
    public Vector cards = new Vector();

    public long descriptionTime;
    public boolean evaluated;
    public Vector sortedCards = new Vector();
    public byte altBestRank;
    public Vector altBestCards;
    public Vector quadGroups = new Vector();
    public Vector tripGroups = new Vector();
    public Vector quadCards, tripCards;
    public Vector pairGroups = new Vector();
    public boolean allDistinctRanks;
    public byte handRank;
    public Vector allCards = new Vector();
    public Vector bestCards;
    public Vector flushGroups, straightGroups, fourGroups, threeGroups, pairSets;

    public boolean dirty = false;
    public transient int pendingCount = 0;
    public int roundCount, actionCount, betsMade, wonShowdowns, foldCount;
    public int overBets;
    public long totalWagered, roundGain, maxGain;
    public int raises, handCount, showdowns, actions, wonHands, losses, overCount;
    public long totalBetRound, netChips;
    public int callCount;
    public long maxBet;
    public int checks, actionsTaken, extraBets, firstRoundHand;

    public Player2() {
        this.quadGroups = new Vector();
        this.tripGroups = new Vector();
        this.pairGroups = new Vector();
        this.flushGroups = new Vector();
        this.straightGroups = new Vector();
        this.fourGroups = new Vector();
        this.threeGroups = new Vector();
        this.pairSets = new Vector();
    }

    public Player2(int seatNumber, String name, int variant, int handSize, long startingChips) {
        this();
        this.seatNumber = seatNumber;
        this.name = name;
        this.variant = (byte)variant;
        this.handSize = handSize;
        this.startingChips = startingChips;
        this.chips = startingChips;
        this.wildcardMode = variant == 1 || variant == 3;
    }

    public void reset() {
        this.roundBet = 0;
        this.cachedDescription = "";
        this.descriptionTime = 0;
        this.allIn = false;
        // A busted or chipless player cannot act this hand.
        this.canAct = chips > 0 && !busted;
        this.wildcardMode = variant == 1 || variant == 3;
        this.raised = false;
        this.folded = false;
        cards.removeAllElements();

        clearHandCache();
    }

    /**
     * Label expiry is measured against PokerBase.maxMoney in milliseconds. Clearing descriptionTime
     * means this returns true once, after which getDescription shows chips.
     */
    public boolean isLabelStale() {
        if (descriptionTime > 0 && cachedDescription.length() > 0
            && System.currentTimeMillis() - descriptionTime > PokerBase.maxMoney) {
            descriptionTime = 0;
            return true;
        }

        return false;
    }

    public String getDescription() {
        // Without a fresh action label, the formatted chip count is shown.
        if (descriptionTime == 0 || cachedDescription.length() == 0 || isLabelStale()) {
            return PokerTable.formatChips(this.chips);
        }

        return cachedDescription;
    }

    /**
     * pauseAtGameEnd takes precedence over fastPlay, and only the caches of the active mode are
     * cleared.
     */
    private void clearHandCache() {
        sortedCards.removeAllElements();
        if (PokerBase.pauseAtGameEnd) {
            altBestCards = null;
            altBestRank = 0;
        }
        else if (PokerBase.fastPlay) {
            quadGroups.removeAllElements();
            tripGroups.removeAllElements();
            quadCards = null;
            tripCards = null;
            pairGroups.removeAllElements();
            allDistinctRanks = false;
        }

        evaluated = false;
        clearBestCache();
    }

    private void clearBestCache() {
        allCards.removeAllElements();
        bestCards = null;
        if (PokerBase.fastPlay) {
            flushGroups.removeAllElements();
            straightGroups.removeAllElements();
            fourGroups.removeAllElements();
            threeGroups.removeAllElements();
            pairSets.removeAllElements();
        }

        handRank = 0;
    }

    public void resetRound() {
        this.checked = false;
        this.raisedThisRound = false;
        // A player with no chips is marked busted at the start of each round.
        this.busted = chips == 0;

        this.dirty = false;

        // Stats
        this.callCount = 0;

        this.overCount = 0;

        this.losses = 0;
        this.wonHands = 0;
        this.actions = 0;
        this.showdowns = 0;
        this.handCount = 0;
        this.maxBet = 0;
        this.netChips = 0;
        this.totalBetRound = 0;
    }

    public void resetStats() {
        this.raises = 0;
        this.overBets = 0;
        this.foldCount = 0;
        this.wonShowdowns = 0;
        this.betsMade = 0;
        this.actionCount = 0;
        this.roundCount = 0;

        this.maxGain = 0;
        this.roundGain = 0;
        this.totalWagered = 0;

        this.firstRoundHand = 0;
        this.extraBets = 0;
        this.actionsTaken = 0;
        this.checks = 0;
    }

    public void resetBet() {
        this.roundBet = 0;
        this.cachedDescription = "";
    }

    public void addCard(Card card) {
        // Cached evaluation must be dropped before the hand changes.
        clearHandCache();
        card.visible = false;
        cards.addElement(card);
    }

    public Card getCard(int index) {
        return (Card)cards.elementAt(index);
    }

    public void evaluate() {
        if (!evaluated) {
            if (!cards.isEmpty()) {
                sortCards(sortedCards, cards);
                if (PokerBase.pauseAtGameEnd) {
                    altBestCards = new Vector();
                    altBestRank = findBestRank(sortedCards, altBestCards);
                    evaluated = true;
                }
                else if (PokerBase.fastPlay) {
                    evaluateAlternate();
                }
            }
        }

        Vector boardCards = PokerTable.instance.board.cards;
        // Variant 3 skips the combined evaluation. Otherwise it reruns when nothing is ranked yet
        // or when board cards have been added since the last run. With an empty board, handRank
        // stays 0, so every call redoes the sort.
        if (variant != 3 && (handRank == 0 || allCards.size() != cards.size() + boardCards.size())) {
            byte bestRank;
            clearBestCache();

            Vector vector = new Vector(9);
            int i;
            for (i = 0; i < cards.size(); ++i) {
                vector.addElement(cards.elementAt(i));
            }
            for (i = 0; i < boardCards.size(); ++i) {
                vector.addElement(boardCards.elementAt(i));
            }
            sortCards(allCards, vector);

            if (boardCards.size() > 0) {

                if (PokerBase.pauseAtGameEnd) {
                    bestCards = new Vector();
                    bestRank = findBestRank(allCards, bestCards);
                    handRank = bestRank;
                }
                else if (PokerBase.fastPlay) {
                    evaluateBest();
                }

            }

        }
    }

    // Returns 10 (royal flush) down to 1 (high card), or 0 without cards
    private static byte findBestRank(Vector sortedCards, Vector bestCards) {
        // sortedCards must be sorted high to low with aces first. Categories are tried from best
        // to worst, and the first hit fills bestCards and returns.
        int i;
        Card card;

        // Only leading aces are tried, so this step finds ace-high straight flushes only.
        for (i = 0; i < sortedCards.size() && cardAt(sortedCards, i).rank == 1; ++i) {
            if (isStraightAt(i, true, sortedCards, bestCards)) {
                return 10;
            }
        }

        // A four-card lower bound still allows 5-4-3-2 plus an ace.
        for (i = 0; i <= sortedCards.size() - 4 && (cardAt(sortedCards, i).rank >= 5 || cardAt(sortedCards, i).rank == 1); ++i) {
            if (isStraightAt(i, true, sortedCards, bestCards)) {
                return 9;
            }
        }

        for (i = 0; i <= sortedCards.size() - 4; ++i) {
            if (isOfAKindAt(i, 4, 0, sortedCards, bestCards)) {
                return 8;
            }
        }

        for (i = 0; i <= sortedCards.size() - 3; ++i) {
            if (isOfAKindAt(i, 3, 2, sortedCards, bestCards)) {
                return 7;
            }
        }

        // Takes the first five cards of the start card's suit in rank order, so the flush is the
        // highest one available from that start.
        for (i = 0; i <= sortedCards.size() - 5; ++i) {
            bestCards.removeAllElements();
            card = cardAt(sortedCards, i);
            bestCards.addElement(card);
            byte suit = card.suit;
            for (int j = i + 1; j < sortedCards.size() && bestCards.size() < 5; ++j) {
                Card c = cardAt(sortedCards, j);
                if (c.suit == suit) {
                    bestCards.addElement(c);
                }
            }
            if (bestCards.size() == 5) {
                return 6;
            }
        }

        for (i = 0; i <= sortedCards.size() - 4 && (cardAt(sortedCards, i).rank >= 5 || cardAt(sortedCards, i).rank == 1); ++i) {
            if (isStraightAt(i, false, sortedCards, bestCards)) {
                return 5;
            }
        }

        for (i = 0; i <= sortedCards.size() - 3; ++i) {
            if (isOfAKindAt(i, 3, 0, sortedCards, bestCards)) {
                return 4;
            }
        }

        for (i = 0; i <= sortedCards.size() - 4; ++i) {
            if (isOfAKindAt(i, 2, 2, sortedCards, bestCards)) {
                return 3;
            }
        }

        for (i = 0; i <= sortedCards.size() - 2; ++i) {
            if (isOfAKindAt(i, 2, 0, sortedCards, bestCards)) {
                return 2;
            }
        }

        if (sortedCards.size() > 0) {
            bestCards.removeAllElements();
            for (i = 0; i < 5 && i < sortedCards.size(); ++i) {
                bestCards.addElement(cardAt(sortedCards, i));
            }

            return 1;
        }

        return 0;
    }

    /**
     * Looks only at the player's own cards. Groups are three cards long for variant 3 and two
     * otherwise. Runs go to tripGroups and same-suit groups go to quadGroups.
     */
    private void evaluateAlternate() {
        int i;
        int matchSize = variant == 3 ? 3 : 2;
        Vector tempCards = new Vector(5);

        for (i = 0; i <= cards.size() - matchSize; ++i) {
            searchOfAKind(i, matchSize, matchSize, false, 0, sortedCards, tempCards, quadGroups);
            searchBestCombo(i, false, matchSize, matchSize, false, 0, sortedCards, tempCards, tripGroups);
        }

        searchBestCombo(cards.size()-matchSize+1, false, matchSize, matchSize, false, 0, sortedCards, tempCards, tripGroups);

        for (i = 0; i <= cards.size() - 4 && quadCards == null; ++i) {
            quadCards = searchRun(i, 4, 0, false, 0, sortedCards, tempCards);
        }
        if (quadCards == null) {
            for (i = 0; i <= cards.size() - 3 && tripCards == null; ++i) {
                tripCards = searchRun(i, 3, 0, false, 0, sortedCards, tempCards);
                if (tripCards != null && cards.size() == 5 && (i == 0 || i == 2)) {
                    Vector pair = searchRun(i == 0 ? 3 : 0, 2, 0, false, 0, sortedCards, tempCards);
                    if (pair != null) {
                        pairGroups.addElement(pair);
                    }
                }
            }
            if (tripCards == null) {
                for (i = 0; i <= cards.size() - 2; ++i) {
                    Vector pair = searchRun(i, 2, 0, false, 0, sortedCards, tempCards);
                    if (pair != null) {
                        pairGroups.addElement(pair);
                        // Skips the second card of the pair just found so it is not paired again.
                        ++i;
                    }
                }
            }
        }

        // True only when no two of the three or four cards share a suit. Other hand sizes keep
        // false.
        if (cards.size() == 3) {
            allDistinctRanks = getCard(0).suit != getCard(1).suit && getCard(0).suit != getCard(2).suit && getCard(1).suit != getCard(2).suit;
        }
        else if (cards.size() == 4) {
            allDistinctRanks = getCard(0).suit != getCard(1).suit && getCard(0).suit != getCard(2).suit && getCard(0).suit != getCard(3).suit && getCard(1).suit != getCard(2).suit && getCard(1).suit != getCard(3).suit && getCard(2).suit != getCard(3).suit;
        }

        evaluated = true;
    }

    /**
     * Every combination here must use exactly two of the player's own cards. handRank is set only
     * while it is 0, so the best category found first wins. The group lists keep filling even
     * after a rank is set.
     */
    private void evaluateBest() {
        byte highestQuad = 0;
        byte highestTrip = 0;
        Vector tempCards = new Vector(5);

        for (int i = 0; i <= allCards.size() - 5 && cardAt(allCards, i).rank == 1; ++i) {
            Vector entry = searchBestCombo(i, true, 5, 5, true, 0, allCards, tempCards, null);
            if (entry != null) {
                handRank = 10;
                bestCards = entry;
                break;
            }
        }

        if (handRank == 0) {
            for (int i = 0; i <= allCards.size() - 4 && (cardAt(allCards, i).rank >= 5 || cardAt(allCards, i).rank == 1); ++i) {
                Vector entry = searchBestCombo(i, true, 5, 5, true, 0, allCards, tempCards, null);
                if (entry != null) {
                    handRank = 9;
                    bestCards = entry;
                    break;
                }
            }
        }

        for (int index = 0; index <= allCards.size() - 4; ++index) {
            Vector entry = searchRun(index, 4, 0, true, 0, allCards, tempCards);
            if (entry != null) {
                if (handRank == 0) {
                    handRank = 8;
                    bestCards = entry;
                }
                fourGroups.addElement(entry);
                if (highestQuad == 0) {
                    highestQuad = cardAt(entry, 0).rank;
                }
            }
        }

        if (handRank == 0) {
            for (int i = 0; i <= allCards.size() - 3; ++i) {
                Vector quad = searchRun(i, 3, 2, true, 0, allCards, tempCards);
                if (quad != null) {
                    handRank = 7;
                    bestCards = quad;
                    break;
                }
            }
        }

        for (int i = 0; i <= allCards.size() - 4; ++i) {
            Vector flush = searchOfAKind(i, 4, 5, true, 0, allCards, tempCards, flushGroups);
            if (flush != null && flush.size() == 5 && handRank == 0) {
                handRank = 6;
                bestCards = flush;
            }
        }

        for (int i = 0; i <= allCards.size() - 3; ++i) {
            Vector straight = searchBestCombo(i, false, 4, 5, true, 0, allCards, tempCards, straightGroups);
            if (straight != null && straight.size() == 5 && handRank == 0) {
                handRank = 5;
                bestCards = straight;
            }
        }

        // Stops at the first card that does not outrank the highest quad. Trips are therefore
        // collected only from ranks above it, and a quad of aces (rank 1) stops the loop at once.
        for (int i = 0; i <= allCards.size() - 3 && highestQuad != 1 && (cardAt(allCards, i).rank == 1 || cardAt(allCards, i).rank > highestQuad); ++i) {
            Vector entry = searchRun(i, 3, 0, true, 0, allCards, tempCards);
            if (entry != null) {
                if (handRank == 0) {
                    handRank = 4;
                    bestCards = entry;
                }
                threeGroups.addElement(entry);
                if (highestTrip == 0) {
                    highestTrip = cardAt(entry, 0).rank;
                }
            }
        }

        if (handRank == 0) {
            for (int i = 0; i <= allCards.size() - 4; ++i) {
                Vector fullHouse = searchRun(i, 2, 2, true, 0, allCards, tempCards);
                if (fullHouse != null) {
                    handRank = 3;
                    bestCards = fullHouse;
                    break;
                }
            }
        }

        // Same limit as for trips: pairs come only from ranks above the highest quad and trip.
        for (int i = 0; i <= allCards.size() - 2 && highestQuad != 1 && highestTrip != 1
            && (cardAt(allCards, i).rank == 1 || cardAt(allCards, i).rank > highestQuad && cardAt(allCards, i).rank > highestTrip); ++i) {
            Vector entry = searchRun(i, 2, 0, true, 0, allCards, tempCards);
            if (entry != null) {
                if (handRank == 0) {
                    handRank = 2;
                    bestCards = entry;
                }
                pairSets.addElement(entry);
            }
        }

        if (handRank == 0) {
            // Any five cards with exactly two own cards, highest first.
            Vector flush = searchFlush(0, true, 0, allCards, tempCards);
            if (flush != null) {
                handRank = 1;
                bestCards = flush;
            }
        }
    }

    /**
     * Copies identity and chip fields only. dirty is cleared only when chips remain.
     */
    public void copyFrom(Player2 source) {
        this.name = source.name;
        this.level = source.level;
        this.handSize = source.handSize;
        this.chips = source.chips;
        this.startingChips = source.startingChips;

        if (this.chips > 0) this.dirty = false;
    }

    /**
     * Field order must match deserialize exactly. PokerTable.writeX returns a byte count, while
     * serializeCards returns the new absolute offset.
     */
    public int serialize(byte[][] buffers, int offset, boolean includeCards) {
        int flags = 0;

        offset += PokerTable.writeInt(2, buffers, offset);
        offset += PokerTable.writeInt(this.seatNumber, buffers, offset);
        offset += PokerTable.writeInt(this.variant, buffers, offset);
        offset += PokerTable.writeString(this.name, buffers, offset);
        offset += PokerTable.writeInt(this.handSize, buffers, offset);
        offset += PokerTable.writeLong(this.chips, buffers, offset);
        offset += PokerTable.writeLong(this.startingChips, buffers, offset);
        offset += PokerTable.writeInt(this.roundCount, buffers, offset);
        offset += PokerTable.writeInt(this.actionCount, buffers, offset);
        offset += PokerTable.writeInt(this.betsMade, buffers, offset);
        offset += PokerTable.writeInt(this.wonShowdowns, buffers, offset);
        offset += PokerTable.writeInt(this.foldCount, buffers, offset);
        offset += PokerTable.writeInt(this.overBets, buffers, offset);
        offset += PokerTable.writeInt(this.level, buffers, offset);
        offset += PokerTable.writeLong(this.totalWagered, buffers, offset);
        offset += PokerTable.writeLong(this.roundGain, buffers, offset);
        offset += PokerTable.writeInt(this.raises, buffers, offset);
        offset += PokerTable.writeLong(this.maxGain, buffers, offset);
        offset += PokerTable.writeInt(this.handCount, buffers, offset);
        offset += PokerTable.writeInt(this.showdowns, buffers, offset);
        offset += PokerTable.writeInt(this.actions, buffers, offset);
        offset += PokerTable.writeInt(this.wonHands, buffers, offset);
        offset += PokerTable.writeInt(this.losses, buffers, offset);
        offset += PokerTable.writeInt(this.overCount, buffers, offset);
        offset += PokerTable.writeLong(this.totalBetRound, buffers, offset);
        offset += PokerTable.writeLong(this.netChips, buffers, offset);
        offset += PokerTable.writeInt(this.callCount, buffers, offset);
        offset += PokerTable.writeLong(this.maxBet, buffers, offset);
        offset += PokerTable.writeInt(this.checks, buffers, offset);
        offset += PokerTable.writeInt(this.actionsTaken, buffers, offset);
        offset += PokerTable.writeInt(this.extraBets, buffers, offset);
        offset += PokerTable.writeInt(this.firstRoundHand, buffers, offset);

        if (includeCards) {
            offset += PokerTable.writeInt(this.slot, buffers, offset);
            offset += PokerTable.writeLong(this.roundBet, buffers, offset);

            // Bit layout read back by deserialize: 1 allIn, 2 canAct, 4 raisedThisRound, 8
            // checked, 16 raised, 32 bluffing, 64 folded, 128 busted, 256 dirty.
            if (this.allIn) flags |= 1;
            if (this.canAct) flags |= 2;
            if (this.raisedThisRound) flags |= 4;
            if (this.checked) flags |= 8;
            if (this.raised) flags |= 16;
            if (this.bluffing) flags |= 32;
            if (this.folded) flags |= 64;
            if (this.busted) flags |= 128;
            if (this.dirty) flags |= 256;
            offset += PokerTable.writeInt(flags, buffers, offset);

            offset = serializeCards(buffers, offset);
        }

        return offset;
    }

    public int deserialize(byte[] buffer, int offset, boolean includeCards) {
        int endOffset = 0;
        int flags = 0;

        // Ints take 4 bytes and longs 8. Records below version 2 stop after overBets, and the
        // later stats keep their current values.
        int version = PokerTable.readInt(buffer, offset);
        offset += 4;
        this.seatNumber = PokerTable.readInt(buffer, offset);
        offset += 4;
        this.variant = (byte)PokerTable.readInt(buffer, offset);
        offset += 4;
        // The name's length comes from nextFieldOffset and is added to offset.
        endOffset = PokerTable.nextFieldOffset(buffer, offset);
        this.name = PokerTable.readString(buffer, offset);
        offset += endOffset;
        this.handSize = PokerTable.readInt(buffer, offset);
        offset += 4;
        this.chips = PokerTable.readLong(buffer, offset);
        offset += 8;
        this.startingChips = PokerTable.readLong(buffer, offset);
        offset += 8;
        this.roundCount = PokerTable.readInt(buffer, offset);
        offset += 4;
        this.actionCount = PokerTable.readInt(buffer, offset);
        offset += 4;
        this.betsMade = PokerTable.readInt(buffer, offset);
        offset += 4;
        this.wonShowdowns = PokerTable.readInt(buffer, offset);
        offset += 4;
        this.foldCount = PokerTable.readInt(buffer, offset);
        offset += 4;
        this.overBets = PokerTable.readInt(buffer, offset);
        offset += 4;

        if (version >= 2) {
            this.level = (byte)PokerTable.readInt(buffer, offset);
            offset += 4;
            this.totalWagered = PokerTable.readLong(buffer, offset);
            offset += 8;
            this.roundGain = PokerTable.readLong(buffer, offset);
            offset += 8;
            this.raises = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.maxGain = PokerTable.readLong(buffer, offset);
            offset += 8;
            this.handCount = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.showdowns = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.actions = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.wonHands = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.losses = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.overCount = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.totalBetRound = PokerTable.readLong(buffer, offset);
            offset += 8;
            this.netChips = PokerTable.readLong(buffer, offset);
            offset += 8;
            this.callCount = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.maxBet = PokerTable.readLong(buffer, offset);
            offset += 8;
            this.checks = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.actionsTaken = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.extraBets = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.firstRoundHand = PokerTable.readInt(buffer, offset);
            offset += 4;
        }

        if (includeCards) {
            this.slot = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.roundBet = PokerTable.readLong(buffer, offset);
            offset += 8;

            flags = PokerTable.readInt(buffer, offset);
            offset += 4;
            this.allIn = (flags & 1) != 0;
            this.canAct = (flags & 2) != 0;
            this.raisedThisRound = (flags & 4) != 0;
            this.checked = (flags & 8) != 0;
            this.raised = (flags & 16) != 0;
            this.bluffing = (flags & 32) != 0;
            this.folded = (flags & 64) != 0;
            // wildcardMode is not stored. It is rebuilt from variant and the fold flag.
            this.wildcardMode = (variant == 1 || variant == 3 || folded);
            this.busted = (flags & 128) != 0;
            this.dirty = (flags & 256) != 0;

            offset = deserializeCards(buffer, offset);
        }

        return offset;
    }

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
     * Rebuilds cards as new Card objects from rank/suit pairs and drops cached evaluation.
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
     * All-in is flagged only when the bet leaves exactly zero chips.
     */
    public void placeBet(long amount) {
        chips -= amount;
        roundBet += amount;

        if (chips == 0)
            allIn = true;
    }

    public void recordGain(long gain, boolean isBet) {
        chips += gain;
        roundGain += gain;
        netChips += gain;

        if (isBet) {
            betsMade++;
            actions++;
            if (!folded) {
                roundCount++;
                handCount++;
            }

            if (gain > maxGain) {
                maxGain = gain;
            }
            if (gain > maxBet) {
                maxBet = gain;
            }
        }
    }

    /**
     * Stores a label and timestamp for getDescription before updating stats.
     */
    public final void recordAction(long amount, boolean wasRaise) {
        int actionType = PokerTable.instance.classifyAction(this, amount);
        cachedDescription = PokerTable.instance.describeAction(this, amount);
        descriptionTime = System.currentTimeMillis();

        if (actionType == 4 || wasRaise) {
            raises++;
            callCount++;
        }

        // roundBet is not changed here, so this compares the projected total against the pot's
        // current bet. In round 4 it marks raised, which fold() checks.
        if (roundBet + amount > PokerTable.instance.pot.getCurrentBet()) {
            overBets++;
            overCount++;
            if (PokerTable.instance.roundNumber == 4)
                raised = true;
        }
        else if (actionType == -1) {
            roundCount++;
            handCount++;
            foldCount++;
            losses++;
        }
        if (amount > 0) {
            totalWagered += amount;
            totalBetRound += amount;
        }
    }

    public final void fold() {
        wildcardMode = true;
        folded = true;
        evaluate();
        roundCount++;
        handCount++;

        actionCount++;
        showdowns++;

        if (raised) {
            evaluate();
            PokerTable.instance.board.evaluate();
            // && binds before ||, so each setting has its own test.
            if (PokerBase.pauseAtGameEnd && handRank <= PokerTable.instance.board.altBestRank || PokerBase.fastPlay && handRank <= 4) {
                wonShowdowns++;
                wonHands++;
            }
        }
    }

    public void addPenalty(int amount) {
        busted = true;
        actionsTaken++;
        extraBets += amount;
    }

    public void recordCheck() {
        checks++;
        actionsTaken++;

        extraBets++;
        // Keeps the lowest handCount at which a check happened. 0 doubles as not set.
        if (firstRoundHand == 0 || firstRoundHand > handCount)
            firstRoundHand = handCount;
    }

    public String toString() {
        return ("player " + name);
    }

    /**
     * Higher category wins. Ties are broken card by card over bestCards, in order. Without
     * bestCards, equal categories tie.
     */
    public int compareHands(Player2 other) {
        evaluate();
        other.evaluate();

        if (handRank > other.handRank) return 1;
        if (handRank < other.handRank) return -1;

        if (bestCards != null) {
            for (int i = 0; i < bestCards.size() && i < other.bestCards.size(); ++i) {
                int result = ((Card)bestCards.elementAt(i)).compareRank(
                    (Card)other.bestCards.elementAt(i), true);
                if (result != 0) return result;
            }
        }

        return 0;
    }

    public String describeHand(boolean forceMain) {
        evaluate();

        byte rank = handRank;
        Vector cs = bestCards;
        // With pauseAtGameEnd, the own-card result is shown unless forceMain is set.
        if (PokerBase.pauseAtGameEnd && !forceMain) {
            rank = altBestRank;
            cs = altBestCards;
        }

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
            return PokerTable.formatMessage("&1 high straight", ((Card)cs.elementAt(0)).rankName((byte)1), null);
        }
        else if (rank == 4) {
            return PokerTable.formatMessage("three &1", ((Card)cs.elementAt(0)).rankName((byte)2), null);
        }
        else if (rank == 3) {
            // bestCards holds pair, pair, kicker, so indexes 0 and 2 are the two pairs.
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
     * Insertion sort, high to low, into influx. A card goes before the first card it beats, so
     * equal cards keep their input order. influx is cleared first and must not be the same Vector
     * as outflux.
     */
    public static void sortCards(Vector influx, Vector outflux) {
        int i, j;

        influx.removeAllElements();

        for (i = 0; i < outflux.size(); ++i) {
            Card card = (Card)outflux.elementAt(i);
            boolean placed = false;
            for (j = 0; j < influx.size() && !placed; ++j) {
                if (card.compareRank((Card)influx.elementAt(j), true) > 0) {
                    influx.insertElementAt((Object)card, j);
                    placed = true;
                }
            }
            if (!placed) {
                influx.addElement((Object)card);
            }
        }
    }

    public static Card cardAt(Vector vector, int index) {
        return (Card)vector.elementAt(index);
    }

    /**
     * Accepts a card only if its rank is exactly the base rank minus the cards found so far.
     * Duplicate ranks are skipped. Example: starting from a king it wants 12, 11, 10, 9.
     */
    private static boolean isStraightAt(int start, boolean sameSuit, Vector source, Vector found) {
        found.removeAllElements();
        Card base = cardAt(source, start);
        found.addElement((Object)base);

        byte flushSuit = base.suit;
        byte rank = base.rank;
        if (rank == 1) {
            rank = 14;
        }
        for (int i = start + 1; i < source.size() && found.size() < 5; ++i) {
            Card nextCard = cardAt(source, i);
            // The raw ace rank of 1 never matches here. Aces are only handled by the low-straight
            // step below.
            if (sameSuit && nextCard.suit != flushSuit || nextCard.rank != rank - found.size()) continue;
            found.addElement((Object)nextCard);
        }

        // An ace completes a five-high straight
        if (rank == 5 && found.size() == 4) {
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
     * Recursively builds runs of strictly falling rank that stay within five ranks of the run's
     * top card, with an ace counted as 14. Five such cards are therefore always consecutive. A run
     * is returned once it has at least findCount cards, it grows to at most findTo cards, and the
     * longest run wins. Example: a king on top (13) admits only ranks 12 down to 9, so a five-card
     * result is K-Q-J-10-9.
     */
    private Vector searchBestCombo(int i, boolean sameSuit, int findCount, int findTo, boolean wantMyCards, int myCardsFound, Vector source, Vector found, Vector outflux) {
        Vector best = null;
        Card first = cardAt(source, i);
        found.addElement((Object)first);
        byte flushSuit = first.suit;
        byte rank = first.rank;
        if (rank == 1) {
            rank = 14;
        }
        byte endRank = cardAt(found, 0).rank;
        if (endRank == 1) {
            endRank = 14;
        }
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
            // Skip a card of the wrong suit, a card not below the first card's rank, or a card at
            // or under the window floor (top rank minus 5).
            if (sameSuit && nextCard.suit != flushSuit || nextCard.rank >= rank || nextCard.rank <= endRank - 5) {
                // Input is sorted high to low, so once a card falls below the window no later card
                // can fit.
                if (nextRank <= endRank - 5) break;
                continue;
            }
            Vector entry = searchBestCombo(j, sameSuit, Math.max(1, findCount - 1), findTo - 1, wantMyCards, myCardsFound, source, found, outflux);
            if (entry == null || best != null && entry.size() <= best.size()) continue;
            best = entry;
        }

        // A run topped by a five or lower may take an ace as its low card, as in 5-4-3-2-A.
        if (endRank <= 5 && findTo > 1 && findCount <= 2) {
            for (int j = 0; j < source.size() && cardAt(source, j).rank == 1; ++j) {
                Card acePrev = cardAt(source, j);
                if (sameSuit && acePrev.suit != flushSuit) continue;
                Vector entry = searchBestCombo(j, sameSuit, 1, 1, wantMyCards, myCardsFound, source, found, outflux);
                if (entry == null || best != null && entry.size() <= best.size()) continue;
                best = entry;
            }
        }

        // Leaf case. With wantMyCards, exactly two of this player's own cards must be used. A
        // combination already contained in a stored group is not returned again, so outflux never
        // gains a sub-run of a run it already holds.
        if (findCount == 1 && best == null && (!wantMyCards || myCardsFound == 2)) {
            boolean contained = false;
            for (int j = 0; outflux != null && j < outflux.size() && !contained; ++j) {
                contained = containsAll((Vector)outflux.elementAt(j), found);
            }
            if (!contained) {
                // found is shared scratch space that changes as the search backtracks, so the
                // result is a copy.
                best = copyCards(found);
                if (outflux != null) {
                    outflux.addElement((Object)best);
                }
            }
        }

        // Every search method removes the card it added before returning, so found is the same on
        // exit as on entry.
        found.removeElementAt(found.size() - 1);
        return best;
    }

    /**
     * Collects cards that share the first card's suit, giving groups of findCount up to findTo
     * cards. The longest group wins. Example: with (4, 5) it returns four- or five-card suit
     * groups, and line 423 counts only five as a flush.
     */
    private Vector searchOfAKind(int i, int findCount, int findTo, boolean wantMyCards, int myCardsFound, Vector source, Vector found, Vector outflux) {
        Vector best = null;
        Card first = cardAt(source, i);
        found.addElement((Object)first);
        byte flushSuit = first.suit;

        if (cards.contains((Object)first)) {
            ++myCardsFound;
        }

        int maxIndex = Math.min(source.size() - 1, source.size() - findCount + 1);
        for (int j = i + 1; findTo > 1 && j <= maxIndex; ++j) {
            Card nextCard = cardAt(source, j);
            if (nextCard.suit != flushSuit) continue;

            Vector entry = searchOfAKind(j, Math.max(1, findCount - 1), findTo - 1, wantMyCards, myCardsFound, source, found, outflux);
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
     * found receives findCount cards of the rank at i and, if findTo > 0, findTo cards of the
     * highest other rank. Kickers then fill it to five. Example: three sevens with K-K-9 gives
     * 7,7,7,K,K.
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
                    // Trims found back to the first group before each candidate second group is
                    // tried.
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
     * Takes findCount adjacent cards of one rank. If findTo > 0 it then takes a second group of
     * findTo cards of another rank. Otherwise it fills up to five cards with the highest kickers
     * it can. Results must satisfy the own-card rule.
     */
    private Vector searchRun(int i, int findCount, int findTo, boolean wantMyCards, int myCardsFound, Vector source, Vector found) {
        Vector best = null;
        Card first = cardAt(source, i);
        found.addElement((Object)first);
        byte rank = first.rank;
        if (cards.contains((Object)first)) {
            ++myCardsFound;
        }

        int maxIndex = Math.min(source.size() - 1, source.size() - findCount + 1);
        for (int j = i + 1; findCount > 1 && j <= maxIndex && cardAt(source, j).rank == rank; ++j) {
            best = searchRun(j, findCount - 1, findTo, wantMyCards, myCardsFound, source, found);
            if (best != null) {
                break;
            }
        }

        if (findCount == 1) {
            if (findTo > 0) { // second group of another rank
                // When both groups are the same size (two pair), the second pair is searched only
                // below the first. This keeps the higher pair first and stops the same two pairs
                // from being found in both orders.
                int startIndex = findTo != found.size() ? 0 : i + 1;
                for (int j = startIndex; j <= maxIndex; ++j) {
                    Card nextCard = cardAt(source, j);
                    if (nextCard.rank == rank) continue;
                    best = searchRun(j, findTo, 0, wantMyCards, myCardsFound, source, found);
                    if (best != null) break;
                }
            }
            else if (found.size() < source.size() && found.size() < 5) { // fill up with kickers
                Vector entry;
                for (int j = 0; j < source.size(); ++j) {
                    Card flushCard = cardAt(source, j);
                    if (found.contains((Object)flushCard) || (entry =
                          searchFlush(j, wantMyCards, myCardsFound, source, found)) == null) continue;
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
     * Extends found with any unused cards, in sorted order, up to min(source size, 5). Suit is not
     * checked. The first completion that meets the own-card rule is returned, so it holds the
     * highest allowed cards.
     */
    private Vector searchFlush(int i, boolean wantMyCards, int myCardsFound, Vector source, Vector found) {
        Vector best = null;
        Card first = cardAt(source, i);
        found.addElement((Object)first);
        if (cards.contains((Object)first)) {
            ++myCardsFound;
        }

        int findTo = Math.min(source.size(), 5);
        // Leaves enough cards after j to reach findTo.
        int maxIndex = source.size() - (findTo - found.size());
        int j = i + 1;
        while (found.size() < findTo && j <= maxIndex) {
            if (!found.contains(cardAt(source, j))) {
                best = searchFlush(j, wantMyCards, myCardsFound, source, found);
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
     * True when every card of base appears in sub in the same order. Both lists are sorted, which
     * lets one forward scan do this. An empty base gives true.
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
     * Shallow copy; Card objects are shared.
     */
    private Vector copyCards(Vector src) {
        Vector copy = new Vector(src.size());
        for (int i = 0; i < src.size(); ++i) {
            copy.addElement(src.elementAt(i));
        }
        return copy;
    }
}
