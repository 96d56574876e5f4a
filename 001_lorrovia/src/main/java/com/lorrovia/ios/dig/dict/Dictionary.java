package com.lorrovia.ios.dig.dict;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.dig.db.Dme;
import com.lorrovia.ios.dig.db.DmeRequest;
import com.lorrovia.ios.dig.db.RecordSet;

/**
 * The data dictionary's view of the product lines and their data areas (GEN PRODLINE and
 * GEN PROJECT, read through Dme).
 */
public final class Dictionary {

    private Dictionary() {
    }

    /**
     * The product line of a data area: the name itself when it is a product line, else the
     * product line that GEN PROJECT gives the data area.
     */
    public static String getProductLineName(String dataArea) throws DictionaryNotFoundException {
        String name = dataArea.trim().toUpperCase();
        try {
            if (find("PRODLINE", "PDLSET1", name).size() > 0)
                return name;
            DmeRequest request = new DmeRequest("Dictionary", "GEN", "PROJECT");
            request.setIndexName("PRJSET2");
            request.setKeyValues(new String[] {name});
            request.setFieldNames(new String[] {"PRODUCTLINE"});
            RecordSet results = new Dme().executeRequest(request);
            if (results.size() > 0)
                return results.get(0).getFieldValue(0).trim();
        } catch (AgentException e) {
            throw new DictionaryNotFoundException(dataArea + " is not found.", e);
        }
        throw new DictionaryNotFoundException(dataArea + " is not found.", null);
    }

    private static RecordSet find(String file, String index, String key) throws AgentException {
        DmeRequest request = new DmeRequest("Dictionary", "GEN", file);
        request.setIndexName(index);
        request.setKeyValues(new String[] {key});
        return new Dme().executeRequest(request);
    }
}
