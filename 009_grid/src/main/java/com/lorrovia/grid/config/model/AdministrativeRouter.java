/*
 * Model form of the topology's administrative router: it holds a host, a port, an optional
 * external address and an optional webStart port. The XML constructor reads these from a node,
 * serialize writes them back as an administrativeRouter element, and validate checks them with the
 * inherited helpers. Host and port are required. A webStart port of zero or less is left out of
 * the output. The no-argument constructor passes false to the Entity base class, and the XML
 * constructor passes its immutable flag.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.topology.IAdministrativeRouter;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * @see com.lorrovia.grid.config.iface.topology.IAdministrativeRouter
 */
class AdministrativeRouter extends Entity implements Serializable, IAdministrativeRouter {
    final static String FILE_VERSION = "$Revision: 6955 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/AdministrativeRouter.java $";

    private static final long serialVersionUID = 1L;

    /**
     * @see com.lorrovia.grid.config.iface.topology.IPortEntity
     */
    private String host;

    private int port;

    private String externalAddress;

    private int webStartPort;

    /**
     * Creates an empty administrative router.
     */
    public AdministrativeRouter() {
        super(false);
    }

    /**
     * Creates an administrative router from an XML node.
     *
     * @param node
     *            the administrative router node.
     * @param immutable
     *            whether or not the administrative router is immutable once created.
     */
    public AdministrativeRouter(final Node node, final boolean immutable) {
        super(immutable);
        this.host = ConfigXMLUtil.getAttributeValue(node, "host");
        // The main port is read with the flag false and validated as required, while webStartPort
        // is read with true and validated as optional.
        this.port = ConfigXMLUtil.getPortValue(node, false);
        // Is null when the attribute is absent.
        this.externalAddress = ConfigXMLUtil.getOptionalAttributeValue(node, "externalAddress", null);
        this.webStartPort = ConfigXMLUtil.getPortValue(node, "webStartPort", true);
    }

    /**
     * Adds an administrative router element to the parent element.
     *
     * @param parentNode
     *            parent node.
     */
    @Override
    protected void serialize(final Node parentNode) {
        final Element adminRouter = ConfigXMLUtil.createElement(parentNode, "administrativeRouter");
        ConfigXMLUtil.setAttribute(adminRouter, "host", this.host);
        // Written on every call, so a port of 0 still appears in the element.
        ConfigXMLUtil.setAttribute(adminRouter, "port", ConfigXMLUtil.getPortValue(Integer.valueOf(this.port)));
        ConfigXMLUtil.setOptionalAttribute(adminRouter, "externalAddress", this.externalAddress);
        // An unset webStart port keeps the int default 0, so nothing is written for it. For
        // example, 0 or -1 omit the attribute and 8080 writes it.
        if (this.webStartPort > 0) {
            ConfigXMLUtil.setAttribute(adminRouter, "webStartPort", ConfigXMLUtil.getPortValue(
                    Integer.valueOf(this.webStartPort)));
        }
    }

    @Override
    public void validate(final ValidationCallback vc) {
        // Each check reports through vc: host and port as required values, externalAddress and
        // webStartPort as optional ones.
        validateRequiredString(this.host, "host", vc);
        validateRequiredPort(this.port, vc);
        validateOptionalString(this.externalAddress, "externalAddress", vc);
        validateOptionalPort(this.webStartPort, vc);
    }

    @Override
    public void setHost(final String hostName) {
        this.host = hostName;
    }

    @Override
    public String getHost() {
        return this.host;
    }

    @Override
    public void setPort(final int portNumber) {
        this.port = portNumber;
    }

    @Override
    public int getPort() {
        return this.port;
    }

    @Override
    public void setExternalAddress(final String address) {
        this.externalAddress = address;
    }

    @Override
    public String getExternalAddress() {
        return this.externalAddress;
    }

    @Override
    public void setWebStartPort(final int portNumber) {
        this.webStartPort = portNumber;
    }

    @Override
    public int getWebStartPort() {
        return this.webStartPort;
    }

    @Override
    public void toString(final StringBuilder sb, final int level) {}

    @Override
    public String getKey() {
        return "Administrative Router";
    }

}
