package com.lorrovia.lawsec.util;

import java.util.Hashtable;

/**
 *  Thread context.  A Hashtable extension which provides static access to different thread contexts.  Keyed to a thread object.  Each thread can have a different ThreadContext.
 */
public class ThreadContext extends java.util.Hashtable {
    public static final String WhatStr =
            "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/ThreadContext.java,v 1.2.6.1 2006/12/19 20:01:57 devuser Exp $";

    /**
     *  Set context.  Sets the context for the passed in object
     */
    public static void setContextFor(Object forObject, ThreadContext thisContext) {
        if ((forObject != null) && (thisContext != null)) {
            _contexts.put(forObject, thisContext);
        }
    }

    /**
     *  Remove context.  The threadContext for the object is removed.  It is recommend that this is part of any shutdown piece of code.
     */
    public static void removeContextFor(Object forObject) {
        if (forObject != null) {
            _contexts.remove(forObject);
        }
    }

    /**
     *  Get context.  Gets the context for a passed in object.
     */
    public static ThreadContext getContextFor(Object forObject) {
        if (forObject != null) {
            return (ThreadContext) _contexts.get(forObject);
        }
        return null;
    }

    /**
     *  Get the current threadcontext for the current thread. The current thread is the actual thread when the call is made.
     */
    public static ThreadContext getCurrentContext() {
        return (getContextFor(Thread.currentThread()));
    }

    private static Hashtable _contexts = new Hashtable(50);
}
