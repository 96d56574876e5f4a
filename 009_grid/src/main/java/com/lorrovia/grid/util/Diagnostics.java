package com.lorrovia.grid.util;

import com.lorrovia.grid.agent.GridAgentProxy;
import com.lorrovia.grid.node.DiagnosticsProxy;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyConnectionFailedException;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyTimeoutException;
import com.lorrovia.grid.registry.AgentRegistry;
import com.lorrovia.grid.registry.ClientRegistry;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Command line tool that pings registries, routers, nodes and agents of a Grid
 * and reports the response times.
 *
 * @see DiagnosticsProxy
 */
public class Diagnostics {

	static public final String FILE_VERSION = "$Revision: 6735 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/Diagnostics.java $";
	
	/**
	 * Node id that selects all nodes.
	 */
	private static final String ALL_NODES = "*";
	
	/**
	 * When info is given, it is printed before the usage text.
	 */
	private static void printHelp(String info){
		if (info!=null) System.out.println(info);
		System.out.println("Diagnostics command [arg...]");
		System.out.println("Commands:");
		// pingGrid
		System.out.println("-pingGrid host routerPort [timeoutMS [count]]");
		System.out.println("    Pings a registry or a router.");
		System.out.println("    host      : host name or IP address of the registry or router");
		System.out.println("    routerPort: a registry or a router port.");
		System.out.println("    timeoutMS : timeout in milliseconds.");
		System.out.println("    count     : Number of times to ping. Default=4.");
		System.out.println();
		// pingNode
		System.out.println("-pingNode host routerPort nodeId [timeoutMS [count]]");
		System.out.println("    Pings a specific node in a grid via a registry or a router.");
		System.out.println("    host      : host name or IP address of the registry or router");
		System.out.println("    routerPort: a registry or a router port.");
		System.out.println("    nodeId    : the id of the target node.");
		System.out.println("    timeoutMS : timeout in milliseconds.");
		System.out.println("    count     : Number of times to ping. Default=4.");
		System.out.println();
		// pingNodes
		System.out.println("-pingNodes host routerPort [timeoutMS [count]]");
		System.out.println("    Pings all nodes in a grid via a registry or a router.");
		System.out.println("    host      : host name or IP address of the registry or router");
		System.out.println("    routerPort: a registry or a router port.");
		System.out.println("    timeoutMS : timeout in milliseconds.");
		System.out.println("    count     : Number of times to ping. Default=1.");
		System.out.println();
		// pingInternal
		System.out.println("-pingInternal host routerPort nodeId [timeoutMSInt [timeoutMSExt [count]]]");
		System.out.println("    Pings all nodes in a grid from a specified nodeId");
		System.out.println("    (via a registry or a router).");
		System.out.println("    The external call from the client to the node that does the pinging");
		System.out.println("    is not measured. Instead, ping times from the target node (nodeId)");
		System.out.println("    to all nodes in the grid is returned.");
		System.out.println("    host        : host name or IP address of the registry or router");
		System.out.println("    routerPort  : a registry or a router port.");
		System.out.println("    nodeId      : id of the node performing the pinging.");
		System.out.println("    timeoutMSInt: timeout for internal pings to each node (milliseconds).");
		System.out.println("    timeoutMSExt: timeout for the external (total) call (milliseconds).");
		System.out.println("    count       : Number of times to ping. Default=1.");
		System.out.println();
		// pingAgent
		System.out.println("-pingAgent host gridAgentPort [timeoutMS [count]]");
		System.out.println("    Pings a GridAgent.");
		System.out.println("    host         : host name or IP address of the GridAgent");
		System.out.println("    gridAgentPort: a GridAgent port.");
		System.out.println("    timeoutMS    : timeout in milliseconds.");
		System.out.println("    count        : Number of times to ping. Default=4.");
	}

