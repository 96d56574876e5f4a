package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.SetupDetail;
import com.lorrovia.bpm.db.model.helper.UpdateDetailCallback;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.db.model.impl.common.TableDefs;
import com.lorrovia.rdtech.db.api.DBDataArea;

/**
 * Name: WorkUnitBImpl.java
 * Purpose: Implementation for work unit table
 */
public class WorkUnitBImpl extends ThinDBImplBase implements UpdateDetailCallback
{

    public static String version = ":@(#)" +
		  "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/thindb/Attic/WorkUnitBImpl.java,v 1.4.6.1.2.1 2010/01/13 04:10:17 devuser2 Exp $";
    public WorkUnitBImpl()
    {
        super(TableDefs.workUnitBTableDef);
    }

    /************************************************************
     *  Method Name: addRecord
     *  Purpose: overridden to add functionality to generate the
     *           workNbr when a new row is created
     *
     *  Parameters: IDetail - input parameter
     *
     *  Returns: IDetail - row inserted
     *
     ************************************************************/
    public IDetail addRecord(IDetail detail) throws LawsonDBException
    {
        DBDataArea dba = null;

        try
        {
            // generate
            long workNbr = generateWorkUnitNumber();

            // The detail must be a WorkUnitBDetail; any other type fails here and is wrapped
            // below.
            WorkUnitBDetail wu = (WorkUnitBDetail)detail;

            // The caller's detail is changed in place and returned, so it carries the new key.
            wu.getKey().workUnit = new Long(workNbr);

            dba = getConnection();

            insertRow(dba, this.tableDef, detail);
        }
        catch (LawsonDBException dbex)
        {
            // Rethrown as is so a LawsonDBException is not wrapped a second time.
            throw dbex;
        }
        catch (Exception ex)
        {
            throw new LawsonDBException(ex);
        }
        finally
        {
            // The connection is closed only if it was obtained; an early failure leaves dba null.
            if (dba != null)
            {
                closeConnection(dba);
            }
        }

        return detail;
    }

    /************************************************************
     *  Method Name: generateWorkUnitNumber
     *  Purpose: Return the new work unit number (add one)
     *  Parameters: none
     *
     *  Returns: long value of the next WorkUnit
     *
     ************************************************************/
    private long generateWorkUnitNumber() throws Exception
    {
        // The counter lives in one setup row keyed by WFCONFIG and LST_WKUNIT_NBR.
        String fieldKey = "LST_WKUNIT_NBR";
        String protocol = "WFCONFIG";

        ThinDBImplBase tm = new SetupImpl();
        SetupDetail detail = (SetupDetail)tm.getRecord(
        new SetupDetail.Key(protocol, fieldKey, null));

        // With no counter row yet, one is created holding "1" and 1 is returned.
        if (detail == null)
        {
            detail = (new SetupDetail.Key(protocol, fieldKey, null).getDetail());
            detail.fieldValue = "1";

            tm.addRecord(detail);
            // answer one
        }
        else
        {
            // Passing this as callback makes changeRecord apply updateDetail, so a stored "41"
            // comes back as "42".
            detail = (SetupDetail)tm.changeRecord(detail, this);
        }

        // A non-numeric stored value throws NumberFormatException here, which addRecord wraps.
        return (new Long(detail.fieldValue)).longValue();
    }

    /************************************************************
     *  Method Name: updateDetail
     *  Purpose:  Callback method used to increment the workUnit number as
     *            part of the add cycle.  The method is called as part of changeRecord
     *
     *  Parameters: IDetail
     *
     *  Returns: IDetail
     *
     ************************************************************/
    public IDetail updateDetail(IDetail detail)
    {
        SetupDetail setup = (SetupDetail)detail;
        // Throws NumberFormatException if the stored counter is not a whole number.
        long nextVal = (new Long(setup.fieldValue)).longValue();

        nextVal = nextVal + 1;
        // Stored back as text, so the setup row always holds the last number given out.
        setup.fieldValue = String.valueOf(nextVal);
        return setup;
    }
}
