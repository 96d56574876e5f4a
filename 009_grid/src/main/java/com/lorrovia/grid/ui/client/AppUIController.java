package com.lorrovia.grid.ui.client;

import com.lorrovia.grid.ui.meta.widget.iface.Activity;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;

import java.io.InputStream;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Pattern;

/**
 * An interface describing the the controller handling the workings of the ui client.
 *
 */
public interface AppUIController {


    /**
     * Start up the UI Controller, that is, open UI Server - UI client connection.
     */
    void start();

    /**
     * Cancel the current request. Stop loading of data.
     */
    void cancelCurrent();

    /**
     * Dispose all resources used this session.
     */
    void dispose();

    /**
     * Wait until the controller has been disposed.
     */
    void waitForDispose();

    /**
     * Send a navigation request to the server.
     *
     * @param nav navigation request
     * @param addToHistory should this event be added to history for later navigation.
     * @param includeForm should the forms be included into the state of this request.
     */
    void processNavigation(Activity nav,boolean addToHistory,boolean includeForm);

    /**
     * Called when the dialog containing the AppUIRenderer has been closed.
     *
     */
    void dialogClosed();

    /**
     * Go back in movement through history.
     *
     */
    void historyBack();

    /**
     * Go forward in movement through history
     *
     */
    void historyForward();

    /**
     * Reload the current page.
     *
     */
    void refreshCurrent();

    /**
     * Stores an input reference under the given name (CID).
     *
     * @param name The String identifier CID.
     * @param ref The InputRef object to be stored under the given name
     * @param widgets A Stack object storing a collection of related Widget object
     */
    void putInputReference(String name, InputRef ref,Stack<Widget> widgets);


    /**
     * Returns the InputRef object referenced by the name, CID.
     *
     * @param name Name of the InputRef object to retrieve
     * @return The InputRef object indexed by the given name. Null if the object does not exists.
     */
    InputRef getInputReference(String name);

    /**
     * Get an Image from the UI server.
     *
     * @param image image identifier
     * @param resourceURL URL
     * @param parameters to set to the image
     * @return a stream containing the Image binary data
     */
    InputStream getImageStream (String image,String resourceURL,Map<String,String> parameters);

    /**
     * Turns debug-tracing on or off
     * @param enabled
     */
    void setTracing(boolean enabled);

    boolean isTracing();

    boolean isAllowAutoRefresh();

    void setAllowAutoRefresh(boolean allowAutoRefresh);

    static interface AppUIPersistentSessionVars {
        void persist(String key,Map<String,String> vars) throws PersistenceException;
        Map<String,String> read(String key) throws PersistenceException;

        static class PersistenceException extends Exception {
            private static final long serialVersionUID = 1;

            public PersistenceException(String message) {
                super(message);
            }

            public PersistenceException(String message, Throwable cause) {
                super(message, cause);
            }
        }
    }

    /**
     * Represents an input field in the UI page.
     */
    interface InputRef {
        /**
         *
         * @return String entered into the input field.
         */
        String getValue();

        /**
         *
         * @return The characters accepted in this input field, or null for no check
         */
        String getValidChars();

        /**
         *
         * @return Regular expression the input has to match, or null for no check
         */
        String getRegExp();

        /**
         *
         * @return A message, shown to user if his entry does not match the regular expression
         */
        String getValidationFailedMessage();

        /**
         *
         * @return Input field's min/max values
         */
        long[] getValidNumericRange();

        /**
         * @return null if correct, otherwise an error message
         */
        String validate();
    }

    /**
     * Defaults report no constraints, so validate() accepts any value unless a subclass overrides
     * a getter.
     */
    static abstract class StdInputRef implements InputRef {
        @Override
        public String getRegExp() {
            return null;
        }

        @Override
        public String getValidationFailedMessage() {
            return null;
        }

        @Override
        public String getValidChars() {
            return null;
        }

        @Override
        public long[] getValidNumericRange() {
            return null;
        }

        @Override
        public String validate() {
            // Checks run in order regex, allowed chars, numeric range; the first failure's message
            // is returned and null means valid. getValue() must not return null whenever a regex
            // or an allowed-chars set is given.
            String value = getValue();
            InputRef inputRef = this;
            // Pattern.matches needs the whole value to match, not just a part of it.
            if ((inputRef.getRegExp()!=null) && (!Pattern.matches(inputRef.getRegExp(),value))) {
                    return inputRef.getValidationFailedMessage();
            }
            if (inputRef.getValidChars()!=null) {
                // An empty value passes this check.
                for (int i = 0; i < value.length();i++) {
                    if (inputRef.getValidChars().indexOf(value.charAt(i))<0) {
                        return "Accepted characters are: "+inputRef.getValidChars();
                    }
                }
            }
            // Only minMax[0] and minMax[1] are read, both inclusive; arrays shorter than 2 skip
            // the check. Example: {1, 10} accepts "10" but rejects "11" and "x" with "Value has to
            // be a number between 1 and 10".
            if ((inputRef.getValidNumericRange()!=null) && (inputRef.getValidNumericRange().length>=2)) {
                //we got a numeric range check attached here
                boolean valid = true;
                long[] minMax = inputRef.getValidNumericRange();
                long valueL = 0;
                try {
                    // A non-numeric or out-of-long-range value fails the range check instead of
                    // throwing.
                    valueL=Long.parseLong(value);
                } catch (NumberFormatException e) {
                    valid = false;
                }
                if (valid) {
                    //we have a min/max value on this field
                    if ((minMax[0]>valueL) || (minMax[1]<valueL))
                        valid = false;
                }
                if (!valid) {
                    return "Value has to be a number between "+minMax[0]+" and "+minMax[1];
                }
            }
            return null;
        }
    }
    interface FileUploadInputRef extends InputRef {
        InputStream getFileUploadStream();
    }
}
