package san.listener;

/**
 * Listener of the SDK's ad events.
 */
public interface AdListener {
}
