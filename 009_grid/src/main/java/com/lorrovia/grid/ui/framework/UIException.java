package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.meta.API;

/**
 * Exception class to throw when some problem has occurred in the app flow that
 * should be displayed to the client, connected to possible insurmountable
 * parameter names.
 */
@API
public class UIException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/framework/UIException.java $";

    private String[] parameterNames;
    /**
     * Kept in its own field rather than passed to the superclass, so getMessage returns exactly
     * this value, and may return null. Throwable's toString also goes through getMessage.
     */
    private final String message;
    private final String title;

    /**
     * Creates an exception with no parameter names.
     * @param title title of the exception
     * @param message message for displaying to the client. If a title is also
     *            given, keep the message short and without general statements
     *            or descriptions.
     */
    public UIException(String title, String message) {
        // No parameter names are set here, so getParameterNames returns null. No cause is recorded
        // by any constructor.
        this.title = title;
        this.message = message;
    }

    /**
     * Creates an exception with a single parameter name.
     * @param parameterName the name of that something is wrong about.
     * @param title title of the exception
     * @param message message for displaying to the client. If a title is also
     *            given, keep the message short and without general statements
     *            or descriptions.
     */
    public UIException(String parameterName, String title, String message) {
        // A null name gives a one-element array holding null, not a null array.
        this(new String[] { parameterName }, title, message);
    }

    /**
     * Creates an exception with multiple parameter names.
     * @param parameterNames the list of names of things wrong in this case.
     * @param title title of the exception
     * @param message message for displaying to the client. If a title is also
     *            given, keep the message short and without general statements
     *            or descriptions.
     */
    public UIException(String[] parameterNames, String title, String message) {
        // The array is stored as given, so later changes by the caller show through
        // getParameterNames.
        this.parameterNames = parameterNames;
        this.title = title;
        this.message = message;
    }

    /**
     * Returns the names of the parameters related to this exception that went
     * wrong.
     * @return the names of the parameter that went wrong (for each name should
     *         one of those parameter exists on the page that was the source of
     *         this exception) or <code>null</code> if no such confines exists.
     */
    public String[] getParameterNames() {
        return parameterNames;
    }

    /**
     * The title of the exception displayed in message popup.
     */
    public String getTitle() {
        return title;
    }

    /**
     * The message of the exception that should be displayed to the client to
     * describe the problems when the exception occurred. <code>null</code> may
     * be returned if there is no message to display (which is valid in the case
     * that the exception is only meant to tag some parameters a problematic).
     */
    @Override
    public String getMessage() {
        // Overrides Throwable's detail message, which stays null because no constructor passes one
        // to the superclass.
        return message;
    }

}
