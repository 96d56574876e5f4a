/*
 * Exposes the RM object catalogue as RMObjectDetail rows. getAllRecords turns every name in the
 * UI's object list into a row, and getRecord looks up one definition by name. Both use a static RM
 * context shared by all instances, which initilize creates on first use. main is a command-line
 * driver that runs both lookups and prints stack traces on failure.
 */
package com.lorrovia.bpm.db.model.impl.ldap;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.DatabaseTable;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.RMObjectDetail;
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
 * RMObject Details Implementation
 */
public class RMObjectImpl implements DatabaseTable
{
	private DatabaseModel model;
	/**
	 * Shared by all instances. It is null until initilize succeeds and is reused afterward.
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
		List rmobjectlist = new ArrayList();
		UI ui= new UI();
		// Ensures the shared context exists before getObjectList uses it.
		initilize();
		String name = ((RMObjectDetail)key.getIDetail()).getKey().name;

		try
		{
			// Only the keys of the returned map, the object names, are read. Each name becomes one
			// row built from a fresh key.
			Map objectlist = ui.getObjectList("",_rmContext);

			Iterator iter = objectlist.keySet().iterator();

			while(iter.hasNext())
			{
				String objectName = (String) iter.next();
				RMObjectDetail.Key objKey = new RMObjectDetail.Key(objectName,null);
				RMObjectDetail objDetail = (RMObjectDetail) objKey.getIDetail();
				rmobjectlist.add(objDetail);
			}
		}
		catch(Exception e)
		{
			// Unlike the other lookups, this keeps the original exception as the cause.
			throw new LawsonDBException(e);
		}
		return rmobjectlist;
	 }

	/**
	 * Gets the object passed in.
	 */
	public IDetail getRecord(IKey key) throws LawsonDBException
	{
		// Creates the shared context if needed, because getObjectDef below takes it.
		initilize();
		String name =((RMObjectDetail)key.getIDetail()).getKey().name;

		RMObjectDetail.Key objKey = new RMObjectDetail.Key(name,null);
		// The detail comes from a new key built from the requested name, not from the caller's
		// key.
		RMObjectDetail objectdetail = objKey.getDetail();

		try
		{
			UI ui = new UI();
			IRMObjectDef objectdef = ui.getObjectDef(name,_rmContext);
			// Overwrites the name with the one the definition reports, so the row carries the name
			// as the definition holds it. A null definition throws here, and the catch wraps it.
			objectdetail.getKey().name = objectdef.getName();
		}
		catch(Exception e)
		{
			throw new LawsonDBException("Exception occured while getting RM Objects : "+e);
		}

		return objectdetail;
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

	/**
	 * Exits with status -1 unless exactly two arguments are given.
	 */
	public static void main(String args[])
	{
		if(args.length != 2)
		{
			System.exit(-1);
		}

		String config_param_location = args[0];
		String db_driver_name = args[1];

		try
		{
			RMObjectImpl rmobjectimpl = new RMObjectImpl();
			// Sets a model obtained from DatabaseModelFactory under the configured model name.
			rmobjectimpl.setDatabaseModel(DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME));

			try
			{
				// getAllRecords reads the name from this key but builds its list without it, so a
				// null name is accepted.
				List objs = rmobjectimpl.getAllRecords(new RMObjectDetail.Key(null,null));
				for(int i = 0;i<objs.size();i++)
				{
					RMObjectDetail rydetail = (RMObjectDetail)objs.get(i);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// A separate try lets this single-record lookup run even if the listing above failed.
			try
			{
				RMObjectDetail rydetail =
					(RMObjectDetail) rmobjectimpl.getRecord(new RMObjectDetail.Key("People",null));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
