/*
 * Client side of the BCI bridge. Callers set connection and request properties, then either call
 * doTransaction or call connect, sendRequest and disconnect in that order. connect opens a socket,
 * sends a protocol marker and an encrypted connect packet, and fails unless the reply has
 * errorCode 0. sendRequest sends one transaction built from the current properties and copies the
 * reply into the result fields behind the getters. Every failure closes the socket, sets it to
 * null, stores the message in returnMessage and throws BCIClientException. After that, sendRequest
 * fails until connect succeeds again.
 */
package com.lorrovia.bpm.eai.clientsdk;

import com.lorrovia.bpm.eai.packetv2.PacketV2;
import com.lorrovia.bpm.eai.packetv2.RequestPacketV2;
import com.lorrovia.bpm.eai.packetv2.ResponsePacketV2;
import com.lorrovia.bpm.eai.util.BCICrypt;

public class BCIClientSession {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/clientsdk/Attic/BCIClientSession.java,v 1.3.6.1 2006/12/19 18:51:43 jdoe Exp $";

    private String server = null;
    private int port = -1;
    private String userName = null;
    private String password = null;
    private String connectionDescription = null;
    private String processName = null;
    private boolean syncExecution = true;
    private boolean createWorkunit = true;
    private String dataArea = null;
    private String service = null;
    private String task = null;
    private String title = null;
    private byte[] inputData = null;

    /**
     * The result fields start in a "not called" state, with errorCode -1 and a message saying
     * connect() has not run.
     */
    private int errorCode = -1;
    private int informationCode = 0;
    private String returnMessage = "BCIClientSession: connect() has not been called";
    private byte[] outputData = null;
    private String errorCodeMessage = null;
    private String errorActivityName = null;
    private long workunitNumber = -1;

    /**
     * Set by connect. sendRequest refuses to run while it is null, and each failure path sets it
     * back to null.
     */
    private java.net.Socket socket = null;
    private java.io.InputStream inputStream = null;
    private java.io.OutputStream outputStream = null;

    public BCIClientSession() {}

