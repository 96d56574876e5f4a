/*
 * Builds the configuration UI for grid and application properties: pages that list property
 * definitions with their grid-wide values, a matrix page per property, a list of all overrides,
 * and a dialog with an action that copies, moves or removes one override between contexts.
 * Definition tables are built from merged raw properties. For a property name and a
 * PropertyContext, the first matching wrapper in that property's chain is taken as the value, then
 * turned into a KeyAndValue array that the display helpers share. Pages, dialogs and actions pass
 * contexts to each other as prefixed request parameters, written by addContextToParams and read
 * back by getContextFromParams. Every value link leads to an edit dialog scoped to the context of
 * its cell.
 */
package com.lorrovia.grid.config.client.ui.pages;

import com.lorrovia.grid.agent.GridAgentModelProxy;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.client.ui.CMEntryPoint;
import com.lorrovia.grid.config.client.ui.action.PropertyOverrideAdd;
import com.lorrovia.grid.config.client.ui.action.PropertyOverrideRemove;
import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.config.iface.application.IModuleDefinition;
import com.lorrovia.grid.config.iface.application.IPropertyDefinition;
import com.lorrovia.grid.config.iface.application.IPropertyDefinitionGroup;
import com.lorrovia.grid.config.iface.application.IPropertyDefinitionObject;
import com.lorrovia.grid.config.iface.application.IPropertyDefinitions;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.ICustomModule;
import com.lorrovia.grid.config.iface.runtime.IPropertyOverride;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.node.properties.GridPropertiesRaw;
import com.lorrovia.grid.node.properties.ListMapValue;
import com.lorrovia.grid.node.properties.MapValue;
import com.lorrovia.grid.node.properties.MultiValue;
import com.lorrovia.grid.node.properties.PropertyContext;
import com.lorrovia.grid.node.properties.PropertyValue;
import com.lorrovia.grid.node.properties.PropertyValueChain;
import com.lorrovia.grid.node.properties.PropertyValueWrapper;
import com.lorrovia.grid.node.properties.SingleValue;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.ui.Factory;
import com.lorrovia.grid.ui.framework.UIException;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.meta.widget.ComboBox;
import com.lorrovia.grid.ui.meta.widget.Dialog;
import com.lorrovia.grid.ui.meta.widget.GridPanel;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.RadioButton;
import com.lorrovia.grid.ui.meta.widget.TextField;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.InputGroup;
import com.lorrovia.grid.ui.meta.widget.iface.InputParam;
import com.lorrovia.grid.ui.meta.widget.iface.LiteralParam;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;
import com.lorrovia.grid.util.misc.Formatting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds static helpers and the nested page, dialog and action classes. Those classes call these
 * helpers to render, resolve and describe property values.
 */
public class PropertyPages {
    static final String FILE_VERSION = "$Revision: 7680 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/client/ui/pages/PropertyPages.java $";
    /**
     * Mask shown instead of a password value in value text, tooltips and matrix links, so the
     * stored value never reaches the page.
     */
    private final static String PasswordDisplayString = "******";

    /**
     * Both flags give Listmap, so that case is tested first. Otherwise map alone gives Map, list
     * alone gives Multi (a plain list), and neither gives Single. The display helpers below all
     * switch on this result.
     */
    public static IProperty.PropertyValueType getCollectionType(IPropertyDefinition pd) {
        if (pd.isMap() && pd.isList()) {
            return IProperty.PropertyValueType.Listmap;
        } else if (pd.isMap()) {
            return IProperty.PropertyValueType.Map;
        } else if (pd.isList()) {
            return IProperty.PropertyValueType.Multi;
        }
        return IProperty.PropertyValueType.Single;
    }

    // Properties edited with a dedicated editor instead of the generic one
    private static final Map<String, PropertyEditor> explicitlyManagedProperties = new HashMap<String, PropertyEditor>();

    static {
        // Both log-level property names map to their own NodeLogLevelDetailEditor instance. A name
        // missing from this map is edited with the generic editor.
        explicitlyManagedProperties.put("grid.node.log.level.detail",
                new PropertyEditDialog.NodeLogLevelDetailEditor());
        explicitlyManagedProperties.put("grid.node.log.level",
                new PropertyEditDialog.NodeLogLevelDetailEditor());
    }

    /**
     * True only for names registered in the static block above.
     */
    static boolean isPropertyManagedExplicitly(String propertyName) {
        return explicitlyManagedProperties.containsKey(propertyName);
    }

    /**
     * Returns null for any name that is not registered, so callers should check
     * isPropertyManagedExplicitly first or handle null.
     */
    static PropertyEditor getPropertyEditor(String propertyName) {
        return explicitlyManagedProperties.get(propertyName);
    }

    /**
     * Joins every value with commas into a single entry with a null key. For example, values "A",
     * "B" and "C" give one entry "A,B,C". An empty input array gives one entry whose value is the
     * empty string.
     */
    static PropertyEditDialog.KeyAndValue[] getEnumSetValue(PropertyEditDialog.KeyAndValue[] propertyValues) {
        String enumSetValue = "";
        for (PropertyEditDialog.KeyAndValue kv : propertyValues) {
            // The separator is added only after the first value, so the result never starts with a
            // comma.
            enumSetValue = enumSetValue + ((enumSetValue.length() == 0) ? kv.value : "," + kv.value);
        }
        return new PropertyEditDialog.KeyAndValue[]{new PropertyEditDialog.KeyAndValue(null, enumSetValue)};
    }

    /**
     * Returns the given params first, then one Param per context name-value pair, with the prefix
     * put in front of the key. For example, prefix "ctx_" and a context that sets only a host of
     * h1 add ("ctx_host", "h1") when toNameValues keys by entity name. A null params array is
     * treated as empty.
     */
    public static Param[] addContextToParams(String prefix, PropertyContext context, Param... params) {
        List<Param> p = new ArrayList<Param>();
        if (params != null) {
            for (Param pp : params) {
                p.add(pp);
            }
        }
        for (Map.Entry<String, String> entry : context.toNameValues().entrySet()) {
            p.add(new Param(prefix + entry.getKey(), entry.getValue()));
        }
        return p.toArray(new Param[p.size()]);
    }

    /**
     * Reverses addContextToParams by looking up prefix + name for each ContextEntity. Values that
     * are missing or empty are left out of the context, so the blank first item of a combo box
     * means "not set" for that entity.
     */
    public static PropertyContext getContextFromParams(Map<String, String> params, String prefix) {
        Map<String, String> ctx = new HashMap<String, String>();
        for (PropertyContext.ContextEntity ce : PropertyContext.ContextEntity.values()) {
            String v = params.get(prefix + ce.name());
            if (v != null && v.length() > 0) {
                ctx.put(ce.name(), v);
            }
        }
        return PropertyContext.fromNameValues(ctx);
    }

    /**
     * Builds a one-row summary with type, unit, min, max, required and scope. Min and max are left
     * blank when the definition has none, and required is shown as a tick or an empty image.
     */
    static Widget getPropertyDefinitionInfoWidget(IPropertyDefinition propertyDefinition, boolean verbose) {
        WidgetTable propertyDefinitionTable = new WidgetTable("Property Definition");
        propertyDefinitionTable.setHeaders("Type", "Unit", "Min", "Max", "Required", "Scope");
        propertyDefinitionTable.setData(0, 0, getTypeDisplayName(propertyDefinition));
        propertyDefinitionTable.setData(0, 1, getUnitDisplayName(propertyDefinition));
        propertyDefinitionTable.setData(0, 2, (propertyDefinition.hasMin()) ? String.valueOf(propertyDefinition.getMin()) : "");
        propertyDefinitionTable.setData(0, 3, (propertyDefinition.hasMax()) ? String.valueOf(propertyDefinition.getMax()) : "");
        propertyDefinitionTable.setData(0, 4, (propertyDefinition.isRequired() ? Image.Images.CHECK_TICK16 : Image.Images.EMPTY16).getImage(),
                1, Container.HAlign.CENTER, Container.VAlign.CENTER);
        propertyDefinitionTable.setData(0, 5, (propertyDefinition.getScope() != null) ? propertyDefinition.getScope().name() : "");
        if (verbose && propertyDefinition.getDescription() != null) {
            // When verbose, the description is wrapped at 150 characters on a second row with span
            // -1, the same span this file uses for full-width rows.
            propertyDefinitionTable.setData(1, 0, Factory.createMultiLineLabel(propertyDefinition.getDescription(), 150), -1);
        }
        return propertyDefinitionTable;
    }

