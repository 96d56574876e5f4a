/*
 * Builds a new SSO key store and trust store in a directory by running the JDK keytool three
 * times: generate an RSA key pair under alias LSAUTHENSSO, export its certificate to a temporary
 * file, then import that certificate into the trust store. KSSetup takes the name parts from
 * Properties and passes passwords through environment variables, while interviewForKS reads them
 * from the console and answers keytool's interactive prompts over its stdin. Both delete any old
 * store files first and stop if that fails. They then hand the two random passwords to AuthenDat,
 * and after a failed step or an exception they remove the files. Instances serve only as the menu
 * InputValidator and as the outer object that StreamGobbler threads need.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.security.authen.AuthenDat;

import com.lorrovia.lawsec.authen.util.InputValidator;
import com.lorrovia.lawsec.authen.util.TextMenuChoice;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.Stack;

import java.util.Base64;

class SSOKSTSMenuHandler implements InputValidator{
	public static final String WhatStr="@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/SSOKSTSMenuHandler.java,v 1.9.6.1.2.1 2009/06/03 17:08:27 devuser Exp $";

	/**
	 * Instances are only created inside this class: once as the validator in interviewForKS and
	 * twice in KSSetup as the outer object for each StreamGobbler.
	 */
	private SSOKSTSMenuHandler(){	}
	/**

	  *Validates input from the command line menu
	  **/

	 public String isInputValid(String id,String inputStr,String oldInputStr,boolean fRequired){
	 	// Returns null to accept and a message to reject. id, oldInputStr and fRequired are not
	 	// consulted, so any non-blank text passes; "   " trims to "" and is rejected.
	 	if ((inputStr != null) &&
	 	    (!inputStr.trim().equals(""))){

	 		return null;
	 	}else{
	 		return "Must provide a valid value for this parameter.";
	 	}
	 }
	/**
	 * Returns true only after keytool succeeds three times and both passwords are persisted. If
	 * KS_ORG_UNIT or KS_ORG is absent, string concatenation puts the text "null" into the
	 * distinguished name.
	 */
	public static boolean KSSetup(String dirPath,
								AuthenDat authDat,Properties props){
		//keytool -genkey -keyalg RSA -keystore .ssokeystore -alias LSAUTHENSSO


		String _tsFullPath=dirPath+File.separator+".ssotruststore";
		String _expFullPath=dirPath+File.separator+"testcert.exp";
		String _ksFullPath=dirPath+File.separator+".ssokeystore";


		// These deletions run before the try block. If an existing file cannot be removed, the
		// method returns false before keytool runs, so -genkey never meets an old store at this
		// path.
		if (!removeFile(_ksFullPath)) return false;
		if (!removeFile(_tsFullPath)) return false;
		if (!removeFile(_expFullPath)) return false;
		try{
			String _orgUnit=props.getProperty("KS_ORG_UNIT");
			String _org=props.getProperty("KS_ORG");


			// Example: KS_ORG_UNIT=Sales and KS_ORG=Acme give "CN=localhost,ou=Sales,o=Acme".
			String dName = "CN=localhost,"+
							"ou="+_orgUnit+","
							+"o="+_org;
			System.out.println("Creating key store. Please wait...");
			SecureRandom random = new SecureRandom();

			// 20 random bytes Base64-encode to 28 characters ending in one '='. That string is the
			// store password. Zeroing clears only the byte array; enc keeps the value.
			byte[] _ksPass= new byte[20];
			random.nextBytes(_ksPass);
			//Encode the password as base64 string
			String enc = Base64.getEncoder().encodeToString(_ksPass);
			//clean out password array
			java.util.Arrays.fill(_ksPass, (byte)0);
			Process _keytoolproc=null;
			String _cmdLine=null;
			String line = null;

			// Selects keytool.exe when os.arch equals "x86" ignoring case, otherwise keytool, both
			// under java.home/bin.
			if (System.getProperty("os.arch").equalsIgnoreCase("x86")){
				_cmdLine=System.getProperty("java.home")+
	          				File.separator+"bin"+File.separator
	          				+"keytool.exe";
			}else{
				_cmdLine=System.getProperty("java.home")+
	          				File.separator+"bin"+File.separator
	          				+"keytool";
			}
			// The :env options make keytool read both passwords from the SSO_KS_PASS variable, so
			// the key and the store share the same password and it is not among the arguments.
			ProcessBuilder _pb = new ProcessBuilder(_cmdLine, "-genkey", "-keyalg", "RSA",
					"-alias", "LSAUTHENSSO", "-keystore", _ksFullPath, "-validity", "3653",
					"-dname", dName, "-keypass:env", "SSO_KS_PASS", "-storepass:env", "SSO_KS_PASS");
			// The variable must be set before start(), because the child process receives the
			// environment as it stands at start.
			_pb.environment().put("SSO_KS_PASS", enc);

			_keytoolproc = _pb.start();

			// any error message?
            StreamGobbler errorGobbler = (new SSOKSTSMenuHandler()).new
                StreamGobbler(_keytoolproc.getErrorStream(),
                                            "ERROR");

            // any output?
            StreamGobbler outputGobbler = (new SSOKSTSMenuHandler()).new
                StreamGobbler(_keytoolproc.getInputStream(),
                                            "OUTPUT");

            // kick them off
            errorGobbler.start();
            // Both threads drain stderr and stdout at the same time, echoing lines as ERROR> and
            // OUTPUT>, so keytool cannot stall on a full pipe while waitFor blocks. They are never
            // joined, so echoed lines can print after "done".
            outputGobbler.start();

		    int retVal = _keytoolproc.waitFor();
		    if (retVal != 0){
		    	System.out.println("Keytool exited with error code "+retVal+".");
		    	// Only the key store can exist at this point; the export file and trust store come
		    	// later.
		    	removeFile(_ksFullPath);
		    	return false;
		    }
		    System.out.println("done");

			//Create trust store


			System.out.print("Creating trust store.");

			// The trust store gets its own random password of the same 28-character form.
			byte[] _tsPass= new byte[20];
			random.nextBytes(_tsPass);
			//Encode the password as base64 string
			String tsenc = Base64.getEncoder().encodeToString(_tsPass);
			//clean out password array
			java.util.Arrays.fill(_tsPass, (byte)0);

			//First export the key using keytool utility
			String _ktool=null;
			if (System.getProperty("os.arch").equalsIgnoreCase("x86")){
					_ktool=System.getProperty("java.home")+
          				File.separator+"bin"+File.separator
          				+"keytool.exe";
			}else{
					_ktool=System.getProperty("java.home")+
          				File.separator+"bin"+File.separator
          				+"keytool";
			}

			// Export reads the new key store with the same password and writes the certificate to
			// _expFullPath. A new ProcessBuilder starts from the parent's environment, so
			// SSO_KS_PASS must be set again.
			_pb = new ProcessBuilder(_ktool, "-export", "-alias", "LSAUTHENSSO",
					"-keystore", _ksFullPath, "-file", _expFullPath, "-storepass:env", "SSO_KS_PASS");
			_pb.environment().put("SSO_KS_PASS", enc);

			_keytoolproc = _pb.start();

			retVal = _keytoolproc.waitFor();
		    if (retVal != 0){
		    	System.out.println("Keytool exited with error code "+retVal+".");
		    	removeFile(_ksFullPath);
		    	removeFile(_expFullPath);
		    	return false;
		    }
		    //Now import
		    System.out.print(" Please wait...");


			// keytool creates the trust store at _tsFullPath with tsenc as its password. -noprompt
			// skips the question about trusting the certificate.
			_pb = new ProcessBuilder(_ktool, "-import", "-alias", "LSAUTHENSSO",
					"-keystore", _tsFullPath, "-file", _expFullPath,
					"-storepass:env", "SSO_TS_PASS", "-noprompt");
			_pb.environment().put("SSO_TS_PASS", tsenc);

			_keytoolproc = _pb.start();

			retVal = _keytoolproc.waitFor();
		    if (retVal != 0){
		    	System.out.println("Keytool exited with error code "+retVal+".");
		    	removeFile(_ksFullPath);
		    	removeFile(_tsFullPath);
		    	removeFile(_expFullPath);
		    	return false;
		    }
		    System.out.println("done");
			// The export file only carries the certificate between the two runs, so it is removed
			// on success; the result is ignored here.
			removeFile(_expFullPath);
			// The trust store password is persisted first. If persistKSData throws, the catch
			// block deletes all three files even though the trust store password has already been
			// stored.
			authDat.persistTSData(tsenc);
			authDat.persistKSData(enc);
			System.out.println("Configuration updated.");
			return true;
		}catch(Exception e){
			// This also catches IOException from start() and InterruptedException from waitFor().
			// Removal is attempted for all three paths because removeFile returns true for files
			// that do not exist.
			System.out.println("Got exception while setting up key stores. Details: "+
						AuthenConstants.getExceptionDetails(e));
			removeFile(_ksFullPath);
			removeFile(_tsFullPath);
			removeFile(_expFullPath);
			return false;

		}
	}

	/**
	 * Returns false on any failed step. The five console answers are all collected before keytool
	 * starts, so a failure during input leaves no new files.
	 */
	public static boolean interviewForKS(String dirPath,
						AuthenDat authDat,
						BufferedReader inputReader,
						Stack menuStack) throws LSFSecurityAuthenException{

		String inputStr=null;
		Stack curMenuStack=null;

		String _tsFullPath=dirPath+File.separator+".ssotruststore";
		String _expFullPath=dirPath+File.separator+"testcert.exp";
		String _ksFullPath=dirPath+File.separator+".ssokeystore";

		if (!removeFile(_ksFullPath)) return false;
		if (!removeFile(_tsFullPath)) return false;
		if (!removeFile(_expFullPath)) return false;


		// Every readInputString call passes true and this validator, so each of the five answers
		// must be non-blank.
		InputValidator validator = new SSOKSTSMenuHandler();
		if (menuStack != null){
			curMenuStack=menuStack;
		}else{
			curMenuStack=new Stack();
		}
		try{
			inputStr=TextMenuChoice.readInputString(inputReader,
				"ORGUNIT","Enter the name of your organization unit",
				null,validator,true);
			String _orgUnit=inputStr;
			inputStr=TextMenuChoice.readInputString(inputReader,
				"ORG","Enter the name of your organization",
				null,validator,true);
			String _org=inputStr;
			inputStr=TextMenuChoice.readInputString(inputReader,
				"CITY","Enter the name of your city",
				null,validator,true);
			String _city=inputStr;
			inputStr=TextMenuChoice.readInputString(inputReader,
				"ST","Enter the name of your state or province",
				null,validator,true);
			String _state=inputStr;
			inputStr=TextMenuChoice.readInputString(inputReader,
				"CT","Enter the two-letter country code for this unit",
				null,validator,true);
			String _country=inputStr;

			System.out.print("Creating key store. Please wait...");
			SecureRandom random = new SecureRandom();

			byte[] _ksPass= new byte[20];
			random.nextBytes(_ksPass);
			//Encode the password as base64 string
			String enc = Base64.getEncoder().encodeToString(_ksPass);
			//clean out password array
			java.util.Arrays.fill(_ksPass, (byte)0);
			Process _keytoolproc=null;
			String _cmdLine=null;
			String line = null;

			if (System.getProperty("os.arch").equalsIgnoreCase("x86")){
				_cmdLine=System.getProperty("java.home")+
	          				File.separator+"bin"+File.separator
	          				+"keytool.exe";
			}else{
				_cmdLine=System.getProperty("java.home")+
	          				File.separator+"bin"+File.separator
	          				+"keytool";
			}
			// Passing an argument array avoids shell word splitting, so a dirPath containing
			// spaces reaches keytool as one argument.
			_keytoolproc = Runtime.getRuntime().
					exec(new String[] {_cmdLine, "-genkey", "-keyalg", "RSA", "-alias", "LSAUTHENSSO",
						"-keystore", _ksFullPath, "-validity", "3653",
						"-storetype", "JKS"}); // the store type that asks for the key password
			// This path gives keytool no -dname or passwords, so it prompts. The writes below must
			// answer the prompts in keytool's order: store password (twice for a new store), name (localhost), unit,
			// organization, city, state, country, then yes to confirm. The sleeps and single-line
			// reads of the error stream pace each answer against the next prompt.
			Thread.sleep(2000);
			// Each readLine on keytool's error stream blocks until a full line arrives or the
			// stream ends.
			BufferedReader in = new BufferedReader(new InputStreamReader(_keytoolproc.getErrorStream()));
			// Output is buffered, so keytool sees nothing until each flush.
			OutputStream out = new BufferedOutputStream(_keytoolproc.getOutputStream());

			out.write(enc.getBytes());
			out.write("\n".getBytes());
			out.write((enc+"\n").getBytes()); // a new store: "Re-enter new password:"
			out.flush();
			System.out.print(".");
			Thread.sleep(100);
			in.readLine();
			// The first name is fixed to localhost, matching the CN that KSSetup builds.
			out.write("localhost\n".getBytes());
			out.flush();

			System.out.print(".");
			Thread.sleep(100);
			in.readLine();
			out.write((_orgUnit+"\n").getBytes());
			out.flush();

			System.out.print(".");
			Thread.sleep(100);
			in.readLine();
			out.write((_org+"\n").getBytes());
			out.flush();
			System.out.print(".");
			Thread.sleep(100);
			in.readLine();
			out.write((_city+"\n").getBytes());
			out.flush();

			System.out.print(".");
			Thread.sleep(100);
			in.readLine();
			out.write((_state+"\n").getBytes());
			out.flush();

			System.out.print(".");
			Thread.sleep(100);
			in.readLine();
			out.write((_country+"\n").getBytes());
			out.flush();

			System.out.print(".");
			Thread.sleep(100);
			in.readLine();
			out.write("yes\n".getBytes());
			out.flush();

			System.out.print(".");
			Thread.sleep(300);
			// An empty line accepts keytool's default at the key password prompt that the JKS
			// store type adds.
			out.write("\n".getBytes());
			out.flush();

			System.out.print(".");
			Thread.sleep(300);
			in.readLine();
			int retVal = _keytoolproc.waitFor();
		    if (retVal != 0){
		    	System.out.println("Keytool exited with error code "+retVal+".");
		    	removeFile(_ksFullPath);
		    	return false;
		    }
		    System.out.println("done");

			//Create trust store


			System.out.print("Creating trust store.");

			byte[] _tsPass= new byte[20];
			random.nextBytes(_tsPass);
			//Encode the password as base64 string
			String tsenc = Base64.getEncoder().encodeToString(_tsPass);
			//clean out password array
			java.util.Arrays.fill(_tsPass, (byte)0);

			//First export the key using keytool utility
			String _ktool=null;
			if (System.getProperty("os.arch").equalsIgnoreCase("x86")){
					_ktool=System.getProperty("java.home")+
          				File.separator+"bin"+File.separator
          				+"keytool.exe";
			}else{
					_ktool=System.getProperty("java.home")+
          				File.separator+"bin"+File.separator
          				+"keytool";
			}

			// Without a password option, export prompts on stdin, which the next write answers
			// with enc.
			_keytoolproc = Runtime.getRuntime().exec(new String[] {_ktool, "-export", "-alias", "LSAUTHENSSO",
				"-keystore", _ksFullPath, "-file", _expFullPath});
			Thread.sleep(2000);
			in = new BufferedReader(new InputStreamReader(_keytoolproc.getInputStream()));
			out = new BufferedOutputStream(_keytoolproc.getOutputStream());

			out.write(enc.getBytes());
			out.write("\n".getBytes());
			out.flush();
			while ((line = in.readLine()) != null);
			// The loop above reads stdout until keytool closes it, so the exit status is checked
			// only after all output is consumed.
			retVal = _keytoolproc.waitFor();
		    if (retVal != 0){
		    	System.out.println("Keytool exited with error code "+retVal+".");
		    	removeFile(_ksFullPath);
		    	removeFile(_expFullPath);
		    	return false;
		    }
		    //Now import
		    System.out.print(" Please wait...");


			// This import has no -noprompt, so three answers follow: the new trust store password,
			// its repeat, and yes to trust the certificate.
			_keytoolproc = Runtime.getRuntime().exec(new String[] {_ktool, "-import", "-alias", "LSAUTHENSSO",
				"-keystore", _tsFullPath, "-file", _expFullPath});
			Thread.sleep(2000);
			in = new BufferedReader(new InputStreamReader(_keytoolproc.getInputStream()));
			out = new BufferedOutputStream(_keytoolproc.getOutputStream());

			out.write(tsenc.getBytes());
			out.write("\n".getBytes());
			out.write((tsenc+"\n").getBytes()); // a new store: "Re-enter new password:"
			out.flush();
			out.write("yes\n".getBytes());
			out.flush();
			while ((line = in.readLine()) != null);
			retVal = _keytoolproc.waitFor();
		    if (retVal != 0){
		    	System.out.println("Keytool exited with error code "+retVal+".");
		    	removeFile(_ksFullPath);
		    	removeFile(_tsFullPath);
		    	removeFile(_expFullPath);
		    	return false;
		    }
		    System.out.println("done");
			// This matches the success path in KSSetup: drop the transfer file, then persist the
			// trust store password and the key store password in that order.
			removeFile(_expFullPath);
			authDat.persistTSData(tsenc);
			authDat.persistKSData(enc);
			System.out.println("Configuration updated.");

			return true;
		}catch(Exception e){
			System.out.println("Got exception while setting up key stores. Details: "+
						AuthenConstants.getExceptionDetails(e));
			removeFile(_ksFullPath);
			removeFile(_tsFullPath);
			removeFile(_expFullPath);
			return false;

		}


	}
	/**
	 * Returns true when the file is absent or deleted. Returns false, with a console note, when
	 * delete fails or throws, for example with SecurityException. Setup callers abort on false;
	 * cleanup calls ignore it.
	 */
	private static boolean removeFile(String filename){
		File tmpFile = new File (filename);

		try{
			if (!tmpFile.exists()) return true;
			boolean result=tmpFile.delete();
			if (result) return true;
			System.out.println("Unable to remove file - "+
						filename+"\nPlease ensure that it is removed manually");
			return false;
		}catch (Exception e){
			System.out.println("Unable to remove file - "+
						filename+"\nPlease ensure that it is removed manually");
			return false;
		}
	}
/**
 * An inner class, so each instance needs an enclosing SSOKSTSMenuHandler; KSSetup creates a new
 * one for this. The thread ends when its stream reaches end of input.
 */
class StreamGobbler extends Thread
    {
        InputStream is;
        String type;
        OutputStream os;

        StreamGobbler(InputStream is, String type)
        {
            this(is, type, null);
        }
        /**
         * redirect may be null, and the two-argument constructor passes null, in which case lines
         * are only echoed to the console.
         */
        StreamGobbler(InputStream is, String type, OutputStream redirect)
        {
            this.is = is;
            this.type = type;
            this.os = redirect;
        }

        public void run()
        {
            try
            {
                PrintWriter pw = null;
                // The writer is flushed once after the loop and never closed, so the redirect
                // stream stays open for its owner.
                if (os != null)
                    pw = new PrintWriter(os);

                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line=null;
                while ( (line = br.readLine()) != null)
                {
                    if (pw != null)
                        pw.println(line);
                    System.out.println(type + ">" + line);
                }
                if (pw != null)
                    pw.flush();
            } catch (IOException ioe)
               {
                // An IOException ends only this thread; the waiting method carries on with
                // waitFor.
                ioe.printStackTrace();
              }
        }
    }
}
