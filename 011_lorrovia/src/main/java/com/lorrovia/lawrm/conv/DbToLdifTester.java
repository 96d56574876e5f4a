package com.lorrovia.lawrm.conv;

/**
 * This is the class that is used to test the DbToLdif class. 
 * 
 * 
 */
public class DbToLdifTester {
    public static final String WhatStr
         = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/conv/Attic/DbToLdifTester.java,v 1.4.6.1 2006/12/19 18:54:51 devtwo Exp $";


    /**
     * Convert HP's Assign-It data into LDIF so that it can be
     * used by the LawsonRM Resource Manager.
     */
    private static void test1() {
        System.out.println("\n*** Begin Test1.\n");
        DbToLdif ldifConvertor;

        ldifConvertor = new DbToLdif();
        ldifConvertor.convertResources();

        System.out.println("\n*** End Test1.\n");
    }//end test1()
    
    /**
     * This is a simple way to run all of the tests that can be used by Development
     * to perform tests on this class.
     */
    private static void chooseTest(int testNbr) throws Exception{
        
        // Test numbers 0 and 1 both run test1; any other number runs nothing.
        if(testNbr == 0 || testNbr == 1) { test1(); } 
 
    }

    /**
     * The actual test cases happen here.
     * @param args -- the index number of the test case that the user would like to run
      */
    public static void main(String[] args) throws Exception{
        // With no arguments, the default test runs.
        if(args.length == 0){
            chooseTest(0);
        }else{
            for(int i = 0; i < args.length; i++){
                try{
                    int testNbr = Integer.valueOf(args[i]).intValue();
                    chooseTest(testNbr);
                }
                catch(NumberFormatException nfe){
                    System.out.println("Invalid argument: " + args[i]);
                    System.out.println(nfe.getMessage());
                    nfe.printStackTrace();
                }
            
            }
        }
        
    }
}
