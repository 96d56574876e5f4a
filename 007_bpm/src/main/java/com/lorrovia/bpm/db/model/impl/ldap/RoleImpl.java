/*
 * Implements the generic DatabaseTable over the role manager of an RM context. Each call borrows a
 * context, gets its role manager, does one role operation and hands the context back in a finally
 * block. A role record is the role name as key plus a description. Single reads go through
 * getAllRecords, which lists every role name and filters on the key. Stepping and paged reads
 * always throw.
 */
package com.lorrovia.bpm.db.model.impl.ldap;

import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.DatabaseTable;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.RoleDetail;
import com.lorrovia.lawrm.api.IRMRole;
import com.lorrovia.lawrm.api.IRMRoleManager;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Role table over the roles of the resource manager (LDAP): a role is the RM role of that
 * name with its description.
 */
public class RoleImpl implements DatabaseTable {

    private DatabaseModel model;

    public void setDatabaseModel(DatabaseModel model) {
        this.model = model;
    }

    /**
     * Turns a null context into a LawsonDBException before it is dereferenced; other exceptions
     * from getRMRoleManager pass on to the callers' catch blocks.
     */
    private static IRMRoleManager roleManager(IRMContext rmCntxt) throws Exception {
        if (rmCntxt == null) {
            throw new LawsonDBException("Error: While borrowing ... RMContext is null ...");
        }
        return rmCntxt.getRMRoleManager();
    }

    /**
     * Builds a new RM role from the key's name and the detail's description and adds it; the
     * detail passed in is returned unchanged.
     */
    public IDetail addRecord(IDetail o) throws LawsonDBException {
        RoleDetail detail = (RoleDetail) o;
        IRMContext rmCntxt = null;
        try {
            // The context must go back through returnRMContext, which the finally block does on
            // success and on every failure.
            rmCntxt = RMContext.borrowRMContext(null);
            IRMRoleManager roles = roleManager(rmCntxt);
            IRMRole role = roles.createRMRole();
            role.setId(detail.getKey().role);
            role.setDescription(detail.description);
            roles.addRole(role);
            return detail;
        } catch (LawsonDBException e) {
            throw e;
        } catch (Exception e) {
            throw new LawsonDBException(e);
        } finally {
            // Also runs when borrowing failed, in which case rmCntxt is still null.
            RMContext.returnRMContext(rmCntxt);
        }
    }

    public void deleteRecord(IKey o) throws LawsonDBException {
        IRMContext rmCntxt = null;
        try {
            rmCntxt = RMContext.borrowRMContext(null);
            roleManager(rmCntxt).deleteRMRole(((RoleDetail.Key) o).role);
        } catch (LawsonDBException e) {
            throw e;
        } catch (Exception e) {
            throw new LawsonDBException(e);
        } finally {
            RMContext.returnRMContext(rmCntxt);
        }
    }

    /**
     * Only the description changes; the role is found by the key's name, so a role cannot be
     * renamed through this method.
     */
    public IDetail changeRecord(IDetail o) throws LawsonDBException {
        RoleDetail detail = (RoleDetail) o;
        IRMContext rmCntxt = null;
        try {
            rmCntxt = RMContext.borrowRMContext(null);
            IRMRole role = roleManager(rmCntxt).lookupRMRole(detail.getKey().role);
            // A missing role gives a LawsonDBException rather than a silent no-op.
            if (role == null) {
                throw new LawsonDBException("Role " + detail.getKey().role + " not found");
            }
            role.setDescription(detail.description);
            return detail;
        } catch (LawsonDBException e) {
            throw e;
        } catch (Exception e) {
            throw new LawsonDBException(e);
        } finally {
            RMContext.returnRMContext(rmCntxt);
        }
    }

    /** All roles of the resource manager, or the one role the key names. */
    public List getAllRecords(IKey o) throws LawsonDBException {
        // A null key, or a key whose role is null, means no filter, so every role is listed. For
        // example, with roles A and B, a key with role B gives a one-element list holding B.
        String only = o == null ? null : ((RoleDetail.Key) o).role;
        IRMContext rmCntxt = null;
        try {
            rmCntxt = RMContext.borrowRMContext(null);
            IRMRoleManager roles = roleManager(rmCntxt);
            List result = new ArrayList();
            for (Iterator it = roles.listAllRMRoles().iterator(); it.hasNext();) {
                String name = (String) it.next();
                if (only == null || only.equals(name)) {
                    RoleDetail detail = new RoleDetail();
                    // The Key is built with the detail as an argument, and the reference is not
                    // kept.
                    new RoleDetail.Key(name, detail);
                    // Each listed name is looked up again to read its description; a null lookup
                    // result would raise a NullPointerException, which the Exception catch wraps.
                    detail.description = roles.lookupRMRole(name).getDescription();
                    result.add(detail);
                }
            }
            return result;
        } catch (LawsonDBException e) {
            throw e;
        } catch (Exception e) {
            throw new LawsonDBException(e);
        } finally {
            RMContext.returnRMContext(rmCntxt);
        }
    }

    /**
     * Reads the full filtered list and keeps the first entry. A null key therefore yields the
     * first role listed, and no match yields null.
     */
    public IDetail getRecord(IKey o) throws LawsonDBException {
        List l = getAllRecords(o);
        return l.isEmpty() ? null : (IDetail) l.get(0);
    }

    /**
     * Role stepping and paged reads are not supported; each of these four methods always throws.
     */
    public IDetail getNextRecord(IKey o) throws LawsonDBException {
        throw new LawsonDBException("getNextRoleRecord not implemented");
    }

    public IDetail getPreviousRecord(IKey o) throws LawsonDBException {
        throw new LawsonDBException("getPreviousRoleRecord not implemented");
    }

    public List getNextNRecords(IKey ia, IKey ia1, int i, boolean b) throws LawsonDBException {
        throw new LawsonDBException("getNextNRoleRecords not implemented");
    }

    public List getPreviousNRecords(IKey ia, IKey ia1, int i, boolean b) throws LawsonDBException {
        throw new LawsonDBException("getPreviousNRoleRecords not implemented");
    }
}