    /**
     * Dialog for copying, moving or removing one property override. It opens with the property
     * name and the source context as "ctx_" parameters, shows the source context preselected in
     * combo boxes, and on confirm submits MoveCopyPropertyToNewContextAction.
     */
    public static class SetPropertyContextDialog extends CMEntryPoint.CDialogProvider {
        private final static String PARAM_PNAME = "name";
        private final static String PARAM_CONTEXT_PREFIX = "ctx_";

        /**
         * Encodes the source context under PARAM_CONTEXT_PREFIX so that addContent can rebuild it
         * with getContextFromParams and the same prefix.
         */
        public static Navigation createNavigation(String propName, PropertyContext sourceContext) {
            return Navigation.toDialog(
                    SetPropertyContextDialog.class,
                    addContextToParams(PARAM_CONTEXT_PREFIX, sourceContext, new Param(PARAM_PNAME, propName))
            );
        }

        public SetPropertyContextDialog() {
            super("Copy/Move Property Override");
        }

        @Override
        protected void addContent(Dialog dialog, UIRequest request, UIResponse response) {
            // The property name is required; a request without it fails here before any widgets
            // are added.
            String name = request.getRequiredParameter(PARAM_PNAME);
            dialog.add(new HorizontalPanel(new Widget[]{new Label("Property", StyledText.TextStyle.Huge), new Label(name, StyledText.TextStyle.HugeBold)}));

            PropertyContext context = getContextFromParams(request.getRequestParameters(), PARAM_CONTEXT_PREFIX);

            // All three radio buttons share one group, so only one operation is submitted. Copy
            // starts selected.
            RadioButton.RadioButtonGroup rbg = new RadioButton.RadioButtonGroup();
            dialog.add(new RadioButton(rbg, MoveCopyPropertyToNewContextAction.OPERATION_COPY, "Copy value to new context", true));
            dialog.add(new RadioButton(rbg, MoveCopyPropertyToNewContextAction.OPERATION_MOVE, "Move value to new context", false));
            dialog.add(new RadioButton(rbg, MoveCopyPropertyToNewContextAction.OPERATION_REMOVE, "Remove value from context", false));

            // Row 0 holds the labels and row 1 the inputs. Each input is preselected from the
            // source context, so the user changes only the entities that should differ.
            GridPanel panel = dialog.add(new GridPanel("New Context", true, false, true));
            panel.setData(0, 0, "Binding");
            InputParam binding = panel.setData(1, 0, createBindings(context.getBinding()));
            panel.setData(0, 1, "Host");
            InputParam host = panel.setData(1, 1, createHosts(context.getHost()));
            panel.setData(0, 2, "Node Type");
            InputParam nodeType = panel.setData(1, 2, createNodeTypes(context.getNodeType()));
            panel.setData(0, 4, "Module Type");
            InputParam moduleType = panel.setData(1, 4, createModuleTypes(context.getModuleType()));
            panel.setData(0, 5, "Application");
            InputParam application = panel.setData(1, 5, createApps(context.getApplication()));
            // The action receives each combo box as an input parameter. After confirming, the user
            // stays on the same page.
            dialog.addDialogConfirm("Ok", Navigation.toSame(),
                    MoveCopyPropertyToNewContextAction.createAction(name, rbg, binding, host, nodeType, moduleType, application, context));
        }

        /**
         * Collects module type names from every application's module definitions. The HashSet
         * removes duplicates shared across applications, so the order in the combo box is not
         * defined.
         */
        private ComboBox createModuleTypes(String selected) {
            Set<String> allModuleNames = new HashSet<String>();
            for (IApplication appModel : getModelView().getAllApplications().values()) {
                for (IModuleDefinition md : appModel.getModuleDefinitions()) {
                    allModuleNames.add(md.getTypeName());
                }
            }
            return createCB(allModuleNames, selected);
        }

        /**
         * Joins custom node type names, the node types of every application, and the registry and
         * router entity names into one set of choices.
         */
        private ComboBox createNodeTypes(String selected) {
            Set<String> allNodeTypes = new HashSet<String>();
            for (AbstractNodeType cnt : getModelView().getCustomNodeTypes()) {
                allNodeTypes.add(cnt.getName());
            }
            for (IApplication appModel : getModelView().getAllApplications().values()) {
                for (AbstractNodeType<?> nt : appModel.getNodeTypes()) {
                    allNodeTypes.add(nt.getName());
                }
            }
            allNodeTypes.add(NodeConfig.EntityType.registry.name());
            allNodeTypes.add(NodeConfig.EntityType.router.name());

            return createCB(allNodeTypes, selected);
        }

        /**
         * Adds the fixed "cu$tom" entry after the application names returned by the model view.
         */
        private ComboBox createApps(String selected) {
            List<String> allApplicationNames = getModelView().getAllApplicationNames();
            allApplicationNames.add("cu$tom");
            return createCB(allApplicationNames, selected);
        }

        /**
         * Offers the binding names, then a "Registry" entry, then the name of every router
         * returned by getRouters(true). These match the synthetic bindings the matrix page adds
         * for grid properties.
         */
        private ComboBox createBindings(String selected) {
            List<String> list = getModelView().getBindingNames();
            list.add("Registry");
            List<IRouter> routers = getModelView().getRouters(true);
            for (IRouter iRouter : routers) {
                list.add(iRouter.getName());
            }
            return createCB(list, selected);
        }

        private ComboBox createHosts(String selected) {
            return createCB(getModelView().getHostNames(), selected);
        }

        /**
         * Always starts with a blank item, which getContextFromParams treats as "not set". An item
         * is selected only when it equals selected, so a null selection leaves the blank item as
         * the default.
         */
        private static ComboBox createCB(Collection<String> data, String selected) {
            ComboBox cb = new ComboBox();
            cb.addItem("");
            for (String s : data) {
                cb.addItem(s);
                if (s.equals(selected)) {
                    cb.setSelectedItem(s);
                }
            }
            return cb;
        }

        @SuppressWarnings("unused")
        static TextField createTF(int len, String v) {
            return (v == null) ? new TextField(len) : new TextField(v, len);
        }
    }

    /**
     * Limited to the grid-admin role. It reads a "fromctx_" source context and a "toctx_" target
     * context, then applies a remove and/or an add on the model manager.
     */
    @Session(roles = "grid-admin")
    public static class MoveCopyPropertyToNewContextAction extends CMEntryPoint.CActionHandler {
        private final static String PARAM_PNAME = "name";
        private static final String OPERATION = "operation";
        static final String OPERATION_MOVE = "move";
        static final String OPERATION_COPY = "copy";
        static final String OPERATION_REMOVE = "remove";
        private final static String PARAM_TOCONTEXT_PREFIX = "toctx_";
        private final static String PARAM_FROMCONTEXT_PREFIX = "fromctx_";

