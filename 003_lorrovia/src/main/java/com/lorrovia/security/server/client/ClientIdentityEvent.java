/*
 * Sends identity requests to the server. It fetches a LawsonIdentity by service and actor key, by
 * service and property map, for an OS service, for a domain user, or for a privileged key. It can
 * also list all identities, list the actors of an identity, update an identity, and fetch the LDAP
 * search identity for a login scheme. Each method writes one request made of a command word from
 * appendStdHeader plus key/value pairs. Only under protocol "2" does it read a reply, turn a
 * nonzero status into LawsonNetException, and deserialize the body after the standard headers.
 * Under other protocols the getters return null and updateIdentity returns without confirmation.
 */
package com.lorrovia.security.server.client;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonLdapSearchIdentity;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.events.BaseIdentityEvent;
import com.lorrovia.security.server.events.Converter;

import java.util.List;
import java.util.Map;

/**
 * Client Identity Event/Command
 */

public class ClientIdentityEvent extends BaseIdentityEvent {

	/**
	 * This secured id goes into every request header this instance writes.
	 */
	public ClientIdentityEvent(String securedId) throws GeneralLawsonSecurityException {
		
		setSecuredId(securedId);
	}
	public LawsonIdentity getIdentityForActor(String serviceName, String actorKey)
			throws GeneralLawsonSecurityException {
		
		StringBuffer msg = new StringBuffer();
		appendStdHeader(msg, "GETIDENTITYFORACTOR");
		// The service name and actor key travel as separate plain pairs, SERVICENAME and ACTORKEY.
		appendToMsg(msg, "SERVICENAME", serviceName);
		appendToMsg(msg, "ACTORKEY", actorKey);
		byte msgByteArr[] = msg.toString().getBytes();
		writeReply(msgByteArr);
		LawsonIdentity identity = null;
		if (getProtocol().equals("2")) {
			//
			// Only protocol 2 and above respond with a serialized object.
			//						of an instance of LawsonIdentity.
			//						
			msgByteArr = readMsg();	
			// readSerializedObject starts at this offset, after the standard reply headers have
			// been consumed.
			int offset = readStdReplyHeaders(msgByteArr);
			if (getStatus() != 0){
				throw new LawsonNetException("getIdentityForActor: Event request failed"); 
			}
			// The cast throws ClassCastException if the server sends something other than a
			// LawsonIdentity.
			identity = (LawsonIdentity) readSerializedObject(msgByteArr, offset);	
		} 

		return identity;
	}
	
	public LawsonIdentity getIdentityForService(String serviceName, Map identProps)
			throws GeneralLawsonSecurityException {
	
			StringBuffer msg = new StringBuffer();
			appendStdHeader(msg, "GETIDENTITYFORSERVICE");
			appendToMsg(msg, "SERVICENAME", serviceName);
			// The Map itself is passed; its wire form depends on the appendToMsg overload that
			// accepts it.
			appendToMsg(msg, "IDENTPROPS", identProps);
			
			byte msgByteArr[] = msg.toString().getBytes();
			writeReply(msgByteArr);
			LawsonIdentity identity = null;
			if (getProtocol().equals("2")) {
				//
				// Only protocol 2 and above respond with a serialized object.
				//
				msgByteArr = readMsg();	
				int offset = readStdReplyHeaders(msgByteArr);
				if (getStatus() != 0){
					throw new LawsonNetException("getIdentityForService: Event request failed");
				}
				identity = (LawsonIdentity) readSerializedObject(msgByteArr, offset);
				
			}

			return identity;
	}
	
	
	
	/**
	 * This sends the same SERVICENAME and ACTORKEY pairs as getIdentityForActor, under its own
	 * command word GETIDENTITYFORACTORD.
	 */
	public LawsonIdentity getIdentityForActorD(String serviceName, String actorKey) throws GeneralLawsonSecurityException {
		StringBuffer msg = new StringBuffer();
		appendStdHeader(msg, "GETIDENTITYFORACTORD");
		appendToMsg(msg, "SERVICENAME", serviceName);
		appendToMsg(msg, "ACTORKEY", actorKey);
		byte msgByteArr[] = msg.toString().getBytes();
		writeReply(msgByteArr);
		LawsonIdentity ident = null;
		if (getProtocol().equals("2")) {
			//
			// Only protocol 2 and above respond with a serialized object.
			//						of an instance of LawsonIdentity.
			//						
			msgByteArr = readMsg();	
			int offset = readStdReplyHeaders(msgByteArr);
			if (getStatus() != 0){
					throw new LawsonNetException("getIdentityForActorD(): Event request failed");
			}
			ident = (LawsonIdentity) readSerializedObject(msgByteArr, offset);	
		} 

		return ident;

	
	}
	
