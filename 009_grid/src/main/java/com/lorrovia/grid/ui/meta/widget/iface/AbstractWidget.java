package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Base for all widgets: holds the enabled flag and a lazily created map of user objects. The map
 * is transient, so user objects are not serialized and the map is null again after
 * deserialization.
 */
@API
public abstract class AbstractWidget implements Widget, Serializable
{
    final static String FILE_VERSION = "$Revision: 6378 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/iface/AbstractWidget.java $";
    private static final long serialVersionUID = 1L;
    private boolean enabled = true;

    /**
     * Shared immutable default for extra post-process widgets. addEPPW checks for it by identity
     * and swaps in a new list before adding, because adding to it would throw
     * UnsupportedOperationException.
     */
    private static final List<Widget> emptyList = Collections.unmodifiableList(new LinkedList<Widget>());
    private transient Map<String, Object> userObjects;

    @Override
    public Widget setEnabled(boolean enabled){
        this.enabled = enabled;
        return this;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public java.util.List<Widget> getExtraPostProcessWidgets() {
        return emptyList;
    }
    
    // Protected static method to add a Collection of 'extra post process' widgets to an existing list.
    // If the collection is null or empty then the existing list is returned (any new list not created).
    // Note, that the 'super.getExtraPostProcessWidgets()' always includes the class parent's list.
    // The returned list can be manipulated as the developer sees fit.
    protected static java.util.List<Widget> addEPPW(java.util.List<Widget> list, Collection<? extends Widget> widgets){
        if (widgets != null && widgets.size() != 0) {
            for (Widget widget : widgets) {
                list = addEPPW(list, widget);
            }
            return list;
        } else {
            return list;
        }
    }
    
    // Protected static method to add a widget to an existing list.
    // If the widget is null then the existing list is returned (any new list not created).
    // Note, that the 'super.getExtraPostProcessWidgets()' always includes the class parent's list.
    // The returned list can be manipulated as the developer sees fit.
    protected static java.util.List<Widget> addEPPW(java.util.List<Widget> list, Widget widget){
        if (widget == null) {
            return list;
        }
        // Identity check only: any other list passed in, including one from a parent class, is
        // added to in place.
        if (list == emptyList) {
            list = new LinkedList<Widget>();
        }
        list.add(widget);
        return list;
    }

    @Override
    public Object setUserObject(String key, Object userObject) {
        // Locking on the instance means concurrent first calls create only one map. The null check
        // also rebuilds the map after deserialization.
        synchronized (this) {
            if (userObjects == null) {
                userObjects = new HashMap<String, Object>();
            }
            return userObjects.put(key, userObject);
        }
    }

    @Override
    public Object getUserObject(String key) {
        synchronized (this) {
            if (userObjects == null) {
                return null;
            }
            return userObjects.get(key);
        }

    }

    /**
     * For the given Object, strip the Package name to return the 'Simple' name.
     */
    public static String getSimpleName(Object object) {
        // object must not be null.
        String cn = object.getClass().getName();
        int idx = cn.lastIndexOf('.');
        // The bounds check keeps a name ending in '.' whole, and a name without a package (idx -1)
        // is returned unchanged. For example, "a.b.Foo" gives "Foo", and a nested class keeps its
        // "Outer$Inner" form.
        if (idx >= 0 && idx < (cn.length() - 1))
            cn = cn.substring(idx + 1);
        return cn;
    }

    @Override
    public String toString() {
        String s = getSimpleName(this) + " [";
        s += isEnabled() ? "Enabled" : "Disabled";
        return s + "]";
    }
}
