/*
 * Holds one parsed screen command: a method string, optional string parameters, and the raw text
 * of a command that could not be resolved. parseMethod reads the request parameter named by the
 * action mapping. It resolves that parameter against ViewInfo's XML command names first, ignoring
 * case, and then against the displayed texts of submit buttons taken from the module's message
 * bundles. If the parameter is empty, it looks for a buttonSearch_ parameter name and then for
 * image-button coordinates. Button texts are cached per locale in localeMap. The setters turn null
 * into an empty string or empty array, so method and parameters are never null after construction.
 */
package com.lorrovia.bpm.admin.screens.common;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.config.ActionConfig;
import org.apache.struts.config.MessageResourcesConfig;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.util.MessageResources;
import org.apache.struts.util.RequestUtils;

public class BpmCmd implements Serializable {
    public static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/common/Attic/BpmCmd.java,v 1.1.12.1 2006/12/19 18:49:52 builder Exp $";


    // List view/ detail view/ selection view command methods:

    public final static String ADD = "add";                 //db add cmd
    public final static String CHANGE = "change";           //db change cmd
    public final static String DELETE = "delete";           //db delete cmd
    public final static String INQUIRE = "inquire";
    public final static String NEXT = "next";
    public final static String PREVIOUS = "previous";
    public final static String CLEAR = "clear";
    public final static String GET_ALL = "getAll";
    public final static String DISCOVERY = "discovery";
    public final static String DEBUG = "debug";
    public final static String SEARCH = "search";
    public final static String START = "start";
    public final static String STOP = "stop";
    public final static String REFRESH = "refresh";
    public final static String RELEASE = "release";
    public final static String CANCEL = "cancel";
    public final static String VIEW_ADD_SAVE = "viewAddSave";
    public final static String VIEW_CHANGE_SAVE = "viewChangeSave";
    public final static String VIEW_CANCEL = "viewCancel";
    public final static String VIEW_CLOSE_VIEW = "viewCloseView";
    public final static String VIEW_CLOSE_DELETE = "viewCloseDelete";

    // Command methods for column search text buttons
    public final static String BUTTON_SEARCH = "buttonSearch_";

    // Command methods for detail views:
    public final static String DETAIL_PROCESS = "detailProcess";
    public final static String DETAIL_NEW_PAGE = "detailNewPage";
    public final static String DETAIL_ADD = "detailAdd";
    public final static String DETAIL_CHANGE = "detailChange";
    public final static String DETAIL_DELETE = "detailDelete";
    public final static String DETAIL_PAGE_UP = "detailPageUp";
    public final static String DETAIL_PAGE_DOWN = "detailPageDown";
    public final static String DETAIL_SCROLL_UP = "detailScrollUp";
    public final static String DETAIL_SCROLL_DOWN = "detailScrollDown";

    // Wizard command methods:
    public final static String WIZARD_BACK = "wizardBack";
    public final static String WIZARD_NEXT = "wizardNext";
    public final static String WIZARD_FINISH = "wizardFinish";
    public final static String WIZARD_QUIT = "wizardQuit";
    public final static String WIZARD_CLEAR = "wizardClear";

