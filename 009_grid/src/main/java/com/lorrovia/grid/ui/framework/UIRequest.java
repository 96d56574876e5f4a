/*
 * Wraps a client request for page and action code. It reads navigation parameters, action
 * parameters and session variables from the client request, in plain, defaulted, int and boolean
 * forms, and "required" forms that throw UIInputValidationException when a value is absent. Upload
 * streams are found by an index the client request gives for a name, into the proxy input stream
 * array. The constructor may rewrite the navigation class for default-page requests. A per-thread
 * slot holds the request passed to setCurrent until resetCurrent clears it.
 */
package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.framework.UIClientRequest;
import com.lorrovia.grid.ui.meta.widget.iface.NavType;

import java.io.InputStream;
import java.util.Map;

@API
public class UIRequest {
    static final String FILE_VERSION = "$Revision: 7179 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/framework/UIRequest.java $";

    private final UIEntryPoint entryPoint;

    private final UIClientRequest clientRequest;

    private final InputStream[] proxyInputStreams;

    /**
     * Per-thread slot: getCurrent returns null on a thread until setCurrent runs there, and again
     * after resetCurrent.
     */
    private static ThreadLocal<UIRequest> current = new ThreadLocal<UIRequest>();

    /**
     * Creates a request. Note: If the client request is for a default page
     * (UIClientRequest.isDefaultPage()), the navigation data will be
     * modified with the default page class given by the UIEntryPoint.
     */
    public UIRequest(UIClientRequest clientRequest, UIEntryPoint entryPoint,
                     InputStream[] proxyInputStreams) {
        this.clientRequest = clientRequest;
        this.proxyInputStreams = proxyInputStreams;
        // For a default-page request, the entry point's default page class name replaces the nav
        // class while the existing nav type is kept. Without an entry point the client request is
        // left unchanged.
        if (clientRequest.isDefaultPage() && entryPoint != null) {
            clientRequest.setNavClass(entryPoint.getDefaultPageClass().getName(), clientRequest.getNavType());
        }
        this.entryPoint = entryPoint;        
    }

    public InputStream getUploadStream(String name) {
        if (proxyInputStreams != null) {
            // The client request maps the name to an index. A negative or out-of-range index, or a
            // null stream array, yields null rather than an exception. For example, index 2 with
            // two streams returns null.
            int idx = clientRequest.getUploadStream(name);
            if (idx >= 0 && idx < proxyInputStreams.length) {
                return proxyInputStreams[idx];
            }
        }
        return null;
    }

    NavType getNavType() {
        return clientRequest.getNavType();
    }

    String getNavClass() {
        return clientRequest.getNavClass();
    }

    String getActionClass() {
        return clientRequest.getActionClass();
    }

    private static String getParam(Map<String, String> map, String key,
                                   String defaultValue) {
        String v = map.get(key);
        return v != null ? v : defaultValue;
    }

