package com.lorrovia.grid.node.application;

import com.lorrovia.grid.agent.GridLauncherLog;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyTimeoutException;
import com.lorrovia.grid.registry.Registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is responsible resolving dependencies of a module. Instantiate by providing the logger and optionally the
 * name of the application and a list of modules to exclude.
 * <p>
 * To perform dependency checking in a start scenario, call</br>
 * <pre>resolveStartOrderAndDoOperation(List&lt;String&gt; jvmIds)</pre>
 * 
 * where jvmIds is the list of jvms what will be affected by the start operation. For example, if JVM 1-3 are
 * started and an operation (eg check or load) should not proceed until JVM 3 has done something, specify the
 * jvmids so that this dependency can be resolved in advance. An empty list means nothing is done.
 * </p>
 * 
 * <p>
 * To resolve dependencies in the other direction (used for example when stopping modules) call</br>
 * <pre>resolveStopOrderAndDoOperation(List&lt;String&gt; jvmIds)</pre>
 * </p>
 * 
 */
public abstract class ModuleResolver<T> {
	static final String FILE_VERSION = "$Revision: 7776 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/ModuleResolver.java $";

	private final GridLauncherLog logger;
	private ModuleKey applicationKey = null;
	private final List<ModuleKey> exclusionList;
	private final Map<ModuleKey,List<String>> jvmsForModule = new HashMap<ModuleKey, List<String>>();
	private final Map<ModuleKey,ModuleInfo> modulesToDo = new HashMap<ModuleKey, ModuleInfo>();
	
	/**
	 * Create resolver that will work with all modules running on all JVM
	 * @param logger
	 */
	public ModuleResolver(GridLauncherLog logger) {
		// Null application name means every module is listed; null exclusion list means nothing is
		// excluded.
		this(null,null,logger);
	}

	/**
	 * Create resolver that will only work on explicitly named application
	 * @param logger
	 */
	public ModuleResolver(String applicationName, List<ModuleKey> exclusionList, Registry registry, GridLauncherLog logger) {
		this(applicationName, exclusionList,logger);
	}
	
	/**
	 * Create resolver for the named application (or all modules if null), skipping excluded modules
	 * @param logger
	 */
	public ModuleResolver(String applicationName, List<ModuleKey> exclusionList, GridLauncherLog logger) {
		this.exclusionList = exclusionList;
		this.logger = logger;
		if (applicationName != null) {
			// The key carries the application name with an empty module name and is used as the
			// filter when listing modules.
			this.applicationKey = new ModuleKey(applicationName, "");
		}
	}

	
	/**
	 * Perform the operation as defined by the class that extends ModuleResolver.
	 * @param proxy
	 * @param oe
	 * @throws ProxyException
	 */
	protected abstract void doOperation(T proxy, OperationEntry oe) throws ProxyException;
	
	protected abstract T getProxy(JVM jvm);
	
	protected abstract String getOperationDescription();
	
	/**
	 * Resolve all module dependencies from the start point of view and perform operations in the right order.
	 * @param jvmIds List of all jvm that will be operated on. If unsure specify list with one jvm.
	 */
	public void resolveStartOrderAndDoOperation(List<String> jvmIds){
		// An empty list returns without listing modules or starting threads.
		if(jvmIds.size() > 0){
		try{
			findModulesToCheck(jvmIds);

			Map<ModuleKey,OperationEntry> startupEntries = resolveStartDependencies();
			threadOperations(startupEntries);
		}catch(Throwable t){
			logger.error("unexpected error", t);
		}
	}
	}
	
	/**
	 * Resolve all module dependencies from the stop point of view and perform operations in the right order.
	 * @param jvmIds List of all jvm that will be operated on. If unsure specify list with one jvm.
	 */
	public void resolveStopOrderAndDoOperation(List<String> jvmIds){
		try{
			// modulesToDo and jvmsForModule are never cleared, so a later call on the same
			// instance also includes modules found by earlier calls.
			findModulesToCheck(jvmIds);

			Map<ModuleKey,OperationEntry> stopEntries = resolveStopDependencies();
			threadOperations(stopEntries);
		}catch(Throwable t){
			logger.error("unexpected error", t);
		}
	}
	
