/*
 * Builds the administration screens for bindings, which tie a node type to min/max/initial node
 * counts and a set of hosts, and turns the submitted forms into model operations. BindingsPage
 * lists every binding with its running count and offers add, edit and remove controls. The
 * controls lead to EditApplicationNodeTypeBindingDialog for node types from an application, or to
 * EditCustomNodeTypeBindingWizard for custom node types. The dialog and the wizard collect values
 * under the shared PARAM_* names, and their actions validate those values before sending
 * BindingAdd, BindingUpdate, BindingRename or BindingRemove through getModelManager().
 */
package com.lorrovia.grid.config.client.ui.pages;

import com.lorrovia.grid.agent.GridAgentModelProxy;
import com.lorrovia.grid.agent.GridAgentProxy;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.client.ui.CMEntryPoint;
import com.lorrovia.grid.config.client.ui.action.BindingAdd;
import com.lorrovia.grid.config.client.ui.action.BindingRemove;
import com.lorrovia.grid.config.client.ui.action.BindingRename;
import com.lorrovia.grid.config.client.ui.action.BindingUpdate;
import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.ui.framework.DefaultWizardController;
import com.lorrovia.grid.ui.framework.UIInputValidationException;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.CheckBox;
import com.lorrovia.grid.ui.meta.widget.ComboBox;
import com.lorrovia.grid.ui.meta.widget.Dialog;
import com.lorrovia.grid.ui.meta.widget.GridPanel;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.MessageBoxData;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.TextField;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.WizardPage;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.InputGroup;
import com.lorrovia.grid.ui.meta.widget.iface.InputParam;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.WizardState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no state of its own; it only groups the page, dialog, wizard and action classes so they can
 * share the parameter name constants below.
 */
public class BindingPages
{
    static final String  FILE_VERSION = "$Revision: 7485 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/client/ui/pages/BindingPages.java $";

    /**
     * Each widget is registered under one of these names when a form is built, and the matching
     * action reads the value back under the same name, so a change must be made on both sides at
     * once.
     */
    private static final String PARAM_BINDING_NAME = "bindingName";
    private static final String PARAM_OLD_BINDING_NAME = "oldBindingName";
    private static final String PARAM_INITIAL = "initial";
    private static final String PARAM_MAX = "max";
    private static final String PARAM_APPNAME = "Application";
    private static final String PARAM_NODETYPE = "nodeType";
    private static final String PARAM_MIN = "min";
    /**
     * Joined with a host name to give one checkbox parameter per host, for example "host_" plus
     * "alpha" gives "host_alpha"; the add action rebuilds the same names from the model's host
     * list.
     */
    private static final String PARAM_HOST_PREFIX = "host_";
    private static final String PARAM_HOSTS = "Hosts";
    /**
     * Wizard state flag, set by the first wizard step, that tells later steps whether they are
     * editing an existing binding.
     */
    private static final String PARAM_EDITMODE = "EditMode";

    @Session(roles = { "grid-admin" })
    public static class AddApplicationNodeTypeBindingAction extends CMEntryPoint.CActionHandler
    {
        // Chooses between BindingUpdate and BindingAdd in doPerformAction; only the nested Replace
        // subclass sets it to true.
        protected boolean isReplace = false;

        @Session(roles = { "grid-admin" })
        public static class ReplaceApplicationNodeTypeBindingAction extends AddApplicationNodeTypeBindingAction
        {
            // Sets the flag in the constructor so the inherited doPerformAction takes the update
            // branch; the dialog picks this class in edit mode.
            public ReplaceApplicationNodeTypeBindingAction()
            {
                isReplace = true;
            }
        }

