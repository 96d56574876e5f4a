package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BpmBaseForm;
import com.lorrovia.bpm.admin.screens.common.BpmCmd;
import com.lorrovia.bpm.admin.screens.common.SearchData;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.LawsonDBDuplicateElementException;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * This action class provides some standard Struts stuff. The execute(...) method
 * merely redirects control to the templateMethod(...) method, which is essentially
 * the Command pattern. The handleCommand(...) method it dispatches to is abstract,
 * and left to subclasses to implement.
 */
public abstract class BpmBaseAction extends Action {

    static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/BpmBaseAction.java,v 1.1.12.1.2.2 2006/12/20 12:41:31 builduser Exp $";
    
    private void removeBeanFromSession(ActionMapping mapping, HttpServletRequest request) {
	}

    /**
     * Stores the form under the mapping's attribute name: in the request when the mapping's scope
     * is "request", otherwise in the session. request.getSession() creates a session even when
     * request scope is used.
     */
    private void addBeanToSession(ActionMapping mapping, HttpServletRequest request, ActionForm form) {
		HttpSession session = request.getSession();
		if ("request".equals(mapping.getScope())) {
			request.setAttribute(mapping.getAttribute(), form);
		} else {
			session.setAttribute(mapping.getAttribute(), form);			
		}
	}

	/**
	 * Builds the forwards array indexed by the constants below. A forward missing from the mapping
	 * leaves a null entry. For /xml/ paths the unauthorized entry is the same object as the fail
	 * entry. An unauthorized XML request therefore also counts as a failure in templateMethod and
	 * sets hasErrors.
	 */
	private ActionForward [] setActionForwards(ActionMapping mapping) {
        ActionForward actionForwards[] = new ActionForward[4];
        actionForwards[SUCCESS_ACTION_FORWARD] = mapping.findForward("success");
        actionForwards[FAIL_ACTION_FORWARD] = mapping.findForward("fail");
        actionForwards[SEARCH_PAGE_ACTION_FORWARD] = mapping.findForward("search");
        if (mapping.getPath().startsWith("/xml/")) {
        	// xml services get the fail forward for unauthorized access
        	actionForwards[UNAUTHORIZED_ACCESS_ACTION_FORWARD] = actionForwards[FAIL_ACTION_FORWARD];
        } else {
        	actionForwards[UNAUTHORIZED_ACCESS_ACTION_FORWARD] = mapping.findForward("unauthorizedAccess");
        }

        return actionForwards;
    }

    /**
     * References forwards as follows:
     *      0 - Success
     *      1 - Failure
     *      2 - Search Page
     *      3 - Unauthorized Access
     */
    final public static short SUCCESS_ACTION_FORWARD = 0;
    final public static short FAIL_ACTION_FORWARD = 1;
    final public static short SEARCH_PAGE_ACTION_FORWARD = 2;
    final public static short UNAUTHORIZED_ACCESS_ACTION_FORWARD = 3;

    final public static String USER_ID_KEY = "com.lorrovia.bpm.webcomponents.userId";
    /**
     * Returns null when the session holds no user id. getSession() creates a session if the
     * request has none.
     */
    String getUser(HttpServletRequest request) {
        return (String) request.getSession().getAttribute(USER_ID_KEY);
    }


    /**
     * Starts empty. Subclasses read it to decide whether change or delete may run. While execute
     * serves a request it is held in that user's session, one per action class, and keeps its
     * value between that user's calls; an action called outside execute keeps it on the instance.
     */
    private String lastActionPerformed = "";
    private final ThreadLocal currentRequest = new ThreadLocal();

