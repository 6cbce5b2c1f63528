package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Thread-safe FIFO queue of byte arrays with a closed flag.
 */
public final class ByteQueue {
	boolean closed = false;
	ConcurrentLinkedQueue<byte[]> packets = new ConcurrentLinkedQueue<byte[]>();

	public final void clear() {
		packets.clear();
	}

	public final void enqueue(byte[] packet) {
		// A null packet throws NullPointerException, since the queue rejects nulls.
		packets.add( packet );
	}

	public final void close() {
		closed = true;
	}
	
	public final Object[] snapshot() {
		// Elements are byte[] typed as Object.
		return packets.toArray();
	}
}
