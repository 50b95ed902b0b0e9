package unnamed;

import java.util.Vector;

public class BetState
{
    public static final byte[] stepValues = {10, 7, 5, 3, 1};
    public int seat = -1;
    public String name = "";
    public int seatNumber;
    // Set when the player has no chips left
    public boolean busted;
    public byte position = 2;
    public boolean blind;
    public long chips = 1000L;
    public long startingChips = 1000L;
    public boolean active;
    public boolean hidden;
    public boolean folded;
    public long committed;
    public Vector holeCards = new Vector();
    // Time the last action text was set; the text is shown for five seconds
    public long actionTime;
    public String actionText = "";
    // Cached evaluation of the hole cards alone
    public boolean evaluated;
    public Vector sortedHole = new Vector();
    public byte bestRank;
    public Vector bestCombo;
    public Vector history = new Vector();
    public Vector pastActions = new Vector();
    public Vector log = new Vector();
    // Cached evaluation of hole and community cards combined
    public Vector bestFive;
    public byte handRank;
    public Vector allCards = new Vector();
    // Additional status flags
    public boolean allIn;
    public boolean checked;
    public boolean raised;
    // Set by an over-bet at stage 4; checked when folding
    private boolean needsReveal;
    // Cleared on a new round or when copied chips are positive
    public boolean pendingPayout;
    public transient int cacheVersion;
    public int handicap = 5;
    public byte seatType;
    // Statistics persisted with the player
    public int roundsPlayed;
    public int showdowns;
    public int actionCount;
    public int showdownWins;
    public int lossCount;
    public int overBetCount;
    public long totalWagered;
    public long totalWon;
    public int aggressiveCount;
    public long biggestWin;
    public int roundCount;
    public int finishedCount;
    public int actionsTaken;
    public int bigWins;
    public int foldCount;
    public int overflowCount;
    public long roundSpent;
    public long roundWon;
    public int raiseCount;
    public long maxBet;
    public int allInCount;
    public int aggressionCount;
    public int aggressionTotal;
    public int minStreak;
    // Reset the state for a new hand
    public void resetHand()
    {
        committed = 0;
        actionText = "";
        actionTime = 0;
        allIn = false;
        // A player with no chips, or already marked busted, sits out the new hand.
        active = chips > 0 && !busted;
        needsReveal = false;
        // positions 1 and 3 count as blind
        blind = position == 1 || position == 3;
        folded = false;
        holeCards.removeAllElements();
        // The hole cards were removed above, so the cached evaluations are cleared to match.
        clearEvaluation();
    }

    /**
     * Return whether the last action text has been shown for more than five seconds,
     * clearing its time if so.
     */
    public boolean isActionExpired()
    {
        // Clearing actionTime means later calls return false, and getStatusText falls back to the
        // chip count without calling this again.
        if (actionTime > 0 && actionText.length() > 0 &&
        System.currentTimeMillis() - actionTime > 5000)
        {
            actionTime = 0;
            return true;
        }

        return false;
    }

    /**
     * Return the text summary describing this player's last engagement for the round
     */
    public String getStatusText()
    {
        // isActionExpired is tested last because it clears actionTime as a side effect.
        if (actionTime == 0 || actionText.length() == 0 || isActionExpired())
        {
            return Game.formatChips(chips);
        }

        return actionText;
    }

    // Create a player at the given seat and position
    public BetState(int seat_, String name_, int position_, int handicap_, long startingChips_)
    {
        // this() sets active to true before the fields are filled in.
        this();
        seatNumber = seat_;
        name = name_;
        position = (byte)position_;
        handicap = handicap_;
        startingChips = chips = startingChips_;
        blind = position_ == 1 || position_ == 3;
    }

    public BetState()
    {
        active = true;
    }

    // methods to clean up cached hand evaluation
    private void clearEvaluation()
    {
        sortedHole.removeAllElements();
        bestCombo = null;
        bestRank = 0;
        evaluated = false;
        clearCombinedEvaluation();
    }

    private void clearCombinedEvaluation()
    {
        allCards.removeAllElements();
        bestFive = null;
        handRank = 0;
    }

