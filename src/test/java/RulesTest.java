/*
 * Checks the offline game's rules by calling TableCanvas methods directly, through reflection for
 * the private ones, on the canvas of a MIDlet started to its menu. Before each test, quietTable
 * resets the street, pot, bet, stakes and every seat's flags and chips to 100, so each test sets
 * only what its case needs. Cards are built from short text, and showdown lays out one shared
 * board with three seats in the hand.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules under the offline game, on the game's own TableCanvas. The table is shown with its
 * menu open (inputLocked), so the timer leaves the hand alone while the tests set it up.
 */
public class RulesTest
{
    static TableCanvas game;

    @BeforeClass
    public static void start() throws Exception
    {
        game = HeadlessGame.startToMenu().gameScreen;
        // One name for each of the eight seats that quietTable resets.
        game.seatNames = new String[] {"You", "Ace", "Bo", "Kit", "Max", "Rex", "Sam", "Zed"};
    }

    @Before
    public void quietTable()
    {
        TableCanvas.inputLocked = true;
        TableCanvas.screenState = 90;
        TableCanvas.street = 1;
        TableCanvas.potSize = 0;
        TableCanvas.currentBet = 0;
        // Stakes level 1 with a small bet of 2 and a big bet of 4.
        game.stakesLevel = 1;
        game.smallBet = 2;
        game.bigBet = 4;
        for (int seat = 0; seat < 8; seat++)
        {
            game.activeFlags[seat] = false;
            game.foldedFlags[seat] = false;
            game.checkedFlags[seat] = false;
            game.sidePotCap[seat] = 0;
            game.roundContribution[seat] = 0;
            game.seatChips[seat] = 100;
        }
    }

    /** "Ah" is the ace of suit 1: suits are s h d c, faces A 2 ... 9 T J Q K. */
    static short[] cards(String text)
    {
        String[] names = text.split(" ");
        short[] result = new short[names.length];
        for (int index = 0; index < names.length; index++)
        {
            // The code is suit index times 13 plus face index; for example, "Jd" gives 2 * 13 + 10
            // = 36 and "Ah" gives 1 * 13 + 0 = 13.
            result[index] = (short) ("shdc".indexOf(names[index].charAt(1)) * 13 + "A23456789TJQK".indexOf(names[index].charAt(0)));
        }
        return result;
    }

    static Object call(String name, Class<?>[] types, Object... args) throws Exception
    {
        // getDeclaredMethod finds TableCanvas's own methods, private ones included, and
        // setAccessible lets them be invoked. An exception thrown inside arrives wrapped in an
        // InvocationTargetException.
        Method method = TableCanvas.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(game, args);
    }

    static String describe(String hole, String board) throws Exception
    {
        return (String) call("describeHand", new Class<?>[] {short[].class, short[].class}, cards(hole), cards(board));
    }

    @Test
    public void handsAreNamedByTheirBestFiveCards() throws Exception
    {
        assertEquals("High card of A", describe("Ah 9d", "2c 4s 7h Jd Kc"));
        assertEquals("Pair of 9", describe("9h 9d", "2c 4s 7h Jd Kc"));
        assertEquals("Two Pairs of K and 9", describe("9h Kd", "9c 4s 7h Jd Kc"));
        assertEquals("Three Of A Kind of 7", describe("7s 7d", "7c 4s 2h Jd Kc"));
        assertEquals("Straight High Card 9", describe("5s 6d", "7c 8s 9h Jd Kc"));
        // Ace-low straights count the ace as low, so A-2-3-4-5 is named by its 5.
        assertEquals("Straight High Card 5", describe("As 2d", "3c 4s 5h Jd Kc"));
        assertEquals("Flush High Card K", describe("2h 6h", "9h Jh Kh 4s 5c"));
        assertEquals("K Full of 9", describe("Ks Kd", "Kc 9s 9h 2d 4c"));
        assertEquals("Four Of A Kind of Q", describe("Qs Qd", "Qc Qh 9h 2d 4c"));
        assertEquals("Straight Flush with 9", describe("5d 6d", "7d 8d 9d 2s 4c"));
    }

    @Test
    public void aStraightOrAFullHouseIsNotTakenOverByALowerSet() throws Exception
    {
        // Three fives inside a 5 to 9 straight are named as the straight.
        assertEquals("Straight High Card 9", describe("5s 5d", "5c 6s 7h 8d 9c"));
        assertEquals("K Full of 9", describe("Ks Kd", "Kc 9s 9h 5d 5c"));
        // With three fives and two pairs to choose from, the full house takes the higher pair: 9s
        // over 3s.
        assertEquals("5 Full of 9", describe("9s 9d", "5c 5s 5h 3d 3c"));
    }

    @Test
    public void aRoyalFlushIsRoyalInEverySuit() throws Exception
    {
        assertEquals("Royal Flush", describe("As Ks", "Qs Js Ts 2d 4c"));
        assertEquals("Royal Flush", describe("Ac Kc", "Qc Jc Tc 2d 4h"));
    }

    /** Seats 0, 3 and 5 show down on one board; seat 3 has the best hand, then seat 0. */
    void showdown(int pot)
    {
        // On this board seat 3 makes three jacks, seat 0 three nines, and seat 5 nothing better
        // than jack high.
        short[] board = cards("2c 7d 9h Js 4s");
        for (int card = 0; card < 5; card++)
        {
            game.communityCards[card] = board[card];
        }
        game.holeCards[3] = cards("Jd Jh");
        game.holeCards[0] = cards("9c 9d");
        game.holeCards[5] = cards("3h 5d");
        game.activeFlags[0] = true;
        game.activeFlags[3] = true;
        game.activeFlags[5] = true;
        TableCanvas.potSize = pot;
    }

