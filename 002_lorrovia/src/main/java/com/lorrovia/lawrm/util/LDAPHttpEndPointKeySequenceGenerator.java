package com.lorrovia.lawrm.util;

import com.lorrovia.lawrm.exception.SequenceNodeClassMismatchException;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * The sequence of HTTP endpoint keys, kept in its directory entry like any LDAPSequenceGenerator.
 */
public class LDAPHttpEndPointKeySequenceGenerator extends LDAPSequenceGenerator
{
    public LDAPHttpEndPointKeySequenceGenerator(DirContext ctx, String dn) throws NamingException, SequenceNodeClassMismatchException
    {
        super(ctx, dn);
    }
}
