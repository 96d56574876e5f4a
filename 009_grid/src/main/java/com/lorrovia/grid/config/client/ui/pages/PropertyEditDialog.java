/*
 * Builds the admin dialogs and action handlers that view, edit, save and remove one grid
 * configuration property in a binding, host and application context. EditGridPropertyDialog
 * renders a value table for a single-value, list, map or list-map property. Its row buttons
 * (insert, remove, move) reload the same dialog with the current DialogState, a round-trip flag
 * and a row index, and getPropertyValuesFromRequestAndPerformListTransformation applies that
 * change. EditListMapPropertyDialog edits the value list of one list-map entry and keeps the
 * caller's request parameters encoded under Originals, so the main dialog can splice the edited
 * list back in through decodeListMapEditRoundtrip. Save and Remove run SaveGridPropertyAction,
 * which validates the input and performs a PropertyOverrideAdd, and RemoveGridPropertyAction,
 * which performs a PropertyOverrideRemove. washDesc collapses whitespace runs in a text.
 */
package com.lorrovia.grid.config.client.ui.pages;

import com.lorrovia.grid.config.client.ui.CMEntryPoint;
import com.lorrovia.grid.config.client.ui.action.PropertyOverrideAdd;
import com.lorrovia.grid.config.client.ui.action.PropertyOverrideRemove;
import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.IPropertyListMap;
import com.lorrovia.grid.config.iface.IPropertyMap;
import com.lorrovia.grid.config.iface.IPropertyMultipleValue;
import com.lorrovia.grid.config.iface.IPropertySingleValue;
import com.lorrovia.grid.config.iface.application.IPropertyDefinition;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.node.properties.GridPropertiesRaw;
import com.lorrovia.grid.node.properties.PropertyContext;
import com.lorrovia.grid.node.properties.PropertyValueWrapper;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.ui.framework.UIInputValidationException;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.CardPanel;
import com.lorrovia.grid.ui.meta.widget.CheckBox;
import com.lorrovia.grid.ui.meta.widget.Dialog;
import com.lorrovia.grid.ui.meta.widget.GridPanel;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.RadioButton;
import com.lorrovia.grid.ui.meta.widget.TextField;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Activity;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.InputGroup;
import com.lorrovia.grid.ui.meta.widget.iface.InputParam;
import com.lorrovia.grid.ui.meta.widget.iface.LiteralParam;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.util.logging.GridLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * PropertyEditDialog class.
 * </p>
 * 
 */
public class PropertyEditDialog
{

    public static final String FILE_VERSION = "$Revision: 7590 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/client/ui/pages/PropertyEditDialog.java $"; //$NON-NLS-1$

    /**
     * The constructor is package-private and empty; the class is used through its nested static
     * types and static helpers.
     */
    PropertyEditDialog()
    {
    }

    /**
     * <p>
     * KeyAndValue class.
     * </p>
     * 
     */
    public static class KeyAndValue
    {
        /**
         * One row of the value table. The key is null for lists and single values. The value is
         * the raw string; for list-map rows and enum-set rows it is an InputGroup-encoded string.
         * Both fields are public and mutable, and the value is rewritten in place when a property
         * editor converts input.
         */
        public String key = null;
        public String value = null;

        /**
         * <p>
         * Constructor for KeyAndValue.
         * </p>
         * 
         * @param k
         *            a {@link java.lang.String} object.
         * @param v
         *            a {@link java.lang.String} object.
         */
        public KeyAndValue(String k, String v)
        {
            this.key = k;
            this.value = v;
        }
    }

    /**
     * Create and access request/response dialog for viewing, editing, removing
     * property values.
     * 
     */
    @Session(roles = "grid-admin")
    public static class EditGridPropertyDialog extends CMEntryPoint.CDialogProvider
    {
        /**
         * Request parameter names for the row actions. Each carries the index of the row it
         * targets, and only one of them is honoured per request, in the order insert, remove, up,
         * down.
         */
        static final String PARAM_LIST_EDIT_ACTION_INSERT = "ListEditAction_Insert";
        static final String PARAM_LIST_EDIT_ACTION_REMOVE = "ListEditAction_Remove";
        static final String PARAM_LIST_EDIT_ACTION_MOVEUP = "ListEditAction_MoveUp";
        static final String PARAM_LIST_EDIT_ACTION_MOVEDOWN = "ListEditAction_MoveDown";
        /**
         * Marks a request that comes back from this dialog or its list-map sub-dialog, so
         * addContent takes the values from the request instead of from the stored property.
         */
        static final String PARAM_IS_COLLECTION_EDIT_ROUND_TRIP = "IsCollectionEditRoundTrip";
        /**
         * A shared parameter with the value true. It is appended to every row-action navigation
         * and to the sub-dialog's extra parameters.
         */
        static final Param isListEditRoundTrip = new Param(PARAM_IS_COLLECTION_EDIT_ROUND_TRIP, true);

        /**
         * <p>
         * Constructor for EditGridPropertyDialog.
         * </p>
         */
        public EditGridPropertyDialog()
        {
            super("Edit Property"); //$NON-NLS-1$
        }

        /**
         * <p>
         * createNavigation.
         * </p>
         * 
         * @param propertyName
         *            a {@link java.lang.String} object.
         * @param optionalApplicationName
         *            a {@link java.lang.String} object.
         * @param adHocType
         *            a {@link java.lang.String} object.
         * @return a {@link com.lorrovia.grid.ui.meta.widget.iface.Navigation}
         *         object.
         */
        public static Navigation createNavigation(String propertyName, String optionalApplicationName, String adHocType)
        {
            // Binding and host are null, so the edited context applies to any binding and any host
            // of the application; the context table at the bottom of the dialog shows both as
            // <any>.
            DialogState state = new DialogState(propertyName, optionalApplicationName, null, null, adHocType);
            return Navigation.toDialog(EditGridPropertyDialog.class, state.asParamArray());
        }

        /**
         * <p>
         * createNavigationBindingAndHost.
         * </p>
         * 
         * @param propertyName
         *            a {@link java.lang.String} object.
         * @param bindingName
         *            a {@link java.lang.String} object.
         * @param hostName
         *            a {@link java.lang.String} object.
         * @param optionalApplicationName
         *            a {@link java.lang.String} object.
         * @param adHocType
         *            a {@link java.lang.String} object.
         * @return a {@link com.lorrovia.grid.ui.meta.widget.iface.Navigation}
         *         object.
         */
        public static Navigation createNavigationBindingAndHost(String propertyName, String bindingName, String hostName, String optionalApplicationName, String adHocType)
        {
            // Both binding and host are set, giving the most specific context this dialog can
            // edit.
            DialogState state = new DialogState(propertyName, optionalApplicationName, bindingName, hostName, adHocType);
            return Navigation.toDialog(EditGridPropertyDialog.class, state.asParamArray());
        }

        /**
         * <p>
         * createNavigationHost.
         * </p>
         * 
         * @param propertyName
         *            a {@link java.lang.String} object.
         * @param hostName
         *            a {@link java.lang.String} object.
         * @param optionalApplicationName
         *            a {@link java.lang.String} object.
         * @param adHocType
         *            a {@link java.lang.String} object.
         * @return a {@link com.lorrovia.grid.ui.meta.widget.iface.Navigation}
         *         object.
         */
        public static Navigation createNavigationHost(String propertyName, String hostName, String optionalApplicationName, String adHocType)
        {
            // Only the host is set; the binding stays null, meaning any binding.
            DialogState state = new DialogState(propertyName, optionalApplicationName, null, hostName, adHocType);
            return Navigation.toDialog(EditGridPropertyDialog.class, state.asParamArray());
        }

        /**
         * <p>
         * createNavigationBinding.
         * </p>
         * 
         * @param propertyName
         *            a {@link java.lang.String} object.
         * @param bindingName
         *            a {@link java.lang.String} object.
         * @param optionalApplicationName
         *            a {@link java.lang.String} object.
         * @param adHocType
         *            a {@link java.lang.String} object.
         * @return a {@link com.lorrovia.grid.ui.meta.widget.iface.Navigation}
         *         object.
         */
        public static Navigation createNavigationBinding(String propertyName, String bindingName, String optionalApplicationName, String adHocType)
        {
            // Only the binding is set; the host stays null, meaning any host.
            DialogState state = new DialogState(propertyName, optionalApplicationName, bindingName, null, adHocType);
            return Navigation.toDialog(EditGridPropertyDialog.class, state.asParamArray());
        }

        /**
         * Reloads the same dialog with the current state, the round-trip flag and the row to swap
         * with the row above. The Move Line Up button is disabled on row 0, which keeps index - 1
         * in range.
         */
        static Navigation createInternalListEditNavigationMoveLineUp(DialogState state, int moveLineIndex)
        {
            List<Param> params = state.asParams();
            params.add(isListEditRoundTrip);
            params.add(new Param(PARAM_LIST_EDIT_ACTION_MOVEUP, moveLineIndex));
            return Navigation.toSame(params.toArray(new Param[params.size()]));
        }

        /**
         * Works like the move-up navigation, but swaps with the row below. The Move Line Down
         * button is disabled on the last row, which keeps index + 1 in range.
         */
        static Navigation createInternalListEditNavigationMoveLineDown(DialogState state, int moveLineIndex)
        {
            List<Param> params = state.asParams();
            params.add(isListEditRoundTrip);
            params.add(new Param(PARAM_LIST_EDIT_ACTION_MOVEDOWN, moveLineIndex));
            return Navigation.toSame(params.toArray(new Param[params.size()]));
        }

