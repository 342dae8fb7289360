/*
 * Plays hands at online tables, where the local server seats a house player in seat 7 and deals as
 * soon as the player sits in. One login and one TableCanvas are shared by tests run in name order.
 * Tests a to c play at a type 0 table, d leaves through the menu for a type 1 table, and e does
 * the same for a type 3 table with a turn clock. Chips are checked by adding the player's stack,
 * the house's stack and the pot, a sum that must not change within a table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Hands at online tables against the stand-in's house player. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineTableTest
{
    static MainMidlet midlet;
    static TableCanvas game;

    @BeforeClass
    public static void start() throws Exception
    {
        HeadlessGame.startServer();
        midlet = HeadlessGame.startToMenu();
        game = midlet.gameScreen;
        HeadlessGame.login("5550003", "pw");
    }

    @AfterClass
    public static void stop()
    {
        HeadlessGame.server.destroy();
    }

    /** Joins the first table of a type (0 to 5) with the buy-in. */
    static void join(int type, String buyIn) throws Exception
    {
        HeadlessGame.choose(0);
        // Types above 2 are one entry further down, so key 56 moves there first.
        if (type > 2)
        {
            HeadlessGame.key(56);
        }
        // For types 0 to 5 the index passed works out to the type itself; for example, 4 gives 4 %
        // 3 + 3 = 4.
        HeadlessGame.buyIn(type % 3 + (type > 2 ? 3 : 0), buyIn);
        HeadlessGame.key(53);
        assertEquals(91, TableCanvas.screenState);
    }

    /** Key 1 sits in; the stand-in deals at once against its house player. */
    static void sitIn() throws Exception
    {
        // Sit In is offered only while it is the single action and no showdown is pending. After
        // key 49 the test waits for phase 3 and handReady, so the new hand's cards are dealt.
        HeadlessGame.waitFor(() -> game.actionCount == 1 && !game.showdownPending);
        HeadlessGame.key(49);
        HeadlessGame.waitFor(() -> TableCanvas.gamePhase == 3 && TableCanvas.handReady);
    }

    static int tableChips()
    {
        // Seat 7 is the house. Adding the pot makes the sum the same before and after the blinds
        // are posted.
        return game.seatChips[game.mySeat] + game.seatChips[7] + TableCanvas.potSize;
    }

    @Test
    public void a_sittingInDealsPostsTheBlindsAndShowsTheCards() throws Exception
    {
        join(0, "100");
        assertEquals("House", game.seatNames[7]);
        sitIn();
        assertTrue(game.activeFlags[game.mySeat]);
        assertTrue(game.activeFlags[7]);
        assertNotEquals(game.holeCards[game.mySeat][0], game.holeCards[game.mySeat][1]);
        // A pot of 3 matches the blinds of 1 and 2 that RulesTest sees posted.
        assertEquals(3, TableCanvas.potSize);
        assertEquals(350, tableChips());
    }

    @Test
    public void b_aHandPlayedToTheShowdownPaysThePot() throws Exception
    {
        HeadlessGame.playHandCalling();
        assertTrue(game.resultType == 2 || game.resultType == 3);
        assertEquals(4, TableCanvas.street);
        // After the showdown the whole pot has been paid back to the two stacks.
        assertEquals(350, game.seatChips[game.mySeat] + game.seatChips[7]);
        if (game.resultType == 2)
        {
            // When resultType is 2, the player's stack must have moved off the 100 buy-in.
            assertNotEquals(100, game.seatChips[game.mySeat]);
        }
    }

    @Test
    public void c_aFinishedHandClearsByItselfAndAFoldGivesTheHouseThePot() throws Exception
    {
        // The previous hand clears by itself: no key is pressed while the test waits for the lone
        // Sit In action.
        HeadlessGame.waitFor(() -> !game.showdownPending && game.actionCount == 1);
        assertEquals("1.Sit In", game.actionLabels[0]);
        int house = game.seatChips[7];
        sitIn();
        HeadlessGame.waitFor(HeadlessGame::playersTurn);
        // Presses the fold: '3' when three actions are offered, otherwise '2'. The house then wins
        // with resultType 1.
        HeadlessGame.key(game.actionCount == 3 ? 51 : 50);
        HeadlessGame.waitFor(() -> game.resultType != 0);
        assertEquals(1, game.resultType);
        assertEquals(7, game.winnerSeat);
        assertTrue(game.seatChips[7] > house);
        // Key 53 dismisses the result and leaves Sit In as the only action.
        HeadlessGame.key(53);
        assertEquals(0, game.resultType);
        assertEquals(1, game.actionCount);
    }

    @Test
    public void d_aRaiseAtAPotTableAsksForTheAmountInRange() throws Exception
    {
        // Menu then Select goes to the main menu and logs out, as OnlineTest's leaveTable shows,
        // so the player logs in again.
        HeadlessGame.command(midlet.menuCommand);
        HeadlessGame.command(midlet.selectCommand);
        HeadlessGame.login("5550003", "pw");
        join(1, "200");
        sitIn();
        HeadlessGame.waitFor(() -> HeadlessGame.playersTurn() || game.resultType != 0);
        // Raise when a bet stands, bet when checked to: both ask for the amount.
        boolean raise = game.actionOptions[0] == 1;
        javax.microedition.lcdui.Command amountCommand = raise ? midlet.raiseCommand : midlet.betCommand;
        int key = raise ? 49 : 50;
        // Typing 1 and sending it leaves betEntryState at 2 without placing a bet. Key 53 then
        // brings back the three actions.
        HeadlessGame.keys(key, 49);
        HeadlessGame.command(amountCommand);
        assertEquals(2, game.betEntryState);
        HeadlessGame.key(53);
        HeadlessGame.waitFor(() -> game.actionCount == 3);
        // The least amount is smallBet before the flop and bigBet after.
        int bet = TableCanvas.currentBet;
        int amount = TableCanvas.street < 2 ? 6 : 12;
        HeadlessGame.keys(key);
        // The amount is typed as character codes, so 12 becomes keys 49 and 50.
        HeadlessGame.keys(String.valueOf(amount).chars().toArray());
        HeadlessGame.command(amountCommand);
        // The bet must rise by exactly the amount typed; for example, a standing bet of 2 before
        // the flop becomes 2 + 6 = 8.
        HeadlessGame.waitFor(() -> TableCanvas.currentBet == bet + amount);
        HeadlessGame.playHandCalling();
        assertTrue(game.resultType >= 2);
        // The player's 200 buy-in plus 2000 for the house, with the pot fully paid out.
        assertEquals(200 + 2000, game.seatChips[game.mySeat] + game.seatChips[7]);
    }

    @Test
    public void e_theTurnClockOfATimedTableFoldsAtZero() throws Exception
    {
        // The previous hand must be finished before the menu takes the player away.
        HeadlessGame.waitFor(() -> !game.showdownPending);
        HeadlessGame.command(midlet.menuCommand);
        HeadlessGame.command(midlet.selectCommand);
        HeadlessGame.login("5550003", "pw");
        join(3, "100");
        sitIn();
        HeadlessGame.waitFor(HeadlessGame::playersTurn);
        // The clock starts at 12, give or take 1. No key is pressed afterwards, and the hand ends
        // with the house winning a fold.
        assertEquals(12, TableCanvas.timeLeft, 1);
        HeadlessGame.waitFor(() -> game.resultType != 0);
        assertEquals(1, game.resultType);
        assertEquals(7, game.winnerSeat);
    }
}