        // Reads the form posted by EditApplicationNodeTypeBindingDialog, checks the counts and
        // host selection, and performs either an add or an update of the binding.
        @Override
        public void doPerformAction(UIRequest request, UIResponse response)
        {
            String appName = request.getRequiredActionParameter(PARAM_APPNAME, "Application must be specified");
            String name = request.getRequiredActionParameter(PARAM_BINDING_NAME, "Binding Name must be specified");
            String nodeTypeName = request.getRequiredActionParameter(PARAM_NODETYPE, "Node Type must be specified");
            // A missing count parameter defaults to 0; for max, 0 means no upper limit, which is
            // why both checks below first test max > 0.
            int min = request.getActionParameterInt(PARAM_MIN, 0);
            int max = request.getActionParameterInt(PARAM_MAX, 0);
            int initial = request.getActionParameterInt(PARAM_INITIAL, 0);

            // Examples: min=2, max=1 fails here; min=5, max=0 passes because 0 is unbounded;
            // initial=4, max=3 fails at the next check. Only these two comparisons are made.
            if (max > 0 && max < min)
            {
                throw new UIInputValidationException(PARAM_MAX, "Error", "The Max value can't be less that the Min value.");
            }
            if (max > 0 && initial > max)
            {
                throw new UIInputValidationException(PARAM_INITIAL, "Error", "The Initial value can't be greater that the Max value.");
            }

            // Rebuilds the checked hosts by asking, for each host name in the model, whether its
            // "host_"-prefixed checkbox was sent as true; hosts with no checkbox on the form count
            // as unchecked.
            List<String> hosts = new ArrayList<String>();
            for (String s : getModelView().getHostNames())
            {
                if (request.getActionParameterBool(PARAM_HOST_PREFIX + s, false))
                {
                    hosts.add(s);
                }
            }
            // A binding with no hosts is rejected before any model change is made.
            if (hosts.size() < 1)
            {
                throw new UIInputValidationException(PARAM_HOST_PREFIX, "Error", "No Host selected. At least one host has to be referenced by a binding.");
            }

            if (hosts.size() > 0)
            {
                if (isReplace)
                {
                    getModelManager().perform(new BindingUpdate(name, appName, nodeTypeName, min, max, initial, hosts));
                }
                else
                {
                    getModelManager().perform(new BindingAdd(name, appName, nodeTypeName, min, max, initial, hosts));
                }
            }
        }
    }

    @Session(roles = { "grid-admin" })
    public static class EditApplicationNodeTypeBindingDialog extends CMEntryPoint.CDialogProvider
    {
        // Navigation for adding a binding; without a binding name parameter the dialog opens in
        // add mode.
        public static Navigation createAddDialog(String appName)
        {
            return Navigation.toDialog(EditApplicationNodeTypeBindingDialog.class, new Param(PARAM_APPNAME, appName));
        }

        // Navigation for editing; the presence of the binding name parameter is what switches the
        // dialog into edit mode.
        public static Navigation createEditDialog(String appName, String bindingName)
        {
            return Navigation.toDialog(EditApplicationNodeTypeBindingDialog.class, new Param(PARAM_APPNAME, appName), new Param(
                    PARAM_BINDING_NAME, bindingName));
        }

        public EditApplicationNodeTypeBindingDialog()
        {
            super("Binding");
        }

