package com.lorrovia.bpm.processflow.rulesEngine;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * Abstract base object for rules engine scriptable objects.
 * All such objects should inherit from this definition.
 */

public abstract class LAScriptableObject
{
    // Controlled by CVS
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/rulesEngine/Attic/LAScriptableObject.java,v 1.6.6.1.2.1 2007/11/01 01:41:25 asmith Exp $";

    /**
     * Built once, when the class loads, and used as the prototype of every instance's localScope.
     * A property added to it becomes visible to all instances.
     */
    static Scriptable sharedScope; // shared by ALL scriptable threads

    // initialize the shared standard objects once
    static
    {
        try
        {
            // If this throws, the trace is printed and sharedScope stays null for the life of the
            // class.
            sharedScope = Context.enter().initStandardObjects(null);
            Context.exit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * All derived objects get their own scoping container (to enforce isolation
     * of globals).
     */
    protected transient Scriptable localScope;

    /**
     * Base Constructor Should only be inherited
     */
    protected LAScriptableObject()
    {
        // Because initJs runs from this constructor, a subclass override runs before that
        // subclass's own field initializers.
        initJs();
    }

    /**
     * Fetch a property from the javascript object
     * 
     * @param name
     *            of the property to return
     * @return Property from javascript object
     */
    public Object getProp(String name)
    {

        // Only localScope's own properties are read. A name reachable only through the shared
        // prototype, such as a standard object, reports NOT_FOUND.
        Object curObj = localScope.get(name, localScope);
        if (Scriptable.NOT_FOUND == curObj)
        {

            // A missing name throws rather than returning null. A property explicitly set to null
            // is found and returned.
            throw new RuntimeException(
                    "Error: Prop " + name + " not found in " + "JavaScriptObject.");
        }
        return curObj;
    }

    /**
     * Sets a property on the javascript object
     */
    public void putProp(String name, Object value)
    {

        // Writes go to this instance's scope only, never to sharedScope.
        localScope.put(name, localScope, value);
    }

    protected void initJs()
    {
        Context ctx;
        try
        {
            ctx = Context.enter();

            // set up "this" now,
            // centralize all state into this
            localScope = ctx.newObject(sharedScope);
            // Standard objects resolve through the prototype. The null parent makes localScope a
            // top-level scope, so globals assigned by scripts stay on this instance.
            localScope.setPrototype(sharedScope); // inherit from shared
                                                  // global scope
            localScope.setParentScope(null); // see rhino docs: parent set of
                                             // null, implies global
                                             // root scope
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Runs whether or not object creation succeeded, keeping enter and exit paired on this
            // thread once enter has returned.
            Context.exit();
        }
    }

    /**
     * @return Scripatble scope object Utility debugging function
     */
    public Scriptable getScope()
    {
        return this.localScope;
    }
}
