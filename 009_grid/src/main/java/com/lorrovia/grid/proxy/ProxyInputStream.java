package com.lorrovia.grid.proxy;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.registry.Registry;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.UUID;

/**
 * Provides a byte-stream interface for interaction with a remote {@link InputStream}
 * instance: reading bytes or checking the number of available bytes results in
 * a lookup of, respectively, the bytes or the available bytes remotely.
 * <p>
 * On grid entities and agents the stream is read remotely through a
 * {@link ProxyStreamProxy}; on clients a background thread pushes the data of
 * the delegate stream to the node the stream was marshalled to.
 */
@API
public class ProxyInputStream extends InputStream implements ProxySerializable, Serializable {

	/** Constant field for generating this class's version. */
	static final String FILE_VERSION = "$Revision: 7813 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyInputStream.java $";

	/** Unique identifier for serialization purposes. */
	private static final long serialVersionUID = 1L;

	/**
	 * Private object used to indicate that an asynchronous call was initiated
	 * but has not yet completed.
	 */
	private static final Object asyncCallInProgress = new Object();

	/**
	 * Private object used to indicate that the result of an asynchronous call
	 * was returned.
	 */
	private static final Object asyncResultProcessed = new Object();

	/** Mode constant for buffered operation. */
	public static final int MODE_BUFFERED = 0;

	/** Mode constant for non-blocking operation. */
	public static final int MODE_NON_BLOCKING = 1;

	/** Read-out mode of this input stream. */
	private final int mode = MODE_BUFFERED;

	/** Synchronisation object to wait for asynchronous results. */
	private Object[] asyncReturnValue;

	/** Registry used to look up the remote stream proxy; set on (de)serialization. */
	private Registry registry;

	/**
	 * Unique identifier for this stream. When {@link #streamId} is non-zero,
	 * this {@link ProxyInputStream} is readable across the grid interface.
	 */
	private long streamId;

	/**
	 * Source stream to read from. It is non-null for the locally held stream and
	 * null for a deserialized stream that reads remotely.
	 */
	private InputStream is;

	/**
	 * Address of the node holding the source stream, or, for client streams,
	 * the node the stream was marshalled to.
	 */
	private InetSocketAddress address;

	/** Proxy object to facilitate grid semantics for this input-stream instance. */
	private ProxyStreamProxy proxy;

	/** Buffer holding the bytes last read. */
	private byte[] buffer;

	/** Number of valid bytes in the {@link #buffer}. */
	private int length = 0;

	/** Current index in the {@link #buffer}. */
	private int pos = 0;

	/**
	 * Timeout value for blocking read-operations across the network interface.
	 * This value is only used when reading remotely.
	 */
	private int readTimeoutMillis = 0;

	/** Unique identifier of client-tier streams. */
	private UUID streamUUID;

	/**
	 * Client-only thread which continuously feeds data from the delegate
	 * stream to the corresponding {@link ProxyStreamProxy}.
	 */
	private ClientPusher pusher;

	/** Destination address used when deregistering this stream. */
	private InetSocketAddress destinationAddress;

	/** Current number of read bytes from the associated delegate stream. */
	private volatile long bytesRead;

	/** For framework purposes only; only required for serialization purposes. */
	ProxyInputStream() {
		// readFrom does not set up the async marker itself. readObject calls initInstance because
		// Java deserialization skips this constructor.
		initInstance();
	}

	private void initInstance() {
		// Starting in the "processed" state makes the first timed remote read issue a new call
		// instead of waiting for one.
		asyncReturnValue = new Object[] { asyncResultProcessed };
	}

