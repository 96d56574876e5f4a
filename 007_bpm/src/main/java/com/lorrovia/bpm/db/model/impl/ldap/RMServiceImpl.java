/*
 * Lists services as RMServiceDetail rows. Each row is classified by the type string that the UI's
 * service list maps its name to. getAllRecords neither calls initilize nor uses the RM context.
 * getRecord calls initilize, so it fails if the shared context cannot be created, but it builds
 * its result only from the key. The static context is shared by all instances and created on first
 * use.
 */
package com.lorrovia.bpm.db.model.impl.ldap;

import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.DatabaseTable;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.RMServiceDetail;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawsec.external.UI;
import java.util.ArrayList;
import java.util.List;

import java.util.Iterator;
import java.util.Map;

/**
 *
 * RM Service Details Implementation
 */
public class RMServiceImpl implements DatabaseTable
{
	private DatabaseModel model;
	/**
	 * Shared by all instances. It is null until initilize succeeds.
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
		List rmservicelist = new ArrayList();
		String name = ((RMServiceDetail)key.getIDetail()).getKey().name;

		RMServiceDetail.Key ServiceKey = new RMServiceDetail.Key(name,null);
		RMServiceDetail servicedetail = ServiceKey.getDetail();
		UI ui = new UI();
		int ser_type = 0;
		String service_type = "";

		Iterator iter = null;

		try
		{
			Map servicelist = null;

			try
			{
				// Passes an empty string and no RM context. Each map entry is a service name
				// paired with its type string.
				servicelist = ui.getServiceList("");
			}
			catch(Exception e)
			{
				throw e;
			}

			// A null map gives an empty list rather than an error.
			if(servicelist != null)
			{
				iter = servicelist.keySet().iterator();

				while(iter.hasNext())
				{
					String servicename = (String) iter.next();
					// The value is cast to String and stored as the row's description.
					service_type = (String)servicelist.get(servicename);

					RMServiceDetail.Key dServiceKey = new RMServiceDetail.Key(servicename,null);
					RMServiceDetail servicedefdetail = (RMServiceDetail) dServiceKey.getIDetail();
					servicedefdetail.description = service_type;

					// Matching is exact and case-sensitive: "PrimaryService" gives 0, either OSID
					// string gives 1, "Agent" gives 2, and anything else gives 3. For example,
					// "agent" gives 3. A null type string throws here and is wrapped below.
					if(service_type.equals("PrimaryService"))
					{
						servicedefdetail.type = new Integer(0);
					}
					else if(service_type.equals("OSID(NT)") || service_type.equals("OSID(UNIX/ISERIES)"))
					{
						servicedefdetail.type = new Integer(1);
					}
					else if(service_type.equals("Agent"))
					{
						servicedefdetail.type = new Integer(2);
					}
					else
					{
						servicedefdetail.type = new Integer(3);
					}
					rmservicelist.add(servicedefdetail);
				}
			}
		 }
		 catch (Exception e)
		 {
			// Wraps any failure, including a bad cast of a name or type, using only the
			// exception's text.
			throw new  LawsonDBException("Excception occured while getting the servlice list: "+e);
		 }

		return rmservicelist;
	 }

	/**
	 * Gets the object passed in.
	 */
	public IDetail getRecord(IKey key) throws LawsonDBException
	{
		// Throws if the shared context cannot be created, even though this method does not use it
		// after that.
		initilize();

		Iterator iter =null;

		try
		{
			String name =((RMServiceDetail)key.getIDetail()).getKey().name;

			RMServiceDetail.Key dServiceKey = new RMServiceDetail.Key(name,null);
			// The row is built only from the requested name, with no lookup, so any name gets a
			// record.
			RMServiceDetail servicedef = dServiceKey.getDetail();
			// Here the description is the name itself, whereas getAllRecords stores the service
			// type string.
			servicedef.description=name;
			return servicedef;
		}
		catch(Exception e)
		{
			throw new  LawsonDBException("Exception in getting the service record from the database:" + e);
		}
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
	 * Creates the context only while the field is null. After a failure the field stays null, so
	 * the next call retries.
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
