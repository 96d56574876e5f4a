/*
 * Discards every validation report: all report methods have empty bodies and hasErrors returns
 * false, so validation run through it never signals failure. It fits where a non-null
 * ValidationCallback is required, such as XMLSerialization.loadStream, but problems are to be
 * ignored. loadStream still returns null for a document that failed, so callers see the failure
 * only through that result.
 */
package com.lorrovia.grid.config.model.util;

import com.lorrovia.grid.config.iface.IModelObject;
import com.lorrovia.grid.config.iface.ValidationCallback;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class VoidCallback
    implements ValidationCallback
{
    @Override
    public void conflictingPorts(List<PortInformation> ports)
    {
    }

    @Override
    public boolean hasErrors()
    {
        // Constant, since no report is stored: after any number of reports this still returns
        // false, and reset has no state to clear.
        return false;
    }

    @Override
    public void invalidParameter(IModelObject object,
                                 String parameterName,
                                 String parameterValue)
    {
    }

    @Override
    public void invalidParameter(IModelObject object,
                                 String parameterName,
                                 String parameterValue,
                                 String message)
    {
    }

    @Override
    public void invalidParameterUse(IModelObject object,
                                    String parameterName,
                                    String message)
    {
    }

    /**
     * Parse and validation exceptions passed here are dropped, not rethrown.
     */
    @Override
    public void invalidXMLError(SAXException e)
    {
    }

    @Override
    public void schemaError(SAXParseException exception)
    {
    }

    @Override
    public void schemaErrorFatal(SAXParseException exception)
    {
    }

    @Override
    public void schemaWarning(SAXParseException exception)
    {
    }

    @Override
    public void unknownHost(Source source,
                            String reporterName,
                            String hostName)
    {
    }

    @Override
    public void unknownModuleName(Source source,
                                  String reporterName,
                                  String moduleName)
    {
    }

    @Override
    public void unknownNodeType(Source source,
                                String reporterName,
                                String nodeType)
    {
    }

    @Override
    public void unknownRouter(Source source,
                              String reporterName,
                              String routerAlias)
    {
    }

    @Override
    public void reset()
    {
        // nothing to do
    }
}
