package com.lorrovia.security.server.client;

import com.lorrovia.security.authen.customDat.ImplementationNode;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.events.BasePluginEvent;

/**
 * This class is responsible for handling interaction with the Lawson network server
 * for calls to the ServerPluginEvent class.
 */
public class ClientPluginEvent extends BasePluginEvent
{
   
   /**
    * Constructs the object given a secured Id.
    */
   public ClientPluginEvent(String securedId) throws GeneralLawsonSecurityException
   {
      setSecuredId(securedId);
   }
   
   
   /**
    * This method sends an IS_IMPLEMENTED command with the machine ID and then the
    * interface ID to the front end Lawson network server and waits for a response. 
    *
    * @param _implementedInterface the interface to be checked against
    * @param _machineId the machine ID to be checked
    *
    * @return boolean (true|false) on the success of the command
    *
    * @throws com.lorrovia.security.server.LawsonNetException
    * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
    */
   public boolean isImplemented(String _implementedInterface, String _machineId)
      throws GeneralLawsonSecurityException
   {
      StringBuffer msg = new StringBuffer();
      appendStdHeader(msg, "IS_IMPLEMENTED");
      appendToMsg(msg, "MACHINEID", _machineId);
      appendToMsg(msg, "PLUGINID", _implementedInterface);

      byte[] msgByteArr = msg.toString().getBytes();
      writeReply(msgByteArr);

      boolean isPluginImplemented = false;
      if (getProtocol().equals("2"))
      {
         msgByteArr = readMsg();
         int offset = readStdReplyHeaders(msgByteArr);
         if (getStatus() != 0)
         {
            throw new LawsonNetException("security.server.EVENT_REQUEST_FAILED", "isImplemented()");
         }
         isPluginImplemented = ((Boolean)readSerializedObject(msgByteArr, offset)).booleanValue();
      }
      return isPluginImplemented;
   }   // end of isImplemented() method
   
   
   /**
    * This method sends a GETIMPLEMENTATION command with the machine ID and the
    * interface ID to the front end Lawson network server then waits for a response. 
    *
    * @param _implementedInterface the interface to be checked against
    * @param _machineId the machine ID to be checked
    *
    * @return object that implements ImplementationNode
    *
    * @throws com.lorrovia.security.server.LawsonNetException
    * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
    */
   public ImplementationNode  getImplementation(String _implementedInterface, String _machineId)
      throws GeneralLawsonSecurityException
   {
      StringBuffer msg = new StringBuffer();
      appendStdHeader(msg, "GETIMPLEMENTATION");
      appendToMsg(msg, "MACHINEID", _machineId);
      appendToMsg(msg, "PLUGINID", _implementedInterface);

      byte[] msgByteArr = msg.toString().getBytes();
      writeReply(msgByteArr);

      ImplementationNode impl = null;
      if (getProtocol().equals("2"))
      {
         msgByteArr = readMsg();
         int offset = readStdReplyHeaders(msgByteArr);
         if (getStatus() != 0)
         {
            throw new LawsonNetException(getStatusMsg());
         }
         // deserialize the object
         // the object will be an ImplementationNode object
         impl = (ImplementationNode)readSerializedObject(msgByteArr, offset);
      }
      return impl;
   }
   
   
   /**
    * This method sends an ADD_CLASS command with the machine ID, the interface ID and
    * then the class name of the class to add to the ImplementedInterface object to the
    * front end Lawson network server and waits for a response. 
    *
    * @param _implementedInterface the unique interface identifier
    * @param _machineId the machine ID to be checked
    * @param _className the class name that needs to be added
    *
    * @return boolean (true|false) on the success of the command
    *
    * @throws com.lorrovia.security.server.LawsonNetException
    * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
    */
   public boolean addClass(String _implementedInterface, String _machineId, String _className)
      throws GeneralLawsonSecurityException
   {
      StringBuffer msg = new StringBuffer();
      appendStdHeader(msg, "ADD_CLASS");
      appendToMsg(msg, "MACHINEID", _machineId);
      appendToMsg(msg, "PLUGINID", _implementedInterface);
      appendToMsg(msg, "CLASSNAME", _className);

      byte[] msgByteArr = msg.toString().getBytes();
      writeReply(msgByteArr);

      Boolean classAdded = false;
      if (getProtocol().equals("2"))
      {
         msgByteArr = readMsg();
         int offset = readStdReplyHeaders(msgByteArr);
         if (getStatus() != 0)
         {
            throw new LawsonNetException("security.server.EVENT_REQUEST_FAILED", "addClass()");
         }
         classAdded = (Boolean)readSerializedObject(msgByteArr, offset);
      }
      return classAdded.booleanValue();
   }
   
   
   
