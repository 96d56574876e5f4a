/*
 * Tracks which grid entities (the whole grid, hosts, applications, nodes and module instances) are
 * marked offline, holding each offline entity as a key in a map. Every change goes through _set,
 * which audits it, updates the map, drops entries whose entity no longer exists and then tells
 * local listeners whose effective status flipped. The public setters also spread the change to
 * peers through sendEvent, and peers apply incoming changes through handleEvent or
 * setInternalOffline without passing them on again. Until a first snapshot is loaded by
 * initialSync or setState, the preSync flag is set: changes are queued in pending and getState
 * returns null. Status queries can also count parent levels as offline, with the grid above hosts,
 * hosts above nodes, and those above applications and modules.
 */
package com.lorrovia.grid.registry;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.agent.GridAgent;
import com.lorrovia.grid.agent.GridAgentProxy;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeInfoProxy;
import com.lorrovia.grid.proxy.BroadcastResponseHandler;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyEvent;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.proxy.ResponseHandler;
import com.lorrovia.grid.proxy.access.Access;
import com.lorrovia.grid.proxy.key.KeyExpr;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class keeps track of current online/offline statuses. Status changes are raised as events to grid
 * agents and node instances, and local listeners are notified when the status of an entity changes.
 */
public class OfflineCentral implements OfflineCentralProxy {

    private static final GridLogger logger = GridLogger.getLogger(OfflineCentral.class);

    /**
     * Source name of the ProxyEvent that sendEvent raises when this process is not a grid agent.
     */
    static public final String OFFLINE_EVENT_SOURCE = "EntityOffline";

    /**
     * Identifies one entity and serves as the map key: equals and hashCode cover type, host,
     * application, jvmId and moduleName but not caller, and blank strings become null so that ""
     * and null give the same key.
     */
    static public class OfflineType implements Serializable {
        static public enum Type {
            Grid,
            Host,
            Application,
            Node,
            Module
        }

        private static final long serialVersionUID = 1L;
        private final Type type;
        private final String host;
        private final String application;
        private final String jvmId;
        private final String moduleName;
        /**
         * Not final and left out of equality; sendEvent sets it before broadcasting so that the
         * audit line on the receiving side names where the change came from.
         */
        private String caller;

        public Type getType() {
            return type;
        }

        //validates that the referenced entity exists so invalid offline references don't get into the set
        public boolean isValid() {
            // The checks run only inside a grid entity or a grid agent, and every other process
            // accepts any value. Host is looked up in the topology, Application only when it has a
            // host, and Node only in the registry of a grid entity. Grid, Module, an application
            // on all hosts, and a node seen by an agent fall through and count as valid.
            if (Node.isGridEntity() || Startup.getBootstrap().isGridAgent()) {
                switch (type) {
                    case Application:
                        if (host != null)
                            return ModelUtil.getHost(Configuration.getTopology(), host) != null;
                        break;
                    case Host:
                        return ModelUtil.getHost(Configuration.getTopology(), host) != null;
                    case Node:
                        if (Node.isGridEntity())
                            return Node.getRegistry().findById(jvmId) != null;
                        break;
                    default:
                        break;
                }
            }
            return true;
        }

        public void fillInCaller(@SuppressWarnings("unused") boolean offline) {
            // Called by sendEvent just before the change goes out.
            caller = Access.getCaller();
        }

        /**
         * Example: an Application entry for app1 with a null host, set offline with caller c1,
         * gives "set application app1 on all hosts offline (originated from c1)". A Grid entry
         * gives "set grid offline", and Module adds no names.
         */
        private String getAuditString(boolean offline) {
            StringBuilder sb = new StringBuilder("set ");
            sb.append(type.name().toLowerCase()).append(' ');
            switch (type) {
                case Application:
                    sb.append(application).append(" on ").append(host == null ? "all hosts" : host).append(' ');
                    break;
                case Host:
                    sb.append(host).append(' ');
                    break;
                case Node:
                    sb.append(jvmId).append(' ');
                    break;
                default:
                    break;
            }
            sb.append(offline ? "offline" : "online");
            if (caller != null) {
                sb.append(" (originated from ").append(caller).append(")");
            }
            return sb.toString();
        }

        public void auditCaller(boolean offline) {
            com.lorrovia.grid.proxy.access.Access.auditCaller(getAuditString(offline));
        }

