/*
 * Builds the primordial security context for the operating-system user and caches its user context
 * in a static field. The first call initialises TrustedUtil, reads the current OS user id in a
 * LANDMARK environment, and opens a bootstrap system context to look up the OS service identity.
 * It then demands exactly one actor and stores a new OS user context carrying a fresh session id
 * and the caller's context attributes. Every call, the first included, returns a new security
 * context around a duplicate made from that cached user context. Setting the
 * lawson.security.persist property to true prints step timings in nanoseconds to standard output.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.Util;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonActor;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonOSAuthenticator;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonContextManager;
import com.lorrovia.security.interfaces.managers.LawsonEnvironmentDirectoryManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class LawsonOSAuthenticatorImpl implements LawsonOSAuthenticator {
	/**
	 * Null until the first successful build; once set, later calls skip the lookup entirely. It is
	 * only assigned after all checks pass, so a failed build leaves it null and the next call
	 * tries again.
	 */
	public static LawsonOSUserContextImpl osPrimordialUserContext = null;

	public SecurityContext getPrimordialContext() throws GeneralLawsonSecurityException {
		boolean fTimeStats = false;
		if (System.getProperty("lawson.security.persist") != null && 
		    System.getProperty("lawson.security.persist").trim().equalsIgnoreCase("true")) {
			
			fTimeStats = true;
		}
		
		long method = 0;
		if (fTimeStats) method = System.nanoTime();
		// An empty Properties object means no context attributes are copied onto a freshly built
		// context.
		SecurityContext secCtx = getPrimordialContext(new Properties());
		if (fTimeStats) System.out.println("getPrimordialContext Method - " + (System.nanoTime() - method));
		return secCtx;
	}

	public synchronized SecurityContext getPrimordialContext(
			Properties properties) throws GeneralLawsonSecurityException {
		
		boolean fTimeStats = false;
		if (System.getProperty("lawson.security.persist") != null && 
		    System.getProperty("lawson.security.persist").trim().equalsIgnoreCase("true")) {
			
			fTimeStats = true;
		}

		ManagerFactory mf = null;
		mf = CommonAuthenticationFactory.getManagerFactory();
		LawsonContextManager lcm = mf.getContextManager();

		if (osPrimordialUserContext == null) {
			long osInit = 0;
			if (fTimeStats) osInit = System.nanoTime();
			TrustedUtil.initialize();
			LawsonEnvironmentDirectoryManager ledm = mf
					.getEnvironmentDirectoryManager();
			HashMap user = new HashMap();
			// Outside LANDMARK the lookup receives an empty map instead of OS user details.
			if (ledm.getLawsonEnvironment().equals(
					"LANDMARK")) {
				user = TrustedUtil.laGetCurrentOSUserID(false);
			}
			if (getMessageProducer().acceptsTrace(this)) {
				getMessageProducer().logTrace("getPrimordialContext(): user = " + user);
			}
			if (fTimeStats) System.out.println("OS init and get OS user - " + (System.nanoTime() - osInit));
			String service = Util
					.getOSServiceName();
			// This bootstrap context exists only to obtain the identity manager and run the
			// identity lookup; it is not returned.
			LawsonSystemUserContextImpl userCtx = new LawsonSystemUserContextImpl(
					"LOCAL", null, "gen");
			Object nativeRuntimeCtx = lcm.getNativeRuntimeContext(userCtx);
			SecurityContext secCtx = new LawsonSecurityContextImpl(userCtx,
					nativeRuntimeCtx);

			ILawsonIdentityManager lim = (ILawsonIdentityManager) mf
					.getIdentityManager(secCtx);

			LawsonIdentity lid = null;

			// the lawson.security.osmethod property selects how the identity
			// is looked up
			long getLID = 0;
			if (fTimeStats) getLID = System.nanoTime();
			// Only the value false, trimmed and in any case, chooses getIdentityForService; an
			// absent property or any other value uses getIdentityForOSService.
			if (System.getProperty("lawson.security.osmethod") != null &&
				System.getProperty("lawson.security.osmethod").trim().equalsIgnoreCase("false")) {

			    System.out.println("Using completely filled out objects.");
			    lid = (ILawsonIdentity)lim.getIdentityForService(secCtx, service, user);

			} else {
			    lid = (ILawsonIdentity) lim.getIdentityForOSService(secCtx,
					service, user);

			}
			if (fTimeStats) System.out.println("getLID - " + (System.nanoTime() - getLID));

			if (lid == null) {
				Message msg = new Message(
						"security.authen.os_account_not_configured");
				getMessageProducer().logError(msg);
				throw new SecurityAuthenException(msg);

			}
			List l = lid.getActorList(secCtx);
			// Any actor count other than one, zero included, is rejected, so the single entry can
			// be read below.
			if (l.size() != 1) {
				Message msg = new Message(AuthenMessages.class, "security.authen.MORE_THAN_ONE_ACTOR", 
						new String[] {lid.getServiceName(), lid.getIdentityKey()});
				getMessageProducer().logError(msg);
				throw new SecurityAuthenException(msg);
			}
			
			long generateId = 0;
			if (fTimeStats) generateId = System.nanoTime();
			String sessionID = AuthenConstants.generateSessionId();
			if (fTimeStats) System.out.println("generateId - " + (System.nanoTime() - generateId));
			
			long getActor = 0;
			if (fTimeStats) getActor = System.nanoTime();
			String actorName = (String) l.get(0);
			LawsonActor actor = mf.getActorManager(secCtx).getActor(secCtx,
					actorName);
			osPrimordialUserContext = new LawsonOSUserContextImpl(actor,
					sessionID, "LOCAL", lid);
			// Properties are applied only while building the cached context, so those passed on
			// later calls are ignored.
			setLawsonOSUserContextImpl(properties, osPrimordialUserContext);
			if (fTimeStats) System.out.println("getActor - " + (System.nanoTime() - getActor));

		}
		LawsonUserContextImpl cloneOSUserCtx = LawsonUserContextImpl
				._createDuplicateOSUserContext(osPrimordialUserContext);
		return new LawsonSecurityContextImpl(cloneOSUserCtx,
				lcm.getNativeRuntimeContext(cloneOSUserCtx));
	}

	/**
	 * Each of the three attributes is copied only when the property is present; absent ones leave
	 * the context unchanged.
	 */
	private void setLawsonOSUserContextImpl(Properties fromProperties,
			LawsonOSUserContextImpl toDataContext) {
		String attr;

		//
		// Set created from ...
		//
		attr = fromProperties
				.getProperty("context.client");
		if (attr != null) {
			toDataContext.setContextAttribute(
					"context.client", attr);
		}

		//
		// Set remote desktop hostname ...
		//
		attr = fromProperties
				.getProperty("remote.desktop.service.hostname");
		if (attr != null) {
			toDataContext.setContextAttribute(
					"remote.desktop.service.hostname", attr);
		}

		//
		// Set remote desktop service port ...
		//
		attr = fromProperties
				.getProperty("remote.desktop.service.port");
		if (attr != null) {
			toDataContext
					.setContextAttribute(
							"remote.desktop.service.port",
							attr);
		}
	}

	private SecurityMessageProducer msgProducer = null;
	private Object msgProducerLocker = new Object();

	/**
	 * The producer is fetched once, lazily; the second null check inside the lock stops two
	 * threads that both saw null from fetching it twice.
	 */
	public SecurityMessageProducer getMessageProducer() {
		if (msgProducer == null) {
			synchronized (msgProducerLocker) {
				if (msgProducer == null) {
					msgProducer = Logger.getAuthenProducer();
				}
			}
		}
		return (msgProducer);
	}
}
