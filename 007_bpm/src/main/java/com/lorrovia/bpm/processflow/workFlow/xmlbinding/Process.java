/*
 * Root of a flow definition, bound to XML through the shared Castor mapping in Binding. unmarshal
 * turns a reader into a Process with its activities, edges and user notice node. marshal writes a
 * Process back out, but only after validate has confirmed that those three parts are present. The
 * getters return the stored child objects themselves, so callers change the tree by working on
 * those objects before they marshal it.
 */
package com.lorrovia.bpm.processflow.workFlow.xmlbinding;

import java.io.Reader;
import java.io.Writer;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 * Root element "process" of a flow definition: the process attributes, its description and user
 * notice, the activities and the edges between them.
 */
public class Process {

    private String _id;
    private String _title;
    private String _service;
    private String _connectionName;
    private String _dataArea;
    private String _system;
    private String _priority;
    private String _className;
    private String _schemaVersion;
    private String _designerVersion;
    private String _description;
    private ProcessUserNode _processUserNode;
    private Activities _activities;
    private Edges _edges;

    public String getId() { return this._id; }
    public void setId(String id) { this._id = id; }
    public String getTitle() { return this._title; }
    public void setTitle(String title) { this._title = title; }
    public String getService() { return this._service; }
    public void setService(String service) { this._service = service; }
    public String getConnectionName() { return this._connectionName; }
    public void setConnectionName(String connectionName) { this._connectionName = connectionName; }
    public String getDataArea() { return this._dataArea; }
    public void setDataArea(String dataArea) { this._dataArea = dataArea; }
    public String getSystem() { return this._system; }
    public void setSystem(String system) { this._system = system; }
    public String getPriority() { return this._priority; }
    public void setPriority(String priority) { this._priority = priority; }
    public String getClassName() { return this._className; }
    public void setClassName(String className) { this._className = className; }
    public String getSchemaVersion() { return this._schemaVersion; }
    public void setSchemaVersion(String schemaVersion) { this._schemaVersion = schemaVersion; }
    public String getDesignerVersion() { return this._designerVersion; }
    public void setDesignerVersion(String designerVersion) { this._designerVersion = designerVersion; }
    public String getDescription() { return this._description; }
    public void setDescription(String description) { this._description = description; }
    public ProcessUserNode getProcessUserNode() { return this._processUserNode; }
    public void setProcessUserNode(ProcessUserNode processUserNode) { this._processUserNode = processUserNode; }
    public Activities getActivities() { return this._activities; }
    public void setActivities(Activities activities) { this._activities = activities; }
    public Edges getEdges() { return this._edges; }
    public void setEdges(Edges edges) { this._edges = edges; }

    /**
     * Checks that the parts every flow has are present: an id, the activities and the edges.
     */
    public void validate() throws ValidationException {
        // The checks run in the order activities, edges, processUserNode, and the first missing
        // part throws. The id is used only in the message, so a process with no id passes and is
        // reported as "process null".
        if (_activities == null) throw new ValidationException("process " + _id + ": element activities is missing");
        if (_edges == null) throw new ValidationException("process " + _id + ": element edges is missing");
        if (_processUserNode == null) throw new ValidationException("process " + _id + ": element processUserNode is missing");
    }

    public void marshal(Writer out) throws MarshalException, ValidationException {
        // validate runs before Binding is called, so an incomplete process throws before anything
        // is written to the writer.
        validate();
        Binding.marshal(this, out);
    }

    public static Process unmarshal(Reader reader) throws MarshalException, ValidationException {
        // Does not call validate, so a flow read from XML may still lack its activities, edges or
        // user node. Callers that need these parts check for null or call validate themselves.
        return (Process) Binding.unmarshal(Process.class, reader);
    }
}
