import java.util.Vector;

/**
 * The pot of a hand. A short all-in splits it: the chips above the all-in amount go to a side pot
 * chained through sidePot, and the getters sum their values along the whole chain.
 */
public class Pot {
    private long total;
    private long maxBet;
    /**
     * The bet a player must reach this round; PokerTable sets it to the big blind at the start of
     * a hand.
     */
    public long requiredBet;
    /**
     * The size of the last raise, the minimum for the next one.
     */
    public long minBet;
    public int betCount;
    private Vector players = new Vector();
    private Pot sidePot;
    private Vector winners = new Vector();

    /**
     * Adds a player's bet of add chips on top of alreadyIn. Returns true only for a raise.
     */
    public boolean recordBet(Player2 p, long alreadyIn, long add, boolean countBet) {
        return recordBet(p, alreadyIn, add, countBet, 0);
    }

    /**
     * above is what the pots before this one in the chain take of a player's round bet, so a
     * round bet less above is what the player has in this pot and the ones after it.
     */
    private boolean recordBet(Player2 p, long alreadyIn, long add, boolean countBet, long above) {
        if (p.allIn)
            return false;

        if (!players.contains(p))
            players.addElement(p);

        long bet = alreadyIn + add;
        // An all-in below maxBet caps this pot at the all-in amount; what the others bet above
        // it moves to a new side pot. With maxBet 100 and a 60 all-in, a 100 bet moves 40.
        if (bet < maxBet && add >= p.chips) {
            Pot side = new Pot();
            side.requiredBet = requiredBet - bet;
            side.maxBet = maxBet - bet;
            side.betCount = betCount;

            for (int i = 0; i < players.size(); i++) {
                Player2 other = (Player2) players.elementAt(i);
                long inThis = Math.min(other.roundBet - above, maxBet);
                if (inThis > bet) {
                    side.players.addElement(other);
                    side.total += inThis - bet;
                }
            }
            total -= side.total;
            requiredBet = maxBet = bet;

            side.sidePot = sidePot;
            sidePot = side;

            total += add;
            p.placeBet(add);
            p.allIn = true;
            return false;
        } else if (bet > maxBet) {
            minBet = bet - maxBet;

            if (sidePot != null) {
                // This pot takes only what reaches maxBet; the rest goes down the chain.
                if (alreadyIn < maxBet) {
                    long part = maxBet - alreadyIn;
                    total += part;
                    p.placeBet(part);
                    return sidePot.recordBet(p, 0, add - part, countBet, above + maxBet);
                }
                return sidePot.recordBet(p, alreadyIn - maxBet, add, countBet, above + maxBet);
            }

            total += add;
            p.placeBet(add);
            maxBet = bet;
            if (maxBet > requiredBet)
                requiredBet = maxBet;
            if (countBet)
                betCount++;

            // A raise that leaves the player all in opens an empty side pot for the bets above
            // it.
            if (p.allIn) {
                sidePot = new Pot();
                sidePot.requiredBet = requiredBet - maxBet;
                requiredBet = maxBet;
            }
            return true;
        } else {
            total += add;
            p.placeBet(add);

            if (p.allIn && sidePot == null) {
                sidePot = new Pot();
                sidePot.requiredBet = requiredBet - maxBet;
                requiredBet = maxBet;
            }
            return false;
        }
    }

    /**
     * Finds the best hands still in the game, ties included, in this pot and each side pot.
     */
    public void computeWinners() {
        for (int i = 0; i < players.size(); i++) {
            Player2 p = (Player2) players.elementAt(i);
            if (p.canAct) {
                if (winners.isEmpty()) {
                    winners.addElement(p);
                } else {
                    int comparison = p.compareHands((Player2) winners.elementAt(0));
                    if (comparison > 0)
                        winners.removeAllElements();
                    if (comparison >= 0)
                        winners.addElement(p);
                }
            }
        }
        if (sidePot != null)
            sidePot.computeWinners();
    }

    /**
     * The number of tied winners of the first pot along the chain that still has winners.
     */
    public int countWinners() {
        if (!winners.isEmpty())
            return winners.size();
        return sidePot != null ? sidePot.countWinners() : 0;
    }

    /**
     * The first winner still to be paid along the chain, or null when every pot is paid.
     */
    public Player2 getLeader() {
        if (!winners.isEmpty())
            return (Player2) winners.elementAt(0);
        return sidePot != null ? sidePot.getLeader() : null;
    }

