/*
 * Serves inbasket requests by turning each call into a function name plus a user, loading a
 * handler class named after the function through reflection, and writing that handler's result as
 * XML. init settles the RMI host, port and access mode from init parameters, then system
 * properties, then defaults. These three fields are passed to every handler's constructor. doGet,
 * which doPost also uses, flattens the session user and the request parameters into a query
 * string. doCall then parses it, picks the handler, may forward to a JSP, and prints the result or
 * an error document. main runs the same handler path from a command line.
 */
package com.lorrovia.bpm.inbasket;

import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.util.BadFunctionException;
import com.lorrovia.bpm.inbasket.util.BadParameterException;
import com.lorrovia.bpm.inbasket.util.DummyServletRequest;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that dispatches inbasket function requests to the matching Handle_ handler class.
 */
public class inbasket extends HttpServlet
{
	
    public String version= ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/Attic/inbasket.java,v 1.7.6.1.2.2 2009/03/06 08:41:55 devuser2 Exp $";
    
    /**
     * These names are used both as web.xml init-parameter names and, in the fallbacks below, as
     * system property names.
     */
    public static final String RMIHOSTNAME = "dbRmiHostName";
    public static final String RMIPORTNUM = "dbRmiPortNum";
    public static final String LOCALDB = "localDb"; // either "1" for local access or "0" for remote access
    private static final String DB_MODEL_NAME = "dbModelName";
    
    
	static final String propertiesFile = "bpm.properties";

	static final  Properties properties = new Properties();

	/** Property file keys */
	static final String PFLOW_RMI_HOST_KEY = "pflowRMIHost";
	static final String PFLOW_RMI_PORT_KEY = "pflowRMIPort";
	static final String INBASKET_LOCAL_DB_KEY = "inbasketLocalDb";
	
    /**
     * These are set once in init, or directly by main, and only read afterwards. Each handler
     * receives them through its constructor.
     */
    protected String m_sRMIHostName = "";
    protected String m_sRMIPortNum = "";
    protected boolean m_bLocalDBAccessMode = false;	//Use RMI by default
    
    
  public void init(ServletConfig config) throws ServletException
  {
	// super.init must run first because getInitParameter reads from the stored ServletConfig.
	super.init(config);
	
    // read the parameters in the web.xml file
    m_sRMIHostName = getInitParameter(RMIHOSTNAME);
    m_sRMIPortNum = getInitParameter(RMIPORTNUM);
    String sLocalDBAccess = getInitParameter(LOCALDB);
    
    // fall back to system properties (then defaults) if they were missing in the web.xml file
    m_sRMIHostName = getRMIHost(m_sRMIHostName);
    // Each value falls back independently. For example, a host given in web.xml combined with no
    // port anywhere gives that host and port "2099".
    m_sRMIPortNum = getRMIPort(m_sRMIPortNum);
    // -- default is RMI access mode for InBasket
    m_bLocalDBAccessMode = getAccessMode(sLocalDBAccess);
   
  }

  	/**
  	 * Gets the RMI host from the parameter value in the web.xml file or else from the system properties.
  	 * @param host The parameter from the web.xml file
  	 * @return The host to be used.
  	 */
  	private static String getRMIHost(String host)
  	{
		//Attempt to load the host from system properties.
		if ((host == null) || (host.length() == 0))
		{
			// A web.xml value that is present but empty is treated the same as a missing one.
			host = System.getProperty(RMIHOSTNAME);
		}
		
  		//Default
  		if ( (host == null) || (host.length() == 0))
		{
  			host = "localhost";
		}
  		return host;	
  	}

	/**
	 * Gets the RMI port number from the parameter value in the web.xml file or else from the system properties.
	 * @param port The parameter from the web.xml file.
	 * @return The port number to be used.
	 */
	private static String getRMIPort(String port)
  	{
		// Attempt to load port value from system properties.
		if ( (port == null) || (port.length() == 0))
		{
			port = System.getProperty(RMIPORTNUM);
		}
		
		//Default
		if ( (port == null) || (port.length() == 0))
		{
			port = "2099";
		}		
  		return port;			
  	}