    // Resource keys for button commands:
    public final static String BUTTON_ID_ADD = "button.add";
    public final static String  BUTTON_ID_CHANGE = "button.change";
    public final static String  BUTTON_ID_DELETE = "button.delete";
    public final static String  BUTTON_ID_PREVIOUS = "button.previous";
    public final static String  BUTTON_ID_INQUIRE = "button.inquire";
    public final static String  BUTTON_ID_NEXT = "button.next";
    public final static String  BUTTON_ID_CLEAR = "button.clear";
    public final static String  BUTTON_ID_REFRESH = "button.refresh";
    public final static String  BUTTON_ID_RELEASE = "button.release";
    public final static String  BUTTON_ID_CANCEL = "button.cancel";
    public final static String  BUTTON_ID_VIEW_ADDSAVE = "button.view.add.save";
    public final static String  BUTTON_ID_VIEW_CHANGESAVE = "button.view.change.save";
    public final static String  BUTTON_ID_VIEW_CANCEL = "button.view.cancel";
    public final static String  BUTTON_ID_VIEW_CLOSEVIEW = "button.view.close.view";
    public final static String  BUTTON_ID_VIEW_CLOSEDELETE = "button.view.close.delete";
    public final static String  BUTTON_ID_DETAIL_PROCESS = "button.detail.process";
    public final static String  BUTTON_ID_DETAIL_NEW_PAGE = "button.detail.newPage";
    public final static String  BUTTON_ID_DETAIL_ADD = "button.detail.add";
    public final static String  BUTTON_ID_DETAIL_CHANGE = "button.detail.change";
    public final static String  BUTTON_ID_DETAIL_DELETE = "button.detail.delete";
    public final static String  BUTTON_ID_DETAIL_PAGEUP = "button.detail.pageUp";
    public final static String  BUTTON_ID_DETAIL_PAGEDOWN = "button.detail.pageDown";
    public final static String  BUTTON_ID_DETAIL_SCROLLUP = "button.detail.scrollUp";
    public final static String  BUTTON_ID_DETAIL_SCROLLDOWN = "button.detail.scrollDown";
    public final static String  BUTTON_ID_WIZARD_BACK = "button.wizard.back";
    public final static String  BUTTON_ID_WIZARD_NEXT = "button.wizard.next";
    public final static String  BUTTON_ID_WIZARD_FINISH = "button.wizard.finish";
    public final static String  BUTTON_ID_WIZARD_QUIT = "button.wizard.quit";
    public final static String  BUTTON_ID_WIZARD_CLEAR = "button.wizard.clear";


    /**
     * Never null: it is the empty string when no command was resolved.
     */
    private String method;


    /**
     * Raw command text that parseMethod could not resolve. It stays null after the first three
     * constructors until reset, the copy constructor or parseMethod sets it.
     */
    private String requestedMethod;


    /**
     * Never null: an empty array when there are no parameters. A search command stores two tokens
     * here.
     */
    private String[] parameters;


    // Key is a Locale, value a Map:
    private Map localeMap = new HashMap();


    /**
     * Filled from the ViewInfo passed in whenever a new locale's text map is built. Later lookups
     * for any locale use whatever map was stored last.
     */
    private Map keyMethodMap = null;   // Map of resource key
                                      // to method String


    public BpmCmd(String method, String[] parameters) {
        setMethod(method);
        setParameters(parameters);

    }


    public BpmCmd(String method) {
        this(method, null);

    }


    public BpmCmd() {
        this(null, null);

    }


    /**
     * The parameters array is shared with the source command rather than copied. The new command
     * starts with an empty locale cache of its own.
     */
    public BpmCmd(BpmCmd cmd) {
        setMethod(cmd.getMethod());
        setParameters(cmd.getParameters());
        setRequestedMethod(cmd.getRequestedMethod());
    }


    public String getMethod() {
        return method;
    }


    public void setMethod(String method) {
        if (method == null) {
            this.method = "";
        }
        else {
            this.method = method;
        }
    }


    public String getRequestedMethod() {
        return requestedMethod;
    }


    public void setRequestedMethod(String reqMethod) {
        if (reqMethod == null) {
            this.requestedMethod = "";
        }
        else {
            this.requestedMethod = reqMethod;
        }
    }


    public String[] getParameters() {
        return parameters;
    }


    public void setParameters(String[] parameters) {
        if (parameters == null) {
            this.parameters = new String[0];
        }
        else {
            this.parameters = parameters;
        }
    }


    /**
     * An index outside the array gives null rather than an exception.
     */
    public String getParameter(int i) {
        if ( (i >= 0) && (i < parameters.length)) {
            return parameters[i];
        }
        else {
            return null;
        }
    }


    /**
     * An index outside the array is ignored: the array never grows.
     */
    public void setParameter(int i, String parameter) {
        if ( (i >= 0) && (i < parameters.length)) {
            parameters[i] = parameter;
        }
    }


    public String toString() {
        return method;
    }


