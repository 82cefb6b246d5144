/*
 * The one socket to the login server. waitMessage sends the line "id JSON-array" off the UI thread,
 * waits for the line "id state JSON" that answers it, and calls back on the UI thread with that
 * state and JSON text, or with -20 when the connection fails or no reply comes in time. The
 * server's address is the system properties login.host and login.port, this machine by default.
 */
package platform.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessageManager {
    private static final int TIMEOUT_MS = 10000;
    private static MessageManager instance;
    /**
     * The socket is used on this one thread alone, so messages and restarts run in order.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private Socket socket;
    private BufferedReader reader;
    private Writer writer;

    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    /**
     * The same shared instance; the context is not needed.
     */
    public static MessageManager getInstance(Context context) {
        return getInstance();
    }

    public void waitMessage(final int id, final Object[] args, final MessageCallback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String[] reply = {String.valueOf(id), "-20", null};
                try {
                    reply = send(id, args);
                } catch (Exception e) {
                    Log.w("MessageManager", "message " + id + " got no reply", e);
                }
                final int state = Integer.parseInt(reply[1]);
                final String json = reply[2];
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.operate(id, state, json);
                    }
                });
            }
        });
    }

    private String[] send(int id, Object[] args) throws Exception {
        if (socket == null) {
            // Kept only once connected, so a failed connect is tried again with the next message.
            Socket connecting = new Socket();
            connecting.connect(new InetSocketAddress(System.getProperty("login.host", "127.0.0.1"),
                    Integer.getInteger("login.port", 9200)), TIMEOUT_MS);
            connecting.setSoTimeout(TIMEOUT_MS);
            reader = new BufferedReader(new InputStreamReader(connecting.getInputStream(), StandardCharsets.UTF_8));
            writer = new OutputStreamWriter(connecting.getOutputStream(), StandardCharsets.UTF_8);
            socket = connecting;
        }
        writer.write(id + " " + new JSONArray(args) + "\n");
        writer.flush();
        // A late reply to an earlier message is passed over.
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                throw new EOFException("the login server closed the connection");
            }
            String[] reply = line.split(" ", 3);
            if (reply[0].equals(String.valueOf(id))) {
                return reply;
            }
        }
    }

    /**
     * Drops the socket, so that the next message connects again.
     */
    public void restartSocket() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e) {
                    Log.w("MessageManager", "close", e);
                }
                socket = null;
            }
        });
    }
}
