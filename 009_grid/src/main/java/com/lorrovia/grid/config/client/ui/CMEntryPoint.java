/*
 * Serves the configuration-manager UI and keeps one editing session per browser session, keyed by
 * a random id held in the SESSION_ID session variable. Before any page, dialog or action runs,
 * preProcess finds or creates that session and injects it, this entry point, the request's
 * execution context and runtime utilities into CMEntity targets. The page, dialog and action base
 * classes check the session, draw a shared status header, hand the content to subclasses, and turn
 * errors collected in the context into a UIException. A successful save commits one session's
 * model and marks every other session invalid, and a maintenance task drops sessions left idle too
 * long. The class also serves generated icons and transparent spacer images by id, and main starts
 * a Swing client against a grid agent.
 */
package com.lorrovia.grid.config.client.ui;

import com.lorrovia.grid.agent.GridAgentModelProxy;
import com.lorrovia.grid.agent.GridAgentProxy;
import com.lorrovia.grid.config.client.DefaultMMProvider;
import com.lorrovia.grid.config.client.MMNodeBasedProvider;
import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.client.ui.pages.Pages;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.iface.topology.ITopology;
import com.lorrovia.grid.node.ui.framework.GridNavigationPage;
import com.lorrovia.grid.proxy.ProxyConnectionFailedException;
import com.lorrovia.grid.proxy.ProxyContext;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.access.GridPrincipal;
import com.lorrovia.grid.registry.AgentRegistry;
import com.lorrovia.grid.registry.Registry;
import com.lorrovia.grid.ui.Factory;
import com.lorrovia.grid.ui.client.AppUIController;
import com.lorrovia.grid.ui.client.comm.AppUICommLocalImpl;
import com.lorrovia.grid.ui.client.controller.AppUIControllerImpl;
import com.lorrovia.grid.ui.client.controller.PersistentSessionVarsImpl;
import com.lorrovia.grid.ui.client.renderer.SwingRendererFactory;
import com.lorrovia.grid.ui.framework.ActionHandler;
import com.lorrovia.grid.ui.framework.DialogProvider;
import com.lorrovia.grid.ui.framework.ImageBuffer;
import com.lorrovia.grid.ui.framework.PageProvider;
import com.lorrovia.grid.ui.framework.UIEntryPoint;
import com.lorrovia.grid.ui.framework.UIException;
import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.framework.UIResponse;
import com.lorrovia.grid.ui.framework.WizardStepProvider;
import com.lorrovia.grid.ui.meta.framework.UIClientRequest;
import com.lorrovia.grid.ui.meta.framework.UIClientResponse;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.Dialog;
import com.lorrovia.grid.ui.meta.widget.HorizontalPanel;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Link;
import com.lorrovia.grid.ui.meta.widget.MessageBoxData;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.Panel;
import com.lorrovia.grid.ui.meta.widget.Separator;
import com.lorrovia.grid.ui.meta.widget.TextArea;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.misc.Formatting;
import com.lorrovia.grid.util.thread.Maintenance;
import com.lorrovia.grid.util.thread.MaintenanceTask;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Registers itself as its own pre-processor, so preProcess runs before every page, dialog or
 * action target, and all targets share the sessions map of one instance.
 */
public class CMEntryPoint extends UIEntryPoint implements UIEntryPoint.PreProcessor
{
    // --- session vars ---
    public static final String SESSION_ID = "cm_sid";

   /**
     * Responsible for clearing old sessions
     */
    private class Cleaner implements MaintenanceTask
    {
        /**
         * Runs under the sessions monitor, the same lock that every other read or write of the map
         * takes. Entries are removed through the iterator so the loop does not hit a
         * ConcurrentModificationException.
         */
        @Override
        public void run()
        {
            synchronized (sessions)
            {
                for (Iterator<CMSession> it = sessions.values().iterator(); it.hasNext(); )
                {
                    CMSession session = it.next();
                    // Age is measured from the last touch(), which check() updates on every page
                    // or dialog request.
                    long ageMS = System.currentTimeMillis() - session.getLastTouch();
                    // Dirty sessions use the editing timeout and clean ones the plain timeout.
                    // Both are 1800 s, so the limit is 1,800,000 ms, which fits in an int. A
                    // session last touched 1801 s ago has an age of 1,801,000 ms and is removed.
                    long timeoutMS = session.isDirty() 
                        ? SESSION_TIMEOUT_EDITING_SECONDS * 1000 
                        : SESSION_TIMEOUT_SECONDS * 1000;
                    if (ageMS > timeoutMS)
                    {
                        // A removed session is gone for good: its id no longer resolves, so the
                        // next request gets the session-lost content and the cookie is reset to
                        // "-".
                        it.remove();
                    }
                }
            }
        }

        @Override
        public int getIntervalSeconds()
        {
            // The map is scanned every 5 seconds, if Maintenance keeps this interval, so a session
            // can outlive its timeout by about that much.
            return 5;
        }

        @Override
        public String getName()
        {
            return "Configuration Manager Cleaner";
        }
    }

    // --- members ---
    private final Map<String, CMSession> sessions = new HashMap<String, CMSession>();
    /**
     * Used to build RuntimeUtils for each request, to broadcast configuration refreshes to agents,
     * and to choose the model provider in createModelManager.
     */
    private final Registry registry;

    /**
     * Applies to sessions with unsaved changes. It currently equals the plain timeout.
     */
    private static final int SESSION_TIMEOUT_EDITING_SECONDS = 30 * 60;
    /**
     * Applies to clean sessions, and is also the value shown in the session-lost text.
     */
    private static final int SESSION_TIMEOUT_SECONDS = 30 * 60;
    
    /**
     * Replaced on every preProcess call. refreshConfig reuses it when it builds a new model
     * manager, so that manager reports into the context of the latest request processed here.
     */
    private CMExecutionContext currentContext;

    // --- constructor ---
    public CMEntryPoint(Registry registry)
    {
        super(Pages.ConfigurationPage.class, false);
        setDefaultColorScheme(UIClientResponse.ColorScheme.Green);
        // Without this registration, targets would never receive their session, context or runtime
        // utilities.
        setPreProcessor(this);
        this.registry = registry;
        // Each constructed entry point adds its own cleaner task.
        Maintenance.addMaintenanceTask(new Cleaner());
    }

