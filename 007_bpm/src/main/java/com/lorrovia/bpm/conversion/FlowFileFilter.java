/*
 * Accepts files whose extension is "flo", ignoring case, for directory listings and for name
 * checks.
 */
package com.lorrovia.bpm.conversion;

import java.io.File;
import java.io.FileFilter;

public class FlowFileFilter implements FileFilter
{
	// CVS - Place holder for version info obtained from CVS
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/FlowFileFilter.java,v 1.3.6.1 2006/12/19 18:50:25 devuser Exp $";

	public static final String FLOWEXT = "flo";

	public static boolean isFlowFile(File f)
	{
		return isFlowFile(f.getName());
	}

	/**
	 * "order.flo" and "x.FLO" pass. ".flo" fails because its dot is at index 0, and an empty name
	 * or one with no dot fails too.
	 */
	public static boolean isFlowFile(String fileName)
	{
		boolean bRet = false;
		if (fileName.length() > 0)
		{
			int idx = fileName.lastIndexOf('.');
			if (idx > 0)
			{
				bRet = (fileName.substring(idx + 1).equalsIgnoreCase(FLOWEXT));
			}
		}
		return bRet;
	}

	public boolean accept(File f)
	{
		return isFlowFile(f);
	}

}
