package com.lorrovia.grid.util.thread;

/**
 * Provides thread state information.
 * 
 */
public interface ThreadStateInfo {
	
	/**
	 * Return the thread state for debug
	 * @return an array of state Strings
	 */
	String[][] getStateInfo();

}