	/**
	 * Create a new instance reading from the supplied {@link InputStream}. This
	 * instance can then be used as a parameter value for method calls or as a
	 * constructor argument if a serializable {@link InputStream} implementation
	 * is not available or not appropriate.
	 * 
	 * @param is The input stream to read from.
	 */
	public ProxyInputStream(InputStream is) {
		if (is == null) {
			throw new IllegalArgumentException("supplied input stream is null");
		}

		this.is = is;
		// Entities and agents get a grid stream id so that receivers can pull bytes from this
		// node. Clients keep id 0 and rely on the UUID and a pusher thread.
		if (Startup.getBootstrap().isGridEntity() || Startup.getBootstrap().isGridAgent()) {
	    	address = ProxyServerImpl.getLocalAddress();
	    	streamId = ProxyStream.getNextStreamId();
	    	// Agents also need a UUID because an agent marshalled to a registered node writes id 0
	    	// and pushes like a client.
	    	if (Startup.getBootstrap().isGridAgent()) {
	    		streamUUID = UUID.randomUUID();
	    	}
	    } else {
	    	streamUUID = UUID.randomUUID();
	    }
	}

	/**
	 * Returns the current number of read bytes from this stream.
	 * 
	 * @return The number of read bytes.
	 */
	public long getNrBytesRead() {
		return bytesRead;
	}

	@Override
	protected void finalize() throws IOException {
		// Only a deserialized client-pushed stream (no delegate, UUID set) holds a slot in
		// ProxyStream that must be released here.
		if (is == null && streamUUID != null) {
			ProxyStream.closeIn(streamUUID);
		}
	}

	private boolean getProxy() {
		if (proxy == null) {
			// Agent addresses need the agent variant of the proxy interface.
			boolean isAgent = registry.isAgent(address);
			proxy = ProxyClient.getInstance(registry).getProxy((Class<? extends ProxyStreamProxy>) ((isAgent) ? ProxyStreamAgentProxy.class : ProxyStreamProxy.class), address);
			// A failed lookup leaves proxy null, so each later call retries the lookup.
			if (proxy == null) {
				return false;
			}
			ProxyClientImpl.setPrivilege(proxy, new Privilege() {});
			ProxyClient.setInterruptable(proxy, false);
	    }
		return true;
	}

	/**
	 * Sets a timeout value for blocking read operations; it has no effect on
	 * a locally held stream.
	 * 
     * @param timeoutMillis the specified read timeout in milliseconds;
     * values less than zero are treated as 0.
	 */
	public void setReadTimeout(int timeoutMillis) {
		if (is == null) {
			if (timeoutMillis < 0) {
				timeoutMillis = 0;
			}
			readTimeoutMillis = timeoutMillis;
		}
	}

	/**
	 * @return Returns the read-timeout value for blocking operations on this
	 *         stream instance.
	 */
	public int getReadTimeout() {
		return readTimeoutMillis;
	}

	/** {@inheritDoc} */
	@Override
	public int available() throws IOException {
		// Locally held stream, or bytes left in the local buffer
		if (is != null) {
			return is.available();
		}
		// Bytes still buffered from an earlier fetch are reported without a network call.
		if ((length - pos) > 0) {
			return (length - pos);
		}

		// Otherwise ask the remote stream
		if (streamId != 0L && getProxy()) {
			// readTimeoutMillis is not applied to this query.
			ProxyClient.setTimeout(proxy, 0);
			return proxy.getAvailable(streamId);
		}
		return 0;
	}

	/** {@inheritDoc} */
	@Override
	public int read(byte[] b, int offset, int len) throws IOException {
		if (is != null) {
			int i = is.read(b, offset, len);
			if (i < 0) {
				close();
			} else {
				bytesRead += i;
			}
			return i;
		}

		// Read one byte first if the buffer is empty, which fetches a new buffer.
		int i = 0;
		// _read fetches the next remote block and returns its first byte; the rest is copied from
		// the new buffer. For example, a 10-byte block with len 4 gives 1 byte from _read plus 3
		// copied.
		if (pos >= length) {
			final int c = _read();
			if (c == -1) {
				return -1;
			}

			// _read does not count bytes, so this path counts the byte itself.
			b[offset++] = (byte) c;
			len--;
			bytesRead++;
			i = 1;

			// Done if the buffer held just one byte or the request is satisfied
			if (pos == length || len == 0) {
				return 1;
			}
		}

		// Copy from local buffer, otherwise.
		if ((length - pos) > 0) {
			final int rl = Math.min(len, length - pos);
			System.arraycopy(buffer, pos, b, offset, rl);
			pos += rl;

			bytesRead += rl;
			i += rl;
			return i;
		}

		// Nothing read (the underlying stream stays open)
		return 0;
	}

