/*
 * Gives ThinDBImplBase the sub process table definition, so the inherited record operations act on
 * that table.
 */
package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

public class SubProcessImpl
    extends ThinDBImplBase
{
    public static String version = ":@(#)" +
        "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/SubProcessImpl.java,v 1.2.6.1 2006/12/19 18:51:32 devuser1 Exp $";
    public SubProcessImpl()
    {
        // The definition is a shared static, and no copy is made here.
        super(TableDefs.subProcessTableDef);
    }
}
