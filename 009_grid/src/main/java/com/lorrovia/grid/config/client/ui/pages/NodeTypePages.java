/*
 * Renders the admin pages and dialogs for custom node types and runs the actions that change them.
 * NodeTypesPage lists every custom node type with its modules and links to EditCustomNodeTypePage,
 * which lists one type's modules and opens AddModuleToNodeTypeDialog in add or edit mode. Each
 * dialog or button carries an Action whose parameters are written under the shared PARAM_* keys
 * and read back by the matching handler. Each handler checks the request against getModelView()
 * and then passes one change object to getModelManager().perform(). The creating factory and the
 * reading handler must use the same key for each parameter.
 */
package com.lorrovia.grid.config.client.ui.pages;

import com.lorrovia.grid.agent.GridAgentModelProxy;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.client.ui.CMEntryPoint;
import com.lorrovia.grid.config.client.ui.action.CustomNodeTypeAdd;
import com.lorrovia.grid.config.client.ui.action.CustomNodeTypeModuleAdd;
import com.lorrovia.grid.config.client.ui.action.CustomNodeTypeModuleRemove;
import com.lorrovia.grid.config.client.ui.action.CustomNodeTypeModuleUpdate;
import com.lorrovia.grid.config.client.ui.action.CustomNodeTypeRemove;
import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.config.iface.application.IModuleDefinition;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.ICustomModule;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.ui.framework.UIException;
import com.lorrovia.grid.ui.framework.UIInputValidationException;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.CardPanel;
import com.lorrovia.grid.ui.meta.widget.ComboBox;
import com.lorrovia.grid.ui.meta.widget.Dialog;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.MessageBoxData;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.TextField;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.InputParam;
import com.lorrovia.grid.ui.meta.widget.iface.LiteralParam;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;