	/**
	 * Main method to perform diagnostics.
	 * @param args commandline arguments
	 */
	public static void main(String[] args) {
		String command;
		int timeout;	
		int count;

		// Get command
		if (args.length==0) {
			// With no arguments at all, the help is printed without an error line.
			printHelp(null);
			return;
		} else {
			command = args[0];
		}

		// Commands are matched exactly and case-sensitively. Anything else prints help with an
		// error.
		if (command.equals("-pingGrid")) {
			// Default values
			timeout = 2000;
			count = 4;
			String host;
			int port;
					
			// Get arguments
			try {
				// A missing argument throws ArrayIndexOutOfBoundsException. Like a non-numeric
				// port, it lands in the catch below and prints help. Extra trailing arguments are
				// ignored.
				host = args[1];
				port = Integer.parseInt(args[2]);
				if (args.length >= 4) timeout = Integer.parseInt(args[3]);
				if (args.length >= 5) count = Integer.parseInt(args[4]);
			} catch (Exception e) {
				printHelp("Error: Invalid arguments.");
				return;
			}

			// A null nodeId makes ping target the registry or router itself.
			ping(host, port, null, timeout, count);
		} else if (command.equals("-pingNode")) {
			// Default values
			timeout = 2000;
			count = 4;
			String host;
			int port;
			String nodeId;
					
			// Get arguments
			try {
				host = args[1];
				port = Integer.parseInt(args[2]);
				nodeId = args[3];
				if (args.length >= 5) timeout = Integer.parseInt(args[4]);
				if (args.length >= 6) count = Integer.parseInt(args[5]);
			} catch (Exception e) {
				printHelp("Error: Invalid arguments.");
				return;
			}

			ping(host, port, nodeId, timeout, count);
		} else if (command.equals("-pingNodes")) {
			// Default values
			timeout = 2000;
			count = 1;
			String host;
			int port;
					
			// Get arguments
			try {
				host = args[1];
				port = Integer.parseInt(args[2]);
				if (args.length >= 4) timeout = Integer.parseInt(args[3]);
				if (args.length >= 5) count = Integer.parseInt(args[4]);
			} catch (Exception e) {
				printHelp("Error: Invalid arguments.");
				return;
			}

			// pingNodes is ping with ALL_NODES, so every node is pinged count times, with a
			// default of 1.
			ping(host, port, ALL_NODES, timeout, count);
		} else if (command.equals("-pingInternal")) {
			// Default values
			int timeoutMSInt = 2000;
			int timeoutMSExt = 30000;
			count = 1;
			String host;
			int registryOrRouterPort;
			String nodeId;
			// Get arguments
			try {
				host = args[1];
				registryOrRouterPort = Integer.parseInt(args[2]);
				nodeId = args[3];
				if (args.length >= 5) timeoutMSInt = Integer.parseInt(args[4]);
				if (args.length >= 6) timeoutMSExt = Integer.parseInt(args[5]);
				if (args.length >= 7) count = Integer.parseInt(args[6]);
			} catch (Exception e) {
				printHelp("Error: Invalid arguments.");
				return;
			}

			pingAllInternal(host, registryOrRouterPort, nodeId, timeoutMSInt, timeoutMSExt, count);
		} else if (command.equals("-pingAgent")) {
			int timeoutMillis = 2000;
			count = 4;
			String host;
			int agentPort;

			try {
				host = args[1];
				agentPort = Integer.parseInt(args[2]);
				if (args.length >= 4) timeoutMillis = Integer.parseInt(args[3]);
				if (args.length >= 5) count = Integer.parseInt(args[4]);
			} catch (Exception e) {
				printHelp("Error: Invalid arguments.");
				return;
			}

			pingAgent(host, agentPort, timeoutMillis, count);
		} else {
			printHelp("Error: Unknown command '"+command+"'");
		}
		
	}

