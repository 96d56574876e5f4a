/*
 * Holds, for one implemented interface, one ImplementationNode per originating machine, and all of
 * them share dirname as their jar location. getImplementation creates the map and a missing node
 * on first use, so addJar, addClass, getClasses, getJars and removeJarFile all create a node when
 * called for an unknown machine. removeJarFile prunes classes that are no longer found and drops a
 * node once its last jar is gone. getContextText joins the sorted machine ids with each node's
 * content text.
 */
package com.lorrovia.security.authen.customDat;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class PluginNode {
	/**
	 * Null until getImplementation first runs. contains(String) reads it without checking for
	 * null.
	 */
	private HashMap<String, ImplementationNode> implementations = null;
	private String dirname = null;
	private String implementedInterface = null;

	/**
	 * @return the implementedInterface
	 */
	public String getImplementedInterface() {
		return implementedInterface;
	}

	public PluginNode(String _implementedInterface, String _dirname) {
		this.implementedInterface = _implementedInterface;
		this.dirname = _dirname;
	}

	public boolean addClass(String _originatingMachine, String _className)
			throws GeneralLawsonSecurityException {
		boolean classAdded = false;

		// A node created here has no jars yet, so entry.addClass throws until a jar has been added
		// for that machine.
		ImplementationNode entry = getImplementation(_originatingMachine);
		if (!entry.containsClass(_className)) {
			// entry.addClass either adds the class or throws, so classAdded is true only once the
			// class has been added.
			entry.addClass(_className);
			// The same node object is removed and put back under the same key.
			implementations.remove(_originatingMachine);
			implementations.put(_originatingMachine, entry);
			classAdded = true;
		}
		return classAdded;
	}

	public boolean addJar(String _originatingMachine, String _jarName,
			String _hash) {
		boolean jarAdded = false;
		ImplementationNode implementation = getImplementation(_originatingMachine);
		jarAdded = implementation.addJar(_jarName, _hash);
		return jarAdded;
	}

	public void removeClass(String _originatingMachine, String _className) {
		ImplementationNode entry = null;
		if (implementations != null) {
			// First checks whether any machine lists the class, then whether the given machine
			// does.
			if (contains(_className)) {
				if (implementations.containsKey(_originatingMachine)) {
					entry = implementations.get(_originatingMachine);
					if (entry != null) {
						if (entry.containsClass(_className)) {
							entry.removeClass(_className);
						}
					}
				}
			}
		}
	}

	/**
	 * When a jar is deleted it cannot be guaranted that all referenced classes
	 * will still exist. The removableClasses are filtered out.
	 */
	public ArrayList<String> removeJarFile(String _originatingMachine,
			String _jarName) {
		ArrayList<String> removableClasses = new ArrayList<String>();
		ImplementationNode entry = getImplementation(_originatingMachine);
		entry.removeJar(_jarName);
		// For a local node, classes no longer found in the remaining jars are dropped and
		// returned. For a remote node the list is empty.
		removableClasses = entry.cleanupClasses();
		// The node is discarded only when no jars remain, even if it still lists classes.
		if (entry.isEmpty()) {
			implementations.remove(_originatingMachine);
		}
		return removableClasses;
	}

	boolean contains(String _className) {
		boolean found = false;
		// Callers must make sure implementations is not null. removeClass checks this before
		// calling.
		Iterator<String> machineIterator = implementations.keySet().iterator();
		while (machineIterator.hasNext()) {
			String machine = machineIterator.next();
			ImplementationNode node = implementations.get(machine);
			if (node.containsClass(_className)) {
				found = true;
				break;
			}
		}
		return found;
	}

	public boolean contains(String _originatingMachine, String _className) {
		boolean retVal = false;
		if (implementations != null) {
			ImplementationNode entry = implementations.get(_originatingMachine);
			if (entry != null) {
				retVal = entry.containsClass(_className);
			}
		}
		return retVal;
	}

	public ImplementationNode getImplementation(String _originatingMachine) {
		if (implementations == null) {
			implementations = new HashMap<String, ImplementationNode>();
		}
		ImplementationNode entry = implementations.get(_originatingMachine);
		if (entry == null) {
			entry = new ImplementationNode(implementedInterface,dirname,_originatingMachine);
			implementations.put(_originatingMachine, entry);
		}
		return entry;
	}

	public ArrayList<String> getClasses(String _originatingMachine) {
		ArrayList<String> retVal = null;
		ImplementationNode entry = getImplementation(_originatingMachine);
		retVal = entry.getClasses();
		return retVal;
	}

	public String getContextText(){
		StringBuffer strB = new StringBuffer();
		// When every node has no jars, the result is "".
		if(!isEmpty()){
			// Machine ids are sorted so the text is stable, e.g. "hostA" comes before "local".
			Set<String> sortedMachineIds = new TreeSet<String>(implementations.keySet());
			for(String machineId: sortedMachineIds){
				strB.append(machineId+implementations.get(machineId).getContentText());
			}
		}
		return strB.toString();		
	}
	
	/**
	 * Returns the sorted machine keys of the map, not class names.
	 */
	public ArrayList<String> getImplementedClasses() {
		ArrayList<String> implementedClasses = new ArrayList<String>();
		if (implementations != null) {
			for (String key : implementations.keySet()) {
				implementedClasses.add(key);
			}
		}
		Collections.sort(implementedClasses);
		return implementedClasses;
	}

	public HashMap<String, JarHolder> getJars(String _originatingMachine) {

		HashMap<String, JarHolder> retVal = null;
		ImplementationNode entry = getImplementation(_originatingMachine);
		retVal = entry.getJars();
		return retVal;
	}

	/**
	 * Note: this method may return generic terms such as 'local' instead of a
	 * host name
	 */
	public Set<String> getImplementingMachines() {
		Set<String> machines = new TreeSet<String>();
		if (implementations != null) {
			// Returns the map's own key set view rather than a copy, so removing from it also
			// removes nodes. When no map exists, an empty TreeSet is returned.
			machines = implementations.keySet();
		}
		return machines;
	}

	public boolean isEmpty() {
		boolean empty = true;
		// Nodes that have classes but no jars count as empty. The loop stops at the first node
		// with a jar.
		if (implementations != null && !implementations.isEmpty()) {
			Iterator<String> machineIterator = implementations.keySet()
					.iterator();
			while (machineIterator.hasNext()) {
				String name = machineIterator.next();
				if (!implementations.get(name).isEmpty()) {
					empty = false;
					break;
				}
			}
		}
		return empty;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		if (implementations != null && !implementations.isEmpty()) {
			for (String key : implementations.keySet()) {
				// Each node's text already ends each line with "\n", so a blank line follows every
				// node.
				builder.append(implementations.get(key).toString() + "\n");
			}
		}
		return builder.toString();
	}

}