    public String getServer() { return server; }
    public void setServer(String serverName) { server = serverName; }
    public int getPort() { return port; }
    public void setPort(int portNumber) { port = portNumber; }
    public String getUserName() { return userName; }
    public void setUserName(String name) { userName = name; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getConnectionDescription() { return connectionDescription; }
    public void setConnectionDescription(String description) { this.connectionDescription = description; }
    public String getProcessName() { return processName; }
    public void setProcessName(String name) { processName = name; }
    public boolean isSyncExecution() { return syncExecution; }
    public void setSyncExecution(boolean sync) { syncExecution = sync; }
    public boolean isCreateWorkunit() { return createWorkunit; }
    public void setCreateWorkunit(boolean create) { createWorkunit = create; }
    public String getDataArea() { return dataArea; }
    public void setDataArea(String data) { dataArea = data; }
    public String getService() { return service; }
    public void setService(String serv) { service = serv; }
    public String getTask() { return task; }
    public void setTask(String t) { task = t; }
    public String getTitle() { return title; }
    public void setTitle(String t) { title = t; }
    public byte[] getInputData() { return inputData; }
    public void setInputData(byte[] b) { inputData = b; }
    public int getErrorCode() { return errorCode; }
    public int getInformationCode() { return informationCode; }
    public String getReturnMessage() { return returnMessage; }
    public byte[] getOutputData() { return outputData; }
    public String getErrorCodeMessage() { return errorCodeMessage; }
    public long getWorkunitNumber() { return workunitNumber; }
    public String getErrorActivityName() { return(errorActivityName); }

     /**
      * If connect or sendRequest throws, the later steps are skipped. Their failure paths have
      * already closed the socket.
      */
     public void doTransaction() throws BCIClientException {

	connect();
	sendRequest();
	disconnect();

    } //end doTransaction method

    public void connect() throws BCIClientException {

	ResponsePacketV2 rpktIn;

	try {

	    // Connects at once. With the default port -1 the constructor throws
	    // IllegalArgumentException, which is reported as "Could not connect to server: ...".
	    socket = new java.net.Socket(server, port);
	    // Disables Nagle's algorithm so the small packets are sent without waiting to be batched.
	    socket.setTcpNoDelay(true);
	    inputStream = socket.getInputStream();
	    outputStream = socket.getOutputStream();

	    // Send BCI connection protocol identifier

	    outputStream.write("bciconn".getBytes());

	    // send connect packet

	    RequestPacketV2 rpkt = new RequestPacketV2();
	    rpkt.subtype = "connect";
	    // The key must equal the one BCIServerProtocol uses with BCICrypt.decryptit on this field.
	    rpkt.encryptedPassword = BCICrypt.cryptit(password, "<crypt-password>");
	    rpkt.userName = userName;
	    rpkt.connectionDescription = connectionDescription;
	    rpkt.writeToStream(outputStream);

	    // read the response packet from the server

	    PacketV2 pkt = PacketV2.readFromStream(inputStream);
	    // A null packet or a request packet fails this test. The throw lands in the catch below,
	    // which closes the socket.
	    if ((pkt instanceof ResponsePacketV2) == false) {
		throw(new BCIClientException("Invalid response packet type recieved."));
	    } //end if

	    rpktIn = (ResponsePacketV2) pkt;

	} catch (Exception e) {

	    // Close errors are ignored so that the original error is the one reported.
	    try {
		if (socket != null) { socket.close(); }
	    } catch (Exception ee) {
	    } //end try

	    socket = null;

	    // getMessage can be null or empty, so toString supplies at least the exception's class
	    // name.
	    String errMsg = e.getMessage();
	    if ((errMsg == null) || (errMsg.length() == 0)) { errMsg = e.toString(); }
	    String errString = "Could not connect to server: " + errMsg;
	    returnMessage = errString;
	    throw (new BCIClientException(errString));

	} //end try

	// if we get here, we have been sent connect response packet, check if it was successful or not

	if (rpktIn.errorCode != 0) {

	    // A server rejection arrives as a normal reply. For example, errorCode 5 with message
	    // "denied" becomes "Error response from server: denied". errorCode itself is not copied.
	    String errString = "Error response from server: " + rpktIn.returnMessage;
	    returnMessage = errString;

	    try {
		if (socket != null) { socket.close(); }
	    } catch (Exception ee) {
	    } //end try

	    socket = null;

	    throw(new BCIClientException(errString));

	} //end if

	// On success only the message changes. errorCode keeps its previous value until sendRequest
	// reads a reply.
	returnMessage = "Connected to server; sendRequest has not been called.";

    } //end connect method

    public void disconnect() throws BCIClientException {

	// With no socket there is nothing to end. This also covers a session whose earlier call
	// already failed and closed it.
	if (socket == null) { return; }

	try {

	    // The server answers "Disconnecting." before ending its loop. The reply is read only to
	    // wait for it, and its content is ignored.
	    RequestPacketV2 rpktOut = new RequestPacketV2();
	    rpktOut.subtype = "disconnect";
	    rpktOut.writeToStream(outputStream);

	    // read response packet

	    PacketV2.readFromStream(inputStream);

	} catch (Exception e) {

	    try {
		if (socket != null) { socket.close(); }
	    } catch (Exception ee) {
	    } //end try

	    socket = null;

	    String errMsg = e.getMessage();
	    if ((errMsg == null) || (errMsg.length() == 0)) { errMsg = e.toString(); }
	    String errString = "Error sending disconnect message to server: " + errMsg;
	    returnMessage = errString;
	    throw (new BCIClientException(errString));

	} //end try

	// reaching this point means that the server close was successful

	try {
	    if (socket != null) { socket.close(); }
	} catch (Exception ee) {
	} //end try

    } //end disconnect method

    public void sendRequest() throws BCIClientException {

	//reset return data
	ResponsePacketV2 rpktIn = null;
	// Resetting errorCode and the message first means a failure leaves these values, not the
	// previous request's. outputData and the other result fields keep their old values until a
	// reply arrives.
	errorCode = -1;

	returnMessage = "BCIClientSession: sendRequest() did not complete (an exception was thrown)";

	// Check if connected---- throw error if not connected to something

	if (socket == null) { throw(new BCIClientException("Error: not connected to server.")); }

	// Send transaction request

	try {

	    RequestPacketV2 rpktOut = new RequestPacketV2();
	    rpktOut.subtype = "transaction";
	    rpktOut.processName = processName;
	    // The packet fields are Boolean objects, and the server passes them to the handler
	    // unchanged.
	    rpktOut.syncExecution = new Boolean(syncExecution);
	    rpktOut.createWorkunit = new Boolean(createWorkunit);
	    rpktOut.dataArea = dataArea;
	    rpktOut.service = service;
	    rpktOut.task = task;
	    rpktOut.title = title;
	    rpktOut.inputData = inputData;
	    rpktOut.writeToStream(outputStream);

	    // wait for response packet

	    PacketV2 pkt = PacketV2.readFromStream(inputStream);
	    // A reply of another packet type throws ClassCastException. A null reply passes the cast
	    // and throws NullPointerException on the next line. Both reach the catch, which closes the
	    // connection.
	    rpktIn = (ResponsePacketV2) pkt;

	    // if we reach here, then we have our response

	    errorCode = rpktIn.errorCode;
	    // A server-side handler failure also arrives here as a normal reply, with errorCode -1 and
	    // an "Uncaught Exception" message, and the connection stays open.
	    informationCode = rpktIn.informationCode;
	    returnMessage = rpktIn.returnMessage;
	    outputData = rpktIn.returnData;
	    errorCodeMessage = rpktIn.errorCodeMessage;
	    errorActivityName = rpktIn.errorActivityName;
	    workunitNumber = rpktIn.workunitNumber;

	} catch (Exception e) {

	    try {
		if (socket != null) { socket.close(); }
	    } catch (Exception ee) {
	    } //end try

	    // After a failed request, connect must be called again before sending, because socket is
	    // now null.
	    socket = null;

	    String errMsg = e.getMessage();
	    if ((errMsg == null) || (errMsg.length() == 0)) { errMsg = e.toString(); }
	    String errString = "Error sending request to server: " + errMsg;
	    returnMessage = errString;
	    throw (new BCIClientException(errString));

	} //end try

    } //end sendRequest method

} //end BCIClientSession class
