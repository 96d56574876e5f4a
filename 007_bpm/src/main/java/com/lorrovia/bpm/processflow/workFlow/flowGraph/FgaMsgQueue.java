/*
 * Defines a flow-graph activity of type MSGQ that sends one JMS message each time it runs. Its
 * settings are read from an XML activity element by loadPropertiesFromXml and written back by
 * getJAXBActivityObject. They are also saved to and restored from the inherited property table
 * through getPropertyValues and setPropertyValues, using the same names as the XML except the
 * body, which is "Message" in XML and "message" in the table. startActivity resolves process
 * variables, looks up the connection factory and destination through JNDI, and builds a text or
 * stream message for a non-transacted session. Failures are logged and passed to handleError, and
 * any opened connection is closed in a finally block.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.NameValuePair;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.PfObject;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PfObjectPfObjectType;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;

import java.util.Hashtable;
import java.util.Vector;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;

public class FgaMsgQueue extends FgActivity
{
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaMsgQueue.java,v 1.1.4.4 2007/08/15 21:17:04 builder Exp $";

  public static final int QUEUE = 0;
  public static final int TOPIC = 1;
  
  /**
   * Activity-level delivery codes: startActivity maps 0 to JMS persistent and 1 to JMS
   * non-persistent delivery, so these are not the numeric values of the JMS DeliveryMode
   * constants.
   */
  public static final int PERSISTENT = 0;
  public static final int NON_PERSISTENT = 1;

  /**
   * Activity-level acknowledge codes: startActivity translates 0, 1 and 2 into the matching
   * Session constants, whose numeric values differ from these.
   */
  public static final int AUTO_ACKNOWLEDGE = 0;
  public static final int DUPS_OK_ACKNOWLEDGE = 1;
  public static final int CLIENT_ACKNOWLEDGE = 2;

  /**
   * Credentials default to empty strings, and startActivity treats an empty or null principal as
   * "no credentials" for both the JNDI environment and the JMS connection.
   */
  private String JMSSecurityPrincipal = "";
  private String JMSSecurityCredentials = "";
  private String JNDISecurityPrincipal = "";
  private String JNDISecurityCredentials = "";
  /**
   * The JNDI provider URL and initial context factory class name may hold process variable
   * references, which are resolved at run time.
   */
  private String providerURL = null;
  private String initialContextFactory = null;
  private int destinationType = QUEUE;
  /**
   * These JNDI names for the destination and connection factory are looked up exactly as stored,
   * with no variable substitution.
   */
  private String destinationName = null;
  private String connectionFactory = null;
  /**
   * Defaults are non-persistent delivery, priority 0 and auto-acknowledge, all expressed as this
   * class's own codes.
   */
  private int deliveryMode = NON_PERSISTENT;
  private int messagePriority = 0;
  private int acknowledgeMode = AUTO_ACKNOWLEDGE;
  /**
   * Holds NameValueObject entries, and each one is set as a JMS message property after variable
   * substitution of its value.
   */
  private Vector messageProperties = new Vector();
  /**
   * The correlation ID and JMS type may contain process variables; each is substituted and cast to
   * String before it is set on the message.
   */
  private String messageCorrelationID;
  private String JMSType;
  /**
   * Saved and loaded with the other settings and parsed from text by Boolean rules, so only a
   * case-insensitive "true" gives true.
   */
  private boolean UTF8 = false;

  /**
   * Message body template: substitution may give a String, a byte array or another object, and
   * that result decides which kind of JMS message is built.
   */
  private String message = "";

  /**
   * Time-to-live in milliseconds, kept as text so it can hold a variable reference and parsed to a
   * long only when the activity runs.
   */
  private String expiration;

  public String getMessage()
  {
    return message;
  }

  public String getExpiration()
  {
    return expiration;
  }

  public void setMessage(String message)
  {
    this.message = message;
  }

  /**
   * Sets the activity type code; startActivity and restartActivity set the same code again before
   * they run.
   */
  public FgaMsgQueue()
  {
    _type = "MSGQ";
  }

  /**
   * Chains to the default constructor so the type code is set, then reads every setting from the
   * given XML activity.
   */
  public FgaMsgQueue(Activity jaxbActivityObject)
  {
    this();
    loadPropertiesFromXml(jaxbActivityObject);
  }

/**
 * The superclass reads its shared settings first, then each Prop is matched by name; unknown names
 * are ignored and a repeated name keeps its last value. Text values other than the body and UTF8
 * are trimmed. Numeric settings go through Integer.parseInt, so an empty or non-numeric value
 * throws NumberFormatException and leaves the remaining props unread.
 */
