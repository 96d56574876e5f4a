package com.lorrovia.lawsec.RulesEngine;

/**
 *  This class is the script-visible object representing a single
 *  Record returned by a Query on a database File.
 *
 */

public class JSRecord extends LawsonScriptableObject
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/RulesEngine/Attic/JSRecord.java,v 1.7.6.1 2006/12/19 18:55:17 jdoe Exp $";
}
