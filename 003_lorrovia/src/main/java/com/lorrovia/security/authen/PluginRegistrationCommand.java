package com.lorrovia.security.authen;

import com.lorrovia.security.authen.customDat.HashUtil;
import com.lorrovia.security.authen.customDat.ImplementationNode;
import com.lorrovia.security.authen.customDat.JarHolder;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.managers.LawsonContextManager;
import com.lorrovia.security.interfaces.managers.PluginManager;
import com.lorrovia.security.remote.rsecadm.Command;
import com.lorrovia.security.remote.rsecadm.Securable;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.cli.Options;

/**
 * Remote administration command that registers, unregisters and lists plugin classes and jars.
 */
public class PluginRegistrationCommand extends Command implements
		Securable {

	private static final String ADD_CLASS = "addclass";
	private static final String ADD_JAR = "addjar";
	private static final String REMOVE_CLASS = "removeclass";
	private static final String REMOVE_JAR = "removejar";
	private static final String LIST_JARS = "listjars";
	private static final String LIST_CLASSES = "listclasses";
	/**
	 * Stays null if the host lookup fails; the remote manager sends its own host name regardless.
	 */
	private static String LOCAL_MACHINE_NAME;



	/**
	 * @param _args
	 */
	public PluginRegistrationCommand(String[] _args) {
		super(_args);
		setCommandName("pluginregistration");
	}
	static
	{
		try {
			LOCAL_MACHINE_NAME = InetAddress.getLocalHost().getCanonicalHostName();
		} catch (UnknownHostException _e) {
			_e.printStackTrace();
		}
    }

	
	/**
	 * The manager factory is taken from the securityContext held before it is replaced below;
	 * authenticate() runs only after the new context is set.
	 */
	private void initialize() throws GeneralLawsonSecurityException
	{
		try{
			LawsonAuthentication
			.initialize();
			
	        // create security context with "system" objects
	        LawsonSystemUserContextImpl userContext = new LawsonSystemUserContextImpl(
	                "LOCAL", null, "GEN", null);
			managerFactory = CommonAuthenticationFactory
					.getManagerFactory(securityContext);
			LawsonContextManager lcm = managerFactory.getContextManager();
			Object nativeRuntimeCtx = lcm
					.getNativeRuntimeContext(userContext);
			securityContext = new LawsonSecurityContextImpl(userContext,
					nativeRuntimeCtx);
			authenticate();
			// Created last, so a failed authentication leaves pluginManager null and execute()
			// reports failure.
			pluginManager = new PluginManagerRemoteImpl();
		}
		catch(SecurityAuthenException secAuthEx){
			secAuthEx.printStackTrace();
			throw new GeneralLawsonSecurityException("initialize() failed!",
					secAuthEx);
		}
	}

	/**
	 * @see com.lorrovia.security.remote.rsecadm.Command#execute()
	 */
	@Override
	public boolean execute()  {
		boolean success = false;
		boolean parametersCorrect;
		// Usage is already printed on invalid arguments, so no summary line is written in that
		// case.
		parametersCorrect = validateArguments();
		if(parametersCorrect)
		{
			String implementedInterface = null;
			String directive = null;
			String operand = null;
			try{
				// Inside the try so an initialization failure becomes an unsuccessful result
				// instead of escaping execute().
				initialize();
				implementedInterface = getArguments()[0];
				directive = getArguments()[1];
				// Fetched once before dispatch; each directive checks this snapshot and updates it
				// locally only after the server accepts the change.
				ImplementationNode impl = pluginManager.getImplementation(securityContext, implementedInterface, LOCAL_MACHINE_NAME);
				if(directive.equals(LIST_CLASSES)){				
					success = listClasses(impl);
				}
				else if(directive.equals(LIST_JARS)) {
					success = listJars(impl);
				}
				else
				{
					// Index 2 exists here because validateArguments requires three arguments for
					// every non-list directive.
					operand = getArguments()[2];
					if(directive.equals(ADD_CLASS))
					{
						success = addClass(implementedInterface, operand, impl);
					}
					else if(directive.equals(REMOVE_CLASS)) {
						success = removeClass(implementedInterface, operand, impl);
					}
					else if(directive.equals(ADD_JAR)) {
						success = addJar(implementedInterface, operand, impl);				
					}
					else if(directive.equals(REMOVE_JAR)) {
						success = removeJar(implementedInterface, operand, impl);
					}
					else
					{
						// An unknown directive leaves success false.
						output("Command ["+directive+"] is not a valid command.");
					}
				}
			}
			catch(GeneralLawsonSecurityException _e){
				_e.printStackTrace();
				success = false;
			}
			// The summary is printed for both outcomes, echoing every argument.
			String pluginArguments = "plugin ";
			for(String parm : getArguments())
			{
				pluginArguments  += parm + " ";
			}
			output("Remote command [" + pluginArguments +"] was " + (success?"successful":"unsuccessful") + ".");
		}
		
		return success;
	}


	/**
	 * Unregisters a jar along with the classes that depended on it.
	 */
	private boolean removeJar(String _implementedInterface, String _jarName, ImplementationNode _impl) throws GeneralLawsonSecurityException{
		boolean success = false;
		if(_impl != null && _impl.getJars().containsKey(_jarName))
		{
			// There is an implementation, and the jarname is registered, so unregister it.
			_impl.removeJar(_jarName);
			// After removing the jar must use a helper method to remove orphan classes if necessary
			ArrayList<String> classesToRemove = _impl.cleanupClasses();
			
			// A class the server refuses to remove stays in the local list; the loop continues
			// with the rest.
			for(String classToRemove : classesToRemove)
			{
				// Here we tell the server to remove the orphan.
				if(pluginManager.removeClass(securityContext, _implementedInterface, LOCAL_MACHINE_NAME, classToRemove))
				{
					// Now we let the user know that the server removed a dependent class
					output("Class [" + classToRemove + "] was removed as dependent on [" + _jarName + "]");
					// remove it from the local registration list as well.
					_impl.removeClass(classToRemove);
				}		
			}			
			//Next tell the server to remove the jar file.
			success = pluginManager.removeJar(securityContext, _implementedInterface, LOCAL_MACHINE_NAME, _jarName);
			if(success)
			{
				// Remove the local registration as well so it will be in synch with the server
				_impl.removeJar(_jarName);
			}
		}
		else
		{
			output("jar file ["+_jarName+"] is not registered so operation was aborted!");
			success = false;
		}		
		return success;
	}

	/**
	 * Registers a jar together with the hash of its current contents.
	 */
	private boolean addJar(String _implementedInterface, String _jar, ImplementationNode _impl) throws GeneralLawsonSecurityException {
		boolean success = false;
		String hash;
		try {
			// The hash is taken from the file at this path on the local machine; listJars later
			// recomputes it from the same path. Any failure is rethrown with the jar path.
			hash =  HashUtil.computeFileHash(new File(_jar));
			success = pluginManager.addJar(securityContext, _implementedInterface, LOCAL_MACHINE_NAME, _jar, hash);
		} catch (Exception _e) {
			// If there is an exception, then an error should be passed up the chain so that
			// cleanup is performed to give proper messages.
			String errMessage = "Error processing [" + _jar +"]";
			throw new GeneralLawsonSecurityException(errMessage, _e);
		}
		if(success && _impl != null)
		{
			// Only if the adjunct registry worked successfully should we do the local registration.
			_impl.addJar(_jar, hash);
		}
		
		return success;
	}

	/**
	 * Unregisters a class if it is currently registered.
	 */
	private boolean removeClass(String _implementedInterface,
			String _class, ImplementationNode _impl) throws GeneralLawsonSecurityException{
		boolean success = false;
		
		// Only classes in the local snapshot are sent to the server.
		if(_impl != null && _impl.getClasses().contains(_class))
		{
			success = pluginManager.removeClass(securityContext, _implementedInterface, LOCAL_MACHINE_NAME, _class);			
		}
		else
		{
			success = false;
			output("Class ["+_class+"] is not registered so transaction was aborted!");
		}
		if(success)
		{
			// Only if the adjunct registry worked successfully should we do the local registration.
			_impl.removeClass(_class);
		}
					
		return success;
	}

	/**
	 * Lists the registered jars and whether their hashes still match the files.
	 */
	private boolean listJars(ImplementationNode _impl) {
		// Listing always reports success, even when nothing is registered.
		boolean success = true;
		if(_impl == null || _impl.isEmpty()) {
			output("No jar files containing classes implementing ["+(_impl == null ? getArguments()[0] : _impl.getImplementedClass())+ "] are registered.");
		}
		else {
			HashMap<String, JarHolder> jars = _impl.getJars();
			output("Jars containing classes implementing ["+_impl.getImplementedClass()+"]");
			String hash = null;
			boolean verified = false;
			// Each stored hash is compared with a fresh hash of the file; a null stored hash
			// counts as a mismatch.
			for (String jar : jars.keySet()) {
				hash = jars.get(jar).getHashCode();
				verified = false;
				try{
					if(hash != null && hash.equals(HashUtil.computeFileHash(new File(jar))))
					{
						verified = true;
					}
				}
				catch(Exception _e)
				{
					// an unreadable jar is reported as a mismatch
				}
				output("- ["+jar+":"+(verified?"verified":"mismatch")+"]");
			}
		}
		return success;
	}

	/**
	 * Lists the registered implementation classes.
	 */
	private boolean listClasses(ImplementationNode _impl) {
		boolean success = true;
		if(_impl == null || _impl.isEmpty()) {
			output("No classes implementing ["+(_impl == null ? getArguments()[0] : _impl.getImplementedClass())+ "] are registered.");
		}
		else {
			ArrayList<String> classes = _impl.getClasses();
			output ("Implementation classes for ["+_impl.getImplementedClass()+"]");
			for (String className : classes) {
				output ("- ["+className +"]" );
			}
		}
		return success;
	}

	/**
	 * Registers a class if it is contained in one of the registered jars.
	 */
	private boolean addClass(String _implementedInterface, String _class, ImplementationNode _impl) throws GeneralLawsonSecurityException {
		boolean success = false;		
		// A class can only be added once at least one jar is registered.
		if(_impl == null || _impl.isEmpty())
		{
			success = false;
			output("No jars are registered so transaction was aborted!\nPlease add a jar before adding a class.");
		}
		else
		{
			if(_impl.getClasses().contains(_class))
			{
				success = false;
				output("Class ["+_class+"] is already registered so transaction was aborted!");
			}
			else
			{
				// The class must be found in one of the registered jars before the server is
				// asked.
				if(_impl.isClassInJars(_class))
				{
					// The parameters are valid!
					success = pluginManager.addClass(securityContext, _implementedInterface, LOCAL_MACHINE_NAME, _class);
				}
				else
				{
					success = false;
					output("Class [" + _class +"] not found in any registered jars so transaction was aborted!\n" +
							"Please register appropriate jar to register class.");
				}
				
			}
		}

		if(success)
		{
			// Only if the adjunct registry worked successfully should we do the local registration.
			_impl.addClass(_class);
		}		
		return success;
	}

	/**
	 * @see com.lorrovia.security.remote.rsecadm.Command#getName()
	 */
	@Override
	public String getName() {
		return getCommandName(); 
	}

	/**
	 * @see com.lorrovia.security.remote.rsecadm.Command#printUsage()
	 */
	@Override
	public void printUsage() {
		String[] usage = {
			"Manages the registration of plugin classes and jar",
			"perl rsecadm.pl -p <password> plugin interfacename <<classdirective> [<classname>]|<jardirective> [<jarpath>]>",
			"  where interfacename is the fully qualified interface to be implemented",
			"    and classdirective is one of addclass, removeclass, listclasses",
			"    and jardirective is one of addjar, removejar, listjars",
		};
		for(String line : usage)
		{
			output(line);
		}

	}

	/**
	 * @see com.lorrovia.security.remote.rsecadm.Command#processOptions()
	 */
	@Override
	public void processOptions() {
		// No options processed

	}

	/**
	 * @see com.lorrovia.security.remote.rsecadm.Command#setOptions()
	 */
	@Override
	public void setOptions() {
		Options options = new Options();

		setOptions(options);

	}
	
	/**
	 * List directives take two arguments, all other directives take three.
	 */
	@Override
	public boolean validateArguments() {
		boolean valid = false;
		// Example: "iface listjars" needs 2 arguments, "iface addjar path" needs 3, and "iface
		// addjar" prints usage.
		int validNumberOfArguments = 3; // Default number;
		int numberOfArguments = getArguments().length;
		// All of the following scenarios will take at least 2 arguments
		if(numberOfArguments >= 2)
		{
			if(LIST_CLASSES.equals(getArguments()[1]) || LIST_JARS.equals(getArguments()[1]))
			{
				validNumberOfArguments = 2;
			}
			if(numberOfArguments == validNumberOfArguments)
			{
				valid = true;
			}
		}
		if(valid == false) printUsage();
		return valid;
	}

	/**
	 * @param _password
	 */
	public void setPassword(String _password) {
		password = _password;
	}
	private ManagerFactory managerFactory = null;

	private PluginManager pluginManager = null;
}