import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class NodeTypePages {
    /**
     * Request parameter keys shared by the navigation and action factories and the handlers that
     * read them; renaming one side alone makes the getRequired* lookups fail to find the value.
     */
    private static final String PARAM_NOTETYPE_NAME = "NodeTypeName";
    private static final String PARAM_MODULE_NAME = "ModuleName";
    private static final String PARAM_MODULE_TYPE = "ModuleType";
    private static final String PARAM_APPLICATION_NAME = "ApplicationName";
    private static final String PARAM_OLD_APPLICATION_NAME = "OldApplicationName";
    private static final String PARAM_OLD_MODULE_TYPE = "OldModuleType";
    private static final String PARAM_OLD_MODULE_NAME = "OldModuleName";

    //
    // Node Types
    //

    static public class NodeTypesPage extends CMEntryPoint.CPageProvider {
        /**
         * Passes the page title and an AdvancedConfigPage instance as the parent provider to the
         * base class.
         */
        public NodeTypesPage() {
            super("Node Types", new Pages.AdvancedConfigPage());
        }

        /**
         * Navigation target that other pages use to return to this list.
         */
        static public Navigation createNavigation() {
            return new Navigation(NodeTypesPage.class);
        }

        /**
         * Builds one table in which each node type takes a header row, followed by one row per
         * module. For example, a type with two modules fills rows 0 to 2, and the next type starts
         * at row 3.
         */
        protected void addContent(Page page, UIRequest request, UIResponse response) {
            // Names of the node types referenced by any binding; a TreeSet keeps them unique, and
            // the set is used only for the contains check below.
            SortedSet<String> nodeTypesUsedByBindings = new TreeSet<String>();
            for (IBinding b : getModelView().getBindings()) {
                nodeTypesUsedByBindings.add(b.getNodeType());
            }

            // Add the new button.
            page.add(Button.createAddButton("Add Node Type...", AddNodeTypeDialog.createNavigation()));

            // Column 0 holds the node type link and column 3 the remove button on header rows;
            // columns 1 and 2 hold application and module type on module rows.
            WidgetTable table = page.add(new WidgetTable("Node Types"));
            table.setHeaders("Name", "Application", "Module Type", "");
            table.setColumnAlignment(3, Container.HAlign.CENTER);

            // Shared row cursor across both loops, so module rows land directly below their node
            // type's header row.
            int row = 0;

            int nodeTypeCount = 0;
            for (AbstractNodeType nt : getModelView().getCustomNodeTypes()) {
                // The raw type from getCustomNodeTypes is cast so getModules can be iterated as
                // ICustomModule.
                @SuppressWarnings("unchecked")
                AbstractNodeType<ICustomModule> nnt = (AbstractNodeType<ICustomModule>) nt;
                nodeTypeCount++;

                // Name
                table.setData(row, 0, new Link(nt.getName(), "Edit Node Type '" + nt.getName()
                        + "'", EditCustomNodeTypePage.createNavigation(LiteralParam.from(nt
                        .getName()))).setTextStyle(StyledText.TextStyle.Bold), -1);
                // Remove button
                Button removeButton = table.setData(row, 3, Button.createRemoveButton("Remove Node Type '"
                        + nt.getName() + "'", RemoveCustomNodeTypeAction.createAction(nt.getName())), 1, Container.HAlign.FILL, Container.VAlign.FILL);
                // The remove action runs only after the user confirms this yes/no warning.
                removeButton.setMessageBox(MessageBoxData.Icon.Warning, "Remove Node Type",
                        "Are you sure you want to remove this node type?", MessageBoxData.Type.YESNO);

                // A node type referenced by a binding cannot be removed from this page; the match
                // is an exact name comparison.
                if (nodeTypesUsedByBindings.contains(nt.getName())) {
                    removeButton.setEnabled(false);
                    removeButton.setToolTip("Can not remove. In use by at least one binding.");
                }

                // Use grey background color for the node type row.
                table.setRowHighlight(row, WidgetTable.RowHighlight.GRAY_WEAK);
                // Advance past the header row before writing the module rows.
                row++;

                // Add one row per module of the node type.
                for (ICustomModule ntm : nnt.getModules()) {
                    // Module rows leave the name and remove columns empty, so only the header row
                    // can be clicked or removed.
                    table.setData(row, 1, ntm.getApplication());
                    table.setData(row, 2, ntm.getTypeName());
                    // Add the next row.
                    row++;
                }
            }
        }
    } 

    /**
     * Asks for a name and then both creates the node type and opens its edit page. The session
     * annotation limits it to the grid-admin role.
     */
    @Session(roles = { "grid-admin" })
    static public class AddNodeTypeDialog extends CMEntryPoint.CDialogProvider {
        public AddNodeTypeDialog() {
            super("Add Node Type");
        }

        static public Navigation createNavigation() {
            return Navigation.toDialog(AddNodeTypeDialog.class);
        }

        protected void addContent(Dialog dialog, UIRequest request, UIResponse response) {
            dialog.setSpacing(false);
            dialog.setPadding(false);

            dialog.add("Name of new Node Type:");
            // The field rejects empty input with the given message.
            TextField tfName = dialog.add(TextField.createNonEmpty("", 20, "Name has to be entered"));

            // The same text field feeds both the navigation parameter and the action parameter, so
            // the edit page is opened with the name just entered.
            dialog.addDialogConfirm("Add", EditCustomNodeTypePage.createNavigation(tfName),
                    AddNodeTypeAction.createAction(tfName));
        }
    } // AddNodeTypeDialog

    @Session(roles = { "grid-admin" })
    static public class AddNodeTypeAction extends CMEntryPoint.CActionHandler {
        // Binds the entered text to the node type name key so the handler can read it as an action
        // parameter.
        static public Action createAction(InputParam name) {
            return new Action(AddNodeTypeAction.class, new Param(PARAM_NOTETYPE_NAME, name));
        }

        // Rejects a duplicate name, then adds the node type.
        public void doPerformAction(UIRequest request, UIResponse response) {
            String nodeTypeName = request.getRequiredActionParameter(PARAM_NOTETYPE_NAME);
            // Duplicate check is an exact, case-sensitive String.equals against every existing
            // custom node type. The validation error is attached to the name parameter.
            for (AbstractNodeType cnt : getModelView().getCustomNodeTypes()) {
                if (cnt.getName().equals(nodeTypeName)) {
                    throw new UIInputValidationException(PARAM_NOTETYPE_NAME, "Error", "A node type with the name '" + nodeTypeName + "' already exists.");
                }
            }

            // Runs only when no existing type has this name.
            getModelManager().perform(new CustomNodeTypeAdd(nodeTypeName));
        }
    } // AddNodeTypeAction

    /**
     * Shows the modules of one node type, selected by the name in the request.
     */
    @Session(roles = { "grid-admin" })
    static public class EditCustomNodeTypePage extends CMEntryPoint.CPageProvider {

        static public Navigation createNavigation(InputParam nodeTypeName) {
            return Navigation.toPage(EditCustomNodeTypePage.class, new Param(PARAM_NOTETYPE_NAME, nodeTypeName));
        }

        public EditCustomNodeTypePage() {
            // Uses NodeTypesPage as the parent provider.
            super("Edit Node Type", new NodeTypesPage());
        }

        protected void addContent(Page page, UIRequest request, UIResponse response) {
            // The name comes from the list page link or from the add dialog's text field.
            String nodeTypeName = request.getRequiredParameter(PARAM_NOTETYPE_NAME);
            final AbstractNodeType<ICustomModule> nodeType;

            AbstractNodeType<ICustomModule> nt = null;
            // Linear search by exact name; the first match wins.
            for (AbstractNodeType nodeT : getModelView().getCustomNodeTypes()) {
                if (nodeT.getName().equals(nodeTypeName)) {
                    nt = nodeT;
                    break;
                }
            }
            // An unknown name, for example one removed in the meantime, stops the page with a
            // UIException instead of rendering an empty table.
            if (nt == null) {
                throw new UIException("Error", "The node type '" + nodeTypeName + "' can't be found.");
            }
            @SuppressWarnings("unchecked")
            AbstractNodeType<ICustomModule> nnt = nt;
            nodeType = nnt;

            page.setTitle("Edit Node Type: " + nodeTypeName);
            page.add("Node Type: " + nodeTypeName, StyledText.TextStyle.HugeBold);

            // Add the new button.
            page.add(Button.createAddButton("Add Module...",
                    AddModuleToNodeTypeDialog.createNavigation(nodeTypeName)));

            // Column 2 holds the per-module remove button, centered.
            WidgetTable table = page.add(new WidgetTable("Modules"));
            table.setHeaders("Application", "Module Name", "");
            table.setColumnAlignment(2, Container.HAlign.CENTER);
            int row = 0;
            // Add one row per module of the node type.
            for (ICustomModule ntm : nodeType.getModules()) {
                // The application link opens the module dialog in edit mode, prefilled with this
                // module's application and type.
                table.setData(row, 0, new Link(ntm.getApplication(), AddModuleToNodeTypeDialog
                        .createEditNavigation(nodeTypeName, ntm.getApplication(), ntm.getTypeName())));
                table.setData(row, 1, ntm.getTypeName());
                // After the remove action, navigation returns to this same page for the same node
                // type, so the table is rebuilt without the module.
                table.setData(row, 2, Button.createRemoveButton("Remove Module", createNavigation(new LiteralParam(nodeTypeName)), RemoveModuleAction
                        .createAction(nodeTypeName, ntm.getApplication(), ntm.getTypeName())), 1, Container.HAlign.FILL, Container.VAlign.FILL);
                // Add the next row.
                row++;
            }
        }
    } // EditCustomNodeTypePage

    /**
     * Removes one module, identified by node type, application and module type, from a node type.
     */
    @Session(roles = { "grid-admin" })
    static public class RemoveModuleAction extends CMEntryPoint.CActionHandler {
        // All three values are fixed literals taken when the edit page was rendered.
        static public Action createAction(String nodeTypeName, String application,
                String moduleType) {
            return new Action(RemoveModuleAction.class, new Param(PARAM_NOTETYPE_NAME, nodeTypeName),
                    new Param(PARAM_APPLICATION_NAME, application), new Param(PARAM_MODULE_TYPE, moduleType));
        }

        @Override
        public void doPerformAction(UIRequest request, UIResponse response) {
            String nodeTypeName = request.getRequiredActionParameter(PARAM_NOTETYPE_NAME);
            String application = request.getRequiredActionParameter(PARAM_APPLICATION_NAME);
            String moduleType = request.getRequiredActionParameter(PARAM_MODULE_TYPE);
            // All three parameters are required, so a request missing any of them fails before the
            // model is touched.
            getModelManager().perform(new CustomNodeTypeModuleRemove(nodeTypeName, application, moduleType));
        }

    }

    /**
     * Removes a whole node type by name. The list page disables its button while a binding uses
     * the type.
     */
    @Session(roles = { "grid-admin" })
    static public class RemoveCustomNodeTypeAction extends CMEntryPoint.CActionHandler {
        static public Action createAction(String name) {
            return new Action(RemoveCustomNodeTypeAction.class, new Param(PARAM_NOTETYPE_NAME, name));
        }

        @Override
        public void doPerformAction(UIRequest request, UIResponse response) {
            // Reads the name with getActionParameter rather than the required variant used by the
            // other handlers.
            String name = request.getActionParameter(PARAM_NOTETYPE_NAME);
            getModelManager().perform(new CustomNodeTypeRemove(name));
        }

    }

    /**
     * One dialog serves both adding and editing a module. PARAM_EDITMODE selects the title,
     * whether the module selector is locked, and which action the confirm button runs.
     */
    @SuppressWarnings("unused")
    @Session(roles = { "grid-admin" })
    static public class AddModuleToNodeTypeDialog extends CMEntryPoint.CDialogProvider {
        // Joins application name and module type into one combo item, such as "app/mod". The
        // actions below split on the same "/" character.
        private final static String APP_MODULE_SEPARATOR = "/";
        // Boolean parameter that switches the dialog into edit mode; when it is absent, add mode
        // is used.
        private static final String PARAM_EDITMODE = "EditMode";

        static public Navigation createNavigation(String nodeTypeName) {
            return Navigation.toDialog(AddModuleToNodeTypeDialog.class, new Param(PARAM_NOTETYPE_NAME,
                    nodeTypeName));
        }

        // Carries the current application and module type so the dialog can preselect them and the
        // save action can find the module being edited.
        static public Navigation createEditNavigation(String nodeTypeName, String application,
                String moduleTypeName) {
            return Navigation.toDialog(AddModuleToNodeTypeDialog.class, new Param(PARAM_NOTETYPE_NAME,
                    nodeTypeName), new Param(PARAM_EDITMODE, true), new Param(PARAM_APPLICATION_NAME,
                    application), new Param(PARAM_MODULE_TYPE, moduleTypeName));
        }

        public AddModuleToNodeTypeDialog() {
            super("Add Module");
        }

        @Override
        public String getTitle(UIRequest request, UIResponse response) {
            // Title follows the same edit-mode flag as addContent, defaulting to false.
            final boolean isEditMode = request.getParameterBool(PARAM_EDITMODE, false);
            return isEditMode ? "Edit Module" : "Add Module";
        }

        protected void addContent(Dialog dialog, UIRequest request, UIResponse response) {
            final boolean isEditMode = request.getParameterBool(PARAM_EDITMODE, false);
            // Empty-string defaults cover add mode, where these parameters are not sent.
            String application = request.getParameter(PARAM_APPLICATION_NAME, "");
            String moduleType = request.getParameter(PARAM_MODULE_TYPE, "");
            String moduleConfName = request.getParameter(PARAM_MODULE_NAME, "");

            HorizontalPanel hp = dialog.add(new HorizontalPanel(true, false));
            hp.add("Module");
            String nodeTypeName = request.getParameter(PARAM_NOTETYPE_NAME);
            // Only applications returned by listDeployedApplications appear as choices; the false
            // argument is passed through unchanged.
            RuntimeUtils.DeployedApplications apps = getRuntimeUtils().listDeployedApplications(false);
            ComboBox modules = hp.add(new ComboBox("Module"));
            // For every deployed application key, each module definition of its configured
            // application model becomes one combo item.
            for (Map.Entry<String, Map<String, GridAgentModelProxy.DeployedApp>> app : apps.confName_hostName_App.entrySet()) {
                String confAppName = app.getKey();
                IApplication applicationModel = getModelView().getApplicationModel(
                        confAppName);
                for (IModuleDefinition module : applicationModel.getModuleDefinitions()) {
                    modules.addItem(confAppName + APP_MODULE_SEPARATOR + module.getTypeName());
                }
            }

            // In edit mode the stored application/type pair is preselected and the selector is
            // locked.
            if (isEditMode) {
                modules.setSelectedItem(application + APP_MODULE_SEPARATOR + moduleType);
                modules.setEnabled(false);
            }

            // An empty card panel inside a vertical panel; setIgnoreInvisible(true) is set on it
            // before the confirm button is added.
            VerticalPanel advancedPanel = dialog.add(new VerticalPanel(false, false));
            CardPanel cardPanel = advancedPanel.add(new CardPanel());
            cardPanel.setIgnoreInvisible(true);

            // Both buttons stay in the same view. Save also carries the old application and type
            // literals so the handler can locate the original module.
            if (isEditMode) {
                dialog.addDialogConfirm("Save", Navigation.toSame(), SaveModuleInNodeTypeAction
                        .createAction(nodeTypeName, modules, application, moduleType, moduleConfName));
            } else {
                dialog.addDialogConfirm("Add", Navigation.toSame(), AddModuleToNodeTypeAction
                        .createAction(nodeTypeName, modules));
            }
        }

        // Adds one module, chosen from the combo, to a node type after checking that the type
        // exists and the pair is not already present.
        @Session(roles = { "grid-admin" })
        static public class AddModuleToNodeTypeAction extends CMEntryPoint.CActionHandler {
            // Key for the combined "application/moduleType" value that the dialog's combo submits.
            static private final String PARAM_APP_AND_MODULE = "ApplicationAndModule";

            static public Action createAction(String nodeTypeName, InputParam name) {
                return new Action(AddModuleToNodeTypeAction.class, new Param(PARAM_NOTETYPE_NAME, nodeTypeName),
                        new Param(PARAM_APP_AND_MODULE, name));
            }

            public void doPerformAction(UIRequest request, UIResponse response) {
                String nodeTypeName = request.getRequiredActionParameter(PARAM_NOTETYPE_NAME);
                String appAndModule = request.getRequiredActionParameter(PARAM_APP_AND_MODULE);
                // Expects the combo format built by the dialog. For "app/mod", element 0 is "app"
                // and element 1 is "mod".
                String[] appAndModuleArray = appAndModule.split("/");
                final String confAppName = appAndModuleArray[0];
                final String moduleTypeName = appAndModuleArray[1];

                @SuppressWarnings("unchecked")
                AbstractNodeType<ICustomModule> customNodeType = getModelView().getCustomNodeType(
                        nodeTypeName);
                // The node type may have been removed after the dialog opened.
                if (customNodeType == null) {
                    throw new UIInputValidationException(PARAM_NOTETYPE_NAME, "Error", "No node type named '"
                            + nodeTypeName + "' found.");
                }
                // Rejects the pair if any existing module of the node type already has both the
                // same application and the same module type.
                for (ICustomModule cntm : customNodeType.getModules()) {
                    if (cntm.getApplication().equals(confAppName)
                            && cntm.getTypeName().equals(moduleTypeName)) {
                        throw new UIInputValidationException(PARAM_NOTETYPE_NAME, "Error",
                                "A module of type '" + appAndModule + "' with an empty module name already exists.");
                    }
                }

                // Runs only after both checks pass.
                getModelManager().perform(new CustomNodeTypeModuleAdd(nodeTypeName, confAppName, moduleTypeName));
            }
        }

        // Replaces an existing module's application and type with the combo selection after
        // validation.
        @Session(roles = { "grid-admin" })
        static public class SaveModuleInNodeTypeAction extends CMEntryPoint.CActionHandler {
            static private final String PARAM_APP_AND_MODULE = "ApplicationAndModule";

            // The first two arguments come from the node type and the combo; the remaining three
            // are literals captured when the dialog was built.
            static public Action createAction(String nodeTypeName, InputParam name, String oldApplication, String oldModuleType, String oldModuleConfName) {
                return new Action(SaveModuleInNodeTypeAction.class, new Param(PARAM_NOTETYPE_NAME, nodeTypeName),
                        new Param(PARAM_APP_AND_MODULE, name), new Param(PARAM_OLD_APPLICATION_NAME, oldApplication),
                        new Param(PARAM_OLD_MODULE_TYPE, oldModuleType), new Param(PARAM_OLD_MODULE_NAME, oldModuleConfName));
            }

            public void doPerformAction(UIRequest request, UIResponse response) {
                String nodeTypeName = request.getRequiredActionParameter(PARAM_NOTETYPE_NAME);
                String appAndModule = request.getRequiredActionParameter(PARAM_APP_AND_MODULE);
                // Same "app/mod" split as the add action.
                String[] appAndModuleArray = appAndModule.split("/");
                final String confAppName = appAndModuleArray[0];
                final String moduleTypeName = appAndModuleArray[1];
                String oldAppName = request.getRequiredActionParameter(PARAM_OLD_APPLICATION_NAME);
                String oldModuleTypeName = request.getRequiredActionParameter(PARAM_OLD_MODULE_TYPE);

                @SuppressWarnings("unchecked")
                AbstractNodeType<ICustomModule> customNodeType = getModelView().getCustomNodeType(
                        nodeTypeName);
                if (customNodeType == null) {
                    throw new UIInputValidationException(PARAM_NOTETYPE_NAME, "Error", "No node type named '"
                            + nodeTypeName + "' found.");
                }

                // Finds the module being edited by the old application and type; the first match
                // wins.
                ICustomModule module = null;
                for (ICustomModule cntm : customNodeType.getModules()) {
                    boolean appEqual = cntm.getApplication().equals(oldAppName);
                    boolean typeEqual = cntm.getTypeName().equals(oldModuleTypeName);
                    if (appEqual && typeEqual) {
                        module = cntm;
                        break;
                    }
                }
                // The validation error is attached to the old-application key when the original
                // module is gone.
                if (module == null) {
                    throw new UIInputValidationException(PARAM_OLD_APPLICATION_NAME, "Error",
                            "Could not find the module to edit. Application='" + oldAppName + "' ModuleType='"
                                    + oldModuleTypeName + "'.");
                }
                // The duplicate check skips the edited module by identity. For example, saving
                // "app/mod" unchanged passes, while choosing another module's pair is rejected.
                for (ICustomModule cntm : customNodeType.getModules()) {
                    if (cntm.getApplication().equals(confAppName)
                            && cntm.getTypeName().equals(moduleTypeName) && cntm != module) {
                        throw new UIInputValidationException(PARAM_NOTETYPE_NAME, "Error",
                                "A module of type '" + appAndModule + "' with an empty module name already exists.");
                    }
                }

                // The update receives only the node type and the new pair; the old values are used
                // just for the checks above.
                getModelManager().perform(new CustomNodeTypeModuleUpdate(nodeTypeName, confAppName, moduleTypeName));
            }
        }
    } // AddModuleToNodeTypeDialog

    // -------------------------------------------------------------------------

    static final String FILE_VERSION = "$Revision: 7359 $ "
            + "$HeadURL: svn://svn.repo.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/client/ui/pages/NodeTypePages.java $";
}
