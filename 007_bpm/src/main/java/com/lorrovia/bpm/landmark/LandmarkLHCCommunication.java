package com.lorrovia.bpm.landmark;

import com.lorrovia.bpm.netutils.ConcreteNonPureJavaWebClientCreator;
import com.lorrovia.bpm.netutils.ConcretePureJavaWebClientCreator;
import com.lorrovia.bpm.netutils.LandmarkConcretePureJavaWebClientCreator;
import com.lorrovia.bpm.netutils.WebClient;
import com.lorrovia.bpm.netutils.WebClientCreator;

import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;

// The Landmark communication class for sending XML requests against Landmark L-HC Internet servlets.

public class LandmarkLHCCommunication
{
  /** Extension for manager classes **/
  public static final String EXTENSION = "_Manager";

  /* Landmark URL extensions */
  static final String dataAreasUri   = "/dataAreas.do";
  /**
   * Each path below is appended to the base URL assembled by assembleURLString when no page root
   * is set.
   */
  static final String modulesUri     = "/modules.do";
  static final String classesUri     = "/classes.do";
  static final String tasksUri       = "/tasks.do";
  static final String viewUri        = "/view.do";
  static final String executeUri     = "/execute.do";
  static final String simpleQueryUri = "/query.do";
  static final String queryUri       = "/dataReader.do";
  static final String relationUri    = "/relation.do";
  static final String relationViewUri = "/relationView.do";
  static final String drillUri       = "/drill.do";

  /**
   * Connection settings are plain fields read on every request, so a change takes effect on the
   * next call.
   */
  private boolean useSSL = false;
  private boolean landmarkLHC = false;
  private String host = null;
  private int port = 0;
  private String loginUrlString = null;
  private String user = null;
  private String password = null;
  private String dataArea = null;
  /**
   * The retry in getDataView and getRelationView runs only while this is true.
   */
  private boolean namingError = false;
  private boolean debug = false;
  private StringWriter debugOutput = null;
  private String lastError = "";
  private String landmarkPageRoot = null;

  // Protocol checker
  private static boolean pureJava = true;

  private static String NL = System.getProperty("line.separator");

  static {
    // Dynamically check if running against Microsoft JVM.

    String vendorURL = System.getProperty("java.vendor.url");
    // When the JVM reports the Microsoft vendor URL, requests go through the non-pure-Java web
    // client and the URL is passed on without being parsed first.
    if ("http://www.microsoft.com/".equalsIgnoreCase(vendorURL))
      pureJava = false;
  }

  /**
   * Use SSL (as opposed to HTTP).
   * @param usessl Whether to use SSL.
   */
  public void setUseSSL(boolean usessl)
  {
    this.useSSL = usessl;
  }

  /**
   * Get the SSL setting.
   * @return boolean indicator whether to use SSL.
   */
  public boolean getUseSSL()
  {
    return this.useSSL;
  }

  /**
   * Set the host name of the web server.
   * @param host name of the web server.
   */
  public void setHost(String host)
  {
    this.host = host;
  }

  /**
   * Retrieve host name.
   * @return host name.
   */
  public String getHost()
  {
    return this.host;
  }

  /**
   * Set the port. A port less than or equal to zero indicates the default port will be used.
   * @param port the port.
   */
  public void setPort(int port)
  {
    this.port = port;
  }

  /**
   * Set the root path of the Landmark pages on the remote host.
   * If null or length 0, the LandmarkLHCCommunication class uses the default xmlhttp path on the remote host.
   * @param landmarkPageRoot path of the Landmark pages on the remote host.
   */
  public void setLandmarkPageRoot(String landmarkPageRoot)
  {
    this.landmarkPageRoot = landmarkPageRoot;
  }

  /**
   * Retrieve port number.
   * @return port number.
   */
  public int getPort()
  {
    return this.port;
  }

  /**
   * Set whether Landmark L-HC is used. Turning it on clears the login URL.
   * @param landmarkLHC the Landmark L-HC flag.
   */
  public void setLandmarkLHC(boolean landmarkLHC)
  {
    // Enabling the flag discards any login URL, so call setLoginUrlString after this if a separate
    // login URL is still wanted.
    this.landmarkLHC = landmarkLHC;
    if (this.landmarkLHC) {
      loginUrlString = null;
    }
  }

  /**
   * Retrieve the Landmark L-HC flag.
   * @return the Landmark L-HC flag.
   */
  public boolean isLandmarkLHC()
  {
    return landmarkLHC;
  }

  /**
   * Set the URL used to log in. If null, the request URL is used.
   * @param loginUrlString the login URL.
   */
  public void setLoginUrlString(String loginUrlString)
  {
    this.loginUrlString = loginUrlString;
  }

