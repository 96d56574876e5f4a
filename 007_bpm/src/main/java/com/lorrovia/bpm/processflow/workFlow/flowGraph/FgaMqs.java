/*
 * Puts one message onto an IBM MQ queue as a step of a process flow, and also offers a
 * command-line entry point that does the same from arguments. Settings arrive from the XML-bound
 * Activity through loadPropertiesFromXml and go back out through getJAXBActivityObject. They are
 * also snapshotted into, and restored from, the inherited _propertyValues table. startActivity
 * configures the static MQEnvironment from shared configuration, substitutes process variables
 * into the queue manager, queue and message id, and connects and opens the queue. It then puts the
 * message that putMsg builds, reports the outcome to listeners, and closes the queue and
 * connection. Failures end the process, except MQ and I/O failures when stopOnError is false,
 * which let it continue.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;

import java.io.IOException;
import java.util.Hashtable;

/**
 * This object represents a connector to an MQ queue. Either the local queue
 * manager is used or an external one, reached through the host, port and
 * channel from the configuration.
 */

public class FgaMqs extends FgActivity
{

  /**
  * CVS version and editor
   *
   */
  public static String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaMqs.java,v 1.5.6.1.2.2 2007/08/15 21:09:35 dev Exp $";

  /**
   * Set once the MQ environment has been configured.
   */
  private static volatile boolean mqEnvironmentInitialized = false;

  static final long serialVersionUID = -7771504639841463364L;

  /**
   * startActivity accepts only this function value; any other value, FUNCTION_GET_FROM_QUEUE
   * included, raises an exception that is handled as a general activity error.
   */
  static final String FUNCTION_PUT_TO_QUEUE = "putToQueue";

  static final String FUNCTION_GET_FROM_QUEUE = "getFromQueue";

  /**
   * The underscore fields hold the configured values, which may contain process variables; they
   * are what gets persisted and restored.
   */
  private String _function      = FUNCTION_PUT_TO_QUEUE;
  private boolean _stopOnError  = true;
  private String _queueMgr      = "";
  private String _queue         = "";
  private String _msgId         = "";
  private String _msg           = "";
  /**
   * These hold the substituted values of the latest run, so substitution never overwrites the
   * configured templates and a restart substitutes afresh.
   */
  private String queueMgr		= "";
  private String queue			= "";
  private String msgId			= "";

  /**
   * Property names shared by loadPropertiesFromXml and getJAXBActivityObject, so a written
   * activity reads back into the same fields.
   */
  static final String FUNCTION = "function";
  static final String DATA_SOURCE = "dataSource";
  static final String QUEUE_MANAGER = "queueManager";
  static final String QUEUE_NAME = "queueName";
  static final String MESSAGE_ID = "messageId";
  static final String STOP_ON_ERROR = "stopOnError";

  static final String EXTERNAL_MQS = "externalMqs";
  static final String MQS_HOST = "host";
  static final String MQS_PORT = "port";
  static final String MQS_CHANNEL = "channel";

  /**
   * Lazily filled by getJAXBActivityObject through classForName and then reused for every later
   * call.
   */
  static Class stringClass = null;
  static Class booleanClass = null;

  public FgaMqs()
  {
    super();
    _type = "MQS";
  }

  public FgaMqs( Activity activity )
  {
    this();
    loadPropertiesFromXml( activity );
  }