	/** {@inheritDoc} */
	@Override
	public int read() throws IOException {
		int v = _read();
		if (v >= 0) {
			bytesRead++;
		}
		return v;
	}

	private int _read() throws IOException {
		// Read from the locally held stream if present.
		if (is != null) {
			int i = is.read();
			if (i < 0) {
				close();
			}
			return i;
		}
		// Client-pushed streams (id 0) read through ProxyStream and need no proxy. A grid stream
		// whose proxy cannot be found reads as end of stream.
		if (streamId != 0 && !getProxy()) {
			return -1;
		}

		// Fetch new buffer if fully traversed before.
		if (pos >= length) {
			buffer = null;
			length = 0;
			pos = 0;

			// A timeout reaches the caller. Any other proxy failure leaves buffer null and is
			// reported as end of stream.
			try {
				buffer = getRemoteBytes();
			} catch (ProxyTimeoutException pte) {
				throw pte;
			} catch (ProxyException pe) {
				// Nothing to read, deal with it.
			}
			if (buffer == null) {
				return -1;
			}

			length = buffer.length;
		}

		// Return the byte as an unsigned value.
		return buffer[pos++] & 0xFF;
	}

	/**
	 * Formats rows of 16 bytes: a four-digit offset, hex pairs with a gap after the eighth, then
	 * printable characters. length is an exclusive end index, not a count, so offset 16 with
	 * length 32 dumps bytes 16 to 31.
	 */
	public static String toHex(byte[] s, int offset, int length) {
		final StringBuffer ret = new StringBuffer();

		for (int i = offset ; i < length ; i += 16) { // number of bytes printed on a single row
			ret.append(itox(i));
			ret.append("  ");

			// Hex field
			int j;
			for (j = 0 ; j < 16 ; j++) {
				if (j + i < length) {
					ret.append(itox(s[i + j]));
					ret.append(" ");
				} else {
					ret.append("   ");
				}

				if (j == 7) {
				   ret.append(" ");
				}
			}

			ret.append(" ");

			// string representation
			for (j = 0 ; j < 16 && j + i < length ; j++) {
				// Space, control bytes, and bytes of 0x80 and above (negative as Java bytes) print
				// as '.'.
				if (s[i + j] > ' ' && s[i + j] < 0x7F) {
					ret.append((char)s[i + j]);
				} else {
					ret.append('.');
				}

				if (j == 7) {
				   ret.append(" ");
				}
			}

			ret.append('\n');
		}

		return ret.toString();
	}

	/** Thread class which copies data from the delegate stream to the grid-tier. */
	private class ClientPusher extends Thread {

		/** State: 0 not started, 1 started, 2 first push accepted, -1 no proxy. */
		private final int[] pointOfNoReturn = { 0 };

		/** Creates, names and starts the thread. */
		private ClientPusher() {
			// As a daemon, a blocked pusher does not keep the JVM alive. The thread starts before
			// the constructor returns, so callers can wait on it at once.
			super(ClientPusher.class.getSimpleName());
			setDaemon(true);
			start();
		}

