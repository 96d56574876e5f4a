package com.lorrovia.ios.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The standard (internal) names of the IOS request parameters.
 */
public enum StdParm {
    ProductLine, FileName, SystemCode, keyNbr, drillType;

    /**
     * The parameter names a drill request may carry, each mapped to the internal name it stands
     * for: _PDL, _FILE, _SYS, _KNB and _TYPE.
     */
    public static Map<String, String> getDrillStdParms() {
        Map<String, String> m = new HashMap<String, String>();
        m.put("_PDL", ProductLine.toString());
        m.put("_FILE", FileName.toString());
        m.put("_SYS", SystemCode.toString());
        m.put("_KNB", keyNbr.toString());
        m.put("_TYPE", drillType.toString());
        return m;
    }
}