protected void loadPropertiesFromXml(Activity jaxbActivityObject)
{
	super.loadPropertiesFromXml(jaxbActivityObject);
	
	
	com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop[] props = jaxbActivityObject.getProp();
	for (int i = 0; i < props.length; i++) {
		
		// Boolean.valueOf accepts only "true" in any case, and this value is not trimmed, so "
		// true" reads as false.
		if ("UTF8".equals(props[i].getName())) {
			setUTF8((Boolean.valueOf(PFlowUtils.getCData(props[i].getAnyData()))));
		}
		// The body is kept untrimmed so leading and trailing whitespace in the message survives.
		if ("Message".equals(props[i].getName())) {
			setMessage(PFlowUtils.getCData(props[i].getAnyData()));
		}
		if ("JMSUser".equals(props[i].getName())) {
			String propval = PFlowUtils.getCData(props[i].getAnyData()).trim();
			setJMSSecurityPrincipal(propval);
		}
		if ("JMSPassword".equals(props[i].getName())) {
			String propval = PFlowUtils.getCData(props[i].getAnyData()).trim();
			setJMSSecurityCredentials(propval);
		}
		if ("JNDIUser".equals(props[i].getName())) {
			String propval = PFlowUtils.getCData(props[i].getAnyData()).trim();
			setJNDISecurityPrincipal(propval);
		}
		if ("JNDIPassword".equals(props[i].getName())) {
			String propval = PFlowUtils.getCData(props[i].getAnyData()).trim();
			setJNDISecurityCredentials(propval);
		}
		if ("URL".equals(props[i].getName())) {
			String propval = PFlowUtils.getCData(props[i].getAnyData()).trim();
			setProviderURL(propval);
		}
		if ("InitialContext".equals(props[i].getName())) {
			String propval = PFlowUtils.getCData(props[i].getAnyData()).trim();
			setInitialContextFactory(propval);
		}
		if ("ConnectionFactory".equals(props[i].getName())) {
			String propval = PFlowUtils.getCData(props[i].getAnyData()).trim();
			setConnectionFactory(propval);
		}
		if ("destinationName".equals(props[i].getName())) {
			String propval = PFlowUtils.getCData(props[i].getAnyData()).trim();
			setDestinationName(propval);
		}
		if ("DeliveryMode".equals(props[i].getName())) {
			String propval = PFlowUtils.getCData(props[i].getAnyData()).trim();
			setDeliveryMode(Integer.parseInt(propval));
		}
		if ("acknowledgeMode".equals(props[i].getName())) {
			String propval = PFlowUtils.getCData(props[i].getAnyData()).trim();
			setAcknowledgeMode(Integer.parseInt(propval));
		}
		if ("messagePriority".equals(props[i].getName())) {
			String propval = PFlowUtils.getCData(props[i].getAnyData()).trim();
			setMessagePriority(Integer.parseInt(propval));
		}
		if ("messageCorrelationID".equals(props[i].getName())) {
			String propval = PFlowUtils.getCData(props[i].getAnyData()).trim();
			setMessageCorrelationID(propval);
		}
		if ("JMSType".equals(props[i].getName())) {
			String propval = PFlowUtils.getCData(props[i].getAnyData()).trim();
			setJMSType(propval);
		}
		// The expiration stays as text here, and a non-numeric value is reported only when the
		// activity runs.
		if ("messageExpiration".equals(props[i].getName())) {
			String propval = PFlowUtils.getCData(props[i].getAnyData()).trim();
			setExpiration(propval);
		}
		// Child props fill a fresh Vector that replaces the current list, so an element with no
		// children clears all message properties. Each entry stores the name, the CDATA value, the
		// prop type's text form and the class name converted by PFlowUtils.convertToPfType.
		if ("messageProperties".equals(props[i].getName())) {
			Prop[] childProps = props[i].getProp();
			Vector prps = new Vector();
			NameValueObject nvo = null;
			for (int j = 0; j < childProps.length; j++) {
				Prop msgProps = childProps[j];
				String varname = msgProps.getName();
				String varval = PFlowUtils.getCData(msgProps.getAnyData());
				String vartypestr = msgProps.getClassName();
				String vartypestrform = msgProps.getPropType().toString();
				prps.addElement(new NameValueObject(varname, varval, vartypestrform, PFlowUtils.convertToPfType(vartypestr)));
			}
			setMessageProperties(prps);
		}
	}
}
/**
 * Starts from the superclass's XML element and appends one SIMPLE Prop per setting, each value
 * wrapped as CDATA and tagged with a Java class name, then one ARRAY Prop for the message
 * properties. It writes the same names that loadPropertiesFromXml reads, so the two round-trip.
 * Class objects come from classForName once and are then reused from the static caches.
 */
