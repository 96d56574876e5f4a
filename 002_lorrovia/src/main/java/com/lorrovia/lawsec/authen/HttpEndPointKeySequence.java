package com.lorrovia.lawsec.authen;

import com.lorrovia.lawrm.exception.SequenceNodeClassMismatchException;
import com.lorrovia.lawrm.util.LDAPHttpEndPointKeySequenceGenerator;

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
 * This wraps up the logic associated with generating unique
 * key values for HTTP end points, kept in an LDAP sequence node.
 *
 * @see LawsonSecurityXRef
 **/
public class HttpEndPointKeySequence {

    /**
     * The one and only constructor
     * @param fCreateOnFirstUse If the underlying ldap node for the sequence has not been created, should it be created on the first use.
     * @throws LSFSecurityAuthenException
     *
     */
    HttpEndPointKeySequence(boolean fCreateOnFirstUse) throws LSFSecurityAuthenException

    {
        _fCreateOnFirstUse = fCreateOnFirstUse;

        // Used only to build lock tokens, never the key values themselves.
        _random = new Random(new Date().getTime());
        _name = "HttpEndPointSeq";
    } // constructor

    /**
     * function will generate the next item in the sequence.
     * @param xRefImpl The object containing information about where the LDAP server is for this sequence. Required.
     * @param ctx The DirContext to use if the caller has already opened/obtained one. Can be null.
     * @param lockTries  How many tries to lock the tree to get the next value. 0 or less results in a default of 5.
     */
    String getNextKey(LawsonSecurityXRefImpl xRefImpl, DirContext ctx, int lockTries)
    throws LSFSecurityAuthenException {
        boolean  fFreeCtx = false;
        try {
            fFreeCtx = (ctx == null); // free only if we created it
            ctx = (ctx!=null?ctx:xRefImpl.getDirContext());

            // check to see if the HttpEndPoint sequence object is there; if not, lazily create it.
           if (xRefImpl.lookupObject(ctx, xRefImpl.getXRefHEPKeySeqDn()) == false) {
                // no sequence object exists, so create one
                if (_fCreateOnFirstUse == false) {
                    // When create-on-first-use is off, a missing node is an error rather than
                    // being created.
                    throw new LSFSecurityAuthenException("NO_SEQ_FOR_NAME", new String[] {_name});
                }
                // fErrorIfExists is false, so a node created by someone else between the lookup
                // and this call is accepted. The node starts at 0, so the first key handed out is
                // "1".
                create(xRefImpl, ctx, 0, false);
            }

            return _getNextKey(xRefImpl, ctx, lockTries);
        } finally {
            // Runs on every exit, including exceptions. Only a context obtained in this method is
            // released; a caller's ctx stays open.
            if (fFreeCtx) {
                xRefImpl.releaseCtx(ctx);
            }
        }
    } // getNextKey()


