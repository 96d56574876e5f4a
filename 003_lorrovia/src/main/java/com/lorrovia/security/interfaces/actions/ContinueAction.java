package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.WebRequestContext;

import java.util.HashMap;

import javax.servlet.http.HttpSession;

/**
 * The continue action.
 **/

public class ContinueAction extends AbstractBaseAction
{
  public ContinueAction(WebRequestContext webRequestCtx)
  {
    setWebRequestContext( webRequestCtx );
  }

  /** Create a continue action with session data attached. */
	public ContinueAction(HttpSession session, WebRequestContext webRequestCtx)
	{
		_sessionObject = session;
		setWebRequestContext( webRequestCtx );
	}
	
	public ContinueAction(HttpSession session, WebRequestContext webRequestCtx,
		SecurityContext secCtx)
	{
		_sessionObject = session;
		setWebRequestContext(webRequestCtx);
		this._secCtx = secCtx;
	}
		
  /** Return the identifier for this action. */
  public int getType()
  { return CONTINUE; }

  /** Set the value for a particular parameter.  This function will return
  the old value of the parameter, if one has already been set.  */
  public Object setActionParameter(String parameter, Object value)
  {
    return _otherParameters.put(parameter, value);
  }

  /**
   * Get the identity object.
   *
   * @return
   *	An instance of identity or null.
   */
  public LawsonIdentity getIdentityObject() {
    return _ident;
  }

  /**
   * Set the identity object.
   * 
   * @param ident
   *	The identity object.
   */
  public void setIdentityObject(LawsonIdentity ident) {
    this._ident = ident;
  }

  /** Method to get action parameter by name. */
  public Object getActionParameter(String paramName) {
    if(paramName != null && "_ssoIdentityObject".equals(paramName)) {
      return this._ident;
    } else {
	return _otherParameters.get(paramName);
    }
  }
/**
     * Retrieves the SecurityContext for this instance of the
     * ContinueAction object.
     *
     * @return The SecurityContext in the instance.
     */
    public SecurityContext getSecurityContext() {
	    return _secCtx;
    }
    private SecurityContext _secCtx = null;
    private HashMap                     _otherParameters = new HashMap();

    private LawsonIdentity _ident;
}
