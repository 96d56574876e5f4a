/*
 * Sends one resource-manager data access request and reports the server's answer. The event name
 * and object name are wrapped in a one-element XML TRANSACTION document, sent as RMXML together
 * with empty USER and ROLE fields, the security class and profile RM. The reply is then handled
 * like the other client events: standard reply parse, status message into the buffer, an exception
 * on non-zero status, then the TEXT attribute.
 */
package com.lorrovia.lawsec.server.clientevents;

import com.lorrovia.lawsec.server.events.BaseRMDataAccessEvent;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonEventException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.logging.Logger;

public class ClientRMDataAccessEvent extends BaseRMDataAccessEvent {
    
    /**
     * The profile id is always "RM"; only the secured id varies.
     */
    public ClientRMDataAccessEvent(String securedId)
        throws GeneralLawsonSecurityException {
        setSecuredId(securedId);
        setProfileId("RM");
    }
    
    public void rmDataAccessEvent(StringBuffer outBuf, String eventName,
                                  String securityClass, String objectName) throws Exception  {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.clientevents");
        StringBuffer msgStringBuffer = new StringBuffer();
        appendStdHeader(msgStringBuffer,"RMDATA");
        // Example: event "S" and object "lwsnRMResource" give `<?xml version="1.0"
        // encoding="ISO-8859-1" ?><TRANSACTION event="S" object="lwsnRMResource"/>`. Both values
        // are inserted as given, without any escaping.
        String XMLInput = _rmDataAccessEvent_event + eventName + _rmDataAccessEvent_object + objectName + _rmDataAccessEvent_endTag;
        msgStringBuffer.append("RMXML=" + XMLInput + "\0");
        // USER and ROLE go out empty, and PROFID repeats the fixed profile in the message body.
        msgStringBuffer.append("USER=\0");
        msgStringBuffer.append("ROLE=\0");
        msgStringBuffer.append("SECCLASS="+securityClass+"\0");   
        msgStringBuffer.append("PROFID=RM\0");  

        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
            LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.clientevents.ClientRMDataAccessEvent",
                         "rmDataAccessEvent", null, null, "Sending " +
                         msgStringBuffer.toString());
        }


        // Encoded with the platform default charset, even though the XML prolog declares
        // ISO-8859-1.
        byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
        writeReply(tmpByteArr);

        //Read reply from server
        byte[] msgBytes = null;
        try {
            msgBytes = Util.readMsg(_inputStream);
        } catch (IOException e) {
            throw new LawsonEventException(e.getMessage());
        }

        String msgStr = new String(msgBytes);

        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
            LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.clientevents.ClientRMDataAccessEvent",
                         "rmDataAccessEvent", null, null, "Received " + msgStr);
        }

        StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");
        // Parses the standard reply fields and sets the status read by `getStatus` below.
        readStdReply(strTokenizer);

        if (outBuf != null) {
            outBuf.append(getStatusMsg());
        }

        // The status message has already been appended above, so a caller that catches this still
        // has the server's reason in `outBuf`.
        if (getStatus() != 0) {
            throw new LawsonEventException("REQUEST FAILED");
        }

        //process the Reply Message
        String msgAttr[] = null;

        // A successful reply is expected to carry a TEXT attribute, which is appended as
        // "TEXT=value" on its own line.
        msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
        if (outBuf != null) {
            outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");
        }

    }
    
    // XML pieces used to deliver event name and object
    private String _rmDataAccessEvent_event   = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?><TRANSACTION event=\"";
    /**
     * These instance fields are initialized before the constructor body runs, so they are set
     * whenever `rmDataAccessEvent` is called.
     */
    private String _rmDataAccessEvent_object  = "\" object=\"";
    private String _rmDataAccessEvent_endTag  = "\"/>";
}