	/**
	 * This takes the same arguments as getIdentityForService but sends the command word
	 * GETIDENTITYFOROSSERVICE.
	 */
	public LawsonIdentity getIdentityForOSService(String serviceName, Map identProps) throws GeneralLawsonSecurityException {
		StringBuffer msg = new StringBuffer();
		appendStdHeader(msg, "GETIDENTITYFOROSSERVICE");
		appendToMsg(msg, "SERVICENAME", serviceName);
		appendToMsg(msg, "IDENTPROPS", identProps);
		
		byte msgByteArr[] = msg.toString().getBytes();
		writeReply(msgByteArr);
		LawsonIdentity ident = null;
		if (getProtocol().equals("2")) {
			//
			// Only protocol 2 and above respond with a serialized object.
			//
			msgByteArr = readMsg();	
			int offset = readStdReplyHeaders(msgByteArr);
			if (getStatus() != 0){
					throw new LawsonNetException("getIdentityForOSService(): Event request failed");
			}
			ident = (LawsonIdentity) readSerializedObject(msgByteArr, offset);
		} 

		return ident;

	}
	
	/**
	 * This sends service name and properties like getIdentityForService, under the command word
	 * GETIDENTITYFORSERVICED.
	 */
	public LawsonIdentity getIdentityForServiceD(String serviceName, Map identProps)
			throws GeneralLawsonSecurityException {
		
		 	StringBuffer msg = new StringBuffer();
		 	appendStdHeader(msg, "GETIDENTITYFORSERVICED");
		 	appendToMsg(msg, "SERVICENAME", serviceName);
		 	appendToMsg(msg, "IDENTPROPS", identProps);
		 	byte msgByteArr[] = msg.toString().getBytes();
		 	writeReply(msgByteArr);
		 	LawsonIdentity ident = null;
		 	if (getProtocol().equals("2")) {
		 		//
		 		// Only protocol 2 and above respond with a serialized object.
		 		//
		 		msgByteArr = readMsg();	
		 		int offset = readStdReplyHeaders(msgByteArr);
		 		if (getStatus() != 0){
		 				throw new LawsonNetException("getIdentityForServiceD(): Event request failed");
		 		}
		 		ident = (LawsonIdentity) readSerializedObject(msgByteArr, offset);	
		 	} 
		 	return ident;
	}
	
	/**
	 * The domain user is sent as a plain DOMAINUSER pair next to the service name.
	 */
	public LawsonIdentity getOSIdentityForDomainUser(String serviceName, String domainUser) throws GeneralLawsonSecurityException {
		
		StringBuffer msg = new StringBuffer();
		appendStdHeader(msg, "GETOSIDENTITYFORDOMAINUSER");
		appendToMsg(msg, "SERVICENAME", serviceName);
		appendToMsg(msg, "DOMAINUSER", domainUser);
		byte msgByteArr[] = msg.toString().getBytes();
		writeReply(msgByteArr);
		LawsonIdentity identity = null;
		if (getProtocol().equals("2")) {
			//
			// Only protocol 2 and above respond with a serialized object.
			//
			msgByteArr = readMsg();	
			int offset = readStdReplyHeaders(msgByteArr);
			if (getStatus() != 0){
				throw new LawsonNetException("getIdentityForService: Event request failed");
			}
			identity = (LawsonIdentity) readSerializedObject(msgByteArr, offset);
		} 

		return identity;
	}
	
	/**
	 * This is the only call in the class that returns nothing. Under protocol "2" a nonzero reply
	 * status still throws; under other protocols success is not confirmed.
	 */
	public void updateIdentity(LawsonIdentity ident) throws GeneralLawsonSecurityException {
		
		StringBuffer msg = new StringBuffer();
		appendStdHeader(msg, "UPDATEIDENTITY");
		// The identity object is turned into a hex string by Converter so it can travel as one
		// text value in the message.
		appendToMsg(msg, "IDENTITY", Converter.convertObjectToHexString(ident));
		byte msgByteArr[] = msg.toString().getBytes();
		writeReply(msgByteArr);
		if (getProtocol().equals("2")) {
			//
			// Only protocol 2 and above send a reply.
			//
			msgByteArr = readMsg();	
			// The returned offset is ignored because no serialized object follows in this reply,
			// only the status checked next.
			readStdReplyHeaders(msgByteArr);
			if (getStatus() != 0){
				throw new LawsonNetException("updateIdentity(): Event request failed");
			}
		} 
	}
	
