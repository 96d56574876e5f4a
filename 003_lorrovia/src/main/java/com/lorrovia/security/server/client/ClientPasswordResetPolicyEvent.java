package com.lorrovia.security.server.client;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonPasswordResetPolicy;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.events.BasePasswordResetPolicyEvent;
import com.lorrovia.security.server.events.Converter;

/**
 *  This class is responsible for handling interaction with the Lawson network server
 *  for calls to the ServerPasswordResetPolicyEvent class.
 */
public class ClientPasswordResetPolicyEvent extends BasePasswordResetPolicyEvent
{


   public ClientPasswordResetPolicyEvent(String securedId) throws GeneralLawsonSecurityException
   {
      setSecuredId(securedId);
   }  // end of constructor

   

   
   /**
    * This method sends the GETPASSWORDRESETPOLICY1 command along with a serialized
    * LawsonService object to the front end Lawson network server, and waits for a response. 
    * The server returns a serialized LawsonPasswordResetPolicy object; this is then returned to the caller.
    */
   public LawsonPasswordResetPolicy getPasswordResetPolicy(LawsonService service) throws GeneralLawsonSecurityException
   {
      StringBuffer msg = new StringBuffer();
      appendStdHeader(msg, "GETPASSWORDRESETPOLICY1");
      appendToMsg(msg, "SERVICE", Converter.convertObjectToHexString(service));

      byte[] msgByteArr = msg.toString().getBytes();
      writeReply(msgByteArr);

      LawsonPasswordResetPolicy passwordResetPolicy = null;
      if (getProtocol().equals("2"))
      {
         msgByteArr = readMsg();
         int offset = readStdReplyHeaders(msgByteArr);
         if (getStatus()  != 0)
         {
            throw new LawsonNetException("getPasswordResetPolicy (1): Event request failed");
         }
         passwordResetPolicy = (LawsonPasswordResetPolicy)readSerializedObject(msgByteArr, offset);
      }
      return passwordResetPolicy;
   }  // end getPasswordResetPolicy method
   

   
   /**
    * This method sends the GETPASSWORDRESETPOLICY2 command along with a string containing
    * the password reset policy name to the front end Lawson network server, and waits for a response. 
    * The server returns a serialized LawsonPasswordResetPolicy object; this is then returned to the caller.
    */
   public LawsonPasswordResetPolicy getPasswordResetPolicy(String policyName) throws GeneralLawsonSecurityException
   {
      StringBuffer msg = new StringBuffer();
      appendStdHeader(msg, "GETPASSWORDRESETPOLICY2");
      appendToMsg(msg, "POLICYNAME", policyName);

      byte[] msgByteArr = msg.toString().getBytes();
      writeReply(msgByteArr);

      LawsonPasswordResetPolicy passwordResetPolicy = null;
      if (getProtocol().equals("2"))
      {
         msgByteArr = readMsg();
         int offset = readStdReplyHeaders(msgByteArr);
         if (getStatus()  != 0)
         {
            throw new LawsonNetException("getPasswordResetPolicy (2): Event request failed");
         }
         passwordResetPolicy = (LawsonPasswordResetPolicy)readSerializedObject(msgByteArr, offset);
      }
      return passwordResetPolicy;
   }  // end getPasswordResetPolicy method

   
} // end of ClientPasswordResetPolicyEvent class
