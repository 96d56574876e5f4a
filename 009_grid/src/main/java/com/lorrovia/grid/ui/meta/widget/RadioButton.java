package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.Input;
import com.lorrovia.grid.ui.meta.widget.iface.Sortable;

/**
 * One RadioButton element contains a simple button with radio style functionality. In a set all radio buttons are put in a
 * RadioButtonGroup.
 */
@API
public class RadioButton extends Input implements Sortable {
    static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://svn.repo.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/RadioButton.java $";

    private static final long serialVersionUID = 1L;

    /**
     * Group this RadioButton belongs to. Not serialized.
     */
    private transient RadioButtonGroup group;

    /**
     * Id of the group this RadioButton belongs to, kept since the group itself is not serialized.
     */
    private String groupId;

    /**
     * The text displayed.
     */
    private String text;

    /**
     * Is this button currently selected.
     */
    private boolean selected;

    /**
     * Value associated with the RadioButton.
     */
    private String value;

    /**
     * Flag used by the UE to locate action ids on the RadioButton group.
     */
    private boolean actionOnSelect;

    /**
     * Group and groupId stay null.
     */
    protected RadioButton() {
    }

    /**
     * Create a new radio button assigned to a group.
     */
    public RadioButton(RadioButtonGroup rb, String value, String text, boolean selected) {
        this(rb, value, text, null, selected);
    }

    /**
     * Create a new radio button assigned to a group.
     */
    public RadioButton(RadioButtonGroup radioButtonGroup, String value, String text, String toolTip, boolean selected) {
        this.value = value;
        this.group = radioButtonGroup;
        // The group must not be null: its id is read here, so a null group throws
        // NullPointerException. The id is copied, so a later change of the group's id is not seen
        // by this button.
        this.groupId = radioButtonGroup.getId();
        this.text = text;
        this.selected = selected;
        setToolTip(toolTip);
    }

    /**
     * Returns group. The group value is never serialized.
     */
    public RadioButtonGroup getGroup() {
        // This is null after deserialization because the field is transient; getGroupId still
        // holds the id then.
        return group;
    }

    /**
     * Get label.
     */
    public String getText() {
        return text;
    }

    /**
     * Get group id, which is what is carried in the serialized object not the whole RadioButtonGroup instance.
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * Returns true if radio button is selected.
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Set the selected state of a RadioButton.
     */
    public void setSelected(boolean b) {
        this.selected = b;
    }

    /**
     * Return compare text for row sorting.
     */
    public String getCompareText() {
        // May return null when no text was given.
        return text;
    }

    /**
     * Set flag to mark group buttons as action on select. Do not call this method directly, but support through
     * RadioButtonGroup.setActionSelectOnButton.
     */
    void setActionOnSelect(boolean actionOnSelect) {
        // Package-private. RadioButtonGroup.setActionSelectOnButton copies the group's value
        // through it.
        this.actionOnSelect = actionOnSelect;
    }

    /**
     * If true, the radio group this radiobutton belongs to should send an action id on selecting a radio button. The flag is copied
     * from the group to each button.
     */
    public boolean isActionOnSelect() {
        // Defaults to false. The constructor does not copy it from the group, so it holds only
        // what was last copied.
        return actionOnSelect;
    }

    /**
     * A RadioButtonGroup contains a group of RadioButton buttons with only one button selectable at the time.
     * <p>
     * You can optionally mark the group as action on select, indicating that selecting a button will send an action id.
     */
    public static class RadioButtonGroup extends Input {
        private static final long serialVersionUID = 1L;

        /**
         * Flag used by the UE to locate action ids on the RadioButton group.
         */
        private boolean actionOnSelect;

        /**
         * Copies this group's action on select flag to the given radio button.
         */
        public void setActionSelectOnButton(RadioButton rb) {
            // This is a one-time copy. Buttons already set do not see a later change of the group
            // flag unless this is called again for each of them.
            rb.setActionOnSelect(actionOnSelect);
        }

        /**
         * Set flag to mark group buttons as action on select. If true, the radio group should send an action id on selecting a radio
         * button.
         */
        public void setActionOnSelect(boolean actionOnSelect) {
            this.actionOnSelect = actionOnSelect;
        }

        /**
         * If this flag is true, the radio group should send an action id on selecting a radio button. A radiobutton group can only be
         * marked or unmarked for this, not per button.
         */
        public boolean isActionOnSelect() {
            return actionOnSelect;
        }
    }

    @Override
    public String toString() {
        String s = getSimpleName(this);
        // groupId and value may be null and then print as null.
        s += " [\"" + (text != null ? text : "") + "\",id=" + getId() + ",groupId=" + getGroupId() + ",value=" + getValue();
        s += "," + (isSelected() ? "Selected" : "Not selected");
        s += "," + (hasToolTip() ? "ToolTip:" + getToolTip() : "No ToolTip");
        s += "," + (isEnabled() ? "Enabled" : "Disabled");
        s += "]";
        return s;
    }

    /**
     * Set the id of the group this button belongs to.
     */
    public void setGroupId(String id) {
        // Only the id changes, not the transient group reference, so the two can disagree.
        this.groupId = id;
    }

    /**
     * Allow programmatic set of value.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Allow programmatic retrieval of value.
     */
    public String getValue() {
        return value;
    }
}
