package san.pool;

/**
 * A buffer handed between the reader and writer of a download through {@link ChunkPool}.
 */
public class Chunk {
    public final byte[] buffer;

    private Chunk(int bufferSize) {
        buffer = new byte[bufferSize];
    }

    public static Chunk create(int bufferSize) {
        return new Chunk(bufferSize);
    }
}
