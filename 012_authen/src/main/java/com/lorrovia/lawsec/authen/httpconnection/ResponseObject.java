/*
 * Holds the outcome of one HTTP request: its URL, user name, status code, body bytes, content type
 * and charset, session id, SSO status and redirect URL. Code in the same package fills it through
 * the constructor and package-private setters, while other callers only read it. The body stream
 * is read fully into memory once, so any number of reads can follow.
 */
package com.lorrovia.lawsec.authen.httpconnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResponseObject {

   public static final String WhatStr = "@(#)$Header: "
         + "/cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/httpconnection/Attic/ResponseObject.java,v 1.1.2.9 2004/04/02 20:22:50 jdoe Exp $";

   private String _url = null;
   private String _userName = null;
   private int _status = 0;
   private byte[] _responseBody = null;
   /**
    * This default holds only until construction, because the constructor assigns the passed
    * charset, even a null one, over it.
    */
   private String _contentCharSet = "ascii";
   private String _contentType = null;
   private String _sessionId = null;
   private String _ssoStatus = null;
   private String _redirectUrl = null;

   ResponseObject(String url, String userName, int status,
   	 InputStream responseBody, String contentCharSet, String contentType,
   	 String sessionId, String ssoStatus, String redirectUrl) throws LHCException {
      this._url = url;
      this._userName = userName;
      this._status = status;
      // Drains the whole stream before the remaining fields are set, so an I/O failure raises
      // LHCException and no object is returned.
      setResponseBody(responseBody);
      this._contentCharSet = contentCharSet;
      this._contentType = contentType;
      this._sessionId = sessionId;
      this._ssoStatus = ssoStatus;
      this._redirectUrl = redirectUrl;
   }

   public String getUrl() {
      return this._url;
   }

   void setUrl(String url) {
      this._url = url;
   }

   public String getUserName() {
      return this._userName;
   }

   void setUserName(String userName) {
      this._userName = userName;
   }

   public int getStatus() {
      return this._status;
   }

   void setStatus(int status) {
      this._status = status;
   }

   /**
    * Returns the stored array itself, so changes a caller makes to it alter this response's body.
    */
   public byte[] getResponseBody() {
      return this._responseBody;
   }

   /**
    * A null stream gives an empty array rather than null, so the body getters never fail on a
    * missing body. Reading copies up to 1024 bytes per call and stops at the first read that
    * returns 0 or -1.
    */
   void setResponseBody(InputStream responseBody) throws LHCException {
      if (responseBody == null) {
         this._responseBody = new byte[0];
         return;
      }

      byte[] buf = new byte[1024];
      ByteArrayOutputStream fos = new ByteArrayOutputStream(buf.length);

      try {
         int num;
         while ((num = responseBody.read(buf)) > 0) {
            fos.write(buf, 0, num);
         }
      } catch (IOException ie) {
         Log.write(ie.getMessage());
         throw new LHCException(ie.getMessage());
      }
      this._responseBody = fos.toByteArray();
      if (this._responseBody == null) {
         this._responseBody = new byte[0];
      }
   }

   /**
    * Each call builds a fresh stream that starts at byte 0 of the same stored bytes.
    */
   public InputStream getResponseBodyAsStream() {
      return new ByteArrayInputStream(this._responseBody);
   }

   void setResponseBodyAsStream(InputStream responseBody) throws LHCException {
      setResponseBody(responseBody);
   }

   /**
    * Decodes with the platform default charset, not with the stored content charset.
    */
   public String getResponseBodyAsString() {
      return new String(this._responseBody);
   }

   void setResponseBodyAsString(String responseBody) {
      // Encodes with the platform default charset, and a null argument throws
      // NullPointerException.
      this._responseBody = responseBody.getBytes();
   }

   public String getContentCharSet() {
      return this._contentCharSet;
   }

   void setContentCharSet(String contentCharSet) {
      this._contentCharSet = contentCharSet;
   }

   public String getContentType() {
      return this._contentType;
   }

   void setContentType(String contentType) {
      this._contentType = contentType;
   }

   public String getSessionId() {
      return this._sessionId;
   }

   void setSessionId(String sessionId) {
      this._sessionId = sessionId;
   }

   public String getSSOStatus() {
      return this._ssoStatus;
   }

   void setSSOStatus(String ssoStatus) {
      this._ssoStatus = ssoStatus;
   }

   public String getRedirectUrl() {
      return this._redirectUrl;
   }

   void setRedirectUrl(String redirectUrl) {
      this._redirectUrl = redirectUrl;
   }

}
