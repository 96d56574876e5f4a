package com.lorrovia.grid.proxy.access;

import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.ui.GridPages;
import com.lorrovia.grid.proxy.ProxyContext;
import com.lorrovia.grid.proxy.ProxyServerImpl;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.util.concurrent.DistributedMap;
import com.lorrovia.grid.util.concurrent.Singleton;
import com.lorrovia.grid.util.concurrent.SingletonProcessor;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.thread.Dispatcher;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for controlling all sessions on a distributed grid.
 */
@Friends(GridPages.SessionPage.class)
public class SessionControllerImpl {

    /** Class file version. */
    static final String FILE_VERSION = "$Revision: 7482 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/access/SessionControllerImpl.java $";

    /** Logger instance */
    private static final GridLogger logger = GridLogger.getLogger(SessionController.class);

    /** Map associating session ids with server session ids */
    private static DistributedMap<SessionId, ServerSessionId> sessions;

    /** Dispatcher to reduce session updates */
    private static TouchDispatcher dispatcher;

    /** Initialization flag */
    private static boolean initialized = false;

    /** Ready flag */
    private static boolean ready[] = new boolean[]{false};

    /**
     * Creates a new session for the specified principal.
     * @param principal the principal.
     * @param lifeTimeMillis the lifetime in milliseconds or zero for no timeout.
     * @return the session id.
     */
    static SessionId createSession(final GridPrincipal principal, final int lifeTimeMillis) {
        byte[] callerAddr = null;
        final ProxyContext ctx = ProxyContext.get();
        if (ctx != null){
            callerAddr = ctx.getCaller().getAddress().getAddress().getAddress();
        }
        final SessionId sid = SessionId.create();
        final ServerSessionId ssid = new ServerSessionId(callerAddr, principal, lifeTimeMillis);
        add(sid, ssid);
        return sid;
    }

    /**
     * Checks that this node is configured as a session provider.
     * @throws AccessControlException if it is not.
     */
    private static void checkSessionProviderAccess(){
        if (!NodeConfig.getCurrent().isSessionProvider()){
            throw new AccessControlException("caller is not a configured session provider");
        }
    }

    /**
     * Returns the number of active sessions.
     * @return the number of active sessions.
     */
    public static int getSessionCount(){
        return sessions.size();
    }

    /**
     * Describes a session for display.
     */
    public static class SessionInfo implements Comparable<SessionInfo> {
        public String clientAddress;

        public long expires;

        public String principal;

        public String roles;

        public String sid;

        public int compareTo(final SessionInfo o) {
            return Long.compare(o.expires, expires);
        }
    }

