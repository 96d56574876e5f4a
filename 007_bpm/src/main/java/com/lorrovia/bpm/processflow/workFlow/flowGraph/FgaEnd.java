package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitB;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.m3.M3ConnectionPool;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;

import java.util.Hashtable;


/**	End activity of a process flow.  It sets the final connector output,
 *	updates the work unit record and stops the process.
 *
 */
public class FgaEnd extends FgActivity
{

	public static String version =
		":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm" +
		"/processflow/workFlow/flowGraph/Attic/FgaEnd.java,v" +
		" 1.6.6.1.2.2.16.1 2010/07/13 07:53:55 builder1 Exp $";

	static final long serialVersionUID = -5217582694770726411L;

	/**	Process Completion Status for Work Unit B records
	 *
	 */
	private int _procstatus = 4;


	/**	Constructor.
	 *
	 */
	public FgaEnd()
	{
		setName( "End" );
		_type = "END";
	}

	/**	Constructor.
	 *
	 */
	public FgaEnd( Activity activity )
	{
		this();
		loadPropertiesFromXml( activity );
	}

	/**	Get procstatus.
	 *
	 *	@return int Returns procstatus value
	 */
	public int getProcStatus()
	{
		return _procstatus;
	}

	/**	Sets procstatus.
	 *
	 */
	public void setProcStatus( int procstatus )
	{
		_procstatus = procstatus;
	}

	/**
	 * Get properties from the XML object and store them locally.
	 *
	 * @param activity the JAXB representation of this activity
	 */
	protected void loadPropertiesFromXml( Activity activity )
	{
		super.loadPropertiesFromXml( activity );

		Prop[] props = activity.getProp();
		for ( int count=0; count < props.length; ++count )
		{
		}

	}


	/**
	 * @return local property values
	 *
	 */
	public Hashtable getPropertyValues()
	{
		setPropertyValues();
		return _propertyValues;
	}

	/**
	 * Set local property values
	 *
	 * @param propertyValues a set property values based on the local properties
	 *
	 */
	public void setPropertyValues( Hashtable propertyValues )
	{
		_propertyValues = propertyValues;
		restorePropertyValues();
	}

	/**	Stores the local properties in the property values.
	 *
	 */
	public void setPropertyValues()
	{
		super.setPropertyValues();
	}

	/**	Restores the local properties from the property values.
	 *
	 */
	public void restorePropertyValues()
	{
		super.restorePropertyValues();
	}

	/**	Restarts the activity
	 *
	 */
	public Object restartActivity()
	{
		// _type is reset before running, as startActivity() also does.
		_type = "END";
		return startActivity();
	}

	/**	Runs the activity
	 *
	 */
	public Object startActivity()
	{
		_type = "END";
		setRunTimeId();
		informAllListener( "Started", this );

		String msg = "Executing Stop Activity .....";
		informAllListenerForLog( "Log", msg, this );

		try 
		{
			// A failure to close M3 connections is only printed and does not stop the End
			// activity.
			new M3ConnectionPool().closeConnections();
		}
		catch ( Exception e ) 
		{
			System.out.println( "Error while closing connctions to M3 Server: " + e.toString() );
		}

		// Only a flow whose connector output is still unset gets one here, so an output set
		// earlier in the flow is kept. Status 3 maps to output code 4, status 4 to code 0, and any
		// other status to code 3 with a message.
		if ( ! _process.isConnectorOutputSet() )
		{
			if ( _procstatus == 3 )
			{
				setConnectorOutput( true, 4, 0, null, null );
			}
			else if ( _procstatus == 4 )
			{
				setConnectorOutput( true, 0, 0, null, null );
			}
			else
			{
				setConnectorOutput( true, 3, 0,
									"Unknown procStatus in End activity." , null );
			}
		}

		informAllListener( "Completed", this );

		// Only a top-level process at runtime updates its work unit record.
		if ( !_process.isDesignTime() && !_process.isSubProcess() )
		{
			// A null or non-numeric work unit makes the Long constructor throw
			// NumberFormatException. The catch below logs it, and the process is still stopped.
			String wu = ( String ) ( _process.getProp( "oWorkUnit" ) );

			try
			{
				Long workUnit = new Long( wu );

				// A work unit of zero or less means there is no record to update.
				if ( workUnit.longValue() > 0 )
				{
					WorkUnitB workUnitBModel = DatabaseModelFactory
					        .getDatabaseModel( ReadOnlyConfigProperties.DB_MODEL_NAME );
					WorkUnitBDetail workUnitBDetail = new WorkUnitBDetail();
					// The Key is built around workUnitBDetail and not kept. Only the detail object
					// is passed to the model.
					new WorkUnitBDetail.Key( workUnit, workUnitBDetail );
					workUnitBDetail.closeDate = Utils.getTransactionDate();
					workUnitBDetail.closeTime = Utils.getTransactionTime();
					workUnitBDetail.status = new Integer( _procstatus );
					workUnitBModel.changeWorkUnitBRecord( workUnitBDetail );
					// The status comes from _procstatus, so only a status of 4, or 8 set through
					// setProcStatus(), purges this single work unit.
					if ( workUnitBDetail.status.intValue() == 4
					          || workUnitBDetail.status.intValue() == 8 )
					{
						ProcessActivityPurge purge = new ProcessActivityPurge( workUnit, workUnit );
						purge.purge();
					}
				}
			}
			catch ( Exception e )
			{
				e.printStackTrace();
				informAllListenerForLog( "Log", e.getMessage(), this );
			}

		}

		// This runs whether or not the record update succeeded.
		_process.stop();

		return null;
	}

}