        /**
         * Reloads the dialog asking to drop the given row; the transformation then builds an array
         * one element shorter.
         */
        static Navigation createInternalListEditNavigationRemoveLine(DialogState state, int removeLineIndex)
        {
            List<Param> params = state.asParams();
            params.add(isListEditRoundTrip);
            params.add(new Param(PARAM_LIST_EDIT_ACTION_REMOVE, removeLineIndex));
            return Navigation.toSame(params.toArray(new Param[params.size()]));
        }

        /**
         * The new blank row goes before insertBeforeLine. The Add buttons pass the current row
         * count, which appends at the end; for example, 3 rows give index 3.
         */
        static Navigation createInternalListEditNavigationInsertLine(DialogState state, int insertBeforeLine)
        {
            List<Param> params = state.asParams();
            params.add(isListEditRoundTrip);
            params.add(new Param(PARAM_LIST_EDIT_ACTION_INSERT, insertBeforeLine));
            return Navigation.toSame(params.toArray(new Param[params.size()]));
        }

        /** {@inheritDoc} */
        @Override
        protected void addContent(Dialog dialog, UIRequest request, UIResponse response)
        {
            // The whole dialog is rebuilt from the request on every visit. DialogState carries the
            // property name, the context names, the ad hoc type, the strategy and the encoded keys
            // and values between round trips.
            DialogState state = new DialogState(request);
            IPropertyDefinition propertyDefinition = null;

            String originals;

            // possible collection edit round trip (list map)
            int listMapKey = request.getParameterInt(EditListMapPropertyDialog.PARAM_KEY, -1);
            // A non-negative key index together with encoded originals marks a return from the
            // list-map sub-dialog, which sets both as extra parameters on its state.
            originals = request.getParameter(EditListMapPropertyDialog.PARAM_ORIGINALS);

            if (listMapKey >= 0 && originals != null)
            {
                // Splices the list edited in the sub-dialog into the original value list before
                // anything else reads the state.
                decodeListMapEditRoundtrip(request, state);
            }

            if (state.getAdHocType() != null)
            {
                // Ad hoc properties have no stored definition, so one is created on the fly; the
                // list flag is true only when the ad hoc type is exactly "list".
                propertyDefinition = GridModelFactory.getInstance().createAdHocPropertyDefinition(state.getPropertyName(), state.getAdHocType().equals("list")); //$NON-NLS-1$

            } else
                propertyDefinition = PropertyPages.getPropertyDefinition(getModelView(), state.getPropertyName(), state.getApplicationName());
            // Chooses among Single, Multi, Map and Listmap. That choice drives how values are
            // loaded, how the table is laid out and which save action is built.
            IProperty.PropertyValueType collectionType = PropertyPages.getCollectionType(propertyDefinition);
            // An enum set is a list whose choices are shown as one row of check boxes, one per
            // enumeration value.
            boolean isEnumSet = (propertyDefinition.getType() == IPropertyDefinition.PropertyType.enumSet);

            dialog.setPadding(false);
            dialog.add((propertyDefinition.getTitle() != null ? propertyDefinition.getTitle() : propertyDefinition.getName()), StyledText.TextStyle.HugeBold);

            // The context being edited. It is compared below with the context of the retrieved
            // value to tell a value set here from an inherited one.
            PropertyContext propertyContext = new PropertyContext(state.getBindingName(), state.getHostName(), null, null, state.getApplicationName());
            GridPropertiesRaw props = getRuntimeUtils().getAllProperties(getModelView());
            // The effective value seen from this context. It may come from a more generic context,
            // or be null when no value exists anywhere.
            PropertyValueWrapper propertyValueWrapperForContext = PropertyPages.getPropertyValueWrapperForContext(props, state.getPropertyName(), propertyContext);

            // Defaults used when no branch below sets a strategy; single values ignore both.
            IPropertyMultipleValue.OverrideStrategy listStrategy = IPropertyMultipleValue.OverrideStrategy.append;
            IPropertyMap.MapStrategy mapStrategy = IPropertyMap.MapStrategy.merge;

            boolean isCollectionEditRoundTrip = request.getParameterBool(PARAM_IS_COLLECTION_EDIT_ROUND_TRIP, false);

            // process the collection (list/map) values
            KeyAndValue[] propertyValues;
            {
                // On a round trip, the strategy comes from the posted radio selection. The raw
                // strategy must name a constant of the enum, otherwise valueOf throws.
                if (isCollectionEditRoundTrip)
                {
                    // we already know how many and what values to show
                    // readd all values (as edited key/values from the user)
                    switch (PropertyPages.getCollectionType(propertyDefinition))
                    {
                        case Listmap:
                            // intentional fall through
                        case Map:
                            mapStrategy = IPropertyMap.MapStrategy.valueOf(state.getRawStrategy());
                            state.getStrategy();
                            break;

                        case Multi:
                            listStrategy = IPropertyMultipleValue.OverrideStrategy.valueOf(state.getRawStrategy());
                            state.getStrategy();
                            break;

                        default:
                            // do nothing
                    }

                    // keep values from the request (could be multiple for lists
                    // or maps)
                    // use keys from previous state
                    propertyValues = getPropertyValuesFromRequestAndPerformListTransformation(request, state, propertyDefinition);
                } else
                {
                    // first time with no delete/insert/move/etc information

                    // determine if the current property is in the caller's
                    // context.
                    // it could be an inherited property.
                    boolean inOurContext = false;
                    // Without a retrieved value, inOurContext stays false and the code falls into
                    // the not-in-context branches.
                    if (propertyValueWrapperForContext != null)
                    {
                        PropertyContext contextOfRetrievedValue = propertyValueWrapperForContext.getPropertyContext();
                        inOurContext = propertyContext.equals(contextOfRetrievedValue);
                    }

                    switch (collectionType)
                    {
                        case Listmap:
                            // intentional fall through
                        case Map:
                            if (inOurContext)
                            {
                                // is in our context, get the keys/values off
                                // what's currently stored
                                propertyValues = PropertyPages.getPropertyValueFromPropertyWrapper(propertyValueWrapperForContext, propertyDefinition);

                                mapStrategy = propertyValueWrapperForContext.getMapStrategy();
                            } else
                            {
                                // not in our context, start with an empty map
                                propertyValues = new KeyAndValue[0];

                                // default to replace
                                mapStrategy = IPropertyMap.MapStrategy.replace;
                            }

                            state.getStrategy();
                            break;

                        case Multi:
                            if (inOurContext)
                            {
                                // the next list of values is what is currently
                                // stored
                                propertyValues = PropertyPages.getPropertyValueFromPropertyWrapper(propertyValueWrapperForContext, null);
                                // An enum set is stored as a list of chosen names. It is collapsed
                                // into one row holding a true/false flag per enumeration value;
                                // for example, chosen {A, C} over enumeration A, B, C gives flags
                                // true, false, true under keys 0, 1, 2.
                                if (isEnumSet)
                                {
                                    Set<String> set = new HashSet<String>();
                                    for (KeyAndValue k : propertyValues)
                                    {
                                        set.add(k.value);
                                    }
                                    propertyValues = new KeyAndValue[1];
                                    propertyValues[0] = new KeyAndValue(null, convertFromListToEnumSetBooleans(propertyDefinition, set));
                                }

                                // current strategy
                                listStrategy = propertyValueWrapperForContext.getStrategy();
                            } else
                            {
                                if (isEnumSet)
                                {
                                    propertyValues = new KeyAndValue[1];
                                    // With no value in this context, an enum set starts from the
                                    // definition's default flags rather than an empty row, because
                                    // its check-box row must always exist.
                                    propertyValues[0] = new KeyAndValue(null, getDefaultValueForPropertyType(propertyDefinition));
                                } else
                                {
                                    // not in our context, start with new list
                                    propertyValues = new KeyAndValue[0];

                                    // default to append
                                    listStrategy = IPropertyMultipleValue.OverrideStrategy.append;
                                }
                            }

                            // enum sets always use the replace strategy
                            if (isEnumSet)
                                listStrategy = IPropertyMultipleValue.OverrideStrategy.replace;

                            // Guards against the wrapper yielding null, so the table code can
                            // always iterate the array.
                            if (propertyValues == null)
                            {
                                propertyValues = new KeyAndValue[0];
                            }

                            state.getStrategy();
                            break;

                        default:
                            // a single value
                            propertyValues = (propertyValueWrapperForContext != null)
                                    ? PropertyPages.getPropertyValueFromPropertyWrapper(propertyValueWrapperForContext, null) : null;
                            if (propertyValues == null)
                            {
                                propertyValues = new KeyAndValue[1];
                                // With no value anywhere, the row shows the type default, for
                                // example "0" for integers or "false" for booleans.
                                propertyValues[0] = new KeyAndValue(null, getDefaultValueForPropertyType(propertyDefinition));
                            }
                            // there should not be a strategy for a single
                            // value
                    }
                }
            }

            // add/append more table lines
            VerticalPanel tabPanelContainer = new VerticalPanel(false, false);
            // The table fills the container width; the Add buttons are appended to the same
            // container below it.
            WidgetTable valuesGridPanel = tabPanelContainer.add(new WidgetTable(true, false), Container.HAlign.FILL);
            valuesGridPanel.setPadding(false); // no padding inside table cells
            valuesGridPanel.setSpacing(false); // no spacing between cells
            dialog.add(tabPanelContainer);

            // Only maps get column headers: key, value, and an empty header over the row buttons.
            if ((collectionType == IProperty.PropertyValueType.Map) || (collectionType == IProperty.PropertyValueType.Listmap))
            {
                // map key name or default "Key"
                String keyText = propertyDefinition.getMapKeyText();

                // map value name or default "Value"
                String valueText = propertyDefinition.getMapValueText();

                // set the table headers
                valuesGridPanel.setHeaders(keyText != null ? keyText : "Key", valueText != null ? valueText : "Value", ""); //$NON-NLS-1$
            }

            // Each row's inputs are registered in the state's values and keys lists; the save
            // action below is built from the state only after this call.
            addInputWidgetsDependingOnParamType(valuesGridPanel, propertyDefinition, propertyValues, state);

            // done with value list, now handle merge, and other edit/save
            // options
            VerticalPanel bottomWidget = new VerticalPanel(false, false);
            // The strategy radios or variable check boxes, the context table and the definition
            // info go into the bottom widget.
            dialog.setBottomWidget(bottomWidget);

            Action saveAction;
            switch (collectionType)
            {
                case Listmap:
                    // intentional fall through
                case Map:
                    // add merge/replace options
                    HorizontalPanel mapStrategyPanel = bottomWidget.add(new HorizontalPanel(false, false));
                    // The radios share the state's strategy group, and their values are enum
                    // constant names, so the posted choice can be turned back with valueOf; the
                    // current strategy is preselected.
                    RadioButton mergeMap = mapStrategyPanel.add(new RadioButton(state.getStrategy(), IPropertyMap.MapStrategy.merge.name(), "Merge", //$NON-NLS-1$
                            mapStrategy == IPropertyMap.MapStrategy.merge));
                    mergeMap.setToolTip("If this property has a map defined in a more generic context, merge that map with this map of values."); //$NON-NLS-1$
                    RadioButton replaceMap = mapStrategyPanel.add(new RadioButton(state.getStrategy(), IPropertyMap.MapStrategy.replace.name(), "Replace", //$NON-NLS-1$
                            mapStrategy == IPropertyMap.MapStrategy.replace));
                    replaceMap.setToolTip("If this property has a map defined in a more generic context, replace that map with this map of values."); //$NON-NLS-1$

                    // add/append more table lines
                    tabPanelContainer.add(Button.createAddButton("Add New Entry", 
                            createInternalListEditNavigationInsertLine(state, propertyValues.length))) //$NON-NLS-1$
                            .setToolTip("Add a new entry to this map."); //$NON-NLS-1$

                    // save the map
                    saveAction = SaveGridPropertyAction.createActionManyValue(state);
                    break;

                case Multi:
                    HorizontalPanel multiStrategyPanel = bottomWidget.add(new HorizontalPanel(false, false));
                    RadioButton append = multiStrategyPanel.add(new RadioButton(state.getStrategy(), IPropertyMultipleValue.OverrideStrategy.append.name(), "Append", //$NON-NLS-1$
                            listStrategy == IPropertyMultipleValue.OverrideStrategy.append));
                    append.setToolTip("If this property has a value defined in a more generic context, append this list of values to the list value that is overridden."); //$NON-NLS-1$
                    RadioButton prepend = multiStrategyPanel.add(new RadioButton(state.getStrategy(), IPropertyMultipleValue.OverrideStrategy.prepend.name(), "Prepend", //$NON-NLS-1$
                            listStrategy == IPropertyMultipleValue.OverrideStrategy.prepend));
                    prepend.setToolTip("If this property has a value defined in a more generic context, prepend this list of values to the list value that is overridden."); //$NON-NLS-1$
                    RadioButton replace = multiStrategyPanel.add(new RadioButton(state.getStrategy(), IPropertyMultipleValue.OverrideStrategy.replace.name(), "Replace", //$NON-NLS-1$
                            listStrategy == IPropertyMultipleValue.OverrideStrategy.replace));
                    replace.setToolTip("If this property has a value defined in a more generic context, replace that value with this list of values."); //$NON-NLS-1$
                    // Enum sets always use replace, so the strategy radios are shown but disabled
                    // for them.
                    multiStrategyPanel.setEnabled(!isEnumSet);

                    // add/append more table lines
                    if (!isEnumSet)
                    {
                        tabPanelContainer.add(Button.createAddButton("Add New Line", createInternalListEditNavigationInsertLine(state, propertyValues.length))) //$NON-NLS-1$
                                .setToolTip("Add a value to this list."); //$NON-NLS-1$
                    }

                    // save the value
                    saveAction = SaveGridPropertyAction.createActionManyValue(state);
                    break;

                default:
                    HorizontalPanel typePanel = bottomWidget.add(new HorizontalPanel(false, false));
                    // The check boxes reflect the flags of the retrieved value, which may be
                    // inherited; with no value they start unchecked.
                    boolean isEnvironmentProperty = (propertyValueWrapperForContext != null) ? propertyValueWrapperForContext.isEnvironmentProperty() : false;
                    boolean isSystemProperty = (propertyValueWrapperForContext != null) ? propertyValueWrapperForContext.isSystemProperty() : false;
                    CheckBox envVarCheck = typePanel.add(new CheckBox("Environment Variable", //$NON-NLS-1$
                            "Expose this property to the application as if it was an environment variable.", isEnvironmentProperty)); //$NON-NLS-1$
                    CheckBox sysPropCheck = typePanel.add(new CheckBox("JVM System Property", //$NON-NLS-1$
                            "Expose this property to the application as if it was a JVM system property.", isSystemProperty)); //$NON-NLS-1$
                    // save the value
                    saveAction = SaveGridPropertyAction.createActionSingleValue(state, envVarCheck, sysPropCheck);
            }

            // add a spacer and some empty lines to make the dialog look nicer
            if (collectionType != IProperty.PropertyValueType.Single)
            {
                // Padding is added only on the first visit. With 3 rows the loop adds 7 blank
                // lines, and with 10 or more rows it adds none.
                if (!isCollectionEditRoundTrip)
                {
                    // make sure the list of values is not too empty,
                    // display space for at least 10 lines to the user
                    dialog.add(new Image(CMEntryPoint.getTransparentLayoutId(500, 1)));
                    for (int i = 0; i < (10 - propertyValues.length); ++i)
                    {
                        // ensure some vertical space
                        dialog.add(" "); //$NON-NLS-1$
                    }
                }
            }

            // display minimalist context info down at the bottom of the dialog
            HorizontalPanel infoPanel = bottomWidget.add(new HorizontalPanel(true, false));
            // Null context names are shown as <any>, matching how a null part of PropertyContext
            // is used.
            WidgetTable contextTable = infoPanel.add(new WidgetTable("Property Context")); //$NON-NLS-1$
            contextTable.setHeaders("Binding", "Host", "Application"); //$NON-NLS-1$
            contextTable.setData(0, 0, state.getBindingName() == null ? "<any>" : state.getBindingName()); //$NON-NLS-1$
            contextTable.setData(0, 1, state.getHostName() == null ? "<any>" : state.getHostName()); //$NON-NLS-1$
            contextTable.setData(0, 2, state.getApplicationName() == null ? "<any>" : state.getApplicationName()); //$NON-NLS-1$
            infoPanel.add(PropertyPages.getPropertyDefinitionInfoWidget(propertyDefinition, false));

            // write out the dialog's confirm buttons
            dialog.addDialogConfirm("Save", Dialog.getNavigationBackToCallingPage(), saveAction); //$NON-NLS-1$
            Activity removeButton = dialog.addDialogConfirm("Remove", Dialog.getNavigationBackToCallingPage(), //$NON-NLS-1$
                    RemoveGridPropertyAction.createAction(state.getPropertyName(), state.getBindingName(), state.getHostName(), state.getApplicationName()));
            // Remove is enabled only when a value exists and was defined in exactly this context.
            // The removal targets this context, so an inherited value cannot be removed from here.
            removeButton.setEnabled((propertyValueWrapperForContext != null) ? propertyContext.equals(propertyValueWrapperForContext.getPropertyContext()) : false);
        }