		/**
		 * Blocks until the thread has started, and tells whether the first block
		 * of data was accepted by the remote end.
		 */
		public boolean passedPointOfNoReturn() {
			// Interrupts are ignored here, so this returns only once run() has set a state. State
			// 1 (started, no push accepted yet) and -1 both yield false.
			synchronized (pointOfNoReturn) {
				while (pointOfNoReturn[0] == 0) {
					try {
						pointOfNoReturn.wait();
					} catch (InterruptedException ie) {}
				}
				return (pointOfNoReturn[0] == 2) ? true : false;
			}
		}

		/** Pushes data from the delegate stream to the remote end until end of stream or failure. */
		@Override
		public void run() {
			// Create the corresponding proxy now, if necessary, fail otherwise.
			if (!getProxy()) {
				synchronized (pointOfNoReturn) {
					// Mark status
					pointOfNoReturn[0] = -1;

					// Notify waiters and return
					pointOfNoReturn.notifyAll();
					return;
				}
			}

			// Each push waits without a proxy-level time limit.
			ProxyClient.setTimeout(proxy, 0);
			// At most 0x10000 = 65536 bytes are sent per push.
			byte[] buf = new byte[0x10000];

			boolean ponr = false;

			// Mark the thread as started
			synchronized (pointOfNoReturn) {
				pointOfNoReturn[0] = 1;
				pointOfNoReturn.notifyAll();
				ponr = false;
			}

			do {
				int count = -1;
				try {
					// This calls the outer read(), which counts bytesRead and closes the delegate
					// at end of stream. An IOException is treated as end of stream.
					count = read(buf, 0, buf.length);
				} catch (IOException ioe) {}

				// Copy a partially filled buffer; a negative count ends the loop
				byte[] data = null;
				// A full read is sent as the buffer itself; a short one is copied to an exact-size
				// array, so 1000 bytes read give a 1000-byte array. At end of stream, data stays
				// null and is still pushed once before the loop ends.
				if (count < buf.length) {
					if (count < 0) {
						buf = null; // Break the do-while sequence
					} else {
						data = new byte[count];
						System.arraycopy(buf, 0, data, 0, count);
					}
				} else {
					data = buf;
				}

				try {
					// A false reply from the remote end stops pushing.
					if (!proxy.pushInBytes(streamUUID, data)) {
						buf = null;
					} else if (!ponr) {
						synchronized (pointOfNoReturn) {
							// Set once, after the first accepted push. From then on, write()
							// refuses to redirect the stream to another node.
							pointOfNoReturn[0] = 2;
							pointOfNoReturn.notifyAll();
							ponr = true;
						}
					}
				} catch (ProxyException pe) {
					buf = null;
				} catch (IOException ioe) {
					buf = null;
				}
			} while (buf != null);
		}
	}

	/**
	 * Waits up to readTimeoutMillis for a block pushed by the client; _read treats null as end of
	 * stream.
	 */
	private byte[] getRemoteClientBytes() throws IOException {
		return ProxyStream.getInBytes(streamUUID, readTimeoutMillis);
	}

