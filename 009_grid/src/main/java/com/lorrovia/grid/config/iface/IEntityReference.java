package com.lorrovia.grid.config.iface;

/**
 * Interface for reference to another configuration entity.
 * 
 */
public interface IEntityReference
{
    /**
     * This interface extends nothing, so the constant hides no other FILE_VERSION and the
     * annotation has no effect here.
     */
    @SuppressWarnings ( "hiding" )
    static final String FILE_VERSION = "$Revision: 6807 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/IEntityReference.java $";

    /**
     * Get this entity instance reference type name.
     * 
     * @return this entity instance type name
     */
    String getTypeName();

    /**
     * Set this entity type name.
     * 
     * @param typeName
     *            the name of the type of this entity instance
     */
    void setTypeName( String typeName );

}
