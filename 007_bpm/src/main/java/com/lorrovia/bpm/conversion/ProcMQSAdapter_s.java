/*
 * Uses MQSAdapterBase's conversion under the name MQS_S, which ProcedureMap assigns to the
 * MQSADAPTER, MQSADAPTER_S and MQSADAPTER53_S ids. The cast throws ClassCastException for a
 * non-FgaMqs result.
 */
package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaMqs;

public class ProcMQSAdapter_s extends MQSAdapterBase implements IProcConversion {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/ProcMQSAdapter_s.java,v 1.2.6.1 2006/12/19 18:50:26 devuser Exp $";

    public ProcMQSAdapter_s() {
        super("MQS_S");
    }

    public FgActivity convert( BciProcDetail detail ) throws Exception
    {
      return (FgaMqs)super.convert( detail );
    }

}
