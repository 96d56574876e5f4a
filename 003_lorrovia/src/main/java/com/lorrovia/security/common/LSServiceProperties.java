package com.lorrovia.security.common;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.federation.ServerDefinition;
import com.lorrovia.security.common.logging.AuthenLogger;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.managers.LawsonEnvironmentDirectoryManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * A representative class of the lawson security server properties file. The
 * properties file has settings that allow for the configuration of the server
 * to federate with other LSServers.
 * <p>
 * <b>Examples:</b>
 * <p>
 * The servers 706 and 906 belong to the same federation.
 * 
 * <p>
 * At 706, the property for the local server's id would be:<br>
 * <code>fed.local.id = 706</code>.
 * <p>
 * At 906, the property for the local server's id would be:<br>
 * <code>fed.local.id = 906</code>.
 * <p>
 * At 706, the property for the hub's id would be:<br>
 * <code>fed.hub.id = 706</code>.
 * <p>
 * At 906, the property for the hub's id would be:<br>
 * <code>fed.hub.id = 706</code>.
 * <p>
 * At 706, the property for the list of server ids would be:<br>
 * <code>fed.servers = 706,906</code>.
 * <p>
 * At 906, the property for the list of server ids would be:<br>
 * <code>fed.servers = 706,906</code>.
 * <p>
 * At 706, the property list the 906 server host & port is as follows:<br>
 * <code>fed.906.id = 906</code><br>
 * <code>fed.906.host = (host name)</code><br>
 * <code>fed.906.port = 3909</code><br>
 * <code>fed.906.sslPort = 3903</code><br>
 * <code>fed.906.type = hub</code><br>
 * <p>
 * At 906, the property list the 706 server host & port is as follows:<br>
 * <code>fed.706.id = 706</code><br>
 * <code>fed.706.host = (host name)</code><br>
 * <code>fed.706.port = 3439</code><br>
 * <code>fed.706.sslPort = 3444</code><br>
 * <code>fed.706.type = hub</code><br>
 * 
 */
public class LSServiceProperties extends Properties {


	/**
	 * Loads the properties file from its default location.
	 * @see #loadProperties(String)
	 */
	public static final LSServiceProperties loadProperties() throws GeneralLawsonSecurityException {
		// The default file is lsservice.properties in the config directory given by the
		// environment directory manager. Resolving that path can throw before any file is opened.
		return loadProperties(getDefaultServerPropertiesFilename());
	}


	/**
	 * Returns a reference to the properties file. This may be a cached reference of the same file.
	 * @param _filename
	 * @throws GeneralLawsonSecurityException
	 */
	public static final LSServiceProperties loadProperties(String _filename) throws GeneralLawsonSecurityException {

		// Instances are cached by the exact filename string, so every caller asking for the same
		// name shares one object and sees the others' unsaved changes. Two spellings of one path
		// give two separate instances.
		LSServiceProperties props = propsTable.get(_filename);
		if(props == null){
			props = new LSServiceProperties(_filename);
			propsTable.put(_filename, props);
		}

		return props;
	}


	private LSServiceProperties() throws GeneralLawsonSecurityException {
		this(getDefaultServerPropertiesFilename());
	}


	private LSServiceProperties(String _filename) throws GeneralLawsonSecurityException {
		filename = _filename;
		// Federated servers are built straight after loading. A file that lists an incomplete
		// server, or has no resolvable hub, therefore fails here instead of on first use.
		try (FileInputStream in = new FileInputStream(filename)) {
			load(in);
			initializeFederatedServers();
		} catch (IOException _e) {
			throw new GeneralLawsonSecurityException(new Message("Unable to load LS Sevice properties file: " + filename), _e);
		}
	}


	public void store() throws GeneralLawsonSecurityException {

		try (FileOutputStream out = new FileOutputStream(filename)) {
			store(out);
		} catch (IOException _e) {
			throw new GeneralLawsonSecurityException(new Message("Unable to store LS Service properties file: " + filename), _e);
		}
	}


