package com.lorrovia.grid.config.iface.application;

import com.lorrovia.grid.config.iface.IEntityReference;
import com.lorrovia.grid.config.iface.IModelObject;

/**
 * Implementations of this interface are used to define which connection dispatchers are supported
 * by an application.
 *
 */
public interface IApplicationConnectionDispatcher extends IEntityReference, IModelObject {

	/**
	 * Declares no methods of its own; everything comes from IEntityReference and IModelObject. The
	 * constant is revision text only.
	 */
	static final String FILE_VERSION = "$Revision: 6807 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/application/IApplicationConnectionDispatcher.java $";

}
