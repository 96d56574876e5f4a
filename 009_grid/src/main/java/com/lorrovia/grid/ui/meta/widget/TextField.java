package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.Input;

/**
 * This class models a one line text input field.
 */
@API
public class TextField extends Input {

    static final String FILE_VERSION = "$Revision: 7270 $ "
        + "$HeadURL: svn://svn-host.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/TextField.java $";

    private static final long serialVersionUID = 1L;

    private String text;
    private int reqVisibleLength;
    private String validChars;
    private String validationFailedMessage;
    private String regExp;
    private boolean passwordField;
    /**
     * -1 means no maximum length has been set.
     */
    private int maxLength = -1;
    /**
     * This is either null or a two-element [min, max] array with min <= max, as built by
     * setValidNumericRange.
     */
    private long[] validNumericRange = null;

    /**
     * A text field that accepts existing TCP port numbers between 0 and 65535 with five numbers
     * @return a new text field configured to contain numeric port number values
     */
    public static TextField createPortNumber() {
        return createPortNumber(false);
    }

    /**
     * A text field that accepts existing TCP port numbers between 0 and 65535 with five numbers
     * @param allowEmptyValue is true when this field is allowed to contain no value
     * @return a new text field configured to contain numeric port number values
     */
    public static TextField createPortNumber(final boolean allowEmptyValue) {
        // Five visible columns fit the widest port, 65535.
        TextField t = new TextField("", 5);

        //if we need it to be optional we add the 'optional' flag into the RegEx
        if (allowEmptyValue) {
            // The alternatives split 0..65535 into digit patterns: 65530-65535, 65500-65529,
            // 65000-65499, 60000-64999, 10000-59999, 1-9999 and a lone 0. No alternative other
            // than 0 itself starts with a zero. The trailing .{0} adds the empty string as an
            // accepted value.
            t.setRegularExpressionValidation("(6553[0-5]|655[0-2]\\d|65[0-4]\\d\\d|6[0-4]\\d{3}|[1-5]\\d{4}|[1-9]\\d{0,3}|0|.{0})", "Port Number has to be between 0 and 65535.");
        } else {
            // This is the same pattern without the empty alternative, so an empty field fails with
            // the same message.
            t.setRegularExpressionValidation("(6553[0-5]|655[0-2]\\d|65[0-4]\\d\\d|6[0-4]\\d{3}|[1-5]\\d{4}|[1-9]\\d{0,3}|0)", "Port Number has to be between 0 and 65535.");
        }
        // Only digits may be typed; the regular expression still decides the range.
        t.setValidInputCharacters("0123456789");
        // Five characters is the length of 65535.
        t.setMaxLength(5);
        return t;
    }

    /**
     * A text field that accepts existing TCP port numbers between 0 and 65535 with five numbers
     * @param value the initial port value
     * @return a new text field configured to contain numeric port number values
     */
    public static TextField createPortNumber(final int value) {
        // Uses the variant that rejects empty input. The given value becomes the text as is and is
        // not checked against 0..65535 here.
        return createPortNumber().setText(String.valueOf(value));
    }

    /**
     * A text field that accepts all positive integers with maximal reqVisibleLength digits
     * @param value the initial integer value
     * @param reqVisibleLength the visible number length
     * @return a new text field configured to contain numeric values
     */
    public static TextField createPositiveInteger(final int value, final int reqVisibleLength) {
        return createPositiveInteger(String.valueOf(value), reqVisibleLength);
    }

    /**
     * A text field that accepts all positive integers with maximal reqVisibleLength digits
     * @param value the initial integer value
     * @param reqVisibleLength the visible number length
     * @return a new text field configured to contain numeric values
     */
    public static TextField createPositiveInteger(final String value, final int reqVisibleLength){
        // Values below 1 are raised to 1. The same length also caps input, so a length of 3 allows
        // at most 999.
        final int length = Math.max(1,reqVisibleLength);
        TextField t= new TextField(value,length);
        t.setValidInputCharacters("0123456789");
        t.setMaxLength(length);
        return t;
    }
    /**
     * @param value the initial integer value
     * @param reqVisibleLength the visible number length, values below <code>1</code> are raised to <code>1</code>
     * @return a new text field configured to contain numeric values
     */
    public static TextField createNumeric(final long value, final long minValue, final long maxValue, final int reqVisibleLength){
        final int length = Math.max(1,reqVisibleLength);

        // The initial value is not checked against the range.
        TextField t= new TextField(String.valueOf(value),length);
        // This also sets the valid characters: digits only when both bounds are non-negative,
        // otherwise digits and minus.
        t.setValidNumericRange(minValue,maxValue);
        // The minus sign counts toward this length, so with length 3 the text -12 fits but -100
        // does not.
        t.setMaxLength(length);
        return t;

    }

    /**
     * A String value must be defined.
     * If non-empty input is required this will create a field that must not only contain spaces and TABs.
     * Leading and trailing whitespace will be ignored.
     * @param value the initial string value
     * @param reqVisibleLength the visible length, values below <code>1</code> are raised to <code>1</code>
     * @param validationFailedMessage the message used in the exception should the input be an en empty string.
     * @return a new text field configured to verify non empty input.
     */
    public static TextField createNonEmpty(final String value, final int reqVisibleLength, final String validationFailedMessage) {
        final int length = Math.max(1,reqVisibleLength);
        final TextField t = new TextField(value, length);
        // At least one non-whitespace character is needed anywhere: "  " fails and " a " passes.
        // Characters and length are left unrestricted.
        t.setRegularExpressionValidation(".*\\S+.*", validationFailedMessage);
        return t;
    }


    /**
     * Creates an instance with no text
     */
    protected TextField() {
    }

