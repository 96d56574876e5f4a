package com.lorrovia.bpm.landmark;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * LandmarkCommunication is a class to make queries to a Landmark instance
 * through the servlet (view/query/execute/simple-data-reader).
 * This class should be instantiated for the specific Landmark instance
 * (host/port/data area) to be used for requests. Some methods require additional
 * parameters that may be specific to a sub-request (e.g. tasks request method
 * getTasksByModule example).
 * <p/>
 * The caller is responsible for processing the resulting XML and is allowed
 * to re-use an instance of this class for multiple requests.
 */
public class LandmarkCommunication {
    /**
     * Suffix appended to an object name for one retry after a naming error in getDataView.
     */
    public static final String EXTENSION = "_Manager";

    /**
     * defined servlet context roots
     */
    static final String rootContext = "/law-";
    /**
     * Each servlet path follows rootContext plus the data area, e.g. "/law-" + "prod" + viewUri
     * gives "/law-prod/view.do".
     */
    static final String dataAreasUri = "/dataAreas.do";
    static final String modulesUri = "/modules.do";
    static final String classesUri = "/classes.do";
    static final String tasksUri = "/tasks.do";
    static final String viewUri = "/view.do";
    static final String executeUri = "/execute.do";
    static final String simpleQueryUri = "/query.do";
    static final String queryUri = "/dataReader.do";
    static final String relationUri = "/relation.do";
    static final String drillUri = "/drill.do";

    /**
     * The protocol (http/https).
     */
    private String protocol = "http";

    /**
     * The machine name where the servlet runs.
     */
    private String host;

    /**
     * The port the servlet runs on. Required before request is sent.
     */
    private int port = 0;

    /**
     * The data area to send requests to. Required before request is sent.
     */
    private String dataArea;

    /**
     * If true, the last request resulted in a naming exception. When true, one
     * of the getX() requests might append "_Manager" to the job name and re-send
     * the request if it fails. Value only valid after a request is made.
     */
    private boolean namingError = false;

    /**
     * If true, the class will capture some debug output in the debugOutput
     * instance variable.
     */
    private boolean debug = false;

    /**
     * If debug == true, this will have debug info, otherwise it's null.
     */
    private StringWriter debugOutput = null;


    /**
     * Error body from the last failed request. It is reset to empty at the start of every request.
     */
    private String lastError = "";


    // cache end of line char
    private static String NL = System.getProperty("line.separator");



    public LandmarkCommunication( ) {

    }

    /**
     * A null protocol keeps the "http" default rather than overwriting it.
     */
    public LandmarkCommunication(String protocol, String host,
                                 int port, String dataArea) {
        this();

        if (protocol != null)
            this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.dataArea = dataArea;
    }

    public LandmarkCommunication(String host, int port, String dataArea) {
        this(null, host, port, dataArea);
    }


    /**
     * Used to set a specific protocol.
     * @param protocol - http or https.
     */
    public void setProtocol(String protocol) {
        // Null is ignored, leaving the current protocol.
        if (protocol != null)
            this.protocol = protocol;
    }