  /**
   * Retrieve the login URL.
   * @return the login URL.
   */
  public String getLoginURLString()
  {
    return loginUrlString;
  }

  /**
   * Set user.
   * @param user the user to use for authentication.
   */
  public void setUser(String user)
  {
    this.user = user;
  }

  /**
   * Retrieve user.
   * @return the user used for authentication.
   */
  public String getUser()
  {
    return this.user;
  }

  /**
   * Set password.
   * @param password the password to use for authentication.
   */
  public void setPassword(String password)
  {
    this.password = password;
  }

  /**
   * Retrieve password.
   * @return the password used for authentication.
   */
  public String getPassword()
  {
    return this.password;
  }

  /**
   * Set current data area.
   * @param dataArea name of data area
   */
  public void setDataArea(String dataArea)
  {
    this.dataArea = dataArea;
  }

  /**
   * Retrieve current data area.
   * @return current data area
   */
  public String getDataArea()
  {
    return this.dataArea;
  }

  /**
   * Turn on or off debug.
   * @param debug the debug flag.
   */
  public void setDebug(boolean debug)
  {
    this.debug = debug;
  }

  /**
   * Retrieve debug flag.
   * @return the debug flag.
   */
  public boolean getDebug()
  {
    return this.debug;
  }

  /**
   * Retrieve debug output.
   * @return the debug output, or null if there is none.
   */
  public String getDebugOutput()
  {
    // The buffer exists only after a line has been logged with debug on, so this returns null
    // until then.
    if (debugOutput != null) {
      return debugOutput.toString();
    }

    return null;
  }

  /**
   * Clears debug output buffer.
   */
  public void clearDebugOutput()
  {
    // Dropping the buffer rather than emptying it makes getDebugOutput return null until the next
    // debug line.
    debugOutput = null;
  }

  /**
   * Print the debug line.
   * @param debugLine debug line to output.
   */
  private void debugln(String debugLine)
  {
    if ( debug ) {

      // The buffer is created on first use and keeps growing until clearDebugOutput is called.
      if (debugOutput == null) {
        debugOutput = new StringWriter();
      }
      debugOutput.write(debugLine + NL);
    }
  }

  /**
   * Retrieve the list of data areas.
   * @return List of data areas.
   * @exception MalformedURLException error assembling url
   * @exception java.io.IOException error sending message
   * @exception Exception loginSend posting exception.
   */
  public String getDeployedDataAreas() throws java.net.MalformedURLException, java.io.IOException, Exception
  {
    String url = assembleURL(dataAreasUri);
    return sendMessage(url, XmlRequests.deployedDataAreas());
  }

  /**
   * Retrieve the list of modules for a data area.
   * @param dataArea Data area name.
   * @return List of module names.
   * @exception MalformedURLException error assembling url
   * @exception java.io.IOException error sending message
   * @exception Exception loginSend posting exception.
   */
  public String getModules
    (
      String dataArea
    )
    throws java.net.MalformedURLException, java.io.IOException, Exception
  {
    String url = assembleURL(modulesUri);
    return sendMessage(url, XmlRequests.modules(dataArea));
  }

  /**
   * Retrieve the list of classes for a module in a particular data area.
   * @param dataArea Data area name.
   * @param moduleName Module name.
   * @return List of classes.
   * @exception MalformedURLException error assembling url
   * @exception java.io.IOException error sending message
   * @exception Exception loginSend posting exception.
   */
  public String getClassesByModule
    (
      String dataArea,
      String moduleName
    )
    throws java.net.MalformedURLException, java.io.IOException, Exception
  {
    String url = assembleURL(classesUri);
    return sendMessage(url, XmlRequests.tasksByModule(dataArea, moduleName));
  }

  /**
   * Retrieve the list of tasks for a module in a particular data area.
   * @param dataArea Data area name.
   * @param moduleName Module name.
   * @return List of tasks.
   * @exception MalformedURLException error assembling url
   * @exception java.io.IOException error sending message
   * @exception Exception loginSend posting exception.
   */
  public String getTasksByModule
    (
      String dataArea,
      String moduleName
    )
    throws java.net.MalformedURLException, java.io.IOException, Exception
  {
    String url = assembleURL(tasksUri);
    return sendMessage(url, XmlRequests.tasksByModule(dataArea, moduleName));
  }

