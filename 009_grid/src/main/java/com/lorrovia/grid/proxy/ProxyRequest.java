/*
 * Builds remote method-call requests, sends them over proxy channels to one target or to every
 * matching object, waits for the replies, and on the receiving side turns the bytes back into
 * arguments. A caller constructs a request or reuses one through init, then calls send, which runs
 * the inherited sendImpl and blocks in getResponse or getBroadcastResponse. writeToChannel
 * registers each request number before writing, so that channel threads can deliver replies
 * through addResponse. addResponse fills the response or broadcastResponses, counts down
 * expectedResponseCount and notifies the waiter. requestNos, response, broadcastResponses,
 * expectedResponseCount and cancelled are shared between caller and channel threads under this
 * object's monitor. serializeToBytes and deserializeFromBytes must keep the same field order.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.proxy.access.SessionId;
import com.lorrovia.grid.proxy.codec.CodecChain;
import com.lorrovia.grid.proxy.key.KeyExpr;
import com.lorrovia.grid.registry.Registry;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A request is reused across calls: address, oi, uuid, cl and attachments are set at construction
 * and stay, while init refreshes the per-call fields.
 */
class ProxyRequest extends ProxyPacket
{
	static final String FILE_VERSION = "$Revision: 7509 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyRequest.java $";
	private final static GridLogger logger = GridLogger.getLogger(ProxyRequest.class);

	/**
	 * Process-wide request number counter, advanced only inside the synchronized getNextRequestNo.
	 */
	private static long reqno = 1L;

	/**
	 * Destination address per request number, locked on the map itself rather than on this
	 * request's monitor.
	 */
	private final Map<Long, InetSocketAddress> destAddresses = new HashMap<Long, InetSocketAddress>();

	/**
	 * Guarded by this object's monitor; addResponse removes each number as its answer arrives and
	 * discards any answer whose number is not listed.
	 */
	List<Long> requestNos = new ArrayList<Long>();	// Outstanding request numbers.  One unless broadcast, when it is relative to number of hosts.
	protected int expectedResponseCount = 1;	// Number of responses expected. Will be one unless broadcast, when it is relative to number of hosts.
	protected List<Response> broadcastResponses;	// For broadcast
	protected Response response;	// Response for a unicast call
	protected boolean cancelled;	// Whether the outstanding call was cancelled.  Can be set by client or server.
	protected boolean async;			// Whether this is an asynchronous call.
	protected boolean interruptable;	// Whether the client thread can be interrupted
	protected BroadcastResponseHandler responseHandler;
	protected boolean localBroadcast;	// Whether a broadcast should go to local node
	protected KeyExpr expr;

	private InetSocketAddress address;	// Host address.  May be null for broadcast.
	Map<String, byte[]> attachments;
	boolean broadcast;	// false is unicast, true is broadcast.

	SessionId sessionId;

	/**
	 * Bits of the flags byte, which is written first in the serialized request; with the routed
	 * bit set, the source address, ident and client id follow.
	 */
	static final byte FLAG_IS_ROUTED = (byte) 0x01;
	static final byte FLAG_IS_TRUSTED = (byte) 0x02;

	byte flags;
	String sourceIdent;	// Source (caller) identity if flags.isRouted.
	UUID srcUUID;	// Source (caller) Grid id if flags.isRouted.
	InetSocketAddress sourceAddress;	// Source (caller) mobile address if flags.isRouted.
	ProxyServerImpl.ObjectInfo oi;	// Object on which to invoke the method
	ProxyServerImpl.MethodInfo mi;	// Method to invoke
	Object[] args;	// Arguments
	ClassLoader cl;	// Classloader
	UUID uuid;	// Grid object id

	/**
	 * Only sets the registry; every call field keeps its default until init or
	 * deserializeFromBytes assigns it.
	 */
	ProxyRequest(Registry registry)
	{
		this.registry = registry;
	}

