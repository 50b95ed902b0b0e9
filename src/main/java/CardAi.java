/*
 * Chooses a computer player's poker action on its turn. onAction rates the player's chip pressure
 * and scores the hand, using scorePair for two cards and scoreGroups once more are combined. It
 * then adds a random bonus plus seat and table-size adjustments, and evaluateRisk turns that total
 * into a level from 1 to 3 that picks a raise, the second bet option or the first. The
 * hasFourFlush and hasFourStraightFlush fields are shared state: scoreHand resets and sets them,
 * and randomBluffType reads them later in the same turn. Many weights depend on the player's
 * intelligence, with switches on the levels 1, 3, 5, 7 and 10.
 */
import java.util.Vector;

public final class CardAi implements Popup
{
    /**
     * Captured once when the object is built; scoreGroups reads PokerTable.instance directly for
     * the board.
     */
    private final PokerTable game = PokerTable.instance;
    public boolean
        // set when a four card same-rank-step sequence of one suit is found
        hasFourStraightFlush = false,
        // set when four cards of one suit are found
        hasFourFlush = false;

    public final void onAction(final Player2 p)
    {
        final int pressure = classifyPressure(p);
        // scoreHand also sets hasFourFlush and hasFourStraightFlush, so it must run before
        // randomBluffType reads them.
        final int handScore = scoreHand(p);
        final int bluffType = randomBluffType(p);
        // Example: a level 7 player with hand score 80 and random bonus 3, seated at 95 percent
        // (+10) at a two-player table (+10), ends at 103.
        final int score = adjustBySize(adjustByPosition(addRandomBonus(handScore, p), p), p);
        final long[] betOptions = game.getBetOptions(p);
        // A first option of -2 ends the turn here, and nothing is passed to handleAction.
        if (betOptions[0] == -2)
        {
            return;
        }
        final int riskLevel = evaluateRisk(score, pressure, bluffType, p);
        // If canRaise refuses, level 3 still satisfies riskLevel >= 2 and falls to the second
        // option.
        if (riskLevel >= 3 && game.canRaise(p))
        {
            game.handleAction(p, raiseAmount(score, pressure, bluffType, p), false);
        }
        else if (riskLevel >= 2 || coversCurrentBet(p))
        {
            // Reached at level 2, or at level 1 when the player's round bet already meets the
            // current bet, so such a player never takes the first option.
            game.handleAction(p, betOptions[1], false);
        }
        else
        {
            game.handleAction(p, betOptions[0], false);
        }
    }

    private int adjustBySize(int score, final Player2 p)
    {
        // Larger tables lower the score of players above level 3 and smaller tables raise it. With
        // 2 players a level 10 gets +25, a level 5 gets +10 and a level 1 gets +5, while 5 to 9
        // players or an empty list add nothing.
        int sz = game.players.size(), bonus = 0;
        if (sz >= 15)
        {
            if (p.intelligence > 7)
            {
                bonus = -25;
            }
            else if (p.intelligence > 3)
            {
                bonus = -15;
            }
        }
        else if (sz >= 10)
        {
            if (p.intelligence > 7)
            {
                bonus = -15;
            }
            else if (p.intelligence > 3)
            {
                bonus = -5;
            }
        }
        else if (sz >= 5)
        {
            bonus = 0;
        }
        else if (sz >= 3)
        {
            if (p.intelligence > 7)
            {
                bonus = 15;
            }
            else if (p.intelligence > 3)
            {
                bonus = 5;
            }
        }
        else if (sz >= 2)
        {
            if (p.intelligence > 7)
            {
                bonus = 25;
            }
            else if (p.intelligence > 3)
            {
                bonus = 10;
            }
            else
            {
                bonus = 5;
            }
        }
        else if (sz >= 1)
        {
            if (p.intelligence > 7)
            {
                bonus = 30;
            }
            else if (p.intelligence > 3)
            {
                bonus = 20;
            }
            else
            {
                bonus = 10;
            }
        }
        return score += bonus;
    }

