package com.lorrovia.bpm.conversion;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Static class responsible for managing the mapping information which associates
 * Mercator Options with a Procedure that is used to validate and handle that
 * option when converting from Mercator to ProcessFlow.
 */
public class MercOptionsMap {

	/**
	 * class version
	 */
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/MercOptionsMap.java,v 1.3.6.1 2006/12/19 18:50:25 cvsuser Exp $";
    private static MercOptionsMap instance = null;

    private MercOptionsMap() {
        initProcMap();
    }

    /**
     * add a line to this method to handle each option
     */
    private void initProcMap() {
        // Keys must be upper case, because lookups upper-case the key before searching. Each value
        // must name a public method on ProcMercAdapter that takes (FgaMercator, String).
        optionsMap.put("-A", "procOption_A");
        optionsMap.put("-I", "procOption_I");
        optionsMap.put("-O", "procOption_O");
        optionsMap.put("-T", "procOption_T");
    }

    /**
     * lazy instantiation.
     *
     * @return the single instance
     */
    private static MercOptionsMap getInstance() {
        // The first call builds the instance and fills the map. Every later call reuses that same
        // map.
        if (null == instance)
            instance = new MercOptionsMap();
        return instance;
    }

    /**
     * internal hashtable that maps a Mercator option to a Procedure name.
     */
    private Hashtable optionsMap = new Hashtable();

    /**
     * return the Method object
     * representing the method that can process the arguments.
     * If no valid procedure is found, then null is returned.
     *
     * @param key
     * @return the Method object, or null
     */
    public static Method get(String key) throws Exception {
        return getInstance().getMethodObject(key);
    }

    /**
     * return the correct Method for the given key
     *
     * @param key
     * @return Method object
     * @throws Exception
     */
    private Method getMethodObject(String key) throws Exception {
        Method meth = null;
        // Upper-casing the key makes "-a" and "-A" resolve to the same procedure. A null key
        // throws before any lookup.
        String procName = (String) optionsMap.get(key.toUpperCase());
        // The adapter class is loaded even for unknown keys, so a load failure surfaces on every
        // call.
        Class cls = Class.forName("com.lorrovia.bpm.conversion.ProcMercAdapter");
        if (null != procName) {
            // A mapped name without this exact public signature throws NoSuchMethodException
            // instead of returning null.
            meth = cls.getMethod(procName, new Class[]{Class.forName("com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaMercator"), Class.forName("java.lang.String")});
        }
        return meth;
    }

}
