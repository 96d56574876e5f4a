package com.lorrovia.security.server.client;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonSSODomain;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.events.BaseSSODomainEvent;

public class ClientSSODomainEvent extends BaseSSODomainEvent
{

  /**
   * Constructor
   * @param securedId   id of requestor
   * @throws GeneralLawsonSecurityException
   */
  public ClientSSODomainEvent(String securedId) throws GeneralLawsonSecurityException
  {
    // The client sets the caller's id here
    setSecuredId(securedId);
  }

  /**
   * Calls the getSSODomain event on the security server
   * @param domainName
   * @return LawsonSSODomain
   * @throws GeneralLawsonSecurityException
   */
  public LawsonSSODomain getSSODomain(String domainName) throws GeneralLawsonSecurityException
  {
    // Create event to send to server
    StringBuffer msg = new StringBuffer();
    appendStdHeader(msg, "GETSSODOMAIN");
    appendToMsg(msg, "SSODOMAINNAME", domainName);

    byte[] msgByteArr = msg.toString().getBytes();
    writeReply(msgByteArr);
    LawsonSSODomain domain = null;

    if (this.getProtocol().equals("2"))
    {
      msgByteArr = this.readMsg();
      int offset = readStdReplyHeaders(msgByteArr);
      if (this.getStatus() != 0)
      {
        throw new LawsonNetException("getSSODomain: Event request failed");
      }
      domain = (LawsonSSODomain) readSerializedObject(msgByteArr, offset);
    }

    return domain;
  }

  /**
   * Requests the default SSO domain from the security server
   * @return LawsonSSODomain
   * @throws GeneralLawsonSecurityException
   */
  public LawsonSSODomain getDefaultDomain() throws GeneralLawsonSecurityException
  {
    // Create event to send to server
    StringBuffer msg = new StringBuffer();
    appendStdHeader(msg, "UPDATEACTOR");

    byte[] msgByteArr = msg.toString().getBytes();
    writeReply(msgByteArr);
    LawsonSSODomain domain = null;

    if (this.getProtocol().equals("2"))
    {
      msgByteArr = this.readMsg();
      int offset = readStdReplyHeaders(msgByteArr);

      if (this.getStatus() != 0)
      {
        throw new LawsonNetException("getDefaultDomain: Event request failed");
      }
      domain = (LawsonSSODomain) readSerializedObject(msgByteArr, offset);
    }

    return domain;
  }

  /**
   * Requests the login scheme of a domain from the security server
   * @param domainName
   * @return LawsonLoginScheme
   * @throws GeneralLawsonSecurityException
   */
  public LawsonLoginScheme getLoginSchemeForDomain(String domainName) throws GeneralLawsonSecurityException
  {
    // Create event to send to server
    StringBuffer msg = new StringBuffer();
    appendStdHeader(msg, "DISABLEACCOUNT");
    appendToMsg(msg, "SSODOMAINNAME", domainName);

    byte[] msgByteArr = msg.toString().getBytes();
    writeReply(msgByteArr);
    LawsonLoginScheme loginScheme = null;

    if (this.getProtocol().equals("2"))
    {
      msgByteArr = this.readMsg();
      int offset = readStdReplyHeaders(msgByteArr);
      if (this.getStatus() != 0)
      {
        throw new LawsonNetException("getLoginSchemeForDomain: Event request failed");
      }
      loginScheme = (LawsonLoginScheme) readSerializedObject(msgByteArr, offset);
    }

    return loginScheme;
  }

  /**
   * Requests the default login scheme from the security server
   * @return LawsonLoginScheme
   * @throws GeneralLawsonSecurityException
   */
  public LawsonLoginScheme getDefaultLoginScheme() throws GeneralLawsonSecurityException
  {
    // Create event to send to server
    StringBuffer msg = new StringBuffer();
    appendStdHeader(msg, "ENABLEACCOUNT");

    byte[] msgByteArr = msg.toString().getBytes();
    writeReply(msgByteArr);
    LawsonLoginScheme loginScheme = null;

    if (this.getProtocol().equals("2"))
    {
      msgByteArr = this.readMsg();

      int offset = readStdReplyHeaders(msgByteArr);
      if (this.getStatus() != 0)
      {
        throw new LawsonNetException("getDefaultLoginScheme: Event request failed");
      }
      loginScheme = (LawsonLoginScheme) readSerializedObject(msgByteArr, offset);

    }

    return loginScheme;

  }
  
}