    // Clear values related to the dynamics of the current round
    public void resetRound()
    {
        raised = false;
        checked = false;
        // busted is recomputed from the chip count at the start of every round.
        busted = chips == 0;
        pendingPayout = false;
        raiseCount = overflowCount = foldCount = bigWins = actionsTaken = finishedCount = roundCount = 0;
        maxBet = roundWon = roundSpent = 0;
    }

    public void resetStats()
    {
        aggressiveCount = overBetCount = lossCount = showdownWins = actionCount = showdowns = roundsPlayed = 0;
        biggestWin = totalWon = totalWagered = minStreak = aggressionTotal = aggressionCount = allInCount = 0;
    }

    public void clearLastAction()
    {
        committed = 0;
        actionText = "";
    }

    // Add a hole card, marking it as dealt, and drop any cached evaluation
    public void addCard(Card card_)
    {
        clearEvaluation();
        (card_).available = false;
        holeCards.addElement(card_);
    }

    public Card getCard(int index_)
    {
        return (Card)holeCards.elementAt(index_);
    }

    // Compute the hole-card evaluation if needed and, unless seated
    // at position 3, the evaluation of hole and community cards combined
    public void evaluateHand()
    {
        // The hole-card result stays cached until clearEvaluation resets evaluated, which addCard,
        // readHand and resetHand do.
        if(!evaluated && !holeCards.isEmpty())
        {
            insertSorted(sortedHole, holeCards);
            bestCombo = new Vector();
            bestRank = findBestHand(sortedHole, bestCombo);
            evaluated = true;
        }

        // The community cards are held as the dealer's hole cards.
        Vector community = Game.table.dealer.holeCards;

        // The combined result is recomputed when no rank is cached or the card count has changed,
        // which happens whenever community cards are added. Position 3 is never evaluated here.
        if (position != 3 && (handRank == 0 || allCards.size() != holeCards.size() + community.size()))
        {
            // collect both hole and community cards
            clearCombinedEvaluation();

            Vector cards = new Vector(9);

            // hole cards first, then the community cards
            for(int i = 0; i < holeCards.size(); i++)
            {
                cards.addElement(holeCards.elementAt(i));
            }

            for(int i = 0; i < community.size(); i++)
            {
                cards.addElement(community.elementAt(i));
            }

            insertSorted(allCards, cards);

            // no need to add best hand if dealer has no cards
            if (community.size() > 0)
            {
                // Without community cards bestFive stays null and handRank stays 0, so
                // compareHands skips its card comparison for this hand.
                bestFive = new Vector();
                handRank = findBestHand(allCards, bestFive);
            }
        }
    }

    // Compute the best hand rating and collect the cards for the hand
    private static byte findBestHand(Vector cards, Vector combination)
    {
        // Royal flush: a suited run starting from an ace
        for(int i = 0; i < cards.size() && cardAt(cards, i).rank == 1; i++)
        {
            // Only the leading cards of rank 1 are tried as starts, so a royal flush is found only
            // when aces sort to the front. A suited run down from an ace scores 10 before any
            // lower rank is tried.
            if (collectRun(i, true, cards, combination))
            {
                return 10;
            }
        }

        // Straight flush
        for(int i = 0; i <= cards.size() - 4; i++)
        {
            // no run starts below a five unless the card is an ace
            if(cardAt(cards, i).rank < 5 && cardAt(cards, i).rank != 1)
            {
                // The hand is sorted descending, so every later start is lower still and cannot
                // begin a run either.
                break;
            }
            // Starts are tried up to size - 4 because a five-high run needs only four cards from
            // its start, with the ace taken from the front of the hand.
            if (collectRun(i, true, cards, combination))
            {
                return 9;
            }
        }

        // Four of a Kind
        for(int i = 0; i <= cards.size() - 4; i++)
        {
            if (collectGroup(i, 4, 0, cards, combination))
            {
                return 8;
            }
        }

        // Full House
        for(int i = 0; i <= cards.size() - 3; i++)
        {
            if (collectGroup(i, 3, 2, cards, combination))
            {
                return 7;
            }
        }

        // Flush
        for(int i = 0; i <= cards.size() - 5; i++)
        {
            // Each card is tried as the top of a flush, taking the first five cards of its suit
            // below it, so the highest flush cards come first.
            combination.removeAllElements();

            Card card = cardAt(cards, i);
            combination.addElement(card);
            byte suit = card.suit;

            for (int j = i+1; j < cards.size() && combination.size() < 5; j++)
            {
                Card next = cardAt(cards, j);
                if (next.suit == suit)
                {
                    combination.addElement(next);
                }
            }

            if (combination.size()==5)
            {
                return 6;
            }
        }

        // Straight
        for(int i = 0; i <= cards.size() - 4; i++)
        {
            // no run starts below a five unless the card is an ace
            if(cardAt(cards, i).rank < 5 && cardAt(cards, i).rank != 1)
            {
                break;
            }
            if (collectRun(i, false, cards, combination))
            {
                return 5;
            }
        }

        // Three of a Kind
        for(int i = 0; i <= cards.size() - 3; i++)
        {
            if (collectGroup(i, 3, 0, cards, combination))
            {
                return 4;
            }
        }

        // Two Pair
        for(int i = 0; i <= cards.size() - 4; i++)
        {
            if (collectGroup(i, 2, 2, cards, combination))
            {
                return 3;
            }
        }

        // Pair
        for(int i = 0; i <= cards.size() - 2; i++)
        {
            if (collectGroup(i, 2, 0, cards, combination))
            {
                return 2;
            }
        }

        if(cards.size() > 0)
        {
            // get highest 5 cards
            combination.removeAllElements();

            // With fewer than five cards, as with hole cards alone, the combination holds all of
            // them.
            for(int i = 0; i < 5 && i < cards.size(); i++)
            {
                combination.addElement(cardAt(cards, i));
            }

            // high card
            return 1;
        }

        // A rank of 0 means there were no cards; describeHand reports it as Unknown.
        return 0;
    }