        // Builds the add/edit form and attaches an Action whose parameters are the live input
        // widgets, so the values the user enters are posted to the add or replace handler on
        // confirm.
        @Override
        protected void addContent(Dialog dialog, UIRequest request, UIResponse response)
        {
            // Edit mode depends only on whether the name key is present, not on its value.
            String appName = request.getRequiredParameter(PARAM_APPNAME);
            Boolean isEditMode = (request.getRequestParameters().containsKey(PARAM_BINDING_NAME));
            // Starts from an empty binding so add mode has blank defaults; in edit mode it is
            // replaced by the application's binding with the same name, and it stays empty if no
            // binding matches.
            IBinding binding = GridModelFactory.getInstance().createBinding("");
            binding.setApplication("");
            binding.setNodeType("");

            if (isEditMode)
            {
                List<IBinding> bindings = getModelView().getBindings(appName);
                String bindingName = request.getParameter(PARAM_BINDING_NAME);
                for (IBinding b : bindings)
                {
                    if (b.getName().equals(bindingName))
                    {
                        binding = b;
                        break;
                    }
                }
            }

            dialog.add(((isEditMode) ? "Edit" : "Add") + " Binding For Application: " + appName, StyledText.TextStyle.Big);
            // Deployed applications per host; used both to decide how node types are offered and
            // to choose which hosts get checkboxes.
            RuntimeUtils.DeployedApplications apps = getRuntimeUtils().listDeployedApplications(false);
           
            // The application name goes in as a fixed value, while the other entries added below
            // are widgets whose current values are sent.
            List <Param> actionParams = new ArrayList<Param>();
            actionParams.add(new Param(PARAM_APPNAME, request.getParameter(PARAM_APPNAME)));
            
            GridPanel gp = dialog.add(new GridPanel());
            gp.setSpacing(true);
            int row = 0;

            TextField bindingName = TextField.createNonEmpty(request.getParameter(PARAM_BINDING_NAME, ""), 20, "Name has to be entered.");
            // The name cannot be changed while editing, because the replace action looks the
            // binding up by this name.
            bindingName.setEnabled(!isEditMode);
            actionParams.add(new Param(PARAM_BINDING_NAME, bindingName));
            
            gp.setData(row, 0, "Name:");
            gp.setData(row++, 1, bindingName, -1);

            gp.setData(row, 0, "NodeType:");
            ComboBox cb = new ComboBox();  
            // The node types can only be listed from the application model when a deployed copy of
            // the application reports a type name; otherwise model stays null and a free-text
            // field is shown.
            GridAgentModelProxy.DeployedApp any = apps.getAny(appName); 
            IApplication model = null;
            if (any != null && any.typeName != null)
            {
                model = getModelView().getApplicationModel(appName);
            }
            int selectedNodeTypeIndex = 0;
            String oldNodeType = binding.getNodeType();           
            if (model != null)          
            {  
                // Index search: with node types [A, B, C] and an old type of "B", the combo box
                // preselects index 1; with no match it falls back to index 0, the first type.
                actionParams.add(new Param(PARAM_NODETYPE, cb));
                
                gp.setData(row++, 1, cb, -1);
                int index = 0;                
                for (AbstractNodeType<?> s : model.getNodeTypes())
                {
                    cb.addItem(s.getName());
                    if (s.getName().equals(oldNodeType))
                    {
                        selectedNodeTypeIndex = index;
                    }
                    index++;
                }
                cb.setSelectedIndex(selectedNodeTypeIndex);
            }
            else
            {
                // Fallback when no application model is available: the node type is typed by hand,
                // prefilled with the binding's current type, which is empty in add mode.
                TextField nodeType = new TextField(oldNodeType, 20);
                actionParams.add(new Param(PARAM_NODETYPE, nodeType));
                gp.setData(row++, 1, nodeType, -1);
            }
            
            // Min, Max and Initial share one grid row in columns 0–5, and row is only advanced
            // after Initial.
            TextField min = TextField.createPositiveInteger(binding.getMinCount().intValue(), 5);
            min.setToolTip("The minimum number of nodes, started with this binding, to allow.\nIf the number of nodes becomes fewer that the specified number, new instances will be started.");
            actionParams.add(new Param(PARAM_MIN, min));
            
            gp.setData(row, 0, "Min:");
            gp.setData(row, 1, min);

            int maxVal = binding.getMaxCount();
            // A stored max of 0 means unbounded and is shown as an empty field, which the action
            // reads back as the default 0.
            TextField max = TextField.createPositiveInteger(((maxVal == 0) ? "" : String.valueOf(maxVal)), 5);
            max.setToolTip("The maximum number of nodes, started with this binding, to allow.");
            actionParams.add(new Param(PARAM_MAX, max));
            gp.setData(row, 2, "Max:");
            gp.setData(row, 3, max);

            TextField initial = TextField.createPositiveInteger(binding.getInitialCount().intValue(), 5);
            initial.setToolTip("Number of nodes to start, using this binding, when the grid is started.");
            actionParams.add(new Param(PARAM_INITIAL, initial));
            gp.setData(row, 4, "Initial:");
            gp.setData(row++, 5, initial);

            gp.setData(row, 0, "Hosts:", 1, Container.HAlign.LEFT, Container.VAlign.TOP);
            VerticalPanel hostPanel = gp.setData(row, 1, new VerticalPanel(false, false));

            boolean transients = false;
            // Adds one host checkbox for each deployed copy of this application, keyed by host
            // name, so only hosts that have the application deployed can be chosen.
            for (java.util.Map.Entry<String, List<GridAgentModelProxy.DeployedApp>> entry : apps.hostName_Apps.entrySet())
            {
                for (GridAgentModelProxy.DeployedApp da : entry.getValue())
                {
                    if (da.configuredAppName.equals(request.getParameter(PARAM_APPNAME)))
                    {
                        IHost host = getModelView().getHost(entry.getKey());
                        boolean trans = ModelUtil.isTransientHost(host);
                        // Transient hosts get a trailing "*" that the footnote below explains; in
                        // add mode every box starts checked, in edit mode only hosts already in
                        // the binding.
                        CheckBox cb2 = new CheckBox(entry.getKey() + ((trans) ? "*" : ""),
                                (isEditMode) ? binding.getHosts().contains(entry.getKey()) : true);
                        cb2.setToolTip("Select the hosts that it should be possible to start this binding on.");

                        // The parameter name must be "host_" plus the same host name the action
                        // later takes from getModelView().getHostNames(), or the choice is not
                        // seen.
                        actionParams.add(new Param(PARAM_HOST_PREFIX + entry.getKey(), cb2));

                        transients |= trans;
                        HorizontalPanel hp = hostPanel.add(new HorizontalPanel(cb2));
                        hp.setSpacing(true);
                        hp.setPadding(false);
                        // Marks the host as not reachable when it exists in the model but the
                        // registry has no GridAgentProxy for it; hosts missing from the model get
                        // no label.
                        if (host != null && getRuntimeUtils().getRegistry().getProxy(GridAgentProxy.class, entry.getKey()) == null)
                        {
                            hp.add(new Label("NOT REACHABLE", StyledText.Category.WARNING));
                        }
                        row++;
                    }
                }
            }
            // The footnote is only added when at least one listed host was transient.
            if (transients)
            {
                dialog.add(new Label("*) Transient host", StyledText.Style.ITALIC));
            }
            // The same parameter list is sent to either handler; only the handler class differs,
            // which selects update or add through isReplace.
            Action action;
            if (isEditMode)
            {
                action = new Action(AddApplicationNodeTypeBindingAction.ReplaceApplicationNodeTypeBindingAction.class, actionParams.toArray(new Param[actionParams.size()]));
            }
            else
            {
                action = new Action(AddApplicationNodeTypeBindingAction.class, actionParams.toArray(new Param[actionParams.size()]));
            }
            // After the action runs, navigation goes to the same page, so the page that opened the
            // dialog is rendered again.
            dialog.addDialogConfirm(isEditMode ? "Save Binding" : "Add Binding", Navigation.toSame(), action);
        }
    }