	public void store(OutputStream _out) throws GeneralLawsonSecurityException {

		try {
			store(_out, "Generated on " + new Date());
		} catch (IOException _e) {
			throw new GeneralLawsonSecurityException(new Message("Unable to store LS Service properties file: " + filename), _e);
		}

	}


	/**
	 * Inserts server information into the Properties object before it is
	 * passed into super.store().
	 * @see java.util.Properties#store(java.io.OutputStream, java.lang.String)
	 */
	public void store(OutputStream _out, String _comments) throws IOException {
		try {
			// Before writing, the federation keys are rebuilt from the in-memory maps, so the
			// server map decides what is saved, not the fed.* keys that were loaded. If syncing
			// throws, the trace is printed and the properties are written in whatever state they
			// were left.
			syncFederationInformation();
		} catch (GeneralLawsonSecurityException _e) {
			_e.printStackTrace();
		}
		super.store(_out, _comments);
	}





	public ServerDefinition getFederatingServer() throws GeneralLawsonSecurityException {

		// The hub is resolved once from fed.hub.id and cached. Later edits to that property are
		// not re-read.
		if(federatingServer == null){
			if(federatedServers == null) initializeFederatedServers();
			String federatingId = getProperty(LSS_FED_HUB_ID);
			if(federatingId != null)
			federatingServer = federatedServers.get(federatingId);
		}
		// Both a missing fed.hub.id and an id absent from the server map end here as an exception.
		if(federatingServer == null)
			throw new GeneralLawsonSecurityException("No federating server was found to establish this federation.");

		return federatingServer;
	}


	public ArrayList<String> getServerIdList() throws GeneralLawsonSecurityException {
		// The map is built only on the first call, but the hub check runs every time, so this
		// getter throws when no hub resolves.
		initializeFederatedServers();

		ArrayList<String> ids = new ArrayList<String>();
		// The order follows HashMap iteration, not the order written in fed.servers.
		for(String id : federatedServers.keySet()){
			ids.add(id);
		}

		return ids;
	}


	public HashMap<String, ServerDefinition> getFederatedServers() throws GeneralLawsonSecurityException {
		initializeFederatedServers();

		// This returns the live map. Changes made through it alter what store() writes.
		return federatedServers;
	}


	public HashMap<String, ServerDefinition> getFederatedServersByType(String _type) throws GeneralLawsonSecurityException {
		HashMap<String, ServerDefinition> serversOfType = new HashMap<String, ServerDefinition>();
		// A null type gives an empty map. Types match ignoring case, and keys are each server's
		// own id.
		if(_type != null){
			HashMap<String, ServerDefinition> allServers = getFederatedServers();
			for(ServerDefinition server: allServers.values()){
				if(_type.equalsIgnoreCase(server.getType())){
					serversOfType.put(server.getId(), server);
				}
			}
		}

		return serversOfType;
	}


	public ServerDefinition getFederatedServer(String _id) throws GeneralLawsonSecurityException {
		HashMap<String, ServerDefinition> servers = getFederatedServers();
		return servers.get(_id);
	}


	public ServerDefinition addServerToFederation(ServerDefinition _server) {
		AuthenLogger.logInfo("Server ["+ _server.getId() + "] added to federation.");
		// Any entry with the same id is replaced, and the replaced one is returned, or null if
		// there was none.
		return federatedServers.put(_server.getId(), _server);
	}


	public ServerDefinition removeServerFromFederation(String _id) throws GeneralLawsonSecurityException {

		if(!getFederatedServers().containsKey(_id))
			throw new GeneralLawsonSecurityException("Server [" + _id + "] was not found in the propeties file.");

		// Membership is checked before the hub check, so an unknown id gets the not-found message
		// even when no hub resolves.
		if(_id.equals(getFederatingServer().getId()))
			throw new GeneralLawsonSecurityException("Server [" + _id + "] is the federating server. Please designate another federating server before removing.");

		AuthenLogger.logInfo("Server ["+ _id + "] removed from federation.");
		return federatedServers.remove(_id);
	}


