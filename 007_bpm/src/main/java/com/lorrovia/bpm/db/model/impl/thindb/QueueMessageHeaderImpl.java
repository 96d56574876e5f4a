/*
 * Pairs ThinDBImplBase with the queue message header table definition; this class adds no record
 * logic of its own.
 */
package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

public class QueueMessageHeaderImpl
    extends ThinDBImplBase
{
    public static String version = ":@(#)" +
        "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/QueueMessageHeaderImpl.java,v 1.4.6.1 2006/12/19 18:51:31 devuser1 Exp $";
    public QueueMessageHeaderImpl()
    {
        // The table comes only from this definition, so the caller never chooses it.
        super(TableDefs.queueMessageHeaderTableDef);
    }
}