        @Override
        protected void doPerformAction(UIRequest request, UIResponse response) {
            // Both contexts are rebuilt from the action parameters. A target combo box left blank
            // leaves that entity unset in toContext.
            PropertyContext fromContext = getContextFromParams(request.getActionParameters(), PARAM_FROMCONTEXT_PREFIX);
            PropertyContext toContext = getContextFromParams(request.getActionParameters(), PARAM_TOCONTEXT_PREFIX);

            String propertyName = request.getRequiredActionParameter(PARAM_PNAME);
            String operation = request.getRequiredActionParameter(OPERATION);

            // Copy and move need a different target context. Remove ignores the target, so the two
            // contexts may be equal.
            if (!OPERATION_REMOVE.equals(operation) && fromContext.equals(toContext)) {
                throw new UIException("Error", "From and to context can not be the same");
            }

            IProperty sourceProperty = null;
            // One pass finds the source property and checks the target. Each override whose
            // context equals fromContext sets sourceProperty again, so the last such override
            // decides, and its result may be null.
            for (IPropertyOverride po : getModelView().getPropertyOverrides()) {
                PropertyContext propertyContext = ModelUtil.getContext(po);
                if (propertyContext.equals(fromContext)) {
                    sourceProperty = ModelUtil.getProperty(po, propertyName);
                    // Skips the target check for the source override. This only matters for
                    // remove, the one case where the two contexts may be equal.
                    continue;
                }
                if (propertyContext.equals(toContext)) {
                    // For copy or move, a property with the same name already in the target
                    // context causes an error, and nothing has been changed yet.
                    if (!OPERATION_REMOVE.equals(operation) && ModelUtil.getProperty(po, propertyName) != null) {
                        throw new UIException("Error", "The property " + propertyName + " already exists in the destination context " + toContext);
                    }
                }
            }

            // Every operation, remove included, needs the property to exist in the source context.
            if (sourceProperty == null) {
                throw new UIException("Error", "The property " + propertyName + " does not exist in the source context " + fromContext);
            }

            // Move and remove both delete the source override; only copy keeps it. sourceProperty
            // was read before this step, so move can still add it afterwards.
            if (!OPERATION_COPY.equals(operation)) {
                getModelManager().perform(new PropertyOverrideRemove(fromContext, propertyName));
            }
            // Copy and move add the captured property under the target context. For example,
            // moving from host h1 to host h2 runs the remove and then this add.
            if (!OPERATION_REMOVE.equals(operation)) {
                getModelManager().perform(new PropertyOverrideAdd(toContext, sourceProperty));
            }
        }

        /**
         * Puts the source context under PARAM_FROMCONTEXT_PREFIX, binds the operation to the radio
         * group, and binds each target entity (binding, host, node type, module type, application)
         * to its input under PARAM_TOCONTEXT_PREFIX. This matches what doPerformAction reads.
         */
        public static Action createAction(String propertyName, RadioButton.RadioButtonGroup rbg, InputParam binding, InputParam host,
                InputParam nodeType, InputParam moduleType, InputParam application, PropertyContext sourceContext) {
            final String s = PARAM_TOCONTEXT_PREFIX;
            return new Action(
                    MoveCopyPropertyToNewContextAction.class,
                    addContextToParams(PARAM_FROMCONTEXT_PREFIX, sourceContext, new Param(PARAM_PNAME, propertyName), new Param(OPERATION, rbg),
                            new Param(s + PropertyContext.ContextEntity.binding.name(), binding), new Param(s + PropertyContext.ContextEntity.host.name(), host),
                            new Param(s + PropertyContext.ContextEntity.nodeType.name(), nodeType), new Param(s + PropertyContext.ContextEntity.moduleType.name(), moduleType),
                            new Param(s + PropertyContext.ContextEntity.application.name(), application)
                    ));
        }
    }

    /**
     * All property overrides.
     */
    @Session(roles = "grid-admin")
    public static class AllPropertyOverridesPage extends CMEntryPoint.CPageProvider {
        /**
         * Registered under the advanced configuration page as its parent.
         */
        public AllPropertyOverridesPage() {
            super("Property Overrides", new Pages.AdvancedConfigPage());
        }

        public static Navigation createNavigation() {
            return Navigation.toPage(AllPropertyOverridesPage.class);
        }

        @Override
        protected void addContent(Page page, UIRequest request, UIResponse response) {

            // Sorted with the model's override comparator so that overrides with related contexts
            // appear next to each other.
            List<IPropertyOverride> propertyOverrides = getModelView().getPropertyOverrides();
            Collections.sort(propertyOverrides, ModelUtil.getPropertyOverridesComparator());

            WidgetTable table = page.add(new WidgetTable());
            table.setHeaders("Binding", "Host", "NodeType", "Module", "Module Type", "Application");
            int row = 0;
            // Each override uses a bold header row with its context fields, highlighted MEDIUM. A
            // nested property table follows if it has properties, then a blank spacer row. row is
            // advanced after each of these so the next override starts below them.
            for (IPropertyOverride po : propertyOverrides) {
                // A null binding is shown as a single space so the header cell is not left empty.
                table.setData(row, 0, (po.getBinding() == null) ? " " : po.getBinding(), StyledText.TextStyle.Bold);
                table.setData(row, 1, po.getHost(), StyledText.TextStyle.Bold);
                table.setData(row, 2, po.getNodeType(), StyledText.TextStyle.Bold);
                table.setData(row, 4, po.getModule(), StyledText.TextStyle.Bold);
                table.setData(row, 5, po.getApplication(), StyledText.TextStyle.Bold);
                table.setRowHighlight(row, WidgetTable.RowHighlight.MEDIUM);
                row++;

                if (po.getProperties().size() > 0) {
                    WidgetTable propGroupGrid = new WidgetTable(false, true);
                    propGroupGrid.setData(0, 0, "Property", StyledText.TextStyle.Bold, Container.HAlign.CENTER);
                    propGroupGrid.setData(0, 1, "System", StyledText.TextStyle.Bold, Container.HAlign.CENTER);
                    propGroupGrid.setData(0, 2, "Environment", StyledText.TextStyle.Bold, Container.HAlign.CENTER);
                    propGroupGrid.setData(0, 3, "OverrideStrategy", StyledText.TextStyle.Bold, Container.HAlign.CENTER);
                    propGroupGrid.setData(0, 4, "Value", StyledText.TextStyle.Bold, Container.HAlign.CENTER);

                    // Property rows start at row 1 below the bold header row of the nested table,
                    // and use the context of this override.
                    Pages.addPropertiesToTable(propGroupGrid, 1, 0, po, ModelUtil.getContext(po));
                    propGroupGrid.setRowHighlight(0, WidgetTable.RowHighlight.GRAY_WEAK);
                    for (int r = 1; r < propGroupGrid.getNrRows(); r++) {
                        propGroupGrid.setRowHighlight(r, WidgetTable.RowHighlight.GRAY_WEAK);
                    }
                    // Span -1 lets the nested table fill the whole row of the outer table.
                    table.setData(row, 0, propGroupGrid, -1, Container.HAlign.FILL, Container.VAlign.FILL);
                    row++;
                }
                table.setData(row++, 0, " ", -1);
            }
        }
    }

    /**
     * Configure grid properties.
     */
    public static class GridPropertiesPage extends CMEntryPoint.CPageProvider {
        public GridPropertiesPage() {
            super("Grid Properties", new Pages.ConfigurationPage());
        }

        public static Navigation createNavigation() {
            return Navigation.toPage(GridPropertiesPage.class);
        }

        @Override
        protected void addContent(Page page, UIRequest request, UIResponse response) {
            // A null application name passed on to addPropertyDefintions makes every property link
            // go to the grid-level matrix page and the grid-wide edit dialog.
            IPropertyDefinitions gridDefinitions = GridModelFactory.getGridDefinitions();
            GridPropertiesRaw props = getRuntimeUtils().getAllProperties(getModelView());
            addPropertyDefintions(page, null, gridDefinitions, props);
        }
    }

    /**
     * Column order here must match the column indexes that fillPropertyTable writes.
     */
    private static WidgetTable createPropertyTable() {
        WidgetTable properties = new WidgetTable();
        properties.setHeaders("Property", "Value", "Unit", "Type", "Description");
        return properties;
    }