        public String getHost() {
            return host;
        }

        public String getApplication() {
            return application;
        }

        public String getJvmId() {
            return jvmId;
        }

        /**
         * Writes only the fields that are not null, each under the given prefix. fromMap reads
         * them back from the same keys.
         */
        public Map<String, String> toMap(String prefix) {
            Map<String, String> map = new HashMap<>();
            map.put(prefix + "type", type.name());
            if (application != null) {
                map.put(prefix + "application", application);
            }
            if (jvmId != null) {
                map.put(prefix + "jvmId", jvmId);
            }
            if (host != null) {
                map.put(prefix + "host", host);
            }
            if (moduleName != null) {
                map.put(prefix + "moduleName", moduleName);
            }
            return map;
        }

        public static OfflineType fromMap(Map<String, String> map, String prefix) {
            try {
                // An unknown type name makes valueOf throw IllegalArgumentException, and that
                // yields null rather than an exception.
                return new OfflineType(Type.valueOf(map.get(prefix + "type")), map.get(prefix + "host"), map.get(prefix + "application"), map.get(prefix + "jvmId"),map.get(prefix + "moduleName")) ;
            } catch (IllegalArgumentException ignore) {
                return null;
            }
        }

        private OfflineType(Type type, String host, String application, String jvmId, String moduleName) {
            this.type = type;
            this.host = nullIfBlank(host);
            this.application = nullIfBlank(application);
            this.jvmId = nullIfBlank(jvmId);
            this.moduleName = nullIfBlank(moduleName);
        }

        /**
         * Example: "  " and "" both become null, while " h1 " is kept as it is, untrimmed.
         */
        private static String nullIfBlank(String s) {
            if (s != null && s.trim().length() == 0) {
                return null;
            }
            return s;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Offline ").append(type.name());
            if (application != null) {
                sb.append(" application=").append(application);
            }
            if (jvmId != null) {
                sb.append(" jvmId=").append(jvmId);
            }
            if (host != null) {
                sb.append(" host=").append(host);
            }
            if (moduleName != null) {
                sb.append(" module=").append(moduleName);
            }
            return sb.toString();
        }

        /**
         * Uses the same five fields as equals, so two keys that are equal hash to the same value
         * whatever their caller.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((application == null) ? 0 : application.hashCode());
            result = prime * result + ((host == null) ? 0 : host.hashCode());
            result = prime * result + ((jvmId == null) ? 0 : jvmId.hashCode());
            result = prime * result + ((type == null) ? 0 : type.hashCode());
            result = prime * result + ((moduleName == null) ? 0 : moduleName.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            OfflineType other = (OfflineType) obj;
            if (!eq(type, other.type)) {
                return false;
            }
            if (!eq(host, other.host)) {
                return false;
            }
            if (!eq(application, other.application)) {
                return false;
            }
            if (!eq(jvmId, other.jvmId)) {
                return false;
            }
            if (!eq(moduleName, other.moduleName)) {
                return false;
            }
            return true;
        }

        /**
         * Compares with nulls allowed: two nulls are equal, a null first value never equals a
         * non-null one, and otherwise equals decides.
         */
        private static boolean eq(Object s1, Object s2) {
            if (s1 == null && s2 == null) {
                return true;
            } else if (s1 == null && s2 != null) {
                return false;
            } else if (s1 != null && s1 == null) {
                return false;
            } else {
                return s1.equals(s2);
            }
        }

        /**
         * Has no fields, so every grid entry is the same single map key.
         */
        public static OfflineType createGrid() {
            return new OfflineType(Type.Grid, null, null, null, null);
        }

        public static OfflineType createHost(String hostName) {
            return new OfflineType(Type.Host, hostName, null, null, null);
        }

        /**
         * A null or blank host means the application on all hosts, which is a different key from
         * the same application on one named host.
         */
        public static OfflineType createApplication(String applicationName, String optionalHost) {
            return new OfflineType(Type.Application, optionalHost, applicationName, null, null);
        }

        /**
         * Binds the module to this JVM's host name and JVM id. The private overload below takes
         * them as arguments, so that lookups can build the matching key for any JVM.
         */
        public static OfflineType createModuleInstance(String applicationName, String moduleName) {
            return new OfflineType(Type.Module, JVM.getLocal().getHostName(), applicationName, JVM.getLocal().getJVMId(), moduleName);
        }

