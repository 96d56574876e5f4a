/*
 * Holds a UI key and a map of routing information naming an entry point; constructors fill the map
 * from alternating key/value strings or take a given map, and toString shows both.
 */
package com.lorrovia.grid.ui.meta.framework;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.AbstractWidget;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@API
public class UIEntryLink implements Serializable {

    private static final long serialVersionUID = 1L;
    
    static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/framework/UIEntryLink.java $";

    private String uiKey;
    private Map<String /*name*/, String /*value*/> routingInfo;
    
    /**
     * Leaves uiKey and routingInfo null until the setters are called.
     */
    protected UIEntryLink() {
        // do not allow vanilla API usage
    }
    
    public UIEntryLink(String key) {
       this(key, new String[0]);
    }
    
    public UIEntryLink(String key, String... routingInfoKeyValues) {
        this.uiKey = key;
        routingInfo = new HashMap<String, String>();
        if(null != routingInfoKeyValues) {
            // Starting at 1 and stepping by 2 reads pairs as key then value, so a trailing
            // unpaired string is dropped, e.g. ("a","1","b") gives {a=1}; a null array leaves the
            // map empty.
            for (int i = 1; i < routingInfoKeyValues.length; i += 2) { 
                this.routingInfo.put(routingInfoKeyValues[i - 1], routingInfoKeyValues[i]);
            }
        }
    }
 
    public UIEntryLink(String key, Map<String, String> routingInfo) {
        this.uiKey = key;
        // The caller's map is stored itself, so its later changes show here, and null stays null.
        this.routingInfo = routingInfo;
    }
    
    public void setUIKey(String key) {
        this.uiKey = key;
    }

    public String getUIKey() {
        return this.uiKey;
    }

    public void setRoutingInfo(Map<String, String> routingInfo) {
        this.routingInfo = routingInfo;
    }

    public Map<String, String> getRoutingInfo() {
        return this.routingInfo;
    }
    
    @Override
    public String toString() {
        return AbstractWidget.getSimpleName(this) + " [" + this.uiKey + ",(" + this.routingInfo + ")]";
    }
    
    
}
