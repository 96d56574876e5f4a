/*
 * Connects ThinDBImplBase's generic record handling to the queue table by handing it that table's
 * definition.
 */
package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

public class QueueImpl
    extends ThinDBImplBase
{
    public static String version = ":@(#)" +
        "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/QueueImpl.java,v 1.5.6.1 2006/12/19 18:51:31 devuser1 Exp $";
    public QueueImpl()
    {
        // The definition is a static field of TableDefs, so every instance shares one object.
        super(TableDefs.queueTableDef);
    }
}
