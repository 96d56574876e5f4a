package com.lorrovia.rdtech.db.sql.util;

import com.lorrovia.rdtech.db.sql.common.SqlViewMaker;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Compares the file-name lists of two view makers once, at construction.
 */
public class SqlDictCompare {

    // class data members

    private SqlViewMaker srcViewMaker;
    private SqlViewMaker destViewMaker;
    private Vector matchingFiles;
    private Vector newFiles;

    // class constructor

    public SqlDictCompare( SqlViewMaker srcViewMaker, SqlViewMaker destViewMaker ) {
	// store away argument values
	this.srcViewMaker = srcViewMaker;
	this.destViewMaker = destViewMaker;
	// get a list of 'file-name' columns from each view maker
	String[] srcFileNames = srcViewMaker.getFileNames();
	String[] destFileNames = destViewMaker.getFileNames();
	// store file names in Java container objects to make them easier to work with
	ArrayList srcFileNameList = new ArrayList( srcFileNames.length );
	ArrayList destFileNameList = new ArrayList( destFileNames.length );
	for( int i = 0; i < srcFileNames.length; i++ ) {
	    srcFileNameList.add( srcFileNames[i] );
	}
	for( int i = 0; i < destFileNames.length; i++ ) {
	    destFileNameList.add( destFileNames[i] );
	}
	// create vectors to store compare result data
	matchingFiles = new Vector( destFileNames.length );
	newFiles = new Vector( destFileNames.length );
	// construct the matching files and new files lists
	for( int i = 0; i < destFileNameList.size(); i++ ) {
	    if( srcFileNameList.contains( destFileNameList.get( i ) ) ) {
		matchingFiles.add( destFileNameList.get( i ) );
	    }
	    else {
		newFiles.add( destFileNameList.get( i ) );
	    }
	}
    }

    /**
     * The view maker setters do not recompute the matching or new file lists.
     */
    public void setSrcViewMaker( SqlViewMaker srcViewMaker ) {
	this.srcViewMaker = srcViewMaker;
    }

    public void setDestViewMaker( SqlViewMaker destViewMaker ) {
	this.destViewMaker = destViewMaker;
    }

    public SqlViewMaker getSrcViewMaker() {
	return( srcViewMaker );
    }

    public SqlViewMaker getDestViewMaker() {
	return( destViewMaker );
    }

    public void setMatchingFiles( Vector matchingFiles ) {
	this.matchingFiles = matchingFiles;
    }

    public void setNewFiles( Vector newFiles ) {
	this.newFiles = newFiles;
    }

    public Vector getMatchingFiles() {
	return( matchingFiles );
    }

    public Vector getNewFiles() {
	return( newFiles );
    }
}