    @Test
    public void theBestHandTakesThePotAndATieDividesIt() throws Exception
    {
        showdown(300);
        // With no caps set, the whole 300 goes to seat 3.
        assertEquals(300, game.distributePots(game.foldedFlags)[3]);
        // All three play the board's straight.
        short[] board = cards("5c 6d 7h 8s 9c");
        for (int card = 0; card < 5; card++)
        {
            game.communityCards[card] = board[card];
        }
        game.holeCards[3] = cards("2h 3d");
        game.holeCards[5] = cards("2d 3h");
        game.holeCards[0] = cards("Kd Qd");
        int[] payout = game.distributePots(game.foldedFlags);
        assertEquals(100, payout[3]);
        assertEquals(100, payout[5]);
        assertEquals(100, payout[0]);
    }

    @Test
    public void anAllInWinnerTakesItsCapAndTheRestGoesToTheNextHands() throws Exception
    {
        showdown(300);
        game.foldedFlags[3] = true;
        // Seat 3 is flagged with a cap of 100, so it takes 100 and the remaining 200 goes to seat
        // 0, the next best hand.
        game.sidePotCap[3] = 100;
        int[] payout = game.distributePots(game.foldedFlags);
        assertEquals(100, payout[3]);
        assertEquals(200, payout[0]);
        // Seat 0 all in too, placed second, still takes what is left up to its own cap.
        game.sidePotCap[3] = 100;
        game.foldedFlags[0] = true;
        // Seat 0's cap of 300 is larger than the 200 left, so it takes all of it and seat 5 gets
        // nothing.
        game.sidePotCap[0] = 300;
        payout = game.distributePots(game.foldedFlags);
        assertEquals(100, payout[3]);
        assertEquals(200, payout[0]);
        assertEquals(0, payout[5]);
    }

    @Test
    public void anAllInCapIsTheEarlierPotAndWhatEachMatchedThisStreet() throws Exception
    {
        // This street's contributions are 50 + 20 + 50 = 120, so the earlier pot is 220 - 120 =
        // 100. The flagged seat 2 is capped at 100 plus 20 matched from each of the three seats,
        // which is 160.
        TableCanvas.potSize = 220;
        game.roundContribution[1] = 50;
        game.roundContribution[2] = 20;
        game.roundContribution[3] = 50;
        game.foldedFlags[2] = true;
        call("computeSidePots", new Class<?>[] {int[].class, boolean[].class}, game.roundContribution, game.foldedFlags);
        assertEquals(100 + 20 + 20 + 20, game.sidePotCap[2]);
        // Seat 1 is not flagged, so no cap is set for it.
        assertEquals(0, game.sidePotCap[1]);
    }

    @Test
    public void actionsOfferedFollowTheRaiseLimitTheBetAndTheStack() throws Exception
    {
        short[] round = {2, 3};
        TableCanvas.currentBet = 2;
        // A -1 fills the last slot when only two actions are offered.
        assertArrayEquals(new short[] {1, 0, 3}, game.getAvailableActions(1, round, (short) 0));
        round[0] = 4;
        // With round[0] at 4 the leading action drops out at stakes level 1, and it comes back at
        // level 3.
        assertArrayEquals(new short[] {0, 3, -1}, game.getAvailableActions(1, round, (short) 0));
        game.stakesLevel = 3;
        assertArrayEquals(new short[] {1, 0, 3}, game.getAvailableActions(1, round, (short) 0));
        game.stakesLevel = 1;
        round[0] = 1;
        assertArrayEquals(new short[] {0, 3, -1}, game.getAvailableActions(1, round, (short) 3));
        // With only 3 chips the player is offered the same two actions as at the raise limit.
        game.seatChips[0] = 3;
        assertArrayEquals(new short[] {0, 3, -1}, game.getAvailableActions(1, round, (short) 0));
        assertArrayEquals(new short[] {4, 2, 3}, game.getAvailableActions(4, round, (short) 0));
        game.seatChips[0] = 1;
        assertArrayEquals(new short[] {4, 3, -1}, game.getAvailableActions(-1, round, (short) 0));
    }

    @Test
    public void blindsArePostedAfterTheDealerAndTheTurnMovesOn() throws Exception
    {
        for (int seat = 0; seat < 7; seat++)
        {
            game.activeFlags[seat] = true;
        }
        // The dealer is seat 6, so seat 0 posts 1 and seat 1 posts 2, making a pot of 3 and a bet
        // of 2.
        game.dealerSeat = 6;
        call("postBlinds", new Class<?>[0]);
        assertEquals(99, game.seatChips[0]);
        assertEquals(98, game.seatChips[1]);
        assertEquals(3, TableCanvas.potSize);
        assertEquals(2, TableCanvas.currentBet);
        assertEquals(1, game.actingSeat);
        call("advanceToNextPlayer", new Class<?>[0]);
        assertEquals(2, game.actingSeat);
        // Only the blinds have put chips in this street, so not everyone has called.
        assertFalse(game.allCalled());
    }

    @Test
    public void whenAllButOneFoldTheLastPlayerTakesThePot() throws Exception
    {
        game.activeFlags[0] = true;
        game.activeFlags[1] = true;
        game.activeFlags[2] = true;
        TableCanvas.potSize = 30;
        game.actingSeat = 0;
        // Action 3 taken by seats 0 and then 1 leaves seat 2 alone, after which allCalled holds.
        game.applyAction(3);
        assertEquals(1, game.actingSeat);
        game.applyAction(3);
        assertTrue(game.allCalled());
        game.awardPot();
        assertEquals(2, game.winnerSeat);
        // The pot of 30 goes to seat 2: 100 + 30 = 130, with resultType 1, as in an online fold
        // win.
        assertEquals(130, game.seatChips[2]);
        assertEquals(1, game.resultType);
    }
}