	//Issue operation on all modules to all JVM when all dependencies are met
	private void threadOperations(Map<ModuleKey, OperationEntry> startupEntries) {
		// Starts one thread per module and JVM pair, each waiting on its entry's waitFor list,
		// then joins them all. The method returns only after every thread has finished.
		List<Thread> threads = new ArrayList<Thread>();
		
		for (final OperationEntry se: startupEntries.values()) {
			List<String> jvmsForApp = jvmsForModule.get(se.getModuleKey());
			for (final String jvmId: jvmsForApp) {
				Thread t = new Thread(ModuleResolver.class.getSimpleName() + ":" + se.getModuleKey() + "/" +jvmId) {
					@Override
					public void run() {
						logger.debug("thread for " + se.getModuleKey() + " on " + jvmId);
						for (OperationEntry waitFor: se.waitFor) {
							waitFor.waitForAll();
						}
						
						logger.debug("performing operation " +getOperationDescription()+ " " + se.getModuleKey() + " on " + jvmId);
						try {
						JVM jvm = Node.getRegistry().findById(jvmId);
						
						if(jvm != null){
							T proxy = getProxy(jvm);
							if(proxy != null){
								// 300000 ms, so each remote operation may block for up to five
								// minutes.
								ProxyClient.setTimeout(proxy, 300000);
								try {
									doOperation(proxy,se);
								} catch (ProxyTimeoutException e) {
									// A timeout is logged and counted as done, so dependent
									// modules still proceed.
									logger.warning("timeout waiting for " +getOperationDescription()+ " of " + se.getModuleKey() + ", proceeding...");
								}catch (ProxyException ignore) {
								}
							}
						}
						logger.debug (se.getModuleKey() + " done on " + jvmId);
						} finally {
						// Reached when the JVM or proxy is missing, on any ProxyException and on
						// runtime exceptions, so those cases do not hold back waiting threads.
						se.signalDone();
						}
					}
				};
				threads.add(t);
				t.start();
			}
		}
		for (Thread t: threads) {
			try {
				// An interrupt skips only this join; the remaining threads are still joined.
				t.join();
			} catch (InterruptedException ie) {
			}
		}
		
	}

	//Determine what modules are (going to be) loaded by the set of JVM
	private void findModulesToCheck(List<String> jvmIds) {
		ModuleInfo[] moduleList = null;
		// A single id matching the local JVM is answered from the local loader; any other list
		// goes through the registry to the whole grid.
		if(jvmIds.size() == 1 && jvmIds.get(0).equals(JVM.getLocal().getJVMId())){
			//if the given jvmId is a jvmId registered by me
			moduleList = ModuleLoader.listAllModules(this.applicationKey, null);
		}else{
			//if the given id does not match a jvm on this node
			moduleList = ModuleControlImpl.listGlobalModules(Node.getRegistry(),this.applicationKey, null);
		}

		//Collect modules we should resolve dependencies for
		for (ModuleInfo mi: moduleList) {
			// Modules on JVMs outside the list are ignored, even if other modules depend on them.
			if (jvmIds.contains(mi.getJVMId())) { //id of module is in the set of jvms we will do operation on
				if (exclusionList != null && exclusionList.contains(mi.getModuleKey())) {
					if (logger.isDebugEnabled()) {
						logger.debug("excluding module " + mi.getModuleKey());
					}
					continue;
				}
				// The same key on several JVMs keeps one ModuleInfo but records every JVM id. For
				// example, a module on JVM 1 and JVM 2 gives jvmsForModule [1, 2].
				modulesToDo.put(mi.getModuleKey(), mi);
				List<String> jvms = jvmsForModule.get(mi.getModuleKey());
				if (jvms == null) {
					jvmsForModule.put(mi.getModuleKey(), jvms = new ArrayList<String>());
				}
				jvms.add(mi.getJVMId());
			}
		}
	}

	/*
	* Resolve the dependencies from the start point of view: a module waits for
	* its required modules and its parent.
    *
    * @return map of OperationEntry, containing module key and appropriate dependencies
    */
	private Map<ModuleKey, OperationEntry> resolveStartDependencies() {
		Map<ModuleKey, OperationEntry> startupEntries = new HashMap<ModuleKey, OperationEntry>();

		//Build a list of dependencies between the modules
		Set<ModuleKey> modulesRemaining = new HashSet<ModuleKey>(modulesToDo.keySet());
		boolean found = true;

		// Each pass accepts modules whose in-scope dependencies already have entries. A pass that
		// accepts nothing, such as with a cycle, ends the loop.
		while (modulesRemaining.size() > 0 && found) { //While other modules remain
			found = false;
			Iterator<ModuleKey> it = modulesRemaining.iterator();
			while(it.hasNext()) {
				ModuleKey name = it.next();
				ModuleInfo mi = modulesToDo.get(name);  //get module info
				if (mi == null) {
					it.remove();
					logger.error("failed to find loaded module " + name);
					break;
				}
				List<ModuleKey> waitFor = new ArrayList<ModuleKey>();
				
				for (ModuleKey mk: mi.getRequiredModuleKeys()) {
					waitFor.add(mk);
				}
				if (mi.getParent() != null) {
					waitFor.add(mi.getParent().getModuleKey());
				}
				
				boolean add = true;
				OperationEntry se = new OperationEntry(name);
				for (ModuleKey s: waitFor) {
					// Dependencies outside this operation impose no ordering.
					if (!modulesToDo.containsKey(s)) { //skip modules that are not part of the operation
						continue;
					}
					if (!startupEntries.containsKey(s)) {
						add = false;
						break;
					}
					// Start order: this entry waits for the entries of its required modules and
					// its parent.
					se.waitFor.add(startupEntries.get(s));
				}
				if (add) {
					found = true;
					it.remove();
					// One signal is expected per hosting JVM. For example, a module on JVMs 1 and
					// 2 gets counter 2, and dependents wait until both threads signal.
					se.counter = jvmsForModule.get(se.getModuleKey()).size();
					startupEntries.put(name, se); //put in list
				}
			}
		}
		// Unresolvable modules get entries with no waits and counter 0, so they run at once and
		// waiting on them returns immediately.
		if (!found) {
			logger.error("Could not make sense of dependencies...");
			logger.error(" >Resolved: " + startupEntries.values());
			logger.error(" >Remaining: " + modulesRemaining);
			logger.error(" >All included: " + modulesToDo.keySet());
			for (ModuleKey m: modulesRemaining) {
				startupEntries.put(m, new OperationEntry(m)); 
			}
		}
		
		return startupEntries;
	}

