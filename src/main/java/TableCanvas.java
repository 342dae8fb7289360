/*
 * Runs a poker card game on a 128x128 MIDP canvas. It covers the title and menus, buy-in, table
 * and buddy lists, and Texas hold'em play. Play is either against computer seats on the phone or
 * against other players through NetClient requests. Every screen is drawn into one shared static
 * back-buffer image, which paint copies to the display, clipped to a growing square during a
 * fade-in. A java.util.Timer task fires every 83 ms and drives repaints, the deal animation, turn
 * countdowns, computer turns and street changes. Key handlers change screenState directly or
 * through runNetworkAction, whose worker thread sends a request, waits in sendAndWait and then
 * calls enterState to load images and commands. Replies parsed in sendAndWait write the same seat,
 * card, pot and bet arrays that the local betting code uses, so the UI thread, the timer and the
 * worker all share that state.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Nearly all fields are public or static so the timer task, the worker threads and the MIDlet's
 * command listener can reach them; none of the shown methods synchronize, so each reader sees
 * whatever the last writer left.
 */
public final class TableCanvas extends Canvas {
    public MainMidlet midlet;
    public GameStore session;
    /**
     * Static, so every canvas shares one connection; the constructor builds it from the "url"
     * application property and sendAndWait, runNetworkAction and the timer all send through it.
     */
    public static NetClient connection;
    public Timer timer;
    /**
     * Graphics of the static 128x128 backBufferImage; every draw method writes here and paint
     * copies the image to the screen in one call, so a frame is never shown half drawn.
     */
    public static Graphics backBuffer;
    /**
     * Set when the player starts a local hand with key 1; the timer only advances a local street
     * while it is true, and awardPot and resolveShowdown clear it when the hand ends.
     */
    public boolean needsRefresh = false;
    /**
     * Raised by sendAndWait for request ids other than 200 that are below 2000, and lowered when
     * any call returns; the bet-entry keys are ignored while it is set.
     */
    public static boolean busy;
    /**
     * When true, paint lays an error box over the current screen using errorLines; the next key
     * press clears it, and several network steps test it to decide whether a request failed.
     */
    public static boolean errorShown = false;
    /**
     * Set once a hand can take the player's actions; the timer only builds the player's action
     * menu while it is true, and a successful sit-in reply clears it until the next deal.
     */
    public static boolean handReady = false;
    /**
     * True when the last table-list reply held fewer than 10 rows, which hides the right paging
     * arrow in drawTableList.
     */
    public static boolean tableNotFull;
    /**
     * Set when a local match ends (player or every opponent out of chips); drawTable then shows
     * the win or lose text and the next key saves and returns to the main menu.
     */
    public static boolean gameOver;
    /**
     * In the local table state this flag shows the in-game menu instead of the table and stops the
     * timer's table logic; runNetworkAction also raises it briefly while switching to state 30.
     */
    public static boolean inputLocked;
    /**
     * Cleared while cards are being dealt and set again when a hand can take input; local key
     * handling at the table only proceeds while it is set and actionDelay is zero.
     */
    public static boolean waitingForAction;
    /**
     * Set after the blinds are posted; the next applyAction clears the blind icons of every other
     * seat once and then lowers it.
     */
    public static boolean raisePending;
    /**
     * Set when an action is applied locally; in the online state it is cleared after the player's
     * choice is sent, and the timer only shows the player's menu online while it is set.
     */
    public static boolean actionRequired;
    /**
     * When true, action keys and the timer do not send request 2003 for the player's move; no
     * shown method sets it, so it stays at its default of false.
     */
    public static boolean dialogLocked;
    /**
     * In the online table state action keys only work while this is true; resetHand clears it when
     * the player's chips are below smallBet, so a player who cannot post the blind cannot act.
     */
    public static boolean canCheck;
    /**
     * Vertical pixel offset of the help and about text, zero or negative; each scroll step moves
     * it by 80 pixels, which is ten 8-pixel lines.
     */
    public static int scrollY;
    /**
     * Seconds left for the player's online turn, or -1 when no countdown runs; the timer lowers it
     * once every 12 ticks, about one second, and sends a fold when it reaches zero.
     */
    public static int timeLeft;
    /**
     * Number of the current screen; paint, keyPressed, the timer and enterState all switch on it,
     * and state 30 marks the short gap while runNetworkAction starts its thread.
     */
    public static int screenState;
    /**
     * Shared by several screens: on the main menu 0, 1 and 2 pick the offline, continue and online
     * menus; on the buy-in screen it is the highlighted table box 0 to 5; at the table 1 waits for
     * a start and 3 means a hand is in play.
     */
    public static int gamePhase;
    /**
     * Highlighted row of the table or buddy list, used as an index into tableIds, buddyNames and
     * buddyIds; paging and deletion keep it inside 0 to listSize - 1.
     */
    public static int listSelection = 0;
    /**
     * How many cards the loading screen shows; drawLoading raises it on each paint and wraps it
     * from 6 back to 0.
     */
    public static int loadFrame = 0;
    public static int potSize;
    /**
     * Code of the last non-fold action in this betting round (0 call, 1 raise, 2 bet, 4 check, 5
     * and above a raise amount, negative a bet amount), or -1 at the start of each street.
     */
    public static int lastAction;
    /**
     * Highest amount any seat has put in during the current street; a call pays currentBet minus
     * the seat's roundContribution.
     */
    public static int currentBet;
    public static String gameId;
    public int listSize = 0;
    /**
     * Index of the first row of the current table-list page; pages hold 10 rows, so paging changes
     * it in steps of 10 and it never goes below zero.
     */
    public int listOffset = 0;
    public int pollCounter = 0;
    public int tableType = 0;
    public int avatarIndex = 0;
    /**
     * Row of the buddy list chosen for deletion; the 1006 request sends its id and the reply
     * handler shifts the later rows up from it.
     */
    public int deletedRow = 0;
    /**
     * Timer tick count; it wraps from 9999 back to 49 and drives the title blink, a System.gc call
     * every 100 ticks and the one-second countdown every 12 ticks.
     */
    public int tickCounter;
    public int avatarChoice = 0;
    /**
     * First seat shown on the four-seat select-user page, 0 or 4, derived from userCursor.
     */
    public int userPageStart;
    /**
     * Seat 0 to 7 picked on the select-user screen; moves by one left and right and by two up and
     * down, staying inside that range.
     */
    public int userCursor;
    /**
     * Room number from the 2001 join reply, passed to connection.setRoom; -99 before any table is
     * joined.
     */
    public int roomId = -99;
    public int selectedTableId = 0;
    /**
     * Amount typed with the number keys for a buy-in, raise or bet; each digit multiplies it by 10
     * before adding, and the handlers reset it to zero after use or on a bad value.
     */
    public int betAmount;
    /**
     * Side length in pixels of the visible square during a fade-in; 128 shows the full screen, and
     * the timer grows it by 20 per tick until it is clamped back to 128.
     */
    public int fadeLevel;
    /**
     * Read from the 1002 and 1009 replies; the user-info form for another player offers the
     * add-buddy command only when it is zero.
     */
    public int rebuyCount = 0;
    /**
     * Icon shown next to each seat: 0 to 4 index decisionIcons by action code, -2 shows icon 5 for
     * a pot winner, and -1 shows nothing.
     */
    public int[] seatActions = new int[8];
    /**
     * Chips each seat gains when a hand ends, indexed by seat; filled from the 2005 reply online
     * or from distributePots locally, then added to seatChips by collectBets.
     */
    public int[] pendingDeltas;
    public int[] tableIds;
    public int[] tablePlayerCounts;
    public int[] buddyStatuses;
    /**
     * Daily, weekly and monthly rank from the 1008 reply; drawHighScore prints any value above 100
     * as not ranked.
     */
    public int[] rankings = new int[3];
    /**
     * Avatar index per seat from the join and seat replies, or -99 for an empty seat;
     * drawSelectUser draws a crossed box for -99.
     */
    public int[] seatUserIds;
    public int[] seatChips = new int[8];
    /**
     * Running total each seat has put in during the hand, raised alongside roundContribution by
     * the blinds, calls and raises.
     */
    public int[] totalContributed = new int[8];
    /**
     * Chips each seat has put in during the current street; nextStreet feeds it to computeSidePots
     * and then clears it.
     */
    public int[] roundContribution = new int[8];
    /**
     * Most a seat that went all in can win, set once by computeSidePots at the end of a street;
     * zero means no cap has been worked out for that seat yet.
     */
    public int[] sidePotCap = new int[8];
    public boolean awaitingDeal;
    public boolean helpActive;
    public boolean sitInRequested;
    public boolean inNetworkCall;
    public boolean showdownPending = false;
    public boolean showdownReady = false;
    public boolean loggedIn = false;
    public String[] buddyIds;
    public String[] buddyNames;
    /**
     * Ten chat slots holding sender names; an empty string marks a free slot, and slot 9 holds the
     * newest message once all are full.
     */
    public String[] messageSenders = new String[]{"", "", "", "", "", "", "", "", "", ""};
    public String[] helpLines;
    public String[] aboutLines;
    public String[] menuItems;
    public String[] actionLabels;
    public String[] seatNames;
    /**
     * Capped at six characters throughout: longer names from replies are replaced by "player"
     * before they are stored.
     */
    public String playerName = "PLAYER";
    public String aboutMe = "";
    public String statusText = "";
    public String errorText = "";
    public String tableSuffix = "";
    public String handResultText;
    /**
     * Pipe-joined phone number, game id, name, password, platform and user key that most requests
     * append after their "q=id|" head; rebuilt after a successful profile save.
     */
    public String sessionPrefix;
    public String password = "";
    public String newPassword = "";
    public String phoneNumber = "";
    public String platformName = "";
    /**
     * Last non-empty errorText; paint keeps showing it even after sendAndWait clears errorText at
     * the start of the next call.
     */
    public String errorLines;
    /**
     * Ticks since an online hand ended; once it passes 120 (about ten seconds) the timer resets
     * the hand without a key press. The 2005 reply sets it back to zero.
     */
    public int idleCounter = 0;
    /**
     * True while a runNetworkAction worker thread runs; keyPressed then ignores every key except
     * -7, which cancels the connection.
     */
    public boolean threadBusy = false;
    /**
     * Set once polling for the joined table has started, so returning from a form to the table
     * state does not start it again; cleared by a successful join.
     */
    public boolean tableSubscribed = false;
    /**
     * Despite its name, set whenever a 2003 move request is sent, so a second move cannot be sent
     * before the reply; the 2003 reply or any failure of a 2003 or 2002 request clears it.
     */
    public boolean leaveRequested = false;
    /**
     * Wrapped text lines for each chat slot, parallel to messageSenders.
     */
    public Vector[] messageBoxes = new Vector[10];
    public static Image backBufferImage;
    public static Image mainLogo;
    public static Image playbackImage;
    public static Image smallTableImage;
    public static Image titleImage;
    public static Image cardHolderImage;
    public static Image smallCardImage;
    public static Image dealerChipImage;
    public static Image publisherLogoImage;
    public static Image winImage;
    public static Image[] arrowImages = new Image[4];
    public static Image[] playerAvatars = new Image[6];
    public static Image[] decisionIcons = new Image[6];
    /**
     * Face images per suit sheet: a card value c is drawn from cardImages[3 - c / 13][c % 13];
     * sheet 0 is loaded in the constructor and sheets 1 to 3 when a table state is entered.
     */
    public static Image[][] cardImages = new Image[4][13];
    /**
     * Deal animation step counting down from 16 to 0, one face-down card per step; zero means
     * dealing is over.
     */
    public short dealAnimStep;
    public short deckX = 62;
    public short deckY = 2;
    public short potX = 26;
    public short potY = 13;
    public short cardSpacing = 11;
    public short halfCardOffset = 8;
    /**
     * Result shown over the table: 0 none, 1 everyone else folded, 2 one showdown winner, 3 pot
     * split evenly.
     */
    public short resultType = 0;
    /**
     * Digits typed into betAmount so far; entry stops accepting digits once it passes 5, allowing
     * at most six digits.
     */
    public short digitCount;
    /**
     * Timer ticks to wait before the next turn is handled; set to 6 (about half a second) after
     * each action or new street so the move stays visible.
     */
    public short actionDelay;
    public short dealOffsetX;
    public short dealOffsetY;
    /**
     * Buy-in screen input mode: 0 choosing a table box, 1 typing the buy-in, 3 showing the
     * out-of-range message until the next key.
     */
    public short betInputState = 0;
    /**
     * Table bet input mode: 0 none, 1 typing a raise, 3 typing a bet, 2 showing the out-of-range
     * message until the next key.
     */
    public short betEntryState = 0;
    /**
     * Number of action labels shown in the table's action menu; the key handlers also use it to
     * tell which list of options is on screen.
     */
    public short actionCount;
    public short dealAnimPhase;
    /**
     * Index of the player's own seat; 0 at a local table and taken from the join reply online.
     */
    public short mySeat;
    /**
     * Play style per seat used by decideAiAction; dealHand gives each computer seat a value from 0
     * to 3.
     */
    public short[] aiStyles = new short[8];
    /**
     * Option codes returned by getAvailableActions for the player's current turn, read by the
     * action keys.
     */
    public short[] actionOptions;
    public static Random random = new Random();
    /**
     * Highlighted row in the main menu or in-game menu; online flows also set it to 1 before
     * showing the buy-in screen, which the buy-in code reads as the online marker.
     */
    public byte menuCursor;
    /**
     * Cards for one hand: entries 0 to 15 are two hole cards for each of eight seats and 16 to 20
     * the five community cards.
     */
    public short[] deck = new short[21];
    /**
     * Two hole cards per seat as values 0 to 51, where value / 13 is the suit and value % 13 the
     * face with the ace as face 0.
     */
    public short[][] holeCards = new short[8][2];
    public short[] communityCards = new short[5];
    /**
     * Entry 0 counts raises in the current street and entry 1 holds the seat that made the last
     * raise, or -1; both reset each street.
     */
    public short[] roundInfo = new short[2];
    public short dealerSeat;
    public short actingSeat;
    public short bigBet;
    public short smallBet;
    /**
     * Table type: 1 to 3 pick the blind sizes locally, online it is the chosen box plus one (1 to
     * 6, with 4 to 6 timed), and 0 before a table is chosen.
     */
    public short stakesLevel;
    public short winnerSeat;
    /**
     * Despite its name, callBet sets this for a seat that could not cover a call and went all in;
     * distributePots and computeSidePots use it to cap such seats.
     */
    public boolean[] foldedFlags = new boolean[8];
    /**
     * Seats still in the current hand; folding clears the flag and initRound sets it for each seat
     * with more chips than smallBet.
     */
    public boolean[] activeFlags = new boolean[8];
    /**
     * Seats that have acted in the current street; allCalled requires it after the first street,
     * and nextStreet clears it.
     */
    public boolean[] checkedFlags = new boolean[8];
    /**
     * Betting street: 1 before the flop, 2 flop, 3 turn, 4 river; drawTable shows community cards
     * from street 2 on.
     */
    public static short street;
    public byte[] avatarData;
    public byte[] avatarPalette;
    public byte[] lrudData;
    public byte[] lrudPalette;
    public static SoundPlayer introMusic;
    public static SoundPlayer winMusic;
    public static SoundPlayer loseMusic;
    public static SoundPlayer betSound;
    public static SoundPlayer cardSound;
    public static SoundPlayer loseSound;
    /**
     * Online bank roll from the 1001, 1002 and 1009 replies; the buy-in check and the info form
     * use it in online flows.
     */
    public int bankRoll;

    /**
     * Builds the shared services the screens rely on: the first card sheet for the loading screen,
     * the connection, sprite data for avatars and arrows, the back buffer, the 83 ms timer task
     * and the six sound players.
     */
    public TableCanvas(MainMidlet midletApp) {
        this.midlet = midletApp;
        try {
            this.session = new GameStore();
        } catch (Exception e) {
        }
        // Only sheet 0 is loaded here because drawLoading needs it before any table state has
        // loaded the other sheets, and releaseImages keeps it.
        cardImages[0] = TableCanvas.loadCardImages("Cards1", 11, 14, 13);
        connection = new NetClient(midletApp.getAppProperty("url"));
        gameId = midletApp.getAppProperty("gid");
        platformName = System.getProperty("microedition.platform");
        phoneNumber = session.phoneNumber;
        playerName = session.playerName;
        fadeLevel = 128;
        avatarData = ResourceUtil.readResource("/Avatar.d");
        avatarPalette = ResourceUtil.readResource("/Avatar.p");
        lrudData = ResourceUtil.readResource("/Lrud.d");
        lrudPalette = ResourceUtil.readResource("/Lrud.p");
        // The back buffer is static, so a second canvas reuses the first one's image instead of
        // allocating another.
        if (backBuffer == null) {
            backBufferImage = Image.createImage(128, 128);
            backBuffer = backBufferImage.getGraphics();
        }
        if (this.timer == null) {
            this.timer = new Timer();
            // The task is scheduled with a zero delay and an 83 ms period, roughly 12 ticks a
            // second; all timed behaviour below counts in these ticks.
            this.timer.schedule(new TimerTask() {
                private final TableCanvas table;

                {
                    this.table = TableCanvas.this;
                }

                public final void run() {
                    // In the online table and message states, checks for a pushed table event;
                    // sendAndWait(200) returns at once when nothing has arrived, and the
                    // inNetworkCall test keeps it from overlapping another call.
                    if ((screenState == 91 || screenState == 92) && !this.table.inNetworkCall) {
                        this.table.sendAndWait(200);
                    }
                    // After an online hand has ended, about 120 ticks without a key press reset
                    // the table for the next hand; idleCounter only advances while the earlier
                    // conditions hold.
                    if ((screenState == 91 || screenState == 92) && this.table.showdownPending && this.table.idleCounter++ > 120) {
                        this.table.showdownPending = false;
                        this.table.showdownReady = false;
                        this.table.resetHand();
                    }
                    // State 30 is the brief gap while a worker thread starts, and inputLocked
                    // means the local in-game menu is open; both skip the tick logic below.
                    if (!inputLocked && screenState != 30) {
                        // Fade-in: from 0 the side grows 20 per tick (20, 40, ..., 120, then 140
                        // clamped to 128), so it takes seven ticks; when it completes on the state
                        // 20 screen, the application closes.
                        if (this.table.fadeLevel < 128) {
                            this.table.fadeLevel += 20;
                            if (this.table.fadeLevel >= 128) {
                                this.table.fadeLevel = 128;
                                this.table.repaint();
                                if (screenState == 20) {
                                    this.table.midlet.destroyApp(false);
                                    this.table.midlet.notifyDestroyed();
                                }
                            }
                        }
                        if (++this.table.tickCounter == 9999) {
                            this.table.tickCounter = 49;
                        }
                        // At 83 ms a tick, 100 ticks request a garbage collection about every 8.3
                        // seconds.
                        if (this.table.tickCounter % 100 == 0) {
                            System.gc();
                        }
                        if (screenState == 90 || screenState == 91 || screenState == 92) {
                            // One-second countdown for the player's online turn: every 12 ticks
                            // timeLeft drops, and at zero a fold (action code 3) is sent once
                            // unless a move is already pending.
                            if (timeLeft != -1 && screenState == 91 && this.table.tickCounter % 12 == 0) {
                                if (--timeLeft == 0) {
                                    this.table.actionCount = 0;
                                    TableCanvas.actionRequired = false;
                                    if (screenState == 91 && !this.table.leaveRequested) {
                                        this.table.leaveRequested = true;
                                        TableCanvas.connection.send(new StringBuffer().append("q=2003|").append(this.table.sessionPrefix).append(this.table.tableSuffix).append("|").append(3).append("|").toString());
                                        this.table.sendAndWait(2003);
                                    }
                                    // A failed send leaves the error visible; otherwise the
                                    // countdown and any open bet entry are cleared.
                                    if (!errorShown) {
                                        timeLeft = -1;
                                        this.table.actionCount = 0;
                                        this.table.betEntryState = 0;
                                    }
                                }
                                this.table.repaint();
                                this.table.serviceRepaints();
                            }
                            // Moves the card for the current deal step. Steps 16 to 13 and 8 to 5
                            // deal to seats 3 to 0 in the left column, steps 12 to 9 and 4 to 1 to
                            // seats 4 to 7 on the right. slot is 3 - (step - 1) / 4 remapped so
                            // steps 16-13 give slot 0, 8-5 slot 1, 4-1 slot 2 and 12-9 slot 3; it
                            // picks the target x.
                            if (this.table.dealAnimStep != 0 && this.table.dealAnimPhase == 1) {
                                int slot;
                                if ((slot = 3 - (this.table.dealAnimStep - 1) / 4) == 1) {
                                    slot = 3;
                                } else if (slot == 2) {
                                    slot = 1;
                                } else if (slot == 3) {
                                    slot = 2;
                                }
                                // The move proceeds only if the seat that owns this step has chips
                                // and is active; otherwise the else branch skips the step and
                                // resets the offsets.
                                if ((this.table.seatChips[7] != 0 && this.table.activeFlags[7] || this.table.dealAnimStep != 1 && this.table.dealAnimStep != 9)
                                        && (this.table.seatChips[6] != 0 && this.table.activeFlags[6] || this.table.dealAnimStep != 2 && this.table.dealAnimStep != 10)
                                        && (this.table.seatChips[5] != 0 && this.table.activeFlags[5] || this.table.dealAnimStep != 3 && this.table.dealAnimStep != 11)
                                        && (this.table.seatChips[4] != 0 && this.table.activeFlags[4] || this.table.dealAnimStep != 4 && this.table.dealAnimStep != 12)
                                        && (this.table.seatChips[3] != 0 && this.table.activeFlags[3] || this.table.dealAnimStep != 16 && this.table.dealAnimStep != 8)
                                        && (this.table.seatChips[2] != 0 && this.table.activeFlags[2] || this.table.dealAnimStep != 15 && this.table.dealAnimStep != 7)
                                        && (this.table.seatChips[1] != 0 && this.table.activeFlags[1] || this.table.dealAnimStep != 14 && this.table.dealAnimStep != 6)
                                        && (this.table.seatChips[0] != 0 && this.table.activeFlags[0] || this.table.dealAnimStep != 13 && this.table.dealAnimStep != 5)) {
                                    if (!this.table.activeFlags[0] && (this.table.dealAnimStep == 13 || this.table.dealAnimStep == 5)
                                            || !this.table.activeFlags[1] && (this.table.dealAnimStep == 14 || this.table.dealAnimStep == 6)
                                            || !this.table.activeFlags[2] && (this.table.dealAnimStep == 15 || this.table.dealAnimStep == 7)
                                            || !this.table.activeFlags[3] && (this.table.dealAnimStep == 16 || this.table.dealAnimStep == 8)
                                            || !this.table.activeFlags[4] && (this.table.dealAnimStep == 12 || this.table.dealAnimStep == 4)
                                            || !this.table.activeFlags[5] && (this.table.dealAnimStep == 11 || this.table.dealAnimStep == 3)
                                            || !this.table.activeFlags[6] && (this.table.dealAnimStep == 10 || this.table.dealAnimStep == 2)
                                            || !this.table.activeFlags[7] && (this.table.dealAnimStep == 9 || this.table.dealAnimStep == 1)) {
                                        this.table.dealAnimStep--;
                                    } else if (this.table.deckX + this.table.dealOffsetX == this.table.potX + (slot % 2 == 0 ? 0 : this.table.halfCardOffset) + (slot < 2 ? 12 : 46)
                                            && this.table.deckY + this.table.dealOffsetY >= this.table.potY + (3 - (this.table.dealAnimStep - 1) % 4) * 22) {
                                        this.table.dealAnimStep--;
                                        this.table.dealOffsetX = 0;
                                        this.table.dealOffsetY = 0;
                                        TableCanvas.playSound(4);
                                    } else if (this.table.deckY + this.table.dealOffsetY < this.table.potY + (3 - (this.table.dealAnimStep - 1) % 4) * 22) {
                                        this.table.dealOffsetY += 40;
                                        if (this.table.deckY + this.table.dealOffsetY > this.table.potY + (3 - (this.table.dealAnimStep - 1) % 4) * 22) {
                                            this.table.dealOffsetY = (short) (this.table.potY + (3 - (this.table.dealAnimStep - 1) % 4) * 22 - this.table.deckY);
                                        }
                                    } else if (this.table.deckX + this.table.dealOffsetX != this.table.potX + (slot % 2 == 0 ? 0 : this.table.halfCardOffset) + (slot < 2 ? 12 : 46)) {
                                        for (int step = 0; step < 22 && this.table.deckX + this.table.dealOffsetX != this.table.potX
                                                + (slot % 2 == 0 ? 0 : this.table.halfCardOffset) + (slot < 2 ? 12 : 46); step++) {
                                            if (this.table.deckX + this.table.dealOffsetX < this.table.potX
                                                    + (slot % 2 == 0 ? 0 : this.table.halfCardOffset) + (slot < 2 ? 12 : 46)) {
                                                this.table.dealOffsetX++;
                                            } else {
                                                this.table.dealOffsetX--;
                                            }
                                        }
                                    }
                                } else {
                                    this.table.dealAnimStep--;
                                    this.table.dealOffsetX = 0;
                                    this.table.dealOffsetY = 0;
                                }
                            }
                            // actionDelay spaces turns by 6 ticks; no turn is handled until it
                            // runs out and the deal animation has finished.
                            if (this.table.actionDelay != 0) {
                                this.table.actionDelay--;
                            } else if (TableCanvas.gamePhase > 1 && this.table.dealAnimStep == 0) {
                                // While the betting round is still open, either a computer seat
                                // moves, the player's menu is built, or an all-in player is passed
                                // automatically.
                                if (!this.table.allCalled()) {
                                    // Another seat's turn: only the local state asks
                                    // decideAiAction; online, the other seats' moves arrive as
                                    // 2003 events through sendAndWait.
                                    if (this.table.actingSeat != this.table.mySeat && TableCanvas.street < 5) {
                                        if (screenState == 90) {
                                            // callAmount is what the acting seat still owes this
                                            // street, currentBet minus its roundContribution; the
                                            // chosen code goes through applyAction like a player's
                                            // key.
                                            int decision = this.table.decideAiAction(this.table.actingSeat, this.table.aiStyles[this.table.actingSeat], this.table.holeCards,
                                                    this.table.seatChips[this.table.actingSeat], TableCanvas.lastAction, this.table.roundInfo,
                                                    TableCanvas.currentBet - this.table.roundContribution[this.table.actingSeat]);
                                            this.table.applyAction(decision);
                                        }
                                    } else if (this.table.seatChips[this.table.mySeat] >= this.table.smallBet
                                            && (screenState == 90 || this.table.activeFlags[this.table.mySeat] && !this.table.leaveRequested) && TableCanvas.handReady
                                            && (TableCanvas.actionRequired || screenState == 90)) {
                                        short optionIndex = 0;
                                        // Up to three option codes come back, ended early by -1;
                                        // each label is numbered from 1 to match keys 1 to 3 in
                                        // handleTableKey, and the call label shows the amount
                                        // owed.
                                        this.table.actionOptions = this.table.getAvailableActions(TableCanvas.lastAction, this.table.roundInfo, this.table.actingSeat);
                                        this.table.actionLabels = new String[3];
                                        while (this.table.actionOptions[optionIndex] != -1) {
                                            switch (this.table.actionOptions[optionIndex]) {
                                                case 0:
                                                    this.table.actionLabels[optionIndex] = new StringBuffer().append(optionIndex + 1).append(".CALL $")
                                                            .append(TableCanvas.currentBet - this.table.roundContribution[this.table.actingSeat]).toString();
                                                    break;
                                                case 1:
                                                    this.table.actionLabels[optionIndex] = new StringBuffer().append(optionIndex + 1).append(".RAISE").toString();
                                                    break;
                                                case 2:
                                                    this.table.actionLabels[optionIndex] = new StringBuffer().append(optionIndex + 1).append(".BET").toString();
                                                    break;
                                                case 3:
                                                    this.table.actionLabels[optionIndex] = new StringBuffer().append(optionIndex + 1).append(".FOLD").toString();
                                                    break;
                                                case 4:
                                                    this.table.actionLabels[optionIndex] = new StringBuffer().append(optionIndex + 1).append(".CHECK").toString();
                                                    break;
                                                default:
                                                    break;
                                            }
                                            if (++optionIndex > 2) {
                                                break;
                                            }
                                        }
                                        this.table.actionCount = optionIndex;
                                        TableCanvas.waitingForAction = true;
                                        // Starts the online turn countdown once per turn: 20
                                        // seconds at stakes 1 to 3 and 12 seconds at the timed
                                        // stakes.
                                        if (screenState == 91 && timeLeft == -1) {
                                            if (this.table.stakesLevel != 1 && this.table.stakesLevel != 2 && this.table.stakesLevel != 3) {
                                                timeLeft = 12;
                                            } else {
                                                timeLeft = 20;
                                            }
                                        }
                                    } else if (TableCanvas.actionRequired && this.table.seatChips[this.table.actingSeat] == 0) {
                                        if (TableCanvas.lastAction != -1 && TableCanvas.lastAction != 4) {
                                            this.table.actionCount = 0;
                                            if (screenState == 91 && !dialogLocked && !this.table.leaveRequested) {
                                                this.table.leaveRequested = true;
                                                timeLeft = -1;
                                                // Online the move is sent as request 2003 with the
                                                // action code; the reply applies it through
                                                // applyAction.
                                                TableCanvas.connection.send(new StringBuffer().append("q=2003|").append(this.table.sessionPrefix)
                                                        .append(this.table.tableSuffix).append("|").append(0).append("|").toString());
                                                this.table.sendAndWait(2003);
                                            }
                                            if (screenState == 90 || screenState == 91 && !errorShown) {
                                                if (screenState == 90) {
                                                    this.table.applyAction(0);
                                                } else {
                                                    TableCanvas.actionRequired = false;
                                                }
                                                this.table.actionCount = 0;
                                            }
                                        } else {
                                            this.table.actionCount = 0;
                                            if (screenState == 91 && !dialogLocked && !this.table.leaveRequested) {
                                                this.table.leaveRequested = true;
                                                TableCanvas.connection.send(new StringBuffer().append("q=2003|").append(this.table.sessionPrefix)
                                                        .append(this.table.tableSuffix).append("|").append(4).append("|").toString());
                                                this.table.sendAndWait(2003);
                                            }
                                            if (screenState == 90 || screenState == 91 && !errorShown) {
                                                timeLeft = -1;
                                                if (screenState == 90) {
                                                    this.table.applyAction(4);
                                                } else {
                                                    TableCanvas.actionRequired = false;
                                                }
                                                this.table.actionCount = 0;
                                            }
                                        }
                                    }
                                } else {
                                    // Betting round over: with two or more seats left the street
                                    // advances or the showdown is prepared, otherwise the pot is
                                    // awarded.
                                    int activePlayers = 0;
                                    for (int counter = 0; counter < 8; counter++) {
                                        if (this.table.activeFlags[counter]) {
                                            activePlayers++;
                                        }
                                    }
                                    if (activePlayers > 1) {
                                        // Streets 1 to 3 advance here only at a local table with
                                        // needsRefresh set; online, new streets arrive as 2006
                                        // events.
                                        if (TableCanvas.street < 4) {
                                            if (screenState == 90 && (this.table.needsRefresh || screenState == 91)) {
                                                this.table.advanceStreet();
                                            }
                                        } else if (this.table.resultType == 0 && !this.table.showdownPending && !this.table.showdownReady && screenState == 90) {
                                            this.table.pendingDeltas = this.table.distributePots(this.table.foldedFlags);
                                            for (int pass = 0; pass < 8; pass++) {
                                                for (int counter = 0; counter < 8; counter++) {
                                                    this.table.seatActions[counter] = -1;
                                                    if (this.table.pendingDeltas[counter] != 0) {
                                                        this.table.seatActions[counter] = -2;
                                                    }
                                                }
                                            }
                                            this.table.showdownPending = true;
                                            this.table.showdownReady = true;
                                        }
                                    } else if (this.table.resultType == 0 && screenState == 90) {
                                        this.table.showdownPending = true;
                                        this.table.awardPot();
                                    }
                                }
                            }
                            this.table.repaint();
                            return;
                        }
                        // Title screen: repaints every fifth tick, which drives the blinking
                        // prompt.
                        if (screenState == 11) {
                            if (this.table.tickCounter % 5 == 0) {
                                this.table.repaint();
                                return;
                            }
                        } else {
                            // Loading screens repaint every sixth tick and also repaint the logo
                            // canvas if it still exists; all other screens repaint each tick.
                            if (screenState != 31 && screenState != 32) {
                                this.table.repaint();
                                return;
                            }
                            if (this.table.midlet.logoCanvas != null) {
                                this.table.midlet.logoCanvas.repaint();
                            }
                            if (this.table.tickCounter % 6 == 0) {
                                this.table.repaint();
                                return;
                            }
                        }
                    } else if (screenState == 90) {
                        this.table.repaint();
                    }
                }
            }, 0L, 83L);
        }
        // Each player gets volume 50; playSound and toggleSound reach them through these static
        // fields.
        introMusic = new SoundPlayer("/Introduction.mid", "audio/midi");
        introMusic.setVolume(50);
        winMusic = new SoundPlayer("/Win.mid", "audio/midi");
        winMusic.setVolume(50);
        loseMusic = new SoundPlayer("/Lose.mid", "audio/midi");
        loseMusic.setVolume(50);
        betSound = new SoundPlayer("/Bet.mid", "audio/midi");
        betSound.setVolume(50);
        cardSound = new SoundPlayer("/Card.mid", "audio/midi");
        cardSound.setVolume(50);
        loseSound = new SoundPlayer("/Lose.wav", "audio/midi");
        loseSound.setVolume(50);
    }