    // Copy the persistent player values from another player
    public void copyFrom(BetState other_)
    {
        name = other_.name;
        seatType = other_.seatType;
        handicap = other_.handicap;
        chips = other_.chips;
        startingChips = other_.startingChips;

        // pendingPayout is cleared only when the copied chip count is positive; otherwise it keeps
        // its current value.
        if (chips > 0)
        {
            pendingPayout = false;
        }
    }

    // Write this player's properties to the output buffers, with round data if requested
    public int writeState(final byte[][] output, int len, boolean save_)
    {
        // Write hand-specific properties
        len += Game.write(2, output, len); // format version
        // The field order here must match readState exactly. The version 2 statistics follow
        // overBetCount, and the round data is appended only when save_ is set.
        len += Game.write(seatNumber, output, len);
        len += Game.write(position, output, len);
        len += Game.write(name, output, len);
        len += Game.write(handicap, output, len);
        len += Game.write(chips, output, len);
        len += Game.write(startingChips, output, len);
        len += Game.write(roundsPlayed, output, len);
        len += Game.write(showdowns, output, len);
        len += Game.write(actionCount, output, len);
        len += Game.write(showdownWins, output, len);
        len += Game.write(lossCount, output, len);
        len += Game.write(overBetCount, output, len);
        len += Game.write(seatType, output, len);
        len += Game.write(totalWagered, output, len);
        len += Game.write(totalWon, output, len);
        len += Game.write(aggressiveCount, output, len);
        len += Game.write(biggestWin, output, len);
        len += Game.write(roundCount, output, len);
        len += Game.write(finishedCount, output, len);
        len += Game.write(actionsTaken, output, len);
        len += Game.write(bigWins, output, len);
        len += Game.write(foldCount, output, len);
        len += Game.write(overflowCount, output, len);
        len += Game.write(roundSpent, output, len);
        len += Game.write(roundWon, output, len);
        len += Game.write(raiseCount, output, len);
        len += Game.write(maxBet, output, len);
        len += Game.write(allInCount, output, len);
        len += Game.write(aggressionCount, output, len);
        len += Game.write(aggressionTotal, output, len);
        len += Game.write(minStreak, output, len);

        // readState must be given the same save_ value, or everything after the statistics is
        // misread.
        if (save_)
        {
            // Write round data
            len += Game.write(seat, output, len);
            len += Game.write(committed, output, len);

            // The bit values must match the masks in readState. 0x100 does not fit in a byte, so
            // flags is kept as an int.
            int flags = 0;

            if (allIn)
            {
                flags |= 0x01;
            }

            if (active)
            {
                flags |= 0x02;
            }

            if (checked)
            {
                flags |= 0x04;
            }

            if (raised)
            {
                flags |= 0x08;
            }

            if (needsReveal)
            {
                flags |= 0x10;
            }

            if (hidden)
            {
                flags |= 0x20;
            }

            if (folded)
            {
                flags |= 0x40;
            }

            if (busted)
            {
                flags |= 0x80;
            }

            if (pendingPayout)
            {
                flags |= 0x100;
            }

            len += Game.write(flags, output, len);
            len = writeHand(output, len);
        }

        return len;
    }

