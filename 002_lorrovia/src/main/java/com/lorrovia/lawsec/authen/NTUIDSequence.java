package com.lorrovia.lawsec.authen;

import com.lorrovia.lawrm.exception.SequenceNodeClassMismatchException;
import com.lorrovia.lawrm.util.LDAPSequenceGenerator;

import java.util.Date;
import java.util.Random;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
 * The purpose of this class is to abstract all the operations
 * available for a UID sequence. It acts as a logical storage
 * for a UID sequence. All UID sequence related operations
 * are implemented in this class so that they are independant
 * of the physical representation and storage.
 */
class NTUIDSequence {

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/NTUIDSequence.java,v 1.7.6.1.2.1 2009/06/03 17:08:27 devuser Exp $";

    /**
     * Creates a new NTUIDSequence object with the specified name.
     * @param svcName Name of the service for which UID needs to be obtained
     * @param fCreateOnFirstUse If true, the sequence in LDAP is created the first time getNextUID is invoked if no sequence is found.
     * @throws LSFSecurityAuthenException If svcname is null or empty.
     */
    NTUIDSequence(String svcName, boolean fCreateOnFirstUse) throws LSFSecurityAuthenException {
        if (svcName == null || svcName.trim().equals("")) {
            throw new LSFSecurityAuthenException("util", "BADARG", new String[]{"(svcName=null)"});
        }
        // The untrimmed service name is used, e.g. "payroll" gives "NT_payroll". Only the
        // emptiness check above trims.
        _name = "NT_" + svcName;
        _fCreateOnFirstUse = fCreateOnFirstUse;
        // Seeded from the current time. This generator supplies the lock tokens in _getNextUID.
        _random = new Random(new Date().getTime());
    }


    /**
     * Returns the next number in the sequence.
     *
     * @param ctx
     * @param lockTries
     * @return  The next number in the sequence.
     * @throws LSFSecurityAuthenException
     */
    String getNextUID(LawsonSecurityXRefImpl xRefImpl, DirContext ctx, int lockTries) throws LSFSecurityAuthenException {
        // Only a context opened here is released in the finally block. A caller-supplied context
        // stays open for the caller to release.
        boolean fFreeCtx = false;
        try {
            // if ctx is not provided - create it.
            if (ctx == null) {
                ctx = xRefImpl.getDirContext();
                fFreeCtx = true;
            }

            // check for existence of the sequence entry
            if (!xRefImpl.lookupObject(ctx, xRefImpl.getXRefSeqDn(_name))) {
                if (_fCreateOnFirstUse) {
                    // silently create the sequence entry
                    create(xRefImpl, ctx, -1, false);
                } else {
                    throw new LSFSecurityAuthenException("NO_SEQ_FOR_NAME", new String[]{_name});
                }
            }

            return _getNextUID(xRefImpl, ctx, lockTries);
        } finally {
            if (fFreeCtx) {
                xRefImpl.releaseCtx(ctx);
            }
        }
    }


