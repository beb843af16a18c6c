package san.monitor;

public interface NetworkChangeListener {
    void onListenerChange(String action, Object data);
}