  /**
   * Each Prop is matched by name, and names not listed here are ignored. If a name appears twice,
   * the later value wins. All string values are trimmed except stopOnError.
   */
  protected void loadPropertiesFromXml( Activity activity )
  {
    super.loadPropertiesFromXml( activity );

    Prop[] p = activity.getProp();
    for ( int idx = 0; idx < p.length; idx++ )
    {
      if ( FUNCTION.equals( p[ idx ].getName() ) )
      {
        setFunction( PFlowUtils.getCData( p[ idx ].getAnyData() ).trim() );
      }
      else if ( DATA_SOURCE.equals( p[ idx ].getName() ) )
      {
        setMessage( PFlowUtils.getCData( p[ idx ].getAnyData() ).trim() );
      }
      else if ( QUEUE_MANAGER.equals( p[ idx ].getName() ) )
      {
        setQMgr( PFlowUtils.getCData( p[ idx ].getAnyData() ).trim() );
      }
      else if ( QUEUE_NAME.equals( p[ idx ].getName() ) )
      {
        setQ( PFlowUtils.getCData( p[ idx ].getAnyData() ).trim() );
      }
      else if ( MESSAGE_ID.equals( p[ idx ].getName() ) )
      {
        setMsgId( PFlowUtils.getCData( p[ idx ].getAnyData() ).trim() );
      }
      else if ( STOP_ON_ERROR.equals( p[ idx ].getName() ) )
      {
        // Boolean.valueOf yields true only for "true" in any letter case; anything else, including
        // an empty value, turns stopping on error off.
        setStopProcess( Boolean.valueOf( PFlowUtils.getCData( p[ idx ].getAnyData() ) ) );
      }
    }
  }

