/*
 * Compares the entities the registry reports as running with the configured routers, bindings and
 * registry host, and works out what may or should still be started. getStartableEntities answers
 * this for one host. whatIsRunningNow folds the registry's JVM list into GridEntity tallies per
 * type and name, with counts per host. whatShouldGetStartedPerHost checks those tallies against
 * each binding's min or initial count, and against missing routers and a missing registry. It
 * returns a map from host name to the entities to launch there, using distributeBindings to spread
 * extra nodes over the usable hosts.
 */
package com.lorrovia.grid.agent;

import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.iface.topology.IRegistry;
import com.lorrovia.grid.config.iface.topology.ITopology;
import com.lorrovia.grid.config.model.Config;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.registry.AgentRegistry;
import com.lorrovia.grid.registry.Registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConfigRuntimeUtils {
  @SuppressWarnings("unused")
  static final String FILE_VERSION = "$Revision: 7438 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/agent/ConfigRuntimeUtils.java $";

  /**
   * Without a registry connection, only the registry itself can be offered, and only when hostName
   * is the topology's registry host. Otherwise the method offers each router configured for this
   * host that has no running ROUTER JVM of that name, and each binding listing this host that is
   * below its maximum.
   */
  public static GridAgentProxy.StartableEntity[] getStartableEntities(Registry registry, String hostName) {
    List<GridAgentProxy.StartableEntity> list = new ArrayList<GridAgentProxy.StartableEntity>();
    ITopology topology = Configuration.getTopology();
    if (!registry.isConnected()) {
      if (hostName.equals(topology.getRegistry().getHost())) {
        list.add(new GridAgentProxy.StartableEntity(Node.Type.REGISTRY, "Registry"));
      }
    } else {
      // Fetched once and scanned for both the router and the binding checks.
      JVM[] jvms = registry.listEntities();

      // routers declared for this host that aren't running yet
      for (IRouter routerInst : Configuration.getConfig().getAllRouters()) {
        if (!hostName.equals(routerInst.getHost()))
          continue;
        String router = routerInst.getName();
        boolean found = false;
        for (int i = 0; i < jvms.length; i++) {
          JVM jvm = jvms[i];
          if (jvm.getEntityType() == Node.Type.ROUTER) {
            if (jvm.getNodeName().equals(router)) {
              found = true;
              break;
            }
          }
        }
        if (!found) {
          list.add(new GridAgentProxy.StartableEntity(Node.Type.ROUTER, router));
        }
      }

      // bindings for this host that haven't reached their maximum count
      for (IBinding b : Configuration.getRuntime().getBindings()) {
        Collection<String> hosts = b.getHosts();
        if (!hosts.contains(hostName)) {
          continue;
        }
        // A maximum of zero or less means no limit. The count covers NODE JVMs on every host, not
        // just this one: with maxCount 2 and two such JVMs anywhere, the binding is not offered.
        if (b.getMaxCount() > 0) {
          int currentCount = 0;
          for (int i = 0; i < jvms.length; i++) {
            JVM jvm = jvms[i];
            if (jvm.getEntityType() == Node.Type.NODE) {
              if (jvm.getNodeName().equals(b.getName())) {
                currentCount++;
              }
            }
          }
          if (currentCount >= b.getMaxCount()) {
            continue;
          }
        }
        list.add(new GridAgentProxy.StartableEntity(Node.Type.NODE, b.getName()));
      }
    }
    return list.toArray(new GridAgentProxy.StartableEntity[list.size()]);
  }

  /**
   * A tally for one entity type and name. count must stay equal to the sum of hostCountMap's
   * values, which holds as long as updates go through addCount.
   */
  public static class GridEntity {
    public Node.Type type;
    public String name;
    public int min;
    public int max;
    public int initial;
    public int count; // total running

    public Map<String, Integer> hostCountMap = new HashMap<String, Integer>();

    public GridEntity(Node.Type type, String name) {
      this.type = type;
      this.name = name;
    }

    public void addCount(String host) {
      addCount(host, 1);
    }

    /**
     * Merges into the existing per-host value and the total. For example, addCount("a", 2) then
     * addCount("a", 1) leaves a=3 and count=3.
     */
    public void addCount(String host, int count) {
      Integer val = hostCountMap.get(host);
      if (val == null)
        hostCountMap.put(host, count);
      else
        hostCountMap.put(host, count + val);
      this.count += count;
    }

    /**
     * The array is index-aligned with hostLookupList, and hosts with no entry read as 0. Running
     * instances on hosts outside the list are left out here but still included in count.
     */
    public int[] getRunningPerHost(List<String> hostLookupList) {
      int[] counts = new int[hostLookupList.size()];
      for (int i = 0; i < hostLookupList.size(); i++) {
        String host = hostLookupList.get(i);
        Integer count = hostCountMap.get(host);
        if (count != null)
          counts[i] = count;
      }

      return counts;
    }

    public static List<GridEntity> findType(Node.Type type, List<GridEntity> searchList) {
      List<GridEntity> result = new ArrayList<GridEntity>();
      for (GridEntity ge : searchList) {
        if (ge.type == type)
          result.add(ge);
      }
      return result;
    }

    /**
     * Linear search that returns the first entry matching both type and name, or null.
     */
    public static GridEntity find(Node.Type type, String name, List<GridEntity> searchList) {
      for (GridEntity ge : searchList) {
        if (ge.type == type && ge.name.equals(name))
          return ge;
      }
      return null;
    }
  }

  /**
   * Returns the entities currently running in the grid, one entry per type and name.
   * 
   * @param registry the registry to list the entities from, may be null
   * @return List<GridEntity>
   */
  public static java.util.List<ConfigRuntimeUtils.GridEntity> whatIsRunningNow(Registry registry) {
    // A null registry yields an empty list, so everything configured then looks not running. Each
    // JVM either bumps the existing entry for its type and name or creates one.
    List<GridEntity> runningNodes = new ArrayList<GridEntity>();
    if (registry != null) {
      for (JVM jvm : registry.listEntities()) {
        GridEntity ge = GridEntity.find(jvm.getEntityType(), jvm.getNodeName(), runningNodes);
        if (ge == null)
          runningNodes.add(ge = new GridEntity(jvm.getEntityType(), jvm.getNodeName()));
        ge.addCount(jvm.getHostName());
      }
    }
    return runningNodes;
  }

  private static void addEntityToHost(String hostName, GridEntity ge, Map<String, List<GridEntity>> result) {
    List<GridEntity> startEntries = result.get(hostName);
    if (startEntries == null)
      result.put(hostName, startEntries = new ArrayList<GridEntity>());
    startEntries.add(ge);
  }

  private static boolean isHostConsideredOffline(Registry registry, boolean considerOffline, String hostName) {
    // When considerOffline is false the registry is never consulted, so the host always counts as
    // online.
    return considerOffline && registry.isHostOffline(hostName, true);
  }

  /**
   * Same as the full form, with offline hosts treated as online.
   */
  public static Map<String, List<GridEntity>> whatShouldGetStartedPerHost(Config config, Registry registry, GridLauncher.ConditionType condType, java.util.Collection<com.lorrovia.grid.config.iface.runtime.IBinding> bindings) {
    return whatShouldGetStartedPerHost(config, registry, condType, bindings, false);
  }

  public static Map<String, List<GridEntity>> whatShouldGetStartedPerHost(Config config, Registry registry, GridLauncher.ConditionType condType, List<GridEntity> runningNodes, java.util.Collection<com.lorrovia.grid.config.iface.runtime.IBinding> bindings) {
    return whatShouldGetStartedPerHost(config, registry, condType, runningNodes, bindings, false);
  }

  /**
   * Builds the running tallies from the registry before delegating.
   */
  public static Map<String, List<GridEntity>> whatShouldGetStartedPerHost(Config config, Registry registry, GridLauncher.ConditionType condType, java.util.Collection<com.lorrovia.grid.config.iface.runtime.IBinding> bindings, boolean considerOffline) {
    List<GridEntity> runningNodes = whatIsRunningNow(registry);
    return whatShouldGetStartedPerHost(config, registry, condType, runningNodes, bindings, considerOffline);
  }

  /**
   * Returns, per host, the nodes, routers and registry that should be started
   * 
   * @param config
   * @param registry
   * @param condType
   * @param runningNodes
   * @param bindings
   * @param considerOffline
   * @return Map<String, List<GridEntity>>
   */
  public static Map<String, List<GridEntity>> whatShouldGetStartedPerHost(Config config, Registry registry, GridLauncher.ConditionType condType, List<GridEntity> runningNodes, java.util.Collection<com.lorrovia.grid.config.iface.runtime.IBinding> bindings, boolean considerOffline) {
    // host name mapped to the entities that should be started there
    Map<String, List<GridEntity>> result = new HashMap<String, List<GridEntity>>();

    // With null bindings no nodes are planned, but missing routers and the registry are still
    // checked below.
    if (bindings != null) {
      for (IBinding binding : bindings) {

        // add only those that are not offline
        List<String> hostLookupList = new ArrayList<String>(GridLauncher.removeOfflineHosts(registry, binding.getHosts(), considerOffline));

        // skip hosts that have no grid agent
        if (registry instanceof AgentRegistry || Node.isRegistryServer()) {
          // Drops hosts with no reachable grid agent proxy. This happens before getRunningPerHost
          // so that the indices of the counts and the distribution refer to the remaining hosts
          // only.
          for (Iterator<String> it = hostLookupList.iterator(); it.hasNext();) {
            String host = it.next();
            GridAgentProxy agentProxy = registry.getProxy(GridAgentProxy.class, host);
            if (agentProxy == null) {
              it.remove();
            }
          }
        }

        // min vs. inital
        int threshold = (condType == GridLauncher.ConditionType.min ? binding.getMinCount() : binding.getInitialCount());

        // A threshold of zero or less asks for nothing, so the binding is skipped.
        if (threshold > 0) {
          // we find how many we currently have running, and if need more and what host to start those on
          GridEntity ge = GridEntity.find(Node.Type.NODE, binding.getName(), runningNodes);
          if (ge == null)
            ge = new GridEntity(Node.Type.NODE, binding.getName());
          // The shortfall uses the grid-wide count. With threshold 3 and one instance running
          // anywhere, two more are distributed. Each host receiving some gets its own NODE
          // GridEntity whose count is the number to start there.
          if (ge.count < threshold) {
            // An empty host list gives an empty array, so nothing is planned for this binding.
            int[] startHere = distributeBindings(ge.getRunningPerHost(hostLookupList), threshold - ge.count);
            for (int i = 0; i < startHere.length; i++) {
              if (startHere[i] > 0) {
                String hostName = hostLookupList.get(i);
                GridEntity newGE = new GridEntity(Node.Type.NODE, binding.getName());
                newGE.addCount(hostName, startHere[i]);
                addEntityToHost(hostName, newGE, result);
              }
            }
          }
        }
      }
    }

    // A router is planned on its configured host only when no ROUTER of that name is running and
    // that host is not treated as offline.
    for (IRouter router : config.getAllRouters()) {
      GridEntity ge = GridEntity.find(Node.Type.ROUTER, router.getName(), runningNodes);
      if (ge == null && !isHostConsideredOffline(registry, considerOffline, router.getHost())) {
        GridEntity value = new GridEntity(Node.Type.ROUTER, router.getName());
        value.addCount(router.getHost());
        addEntityToHost(router.getHost(), value, result);
      }
    }

    // Take Care of Registry
    List<GridEntity> regList = GridEntity.findType(Node.Type.REGISTRY, runningNodes);
    // The registry is planned only when no REGISTRY entity is running at all. It always goes to
    // the topology's fixed registry host.
    if (regList.isEmpty()) {
      // just pick the fixed host...
      IRegistry reg = Configuration.getTopology().getRegistry();
      if (!isHostConsideredOffline(registry, considerOffline, reg.getHost())) {
        GridEntity value = new GridEntity(Node.Type.REGISTRY, null); // registry doesn't have gridapp
        value.addCount(reg.getHost());
        addEntityToHost(reg.getHost(), value, result);
      }
    }

    return result;
  }

  /**
   * Spreads the additional bindings over the hosts, filling the hosts with the fewest
   * running bindings first, starting at a random host on each level.
   * 
   * @param hosts currently how many bindings we have on each host
   * @param needed how many more we need till we are good
   * @return how many bindings to start on each host
   */
  private static int[] distributeBindings(int[] hosts, int needed) {
    // Fills hosts level by level: on each pass, every host whose running plus assigned count
    // equals the current level gets one more. For hosts [1,0,2] and needed 3, level 0 gives host 1
    // one more, then level 1 gives hosts 0 and 1 one each, returning [1,2,0] for final totals
    // [2,2,2]. Callers pass a positive needed.
    int[] result = new int[hosts.length];
    if (hosts.length > 0) {
      int currentLevel = 0; // new nodes should go to just empty hosts first
      while (currentLevel >= 0) {
        // The random starting index spreads ties: for [0,0,0] with needed 1, any one host may be
        // chosen.
        int startIdx = (int)(Math.random() * hosts.length);
        for (int i = 0; i < hosts.length; i++) {
          int idx = (i + startIdx) % hosts.length;
          if ((hosts[idx] + result[idx]) == currentLevel) {
            result[idx]++;
            needed--;
          }
          // Checked after every host, so a pass can stop partway through a level once the
          // shortfall is met.
          if (needed == 0) {
            currentLevel = -1;
            break;
          }
        }
        if (currentLevel >= 0)
          currentLevel++;
      }
    }
    return result;
  }
}