    /**
     * Method execute
     *
     * This method will be called when a user wishes to 'do' something with a PDM action,
     * be it add, change, delete, inquire, etc. Typically, with the model object, the
     * actions consist of database actions. However, not limited to this. Can perform a
	 * a simple BPM command, print a list, etc.
     *
     * The way this works is that each command has a certain calling syntax, and this is
     * encapsulated in a BpmCmd class. Implementations of the handleCommand(...) method
     * check the command passed and do the appropriate action (i.e. some method on a
     * manager, for example)
     *
     * @param ActionMapping, controller mapping that led to a request for this action instance
     * @param ActionForm, the form submitted to this action instance
     * @param HttpServletRequest, the request that, if originating from the client,
     *      triggered this action instance
     * @param HttpServletResponse, the response that will be returned to the client
     *
     * @throws Exception, in the event the action cannot be carried out successfully
     */
	final public ActionForward execute(ActionMapping mapping,
									   ActionForm form,
									   HttpServletRequest request,
									   HttpServletResponse response)
			throws Exception {

        currentRequest.set(request);
        try {
            getDatabaseModel();
            return templateMethod(mapping, form, request, response);
        } finally {
            currentRequest.remove();
        }
	}

    /**
     * Method handleCommand
     *
     * This method should contain code which will look at the command passed, and
     * do the appropriate action (i.e. some method on a manager, for example)
     *
     * @param BpmCmd, the command to be carried out
     * @param HttpServletRequest
     * @param ActionMapping
     * @param DatabaseModel
     * @param BpmBaseForm
     * @param ActionErrors, errors as a result of carrying out the command, or
     *      invalid command calling syntax
     * @param ActionMessages
     * @param ActionForward[]
     *
     * @return ActionForward, the 'forward' as the result of carrying out the command. For
     *      example, the 'forward' could be the next HTML form to be displayed to the user,
     *      as in the case of an add.
     */
    protected abstract ActionForward handleCommand(BpmCmd cmd,
                                                  HttpServletRequest request,
                                                  ActionMapping mapping,
                                                  DatabaseModel model, 
                                                  BpmBaseForm form, 
                                                  ActionErrors errors, 
                                                  ActionMessages messages, 
                                                  ActionForward[] forwards)
        throws Exception;