	private byte[] getRemoteBytes() throws IOException {
		// Client streams receive their data pushed from the client
		if (streamId == 0) {
			return getRemoteClientBytes();
		}

		// The response handler locks the same array, and wait() releases it, so the result can be
		// stored while this thread waits.
		synchronized (asyncReturnValue) {

			// Start asynchronous retrieval if not currently in process.
			if (asyncReturnValue[0] == asyncResultProcessed) {
				// Without a timeout the call is made synchronously
				if (readTimeoutMillis == 0) {
					ProxyClient.setTimeout(proxy, 0);
					return proxy.getBytes(streamId);
				}

				// If a timed read gives up, this marker stays set. The next read then waits for
				// the same outstanding call instead of issuing a second one.
				asyncReturnValue[0] = asyncCallInProgress;
				ProxyClient.setAsync(proxy, true);
				ProxyClient.setResponseHandler(proxy, new ResponseHandler() {
					public boolean handleError(final InetSocketAddress sourceAddress, final ProxyException pe) {
						synchronized (asyncReturnValue) {
							asyncReturnValue[0] = pe;
							asyncReturnValue.notify();
						}
						return false;
					}

					public boolean handleResponse(final InetSocketAddress sourceAddress, final Object result) {
						synchronized (asyncReturnValue) {
							asyncReturnValue[0] = result;
							asyncReturnValue.notify();
						}
						return false;
					}
				});
				ProxyClient.setTimeout(proxy, 0); // Handle timeout locally.
				proxy.getBytes(streamId); // The response handler sets the return value once completed.
				ProxyClient.setAsync(proxy, false); // Restore state.
			}

			// Wait for the result within the read timeout.
			long millis = readTimeoutMillis;
			final long then = System.currentTimeMillis();

			while (asyncReturnValue[0] == asyncCallInProgress) {
				try {
					// 1000/66 is 15 ms in integer division. Remaining waits of 15 ms or less skip
					// wait() and loop on the clock until the deadline passes.
					if (millis > 1000/66) { // No need to re-query the clock too frequent...
						asyncReturnValue.wait(millis);
					}
					if (readTimeoutMillis != 0) {
						final long now = System.currentTimeMillis();
						if (now - then > readTimeoutMillis) {
							throw new ProxyTimeoutException();
						}
						// With a 5000 ms timeout and 1200 ms elapsed, the next wait is 3800 ms.
						millis = readTimeoutMillis - (now - then);
					}
				} catch (InterruptedException ie) {}
			}

			// The marker is reset before throwing or returning, so the next read starts a fresh
			// call.
			final Object result = asyncReturnValue[0];

			// Now, reset the marker for a next cycle of read requests.
			asyncReturnValue[0] = asyncResultProcessed;

			// Throw or return
			if (result instanceof ProxyException) {
				throw (ProxyException) result;
			}
			return (byte[]) result;
		}
	}

	/**
	 * Serves a remote reader from the delegate: up to 65536 bytes, or null at end of stream or on
	 * IOException. A full read returns the reused internal buffer, whose contents change on the
	 * next call. Shorter reads are copied, so 300 bytes give a new 300-byte array.
	 */
	byte[] getBytes() {
		if (buffer == null) {
			buffer = new byte[0x10000];
		}

		int count = -1;
		try {
			count = is.read(buffer, 0, buffer.length);

			// A read of zero bytes is ambiguous; read a single byte instead.
			if (count == 0) {
				int i = is.read();
				if (i == -1) {
					count = -1;
				} else {
					count = 1;
					buffer[0] = (byte) i;
				}
			}
			if (count == -1) {
				return null;
			}
			bytesRead += count;

			if (count == buffer.length) {
				return buffer;
			}
			byte data[] = new byte[count];
			System.arraycopy(buffer, 0, data, 0, count);
			return data;
		} catch (IOException ioe) {
			return null;
		}
	}

	/**
	 * Only a locally held stream with a grid id can be detached. After detaching, close() no
	 * longer closes the delegate.
	 */
	public void detach() {
		if (is == null || streamId == 0) {
			throw new IllegalStateException("this " + getClass().getSimpleName() + " is not detachable");
		}
		ProxyStream.deregisterInputStream(streamId, destinationAddress);
		is = null;
	}

	/** {@inheritDoc} */
	@Override
	public void close() throws IOException {
		// If is != null, the stream is locally held; if streamId is nonzero, the stream is read remotely
		if (is != null) {
			// The stream is deregistered from the destination it was last marshalled to before the
			// delegate is closed.
			if (streamId != 0L) {
				ProxyStream.deregisterInputStream(streamId, destinationAddress);
			}
			is.close();
			// The pusher is interrupted but not awaited.
			if (pusher != null) {
				pusher.interrupt();
				pusher = null;
			}
		} else if (streamId != 0L) {
	        if(getProxy()) {
                try {
                    // If no proxy is found, the remote close is skipped.
                    proxy.closeInput(streamId);
                } catch (ProxyException pe) {
                    // The remote end is gone; nothing left to close.
                }
            }
        } else {
			// A deserialized client-pushed stream releases its slot by UUID, as finalize() does.
			ProxyStream.closeIn(streamUUID);
		}
	}

