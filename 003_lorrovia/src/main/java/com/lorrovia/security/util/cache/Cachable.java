package com.lorrovia.security.util.cache;

/**
 * Interface for an object that can be cached and can have a related
 * parent object.
 */
public interface Cachable {

    /**
     * Returns <code>true</code> if this item is old and needs to be
     * reloaded.
     * 
     * @return <code>true</code> if this item is old and needs to be
     * reloaded
     * 
     * @throws CacheException if this mechanism is unable to check
     * for whether or not the item is stale
     */
    public boolean isStale(Object _context) throws CacheException;
    
    /**
     * Sets the related parent of this cache item.
     * 
     * @param parent The new parent object.
     * 
     * @see #getParent()
     */
    public void setParent(Object parent);
    
    /**
     * Returns the related parent to this cache item.  The returned
     * value is of unknown type and must be casted to proper value to
     * perform functions against it.
     * 
     * @return the related parent to this cache item
     */
    public Object getParent();
    
}
