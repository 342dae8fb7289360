import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The game server's HTTP client. A request is one string, "q=<id>|" and its fields, posted to
 * url; the reply is one line of '|'-separated fields. send blocks until the reply is stored
 * under the request id, where status(id) gives 1 (response(id) holds the fields), 0 while
 * waiting, or -1 on an error, which lastError() tells.
 * Polling runs on a thread of its own. Each poll carries room, the number of the next event the
 * client wants from its table's list, and every reply that holds an event is queued for
 * status(200) and response(200), which hand the events out in order.
 */
public final class NetClient
{
    /**
     * Static, so every NetClient shares the replies, statuses and event queue.
     */
    public static Hashtable replies = new Hashtable();
    public static Hashtable statuses = new Hashtable();
    public static Vector events = new Vector();
    public static int generation = 0;
    /** False from close() until restart(). */
    public static boolean ready = true;
    public String url;
    public String error = "";
    public HttpConnection exchange;
    public Integer pendingId;
    public String pollRequest;
    public int pollPause;
    public int room = 1;

    public NetClient(String paramUrl)
    {
        url = paramUrl;
    }

    /** Posts the request on a thread of its own and waits until it is answered, fails or is cancelled. */
    public void send(final String paramRequest)
    {
        // The id is the text between "q=" and the first '|', so "q=17|x" gives 17. A request with
        // no '|' or a non-numeric id throws here, before any thread starts.
        final Integer id = Integer.valueOf(paramRequest.substring(2, paramRequest.indexOf('|')));
        pendingId = id;
        // A reused id reads 0 until its new answer comes, never an older reply.
        replies.remove(id);
        statuses.put(id, new Integer(0));
        // An array, so the anonymous thread can set the flag.
        final boolean[] done = new boolean[1];
        new Thread()
        {
            public void run()
            {
                String[] fields = null;
                try
                {
                    fields = split(post(paramRequest, true));
                }
                catch (Exception e)
                {
                }
                synchronized (NetClient.this)
                {
                    // Only a request still waiting takes the result. After cancel() has set -1, a
                    // late reply is dropped and the cancel message stays.
                    if (status(id.intValue()) == 0)
                    {
                        if (fields != null)
                        {
                            replies.put(id, fields);
                            statuses.put(id, new Integer(1));
                        }
                        else
                        {
                            error = "Can not reach the server.";
                            statuses.put(id, new Integer(-1));
                        }
                    }
                    // Set on success and on failure alike, so send() always wakes.
                    done[0] = true;
                    NetClient.this.notifyAll();
                }
            }
        }.start();
        synchronized (this)
        {
            // The test and the wait are under the same monitor as the notifyAll calls, so no
            // wake-up is lost. cancel() ends the wait by setting -1.
            while (!done[0] && status(id.intValue()) != -1)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                }
            }
        }
    }

    public int status(int paramId)
    {
        if (paramId == 200)
        {
            // Id 200 never reads statuses; it reports whether an event is queued.
            return events.isEmpty() ? 0 : 1;
        }
        Integer status = (Integer) statuses.get(new Integer(paramId));
        return status == null ? 0 : status.intValue();
    }

    public String lastError()
    {
        return error;
    }

    /** The reply's fields; for 200 the oldest queued event, taken off the queue. */
    public static String[] response(int paramId)
    {
        if (paramId == 200)
        {
            // firstElement throws on an empty queue, so call this only after status(200) has
            // returned 1.
            String[] event = (String[]) events.firstElement();
            events.removeElementAt(0);
            return event;
        }
        return (String[]) replies.get(new Integer(paramId));
    }

    /** Drops every stored reply and queued event. */
    public static void reset()
    {
        replies.clear();
        statuses.clear();
        events.removeAllElements();
    }

    /** Takes requests again after close(). */
    public static void restart()
    {
        ready = true;
    }

    public void setRoom(int paramRoom)
    {
        room = paramRoom;
    }

    /** Polls with paramRequest, pausing paramPause tenths of a second after a poll with no event. */
    public void startPolling(String paramRequest, int paramPause)
    {
        pollRequest = paramRequest;
        pollPause = paramPause;
        // A new generation ends any older poll loop once its current poll returns.
        final int mine = ++generation;
        new Thread()
        {
            public void run()
            {
                poll(mine);
            }
        }.start();
    }

    public void stopPolling()
    {
        // A poll already in flight finishes, but the generation check before queueing drops its
        // event.
        generation++;
    }

    /** Stops polling and drops the queued events, so none is handled while logging out. */
    public void prepareClose()
    {
        stopPolling();
        events.removeAllElements();
    }

    /** Ends the request that is waiting; it fails with "Request cancelled.". */
    public void cancel()
    {
        synchronized (this)
        {
            if (pendingId != null && status(pendingId.intValue()) == 0)
            {
                error = "Request cancelled.";
                statuses.put(pendingId, new Integer(-1));
            }
            notifyAll();
        }
        try
        {
            // exchange is null before the first send, and it may hold a connection already closed;
            // the catch absorbs both. Closing a live connection makes the blocked post throw.
            exchange.close();
        }
        catch (Exception e)
        {
        }
    }

    public void close()
    {
        ready = false;
        stopPolling();
        cancel();
    }

    /** Polls until polling is stopped or started anew, which changes the generation. */
    private void poll(int paramGeneration)
    {
        while (paramGeneration == generation)
        {
            boolean got = false;
            try
            {
                // Each poll asks for event number room: with room 3 the request ends in "3|".
                String[] fields = split(post(new StringBuffer().append(pollRequest).append(room).append("|").toString(), false));
                synchronized (events)
                {
                    // Only a reply of more than two fields counts as an event. room advances only
                    // then, so a missed or failed poll asks for the same event again.
                    if (paramGeneration == generation && fields.length > 2)
                    {
                        events.addElement(fields);
                        room++;
                        got = true;
                    }
                }
            }
            catch (Exception e)
            {
            }
            // The pause follows only a poll with no event, so queued events are fetched back to
            // back. A pause of 5 sleeps 500 ms.
            if (!got)
            {
                try
                {
                    Thread.sleep(pollPause * 100L);
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /** Posts the request and reads the reply's first line, one char a byte. */
    private String post(String paramRequest, boolean paramCancellable) throws IOException
    {
        HttpConnection connection = (HttpConnection) Connector.open(url);
        if (paramCancellable)
        {
            // Only send's connections can be cancelled; polls are never stored here.
            exchange = connection;
        }
        try
        {
            byte[] body = paramRequest.getBytes("UTF-8");
            connection.setRequestMethod(HttpConnection.POST);
            // The length counts UTF-8 bytes, not chars.
            connection.setRequestProperty("Content-Length", String.valueOf(body.length));
            OutputStream out = connection.openOutputStream();
            out.write(body);
            out.close();
            if (connection.getResponseCode() != HttpConnection.HTTP_OK)
            {
                throw new IOException();
            }
            InputStream in = connection.openInputStream();
            StringBuffer reply = new StringBuffer();
            int ch;
            // Each byte becomes one char, so multi-byte UTF-8 is not decoded. Reading stops at the
            // first newline or at the end of the stream.
            while ((ch = in.read()) != -1 && ch != '\n')
            {
                reply.append((char) ch);
            }
            in.close();
            return reply.toString();
        }
        finally
        {
            // The connection is closed on every path, including a non-200 reply.
            connection.close();
        }
    }

    /**
     * Empty fields between bars are kept, and one trailing '|' adds nothing: "a||b|" gives "a",
     * "", "b", and "" gives no fields.
     */
    private static String[] split(String paramReply)
    {
        Vector fields = new Vector();
        int start = 0;
        int end;
        while ((end = paramReply.indexOf('|', start)) != -1)
        {
            fields.addElement(paramReply.substring(start, end));
            start = end + 1;
        }
        if (start < paramReply.length())
        {
            fields.addElement(paramReply.substring(start));
        }
        String[] result = new String[fields.size()];
        fields.copyInto(result);
        return result;
    }
}
