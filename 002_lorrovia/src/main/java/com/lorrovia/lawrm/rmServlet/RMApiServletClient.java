/*
 * Command-line tool that writes a test properties file holding a login URL, user, password and one
 * POST test line, then prints a status message. main checks the argument count, stores the five
 * arguments in fields through the constructor, and calls communicate with the URL and XML file
 * name fields. communicate builds the target path from the environment directory manager and
 * writes the properties there.
 */
package com.lorrovia.lawrm.rmServlet;

import com.lorrovia.lawsec.authen.LawsonEnvironmentDirectoryManagerLSFImpl;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.ObjectInputStream;

/**
 * Writes a test properties file with the login url, user, password and the
 * POST request to send to the rm api servlet
 */
public class RMApiServletClient {   
   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmServlet/Attic/RMApiServletClient.java,v 1.3.6.1 2006/12/19 18:55:11 rroe Exp $";
  
   String loginUrl;
   String urlString;
   String user;
   String password;
   String inputFile;

   public RMApiServletClient(String loginUrl, String url, String user, String password, String xmlFile) {
     super();
     this.loginUrl = loginUrl;
     this.urlString = url;
     this.user = user;
     this.password = password;
     this.inputFile = xmlFile;
   }
   
   public static void main(String[] args) {
     // printUsage ends the process with System.exit(1), so the constructor below only runs with
     // exactly five arguments.
     if (args.length != 5) {
       System.out.println("Error: Invalid number of parameters.");
       printUsage();
     }
     
     RMApiServletClient test = new RMApiServletClient(args[0], args[1], args[2], args[3], args[4]);
     System.out.println(test.communicate(test.urlString, test.inputFile));
   }

   String testMethod() {
     String xmlInputStr = "";
     String line = "";
     try {
        FileReader fileReader = new FileReader("InputQuery.xml");
        BufferedReader bReader = new BufferedReader(fileReader);
        
        // Lines are appended without their line breaks, so a multi-line file becomes one string.
        while ((line = bReader.readLine()) != null) {
          xmlInputStr +=  line;
        }
     } catch (Exception e) {
       e.printStackTrace();
     }
   
     return communicate(urlString, "InputQuery.xml");
   }
   
   String communicate(String urlString, String xmlInputFile) {
     String result = null;
     ObjectInputStream in = null;
     
     try {
       // Get the GENDIR location from LawsonEnvironmentDirectoryManagerLSFImpl
       LawsonEnvironmentDirectoryManagerLSFImpl envDir = new LawsonEnvironmentDirectoryManagerLSFImpl();
       // The path is the environment directory followed by a fixed suffix using literal backslash
       // separators.
       String filename = envDir.getLawsonEnvDirectoryPath() + "\\java\\classes\\com\\lawson\\lawsec\\authen\\httpconnection\\LHCTest.properties"; 
       
       // Write the test properties to GENDIR\java\classes\com\lawson\lawsec\authen\httpconnection\LHCTest.properties
       FileWriter out = new FileWriter(filename);
       out.write("LoginURL=" + loginUrl + "\n");
       // Username and Password values are written with a space after the equals sign.
       out.write("Username= " + user + "\n");
       out.write("Password= " + password + "\n");
       out.write("Test1=POST " + urlString + " " + xmlInputFile + "\n");
       out.close();
       result = "Done creating GENDIR\\java\\classes\\com\\lorrovia\\lawsec\\authen\\httpconnection\\LHCTest.properties file";
     } catch (Exception e) {
       e.printStackTrace();
       result = e.getMessage();
     }
     return result;
   }

   private static void printUsage() {
     System.out.println("Usage: java com.lorrovia.lawrm.rmServlet.RMApiServletClient loginUrl url user password xmlfile");
     System.out.println("Example: http://localhost:5050 http://localhost:5050/rmwebapp/rmApiservlet rmuser rmpassword inXmlFile");
     System.exit(1);
   }
	
}
