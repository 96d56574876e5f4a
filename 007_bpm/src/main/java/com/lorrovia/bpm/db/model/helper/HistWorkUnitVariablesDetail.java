/*
 * Holds one variable's value and type for a work unit, identified by a nested Key of work unit,
 * variable name and sequence number. A detail and its Key point at each other through the
 * inherited key and detail fields: the public Key constructor makes that link, and cloning either
 * side builds a fresh linked pair rather than sharing the original's partner.
 */
package com.lorrovia.bpm.db.model.helper;

public class HistWorkUnitVariablesDetail extends IDetail implements Cloneable{

	static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/HistWorkUnitVariablesDetail.java,v 1.5.6.1 2006/12/19 18:50:56 jsmith Exp $";

	public String variableValue;
	public String variableType;
	/**
	 * Copies the value and type references and, when a key exists, builds a new Key with the same
	 * fields whose detail is the copy, so the clone never shares the original's key object.
	 */
	public Object clone(){
		HistWorkUnitVariablesDetail rCopy = new HistWorkUnitVariablesDetail();
		rCopy.variableValue = variableValue;
		rCopy.variableType = variableType;
		if(key!=null){
			Key kKey = new Key();
			kKey.workunit = getKey().workunit;
			kKey.variableName = getKey().variableName;
			kKey.sequenceNumber = getKey().sequenceNumber;
			kKey.indexSet = getKey().indexSet;
			kKey.detail = rCopy;
			rCopy.key = kKey;
		}
		return rCopy;
	}

	public Key getKey(){
		return (Key)key;
	}

	/**
	 * Compares the three key fields plus value and type, ignoring the index set; both details need
	 * a key, because getKey() is dereferenced on each side.
	 */
	public boolean equals(Object o){
		if(o!=null&&o instanceof HistWorkUnitVariablesDetail){
			HistWorkUnitVariablesDetail vDetailO = (HistWorkUnitVariablesDetail)o;
			return (fieldsEqual(getKey().workunit,
					vDetailO.getKey().workunit) &&
					fieldsEqual(getKey().variableName,
							vDetailO.getKey().variableName) &&
					fieldsEqual(getKey().sequenceNumber,
							vDetailO.getKey().sequenceNumber) &&
					fieldsEqual(variableValue,vDetailO.variableValue) &&
					fieldsEqual(variableType,vDetailO.variableType));
		}else return false;
	}

	public static class Key extends IKey implements Cloneable{

		/**
		 * IndexSet1
		 */

		public Long			workunit;

		public String		variableName;

		public Integer		sequenceNumber;

		/**
		 * Records which lookup the key was built for: the public constructor sets INDEX_SET_1, and
		 * clone copies the reference.
		 */
		Object indexSet;

		public static class IndexSet1 extends IndexSetBase{
			public IndexSet1(){
				super("WHVSET1");
			}
		}
		public final static IndexSet1 INDEX_SET_1 = new IndexSet1();

/**
 * A null detail is replaced by an empty one, and the detail's key is then pointed back here, so
 * passing an existing detail replaces whatever key it held.
 */
public Key(Long workunit, String variableName, Integer sequenceNumber, HistWorkUnitVariablesDetail detail){
	super();
	this.workunit = workunit;
	this.variableName = variableName;
	this.sequenceNumber = sequenceNumber;
	this.detail = detail==null?new HistWorkUnitVariablesDetail():detail;
	this.detail.key = this;
	indexSet = INDEX_SET_1;
}

/**
 * Used by the clone methods, which fill in the fields, index set and detail afterwards.
 */
private Key(){
	super();
}
public Object clone(){
	Key kCopy = new Key();

	kCopy.workunit = workunit;
	kCopy.variableName = variableName;
	kCopy.sequenceNumber = sequenceNumber;

	kCopy.indexSet = indexSet;

	if(detail!=null){
		HistWorkUnitVariablesDetail rCopy = new HistWorkUnitVariablesDetail();
		rCopy.variableValue = getDetail().variableValue;
		rCopy.variableType = getDetail().variableType;
		kCopy.detail = rCopy;
		rCopy.key = kCopy;
	}

	return kCopy;
}

	public HistWorkUnitVariablesDetail getDetail(){
		return (HistWorkUnitVariablesDetail)detail;
	}//end getDetail

public Object getIndexSet(){
	return indexSet;
}

		/**
		 * All of the UNIQUE KEY fields will be used to compare instances of each other.
		 *
		 * @return true if the UNIQUE KEY fields are equal.
		 * @param Object o
		 */
		public boolean equals(Object o){

			if(o!=null&&o instanceof Key){
				Key oKey = (Key)o;

				// Both keys must carry INDEX_SET_1, matched by name through IndexSetBase.equals;
				// otherwise the result is false even when the fields match.
				if(indexSet.equals(INDEX_SET_1)&&oKey.indexSet.equals(INDEX_SET_1))
					return (fieldsEqual(workunit,oKey.workunit)&&
							fieldsEqual(variableName,oKey.variableName)&&
							fieldsEqual(sequenceNumber,oKey.sequenceNumber));
				return false;
			}else{
				return false;
			}

		}

		public boolean equalsPrimaryFields(IKey ik){

			if(ik!=null&&ik instanceof Key){
				Key oKey = (Key)ik;
				return (fieldsEqual(workunit,oKey.workunit)&&
						fieldsEqual(variableName,oKey.variableName)&&
						fieldsEqual(sequenceNumber,oKey.sequenceNumber));
			}else{
				return false;
			}

		}


	}//end Key

}
