package com.lorrovia.lawsec.author.desc;

import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyConnectionFailedException;
import com.lorrovia.grid.registry.ClientRegistry;
import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;
import com.lorrovia.lawsec.authen.LawsonService;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.runtime.LawsonSecurableException;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.author.runtime.SecurityResultImpl;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.SecurityAssertionContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * A traditional, or container, security object descriptor for searchable-objects.
 * <p>
 * This class is loaded via reflection by a PersistenceContext and asked to return the root of its
 * content tree.  To do so, it communicates with an InstanceDescriptorProxy provided by a running
 * searchable instance, so that it can provide the currently available content domains.
 */
public final class LESInstanceObjectDescriptor extends SecurableObjectDescriptorForUIImpl {

    private static final String DEFAULT_ACCESS = "NO_ACCESS";
   
    private static final String NAME_SEP = "#";
    
    private static final String SERVER_PROP = "server";
    private static final String PORT_PROP = "port";
    private static final String INSTANCE_PROP = "instancename";

    private static final int DEFAULT_TIMEOUT = 30000;
    
    private static final String PKG = "com.lorrovia.lawsec.author.desc";

    // actions offered for the object
    private static final String[][] s_actionList = { { "Inquire", "I" } };

    // admin actions offered for the object
    private static final String[][] s_adminActionList = { { "Inquire", "I" } };

    
    /* ********************************************
     * Support for temporary static search instance
     * ******************************************** */
    
    /**
     *  Turns on statically defined interest centers if set (to anything).
     */
    private static final String TEMP_STATIC_PROP = "com.lorrovia.search.temp.staticListing";
    
    /**
     * Instance name reported when in static configuration mode.
     */
    private static final String TEMP_INSTANCE_NAME = "default";
    
    private static final SecurableInterestCenter[] TEMP_STATIC_IC_LISTING = {
        new SecurableInterestCenter("LBI_RS", "BI Reports"),
        new SecurableInterestCenter("s3invoice", "Invoices"),
        new SecurableInterestCenter("s3customer", "Customers"),
        new SecurableInterestCenter("s3items", "Items"),
        new SecurableInterestCenter("LBI_FS", "BI Dashboards"),
        new SecurableInterestCenter("s3requisition", "Requisitioned Items"),
        new SecurableInterestCenter("KnowledgeBase", "Lawson Knowledge Base"),
        new SecurableInterestCenter("s3journalentry", "Journal Entries"),
        new SecurableInterestCenter("s3employee", "Employees"),
        new SecurableInterestCenter("s3account", "Accounts") };

    /* ***************************************** */

    // name of user profile used to populate the description and tree
    private String m_profileName;
    
    // the name of the instance
    private String m_instanceName;
    
    // the host of the instance server
    private String m_server;
    
    // the port identifying the registry on the instance server
    private int m_port;
    
    // the identifier used to register or connect to the registry on the instance server
    private String m_registryIdent;
    
    private final boolean m_hasContent; 
    private final boolean m_hasContainment; 
    
    /**
     * Contructor for base descriptor used by descriptor factory.
     * 
     * @param sospec base information read from database
     * @param context persistence context of the descriptor
     * @throws LocalizedException
     */
    public LESInstanceObjectDescriptor(SecurableObjectSpec sospec, PersistenceContext context) throws LocalizedException {
        super(sospec, context);
        /*
         * Replace the "#" delimiter with "$_$" so that it looks nice on the UI.
         */
        String secObjectName = super.getSecObjectName();
        String[] nameParts = secObjectName.split(NAME_SEP);
        StringBuilder bldr = new StringBuilder();
        for (int i = 0; i < nameParts.length; i++) {
            bldr.append(nameParts[i]);
            if (i + 1 < nameParts.length) {
                bldr.append("$_$");
            }
        }
        super.setSecObjectName(bldr.toString());
        m_hasContent = true;
        m_hasContainment = false;

        m_profileName = (String) sospec.getProperty("PROFILE");
    }
    