	/**
	 * ProxyRequest instances are cached, so this constructor should only be called for an
	 * instance that will never be used.
	 */
	ProxyRequest(Registry registry, InetSocketAddress address, UUID uuid, long methodId, long requestNo, Object[] args, ClassLoader cl, boolean async, BroadcastResponseHandler responseHandler, ProxyServerImpl.ObjectInfo oi, ProxyServerImpl.MethodInfo mi, boolean localBroadcast, boolean interruptable, SessionId sessionId, KeyExpr expr, Map<String, byte[]> attachments) throws ProxyDisconnectedException
	{
		// An asynchronous call without a handler gets the no-response type, so no reply is
		// registered or awaited; a null address means broadcast, with no single channel to look
		// up.
		super(registry, async && responseHandler == null ? TYPE_REQUEST_NO_RESPONSE : TYPE_REQUEST, address == null ? null : ProxyChannel.findProxyChannel(address), methodId, requestNo);

		// For agent proxies, fall back to the client channel when no proxy channel exists for the address.
		if(address != null && proxyChannel == null && oi.isAgentProxy())
			proxyChannel = ProxyChannel.findClientChannel(address);

		// Unicast needs a channel; if none is found, even after the agent fallback, construction
		// fails with a disconnect before any field is set.
		if(proxyChannel == null && address != null)
			throw new ProxyDisconnectedException();

		if (address == null)
		{
			broadcast = true;
			// The 0x20 bit of the type marks the packet as a broadcast.
			type |= 0x20;
		}
		else if (proxyChannel.isVirtual(registry))
		{
			// Over a virtual channel the request is flagged as routed and carries this side's
			// local address, which serializeToBytes writes out for the receiver.
			flags = FLAG_IS_ROUTED;
			sourceAddress = proxyChannel.getLocalAddress();
		}

		this.sourceIdent = registry.getIdent();

		this.address = address;
		this.attachments = attachments;
		this.cl = cl;
		this.uuid = uuid;
		this.args = args;
		this.async = async;
		this.oi = oi;
		this.mi = mi;
		this.interruptable = interruptable;
		this.localBroadcast = localBroadcast;
		this.responseHandler = responseHandler;
		this.sessionId = sessionId;
		this.expr = expr;
	}

	boolean isSameAddress(InetSocketAddress address)
	{
		if (this.address == null)
			return address == null;

		return this.address.equals(address);
	}

	boolean isRouted()
	{
		return (flags & FLAG_IS_ROUTED) > 0;
	}

	/**
	 * Resets the non-marshalled fields.
	 */
	void reset()
	{
		flags = 0;
		sourceIdent = null;
		sourceAddress = null;
		srcUUID = null;
		args = null;
		sessionId = null;
		expr = null;

		if (broadcastResponses != null)
			broadcastResponses.clear();
		if (response != null)
			response.set(null, null, null);
		if (autoStream != null)
		{
			try
			{
				autoStream.close();
			}
			catch(IOException ignore)
			{
			}

			autoStream = null;
		}
	}

	/**
	 * Clears fields that must be still valid when we're waiting for the response, 
	 * for example once the response has been obtained.
	 */
	private void clear()
	{
		args = null;
		sessionId = null;
	}

