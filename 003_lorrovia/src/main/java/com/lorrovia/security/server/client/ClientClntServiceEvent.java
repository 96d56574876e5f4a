/*
 * Obtains domain manager and web session manager objects from the server over the event message
 * channel. Three getDomainManager overloads differ in request command and payload: the two taking
 * a SecurityWebRequestContext serialize it into raw bytes placed after the text header by
 * constructMsgByteArray. The SecurityContext overload sends only text. Every method writes its
 * request with writeReply; only for protocol "2" does it read the reply, throw LawsonNetException
 * on a nonzero status and deserialize the result. Otherwise null is returned.
 */
package com.lorrovia.security.server.client;

import com.lorrovia.security.authen.IWebDomainManager;
import com.lorrovia.security.authen.SecurityWebRequestContext;
import com.lorrovia.security.authen.WebSessionManager;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.events.BaseClntServiceEvent;

public class ClientClntServiceEvent extends BaseClntServiceEvent
{
  public ClientClntServiceEvent(String securedId)
    throws GeneralLawsonSecurityException
  {
    setSecuredId(securedId);
  }

  public IWebDomainManager getDomainManager(SecurityWebRequestContext ctx, String serviceName)
    throws GeneralLawsonSecurityException
  {
    byte[] objectByteArr = null;
    byte[] msgByteArr = null;
    StringBuffer msg = new StringBuffer();

    appendStdHeader(msg, "GETDOMAINMANAGER1");
    appendToMsg(msg, "SERVICENAME", serviceName);
    // Serialization failures of any kind are rethrown as GeneralLawsonSecurityException carrying
    // only the localized message, so the original exception type and stack trace are dropped.
    try
    {
      objectByteArr = serializeData(ctx);
    } catch (Exception e) {
      throw new GeneralLawsonSecurityException(e.getLocalizedMessage());
    }
    // Joins the text header and the serialized context into one byte array, unlike the methods
    // here that send plain String.getBytes() output.
    msgByteArr = constructMsgByteArray(msg, objectByteArr);

    writeReply(msgByteArr);

    IWebDomainManager webDomainManager = null;
    if (getProtocol().equals("2")) {
      msgByteArr = readMsg();
      int offset = readStdReplyHeaders(msgByteArr);
      if (getStatus() != 0) {
        throw new LawsonNetException("getDomainManager (1): Event request failed");
      }
      webDomainManager = (IWebDomainManager)readSerializedObject(msgByteArr, offset);
    }
    return webDomainManager;
  }

  public IWebDomainManager getDomainManager(SecurityWebRequestContext ctx) throws GeneralLawsonSecurityException {
    byte[] objectByteArr = null;
    byte[] msgByteArr = null;
    StringBuffer msg = new StringBuffer();

    // Works like the first overload but without a SERVICENAME field; the GETDOMAINMANAGER2 command
    // is what sets this request apart from the first one in the message.
    appendStdHeader(msg, "GETDOMAINMANAGER2");
    try
    {
      objectByteArr = serializeData(ctx);
    } catch (Exception e) {
      throw new GeneralLawsonSecurityException(e.getLocalizedMessage());
    }
    msgByteArr = constructMsgByteArray(msg, objectByteArr);

    writeReply(msgByteArr);

    IWebDomainManager webDomainManager = null;
    if (getProtocol().equals("2")) {
      msgByteArr = readMsg();
      int offset = readStdReplyHeaders(msgByteArr);
      if (getStatus() != 0) {
        throw new LawsonNetException("getDomainManager (2): Event request failed");
      }
      webDomainManager = (IWebDomainManager)readSerializedObject(msgByteArr, offset);
    }
    return webDomainManager;
  }

  public IWebDomainManager getDomainManager(SecurityContext ctx, String serviceName) throws GeneralLawsonSecurityException {
    byte[] msgByteArr    = null;

    StringBuffer msg = new StringBuffer();

    appendStdHeader(msg, "GETDOMAINMANAGER3");
    appendToMsg(msg, "SERVICENAME", serviceName);

    // This request is plain text, encoded by getBytes() in the platform default charset, with no
    // object bytes attached.
    msgByteArr = msg.toString().getBytes();

    writeReply(msgByteArr);

    IWebDomainManager webDomainManager = null;
    if (getProtocol().equals("2")) {
      msgByteArr = readMsg();
      int offset = readStdReplyHeaders(msgByteArr);
      if (getStatus() != 0) {
        throw new LawsonNetException("getDomainManager (3): Event request failed");
      }
      webDomainManager = (IWebDomainManager)readSerializedObject(msgByteArr, offset);
    }
    return webDomainManager;
  }

  public WebSessionManager getWebSessionManager() throws GeneralLawsonSecurityException {
    byte[] msgByteArr    = null;

    StringBuffer msg = new StringBuffer();

    // Takes no arguments: the request is the header with the GETWEBSESSIONMANAGER command. The
    // reply must deserialize to a WebSessionManager or the cast throws ClassCastException.
    appendStdHeader(msg, "GETWEBSESSIONMANAGER");

    msgByteArr = msg.toString().getBytes();

    writeReply(msgByteArr);
    WebSessionManager webSessionManager = null;
    if (getProtocol().equals("2")) {
      msgByteArr = readMsg();
      int offset = readStdReplyHeaders(msgByteArr);
      if (getStatus() != 0) {
        throw new LawsonNetException("getWebSessionManager: Event request failed");
      }
      webSessionManager = (WebSessionManager)readSerializedObject(msgByteArr, offset);
    }
    return webSessionManager;
  }
}
