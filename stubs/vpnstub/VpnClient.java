package vpnstub;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the VPN: the device's VPN service and its servers can't be had here. It holds a
 * short list of server names and the chosen one; connect and disconnect report their result
 * later on the main thread (connect succeeds for a chosen server). Nothing tunnels.
 */
public class VpnClient {

    public interface Callback {
        void onResult(boolean connected);
    }

    private static final List<String> SERVERS = Arrays.asList("Frankfurt", "New York", "Singapore");
    private static final long DELAY_MS = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String server = SERVERS.get(0);

    /** Chooses the next server in the list and returns its name. */
    public String nextServer() {
        server = SERVERS.get((SERVERS.indexOf(server) + 1) % SERVERS.size());
        return server;
    }

    /** Connects to the chosen server. */
    public void connect(Callback callback) {
        final boolean chosen = SERVERS.contains(server);
        handler.postDelayed(() -> callback.onResult(chosen), DELAY_MS);
    }

    public void disconnect(Callback callback) {
        handler.postDelayed(() -> callback.onResult(false), DELAY_MS);
    }
}
