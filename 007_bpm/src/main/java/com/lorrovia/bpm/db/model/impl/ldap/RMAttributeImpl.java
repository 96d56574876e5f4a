/*
 * Lists the attributes of one RM object definition as RMAttributeDetail rows, turning each
 * attribute's flags into small integer codes. getAllRecords reads only the object name from the
 * key, makes sure the shared static RM context exists through initilize, and asks a new UI for the
 * object definition. It then walks the definition's attribute map and builds one row per attribute
 * name. The RM context is static, so every instance shares it, and it is created on the first call
 * that finds it null.
 */
package com.lorrovia.bpm.db.model.impl.ldap;

import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.DatabaseTable;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.RMAttributeDetail;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttribute;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawsec.external.UI;
import java.util.ArrayList;
import java.util.List;

import java.util.Iterator;
import java.util.Map;

/**
 *
 * RMAttribute Object Implementation
 */
public class RMAttributeImpl implements DatabaseTable
{
	private DatabaseModel model;
	/**
	 * Shared by all instances of this class. It stays null until initilize succeeds and is then
	 * reused by every later call.
	 */
	private static IRMContext _rmContext;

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

	/**
	 * Gets all the records.
	 */
	public List getAllRecords(IKey key) throws LawsonDBException
	{
		List rmattrlist = new ArrayList();
		// Must run before getObjectDef so the context passed to it is non-null. A failure here
		// throws before any lookup is made.
		initilize();
		// Only the object name is taken from the key. The cast happens outside the try, so a key
		// holding another detail type fails with a ClassCastException that is not wrapped.
		String objectName = ((RMAttributeDetail)key.getIDetail()).getKey().objectName;
		RMAttributeDetail.Key dKey = new RMAttributeDetail.Key(objectName,null);
		RMAttributeDetail dKeyDetail = dKey.getDetail();
		IRMObjectDef objectDef = null;

		try
		{
			UI ui= new UI();
			try
			{
				objectDef = ui.getObjectDef(objectName,_rmContext);
			}
			catch(Exception e)
			{
				throw e;
			}

			// Only the map's keys, the attribute names, are used. Each attribute is fetched again
			// from the definition by name.
			Map attributemap = objectDef.getAllAttributes();
			// A null key field makes equalsIgnoreCase below throw. The catch at the end of the
			// method wraps that failure.
			String keyattr = objectDef.getKeyField();
			Iterator iter = attributemap.keySet().iterator();

			while(iter.hasNext())
			{
				String attribute = (String) iter.next();

				// Each row comes from a fresh key built from the object name and the attribute
				// name.
				RMAttributeDetail.Key dattrKey = new RMAttributeDetail.Key(objectName,attribute,null);
				RMAttributeDetail dAttrKeyDetail = (RMAttributeDetail) dattrKey.getIDetail();
				IRMAttribute attr = objectDef.getRMAttribute(attribute);

				// When the definition returns no attribute for the name, description, valueType
				// and type keep whatever defaults the detail starts with.
				if (attr != null)
				{
					dAttrKeyDetail.description = attr.getDisplayName();

					// valueType is 0 for a multi-valued attribute and 1 for a single-valued one.
					if (attr.isMultiValue())
					{
						dAttrKeyDetail.valueType = new Integer(0);
					}
					else
					{
						dAttrKeyDetail.valueType = new Integer(1);
					}
					// type is 0 for a required attribute and 1 for an optional one.
					if (attr.isRequired())
					{
						dAttrKeyDetail.type = new Integer(0);
					}
					else
					{
						dAttrKeyDetail.type = new Integer(1);
					}
				}
				// This runs after the required check and overrides it, ignoring case. For example,
				// key field "ID" and attribute "id" give type 2, even if the attribute is
				// required.
				if(keyattr.equalsIgnoreCase(attribute))
				{
					dAttrKeyDetail.type = new Integer(2);
				}
				// dataType is 0 for every row.
				dAttrKeyDetail.dataType = new Integer(0);
				rmattrlist.add(dAttrKeyDetail);
			}
		}
		catch (Exception e)
		{
			// A failure at any point, including a null definition, discards the partial list. Only
			// the text of the original exception goes into the message; it is not attached as the
			// cause.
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
	 * Contains a reference to the model that requested this implementation.
	 */
	public void setDatabaseModel(DatabaseModel model)
	{
		this.model = model;
	}

	/**
	 * Creates the context only while the field is null. If getInitialContext fails, the field
	 * stays null, so the next call tries again.
	 */
	private static void initilize()throws LawsonDBException
	{
		if(_rmContext == null)
		{
			try
			{
				_rmContext = RMContext.getInitialContext();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				throw new LawsonDBException("Error: In RM initialize.",e);
			}
		}
	}

	public static void main(String args[])
	{
	}
}
