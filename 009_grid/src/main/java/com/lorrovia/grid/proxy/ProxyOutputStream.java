package com.lorrovia.grid.proxy;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.registry.Registry;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.UUID;

/**
 * Provides a Grid-aware output stream that can be sent over the Grid.
 * 
 * <p>On the side that wraps a local output stream, all writes are delegated to that stream. On a remote side the
 * written bytes are collected in a buffer and forwarded through a proxy stream to the side holding the wrapped
 * stream.</p>
 * <p>If the destination entity is a remote agent then an agent proxy stream is used instead of a client proxy stream.
 * </p>
 * 
 */
@API
public class ProxyOutputStream extends OutputStream implements ProxySerializable, Serializable {
	static final String FILE_VERSION = "$Revision: 7448 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyOutputStream.java $";

	private static final long serialVersionUID = 1L;
	
	private Registry registry;
	private long streamId;
	private OutputStream os;
	private InetSocketAddress address;
	private ProxyStreamProxy proxy;
	private byte[] buffer;
	private int count = 0;
	private UUID streamUUID;
	private ClientPoller poller;
	private InetSocketAddress destinationAddress;
	
	/**
	 * The number of bytes written to this stream instance.
	 */
	private volatile long bytesWritten;
	

	/**
	 * A no-arg constructor that initialises the instance variables that are not restored by deserialisation.
	 */
	ProxyOutputStream() {
		// readFrom never calls initInstance, so an instance built by the grid reader depends on
		// this constructor for its buffer.
		initInstance();
	}

	// init fields that deserialisation does not restore
	private void initInstance() {
		// Remote-side writes are collected here and forwarded in chunks of at most 65536 bytes.
		buffer = new byte[64 * 1024];
	}
	
	/**
	 * Constructor for a grid-enabled output stream.
	 * 
	 * <p>Initialises this ProxyOutputStream.
	 * </p>
	 * 
	 * @param os
	 *            the output stream to wrap.
	 */
	public ProxyOutputStream(OutputStream os) {
		if(os == null) {
			throw new IllegalArgumentException("supplied output stream is null");
		}
		this.os = os;
		// Grid entities and agents get a stream id and the local proxy address so a remote copy
		// can push bytes back. A plain client keeps streamId 0 and is identified only by its UUID.
		if(Startup.getBootstrap().isGridEntity() || Startup.getBootstrap().isGridAgent()) {
		    address = ProxyServerImpl.getLocalAddress();
			streamId = ProxyStream.getNextStreamId();
			if(Startup.getBootstrap().isGridAgent()) {
		        streamUUID = UUID.randomUUID();
			}
		} else {
	        streamUUID = UUID.randomUUID();
		}
	}

	/**
	 * Returns the number of bytes written to this output stream.
	 * 
	 * <p>Only the bytes written through this instance are counted; copies of this stream elsewhere on the Grid keep
	 * their own count.
	 * </p>
	 * 
	 * @return the number of bytes written to this {@code ProxyOutputStream}.
	 */
	public long getNrBytesWritten() {
		return bytesWritten;
	}
	
	@Override
	protected void finalize() throws IOException {
		// Only a copy that holds no wrapped stream and is identified by UUID closes the
		// client-side queue.
		if(os == null && streamUUID != null) {
		    ProxyStream.closeOut(streamUUID);
		}
	}

