/*
 * Holds one source index and one destination index together as a mutable pair. Each can be
 * replaced independently after construction.
 */
package com.lorrovia.rdtech.db.sql.util;

import com.lorrovia.rdtech.db.sql.common.SqlIndex;

public class SqlIndexCompare {
    
	// class data members
	
	private SqlIndex srcIndex;
    /**
     * Either reference may be null; nothing here checks it.
     */
    private SqlIndex destIndex;

    // class constructor
    
    public SqlIndexCompare ( SqlIndex srcIndex, SqlIndex destIndex) {
        // store away argument values
        this.srcIndex = srcIndex;
        this.destIndex = destIndex;
    }
    
    // add setter / getter methods

    public void setSrcIndex( SqlIndex srcIndex ) {
    	this.srcIndex = srcIndex;
    }
    
    public void setDestIndex( SqlIndex destIndex ) {
    	this.destIndex = destIndex;
    }
    
    public SqlIndex getSrcIndex() {
    	return( srcIndex );
    }
    
    public SqlIndex getDestIndex() {
    	return( destIndex );
    }
    
}