        /**
         * Handles the return from the list-map sub-dialog. The request's raw values hold the list
         * edited there, while the originals hold the main dialog's parameters from before it
         * navigated away. The edited list replaces the entry at the key index and the full list is
         * re-encoded.
         */
        private void decodeListMapEditRoundtrip(UIRequest request, DialogState state)
        {
            // The edited list is read from the current request first; the original state loaded
            // next supplies the full value list into which it is spliced.
            String rawValues = state.getRawValues();
            String originals;

            int keyIdx = request.getParameterInt(EditListMapPropertyDialog.PARAM_KEY, -1);
            // The parameter is required here; the caller has already checked that it is present.
            originals = request.getRequiredParameter(EditListMapPropertyDialog.PARAM_ORIGINALS);
            Map<String, String> originalState = InputGroup.decode(originals);

            // read original request state
            state.getDataFromParams(originalState);

            if (keyIdx >= 0)
            {
                // replace value
                String[] decodedValues = state.getDecodedValues();
                // The key index is the row of the link that opened the sub-dialog, so it points
                // into the original value list.
                decodedValues[keyIdx] = rawValues;
                // A LinkedHashMap keeps the index order. For example, values [L0, L1] with key
                // index 1 and edited list X encode as 0→L0, 1→X.
                Map<String, String> map = new LinkedHashMap<String, String>();
                for (int i = 0; i < decodedValues.length; i++)
                {
                    map.put(String.valueOf(i), decodedValues[i]);
                }
                state.setRawValues(InputGroup.encode(map));
            }
        }