	/**
	 * Re-initialize the request fields prior to another call.
	 */
	void init(long methodId, long requestNo, Object[] args, boolean async, BroadcastResponseHandler responseHandler, ProxyServerImpl.MethodInfo mi, boolean localBroadcast, boolean interruptable, SessionId sessionId, KeyExpr expr) throws ProxyDisconnectedException
	{
		// The channel is looked up again on every reuse, so a closed channel fails the call up
		// front; agent proxies use the client channel on grid entities and the proxy channel
		// elsewhere.
		if(address != null)
		{
			if(oi.isAgentProxy())
			{
				// Check that a channel to the address still exists.
				if(Node.isGridEntity() && (proxyChannel = ProxyChannel.findClientChannel(address)) == null)
					throw new ProxyDisconnectedException();
				else if(!Node.isGridEntity() && (proxyChannel = ProxyChannel.findProxyChannel(address)) == null)
					throw new ProxyDisconnectedException();
			}
			else if((proxyChannel = ProxyChannel.findProxyChannel(address)) == null)
				throw new ProxyDisconnectedException();
		}

		this.type = async && responseHandler == null ? TYPE_REQUEST_NO_RESPONSE : TYPE_REQUEST;

		// broadcast is not recomputed here, because the address it derives from never changes
		// after construction.
		if (broadcast)
			this.type |= 0x20;
		else if (proxyChannel.isVirtual(registry))
		{
			flags = FLAG_IS_ROUTED;
			sourceAddress = proxyChannel.getLocalAddress();
		}

		this.sourceIdent = registry.getIdent();

		this.methodId = methodId;
		this.requestNo = requestNo;
		this.args = args;
		this.async = async;
		this.mi = mi;
		this.responseHandler = responseHandler;
		// Resets the inherited marshalling state so that the new arguments are serialized afresh.
		marshalled = false;
		data = null;
		this.interruptable = interruptable;
		this.localBroadcast = localBroadcast;

		// Locked because addResponse reads requestNos under the same monitor from channel threads.
		synchronized(this)
		{
			requestNos.clear();
		}

		expectedResponseCount = 1;

		if (broadcastResponses != null)
			broadcastResponses.clear();
		if (response != null)
			response.set(null, null, null);

		cancelled = false;

		destAddresses.clear();

		this.sessionId = sessionId;
		this.expr = expr;
	}

	/**
	 * Waits for the response for up to timeout milliseconds.
	 */
	protected final byte[] getResponse(int timeout) throws IOException, InterruptedException
	{
		// Async calls return at once; their answers reach the response handler directly from
		// addResponse.
		if (async)
			return null;

		// A negative timeout becomes zero, and wait(0) blocks until notified, so the call waits
		// without limit.
		if (timeout < 0)
			timeout = 0;

		long then = System.nanoTime();
		long waitTime = timeout;

		synchronized (this)
		{
			// An empty holder has a null address; the loop also absorbs wakeups that arrive before
			// any reply and interrupts that snooze swallowed.
			while (response.address == null)
			{
				snooze(waitTime);

				// With timeout 0, waitTime stays 0 and the wait never expires.
				if (response.address == null && timeout != 0)
				{
					waitTime = timeoutCheck(timeout, then);
				}
			}

			// A stored error is thrown only after the wakeup, in the calling thread.
			if (response.error != null)
				throw response.error;

			return response.data;
		}
	}

	/**
	 * Waits for the given number of milliseconds for a response (or broadcast responses).
	 */
	private void snooze(long millis) throws InterruptedException
	{
		try
		{
			wait(millis);
		}
		catch (InterruptedException ie)
		{
			// An interruptable call is marked cancelled, so that addResponse drops any late reply,
			// and the interrupt propagates.
			if (interruptable)
			{
				synchronized (this)
				{
					cancelled = true;
				}

				throw ie;
			}

			// A non-interruptable call leaves the interrupt flag cleared and returns, and the
			// caller's loop waits again.
			Thread.interrupted();
		}
	}

	/** 
	 * Wait for the end of a broadcast.
	 */
	protected final byte[] getBroadcastResponse(int timeout) throws IOException, InterruptedException
	{
		if (async)
			return null;

		if (timeout < 0)
			timeout = 0;

		int responseCount;
		int ix = 0;
		boolean done = false;

		long then = System.nanoTime();
		long waitTime = timeout;

		do
		{
			synchronized (this)
			{
				// ix indexes the first response not yet passed to the handler; the thread sleeps
				// only while replies are outstanding and none are unread.
				if(expectedResponseCount > 0 && broadcastResponses.size() <= ix)
					snooze(waitTime);

				responseCount = broadcastResponses.size();

				// expectedResponseCount reaches zero once addResponse has counted every reply, or
				// straight away when writeToChannel found no targets.
				if (expectedResponseCount == 0)
					done = true;
			}

			// The handler is called outside the lock, so channel threads can go on adding
			// responses during a slow handler.
			for (int i = ix;i < responseCount; i++, ix++)
			{
				Response r = broadcastResponses.get(i);
				
				if (responseHandler != null)
				{
					// A handler returning false ends the broadcast; setting cancelled then makes
					// addResponse discard the remaining replies.
					if(r.error != null)
						done = !responseHandler.handleError(r.address, r.error);
					else
						done = !responseHandler.handleResponse(r.address, r.data);

					if (done)
					{
						synchronized (this)
						{
							cancelled = true;
							break;
						}
					}
				}
			}

			if (!done && timeout != 0)
				waitTime = timeoutCheck(timeout, then);

		} while (!done);

		// Broadcast results reach the caller only through the handler; this method returns null on
		// every path.
		return null;
	}

