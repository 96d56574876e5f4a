/*
 * Holds a five-byte version identifier copied from a larger byte array, with string and byte views
 * and content-based equality and hashing.
 */
package com.lorrovia.rdtech.type;

public final class VersionID {

    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/type/VersionID.java,v 1.5.20.1 2006/12/19 20:02:46 asmith Exp $";

    /**
     * Starts as five '0' characters, and getInstance overwrites every byte.
     */
    private byte[] vid = {'0', '0', '0', '0', '0'};

    private VersionID() {
    }

    /** 
     *  Creates a new instance from five bytes of an established version ID
     */
    public static VersionID getInstance(byte[] src, int srcPos)
    {
        VersionID vid = new VersionID();
        // Copies bytes srcPos to srcPos+4; fewer than five bytes from srcPos throws
        // ArrayIndexOutOfBoundsException.
        vid.vid[0] = src[srcPos];
        vid.vid[1] = src[srcPos+1];
        vid.vid[2] = src[srcPos+2];
        vid.vid[3] = src[srcPos+3];
        vid.vid[4] = src[srcPos+4];
        return vid;
    }

    public String toString()
    {
        // Decodes the bytes with the platform default charset.
        return new String(vid);
    }

    public byte[] toByteArray()
    {
        // Returns the internal array itself, so a caller's writes change this instance and its
        // hash.
        return vid;
    }

    public boolean equals(Object obj)
    {
        // A non-VersionID argument or null returns false.
        if (!(obj instanceof VersionID))
            return false;
        return equals((VersionID) obj);
    }

    public int hashCode()
    {
        // Hashes the same five bytes that equals compares.
        return java.util.Arrays.hashCode(vid);
    }

    public boolean equals(VersionID objectID)
    {
        byte[] other = objectID.vid;
        if (vid[0] == other[0] &&
            vid[1] == other[1] &&
            vid[2] == other[2] &&
            vid[3] == other[3] &&
            vid[4] == other[4])
            return true;
        else
            return false;
    }
    
    public static void main(String[] args)
    {
        VersionID v = VersionID.getInstance(new byte[] {'0', '0', '0', '0', '0'}, 0);
        System.out.println(v.toString());

    }
}
