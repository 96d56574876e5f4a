package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;

import javax.servlet.http.HttpSession;

/**
 * Base class for managing local web sessions and their timeouts.
 */
public abstract class WebSessionManager {

  /**
   * Check for local session for SecurityWebRequestContext object
   */
  public abstract AuthenticationAction checkForLocalSession(SecurityWebRequestContext context)
  throws GeneralLawsonSecurityException;

  /**
   * Check for local session for SecurityWebRequestContext object
   */
  public abstract AuthenticationAction checkForLocalSession(SecurityWebRequestContext context, String authType)
  throws GeneralLawsonSecurityException;

  /**
   * Method for creating local session
   */
  public abstract HttpSession createLocalSession(SecurityWebRequestContext context, SecurityContext securityContext, String refUI)
  throws GeneralLawsonSecurityException;

  /**
   * Method for creating local session for proxy
   * 
   * @param context 
   * @exception GeneralLawsonSecurityException
   */
  public abstract HttpSession createLocalSessionForProxy(SecurityWebRequestContext context, SecurityContext securityContext, String refUI, LawsonSession session)
  throws GeneralLawsonSecurityException;

  /**
   * Create a session for an already authenticated user
   * 
   * @param context 
   * @param userId 
   * @param timeout 
   * @exception GeneralLawsonSecurityException
   */
  public abstract HttpSession createLocalSession(SecurityWebRequestContext context, String userId, long timeout)
  throws GeneralLawsonSecurityException;

  /**
   * Method for reactivating session
   * 
   * @param session 
   * @param context 
   * @exception GeneralLawsonSecurityException
   */
  public abstract void reactivateSession(HttpSession session, SecurityWebRequestContext context)
  throws GeneralLawsonSecurityException;

  /**
   * Use to mark the last time that the session was used.
   * 
   * @param session 
   * @param context 
   * @exception GeneralLawsonSecurityException
   */
  public abstract void updateLastAccessTime(HttpSession session, SecurityWebRequestContext context)
  throws GeneralLawsonSecurityException;

  /**
   * Method for destroying local session
   * 
   * @param context 
   * @param session 
   * @exception GeneralLawsonSecurityException
   */
  public abstract void destroyLocalSession(SecurityWebRequestContext context, HttpSession session)
  throws GeneralLawsonSecurityException;

  /**
   * Destroy session for proxy
   * 
   * @param context 
   * @param session 
   * @exception GeneralLawsonSecurityException
   */
  public abstract void destroyLocalSessionForProxy(SecurityWebRequestContext context, LawsonSession session)
  throws GeneralLawsonSecurityException;

  /**
   * Method for timed-out session
   * 
   * @param context 
   * @return javax.servlet.http.HttpSession
   * @exception GeneralLawsonSecurityException
   */
  public abstract HttpSession timeoutSession(SecurityWebRequestContext context)
  throws GeneralLawsonSecurityException;

  /**
   * Return true if this session manager supports timeouts
   * 
   * @return boolean
   * @exception GeneralLawsonSecurityException
   */
  public abstract boolean supportsTimeouts()
  throws GeneralLawsonSecurityException;

  /**
   * Return true if the session is valid
   * 
   * @param session 
   * @return boolean
   * @exception GeneralLawsonSecurityException
   */
  public abstract boolean isValidSession(HttpSession session)
  throws GeneralLawsonSecurityException;

  /**
   * Use to mark the currently logged in session in logout initiated status
   * 
   * @param httpSession 
   * @return boolean
   * @exception GeneralLawsonSecurityException
   */
  public abstract boolean markLogoutInitiated(SecurityWebRequestContext contex,
                                              HttpSession httpSession)
  throws GeneralLawsonSecurityException;

  /**
   * Use to mark the session status for anonymous access
   * 
   * @param httpSession 
   * @exception GeneralLawsonSecurityException
   */
  public abstract void markSessionAnonymous(SecurityWebRequestContext contex, HttpSession httpSession)
  throws GeneralLawsonSecurityException;

  /**
   * Use to mark the session status for authenticated access
   * 
   * @param httpSession 
   * @exception GeneralLawsonSecurityException
   */
  public abstract void markSessionAuthenticated(SecurityWebRequestContext contex, HttpSession httpSession)
  throws GeneralLawsonSecurityException;

  /**
   * Return true if the session is anonymous
   * 
   * @param context 
   * @return boolean
   * @exception GeneralLawsonSecurityException
   */
  public abstract boolean isAnonymousSession(SecurityWebRequestContext context, HttpSession session)
  throws GeneralLawsonSecurityException;

  /**
   * Method for cleaning up sessions
   * 
   * @exception GeneralLawsonSecurityException
   */
  public abstract void doCleanup()
  throws GeneralLawsonSecurityException;

  /**
   * Returns the normal timeout length in minutes
   * 
   * @return The session timeout in minutes
   * @exception GeneralLawsonSecurityException
   */
  public int getSessionTimeoutInMinutes() throws GeneralLawsonSecurityException {
    // The exception is declared but this base implementation only reads the field. Overriding
    // subclasses may throw it.
    return _timoutmin;
  }

  /**
   * Returns the orphan timeout length in minutes
   * 
   * @return The session timeout in minutes
   * @exception GeneralLawsonSecurityException
   */
  public int getOrphanSessionTimeoutInMinutes() throws GeneralLawsonSecurityException {
    // Returns 360 unless a positive value has been set.
    return _orphanTimeoutMinutes;
  }

  /**
   * Sets the normal timeout length in minutes
   * 
   * @param timeout The timeout length in minutes
   */
  public void setSessionTimeoutInMinutes(int timeout) {
    // Zero and negative values are silently ignored rather than rejected, so the previous timeout
    // stays in force and no exception is raised. This keeps the value returned by
    // getSessionTimeoutInMinutes always positive.
    if(timeout > 0)
      _timoutmin = timeout;
  }

  /**
   * Sets the orphan session timeout length in minutes
   * 
   * @param timeout The timeout length in minutes
   */
  public void setOrphanSessionTimeoutInMinutes(int timeout) {
    // Same rule as the normal timeout: 0 or below leaves the orphan timeout unchanged. The two
    // setters are independent, so nothing here keeps the orphan timeout larger than the normal
    // one.
    if(timeout > 0)
      _orphanTimeoutMinutes = timeout;
  }

  /**
   * Value is in minutes: 60 * 6 = 360, which is six hours. Package-visible, so other classes in
   * this package can refer to the default.
   */
  static final int DEFAULT_SESSION_LIFE = 60 * 6;

  /**
   * Normal timeout in minutes, one hour by default. It is only ever replaced by a positive value.
   */
  private int _timoutmin = 60;

  /**
   * Starts at 360 minutes, six times the 60-minute normal default, until a positive value is
   * passed to setOrphanSessionTimeoutInMinutes.
   */
  private int _orphanTimeoutMinutes = DEFAULT_SESSION_LIFE;
}
