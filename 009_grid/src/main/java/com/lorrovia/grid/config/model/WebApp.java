/*
 * Holds one web application entry of the configuration: its name and two session flags, read from
 * XML attributes, written back under a "webApp" element, and checked for a required name through
 * the validation callback. Each setter calls checkImmutable before assigning, which ties edits to
 * the immutable flag handed to the Entity constructor.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.application.IWebApp;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebApp extends Entity implements Serializable, IWebApp {
    public final static String FILE_VERSION = "$Revision: 7157 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/WebApp.java $";
    private static final long serialVersionUID = 1L;

    private String name;

    private boolean sessionAffinity;

    private boolean distributedSessions;

    /**
     * The name stays null and both flags false until the setters run.
     */
    public WebApp(){
        super(false);
    }
    /**
     * The node's attributes are read by name, and the immutable flag is passed on to Entity.
     */
    public WebApp(Node node, boolean immutable){
        super(immutable);
        //-- get values
        this.name = ConfigXMLUtil.getAttributeValue(node, "name");
        this.distributedSessions = ConfigXMLUtil.getBooleanAttributeValue(node,"distributedSessions");
        this.sessionAffinity = ConfigXMLUtil.getBooleanAttributeValue(node,"sessionAffinity");
    }
    protected void serialize(Node node){
        // The attribute names match the ones the node constructor reads.
        Element elem = ConfigXMLUtil.createElement(node, "webApp");
        ConfigXMLUtil.setAttribute(elem, "name", this.name);
        ConfigXMLUtil.setBooleanAttribute(elem,"distributedSessions",this.distributedSessions);
        ConfigXMLUtil.setBooleanAttribute(elem,"sessionAffinity",this.sessionAffinity);
    }
    public void toString(StringBuilder sb, int level){
        prtln(sb, level, "WebApp: \'" + name + "\'");
    }

    public void validate(ValidationCallback callback) {
        this.validateRequiredString(this.name, "name", callback);
    }

    /**
     * The key is the name itself, so two web apps with the same name share one key.
     */
    public String getKey(){
        return name;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.checkImmutable();
        this.name = name;
    }
    public boolean getDistributedSessions() {
        return this.distributedSessions;
    }
    public boolean getSessionAffinity() {
        return this.sessionAffinity;
    }
    public void setDistributedSessions(boolean value) {
        this.checkImmutable();
        this.distributedSessions = value;
    }
    public void setSessionAffinity(boolean value) {
        this.checkImmutable();
        this.sessionAffinity = value;
    }
}
