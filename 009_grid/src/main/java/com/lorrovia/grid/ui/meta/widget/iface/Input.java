package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Form input whose id is the client-side parameter name. It may carry an Enter-key Activity and
 * the ids of containers it enables.
 */
@API
public abstract class Input extends AbstractWidget implements InputParam, Serializable {
    private static final long serialVersionUID = 1L;
    
    public String getId() {
        return id;
    }

    private String id;
    private String toolTip;
    private final List<String> enableControlledContainers = new ArrayList<String>(); 
    private Activity activity;

    protected Input() {}
    
    @Override
    public List<Widget> getExtraPostProcessWidgets() {
        // Adds the Enter-key Activity to the parent class's extra post-process widgets. A null
        // activity leaves that list unchanged.
        return addEPPW(super.getExtraPostProcessWidgets(), activity);
    }
    
    /**
     * Set the Activity likely to behaviour when the Enter key is pressed in-context of this input. Only {@link Panel}s
     * or {@link Grid}s that support context sensitive input processing will (optionally) use this information to take
     * dependent action.
     * <p>
     * Note that if a Panel/Grid is managing wizard behaviour, the wizard can be advanced by the change-of-focus
     * validation occurring from the Enter key click, but no Navigation can occur because that needs to be processed by
     * the wizard page advancement Button. It could be a problem if the Focus/Enter click Navigation needed to be done
     * on the last page of the wizard.
     */
    public void setNavigation(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return The Activity likely to behaviour when the Enter key is pressed.
     */
    public Activity getNavigation() {
        return activity;
    }

    /**
     * Set the component id. This is the Input's name on the form (and thus name of the client-side param).
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public String getToolTip() {
        return toolTip;
    }

    public boolean hasToolTip() {
        // An empty tooltip counts as none here.
        return toolTip != null && toolTip.length() > 0;
    }

    public String toString() {
        String s = AbstractWidget.getSimpleName(this) + " [id=" + this.getId();

        s += ","+ (this.hasToolTip() ? "ToolTip:"+getToolTip() : "No ToolTip");
        s += ","+ (this.isEnabled() ? "Enabled" : "Disabled");
        return s + "]";
    }

    public void addEnableControlled(String controlledContainerId) {
        // Duplicates are not filtered.
        this.enableControlledContainers.add(controlledContainerId);
    }

    /**
     * Returns the live list, so changes made by callers apply to this input.
     */
    public List<String> getEnableControlled() {
        return this.enableControlledContainers;
    }

    public boolean hasEnabledControlled() {
        return this.enableControlledContainers.size() > 0;
    }
}
