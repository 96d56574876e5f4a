/*
 * Serves as the base key linked to a detail through the detail field; equalsPrimaryFields returns
 * false here until a subclass overrides it.
 */
package com.lorrovia.bpm.db.model.helper;

import java.io.Serializable;

public class IKey implements Serializable{

	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/IKey.java,v 1.5.6.1 2006/12/19 18:50:56 jsmith Exp $";

	IDetail detail;

public IDetail getIDetail(){
	return detail;
}//end getIDetail

public boolean equalsPrimaryFields(IKey ik){
	return false;
}


}