    /**
     * Writes one row per definition starting at row and returns the next free row, so callers can
     * chain calls into one table. Each element is cast to IPropertyDefinition, so the collection
     * must hold leaf definitions, not groups. A null collection writes nothing and returns row
     * unchanged.
     */
    private static int fillPropertyTable(WidgetTable properties, int row, Collection<IPropertyDefinitionObject> collection, String application,
            int indent, GridPropertiesRaw props) {
        if (collection != null) {
            for (IPropertyDefinitionObject pdo : collection) {
                IPropertyDefinition pd = (IPropertyDefinition) pdo;
                String propName = pd.getName();
                String propTitle = (pd.getTitle() != null) ? pd.getTitle() : pd.getName();
                // The title adds the unit, or the type if there is no unit, in parentheses. For
                // example, a timeout in seconds gets a title such as "Timeout (seconds)". This
                // title becomes the matrix page title.
                String title = propTitle + " (" + getUnitOrTypeDisplayName(pd) + ")";

                Link propLink;
                if (application != null) {
                    // a dynamic property or an adhoc one?
                    if (pd.isAdHoc()) {
                        // ad hoc property, only name known and only a String or List of String type is supported
                        propLink = new Link(propTitle, ApplicationPropertyValueMatrixPage.createNavigation(LiteralParam.from(propName), application,
                                LiteralParam.from((pd.isList()) ? "list" : "string")));
                    } else {
                        // dynamic property, full specs known for the property
                        propLink = new Link(propTitle, ApplicationPropertyValueMatrixPage.createNavigation(title, propName, application));
                    }
                } else {
                    // With no application, the link goes to the grid-level matrix page.
                    propLink = new Link(propTitle, GridPropertyValueMatrixPage.createNavigation(title, propName));
                }
                propLink.setToolTip("Edit property in different contexts");
                // Bold marks required properties.
                propLink.setTextStyle(pd.isRequired() ? StyledText.TextStyle.Bold : StyledText.TextStyle.Normal);
                HorizontalPanel propNamePanel = new HorizontalPanel(getPropertyCollectionTypeImage(pd));
                // The indent is one blank 16-pixel image per level. It lines up properties under
                // nested group headings in a joined table.
                if (indent > 0) {
                    HorizontalPanel hp = new HorizontalPanel(false, false);
                    for (int i = 0; i < indent; i++) {
                        hp.add(Image.Images.EMPTY16.getImage());
                    }
                    hp.add(propLink);
                    propNamePanel.add(hp);
                } else {
                    propNamePanel.add(propLink);
                }

                properties.setData(row, 0, propNamePanel, 1, Container.HAlign.FILL, Container.VAlign.TOP);
                // The value cell also gets the link navigation, so an overridden value can open
                // the same matrix editor as the name.
                properties.setData(row, 1, getGlobalValueWidget(pd, props, application, propLink.getNavigation()), 1, Container.HAlign.FILL, Container.VAlign.FILL);
                properties.setData(row, 2, getUnitDisplayName(pd), 1, Container.HAlign.FILL, Container.VAlign.TOP);
                properties.setData(row, 3, getTypeDisplayName(pd), 1, Container.HAlign.FILL, Container.VAlign.TOP);
                properties.setData(row, 4, Factory.createMultiLineLabel(pd.getDescription(), 100));
                row++;
            }
        }
        return row;
    }

    /**
     * Shows the value in the grid-wide context (or the application-wide context when an
     * application is given). An icon shows whether more specific contexts override it. The result
     * is a link to the matrix editor when there are overrides, and to the global edit dialog when
     * there are none.
     */
    private static Widget getGlobalValueWidget(IPropertyDefinition pd, GridPropertiesRaw props, String optionalApplication, Navigation matrixEditNavigation) {
        // Only the application is set, so this is the broadest context for the property.
        PropertyContext gridWideContext = new PropertyContext(null, null, null, null, optionalApplication);
        String propName = pd.getName();
        PropertyEditDialog.KeyAndValue[] value = getPropertyValueForContext(props, propName, gridWideContext);

        HorizontalPanel hp = new HorizontalPanel(false, false);

        boolean isOverriden = false;
        String overrideToolTip = "Overrides:";
        PropertyValueChain propertyChain = props.getPropertyChain(propName);
        if (propertyChain != null) {
            for (PropertyValueWrapper pvw : propertyChain.getWrappers()) {
                PropertyContext propertyContext = pvw.getPropertyContext();
                // Collects every wrapper whose context is a superset of the grid-wide one but not
                // equal to it. Each such context adds one tooltip line with its context and the
                // value shown for it.
                if (propertyContext.isSupersetOf(gridWideContext) && !propertyContext.equals(gridWideContext)) {
                    isOverriden = true;
                    overrideToolTip += "\n" + propertyContext.toString() + " ";
                    overrideToolTip += getPropertyValueDescribed(pd, getPropertyValueForContext(props, propName, propertyContext));
                }
            }
        }

        String valueText = "<undefined>";
        String valueToolTip = "Edit property in global context";
        StyledText.TextStyle textStyle = StyledText.TextStyle.Italic;
        Navigation valueEditNav = null;
        // When the property is overridden, the value link opens the matrix, because editing only
        // the global value would hide the overrides. An icon is shown only when there are
        // overrides or a global value exists.
        if (isOverriden) {
            Image img = new Image("cm_image_overridden");
            img.setToolTip(overrideToolTip);
            hp.add(img, Container.VAlign.CENTER);
            valueEditNav = matrixEditNavigation;
        } else if (value != null) {
            Image img = new Image("cm_image_not_overridden");
            hp.add(img, Container.VAlign.CENTER);
        }

        // A value shown in italics means no grid-wide value was found. A required property is
        // flagged as a warning when only overrides exist, and as an error when no value is set
        // anywhere.
        if (value != null) {
            textStyle = StyledText.TextStyle.Normal;
            valueText = getPropertyValueDescribed(pd, value);
            valueToolTip = getPropertyValueToolTip(pd, value);
        } else if (pd.isRequired()) {
            if (isOverriden) {
                textStyle = StyledText.TextStyle.Warning;
                valueText = "No default for required property";
            } else {
                textStyle = StyledText.TextStyle.Error;
                valueText = "No value defined for required property";
            }
        }
        // Used when the property is not overridden: the link opens the dialog that edits the
        // global value directly.
        if (valueEditNav == null) {
            valueEditNav = PropertyEditDialog.EditGridPropertyDialog.createNavigation(propName, optionalApplication, null);
        }
        hp.add(new Link(new Label(valueText, textStyle), valueToolTip, valueEditNav), Container.VAlign.CENTER);
        return hp;
    }

    /**
     * Password values always show as the mask. Map lines read "key = value" and list lines show
     * one value each, with every value cut to 50 characters. Listmap shows only a placeholder.
     */
    private static String getPropertyValueToolTip(IPropertyDefinition pd, PropertyEditDialog.KeyAndValue[] value) {
        if (value == null) {
            return "";
        }
        if (pd.getType() == IPropertyDefinition.PropertyType.password) {
            return PasswordDisplayString;
        }
        String tooTipText = "";
        switch (getCollectionType(pd)) {
            case Listmap:
                tooTipText = "<ListMap>";
                break;
            case Map:
                for (PropertyEditDialog.KeyAndValue kv : value) {
                    tooTipText += kv.key + " = " + Formatting.truncated(kv.value, 50, true) + "\n";
                }
                break;
            case Multi:
                for (PropertyEditDialog.KeyAndValue kv : value) {
                    tooTipText += Formatting.truncated(kv.value, 50, true) + "\n";
                }
                break;
            default:
                // Single values come from getPropertyValueFromPropertyWrapper as an array with one
                // element, so value[0] exists.
                tooTipText = Formatting.truncated(value[0].value, 50, true);
                break;
        }
        return tooTipText;
    }

    /**
     * Gives the short cell text. Maps and lists show an entry count, for example "[1 Entry]" or
     * "[3 Entries]". Enum sets show their values joined with commas, and single values show as
     * they are. The result is cut to 50 characters.
     */
    private static String getPropertyValueDescribed(IPropertyDefinition pd, PropertyEditDialog.KeyAndValue[] value) {
        if (value == null) {
            return "";
        }
        if (pd.getType() == IPropertyDefinition.PropertyType.password) {
            return PasswordDisplayString;
        }
        String valueText;
        switch (getCollectionType(pd)) {
            case Listmap:
            case Map:
                String ec = (value.length == 1) ? "1 Entry" : value.length + " Entries";
                valueText = "[" + ec + "]";
                break;
            case Multi:
                if (pd.getType() == IPropertyDefinition.PropertyType.enumSet) {
                    valueText = getEnumSetValue(value)[0].value;
                } else {
                    ec = (value.length == 1) ? "1 Entry" : value.length + " Entries";
                    valueText = "[" + ec + "]";
                }
                break;
            default:
                valueText = value[0].value;
                break;
        }
        return Formatting.truncated(valueText, 50, true);
    }