    /**
     * Draws the current screen into the back buffer, adds the error overlay and copies the result.
     * Form states (60, 84, 85, 87, 89, 92, 94, 95) build and show an LCDUI screen instead, so
     * painting in those states switches the display away from the canvas.
     */
    public final void paint(Graphics graphics) {
        // A drawing method may leave a clip behind, so the full screen is restored first.
        TableCanvas.backBuffer.setClip(0, 0, 128, 128);
        switch (screenState) {
            case 11:
            case 12: {
                this.drawMainMenu();
                break;
            }
            case 20: {
                this.drawSplash();
                break;
            }
            case 31:
            case 32: {
                this.drawLoading();
                break;
            }
            case 41:
            case 42: {
                this.drawAboutOrInstruction();
                break;
            }
            case 50:
            case 51: {
                this.drawHighScore();
                break;
            }
            case 60:
            case 94: {
                this.showUserInfo();
                break;
            }
            case 80: {
                this.drawBetTypeSelect();
                break;
            }
            case 81:
            case 82: {
                this.drawTableList(5, 30, 117, 8);
                break;
            }
            case 84: {
                this.showChangeNameForm();
                break;
            }
            case 85: {
                this.showAboutMeBox();
                break;
            }
            case 86: {
                this.drawAvatarPicker();
                break;
            }
            case 87: {
                this.showSearchTableForm();
                break;
            }
            case 89: {
                this.showChangePasswordForm();
                break;
            }
            case 90:
            case 91: {
                this.drawTable();
                break;
            }
            case 92: {
                this.showMessageBox();
                break;
            }
            case 93: {
                this.drawSelectUser();
                break;
            }
            case 95: {
                this.showLoginForm();
                break;
            }
            default:
                break;
        }
        // The error text is split on spaces and drawn one word per line, 14 pixels apart from y
        // 40: "No response from server." becomes four lines at 40, 54, 68 and 82.
        if (errorShown) {
            TableCanvas.drawButton(TableCanvas.backBuffer, 5, 5, 118, 118, 1);
            if (errorText != "") {
                errorLines = errorText;
            }
            String word = "";
            int lineCount = 0;
            TextPainter.drawString(TableCanvas.backBuffer, "ERROR", 64, 20, 3, 1);
            for (int counter = 0; counter < errorLines.length(); ++counter) {
                if (errorLines.charAt(counter) != ' ') {
                    word = new StringBuffer().append(word).append(errorLines.charAt(counter)).toString();
                    continue;
                }
                TextPainter.drawString(TableCanvas.backBuffer, word, 64, 40 + lineCount * 14, 2, 1);
                word = "";
                ++lineCount;
            }
            TextPainter.drawString(TableCanvas.backBuffer, word, 64, 40 + lineCount * 14, 2, 1);
        }
        // During a fade-in only the centred square of side fadeLevel is copied; otherwise the
        // whole back buffer is drawn at the origin.
        if (this.fadeLevel != 128) {
            this.drawCenteredImage(graphics, backBufferImage);
            return;
        }
        graphics.drawImage(backBufferImage, 0, 0, 0);
    }

    /**
     * Outside the online table and message states, the canvas redraws when it becomes visible; in
     * those states the timer and network code repaint instead.
     */
    public final void showNotify() {
        if (screenState != 91 && screenState != 92) {
            this.repaint();
        }
    }

    /**
     * Same rule as showNotify, applied when the canvas is hidden.
     */
    public final void hideNotify() {
        if (screenState != 91 && screenState != 92) {
            this.repaint();
        }
    }