    /**
     * Missing and unparsable values are treated alike. For example, "12a" or "" both return
     * defaultValue, while "-5" parses to -5.
     */
    private static int getParam(Map<String, String> map, String key,
                                int defaultValue) {
        String v = map.get(key);
        if (v != null) {
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException nfe) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Returns all navigation parameters.
     */
    public Map<String, String> getRequestParameters() {
        return clientRequest.getNavParameters();
    }

    public String getParameter(String key) {
        return clientRequest.getNavParameters().get(key);
    }

    /**
     * Method getRequiredParameter
     * @return the parameter value for the given key
     * @throws UIInputValidationException if no parameter found for the given
     *             key.
     */
    public String getRequiredParameter(String key) {
        return getRequiredParameter(key, null);
    }

    /**
     * Method getRequiredParameter
     * @param missingMessage the message if there is no such parameter
     * @return the parameter value for the given key
     * @throws UIInputValidationException if no parameter found for the given
     *             key.
     */
    public String getRequiredParameter(String key, String missingMessage) {
        // Only a null value counts as missing here, so an empty or blank string is returned as is.
        // getRequiredActionParameter also rejects blank values.
        String rc = getParameter(key);
        if (rc != null) {
            return rc;
        }
        if (missingMessage == null) {
            // When no message is given, one is built from the key. For example, key "id" gives
            // "The required parameter 'id' is missing". The title is always "Error".
            missingMessage = "The required parameter '" + key + "' is missing";
        }
        throw new UIInputValidationException(key,
                                             "Error", missingMessage);
    }

    public String getParameter(String key, String defaultValue) {
        return getParam(clientRequest.getNavParameters(), key, defaultValue);
    }

    public int getParameterInt(String key, int defaultValue) {
        return getParam(clientRequest.getNavParameters(), key, defaultValue);
    }

    public boolean getParameterBool(String key, boolean defaultValue) {
        String value = getParameter(key);
        if (value == null) {
            return defaultValue;
        }
        // Only the exact lowercase "true" gives true. "TRUE", "yes" or "1" give false, not the
        // default, because the default applies only when the key is absent.
        return "true".equals(value);
    }

    public String getActionParameter(String key) {
        return clientRequest.getActionParameters().get(key);
    }

    /**
     * Method getRequiredActionParameter
     * @return the parameter value for the given key
     * @throws UIInputValidationException if no parameter found for the given
     *             key.
     */
    public String getRequiredActionParameter(String key) {
        return getRequiredActionParameter(key, null);
    }

    /**
     * Method getRequiredActionParameter
     * @param missingMessage the message if there is no such parameter
     * @return the parameter value for the given key
     * @throws UIInputValidationException if no non-blank parameter found for
     *             the given key.
     */
    public String getRequiredActionParameter(String key, String missingMessage) {
        String rc = getActionParameter(key);
        // Whitespace-only values count as missing. For example, "  " trims to length 0 and leads
        // to the exception.
        if (rc != null && rc.trim().length() > 0) {
            return rc;
        }
        if (missingMessage == null) {
            missingMessage = "The required parameter '" + key + "' is missing";
        }
        throw new UIInputValidationException(key,
                                             "Error", missingMessage);
    }

    public String getActionParameter(String key, String defaultValue) {
        return getParam(clientRequest.getActionParameters(), key, defaultValue);
    }

    public int getActionParameterInt(String key, int defaultValue) {
        return getParam(clientRequest.getActionParameters(), key, defaultValue);
    }

    public boolean getActionParameterBool(String key, boolean defaultValue) {
        String value = getActionParameter(key);
        if (value == null) {
            return defaultValue;
        }
        // Same rule as the navigation form: a present value other than exactly "true" yields
        // false.
        return "true".equals(value);
    }

    public Map<String, String> getActionParameters() {
        return clientRequest.getActionParameters();
    }

    public String getSessionVariable(String key) {
        return clientRequest.getSessionVariables().get(key);
    }

    public int getSessionVariableInt(String key, int defaultValue) {
        // Session variables use the same int parsing, so a non-numeric stored value falls back to
        // defaultValue.
        return getParam(clientRequest.getSessionVariables(), key, defaultValue);
    }

    public boolean getSessionVariableBool(String key, boolean defaultValue) {
        String value = getSessionVariable(key);
        if (value == null) {
            return defaultValue;
        }
        // A present session variable other than exactly "true" is false regardless of
        // defaultValue.
        return "true".equals(value);
    }

    public String getSessionVariable(String key, String defaultValue) {
        return getParam(clientRequest.getSessionVariables(), key, defaultValue);
    }

    public UIEntryPoint getEntryPoint() {
        return entryPoint;
    }

    Map<String, String> getSessionVariables() {
        return clientRequest.getSessionVariables();
    }

    public boolean isTracing() {
        return clientRequest.isTracing();
    }

    public UIClientRequest getClientRequest() {
        return clientRequest;
    }

    public static UIRequest getCurrent() {
        return current.get();
    }

    public void setCurrent() {
        // Binds this request to the calling thread. Pair it with resetCurrent, or getCurrent on
        // that thread will keep returning this request.
        current.set(this);
    }

    public static void resetCurrent() {
        current.set(null);
    }

}