    /**
     * Private implementation for retrieving the next number in the sequence.
     *
     * @param ctx
     * @param lockTries
     * @return  The next number in the sequence.
     * @throws LSFSecurityAuthenException
     */
    private String _getNextUID(LawsonSecurityXRefImpl xRefImpl, DirContext ctx, int lockTries) throws LSFSecurityAuthenException {
        String seqGenDn = xRefImpl.getXRefSeqDn(_name);
        // Zero or a negative count means 5 lock attempts.
        if (lockTries <= 0) {
            lockTries = 5;
        }

        try {
            LDAPSequenceGenerator seqgen = new LDAPSequenceGenerator(ctx, seqGenDn);

            // generate a random number that serves as a lock token
            long random_long = _random.nextLong() + new Date().getTime();

            int i = 0;
            // Attempts follow each other with no wait between them. Because i is declared outside
            // the loop, i == lockTries afterwards means every attempt failed.
            for (i = 0; i < lockTries; i++) {
                // obtain lock
                if (seqgen.lock(random_long)) {
                    break;
                }
            }
            if (i == lockTries) {
                throw new LSFSecurityAuthenException("MAX_RETRIES_EXCEEDED", new String[]{"lock", "(" + seqGenDn + ")"});
            }

            // The value is read while the lock is held, then unlock writes value + 1 and releases
            // the lock with the same token. For example, a stored 41 is replaced by 42 and "42" is
            // returned.
            int lastValUsed;
            try {
                lastValUsed = seqgen.getLastStoredVal();
            } catch (NamingException e) {
                _releaseLock(ctx, seqGenDn);
                throw e;
            }
            boolean unlock = seqgen.unlock(lastValUsed + 1, random_long);

            // A failed unlock throws, so no UID is handed out.
            if (!unlock) {
                throw new LSFSecurityAuthenException("ERROR_ON_UNLOCK");
            }

            return "" + (lastValUsed + 1);

        } catch (NamingException e) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[]{"accessing", "(" + seqGenDn + ")", AuthenConstants.getExceptionDetails(e)});
        } catch (SequenceNodeClassMismatchException e) {
            throw new LSFSecurityAuthenException("SEQ_CLASS_MISMATCH", new String[]{"(" + seqGenDn + ")", AuthenConstants.getExceptionDetails(e)});
        }
    }

    /**
     * Creates a UID sequence in LDAP.
     *
     * @param ctx LDAP DirContext (or null to create one)
     * @param startWith The starting number (use -1 to use 0 as the starting value)
     * @param fErrorIfExists If set to true, an exception will be thrown if the sequence already exists
     *
     * @throws LSFSecurityAuthenException Thrown if the sequence already exists and fError is true.
     */
    void create(LawsonSecurityXRefImpl xRefImpl, DirContext ctx, int startWith, boolean fErrorIfExists) throws LSFSecurityAuthenException {
        String seqGenDn = xRefImpl.getXRefSeqDn(_name);
        boolean fFreeCtx = false;
        try {
            if (ctx == null) {
                ctx = xRefImpl.getDirContext();
                fFreeCtx = true;
            }
            // The parent entry must exist before the child sequence entry can be created under it.
            xRefImpl.createBaseXRefSeqDN(ctx);

            if (startWith < 0) {
                startWith = 0;
            }

            // Create attribute set for putting into the store
            Attributes myattrs = new BasicAttributes(true); // Case ignore

            // add att nodes
            Attribute cn = new BasicAttribute("cn");
            cn.add(_name);
            myattrs.put(cn);

            Attribute seqVal = new BasicAttribute("lwsnrmbootsequence");
            seqVal.add("" + startWith);
            myattrs.put(seqVal);

            Attribute className = new BasicAttribute("lwsnrmbootclassname");
            className.add("com.lorrovia.lawrm.util.LDAPSequenceGenerator");
            myattrs.put(className);

            Attribute lock = new BasicAttribute("lwsnrmbootlock");
            // Update writes the same "0", so calling update also resets the lock attribute of an
            // existing entry.
            lock.add("0");
            myattrs.put(lock);

            Attribute objclass = new BasicAttribute("objectclass");
            objclass.add("top");
            objclass.add("lwsnssoSecService");
            objclass.add("lwsnrmbootldapsequence");
            myattrs.put(objclass);

            // Create the context
            ctx.createSubcontext(seqGenDn, myattrs);

        } catch (NameAlreadyBoundException e) {
            // This catch must stay before the NamingException catch: NameAlreadyBoundException is
            // its subclass and would otherwise never be reached.
            if (fErrorIfExists) {
                throw new LSFSecurityAuthenException("LDAP_NODE_EXISTS", new String[]{seqGenDn});
            } else {
                return;
            }
        } catch (NamingException e) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[]{"creating entry", seqGenDn, AuthenConstants.getExceptionDetails(e)});
        } finally {
            if (fFreeCtx) {
                xRefImpl.releaseCtx(ctx);
            }
        }
    }


    /**
     * Update an existing UID sequence in LDAP.
     * @param ctx LDAP DirContext (or null to create one)
     * @param startWith The starting number (use -1 to use 0 as the starting value)
     *
     * @throws LSFSecurityAuthenException If an LDAP operation fails.
     */
    void update(LawsonSecurityXRefImpl xRefImpl, DirContext ctx, int startWith) throws LSFSecurityAuthenException {
        String seqGenDn = xRefImpl.getXRefSeqDn(_name);
        boolean fFreeCtx = false;
        try {
            if (ctx == null) {
                ctx = xRefImpl.getDirContext();
                fFreeCtx = true;
            }

            // Negative values clamp to 0, the same as in create.
            if (startWith < 0) startWith = 0;

            // Create attribute list
            Attribute cn = new BasicAttribute("cn");
            cn.add(_name);

            Attribute seqVal = new BasicAttribute("lwsnrmbootsequence");
            seqVal.add("" + startWith);

            Attribute className = new BasicAttribute("lwsnrmbootclassname");
            className.add("com.lorrovia.lawrm.util.LDAPSequenceGenerator");

            Attribute lock = new BasicAttribute("lwsnrmbootlock");
            lock.add("0");

            Attribute objclass = new BasicAttribute("objectclass");
            objclass.add("top");
            objclass.add("lwsnssoSecService");
            objclass.add("lwsnrmbootldapsequence");

            // create modification list
            ModificationItem mi[] = new ModificationItem[4];
            mi[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, seqVal);
            mi[1] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, className);
            mi[2] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, lock);
            mi[3] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, objclass);

            ctx.modifyAttributes(seqGenDn, mi);
        } catch (NamingException e) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[]{"creating entry", seqGenDn, AuthenConstants.getExceptionDetails(e)});
        } finally {
            if (fFreeCtx) {
                xRefImpl.releaseCtx(ctx);
            }
        }
    }

    /**
     * Removes a sequence.
     * @param ctx LDAP DirContext (or null to create one)
     * @throws LSFSecurityAuthenException If the sequence doesn't exist or can't be removed
     */
    void remove(LawsonSecurityXRefImpl xRefImpl, DirContext ctx) throws LSFSecurityAuthenException {
        String seqGenDn = xRefImpl.getXRefSeqDn(_name);
        boolean fFreeCtx = false;
        try {
            if (ctx == null) {
                ctx = xRefImpl.getDirContext();
                fFreeCtx = true;
            }
            xRefImpl.removeEntry(ctx, seqGenDn);
        } finally {
            if (fFreeCtx) {
                xRefImpl.releaseCtx(ctx);
            }
        }
    }


    /**
     * Reads the current UID value tored in the LDAP for the sequence.
     * @param ctx LDAP DirContext
     * @return  The current UID value.
     * @throws LSFSecurityAuthenException
     */
    int readUID(LawsonSecurityXRefImpl xref, DirContext ctx) throws LSFSecurityAuthenException {
        String seqGenDn = xref.getXRefSeqDn(_name);
        boolean fFreeCtx = false;
        try {
            if (ctx == null) {
                ctx = xref.getDirContext();
                fFreeCtx = true;
            }

            Attributes attrs = ctx.getAttributes(seqGenDn, new String[]{"lwsnrmbootsequence"});
            // The sequence is stored as a decimal string. A non-numeric value throws
            // NumberFormatException, which is not turned into LSFSecurityAuthenException here.
            return Integer.parseInt((String) attrs.get("lwsnrmbootsequence").get());
        } catch (NamingException e) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[]{"accessing", "(" + seqGenDn + ")", AuthenConstants.getExceptionDetails(e)});
        } finally {
            if (fFreeCtx) {
                xref.releaseCtx(ctx);
            }
        }
    }


    /**
     * Probe the LDAP store to check for the existence of the sequence node.
     * @param ctx LDAP DirContext
     * @return true if the sequence is found.
     * @throws LSFSecurityAuthenException
     */
    boolean exists(LawsonSecurityXRefImpl xRefImpl, DirContext ctx) throws LSFSecurityAuthenException {
        // ctx is passed straight through. Unlike the other methods, this one does not open a
        // context when ctx is null.
        return xRefImpl.lookupObject(ctx, xRefImpl.getXRefSeqDn(_name));
    }

    /**
     * Resets the lock attribute of the sequence entry to "0" without changing its value.
     */
    private static void _releaseLock(DirContext ctx, String seqGenDn) {
        try {
            Attribute lock = new BasicAttribute("lwsnrmbootlock");
            lock.add("0");
            ctx.modifyAttributes(seqGenDn, new ModificationItem[]{new ModificationItem(DirContext.REPLACE_ATTRIBUTE, lock)});
        } catch (NamingException ignored) {
        }
    }

    private String _name;
    private boolean _fCreateOnFirstUse = false;
    private Random _random = null;
}