	/**
	 * Converts the elapsed nanoseconds to milliseconds and returns the remaining wait. For
	 * example, with timeout 1000 and 940 ms elapsed it returns 60; at 960 ms elapsed, 40 is under
	 * 50, so the call is cancelled and ProxyTimeoutException is thrown instead of making a short
	 * wait.
	 */
	private long timeoutCheck(int timeout, long then) throws ProxyTimeoutException
	{
		long now = System.nanoTime();
		long waitTime = timeout - ((now - then) / 1000000);

		if (waitTime < 50L)
		{
			synchronized (this)
			{
				cancelled = true;
			}

			if (logger.isNoteEnabled() && oi != null && !oi.isBootstrapProxy())
				logger.note("proxy call " + toString() + " timed out");

			throw new ProxyTimeoutException();
		}

		return waitTime;
	}

	@Override
	public String toString()
	{
		// For unicast this dereferences proxyChannel, so it needs a channel to be set.
		return (broadcast ? "broadcast" : proxyChannel.getAddress()) + ":" + oi.getShortName() + "." + mi.getDecoratedMethodName();
	}

	/**
	 * Used by signalWriteToChannelFailed to report a failure against the address it was sent to.
	 */
	InetSocketAddress getDestAddress(long requestNo)
	{
		synchronized (destAddresses)
		{
			return destAddresses.get(requestNo);
		}
	}

	void setDestAddress(long requestNo, InetSocketAddress address)
	{
		synchronized (destAddresses)
		{
			destAddresses.put(requestNo, address);
		}
	}

	/**
	 * Makes the request and blocks for the response.
	 * @param timeout	In milliseconds.
	 * @return The response
	 */
	ProxyResponse send(int timeout) throws IOException, InterruptedException
	{
		try
		{
			synchronized (this)
			{
				// Clears the numbers from the previous call; writeToChannel adds the new ones
				// during sendImpl.
				requestNos.clear();

				if (!isBroadcast(type))
				{
					// The unicast holder is reused, and clearing its address is what makes
					// getResponse wait for a fresh reply.
					if (this.response == null)
						this.response = new Response();
					else
						this.response.address = null;
				}
			}

			ProxyResponse response = null;

			sendImpl();

			// broadcastResponses is created only by the broadcast branch of writeToChannel, so
			// being non-null selects the broadcast wait.
			byte[] responseBytes = broadcastResponses == null ? getResponse(timeout) : getBroadcastResponse(timeout);

			if (responseBytes != null)
			{
				if (response == null)
					response = new ProxyResponse(registry, mi.getReturnType(cl));
				else
					response.init(registry, mi.getReturnType(cl));

				InetSocketAddress responseAddress = null;

				synchronized(ProxyRequest.this)
				{
					// The address recorded by addResponse is read under the monitor and passed on
					// to deserialization.
					responseAddress = ProxyRequest.this.response.address;
				}

				response.deserializeFromBytes(responseBytes, cl, oi.getCodecChain(cl, mi), responseAddress);
			}

			return response;
		}
		finally
		{
			// Arguments and session are dropped after every call, whether it succeeded or threw.
			clear();
		}
	}

	/**
	 * Remote method id paired with its channel, collected for every target before any write
	 * happens.
	 */
	static private class Pair
	{
		long methodId;
		ProxyChannel proxyChannel;

		public Pair(long methodId, ProxyChannel proxyChannel)
		{
			this.methodId = methodId;
			this.proxyChannel = proxyChannel;
		}
	}