	/**
	 * Sets the federating server.
	 * @return The previous server left out in the cold.
	 */
	public ServerDefinition setFederatingServer(ServerDefinition _server) throws GeneralLawsonSecurityException {

		// getFederatingServer throws when no hub resolves, so this method needs an existing hub
		// before it can move the role.
		ServerDefinition previousFed = getFederatingServer();
		String id = _server.getId();

		if(previousFed != null && !previousFed.equals(_server)){
			AuthenLogger.logInfo("Server ["+ previousFed.getId() + "] will no longer be the federationg server.");
		}

		if(!_server.equals(previousFed)){
			if(getFederatedServer(id) != null){
				federatingServer = _server;
			}else{
				//not yet in the federation: add it, then retry.
				addServerToFederation(_server);
				// After the add, the retry finds the id and takes the first branch, so it recurses
				// only once.
				setFederatingServer(_server);
			}

			AuthenLogger.logInfo("Server ["+ id + "] is now the federating server.");
		}

		return previousFed;
	}


	/**
	 * Loads the ServerDefinition object for the server incarnation of this
	 * application, as named by the local server id property.
	 * @return The server definition object of this incarnation of the server,
	 * or null if it is not part of the federation.
	 */
	public ServerDefinition loadLocalServer() throws GeneralLawsonSecurityException {

		// Only a found server is cached. If fed.local.id is missing or not in the list, the result
		// is null and the lookup repeats on the next call.
		if(localServer == null){
			String localServerId = getProperty(LSS_FED_LOCAL_ID);
			localServer = getFederatedServer(localServerId);
		}

		return localServer;
	}


	public boolean hasFederatedServer(String _id) throws GeneralLawsonSecurityException {
		return getFederatedServer(_id) != null;
	}


	/**
	 * This matches by ServerDefinition.equals against the values, whereas hasFederatedServer
	 * matches by id key.
	 */
	public boolean hasFederatedserver(ServerDefinition _server) throws GeneralLawsonSecurityException {
		return getFederatedServers().containsValue(_server);
	}


	private void initializeFederatedServers() throws GeneralLawsonSecurityException {
		if(federatedServers == null){
			federatedServers = new HashMap<String, ServerDefinition>();
			ArrayList<String> ids = loadServerIdList();
			for(String id: ids){
				federatedServers.put(id, loadFederatedServer(id));
			}
		}
		
		//this will make any excpetions where the fed server must exist actually throw an exception.
		getFederatingServer();
	}


	/**
	 * Creates a list of server ids that are found in the properties file.
	 */
	private ArrayList<String> loadServerIdList() {
		ArrayList<String> list = new ArrayList<String>();

		String textList = getProperty(LSS_FED_SERVER_LIST);

		if(textList != null){
			// The list is split on commas only and spaces are kept, so "706, 906" yields the id "
			// 906" and the key "fed. 906.id".
			StringTokenizer tokenizer = new StringTokenizer(textList, ",");
			while(tokenizer.hasMoreTokens()){
				list.add(tokenizer.nextToken());
			}
		}

		return list;
	}


	private ServerDefinition loadFederatedServer(String _id) throws GeneralLawsonSecurityException {
		// For id 906 the keys are fed.906.id, fed.906.host, fed.906.port, fed.906.sslPort and
		// fed.906.type.
		String idTag = LSS_FED_SERVER_ID_PRE + _id + LSS_FED_SERVER_ID;
		String hostTag = LSS_FED_SERVER_ID_PRE + _id + LSS_FED_SERVER_HOST;
		String portTag = LSS_FED_SERVER_ID_PRE + _id + LSS_FED_SERVER_PORT;
		String sPortTag = LSS_FED_SERVER_ID_PRE + _id + LSS_FED_SERVER_SSL_PORT;
		String typeTag = LSS_FED_SERVER_ID_PRE + _id + LSS_FED_SERVER_TYPE;

		String id = getProperty(idTag);
		if(id == null)
			throw new GeneralLawsonSecurityException("["+ idTag + "] field for server [" + _id + "] not in properties file.");

		String host = getProperty(hostTag);
		if(host == null)
			throw new GeneralLawsonSecurityException("["+ hostTag + "] field for server [" + _id + "] not in properties file.");

		String port = getProperty(portTag);
		int portNum = -1;
		try {
			// parseInt fails on an absent (null) value and on non-numeric text. Both are reported
			// as a missing field.
			portNum =  Integer.parseInt(port);
		} catch (Exception _e) {
			throw new GeneralLawsonSecurityException("["+ portTag + "] field for server [" + _id + "] not in properties file.");
		}

		String sPort = getProperty(sPortTag);
		int sPortNum = -1;
		try {
			sPortNum =  Integer.parseInt(sPort);
		} catch (Exception _e) {
			throw new GeneralLawsonSecurityException("["+ sPortTag + "] field for server [" + _id + "] not in properties file.");
		}
		
		String type = getProperty(typeTag);
		if(type == null)
			throw new GeneralLawsonSecurityException("["+ typeTag + "] field for server [" + _id + "] not in properties file.");
		
		// The definition takes its id from the list entry. The fed.<id>.id value only has to be
		// present and is never compared.
		return new ServerDefinition(_id, host, portNum, sPortNum, type);
	}


