/*
 * Ties ThinDBImplBase to the setup table; WorkUnitBImpl uses it to fetch, add and change the
 * WFCONFIG LST_WKUNIT_NBR record.
 */
package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

public class SetupImpl
    extends ThinDBImplBase
{
    public static String version = ":@(#)" +
        "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/SetupImpl.java,v 1.6.6.1 2006/12/19 18:51:32 devuser1 Exp $";
    public SetupImpl()
    {
        super(TableDefs.setupTableDef);
    }
}