    public String getProtocol() {
        return protocol;
    }


    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }


    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setDataArea(String dataArea) {
        this.dataArea = dataArea;
    }

    public String getDataArea() {
        return dataArea;
    }


    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean getDebug() {
        return debug;
    }

    /**
     * If debug is true, this will return the debug output to the caller.
     */
    public String getDebugOutput() {
        if (debugOutput != null)
            return debugOutput.toString();
        else
            return null;
    }

    /**
     * If debug is true, this will clear the debug output to the caller.
     */
    public void clearDebugOutput() {
        // Dropping the writer means the next debug line starts a new, empty buffer.
        debugOutput = null;
    }

    /**
     * Writes only when debug is on, creating the buffer on first use.
     */
    private void debugln(String s) {
        if (debug) {
            if (debugOutput == null)
                debugOutput = new StringWriter();
            debugOutput.write(s + NL);
        }
    }

    /**
     * Sends the request and returns the data areas defined on the server.
     */
    public String getDeployedDataAreas() throws MalformedURLException, IOException {
        // The URL still carries this instance's data area in its path.
        URL url = assembleURL(dataAreasUri);
        String xmlData = XmlRequests.deployedDataAreas();
        return sendMessage(url, xmlData);
    }


    /**
     * Sends the request and returns modules defined for the data area.
     *
     * @param dataArea - Landmark data area for data.
     */
    public String getModules(String dataArea)
            throws MalformedURLException, IOException {
        // The dataArea argument goes into the request body, while the URL path uses the instance's
        // own data area.
        URL url = assembleURL(modulesUri);
        String xmlData = XmlRequests.modules(dataArea);
        return sendMessage(url, xmlData);
    }

    /**
     * Sends the request and returns short-info of the classes for the
     * data area. This works for classes that are organized by "module"
     * rather than into packages that define visibility and naming uniqueness.
     *
     * @param dataArea - Landmark data area for data.
     * @param module   - module for which task info is required.
     */
    public String getClassesByModule(String dataArea, String module)
            throws MalformedURLException, IOException {
        // Classes are listed with the same module request body as tasks. Only the servlet differs.
        URL url = assembleURL(classesUri);
        String xmlData = XmlRequests.tasksByModule(dataArea, module);
        return sendMessage(url, xmlData);
    }

    /**
     * Sends the request and returns short-info of the classes for the
     * data area. This works for classes that are organized by "module"
     * rather than into packages that define visibility and naming uniqueness.
     *
     * @param dataArea - Landmark data area for data.
     * @param module   - module for which task info is required.
     */
    public String getTasksByModule(String dataArea, String module)
            throws MalformedURLException, IOException {
        URL url = assembleURL(tasksUri);
        String xmlData = XmlRequests.tasksByModule(dataArea, module);
        return sendMessage(url, xmlData);
    }

    /**
     * Sends the request and returns short-info of the classes for the
     * data area. This works for classes that are organized by "module"
     * rather than into packages - all module information is null.
     *
     * @param dataArea - Landmark data area for data.
     */
    public String getClassesByDataArea(String dataArea)
            throws MalformedURLException, IOException {
        // Same request body as getTasksByDataArea, sent to the classes servlet.
        URL url = assembleURL(classesUri);
        String xmlData = XmlRequests.tasksByDataArea(dataArea);
        return sendMessage(url, xmlData);
    }

    /**
     * Sends the request and returns short-info of the classes for the
     * data area. This works for classes that are organized by "module"
     * rather than into packages - all module information is null.
     *
     * @param dataArea - Landmark data area for data.
     */
    public String getTasksByDataArea(String dataArea)
            throws MalformedURLException, IOException {
        URL url = assembleURL(tasksUri);
        String xmlData = XmlRequests.tasksByDataArea(dataArea);
        return sendMessage(url, xmlData);
    }

    /**
     * Sends the request to view data for one object
     *
     * @param dataArea   - Landmark data area for data.
     * @param objectName - Name of object to access. If namingError is
     *                   true and objectName does not end in "_Manager", this method will append
     *                   "_Manager" if the object class name results in an naming exception after
     *                   the request is made.
     * @return response XML.
     */
    public String getDataView(String dataArea, String objectName)
            throws MalformedURLException, IOException, Exception {
        try {
            URL url = assembleURL(viewUri);
            String xmlData = XmlRequests.task(dataArea, objectName);
            return sendMessage(url, xmlData);
        } catch (Exception ex) {
            // Retries once with "_Manager" appended, only when the failed request flagged a naming
            // error and the name lacks the suffix. A failing retry propagates its own exception.
            if (namingError && !objectName.endsWith(EXTENSION)) {
                URL url = assembleURL(viewUri);
                String xmlData = XmlRequests.task(dataArea,
                        objectName + EXTENSION);
                return sendMessage(url, xmlData);
            } else
                throw ex;
        }
    }


    /**
     * Sends the request to query data.
     *
     * @param dataArea           - data area for POU data for the query.
     * @param simpleQueryDefnXml - the XML query definition.
     */
    public String query(String dataArea, String simpleQueryDefnXml)
            throws MalformedURLException, IOException {
        String queryRequestXml = XmlRequests.query(dataArea, simpleQueryDefnXml);

        URL url = assembleURL(queryUri);
        return sendMessage(url, queryRequestXml);
    }


    /**
     * Sends an execute request to Landmark.
     *
     * @param dataArea - Landmark data area for data.
     */
    public String execute(String dataArea, String executeXml)
            throws MalformedURLException, IOException {
        URL url = assembleURL(executeUri);
        String xmlData = XmlRequests.execute(dataArea, executeXml);
        return sendMessage(url, xmlData);
    }


    /**
     * This is internal
     */
    private URL assembleURL(String servletName)
            throws MalformedURLException {
        // A null or empty host falls back to localhost. A null data area leaves the path as
        // "/law-" plus the servlet name, e.g. "/law-/view.do".
        URL url = null;
        url = new URL(protocol,
                (host == null) || (host.length() == 0) ? "localhost" : host,
                port,
                rootContext + (dataArea == null ? "" : dataArea) + servletName);

        return url;
    }


    /**
     * Sends the XML message to the URL.
     * Returns the response text.
     */
    private String sendMessage(URL url, String xmlData)
            throws IOException {
        StringBuffer xmlResponse = new StringBuffer();

        // _postMessage throws on HTTP errors, so only a successful response is read here.
        InputStream inp = _postMessage(url, xmlData);
        // A null stream gives a null response rather than an empty string.
        if (inp == null)
            return null;

        InputStreamReader reader = new InputStreamReader(inp);
        BufferedReader buf = new BufferedReader(reader);
        String str;
        // readLine drops line terminators, so the response lines come back joined with no
        // separator.
        while ((str = buf.readLine()) != null) {
            xmlResponse.append(str);
        }
        if (debug)
            debugln("Response = " + xmlResponse.toString());

        return xmlResponse.toString();
    }


    /**
     * Sends the XML message to the Landmark servlet.
     *
     * @param url - servlet to access
     * @param xmlData - a formatted request XML to Landmark servlet.
     *
     * @return the response stream on success.
     */
    private InputStream _postMessage(URL url, String xmlData)
            throws IOException {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        // Both flags are reset first so they describe only this request, which getDataView relies
        // on.
        lastError = "";
        namingError = false;

        if (debug) {
            debugln("URL = " + url);
            debugln("Message = " + xmlData);
        }

        // The cast holds for http and https URLs.
        conn = (HttpURLConnection) url.openConnection();
        if (debug)
            debugln("Received a : " + conn.getClass().getName());

        // Output must be enabled before getOutputStream, which sends the request as a POST.
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);

        // The header is named CONTENT_LENGTH and carries the character count of xmlData.
        conn.setRequestProperty("CONTENT_LENGTH", "" + xmlData.length());

        if (debug)
            debugln("Message Length: " + xmlData.length() +
                    ". Getting an output stream...");
        
        // get the outputstream from the senders connection
        OutputStream os = conn.getOutputStream();
        
        // get a writer to write to the output stream
        OutputStreamWriter writer = new OutputStreamWriter(os);
        
        // write (actually send) the request to the servlet
        writer.write(xmlData);
        
        // must flush or else it won't get to the servlet
        writer.flush();
        
        // close stream to servlet
        writer.close();

        if (debug)
            debugln("After flushing output stream.  Getting an input stream...");

        // On failure the server's error body is captured before the original exception is
        // rethrown.
        try {
            // see if this will succeed
            inputStream = conn.getInputStream();
        } catch (IOException e) {

            // if exception make sure that we can get an error stream
            if (debug) {
                e.printStackTrace();
                debugln(e.toString());
            }

            // the error stream is the stream we want when there's an error
            InputStream errorStream = null;

            // If getErrorStream is unavailable, the exception is still rethrown, with no body
            // recorded.
            try {
                errorStream = conn.getErrorStream();
            } catch (NoSuchMethodError e1) {
                // otherwise the exception is here, but we can't do anything else
                // just throw the exception at this point
            }

            // verify there is something back on the error stream
            if (errorStream != null) {
                // put data into buffer stream
                StringBuffer buffer = new StringBuffer();
                // Error lines keep "\n" endings, unlike the success path.
                BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                reader.close();

                // set it here
                lastError = buffer.toString();
                // A NameNotFoundException mentioned anywhere after the first character, ignoring
                // case, sets namingError for getDataView's retry.
                if (lastError.toLowerCase().indexOf("namenotfoundexception") > 0)
                    namingError = true;
                if (debug)
                    debugln("Error stream: " + lastError);

            }

            // stream processed, throw exception
            throw e;



        }
        return inputStream;
    }


    /**
     * Command-line entry that prints usage when given no arguments. Only one request is sent, with
     * precedence -da, then -dv, then -m, then class listing, then tasks.
     */
    public static void main(String[] args) {
        if (args.length < 1)
            showSyntax();
        else {
            String prot = null;
            String host = null;
            int port = 0;
            String dataArea = null;
            String module = null;
            boolean listDataAreas = false;
            boolean listModules = false;
            // Classes are listed unless -t is given.
            boolean listClasses = true;
            boolean dataView = false;
            boolean debug = false;
            String className = null;

            // Flag names are matched ignoring case.
            for (int i = 0; i < args.length; i++) {
                String s = args[i];
                if (s.equalsIgnoreCase("-prot")) {
                    prot = args[++i];
                } else if (s.equalsIgnoreCase("-host")) {
                    host = args[++i];
                } else if (s.equalsIgnoreCase("-port")) {
                    port = Integer.parseInt(args[++i]);
                } else if (s.equalsIgnoreCase("-da")) {
                    // Options that need a data area print usage and stop when it is missing.
                    if (i == args.length - 1) {
                        showSyntax();
                        return;
                    } else {
                        listDataAreas = true;
                        dataArea = args[++i];
                    }
                } else if (s.equalsIgnoreCase("-m")) {
                    if (i == args.length - 1) {
                        showSyntax();
                        return;
                    } else {
                        listModules = true;
                        dataArea = args[++i];
                    }
                } else if (s.equalsIgnoreCase("-c")) {
                    if (i == args.length - 1) {
                        showSyntax();
                        return;
                    } else {
                        dataArea = args[++i];
                        // The module is optional. The next argument is taken only if it is
                        // non-empty and does not start with '-'.
                        if ((i < args.length - 1) && (args[i + 1].length() > 0) && (args[i + 1].charAt(0) != '-'))
                            module = args[++i];
                    }
                } else if (s.equalsIgnoreCase("-t")) {
                    listClasses = false;
                    if (i == args.length - 1) {
                        showSyntax();
                        return;
                    } else {
                        dataArea = args[++i];
                        if ((i < args.length - 1) && (args[i + 1].length() > 0) && (args[i + 1].charAt(0) != '-'))
                            module = args[++i];
                    }
                } else if (s.equalsIgnoreCase("-dv")) {
                    dataView = true;
                    if (i == args.length - 1) {
                        showSyntax();
                        return;
                    } else {
                        dataArea = args[++i];
                        // -dv requires another argument after the data area, but it becomes the
                        // class name only if it doesn't start with '-'. Otherwise className stays
                        // null.
                        if (i == args.length - 1) {
                            showSyntax();
                            return;
                        } else {
                            if ((args[i + 1].length() > 0) && (args[i + 1].charAt(0) != '-'))
                                className = args[++i];
                        }
                    }
                } else if (s.equalsIgnoreCase("-debug")) {
                    debug = true;
                }
            }


            LandmarkCommunication lmc =
                    new LandmarkCommunication(prot, host, port, dataArea);
            lmc.setDebug(debug);
            // Any failure, including HTTP errors, is printed rather than thrown.
            try {

                if (listDataAreas)
                    System.out.println(lmc.getDeployedDataAreas());
                else if (dataView) {
                    System.out.println(lmc.getDataView(dataArea, className));
                } else if (listModules) {
                    System.out.println(lmc.getModules(dataArea));
                } else if (listClasses) {
                    if (module == null)
                        System.out.println(lmc.getClassesByDataArea(dataArea));
                    else
                        System.out.println(lmc.getClassesByModule(dataArea, module));
                } else {
                    if (module == null)
                        System.out.println(lmc.getTasksByDataArea(dataArea));
                    else
                        System.out.println(lmc.getTasksByModule(dataArea, module));
                }

            } catch (Exception io) {
                System.out.println("An error occurred ...");
                io.printStackTrace();
            }
        }
    }


    private static void showSyntax() {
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