    /**
     * Method templateMethod
     *
     * This method serves as a pattern for writing any Action implementation. Built-in
     * commands (discovery, debug, clear, search) are handled here; everything else is
     * driven by calls to the handleCommand method.
     *
     * @param ActionMapping, controller mapping that led to a request for this action instance
     * @param ActionForm, the form submitted to this action instance
     * @param HttpServletRequest, the request that, if originating from the client,
     *      triggered this action instance
     * @param HttpServletResponse, the response that will be returned to the client
     *
     * @return ActionForward, the 'forward' as the result of carrying out the command. For
     *      example, the 'forward' could be the next HTML form to be displayed to the user,
     *      as in the case of an add.
     */
    private final ActionForward templateMethod(ActionMapping mapping,
                                        ActionForm form, 
                                        HttpServletRequest request,
                                        HttpServletResponse response) {
        // The outcome defaults to success, and each branch below may overwrite it.
        ActionForward[] forwards = setActionForwards(mapping);
        ActionErrors errors = new ActionErrors();
        ActionMessages messages = new ActionMessages();
        ActionForward forward = forwards[SUCCESS_ACTION_FORWARD];
        BpmCmd cmd = null;
        BpmBaseForm bpmForm = null;

        //
        // Get the command to be executed from the form
        try {
            // A form that is not a BpmBaseForm leaves bpmForm and cmd null and adds an error. The
            // errors check below then skips all dispatching, so neither is dereferenced.
            bpmForm = (BpmBaseForm) form;
            cmd = bpmForm.getBpmCmd();
        } catch (ClassCastException cce) {
            cce.printStackTrace();
            addError(errors, "error.classcast", form.getClass().getName());
            forward = forwards[FAIL_ACTION_FORWARD];
        }

        // see if there are any errors so far....
        try {
            if (errors.isEmpty()) {
                // Access is checked before any command runs, the built-in ones included.
                if (bpmForm.isAccessibleByUser(getServlet(), request, getUser(request))) {
                    if (cmd.methodEquals("discovery")) {
                        forward = forwards[SUCCESS_ACTION_FORWARD];
						} else if (cmd.methodEquals("debug")) {
							forward = forwards[SUCCESS_ACTION_FORWARD];
                    } else if (cmd.methodEquals("clear")) {
                        forward = handleReset(getDatabaseModel(), bpmForm, errors, messages, forwards);
                    } else if (cmd.methodEquals("search")) { 
                        // Search data goes on the request before forwarding. If the search forward
                        // path is "/search.jsp" and the first parameter is "user", the forward
                        // goes to "/search.jsp?search=user". It keeps the configured name,
                        // redirect and context-relative settings.
                        SearchData.addSearchDataToRequest(request, new SearchData(mapping, bpmForm.getViewInfo().getModeValue(), cmd.getParameter(0), bpmForm, cmd.getParameter(1)));                                                                                      
                        if (forwards[SEARCH_PAGE_ACTION_FORWARD] != null) {
                            String searchUrl = forwards[SEARCH_PAGE_ACTION_FORWARD].getPath()
                                               + "?search=" + cmd.getParameter(0);
                            forward = new ActionForward(forwards[SEARCH_PAGE_ACTION_FORWARD].getName(),
                                                        searchUrl,
                                                        forwards[SEARCH_PAGE_ACTION_FORWARD].getRedirect(),
                                                        forwards[SEARCH_PAGE_ACTION_FORWARD].getContextRelative());
                        } else {
                            // A mapping with no "search" forward makes the search fail.
                            forward = forwards[FAIL_ACTION_FORWARD];
                        }
					} else if (cmd.getRequestedMethod() != null &&
							   cmd.getRequestedMethod().length() > 0) {
						// A requested method that matches no built-in command is reported as
						// unknown but still returns success. Only a null or empty requested method
						// reaches handleCommand.
						addStatusMessage(messages,
										 "errors.unknown.command",
										 cmd.getRequestedMethod());
						forward = forwards[SUCCESS_ACTION_FORWARD];
                    } else {
                        forward = handleCommand(cmd, request, mapping, getDatabaseModel(), bpmForm, errors, messages, forwards);
                    }
                } else {
                    addError(errors, "errors.unauthorized", getUser(request));
                    // xml services get an empty result list
                    if(mapping.getPath().startsWith("/xml/")) {
                        // For a mapping named "bciFormFlds" the attribute is "bciFormFldsList", so
                        // the XML view finds a list, empty in this case.
                        request.setAttribute(mapping.getName()+"List", new ArrayList());
                    }
                    forward = forwards[UNAUTHORIZED_ACCESS_ACTION_FORWARD];
                }
            }
        } catch (LawsonDBDuplicateElementException dee) {
            // Duplicate and not-found cases become status messages with no stack trace. They are
            // caught before the general LawsonDBException handler.
            addStatusMessage(messages, "errors.database.duplicateRecord");
            forward = forwards[FAIL_ACTION_FORWARD];
        } catch (LawsonDBRecordNotFoundException rnfe) {
            addStatusMessage(messages, "errors.database.recordNotFound");
            forward = forwards[FAIL_ACTION_FORWARD];
        } catch (LawsonDBException aue) {
            aue.printStackTrace();

            // The stack trace is captured as text and added as an error so it reaches the page, as
            // well as being printed.
            StringWriter writer = new StringWriter();
            aue.printStackTrace(new PrintWriter(writer));
            addError(errors, "errors.database", aue.getMessage());
            addError(errors, "errors.stackTrace", writer.toString());

            forward = forwards[FAIL_ACTION_FORWARD];
        } catch (Exception e) {
            // Any other exception, including one thrown by handleCommand, ends on the fail forward
            // with its message and trace.
            e.printStackTrace();

            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            addError(errors, "errors.detail", e.getMessage());
            addError(errors, "errors.stackTrace", writer.toString());

            forward = forwards[FAIL_ACTION_FORWARD];
        }

        // Only non-empty collections are saved to the request.
        saveErrorsAndMessages(request, errors, messages);
        // hasErrors is set only when the outcome is the fail forward and a form exists. A
        // class-cast failure has no form to mark.
        if (forwards[FAIL_ACTION_FORWARD].equals(forward) && bpmForm != null) {
            bpmForm.setHasErrors(true);
        }
        return forward;
	}

    private void saveErrorsAndMessages(HttpServletRequest request, ActionErrors errors, ActionMessages messages) {
            if (errors != null && !errors.isEmpty()) {
                saveErrors(request, errors);
            }
            if (messages != null && !messages.isEmpty()) {
                saveMessages(request, messages);
            }
    }

