/*
 * Wraps the root of a ConditionNode tree and defines equality by the text that tree renders to, so
 * conditions built from different node objects are equal when toString gives the same string.
 */
package com.lorrovia.rdtech.db.sql.common;

public class Condition {

	private ConditionNode root;
	
	/**
	 * constructor
	 * 
	 */
	public Condition(ConditionNode root) {
		super();
		this.root = root;
	}
	
	public void setRoot(ConditionNode Root) {
	    this.root = Root;
	  }

  public ConditionNode getRoot() {
    return root;
  }
  
  @Override
  public String toString(){
    return root.toString();
  }
  
  @Override
  public boolean equals(Object column)
  {
    if (column == null) return false;
    try
      {
        Condition sqlCondition = (Condition) column;  
        String x = sqlCondition.toString();
        String y = this.toString();
          
        if(!(x.equals(y))) return false;
      }
    catch (ClassCastException e){ return false; }

    return true;
  }

}
