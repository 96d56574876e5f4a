package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.SecurityClass;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LocalizedException;

/**
 * Base functionality for security descriptor objects.
 */
public abstract class SecurableObjectDescriptorForUIImpl extends SecurableObjectDescriptorImpl implements SecurableObjectDescriptorForUI
{

    /**
     * @param	so				Object to construct wrapper for
     * @param    pctx           Persistence Context
     */
    public SecurableObjectDescriptorForUIImpl(SecurableObjectSpec so,
                                              PersistenceContext pctx) throws LocalizedException
    {
        // All state comes from the superclass; this class adds only UI behaviour.
        super ( so, pctx );
    }

    /**
    * getFQName() implementation
    */
	public String getFQName( ) throws LocalizedException
	{
		// Prepare & return security object name to lookup for access
		StringBuffer FQName = new StringBuffer ( );

		// Parts are joined with "$_$" and the object name is wrapped in colons. Parts {"A","B"}
		// and name "X" give "A$_$B:X:". Null or empty parts give ":X:".
		String[] containmentParts = getContainmentParts();
		if (containmentParts != null) {
			// containment parts, joined by the SU name delimiter
			for ( int i = 0; i < containmentParts.length; i++ )
				FQName.append( containmentParts[i] +
							   (i < containmentParts.length-1 ? "$_$" : "") );
		}

		// colons, which separate containment parts from the object name
		FQName.append( ":" + getSecObjectName() + ":");

		return FQName.toString();
	}


    /**
     * Not implemented in this base class.
     *
     * @param t		SecurityClass to handle
     * @param pctx      Persistence Context to use
     * @param user		user object
     * @return			never returns normally
     */
	public String applySecurityForUI( SecurityClass t, PersistenceContext pctx, Object user )
		throws LocalizedException {

		// Always throws; each concrete descriptor must override this and the action-list methods
		// below.
		throw new LawsonExecutionException("METHOD_IS_NOT_IMPLEMENTED");
	}



  /**
   * Returns list of function actions available for the securable object
   * @param  contextCode regular (SC.OBJTP_SEC_OBJECT) or FLD (SC.OBJTP_FLD) actions
	 * @status stub realization
	 */
	public Object getActList( String contextCode ) throws LocalizedException {
		throw new LawsonExecutionException("METHOD_IS_NOT_IMPLEMENTED");
	}

  /**
   * Returns list of function actions available for the securable subobject
   *
   * @param  contextCode regular (SC.OBJTP_SEC_OBJECT) or FLD (SC.OBJTP_FLD) actions
	 * @status stub realization
	 */
	 public Object getActList( String contextCode, String subObjId ) throws LocalizedException {
		throw new LawsonExecutionException("METHOD_IS_NOT_IMPLEMENTED");
	}


  /**
   * Returns list of administrative actions for the securable object
	 * @status stub realization
	 */
	public Object getAdmActList( ) throws LocalizedException {
		throw new LawsonExecutionException("METHOD_IS_NOT_IMPLEMENTED");
	}


	/**
     * Returns allowed functions codes
     */
	 public AllowedFunctionCodes getAllowedFuncs() throws LocalizedException {
		throw new LawsonExecutionException("METHOD_IS_NOT_IMPLEMENTED");
	}



    /**
     * Zero rows; an empty action table rather than null.
     */
    protected static final String[][]		_funcActList =
                            new String[0][];

    protected static final String[][]		_admActList =
                            new String[0][];



}
