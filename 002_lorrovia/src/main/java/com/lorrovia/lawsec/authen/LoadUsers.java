/*
 * Command-line tool that reads an XML file of roles, groups, users and agent identities and
 * creates, updates or deletes them in the resource-manager store, together with each user's
 * service identities and, when an ERP system type is installed, GEN user records. main loads the
 * attribute constants, checks that the OS user may run the tool, then parses options into instance
 * fields: status 0 runs loadData, and status 1 (-g) builds a privileged OS identity and an empty
 * GEN record. In load mode, loadData creates roles and groups before users, so user role and group
 * checks can find them. In delete mode it removes users first and then roles and groups. Per-user
 * methods pass state through fields such as rmId, userId, productLine, xref and the services, so
 * one user's steps must run in sequence on one instance.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawrm.api.IRMGroup;
import com.lorrovia.lawrm.api.IRMGroupManager;
import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.api.IRMRole;
import com.lorrovia.lawrm.api.IRMRoleManager;
import com.lorrovia.lawrm.exception.RMGroupInUseException;
import com.lorrovia.lawrm.exception.RMRoleInUseException;
import com.lorrovia.lawrm.rmMetaMgr.BasicRMAttribute;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttribute;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.Profile;
import com.lorrovia.lawsec.author.mgr.ProfileMgr;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.RecordSet;
import com.lorrovia.lawsec.util.Gen;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.authen.AuthenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LoadUsers
{

	/**
	 * Resource-manager context that loadData sets; the role, group, resource and metadata managers
	 * used by every load or delete step come from it, so those steps fail if they run before
	 * loadData.
	 */
	IRMContext			_rmCtx			= null;
	

	/**
	 * Returns 0 for a normal load or delete run, 1 for -g gen-record mode, and -1 for a parse
	 * error, extra arguments, a usage request or failed validation. The parsed values are stored
	 * in instance fields, not returned. For example, "-g jdoe" gives login "jdoe" and status 1;
	 * "-f users.xml -a" gives fileName "users.xml", appendRoles true and status 0.
	 */
	protected int parseCommandLineOptions( String argv[] ) {
		int	status = 0;
		boolean optsAreOK = true;

		if (argv.length == 0 ) {
			// No arguments supplied
			echoUsage( );
			return -1;
		}
		final Options opts = new Options();
		// Exactly "-g <name>" gets an option set in which -f is not required, so gen-record mode
		// can run without an XML file. Any other argument list must include -f or the parser
		// throws.
		if ((argv.length == 2) && (argv[0].equals("-g"))) {
			opts.addOption("g", "gen record", true,
			"create empty gen record");
		} else {
			final Option opt_file = new Option("f", "file", true,
			"XML input file");
			opt_file.setRequired(true);
			opts.addOption(opt_file);
			opts.addOption("p", "prodline", true,
			"default product line if not in XML file");
			opts.addOption("d", "domain", true,
			"default windows domain");
			opts.addOption("u", "deleteusers", false,
			"Delete input file roles, groups and users");
			opts.addOption("g", "gen record", true,
			"create empty gen record");
			opts.addOption("a", "appendroles", false,
			"append roles to users (default overwrite)");
			opts.addOption("?", "usage", false,
			"print usage");
		}
		final CommandLineParser cmdparse = new PosixParser();
		CommandLine cmdline = null;
		try {
			// A missing required -f or an unknown option throws ParseException here, which prints
			// usage and returns -1.
			cmdline = cmdparse.parse(opts, argv);
		} catch (final ParseException pe) {
			System.err
			.println("Command line error: "
			+ pe.getLocalizedMessage() + " File name is required \n");
			echoUsage();
			return -1;
		}
		// Disallow any "extra" args. Required arg may have been
		// processed from the command line (that's OK) but that is tested
		// for by iterating thru all options on cmd line.
		//
		if (cmdline.getArgList().size() > 0) {
			System.out.println("Invalid/extra arguments provided");
			return -1;
		}
		final Option[] found = cmdline.getOptions();
		for (int optNum = 0; optNum < found.length; optNum++) {
			final Option cur = found[optNum];

			if (cur.getOpt().equals("d")) {
				defaultDomain = cmdline.getOptionValue("d");
			} else if (cur.getOpt().equals("f")) {
				fileName = cmdline.getOptionValue("f");
			} else if (cur.getOpt().equals("g")) {
				login = cmdline.getOptionValue("g");
				// -g switches to status 1 even when it is combined with the full option set, and
				// the file check below is then skipped.
				status = 1;
			} else if (cur.getOpt().equals("p")) {
				defaultProductLine = cmdline.getOptionValue("p");
			} else if (cur.getOpt().equals("u")) {
				deleteUsers = true;
			} else if (cur.getOpt().equals("a")) {
				appendRoles = true;
			} else if (cur.getOpt().equals("?")) {
				echoUsage();
				return -1;
			} else {
				optsAreOK = false;
			}
		}

		
		if (!optsAreOK) {
			status = -1;
		}
		
		// The XML file must exist on disk unless -g was given; in gen-record mode a missing or
		// absent file is ignored.
		if(fileName == null || !(new File(fileName).exists()))
		{
			if(status != 1)
			{
				System.out.println("Please specify a valid xml file name");
				status = -1;
			}
		}
		// Gen-record mode needs a non-empty user name, because it is the key used to build the
		// privileged identity.
		if(status == 1 && (login == null || "".equals(login)))
		{
			System.out.println("Please specify a username");
			status = -1;
		}
		
		// Usage is printed only for -1; the valid statuses 0 and 1 print nothing.
		if((status != 0) && (status != 1))
			echoUsage();
		return status;
	}

	/**
	 * The order matters: loadConstants fills _userAttrs, which setAttributes reads;
	 * checkUserAccessRights may end the process before any option is parsed. Any exception from
	 * loading is reported on the console, logged, and ends the process with -1.
	 */
	public static void main( String args[] )
	{
		int status = 0;
		loadConstants();
		LoadUsers objLoadUsers = new LoadUsers( );

		objLoadUsers.checkUserAccessRights();	
		status = objLoadUsers.parseCommandLineOptions(args);
		try
		{
			if(status == 0)
				objLoadUsers.loadData();
			else if(status == 1)
			{
				objLoadUsers.loadPrivilegedIdentity();
				objLoadUsers.createEmptyGenRecord();
			}
			else
				System.exit(-1);
		} catch( Exception e)
		{
			System.out.print("Errors Encountered. Please check the log file for further details \n");
			objLoadUsers.log(LSLogger.SEVERE, "main", null, null, e);
			System.exit(-1);
		}
	}
	
	/*
	 * confirm that the current environment is secure so that this tool can be run.
	 * 
	 * The Lawson administrator on Windows, lawson or qsecofr on iSeries and
	 * lawson or root on other platforms may always run it; anyone else is
	 * refused when the loadusers executable is secured.
	 */
	private void  checkUserAccessRights() 
	{
		// Set to true only by the OS-specific checks below; when it is false, the
		// executable-security check decides whether the tool may run.
		boolean	isAdmin = false;
		try
		{
			LawsonSecurity.initialize();
			
			String   osName   = System.getProperty("os.name" );
	        // The platform is chosen by substring match on os.name: "Windows" uses the
	        // administrator check, "OS/400" is the iSeries branch, and anything else uses the root
	        // rule.
	        boolean   isWindowsOS = ( osName.indexOf( "Windows" ) >= 0 );
	        boolean   isiSeriesOS = ( osName.indexOf( "OS/400" ) >= 0 );
	        
	        if (isWindowsOS) {
	        	isAdmin = AuthenUtil.isLawsonAdministrator();
	        } else if (isiSeriesOS) {
	        	// An unknown process user becomes "", which matches neither name, so that caller
	        	// is treated as a non-administrator.
	        	String              osUserName    = ProcessHandle.current().info().user().orElse("");
	        	   // allow qsecofr or lawson to run always
	        	if (osUserName.equalsIgnoreCase("lawson") || 
	        			osUserName.equalsIgnoreCase("qsecofr")) {
	        		isAdmin = true;
	        	}
	        } else {
	                String              osUserName    = ProcessHandle.current().info().user().orElse("");
	        		// allow root or lawson to run always
	                if (osUserName.equalsIgnoreCase("lawson")|| 
	                		osUserName.equalsIgnoreCase("root")) {
	                	isAdmin = true;
	                }
	        }
	        // Both branches resolve _currentUser, which GEN and identity calls later pass on.
	        // _runtime is created only on the non-administrator branch.
	        if (isAdmin) {
	        	_currentUser = LawsonUtil.getRmIdForCurrentUser();
	        	return;
	        } else {
	        	_currentUser = LawsonUtil.getRmIdForCurrentUser();
			// The runtime is bound to the "ENV" profile and the current user before it is asked
			// whether "loadusers" is secured; if it is, the process exits with status 1.
			_runtime = LawsonSecurity.newRuntime();
			_runtime.setProfileAndUser("ENV", _currentUser);
			if( _runtime.isExecutableSecured( "loadusers"))
			{
				System.err.println("loadusers is Secured. ");
				System.exit(1);
			}
	        	
	        }
		}catch (Exception e) {
			// Any failure during initialization or the checks also ends the process with status 1,
			// so the tool never runs when access cannot be determined.
			System.out.println("loadusers is Secured. ");
			log(LSLogger.SEVERE, "checkUserAccessRights",null,null,e);
			System.exit(1);
		}
	}
	
	/**
	 * Builds the OS identity for the -g login on the machine's own service. The map key depends on
	 * the service's login scheme: "domain_user" for NT logins, "login" otherwise. fillOSProperties
	 * then completes the map before the identity is applied.
	 */
	private void loadPrivilegedIdentity() throws Exception
    {
		 String osSvcName = LawsonAuthentication.getMachineAsServiceName();
		 LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
		 LawsonService osSvc = xref.getServiceForName(osSvcName);
		 HashMap map = new HashMap();
		 if(osSvc.getLoginScheme() instanceof NTLoginScheme)
			 map.put("domain_user", login);
		 else
			 map.put("login", login);
		 map.put("password", "PASSWORD");
		 LawsonIdentityImpl.fillOSProperties(
	                 osSvc,
	                 (LawsonSecurityXRefImpl)xref,
	                 map
		 );
		 // Unlike the per-user call in loadIdentity, this passes true, "ONLINE" and a null
		 // resource id.
		 osSvc.applyXRefForResource(  xref, true, "ONLINE", null, false, map);

    }
	
	/**
	 * True when os.name starts with "Win", compared case-insensitively.
	 */
	private static boolean isWindows()
	{
		final String osType = System.getProperty("os.name");
		return osType != null
		&& osType.substring(0, 3).equalsIgnoreCase("Win");
	}
	
	/**
	 * Runs only when an ERP system type is installed. The GEN key is derived from the -g login
	 * through its OS id, and the record gets the current productLine field, which no user has set
	 * on this path.
	 */
	private void createEmptyGenRecord() throws Exception
	{
		if(Util.isERPSystemTypeInstalled())
		{
			// load gen record
			loadGenRecord(LawsonUtil.getEnvOSIdForOSId(login));
		}
	}
	
	/**
	 * Parses the file, then loads or deletes each section in a fixed order. Users need the
	 * services and required-field map set up first, and agent identities need the user resources
	 * to exist already.
	 */
	private void loadData() throws Exception
    {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating(false);
		factory.setNamespaceAware( true);
		// do not resolve external entities from the input file
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		LoadUserSaxParser handler = new LoadUserSaxParser();
		// The handler collects the ROLE, GROUP, USER and identity sections as DOM nodes, which are
		// read back through its getters below.
		parser.parse( new InputSource(fileName), handler);

		_rmCtx = RMContext.getInitialContext();
		roleMgr =	_rmCtx.getRMRoleManager();
		groupMgr = _rmCtx.getRMGroupManager();
		// In load mode, roles and groups are created first so that setAttributes can confirm that
		// the roles and groups assigned to a user exist.
		if(!deleteUsers)
		{
			Node roleData = handler.getRoleData();
			if(roleData != null)
			{
				NodeList roles = roleData.getChildNodes();
				for (int i = 0; i < roles.getLength(); i++) {
					// if its a element, not a text node
					if (roles.item(i).getAttributes() != null) {
						loadRole(roles.item(i));
					}
				}
			}
			Node groupData = handler.getGroupData();
			if(groupData != null)
			{
				NodeList groups = groupData.getChildNodes();
				for (int i = 0; i < groups.getLength(); i++) {
					// if its a element, not a text node
					if (groups.item(i).getAttributes() != null) {
						loadGroup(groups.item(i));
					}
				}
			}
		}
		Node userData = handler.getUSERData();
		if(userData != null)
		{
			// load global props
			setDefaultProductLine( userData );
			setDefaultSSOPPassword(userData);
			// Sets xref, primaryService, osSvc and loginScheme, which loadIdentity and
			// addAgentIdentity read; it must run before any user is loaded.
			setServicesAndDefaultDomain( );
			// The People object definition's required attributes are cached once and checked for
			// every user by isReqrdFieldComplete.
			_reqFieldMap = _rmCtx.getRMMetaDataManager().getRMObjectDef("People").getRequiredAttributes();
			// Need to do users later so that roles and groups have a chance to get loaded 
			// into CN first.
			NodeList users = userData.getChildNodes();
			for (int i = 0; i < users.getLength(); i++) {
				// if its a element, not a text node
				if (users.item(i).getAttributes() != null) {
					if(deleteUsers)
						deleteUser(users.item(i));
					else
						loadUser(users.item(i));
				}
			}
			// In delete mode, roles and groups are removed only after all listed users, the
			// reverse of the load order.
			if(deleteUsers)
			{
				Node roleData = handler.getRoleData();
				if(roleData != null)
				{
					NodeList roles = roleData.getChildNodes();
					for (int i = 0; i < roles.getLength(); i++) {
						// if its a element, not a text node
						if (roles.item(i).getAttributes() != null) {
							deleteRole(roles.item(i));
						}
					}
				}
				Node groupData = handler.getGroupData();
				if(groupData != null)
				{
					NodeList groups = groupData.getChildNodes();
					for (int i = 0; i < groups.getLength(); i++) {
						// if its a element, not a text node
						if (groups.item(i).getAttributes() != null) {
							deleteGroup(groups.item(i));
						}
					}
				}
				
			}
			
			// Load the identities for the agent services.
			if(!deleteUsers)
			{
				// Agent identities are created only in load mode and after users, because
				// loadAgentIdentity refuses IDs that have no People resource.
				Node agentIdentity = handler.getIdtData();
				if(agentIdentity != null)
				{
					NodeList agents = agentIdentity.getChildNodes();
					System.out.println("\nCreating Agent Identities");
					for(int i = 0; i < agents.getLength(); i++)
					{
						// if its an element, not a text node
						if(agents.item(i).getAttributes() != null)
						{
							loadAgentIdentity(agents.item(i));
						}
					}
				}
			}
			
		} else {
			// A file without a USERDATA section is an error even in delete mode; the exception
			// reaches main, which exits with -1.
			LocalizedException e = new LSFSecurityAuthenException( 
					"No User Data provided for loading");
			log( LSLogger.WARNING, "loadData", null, null, e );
			throw e;
		}
    }

	/**
	 * The group is removed only if a lookup by its ID attribute succeeds. A group that is still in
	 * use only logs a warning, so the remaining groups are still processed.
	 */
	void deleteGroup( Node role ) throws Exception
	{
		
		NamedNodeMap attributes = role.getAttributes( );
		
		String strGroupID = attributes.getNamedItem("ID").getNodeValue();
		boolean groupExists = false;
		groupExists = checkIfGroupExists(strGroupID);
		if(groupExists)
		{
			try
			{
				groupMgr.deleteRMGroup(strGroupID );
				System.out.println("Deleted Group(" + strGroupID + ").");
			}catch(RMGroupInUseException e) {
				log( LSLogger.WARNING, "deleteGroup", null,null, e );
			}
		}
	}
	
	/**
	 * A role is deleted only when no profile lists it among its role assignments. The match
	 * ignores case, so role "ap" blocks deletion if any profile holds "AP". The inner break stops
	 * scanning that profile's list, but the remaining profiles are still read.
	 */
	void deleteRole( Node role ) throws Exception
	{
		
		NamedNodeMap attributes = role.getAttributes( );
		
		String strRoleID = attributes.getNamedItem("ID").getNodeValue();
		boolean roleExists = false;
		// Reset so that roleObj never keeps a previous role; checkIfRoleExists sets it again on
		// success.
		roleObj = null;
		
		roleExists = checkIfRoleExists(strRoleID);
		if( roleExists )
		{
			Profile[] profile = null;
			PersistenceContext context = null;
			context = PersistenceMgr.instance().getMinimalContext();
			ProfileMgr profileMgr = MgrFactory.getProfileMgr( LawsonSecurity.getConfig() );
			profile = profileMgr.getAllProfiles(context);
			boolean blnRoleAssigned = false;
			for( int i = 0; i < profile.length; i++)
			{
				String[] roleNames = profileMgr.getRolesAssignmentsForProfile(profile[i].getId(), context);
				for(int y = 0; y<  roleNames.length; y++)
				{
					if(roleNames[y].equalsIgnoreCase(strRoleID))
					{
						blnRoleAssigned = true;
						break;
					}
				}
			}
			if(!blnRoleAssigned)  //Role has no assignments, delete role.
			{
				try
				{
					roleMgr.deleteRMRole(strRoleID );
					System.out.println("Deleted Role(" + strRoleID + ").");
				}catch(RMRoleInUseException e) {
					log( LSLogger.WARNING, "deleteRole", null, null,e);
				}
			} else {
				log( LSLogger.WARNING, "deleteRole",null,"Unable to delete role(" + strRoleID + ") role.  Role assignements Exist.",null);
			}
		}
	}
	
	/**
	 * Reads ID, Description and ParentRole from the role element. The parent is created first with
	 * no description or parent of its own, so the child can refer to an existing role. For
	 * example, ID="Clerk" ParentRole="Staff" creates "Staff" if it is missing, then "Clerk" with
	 * ParentRole "Staff".
	 */
	void loadRole( Node role ) throws Exception
	{
		Node temp = null;
		String strDescr = null;
		String strParentRole = null;

		NamedNodeMap attributes = role.getAttributes( );
		
		String strRoleID = attributes.getNamedItem("ID").getNodeValue();
		temp = attributes.getNamedItem("Description");
		if( temp != null )
		{
			strDescr = temp.getNodeValue();
		}
		
		temp = attributes.getNamedItem("ParentRole");
		if( temp != null )
		{
			strParentRole = temp.getNodeValue();
		}
		// create parent role if one is presented.
		if ((strParentRole != null)&&(strParentRole.trim().length() > 0))
			createRole(strParentRole,"", "");
		// Make sure role id is not null.
		if(strRoleID != null && strRoleID.trim().length() > 0)
			createRole(strRoleID, strDescr, strParentRole);
		
	}
	
	/**
	 * Creates the role only if the lookup fails. An existing role keeps its description and parent
	 * unchanged, so rerunning the same file never updates roles. A blank description or parent is
	 * not set.
	 */
	void createRole(String roleID, String desc, String parentRole) throws Exception
	{
		boolean roleExists = false;
		roleObj = null;
		roleExists = checkIfRoleExists(roleID);
		if( !roleExists )
		{
			System.out.println("Creating Role " + roleID);
			roleObj = roleMgr.createRMRole();
			roleObj.setId(roleID);
			if(desc != null && desc.trim().length() > 0)
				roleObj.setAttributeString("Description", desc);
			if(parentRole != null && parentRole.trim().length() > 0)
				roleObj.setAttributeString("ParentRole", parentRole);
			roleMgr.addRole(roleObj);
		}
	}
	
	/**
	 * Any exception from the lookup, not only "not found", counts as absent. On success the found
	 * role is left in roleObj as a side effect.
	 */
	boolean checkIfRoleExists( String roleId ) throws Exception
	{
		roleObj  = null;
		try{
			roleObj = roleMgr.lookupRMRole( roleId );
			return true;
		}catch (Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Same pattern as loadRole without a parent: a blank or missing ID skips the group, and a
	 * description is passed only when present.
	 */
	void loadGroup( Node group ) throws Exception
	{
		Node temp = null;
		String strDescr = null;

		NamedNodeMap attributes = group.getAttributes( );
		
		String strGroupID = attributes.getNamedItem("ID").getNodeValue();
		temp = attributes.getNamedItem("Description");
		if( temp != null )
		{
			strDescr = temp.getNodeValue();
		}
		if(strGroupID != null && strGroupID.trim().length() > 0)
			createGroup(strGroupID, strDescr);
		
	}
	
	/**
	 * Creates the group only when the lookup fails; existing groups are never modified.
	 */
	void createGroup(String strGroupID, String strDescr) throws Exception
	{
		boolean groupExists = false;
		groupObj = null;
		groupExists = checkIfGroupExists(strGroupID);
		if( !groupExists )
		{
			System.out.println("Creating Group " + strGroupID);
			groupObj = groupMgr.createRMGroup();
			groupObj.setId(strGroupID);
			if(strDescr != null && strDescr.trim().length() > 0)
				groupObj.setAttributeString("Description", strDescr);
			groupMgr.addGroup(groupObj);
		}
	}
	
	/**
	 * Any lookup exception means the group is treated as absent. On success groupObj holds the
	 * found group.
	 */
	boolean checkIfGroupExists( String groupId ) throws Exception
	{
		groupObj = null;
		try{
			groupObj = groupMgr.lookupRMGroup( groupId );
			return true;
		}catch (Exception e)
		{
			return false;
		}
	}
	
	
	/**
	 * With an ERP system type, GEN records are handled first, and the identity and resource are
	 * deleted only when deleteGen returns false. In all cases the resource is deleted only after
	 * its identities were unlinked without error.
	 */
	void  deleteUser( Node user ) throws Exception
	{
		if(Util.isERPSystemTypeInstalled())
		{
			// First, delete GEN records
			if(!deleteGen(user))
			{
				// delete xref
				if(deleteIdentity(user))
					deleteResource(user);
			}
		}
		else
		{
			if(deleteIdentity(user))
				deleteResource(user);
		}
		
	}
	
	/**
	 * Returns true only when a GEN delete threw a LocalizedException. It returns false after a
	 * successful delete, when no OS identity exists, when the identity is shared, or when the ID
	 * is missing. deleteUser uses this result to decide whether to go on.
	 */
	boolean deleteGen( Node user ) throws Exception 
	{
		userId = XMLUtil.getAttribute( user, "ID" );

		if ((userId == null) || (userId.trim().length() <= 0)) {
			log( LSLogger.WARNING, "deleteGen", null,
			"User ID is required. Without the User ID, the user cannot be deleted", null );
			return false;
		}
		
		rmId = XMLUtil.getAttribute( user, "RMID" );		
		if ((rmId == null) || (rmId.trim().length() <= 0)) {
			// Without an RMID the resource id is the user ID; for example, ID="jdoe" with no RMID
			// gives rmId "jdoe". Both values are stored in fields that later steps reuse.
			rmId = userId;
		}

	      
		boolean blnFailed = false;
		String strServiceName = LawsonAuthentication.getMachineAsServiceName();
		LawsonSecurityXRef xref = null;
       	xref = LawsonAuthentication.getXRefInstance();
       	LawsonService service = xref.getServiceForName(strServiceName);
       	String strAttribute = service.getGenAttriName();
       	// Finds the OS identity that links this resource to the machine's service; without one
       	// there is no GEN key to delete.
       	LawsonIdentity identity  = xref.getIdentityForResource(strServiceName, rmId);
       	if(identity != null)
       	{
           	List lstIDs = identity.getResourceIds();
           	// GEN records are removed only when the OS identity belongs to exactly one resource;
           	// an identity shared by several resources keeps its GEN data.
           	if(lstIDs.size() == 1)
           	{
    			String strKey = LawsonUtil.getEnvOSIdForRMId(rmId, true);  
           		DataConnection dbCon = null;
           		PersistenceContext context = null;
           		try
           		{
           			// All GEN deletes for this user run in one transaction on the GEN data source,
           			// so either every record is removed or the rollback keeps them all.
           			context = PersistenceMgr.getContextFromDataSource("GEN", LawsonSecurity.getConfig());
           			dbCon = (DataConnection)context.getDefConnection( _currentUser);
               		dbCon.beginTransaction();

           			String strSID = null;
           			boolean blnOnWin = false;
           			// When the service's GEN attribute name is "uid", the identity's "sid"
           			// property is passed and blnOnWin is set for the report deletion.
           			if( strAttribute.equalsIgnoreCase("uid"))
           			{
           				blnOnWin = true;
           				strSID =(String)identity.getProperty("sid");
           			}
           			Gen.deleteUsrRpt( dbCon, strKey,strSID, blnOnWin, _currentUser);
           			Gen.deleteJob( dbCon, strKey,_currentUser );
           	   		
               		if(!blnFailed)
               		{            			
               			Gen.deleteRcj( dbCon, strKey, _currentUser );
	           			Gen.deleteDgu( dbCon, strKey, _currentUser );
	           			Gen.deleteUser( dbCon, strKey, _currentUser );
	           			dbCon.commitTransaction();
               		}else{
               			blnFailed = true;
               			dbCon.rollbackTransaction();
               		}
           		}catch(LocalizedException e) {
           			blnFailed = true;
           			if(dbCon != null)
           				dbCon.rollbackTransaction();
           			log( LSLogger.WARNING, "deleteGen", null,
           					"Unable to delete GEN records for " + rmId + " with OS identity(" + strKey + ").", null );           			
           		} finally {
           			if(dbCon != null)
           				dbCon.release();
           			context.release();
           		}
           		return blnFailed;
           	} else {
           		// identity is used by multiple resources, cannot delete gen record.
           		blnFailed = false;
           	}
       	}
		return blnFailed;
		
	}

	/**
	 * Unlinks every identity held by the resource, whatever the service. Only a LocalizedException
	 * is caught and reported, and it returns false so that the resource is kept. Other exceptions
	 * reach main.
	 */
	boolean deleteIdentity( Node user ) throws Exception 
	{
		boolean identityDeleted = false;
		userId = XMLUtil.getAttribute( user, "ID" );
		if ((userId == null) || (userId.trim().length() <= 0)) {
			log( LSLogger.WARNING, "deleteIdentity", null,
					"User ID is required. Without the User ID, the user cannot be deleted", null );
			return false;
		}
		rmId = XMLUtil.getAttribute( user, "RMID" );
		if ((rmId == null) || (rmId.trim().length() <= 0)) {
			rmId = userId;
		}

		try {
			LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
			xref.unlinkAllForResource(_runtime, rmId,  _currentUser );
			identityDeleted = true;
		} catch (LocalizedException e) {
			identityDeleted = false;
			System.out.println("Unable to delete identities for resource(" + rmId + ").");
			log( LSLogger.WARNING, "deleteIdentity", null,
					"Unable to delete identities for resource(" + rmId + ").", null );
			log( LSLogger.WARNING, "deleteIdentity", null, null,e);
		}
		return identityDeleted;
	}

	/**
	 * Deletes the People resource only when no identities remain for it. A missing ID is logged
	 * but does not stop the method. Any exception from the lookup or the delete is reported as
	 * "does not exist".
	 */
	void deleteResource( Node user) throws Exception
	{
		IRMResourceManager rm = _rmCtx.getRMResourceManager();
		IRMResource resource = null;
		boolean exist = false;
		boolean isService = false;

		userId = XMLUtil.getAttribute( user, "ID" );
		if ((userId == null) || (userId.trim().length() <= 0)) {
			log( LSLogger.WARNING, "deleteResource", null,
					"User ID is required. Without the User ID, the user cannot be deleted", null );
		}
		rmId = XMLUtil.getAttribute( user, "RMID" );
		if ((rmId == null) || (rmId.trim().length() <= 0)) {
			rmId = userId;
		}
		
		boolean flagValue = true;
		// delete resource
		try{
			resource = rm.lookupRMResource( rmId, "People");
			// delete resource only if there are no identities for that resource
			boolean hasIdentity = resourceHasIdentity(rmId);
			
			if(!hasIdentity)
			{
				rm.deleteRMResource( resource );
				System.out.println("Deleted resource " + rmId );
			}
			else 
				System.out.println("Unable to delete resource " + rmId + " identities still exits.");
		} catch(Exception e)  // resource not found.
		{
			System.out.println("Unable to deleted resource " + rmId + " does not exist.");
		}
	}
	
	/**
	 * Returns false for a null or empty identity set and also when the lookup throws
	 * LSFSecurityAuthenException; any other result means identities remain.
	 */
	private boolean resourceHasIdentity(String strID) throws Exception
	{
		boolean blnHasIdentity = false;
		LawsonSecurityXRef xref = null;
		xref = LawsonAuthentication.getXRefInstance();
		HashSet identities = new HashSet();
		try
		{
			identities = (HashSet)xref.getIdentitiesForResource( strID );
			if(identities == null || identities.size() == 0)
			{
				blnHasIdentity = false;
			} else {
				blnHasIdentity = true;
			}
		} catch(LSFSecurityAuthenException e) {
			blnHasIdentity = false;
		}

		return blnHasIdentity;		
	}
	
	
	/**
	 * Identities are added only when loadResource reports success, so a user who fails the
	 * required-field, service or role/group checks gets no identities.
	 */
	void loadUser( Node user ) throws Exception
	{
		if(loadResource(user))
		{
			// add identity
			loadIdentity(user);
		}
	}
	
	/**
	 * Validates the ID, falls back to the ID when RMID is missing, checks the required fields,
	 * rejects IDs used by a Service resource, then creates or updates the People resource. An
	 * update whose setAttributes fails only skips the "Changed" message; the method still returns
	 * true.
	 */
	boolean loadResource( Node user ) throws Exception
	{
		IRMResourceManager rm = _rmCtx.getRMResourceManager();
		IRMResource resource = null;
		boolean exist = false;
		boolean isService = false;

		userId = XMLUtil.getAttribute( user, "ID" );
		if ((userId == null) || (userId.trim().length() <= 0)) {
			log( LSLogger.WARNING, "loadResource", null,
			"User ID is required. Without the User ID, the user cannot be loaded", null );
			return false;
		}
		rmId = XMLUtil.getAttribute( user, "RMID" );
		if ((rmId == null) || (rmId.trim().length() <= 0)) {
			rmId = userId;
		}
		boolean flagValue = true;
		
		// A fresh People resource is passed to the required-field check, which reads only the XML
		// attributes.
		IRMResource irmResource = rm.createRMResource("People");
		if (isReqrdFieldComplete(user, irmResource)) {
			// Check if a service exists with the same ID
			try {
				// Any failure in the Service lookup means "not a service"; only a resource whose
				// object definitions include "Service" blocks the load.
				IRMResource srv = rm.lookupRMResource(rmId, "Service");
				isService = srv.getObjectDefNames().contains("Service");
			} catch (Exception e) {
				isService = false;
			}
			if(isService) {
				log( LSLogger.WARNING, "loadResource", null,
						"Service with ID(" + rmId + ") exists, can not add.", null );
				return false;
			}
			// Now set the additional attributes.
			// first populate resource, exit if any errors occur.
			try {
				// lookup only in people
				// caller of this function should only invoke this, 
				// if the object we're loading is a user.
				resource = rm.lookupRMResource( rmId, "People");
				exist = true;
			}catch(Exception e) { // resource not found.
				exist = false;
			}
			if(!exist)
			{
				// Attributes are set before addResource, so a missing role or group returns false
				// before anything is stored and before identities are created.
				resource = rm.createRMResource("People");
				resource.setId(rmId);
				// if setting attributes fails, then do not add to cn and do not set identity.
				if(!setAttributes(user, resource))
					return false;
				setProductLineForUser( user, resource );
				rm.addResource(resource);
				System.out.println("Added resource " + rmId );
			}
			if(exist)
			{
				if(setAttributes(user, resource))
					System.out.println("Changed resource " + rmId);
				setProductLineForUser( user ,resource);
			}
		}else{
			// one of more required fields are missing, can't add resource.
			flagValue = false;
			log( LSLogger.WARNING, "loadResource", userId,
					"Missing required field (" + missingReqFieldName + ") for userId " 
					+ userId, null );
			System.out.println("Error adding a resource, please see log for details");
		}
		return flagValue;
	}
	
	/**
	 * Checks that each required People attribute name appears as an XML attribute, by exact,
	 * case-sensitive name; an empty value still counts as present. All missing names are collected
	 * into missingReqFieldName. For example, with FirstName and LastName required and only ID
	 * given, it returns false with "FirstName, LastName".
	 */
	private boolean isReqrdFieldComplete( Node user, IRMResource resource ) throws Exception
	{
		NamedNodeMap attributes = user.getAttributes( );
		Iterator iterReqField = _reqFieldMap.values().iterator();
		
		boolean isComplete = true;

		missingReqFieldName = new StringBuffer("");
		while(iterReqField.hasNext())
		{
			BasicRMAttribute bRMAttrib = (BasicRMAttribute)iterReqField.next();
			String reqFldName = bRMAttrib.getName();
			boolean isFound = false;
			for(int i = 0; i < attributes.getLength(); i++)
			{
				String nodeName = attributes.item(i).getNodeName();
				if(reqFldName.equals(nodeName))
				{
					isFound = true;
					break;
				}
			}
			if(!isFound && isComplete)
			{
				isComplete = false;
				missingReqFieldName.append( reqFldName);
			}else {
				if(!isFound)
					missingReqFieldName.append(", " + reqFldName);
			}
		}
		return isComplete;
	}
	
	/**
	 * Copies XML attributes onto the resource as value lists, skipping the names in _userAttrs.
	 * Role and Group values must already exist in the store; the first unknown one returns false,
	 * and attributes copied before it stay set on the resource object. Returns true when every
	 * attribute was handled.
	 */
	private boolean setAttributes( Node user, IRMResource resource )
	throws Exception
	{
		NamedNodeMap attributes = user.getAttributes( );
		IRMObjectDef objectDef = _rmCtx.getRMMetaDataManager().getRMObjectDef("People");
		Map mapAttr = objectDef.getAllAttributes();
		
		List rolesList = null;
		// With -a, the resource's current roles are the base list, and XML roles are added to it
		// without duplicates. Without -a, the XML list replaces the roles. For example, existing
		// [A] with Role="B,A" gives [A, B].
		if (appendRoles)
			rolesList = new ArrayList(resource.listAllRoles());
		for( int i = 0; i < attributes.getLength(); i++ )
		{
			Node node = attributes.item(i);
			String name = node.getNodeName();
			if( !_userAttrs.contains(name.trim()))
			{
				if( !name.equalsIgnoreCase("Role") && !name.equalsIgnoreCase("Group") )
				{
					// The value is split on commas into a set, so duplicates are dropped and the
					// order is not kept.
					HashSet values = Util.convertToSet(XMLUtil.getAttribute(user, name),',',null, true, true);
					// The definition is looked up by the exact attribute name; isMultiValue
					// decides whether the split values or the raw string are stored.
					IRMAttribute	attrDef = (IRMAttribute) mapAttr.get(name);
					if(values.size() > 0 )
					{
						if(attrDef.isMultiValue())
						{
							List lstAttrs = new ArrayList(values);
							resource.setAttribute(name, lstAttrs);
						} else {
							// A single-valued attribute keeps the whole raw string as one value,
							// commas included. For example, Email="a@x,b@x" stays one value, while
							// a multi-valued attribute would get two.
							String attr = XMLUtil.getAttribute(user,name);
							values.clear();
							values.add(attr);
							List lstAttrs = new ArrayList(values);
							resource.setAttribute(name, lstAttrs);
						}
					}
				} else {  // check if the role/group being set exists.
					HashSet values = Util.convertToSet(XMLUtil.getAttribute(user, name),',',null, true, true);
					if(values.size() > 0 )
					{
						// Check to see that the roles/groups being set on the user exists in 
						// the CN store.
						List lstAttrs = new ArrayList(values);
						for(int j=0; j < lstAttrs.size(); j++)
						{
							String attrValue = lstAttrs.get(j).toString();
							if( name.equalsIgnoreCase("Role"))
							{
								if(!checkIfRoleExists(attrValue))
								{
									log( LSLogger.WARNING, "setAttributes", userId,
											"Role " + attrValue + " does not exist, cannot load or update user.", null );
									return false;
								} else if (appendRoles) {
									if (!rolesList.contains(attrValue))
										rolesList.add(attrValue);
								}
							} else if ( name.equalsIgnoreCase("Group"))
							{
								if(!checkIfGroupExists(attrValue))
								{
									log( LSLogger.WARNING, "setAttributes", userId,
											"Group " + attrValue + " does not exist, cannot load or update user.", null );
									return false;
								}
							}
						}
						// Role is stored as the merged list only in append mode; Group and
						// non-append Role store the XML values as given.
						if (appendRoles && name.equalsIgnoreCase("Role"))
							lstAttrs = rolesList;
						resource.setAttribute(name, lstAttrs);
					}
				}
			}
		}
		return true;
	}
	
	// If the user has no product line in the input XML and we have a global
	// product line, use it.
	private void setProductLineForUser( Node user, IRMResource resource ) throws Exception
	{
		productLine = XMLUtil.getAttribute( user, "ProductLine" );
		if ((productLine == null) || (productLine.trim().length() <= 0)) {
			if ((defaultProductLine != null) && 
					(defaultProductLine.trim().length() > 0)) {
				productLine = defaultProductLine;
				resource.setAttributeString("ProductLine", defaultProductLine );
			}
		}
	}
	
	/**
	 * Adds up to two identities: a primary-service identity created only if absent, and an OS
	 * identity from OSID and OSPASSWORD, applied on every run when both are present. A missing
	 * OSID, password or NT domain, or a failed OS property lookup, returns without an OS identity
	 * or GEN record.
	 */
	void loadIdentity( Node user )	throws Exception
	{
		String strOSId = null;
		String strOSPassword = null;
		HashMap params = new HashMap();
		if(primaryService != null)
		{
			// The primary identity uses the user ID as the login, and the USERDATA SSOPPASSWORD
			// or, when that is blank, the user ID itself as the password.
			params.put( "USER", userId);
			if (( defaultSSOPPwd != null) && (defaultSSOPPwd.trim().length() > 0))
				params.put( "PASSWORD", defaultSSOPPwd );
			else
				params.put( "PASSWORD", userId );
			// Create identity only if it does not exist
			if( !xref.hasIdentityForService(primaryService.getServiceName(), rmId) )
				primaryService.applyXRefForResource(  xref, false, null, rmId, false, params);
		}
		if(osSvc != null)
		{
			strOSId = XMLUtil.getAttribute( user, "OSID" );
			if ((strOSId == null) || (strOSId.trim().length() <= 0)) {
			    return;
			}
			strOSPassword = XMLUtil.getAttribute( user, "OSPASSWORD" );
			if ((strOSPassword == null) || (strOSPassword.trim().length() <= 0)) {
			    return;
			}
			
			// The map is reused, so the primary-service entries are cleared before the OS identity
			// values are added.
			params.clear();
			
            if (loginScheme instanceof NTLoginScheme) {
            	if ((defaultDomain == null) || (defaultDomain.trim().length() <= 0)) {
            		log( LSLogger.SEVERE, "loadIdentity", userId,
            				"Cannot load OS Identity, defaultDomain is null", null );
					return;
            	}
            	// NT logins are qualified with the default domain; for example, domain "CORP" and
            	// OSID "jdoe" give "CORP\jdoe".
            	params.put( "domain_user", defaultDomain + "\\" + strOSId );
			} else {
				params.put( "login", strOSId );
			}
            
            params.put( "password", strOSPassword );
            try {
            	LawsonIdentityImpl.fillOSProperties( osSvc, (LawsonSecurityXRefImpl) xref, params );
			} catch (LSFSecurityAuthenException e) {
				log( LSLogger.WARNING, "loadIdentity", userId,
            				"Cannot load OS Identity, Unable to get SID"
            				+ " for the domain name {" + defaultDomain + "\\"+strOSId + "}", null );
				return;
			}
            osSvc.applyXRefForResource( xref, false, null, rmId, false, params );
            // The GEN record key is derived from this resource's OS id, so it must be written
            // after the OS identity has been applied.
            if (Util.isERPSystemTypeInstalled()) {
			// Update Gen file table
			loadGenRecord(LawsonUtil.getEnvOSIdForRMId(rmId, true));
            }
		}
	}
	
	/**
	 * Adds an identity on an agent service for an existing People resource. The required
	 * attributes depend on the service type. Service types that are not handled, and missing IDs
	 * or services, add nothing.
	 */
	void loadAgentIdentity(Node agent) throws Exception
	{
		String agentID = null;
		String agentAttr1 = null;
		String agentAttr2 = null;
		String serviceName = null;
		String serviceType = null;
		
		IRMResourceManager rm = _rmCtx.getRMResourceManager();

		serviceName = XMLUtil.getAttribute( agent, "SERVICE" );
		agentID = XMLUtil.getAttribute( agent, "ID");
		if ((agentID == null) || (agentID.trim().length() <= 0))
		{
			log( LSLogger.WARNING, "loadAgentIdentity", null,
					"Identity ID is required. Did not add Agent identity for service ", null );
			return;
		} else {
			// If agentID does not exist in CN store then do not add agent identity
			try{
				rm.lookupRMResource( agentID, "People" );
			} catch(Exception e){  // resource not found.
				System.out.println("Identity ID " + agentID + " does not exist. Cannot add Agent identity");
				log( LSLogger.WARNING, "loadAgentIdentity", agentID, "RMID " + agentID +" not found. Cannot add agent identity.", null );
				return;
			}
		}
		
		// The service type is the part of the service name after the first '_'.
		if(serviceName != null && serviceName.trim().length() > 0)
		{
			// The type is the text after the first '_'; for example, "HR_EMPLOYEE" gives
			// "EMPLOYEE". With no '_', indexOf returns -1, so the whole name is the type.
			serviceType = serviceName.substring(serviceName.indexOf('_') + 1);
			if( serviceType.equalsIgnoreCase("EMPLOYEE"))
			{
				agentAttr1 = XMLUtil.getAttribute( agent, "COMPANY" );
				agentAttr2 = XMLUtil.getAttribute( agent, "EMPLOYEE" );
				loadEmployeeAgentIdentity( serviceName, agentID, agentAttr1, agentAttr2);
			}else if (serviceType.equalsIgnoreCase("REQUESTER")){
				agentAttr1 = XMLUtil.getAttribute( agent, "REQUESTER" );
				loadRequesterAgentIdentity( serviceName, agentID, agentAttr1 );
			} else if( serviceType.equalsIgnoreCase("CUSTOMER") ) {
				agentAttr1 = XMLUtil.getAttribute( agent, "CUST_GROUP" );
				agentAttr2 = XMLUtil.getAttribute( agent, "CUSTOMER" );
				loadCustomerAgentIdentity( serviceName, agentID, agentAttr1, agentAttr2 );
			} else if(serviceType.equalsIgnoreCase("VENDOR")) {
				agentAttr1 = XMLUtil.getAttribute( agent, "VENDOR_GROUP");
				agentAttr2 = XMLUtil.getAttribute( agent, "VENDOR" );
				loadVendorAgentIdentity( serviceName, agentID, agentAttr1, agentAttr2);
			}
			
		} else {
			log( LSLogger.WARNING, "loadAgentIdentity", agentID,
					"Service is required. Did not add Agent identity for service ", null );
		}
			
	}
	
	/**
	 * Both values must be non-blank; they become the identity attributes passed to
	 * addAgentIdentity, otherwise only a warning is logged.
	 */
	private void loadEmployeeAgentIdentity( String serviceName, String agentID, String company, String employee) throws LocalizedException
	{
		HashMap params = new HashMap();
		if ((company != null) && (company.trim().length() > 0)) {
			if ((employee != null) && (employee.trim().length() > 0)) {
				params.put( "COMPANY", company );
				params.put( "EMPLOYEE", employee );
				addAgentIdentity( serviceName, agentID, params );
			} else {
				log( LSLogger.WARNING, "loadEmployeeAgentIdentity", agentID,
						"EMPLOYEE value is required. Did not add Agent identity for service", null );
			}
		} else {
			log( LSLogger.WARNING, "loadEmployeeAgentIdentity", agentID,
					"COMPANY value is required. Did not add Agent identity for service", null );
		}
	}
	
	/**
	 * The single REQUESTER value must be non-blank before the identity is added.
	 */
	private void loadRequesterAgentIdentity( String serviceName, String agentID, String requester) throws LocalizedException
	{
		HashMap params = new HashMap();
		if ((requester != null) && (requester.trim().length() > 0)) {
				params.put( "REQUESTER", requester );
				addAgentIdentity( serviceName, agentID, params );
		} else {
				log( LSLogger.WARNING, "loadAgentIdentity", agentID,
						"REQUESTER value is required. Did not add Agent identity for service", null );
		}
	}
	
	/**
	 * Both VENDOR_GROUP and VENDOR must be non-blank; a missing value is logged and no identity is
	 * added.
	 */
	private void loadVendorAgentIdentity( String serviceName, String agentID, String vendor_group, String vendor) throws LocalizedException
	{
		HashMap params = new HashMap();
		if ((vendor_group != null) && (vendor_group.trim().length() > 0)) {
			if ((vendor != null) && (vendor.trim().length() > 0)) {
				params.put( "VENDOR_GROUP", vendor_group );
				params.put( "VENDOR", vendor );
				addAgentIdentity( serviceName, agentID, params );
			} else {
				log( LSLogger.WARNING, "loadVendorAgentIdentity", agentID,
						"VENDOR value is required. Did not add Agent identity for service", null );
			}
		} else {
			log( LSLogger.WARNING, "loadVendorAgentIdentity", agentID,
					"VENDOR_GROUP value is required. Did not add Agent identity for service", null );
		}
	}
	
	/**
	 * Both CUST_GROUP and CUSTOMER must be non-blank; a missing value is logged and no identity is
	 * added.
	 */
	private void loadCustomerAgentIdentity( String serviceName, String agentID, String cust_group, String customer) throws LocalizedException
	{
		HashMap params = new HashMap();
		if ((cust_group != null) && (cust_group.trim().length() > 0)) {
			if ((customer != null) && (customer.trim().length() > 0)) {
				params.put( "CUST_GROUP", cust_group );
				params.put( "CUSTOMER", customer );
				addAgentIdentity( serviceName, agentID, params );
			} else {
				log( LSLogger.WARNING, "loadCustomerAgentIdentity", agentID,
						"CUSTOMER value is required. Did not add Agent identity for service", null);
			}
		} else {
			log( LSLogger.WARNING, "loadCustomerAgentIdentity", agentID,
					"CUST_GROUP value is required. Did not add Agent identity for service", null );
		}
	}
	
	/**
	 * Uses the xref field set by setServicesAndDefaultDomain, so it works only after loadData has
	 * set up the services. An unknown service name is logged rather than thrown.
	 */
	private void addAgentIdentity( String serviceName, String agentID, HashMap identityAttrs ) throws LocalizedException
	{
		LawsonService agentService = null;
		agentService = xref.getServiceForName(serviceName);
		if( agentService != null)
		{
            agentService.applyXRefForResource( xref, false, null, agentID, false, identityAttrs );
            System.out.println("Identity added for agent service " + serviceName + " for user " + agentID);
		}else {
			log( LSLogger.WARNING, "addAgentIdentity", null,
					"Agent Service " + serviceName + " does not exist. cannot load agent Identity.", null );
		}
	}
    
    /**
     * Writes the USER record and, only if that succeeds, the USERINFO record. Returns true only
     * when both were written.
     */
    boolean loadGenRecord( String strKey )
    {
        boolean blnWorked = false;
        blnWorked = loadGenUserRecord( strKey );
        if( blnWorked )
            blnWorked = loadGenUserInfoRecord( strKey );
        return blnWorked;
    }
    
    /**
     * Creates or updates the GEN USER row for the key in its own transaction. A new row gets fixed
     * default column values plus productLine; an existing row keeps every column except the key
     * and the product line. Failures are logged and return false.
     */
    private boolean loadGenUserRecord( String strKey )
    {
        boolean blnWorked = false;
        DataConnection dbCon = null;
        String  strSecureID = "lawson";
        
        PersistenceContext context = null;
        try
        {
            context = PersistenceMgr.getContextFromDataSource("GEN", LawsonSecurity.getConfig());
            dbCon = (DataConnection)context.getDefConnection( strSecureID );
            DataTable userTable = dbCon.getTableObject("USER");
            RecordSet recSet = userTable.getRecordsForKey("USRSET1", new String[]{strKey}, strSecureID);
            dbCon.beginTransaction();
            if(recSet.isEmpty())
                userTable.addRecord(new Object[] {strKey, "","","","", "0", "0", productLine, 
                    "0","1", "5", "0", "0", "0", "0", "0", "0", "0", "", ""} , strSecureID);
            else
            {
                String[] rec = recSet.getNextRecord();
                // The existing row's columns 1 to 19 are written back unchanged except index 7,
                // which takes the current productLine field.
                userTable.updateRecord(new String[]{strKey, rec[1], rec[2], rec[3], rec[4], rec[5], rec[6], productLine, rec[8],
                        rec[9], rec[10], rec[11], rec[12], rec[13], rec[14], rec[15], rec[16], rec[17], rec[18], rec[19] }, strSecureID);
            }
            dbCon.commitTransaction();
            blnWorked = true;
        }catch (LocalizedException e)
        {
            blnWorked = false;
            System.out.println("Unable to write GEN user record for " + strKey + ".");
            log( LSLogger.SEVERE, "loadGenUserRecord", null,
                    "Unable to write GEN user record for " + strKey + ".", null );
            log( LSLogger.SEVERE, "loadGenUserRecord", null, null, e );
        }finally {  
            // Each release has its own try, so a failing connection release cannot skip the
            // context release.
            try{ if(dbCon != null) dbCon.release(); } catch(LocalizedException e) {e.printStackTrace(); }
            try{ if(context != null) context.release(); } catch(LocalizedException e) {e.printStackTrace();}
        }
        return blnWorked;
    }
    
    /**
     * Same create-or-update pattern for USERINFO with six columns, blank on create and unchanged
     * on update. A LocalizedException returns false without being logged.
     */
    private boolean loadGenUserInfoRecord( String strKey )
    {
        boolean blnWorked = false;
        DataConnection dbCon = null;
        String  strSecureID = "lawson";
        PersistenceContext context = null;
        try
        {
            context = PersistenceMgr.getContextFromDataSource("GEN", LawsonSecurity.getConfig());
            dbCon = (DataConnection)context.getDefConnection( strSecureID );
            DataTable userinfoTable = dbCon.getTableObject("USERINFO");
            RecordSet recSet = userinfoTable.getRecordsForKey("USISET1", new String[]{strKey}, strSecureID);
            dbCon.beginTransaction();
            if(recSet.isEmpty())
                userinfoTable.addRecord(new String[] {strKey, "","","","",""} , strSecureID);
            else
            {
                String[] rec = recSet.getNextRecord();
                userinfoTable.updateRecord(new String[]{strKey, rec[1], rec[2], rec[3], rec[4], rec[5] }, strSecureID);
            }
            dbCon.commitTransaction();
            blnWorked = true;
            System.out.println("Added Gen UID=" + strKey);
        }catch (LocalizedException e)
        {
            blnWorked = false;
        } finally {
            try{ if(dbCon != null) dbCon.release(); } catch(LocalizedException e) {e.printStackTrace();}
            try{ if(context != null) context.release(); } catch(LocalizedException e) {e.printStackTrace();}
        }
        return blnWorked;
    }
	
	/**
	 * A ProductLine attribute on USERDATA replaces the -p value even when it is blank. For
	 * example, -p "PROD" with ProductLine="" leaves an empty default and logs a warning.
	 */
	private void setDefaultProductLine( Node userData )
	{
		Node temp = userData.getAttributes().getNamedItem("ProductLine");
		if( temp != null )
		{
			defaultProductLine = temp.getNodeValue();
			if((defaultProductLine == null) || (defaultProductLine.trim().length() <= 0))
			  log( LSLogger.WARNING, "setDefaultProductLine", null,
				  " Default productline is null. Please run loadUsers with -p option", null );
		}
	}
	
	/**
	 * The SSOPPASSWORD attribute on USERDATA becomes the primary-service password for every user;
	 * when it is absent, loadIdentity uses each user's ID.
	 */
	private void setDefaultSSOPPassword( Node userData )
	{
		Node temp = userData.getAttributes().getNamedItem("SSOPPASSWORD");
		if( temp != null )
			defaultSSOPPwd = temp.getNodeValue();
	}
	
	/**
	 * Resolves the services that loadIdentity uses. A missing primary service or OS service only
	 * logs a warning, and the matching identities are then skipped for every user. loginScheme is
	 * set only when the OS service exists.
	 */
	private void setServicesAndDefaultDomain() throws LocalizedException
	{
		String osSvcName = null;
		xref = LawsonAuthentication.getXRefInstance();
		primaryService = xref.getPrimaryService();
		if(primaryService == null)
			log( LSLogger.WARNING, "setServicesAndDefaultDomain", null,
				  "Primary Service identities will not be loaded as Service does not exist.", null );
		osSvcName = LawsonAuthentication.getMachineAsServiceName();
		
		// Get the OS service and check that a default domain is set for NT logins.
		osSvc = xref.getServiceForName(osSvcName);
		if(osSvc == null)
			log( LSLogger.WARNING, "setServicesAndDefaultDomain", null,
				  "OS identities will not be loaded as OS Service does not exist.", null );
		else
		{
			loginScheme = osSvc.getLoginScheme();
			if( loginScheme instanceof NTLoginScheme )
			{
				// A missing domain only warns here; loadIdentity then refuses each NT OS identity
				// with a SEVERE log.
				if ((defaultDomain == null) || (defaultDomain.trim().length() <= 0))
					log( LSLogger.WARNING, "setServicesAndDefaultDomain", null,
						  " Default windows domain is not set. Please run loadUsers with -d option", null );
			}
		}
	}

	/**
	 * Writes to the tool logger when the level is enabled. A message takes priority, so when msg
	 * is non-null the exception argument is not logged.
	 */
	private void log( Level level, String method,String userId, String msg , Exception e)
	{
	     Logger	    myLogger	= LSLogger.getLogger( LSLOG_TOOL );
	     if ( LSLogger.isLoggable( myLogger, level, null ) ) 
	     {
	    	 if(msg != null)
	    		 LSLogger.log( myLogger, level, LSLOG_CLASSNAME, method, null , userId ,msg);
	    	 else
	    		 LSLogger.log( myLogger, level, LSLOG_CLASSNAME, method, null , userId,e);
	     }
	}
	
	/**
	 * Attribute names that setAttributes must not copy onto the People resource because they feed
	 * identities. Names are matched exactly after trimming, so this must run before any user is
	 * loaded.
	 */
	static void loadConstants()
	{
		_userAttrs = new HashSet();
        _userAttrs.add("RMID");
        _userAttrs.add("ID");
        _userAttrs.add("OSID");
        _userAttrs.add("OSPASSWORD");
        _userAttrs.add("COMPANY");
        _userAttrs.add("EMPLOYEE");
        _userAttrs.add("VENDOR_GROUP");
        _userAttrs.add("VENDOR");
        _userAttrs.add("REQUESTER");
        _userAttrs.add("CUST_GROUP");
        _userAttrs.add("CUSTOMER");
	}

	protected static void echoUsage( )
	{
		for (int i = 0; i < usage.length; i++)
		{
			System.out.println(usage[i]);
		}
	}

	//*******************************************************************************
	//  Class variables
	//*******************************************************************************


	private static final String LSLOG_TOOL = "com.lorrovia.lawsec.authen.";
	/**
	 * Class name passed to every log record written by log.
	 */
	private static final String LSLOG_CLASSNAME = "com.lorrovia.lawsec.authen.LoadUsers";

	/**
	 * Text printed by echoUsage, one line per entry, on every error that returns -1 and for -?.
	 */
	private static final String[] usage =
	{
		"",
		"usage:  Load Users",
		"        LoadUsers [options]",
		"",
		"options:",
		"  -f xmlFileName           XML file that contains data",
		"  -p defaultProductLine    default productline" +
		" if not set in xml file",
		"  -d defaultDomain         default windows domain," +
		" only required for windows",
		"  -u deleteusers           delete roles, groups and users",
		"  -g username              username that" +
		" was used in the privileged ID\t",
		"  -a appendroles           append roles to users (default overwrite)",
		"  -?                       print usage",
		""
	};
	
	String   _strSystem     = null;
	/**
	 * Resource id of the OS user running the tool, set by checkUserAccessRights and passed as the
	 * acting user to GEN and identity calls.
	 */
	String				   _currentUser		= null;
	String   _strOSService  = null;
	String   _strPService   = null;
	Document dom = null;

	static String   TAG_ROLEDATA     = "ROLEDATA";
	static String   TAG_GROUPDATA    = "GROUPDATA";
	static String   TAG_USERDATA     = "USERDATA";
	static String   TAG_IDENTITIES	 = "IDENTITIES";
	
	/**
	 * Shared, static set filled by loadConstants; it stays null until main calls that method.
	 */
	static HashSet _userAttrs = null;
	
	/**
	 * Default product line from -p, replaced when USERDATA has its own ProductLine attribute.
	 */
	String defaultProductLine = null;
	/**
	 * Value of USERDATA's SSOPPASSWORD, or null when that attribute is absent.
	 */
	String defaultSSOPPwd = null;
	/**
	 * Domain from -d; it is needed only when the OS service uses NT logins.
	 */
	String defaultDomain = null;
	String fileName = null;
	boolean deleteUsers = false;
	boolean appendRoles = false;
	/**
	 * User name from -g, used to build the privileged identity and the GEN key.
	 */
	String login = null;
	String type  = null;
	/**
	 * rmId and userId are working values for the current user, overwritten by each load or delete
	 * step before it uses them.
	 */
	String rmId = null;
	String userId = null;
	/**
	 * Product line of the most recently processed user; loadGenUserRecord writes it into the GEN
	 * row.
	 */
	String productLine = null;
	
	IRMGroupManager groupMgr = null;
	/**
	 * groupObj and roleObj hold the last object found by checkIfGroupExists or checkIfRoleExists,
	 * or the one created by createGroup or createRole.
	 */
	IRMGroup groupObj = null;
	IRMRoleManager roleMgr = null;
	IRMRole roleObj = null;
	LawsonSecurityRuntime _runtime = null;
	/**
	 * xref, osSvc, primaryService and loginScheme are set by setServicesAndDefaultDomain;
	 * loadPrivilegedIdentity and deleteGen fetch their own local copies instead.
	 */
	LawsonSecurityXRef xref = null;
	LawsonService osSvc = null;
	LawsonService primaryService = null;
	LoginScheme loginScheme = null;
	/**
	 * Required People attributes cached in loadData for isReqrdFieldComplete.
	 */
	Map _reqFieldMap = null;
	/**
	 * Comma-separated names of the required fields missing from the last user checked, rebuilt on
	 * each check and logged by loadResource.
	 */
	StringBuffer missingReqFieldName = new StringBuffer("");
	
}  // end class LoadUsers