    private String _getNextKey(LawsonSecurityXRefImpl xRefImpl, DirContext ctx, int lockTries)
    throws LSFSecurityAuthenException {
        String  infoDn;
        infoDn = xRefImpl.getXRefHEPKeySeqDn();
        // A lockTries of 0 or less means 5 attempts.
        lockTries = (lockTries > 0)?lockTries:5;

        try {
            LDAPHttpEndPointKeySequenceGenerator seqgen = new LDAPHttpEndPointKeySequenceGenerator(ctx, infoDn);

            // the lock token combines a random value with the current time
            long    random_long = _random.nextLong()+new Date().getTime();

            int     i;
            // Attempts follow each other immediately, with no pause between them.
            for (i=0; i<lockTries; ++i) {
                boolean ret_locked = seqgen.lock(random_long);

                if (ret_locked) {
                    // we locked the node, exit out.
                    break;
                }
            } // for(;;)

            // i reaches lockTries only when no attempt succeeded; a break leaves i below
            // lockTries.
            if (i==lockTries) {
                // we exceeded the maximum number of retries; throw
                throw new LSFSecurityAuthenException("MAX_RETRIES_EXCEEDED", new String[] {"lock", "(" + infoDn + ")"});
            }

            boolean fUnlockDone = false;
            try {
                int lastValUsed = seqgen.getLastStoredVal();
                // The key handed out is the stored value plus one, e.g. 41 read gives "42". That same
                // number goes to unlock together with the lock token.
                boolean unlock = seqgen.unlock(lastValUsed + 1,
                                               random_long);
                fUnlockDone = true;
                // When unlock fails, no key is returned to the caller.
                if (unlock == false) {
                    // we thought we locked it, then couldn't unlock it
                    throw new LSFSecurityAuthenException("ERROR_ON_UNLOCK");
                }
                return "" + (lastValUsed+1);
            } finally {
                if (!fUnlockDone) {
                    _clearLock(ctx, infoDn);
                }
            }

        } catch (NamingException nex) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] {"accessing", "(" + infoDn + ")", AuthenConstants.getExceptionDetails(nex)});
        } catch(SequenceNodeClassMismatchException e) {
            throw new LSFSecurityAuthenException("SEQ_CLASS_MISMATCH", new String[] {"(" + infoDn + ")", AuthenConstants.getExceptionDetails(e)});
        }
    } // _getNextKey()


    // sets the lock attribute back to "0"; any error here is dropped so the original one is reported
    private void _clearLock(DirContext ctx, String infoDn) {
        try {
            Attribute lock = new BasicAttribute ("lwsnrmbootlock");
            lock.add("0");
            ctx.modifyAttributes(infoDn, new ModificationItem[] {new ModificationItem (DirContext.REPLACE_ATTRIBUTE, lock)});
        } catch (NamingException nex) {
            // ignored
        }
    }


    /**
     * method to create the underlying object on the LDAP server.
     * @param xRefImpl The object containing information about where the LDAP server is for this sequence. Required.
     * @param ctx The DirContext to use if the caller has already opened/obtained one. Can be null.
     * @param value The value to create the object with (negative values become 0). Usually, you use 0 for a new sequence.
     * @param fErrorIfExists indicates if it is OK for the node to already exist or not.
     */
    void create(LawsonSecurityXRefImpl xRefImpl, DirContext ctx, int value, boolean fErrorIfExists)
    throws LSFSecurityAuthenException {
        String  infoDn;
        infoDn = xRefImpl.getXRefHEPKeySeqDn();
        // Prints the DN to standard output on every call.
        System.out.println("seqGenDn is " + infoDn);

        boolean  fFreeCtx = false;
        try {
            fFreeCtx = (ctx == null); // free only if we created it
            ctx = (ctx!=null?ctx:xRefImpl.getDirContext());

            // create the HttpEndPoint key sequence node.
            xRefImpl.createBaseXRefSeqDN(ctx);
            // Negative start values become 0.
            value = (value >= 0?value:0);

            // true makes attribute IDs case-insensitive.
            Attributes myattrs = new BasicAttributes(true);
            Attribute  objclass;
            Attribute  cn = new BasicAttribute ("cn");
            cn.add (_name);
            myattrs.put (cn);
            Attribute seqVal = new BasicAttribute ("lwsnrmbootsequence");
            seqVal.add (""+value);
            myattrs.put (seqVal);
            Attribute className = new BasicAttribute ("lwsnrmbootclassname");
            // Must name the same generator class that _getNextKey uses and that update writes.
            // _getNextKey reports SequenceNodeClassMismatchException as SEQ_CLASS_MISMATCH.
            className.add("com.lorrovia.lawrm.util.LDAPHttpEndPointKeySequenceGenerator");
            myattrs.put (className);
            Attribute lock      = new BasicAttribute ("lwsnrmbootlock");
            lock.add("0");
            myattrs.put (lock);
            objclass = new BasicAttribute ("objectclass");
            objclass.add ("top");
            objclass.add ("lwsnssoSecService");
            objclass.add("lwsnrmbootldapsequence");
            myattrs.put (objclass);

            ctx.createSubcontext(infoDn, myattrs);
        } catch (NameAlreadyBoundException e) {
            // NameAlreadyBoundException is a NamingException, so this catch has to stay ahead of
            // the general one.
            if (fErrorIfExists == true) {
                throw new LSFSecurityAuthenException("LDAP_NODE_EXISTS", new String[] {infoDn});
            }
            // else, do nothing, it is OK that it exists.
            return;
        } catch (NamingException nex) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] {"creating entry", infoDn, AuthenConstants.getExceptionDetails(nex)});
        } finally {
            if (fFreeCtx) {
                xRefImpl.releaseCtx(ctx);
            }
        }
    } // create()


    /**
     * method to change the value of the node associated with the sequence
     * @param xRefImpl The object containing information about where the LDAP server is for this sequence. Required.
     * @param ctx The DirContext to use if the caller has already opened/obtained one. Can be null.
     * @param value The value to set the sequence to.
     */
    void update(LawsonSecurityXRefImpl xRefImpl, DirContext ctx, int value)
    throws LSFSecurityAuthenException {
        String  infoDn;
        infoDn = xRefImpl.getXRefHEPKeySeqDn();

        boolean  fFreeCtx = false;
        try {
            fFreeCtx = (ctx == null); // free only if we created it
            ctx = (ctx!=null?ctx:xRefImpl.getDirContext());

            // update request key sequence - silently overwrites existing node attributes
            value = (value >= 0?value:0);

            Attribute  objclass;
            Attribute  cn = new BasicAttribute ("cn");
            cn.add (_name);
            Attribute seqVal = new BasicAttribute ("lwsnrmbootsequence");
            seqVal.add (""+value);
            Attribute className = new BasicAttribute ("lwsnrmbootclassname");
            className.add("com.lorrovia.lawrm.util.LDAPHttpEndPointKeySequenceGenerator");
            Attribute lock      = new BasicAttribute ("lwsnrmbootlock");
            lock.add("0");
            objclass = new BasicAttribute ("objectclass");
            objclass.add ("top");
            objclass.add ("lwsnssoSecService");
            objclass.add("lwsnrmbootldapsequence");

            // All four attributes are replaced in one call. The lock attribute is set back to "0"
            // whatever its current value.
            ModificationItem[] modItemArr = new ModificationItem[4];
            modItemArr[0] = new ModificationItem (DirContext.REPLACE_ATTRIBUTE, seqVal);
            modItemArr[1] = new ModificationItem (DirContext.REPLACE_ATTRIBUTE, className);
            modItemArr[2] = new ModificationItem (DirContext.REPLACE_ATTRIBUTE, lock);
            modItemArr[3] = new ModificationItem (DirContext.REPLACE_ATTRIBUTE, objclass);

            ctx.modifyAttributes(infoDn, modItemArr);
        } catch (NamingException nex) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] {"creating entry", infoDn, AuthenConstants.getExceptionDetails(nex)});
        } finally {
            if (fFreeCtx) {
                xRefImpl.releaseCtx(ctx);
            }
        }
    } // update()


    /**
     * method to delete the node from LDAP associated with the object's sequence.
     * @param xRefImpl The object containing information about where the LDAP server is for this sequence. Required.
     * @param ctx The DirContext to use if the caller has already opened/obtained one. Can be null.
     */
    void remove(LawsonSecurityXRefImpl xRefImpl, DirContext ctx)
    throws LSFSecurityAuthenException {
        String  infoDn;
        infoDn = xRefImpl.getXRefHEPKeySeqDn();

        boolean  fFreeCtx = false;
        try {
            fFreeCtx = (ctx == null); // free only if we created it
            ctx = (ctx!=null?ctx:xRefImpl.getDirContext());
            // Errors from removeEntry propagate unchanged; the context is still released.
            xRefImpl.removeEntry(ctx, infoDn);
        } finally {
            if (fFreeCtx) {
                xRefImpl.releaseCtx(ctx);
            }
        }
    }


    /**
     * method to read the sequence number from the underlying LDAP node (for informational only).
     * @param xref The object containing information about where the LDAP server is for this sequence. Required.
     * @param ctx The DirContext to use if the caller has already opened/obtained one. Can be null.
     */
    int readKey(LawsonSecurityXRefImpl xref, DirContext ctx)
    throws LSFSecurityAuthenException {
        String infoDn = xref.getXRefHEPKeySeqDn();

        boolean  fFreeCtx = false;
        try {
            fFreeCtx = (ctx == null); // free only if we created it
            ctx = (ctx!=null?ctx:xref.getDirContext());
            Attributes attrs = ctx.getAttributes(infoDn, new String[] {"lwsnrmbootsequence"});

            // A non-numeric stored value throws NumberFormatException, which is not wrapped.
            return Integer.parseInt((String)attrs.get("lwsnrmbootsequence").get());
        } catch (NamingException nex) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] {"accessing", "(" + infoDn + ")", AuthenConstants.getExceptionDetails(nex)});
        } finally {
            if (fFreeCtx) {
                xref.releaseCtx(ctx);
            }
        }
    }


    /**
     * method to return a boolean indicating if the underlying ldap node exists
     * @param xRefImpl The object containing information about where the LDAP server is for this sequence. Required.
     * @param ctx The DirContext to use if the caller has already opened/obtained one. Can be null.
     */
    boolean exists(LawsonSecurityXRefImpl xRefImpl, DirContext ctx)
    throws LSFSecurityAuthenException {
        // ctx is passed on as given, even when null; no context is obtained or released here.
        return xRefImpl.lookupObject(ctx, xRefImpl.getXRefHEPKeySeqDn());
    }


    // if the ldap node doesn't exist, create it
    private boolean _fCreateOnFirstUse = false;

    // generates the actual numbers
    private Random              _random = null;

    // descriptive name; most used for diagnostics
    private String              _name;
} // class
