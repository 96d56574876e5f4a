/*
 * Runs a demonstration in two independent steps: first it builds a PflowTrigger, sets its
 * connection details, workunit fields, one folder and one variable, calls doTransaction and prints
 * the result according to the session status; then it builds a PflowCancel the same way and
 * reports on it. All setters must run before doTransaction, because PflowTrigger.doTransaction
 * checks the required fields and their lengths before it hands off to the session. Each step
 * catches its own exceptions, so the cancel step still runs when the trigger step fails.
 */
package com.lorrovia.bpm.eai.trigger;

 public class Sample
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/trigger/Attic/Sample.java,v 1.1.8.1 2006/12/19 18:51:57 devuser Exp $";

	

	/**
	 * Runs a sample trigger followed by a sample cancel.
	 * @param args Not used.
	 */
	public static void main(String[] args)
	{
		PflowTrigger trigger = new PflowTrigger();
				
		trigger.setRMIServer("buildhost.example");
		trigger.setPort(16003L);
		trigger.setUser("nouser");
		trigger.setPassword("PASSWORD_PLACEHOLDER");
		
		// For SERVICE_TRIGGER_ASYNCH, doTransaction requires a non-null service no longer than
		// SERVICE_LENGTH; the process name set next is not checked for this trigger type.
		trigger.setService("test");
		trigger.setProcess("tesds");
		trigger.setDataArea("APPS81");
		trigger.setSystem("LANDMARK");
		// A null title makes doTransaction throw TriggerException with MISSING_PARAMETER.
		trigger.setTitle("From Trigger sample");
		// The key string is checked against KEY_STRING_LENGTH and the object name "RQSET2" against
		// OBJECT_LENGTH.
		trigger.setKeyString("RQSET2","1234567890 1234567890 1234567890 1234567890 1234567890 1234567890");
		trigger.setCategoryValue("EMP_NO","4998");
		// Indexes 0, 1 and 2 select criteria 1 to 3; any other index is ignored without an error.
		trigger.setBizCriteria(0,"Acme"); //Criteria 1
		trigger.setBizCriteria(1,"Tech"); //Criteria 2
		trigger.setBizCriteria(2,"PFLOW"); //Criteria 3
		trigger.setTriggerType(PflowTrigger.SERVICE_TRIGGER_ASYNCH);
		
		
		Folder folder1=new Folder("test","www.vendor.example/dsalkjdsadj/dsagdsahgdsajgd/hdksajhdsa/kjsahdsadh?dsad3329trfdsfjdsf/hjfdfncixsdfasduaduiasud sdusidsadhsahd sdsaydysa dsad sadsaydysd asdyasdya sd sadyaysd asd  yyd asdad   ydya 1234   daahsdkjsahdkjh asjdhkjsahda sdasdhakshdksajhdkjahsdkjhadkjhasdkjahdkjahdkjahds ",Folder.LANDMARK);
		
		folder1.setDescription("test folder");
		folder1.setKeyString("1234");
		folder1.setForm("HR11");

		Variable var1=new Variable("variable1","I am a test",Variable.TYPE_STRING);
		
		// The first add call creates each Vector with an initial capacity of 5.
		trigger.addFolder(folder1);
		trigger.addVariable(var1);
		
		try
		{
			// A failed check throws before the session transaction starts, so the status branches
			// below are skipped and the catch block prints the trace.
			trigger.doTransaction();

				System.out.println("");
				System.out.println("Debug: " + trigger.getDebugMessage());
				// A status other than these three prints only the debug line.
				if (trigger.getStatus()==PflowSession.SUCCESS)
				{
					System.out.println("SUCCESS: " + "Workunit created: " + trigger.getWorkunit());
					System.out.println("Response: " + trigger.getMessage());
				}
				else if (trigger.getStatus()==PflowSession.WARNING)
				{
					System.out.println("WARNING: " + "Workunit created: " + trigger.getWorkunit());
					System.out.println("Response: " + trigger.getMessage());
					System.out.println("Information code : " + trigger.getInformationCode());
					System.out.println("");
				}
				else if (trigger.getStatus()==PflowSession.FAILURE)
				{
					System.out.println("ERROR: " + trigger.getMessage());
					
					System.out.println("Information code : " + trigger.getInformationCode());
				}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Identifies workunit 903 and reuses the trigger's key string, with its own user.
		PflowCancel cancel = new PflowCancel();

		cancel.setKeyString("RQSET2","1234567890 1234567890 1234567890 1234567890 1234567890 1234567890");
		cancel.setCancelWorkunit(903L);
		 
		cancel.setRMIServer("buildhost.example");
		cancel.setPort(16003L);
		cancel.setUser("sampleuser");
		cancel.setPassword("PASSWORD_PLACEHOLDER");
		
		cancel.setCancelType(0);
				
		

		try
		{
			cancel.doTransaction();
			System.out.println("Debug: " + cancel.getDebugMessage());
			if (cancel.getStatus()==PflowSession.SUCCESS)
			{
				System.out.println("SUCCESS: " + "Workunit cancelled: " + cancel.getWorkunit());
				System.out.println("SUCCESS Response: " + cancel.getMessage());
			}
			else if (cancel.getStatus()==PflowSession.WARNING)
			{
				System.out.println("ERROR Information Code: " + cancel.getInformationCode());
				System.out.println("WARNING Response: " + cancel.getMessage());
			}
			else if (cancel.getStatus()==PflowSession.FAILURE)
			{
				System.out.println("ERROR Information Code: " + cancel.getInformationCode());
				System.out.println("Extra Information: " +  cancel.getMessage());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