    /**
     * Pays p its share of every pot it is in. A pot without winners goes whole to p; tied winners
     * split by integer division, the remainder staying for the later ones. Only the top call
     * records the total as a win.
     */
    public long claimFor(Player2 p, boolean top) {
        long amount = 0;
        if (!players.contains(p))
            return 0;

        if (winners.isEmpty()) {
            amount = total;
        } else if (winners.contains(p)) {
            amount = total / winners.size();
            winners.removeElement(p);
        }

        if (amount > 0) {
            total -= amount;
            // A pot of one player only gives back that player's own chips.
            if (players.size() <= 1) {
                p.win(amount, false);
                amount = 0;
            }
        }

        if (sidePot != null)
            amount += sidePot.claimFor(p, false);

        if (top)
            p.win(amount, true);
        return amount;
    }

    public void resetPot() {
        players.removeAllElements();
        winners.removeAllElements();
        total = 0;
        sidePot = null;
        startNewRound();
    }

    /**
     * Clears the betting of the round along the chain; the chips and players stay.
     */
    public void startNewRound() {
        betCount = 0;
        minBet = maxBet = requiredBet = 0;
        if (sidePot != null)
            sidePot.startNewRound();
    }

    public int getRaiseCount() {
        return sidePot != null ? sidePot.getRaiseCount() : betCount;
    }

    public long getCurrentBet() {
        return requiredBet + (sidePot != null ? sidePot.getCurrentBet() : 0);
    }

    public long highestBet() {
        return maxBet + (sidePot != null ? sidePot.highestBet() : 0);
    }

    public long getTotal() {
        return total + (sidePot != null ? sidePot.getTotal() : 0);
    }

    /**
     * Writes total, maxBet, requiredBet, betCount, minBet, the player and winner ids, a side-pot
     * flag and the side pot. Returns the new absolute offset.
     */
    public int serialize(byte[][] data, int offset) {
        offset += PokerTable.writeLong(total, data, offset);
        offset += PokerTable.writeLong(maxBet, data, offset);
        offset += PokerTable.writeLong(requiredBet, data, offset);
        offset += PokerTable.writeInt(betCount, data, offset);
        offset += PokerTable.writeLong(minBet, data, offset);

        offset += PokerTable.writeInt(players.size(), data, offset);
        for (int i = 0; i < players.size(); i++)
            offset += PokerTable.writeInt(((Player2) players.elementAt(i)).recordId, data, offset);

        offset += PokerTable.writeInt(winners.size(), data, offset);
        for (int i = 0; i < winners.size(); i++)
            offset += PokerTable.writeInt(((Player2) winners.elementAt(i)).recordId, data, offset);

        offset += PokerTable.writeInt(sidePot != null ? 1 : 0, data, offset);
        if (sidePot != null)
            offset = sidePot.serialize(data, offset);
        return offset;
    }

    /**
     * Reads what serialize wrote; players are found by id in allPlayers. Returns the new offset.
     */
    public int deserialize(byte[] data, int offset, Vector allPlayers) {
        total = PokerTable.readLong(data, offset);
        offset += 8;
        maxBet = PokerTable.readLong(data, offset);
        offset += 8;
        requiredBet = PokerTable.readLong(data, offset);
        offset += 8;
        betCount = PokerTable.readInt(data, offset);
        offset += 4;
        minBet = PokerTable.readLong(data, offset);
        offset += 8;

        players.removeAllElements();
        int n = PokerTable.readInt(data, offset);
        offset += 4;
        for (int i = 0; i < n; i++, offset += 4)
            players.addElement(PokerTable.findPlayerById(PokerTable.readInt(data, offset), allPlayers));

        winners.removeAllElements();
        n = PokerTable.readInt(data, offset);
        offset += 4;
        for (int i = 0; i < n; i++, offset += 4)
            winners.addElement(PokerTable.findPlayerById(PokerTable.readInt(data, offset), allPlayers));

        boolean hasSide = PokerTable.readInt(data, offset) == 1;
        offset += 4;
        sidePot = null;
        if (hasSide) {
            sidePot = new Pot();
            // The side pot's players are all players of this pot too.
            offset = sidePot.deserialize(data, offset, players);
        }
        return offset;
    }
}
