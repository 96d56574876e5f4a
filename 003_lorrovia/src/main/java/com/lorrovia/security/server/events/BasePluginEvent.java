/*
 * Maps six plugin request names to codes 1 through 6 and back. It also defines attribute names for
 * machine, plugin, class, jar and hash code. setReqType stores the code in the inherited _reqType
 * field or throws, and getReqTypeAsStr decodes any code passed in. Each traces at level 7 when the
 * message producer accepts it. Codes 1 to 6 stand for other requests in sibling event families, so
 * a code must be decoded by this class.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.NetMessages;

public abstract class BasePluginEvent extends BaseEvent
{
  /** 
   * Request types.
   */
  public static final int REQUEST_TYPE_IS_IMPLEMENTED = 1;
  /**
   * ADD_JAR is 2 and ADD_CLASS is 3, yet setReqType and getReqTypeAsStr both test ADD_CLASS first;
   * the order does not matter because every name and code is distinct.
   */
  public static final int REQUEST_TYPE_ADD_JAR        = 2;
  public static final int REQUEST_TYPE_ADD_CLASS      = 3;
  public static final int REQUEST_TYPE_REMOVE_CLASS   = 4;
  public static final int REQUEST_TYPE_REMOVE_JAR     = 5;
  public static final int REQUEST_TYPE_GET_IMPLEMENTATION = 6;
  
  /**
   * Task request types.
   */
  public static final String REQUEST_TYPESTR_IS_IMPLEMENTED = "IS_IMPLEMENTED";
  public static final String REQUEST_TYPESTR_ADD_JAR = "ADD_JAR";
  public static final String REQUEST_TYPESTR_ADD_CLASS = "ADD_CLASS";
  public static final String REQUEST_TYPESTR_REMOVE_CLASS = "REMOVE_CLASS";
  public static final String REQUEST_TYPESTR_REMOVE_JAR = "REMOVE_JAR";
  /**
   * The string has no underscore, unlike the constant's name, so callers must send
   * "GETIMPLEMENTATION" (any case) to get code 6; "GET_IMPLEMENTATION" is rejected.
   */
  public static final String REQUEST_TYPESTR_GET_IMPLEMENTATION = "GETIMPLEMENTATION";
  
  public static final String MACHINE_ID = "MACHINEID";
  public static final String PLUGIN_ID = "PLUGINID";
  public static final String CLASS_NAME = "CLASSNAME";
  public static final String JAR_NAME = "JARNAME";
  public static final String HASH_CODE = "HASHCODE";
  
  /**
   * Returns the fixed name with no trace, unlike setReqType and getReqTypeAsStr.
   */
  public String getMsgName()
  {
    return "BasePluginEvent";
  }

  public void setReqType(String reqTypeStr) throws GeneralLawsonSecurityException
  {
    MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
    try {
      // Each name is tested case-insensitively after a null check, so null falls through to the
      // throw; e.g. "remove_jar" sets 5.
      if (reqTypeStr != null && reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_IS_IMPLEMENTED))
        _reqType = REQUEST_TYPE_IS_IMPLEMENTED;
      else if (reqTypeStr != null && reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_ADD_CLASS))
        _reqType = REQUEST_TYPE_ADD_CLASS;
      else if (reqTypeStr != null && reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_ADD_JAR))
        _reqType = REQUEST_TYPE_ADD_JAR; 
      else if (reqTypeStr != null && reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_REMOVE_CLASS))
        _reqType = REQUEST_TYPE_REMOVE_CLASS;
      else if (reqTypeStr != null && reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_REMOVE_JAR))
        _reqType = REQUEST_TYPE_REMOVE_JAR;
      else if (reqTypeStr != null && reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GET_IMPLEMENTATION))
        _reqType = REQUEST_TYPE_GET_IMPLEMENTATION;
      else {
        // Carries the rejected value quoted, e.g. (val="FOO") or (val=null); _reqType keeps its
        // previous value.
        throw new LawsonNetException(NetMessages.class, "BAD_REQUEST_TYPE", 
                    new Object[] {"(val=" + ((reqTypeStr == null) ? "null" : ("\"" + reqTypeStr + "\"")) + ")"});  
      }
    } finally {
      // Inside finally, so the input is traced after both success and rejection.
      if (mp.accepts(7))
      {
        Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED", 
                    new Object [] {"setReqType()", "("+((reqTypeStr == null) ? "null" : ("\"" + reqTypeStr + "\""))+")"});
        mp.trace(7, msg);      
      }
    }
  }


  public String getReqTypeAsStr(int reqType)
  {
    String retVal = null;
    MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
    // Looked up before decoding; the result does not depend on it.
    boolean traceLogging = mp.accepts(7);

    switch (reqType)
    {
      case REQUEST_TYPE_IS_IMPLEMENTED:
        retVal = REQUEST_TYPESTR_IS_IMPLEMENTED;
        break;
      case REQUEST_TYPE_ADD_CLASS:
        retVal = REQUEST_TYPESTR_ADD_CLASS;
        break;
      case REQUEST_TYPE_ADD_JAR:
        retVal = REQUEST_TYPESTR_ADD_JAR;
        break;  
      case REQUEST_TYPE_REMOVE_CLASS:
        retVal = REQUEST_TYPESTR_REMOVE_CLASS;
        break;
      case REQUEST_TYPE_REMOVE_JAR:
        retVal = REQUEST_TYPESTR_REMOVE_JAR;
        break;
      case REQUEST_TYPE_GET_IMPLEMENTATION:
        retVal = REQUEST_TYPESTR_GET_IMPLEMENTATION;
        break;
      // Any code outside 1 to 6 returns "Unknown request type" rather than null.
      default:
        retVal = "Unknown request type";
    }
      
    // The trace records the numeric input, not the decoded name.
    if (traceLogging)
    {
      Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED", 
                new Object [] {"getReqTypeAsStr()", "("+reqType+")"});
      mp.trace(7, msg);      
    }

    return retVal;
  }
}
