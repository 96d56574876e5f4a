/*
 * Gathers int constants named after kinds of repository names and codes; several kinds share the
 * same value, 14.
 */
package com.lorrovia.rdtech.repository.dictionary;

/**
 * Constant values for the Repository.
 */
public final class DictConstants {
public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictConstants.java,v 1.7.8.1 2006/12/19 20:02:36 devuser Exp $";

    public final static int PREFIX      =  3;
    public final static int SYSTEMCODE  =  5;
    /**
     * DBELEMENTNAME and DBENTITYNAME are 14, one less than the 15 that DictBCAttribute,
     * DictBCMethod and DictBCInfo pass to getString when they read those names.
     */
    public final static int DBELEMENTNAME = 14;
    public final static int DBENTITYNAME  = 14;
    public final static int FILENAME    = 10;
    public final static int INDEXNAME   = 10;
    public final static int FLDNAME     = 14;
    public final static int RELNAME     = 14;
    public final static int STPNAME     = 14;
    public final static int CNDNAME     = 14;
    public final static int ENTITYCONTEXT = 14;
    public final static int ENTITYNAME  = 14;
    public final static int ELEMENTNAME  = 14;
    public final static int STATENAME  = 14;
    /**
     * BUSINESSCLASS equals the 64 that DictBCIndex passes to getString when it reads an index
     * name.
     */
    public final static int BUSINESSCLASS  = 64;
    public final static int EVENTNAME  = 14;
    public final static int PRODUCTLINE = 14;
    public final static int RPGPATHNAME= 10;

}