    // Read this player's properties from the input, with round data if requested
    public int readState(final byte[] input, int start_, boolean save_)
    {
        // Read the format version
        int version = Game.readInt(input, start_);
        // After each read, start_ advances by the size of the value read: 4 after readInt, 8 after
        // readLong, and the string length after the name.
        start_ += 4;
        seatNumber = Game.readInt(input, start_);
        start_ += 4;
        position = (byte)Game.readInt(input, start_);
        start_ += 4;
        int nameLen = Game.readStringLength(input, start_);
        name = Game.readString(input, start_);
        start_ += nameLen;
        handicap = Game.readInt(input, start_);
        start_ += 4;
        chips = Game.readLong(input, start_);
        start_ += 8;
        startingChips = Game.readLong(input, start_);
        start_ += 8;
        roundsPlayed = Game.readInt(input, start_);
        start_ += 4;
        showdowns = Game.readInt(input, start_);
        start_ += 4;
        actionCount = Game.readInt(input, start_);
        start_ += 4;
        showdownWins = Game.readInt(input, start_);
        start_ += 4;
        lossCount = Game.readInt(input, start_);
        start_ += 4;
        overBetCount = Game.readInt(input, start_);
        start_ += 4;

        // Version 1 data ends after overBetCount, and the remaining statistics keep their current
        // values.
        if (version>=2)
        {
            seatType = (byte)Game.readInt(input, start_);
            start_ += 4;
            totalWagered = Game.readLong(input, start_);
            start_ += 8;
            totalWon = Game.readLong(input, start_);
            start_ += 8;
            aggressiveCount = Game.readInt(input, start_);
            start_ += 4;
            biggestWin = Game.readLong(input, start_);
            start_ += 8;
            roundCount = Game.readInt(input, start_);
            start_ += 4;
            finishedCount = Game.readInt(input, start_);
            start_ += 4;
            actionsTaken = Game.readInt(input, start_);
            start_ += 4;
            bigWins = Game.readInt(input, start_);
            start_ += 4;
            foldCount = Game.readInt(input, start_);
            start_ += 4;
            overflowCount = Game.readInt(input, start_);
            start_ += 4;
            roundSpent = Game.readLong(input, start_);
            start_ += 8;
            roundWon = Game.readLong(input, start_);
            start_ += 8;
            raiseCount = Game.readInt(input, start_);
            start_ += 4;
            maxBet = Game.readLong(input, start_);
            start_ += 8;
            allInCount = Game.readInt(input, start_);
            start_ += 4;
            aggressionCount = Game.readInt(input, start_);
            start_ += 4;
            aggressionTotal = Game.readInt(input, start_);
            start_ += 4;
            minStreak = Game.readInt(input, start_);
            start_ += 4;
        }

        if (save_)
        {
            // Read round data
            seat = Game.readInt(input, start_);
            start_ += 4;
            committed = Game.readLong(input, start_);
            start_ += 8;
            int flags = Game.readInt(input, start_);
            start_ += 4;
            allIn = (flags & 0x01) != 0;
            active = (flags & 0x02) != 0;
            checked = (flags & 0x04) != 0;
            raised = (flags & 0x08) != 0;
            needsReveal = (flags & 0x10) != 0;
            hidden = (flags & 0x20) != 0;
            folded = (flags & 0x40) != 0;
            // blind is derived rather than stored: it is set for positions 1 and 3, or for a
            // folded player, matching fold.
            blind = position == 1 || position == 3 || folded;
            busted = (flags & 0x80) != 0;
            pendingPayout = (flags & 0x100) != 0;
            start_ = readHand(input, start_);
        }
        return start_;
    }

    public int writeHand(final byte[][] output, int len)
    {
        // The layout is the card count followed by a rank and suit for each card; readHand reads
        // the same order.
        len += Game.write(holeCards.size(), output, len);

        for(int i = 0; i < holeCards.size(); i++)
        {
            Card card = (Card)holeCards.elementAt(i);
            len += Game.write(card.rank, output, len);
            len += Game.write(card.suit, output, len);
        }

        return len;
    }

