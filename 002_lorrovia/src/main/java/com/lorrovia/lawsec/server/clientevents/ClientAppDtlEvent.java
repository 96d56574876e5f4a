/*
 * Sends application-detail list requests (executables, printers, queues, tables, categories,
 * fields and types) and a profile-id lookup over the connection inherited from BaseAppDtlEvent.
 * Each request method builds NUL-terminated name=value fields after appendStdHeader's command word
 * and sends them with writeReply. It then reads one whole reply with Util.readMsg, splits it on
 * NUL, and lets readStdReply consume the standard fields and set the status. On status 0 the TEXT
 * attribute is appended to the caller's buffer as TEXT=value, or returned in the profile-id case.
 * The fixed admin lists send empty USER and ROLE with SECCLASS AllAdmAccess. The field-list
 * methods take the object type, name and security class from the caller and log their traffic at
 * FINEST.
 */
package com.lorrovia.lawsec.server.clientevents;

import com.lorrovia.lawsec.server.events.BaseAppDtlEvent;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonEventException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.logging.Logger;

public class ClientAppDtlEvent extends BaseAppDtlEvent {
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/clientevents/Attic/ClientAppDtlEvent.java,v 1.5.6.1.2.2 2009/02/05 01:23:15 asmith Exp $";

   /**
    * Stores both the secured id and the profile id through the base-class setters before any
    * request is built.
    */
   public ClientAppDtlEvent(String securedId, String profileId) throws GeneralLawsonSecurityException {
      setSecuredId(securedId);
      setProfileId(profileId);
   }

   /**
    * Requests the executable list. After the header, the body reads USER=, ROLE=,
    * SECCLASS=AllAdmAccess, TYPE=1, OBJNAME=ADM and OBJTYPE=EXE, each ended by a NUL.
    */
   public void exeListEvent(StringBuffer outBuf) throws Exception {

      StringBuffer msgStringBuffer = new StringBuffer();
      appendStdHeader(msgStringBuffer, "EXELST");
      // USER and ROLE are sent with empty values, but the '=' is still written so every field
      // keeps the name=value form.
      msgStringBuffer.append("USER" + "=" + "\0");
      msgStringBuffer.append("ROLE" + "=" + "\0");
      msgStringBuffer.append("SECCLASS" + "=" + "AllAdmAccess" + "\0");
      msgStringBuffer.append("TYPE" + "=" + "1" +"\0");
      msgStringBuffer.append("OBJNAME" + "=" + "ADM" + "\0");
      msgStringBuffer.append("OBJTYPE" + "=" + "EXE" + "\0");

      // getBytes uses the platform default charset, and the reply is decoded with the same default
      // by new String below.
      byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
      this.writeReply(tmpByteArr);

      byte[] msgBytes = null;
      try {
         msgBytes = Util.readMsg(_inputStream);
      } catch (IOException e) {
         System.out.println(e.getMessage());
      }

      String msgStr = new String(msgBytes);
      // NUL ends each field in the request, and the reply is split on the same character so each
      // token is one name=value pair.
      StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");
     
      // Standard reply
      readStdReply(strTokenizer);
      // The status message is appended before the status check, so a failed request still reports
      // its message.
      if (outBuf != null)
         outBuf.append(getStatusMsg());

      // A non-zero status returns without reading TEXT, leaving only the status message in outBuf.
      if (this.getStatus() != 0)
         return;

      // TEXT
      String[] msgAttr = null;
      msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
      // The whole list arrives as a single TEXT attribute, copied into outBuf as name=value
      // followed by a newline.
      outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");
   }

   /**
    * Same exchange as exeListEvent, but with command PRTLST, OBJTYPE PRT and no TYPE field.
    */
   public void prtListEvent(StringBuffer outBuf) throws Exception {

      StringBuffer msgStringBuffer = new StringBuffer();
      appendStdHeader(msgStringBuffer, "PRTLST");
      msgStringBuffer.append("USER" + "=" + "\0");
      msgStringBuffer.append("ROLE" + "=" + "\0");
      msgStringBuffer.append("SECCLASS" + "=" + "AllAdmAccess" + "\0");
      msgStringBuffer.append("OBJNAME" + "=" + "ADM" + "\0");
      msgStringBuffer.append("OBJTYPE" + "=" + "PRT" + "\0");

      byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
      this.writeReply(tmpByteArr);

      byte[] msgBytes = null;
      try {
         msgBytes = Util.readMsg(_inputStream);
      } catch (IOException e) {
         System.out.println(e.getMessage());
      }

      String msgStr = new String(msgBytes);
      StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");
     
      // Standard reply
      readStdReply(strTokenizer);
      if (outBuf != null)
         outBuf.append(getStatusMsg());

      if (this.getStatus() != 0)
         return;

      // TEXT
      String[] msgAttr = null;
      msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
      outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");
   }

