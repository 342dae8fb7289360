/*
 * Plays one offline table from buy-in to its end through the key and command handlers, then two
 * short tables more. The tests share one MIDlet, canvas and record store and run in name order, so
 * each starts where the last left off: b takes 1500 of the 2000 bank roll, e saves the table that
 * f continues, and g, h and i end or leave tables. Chips are checked against the stacks, the pot
 * and the GameStore slots.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A new offline table, its hands, its menu, and Continue. The tests build on each other in the
 * order they are named.
 */
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class OfflineGameTest
{
    static MainMidlet midlet;
    static TableCanvas game;

    @BeforeClass
    public static void start() throws Exception
    {
        midlet = HeadlessGame.startToMenu();
        game = midlet.gameScreen;
    }

    /**
     * The pot plus the stacks of all eight seats, seat 0 being the player's.
     */
    static int totalChips()
    {
        int total = TableCanvas.potSize;
        for (int seat = 0; seat < 8; seat++)
        {
            total += game.seatChips[seat];
        }
        return total;
    }

    @Test
    public void a_buyInOutOfRangeOrOverTheBankRollIsAskedAgain() throws Exception
    {
        HeadlessGame.choose(0);
        assertEquals(80, TableCanvas.screenState);
        // A refused buy-in sets betInputState to 3 and stays on the table types until 5 dismisses
        // the message.
        HeadlessGame.buyIn(1, "50");
        assertEquals(3, game.betInputState);
        HeadlessGame.key(53);
        // 3000 is more than the 2000 bank roll, so it is refused and the bank roll is left
        // unchanged.
        HeadlessGame.buyIn(2, "3000");
        assertEquals(3, game.betInputState);
        assertEquals(80, TableCanvas.screenState);
        HeadlessGame.key(53);
        assertEquals(2000, game.session.values[1]);
    }

    @Test
    public void b_goodBuyInOpensTheTableWithSevenComputerPlayers() throws Exception
    {
        // Worked: 1500 goes to seat 0 and 2000 - 1500 = 500 stays in the bank roll.
        HeadlessGame.buyIn(1, "1500");
        assertEquals(90, TableCanvas.screenState);
        assertEquals(1500, game.seatChips[0]);
        assertEquals(500, game.session.values[1]);
        assertEquals(2, game.stakesLevel);
        for (int seat = 1; seat < 8; seat++)
        {
            assertEquals(2000, game.seatChips[seat]);
        }
        assertEquals("1.Start Game", game.actionLabels[0]);
    }

    @Test
    public void c_aHandDealsPostsBlindsAndEndsWithAResult() throws Exception
    {
        int chips = totalChips();
        // Key 1 is Start Game; once the blinds are posted the pot holds 9.
        HeadlessGame.key(49);
        assertEquals(3, TableCanvas.gamePhase);
        assertEquals(9, TableCanvas.potSize);
        HeadlessGame.playHandCalling();
        // Once the hand is paid out, the stacks alone hold the chips the table had before it.
        assertEquals(chips, totalChips() - TableCanvas.potSize);
        if (game.resultType == 2)
        {
            assertFalse(game.handResultText.equals(""));
        }
        HeadlessGame.key(53);
        // Key 5 closes the result; a stack under the small bet ends the game, otherwise the table
        // waits in phase 1 for the next Start Game.
        if (game.seatChips[0] < game.smallBet)
        {
            assertTrue(TableCanvas.gameOver);
        }
        else
        {
            assertEquals(1, TableCanvas.gamePhase);
            assertEquals(0, game.resultType);
        }
    }

    @Test
    public void d_raiseAtThePotTableAsksForAnAmountInRange() throws Exception
    {
        // Hands are played until the player is offered a raise.
        HeadlessGame.waitFor(() -> game.actionCount == 1);
        HeadlessGame.key(49);
        HeadlessGame.waitFor(() -> HeadlessGame.playersTurn() || game.resultType != 0 || game.showdownReady);
        // Up to ten hands are called through until the player's turn offers option 1 first, which
        // the next key 1 opens as an amount entry.
        for (int hand = 0; hand < 10 && (!HeadlessGame.playersTurn() || game.actionOptions[0] != 1); hand++)
        {
            HeadlessGame.playHandCalling();
            HeadlessGame.keys(53, 49);
            HeadlessGame.waitFor(() -> HeadlessGame.playersTurn() || game.resultType != 0 || game.showdownReady);
        }
        HeadlessGame.key(49);
        assertEquals(1, game.betEntryState);
        // An amount of 1 is out of range, so Raise sets betEntryState to 2, and 5 clears the
        // message back to 0.
        HeadlessGame.key(49);
        HeadlessGame.command(midlet.raiseCommand);
        assertEquals(2, game.betEntryState);
        HeadlessGame.key(53);
        assertEquals(0, game.betEntryState);
        HeadlessGame.waitFor(() -> game.actionCount == 3);
        // Key 1 opens the entry and 6 types a digit; Clear drops the entry without betting.
        HeadlessGame.keys(49, 54);
        HeadlessGame.command(midlet.clearCommand);
        assertEquals(0, game.betEntryState);
        int bet = TableCanvas.currentBet;
        HeadlessGame.waitFor(() -> game.actionCount == 3);
        // 12, the big bet, is a raise in range on every street.
        HeadlessGame.keys(49, 49, 50);
        HeadlessGame.command(midlet.raiseCommand);
        assertEquals(bet + 12, TableCanvas.currentBet);
        assertEquals(0, game.betEntryState);
    }

    /** Waits for the player's turn, or plays on to the next hand, where the table's menu opens. */
    static void openTableMenu() throws Exception
    {
        HeadlessGame.waitFor(() -> HeadlessGame.playersTurn() || game.resultType != 0 || game.showdownReady);
        if (!HeadlessGame.playersTurn())
        {
            HeadlessGame.playHandCalling();
            HeadlessGame.key(53);
        }
        HeadlessGame.command(midlet.menuCommand);
        assertTrue(TableCanvas.inputLocked);
    }

    @Test
    public void e_tableMenuTogglesSoundAndMainMenuSavesTheTable() throws Exception
    {
        openTableMenu();
        // Key 8 moves to the sound item and Select toggles it; key 2 later moves up to the item
        // that leaves for the main menu.
        HeadlessGame.key(56);
        HeadlessGame.command(midlet.selectCommand);
        assertEquals("Sound On", game.menuItems[3]);
        assertFalse(TableCanvas.betSound.enabled);
        HeadlessGame.command(midlet.selectCommand);
        assertEquals("Sound Off", game.menuItems[3]);
        HeadlessGame.key(50);
        int pot = TableCanvas.potSize;
        int opponents = 0;
        for (int seat = 1; seat < 8; seat++)
        {
            opponents += game.seatChips[seat];
        }
        int chips = game.seatChips[0];
        HeadlessGame.command(midlet.selectCommand);
        assertEquals(12, TableCanvas.screenState);
        // A new GameStore reads the record back, so these checks see what was written, not the
        // live values.
        int[] saved = new GameStore().values;
        assertEquals(chips, saved[11]);
        // The player's stack goes back to the bank roll: the 500 left after the buy-in, plus the
        // stack.
        assertEquals(500 + chips, saved[1]);
        assertEquals(2, saved[12]);
        int savedOpponents = 0;
        for (int slot = 3; slot < 10; slot++)
        {
            savedOpponents += saved[slot];
        }
        // The saved computer stacks together equal their live stacks plus the pot, so chips in
        // play are not lost when a hand is left.
        assertEquals(opponents + pot, savedOpponents);
    }

    @Test
    public void f_continueRestoresTheTableWithoutLosingOrDoublingChips() throws Exception
    {
        int[] saved = game.session.values.clone();
        HeadlessGame.choose(0);
        // With a table saved, New Game stops at phase 1 instead of the table types, and 5
        // continues the table.
        assertEquals(1, TableCanvas.gamePhase);
        HeadlessGame.key(53);
        assertEquals(90, TableCanvas.screenState);
        assertEquals(saved[11], game.seatChips[0]);
        // Worked: the saved buy-in leaves the bank roll again, so a bank roll of 500 + 1200 with a
        // buy-in of 1200 goes back to 500.
        assertEquals(saved[1] - saved[11], game.session.values[1]);
        assertEquals(2, game.stakesLevel);
        for (int seat = 1; seat < 8; seat++)
        {
            assertEquals(saved[seat + 2], game.seatChips[seat]);
        }
    }

    /** The player folds each hand until it is over. */
    static void foldHand() throws Exception
    {
        HeadlessGame.waitFor(() -> game.actionCount == 1);
        HeadlessGame.key(49);
        HeadlessGame.waitFor(() -> HeadlessGame.playersTurn() || game.resultType != 0 || game.showdownReady);
        if (HeadlessGame.playersTurn())
        {
            // The fold key is 3 when three actions are offered and 2 otherwise; the calls after it
            // finish the hand.
            HeadlessGame.key(game.actionCount == 3 ? 51 : 50);
        }
        HeadlessGame.playHandCalling();
    }

    @Test
    public void g_everyComputerPlayerOutIsAWinAndEndsTheSavedTable() throws Exception
    {
        foldHand();
        for (int seat = 1; seat < 8; seat++)
        {
            // With every computer stack emptied, closing the result with 5 makes the game over as
            // a win.
            game.seatChips[seat] = 0;
        }
        HeadlessGame.key(53);
        assertTrue(TableCanvas.gameOver);
        int chips = game.seatChips[0];
        int bank = game.session.values[1];
        HeadlessGame.key(53);
        assertEquals(12, TableCanvas.screenState);
        // The ended table's chips return to the bank roll and the saved buy-in is cleared, so New
        // Game goes straight to the table types.
        assertEquals(bank + chips, game.session.values[1]);
        assertEquals(0, game.session.values[11]);
        HeadlessGame.choose(0);
        assertEquals(80, TableCanvas.screenState);
    }

    @Test
    public void h_aStackShortOfTheBlindLoses() throws Exception
    {
        HeadlessGame.buyIn(0, "50");
        assertEquals(90, TableCanvas.screenState);
        foldHand();
        // One chip is less than the small bet, so the next 5 ends the game as a loss.
        game.seatChips[0] = 1;
        HeadlessGame.key(53);
        assertTrue(TableCanvas.gameOver);
        HeadlessGame.key(53);
        assertEquals(12, TableCanvas.screenState);
        assertEquals(0, game.session.values[11]);
    }

    // The key handler runs on the test's thread here, so a hang there is ended by the timeout.
    @Test(timeout = 90000)
    public void i_leavingWithEveryComputerPlayerSittingOutSavesTheTable() throws Exception
    {
        HeadlessGame.choose(0);
        HeadlessGame.buyIn(0, "100");
        foldHand();
        for (int seat = 1; seat < 8; seat++)
        {
            game.seatChips[seat] = game.smallBet;
        }
        // A stack of only the small bet sits out, so the next hand has the player alone.
        HeadlessGame.key(53);
        int chips = game.seatChips[0];
        HeadlessGame.command(midlet.menuCommand);
        HeadlessGame.command(midlet.selectCommand);
        assertEquals(12, TableCanvas.screenState);
        // The player's stack is saved as the buy-in, so Continue can take this table up again.
        assertEquals(chips, new GameStore().values[11]);
    }
}
