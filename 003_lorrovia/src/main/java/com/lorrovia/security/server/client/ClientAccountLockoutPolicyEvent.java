/*
 * Requests one named account lockout policy from the server using the message helpers of
 * BaseAccountLockoutPolicyEvent. The request text is built, turned into bytes and written out. A
 * reply is read, its status checked and a policy deserialized only when the protocol is "2";
 * otherwise null is returned.
 */
package com.lorrovia.security.server.client;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonAccountLockoutPolicy;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.events.BaseAccountLockoutPolicyEvent;

public class ClientAccountLockoutPolicyEvent extends BaseAccountLockoutPolicyEvent
{
  public ClientAccountLockoutPolicyEvent(String securedId)
    throws GeneralLawsonSecurityException
  {
    setSecuredId(securedId);
  }

  public LawsonAccountLockoutPolicy getAccountLockoutPolicy(String policyName) throws GeneralLawsonSecurityException {
    byte[] msgByteArr = null;
                
    StringBuffer msg = new StringBuffer();

    appendStdHeader(msg, "GETACCOUNTLOCKOUTPOLICY");
    
    appendToMsg(msg, "ACCOUNTLOCKOUTPOLICYNAME", policyName);

    msgByteArr = msg.toString().getBytes();

    writeReply(msgByteArr);

    LawsonAccountLockoutPolicy policy = null;
    // Under any other protocol value no reply is read, so the caller gets null.
    if (getProtocol().equals("2")) {
      msgByteArr = readMsg();
      int offset = readStdReplyHeaders(msgByteArr);
      if (getStatus() != 0) {
        throw new LawsonNetException("getAccountLockoutPolicy: Event request failed");
      }
      policy = (LawsonAccountLockoutPolicy)readSerializedObject(msgByteArr, offset);
    }
    return policy;
  }
}
