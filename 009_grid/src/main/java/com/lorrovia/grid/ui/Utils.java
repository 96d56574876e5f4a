/*
 * Exposes the JVM's working directory as a static call; the private constructor blocks
 * instantiation.
 */
package com.lorrovia.grid.ui;

/**
 * A utility class for general purpose logic.     
 * 
 */
public class Utils {
	public static final String FILE_VERSION = "$Revision: 5827 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/Utils.java $";
	private Utils() {}
	
	public static String getCurrentDirectory() {
		// Reads the standard user.dir system property, which the JVM sets at startup.
		return System.getProperty("user.dir");
	}
}