    @Session(roles = { "grid-admin" })
    public static class RemoveBindingAction extends CMEntryPoint.CActionHandler
    {
        // Builds the Action that BindingsPage attaches to each row's remove button, carrying the
        // binding name.
        public static Action createAction(String bindingName)
        {
            return new Action(RemoveBindingAction.class, new Param(PARAM_BINDING_NAME, bindingName));
        }

        @Override
        public void doPerformAction(UIRequest request, UIResponse response)
        {
            // Removes by name alone; the application is not needed to identify the binding.
            String name = request.getRequiredActionParameter(PARAM_BINDING_NAME);
            getModelManager().perform(new BindingRemove(name));
        }
    }

    public static class BindingsPage extends CMEntryPoint.CPageProvider
    {
        public BindingsPage()
        {
            // Registers the page under "Bindings" below the configuration page.
            super("Bindings", new Pages.ConfigurationPage());
        }

        public static Navigation createNavigation()
        {
            return new Navigation(BindingsPage.class);
        }

        /**
         * Renders a selector bar for adding bindings and a table of all bindings with their
         * counts, host lists and row actions.
         */
        @Override
        protected void addContent(final Page page, UIRequest request, UIResponse response)
        {
            HorizontalPanel hp = page.add(new HorizontalPanel(true, true));
            hp.setBorderStyle(Container.BorderStyle.FOUR_CORNERED);
            Button addButton = hp.add(Button.createAddButton("Add Binding...", Navigation.toSame()));
            addButton.setToolTip("Add Binding to a Node Type from the application selected in the combo box to the right (or a custom node type).");

            // The selected application comes back from the combo box's own navigation below; a
            // blank value is treated as no selection.
            String selectedApplication = request.getParameter("selectedApplication");
            if (selectedApplication != null && selectedApplication.trim().length() == 0)
            {
                selectedApplication = null;
            }

            hp.add(new Label("for"));
            // Starts disabled and is only enabled once a valid selection is known, so an empty
            // combo box leaves the button unusable.
            addButton.setEnabled(false);
            ComboBox application = hp.add(new ComboBox());
            application.setToolTip("Application to select Node Type from (or custom node type).");

            // The custom entry is placed first, so when no application was chosen and custom node
            // types exist, it becomes the default selection.
            if (getModelView().getCustomNodeTypes().size() > 0)
            {
                application.addItem("<custom node type>");
            }
            List<String> appNames = getModelView().getAllApplicationNames();
            Collections.sort(appNames);
            for (String appName : appNames)
            {
                application.addItem(appName);
            }

            // No items means no custom node types and no applications; the combo box is disabled
            // and selectedApplication stays null, so the button stays disabled.
            if (application.getItems().size() == 0)
            {
                application.setEnabled(false);
            }
            else if (selectedApplication == null)
            {
                selectedApplication = application.getItems().get(0).getText();
            }

            if (selectedApplication != null)
            {
                application.setSelectedItem(selectedApplication);
                // Selecting an unknown name leaves the index at -1, for example a
                // selectedApplication that no longer exists, and then the button stays disabled.
                if (application.getSelectedIndex() != -1)
                {
                    addButton.setEnabled(true);
                    // The reserved entry sends the user to the custom node type wizard; any other
                    // entry opens the application dialog for that name.
                    if (selectedApplication.equals("<custom node type>"))
                    {
                        addButton.setNavigation(EditCustomNodeTypeBindingWizard.createAddBindingNavigation());
                    }
                    else
                    {
                        addButton.setNavigation(EditApplicationNodeTypeBindingDialog.createAddDialog(selectedApplication));
                    }
                }
            }
            // Choosing an item fires the hidden button's navigation, which reloads this page with
            // selectedApplication set from the combo box value.
            application.setActionOnSelect(true);
            Button dummy = new Button(null, Navigation.toSame(new Param("selectedApplication", application)));
            application.setNavigation(dummy);

            // Running nodes are fetched once and counted per binding in the loop below.
            JVM[] runningEntities = getRuntimeUtils().listRunningEntities();
            List<IBinding> bindings = getModelView().getBindings();

            // The bindings are sorted with the model's comparator before rows are added, so row
            // order follows it.
            Collections.sort(bindings, ModelUtil.getBindingComparator());

            WidgetTable table = page.add(new WidgetTable("Bindings"));
            table.setHeaders(new String[] { "Name", "Running", "NodeType", "Min", "Initial", "Actual", "Max", "Hosts", "" });
            // Sort types are given for the first seven columns only; the Hosts column and the
            // button column get none.
            table.setSortTypes(new WidgetTable.SortType[] { WidgetTable.SortType.CASE_INSENSITIVE, WidgetTable.SortType.STANDARD,
                    WidgetTable.SortType.CASE_INSENSITIVE, WidgetTable.SortType.INTEGER, WidgetTable.SortType.INTEGER,
                    WidgetTable.SortType.INTEGER, WidgetTable.SortType.INTEGER });
            int row = 0;
            for (IBinding b : bindings)
            {
                Link link;
                // Bindings with a custom node type are edited in the wizard; all others open the
                // application dialog for their application.
                if (ModelUtil.hasCustomNodeType(b))
                {
                    link = new Link(b.getName(), "Configure binding '" + b.getName() + "'", EditCustomNodeTypeBindingWizard
                            .createEditBindingNavigation(b.getName()));
                }
                else
                {
                    link = new Link(b.getName(), "Configure binding '" + b.getName() + "'", EditApplicationNodeTypeBindingDialog
                            .createEditDialog(b.getApplication(), b.getName()));
                }
                int min = b.getMinCount();
                int initial = b.getInitialCount();
                // Counts how many running JVMs belong to this binding; 0 shows the off indicator
                // in the Running column.
                int actualCount = Pages.JVMHelper.getBindingCount(runningEntities, b.getName());
                int max = b.getMaxCount();

                table.setData(row, 0, link);
                table.setData(row, 1, (actualCount == 0) ? Image.Images.RADIO_OFF16.getImage() : Image.Images.RADIO_GREEN16.getImage(), 1,
                        Container.HAlign.CENTER, Container.VAlign.CENTER);
                table.setData(row, 2, b.getNodeType());
                table.setData(row, 3, String.valueOf(min), 1, Container.HAlign.CENTER, Container.VAlign.CENTER);
                table.setData(row, 4, String.valueOf(initial), 1, Container.HAlign.CENTER, Container.VAlign.CENTER);
                // The Actual cell is styled as an error when the count is outside [min, max]; a
                // max of 0 or less becomes Long.MAX_VALUE so only the lower bound can fail, for
                // example min=2, actual=1.
                table.setData(row, 5, Pages.getLabelWithErrorStyleIfOutOfBounce(actualCount, min, (max <= 0) ? Long.MAX_VALUE : max), 1,
                        Container.HAlign.CENTER, Container.VAlign.CENTER);
                table.setData(row, 6, Pages.count2String(b.getMaxCount().intValue()), 1, Container.HAlign.CENTER, Container.VAlign.CENTER);
                // An empty host list is shown as "<Any>".
                table.setData(row, 7, Pages.toString(b.getHosts().toArray(new String[b.getHosts().size()]), "<Any>"));
                // The remove action only runs after the user answers yes in the warning message
                // box.
                table.setData(row, 8, Button.createRemoveButton("Remove Binding '" + b.getName() + "'", RemoveBindingAction.createAction(b
                        .getName())).setMessageBox(MessageBoxData.Icon.Warning, "Remove Binding",
                        "Are you sure you want to remove the binding '" + b.getName() + "'?", MessageBoxData.Type.YESNO), 1,
                        Container.HAlign.FILL, Container.VAlign.FILL);
                row++;
            }
            page.setFocusToFirstInputWidget();
        }
    }