    /**
     * Two commands are equal when their method strings match and their parameter arrays match
     * element by element. requestedMethod is not compared.
     */
    public boolean equals(Object object) {
        if (object != null && object instanceof BpmCmd) {
            BpmCmd cmd = (BpmCmd)object;
            return method.equals(cmd.method)
                   && Arrays.equals(parameters, cmd.parameters);
        }
        else {
            return false;
        }
    }


    /**
     * A null argument gives false. The comparison is exact and case-sensitive.
     */
    public boolean methodEquals(String methodToCompare) {
        if (methodToCompare == null) {
            return false;
        }
        return method.equals(methodToCompare);
    }


    /**
     * Clears method, requestedMethod and parameters to empty values. The per-locale button caches
     * are kept.
     */
    public void reset() {
        this.setMethod(null);
        this.setRequestedMethod(null);
        this.setParameters(null);
    }


    /**
     * Uses the locale Struts stores in the session under Globals.LOCALE_KEY, and falls back to the
     * JVM default locale. getSession() creates a session if none exists.
     */
    private Locale getLocale(HttpServletRequest request) {
        Locale locale = (Locale)request.getSession().getAttribute(Globals.LOCALE_KEY);
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale;
    }


    /**
     * The message bundle is read from the servlet context under the resource key plus the module
     * prefix. For example, key "X" in module "/admin" is looked up as "X/admin". The result is
     * null if nothing is stored there.
     */
    private MessageResources getResources(ServletContext srvContext,
                                          HttpServletRequest request,
                                          String rsrcKey) {
        MessageResources resources = null;
        ModuleConfig config = RequestUtils.getModuleConfig(request, srvContext);
        resources = (MessageResources)srvContext
                    .getAttribute(rsrcKey + config.getPrefix());
        return resources;
    }


    /*
     * getButtonMethod
     *
     * Gets the java method corresponding to the button command that was clicked,
     * given the ViewInfo object containing the page's command mapping info.
     *
     * Assumes submit button commands are defined in the resource bundle and the
     * page's XML.
     */
    private String getButtonMethod(ServletContext srvContext,
                                   ActionMapping mapping,
                                   HttpServletRequest request,
                                   ViewInfo viewInfo) {
        String method = null;
        String actionParamName = ( (ActionConfig)mapping).getParameter();
        // A mapping without a parameter name means no button command can be read, so the result is
        // null.
        if (actionParamName == null) {
            return null;
        }

        String parameter = request.getParameter(actionParamName);

        if (parameter == null) {
            return null;
        }

        MessageResources resources;
        boolean msgResourcesMapCreated = false;

        // Map of message text to Vector of resource keys for a locale:
        Map bpmValueMethodMap;

        // Vector of resource keys sharing one message text:
        Vector bpmValueKeyVector = null;
        String bootStrapKey;
        String messageText;
        Locale locale = getLocale(request);

        // The localeMap lock is held only long enough to find or create the locale's map. Only the
        // thread that creates the map is flagged to fill it.
        synchronized (localeMap) {
            bpmValueMethodMap = (Map)localeMap.get(locale);
            if (bpmValueMethodMap == null) {
                msgResourcesMapCreated = true;
                bpmValueMethodMap = new HashMap();
                localeMap.put(locale, bpmValueMethodMap);
            }
        }

        // Every caller enters this block. A caller that found an existing map waits here while the
        // filling thread holds the lock.
        synchronized (bpmValueMethodMap) {
            if (msgResourcesMapCreated) {

                // Do initial one-time mapping of message texts to resource keys:
                keyMethodMap = viewInfo.getKeyMethodMapForAllModes();
                ModuleConfig moduleConfig = (ModuleConfig)request.getAttribute(Globals.MODULE_KEY);
                MessageResourcesConfig[] msgResourcesConfigs = moduleConfig.findMessageResourcesConfigs();
                // Walks every message bundle configured for the module. The same text found under
                // several keys, or in several bundles, collects all of those keys in one vector,
                // in the order found. For example, two keys both displayed as "Add" share the
                // entry "Add".
                for (int rcIndex = 0; rcIndex < msgResourcesConfigs.length;
                     rcIndex++) {
                    resources = getResources(srvContext, request, msgResourcesConfigs[rcIndex].getKey());
                    Object [] keys = keyMethodMap.keySet().toArray();
                    for(int i = 0; i < keys.length; i++) {
                        bootStrapKey = (String)keys[i];
                        // A key missing from a bundle yields null and is skipped for that bundle.
                        messageText = resources.getMessage(locale, bootStrapKey);
                        if (messageText != null) {
                            if (! bpmValueMethodMap.containsKey(messageText)) {
                                bpmValueKeyVector = new Vector();
                                bpmValueKeyVector.add(bootStrapKey);
                                bpmValueMethodMap.put(messageText, bpmValueKeyVector);
                            }
                            else {
                                bpmValueKeyVector = (Vector)bpmValueMethodMap.get(messageText);
                                bpmValueKeyVector.add(bootStrapKey);
                            }
                        }
                    }
                }
            }
        }

        /* The submitted button text maps to the resource keys that share it;
           the first key whose method is valid for the current mode is used.
         */
        bpmValueKeyVector = (Vector)bpmValueMethodMap.get(parameter);
        int i = 0;
        if (bpmValueKeyVector != null) {
            // Tries the keys in order until a method is found. A key with no mapped method, or one
            // whose method is not valid for the view's current mode, is skipped. If the first
            // key's method is not valid for the mode and the second key's is, the second key's
            // method is returned.
            for (; (i < bpmValueKeyVector.size()) && (method == null); i++) {
                bootStrapKey = (String)bpmValueKeyVector.get(i);
                // Map of resource bundle command method keys to BPM method names:
                method = (String)keyMethodMap.get(bootStrapKey);
                if (method != null) {
                    if (!viewInfo.isCmdValidForMode(method)) {
                        System.out.println("found but not valid for mode:" + method);
                        method = null;
                    }
                }
            }
        }
        return method;
    }


