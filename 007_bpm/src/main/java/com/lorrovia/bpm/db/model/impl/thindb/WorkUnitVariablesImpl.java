/*
 * Points the generic ThinDBImplBase record handling at the work unit variables table; unlike
 * WorkUnitBImpl, it overrides nothing.
 */
package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

/**
 * Name: WorkUnitVariablesImpl.java
 * Purpose:   Implementation for work unit variable table
 */
public class WorkUnitVariablesImpl extends ThinDBImplBase
{
    public static String version = ":@(#)" +
		  "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/WorkUnitVariablesImpl.java,v 1.4.6.1 2006/12/19 18:51:33 devuser1 Exp $";
    public WorkUnitVariablesImpl()
    {
        // Only this table definition distinguishes the class from the other Impl classes in this
        // package.
        super(TableDefs.workUnitVariablesTableDef);
    }
}