    @Session(roles = { "grid-admin" })
    public static class EditCustomNodeTypeBindingWizard extends DefaultWizardController
    {
        public static Navigation createAddBindingNavigation()
        {
            return Navigation.toWizard(EditCustomNodeTypeBindingWizard.class);
        }

        public static Navigation createEditBindingNavigation(String bindingName)
        {
            return Navigation.toWizard(EditCustomNodeTypeBindingWizard.class, new Param(PARAM_BINDING_NAME, bindingName));
        }

        // Three steps, in order: name and node type, counts, hosts. The second step runs
        // VerifyContraintsOnNextAction when Next is pressed, so bad counts are caught before the
        // host step.
        public EditCustomNodeTypeBindingWizard()
        {
            addStep(Step1SelectNodeType.class, null, true, null);
            addStep(Step2SpecifyConstraints.class, new Action(VerifyContraintsOnNextAction.class), true, null);
            addStep(Step3SelectHosts.class, null, true, null);

            // Finishing runs SaveBindingAction, and completion returns to the page that opened the
            // wizard.
            setDefaultFinishAction(new Action(SaveBindingAction.class));
            setWizardCompletedNavigation(Navigation.toSame());
        }

        public static class Step1SelectNodeType extends CMEntryPoint.CWizardStep
        {
            /**
             * Sets up edit state once, at wizard start, and renders the name field and a combo box
             * of custom node types.
             */
            @Override
            public void addContent(WizardPage page, WizardState state, UIRequest request, UIResponse response)
            {
                // Later visits to this step read edit mode from the state saved on the first
                // visit.
                boolean isEditMode = state.getParameter(PARAM_EDITMODE, false);
                if (state.isWizardStart())
                {
                    // A binding name in the request only appears when the wizard was opened
                    // through createEditBindingNavigation.
                    String bindingNameParam = request.getParameter(PARAM_BINDING_NAME);
                    if (bindingNameParam != null)
                    {
                        isEditMode = true;
                        state.setParameter(PARAM_EDITMODE, true);
                    }
                    if (isEditMode)
                    {
                        // Copies the existing binding into wizard state so later steps start from
                        // its values; an unknown name leaves the state empty while still in edit
                        // mode.
                        IBinding existingBinding = getModelView().getBinding(bindingNameParam);
                        if (existingBinding != null)
                        {
                            // The old name is stored separately so SaveBindingAction can tell an
                            // edit from a new binding and detect a rename.
                            state.setParameter(PARAM_OLD_BINDING_NAME, bindingNameParam);
                            state.setParameter(PARAM_BINDING_NAME, bindingNameParam);
                            state.setParameter(PARAM_NODETYPE, existingBinding.getNodeType());
                            state.setParameter(PARAM_MIN, existingBinding.getMinCount().intValue());
                            state.setParameter(PARAM_MAX, existingBinding.getMaxCount().intValue());
                            state.setParameter(PARAM_INITIAL, existingBinding.getInitialCount().intValue());

                            // Hosts are stored as an InputGroup-encoded map of host name to
                            // "true", the same form Step3SelectHosts decodes.
                            Map<String, String> selectedHosts = new HashMap<String, String>();
                            for (String host : existingBinding.getHosts())
                            {
                                selectedHosts.put(host, String.valueOf(true));
                            }
                            state.setParameter(PARAM_HOSTS, InputGroup.encode(selectedHosts));
                        }
                    }
                }

                GridPanel gp = page.add(new GridPanel());
                gp.setSpacing(true);
                String bindingName = state.getParameter(PARAM_BINDING_NAME, "");
                TextField bindingNameFld = TextField.createNonEmpty(bindingName, 25, "Binding Name has to be entered.");
                // The name is locked in edit mode, as in the application dialog.
                bindingNameFld.setEnabled(!isEditMode);

                int row = 0;
                gp.setData(row, 0, "Binding Name:");
                gp.setData(row++, 1, bindingNameFld, -1);

                gp.setData(row, 0, "NodeType:");
                ComboBox cbNodeType = gp.setData(row++, 1, new ComboBox());

                int selectedNodeTypeIndex = 0;
                int index = 0;
                // Selects the custom node type matching the stored one; with no match, index 0
                // (the first custom type) is preselected.
                for (AbstractNodeType cnt : getModelView().getCustomNodeTypes())
                {
                    String s = cnt.getName();
                    cbNodeType.addItem(s);
                    if (s.equals(state.getParameter(PARAM_NODETYPE, "")))
                    {
                        selectedNodeTypeIndex = index;
                    }
                    index++;
                }
                cbNodeType.setSelectedIndex(selectedNodeTypeIndex);
                // Empty lines only add vertical space below the grid.
                page.add("");
                page.add("");
                page.add("");
                page.add("");
                page.add("");
                // Registers the widgets so their values are carried forward under the shared
                // parameter names when the user moves on.
                page.addParameters(new Param(PARAM_BINDING_NAME, bindingNameFld));
                page.addParameters(new Param(PARAM_NODETYPE, cbNodeType));
            }