    // --- generated images ---
    private static final Pattern layoutResourceId = Pattern.compile("^#LAYOUT#(\\d+)#(\\d+)$");
    /**
     * Holds only ids issued by getTransparentLayoutId. getImageStream serves a layout image only
     * for an id in this set, so a well-formed but never-issued id falls through to the superclass.
     * The set is synchronized, so adding and checking ids needs no extra lock.
     */
    private static final Set<String> layoutResourceIds = Collections.synchronizedSet(new HashSet<String>());
    
    /**
     * Looks in three places in order: registered transparent layout ids, then the static icon map,
     * then the superclass. Any exception in the first two falls through to the superclass, not to
     * the caller.
     */
    @Override
    public InputStream getImageStream(String resourceId)
    {
        try
        {
            Matcher matcher = layoutResourceId.matcher(resourceId);
            if (matcher.matches() && layoutResourceIds.contains(resourceId))
            {
                // The sizes are clamped to at least one pixel. For "#LAYOUT#0#16" the result is a
                // 1x16 image. Digits too large for an int throw NumberFormatException, which is
                // caught below.
                int width = Math.max(1, Integer.parseInt(matcher.group(1)));
                int height = Math.max(1, Integer.parseInt(matcher.group(2)));
                ImageBuffer lauoutImage = new ImageBuffer(width, height);
                // The fill has alpha 0, so the spacer is fully transparent.
                lauoutImage.clear(new Color(255, 255, 255, 0));
                return lauoutImage.asStream();
            }
            // Icons come from the map built in the static initializer, keyed by the IMAGE_
            // constants.
            ImageBuffer imageBuffer = imageresources.get(resourceId);
            if (imageBuffer != null)
            {
                return imageBuffer.asStream();
            }
        }
        catch (Exception ignore)
        {
        }
        // Reached for unknown ids, for unregistered layout ids and after any exception above.
        return super.getImageStream(resourceId);
    }

    /**
     * Builds the id from the two sizes and registers it so getImageStream will serve it. Equal
     * sizes give the same id, and the set keeps it once. A negative size, such as "#LAYOUT#-5#3",
     * is registered but does not match the pattern, since \d+ takes no minus sign, so it is served
     * by the superclass.
     */
    public static String getTransparentLayoutId(int width, int height)
    {
        String id = "#LAYOUT#" + width + "#" + height;
        layoutResourceIds.add(id);
        return id;
    }

    // --- support methods ---
    public void setOwner(CMSession session)
    {
        // work out the session owner from the caller's principal
        if (session != null)
        {
            // Without a proxy context, or without a principal on the caller, the owner becomes
            // "Anonymous".
            ProxyContext pc = ProxyContext.get();
            if (pc != null)
            {
                GridPrincipal principal = pc.getCaller().getPrincipal();
                if (principal != null)
                {
                    // Runs on every request, so an existing session's owner is overwritten with
                    // the name of whoever made the latest request.
                    session.setOwner(principal.getName());
                }
                else
                {
                    session.setOwner("Anonymous");
                }
            }
            else
            {
                session.setOwner("Anonymous");
            }
        }
    }

    /**
     * An id that is missing or equals "-" starts a new session. Any other id is looked up, and if
     * the lookup misses, the session stays null so check() can show the session-lost content.
     */
    @Override
    public void preProcess(Object target, UIRequest request, UIResponse response)
    {
        // get the session from request
        CMSession session = null;
        // Always creates a fresh execution context for this response before any session work, so
        // model errors from this request are collected here.
        String sessionId = request.getSessionVariable(SESSION_ID);

        currentContext = new CMExecutionContext(response);
        // "-" is the marker written below when an id could not be resolved, so the next request
        // starts a fresh session.
        if (sessionId == null || sessionId.equals("-"))
        {
            ModelManager modelManager = null;
            IOException createFailure = null;

            try
            {
                // If the model manager cannot be created, the session is still created, carrying
                // the IOException, so the user sees the failure and a Refresh button instead of a
                // hard error.
                modelManager = createModelManager(currentContext);
            }
            catch (IOException ioe)
            {
                // --- TODO: Anything here? ---
                createFailure = ioe;
            }

            // A random UUID is the session key, and it is sent back to the client as a session
            // variable.
            sessionId = UUID.randomUUID().toString();
            response.setSessionVariable(SESSION_ID, sessionId);
            // A session made from the failure has no manager and shows the failure in check().
            session = createFailure == null ? new CMSession(sessionId, modelManager) : new CMSession(sessionId, createFailure);
            // Sets the owner before the session is put in the map, so other users' dialogs never
            // see it without one.
            setOwner(session);
            synchronized (sessions)
            {
                sessions.put(sessionId, session);
            }
        }
        else
        {
            synchronized (sessions)
            {
                // This is null when the Cleaner has removed the session or when the id was never
                // issued by this instance.
                session = sessions.get(sessionId);
            }
            if (session == null)
            {
                // invalidate the cookie
                request.getClientRequest().getSessionVariables().put(SESSION_ID, "-");
            }
            // Does nothing when the session is null.
            setOwner(session);
        }
        // Only CMEntity targets get session, entry point and context injected. Other targets still
        // get a session created or looked up.
        if (target instanceof CMEntity)
        {
            CMEntity entity = (CMEntity) target;
            entity.session = session;
            entity.entryPoint = this;
            entity.context = currentContext;

            if (session != null)
            {
                // store the processing response so that error messages can be added...
                if (session.getModelManager() != null)
                {
                    // Points the shared model manager at this request's context so its errors
                    // reach the current response.
                    session.getModelManager().setExecutionContext(currentContext);
                }
                // A clean session whose data was invalidated by another save or an update is
                // reloaded at once. A dirty one keeps its edits, and the page header warns that
                // they will be lost.
                if (!session.isDirty() && session.isAnyInvalid())
                {
                    session.refresh();
                }

                if (session.getModelManager() != null)
                {
                    // Runtime utilities exist only when a model manager does. A session created
                    // from a failure leaves this unset, which is why check() tests the failure
                    // before calling getRuntimeUtils().
                    entity.runtimeUtils = new RuntimeUtils(registry, session.getModelManager().getModelView().getTopologyModel(), session.getModelManager());
                }
            }
        }
    }

    void saveConfig(CMSession session)
    {
        // Does nothing for a lost session or one whose model failed to load.
        if (session != null && session.getModelManager() != null)
        {
            try
            {
                // A commit failure is logged and rethrown as a UIException. In that case other
                // sessions are not invalidated.
                session.getModelManager().commit(null);
            }
            catch (Exception e)
            {
                GridLogger.getLogger(getClass()).error("Exception during commit", e);
                throw new UIException("Error", e.toString());
            }
            // Only after a successful commit are all other sessions marked invalid, so their next
            // request reloads or warns.
            markInvalidOrClearCacheForOtherSessions(session);
        }
    }

