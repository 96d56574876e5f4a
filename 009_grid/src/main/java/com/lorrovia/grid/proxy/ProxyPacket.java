package com.lorrovia.grid.proxy;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.NodeImpl;
import com.lorrovia.grid.registry.Registry;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.IOException;

/**
 * A wrapper for packets that are sent through a ProxyChannel. It is represented by the TYPE_xxx flags, methodId
 * requestNo, data and proxyChannel.
 *
 */
@API
abstract class ProxyPacket {
	static final String FILE_VERSION = "$Revision: 7054 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyPacket.java $";
	
	private static final GridLogger logger = GridLogger.getLogger(ProxyPacket.class);

	/**
	 * The data size threshold in bytes for objects being passed from one node to another.
	 * 
	 * 512KByte.
	 */
	protected final static int DATA_SIZE_THRESHOLD = 1024 * 512;
	
	// flags
	protected final static byte TYPE_REQUEST = 1;             // must not be exceeded by flag TYPE_RESPONSE
	/**
	 * Request, response and event use distinct single bits (1, 2, 4, 8), so each can be tested
	 * with a mask.
	 */
	protected final static byte TYPE_REQUEST_NO_RESPONSE = 2; // must not be exceeded by flag TYPE_RESPONSE
	protected final static byte TYPE_RESPONSE = 4;            // must not exceed flags TYPE_REQUEST and TYPE_REQUEST_NO_RESPONSE
	protected final static byte TYPE_EVENT = 8;               // must not be identical to flag TYPE_RESPONSE
	/**
	 * These modifier bits are added on top of a request type and are masked off where only the
	 * base type matters.
	 */
	final static byte TYPE_BROADCAST_FLAG = 32;   // combined with TYPE_REQUEST and TYPE_REQUEST_NO_RESPONSE
	final static byte TYPE_ROUTED_FLAG = 64;      // combined with TYPE_REQUEST and TYPE_REQUEST_NO_RESPONSE

	protected Registry registry;
	protected ProxyChannel proxyChannel;
	protected byte type;
	protected byte[] data;

	protected long methodId;
	protected long requestNo;
	
	protected boolean marshalled;
	
	/**
	 * Number of nanoseconds it took to serialize this ProxyPacket. Filled in from {@link #marshall()} or
	 * {@link #sendImpl()}.
	 */
	public long serializeNanos;
	
	/**
	 * Number of nanoseconds it took to send this packet through the channel. Undefined if the packet
	 * was not sent using the mechanism provided in {@link #sendImpl()}.
	 */
	public long sendNanos;

	protected ProxyPacket() {
	    // empty by design
	}
	
    protected ProxyPacket(byte type) {
        this.type = type;
    }

    protected ProxyPacket(Registry registry, byte type, ProxyChannel proxyChannel, long methodId, long requestNo) {
    	this.registry = registry;
    	this.type = type;
        this.proxyChannel = proxyChannel;
        this.methodId = methodId;
        this.requestNo = requestNo;
    }
    
    static boolean hasRequestNo(byte type) {
    	// Only a plain event lacks a request number. 8|32 = 40 masks to 8 (false), while 1|64 = 65
    	// masks to 1 (true).
    	return (type & ~(TYPE_BROADCAST_FLAG | TYPE_ROUTED_FLAG)) != TYPE_EVENT;
    }
    
    static boolean isRequest(byte type) {
    	return (type & (TYPE_REQUEST | TYPE_REQUEST_NO_RESPONSE)) != 0;
    }
    
    static boolean isResponseRequest(byte type) {
    	return (type & TYPE_REQUEST) != 0;
    }
    
    static boolean isNoResponseRequest(byte type) {
    	return (type & TYPE_REQUEST_NO_RESPONSE) != 0;
    }

    static boolean isResponse(byte type) {
    	return (type & TYPE_RESPONSE) != 0;
    }

    static boolean isEvent(byte type) {
    	return (type & TYPE_EVENT) != 0;
    }
    
    static boolean isRouted(byte type) {
    	return (type & TYPE_ROUTED_FLAG) != 0;
    }
    
    static boolean isBroadcast(byte type) {
    	return (type & TYPE_BROADCAST_FLAG) != 0;
    }
    
    protected abstract byte[] serializeToBytes() throws IOException;

    void marshall() throws IOException {
    	// Missing data forces serialisation again even if the packet was marked marshalled.
    	if(data == null) {
    		marshalled = false;
    	}
    	if(!marshalled) {
			try {
				long then = System.nanoTime();
				data = serializeToBytes();
				serializeNanos = System.nanoTime() - then;
				marshalled = true;
			} catch(IOException ioe) {
				throw ioe;
			} catch(Throwable t) {
			    // Out-of-memory conditions are handled before anything else, then the error is
			    // wrapped as an IOException.
			    NodeImpl.checkOOM(t); 
				logger.error("unexpected error during serialization", t);
				throw new IOException(t);
			}
    	}
    }

    protected final void sendImpl() throws IOException {
        marshall();
        
 		// The send time excludes marshalling, which serializeNanos records.
 		long then = System.nanoTime();
		ProxyChannel.send(this);
		sendNanos = System.nanoTime() - then;
    }
    
   	protected void writeToChannel() {
		writeToChannel(proxyChannel);
	}
   	
   	/**
   	 * Called when an exception occurs while sending this packet, specifying the channel to which this
   	 * packet was being sent and the exception that occurred during that attempted send.
   	 * @param proxyChannel The channel to which this packet was sent
   	 * @param requestNo The requestNo of the packet that was being sent
   	 * @param ioe The exception that occurred during the attempted send
   	 */
   	protected void signalWriteToChannelFailed(ProxyChannel proxyChannel, long requestNo, IOException ioe) {
   		// empty by design
   	}

   	/**
   	 * Called when this packet was successfully sent to a channel.
   	 * @param proxyChannel The channel to which this packet was sent
   	 */
   	protected void signalWriteToChannelOk(ProxyChannel proxyChannel) {
   		// empty by design
   	}

	protected final void writeToChannel(ProxyChannel proxyChannel) {
   		try {
   			// Class descriptions must reach the channel before the payload that refers to them.
   			proxyChannel.sendClassDescriptions(registry, isRequest(type));
			proxyChannel.put(registry, type, methodId, requestNo, data, false);
			// Only IOException reaches the failure callback; a RuntimeException from this call
			// propagates.
			signalWriteToChannelOk(proxyChannel); // can throw RuntimeException
		} catch(IOException ioe) {
			signalWriteToChannelFailed(proxyChannel, requestNo, ioe);
    	}
   	}
}
