/*
 * Command-line tool that logs in to a servlet URL, posts the XML read from InputQuery.xml in the
 * working directory, and prints the reply. The web client implementation is chosen once from the
 * JVM vendor when the class loads, and both login and POST go through that one client.
 */
package com.lorrovia.bpm.db.model.impl.daservlet.servlet;

import com.lorrovia.bpm.netutils.ConcreteNonPureJavaWebClientCreator;
import com.lorrovia.bpm.netutils.ConcretePureJavaWebClientCreator;
import com.lorrovia.bpm.netutils.WebClient;
import com.lorrovia.bpm.netutils.WebClientCreator;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * RMServletClient is the client simulator.
 *
 */
public class RMServletClient {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/daservlet/servlet/Attic/RMServletClient.java,v 1.1.8.1.2.2 2009/04/15 01:50:59 builduser Exp $";
	String urlString;
	String user;
	String password;
	private static boolean pureJava;
	static {
		// False only when java.vendor.url equals this one vendor URL, ignoring case; any other or
		// missing value selects the pure-Java client.
		pureJava= !("http://www.microsoft.com/".equalsIgnoreCase(System.getProperty("java.vendor.url")));
	}
	public RMServletClient(String urlString, String user, String password){
		this.urlString = urlString;
		this.user = user;
		this.password = password;
	}
	
	public static void main(String[] args) {
		// printUsage exits the JVM, so the constructor below only runs with exactly url, user and
		// password.
		if(args.length!=3){
			System.out.println("Error: Invalid number of parameters.");
			printUsage();
		} 
		RMServletClient client = new RMServletClient(args[0],args[1],args[2]);
		System.out.println("Getting RMObject List ---->"+ client.testMethod());
	}
	
	String testMethod(){
		String result="";
		String str="";
		try {
			FileReader fstream = new FileReader("InputQuery.xml");
			BufferedReader in = new BufferedReader(fstream);
			// readLine drops line endings, so lines are joined with no separator; if reading
			// fails, whatever was read so far, possibly nothing, is still posted.
			while ((str = in.readLine()) != null) {
				result +=  str;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return communicate(urlString, result);
	}
	String communicate(String urlString, String postData){
		String response = null;
		try {
			WebClient client = null;
			if(pureJava){
				WebClientCreator webClientCreator = new ConcretePureJavaWebClientCreator();
				client = webClientCreator.factoryMethod();
			}else{
				WebClientCreator webClientCreator = new ConcreteNonPureJavaWebClientCreator();
				client = webClientCreator.factoryMethod();
			}
			// A null password becomes empty so toCharArray cannot fail; the field itself is
			// replaced.
			if(password==null || password.length()==0){
				password = "";
			}
			client.login(urlString,user,password.toCharArray());
			
			response = client.sendPostRequest(urlString,postData);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is returned as its message in place of a reply, and that message may be
			// null.
			response = e.getMessage();
		}
		return response;
	}
	
	 private static void printUsage() {
	        System.out.println(
	            "Usage: java com.lorrovia.bpm.db.model.impl.daservlet.servlet.RMServletClient url user password");
	        System.out.println(
	            "Example: http://localhost:5050/bpm/rmservlet bpmuser bpmpassword");
	        System.exit(1);
	    }
}
