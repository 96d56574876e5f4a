package com.lorrovia.lawsec.authen.util;

/**
 * Holds only the version string.
 */
final class Administrator {
    /** Constant holding Version string. */
	public static final String WhatStr = "@" + "(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/util/Attic/Administrator.java,v 1.6.6.1 2006/12/19 18:56:20 devuser1 Exp $";
	
}
