/*
 * Sends HTTP endpoint requests to the server: listing all endpoints, listing the endpoints for a
 * service, fetching a named endpoint group, listing the groups an endpoint belongs to, and asking
 * whether two URLs are the same endpoint. Every method builds its request with appendStdHeader and
 * key/value pairs from appendToMsg, then writes it with writeReply. Only under protocol "2" does
 * it read the reply, throw LawsonNetException on a nonzero status, and deserialize the result from
 * the offset past the standard headers. Under any other protocol the object-returning methods give
 * null and isSameNetworkEndPoint gives false.
 */
package com.lorrovia.security.server.client;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpoint;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.events.BaseHttpEndpointEvent;

import java.util.LinkedList;
import java.util.List;

/**
 * Client HTTP Endpoint Event/Command
 */
public class ClientHttpEndpointEvent extends BaseHttpEndpointEvent {
	public ClientHttpEndpointEvent(String securedId) throws GeneralLawsonSecurityException {
		setSecuredId(securedId);		
	}
	

	public List getAllHTTPEndPoints(boolean fForceDBLookup) throws GeneralLawsonSecurityException {
		StringBuffer msg = new StringBuffer();
		appendStdHeader(msg, "GETALLHTTPENDPOINTS");
		// The flag is sent as the literal text "TRUE" or "FALSE"; the server decides what a forced
		// lookup means.
		appendToMsg(msg, "FORCEDBLOOKUP", fForceDBLookup ? "TRUE" : "FALSE");
		byte msgByteArr[] = msg.toString().getBytes();
		writeReply(msgByteArr);

		List hepList = null;
		if (getProtocol().equals("2")) {
			//
			// Only protocol 2 and above respond with a serialized object.
			//
			msgByteArr = readMsg();	
			int offset = readStdReplyHeaders(msgByteArr);
			if (getStatus() != 0){
				throw new LawsonNetException("getAllHTTPEndPoints(): Event request failed"); 
			}
			// The result is cast only to the List interface, so the server may send any List
			// implementation.
			hepList = (List) readSerializedObject(msgByteArr, offset);	

		}
		return hepList;
	}
	
	/**
	 * The server compares the two URLs; neither is parsed on this side before sending.
	 */
	public boolean isSameNetworkEndPoint(String url1, String url2) throws GeneralLawsonSecurityException {
		
		StringBuffer msg = new StringBuffer();
		appendStdHeader(msg, "ISSAMEHTTPENDPOINT");
		appendToMsg(msg, "URL1", url1);
		appendToMsg(msg, "URL2", url2);
		byte msgByteArr[] = msg.toString().getBytes();
		writeReply(msgByteArr);

		
		Boolean endpoint = null;
		// Older protocols send no reply here, so the else branch returns false instead of leaving
		// the Boolean null.
		if (getProtocol().equals("2")) {
			//
			// Only protocol 2 and above respond with a serialized object.
			//
			msgByteArr = readMsg();	
			int offset = readStdReplyHeaders(msgByteArr);
			if (getStatus() != 0){
				throw new LawsonNetException("isSameNetworkEndPoint(): Event request failed"); 
			}
			// If the server serializes a null Boolean, auto-unboxing at the return throws
			// NullPointerException.
			endpoint = (Boolean) readSerializedObject(msgByteArr, offset);
			
		} else {
			// No reply from older protocols; result is false.
			return false;
		}
		return endpoint;
	}
	

	
	
	
	

	public List getHTTPEndpointsForService(String serviceName, boolean fForceDBLookup)
			throws GeneralLawsonSecurityException {
		StringBuffer msg = new StringBuffer();
		// This uses the same command word as getAllHTTPEndPoints. The added SERVICENAME pair is
		// what separates a per-service request from a request for all endpoints.
		appendStdHeader(msg, "GETALLHTTPENDPOINTS");
		appendToMsg(msg, "SERVICENAME", serviceName);
		appendToMsg(msg, "FORCEDBLOOKUP", fForceDBLookup ? "TRUE" : "FALSE");
		byte msgByteArr[] = msg.toString().getBytes();
		writeReply(msgByteArr);

		LinkedList hepList = null;
		if (getProtocol().equals("2")) {
			//
			// Only protocol 2 and above respond with a serialized object.
			//
			msgByteArr = readMsg();
			int offset = readStdReplyHeaders(msgByteArr);
			if (getStatus() != 0){
				throw new LawsonNetException("getHTTPEndpointsForService(): Event request failed");
			}
			// The cast is to the concrete LinkedList class, so a reply holding any other List type
			// throws ClassCastException.
			hepList = (LinkedList) readSerializedObject(msgByteArr, offset);

		}
		return hepList;
	}
	
	public HTTPEndpointGroup getHTTPEndpointGroup(String group) throws GeneralLawsonSecurityException {
		StringBuffer msg = new StringBuffer();
		appendStdHeader(msg, "GETHTTPENDPOINTGROUP");
		appendToMsg(msg, "GROUP", group);
	
		byte msgByteArr[] = msg.toString().getBytes();
		writeReply(msgByteArr);

		
		HTTPEndpointGroup hepGroup = null;
		// For any protocol other than "2", the group stays null.
		if (getProtocol().equals("2")) {
			//
			// Only protocol 2 and above respond with a serialized object.
			//
			msgByteArr = readMsg();	
			int offset = readStdReplyHeaders(msgByteArr);
			if (getStatus() != 0){
				throw new LawsonNetException("getHTTPEndpointGroup(): Event request failed");
			}
			hepGroup = (HTTPEndpointGroup) readSerializedObject(msgByteArr, offset);

				
		}
		return hepGroup;
	}

	
	/**
	 * hep must be non-null, because its getters are called before anything is sent.
	 */
	public List getGroupsForHTTPEndPoint(boolean fForceDBLookup, HTTPEndpoint hep) throws GeneralLawsonSecurityException {
		
		StringBuffer msg = new StringBuffer();
		appendStdHeader(msg, "GETGROUPSFORHEP");
		// The endpoint is identified to the server by its FQDN plus its HTTP and HTTPS ports, and
		// each is sent as its own pair.
		appendToMsg(msg, "FQDN", hep.getFQDN());
        appendToMsg(msg, "HTTPPORT", hep.getHTTPPort());
        appendToMsg(msg, "HTTPSPORT", hep.getHTTPSPort());
		appendToMsg(msg, "FORCEDBLOOKUP", fForceDBLookup ? "TRUE" : "FALSE");
		byte msgByteArr[] = msg.toString().getBytes();
		writeReply(msgByteArr);

	
		List hepGroupList = null;
		if (getProtocol().equals("2")) {
			//
			// Only protocol 2 and above respond with a serialized object.
			//
			msgByteArr = readMsg();	
			int offset = readStdReplyHeaders(msgByteArr);
			if (getStatus() != 0){
				throw new LawsonNetException("getGroupsForHTTPEndPoint(): Event request failed");
			}
			// The groups come back as a raw List whose element type is not checked here.
			hepGroupList = (List) readSerializedObject(msgByteArr, offset);

				
		}
		return hepGroupList;
	}
}
