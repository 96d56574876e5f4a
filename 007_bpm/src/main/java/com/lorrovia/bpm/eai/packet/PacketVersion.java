/*
 * Holds a three-part version number and converts it to and from an 8-character text form, with two
 * characters per part and a separator between parts. PacketHdr writes the value from getString and
 * reads it back through the String constructor.
 */
package com.lorrovia.bpm.eai.packet;

import com.lorrovia.bpm.eai.util.CrazyString;

/**
 * PacketVersion class is used internally to keep BCI packet version number.
 *
 */

public class PacketVersion { 

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packet/Attic/PacketVersion.java,v 1.3.6.1 2006/12/19 18:51:53 pkgdev Exp $";


    int majorVer;
    int minorVer;
    int revVer;

    public PacketVersion(int major, int minor, int rev)
    {
	majorVer=major;
	minorVer=minor;
	revVer=rev;
    }

    /**
     * Reads the parts at positions 0-2, 3-5 and 6-8 and skips the separators, so "01.00.00" gives
     * 1, 0, 0; shorter text throws StringIndexOutOfBoundsException.
     */
    public PacketVersion(String s)
    {
	majorVer = Integer.valueOf(s.substring(0,2)).intValue();
	minorVer = Integer.valueOf(s.substring(3,5)).intValue();
	revVer = Integer.valueOf(s.substring(6,8)).intValue();
    }

    boolean checkVersion(int maj, int min, int rev) 
    {
        if ((maj == majorVer) && (min == minorVer) && (rev == revVer))
            return true;
        else
            return false;
    }

    static int size() 
    {
	return 8;
    }
    String getString()
    {
	return new StringBuffer().append(CrazyString.prependZeros(Integer.toString(majorVer),2)).append(".").append(CrazyString.prependZeros(Integer.toString(minorVer),2)).append(".").append(CrazyString.prependZeros(Integer.toString(revVer),2)).toString();
    }

}
