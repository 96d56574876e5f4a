package com.lorrovia.grid.config.iface.application;

import com.lorrovia.grid.config.iface.IEntityReference;
import com.lorrovia.grid.config.iface.IModelObject;

/**
 * Reference to a module that belongs to a node type.
 *
 */
public interface INodeTypeModule extends IEntityReference, IModelObject {

	/**
	 * Declares no methods; identity and model behaviour come entirely from IEntityReference and
	 * IModelObject.
	 */
	static final String FILE_VERSION = "$Revision: 6813 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/application/INodeTypeModule.java $";

}