	/**
	 * The identity is sent hex-encoded in the same way as updateIdentity. The server returns its
	 * actors as a raw List.
	 */
	public List getActorList(LawsonIdentity ident) throws GeneralLawsonSecurityException {
		
		StringBuffer msg = new StringBuffer();
		appendStdHeader(msg, "GETACTORLIST");
		appendToMsg(msg, "IDENTITY", Converter.convertObjectToHexString(ident));
		byte msgByteArr[] = msg.toString().getBytes();
		writeReply(msgByteArr);

		List actorList = null;
		if (getProtocol().equals("2")) {
			//
			// Only protocol 2 and above respond with a serialized object.
			//
			msgByteArr = readMsg();	
			int offset = readStdReplyHeaders(msgByteArr);
			if (getStatus() != 0){
				throw new LawsonNetException("getActorList(): Event request failed");
			}
			actorList = (List) readSerializedObject(msgByteArr, offset);

		}
		return actorList;
	}
	
	
	/**
	 * Service name and private key are sent as SERVICENAME and PRIVKEY pairs under
	 * GETPRIVILEGEDIDENTITYD.
	 */
	public LawsonIdentity getPrivilegedIdentityD(String serviceName, String privKey) throws GeneralLawsonSecurityException {
		StringBuffer msg = new StringBuffer();
		appendStdHeader(msg, "GETPRIVILEGEDIDENTITYD");
		appendToMsg(msg, "SERVICENAME", serviceName);
		appendToMsg(msg, "PRIVKEY", privKey);
		byte msgByteArr[] = msg.toString().getBytes();
		writeReply(msgByteArr);
		LawsonIdentity ident = null;
		if (getProtocol().equals("2")) {
			//
			// Only protocol 2 and above respond with a serialized object.
			//
			msgByteArr = readMsg();	
			int offset = readStdReplyHeaders(msgByteArr);
			if (getStatus() != 0){
				throw new LawsonNetException("getPrivilegedIdentityD(): Event request failed");
			}
			ident = (LawsonIdentity) readSerializedObject(msgByteArr, offset);	
		} 

		return ident;
	}
	
	
	/**
	 * Only the header is sent, with no extra pairs; the whole identity list returns in one
	 * serialized reply.
	 */
	public List getAllIdentities() throws GeneralLawsonSecurityException {
		
		StringBuffer msg = new StringBuffer();
		appendStdHeader(msg, "GETALLIDENTITIES");
		byte msgByteArr[] = msg.toString().getBytes();
		writeReply(msgByteArr);
	
		List identityList = null;
		if (getProtocol().equals("2")) {
			//
			// Only protocol 2 and above respond with a serialized object.
			//						
			msgByteArr = readMsg();	
			int offset = readStdReplyHeaders(msgByteArr);
			if (getStatus() != 0){
				throw new LawsonNetException("getAllIdentities: Event request failed"); 
			}
			identityList = (List) readSerializedObject(msgByteArr, offset);	

		}
		return identityList;
	}
	
	
	/**
	 * The login scheme name is sent as a LOGINSCHEME pair. The reply is cast to
	 * LawsonLdapSearchIdentity rather than LawsonIdentity.
	 */
	public LawsonLdapSearchIdentity getLdapSearchIdentityForLoginSchemeD(String loginSchemeName) throws GeneralLawsonSecurityException {
			
			StringBuffer msg = new StringBuffer();
		 	appendStdHeader(msg, "GETLDAPSEARCHIDENTITYFORLOGINSCHEMED");
	
		 	appendToMsg(msg, "LOGINSCHEME", loginSchemeName);
		 	byte msgByteArr[] = msg.toString().getBytes();
		 	writeReply(msgByteArr);
		 	LawsonLdapSearchIdentity ident = null;
		 	if (getProtocol().equals("2")) {
		 		//
		 		// Only protocol 2 and above respond with a serialized object.
		 		//
		 		msgByteArr = readMsg();	
		 		int offset = readStdReplyHeaders(msgByteArr);
		 		if (getStatus() != 0){
		 				throw new LawsonNetException("getLdapSearchIdentityForLoginSchemeD(): Event request failed");
		 		}
		 		ident = (LawsonLdapSearchIdentity) readSerializedObject(msgByteArr, offset);	
		 	} 
		 	return ident;
	}
	
	
	
	
}