   /**
    * This method sends an ADD_JAR command with the machine ID, the interface ID, the name
    * of the jar to add and its hash code to the front end Lawson network server then waits for a response. 
    *
    * @param _implementedInterface the unique interface identifier
    * @param _machineId the machine ID to be checked
    * @param _jarname the name of the jar to add to the ImplementedInterface object
    * @param _hash the hash code of the jar
    *
    * @return boolean (true|false) on the success of the command
    *
    * @throws com.lorrovia.security.server.LawsonNetException
    * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
    */
   public boolean addJar(String _implementedInterface,
                         String _machineId,
                         String _jarname,
                         String _hash)
      throws GeneralLawsonSecurityException
   {
      StringBuffer msg = new StringBuffer();
      appendStdHeader(msg, "ADD_JAR");
      appendToMsg(msg, "MACHINEID", _machineId);
      appendToMsg(msg, "PLUGINID", _implementedInterface);
      appendToMsg(msg, "JARNAME", _jarname);
      appendToMsg(msg, "HASHCODE", _hash);

      byte[] msgByteArr = msg.toString().getBytes();
      writeReply(msgByteArr);

      Boolean jarAdded = false;
      if (getProtocol().equals("2"))
      {
         msgByteArr = readMsg();
         int offset = readStdReplyHeaders(msgByteArr);
         if (getStatus() != 0)
         {
            throw new LawsonNetException("security.server.EVENT_REQUEST_FAILED", "addJar()");
         }
         jarAdded = (Boolean)readSerializedObject(msgByteArr, offset);
      }
      return jarAdded.booleanValue();
   }
   
   
   
   /**
    * This method sends a REMOVE_CLASS command with the machine ID, the interface ID
    * and then the class name of the class to remove from the ImplementedInterface 
    * object to the front end Lawson network server and waits for a response. 
    *
    * @param _implementedInterface the unique interface identifier
    * @param _machineId the machine ID to be checked
    * @param _className the class name that needs to be removed
    *
    * @return boolean (true|false) on the success of the command
    *
    * @throws com.lorrovia.security.server.LawsonNetException
    * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
    */
   public boolean removeClass(String _implementedInterface, String _machineId, String _className)
      throws GeneralLawsonSecurityException
   {
      StringBuffer msg = new StringBuffer();
      appendStdHeader(msg, "REMOVE_CLASS");
      appendToMsg(msg, "MACHINEID", _machineId);
      appendToMsg(msg, "PLUGINID", _implementedInterface);
      appendToMsg(msg, "CLASSNAME", _className);

      byte[] msgByteArr = msg.toString().getBytes();
      writeReply(msgByteArr);

      Boolean classRemoved = false;
      if (getProtocol().equals("2"))
      {
         msgByteArr = readMsg();
         int offset = readStdReplyHeaders(msgByteArr);
         if (getStatus() != 0)
         {
            throw new LawsonNetException("security.server.EVENT_REQUEST_FAILED", "removeClass()");
         }
         classRemoved = (Boolean)readSerializedObject(msgByteArr, offset);
      }
      return classRemoved.booleanValue();
   }
   
   
   
   /**
    * This method sends a REMOVE_JAR command with the machine ID, the interface ID,
    * and the name of the jar to remove to the front end Lawson network server then waits for a response. 
    *
    * @param _implementedInterface the unique interface identifier
    * @param _machineId the machine ID to be checked
    * @param _jarname the name of the jar to remove from the ImplementedInterface object
    *
    * @return boolean (true|false) on the success of the command
    *
    * @throws com.lorrovia.security.server.LawsonNetException
    * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
    */
   public boolean removeJar(String _implementedInterface, String _machineId, String _jarname)
      throws GeneralLawsonSecurityException
   {
      StringBuffer msg = new StringBuffer();
      appendStdHeader(msg, "REMOVE_JAR");
      appendToMsg(msg, "MACHINEID", _machineId);
      appendToMsg(msg, "PLUGINID", _implementedInterface);
      appendToMsg(msg, "JARNAME", _jarname);

      byte[] msgByteArr = msg.toString().getBytes();
      writeReply(msgByteArr);

      Boolean jarRemoved = false;
      if (getProtocol().equals("2"))
      {
         msgByteArr = readMsg();
         int offset = readStdReplyHeaders(msgByteArr);
         if (getStatus() != 0)
         {
            throw new LawsonNetException("security.server.EVENT_REQUEST_FAILED", "removeJar()");
         }
         jarRemoved = (Boolean)readSerializedObject(msgByteArr, offset);
      }
      return jarRemoved.booleanValue();
   }
   
   
} // end ClientPluginEvent class
