package com.lorrovia.bpm.db.model.helper;

import java.io.Serializable;

/**
 * Names an index set. Any two instances with the same name are equal, even separate objects.
 */
public class IndexSetBase implements Serializable{

	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/IndexSetBase.java,v 1.3.6.1 2006/12/19 18:50:56 jsmith Exp $";

	private String INDEX_SET_NAME;

	public IndexSetBase(String indexSetName){
		INDEX_SET_NAME = indexSetName;
	}

	/**
	 * For an IndexSet instance to be equal to another, the name of that
	 * IndexSet (which is set in INDEX_SET_NAME at construct time) must be
	 * equal.
	 *
	 * @return true if the INDEX_SET_NAME fields are equal (i.e. the NAMES of the index sets are equal),
	 * else false if not equal.
	 * @param Object o
	 */
	public boolean equals(Object o){

		// A null argument fails instanceof, so the result is false.
		if((o instanceof IndexSetBase) && ((IndexSetBase)o).INDEX_SET_NAME.equals(INDEX_SET_NAME)){
			return true;
		}else
			return false;

	}

}