    /**
     * The proxy is created lazily and reused. Returns false when no proxy can be obtained for
     * address.
     */
    private boolean getProxy() {
        if(proxy == null) {
        	boolean isAgent = registry.isAgent(address);
            proxy = ProxyClient.getInstance(registry).getProxy(
            		(Class<? extends ProxyStreamProxy>) (isAgent ? ProxyStreamAgentProxy.class : ProxyStreamProxy.class), address); 
    		if(proxy != null) {
                ProxyClientImpl.setPrivilege(proxy, new Privilege() {});
    			// interrupts not allowed on this connection
                ProxyClient.setInterruptable(proxy, false);
    		} else {
    			return false;
    		}
        }
        return true;
    }

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if(os != null) {
			os.write(b, off, len);
			bytesWritten += len;
		} else {
			for(; len > 0; ) {
				// Copies in buffer-sized pieces. With count 60000 and len 10000, 5536 bytes fill
				// the buffer and are sent, then the remaining 4464 start a new buffer.
				int l = Math.min(buffer.length - count, len);
				System.arraycopy(b, off, buffer, count, l);
				len -= l;
				off += l;
				count += l;
				bytesWritten += l;
				// A full buffer is sent without the flush flag; only flush() asks the far side to
				// flush.
				if(count >= buffer.length) {
					flushBuffer(false);
				}
			}
		}
	}

	@Override
	public void write(int b) throws IOException {
		if(os != null) {
			os.write(b);
		} else {
			if(count >= buffer.length) {
				flushBuffer(false);
			}
			buffer[count++] = (byte)b;
		}
        // Counted once here for both the wrapped and the buffered path.
        bytesWritten++;
	}

	private void flushBuffer(boolean flush) throws IOException {
		if(count > 0) {
			byte[] data = buffer;
			// A partial buffer is trimmed to count bytes; a full buffer is passed without copying.
			if(count < data.length) {
				data = new byte[count];
				System.arraycopy(buffer, 0, data, 0, count);
			}
			// streamId 0 means the wrapped stream sits on a client. The bytes are queued under the
			// UUID for that client's poller to pull.
			if(streamId == 0) {
			    ProxyStream.putOutBytes(streamUUID, data);
			} else {
	            if(!getProxy()) {
	            	throw new IOException("stream closed by remote peer");
	            }
	            ProxyClient.setTimeout(proxy, 0);
			    proxy.putBytes(streamId, data, flush);
			}
			// The count is reset only after a successful send, so a failed send keeps the buffered
			// bytes.
			count = 0;
		}
	}

	/**
	 * Runs on the side holding the wrapped stream when it was marshalled by UUID. It pulls queued
	 * bytes from the remote proxy and writes them into os until no more arrive.
	 */
	private class ClientPoller extends Thread {
		// 0: not started, 1: started and waiting, 2: data consumed, -1: connect failed
		private final int[] pointOfNoReturn = { 0 };
		private boolean finished = false;
		
		private ClientPoller() {
			super(ClientPoller.class.getSimpleName());
			setDaemon(true);
			start();
		}
		
		/**
		 * Await the poller start and report whether data has already been consumed from the channel.
		 *
		 * @return {@code true} iff the point of no return has been passed.
		 */
		public boolean passedPointOfNoReturn() {
			synchronized(pointOfNoReturn) {
				// handle the 'initial wait' case where the client poller thread was just started
				while(pointOfNoReturn[0] == 0) {
					try {
						pointOfNoReturn.wait();
					} catch(InterruptedException ignore) {
						/* */
					}
				}
				// Both "waiting" (1) and "connect failed" (-1) report false.
				return pointOfNoReturn[0] == 2;
			}
		}
		
		@Override
		public void run() {
			try {
        		if(getProxy()) {
        			ProxyClient.setTimeout(proxy, 0);
            		boolean ponr;
            		byte[] data;
    				synchronized(pointOfNoReturn) {
    					pointOfNoReturn[0] = 1; // poller started and waiting
    					pointOfNoReturn.notifyAll();
    					ponr = false;
    					data = null;
    				}
        			do {
        				try {
                		    data = proxy.popOutBytes(streamUUID, 0);
            				// The first non-empty chunk marks the point after which the stream may
            				// no longer move to another address.
            				if(!ponr && data != null && data.length > 0) {
        						synchronized(pointOfNoReturn) { // the point of no return, data has been consumed by proxy.popOutBytes
        							pointOfNoReturn[0] = 2; // data consumed
        							pointOfNoReturn.notifyAll();
        							ponr = true;
        						}
            				}
                		} catch(ProxyException e) {
                			data = null;
                		} catch(IOException e) {
                			data = null;
                		}
            			if(data != null) {
            				try {
            					// The poller only exists where os is set, so this writes straight
            					// into the wrapped stream.
            					write(data);
            					flush();
            				} catch(IOException e) {
                    			data = null;
            				}
            			}
        			} while(data != null);
        		} else {
    				synchronized(pointOfNoReturn) {
    					pointOfNoReturn[0] = -1; // erroneous connect
    					pointOfNoReturn.notifyAll();
    				}
        		}
			} finally {
				// Set before close() so that finish() no longer interrupts a poller that has
				// ended.
				finished = true;
			}
			try {
				close();
			} catch(IOException ignore) {
				/* */
			}
		}
		
		/**
		 * Interrupts the poller thread unless it already has finished.
		 */
		public void finish() {
			if(!finished) {
				interrupt();
			}
		}
	}

	@Override
	public void flush() throws IOException {
		if(os != null) {
			os.flush();
		} else {
			flushBuffer(true);
		}
    }
	
    /**
     * Receives bytes pushed by a remote copy; os must be set here.
     */
    void putBytes(byte[] data, boolean flush) throws IOException {
    	os.write(data, 0, data.length);
    	bytesWritten += data.length;
    	if(flush) {
    		flush();
    	}
    }

    public void detach() {
        // Only a wrapped stream that was given a stream id can be detached.
        if(os != null && streamId != 0) {
            ProxyStream.deregisterOutputStream(streamId, destinationAddress);
            os = null;
        } else {
            throw new IllegalStateException("this " + getClass().getSimpleName() + " is not detachable");
        }
    }
    
	@Override
	public void close() throws IOException {
		try {
			// Flush errors are ignored so that deregistration and closing still happen.
			flush();
		} catch(IOException ignore) {
			/* */
		}
		if(os != null) {
			if(streamId != 0) {
			    ProxyStream.deregisterOutputStream(streamId, destinationAddress);
			}
			os.close();
			if(poller != null) {
				poller.finish();
				poller = null;
			}
		} else {
			if(streamId != 0) {
			    if(getProxy()) {
			        proxy.closeOutput(streamId);
			    }
			} else {
			    ProxyStream.closeOut(streamUUID);
			}
		}
	}

	private void read(ProxyObjectReader por, ProxyObject.ObjectReader or) throws IOException {
		if(por == null) {
			throw new IOException("non-grid serialization context can not be used for a " + getClass().getSimpleName());
		}
		if(por.isOffline()) {
			throw new IOException("a " + getClass().getSimpleName() + " can not be deserialized offline");
		}
		streamId = or.readLong();
		// Id 0 means the client-poll path: register the UUID against the sender's address.
		// Otherwise keep the address to connect back to.
		if(streamId == 0) {
			streamUUID = or.readObject(UUID.class);
			ProxyStream.registerClientStream(streamUUID, por.getSourceAddress());
		} else {
			address = or.readObject(InetSocketAddress.class);
		}
		registry = por.getRegistry();
	}
	
	@Override
	public void readFrom(ProxyObjectReader por) throws IOException {
		read(por, new ProxyObject.ObjectReader(por));
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		read(ProxyObjectReader.getCurrent(), new ProxyObject.ObjectReader(in));
		// Default deserialisation skips the constructor, so the buffer is rebuilt here.
		initInstance();
	}
	
	private void write(ProxyObjectWriter pow, ProxyObject.ObjectWriter ow) throws IOException {
		if(pow == null) {
			throw new IOException("non-grid serialization context can not be used for a " + getClass().getSimpleName());
		}
		if(pow.isOffline()) {
			throw new IOException("a " + getClass().getSimpleName() + " can not be serialized offline");
		}

		// A copy that is marshalled again is wrapped by a new local stream. Writes on the next hop
		// then pass through this copy.
		if(os == null) {
			// if remote side tries to marshall this class (to another remote side), assume remote wrapped stream
			new ProxyOutputStream(this).write(pow, ow);
			return;
		}
		
        InetSocketAddress destinationAddress = pow.getDestinationAddress();
        // Only responses may go without a destination address.
        if (!pow.isResponse() && destinationAddress == null) {
            throw new IOException("illegal broadcast of " + getClass().getName());
        }
        registry = pow.getRegistry();
		boolean agent = Startup.getBootstrap().isGridAgent();
		boolean clientDestination = registry.findByAddress(destinationAddress) == null;
        // A real id is sent only from a grid entity, or from an agent to a client. Otherwise 0
        // tells the receiver to use the UUID path.
        ow.writeLong((Node.isGridEntity() || (agent && clientDestination)) ? streamId : 0);
		if(streamId != 0 && (!agent || clientDestination)) {
			this.destinationAddress = destinationAddress;
		    ProxyContext context = ProxyContext.get();
		    // Inside a proxy call the stream is registered against the caller's address instead.
		    if (context != null) {
		        destinationAddress = context.getCaller().getAddress();
		    }
		    ProxyStream.registerOutputStream(this, streamId, destinationAddress);
		    ow.writeObject(address, InetSocketAddress.class); // the local address where target connects to
		} else {
			ow.writeObject(streamUUID, UUID.class);
			synchronized(this) {
				if(poller != null) {
					// The stream may be marshalled again to the same address, or to another one
					// only if no data has been consumed yet.
					if(poller.passedPointOfNoReturn() && !address.equals(destinationAddress)) {
	            		// disallow moving a stream whose client data has already been consumed by the previous remote party
						throw new IOException("illegal re-use of client-side " + getClass().getName() + " (already marshalled to " + address + ")");
					}
					// The previous poller is interrupted before a new one takes over the UUID.
					poller.interrupt();
				}
				address = destinationAddress;
				poller = new ClientPoller();
			}
		}
	}

	@Override
	public void writeTo(ProxyObjectWriter pow) throws IOException {
		write(pow, new ProxyObject.ObjectWriter(pow));
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		write(ProxyObjectWriter.getCurrent(), new ProxyObject.ObjectWriter(out));
	}
}