        private static OfflineType createModuleInstance(String applicationName, String moduleName, String optionalHostName, String optionalJvmId) {
            return new OfflineType(Type.Module, optionalHostName, applicationName, optionalJvmId, moduleName);
        }

        public static OfflineType createNode(String jvmId) {
            return new OfflineType(Type.Node, null, null, jvmId, null);
        }
    }

    /**
     * Receives the new effective status, with parent levels counted, and only when that status has
     * changed.
     */
    public interface OfflineListener {
        void entityOffline(OfflineType offlineType, boolean offline);
    }

    /**
     * Holds the offline entities as keys; _set stores an empty string as the value, and removing a
     * key brings that entity back online.
     */
    private final Map<OfflineType, String> map = new HashMap<>();
    /**
     * Changes made while preSync is set; they are replayed through _set once the first snapshot
     * has been applied.
     */
    private final List<PendingEntry> pending = new ArrayList<>();
    /**
     * An array so that it can serve as both a lock and a flag, which makes sure initialSync adds
     * its registry listener only once.
     */
    private final boolean[] isListening = new boolean[]{false};
    private final Registry registry;
    private boolean preSync = true;
    /**
     * getOfflineTypes checks only these keys, so only an entity that has a listener can cause
     * notifications.
     */
    private final Map<OfflineType, List<OfflineListener>> listeners = new HashMap<>();

    OfflineCentral(Registry registry) {
        this.registry = registry;
    }

    /**
     * The same listener can be added twice, and it is then told twice about each change.
     */
    public void addOfflineListener(OfflineType type, OfflineListener ol) {
        synchronized (listeners) {
            List<OfflineListener> list = listeners.get(type);
            if (list == null) {
                listeners.put(type, list = new ArrayList<>());
            }
            list.add(ol);
        }
    }

    public void removeOfflineListener(OfflineType type, OfflineListener ol) {
        synchronized (listeners) {
            List<OfflineListener> list = listeners.get(type);
            if (list != null) {
                list.remove(ol);
            }
        }
    }

    /**
     * Returns the current offline state
     *
     * @return the current offline state, or null if the state is not yet 'ready'
     */
    public Map<OfflineType, String> getState() {
        // Returns a copy so that callers can't change the live map, and returns null until a
        // snapshot has been loaded.
        synchronized (map) {
            if (preSync) {
                return null;
            }
            Map<OfflineType, String> ret = new HashMap<>();
            ret.putAll(map);
            return ret;
        }
    }

    /**
     * Records the current effective status of every entity that has a listener. It is taken before
     * a change so that dispatchLocalEvents can compare against it afterwards.
     */
    private Map<OfflineType, Boolean> getOfflineTypes() {
        Map<OfflineType, Boolean> result = new HashMap<>();

        synchronized (map) {
            synchronized (listeners) {
                for (OfflineType ot : listeners.keySet()) {
                    result.put(ot, isOffline(ot));
                }
            }
        }

        return result;
    }

    /**
     * Immediately notifies the listener of the current status of the given entity
     *
     * @param offlineType the entity to report
     * @param offlineListener the listener to notify
     */
    public void ping(OfflineType offlineType, OfflineListener offlineListener) {
        synchronized (map) {
            synchronized (listeners) {
                boolean offline = isOffline(offlineType);
                offlineListener.entityOffline(offlineType, offline);
            }
        }
    }

