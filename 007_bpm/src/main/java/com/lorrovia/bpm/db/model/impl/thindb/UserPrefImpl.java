/*
 * Hands the user pref table definition to ThinDBImplBase, which performs every record operation
 * for this class.
 */
package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

public class UserPrefImpl
    extends ThinDBImplBase
{
    public static String version = ":@(#)" +
        "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/UserPrefImpl.java,v 1.1.10.1 2006/12/19 18:51:32 devuser1 Exp $";
    public UserPrefImpl()
    {
        // Each instance refers to the same static definition.
        super(TableDefs.userPrefTableDef);
    }
}
