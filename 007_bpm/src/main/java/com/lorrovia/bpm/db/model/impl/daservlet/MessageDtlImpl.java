/*
 * Ties the connector to the MessageDtl table, so adding a record sends addMessageDtlRecord to the
 * server.
 */
package com.lorrovia.bpm.db.model.impl.daservlet;

public class MessageDtlImpl extends DAServletConnector {	
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/daservlet/Attic/MessageDtlImpl.java,v 1.7.6.1 2006/12/19 18:51:09 devuser1 Exp $";

	public MessageDtlImpl() {
		super("MessageDtl");
	}

}