    /**
     * Only the exact strings "1" and "0" count as valid. Anything else, including null or "true",
     * makes the method consult the system property, and an invalid property value yields false.
     * For example, an init parameter of "yes" with the property set to "1" gives local mode, while
     * "yes" with no property gives remote mode.
     */
    private static boolean getAccessMode(String sLocalDBAccess)
    {
      // Determine if Local DB Access or Remote Access
      if ( (sLocalDBAccess != null) && (sLocalDBAccess.equals("1") || sLocalDBAccess.equals("0")) )
        ;
  	  else
  	  {
		  sLocalDBAccess = System.getProperty(LOCALDB);
  	  }
  	
      
  	  boolean localDbAccessMode;	  
  	  if ( (sLocalDBAccess == null) || (!sLocalDBAccess.equals("1") && !sLocalDBAccess.equals("0")) )
  	  {
  		  localDbAccessMode = false;
  	  }
  	  else
  	  {
  		  localDbAccessMode = sLocalDBAccess.equals("1");
  	  }	
  	  
  	  return localDbAccessMode;
    }
  
  protected void doPost(HttpServletRequest req, HttpServletResponse res)
       throws ServletException, IOException
  {
    // POST requests are handled exactly like GET requests. Parameters are read from the parameter
    // map in both cases.
    doGet(req, res);
  }

  private void reloadServlet(HttpServletRequest req)
  {
    if(req.getParameter("RELOAD")!=null){
      System.out.println("Reloading the servlet");
      destroy();
    }
  }

  protected void doGet(HttpServletRequest req, HttpServletResponse res)
       throws ServletException, IOException
    {
      String sQueryString = getQueryString(req);
    
    // The content type is set before getWriter so that the UTF-8 charset applies to the writer
    // that is returned.
    res.setContentType("text/xml;charset=\"UTF-8\"");
    PrintWriter out = res.getWriter();
    doCall(sQueryString, out, req, res);
  }

