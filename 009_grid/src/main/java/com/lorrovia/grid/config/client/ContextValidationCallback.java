/*
 * Turns validation reports into calls on a ModelManager.LocalContext. Every report method sets a
 * single error flag, and most of them also log a message through the context.
 * ModelManager.distribute creates one of these for each commit and passes it to the runtime
 * model's validation. It then checks hasErrors to decide whether to stop before anything is sent
 * to hosts. Calling reset clears the flag so the instance can be used again.
 */
package com.lorrovia.grid.config.client;

import com.lorrovia.grid.config.iface.IModelObject;
import com.lorrovia.grid.config.iface.ValidationCallback;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

class ContextValidationCallback implements ValidationCallback {
    /**
     * Set by every report method, warnings included, and cleared only by reset.
     */
    private boolean hasErrors = false;
    /**
     * Receives the log messages; the context passes them up to its root ExecutionContext.
     */
    private final ModelManager.LocalContext context;

    public ContextValidationCallback(ModelManager.LocalContext context) {
        this.context = context;
    }

    @Override
    public boolean hasErrors() {
        return hasErrors;
    }

    @Override
    public void invalidXMLError(SAXException e) {
        hasErrors = true;
        context.error("invalid xml", e);
    }

    @Override
    public void schemaError(SAXParseException e) {
        hasErrors = true;
        context.error("xml schema errors", e);
    }

    @Override
    public void schemaErrorFatal(SAXParseException e) {
        hasErrors = true;
        context.error("fatal xml schema error ", e);
    }

    @Override
    public void schemaWarning(SAXParseException e) {
        // The warning is logged at WARN level but still sets the error flag, so a model with only
        // warnings also fails the hasErrors check.
        hasErrors = true;
        context.warn("xml schema warning ", e);
    }

    @Override
    public void conflictingPorts(List<PortInformation> ports) {
        hasErrors = true;
        // The message includes the conflicting entries through the list's toString.
        context.error("conflicting ports in configuration " + ports.toString());
    }

    @Override
    public void invalidParameter(IModelObject entity, String parameterName, String parameterValue) {
        hasErrors = true;
        context.error("invalid parameter in configuration. Parameter: " + parameterName + " Value: " + parameterValue
                + " Entity: " + entity.toString());
    }

    @Override
    public void invalidParameter(IModelObject entity, String parameterName, String parameterValue, String message) {
        hasErrors = true;
        context.error("invalid parameter in configuration. Parameter: " + parameterName + " Value: " + parameterValue
                + " Message: " + message + " Entity: " + entity.toString());
    }

    @Override
    public void invalidParameterUse(IModelObject entity, String parameterName, String message) {
        hasErrors = true;
        // Unlike the two invalidParameter forms above, this message leaves out the entity.
        context.error("invalid parameter use, parameter " + parameterName + " " + message);
    }

    /**
     * The four unknown-name reports only set the flag and log nothing, so the context gets no text
     * for them.
     */
    @Override
    public void unknownHost(Source source, String reporterName, String hostName) {
        hasErrors = true;
    }

    @Override
    public void unknownModuleName(Source source, String reporterName, String moduleName) {
        hasErrors = true;
    }

    @Override
    public void unknownNodeType(Source source, String reporterName, String nodeType) {
        hasErrors = true;
    }

    @Override
    public void unknownRouter(Source source, String reporterName, String routerAlias) {
        hasErrors = true;
    }

    @Override
    public void reset() {
        hasErrors = false;
    }
}