    /**
     * Only levels above 5 use seat coverage. A high coverage adds up to 10 and a low one subtracts
     * up to 10.
     */
    private int adjustByPosition(int score, final Player2 p)
    {
        if (p.intelligence > 5)
        {
            // Example: with 8 players, distance 7 reads 87 percent and gives +5, while distance 2
            // reads 25 percent and gives -5.
            final int percent = positionPercent();
            if (percent > 90)
            {
                score += 10;
            }
            else if (percent > 75)
            {
                score += 5;
            }
            else if (percent < 10)
            {
                score -= 10;
            }
            else if (percent < 30)
            {
                score -= 5;
            }
        }
        return score;
    }

    private int evaluateRisk(final int score, final int pressure, final int bluffType,
                             final Player2 p)
    {
        // A positive bluffType returns while riskNeed is still 3, which onAction treats as a
        // raise, so every odds check below is skipped.
        int riskNeed = 3;
        int adjust = 0;
        if (bluffType > 0)
        {
            return riskNeed;
        }
        // From here riskNeed moves the level-3 bar of 90 and adjust moves the level-2 bar of
        // getBaseThreshold; a negative adjust makes level 2 easier to reach.
        riskNeed = 0;
        final long potOdds = potOdds();
        // Better pot odds lower the level-2 bar for levels 7 and above, and level 7 gets 5 back.
        // Pot odds of -1, which mean no open bet, leave adjust unchanged.
        if (p.intelligence >= 7)
        {
            if (potOdds > 35)
            {
                adjust -= 50;
            }
            else if (potOdds > 20)
            {
                adjust -= 30;
            }
            else if (potOdds > 10)
            {
                adjust -= 20;
            }
            else if (potOdds > 5)
            {
                adjust -= 10;
            }
            else if (potOdds > 2)
            {
                adjust -= 5;
            }
            if (p.intelligence == 7)
            {
                adjust += 5;
            }
        }
        // Level 5 gets smaller cuts and none at pot odds of 8 or less.
        if (p.intelligence == 5)
        {
            if (potOdds > 35)
            {
                adjust -= 20;
            }
            else if (potOdds > 20)
            {
                adjust -= 15;
            }
            else if (potOdds > 8)
            {
                adjust -= 5;
            }
        }
        // chipOdds stays 100 when there is no current bet or the player has no chips; under low
        // pressure that lands in the > 90 branch and lowers adjust by 25.
        long chipOdds = 100;
        if (game.pot.getCurrentBet() != 0 && p.chips != 0)
        {
            chipOdds = p.chips / game.pot.getCurrentBet();
        }
        // Under low pressure, a bet that is large against the player's chips raises both bars.
        // Below 3 times, levels above 5 get the level-2 bar set to 85 plus any pot-odds adjustment
        // (level 10: 50 + 35), and the level-3 bar rises to 95. Chip odds from 20 to 50 change
        // nothing.
        if (pressure == 0)
        {
            if (chipOdds < 3)
            {
                if (p.intelligence > 5)
                {
                    adjust += 90 - getBaseThreshold(p) - 5;
                }
                else
                {
                    adjust += 35;
                }
                riskNeed += 5;
            }
            else if (chipOdds < 5)
            {
                riskNeed += 3;
                adjust += 30;
            }
            else if (chipOdds < 10)
            {
                adjust += 25;
            }
            else if (chipOdds < 20)
            {
                adjust += 20;
            }
            else if (chipOdds > 100)
            {
                adjust -= 35;
            }
            else if (chipOdds > 90)
            {
                adjust -= 25;
            }
            else if (chipOdds > 50)
            {
                adjust -= 15;
            }
        }
        else if (pressure == 1)
        {
            // riskNeed is still 0 here, so medium pressure lowers the level-3 bar to 70 and high
            // pressure lowers it to 40, before raise counts are added.
            riskNeed -= 20;
        }
        else if (pressure == 2)
        {
            riskNeed -= 50;
        }
        // Four or more raises add 40 at any pressure; three raises add 20 and two add 10, but only
        // under low pressure.
        if (game.pot.getRaiseCount() > 3)
        {
            riskNeed += 40;
        }
        else if (game.pot.getRaiseCount() > 2 && pressure == 0)
        {
            riskNeed += 20;
        }
        else if (game.pot.getRaiseCount() > 1 && pressure == 0)
        {
            riskNeed += 10;
        }
        if (game.players.size() <= 3)
        {
            adjust -= 10;
        }

        // Example: level 10, pressure 0, pot odds 4 (adjust -5), chip odds 30, no raises and 6
        // players. A score above 90 gives 3, 46 to 90 gives 2, and 45 or less gives 1.
        if (score > (90 + riskNeed))
        {
            return 3;
        }
        else if (score > (getBaseThreshold(p) + adjust))
        {
            return 2;
        }
        else
        {
            return 1;
        }
    }

