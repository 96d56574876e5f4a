/*
 * Holds the host and port of the registry in the topology model. It is built from a registry XML
 * node or empty, and written back by serialize as a registry element with host and port
 * attributes. The setters go through checkImmutable, so an entry built with immutable true rejects
 * changes. validate hands both values to the required-field checks of Entity and reports through
 * the callback.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.topology.IRegistry;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The registry entry of the topology: the host the registry runs on and its port.
 *
 * @see com.lorrovia.grid.config.iface.topology.IRegistry
 */
class Registry extends Entity implements Serializable, IRegistry {

    private static final long serialVersionUID = 1L;

    private String host;

    private int port;

    /**
     * Creates an empty registry entry.
     */
    public Registry() {
        // An empty entry is always mutable, so its host and port can be filled in through the
        // setters.
        super(false);
    }

    /**
     * Creates a registry entry from its XML node.
     */
    public Registry(final Node node, final boolean immutable) {
        // The immutable flag set here governs every later setter through checkImmutable.
        super(immutable);
        this.host = ConfigXMLUtil.getAttributeValue(node, "host");
        this.port = ConfigXMLUtil.getPortValue(node, false);
    }

    /**
     * Adds a registry element to the parent element.
     */
    @Override
    protected void serialize(final Node parentNode) {
        final Element registry = ConfigXMLUtil.createElement(parentNode, "registry");
        ConfigXMLUtil.setAttribute(registry, "host", this.host);
        // The int port is boxed and turned into its attribute text by the same helper class that
        // read it.
        ConfigXMLUtil.setAttribute(registry, "port", ConfigXMLUtil.getPortValue(Integer.valueOf(this.port)));
    }

    @Override
    public void validate(final ValidationCallback vc) {
        validateRequiredString(this.host, "host", vc);
        validateRequiredPort(this.port, vc);
    }

    @Override
    public void setHost(final String hostName) {
        // Checked before the field changes, so a rejected call leaves the old host in place.
        checkImmutable();
        this.host = hostName;
    }

    @Override
    public String getHost() {
        return this.host;
    }

    @Override
    public void setPort(final int portNumber) {
        checkImmutable();
        this.port = portNumber;
    }

    @Override
    public int getPort() {
        return this.port;
    }

    @Override
    public void toString(final StringBuilder sb, final int level) {
        prtln(sb, level, "registry host=" + this.host + " port=" + this.port);
    }

    @Override
    public String getKey() {
        // The key is a constant that does not depend on host or port.
        return "Registry";
    }
}
