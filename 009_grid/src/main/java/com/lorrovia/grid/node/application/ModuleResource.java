/*
 * A discardable resource that reports an int type; two type constants, 1 and 2, are declared.
 */
package com.lorrovia.grid.node.application;

public interface ModuleResource {
	final int TYPE_PRE_STOP = 1;
	final int TYPE_POST_STOP = 2;
	public void discard();
	
	public int getType();
}
