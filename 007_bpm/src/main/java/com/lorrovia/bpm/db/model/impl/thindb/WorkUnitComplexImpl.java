/*
 * Implements only the add operation of DatabaseTable. It turns a WorkUnitComplexDetail into a
 * PflowTrigger for its service, sends it through TriggerImpl, and writes the work unit number from
 * the response back into the detail. The varString is parsed into numbered name and value maps,
 * and variables are added in index order from 1. Delete, change and getAll throw; the single and
 * paged reads return null.
 */
package com.lorrovia.bpm.db.model.impl.thindb;

import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.DatabaseTable;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.WorkUnitComplexDetail;
import com.lorrovia.bpm.db.model.impl.daservlet.rmiserver.TriggerImpl;
import com.lorrovia.bpm.eai.trigger.PflowResponse;
import com.lorrovia.bpm.eai.trigger.PflowSession;
import com.lorrovia.bpm.eai.trigger.PflowTrigger;
import com.lorrovia.bpm.eai.trigger.Variable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Creates a work unit for a service in one call: the service, its business criteria, object and
 * key string, category and the variables ("&VARIABLE-NAMEn=name&VARIABLE-VALUEn=value") of the
 * detail go to the service trigger, which finds the process, adds the work unit with its
 * variables and releases it. The number of the new work unit is set in the detail.
 */
public class WorkUnitComplexImpl implements DatabaseTable
{
    private DatabaseModel model;

    public void setDatabaseModel(DatabaseModel model) {
        this.model = model;
    }

    /**
     * Precondition: o must be a WorkUnitComplexDetail; any other IDetail fails here with a
     * ClassCastException.
     */
    public IDetail addRecord(IDetail o) throws LawsonDBException {
        WorkUnitComplexDetail wu = (WorkUnitComplexDetail) o;
        WorkUnitComplexDetail.Key key = wu.getKey();
        PflowTrigger trigger = new PflowTrigger();
        trigger.setTriggerType(PflowTrigger.SERVICE_TRIGGER_ASYNCH);
        trigger.setService(key.serviceName);
        trigger.setBizCriteria(PflowTrigger.BIZ_CRITERIA_1, key.criteria1);
        trigger.setBizCriteria(PflowTrigger.BIZ_CRITERIA_2, key.criteria2);
        trigger.setBizCriteria(PflowTrigger.BIZ_CRITERIA_3, key.criteria3);
        trigger.setTitle(wu.title);
        trigger.setDataArea(wu.appProdLine);
        trigger.setKeyString(wu.object, wu.keyString);
        trigger.setCategoryValue(wu.category, wu.categoryValue);
        // Both maps are keyed by the text after the prefix, so the index stays a string.
        // VARIABLE-NAME01 gives key 01, which the loop below never reaches because it looks up 1.
        Map names = new HashMap();
        Map values = new HashMap();
        if (wu.varString != null) {
            // Tokens without an equals sign are skipped. The value is everything after the first
            // equals sign, so it may contain further equals signs but no ampersand, and a repeated
            // index keeps the last pair. Example:
            // VARIABLE-NAME1=amt&VARIABLE-VALUE1=100&VARIABLE-NAME2=who gives names {1=amt, 2=who}
            // and values {1=100}.
            for (StringTokenizer st = new StringTokenizer(wu.varString, "&"); st.hasMoreTokens();) {
                String pair = st.nextToken();
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String name = pair.substring(0, eq);
                if (name.startsWith("VARIABLE-NAME")) {
                    // 13 and 14 are the lengths of the two prefixes, so each substring is the
                    // index text.
                    names.put(name.substring(13), pair.substring(eq + 1));
                } else if (name.startsWith("VARIABLE-VALUE")) {
                    values.put(name.substring(14), pair.substring(eq + 1));
                }
            }
        }
        // Stops at the first missing name index, so with names 1 and 3 only variable 1 is added. A
        // name with no value gets the empty string, so the example above yields amt=100 and who
        // with an empty value, both TYPE_STRING.
        for (int i = 1; names.containsKey(String.valueOf(i)); i++) {
            String value = (String) values.get(String.valueOf(i));
            trigger.addVariable(new Variable((String) names.get(String.valueOf(i)), value == null ? "" : value,
                Variable.TYPE_STRING));
        }
        PflowResponse response = new TriggerImpl().process(trigger, Boolean.FALSE);
        // A FAILURE status carries the response's message and information code into the exception;
        // any other status is treated as success.
        if (response.getStatus() == PflowSession.FAILURE) {
            throw new LawsonDBException(response.getMessage(), response.getInformationCode());
        }
        // The work unit number is narrowed to int before boxing, and the same detail object is
        // returned with it set.
        wu.workUnit = new Integer((int) response.getWorkunit());
        return wu;
    }

    public void deleteRecord(IKey o) throws LawsonDBException {
        throw new LawsonDBException("deleteWorkUnitComplexRecord not implemented");
    }

    public IDetail changeRecord(IDetail o) throws LawsonDBException {
        throw new LawsonDBException("changeWorkUnitComplexRecord not implemented");
    }

    public List getAllRecords(IKey o) throws LawsonDBException {
        throw new LawsonDBException("getAllWorkUnitComplexRecord not implemented");
    }

    /**
     * These reads give null for any key rather than throwing, unlike delete, change and getAll
     * above.
     */
    public IDetail getRecord(IKey o) throws LawsonDBException {
        return null;
    }

    public IDetail getNextRecord(IKey o) throws LawsonDBException {
        return null;
    }

    public IDetail getPreviousRecord(IKey o) throws LawsonDBException {
        return null;
    }

    public List getNextNRecords(IKey ia, IKey ia1, int i, boolean b) throws LawsonDBException {
        return null;
    }

    public List getPreviousNRecords(IKey ia, IKey ia1, int i, boolean b) throws LawsonDBException {
        return null;
    }
}