        /**
         * Rebuilds the rows from the posted state and applies at most one row action. Keys are
         * attached only when their count equals the value count; otherwise every key is null, as
         * for lists.
         */
        static KeyAndValue[] getPropertyValuesFromRequestAndPerformListTransformation(UIRequest request, DialogState state, IPropertyDefinition propertyDefinition)
        {
            String[] oldKeyList = state.getDecodedKeys();
            String[] oldValueList = state.getDecodedValues();
            KeyAndValue oldValues[] = new KeyAndValue[oldValueList.length];

            boolean useKeys = (oldKeyList != null) && (oldKeyList.length == oldValueList.length);
            for (int i = 0; i < oldValueList.length; ++i)
            {
                oldValues[i] = new KeyAndValue(useKeys ? oldKeyList[i] : null, oldValueList[i]);
            }

            String propertyName = propertyDefinition.getName();
            // Explicitly managed properties post editor input, which their PropertyEditor converts
            // to the stored form before the rows are rearranged.
            if (PropertyPages.isPropertyManagedExplicitly(propertyName))
            {
                PropertyPages.PropertyEditor propertyEditor = PropertyPages.getPropertyEditor(propertyName);
                for (int i = 0; i < oldValues.length; i++)
                {
                    oldValues[i].value = propertyEditor.inputValueToPropertyValue(oldValues[i].value);
                }
            }

            // Insert, remove and the moves read their index from the same parameter whose presence
            // selects them; the defaults keep the index within two rows.
            KeyAndValue[] propertyValues;
            // First apply all list modifications based on previous collection
            // state
            if (request.getParameter(PARAM_LIST_EDIT_ACTION_INSERT) != null)
            {
                // add blank line items
                int indexToInsertBefore = request.getParameterInt(PARAM_LIST_EDIT_ACTION_INSERT, 0);
                // For example, [a, b, c] with an insert before 1 maps a→0, b→2 and c→3, leaving
                // slot 1 for the new row.
                propertyValues = new KeyAndValue[oldValues.length + 1];
                for (int i = 0; i < oldValues.length; i++)
                {
                    propertyValues[(i < indexToInsertBefore) ? i : i + 1] = oldValues[i];
                }
                // clear the added value
                propertyValues[indexToInsertBefore] = new KeyAndValue(null, getDefaultValueForPropertyType(propertyDefinition));
            } else if (request.getParameter(PARAM_LIST_EDIT_ACTION_REMOVE) != null)
            {
                // For example, removing index 1 from [a, b, c] copies a, then skips to c, giving
                // [a, c].
                int indexToRemove = request.getParameterInt(PARAM_LIST_EDIT_ACTION_REMOVE, 0);
                // one less item after removal
                propertyValues = new KeyAndValue[oldValues.length - 1];
                for (int i = 0; i < propertyValues.length; i++)
                {
                    propertyValues[i] = oldValues[(i < indexToRemove) ? i : i + 1];
                }
            } else if (request.getParameter(PARAM_LIST_EDIT_ACTION_MOVEUP) != null)
            {
                // Moves swap in place within the same array. For example, a move up at index 2 of
                // [a, b, c] gives [a, c, b].
                int indexToMove = request.getParameterInt(PARAM_LIST_EDIT_ACTION_MOVEUP, 1);
                propertyValues = oldValues;
                KeyAndValue tmp = propertyValues[indexToMove];
                propertyValues[indexToMove] = propertyValues[indexToMove - 1];
                propertyValues[indexToMove - 1] = tmp;
            } else if (request.getParameter(PARAM_LIST_EDIT_ACTION_MOVEDOWN) != null)
            {
                int indexToMove = request.getParameterInt(PARAM_LIST_EDIT_ACTION_MOVEDOWN, 0);
                propertyValues = oldValues;
                KeyAndValue tmp = propertyValues[indexToMove];
                propertyValues[indexToMove] = propertyValues[indexToMove + 1];
                propertyValues[indexToMove + 1] = tmp;
            } else
            {
                // no rearranging lines, given values apply
                propertyValues = oldValues;
            }
            return propertyValues;
        }

        /**
         * Lays out one row per value. Column 0 holds the map key, column 1 the value (or a label
         * with the value in column 2 for single values), and column 2 the row buttons for lists
         * and maps. The value width starts at 50 characters and maps give 15 of them to the key.
         */
        static void addInputWidgetsDependingOnParamType(GridPanel valuesGridPanel, IPropertyDefinition propertyDefinition, KeyAndValue[] propertyValues, DialogState state)
        {
            // keep track of where we are so we can add the next line
            int row = 0;
            // how many input characters would fit across valuesGridPanel
            int textFieldWidth = 50;
            // how much space does the map key take up
            int mapKeyWidth = 15;

            // existing values
            // write out all the values for the property in edit mode
            // each value is written as row
            for (KeyAndValue keyAndValue : propertyValues)
            {
                // width left for the value input in this row
                int valueFieldWidth = textFieldWidth;

                // for maps write the key name in the first column
                // for lists there are no keys
                InputParam keyParam = null;
                // Only maps get a key input, so the keys list in the state grows only for maps and
                // stays aligned with the values row by row.
                if (propertyDefinition.isMap())
                {
                    keyParam = valuesGridPanel.setData(row, 0, // column
                            TextField.createNonEmpty(keyAndValue.key != null ? keyAndValue.key : "", mapKeyWidth, "Map key can't be empty")); //$NON-NLS-1$
                    valueFieldWidth -= mapKeyWidth;
                }

                // for a map the next column is the value
                InputParam valueParam;

                // Properties with their own PropertyEditor get the editor's panel in column 1, and
                // the editor returns the input to post.
                if (PropertyPages.isPropertyManagedExplicitly(propertyDefinition.getName()))
                {
                    String propertyName = propertyDefinition.getName();

                    // property editor managed specific property
                    HorizontalPanel editorPanel = valuesGridPanel.setData(row, 1, // column
                            new HorizontalPanel(true, false), 1, Container.HAlign.FILL, Container.VAlign.FILL);
                    PropertyPages.PropertyEditor propertyEditor = PropertyPages.getPropertyEditor(propertyName);
                    valueParam = propertyEditor.createEditPanel(editorPanel, keyAndValue.value);
                } else if (isListMapProperty(propertyDefinition))
                {
                    // it is a list map, display the link to the sub dialog for
                    // this
                    // key
                    valueParam = createLinkForListMap(valuesGridPanel, row, keyAndValue, state);
                } else
                {
                    // standard property
                    valueParam = createInputForType(valuesGridPanel, propertyDefinition, row, valueFieldWidth, keyAndValue);
                }
                // Values are registered in row order, which is the order the save action and the
                // round trips decode them in.
                state.getValues().add(valueParam);
                if (keyParam != null)
                    state.getKeys().add(keyParam);

                // maybe add line up/down/remove/add line
                if (propertyDefinition.isMap()
                        || (propertyDefinition.isList() && (propertyDefinition.getType() != IPropertyDefinition.PropertyType.enumSet)))
                {
                    HorizontalPanel buttons = valuesGridPanel.setData(row, 2, new HorizontalPanel(false, false));
                    // Each button's navigation embeds the current row index, and the move buttons
                    // are disabled at the ends so the swap never leaves the array.
                    buttons.add(new Button(new Image("cm_image_line_up"), null, "Move Line Up", createInternalListEditNavigationMoveLineUp(state, row)) //$NON-NLS-1$
                            .setEnabled(row != 0));
                    buttons.add(new Button(new Image("cm_image_line_down"), null, "Move Line Down",//$NON-NLS-1$
                            createInternalListEditNavigationMoveLineDown(state, row)).setEnabled(row < propertyValues.length - 1));
                    buttons.add(new Button(new Image("cm_image_line_remove"), null, "Remove this line",//$NON-NLS-1$
                            createInternalListEditNavigationRemoveLine(state, row)));
                    buttons.add(new Button(new Image("cm_image_line_insert"), null, "Insert new line before this line",//$NON-NLS-1$
                            createInternalListEditNavigationInsertLine(state, row)));
                }

                row++;
            }
        }

        /**
         * A list-map is a definition that is both a map and a list, excluding enum sets, whose
         * single flag row is handled as a list.
         */
        static boolean isListMapProperty(IPropertyDefinition propertyDefinition)
        {
            return (propertyDefinition.isMap() && propertyDefinition.isList() && (propertyDefinition.getType() != IPropertyDefinition.PropertyType.enumSet));
        }

        /**
         * Shows a link whose text previews the entry's list, joined with ", ", and whose target is
         * the sub-dialog for this row. The posted input is a LiteralParam with the raw encoded
         * string, so saving the main dialog keeps the list as it is.
         */
        static InputParam createLinkForListMap(GridPanel valuesGridPanel, int row, KeyAndValue keyAndValue, DialogState state)
        {
            InputParam valueParam;
            String[] values = InputGroup.decodeValues(keyAndValue.value);
            // decode line content and display it as link with the concatenated
            // entries
            StringBuilder builder = new StringBuilder();
            for (String s : values)
            {
                if (builder.length() > 0)
                    builder.append(", "); //$NON-NLS-1$
                builder.append(s);
            }

            // raw value from the property
            valueParam = new LiteralParam(keyAndValue.value);

            // write out the link
            String linkText = (builder.length() == 0) ? "<empty list>" : builder.toString(); //$NON-NLS-1$

            // reduce the link text to first 39 characters, and add "..." to
            // indicate more
            if (linkText.length() > 40)
                linkText = linkText.substring(0, 39) + "..."; //$NON-NLS-1$

            Link link = new Link(linkText, EditListMapPropertyDialog.createNavigation(state, row));
            link.setToolTip("Click to edit list content"); //$NON-NLS-1$
            valuesGridPanel.setData(row, 1, link);
            return valueParam;
        }