    /**
     * Returns an array of session information.
     * @param privilege the session page privilege.
     * @return the array of session info.
     * @throws RuntimeException if privilege is not from the appropriate class.
     */
    public static SessionInfo[] getSessions(final Privilege privilege) {
        if (!privilege.isValidFor(SessionControllerImpl.class)) {
            throw new RuntimeException("access denied");
        }
        final List<SessionInfo> list = new ArrayList<SessionInfo>();
        final Iterator<Map.Entry<SessionId, ServerSessionId>> it = sessions.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<SessionId, ServerSessionId> e = it.next();
            final ServerSessionId ssid = e.getValue();
            final SessionInfo si = new SessionInfo();
            si.clientAddress = "SYSTEM";
            if (ssid.callerAddress != null) {
                try {
                    si.clientAddress = InetAddress.getByAddress(ssid.callerAddress).getHostAddress();
                }
                catch (final UnknownHostException ignore) {}
            }
            si.expires = ssid.expires;
            si.principal = ssid.getPrincipal().getName();
            si.roles = toString(ssid.getPrincipal().getRoles());
            si.sid = e.getKey().toHexString();
            list.add(si);
        }
        Collections.sort(list);
        return list.toArray(new SessionInfo[list.size()]);
    }

    /**
     * Converts the specified string array to a comma-separated string.
     * @param roles the string array.
     * @return string representation.
     */
    private static String toString(final String roles[]) {
        if (roles == null || roles.length == 0) {
            return "";
        }
        else {
            final StringBuffer sb = new StringBuffer();
            for (final String s : roles) {
                if (sb.length() != 0) {
                    sb.append(", ");
                }
                sb.append(s);
            }
            return sb.toString();
        }
    }

    /**
     * Adds a server session for the specified session id.
     * @param sid the session id.
     * @param ssid the server side session id.
     */
    private static void add(final SessionId sid, final ServerSessionId ssid) {
        if (!Node.isGridEntity()) {
            return;
        }
        readyWait();
        checkSessionProviderAccess();
        sessions.put(sid, ssid);
    }

    /**
     * Removes the specified session from the session map.
     * @param sid the session id.
     */
    static void remove(final SessionId sid) {
        if (!Node.isGridEntity()) {
            return;
        }
        readyWait();
        sessions.remove(sid);
    }

    /**
     * Returns the specified session from the session map.
     * @param sid the session id.
     * @return the server side session.
     */
    private static ServerSessionId get(final SessionId sid) {
        if (!Node.isGridEntity()) {
            return null;
        }
        readyWait();
        return sessions.get(sid);
    }

    /**
     * Validates a session by looking it up in the store.
     * @param sid the session id.
     * @param address the client's IP address.
     * @return true if validated successfully, false otherwise.
     */
    static boolean validate(final SessionId sid, final InetAddress address) {
        final ServerSessionId ssid = get(sid);
        if (ssid != null) {
            if (checkExpired(sid, ssid)) {
                return false;
            }
            if (ssid.needsTouching()) {
                touch(sid);
            }
            if (address == null || ssid.callerAddress == null)
            {
                return true;
            }
            else
            {
                return Arrays.equals(address.getAddress(), ssid.callerAddress);
            }
        }
        if (logger.isTraceEnabled()) {
            logger.trace("failed to verify session id for " + Access.getCaller() + " - no server session associated with the client" + " (ip = " + address + ")");
        }
        return false;
    }

    /**
     * Checks if the specified server session id has expired, removing it if so.
     * @param sid the session id.
     * @param ssid the server side session id.
     * @return true if the session has expired.
     */
    private static boolean checkExpired(final SessionId sid, final ServerSessionId ssid) {
        if (ssid.expires != 0 && ssid.expires < Node.getAdjustedCurrentTimeMillis()) {
            remove(sid);
            return true;
        }
        return false;
    }

    /**
     * Touches that session identified by the specified session id.
     * This will move the timeout of the session forward.
     * @param sid the session id.
     */
    private static void touch(final SessionId sid) {
        dispatcher.enqueue(sid);
    }

    /**
     * Returns the address associated with the specified session.
     * @param sid the session id of the session.
     * @return the remote address as a string, or {@code null} if there is none.
     */
    public static String getAddress(final SessionId sid)
    {
        final ServerSessionId ssid = get(sid);
        if (ssid != null)
        {
            try
            {
                return InetAddress.getByAddress(ssid.callerAddress).getHostAddress();
            }
            catch (final UnknownHostException ignore)
            {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the principal associated with the specified session.
     * @param sid the session id of the session.
     * @return the principal, or {@code null} if there is no such session.
     */
    static GridPrincipal getPrincipal(final SessionId sid)
    {
        final ServerSessionId ssid = get(sid);
        return ssid != null ? ssid.getPrincipal() : null;
    }

    /**
     * Registers the specified session provider.
     * @param name the service name.
     * @param impl the implementation.
     * @param types the session types this provider can handle (1 for token, 2 for user).
     */
    static void addProvider(final String name, final SessionProvider impl, final int types) {
        if (name == null || name.trim().length() == 0) {
            throw new RuntimeException("provider name can not be null or blank");
        }

        if ((types & 3) == 0) {
            throw new RuntimeException("provider type not recognized");
        }

        final KeySet keySet = KeySet.fromString(name);
        if ((types & 1) != 0) {
            keySet.add("type", "token");
        }
        if ((types & 2) != 0) {
            keySet.add("type", "user");
        }

        ProxyServerImpl.registerProxy(SessionProvider.class, keySet, impl, new Privilege(){});
    }

    /**
     * Dispatcher for session touching. Touch requests are queued and the
     * session map is updated by the dispatcher.
     */
    private static class TouchDispatcher extends Dispatcher<SessionId>{

        /** Private constructor. */
        private TouchDispatcher() {
            super(true);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void dispatch(final SessionId sid) {
            final ServerSessionId ssid = sessions.get(sid);
            if (ssid != null && ssid.needsTouching()) {
                ssid.touch();
                sessions.put(sid, ssid);
            }
        }
    }

    /**
     * Waits for the session controller to be ready, or until interrupted
     * while the node is shutting down.
     */
    private static void readyWait(){
        synchronized (ready) {
            while (!ready[0]) {
                try {
                    ready.wait();
                }
                catch (final InterruptedException ignore) {
                    if (Node.isShuttingDown()) break;

                    Thread.interrupted();  // clear interrupted status
                }
            }
        }
    }

    /**
     * Initializes the session controller.
     */
    public static synchronized void init() {
        if (!  initialized) {
            initialized = true;
            if (NodeConfig.getCurrent().useDeveloperSessions()){
                DeveloperSessionProvider.init();
            }
            new Thread(SessionController.class.getSimpleName()){
                {
                    setDaemon(true);
                    start();
                }
                @Override
                public void run() {
                    // the sessions map consists of ServerSessionIds, each an instance in itself
                    sessions = new DistributedMap<SessionId, ServerSessionId>("sessions");

                    dispatcher = new TouchDispatcher();

                    if (logger.isTraceEnabled()){
                        logger.trace("initialized " + sessions.size() + " sessions");
                    }

                    synchronized (ready) {
                        SessionControllerImpl.ready[0] = true;
                        ready.notifyAll();
                    }

                    final Singleton singleton = new Singleton(SessionController.class.getSimpleName());
                    singleton.setProcessor(new SingletonProcessor(){
                    	public void enter(){}

                        public void leave(){}

                        public void sweep() {
                            final Iterator<Map.Entry<SessionId, ServerSessionId>> it = sessions.entrySet().iterator();
                            int expireCount = 0;
                            while (it.hasNext()) {
                                final Map.Entry<SessionId, ServerSessionId> e = it.next();
                                if (checkExpired(e.getKey(), e.getValue())) {
                                    expireCount++;
                                }
                            }
                            if (logger.isTraceEnabled() && expireCount > 0) {
                                logger.trace("removed " + expireCount + " expired session" + (expireCount > 1 ? "s" : ""));
                            }
                        }
                    }, 120000L);
                    singleton.activate();
                }
            };
        }
    }
}
