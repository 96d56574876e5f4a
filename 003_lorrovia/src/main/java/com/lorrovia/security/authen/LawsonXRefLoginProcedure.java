/*
 * Checks a login name and password against the service's identity store and answers with the next
 * authentication step: retry, stop, password reset or continue. Each of the three authenticate
 * entry points (web form, remote request, programmatic call) works out the name and password from
 * its own request type. All three then hand them to _authenticate, which loads the identity and
 * its single actor, applies the service's lockout policy, compares passwords, and records failure
 * counts, last login time and password expiry. The instance fields identityName, userName, passwd
 * and identity hold each call's values between steps and are overwritten by every call.
 * authenticateForCompletedRegistration looks up the identity and its single actor but does no
 * password check.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.LocaleFactory;
import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.LawsonAccountLockoutPolicy;
import com.lorrovia.security.interfaces.LawsonActor;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.ProgrammaticSecurityRequestContext;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.AuthenticationRetryAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.PwdResetAction;
import com.lorrovia.security.interfaces.actions.StopAction;
import com.lorrovia.security.interfaces.managers.LawsonAccountLockoutPolicyManager;
import com.lorrovia.security.interfaces.managers.LawsonIdentityManager;
import com.lorrovia.security.interfaces.managers.LawsonPasswordPolicyManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LawsonXRefLoginProcedure extends AbstractUPLoginScheme implements ILawsonLoginProcedure {

	public LawsonXRefLoginProcedure(String name, ILawsonLoginScheme loginScheme, LawsonService service) { 
		super(name, loginScheme, service);
	}


	/**
	 * Web form entry point: the field names for user and password come from the USERNAMEFIELD and
	 * PASSWDFIELD properties rather than fixed parameter names; the result of _authenticate also
	 * gets a PWD_STATUS header and the web context attached.
	 */
	@Override
	public AuthenticationAction authenticate(SecurityContext sysCtx, SecurityWebRequestContext webRequestCtx)	
	throws GeneralLawsonSecurityException {

		// With case ignored, the typed name is only a search term: the stored actor name found
		// through the filter lookup becomes userName, so later steps use the stored spelling and
		// not what was typed.
		if (_loginScheme.isIgnoreIdentityCase()) { 
			identityName = webRequestCtx.getStringParameter(getStringProperty("USERNAMEFIELD"));
			// Only null or a single space is rejected here; an empty or longer blank name goes on
			// to the filter lookup.
			if (identityName == null || identityName.equals(" ")) { 
				throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT", (identityName == null) ? "(identityName=null)" : "identityName=\"" + identityName + "\")"); 
			} else { 
				ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
				LawsonIdentityManager idenMgr = mgr.getIdentityManager(sysCtx);
				// A name that matches nothing yields a bad_login_data retry rather than an
				// exception, so the caller cannot tell an unknown user from a wrong password.
				identity = idenMgr.getIdentityForServiceByFilter(sysCtx, _svc.getServiceName(), identityName);
				if (identity == null || identity.equals(" ")) { 
					AuthenticationRetryAction action = new AuthenticationRetryAction(2);
					Message msgOut = new Message(InterfaceMessages.class, "security.interfaces.bad_login_data", LocaleFactory.getLocale(sysCtx)); 
					action.setMsgTxt(msgOut.getFormattedMessage());
					return action;
				} else {  
					List actorList = identity.getActorList(sysCtx);
					// An identity mapped to more than one actor is an error; exactly one actor is
					// expected, and its id must be non-blank to be used as the login name.
					if (actorList.size() > 1) { 
						throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.TOO_MANY_ACTORS");
					} else { 
						Object actorId = actorList.get(0);
						if (actorId == null || ((String)actorId).trim().equals("")) { 
							throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT", (actorId == null) ? "(actorId=null)" : "actorId=\"" + actorId + "\")"); 
						} else { 
							userName = (String) actorId;
							if (userName == null) {
								return new StopAction(webRequestCtx);
							}
						}
					}					
				}
			}
		} else { 
			userName = webRequestCtx.getStringParameter(getStringProperty("USERNAMEFIELD"));
			if (userName == null) {
				return new StopAction(webRequestCtx);
			}
		} 
		// A missing or blank password stops before any store lookup and returns a retry that
		// carries the name back as LoginId, so the form can be shown again with the name filled
		// in.
		passwd = webRequestCtx.getStringParameter(getStringProperty("PASSWDFIELD"));
		if (passwd == null || passwd.trim().equals("")) {
			AuthenticationRetryAction action = new AuthenticationRetryAction(2, webRequestCtx, false);
			action.setActionParameter("LoginId", userName);
			return action;
		}

		// All lockout, password and expiry logic lives in _authenticate; this method only adds the
		// web-specific header and context to its result.
		AuthenticationAction returnAction = _authenticate(sysCtx, userName, passwd); 

		// Tell the client whether the password has expired
		Message headerMessage;
		// The header is set on every outcome, including retries, so any result other than a reset
		// action reports the password as not expired.
		if (returnAction instanceof PwdResetAction) { 
			headerMessage = new Message(CommonMessages.class, "security.common.PASSWORD_EXPIRED_RESET_REQUIRED", webRequestCtx.getReq().getLocale());
		} else { 
			headerMessage = new Message(CommonMessages.class, "security.common.PASSWORD_NOT_EXPIRED", webRequestCtx.getReq().getLocale());
		}
		webRequestCtx.setHeader("PWD_STATUS", headerMessage.getFormattedMessage());

		returnAction.setWebRequestContext(webRequestCtx);
		return returnAction;
	}


	/**
	 * Shared core of all three authenticate methods: resolves identity and actor for userName,
	 * refuses locked accounts, compares passwords and updates the actor's failure state, then
	 * checks password expiry. It ends with a reset-required action or a ContinueAction holding a
	 * new security context.
	 */
	private AuthenticationAction _authenticate (SecurityContext sysCtx, String userName, String passwd) 
	throws GeneralLawsonSecurityException { 

		getMessageProducer().acceptsTrace(this);		
		Message msgOut=null;
		LawsonAccountLockoutPolicy accountLockoutPolicy;
		LawsonActor actor;
		

		
		// The identity is found by a value map keyed "User" rather than by the plain name.
		HashMap identValues = new HashMap();
		identValues.put("User", userName);

		ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory(sysCtx);
		ILawsonIdentityManager identMgr = (ILawsonIdentityManager) mgr.getIdentityManager(sysCtx);
		LawsonIdentity ident = identMgr.getIdentityForServiceD(sysCtx, _svc.getServiceName(), identValues);
		if (ident == null) { 
			AuthenticationRetryAction action = new AuthenticationRetryAction(2);
			msgOut = new Message(InterfaceMessages.class, "security.interfaces.bad_login_data", LocaleFactory.getLocale(sysCtx));
			action.setMsgTxt(msgOut.getFormattedMessage());
			return action;
		}
		List actorList = ident.getActorList(sysCtx);
		// Both null and a size other than one are errors here, unlike the entry points, which only
		// reject more than one actor.
		if (actorList == null || actorList.size() != 1) { 
			throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT", (actorList == null) ? "(actorList=null)" : "actorList.size()=" + actorList.size());
		}
		String actorName = (String) actorList.get(0);
		
		ILawsonActorManager actorManager = (ILawsonActorManager) CommonAuthenticationFactory.getManagerFactory(sysCtx).getActorManager(sysCtx);
		actor = actorManager.getActor(sysCtx, actorName);
		if (actor == null) { 
			throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT", "actor");
		}

		// A locked account is refused unless its temporary lockout has run out
		accountLockoutPolicy = null;
		// Lockout rules apply only when the service names a policy, the policy exists and its
		// lockout policy is exactly "Enabled"; otherwise the account's disabled flag is not
		// checked here at all.
		String accountLockoutPolicyName = _svc.getAccountLockoutPolicyName();
		if (accountLockoutPolicyName != null && accountLockoutPolicyName.trim().length() > 0) {
			LawsonAccountLockoutPolicyManager accountLockoutPolicyManager = mgr.getAccountLockoutPolicyManager(sysCtx);
			accountLockoutPolicy = accountLockoutPolicyManager.getAccountLockoutPolicy(sysCtx, accountLockoutPolicyName);
			if (accountLockoutPolicy != null) { 
				String lockoutPolicy = accountLockoutPolicy.getLockoutPolicy();
				if (lockoutPolicy != null && lockoutPolicy.equals("Enabled")) { 
					if (actor.isAccountDisabled()) { 
						String lockoutType = accountLockoutPolicy.getLockoutType();
						// Any lockout type other than "Temporary", null included, is treated as a
						// permanent lock and refused with retry code 5, the code used for every
						// lockout refusal in this method.
						if (lockoutType == null || ! lockoutType.equals("Temporary")) { 
							AuthenticationRetryAction action = new AuthenticationRetryAction(5);
					    	action.setActionParameter("LoginId", userName);
							msgOut = new Message(InterfaceMessages.class, "security.interfaces.permanent_lock", LocaleFactory.getLocale(sysCtx));
							action.setMsgTxt(msgOut.getFormattedMessage());
							return action;
						} else { 
							// A temporary lock with no auto reset time or no recorded lock time
							// cannot be timed, so both cases are also refused as permanent locks.
							Integer autoResetTime = accountLockoutPolicy.getAutoResetTime();
							if (autoResetTime == null) { 

								AuthenticationRetryAction action = new AuthenticationRetryAction(5);
						    	action.setActionParameter("LoginId", userName);
								msgOut = new Message(InterfaceMessages.class, "security.interfaces.permanent_lock", LocaleFactory.getLocale(sysCtx));
								action.setMsgTxt(msgOut.getFormattedMessage());
								return action;
							} else { 
								Date currentTime = new Date();
								Date accountLockoutTime = actor.getAccountLockoutTime();
								if (accountLockoutTime == null) { 

									AuthenticationRetryAction action = new AuthenticationRetryAction(5);
							    	action.setActionParameter("LoginId", userName);
									msgOut = new Message(InterfaceMessages.class, "security.interfaces.permanent_lock", LocaleFactory.getLocale(sysCtx));
									action.setMsgTxt(msgOut.getFormattedMessage());
									return action;
								} else { 
									// Elapsed seconds since the lock. Example: autoResetTime 300
									// and a lock 250 s ago give 250 < 300, leaving 50 s, reported
									// through the seconds message.
									long lockoutSeconds = (currentTime.getTime() - accountLockoutTime.getTime()) / 1000L;
									if (lockoutSeconds < autoResetTime.intValue()) { 
										lockoutSeconds = (autoResetTime.intValue() - lockoutSeconds);
										AuthenticationRetryAction action = new AuthenticationRetryAction(5);
								    	action.setActionParameter("LoginId", userName);
										if (lockoutSeconds < 60) { 
											msgOut = new Message(InterfaceMessages.class, "security.interfaces.temporary_lock_s", Long.toString(lockoutSeconds), LocaleFactory.getLocale(sysCtx));
										} else { 
											// Minutes are rounded up so the wait is never
											// understated: 200 s remaining gives ceil(3.33) = 4
											// minutes.
											long when = (long) Math.ceil(lockoutSeconds/60.0);
											msgOut = new Message(InterfaceMessages.class, "security.interfaces.temporary_lock_m", Long.toString(when), LocaleFactory.getLocale(sysCtx));
										}
										action.setMsgTxt(msgOut.getFormattedMessage());
										return action;
									} else { 
										// Once the reset time has passed, the account is enabled
										// again and the login goes on to the normal password check
										// in the same call.
										actorManager.enableAccount(sysCtx, (ILawsonActor) actor);
									}
								} 
							}
						}
					}
				}
			} 			 
		} 

		// A blank stored password returns retry code 3 before any comparison, so such an account
		// cannot log in with any entered password.
		String identPasswd = ident.getPassword();
		if (identPasswd == null || identPasswd.trim().equals("")) { 
			AuthenticationRetryAction action = new AuthenticationRetryAction(3);
			
			action.setActionParameter("LoginId", userName);
			return action;
		} else if (!identPasswd.trim().equals(passwd.trim())) { 
			AuthenticationRetryAction action = new AuthenticationRetryAction (2);
			action.increaseStrikeCount();
			msgOut = new Message(InterfaceMessages.class, "security.interfaces.bad_login_data", LocaleFactory.getLocale(sysCtx));
			action.setMsgTxt(msgOut.getFormattedMessage());
			if (accountLockoutPolicy != null) { 
				String lockoutPolicy = accountLockoutPolicy.getLockoutPolicy();
				if (lockoutPolicy != null && lockoutPolicy.equals("Enabled")) { 
					// Failures are counted only under an enabled lockout policy, and null counts
					// as zero. With a maximum of 3, the first and second failures just save the
					// actor; the third disables the account, and the next attempt meets the
					// lockout checks above.
					Integer loginFailureCount = actor.getLoginFailureCount();
					if (loginFailureCount == null) { 
						loginFailureCount = new Integer(1);
					} else { 
						loginFailureCount = new Integer(loginFailureCount.intValue() + 1);
					}
					((ILawsonActor)actor).setLoginFailureCount(loginFailureCount);

					Integer maxFailedLogins = accountLockoutPolicy.getMaxFailedLogins();
					if (maxFailedLogins != null) { 
						if (loginFailureCount.intValue() >= maxFailedLogins.intValue()) { 
							actorManager.disableAccount(sysCtx, (ILawsonActor) actor);
						} else { 
							actorManager.updateActor(sysCtx, actor);
						}
					} else { 
						actorManager.updateActor(sysCtx, actor);
					}
				} 			 
			} 
			return action;
		} else { 

			// A successful login clears any failure count, so earlier misses do not add up toward
			// a later lockout; the actor is written only if a count was present.
			if (accountLockoutPolicy != null) { 
				String lockoutPolicy = accountLockoutPolicy.getLockoutPolicy();
				if (lockoutPolicy != null && lockoutPolicy.equals("Enabled")) { 
					Integer loginFailureCount = actor.getLoginFailureCount();
					if (loginFailureCount != null) { 
						((ILawsonActor)actor).setLoginFailureCount(null);
						actorManager.updateActor(sysCtx, actor);
					}
				} 			 
			} 

			// The last-login time is saved only when the service asks for it, which is a separate
			// update from the count reset above.
			if (_svc.trackLastSuccessfulLogin()) { 
				((ILawsonActor)actor).setLastSuccessfulLoginToNow();
				actorManager.updateActor(sysCtx, actor);
			}


			// Expiry is checked only when the service names a password policy that exists and does
			// not allow passwords that never expire.
			LawsonPasswordPolicyImpl passwordPolicy = null;
			String passwordPolicyName = _svc.getPasswordPolicy();
			LawsonIdentity identity = null;
			if (passwordPolicyName != null && passwordPolicyName.trim().length() > 0) {
				LawsonPasswordPolicyManager passwordPolicyManager = mgr.getPasswordPolicyManager();
				passwordPolicy = passwordPolicyManager.getPasswordPolicy(sysCtx, passwordPolicyName);
				if (passwordPolicy != null) { 
					Boolean passwordNeverExpire = passwordPolicy.getPasswordNeverExpire();
					if (passwordNeverExpire == false) { 
						Integer passwordExpirationDays = passwordPolicy.getPasswordExpirationDays(); 
						Date passwordLastSet = ident.getPasswordLastSet();

						Date currentTime = new Date();
						// milliseconds per day
						long timeDifferenceInDays = (currentTime.getTime() - passwordLastSet.getTime()) / 86400000L;  
						// Ages are counted in whole days by integer division: a password set 90.5
						// days ago counts as 90, which meets an expiration of 90 days and marks
						// the identity as needing a reset.
						if (timeDifferenceInDays >= passwordExpirationDays.longValue()) { 
							((ILawsonIdentity)ident).setPasswordResetRequired();
							identMgr.updateIdentity(sysCtx, ident);
						}
					} 			 
				} 			 
			} 

			// This also catches a reset flag set earlier, for example by an administrator, not
			// only one set by the expiry check just above.
			if (ident.isPasswordResetRequired()) {
	    		PwdResetAction action = new PwdResetAction (null);
				action.setActionParameter("LoginId", userName);
				action.setIdentityObject(ident);
				return action;
			}

			// Only a fully successful login builds a user context and a security context from the
			// actor and identity; the ContinueAction carries them to the caller.
			LawsonUserContextImpl userCtx = new LawsonUserContextImpl(actor, "-1", "LOCAL", ident);
			LawsonSecurityContextImpl secCtx = new LawsonSecurityContextImpl(userCtx, null);	
			ContinueAction action = new ContinueAction(null, null, secCtx);
			action.setActionParameter("LoginId", userName);
			action.setIdentityObject(ident);
			return action;
		}
	}

	


	/**
	 * Remote entry point: reads the fixed parameters "User" and "Password" instead of configured
	 * field names, and returns the result of _authenticate without a PWD_STATUS header.
	 */
	@Override
	public AuthenticationAction authenticate(SecurityContext sysCtx, RemoteSecurityRequestContext remoteRequestCtx)
	throws GeneralLawsonSecurityException {
		
		if (_loginScheme.isIgnoreIdentityCase()) { 
			identityName = remoteRequestCtx.getStringParameter("User");
			if (identityName == null || identityName.equals(" ")) { 
				throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT", (identityName == null) ? "(identityName=null)" : "identityName=\"" + identityName + "\")"); 
			} else { 
				ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
				LawsonIdentityManager idenMgr = mgr.getIdentityManager(sysCtx);
				identity = idenMgr.getIdentityForServiceByFilter(sysCtx, _svc.getServiceName(), identityName);
				if (identity == null || identity.equals(" ")) { 
					AuthenticationRetryAction action = new AuthenticationRetryAction(2);
					Message msgOut = new Message(InterfaceMessages.class, "security.interfaces.bad_login_data", LocaleFactory.getLocale(sysCtx)); 
					action.setMsgTxt(msgOut.getFormattedMessage());
					return action;
				} else {  
					List actorList = identity.getActorList(sysCtx);
					if (actorList.size() > 1) { 
						throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.TOO_MANY_ACTORS");
					} else { 
						Object actorId = actorList.get(0);
						if (actorId == null || ((String)actorId).trim().equals("")) { 
							throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT", (actorId == null) ? "(actorId=null)" : "actorId=\"" + actorId + "\")"); 
						} else { 
							userName = (String) actorId;
							if (userName == null) {
								return new StopAction();
							}
						}
					}					
				}
			}
		} else{
			userName = remoteRequestCtx.getStringParameter("User");
			if (userName == null) {
				return new StopAction();
			}
		}
		// Unlike the web path, the retry for a blank password has no request context attached.
		passwd = remoteRequestCtx.getStringParameter("Password");
		if (passwd == null || passwd.trim().equals("")) {
			AuthenticationRetryAction action = new AuthenticationRetryAction(2);
			action.setActionParameter("LoginId", userName);
			return action;
		}

		return _authenticate(sysCtx, userName, passwd);
	}


	/**
	 * Programmatic entry point: takes the name and password straight from the request object, then
	 * follows the same resolution and checks as the other two paths.
	 */
	@Override
	public AuthenticationAction authenticate(SecurityContext sysCtx, ProgrammaticSecurityRequestContext programmaticRequestCtx)	
	throws GeneralLawsonSecurityException { 

		if (_loginScheme.isIgnoreIdentityCase()) { 
			identityName = programmaticRequestCtx.getUserName();
			if (identityName == null || identityName.equals(" ")) { 
				throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT", (identityName == null) ? "(identityName=null)" : "identityName=\"" + identityName + "\")"); 
			} else { 
				ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
				LawsonIdentityManager idenMgr = mgr.getIdentityManager(sysCtx);
				identity = idenMgr.getIdentityForServiceByFilter(sysCtx, _svc.getServiceName(), identityName);
				if (identity == null || identity.equals(" ")) { 
					AuthenticationRetryAction action = new AuthenticationRetryAction(2);
					Message msgOut = new Message(InterfaceMessages.class, "security.interfaces.bad_login_data", LocaleFactory.getLocale(sysCtx)); 
					action.setMsgTxt(msgOut.getFormattedMessage());
					return action;
				} else {  
					List actorList = identity.getActorList(sysCtx);
					if (actorList.size() > 1) { 
						throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.TOO_MANY_ACTORS");
					} else { 
						Object actorId = actorList.get(0);
						if (actorId == null || ((String)actorId).trim().equals("")) { 
							throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT", (actorId == null) ? "(actorId=null)" : "actorId=\"" + actorId + "\")"); 
						} else { 
							userName = (String) actorId;
							if (userName == null) {
								return new StopAction();
							}
						}
					}					
				}
			}
		} else{
			userName = programmaticRequestCtx.getUserName();
			if (userName == null) {
				return new StopAction();
			}
		}
		// The password is turned into a String so the blank check below and _authenticate can
		// handle it the same way as on the other paths.
		passwd = String.valueOf(programmaticRequestCtx.getPassword());
		if (passwd == null || passwd.trim().equals("")) {
			AuthenticationRetryAction action = new AuthenticationRetryAction(2);
			action.setActionParameter("LoginId", userName);
			return action;
		}

		return _authenticate(sysCtx, userName, passwd);
	}


	/**
	 * Used after registration: accepts loginName without a password, checks that the identity
	 * exists and maps to exactly one non-blank actor, and continues with the identity attached. No
	 * lockout, failure count or expiry rules are applied.
	 */
	@Override
	public AuthenticationAction authenticateForCompletedRegistration(SecurityContext sysCtx, SecurityWebRequestContext webRequestCtx, String loginName)
	throws GeneralLawsonSecurityException {
		if (loginName == null) {
			return new StopAction(webRequestCtx);
		}
		HashMap identValues = new HashMap();
		identValues.put("User", loginName);

		ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory(sysCtx);
		LawsonIdentityManager identMgr = mgr.getIdentityManager(sysCtx);
		// This uses the plain identity lookup, not the D variant used in _authenticate, and no
		// case-insensitive filter is applied to loginName.
		LawsonIdentity ident = identMgr.getIdentityForService(sysCtx, _svc.getServiceName(), identValues);
		if (ident == null) { 
			AuthenticationRetryAction action = new AuthenticationRetryAction(2, webRequestCtx, false);
			action.setActionParameter("LoginId", loginName);
			return action;
		}
		List actorList = ident.getActorList(sysCtx);
		if (actorList == null || actorList.size() != 1) { 
			throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT", (actorList == null) ? "(actorList=null)" : "actorList.size()=" + actorList.size());
		}
		String actorId = (String) actorList.get(0);
		if (actorId == null || actorId.trim().equals("")) { 
			throw new SecurityAuthenException(CommonMessages.class, "security.common.BAD_ARGUMENT", (actorId == null) ? "(actorId=null)" : "(actorId=\"" + actorId + "\")");
		}
		// Unlike the ContinueAction from a password login, this one carries the web context but no
		// security context.
		ContinueAction action = new ContinueAction(null, webRequestCtx);
		action.setActionParameter("LoginId", loginName);
		action.setIdentityObject(ident);
		return action;
	}

	/**
	 * These fields are filled by each authenticate call and read by the steps that follow it, so
	 * they hold the values of the latest call on this instance.
	 */
	private String identityName = null;
	private String userName = null;
	private String passwd = null;
	
	/**
	 * Set only when case is ignored, to the identity that the filter lookup found.
	 */
	LawsonIdentity identity = null;
}
