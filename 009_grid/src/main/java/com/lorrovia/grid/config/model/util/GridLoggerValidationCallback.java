/*
 * Records configuration validation problems for a GridLogger. Each report raises a single
 * hasErrors flag, and the SAX, port and parameter reports also write a log line: warnings at warn
 * level, the rest at error level. The four unknown-name reports raise the flag without logging.
 * The flag stays set until reset, so one instance can gather the results of a whole validation
 * pass and then be cleared for the next.
 */
package com.lorrovia.grid.config.model.util;

import com.lorrovia.grid.config.iface.IModelObject;
import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.util.logging.GridLogger;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class GridLoggerValidationCallback
    implements ValidationCallback
{
    /**
     * No report method clears this; any call other than hasErrors or reset leaves it true.
     */
    private boolean hasErrors = false;
    private final GridLogger logger;

    public GridLoggerValidationCallback(GridLogger logger){
        this.logger = logger;
    }

    @Override
    public boolean hasErrors() {
        return hasErrors;
    }

    @Override
    public void invalidXMLError(SAXException e)
    {
        hasErrors = true;
        logger.error("invalid xml",e);
    }

    @Override
    public void schemaError(SAXParseException e)
    {
        hasErrors = true;
        logger.error("xml schema errors",e);
    }

    @Override
    public void schemaErrorFatal(SAXParseException e)
    {
        hasErrors = true;
        logger.error("fatal xml schema error ", e);
    }

    @Override
    public void schemaWarning(SAXParseException e)
    {
        hasErrors = true;
        // Logged as a warning, yet it still marks the run as failed through hasErrors.
        logger.warn("xml schema warning ", e);
    }

    @Override
    public void conflictingPorts(List<PortInformation> ports)
    {
        hasErrors = true;
        // The message text is the List toString of the conflicting ports, so its format follows
        // each PortInformation's own toString.
        logger.error("conflicting ports in configuration " + ports.toString());
    }

    @Override
    public void invalidParameter(IModelObject entity,
                                 String parameterName,
                                 String parameterValue)
    {
        hasErrors = true;
        // entity is dereferenced, so a null entity throws NullPointerException here, after
        // hasErrors is already true.
        logger.error("invalid parameter in configuration. Parameter: " + parameterName + " Value: " + parameterValue + " Entity: " + entity.toString());
    }

    @Override
    public void invalidParameter(IModelObject entity,
                                 String parameterName,
                                 String parameterValue,
                                 String message)
    {
        hasErrors = true;
        logger.error("invalid parameter in configuration. Parameter: " + parameterName + " Value: " + parameterValue + " Message: " + message + " Entity: " + entity.toString());
    }

    @Override
    public void invalidParameterUse(IModelObject entity,
                                    String parameterName,
                                    String message)
    {
        hasErrors = true;
        logger.error("invalid parameter use, parameter " + parameterName + " " + message);
    }

    @Override
    public void unknownHost(Source source,
                            String reporterName,
                            String hostName)
    {
        // Host, reporter and source are not logged; only the flag reflects this report.
        hasErrors = true;
    }

    @Override
    public void unknownModuleName(Source source,
                                  String reporterName,
                                  String moduleName)
    {
        hasErrors = true;
    }

    @Override
    public void unknownNodeType(Source source,
                                String reporterName,
                                String nodeType)
    {
        hasErrors = true;
    }

    @Override
    public void unknownRouter(Source source,
                              String reporterName,
                              String routerAlias)
    {
        hasErrors = true;
    }

    @Override
    public void reset(){
        // Clears only the flag; earlier log output is unaffected.
        hasErrors = false;
    }
}