	private void syncFederationInformation() throws GeneralLawsonSecurityException {

		//remove all of the fed . properties except the local server id
		for(Object obj: new ArrayList<Object>(this.keySet())){
			String key = (String) obj;
			if((key.startsWith("fed.") || key.equals(LSS_FED_SERVER_LIST)) && !key.equals(LSS_FED_LOCAL_ID))
				this.remove(key);
		}

		//add all of the servers from the map.
		StringBuilder strB = new StringBuilder();
		// For servers 706 and 906 this builds "706,906," in map iteration order.
		for(ServerDefinition server: getFederatedServers().values()){
			addServerToProperties(server);
			strB.append(server.getId()).append(",");
		}
		// This strips the trailing comma, giving "706,906".
		strB.deleteCharAt(strB.lastIndexOf(","));
		this.put(LSS_FED_SERVER_LIST, strB.toString());

		if(getFederatingServer() != null)
			this.put(LSS_FED_HUB_ID, getFederatingServer().getId());
	}


	private void addServerToProperties(ServerDefinition _incoming) {
		String id = _incoming.getId();
		this.put(LSS_FED_SERVER_ID_PRE + id + LSS_FED_SERVER_ID, id);
		this.put(LSS_FED_SERVER_ID_PRE + id + LSS_FED_SERVER_HOST, _incoming.getHost());
		this.put(LSS_FED_SERVER_ID_PRE + id + LSS_FED_SERVER_PORT, String.valueOf(_incoming.getPort()));
		this.put(LSS_FED_SERVER_ID_PRE + id + LSS_FED_SERVER_SSL_PORT, String.valueOf(_incoming.getSslPort()));
		this.put(LSS_FED_SERVER_ID_PRE + id + LSS_FED_SERVER_TYPE, _incoming.getType());
	}

	private static final String LSS_FED_LOCAL_ID = "fed.local.id";

	private static final String LSS_FED_HUB_ID = "fed.hub.id";

	private static final String LSS_FED_SERVER_LIST = "fed.servers";

	private static final String LSS_FED_SERVER_ID_PRE = "fed.";

	private static final String LSS_FED_SERVER_ID = ".id";

	private static final String LSS_FED_SERVER_HOST = ".host";

	private static final String LSS_FED_SERVER_PORT = ".port";

	private static final String LSS_FED_SERVER_SSL_PORT = ".sslPort";

	private static final String LSS_FED_SERVER_TYPE = ".type";

	private HashMap<String, ServerDefinition> federatedServers = null;
	private ServerDefinition federatingServer = null;

	private ServerDefinition localServer = null;

	private static String getServerPropertiesPath() throws GeneralLawsonSecurityException{
		ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();		
		LawsonEnvironmentDirectoryManager ledm = mgr.getEnvironmentDirectoryManager();
		return ledm.getLawsonConfigDirectoryPath() ;
	}


	private static String getDefaultServerPropertiesFilename() throws GeneralLawsonSecurityException {
		return getServerPropertiesPath() + File.separator + "lsservice.properties";
	}

	private String filename = null;

	private static final HashMap<String, LSServiceProperties> propsTable = new HashMap<String, LSServiceProperties>();

	private static final long serialVersionUID = 8850868056479759943L;

}
