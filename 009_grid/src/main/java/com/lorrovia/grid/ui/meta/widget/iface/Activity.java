package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.Pair;
import com.lorrovia.grid.ui.meta.framework.UIClientRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents an Activity to be executed.
 * <p>
 * Activities typically wrap an {@link Action} that is executed server-side and a
 * {@link Navigation} that specifies the Target that should be executed based on the output of the server-side
 * {@link com.lorrovia.grid.ui.framework.ActionHandler}
 */
@API
public abstract class Activity extends AbstractWidget {
    static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/iface/Activity.java $";

    private static final long serialVersionUID = 1L;
    private boolean secured;
    private String toolTip;
    /**
     * Execute this {@link com.lorrovia.grid.ui.framework.ActionHandler} before doing navigation.
     */
    private Action action;
    /**
     * Function to execute when Action completes successfully or in-stead of any Action.
     */
    private Navigation nav;
    private boolean openInNewWindow;
    /**
     * The request only matters for isWizard, which needs it set before it can return true.
     */
    private UIClientRequest request;

    protected Activity() {
    }

    public Activity(Navigation nav) {
        this.nav = nav;
    }

    public Activity(Navigation nav, Action action) {
        this.action = action;
        this.nav = nav;
    }

    /**
     * Utility method to convert each ActivityType item in this Activity to the form required by the
     * <code>UIAction</code> for validation. The first item in the array is the <code>action</code>, the second item
     * is the <code>navigation</code>.
     */
    @SuppressWarnings("unchecked")
    public Pair<Class<?>, Map<String, String>>[] getTargets() {
        // The order is fixed: index 0 is the action and index 1 the navigation. Either entry is
        // null when that part is not set.
        return new Pair[]{getAandP(action), getAandP(nav)};
    }

    private static Pair<Class<?>, Map<String, String>> getAandP(ActivityType activityType) {
        if (activityType != null) return new Pair<Class<?>, Map<String, String>>(activityType.getTarget(), paramsToMap(activityType.getParams()));
        return null;
    }

    /**
     * Null params give an empty map, never null. Elements must be non-null. A repeated param name
     * keeps the value of the last param with that name.
     */
    private static Map<String, String> paramsToMap(Param[] params) {
        Map<String, String> result = new HashMap<String, String>();
        if (params != null) {
            for (Param param : params) {
                result.put(param.getName(), param.getValue());
            }
        }
        return result;
    }

    public void setRequest(UIClientRequest request) {
        this.request = request;
    }

    public UIClientRequest getRequest() {
        return request;
    }

    /**
     * Any non-null tooltip counts, even an empty one. Input.hasToolTip also rejects an empty
     * string.
     */
    public boolean hasToolTip() {
        return this.toolTip != null;
    }

    /**
     * Get the help text shown on a Button hover, or null if none has been provided.
     */
    public String getToolTip() {
        return toolTip;
    }

    /**
     * Set the help text to be shown on a Button hover.
     */
    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    /**
     * Is this a type of file download?
     */
    public boolean isDownload() {
        // With no navigation, this and the other type checks return false.
        return nav != null && nav.getNavType() == NavType.DOWNLOAD;
    }

    /**
     * Is this a type of dialog?
     */
    public boolean isDialog() {
        return nav != null && nav.getNavType() == NavType.DIALOG;
    }

    /**
     * Is this a type of wizard?
     */
    public boolean isWizard() {
        // True only when there is a request and it carries no wizard state yet. Once a wizard
        // state exists, or with no request, this is false even for WIZARD navigation.
        return nav != null && nav.getNavType() == NavType.WIZARD && request != null && request.getWizardState() == null;
    }

    /**
     * Add this Action instance to the Activity.
     */
    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * @return The Action instance added to this Activity or null if no Action is associated with this Activity.
     */
    public Action getAction() {
        return action;
    }

    public void setNavigation(Navigation nav) {
        this.nav = nav;
    }

    public Navigation getNavigation() {
        return nav;
    }

    /**
     * The flag is stored on the Navigation, so this does nothing when no navigation is set; a
     * navigation set later does not receive it.
     */
    public void setAffectHistory(boolean saveHistory) {
        if (getNavigation() != null)
            getNavigation().setAffectHistory(saveHistory);
    }

    /**
     * Always false here; toString reports the value, so subclasses that override it show up there.
     */
    public boolean isDialogCloser() {
        return false;
    }

    @Override
    public String toString() {
        Action action = getAction();
        Navigation navigation = getNavigation();
        String s = AbstractWidget.getSimpleName(this) + " [";

        if (action != null)
            s += action.toString();
        else
            s += "No Action";

        if (navigation != null)
            s += "," + navigation.toString();
        else
            s += ",No Navigation";

        s += "," + (hasToolTip() ? "ToolTip" : "No ToolTip");
        s += "," + (isEnabled() ? "Enabled" : "Disabled");
        s += "," + (isDialogCloser() ? "DialogCloser" : "Not DialogCloser");
        return s + "]";
    }

    /**
     * Set the Activity to be opened in a new browser window (or tab). By default this is false.
     */
    public void setOpenInNewWindow(boolean openInNewWindow) {
        this.openInNewWindow = openInNewWindow;
    }

    public boolean isOpenInNewWindow() {
        return this.openInNewWindow;
    }

    /**
     * The secured flag is used by client-side execution of the Activity to identify that the parameters are secured and
     * should not be logged (or displayed if output to 'console').
     */
    public void setSecured(boolean on) {
        this.secured = on;
    }

    public boolean isSecured() {
        return secured;
    }
}