    /**
     * Creates an instance with no text
     * @param reqVisibleLength the number of visible columns.
     */
    public TextField(int reqVisibleLength) {
        this(null, null, reqVisibleLength);
    }

    /**
     * @param text initial text
     * @param reqVisibleLength the number of visible columns.
     */
    public TextField(String text, int reqVisibleLength) {
        this(text, null, reqVisibleLength);
    }

    /**
     * @param text initial text
     * @param reqVisibleLength the number of visible columns.
     * @param toolTip tool tip for this widget
     */
    public TextField(String text, String toolTip, int reqVisibleLength) {
        this.text = text;
        setToolTip(toolTip);
        this.reqVisibleLength = reqVisibleLength;
    }

    @Override
    public String toString() {
        // Unset fields such as validChars or regExp print as the word null through string
        // concatenation. A missing range prints as [].
        String s = getSimpleName(this) + " [\"" + (getText() != null ? getText() : "") + "\",id=" + getId();
        s += "," + (isPasswordField() ? "Password" : "Not Password");
        s += "," + (hasToolTip() ? "ToolTip:" + getToolTip() : "No ToolTip");
        s += "," + (isEnabled() ? "Enabled" : "Disabled");
        s += ",VisibleLenth=" + reqVisibleLength
             + ",chars='" + validChars
             + "',regExp='" + regExp
             + "',invalidMgs='" + validationFailedMessage
             + "' validRange=[";
             if(validNumericRange!=null && validNumericRange.length==2) {
                s+= validNumericRange[0]+","+validNumericRange[1];
             }
            s+="]";

        if (getNavigation() != null) {
            s += "," + getNavigation().toString();
        }
        s += "]";
        return s;
    }

    /**
     * @return current text
     */
    public String getText() {
        return text;
    }

    /**
     * @param text text to set
     */
    public TextField setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * @return the number of columns visible
     */
    public int getReqVisibleLength() {
        return reqVisibleLength;
    }

    /**
     * @return a set of characters that are valid as input for this field - can be null.
     */
    public String getValidChars() {
        return validChars;
    }

    /**
     * @return the message that is displayed if input is not valid.
     */
    public String getValidationFailedMessage() {
        return validationFailedMessage;
    }

    /**
     * @return the regular expression to perform validation.
     */
    public String getRegExp() {
        return regExp;
    }

    /**
     * When <code>true</code> this field should be displayed as a single line secret password field
     * @return <code>true</code> when the content must be treated as password
     */
    public boolean isPasswordField() {
        return passwordField;
    }

    /**
     * Define the characters that are valid for input.
     * If set to <code>null</code> or empty then all characters will be valid.
     * @param validChars to set or <code>null</code>.
     * @return the text field instance for method chaining
     */
    public TextField setValidInputCharacters(String validChars) {
        // Empty and null both become null, so a null test alone means no character restriction.
        if(validChars!=null && validChars.length()!=0) {
            this.validChars = validChars;
        } else {
            this.validChars = null;
        }
        return this;
    }

    /**
     * @param regExp the regular expression assigned
     * @param validationFailedMessage the message to use if validation fails.
     * @return the text field instance for method chaining
     */
    public TextField setRegularExpressionValidation(String regExp, String validationFailedMessage) {
        // A null or empty expression clears the message as well, so a message never exists without
        // an expression.
        if (regExp != null && regExp.length() != 0) {
            this.regExp = regExp;
            if (validationFailedMessage != null) {
                this.validationFailedMessage = validationFailedMessage;
            } else {
                // When no message is given, the default names the expression itself.
                this.validationFailedMessage =  "Input does not conform to regular expression: "+regExp;
            }
        } else {
            this.regExp = null;
            this.validationFailedMessage = null;
        }
        return this;
    }

    /**
     * Once set this text field becomes a secret field that may display a "*"/dots for each value
     * @param passwordField set to <code>true</code> when the content must be treated as password
     * @return the text field instance for method chaining
     */
    public TextField setPasswordField(boolean passwordField) {
        this.passwordField = passwordField;
        return this;
    }

    /**
     * The maxi possible lenght of the users input
     * @param maxLength the maximum possible number of chars
     * @return the text field instance for method chaining
     */
    public TextField setMaxLength(final int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    /**
     * @return The max lenght or <code>-1</code> when not set
     */
    public int getMaxLength() {
        return maxLength;
    }

    /**
     * @return a two long array [min ; max] that defines valid input values or <code>null</code> when not configured
     */
    public long[] getValidNumericRange() {
        return validNumericRange;
    }

    /**
     * Defines input values as valid numeric input range.
     * <br/>
     * When <code>min>max</code> the range will automatically be swapped so that internally <code>min</code> is
     * always smaller than <code>max</code>. Also for a valid range of <code>-100..150</code> the valid input characters
     * are set to <code>-,0,1,2,3,4,5,6,7,8,9</code>. Otherwise when <code>0..X</code> is set the valid chars will be
     * restricted to <code>0,1,2,3,4,5,6,7,8,9</code> independent of the range maximum <code>X</code>.<br/>
     * For other locales please modify the valid input characterset as required.
     *
     * @param min the minimum accepted value (inclusive!)
     * @param max the maximum accepted value (inclusive!)
     * @return the text field instance for method chaining
     */
    public TextField setValidNumericRange(final long min, final long max) {
        // The bounds are ordered here, so setValidNumericRange(10, 5) stores [5, 10].
        this.validNumericRange = new long[]{Math.min(min,max),Math.max(min,max)};
        // This test uses the unordered arguments; since both must be non-negative, the order does
        // not matter. It overwrites any earlier setValidInputCharacters call, so custom characters
        // must be set afterwards.
        if(min>=0 && max>=0) {
            setValidInputCharacters("0123456789");
        }else {
            setValidInputCharacters("-0123456789");
        }
        return this;
    }

}
