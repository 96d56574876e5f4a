/*
 * Marks an object that can hand back the DataTable it refers to.
 */
package com.lorrovia.lawsec.db;

public interface FileRefContainer {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/Attic/FileRefContainer.java,v 1.3.6.1 2006/12/19 20:01:16 devuser Exp $";
  public DataTable getTableRef();
}