    /**
     * Every failure inside the try block, including missing required parameters, an unknown
     * function or a handler error, ends in an error document on out. Nothing is thrown to the
     * container from there. In debug mode the output is an HTML page, and the error appears in
     * HTML form inside it.
     */
    private void doCall(
        String sQueryString,
        PrintWriter out,
        HttpServletRequest req,
        HttpServletResponse res)
        throws IOException
    {
        boolean bDebug = false;
        String sFunc = null;
        String sRDUser = null;
        String sOut = null;
        ReqResult oResult = null;
        String sDataBaseName = "";
        String sXMLResult = "" ;
        try
        {
            if (out == null)
            {
                System.out.println("OUT NULL");
                throw new IOException("Error: output stream in null.");
            }
            Request oRequest = new Request(sQueryString);
            // DEBUGINBASKET is optional, so a missing value arrives as "" and debug mode is turned
            // on only by the exact value "1".
            String sDebug = getParameter(oRequest, "DEBUGINBASKET", true);

            bDebug = "1".equals(sDebug);

            if (bDebug)
                {
                // The header has to be written before any other debug output or error text so that
                // all of it lands inside the body. The finally block closes that body.
                createHTMLHeader(out);
            }

            String sDatabase = "";
            // FUNCTION and RDUSER are required, and a missing or empty value throws
            // BadParameterException before any handler is created. OUT is optional and becomes ""
            // when absent.
            sFunc = getParameter(oRequest, "FUNCTION", false);
            sRDUser = getParameter(oRequest, "RDUSER", false);
            sOut = getParameter(oRequest, "OUT", true);

            if (bDebug)
                {
                // This parameter is read as required, so a debug request that omits RDLOCALE fails
                // with an error document even though normal requests never look at it.
                String sLocale = getParameter(oRequest, "RDLOCALE", false);

                out.println("<b>FUNCTION=</b>" + sFunc);
                out.println("<p><b>RDUSER=</b>" + sRDUser);
                out.println("<p><b>RDLOCALER=</b>" + sLocale);
                out.println("<p><b>Local DB Access=</b>" + m_bLocalDBAccessMode);
                out.println("<p><b>Rmi Host Name=</b>" + m_sRMIHostName);
                out.println("<p><b>Rmi Port Number=</b>" + m_sRMIPortNum);
            }

            // The function name selects the class. For example, FUNCTION=gettasks loads
            // Handle_gettasks from this servlet's package.
            Handler oHandler = createHandler(sFunc);
            oResult = oHandler.process(sRDUser, oRequest);

            // A null result writes nothing apart from any debug wrapper.
            if (oResult != null)
                {

                //Check If an html request
                if ( req != null ) {
                    	//Set RESULT attribute for the JSP
						req.setAttribute("RESULT",oResult);
						
						//Forward the request to jsp if request parameter OUT = "html" && FUNCTION=getoutbasket
						if(("html".equalsIgnoreCase(sOut)) && ("getoutbasket".equalsIgnoreCase(sFunc)))
						{
							// Only getoutbasket and getmetrics have HTML views. With OUT=html, any
							// other function still gets XML.
							RequestDispatcher reqDispacher = req.getRequestDispatcher(
							"/htmlinbasket/inbasket/screens/jsp/html/outbasket.jsp");
                      		reqDispacher.forward(req,res);
						}
						if(("html".equalsIgnoreCase(sOut)) && ("getmetrics".equalsIgnoreCase(sFunc)))
						{
							RequestDispatcher reqDispacher = req.getRequestDispatcher(
							"/htmlinbasket/inbasket/screens/jsp/html/getmetrics.jsp");
                      		reqDispacher.forward(req,res);
						}
 				}						
				

                if (bDebug)
                    out.println("<h2>XML document:</h2>");

                // Execution continues after a forward, so this line runs for forwarded requests as
                // well.
                out.println(oResult.toXMLString());

            }
        } catch (InbasketException ie)
        {
            ie.printStackTrace();
            createErrorDoc(out, bDebug, ie);
        }
        
        catch (Exception e)
        {
            e.printStackTrace();
            createErrorDoc(out, bDebug, e);
        } finally
        {
            if (bDebug)
                out.println("</body></html>");
        }
    }


  // -1: last-modified time unknown, so responses are never cached
  protected long getLastModified(HttpServletRequest req)
  {

      return -1;
  }

    /**
     * The package is taken from this class's runtime name, so the handlers must live in the same
     * package as the servlet, or as a subclass if one is deployed. A class that loads but does not
     * implement Handler is reported as BadFunctionException. Reflection failures such as
     * ClassNotFoundException propagate as they are.
     */
    Handler createHandler(String sFunc) throws Exception
  {
    String sClassPrefix = "Handle_";
    //get packagename so portable across releases
    String sName = this.getClass().getName();
    String sPackage = sName.substring(0, sName.lastIndexOf('.') + 1);

    //Instantiate the class
    Object oObject = createObject(sPackage + sClassPrefix + sFunc,
    			new Object[] { m_sRMIHostName, m_sRMIPortNum, new Boolean(m_bLocalDBAccessMode) });
    // double check to make sure we have the handler object
    if (oObject instanceof Handler)
    {
      return (Handler) oObject;
    }
    else
      {
      throw new BadFunctionException( sClassPrefix + sFunc + " is not an instance of Handler");
      }
    }


  // creates the object with the constructor matching the classes of the arguments
  public static Object createObject(String className, Object[] arguments)
	throws ClassNotFoundException,IllegalAccessException,InstantiationException,
		NoSuchMethodException,InvocationTargetException {

		Object object = null;

		Class cls = Class.forName(className);

		Class[] paramTypes = new Class[arguments.length];
		for(int index = 0; index < paramTypes.length; index++) {
			paramTypes[index] = arguments[index].getClass();
		}
		Constructor constructor = cls.getConstructor(paramTypes);
		object = constructor.newInstance(arguments);
		return object;
	}