    public int readHand(final byte[] input, int len)
    {
        // clear everything
        clearEvaluation();
        // The cached evaluation is cleared before the hole cards are replaced, so no rank from the
        // old cards remains.
        int holeCount = Game.readInt(input, len);
        len += 4;
        holeCards.removeAllElements();

        for(int i = 0; i < holeCount; i++)
        {
            int rank = Game.readInt(input, len);
            len += 4;
            int suit = Game.readInt(input, len);
            len += 4;
            holeCards.addElement(new Card(rank, suit));
        }

        return len;
    }

    public void payBet(long amount_)
    {
        chips -= amount_;
        committed  += amount_;

        // Only a chip count of exactly zero sets allIn.
        if(chips == 0L)
        {
            allIn = true;
        }
    }

    // Credit winnings to the chip count for this player
    public void addChips(long amount_, boolean showdown_)
    {
        chips += amount_;
        totalWon += amount_;
        roundWon += amount_;

        if (showdown_)
        {
            actionCount++;
            actionsTaken++;

            if (!folded)
            {
                roundsPlayed++;
                roundCount++;
            }

            if (amount_ > biggestWin)
            {
                biggestWin = amount_;
            }

            // maxBet also records the largest showdown credit.
            if (amount_ > maxBet)
            {
                maxBet = amount_;
            }
        }
    }

    // Record a bet of the supplied amount and update the counters
    public final void recordBet(long contribution, boolean increase)
    {
        int betType = Game.table.classifyBet(this, contribution);
        actionText = Game.table.describeBet(this, contribution);
        actionTime = System.currentTimeMillis();

        // A bet classified as 4, or one flagged as an increase, counts as aggressive.
        if (betType == 4 || increase)
        {
            // played an aggressive hand!
            aggressiveCount++;
            raiseCount++;
        }

        // The over-bet test comes first, so a bet classified as -1 that still exceeds the current
        // bet is not counted as a fold.
        if (committed + contribution > Game.table.pot.currentBet())
        {
            overBetCount++;
            overflowCount++;

            if (Game.table.stage == 4)
            {
                // needsReveal makes a later fold compare this hand with the dealer's.
                needsReveal = true;
            }
        }
        else if (betType == -1)
        {
            roundsPlayed++;
            roundCount++;
            lossCount++;
            foldCount++;
        }
        
        // Only count positive contributions as spent
        if (contribution > 0)
        {
            totalWagered += contribution;
            roundSpent += contribution;
        }
    }

    // Fold this player's hand and update the counters
    public final void fold()
    {
        blind = true;
        folded = true;
        // Make sure to compute evaluation now for withdrawn players
        evaluateHand();
        roundsPlayed++;
        roundCount++;
        showdowns++;
        finishedCount++;

        // If flagged for reveal, compare the combined hand with the dealer's own rank
        if (needsReveal)
        {
            evaluateHand();
            Game.table.dealer.evaluateHand();

            // A folded hand ranked at or below the dealer's hole-card rank counts as a showdown
            // win.
            if(handRank <= Game.table.dealer.bestRank)
            {
                showdownWins++;
                bigWins++;
            }
        }
    }

    // Mark the hand as busted with the zero chips flag
    public void markBusted(int available_)
    {
        aggressionCount++;
        aggressionTotal += available_;
        busted = true;
    }

    public void recordAggression()
    {
        allInCount++;
        aggressionCount++;
        aggressionTotal++;

        // minStreak keeps the smallest round count seen, with 0 meaning not yet set. Example: from
        // 0, a roundCount of 7 gives 7, a later 4 gives 4, and a later 9 leaves 4.
        if (minStreak == 0 || minStreak > roundCount)
        {
            minStreak = roundCount;
        }
    }

    public String toString()
    {
        return "player " + name;
    }

