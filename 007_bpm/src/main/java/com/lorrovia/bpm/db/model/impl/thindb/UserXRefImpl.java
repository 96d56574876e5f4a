/*
 * Connects the inherited ThinDBImplBase record handling to the user xref table through its table
 * definition.
 */
package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

public class UserXRefImpl
    extends ThinDBImplBase
{
    public static String version = ":@(#)" +
        "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/UserXRefImpl.java,v 1.2.6.1 2006/12/19 18:51:33 devuser1 Exp $";
    public UserXRefImpl()
    {
        // Passing another definition here would redirect every operation.
        super(TableDefs.userXRefTableDef);
    }
}