   /**
    * Same exchange as prtListEvent, with command QUELST and OBJTYPE QUE.
    */
   public void queListEvent(StringBuffer outBuf) throws Exception {

      StringBuffer msgStringBuffer = new StringBuffer();
      appendStdHeader(msgStringBuffer, "QUELST");
      msgStringBuffer.append("USER" + "=" + "\0");
      msgStringBuffer.append("ROLE" + "=" + "\0");
      msgStringBuffer.append("SECCLASS" + "=" + "AllAdmAccess" + "\0");
      msgStringBuffer.append("OBJNAME" + "=" + "ADM" + "\0");
      msgStringBuffer.append("OBJTYPE" + "=" + "QUE" + "\0");

      byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
      this.writeReply(tmpByteArr);

      byte[] msgBytes = null;
      try {
         msgBytes = Util.readMsg(_inputStream);
      } catch (IOException e) {
         System.out.println(e.getMessage());
      }

      String msgStr = new String(msgBytes);
      StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");

      // Standard reply
      readStdReply(strTokenizer);
      if (outBuf != null)
         outBuf.append(getStatusMsg());

      // TEXT
      if (this.getStatus() != 0)
         return;

      String[] msgAttr = null;
      msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
      outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");
   }

   /**
    * Table list under command TBLLST, sent with OBJTYPE PFL.
    */
   public void tblListEvent(StringBuffer outBuf) throws Exception {

      StringBuffer msgStringBuffer = new StringBuffer();
      appendStdHeader(msgStringBuffer, "TBLLST");
      msgStringBuffer.append("USER" + "=" + "\0");
      msgStringBuffer.append("ROLE" + "=" + "\0");
      msgStringBuffer.append("SECCLASS" + "=" + "AllAdmAccess" + "\0");
      // CAT=UN is the only field that differs from catListEvent, which otherwise sends the same
      // body under CATLST.
      msgStringBuffer.append("CAT" + "=" + "UN" + "\0");
      msgStringBuffer.append("OBJNAME" + "=" + "ADM" + "\0");
      msgStringBuffer.append("OBJTYPE" + "=" + "PFL" + "\0");

      byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
      this.writeReply(tmpByteArr);

      byte[] msgBytes = null;
      try {
         msgBytes = Util.readMsg(_inputStream);
      } catch (IOException e) {
         System.out.println(e.getMessage());
      }

      String msgStr = new String(msgBytes);
      StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");

      // Standard reply
      readStdReply(strTokenizer);
      if (outBuf != null)
         outBuf.append(getStatusMsg());

      // TEXT
      if (this.getStatus() != 0)
         return;

      String[] msgAttr = null;
      msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
      outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");
   }

   /**
    * Category list: the same body as tblListEvent minus the CAT field, under command CATLST.
    */
   public void catListEvent(StringBuffer outBuf) throws Exception {

      StringBuffer msgStringBuffer = new StringBuffer();
      appendStdHeader(msgStringBuffer, "CATLST");
      msgStringBuffer.append("USER" + "=" + "\0");
      msgStringBuffer.append("ROLE" + "=" + "\0");
      msgStringBuffer.append("SECCLASS" + "=" + "AllAdmAccess" + "\0");
      msgStringBuffer.append("OBJNAME" + "=" + "ADM" + "\0");
      msgStringBuffer.append("OBJTYPE" + "=" + "PFL" + "\0");

      byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
      this.writeReply(tmpByteArr);

      byte[] msgBytes = null;
      try {
         msgBytes = Util.readMsg(_inputStream);
      } catch (IOException e) {
         System.out.println(e.getMessage());
      }

      String msgStr = new String(msgBytes);
      StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");

      // Standard reply
      readStdReply(strTokenizer);
      if (outBuf != null)
         outBuf.append(getStatusMsg());

      // TEXT
      if (this.getStatus() != 0)
         return;

      String[] msgAttr = null;
      msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
      outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");
   }

