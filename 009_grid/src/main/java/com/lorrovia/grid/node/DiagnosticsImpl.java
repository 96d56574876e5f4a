/*
 * Answers diagnostic proxy calls for one grid JVM. ping returns this JVM's id, and pingAllNodes
 * asks the registry for every entity and times a ping against each one's diagnostics proxy. pull
 * returns a zero-filled byte payload. The JVM id and logger are static, so each construction
 * overwrites them for all instances.
 */
package com.lorrovia.grid.node;

import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyContext;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyTimeoutException;
import com.lorrovia.grid.registry.Registry;
import com.lorrovia.grid.util.logging.GridLogger;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Implementation of the {@link DiagnosticsProxy}.
 */

public class DiagnosticsImpl implements DiagnosticsProxy
{
    public static final String FILE_VERSION = "$Revision: 7424 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/DiagnosticsImpl.java $";

    private static GridLogger  logger;

    /**
     * Stays null if NodeInfo or its JVM was not available at construction, in which case ping
     * returns null.
     */
    private static String      jvmId;

    public DiagnosticsImpl()
    {
        if (NodeInfo.getInstance() != null && NodeInfo.getInstance().getJVM() != null)
        {
            jvmId = NodeInfo.getInstance().getJVM().jvmId;
        }
        logger = GridLogger.getLogger(DiagnosticsImpl.class);
    }

    @Override
    public String ping() throws ProxyException
    {
        if (logger.isDebugEnabled())
        {
            String address = null;
            String remodeIdent = null;
            // Caller lookup failures are swallowed so logging never makes a ping fail; address and
            // ident then print as null.
            try
            {
                ProxyContext.Caller caller = ProxyContext.get().getCaller();
                address = caller.getAddress().toString();
                remodeIdent = caller.getRemoteIdent();
            }
            catch(Exception ignore)
            {
            }
            logger.debug("Ping from " + remodeIdent + " " + address); 
        }
        return jvmId;
    }

    /**
     * JVMs are pinged one after another, each with the full timeout, so a slow grid can take about
     * entity count times timeout; a timeout of zero or less becomes 2000 ms.
     */
    @Override
    public String[] pingAllNodes(int timeoutMillis) throws ProxyException
    {
        // No timeout specified, set to default timeout
        if (timeoutMillis <= 0)
            timeoutMillis = 2000;
        
        Registry registry = Node.getRegistry();
        JVM[] jvms = Node.getRegistry().listEntities();
        
        // Sort by JVM id
        Arrays.sort(jvms, new Comparator<JVM>()
        {
            @Override
            public int compare(JVM o1, JVM o2)
            {
                return o1.jvmId.compareTo(o2.jvmId);
            }
        });

        // Build results...
        String[] response = new String[jvms.length];
        
        // Each entry starts as the JVM id and gets one suffix, e.g. "id: 12ms.", "id: Timeout.
        // >2000ms." or "id: No DiagnosticsProxy Found."; the array keeps the id-sorted order.
        for (int i=0; i<jvms.length; i++)
        {
            response[i] = jvms[i].jvmId;
            
            // Get the DiagnosticProxy for each JVM...
            DiagnosticsProxy dp = registry.getProxy(DiagnosticsProxy.class, jvms[i]);
            
            // If we found it, ping it
            if (dp != null)
            {
                try
                {
                    // The timeout is set on the proxy before timing, and only the remote ping call
                    // lies between the two clock reads.
                    ProxyClient.setTimeout(dp, timeoutMillis);
                    long start = System.currentTimeMillis();
                    dp.ping();  // Timed ping
                    long stop  = System.currentTimeMillis();
                    response[i] += ": " + (stop-start) + "ms.";  // Add ping time to the reponse
                }
                catch (ProxyTimeoutException toe)
                {
                    response[i] += ": Timeout. >" + timeoutMillis + "ms.";  // Timed out
                }
                catch (ProxyException e)
                {
                    // The node named here is this JVM, whose log receives the error below, not the
                    // JVM that was pinged.
                    response[i] += ": ProxyException (see node log of " + jvmId + ").";  // Proxy exception while pinging
                    logger.error("Error pinging " + jvms[i], e);
                }
                catch (Throwable t)
                {
                    response[i] += ": Exception (see node log of " + jvmId + ").";  // Non-proxy exception while pinging
                    logger.error("Error pinging " + jvms[i], t);
                }
            }
            else
            {
                response[i] += ": No DiagnosticsProxy Found.";
            }
        }
        
        return response;
    }

    @Override
    public byte[] pull(int byteCount)
    {
        // Returns a zero-filled array of the requested length; a negative count throws
        // NegativeArraySizeException.
        return new byte[byteCount];
    }

    @Override
    public void push(byte[] data)
    {
    }

}
