package com.lorrovia.security.interfaces.actions;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.SecurityWebRequestContext;
import com.lorrovia.security.common.CIKMap;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

/**
 * This action causes the identity to be requested again,
 * e.g. after a failed credential check. It carries the
 * failed login attempt counter.
 */
public class AuthenticationRetryAction extends StopAction
{
    /**
     * Constructs an instance of AuthenticationRetryAction for the given cause.
     * @param cause The reason for the authentication failure.
     */
	
	public AuthenticationRetryAction(int cause) throws GeneralLawsonSecurityException
	{
		super();	
		_cause=cause;		
	}

    /**
     * Constructor used when we have access to the web request context.
     * @param cause The reason for the authentication failure.
     * @param webRequestCtx Access to the HTTP page servlet context.     
     * @param incStrikeCount Whether to increase the failed login attempt counter.
     */    
    public AuthenticationRetryAction(int cause, SecurityWebRequestContext webRequestCtx,
		boolean	incStrikeCount) 
	    throws GeneralLawsonSecurityException {
	super(webRequestCtx);
	_cause=cause;
	
	if (incStrikeCount)
	    increaseStrikeCount();
    }    
        
    /** Return the identifier for this action. */
    public int getType()
	    { return AUTHENRETRY; }		
	
	/** Set the value for a particular parameter.  This function will return
	the old value of the parameter, if one has already been set.  */
	public Object setActionParameter(String paramName, Object val)
	{
	  if (paramName == null) return null;
	  return _paramMap.put(paramName, val);
	}

    /** Method to get Agent Action parameter by name.
	Unimplemented methods return null.*/
    public Object getActionParameter(String paramName) {
	Object retVal = null;

	if (paramName == null) {
	    return null;
	}

	paramName = paramName.trim();

	if (PARAM_LOGIN_STRIKE_COUNT
		.equalsIgnoreCase(paramName))
	    return _strikeCount;
			
	// find the parameter in the map.
	if (_paramMap.get(paramName) != null)
	    retVal = _paramMap.get(paramName);
	else
	    retVal = super.getActionParameter(paramName);
	
	return retVal;
  }
    
    /**
     * Increase the failed login attempt counter
     */
    public void increaseStrikeCount()
	    throws GeneralLawsonSecurityException {
	String strike = null;
	if (null != getWebRequestContext()) {
	    strike = 
		getWebRequestContext().getStringParameter("_strikeOut");
	}

	if (strike != null && strike.trim().length() > 0) {
	    try {
		_strikeCount = new Integer(Integer.parseInt(strike) + 1); // Add one
		 
	    }
	    catch (NumberFormatException nfe) {
		throw new GeneralLawsonSecurityException(
		    new Message(CommonMessages.class,
			"security.common.BAD_NUMERIC_VALUE",
			strike, "StrikeOutCount"), nfe);
	    }

	}
	else {		
	    _strikeCount = new Integer(1);
	}
    }
	
	private CIKMap				_paramMap = new CIKMap(true);
        private int                             _cause =-1;	
	private Integer _strikeCount = null;  
}