  /**
   * This writes directly to out, so anything the handler or the debug header already printed stays
   * in front of the error. In XML mode the output is a complete INBASKET/ERROR document with MSG,
   * an optional NESTEDEXCEPTION and a DETAILS element holding the stack trace.
   */
  private void createErrorDoc(PrintWriter out, boolean asHtml, Exception e)
  {
    if (asHtml)
    {
      out.println( "<h2>Error Encountered</h2>");
      out.print( "Exception: ");
    } else
    {
      out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><INBASKET>");
      out.println("<ERROR level=\"0\">");
      out.print("   <MSG>");
      out.print("<![CDATA[");
    }

    if (e instanceof InbasketException)
    {
      out.print(
            "Inbasket Exception: While making inbasket servlet call. Please contact administrator\n");
    } else
    {
        out.print(
        "General Exception: While making inbasket servlet call. Please contact administrator\n");
    }

    out.print(e.toString());

    if (!asHtml)
    {
      out.print("]]>");
      out.print("</MSG>" );
    }

    out.println();

    if (e instanceof InbasketException)
    {
      InbasketException ie = (InbasketException) e;
        if (ie.isNestedException())
        {
            // After this reassignment, the stack trace below belongs to the nested exception
            // rather than to the InbasketException that wrapped it.
            e = ie.getNestedException();

            if (asHtml)
            {
                out.print( "<p>Nested Exception:");

            }
            else
            {
                out.print("   <NESTEDEXCEPTION>" );
                out.print("<![CDATA[");
            }
            out.print(e.toString());

            if (!asHtml)
            {
                out.print("]]>");
                out.print("</NESTEDEXCEPTION>" );
            }

            out.println();
		}
    }

    if (asHtml)
    {
       out.println( "<h2>Stack Trace</h2>");
    } else
    {
       out.println( "   <DETAILS>");
       out.print( "<![CDATA[");
       out.print( "   ");
    }

    // For a RemoteException the trace printed is that of its detail field, the cause carried
    // across the remote call, instead of its own.
    if (e instanceof RemoteException)
    {
        RemoteException remoteException = (RemoteException) e;
        remoteException.detail.printStackTrace(out);
    }
    else
		e.printStackTrace(out);

    if (!asHtml)
    {
      out.print( "]]>");
      out.println( "   </DETAILS>");
      out.println( "</ERROR>");
      out.println( "</INBASKET>");
    }
  }

  private void createHTMLHeader(PrintWriter out)
  {
    String sName = this.getClass().getName();
    String sHeader = sName.substring(sName.lastIndexOf('.') + 1);
    out.println("<html>");
    out.println( "<head><title>" + sHeader + "</title></head>");
    out.println("<body>");
  }

