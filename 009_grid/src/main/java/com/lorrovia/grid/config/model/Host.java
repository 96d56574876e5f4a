/*
 * Holds one topology host: its name, address, grid agent port and an optional transient flag. An
 * instance can be read from an XML host element, built from explicit values, or created empty and
 * filled through setters. serialize writes the same four attributes back into a new host element
 * under the given parent node. Every setter calls checkImmutable first, and getKey uses the name
 * as the host's identity.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.topology.IHost;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Implementation of IHost.
 * 
 */
class Host extends Entity implements Serializable, IHost {
    
	static final String FILE_VERSION = "$Revision: 7090 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/Host.java $";
	
    private static final long serialVersionUID = 1L;
    
    private String name;
    
    private int gridAgentPort;
    
    private String address;

	/**
	 * Null when the transient attribute is absent; both toString and ModelUtil.isTransientHost
	 * treat null the same as false.
	 */
	private Boolean transient_;
    
    /**
     * Default constructor
     * 
     * This constructor creates a mutable object.
     */
    public Host() {
        // Passes false as Entity's immutable flag, so a host built this way can be changed through
        // its setters.
        super(false);
    }
    
    public Host(Node hostNode, boolean immutable) {
        super(immutable);
        name                = ConfigXMLUtil.getAttributeValue(hostNode, "name");
        gridAgentPort = ConfigXMLUtil.getPortValue(hostNode, "gridAgentPort", false);
        address        = ConfigXMLUtil.getAttributeValue(hostNode, "address");
        transient_  = ConfigXMLUtil.getOptionalBooleanAttributeValue(hostNode, "transient");
    }
    
    public Host(String name, int gridAgentPort, String address) {
        // Chains to the mutable constructor; transient_ stays null, so the transient attribute
        // counts as absent.
        this();
        this.name           = name;
        this.gridAgentPort  = gridAgentPort;
        this.address        = address;
        }

    public void serialize(Node parentNode) {
        Element host = ConfigXMLUtil.createElement(parentNode, "host");
        ConfigXMLUtil.setAttribute(host, "name", name);
        ConfigXMLUtil.setAttribute(host, "gridAgentPort", ConfigXMLUtil.getPortValue(gridAgentPort));
        ConfigXMLUtil.setAttribute(host, "address", address);
        ConfigXMLUtil.setOptionalBooleanAttribute(host, "transient", transient_);
    }

    public void setName(String name) {
        checkImmutable();
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setGridAgentPort(int gridAgentPort) {
        checkImmutable();
        this.gridAgentPort = gridAgentPort;
    }

    public int getGridAgentPort() {
        return gridAgentPort;
    }

    public void setAddress(String address) {
        checkImmutable();
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
    
	@Override
    public void toString(StringBuilder sb, int level) {
		prtln(sb, level, "Host name: '" + name);
	    level++;
	    prtln(sb, level, "Grid Agent port: " + gridAgentPort);
	    prtln(sb, level, "Address: " + address);
	    // The null check comes first because unboxing a null Boolean would throw
	    // NullPointerException.
	    if ( (transient_ != null) && (transient_) ) {
	    	prtln(sb, level, "Transient: yes");
	    }
	}

    public void validate(ValidationCallback callback) {
        validateEntityName(name, "name", callback);
        validateRequiredString(address, "address", callback);
        validateRequiredPort(gridAgentPort, callback);
        // The ';' rule is checked on top of validateEntityName, and the null guard keeps a null
        // name from throwing at contains.
        if (name != null && name.contains(";")) {
            callback.invalidParameter(this, "name", name, "host name may not contain the character ';'");
        }
    }
    
	/**
	 * The name doubles as the key, so renaming a host through setName changes its key too.
	 */
	public String getKey() {
		return name;
	}

	@Override
	public Boolean isTransient() {
		return transient_;
	}

	@Override
	public void setTransient(Boolean trans) {
		checkImmutable();
		this.transient_ = trans;
	}
}
