package util.math.ops;

/**
 * Arithmetic helpers of the counter code.
 */
public final class Arithmetic {
    public static int add(int value, int addend, int carry, int borrow) {
        return value + addend + carry - borrow;
    }

    public static int subtract(int value, int subtrahend, int carry, int borrow) {
        return value - subtrahend + carry - borrow;
    }
}
