/*
 * Holds the ActionHandler class to run server-side and its parameters, which Activity turns into a
 * target-and-parameter pair for validation. The target field is transient, so after
 * deserialization getTarget and getTargetClass return null and toString prints "null".
 */
package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.framework.ActionHandler;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Represents an Action to be executed within the given Target.
 */
@API
public class Action implements ActivityType, Serializable {
    private static final long serialVersionUID = 1L;

    private transient Class<? extends ActionHandler> target;
    private Param[] params;

    protected Action() {
    }

    public Action(Class<? extends ActionHandler> target, Param... params) {
        this.setTarget(target);
        // A call such as new Action(H.class, (Param) null) arrives as a one-element array holding
        // null; storing null instead lets Activity.paramsToMap skip it rather than dereference a
        // null Param.
        if (params.length == 1 && params[0] == null)
            params = null;
        this.params = params;
    }

    public Param[] getParams() {
        return params;
    }

    public void setTarget(Class<? extends ActionHandler> target) {
        this.target = target;
    }

    public Class<? extends ActionHandler> getTarget() {
        return target;
    }

    public String getTargetClass() {
        return target == null ? null : target.getName();
    }

    public String toString() {
        String s;
        if (target != null)
            s = AbstractWidget.getSimpleName(this) + " [" + target.getName();
        else
            s = AbstractWidget.getSimpleName(this) + " [null";
        // Arrays.toString renders a null params array as "null".
        s += "," + Arrays.toString(this.getParams());
        return s + "]";
    }

}
