package san.util;

/**
 * The state that the screens' string decoder keeps between characters, shared under {@link #LOCK}.
 */
public final class DecodeState {
    public static final Object LOCK = new Object();
    public static int index;
    public static int position;
    public static int key;
    public static char current;
    public static char previous;
}