   /**
    * Field list for a caller-chosen object, with securityClass, objectName and objectType written
    * straight into the request. Unlike the fixed lists, a read failure or a non-zero status throws
    * LawsonEventException, so a normal return means the TEXT line was appended.
    */
   public void fldListEvent(StringBuffer outBuf, String objectType, String objectName,
                            String securityClass)
      throws Exception {

      Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.clientevents");
      StringBuffer msgStringBuffer = new StringBuffer();
      appendStdHeader(msgStringBuffer, "FLDLST");
      msgStringBuffer.append("USER" + "=" + "\0");
      msgStringBuffer.append("ROLE" + "=" + "\0");
      // Values are concatenated as given, so a null argument is written as the text "null".
      msgStringBuffer.append("SECCLASS" + "=" + securityClass + "\0");
      msgStringBuffer.append("OBJNAME" + "=" + objectName + "\0");
      msgStringBuffer.append("OBJTYPE" + "=" + objectType + "\0");

      byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
      // The outgoing body is built into a log string only when FINEST is enabled for this logger.
      if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
         LSLogger.log(myLogger, LSLogger.FINEST,
                      "com.lorrovia.lawsec.server.clientevents.ClientAppDtlEvent",
                      "fldListEvent", null, null,
                      "Sending " + msgStringBuffer.toString());

      this.writeReply(tmpByteArr);

      byte[] msgBytes = null;
      try {
         msgBytes = Util.readMsg(_inputStream);
      } catch (IOException e) {
         // A read failure is rethrown as LawsonEventException carrying only the IOException's
         // message.
         throw new LawsonEventException(e.getMessage());
      }

      String msgStr = new String(msgBytes);

      // The raw reply, including its NUL separators, is logged before parsing when FINEST is on.
      if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
         LSLogger.log(myLogger, LSLogger.FINEST,
                      "com.lorrovia.lawsec.server.clientevents.ClientAppDtlEvent",
                      "fldListEvent", null, null,
                      "Received " + msgStr);

      StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");

      // Standard reply
      readStdReply(strTokenizer);
      if (outBuf != null)
         outBuf.append(getStatusMsg());

      // TEXT
      if (this.getStatus() != 0)
         throw new LawsonEventException("FLDLST REQUEST FAILED");

      // ATTRNAME and DESC are read only to step past them; their values are overwritten by the
      // TEXT read and never reach outBuf.
      String[] msgAttr = null;
      msgAttr = getNextMsgAttribute(strTokenizer, "ATTRNAME", false);
      msgAttr = getNextMsgAttribute(strTokenizer, "DESC", false);
      msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
      outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");
   }

   /**
    * Same exchange as fldListEvent under command EBFLDLST; its log entries and failure message
    * still carry the fldListEvent and FLDLST labels.
    */
   public void ebfldListEvent(StringBuffer outBuf, String objectType, String objectName,
                              String securityClass)
      throws Exception {

      Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.clientevents");
      StringBuffer msgStringBuffer = new StringBuffer();
      appendStdHeader(msgStringBuffer, "EBFLDLST");
      msgStringBuffer.append("USER" + "=" + "\0");
      msgStringBuffer.append("ROLE" + "=" + "\0");
      msgStringBuffer.append("SECCLASS" + "=" + securityClass + "\0");
      msgStringBuffer.append("OBJNAME" + "=" + objectName + "\0");
      msgStringBuffer.append("OBJTYPE" + "=" + objectType + "\0");

      byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
      if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
         LSLogger.log(myLogger, LSLogger.FINEST,
                      "com.lorrovia.lawsec.server.clientevents.ClientAppDtlEvent",
                      "fldListEvent", null, null,
                      "Sending " + msgStringBuffer.toString());

      this.writeReply(tmpByteArr);

      byte[] msgBytes = null;
      try {
         msgBytes = Util.readMsg(_inputStream);
      } catch (IOException e) {
         throw new LawsonEventException(e.getMessage());
      }

      String msgStr = new String(msgBytes);

      if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
         LSLogger.log(myLogger, LSLogger.FINEST,
                      "com.lorrovia.lawsec.server.clientevents.ClientAppDtlEvent",
                      "fldListEvent", null, null,
                      "Received " + msgStr);

      StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");

      // Standard reply
      readStdReply(strTokenizer);
      if (outBuf != null)
         outBuf.append(getStatusMsg());

      // TEXT
      if (this.getStatus() != 0)
         throw new LawsonEventException("FLDLST REQUEST FAILED");

      String[] msgAttr = null;
      msgAttr = getNextMsgAttribute(strTokenizer, "ATTRNAME", false);
      msgAttr = getNextMsgAttribute(strTokenizer, "DESC", false);
      msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
      outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");
   }

