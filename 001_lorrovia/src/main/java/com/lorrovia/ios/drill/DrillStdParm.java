package com.lorrovia.ios.drill;

import com.lorrovia.ios.util.StdParm;

import java.util.Map;

/**
 * The parameter names of a drill request (_PDL, _FILE, _SYS, _KNB, _TYPE), each mapped to the
 * standard name it stands for; the same names as the drill service's (StdParm).
 */
public final class DrillStdParm {

    private DrillStdParm() {}

    public static Map getDrillStdParms() {
        return StdParm.getDrillStdParms();
    }
}
