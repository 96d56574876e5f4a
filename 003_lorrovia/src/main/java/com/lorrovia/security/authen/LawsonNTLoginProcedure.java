/*
 * Authenticates a user name and password against a list of Windows domains with the jcifs NTLM
 * logon. It then requires that the resulting domain user maps to a Lawson identity for this
 * procedure's service, with exactly one actor. authenticate passes the request's credentials to
 * _authenticate, which tries the domains in array order; a domain whose name cannot be resolved or
 * whose logon fails is logged and skipped. The first successful logon decides the outcome: a
 * ContinueAction carrying the identity, a retry action when no identity is linked, or an exception
 * when the actor list is unusable.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.ProgrammaticSecurityRequestContext;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.AuthenticationRetryAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.managers.LawsonIdentityManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;

import java.net.UnknownHostException;
import java.util.List;

import jcifs.UniAddress;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;
import jcifs.smb.SmbSession;

public class LawsonNTLoginProcedure extends AbstractUPLoginScheme implements
		ILawsonLoginProcedure {

	/**
	 * Domains are tried in this order; an empty array skips the loop and yields the retry action
	 * at the end.
	 */
	private String[] domains;

	public LawsonNTLoginProcedure(String loginId,
			ILawsonLoginScheme scheme, LawsonService svc, String[] domains) {
		super(loginId, scheme, svc);
		this.domains = domains;
	}

	@Override
	public AuthenticationAction authenticate(
			SecurityContext sysCtx,
			ProgrammaticSecurityRequestContext reqCtx)
			throws GeneralLawsonSecurityException {

		// No actor id is available at this point, so null is passed and appears as the actor in
		// the trace messages.
		AuthenticationAction returnAction = _authenticate(sysCtx,
				reqCtx.getUserName(), reqCtx.getPassword(), null);
		return returnAction;
	}

	protected AuthenticationAction _authenticate(
			SecurityContext sysCtx, String user, char[] password,
			String actorID) throws GeneralLawsonSecurityException {
		int otherErrors = 0;

		boolean fTraceAccepts = getMessageProducer().acceptsTrace(this);
		for (int i = 0; i < domains.length; i++) {
			String domain = domains[i];
			try {

				UniAddress addr = UniAddress.getByName(domain);
				NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(
						domain, user, String.valueOf(password));

				if (fTraceAccepts) {
					getMessageProducer()
							.logTrace(
									new Message(
											AuthenMessages.class,
											"security.authen.authenticating_against_domain",
											new Object[] { user, domain,
													actorID }));
				}

				// A failed logon throws an SmbException or its SmbAuthException subclass, which
				// jumps to the catch blocks below and on to the next domain.
				SmbSession.logon(addr, auth);

				if (fTraceAccepts) {
					getMessageProducer()
							.logTrace(
									new Message(
											AuthenMessages.class,
											"security.authen.authentication_succeeded_against_domain",
											new Object[] { user, domain,
													actorID }));
				}

				String domainUser = domain + "\\" + user;

				// verify that this Domain User is linked to a Lawson
				// Service/Identity targeted at the context service
				LawsonIdentityManager identMgr = CommonAuthenticationFactory
						.getManagerFactory(sysCtx).getIdentityManager(
								sysCtx);
				LawsonIdentity ident = identMgr.getOSIdentityForDomainUser(
						sysCtx, _svc.getServiceName(), domainUser);
				// Returning here ends the loop, so a user who logs on to one domain but has no
				// linked identity is not tried against later domains.
				if (ident == null) {
					// no identity for this domain user; let the caller retry
					// (2 = authentication failed)
					AuthenticationRetryAction action = new AuthenticationRetryAction(
							2);
					action.setActionParameter("LoginId", user);
					return (action);
				} else {

					List actorList = ident.getActorList(sysCtx);
					// Exactly one actor with a non-blank id is accepted; a null list, an empty or
					// multi-entry list, or a blank id is logged and then thrown as
					// SecurityAuthenException.
					if (actorList != null && actorList.size() == 1) {
						String actorId = (String) actorList.get(0);
						if (actorId == null || actorId.trim().equals("")) {
							// error
							getMessageProducer().logError(
									new Message(
											CommonMessages.class,
											"security.common.BAD_ARGUMENT",
											(actorId == null) ? "(actorId=null)"
													: "(actorId=\"" + actorId
															+ "\")"));
							throw new SecurityAuthenException(
									CommonMessages.class,
									"security.common.BAD_ARGUMENT",
									(actorId == null) ? "(actorId=null)"
											: "(actorId=\"" + actorId + "\")");
						}
					} else {

						getMessageProducer().logError(
								new Message(
										CommonMessages.class,
										"security.common.BAD_ARGUMENT",
										(actorList == null) ? "(actorList=null)"
												: "actorList.size()="
														+ actorList.size()));
						throw new SecurityAuthenException(
								CommonMessages.class,
								"security.common.BAD_ARGUMENT",
								(actorList == null) ? "(actorList=null)"
										: "actorList.size()="
												+ actorList.size());
					}
				}

				ContinueAction action = new ContinueAction(null);
				action.setActionParameter("LoginId", user);
				action.setIdentityObject(ident);

				return action;
			} catch (UnknownHostException uhe) {
				otherErrors++;
				getMessageProducer().logError(
						new Message(
								AuthenConstants.getExceptionDetails(uhe)));
			} catch (SmbAuthException smbae) {
				// SmbAuthException is caught before SmbException because it is a subclass in
				// jcifs; both are only logged, so the loop moves on to the next domain.
				getMessageProducer().logError(
						new Message(
								AuthenConstants.getExceptionDetails(smbae)));
			} catch (SmbException smbe) {
				getMessageProducer().logError(
						new Message(
								AuthenConstants.getExceptionDetails(smbe)));
			}
		}

		// Reached when every domain was skipped by a caught exception or the array is empty; code
		// 2 matches the authentication-failed retry used above.
		AuthenticationRetryAction action = new AuthenticationRetryAction(
				2);
		action.setActionParameter("LoginId", user);
		return action;

	}

}
