/*
 * Holds a grid topology and keeps the inherited agent address list in step with it, one validated
 * address per topology host. The topology can be set directly or fetched from a single agent,
 * which is first installed as the only entry in the agent list so a model proxy can reach it. Once
 * a topology is set, autoConnect uses it to connect either to the registry host or to the
 * administrative router. isAgentUp probes a host's agent by calling getVersion through its proxy.
 */
package com.lorrovia.grid.registry;

import com.lorrovia.grid.agent.GridAgentModelProxy;
import com.lorrovia.grid.agent.GridAgentProxy;
import com.lorrovia.grid.config.ValidationCallbackImpl;
import com.lorrovia.grid.config.iface.topology.IAdministrativeRouter;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.iface.topology.ITopology;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.proxy.ProxyConnectionFailedException;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.util.logging.GridLogger;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class AgentRegistry extends ClientRegistry
{
    public static final String FILE_VERSION =
    		"$Revision: 7584 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/registry/AgentRegistry.java $";

    private static final GridLogger logger = GridLogger
            .getLogger(AgentRegistry.class);

    /**
     * Current topology; autoConnect refuses to run while it is null.
     */
    private ITopology tm = null;

    /**
     * Constructor.
     * 
     * @param ident identifies this registry instance
     * @param tm initial topology
     */
    public AgentRegistry(String ident, ITopology tm)
    {
        super(ident);
        // Going through updateTopology means the agent list is built from the initial topology; a
        // null topology gives an empty list.
        updateTopology(tm);
    }

    /**
     * Change the topology instance to one that retrieved through an agent connection.
     * 
     * @param addr agent address
     * @param port agent port
     */
    public boolean updateTopologyFromAgent(String addr, int port)
    {
        try
        {
            List<InetSocketAddress> list = new ArrayList<InetSocketAddress>();
            // validateAddress may throw here; the catch below turns that into a logged false
            // result.
            list.add(validateAddress(addr, port));
            // The list must hold only this agent before getProxy, so the model proxy is obtained
            // for it.
            setAgentList(list);
            GridAgentModelProxy proxy = this
                    .getProxy(GridAgentModelProxy.class);
            // On a null proxy the agent list stays at the single agent and the stored topology is
            // unchanged.
            if (proxy == null)
            {
                return false;
            }
            ITopology tm = GridModelFactory.getInstance().createTopology(
                    proxy.getTopologyStream(),
                    new ValidationCallbackImpl("agent registry"));
            // Replaces the single-agent list with one entry per host of the fetched topology.
            updateTopology(tm);
            return true;
        }
        catch (Exception e)
        {
            // Any failure is logged and reported as false; the agent list may still hold just the
            // one agent set above.
            logger.error("failed to get topology from agent " + addr + ":"
                    + port, e);
        }
        return false;
    }

    /**
     * Change the topology instance to the given one.
     * 
     * @param tm ITopology
     */
    public void updateTopology(ITopology tm)
    {
        // The field is stored before the list is rebuilt, so a null topology still replaces the
        // old one.
        this.tm = tm;
        List<InetSocketAddress> list = new ArrayList<InetSocketAddress>();
        if (tm != null)
        {
            for (IHost host : tm.getHosts())
            {
                try
                {
                    list.add(validateAddress(host.getAddress(),
                            host.getGridAgentPort()));
                }
                catch (ProxyConnectionFailedException pcfe)
                {
                    // A host whose address fails validation is left out; the remaining hosts are
                    // still added.
                    logger.warn("failed to validate agent address", pcfe
                            .getCause());
                }
            }
        }
        // The list is always replaced, even when it ends up empty.
        setAgentList(list);
    }

    /**
     * Auto-connect to the registry host or the Administrative Router.
     * 
     * @param adminRouter true to connect to the administrative router
     */
    public void autoConnect(boolean adminRouter)
            throws ProxyConnectionFailedException
    {
        if (this.tm == null)
        {
            throw new ProxyConnectionFailedException("no topology specified");
        }
        if (!adminRouter)
        {
            // A null result means the registry's configured host is not among the topology's
            // hosts.
            String registryHostAddress = ModelUtil.getRegistryHostAddress(tm);
            if (registryHostAddress == null)
            {
                throw new ProxyConnectionFailedException("registry host "
                        + tm.getRegistry().getHost()
                        + " is not found in the topology");
            }
            int port = tm.getRegistry().getPort();
            this.connect(registryHostAddress, port);
        }
        else
        {
            String addr = null;
            int port = 0;
            IAdministrativeRouter ar = tm.getAdministrativeRouter();
            if (ar == null)
            {
                throw new ProxyConnectionFailedException(
                        "there is no administrative router in the topology");
            }
            // The router's external address is preferred; only when it is null is the address of
            // the host named by the router used, with the router's own port either way.
            addr = ar.getExternalAddress();
            port = ar.getPort();
            if (addr == null)
            {
                IHost host = ModelUtil.getHost(tm, ar.getHost());
                if (host == null)
                {
                    throw new ProxyConnectionFailedException("host "
                            + ar.getHost()
                            + " for administrative router not found in the topology");
                }
                addr = host.getAddress();
            }
            this.connect(addr, port);
        }
    }

    /**
     * Check if the agent at the given host is up and running.
     *
     * @param hostName ID of the grid host to check
     *
     * @return true if up, false otherwise (down or no registered agent)
     */
    public boolean isAgentUp(String hostName)
    {
        // A null proxy means no agent is registered under this host name, reported as down.
        GridAgentProxy proxy = getProxy(GridAgentProxy.class, hostName);
        if (proxy != null)
        {
            try
            {
                // The returned version is discarded; the call only proves the agent answers, and a
                // ProxyException counts as down.
                proxy.getVersion();

                return true;
            }
            catch (ProxyException ignore)
            {
                // Yes, we eat it.
            }
        }

        return false;
    }
}
