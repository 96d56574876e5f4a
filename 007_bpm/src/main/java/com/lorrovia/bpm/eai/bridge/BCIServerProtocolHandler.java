/*
 * Callbacks through which BCIServerProtocol hands work to application code. runProtocol calls
 * bciSyncConnectionEstablished once after connect, bciSyncProcedureRequest once per transaction,
 * and bciSyncConnectionEnding on disconnect or an unknown request.
 */
package com.lorrovia.bpm.eai.bridge;

public interface BCIServerProtocolHandler {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/bridge/Attic/BCIServerProtocolHandler.java,v 1.3.6.1 2006/12/19 18:51:43 jdoe Exp $";

    public abstract void bciSyncConnectionEnding();

    public abstract BCIResponse bciSyncConnectionEstablished(String userName, String password);

    public abstract BCIResponse bciSyncProcedureRequest(
	String processNamePattern,
	Boolean runSyncOnServer,
	Boolean acceptClientWorkunits,
	String dataAreaId,
	String serviceId,
	String taskId,
	String title,
	byte[] inputData
    );

}