    /**
     * Exactly one of root and definitions may be set. Root is the top-level call, and definitions
     * is a recursive call for one group. The method returns a panel of nested group panels, or of
     * property tables.
     */
    private static VerticalPanel createPropertyDefinitionStructure(IPropertyDefinitions root, IPropertyDefinitionGroup definitions, String application,
            GridPropertiesRaw props) {
        if (root != null && definitions != null) {
            throw new IllegalArgumentException("root and definitions cannot be set at the same time");
        }

        VerticalPanel panel = new VerticalPanel();
        // If the root has only one group, the root panel drops its title and padding, so the page
        // shows that group directly and not inside a redundant "Properties" frame.
        boolean invisibleRoot = root != null && root.hasGroups() && (root.getPropertyDefinitions().size() == 1);
        if (invisibleRoot) {
            panel.setPadding(false);
            panel.setSpacing(false);
        } else {
            panel.setTitle((root != null) ? "Properties" : definitions.getGroupingName());
            panel.setCollapsable(true);
            panel.setCollapsed(false);
        }

        boolean hasGroups = (root != null) ? root.hasGroups() : definitions.hasGroups();
        Collection<IPropertyDefinitionObject> coll = (root != null) ? root.getPropertyDefinitions() : definitions.getPropertyDefinitions();
        if (hasGroups) {
            // A group marked to join its children is flattened into one table by recursiveMethod,
            // with heading rows, not nested panels. Only a group can request this, because
            // definitions is null at the root.
            if (definitions != null && definitions.getJoinChildren()) {
                WidgetTable pt = panel.add(createPropertyTable());
                recursiveMethod(definitions, pt, 0, application, 0, props);
            } else {
                for (IPropertyDefinitionObject pd : coll) {
                    // When hasGroups is true, every child is cast to a group, so a level with
                    // groups must contain only groups.
                    IPropertyDefinitionGroup propDefs = (IPropertyDefinitionGroup) pd;
                    if (!propDefs.isHidden()) {
                        VerticalPanel subPanel = createPropertyDefinitionStructure(null, propDefs, application, props);
                        // Groups directly under an invisible root are forced open, because there
                        // is no outer frame to expand.
                        if (invisibleRoot && subPanel.isCollapsable()) {
                            subPanel.setCollapsed(false);
                        }
                        panel.add(subPanel);
                    }
                }
            }
        } else {
            WidgetTable pt = panel.add(createPropertyTable());
            fillPropertyTable(pt, 0, coll, application, 0, props);
        }

        return panel;
    }

    /**
     * Writes a group into the shared table and returns the next free row. Level 0 writes no
     * heading. A group at level n gets a bold heading indented by n-1 blanks, and its properties
     * are indented by n-1. For example, a grandchild group at level 2 gets one blank before its
     * heading and one before each property.
     */
    private static int recursiveMethod(IPropertyDefinitionGroup definitions, WidgetTable pt, int row, String application, int level,
            GridPropertiesRaw props) {
        if (level > 0) {
            HorizontalPanel hp = new HorizontalPanel(false, false);
            for (int i = 0; i < level - 1; i++) {
                hp.add(Image.Images.EMPTY16.getImage());
            }
            hp.add(new Label(definitions.getGroupingName(), StyledText.TextStyle.Bold));
            pt.setData(row, 0, hp, -1);
            pt.setRowHighlight(row, WidgetTable.RowHighlight.MEDIUM);
            row++;
        }
        if (definitions.hasGroups()) {
            for (IPropertyDefinitionObject pdo : definitions.getPropertyDefinitions()) {
                IPropertyDefinitionGroup kidDefs = (IPropertyDefinitionGroup) pdo;
                if (!kidDefs.isHidden()) {
                    row = recursiveMethod(kidDefs, pt, row, application, level + 1, props);
                }
            }
        } else {
            // Only groups without subgroups hold property definitions. They are written at the
            // indent of their heading.
            row = fillPropertyTable(pt, row, definitions.getPropertyDefinitions(), application, level - 1, props);
        }
        return row;
    }

    /**
     * Entry point for both grid and application property pages. Grouped definitions become nested
     * panels, flat definitions become one table, and a null definition list shows a message.
     */
    public static void addPropertyDefintions(Page page, String appName, IPropertyDefinitions definitions, GridPropertiesRaw props) {
        if (definitions.hasGroups()) {
            VerticalPanel panel = createPropertyDefinitionStructure(definitions, null, appName, props);
            page.add(panel);
        } else if (definitions.getPropertyDefinitions() != null) {
            WidgetTable pt = page.add(createPropertyTable());
            fillPropertyTable(pt, 0, definitions.getPropertyDefinitions(), appName, 0, props);
        } else {
            page.add("No property definitions defined for this application.");
        }
    }

    /*
     * internal functions to produce UI
     */
    static String getUnitDisplayName(IPropertyDefinition pd) {
        // Null-tolerant: gives an empty string when there is no definition or no unit, so table
        // cells stay blank.
        if (pd != null) {
            IPropertyDefinition.UnitType unit = pd.getUnit();
            if (unit != null) {
                return unit.toString();
            }
        }
        return "";
    }

    /**
     * Prefers the unit and falls back to the type name. This is used for the "(unit)" suffix of
     * the matrix page title.
     */
    static String getUnitOrTypeDisplayName(IPropertyDefinition pd) {
        if (pd != null) {
            IPropertyDefinition.UnitType unit = pd.getUnit();
            if (unit != null) {
                return unit.toString();
            }
            return getTypeDisplayName(pd);
        }
        return "";
    }

    /**
     * Chooses the collection-type icon and its tooltip with getCollectionType, so Listmap is
     * preferred over Map and Multi.
     */
    static Image getPropertyCollectionTypeImage(IPropertyDefinition pd) {
        Image image;
        switch (getCollectionType(pd)) {
            case Listmap:
                image = new Image("cm_image_listmap");
                image.setToolTip("Map from keys to lists of values");
                return image;
            case Map:
                image = new Image("cm_image_map");
                image.setToolTip("Map from keys to values");
                return image;
            case Multi:
                image = new Image("cm_image_list");
                image.setToolTip("List of values");
                return image;
            default:
                image = new Image("cm_image_single");
                image.setToolTip("Single Value");
                return image;
        }
    }

    static String getTypeDisplayName(IPropertyDefinition pd) {
        if (pd == null) {
            return "";
        }
        // Builds names such as "Map to Integer List" for a map of integer lists. Enum sets never
        // get the " List" suffix. Any other type falls back to its enum name and a lowercase "
        // list".
        final String map = (pd.isMap()) ? "Map to " : "";
        IPropertyDefinition.PropertyType type = pd.getType();
        switch (type) {
            case bool:
                return map + "Boolean" + ((pd.isList()) ? " List" : "");
            case enumeration:
                return map + "Enumeration" + ((pd.isList()) ? " List" : "");
            case enumSet:
                return map + "Enum Set";
            case integer:
                return map + "Integer" + ((pd.isList()) ? " List" : "");
            case longInt:
                return map + "Long" + ((pd.isList()) ? " List" : "");
            case password:
                return map + "Password" + ((pd.isList()) ? " List" : "");
            case path:
                return map + "Path" + ((pd.isList()) ? " List" : "");
            case port:
                return map + "Port" + ((pd.isList()) ? " List" : "");
            case string:
                return map + "String" + ((pd.isList()) ? " List" : "");
            default:
                return map + pd.getType().toString() + ((pd.isList()) ? " list" : "");
        }
    }

    /**
     * internal base class for property matrix editor
     */
    protected abstract static class PropertyValueMatrixPage extends CMEntryPoint.CPageProvider {
        /**
         * Parameter names shared by the grid and application matrix pages. PARAM_APPLICATION marks
         * an application property, and PARAM_ADHOC_TYPE marks an ad-hoc one.
         */
        protected final static String PARAM_PROPERTYNAME = "Property Name";
        protected final static String PARAM_TITLE = "Title";
        protected final static String PARAM_APPLICATION = "Application";
        protected final static String PARAM_ADHOC_TYPE = "AdHocType";