    /**
     * Method getDatabaseModel
     *
     * Get the database model from the servlet context.
     */
    final public DatabaseModel getDatabaseModel() {
        // The model is the servlet-context attribute named "dbModelName", and the result is null
        // if nothing is stored under that name.
        return (DatabaseModel) getServlet().getServletContext().getAttribute("dbModelName");
    }

    /**
     * Method addStatusMessage
     *
     * The following simple methods simply save having to type the following:
     *
     *      msgs.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(msgKey));   ... or ...
     *      msgs.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(msgKey, msgArgs[x])) etc...
     */
    public static final void addStatusMessage(ActionMessages msgs, String msgKey) {
        // Status messages go under GLOBAL_MESSAGE. The overloads that take a property key attach a
        // message to a specific property instead.
        addStatusMessage(ActionErrors.GLOBAL_MESSAGE, msgs, msgKey);
    }

    public static final void addStatusMessage(ActionMessages msgs, String msgKey, Object msgArg0) {
        addStatusMessage(ActionErrors.GLOBAL_MESSAGE, msgs, msgKey, msgArg0);
    }

    public static final void addStatusMessage(ActionMessages msgs, String msgKey, Object msgArg0, Object msgArg1) {
        addStatusMessage(ActionErrors.GLOBAL_MESSAGE, msgs, msgKey, msgArg0, msgArg1);
    }

    public static final void addStatusMessage(ActionMessages msgs, String msgKey, Object msgArg0, Object msgArg1, Object msgArg2) {
        addStatusMessage(ActionErrors.GLOBAL_MESSAGE, msgs, msgKey, msgArg0, msgArg1, msgArg2);
    }
    public static final void addStatusMessage(ActionMessages msgs, String msgKey, Object msgArg0, Object msgArg1, Object msgArg2, Object msgArg3) {
        addStatusMessage(ActionErrors.GLOBAL_MESSAGE, msgs, msgKey, msgArg0, msgArg1, msgArg2, msgArg3);
    }

    public static final void addStatusMessage(ActionMessages msgs, String msgKey, Object [] msgArgs) {
        addStatusMessage(ActionErrors.GLOBAL_MESSAGE, msgs, msgKey, msgArgs);
    }

    public static final void addStatusMessage(String msgPropertyKey, ActionMessages msgs, String msgKey) {
        msgs.add(msgPropertyKey, new ActionMessage(msgKey));
    }

    public static final void addStatusMessage(String msgPropertyKey, ActionMessages msgs, String msgKey, Object msgArg0) {
        msgs.add(msgPropertyKey, new ActionMessage(msgKey, msgArg0));
    }

    public static final void addStatusMessage(String msgPropertyKey, ActionMessages msgs, String msgKey, Object msgArg0, Object msgArg1) {
        msgs.add(msgPropertyKey, new ActionMessage(msgKey, msgArg0, msgArg1));
    }

    public static final void addStatusMessage(String msgPropertyKey, ActionMessages msgs, String msgKey, Object msgArg0, Object msgArg1, Object msgArg2) {
        msgs.add(msgPropertyKey, new ActionMessage(msgKey, msgArg0, msgArg1, msgArg2));
    }

    public static final void addStatusMessage(String msgPropertyKey, ActionMessages msgs, String msgKey, Object msgArg0, Object msgArg1, Object msgArg2, Object msgArg3) {
        msgs.add(msgPropertyKey, new ActionMessage(msgKey, msgArg0, msgArg1, msgArg2, msgArg3));
    }

    public static final void addStatusMessage(String msgPropertyKey, ActionMessages msgs, String msgKey, Object [] msgArgs) {
        msgs.add(msgPropertyKey, new ActionMessage(msgKey, msgArgs));
    }

    /**
     * Errors go under GLOBAL_ERROR and are saved apart from status messages.
     */
    public static final void addError(ActionErrors errors, String msgKey) {
        addError(ActionErrors.GLOBAL_ERROR, errors, msgKey);
    }

    public static final void addError(ActionErrors errors, String msgKey, Object msgArg0) {
        addError(ActionErrors.GLOBAL_ERROR, errors, msgKey, msgArg0);
    }

