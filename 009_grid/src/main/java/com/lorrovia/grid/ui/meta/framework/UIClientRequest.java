package com.lorrovia.grid.ui.meta.framework;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.NavType;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.WizardState;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Object that gets sent from the client to the content service
 */
@API
public class UIClientRequest implements Serializable {

    /**
     * Version-control keyword text; not read by the methods shown here.
     */
    static final String FILE_VERSION = "$Revision: 7180 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/framework/UIClientRequest.java $";

    private static final long serialVersionUID = 1L;

    /**
     * Marker navigation class name. isDefaultPage() treats a request as the default page only if
     * it has this name and NavType.PAGE.
     */
    public static final String DEFAULT_PAGE = "$default";

    /**
     * Server maintained session variables
     */
    private Map<String /*name*/, String /*value*/> sessionVariables = new HashMap<String, String>();

    private String actionClass;
    /**
     * LinkedHashMap keeps insertion order, so toString() lists the parameters in the order they
     * were added. The field is final, so callers fill it through getActionParameters().
     */
    private final Map<String, String> actionParameters = new LinkedHashMap<String, String>();

    private NavType navType;
    private String navClass;
    /**
     * Insertion-ordered like actionParameters. setNavParameters() can replace it.
     */
    private Map<String, String> navParameters = new LinkedHashMap<String, String>();

    private String uiKey;
    
    private Map<String /*name*/, String /*value*/> routingInfo = new HashMap<String, String>();

    private final Map<String, Integer> uploadStreams = new HashMap<String, Integer>();

    private WizardState wizardState = null;

    private boolean isTracing;
    private Navigation.ParamUse paramUse;
    
    /**
     * Make a request object
     */
    public UIClientRequest() {
    }

    /**
     * Copy constructor
     * @param src The object to copy
     */
    public UIClientRequest(UIClientRequest src) {
        // The map fields get the source's entries copied into this object's own maps. Later puts
        // or removes on either object's maps don't affect the other. navType and paramUse are
        // shared references.
        this.sessionVariables.putAll(src.sessionVariables);
        this.actionClass = src.actionClass;
        this.actionParameters.putAll(src.actionParameters);
        this.navType = src.navType;
        this.navClass = src.navClass;
        this.navParameters.putAll(src.navParameters);
        this.uiKey = src.uiKey;
        this.routingInfo.putAll(src.routingInfo);
        this.uploadStreams.putAll(src.uploadStreams);
        // The wizard state goes through createCopy() instead of sharing the source's reference. A
        // null wizard state stays null.
        if (src.wizardState != null) {
            this.wizardState = src.wizardState.createCopy();
        }
        this.isTracing = src.isTracing;
        this.paramUse = src.paramUse;
    }

    public void setNavType(NavType navType) {
        this.navType = navType;
    }

    /**
     * @return the navType
     */
    public NavType getNavType() {
        return this.navType;
    }

    /**
     * @param name the qualified name of the action class to invoke
     */
    public void setActionClass(String name) {
        this.actionClass = name;
    }

    /**
     * @return the name of the action
     */
    public String getActionClass() {
        return this.actionClass;
    }

    /**
     * @return map of parameters that need to be sent to the server
     */
    public Map<String, String> getActionParameters() {
        // Returns the live map, not a copy. Changes made through it go straight into this request.
        return this.actionParameters;
    }

    /**
     * Remove action from the request
     */
    public void removeAction() {
        this.actionClass = null;
        // Cleared in place because the field is final. On a copy, this leaves the original's
        // parameters untouched.
        this.actionParameters.clear();
    }

    public void addUploadStream(String paramName, int ref) {
        this.uploadStreams.put(paramName, ref);
    }

    public int getUploadStream(String paramName) {
        // -1 means no stream was registered under this name.
        int ret = -1;
        Integer i = this.uploadStreams.get(paramName);
        if (i != null) {
            ret = i.intValue();
        }
        return ret;
    }

    /**
     * @return map of parammeters that need to be sent to the server as a result
     */
    public Map<String, String> getNavParameters() {
        return this.navParameters;
    }

    /**
     * @param params parameters that need to be sent to the server as a result
     */
    public void setNavParameters(Map<String, String> params) {
        // Stores the caller's map itself. Later changes on either side are seen by both.
        this.navParameters = params;
    }

    /**
     * @param name Name of the class that represents the page to go to
     * @param type Type of UI component represented by the class
     */
    public void setNavClass(String name, NavType type) {
        this.navClass = name;
        this.navType = type;
    }

    /**
     * @return Name of the class that represents the page to go to
     */
    public String getNavClass() {
        return this.navClass;
    }

    /**
     * @return map of session variables
     */
    public Map<String /*name*/, String /*value*/> getSessionVariables() {
        return this.sessionVariables;
    }

    /**
     * @param vars map of session variables
     */
    public void setSessionVariables(Map<String /*name*/, String /*value*/> vars) {
        // Stores the caller's map itself, without copying.
        this.sessionVariables = vars;
    }

    /**
     * Creates an instance of a UIClientRequest object that will render the default page.
     * @param key UI key to request
     * @return instance of a UIClientRequest object for the default page.
     */
    public static UIClientRequest createDefault(String key) {
        // An empty array adds no routing entries.
        return createDefault(key, new String[0]);
    }

    /**
     * Creates an instance of a UIClientRequest object that will render the default page.
     * @param key UI key to request
     * @param routingInfo Object representing routing information for the request
     * @return instance of a UIClientRequest object for the default page.
     */
    public static UIClientRequest createDefault(String key, Map<String, String> routingInfo) {
        UIClientRequest req = new UIClientRequest();
        req.setNavClass(UIClientRequest.DEFAULT_PAGE, NavType.PAGE);
        req.setUiKey(key);
        if (routingInfo != null) {
            // Entries are copied, so later changes to the caller's map don't reach this request. A
            // null map leaves routing info empty.
            req.routingInfo.putAll(routingInfo);
        }
        return req;
    }

