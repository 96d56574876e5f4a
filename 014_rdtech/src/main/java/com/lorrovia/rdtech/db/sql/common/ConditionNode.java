/*
 * A binary tree node for an SQL condition: value holds an operator, variable or constant, and
 * toString renders the subtree in order with parentheses added around nested children.
 */
package com.lorrovia.rdtech.db.sql.common;

public class ConditionNode {
	private String value; //operator or vars or const
	private ConditionNode left;
	private ConditionNode right;
	private boolean isConj;

	
	/**
	 * constructor
	 * 
	 */
	public ConditionNode(String nodeValue,boolean nodeIsConj) {
		super();
		// An empty value or a pair of quotes is stored as the @ZEROES@ marker; setValue applies
		// the same rule.
		if(nodeValue.equals("''") || nodeValue.equals(""))
			this.value = "@ZEROES@";
		else
			this.value = nodeValue;
		this.isConj = nodeIsConj;
		this.right = null;
		this.left = null;
	}
	
	/**
	 * Leaves value unset, so setValue has to run before toString, which calls equals on value.
	 */
	public ConditionNode()
	{
	  this.right = null;
	  this.left = null;
	}

	
	 

	
	/**
	  * Returns a String that represents the value of this object.
	*/
	public String toString() 
    {
		String out = "";
		// A left child is parenthesized only when it has its own left child, a right child only
		// when it has its own right child, and AND or OR gets a space on each side. Example: AND
		// over A=1 and B=2 subtrees renders "(A=1) AND (B=2)".
		if (this.left != null) 
        {
			if (this.left.getLeft() != null) 
				out += "(" + this.left.toString() + ")";
			else 
				out += this.left.toString();
		}
			
		if(this.value.equals("AND") || this.value.equals("OR"))
			out += " " + this.value + " ";
		else
			out += this.value;
		
		if(this.right != null)
        {
			if (this.right.getRight() != null) 
				out += "(" + this.right.toString() + ")";
			else 
				out += this.right.toString();
		}
		return out;
	}
	
	
	public boolean isConj() {
		return isConj;
	}


	public void setConj(boolean isConj) {
		this.isConj = isConj;
	}
	  
	public ConditionNode getLeft() {
			return left;
		}

		public void setLeft(ConditionNode left) {
			this.left = left;
		}

		public ConditionNode getRight() {
			return right;
		}

		public void setRight(ConditionNode right) {
			this.right = right;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String nodeValue) {
			if(nodeValue.equals("''") || nodeValue.equals(""))
				this.value = "@ZEROES@";
			else
				this.value = nodeValue;
		}

}