    /**
     * Returns null for a missing or empty parameter name and for a missing or empty value, so
     * callers only ever see a non-empty string or null.
     */
    private String getParamValue(ActionMapping mapping,
                                 HttpServletRequest request) {
        String actionParamName = ( (ActionConfig)mapping).getParameter();
        if ( (actionParamName == null) || (actionParamName.length() == 0)) {
            return null;
        }
        String parameter = request.getParameter(actionParamName);
        if ( (parameter == null) || (parameter.length() == 0)) {
            return null;
        }
        return parameter;
    }


    /**
     * Matching ignores case, but the spelling from the XML list is returned. For example,
     * "WIZARDNEXT" yields "wizardNext" if that name is listed. The first match wins, and no match
     * gives null.
     */
    private String getXmlCmdMethod(String cmd, ViewInfo viewInfo) {
        String method = null;
        String[] bpmCommands = viewInfo.getBpmXmlCmds();
        for (int cmdIndex = 0; cmdIndex < bpmCommands.length; ++cmdIndex) {
            if (bpmCommands[cmdIndex].equalsIgnoreCase(cmd)) {
                method = bpmCommands[cmdIndex];
                break;
            }
        }
        return method;
    }


    /*
     * getSearchMethod
     *
     * Splits the first parameter name starting with BUTTON_SEARCH at the first
     * "_" after the prefix into two tokens.
     */
    private String[] getSearchMethod(HttpServletRequest request) {
        Enumeration names = request.getParameterNames();
        // Only the first parameter name with the prefix, in the request's enumeration order, is
        // examined. If its tokens are unusable, null is returned without trying later names.
        while (names.hasMoreElements()) {
            String queryName = (String)names.nextElement();
            if (queryName.startsWith(BUTTON_SEARCH)) {
                String searchStr = queryName.substring(BUTTON_SEARCH.length());
                String [] tokens = new String[2];
                // The split is at the first underscore after the prefix. For example,
                // "buttonSearch_name_a_b" gives tokens "name" and "a_b", while
                // "buttonSearch_name_" leaves the second token empty and so gives null.
                int index = searchStr.indexOf("_");
                tokens[0] = searchStr.substring(0, index);
                tokens[1] = searchStr.substring(index + 1);
                return (tokens[0] != null) && (tokens[1] != null) &&
                    tokens[0].length() > 0 && tokens[1].length() > 0 ?
                    tokens : null;
            }
        }
        return null;
    }


