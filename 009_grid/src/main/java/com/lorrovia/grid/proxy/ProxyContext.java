package com.lorrovia.grid.proxy;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.node.application.ModuleResource;
import com.lorrovia.grid.proxy.access.GridPrincipal;
import com.lorrovia.grid.proxy.access.SessionId;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.util.jmx.JMXUtils;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A request context available to entity callers and called methods.  The context is	available only during
 * a remote call on an entity.  If the entity wishes to use the context outside of a remote call from another
 * server, then such calls must pass the context back as a parameter.
 *
 */
@API
public class ProxyContext {
    static final String FILE_VERSION = "$Revision: 7581 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyContext.java $";

    /**
     * A callback used to inform the caller that a request has completed.
     */
    public interface PostRequestCallback {
        /**
         * Invoked when a request has completed.
         *
         * @param data the data associated with the result
         */
        void requestDone(RequestData data);

    }

    /**
     * Byte counts for one request and its response, as handed to each PostRequestCallback.
     */
    public static class RequestData {
        public int requestByteSize;
        public int responseByteSize;

        public RequestData(int requestByteSize, int responseByteSize) {
            this.requestByteSize = requestByteSize;
            this.responseByteSize = responseByteSize;
        }
    }

    /**
     * Represents grid client caller data.
     *
     */
    public class Caller {

        /**
         * @return the client address
         */
        public InetSocketAddress getAddress() {
            // All Caller methods read from the request thread. After the context is invalidated,
            // proxyThread is null and these calls fail.
            return proxyThread.getRemoteAddress();
        }

        /**
         * @return the remote identifier of the caller
         */
        public String getRemoteIdent() {
            return proxyThread.getRemoteIdent();
        }

        /**
         * @return the id of the caller
         */
        public String getCallerId() {
            return proxyThread.getCallerId();
        }

        /**
         * @return true if an external client
         */
        public boolean isClient() {
            return proxyThread.isClientChannel();
        }

        /**
         * @return true if connection is trusted
         */
        public boolean isTrusted() {
            return proxyThread.isTrusted();
        }

        /**
         * @return caller session id
         */
        public SessionId getSessionId() {
            // A session id set through setSessionId takes precedence over the request thread's own
            // session id.
            return (sessionId != null) ? sessionId : proxyThread.getSessionId();
        }

        /**
         * @return principal of the associated client caller
         */
        public GridPrincipal getPrincipal() {
            return proxyThread.getPrincipal();
        }
    }

    /**
     * The first of send, fail or invalidate takes the response. Every later call returns false and
     * sends nothing.
     */
    public static class DeferredResponse {

        /**
         * Notified when the deferred response is invalidated.
         */
        public interface Listener {
            /**
             * Called when the deferred response has been invalidated.
             *
             * @param dr the invalidated deferred response
             */
            void invalidate(DeferredResponse dr);
        }

        private Listener listener;
        ProxyResponse response;
        ModuleResource mr;

        private DeferredResponse(ProxyResponse response) {
            // A null response means deferResponse on the request thread gave nothing to defer.
            if (response == null) {
                throw new RuntimeException("response already deferred");
            }
            // The response is registered with its channel and as a module resource, so module
            // shutdown fails it through discard.
            response.proxyChannel.addDeferredResponse(this);
            this.response = response;
            ModuleInfoImpl.addResource(mr = new ModuleResource() {

                @Override
                public void discard() {
                    DeferredResponse.this.fail(new RuntimeException("module no longer running"));
                }

                @Override
                public int getType() {
                    return 2;
                }
            });
        }

        /**
         * Sets the listener.
         *
         * @param listener
         */
        public void setListener(Listener listener) {
            this.listener = listener;
        }

        /**
         * Sends the return value.
         *
         * @param returnValue
         * @return true if return value sent completely without error
         */
        public boolean send(Object returnValue) {
            ProxyResponse pr = null;
            // Take-and-clear under the lock lets exactly one caller proceed. Sending happens
            // outside the lock.
            synchronized(this) {
                if (response != null) {
                    pr = response;
                    response = null;
                }
            }
            if (pr != null) {
                pr.returnValue = returnValue;
                pr.send();
                // The return value reflects the acknowledgement, not just the send.
                boolean ack = pr.ack();
                pr.proxyChannel.removeDeferredResponse(this);
                listener = null;
                invalidate(pr);
                return ack;
            }
            return false;
        }

