/*
 * Gives ThinDBImplBase the work category table definition, so the inherited record methods read
 * and write that table.
 */
package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

public class WorkCategoryImpl
    extends ThinDBImplBase
{
    public static String version = ":@(#)" +
        "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/WorkCategoryImpl.java,v 1.2.6.1 2006/12/19 18:51:33 devuser1 Exp $";
    public WorkCategoryImpl()
    {
        // The definition is static, so all instances share it.
        super(TableDefs.workCategoryTableDef);
    }
}
