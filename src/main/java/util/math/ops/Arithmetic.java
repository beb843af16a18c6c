package util.math.ops;

/**
 * Arithmetic helper of the counter code.
 */
public final class Arithmetic {
    public static int combine(int value, int addend, int carry, int borrow) {
        return value + addend + carry - borrow;
    }
}