  /**
   * Appends six props after those of the superclass, in a fixed order. stopOnError is written as
   * "true" or "false", so it reads back unchanged through Boolean.valueOf.
   */
  public Activity getJAXBActivityObject()
  {
    Activity ac = super.getJAXBActivityObject();
    Prop p;

    p = new Prop();
    p.setName( FUNCTION );
    p.setAnyData( PFlowUtils.addCData( getFunction() ) );
    p.setClassName(((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass ).getName() );
    p.setPropType( PropPropType.SIMPLE );
    ac.addProp( p );

    p = new Prop();
    p.setName( DATA_SOURCE );
    p.setAnyData( PFlowUtils.addCData( getMessage() ) );
    p.setClassName( ((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass ).getName() );
    p.setPropType( PropPropType.SIMPLE );
    ac.addProp( p );

    p = new Prop();
    p.setName( QUEUE_MANAGER );
    p.setAnyData( PFlowUtils.addCData( getQMgr() ) );
    p.setClassName( ((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass ).getName() );
    p.setPropType( PropPropType.SIMPLE );
    ac.addProp( p );

    p = new Prop();
    p.setName( QUEUE_NAME );
    p.setAnyData( PFlowUtils.addCData( getQ() ) );
    p.setClassName( ((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass ).getName() );
    p.setPropType( PropPropType.SIMPLE );
    ac.addProp( p );

    p = new Prop();
    p.setName( MESSAGE_ID );
    p.setAnyData( PFlowUtils.addCData( getMsgId() ) );
    p.setClassName( ((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass ).getName() );
    p.setPropType( PropPropType.SIMPLE );
    ac.addProp( p );

    p = new Prop();
    p.setName( STOP_ON_ERROR );
    p.setAnyData( PFlowUtils.addCData( new Boolean( getStopProcess() ).toString() ) );
    p.setClassName( ((booleanClass == null) ? (booleanClass = classForName("java.lang.Boolean")) :
booleanClass ).getName() );
    p.setPropType( PropPropType.SIMPLE );
    ac.addProp( p );

    return ( ac );

  }

  public void setFunction( String function )
  {
    _function = function;
  }

  public void setStopProcess( boolean stopProcess )
  {
    _stopOnError = stopProcess;
  }

  public void setQMgr( String qMgr )
  {
    _queueMgr = qMgr;
  }

  public void setQ( String queue )
  {
    _queue = queue;
  }

  public void setMsgId( String msgId )
  {
    _msgId = msgId;
  }

  public void setMessage( String msg )
  {
    _msg = msg;
  }

  public String getFunction()
  {
    return ( _function );
  }

  public boolean getStopProcess()
  {
    return ( _stopOnError );
  }

  public String getQMgr()
  {
    return ( _queueMgr );
  }

  public String getQ()
  {
    return ( _queue );
  }

  public String getMsgId()
  {
    return ( _msgId );
  }

  public String getMessage()
  {
    return ( _msg );
  }

  /**
   * Refreshes the table from the current fields first, so callers never see a stale snapshot.
   */
  public Hashtable getPropertyValues()
  {
    setPropertyValues();
    return ( _propertyValues );
  }

  /**
   * Replaces the table and copies it straight back into the fields. The table must carry all six
   * keys: a missing _stopOnError makes booleanValue throw NullPointerException.
   */
  public void setPropertyValues( Hashtable h )
  {
    _propertyValues = h;
    restorePropertyValues();
    return;
  }

  public void setPropertyValues()
  {
    super.setPropertyValues();
    _propertyValues.put( "_function", _function );
    _propertyValues.put( "_msg", _msg );
    _propertyValues.put( "_queueMgr", _queueMgr );
    _propertyValues.put( "_queue", _queue );
    _propertyValues.put( "_msgId", _msgId );
    _propertyValues.put( "_stopOnError", new Boolean( _stopOnError ) );
  }

  /**
   * Mirror of setPropertyValues(): every key written there is read back here with the same type.
   */
  public void restorePropertyValues()
  {
    super.restorePropertyValues();
    _function = ( String )_propertyValues.get( "_function" );
    _msg = ( String )_propertyValues.get( "_msg" );
    _queueMgr = ( String )_propertyValues.get( "_queueMgr" );
    _queue = ( String )_propertyValues.get( "_queue" );
    _msgId = ( String )_propertyValues.get( "_msgId" );
    _stopOnError = ( ( Boolean )_propertyValues.get( "_stopOnError" ) ).booleanValue();
    return;
  }

  /**
   * A restart reruns the whole activity, including variable substitution and a new connection.
   */
  public Object restartActivity()
  {
    return ( startActivity() );
  }

  /**
   * Returns this on every path; the outcome is reported through setConnectorOutput and the
   * listeners, not through the return value.
   */
  public Object startActivity()
  {
    String error = "";

    // From the first run on, the type reads MQ rather than the MQS set by the constructor.
    _type = "MQ";

    setRunTimeId(); // sets runtime id for this run

    informAllListener( "Started", this );
    informAllListenerForLog( "Log", "Executing MQS Activity  " + getName() + ".....", this );

    // Configure MQ connection if first time through:
    try
        {
            // MQEnvironment fields are static, so this block runs only while the flag is false.
            // The values it sets are shared by every instance and by every later queue manager
            // connection in the JVM.
            if (! mqEnvironmentInitialized) {
                mqEnvironmentInitialized = true;

                boolean lMQExternal = ReadWriteConfigProperties.getMyInstance().isMQExternal();
                String lMQHost = ReadWriteConfigProperties.getMyInstance().getMQHost();
                int lMQPort = ReadWriteConfigProperties.getMyInstance().getMQPort();
                String lMQChannel = ReadWriteConfigProperties.getMyInstance().getMQChannel();
                boolean lMQUserSet = ReadWriteConfigProperties.getMyInstance().isMQUserSet();
                String lMQUser = ReadWriteConfigProperties.getMyInstance().getMQUser();
                String lMQPassword = ReadWriteConfigProperties.getMyInstance().getMQPassword();

                MQEnvironment.properties.put("transport","MQSeries");
                    // For a local queue manager, host, port and channel are cleared rather than
                    // left unchanged. This stops values set elsewhere from redirecting the
                    // connection.
                    if (lMQExternal )
                            {
                                MQEnvironment.hostname = lMQHost;
                                    MQEnvironment.port = lMQPort;
                                    MQEnvironment.channel = lMQChannel;
                                    // Credentials are set only when configured; otherwise any
                                    // userID and password already in MQEnvironment stay as they
                                    // are.
                                    if(lMQUserSet)
                                        {
                                            MQEnvironment.userID = lMQUser;
                                                MQEnvironment.password = lMQPassword;
                                        }
                            }
                        else
                            {
                                MQEnvironment.hostname = null;
                                    MQEnvironment.port = -1;
                                    MQEnvironment.channel = null;
                            }
            }
        }
    catch( Exception ee )
        {
            error = "Error configuring MQ: " + ee.toString();
            informAllListenerForLog( "ErrorLog", error, this );
            // A configuration failure is always fatal: it is reported with code 1 and the process
            // ends regardless of stopOnError.
            setConnectorOutput( true, 1, 0, error, null );
            endProcess();
            return ( this );
        }


    try
    {
      // All three values are substituted before connecting, so a bad variable is reported before
      // any MQ resource is opened.
      queueMgr = PFlowUtils.substituteVars( _queueMgr,  _process );
      queue = PFlowUtils.substituteVars( _queue, _process ); 
      msgId = PFlowUtils.substituteVars( _msgId, _process );
    }
    catch ( Exception ee )
    {
      error = "Error substituting variables: " + ee.toString();
      informAllListenerForLog( "ErrorLog", error, this );
      setConnectorOutput( true, 1, 0, error, null );
      endProcess();
      return ( this );
    }

    MQQueueManager qMgr = null;
    MQQueue q = null;
    try
    {
      qMgr = new MQQueueManager( queueMgr );
      // 16: open the queue for output
      q = qMgr.accessQueue( queue, 16, null, null, null );

      // message type: first application-defined type plus the numeric message id, if any
      int i = 65536;
      // For a message id of "42" the type becomes 65536 + 42 = 65578. An empty or non-numeric id
      // leaves it at 65536. The compound assignment narrows the long sum to int, so ids beyond the
      // int range wrap.
      try
      {
          i += Long.parseLong( msgId );
      }
      catch( Exception ee ) {
	}
	
	if( _function.equals( FUNCTION_PUT_TO_QUEUE ) ) {
        putMsg( q, i );
      }
      else {
        throw new Exception( "Unknown function \"" + _function + "\"" );
      }

      // Reached only after put returned, so this success text is written only when the message was
      // accepted.
      setConnectorOutput( false, 0, 0, "Placed message in queue manager " + queueMgr + " queue " + queue, null );
      finishActivity();
    }
    catch ( MQException ee )
    {
      // MQ failures carry code 19 with the MQ reason code. Whether the process ends or the
      // activity completes depends on stopOnError.
      error = "MQ Error: completion code " + ee.completionCode + " reason code " + ee.reasonCode + "; " + ee.toString();
      informAllListenerForLog( "ErrorLog", error, this );
      setConnectorOutput( _stopOnError, 19, ee.reasonCode, error, null );
      if ( _stopOnError )
      {
        endProcess();
      }
      else
        finishActivity();
    }
    catch ( IOException ee )
    {
      // Raised while writing the payload into the message, and handled with code 19 and reason 0
      // under the same stopOnError rule.
      error = "An error occured while reading or writing from the MQ message bugger: " + ee.toString();
      informAllListenerForLog( "ErrorLog", error, this );
      setConnectorOutput( _stopOnError, 19, 0, error, null );
      if ( _stopOnError )
      {
        endProcess();
      }
      else
        finishActivity();
    }
    catch ( Exception ee )
    {
      // Any other failure, an unknown function included, is always fatal and reported with code 4,
      // ignoring stopOnError.
      error = "Error in MQ activity: " + ee.toString();
      informAllListenerForLog( "ErrorLog", error, this );
      setConnectorOutput( true, 4, 0, error, null );
      endProcess();
    }
    finally
    {
      // The queue is closed before its manager disconnects. Errors here are swallowed so that they
      // cannot change the outcome already reported.
      try
      {
        if ( q != null ) q.close();
        if ( qMgr != null ) qMgr.disconnect();
      }
      catch ( Exception ee )
      {
      }
    }

    return ( this );

  }

  /**
   * Signals completion to listeners; used both on success and on tolerated MQ or I/O errors.
   */
  void finishActivity()
  {
    informAllListener( "Completed", this );
  }

  /**
   * The data source is substituted as an object, so its runtime type picks the encoding. A String
   * is written as text and marks the string format. A byte[] is copied raw, and any other object
   * is written with Java serialization. The format stays blank unless the payload is a String.
   */
  private void putMsg( MQQueue q, int i ) throws MQException, IOException
  {

    MQMessage message = new MQMessage();

    message.messageType = i;
    message.format = "        ";

    // Substituted on every put, so the payload reflects process variables at the moment of
    // sending.
    Object o = PFlowUtils.substituteVarsAsObjects( _msg, _process );
    if ( o instanceof String )
    {
      message.writeString( ( String )o );
      message.format = "MQSTR   ";
    }
    else if ( o instanceof byte[] )
    {
      message.write( ( byte[] )o );
    }
    else
    {
      message.writeObject( o );
    }

    // Put with default options; the message type set above is the only field tied to the message
    // id.
    q.put( message, new MQPutMessageOptions() );

  }

  /**
   * Sends a single message outside any process. It uses neither the shared configuration nor
   * process variables, and it configures MQEnvironment on every call.
   */
  public static void main( String argv[] )
  {

    if ( argv.length < 7 )
    {
      System.out.println( "Usage: com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaMqs" );
      System.out.println( "        <hostname> <port> <channel> <queueMgr> <queue> <msgId> <data> " );
      return;
    }

    String hostName = argv[ 0 ];
    // The literal argument "null" selects the local queue manager, the same branch startActivity
    // takes when MQ is not external.
    if ( "null".equals( hostName ) )
      hostName = null;
    // A non-numeric port throws NumberFormatException here, outside every try block, so main ends
    // with that exception.
    int hostPort = Integer.parseInt( argv[ 1 ] );
    String channel = argv[ 2 ];
    String queueMgr = argv[ 3 ];
    String queue = argv[ 4 ];
    String msgId = argv[ 5 ];
    String data = argv[ 6 ];

    try
    {
      MQEnvironment.properties.put("transport","MQSeries");

      if (hostName != null ) {
        MQEnvironment.hostname = hostName;
        MQEnvironment.port = hostPort;
        MQEnvironment.channel = channel;
      }
      else {
        MQEnvironment.hostname = null;
        MQEnvironment.port = -1;
        MQEnvironment.channel = null;
      }
    }
    catch( Exception e ) {
      String error = "Error configuring MQ: " + e.toString();
      System.err.println( error );
      return;
    }

    MQQueueManager qMgr = null;
    MQQueue q = null;
    try 
    {
      qMgr = new MQQueueManager( queueMgr );
      // 16: open the queue for output
      q = qMgr.accessQueue( queue, 16, null, null, null );
        
      // message type: first application-defined type plus the numeric message id, if any
      int i = 65536;
      try
      {
          i += Long.parseLong( msgId );
      }
      catch( Exception ee ) {
	}
      
      MQMessage message = new MQMessage();
      
      message.messageType = i;
      message.format = "        ";

      // The data argument is always a String, so only the text branch below is taken; the other
      // branches mirror putMsg.
      Object o = data;
      if ( o instanceof String ) {
	  message.writeString( ( String )o );
	  message.format = "MQSTR   ";
      }
      else if ( o instanceof byte[] ) {
	  message.write( ( byte[] )o );
      }
      else {
	  message.writeObject( o );
      }
      
      q.put( message, new MQPutMessageOptions() );

      System.out.println( "Placed message in queue manager " + queueMgr + " queue " + queue );
    }
    catch ( MQException mqE ) {
	 String error = "MQ Error: completion code " + mqE.completionCode + " reason code " + mqE.reasonCode + "; " + mqE.toString();
	 System.err.println( error );
    }
    catch ( IOException ioE ) {
	 String error = "An error occured while reading or writing from the MQ message bugger: " + ioE.toString();
	 System.err.println( error );
    }
    catch ( Exception ee ) {
	 String error = "Error in MQ activity: " + ee.toString();
	 System.err.println( error );
    }
    finally {
	// As in startActivity, close and disconnect errors are ignored after the result is printed.
	try {
	    if ( q != null ) q.close();
	    if ( qMgr != null ) qMgr.disconnect();
	}
	catch ( Exception ee ) {
	}
    }
    
  }

  /**
   * Turns the checked ClassNotFoundException into an Error, so the inline lookups in
   * getJAXBActivityObject need no try block.
   */
  static Class classForName(String n) {
      try {
	  return (Class.forName(n));
      } catch (ClassNotFoundException ex) {
	  throw new NoClassDefFoundError(ex.getMessage());
      }
  }
}