    /**
     * 
     * Creates an instance of a UIClientRequest object that will render the default page.
     * 
     * @param key UI key to request
     * @param routingInfoKeyValues Optional routing information  key/value pairs
     * 
     * @return instance of a UIClientRequest object for the default page.
     */
    public static UIClientRequest createDefault(String key, String... routingInfoKeyValues) {
        UIClientRequest req = new UIClientRequest();
        req.setNavClass(UIClientRequest.DEFAULT_PAGE, NavType.PAGE);
        req.setUiKey(key);
        if (null != routingInfoKeyValues) {
            // Reads the arguments as key, value pairs. Starting at 1 keeps both i-1 and i in
            // bounds. For example, ("a","1","b") stores a=1 and ignores the unpaired "b". A
            // repeated key keeps its last value.
            for (int i = 1; i < routingInfoKeyValues.length; i += 2) {
                final String routingInfoKey = routingInfoKeyValues[i - 1];
                final String routingInfoValue = routingInfoKeyValues[i];
                req.routingInfo.put(routingInfoKey, routingInfoValue);      
            }
        }
        return req;
    }
    
    /**
     * Set routing information on this request
     * @param routingInfo Object representing the routing information
     */
    public void setRoutingInfo(Map<String, String> routingInfo) {
        // Stores the caller's map itself, without copying.
        this.routingInfo = routingInfo;
    }
    
    /**
     * Get routing information on this request
     * @return Object representing the routing information
     */
    public Map<String, String> getRoutingInfo() {
        return this.routingInfo;
    }

    /**
     * @return true if this is a request for the default page
     */
    public boolean isDefaultPage() {
        // Both conditions are needed: DEFAULT_PAGE with another NavType is not the default page.
        return this.navType == NavType.PAGE && UIClientRequest.DEFAULT_PAGE.equals(this.navClass);
    }

	public void setTracing(boolean isTracing) {
		this.isTracing = isTracing;
	}

	public boolean isTracing() {
		return this.isTracing;
	}
	
	public void setParamUse(Navigation.ParamUse paramUse) {
		this.paramUse = paramUse;
	}

	public Navigation.ParamUse getParamUse() {
		return this.paramUse;
	}

	/**
	 * Sets up string representation of the incoming client request.  Used for logging,
	 * so it needs to provide info about the action, session, etc.
	 */	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("UI Key: " + this.uiKey + "\n");
		addMap("Target Routing Info", "  ", getRoutingInfo(), sb);
		if (getActionClass() != null) {
			sb.append("Action: " + getActionClass() + "\n");
			addMap("  Parameters", "    ", getActionParameters(), sb);
		}
		// The navigation section is written only when there are nav parameters. A nav class with
		// no parameters doesn't appear in the log.
		if (getNavParameters().size() > 0) {
			sb.append("Navigation: " + getNavType() + "\n");
			sb.append("  Target: " + getNavClass() + "\n");
			addMap("  Parameters", "    ", getNavParameters(), sb);
		}
		addMap("Session variables", "  ", getSessionVariables(), sb);
		if (this.uploadStreams.size() > 0) {
			// Only the stream names are logged, not their reference numbers.
			sb.append("Upload streams: " + this.uploadStreams.keySet() + "\n");
		}
		if (this.wizardState != null) {
			sb.append(this.wizardState);
		}
		return sb.toString();
	}
	
	private static void addMap(String title, String prefix, Map<String, String> map, StringBuilder dest){
		// Null or empty maps write nothing, not even the title.
		if (map != null && map.size() > 0) {
			dest.append(title);
			dest.append('\n');
			for (Map.Entry<String, String> entry : map.entrySet()) {
				dest.append(prefix);
				dest.append(entry.getKey());
				dest.append(" = ");
				dest.append(entry.getValue());
				dest.append('\n');
			}
		}
	}
	
	/**
	 * Set wizard state object
	 */
	public void setWizardState(WizardState wizardState) {
	    this.wizardState = wizardState;
	}
	
	/**
	 * Get wizard state object
	 */
	public WizardState getWizardState() {
	    return this.wizardState;
	}
    
    /**
     * Set unique UI definition identifier
     */
    public void setUiKey(String uiKey) {
        this.uiKey = uiKey;
    }

    public String getUIKey() {
        return this.uiKey;
    }
    
    /**
     * @return true if this represents only executing an action without a subsequent
     * navigation.  If this returns false, the request might still have an action, it just
     * will also provide a subsequent navigation.
     */
    public boolean isActionOnly() {
    	// Requires both conditions. A request with neither a nav class nor an action class is not
    	// action-only.
    	return this.navClass == null && this.actionClass != null;
    }

    /**
     * Create a copy that contains everything except the navigation class.
     * This should only be used if the copy will be transitted with an action.
     * 
     * @return copy
     */
    public UIClientRequest createActionOnlyCopy() {
        UIClientRequest copy = new UIClientRequest(this);
        // Only navClass is cleared and navType is kept. If an action class is set, the copy
        // reports isActionOnly().
        copy.navClass = null;
        return copy;
    }
    
    /**
     * Create a copy that contains everything except the action class and parameters.
     * This should only be used if the copy will be transitted without an action.
     * 
     * @return copy
     */
    public UIClientRequest createNoActionCopy() {
        UIClientRequest copy = new UIClientRequest(this);
        // The copy owns its own parameter map, so clearing it leaves this request's action intact.
        copy.removeAction();
        return copy;
    }
}