    public static final void addError(ActionErrors errors, String msgKey, Object msgArg0, Object msgArg1) {
        addError(ActionErrors.GLOBAL_ERROR, errors, msgKey, msgArg0, msgArg1);
    }

    public static final void addError(ActionErrors errors, String msgKey, Object msgArg0, Object msgArg1, Object msgArg2) {
        addError(ActionErrors.GLOBAL_ERROR, errors, msgKey, msgArg0, msgArg1, msgArg2);
    }
    public static final void addError(ActionErrors errors, String msgKey, Object msgArg0, Object msgArg1, Object msgArg2, Object msgArg3) {
        addError(ActionErrors.GLOBAL_ERROR, errors, msgKey, msgArg0, msgArg1, msgArg2, msgArg3);
    }

    public static final void addError(ActionErrors errors, String msgKey, Object [] msgArgs) {
        addError(ActionErrors.GLOBAL_ERROR, errors, msgKey, msgArgs);
    }

    public static final void addError(String msgPropertyKey, ActionErrors errors, String msgKey) {
        errors.add(msgPropertyKey, new ActionError(msgKey));
    }

    public static final void addError(String msgPropertyKey, ActionErrors errors, String msgKey, Object msgArg0) {
        errors.add(msgPropertyKey, new ActionError(msgKey, msgArg0));
    }

    public static final void addError(String msgPropertyKey, ActionErrors errors, String msgKey, Object msgArg0, Object msgArg1) {
        errors.add(msgPropertyKey, new ActionError(msgKey, msgArg0, msgArg1));
    }

    public static final void addError(String msgPropertyKey, ActionErrors errors, String msgKey, Object msgArg0, Object msgArg1, Object msgArg2) {
        errors.add(msgPropertyKey, new ActionError(msgKey, msgArg0, msgArg1, msgArg2));
    }

    public static final void addError(String msgPropertyKey, ActionErrors errors, String msgKey, Object msgArg0, Object msgArg1, Object msgArg2, Object msgArg3) {
        errors.add(msgPropertyKey, new ActionError(msgKey, msgArg0, msgArg1, msgArg2, msgArg3));
    }

    public static final void addError(String msgPropertyKey, ActionErrors errors, String msgKey, Object [] msgArgs) {
        errors.add(msgPropertyKey, new ActionError(msgKey, msgArgs));
    }

    /**
     * Applies the form's reset map through BeanUtils.populate. A null map leaves the form alone
     * but still records "reset". Any exception gives the fail forward and leaves
     * lastActionPerformed unchanged. A subclass that checks for a prior inquire does not treat
     * "reset" as one.
     */
    public ActionForward handleReset(DatabaseModel model,
                                     BpmBaseForm form,
                                     ActionErrors errors,
                                     ActionMessages messages,
                                     ActionForward[] forwards) {
        ActionForward forward = forwards[SUCCESS_ACTION_FORWARD];
        try {
            Map m = form.getResetMap();
            if (m != null) {
                BeanUtils.populate(form, m);
            }
            setLastActionPerformed("reset");
        } catch (Exception e) {
            e.printStackTrace();
            forward = forwards[FAIL_ACTION_FORWARD];
        }

        return forward;
    }

    //
    // is the passed object 'empty'? simple heuristics....
    protected boolean isEmpty(Object o) {
        // Null and "" count as empty. Any other object is not empty, including "   " or an empty
        // collection.
        boolean retval = false;
        if (o instanceof String) {
            retval = (o == null || ((String) o).length() <= 0);
        } else {
            retval = (o == null);
        }
        return retval;
    }

    protected String getLastActionPerformed() {
        HttpServletRequest request = (HttpServletRequest) currentRequest.get();
        if (request == null) {
            return lastActionPerformed;
        }
        String s = (String) request.getSession().getAttribute(getClass().getName() + ".lastActionPerformed");
        return s == null ? "" : s;
    }

    protected void setLastActionPerformed(String s) {
        HttpServletRequest request = (HttpServletRequest) currentRequest.get();
        if (request == null) {
            this.lastActionPerformed = s;
        } else {
            request.getSession().setAttribute(getClass().getName() + ".lastActionPerformed", s);
        }
    }
}
