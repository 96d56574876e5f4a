package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.framework.PageProvider;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.InputParam;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;

import java.util.HashSet;
import java.util.Set;

/**
 * A <code>Form</code> is a special type of <code>Panel</code> which allows you to easily
 * compose a group of Fields for input purposes such as on edit and search pages.
 * 
 * It's basically a <code>Panel</code> that is composed of two-column rows in which the first
 * column typically has a label and the second column a corresponding input field of
 * a certain type.
 * 
 * Technically speaking, the Form holds a <code>GridPanel</code> with <b>two</b> columns.
 * For each of the Fields you add to the Form a row is added to the grid.
 */
@API
public class Form extends Panel {
    static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/Form.java $";
    private static final long serialVersionUID = 1L;

    /**
     * Convenience wrapper around id + label
     */
    public static class IdLabel {
        /**
         * Package-private, so addButtonGroup and addComboBox can read these fields directly.
         */
        String id;
        String label;

        public IdLabel(String id, String label) {
            this.id = id;
            this.label = label;
        }

        public String getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }
    }

    /** The table which holds the grid  */
    private transient GridPanel table;
    /** Current row in grid, incremented when adding fields to the form */
    private transient int row = 0;
    /** Parameters of the inputs added to the form */
    private final transient Set<Param> parameters = new HashSet<Param>();

    /** No-arg constructor */
    private Form() {
    }
    
    /***
     * Create a form
     * 
     * @param title the title that will be displayed on top of the form, maybe <code>null</code>
     */
    public Form(String title) {
        setTitle(title);
        setBorder(true);
        setPadding(true);
        table = new GridPanel();
        table.setBorder(false);
        table.setSpacing(false);
        // Column 0 holds the labels and is right-aligned so they sit against the inputs in column
        // 1.
        table.setColumnAlignment(0, Container.HAlign.RIGHT);
        table.setColumnAlignment(1, Container.HAlign.LEFT);
        add(table);
    }

    /**
     * Create a form.
     * 
     * @param id identifier for the form, ignored
     * @param title the title that will be displayed on top of the form, maybe <code>null</code>
     * @deprecated use {@link #Form(String)}
     */
    @Deprecated
    public Form(String id, String title) {
        // The id is discarded.
        this(title);
    }

    /**
     * Add an input to the form. The <code>InputParam</code>s must be <code>Widget</code>s.
     * 
     * @param paramName the name of the parameter
     * @param label the label of the input, will be added to the first column of the form
     * @param input the {@link InputParam} row
     */
    public void add(String paramName, String label, InputParam input) {
        // Wraps the text in a Label so both overloads share one path.
        add(paramName, new Label(label), input);
    }

    /**
     * Add an input to the form. The <code>InputParam</code>s must be <code>Widget</code>s.
     * 
     * @param paramName the name of the parameter
     * @param label the label of the input, will be added to the first column of the form
     * @param input the {@link InputParam} row
     * @throws UnsupportedOperationException if the input is not a <code>Widget</code>
     */
    public void add(String paramName, Label label, InputParam input) {
        // The label is placed before the type check. On a non-Widget input it stays in the current
        // row, and because row is not advanced, the next add overwrites that row.
        table.setData(row, 0, label);
        if (input instanceof Widget) {
            table.setData(row, 1, (Widget) input);
            // Only inputs registered in parameters are submitted by createSubmitButton.
            parameters.add(new Param(paramName, input));
            row++;
        } else {
            throw new UnsupportedOperationException("Can not add input of type " + input.getClass()
                    + " to a Form");
        }
    }

    /**
     * Add two <code>Widget</code>s to the Form. The first widget will be shown in the first
     * column and the second in the second.
     * 
     * @param left <code>Widget</code> to be put in the first column
     * @param right <code>Widget</code> to be put in the second column
     */
    public void add(Widget left, Widget right) {
        // Plain widgets add no Param, so their values are not submitted with the form.
        table.setData(row, 0, left);
        table.setData(row, 1, right);
        row++;
    }

    /**
     * Add a one-line text-field to the form
     * 
     * @param paramName the name, used for execution, the value of the {@link TextField} will
     *        be seen as a parameter when the {@link Button} is executed. maybe <code>null</code>
     * @param label the label in front of the <code>TextField</code>, maybe <code>null</code>
     * @param text the initial text for the <code>TextField</code>
     * @param length the length of the <code>TextField</code>, measured in characters
     * @return the instantiated <code>TextField</code>
     */
    public TextField addTextField(String paramName, String label, String text, int length) {
        // The String label goes through GridPanel.setData(int, int, String), which wraps it in a
        // Label.
        table.setData(row, 0, label);
        TextField textField = new TextField(text, length);
        table.setData(row, 1, textField);
        parameters.add(new Param(paramName, textField));
        row++;
        return textField;
    }

    /**
     * Add radiobuttons.
     * 
     * @param paramName the name, used for execution, the value of the {@link RadioButton} will
     *        be seen as a parameter when the {@link Button} is executed. maybe <code>null</code>
     * @param label the label in front of the <code>RadioButton</code>, maybe <code>null</code>
     * @param selectedIndex the index in <code>idLabels</code> of the <code>RadioButton</code> to render as
     *        selected
     * @param idLabels the ids and labels of the <code>RadioButton</code>s
     */
    public void addButtonGroup(String paramName, String label, int selectedIndex, IdLabel... idLabels) {
        table.setData(row, 0, label);
        RadioButton.RadioButtonGroup group = new RadioButton.RadioButtonGroup();
        Panel genderButts;
        genderButts = new VerticalPanel();
        genderButts.setSpacing(false);
        table.setData(row, 1, genderButts);
        genderButts.setSpacing(false);
        genderButts.setPadding(false);
        // The button at position selectedIndex is selected. An index outside 0..length-1 leaves
        // none selected.
        for (int i = 0; i < idLabels.length; i++) {
            genderButts.add(new RadioButton(group, idLabels[i].id, idLabels[i].label, i == selectedIndex));
        }
        // The Param is bound to the group rather than to single buttons, so the whole set is
        // submitted under one name.
        parameters.add(new Param(paramName, group));
        row++;
    }

    /**
     * Add a <code>CheckBox</code> to the form.
     * 
     * @param paramName the name, used for execution, the value of the {@link CheckBox} will
     *        be seen as a parameter when the {@link Button} is executed. maybe <code>null</code>
     * @param label the label in front of the <code>CheckBox</code>, maybe <code>null</code>
     * @param checked whether the box is initially checked
     * @return the instantiated <code>CheckBox</code>
     */
    public CheckBox addCheckBox(String paramName, String label, boolean checked) {
        table.setData(row, 0, label);
        // The box gets empty text because its label is shown in column 0.
        CheckBox checkBox = new CheckBox("", checked);
        table.setData(row, 1, checkBox);
        parameters.add(new Param(paramName, checkBox));
        row++;
        return checkBox;
    }

    /**
     * Add a <code>ComboBox</code> to the form.
     * 
     * @param paramName the name, used for execution, the value of the {@link ComboBox} will
     *        be seen as a parameter when the {@link Button} is executed. maybe <code>null</code>
     * @param label the label in front of the <code>ComboBox</code>, maybe <code>null</code>
     * @param selectedIndex the (0-based!) index of the initially selected choice
     * @param idLabels the ids and labels of the <code>ComboBox</code>'s options
     * @return the instantiated <code>ComboBox</code>
     */
    public ComboBox addComboBox(String paramName, String label, int selectedIndex, IdLabel... idLabels) {
        table.setData(row, 0, label);
        ComboBox comboBox = new ComboBox();
        table.setData(row, 1, comboBox);
        for (int i = 0; i < idLabels.length; i++) {
            comboBox.addItem(idLabels[i].id, idLabels[i].label);
        }
        // The selection is set after all items are added, so the index refers to the filled list.
        comboBox.setSelectedIndex(selectedIndex);
        parameters.add(new Param(paramName, comboBox));
        row++;
        return comboBox;
    }

    /**
     * Add a separator to the form.
     */
    public void addSeparator() {
        // colSpan 2 with FILL stretches the separator across both the label and the input column.
        table.setData(row, 0, new Separator(), 2, Container.HAlign.FILL, Container.VAlign.CENTER);
        row++;
    }

    /**
     * Add a separator with the given text to the form.
     * @param text text to display on label
     */
    public void addSeparator(String text) {
        table.setData(row, 0, new Separator(text), 2, Container.HAlign.FILL, Container.VAlign.CENTER);
        row++;
    }

    /**
     * Create a submit button for sending the form to the backend. The values of
     * the return-parameters will reflect the values entered in the <code>Form</code>.
     * 
     * @param buttonText the text in the <code>Button</code>, cannot be <code>null</code>
     * @param action the {@link Action} to execute. the parameters that were passed in
     *        into the <code>Form</code> will be added to this <code>Action</code>
     *        (additionally). The parameter names that were used for the fields
     *        will be used for the return values in this <code>Action</code>
     * @param nav Navigation to execute after the {@link Action}
     * @return the instantiated <code>Button</code>
     */
    public Button createSubmitButton(String buttonText, Action action, Navigation nav) {
        // Action params come first and form params after, as in mergeParams. parameters is a
        // HashSet, so the order of the form params among themselves is not defined.
        Action formAction = new Action(action.getTarget(), mergeParams(parameters
                .toArray(new Param[parameters.size()]), action.getParams()));
        return new Button(buttonText, nav, formAction);
    }

    /**
     * Merge a given array of Params with a specified array of Params
     * 
     * @param array the first array of params
     * @param params the second array of params
     * @return an array with the Params of both arrays, <code>params</code> first;
     *         an empty array when both are <code>null</code>
     */
    private Param[] mergeParams(Param[] array, Param[] params) {
        // When one side is empty, the other array itself is returned, not a copy. A new empty
        // array is made only when both are null.
        if (array == null || array.length == 0) {
            return params == null ? new Param[0] : params;
        }
        if (params == null || params.length == 0) {
            return array == null ? new Param[0] : array;
        }
        // Example: 2 action params and 3 form params give a 5-slot array, with action params in
        // slots 0-1 and form params in 2-4.
        Param[] total = new Param[array.length + params.length];
        System.arraycopy(params, 0, total, 0, params.length);
        System.arraycopy(array, 0, total, params.length, array.length);
        return total;
    }

    /**
     * Create a submit button for sending the form to the backend, causing it
     * to switch to another page.
     * 
     * @param buttonText the text in the <code>Button</code>, cannot be <code>null</code>
     * @param target the <code>PageProvider</code> to load, as a result of clicking the button.
     *        The parameter names that were used for the input-fields will be used for
     *        the return values in this <code>Action</code>
     * @return the instantiated <code>Button</code>
     */
    public Button createSubmitButton(String buttonText, Class<? extends PageProvider> target) {
        // Submits the form params only, in HashSet order.
        return new Button(buttonText, target,
                parameters.toArray(new Param[parameters.size()]));
    }

    /**
     * Create a submit button for sending the form to the backend, causing it
     * to switch to another page.
     * 
     * @param buttonText the text in the <code>Button</code>, cannot be <code>null</code>
     * @param target the <code>PageProvider</code> to load, as a result of clicking the button.
     * @param params additional <code>Params</code> to be added
     * @return the instantiated <code>Button</code>
     */
    public Button createSubmitButton(String buttonText, Class<? extends PageProvider> target,
            Param... params) {
        Param[] parametersArray = parameters.toArray(new Param[parameters.size()]);
        Param[] navParams;
        // Follows the same order as mergeParams: the extra params come first, then the form
        // params.
        if (params != null && params.length > 0) {
            navParams = new Param[parametersArray.length + params.length];
            System.arraycopy(params, 0, navParams, 0, params.length);
            System.arraycopy(parametersArray, 0, navParams, params.length, parametersArray.length);
        } else {
            navParams = parametersArray;
        }
        return new Button(buttonText, target, navParams);
    }
}
