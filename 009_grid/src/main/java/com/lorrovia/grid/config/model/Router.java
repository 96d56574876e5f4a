/*
 * Describes a router: name, host, main port, optional HTTP and HTTPS ports, optional external
 * address and a list of connection dispatchers, read from and written to a "router" XML element.
 * The XML constructor reads the attributes through ConfigXMLUtil and builds dispatchers from a
 * "connectionDispatchers" child. validate checks the name and host, then the optional values, and
 * reports the reserved name "Administrative Router" unless the admin flag was set through
 * setAdminRouter with a privilege valid for Router. The name is the key and is also the sort value
 * of the case-insensitive comparator.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.runtime.IConnectionDispatcher;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.model.util.ConfigurationException;
import com.lorrovia.grid.proxy.access.Friends;
import com.lorrovia.grid.proxy.access.Privilege;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Friends(RuntimeModel.class)
class Router extends Entity implements Serializable, IRouter {
	
	final static String FILE_VERSION = "$Revision: 7124 $ $HeadURL: svn://vcs-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/Router.java $";
	private static final long serialVersionUID = 1L;
	
	private String name;
	private String host;
	private Integer port;
	private Integer httpPort;
	private Integer httpsPort;
	private String externalAddress;
	private List<IConnectionDispatcher> connectionDispatchers;
	/**
	 * Set only by setAdminRouter; it is neither read from nor written to XML, so a router rebuilt
	 * from XML starts as non-admin.
	 */
	private boolean isAdminRouter = false;
	
	public Router() {
		super(false);
		connectionDispatchers = new ArrayList<IConnectionDispatcher>();
	}
	
	public Router(Node routerNode, boolean immutable) {
		super(immutable);
		
		name = ConfigXMLUtil.getAttributeValue(routerNode, "name");
		host = ConfigXMLUtil.getAttributeValue(routerNode, "host");
		port = ConfigXMLUtil.getPortValue(routerNode, true);
		httpPort = ConfigXMLUtil.getPortValue(routerNode, "httpPort", true);//can be null
		httpsPort = ConfigXMLUtil.getPortValue(routerNode, "httpsPort", true);//can be null
		externalAddress = ConfigXMLUtil.getOptionalAttributeValue(routerNode, "externalAddress", null);

		// Without a "connectionDispatchers" child the list stays null; getConnectionDispatchers
		// and addConnectionDispatcher create it on first use.
		parseChildren(routerNode, new IChildProcessor() {
			public void processChild(Node node, String localName) {
				if (localName.equals("connectionDispatchers")) {
					connectionDispatchers = fillConnectionDispatchers(node, isImmutable());
				}
			}
		});
	}

	private List<IConnectionDispatcher> fillConnectionDispatchers(Node node, boolean immutable) {
		ArrayList<IConnectionDispatcher> result = new ArrayList<IConnectionDispatcher>();

		NodeList childNodes = node.getChildNodes();
		for (int i=0; i<childNodes.getLength(); ++i) {
			// Reuses the parameter for each child; only element children named
			// "connectionDispatcher" become dispatchers, and text or comment nodes are skipped.
			node = childNodes.item(i);
			
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				String name = node.getLocalName();
				if (name.equals("connectionDispatcher")) {
					 result.add(new ConnectionDispatcher(node, immutable));
				}
			}
		}		 
		return result;
	}
	
	/**
	 * Orders by name ignoring case, so "alpha" sorts before "Beta"; a null name on either side
	 * makes compare throw NullPointerException.
	 */
	private static final Comparator<IRouter> comparatorNameIgnoreCase = new Comparator<IRouter>() {
		public int compare(IRouter o1, IRouter o2) {
			return o1.getName().compareToIgnoreCase(o2.getName());
		}
	};

	public static Comparator<? super IRouter> getComparatorNameIgnoreCase() {
		return comparatorNameIgnoreCase;
	}

	public void serialize(Node parentNode) {
		Element router = ConfigXMLUtil.createElement(parentNode, "router");
		
		ConfigXMLUtil.setAttribute(router, "name", name);
		ConfigXMLUtil.setAttribute(router, "host", host);
		ConfigXMLUtil.setOptionalAttribute(router, "port", ConfigXMLUtil.getPortValue(port));
		ConfigXMLUtil.setOptionalAttribute(router, "httpPort", ConfigXMLUtil.getPortValue(httpPort));
		ConfigXMLUtil.setOptionalAttribute(router, "httpsPort", ConfigXMLUtil.getPortValue(httpsPort));
		ConfigXMLUtil.setOptionalAttribute(router, "externalAddress", externalAddress);

		serializeOptionalList(connectionDispatchers, "connectionDispatchers", router);
	}
	
	public void validate(ValidationCallback callback) {
		validateEntityName(name, "name", callback);
		
		validateRequiredString(host, "host", callback);
		
		// The comparison ignores case, so "ADMINISTRATIVE ROUTER" is reported too, unless
		// setAdminRouter has flagged this router.
		if (name != null && "Administrative Router".compareToIgnoreCase(name) == 0 && !isAdminRouter) {
			callback.invalidParameter(this, "name", name, "the router '"+name+"' is a name reserved for the Grid runtime");
		}
		
		validateOptionalPort(port, callback);
		validateOptionalPort(httpPort, callback);
		validateOptionalPort(httpsPort, callback);
		validateOptionalString(externalAddress, "externalAddress", callback);
		validateOptionalList(connectionDispatchers, callback);
	}

	public void setName(String name) {
		checkImmutable();
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setHost(String host) {
		checkImmutable();
		this.host = host;
	}
	
	public String getHost() {
		return host;
	}
	
	public void setPort(Integer port) {
		checkImmutable();
		this.port = port;
	}
	
	public Integer getPort() {
		return port;
	}
	
	public Collection<IConnectionDispatcher> getConnectionDispatchers() {
		// Creates the list on first call, so callers never get null; the getter changes the field
		// without checkImmutable.
		if (connectionDispatchers == null) {
			connectionDispatchers = new ArrayList<IConnectionDispatcher>();
		}
		return connectionDispatchers;
	}
	
	public void setExternalAddress(String externalAddress) {
		checkImmutable();
		this.externalAddress = externalAddress;
	}
	
	public void addConnectionDispatcher(IConnectionDispatcher cd) {
		if (connectionDispatchers == null) {
			connectionDispatchers = new ArrayList<IConnectionDispatcher>();
		}
		addKeyedEntityToList(cd, connectionDispatchers);
	}

	public String getExternalAddress() {
		return externalAddress;
	}
	
	public void toString(StringBuilder sb, int level) {
		prtln(sb, level, new StringBuilder().append("Router name: '").append(this.name).append("'").append(" host: '").append(host).append("'").toString());
		++level;
		// Null or non-positive ports, such as 0 or -1, print as "[none]".
		prtln(sb, level, "port: " + (port != null && port > 0 ? String.valueOf(port) : "[none]"));
		prtln(sb, level, "externalAddress: " + (externalAddress != null ? externalAddress : "[none]"));
		prtList(sb, level, "ConnectionDispatchers: ", connectionDispatchers);
	}

	/**
	 * Unique key of this router
	 */
	public String getKey() {
		return name;
	}
	
	public void setAdminRouter(Privilege privilege) {
		// Throws ConfigurationException unless the privilege is valid for Router; no method clears
		// the flag again.
		if (!privilege.isValidFor(Router.class)) {
			throw new ConfigurationException("internal use only");
		}
		isAdminRouter = true;
	}
	
	public boolean isAdminRouter() {
		return isAdminRouter;
	}

	/**
	 * A null application returns every dispatcher and typeName is then ignored; otherwise the
	 * application must match and a null typeName matches any type. For example, ("app", null)
	 * returns all dispatchers of "app", while (null, "t") returns them all.
	 */
	public List<IConnectionDispatcher> getConnectionDispatchers(String application, String typeName) {
		List<IConnectionDispatcher> cds = new ArrayList<IConnectionDispatcher>();
		// getConnectionDispatchers creates the list when missing, so this test always passes.
		if (getConnectionDispatchers() != null) {
			for(IConnectionDispatcher cd : getConnectionDispatchers()) {
				if (application == null || (application.equals(cd.getApplication()) && 
					(typeName == null || typeName.equals(cd.getTypeName())))) {
					cds.add(cd);
				}
			}
		}
		return cds;
	}
	
	public void removeConnectionDispatcher(IConnectionDispatcher cd) {
		// Works on the field directly, without the on-demand creation the other dispatcher methods
		// use and without checkImmutable.
		connectionDispatchers.remove(cd);
	}
	
	public Integer getHttpPort() {
		// A stored 0 counts as unset and is returned as null, so 0 gives null and 8080 gives 8080;
		// serialize reads the field itself instead.
		return (httpPort != null && httpPort.intValue() == 0) ? null : httpPort;
	}

	public Integer getHttpsPort() {
		// Same rule as getHttpPort: 0 is returned as null.
		return (httpsPort != null && httpsPort.intValue() == 0) ? null : httpsPort;
	}
	
	public void setHttpPort(Integer port) {
		checkImmutable();
		this.httpPort = port;
	}
	
	public void setHttpsPort(Integer port) {
		checkImmutable();
		this.httpsPort = port;
	}
}
