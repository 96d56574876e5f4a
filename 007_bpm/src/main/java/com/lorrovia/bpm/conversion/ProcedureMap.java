package com.lorrovia.bpm.conversion;

import java.util.Hashtable;

/**
 * <code>ProcedureMap</code> is responsible for returning an objec capabale of converting
 * a particular procedure into an process flow node for the new BPM.  All the available
 * procedures are stored in a map that is created when the map is instantiated.
 */

public class ProcedureMap {

        public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/ProcedureMap.java,v 1.2.6.1 2006/12/19 18:50:27 devuser Exp $";

    private static ProcedureMap instance = null;
    /**
     * Keys are upper-case procedure ids; values are Class objects for IProcConversion
     * implementations.
     */
    private Hashtable procMap;

    /**
     * Create a new <code>ProcedureMap</code> capable of handling procedure conversion.
     */
    private ProcedureMap() {
        procMap = new Hashtable();

        // need to load the procedure map
        initProcMap();
    }
    
    /*
     * Initialize the procedure map with the known procedure ids and associate them
     * with an object capable of processing the procedure.
     */
    private void initProcMap() {
    
        // All loads share one try: if a class is missing, the entries after it are never added,
        // the map stays partial and the constructor still returns normally.
        try {
              procMap.put("BCIINTERNAL",      Class.forName("com.lorrovia.bpm.conversion.ProcBCIInternal")); 
              procMap.put("CMDADAPTER",       Class.forName("com.lorrovia.bpm.conversion.ProcCmdAdapter"));
              procMap.put("DEBUGADAPTER",     Class.forName("com.lorrovia.bpm.conversion.ProcDebugAdapter"));
              procMap.put("FILEADAPTER",      Class.forName("com.lorrovia.bpm.conversion.ProcFileAdapter"));
              procMap.put("LAWSONADAPTER",    Class.forName("com.lorrovia.bpm.conversion.ProcLawsonAdapter"));
              procMap.put("MERCADAPTER",      Class.forName("com.lorrovia.bpm.conversion.ProcMercAdapter"));
              // The version-suffixed ids share one converter; the suffix does not change the
              // conversion.
              procMap.put("MERCADAPTER50",    Class.forName("com.lorrovia.bpm.conversion.ProcMercAdapter"));
              procMap.put("MERCADAPTER65",    Class.forName("com.lorrovia.bpm.conversion.ProcMercAdapter"));
              procMap.put("MERCADAPTER75",    Class.forName("com.lorrovia.bpm.conversion.ProcMercAdapter"));    
              procMap.put("MQSADAPTER",       Class.forName("com.lorrovia.bpm.conversion.ProcMQSAdapter_s"));
              procMap.put("MQSADAPTER_C",     Class.forName("com.lorrovia.bpm.conversion.ProcMQSAdapter_c"));
              procMap.put("MQSADAPTER_S",     Class.forName("com.lorrovia.bpm.conversion.ProcMQSAdapter_s"));
              procMap.put("MQSADAPTER53",     Class.forName("com.lorrovia.bpm.conversion.ProcMQSAdapter_s"));
              procMap.put("MQSADAPTER53_C",   Class.forName("com.lorrovia.bpm.conversion.ProcMQSAdapter_c"));
              procMap.put("MQSADAPTER53_S",   Class.forName("com.lorrovia.bpm.conversion.ProcMQSAdapter_s")); 
              // "*" is unaffected by upper-casing, so it matches the id "*" exactly.
              procMap.put("*",                Class.forName("com.lorrovia.bpm.conversion.ProcComment"));
        }
        catch (ClassNotFoundException e) {
            System.out.println("Unable to load procedure map");
            e.printStackTrace();
        }
    }

    /**
     * Access the singleton retrieval for this ProcedureMap.
     * @return procedure map singleton
     */
    private static ProcedureMap getInstance() {
        // Built on the first call to get and reused afterwards.
        if (instance == null)
            instance = new ProcedureMap();
        return instance;
    }


    /**
     * Access the object responsible creating the procedure for the procedure id provided.
     * @param procId for the procedure desired
     * @return procedure flow node for the procedure id passed in.
     */
    public static IProcConversion get(String procId)
        throws Exception {

        // get the singleton for this object
        ProcedureMap instance = getInstance();

        return instance.getProcedureObject(procId);
    }


    /*
     * Return the appropriate IProcConversion object for the procedure id passed in.
     */
    private IProcConversion getProcedureObject(String procId)
        throws Exception {

      // Unknown ids give a ProcCustomAdapter instead of an error. Lookup upper-cases the id, so
      // matching ignores case, and a null id throws NullPointerException.
      IProcConversion procPtr = null;

      // get the class for the procedure id
      Class procClass = (Class)procMap.get(procId.toUpperCase());

      // If not found, return a ProcCustomAdapter for the user to develop a script for this piece of the process
      if (procClass == null) {
      	
      	// Special warning for MQS activities
	    if ("MQSADAPTER_C".equalsIgnoreCase(procId) || "MQSADAPTER_S".equalsIgnoreCase(procId) || "MQSADAPTER".equalsIgnoreCase(procId)
	    	|| "MQSADAPTER53_S".equalsIgnoreCase(procId) || "MQSADAPTER53_C".equalsIgnoreCase(procId)) {      	
		   System.out.println();
		   System.out.println("*** WARNING: The MQS activity will be converted into a Custom Activity node instead, and will have to be manually handled.");      		
		   System.out.println();
	    }
	      	
      	// Supply your own custom adapter procedure object
        procPtr = new ProcCustomAdapter();

      } else {
        // A fresh converter per call; each mapped class needs an accessible no-argument
        // constructor, and its failures propagate to the caller.
        procPtr = (IProcConversion) procClass.newInstance();
      }

      // return the pointer to the procedure object for
      // the class type specified

      return procPtr;
    }
}