  /**
   * Retrieve the list of classes in a particular data area.
   * @param dataArea Data area name.
   * @return List of classes.
   * @exception MalformedURLException error assembling url
   * @exception java.io.IOException error sending message
   * @exception Exception loginSend posting exception.
   */
  public String getClassesByDataArea
    (
      String dataArea
    )
    throws java.net.MalformedURLException, java.io.IOException, Exception
  {
    String url = assembleURL(classesUri);
    return sendMessage(url, XmlRequests.tasksByDataArea(dataArea));
  }

  /**
   * Retrieve the list of tasks in a particular data area.
   * @param dataArea Data area name.
   * @return List of tasks.
   * @exception MalformedURLException error assembling url
   * @exception java.io.IOException error sending message
   * @exception Exception loginSend posting exception.
   */
  public String getTasksByDataArea
    (
      String dataArea
    )
    throws java.net.MalformedURLException, java.io.IOException, Exception
  {
    String url = assembleURL(tasksUri);
    return sendMessage(url, XmlRequests.tasksByDataArea(dataArea));
  }

  /**
   * Retrieve the view for a data object or task.
   * If a naming error occurs and the object name provided does not have the "_Manager"
   * extension then it is automatically added and the request is retried.
   * Only one retry is attempted.
   * @param dataArea Data area name.
   * @param objectName Data object or task name.
   * @return The data view.
   * @exception MalformedURLException error assembling url
   * @exception java.io.IOException error sending message
   * @exception Exception loginSend posting exception.
   */
  public String getDataView
    (
      String dataArea,
      String objectName
    )
    throws java.net.MalformedURLException, java.io.IOException, Exception
  {
    // Both the first attempt and the retry assemble the URL from the current settings.
    try {

      String url = assembleURL(viewUri);
      return sendMessage(url, XmlRequests.task(dataArea, objectName));

    } catch (Exception e) {

      // At most one retry, and only with the suffix added; otherwise the original exception is
      // rethrown unchanged.
      if ( namingError && !objectName.endsWith(EXTENSION) ) {

        String url = assembleURL(viewUri);
        return sendMessage(url, XmlRequests.task(dataArea, objectName + EXTENSION));
      }
      throw e;
    }
  }

  /**
   * Retrieve the view of a relation.
   * If a naming error occurs and the class name provided does not have the "_Manager"
   * extension then it is automatically added and the request is retried.
   * Only one retry is attempted.
   * @param dataArea Data area name.
   * @param relationName Relation name.
   * @param className Class name.
   * @param viewName View name.
   * @return The relation view.
   * @exception MalformedURLException error assembling url
   * @exception java.io.IOException error sending message
   * @exception Exception loginSend posting exception.
   */
  public String getRelationView
    (
      String dataArea,
      String relationName,
      String className,
      String viewName
    )
    throws java.net.MalformedURLException, java.io.IOException, Exception
  {
    try {

      String url = assembleURL(relationViewUri);
      return sendMessage(url, XmlRequests.relationView(dataArea, relationName, className, viewName));

    } catch (Exception e) {

      // Same single-retry rule as getDataView, applied to the class name only; the relation and
      // view names are sent unchanged.
      if ( namingError && !className.endsWith(EXTENSION) ) {

        String url = assembleURL(relationViewUri);
        return sendMessage(url, XmlRequests.relationView(dataArea, relationName, className + EXTENSION, viewName));
      }
      throw e;
    }
  }

  /**
   * Retrieve records for a relation in a data area.
   * @param relationName relation name.
   * @param pageSize number of records to fetch.
   * @param delimiter message delimiter.
   * @param args identifiers.
   * @return The relation records.
   * @exception MalformedURLException error assembling url
   * @exception java.io.IOException error sending message
   * @exception Exception loginSend posting exception.
   */
  public String getRelationData
    (
      String relationName,
      int pageSize,
      String delimiter,
      String args
    )
    throws java.net.MalformedURLException, java.io.IOException, Exception
  {
    String url = assembleURL(relationUri);
    // The data area comes from the instance setting, not from a parameter, unlike the other
    // request methods.
    return sendMessage(url, XmlRequests.relation(dataArea, relationName, delimiter, pageSize, args));
  }

  /**
   * Query.
   * @param queryXml The body of the query message.
   * @param delimiter message delimiter.
   * @return The query result.
   */
  public String query
    (
      String queryXml,
      String delimiter
    )
    throws java.net.MalformedURLException, java.io.IOException, Exception
  {
    String url = assembleURL(queryUri);
    return sendMessage(url, XmlRequests.query(queryXml, delimiter));
  }

