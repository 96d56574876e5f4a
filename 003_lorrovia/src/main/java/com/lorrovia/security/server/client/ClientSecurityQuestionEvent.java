package com.lorrovia.security.server.client;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonSecurityQuestion;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.events.BaseSecurityQuestionEvent;

public class ClientSecurityQuestionEvent extends BaseSecurityQuestionEvent
{

  /**
   * Constructor
   * @param securedId   The security id
   * @throws GeneralLawsonSecurityException
   */
  public ClientSecurityQuestionEvent(String securedId) throws GeneralLawsonSecurityException
  {
    // The client sets the caller's id here
    setSecuredId(securedId);
  }

  /**
   * Calls the getSecurityQuestion event on the security server
   * @param serviceName
   * @param securityQuestionNumber
   * @return LawsonSecurityQuestion
   * @throws GeneralLawsonSecurityException
   */
  public LawsonSecurityQuestion getSecurityQuestion(String serviceName, Integer securityQuestionNumber) throws GeneralLawsonSecurityException
  {
    // Create event to send to server
    StringBuffer msg = new StringBuffer();
    appendStdHeader(msg, "GETSECURITYQUESTION");
    appendToMsg(msg, "SERVICENAME", serviceName);
    appendToMsg(msg, "SECURITYQUESTIONNUMBER", securityQuestionNumber.toString());

    byte[] msgByteArr = msg.toString().getBytes();
    writeReply(msgByteArr);

    LawsonSecurityQuestion securityQuestion = null;
    if (this.getProtocol().equals("2"))
    {
      msgByteArr = this.readMsg();

      int offset = readStdReplyHeaders(msgByteArr);

      if (this.getStatus() != 0)
      {
        throw new LawsonNetException("getSecurityQuestion: Event request failed");
      }

      securityQuestion = (LawsonSecurityQuestion)readSerializedObject(msgByteArr, offset);
    }

    return securityQuestion;
  }
  
}
