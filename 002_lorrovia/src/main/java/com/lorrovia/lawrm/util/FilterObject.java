package com.lorrovia.lawrm.util;

/**
 * A part of an LDAP search filter (composite pattern): it prints itself in filter syntax.
 */
public abstract class FilterObject
{
    public abstract String toString();
}
