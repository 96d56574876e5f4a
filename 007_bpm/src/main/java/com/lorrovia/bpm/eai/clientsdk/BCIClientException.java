/*
 * Checked exception that BCIClientSession throws on connection, protocol or transport failures.
 * Its message is the same text the session stores as returnMessage.
 */
package com.lorrovia.bpm.eai.clientsdk;

public class BCIClientException extends Exception {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/clientsdk/Attic/BCIClientException.java,v 1.3.6.1 2006/12/19 18:51:43 jdoe Exp $";

    private boolean recursing = false;

    public BCIClientException(String whatsUp) {
	super(whatsUp);
    }

}
