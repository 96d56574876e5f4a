/*
 * Builds a driller that, for one key field and value, searches every table of a data area that has
 * a column of that name. For each such table it reports how many rows carry the value, together
 * with the primary-key values of the first rows. getInstance checks the trigger once and captures
 * it in an anonymous IDriller. doRequest reads the data area and the value from the parameters,
 * then runs one query per table on a single connection opened through Dme.
 */
package com.lorrovia.ios.drill;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.dig.db.Dme;
import com.lorrovia.ios.util.StdParm;
import com.lorrovia.rdtech.shared.action.exception.ActionException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gives the driller for a drill trigger. The trigger (keyNbr) names a key field; its driller
 * drills around the value of that field (the request parameter of the same name) in the data area
 * (ProductLine): every file of the data area holding the field, with the records that carry the
 * value.
 */
public final class DrillerFactory {

    /** The most record keys listed per file. */
    private static final int MAX_KEYS = 50;

    private DrillerFactory() {}

    public static IDriller getInstance(final String trigger) throws ActionException {
        // The trigger becomes a column name in the SQL, so it must match the same name rule that
        // Dme.quote enforces.
        if (trigger == null || !trigger.matches("[A-Za-z][A-Za-z0-9_$]*"))
            throw new ActionException("No valid drill trigger (" + StdParm.keyNbr + "): " + trigger);
        return new IDriller() {
            public DrillReturn doRequest(Map params) throws Exception {
                String pdl = (String) params.get(StdParm.ProductLine.toString());
                if (pdl == null || pdl.trim().length() == 0)
                    throw new ActionException("Missing parameter " + StdParm.ProductLine);
                String field = trigger.toUpperCase(), da = pdl.trim().toUpperCase();
                String value = null;
                // The value's parameter is found without regard to case. A non-String value is
                // ignored, and if several names match, the last one in the map's iteration order
                // wins.
                for (Object k : params.keySet())
                    if (trigger.equalsIgnoreCase(String.valueOf(k)) && params.get(k) instanceof String) value = (String) params.get(k);
                if (value == null) throw new ActionException("Missing value of the key field " + trigger);
                DrillReturn result = new DrillReturn(da, field, value);
                try (Connection con = Dme.getConnection()) {
                    List<String> files = new ArrayList<String>();
                    // Tables are found by column name over the whole schema, then sorted so the
                    // items come out in name order.
                    try (ResultSet rs = con.getMetaData().getColumns(null, da, null, field)) {
                        while (rs.next()) files.add(rs.getString("TABLE_NAME"));
                    }
                    if (files.isEmpty()) throw new AgentException("No file of " + da + " holds the field " + field);
                    java.util.Collections.sort(files);
                    for (String file : files) {
                        List<String> keyFields = Dme.getIndexFields(con, da, file, null);
                        StringBuilder sel = new StringBuilder();
                        for (String k : keyFields) sel.append(sel.length() > 0 ? ", " : "").append(Dme.quote(k));
                        // A table with no primary key is listed and ordered by the drilled field
                        // itself.
                        if (sel.length() == 0) sel.append(Dme.quote(field));
                        List<String> keys = new ArrayList<String>();
                        int count = 0;
                        try (PreparedStatement ps = con.prepareStatement("SELECT " + sel + " FROM " + Dme.quote(da) + "."
                                + Dme.quote(file) + " WHERE " + Dme.quote(field) + " = ? ORDER BY " + sel)) {
                            ps.setString(1, value);
                            try (ResultSet rs = ps.executeQuery()) {
                                while (rs.next()) {
                                    // Every matching row is counted, but only the first MAX_KEYS
                                    // keep their key: with 120 matches the item has count 120 and
                                    // 50 keys.
                                    if (count++ >= MAX_KEYS) continue;
                                    StringBuilder key = new StringBuilder();
                                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                                        key.append(i > 1 ? "=" : "").append(rs.getString(i));
                                    keys.add(key.toString());
                                }
                            }
                        }
                        result.addItem(new DrillReturn.Item(file, count, keys));
                    }
                }
                return result;
            }
        };
    }
}
