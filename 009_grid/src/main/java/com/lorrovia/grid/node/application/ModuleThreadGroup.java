package com.lorrovia.grid.node.application;

/**
*
* This class extends ThreadGroup in order to associate threads
* with the module they belong to.
*/
public class ModuleThreadGroup extends ThreadGroup {
	static final String FILE_VERSION = "$Revision: 6212 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/ModuleThreadGroup.java $";
	private ModuleInfoImpl mi;
	
	ModuleThreadGroup(ModuleInfoImpl mi) {
		// The thread group is named after the module's id key.
		super(mi.getModuleIdKey());
		this.mi = mi;
	}
	
	/**
	 * After this call, getModuleInfo returns null.
	 */
	void dispose() {
		this.mi = null;
	}
	
	public ModuleInfoImpl getModuleInfo() {
		return mi;
	}
}