        /**
         * Sends the failure exception.
         *
         * @param throwable
         * @return true if sent completely without error
         */
        public boolean fail(Throwable throwable) {
            ProxyResponse pr = null;
            synchronized(this) {
                if (response != null) {
                    pr = response;
                    response = null;
                }
            }
            if (pr != null) {
                // Failures always reach the caller as a ProxyException, wrapping the original when
                // needed.
                if (!(throwable instanceof ProxyException)) {
                    throwable = new ProxyException(throwable);
                }
                pr.returnValue = throwable;
                pr.setException();
                pr.send();
                boolean ack = pr.ack();
                pr.proxyChannel.removeDeferredResponse(this);
                listener = null;
                invalidate(pr);
                return ack;
            }
            return false;
        }

        /**
         * A null pr means another call already claimed the response, so cleanup has run or will
         * run there.
         */
        private void invalidate(ProxyResponse pr) {
            if (pr != null) {
                ModuleInfoImpl.removeResource(mr);
                mr = null;
                if (listener != null) {
                    listener.invalidate(this);
                    listener = null;
                }
            }
        }

        /**
         * Drops the response without sending anything to the caller.
         */
        void invalidate() {
            ProxyResponse pr = null;
            synchronized(this) {
                if (response != null) {
                    pr = response;
                    response = null;
                }
            }
            invalidate(pr);
        }
    }

    private ProxyServerImpl.ProxyRequestThread proxyThread;
    private Caller caller;
    private List<PostRequestCallback> prcs;
    private SessionId sessionId;

    ProxyContext(ProxyServerImpl.ProxyRequestThread proxyThread) {
        this.proxyThread = proxyThread;
    }

    /**
     * Returns the registered callbacks for the caller to run. After this, methods that use
     * proxyThread fail.
     */
    List<PostRequestCallback> invalidate() {
        proxyThread = null;
        caller = null;
        List<PostRequestCallback> callbacks = prcs;
        prcs = null;
        return callbacks;
    }

    /**
     * @return request context for the current remote method call
     */
    public static ProxyContext get() {
        return ProxyServerImpl.ProxyRequestThread.getContext();
    }

    public Map<String, byte[]> getAttachments() {
        return proxyThread.getAttachments();
    }

    /**
     * Returns null when there are no attachments. Otherwise the id is created and stored on first
     * use, so later calls return the same UUID.
     */
    public UUID ensureTrackingID() {
        Map<String, byte[]> attachments = getAttachments();
        if (attachments == null) {
            return null;
        }
        byte[] value = attachments.get("_GTID_");
        if (value == null) {
            UUID uuid = ProxyClient.createNewTrackingID();
            attachments.put("_GTID_", ProxyClient.uuid2Bytes(uuid));
            return uuid;
        }
        return ProxyClient.bytes2UUID(value);
    }

    public UUID getTrackingID() {
        Map<String, byte[]> attachments = getAttachments();
        if (attachments == null) {
            return null;
        }
        byte[] b = getAttachment("_GTID_");
        return b == null ? null : ProxyClient.bytes2UUID(b);
    }

    public byte[] getAttachment(String key) {
        // This throws if the request has no attachments, unlike the tracking-id methods, which
        // check for that first.
        return getAttachments().get(key);
    }

    /**
     * @return the loadbalance key specified on the remote method call
     */
    public String getKey() {
        return proxyThread.getKey();
    }

    /**
     * @return a key set for key on the remote method call
     */
    public KeySet getKeySet() {
        return KeySet.fromString(getKey());
    }

    /**
     * @return the method being executed
     */
    public Method getMethod() {
        return proxyThread.getMethod();
    }

    /**
     * @return the number of bytes of data sent in the request
     */
    public int getRequestByteSize() {
        return proxyThread.getRequestByteSize();
    }

    /**
     * Adds a post processing callback for after the request completes.
     * @param prc the callback to add
     */
    public void addPostRequestCallback(PostRequestCallback prc) {
        // The list is created lazily, so a request without callbacks hands null back from
        // invalidate.
        synchronized(this) {
            if (prcs == null) {
                prcs = new ArrayList<PostRequestCallback>();
            }
            prcs.add(prc);
        }
    }

    /**
     * @return true if executing on a JMX thread
     */
    public static boolean isJMXCaller() {
        return JMXUtils.isJMXThread();
    }

    public Caller getCaller() {
        Caller caller;
        // Lazy and unsynchronized. Concurrent callers may each build a Caller, but every Caller
        // reads the same request thread.
        if (this.caller == null) {
            this.caller = caller = new Caller();
        } else {
            caller = this.caller;
        }
        return caller;
    }

    public DeferredResponse deferResponse() {
        // A second call on the same request fails in the DeferredResponse constructor.
        return new DeferredResponse(proxyThread.deferResponse());
    }

    public void setSessionId(SessionId sessionId) {
        this.sessionId = sessionId;
    }

}
