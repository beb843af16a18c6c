package san.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import san.util.AppContextHolder;

/**
 * Tells listeners of connectivity changes (action "connectivity_change"), from the system's
 * connectivity broadcast while anyone listens.
 */
public class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    private final Map<String, List<NetworkChangeListener>> listeners = new HashMap<>();
    private Context context;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyListeners("connectivity_change", intent);
        }
    };

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(String action, NetworkChangeListener listener) {
        if (listeners.isEmpty() && AppContextHolder.getAppContext() != null) {
            context = AppContextHolder.getAppContext();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        listeners.computeIfAbsent(action, key -> new ArrayList<>()).add(listener);
    }

    public synchronized void removeListener(String action, NetworkChangeListener listener) {
        List<NetworkChangeListener> list = listeners.get(action);
        if (list != null && list.remove(listener) && list.isEmpty()) {
            listeners.remove(action);
        }
        if (listeners.isEmpty() && context != null) {
            context.unregisterReceiver(receiver);
            context = null;
        }
    }

    private void notifyListeners(String action, Object data) {
        List<NetworkChangeListener> list;
        synchronized (this) {
            list = new ArrayList<>(listeners.getOrDefault(action, new ArrayList<>()));
        }
        for (NetworkChangeListener listener : list) {
            listener.onListenerChange(action, data);
        }
    }
}
