/*
 * Runs one InquireFirstAction shared by two users, each with a session of their own. The servlet
 * context is shared, and each request gets a fresh one built from proxies whose state is a plain
 * HashMap. The first session inquires, and a change from the second session must then still go to
 * fail while a change from the first goes to success. So the last action performed must be looked
 * up per session, not taken from the action instance or the shared servlet context.
 */
package com.lorrovia.bpm.admin.screens.actions;

import static org.junit.Assert.assertSame;

import com.lorrovia.bpm.admin.screens.actionforms.BpmBaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.SetupForm;
import com.lorrovia.bpm.admin.screens.common.BpmCmd;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.config.impl.ModuleConfigImpl;
import org.junit.Test;

/**
 * The inquire-before-change rule of the admin screens, through one action shared by two users,
 * each with a session of their own.
 */
public class BpmBaseActionTest {

    /**
     * assertSame checks identity, so the action must return these very objects that run registers
     * in each mapping.
     */
    private final ActionForward success = new ActionForward("success", "/ok.jsp", false);
    private final ActionForward fail = new ActionForward("fail", "/fail.jsp", false);

    /** Inquire records itself; change runs only after an inquire, as the screens' actions do. */
    private static class InquireFirstAction extends BpmBaseAction {
        protected ActionForward handleCommand(BpmCmd cmd, HttpServletRequest request, ActionMapping mapping,
                                              DatabaseModel model, BpmBaseForm form, ActionErrors errors,
                                              ActionMessages messages, ActionForward[] forwards) {
            if (cmd.methodEquals(BpmCmd.INQUIRE)) {
                setLastActionPerformed("inquire");
                return forwards[SUCCESS_ACTION_FORWARD];
            }
            return getLastActionPerformed().equals("inquire") ? forwards[SUCCESS_ACTION_FORWARD]
                                                              : forwards[FAIL_ACTION_FORWARD];
        }
    }

    /**
     * One handler serves request, session and servlet context: getSession returns the given
     * session, and get and setAttribute use the map. Every other method returns null. Proxy turns
     * a null returned for a primitive return type into a NullPointerException, so the action must
     * call no such method.
     */
    private static Object proxy(Class type, final Map attributes, final HttpSession session) {
        return Proxy.newProxyInstance(BpmBaseActionTest.class.getClassLoader(), new Class[] {type},
            new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] args) {
                    String name = m.getName();
                    if (name.equals("getSession"))
                        return session;
                    if (name.equals("getAttribute"))
                        return attributes.get(args[0]);
                    if (name.equals("setAttribute"))
                        attributes.put(args[0], args[1]);
                    // Matches the "/setup" path that run gives the mapping.
                    if (name.equals("getServletPath"))
                        return "/setup.do";
                    return null;
                }
            });
    }

    private static HttpServletRequest requestOf(HttpSession session) {
        // Each request gets a new attribute map, so nothing carries between calls except through
        // the session or the servlet context.
        return (HttpServletRequest) proxy(HttpServletRequest.class, new HashMap(), session);
    }

    private ActionForward run(BpmBaseAction action, HttpSession session, String command) throws Exception {
        ActionMapping mapping = new ActionMapping();
        mapping.setModuleConfig(new ModuleConfigImpl(""));
        mapping.setPath("/setup");
        mapping.addForwardConfig(success);
        mapping.addForwardConfig(fail);
        SetupForm form = new SetupForm();
        form.setBpmCmd(new BpmCmd(command));
        // The response is null, so the action must not use it.
        return action.execute(mapping, form, requestOf(session), null);
    }

    @Test
    public void oneUsersInquireDoesNotLetAnotherUserChange() throws Exception {
        // The servlet context has no session of its own and is the one state both users share.
        final ServletContext context = (ServletContext) proxy(ServletContext.class, new HashMap(), null);
        BpmBaseAction action = new InquireFirstAction();
        // Overriding getServletContext gives the action the shared proxy without initialising a
        // real servlet.
        action.setServlet(new ActionServlet() {
            public ServletContext getServletContext() {
                return context;
            }
        });
        HttpSession first = (HttpSession) proxy(HttpSession.class, new HashMap(), null);
        HttpSession second = (HttpSession) proxy(HttpSession.class, new HashMap(), null);

        assertSame(success, run(action, first, BpmCmd.INQUIRE));
        // The first user's inquire must not count for the second user's change.
        assertSame(fail, run(action, second, BpmCmd.CHANGE));
        assertSame(success, run(action, first, BpmCmd.CHANGE));
    }
}