        protected PropertyValueMatrixPage(String string, CMEntryPoint.CPageProvider parent, String... navParamNames) {
            super(string, parent, navParamNames);
        }

        /**
         * Builds a matrix for one property. Row 0 is the title and row 1 the grid-wide value.
         * Unless the scope is global, row 2 holds the headings, row 3 the hosts, and each
         * following row one binding, with one cell per host. Each cell shows the resolved value
         * and links to the edit dialog for that context.
         */
        @Override
        protected void addContent(Page page, UIRequest request, UIResponse response) {
            String propertyName = request.getRequiredParameter(PARAM_PROPERTYNAME);
            // The title defaults to the property name when the navigation did not pass one.
            String title = request.getParameter(PARAM_TITLE, propertyName);
            String optionalApplicationName = request.getParameter(PARAM_APPLICATION);
            boolean isApplicationProperty = optionalApplicationName != null;

            page.setTitle("Property: " + title);
            GridPropertiesRaw props = getRuntimeUtils().getAllProperties(getModelView());
            List<IBinding> bindings = getModelView().getBindings();
            Collections.sort(bindings, ModelUtil.getBindingComparator());

            IPropertyDefinition propertyDefinition = null;
            String adHocType = request.getParameter(PARAM_ADHOC_TYPE);
            // An ad-hoc type parameter builds a definition that is a list only when the type is
            // "list". Otherwise the definition is looked up in the grid or application
            // definitions.
            if (adHocType != null) {
                // create adhoc property definition
                propertyDefinition = GridModelFactory.getInstance().createAdHocPropertyDefinition(propertyName, adHocType.equals("list"));
            } else {
                propertyDefinition = PropertyPages.getPropertyDefinition(getModelView(), propertyName, optionalApplicationName);
            }

            int registryAndRouterCount = 0;
            boolean registryIsDisplayed = false;
            // For an application property, a binding stays only if it belongs to that application.
            // Bindings with no application are dropped. A custom node type binding stays if any
            // module of its custom node type belongs to the application. Any other binding stays
            // if its application name matches.
            if (isApplicationProperty) {
                List<IBinding> bindingsToRemove = new ArrayList<>();
                l1:
                for (IBinding binding : bindings) {
                    if (binding.getApplication() == null) {
                        bindingsToRemove.add(binding);
                    } else if (ModelUtil.hasCustomNodeType(binding)) {
                        AbstractNodeType<ICustomModule> customNodeType = getModelView().getCustomNodeType(binding.getNodeType());
                        for (ICustomModule module : customNodeType.getModules()) {
                            if (module.getApplication().equals(optionalApplicationName)) {
                                // The labeled continue keeps the binding and moves on to the next
                                // one, skipping the removal after the module loop.
                                continue l1;
                            }
                        }
                        bindingsToRemove.add(binding);
                    } else {
                        if (!binding.getApplication().equals(optionalApplicationName)) {
                            bindingsToRemove.add(binding);
                        }
                    }
                }
                bindings.removeAll(bindingsToRemove);
            } else {
                // For a grid property, a synthetic "Registry" binding goes at index 0 and the
                // sorted routers follow it. registryAndRouterCount counts these front rows so they
                // can be highlighted later.
                IBinding registry = GridModelFactory.getInstance().createBinding("Registry");
                registryAndRouterCount++;
                bindings.add(0, registry);
                registryIsDisplayed = true;

                List<IRouter> routers = getModelView().getRouters(true);
                Collections.sort(routers, ModelUtil.getRouterComparator());
                for (IRouter r : routers) {
                    IBinding router = GridModelFactory.getInstance().createBinding(r.getName());
                    bindings.add(registryAndRouterCount, router);
                    registryAndRouterCount++;
                }
            }
            WidgetTable matrix = page.add(new WidgetTable());
            matrix.setData(0, 0, title, StyledText.TextStyle.BigBold, -1);

            matrix.setData(1, 0, "Grid-Wide");
            // Sets only the application, as in getGlobalValueWidget, so row 1 shows the broadest
            // value for this property.
            PropertyContext gridWideContext = new PropertyContext(null, null, null, null, optionalApplicationName);
            PropertyValueWrapper propertyValueWrapperForContext = getPropertyValueWrapperForContext(props, propertyName, gridWideContext);
            PropertyEditDialog.KeyAndValue[] value = getPropertyValueForContext(props, propertyName, gridWideContext);
            String linkText = getLinkText(propertyDefinition, propertyValueWrapperForContext, gridWideContext);
            String toolTip = getToolTip(propertyDefinition, propertyValueWrapperForContext, value);
            Image linkImage = getStrategyImage(propertyDefinition, propertyValueWrapperForContext, gridWideContext);
            Link link = new Link(linkImage, linkText, toolTip,
                    PropertyEditDialog.EditGridPropertyDialog.createNavigation(propertyName, optionalApplicationName, adHocType));
            matrix.setData(1, 1, link, -1);
            matrix.setRowHighlight(0, WidgetTable.RowHighlight.MEDIUM);

            // Global-scope properties cannot differ per host or binding, so the matrix ends after
            // the grid-wide row.
            if (propertyDefinition.getScope() != IPropertyDefinition.PropertyScope.global) {
                matrix.setData(2, 0, "Binding", StyledText.TextStyle.Bold);
                matrix.setData(2, 1, "Hosts", StyledText.TextStyle.Bold, -1, Container.HAlign.CENTER, Container.VAlign.CENTER);
                int column = 1;
                RuntimeUtils.DeployedApplications applications = getRuntimeUtils().listDeployedApplications(false);
                // For an application property, the hosts are those where the application is
                // deployed, as listed by listDeployedApplications. If the application is not found
                // there, or it is a grid property, all host names are used.
                Map<String, GridAgentModelProxy.DeployedApp> map = (optionalApplicationName == null) ? null : applications.confName_hostName_App.get(optionalApplicationName);
                List<String> hostNames = null;
                if (map != null) {
                    hostNames = new ArrayList<String>(map.keySet());
                } else {
                    hostNames = new ArrayList<String>(getModelView().getHostNames());
                }
                // The sorted host list fixes the column order, and the host row and every binding
                // row use this same list.
                Collections.sort(hostNames);
                for (String hostName : hostNames) {
                    // A host cell context sets only the host and the optional application.
                    PropertyContext hostContext = new PropertyContext(null, hostName, null, null, optionalApplicationName);
                    PropertyValueWrapper propertyValueWrapperForContext1 = getPropertyValueWrapperForContext(props, propertyName, hostContext);
                    Image linkImage1 = getStrategyImage(propertyDefinition, propertyValueWrapperForContext1, hostContext);
                    PropertyEditDialog.KeyAndValue[] value1 = getPropertyValueForContext(props, propertyName, hostContext);
                    String toolTip1 = getToolTip(propertyDefinition, propertyValueWrapperForContext1, value1);

                    matrix.setData(
                            3,
                            column,
                            new Link(linkImage1, hostName, toolTip1, PropertyEditDialog.EditGridPropertyDialog.createNavigationHost(propertyName,
                                    hostName, optionalApplicationName, adHocType)).setTextStyle(StyledText.TextStyle.Bold));
                    column++;
                }
                matrix.setRowHighlight(2, WidgetTable.RowHighlight.MEDIUM);
                matrix.setRowHighlight(3, WidgetTable.RowHighlight.MEDIUM);

                int row = matrix.getNrRows();
                for (IBinding binding : bindings) {
                    // Application properties use the requested application. Grid properties use
                    // the binding's own application, except for custom node type bindings, which
                    // get none.
                    String application = optionalApplicationName;
                    if (application == null) {
                        application = binding.getApplication();
                        if (ModelUtil.hasCustomNodeType(binding)) {
                            application = null;
                        }
                    }
                    PropertyContext bindingContext = new PropertyContext(binding.getName(), null, null, null, optionalApplicationName);
                    // The value is looked up with the expanded context, which adds the node type
                    // and application, so it is the one that really applies to the binding. The
                    // icon and value list use the plain context, so a strategy icon shows only
                    // when the value is defined at exactly this binding context.
                    PropertyContext bindingContextExpanded = new PropertyContext(binding.getName(), null, binding.getNodeType(), null, application);
                    PropertyValueWrapper propertyValueWrapperForContext1 = getPropertyValueWrapperForContext(props, propertyName, bindingContextExpanded);
                    Image linkImage1 = getStrategyImage(propertyDefinition, propertyValueWrapperForContext1, bindingContext);
                    PropertyEditDialog.KeyAndValue[] value1 = getPropertyValueForContext(props, propertyName, bindingContext);
                    String toolTip1 = getToolTip(propertyDefinition, propertyValueWrapperForContext1, value1);
                    Link link1 = new Link(linkImage1, binding.getName(), toolTip1,
                            PropertyEditDialog.EditGridPropertyDialog.createNavigationBinding(propertyName, binding.getName(), optionalApplicationName,
                                    adHocType));
                    matrix.setData(row, 0, link1.setTextStyle(StyledText.TextStyle.Bold));
                    column = 1;
                    for (String host : hostNames) {
                        PropertyContext bindingHostContext = new PropertyContext(binding.getName(), host, null, null, optionalApplicationName);
                        // Same split for each binding and host cell: the expanded context resolves
                        // the value, and the plain context decides what counts as defined right
                        // here.
                        PropertyContext bindingHostContextExpanded = new PropertyContext(binding.getName(), host, binding.getNodeType(), null, application);
                        PropertyValueWrapper propertyValueWrapperForContext2 = getPropertyValueWrapperForContext(props, propertyName,
                                bindingHostContextExpanded);
                        PropertyEditDialog.KeyAndValue[] value2 = getPropertyValueForContext(props, propertyName, bindingHostContext);
                        String linkText1 = getLinkText(propertyDefinition, propertyValueWrapperForContext2, bindingHostContext);
                        String toolTip2 = getToolTip(propertyDefinition, propertyValueWrapperForContext2, value2);
                        Image linkImage2 = getStrategyImage(propertyDefinition, propertyValueWrapperForContext2, bindingHostContext);
                        Link link2 = new Link(linkImage2, linkText1, toolTip2, PropertyEditDialog.EditGridPropertyDialog.createNavigationBindingAndHost(
                                propertyName, binding.getName(), host, optionalApplicationName, adHocType));
                        matrix.setData(row, column, link2);
                        column++;
                    }
                    row++;
                }
                // The registry and routers were put at the front of bindings, so they fill the
                // first rows after the host row. These rows are addressed as i + 4. The registry
                // is highlighted red and the routers green.
                for (int i = 0; i < registryAndRouterCount; i++) {
                    if (i == 0 && registryIsDisplayed) {
                        matrix.setRowHighlight(i + 4, WidgetTable.RowHighlight.RED_WEAK);
                    } else {
                        matrix.setRowHighlight(i + 4, WidgetTable.RowHighlight.GREEN_WEAK);
                    }
                }
            }

            page.add(getPropertyDefinitionInfoWidget(propertyDefinition, true));
        }

