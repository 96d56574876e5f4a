/*
 * Records, for one implemented type on one originating machine, the registered jars (name to
 * JarHolder with a hash string) and the class names they provide. Jars must be registered first:
 * addClass refuses while no jar is known. For a local node it also checks through ClassUtil that
 * the class really exists in one of the jars, with jar names resolved against jarLocation.
 * Removing a jar is followed by cleanupClasses, which prunes classes that can no longer be found.
 * getContentText turns the jars, hashes and classes into one sorted string, so equal contents
 * always give equal text.
 */
package com.lorrovia.security.authen.customDat;

import com.lorrovia.security.common.logging.AuthenLogger;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.File;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class ImplementationNode implements Iterable<String>,Serializable {
	private static final long serialVersionUID = 7343740558332947199L;
	/**
	 * isLocal treats both this alias and the resolved LOCAL_MACHINE_NAME as the local machine.
	 */
	public static final String LOCAL_MACHINE_ALIAS = "local";
	private String implementedClass = null;
	private ArrayList<String> classes = new ArrayList<String>();
	private HashMap<String,JarHolder> jars = new HashMap<String,JarHolder>();
	private String originatingMachine = null;
	private String jarLocation = null;
	
	/**
	 * Resolved once when the class loads. If the host name cannot be resolved, the value stays
	 * "local".
	 */
	public static final String LOCAL_MACHINE_NAME;
	static {
		String tmp = LOCAL_MACHINE_ALIAS;
		try {
			tmp = InetAddress.getLocalHost().getCanonicalHostName();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		LOCAL_MACHINE_NAME = tmp;
	}
	
	/**
	 * A node made with this constructor is local, because originatingMachine is set to the alias.
	 */
	public ImplementationNode(String _implementedClass,String _dirName){
		implementedClass=_implementedClass;
		jarLocation=_dirName;
		originatingMachine = LOCAL_MACHINE_ALIAS;
	}

	public ImplementationNode(String _implementedClass, String _dirName,String _originatingMachine) {
		this(_implementedClass,_dirName);
		originatingMachine=_originatingMachine;
	}

	public boolean addClass(String _classNameToAdd) throws GeneralLawsonSecurityException {
		boolean classAdded = false;
		// This check comes before every other one, so a class cannot be added to a node with no
		// jars, even a remote one.
		if(jars.isEmpty()){
			throw new GeneralLawsonSecurityException("No jars have yet been registered! Please register the jar file containing the implementation class for ["+implementedClass+"]"
					+ " before registering ["+_classNameToAdd+"]");
		}
		// A class already listed is not added again: the method returns false and throws nothing.
		if (!containsClass(_classNameToAdd)) {
			// Only the literal alias leads to the jar check. A node whose machine is the canonical
			// host name takes the else branch and is added without a check.
			if(LOCAL_MACHINE_ALIAS.equals(originatingMachine)){
				if(isClassInJars(_classNameToAdd)){
					classAdded = classes.add(_classNameToAdd);
				}else{
					throw new GeneralLawsonSecurityException("Class not found in currently registered jars for ["+implementedClass+"]! Please register the jar file containing ["+_classNameToAdd+"] first.");
				}
				
			}else{
				classAdded = classes.add(_classNameToAdd);
			}
		}
		if (classAdded&&AuthenLogger.isAcceptingTrace(this)) {
			AuthenLogger.logTrace(this, "ADDED CLASS: ["
					+ implementedClass + ":" + originatingMachine + ":"
					+ _classNameToAdd + "]");
		}
		return classAdded;
	}

	public boolean addJar(String _jarName,String _hash) {
		boolean jarAdded = false;
		// If jars is null, both collections are created again, so any class list held before is
		// replaced too.
		if (jars == null) {
			jars = new HashMap<String,JarHolder>();
			classes = new ArrayList<String>();
		}
		JarHolder jar = new JarHolder(_jarName,_hash);
		// The same name with the same hash changes nothing and returns false. A different hash
		// replaces the stored holder and returns true.
		if(jars.containsKey(_jarName)){
			if(!_hash.equals(jars.get(_jarName).getHashCode())){
				jars.remove(_jarName);
				jars.put(_jarName, jar);
				jarAdded = true;
			}
		}else{
			jars.put(_jarName, jar);
			jarAdded = true;
		}
		
		
		if (jarAdded&&AuthenLogger.isAcceptingTrace(this)) {
			AuthenLogger.logTrace(this, "ADDED JAR  : ["
					+ implementedClass + ":" + originatingMachine + ":"
					+ _jarName+":"+_hash+"]");

		}
		return jarAdded;
	}

	/**
	 * Drops classes no longer found in the registered jars and returns them.
	 */
	public ArrayList<String> cleanupClasses() {
		ArrayList<String> retVal = new ArrayList<String>();
		// Remote nodes are never pruned, so for them the returned list is always empty.
		if(isLocal()){
			ArrayList<String> newClasses = new ArrayList<String>();
			for(String className : classes){
				if(isClassInJars(className)){
					newClasses.add(className);
				}else{
					retVal.add(className);
				}
			}
			// The filtered list replaces the old one, so nothing is removed from classes while it
			// is being looped over.
			classes=newClasses;
		}
		return retVal;
	}

	boolean containsClass(String _classNameToFind) {
		boolean retVal = false;
		if (classes != null) {
			retVal = classes.contains(_classNameToFind);
		}
		return retVal;
	}
	
	
	boolean containsJar(String _jarName){
		boolean retVal = false;
		if(jars!=null){
			retVal = jars.containsKey(_jarName);
		}
		return retVal;
	}
	/**
	 * @return the classes
	 */
	public ArrayList<String> getClasses() {
		return classes;
	}
	String getContentText() {
		StringBuffer strB = new StringBuffer();
		// A node without jars yields "" even if it still lists classes.
		if(!isEmpty()){
			// TreeSet sorting makes the text independent of HashMap order. For example, jars
			// b.jar:H2 and a.jar:H1 with class X give "a.jarH1b.jarH2X".
			Set<String> sortedJars = new TreeSet<String>(jars.keySet());
			for(String jarName : sortedJars){
				strB.append(jarName);
				strB.append(jars.get(jarName).getHashCode());
			}
			Set<String> sortedClasses = new TreeSet<String>(classes);
			for(String className : sortedClasses){
				strB.append(className);
			}
		}
		return strB.toString();
	}
	
	/**
	 * @return the implementedClass
	 */
	public String getImplementedClass() {
		return implementedClass;
	}

	/**
	 * @return the jars
	 */
	public HashMap<String,JarHolder> getJars() {
		return jars;
	}

	/**
	 * Remote implementations are always assumed to contain the class.
	 */
	public boolean isClassInJars(String _className) {
		boolean found = false;
		if(isLocal()){
			if (jars!=null&&!jars.isEmpty()) {
				Iterator<String> jarNameIterator = jars.keySet().iterator();

				while(jarNameIterator.hasNext() && !found){
					String jarName = jarNameIterator.next();
					// A bare name is resolved under jarLocation, e.g. /opt/lib plus x.jar gives
					// /opt/lib/x.jar. A name that already contains a separator is used as it is.
					String jarFileName = jarLocation+File.separator+jarName;
					if(jarName.contains(File.separator)){
						jarFileName=jarName;
					}
					found= ClassUtil.isClassInJar(_className, jarFileName);
				}
			}
		}else{
			// Remote nodes report every class as found, since their jars are not on this machine.
			found=true;
		}
		return found;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Iterable#iterator()
	 */
	@Override
	public Iterator<String> iterator() {
		// Returns null, not an empty iterator, when classes is null.
		Iterator<String> retVal = null;
		if (classes != null) {
			retVal = classes.iterator();
		}
		return retVal;
	}

	public boolean removeClass(String _classToRemove) {
		boolean classRemoved = false;
		if (classes != null) {
			classRemoved = classes.remove(_classToRemove);
		}

		if (classRemoved&&AuthenLogger.isAcceptingTrace(this)) {
			AuthenLogger.logTrace(this, "REMOVED CLASS: ["
					+ implementedClass + ":" + originatingMachine + ":"
					+ _classToRemove + "]");

		}
		return classRemoved;
	}

	public boolean removeJar(String _jarName) {
		boolean jarRemoved = false;
		if (jars != null) {
			if(jars.containsKey(_jarName)){
				jars.remove(_jarName);
				jarRemoved = true;
			}

		}

		if (jarRemoved&&AuthenLogger.isAcceptingTrace(this)) {
			AuthenLogger.logTrace(this, "REMOVED JAR  : ["
					+ implementedClass + ":" + originatingMachine + ":"
					+ _jarName + "]");

		}
		return jarRemoved;
	}

	public boolean isEmpty() {
		return jars==null||jars.isEmpty();
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder strB = new StringBuilder();
		// An empty node only logs an info message and returns "".
		if(isEmpty()){
			AuthenLogger.logInfo("Implementation ["+implementedClass+":"+originatingMachine+"] is empty!");
		}else{
			for (String jarName : jars.keySet()) {
				strB.append(implementedClass + ":" + originatingMachine + ":"
						+ jarName+":"+jars.get(jarName).getHashCode() + "\n");
			}
			for (String className : classes) {
				strB.append(implementedClass + ":" + originatingMachine + ":"
						+ className + "\n");
			}
		}

		return strB.toString();
	}
	
	public boolean isLocal(){
		boolean retVal = false;
		// True when the machine is either the "local" alias or this host's resolved name.
		retVal = LOCAL_MACHINE_ALIAS.equals(originatingMachine)||LOCAL_MACHINE_NAME.equals(originatingMachine);
		return retVal;
	}
	
}