    /**
     * Marks the topology and/or the applications part of every session, including any current one,
     * as invalid. Passing false for both changes nothing.
     */
    public void markConfigUpdated(boolean topology, boolean applications)
    {
        List<CMSession> currentSessions = null;

        synchronized (sessions)
        {
            // Copies the sessions under the map lock, then takes each session's own lock outside
            // it, so the map lock is never held while waiting on a session.
            currentSessions = new ArrayList<CMSession>(sessions.values());
        }

        for (CMSession s : currentSessions)
        {
            synchronized (s)
            {
                if (topology)
                {
                    s.setTopologyInvalid();
                }
                if (applications)
                {
                    s.setApplicationsInvalid();
                }
            }
        }
    }

    /**
     * Same copy-then-lock pattern as markConfigUpdated, but it skips the saving session and marks
     * every other one fully invalid.
     */
    private void markInvalidOrClearCacheForOtherSessions(CMSession session)
    {
        List<CMSession> currentSessions = new ArrayList<CMSession>();

        synchronized (sessions)
        {
            for (CMSession s : sessions.values())
            {
                if (s == session)
                {
                    continue;
                }
                currentSessions.add(s);
            }
        }

        for (CMSession s : currentSessions)
        {
            synchronized (s)
            {
                s.setInvalid();
            }
        }
    }

    /**
     * Always broadcasts a refresh to the grid agents first, even for a lost session. Then it
     * reloads the session's model: a session without a manager gets a newly created one, and an
     * existing manager is replaced by its createCopy().
     */
    void refreshConfig(CMSession session)
    {
        signalAppsRefreshToGridAgents();
        if (session == null)
        {
            return;
        }
        ModelManager old = session.getModelManager();
        if (old == null)
        {
            try
            {
                // Uses the context from the latest preProcess call, which for a refresh action is
                // this request's context.
                ModelManager newModelManager = createModelManager(currentContext);
                GridAgentProxy proxy = registry.getBroadcastProxy(GridAgentProxy.class);
                if (proxy != null)
                {
                    try
                    {
                        proxy.refreshConfiguration();
                    }
                    catch (ProxyException e)
                    {
                    }
                }

                // On this path the agents get a second refreshConfiguration call before the
                // session switches to the new manager.
                session.refresh(newModelManager);
            }
            catch (IOException e)
            {
                // A failure is stored in the session rather than thrown, so check() renders it
                // with a Refresh button on the next page.
                session.setWhyCantWeDoThis(e);
            }
        }
        else
        {
            try
            {
                session.refresh(old.createCopy());
            }
            catch (Exception e)
            {
                // Any exception from copying is stored the same way, and the session keeps its old
                // manager.
                session.setWhyCantWeDoThis(e);
            }

        }
    }

    private void signalAppsRefreshToGridAgents()
    {
        // With no broadcast proxy nothing is sent, and ProxyException is swallowed, so a refresh
        // never fails because an agent is unreachable.
        GridAgentProxy proxy = registry.getBroadcastProxy(GridAgentProxy.class);
        if (proxy != null)
        {
            try
            {
                proxy.refreshConfiguration();
            }
            catch (ProxyException e)
            {
                // ignore
            }
        }
    }

    /**
     * Returns the owners of other sessions that have unsaved changes and whose runtime data is
     * still valid. It returns null rather than an empty array when there are none, and callers
     * test for null. Passing null counts every such session.
     */
    public String[] hasOtherDirtySessions(CMSession session)
    {
        List<String> owners = new ArrayList<String>();
        synchronized (sessions)
        {
            for (CMSession s : sessions.values())
            {
                if (s == session)
                {
                    continue;
                }
                if (s.isDirty() && !s.isRuntimeInvalid())
                {
                    owners.add(s.getOwner());
                }
            }
        }

        // An owner can appear more than once when one user holds several dirty sessions.
        return owners.size() == 0 ? null : owners.toArray(new String[owners.size()]);
    }

    /**
     * Uses the same filter as hasOtherDirtySessions but returns an info snapshot per session. The
     * list is empty, never null, when there are none.
     */
    public List<CMSession.SessionInfo> getOtherDirtySessionInfo(CMSession session)
    {
        List<CMSession.SessionInfo> infos = new ArrayList<CMSession.SessionInfo>();
        synchronized (sessions)
        {
            for (CMSession s : sessions.values())
            {
                if (s == session)
                {
                    continue;
                }
                if (s.isDirty() && !s.isRuntimeInvalid())
                {
                    infos.add(s.getInfo());
                }
            }
        }
        return infos;
    }

    /**
     * Each call uses a new provider: in a node the node's configuration, in the stand-alone manager
     * (an AgentRegistry) the topology model read from the agent.
     */
    private ModelManager createModelManager(ModelManager.ExecutionContext ctx) throws IOException
    {
        // A node (any registry that is not an AgentRegistry) reads its own configuration. The
        // stand-alone manager fetches the topology model from the agent again on each call.
        ModelManager.MMProvider provider = !(registry instanceof AgentRegistry) ? new MMNodeBasedProvider()
                : new DefaultMMProvider(registry.getProxy(GridAgentModelProxy.class).getTopologyModel(), registry);
        return new ModelManager(provider, ctx);
    }

    // --- abstract classes for implementing pages ---
    public static abstract class CMEntity
    {
        // --- dependency injection ---
        public CMExecutionContext context;
        /**
         * Set by preProcess. It stays null when the session id was unknown or had expired, and
         * every base class tests this before doing work.
         */
        CMSession session = null;
        CMEntryPoint entryPoint = null;
        /**
         * Set only when the session has a model manager.
         */
        RuntimeUtils runtimeUtils;

        // --- getters and setters ---
        public ModelManager getModelManager()
        {
            // Requires a non-null session. check() and the session test in getDialog make sure of
            // this before any subclass content is built.
            return session.getModelManager();
        }

        public ModelView getModelView()
        {
            return session.getModelView();
        }

        public RuntimeUtils getRuntimeUtils()
        {
            return runtimeUtils;
        }