	/**
	 * Gives the channel the first chance to wake the waiter; if wakeup returns false, the failure
	 * is recorded as this request's reply, addressed to the recorded destination or else to the
	 * channel address.
	 */
	@Override
	protected void signalWriteToChannelFailed(ProxyChannel proxyChannel, long requestNo, IOException ioe)
	{
		ProxyException pe = ioe instanceof ProxyException ? (ProxyException) ioe : new ProxyException(ioe);

		if (!proxyChannel.wakeup(methodId, requestNo, null, pe))
		{
			InetSocketAddress destAddress = getDestAddress(requestNo);
			addResponse(requestNo, destAddress != null ? destAddress : proxyChannel.getAddress(), null, pe);
		}
	}

	/**
	 * Must run before the write, because addResponse drops any reply whose number is not yet in
	 * requestNos.
	 */
	private void addRequestNo(ProxyChannel proxyChannel)
	{
		synchronized (this)
		{
			requestNos.add(requestNo);
		}

		proxyChannel.addResponseListener(requestNo, this);
	}

	@Override
	protected void writeToChannel()
	{
		if (!broadcast)
		{
			// A singleton is resolved against the object registered on the channel under the same
			// interface and key.
			if (oi.isSingleton())
			{
				// For a singleton the method id must match the singleton
				// registered on the channel's side.

				ProxyServerImpl.ObjectInfo roi = ProxyServerImpl.getObjectInfo(proxyChannel, oi.getInterfaceName(), oi.getKey());

				if (roi != null)
				{
					// Same ObjectInfo instance, so the local method id is valid on the far side as
					// it is.
					if (roi == oi)
					{
						if (ProxyPacket.isResponseRequest(type))
							addRequestNo(proxyChannel);

						writeToChannel(proxyChannel);
						return;
					}
					else	// Fix up for different version of ObjectInfo 
					{
						// Different ObjectInfo: the method id is translated to the remote's
						// matching method and a fresh request number is used, then the local id is
						// restored so that a reused request keeps it.
						long originalMethodId = methodId;

						ProxyServerImpl.MethodInfo mi = oi.getMethodInfo(methodId);
						ProxyServerImpl.MethodInfo remoteMethodInfo = roi.getMatchingMethodInfo(mi);

						if (remoteMethodInfo != null)
						{
							methodId = roi.getMethodId(remoteMethodInfo);
							requestNo = getNextRequestNo();

							if (ProxyPacket.isResponseRequest(type))
								addRequestNo(proxyChannel);

							writeToChannel(proxyChannel);
							methodId = originalMethodId;
							return;
						}
					}
				}

				// No remote object or no matching method: a ProxyNotRegisteredException is stored
				// as the reply, which getResponse throws.
				synchronized (this)
				{
					response.set(proxyChannel.getAddress(), null, new ProxyNotRegisteredException());
				}
			}
			else
			{
				if (ProxyPacket.isResponseRequest(type))
					addRequestNo(proxyChannel);

				writeToChannel(proxyChannel);
			}
		}
		else
		{
			// Agent proxies on a grid entity broadcast over client channels, and everything else
			// over the registry's grid channels.
			List<ProxyChannel> gridChannels = oi.isAgentProxy() && Node.isGridEntity() ? ProxyChannel.getClientChannels() : ProxyChannel.getGridChannels(registry);

			if(localBroadcast
			&& (Startup.getBootstrap().isGridAgent() || Startup.getBootstrap().isGridEntity()))
				gridChannels.add(ProxyChannel.findProxyChannel(ProxyServerImpl.getLocalAddress()));

			List<Pair> objectInfos = new ArrayList<Pair>();

			int count = gridChannels.size();
			Map<ProxyChannel, String> unknownMethods = responseHandler != null ? new HashMap<ProxyChannel, String>() : null;

			boolean codecs = false;

			for (int i = 0; i < count; i++)
			{
				ProxyChannel proxyChannel = gridChannels.get(i);

				// One channel may hold several objects matching the interface and expr; stubs are
				// skipped and methods are matched by their Method.
				ProxyServerImpl.ObjectInfo[] objectInfoList = ProxyServerImpl.getObjectInfoList(proxyChannel, oi.getInterfaceName(), expr);

				for (int j = 0; j < objectInfoList.length; j++)
				{
					if (!objectInfoList[j].isStub())
					{
						ProxyServerImpl.MethodInfo mi = oi.getMethodInfo(methodId);
						ProxyServerImpl.MethodInfo remoteMethodInfo = objectInfoList[j].getMethodInfo(mi.getMethod());

						if (remoteMethodInfo != null)
						{
							if(objectInfoList[j].getCodecChain(cl, remoteMethodInfo) != null)
								codecs = true;
							
							objectInfos.add(new Pair(objectInfoList[j].getMethodId(remoteMethodInfo), proxyChannel));
						}
						else
						{
							// The map is keyed by channel, so each channel contributes at most one
							// unknown-method entry; without a handler it is only logged.
							if (unknownMethods != null)
								unknownMethods.put(proxyChannel, mi.getDecoratedMethodName());
							else
								logger.warn("method " + mi.getDecoratedMethodName() + " does not exist in remote proxy " + oi.getInterfaceName() + " at " + proxyChannel.toString());
						}
					}
				}
			}

			// One response is expected per Pair. For example, one channel with three matching
			// objects, one of which lacks the method, gives 2 here, and the handler is initialised
			// with 2 + 1 = 3 so that the unknown one counts as an error.
			expectedResponseCount = objectInfos.size();

			if (responseHandler != null)
			{
				int unkownMethodCount = unknownMethods == null ? 0 : unknownMethods.size();

				responseHandler.init(expectedResponseCount + unkownMethodCount);

				if (unkownMethodCount > 0)
				{
					for (Map.Entry<ProxyChannel, String> e : unknownMethods.entrySet())
						responseHandler.handleError(e.getKey().getAddress(), new ProxyException("method " + e.getValue() + " does not exist in remote proxy " + oi.getInterfaceName()));
				}
			}

			synchronized (this)
			{
				if (broadcastResponses == null)
					broadcastResponses = new ArrayList<Response>(expectedResponseCount);
				else
					broadcastResponses.clear();

				// With no targets the waiter is woken, and getBroadcastResponse finishes because
				// the count is already zero.
				if (expectedResponseCount == 0)
					notify();	// Nothing to wait for
			}

			long originalMethodId = methodId;

			count = objectInfos.size();

			for (int i = 0; i < count; i++)
			{
				Pair p = objectInfos.get(i);

				methodId = p.methodId;
				// Each target gets its own request number so that addResponse can match every
				// reply separately.
				requestNo = getNextRequestNo();

				if (ProxyPacket.isResponseRequest(type))
					addRequestNo(p.proxyChannel);

				// If any target has a codec, every target is failed through
				// signalWriteToChannelFailed, so each one counts as an error reply and nothing is
				// written.
				if(codecs)
					signalWriteToChannelFailed(p.proxyChannel, requestNo, new IOException("broadcast is not supported when the target proxy is registered with one or more codecs"));
				else
					writeToChannel(p.proxyChannel);
			}

			methodId = originalMethodId;
		}
	}

