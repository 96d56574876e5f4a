package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.NodeControlProxy;
import com.lorrovia.grid.node.application.ApplicationControlProxy;
import com.lorrovia.grid.proxy.ProxyException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Stops grid nodes before the model is saved. Nodes are selected by application, host, JVM ID or a
 * mix of these, and only the static factories create instances.
 */
public class NodesStop extends Action
{

  private Collection<String> jvmIDs;

  private Collection<String> hosts;

  private String application;

  private boolean immediate;

  private final String stopReason;

  /**
   * A null filter means any: null hosts matches every host and null jvmIDs matches every JVM.
   */
  private NodesStop(String stopReason, String application, Collection<String> hosts, Collection<String> jvmIDs, boolean immediate)
  {

    this.stopReason = stopReason;
    this.application = application;
    this.hosts = hosts;
    this.jvmIDs = jvmIDs;
    this.immediate = immediate;
  }

  /**
   * 
   * @param stopReason
   *          reason for stopping the nodes
   * @param application
   *          application name to be stopped on all hosts
   * @param immediate
   *          if true, stops the nodes immediately
   * @return new NodesStop object
   */
  public static NodesStop stopNodesForApplication(String stopReason, String application, boolean immediate)
  {
    return new NodesStop(stopReason, application, null, null, immediate);
  }

  /**
   * 
   * @param stopReason
   *          reason for stopping the nodes
   * @param application
   *          application name to be stopped
   * @param hosts
   *          list of hosts on which the application will be stopped
   * @param immediate
   *          if true, stops the nodes immediately
   * @return new NodesStop object
   */
  public static NodesStop stopNodesForApplicationOnHosts(String stopReason, String application, Collection<String> hosts, boolean immediate)
  {
    return new NodesStop(stopReason, application, hosts, null, immediate);
  }

  /**
   * 
   * @param stopReason
   *          reason for stopping the nodes
   * @param jvmIDs
   *          list of ID's of JVMs to be stopped
   * @param immediate
   *          if true, stops the nodes immediately
   * @return new NodesStop object
   */
  public static NodesStop stopNodes(String stopReason, Collection<String> jvmIDs, boolean immediate)
  {
    return new NodesStop(stopReason, null, null, jvmIDs, immediate);
  }

  /**
   * 
   * @param stopReason
   *          reason for stopping the nodes
   * @param hosts
   *          list of hosts on which all JVMs will be stopped
   * @param immediate
   *          if true, stops the nodes immediately
   * @return new NodesStop object
   */
  public static NodesStop stopNodesOnHosts(String stopReason, Collection<String> hosts, boolean immediate)
  {
    return new NodesStop(stopReason, null, hosts, null, immediate);
  }

  @Override
  protected void preSaveOperations(RuntimeUtils utils, ModelView modelView, com.lorrovia.grid.config.client.ModelManager.LocalContext context)
  {
    // With an application set, the stop is delegated to that application's control proxy and only
    // the hosts filter is passed on. The factories never set jvmIDs on this path.
    if(application != null)
    {
      ApplicationControlProxy proxy = utils.getRegistry().getProxy(ApplicationControlProxy.class, application);
      if(proxy != null)
      {
        try
        {
          // The hosts are copied into an ArrayList for the proxy call, and null passes through for
          // all hosts. A false result is reported as fatal.
          if(!proxy.stop(stopReason, (hosts == null ? null : new ArrayList<String>(hosts)), immediate))
            context.fatal("unable to stop application nodes for application " + application);
        }
        catch(ProxyException e)
        {
          context.fatal("unable to stop application nodes for application " + application, e);
        }
      }
    }
    else
    {
      // Without an application, every registered node is matched against the host and JVM ID
      // filters. Only a matched node with a control proxy is asked to stop and waited for below.
      Set<String> toKill = new HashSet<String>();
      for(JVM jvm : utils.getRegistry().listNodes())
      {
        if((hosts == null || hosts.contains(jvm.getHostName())) && ((jvmIDs == null) || jvmIDs.contains(jvm.getJVMId())))
        {
          NodeControlProxy nodeProxy = utils.getRegistry().getProxy(NodeControlProxy.class, jvm);
          if(nodeProxy != null)
          {
            toKill.add(jvm.getJVMId());
            try
            {
              if(immediate)
              {
                nodeProxy.stop(stopReason, 0);
              }
              else
              {
                nodeProxy.stop(stopReason);
              }
            }
            catch(ProxyException pe)
            {
            }
          }
        }
      }
      // wait until none of the stopped nodes is registered any more
      while(!toKill.isEmpty())
      {
        // Polls the registry every 200 ms and drops each ID once findById returns null. There is
        // no timeout: the loop ends only when every matched node has unregistered.
        for(Iterator<String> it = toKill.iterator(); it.hasNext();)
        {
          if(utils.getRegistry().findById(it.next()) == null)
          {
            it.remove();
          }
        }
        if(!toKill.isEmpty())
        {
          try
          {
            Thread.sleep(200);
          }
          catch(InterruptedException e)
          {
            context.fatal("interruped during wait for nodes stop", e);
          }
        }
      }
    }
  }

  @Override
  public String getDescription()
  {
    return "Stop Nodes: application=" + (application == null ? "any" : application) + " hosts=" + (hosts == null ? "any" : hosts.toString()) + " jvmIDs="
            + (jvmIDs == null ? "any" : jvmIDs.toString());
  }

}
