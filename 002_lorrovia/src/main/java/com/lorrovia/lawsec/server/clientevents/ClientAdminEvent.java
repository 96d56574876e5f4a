/*
 * Sends administrative requests (stop, ping and instance listing) over the connection inherited
 * from BaseAdminEvent and writes the server's answers into a caller-supplied StringBuffer. Each
 * request method builds a message that starts with appendStdHeader and a command word, sends it
 * with writeReply, and then reads the reply. The status and status message come from the base
 * class once readReply or readStdReply has run. listInstances walks a nested reply of
 * NUL-separated name=value attributes whose count fields say how many sections and properties
 * follow.
 */
package com.lorrovia.lawsec.server.clientevents;

import com.lorrovia.lawsec.server.events.BaseAdminEvent;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.IOException;
import java.util.StringTokenizer;

public class ClientAdminEvent extends BaseAdminEvent {
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/clientevents/Attic/ClientAdminEvent.java,v 1.9.6.1.2.2 2008/03/17 16:23:10 jdoe Exp $";

   /**
    * Stores the secured id through the base-class setter, which may throw the security exception
    * declared here.
    */
   public ClientAdminEvent(String securedId) throws GeneralLawsonSecurityException {
      setSecuredId(securedId);
   }

   /**
    * Sends STOP and appends any status message. When the status is 0, it reads one more message
    * from the input stream and appends it under a "Shutdown log" heading. A read failure at that
    * last step ends the method quietly instead of throwing.
    */
   public void stop(StringBuffer outBuf) throws Exception {

      StringBuffer msgStringBuffer = new StringBuffer();
      appendStdHeader(msgStringBuffer, "STOP");

      byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
      this.writeReply(tmpByteArr);

      //
      // The server may drop the connection while stopping, so a failed
      // read of the reply is ignored here.
      //
      try {
         this.readReply();
      } catch (LocalizedException ignore) {
      }

      if ((outBuf != null) && (getStatusMsg() != null))
         outBuf.append(getStatusMsg());

      // Only a zero status leads to reading the shutdown log; any other status returns with just
      // the status message in outBuf.
      if (this.getStatus() != 0)
         return;

      try {
         // This second message is read straight from the stream with Util.readMsg, not through
         // readReply.
         tmpByteArr = Util.readMsg(_inputStream);
      } catch (IOException ignore) {
         return;
      }

      String msgStr = new String(tmpByteArr);
      if (outBuf != null) {
         outBuf.append("\nShutdown log:\n");
         outBuf.append(msgStr);
      }

   }

   /**
    * Sends PING and appends the status message if one is set; a LocalizedException while reading
    * the reply is swallowed, so this read never throws it to the caller.
    */
   public void ping(StringBuffer outBuf) throws Exception {

      StringBuffer msgStringBuffer = new StringBuffer();
      appendStdHeader(msgStringBuffer, "PING");

      byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
      this.writeReply(tmpByteArr);

      try {
         this.readReply();
      } catch (LocalizedException ignore) {
      }

      if ((outBuf != null) && (getStatusMsg() != null))
         outBuf.append(getStatusMsg());
   }

   /**
    * Example reply after the standard fields: DETAILS=2 means two sections follow; each gives
    * OBJNAME, ISVALID and ATTRIBUTES=n, then n triples of ATTRNAME, TEXT and INHERITED. Every
    * attribute read is echoed into outBuf as name=value plus a newline.
    */
   public void listInstances(StringBuffer outBuf) throws Exception {

      StringBuffer msgStringBuffer = new StringBuffer();
      appendStdHeader(msgStringBuffer, "LSTINST");

      byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
      this.writeReply(tmpByteArr);

      byte[] msgBytes = null;
      try {
         // A read failure becomes an EXCEPTION_STREAM_IO error carrying the exception details,
         // whereas stop and ping ignore their reply read failures.
         msgBytes = Util.readMsg(_inputStream);
      } catch (IOException e) {
         throw new LASecurityException("util",
                                       "EXCEPTION_STREAM_IO",
                                       new String[] { "(read failed)", Util.getExceptionDetails(e) });
      }

      String msgStr = new String(msgBytes);
      // Fields are NUL-terminated, so each token is one name=value pair; StringTokenizer skips
      // empty tokens between adjacent NULs.
      StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");
      int numSections = 0, numProps = 0;
      String[] msgAttr = null;

      // Reads the standard reply fields off the tokenizer, which sets the status checked below.
      readStdReply(strTokenizer);

      if (outBuf != null)
         outBuf.append(getStatusMsg());

      if (getStatus() != 0)
         return;

      msgAttr = getNextMsgAttribute(strTokenizer, "DETAILS", true);
      outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");

      try {
         // The DETAILS value is the section count; a non-numeric value raises BAD_NUMBER.
         numSections = Integer.parseInt(msgAttr[1]);
      } catch (NumberFormatException e) {
         throw new LASecurityException("util", "BAD_NUMBER", new String[] { msgAttr[1], "DETAILS" });
      }

      for (int i=0; i<numSections; i++) {
         msgAttr = getNextMsgAttribute(strTokenizer, "OBJNAME", true);
         outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");

         msgAttr = getNextMsgAttribute(strTokenizer, "ISVALID", true);
         outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");

         msgAttr = getNextMsgAttribute(strTokenizer, "ATTRIBUTES", true);
         outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");

         try {
            // The ATTRIBUTES value is this section's property count and sets how many
            // ATTRNAME/TEXT/INHERITED triples the inner loop reads.
            numProps = Integer.parseInt(msgAttr[1]);
         } catch (NumberFormatException e) {
            throw new LASecurityException("util", "BAD_NUMBER", new String[] { msgAttr[1], "DETAILS" });
         }

         for (int j=0; j< numProps; j++) {
            msgAttr = getNextMsgAttribute(strTokenizer, "ATTRNAME", true);
            outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");

            msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
            outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");

            msgAttr = getNextMsgAttribute(strTokenizer, "INHERITED", true);
            outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");
          }
      }
   }
}
