/*
 * Lists the attributes of one service definition as RMServiceAttributeDetail rows. getAllRecords
 * reads only the service name from the key and fetches the ServiceDef through a new UI. Unlike the
 * RM object classes, it passes no RM context. Each entry of the definition's attribute map becomes
 * one row. No state is kept between calls, and setDatabaseModel does nothing with the model it
 * receives.
 */
package com.lorrovia.bpm.db.model.impl.ldap;

import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.DatabaseTable;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.RMServiceAttributeDetail;
import com.lorrovia.lawsec.external.ServiceAttributeDef;
import com.lorrovia.lawsec.external.ServiceDef;
import com.lorrovia.lawsec.external.UI;
import java.util.ArrayList;
import java.util.List;

import java.util.Iterator;
import java.util.Map;

/**
 *
 * RM Service Attribute Details Implementation
 */
public class RMServiceAttributeImpl implements DatabaseTable
{
    public IDetail addRecord(IDetail detail)  throws LawsonDBException
    {
        throw new LawsonDBException("Next not implemented");
    }

    public void deleteRecord(IKey key) throws LawsonDBException
    {
        throw new LawsonDBException("Next not implemented");
    }

    public IDetail changeRecord(IDetail iDetail) throws LawsonDBException
    {
        throw new LawsonDBException("Next not implemented");
    }

    public List getAllRecords(IKey key) throws LawsonDBException
    {
        List rmattrlist = new ArrayList();
        // Only the service name is read. The cast runs outside the try, so a wrong detail type is
        // not wrapped.
        String serviceName = ((RMServiceAttributeDetail)key.getIDetail()).getKey().serviceName;
        RMServiceAttributeDetail.Key dKey = null;
        RMServiceAttributeDetail dKeyDetail = null;
        UI ui = null;
        ServiceDef   servicedef=null;

       try
       {
            ui= new UI();

            try
            {
            	// Service lookups take only the name, with no RM context argument.
            	servicedef = ui.getServiceDef(serviceName);
            }
            catch(Exception e)
            {
            	throw e;
            }

           // A null definition makes this line throw, and the catch at the end wraps it.
           Map attributemap = servicedef.getAttributes();
           Iterator iter = attributemap.keySet().iterator();

           while(iter.hasNext())
           {
                String attribute = (String) iter.next();

                // Each row comes from a fresh key built from the service name and the attribute
                // name.
                RMServiceAttributeDetail.Key dattrKey = new RMServiceAttributeDetail.Key(serviceName,attribute,null);
                RMServiceAttributeDetail dAttrKeyDetail = (RMServiceAttributeDetail) dattrKey.getIDetail();
                // The description is the attribute name itself, because no display name is read
                // for service attributes.
                dAttrKeyDetail.description = attribute;

                // Map values are cast to ServiceAttributeDef. When the value is null, type keeps
                // the detail's default.
                ServiceAttributeDef attr = (ServiceAttributeDef)attributemap.get(attribute);
                if (attr != null)
                {
                    if (attr.isRequired())
                    {
                        // type is 0 for a required attribute and 1 for an optional one, the same
                        // codes used for RM attributes.
                        dAttrKeyDetail.type = new Integer(0);
                    }
                    else
                    {
                        dAttrKeyDetail.type = new Integer(1);
                    }
                }
                // dataType and valueType are both 0 for every row, so multi-valued and
                // single-valued attributes are not told apart.
                dAttrKeyDetail.dataType = new Integer(0);
                dAttrKeyDetail.valueType = new Integer(0);
                rmattrlist.add(dAttrKeyDetail);
            }
        }
        catch (Exception e)
        {
            // The partial list is dropped, and only the exception's text is kept in the message.
            throw new LawsonDBException("Exception in getting all the records from the database:"+e);
        }
        return rmattrlist;
     }

    /**
     * Gets the object passed in.
     */
    public IDetail getRecord(IKey key) throws LawsonDBException
    {
		throw new LawsonDBException("Next not implemented");
	}
     /**
     * Gets the next object.
     */
    public IDetail getNextRecord(IKey inputKey) throws LawsonDBException
    {
        throw new LawsonDBException("Next not implemented");
    }
    /**
     * Gets previous object.
     *
     */
    public IDetail getPreviousRecord(IKey inputKey) throws LawsonDBException
    {
        throw new LawsonDBException("Next not implemented");
    }
    /**
     * Gets next N objects as a List.
     *
     */
    public List getNextNRecords(IKey inputKey, IKey endRange, int maxrecord, boolean Reverse) throws LawsonDBException
    {
        throw new LawsonDBException("Next not implemented");
    }
    /**
     * Gets previous N objects as a List.
     */
    public List getPreviousNRecords(IKey inputKey, IKey endRange, int maxrecord, boolean Reverse) throws LawsonDBException
    {
        throw new LawsonDBException("Next not implemented");
    }
    /**
     * The model is not used by this implementation.
     */

    public void setDatabaseModel(DatabaseModel model)
    {
    };

    public static void main(String args[])
    {
    }
}