    /**
     * Used to verify that the key refers to a non-empty string value in the Map, which the
     * caller should have populated with the configuration.
     * 
     * @param key item of interest in the Map
     * @param map HashMap, Properties, etc. containing the configuration string values
     * 
     * @return non-empty string value of the key
     * 
     * @throws LocalizedException if key doesn't refer to a non-empty value
     */
    private static String getNonEmptyValue(String key, Map<?, ?> map) throws LocalizedException {
        Logger myLogger =  LSLogger.getLogger(PKG);
        String value = (String) map.get(key);
        if (value != null && !value.trim().equals("")) {
            return value.trim();
        }
        if (LSLogger.isLoggable(myLogger,LSLogger.SEVERE, null)) {
            LSLogger.log(myLogger, LSLogger.SEVERE, LESInstanceObjectDescriptor.class.getName(),
                "getNonEmptyValue(String, Map)", null, null, 
                "Did not find property in profile: " + key);
        }
        throw new LawsonExecutionException("util", "DATA_NOT_FOUND", new String[] { "null" });
    }
    
    public boolean hasContent() {
        return m_hasContent;
    }

    public boolean hasContainmentent() {
        return m_hasContainment;
    }

    public String getDefaultObjAccess() {
        return DEFAULT_ACCESS;
    }

    public String getSUName() {
        // secobject name, no s# conversion
        return (getSecObjectName());
    }

    public String getSUTypeName() {
        return("TYP$_$" + getSecObjectType());
    }

    public int getRuntimeTreeType() {
        return(1);
    }

    public Object getActList(String objType) throws LocalizedException {
        return s_actionList;
    }

    public Object getAdmActList() throws LocalizedException {
        return s_adminActionList;
    }

    /**
     * Lists the interest centers of the instance as XML.
     */
    @Override
    public String getSecObjectDataCentersList() throws LocalizedException {
        SecurableInterestCenter[] ics = getInterestCentersOutsideGrid();
        StringBuilder bldr = new StringBuilder();
        bldr.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n")
            .append("<INTEREST_CENTERS>\n");
        for (int i = 0; i < ics.length; i++) {
            bldr.append("  <INTEREST_CENTER")
                .append(" id=\"").append(escapeXml(ics[i].m_id)).append("\"")
                .append(" name=\"").append(escapeXml(ics[i].m_name)).append("\"/>\n");
        }
        bldr.append("</INTEREST_CENTERS>");
        return bldr.toString();
    }