  /**
   * Execute.
   * @param runAsUser if not null and not an empty string, indicates the user to run as.
   * @param executeXml The body of the execute message.
   * @return responseXml The Xml response.
   */
  public String execute
    (
      String runAsUser,
      String executeXml
    )
    throws java.net.MalformedURLException, java.io.IOException, Exception
  {
    String url = assembleURL(executeUri);
    return sendMessage(url, XmlRequests.execute(runAsUser, executeXml));
  }

  /**
   * Assemble the URL from the components set via the setters.
   */
  private String assembleURL(String urlExtension) throws java.net.MalformedURLException
  {
    return assembleURLString(urlExtension);
  }

  /**
   * Assemble the URL string from the components set via the setters.
   */
  private String assembleURLString(String urlExtension)
  {
    String protocol = null;
    String urlString = null;

    String newHost = this.host.toUpperCase();
    if (!newHost.startsWith("HTTP://") && !newHost.startsWith("HTTPS://"))
    {
      if(!useSSL)
      {
        protocol = "http";
      }
      else
      {
        protocol = "https";
      }
      urlString =  protocol + "://" + this.host;
    }
    else
    {
      urlString = this.host;
    }
    // A port of zero or less leaves the port out, so the scheme's default port applies.
    if ( this.port > 0 ) {
      urlString = urlString + ":" + this.port;
    }

    // Removing one trailing slash keeps the path from starting with "//".
    if (urlString.endsWith("/")) {
      urlString = urlString.substring(0,urlString.length() - 1);
    }

    String newDataArea = this.dataArea == null ? "" : this.dataArea;

    if ( landmarkPageRoot == null || landmarkPageRoot.length() == 0 ) {

      if ( newDataArea.equalsIgnoreCase("gen") || newDataArea.length() == 0 ) {
        urlString = urlString + "/" + "xmlhttp" + urlExtension;
      } else {
        urlString = urlString + "/" + newDataArea + "/" + "xmlhttp" + urlExtension;
      }

    } else { // determine path from Landmark page root.

      // The page root is appended directly, so it should start with "/".
      urlString = urlString + landmarkPageRoot;

      // replace every data area placeholder with the current data area
      String findString = "<!dataArea>";
      // The search resumes after the inserted text, so a data area that itself contains the
      // placeholder is not expanded again.
      for (int x = urlString.indexOf(findString); x >= 0; x = urlString.indexOf(findString, x + newDataArea.length())) {
        urlString = urlString.substring(0,x) + newDataArea + urlString.substring(x+findString.length());
      }

      if (urlString.endsWith("/")) {
        urlString = urlString.substring(0,urlString.length() - 1);
      }
    }

    return urlString;
  }

  /**
   * Send the message to the web server.
   * @param urlString URL to send message to.
   * @return String response received from Landmark.
   * @exception Exception loginSend posting exception.
   */
  private String sendMessage(String urlString, String xml) throws java.io.IOException, Exception
  {
    String response = null;
    debugln("Sending xml");
    debugln("url = " + urlString.toString());
    debugln("xml = " + xml);

    // In pure-Java mode a malformed URL throws here, before any client is created or login
    // attempted.
    if (pureJava) {
      URL url = new URL(urlString);
      urlString = url.toExternalForm(); // normalizes urlString
    }

    WebClientCreator wcCreator = null;

    // The LHC flag picks the Landmark-specific client only in pure-Java mode; otherwise both
    // settings use the same non-pure client.
    if (landmarkLHC) {

      if (pureJava) {
        wcCreator = new LandmarkConcretePureJavaWebClientCreator();
      } else {
        wcCreator = new ConcreteNonPureJavaWebClientCreator();
      }

    } else {

      if (pureJava) {
        wcCreator = new ConcretePureJavaWebClientCreator();
      } else {
        wcCreator = new ConcreteNonPureJavaWebClientCreator();
      }
    }

    WebClient webClient = wcCreator.factoryMethod();


    // check that the password is defined.
    if (password == null || password.length() == 0) {
      System.out.println("ERROR password is not set.");
    }

    // Without a separate login URL, authentication goes to the same URL as the request.
    String loginURLString = this.loginUrlString;
    if (loginURLString == null) {
      loginURLString = urlString;
    }

    webClient.login(loginURLString, user, password.toCharArray());

    // Logout runs even if the request throws; a failed logout is only reported, so it never
    // replaces the request's own exception or result.
    try {
      response = webClient.sendPostRequest(urlString, xml);
      debugln("Response = " + response);
    }
    finally {

      try {
        /* Logout */
        webClient.logout();
        webClient = null;
      }
      catch (Exception e) {
        String errorString = "LandmarkLHCCommunication unable to logout web client";
        System.out.println(errorString);
        debugln(errorString);
      }
    }

    // An empty body counts as failure, and this check runs only after logout.
    if (response == null || response.length() == 0) {
      throw new java.io.IOException("Empty response received. Check host, username and password.");
    }

    return response;
  }

