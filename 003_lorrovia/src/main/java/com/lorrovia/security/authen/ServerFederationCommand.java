/*
 * Adds a security server to, or removes one from, a federation, as a command-line admin command.
 * execute first checks the arguments, then calls initialize to authenticate and build a remote
 * manager, then dispatches on the first argument to addServer or removeServer. Both helpers use
 * the securityContext and manager fields, which only initialize sets, so they must run after it.
 * The outcome is printed as one line that echoes the arguments behind the word federate.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.authen.federation.ServerDefinition;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.managers.LawsonContextManager;
import com.lorrovia.security.interfaces.managers.ServerFederationManager;
import com.lorrovia.security.remote.rsecadm.Command;
import com.lorrovia.security.remote.rsecadm.Securable;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

/**
 * Command for managing a federation of security servers.
 */
public class ServerFederationCommand extends Command implements Securable
{

	/**
	 * Null until initialize runs; execute calls initialize again on every run.
	 */
	private ManagerFactory managerFactory = null;
	private ServerFederationManager manager = null;

	/**
	 * Matched case-sensitively against the first argument, in both validateArguments and execute.
	 */
	private static final String ADD_SERVER    = "add";
	private static final String REMOVE_SERVER = "remove";

	public ServerFederationCommand(String[] _args)
	{
		super(_args);
		setCommandName("federationregistration"); // $NON-NLS-1$
	}

	/**
	 * Boilerplate rsecadm initialization code.  Used to get an authenticated
	 * Manager interface.
	 */
	private void initialize() throws GeneralLawsonSecurityException
	{

		try
		{
			// Authentication is initialized before any context or manager is built.
			LawsonAuthentication.initialize();

			LawsonSystemUserContextImpl userContext = new LawsonSystemUserContextImpl(
				"LOCAL",null, // $NON-NLS-1$
				"GEN",null); // $NON-NLS-1$

			// Uses the inherited securityContext as it stands at this point, before the assignment
			// below replaces it.
			managerFactory = CommonAuthenticationFactory.getManagerFactory(securityContext);

			LawsonContextManager lcm = managerFactory.getContextManager();
			Object nativeRuntimeCtx = lcm.getNativeRuntimeContext(userContext);
			// authenticate() and the later manager calls all use this system user context and its
			// native runtime context.
			securityContext = new LawsonSecurityContextImpl(userContext,nativeRuntimeCtx);

			// Must follow the context assignment and precede any manager call; a
			// SecurityAuthenException here is wrapped below.
			authenticate();

			// The remote implementation is chosen directly, not taken from managerFactory.
			manager = new ServerFederationManagerRemoteImpl();
		}
		catch (SecurityAuthenException secAuthEx)
		{
			secAuthEx.printStackTrace();
			throw new GeneralLawsonSecurityException("initialize() failed!", secAuthEx); // $NON-NLS-1$
		}

	}

	/**
	 * Executes this command.
	 * @return truth value indicating successfulness.
	 */
	public boolean execute()
	{
		boolean success = false;

		// On invalid arguments nothing runs and nothing more is printed; the result is false.
		if (validateArguments())
		{
			String[] arguments = getArguments();

			try
			{
				initialize();

				// Validation guarantees this is add with six arguments or remove with two.
				String directive = arguments[0];

				if (ADD_SERVER.equals(directive))
				{
					String id = arguments[1];
					String name = arguments[2];
					// Already parsed once in validateArguments, so no NumberFormatException is
					// expected here. Example: add s1 hostA 8080 8443 T gives port 8080 and sport
					// 8443.
					int port = Integer.parseInt(arguments[3]);
					int sport = Integer.parseInt(arguments[4]);
					String type = arguments[5];
					ServerDefinition server = new ServerDefinition(id,name,port,sport,type);

					success = addServer(server);
				}
				else if (REMOVE_SERVER.equals(directive))
				{
					String id = arguments[1];
					success = removeServer(id);
				}
			}
			catch (GeneralLawsonSecurityException _e)
			{
				// Failures from initialize or the manager call are reported as unsuccessful
				// instead of propagating.
				_e.printStackTrace();
				success = false;
			}

			// Example: arguments {remove, s1} print Remote command [federate remove s1 ] was
			// successful., with a trailing space before the bracket.
			String federateArguments = "federate "; // $NON-NLS-1$
			for (String parm : arguments) federateArguments += parm + " "; // $NON-NLS-1$

			output("Remote command [" + federateArguments + "] was "	// $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
				+ (success ? "successful" : "unsuccessful") + ".");	// $NON-NLS-1$ // $NON-NLS-2$

		}
		return success;
	}

	private boolean addServer(ServerDefinition _server) throws GeneralLawsonSecurityException
	{
		return manager.registerServer(securityContext, _server);
	}

	private boolean removeServer(String _id) throws GeneralLawsonSecurityException
	{
		return manager.removeServer(securityContext, _id);
	}

	/**
	 * @see com.lorrovia.security.remote.rsecadm.Command#printUsage()
	 */
	public void printUsage()
	{
		String[] usage = {
			"Manages the federation of security server in this realm",										// $NON-NLS-1$
			" - To add a server to the federation:",														// $NON-NLS-1$
			"         perl rsecadm.pl -p <password> federate add <id> <name> <port> <secureport> <type>",	// $NON-NLS-1$
			" - To remove a sever from the federation:",													// $NON-NLS-1$
			"         perl rsecadm.pl -p <password> federate remove <id>"									// $NON-NLS-1$
		};

		for (String line : usage) { output(line); }
	}

	/**
	 * @see com.lorrovia.security.remote.rsecadm.Command#validateArguments()
	 */
	public boolean validateArguments()
	{
		boolean validArgs = false;

		String[] arguments = getArguments();

		// Null or empty arguments give false.
		if (arguments != null && arguments.length > 0)
		{
			int numberOfArguments = arguments.length;

			if (ADD_SERVER.equals(arguments[0]))
			{
				// add id name port sslport type
				validArgs = numberOfArguments == 6;

				// The ports are parse-checked only when the count is right, so a count mismatch
				// prints no message.
				if (validArgs) try {
					// Some validation on the port number...
					int dummy = Integer.parseInt(arguments[3]);
					dummy     = Integer.parseInt(arguments[4]);
				} catch (NumberFormatException _e) {
					// A non-numeric port prints this error and the usage text.
					validArgs = false;
					output("Error: Port numbers must be numeric.");						// $NON-NLS-1$
					printUsage();
				}
			}

			// A separate if, but the two directives cannot both match, so this never overrides the
			// add result.
			if (REMOVE_SERVER.equals(arguments[0]))
			{
				// remove id
				validArgs = numberOfArguments == 2;
			}

		}
		// Any other directive leaves this false.
		return validArgs;
	}

	/**
	 * Required by Securable.  initialize() authenticates with it.
	 */
	public void setPassword(String _password) { password = _password; }

}
