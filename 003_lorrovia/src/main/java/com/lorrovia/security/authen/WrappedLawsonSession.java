/*
 * Overrides live in a local map checked before the wrapped session. Setters and removers write
 * only to that map, so the wrapped session's attributes are never changed through this view. A
 * removal is kept as a null entry, which hides the session's value from both lookup and the name
 * list. Only attribute calls are layered; identity, timeouts and invalidation act on the real
 * session.
 */
package com.lorrovia.security.authen;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

/**
 * A view of a session in which attributes set on the view shadow those of the wrapped session,
 * which keeps its own values. Everything else is handed on to the wrapped session.
 */
class WrappedLawsonSession implements HttpSession
{
    private final HttpSession _session;
    /**
     * Keyed by attribute name. A key mapped to null marks the attribute as removed in this view,
     * which differs from a key that is absent and so falls through.
     */
    private final Map<String, Object> _attributes = new HashMap<String, Object>();

    WrappedLawsonSession(HttpSession session)
    {
        _session = session;
    }

    public Object getAttribute(String name)
    {
        // This uses containsKey rather than a null test on get, so a removed (null) entry returns
        // null instead of exposing the wrapped session's value.
        return _attributes.containsKey(name) ? _attributes.get(name) : _session.getAttribute(name);
    }

    public Object getValue(String name)
    {
        return getAttribute(name);
    }

    public Enumeration getAttributeNames()
    {
        // The list starts from the wrapped session's names in their order, and the set drops
        // repeats. For example, session names {a, b} with overrides {b->x, a->null, c->y} give b
        // and c.
        Set<Object> names = new LinkedHashSet<Object>(Collections.list(_session.getAttributeNames()));
        for (Map.Entry<String, Object> e : _attributes.entrySet()) {
            if (e.getValue() == null)
                names.remove(e.getKey());
            else
                names.add(e.getKey());
        }
        return Collections.enumeration(names);
    }

    public String[] getValueNames()
    {
        return (String[]) Collections.list(getAttributeNames()).toArray(new String[0]);
    }

    public void setAttribute(String name, Object value)
    {
        _attributes.put(name, value);
    }

    public void putValue(String name, Object value)
    {
        setAttribute(name, value);
    }

    public void removeAttribute(String name)
    {
        // A null is stored rather than the key deleted, so the wrapped session's value stays
        // hidden; the wrapped session keeps it.
        _attributes.put(name, null);
    }

    public void removeValue(String name)
    {
        removeAttribute(name);
    }

    public long getCreationTime()
    {
        return _session.getCreationTime();
    }

    public String getId()
    {
        return _session.getId();
    }

    public long getLastAccessedTime()
    {
        return _session.getLastAccessedTime();
    }

    public ServletContext getServletContext()
    {
        return _session.getServletContext();
    }

    public void setMaxInactiveInterval(int interval)
    {
        _session.setMaxInactiveInterval(interval);
    }

    public int getMaxInactiveInterval()
    {
        return _session.getMaxInactiveInterval();
    }

    public HttpSessionContext getSessionContext()
    {
        return _session.getSessionContext();
    }

    public void invalidate()
    {
        // This invalidates the real session, not only this view; the local overrides stay in this
        // object.
        _session.invalidate();
    }

    public boolean isNew()
    {
        return _session.isNew();
    }
}
