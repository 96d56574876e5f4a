/*
 * Holds one client's editing state: a model manager, the model view taken from it, the last access
 * time, an owner name, an optional failure and three invalidation flags. Most accessors lock on
 * the instance, and refresh(ModelManager) replaces manager and view and clears all three flags
 * under that one lock. A session built from a Throwable keeps the failure and has no manager, so
 * its view is null and isDirty reports false.
 */
package com.lorrovia.grid.config.client.ui;

import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.ModelView;

class CMSession {
    private final String sessionId;
    private ModelManager modelManager;
    private long lastTouch = System.currentTimeMillis();
    private ModelView modelView;
    private Throwable whyCantWeDoThis;
    private String owner;
    
    private boolean invalid;
    private boolean topologyInvalid;
    private boolean appsInvalid;
    
    /**
     * Snapshot filled by getInfo, so later changes to the session do not show in it.
     */
    static class SessionInfo
    {
        String owner;
        int actionCount;
        long lastTouch;
    }

    public CMSession(String sessionId, ModelManager modelManager) {
        this.sessionId = sessionId;
        this.modelManager = modelManager;
        this.modelView = modelManager.getModelView();
    }

    public CMSession(String sessionId, Throwable whyCantWeDoThis) {
        this.sessionId = sessionId;
        this.whyCantWeDoThis = whyCantWeDoThis;
        // no model manager exists in a session created from a failure
        this.modelView = this.getModelManager() != null ? this.getModelManager().getModelView() : null;
    }

    /**
     * Records the current time as the last access, which getLastTouch and getInfo read back.
     */
    public void touch() {
        synchronized(this) {
            this.lastTouch = System.currentTimeMillis();
        }
    }
    
    public long getLastTouch() {
        synchronized(this) {
            return this.lastTouch;
        }
    }
    
    /**
     * True if any of the three flags is set; the set methods only raise flags and only
     * refresh(ModelManager) lowers them.
     */
    public boolean isAnyInvalid() {
        synchronized(this) {
            return this.invalid || this.topologyInvalid || this.appsInvalid;
        }
    }
    
    public boolean isRuntimeInvalid() {
        synchronized(this) {
            return this.invalid;
        }
    }
    
    public boolean isTopologyInvalid() {
        synchronized(this) {
            return this.topologyInvalid;
        }
    }
    
    public boolean isAppsInvalid() {
        synchronized(this) {
            return this.appsInvalid;
        }
    }
    
    public boolean isDirty() {
        return this.getModelManager() != null ? this.getModelManager().isDirty() : false;
    }
    
    public String getOwner() {
        return this.owner;
    }
    
    public ModelView getModelView() {
        synchronized(this) {
            return this.modelView;
        }
    }
    
    /**
     * The new manager must be non-null, since its view is read at once; taking the view here keeps
     * getModelView in step with getModelManager.
     */
    public void refresh(ModelManager newModelManager) {
        synchronized(this) {
            this.modelManager = newModelManager;
            this.modelView = this.getModelManager().getModelView();
            
            this.invalid = false;
            this.topologyInvalid = false;
            this.appsInvalid = false;
        }
    }
    
    public ModelManager getModelManager() {
        synchronized(this) {
            return this.modelManager;
        }
    }
    
    public void setWhyCantWeDoThis(Throwable whyCantWeDoThis) {
        this.whyCantWeDoThis = whyCantWeDoThis;
    }
    public Throwable getWhyCantWeDoThis() {
        return this.whyCantWeDoThis;
    }
    
    public String getSessionId() {
        return sessionId;
    }
    
    public void setOwner(String owner) {
        this.owner = owner;
    }
    
    /**
     * Swaps in a createCopy of the current manager, which also clears the invalid flags.
     * Precondition: the session has a manager.
     */
    public void refresh() {
        this.refresh(this.modelManager.createCopy());
    }
        
    public void setInvalid() {
        synchronized(this) {
            this.invalid = true;
        }
    }
    
    public void setTopologyInvalid() {
        synchronized(this) {
            this.topologyInvalid = true;
        }
    }
    
    public void setApplicationsInvalid() {
        synchronized(this) {
            this.appsInvalid = true;
        }
    }
    
    /**
     * Copies owner, last touch and the manager's action count; like refresh(), it needs a manager.
     */
    public SessionInfo getInfo() {
        SessionInfo info = new SessionInfo();
        
        info.owner = this.owner;
        info.lastTouch = this.lastTouch;
        info.actionCount = this.modelManager.getActionCount();
        
        return info;
    }
}
