package com.lorrovia.lawrm.util;

import com.lorrovia.lawrm.exception.SequenceNodeClassMismatchException;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
 * A number sequence kept in one directory entry (object class lwsnrmbootldapsequence): the last
 * value handed out in lwsnrmbootsequence and a lock in lwsnrmbootlock, "0" when free. Taking the
 * lock removes the value "0" and adds the caller's token in one modify, which the directory refuses
 * when the lock is not free; releasing it writes the new value and puts "0" back.
 */
public class LDAPSequenceGenerator
{
    static final String SEQ_ATTR = "lwsnrmbootsequence";
    static final String LOCK_ATTR = "lwsnrmbootlock";
    static final String CLASS_ATTR = "lwsnrmbootclassname";
    static final String FREE = "0";

    protected final DirContext _ctx;
    protected final String _dn;

    /**
     * @throws SequenceNodeClassMismatchException when the entry names another generator class
     */
    public LDAPSequenceGenerator(DirContext ctx, String dn) throws NamingException, SequenceNodeClassMismatchException
    {
        _ctx = ctx;
        _dn = dn;
        Attribute cls = ctx.getAttributes(dn, new String[] { CLASS_ATTR }).get(CLASS_ATTR);
        if (cls != null && !getClass().getName().equals(cls.get()))
            throw new SequenceNodeClassMismatchException("Sequence " + dn + " belongs to " + cls.get() + ", not " + getClass().getName());
    }

    /** True when the lock was free and now holds the token. */
    public boolean lock(long token) throws NamingException
    {
        try {
            _ctx.modifyAttributes(_dn, new ModificationItem[] {
                new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(LOCK_ATTR, FREE)),
                new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute(LOCK_ATTR, String.valueOf(token))) });
            return true;
        } catch (javax.naming.directory.NoSuchAttributeException e) {
            return false;
        } catch (javax.naming.directory.AttributeInUseException e) {
            return false;
        }
    }

    public int getLastStoredVal() throws NamingException
    {
        Attributes attrs = _ctx.getAttributes(_dn, new String[] { SEQ_ATTR });
        Attribute seq = attrs.get(SEQ_ATTR);
        return seq == null ? 0 : Integer.parseInt(((String) seq.get()).trim());
    }

    /** Stores the value and frees the lock; false when the lock does not hold the token. */
    public boolean unlock(int value, long token) throws NamingException
    {
        try {
            _ctx.modifyAttributes(_dn, new ModificationItem[] {
                new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(LOCK_ATTR, String.valueOf(token))),
                new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute(LOCK_ATTR, FREE)),
                new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(SEQ_ATTR, String.valueOf(value))) });
            return true;
        } catch (javax.naming.directory.NoSuchAttributeException e) {
            return false;
        }
    }
}
