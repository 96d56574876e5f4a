/*
 * Serializable holder pairing a name with a Class, both changeable through setters; the
 * one-argument constructor sets the class to String.
 */
package com.lorrovia.bpm.coreutils;

import java.io.Serializable;

public class NameClassPair implements Serializable
{
    public static String version = ":@(#)" + "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/NameClassPair.java,v 1.3.6.1 2006/12/19 18:50:31 jdoe Exp $";

    /**
     * A fixed id lets stored pairs deserialize across builds while the fields stay compatible.
     */
    static final long serialVersionUID = 6657681158501495346L;

    String _name;
    Class _class;

    public NameClassPair(String name, Class c)
    {
        _name = name;
        _class = c;
    }

    public NameClassPair(String name)
    {
        _name = name;
        // Class.forName of this name yields String.class; the catch only prints the trace.
        try{ _class = Class.forName("java.lang.String"); } catch (Exception e) { e.printStackTrace(); }
    }

    public String getName()
    {
        return _name;
    }

    public Class getType()
    {
        return _class;
    }

    public void setName(String n)
    {
        _name = n;
    }

    public void setType(Class c)
    {
        _class = c;
    }

} // end of class NameClassPair
