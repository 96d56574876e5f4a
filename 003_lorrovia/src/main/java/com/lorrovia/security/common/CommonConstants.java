/*
 * Defines shared integer codes for operation kinds and for lookup or access results, plus
 * access-level strings and property names for directory settings.
 */
package com.lorrovia.security.common;

public class CommonConstants
{
	public static final int UNKNOWN_OP   = -1;
	public static final int INQUIRE      = 1;
	public static final int CHANGE       = 2;
	public static final int ADD          = 3;
	public static final int DELETE       = 4;

	/**
	 * Result codes form a separate series from the operation codes above, so values repeat (1 is
	 * both INQUIRE and ERROR) and only context tells them apart.
	 */
	public static final int SUCCESS         = 0;
	public static final int ERROR           = 1;
	public static final int FOUND           = 2;
	public static final int NOT_FOUND       = 3;
	public static final int ACCESS_DENIED   = 4;
	public static final int FULL_ACCESS     = 5;
	public static final int RESTRICTED_ACCESS = 6;
	public static final int FOUND_WITH_ATTRNAMES = 7;
	public static final int ACCESS_UNDEFINED = 8;
	public static final int ACCESS_DEFINED = 9;

	/**
	 * These access levels are strings, not ints.
	 */
	public static final String NO_ACCESS = "NO_ACCESS";
	public static final String ALL_ACCESS = "ALL_ACCESS";
	public static final String PROCESS_RULES = "PROCESS_RULES";


	public static final String CFG_LAWDIR   = "com.lorrovia.lawdir";//Property for lawson top-level directory
	public static final String CFG_LASYSDIR = "com.lorrovia.sysdir";//Property for lawson system directory
	public static final String CFG_LASRCDIR = "com.lorrovia.srcdir";//Property for lawson source directory
}
