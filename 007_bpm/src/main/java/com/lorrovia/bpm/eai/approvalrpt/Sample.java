/*
 * Runs PflowInbasketReport by hand: main sets the RMI host, port and credentials, picks work unit
 * 694 and prints the report XML.
 */
package com.lorrovia.bpm.eai.approvalrpt;

public class Sample {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/approvalrpt/Attic/Sample.java,v 1.1.8.1 2006/12/19 18:51:41 rsmith Exp $";


    public static void main(String args[]) {

        PflowInbasketReport report = new PflowInbasketReport();
        report.setRMIServer("rmihost.example");
        report.setPort(16003);

        report.setUser("nouser");
        report.setPassword("changeme");
        
        // getReport adds only a nonzero work unit, giving the query WORKUNIT=694; the other fields
        // stay null and are left out.
        report.setWorkUnit(694);

        try {
            String sReportXML = report.getReport();
            System.out.println(sReportXML);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