	/*
	 * Ask a node to ping all other nodes in the grid and print its results.
	 * @param host
	 * @param registryOrRouterPort
	 * @param nodeId - the target node id. 
	 * @param timeoutMSInt - timeout for internal pings to each node (milliseconds).
	 * @param timeoutMSExt - timeout for the external (total) call (milliseconds).
	 * @param count - number of ping calls.
	 */
	private static void pingAllInternal(String host,
			                            int registryOrRouterPort, 
			                            String nodeId, 
			                            int timeoutMSInt, 
			                            int timeoutMSExt, 
			                            int count){
		// Make valid arguments
		if (timeoutMSInt<=0) timeoutMSInt = 2000; // Milliseconds
		// Non-positive timeouts fall back to the defaults rather than being passed on.
		if (timeoutMSExt<=0) timeoutMSExt = 30000; // 30 sec
		if (count>100) {
			System.out.println("Count > 100. Setting count = 100.");
			count = 100;
		}
		if (count<1) {
			System.out.println("Count < 1. Setting count = 1.");
			count = 1;
		}

		// Create registry
		ClientRegistry clientRegistry = new ClientRegistry("Diagnostics");
		
		// Get address
		InetSocketAddress address = new InetSocketAddress(host, registryOrRouterPort);
		if (address.isUnresolved() ) {
			System.out.println("Error. Could not resolve '"+host+"'");
			return;
		}
		
		String canonicalHostName = address.getAddress().getCanonicalHostName();
		String IPAddress = address.getAddress().getHostAddress();
		
		System.out.println("Pinging All Nodes from "+nodeId+" via");
		System.out.println(canonicalHostName+" ["+IPAddress+"] on port "+registryOrRouterPort+":");

		// Connect to get information about the grid
		try {
			clientRegistry.connect(address);
			if ( !clientRegistry.isConnected() ) {
				System.out.println("Error. Could not connect to the grid.");
				return;
			}
				
			JVM targetNodes = null;
			// Takes the first entity whose id equals nodeId exactly. listEntities is read again
			// below only to print the candidates.
			for (JVM jvm : clientRegistry.listEntities()) {
				if (jvm.getJVMId().equals(nodeId)) {
					targetNodes = jvm;
					break;
				}
			}
			if (targetNodes==null) {
				System.out.println("Could not find a target node with id="+nodeId);
				// List the nodes that could be found
				System.out.println("Found the following nodes:");
				for (JVM jvm : clientRegistry.listEntities()) System.out.println(jvm.getJVMId());
				return;
			}

			DiagnosticsProxy dp = null;
		    // The proxy is bound to this one node, so the pings run from it rather than from this
		    // client.
		    dp = clientRegistry.getProxyClient().getProxy(DiagnosticsProxy.class, targetNodes);

			if (dp == null) {
				System.out.println("No DiagnosticsProxy Found on " + nodeId); 
				return;
			}

			// Each pass prints every line the node returns. Failures are reported and the loop
			// continues with the next pass.
			for (int c=0; c<count; c++){
				if (c>0) {
					try {
						// Sleep between calls
						Thread.sleep(1000);
					} catch (InterruptedException ignore) {
					}						
				}
				try {
					// Ping all nodes
					ProxyClient.setTimeout(dp, timeoutMSExt);
					String [] response = dp.pingAllNodes(timeoutMSInt);
					
					// Report
					for (String s : response) System.out.println(s);
							
				} catch (ProxyTimeoutException toe){
					// timeout
					System.out.println("Timeout. >" + timeoutMSExt + "ms when calling Node "+nodeId);					
				} catch (ProxyException e){
					System.out.println("Error. ProxyException when calling Node "+nodeId);
					System.out.flush();
					e.printStackTrace();
				} catch (Throwable t) {
					// any other exception. 
					System.out.println("Error. Exception when calling Node "+nodeId);
					System.out.flush();
					t.printStackTrace();
				}

			}    // for each ping
		} catch (ProxyConnectionFailedException e) {
			// connect() and the calls inside this try can raise this; no further pings are
			// attempted after it.
			System.out.println("Error. ConnectionFailed. Target doesn't seem to be a router or a registry.");
			System.out.flush();
			e.printStackTrace();
			return;
		}
		
	}

