/*
 * Connects ThinDBImplBase to the service variables table definition; reading and writing rows is
 * left to the inherited methods.
 */
package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.impl.common.TableDefs;

public class ServiceVariablesImpl
    extends ThinDBImplBase
{
    public static String version = ":@(#)" +
        "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/ServiceVariablesImpl.java,v 1.4.6.1 2006/12/19 18:51:32 devuser1 Exp $";
    public ServiceVariablesImpl()
    {
        // Only this argument separates the class from its sibling table classes.
        super(TableDefs.serviceVariablesTableDef);
    }
}