        /**
         * Returns an icon only when the resolved value is defined in exactly currentContext. The
         * icon shows its append, prepend or replace strategy. Inherited values, and any other
         * strategy, get null and so no icon.
         */
        private static Image getStrategyImage(IPropertyDefinition propertyDefinition, PropertyValueWrapper propertyValueWrapperForContext,
                PropertyContext currentContext) {
            if (propertyValueWrapperForContext != null && propertyValueWrapperForContext.getPropertyContext().equals(currentContext)) {
                switch (propertyValueWrapperForContext.getStrategy()) {
                    case append:
                        return new Image("cm_image_append");
                    case prepend:
                        return new Image("cm_image_prepend");
                    case replace:
                        return new Image("cm_image_replace");
                }
            }
            return null;
        }

        /**
         * A single value shows its effective value even if inherited, cut to 30 characters. A
         * collection shows its strategy and entry count only where it is defined, and "<Inherit>"
         * elsewhere. For example, a map merged at this context with two entries reads "Merge 2
         * Entries".
         */
        private static String getLinkText(IPropertyDefinition propertyDefinition, PropertyValueWrapper propertyValueWrapperForContext,
                PropertyContext currentContext) {
            if (propertyValueWrapperForContext == null) {
                return "<undefined>";
            } else if (propertyDefinition.getType() == IPropertyDefinition.PropertyType.password) {
                return PasswordDisplayString;
            } else {
                String linkText;
                boolean isCurrentContext = propertyValueWrapperForContext.getPropertyContext().equals(currentContext);
                PropertyValue propertyValue = propertyValueWrapperForContext.getValue();
                switch (propertyValue.getType()) {
                    case Listmap:
                        if (isCurrentContext) {
                            ListMapValue listMapPropValue = (ListMapValue) propertyValue;
                            // A null values collection counts as zero entries and does not fail.
                            int valueLength = (listMapPropValue.getValues() != null) ? listMapPropValue.getValues().size() : 0;
                            switch (propertyValueWrapperForContext.getMapStrategy()) {
                                case merge:
                                    linkText = "Merge ";
                                    break;
                                case replace:
                                    linkText = "Replace with  ";
                                    break;
                                default:
                                    linkText = "Defines ";
                                    break;
                            }
                            linkText += (valueLength == 1) ? "1 Entry" : String.valueOf(valueLength) + " Entries";
                        } else {
                            linkText = "<Inherit>";
                        }
                        break;
                    case Map:
                        if (isCurrentContext) {
                            MapValue mapPropValue = (MapValue) propertyValue;
                            int valueLength = (mapPropValue.getValues() != null) ? mapPropValue.getValues().size() : 0;
                            switch (propertyValueWrapperForContext.getMapStrategy()) {
                                case merge:
                                    linkText = "Merge ";
                                    break;
                                case replace:
                                    linkText = "Replace with  ";
                                    break;
                                default:
                                    linkText = "Defines ";
                                    break;
                            }
                            linkText += (valueLength == 1) ? "1 Entry" : String.valueOf(valueLength) + " Entries";
                        } else {
                            linkText = "<Inherit>";
                        }
                        break;
                    case Multi:
                        if (isCurrentContext) {
                            MultiValue multiPropValue = (MultiValue) propertyValue;
                            int valueLength = (multiPropValue.getValues() != null) ? multiPropValue.getValues().size() : 0;
                            // Enum sets list their members joined with commas and no count,
                            // matching getPropertyValueDescribed.
                            if (propertyDefinition.getType() == IPropertyDefinition.PropertyType.enumSet) {
                                linkText = "";
                                if (valueLength > 0) {
                                    for (String e : multiPropValue.getValues()) {
                                        linkText += (linkText.length() == 0) ? e : "," + e;
                                    }
                                }
                            } else {
                                switch (propertyValueWrapperForContext.getStrategy()) {
                                    case append:
                                        linkText = "Appends ";
                                        break;
                                    case prepend:
                                        linkText = "Prepends  ";
                                        break;
                                    case replace:
                                        linkText = "Replace with  ";
                                        break;
                                    default:
                                        linkText = "Defines ";
                                        break;
                                }
                                linkText += (valueLength == 1) ? "1 Entry" : String.valueOf(valueLength) + " Entries";
                            }
                        } else {
                            linkText = "<Inherit>";
                        }
                        break;
                    case Single:
                        String value = propertyValueWrapperForContext.getSingleValue();
                        if (value != null) {
                            linkText = Formatting.truncated(value, 30, true);
                        } else {
                            linkText = "<undefined>";
                        }
                        break;
                    default:
                        linkText = "Unknown Property Type";
                        break;
                }
                return linkText;
            }
        }

