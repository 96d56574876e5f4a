/*
 * Runs the Inbasket calls by hand: main sets the RMI host, port and credentials, then prints the
 * task XML and the detail XML for work unit 228.
 */
package com.lorrovia.bpm.eai.approvalrpt;

public class InbasketSample {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/approvalrpt/Attic/InbasketSample.java,v 1.1.2.2 2007/01/29 23:41:35 jdoe Exp $";


    public static void main(String args[]) {
        Inbasket inbasketFacade = new Inbasket();
        inbasketFacade.setRMIServer("rmihost.example");
        inbasketFacade.setPort(16003);

        inbasketFacade.setUser("sampleuser");
        inbasketFacade.setPassword("changeme");

        String tasks = null;
        // Each call has its own try block, so a failed task call is printed and the work-detail
        // call still runs, with its own RMI lookup.
        try {
            tasks = inbasketFacade.getTask("NOT_PART_OF_TASK","");
            System.out.println(tasks);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String workDetail = null;
        try {
            workDetail = inbasketFacade.getWorkDetail(228,"NOT_PART_OF_TASK");
            System.out.println(workDetail);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