   /**
    * Sends only OBJNAME, OBJTYPE and, for detail objects, SUBOBJNAME under EBFCLIST, with no USER,
    * ROLE or SECCLASS. A non-zero status throws with "FCLIST REQUEST FAILED".
    */
   public void ebfcListEvent(StringBuffer outBuf, String objectType, String objectName,
                             String subObjectName)
      throws Exception {

      Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.clientevents");
      StringBuffer msgStringBuffer = new StringBuffer();
      appendStdHeader(msgStringBuffer, "EBFCLIST");
      msgStringBuffer.append("OBJNAME" + "=" + objectName + "\0");
      msgStringBuffer.append("OBJTYPE" + "=" + objectType + "\0");
      // SUBOBJNAME is added only when objectType equals "dtl" ignoring case and a sub-object name
      // is given. For example, type DTL with name X adds SUBOBJNAME=X, while type FLD ignores the
      // name; objectType must be non-null for this call.
      if (objectType.equalsIgnoreCase("dtl") && (subObjectName != null))
         msgStringBuffer.append("SUBOBJNAME" + "=" + subObjectName + "\0");

      byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
      if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
         LSLogger.log(myLogger, LSLogger.FINEST,
                      "com.lorrovia.lawsec.server.clientevents.ClientAppDtlEvent",
                      "fldListEvent", null, null,
                      "Sending " + msgStringBuffer.toString());

      this.writeReply(tmpByteArr);

      byte[] msgBytes = null;
      try {
         msgBytes = Util.readMsg(_inputStream);
      } catch (IOException e) {
         throw new LawsonEventException(e.getMessage());
      }

      String msgStr = new String(msgBytes);

      if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
         LSLogger.log(myLogger, LSLogger.FINEST,
                      "com.lorrovia.lawsec.server.clientevents.ClientAppDtlEvent",
                      "fldListEvent", null, null,
                      "Received " + msgStr);

      StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");

      // Standard reply
      readStdReply(strTokenizer);
      if (outBuf != null)
         outBuf.append(getStatusMsg());

      // TEXT
      if (this.getStatus() != 0)
         throw new LawsonEventException("FCLIST REQUEST FAILED");

      String[] msgAttr = null;
      // Unlike the field lists, TEXT is read right after the standard reply, with no ATTRNAME or
      // DESC before it.
      msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
      outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");
   }
   /**
    * Requests the type list with command ATTRLST and TYPE=TYP; no OBJNAME or OBJTYPE is sent.
    */
   public void typeListEvent(StringBuffer outBuf) throws Exception {

      StringBuffer msgStringBuffer = new StringBuffer();
      appendStdHeader(msgStringBuffer, "ATTRLST");
      msgStringBuffer.append("USER" + "=" + "\0");
      msgStringBuffer.append("ROLE" + "=" + "\0");
      msgStringBuffer.append("SECCLASS" + "=" + "AllAdmAccess" + "\0");
      msgStringBuffer.append("TYPE" + "=" + "TYP" + "\0");

      byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
      this.writeReply(tmpByteArr);

      byte[] msgBytes = null;
      try {
         msgBytes = Util.readMsg(_inputStream);
      } catch (IOException e) {
         System.out.println(e.getMessage());
      }

      String msgStr = new String(msgBytes);
      StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");

      // Standard reply
      readStdReply(strTokenizer);
      if (outBuf != null)
         outBuf.append(getStatusMsg());

      if (this.getStatus() != 0)
         return;

      // TEXT
      String[] msgAttr = null;
      msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
      outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");
   }

   /**
    * Looks up a profile id by server, port and instance name and returns the TEXT value. It
    * returns null on a non-zero status or a blank TEXT: three spaces trim to length 0 and give
    * null, while a non-blank value is returned untrimmed.
    */
   public String getProfileIdEvent(String serverName, String port, String instanceName)
      throws Exception {

      StringBuffer msgStringBuffer = new StringBuffer();
      appendStdHeader(msgStringBuffer, "PROFILEID");
      msgStringBuffer.append("SERVER" + "=" + serverName + "\0");
      // The port goes out as the text the caller passed, with no numeric check.
      msgStringBuffer.append("PORT" + "=" + port +"\0");
      msgStringBuffer.append("INSTANCENAME" + "=" + instanceName + "\0");
      byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
      this.writeReply(tmpByteArr);

      byte[] msgBytes = null;
      try {
         msgBytes = Util.readMsg(_inputStream);
      } catch (IOException e) {
         System.out.println(e.getMessage());
      }

      String msgStr = new String(msgBytes);
      StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");

      // Standard reply
      readStdReply(strTokenizer);
      // There is no output buffer here, so the status message is not reported; on failure callers
      // see only null.
      if (this.getStatus() != 0)
         return null;

      String[] msgAttr = null;
      msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
      String profId = msgAttr[1];
      if (profId.trim().length() == 0) profId = null;
      return profId;
   }
}
