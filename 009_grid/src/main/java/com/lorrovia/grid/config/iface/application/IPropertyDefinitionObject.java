package com.lorrovia.grid.config.iface.application;

import com.lorrovia.grid.config.iface.IModelObject;

/**
 * Common interface for objects that can be added
 * into a property group.
 *
 *
 */
public interface IPropertyDefinitionObject extends IModelObject {

    /**
     * Both IPropertyDefinition and IPropertyDefinitionGroup extend this, so copying a group must
     * descend through nested groups. The copy is attached nowhere until the caller adds it.
     */
    static final String FILE_VERSION = "$Revision: 6913 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/application/IPropertyDefinitionObject.java $";


    /** Creates a copy of this property definition object.
     *
     * <p>It's up to the implementation of the copy
     * method to recursively copy all sub members.</p>
     *
     * <p>Caller is responsible to add the returned object to any desired relationship(s).</p>
     *
     * @return newly created copy.
     */
     public IPropertyDefinitionObject copy();
}
