/*
 * Base for model-editing operations that can nest sub-actions. Each public final execute method
 * runs this action's own hook and then the same execute method on every sub-action in the order
 * added, so the tree is walked depth-first with parents before children. Four phases exist:
 * modifying a cached runtime model, pre-save, save and post-save, and each hook is a no-op unless
 * overridden.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelManager.LocalContext;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IRuntime;

import java.util.ArrayList;
import java.util.List;

public abstract class Action
{
    /**
     * Created on the first addSubAction; null means no sub-actions, which each execute method
     * checks before looping.
     */
    private List<Action> subActions = null;
    
    protected void addSubAction(Action subAction) {
        if (this.subActions == null)
            this.subActions = new java.util.ArrayList<Action>();
        this.subActions.add(subAction);
    }
    
    public abstract String getDescription();
    
    public final boolean executeModifyCachedRuntimeModel(IRuntime cachedRuntimeModel, ModelView modelView, RuntimeUtils runtimeUtils, LocalContext context) {
        boolean modified = this.modifyCachedRuntimeModel(cachedRuntimeModel, modelView, runtimeUtils, context);
        // The |= keeps running every sub-action after one reports a change, and the result is true
        // if any node changed the model; for example false, then true, then false yields true.
        if (this.subActions != null)
            for (Action subAction : this.subActions)
                modified |= subAction.executeModifyCachedRuntimeModel(cachedRuntimeModel, modelView, runtimeUtils, context);
        return modified;
    }
    
    public final void executePreSaveOperations(RuntimeUtils utils, ModelView modelView, LocalContext context) {
        this.preSaveOperations(utils, modelView, context);
        if (this.subActions != null)
            for (Action subAction : this.subActions)
                subAction.executePreSaveOperations(utils, modelView, context);
    }
    
    public final void executeSaveOperations(RuntimeUtils utils, ModelView modelView, LocalContext context) {
        this.saveOperations(utils, modelView, context);
        if (this.subActions != null)
            for (Action subAction : this.subActions)
                subAction.executeSaveOperations(utils, modelView, context);
    }
    
    public final void executePostSaveOperations(RuntimeUtils utils, ModelView modelView, LocalContext context) {
        this.postSaveOperations(utils, modelView, context);
        if (this.subActions != null)
            for (Action subAction : this.subActions)
                subAction.executePostSaveOperations(utils, modelView, context);
    }

    /**
     * if the specified cachedRuntimeModel needs to be modified from a registry/host point of view
     * do it here.
     * @param cachedRuntimeModel an almost copy of the runtime model that will after the action is applied used to create the new committed runtime.
     * @return true if the action changed the runtime model otherwise false. 
     */
    protected boolean modifyCachedRuntimeModel(IRuntime cachedRuntimeModel, ModelView modelView, RuntimeUtils runtimeUtils, LocalContext context)
    {
        return false;
    }
    
    /**
     * The save hooks default to nothing; subclasses override only the phases they need, as
     * ApplicationAdd does with save and ApplicationOffline with pre- and post-save.
     */
    protected void preSaveOperations(RuntimeUtils utils, ModelView modelView, LocalContext context) { }
    protected void saveOperations(RuntimeUtils utils, ModelView modelView, LocalContext context) { }
    protected void postSaveOperations(RuntimeUtils utils, ModelView modelView, LocalContext context) { }
    
    /**
     * Both flags default to false; ApplicationAdd returns true for each.
     */
    public boolean isAutoCommit() {
        return false;
    }
    
    public boolean entailsApplicationModelsRefresh() {
        return false;
    }
}