            @Override
            public String getTitle(WizardState wizardState, UIRequest request, UIResponse response)
            {
                return "Specify Name and Node Type";
            }
        }

        public static class Step2SpecifyConstraints extends CMEntryPoint.CWizardStep
        {
            @Override
            public void addContent(WizardPage page, WizardState state, UIRequest request, UIResponse response)
            {
                GridPanel gp = page.add(new GridPanel());
                gp.setSpacing(true);

                int row = 0;
                // Values come from wizard state, which holds the existing binding's counts in edit
                // mode or defaults to 0.
                TextField min = TextField.createPositiveInteger(state.getParameter(PARAM_MIN, 0), 5);
                min.setToolTip("The minimum number of nodes, started with this binding, to allow.\nIf the number of nodes becomes fewer that the specified number, new instances will be started.");
                page.addParameters(new Param(PARAM_MIN, min));

                gp.setData(row, 0, "Min:");
                gp.setData(row, 1, min);

                // A max of 0 means unbounded and is shown as an empty field.
                int maxVal = state.getParameter(PARAM_MAX, 0);
                TextField max = TextField.createPositiveInteger(((maxVal == 0) ? "" : String.valueOf(maxVal)), 5);
                max.setToolTip("The maximum number of nodes, started with this binding, to allow.");
                page.addParameters(new Param(PARAM_MAX, max));
                gp.setData(row, 2, "Max:");
                gp.setData(row, 3, max);

                TextField initial = TextField.createPositiveInteger(state.getParameter(PARAM_INITIAL, 0), 5);
                initial.setToolTip("Number of nodes to start, using this binding, when the grid is started.");
                page.addParameters(new Param(PARAM_INITIAL, initial));
                gp.setData(row, 4, "Initial:");
                gp.setData(row++, 5, initial);
            }