	/**
	 * Reply holder; a non-null address marks it as filled, and set(null, null, null) empties it.
	 */
	private static class Response
	{
		InetSocketAddress address;
		byte[] data;
		ProxyException error;

		Response()
		{
		}

		Response(InetSocketAddress address, byte[] data, ProxyException error)
		{
			set(address, data, error);
		}

		void set(InetSocketAddress address, byte[] data, ProxyException error)
		{
			this.data = data;
			this.error = error;
			this.address = address;
		}
	}

	/**
	 * Called by ProxyChannel when response is received.
	 * @param address	Address of agent sending response.
	 * @param data	Serialized response object
	 */
	void addResponse(long requestNo, InetSocketAddress address, byte[] data, ProxyException error)
	{
		// Replies that arrive after cancellation, or that carry a number no longer outstanding,
		// are handed to ProxyResponse.consumeStream instead of being delivered.
		synchronized (this)
		{
			if(cancelled
			|| !requestNos.remove(Long.valueOf(requestNo)))
			{
				ProxyResponse.consumeStream(registry, data);
				return;	// Must have cancelled request
			}

			if (!cancelled)
			{
				// Synchronous: the reply is stored, broadcasts count down expectedResponseCount,
				// and the waiter is notified. Asynchronous: the handler runs here on the channel
				// thread while this lock is held, and a false return cancels the rest.
				if (!async)
				{
					if (broadcastResponses == null)
					{
						response.set(address, data, error);
					}
					else
					{
						broadcastResponses.add(new Response(address, data, error));
						expectedResponseCount--;
					}

					notify();
				}
				else
				{
					boolean done = false;

					if (responseHandler != null)
					{
						if(error != null)
							done = !responseHandler.handleError(address, error);
						else
							done = !responseHandler.handleResponse(address, data);
					}

					if (done)
						cancelled = true;
				}
			}
		}
	}

