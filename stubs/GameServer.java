/*
 * STAND-IN for the game server, which can't be had. It is not the real server: a plain program
 * on the JDK's own HTTP server that answers every request of the client's wire format (as
 * TableCanvas and MainMidlet send and read it) from the state it keeps in memory while it runs,
 * so that the game's online jobs can run on this machine. Start it with
 *
 *     java stubs/GameServer.java [port]
 *
 * It listens on 127.0.0.1 (port 18080 unless given), the address of the JAD's url property.
 *
 * Requests are posted as "q=<id>|<fields>|". Each table keeps a list of events for its current
 * hand, named by the table suffix; a poll (200) carries the number of the next event the client
 * wants and gets that event, or "200|0|" when there is none yet. Each table seats one house
 * player, which sits in by itself and checks or calls. A hand runs the turn, the betting rounds
 * and the amounts the way TableCanvas computes them (postBlinds, advanceToNextPlayer, allCalled,
 * nextStreet, playAction), so client and stand-in agree on every turn and stack.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameServer
{
    static final String HOUSE = "House";

    static class Account
    {
        String phone;
        String password;
        String name = "PLAYER";
        int avatar = 0;
        String aboutMe = "";
        int bankRoll = 2000;
        boolean online;
        List<String> buddies = new ArrayList<>();
        Table table;
        int seat;
    }

    static class Table
    {
        int id;
        int type;
        int smallBet;
        int bigBet;
        int hand = 0;
        String suffix;
        Account[] players = new Account[8];
        String[] names = new String[8];
        int[] chips = new int[8];
        boolean[] satIn = new boolean[8];
        boolean playing;
        boolean[] active = new boolean[8];
        boolean[] allIn = new boolean[8];
        boolean[] acted = new boolean[8];
        int[] roundContribution = new int[8];
        int[][] holeCards = new int[8][2];
        int[] board = new int[5];
        int pot;
        int currentBet;
        int street;
        int dealer = 7;
        int acting;
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<Integer, Table> tables = new LinkedHashMap<>();
    final Map<String, Table> tablesBySuffix = new HashMap<>();
    final Map<String, List<String>> logs = new HashMap<>();
    final Random random = new Random();

    GameServer()
    {
        // Twelve tables of each of the six types, so that a type's list has a second page.
        for (int type = 1; type <= 6; type++)
        {
            for (int number = 1; number <= 12; number++)
            {
                Table table = new Table();
                table.id = type * 100 + number;
                table.type = type;
                table.smallBet = type % 3 == 1 ? 2 : type % 3 == 2 ? 6 : 50;
                table.bigBet = table.smallBet * 2;
                tables.put(table.id, table);
                table.names[7] = HOUSE;
                table.chips[7] = houseStack(table);
                newHand(table);
            }
        }
    }

    static int houseStack(Table table)
    {
        return table.smallBet == 2 ? 250 : table.smallBet == 6 ? 2000 : 100000;
    }

    public static void main(String[] args) throws Exception
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        GameServer game = new GameServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply;
            synchronized (game)
            {
                reply = game.answer(request);
            }
            byte[] body = (reply + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        System.out.println("Game server stand-in on http://127.0.0.1:" + port + "/holdem");
    }

    static String[] fields(String request)
    {
        String text = request.startsWith("q=") ? request.substring(2) : request;
        List<String> fields = new ArrayList<>();
        int start = 0;
        int end;
        while ((end = text.indexOf('|', start)) != -1)
        {
            fields.add(text.substring(start, end));
            start = end + 1;
        }
        if (start < text.length())
        {
            fields.add(text.substring(start));
        }
        return fields.toArray(new String[0]);
    }

    static String reply(String id, Object... values)
    {
        StringBuilder text = new StringBuilder(id).append("|200|");
        for (Object value : values)
        {
            text.append(value).append('|');
        }
        return text.toString();
    }

    static String error(String id, String text)
    {
        return id + "|400|" + text + "|";
    }

    String answer(String request)
    {
        String[] f = fields(request);
        String id = f.length > 0 ? f[0] : "0";
        try
        {
            if (id.equals("101"))
            {
                return login(f);
            }
            // Fields 1 to 6 are the session prefix: phone, gid, name, password, platform, key.
            Account account = accounts.get(f[1]);
            if (account == null || !account.password.equals(f[4]))
            {
                return error(id, "Wrong password.");
            }
            switch (id)
            {
                case "102":
                    leave(account);
                    account.online = false;
                    return reply(id);
                case "1001":
                    return reply(id, account.bankRoll);
                case "1002":
                    return reply(id, account.name, account.avatar, account.aboutMe, account.bankRoll, 1);
                case "1003":
                    account.name = f[7];
                    if (!f[8].equals(""))
                    {
                        account.password = f[8];
                    }
                    account.avatar = Integer.parseInt(f[9]);
                    account.aboutMe = f[10];
                    return reply(id);
                case "1004":
                    return addBuddy(account, f);
                case "1005":
                    return buddies(account);
                case "1006":
                    account.buddies.remove(f[7]);
                    return reply(id);
                case "1007":
                    return tableList(Integer.parseInt(f[7]), Integer.parseInt(f[8]));
                case "1008":
                    return ranking(account);
                case "1009":
                    return userInfo(account, f);
                case "2001":
                    return join(account, Integer.parseInt(f[7]), Integer.parseInt(f[8]));
                case "200":
                    return poll(f[7], Integer.parseInt(f[8]));
                default:
                    return tableRequest(id, account, f);
            }
        }
        catch (RuntimeException e)
        {
            return error(id, "Bad request.");
        }
    }

    String login(String[] f)
    {
        if (f[1].equals(""))
        {
            return error("101", "Please enter a phone number.");
        }
        Account account = accounts.get(f[1]);
        if (account == null)
        {
            // A first login makes the account with its password.
            account = new Account();
            account.phone = f[1];
            account.password = f[4];
            account.name = f[3];
            accounts.put(account.phone, account);
        }
        else if (!account.password.equals(f[4]))
        {
            return error("101", "Wrong password.");
        }
        account.online = true;
        return reply("101");
    }

    String addBuddy(Account account, String[] f)
    {
        Account buddy = tablesBySuffix.get(f[7]).players[Integer.parseInt(f[8])];
        if (buddy == null || buddy == account)
        {
            return error("1004", "No player to add.");
        }
        if (!account.buddies.contains(buddy.phone))
        {
            account.buddies.add(buddy.phone);
        }
        return reply("1004");
    }

    String buddies(Account account)
    {
        List<Object> values = new ArrayList<>();
        values.add(account.buddies.size());
        for (String phone : account.buddies)
        {
            Account buddy = accounts.get(phone);
            values.add(buddy.name);
            values.add(buddy.online ? 1 : 10);
            values.add(phone);
        }
        return reply("1005", values.toArray());
    }

    String tableList(int type, int offset)
    {
        List<Object> rows = new ArrayList<>();
        int count = 0;
        int skipped = 0;
        for (Table table : tables.values())
        {
            if (table.type == type && skipped++ >= offset && count < 10)
            {
                rows.add(table.id);
                rows.add(seated(table));
                count++;
            }
        }
        rows.add(0, count);
        return reply("1007", rows.toArray());
    }

    static int seated(Table table)
    {
        int count = 0;
        for (String name : table.names)
        {
            count += name != null ? 1 : 0;
        }
        return count;
    }

    String ranking(Account account)
    {
        int rank = 1;
        for (Account other : accounts.values())
        {
            rank += other.bankRoll > account.bankRoll ? 1 : 0;
        }
        return reply("1008", rank, rank, rank);
    }

    String userInfo(Account account, String[] f)
    {
        Table table = tablesBySuffix.get(f[7]);
        int seat = Integer.parseInt(f[8]);
        Account user = table.players[seat];
        if (user == null)
        {
            if (table.names[seat] == null)
            {
                return error("1009", "No player there.");
            }
            return reply("1009", table.names[seat], 0, "The house player.", table.chips[seat], 1);
        }
        // The flag is 0 where Add Buddy may be offered: not the player, nor a buddy yet.
        int flag = user == account || account.buddies.contains(user.phone) ? 1 : 0;
        return reply("1009", user.name, user.avatar, user.aboutMe, user.bankRoll, flag);
    }

    String join(Account account, int tableId, int buyIn)
    {
        Table table = tables.get(tableId);
        if (table == null)
        {
            return error("2001", "Table not found.");
        }
        if (account.table != table)
        {
            leave(account);
            if (buyIn > account.bankRoll)
            {
                return error("2001", "Not enough bank roll.");
            }
            int seat = 0;
            while (seat < 8 && table.names[seat] != null)
            {
                seat++;
            }
            if (seat == 8)
            {
                return error("2001", "The table is full.");
            }
            account.bankRoll -= buyIn;
            account.table = table;
            account.seat = seat;
            table.players[seat] = account;
            table.names[seat] = account.name;
            table.chips[seat] = buyIn;
            event(table, 2001, account.name, buyIn, account.avatar, seat);
        }
        List<Object> values = new ArrayList<>();
        values.add(table.suffix);
        values.add(logs.get(table.suffix).size() + 1);
        for (int seat = 0; seat < 8; seat++)
        {
            values.add(table.names[seat] == null ? -99 : table.players[seat] == null ? 0 : table.players[seat].avatar);
            values.add(table.names[seat] == null ? "" : table.names[seat]);
            values.add(table.chips[seat]);
        }
        values.add(account.seat);
        return reply("2001", values.toArray());
    }

    /** Frees the player's seat, returns its chips to the bank roll and tells the table. */
    void leave(Account account)
    {
        Table table = account.table;
        if (table == null)
        {
            return;
        }
        int seat = account.seat;
        if (table.playing && table.active[seat])
        {
            if (table.acting == seat)
            {
                act(table, 3);
            }
            else
            {
                table.active[seat] = false;
            }
        }
        account.bankRoll += table.chips[seat];
        table.players[seat] = null;
        table.names[seat] = null;
        table.chips[seat] = 0;
        table.satIn[seat] = false;
        account.table = null;
        event(table, 2007, seat);
        if (table.playing)
        {
            settle(table);
        }
    }

    String poll(String suffix, int room)
    {
        List<String> log = logs.get(suffix);
        if (log == null || room < 1 || room > log.size())
        {
            return "200|0|";
        }
        return "200|" + room + "|" + log.get(room - 1);
    }

    void event(Table table, Object... values)
    {
        StringBuilder text = new StringBuilder();
        for (Object value : values)
        {
            text.append(value).append('|');
        }
        logs.get(table.suffix).add(text.toString());
    }

    String tableRequest(String id, Account account, String[] f)
    {
        Table table = tablesBySuffix.get(f[7]);
        if (table == null || table != account.table)
        {
            return error(id, "Not at this table.");
        }
        int seat = account.seat;
        switch (id)
        {
            case "205":
                event(table, 205, account.name, f[8]);
                return reply(id);
            case "2002":
                if (table.chips[seat] < table.smallBet)
                {
                    return error(id, "Not enough chips.");
                }
                sitIn(table, seat);
                return reply(id);
            case "2006":
                return reply(id, table.holeCards[seat][0], table.holeCards[seat][1]);
            case "2003":
                if (!table.playing || table.acting != seat)
                {
                    return error(id, "Not your turn.");
                }
                act(table, Integer.parseInt(f[8]));
                settle(table);
                return reply(id);
            default:
                return error(id, "Unknown request.");
        }
    }

    void sitIn(Table table, int seat)
    {
        if (table.satIn[seat])
        {
            return;
        }
        table.satIn[seat] = true;
        event(table, 2002, seat);
        int count = 0;
        for (int other = 0; other < 8; other++)
        {
            count += table.satIn[other] ? 1 : 0;
        }
        if (count >= 2 && !table.playing)
        {
            deal(table);
        }
    }

    /** A new hand's event list and suffix; the house player sits in at once. */
    void newHand(Table table)
    {
        table.hand++;
        table.suffix = table.id + "x" + table.hand;
        tablesBySuffix.put(table.suffix, table);
        logs.put(table.suffix, new ArrayList<>());
        table.playing = false;
        for (int seat = 0; seat < 8; seat++)
        {
            table.satIn[seat] = false;
        }
        if (table.chips[7] < table.smallBet)
        {
            table.chips[7] = houseStack(table);
            event(table, 2001, HOUSE, table.chips[7], 0, 7);
        }
        sitIn(table, 7);
    }

    void deal(Table table)
    {
        table.playing = true;
        do
        {
            table.dealer = (table.dealer + 1) % 8;
        }
        while (!table.satIn[table.dealer]);
        List<Integer> deck = new ArrayList<>();
        for (int card = 0; card < 52; card++)
        {
            deck.add(card);
        }
        Collections.shuffle(deck, random);
        for (int seat = 0; seat < 8; seat++)
        {
            table.active[seat] = table.satIn[seat];
            table.allIn[seat] = false;
            table.acted[seat] = false;
            table.roundContribution[seat] = 0;
            table.holeCards[seat][0] = deck.get(2 * seat);
            table.holeCards[seat][1] = deck.get(2 * seat + 1);
        }
        for (int card = 0; card < 5; card++)
        {
            table.board[card] = deck.get(16 + card);
        }
        // Event 2004: two unused fields, the dealer, and who is dealt in.
        StringBuilder flags = new StringBuilder();
        for (int seat = 0; seat < 8; seat++)
        {
            flags.append(table.active[seat] ? 1 : 0).append(seat < 7 ? "|" : "");
        }
        event(table, 2004, 0, 0, table.dealer, flags);
        table.pot = 0;
        table.street = 1;
        // postBlinds: the small blind (half of smallBet) and the big blind after the dealer.
        int small = nextSeat(table, table.dealer, table.smallBet / 2);
        pay(table, small, table.smallBet / 2);
        int big = nextSeat(table, small, table.smallBet);
        pay(table, big, table.smallBet);
        table.currentBet = table.smallBet;
        table.acting = big;
        advance(table);
        settle(table);
    }

    static int nextSeat(Table table, int from, int least)
    {
        int seat = from;
        do
        {
            seat = (seat + 1) % 8;
        }
        while (table.chips[seat] < least || !table.active[seat]);
        return seat;
    }

    static void pay(Table table, int seat, int amount)
    {
        table.chips[seat] -= amount;
        table.roundContribution[seat] += amount;
        table.pot += amount;
    }

    /** advanceToNextPlayer: the next active seat. */
    static void advance(Table table)
    {
        for (int count = 0; count < 8; count++)
        {
            table.acting = (table.acting + 1) % 8;
            if (table.active[table.acting])
            {
                return;
            }
        }
    }

    /** playAction: 0 call, 1 raise, 2 bet, 3 fold, 4 check, 5 and above raise by, below 0 bet. */
    void act(Table table, int action)
    {
        int seat = table.acting;
        event(table, 2003, seat, action);
        table.acted[seat] = true;
        if (action == 1 || action == 2 || action >= 5 || action < 0)
        {
            table.currentBet += action == 1 || action == 2 ? (table.street <= 2 ? table.smallBet : table.bigBet) : Math.abs(action);
            pay(table, seat, table.currentBet - table.roundContribution[seat]);
        }
        else if (action == 0)
        {
            int owed = table.currentBet - table.roundContribution[seat];
            if (table.chips[seat] < owed)
            {
                table.allIn[seat] = true;
                owed = table.chips[seat];
            }
            pay(table, seat, owed);
        }
        else if (action == 3)
        {
            table.active[seat] = false;
        }
        advance(table);
    }

    /** allCalled: every active seat matched the bet (or is all in) and, after street 1, acted. */
    static boolean allCalled(Table table)
    {
        int count = 0;
        boolean called = true;
        for (int seat = 0; seat < 8; seat++)
        {
            if (table.active[seat])
            {
                count++;
                if (table.roundContribution[seat] != table.currentBet && !table.allIn[seat] || !table.acted[seat] && table.street != 1)
                {
                    called = false;
                }
            }
        }
        return called || count < 2;
    }

    /** Plays the house's turns and ends betting rounds and the hand, until a player must act. */
    void settle(Table table)
    {
        while (table.playing)
        {
            int count = 0;
            for (int seat = 0; seat < 8; seat++)
            {
                count += table.active[seat] ? 1 : 0;
            }
            if (count < 2)
            {
                finish(table, 1);
            }
            else if (allCalled(table))
            {
                if (table.street == 4)
                {
                    finish(table, 2);
                }
                else
                {
                    nextStreet(table);
                }
            }
            else if (table.players[table.acting] == null)
            {
                // The house checks when nothing is owed and otherwise calls.
                act(table, table.currentBet == table.roundContribution[table.acting] ? 4 : 0);
            }
            else
            {
                return;
            }
        }
    }

    void nextStreet(Table table)
    {
        if (table.street == 1)
        {
            event(table, 2006, 0, table.board[0], table.board[1], table.board[2]);
        }
        else
        {
            event(table, 2006, table.street - 1, table.board[table.street + 1]);
        }
        table.street++;
        for (int seat = 0; seat < 8; seat++)
        {
            table.acted[seat] = false;
            table.roundContribution[seat] = 0;
        }
        table.currentBet = 0;
        table.acting = table.dealer;
        advance(table);
    }

    /** Result 1: the pot to the last seat; otherwise to the best hand, divided on a tie. */
    void finish(Table table, int result)
    {
        int[] won = new int[8];
        List<Integer> winners = new ArrayList<>();
        long best = -1;
        for (int seat = 0; seat < 8; seat++)
        {
            if (table.active[seat])
            {
                long score = result == 1 ? 0 : score(table, seat);
                if (score > best)
                {
                    best = score;
                    winners.clear();
                }
                if (score == best)
                {
                    winners.add(seat);
                }
            }
        }
        for (int index = 0; index < winners.size(); index++)
        {
            won[winners.get(index)] = table.pot / winners.size() + (index == 0 ? table.pot % winners.size() : 0);
            table.chips[winners.get(index)] += won[winners.get(index)];
        }
        String text = result == 1 ? "" : NAMES[(int) (best >> 20)];
        // Event 2005: each seat's winnings and cards, the hand, the result and the next suffix.
        StringBuilder event = new StringBuilder("2005|");
        for (int seat = 0; seat < 8; seat++)
        {
            event.append(won[seat]).append('|').append(table.holeCards[seat][0]).append('|').append(table.holeCards[seat][1]).append('|');
        }
        event.append(text).append('|').append(result == 1 ? 1 : winners.size() > 1 ? 3 : 2).append('|');
        List<String> log = logs.get(table.suffix);
        table.pot = 0;
        newHand(table);
        log.add(event.append(table.suffix).append('|').toString());
    }

    static final String[] NAMES = {"High Card", "Pair", "Two Pairs", "Three Of A Kind", "Straight", "Flush", "Full House",
        "Four Of A Kind", "Straight Flush"};

    /** The best five of the seat's seven cards: the class times 2^20, then five ranks of 4 bits. */
    long score(Table table, int seat)
    {
        int[] cards = {table.holeCards[seat][0], table.holeCards[seat][1], table.board[0], table.board[1], table.board[2],
            table.board[3], table.board[4]};
        long best = 0;
        for (int left = 0; left < 7; left++)
        {
            for (int right = left + 1; right < 7; right++)
            {
                int[] five = new int[5];
                int count = 0;
                for (int card = 0; card < 7; card++)
                {
                    if (card != left && card != right)
                    {
                        five[count++] = cards[card];
                    }
                }
                best = Math.max(best, scoreFive(five));
            }
        }
        return best;
    }

    static long scoreFive(int[] five)
    {
        // Ranks 0 (two) to 12 (ace); a card's face is card % 13 with 0 the ace.
        int[] counts = new int[13];
        boolean flush = true;
        for (int card : five)
        {
            counts[(card % 13 + 12) % 13]++;
            flush &= card / 13 == five[0] / 13;
        }
        // Ranks ordered by how often they come, then by rank.
        List<Integer> order = new ArrayList<>();
        for (int times = 4; times >= 1; times--)
        {
            for (int rank = 12; rank >= 0; rank--)
            {
                if (counts[rank] == times)
                {
                    order.add(rank);
                }
            }
        }
        int top = order.get(0);
        boolean straight = order.size() == 5 && (order.get(0) - order.get(4) == 4 || top == 12 && order.get(1) == 3);
        if (straight && top == 12 && order.get(1) == 3)
        {
            order.add(order.remove(0));
        }
        int first = counts[order.get(0)];
        int second = order.size() > 1 ? counts[order.get(1)] : 0;
        int kind = straight && flush ? 8 : first == 4 ? 7 : first == 3 && second == 2 ? 6 : flush ? 5 : straight ? 4
            : first == 3 ? 3 : first == 2 && second == 2 ? 2 : first == 2 ? 1 : 0;
        long score = kind;
        for (int index = 0; index < 5; index++)
        {
            score = score * 16 + (index < order.size() ? order.get(index) : 0);
        }
        return score;
    }
}
