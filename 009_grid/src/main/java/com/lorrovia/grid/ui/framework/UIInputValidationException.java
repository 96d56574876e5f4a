/*
 * A UIException subtype for rejected user input, carrying one or more parameter names, a title and
 * a message. Each constructor passes its arguments unchanged to the matching UIException
 * constructor.
 */
package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.meta.API;

/**
 * A special type of UIException that is used for user input validation.
 */
@API
public class UIInputValidationException extends UIException {
    private static final long serialVersionUID = 1L;
    static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/framework/UIInputValidationException.java $";

    public UIInputValidationException(String parameterName) {
        // With title and message both null, the exception only tags the named parameter as invalid
        // and carries no text to display.
        super(parameterName, null, null);
    }

    public UIInputValidationException(String parameterName, String title,
                                      String message) {
        super(parameterName, title, message);
    }

    public UIInputValidationException(String[] parameterNames, String title,
                                      String message) {
        super(parameterNames, title, message);
    }

}