	/*
	* Resolve the dependencies from the stop point of view: required modules and
	* parents wait for the modules that depend on them.
    *
    * @return map of OperationEntry, containing module key and appropriate dependencies
    */
	private Map<ModuleKey, OperationEntry> resolveStopDependencies()	{
		Map<ModuleKey, OperationEntry> stopEntries = new HashMap<ModuleKey, OperationEntry>();

		//Build a list of dependencies between the modules
		Set<ModuleKey> modulesRemaining = new HashSet<ModuleKey>(modulesToDo.keySet());
		boolean found = true;

		while (modulesRemaining.size() > 0 && found) { //While other modules remain
			found = false;
			Iterator<ModuleKey> it = modulesRemaining.iterator();
			while(it.hasNext()) {
				ModuleKey name = it.next();
				ModuleInfo mi = modulesToDo.get(name);  //get module info
				if (mi == null) {
					it.remove();
					logger.error("failed to find loaded module " + name);
					break;
				}
				List<ModuleKey> waitFor = new ArrayList<ModuleKey>();
				
				for (ModuleKey mk: mi.getRequiredModuleKeys()) {
					waitFor.add(mk);
				}
				if (mi.getParent() != null) {
					waitFor.add(mi.getParent().getModuleKey());
				}
				
				boolean add = true;
				OperationEntry se = new OperationEntry(name);
				for (ModuleKey s: waitFor) {
					if (!modulesToDo.containsKey(s)) { //skip modules that is not supposed to be stopped...
						continue;
					}
					if (!stopEntries.containsKey(s)) {
						add = false;
						break;
					}
					// Stop order is reversed: the required module or parent waits for this
					// dependent instead.
					stopEntries.get(s).waitFor.add(se);
				}
				if (add) {
					found = true;
					it.remove();
					se.counter = jvmsForModule.get(se.getModuleKey()).size();
					stopEntries.put(name, se); //put in list
				}
			}
		}
		if (!found) {
			logger.error("Could not make sense of dependencies...");
			logger.error(" >Resolved: " + stopEntries.values());
			logger.error(" >Remaining: " + modulesRemaining);
			logger.error(" >All included: " + modulesToDo.keySet());
			for (ModuleKey m: modulesRemaining) {
				stopEntries.put(m, new OperationEntry(m)); 
			}
		}
		
		return stopEntries;
	}

	/*
    * This class is a helper class to the ModuleResolver. This class keeps track
    * of what need to be done on a module - better explained by also examining the
    * source in ModuleResolver.resolveStopDependencies.
    *
    * @see com.lorrovia.grid.node.application.ModuleResolver#resolveStopDependencies() resolveStopDependencies
    */
	public static class OperationEntry {
		//OperationEntry start/stop
		private ModuleKey name;
		//number of JVMs that still have to finish the operation
		private int counter;
		List<OperationEntry> waitFor = new ArrayList<OperationEntry>();
		OperationEntry(ModuleKey name) {
			this.setName(name);
		}
		
		/**
		 * Counter is guarded by this monitor. Fallback entries start at 0, so the counter can drop
		 * below zero, which waitForAll treats as finished.
		 */
		void signalDone() {
			synchronized(this) {
				counter--;
				notifyAll();
			}
		}
		/**
		 * Interrupts are swallowed and waiting continues until every JVM has signalled.
		 */
		void waitForAll() {
			synchronized(this) {
				while (counter > 0) {
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
			}
		}
		@Override
		public String toString() {
			return getModuleKey() + " - waits for " + waitFor;
		}

		public void setName(ModuleKey name) {
			this.name = name;
		}

		public ModuleKey getModuleKey() {
			return name;
		}
	}

	
}
