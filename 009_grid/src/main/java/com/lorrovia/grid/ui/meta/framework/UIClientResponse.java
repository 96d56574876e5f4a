package com.lorrovia.grid.ui.meta.framework;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.iface.InputGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Object that gets sent from the content service to the client
 */
@API
public class UIClientResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    
    static final String FILE_VERSION = "$Revision: 6726 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/framework/UIClientResponse.java $";

    /**
     * Server maintained session variables
     */
    private Map<String /*name*/, String /*value*/> sessionVariables = new HashMap<String, String>();

    /**
     * user persisted session variables
     */
    private final Map<String /*name*/, String /*value*/> clientPersistSessionVariables = new HashMap<String, String>();
    
    /**
     * List of references to the input groups that the server wishes to update
     */
    private final List<InputGroup> inputGroups = new ArrayList<InputGroup>();

    /**
     * Contents of a page being rendered.
     */
    private Page page;

    /**
     * Stays null until the first setAttentionMessage() call.
     */
    private Map<String, String> attentionInfo;

    /**
     * Action Parameter validation errors
     */
    private String[] parameterNames;
    /**
     * Holds the parameterOrProperty flag as passed to setParameterValidationError().
     */
    private boolean parameterNamesTypeAction;
    private String message;
    private String title;
    
    private boolean isTracing;

    private boolean system;

    private boolean global;

    private String name;

    private boolean syntheticRequest;
    
    private boolean endOfSession;

    public enum ColorScheme { Gray, Red, Green, Blue, Yellow }
    /**
     * Null means unset. getColorScheme() reports Gray in that case.
     */
    private ColorScheme colorScheme = null;
    
    public UIClientResponse() {
        super();
    }

    public UIClientResponse(Map<String, String> vars, boolean isTracing) {
        this();
        // Uses the caller's map itself, not a copy. Changes on either side are visible to both.
        this.sessionVariables = vars;
        this.isTracing = isTracing;
    }
    
    /**
     * Adds an input group to be updated, together with all of its child groups
     * 
     * @param w Input group to be modified
     */
    public void addInputGroup(InputGroup w) {
        this.inputGroups.add(w);
        
        // Recursive, so the list holds the parent first, then each child's subtree in order. A
        // group reachable through two parents is added twice.
        for(InputGroup ig : w.getChildGroups()) {
            addInputGroup(ig);
        }
    }

    /**
     * @return Reference to list of input groups that need to be updated
     */
    public List<InputGroup> getInputGroups() {
        return this.inputGroups;
    }

    /**
     * Set current page
     * @param page
     */
    public void setPage(Page page) {
        this.page = page;
    }
    
    /**
     * @return Reference to current page that needs to be updated
     */
    public Page getPage() {
        return this.page;
    }

    public void setAttentionMessage(String key, String message) {
        // Created lazily on the first message.
        if(this.attentionInfo == null) {
            this.attentionInfo = new HashMap<String, String>();
        }
        // A repeated key replaces the earlier message.
        this.attentionInfo.put(key, message);
    }
    
    public Map<String, String> getAttentionMessages() {
        
        if(this.attentionInfo == null) {
            // Returns a new empty map when no message was set. Entries put into it are not stored
            // on this response.
            return new HashMap<String, String>();
        }
        return this.attentionInfo;
    }
    
    public void setParameterValidationError(String[] parameterOrPropertyNames, boolean parameterOrProperty, String title, String message) {
        // Stores the array reference as given. All four values are replaced together on each call.
        this.parameterNames = parameterOrPropertyNames;
        this.parameterNamesTypeAction = parameterOrProperty;
        this.title = title;
        this.message = message;
    }
    
    public String[] getParameterValidationErrorNames() {
        return this.parameterNames;
    }
    
    public boolean isParameterValidationErrorNamesTypeAction() {
        return this.parameterNamesTypeAction;
    }

    public String getErrorTitle() {
        return this.title;
    }
    
    public String getErrorMessage() {
        return this.message;
    }

    public void addClientPersistSessionVar(String name, String value) {
        // A repeated name replaces the earlier value.
        this.clientPersistSessionVariables.put(name, value);
    }

    public Map<String, String> getClientPersistSessionVariables() {
        return this.clientPersistSessionVariables;
    }

    /**
     * @return map of session variables
     */
    public Map<String /*name*/, String /*value*/> getSessionVariables() {
        return this.sessionVariables;
    }

	public void setTracing(boolean isTracing) {
		this.isTracing = isTracing;
	}

	public boolean isTracing() {
		return this.isTracing;
	}

    /**
     * @param isSystem true to make this response always be kept in the browser's session cache for all future requests
     */
	public void setSystem(boolean isSystem) {
	    this.system = isSystem;
    }
	
	/**
	 * @return true if this response is to be kept in the browser's session cache for all future requests
	 */
	public boolean isSystem() {
	    return this.system;
	}

    /**
     * @param isGlobal true to make this response always be shared by all users who use the application
     */
    public void setGlobal(boolean isGlobal) {
        this.global = isGlobal;
    }

    /**
     * @return true if this response is to be used by all users who use the application
     */
    public boolean isGlobal() {
        return this.global;
    }

    /**
     * @param name name to be used for this response in the browser's session cache
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return name to be used for this response in the browser's session cache
     */
    public String getName() {
        return this.name;
    }
    
    public boolean isEndOfSession() {
    	return endOfSession;
    }
    public void setEndOfSession(boolean end) {
    	endOfSession = end;
    }

    /**
     * Tag this response as a synthetic response - i.e. not generated by
     * invoking the application framework.  This allows the recipient
     * to know that, for example, invoking the error dialogue request is
     * required to re-activate a session that has expired.
     */
    public void setSyntheticRequest() {
        // There is no way to clear this, so once set it stays true for the life of this object.
        this.syntheticRequest = true;
    }

    /**
     * @return true if this is a synthetic request, i.e. not generated
     * by invoking the application framework (e.g. created by an error
     * handler).
     */
    public boolean isSyntheticRequest() {
        return this.syntheticRequest;
    }

    public void setColorScheme(ColorScheme scheme) {
        this.colorScheme = scheme;
    }

    public ColorScheme getColorScheme() {
        // Never returns null. An unset scheme reads as Gray.
        return this.colorScheme != null ? this.colorScheme : ColorScheme.Gray;
    }
}
