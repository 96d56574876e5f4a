package com.lorrovia.lawsec.cache;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.util.LawsonConfigurationException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

/**
 * This class provides a simple implementation of the staleness interface for a
 * particular cache object.  It determines staleness based on the config
 * modified on and the modified on for the object itself.
 */
public class CachableObjectImpl implements CachableObject
{
	/**
	 * Constructor that is used to create a cachable object to represent an
	 * object and it's modifiedOn.
	 * @param	id - the id of the object to represent
	 * @param   modifiedOn - the modified on of the object
	 */
	public CachableObjectImpl(Object id, double modifiedOn)
	{
		_id = id;
		_modifiedOn = modifiedOn;
	}

	/**
	 * 	The method determines whether an object is stale and therefore needs
	 *	to be retrieved again from the data store.  The only way an object
	 *	can be not stale is if:
	 *		<ul><li>There has not been a change to the configuration since
	 *		        the last check OR<li>The object's Modified On value has
	 *             	not changed.
	 *		</ul>
	 * @param	cop		- the per-object cache object provider
	 * @param	fMutator	- tells the implentor whether the reference
	 *                        needs to updated with knowledge about the
	 *                        fact whether the object is stale or not
	 * @param	context		- the persistence context to use for talking to
	 *				  the store
	 * @return 	boolean - flag indicating whether the value in the cache is
	 *			  stale
	 * @see		com.lorrovia.lawsec.cache.CachableObjectProvider#getModifiedOn
	 */
	public boolean isStale(CachableObjectProvider cop, boolean fMutator, PersistenceContext context) throws LocalizedException
	{
		double curCfgModifiedOn = 0.0;
		
		try
		{
			curCfgModifiedOn = LawsonSecurity.getConfig().getModifiedOn();
		}
		catch (GeneralLawsonSecurityException se)
		{	
			throw new LawsonConfigurationException("Could not retrieve modifiedOn from configuration");		
		}
		
		// When the config modifiedOn equals the value stored after the last fresh check, the
		// object counts as fresh without asking the provider. The stored value starts at -1.0, so
		// the first call reaches the provider unless the config reports -1.0.
		if (curCfgModifiedOn == _cfgModifiedOn) return false;
		
		// Only reached when the config has changed, so a provider lookup happens only after a
		// configuration change.
		double curObjModifiedOn = cop.getModifiedOn(_id, context);
		
		if (curObjModifiedOn != _modifiedOn)
		{
			// State is recorded only when fMutator is set. A read-only check never changes the
			// object.
			if (fMutator) _fStale = true;
			
			return true;
		}
		else
		{	
			// The config stamp is saved only after a fresh result. A stale object therefore keeps
			// asking the provider on every call.
			if (fMutator) 
			{
				_fStale = false;
				_cfgModifiedOn = curCfgModifiedOn;
			}
			
			return false;
		}
	
	}
	
	public double getModifiedOn()
	{
		return _modifiedOn;
	}
	
	/**
	 * 	Sets the internal state of whether the object is stale.
	 * @param	fStale - flag indicating whether the object is stale
	 * @return None
	 */
	public void setStale(boolean fStale)
	{
		_fStale = fStale;
	}	
	
	/**
	 * 	Returns the internal state of whether the object is stale.
	 * @return	boolean - flag indicating whether the object has been
	 *			  determined to be stale
	 */
	public boolean getStale()
	{
		return _fStale;
	}
	
	private Object _id				= null;	
	private double _modifiedOn      = 0.0;	// modifiedOn of the object
	private double _cfgModifiedOn	= -1.0;	// modifiedOn of the config
	private boolean _fStale			= false;// flag to state of object
}