        // --- helpers ---
        protected void checkErrors(UIResponse response)
        {
            // Turns every error that this request's context collected into one UIException whose
            // text lists the messages.
            if (context.hasErrors())
            {
                throw new UIException("Error(s)!", context.getErrorMessages().toString());
            }
        }
        
        /**
         * The duration shown comes from SESSION_TIMEOUT_SECONDS: 1800 * 1000L gives 1,800,000 ms,
         * computed as a long. The link reloads the same target, which creates a new session
         * because the cookie was reset to "-".
         */
        static void addSessionLostPageContent(Page page, boolean addNewSessionLink)
        {
            page.add(new HorizontalPanel(Image.Images.WARNING16.getImage(), new Label("The session has timed out", StyledText.TextStyle.HugeBold)));
            page.add("The session has been inactive for more than " + Formatting.millisToText(SESSION_TIMEOUT_SECONDS*1000L, Formatting.Precision.SECONDS));
            page.add("Any uncommitted changes have been lost");
            if (addNewSessionLink)
            {
                page.add(new Link("New Session", Navigation.toSame()));                
            }            
        }

        static Page createSessionLostPageContent()
        {
            Page page =  new Page("Session Lost");
            addSessionLostPageContent(page, true);
            return page;
        }

        /**
         * Returns true only when the session exists, its model loaded without a stored failure,
         * and no grid agent is unreachable. Otherwise it fills the page with the reason and
         * returns false, and the caller shows that instead of its content. The failure test must
         * come before getRuntimeUtils(), which is unset when no model manager exists.
         */
        protected boolean check(Page page, UIRequest request, UIResponse response)
        {
            if (session == null)
            {
                addSessionLostPageContent(page, true);
                return false;
            }
            // Refreshes the session's last-touch time, which the Cleaner uses to measure idle age.
            session.touch();

            if (session.getWhyCantWeDoThis() != null)
            {
                VerticalPanel vp = page.add(new VerticalPanel(false,false));
                vp.add(new Label("Refresh", StyledText.TextStyle.Tiny));
                // The Refresh button runs RefreshConfigAction, which retries loading the model and
                // may clear the stored failure.
                Button b = vp.add(new Button((String) null,Navigation.toSame(), new Action(RefreshConfigAction.class)),Panel.LayoutData.HORIZONTAL_CENTER);
                b.setImage(Image.Images.PROCESSING16.getImage());
                page.add("Configuration area is currently corrupt: "+session.getWhyCantWeDoThis());

                StringWriter out = new StringWriter();
                // Shows the whole stack trace in a text area under the message.
                session.getWhyCantWeDoThis().printStackTrace(new PrintWriter(out));
                page.add(new TextArea(out.toString()));

                return false;
            }

            // When agents are unreachable, the page lists each one as name (address:port) and
            // shows the config-files panel instead of normal content.
            List<IHost> badHosts = getRuntimeUtils().getBadGridAgents();
            if (badHosts.size() > 0)
            {                
                VerticalPanel vp = page.add(new VerticalPanel(false,false));
                vp.add(new Label("Refresh", StyledText.TextStyle.Tiny));
                Button b = vp.add(new Button((String) null,Navigation.toSame(), new Action(RefreshConfigAction.class)),Panel.LayoutData.HORIZONTAL_CENTER);
                b.setImage(Image.Images.PROCESSING16.getImage());
                page.add("The following agents are not reachable:", StyledText.TextStyle.Error);
                for (IHost host : badHosts)
                {
                    page.add(Factory.createLabelWithIcon(Image.Images.WARNING16, host.getName() + " (" + host.getAddress() + ":" + host.getGridAgentPort() + ")"));
                }
                page.add(Pages.ConfigFilesPage.createConfigFilesPanel(getModelView(), getRuntimeUtils()));
                return false;
            }
            return true;
        }
    }

    public static abstract class CPageProvider extends CMEntity implements PageProvider
    {
        /**
         * Shown as the last breadcrumb entry for this page, and as the ancestor label when a child
         * page names this one as its parent.
         */
        private final String title;
        /**
         * Names of request parameters copied onto every ancestor's navigation link. Null entries
         * are skipped.
         */
        private final String[] navParamNames;
        private final CPageProvider parent;

        /**
         * The parent chain is fixed at construction and drives the breadcrumb trail.
         */
        public CPageProvider(String title, CPageProvider parent, String... navParamNames)
        {
            this.title = title;
            this.parent = parent;
            this.navParamNames = navParamNames;
        }

        public CPageProvider getParent()
        {
            return parent;
        }

        public String getTitle(UIRequest request, UIResponse response)
        {
            return title;
        }

