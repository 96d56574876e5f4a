/*
 * Runs a caller's WorkUnitDetailProcessor over work unit records from either the history table or
 * the work unit B table, keeping only records whose service and process names are in the given
 * lists. The public processWorkUnits normalizes both name lists, builds one lookup key per
 * service, or per service and process pair, and passes each key to the private processWorkUnits.
 * That method pages through the matching records 100 at a time, applies any remaining in-memory
 * name filter, and hands each record to the processor in the order the database returns them.
 */
package com.lorrovia.bpm.batch;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.HistWorkUnitDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import java.util.List;

import java.util.Collections;
import java.util.Vector;

/**
 * Support service,process name params
 */
class ServiceProcessNameParams {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/batch/Attic/ServiceProcessNameParams.java,v 1.1.10.1 2006/12/19 18:50:18 builder Exp $";

    /**
     * Process WorkUnitDetail objects that match service and process names
     */
    public static void processWorkUnits(String sn[], String pn[],
                                        WorkUnitDetailProcessor p,
                                        boolean historyTable)
        throws Exception {
        IKey k = null;
        // Null or empty entries are dropped and a list with no names left becomes null, which
        // below means no filter on that name; e.g. sn {"", "B", "A"} becomes {"A", "B"} and pn
        // {null} becomes null.
        sn = normalizeNames(sn);
        pn = normalizeNames(pn);
        // With no service names the key leaves service open, so process names cannot go into the
        // key and are passed on as an in-memory filter instead.
        if (sn == null) {
            if (historyTable)
                k = new HistWorkUnitDetail.Key(null, null, null,
                                               HistWorkUnitDetail.Key.INDEX_SET_3,
                                               null);
            else
                k = new WorkUnitBDetail.Key(null, null, null,
                                            WorkUnitBDetail.Key.INDEX_SET_11,
                                            null);
            processWorkUnits(k, null, pn, p);
        } else {
            for (int i = 0; i < sn.length; i++) {
                // With service names the filtering is done by the key alone, so the private method
                // gets null filters; sn {"A","B"} and pn {"X","Y"} give four queries: A/X, A/Y,
                // B/X, B/Y.
                if (pn == null) {
                    if (historyTable)
                        k = new HistWorkUnitDetail.Key(sn[i], null, null,
                                                       HistWorkUnitDetail.Key.INDEX_SET_3,
                                                       null);
                    else
                        k = new WorkUnitBDetail.Key(sn[i], null, null,
                                                    WorkUnitBDetail.Key.INDEX_SET_11,
                                                    null);
                    processWorkUnits(k, null, null, p);
                } else {
                    for (int j = 0; j < pn.length; j++) {
                        if (historyTable)
                            k = new HistWorkUnitDetail.Key(sn[i], pn[j], null,
                                                           HistWorkUnitDetail.Key.INDEX_SET_3,
                                                           null);
                        else
                            k = new WorkUnitBDetail.Key(sn[i], pn[j], null,
                                                        WorkUnitBDetail.Key.INDEX_SET_11,
                                                        null);
                        processWorkUnits(k, null, null, p);
                    }
                }
            }
        }
    }

    /**
     * The key type picks the table; sn and pn are optional extra filters checked against each
     * returned record, null meaning accept any name.
     */
    private static void processWorkUnits(IKey k, String sn[], String pn[],
                                         WorkUnitDetailProcessor p)
        throws Exception {
        WorkUnitBDetail.Key wuk;
        HistWorkUnitDetail.Key huk;
        int ktype;
        // ktype records which table the key belongs to so every later fetch and cast uses the same
        // detail type.
        if (k instanceof WorkUnitBDetail.Key) {
            ktype = 0;
        } else if (k instanceof HistWorkUnitDetail.Key) {
            ktype = 1;
        } else
            throw new LawsonDBException("Invalid key passed to processWorkUnits: " +
                                        k.getClass());

        DatabaseModel dbmodel;
        // Any failure to get the model is rethrown as LawsonDBException carrying only the original
        // message.
        try {
            dbmodel =
                    DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        } catch (Exception e) {
            throw new LawsonDBException("Unable to access database: " +
                                        e.getMessage());
        }

        List wus = null;
        // The first fetch passes no start key and true; later fetches pass the last record of the
        // previous page and false, so each page continues from where the previous one ended.
        if (ktype != 0)
            wus =
                    dbmodel.getNextNHistWorkUnitRecords((HistWorkUnitDetail.Key)k,
                                                        null, 100, true);
        else
            wus =
                    dbmodel.getNextNWorkUnitBRecords((WorkUnitBDetail.Key)k, null,
                                                     100, true);

        // The loop ends when a fetch returns null or an empty list.
        while (wus != null && wus.size() > 0) {
            for (int i = 0; i < wus.size(); i++) {
                IDetail wu;
                String sname, pname;
                if (ktype != 0) {
                wu = (HistWorkUnitDetail)wus.get(i);
                sname = ((HistWorkUnitDetail)wu).getKey().service;
                pname = ((HistWorkUnitDetail)wu).getKey().processName;
                } else {
                wu = (WorkUnitBDetail)wus.get(i);
                sname = ((WorkUnitBDetail)wu).getKey().Service;
                pname = ((WorkUnitBDetail)wu).getKey().processName;
                }
                // A record reaches the processor only if every non-null filter contains its name.
                if ((sn == null || isInNames(sn, sname)) &&
                    (pn == null || isInNames(pn, pname)))
                    // call processor
                    p.processWorkUnitDetail(wu);
            }
            if (ktype != 0) {
                // get next set of records
                HistWorkUnitDetail wu =
                    (HistWorkUnitDetail)wus.get(wus.size() - 1);
                huk = wu.getKey();
                wus =
                        dbmodel.getNextNHistWorkUnitRecords((HistWorkUnitDetail.Key)k,
                                                            huk, 100, false);
            } else {
                // get next set of records
                WorkUnitBDetail wu = (WorkUnitBDetail)wus.get(wus.size() - 1);
                wuk = wu.getKey();
                wus =
                        dbmodel.getNextNWorkUnitBRecords((WorkUnitBDetail.Key)k, wuk,
                                                         100, false);
            }
        }
    }

    /**
     * Return sorted array of names with null and empty entries removed.
     * @param n  an array of service or process names
     * @return   a sorted array of non-empty names, or null
     *           if there are no non-empty entries
     */
    static String[] normalizeNames(String[] n) {
        // Names are sorted with Collections.sort, so the result is in String natural order, which
        // is case-sensitive.
        java.util.List namesv = new Vector();
        for (int i = 0; i < n.length; i++) {
            if (n[i] == null || n[i].length() <= 0)
                continue;
            namesv.add(n[i]);
        }
        // sort names
        Collections.sort(namesv);
        String[] normnames = null;
        if (namesv.size() > 0) {
            normnames = new String[namesv.size()];
            for (int i = 0; i < namesv.size(); i++)
                normnames[i] = (String)namesv.get(i);
        }
        return normnames;
    }

    /**
     * Linear scan with exact, case-sensitive comparison; it does not use the sorted order.
     */
    private static boolean isInNames(String names[], String s) {
        for (int i = 0; i < names.length; i++) {
            if (s.compareTo(names[i]) == 0)
                return true;
        }
        return false;
    }
}