    private long potOdds()
    {
        // Integer ratio of pot total to current bet: a 600 pot against a 100 bet gives 6.
        if (game.pot.getCurrentBet() > 0)
        {
            return game.pot.getTotal() / game.pot.getCurrentBet();
        }
        else
        {
            return -1;
        }
    }

    private int positionPercent()
    {
        // A distance of 0 counts as the full table size, so that seat reads 100 percent; other
        // seats read distance*100/size with integer division, e.g. 3 of 8 gives 37.
        return (game.distanceFromDealer() == 0 ? game.players.size() : game.distanceFromDealer()) * 100 / game.players.size();
    }

    //0=low,1=med,2=high
    private int classifyPressure(final Player2 c)
    {
        // Chips divided by twice the blind. Example: 900 chips with a blind of 50 gives 9, which
        // is medium (1); 250 chips gives 2, which is high.
        final long bb = c.chips / (PokerTable.currentBlind * 2);
        if (bb <= 5)
        {
            return 2;
        }
        if (bb <= 10)
        {
            return 1;
        }
        return 0;
    }

    private long raiseAmount(final int score, final int pressure, final int bluffType,
                                 final Player2 p)
    {
        // Kept only by levels missing from the switch: 3 or 4 times twice the blind, chosen by
        // whether a random int is positive.
        long amount = PokerTable.currentBlind * 2 * (PokerTable.random.nextInt() > 0 ? 3 : 4);
        // Medium or high pressure sends every player above level 5 all in, level 10 included.
        if (pressure > 0 && p.intelligence > 5)
        {
            amount = p.chips;
        }
        else
        {
            switch (p.intelligence)
            {
            case 1:
                // Levels 1, 3 and 5 scale with the score. Level 1 with score 85 bets twice the
                // blind times 8 and goes all in above 99; the higher levels divide by more and
                // need higher scores to go all in.
                amount = (score > 99 ? p.chips : PokerTable.currentBlind * 2 * (score / 10));
                break;
            case 3:
                amount = (score > 103 ? p.chips : PokerTable.currentBlind * 2 * (score / 15));
                break;
            case 5:
                amount = (score > 109 ? p.chips : PokerTable.currentBlind * 2 * (score / 20));
                break;
            case 7:
                amount = (score > 115 ? p.chips : (PokerTable.currentBlind * 2 * (score > 85 ? 4
                    : 3)));
                break;
            case 10:
                // Level 10 sizes the bet by the pot. From 35 blinds up it bets 32 blinds, or all
                // its chips when the score is above 110 and it isn't bluffing. From 24 blinds it
                // bets 16, and below that 8.
                if (game.pot.getTotal() >= PokerTable.currentBlind * 35)
                {
                    amount = (score > 110 && bluffType == 0 ? p.chips
                        : PokerTable.currentBlind * 32);
                }
                else if (game.pot.getTotal() >= PokerTable.currentBlind * 24)
                {
                    amount = PokerTable.currentBlind * 16;
                }
                else
                {
                    amount = PokerTable.currentBlind * 8;
                }
                break;
            }
        }
        // The chip cap runs last, so a player with fewer chips than the current bet ends up
        // betting all of them.
        if (amount < game.pot.getCurrentBet())
        {
            amount = game.pot.getCurrentBet();
        }
        if (amount > p.chips)
        {
            amount = p.chips;
        }
        return amount;
    }

    private int addRandomBonus(int score, final Player2 p)
    {
        int rand = Math.abs(PokerTable.random.nextInt());
        int bonus = 1;
        // Lower levels draw wider bonuses: up to 24 at level 1, 14 at 3, 9 at 5, 4 at 7 and 1 at
        // 10, while any other level gets a fixed 1.
        switch (p.intelligence)
        {
        case 10:
            bonus = rand % 2;
            break;
        case 1:
            bonus = rand % 25;
            break;
        case 3:
            bonus = rand % 15;
            break;
        case 5:
            bonus = rand % 10;
            break;
        case 7:
            bonus = rand % 5;
            break;
        }
        score += bonus;
        return score;
    }

