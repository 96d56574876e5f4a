/*
 * Sends server federation requests to a security server: register one or many servers, remove one,
 * or list the known ones. Each method appends fields to a standard header, writes the bytes and,
 * for protocol "2", reads one reply. It throws an exception on a nonzero status, then deserializes
 * the result that starts at the offset after the reply headers. For any other protocol, the
 * boolean methods return false and queryKnownServers returns null. Both register methods use the
 * same event name and differ only in the fields they send.
 */
package com.lorrovia.security.server.client;

import com.lorrovia.security.authen.federation.ServerDefinition;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.events.BaseServerFederationEvent;
import com.lorrovia.security.server.events.Converter;

import java.util.ArrayList;

public class ClientServerFederationEvent extends BaseServerFederationEvent {

	public ClientServerFederationEvent(String _securedId) throws GeneralLawsonSecurityException {
		
	    // The client sets the caller's id here
	    setSecuredId(_securedId);		
	}

	public boolean registerServer(ServerDefinition _server) throws GeneralLawsonSecurityException {
		// Create event to send to server
		StringBuffer msg = new StringBuffer();
		appendStdHeader( msg, "REGISTER_SERVER" );
		appendToMsg(msg, "ID", _server.getId() );
		appendToMsg(msg, "NAME", _server.getHost() );
		appendToMsg(msg, "PORT", _server.getPort() );
	    appendToMsg(msg, "SECURE_PORT", _server.getSslPort() );
	    appendToMsg(msg, "TYPE", _server.getType() );
	    // This client always sends "false" for PINGONLY.
	    appendToMsg(msg, "PINGONLY", "false" );
	    
		byte[] msgByteArr = msg.toString().getBytes();
		
		writeReply( msgByteArr );
		
		// Returned unchanged when the protocol is not "2".
		boolean success = false;
		
		if ( getProtocol().equals( "2" )) {
			msgByteArr = readMsg();
	
			// Offset where the serialized result begins in the reply bytes.
			int offset = readStdReplyHeaders( msgByteArr );
	
			if ( getStatus() != 0 ) {
				throw new LawsonNetException("security.server.EVENT_REQUEST_FAILED", "registerServer()");
			}

			// Unboxing a null result here would throw NullPointerException.
			success = ( Boolean ) readSerializedObject( msgByteArr, offset );
		}

		return success;
	}

	public boolean registerServers(ArrayList<ServerDefinition> _servers) throws GeneralLawsonSecurityException {
		// Create event to send to server
		StringBuffer msg = new StringBuffer();
		appendStdHeader( msg, "REGISTER_SERVER" );
		// The whole list is serialized into a single hex string field, not sent as per-server
		// fields.
		appendToMsg(msg, "SERVERS",
				Converter.convertObjectToHexString( _servers ) );
		byte[] msgByteArr = msg.toString().getBytes();
		writeReply( msgByteArr );
		boolean success = false;

		if ( getProtocol().equals( "2" )) {
			msgByteArr = readMsg();
			int offset = readStdReplyHeaders( msgByteArr );

			if ( getStatus() != 0 ) {
				// The failure message names registerServer(), the same as the single-server
				// method.
				throw new LawsonNetException("security.server.EVENT_REQUEST_FAILED", "registerServer()");
			}

			success = ( Boolean ) readSerializedObject( msgByteArr, offset );
		}

		return success;
	}

	public boolean removeServer(String _id) throws GeneralLawsonSecurityException {
		// Create event to send to server
		StringBuffer msg = new StringBuffer();
		appendStdHeader( msg, "REMOVE_SERVER" );
		appendToMsg(msg, "ID", _id );
		byte[] msgByteArr = msg.toString().getBytes();	
		writeReply( msgByteArr );
		boolean success = false;
		
		if ( getProtocol().equals( "2" )) {
			msgByteArr = readMsg();
			int offset = readStdReplyHeaders( msgByteArr );
	
			if ( getStatus() != 0 ) {
				throw new LawsonNetException("security.server.EVENT_REQUEST_FAILED", "removeServer()");
			}

			success = ( Boolean ) readSerializedObject( msgByteArr, offset );
		}

		return success;
	}

	public ArrayList<ServerDefinition> queryKnownServers() throws GeneralLawsonSecurityException {
		// Create event to send to server
		StringBuffer msg = new StringBuffer();
		appendStdHeader( msg, "GET_KNOWN_SERVERS" );
		byte[] msgByteArr = msg.toString().getBytes();	
		writeReply( msgByteArr );
		ArrayList<ServerDefinition> list = null;
		if ( getProtocol().equals( "2" )) {
			msgByteArr = readMsg();
			int offset = readStdReplyHeaders( msgByteArr );
	
			if ( getStatus() != 0 ) {
				throw new LawsonNetException("security.server.EVENT_REQUEST_FAILED", "queryKnownServers()");
			}
			// Unchecked cast; the element type is not verified when the list is read.
			list = ( ArrayList<ServerDefinition> ) readSerializedObject( msgByteArr, offset );
		}

		return list;
	}    
}