            @Override
            public String getTitle(WizardState wizardState, UIRequest request, UIResponse response)
            {
                return "Specify Constraints";
            }
        }

        public static class VerifyContraintsOnNextAction extends CMEntryPoint.CActionHandler
        {
            /**
             * Runs when leaving the counts step and applies the same two rules as the save action;
             * throwing keeps the user on this step.
             */
            @Override
            protected void doPerformAction(UIRequest request, UIResponse response)
            {
                int min = request.getParameterInt(PARAM_MIN, 0);
                int max = request.getParameterInt(PARAM_MAX, 0);
                int initial = request.getParameterInt(PARAM_INITIAL, 0);
                if (max > 0 && max < min)
                {
                    throw new UIInputValidationException(PARAM_MAX, "Error", "The Max value can't be less that the Min value.");
                }
                if (max > 0 && initial > max)
                {
                    throw new UIInputValidationException(PARAM_INITIAL, "Error", "The Initial value can't be greater that the Max value.");
                }
            }
        }

        public static class Step3SelectHosts extends CMEntryPoint.CWizardStep
        {
            @Override
            public void addContent(WizardPage page, WizardState state, UIRequest request, UIResponse response)
            {
                boolean isEditMode = state.getParameter(PARAM_EDITMODE, false);
                String nodeTypeName = state.getParameter(PARAM_NODETYPE, "");

                // Decodes the host map saved at wizard start, or by an earlier visit to this step;
                // an empty string gives no selection.
                Map<String, String> selectedHosts = InputGroup.decode(state.getParameter(PARAM_HOSTS, ""));

                // The candidates depend on the node type picked in the first step, so changing it
                // there changes the list here.
                List<String> hosts = getRuntimeUtils().getHostsCapableOfRunningNodeType(null, nodeTypeName, getModelView());
                Collections.sort(hosts);
                page.setSpacing(false);
                WidgetTable c = page.add(new WidgetTable(true, false));
                InputGroup hostsParam = new InputGroup();

                int hostIndex = 0;
                for (String host : hosts)
                {
                    // In add mode every host starts checked; in edit mode only hosts stored with
                    // the value "true".
                    boolean cheched = true;
                    if (isEditMode)
                    {
                        cheched = (selectedHosts.containsKey(host) && "true".equals(selectedHosts.get(host)));
                    }
                    // Lays hosts out row-major in three columns: the fifth host (index 4) goes to
                    // row 1, column 1. Each checkbox also joins the InputGroup, so all choices are
                    // sent as one encoded parameter.
                    CheckBox cb = (CheckBox) hostsParam.add((InputParam) c.setData(hostIndex / 3, hostIndex % 3, new CheckBox(host, cheched, true)));
                    cb.setToolTip("Select the hosts that it should be possible to start this binding on.");
                    hostIndex++;
                }
                page.addParameters(new Param(PARAM_HOSTS, hostsParam));
            }

            @Override
            public String getTitle(WizardState wizardState, UIRequest request, UIResponse response)
            {
                return "Select Hosts";
            }
        }

