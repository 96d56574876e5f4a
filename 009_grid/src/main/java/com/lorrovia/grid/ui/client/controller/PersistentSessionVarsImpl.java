/*
 * Stores and loads named sets of string variables in the Java Preferences user tree, with one
 * child node per name under the node for this class's package.
 */
package com.lorrovia.grid.ui.client.controller;

import com.lorrovia.grid.ui.client.AppUIController;

import java.util.HashMap;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Default/local implementation of {@link AppUIController.AppUIPersistentSessionVars}. Persistence is achieved using java preferences mechanism.
 */
public class PersistentSessionVarsImpl implements AppUIController.AppUIPersistentSessionVars {

	static final String FILE_VERSION="$Revision: 5566 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/client/controller/PersistentSessionVarsImpl.java $";

	@Override
	public void persist(String name, Map<String, String> vars) throws PersistenceException {
		Preferences prefs= Preferences.userNodeForPackage(this.getClass());
		prefs= prefs.node(name);
		for( Map.Entry<String, String> entry: vars.entrySet() ) {
			// Keys that are not in vars keep their stored values, so persist merges into the node
			// rather than replacing it.
			prefs.put(entry.getKey(), entry.getValue());
		}
		try {
			// flush forces the writes to the backing store, and a failure there is wrapped as
			// PersistenceException.
			prefs.flush();
		} catch (BackingStoreException e) {
			throw new PersistenceException("Unable to persist session variables", e);
		}
	}

	@Override
	public Map<String, String> read(String name) throws PersistenceException {
		Map<String, String> sessionVariables= new HashMap<String, String>();
		Preferences prefs= Preferences.userNodeForPackage(this.getClass());
		prefs= prefs.node(name);
		try {
			String[] childrenNames= prefs.keys();
			for( int i=0; i < childrenNames.length;i++) {
				// With null as the default, a key that vanishes between keys() and get() is
				// skipped rather than stored as null.
				String value = prefs.get(childrenNames[i], null);
				if( value!=null ) {
					sessionVariables.put(childrenNames[i], value);
				}
			}
		} catch (BackingStoreException e) {
			throw new PersistenceException("Unable to read persistent session variables", e);
		}
		
		// An unknown name gives an empty map, because node() creates the missing node.
		return sessionVariables;
	}

}
