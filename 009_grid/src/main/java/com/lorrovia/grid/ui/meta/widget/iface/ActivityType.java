/*
 * Common view of Action and navigation types, read by Activity.getTargets.
 */
package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;

import java.io.Serializable;

@API
public interface ActivityType extends Serializable {
    Param[] getParams();
    String getTargetClass();
    Class<?> getTarget();
}
