package com.lorrovia.security.server.client;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonPasswordPolicy;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.events.BasePasswordPolicyEvent;

/**
 * This class is responsible for handling interaction with the Lawson network server
 * for calls to the ServerPasswordPolicyEvent class.
 */
public class ClientPasswordPolicyEvent extends BasePasswordPolicyEvent
{
  public static final String WhatStr = "@(#)$Header$";
   
   /**
    * Constructs the object given a secured Id.
    */
   public ClientPasswordPolicyEvent(String securedId) throws GeneralLawsonSecurityException
   {
      setSecuredId(securedId);
   }

   
   /**
    * This method sends a GETPASSWORDPOLICY command along with the LawsonPasswordPolicy's
    * name to the front end Lawson network server and waits for a response. The server
    * returns a serialized LawsonPasswordPolicy object; this will then be returned to the caller.
    *
    * @param passwordPolicyName - name of the password policy to be retrieved
    * 
    * @return object that implements LawsonPasswordPolicy
    * 
    * @throws com.lorrovia.security.server.LawsonNetException
    * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
    */
   public LawsonPasswordPolicy getPasswordPolicy(String passwordPolicyName) throws GeneralLawsonSecurityException
   {
      StringBuffer msg = new StringBuffer();
      appendStdHeader(msg, "GETPASSWORDPOLICY");
      appendToMsg(msg, "POLICYNAME", passwordPolicyName);

      byte[] msgByteArr = msg.toString().getBytes();
      writeReply(msgByteArr);

      LawsonPasswordPolicy policy = null;
      if (getProtocol().equals("2"))
      {
         msgByteArr = readMsg();
         int offset = readStdReplyHeaders(msgByteArr);
         if (getStatus() != 0)
         {
            throw new LawsonNetException("getPasswordPolicy: Event request failed");
         }
         // deserialize the object
         // the object will be a LawsonPasswordPolicy object
         policy = (LawsonPasswordPolicy)readSerializedObject(msgByteArr, offset);
      }
      return policy;
   }

} // end of ClientPasswordPolicyEvent class
