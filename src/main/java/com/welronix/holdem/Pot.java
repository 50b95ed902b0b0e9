package com.welronix.holdem;

import java.util.Vector;

/**
 * One shared pot (which might be joint with other pots) in a Hold'Em game
 */
public class Pot {
	/**
	 * A pot may chain to a side pot through sidePot; the get* methods sum their values along the
	 * whole chain.
	 */
	private long amount;
	private long maxBet;
	public long requiredBet;
	public int numberOfBets;
	public long lastBet;
	private Vector players = new Vector();
	private Pot sidePot;
	private Vector winnerPlayers = new Vector();

	/**
	 * Adds the bet from a single player to the pot
	 */
	public boolean bet(Player player, long amountPlayerAlreadyHasInPot, long amountToAdd, boolean checkDoubleCall) {
		return bet(player, amountPlayerAlreadyHasInPot, amountToAdd, checkDoubleCall, 0);
	}

	/**
	 * above is what the pots before this one in the chain take of a player's bet in this round.
	 */
	private boolean bet(Player player, long amountPlayerAlreadyHasInPot, long amountToAdd, boolean checkDoubleCall, long above) {
		// A player who is already all in cannot add chips; this counts as not a raise.
		if (player.allIn)
			return false;

		if (!players.contains(player))
			players.addElement(player);

		// An all-in call below maxBet splits the pot. With maxBet 100 and a 60 all-in, each player
		// above 60 in this pot moves the excess (40 from a 100 bet) into a new pot, and this pot is
		// capped at 60.
		if (amountPlayerAlreadyHasInPot + amountToAdd < maxBet && amountToAdd >= player.holdings) {
			// We need to create a new pot, because this is an all-in call
			Pot newPot = new Pot();

			newPot.requiredBet = requiredBet - (amountPlayerAlreadyHasInPot + amountToAdd);
			newPot.maxBet = maxBet - (amountPlayerAlreadyHasInPot + amountToAdd);
			newPot.numberOfBets = numberOfBets;

			for (int i = 0; i < players.size(); i++) {
				Player p = (Player) players.elementAt(i);
				long inThisPot = Math.min(p.bet - above, maxBet);
				if (inThisPot > amountPlayerAlreadyHasInPot + amountToAdd) {
					newPot.players.addElement(p);
					newPot.amount += inThisPot - (amountPlayerAlreadyHasInPot + amountToAdd);
				}
			}

			// The excess is taken out of this pot so those chips are counted only once.
			amount -= newPot.amount;

			requiredBet = maxBet = amountPlayerAlreadyHasInPot + amountToAdd;

			// The new pot goes directly after this one, ahead of any existing side pots.
			newPot.sidePot = sidePot;
			sidePot = newPot;

			amount += amountToAdd;
			player.addToBet(amountToAdd);
			player.allIn = true;

			return false;
		}
		else if (amountPlayerAlreadyHasInPot + amountToAdd > maxBet) {
			// The raise size is measured over the previous maxBet: with maxBet 50, 20 already in
			// and 80 added, lastBet is 50.
			lastBet = amountPlayerAlreadyHasInPot + amountToAdd - maxBet;

			if (sidePot != null) {
				// With a side pot present, this pot takes only enough to reach maxBet, and the
				// remainder is passed down the chain.
				if (amountPlayerAlreadyHasInPot < maxBet) {
					long thisAmt = maxBet - amountPlayerAlreadyHasInPot;
					amount += thisAmt;
					player.addToBet(thisAmt);
					return sidePot.bet(player, 0, amountToAdd - thisAmt, checkDoubleCall, above + maxBet);
				}
				else
					return sidePot.bet(player, amountPlayerAlreadyHasInPot - maxBet, amountToAdd, checkDoubleCall, above + maxBet);
			}

			amount += amountToAdd;
			player.addToBet(amountToAdd);
			maxBet = amountPlayerAlreadyHasInPot + amountToAdd;

			if (maxBet > requiredBet)
				requiredBet = maxBet;

			if (checkDoubleCall)
				numberOfBets++;

			// A raise that leaves the player all in opens an empty side pot; any required amount
			// above maxBet moves into it.
			if (player.allIn) {
				sidePot = new Pot();
				sidePot.requiredBet = requiredBet - maxBet;
				requiredBet = maxBet;
			}

			// Returns true only for a raise, whether it lands in this pot or further down the
			// chain.
			return true;
		}
		else {
			amount += amountToAdd;
			player.addToBet(amountToAdd);

			// A call that leaves the player all in opens a side pot only when none exists yet.
			if (player.allIn && sidePot == null) {
				sidePot = new Pot();
				sidePot.requiredBet = requiredBet - maxBet;
				requiredBet = maxBet;
			}

			return false;
		}
	}

	public void computeWinners() {
		for (int i = 0; i < players.size(); i++) {
			Player p = (Player) players.elementAt(i);
			if (p.inTheGame) {
				if (winnerPlayers.isEmpty()) {
					winnerPlayers.addElement(p);
				}
				else {
					Player other = (Player) winnerPlayers.elementAt(0);
					// A positive comparison means p has the better hand; an equal hand is added as
					// a tie.
					int comparison = p.compareHands(other);
					if (comparison >= 0) {
						if (comparison > 0) {
							winnerPlayers.removeAllElements();
						}
						winnerPlayers.addElement(p);
					}
				}
			}
		}

		if (sidePot != null) {
			sidePot.computeWinners();
		}
	}

	/**
	 * Returns the first remaining winner in the first pot along the chain that still has one.
	 */
	public Player nextWinner() {
		if (!winnerPlayers.isEmpty())
			return (Player) winnerPlayers.elementAt(0);
		else if (sidePot != null)
			return sidePot.nextWinner();
		else
			return null;
	}