	/**
	 * Stream wrapping large argument bytes, kept so that reset can close it.
	 */
	private ProxyInputStream autoStream;

	@Override
	protected byte[] serializeToBytes() throws IOException
	{
		// Two passes: the arguments are encoded with the method's codec chain into dataBytes, then
		// the envelope is written without codecs in the order that deserializeFromBytes reads it:
		// flags, routing triple, managed uuid, argument bytes, session, attachments.
		ProxyObjectWriter pow = ProxyObjectWriter.getCached(false);
		try
		{
			pow.setRegistry(registry);
			pow.setDestinationAddress(broadcast ? null : proxyChannel.getRemoteAddress());

			Class<?>[] parameterTypes = mi.getParameterTypes(cl);

			for (int i = 0;i < parameterTypes.length; i++)
				pow.writeObject(args[i], parameterTypes[i]);

			CodecChain codecChain = oi.getCodecChain(cl, mi);
			byte[] dataBytes = pow.getBytes(codecChain);
			pow.reset();

			pow.setRegistry(registry);
			pow.setDestinationAddress(broadcast ? null : proxyChannel.getRemoteAddress());

			// A single-port registry always routes, taking the source address from the channel to
			// the server when that channel exists.
			if (registry.isSinglePort())
			{
				flags |= FLAG_IS_ROUTED;

				ProxyChannel routerChannel = ProxyChannel.findProxyChannel(registry.getServerAddress());

				if (routerChannel != null)
					sourceAddress = routerChannel.getLocalAddress();
			}

			pow.writeByte(flags);

			if((flags & FLAG_IS_ROUTED) != 0)
			{
				pow.writeObject(sourceAddress, InetSocketAddress.class);
				pow.writeString(sourceIdent);
				pow.writeObject(ProxyObjectWriter.clientUUID, UUID.class);	
			}

			if(oi.isManaged())
				pow.writeObject(uuid, UUID.class);

			// The threshold is 524288 bytes. A 600000-byte unicast payload goes as a stream, while
			// the same payload in a broadcast, or 400000 bytes, is written inline.
			if (dataBytes.length > 524288 && !broadcast)	// Large unicast arguments are sent as a stream
			{
				autoStream = new ProxyInputStream(new ByteArrayInputStream(dataBytes));

				pow.writeBoolean(true);
				pow.writeObject(autoStream, ProxyInputStream.class);
			}
			else
			{
				pow.writeBoolean(false);
				pow.writeBytes(dataBytes);
			}

			if(oi.requiresSession())
				pow.writeObject(sessionId, SessionId.class);

			Map<String, byte[]> attachMap = resolveAttachments();
			int asz = attachMap == null ? 0 : attachMap.size();
			// The count is always written, even 0, because the reader always reads it.
			pow.writeInt(asz);

			if(asz > 0)
			{
				for(Map.Entry<String, byte[]> entry : attachMap.entrySet())
				{
					pow.writeString(entry.getKey());
					pow.writeBytes(entry.getValue());
				}
			}

			byte[] bytes = pow.getBytes(null);
			pow.reset();
			return bytes;
		}
		catch(IOException ioe)
		{
			logger.error("failed to serialize " + toString(), ioe);
			throw ioe;
		}
		finally
		{
			pow.release();
		}
	}

