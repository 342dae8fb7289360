import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.rms.RecordStore;

/**
 * The phone's record store. Its one record holds the login (phone number, name, user key) and
 * the thirteen values slots: 0 the Standalone Score, 1 the bank roll, 3 to 9 the computer stacks
 * of seats 1 to 7, 10 the dealer, 11 the saved buy-in and 12 the stakes. A saved buy-in of 0
 * means there is no table to continue.
 */
public final class GameStore
{
    /**
     * Slots 2 and 13 and up are not kept; seat n's stack is slot n + 2.
     */
    public int[] values = new int[13];
    public String phoneNumber = "";
    public String playerName = "PLAYER";
    public String userKey;

    public GameStore()
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore("holdem", true);
            // Only record 1 is used; the first record added to a record store gets id 1.
            if (store.getNumRecords() > 0)
            {
                // The read order must match save(): three UTF strings, then the thirteen ints in
                // slot order.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                phoneNumber = in.readUTF();
                playerName = in.readUTF();
                userKey = in.readUTF();
                for (int slot = 0; slot < values.length; slot++)
                {
                    values[slot] = in.readInt();
                }
            }
            store.closeRecordStore();
        }
        catch (Exception e)
        {
        }
        // The key is made on the first start and kept from then on.
        if (userKey == null)
        {
            // A base-36 key from a random long. Math.abs leaves Long.MIN_VALUE negative, so the
            // key can start with '-'.
            userKey = Long.toString(Math.abs(new Random().nextLong()), 36);
            save();
        }
    }

    public void saveLogin(String paramPhone, String paramName)
    {
        phoneNumber = paramPhone;
        playerName = paramName;
        save();
    }

    /**
     * The player's chips go back to the bank roll, and with stakes above 0 the table is kept, so
     * that Continue (dealHand) takes the same chips out again. Stakes 0 (game over) keep no table.
     */
    public void saveGame(int paramPlayerChips, int[] paramSeatChips, int paramDealer, int paramStakes)
    {
        // Chips add to the bank roll on every save, so a stakes-0 save still pays out.
        values[1] += paramPlayerChips;
        // Slot 0 keeps the highest chip count ever saved.
        if (paramPlayerChips > values[0])
        {
            values[0] = paramPlayerChips;
        }
        // 500 chips at stakes 10 keep a buy-in of 500; at stakes 0 the buy-in is 0, so there is no
        // table to continue.
        values[11] = paramStakes == 0 ? 0 : paramPlayerChips;
        for (int seat = 1; seat < 8; seat++)
        {
            // paramSeatChips needs at least 8 entries. Entry 0 is never read, and seat 1 lands in
            // slot 3, seat 7 in slot 9.
            values[seat + 2] = paramSeatChips[seat];
        }
        values[10] = paramDealer;
        values[12] = paramStakes;
        save();
    }

    private void save()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(phoneNumber);
            out.writeUTF(playerName);
            out.writeUTF(userKey);
            for (int slot = 0; slot < values.length; slot++)
            {
                out.writeInt(values[slot]);
            }
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("holdem", true);
            // An existing record is overwritten, so the store holds one record at most.
            if (store.getNumRecords() > 0)
            {
                store.setRecord(1, record, 0, record.length);
            }
            else
            {
                store.addRecord(record, 0, record.length);
            }
            store.closeRecordStore();
        }
        catch (Exception e)
        {
        }
    }
}