    /**
     * For each entity with listeners, it compares the status now with the snapshot and notifies
     * its listeners only if the two differ. Example: a listener on host h1 sees false in the
     * snapshot; once the grid goes offline, isOffline for the host counts the grid as a parent, so
     * the listeners get true. Entities whose listeners were added after the snapshot are skipped.
     */
    private void dispatchLocalEvents(Map<OfflineType, Boolean> preChangeState) {
        synchronized (listeners) {
            //check to see which listeners need to be notified
            synchronized (map) {
                for (Map.Entry<OfflineType, List<OfflineListener>> e : listeners.entrySet()) {
                    Boolean b = preChangeState.get(e.getKey());
                    if (b == null) {
                        continue;
                    }
                    if (isOffline(e.getKey()) != b) {
                        for (OfflineListener l : e.getValue()) {
                            l.entityOffline(e.getKey(), !b);
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the given state if no state has been synchronized yet
     *
     * @param map the offline state to apply
     */
    public void setState(Map<OfflineType, String> map) {
        synchronized (this.map) {
            Map<OfflineType, Boolean> preChangeState = getOfflineTypes();
            // Only the first snapshot is applied; later calls leave the map as it is, and their
            // dispatch finds nothing that changed.
            if (preSync) {
                this.map.putAll(map);
                preSync = false;
                // preSync was cleared just above, so each queued change is now written to the map
                // rather than queued again.
                for (PendingEntry pe : pending) {
                    _set(pe.offlineType, pe.offline);
                }
            }

            dispatchLocalEvents(preChangeState);

        }
    }

    /**
     * Removes every entry that carries this JVM id, which means the node's own entry and any
     * module entries bound to that JVM. Listeners are then told about statuses that changed as a
     * result.
     */
    private void removeNode(String jvmId) {
        if (jvmId != null) {
            synchronized (map) {
                Map<OfflineType, Boolean> preChangeState = getOfflineTypes();
                Iterator<OfflineType> iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    if (jvmId.equals(iterator.next().getJvmId())) {
                        iterator.remove();
                    }
                }
                dispatchLocalEvents(preChangeState);
            }
        }
    }

    private static class PendingEntry {
        OfflineType offlineType;
        boolean offline;

        PendingEntry(OfflineType ot, boolean offline) {
            this.offlineType = ot;
            this.offline = offline;
        }
    }

    /**
     * An entity that fails isValid is ignored, but it is still returned, so the public setters
     * broadcast it anyway. The audit happens before the preSync check, so a queued change is
     * audited when it is queued.
     */
    private OfflineType _set(OfflineType ot, boolean isOffline) {
        if (!ot.isValid()) {
            return ot;
        }

        ot.auditCaller(isOffline);

        synchronized (map) {
            if (preSync) {
                pending.add(new PendingEntry(ot, isOffline));
                return ot;
            }

            Map<OfflineType, Boolean> preChangeState = getOfflineTypes();

            // Bringing an entity online removes only its own key, so a parent entry can keep it
            // offline. Example: with the grid offline, setting host h1 online leaves
            // isHostOffline(h1, true) true.
            if (isOffline) {
                map.put(ot, "");
            } else {
                map.remove(ot);
            }

            //clean up branches that have been deleted
            Iterator<OfflineType> it = map.keySet().iterator();
            // Every stored entry is checked again on each change, so, for example, a host that has
            // left the topology loses its entry.
            while (it.hasNext()) {
                OfflineType o = it.next();
                if (!o.isValid()) {
                    it.remove();
                }
            }

            // Only changes that bring an entity online start a consistency check, on a grid agent
            // or on a registry server.
            if (!isOffline) {
                if (Startup.getBootstrap().isGridAgent()) {
                    GridAgent.runConsistencyCheck();
                } else if (Node.isRegistryServer()) {
                    RegistryServer.runConsistencyCheck();
                }
            }

            dispatchLocalEvents(preChangeState);
        }
        return ot;
    }

    /**
     * These helpers build the key for one level and pass it to _set, which applies the change
     * locally only.
     */
    private OfflineType _setGridOffline(boolean offline) {
        return _set(OfflineType.createGrid(), offline);
    }

    private OfflineType _setHostOffline(String hostName, boolean offline) {
        return _set(OfflineType.createHost(hostName), offline);
    }

    private OfflineType _setApplicationOffline(String applicationName, String optionalHostName, boolean offline) {
        return _set(OfflineType.createApplication(applicationName, optionalHostName), offline);
    }

    private OfflineType _setModuleOffline(String applicationName, String moduleName, boolean offline) {
        return _set(OfflineType.createModuleInstance(applicationName, moduleName), offline);
    }

    private OfflineType _setNodeOffline(String jvmId, boolean offline) {
        return _set(OfflineType.createNode(jvmId), offline);
    }

    /**
     * On a grid agent the change goes to two broadcast proxies, OfflineCentralAgentProxy and
     * OfflineCentralProxy, as setInternalOffline. A ProxyException from the first is swallowed, so
     * the second is still tried. Any other process raises a ProxyEvent instead, with the entity as
     * its data.
     */
    private void sendEvent(boolean offline, OfflineType ot) {
        ot.fillInCaller(offline);

        if (Startup.getBootstrap().isGridAgent()) {
            OfflineCentralProxy proxy = registry.getBroadcastProxy(OfflineCentralAgentProxy.class);
            if (proxy != null) {
                try {
                    proxy.setInternalOffline(offline, ot);
                } catch (ProxyException ignore) {
                }
            }
            proxy = registry.getBroadcastProxy(OfflineCentralProxy.class);
            if (proxy != null) {
                try {
                    proxy.setInternalOffline(offline, ot);
                } catch (ProxyException ignore) {
                }
            }
        } else {
            ProxyEvent event = new ProxyEvent(OFFLINE_EVENT_SOURCE);
            // handleEvent reads this back by treating type 0 as offline and any other type as
            // online.
            event.setType(offline ? 0 : 1); //0 = offline, 1 = online
            event.setData(ot);
            event.setAllowWildcardListener(false);
            event.send();
        }
    }

    public void handleEvent(ProxyEvent event) {
        // Events sent from this process's own address are ignored when it is an agent or a grid
        // entity, because the setter that sent them has already applied the change locally.
        if (Startup.getBootstrap().isGridAgent() && ProxyServer.getLocalAddress().equals(event.getEventSourceAddress())) {
            return;
        } else if (Node.isGridEntity() && ProxyServer.getLocalAddress().equals(event.getEventSourceAddress())) {
            return;
        }
        boolean offline = 0 == event.getType();
        try {
            // Data that is not an OfflineType, or a failure while applying it, throws a
            // RuntimeException, which is swallowed so that one bad event is dropped quietly.
            OfflineType ot = (OfflineType) event.getData();
            _set(ot, offline);
        } catch (RuntimeException ignore) {
        }
    }

    @Override
    public void setInternalOffline(boolean offline, OfflineType ot) {
        _set(ot, offline);
    }

    public void setOffline(OfflineType ot, boolean offline) {
        // Applies the change locally first, then broadcasts the returned key even if _set ignored
        // it or only queued it.
        sendEvent(offline, _set(ot, offline));
    }

    @Override
    public void setGridOffline(boolean offline) {
        sendEvent(offline, _setGridOffline(offline));
    }

    @Override
    public void setHostOffline(String hostName, boolean offline) {
        sendEvent(offline, _setHostOffline(hostName, offline));
    }

    @Override
    public void setApplicationOffline(String applicationName, String optionalHostname, boolean offline) {
        sendEvent(offline, _setApplicationOffline(applicationName, optionalHostname, offline));
    }

    @Override
    public void setNodeOffline(String jvmId, boolean offline) {
        sendEvent(offline, _setNodeOffline(jvmId, offline));
    }

    /**
     * Returns whether the call changed the node's own entry. The earlier state is read without
     * parent levels, so a grid or host entry does not count. Example: if the node is already
     * offline, setting it offline again returns false.
     */
    public boolean setLocalNodeOffline(boolean offline) {
        String jvmId = JVM.getLocal().getJVMId();
        synchronized (map) {
            boolean prevState = isNodeOffline(jvmId, null, false);
            sendEvent(offline, _setNodeOffline(jvmId, offline));
            return prevState != offline;
        }
    }

    public void setLocalModuleOffline(String appName, String moduleName, boolean offline) {
        sendEvent(offline, _setModuleOffline(appName, moduleName, offline));
    }

    @Override
    public boolean isGridOffline() {
        synchronized (map) {
            return map.containsKey(OfflineType.createGrid());
        }
    }

    @Override
    public boolean isHostOffline(String hostName, boolean includeParentOfflineStatuses) {
        synchronized (map) {
            if (includeParentOfflineStatuses && isGridOffline()) {
                return true;
            }
            return map.containsKey(OfflineType.createHost(hostName));
        }
    }

    @Override
    public boolean isNodeOffline(String jvmId, boolean includeParentOfflineStatuses) {
        return isNodeOffline(jvmId, null, includeParentOfflineStatuses);
    }

    /**
     * The two-argument form passes a null host, so the only parent it can count is the grid.
     */
    public boolean isNodeOffline(String jvmId, String hostName, boolean includeParentOfflineStatuses) {
        synchronized (map) {
            if (includeParentOfflineStatuses && isGridOffline()) {
                return true;
            }
            if (includeParentOfflineStatuses && hostName != null) {
                if (isHostOffline(hostName, includeParentOfflineStatuses)) {
                    return true;
                }
            }
            return map.containsKey(OfflineType.createNode(jvmId));
        }
    }

    @Override
    public boolean isApplicationOffline(String applicationName, String optionalHostName, String optionalJvmId, boolean includeParentOfflineStatuses) {
        synchronized (map) {
            if (includeParentOfflineStatuses && isGridOffline()) {
                return true;
            }
            if (includeParentOfflineStatuses && optionalHostName != null) {
                if (isHostOffline(optionalHostName, includeParentOfflineStatuses)) {
                    return true;
                }
            }
            if (includeParentOfflineStatuses && optionalJvmId != null) {
                if (isNodeOffline(optionalJvmId, optionalHostName, includeParentOfflineStatuses)) {
                    return true;
                }
            }
            if (optionalHostName != null) {
                if (map.containsKey(OfflineType.createApplication(applicationName, optionalHostName))) {
                    return true;
                }
                if (!includeParentOfflineStatuses) {
                    return false;
                }
            }
            return map.containsKey(OfflineType.createApplication(applicationName, null));
        }
    }

    @Override
    public boolean isModuleOffline(String applicationName, String moduleName, String optionalHostname, String optionalJvmId, boolean includeParentOfflineStatuses) {
        synchronized (map) {
            // Counting parents through the application check also covers the grid, the host and
            // the node.
            if (includeParentOfflineStatuses && isApplicationOffline(applicationName, optionalHostname, optionalJvmId, includeParentOfflineStatuses)) {
                return true;
            }

            // The module entry matches only when the host and JVM id are exactly those it was
            // recorded with; createModuleInstance records this JVM's own.
            return map.containsKey(OfflineType.createModuleInstance(applicationName, moduleName, optionalHostname, optionalJvmId));

        }
    }

    boolean isModuleOffline(JVM jvm, String appName, String moduleName) {
        // The SYSTEM application, a missing application name and a missing JVM are never reported
        // as offline; otherwise parent levels are counted.
        if (appName == null || appName.equals("SYSTEM")) {
            return false;
        }

        if (jvm != null) {
            String jvmId = jvm.getJVMId();
            String hostName = jvm.getHostName();

            return isModuleOffline(appName, moduleName, hostName, jvmId, true);
        } else {
            return false;
        }
    }

    /**
     * Gives the effective status with parents counted, which is what listeners and ping see. For a
     * Node key made by createNode the host is null, so only the grid is counted as a parent.
     */
    private boolean isOffline(OfflineType ot) {
        switch (ot.getType()) {
            case Grid:
                return isGridOffline();
            case Application:
                return isApplicationOffline(ot.application, ot.host, ot.jvmId, true);
            case Module:
                return isModuleOffline(ot.application, ot.moduleName, ot.host, ot.jvmId, true);
            case Host:
                return isHostOffline(ot.host, true);
            case Node:
                return isNodeOffline(ot.getJvmId(), ot.host, true);
            default:
                return false;
        }
    }

    /**
     * Returns to the state before any snapshot, so that the next initialSync fetches a fresh one.
     */
    private void clearInstance() {
        synchronized (map) {
            map.clear();
            pending.clear();
            preSync = true;
        }
    }

    void initialSync() {

        /*
         * listen for changes to grid agent/client. A true client re-synchronizes
         * whenever the registry connects or a node registers.
         */
        synchronized (isListening) {
            if (!isListening[0]) {
                isListening[0] = true;
                // Fixed when the listener is added; only a client registry outside a grid agent
                // syncs again on connect or registration and clears itself when no entities
                // remain.
                final boolean isTrueClient = registry.isClientRegistry() && !Startup.getBootstrap().isGridAgent();

                registry.addRegistryListener(new RegistryListenerEx() {

                    @Override
                    public void registryDisconnected(Registry registry, JVM localNode) {
                        // A disconnect is handled as if the local node had deregistered, so its
                        // entries are dropped.
                        nodeDeregistered(registry, localNode);
                    }

                    @Override
                    public void registryConnected(Registry registry) {
                        if (isTrueClient) {
                            initialSync();
                        }
                    }

                    @Override
                    public void nodeRegistered(Registry registry, JVM node) {
                        if (isTrueClient) {
                            initialSync();
                        }
                    }

                    @Override
                    public void nodeDeregistered(Registry registry, JVM node) {
                        // drop the offline entries that belong to the departed node
                        if (node != null) {
                            removeNode(node.getJVMId());
                        }
                        // client registries clear everything once no entities remain
                        if (isTrueClient && registry.listEntities().length == 0) {
                            clearInstance();
                        }
                    }
                });
            }
        }

        /*
         * if we have already done the initial sync, don't do anything
         */
        synchronized (map) {
            if (!preSync) {
                return;
            }
        }
        /*
         * cache the response data from the various possible sources
         */
        final Map<OfflineType, String> data = new HashMap<>();
        final boolean gotLucky[] = new boolean[]{false};
        // On an agent the broadcast to agents leaves out the key equal to its own host name, so it
        // does not ask itself.
        KeyExpr expr = null;
        if (Startup.getBootstrap().isGridAgent()) {
            expr = KeyExpr.notEquals("key", NodeConfig.getCurrent().getHostName());
        }
        // -1 means no broadcast has reported its size yet; the handler's init fills the node count
        // first and the agent count after that.
        final int nodePeerCount[] = new int[]{-1};
        final int agentPeerCount[] = new int[]{-1};
        ResponseHandler responseHandler = new BroadcastResponseHandler() {

            @SuppressWarnings("unchecked")
            @Override
            public boolean handleResponse(InetSocketAddress sourceAddress, Object result) {
                // Any map that is not null is merged into data and marks the sync as successful.
                if (result != null) {
                    data.putAll((Map<OfflineType, String>) result);
                    gotLucky[0] = true;
                    return false;
                }
                return true;
            }

            @Override
            public boolean handleError(InetSocketAddress sourceAddress, ProxyException e) {
                logger.trace("exception during communication with " + sourceAddress, e);
                return true;
            }

            @Override
            public void init(int size) {
                // the first broadcast counts node peers, the following one agent peers
                if (nodePeerCount[0] == -1) {
                    nodePeerCount[0] = size;
                } else {
                    agentPeerCount[0] = size;
                }
            }
        };
        /*
         * try to get offline state information from the nodes.
         */
        NodeInfoProxy nodeInfoProxy = registry.getBroadcastProxy(NodeInfoProxy.class);
        ProxyClient.setResponseHandler(nodeInfoProxy, responseHandler);
        try {
            nodeInfoProxy.getOfflineState();
        } catch (ProxyException ignore) {
        }
        /*
         * no node delivered a state, so ask the grid agents
         */
        if (!gotLucky[0]) {
            GridAgentProxy proxy = registry.getBroadcastProxy(GridAgentProxy.class, expr);
            ProxyClient.setResponseHandler(proxy, responseHandler);
            try {
                proxy.getOfflineInfo();
            } catch (ProxyException ignore) {
            }
        }
        // If no state arrived but some peers were found, the sync still counts as done, and a grid
        // entity logs a warning. If no peers were found, only an agent with a node peer count of
        // exactly 0 starts out with an empty state. Example: a client whose counts are both still
        // -1 stays in preSync until its listener calls initialSync again.
        if (!gotLucky[0]) {
            if (agentPeerCount[0] <= 0 && nodePeerCount[0] <= 0) {
                if (nodePeerCount[0] == 0 && Startup.getBootstrap().isGridAgent()) {
                    gotLucky[0] = true;
                }
            } else {
                gotLucky[0] = true;
                if (Node.isGridEntity()) {
                    //peers were found but none delivered a state
                    logger.warn("failed to synchronize offline states");
                }
            }
        }
        /*
         * Based on previous response information, we may be ready
         */
        if (gotLucky[0]) {
            synchronized (map) {
                // Checked again under the lock, since another initialSync, for example one started
                // by the registry listener, may have finished in the meantime.
                if (preSync) {
                    Map<OfflineType, Boolean> preChangeState = getOfflineTypes();
                    if (data != null) {
                        map.putAll(data);
                    }
                    preSync = false;
                    for (PendingEntry pe : pending) {
                        _set(pe.offlineType, pe.offline);
                    }
                    dispatchLocalEvents(preChangeState);
                }
            }
        }
    }
}