        /**
         * Final, so every page goes through the same sequence: check, breadcrumbs, status header,
         * subclass content, then errors collected during the request.
         */
        @Override
        public final Page getPage(UIRequest request, UIResponse response)
        {
            String title = getTitle(request, response);

            Page page = new Page(title);

            if (!check(page, request, response))
            {
                return page;
            }

            // hierarchy
            LinkedList<Navigation> navs = new LinkedList<Navigation>();
            LinkedList<String> navNames = new LinkedList<String>();
            navNames.add(title);
            navs.add(Navigation.toSame());
            // Walks up the parent chain and prepends each ancestor. For page C with parent B and
            // grandparent A, the names end up as [A, B, C] and the last link points to the same
            // page.
            for (CPageProvider navPage = parent; navPage != null; navPage = navPage.parent)
            {
                List<Param> params = new ArrayList<Param>();
                for (String paramName : navParamNames)
                {
                    if (paramName == null)
                    {
                        //  we have a param name of null, this denotes a chain link that is not a parameter
                        continue;
                    }
                    // Every ancestor gets the parameters present in the current request. A name
                    // missing from the request is left out, not sent empty.
                    String value = request.getParameter(paramName);
                    if (value != null)
                    {
                        params.add(new Param(paramName, value));
                    }
                }
                Navigation nav = new Navigation(navPage.getClass(), params.toArray(new Param[params.size()]));
                navs.addFirst(nav);
                navNames.addFirst(navPage.title);
            }

            // top widget
            VerticalPanel topPanel = new VerticalPanel(false, false);
            HorizontalPanel panel = topPanel.add(new HorizontalPanel(true, false));
            topPanel.add(new Separator(), new Panel.LayoutData(Container.HAlign.FILL));

            HorizontalPanel actPanel = panel.add(new HorizontalPanel(false, false));
            // --- reload ---
            VerticalPanel vpr = actPanel.add(new VerticalPanel(false, false));
            vpr.add(new Label("Refresh",StyledText.TextStyle.Tiny));
            // The Refresh button is always shown. A confirmation is added below only when there
            // are local changes that a refresh would drop.
            Button refreshButton = vpr.add(new Button(Image.Images.PROCESSING16.getImage(), null, "Force configuration to be refreshed from disk", Navigation.toSame(), new Action(RefreshConfigAction.class)), Panel.LayoutData.HORIZONTAL_CENTER);
            boolean addSeparator = false;

            // --- views ---
            if (session != null)
            {
                // Dirty and invalidated: warn that local edits will be lost and link to the
                // changes dialog, with no Save button. Dirty and valid: offer Save and guard
                // Refresh. Clean and invalidated: reload right away.
                if (session.isDirty())
                {
                    addSeparator = true;
                    if (session.isAnyInvalid())
                    {
                        topPanel.add(new HorizontalPanel(Image.Images.WARNING16.getImage(), new Label("The configuration was modified by someone else, local changes will be lost")));
                        topPanel.add(new HorizontalPanel(Image.Images.INFORMATION16.getImage(), new Link("View local changes", Navigation.toDialog(SaveConfigDialog.class))));
                    }
                    else
                    {
                        refreshButton.setMessageBox(MessageBoxData.Icon.Warning, "Data will be lost", "Your unsaved changes will be lost if you refresh the configuration. Continue?", MessageBoxData.Type.YESNO);
                        VerticalPanel vp = actPanel.add(new VerticalPanel(false, false));
                        vp.add(new Label("Save", StyledText.TextStyle.Tiny));
                        vp.add(new Button(Image.Images.SAVE16.getImage(), null, "Save changes to disk", Navigation.toDialog(SaveConfigDialog.class), null), Panel.LayoutData.HORIZONTAL_CENTER);
                        topPanel.add(new HorizontalPanel(Image.Images.WARNING16.getImage(), new Label("There are unsaved changes", StyledText.TextStyle.Note)));
                    }
                }
                else if (session.isAnyInvalid())
                {
                    session.refresh();
                }
            }

            // The session is non-null here because check() returned true.
            String[] otherDirtySessionOwners = entryPoint.hasOtherDirtySessions(session);
            if (otherDirtySessionOwners != null)
            {
                Link link = new Link("The model is being edited by someone else", Navigation.toDialog(ViewOthersEditingDialog.class));
                // The link uses a warning icon when this user also has unsaved changes, and an
                // information icon otherwise.
                if (session.isDirty())
                {
                    topPanel.add(new HorizontalPanel(Image.Images.WARNING16.getImage(), link));
                }
                else
                {
                    topPanel.add(new HorizontalPanel(Image.Images.INFORMATION16.getImage(), link));
                }
                addSeparator = true;
            }

            // add the nav widget
            Widget navWidget = GridNavigationPage.getStandardNavigationWidget(navNames.toArray(new String[navNames.size()]), navs.toArray(new Navigation[navs.size()]));
            panel.add(navWidget, Panel.LayoutData.HORIZONTAL_LEFT);

            // The second separator is added only when a status line was added above it.
            if (addSeparator)
            {
                topPanel.add(new Separator(), new Panel.LayoutData(Container.HAlign.FILL));
            }
            page.setTopWidget(topPanel);
            // Subclass content runs after the header, so errors it records are caught by
            // checkErrors and shown as a UIException, not as a partial page.
            addContent(page, request, response);

            checkErrors(response);

            return page;
        }

        protected abstract void addContent(Page page, UIRequest request, UIResponse response);

    }

    /**
     * Actions get the same injection as pages. Final performAction wraps the subclass action with
     * the lost-session page and error conversion.
     */
    public static abstract class CActionHandler extends CMEntity implements ActionHandler
    {
        @Override
        public final void performAction(UIRequest request, UIResponse response)
        {
            if (session == null)
            {
                // For a lost session, the response is given the session-lost page as its exception
                // page.
                response.setExceptionPage(createSessionLostPageContent());
            }
            // Then the subclass action runs, and any context errors it left become a UIException.
            doPerformAction(request, response);
            checkErrors(response);
        }

        protected abstract void doPerformAction(UIRequest request, UIResponse response);
    }

    /**
     * Dialog counterpart of CPageProvider, with no breadcrumbs or status header.
     */
    public static abstract class CDialogProvider extends CMEntity implements DialogProvider
    {
        private final String title;

        public CDialogProvider(String title)
        {
            this.title = title;
        }

        @Override
        public Dialog getDialog(UIRequest request, UIResponse response)
        {
            // A lost session gets a dialog with only a Close button that reloads the same target.
            // Setting the cancel text to null leaves no second button, and the session-lost text
            // has no link.
            if (session == null)
            {
                Dialog dialog = new Dialog(getTitle(request, response));
                addSessionLostPageContent(dialog,false);
                dialog.addDialogConfirm("Close", Navigation.toSame());                
                dialog.setDialogCancelText(null);
                return dialog;
            }

            Dialog dialog = new Dialog(getTitle(request, response));
            // The same checks as pages: a stored failure or an unreachable agent replaces the
            // dialog content.
            if (!check(dialog, request, response))
            {
                return dialog;
            }
            addContent(dialog, request, response);
            checkErrors(response);
            return dialog;
        }

        public String getTitle(UIRequest request, UIResponse response)
        {
            return title;
        }

        protected abstract void addContent(Dialog dialog, UIRequest request, UIResponse response);
    }

    /**
     * Adds nothing beyond what CMEntity injects.
     */
    public static abstract class CWizardStep extends CMEntity implements WizardStepProvider
    {

    }

    // --- pages ---
    public static class ViewOthersEditingDialog extends CDialogProvider
    {
        public ViewOthersEditingDialog()
        {
            super("Model Edited By:");
        }

        @Override
        protected void addContent(Dialog dialog, UIRequest request, UIResponse response)
        {
            dialog.setPadding(false);
            // Lists every other session with unsaved changes and valid runtime data, one table row
            // per session.
            List<CMSession.SessionInfo> otherDirtySessionInfo = entryPoint.getOtherDirtySessionInfo(session);
            WidgetTable table = dialog.add(new WidgetTable());
            table.setHeaders("Session Owner", "Unsaved actions", "Last edit");
            int row = 0;
            for (CMSession.SessionInfo si : otherDirtySessionInfo)
            {
                // "Last edit" is the time since that session's last touch, taken when the dialog
                // is built. For example, 90,000 ms gives the 90 s text followed by "ago".
                table.setDataRow(row, si.owner, String.valueOf(si.actionCount), Formatting.millisToText(System.currentTimeMillis() - si.lastTouch, Formatting.Precision.SECONDS) + " ago");
                row++;
            }
        }
    }

