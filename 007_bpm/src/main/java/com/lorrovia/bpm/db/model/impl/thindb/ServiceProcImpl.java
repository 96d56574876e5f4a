/*
 * Supplies the service proc table definition to ThinDBImplBase, which carries out every record
 * operation for this class.
 */
package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

public class ServiceProcImpl
    extends ThinDBImplBase
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/ServiceProcImpl.java,v 1.4.6.1 2006/12/19 18:51:32 devuser1 Exp $";
    public ServiceProcImpl()
    {
        // No other state is set, so instances are interchangeable.
        super(TableDefs.serviceProcTableDef);
    }
}