    // Return 1 if this hand is greater, -1 if other_ is greater,
    // and 0 if they are equal
    public int compareHands(BetState other_)
    {
        // Both hands are evaluated first so the cached ranks reflect the current community cards.
        evaluateHand();
        other_.evaluateHand();

        if (handRank > other_.handRank)
        {
            return 1;
        }

        if (handRank < other_.handRank)
        {
            return -1;
        }

        // Compare the hand values if equal rank using card value order
        else if (bestFive!=null)
        {
            final int count = bestFive.size();

            // Cards are compared pairwise in the order findBestHand stored them, group before
            // kickers, so the first difference decides. Example: K K 9 9 A beats K K 8 8 A at the
            // third card.
            for (int i=0; i < count && i < other_.bestFive.size(); i++)
            {
                int result = ((Card)bestFive.elementAt(i)).compare((Card)other_.bestFive.elementAt(i), true);

                if (result != 0)
                {
                    return result;
                }
            }
        }

        // must be equal on rank and all of hand contents
        return 0;
    }

    /**
     * Describe this hand in verbal terms as determined from its cards
     * @param dealer_ whether to include the dealer's community cards
     * @return the user-friendly description of this hand
     */
    public String describeHand(boolean dealer_)
    {
        // Do the evaluation and get cards for this combination
        evaluateHand();

        final byte rank = (dealer_) ? handRank : bestRank;
        Vector cards = (dealer_) ? bestFive : bestCombo;
        String result;

        if (rank == 10)
        {
            result = "Royal Flush";
        }
        else if (rank == 9)
        {
            result = "Straight Flush";
        }
        else if (rank == 8)
        {
            // Index 0 is a card of the grouped rank, because collectGroup puts the group first.
            result = Game.formatText("four &1", ((Card)cards.elementAt(0)).format((byte) 2), null);
        }
        else if (rank == 7)
        {
            result = "Full House";
        }
        else if (rank == 6)
        {
            result = Game.formatText("&1 flush", ((Card)cards.elementAt(0)).format((byte) 1), null);
        }
        else if (rank == 5)
        {
            // For a five-high straight the ace is stored last, so index 0 is the five.
            result = Game.formatText("&1 straight", ((Card)cards.elementAt(0)).format((byte) 1), null);
        }
        else if (rank == 4)
        {
            result = Game.formatText("three &1", ((Card)cards.elementAt(0)).format((byte) 2), null);
        }
        else if (rank == 3)
        {
            // For two pair, index 0 holds the higher pair and index 2 the first card of the lower
            // pair, as collectGroup places them.
            result = Game.formatText("&1 and &2", ((Card)cards.elementAt(0)).format((byte) 2),
                                     ((Card)cards.elementAt(2)).format((byte) 2));
        }
        else if (rank == 2)
        {
            result = Game.formatText("pair of &1", ((Card)cards.elementAt(0)).format((byte) 2), null);
        }
        else if (rank == 1)
        {
            result = Game.formatText("&1 high", ((Card)cards.elementAt(0)).format((byte) 1), null);
        }
        // Must not have determined this hand yet
        else
        {
            result = "Unknown";
        }

        return result;
    }

    // Sort a vector containing Card objects descending
    // assuming there are no null entries in the vector.
    public static void insertSorted(Vector sorted_, Vector unknown_)
    {
        sorted_.removeAllElements();
        boolean added;

        for(int i = 0; i < unknown_.size(); i++)
        {
            added = false;
            Card check = (Card)unknown_.elementAt(i);

            for(int j = 0; j < sorted_.size() && !added; j++)
            {
                // A card goes before the first card it outranks. Equal cards go after the existing
                // ones, so ties keep their input order and the result is descending.
                if(check.compare((Card)sorted_.elementAt(j), true) > 0)
                {
                    sorted_.insertElementAt(check, j);
                    added = true;
                }
            }

            // still not added so this is lowest card
            if(!added)
            {
                sorted_.addElement(check);
            }
        }
    }

    // Provide typecasted behavior for getting elements
    public static Card cardAt(Vector cards_, int index_)
    {
        return (Card)cards_.elementAt(index_);
    }