  /**
   * Runs one request from the command line. It takes exactly one argument in query-string form,
   * such as FUNCTION=gettasks&RDUSER=sampleuser. Any other argument count prints usage and exits
   * with status 1.
   */
  public static void main(String[] args){
    inbasket oInbasketServlet = new inbasket();
    try
    {

      DummyServletRequest oQueryString = new DummyServletRequest();
      String  ls_in =  "",
      		  sDBName = "",
      		  sUserName = null;
      String strXMLResult = null;

      if (args.length != 1)
      {
        System.out.println("Usage: InbasketServlet requestparm");
        System.out.println("where");
        System.out.println(
          "     - requestparm   : FUNCTION=func&RDUSER=sampleuser&...");
        System.exit(1);
      }
      else
      { // passed args in parameters
        ls_in = args[0];
      }

      //Initialize the db access parms from the system properties.
      oInbasketServlet.m_sRMIHostName = getRMIHost("");
      oInbasketServlet.m_sRMIPortNum = getRMIPort("");
      oInbasketServlet.m_bLocalDBAccessMode = getAccessMode("");
      
       if (oInbasketServlet.m_bLocalDBAccessMode)
           System.out.println("Local DB access mode");
       else
       {
           System.out.println("Remote DB access mode");
        System.out.println("RMI hostname:  " + oInbasketServlet.m_sRMIHostName);
        System.out.println("RMI portnum: " + oInbasketServlet.m_sRMIPortNum);
       }

      oQueryString.parseParameters(ls_in);

      Request oRequest = new Request(oQueryString.getQueryString());
      String sFunc = getParameter(oRequest, "FUNCTION", false);
      String sRDUser = getParameter(oRequest, "RDUSER", false);
      Handler oHandler = oInbasketServlet.createHandler(sFunc);
      // Unlike doCall, a null result is not checked here. Any Exception, including the
      // NullPointerException this would cause, is printed as an XML error document to standard
      // output.
      ReqResult oResult = oHandler.process(sRDUser, oRequest);

      strXMLResult =  oResult.toXMLString();
      // The result's XML is wrapped in an INBASKET element printed around it.
      System.out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><INBASKET>");
      System.out.println(strXMLResult);
      System.out.println("</INBASKET>");
    } catch (Exception e)
    {
	PrintWriter out = new PrintWriter(System.out, true);
        oInbasketServlet.createErrorDoc(out, false, e);
    }
  }
  
  /**
   * The query string this builds starts with the session's user id as RDUSER, and any RDUSER
   * request parameter is then skipped, so the session identity wins. For example, session user
   * "sampleuser" and FUNCTION=gettasks give "RDUSER=sampleuser&FUNCTION=gettasks&", with a
   * trailing "&". The order of the remaining parameters follows the parameter map. Any Exception
   * is rethrown as BadParameterException.
   */
  protected static String getQueryString(HttpServletRequest req) throws BadParameterException
  {
      StringBuffer sBReturn = new StringBuffer();
      try
      {
          // add the user id first
          String sUserId = (String)req.getSession().getAttribute("com.lorrovia.bpm.webcomponents.userId");
          if(sUserId != null) {
              sBReturn.append("RDUSER=").append(sUserId).append("&");
          }

          Map oMap = req.getParameterMap();
          Set oMapSet = oMap.entrySet();
          Iterator i = oMapSet.iterator();
          while(i.hasNext()) {
              Map.Entry meEntry = (Map.Entry) i.next();
              String sKey = (String)meEntry.getKey();
              if(sUserId != null && "RDUSER".equals(sKey)) {
                  continue;
              }
              String sValue = null;
              // Only MSGCONTENT and FLDURL pass through Utils.urlEncodeWithNoPluses. Every other
              // value is appended as it stands.
              if(sKey.equals("MSGCONTENT") || sKey.equals("FLDURL")) {
                  sValue = Utils.urlEncodeWithNoPluses(((String[])meEntry.getValue())[0]);
              }
              else {
                  // When a parameter has several values, only the first one is used.
                  sValue = ((String[])meEntry.getValue())[0];
              }
              sBReturn.append(sKey).append("=");
              sBReturn.append((sValue == null) ? "" : sValue ).append("&");
          }
          
      }
      catch(Exception e)
      {
          throw new BadParameterException("Error while parsing query string " + e.getMessage());
      }

      return sBReturn.toString();
  }

    /**
     * Get a parameter from a Request.
     * @param oRequest  the request.
     * @param sParam  parameter name.
     * @param bOptional if false, the parm is required, throw exception if not supplied
     */
    public static String getParameter(Request oRequest, String sParam, boolean bOptional)
        throws BadParameterException
    {
        String sResult = oRequest.getParameter(sParam);

        // A required parameter that is empty is rejected in the same way as a missing one. An
        // optional one that is missing comes back as "", so callers never receive null.
        if (((sResult == null) || (sResult.length() == 0)) && !bOptional)
            throw new BadParameterException(
                sParam + " parameter was not specified");

        if (sResult == null)
            sResult = "";
        return sResult;
    }

}