	/**
	 * Field order mirrors write(): the id, then the UUID when the id is 0, otherwise the holder's
	 * address. Offline contexts are rejected.
	 */
	private void read(final ProxyObjectReader por, final ProxyObject.ObjectReader or) throws IOException {
		if (por == null) {
			throw new IOException("non-grid serialization context can not be used for a " + getClass().getSimpleName());
		}
		if (por.isOffline()) {
			throw new IOException("a " + getClass().getSimpleName() + " can not be deserialized offline");
		}

		streamId = or.readLong();
		if (streamId == 0) {
			streamUUID = or.readObject(UUID.class);
			// The UUID is registered with the sender's address before any data is read.
			ProxyStream.registerClientStream(streamUUID, por.getSourceAddress());
		} else {
			address = or.readObject(InetSocketAddress.class);
		}
		// getProxy needs this registry for later remote reads.
		this.registry = por.getRegistry();
	}

	/** {@inheritDoc} */
	public void readFrom(final ProxyObjectReader por) throws IOException {
		read(por, new ProxyObject.ObjectReader(por));
	}

	private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
		read(ProxyObjectReader.getCurrent(), new ProxyObject.ObjectReader(in));
		initInstance();
	}

	/**
	 * A client, or an agent writing to a registered node, writes id 0 and starts a ClientPusher.
	 * Otherwise the id and this node's address let the receiver pull the bytes.
	 */
	private void write(final ProxyObjectWriter pow, final ProxyObject.ObjectWriter ow) throws IOException {
		if (pow == null) {
			throw new IOException("non-grid serialization context can not be used for a " + getClass().getSimpleName());
		}
		if (pow.isOffline()) {
			throw new IOException("a " + getClass().getSimpleName() + " can not be serialized offline");
		}
		// The wrapper takes this stream as its delegate and gets its own id or UUID, so the bytes
		// are relayed through this node.
		if (is == null) {
			// A remotely read stream is forwarded by wrapping it in a new local stream.
			new ProxyInputStream(this).write(pow, ow);
			return;
		}

		// Disallow broadcast operations.
		InetSocketAddress destinationAddress = pow.getDestinationAddress();
        // Responses may carry a null destination; requests must name one.
        if (!pow.isResponse() && destinationAddress == null) {
            throw new IOException("illegal broadcast of " + getClass().getName());
        }
        this.registry = pow.getRegistry();

		final boolean agent = Startup.getBootstrap().isGridAgent();
		// A destination not found in the registry is treated as a client.
		final boolean clientDestination = (registry.findByAddress(destinationAddress) == null);

		// Write the stream id for remote reading, or 0 for a client-pushed stream
		ow.writeLong((Node.isGridEntity() || (agent && clientDestination)) ? streamId : 0L);

		// The reader expects the address after a nonzero id and the UUID after 0.
		if (streamId != 0L && (!agent || clientDestination)) {
			// The unreplaced destination is kept for deregistration in detach() and close().
			// Registration itself uses the caller's address when inside a call.
			this.destinationAddress = destinationAddress;
			final ProxyContext context = ProxyContext.get();
			if (context != null) {
				// Register the stream for the caller of the current call.
				destinationAddress = context.getCaller().getAddress();
			}
			ProxyStream.registerInputStream(this, streamId, destinationAddress);
			ow.writeObject(address, InetSocketAddress.class);
		} else {
			ow.writeObject(streamUUID, UUID.class);
			// Locking on this keeps two concurrent marshals from each starting a pusher.
			synchronized (this) {
				// Stop the pusher for a former destination without waiting for it.
				if (pusher != null) {
					// Re-marshalling is allowed while no push has been accepted or when the
					// destination is unchanged. passedPointOfNoReturn blocks until the old pusher
					// has started.
					if (pusher.passedPointOfNoReturn() == true && !address.equals(destinationAddress)) {
						// Data was already pushed to another node
						throw new IOException("illegal re-use of client-side " + getClass().getName() + " (already marshalled to " + address + ")");
					}
					pusher.interrupt();
				}
				// Set the current destination of data pushes for this input stream.
				this.address = destinationAddress;
				pusher = new ClientPusher();
			}
		}
	}

	/** {@inheritDoc} */
	public void writeTo(final ProxyObjectWriter pow) throws IOException {
		write(pow, new ProxyObject.ObjectWriter(pow));
	}

	private void writeObject(final ObjectOutputStream out) throws IOException {
		write(ProxyObjectWriter.getCurrent(), new ProxyObject.ObjectWriter(out));
	}

	/** Helper-function to convert the low 16 bits of an integer to a four-digit hexadecimal String. */
	public static String itox(int i) {
		// Digits are filled from the right and the loop stops when the value reaches 0, so leading
		// zeros stay: 0x1A3 gives "01A3", and -1 gives "FFFF".
		final StringBuffer ret = new StringBuffer("0000");
		i &= 0xFFFF;
		for (int j = 3 ; j >= 0 && !(i <= 0) ; j--) {
			final int k = i % 0x10;
			i /= 0x10;
			switch (k) {
				case 0: ret.setCharAt(j, '0'); break;
				case 1: ret.setCharAt(j, '1'); break;
				case 2: ret.setCharAt(j, '2'); break;
				case 3: ret.setCharAt(j, '3'); break;
				case 4: ret.setCharAt(j, '4'); break;
				case 5: ret.setCharAt(j, '5'); break;
				case 6: ret.setCharAt(j, '6'); break;
				case 7: ret.setCharAt(j, '7'); break;
				case 8: ret.setCharAt(j, '8'); break;
				case 9: ret.setCharAt(j, '9'); break;
				case 10: ret.setCharAt(j, 'A'); break;
				case 11: ret.setCharAt(j, 'B'); break;
				case 12: ret.setCharAt(j, 'C'); break;
				case 13: ret.setCharAt(j, 'D'); break;
				case 14: ret.setCharAt(j, 'E'); break;
				case 15: ret.setCharAt(j, 'F'); break;
				default: break;
			}
		}
		return ret.toString();
	}

	/** Helper-function to convert a byte to its two-digit hexadecimal String representation. */
	public static String itox(byte b) {
		// Masking turns a negative byte into 0 to 255, so (byte) -1 gives "FF" and 10 gives "0A".
		int i = b;
		i &= 0x00FF;
		final StringBuffer ret = new StringBuffer("00");
		for (int j = 1 ; j >= 0 && !(i <= 0) ; i >>=4, j--) {
			final int k = i & 0xF;
			switch (k) {
				case 0: ret.setCharAt(j, '0'); break;
				case 1: ret.setCharAt(j, '1'); break;
				case 2: ret.setCharAt(j, '2'); break;
				case 3: ret.setCharAt(j, '3'); break;
				case 4: ret.setCharAt(j, '4'); break;
				case 5: ret.setCharAt(j, '5'); break;
				case 6: ret.setCharAt(j, '6'); break;
				case 7: ret.setCharAt(j, '7'); break;
				case 8: ret.setCharAt(j, '8'); break;
				case 9: ret.setCharAt(j, '9'); break;
				case 10: ret.setCharAt(j, 'A'); break;
				case 11: ret.setCharAt(j, 'B'); break;
				case 12: ret.setCharAt(j, 'C'); break;
				case 13: ret.setCharAt(j, 'D'); break;
				case 14: ret.setCharAt(j, 'E'); break;
				case 15: ret.setCharAt(j, 'F'); break;
				default: break;
			}
		}
		return ret.toString();
	}
}
