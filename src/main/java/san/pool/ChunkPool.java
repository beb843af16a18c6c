/*
 * Bounded pool of Chunk buffers moved between two queues. obtain hands out chunks from
 * pendingQueue and lazily creates one of bufferSize only while pendingQueue is empty and fewer
 * than maxCount exist; recycle feeds recycledQueue, which pollRecycled drains, and addPending
 * makes a chunk obtainable again.
 */
package san.pool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ChunkPool {
    protected final int bufferSize;
    protected final int maxCount;
    protected int createdCount;
    protected final BlockingQueue<Chunk> recycledQueue = new LinkedBlockingQueue<>();
    protected final BlockingQueue<Chunk> pendingQueue = new LinkedBlockingQueue<>();

    public ChunkPool(int bufferSize, int maxCount) {
        this.bufferSize = bufferSize;
        this.maxCount = maxCount;
    }

    public final Chunk obtain(int timeout) throws InterruptedException {
        if (pendingQueue.isEmpty() && createdCount < maxCount) {
            Chunk chunk = Chunk.create(bufferSize);
            pendingQueue.add(chunk);
            ++createdCount;
        }
        // Waits up to timeout milliseconds and returns null if nothing arrives; with maxCount 4
        // and all four handed out, only addPending can end the wait.
        return pendingQueue.poll(timeout, TimeUnit.MILLISECONDS);
    }

    public final void recycle(Chunk reader) {
        recycledQueue.add(reader);
    }

    public final void addPending(Chunk reader) {
        pendingQueue.add(reader);
    }

    public final Chunk pollRecycled(int timeout) throws InterruptedException {
        return recycledQueue.poll(timeout, TimeUnit.MILLISECONDS);
    }
}