        /**
         * Creates the input for one value according to the property type, placing it in column 1
         * or, when a label leads it, column 2. The textFieldWidth passed in already has the map
         * key width subtracted.
         */
        static InputParam createInputForType(GridPanel valuesGridPanel, IPropertyDefinition propertyDefinition, int row, int textFieldWidth, KeyAndValue keyAndValue)
        {
            // typical property value for an input
            // a label in front of a single value moves the input to the
            // next column
            int valueCol = 1;
            // Labels are used only for single values; list and map rows keep the value in column 1
            // beside the key and buttons.
            if (!propertyDefinition.isList() && !propertyDefinition.isMap())
            {
                // single value can be lead by a label if we have one
                String label = null;
                switch (propertyDefinition.getType())
                {
                    case path:
                        label = "Path:"; //$NON-NLS-1$
                        break;

                    case port:
                        label = "Port:"; //$NON-NLS-1$
                        break;

                    case string:
                    // intentional fall through
                    case integer:
                    // intentional fall through
                    case longInt:
                        label = "Value:"; //$NON-NLS-1$
                        break;

                    case password:
                        label = "Password:"; //$NON-NLS-1$
                        break;
                    default:

                }
                if (label != null)
                {
                    valuesGridPanel.setData(row, 1, label); // column
                    valueCol = 2;
                }
            }
            InputParam valueParam;
            // determine depending on the property definition how the value
            // should be
            // displayed
            switch (propertyDefinition.getType())
            {
                case integer:
                {
                    // set up a number
                    String intValueString = keyAndValue.value;
                    // A null or unparsable value starts at 0 and is then clamped into the
                    // definition's range; for example, "abc" with a minimum of 5 shows 5.
                    int intValue = 0;
                    try
                    {
                        intValue = Integer.parseInt(intValueString);
                    } catch (NumberFormatException e)
                    {
                    }

                    // The bounds default to the int range, and the clamped long result fits back
                    // into an int cast when the bounds are inside that range.
                    long intMin = propertyDefinition.hasMin() ? propertyDefinition.getMin() : Integer.MIN_VALUE;
                    long intMax = propertyDefinition.hasMax() ? propertyDefinition.getMax() : Integer.MAX_VALUE;
                    if (intValue < intMin)
                        intValue = (int) intMin;
                    if (intValue > intMax)
                        intValue = (int) intMax;

                    // A width of 11 fits the longest int text, "-2147483648".
                    TextField intField = TextField.createNumeric(intValue, intMin, intMax, 11);

                    // column
                    valueParam = valuesGridPanel.setData(row, valueCol, intField, 1, Container.HAlign.FILL, Container.VAlign.TOP);
                    setTextFieldConstraints(intField, propertyDefinition);
                    break;
                }

                case longInt:
                {
                    String longValueString = keyAndValue.value;
                    long longValue = 0;
                    try
                    {
                        longValue = Long.parseLong(longValueString);
                    } catch (NumberFormatException e)
                    {
                    }

                    // Long bounds default to the full long range, so clamping needs no cast.
                    long longMin = propertyDefinition.hasMin() ? propertyDefinition.getMin() : Long.MIN_VALUE;
                    long longMax = propertyDefinition.hasMax() ? propertyDefinition.getMax() : Long.MAX_VALUE;
                    if (longValue < longMin)
                        longValue = longMin;
                    if (longValue > longMax)
                        longValue = longMax;

                    // A width of 20 fits the longest long text, "-9223372036854775808".
                    TextField longField = TextField.createNumeric(longValue, longMin, longMax, 20);

                    // column
                    valueParam = valuesGridPanel.setData(row, valueCol, longField, 1, Container.HAlign.FILL, Container.VAlign.TOP);
                    setTextFieldConstraints(longField, propertyDefinition);
                    break;
                }

                case password:
                {
                    // setTextFieldConstraints turns this field into a password field and adds the
                    // length checks.
                    TextField passwordField = valuesGridPanel.setData(row, valueCol, new TextField(textFieldWidth), 1, Container.HAlign.FILL, Container.VAlign.TOP);
                    setTextFieldConstraints(passwordField, propertyDefinition);
                    valueParam = passwordField;
                    passwordField.setText(keyAndValue.value);
                    break;
                }

                case path:
                {
                    TextField pathField = valuesGridPanel.setData(row, valueCol, new TextField(textFieldWidth), 1, Container.HAlign.FILL, Container.VAlign.TOP);
                    valueParam = pathField;
                    pathField.setText(keyAndValue.value);
                    setTextFieldConstraints(pathField, propertyDefinition);
                    break;
                }

                case port:
                {
                    String portValueString = keyAndValue.value;
                    int portValue = 0;
                    try
                    {
                        // A null or unparsable port shows 0; range checks are left to the
                        // port-number field.
                        portValue = Integer.parseInt(portValueString);
                    } catch (NumberFormatException e)
                    {
                    }

                    // column
                    valueParam = valuesGridPanel.setData(row, valueCol, TextField.createPortNumber(portValue));
                    break;
                }

                case bool:
                {
                    // checkbox
                    boolean checked = Boolean.parseBoolean(keyAndValue.value);

                    // column
                    valueParam = valuesGridPanel.setData(row, 1, new CheckBox( //
                            (propertyDefinition.getTitle() != null ? propertyDefinition.getTitle() : propertyDefinition.getName()), //
                            propertyDefinition.getDescription(), checked));
                    break;
                }

                case enumeration:
                {
                    // radio button selection
                    String enumValue = keyAndValue.value;

                    // The radio group is the posted input; one radio per enumeration value,
                    // checked when its value equals the stored value.
                    RadioButton.RadioButtonGroup rbg = new RadioButton.RadioButtonGroup();
                    valueParam = rbg;
                    // column
                    HorizontalPanel enumValues = valuesGridPanel.setData(row, 1, new HorizontalPanel());
                    enumValues.setPadding(false);
                    enumValues.setSpacing(false);
                    for (IPropertyDefinition.IEnumerationValue ev : propertyDefinition.getEnumerationValues())
                    {
                        enumValues.add(new RadioButton(rbg, ev.getValue(), ev.getValue(), ev.getDescription(), ev.getValue().equals(enumValue)));
                    }
                    break;
                }

                case enumSet:
                {
                    InputGroup group = new InputGroup(); // check box group
                    valueParam = group;

                    HorizontalPanel enumValues = valuesGridPanel.setData(row, 1, new HorizontalPanel());
                    enumValues.setPadding(false);
                    enumValues.setSpacing(false);

                    List<IPropertyDefinition.IEnumerationValue> enumerationValues = propertyDefinition.getEnumerationValues();
                    // The value is the encoded flag list built by
                    // convertFromListToEnumSetBooleans, one flag per enumeration value in order.
                    String[] decodeValues = InputGroup.decodeValues(keyAndValue.value);

                    // Only as many boxes as both lists allow are shown; the flag strings built in
                    // this class have one flag per enumeration value, so every value gets a box.
                    for (int i = 0; i < Math.min(enumerationValues.size(), decodeValues.length); i++)
                    {
                        IPropertyDefinition.IEnumerationValue ev = enumerationValues.get(i);
                        // column
                        group.add((InputParam) enumValues.add(new CheckBox(ev.getValue(), ev.getDescription(), Boolean.valueOf(decodeValues[i]))));
                    }
                    break;
                }

                default:
                {
                    // no special type
                    // display a simple input field
                    TextField editField = valuesGridPanel.setData(row, valueCol, new TextField(textFieldWidth), 1, Container.HAlign.FILL, Container.VAlign.TOP);
                    setTextFieldConstraints(editField, propertyDefinition);
                    valueParam = editField;
                    editField.setText(keyAndValue.value);
                    break;
                }
            }
            return valueParam;
        }

        /**
         * Adds validation to a text field according to the property type, and does nothing when
         * either argument is null.
         */
        static void setTextFieldConstraints(TextField textField, IPropertyDefinition propertyDefinition)
        {
            if (textField == null || propertyDefinition == null)
                return;

            switch (propertyDefinition.getType())
            {
                case password:
                    // Password fields get the same length checks as strings and paths through the
                    // fall-through.
                    textField.setPasswordField(true);
                    // intentional fall through
                case string:
                    // intentional fall through
                case path:
                    long min = propertyDefinition.hasMin() ? propertyDefinition.getMin() : Long.MIN_VALUE;
                    long max = propertyDefinition.hasMax() ? propertyDefinition.getMax() : Long.MAX_VALUE;

                    if (propertyDefinition.hasMin() && propertyDefinition.hasMax())
                    {
                        // Both bounds give a length pattern and a hard maximum length; for
                        // example, min 3 and max 8 give ".{3,8}" and a maximum length of 8.
                        textField.setRegularExpressionValidation(".{" + min + "," + max + "}", "Value has to be between " + min + " and " + max + " character long."); //$NON-NLS-1$
                        // The maximum is capped to Integer.MAX_VALUE before the cast, so a long
                        // bound cannot wrap around.
                        textField.setMaxLength((int) Math.min((propertyDefinition.getMax()), Integer.MAX_VALUE));
                    } else if (propertyDefinition.hasMin())
                    {
                        // Only a minimum gives an open pattern, for example ".{3,}", and no
                        // maximum length.
                        textField.setRegularExpressionValidation(".{" + min + ",}", "Value has to be at least " + min + " characters long."); //$NON-NLS-1$
                    } else if (propertyDefinition.hasMax())
                    {
                        // Only a maximum needs no pattern; the maximum length alone enforces it.
                        textField.setMaxLength((int) Math.min((propertyDefinition.getMax()), Integer.MAX_VALUE));
                    }
                    break;

                case integer:
                    // Numeric ranges default to the int range, the same bounds createInputForType
                    // clamps the shown value to.
                    long intMin = propertyDefinition.hasMin() ? propertyDefinition.getMin() : Integer.MIN_VALUE;
                    long intMax = propertyDefinition.hasMax() ? propertyDefinition.getMax() : Integer.MAX_VALUE;
                    textField.setValidNumericRange(intMin, intMax);
                    break;

                case longInt:
                    long longMin = propertyDefinition.hasMin() ? propertyDefinition.getMin() : Long.MIN_VALUE;
                    long longMax = propertyDefinition.hasMax() ? propertyDefinition.getMax() : Long.MAX_VALUE;
                    textField.setValidNumericRange(longMin, longMax);
                    break;

                case port:
                    // nothing to do here what we do not already handle in the
                    // port field validation
                    break;

                case bool:
                    // nothing to do here
                    break;

                default:
            }
        }

