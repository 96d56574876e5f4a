/*
 * Loads a service or identity definition file into the security server as an administrative
 * command. execute accepts exactly one file argument, then initialize authenticates and obtains a
 * client service manager, and loadServiceFile reads the whole file into a string and submits it
 * through that manager. The order matters: loadServiceFile depends on the securityContext and
 * serviceManager that initialize sets up, and skips the load when securityContext is null. Success
 * is judged from the server's reply text, and a failed reply is saved to an error file under the
 * system directory.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.managers.LawsonEnvironmentDirectoryManager;
import com.lorrovia.security.remote.rsecadm.Command;
import com.lorrovia.security.remote.rsecadm.Securable;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

import org.apache.commons.cli.Options;

/**
 * The method of loading a service or identity file is through perl script (remotely).
 * To invoke this method the general usage is
 * 
 *    rsecadm.pl [-p<password>] loadfile <filename>
 * 
 * Where -p<password> is an optional parameter for supplying the security admin user credentials
 * <br />
 * <filename> is a required parameter; could be either service or identity file that has to be loaded.
 * 
 *
 */
public class LoadFileCommand extends Command implements Securable{

	/**
	 * Holds the single file argument; it stays null when validation fails, and that keeps execute
	 * from initializing or loading anything.
	 */
	String filename = null;

	private static final String DSSO_ERR_FILE = "dsso.xml.err";

	
	public LoadFileCommand(String[] args) {
		super(args);
		setCommandName("loadfile"); 
	}

	@Override
	public boolean execute() {
		boolean executionSuccessful = false;
		
		if (validateArguments() == true) {
			filename = getArguments()[0];
		}
		if (filename != null) {
			try {
				initialize();
				executionSuccessful = loadServiceFile(filename);
			} catch (GeneralLawsonSecurityException e) {
				e.printStackTrace();
			}
		}
		
		return executionSuccessful;
	}
	private boolean loadServiceFile(String serviceFileName) {
		boolean wasSuccessful = false;
		String serviceData = null;
		try {
			// A read failure is reported and leaves serviceData null, so the load below is skipped
			// and false is returned.
			serviceData = convertFileToString(serviceFileName);
		} catch (FileNotFoundException ex) {
			System.out.println("File not found: " + serviceFileName);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if (serviceData != null && securityContext != null) {
			try {
				
				ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
				
				LawsonEnvironmentDirectoryManager envDirMgr = mf.getEnvironmentDirectoryManager();
				String ldir = envDirMgr.getLawsonSystemDirectoryPath();
				// The path is the system directory, the platform separator and the fixed name; for
				// example, a directory /sys gives /sys/dsso.xml.err where the separator is '/'.
				String dssoErrFile = ldir + File.separatorChar + DSSO_ERR_FILE;
				String errorMessages = serviceManager.loadServiceData(securityContext, serviceData);
				// Success means the reply contains an empty BATCH_LOAD element; a reply whose
				// BATCH_LOAD element holds error text fails and is written out whole.
				wasSuccessful = errorMessages.contains("<BATCH_LOAD></BATCH_LOAD>");
				if (wasSuccessful) {
					System.out.println("Load successful");
				}
				else {
					System.out.println("Load failed; see " + dssoErrFile + " for details.");
					
					// Opening without append truncates the file, so each failed load replaces the
					// previous error file.
					FileOutputStream fileOut = new FileOutputStream(dssoErrFile);
					PrintStream printStream = new PrintStream(fileOut);
					printStream.println(errorMessages);
					printStream.close();
				}
		
			} catch (GeneralLawsonSecurityException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return wasSuccessful;
	}
	public String convertFileToString(String fileName) throws IOException{
		String str = null;
		FileInputStream stream = new FileInputStream(new File(fileName));
	    try {
	      FileChannel fc = stream.getChannel();
	      // The whole file is mapped read-only from offset 0 to its size, so an empty file yields
	      // an empty string, and the bytes are decoded with the platform default charset.
	      MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY,
	          0, fc.size());
	      /* Instead of using default, pass in a decoder. */
	      str = Charset.defaultCharset().decode(bb).toString();
	    }
	    finally {
	      stream.close();
	    }
	    return str;
	}
	
	private void initialize() throws GeneralLawsonSecurityException {
		try {
		    // The library is initialized first and a factory without a context is fetched for
		    // authenticate; only then are the factory and the service manager fetched again for
		    // securityContext.
		    LawsonAuthentication.initialize();
		    managerFactory = CommonAuthenticationFactory.getManagerFactory();
		    authenticate();
			managerFactory = CommonAuthenticationFactory.getManagerFactory(securityContext);
			serviceManager = managerFactory.getClntServiceManager(securityContext);
		} catch (SecurityAuthenException secAuthEx) {
			secAuthEx.printStackTrace();
			// An authentication failure ends the whole process with exit status 1 rather than
			// returning false, while other security exceptions propagate to execute.
			System.exit(1);
		}
	}

	@Override
	public void processOptions() {
		/**
		 * Currently we do not have any options to process
		 */
	}

	@Override
	public void setOptions() {
		// An empty option set means the command recognizes no switches, so processOptions has
		// nothing to read.
		setOptions(new Options());
		
	}

	@Override
	public boolean validateArguments() {
		boolean result = true;
		int numberOfArguments= getArguments().length;
		
		// Exactly one argument is accepted; zero or several print a specific error followed by the
		// usage lines.
		if (numberOfArguments != 1) {
			if (numberOfArguments == 0) {
				System.out.println("ERROR: filename required");
			} else if (numberOfArguments > 1) {
				System.out.println("ERROR: Too many arguments");
			}
			printUsage();
			result = false;
		}
		return result;
	}

	@Override
	public void printUsage() {
		for (String line : usage) {
			System.out.println(line);
		}
	}
	String [] usage = {"Usage: Loads a service and/or identity file" , "perl rsecadm.pl -p <password> loadfile <filename>"};
	private ManagerFactory managerFactory = null;
	private ILawsonServiceManager serviceManager = null;
	public void setPassword(String passwd) {
		password = passwd;
		
	}
	@Override
	public String getName() {
		return getCommandName(); 
	}   
}
