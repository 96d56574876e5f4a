/*
 * Collects configuration validation results by passing each reported problem to a GridLauncherLog
 * and raising one shared hasErrors flag. Every report method sets the flag, schemaWarning
 * included, so any report at all makes hasErrors return true until reset clears it. The SAX, port
 * and parameter reports also log a message. The four unknown-name reports record the failure only
 * through the flag and log nothing. Callers report problems, read hasErrors, then call reset
 * before reusing the instance for another run.
 */
package com.lorrovia.grid.config.model.util;

import com.lorrovia.grid.agent.GridLauncherLog;
import com.lorrovia.grid.config.iface.IModelObject;
import com.lorrovia.grid.config.iface.ValidationCallback;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Implementation of ValidationCallback that uses a GridLauncherLog as the basis of the callback.
 */
public class GridLauncherLoggerValidationCallback
    implements ValidationCallback
{
    /**
     * Sticky flag that every report method sets and only reset clears, so it covers everything
     * reported since construction or the last reset.
     */
    private boolean hasErrors = false;
    private final GridLauncherLog logger;

    public GridLauncherLoggerValidationCallback(GridLauncherLog logger)
    {
        this.logger = logger;
    }

    @Override
    public boolean hasErrors()
    {
        return hasErrors;
    }

    @Override
    public void invalidXMLError(SAXException e)
    {
        hasErrors = true;
        logger.error("invalid xml", e);
    }

    @Override
    public void schemaError(SAXParseException e)
    {
        hasErrors = true;
        logger.error("xml schema errors", e);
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
        // A warning sets the flag just as an error does, so warnings alone make hasErrors return
        // true; only the log level differs.
        hasErrors = true;
        logger.warning("xml schema warning ", e);
    }

    @Override
    public void conflictingPorts(List<PortInformation> ports)
    {
        hasErrors = true;
        logger.error("conflicting ports in configuration " + ports.toString());
    }

    @Override
    public void invalidParameter(IModelObject entity,
                                 String parameterName,
                                 String parameterValue)
    {
        hasErrors = true;
        // entity.toString() is called after the flag is set, so a null entity throws
        // NullPointerException with the failure already recorded.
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
        // This variant leaves the entity out of the message, so a null entity does not throw here.
        logger.error("invalid parameter use, parameter " + parameterName + " " + message);
    }

    @Override
    public void unknownHost(Source source,
                            String reporterName,
                            String hostName)
    {
        // Nothing is logged for the unknown-name reports: source, reporterName and hostName are
        // dropped, and only the flag records the failure.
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
    public void reset()
    {
        hasErrors = false;
    }
}