        /**
         * Computes the text a new or empty row starts with. List-map rows start as an empty list,
         * enum sets as flags derived from the definition's default, and other types use the
         * definition's edit default when one exists.
         */
        static String getDefaultValueForPropertyType(IPropertyDefinition pd)
        {
            if (isListMapProperty(pd))
                return ""; //$NON-NLS-1$

            String defaultValueForEdit = pd.getDefaultValueForEdit();
            if (pd.getType() == IPropertyDefinition.PropertyType.enumSet)
            {
                // A missing default becomes "", which splits into one empty name that matches no
                // enumeration value, giving all flags false.
                if (defaultValueForEdit == null)
                    defaultValueForEdit = ""; //$NON-NLS-1$
                Set<String> vals = new HashSet<String>(Arrays.asList(defaultValueForEdit.split(","))); //$NON-NLS-1$
                // For example, a default of "B" over A, B, C gives flags false, true, false; enum
                // sets therefore never reach the type switch.
                defaultValueForEdit = convertFromListToEnumSetBooleans(pd, vals);
            }

            // return the pre-computed default value for edit
            if (defaultValueForEdit != null)
                return defaultValueForEdit;

            // not lists/maps here, we can assume that we have just one
            switch (pd.getType())
            {
                // The numeric types start at "0"; this applies only when the definition has no
                // edit default.
                case integer:
                    // intentional fall through
                case longInt:
                    // intentional fall through
                case port:
                    return "0"; //$NON-NLS-1$

                case bool:
                    return String.valueOf(false);

                default:
                    return ""; //$NON-NLS-1$
            }
        }

        /**
         * Encodes one true/false flag per enumeration value under keys "0", "1", … in enumeration
         * order. Names not in the enumeration are ignored, and the LinkedHashMap keeps the keys in
         * index order for InputGroup.encode.
         */
        private static String convertFromListToEnumSetBooleans(IPropertyDefinition pd, Set<String> vals)
        {
            List<IPropertyDefinition.IEnumerationValue> enumerationValues = pd.getEnumerationValues();
            Map<String, String> m = new LinkedHashMap<String, String>();
            for (int i = 0; i < enumerationValues.size(); i++)
            {
                boolean match = vals.contains(enumerationValues.get(i).getValue());
                m.put(String.valueOf(i), String.valueOf(match));
            }
            String defaultValueForEdit = InputGroup.encode(m);
            return defaultValueForEdit;
        }

    }

    /**
     * <p>
     * EditListMapPropertyDialog class.
     * </p>
     * 
     */
    @Session(roles = "grid-admin")
    public static class EditListMapPropertyDialog extends CMEntryPoint.CDialogProvider
    {
        /**
         * Row index of the list-map entry being edited, in the main dialog's value list.
         */
        private static final String PARAM_KEY = "ListMapKey";
        /**
         * Key name of that entry, taken from the original keys on the first visit.
         */
        private static final String PARAM_KEYNAME = "ListMapKeyName";
        /**
         * All request parameters of the main dialog at the first visit, encoded into one string
         * and returned to it on Save.
         */
        private static final String PARAM_ORIGINALS = "Originals";

        /**
         * <p>
         * Constructor for EditListMapPropertyDialog.
         * </p>
         */
        public EditListMapPropertyDialog()
        {
            super("Edit Map List Property");
        }

        /**
         * Opens the sub-dialog for the given row with the main dialog's full state, so the entry's
         * list and the original context travel along.
         */
        static Navigation createNavigation(DialogState state, int keyIndex)
        {
            List<Param> params = state.asParams();
            params.add(new Param(PARAM_KEY, keyIndex));
            return Navigation.toDialog(EditListMapPropertyDialog.class, params.toArray(new Param[params.size()]));
        }

        /** {@inheritDoc} */
        @Override
        protected void addContent(Dialog dialog, UIRequest request, UIResponse response)
        {
            // Runs both for the first visit from the main dialog's link and for every row action
            // inside the sub-dialog; only the first visit has no originals.
            DialogState state = new DialogState(request);
            String keyName = request.getParameter(PARAM_KEYNAME);
            int keyIdx = request.getParameterInt(PARAM_KEY, -1);
            String originals = request.getParameter(PARAM_ORIGINALS);
            String[] oldValueList = null;

            if (originals == null)
            {
                // this is the first dialog access, store all request parameters
                originals = InputGroup.encode(request.getRequestParameters());

                // read the key name and value from the original list of
                // property values
                keyName = state.getDecodedKeys()[keyIdx];
                if (keyIdx >= 0)
                {
                    oldValueList = state.getDecodedValues();
                    // The entry's encoded list becomes the raw values, so this dialog edits that
                    // list as its own rows.
                    String rawValues = (oldValueList.length > 0 ? oldValueList[keyIdx] : null);
                    state.setRawValues(rawValues);
                }
            }
            // The key name, key index, originals and round-trip flag are set as extra parameters
            // on the state, so that the sub-dialog's own round trips and the final Save navigation
            // can carry them. The round-trip flag makes the main dialog read the values from the
            // request when it comes back.
            state.setExtraParams(new Param(PARAM_KEYNAME, keyName), new Param(PARAM_KEY, keyIdx),
                    new Param(PARAM_ORIGINALS, originals), EditGridPropertyDialog.isListEditRoundTrip);

            state.getStrategy();
            IPropertyDefinition propertyDefinition = null;
            if (state.getAdHocType() != null)
                propertyDefinition = GridModelFactory.getInstance().createAdHocPropertyDefinition(state.getPropertyName(), state.getAdHocType().equals("list"));
            else
                propertyDefinition = PropertyPages.getPropertyDefinition(getModelView(), state.getPropertyName(), state.getApplicationName());

            // edit the values of one map entry as a plain list
            IPropertyDefinition pd_copy = (IPropertyDefinition) propertyDefinition.copy();
            pd_copy.setIsMap(false);
            dialog.setPadding(false);
            dialog.add((propertyDefinition.getTitle() != null ? propertyDefinition.getTitle() : propertyDefinition.getName()), StyledText.TextStyle.HugeBold);

            // The map strategy is kept as it was so it can travel through this dialog.
            IPropertyMap.MapStrategy mapStrategy = IPropertyMap.MapStrategy.valueOf(state.getRawStrategy());

            // The same transformation as the main dialog applies the row actions to this entry's
            // list.
            KeyAndValue[] propertyValues = PropertyEditDialog.EditGridPropertyDialog.getPropertyValuesFromRequestAndPerformListTransformation(request,
                    state, propertyDefinition);

            CardPanel cardPanel = dialog.add(new CardPanel());
            VerticalPanel container = new VerticalPanel(false, false);
            VerticalPanel placeHolder = new VerticalPanel();

            // The strategy radio sits on its own card, which keeps the map strategy preselected in
            // the form so it survives the trip back.
            cardPanel.addCard("1", container);
            cardPanel.addCard("2", placeHolder);
            WidgetTable valuesGridPanel = container.add(new WidgetTable(true, false), Container.HAlign.FILL);

            // add/append more table lines
            PropertyEditDialog.EditGridPropertyDialog.addInputWidgetsDependingOnParamType(valuesGridPanel, pd_copy, propertyValues, state);

            // hide merge/replace options
            placeHolder.add(new RadioButton(state.getStrategy(), mapStrategy.name(), mapStrategy.name(), true));

            // add/append more table lines
            container.add(Button.createAddButton("Add New Entry",
                    PropertyEditDialog.EditGridPropertyDialog.createInternalListEditNavigationInsertLine(state, propertyValues.length)));

            // Pads the dialog like the main dialog, for example 7 blank lines for a 3-value list,
            // and none for 10 or more.
            dialog.add(new Image(CMEntryPoint.getTransparentLayoutId(500, 1)));
            for (int i = 0; i < (10 - propertyValues.length); ++i)
            {
                // ensure some vertical space
                dialog.add(" ");
            }

            // write out the dialog's confirm buttons
            dialog.addDialogConfirm("Save", Dialog.getNavigationBackToCallingPage(state.asParamArray()));
        }
    }

    /**
     * <p>
     * SaveGridPropertyAction class.
     * </p>
     * 
     */
    @Session(roles = "grid-admin")
    public static class SaveGridPropertyAction extends CMEntryPoint.CActionHandler
    {
        /**
         * Action parameter names; the two boolean ones carry the state of the single-value check
         * boxes.
         */
        static final String PARAM_SYSTEMPROPERTY = "SystemProperty";
        static final String PARAM_ENVIRONMENTVARIABLE = "EnvironmentVariable";
        static final String PARAM_STRATEGY = "OverrideStrategy";