    /**
     * Clips to a fadeLevel-sided square centred on (64, 64): with fadeLevel 40 the clip is (44,
     * 44, 40, 40).
     */
    private void drawCenteredImage(Graphics graphics, Image image) {
        graphics.setClip(64 - this.fadeLevel / 2, 64 - this.fadeLevel / 2, this.fadeLevel, this.fadeLevel);
        graphics.drawImage(image, 64, 64, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Sends each key to the handler of the current screen; -6 acts as select and -7 as back or
     * cancel throughout the class, and keys are ignored until the fade-in finishes.
     */
    public final void keyPressed(int keyCode) {
        // While a worker thread runs, every key except -7 is ignored; -7 cancels the pending
        // connection and removes the cancel command.
        if (!this.threadBusy) {
            errorShown = false;
            if (this.fadeLevel >= 128) {
                switch (screenState) {
                    case 11:
                    case 12:
                        this.handleMainKey(keyCode);
                        break;
                    case 41:
                    case 42:
                        this.handleHelpKey(keyCode);
                        break;
                    case 50:
                        // Score screen: -7 returns to the main menu and -6 resets the saved
                        // offline bank to 2000.
                        if (keyCode == -7) {
                            this.runNetworkAction(12);
                            break;
                        }
                        if (keyCode == -6) {
                            this.session.values[1] = 2000;
                            this.repaint();
                        }
                        break;
                    // Rankings screen: -7 returns to the online menu, gamePhase 2.
                    case 51:
                        if (keyCode == -7) {
                            this.runNetworkAction(12);
                            gamePhase = 2;
                        }
                        break;
                    case 80:
                        this.handleBetKey(keyCode);
                        break;
                    case 81:
                    case 82:
                        this.handleTableListKey(keyCode);
                        break;
                    case 86:
                    case 93:
                        this.handleSeatKey(keyCode);
                        break;
                    case 90:
                    case 91:
                        this.handleTableKey(keyCode);
                        break;
                    default:
                        break;
                }
                return;
            }
        } else if (keyCode == -7) {
            connection.cancel();
            this.removeCommand(midlet.cancelCommand);
        }
    }

    /**
     * Common entry for every move at a table, local or from a 2003 event; raisePending clears the
     * blind icons once, playAction applies the move, and the 6-tick delay lets the timer show it.
     */
    public final void applyAction(int action) {
        actionRequired = true;
        if (raisePending) {
            for (int counter = 0; counter < 8; ++counter) {
                if (counter == this.actingSeat) continue;
                this.seatActions[counter] = -1;
            }
            raisePending = false;
        }
        this.playAction(action);
        this.actionDelay = 6;
    }

    // Mode 2 opens a fresh offline table with the entered buy-in; any other mode restores the saved table.
    private void dealHand(int mode) {
        if (mode == 2) {
            // gamePhase holds the chosen box 0 to 2, so stakesLevel becomes 1 to 3; the buy-in
            // leaves the saved bank and becomes the player's stack.
            this.stakesLevel = (short) (gamePhase + 1);
            this.session.values[1] -= this.betAmount;
            this.seatChips[0] = this.betAmount;
            // smallBet is the big blind and the betting unit through the flop, bigBet the unit on
            // later streets; stakes 1, 2 and 3 use 2/4, 6/12 and 50/100.
            if (this.stakesLevel == 1) {
                this.bigBet = 4;
                this.smallBet = 2;
            } else if (this.stakesLevel == 2) {
                this.bigBet = 12;
                this.smallBet = 6;
            } else if (this.stakesLevel == 3) {
                this.bigBet = 100;
                this.smallBet = 50;
            }
            for (int counter = 1; counter < 8; ++counter) {
                this.activeFlags[counter] = true;
                // random.nextInt() % 3 + 1 lies in -1..3, so the absolute value gives a style from
                // 0 to 3 for each computer seat.
                this.aiStyles[counter] = (short) Math.abs(random.nextInt() % 3 + 1);
                if (this.stakesLevel == 1) {
                    this.seatChips[counter] = 250;
                    continue;
                }
                if (this.stakesLevel == 2) {
                    this.seatChips[counter] = 2000;
                    continue;
                }
                this.seatChips[counter] = 100000;
            }
            // nextInt() % 8 lies in -7..7, so the dealer is a seat from 0 to 7.
            this.dealerSeat = (short) Math.abs(random.nextInt() % 8);
            return;
        }
        // Restores a saved local table from the session values: 12 holds the stakes, 11 the
        // player's stack (taken from the bank again), 3 to 9 the stacks of seats 1 to 7 and 10 the
        // dealer.
        this.stakesLevel = (short) this.session.values[12];
        this.session.values[1] -= this.session.values[11];
        this.seatChips[0] = this.session.values[11];
        if (this.stakesLevel == 1) {
            this.bigBet = 4;
            this.smallBet = 2;
        } else if (this.stakesLevel == 2) {
            this.bigBet = 12;
            this.smallBet = 6;
        } else if (this.stakesLevel == 3) {
            this.bigBet = 100;
            this.smallBet = 50;
        }
        for (int counter = 1; counter < 8; ++counter) {
            this.activeFlags[counter] = true;
            this.aiStyles[counter] = (short) Math.abs(random.nextInt() % 3 + 1);
            this.seatChips[counter] = this.session.values[counter + 2];
        }
        this.dealerSeat = (short) this.session.values[10];
    }

    /**
     * KEY_NUM1 to KEY_NUM9 give 1 to 9; KEY_NUM0 and any other key give 0.
     */
    private static int digitFromKey(int keyCode) {
        return keyCode == KEY_NUM1 ? 1 : (keyCode == KEY_NUM2 ? 2 : (keyCode == KEY_NUM3 ? 3 : (keyCode == KEY_NUM4 ? 4 : (keyCode == KEY_NUM5 ? 5 : (keyCode == KEY_NUM6 ? 6 : (keyCode == KEY_NUM7 ? 7 : (keyCode == KEY_NUM8 ? 8 : (keyCode == KEY_NUM9 ? 9 : 0))))))));
    }

    /**
     * Ends a hand won by folds: collectBets(1) pays the last seat standing, then the win music
     * plays if that seat is the player's and the lose music otherwise.
     */
    public final void awardPot() {
        this.needsRefresh = false;
        this.collectBets(1);
        this.resultType = 1;
        if (this.mySeat == this.winnerSeat) {
            TableCanvas.playSound(1);
            return;
        }
        TableCanvas.playSound(2);
    }

    /**
     * Ends a hand at showdown: an even split sets result 3, otherwise result 2 with the winning
     * hand described, and the win music plays for a split or the player's win.
     */
    private void resolveShowdown() {
        this.needsRefresh = false;
        boolean allIn;
        if (allIn = this.collectBets(2)) {
            this.resultType = 3;
        } else {
            this.resultType = 2;
            // handResultText takes the description of each seat ranked first, so with a tie the
            // last such seat's text remains.
            short[][] results = this.evaluateAllHands(this.holeCards);
            for (int counter = 0; counter < 8; ++counter) {
                if (results[counter][0] == 1) {
                    this.handResultText = this.describeHand(this.holeCards[counter], this.communityCards);
                }
            }
        }
        if (this.mySeat != this.winnerSeat && this.resultType != 3) {
            TableCanvas.playSound(2);
            return;
        }
        TableCanvas.playSound(1);
    }

    /**
     * Waits six ticks before the next street so the last move stays visible, then moves to it.
     */
    public final void advanceStreet() {
        this.actionDelay = 6;
        this.nextStreet();
    }

    /**
     * Clears the online table for the next hand: bets, pot, street, flags and icons are reset and
     * the single "1.Sit In" label is offered, hidden when the player's chips are below smallBet.
     */
    public final void resetHand() {
        actionRequired = true;
        timeLeft = -1;
        gameOver = false;
        this.sitInRequested = false;
        this.actionDelay = 0;
        this.resultType = 0;
        this.actionCount = 0;
        this.betEntryState = 0;
        this.digitCount = 0;
        this.tickCounter = 0;
        gamePhase = 0;
        this.betAmount = 0;
        street = 1;
        this.actionCount = 1;
        gamePhase = 1;
        inputLocked = false;
        this.showdownReady = false;
        this.showdownPending = false;
        raisePending = false;
        waitingForAction = true;
        this.roundInfo[0] = 0;
        potSize = 0;
        currentBet = 0;
        street = 1;
        this.roundInfo[1] = -1;
        lastAction = -1;
        for (int counter = 0; counter < 8; ++counter) {
            this.checkedFlags[counter] = false;
            this.foldedFlags[counter] = false;
            this.sidePotCap[counter] = 0;
            this.roundContribution[counter] = 0;
            this.seatActions[counter] = -1;
        }
        street = 1;
        canCheck = true;
        this.actionLabels = new String[]{"1.Sit In"};
        if (this.seatChips[this.mySeat] < this.smallBet) {
            this.actionCount = 0;
            canCheck = false;
        }
    }

    /**
     * Starts a local hand: the match ends if seats 1 to 7 are all out of chips, initRound rotates
     * the dealer and deals, and "1.Start Game" waits for key 1 to post the blinds.
     */
    private void startNewHand() {
        if (this.seatChips[1] == 0 && this.seatChips[2] == 0 && this.seatChips[3] == 0 && this.seatChips[4] == 0 && this.seatChips[5] == 0 && this.seatChips[6] == 0 && this.seatChips[7] == 0) {
            gameOver = true;
        }
        this.statusText = "";
        this.actionDelay = 0;
        this.resultType = 0;
        this.actionCount = 0;
        this.betEntryState = 0;
        this.digitCount = 0;
        this.tickCounter = 0;
        gamePhase = 0;
        this.betAmount = 0;
        street = 1;
        this.actionCount = 1;
        gamePhase = 1;
        inputLocked = false;
        this.showdownReady = false;
        this.showdownPending = false;
        raisePending = false;
        waitingForAction = true;
        handReady = true;
        this.initRound();
        this.actionLabels = new String[]{"1.Start Game"};
    }

    /**
     * Reads the help resource byte by byte into helpLines, one entry per line ended by byte 10;
     * each byte becomes one char, at most 164 lines are expected, and text after the last newline
     * is not stored.
     */
    private void loadHelpText() {
        this.helpLines = new String[164];
        InputStream in = this.getClass().getResourceAsStream("a.d");
        StringBuffer lineBuffer = new StringBuffer();
        try {
            if (in != null) {
                int lineIndex = 0;
                int ch;
                while ((ch = in.read()) != -1) {
                    if (ch != 10) {
                        lineBuffer.append((char) ch);
                        continue;
                    }
                    this.helpLines[lineIndex++] = lineBuffer.toString();
                    lineBuffer = new StringBuffer();
                }
                in.close();
            }
        } catch (IOException ioe) {
        }
    }

    /**
     * Only state 42 fills the about lines; drawAboutOrInstruction prints a line that follows an
     * empty one in the larger centred style.
     */
    private void loadAboutText(int state) {
        if (state == 42) {
            this.aboutLines = new String[]{"", "", "", "Developed by:", "Nimbus Mobile", "www.nimbus.example"};
        }
    }

    /**
     * Moves to a new screen through a worker thread: the screen first switches to a loading,
     * connecting or fade-in view, then requests above 100 are sent and awaited, and the thread
     * calls enterState with the screen that results.
     */
    public final void runNetworkAction(final int state) {
        errorShown = false;
        this.threadBusy = true;
        inputLocked = true;
        screenState = 30;
        inputLocked = false;
        // States 11, 90 and 91 show the loading screen (31), requests above 100 the connecting
        // screen (32), and other screens fade in from a zero-sized square.
        if (state != 90 && state != 11 && state != 91) {
            if (state > 100) {
                screenState = 32;
            } else if (state != 11) {
                this.fadeLevel = 0;
            }
        } else {
            screenState = 31;
        }
        new Thread() {
            public int action;
            private final TableCanvas table;

            {
                this.table = TableCanvas.this;
                this.action = state;
            }

            public final void run() {
                try {
                    // Network requests first put the game canvas back on the display, since a form
                    // may be showing.
                    if (this.action > 100) {
                        this.table.midlet.display.setCurrent(this.table.midlet.gameScreen);
                    }
                    // Login: sends 101, then 1001 for the bank roll; only if both succeed does the
                    // online menu open (gamePhase 2) and the phone, name and password get stored.
                    // Either way the menu screen follows.
                    if (this.action == 101) {
                        NetClient.reset();
                        TableCanvas.connection.send(new StringBuffer().append("q=101|").append(this.table.sessionPrefix).toString());
                        this.table.sendAndWait(101);
                        if (!errorShown) {
                            TableCanvas.connection.send(new StringBuffer().append("q=1001|").append(this.table.sessionPrefix).toString());
                            this.table.sendAndWait(1001);
                            if (!errorShown) {
                                TableCanvas.gamePhase = 2;
                                this.table.menuCursor = 0;
                                this.table.session.saveLogin(this.table.midlet.nameField.getString(), this.table.playerName);
                                this.table.phoneNumber = this.table.midlet.nameField.getString();
                                this.table.password = this.table.midlet.passwordField.getString();
                            }
                        }
                        this.action = 12;
                        this.table.loggedIn = true;
                    } else if (this.action == 102) {
                        TableCanvas.connection.prepareClose();
                        TableCanvas.connection.send(new StringBuffer().append("q=102|").append(this.table.sessionPrefix).toString());
                        this.table.sendAndWait(102);
                        this.action = 12;
                        this.table.loggedIn = false;
                        TableCanvas.connection.stopPolling();
                    } else if (this.action == 1002) {
                        TableCanvas.connection.send(new StringBuffer().append("q=1002|").append(this.table.sessionPrefix).toString());
                        this.table.sendAndWait(1002);
                        if (!errorShown) {
                            this.table.newPassword = this.table.password;
                            this.table.runNetworkAction(60);
                        } else {
                            this.table.midlet.display.setCurrent(this.table.midlet.gameScreen);
                        }
                    } else if (this.action == 1003) {
                        TableCanvas.connection.send(new StringBuffer().append("q=1003|").append(this.table.phoneNumber).append("|").append(gameId).append("|").append(this.table.playerName).append("|").append(this.table.password).append("|").append(this.table.platformName).append("|").append(this.table.session.userKey).append("|").append(this.table.playerName).append("|").append(this.table.newPassword).append("|").append(this.table.avatarChoice).append("|").append(TableCanvas.escapeMessage(this.table.aboutMe)).append("|").toString());
                        this.table.sendAndWait(1003);
                        if (!errorShown) {
                            this.table.session.saveLogin(this.table.phoneNumber, this.table.playerName);
                            this.table.sessionPrefix = new StringBuffer().append(this.table.phoneNumber).append("|").append(gameId).append("|").append(this.table.playerName).append("|").append(this.table.newPassword).append("|").append(this.table.platformName).append("|").append(this.table.session.userKey).append("|").toString();
                        }
                        this.action = 12;
                    } else if (this.action == 1004) {
                        TableCanvas.connection.send(new StringBuffer().append("q=1004|").append(this.table.sessionPrefix).append(this.table.tableSuffix).append("|").append(this.table.userCursor).append("|").toString());
                        this.table.sendAndWait(1004);
                        this.action = 93;
                    } else if (this.action == 1005) {
                        TableCanvas.connection.send(new StringBuffer().append("q=1005|").append(this.table.sessionPrefix).toString());
                        this.table.listOffset = 0;
                        this.table.sendAndWait(1005);
                        if (!errorShown) {
                            this.action = 82;
                        } else {
                            this.action = 12;
                        }
                    } else if (this.action == 1006) {
                        TableCanvas.connection.send(new StringBuffer().append("q=1006|").append(this.table.sessionPrefix).append(this.table.buddyIds[this.table.deletedRow]).append("|").toString());
                        this.table.listOffset = 0;
                        this.table.sendAndWait(1006);
                        this.action = 82;
                    } else if (this.action == 1007) {
                        this.table.stakesLevel = (short) (TableCanvas.gamePhase + 1);
                        TableCanvas.listSelection = 0;
                        this.table.tableType = TableCanvas.gamePhase + 1;
                        TableCanvas.connection.send(new StringBuffer().append("q=1007|").append(this.table.sessionPrefix).append(this.table.tableType).append("|").append(this.table.listOffset).append("|").toString());
                        this.table.sendAndWait(1007);
                        if (!errorShown) {
                            this.action = 81;
                        } else {
                            this.action = 80;
                        }
                    } else if (this.action == 1008) {
                        TableCanvas.connection.send(new StringBuffer().append("q=1008|").append(this.table.sessionPrefix).toString());
                        this.table.sendAndWait(1008);
                        if (!errorShown) {
                            this.action = 51;
                        } else {
                            this.action = 12;
                        }
                    } else if (this.action == 1009) {
                        TableCanvas.connection.send(new StringBuffer().append("q=1009|").append(this.table.sessionPrefix).append(this.table.tableSuffix).append("|").append(this.table.userCursor).append("|").toString());
                        this.table.sendAndWait(1009);
                        this.table.tableSubscribed = true;
                        this.action = 94;
                    } else if (this.action == 2001) {
                        this.table.selectedTableId = this.table.tableIds[TableCanvas.listSelection];
                        TableCanvas.connection.send(new StringBuffer().append("q=2001|").append(this.table.sessionPrefix).append(this.table.selectedTableId).append("|").append(this.table.betAmount).append("|").toString());
                        this.table.sendAndWait(2001);
                        if (!errorShown) {
                            this.table.tableSubscribed = false;
                            this.action = 91;
                        } else {
                            this.action = 81;
                        }
                    } else if (this.action == 205) {
                        TableCanvas.connection.send(new StringBuffer().append("q=205|").append(this.table.sessionPrefix).append(this.table.tableSuffix).append("|").append(TableCanvas.escapeMessage(this.table.midlet.messageBox.getString())).append("|").toString());
                        this.table.midlet.messageBox.setString("");
                        this.table.sendAndWait(205);
                        this.table.midlet.replyMode = 0;
                        this.table.tableSubscribed = true;
                        this.action = 91;
                    } else {
                        Thread.sleep(50L);
                    }
                } catch (Exception exception) {
                }
                this.table.enterState(this.action);
                this.table.threadBusy = false;
            }
        }.start();
    }

    /**
     * Prepares and shows a screen: it frees images, replaces the canvas commands, loads what the
     * screen draws, and only then sets screenState and repaints, so paint never meets the new
     * state with its images missing.
     */
    public final void enterState(int state) {
        // Form screens keep the images so the table or menu behind them can be shown again without
        // reloading.
        if (state != 60 && state != 83 && state != 84 && state != 85 && state != 87 && state != 88 && state != 89 && state != 92 && state != 94 && state != 95) {
            this.releaseImages();
        }
        this.removeCommand(midlet.selectCommand);
        this.removeCommand(midlet.cancelCommand);
        this.removeCommand(midlet.deleteCommand);
        this.removeCommand(midlet.backCommand);
        this.removeCommand(midlet.resumeCommand);
        this.removeCommand(midlet.buyInCommand);
        this.removeCommand(midlet.menuCommand);
        this.removeCommand(midlet.raiseCommand);
        this.removeCommand(midlet.betCommand);
        this.removeCommand(midlet.clearCommand);
        this.removeCommand(midlet.resetCreditCommand);
        // Every command is removed above, then only the ones this screen uses are added; the table
        // states add theirs in handleTableKey.
        if (state == 42 || state == 41 || state == 51) {
            this.addCommand(midlet.emptyCommand);
            this.addCommand(midlet.backCommand);
        } else if (state == 80) {
            this.addCommand(midlet.buyInCommand);
            this.addCommand(midlet.backCommand);
        } else if (state == 90) {
            this.addCommand(midlet.menuCommand);
        } else if (state == 81) {
            this.addCommand(midlet.selectCommand);
            this.addCommand(midlet.backCommand);
        } else if (state == 82) {
            this.addCommand(midlet.deleteCommand);
            this.addCommand(midlet.backCommand);
        } else if (state == 50) {
            this.addCommand(midlet.resetCreditCommand);
            this.addCommand(midlet.backCommand);
        }
        if (state != 90 && state != 91) {
            // Title screen: loads the logos, starts the intro music, shows the game canvas and
            // drops the separate logo canvas.
            if (state == 11) {
                try {
                    if (mainLogo == null) {
                        mainLogo = Image.createImage("/Mainlogo.i");
                    }
                    if (titleImage == null) {
                        titleImage = Image.createImage("/Title.i");
                    }
                    if (publisherLogoImage == null) {
                        publisherLogoImage = Image.createImage("/Ozura.i");
                    }
                } catch (Exception e) {
                }
                try {
                    TableCanvas.playSound(0);
                } catch (Exception e) {
                }
                midlet.display.setCurrent(midlet.gameScreen);
                midlet.logoCanvas.logoImage = null;
                midlet.logoCanvas = null;
            } else if (state == 12) {
                try {
                    if (titleImage == null) {
                        titleImage = Image.createImage("/Title.i");
                    }
                    if (publisherLogoImage == null) {
                        publisherLogoImage = Image.createImage("/Ozura.i");
                    }
                } catch (Exception e) {
                }
                gameOver = false;
                if (this.menuItems != null && gamePhase == 0) {
                    TableCanvas.playSound(0);
                }
                if (this.menuItems == null) {
                    this.menuItems = new String[]{"Start Game", "Instruction", "HighScore", "Sound Off", "About", "Exit"};
                }
            } else if (state != 42 && state != 41 && state != 50 && state != 80 && state != 51 && state != 81 && state != 86 && state != 93) {
                try {
                    if (state == 20 && titleImage == null) {
                        titleImage = Image.createImage("/Title.i");
                    }
                } catch (Exception e) {
                }
            } else {
                // Entering the buy-in screen clears any half-typed amount.
                if (state == 80) {
                    this.digitCount = 0;
                    this.betAmount = 0;
                }
                if (state != 50 && state != 51) {
                    this.loadAboutText(state);
                }
                TableCanvas.scrollY = 0;
                try {
                    if (state != 50 && state != 51) {
                        if (state != 80) {
                            // arrowImages is null after releaseImages, so the four arrows are
                            // rebuilt from the Lrud data; the draw code uses index 0 up, 1 down, 2
                            // left and 3 right.
                            if (arrowImages == null) {
                                arrowImages = new Image[4];
                                arrowImages[0] = ResourceUtil.buildImage(7, 7, 6, this.lrudData, this.lrudPalette, 0, 0, 0, 0);
                                arrowImages[1] = ResourceUtil.buildImage(7, 7, 6, this.lrudData, this.lrudPalette, 0, 2, 0, 0);
                                arrowImages[2] = ResourceUtil.buildImage(7, 7, 6, this.lrudData, this.lrudPalette, 0, 3, 0, 0);
                                arrowImages[3] = ResourceUtil.buildImage(7, 7, 6, this.lrudData, this.lrudPalette, 0, 1, 0, 0);
                            }
                            // The avatar picker and select-user screens build all six 25x30
                            // avatars.
                            if (state == 86 || state == 93) {
                                System.out.println("hi1");
                                for (int counter = 0; counter < 6; counter++) {
                                    playerAvatars[counter] = ResourceUtil.buildImage(25, 30, 63, this.avatarData, this.avatarPalette, 0, 0, counter, 0);
                                }
                                System.out.println("hi2");
                                midlet.display.setCurrent(midlet.gameScreen);
                            }
                        } else {
                            // The buy-in screen loads the table-box image and resets gamePhase so
                            // the first box starts highlighted.
                            if (smallTableImage == null) {
                                smallTableImage = Image.createImage("/Smalltable.i");
                            }
                            gamePhase = 0;
                        }
                    }
                    // Help text is loaded lazily; releaseImages drops it whenever a non-form
                    // screen is entered.
                    if (state == 41 && this.helpLines == null) {
                        this.loadHelpText();
                    }
                } catch (Exception e) {
                }
                this.tickCounter = 0;
            }
        } else {
            // Table screens load the table images, card sheets 1 to 3 (named Cards2 to Cards4) and
            // the six decision icons.
            try {
                if (playbackImage == null) {
                    playbackImage = Image.createImage("/Playback.i");
                }
                if (cardHolderImage == null) {
                    cardHolderImage = Image.createImage("/Cardholder.i");
                }
                if (smallCardImage == null) {
                    smallCardImage = Image.createImage("/Smallcard.i");
                }
                if (dealerChipImage == null) {
                    dealerChipImage = Image.createImage("/Dealerchip.i");
                }
                if (winImage == null) {
                    winImage = Image.createImage("/Win.i");
                }
            } catch (Exception e) {
            }
            for (int sheet = 1; sheet < 4; ++sheet) {
                cardImages[sheet] = TableCanvas.loadCardImages(new StringBuffer().append("Cards").append(sheet + 1).toString(), 11, 14, 13);
            }
            decisionIcons = TableCanvas.loadCardImages("Decision", 34, 9, 6);
            // First entry to the online table starts polling with request 200 for the table and
            // resets the hand; tableSubscribed prevents doing it again after a form.
            if (!this.tableSubscribed) {
                if (state == 91) {
                    connection.startPolling(new StringBuffer().append("q=200|").append(this.sessionPrefix).append(this.tableSuffix).append("|").toString(), 10);
                    this.resetHand();
                }
                this.tableSubscribed = true;
            }
            // A local table uses fixed seat names with the player in seat 0, then deals the first
            // hand.
            if (state == 90) {
                this.seatNames = new String[]{"You", "Ace", "Bo", "Kit", "Max", "Rex", "Sam", "Zed"};
                this.mySeat = 0;
                this.startNewHand();
            }
        }
        screenState = state;
        this.repaint();
        this.serviceRepaints();
        System.gc();
    }

    /**
     * When sound is on it is stopped and the menu item offers "Sound On"; otherwise the item
     * offers "Sound Off"; then each player flips its own enabled state.
     */
    private void toggleSound() {
        try {
            if (introMusic.enabled) {
                TableCanvas.stopAllSounds();
                this.menuItems[3] = "Sound On";
            } else {
                this.menuItems[3] = "Sound Off";
            }
            introMusic.toggle();
            winMusic.toggle();
            loseMusic.toggle();
            betSound.toggle();
            cardSound.toggle();
            loseSound.toggle();
        } catch (Exception exception) {
        }
    }

    /**
     * Stops all six players; drawSplash calls it before the application closes.
     */
    private static void stopAllSounds() {
        introMusic.stop();
        winMusic.stop();
        loseMusic.stop();
        betSound.stop();
        cardSound.stop();
        loseSound.stop();
    }

    /**
     * Ids: 0 intro, 1 win music, 2 lose music, 3 bet, 4 card, 5 lose sound; a player failure is
     * dropped so the game goes on silently.
     */
    public static void playSound(int id) {
        try {
            switch (id) {
                case 0: {
                    introMusic.play();
                    break;
                }
                case 1: {
                    winMusic.play();
                    break;
                }
                case 2: {
                    loseMusic.play();
                    break;
                }
                case 3: {
                    betSound.play();
                    break;
                }
                case 4: {
                    cardSound.play();
                    break;
                }
                case 5: {
                    loseSound.play();
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Login form: phone field of up to 11 characters with the PHONENUMBER constraint, masked
     * password of up to 10; the MIDlet's listener handles its commands.
     */
    private void showLoginForm() {
        this.midlet.form = new Form("Login");
        this.midlet.nameField = new TextField("Phone No:", this.phoneNumber, 11, TextField.PHONENUMBER);
        this.midlet.passwordField = new TextField("Password:", "", 10, TextField.PASSWORD);
        this.midlet.form.append(this.midlet.nameField);
        this.midlet.form.append(this.midlet.passwordField);
        this.midlet.form.addCommand(this.midlet.loginCommand);
        this.midlet.form.addCommand(this.midlet.cancelMessageCommand);
        this.midlet.display.setCurrent(this.midlet.form);
        this.midlet.form.setCommandListener(this.midlet);
    }

    private void showChangeNameForm() {
        this.midlet.form = new Form("Change Name");
        // Name field limited to six characters, the same length at which names from replies are
        // replaced by "player".
        this.midlet.nameField = new TextField("Name:", this.playerName, 6, TextField.ANY);
        this.midlet.form.append(this.midlet.nameField);
        this.midlet.form.addCommand(this.midlet.okCommand);
        this.midlet.form.addCommand(this.midlet.cancelMessageCommand);
        this.midlet.display.setCurrent(this.midlet.form);
        this.midlet.form.setCommandListener(this.midlet);
    }

    private void showAboutMeBox() {
        // About-me editor of up to 255 characters, pre-filled with the current text.
        this.midlet.messageBox = new TextBox("About Me:", this.aboutMe, 255, TextField.ANY);
        this.midlet.messageBox.addCommand(this.midlet.okCommand);
        this.midlet.messageBox.addCommand(this.midlet.cancelMessageCommand);
        this.midlet.display.setCurrent(this.midlet.messageBox);
        this.midlet.messageBox.setCommandListener(this.midlet);
    }

    /**
     * Shows one of the six avatars with arrows on each side; the clip keeps the 25x30 avatar
     * inside its box.
     */
    private void drawAvatarPicker() {
        TableCanvas.drawFrame(0, 0, 128, 128);
        TextPainter.drawString(TableCanvas.backBuffer, "Change Avatar", 64, 20, 3, 1);
        backBuffer.setClip(39, 40, 50, 60);
        Image avatar = playerAvatars[this.avatarIndex];
        backBuffer.drawImage(avatar, 52, 50, Graphics.TOP | Graphics.LEFT);
        TableCanvas.backBuffer.setClip(0, 0, 128, 128);
        backBuffer.drawImage(arrowImages[2], 30, 65, Graphics.TOP | Graphics.HCENTER);
        backBuffer.drawImage(arrowImages[3], 98, 65, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Search form opened with key 0 on the table list; the numeric field takes up to six digits.
     */
    private void showSearchTableForm() {
        this.midlet.form = new Form("SEARCH TABLE");
        this.midlet.tableNumberField = new TextField("Table No: ", "", 6, TextField.NUMERIC);
        this.midlet.form.append(this.midlet.tableNumberField);
        this.midlet.form.addCommand(this.midlet.okCommand);
        this.midlet.form.addCommand(this.midlet.cancelMessageCommand);
        this.midlet.display.setCurrent(this.midlet.form);
        this.midlet.form.setCommandListener(this.midlet);
    }

    /**
     * Three masked fields of up to 10 characters: current, new and confirmed password.
     */
    private void showChangePasswordForm() {
        this.midlet.form = new Form("Change Password");
        this.midlet.passwordField = new TextField("Password:", "", 10, TextField.PASSWORD);
        this.midlet.newPasswordField = new TextField("New Password:", "", 10, TextField.PASSWORD);
        this.midlet.confirmPasswordField = new TextField("Confirm New Password:", "", 10, TextField.PASSWORD);
        this.midlet.form.append(this.midlet.passwordField);
        this.midlet.form.append(this.midlet.newPasswordField);
        this.midlet.form.append(this.midlet.confirmPasswordField);
        this.midlet.form.addCommand(this.midlet.okCommand);
        this.midlet.form.addCommand(this.midlet.cancelMessageCommand);
        this.midlet.display.setCurrent(this.midlet.form);
        this.midlet.form.setCommandListener(this.midlet);
    }

    /**
     * In state 60 the player's own profile gets the edit and save commands; in state 94, another
     * player's profile offers add-buddy only when rebuyCount is zero.
     */
    private void showUserInfo() {
        this.midlet.form = new Form("User Info");
        this.midlet.titleItem = new StringItem("Name: ", new StringBuffer().append(this.playerName).append("\n").toString());
        this.midlet.balanceItem = new StringItem("Bank Roll: ", new StringBuffer().append("").append(this.bankRoll).append("\n").toString());
        this.midlet.infoItem = new StringItem("About Me: ", this.aboutMe);
        this.midlet.form.append(this.midlet.titleItem);
        this.midlet.form.append(this.midlet.balanceItem);
        this.midlet.form.append(this.midlet.infoItem);
        if (screenState == 60) {
            this.midlet.form.addCommand(this.midlet.changeNameCommand);
            this.midlet.form.addCommand(this.midlet.changeAboutCommand);
            this.midlet.form.addCommand(this.midlet.changeAvatarCommand);
            this.midlet.form.addCommand(this.midlet.changePasswordCommand);
            this.midlet.form.addCommand(this.midlet.saveCommand);
        } else if (this.rebuyCount == 0) {
            this.midlet.form.addCommand(this.midlet.addBuddyCommand);
        }
        this.midlet.form.addCommand(this.midlet.cancelMessageCommand);
        this.midlet.form.setCommandListener(this.midlet);
        this.midlet.display.setCurrent(this.midlet.form);
    }

    /**
     * Lists the chat slots from 9 down to 0, newest first, skipping empty senders; each sender is
     * followed by that slot's wrapped lines.
     */
    private void showMessageBox() {
        this.midlet.form = null;
        this.midlet.form = new Form("Message Box");
        for (int slot = 9; slot >= 0; --slot) {
            if (this.messageSenders[slot] == "") continue;
            this.midlet.form.append(new StringBuffer().append(this.messageSenders[slot]).append(":\n").toString());
            int size = this.messageBoxes[slot].size();
            for (int line = 0; line < size; ++line) {
                this.midlet.form.append(new StringBuffer().append(this.messageBoxes[slot].elementAt(line)).append("\n").toString());
            }
        }
        this.midlet.form.addCommand(this.midlet.replyCommand);
        this.midlet.form.addCommand(this.midlet.cancelMessageCommand);
        this.midlet.form.setCommandListener(this.midlet);
        this.midlet.display.setCurrent(this.midlet.form);
    }

    /**
     * Draws the table list (state 81) or buddy list (state 82) in rows of rowHeight pixels from
     * yOff; the highlight sits at yOff - 2 + listSelection * rowHeight, so with yOff 30 and
     * rowHeight 8 row 2 is lit at y 44.
     */
    private void drawTableList(int xOff, int yOff, int width, int rowHeight) {
        TableCanvas.backBuffer.setColor(0, 0, 0);
        TableCanvas.backBuffer.fillRect(0, 0, 128, 128);
        TextPainter.drawString(TableCanvas.backBuffer, "Select A Table", 3, 3, 3, 0);
        String[] headers = new String[]{"Table No", "Player"};
        if (screenState == 82) {
            headers = new String[]{"Name", "Status"};
        }
        TextPainter.drawString(TableCanvas.backBuffer, headers[0], 15, 13, 2, 0);
        TextPainter.drawString(TableCanvas.backBuffer, headers[1], 116, 13, 2, 2);
        TableCanvas.backBuffer.setColor(255, 255, 255);
        TableCanvas.drawButton(TableCanvas.backBuffer, xOff - 4, yOff - 8, width + 8, 128 - (yOff - 4) - 12, 1);
        TableCanvas.backBuffer.setColor(114, 222, 71);
        TableCanvas.backBuffer.fillRect(xOff + 2, yOff - 2 + listSelection * rowHeight, width + 4 - 7 - 2, rowHeight);
        for (int row = 0; row < this.listSize; ++row) {
            // Row numbers continue across pages: with listOffset 10 the first row is numbered 11.
            TextPainter.drawString(TableCanvas.backBuffer, new StringBuffer().append("").append(this.listOffset + row + 1).append(".").toString(), 14 + xOff + 0, yOff + row * rowHeight + 0 - 2, 1, 0);
            TextPainter.drawString(TableCanvas.backBuffer, new StringBuffer().append("").append(screenState != 82 ? new StringBuffer().append("Table ").append(this.tableIds[row]).toString() : new StringBuffer().append("").append(this.buddyNames[row]).toString()).toString(), 35 + xOff + 0, yOff + row * rowHeight + 0 - 2, 1, 0);
            if (screenState != 82) {
                TextPainter.drawString(TableCanvas.backBuffer, new StringBuffer().append("(").append(this.tablePlayerCounts[row]).append("/8)").toString(), 93, yOff + row * rowHeight + 0 - 2, 1, 1);
            } else {
                // A buddy status of 10 is shown as Offline and any other value as Online.
                TextPainter.drawString(TableCanvas.backBuffer, this.buddyStatuses[row] != 10 ? "Online" : "Offline", 83, yOff + row * rowHeight + 0 - 2, 1, 0);
            }
        }
        TableCanvas.backBuffer.setColor(114, 222, 71);
        // Footer bar: yOff - 4 + 128 - (yOff - 4) - 16 is always 112, whatever yOff is.
        TableCanvas.backBuffer.fillRect(xOff - 4, yOff - 4 + 128 - (yOff - 4) - 16, width + 8, rowHeight - 1);
        // Paging arrows appear only on the table list: left when not on the first page, right when
        // the last page came back full.
        if (screenState != 82) {
            if (this.listOffset > 0) {
                backBuffer.drawImage(arrowImages[2], 12, 99, Graphics.TOP | Graphics.HCENTER);
            }
            if (!tableNotFull) {
                backBuffer.drawImage(arrowImages[3], 111, 99, Graphics.TOP | Graphics.HCENTER);
            }
        }
        TextPainter.drawString(TableCanvas.backBuffer, new StringBuffer().append("Selected : ").append(screenState != 82 ? new StringBuffer().append("Table ").append(this.listSize > 0 ? new StringBuffer().append("").append(this.tableIds[listSelection]).toString() : "").toString() : (this.listSize > 0 ? new StringBuffer().append("").append(this.buddyNames[listSelection]).toString() : "")).toString(), xOff - 2 + 0, yOff - 4 + 128 - (yOff - 4) - 18 + 2, 1, 0);
    }

    /**
     * Draws the table, the in-game menu or the final result. Seats 3 down to 0 fill the left
     * column from top to bottom and seats 4 to 7 the right column, each row 22 pixels apart.
     */
    private void drawTable() {
        backBuffer.drawImage(playbackImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (timeLeft != -1 && screenState == 91) {
            TextPainter.drawString(TableCanvas.backBuffer, new StringBuffer().append(timeLeft).append("s").toString(), 123, 6, 1, 2);
        }
        if (!inputLocked && !this.helpActive) {
            if (!gameOver) {
                backBuffer.drawImage(smallCardImage, this.deckX, this.deckY, Graphics.TOP | Graphics.LEFT);
                backBuffer.drawImage(smallCardImage, this.deckX + this.dealOffsetX, this.deckY + this.dealOffsetY, Graphics.TOP | Graphics.LEFT);
                backBuffer.drawImage(cardHolderImage, 128 - cardHolderImage.getWidth() + 2, 110 - cardHolderImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                short activeCount = 0;
                for (int idx = 0; idx < 8; ++idx) {
                    if (this.activeFlags[idx]) {
                        activeCount++;
                    }
                }
                // Showdown: hole cards of every active seat are shown face up; right-column seats
                // sit 42 pixels further right than left-column seats in the same row.
                if (this.showdownPending && activeCount > 1) {
                    int counter = 4;
                    int seat = 3;
                    while (counter < 8) {
                        for (int cardIdx = 0; cardIdx < 2; ++cardIdx) {
                            if (this.activeFlags[counter]) {
                                // A card value c uses sheet 3 - c / 13 and face c % 13: card 27 is
                                // drawn from sheet 1, face 1.
                                backBuffer.drawImage(cardImages[3 - this.holeCards[counter][cardIdx] / 13][this.holeCards[counter][cardIdx] % 13], this.potX + cardIdx * this.cardSpacing + 42 + 2, this.potY + counter % 4 * 22 - 5, Graphics.TOP | Graphics.LEFT);
                            }
                            if (this.activeFlags[seat]) {
                                backBuffer.drawImage(cardImages[3 - this.holeCards[seat][cardIdx] / 13][this.holeCards[seat][cardIdx] % 13], this.potX + cardIdx * this.cardSpacing + 2, this.potY + counter % 4 * 22 - 5, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                        ++counter;
                        --seat;
                    }
                } else if (gamePhase > 1) {
                    for (int numCards = 16; numCards > 0; --numCards) {
                        if (numCards > this.dealAnimStep) {
                            int arrangement;
                            if ((arrangement = 3 - (numCards - 1) / 4) == 1) {
                                arrangement = 3;
                            } else if (arrangement == 2) {
                                arrangement = 1;
                            } else if (arrangement == 3) {
                                arrangement = 2;
                            }
                            // Steps 1 to 4 and 9 to 12 belong to right-column seats 7 - (step - 1)
                            // % 4, the others to left seats (step - 1) % 4; first-round cards are
                            // shifted by part of halfCardOffset so both cards of a seat show.
                            if (numCards > 0 && numCards < 5 || numCards > 8 && numCards < 13) {
                                if (this.activeFlags[7 - (numCards - 1) % 4]) {
                                    backBuffer.drawImage(smallCardImage,
                                            this.potX + (numCards > 0 && numCards < 5
                                            ? (arrangement % 2 == 0 ? this.halfCardOffset / 3 * 2 : 0) + (arrangement < 2 ? 12 : 46)
                                            : arrangement % 2 * this.halfCardOffset + (arrangement < 2 ? 12 : 46)), this.potY + (3 - (numCards - 1) % 4) * 22, Graphics.TOP | Graphics.LEFT);
                                }
                            } else if ((numCards > 4 && numCards < 9 || numCards > 12 && numCards < 17) && this.activeFlags[(numCards - 1) % 4]) {
                                backBuffer.drawImage(smallCardImage,
                                        this.potX + (numCards > 12 && numCards < 17 ? arrangement % 2 * this.halfCardOffset + (arrangement < 2 ? 12 : 46)
                                        : (arrangement % 2 == 0 ? 0 : -this.halfCardOffset / 3 * 2 + this.halfCardOffset) + (arrangement < 2 ? 12 : 46)),
                                        this.potY + (3 - (numCards - 1) % 4) * 22, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                }
                // Once the deal has finished, the player's own two cards are drawn face up over
                // the backs.
                if (gamePhase > 1 && this.dealAnimStep == 0 && this.activeFlags[this.mySeat]) {
                    for (int idx = 0; idx < 2; ++idx) {
                        backBuffer.drawImage(cardImages[3 - this.holeCards[this.mySeat][idx] / 13][this.holeCards[this.mySeat][idx] % 13], this.potX + idx * this.cardSpacing + (this.mySeat < 4 ? 0 : 42) + 2, this.potY + (this.mySeat < 4 ? 3 - this.mySeat : this.mySeat - 4) * 22 - 5, Graphics.TOP | Graphics.LEFT);
                    }
                }
                TextPainter.drawString(TableCanvas.backBuffer, new StringBuffer().append("Pot $").append(potSize).toString(), 2, 1, 1, 0);
                int counter = 4;
                int seat = 3;
                while (counter < 8) {
                    TextPainter.drawString(TableCanvas.backBuffer, new StringBuffer().append(this.seatNames[counter]).append("").toString(), 113, 10 + (3 - seat) * 22, 1, 1);
                    TextPainter.drawString(TableCanvas.backBuffer, new StringBuffer().append("$").append(this.seatChips[counter]).toString(), 114, 17 + (3 - seat) * 22, 1, 1);
                    TextPainter.drawString(TableCanvas.backBuffer, new StringBuffer().append(this.seatNames[seat]).append("").toString(), 15, 10 + (counter - 4) * 22, 1, 1);
                    TextPainter.drawString(TableCanvas.backBuffer, new StringBuffer().append("$").append(this.seatChips[seat]).toString(), 16, 17 + (counter - 4) * 22, 1, 1);
                    if (this.seatActions[counter] >= 0) {
                        backBuffer.drawImage(decisionIcons[this.seatActions[counter]], 108, 8 + (counter - 4) * 22, Graphics.TOP | Graphics.HCENTER);
                    } else if (this.seatActions[counter] == -2) {
                        backBuffer.drawImage(decisionIcons[5], 108, 8 + (counter - 4) * 22, Graphics.TOP | Graphics.HCENTER);
                    }
                    if (this.seatActions[seat] >= 0) {
                        backBuffer.drawImage(decisionIcons[this.seatActions[seat]], 20, 8 + (3 - seat) * 22, Graphics.TOP | Graphics.HCENTER);
                    } else if (this.seatActions[seat] == -2) {
                        backBuffer.drawImage(decisionIcons[5], 20, 8 + (3 - seat) * 22, Graphics.TOP | Graphics.HCENTER);
                    }
                    if (this.dealerSeat > 3) {
                        if (this.dealerSeat == counter) {
                            backBuffer.drawImage(dealerChipImage, 92, 15 + (counter - 4) * 22, Graphics.TOP | Graphics.LEFT);
                        }
                    } else if (this.dealerSeat == seat) {
                        backBuffer.drawImage(dealerChipImage, 29, 15 + (3 - seat) * 22, Graphics.TOP | Graphics.LEFT);
                    }
                    ++counter;
                    --seat;
                }
                // Flop cards from street 2, the turn at x 102 from street 3 and the river at x 116
                // from street 4, all on row y 93.
                if (street >= 2) {
                    if (street >= 2) {
                        for (int idx = 0; idx < 3; idx++) {
                            backBuffer.drawImage(cardImages[3 - this.communityCards[idx] / 13][this.communityCards[idx] % 13], 60 + 14 * idx, 93, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    if (street >= 3) {
                        backBuffer.drawImage(cardImages[3 - this.communityCards[3] / 13][this.communityCards[3] % 13], 102, 93, Graphics.TOP | Graphics.LEFT);
                    }
                    if (street >= 4) {
                        backBuffer.drawImage(cardImages[3 - this.communityCards[4] / 13][this.communityCards[4] % 13], 116, 93, Graphics.TOP | Graphics.LEFT);
                    }
                }
                backBuffer.setColor(240, 240, 240);
                backBuffer.fillRect(0, 109, 128, 19);
                // Action menu: locally shown at the start prompt or on the player's turn; online
                // at the start prompt, during play or while no deal is awaited; always only
                // through the river and while the actor has chips.
                if (this.actionCount != 0 && (screenState == 90 ? gamePhase == 1 || this.actingSeat == 0 : gamePhase == 1 || gamePhase == 3 || !this.awaitingDeal) && street <= 4 && this.seatChips[this.actingSeat] != 0) {
                    // Labels stack upwards, the last label at the bottom row: with three labels
                    // the panel starts at y 83 and the bottom button at y 100 shows label 3.
                    backBuffer.fillRect(0, 109 - this.actionCount * 9 - 1 + (this.actionCount - 1), 62, this.actionCount * 9 + 1 - (this.actionCount - 1));
                    int row = 0;
                    int labelIndex = this.actionCount - 1;
                    while (row < this.actionCount) {
                        TableCanvas.drawButton(TableCanvas.backBuffer, 1, 109 - (row + 1) * 8 - 1, 60, 9, 30);
                        TextPainter.drawString(TableCanvas.backBuffer, this.actionLabels[labelIndex], 30, 108 - (row + 1) * 8 + 1, 1, 1);
                        ++row;
                        --labelIndex;
                    }
                }
                TableCanvas.drawButton(TableCanvas.backBuffer, 1, 110, 126, 9, 30);
                TableCanvas.drawButton(TableCanvas.backBuffer, 1, 118, 126, 9, 30);
                // Describes the player's best hand with only the community cards already shown;
                // hidden ones are replaced by -1, which evaluateHand skips.
                if (gamePhase > 1 && this.dealAnimStep == 0 && this.activeFlags[this.mySeat]) {
                    short[] tempCards = new short[5];
                    for (int idx = 0; idx < 5; ++idx) {
                        tempCards[idx] = this.communityCards[idx];
                        if (street <= 1) {
                            tempCards[idx] = -1;
                        }
                        if (street <= 2 && (idx == 3 || idx == 4)) {
                            tempCards[idx] = -1;
                        }
                        if (street <= 3 && idx == 4) {
                            tempCards[idx] = -1;
                        }
                    }
                    TextPainter.drawString(TableCanvas.backBuffer, this.describeHand(this.holeCards[this.mySeat], tempCards), 4, 111, 1, 0);
                }
                // Result panel: everyone folded shows the winner's name, a showdown shows the
                // winner and hand text, and a split shows the draw message.
                if (this.resultType >= 1 && this.resultType <= 3) {
                    backBuffer.drawImage(winImage, 64, 54, Graphics.HCENTER | Graphics.VCENTER);
                    TextPainter.drawString(TableCanvas.backBuffer, new StringBuffer().append("Pot : ").append(potSize).toString(), 64, 37, 1, 1);
                    String mainMsg = "";
                    String subMsg = "";
                    String thirdMsg = "";
                    if (this.resultType == 1) {
                        mainMsg = "All player fold";
                        subMsg = "The pot goes to";
                        thirdMsg = this.seatNames[this.winnerSeat];
                    } else if (this.resultType == 2) {
                        mainMsg = new StringBuffer().append(this.seatNames[this.winnerSeat]).append(" win with").toString();
                        subMsg = this.handResultText;
                    } else {
                        mainMsg = "Draw! The pot";
                        subMsg = "divided equally.";
                    }
                    TextPainter.drawString(TableCanvas.backBuffer, mainMsg, 64, 48, 1, 1);
                    TextPainter.drawString(TableCanvas.backBuffer, subMsg, 64, 59, 1, 1);
                    TextPainter.drawString(TableCanvas.backBuffer, thirdMsg, 64, 70, 1, 1);
                }
                // Raise or bet entry (states 1 and 3) shows the typed amount and the player's
                // chips; state 2 shows the out-of-range message.
                if (this.betEntryState != 0) {
                    TableCanvas.drawButton(TableCanvas.backBuffer, 1, 38, 126, 40, 10);
                    if (this.betEntryState != 1 && this.betEntryState != 3) {
                        TextPainter.drawString(TableCanvas.backBuffer, "Please enter in", 64, 47, 1, 1);
                        TextPainter.drawString(TableCanvas.backBuffer, "range of the bets", 64, 61, 1, 1);
                    } else {
                        TableCanvas.drawButton(TableCanvas.backBuffer, 77, 45, 50, 13, 4);
                        TextPainter.drawString(TableCanvas.backBuffer, "Raise", 3, 47, 1, 0);
                        TextPainter.drawString(TableCanvas.backBuffer, ": $", 54, 47, 1, 0);
                        TextPainter.drawString(TableCanvas.backBuffer, ": $", 54, 61, 1, 0);
                        TextPainter.drawString(TableCanvas.backBuffer, new StringBuffer().append("").append(this.betAmount).toString(), 126, 47, 1, 2);
                        TextPainter.drawString(TableCanvas.backBuffer, "BankRoll", 3, 61, 1, 0);
                        TextPainter.drawString(TableCanvas.backBuffer, new StringBuffer().append("").append(this.seatChips[this.mySeat]).toString(), 126, 61, 1, 2);
                    }
                }
                TextPainter.drawString(TableCanvas.backBuffer, this.statusText, 1, 8, 1, 0);
                return;
            }
            // After the match ends: the player has lost when left with no more than smallBet
            // chips, won otherwise.
            if (this.seatChips[this.mySeat] <= this.smallBet) {
                TextPainter.drawString(TableCanvas.backBuffer, "You Lose...", 64, 37, 1, 1);
                TextPainter.drawString(TableCanvas.backBuffer, "Try Again!", 64, 48, 1, 1);
                return;
            }
            TextPainter.drawString(TableCanvas.backBuffer, "You Win...", 64, 37, 1, 1);
            TextPainter.drawString(TableCanvas.backBuffer, "Congratulation", 64, 48, 1, 1);
        } else {
            // In-game menu: three items locally and five online, with the sound label copied from
            // menuItems[3] so it matches the main menu.
            TableCanvas.drawFrame(0, 0, 128, 128);
            String[] items;
            if (screenState == 90) {
                (items = new String[]{"Main Menu", "Sound On", "Exit"})[1] = this.menuItems[3];
            } else {
                (items = new String[]{"Main Menu", "User Details", "Messages", "Sound On", "Exit"})[3] = this.menuItems[3];
            }
            backBuffer.setColor(252, 252, 252);
            backBuffer.fillRect(25, 29 + this.menuCursor * 10, 78, 11);
            for (int row = 0; row < items.length; ++row) {
                TextPainter.drawString(TableCanvas.backBuffer, items[row], 64, 30 + row * 10, 2, 1);
            }
        }
    }

    /**
     * Draws a filled box in one of the styles used here: 2, 3 and 4 are three-layer boxes, 1 and
     * 10 framed panels, 20 and 30 two-layer boxes; any other style draws nothing.
     */
    private static void drawButton(Graphics g, int x, int y, int width, int height, int style) {
        // The clip is reset to the full screen first, so a box is never cut off by a clip left by
        // the caller.
        TableCanvas.backBuffer.setClip(0, 0, 128, 128);
        if (style > 1 && style <= 4) {
            if (style == 2 || style == 4) {
                g.setColor(90, 185, 52);
            } else {
                g.setColor(163, 1, 1);
            }
            g.fillRect(x, y, width, height);
            if (style == 2) {
                g.setColor(0, 128, 192);
            } else if (style == 4) {
                g.setColor(49, 114, 22);
            } else {
                g.setColor(253, 244, 0);
            }
            g.fillRect(x + 1, y + 1, width - 2, height - 2);
            switch (style) {
                case 2: {
                    g.setColor(0, 0, 0);
                    break;
                }
                case 3: {
                    g.setColor(180, 180, 220);
                    break;
                }
                case 4: {
                    g.setColor(114, 222, 71);
                    break;
                }
                default:
                    break;
            }
            g.fillRect(x + 2, y + 2, width - 4, height - 4);
        } else if (style == 10 || style == 1) {
            if (style == 10) {
                g.setColor(255, 154, 53);
            } else {
                g.setColor(49, 114, 22);
            }
            g.fillRect(x, y, width, height);
            if (style == 10) {
                g.setColor(255, 221, 187);
            } else {
                g.setColor(90, 185, 52);
            }
            g.fillRect(x + 1, y + 1, width - 2, height - 2);
            if (style == 1) {
                g.setColor(0, 0, 0);
                g.fillRect(x + 2, y + 2, width - 4, height - 4);
            }
            g.setColor(49, 114, 22);
            if (style == 10) {
                g.fillRect(x + 2, y + 2, width - 4, height - 4);
            } else {
                g.fillRect(x + 3, y + 3, width - 6, height - 6);
            }
            g.setColor(90, 185, 52);
            if (style == 10) {
                g.fillRect(x + 3, y + 3, width - 6, height - 6);
            } else {
                g.fillRect(x + 4, y + 4, width - 8, height - 8);
            }
            g.setColor(49, 114, 22);
            if (style == 10) {
                g.fillRect(x + 4, y + 4, width - 8, height - 8);
            } else {
                g.fillRect(x + 5, y + 5, width - 10, height - 10);
            }
        } else if (style == 20) {
            g.setColor(0, 0, 128);
            g.fillRect(x, y, width, height);
            g.setColor(0, 128, 192);
            g.fillRect(x + 1, y + 1, width - 2, height - 2);
        } else if (style == 30) {
            g.setColor(15, 68, 144);
            g.fillRect(x, y, width, height);
            g.setColor(176, 203, 225);
            g.fillRect(x + 1, y + 1, width - 2, height - 2);
        }
    }

    /**
     * Loading screen: shows loadFrame cards of sheet 0 spaced 11 pixels apart, the first centred
     * at x 42; each paint adds one card and the row empties again after five.
     */
    private void drawLoading() {
        TableCanvas.drawFrame(0, 0, 128, 128);
        TextPainter.drawString(TableCanvas.backBuffer, screenState == 32 ? "Connecting" : "Loading", 64, 34, 2, 1);
        TableCanvas.backBuffer.setColor(0, 0, 255);
        TableCanvas.backBuffer.drawRect(35, 48, 58, 17);
        for (int counter = 0; counter < TableCanvas.loadFrame; ++counter) {
            backBuffer.drawImage(TableCanvas.cardImages[0][counter], 64 + counter * 11 - 27 + 5, 50, Graphics.TOP | Graphics.HCENTER);
        }
        if (++TableCanvas.loadFrame > 5) {
            TableCanvas.loadFrame = 0;
        }
        // The connecting screen offers cancel, which keyPressed honours even while the worker
        // thread runs.
        if (screenState == 32) {
            this.addCommand(this.midlet.cancelCommand);
        }
    }

    /**
     * Buy-in screen: gamePhase is the highlighted box 0 to 5, laid out in three columns 42 pixels
     * apart and two rows 19 pixels apart; the second, timed row appears only when stakesLevel is
     * not 0, which is the online flow.
     */
    private void drawBetTypeSelect() {
        TableCanvas.drawFrame(0, 0, 128, 128);
        TextPainter.drawString(TableCanvas.backBuffer, "Please Select", 64, 10, 2, 1);
        TextPainter.drawString(TableCanvas.backBuffer, "a Table", 64, 20, 2, 1);
        TableCanvas.drawButton(TableCanvas.backBuffer, 10, 68, 108, 50, 10);
        String[] labels = new String[]{"2/4", "Pot", "No", "2/4(T)", "Pot(T)", "No(T)"};
        String[] tableInfo = new String[]{"Structure limit with", "minima bet of $2 and", "maxima bet of $4.", "With Time Limit"};
        int minBet = 50;
        int maxBet = 250;
        // Boxes 1 and 4 and boxes 2 and 5 share their texts and limits with box 1 and 2; the
        // buy-in limits shown match the checks in handleBetKey.
        if (gamePhase == 1 || gamePhase == 4) {
            tableInfo = new String[]{"Pot Limit with", "minima bet of $6 and", "maxima bet of $12.", "With Time Limit"};
            minBet = 100;
            maxBet = 2000;
        } else if (gamePhase == 2 || gamePhase == 5) {
            tableInfo = new String[]{"No limit with ", "minima bet of $50 and", "maxima bet of $100.", "With Time Limit"};
            minBet = 2000;
            maxBet = 100000;
        }
        for (short i = 0; i < (this.stakesLevel == 0 ? 3 : 6); ++i) {
            int unselected = 1;
            if (i == gamePhase) {
                unselected = 0;
            }
            TableCanvas.backBuffer.setClip(5 + i % 3 * 42, 30 + i / 3 * 19, 34, 18);
            // The small-table image holds two 18-pixel frames; a selected box shows the upper
            // frame and the others shift up 18 pixels to show the lower one through the clip.
            backBuffer.drawImage(smallTableImage, 5 + i % 3 * 42, 30 + i / 3 * 19 + unselected * -18, Graphics.TOP | Graphics.LEFT);
            TextPainter.drawString(TableCanvas.backBuffer, labels[i], 22 + i % 3 * 42, 35 + i / 3 * 19, i == gamePhase ? 2 : 1, 1);
        }
        short tableInfoLines = (short) tableInfo.length;
        // The "With Time Limit" line is only shown for the timed boxes 3 to 5.
        if (gamePhase < 3) {
            --tableInfoLines;
        }
        for (short line = 0; line < tableInfoLines; ++line) {
            TextPainter.drawString(TableCanvas.backBuffer, tableInfo[line], 64, 74 + line * 8, 1, 1);
        }
        TextPainter.drawString(TableCanvas.backBuffer, new StringBuffer().append("Buy In:").append(minBet).toString(), 14, 106, 1, 0);
        TextPainter.drawString(TableCanvas.backBuffer, new StringBuffer().append("Max:").append(maxBet).toString(), 114, 106, 1, 2);
        if (this.betInputState == 1 || this.betInputState == 3) {
            TableCanvas.drawButton(TableCanvas.backBuffer, 14, 36, 100, 32, 10);
            if (this.betInputState == 1) {
                TableCanvas.drawButton(TableCanvas.backBuffer, 69, 41, 40, 13, 4);
                TextPainter.drawString(TableCanvas.backBuffer, "Buy In", 19, 44, 1, 0);
                TextPainter.drawString(TableCanvas.backBuffer, "$", 59, 44, 1, 0);
                TextPainter.drawString(TableCanvas.backBuffer, "$", 59, 56, 1, 0);
                TextPainter.drawString(TableCanvas.backBuffer, new StringBuffer().append("").append(this.betAmount).toString(), 108, 44, 1, 2);
                TextPainter.drawString(TableCanvas.backBuffer, "BankRoll", 19, 56, 1, 0);
                // menuCursor 0 marks the offline flow, which shows the saved bank; the online flow
                // sets it to 1 and shows bankRoll.
                TextPainter.drawString(TableCanvas.backBuffer, new StringBuffer().append("").append(this.menuCursor == 0 ? this.session.values[1] : this.bankRoll).toString(), 108, 56, 1, 2);
                return;
            }
            TextPainter.drawString(TableCanvas.backBuffer, "Please enter in", 64, 44, 1, 1);
            TextPainter.drawString(TableCanvas.backBuffer, "range of the bets", 64, 57, 1, 1);
        }
    }

    /**
     * State 50 shows the saved offline score and bank (session values 0 and 1); state 51 shows the
     * online ranks.
     */
    private void drawHighScore() {
        TableCanvas.drawFrame(0, 0, 128, 128);
        TextPainter.drawString(TableCanvas.backBuffer, "High Score", 10, 20, 3, 0);
        if (screenState == 50) {
            TextPainter.drawString(TableCanvas.backBuffer, "Standalone Score:", 12, 40, 1, 0);
            TextPainter.drawString(TableCanvas.backBuffer, String.valueOf(this.session.values[0]), 17, 55, 2, 0);
            TextPainter.drawString(TableCanvas.backBuffer, "Online Bank Roll:", 12, 70, 1, 0);
            TextPainter.drawString(TableCanvas.backBuffer, String.valueOf(this.session.values[1]), 17, 85, 2, 0);
            return;
        }
        TextPainter.drawString(TableCanvas.backBuffer, "Daily Rank:", 12, 40, 1, 0);
        TextPainter.drawString(TableCanvas.backBuffer, this.rankings[0] > 100 ? "Not in 100 Rank" : new StringBuffer().append("").append(this.rankings[0]).toString(), 17, 48, 2, 0);
        TextPainter.drawString(TableCanvas.backBuffer, "Weekly Rank:", 12, 60, 1, 0);
        TextPainter.drawString(TableCanvas.backBuffer, this.rankings[1] > 100 ? "Not in 100 Rank" : new StringBuffer().append("").append(this.rankings[1]).toString(), 17, 68, 2, 0);
        TextPainter.drawString(TableCanvas.backBuffer, "Monthly Rank:", 12, 80, 1, 0);
        TextPainter.drawString(TableCanvas.backBuffer, this.rankings[2] > 100 ? "Not in 100 Rank" : new StringBuffer().append("").append(this.rankings[2]).toString(), 17, 88, 2, 0);
    }

    /**
     * Shows four seats of the select-user page in a 2x2 grid at x 27 or 76 and y 30 or 75; a seat
     * holding -99 gets a crossed box and "No Player", and the seat under userCursor gets a yellow
     * frame.
     */
    private void drawSelectUser() {
        TableCanvas.drawFrame(0, 0, 128, 128);
        TextPainter.drawString(TableCanvas.backBuffer, "SELECT USER", 64, 10, 3, 1);
        for (int counter = 0; counter < 4; ++counter) {
            backBuffer.setColor(255, 255, 255);
            int xOffset = counter % 2 == 0 ? 27 : 76;
            int yOffset = counter < 2 ? 30 : 75;
            if (this.seatUserIds[this.userPageStart + counter] != -99) {
                backBuffer.drawImage(playerAvatars[this.seatUserIds[this.userPageStart + counter]], xOffset, yOffset, Graphics.TOP | Graphics.LEFT);
                TextPainter.drawString(TableCanvas.backBuffer, this.seatNames[this.userPageStart + counter], xOffset, yOffset + 32, 1, 0);
            } else {
                backBuffer.drawLine(xOffset, yOffset, xOffset + 25, yOffset + 30);
                backBuffer.drawLine(xOffset + 25, yOffset, xOffset, yOffset + 30);
                backBuffer.drawRect(xOffset, yOffset, 25, 30);
                TextPainter.drawString(TableCanvas.backBuffer, "No Player", xOffset, yOffset + 32, 1, 0);
            }
            backBuffer.setColor(255, 255, 0);
            if (this.userCursor == this.userPageStart + counter) {
                backBuffer.drawRect(xOffset, yOffset, 25, 30);
            }
        }
        // The first page shows a down arrow and the second page an up arrow.
        if (this.userPageStart == 0) {
            backBuffer.drawImage(arrowImages[1], 64, 118, Graphics.TOP | Graphics.HCENTER);
            return;
        }
        backBuffer.drawImage(arrowImages[0], 64, 35, Graphics.TOP | Graphics.HCENTER);
    }

    private void drawAboutOrInstruction() {
        TableCanvas.drawFrame(0, 0, 128, 128);
        if (screenState == 42) {
            TextPainter.drawString(TableCanvas.backBuffer, "About", 10, 20, 3, 0);
        } else {
            TextPainter.drawString(TableCanvas.backBuffer, "Instruction", 10, 10, 3, 0);
        }
        int lastLine = -scrollY / 8 + 10;
        if (screenState == 41) {
            if (lastLine > this.helpLines.length) {
                lastLine = this.helpLines.length;
            }
        } else if (lastLine > this.aboutLines.length) {
            lastLine = this.aboutLines.length;
        }
        for (int line = -scrollY / 8; line < lastLine; ++line) {
            if (screenState == 41 ? (line == 0 || line == 1 || line == 73) && 41 == screenState : line != 0 && this.aboutLines[line - 1].equals("") && screenState == 42) {
                TextPainter.drawString(TableCanvas.backBuffer, screenState == 41 ? this.helpLines[line] : this.aboutLines[line], 64, 25 + 8 * line + scrollY - 1, 2, 1);
            } else {
                TextPainter.drawString(TableCanvas.backBuffer, screenState == 41 ? this.helpLines[line] : this.aboutLines[line], 7, 27 + 8 * line + scrollY, 1, 0);
            }
        }
        // Scroll arrows are only shown for the help text.
        if (screenState != 42) {
            if (scrollY < 0) {
                backBuffer.drawImage(arrowImages[0], 69, 113, Graphics.TOP | Graphics.LEFT);
            }
            if (9 - scrollY / 8 < (screenState == 41 ? this.helpLines.length : this.aboutLines.length) - 1) {
                backBuffer.drawImage(arrowImages[1], 54, 113, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Title screen (11) shows the logo with "Press Any Key" on 5 of every 10 ticks; the menu (12)
     * shows the list for the current gamePhase with the row under menuCursor lit.
     */
    private void drawMainMenu() {
        if (screenState == 11) {
            backBuffer.drawImage(mainLogo, 64, 0, Graphics.TOP | Graphics.HCENTER);
        } else {
            TableCanvas.drawFrame(0, 0, 128, 128);
        }
        backBuffer.drawImage(titleImage, 64, 8, Graphics.TOP | Graphics.HCENTER);
        backBuffer.drawImage(publisherLogoImage, 64, 118, Graphics.TOP | Graphics.HCENTER);
        if (screenState == 11) {
            if (this.tickCounter % 10 < 5) {
                TextPainter.drawString(TableCanvas.backBuffer, "Press Any Key", 64, 88, 1, 1);
            }
        } else {
            String[] items = this.menuItems;
            if (gamePhase == 1) {
                items = new String[]{"Continue", "New Game", "Back"};
            } else if (gamePhase == 2) {
                items = new String[]{"Find(Table)", "Find(Buddies)", "Change Info", "Ranking", "Back"};
            }
            TableCanvas.backBuffer.setColor(252, 252, 252);
            TableCanvas.backBuffer.fillRect(18, 60 + this.menuCursor * 8, 92, 8);
            for (int counter = 0; counter < items.length; ++counter) {
                TextPainter.drawString(TableCanvas.backBuffer, items[counter], 64, 60 + counter * 8, 2, 1);
            }
        }
    }

    /**
     * Exit splash: sound stops while the timer completes the fade-in and then closes the
     * application.
     */
    private void drawSplash() {
        TableCanvas.drawFrame(0, 0, 128, 128);
        TableCanvas.stopAllSounds();
        backBuffer.drawImage(titleImage, 64, 4, Graphics.TOP | Graphics.HCENTER);
        TextPainter.drawString(TableCanvas.backBuffer, "Powered by", 64, 74, 2, 1);
        TextPainter.drawString(TableCanvas.backBuffer, "Nimbus Pte. Ltd.", 64, 89, 1, 1);
        TextPainter.drawString(TableCanvas.backBuffer, "www.nimbus.example", 64, 99, 1, 1);
    }

    /**
     * Draws the common screen frame: four nested border bands and a green panel inset five pixels.
     */
    private static void drawFrame(int x, int y, int width, int height) {
        TableCanvas.backBuffer.setColor(184, 110, 85);
        TableCanvas.backBuffer.fillRect(x, y, width, height);
        TableCanvas.backBuffer.setColor(255, 154, 53);
        TableCanvas.backBuffer.fillRect(x + 1, y + 1, width - 2, height - 2);
        TableCanvas.backBuffer.setColor(255, 194, 133);
        TableCanvas.backBuffer.fillRect(x + 3, y + 3, width - 6, height - 6);
        TableCanvas.backBuffer.setColor(0, 0, 0);
        TableCanvas.backBuffer.fillRect(x + 4, y + 4, width - 8, height - 8);
        TableCanvas.backBuffer.setColor(50, 102, 0);
        TableCanvas.backBuffer.fillRect(x + 5, y + 5, width - 10, height - 10);
    }

    /**
     * Main-menu and title keys; getGameAction may throw for codes it does not know, leaving action
     * at 0 so only the raw key codes match.
     */
    private void handleMainKey(int keyCode) {
        int action = 0;
        try {
            action = this.getGameAction(keyCode);
        } catch (Exception e) {
        }
        // On the title screen any key opens the menu.
        if (screenState == 11) {
            this.runNetworkAction(12);
            return;
        }
        if (action == FIRE || keyCode == KEY_NUM5 || keyCode == -6) {
            if (gamePhase == 0) {
                // Start: with a saved bank and a saved player stack the continue menu opens;
                // otherwise the buy-in screen opens, with an empty bank refilled to 2000.
                if (this.menuCursor == 0) {
                    if (this.session.values[1] != 0 && this.session.values[11] != 0) {
                        gamePhase = 1;
                    } else {
                        this.stakesLevel = 0;
                        if (this.session.values[1] == 0) {
                            this.session.values[1] = 2000;
                        }
                        this.betInputState = 0;
                        this.runNetworkAction(80);
                    }
                    this.menuCursor = 0;
                } else if (this.menuCursor == 1) {
                    this.runNetworkAction(41);
                } else if (this.menuCursor == 2) {
                    this.runNetworkAction(50);
                } else if (this.menuCursor == 3) {
                    this.toggleSound();
                } else if (this.menuCursor == 4) {
                    this.runNetworkAction(42);
                } else {
                    this.runNetworkAction(20);
                }
            } else if (gamePhase == 1) {
                // Continue menu: item 0 restores the saved table, item 1 starts over with a bank
                // refilled to 2000 when below the smallest buy-in of 50, and item 2 returns to the
                // main menu.
                if (this.menuCursor == 0) {
                    this.dealHand(1);
                    this.runNetworkAction(90);
                } else if (this.menuCursor == 1) {
                    this.stakesLevel = 0;
                    if (this.session.values[1] < 50) {
                        this.session.values[1] = 2000;
                    }
                    this.menuCursor = 0;
                    this.runNetworkAction(80);
                } else {
                    this.menuCursor = 0;
                    gamePhase = 0;
                }
            } else if (gamePhase == 2) {
                // Online menu: item 0 opens the buy-in screen with stakesLevel 1 (all six boxes)
                // and menuCursor 1 as the online marker; the others open buddies, profile,
                // rankings and logout.
                if (this.menuCursor == 0) {
                    this.stakesLevel = 1;
                    this.runNetworkAction(80);
                    this.menuCursor = 1;
                } else if (this.menuCursor == 1) {
                    this.runNetworkAction(1005);
                } else if (this.menuCursor == 2) {
                    this.runNetworkAction(1002);
                } else if (this.menuCursor == 3) {
                    this.runNetworkAction(1008);
                } else if (this.menuCursor == 4) {
                    this.runNetworkAction(102);
                    this.menuCursor = 0;
                    this.betInputState = 0;
                    this.stakesLevel = 0;
                    gamePhase = 0;
                }
            }
        } else if (action == LEFT || keyCode == KEY_NUM4 || action == UP || keyCode == KEY_NUM2) {
            // Up and left wrap to the last item: the main menu's length, 2 on the continue menu
            // and 4 on the online menu.
            if (gamePhase == 0) {
                --this.menuCursor;
                if (this.menuCursor < 0) {
                    this.menuCursor = (byte) (this.menuItems.length - 1);
                }
            } else if (--this.menuCursor < 0) {
                this.menuCursor = (byte) (gamePhase == 1 ? 2 : 4);
            }
        } else if (action == RIGHT || keyCode == KEY_NUM6 || action == DOWN || keyCode == KEY_NUM8) {
            if (gamePhase == 0) {
                ++this.menuCursor;
                if (this.menuCursor > this.menuItems.length - 1) {
                    this.menuCursor = 0;
                }
            } else if (++this.menuCursor > (gamePhase == 1 ? 2 : 4)) {
                this.menuCursor = 0;
            }
        } else if (gamePhase != 0 && keyCode == -7) {
            if (gamePhase != 1) {
                this.runNetworkAction(102);
            }
            this.menuCursor = 0;
            this.betInputState = 0;
            this.stakesLevel = 0;
            gamePhase = 0;
        } else if (keyCode == -7) {
            // The right soft key on the offline menu opens the login form.
            screenState = 95;
        }
        this.repaint();
    }

    /**
     * Keys for the avatar picker (86) and the select-user screen (93).
     */
    private void handleSeatKey(int keyCode) {
        int action = 0;
        try {
            action = this.getGameAction(keyCode);
        } catch (Exception e) {
        }
        if (screenState == 86) {
            // -6 keeps the shown avatar as avatarChoice and returns to the profile form; -7
            // returns without keeping it.
            if (keyCode == -6) {
                this.avatarChoice = this.avatarIndex;
                this.enterState(60);
                this.removeCommand(this.midlet.selectCommand);
                this.removeCommand(this.midlet.backCommand);
            } else if (keyCode == -7) {
                screenState = 60;
                this.removeCommand(this.midlet.selectCommand);
                this.removeCommand(this.midlet.backCommand);
            } else if (action == LEFT || keyCode == KEY_NUM4) {
                // Left and right cycle through the six avatars, wrapping between 0 and 5.
                --this.avatarIndex;
                if (this.avatarIndex < 0) {
                    this.avatarIndex = 5;
                }
            } else if (action == RIGHT || keyCode == KEY_NUM6) {
                ++this.avatarIndex;
                if (this.avatarIndex > 5) {
                    this.avatarIndex = 0;
                }
            }
        } else if (screenState == 93) {
            // -6 requests the profile of an occupied seat; an empty seat (-99) is ignored.
            if (keyCode == -6) {
                if (this.seatUserIds[this.userCursor] != -99) {
                    this.removeCommand(this.midlet.selectCommand);
                    this.removeCommand(this.midlet.backCommand);
                    this.addCommand(this.midlet.selectCommand);
                    this.addCommand(this.midlet.resumeCommand);
                    this.runNetworkAction(1009);
                }
            } else if (keyCode == -7) {
                // Back to the table's menu, with its commands: enterState clears the commands first.
                this.enterState(91);
                this.removeCommand(this.midlet.selectCommand);
                this.removeCommand(this.midlet.backCommand);
                this.addCommand(this.midlet.selectCommand);
                this.addCommand(this.midlet.resumeCommand);
            } else if (action == LEFT || keyCode == KEY_NUM4) {
                if (this.userCursor - 1 >= 0) {
                    --this.userCursor;
                }
            } else if (action == RIGHT || keyCode == KEY_NUM6) {
                if (this.userCursor + 1 <= 7) {
                    ++this.userCursor;
                }
            } else if (action == UP || keyCode == KEY_NUM2) {
                if (this.userCursor - 2 >= 0) {
                    this.userCursor -= 2;
                }
            } else if ((action == DOWN || keyCode == KEY_NUM8) && this.userCursor + 2 <= 7) {
                this.userCursor += 2;
            }
            // The page follows the cursor: seats 4 to 7 show the second page.
            if (this.userCursor > 3) {
                this.userPageStart = 4;
            } else {
                this.userPageStart = 0;
            }
        }
        this.repaint();
    }

    /**
     * Help and about keys: -7 goes back to the menu, up and down scroll ten lines (80 pixels) at a
     * time.
     */
    private void handleHelpKey(int keyCode) {
        if (keyCode == -7) {
            this.runNetworkAction(12);
            return;
        }
        int action = 0;
        try {
            action = this.getGameAction(keyCode);
        } catch (Exception e) {
        }
        if (action == DOWN || keyCode == KEY_NUM8) {
            if (10 - scrollY / 8 < (screenState == 41 ? this.helpLines.length : this.aboutLines.length)) {
                scrollY -= 80;
            }
        } else if ((action == UP || keyCode == KEY_NUM2) && scrollY < 0) {
            scrollY += 80;
        }
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * Buy-in keys in three modes: picking a box, typing an amount, and dismissing the out-of-range
     * message.
     */
    private void handleBetKey(int keyCode) {
        int action = 0;
        try {
            action = this.getGameAction(keyCode);
        } catch (Exception e) {
        }
        // Select starts amount entry; arrows move between boxes, where left and right stay in the
        // row and the timed second row is only reachable when stakesLevel is 1.
        if (this.betInputState == 0) {
            if (action == FIRE || keyCode == KEY_NUM5 || keyCode == -6) {
                this.betInputState = 1;
            } else if (keyCode == -7) {
                // Back: the offline flow (menuCursor 0) returns to the main menu, the online flow
                // to the online menu.
                if (this.menuCursor == 0) {
                    gamePhase = 0;
                } else {
                    gamePhase = 2;
                }
                this.menuCursor = 0;
                this.runNetworkAction(12);
            } else if (action == UP || keyCode == KEY_NUM2) {
                if (gamePhase > 2) {
                    gamePhase -= 3;
                }
            } else if (action == DOWN || keyCode == KEY_NUM8) {
                if (this.stakesLevel == 1 && gamePhase < 3) {
                    gamePhase += 3;
                }
            } else if (action == LEFT || keyCode == KEY_NUM4) {
                if (gamePhase % 3 != 0) {
                    --gamePhase;
                }
            } else if ((action == RIGHT || keyCode == KEY_NUM6) && gamePhase % 3 != 2) {
                ++gamePhase;
            }
        } else if (this.betInputState == 1) {
            // Offline confirm: box 0 accepts 50 to 250, box 1 100 to 2000 and box 2 2000 to
            // 100000, each also limited by the saved bank; a good amount deals a new table, a bad
            // one shows the range message.
            if (keyCode == -6) {
                if (this.menuCursor == 0) {
                    byte gameMode;
                    if ((gameMode = (byte) (gamePhase + 1)) == 1 && this.betAmount >= 50 && this.betAmount <= 250 && this.betAmount <= this.session.values[1]
                            || gameMode == 2 && this.betAmount >= 100 && this.betAmount <= 2000 && this.betAmount <= this.session.values[1]
                            || gameMode == 3 && this.betAmount >= 2000 && this.betAmount <= 100000 && this.betAmount <= this.session.values[1]) {
                        if (this.menuCursor == 0) {
                            this.dealHand(2);
                            this.runNetworkAction(90);
                        }
                    } else {
                        this.betInputState = 0;
                        this.digitCount = 0;
                        this.betAmount = 0;
                        this.betInputState = 3;
                    }
                } else {
                    // Online confirm: boxes n and n + 3 share a range, checked against bankRoll; a
                    // good amount sets the blind sizes, returns to the first page and requests the
                    // table list.
                    byte gameMode;
                    if ((gameMode = (byte) (gamePhase + 1)) != 1 && gameMode != 4 || this.betAmount < 50 || this.betAmount > 250 || this.betAmount > (this.menuCursor == 0 ? this.session.values[1] : this.bankRoll)) {
                        if (gameMode != 2 && gameMode != 5 || this.betAmount < 100 || this.betAmount > 2000 || this.betAmount > (this.menuCursor == 0 ? this.session.values[1] : this.bankRoll)) {
                            if (gameMode != 3 && gameMode != 6 || this.betAmount < 2000 || this.betAmount > 100000 || this.betAmount > (this.menuCursor == 0 ? this.session.values[1] : this.bankRoll)) {
                                this.betInputState = 0;
                                this.digitCount = 0;
                                this.betAmount = 0;
                                this.betInputState = 3;
                            } else {
                                this.bigBet = 100;
                                this.smallBet = 50;
                                this.listOffset = 0;
                                this.runNetworkAction(1007);
                            }
                        } else {
                            this.bigBet = 12;
                            this.smallBet = 6;
                            this.listOffset = 0;
                            this.runNetworkAction(1007);
                        }
                    } else {
                        this.bigBet = 4;
                        this.smallBet = 2;
                        this.listOffset = 0;
                        this.runNetworkAction(1007);
                    }
                }
            } else if (keyCode == -7) {
                this.betInputState = 0;
                this.digitCount = 0;
                this.betAmount = 0;
            } else if ((keyCode == KEY_NUM1 || keyCode == KEY_NUM2 || keyCode == KEY_NUM3 || keyCode == KEY_NUM4 || keyCode == KEY_NUM5 || keyCode == KEY_NUM6 || keyCode == KEY_NUM7 || keyCode == KEY_NUM8 || keyCode == KEY_NUM9 || keyCode == KEY_NUM0) && this.digitCount <= 5) {
                this.betAmount = this.betAmount * 10 + TableCanvas.digitFromKey(keyCode);
                ++this.digitCount;
                if (this.betAmount == 0) {
                    this.digitCount = 0;
                }
            }
        } else {
            this.betInputState = 0;
        }
        this.repaint();
    }

    /**
     * Keys for the table list (81) and buddy list (82).
     */
    private void handleTableListKey(int keyCode) {
        int action = 0;
        try {
            action = this.getGameAction(keyCode);
        } catch (Exception e) {
        }
        // Select joins the highlighted table or, on the buddy list, deletes the highlighted buddy;
        // an empty list ignores it.
        if (keyCode == KEY_NUM5 || action == FIRE || keyCode == -6) {
            if (screenState != 81) {
                if (this.listSize > 0) {
                    this.deletedRow = listSelection;
                    this.runNetworkAction(1006);
                }
            } else if (this.listSize > 0) {
                this.runNetworkAction(2001);
            }
        } else if (keyCode == KEY_NUM6 || action == RIGHT) {
            if (this.listOffset + this.listSize >= 10 && screenState == 81) {
                TableCanvas.listSelection = 0;
                if (this.listSize == 10) {
                    this.listOffset += 10;
                    this.runNetworkAction(1007);
                }
            }
        } else if (keyCode == KEY_NUM4 || action == LEFT) {
            if (this.listOffset != 0 && screenState == 81) {
                TableCanvas.listSelection = 0;
                if (this.listOffset != 0) {
                    this.listOffset -= 10;
                    if (this.listOffset < 0) {
                        this.listOffset = 0;
                    }
                    this.runNetworkAction(1007);
                }
            }
        } else if (keyCode == KEY_NUM2 || action == UP) {
            if (this.listSize <= 0) {
                TableCanvas.listSelection = 0;
            } else {
                --TableCanvas.listSelection;
                if (TableCanvas.listSelection < 0) {
                    TableCanvas.listSelection = this.listSize - 1;
                }
            }
        } else if (keyCode == KEY_NUM8 || action == DOWN) {
            if (this.listSize <= 0) {
                TableCanvas.listSelection = 0;
            } else {
                ++TableCanvas.listSelection;
                if (TableCanvas.listSelection >= this.listSize) {
                    TableCanvas.listSelection = 0;
                }
            }
        } else if (keyCode == KEY_NUM0 && screenState == 81) {
            // Key 0 on the table list opens the search by table number.
            screenState = 87;
        } else if (keyCode == -7) {
            // Back from the table list returns to the online buy-in screen with all input cleared;
            // back from the buddy list returns to the online menu.
            if (screenState == 81) {
                this.betInputState = 0;
                this.betEntryState = 0;
                this.digitCount = 0;
                this.betAmount = 0;
                this.menuCursor = 1;
                this.stakesLevel = 1;
                this.runNetworkAction(80);
            } else {
                this.runNetworkAction(12);
                gamePhase = 2;
            }
        }
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * Leaves an online table: the menu state is reset, the user is logged out with request 102 and
     * the menu flags are cleared.
     */
    private void resetToMenu() {
        this.menuCursor = 0;
        this.betInputState = 0;
        this.stakesLevel = 0;
        gamePhase = 0;
        this.awaitingDeal = false;
        this.runNetworkAction(102);
        inputLocked = false;
        this.helpActive = false;
    }

    /**
     * Table keys: ending the match, online sit-in, the in-game menu, showdown steps, action
     * choices and typed raise or bet amounts.
     */
    private void handleTableKey(int keyCode) {
        int action = 0;
        try {
            action = this.getGameAction(keyCode);
        } catch (Exception e) {
        }
        // After the match ends any key saves the player's stack, or zero if it is empty, with the
        // seats' chips and returns to the main menu.
        if (gameOver) {
            if (this.seatChips[this.mySeat] == 0) {
                this.session.saveGame(0, this.seatChips, 0, 0);
            } else {
                this.session.saveGame(this.seatChips[0], this.seatChips, 0, 0);
            }
            this.menuCursor = 0;
            this.betInputState = 0;
            this.stakesLevel = 0;
            gamePhase = 0;
            this.runNetworkAction(12);
            return;
        }
        // Online sit-in: key 1 sends request 2002 once per hand, only when no deal is awaited and
        // the player can cover smallBet; this runs before the other key handling.
        if (screenState == 91 && keyCode == KEY_NUM1 && !this.awaitingDeal && !this.sitInRequested && this.seatChips[this.mySeat] >= this.smallBet) {
            this.actionCount = 0;
            if (screenState == 91) {
                connection.send(new StringBuffer().append("q=2002|").append(this.sessionPrefix).append(this.tableSuffix).append("|").toString());
                this.sitInRequested = true;
                this.sendAndWait(2002);
            }
        }
        // The in-game menu is open: inputLocked marks it locally and helpActive online.
        if (inputLocked || this.helpActive) {
            // in-game menu
            if (keyCode == -7) {
                if (screenState == 90) {
                    inputLocked = false;
                    this.removeCommand(this.midlet.selectCommand);
                    this.removeCommand(this.midlet.resumeCommand);
                    this.addCommand(this.midlet.menuCommand);
                    return;
                }
                inputLocked = false;
                this.removeCommand(this.midlet.selectCommand);
                this.removeCommand(this.midlet.resumeCommand);
                this.addCommand(this.midlet.menuCommand);
                this.helpActive = false;
                this.repaint();
                return;
            }
            // Up and down wrap through three items locally and five online.
            if (action == UP || keyCode == KEY_NUM2) {
                if (--this.menuCursor < 0) {
                    if (screenState == 90) {
                        this.menuCursor = 2;
                    } else {
                        this.menuCursor = 4;
                    }
                }
                this.repaint();
                return;
            }
            if (action == DOWN || keyCode == KEY_NUM8) {
                int lastItem;
                if (screenState == 90) {
                    lastItem = 2;
                } else {
                    lastItem = 4;
                }
                if (++this.menuCursor > lastItem) {
                    this.menuCursor = 0;
                }
                this.repaint();
                return;
            }
            if (keyCode == KEY_NUM5 || action == FIRE || keyCode == -6) {
                if (this.menuCursor == 0) {
                    if (screenState == 90) {
                        boolean opponentActive = false;
                        for (int other = 0; other < 8; ++other) {
                            if (this.activeFlags[other] && other != this.mySeat) {
                                opponentActive = true;
                            }
                        }
                        // When leaving an offline table the current pot goes to a random active
                        // opponent, never the player, before the game is saved. With no active
                        // opponent left it stays where it is.
                        if (opponentActive) {
                            int seat;
                            do {
                                seat = Math.abs(random.nextInt() % 8);
                            } while (!this.activeFlags[seat] || seat == this.mySeat);
                            this.seatChips[seat] += potSize;
                        }
                        this.session.saveGame(this.seatChips[this.mySeat], this.seatChips, this.dealerSeat, this.stakesLevel);
                        this.menuCursor = 0;
                        this.betInputState = 0;
                        this.stakesLevel = 0;
                        gamePhase = 0;
                        this.runNetworkAction(12);
                        return;
                    }
                    this.resetToMenu();
                    return;
                }
                // Sound is item 1 locally and item 3 online.
                if (screenState == 90 ? this.menuCursor == 1 : this.menuCursor == 3) {
                    this.toggleSound();
                    return;
                }
                // Online item 1 opens the select-user screen and item 2 the chat messages; the
                // remaining item exits, saving the local table first.
                if (this.menuCursor == 1) {
                    this.runNetworkAction(93);
                    return;
                }
                if (this.menuCursor == 2 && screenState == 91) {
                    this.midlet.replyMode = 0;
                    screenState = 92;
                    this.repaint();
                    return;
                }
                if (screenState != 91) {
                    this.session.saveGame(this.seatChips[this.mySeat], this.seatChips, this.dealerSeat, this.stakesLevel);
                }
                this.runNetworkAction(20);
                return;
            }
            return;
        }
        // Online keys are always handled; locally only when a move is awaited and the delay has
        // run out.
        if (!(waitingForAction && this.actionDelay == 0 || screenState == 91)) {
            return;
        }
        // Any key closes the out-of-range message.
        if (this.betEntryState == 2) {
            this.betEntryState = 0;
            return;
        }
        if (this.betEntryState == 0) {
            // A finished hand: online the table resets; locally the match ends when the player
            // cannot post smallBet or at most one seat has chips, otherwise a new hand starts.
            if (this.showdownPending && !this.showdownReady) {
                if (canCheck || screenState == 90) {
                    if (screenState == 91) {
                        this.resetHand();
                        return;
                    }
                    if (this.seatChips[this.mySeat] < this.smallBet) {
                        gameOver = true;
                        return;
                    }
                    if (screenState == 90) {
                        int playersLeft = 0;
                        for (int seat = 0; seat < 8; ++seat) {
                            if (this.seatChips[seat] != 0) {
                                ++playersLeft;
                            }
                        }
                        if (playersLeft <= 1) {
                            gameOver = true;
                            return;
                        }
                        this.startNewHand();
                        return;
                    }
                }
            } else if (this.showdownReady) {
                if (screenState == 90) {
                    this.resolveShowdown();
                    this.showdownReady = false;
                    return;
                }
                if (screenState == 91) {
                    this.showdownPending = false;
                    this.showdownReady = false;
                    this.resetHand();
                    return;
                }
            } else {
                // -6 opens the in-game menu, replacing the menu command with select and resume.
                if (keyCode == -6) {
                    if (screenState == 90) {
                        inputLocked = true;
                        this.removeCommand(this.midlet.menuCommand);
                        this.addCommand(this.midlet.selectCommand);
                        this.addCommand(this.midlet.resumeCommand);
                        this.menuCursor = 0;
                    } else {
                        this.removeCommand(this.midlet.menuCommand);
                        this.addCommand(this.midlet.selectCommand);
                        this.addCommand(this.midlet.resumeCommand);
                        this.helpActive = true;
                        this.menuCursor = 0;
                    }
                    this.repaint();
                    return;
                }
                // Number keys choose the shown options: key 1 the first, key 2 the second, key 3
                // the third.
                if (!gameOver && !busy && (canCheck && screenState == 91 || screenState == 90)) {
                    if (keyCode == KEY_NUM1) {
                        // Key 1 at the start prompt: locally it posts blinds, moves to the seat
                        // after the big blind and starts the deal animation; online, once sit-in
                        // was sent, it clears the table and waits for the deal event.
                        if (gamePhase == 1) {
                            gamePhase = 3;
                            if (screenState == 90) {
                                street = 1;
                                this.postBlinds();
                                raisePending = true;
                                this.advanceToNextPlayer();
                                this.initRoundDeal();
                                this.actionDelay = 6;
                                this.actionCount = 0;
                                this.needsRefresh = true;
                                return;
                            }
                            if (this.sitInRequested) {
                                gameOver = false;
                                this.actionDelay = 0;
                                this.resultType = 0;
                                this.actionCount = 0;
                                this.betEntryState = 0;
                                this.digitCount = 0;
                                this.tickCounter = 0;
                                gamePhase = 0;
                                this.betAmount = 0;
                                street = 1;
                                gamePhase = 1;
                                inputLocked = false;
                                this.showdownReady = false;
                                this.showdownPending = false;
                                raisePending = false;
                                waitingForAction = true;
                                for (int seat = 0; seat < 8; ++seat) {
                                    this.seatActions[seat] = -1;
                                }
                                street = 1;
                                return;
                            }
                        } else if (gamePhase == 3 && this.actingSeat == this.mySeat && this.actionDelay == 0) {
                            if (this.actionOptions[0] == 4) {
                                this.actionCount = 0;
                                if (screenState == 91 && !dialogLocked && timeLeft != 0 && !this.leaveRequested) {
                                    this.leaveRequested = true;
                                    connection.send(new StringBuffer().append("q=2003|").append(this.sessionPrefix).append(this.tableSuffix).append("|").append(4).append("|").toString());
                                    this.sendAndWait(2003);
                                }
                                if (screenState == 90 || screenState == 91 && !errorShown) {
                                    timeLeft = -1;
                                    if (screenState == 90) {
                                        this.applyAction(4);
                                    } else {
                                        actionRequired = false;
                                    }
                                    this.actionCount = 0;
                                }
                            } else if (this.actionCount == 3) {
                                this.actionCount = 0;
                                if (this.stakesLevel != 1 && this.stakesLevel != 4) {
                                    this.digitCount = 0;
                                    this.betAmount = 0;
                                    this.betEntryState = 1;
                                    this.removeCommand(this.midlet.menuCommand);
                                    this.addCommand(this.midlet.raiseCommand);
                                    this.addCommand(this.midlet.clearCommand);
                                } else {
                                    if (screenState == 91 && !dialogLocked && timeLeft != 0 && !this.leaveRequested) {
                                        this.leaveRequested = true;
                                        connection.send(new StringBuffer().append("q=2003|").append(this.sessionPrefix).append(this.tableSuffix).append("|").append(1).append("|").toString());
                                        this.sendAndWait(2003);
                                    }
                                    if (screenState == 90 || screenState == 91 && !errorShown) {
                                        timeLeft = -1;
                                        if (screenState == 90) {
                                            this.applyAction(1);
                                        } else {
                                            actionRequired = false;
                                        }
                                        this.actionCount = 0;
                                    }
                                }
                            } else {
                                this.actionCount = 0;
                                if (screenState == 91 && !dialogLocked && timeLeft != 0 && !this.leaveRequested) {
                                    this.leaveRequested = true;
                                    connection.send(new StringBuffer().append("q=2003|").append(this.sessionPrefix).append(this.tableSuffix).append("|").append(0).append("|").toString());
                                    this.sendAndWait(2003);
                                }
                                if (screenState == 90 || screenState == 91 && !errorShown) {
                                    timeLeft = -1;
                                    if (screenState == 90) {
                                        this.applyAction(0);
                                    } else {
                                        actionRequired = false;
                                    }
                                    this.actionCount = 0;
                                }
                            }
                            TableCanvas.playSound(3);
                            return;
                        }
                    } else if (keyCode == KEY_NUM2) {
                        if (gamePhase == 3 && this.actingSeat == this.mySeat && this.actionDelay == 0) {
                            if (this.actionCount == 2) {
                                this.actionCount = 0;
                                if (screenState == 91 && !dialogLocked && timeLeft != 0 && !this.leaveRequested) {
                                    this.leaveRequested = true;
                                    connection.send(new StringBuffer().append("q=2003|").append(this.sessionPrefix).append(this.tableSuffix).append("|").append(3).append("|").toString());
                                    this.sendAndWait(2003);
                                }
                                if (screenState == 90 || screenState == 91 && !errorShown) {
                                    timeLeft = -1;
                                    if (screenState == 90) {
                                        this.applyAction(3);
                                    } else {
                                        actionRequired = false;
                                    }
                                    this.actionCount = 0;
                                }
                            } else if (this.actionOptions[0] == 4) {
                                if (this.stakesLevel != 1 && this.stakesLevel != 4) {
                                    this.digitCount = 0;
                                    this.betAmount = 0;
                                    this.betEntryState = 3;
                                    this.removeCommand(this.midlet.menuCommand);
                                    this.addCommand(this.midlet.betCommand);
                                    this.addCommand(this.midlet.clearCommand);
                                } else {
                                    this.actionCount = 0;
                                    if (screenState == 91 && !dialogLocked && timeLeft != 0 && !this.leaveRequested) {
                                        this.leaveRequested = true;
                                        connection.send(new StringBuffer().append("q=2003|").append(this.sessionPrefix).append(this.tableSuffix).append("|").append(2).append("|").toString());
                                        this.sendAndWait(2003);
                                    }
                                    if (screenState == 90 || screenState == 91 && !errorShown) {
                                        timeLeft = -1;
                                        if (screenState == 90) {
                                            this.applyAction(2);
                                        } else {
                                            actionRequired = false;
                                        }
                                        this.actionCount = 0;
                                    }
                                }
                            } else {
                                this.actionCount = 0;
                                if (screenState == 91 && !dialogLocked && timeLeft != 0 && !this.leaveRequested) {
                                    this.leaveRequested = true;
                                    connection.send(new StringBuffer().append("q=2003|").append(this.sessionPrefix).append(this.tableSuffix).append("|").append(0).append("|").toString());
                                    this.sendAndWait(2003);
                                }
                                if (screenState == 90 || screenState == 91 && !errorShown) {
                                    timeLeft = -1;
                                    if (screenState == 90) {
                                        this.applyAction(0);
                                    } else {
                                        actionRequired = false;
                                    }
                                    this.actionCount = 0;
                                }
                            }
                            TableCanvas.playSound(3);
                            return;
                        }
                    } else if (keyCode == KEY_NUM3) {
                        if (gamePhase == 3 && this.actingSeat == this.mySeat && this.actionDelay == 0 && this.actionCount == 3) {
                            this.actionCount = 0;
                            if (screenState == 91 && !dialogLocked && timeLeft != 0 && !this.leaveRequested) {
                                this.leaveRequested = true;
                                connection.send(new StringBuffer().append("q=2003|").append(this.sessionPrefix).append(this.tableSuffix).append("|").append(3).append("|").toString());
                                this.sendAndWait(2003);
                            }
                            if (screenState == 90 || screenState == 91 && !errorShown) {
                                timeLeft = -1;
                                if (screenState == 90) {
                                    this.applyAction(3);
                                } else {
                                    actionRequired = false;
                                }
                                this.actionCount = 0;
                            }
                        }
                        TableCanvas.playSound(3);
                        return;
                    }
                }
            }
            return;
        }
        // Only raise (1) and bet (3) entry reach the amount keys below; any other mode is cleared.
        if (this.betEntryState != 1 && this.betEntryState != 3) {
            this.betEntryState = 0;
            return;
        }
        // Confirm a raise: the stack must cover the call plus the raise, which must be at least
        // smallBet before the flop and bigBet after; pot-limit tables (stakes 2 and 5) also cap it
        // at pot plus call. Street 2, currentBet 12, nothing in, 100 chips, typed 20: 100 >= 32
        // and 20 >= 12, so 20 is sent.
        if (keyCode == -6 && !busy) {
            if (this.betEntryState == 1) {
                if (this.stakesLevel != 2 && this.stakesLevel != 5) {
                    if (this.seatChips[this.actingSeat] >= this.betAmount + (currentBet - this.roundContribution[this.actingSeat]) && this.betAmount >= (street < 2 ? this.smallBet : this.bigBet)) {
                        this.betEntryState = 0;
                        this.actionCount = 0;
                        if (screenState == 91 && !dialogLocked && timeLeft != 0 && !this.leaveRequested) {
                            this.leaveRequested = true;
                            connection.send(new StringBuffer().append("q=2003|").append(this.sessionPrefix).append(this.tableSuffix).append("|").append(this.betAmount).append("|").toString());
                            this.sendAndWait(2003);
                        }
                        if (screenState == 90 || screenState == 91 && !errorShown) {
                            timeLeft = -1;
                            if (screenState == 90) {
                                this.applyAction(this.betAmount);
                            } else {
                                actionRequired = false;
                            }
                            this.betEntryState = 0;
                            this.actionCount = 0;
                        }
                        TableCanvas.playSound(3);
                    } else {
                        this.betEntryState = 2;
                        this.digitCount = 0;
                        this.betAmount = 0;
                    }
                } else if (this.seatChips[this.actingSeat] >= this.betAmount + (currentBet - this.roundContribution[this.actingSeat]) && this.betAmount <= potSize + (currentBet - this.roundContribution[this.actingSeat])
                        && this.betAmount >= (street < 2 ? this.smallBet : this.bigBet)) {
                    this.betEntryState = 0;
                    this.actionCount = 0;
                    if (screenState == 91 && !dialogLocked && timeLeft != 0 && !this.leaveRequested) {
                        this.leaveRequested = true;
                        connection.send(new StringBuffer().append("q=2003|").append(this.sessionPrefix).append(this.tableSuffix).append("|").append(this.betAmount).append("|").toString());
                        this.sendAndWait(2003);
                    }
                    if (screenState == 90 || screenState == 91 && !errorShown) {
                        timeLeft = -1;
                        if (screenState == 90) {
                            this.applyAction(this.betAmount);
                        } else {
                            actionRequired = false;
                        }
                        this.betEntryState = 0;
                        this.actionCount = 0;
                    }
                    TableCanvas.playSound(3);
                } else {
                    this.digitCount = 0;
                    this.betAmount = 0;
                    this.betEntryState = 2;
                }
            } else if (this.stakesLevel != 2 && this.stakesLevel != 5) {
                if (this.seatChips[this.actingSeat] >= this.betAmount && this.betAmount >= (street < 2 ? this.smallBet : this.bigBet)) {
                    this.betEntryState = 0;
                    this.actionCount = 0;
                    if (screenState == 91 && !dialogLocked && timeLeft != 0 && !this.leaveRequested) {
                        this.leaveRequested = true;
                        connection.send(new StringBuffer().append("q=2003|").append(this.sessionPrefix).append(this.tableSuffix).append("|").append(-this.betAmount).append("|").toString());
                        this.sendAndWait(2003);
                    }
                    if (screenState == 90 || screenState == 91 && !errorShown) {
                        timeLeft = -1;
                        if (screenState == 90) {
                            this.applyAction(-this.betAmount);
                        } else {
                            actionRequired = false;
                        }
                        this.betEntryState = 0;
                        this.actionCount = 0;
                    }
                    TableCanvas.playSound(3);
                } else {
                    this.betEntryState = 2;
                    this.digitCount = 0;
                    this.betAmount = 0;
                }
            } else if (this.seatChips[this.actingSeat] >= this.betAmount && this.betAmount <= potSize && this.betAmount >= (street < 2 ? this.smallBet : this.bigBet)) {
                this.betEntryState = 0;
                this.actionCount = 0;
                if (screenState == 91 && !dialogLocked && timeLeft != 0 && !this.leaveRequested) {
                    this.leaveRequested = true;
                    connection.send(new StringBuffer().append("q=2003|").append(this.sessionPrefix).append(this.tableSuffix).append("|").append(-this.betAmount).append("|").toString());
                    this.sendAndWait(2003);
                }
                if (screenState == 90 || screenState == 91 && !errorShown) {
                    timeLeft = -1;
                    if (screenState == 90) {
                        this.applyAction(-this.betAmount);
                    } else {
                        actionRequired = false;
                    }
                    this.betEntryState = 0;
                    this.actionCount = 0;
                }
                TableCanvas.playSound(3);
            } else {
                this.digitCount = 0;
                this.betAmount = 0;
                this.betEntryState = 2;
            }
            // Whatever the outcome, the entry commands are replaced by the menu command.
            this.removeCommand(this.midlet.clearCommand);
            this.removeCommand(this.midlet.raiseCommand);
            this.removeCommand(this.midlet.betCommand);
            this.addCommand(this.midlet.menuCommand);
            return;
        }
        if (keyCode == -7 && !busy) {
            this.betEntryState = 0;
            this.digitCount = 0;
            this.betAmount = 0;
            return;
        }
        // Digits build the amount and clamp it as typed: a raise that reaches the minimum stops at
        // what the stack can pay beyond the call. At pot-limit, pot 40 and 10 owed, typing 60
        // gives 40, then 30 chips lower it to 20.
        if ((keyCode == KEY_NUM1 || keyCode == KEY_NUM2 || keyCode == KEY_NUM3 || keyCode == KEY_NUM4 || keyCode == KEY_NUM5 || keyCode == KEY_NUM6 || keyCode == KEY_NUM7 || keyCode == KEY_NUM8 || keyCode == KEY_NUM9 || keyCode == KEY_NUM0) && this.digitCount <= 5) {
            this.betAmount = this.betAmount * 10 + TableCanvas.digitFromKey(keyCode);
            ++this.digitCount;
            if (this.betAmount == 0) {
                this.digitCount = 0;
            }
            if (this.stakesLevel != 2 && this.stakesLevel != 5) {
                if (this.betEntryState == 1) {
                    if (this.betAmount >= (street < 2 ? this.smallBet : this.bigBet) && this.betAmount + (currentBet - this.roundContribution[this.mySeat]) > this.seatChips[this.mySeat]) {
                        this.betAmount = this.seatChips[this.mySeat] - (currentBet - this.roundContribution[this.mySeat]);
                        return;
                    }
                } else if (this.betAmount >= (street < 2 ? this.smallBet : this.bigBet) && this.betAmount > this.seatChips[this.mySeat]) {
                    this.betAmount = this.seatChips[this.mySeat];
                    return;
                }
            } else if (this.betEntryState == 1) {
                if (this.betAmount > potSize + (currentBet - this.roundContribution[this.mySeat])) {
                    this.betAmount = potSize;
                    if (this.seatChips[this.mySeat] < this.betAmount + (currentBet - this.roundContribution[this.mySeat])) {
                        this.betAmount = this.seatChips[this.actingSeat] - (currentBet - this.roundContribution[this.mySeat]);
                    }
                    if (this.betAmount > this.seatChips[this.mySeat]) {
                        this.betAmount = this.seatChips[this.mySeat];
                        return;
                    }
                }
            } else if (this.betAmount > potSize - (currentBet - this.roundContribution[this.actingSeat])) {
                this.betAmount = potSize - (currentBet - this.roundContribution[this.actingSeat]);
                return;
            }
        }
    }

    /**
     * Starts the 16-step deal animation and holds player input until the hand is ready.
     */
    private void initRoundDeal() {
        waitingForAction = false;
        this.dealOffsetX = 0;
        this.dealOffsetY = 0;
        this.dealAnimStep = 16;
        this.dealAnimPhase = 1;
    }

    /**
     * Decodes UTF-8 and cuts the text into 30-character lines, adding a newline to the last: 70
     * characters give lines of 30, 30 and 10. Empty text gives no lines.
     */
    private Vector wrapText(String text) {
        Vector<String> lines = new Vector<String>();
        String decoded = TableCanvas.decodeUtf8(text);
        Vector<String> chunks = new Vector<String>();
        int maxLineLength = 30;
        int length = decoded.length();
        for (int counter = 0; counter < length; counter += maxLineLength) {
            if (counter + maxLineLength < length) {
                chunks.addElement(decoded.substring(counter, counter + maxLineLength));
                continue;
            }
            chunks.addElement(new StringBuffer().append(decoded.substring(counter, length)).append("\n").toString());
        }
        int chunkCount = chunks.size();
        for (int chunkIndex = 0; chunkIndex < chunkCount; ++chunkIndex) {
            lines.addElement(chunks.elementAt(chunkIndex).toString());
        }
        return lines;
    }

    // Escapes control characters and replaces the protocol separators '|' and ';'.
    public static String escapeMessage(String message) {
        // Example: "a|b;c" becomes "alb:c", and a tab becomes a backslash followed by t.
        int length = message.length();
        String escaped = "";
        for (int index = 0; index < length; index++) {
            if (message.charAt(index) == '\t') {
                escaped = new StringBuffer().append(escaped).append("\\t").toString();
            } else if (message.charAt(index) == '\n') {
                escaped = new StringBuffer().append(escaped).append("\\n").toString();
            } else if (message.charAt(index) == '\r') {
                escaped = new StringBuffer().append(escaped).append("\\r").toString();
            } else if (message.charAt(index) == '\\') {
                escaped = new StringBuffer().append(escaped).append("\\\\").toString();
            } else if (message.charAt(index) == '|') {
                escaped = new StringBuffer().append(escaped).append("l").toString();
            } else if (message.charAt(index) == ';') {
                escaped = new StringBuffer().append(escaped).append(":").toString();
            } else {
                escaped = new StringBuffer().append(escaped).append(message.charAt(index)).toString();
            }
        }
        return escaped;
    }

    /**
     * Reverses the backslash escapes made by escapeMessage. Each pass steps two characters, and a
     * plain character steps back one, so "a\nb" becomes 'a', a newline and 'b'. A '|' or ';' that
     * was replaced stays replaced.
     */
    private static String unescapeMessage(String message) {
        int length = message.length();
        String unescaped = "";
        for (int index = 0; index < length; index++, index++) {
            if (message.charAt(index) == '\\' && message.charAt(index + 1) == 't') {
                unescaped = new StringBuffer().append(unescaped).append('\t').toString();
            } else if (message.charAt(index) == '\\' && message.charAt(index + 1) == 'n') {
                unescaped = new StringBuffer().append(unescaped).append('\n').toString();
            } else if (message.charAt(index) == '\\' && message.charAt(index + 1) == 'r') {
                unescaped = new StringBuffer().append(unescaped).append('\r').toString();
            } else if (message.charAt(index) == '\\' && message.charAt(index + 1) == '\\') {
                unescaped = new StringBuffer().append(unescaped).append('\\').toString();
            } else {
                unescaped = new StringBuffer().append(unescaped).append(message.charAt(index)).toString();
                index--;
            }
        }
        return unescaped;
    }

    // Decodes two- and three-byte UTF-8 sequences and drops the byte order mark.
    private static String decodeUtf8(String text) {
        char[] chars = new char[text.length()];
        int nextChar = 0;
        // Works on the bytes of the string in the platform encoding, reading multibyte sequences
        // from them.
        byte[] stringBytes = text.getBytes();
        int index = 0;
        int length = text.length();
        while (index < length) {
            int value = stringBytes[index] & 255;
            if (value >= 128) {
                if (value >= 224) {
                    ++index;
                    value = (value & 15) << 12 | (stringBytes[index] & 63) << 6;
                    ++index;
                    // Three-byte form: E2 82 AC gives (2 << 12) | (2 << 6) | 44 = 8364. The value
                    // 65279 is the byte order mark, which is skipped.
                    if ((value |= stringBytes[index] & 63) == 65279) {
                        ++index;
                        continue;
                    }
                } else {
                    ++index;
                    // Two-byte form: C3 A9 gives (3 << 6) | 41 = 233.
                    value = (value & 31) << 6 | stringBytes[index] & 63;
                }
            }
            chars[nextChar++] = (char) value;
            ++index;
        }
        return new String(chars, 0, nextChar);
    }

    /**
     * Sends nothing itself: it blocks its thread until the reply to requestId is available, then
     * parses it into the shared state. Request 200 returns after one check; other requests wait up
     * to 20 rounds of 2 seconds.
     */
    public final void sendAndWait(int requestId) {
        this.inNetworkCall = true;
        if (requestId != 200 && requestId <= 1999) {
            busy = true;
        }
        this.repaint();
        this.serviceRepaints();
        this.errorText = "";
        // Kept per call, so a timer poll that overlaps another call cannot mark that call failed
        // and drop its reply.
        boolean errorFlag = false;
        int attempts = 0;
        int status = 0;
        // Waits in 2-second steps until the connection reports ready.
        while (!connection.ready) {
            try {
                Thread.sleep(2000L);
            } catch (Exception e) {
            }
            System.gc();
        }
        // status() above 0 means a reply is there, -1 a failure whose text comes from lastError;
        // after 20 waits of 2 seconds (about 40 seconds) it gives up with a timeout message.
        while (connection.status(requestId) <= 0) {
            status = connection.status(requestId);
            if (connection.status(requestId) == -1) {
                this.errorText = connection.lastError();
                errorFlag = true;
                status = 1;
                break;
            }
            if (requestId == 200) {
                errorFlag = true;
                break;
            }
            try {
                Thread.sleep(2000L);
            } catch (Exception e) {
            }
            if (++attempts > 20) {
                this.errorText = "No response from server.";
                errorFlag = true;
                status = 1;
                break;
            }
        }
        if (!errorFlag) {
            try {
                String[] fields;
                // The first field must echo the request id; otherwise the reply counts as wrong
                // data.
                if (Integer.parseInt((fields = NetClient.response(requestId))[0]) == requestId) {
                    // Replies to the 200 poll carry table events, with the event type in field 2.
                    if (fields[0].equals("200")) {
                        // A player took a seat: seat in field 6, name 3, chips 4, avatar 5.
                        if (fields[2].equals("2001")) {
                            int seat = Integer.parseInt(fields[6]);
                            this.seatNames[seat] = fields[3];
                            if (this.seatNames[seat].length() > 6) {
                                this.seatNames[seat] = "player";
                            }
                            this.seatChips[seat] = Integer.parseInt(fields[4]);
                            this.seatUserIds[seat] = Integer.parseInt(fields[5]);
                        } else if (fields[2].equals("2002")) {
                            int seat = Integer.parseInt(fields[3]);
                            this.activeFlags[seat] = true;
                        } else if (fields[2].equals("2003")) {
                            Integer.parseInt(fields[3]);
                            this.applyAction(Integer.parseInt(fields[4]));
                            this.leaveRequested = false;
                        } else if (fields[2].equals("2004")) {
                            this.actionCount = 0;
                            this.dealerSeat = Short.parseShort(fields[5]);
                            for (int seat = 0; seat < 8; ++seat) {
                                if (Integer.parseInt(fields[6 + seat]) == 1) {
                                    this.activeFlags[seat] = true;
                                } else {
                                    this.activeFlags[seat] = false;
                                }
                            }
                            int tries = 0;
                            do {
                                ++tries;
                                errorShown = false;
                                connection.send(new StringBuffer().append("q=2006|").append(this.sessionPrefix).append(this.tableSuffix).append("|").toString());
                                this.sendAndWait(2006);
                                if (this.holeCards[this.mySeat][0] == this.holeCards[this.mySeat][1]) {
                                    errorShown = true;
                                }
                            } while (errorShown && tries <= 1);
                            if (errorShown) {
                                this.resetToMenu();
                            } else {
                                // A good deal starts the hand the same way as locally: blinds,
                                // first actor after the big blind, deal animation and the usual
                                // delay.
                                gamePhase = 3;
                                this.postBlinds();
                                raisePending = true;
                                this.advanceToNextPlayer();
                                this.initRoundDeal();
                                this.actionDelay = 6;
                                handReady = true;
                            }
                        } else if (fields[2].equals("2005")) {
                            this.pendingDeltas = new int[8];
                            for (int seat = 0; seat < 8; ++seat) {
                                this.pendingDeltas[seat] = Integer.parseInt(fields[3 + seat * 3]);
                                this.holeCards[seat][0] = Short.parseShort(fields[4 + seat * 3]);
                                this.holeCards[seat][1] = Short.parseShort(fields[5 + seat * 3]);
                            }
                            this.handResultText = fields[27];
                            short result = Short.parseShort(fields[28]);
                            this.tableSuffix = fields[29];
                            // Result 1 means everyone else folded; 2 and 3 mean a showdown, whose
                            // winners get the -2 icon.
                            if (result == 1) {
                                this.showdownPending = true;
                                this.awardPot();
                                this.actionDelay = 0;
                                waitingForAction = true;
                            }
                            if (result == 2 || result == 3) {
                                this.resolveShowdown();
                                this.actionDelay = 0;
                                waitingForAction = true;
                                for (int pass = 0; pass < 8; ++pass) {
                                    for (int seat = 0; seat < 8; ++seat) {
                                        this.seatActions[seat] = -1;
                                        if (this.pendingDeltas[seat] != 0) {
                                            this.seatActions[seat] = -2;
                                        }
                                    }
                                }
                                this.showdownPending = true;
                                this.showdownReady = true;
                            }
                            // Polling restarts with the new table suffix so the next hand's events
                            // are read.
                            this.idleCounter = 0;
                            connection.stopPolling();
                            NetClient.reset();
                            connection.setRoom(1);
                            NetClient.restart();
                            connection.startPolling(new StringBuffer().append("q=200|").append(this.sessionPrefix).append(this.tableSuffix).append("|").toString(), 10);
                            this.awaitingDeal = false;
                            this.sitInRequested = false;
                        } else if (fields[2].equals("2006")) {
                            int street = Integer.parseInt(fields[3]);
                            if (street == 0) {
                                for (int card = 0; card < 3; ++card) {
                                    this.communityCards[card] = Short.parseShort(fields[4 + card]);
                                }
                            } else {
                                this.communityCards[street + 2] = Short.parseShort(fields[4]);
                            }
                            this.actionDelay = 6;
                            this.nextStreet();
                        } else if (fields[2].equals("2007")) {
                            int seat = Integer.parseInt(fields[3]);
                            this.seatNames[seat] = "";
                            this.seatChips[seat] = 0;
                            this.seatUserIds[seat] = -99;
                            this.activeFlags[seat] = false;
                            if (seat == this.mySeat) {
                                this.resetToMenu();
                            }
                        } else if (fields[2].equals("205")) {
                            int slot = 0;
                            while (slot < 10) {
                                if (!this.messageSenders[slot].equals("")) {
                                    if (slot == 9) {
                                        for (int shift = 0; shift < 10; ++shift) {
                                            if (shift == 9) {
                                                this.messageSenders[shift] = fields[3];
                                                if (this.messageSenders[slot].length() > 6) {
                                                    this.messageSenders[slot] = "player";
                                                }
                                                this.messageBoxes[shift] = this.wrapText(TableCanvas.unescapeMessage(fields[4]));
                                            } else {
                                                this.messageSenders[shift] = this.messageSenders[shift + 1];
                                                this.messageBoxes[shift] = this.messageBoxes[shift + 1];
                                            }
                                        }
                                    }
                                    ++slot;
                                    continue;
                                }
                                this.messageSenders[slot] = fields[3];
                                if (this.messageSenders[slot].length() > 6) {
                                    this.messageSenders[slot] = "player";
                                }
                                this.messageBoxes[slot] = this.wrapText(TableCanvas.unescapeMessage(fields[4]));
                                break;
                            }
                            if (this.midlet.replyMode != 1) {
                                this.midlet.replyMode = 0;
                                this.showMessageBox();
                            }
                        }
                    } else if (fields[1].equals("200")) {
                        if (!fields[0].equals("101") && !fields[0].equals("102") && !fields[0].equals("205")) {
                            if (fields[0].equals("1001")) {
                                this.bankRoll = Integer.parseInt(fields[2]);
                            } else if (fields[0].equals("1002") || fields[0].equals("1009")) {
                                this.playerName = fields[2];
                                if (this.playerName.length() > 6) {
                                    this.playerName = "player";
                                }
                                this.avatarIndex = Integer.parseInt(fields[3]);
                                this.aboutMe = TableCanvas.decodeUtf8(fields[4]);
                                this.bankRoll = Integer.parseInt(fields[5]);
                                this.rebuyCount = Integer.parseInt(fields[6]);
                            } else if (!fields[0].equals("1003") && !fields[0].equals("1004") && !fields[0].equals("2003")) {
                                // Buddy list: count in field 2, then three fields per row for
                                // name, status and id.
                                if (fields[0].equals("1005")) {
                                    this.listSize = Integer.parseInt(fields[2]);
                                    this.buddyNames = new String[this.listSize];
                                    this.buddyStatuses = new int[this.listSize];
                                    this.buddyIds = new String[this.listSize];
                                    for (int row = 0; row < this.listSize; ++row) {
                                        this.buddyNames[row] = fields[3 + row * 3];
                                        if (this.buddyNames[row].length() > 6) {
                                            this.buddyNames[row] = "player";
                                        }
                                        this.buddyStatuses[row] = Integer.parseInt(fields[4 + row * 3]);
                                        this.buddyIds[row] = fields[5 + row * 3];
                                    }
                                } else if (fields[0].equals("1006")) {
                                    // Removes row deletedRow by shifting later rows and their ids
                                    // up. The last row is blanked and listSize shrinks by one.
                                    for (int row = this.deletedRow; row < this.listSize; ++row) {
                                        if (row + 1 < this.listSize) {
                                            this.buddyNames[row] = this.buddyNames[row + 1];
                                            if (this.buddyNames[row].length() > 6) {
                                                this.buddyNames[row] = "player";
                                            }
                                            this.buddyStatuses[row] = this.buddyStatuses[row + 1];
                                            this.buddyIds[row] = this.buddyIds[row + 1];
                                        } else {
                                            this.buddyNames[row] = "";
                                            this.buddyStatuses[row] = 0;
                                            --this.listSize;
                                        }
                                    }
                                    if (listSelection >= this.listSize && this.listSize > 0) {
                                        listSelection = this.listSize - 1;
                                    }
                                } else if (fields[0].equals("1007")) {
                                    this.listSize = Integer.parseInt(fields[2]);
                                    this.tableIds = new int[this.listSize];
                                    this.tablePlayerCounts = new int[this.listSize];
                                    if (this.listSize == 10) {
                                        tableNotFull = false;
                                    } else {
                                        tableNotFull = true;
                                    }
                                    for (int row = 0; row < this.listSize; ++row) {
                                        this.tableIds[row] = Integer.parseInt(fields[3 + row * 2]);
                                        this.tablePlayerCounts[row] = Integer.parseInt(fields[4 + row * 2]);
                                    }
                                } else if (fields[0].equals("1008")) {
                                    this.rankings[0] = Integer.parseInt(fields[2]);
                                    this.rankings[1] = Integer.parseInt(fields[3]);
                                    this.rankings[2] = Integer.parseInt(fields[4]);
                                } else if (fields[0].equals("2001")) {
                                    this.tableSuffix = fields[2];
                                    this.roomId = Integer.parseInt(fields[3]);
                                    connection.setRoom(this.roomId);
                                    this.seatUserIds = new int[]{-99, -99, -99, -99, -99, -99, -99, -99};
                                    try {
                                        for (int slot = 0; slot < 10; ++slot) {
                                            this.messageSenders[slot] = "";
                                            if (!this.messageBoxes[slot].isEmpty()) {
                                                this.messageBoxes[slot].removeAllElements();
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    this.seatNames = new String[8];
                                    this.seatChips = new int[8];
                                    for (int seat = 0; seat < 8; ++seat) {
                                        this.seatUserIds[seat] = Integer.parseInt(fields[4 + seat * 3]);
                                        this.seatNames[seat] = fields[5 + seat * 3];
                                        if (this.seatNames[seat].length() > 6) {
                                            this.seatNames[seat] = "player";
                                        }
                                        this.seatChips[seat] = Integer.parseInt(fields[6 + seat * 3]);
                                    }
                                    this.mySeat = Short.parseShort(fields[28]);
                                } else if (fields[0].equals("2002")) {
                                    this.actionLabels = null;
                                    this.actionCount = 0;
                                    handReady = false;
                                } else if (fields[0].equals("2006")) {
                                    this.holeCards[this.mySeat][0] = Short.parseShort(fields[2]);
                                    this.holeCards[this.mySeat][1] = Short.parseShort(fields[3]);
                                }
                            }
                        }
                    } else {
                        if (requestId == 2002) {
                            this.sitInRequested = false;
                            this.actionCount = 1;
                            this.actionLabels = new String[]{"1.Sit In"};
                        }
                        this.errorText = fields[2];
                        errorShown = true;
                        this.repaint();
                        this.serviceRepaints();
                    }
                } else {
                    if (requestId == 2002) {
                        this.sitInRequested = false;
                        this.actionCount = 1;
                        this.actionLabels = new String[]{"1.Sit In"};
                    }
                    errorShown = true;
                    this.errorText = "Get wrong data.";
                    this.repaint();
                    this.serviceRepaints();
                }
            } catch (Exception e) {
                errorShown = true;
                this.errorText = "Invalid data.";
                this.repaint();
                this.serviceRepaints();
            }
        } else if (status == 1) {
            if (requestId == 2002) {
                this.sitInRequested = false;
                this.actionCount = 1;
                this.actionLabels = new String[]{"1.Sit In"};
            }
            errorShown = errorFlag;
            this.repaint();
            this.serviceRepaints();
        }
        // A failed move or sit-in request unblocks the player so they can try again.
        if ((errorFlag || errorShown) && (requestId == 2003 || requestId == 2002)) {
            this.leaveRequested = false;
        }
        this.inNetworkCall = false;
        busy = false;
    }

    /**
     * Turns evaluateHand's score into text: 83 royal flush, 82 straight flush, 81 four of a kind,
     * 80 full house, 76 to 79 flush, 75 straight, 74 three of a kind, 61 to 73 two pairs, 60 pair,
     * and below 60 the top card's index for high card.
     */
    private String describeHand(short[] cards, short[] community) {
        String info = "";
        short[] result = this.evaluateHand(cards, community);
        for (int pass = 0; pass < 8; ++pass) {
            short kind;
            if ((kind = result[0]) == 83) {
                info = "Royal Flush";
            } else if (kind == 82) {
                info = new StringBuffer().append("Straight Flush with ").append(TableCanvas.rankName(result[1] / 4)).toString();
            } else if (kind == 81) {
                info = new StringBuffer().append("Four Of A Kind of ").append(TableCanvas.rankName(result[1])).toString();
            } else if (kind == 80) {
                info = new StringBuffer().append(TableCanvas.rankName(result[1])).append(" Full of ").append(TableCanvas.rankName(result[2])).toString();
            } else if (kind >= 76) {
                info = new StringBuffer().append("Flush High Card ").append(TableCanvas.rankName(result[1] / 4)).toString();
            } else if (kind == 75) {
                info = new StringBuffer().append("Straight High Card ").append(TableCanvas.rankName(result[1] / 4)).toString();
            } else if (kind == 74) {
                info = new StringBuffer().append("Three Of A Kind of ").append(TableCanvas.rankName(result[1])).toString();
            } else if (kind >= 61) {
                // Two pairs store the higher pair's rank as kind - 61: kings and fives give kind
                // 72, read as "Two Pairs of K and 5".
                info = new StringBuffer().append("Two Pairs of ").append(TableCanvas.rankName(result[0] - 61)).append(" and ").append(TableCanvas.rankName(result[1])).toString();
            } else if (kind == 60) {
                info = new StringBuffer().append("Pair of ").append(TableCanvas.rankName(result[1])).toString();
            } else {
                // A high-card score holds the top card's index (rank * 4 + suit), so 50 / 4 = 12
                // names an ace.
                info = new StringBuffer().append("High card of ").append(TableCanvas.rankName(kind / 4)).toString();
            }
        }
        return info;
    }

    /**
     * Rank 0 is "2" up to 12 "A", with 8 shown as "T"; a negative rank gives an empty string.
     */
    private static String rankName(int rank) {
        String name = "";
        if (rank > -1) {
            name = rank == 12 ? "A" : (rank == 11 ? "K" : (rank == 10 ? "Q" : (rank == 9 ? "J" : (rank == 8 ? "T" : (rank == 7 ? "9" : (rank == 6 ? "8" : (rank == 5 ? "7" : (rank == 4 ? "6" : (rank == 3 ? "5" : (rank == 2 ? "4" : (rank == 1 ? "3" : "2")))))))))));
        }
        return name;
    }

    /**
     * Turns a rough choice into a legal move. An all-in seat checks or calls. After a check the
     * seat checks on a roll of 3 or 4 out of 0 to 4, otherwise bets. A call or raise with no bet
     * yet becomes a bet. A raise after four raises, or after its own raise, becomes a call. So
     * does a raise amount that reaches the stack.
     */
    private static int chooseAiAction(int seatIdx, int decision, int lastAction, short[] roundInfo, int chips) {
        if (chips == 0) {
            if (lastAction != -1 && lastAction != 4) {
                if (lastAction != 4 && lastAction != 3) {
                    decision = 0;
                }
            } else {
                decision = 4;
            }
        } else if (lastAction == 4) {
            if (Math.abs(TableCanvas.random.nextInt() % 5) > 2) {
                decision = 4;
            } else {
                decision = 2;
            }
        } else if (lastAction == -1 && (decision == 0 || decision == 1)) {
            decision = 2;
        } else if (decision == 1) {
            if (roundInfo[0] > 3 || roundInfo[1] == seatIdx) {
                decision = 0;
            }
        } else if (decision >= 5 && decision >= chips) {
            decision = 0;
        }
        return decision;
    }

    /**
     * Drops images and help text before a new screen so memory can be reclaimed; card sheet 0
     * stays for the loading screen, and enterState reloads what the next screen draws.
     */
    private void releaseImages() {
        this.helpLines = null;
        mainLogo = null;
        playbackImage = null;
        smallTableImage = null;
        titleImage = null;
        cardHolderImage = null;
        smallCardImage = null;
        dealerChipImage = null;
        publisherLogoImage = null;
        arrowImages = null;
        decisionIcons = null;
        cardImages[1] = null;
        cardImages[2] = null;
        cardImages[3] = null;
        for (int counter = 0; counter < 6; ++counter) {
            playerAvatars[counter] = null;
        }
        System.gc();
    }

    /**
     * Builds count images of width by height pixels from the name.p palette and name.d data; the
     * layout arguments passed to buildImage differ for Cards1 and Decision. Any failure returns
     * null.
     */
    private static Image[] loadCardImages(String name, int width, int height, int count) {
        try {
            byte[] palette = ResourceUtil.readResource(new StringBuffer().append("/").append(name).append(".p").toString());
            byte[] data = ResourceUtil.readResource(new StringBuffer().append("/").append(name).append(".d").toString());
            Image[] imgs = new Image[count];
            int rowLength = 6;
            int rowIndex = 0;
            if (name == "Cards1") {
                rowLength = 7;
            } else if (name == "Decision") {
                rowLength = 13;
                rowIndex = -1;
            }
            for (int counter = 0; counter < count; ++counter) {
                imgs[counter] = ResourceUtil.buildImage(width, height, rowLength, data, palette, rowIndex, 0, counter, 0);
            }
            return imgs;
        } catch (Exception exc) {
            return null;
        }
    }

    /**
     * Picks a computer seat's move from its hand class and rank among active seats plus random
     * rolls of 0 to 99. Both use all five communityCards entries dealt in initRound, whatever the
     * street.
     */
    public final int decideAiAction(short seatIdx, int aiStyle, short[][] holeCards, int chips, int lastAction, short[] roundInfo, int callAmount) {
        short[][] eval = this.evaluateAllHands(holeCards);
        int roll = Math.abs(TableCanvas.random.nextInt() % 100);
        int decision;
        // Before the flop, a score of at least 48 raises on 60 of the 100 roll values and calls
        // otherwise; weaker hands call unless the roll is 10 or less.
        if (TableCanvas.street == 1) {
            if (eval[seatIdx][1] >= 48) {
                decision = roll >= 40 ? 1 : 0;
            } else {
                decision = roll > 10 ? 0 : 3;
            }
        } else if (TableCanvas.street == 2) {
            // On the flop a pair or better (score 60 and up) raises, calls or folds on 60, 35 and
            // 5 of the 100 roll values; weaker hands call on 80 and fold on 20.
            if (eval[seatIdx][1] >= 60) {
                decision = roll >= 40 ? 1 : (roll >= 5 ? 0 : 3);
            } else {
                decision = roll >= 20 ? 0 : 3;
            }
        } else if (TableCanvas.street == 3) {
            // On the turn, style 3 raises only with the best hand and folds otherwise. Three of a
            // kind or better raises on 75 values. Two pairs, or a pair of tens or higher, raise,
            // call or fold on 55, 35 and 10. Anything else calls on 35 and folds on 65.
            if (aiStyle == 3) {
                decision = eval[seatIdx][0] == 1 ? 1 : 3;
            } else if (eval[seatIdx][1] >= 74) {
                decision = roll >= 25 ? 1 : 0;
            } else if (eval[seatIdx][1] > 60 || eval[seatIdx][1] == 60 && eval[seatIdx][2] >= 8) {
                decision = roll >= 45 ? 1 : (roll >= 10 ? 0 : 3);
            } else {
                decision = roll >= 65 ? 0 : 3;
            }
        } else {
            // On the river the best hand raises on 80 values and calls on 20; any other hand calls
            // on 20 and folds on 80.
            decision = eval[seatIdx][0] == 1 ? (roll >= 20 ? 1 : 0) : (roll >= 80 ? 0 : 3);
        }
        // Styles 2 and 3 flip the choice on a roll below 2 out of 0 to 19: a raise becomes a call,
        // and a call or fold becomes a raise.
        if ((roll = Math.abs(TableCanvas.random.nextInt() % 20)) < 2 && aiStyle >= 2) {
            if (decision == 1) {
                decision = 0;
            } else if (decision == 0 || decision == 3) {
                decision = 1;
            }
        }
        // Above stakes 1 a raise needs a roll of 0 out of 0 to 4 and a call of at most a tenth of
        // the stack, otherwise it becomes a call. Then it goes all in, raises 100, or raises a
        // scaled amount; at stakes 3 with 5000 left after the call that amount is 5000 / 50 = 100.
        if (this.stakesLevel >= 2 && decision == 1) {
            if ((roll = Math.abs(TableCanvas.random.nextInt() % 5)) < 1 && chips - callAmount > 0 && callAmount <= chips / 10) {
                if ((roll = Math.abs(TableCanvas.random.nextInt() % 25)) < 1) {
                    decision = chips;
                } else if (roll < 6) {
                    if (chips - callAmount > 100) {
                        decision = callAmount + 100;
                    }
                } else if (this.stakesLevel == 3) {
                    decision = chips - callAmount > 1000 ? (chips - callAmount) / 50 : (chips - callAmount > 500 ? 20 : (chips - callAmount > 100 ? 10 : 5));
                } else {
                    decision = callAmount > 1000 ? callAmount / 50 : (callAmount > 500 ? 20 : (callAmount > 100 ? 10 : 5));
                }
            } else {
                decision = 0;
            }
        }
        return TableCanvas.chooseAiAction(seatIdx, decision, lastAction, roundInfo, chips);
    }

    /**
     * The betting round is over when every active seat that is not all in has matched currentBet
     * and, after the first street, has acted; with fewer than two active seats it is over anyway.
     */
    public final boolean allCalled() {
        boolean ok = true;
        for (int idx = 0; idx < 8; ++idx) {
            if (this.roundContribution[idx] != TableCanvas.currentBet && this.activeFlags[idx] && !this.foldedFlags[idx]) {
                ok = false;
                break;
            }
            if (this.checkedFlags[idx] || !this.activeFlags[idx] || TableCanvas.street == 1) continue;
            ok = false;
            break;
        }
        int count = 0;
        for (int idx = 0; idx < 8; ++idx) {
            if (!this.activeFlags[idx]) continue;
            ++count;
        }
        if (count < 2) {
            ok = true;
        }
        return ok;
    }

    /**
     * Starts a hand's state: the dealer moves to the next seat with chips, a fresh 21-card deck
     * gives seat i cards 2i and 2i + 1 and the board cards 16 to 20, and only seats with more than
     * smallBet chips play.
     */
    private void initRound() {
        this.roundInfo[0] = 0;
        potSize = 0;
        currentBet = 0;
        street = 1;
        this.roundInfo[1] = -1;
        lastAction = -1;
        // Example: dealer 7 wraps to 0, and if seat 0 has no chips it moves on to seat 1.
        this.dealerSeat++;
        if (this.dealerSeat > 7) {
            this.dealerSeat = 0;
        }
        while (this.seatChips[this.dealerSeat] == 0) {
            this.dealerSeat++;
            if (this.dealerSeat > 7) {
                this.dealerSeat = 0;
            }
        }
        this.actingSeat = this.dealerSeat;
        this.deck = TableCanvas.shuffleDeck();
        for (int seatIndex = 0; seatIndex < 8; seatIndex++) {
            if (this.seatChips[seatIndex] > this.smallBet) {
                this.activeFlags[seatIndex] = true;
            } else {
                this.activeFlags[seatIndex] = false;
            }
            this.checkedFlags[seatIndex] = false;
            this.foldedFlags[seatIndex] = false;
            this.holeCards[seatIndex][0] = this.deck[2 * seatIndex];
            this.holeCards[seatIndex][1] = this.deck[2 * seatIndex + 1];
            this.sidePotCap[seatIndex] = 0;
            this.roundContribution[seatIndex] = 0;
            this.seatActions[seatIndex] = -1;
            if (seatIndex < 5) {
                this.communityCards[seatIndex] = this.deck[16 + seatIndex];
            }
        }
    }

    /**
     * A fold removes the seat from the hand and counts it as having acted; a check only marks it
     * as acted.
     */
    private void foldOrCheck(int action) {
        if (action == 3) {
            this.activeFlags[this.actingSeat] = false;
            this.checkedFlags[this.actingSeat] = true;
            this.statusText = new StringBuffer().append(this.seatNames[this.actingSeat]).append(" Fold").toString();
            return;
        }
        if (action == 4) {
            this.checkedFlags[this.actingSeat] = true;
            this.statusText = new StringBuffer().append(this.seatNames[this.actingSeat]).append(" Check").toString();
        }
    }

    // Mode 1 gives the pot to the last player left; otherwise applies the showdown payouts and reports whether the pot was split evenly.
    private boolean collectBets(int mode) {
        // The pot goes to the lowest-numbered active seat, which gets the winner icon; locally it
        // takes the whole pot, online every seat gets its pendingDeltas from the result event.
        if (mode == 1) {
            for (int seatIndex = 0; seatIndex < 8; seatIndex++) {
                this.seatActions[seatIndex] = -1;
                if (this.activeFlags[seatIndex]) {
                    this.winnerSeat = (short) seatIndex;
                    this.seatActions[seatIndex] = -2;
                    break;
                }
            }
            if (screenState == 90) {
                this.seatChips[this.winnerSeat] += potSize;
            } else {
                for (int seatIndex = 0; seatIndex < 8; seatIndex++) {
                    this.seatChips[seatIndex] += this.pendingDeltas[seatIndex];
                }
            }
            return false;
        }
        boolean allSameAmount = true;
        int winnerCount = 0;
        int winningAmount = 0;
        // Locally distributePots runs again only for its effect on sidePotCap; the payouts applied
        // are the pendingDeltas saved when the river closed.
        if (screenState == 90) {
            this.distributePots(this.foldedFlags);
        }
        // A split is reported when two or more seats gain the same amount: gains of 50 and 50
        // count, 60 and 40 do not. With no gains at all it also counts as a split.
        for (int seatIndex = 0; seatIndex < 8; seatIndex++) {
            this.seatChips[seatIndex] += this.pendingDeltas[seatIndex];
            if (this.pendingDeltas[seatIndex] != 0) {
                winnerCount++;
                if (winningAmount == 0) {
                    winningAmount = this.pendingDeltas[seatIndex];
                }
                if (winningAmount != 0 && winningAmount != this.pendingDeltas[seatIndex]) {
                    allSameAmount = false;
                }
            }
        }
        if (winnerCount == 1) {
            allSameAmount = false;
        }
        // Without a split, winnerSeat becomes the last seat ranked first.
        if (!allSameAmount) {
            short[][] hands = this.evaluateAllHands(this.holeCards);
            for (int seatIndex = 0; seatIndex < 8; seatIndex++) {
                if (hands[seatIndex][0] == 1) {
                    this.winnerSeat = (short) seatIndex;
                }
            }
        }
        return allSameAmount;
    }

    // Actions: 0 call, 1 raise, 2 bet, 3 fold, 4 check; 5 and above is a raise amount, negative is a bet amount.
    private void playAction(int action) {
        // The acting seat shows its action icon, with raise amounts as the raise icon and bet
        // amounts as the bet icon, and every other seat's icon is cleared.
        this.checkedFlags[this.actingSeat] = true;
        if (action >= 5) {
            this.seatActions[this.actingSeat] = 1;
        } else if (action < 0) {
            this.seatActions[this.actingSeat] = 2;
        } else {
            this.seatActions[this.actingSeat] = action;
        }
        for (int seatIndex = 0; seatIndex < 8; seatIndex++) {
            if (seatIndex != this.actingSeat) {
                this.seatActions[seatIndex] = -1;
            }
        }
        if (this.actingSeat == 0) {
            this.seatActions[7] = -1;
        } else {
            this.seatActions[this.actingSeat - 1] = -1;
        }
        // Code 0 calls, 3 and 4 fold or check, and 1, 2, raise amounts and bet amounts go to
        // raiseBet.
        if (action != 2 && action != 1 && action < 5 && action >= 0) {
            if (action == 0) {
                this.callBet();
            } else if (action == 3 || action == 4) {
                this.foldOrCheck(action);
            }
        } else {
            this.raiseBet(action);
        }
        // A fold does not change lastAction, so the next seat still sees the last real bet.
        if (action != 3) {
            lastAction = action;
        }
        this.advanceToNextPlayer();
    }

    /**
     * Ends a street: side-pot caps are fixed for seats that went all in, per-street bets and flags
     * are cleared, and play starts from the first active seat after the dealer.
     */
    private void nextStreet() {
        this.computeSidePots(this.roundContribution, this.foldedFlags);
        street++;
        for (int seatIndex = 0; seatIndex < 8; seatIndex++) {
            this.checkedFlags[seatIndex] = false;
            this.roundContribution[seatIndex] = 0;
            this.seatActions[seatIndex] = -1;
        }
        lastAction = -1;
        this.roundInfo[0] = 0;
        this.roundInfo[1] = -1;
        currentBet = 0;
        this.actingSeat = this.dealerSeat;
        this.advanceToNextPlayer();
    }

    /**
     * Moves clockwise to the next active seat, wrapping from 7 to 0; with no active seat the full
     * loop of 8 leaves the actor unchanged.
     */
    private void advanceToNextPlayer() {
        for (int counter = 0; counter < 8; counter++) {
            if (++this.actingSeat > 7) {
                this.actingSeat = 0;
            }
            if (this.activeFlags[this.actingSeat]) {
                return;
            }
        }
    }

    /**
     * Posts half of smallBet at the first active seat after the dealer that can pay it, then
     * smallBet at the next such seat. The big blind counts as a raise and as two raises this
     * street. At stakes 1 the blinds are 1 and 2 and the pot becomes 3.
     */
    private void postBlinds() {
        short smallBlindSeat = this.dealerSeat;
        do {
            if (++smallBlindSeat > 7) {
                smallBlindSeat = 0;
            }
        } while (this.seatChips[smallBlindSeat] < this.smallBet / 2 || !this.activeFlags[smallBlindSeat]);
        this.seatChips[smallBlindSeat] -= this.smallBet / 2;
        this.totalContributed[smallBlindSeat] += this.smallBet / 2;
        this.roundContribution[smallBlindSeat] += this.smallBet / 2;
        this.roundInfo[1] = smallBlindSeat;
        this.actingSeat = smallBlindSeat;
        this.seatActions[this.actingSeat] = 2;
        short bigBlindSeat = this.actingSeat;
        do {
            if (++bigBlindSeat > 7) {
                bigBlindSeat = 0;
            }
        } while (this.seatChips[bigBlindSeat] < this.smallBet || !this.activeFlags[bigBlindSeat]);
        this.seatChips[bigBlindSeat] -= this.smallBet;
        this.totalContributed[bigBlindSeat] += this.smallBet;
        this.roundContribution[bigBlindSeat] += this.smallBet;
        // The big blind is stored as last raiser, so getAvailableActions does not offer it a
        // raise.
        this.roundInfo[1] = bigBlindSeat;
        this.actingSeat = bigBlindSeat;
        potSize += this.smallBet + this.smallBet / 2;
        currentBet = this.smallBet;
        lastAction = 1;
        this.seatActions[this.actingSeat] = 1;
        this.statusText = new StringBuffer().append(this.seatNames[this.actingSeat]).append(" RAISE $").append(this.smallBet).toString();
        this.roundInfo[0] = 2;
    }

    // Returns up to three action codes for the menu; -1 marks the end of a shorter list.
    public final short[] getAvailableActions(int lastAction, short[] roundInfo, short seatIndex) {
        short[] options = new short[3];
        int raiseSlot = 0;
        short count;
        // After a bet or raise the list is raise, call, fold, or call, fold when raising is not
        // allowed. Fixed tables (stakes 1 and 4) allow a raise after fewer than four raises if the
        // stack covers the call plus one unit. Others need one chip beyond the call. The last
        // raiser is never offered a raise.
        if (lastAction != 4 && lastAction != -1) {
            if ((roundInfo[0] < 4 || this.stakesLevel != 1 && this.stakesLevel != 4) && seatIndex != roundInfo[1]
                    && (this.seatChips[seatIndex] >= currentBet - this.roundContribution[seatIndex] + (street < 2 ? this.smallBet : this.bigBet) && (this.stakesLevel == 1 || this.stakesLevel == 4)
                    || this.seatChips[seatIndex] >= currentBet - this.roundContribution[seatIndex] + 1 && this.stakesLevel != 1 && this.stakesLevel != 4)) {
                raiseSlot = 1;
                options[0] = 1;
            }
            count = (short) (raiseSlot + 1);
            options[raiseSlot] = 0;
        } else {
            count = 1;
            options[0] = 4;
            if (this.seatChips[this.mySeat] >= (street < 2 ? this.smallBet : this.bigBet)) {
                count = 2;
                options[1] = 2;
            }
        }
        // Example: count 1 gives call, fold, -1; count 2 fills all three slots, so no -1 is
        // written.
        options[count] = 3;
        if (count != 2) {
            options[2] = -1;
        }
        return options;
    }

    // Scores a hand: the first entry is the hand class (83 royal flush down to 60 pair, lower for high card), the rest are tie-breakers.
    private short[] evaluateHand(short[] cards, short[] community) {
        boolean straightFlush = false;
        boolean fourOfKind = false;
        boolean flush = false;
        boolean straight = false;
        boolean threeOfKind = false;
        boolean twoPair = false;
        boolean pair = false;
        boolean firstPairOpen = true;
        boolean secondPairOpen = true;
        short mainRank = 1;
        short sideRank = 1;
        // Seven cards: two hole cards and five board cards; entries of -1 are hidden cards and are
        // skipped.
        short[] hand = new short[]{cards[0], cards[1], community[0], community[1], community[2], community[3], community[4]};
        short[] byCard = new short[52];
        short[] byRank = new short[13];
        short[] bySuit = new short[4];
        boolean straightTopFound = false;
        // byCard counts by rank * 4 + suit, byRank by rank 0 (two) to 12 (ace), and bySuit by
        // suit.
        for (short k = 0; k < 7; k++) {
            if (hand[k] != -1) {
                byCard[TableCanvas.cardRankIndex(hand[k])]++;
                byRank[TableCanvas.cardRankIndex(hand[k]) / 4]++;
                bySuit[hand[k] / 13]++;
            }
        }
        // A straight flush is five indices 4 apart (same suit, consecutive ranks) starting at k; k
        // from 12 to 15 checks the five-high straight with that suit's ace.
        for (short k = 51; k >= 0; k--) {
            if (k > 15 && byCard[k] == 1 && byCard[k - 4] == 1 && byCard[k - 8] == 1 && byCard[k - 12] == 1 && byCard[k - 16] == 1) {
                straightFlush = true;
            } else if (k <= 15 && k > 11 && byCard[k] == 1 && byCard[k - 4] == 1 && byCard[k - 8] == 1 && byCard[k - 12] == 1 && byCard[k % 4 + 48] == 1) {
                straightFlush = true;
            }
            if (straightFlush) {
                short[] result;
                // Indices 48 to 51 are the four aces. A straight flush up to an ace is reported as
                // class 83.
                if (k >= 48) {
                    result = new short[]{83, 0, 0, 0, 0};
                } else {
                    result = new short[]{82, k, 0, 0, 0};
                }
                return result;
            }
        }
        boolean flushTopFound = false;
        // A single pass from rank 12 down to 0. The same k also serves as a suit for the flush
        // check, whose top card is the highest index of that suit. It also counts sets and pairs
        // and tests for a straight topped at rank k.
        for (short k = 12; k >= 0; k--) {
            if (k < 4 && bySuit[k] >= 5) {
                flush = true;
                mainRank = k;
                for (int counter = 48 + k; counter >= 0 && !flushTopFound; counter -= 4) {
                    if (byCard[counter] == 1) {
                        sideRank = (short) counter;
                        flushTopFound = true;
                    }
                }
            }
            if (byRank[k] == 4) {
                fourOfKind = true;
                sideRank = k;
            } else if (byRank[k] == 3) {
                // A second three of a kind counts as the pair of a full house.
                if (threeOfKind) {
                    pair = true;
                    sideRank = k;
                } else if (!straight) {
                    mainRank = k;
                }
                threeOfKind = true;
            } else if (byRank[k] == 2 && !flush && !straight && !fourOfKind) {
                if (firstPairOpen) {
                    firstPairOpen = false;
                    pair = true;
                    sideRank = k;
                } else if (secondPairOpen && !threeOfKind) {
                    twoPair = true;
                    mainRank = k;
                    secondPairOpen = false;
                }
            }
            // Straight check from rank k down four ranks; at rank 3 the ace completes the
            // five-high straight.
            if (k > 3) {
                if (byRank[k] >= 1 && byRank[k - 1] >= 1 && byRank[k - 2] >= 1 && byRank[k - 3] >= 1 && byRank[k - 4] >= 1) {
                    straight = true;
                }
            } else if (k == 3 && byRank[k] >= 1 && byRank[k - 1] >= 1 && byRank[k - 2] >= 1 && byRank[k - 3] >= 1 && byRank[12] >= 1) {
                straight = true;
            }
            if (straight) {
                // The first straight found is the highest, and straightTopFound keeps its top card
                // index in mainRank.
                for (short counter = 51; counter >= 0 && !straightTopFound; counter--) {
                    if (counter / 4 == k && byCard[counter] == 1) {
                        mainRank = counter;
                        straightTopFound = true;
                    }
                }
            }
        }
        short[] result;
        if (fourOfKind) {
            result = new short[]{81, sideRank, 0, 0, 0};
        } else if (threeOfKind && pair) {
            result = new short[]{80, mainRank, sideRank, 0, 0};
        } else if (flush) {
            result = new short[]{(short) (76 + mainRank), sideRank, 0, 0, 0};
        } else if (straight) {
            result = new short[]{75, mainRank, 0, 0, 0};
        } else {
            // Kickers are the indices of ranks held once, highest first, up to five.
            short[] kickers = new short[5];
            short kickerCount = 0;
            for (short counter = 51; counter >= 0 && kickerCount < 5; counter--) {
                if (byCard[counter] == 1 && byRank[counter / 4] == 1) {
                    kickers[kickerCount] = counter;
                    kickerCount++;
                }
            }
            if (threeOfKind) {
                result = new short[]{74, mainRank, 0, 0, 0};
                short slot = 2;
                for (short kicker = 0; kicker < 5 && slot < 4; kicker++) {
                    if (kickers[kicker] / 4 != mainRank) {
                        result[slot] = kickers[kicker];
                        slot++;
                    }
                }
            } else if (twoPair) {
                // Two pairs: [61 + higher pair rank, lower pair rank, top kicker]; kings and fives
                // give 72 and 3.
                result = new short[]{(short) (61 + sideRank), mainRank, kickers[0], 0, 0};
            } else if (pair) {
                result = new short[]{60, sideRank, kickers[0], kickers[1], kickers[2]};
            } else {
                // High card: the five kicker indices, so its first entry is at most 51 and ranks
                // below every class from 60 up.
                result = kickers;
            }
        }
        return result;
    }

    // Maps a card (suit * 13 + face, ace as face 0) to rank * 4 + suit with the ace ranked highest.
    private static short cardRankIndex(short card) {
        short value;
        // Example: card 13 (suit 1, face 0, an ace) gives 12 * 4 + 1 = 49; card 27 (suit 2, face
        // 1, a two) gives 0 * 4 + 2 = 2.
        if ((value = (short) (card % 13 - 1)) < 0) {
            value = 12;
        }
        return (short) (value * 4 + card / 13);
    }

    /**
     * Scores every seat with the shared board and returns [place, five score entries] per seat.
     * Place is 1 plus the number of active seats whose score is higher entry by entry, so ties
     * share a place; inactive seats get 9. Scores A > B = C give places 1, 2, 2.
     */
    private short[][] evaluateAllHands(short[][] testHands) {
        short[][] handScores = new short[8][6];
        short[][] output = new short[8][6];
        for (int seatIndex = 0; seatIndex < 8; seatIndex++) {
            handScores[seatIndex] = this.evaluateHand(testHands[seatIndex], this.communityCards);
        }
        for (int seatIndex = 0; seatIndex < 8; seatIndex++) {
            short rank;
            if (this.activeFlags[seatIndex]) {
                rank = 1;
                for (int otherSeat = 0; otherSeat < 8; otherSeat++) {
                    if (seatIndex == otherSeat || !this.activeFlags[otherSeat]) {
                        continue;
                    }
                    if (handScores[seatIndex][0] < handScores[otherSeat][0]) {
                        rank++;
                        continue;
                    }
                    if (handScores[seatIndex][0] != handScores[otherSeat][0]) continue;
                    if (handScores[seatIndex][1] < handScores[otherSeat][1]) {
                        rank++;
                        continue;
                    }
                    if (handScores[seatIndex][1] != handScores[otherSeat][1]) continue;
                    if (handScores[seatIndex][2] < handScores[otherSeat][2]) {
                        rank++;
                        continue;
                    }
                    if (handScores[seatIndex][2] != handScores[otherSeat][2]) continue;
                    if (handScores[seatIndex][3] < handScores[otherSeat][3]) {
                        rank++;
                        continue;
                    }
                    if (handScores[seatIndex][3] != handScores[otherSeat][3] || handScores[seatIndex][4] >= handScores[otherSeat][4]) continue;
                    rank++;
                }
            } else {
                rank = 9;
            }
            output[seatIndex][0] = rank;
            int scoreLength = handScores[seatIndex].length;
            for (int scoreIndex = 0; scoreIndex < scoreLength; scoreIndex++) {
                output[seatIndex][scoreIndex + 1] = handScores[seatIndex][scoreIndex];
            }
        }
        return output;
    }

    // Splits the pot by hand ranking; all-in players are limited to their side pot cap.
    public final int[] distributePots(boolean[] eligible) {
        int[] payout = new int[8];
        short[] winners = new short[8];
        short[] uncapped = new short[8];
        int winnerCount = 0;
        int uncappedCount = 0;
        short[][] ranking = this.evaluateAllHands(this.holeCards);
        int share;
        // share starts as the whole pot and remaining as what is left to pay.
        int remaining = share = potSize;
        int place = 1;
        while (remaining > 0) {
            int found = 0;
            for (int seatIndex = 0; seatIndex < 8; seatIndex++) {
                // Gathers the seats at the current place; those that are not all in are also
                // listed in uncapped, which keeps growing from place to place.
                if (ranking[seatIndex][0] == place && this.activeFlags[seatIndex] && place < 9) {
                    winners[found] = (short) seatIndex;
                    if (!eligible[seatIndex]) {
                        uncapped[found] = (short) seatIndex;
                        uncappedCount++;
                    }
                    found++;
                    winnerCount = found;
                }
            }
            for (int winnerIndex = 0; winnerIndex < winnerCount; winnerIndex++) {
                short seat = winners[winnerIndex];
                // A winner that is not all in gets an equal share, rounded down.
                if (!eligible[seat]) {
                    payout[seat] += share / winnerCount;
                } else if (winnerCount > 1) {
                    share = Math.min(this.sidePotCap[seat], potSize);
                    payout[seat] = Math.min(this.sidePotCap[seat], share / winnerCount);
                } else {
                    if (remaining > this.sidePotCap[seat]) {
                        payout[seat] = this.sidePotCap[seat];
                    } else {
                        payout[seat] = remaining;
                    }
                    this.sidePotCap[seat] = 0;
                }
                remaining -= payout[seat];
            }
            place++;
            int carry = remaining;
            // Whatever the all-in winners left is split among the uncapped seats gathered so far.
            for (int index = 0; index < uncappedCount; index++) {
                short seat = uncapped[index];
                payout[seat] += carry / uncappedCount;
                remaining -= payout[seat];
            }
            share = remaining;
            // The next place is paid only while places remain and share / winnerCount is not zero.
            // Example: pot 90 with two tied winners, not all in, pays 45 each and stops.
            if (place <= 8 && share / winnerCount != 0) {
                continue;
            }
            remaining = 0;
            share = 0;
        }
        return payout;
    }

    /**
     * Fixes the cap for each seat that went all in this street and has none yet: pot before this
     * street plus, from each seat, the smaller of its bet and this seat's. Pot 100 with street
     * bets 20 (all in), 40 and 40 gives 0 + 20 + 20 + 20 = 60.
     */
    private void computeSidePots(int[] divided, boolean[] eligible) {
        for (int seatIndex = 0; seatIndex < 8; ++seatIndex) {
            if (eligible[seatIndex] && this.sidePotCap[seatIndex] == 0) {
                int minTotal = 0;
                int amount = potSize;
                for (int other = 0; other < 8; ++other) {
                    amount -= divided[other];
                    minTotal += Math.min(divided[seatIndex], divided[other]);
                }
                this.sidePotCap[seatIndex] = amount + minTotal;
            }
        }
    }

    private void callBet() {
        // A seat that cannot cover the call puts in all its chips and is marked all in through
        // foldedFlags.
        if (this.seatChips[this.actingSeat] < currentBet - this.roundContribution[this.actingSeat]) {
            this.foldedFlags[this.actingSeat] = true;
            this.totalContributed[this.actingSeat] += this.seatChips[this.actingSeat];
            potSize += this.seatChips[this.actingSeat];
            this.roundContribution[this.actingSeat] += this.seatChips[this.actingSeat];
            this.statusText = new StringBuffer().append(this.seatNames[this.actingSeat]).append(" call $").append(this.seatChips[this.actingSeat]).toString();
            this.seatChips[this.actingSeat] -= this.seatChips[this.actingSeat];
            return;
        }
        // Otherwise it pays exactly what it owes, so its roundContribution equals currentBet
        // afterwards.
        this.seatChips[this.actingSeat] -= currentBet - this.roundContribution[this.actingSeat];
        this.statusText = new StringBuffer().append(this.seatNames[this.actingSeat]).append(" call $").append(currentBet - this.roundContribution[this.actingSeat]).toString();
        this.totalContributed[this.actingSeat] += currentBet - this.roundContribution[this.actingSeat];
        potSize += currentBet - this.roundContribution[this.actingSeat];
        this.roundContribution[this.actingSeat] = currentBet;
    }

    /**
     * Raises currentBet and makes the seat match it. Codes 1 and 2 add smallBet through street 2
     * and bigBet later, a negative code adds its size as a bet, and an amount of 5 or more adds
     * itself. roundInfo records the raiser and counts the raise.
     */
    private void raiseBet(int action) {
        this.roundInfo[1] = this.actingSeat;
        this.roundInfo[0]++;
        if (action != 1 && action != 2) {
            if (action < 0) {
                currentBet += -action;
                this.statusText = new StringBuffer().append(this.seatNames[this.actingSeat]).append(" BET $").append(-action).toString();
            } else {
                currentBet += action;
                this.statusText = new StringBuffer().append(this.seatNames[this.actingSeat]).append(" RAISE $").append(action).toString();
            }
        } else {
            currentBet += street <= 2 ? this.smallBet : this.bigBet;
            if (action == 1) {
                this.statusText = new StringBuffer().append(this.seatNames[this.actingSeat]).append(" RAISE $").append(street <= 2 ? this.smallBet : this.bigBet).toString();
            } else {
                this.statusText = new StringBuffer().append(this.seatNames[this.actingSeat]).append(" Bet $").append(street <= 2 ? this.smallBet : this.bigBet).toString();
            }
        }
        // Example: currentBet 2, nothing in yet, code 1 on street 1 with smallBet 2 makes
        // currentBet 4 and moves 4 chips into the pot.
        this.totalContributed[this.actingSeat] += currentBet - this.roundContribution[this.actingSeat];
        this.seatChips[this.actingSeat] -= currentBet - this.roundContribution[this.actingSeat];
        potSize += currentBet - this.roundContribution[this.actingSeat];
        this.roundContribution[this.actingSeat] = currentBet;
    }

    /**
     * Draws 21 distinct cards from 0 to 51; a duplicate is redrawn and the check restarts from the
     * first card, since previous = -1 becomes 0 after the loop increment.
     */
    private static short[] shuffleDeck() {
        short[] newDeck = new short[21];
        for (int counter = 0; counter < 21; counter++) {
            newDeck[counter] = -1;
        }
        for (int counter = 0; counter < 21; counter++) {
            short card = (short) Math.abs(TableCanvas.random.nextInt() % 52);
            for (int previous = 0; previous < counter; previous++) {
                if (card == newDeck[previous]) {
                    card = (short) Math.abs(TableCanvas.random.nextInt() % 52);
                    previous = -1;
                }
            }
            newDeck[counter] = card;
        }
        return newDeck;
    }
}
