package evrotor.conferences;

import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;



import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import app.agenda.ConferenceApi;
import app.agenda.ConferenceData;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the stand-in conference server (stubs/server) on a free local port and points the app's
 * "server.origin" setting at it; waits on the main looper until network replies have landed.
 */
public final class TestHost {
    private static Process process;
    public static String origin;

    private TestHost() {
    }

    /** Starts a fresh server (fresh data), points the app at it and clears the app's statics. */
    public static synchronized String start() throws IOException {
        // Receivers of screens left open by an earlier test stay in the LocalBroadcastManager singleton.
        try {
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ConferenceData.instance = null;
        ConferenceApi.instance = null;
        ConferenceApi.appContext = null;
        stop();
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String base = System.getProperty("basedir", new File("").getAbsolutePath());
        process = new ProcessBuilder("python3", new File(base, "stubs/server/conference_server.py").getPath(),
                String.valueOf(port)).redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        if (line == null || !line.startsWith("listening")) {
            throw new IOException("stand-in server did not start: " + line);
        }
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                    // the server's request log is not needed
                }
            } catch (IOException ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        origin = "http://127.0.0.1:" + port;
        System.setProperty("server.origin", origin);
        return origin;
    }

    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on background threads). */
    public static void waitUntil(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    fail("timed out waiting for the app");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