    private int randomBluffType(final Player2 p)
    {
        // Returns 0 for no bluff, 1 for a random bluff at levels 3, 5 and 7, 2 for a draw held by
        // level 7 or 10, and 3 for a level 10 play from the 100 percent seat.
        final int rand = PokerTable.random.nextInt();
        switch (p.intelligence)
        {
        case 3:
            return (rand % 15 == 1 ? 1 : 0);
        case 5:
            return (rand % 30 == 1 ? 1 : 0);
        case 7:
            if (rand % 40 == 1)
            {
                return 1;
            }
            // Level 7 goes on to the draw bonus below.
        default:
            // A 2 needs a four-card flag set by scoreHand this turn and the current bet already
            // covered. Level 1 and any level other than 3, 5, 7 and 10 always end at 0.
            if ((p.intelligence == 10 || p.intelligence == 7) && (hasFourFlush || hasFourStraightFlush))
            {
                if (coversCurrentBet(p))
                {
                    return (rand % 6 == 1 ? 2 : 0);
                }
            }
            // The 100 percent seat is the one positionPercent maps from distance 0 or the full
            // table size; a second random draw must also leave a remainder of 1.
            if (p.intelligence == 10 && positionPercent() == 100 && coversCurrentBet(p)
                        && PokerTable.random.nextInt() % 2 == 1)
            {
                return 3;
            }
            break;
        }
        return 0;
    }

    private int getBaseThreshold(final Player2 p)
    {
        // This is the level-2 bar before adjust; unlisted levels get 0.
        switch (p.intelligence)
        {
        case 1:
            return 15;
        case 3:
            return 30;
        case 5:
            return 35;
        case 7:
            return 40;
        case 10:
            return 50;
        default:
            return 0;
        }
    }

    private boolean coversCurrentBet(final Player2 p)
    {
        // True when the player's bet this round meets or exceeds the table's current bet.
        return (p.roundBet >= game.pot.getCurrentBet());
    }

    private int scoreHand(final Player2 p)
    {
        // Evaluates first, because scoreGroups reads combinedPokerType and combinedPokerHandCards.
        // The result is -1 with fewer than two cards, and 0 when combinedSortedCards holds fewer
        // than two. The flags describe only the hand scored now.
        hasFourFlush = hasFourStraightFlush = false;
        p.evaluate();
        if (p.cards.size() < 2)
        {
            return -1;
        }
        else if (p.combinedSortedCards.size() == 2)
        {
            // Exactly two combined cards go to scorePair, which looks only at getCard(0) and
            // getCard(1).
            return scorePair(p);
        }
        else if (p.combinedSortedCards.size() > 2)
        {
            return scoreGroups(p);
        }
        return 0;
    }

    private static int scorePair(final Player2 p)
    {
        final Card c = p.getCard(0), c2 = p.getCard(1);
        final byte r1 = c.rank, r2 = c2.rank;
        final int gap = Math.abs(r1 - r2);
        int ranks = 0;
        if (c.compareRank(c2, true) == 0)
        {
            // Pairs of 8 to 10 score 90, pairs of 2 to 7 score 65, aces and 11 to 13 score 100,
            // and ranks above 13 score 105.
            ranks = (r1 > 13 ? 105 : (r1 < 11 && r1 != 1) ? (r1 > 7 ? 90 : 65) : 100);
        }
        else if ((r1 > 11 || r1 == 1) && (r2 > 11 || r2 == 1))
        {
            // Two cards each being 12, 13 or an ace. gap treats an ace as 1, so every ace case is
            // settled before the gap tests.
            ranks = 93;
        }
        else if ((r1 > 7 || r1 == 1) && (r2 > 7 || r2 == 1))
        {
            if (r1 == 1 || r2 == 1)
            {
                ranks = 75;
            }
            else
            {
                ranks = (gap < 3 ? 65 : 55);
            }
        }
        else if (r1 == 1 || r2 == 1)
        {
            ranks = 60;
        }
        else if (gap == 1 && c.suit == c2.suit)
        {
            ranks = 55;
        }
        else if (gap < 3)
        {
            ranks = 25;
        }
        else if (gap < 4)
        {
            ranks = 15;
        }
        else if (r1 > 10 || r2 > 10)
        {
            // Unpaired cards more than 3 apart score 20 when one is above 10 and otherwise stay at
            // 0, e.g. an unsuited 9 and 2.
            ranks = 20;
        }
        if (c.suit == c2.suit)
        {
            // Example: a suited 9 and 8 gets 65 + 15 = 80, while a suited 12 and 13 gets 93 + 5 =
            // 98.
            ranks += (ranks > 80 ? 5 : 15);
        }
        return ranks;
    }