public com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity getJAXBActivityObject()
{
	com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity jaxbActivityObject = super.getJAXBActivityObject();
	
	
	Prop prop = null;
	prop = new Prop();
	prop.setName("Message");
	prop.setAnyData(PFlowUtils.addCData(getMessage()));
	prop.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName());
	prop.setPropType(PropPropType.SIMPLE);
	jaxbActivityObject.addProp(prop);
	
	prop = new Prop();
	prop.setName("JMSUser");
	prop.setAnyData(PFlowUtils.addCData(getJMSSecurityPrincipal()));
	prop.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName());
	prop.setPropType(PropPropType.SIMPLE);
	jaxbActivityObject.addProp(prop);
	
	prop = new Prop();
	prop.setName("JMSPassword");
	prop.setAnyData(PFlowUtils.addCData(getJMSSecurityCredentials()));
	prop.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName());
	prop.setPropType(PropPropType.SIMPLE);
	jaxbActivityObject.addProp(prop);
	
	prop = new Prop();
	prop.setName("JNDIUser");
	prop.setAnyData(PFlowUtils.addCData(getJNDISecurityPrincipal()));
	prop.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName());
	prop.setPropType(PropPropType.SIMPLE);
	jaxbActivityObject.addProp(prop);
	
	prop = new Prop();
	prop.setName("JNDIPassword");
	prop.setAnyData(PFlowUtils.addCData(getJNDISecurityCredentials()));
	prop.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName());
	prop.setPropType(PropPropType.SIMPLE);
	jaxbActivityObject.addProp(prop);
	
	prop = new Prop();
	prop.setName("URL");
	prop.setAnyData(PFlowUtils.addCData(getProviderURL()));
	prop.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName());
	prop.setPropType(PropPropType.SIMPLE);
	jaxbActivityObject.addProp(prop);
	
	prop = new Prop();
	prop.setName("InitialContext");
	prop.setAnyData(PFlowUtils.addCData(getInitialContextFactory()));
	prop.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName());
	prop.setPropType(PropPropType.SIMPLE);
	jaxbActivityObject.addProp(prop);
	
	prop = new Prop();
	prop.setName("ConnectionFactory");
	prop.setAnyData(PFlowUtils.addCData(getConnectionFactory()));
	prop.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName());
	prop.setPropType(PropPropType.SIMPLE);
	jaxbActivityObject.addProp(prop);
	
	prop = new Prop();
	prop.setName("destinationName");
	prop.setAnyData(PFlowUtils.addCData(getDestinationName()));
	prop.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName());
	prop.setPropType(PropPropType.SIMPLE);
	jaxbActivityObject.addProp(prop);
	
	prop = new Prop();
	prop.setName("DeliveryMode");
	prop.setAnyData(PFlowUtils.addCData(Integer.toString(getDeliveryMode())));
	prop.setClassName((integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass).getName());
	prop.setPropType(PropPropType.SIMPLE);
	jaxbActivityObject.addProp(prop);
	
	prop = new Prop();
	prop.setName("acknowledgeMode");
	prop.setAnyData(PFlowUtils.addCData(Integer.toString(getAcknowledgeMode())));
	prop.setClassName((integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass).getName());
	prop.setPropType(PropPropType.SIMPLE);
	jaxbActivityObject.addProp(prop);
	
	prop = new Prop();
	prop.setName("messagePriority");
	prop.setAnyData(PFlowUtils.addCData(Integer.toString(getMessagePriority())));
	prop.setClassName((integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass).getName());
	prop.setPropType(PropPropType.SIMPLE);
	jaxbActivityObject.addProp(prop);
	
	// Tagged as java.lang.Long, although the value written is the stored text, which may be a
	// variable reference.
	prop = new Prop();
	prop.setName("messageExpiration");
	prop.setAnyData(PFlowUtils.addCData(getExpiration()));
	prop.setClassName((longClass == null ? (longClass = classForName("java.lang.Long")) : longClass).getName());
	prop.setPropType(PropPropType.SIMPLE);
	jaxbActivityObject.addProp(prop);
	
	prop = new Prop();
	prop.setName("messageCorrelationID");
	prop.setAnyData(PFlowUtils.addCData(getMessageCorrelationID()));
	prop.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName());
	prop.setPropType(PropPropType.SIMPLE);
	jaxbActivityObject.addProp(prop);
	
	prop = new Prop();
	prop.setName("JMSType");
	prop.setAnyData(PFlowUtils.addCData(getJMSType()));
	prop.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName());
	prop.setPropType(PropPropType.SIMPLE);
	jaxbActivityObject.addProp(prop);
	
	// Written as "true" or "false", which Boolean.valueOf reads back to the same value.
	prop = new Prop();
	prop.setName("UTF8");
	prop.setAnyData(PFlowUtils.addCData(new Boolean(isUTF8()).toString()));
	prop.setClassName((booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass).getName());
	prop.setPropType(PropPropType.SIMPLE);
	jaxbActivityObject.addProp(prop);
	
	// Laid out as a one-column table with one row per message property, and each row becomes a
	// child Prop with the name, CDATA value, prop type and class name.
	prop = new Prop();
	prop.setName("messageProperties");
	prop.setPropType(PropPropType.ARRAY);
	prop.setClassName("Properties");
	prop.setNbrCols(1);	
	prop.setNbrRows(getMessageProperties().size());
	
	for(int i=0; i < getMessageProperties().size(); i++)
	{
		PfObject msgProps = new PfObject();
		msgProps.setName(new Integer(i).toString());
		
		msgProps.setPfObjectType(PfObjectPfObjectType.SIMPLE);
		msgProps.setClassName("msgProperty");
        NameValueObject varprop = (NameValueObject)getMessageProperties().elementAt(i);

		Prop msgProp = new Prop();
		msgProp.setName(varprop.getFieldName());        
        msgProp.setAnyData(PFlowUtils.addCData(varprop.getFieldValue()));
        msgProp.setPropType(PropPropType.valueOf(varprop.getPropType()));
        msgProp.setClassName(varprop.getVariableTypeStr());
		        
		prop.addProp(msgProp);		
	}
	jaxbActivityObject.addProp(prop);
	
	return jaxbActivityObject;
}

  /**
   * After the superclass adds its own entries, copies every setting into the inherited
   * _propertyValues table as strings, with numeric settings written as decimal text. The message
   * property Vector is stored as the same object, so later changes to it show through the table.
   */
  public void setPropertyValues()
  {
    super.setPropertyValues();
    _propertyValues.put("JMSUser", getJMSSecurityPrincipal());
    _propertyValues.put("JMSPassword", getJMSSecurityCredentials());
    _propertyValues.put("JNDIUser", getJNDISecurityPrincipal());
    _propertyValues.put("JNDIPassword", getJNDISecurityCredentials());
    _propertyValues.put("URL", getProviderURL());
    _propertyValues.put("InitialContext", getInitialContextFactory());
    _propertyValues.put("ConnectionFactory", getConnectionFactory());
    _propertyValues.put("destinationName", getDestinationName());
    _propertyValues.put("DeliveryMode", Integer.toString(getDeliveryMode()));
    _propertyValues.put("acknowledgeMode", Integer.toString(getAcknowledgeMode()));
    _propertyValues.put("messagePriority", Integer.toString(getMessagePriority()));
    _propertyValues.put("messageExpiration", getExpiration());
    _propertyValues.put("messageCorrelationID", getMessageCorrelationID());
    _propertyValues.put("JMSType", getJMSType());
    // The body goes in under the lowercase key "message", unlike the "Message" name used in XML.
    _propertyValues.put("message", getMessage());
    _propertyValues.put("UTF8", Boolean.toString(isUTF8()));

    _propertyValues.put("messageProperties", messageProperties);
  }

  /**
   * Reverses setPropertyValues using the same keys. DeliveryMode, acknowledgeMode and
   * messagePriority must be present as decimal text, because Integer.parseInt throws on null or
   * non-numeric values. A missing UTF8 entry reads as false through Boolean.parseBoolean.
   */
  public void restorePropertyValues()
  {
    super.restorePropertyValues();
    setJMSSecurityPrincipal((String)_propertyValues.get("JMSUser"));
    setJMSSecurityCredentials((String)_propertyValues.get("JMSPassword"));
    setJNDISecurityPrincipal((String)_propertyValues.get("JNDIUser"));
    setJNDISecurityCredentials((String)_propertyValues.get("JNDIPassword"));
    setProviderURL((String)_propertyValues.get("URL"));
    setInitialContextFactory((String)_propertyValues.get("InitialContext"));
    setConnectionFactory((String)_propertyValues.get("ConnectionFactory"));
    setDestinationName((String)_propertyValues.get("destinationName"));
    setDeliveryMode(Integer.parseInt((String)_propertyValues.get("DeliveryMode")));
    setAcknowledgeMode(Integer.parseInt((String)_propertyValues.get("acknowledgeMode")));
    setMessagePriority(Integer.parseInt((String)_propertyValues.get("messagePriority")));
    setExpiration((String)_propertyValues.get("messageExpiration"));
    setMessageCorrelationID((String)_propertyValues.get("messageCorrelationID"));
    setJMSType((String)_propertyValues.get("JMSType"));
    setMessage((String)_propertyValues.get("message"));
    setUTF8(Boolean.parseBoolean((String)_propertyValues.get("UTF8")));

    setMessageProperties((Vector)_propertyValues.get("messageProperties"));
  }

  public int getAcknowledgeMode()
  {
    return acknowledgeMode;
  }

  public void setAcknowledgeMode(int acknowledgeMode)
  {
    this.acknowledgeMode = acknowledgeMode;
  }

  public String getConnectionFactory()
  {
    return connectionFactory;
  }

  public void setConnectionFactory(String connectionFactory)
  {
    this.connectionFactory = connectionFactory;
  }

  public int getDeliveryMode()
  {
    return deliveryMode;
  }

  public void setDeliveryMode(int deliveryMode)
  {
    this.deliveryMode = deliveryMode;
  }

  public int getDestinationType()
  {
    return destinationType;
  }

  public void setDestinationType(int destinationType)
  {
    this.destinationType = destinationType;
  }

  public String getDestinationName()
  {
    return destinationName;
  }

  public void setDestinationName(String destinationName)
  {
    this.destinationName = destinationName;
  }

  public int getMessagePriority()
  {
    return messagePriority;
  }

  public void setMessagePriority(int messagePriority)
  {
    this.messagePriority = messagePriority;
  }

  public String getProviderURL()
  {
    return providerURL;
  }

  public void setProviderURL(String providerURL)
  {
    this.providerURL = providerURL;
  }

  public String getJMSSecurityCredentials()
  {
    return JMSSecurityCredentials;
  }

  public void setJMSSecurityCredentials(String securityCredentials)
  {
    this.JMSSecurityCredentials = securityCredentials;
  }

  public String getJMSSecurityPrincipal()
  {
    return JMSSecurityPrincipal;
  }

  public void setJMSSecurityPrincipal(String securityPrincipal)
  {
    this.JMSSecurityPrincipal = securityPrincipal;
  }

  public String getJNDISecurityCredentials()
  {
    return JNDISecurityCredentials;
  }

  public void setJNDISecurityCredentials(String securityCredentials)
  {
    this.JNDISecurityCredentials = securityCredentials;
  }

  public String getJNDISecurityPrincipal()
  {
    return JNDISecurityPrincipal;
  }

  public void setJNDISecurityPrincipal(String securityPrincipal)
  {
    this.JNDISecurityPrincipal = securityPrincipal;
  }

  /**
   * Refreshes the table from the current fields before returning it, so callers see the live
   * settings; the returned table is this instance's own, not a copy.
   */
  public java.util.Hashtable getPropertyValues()
  {
    setPropertyValues();
    return _propertyValues;
  }

  /**
   * Adopts the given table as this instance's table and then loads every setting from it, so the
   * table must hold the keys that restorePropertyValues reads.
   */
  public void setPropertyValues(java.util.Hashtable propValues)
  {
    _propertyValues = propValues;
    restorePropertyValues();
  }

  /**
   * Delegates to Context.lookup and is used for the connection factory; any naming failure
   * propagates to the caller.
   */
  public static Object lookup(Context context, String name)
    throws Exception
  {
    return context.lookup(name);
  }
  /**
   * Runs the activity again from the start, which sends another message with the current settings.
   */
  public Object restartActivity()
  {
    _type = "MSGQ";
    return startActivity();
  }

  /**
   * Runs the send once and returns this activity whether it succeeds or fails. Listeners get
   * "Started" first; a successful send ends with "Completed". Each failure path goes through
   * handleError, which also reports "Completed" after recording connector output. Variable
   * substitution covers only the provider URL, context factory, JNDI credentials, body,
   * expiration, correlation ID, JMS type and property values; the JNDI names and JMS credentials
   * are used as stored.
   */
  public Object startActivity()
  {
    _type = "MSGQ";
    Connection connection = null;

    Context context;
    setRunTimeId();
    informAllListenerForLog("Log", "Executing FgaMsgQueue Activity  " + getName() + ".....", this);
    this.informAllListener("Started", this);
    
    try {
      Hashtable environment = new Hashtable();
      String str;
      String contextFactory;
      // A substitution failure returns early inside the outer try, so the finally block runs with
      // no connection to close.
      try
      {
        str = PFlowUtils.substituteVars(getProviderURL(), _process);
        contextFactory = PFlowUtils.substituteVars(getInitialContextFactory(), _process);
      }
      catch (Exception e)
      {
        String errorMsg;
        informAllListenerForLog("ErrorLog", errorMsg = "Error substituting variables: " + e.toString(), this);
        // Called with processIsEnding false, so the activity is marked complete rather than ending
        // the process.
        handleError(false, 25, 0, errorMsg);
        return this;
      }
      environment.put("java.naming.provider.url", str);
      environment.put("java.naming.factory.initial", contextFactory);

      // JNDI credentials are added only when a non-empty principal is set; the credentials are
      // substituted too and may end up empty.
      if ((getJNDISecurityPrincipal() != null) && (getJNDISecurityPrincipal().length() > 0))
      {
        String credentials;
        try
        {
          str = PFlowUtils.substituteVars(getJNDISecurityPrincipal(), _process);
          credentials = PFlowUtils.substituteVars(getJNDISecurityCredentials(), _process);
        }
        catch (Exception e)
        {
          String errorMsg;
          informAllListenerForLog("ErrorLog", errorMsg = "Error substituting variables: " + e.toString(), this);
          handleError(false, 25, 0, errorMsg);
          return this;
        }
        environment.put("java.naming.security.principal", str);
        environment.put("java.naming.security.credentials", credentials);
      }
      context = new InitialContext(environment);
      if (getProcess().isDebugMode()) informAllListenerForLog("Log", "Got the context", this);

      // If the stored factory name has no binding, or is bound to something other than a
      // ConnectionFactory, an exception goes to the outer catch.
      ConnectionFactory connectionFactory = (ConnectionFactory)lookup(context, getConnectionFactory());
      if (getProcess().isDebugMode()) informAllListenerForLog("Log", "Got the connection factory", this);

      // An empty or null JMS principal selects the connection without credentials, and the
      // credentials field is then ignored.
      if ((getJMSSecurityPrincipal() != null) && (getJMSSecurityPrincipal().length() > 0))
      {
        connection = connectionFactory.createConnection(getJMSSecurityPrincipal(), getJMSSecurityCredentials());
        if (getProcess().isDebugMode()) informAllListenerForLog("Log", "Got the secure connection", this);

      }
      else
      {
        connection = connectionFactory.createConnection();
        if (getProcess().isDebugMode()) informAllListenerForLog("Log", "Got the unsecure connection", this);

      }

      // map the activity's acknowledge setting to the JMS session constant
      int acknowledgeMode = Session.AUTO_ACKNOWLEDGE;
      // Codes other than 0, 1 and 2 fall through and keep auto-acknowledge.
      switch (getAcknowledgeMode())
      {
      case 1:
        acknowledgeMode = Session.DUPS_OK_ACKNOWLEDGE;
        break;
      case 0:
        acknowledgeMode = Session.AUTO_ACKNOWLEDGE;
        break;
      case 2:
        acknowledgeMode = Session.CLIENT_ACKNOWLEDGE;
        break;
      }
      // The session is non-transacted, so the send takes effect without a commit.
      Session session = connection.createSession(false, acknowledgeMode);
      if (getProcess().isDebugMode()) informAllListenerForLog("Log", "Session created", this);

      connection.start();
      if (getProcess().isDebugMode()) informAllListenerForLog("Log", "Connection started", this);

      // The destination is looked up by JNDI name in the same context, so queues and topics take
      // the same path.
      Destination destination = (Destination)context.lookup(getDestinationName());
      if (getProcess().isDebugMode()) informAllListenerForLog("Log", "Got the queue", this);

      MessageProducer producer = session.createProducer(destination);
      if (getProcess().isDebugMode()) informAllListenerForLog("Log", "Producer created", this);

      Message message = null;
      // Substitution can return a non-String object, and its runtime type picks the message kind
      // below.
      Object messageString = PFlowUtils.substituteVarsAsObjects(getMessage(), _process);
      // Priority is passed as stored; JMS defines 0 to 9, and this field defaults to 0, the
      // lowest.
      producer.setPriority(getMessagePriority());
      // map the activity's delivery setting to the JMS delivery mode
      int deliverMode = DeliveryMode.PERSISTENT;
      // Codes other than 0 and 1 keep persistent delivery; the field defaults to 1, which gives
      // non-persistent delivery.
      switch (getDeliveryMode())
      {
      case 0:
        deliverMode = DeliveryMode.PERSISTENT;
        break;
      case 1:
        deliverMode = DeliveryMode.NON_PERSISTENT;
        break;
      }
      producer.setDeliveryMode(deliverMode);

      // Zero means no time-to-live is set, which leaves the producer's default in place.
      long expiration = 0;
      // Substitution errors here are not caught locally, so they fail the whole activity through
      // the outer catch.
      String sExpiration = PFlowUtils.substituteVars(this.getExpiration(), _process);

      try
      {
        // A null or non-numeric result, such as "10s", is logged and leaves expiration at 0, so
        // the message is still sent without a time-to-live.
        expiration = Long.parseLong(sExpiration);
      }
      catch(Exception e)
      {
          informAllListenerForLog("ErrorLog", "JMS Expiration is not of type long for FgaMsgQueue activity \n" + Utils.getExceptionDetails(e), this);
      }                                                               
      // A String becomes a TextMessage, so a body such as "hello" is sent as text.
      if ( messageString instanceof String )
      {
          message = session.createTextMessage();
          ((TextMessage)message).setText( (String)messageString );
      }
      else if ( messageString instanceof byte[] )
      {
          // A byte array is written as raw bytes into a StreamMessage.
          message = session.createStreamMessage();
          ( (StreamMessage) message ).writeBytes( (byte[])messageString );
      }
      else
      {
          // Any other object goes through StreamMessage.writeObject, which accepts only primitive
          // wrappers, String and byte arrays and throws for other types.
          message = session.createStreamMessage();
          ((StreamMessage)message).writeObject( messageString );
      }
      if (getProcess().isDebugMode()) informAllListenerForLog("Log", "Message created", this);

      // The substituted value is cast to String, so a variable that resolves to another type
      // throws ClassCastException and fails the activity.
      message.setJMSCorrelationID((String)PFlowUtils.substituteVarsAsObjects(getMessageCorrelationID(), _process));
      message.setJMSType((String)PFlowUtils.substituteVarsAsObjects(getJMSType(), _process));

      // Time-to-live is set on the producer and applies to this send; for example, "60000" keeps
      // the message for 60 seconds.
      if(expiration != 0)
      {

         producer.setTimeToLive(expiration);
      }
        Object value;
        NameValuePair nvp;

        // Each property is set independently, so a failure on one is logged and the rest are still
        // set before the send.
        for (int i = 0; i < getMessageProperties().size(); i++)
        {
          // Each entry must be a NameValueObject, or the cast throws and the activity fails.
          nvp = (NameValueObject)getMessageProperties().get(i);
          value = PFlowUtils.substituteVarsAsObjects(nvp.getFieldValue(), _process);
          try
          {
              message.setObjectProperty(nvp.getFieldName(), value);
          }
          catch(Exception e)
          {
              informAllListenerForLog("ErrorLog", "Error while setting message property : " + nvp.getFieldName() + " for FgaMsgQueue activity \n" + Utils.getExceptionDetails(e), this);
          }
          }
      informAllListenerForLog("Log", "Sending message", this);
      producer.send(message);
      informAllListenerForLog("Log", "Message sent", this);
      informAllListenerForLog("VarLog", "\nLogging Variables .....", this);
      this.informAllListener("Completed", this);
      }
    catch (Exception e)
    {
    informAllListenerForLog("ErrorLog", "Error while executing FgaMsgQueue activity \n" + Utils.getExceptionDetails(e), this);
    handleError(false, 25, 0, e.toString());
      }
    finally {
      // Closing the connection also closes its session and producer; close errors are ignored so
      // they cannot replace the activity's result.
      if (connection != null) {
        try {
          connection.close();
        } catch (JMSException ee) {
        }
      }
    }

    return this;
  }

  /**
   * Records the error on the connector output, then either ends the whole process or marks this
   * activity complete, depending on processIsEnding.
   */
  private void handleError(boolean processIsEnding, int JMSCode, int Severity, String errorMsg)
  {
    setConnectorOutput(processIsEnding, JMSCode, Severity, errorMsg, null);
    if (processIsEnding)
      endProcess();
    else
      finishActivity();
  }

  /**
   * Only notifies listeners with "Completed", the same event a successful run sends.
   */
  void finishActivity()
  {
    informAllListener("Completed", this);
  }

  /**
   * Sends one text message with auto-acknowledge and default producer settings, using fixed JNDI
   * credentials and no JMS credentials. Errors are printed and swallowed, and the connection is
   * stopped and closed in any case.
   */
  public static void sendMessage(String providerURL, String initialContextFactory, String connectionFactoryName, String queueName, String messageString)
  {
    Context context = null;
    Connection connection = null;
    try
    {
      Hashtable environment = new Hashtable();
      environment.put("java.naming.provider.url", providerURL);
      environment.put("java.naming.factory.initial", initialContextFactory);
      environment.put("java.naming.security.principal", "admin");
      environment.put("java.naming.security.credentials", "CHANGE_ME");

      context = new InitialContext(environment);

      ConnectionFactory connectionFactory = (ConnectionFactory)lookup(context, connectionFactoryName);

      connection = connectionFactory.createConnection();
      Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
      connection.start();

      Destination destination = (Destination)context.lookup(queueName);
      MessageProducer producer = session.createProducer(destination);

      TextMessage message = session.createTextMessage(messageString);
      // Printed before the send, so this line appears even if the send then fails.
      System.out.println("Sent Message: " + messageString);
      producer.send(message);
      }
    catch (Exception ee)
    {
      ee.printStackTrace();
    }
    finally
    {
      if (connection != null)
      {
        try
        {
          connection.stop();
          connection.close();
        }
        catch (JMSException e)
        {
        }
      }
    }
  }

  public String getInitialContextFactory()
  {
    return initialContextFactory;
  }

  public void setInitialContextFactory(String initialContextURL)
  {
    this.initialContextFactory = initialContextURL;
  }

  /**
   * Sends four sample messages through the same factory class: a queue name and a topic name, each
   * over two provider URLs.
   */
  public static void main(String[] args)
  {
    sendMessage("tcp://localhost:3035", "org.exolab.jms.jndi.InitialContextFactory", "ConnectionFactory", "queue1", "hello to queue1 through tcp://localhost:3035");
    sendMessage("tcp://localhost:3035", "org.exolab.jms.jndi.InitialContextFactory", "ConnectionFactory", "topic1", "hello to topic1 through tcp://localhost:3035");
    sendMessage("rmi://localhost:1099", "org.exolab.jms.jndi.InitialContextFactory", "ConnectionFactory", "queue1", "hello to queue1 through rmi://localhost:1099");
    sendMessage("rmi://localhost:1099", "org.exolab.jms.jndi.InitialContextFactory", "ConnectionFactory", "topic1", "hello to topic1 through rmi://localhost:1099");
  }

  public String getMessageCorrelationID()
  {
    return messageCorrelationID;
  }

  public void setMessageCorrelationID(String messageCorrelationID)
  {
    this.messageCorrelationID = messageCorrelationID;
  }

  /**
   * Returns the live Vector, so changes made by the caller affect what the next run sends.
   */
  public Vector getMessageProperties()
  {
    return messageProperties;
  }

  /**
   * Stores the given Vector as is; startActivity and getJAXBActivityObject call size() on it, so
   * it must not be null.
   */
  public void setMessageProperties(Vector messageProperties)
  {
    this.messageProperties = messageProperties;
  }

  public boolean isUTF8()
  {
    return UTF8;
  }

  public void setUTF8(boolean UTF8)
  {
    this.UTF8 = UTF8;
  }

  public String getJMSType()
  {
    return JMSType;
  }

  public void setJMSType(String JMSType)
  {
    this.JMSType = JMSType;
  }

  /**
   * Accepts any text, including variable references; whether it is a valid number is checked only
   * in startActivity.
   */
  public void setExpiration(String expiration) {
    this.expiration = expiration;
  }

	// cached class objects used for the property class names
	static Class stringClass;
	static Class integerClass;
	static Class longClass;
	static Class booleanClass;
	
	/**
	 * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError, so callers
	 * need no checked-exception handling. It fills the static class caches on first use.
	 */
	static Class classForName( String className )
	{
		try
		{
			return Class.forName( className );
		}
		catch( ClassNotFoundException cnfe )
		{
			throw new NoClassDefFoundError( cnfe.getMessage() );
		}
	}
}
