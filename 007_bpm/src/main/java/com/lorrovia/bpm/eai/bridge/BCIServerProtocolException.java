/*
 * Checked exception that runProtocol throws when the client breaks the expected packet order or
 * sends an unknown request.
 */
package com.lorrovia.bpm.eai.bridge;

public class BCIServerProtocolException extends Exception {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/bridge/Attic/BCIServerProtocolException.java,v 1.3.6.1 2006/12/19 18:51:42 jdoe Exp $";

    public BCIServerProtocolException(String whatsUp) {
	super(whatsUp);
    }

}
