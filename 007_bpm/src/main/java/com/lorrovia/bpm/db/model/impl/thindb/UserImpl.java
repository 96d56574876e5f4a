/*
 * Connects ThinDBImplBase to the user table definition so the inherited record methods handle that
 * table.
 */
package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

public class UserImpl
    extends ThinDBImplBase
{
    public static String version = ":@(#)" +
        "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/UserImpl.java,v 1.1.10.1 2006/12/19 18:51:32 devuser1 Exp $";
    public UserImpl()
    {
        // The table is fixed per class, not chosen by the caller.
        super(TableDefs.userTableDef);
    }
}
