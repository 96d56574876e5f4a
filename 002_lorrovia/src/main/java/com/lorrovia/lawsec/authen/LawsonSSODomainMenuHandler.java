/*
 * Runs a console menu for SSO domains. handleChoice maps menu numbers 1–6, in the order of
 * getMenuOptions, to interview methods. Each interview prompts on System.out, reads answers
 * through TextMenuChoice, and calls the domain and service managers obtained from
 * CommonAuthenticationFactory. Export builds a BATCH_LOAD DOM document with one SSODOMAIN element
 * per domain and writes it to a file. Import parses such a file and creates missing domains, or
 * updates existing ones when its OVERRIDE attribute is true. The doc and ssoDomainList fields are
 * state shared between the export methods, and manager failures are rethrown as
 * LSFSecurityAuthenException with message keys.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.authen.util.BooleanMenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.InputValidator;
import com.lorrovia.lawsec.authen.util.MenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.TextMenuChoice;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.authen.ILawsonSSODomain;
import com.lorrovia.security.authen.ILawsonSSODomainManager;
import com.lorrovia.security.authen.LawsonSSODomainImpl;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.managers.LawsonServiceManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class provides handling for choices included in the Lawson SSO Domain
 * main screen
 */
public class LawsonSSODomainMenuHandler implements InputValidator,
	MenuChoiceHandler
{
	public LawsonSSODomainMenuHandler()
	{
	}

	// InputValidator interface methods
	public String isInputValid(String inputId, String input,
		String oldValue, boolean fRequired)
		throws LSFSecurityAuthenException
	{
		// Returns null whatever the input id, value, old value or required flag.
		String invalidVal = null;

		return invalidVal;
	}

	// MenuChoiceHandler interface methods
	public String[] getMenuOptions()
	{
		// Order matters: handleChoice treats the first entry as choice 1 and the sixth, Import, as
		// choice 6.
		return new String[] {
			"Add new SSO Domain",
			"Update existing SSO Domain",
			"Delete existing SSO Domain",
			"Export SSO Domains",
			"List all SSO Domains",
			"Import SSO Domains",
		};
	}

	/**
	 * Dispatches a menu choice to its interview and returns 997 afterwards. The one exception is
	 * an export that returns 998, which is passed back as is; choices outside 1–6 do nothing and
	 * still return 997.
	 */
	public int handleChoice(BufferedReader inputReader, Stack menuStack,
		int choice) throws IOException, LocalizedException
	{
		// Interviews read from this new reader over System.in, not from the inputReader argument,
		// and export also hands it to the overwrite prompt.
		BufferedReader reader =
			new BufferedReader(new InputStreamReader(System.in));

			Object retval = null;
			switch (choice)
			{
				case 1:
					this.interviewToCreateSSODomain(System.out, reader);
					break;
				case 2:
					this.interviewToModifySSODomain(System.out, reader);
					break;
				case 3:
					this.interviewToDeleteSSODomain(System.out, reader);
					break;
				case 4:
					// Export returns an Integer: 998 or 999 when the overwrite prompt yields that
					// code, and 999 after a finished export. Only 998 goes upward; 999 falls
					// through to the usual 997.
					retval =
						this.interviewToExportSSODomains(System.out, reader, menuStack);
					if (retval instanceof Integer)
					{
						if (((Integer)retval).intValue() == 998)
							return 998;
					}

					break;
				case 5:
					this.interviewToListSSODomains(System.out);
					break;
				case 6:
					this.interviewToImportSSODomains(System.out,
							reader);
					break;
       				default:
					// nothing to do
					break;
			}

		return 997;
	}


	/**
	 * This method creates a new Lawson SSO Domain via user-provided input.
	 *
	 * @param out - The output stream to display user choices on.
	 * @param inputReader - The input stream to read user data input.
	 */
	void interviewToCreateSSODomain(PrintStream out,
		BufferedReader inputReader) throws LSFSecurityAuthenException
	{
		// Prompts in order for name, primary service and description, re-asking each while blank.
		// The domain is created only when the named service exists and no domain of that name
		// exists yet.
		String inputStr = null;
		SSOMgr.getLogger("API");

		// The factory is fetched before any prompt, so a factory failure aborts before the user
		// types anything.
		ManagerFactory mf = null;
		try
		{
			mf = CommonAuthenticationFactory.getManagerFactory();
		}
		catch (GeneralLawsonSecurityException ex)
		{
			throw new LSFSecurityAuthenException("EXCEPTION_SSODOMAIN",
				new String[]
				{
					AuthenConstants.getExceptionDetails(ex)
				});
		}

		try
		{
			out.println(
				"Please enter the following required parameters."
				+"\nPress <enter> to use any suggested values...\n");

			String ssodomainname = null;
			// Blank or whitespace-only input repeats the prompt, and the name is kept trimmed, so
			// "  HR " becomes "HR".
			while (ssodomainname == null ||ssodomainname.trim().equals(""))
			{
				inputStr = TextMenuChoice.readInputString(inputReader,
					"SSO Domain", "Lawson SSO Domain Name", null, this,
					true);
				ssodomainname = inputStr.trim();
				if (ssodomainname.trim().equals(""))
					out.println("Please provide a valid SSO Domain name");
			}

			// verify the service exists
			String primaryservice = null;
			boolean fReturn = false;
			// Blank input re-prompts. An unknown service instead sets fReturn, which ends both the
			// loop and the interview without creating anything, and the user is not asked again.
			while (!fReturn && (primaryservice == null ||
				primaryservice.trim().equals("")))
			{
				inputStr = TextMenuChoice.readInputString(inputReader,
					"SSO Domain Primary Service",
					"Lawson SSO Domain Primary Service", null, this,
					true);
				primaryservice = inputStr.trim();
				if (primaryservice.trim().equals(""))
					out.println("Please provide a valid SSO Domain name");
				else
				{
					// The service is looked up on each non-blank entry, through a service manager
					// fetched from the same factory.
					LawsonServiceManager smgr =
						mf.getServiceManager(null);
					if (smgr.getServiceForName(null, primaryservice) ==
						null)
					{
						out.println("Service does not exist.  Please " +
							"provide a valid primary service name");
						primaryservice = null;
						fReturn = true;
					}
				}
			}
			if (fReturn)
				return;

			String description = null;
			while (description == null ||description.trim().equals(""))
			{
				inputStr = TextMenuChoice.readInputString(inputReader,
					"SSO Domain Description",
					"Lawson SSO Domain Description", null, this,
					true);
				description = inputStr.trim();
				if (description.trim().equals(""))
					out.println("Please provide a valid SSO Domain description");
			}

			LawsonSSODomainImpl ssodomain = null;
			ILawsonSSODomainManager domainMgr =
				(ILawsonSSODomainManager) mf.getSSODomainManager(null);

			// Existence is checked just before creation; if the name is taken, nothing changes and
			// only a message is printed.
			if (domainMgr.getSSODomain(null, ssodomainname) == null)
			{
				// All three fields come from the trimmed answers gathered above.
				ssodomain = new LawsonSSODomainImpl();
				ssodomain.setSSODomainName(ssodomainname);
				ssodomain.setPrimaryServiceName(primaryservice);
				ssodomain.setDescription(description);

				domainMgr.createSSODomain(null, ssodomain);

				out.println("SSO Domain successfully created.");
			}
			else
				out.println("SSO Domain already exists.  Add failed.");
		}
		catch (GeneralLawsonSecurityException ex)
		{
			throw new LSFSecurityAuthenException("EXCEPTION_SSODOMAIN",
				new String[]
				{
					AuthenConstants.getExceptionDetails(ex)
				});
		}
		catch (IOException ie)
		{
			// Failures while reading answers are reported under the LDAP operation key with the
			// operation name createSSODomain.
			throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
				new String[] {"createSSODomain",
				AuthenConstants.getExceptionDetails(ie)});
		}
	}

	/**
	 * This method modifies a Lawson SSO Domain via user-provided input.
	 *
	 * @param out - The output stream to display user choices on.
	 * @param inputReader - The input stream to read user data input.
	 */
	void interviewToModifySSODomain(PrintStream out, BufferedReader inputReader)
		throws LSFSecurityAuthenException
	{
		// Finds an existing domain by name, then re-asks for its primary service and description
		// with the stored values offered as suggestions. The domain name itself is never changed.
		String inputStr = null;
		SSOMgr.getLogger("API");
		LawsonSSODomainImpl ssodomain = null;

		ManagerFactory mf = null;
		ILawsonSSODomainManager domainMgr = null;
		try
		{
			// Both the factory and the domain manager are obtained up front, although the manager
			// is only used for the final update.
			mf = CommonAuthenticationFactory.getManagerFactory();
			domainMgr = (ILawsonSSODomainManager)
				mf.getSSODomainManager(null);
		}
		catch (GeneralLawsonSecurityException ex)
		{
			throw new LSFSecurityAuthenException("EXCEPTION_SSODOMAIN",
				new String[]
				{
					AuthenConstants.getExceptionDetails(ex)
				});
		}

		try
		{
			out.println(
				"Please enter the following required parameters."
				+"\nPress <enter> to use any suggested values...\n");

			boolean fReturn = false;
			String ssodomainname = null;
			LawsonSecurityXRefImpl xRef = null;
			// The domain is read through LawsonSecurityXRefImpl, not the domain manager. An
			// unknown name prints a message and ends the interview, because fReturn stops the loop
			// and the check below returns.
			while (!fReturn && (ssodomainname == null ||
				ssodomainname.trim().equals("")))
			{
				inputStr = TextMenuChoice.readInputString(inputReader,
					"SSO Domain",
					"Enter the name of the Lawson SSO Domain to be "+
					"modified", null, this, true);
				ssodomainname = inputStr.trim();
				if (ssodomainname.trim().equals(""))
					out.println("Please provide a valid SSO Domain name");
				else
				{
					xRef = LawsonSecurityXRefImpl.newInstance();
					ssodomain = (LawsonSSODomainImpl)
						xRef.getSSODomain(null, ssodomainname);
					if (ssodomain == null)
					{
						out.println("SSO Domain does not exist.  Please "+
							"provide a valid SSO Domain name");
						ssodomainname = null;
						fReturn = true;
					}
				}
			}
			if (fReturn)
				return;

			// verify the service exists
			String primaryservice = null;
			while (!fReturn && (primaryservice == null ||
				primaryservice.trim().equals("")))
			{
				// The current primary service is passed as the suggested value; an unknown service
				// name ends the interview before anything is updated.
				inputStr = TextMenuChoice.readInputString(inputReader,
					"SSO Domain Primary Service",
					"Lawson SSO Domain Primary Service",
					ssodomain.getPrimaryService(), this,
					true);
				primaryservice = inputStr.trim();
				if (primaryservice.trim().equals(""))
					out.println("Please provide a valid primary service name");
				else
				{
					LawsonServiceManager smgr =
						mf.getServiceManager(null);
					if (smgr.getServiceForName(null, primaryservice) ==
						null)
					{
						out.println("Service does not exist.  Please " +
							"provide a valid primary service name");
						primaryservice = null;
						fReturn = true;
					}
				}
			}
			if (fReturn)
				return;

			String description = null;
			while (description == null ||description.trim().equals(""))
			{
				// The stored description is passed as the suggested value.
				inputStr = TextMenuChoice.readInputString(inputReader,
					"SSO Domain Description",
					"Lawson SSO Domain Description",
					ssodomain.getDescription(), this,
					true);
				description = inputStr.trim();
				if (description.trim().equals(""))
					out.println("Please provide a valid SSO Domain description");
			}

			// Only the object fetched above is changed and written back; if an earlier check
			// failed, the method has already returned.
			ssodomain.setPrimaryServiceName(primaryservice);
			ssodomain.setDescription(description);
			domainMgr.updateSSODomain(null, ssodomain);

			out.println("SSO Domain successfully updated.");
		}
		catch (GeneralLawsonSecurityException ex)
		{
			throw new LSFSecurityAuthenException("EXCEPTION_SSODOMAIN",
				new String[]
				{
					AuthenConstants.getExceptionDetails(ex)
				});
		}
		catch (IOException ie)
		{
			throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
				new String[] {"modifySSODomain",
				AuthenConstants.getExceptionDetails(ie)});
		}
	}

	/**
	 * This method deletes a Lawson SSO Domain via user-provided input.
	 *
	 * @param out - The output stream to display user choices on.
	 * @param inputReader - The input stream to read user data input.
	 */
	void interviewToDeleteSSODomain(PrintStream out,
		BufferedReader inputReader) throws LSFSecurityAuthenException
	{
		// Asks only for the domain name, re-asking while blank. It deletes the domain if
		// LawsonSecurityXRefImpl finds it; otherwise it prints that the delete failed.
		String inputStr = null;
		SSOMgr.getLogger("API");

		try
		{
			out.println(
				"Please enter the following required parameters."
				+"\nPress <enter> to use any suggested values...\n");

			String ssodomainname = null;
			while (ssodomainname == null ||
				ssodomainname.trim().equals(""))
			{
				inputStr = TextMenuChoice.readInputString(inputReader,
					"SSO Domain", "Lawson SSO Domain Name", null, this,
					true);
				ssodomainname = inputStr.trim();
				if (ssodomainname.trim().equals(""))
					out.println("Please provide a valid SSO Domain name");
			}

			LawsonSecurityXRefImpl xRef =
				LawsonSecurityXRefImpl.newInstance();

			if (xRef.getSSODomain(null, ssodomainname) != null)
			{
				// The manager factory is fetched only when there is something to delete, and its
				// failure reaches the GeneralLawsonSecurityException handler below.
				ManagerFactory mf =
					CommonAuthenticationFactory.getManagerFactory();
				ILawsonSSODomainManager domainMgr =
					(ILawsonSSODomainManager)mf.getSSODomainManager(null);

				domainMgr.deleteSSODomain(null, ssodomainname);

				out.println("SSO Domain successfully deleted.");
			}
			else
				out.println("SSO Domain does not exist.  Delete failed.");
		}
		catch (GeneralLawsonSecurityException ex)
		{
			throw new LSFSecurityAuthenException("EXCEPTION_SSODOMAIN",
				new String[]
				{
					AuthenConstants.getExceptionDetails(ex)
				});
		}
		catch (IOException ie)
		{
			throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
				new String[] {"deleteSSODomain",
				AuthenConstants.getExceptionDetails(ie)});
		}
	}

	/**
	 * This method lists the information on all existing Lawson SSO Domains.
	 *
	 * @param out - The output stream to display list on.
	 */
	void interviewToListSSODomains(PrintStream out)
		throws LSFSecurityAuthenException
	{
		// Prints one line per domain, for example "SSO Domain: HR, PrimaryService: hrsvc,
		// Description: Human resources"; a null list prints nothing.
		try
		{
			List ssodomainList = null;
			try
			{
				LawsonSecurityXRefImpl xRef =
					LawsonSecurityXRefImpl.newInstance();
				ssodomainList =
					xRef.getAllSSODomains(false);
			}
			catch (GeneralLawsonSecurityException se)
			{
				// The exception thrown here is caught by the outer handler, which replaces it with
				// the listSSODomains error carrying a fixed message.
				throw new LSFSecurityAuthenException("EXCEPTION_SSODOMAIN",
					new String[]
					{
						AuthenConstants.getExceptionDetails(se)
					});
			}

			if (ssodomainList != null)
			{
				Iterator<ILawsonSSODomain> ssoDomainIt =
					ssodomainList.iterator();
				ILawsonSSODomain ssodomain = null;
				while (ssoDomainIt.hasNext())
				{
					ssodomain = ssoDomainIt.next();
					out.println(
						"SSO Domain: " + ssodomain.getSSODomainName() +
						", PrimaryService: "+ ssodomain.getPrimaryService() +
						", Description: "+ ssodomain.getDescription());
				}
			}
		}
		catch (LSFSecurityAuthenException ie)
		{
			throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
				new String[] {"listSSODomains",
				"Error when listing all SSO Domains"});
		}
	}

	/**
	 * This method performs the export task for all Lawson SSO Domains
	 *
	 * @param out - The output stream to display user choices on.
	 * @param inputReader - The input stream to read user data input.
	 * @param curMenuStack - (Stack) The current menu stack
	 */
	Object interviewToExportSSODomains(PrintStream out,
		BufferedReader inputReader, Stack curMenuStack)
		throws LSFSecurityAuthenException, LocalizedException
	{
		// Loops until it has a file name it may write. A blank name re-prompts and a new file is
		// accepted at once. An existing file needs a yes on the overwrite prompt, and a no asks
		// for another name.
		try
		{
			boolean override = false;
			String inputStr = null;

			while (!override)
			{
				inputStr = TextMenuChoice.readInputString(inputReader,
					"export service resouce",
					"Enter file name to save export as",
					null, this, true);

				// Check for input file validity
				if (inputStr == null || inputStr.trim().length() == 0)
					continue;

				if (new File(inputStr).exists())
				{
					BooleanMenuChoiceHandler overrideHandler =
						new BooleanMenuChoiceHandler(curMenuStack,
						inputReader, true, null);
					System.out.println(
						"This file already exists. Overwrite? ");
					// A choice of 998 or 999 from the overwrite prompt leaves without exporting,
					// and that code is returned to handleChoice.
					int tmpChoice = overrideHandler.readChoice();
					if ((tmpChoice == 998) ||
							(tmpChoice == 999))
						return new Integer(tmpChoice);

					override = overrideHandler.getAnswer();
				}
				else
					override = true;
			}

			// The file is written with a null format and override false, so the root gets
			// OVERRIDE="false"; importing that file unchanged leaves existing domains as they are.
			this.exportSSODomainsToFile(inputStr.trim(), null, false);

			// Return a special identifier
			return new Integer(999);
		}
		catch (IOException ie)
		{
			throw new LSFSecurityAuthenException(
				"util", "EXCEPTION_STREAM_IO",
				new String[] { AuthenConstants.getExceptionDetails(ie) });
		}
	}

	/**
	 * This method performs the export task for all Lawson SSO Domains
	 *
	 */
	void exportSSODomainsToFile(String fileName, String format,
		boolean override) throws LSFSecurityAuthenException
	{
		// doc is the shared field that exportSSODomain uses to create its elements, so it must be
		// set before that call; each export starts a new document.
		doc = DomFactory.newDocument();

		// Create BATCH_LOAD root tag
		Element root = doc.createElement("BATCH_LOAD");
		root.setAttribute("FORMAT", format);
		root.setAttribute("OVERRIDE", Boolean.toString(override));
		doc.appendChild(root);

		// Fills root with one SSODOMAIN element per domain before the document is serialised.
		this.exportSSODomain(root, format);

		try
		{
			// FileOutputStream creates or truncates the file. A path that cannot be opened reaches
			// the FileNotFoundException handler as a write failure naming the file.
			FileOutputStream fout =
				new FileOutputStream(new File(fileName));
			XMLUtil.toXMLFile(doc, fout, null);
			fout.flush();
			fout.close();
			fout = null;

			System.out.println("Export finished.");
		}
		catch (FileNotFoundException fe)
		{
			throw new LSFSecurityAuthenException(
				"util", "FILE_OP_FAILED",
				new String[] { "write", fileName,
				AuthenConstants.getExceptionDetails(fe) });
		}
		catch (IOException ie)
		{
			throw new LSFSecurityAuthenException(
				"util", "EXCEPTION_STREAM_IO",
				new String[] { AuthenConstants.getExceptionDetails(ie) });
		}
	}

	/**
	 * Adds an element for each Lawson SSO Domain under the given root node
	 */
	protected void exportSSODomain(Element rootNode,
		String format) throws LSFSecurityAuthenException
	{
		// Resolves the domain manager first, even when the list is already cached below and the
		// manager goes unused.
		SSOMgr.getLogger("API");
		Element ssodomainElem = null;
		Element ssodomainAttr = null;
		ILawsonSSODomain ssodomain = null;

		ManagerFactory mf = null;
		ILawsonSSODomainManager domainMgr = null;
		try
		{
			mf = CommonAuthenticationFactory.getManagerFactory();
			domainMgr = (ILawsonSSODomainManager) mf.getSSODomainManager(null);
		}
		catch (GeneralLawsonSecurityException ex)
		{
			throw new LSFSecurityAuthenException("EXCEPTION_SSODOMAIN",
				new String[]
				{
					AuthenConstants.getExceptionDetails(ex)
				});
		}

		// The list is fetched on the first export only and kept in ssoDomainList. Later exports
		// from the same handler write that same list, without domains added or removed since.
		if (this.ssoDomainList == null)
		{
			try
			{
				this.ssoDomainList = domainMgr.getAllSSODomains(null);
			}
			catch (GeneralLawsonSecurityException ge)
			{
				throw new LSFSecurityAuthenException("EXCEPTION_SSODOMAIN",
					new String[]
					{
						AuthenConstants.getExceptionDetails(ge)
					});
			}
		}

		if (this.ssoDomainList != null)
		{
			for (int i = 0; i < this.ssoDomainList.size(); i++)
			{
				// Each domain becomes
				// <SSODOMAIN><NAME>…</NAME><PRIMARYSERVICE>…</PRIMARYSERVICE><DESCRIPTION>…</DESCRIPTION></SSODOMAIN>,
				// the shape interviewToImportSSODomains reads back.
				ssodomain = (ILawsonSSODomain)this.ssoDomainList.get(i);

				// Add SSO Domain tag
				ssodomainElem = doc.createElement("SSODOMAIN");

				// Add SSO Domain name
				ssodomainAttr = doc.createElement("NAME");
				ssodomainAttr.appendChild(doc.createTextNode(
					ssodomain.getSSODomainName()));
				ssodomainElem.appendChild(ssodomainAttr);

				// Add primary service name
				ssodomainAttr = doc.createElement("PRIMARYSERVICE");
				ssodomainAttr.appendChild(doc.createTextNode(
					ssodomain.getPrimaryService()));
				ssodomainElem.appendChild(ssodomainAttr);

				// Add description
				ssodomainAttr = doc.createElement("DESCRIPTION");
				ssodomainAttr.appendChild(doc.createTextNode(
					ssodomain.getDescription()));
				ssodomainElem.appendChild(ssodomainAttr);

				rootNode.appendChild(ssodomainElem);
			}
		}
	}

	void interviewToImportSSODomains(PrintStream out,
		BufferedReader inputReader) throws LSFSecurityAuthenException
	{
		// Reads a BATCH_LOAD file and handles each SSODOMAIN element in turn. A domain is created
		// if absent, or updated if present and the file's OVERRIDE attribute is true. The result
		// for each domain is printed.
		Logger theLogger = SSOMgr.getLogger("API");
		boolean fDone = false;

		try
		{
			// Check for input file validity
			String inputStr = TextMenuChoice.readInputString(inputReader,
				"load sso domain ", "Enter SSO Domain file name",
				null, this, true);

			boolean override = false;
			NamedNodeMap nnm = null;
			NodeList ssodomainList = null;
			Document doc = null;

			File ssodomainFile = new File(inputStr);
			// A missing file prints a message and returns without parsing.
			if (!ssodomainFile.exists())
			{
				out.println("File '"+ inputStr +
					"' does not exist. Please specify a valid file name.");
			}
			else
			{
				// Lets do the parsing
				doc = DomFactory.parse(new File(inputStr));
				// The first child must be the BATCH_LOAD element. Its local name is compared
				// ignoring case, so "batch_load" also passes.
				Node root = doc.getFirstChild();

				if (!root.getLocalName().equalsIgnoreCase("BATCH_LOAD"))
					throw new LSFSecurityAuthenException("util",
						"EXCEPTION_ROOT_NODE", new String[]
						{
							"Unexpected root node encountered "+
							root.getLocalName()
						});

				// Only the OVERRIDE attribute is read. Boolean.parseBoolean gives true only for
				// "true" in any case, so a missing or different value keeps override false.
				nnm = root.getAttributes();
				if (nnm != null)
				{
					int itemLen = nnm.getLength();
					for (int i = 0; i < itemLen; i++)
					{
						if (nnm.item(i).getNodeName().equals("OVERRIDE"))
						{
							// Get the override flag
							override = Boolean.parseBoolean(
								nnm.item(i).getNodeValue());
							break;
						}
					}
				}

				// Get all the SSO Domains in the file
				ssodomainList = doc.getElementsByTagName("SSODOMAIN");

				// getElementsByTagName searches the whole document, so SSODOMAIN elements nested
				// anywhere, not only directly under the root, are imported.
				if (ssodomainList != null)
				{
					LawsonSSODomainImpl ssodomain = null;
					ManagerFactory mf = null;
					ILawsonSSODomainManager domainMgr = null;
					try
					{
						// The managers are resolved once for the whole file and reused for every
						// element.
						mf = CommonAuthenticationFactory.getManagerFactory();
						domainMgr = (ILawsonSSODomainManager) mf.getSSODomainManager(null);
					}
					catch (GeneralLawsonSecurityException ex)
					{
						throw new LSFSecurityAuthenException("EXCEPTION_SSODOMAIN",
							new String[]
							{
								AuthenConstants.getExceptionDetails(ex)
							});
					}

					for (int i = 0; i < ssodomainList.getLength(); i++)
					{
						// skip non-element nodes
						if (ssodomainList.item(i).getNodeType() !=
							Node.ELEMENT_NODE)
							continue;

						// fDone is reset for each element; it marks an element to skip because its
						// service was not found.
						fDone = false;
						String ssodomainName = "";
						String primaryService = "";
						String description = "";
						Element tempEl = null;
						Node tempVal = null;
						Element ssodomainEl =
							(Element)ssodomainList.item(i);

						// get name
						tempEl = (Element)(ssodomainEl.getElementsByTagName(
							"NAME").item(0));
						// Only the first child node of NAME is read, normally its text. An empty
						// NAME element leaves the name as the empty string.
						if (tempEl != null &&
							tempEl.getChildNodes().getLength() != 0)
						{
							tempVal = tempEl.getChildNodes().item(0);
							ssodomainName = tempVal.getNodeValue();
						}

						// get primary service
						tempEl = (Element)ssodomainEl.getElementsByTagName(
							"PRIMARYSERVICE").item(0);
						if (tempEl != null &&
							tempEl.getChildNodes().getLength() != 0)
						{
							tempVal = tempEl.getChildNodes().item(0);
							primaryService = tempVal.getNodeValue();
						}

						// verify the service exists
						LawsonServiceManager serviceMgr = null;
						try
						{
							serviceMgr = mf.getServiceManager(null);
							// The service check runs before the required-field check, so an
							// element whose service is not found is reported and skipped here.
							if (serviceMgr.getServiceForName(null,
								primaryService) == null)
							{
								fDone = true;

								out.println("Service '"+
									primaryService +
									"' does not exist. Please "+
									"specify a valid service.");
							}
						}
						catch (GeneralLawsonSecurityException ge)
						{
							throw new LSFSecurityAuthenException("EXCEPTION_SSODOMAIN",
								new String[]
								{
									AuthenConstants.getExceptionDetails(ge)
								});
						}
						if (fDone)
							continue;

						// get description (optional)
						tempEl = (Element)ssodomainEl.getElementsByTagName(
							"DESCRIPTION").item(0);
						// The description is optional and trimmed, while the name and service are
						// used untrimmed.
						if (tempEl != null &&
							tempEl.getChildNodes().getLength() != 0)
						{
							tempVal = tempEl.getChildNodes().item(0);
							description = tempVal.getNodeValue().trim();
						}

						// An empty name reaches the else branch below and is reported as missing a
						// required field.
						if (!ssodomainName.equals("") &&
							!primaryService.equals(""))
						{
							try
							{
								// A failure in lookup, create or update aborts the rest of the
								// file, and domains already processed stay as written.
								ssodomain =
									(LawsonSSODomainImpl)
									domainMgr.getSSODomain(null,
									ssodomainName);

								if (theLogger != null)
									theLogger.finest(getClass().getName() +
										".interviewToImportSSODomain(PrintStream,BufferedReader): "+
										"Looked up SSO Domain "+ ssodomain);

								if (ssodomain == null)
								{
									ssodomain = new LawsonSSODomainImpl();
									ssodomain.setPrimaryServiceName(primaryService);
									ssodomain.setSSODomainName(ssodomainName);
									ssodomain.setDescription(description);

									if (theLogger != null)
									{
										theLogger.finest(
										getClass().getName() +
											".interviewToImportSSODomain(PrintStream,BufferedReader): "+
											"SSO Domain not found... creating new object: "+
											"ssodomain =" + ssodomainName
											+ ", primaryService =" +
											primaryService +
											", description =" + description);
									}

									domainMgr.createSSODomain(null, ssodomain);
									out.println(
										"SSO Domain '"+ ssodomainName +
										"' does not exist. SSO Domain successfully created.");
								}
								else if (override)
								{
									// When the domain exists and override is true, only the
									// primary service and description are replaced; the name stays
									// as looked up.
									ssodomain.setPrimaryServiceName(primaryService);
									ssodomain.setDescription(description);

									if (theLogger != null)
									{
										theLogger.finest(getClass().getName() +
											".interviewToImportSSODomain(PrintStream,BufferedReader): "+
											"SSO Domain found... updating object: "+
											"ssodomain =" + ssodomainName +
											", primaryService =" +
											primaryService+
											", description =" +
											description);
									}

									domainMgr.updateSSODomain(null, ssodomain);
									out.println("SSO Domain successfully updated.");
								}
								else
								{
									// Example: a file from exportSSODomainsToFile has
									// OVERRIDE="false", so importing it back prints this line for
									// every domain that still exists.
									out.println(
										"SSO Domain '"+ ssodomainName +
										"' already exists. Override not specified.");
								}
							}
							catch (GeneralLawsonSecurityException ge)
							{
								throw new LSFSecurityAuthenException("EXCEPTION_SSODOMAIN",
									new String[]
									{
										"failed creating SSO Domain "+
										" object: ssodomain = "+ ssodomainName + ".",
										AuthenConstants.getExceptionDetails(ge)
									});
							}
						}
						else
						{
							out.println("SSO Domain is missing one of the "+
								"required fields (SSODOMAIN,PRIMARYSERVICE)");
						}
					}
				}
			}
		}
		catch (IOException ie)
		{
			// Failures reading the file name or the file are reported under the
			// EXCEPTION_SSODOMAIN key.
			throw new LSFSecurityAuthenException("EXCEPTION_SSODOMAIN", "EXCEPTION_SSODOMAIN",
				new String[] { AuthenConstants.getExceptionDetails(ie) });
		}
	}

	/**
	 * Document built by the most recent export; exportSSODomainsToFile sets it and exportSSODomain
	 * reads it.
	 */
	Document doc = null;
	/**
	 * Domain list cached by the first export and reused by later ones; it is never cleared here.
	 */
	List ssoDomainList = null;

	private static final String SSODOMAINS = "SSODOMAINS";
}