        /**
         * The check boxes are passed as input parameters, so their checked state is posted when
         * the action runs.
         */
        public static Action createActionSingleValue(DialogState state, InputParam environmentVariable, InputParam systemProperty)
        {
            List<Param> params = state.asParams();
            params.add(new Param(PARAM_ENVIRONMENTVARIABLE, environmentVariable));
            params.add(new Param(PARAM_SYSTEMPROPERTY, systemProperty));
            return new Action(SaveGridPropertyAction.class, params.toArray(new Param[params.size()]));
        }

        /**
         * Lists and maps post only the state's parameters; their strategy is read separately as an
         * action parameter.
         */
        public static Action createActionManyValue(DialogState state)
        {
            List<Param> params = state.asParams();
            return new Action(SaveGridPropertyAction.class, params.toArray(new Param[params.size()]));
        }

        /** {@inheritDoc} */
        @Override
        protected void doPerformAction(UIRequest request, UIResponse response)
        {
            // The posted state holds the encoded keys and values the dialog registered, row by
            // row.
            DialogState state = new DialogState(request, true);
            boolean systemProperty = request.getActionParameterBool(PARAM_SYSTEMPROPERTY, false);
            boolean environmentVariable = request.getActionParameterBool(PARAM_ENVIRONMENTVARIABLE, false);

            IPropertyDefinition propDef = null;
            if (state.getAdHocType() != null)
            {
                propDef = GridModelFactory.getInstance().createAdHocPropertyDefinition(state.getPropertyName(), state.getAdHocType().equals("list"));
            } else
            {
                propDef = PropertyPages.getPropertyDefinition(getModelView(), state.getPropertyName(), state.getApplicationName());
            }
            String[] inputValues = state.getDecodedValues();
            List<String> valueList = new ArrayList<String>();

            // An empty value list is rejected only for single values; lists and maps may be saved
            // empty.
            if (inputValues == null)
            {
                if (!propDef.isList() && !propDef.isMap())
                    throw new UIInputValidationException("Values", "Invalid Property Value", "The property value list is empty.");
            } else
            {
                if (inputValues.length < 1 && !propDef.isList() && !propDef.isMap())
                    throw new UIInputValidationException("Values", "Invalid Property Value", "The property value list is empty.");
                valueList.addAll(Arrays.asList(inputValues));
            }

            // list support
            List<String> keyList = null;
            String[] inputKeys = state.getDecodedKeys();
            // Keys exist only for maps. They must match the values one to one and be unique; for
            // example, keys a, b, a fail at the third key.
            if (inputKeys != null && inputKeys.length > 0)
            {
                keyList = new ArrayList<String>();
                keyList.addAll(Arrays.asList(inputKeys));
                // if we have keys, they should match
                if (keyList.size() != valueList.size())
                    throw new UIInputValidationException("Keys", "Invalid Keys", "The number of keys doesn't match the number of values. (" + keyList.size() + " compared to " + valueList.size() + ")");

                // ensure that keys are unique
                Set<String> set = new HashSet<String>(keyList.size());
                for (int i = 0; i < keyList.size(); i++)
                {
                    if (!set.add(keyList.get(i)))
                        throw new UIInputValidationException("Keys", "Invalid Key Value", "Multiple entries with the same key '" + keyList.get(i) + "'");
                }
            }

            // ensure that the value list is valid
            validateValues(state, propDef, valueList);
            IProperty property;
            // depending on the type different structures
            switch (PropertyPages.getCollectionType(propDef))
            {
                // Each list-map entry's value is an encoded list, decoded into the list stored
                // under its key.
                case Listmap:
                    IPropertyListMap listMapProp;
                    // create the map for the properties
                    property = listMapProp = GridModelFactory.getInstance().createEmptyListMapProperty(state.getPropertyName());

                    Map<String, List<String>> values = listMapProp.getValues();
                    for (int i = 0; i < valueList.size(); i++)
                    {
                        // Enum-set entries post flags, which become the chosen enumeration names.
                        if (propDef.getType() == IPropertyDefinition.PropertyType.enumSet)
                            values.put(keyList.get(i), translateFromBooleanToSetValues(propDef, valueList.get(i)));
                        else
                        {
                            String[] decodeValues = InputGroup.decodeValues(valueList.get(i));
                            values.put(keyList.get(i), Arrays.asList(decodeValues));

                        }
                    }
                    // possibly list merge strategies
                    String listStategy = request.getActionParameter(PARAM_STRATEGY);
                    try
                    {
                        // an invalid or missing strategy is ignored
                        listMapProp.setStrategy(IPropertyMap.MapStrategy.valueOf(IPropertyMap.MapStrategy.class, listStategy));
                    } catch (Exception ignore)
                    {
                    }
                    break;

                case Map:
                    IPropertyMap mapProp;
                    // create the map for the properties
                    property = mapProp = GridModelFactory.getInstance().createEmptyMapProperty(state.getPropertyName());

                    Map<String, String> values2 = mapProp.getValues();
                    for (int i = 0; i < valueList.size(); i++)
                    {
                        values2.put(keyList.get(i), valueList.get(i));
                    }

                    // possibly map merge strategies
                    String listStategy2 = request.getActionParameter(PARAM_STRATEGY);
                    try
                    {
                        // an invalid or missing strategy is ignored
                        mapProp.setStrategy(IPropertyMap.MapStrategy.valueOf(IPropertyMap.MapStrategy.class, listStategy2));
                    } catch (Exception ignore)
                    {
                    }
                    break;

                case Multi:
                    IPropertyMultipleValue multiProp;
                    // A Multi property starts with no values and then gets the posted values in
                    // row order.
                    property = multiProp = GridModelFactory.getInstance().createProperty(state.getPropertyName(), (String[]) null);

                    if (propDef.getType() == IPropertyDefinition.PropertyType.enumSet)
                    {
                        // An enum set posts one flag row; the chosen names become the values, and
                        // the break skips the strategy, leaving the created property's own.
                        List<String> setValues = translateFromBooleanToSetValues(propDef, valueList.get(0));
                        for (String s : setValues)
                        {
                            multiProp.addValue(s);
                        }
                        // no override strategy for enum sets
                        break;
                    } else
                    {
                        for (String s : valueList)
                        {
                            multiProp.addValue(s);
                        }
                    }
                    // possibly set a special list merge strategy
                    String mapStategy = request.getActionParameter(PARAM_STRATEGY);
                    try
                    {
                        // an invalid or missing strategy is ignored
                        multiProp.setOverrideStrategy(IPropertyMultipleValue.OverrideStrategy.valueOf(IPropertyMultipleValue.OverrideStrategy.class, mapStategy));
                    } catch (Exception ignore)
                    {
                    }
                    break;

                default:
                    IPropertySingleValue singleProp;
                    // just a single property
                    property = singleProp = GridModelFactory.getInstance().createProperty(state.getPropertyName(), (String) null);
                    // Variable types are set only when at least one box is checked; otherwise the
                    // created property keeps its own setting.
                    if (environmentVariable || systemProperty)
                    {
                        EnumSet<IPropertySingleValue.VariableType> types = EnumSet.noneOf(IPropertySingleValue.VariableType.class);
                        if (systemProperty)
                            types.add(IPropertySingleValue.VariableType.system);
                        if (environmentVariable)
                            types.add(IPropertySingleValue.VariableType.environment);
                        singleProp.setVariableType(types);
                    }

                    // The empty-list check above guarantees at least one value for single-value
                    // properties; any extra values are ignored.
                    singleProp.setValue(valueList.get(0));

            }

            // create the context and the updated property
            PropertyContext context = new PropertyContext(state.getBindingName(), state.getHostName(), null, null, state.getApplicationName());
            // The model manager performs the override, adding the property in this context.
            getModelManager().perform(new PropertyOverrideAdd(context, property));
        }

        /**
         * <p>
         * translateFromBooleanToSetValues.
         * </p>
         * 
         * @param propDef
         *            a {@link com.lorrovia.grid.config.iface.application.IPropertyDefinition}
         *            object.
         * @param value
         *            a {@link java.lang.String} object.
         * @return a {@link java.util.List} object.
         */
        List<String> translateFromBooleanToSetValues(IPropertyDefinition propDef, String value)
        {
            // Maps flags to names by position; for example, flags true, false, true over A, B, C
            // give [A, C]. Extra flags or values beyond the shorter list are ignored, and only
            // "true", ignoring case, counts as set.
            String[] values = InputGroup.decodeValues(value);
            List<IPropertyDefinition.IEnumerationValue> enumerationValues = propDef.getEnumerationValues();
            List<String> result = new ArrayList<String>();
            for (int i = 0; i < Math.min(values.length, enumerationValues.size()); i++)
            {
                if (Boolean.valueOf(values[i]))
                    result.add(enumerationValues.get(i).getValue());
            }
            return result;
        }

        /**
         * <p>
         * validateValues.
         * </p>
         * 
         * @param state
         *            a
         *            {@link com.lorrovia.grid.config.client.ui.pages.DialogState}
         *            object.
         * @param propDef
         *            a {@link com.lorrovia.grid.config.iface.application.IPropertyDefinition}
         *            object.
         * @param inputValues
         *            a {@link java.util.List} object.
         */
        // throws UIInputValidationException
        void validateValues(DialogState state, IPropertyDefinition propDef, List<String> inputValues)
        {
            // Every failure, including number parse errors and the editor's own exceptions, is
            // replaced by one UIInputValidationException that quotes the offending value.
            for (String valueEntry : inputValues)
            {
                try
                {
                    // check the property editor
                    if (PropertyPages.isPropertyManagedExplicitly(propDef.getName()))
                    {
                        PropertyPages.PropertyEditor editor = PropertyPages.getPropertyEditor(propDef.getName());
                        // throws exception
                        editor.validateInput(valueEntry);
                    } else if (EditGridPropertyDialog.isListMapProperty(propDef))
                    {
                        // Each element of a list-map entry is checked on its own against the
                        // element type.
                        String[] values = InputGroup.decodeValues(valueEntry);
                        for (String v : values)
                        {
                            validateSingleValue(propDef, v);
                        }
                    } else
                    {
                        validateSingleValue(propDef, valueEntry);
                    }

                } catch (Exception e)
                {
                    throw new UIInputValidationException("", "Invalid Property Value", "The property value '" + valueEntry + "' is invalid.");
                }
            }
        }

