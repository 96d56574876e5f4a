/*
 * Forwards the client's requests, image fetches and downloads to a UIProxy found through a
 * ClientRegistry, and turns proxy failures into the client's own exceptions. The constructor
 * connects the registry and registers the UI codec, so every later call relies on that open
 * connection until disconnect closes it. getProxy is the shared lookup for all three forwarding
 * methods. It builds a key from the routing key set or the global UI key, optionally pins the
 * lookup to one JVM, and attaches the session id that the last successful logon stored.
 */
package com.lorrovia.grid.ui.client.comm;

import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.ui.framework.UI;
import com.lorrovia.grid.node.ui.framework.UIProxy;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyInputStream;
import com.lorrovia.grid.proxy.ProxyOutputStream;
import com.lorrovia.grid.proxy.access.SessionId;
import com.lorrovia.grid.proxy.access.SessionProvider;
import com.lorrovia.grid.proxy.access.SessionUtils;
import com.lorrovia.grid.proxy.key.KeyExpr;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.registry.ClientRegistry;
import com.lorrovia.grid.ui.client.AppUIComm;
import com.lorrovia.grid.ui.framework.DownloadData;
import com.lorrovia.grid.ui.framework.UIAccessDeniedException;
import com.lorrovia.grid.ui.meta.framework.UIClientRequest;
import com.lorrovia.grid.ui.meta.framework.UIClientResponse;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Connector for remote access of Application UI: the user interfaces (UIProxy) that the grid's nodes
 * register, reached through a client registry connected to a router or the registry. A request goes to the
 * user interface named by its routing information (key set and, for a node's own pages, the JVM), else to
 * the global one of its UI key.
 */
public class AppUICommRemoteImpl implements AppUIComm {

	private final ClientRegistry registry;
	/**
	 * Null until a logon succeeds; a failed logon later leaves the earlier session in place.
	 */
	private SessionId sessionId;

	/** Connects to the router or registry at host:port. */
	public AppUICommRemoteImpl(String host, int port) throws AppUICommunicationException {
		registry = new ClientRegistry("AppUI");
		try {
			// A false return from connect becomes a ProxyException, so one catch handles both
			// kinds of failure.
			if (!registry.connect(host, port)) throw new ProxyException("nothing answers");
		} catch (ProxyException pe) {
			// The caller gets no object on failure and so could never disconnect; the registry is
			// closed here instead.
			registry.close();
			throw new AppUICommunicationException("unable to connect to the grid at " + host + ":" + port, pe);
		}
		UI.registerCodec();
	}

	private UIProxy getProxy(String uiKey, Map<String, String> routingInfo) throws AppUICommunicationException {
		String keySet = routingInfo == null ? null : routingInfo.get(UI.ROUTINGINFO_KEYSET);
		String jvmId = routingInfo == null ? null : routingInfo.get(UI.ROUTINGINFO_JVMID);
		// A key set in the routing info wins over uiKey; uiKey is used only when no key set is
		// given, and then also names the missing interface in the error.
		KeyExpr key = KeyExpr.fromKey(keySet != null ? KeySet.fromString(keySet) : UI.createGlobalUIKey(uiKey));
		UIProxy proxy;
		// With a JVM id, an unknown node fails at once rather than falling back to a lookup
		// without the JVM.
		if (jvmId != null) {
			JVM jvm = registry.findById(jvmId);
			if (jvm == null) {
				throw new AppUICommunicationException("the node " + jvmId + " is not in the grid");
			}
			proxy = registry.getProxy(UIProxy.class, key, jvm);
		} else {
			proxy = registry.getProxy(UIProxy.class, key);
		}
		if (proxy == null) {
			throw new AppUICommunicationException("the user interface " + (keySet != null ? keySet : uiKey) + " is not in the grid");
		}
		// The session is set on each proxy as it is fetched, so a logon applies from the next
		// request on.
		if (sessionId != null) {
			ProxyClient.setSessionId(proxy, sessionId);
		}
		return proxy;
	}

	@Override
	public UIClientResponse processRequest(UIClientRequest request, InputStream[] uploadStreams,
			OutputStream progressOutput) throws AppUICommunicationException {
		// A null upload array or progress stream passes null on, with no wrapping.
		ProxyInputStream[] in = null;
		if (uploadStreams != null) {
			in = new ProxyInputStream[uploadStreams.length];
			for (int i = 0; i < in.length; i++) {
				in[i] = new ProxyInputStream(uploadStreams[i]);
			}
		}
		ProxyOutputStream out = progressOutput == null ? null : new ProxyOutputStream(progressOutput);
		try {
			return getProxy(request.getUIKey(), request.getRoutingInfo()).processRequest(request, in, out);
		} catch (UIAccessDeniedException e) {
			throw new AppUIAccessDeniedException(e);
		} catch (ProxyException e) {
			throw new AppUICommunicationException(e);
		}
	}

	@Override
	public InputStream getImage(String imageName, String uiKey, Map<String, String> routingInfo)
			throws AppUICommunicationException {
		try {
			return getProxy(uiKey, routingInfo).getImage(imageName);
		} catch (UIAccessDeniedException e) {
			throw new AppUIAccessDeniedException(e);
		} catch (ProxyException e) {
			throw new AppUICommunicationException(e);
		}
	}

	@Override
	public DownloadData getDownloadData(UIClientRequest request) throws AppUICommunicationException {
		try {
			return getProxy(request.getUIKey(), request.getRoutingInfo()).getDownloadData(request);
		} catch (UIAccessDeniedException e) {
			throw new AppUIAccessDeniedException(e);
		} catch (ProxyException e) {
			throw new AppUICommunicationException(e);
		}
	}

	/** The session providers of user and password that the grid registers. */
	@Override
	public List<String> getSessionProviders() {
		return SessionUtils.getInstance(registry).listProviders(SessionProvider.TYPE_USER_PASSWORD);
	}

	/** Logs on at the provider; the session goes with every later request. */
	@Override
	public boolean logon(String provider, String user, String password) {
		SessionProvider sp = SessionUtils.getInstance(registry).getProvider(provider);
		try {
			// An unknown provider yields false without any call. A null password is sent as an
			// empty char array.
			SessionId sid = sp == null ? null : sp.logon(user, password == null ? new char[0] : password.toCharArray());
			if (sid != null) {
				sessionId = sid;
			}
			return sid != null;
		} catch (ProxyException e) {
			return false;
		}
	}

	@Override
	public void disconnect() {
		registry.close();
	}
}