    public static class SaveConfigDialog extends CDialogProvider
    {
        public SaveConfigDialog()
        {
            super("Save Configuration Changes");
        }

        @Override
        protected void addContent(Dialog dialog, UIRequest request, UIResponse response)
        {
            dialog.setPadding(false);
            // One table row per commit message from this session's model manager.
            List<String> msg = getModelManager().getCommitMessages();
            WidgetTable t = dialog.add(new WidgetTable("Changes"));
            int row = 0;
            for (String s : msg)
            {
                // Each message is wrapped as a multi-line label at width 100.
                t.setData(row++, 0, Factory.createMultiLineLabel(s, 100));
            }
            // Save is offered only while this session's runtime data is valid. Otherwise the
            // dialog only lists the local changes.
            if (!session.isRuntimeInvalid())
            {
                dialog.addDialogConfirm("Save", Navigation.toSame(), new Action(SaveConfigAction.class));
            }


        }

        /**
         * Also used for the session-lost dialog, which gets "Session Lost". Otherwise the title
         * says whether the dialog can save or only show the changes.
         */
        @Override
        public String getTitle(UIRequest request, UIResponse response)
        {
            if (session == null)
            {
                return "Session Lost";
            }
            return session.isRuntimeInvalid() ? "View local changes" : "Save Configuration Changes";
        }
    }

    // --- actions ---
    public static class SaveConfigAction extends CActionHandler
    {
        @Override
        public void doPerformAction(UIRequest request, UIResponse response)
        {
            // Reached from the Save button of SaveConfigDialog. It commits and then invalidates
            // every other session.
            entryPoint.saveConfig(session);
        }
    }
    
    public static class RefreshConfigAction extends CActionHandler
    {
        @Override
        public void doPerformAction(UIRequest request, UIResponse response)
        {
            // Reached from every Refresh button in the page header and in check().
            entryPoint.refreshConfig(session);
        }
    }

    /**
     * Written only in the static initializer below and read afterwards by getImageStream.
     */
    private static final Map<String, ImageBuffer> imageresources = new HashMap<String, ImageBuffer>();

    /**
     * Each IMAGE_ constant is a key in imageresources, so getImageStream serves the icon under
     * that exact string.
     */
    public static final String IMAGE_LIST = "cm_image_list";
    public static final String IMAGE_MAP = "cm_image_map";
    public static final String IMAGE_LISTMAP = "cm_image_listmap";
    public static final String IMAGE_SINGLE = "cm_image_single";
    public static final String IMAGE_LINE_INSERT = "cm_image_line_insert";
    public static final String IMAGE_LINE_UP = "cm_image_line_up";
    public static final String IMAGE_LINE_DOWN = "cm_image_line_down";
    public static final String IMAGE_LINE_REMOVE = "cm_image_line_remove";
    public static final String IMAGE_REPLACE = "cm_image_replace";
    public static final String IMAGE_APPEND = "cm_image_append";
    public static final String IMAGE_PREPEND = "cm_image_prepend";
    public static final String IMAGE_OVERRIDDEN = "cm_image_overridden";
    /**
     * The string value differs from the constant's name, so use the constant, not a guessed id.
     */
    public static final String IMAGE_HAS_VALUE_BUT_NOT_OVERRIDDEN = "cm_image_not_overridden";

