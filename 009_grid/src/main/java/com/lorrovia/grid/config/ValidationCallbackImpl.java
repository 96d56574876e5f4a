/*
 * Collects validation problems reported through the ValidationCallback methods as formatted text
 * messages. Every report method passes through add, which drops exact duplicate messages, logs
 * each new one at error level unless silent, and sets the error flag. Warnings are recorded the
 * same way, so a schemaWarning alone makes hasErrors true. reset clears the flag and the messages
 * so the instance can be reused.
 */
package com.lorrovia.grid.config;

import com.lorrovia.grid.config.iface.IModelObject;
import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.util.logging.GridLogger;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ValidationCallbackImpl implements ValidationCallback {
	static final String FILE_VERSION = "$Revision: 6955 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/ValidationCallbackImpl.java $";

	private boolean hasErrors;
    private final ArrayList<String> errors = new ArrayList<String>();
    private final GridLogger logger = GridLogger.getLogger("Validation");
    private final boolean silent;

    private final String purpose;
    
    public ValidationCallbackImpl(String purpose) {
        this(purpose,false);
    }
    
    public ValidationCallbackImpl(String purpose,boolean silent) {
        this.purpose = purpose;
        this.silent = silent;
    }
    
	public boolean hasErrors() { return hasErrors; }
	
	/**
	 * Duplicates are found by a linear scan, so n reports cost O(n²) in total, and messages keep
	 * the order in which they were first reported. The log line reads "<purpose> - <message>", for
	 * example "deploy - schemaWarning ...".
	 */
	private void add(String s) {
        ArrayList<String> errors = getErrors();
        if (!errors.contains(s)) {
        	errors.add(s);
        	if (!silent) logger.error(String.format("%1$s - %2$s",purpose,s));
        	hasErrors = true;
        }
	}

    public void conflictingPorts(List<PortInformation> ports) {
        add("conflictingPorts " + ports.toString());
	}

	public void invalidParameter(IModelObject source, String parameterName,String parameterValue) {
	    add(String.format("invalidParameter for %1$s: %2$s='%3$s'",source.getClass().getSimpleName(),parameterName,parameterValue));
	}

	public void invalidParameter(IModelObject source, String parameterName,String parameterValue,String message) {
        add(String.format("invalidParameter %1$s: %2$s='%3$s' (%4$s)",source.getClass().getSimpleName(),parameterName,parameterValue,message));
	}

	public void invalidParameterUse(IModelObject source, String parameterName, String message) {
	    add(String.format("invalid parameter use, property %1$s %2$s",parameterName,message));
	}
	
	public void invalidXMLError(SAXException e) {
        add("invalidXMLError " + e);
	}

	public void schemaError(SAXParseException exception) {
        add("schemaError " + exception);
	}

	public void schemaErrorFatal(SAXParseException exception) {
        add("schemaErrorFatal " + exception);
	}

	public void schemaWarning(SAXParseException exception) {
        add("schemaWarning " + exception);
	}

	public void unknownHost(Source binding, String reporterName, String representation) {
	    add("unknownHost " + reporterName + ": binding " + binding + " references unknown host: " + representation);
	}

	public void unknownModuleName(Source requiredModule, String reporterName, String representation) {
	    add("unknownModule " + reporterName + ": requiredModule " + requiredModule + " references unknown module " + representation);
	}

	public void unknownNodeType(Source binding, String reporterName, String representation) {
	    add("unknownNodeType " + reporterName + ": Binding " + binding + " refernces unknown nodeType " + representation);
	}

	public void unknownRouter(Source connectionDispatcher, String reporterName, String routerAlias) {
	    add("unknownRouter " + reporterName + ": " + connectionDispatcher + " references unknown router " + routerAlias);
	}

    /**
     * The live list is returned, so a caller's reference sees later additions, and reset empties
     * it as well.
     */
    public ArrayList<String> getErrors() {
		return errors;
	}

	public String getPurpose() {
		return purpose;
	}

    /**
     * Only the flag and the messages are cleared; the purpose and the silent setting stay as they
     * were.
     */
    public void reset() {
        this.hasErrors = false;
        this.errors.clear();
    }
}
