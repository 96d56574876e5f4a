/*
 * Keeps a topology and registry, both fetched once at construction, and queues user actions that
 * change a cached runtime model. A commit then runs the queued actions in phases: pre-save,
 * distribute, save, and post-save in reverse order. The distribute phase validates the runtime
 * model, serializes it and pushes the same bytes to every host's agent in parallel threads.
 * LocalContext forms a tree: log messages travel up to the root's ExecutionContext, and progress
 * from sub contexts is combined by their weights before the root reports it. Application models
 * are read from agents through registry proxies, and a value of null means the model could not be
 * fetched.
 */
package com.lorrovia.grid.config.client;

import com.lorrovia.grid.agent.GridAgentModelProxy;
import com.lorrovia.grid.config.ValidationCallbackImpl;
import com.lorrovia.grid.config.client.ui.action.Action;
import com.lorrovia.grid.config.iface.ValidationCallback;
import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.iface.topology.ITopology;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.config.model.util.ConfigurationException;
import com.lorrovia.grid.config.model.util.XMLSerialization;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.registry.Registry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ModelManager implements ModelViewImpl.ApplicationModelProvider, ContextFactory {

    /**
     * Actions performed since the last successful commit. A non-empty queue makes the manager
     * dirty and supplies the commit messages. Commit clears it only after post-save completes.
     */
    private final LinkedList<Action> actions = new LinkedList<>();

    private final TopologyModelProvider topologyProvider;
    private final RuntimeModelProvider runtimeProvider;
    private final RegistryProvider registryProvider;

    /**
     * Replaceable through setExecutionContext; only contexts created after the change use the new
     * value.
     */
    private ExecutionContext defaultExecutionContext;

    private final RuntimeUtils utils;

    private final ITopology topologyModel;

    private final Registry registry;

    private final ModelView modelView;

    public static interface ExecutionContext {
        public enum LogType {
            ERROR, WARN, INFO, DEBUG
        };

        public void log(LogType log, String s);

        public void log(LogType log, String s, Throwable t);

        public void progress(String state, double percent);

        public void done();
    }

    public ModelManager(MMProvider provider, ExecutionContext defaultExecutionContext) {
        this(provider, provider, provider, defaultExecutionContext);
    }

    public ModelManager(TopologyModelProvider topologyProvider, RuntimeModelProvider runtimeProvider, RegistryProvider registryProvider,
            ExecutionContext defaultExecutionContext) {
        this(topologyProvider, runtimeProvider, registryProvider, defaultExecutionContext, false);
    }

    /**
     * Topology is fetched before the registry because the registry provider receives the topology.
     * Each step gets weight 0.5, so finishing both sub contexts brings the root to 100%.
     * RuntimeUtils and the model view are built last because they need both.
     */
    private ModelManager(TopologyModelProvider topologyProvider, RuntimeModelProvider runtimeProvider, RegistryProvider registryProvider,
            ExecutionContext defaultExecutionContext, boolean refresh) {
        this.topologyProvider = topologyProvider;
        this.runtimeProvider = runtimeProvider;
        this.registryProvider = registryProvider;
        this.defaultExecutionContext = defaultExecutionContext;
        LocalContext ctx = new LocalContext(defaultExecutionContext);
        topologyModel = topologyProvider.getTopologyModel(ctx.subContext("Get Topology", 0.5), refresh);
        registry = registryProvider.getRegistry(topologyModel, ctx.subContext("Get Registry", 0.5));
        ctx.done();
        utils = new RuntimeUtils(registry, topologyModel, this);
        modelView = new ModelViewImpl(registry, topologyModel, this);
    }

    public RuntimeUtils getRuntimeUtils() {
        return utils;
    }

    public IRuntime getModel() {
        return modelView.getRuntimeModel();
    }

    /**
     * Runs the action against the cached runtime model and queues it only if it returns normally.
     * Any exception goes to lc.fatal, which logs it and throws FatalErrorException, so auto-commit
     * is skipped. An auto-commit commits every queued action, not just this one, and reports
     * progress on the same context.
     */
    public void perform(Action action) {
        LocalContext lc = new LocalContext(defaultExecutionContext);
        try {
            try {
                boolean modifies = action.executeModifyCachedRuntimeModel(modelView.getRuntimeModel(), modelView, utils, lc);
                if (modifies) {
                    modelView.cleanModel();
                }
                actions.add(action);
            } catch (Exception e) {
                lc.fatal("Exception during execution of " + action.getClass().getSimpleName() + " [" + action.getDescription() + "]", e);
            }

            if (action.isAutoCommit()) {
                commit(lc);
            }
        } finally {
            lc.done();
        }
    }

    public int getActionCount() {
        return actions.size();
    }

    public boolean isDirty() {
        return !actions.isEmpty();
    }

    @Override
    public LocalContext create(String state) {
        // Reports the given state at 0% right away, so the caller's ExecutionContext sees it
        // before any work starts.
        LocalContext localContext = new LocalContext(defaultExecutionContext);
        localContext.progress(state, 0);
        return localContext;
    }

    /**
     * One node in a progress tree. A root holds the ExecutionContext; a child holds only its
     * parent and a weight. Logging and progress changes are forwarded to the root, which alone
     * talks to the ExecutionContext.
     */
    public class LocalContext {
        private ExecutionContext ctx;
        private LocalContext parent;

        /**
         * Weight of this context within its parent's progress; it stays 1.0 for a root.
         */
        private double fractionScale = 1.0;

        /**
         * This context's own progress fraction, normally from 0 to 1, set by progress.
         */
        private double self = 0.0;

        private String lastState = "";

        private final List<LocalContext> subContexts = new ArrayList<>();

        // Weighted progress of the sub contexts plus this context's own share of the remaining weight
        private double getProgress() {
            // Example: two sub contexts of weight 0.5, one done (1.0) and one at 0.5, give 0.5 +
            // 0.25 = 0.75. Their weights sum to 1, so self adds nothing.
            double total = 0.0;
            double kidsWeight = 0.0;
            // Uses the same lock as subContext, so adding a child never overlaps this iteration.
            synchronized (subContexts) {
                for (LocalContext sub : subContexts) {
                    total += sub.fractionScale * sub.getProgress();
                    kidsWeight += sub.fractionScale;
                }
            }
            total += (1 - kidsWeight) * self;
            return total;
        }

        public LocalContext(ExecutionContext ctx) {
            this.ctx = ctx;
        }

        /**
         * ctx stays null here, so this context depends on its parent chain to reach an
         * ExecutionContext.
         */
        private LocalContext(LocalContext parent, double fraction) {
            this.parent = parent;
            this.fractionScale = fraction;
        }

        public void fatal(String s) {
            fatal(s, null);
        }

        /**
         * Always ends by throwing, after logging at ERROR level, so code after a fatal call never
         * runs.
         */
        public void fatal(String s, Throwable t) {
            log(ExecutionContext.LogType.ERROR, s, t);
            throw new FatalErrorException(s, t);
        }

        public void error(String s) {
            log(ExecutionContext.LogType.ERROR, s);
        }

        public void error(String s, Throwable t) {
            log(ExecutionContext.LogType.ERROR, s, t);
        }

        public void warn(String s, Throwable t) {
            log(ExecutionContext.LogType.WARN, s, t);
        }

        /**
         * Walks up the parent chain so every message is logged once, by the root's
         * ExecutionContext.
         */
        public void log(ExecutionContext.LogType log, String s) {
            if (parent != null) {
                parent.log(log, s);
            } else {
                ctx.log(log, s);
            }
        }

        public void log(ExecutionContext.LogType log, String s, Throwable t) {
            if (parent != null) {
                parent.log(log, s, t);
            } else {
                ctx.log(log, s, t);
            }
        }

        public void progress(String state, double fraction) {
            this.lastState = state;
            progress(fraction);
        }

        /**
         * Reuses the last state text, so a bare fraction update keeps the current label.
         */
        public void progress(double fraction) {
            self = fraction;
            fireChanged(lastState);
        }

        /**
         * A child forwards its new state, or its last one if none was given, to its parent. The
         * root stores the state and reports total progress as a percentage. Example: a root with
         * one finished sub context of weight 0.2 and self 0 reports 20. Once the total reaches
         * 1.0, the root also calls done on the ExecutionContext.
         */
        private void fireChanged(String state) {
            if (parent != null) {
                parent.fireChanged(state == null ? lastState : state);
            } else {
                if (state != null) {
                    lastState = state;
                }
                if (ctx != null) {
                    double progress = getProgress();
                    ctx.progress(lastState, progress * 100);
                    if (progress >= 1.0) {
                        ctx.done();
                    }
                }
            }
        }

        /**
         * Without a state the child sends no report until its own progress or done is called.
         */
        public LocalContext subContext(double fractionScale) {
            return subContext(null, fractionScale);
        }

        /**
         * The child is registered before its first progress call, so the 0% report already counts
         * its weight in the root's total.
         */
        public LocalContext subContext(String state, double fractionScale) {
            LocalContext lc = new LocalContext(this, fractionScale);
            synchronized (subContexts) {
                subContexts.add(lc);
            }
            if (state != null) {
                lc.progress(state, 0);
            }
            return lc;
        }

        /**
         * Sets progress to 1.0 and adds " done" to the label. lastState starts as "" and becomes
         * null only if progress was called with a null state.
         */
        public void done() {
            if (lastState != null) {
                progress(lastState + " done", 1.0);
            } else {
                progress(1.0);
            }
        }

        public void warn(String string) {
            log(ExecutionContext.LogType.WARN, string);
        }
    }

    /**
     * Unchecked, so it passes through action code. commit rethrows it unchanged and wraps every
     * other failure in one.
     */
    public static class FatalErrorException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public FatalErrorException(String s, Throwable t) {
            super(s, t);
        }
    }

    /**
     * Combines all three provider roles, so a single object can be passed to the two-argument
     * constructor.
     */
    public static interface MMProvider extends TopologyModelProvider, RuntimeModelProvider, RegistryProvider {
    }

    public static interface RegistryProvider {
        public Registry getRegistry(ITopology topologyModel, LocalContext context);
    }

    public static interface RuntimeModelProvider {
        public IRuntime getRuntimeModel(Registry registry, ITopology topologyModel, LocalContext context, boolean refreshed);
    }

    public static interface TopologyModelProvider {
        public ITopology getTopologyModel(LocalContext context, boolean refreshed);
    }

    public void commit() {
        commit(null);
    }

    /**
     * Phase weights are 0.2 pre-save, 0.2 distribute, 0.15 save, 0.15 post-save and 0.2 refresh,
     * 0.9 in total. With actions queued, finished phases leave the context at 90%; done on an
     * owned context adds the remaining 0.1 through self to reach 100%. With no actions, only
     * distribute and refresh run, adding up to 0.4.
     */
    public void commit(LocalContext lc) {
        boolean refreshAppModels = false;
        boolean ownsLC = false;
        if (lc == null) {
            ownsLC = true;
            lc = new LocalContext(defaultExecutionContext);
        }
        try {
            if (actions.size() > 0) {
                LocalContext preSaveCtx = lc.subContext("Pre Save Actions", 0.2);
                for (Action action : actions) {
                    // Each action gets an equal 1/n share of the phase; with 4 actions, each sub
                    // context has weight 0.25.
                    LocalContext actionCtx = preSaveCtx.subContext(getActionProgressDescription(action), 1.0 / actions.size());
                    action.executePreSaveOperations(utils, modelView, actionCtx);
                    actionCtx.done();
                }
                preSaveCtx.done();
            }

            LocalContext distributeCtx = lc.subContext("Distribute runtime model", 0.2);
            // Runs even when no actions are queued, so commit always pushes the current model to
            // the hosts.
            distribute(getModel(), distributeCtx);
            distributeCtx.done();

            if (actions.size() > 0) {
                LocalContext saveCtx = lc.subContext("Save Operations", 0.15);
                for (Action action : actions) {
                    LocalContext actionCtx = saveCtx.subContext(getActionProgressDescription(action), 1.0 / actions.size());
                    action.executeSaveOperations(utils, modelView, actionCtx);
                    actionCtx.done();
                }
                saveCtx.done();

                // Post-save runs in the reverse order of perform. The reversed list is cleared
                // right after, unless an action fails, in which case the reversed queue remains.
                Collections.reverse(actions);
                LocalContext postSaveCtx = lc.subContext("Post save operations", 0.15);
                for (Action action : actions) {
                    LocalContext actionCtx = postSaveCtx.subContext(getActionProgressDescription(action), 1.0 / actions.size());
                    action.executePostSaveOperations(utils, modelView, actionCtx);
                    if (action.entailsApplicationModelsRefresh()) {
                        refreshAppModels = true;
                    }
                    actionCtx.done();
                }
                postSaveCtx.done();
                actions.clear();
            }
            // The refresh sub context is always created so the progress total stays the same; the
            // refresh itself runs only if some action asked for it.
            LocalContext refreshCtx = lc.subContext("Refresh Application Models", 0.2);
            if (refreshAppModels) {
                refreshApplicationModels();
            }
            refreshCtx.done();
        } catch (FatalErrorException t) {
            throw t;
        } catch (Throwable t) {
            throw new FatalErrorException("Could not complete actions" + (t.getMessage() == null ? "" : ": " + t.getMessage()), t);
        } finally {
            // A context passed in by the caller is finished by that caller, as perform does in its
            // finally block.
            if (ownsLC) {
                lc.done();
            }
        }
    }

    /**
     * Descriptions longer than 30 characters are cut at the first space at or after index 30,
     * followed by " ...". Example: a 50-character description with a space at index 34 becomes its
     * first 34 characters plus " ...". Without such a space, the first 30 characters are kept,
     * followed by "...". A null description, or one of 30 characters or fewer, falls through to
     * the action's simple class name.
     */
    private static String getActionProgressDescription(Action action) {
        if (action != null) {
            String description = action.getDescription();
            if (description != null && description.length() > 30) {
                if (description.indexOf(' ', 30) > 0) {
                    return description.substring(0, description.indexOf(' ', 30)) + " ...";
                } else {
                    return description.substring(0, 30) + "...";
                }
            }
        }
        return action.getClass().getSimpleName();
    }

    private void refreshApplicationModels() {
        modelView.refreshApplicationModels();
    }

    /**
     * Picks any host reporting the application as deployed, asks that host's agent for the
     * configuration stream and parses it. The result is null when no host has it, the agent is
     * missing, the proxy call fails, or parsing throws.
     */
    @Override
    public IApplication getApplicationModel(String appName, LocalContext context) {
        if (context == null) {
            context = new LocalContext(defaultExecutionContext);
        }
        com.lorrovia.grid.config.client.RuntimeUtils.DeployedApplications listDeployedApplications = utils.listDeployedApplications(true);
        GridAgentModelProxy.DeployedApp any = listDeployedApplications.getAny(appName);
        IApplication application = null;
        if (any != null) {
            InputStream stream = null;
            GridAgentModelProxy proxy = registry.getProxy(GridAgentModelProxy.class, any.hostName);
            if (proxy != null) {
                try {
                    stream = proxy.getApplicationStream(any.configuredAppName);
                } catch (ProxyException ignore) {

                }
            }
            if (stream != null) {
                try {
                    application = GridModelFactory.getInstance().createApplication(stream,
                            new ValidationCallbackImpl("get application model for " + any.configuredAppName));
                } catch (Exception ignore) {

                }
            }
        }
        return application;
    }

    @Override
    public Map<String, IApplication> getApplicationModels(LocalContext context) {
        if (context == null) {
            context = new LocalContext(defaultExecutionContext);
        }
        com.lorrovia.grid.config.client.RuntimeUtils.DeployedApplications listDeployedApplications = utils.listDeployedApplications(true);
        Map<String, IApplication> appModels = new HashMap<>();
        // Every deployed configuration name gets a map entry. An application whose model cannot be
        // fetched maps to null. Each lookup lists the deployed applications again.
        for (String app : listDeployedApplications.confName_hostName_App.keySet()) {
            GridAgentModelProxy.DeployedApp any = listDeployedApplications.getAny(app);
            IApplication application = null;
            if (any != null) {
                application = getApplicationModel(any.configuredAppName, context);
            }
            appModels.put(app, application);

        }
        return appModels;
    }

    /**
     * Validation failures throw before anything is sent. A serialization failure is logged and
     * ends distribution without contacting any host, and commit carries on. The model is
     * serialized once, and every host's thread sends the same bytes.
     */
    private void distribute(final IRuntime model, final LocalContext context) {
        final ValidationCallback validationCallback = new ContextValidationCallback(context);
        model.validateWithTopology(topologyModel, validationCallback);
        if (validationCallback.hasErrors()) {
            throw new RuntimeException("your model has validation errors");
        }
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // The descriptions of the queued actions are written into the serialized model as
            // commit messages.
            String[] messages = getCommitMessages().toArray(new String[0]);
            XMLSerialization.serialize(model, baos, messages);

        } catch (XMLSerialization.FailedToSerializeException e) {
            context.error("failed to serialize model", e);
            return;
        }
        final byte[] theData = baos.toByteArray();
        // One thread per host, so a slow agent does not delay updates to the others; failures are
        // logged, not thrown.
        List<Thread> executors = new ArrayList<Thread>();
        for (final IHost host : topologyModel.getHosts()) {
            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    GridAgentModelProxy proxy = registry.getProxy(GridAgentModelProxy.class, host.getName());
                    if (proxy != null) {
                        try {
                            proxy.updateRuntime(theData);
                        } catch (ConfigurationException ce) {
                            context.error("failed to update model on host " + host.getName() + ".\n" + ce.getMessage(), ce);
                        } catch (IOException e) {
                            context.error("failed to update model on host " + host.getName(), e);
                        } catch (Throwable te) {
                            context.error("failed to update model on host " + host.getName(), te);
                        }
                    } else {
                        // A missing agent counts as an error only for hosts that are not
                        // transient.
                        if (!ModelUtil.isTransientHost(host)) {
                            context.error("failed to update model on host " + host.getName() + " - agent is down");
                        }
                    }
                }
            });
            executors.add(t);
            t.start();
        }
        // Waits for every update to finish before commit moves on to the save phase. An interrupt
        // stops the waiting, and any threads not yet joined keep running.
        for (Thread th : executors) {
            try {
                th.join();
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /**
     * Builds a new manager with refresh set to true. It shares the same providers and execution
     * context but starts with an empty action queue and a new model view.
     */
    public ModelManager createCopy() {
        return new ModelManager(topologyProvider, runtimeProvider, registryProvider, defaultExecutionContext, true);
    }

    public ModelView getModelView() {
        return modelView;
    }

    /**
     * Lists the queued action descriptions in queue order.
     */
    public List<String> getCommitMessages() {
        List<String> msg = new ArrayList<String>();
        for (Action a : actions) {
            msg.add(a.getDescription());
        }
        return msg;
    }

    public void setExecutionContext(ExecutionContext ctx) {
        this.defaultExecutionContext = ctx;
    }
    
    public ExecutionContext getExecutionContext() {
        return this.defaultExecutionContext;
    }

}
