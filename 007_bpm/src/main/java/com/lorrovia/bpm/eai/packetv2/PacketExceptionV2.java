package com.lorrovia.bpm.eai.packetv2;

/**
 * This class is the exception type for BCI packet functions.
 */
public class PacketExceptionV2 extends java.lang.Exception  {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/packetv2/Attic/PacketExceptionV2.java,v 1.3.6.1 2006/12/19 18:51:54 pkgdev Exp $";

    /**
     * Constructor
     */
    public PacketExceptionV2(String s)
    {
        super(s);
    }
}