    // Collect a run of five cards either by suit or mixed and return true if successful
    private static boolean collectRun(int index_, boolean sameSuit_, Vector sortedHand_, Vector holder_)
    {
        holder_.removeAllElements();
        Card card = cardAt(sortedHand_, index_);
        holder_.addElement(card);
        // Suit of the starting card, used only when sameSuit_ is set
        byte suit = card.suit;
        // Rank of the starting card, with an ace counted high
        byte rank = card.rank;

        // Counting an ace as 14 lets a run that starts from an ace continue down through king to
        // ten.
        if(rank == 1)
        {
            rank = 14;
        }

        // Collect the cards whose rank continues the descending run
        for(int j = index_+1; j < sortedHand_.size() && holder_.size() < 5; j++)
        {
            // Each accepted card must be exactly one rank below the last card held. A duplicate
            // rank or an off-suit card is skipped, and a later card of that rank can still fill
            // the slot. Example: starting from 9 in 9 8 8 7 6, the expected ranks are 8, 7, 6, 5
            // and the second 8 is skipped.
            Card next = cardAt(sortedHand_, j);

            if((sameSuit_ && next.suit != suit) || next.rank != rank-holder_.size())
            {
                continue;
            }

            holder_.addElement(next);
        }

        // A run from five down to two can be completed by an ace
        if(rank == 5 && holder_.size() == 4)
        {
            // The scan stops at the first card that is not an ace, so only aces at the front of
            // the hand are tried. With sameSuit_ the ace must also match the run's suit. The ace
            // is stored last, so a five-high run reads 5 4 3 2 A.
            for(int j = 0; j < sortedHand_.size(); j++)
            {
                Card next = cardAt(sortedHand_, j);

                if(next.rank != 1)
                {
                    break;
                }

                if(sameSuit_ && next.suit != suit)
                {
                    continue;
                }

                holder_.addElement(next);
                break;
            }
        }

        if(holder_.size() == 5)
        {
            return true;
        }

        return false;
    }

    // Collect a group of numSame_ equal cards, then a group of numExtra_ cards of another rank if requested
    private static boolean collectGroup(int index_, int numSame_, int numExtra_, Vector sortedHand_, Vector holder_)
    {
        holder_.removeAllElements();
        Card card = cardAt(sortedHand_, index_);
        holder_.addElement(card);
        byte testRank = card.rank;

        // Walk down the remaining cards while the equal rank is found and add to collector until reach requested limit
        for(int j = index_+1; j < sortedHand_.size() && cardAt(sortedHand_, j).rank == testRank && holder_.size() < numSame_; j++)
        {
            holder_.addElement(cardAt(sortedHand_, j));
        }

        // Found the matching cards so lets insert some extra cards while different rank and add to limit
        boolean success = false;

        // Success needs exactly numSame_ cards of the rank at index_. Callers try indexes from the
        // top of the sorted hand, so the first hit is the highest such group.
        if(holder_.size() == numSame_)
        {
            success = true;

            if(numExtra_ > 0)
            {
                // Looks for the highest card of another rank and then takes the cards of that rank
                // that follow it. If that group is too short, it is dropped and the scan moves to
                // the next lower rank. Example: sorted K K K 9 5 5 for a full house. The 9 is
                // taken, no second 9 follows, so it is removed and 5 5 completes K K K 5 5.
                for(int j = 0; j <= sortedHand_.size() - numExtra_ && holder_.size() < numSame_+numExtra_; j++)
                {
                    Card check = cardAt(sortedHand_, j);

                    if(check.rank != testRank)
                    {
                        // remove existing grouped cards from collector and make room for next extra card(s)
                        while(numSame_ < holder_.size())
                        {
                            // Trims a partial extra group back to the numSame_ matched cards
                            // before another rank is tried.
                            holder_.removeElementAt(numSame_);
                        }

                        // start collector over with extra card and group of equal matching options
                        holder_.addElement(check);

                        for(int jj=j+1; jj<sortedHand_.size() && cardAt(sortedHand_, jj).rank == check.rank && holder_.size()<numSame_+numExtra_; jj++)
                        {
                            holder_.addElement(cardAt(sortedHand_, jj));
                        }
                    }
                }

                // Found the matching cards +option but not extras so collection failed
                if(holder_.size() < numSame_+numExtra_)
                {
                    success = false;
                }
            }

            if(success)
            {
                // fill remaining slots less ideally with top cards not in holder
                for(int k = 0; k < sortedHand_.size() && holder_.size() < 5; k++)
                {
                    Card notIdeal = cardAt(sortedHand_, k);

                    if(!holder_.contains(notIdeal))
                    {
                        holder_.addElement(notIdeal);
                    }
                }

                return true;
            }
        }

        return false;
    }
}