	/**
	 * Merges context attachments with the request's own, which win on duplicate keys since they
	 * are put last. With a context and no own entries, the context map is returned as is; with no
	 * context and no entries, the result is null. attachments is dereferenced, so it must be
	 * non-null here.
	 */
	private Map<String, byte[]> resolveAttachments()
	{
		Map<String, byte[]> map = null;
		ProxyContext context = ProxyContext.get();

		if(context != null)
		{
			if(attachments.size() == 0)
			{
				return context.getAttachments();
			}

			map = new HashMap<String, byte[]>(context.getAttachments());					
		}

		if(attachments.size() != 0)
		{
			if(map == null)
			{
				return new HashMap<String, byte[]>(attachments);
			}
				
			map.putAll(attachments);				
		}
		
		return map;
	}

	void deserializeFromBytes(ProxyServerImpl.ObjectInfo desObjectInfo, ProxyServerImpl.MethodInfo desMethodInfo, byte[] data, ClassLoader cl, CodecChain codecChain, InetSocketAddress sourceChannelAddress) throws IOException
	{
		ProxyInputStream pis = null;
		ProxyObjectReader por = ProxyObjectReader.getCached(registry, data, cl, null, false, sourceChannelAddress);

		try
		{
			// Fields are read in the order serializeToBytes writes them; any mismatch shifts every
			// later field.
			flags = por.readByte();
			
			if((flags & FLAG_IS_ROUTED) != 0)
			{
				sourceAddress = por.readObject(InetSocketAddress.class);
				sourceIdent = por.readString();
				
				// The caller identity read here is applied again after the reader is reset onto
				// the argument bytes.
				por.setSource(srcUUID = por.readObject(UUID.class), sourceAddress);
			}

			if(desObjectInfo.isManaged())
				uuid = por.readObject(UUID.class);

			boolean streamData = por.readBoolean();
			byte[] argData = null;

			if (streamData)
			{
				pis = por.readObject(ProxyInputStream.class);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				int b = 0;

				// A streamed payload is copied byte by byte into a buffer before the arguments are
				// decoded.
				while ((b = pis.read()) != -1)
					baos.write(b);

				argData = baos.toByteArray();
			}
			else
				argData = por.readBytes();
			
			if(desObjectInfo.requiresSession())
				sessionId = por.readObject(SessionId.class);
			
			// Attachments from the wire replace the previous map, which stays null when the count
			// is zero.
			attachments = null;
			int asz = por.readInt();
			
			if(asz > 0)
			{
				attachments = new HashMap<String, byte[]>();
				
				for(int i = 0;i < asz;i++)
				{
					attachments.put(por.readString(), por.readBytes());					
				}
			}

			// The reader is reset onto the argument bytes with the codec chain, mirroring the
			// encoding pass on the sending side.
			por.resetImpl(registry, argData, cl, codecChain, false, sourceChannelAddress);
			
			if((flags & FLAG_IS_ROUTED) != 0)
				por.setSource(srcUUID, sourceAddress);

			Class<?>[] parameterTypes = desMethodInfo.getParameterTypes(null);
			args = new Object[parameterTypes.length];

			for (int i = 0;i < parameterTypes.length; i++)
				args[i] = por.readObject(parameterTypes[i]);

			por.resetImpl();
		}
		catch (IOException ioe)
		{
			// Disconnects are rethrown without being logged; other failures are logged together
			// with the method and source address.
			if (!(ioe instanceof ProxyDisconnectedException))
				logger.error("failed to deserialize request for " + desObjectInfo.getInterfaceName() + "." + desMethodInfo.getDecoratedMethodName() + " from " + sourceChannelAddress, ioe);

			throw ioe;
		}
		finally
		{
			por.release();

			if (pis != null)
				pis.close();
		}
	}

	/**
	 * Holds the class lock. The first call returns 1; if the counter wraps around to 0, that value
	 * is skipped and 1 is returned, so 0 never serves as a request number.
	 */
	static synchronized long getNextRequestNo()	// Skip 0
	{
		long r = reqno++;

		if (r == 0L)
			r = reqno++;

		return r;
	}

	/**
	 * Nothing in this class sets the trusted bit on the sending side; it can only come from a
	 * flags byte read in deserializeFromBytes.
	 */
	boolean isTrusted()
	{
		return (flags & FLAG_IS_TRUSTED) > 0;
	}
}