    /**
     * Each buffer is put into the map first and drawn afterwards. The map holds the same object,
     * so the drawing shows in what is served. Each call gives a row index and a row string whose
     * length equals the buffer's width, and the number of rows equals its height, with the size
     * given as (width, height).
     */
    static
    {
        // --- create the image buffer array ---
        Color propTypeImageColor = new Color(0, 0, 128); // dark blue;
        // Every icon starts from a fully transparent background, so only the drawn rows carry
        // colour.
        Color transparent = new Color(255, 255, 255, 0);
        Color editButtonColor = Color.black;
        Color editButtonRemove = new Color(204, 17, 17);
        Color strategyColor = new Color(0, 0, 128); // dark blue;

        // 12 wide by 8 high, matching the 12-character strings in rows 0 to 7.
        ImageBuffer overriddenImage = new ImageBuffer(12, 8);
        imageresources.put(IMAGE_OVERRIDDEN, overriddenImage);
        overriddenImage.clear(transparent);
        overriddenImage.drawPixels(0, " 1111111    ", strategyColor);
        overriddenImage.drawPixels(1, " 1     1    ", strategyColor);
        overriddenImage.drawPixels(2, " 1     111  ", strategyColor);
        overriddenImage.drawPixels(3, " 1111111 1  ", strategyColor);
        overriddenImage.drawPixels(4, "   1     111", strategyColor);
        overriddenImage.drawPixels(5, "   1111111 1", strategyColor);
        overriddenImage.drawPixels(6, "     1     1", strategyColor);
        overriddenImage.drawPixels(7, "     1111111", strategyColor);

        ImageBuffer notOverriddenImage = new ImageBuffer(12, 8);
        imageresources.put(IMAGE_HAS_VALUE_BUT_NOT_OVERRIDDEN, notOverriddenImage);
        notOverriddenImage.clear(transparent);
        notOverriddenImage.drawPixels(0, "            ", strategyColor);
        notOverriddenImage.drawPixels(1, "            ", strategyColor);
        notOverriddenImage.drawPixels(2, "   1111111  ", strategyColor);
        notOverriddenImage.drawPixels(3, "   1     1  ", strategyColor);
        notOverriddenImage.drawPixels(4, "   1     1  ", strategyColor);
        notOverriddenImage.drawPixels(5, "   1111111  ", strategyColor);
        notOverriddenImage.drawPixels(6, "            ", strategyColor);
        notOverriddenImage.drawPixels(7, "            ", strategyColor);

        // 5 wide by 9 high, matching the 5-character strings in rows 0 to 8.
        ImageBuffer appendImage = new ImageBuffer(5, 9);
        imageresources.put(IMAGE_APPEND, appendImage);
        appendImage.clear(transparent);
        appendImage.drawPixels(0, "11111", strategyColor);
        appendImage.drawPixels(1, "     ", strategyColor);
        appendImage.drawPixels(2, "11111", strategyColor);
        appendImage.drawPixels(3, "     ", strategyColor);
        appendImage.drawPixels(4, "11111", strategyColor);
        appendImage.drawPixels(5, "     ", strategyColor);
        appendImage.drawPixels(6, "  1  ", strategyColor);
        appendImage.drawPixels(7, " 111 ", strategyColor);
        appendImage.drawPixels(8, "  1  ", strategyColor);

        ImageBuffer prependImage = new ImageBuffer(5, 9);
        imageresources.put(IMAGE_PREPEND, prependImage);
        prependImage.clear(transparent);
        prependImage.drawPixels(0, "  1  ", strategyColor);
        prependImage.drawPixels(1, " 111 ", strategyColor);
        prependImage.drawPixels(2, "  1  ", strategyColor);
        prependImage.drawPixels(3, "     ", strategyColor);
        prependImage.drawPixels(4, "11111", strategyColor);
        prependImage.drawPixels(5, "     ", strategyColor);
        prependImage.drawPixels(6, "11111", strategyColor);
        prependImage.drawPixels(7, "     ", strategyColor);
        prependImage.drawPixels(8, "11111", strategyColor);

        ImageBuffer replaceImage = new ImageBuffer(5, 9);
        imageresources.put(IMAGE_REPLACE, replaceImage);
        replaceImage.clear(transparent);
        replaceImage.drawPixels(0, "     ", strategyColor);
        replaceImage.drawPixels(1, "     ", strategyColor);
        replaceImage.drawPixels(2, "     ", strategyColor);
        replaceImage.drawPixels(3, "  1  ", strategyColor);
        replaceImage.drawPixels(4, " 111 ", strategyColor);
        replaceImage.drawPixels(5, "  1  ", strategyColor);
        replaceImage.drawPixels(6, "     ", strategyColor);
        replaceImage.drawPixels(7, "     ", strategyColor);
        replaceImage.drawPixels(8, "     ", strategyColor);

        // Drawn in the remove colour rather than the black used for the other edit buttons.
        ImageBuffer lineRemoveImage = new ImageBuffer(9, 9);
        imageresources.put(IMAGE_LINE_REMOVE, lineRemoveImage);
        lineRemoveImage.clear(transparent);
        lineRemoveImage.drawPixels(0, " 1     1 ", editButtonRemove);
        lineRemoveImage.drawPixels(1, "111   111", editButtonRemove);
        lineRemoveImage.drawPixels(2, " 111 111 ", editButtonRemove);
        lineRemoveImage.drawPixels(3, "  11111  ", editButtonRemove);
        lineRemoveImage.drawPixels(4, "   111   ", editButtonRemove);
        lineRemoveImage.drawPixels(5, "  11111  ", editButtonRemove);
        lineRemoveImage.drawPixels(6, " 111 111 ", editButtonRemove);
        lineRemoveImage.drawPixels(7, "111   111", editButtonRemove);
        lineRemoveImage.drawPixels(8, " 1     1 ", editButtonRemove);

        ImageBuffer lineUpImage = new ImageBuffer(5, 9);
        imageresources.put(IMAGE_LINE_UP, lineUpImage);
        lineUpImage.clear(transparent);
        lineUpImage.drawPixels(0, "  1  ", editButtonColor);
        lineUpImage.drawPixels(1, " 111 ", editButtonColor);
        lineUpImage.drawPixels(2, "11111", editButtonColor);
        lineUpImage.drawPixels(3, "  1  ", editButtonColor);
        lineUpImage.drawPixels(4, "  1  ", editButtonColor);
        lineUpImage.drawPixels(5, "  1  ", editButtonColor);
        lineUpImage.drawPixels(6, "  1  ", editButtonColor);
        lineUpImage.drawPixels(7, "  1  ", editButtonColor);
        lineUpImage.drawPixels(8, "  1  ", editButtonColor);

        ImageBuffer lineDownImage = new ImageBuffer(5, 9);
        imageresources.put(IMAGE_LINE_DOWN, lineDownImage);
        lineDownImage.clear(transparent);
        lineDownImage.drawPixels(0, "  1  ", editButtonColor);
        lineDownImage.drawPixels(1, "  1  ", editButtonColor);
        lineDownImage.drawPixels(2, "  1  ", editButtonColor);
        lineDownImage.drawPixels(3, "  1  ", editButtonColor);
        lineDownImage.drawPixels(4, "  1  ", editButtonColor);
        lineDownImage.drawPixels(5, "  1  ", editButtonColor);
        lineDownImage.drawPixels(6, "11111", editButtonColor);
        lineDownImage.drawPixels(7, " 111 ", editButtonColor);
        lineDownImage.drawPixels(8, "  1  ", editButtonColor);

        // 10 wide by 9 high, matching the 10-character strings in rows 0 to 8.
        ImageBuffer lineInsertImage = new ImageBuffer(10, 9);
        imageresources.put(IMAGE_LINE_INSERT, lineInsertImage);
        lineInsertImage.clear(transparent);
        lineInsertImage.drawPixels(0, "1   1     ", editButtonColor);
        lineInsertImage.drawPixels(1, "11111     ", editButtonColor);
        lineInsertImage.drawPixels(2, "      1   ", editButtonColor);
        lineInsertImage.drawPixels(3, "     11   ", editButtonColor);
        lineInsertImage.drawPixels(4, "    111111", editButtonColor);
        lineInsertImage.drawPixels(5, "     11  1", editButtonColor);
        lineInsertImage.drawPixels(6, "      1  1", editButtonColor);
        lineInsertImage.drawPixels(7, "11111    1", editButtonColor);
        lineInsertImage.drawPixels(8, "1   1    1", editButtonColor);

        // property type images
        ImageBuffer singleImage = new ImageBuffer(10, 10);
        imageresources.put(IMAGE_SINGLE, singleImage);
        singleImage.clear(transparent);
        // The counter rises with each call, so the ten rows get indices 0 to 9 in source order.
        int row = 0;
        singleImage.drawPixels(row++, "          ", propTypeImageColor);
        singleImage.drawPixels(row++, "          ", propTypeImageColor);
        singleImage.drawPixels(row++, "    1     ", propTypeImageColor);
        singleImage.drawPixels(row++, "   1 1    ", propTypeImageColor);
        singleImage.drawPixels(row++, "  1   1   ", propTypeImageColor);
        singleImage.drawPixels(row++, "   1 1    ", propTypeImageColor);
        singleImage.drawPixels(row++, "    1     ", propTypeImageColor);
        singleImage.drawPixels(row++, "          ", propTypeImageColor);
        singleImage.drawPixels(row++, "          ", propTypeImageColor);
        singleImage.drawPixels(row++, "          ", propTypeImageColor);

        ImageBuffer listMapImage = new ImageBuffer(10, 10);
        imageresources.put(IMAGE_LISTMAP, listMapImage);
        listMapImage.clear(transparent);
        int listMapRow = 0;
        listMapImage.drawPixels(listMapRow++, " 111  111 ", propTypeImageColor);
        listMapImage.drawPixels(listMapRow++, "          ", propTypeImageColor);
        listMapImage.drawPixels(listMapRow++, "          ", propTypeImageColor);
        listMapImage.drawPixels(listMapRow++, "      111 ", propTypeImageColor);
        listMapImage.drawPixels(listMapRow++, "          ", propTypeImageColor);
        listMapImage.drawPixels(listMapRow++, "          ", propTypeImageColor);
        listMapImage.drawPixels(listMapRow++, " 111  111 ", propTypeImageColor);
        listMapImage.drawPixels(listMapRow++, "          ", propTypeImageColor);
        listMapImage.drawPixels(listMapRow++, "          ", propTypeImageColor);
        listMapImage.drawPixels(listMapRow++, "      111 ", propTypeImageColor);

        ImageBuffer mapImage = new ImageBuffer(10, 10);
        imageresources.put(IMAGE_MAP, mapImage);
        mapImage.clear(transparent);
        int mapRow = 0;
        mapImage.drawPixels(mapRow++, " 111  111 ", propTypeImageColor);
        mapImage.drawPixels(mapRow++, "          ", propTypeImageColor);
        mapImage.drawPixels(mapRow++, "          ", propTypeImageColor);
        mapImage.drawPixels(mapRow++, " 111  111 ", propTypeImageColor);
        mapImage.drawPixels(mapRow++, "          ", propTypeImageColor);
        mapImage.drawPixels(mapRow++, "          ", propTypeImageColor);
        mapImage.drawPixels(mapRow++, " 111  111 ", propTypeImageColor);
        mapImage.drawPixels(mapRow++, "          ", propTypeImageColor);
        mapImage.drawPixels(mapRow++, "          ", propTypeImageColor);
        mapImage.drawPixels(mapRow++, " 111  111 ", propTypeImageColor);

        ImageBuffer listImage = new ImageBuffer(10, 10);
        imageresources.put(IMAGE_LIST, listImage);
        listImage.clear(transparent);
        int listRow = 0;
        listImage.drawPixels(listRow++, "  111111  ", propTypeImageColor);
        listImage.drawPixels(listRow++, "          ", propTypeImageColor);
        listImage.drawPixels(listRow++, "          ", propTypeImageColor);
        listImage.drawPixels(listRow++, "  111111  ", propTypeImageColor);
        listImage.drawPixels(listRow++, "          ", propTypeImageColor);
        listImage.drawPixels(listRow++, "          ", propTypeImageColor);
        listImage.drawPixels(listRow++, "  111111  ", propTypeImageColor);
        listImage.drawPixels(listRow++, "          ", propTypeImageColor);
        listImage.drawPixels(listRow++, "          ", propTypeImageColor);
        listImage.drawPixels(listRow++, "  111111  ", propTypeImageColor);
    }