        /**
         * Throws a plain Exception for any value that does not fit the type; validateValues turns
         * it into the user-facing error.
         */
        private void validateSingleValue(IPropertyDefinition propDef, String valueEntry) throws Exception
        {
            IPropertyDefinition.PropertyType propertyType = propDef.getType();
            switch (propertyType)
            {
                case bool:
                    // parseBoolean never throws, so any text passes for booleans.
                    Boolean.parseBoolean(valueEntry);
                    break;
                case enumeration:
                    boolean foundValue = false;
                    for (IPropertyDefinition.IEnumerationValue ev : propDef.getEnumerationValues())
                    {
                        if (ev.getValue().equals(valueEntry))
                        {
                            foundValue = true;
                            break;
                        }
                    }
                    if (!foundValue)
                        throw new Exception();
                    break;
                case enumSet:
                    // An enum-set value must decode into exactly one flag per enumeration value,
                    // and each flag must be exactly "true" or "false".
                    Map<String, String> decode = InputGroup.decode(valueEntry);
                    if ((decode == null) || (propDef.getEnumerationValues().size() != decode.size()))
                        throw new Exception();
                    for (String v : decode.values())
                    {
                        if (!"true".equals(v) && !"false".equals(v))
                            throw new Exception();
                    }
                    break;
                case integer:
                {
                    // Bounds are inclusive; for example, min 1 and max 10 accept 1 and 10 and
                    // reject 0.
                    int i = Integer.parseInt(valueEntry);
                    if (propDef.hasMin() && propDef.getMin() > i)
                        throw new Exception();
                    if (propDef.hasMax() && propDef.getMax() < i)
                        throw new Exception();
                    break;
                }
                case longInt:
                {
                    long l = Long.parseLong(valueEntry);
                    if (propDef.hasMin() && propDef.getMin() > l)
                        throw new Exception();
                    if (propDef.hasMax() && propDef.getMax() < l)
                        throw new Exception();
                    break;
                }
                case password:
                    // intentional fall trough
                case path:
                    // intentional fall trough
                case string:
                    // For text types, the min and max bounds limit the string length, inclusive at
                    // both ends.
                    if (propDef.hasMin() && propDef.getMin() > valueEntry.length())
                        throw new Exception();
                    if (propDef.hasMax() && propDef.getMax() < valueEntry.length())
                        throw new Exception();
                    break;
                case port:
                    int p = Integer.parseInt(valueEntry);
                    // Ports are accepted from 0 to 65535 inclusive.
                    if (p < 0 || p > 0xffff)
                        throw new Exception();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Remove the property value.
     * 
     */
    @Session(roles = "grid-admin")
    public static class RemoveGridPropertyAction extends CMEntryPoint.CActionHandler
    {
        /**
         * Action parameter names; only the property name is required when the action runs.
         */
        static final String PARAM_PROPERTYNAME = "PropertyName";
        static final String PARAM_BINDINGNAME = "BindingName";
        static final String PARAM_HOSTNAME = "HostName";
        static final String PARAM_APPLICATION = "Application";

        /**
         * <p>
         * createAction.
         * </p>
         * 
         * @param propertyName
         *            a {@link java.lang.String} object.
         * @param optionalBindingName
         *            a {@link java.lang.String} object.
         * @param optionalHostName
         *            a {@link java.lang.String} object.
         * @param optionalApplicationName
         *            a {@link java.lang.String} object.
         * @return a {@link com.lorrovia.grid.ui.meta.widget.iface.Action} object.
         */
        public static Action createAction(String propertyName, String optionalBindingName, String optionalHostName, String optionalApplicationName)
        {
            // Null names are passed as they are, so removing from the most generic context uses
            // nulls for binding and host.
            return new Action(RemoveGridPropertyAction.class, new Param(PARAM_PROPERTYNAME, propertyName), new Param(PARAM_BINDINGNAME, optionalBindingName), new Param(PARAM_HOSTNAME,
                    optionalHostName), new Param(PARAM_APPLICATION, optionalApplicationName));
        }

        /** {@inheritDoc} */
        @Override
        protected void doPerformAction(UIRequest request, UIResponse response)
        {
            // The optional names stay null when absent, which builds the same context the dialog
            // edited.
            String propertyName = request.getRequiredActionParameter(PARAM_PROPERTYNAME);
            String optioanlBindingName = request.getActionParameter(PARAM_BINDINGNAME);
            String optionalHostName = request.getActionParameter(PARAM_HOSTNAME);
            String optionalApplicationName = request.getActionParameter(PARAM_APPLICATION);

            // create the context and the updated property
            PropertyContext context = new PropertyContext(optioanlBindingName, optionalHostName, null, null, optionalApplicationName);

            // mark the property as removed
            getModelManager().perform(new PropertyOverrideRemove(context, propertyName));
        }
    }

    /**
     * Property editor for the node log level detail, shown as one check box
     * per log level.
     * 
     */
    static class NodeLogLevelDetailEditor implements PropertyPages.PropertyEditor
    {
        /** {@inheritDoc} */
        @Override
        public String inputValueToPropertyValue(String inputValue)
        {
            // The check-box group's encoded flags are stored unchanged.
            return inputValue;
        }

        /** {@inheritDoc} */
        @Override
        public void validateInput(String inputValue)
        {
            // no validation
        }

        /** {@inheritDoc} */
        @Override
        public InputParam createEditPanel(HorizontalPanel panel, String value)
        {
            // Reads positional flags: 0 ALL, 1 ERROR, 2 WARN, 3 INFO, 4 NOTE, 5 DEBUG, 6 TRACE, so
            // the value needs at least seven entries. Flag 1 is not read, because ERROR is always
            // on.
            String[] decodeValues = InputGroup.decodeValues(value);
            boolean logAll = Boolean.valueOf(decodeValues[0]);
            boolean logError = true; // no false-checking
            boolean logWarn = Boolean.valueOf(decodeValues[2]);
            boolean logInfo = Boolean.valueOf(decodeValues[3]);
            boolean logNote = Boolean.valueOf(decodeValues[4]);
            boolean logDebug = Boolean.valueOf(decodeValues[5]);
            boolean logTrace = Boolean.valueOf(decodeValues[6]);
            // A stored ALL flag shows up as every level checked.
            if (logAll)
            {
                logTrace = true;
                logDebug = true;
                logError = true;
                logNote = true;
                logWarn = true;
                logInfo = true;
            }

            // group the level check boxes into one input
            InputGroup inputGroup = new InputGroup();

            HorizontalPanel levelPanel = panel.add(new HorizontalPanel(false, false));

            // The ALL box is always shown unchecked and disabled.
            CheckBox checkBox = new CheckBox("ALL", false);
            checkBox.setEnabled(false);
            inputGroup.add((InputParam) levelPanel.add(checkBox));

            // Events of level ERROR are always logged. This is not a setting of
            // the administrator, but a rule.
            checkBox = new CheckBox(GridLogger.getLevelName(GridLogger.LEVEL_ERROR), logError);
            checkBox.setEnabled(false);
            inputGroup.add((InputParam) levelPanel.add(checkBox));
            // The boxes are added in the same order the flags are read, so the encoded group lines
            // up with the positions above.
            inputGroup.add((InputParam) levelPanel.add(new CheckBox(GridLogger.getLevelName(GridLogger.LEVEL_WARN), logWarn)));
            inputGroup.add((InputParam) levelPanel.add(new CheckBox(GridLogger.getLevelName(GridLogger.LEVEL_INFO), logInfo)));
            inputGroup.add((InputParam) levelPanel.add(new CheckBox(GridLogger.getLevelName(GridLogger.LEVEL_NOTE), logNote)));
            inputGroup.add((InputParam) levelPanel.add(new CheckBox(GridLogger.getLevelName(GridLogger.LEVEL_DEBUG), logDebug)));
            inputGroup.add((InputParam) levelPanel.add(new CheckBox(GridLogger.getLevelName(GridLogger.LEVEL_TRACE), logTrace)));

            return inputGroup;
        }
    }

    /**
     * <p>
     * washDesc.
     * </p>
     * 
     * @param desc
     *            a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     */
    public static String washDesc(String desc)
    {
        // Collapses each run of whitespace to one space and drops a trailing run. A leading run
        // still leaves one leading space, because the space is written before the next
        // non-whitespace character; for example, " a \n b " becomes " a b".
        StringBuilder sb = new StringBuilder();
        boolean isInWhiteSpace = false;
        for (int i = 0; i < desc.length(); i++)
        {
            char ch = desc.charAt(i);
            if (Character.isWhitespace(ch))
            {
                isInWhiteSpace = true;
            } else
            {
                if (isInWhiteSpace)
                {
                    sb.append(' ');
                    isInWhiteSpace = false;
                }
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * <p>
     * main.
     * </p>
     * 
     * @param args
     *            an array of {@link java.lang.String} objects.
     */
    public static void main(String[] args)
    {
        // In the sample, the line breaks, tabs and repeated spaces each become one space, the
        // leading run leaves one leading space and the trailing run is dropped.
        System.out.println(washDesc("  Ich   \nbin\r\nein\t Berliner\n.  "));
    }
}