    private String getImageButtonMethod(HttpServletRequest request,
                                        ViewInfo viewInfo) {

        String method = null;
        // Map of image button commands:
        Map imageButtonCmdMap = viewInfo.getImageButtonCmds();
        // If several image buttons were submitted, the map's key iteration order decides which one
        // is used.
        Set imageButtonCmds = imageButtonCmdMap.keySet();
        Iterator imageButtonCmdIter = imageButtonCmds.iterator();
        String imgBtnCmd;
        String imgBtnCmdX;
        String imgBtnCmdY;
        String paramX;
        String paramY;
        while (imageButtonCmdIter.hasNext()) {
            imgBtnCmd = (String)imageButtonCmdIter.next();
            imgBtnCmdX = imgBtnCmd + ".x";
            imgBtnCmdY = imgBtnCmd + ".y";
            // A clicked image button submits its click coordinates as name.x and name.y.
            paramX = request.getParameter(imgBtnCmdX);
            paramY = request.getParameter(imgBtnCmdY);
            // Either coordinate alone is enough to count the button as clicked.
            if ((paramX != null) || (paramY != null)) {
                method = (String)imageButtonCmdMap.get(imgBtnCmd);
                break;
            }
        }
        return method;
    }


    /**
     * Resolves only XML commands and button texts, not search or image buttons, and leaves this
     * command's fields unchanged apart from the shared button caches. An unresolved command gives
     * contains(null), which is false unless the list holds null.
     */
    public boolean isCommandPresent(ServletContext srvContext,
                                   ActionMapping mapping,
                                   HttpServletRequest request,
                                   ViewInfo viewInfo,
                                   List cmdList) {
        if ((cmdList == null) || (cmdList.size() == 0)){
            System.out.println("isCommandPresent(): cmdlist null or empty");
            return false;
        }
        String cmd;

        cmd = getParamValue(mapping, request);

        if (cmd == null || cmd.length() == 0) {
            System.out.println("isCommandPresent(): paramValue null or blank");
            return false;
        }

        String method = null;
        method = getXmlCmdMethod(cmd, viewInfo);
        if (method == null) {
            method = getButtonMethod(srvContext, mapping, request, viewInfo);
        }
        return cmdList.contains(method);
    }


    public String parseMethod(ServletContext srvContext,
                              ActionMapping mapping,
                              HttpServletRequest request,
                              ViewInfo viewInfo) {

        String method = null;
        String[] searchTokens = null;
        String cmd = null;
        // The parameter is read before reset so that the raw text is still available to record as
        // requestedMethod.
        cmd = getParamValue(mapping, request);
        // Reset the command; "requestedMethod" is set below if the command
        // is not found in the known mappings.
        reset();
        // With no command parameter, a search-button parameter name is tried before image buttons.
        if ( (cmd == null) || (cmd.length() == 0)) {

            searchTokens = getSearchMethod(request);

            if (searchTokens != null) {
                method = SEARCH;
                setParameters(searchTokens);
            }
            else {
                // This can be null when no image button was clicked.
                method = getImageButtonMethod(request, viewInfo);
            }
        }
        else {
            method = getXmlCmdMethod(cmd, viewInfo);
            if (method == null) {
                method = getButtonMethod(srvContext, mapping, request,
                    viewInfo);
                if (method == null) {
                    System.out.println("Unrecognized command: " + cmd);
                    // The unresolved text is kept in requestedMethod, and the method becomes empty
                    // below.
                    setRequestedMethod(cmd);
                }
            }
        }

        // setMethod turns a null result into the empty string, while the return value below can
        // still be null.
        setMethod(method);

        return method;
    }
}
