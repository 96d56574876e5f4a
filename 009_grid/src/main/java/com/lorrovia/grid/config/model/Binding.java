/*
 * Describes one binding: its name, the application and node type it names, a set of hosts, an
 * optional port and optional minimum, maximum and initial node counts. The XML constructor reads
 * these from attributes of a node, splitting the "hosts" attribute on semicolons, and serialize
 * writes them back as a "binding" element, joining the hosts again. Immutable instances wrap the
 * host set as unmodifiable, and every setter calls checkImmutable first. getKey returns the name.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.runtime.IBinding;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A binding is a specification to instantiate a specific node type of a specific application using a specific hostname as part of a deployment.
 */
class Binding extends Entity implements IBinding {
	
	/** Version tag */
	static final String FILE_VERSION = "$Revision: 6955 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/Binding.java $";

	private static final long serialVersionUID = 1;
	
	// The split character to use to separate multiple host names.
	public static final String SPLIT_CHARACTER = ";";
	
	/** The binding name */
	private String name;
	
	/** the application name */
	private String application; 
	
	/** the node type name */
	private String nodeType;
	
	/** the host names or addresses */
	private Set<String> hosts = new HashSet<String>(); // unique
	
	/** the optional port number */
	private int port;
	
	/** the optional maximum node count */
	private int maxNodeCount;
	
	/** the optional minimum node count */
	private int minNodeCount;
	
	/** the optional initial node count */
	private int initialNodeCount;

	/**
	 * Starts with no hosts, and with the port and all counts at zero.
	 */
	public Binding() {
		super(false);
	}
	
	/**
	 * Gives one shared comparator that orders bindings by name, ignoring case; both names must be
	 * non-null, or compareToIgnoreCase throws a NullPointerException.
	 */
	public static Comparator<IBinding> getComparatorNameIgnoreCase() {
		return comparatorNameIgnoreCase;
	}

	public Binding(String name, String application, String nodeType) {
		super(false);
		this.name = name;
		this.application = application;
		this.nodeType = nodeType;
	}
	
	public Binding(Node node, boolean immutable) {
		super(immutable); 
		
		name = ConfigXMLUtil.getAttributeValue(node, "name");
		application = ConfigXMLUtil.getAttributeValue(node, "application");
		nodeType = ConfigXMLUtil.getAttributeValue(node, "nodeType");
		
		// Counts whose attribute is absent read as 0.
		minNodeCount = ConfigXMLUtil.getOptionalPositiveAttributeValue(node, "minCount", 0);
		maxNodeCount = ConfigXMLUtil.getOptionalPositiveAttributeValue(node, "maxCount", 0);
		initialNodeCount = ConfigXMLUtil.getOptionalPositiveAttributeValue(node, "initialCount", 0);
		
		// value is repeating semicolon-delimited values
		String tmp = ConfigXMLUtil.getAttributeValue(node, "hosts");	
		// Duplicates collapse in the set: "a;b;a" yields {a, b}. String.split drops trailing empty
		// pieces, so "a;b;" also yields {a, b}.
		String[] hostValues = tmp.split(SPLIT_CHARACTER);
		for (String host : hostValues)
			hosts.add(host);
		
		port = ConfigXMLUtil.getPortValue(node, true);
		
		// Wrapping happens after the set is filled, so the loop above can still add to it.
		if (immutable) 
			hosts = Collections.unmodifiableSet(hosts);
	}
	
	@Override
	public void serialize(Node parentNode) {
		Element binding = ConfigXMLUtil.createElement(parentNode, "binding");
		ConfigXMLUtil.setAttribute(binding, "name", name);
		ConfigXMLUtil.setAttribute(binding, "application", application);
		ConfigXMLUtil.setAttribute(binding, "nodeType", nodeType);
		ConfigXMLUtil.setOptionalPositiveAttribute(binding, "minCount", minNodeCount);
		ConfigXMLUtil.setOptionalPositiveAttribute(binding, "maxCount", maxNodeCount);
		ConfigXMLUtil.setOptionalPositiveAttribute(binding, "initialCount", initialNodeCount);
		
		// Hosts are joined in the HashSet's iteration order, which can differ from the input
		// order; splitting the result again gives back the same set.
		StringBuilder b = new StringBuilder();
		for (String host : hosts) {
			if (b.length() > 0)
				b.append(SPLIT_CHARACTER);
			b.append(host);
		}
		
		ConfigXMLUtil.setAttribute(binding, "hosts", b.toString());
		ConfigXMLUtil.setOptionalAttribute(binding, "port", ConfigXMLUtil.getPortValue(Integer.valueOf(port)));
		
	}

	@Override
	public void validate(ValidationCallback callback) {
		// Reports a missing name, application or node type, and an empty host set.
		validateEntityName(name, "name", callback);
		validateRequiredString(application, "application", callback);
		validateRequiredString(nodeType, "nodeType", callback);
		
		if (hosts.size() == 0)
			callback.invalidParameter(this, "hosts", "", "A binding must have a host specified");
	}

	public void setName(String name) {
		checkImmutable();
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setApplication(String application) {
		checkImmutable();
		this.application = application;
	}

	public String getApplication() {
		return application;
	}

	public void setNodeType(String nodeType) {
		checkImmutable();
		this.nodeType = nodeType;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setPort(Integer port) {
		checkImmutable();
		// Assigning the Integer unboxes it, so passing null throws a NullPointerException; the
		// count setters below behave the same way.
		this.port = port;
	}

	public Integer getPort() {
		return port;
	}
		
	public void addHost(String host) {
		checkImmutable();
		hosts.add(host);
	}

	public Set<String> getHosts() {
		return hosts;
	}

	public void removeHost(String hostName) {
		checkImmutable();
		hosts.remove(hostName);
	}

	public void setMaxCount(Integer maxNodeCount) {
		checkImmutable();
		this.maxNodeCount = maxNodeCount;
	}

	public Integer getMaxCount() {
		return maxNodeCount;
	}
		
	public void setMinCount(Integer minNodeCount) {
		checkImmutable();
		this.minNodeCount = minNodeCount;
	}

	public Integer getMinCount() {
		return minNodeCount;
	}

	public void setInitialCount(Integer initialNodeCount) {
		checkImmutable();
		this.initialNodeCount = initialNodeCount;
	}

	public Integer getInitialCount() {
		return initialNodeCount;
	}
			
	@Override
	public String getKey() {
		return name;
	}
	
	@Override
	public void toString(StringBuilder sb, int level) {
		prtln(sb, level, "Binding name: '" + name + "'");
		
		level++;
		
		// A port of zero or less is shown as not set.
		prtln(sb, level, "Port: " + (port > 0 ? String.valueOf(port) : "Not explicitly set"));
		prtln(sb, level, "Application: '" + application + "'");
		prtln(sb, level, "NodeType: '" + nodeType + "'");
		prtln(sb, level, "Application: '" + application + "'");
		prtStrList(sb, level, "Hosts: ", hosts);
	}

	public boolean hasCustomNodeType(){
		// True when no application is named or the application equals the literal marker.
		return application == null || application.equals("cu$tom");
	}
	
	/**
	 * Shared, stateless instance handed out by getComparatorNameIgnoreCase.
	 */
	private static final Comparator<IBinding> comparatorNameIgnoreCase = new Comparator<IBinding>() {

		@Override
		public int compare(IBinding o1, IBinding o2) {
			return o1.getName().compareToIgnoreCase(o2.getName());
		}};

}