	public long win(Player player, boolean top) {
		long amt = 0;

		if (!players.contains(player))
			return 0;

		if (winnerPlayers.isEmpty()) {
			amt = amount;
		}
		else if (winnerPlayers.contains(player)) {
			// Integer division leaves any remainder for later winners. Splitting 100 three ways
			// pays 33, then 67/2 = 33, then 34.
			amt = amount / winnerPlayers.size();
			winnerPlayers.removeElement(player);
		}

		if (amt > 0) {
			amount -= amt;

			// A pot with at most one player pays out at once and is left out of the returned
			// total.
			if (players.size() <= 1) {
				player.win(amt, false);
				amt = 0;
			}
		}

		if (sidePot != null)
			amt += sidePot.win(player, false);

		// Only the top-level call pays out the total gathered along the chain.
		if (top)
			player.win(amt, true);

		return amt;
	}

	public void reset() {
		players.removeAllElements();
		winnerPlayers.removeAllElements();
		amount = 0;
		sidePot = null;
		clearBet();
	}

	/**
	 * Betting fields are cleared along the whole chain; the amounts and player lists are kept.
	 */
	public void clearBet() {
		numberOfBets = 0;
		lastBet = maxBet = requiredBet = 0;
		if (sidePot != null)
			sidePot.clearBet();
	}

	public int getNumberOfBets() {
		if (sidePot != null)
			return sidePot.getNumberOfBets();
		return numberOfBets;
	}

	public long getRequiredBet() {
		return requiredBet + (sidePot != null ? sidePot.getRequiredBet() : 0);
	}

	public long getMaxBet() {
		return maxBet + (sidePot != null ? sidePot.getMaxBet() : 0);
	}

	public long getAmount() {
		return amount + (sidePot != null ? sidePot.getAmount() : 0);
	}

	/**
	 * The field order must match readBytes: three longs, an int and a long (36 bytes), then the
	 * player and winner id lists, a side-pot flag, and the side pot itself.
	 */
	public int writeBytes(byte[][] widthBuffer, int startIndex) {
		// Write the total amount of the pot
		startIndex += GameController.writeLong(amount, widthBuffer, startIndex);

		// Write the maximum bet
		startIndex += GameController.writeLong(maxBet, widthBuffer, startIndex);

		// Write the number of the required bet
		startIndex += GameController.writeLong(requiredBet, widthBuffer, startIndex);

		// Write the number of bets
		startIndex += GameController.writeInt(numberOfBets, widthBuffer, startIndex);

		// Write the last bet
		startIndex += GameController.writeLong(lastBet, widthBuffer, startIndex);

		// Write the list of players involved in the pot
		startIndex += GameController.writeInt(players.size(), widthBuffer, startIndex);
		for (int i = 0; i < players.size(); i++) {
			startIndex += GameController.writeInt(((Player) players.elementAt(i)).recordId, widthBuffer, startIndex);
		}

		// Write the list of winer players for the pot
		startIndex += GameController.writeInt(winnerPlayers.size(), widthBuffer, startIndex);
		for (int i = 0; i < winnerPlayers.size(); i++) {
			startIndex += GameController.writeInt(((Player) winnerPlayers.elementAt(i)).recordId, widthBuffer, startIndex);
		}

		// Write 1 if there is a side pot
		startIndex += GameController.writeInt((sidePot != null) ? 1 : 0, widthBuffer, startIndex);

		// Write the side pot if it exists
		if (sidePot != null) {
			startIndex = sidePot.writeBytes(widthBuffer, startIndex);
		}

		return startIndex;
	}

	public int readBytes(byte[] widthBuffer, int startIndex, Vector allPlayers) {
		// Read the total amount of the pot
		amount = GameController.readLong(widthBuffer, startIndex);
		startIndex += 8;

		// Read the maximum bet
		maxBet = GameController.readLong(widthBuffer, startIndex);
		startIndex += 8;

		// Read the number of the required bet
		requiredBet = GameController.readLong(widthBuffer, startIndex);
		startIndex += 8;

		// Read the number of bets
		numberOfBets = GameController.readInt(widthBuffer, startIndex);
		startIndex += 4;

		// Read the last bet
		lastBet = GameController.readLong(widthBuffer, startIndex);
		startIndex += 8;

		// Read the list of players involved in the pot
		int s = GameController.readInt(widthBuffer, startIndex);
		startIndex += 4;
		players.removeAllElements();
		for (int i = 0; i < s; i++) {
			// Players are stored by recordId and looked up again in allPlayers.
			players.addElement(GameController.getPlayer(GameController.readInt(widthBuffer, startIndex), allPlayers));
			startIndex += 4;
		}

		// Read the list of winner players for the pot
		s = GameController.readInt(widthBuffer, startIndex);
		startIndex += 4;
		winnerPlayers.removeAllElements();
		for (int i = 0; i < s; i++) {
			winnerPlayers.addElement(GameController.getPlayer(GameController.readInt(widthBuffer, startIndex), allPlayers));
			startIndex += 4;
		}

		// Read whether a side pot exists
		boolean sidePotExists = GameController.readInt(widthBuffer, startIndex) == 1;
		startIndex += 4;

		// Read the side pot if it exists
		sidePot = null;
		if (sidePotExists) {
			sidePot = new Pot();
			// Side-pot players are looked up in this pot's player list, so each side-pot member
			// must also appear in that list.
			startIndex = sidePot.readBytes(widthBuffer, startIndex, players);
		}

		return startIndex;
	}
}
