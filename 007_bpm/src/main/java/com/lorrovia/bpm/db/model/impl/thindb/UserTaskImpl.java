/*
 * Supplies ThinDBImplBase with the user task table definition, so inherited record methods act on
 * that table.
 */
package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

public class UserTaskImpl
    extends ThinDBImplBase
{
    public static String version = ":@(#)" +
        "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/UserTaskImpl.java,v 1.4.6.1 2006/12/19 18:51:33 devuser1 Exp $";
    public UserTaskImpl()
    {
        // This is the only setup the class performs.
        super(TableDefs.userTaskTableDef);
    }
}