	/**
	 * Ping a router, a registry or nodes reached via one of them.
	 * @param host host name or IP address of the registry or router.
	 * @param registryOrRouterPort a registry or a router port.
	 * @param nodeId node that will be pinged, ALL_NODES to ping all nodes, or null to ping the registry or router itself.
	 * @param timeoutMillis timeout in milliseconds
	 * @param count number of times to ping
	 */
	public static void ping(String host, int registryOrRouterPort, String nodeId, int timeoutMillis, int count) {
		// Make valid arguments
		if (timeoutMillis<=0) timeoutMillis = 2000; // Milliseconds
		// count is clamped to 1..100, so 0 becomes 1 and 500 becomes 100. For ping this is per
		// node, so up to 100 pings per matching node.
		if (count>100) {
			System.out.println("Count > 100. Setting count = 100.");
			count = 100;
		}
		if (count<1) {
			System.out.println("Count < 1. Setting count = 1.");
			count = 1;
		}

		// Create registry
		ClientRegistry clientRegistry = new ClientRegistry("Diagnostics");
		
		// Get address
		InetSocketAddress address = new InetSocketAddress(host, registryOrRouterPort);
		// This check must run before getAddress(), which returns null for an unresolved address.
		if (address.isUnresolved() ) {
			System.out.println("Error. Could not resolve '"+host+"'");
			return;
		}
		
		String canonicalHostName = address.getAddress().getCanonicalHostName();
		String IPAddress = address.getAddress().getHostAddress();
		String targetDesctription;
		if (nodeId!=null) {
			if (nodeId.equals(ALL_NODES)) {
				targetDesctription = "All Nodes ";
			} else {
				targetDesctription = "Node "+nodeId+" via ";
			}
		} else {
			targetDesctription = "Grid ";
		}
		System.out.println("Pinging " + targetDesctription + canonicalHostName+" ["+IPAddress+"] on port "+registryOrRouterPort+":");

		// Connect to get information about the grid
		try {
			clientRegistry.connect(address);
			if ( !clientRegistry.isConnected() ) {
				System.out.println("Error. Could not connect to the grid.");
				return;
			}
				
			// Node id prefix of the registry or router we are connected to,
			// used when no nodeId was given.
			String registryOrRouterNodeId = null;
			if (nodeId==null) {
				InetSocketAddress internalAddressOfRegistryOrRouter = clientRegistry.getInternalAddress();
				// Builds the id prefix from the internal address that the registry or router
				// reports, not from the host and port given on the command line.
				registryOrRouterNodeId = internalAddressOfRegistryOrRouter.getAddress().getHostAddress()+":"+
				                         internalAddressOfRegistryOrRouter.getPort();
			}

			List<JVM> targetNodes = new ArrayList<JVM>();
			for (JVM jvm : clientRegistry.listEntities()){
				// When nodeId is null, only entities whose id starts with the registry or router's
				// "address:port" prefix match. Each matching node is added count times, so 3 nodes
				// with count 2 give 6 pings in total.
				if ( ALL_NODES.equals(nodeId) || 
					 (nodeId==null ? jvm.getJVMId().startsWith(registryOrRouterNodeId) : jvm.getJVMId().equals(nodeId))) {
					for (int c=0; c<count; c++){
						targetNodes.add(jvm);
					}
				}
			}
			
			// Sort the list by nodeid
			Collections.sort(targetNodes, new Comparator<JVM>(){
				// The list is sorted after the repeats are added, so the repeated entries for one
				// node stay together, e.g. A, A, B, B, C, C.
				public int compare(JVM o1, JVM o2){
					return o1.getJVMId().compareTo(o2.getJVMId());
				}
			});
			
			// Find a specified target node
			if (targetNodes.size()==0) {
				// This also covers ALL_NODES with an empty grid, because "*" is not null; the run
				// then lists the known nodes and stops.
				if (nodeId!=null) {
					System.out.println("Could not find a target node with id="+nodeId);
					// List the nodes that could be found
					System.out.println("Found the following nodes:");
					for (JVM jvm : clientRegistry.listEntities()) System.out.println(jvm.getJVMId());
					return;
				} else {
					// Could not find any node. Simply ping as many as needed.
					for (int c=0; c<count; c++){
						// A null entry means no specific target. The proxy below is then obtained
						// without a JVM, and the reply reports which node answered.
						targetNodes.add(null);
					}
				}
			}

			// Ping targets
			boolean first = true;
			for (JVM jvm : targetNodes) {
				
				// The 1 second pause comes between pings only, never before the first. An
				// interrupt just cuts the pause short.
				if (!first) {
					try {
						// Sleep between calls
						Thread.sleep(1000);
					} catch (InterruptedException ignore) {
					}						
				}
				first = false;
				
				// Get proxy for each target
				DiagnosticsProxy dp = null;
				if (jvm!=null) {
					dp = clientRegistry.getProxyClient().getProxy(DiagnosticsProxy.class, jvm);
				} else {
					dp = clientRegistry.getProxyClient().getProxy(DiagnosticsProxy.class);
				}
			    
				// A missing proxy ends the whole run, not just this target, so any remaining
				// targets are not pinged.
				if (dp == null) {
					System.out.println("No DiagnosticsProxy Found on " + registryOrRouterNodeId);
					return;
				}
	
				try {
					// Call target with timeout
					ProxyClient.setTimeout(dp, timeoutMillis);
					// Printed before the call so that the time, or the timeout or error text,
					// finishes this same output line.
					System.out.print("Node "+(jvm!=null?jvm.getJVMId():"<randomly selected>") +": ");
					// Only the ping() round trip is timed. Proxy lookup and timeout setup happen
					// before this, so they are excluded.
					long start = System.currentTimeMillis();
					String respondingNodeId = dp.ping();
					long stop = System.currentTimeMillis();					

					// Report
					if (jvm==null) System.out.print("Responding Node "+respondingNodeId+" ");
					System.out.println((stop-start) + "ms");
	
				} catch (ProxyTimeoutException toe){
					// timeout
					System.out.println("Timeout. >" + timeoutMillis + "ms.");					
				} catch (ProxyException e){
					System.out.println("ProxyException");
					// stdout is flushed before the stack trace goes to stderr so the two streams
					// do not interleave on a shared console.
					System.out.flush();
					System.err.flush();
					e.printStackTrace();
				} catch (Throwable t) {
					// any other exception. 
					System.out.println("Exception");
					System.out.flush();
					t.printStackTrace();
					System.err.flush();
				}
	
			}    	// for each ping
		} catch (ProxyConnectionFailedException e) {
			System.out.println("Error. ConnectionFailed. Target doesn't seem to be a router or a registry.");
			System.out.flush();
			e.printStackTrace();
			return;
		}
	}


