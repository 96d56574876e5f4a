/*
 * Joins the pages of a paged LDAP search into one enumeration. The searcher supplies the response
 * controls of its last search, and runs the search again for a given cookie. _page holds the
 * current page and becomes null once the results end. next and nextElement both go through
 * hasMore, so whichever is called turns the page.
 */
package com.lorrovia.lawrm.util;

import java.util.NoSuchElementException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ldap.Control;
import javax.naming.ldap.PagedResultsResponseControl;

/**
 * The results of a paged search as one enumeration: when a page is used up and the server's
 * paged-results response carries a cookie, the search is run again for the next page.
 */
public class RMNamingEnumerationImpl implements NamingEnumeration
{
    private final RMSearchAbstracter _searcher;
    private NamingEnumeration _page;

    public RMNamingEnumerationImpl(RMSearchAbstracter searcher, NamingEnumeration firstPage)
    {
        _searcher = searcher;
        _page = firstPage;
    }

    private byte[] nextCookie() throws NamingException
    {
        Control[] controls = _searcher.getResponseControls();
        for (int i = 0; controls != null && i < controls.length; i++)
            if (controls[i] instanceof PagedResultsResponseControl)
                return ((PagedResultsResponseControl) controls[i]).getCookie();
        return null;
    }

    public boolean hasMore() throws NamingException
    {
        // Loops because a new page may itself be empty. A missing or empty cookie means there are
        // no more pages, and the null page stops later calls from searching again.
        while (_page != null && !_page.hasMore()) {
            byte[] cookie = nextCookie();
            _page = (cookie == null || cookie.length == 0) ? null : _searcher.reSearch(cookie);
        }
        return _page != null;
    }

    public Object next() throws NamingException
    {
        if (!hasMore())
            throw new NoSuchElementException();
        return _page.next();
    }

    public boolean hasMoreElements()
    {
        try {
            return hasMore();
        } catch (NamingException e) {
            // The Enumeration methods cannot throw NamingException, so here a failed search reads
            // as the end of the results.
            return false;
        }
    }

    public Object nextElement()
    {
        try {
            return next();
        } catch (NamingException e) {
            // The NamingException is kept as the cause.
            throw (NoSuchElementException) new NoSuchElementException(e.getMessage()).initCause(e);
        }
    }

    public void close() throws NamingException
    {
        if (_page != null)
            _page.close();
    }
}