  /**
   * Main. Called from the command line.
   */
  public static void main(String[] args)
  {
    // With no arguments only the usage text is printed.
    if (args.length < 1) {
      showSyntax();
      return;
    }

    String prot = null;
    String host = null;
    int port = 0;
    String dataArea = null;
    String module = null;
    boolean getDataAreas = false;
    boolean getDataView = false;
    boolean getModules = false;
    boolean getClasses = true;
    boolean debug = false;
    String dataObject = null;

    // Options taking a value consume the next argument by advancing i; later options overwrite
    // earlier ones, so the last data area given wins.
    for (int i=0;i<args.length;i++) {

      if (args[i].equalsIgnoreCase("-prot")) {
        prot = args[++i];
      }
      else if (args[i].equalsIgnoreCase("-host")) {
        host = args[++i];
      }
      else if (args[i].equalsIgnoreCase("-port")) {
        port = Integer.parseInt(args[++i]);
      }
      else if (args[i].equalsIgnoreCase("-da")) {

        getDataAreas = true;

        if (i == args.length-1) {
          showSyntax();
          return;
        }

        dataArea = args[++i];
      }
      else if (args[i].equalsIgnoreCase("-m")) {

        getModules = true;

        if (i == args.length-1) {
          showSyntax();
          return;
        }

        dataArea = args[++i];
      }
      else if (args[i].equalsIgnoreCase("-c")) {

        if (i == args.length-1) {
          showSyntax();
          return;
        }

        dataArea = args[++i];

        // The module is optional and taken only when the next argument is non-empty and does not
        // start with "-".
        if (i < args.length-1 && args[i+1].length() > 0 && args[i+1].charAt(0) != '-') {
          module = args[++i];
        }
      }
      else if (args[i].equalsIgnoreCase("-t")) {

        // Clearing this makes the final branch list tasks instead of classes, the default.
        getClasses = false;

        if (i == args.length-1) {
          showSyntax();
          return;
        }

        dataArea = args[++i];

        if (i < args.length-1 && args[i+1].length() > 0 && args[i+1].charAt(0) != '-') {
          module = args[++i];
        }
      }
      else if (args[i].equalsIgnoreCase("-dv")) {

        getDataView = true;

        if (i == args.length-1) {
          showSyntax();
          return;
        }

        dataArea = args[++i];

        if (i == args.length-1) {
          showSyntax();
          return;
        }

        // The object name is also optional here; if it is skipped, a null object name is passed
        // on.
        if (args[i+1].length() > 0 && args[i+1].charAt(0) != '-') {
          dataObject = args[++i];
        }
      }
      else if (args[i].equalsIgnoreCase("-debug")) {
        debug = true;
      }
    }

    LandmarkCommunication lmc = new LandmarkCommunication(prot, host, port, dataArea);
    lmc.setDebug(debug);

    try {
      // Only one action runs, checked in this order: data areas, data view, modules, then classes
      // or tasks.
      if (getDataAreas) {
        System.out.println(lmc.getDeployedDataAreas());
      }
      else if ( getDataView ) {
        System.out.println(lmc.getDataView(dataArea, dataObject));
      }
      else if (getModules) {
        System.out.println(lmc.getModules(dataArea));
      }
      else if (getClasses) {
        if (module == null) {
          System.out.println(lmc.getClassesByDataArea(dataArea));
        }
        else {
          System.out.println(lmc.getClassesByModule(dataArea, module));
        }
      }
      else {
        if (module == null) {
          System.out.println(lmc.getTasksByDataArea(dataArea));
        }
        else {
          System.out.println(lmc.getTasksByModule(dataArea, module));
        }
      }
    }
    catch (Exception e) {
      System.out.println("An error occurred ...");
      e.printStackTrace();
    }
  }

  /**
   * Syntax for the command line.
   */
  private static void showSyntax()
  {
    System.out.println("LandmarkCommunication [-prot protocol] -h <host> -p <port> options");
    System.out.println("\tOptions:");
    System.out.println("\t-da <dataArea>\t\t\tLists data areas");
    System.out.println("\t-m <data area>\t\t\tLists modules for a data area");
    System.out.println("\t-c <data area> [<module>]\tLists classes for a data area and optionally a module");
    System.out.println("\t-t <data area> [<module>]\tLists tasks for a data area and optionally a module");
    System.out.println("\t-dv <data area> <class>\t\tGets data view for object");
    System.out.println("\t-debug \t\t\t\tTurn on debug");
  }
}