	/**
	 * Ping a GridAgent.
	 * @param host host name or IP address of the GridAgent.
	 * @param agentPort GridAgent port.
	 * @param timeoutMillis timeout in milliseconds
	 * @param count number of times to ping
	 */
	public static void pingAgent(String host, int agentPort, int timeoutMillis, int count) {
		String gridVersion = null;
		
		// Make valid arguments
		if (timeoutMillis<=0) timeoutMillis = 2000; // Milliseconds
		if (count>100) {
			System.out.println("Count > 100. Setting count = 100.");
			count = 100;
		}
		if (count<1) {
			System.out.println("Count < 1. Setting count = 1.");
			count = 1;
		}

		InetSocketAddress address = new InetSocketAddress(host, agentPort);
		if (address.isUnresolved() ) {
			System.out.println("Error. Could not resolve '"+host+"'");
			return;
		}
		
		String canonicalHostName = address.getAddress().getCanonicalHostName();
		String IPAddress = address.getAddress().getHostAddress();
		
		System.out.println("Pinging Agent " + canonicalHostName+" ["+IPAddress+"] on port "+agentPort+":");

		AgentRegistry ar = new AgentRegistry("Diagnostics", null);
		// The agent topology is read once from host:port before any ping. The loop below only asks
		// the registry for a proxy.
		ar.updateTopologyFromAgent(host, agentPort);

		for (int c=0; c<count; c++){

			if (c>0) {
				try {
					// Sleep between calls
					Thread.sleep(1000);
				} catch (InterruptedException ignore) {
				}						
			}
			
			GridAgentProxy proxy = ar.getProxy(GridAgentProxy.class);

			System.out.print("Agent: ");
			long start,stop;
			try {
				start = System.currentTimeMillis();
				// A null proxy is reported through the same IOException path as a failed call, and
				// continue skips the timing report.
				if (proxy !=null) {
					ProxyClient.setTimeout(proxy, timeoutMillis);
					gridVersion = proxy.getVersion();
					// stop is set only on this path. Every other path leaves via the catch, so
					// stop is always assigned before it is read.
					stop = System.currentTimeMillis();					
				} else {
					throw new IOException("agent is down");
				}
			} catch (IOException e) {
				System.out.println("IO Exception");
				System.out.flush();
				e.printStackTrace();
				System.err.flush();
				continue;
			}

			// A null version is reported as a timeout rather than as a time in ms.
			if (gridVersion != null) {
				System.out.println(stop-start + "ms");
			} else {
				System.out.println("Timeout. >" + timeoutMillis + "ms");
			}
		}
	}

}