        /**
         * Starts with the originator of the value and the context where it was defined. Then it
         * adds one line per value for maps, lists and single values. Password and listmap values
         * add no value lines.
         */
        private static String getToolTip(IPropertyDefinition propertyDefinition, PropertyValueWrapper propValWrapper, PropertyEditDialog.KeyAndValue[] value) {
            String toolTip = "";
            if (propValWrapper != null) {
                toolTip = propValWrapper.getOriginator().toString() + " " + propValWrapper.getPropertyContext().toString();
            }
            if (propertyDefinition != null && propertyDefinition.getType() != IPropertyDefinition.PropertyType.password && value != null) {
                switch (getCollectionType(propertyDefinition)) {
                    case Listmap:
                        break;
                    case Map:
                        for (PropertyEditDialog.KeyAndValue v : value) {
                            toolTip += "\n" + v.key + " = " + v.value;
                        }
                        break;
                    case Multi:
                        for (PropertyEditDialog.KeyAndValue v : value) {
                            toolTip += "\n" + v.value;
                        }
                        break;
                    default:
                        toolTip += "\n" + value[0].value;
                        break;
                }
            }
            return toolTip;
        }

    }

    public static class GridPropertyValueMatrixPage extends PropertyValueMatrixPage {
        public GridPropertyValueMatrixPage() {
            // Its parent is the grid properties page, which links here through fillPropertyTable
            // when no application is given.
            super("Property", new PropertyPages.GridPropertiesPage());
        }

        protected static Navigation createNavigation(String title, String propertyName) {
            // No application parameter is sent, so addContent treats the property as a grid
            // property.
            return Navigation.toPage(GridPropertyValueMatrixPage.class, new Param(PARAM_TITLE, title), new Param(PARAM_PROPERTYNAME, propertyName));
        }

    }

    public static class ApplicationPropertyValueMatrixPage extends PropertyValueMatrixPage {

        public ApplicationPropertyValueMatrixPage() {
            // Passes PARAM_APPLICATION to the base constructor as a navigation parameter name.
            super("Property", new ApplicationPages.ShowAppProps(), PARAM_APPLICATION);
        }

        // for regular properties
        protected static Navigation createNavigation(String title, String propertyName, String application) {
            // Sends the application, so addContent filters the bindings to that application and
            // looks up the definition in its model.
            return Navigation.toPage(ApplicationPropertyValueMatrixPage.class, new Param(PARAM_TITLE, title), new Param(PARAM_PROPERTYNAME,
                    propertyName), new Param(PARAM_APPLICATION, application));
        }

        // for adhoc properties
        public static Navigation createNavigation(InputParam propertyName, String application, InputParam type) {
            // The property name param also serves as the title. The type param leads addContent to
            // create an ad-hoc definition in place of a lookup.
            return Navigation.toPage(ApplicationPropertyValueMatrixPage.class, new Param(PARAM_TITLE, propertyName), new Param(PARAM_PROPERTYNAME,
                    propertyName), new Param(PARAM_APPLICATION, application), new Param(PARAM_ADHOC_TYPE, type));
        }

    }

    /**
     * Resolves the value for context and converts it with no definition, so enum set listmaps use
     * their plain list form. Returns null when nothing matches.
     */
    private static PropertyEditDialog.KeyAndValue[] getPropertyValueForContext(GridPropertiesRaw props, String propertyName, PropertyContext context) {
        PropertyValueWrapper propertyValueWrapperForContext = getPropertyValueWrapperForContext(props, propertyName, context);
        if (propertyValueWrapperForContext != null) {
            return getPropertyValueFromPropertyWrapper(propertyValueWrapperForContext, null);
        }
        return null;
    }

    /**
     * Turns any value kind into key/value pairs. Maps keep their keys, lists and single values get
     * null keys, and each listmap entry's list is encoded into one string. Returns null for any
     * other value type.
     */
    static PropertyEditDialog.KeyAndValue[] getPropertyValueFromPropertyWrapper(PropertyValueWrapper wrapper, IPropertyDefinition pd) {
        PropertyValue value = wrapper.getValue();
        switch (value.getType()) {
            case Listmap:
                Map<String, List<String>> values = ((ListMapValue) value).getValues();
                PropertyEditDialog.KeyAndValue[] result = new PropertyEditDialog.KeyAndValue[values.size()];
                int j = 0;
                for (Map.Entry<String, List<String>> entry : values.entrySet()) {
                    Map<String, String> listMap = new LinkedHashMap<>();
                    List<String> listValue = entry.getValue();
                    // With an enum set definition, each enumeration value is stored by index with
                    // "true" or "false" for membership. For example, enumeration values A, B and C
                    // with list [C] give 0=false, 1=false, 2=true.
                    if (pd != null && pd.getType() == IPropertyDefinition.PropertyType.enumSet) {
                        List<IPropertyDefinition.IEnumerationValue> enumerationValues = pd.getEnumerationValues();
                        for (int i = 0; i < enumerationValues.size(); i++) {
                            listMap.put(String.valueOf(i), String.valueOf(listValue.contains(enumerationValues.get(i).getValue())));
                        }
                    } else {
                        // Without an enum set, list items are stored under their decimal index, so
                        // [x, y] becomes 0=x, 1=y before encoding.
                        for (int i = 0; i < listValue.size(); i++) {
                            listMap.put(Integer.toString(i, 10), listValue.get(i));
                        }
                    }
                    String encodedList = InputGroup.encode(listMap);
                    result[j++] = new PropertyEditDialog.KeyAndValue(entry.getKey(), encodedList);
                }
                return result;
            case Map:
                Map<String, String> tmpMap = ((MapValue) value).getValues();
                PropertyEditDialog.KeyAndValue[] mapValues = new PropertyEditDialog.KeyAndValue[tmpMap.size()];
                int i = 0;
                // Pairs follow the map's own iteration order.
                for (Map.Entry<String, String> e : tmpMap.entrySet()) {
                    mapValues[i++] = new PropertyEditDialog.KeyAndValue(e.getKey(), e.getValue());
                }
                return mapValues;
            case Multi:
                List<String> tmpList = ((MultiValue) value).getValues();
                PropertyEditDialog.KeyAndValue[] listValues = new PropertyEditDialog.KeyAndValue[tmpList.size()];
                for (i = 0; i < listValues.length; i++) {
                    listValues[i] = new PropertyEditDialog.KeyAndValue(null, tmpList.get(i));
                }
                return listValues;
            case Single:
                return new PropertyEditDialog.KeyAndValue[]{new PropertyEditDialog.KeyAndValue(null, ((SingleValue) value).getValue())};
        }
        return null;
    }

    /**
     * Takes the first wrapper that matches the context as the one that applies. Gives null when
     * the property has no chain or nothing matches.
     */
    static PropertyValueWrapper getPropertyValueWrapperForContext(GridPropertiesRaw props, String propertyName, PropertyContext context) {
        PropertyValueChain propertyChain = props.getPropertyChain(propertyName);
        if (propertyChain != null) {
            List<PropertyValueWrapper> wrappersMatchingContext = propertyChain.getWrappersMatchingContext(context);
            if (wrappersMatchingContext != null && wrappersMatchingContext.size() > 0) {
                return wrappersMatchingContext.get(0);
            }
        }
        return null;
    }

    /**
     * With an application, the definition is looked up in that application's model. Otherwise it
     * comes from the grid-wide definition map. The result is null when the name is not defined.
     */
    static IPropertyDefinition getPropertyDefinition(ModelView modelManager, String propertyName, String optionalApplicationName) {
        IPropertyDefinition propertyDefinition = null;
        if (optionalApplicationName != null) {
            IApplication applicationModel = modelManager.getApplicationModel(optionalApplicationName);
            propertyDefinition = ModelUtil.getPropertyDefinition(applicationModel, propertyName);
        } else {
            IPropertyDefinitions gridDefinitions = GridModelFactory.getGridDefinitions();
            propertyDefinition = gridDefinitions.getAllPropertyDefinitions().get(propertyName);
        }
        return propertyDefinition;
    }

    // Dedicated editor for a property that needs special input handling
    interface PropertyEditor {
        InputParam createEditPanel(HorizontalPanel panel, String propertyName);

        String inputValueToPropertyValue(String input);

        void validateInput(String inputValue) throws Exception;
    }

}