    /**
     * Starts a stand-alone Swing client that connects to a grid agent, loads the topology from it
     * and drives this entry point in-process.
     */
    public static void main(String[] args) throws InterruptedException
    {
        try
        {
            // If the platform look and feel cannot be set, the failure is ignored and the default
            // look and feel stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Throwable ignoreLikeThat)
        {
        }

        // Exactly two arguments are expected: the host, then its grid agent port. A
        // non-numeric port throws NumberFormatException.
        if (args.length != 2)
        {
            System.err.println("Arg #1 should be the host and Arg #2 should be the grid agent port.");
            return;
        }
        String host = args[0];
        int port = Integer.parseInt(args[1]);

        UIClientRequest clientRequest = UIClientRequest.createDefault("ConfigurationManager");

        AgentRegistry agentRegistry = null;
        ITopology topology = null;

        // The registry starts without a topology. The agent gives the one that names the agents
        // and the registry, which is then connected; the editable model is read after that.
        agentRegistry = new AgentRegistry("Configuration Manager", topology);
        try
        {
            // Fetches the topology that names the agents and the registry, then connects. A
            // connection failure closes the registry and drops it.
            agentRegistry.updateTopologyFromAgent(host, port);
            agentRegistry.autoConnect(false);
        }
        catch (ProxyConnectionFailedException e)
        {
            agentRegistry.close();
            agentRegistry = null;
        }

        // The topology is taken only from the agent's model proxy. A ProxyException or a null
        // result leaves it null.
        if (agentRegistry != null && agentRegistry.isConnected())
        {
            GridAgentModelProxy modelProxy = agentRegistry.getProxy(GridAgentModelProxy.class);
            if (modelProxy != null)
            {
                ITopology topologyModel = null;
                try
                {
                    topologyModel = modelProxy.getTopologyModel();
                }
                catch (ProxyException e)
                {
                    // ignore
                }
                if (topologyModel != null)
                {
                    topology = topologyModel;
                }
            }
        }

        // Every failure path above leaves the topology null, so execution continues only with a
        // connected, non-null registry.
        if (topology == null)
        {
            JOptionPane.showMessageDialog(null,
                "Unable to run Configuration Manager: No config from grid", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The registry gets the full topology before the entry point exists, since
        // createModelManager asks this registry's model proxy for the topology.
        agentRegistry.updateTopology(topology);

        CMEntryPoint entryPoint = new CMEntryPoint(agentRegistry);

        // The loop runs once, starting one client controller.
        for (int i = 0; i < 1; i++)
        {
            // The local comm passes requests straight to this entry point in the same process.
            AppUICommLocalImpl comm = new AppUICommLocalImpl(entryPoint);
            AppUIController.AppUIPersistentSessionVars persVars = new PersistentSessionVarsImpl();
            AppUIControllerImpl controller = new AppUIControllerImpl(clientRequest, new SwingRendererFactory(null), comm, persVars);
            controller.start();
        }
        // main returns after a 3000 ms pause, once the controller has been started.
        Thread.sleep(3000);
    }
}