    /**
     * Scores more than two cards from combinedPokerType, with lower scores where the board alone makes the
     * same category. Suit and run bonuses are then added, plus more for fewer cards.
     */
    private int scoreGroups(final Player2 p)
    {
        final Card c = p.getCard(0), c2 = p.getCard(1);
        final byte r1 = c.rank, r2 = c2.rank;
        final Player2 board = PokerTable.instance.board;
        // Must run before pokerType and pokerHandCards are read below.
        board.evaluate();
        final byte bestRank = p.combinedPokerType;
        // True when the player's category equals what the board makes alone, so the player's own
        // cards add little.
        final boolean onBoard = p.combinedPokerType == board.pokerType;
        int bestScore = 0;
        if (bestRank == 10)
        {
            bestScore = 150;
        }
        else if (bestRank == 9)
        {
            bestScore = 100;
        }
        else if (bestRank == 8)
        {
            // Type 8 shared with the board still scores 150 when an ace is in hand, otherwise 70
            // with a hand card above 11, else 40.
            if (onBoard)
            {
                if (r1 == 1 || r2 == 1)
                {
                    bestScore = 150;
                }
                else
                {
                    bestScore = (r1 > 11 || r2 > 11 ? 70 : 40);
                }
            }
            else
            {
                bestScore = 150;
            }
        }
        else if (bestRank == 7)
        {
            bestScore = (!onBoard ? 100 : 70);
        }
        else if (bestRank == 6)
        {
            bestScore = 90;
        }
        else if (bestRank == 5)
        {
            bestScore = 88;
        }
        else if (bestRank == 4)
        {
            bestScore = (onBoard ? 30 : 93);
        }
        else if (bestRank == 3)
        {
            if (onBoard)
            {
                bestScore = 20;
            }
            else if (board.pokerType == 2)
            {
                // With the board at type 2, the first hand cards of board and player are compared:
                // equal ranks score 60, different ranks 75.
                final Card bc = (Card)board.pokerHandCards.elementAt(0);
                final Card bc2 = (Card)p.combinedPokerHandCards.elementAt(0);
                if (bc2.compareRank(bc, true) == 0)
                {
                    bestScore = 60;
                }
                else
                {
                    bestScore = 75;
                }
            }
            else
            {
                bestScore = 90;
            }
        }
        else if (bestRank == 2)
        {
            // Type 2 compares the player's first hand card with the board's first two, so the
            // board must hold at least two pokerHandCards even when onBoard is true.
            final Vector boardCards = board.pokerHandCards;
            final Card bc = (Card)boardCards.elementAt(0);
            final Card bc2 = (Card)boardCards.elementAt(1);
            final Card pc = (Card)p.combinedPokerHandCards.elementAt(0);
            final int comparedFirst = pc.compareRank(bc, true);
            final int comparedSecond = pc.compareRank(bc2, true);
            if (onBoard)
            {
                // solved,but must act
                bestScore = 0;
            }
            else if (comparedFirst > 0)
            {
                //we can win,try to take it
                bestScore = 92;
            }
            else if (comparedFirst == 0)
            {
                // tie,try to split
                bestScore = 85;
            }
            else if (comparedSecond > 0)
            {
                // out-kicked
                bestScore = 75;
            }
            else if (comparedSecond == 0)
            {
                // good kicker
                bestScore = 65;
            }
            else
            {
                bestScore = 40;
            }
        }
        else if (bestRank == 1)
        {
            // Type 1 scores only with an ace in hand (35) or two hand cards above 10 (30), and any
            // type not listed stays at 0.
            if (r1 == 1 || r2 == 1)
            {
                bestScore = 35;
            }
            else if (r1 > 10 && r2 > 10)
            {
                bestScore = 30;
            }
        }
        final Vector flush = new Vector(5);
        final int size = p.combinedSortedCards.size();
        final Vector s = new Vector(size);
        // s is the sorted copy of the combined cards that both scans below index.
        Player2.sortCards(s, p.combinedSortedCards);
        // collect up to five cards of one suit, starting at each sorted card
        for (int i = 0; i <= (size - 5); i++)
        {
            // One pass per start index from 0 to size-5, so seven cards give three passes, and
            // each pass can add to bestScore again.
            flush.removeAllElements();
            final Card c3 = (Card)s.elementAt(i);
            flush.addElement(c3);
            final byte suit = c3.suit;
            for (int j = i + 1; j < size && flush.size() < 5; j++)
            {
                final Card mk = (Card)s.elementAt(j);
                if (mk.suit == suit)
                {
                    flush.addElement(mk);
                }
            }
            // For type 6 the suit tested is that of the pass's start card, and the adjustment is
            // made on every pass.
            if (bestRank == 6)
            {
                final byte fsu = ((Card)flush.firstElement()).suit;
                if (c.suit == c2.suit && p.getCard(1).suit == fsu)
                {
                    bestScore += 10;
                }
                else if (c.suit == fsu || c2.suit == fsu)
                {
                    // One of the player's cards in the flush suit scales with its rank: an ace
                    // gives +16, 13 gives +14 and 4 gives -4.
                    final byte fr = (c.suit == fsu ? c.rank : p.getCard(1).rank);
                    bestScore += ((fr == 1 ? 14 : fr) * 2 - 12);
                }
                else
                {
                    bestScore -= 20;
                }
            }
            else
            {
                // Other types count exactly four cards of the start suit. The flag is set in every
                // such case, but the bonus is 35 with five cards, 20 with six and nothing with
                // seven.
                if (flush.size() == 4)
                {
                    hasFourFlush = true;
                    if (size == 5)
                    {
                        bestScore += 35;
                    }
                    else if (size == 6)
                    {
                        bestScore += 20;
                    }
                }
                else if (flush.size() == 3 && size == 5)
                {
                    bestScore += 5;
                }
            }
        }
        // sift sequences
        for (int i = 0; i <= (size - 4);)
        {
            // isFourStraightFlushAt only looks for lower ranks after the start card, or an ace below a
            // four, so the scan stops at the first non-ace below 4.
            if (((Card)s.elementAt(i)).rank < 4 && ((Card)s.elementAt(i)).rank != 1)
            {
                break;
            }
            // Each start that completes four adds 25 again, so a suited 9-8-7-6-5 listed in that
            // order hits at both 9 and 8 for +50.
            if (isFourStraightFlushAt(i, s))
            {
                hasFourStraightFlush = true;
                bestScore += 25;
            }
            i++;
        }
        // Fewer combined cards earn more: +14 at five, +5 at six, nothing beyond that.
        bestScore += (size == 5 ? 14 : size == 6 ? 5 : 0);
        return bestScore;
    }

    private static boolean isFourStraightFlushAt(final int ofs, final Vector s)
    {
        final Vector seq = new Vector(4);
        final Card c3 = (Card)s.elementAt(ofs);
        seq.addElement(c3);
        final byte suit = c3.suit;
        // convert ace to 14
        byte ord = c3.rank;
        ord = (ord == 1 ? 14 : ord);
        // A later card of the start suit is taken only when its rank is one below the last
        // accepted step; an ace start (14) needs 13, 12 and 11.
        for (int j = ofs + 1; j < s.size() && seq.size() < 4; j++)
        {
            final Card mk = (Card)s.elementAt(j);
            if (mk.suit == suit && mk.rank == ord - seq.size())
            {
                seq.addElement(mk);
            }
        }
        // look for ace low condition, checking only the first sorted card
        if (ord == 4)
        {
            if (seq.size() == 3)
            {
                if (0 < s.size() && ((Card)s.elementAt(0)).rank == 1)
                {
                    seq.addElement(s.elementAt(0));
                    return true;
                }
            }
        }
        return seq.size() == 4;
    }
}