    private static String escapeXml(String s) {
        if (s == null) {
            return s;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String toFilePath(URL u) throws IOException {
        try {
            return new File(u.toURI()).getPath();
        } catch (URISyntaxException e) {
            throw new FileNotFoundException(u.toString());
        } catch (IllegalArgumentException e) {
            throw new FileNotFoundException(u.toString());
        }
    }
    
    /**
     * Used to retrieve interest centers "on the fly" from a data source accessed by a proxy.
     * 
     * @return simple list of the interest centers
     * 
     * @throws LocalizedException in case something goes wrong
     */
    private SecurableInterestCenter[] getInterestCentersOutsideGrid() throws LocalizedException {        
        Logger myLogger =  LSLogger.getLogger(PKG);
        
        initPropertiesOutsideGrid();
        SecurableInterestCenter[] interestCenters = null;
        ClientRegistry registry = null;
        try {
            registry = new ClientRegistry(m_registryIdent);
            registry.connect(m_server, m_port);
            if (!registry.isConnected()) {
                if (LSLogger.isLoggable(myLogger,LSLogger.SEVERE, null)) {
                    LSLogger.log(myLogger, LSLogger.SEVERE, LESInstanceObjectDescriptor.class.getName(),
                        "getInterestCentersOutsideGrid()",
                        null, null, "Unable to connect registry " + m_registryIdent + " at " +
                        m_server + ":" + m_port);
                }
                throw new LawsonSecurityException("CONNECTION_FAILED");
            } else {
                InstanceDescriptorProxy proxy =
                    registry.getProxy(InstanceDescriptorProxy.class, m_instanceName);
                if (proxy == null) {
                    if (LSLogger.isLoggable(myLogger,LSLogger.SEVERE, null)) {
                        LSLogger.log(myLogger, LSLogger.SEVERE, LESInstanceObjectDescriptor.class.getName(),
                             "getInterestCentersOutsideGrid()",
                            null, null, "No " + InstanceDescriptorProxy.class.getSimpleName() +
                                " proxy registered with key " + m_instanceName);
                    }
                    throw new LawsonSecurityException("CONNECTION_FAILED");
                    
                } else {
                    interestCenters = getInterestCenters(proxy);
                }
            }
        } catch (ProxyConnectionFailedException e) {
            throw new LawsonSecurityException(Util.getExceptionDetails(e));
        } finally {
            if (registry != null) {
                registry.close();
                registry = null;
            }
        }
        return interestCenters;        
    }

    /**
     * Must be called before a call to getInterestCentersOutsideGrid().
     * 
     * @throws LocalizedException
     */
    private void initPropertiesOutsideGrid() throws LocalizedException {
        Logger myLogger =  LSLogger.getLogger(PKG);
        if (System.getProperty(TEMP_STATIC_PROP) != null) {
            m_instanceName = TEMP_INSTANCE_NAME;
            m_server = "";
            m_port = 0;
            m_registryIdent = "LS-LES-" + m_instanceName;
            return;
        }
        if (m_profileName == null) {
            throw new LawsonExecutionException("PROFILE_OR_DATA_SOURCE_NOT_FOUND");
        }
        Map<String, String> properties = readProperties(m_profileName);
        m_instanceName= getNonEmptyValue(INSTANCE_PROP, properties);
        m_server = getNonEmptyValue(SERVER_PROP,  properties);
        String portStr = getNonEmptyValue(PORT_PROP,  properties);
        try {
            m_port = Integer.parseInt(portStr);
        } catch (NumberFormatException e) {
            throw new LawsonExecutionException("util", "BAD_NUMBER", new String[] { portStr });
        }
        m_registryIdent = "LS-LES-" + m_instanceName;
        if (LSLogger.isLoggable(myLogger,LSLogger.FINEST, null)) {
            LSLogger.log(myLogger, LSLogger.FINEST, LESInstanceObjectDescriptor.class.getName(),
                 "initPropertiesOutsideGrid()",
                null, null, "Properties obtained from profile: server=" + m_server +
                    ", port=" + portStr + ", instance=" + m_instanceName);
        }
    }

    /**
     * Used to retrieve interest centers "on the fly" from a proxy class loaded by name
     * inside the search server.
     * 
     * @return simple list of the interest centers
     * 
     * @throws LocalizedException in case something goes wrong
     */
    private SecurableInterestCenter[] getInterestCentersInsideGrid() throws LocalizedException {      
        Logger myLogger =  LSLogger.getLogger(PKG);
        
        initPropertiesInsideGrid();
        if (System.getProperty(TEMP_STATIC_PROP) != null) {
            return TEMP_STATIC_IC_LISTING;
        }
        SecurableInterestCenter[] interestCenters = null;

        try {
            Class< ? extends InstanceDescriptorProxy > proxyClass =
                (Class< ? extends InstanceDescriptorProxy >)
                    Class.forName("com.lorrovia.search.security.ls.LSSecurityDescriptorProxy");
            InstanceDescriptorProxy proxy = proxyClass.newInstance();
            interestCenters = proxy.listInterestCenters();
        } catch (Exception e) {
            if (LSLogger.isLoggable(myLogger,LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, LESInstanceObjectDescriptor.class.getName(),
                     "getInterestCentersInsideGrid()",
                    null, null, e);
            }
            throw new LawsonSecurityException(Util.getExceptionDetails(e));               
        }
        return interestCenters;        
    }

    /**
     * Presumes that the Security Server is running within the search instance.
     * 
     * @throws LocalizedException
     */
    private void initPropertiesInsideGrid() throws LocalizedException {      
        Logger myLogger =  LSLogger.getLogger(PKG);
        if (System.getProperty(TEMP_STATIC_PROP) != null) {
            m_instanceName = TEMP_INSTANCE_NAME;
            m_server = "";
            m_port = 0;
            m_registryIdent = "LS-LES-" + m_instanceName;
            return;
        }
        Map<Object, Object> props = System.getProperties();
        m_instanceName= getNonEmptyValue("com.lorrovia.search.instanceName", props);
        m_server = getNonEmptyValue("com.lorrovia.search.grid.host",  props);
        String portStr = getNonEmptyValue("com.lorrovia.search.grid.port",  props);
        try {
            m_port = Integer.parseInt(portStr);
        } catch (NumberFormatException e) {
            throw new LawsonExecutionException("util", "BAD_NUMBER", new String[] { portStr });
        }
        m_registryIdent = "LS-LES-" + m_instanceName;
        if (LSLogger.isLoggable(myLogger,LSLogger.FINEST, null)) {
            LSLogger.log(myLogger, LSLogger.FINEST, LESInstanceObjectDescriptor.class.getName(),
                 "initPropertiesInsideGrid()",
                null, null, "Properties obtained from profile: server=" + m_server +
                    ", port=" + portStr + ", instance=" + m_instanceName);
        }
    }

    /**
     * Gets interest center information, setting a reasonable time out.
     * 
     * @param proxy reference to proxy
     * @return the interest center information
     * @throws LocalizedException
     */
    private SecurableInterestCenter[] getInterestCenters(InstanceDescriptorProxy proxy)
        throws LocalizedException   {
        Logger myLogger =  LSLogger.getLogger(PKG);
 
        SecurityAssertionContext ctx;
        try {
            ctx = getSecurityContext();
        } catch (LSFSecurityAuthenException e) {
            throw new LawsonSecurableException(Util.getExceptionDetails(e));
        } catch (GeneralLawsonSecurityException e) {
            throw new LawsonSecurableException(Util.getExceptionDetails(e));
        }
        
        String timeoutProp = System.getProperty("com.lorrovia.search.desc.proxy.timeout");
        int timeout = DEFAULT_TIMEOUT;
        if (timeoutProp != null) {
            try {
                timeout = Integer.parseInt(timeoutProp);
            } catch (NumberFormatException e) {
                timeout = DEFAULT_TIMEOUT;
            }
        }
        if (LSLogger.isLoggable(myLogger,LSLogger.FINEST, null)) {
            LSLogger.log(myLogger, LSLogger.FINEST, LESInstanceObjectDescriptor.class.getName(),
                 "getInterestCenters(InstanceDescriptorProxy)",
                null, null, "Setting proxy time out to " + timeout);
        }
        ProxyClient.setTimeout(proxy, timeout);
        return proxy.listInterestCenters(ctx);
    }

    /**
     * Initializes a SecurityAssertionContext for the primary service.
     * 
     * @return the initialized context
     * @throws LSFSecurityAuthenException
     * @throws GeneralLawsonSecurityException
     */
    private SecurityAssertionContext getSecurityContext() throws LSFSecurityAuthenException,
        GeneralLawsonSecurityException {
        Logger myLogger =  LSLogger.getLogger(PKG);
 
        // Set up ctx for authentication
        LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();

        // Using the xref instance, create the ctx for authentication
        LawsonService service = xref.getPrimaryService(); 
        String serviceName = service.getServiceName();
        if (LSLogger.isLoggable(myLogger,LSLogger.FINEST, null)) {
            LSLogger.log(myLogger, LSLogger.FINEST, LESInstanceObjectDescriptor.class.getName(),
                 "getSecurityContext()",
                null, null, "Getting token for service " + serviceName);
        }
        SecurityAssertionContext ctx = 
            CommonAuthenticationFactory.getSecurityAssertionContextForOSUser(
                serviceName, serviceName);
        return ctx;
    }
    
    /**
     * Serializable interest center returned by a proxy.
     */
    public static class SecurableInterestCenter implements Serializable {

        private static final long serialVersionUID = 1L;

        final String m_id;
        final String m_name;
        
        public SecurableInterestCenter(String id, String name) {
            m_id = id;
            m_name = name;
        }
    }
    
    /**
     * Proxy interface implemented by the search instance, listing its interest centers. 
     */
    public interface InstanceDescriptorProxy {
        
        /**
         * Obtains the interest centers from the instance's resources.
         * 
         * @return simple list of the interest centers
         * @throws LocalizedException
         */
        SecurableInterestCenter[] listInterestCenters() throws LocalizedException;
        
        /**
         * Gets a list of interest centers, with authentication done via the passed context.
         * 
         * @return simple list of the interest centers
         * @throws LocalizedException
         */
        SecurableInterestCenter[] listInterestCenters(SecurityAssertionContext ctx)
            throws LocalizedException;
    }

    /**
     * Splits an SU name into its "$_$" separated name parts.
     * 
     * @param SUName SU name to split
     * @param objectNameIncluded whether the first part (the object name) is kept
     * @return the name parts
     * @throws LocalizedException
     */
    public String[] getContentSUNParts(String SUName, boolean objectNameIncluded)
        throws LocalizedException
    {
        String[] tmp = SUName.split("\\$_\\$");
        String[] parts = null;
        if (!objectNameIncluded)
        {
            parts = new String[tmp.length - 1];
            System.arraycopy(tmp, 1, parts, 0, tmp.length - 1);
        }
        else
            parts = tmp;
        return(parts);
    }

    /**
     * Returns the root of the content tree, building and caching it when not yet present.
     * <p>
     * A given node name looks like this:  instancename$_$nodeName[$_$...].
     *   
     * @return the root of the content tree
     * @throws LocalizedException
     */
 
    @Override
    public synchronized SecurableNodeDescriptor getContentRootNode(Object user, PersistenceContext context)
        throws LocalizedException {
        if (!hasContent()) {
            return null;
        }
        SecurableNodeDescriptor root = super.getContentRootNode(user, context);
        if (root == null) {
            root = buildContentTree();
            super.setContentTreeRoot(root);
        }
        return root;
    }

    /**
     * Builds the tree of the instance and its interest centers.
     * 
     * @return the root node, or null if the object name has more than one part
     * @throws LocalizedException
     */
    private SecurableNodeDescriptor buildContentTree()
        throws LocalizedException
    {
        String name = getSecObjectName();
        String[] parts = name.split("\\$_\\$");
        TreeNodeDescriptor root = null;
        if (parts.length == 1)
        {
            String instance = parts[0];
            root = new TreeNodeDescriptor(instance, "LINST", NodeType.INSTANCE, 3);
            SecurableInterestCenter[] ics = getInterestCentersInsideGrid();
            for(SecurableInterestCenter ic: ics)
            {
                String nodeName = instance + "$_$" + ic.m_id;
                TreeNodeDescriptor child = new TreeNodeDescriptor(nodeName, "LICTR", NodeType.INTEREST_CENTER);
                root.addChild(child);
            }
        }
        else
            root = null;
        return(root);
    }

    private class TreeNodeDescriptor extends SecurableNodeDescriptorImpl {
    
         TreeNodeDescriptor(String name, String description, NodeType nodeType) {
            _nodeName = name;
            _suName = name;
            _description = description;
            _type = nodeType.type;
            _typeStr = nodeType.typeStr;
            _procNodeType = nodeType.procNodeType;
            _secTypeName = nodeType.secTypeName;
            _defaultAccess = nodeType.defaultAccess;
            _hasChildren = false;
        }
        
         TreeNodeDescriptor(String name, String description, NodeType nodeType, int procNodeType) {
        	this(name, description, nodeType);
            _procNodeType = procNodeType;
        }
        
        void addChild(TreeNodeDescriptor child) {
            if (!_hasChildren) {
                _childrenEnum = new SecurableNodeEnumeration();
                _hasChildren = true;
            }
            ((SecurableNodeEnumeration) _childrenEnum).addNode(child);    
            _childrenEnumSize = _childrenEnum.size();
        }
    }

    private class SecurableNodeEnumeration extends NodeEnumerationImpl {
        
        private List<SecurableNodeDescriptor> m_nodes = new ArrayList<SecurableNodeDescriptor>();
                
        public SecurableNodeEnumeration() {}
        
        void addNode(SecurableNodeDescriptor element) {
            m_nodes.add(element);
        }
        
        @Override
        public SecurableNodeDescriptor getNode(int i) throws LocalizedException {
            return m_nodes.get(i);
        }

        @Override
        public int size() {
            return m_nodes.size();
        }        
    }
 
    private enum NodeType {
        INSTANCE(1, "LINST", 1, DEFAULT_ACCESS),
        INTEREST_CENTER(2, "LICTR", 1, DEFAULT_ACCESS);
    
        final int type;
        final String typeStr;
        final int procNodeType;
        final String secTypeName;
        final String  defaultAccess;
        
         NodeType(int type, String typeStr, int procNodeType, String defaultAccess) {
            this.type = type;
            this.typeStr = typeStr;
            this.procNodeType = procNodeType;
            this.defaultAccess = defaultAccess;
            this.secTypeName = Constants.getTopLevelObjectType(typeStr);
        }
    }   

    @Override
    public SecurityResult newSecurityResult(String userAction) {
        return new InstanceSecurityResult(userAction);
    }

     private class InstanceSecurityResult extends SecurityResultImpl {
       
        private Map<String, List<Integer>> m_securedObjects = new HashMap<String, List<Integer>>();
        
        public InstanceSecurityResult(String fc) {
            super(fc);
        }

        @Override
        public void addSecuredObjElementOcc(String nodeName, int occSub) throws LocalizedException
        {
            if (m_securedObjects.get(nodeName) == null) {
                m_securedObjects.put(nodeName, new ArrayList<Integer>());
            }
            m_securedObjects.get(nodeName).add(Integer.valueOf(occSub));
        }
        
        @Override
        public void addSecuredObjElement(String nodeName) throws LocalizedException {
            m_securedObjects.put(nodeName, null);
        }
        
        @Override
        public boolean isObjElementSecured(Object objElm) throws LocalizedException {
            return m_securedObjects.containsKey(objElm);
        }

        @Override
        public boolean isObjElementSecured(Object objElm, int occId) throws LocalizedException {
            List<Integer> occurs = m_securedObjects.get(objElm);
            if (occurs != null) {
                return occurs.contains(occId);
            }
            return false;
        }
        
        @Override
        public Object getSecuredObjElms() throws LocalizedException {
            return m_securedObjects;
        }               
    }

    /**
     * This class will read lsservice.properties file and get the instance information
     * base on the profile ID.
     * 
     * @param profile Profile ID to be read
     * @return Map of properties base on Profile ID
     */    
    public static Map<String, String> readProperties(String profile) throws LocalizedException
    {
        Logger temp =  LSLogger.getLogger(PKG);

        HashMap<String, String> instanceInfo = new HashMap<String, String>();

        Properties prop = new Properties();
        
        try {
        	URL u = Configuration.class.getClassLoader().getResource("lsservice.properties");
        	if (u == null) {
        		throw new IOException("Unable to open file " + "lsservice.properties" + 
        			" not found in classpath");
        	}
        	InputStream is = new FileInputStream(toFilePath(u));
            prop.load(is);
            is.close();
        }
        catch (FileNotFoundException e) {
            throw new LawsonSecurityException(Util.getExceptionDetails(e));
        }
        catch (IOException e) {
            throw new LawsonSecurityException(Util.getExceptionDetails(e));
        }

        instanceInfo.put("server", prop.getProperty("LES." + profile + ".LESServer"));
        instanceInfo.put("port", prop.getProperty("LES." + profile + ".LESPort"));
        instanceInfo.put("instancename", prop.getProperty("LES." + profile + ".LESInstanceName"));

        if (LSLogger.isLoggable(temp,LSLogger.FINEST, null)) {
            LSLogger.log(temp, LSLogger.FINEST, LESInstanceObjectDescriptor.class.getName(),
                 "readProperties(String)",
                null, null, "properties=" + instanceInfo.toString());
        }
        
        return instanceInfo;
    }

    /**
     * Appends the instance information for the profile ID to the lsservice.properties file,
     * unless the profile already exists there.
     * 
     * @param profile Profile ID to be written
     * @param server instance server
     * @param port instance port
     * @param instanceName name of the instance
     */    
    public static void WriteProperties(String profile, String server, String port, String instanceName) 
         throws LocalizedException{
    	
        Logger temp =  LSLogger.getLogger(PKG);
                
        java.util.Properties prop = new java.util.Properties();
        Enumeration propNames;
        URL u = null;
        
        try {
        	u = Configuration.class.getClassLoader().getResource("lsservice.properties");
        	if (u == null) {
        		throw new IOException("Unable to open file " + "lsservice.properties" + 
        			" not found in classpath");
        	}
        	InputStream is = new FileInputStream(toFilePath(u));
            prop.load(is);
            is.close();
        }
        catch (FileNotFoundException e) {
            throw new LawsonSecurityException(Util.getExceptionDetails(e));
        }
        catch (IOException e) {
            throw new LawsonSecurityException(Util.getExceptionDetails(e));
        }

        boolean hasComment = false;
        boolean profileExist = false;
        
        // Check Profile was already existing in the properties file
        propNames = prop.propertyNames(); 
        while(propNames.hasMoreElements())
        {
            String key = (String)propNames.nextElement();
            if(key.indexOf("LES." + profile + ".") >= 0)
            {
                if (LSLogger.isLoggable(temp,LSLogger.FINEST, null)) {
                    LSLogger.log(temp, LSLogger.FINEST, LESInstanceObjectDescriptor.class.getName(),
                         "writeProperties(String, String, String, String)",
                        null, null, profile+" profile already exists");
                }
                profileExist = true;
            }            
    
        }

        // Did we see our comment already?
        hasComment = PropertiesHasComment();

        if(!profileExist){
            if (LSLogger.isLoggable(temp,LSLogger.FINEST, null)) {
                LSLogger.log(temp, LSLogger.FINEST, LESInstanceObjectDescriptor.class.getName(),
                     "writeProperties()",
                    null, null, "Writing properties for profile " + profile + ": " +
                        "server=" + server + ", port=" + port + ", instance=" + instanceName);
            }

            try {
                // Write propeties section
                FileWriter wtrFile = new FileWriter(toFilePath(u), true);
                
                StringBuffer bufProfile = new StringBuffer();
                String newLine = System.getProperty("line.separator");
                
                if(!hasComment) {
                    bufProfile.append(newLine + "# Do not edit or remove any line below this comment." + newLine);
                }
                else{
                    bufProfile.append(newLine);
                }
                bufProfile.append(server+"." + port + "." + instanceName + ".Profile=" + profile + newLine);
                bufProfile.append("LES."+profile+".LESServer=" + server + newLine);
                bufProfile.append("LES."+profile+".LESPort=" + port + newLine);
                bufProfile.append("LES."+profile+".LESInstanceName=" + instanceName);
            
                wtrFile.write(bufProfile.toString());
                wtrFile.close();
            }
            catch (IOException e) {
                throw new LawsonSecurityException(Util.getExceptionDetails(e));
            }
    

        }
    }

    public static void IsProfileAttached(String profile, String server, String port, String instanceName)
     throws LocalizedException{

        Logger temp =  LSLogger.getLogger(PKG);

        java.util.Properties prop = new java.util.Properties();
        Enumeration propNames;
        URL u = null;
        
        try {
        	u = Configuration.class.getClassLoader().getResource("lsservice.properties");
        	if (u == null) {
        		throw new IOException("Unable to open file " + "lsservice.properties" + 
        			" not found in classpath");
        	}
        	InputStream is = new FileInputStream(toFilePath(u));
            prop.load(is);
            is.close();
        }
        catch (FileNotFoundException e) {
            throw new LawsonSecurityException(Util.getExceptionDetails(e));
        }
        catch (IOException e) {
            throw new LawsonSecurityException(Util.getExceptionDetails(e));
        }
        
        boolean profileAttached = false;
        String msgProfile = "";

        // Check whether another profile already uses the same server, port and instance
        propNames = prop.propertyNames(); 
        while(propNames.hasMoreElements()) {
            String key = (String)propNames.nextElement();
            if(key.indexOf(".LESServer") >= 0) {
                String propServer = prop.getProperty(key);
                String propProfile = key.substring(4,7);
                String propPort = prop.getProperty("LES." + propProfile + ".LESPort");
                String propInstanceName = prop.getProperty("LES." + propProfile + ".LESInstanceName");
                String keyLES = propServer + propPort + propInstanceName;
                if(keyLES.equalsIgnoreCase(server+port+instanceName))
                {
                    msgProfile = propProfile;
                    profileAttached = true;
                }
            } 
        }

        if(profileAttached)
        {
            throw new LawsonSecurityException("Server, Port and Instance Name for Profile " + 
                "(" + profile + ") is already attached to " + "(" + msgProfile + ").");
        }
    }


    public static String getProfileId(String server, String port, String instanceName) 
        throws LocalizedException {
        
        java.util.Properties prop = new java.util.Properties();
        URL u = null;
               
        try {
        	u = Configuration.class.getClassLoader().getResource("lsservice.properties");
        	if (u == null) {
        		throw new IOException("Unable to open file " + "lsservice.properties" + 
        			" not found in classpath");
        	}
        	InputStream is = new FileInputStream(toFilePath(u));
            prop.load(is);
            is.close();
        }
        catch (FileNotFoundException e) {
            throw new LawsonSecurityException(Util.getExceptionDetails(e));
        }
        catch (IOException e) {
            throw new LawsonSecurityException(Util.getExceptionDetails(e));
        }
        
        return prop.getProperty(server+"."+port+"."+instanceName+".Profile");
        
    }
    
    
    
    private static boolean PropertiesHasComment() throws LocalizedException
    {
        boolean hasComment = false;
        try {

            URL u = Configuration.class.getClassLoader().getResource("lsservice.properties");
            if (u == null) {
                throw new IOException("Unable to open file " + "lsservice.properties" + 
                    " not found in classpath");
            }

            String line = "";
            String newLine = System.getProperty("line.separator");
            StringBuffer bufPropFile = new StringBuffer();
            
            BufferedReader propFile = new BufferedReader(new FileReader(toFilePath(u)));

            // Did we see our comment already?
            while((line = propFile.readLine()) != null)
            {
                if(line.indexOf("# Do not edit or remove any line below this comment.") >= 0)
                {
                    hasComment = true;
                    break;
                }
            }
            propFile.close();
        }
        catch (FileNotFoundException e) {
            throw new LawsonSecurityException(Util.getExceptionDetails(e));
        }
        catch (IOException e) {
            throw new LawsonSecurityException(Util.getExceptionDetails(e));
        }
        
        return hasComment;
    }

    /**
     * This class will delete Profile base on profile ID.
     * 
     * @param profile Profile ID to be deleted
     */    
    public static void DeleteProperties(String profile) throws LocalizedException{
        Logger temp =  LSLogger.getLogger(PKG);
        if (LSLogger.isLoggable(temp,LSLogger.FINEST, null)) {
            LSLogger.log(temp, LSLogger.FINEST, LESInstanceObjectDescriptor.class.getName(),
                 "deleteProperties(String)",
                null, null, "Deleting properties for profile " + profile);
        }
        try {
            URL u = Configuration.class.getClassLoader().getResource("lsservice.properties");
            if (u == null) {
                throw new IOException("Unable to open file " + "lsservice.properties" + 
                    " not found in classpath");
            }

            String line = "";
            String newLine = System.getProperty("line.separator");
            StringBuffer bufPropFile = new StringBuffer();
            
            BufferedReader propFile = new BufferedReader(new FileReader(toFilePath(u)));
            
            
            Map<String, String> source = readProperties(profile);
            String sourceInfo = source.get(SERVER_PROP) + "." + source.get(PORT_PROP) +
                "." + source.get(INSTANCE_PROP) + ".Profile";
              
            // Delete line of profile
            while((line = propFile.readLine()) != null) {
                if(line.indexOf("LES." + profile + ".LESServer") >= 0 ||
                    line.indexOf("LES." + profile + ".LESPort") >= 0 ||
                    line.indexOf("LES." + profile + ".LESInstanceName") >= 0 ||
                    line.indexOf(sourceInfo) >= 0){
                    ; // It means don't write this line
                }
                else{
                    bufPropFile.append(line + newLine);
                } 
            }

            propFile.close();

            // Write new properties file
            FileWriter wtrFile = new FileWriter(toFilePath(u));
            wtrFile.write(bufPropFile.toString());
            wtrFile.close();
        }
        catch (FileNotFoundException e) {
            throw new LawsonSecurityException(Util.getExceptionDetails(e));
        }
        catch (IOException e) {
            throw new LawsonSecurityException(Util.getExceptionDetails(e));
        }

    }

}