        @Session(roles = { "grid-admin" })
        public static class SaveBindingAction extends CMEntryPoint.CActionHandler
        {
            // Collects the wizard's values, validates counts, names and hosts, and then performs a
            // rename plus update for an existing binding or an add for a new one.
            @Override
            protected void doPerformAction(UIRequest request, UIResponse response)
            {
                String bindingName = request.getRequiredActionParameter(PARAM_BINDING_NAME);
                // The old name and the application are optional; the application is never set by
                // the wizard steps, so it is only present if something else supplies it.
                String oldBindingName = request.getActionParameter(PARAM_OLD_BINDING_NAME);
                String application = request.getActionParameter(PARAM_APPNAME);
                String nodeTypeName = request.getRequiredActionParameter(PARAM_NODETYPE);

                int min = request.getActionParameterInt(PARAM_MIN, 0);
                int max = request.getActionParameterInt(PARAM_MAX, 0);
                int initial = request.getActionParameterInt(PARAM_INITIAL, 0);

                // Checked again at finish, since the save runs regardless of the earlier step
                // check; max=0 still means unbounded.
                if (max > 0 && max < min)
                {
                    throw new UIInputValidationException(PARAM_MAX, "Error", "The Max value can't be less that the Min value.");
                }
                if (max > 0 && initial > max)
                {
                    throw new UIInputValidationException(PARAM_INITIAL, "Error", "The Initial value can't be greater that the Max value.");
                }

                // A rename needs an old name that differs from the submitted one.
                boolean isRename = oldBindingName != null && !oldBindingName.equals(bindingName);
                if (isRename)
                {
                    System.out.println(oldBindingName);
                    System.out.println(bindingName);
                }

                // Whether this is an edit depends only on the old name that Step1SelectNodeType
                // put into state.
                boolean isEditExistingBinding = oldBindingName != null;

                // Name checks apply only to new bindings: the name must not match an existing
                // binding, a router, or the word "Registry".
                if (!isEditExistingBinding)
                {

                    for (IBinding b : getModelView().getBindings())
                    {
                        if (b.getName().equals(bindingName))
                        {
                            throw new UIInputValidationException(PARAM_BINDING_NAME, "Error", "A Binding with the name '" + bindingName
                                    + "' already exists.");
                        }
                    }
                    // Routers, fetched with the true flag, share the name space with bindings, so
                    // a clash is rejected here.
                    for (IRouter r : getModelView().getRouters(true))
                    {
                        if (r.getName().equals(bindingName))
                        {
                            throw new UIInputValidationException(PARAM_BINDING_NAME, "Error",
                                    "A binding can't be named the same as a Router. A Router with this name exists.");
                        }
                    }

                    if ("Registry".equals(bindingName))
                    {
                        throw new UIInputValidationException(PARAM_BINDING_NAME, "Error", "A binding can't be named 'Registry'");
                    }
                }

                List<String> selectedHostsList = new ArrayList<String>();
                // Hosts come from the encoded checkbox group when editing or when it was sent;
                // otherwise every host able to run the node type is used.
                if (isEditExistingBinding || request.getActionParameter(PARAM_HOSTS) != null)
                {
                    // Only entries with the value "true" count, so unchecked boxes and any other
                    // values are dropped.
                    Map<String, String> hosts = InputGroup.decode(request.getActionParameter(PARAM_HOSTS, ""));
                    for (Map.Entry<String, String> host : hosts.entrySet())
                    {
                        if ("true".equals(host.getValue()))
                        {
                            selectedHostsList.add(host.getKey());
                        }
                    }
                }
                else
                {
                    selectedHostsList = getRuntimeUtils().getHostsCapableOfRunningNodeType(null, nodeTypeName, getModelView());
                }
                // Rejects an empty result from either source, for example every box cleared, or no
                // host able to run the node type.
                if (selectedHostsList.size() < 1)
                {
                    throw new UIInputValidationException(PARAM_HOSTS, "Error", "No Host selected. At least one host has to be referenced by a binding.");
                }

                if (isEditExistingBinding)
                {
                    // The rename is done first so the update that follows finds the binding under
                    // its new name.
                    if (isRename)
                    {
                        getModelManager().perform(new BindingRename(oldBindingName, bindingName));
                    }
                    getModelManager().perform(
                            new BindingUpdate(bindingName, application, nodeTypeName, min, max, initial, selectedHostsList));
                }
                else
                {
                	if (selectedHostsList.size() == 0) {
                		//Fall back to all hosts capable of running the node type, failing if there are none
                		selectedHostsList = getRuntimeUtils().getHostsCapableOfRunningNodeType(null, nodeTypeName, getModelView());
                		if (selectedHostsList.size() == 0) {
                			throw new UIInputValidationException(PARAM_HOSTS, "Error", "No hosts are capable of running the node type " + nodeTypeName);
                		}
                	} 
                    // Creates the binding with the validated counts and the chosen hosts.
                    getModelManager().perform(new BindingAdd(bindingName, application, nodeTypeName, min, max, initial, selectedHostsList));
                }
            }
        }
    }
}
