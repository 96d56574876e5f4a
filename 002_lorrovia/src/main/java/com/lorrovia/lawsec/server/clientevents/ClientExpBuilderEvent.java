/*
 * Client requests for the expression builder, in which `verifyExpressionEvent` and
 * `getObjListEvent` follow one shared pattern. Each builds a NUL-separated key=value message after
 * the standard header and writes it. It then reads one whole reply with `Util.readMsg`, splits it
 * on NUL, and lets `readStdReply` parse the standard fields and status. The status message goes
 * into the caller's buffer, a non-zero status throws, and otherwise the TEXT attribute is appended
 * as a "name=value" line. The input and output streams must be set on the inherited base before
 * either method is called.
 */
package com.lorrovia.lawsec.server.clientevents;

import com.lorrovia.lawsec.server.events.BaseRuleBuilderEvent;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonEventException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.logging.Logger;

public class ClientExpBuilderEvent extends BaseRuleBuilderEvent
{

    public ClientExpBuilderEvent(String securedId, String profileId)
            throws GeneralLawsonSecurityException {
        setSecuredId(securedId);
        setProfileId(profileId);
    }

    /**
     * Sends the rule text as TEXT, together with the object type and name, under event code
     * EBVERIFY. A null `outBuf` is allowed and only suppresses output.
     */
    public void verifyExpressionEvent(StringBuffer outBuf, String objectType,String objectName, String javascript_rule) throws GeneralLawsonSecurityException {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.clientevents");
        StringBuffer msg = new StringBuffer();
        appendStdHeader(msg,"EBVERIFY");
        msg.append("OBJTYPE=" + objectType + "\0");
        msg.append("OBJNAME=" + objectName + "\0");
        msg.append("TEXT=" + javascript_rule + "\0");

        // The "Sending …" string is only built when FINEST logging is enabled.
        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
            LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.clientevents.ClientExpBuilderEvent",
                "verifyExpressionEvent", null, null, "Sending " + msg);

        // Uses the platform default charset; the reply at 243 is decoded the same way.
        byte[] tmpByteArr = msg.toString().getBytes();
        writeReply(tmpByteArr);

        //Read reply from server
        byte[] msgBytes = null;
        try {
            // An `IOException` is rewrapped with only its message, so the original stack trace is
            // lost.
            msgBytes = Util.readMsg(_inputStream);
        }
        catch (IOException e) {
            throw new LawsonEventException(e.getMessage());
        }

        String msgStr = new String(msgBytes);

        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
            LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.clientevents.ClientExpBuilderEvent",
                "verifyExpressionEvent", null, null, "Received " + msgStr);

        // `StringTokenizer` drops empty tokens, so consecutive NULs collapse; an empty value such
        // as "X=" still yields the single token "X=".
        StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");
        // Must run before any status or attribute lookup: it consumes the header tokens from the
        // tokenizer and sets the status.
        readStdReply(strTokenizer);

        // The status message is appended before the status check, so on failure the buffer still
        // holds the server's reason.
        if(outBuf != null)
        {
            outBuf.append(getStatusMsg());
        }

        if (getStatus() != 0)
        {
            throw new LawsonEventException("EXPRBUILDERVERIFY REQUEST FAILED");
        }

        //process the Reply Message
        String msgAttr[] = null;

        // Returns a name/value pair, e.g. name "TEXT" and value "ok" become the line "TEXT=ok\n".
        msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
        if (outBuf != null)
            outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");

    }

    /**
     * Same exchange under event code OBJLST, with the object list sent as XMLTEXT. The failure
     * message names an INIT request.
     */
    public void getObjListEvent(StringBuffer outBuf, String objectType, String objectName, String objectList) throws GeneralLawsonSecurityException {

        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.clientevents");
        StringBuffer msg = new StringBuffer();
        appendStdHeader(msg,"OBJLST");
        msg.append("OBJTYPE=" + objectType + "\0");
        msg.append("OBJNAME=" + objectName + "\0");
        msg.append("XMLTEXT=" + objectList + "\0");

        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
            LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.clientevents.ClientExpBuilderEvent",
                "getObjListEvent", null, null, "Sending " + msg);

        byte[] tmpByteArr = msg.toString().getBytes();
        writeReply(tmpByteArr);

        //Read reply from server
        byte[] msgBytes = null;
        try {
            msgBytes = Util.readMsg(_inputStream);
        }
        catch (IOException e) {
            throw new LawsonEventException(e.getMessage());
        }

        String msgStr = new String(msgBytes);

        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
            LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.clientevents.ClientExpBuilderEvent",
                "getObjListEvent", null, null, "Received " + msgStr);

        StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");
        readStdReply(strTokenizer);

        if(outBuf != null)
        {
            outBuf.append(getStatusMsg());
        }

        // A non-zero status stops the method before the TEXT attribute is read.
        if (getStatus() != 0)
        {
            throw new LawsonEventException("EXPRBUILDER INIT REQUEST FAILED");
        }

        //process the Reply Message
        String msgAttr[] = null;

        msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
        if (outBuf != null)
            outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");

    }

}
