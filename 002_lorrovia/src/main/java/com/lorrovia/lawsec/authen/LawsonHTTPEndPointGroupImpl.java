/*
 * Models a named group of HTTP endpoints. The group stores only endpoint unique ids and resolves
 * them through the manager from LawsonAuthentication whenever it compares, lists or exports them.
 * The class also drives a console menu: handleChoice sends numbered choices to interviews that
 * prompt for group names, FQDNs and ports, then create, delete or update groups through that
 * manager. Export builds a BATCH_LOAD XML document in the shared doc field and writes it to a
 * file, choosing groups through hepGrpList, which isInputValid fills from a comma-separated name
 * list. Import parses the same layout back, creating endpoints and groups it cannot find.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.authen.util.BooleanMenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.InputValidator;
import com.lorrovia.lawsec.authen.util.MenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.TextMenuChoice;
import com.lorrovia.lawsec.interfaces.LSFHTTPEndPointManager;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.authen.HTTPEndpointGroupImpl;
import com.lorrovia.security.authen.HTTPEndpointImpl;
import com.lorrovia.security.authen.IHTTPEndpoint;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpoint;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is an implementation of the Lawson HTTPEndPointGroup.
 */
public class LawsonHTTPEndPointGroupImpl implements LawsonHTTPEndPointGroup,
InputValidator, MenuChoiceHandler
{
  

  /**
   * Package-private; a new group starts with a null name and an empty id list. The create and
   * import interviews set the name before passing the group to the manager.
   */
  LawsonHTTPEndPointGroupImpl() {
  }

  /* (non-Javadoc)
   * @see com.lorrovia.lawsec.authen.LawsonHTTPEndPointGroup#containsHEP(com.lorrovia.security.interfaces.HTTPEndpoint)
   */

  public boolean containsHEP(HTTPEndpoint hep) throws LSFSecurityAuthenException
                                               
  {
 
    // Walks the stored unique ids in order, resolves each through the endpoint manager and
    // compares with equals, returning on the first match. Ids the manager cannot resolve are
    // skipped, and an empty list gives false. The logger may be null, so every log call is
    // guarded.
    Logger theLogger = SSOMgr.getLogger("API");
    
    // A null endpoint is rejected at once with BAD_ARGUMENT instead of being compared against
    // every entry.
    if (hep == null)
    {
      throw new LSFSecurityAuthenException("BAD_ARGUMENT",
                                        new String[]{"hep == null"});
    }
    
    if (theLogger != null ) {  
      theLogger.finest(this.getClass().getName() + ".containsHEP(HTTPEndpoint): " + 
                       "hep object is " + hep);
    }
      
    String hepUniqueId = null;    
    IHTTPEndpoint localHep = null;
    
    // getHEPList returns the field itself, so this loop sees the current ids, including any just
    // added or removed in place.
    List hepList = this.getHEPList();
    LSFHTTPEndPointManager hepMgr = null;
    
    for (int i = 0; i < hepList.size(); i++)
    {
      hepUniqueId = (String) hepList.get(i);
      hepMgr = LawsonAuthentication.getLawsonHEPManager();
      // The lookup by id is what turns a stored string into an endpoint object that equals can
      // compare.
      localHep = hepMgr.lookupHTTPEndPoint(hepUniqueId);
      
      if (theLogger != null ) {  
        theLogger.finest(this.getClass().getName() + ".containsHEP(HTTPEndpoint): " + 
                         "localHep object is " + localHep);
      }
      /* use equals(...) method only */
      if (localHep != null && localHep.equals(hep))
      {
        if (theLogger != null ) {  
          theLogger.finest(this.getClass().getName() + ".containsHEP(HTTPEndpoint): " + 
                           "localHep equals hep object");
        }
        return true;
      }
    }

    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.lorrovia.lawsec.authen.LawsonHTTPEndPointGroup#containsHEP(java.lang.String, int, int)
   */

  public boolean containsHEP(String fqdn, 
                             int httpPort, 
                             int httpsPort) 
    throws LSFSecurityAuthenException
  {
    /* Use equals() method only */
    
    Logger theLogger = SSOMgr.getLogger("API");
    
    IHTTPEndpoint hep = null;
   
    try
    {
      // A probe endpoint is built from the three values so that the object-based overload can do
      // the comparison. If building it throws GeneralLawsonSecurityException, the catch rethrows
      // it as EXCEPTION_HEP, carrying the inputs.
      hep = new HTTPEndpointImpl(fqdn, httpPort, httpsPort);
      
      if (theLogger != null ) {  
        theLogger.finest(this.getClass().getName() + ".containsHEP(String,int,int): " + 
                         "hep object is " + hep + ", fqdn =" + fqdn  + " httpPort =" + httpPort +
                         ", httpsPort="+httpsPort);
      }
      if (!this.containsHEP(hep))
      {
        return false;
      }

      if (theLogger != null ) {  
        theLogger.finest(this.getClass().getName() + ".containsHEP(String,int,int): " + 
                         "hep object found in hep list");
      }
      
      return true;      
    }     
    catch ( GeneralLawsonSecurityException e )
    {
      throw new LSFSecurityAuthenException( "EXCEPTION_HEP",
                                           new String[]{ "failed creating HEP instance object: fqdn=" + 
                                                         fqdn + ", httpPort=" + httpPort + ", httpsPort=" + httpsPort,
                                           "HTTPEndpointImpl",
                                           AuthenConstants.getExceptionDetails(e)} );
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.lorrovia.lawsec.authen.LawsonHTTPEndPointGroup#getHEPList()
   */

  public List getHEPList()
  {
    // Returns the field itself, not a copy. Code that adds or removes ids through it, as the
    // delete and import interviews do, changes this group in place, and the change is stored only
    // by a later manager add or update call.
    return hepList; 
  }


  /*
   * (non-Javadoc)
   * 
   * @see com.lorrovia.lawsec.authen.LawsonHTTPEndPointGroup#getName()
   */

  public String getName()
  {
    return name;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.lorrovia.lawsec.authen.LawsonHTTPEndPointGroup#loadFromLDAPAttributes(javax.naming.directory.Attributes)
   */
  
  public boolean loadFromLDAPAttributes(Attributes attrs) 
    throws LSFSecurityAuthenException
  {    
    try
    {

      String hepName = null;
      // Reads the multi-valued lwsnssoListOfHEPs attribute. When the attribute is absent, the list
      // is left as it was and the method still returns true.
      Attribute listOfHEPs = attrs.get("lwsnssoListOfHEPs");
      
      if (listOfHEPs != null)
      {
        // Values are appended in enumeration order without clearing earlier entries or removing
        // duplicates, so loading the same attributes twice into one object doubles the ids.
        for (NamingEnumeration ne = listOfHEPs.getAll(); ne.hasMoreElements();)
        {
          /* each endpoint is represented by it's uniqueid in the attribute */
          hepName = (String) ne.next();
          hepList.add(hepName);
        }
      }
    }
    
    catch (NamingException e)
    {
      // A NamingException while enumerating values is wrapped as ERROR_ON_LDAP_OP. Every path that
      // does not throw returns true.
      throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
                                        new String[]{
                                          "getting attributes", 
                                          "httpendpointgroup", 
                                          AuthenConstants.getExceptionDetails(e)});
    }
    return true;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.lorrovia.lawsec.authen.LawsonHTTPEndPointGroup#setName(java.lang.String)
   */
  public void setName(String hepGroupName)
  {
    // Only assigns the field; no manager call is made, so a group already registered keeps its
    // stored name until it is saved again.
    name = hepGroupName;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.lorrovia.lawsec.authen.util.InputValidator#isInputValid(java.lang.String,
   *      java.lang.String, java.lang.String, boolean)
   */

  public String isInputValid(String inputId, String input, String oldValue,
                             boolean fRequired) throws LSFSecurityAuthenException 
  {
  
    // Acts as the validator for prompts that pass this object. For the HEPGROUPS id it collects
    // matching groups into hepGrpList, which exportHEP later reads, and never rejects the input.
    // The id is compared by reference, and interviewToExport passes this same constant.
    if (inputId == HEPGROUPS)
    {
      // Example: with groups named ALPHA and Beta, the input "alpha,BETA" selects both. A token
      // that matches no group is dropped without a message, and a name listed twice is added
      // twice.
      StringTokenizer strTokenizer = new StringTokenizer(input, ",");
     
      LawsonHTTPEndPointManagerImpl manager = 
        (LawsonHTTPEndPointManagerImpl)LawsonAuthentication.getLawsonHEPManager();
      List allHepGrpList =  manager.getAllHTTPEndPointGroupList();
      // If the manager returns no list, hepGrpList keeps its previous value. interviewToExport
      // sets that value to null just before, so export then falls back to all groups.
      if(allHepGrpList != null)
      {
        LawsonHTTPEndPointGroup hepGrp = null;
        String token = null;
        hepGrpList = new ArrayList();
        while (strTokenizer.hasMoreTokens()) 
        {
          token = strTokenizer.nextToken();
          for(int i=0;i<allHepGrpList.size();i++)
          {
            hepGrp = (LawsonHTTPEndPointGroup)allHepGrpList.get(i);
            // The inner loop runs over every group, so one token selects all groups whose names
            // differ from it only in case.
            if(hepGrp.getName().equalsIgnoreCase(token))
            {
              hepGrpList.add(hepGrp);
            }
          }
        }
      }
    }
    else if(inputId.equals("load hep group"))
    {
      File file = new File(input.trim());
      if(!file.exists())
      {
        return "File with this name doesn't exists";
      }
      else
      {
        return null;
      }
    }

    // Any other id is accepted without checks.
    return null;
  }


  /*
   * (non-Javadoc)
   * 
   * @see com.lorrovia.lawsec.authen.util.MenuChoiceHandler#getMenuOptions()
   */

  public String[] getMenuOptions() 
  {
    // The order of this array defines the numbers handleChoice switches on: the first entry is
    // choice 1 and the import entry is choice 8.
    return new String[] { "Add new HTTP Endpoint Group",
      "Delete existing HTTP Endpoint Group",
      "Add HTTP Endpoint to Group",
      "Remove HTTP Endpoint from Group",
      "List all HTTP Endpoint Groups","List all HTTP Endpoints in HTTP Endpoint Group",
      "Export HTTP Endpoints in HTTP Endpoint Group",
      "Import HTTP Endpoints in HTTP Endpoint Group"};
  }


  /*
   * (non-Javadoc)
   * 
   * @see com.lorrovia.lawsec.authen.util.MenuChoiceHandler#handleChoice(java.io.BufferedReader,
   *      java.util.Stack, int)
   */

  public int handleChoice(BufferedReader inputReader, Stack menuStack,
                          int choice) throws LocalizedException, IOException 
  {
    // Every interview reads from this new reader over standard input and writes to standard
    // output.
    BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
    switch (choice)
    {
      case 1:
        interviewToCreateHEPGroup(System.out, reader);
        break;
      case 2:
        interviewToDeleteHEPGroup(System.out, reader);
        break;
      case 3:
        interviewToAddHEP(System.out, reader);
        break;
      case 4:
        interviewToDeleteHEP(System.out, reader);
        break;
      case 5:
        interviewToListHEPGroup(System.out);
        break;
      case 6:
        interviewToListHEPInGroup(System.out, reader);
        break;
      case 7:
        // Export is the only choice that can change the return value: a 998 from its prompts is
        // passed back. Every other path, including choice numbers outside 1 to 8, returns 997.
        Object retval = interviewToExport( System.out, reader, menuStack );
        if ( (retval instanceof Integer) && (((Integer)retval).intValue() == 998) )
          return 998;
        break;
      case 8:
        interviewToImportHepGroup(System.out,reader);
        break;
    }
    return 997;
  }

 
  /**
   * Add a new HTTP Endpoint Group Interview.
   * 
   * @param out
   * @param inputReader
   * @throws LSFSecurityAuthenException
   * 
   */

  void interviewToCreateHEPGroup(PrintStream out, BufferedReader inputReader) throws LSFSecurityAuthenException
  {
    // Prompts until a non-blank name is given. It then creates and registers a group only if the
    // manager has none under that name; an existing group is left untouched and a message is
    // printed.
    String inputStr = null;
    HTTPEndpointGroup group = null;
    
    try
    	{
	      out.println("Please enter the following required parameters.\n"
	                  + "Press <enter> to use any suggested values...\n");
	      
	      String name = null;
	      while ((name == null) || (name.trim().equals("")))
	      {
	        inputStr = TextMenuChoice.readInputString(inputReader, "HTTP End Point Group",
	                                                  "Lawson HTTP Endpoint Group Name",
	                                                  null, this, true );
	        name = inputStr.trim();
	        if (name.trim().equals(""))
	        {
	          out.println("Please provide a valid name for the HTTP Endpoint Group");
	        }
	      }
	      
	      LSFHTTPEndPointManager hepManager = 
	        LawsonAuthentication.getLawsonHEPManager();
	      
	      // This lookup is the only guard against duplicate names. A newly created group reaches
	      // the manager with an empty id list.
	      group = hepManager.lookupHTTPEndPointGroup(name);
	      
	      if(group == null)
	      {
	    	group = new LawsonHTTPEndPointGroupImpl();
	      	((LawsonHTTPEndPointGroupImpl)group).setName( name );
	      	hepManager.addHTTPEndPointGroup( (LawsonHTTPEndPointGroupImpl)group ); 
	      	out.println("HTTP Endpoint Group successfully created.");
	      }
	      else
	      {
	        out.println("HTTP Endpoint Group '" + name +
	                    "' already exists.  Add failed.");
	      }
    	}
    catch (IOException e)
    {
      // An IOException while reading input is reported as ERROR_ON_LDAP_OP with a fixed create
      // message; the original exception is not attached.
      throw new LSFSecurityAuthenException(
                                           "ERROR_ON_LDAP_OP",
                                           new String[] { "addHTTPEndPointGroup",
                                               "Error when creating HTTP Endpoint Group"});
    }
  }

  
  /**
   * Add HTTP Endpoint to Group Interview.
   * 
   * @param out
   * @param inputReader
   * @throws LSFSecurityAuthenException
   * 
   */

  void interviewToAddHEP(PrintStream out, BufferedReader inputReader) throws LSFSecurityAuthenException
  {
    // Links an endpoint that already exists to an existing group; this interview never creates
    // endpoints. The group is resolved first, so a bad group name ends the interview before any
    // endpoint prompt.
    Logger theLogger = SSOMgr.getLogger("API");
    
    String inputStr = null;
    IHTTPEndpoint hep = null;
    HTTPEndpointGroup group = null;
    
    try
    {
      out.println("Please enter the following required parameters.\n"
                  + "Press <enter> to use any suggested values...\n");

      String name = null;
      while ((name == null) || (name.trim().equals("")))
      {
        inputStr = TextMenuChoice.readInputString(inputReader, "HTTP End Point Group",
                                                  "Lawson HTTP Endpoint Group Name",
                                                  null, this, true );
        name = inputStr.trim();
        if (name.trim().equals(""))
        {
          out.println("Please provide a valid Name for the HTTP Endpoint Group");
        }
      }
      
      LSFHTTPEndPointManager hepManager = 
        LawsonAuthentication.getLawsonHEPManager();
      
      group = hepManager.lookupHTTPEndPointGroup(name);
      
      if(group == null)
      {
        out.println("HTTP Endpoint Group '" + name + "' not found.  Please re-enter information.");
        return; 
      }
      
      String fqdn = null;
      String httpport = null;
      String httpsport = null;
     
      String oldvalue = null;

      // fqdn is still null here, so the FQDN prompt offers no suggested value.
      oldvalue = fqdn;
      
      boolean isValidFQDN = false;
      
      // Loops until a non-blank FQDN is entered. The value is stored trimmed.
      while( !isValidFQDN )
      {
        inputStr = TextMenuChoice.readInputString(inputReader, "FQDN",
                                                  "Lawson HTTP Endpoint FQDN",
                                                  oldvalue, this, true);
        fqdn = inputStr.trim();
        if (fqdn.trim().equals(""))
        {
          out.println("Please provide a valid FQDN for the HTTP Endpoint");
          continue;
        }
        isValidFQDN = true;      
      }
     
      oldvalue = httpport;
      
      int portNum;
      boolean isValidPort = false;
      while( !isValidPort )
      {
        // Blank input becomes -1, and values from -1 to 65535 pass. For example, 8080 is accepted,
        // while 70000 or abc prints the hint and prompts again.
        inputStr = TextMenuChoice.readInputString(inputReader, "HTTP Port",
                                                "Lawson HTTP Endpoint HTTP Port",
                                                "-1", this, true );
        httpport = inputStr.trim();
        if( (httpport!=null) && (httpport.length()==0) ) {
          httpport = "-1";
        }
        
        try {
          portNum = Integer.parseInt(httpport);
          if( (portNum<-1) || (portNum>65535) ) {
            out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an " +
                        "HTTP port is not configured for the endpoint.");
          }
          else {
            isValidPort = true;
          }
        }
        catch(NumberFormatException e) {
          out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an " +
          "HTTP port is not configured for the endpoint.");
        }
      
      }
      
      // oldvalue is still null, so the HTTPS prompt also suggests -1. Its checks match those for
      // the HTTP port.
      oldvalue = httpsport;
      
      isValidPort = false;
      while( !isValidPort )
      {
        inputStr = TextMenuChoice.readInputString(inputReader, "HTTPS Port",
                                                  "Lawson HTTP Endpoint HTTPS Port", 
                                                  (oldvalue==null)?"-1":oldvalue, 
                                                      this, true );
        httpsport = inputStr.trim();
        if( (httpsport!=null) && (httpsport.length()==0) ) {
          httpsport = "-1";
        }
     
        try {
          portNum = Integer.parseInt(httpsport);
          if( (portNum<-1) || (portNum>65535) ) {
            out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an " +
                        "HTTPS port is not configured for the endpoint.");
          }
          else {
            isValidPort = true;
          }
        }
        catch(NumberFormatException e) {
          out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an " +
          "HTTPS port is not configured for the endpoint.");
        }
      
      }
      
      try {
        // Both strings have already passed the parsing loops, so the NumberFormatException catch
        // is reached only if parsing somehow fails here. The object is a probe used to find the
        // stored endpoint.
        hep = new HTTPEndpointImpl( fqdn, Integer.parseInt(httpport), Integer.parseInt(httpsport) );
        
        if (theLogger != null ) {
          theLogger.finest( this.getClass().getName() +
          ".interviewToAddHEP(PrintStream,BufferedReader): hep object created: " + hep +
          " fqdn =" + fqdn  + " httpPort =" + httpport + ", httpsPort="+httpsport );
        }
      }
      catch( NumberFormatException e ) {
          throw new LSFSecurityAuthenException( "BAD_ARGUMENT",
                              new String[]{"invalid HEP parameters for creating HEP object: httpPort =" + 
                                            httpport + ", httpsPort="+httpsport,"HTTPEndpointImpl",
                                            AuthenConstants.getExceptionDetails(e)} );
      } catch ( GeneralLawsonSecurityException e )
      {
        throw new LSFSecurityAuthenException( "EXCEPTION_HEP",
                                             new String[]{ "failed creating HEP instance object: fqdn=" + 
                                                           fqdn + ", httpPort=" + httpport + ", httpsPort=" + httpsport,
                                             "HTTPEndpointImpl",
                                             AuthenConstants.getExceptionDetails(e)} );
      }
          
      
      hepManager = LawsonAuthentication.getLawsonHEPManager();
     
      // The manager returns its stored endpoint that matches the probe, or null. The stored
      // endpoint carries the unique id that containsHEP and putHEP rely on.
      hep = hepManager.lookupHTTPEndPoint(hep);
      
      if (theLogger != null ) {
        theLogger.finest( this.getClass().getName() +
                        ".interviewToAddHEP(PrintStream,BufferedReader): looked up hep object is "
                        + hep);
      }
      
      if (hep == null)
      {
        out.println("No matching HTTP Endpoint found. Please re-enter information.");
        return;
      }
      
      try
      {
        // Any exception from this check, not only security ones, is rewrapped as
        // IS_HEP_ASSIGNED_ERROR.
        if( group.containsHEP(hep) )
        {
          out.println("The HTTP Endpoint is already in an HTTP Endpoint group. Add failed.");
          if (theLogger != null ) {
            theLogger.finest( this.getClass().getName() +
                              ".interviewToAddHEP(PrintStream,BufferedReader): "+hep+
                              " object found in HEP group" );
          }
          return;
        }
      }
      catch (Exception e)
      {
        throw new LSFSecurityAuthenException("IS_HEP_ASSIGNED_ERROR",
                                            new String[]{
                                              AuthenConstants.getExceptionDetails(e)});
      }
      
      try
      {
        // putHEP is reached through a cast to HTTPEndpointGroupImpl, so the group returned by the
        // manager must be of that type or a ClassCastException escapes. A
        // GeneralLawsonSecurityException from this block becomes BAD_UID.
        if(group.containsHEP(hep))
        {            
          out.println("The HTTP Endpoint is already in the HTTP Endpoint Group '" + group.getName() + 
                      "'");
          return;
        }
        
        ((HTTPEndpointGroupImpl)group).putHEP( hep );
      } catch ( GeneralLawsonSecurityException e )
      {
        throw new LSFSecurityAuthenException( "BAD_UID",
                                             new String[]{AuthenConstants.getExceptionDetails(e)} );
      }
      
      hepManager = LawsonAuthentication.getLawsonHEPManager();
      // Until this update call, the added endpoint exists only in the in-memory group.
      hepManager.updateHTTPEndPointGroup( group ); 
      
      out.println("HTTP Endpoint successfully added to HTTP Endpoint Group.");
    } 
    
    catch (IOException ioe)
    {
      // A failed console read surfaces as EXCEPTION_STREAM_IO.
      throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO",
                                           new String[]{"(read failed)"});
    }
  }
  
  /**
   * Delete HTTP Endpoint from HTTP Endpoint Group Interview.
   * 
   * @param out
   * @param inputReader
   * @throws LSFSecurityAuthenException
   * 
   */

  void interviewToDeleteHEP(PrintStream out, BufferedReader inputReader) throws LSFSecurityAuthenException
  {
    // Follows the add interview up to the endpoint lookup: the same group, FQDN and port prompts,
    // the same checks, and the same probe-then-lookup step, so the endpoint must already exist in
    // the manager.
    Logger theLogger = SSOMgr.getLogger("API");
      
		String inputStr = null;
		IHTTPEndpoint hep = null;
		HTTPEndpointGroup group = null;
    
		try
		{
		out.println("Please enter the following required parameters.\n"
		          + "Press <enter> to use any suggested values...\n");
	    
		String name = null;
		while ((name == null) || (name.trim().equals("")))
		{
		inputStr = TextMenuChoice.readInputString(inputReader, "HTTP End Point Group",
	                                            "Lawson HTTP Endpoint Group Name",
	                                            null, this, true );
		name = inputStr.trim();
		if (name.trim().equals(""))
		{
		  out.println("Please provide a valid name for the HTTP Endpoint Group");
		}
		}
	    
		LSFHTTPEndPointManager hepManager = 
		LawsonAuthentication.getLawsonHEPManager();
	    
		group = hepManager.lookupHTTPEndPointGroup(name);
	    
		if(group == null)
		{
		out.println("HTTP Endpoint Group '" + name + "' not found.  Please re-enter information.");
		return; 
		}
		
		String fqdn = null;
		String httpport = null;
		String httpsport = null;
		String oldvalue = null;

		oldvalue = fqdn;
		  
		boolean isValidFQDN = false;
		  
		while( !isValidFQDN )
		{
			inputStr = TextMenuChoice.readInputString(inputReader, "FQDN",
		                                            "Lawson HTTP Endpoint FQDN",
		                                            oldvalue, this, true);
			fqdn = inputStr.trim();
			if (fqdn.trim().equals(""))
			{
			  out.println("Please provide a valid FQDN for the HTTP Endpoint");
			  continue;
			}
			isValidFQDN = true;      
		}
	    
		oldvalue = httpport;
	    
		int portNum;
		boolean isValidPort = false;
		while( !isValidPort )
		{
			inputStr = TextMenuChoice.readInputString(inputReader, "HTTP Port",
		                                            "Lawson HTTP Endpoint HTTP Port",
		                                            "-1", this, true );
			httpport = inputStr.trim();
			if( (httpport!=null) && (httpport.length()==0) ) {
			  httpport = "-1";
			}
		    
			try {
				portNum = Integer.parseInt(httpport);
				if( (portNum<-1) || (portNum>65535) ) {
				out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an " +
		                "HTTP port is not configured for the endpoint.");
				}
				else {
				isValidPort = true;
				}
			}
			catch(NumberFormatException e) {
				out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an " +
		  			    "HTTP port is not configured for the endpoint.");
			}  
		}
	    
		oldvalue = httpsport;
	    
		isValidPort = false;
		
		while( !isValidPort )
		{
			inputStr = TextMenuChoice.readInputString(inputReader, "HTTPS Port",
		      	                                      "Lawson HTTP Endpoint HTTPS Port", 
		        	                                    (oldvalue==null)?"-1":oldvalue, 
		            	                                      this, true );
			httpsport = inputStr.trim();
			if( (httpsport!=null) && (httpsport.length()==0) ) {
				httpsport = "-1";
			}
		    
			try {
				portNum = Integer.parseInt(httpsport);
				if( (portNum<-1) || (portNum>65535) ) {
					out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an " +
		                  "HTTPS port is not configured for the endpoint.");
				}
				else {
					isValidPort = true;
				}
			}
			catch(NumberFormatException e) {
				out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an " +
		                "HTTPS port is not configured for the endpoint.");
			}
		}
		    
		try {
			// The HTTPS default offered above is -1 because oldvalue is null, and both port
			// strings are already known to parse.
			hep = new HTTPEndpointImpl( fqdn, Integer.parseInt(httpport), Integer.parseInt(httpsport) );
			            
			if ( theLogger != null )
			{
				theLogger.finest( this.getClass().getName() + 
				                  ".interviewToDeleteHEP(PrintStream,BufferedReader): " +
				                  "Created " + hep + " object: " +
				                  " fqdn=" + fqdn + "," + "httpPort=" + httpport +
				                  ","+"httpsPort=" + httpsport );
			}
		}
		catch( NumberFormatException nfe ) {
			throw new LSFSecurityAuthenException( "BAD_ARGUMENT",
			          new String[]{"invalid HEP parameters for creating HEP object: httpPort =" + 
		                         httpport + ", httpsPort="+httpsport,"HTTPEndpointImpl",
		                          AuthenConstants.getExceptionDetails(nfe)} );
		} catch ( GeneralLawsonSecurityException e )
		{
			throw new LSFSecurityAuthenException( "EXCEPTION_HEP",
			new String[]{ "failed creating HEP instance object",
			              "HTTPEndpointImpl",
			              AuthenConstants.getExceptionDetails(e)} );
		}
		          
		hepManager = LawsonAuthentication.getLawsonHEPManager();
		        
		hep = hepManager.lookupHTTPEndPoint(hep);
		
		if ( theLogger != null )
		{
			theLogger.finest( this.getClass().getName() +
			        ".interviewToDeleteHEP(PrintStream,BufferedReader): " +
			        "looked up hep object is " + hep);
		}
		
		if (hep == null)
		{
			out.println("No matching HTTP Endpoint found. Please re-enter information.");
			return;
		}
		   
		try
		{
			// Removal needs membership, which containsHEP checks by comparing resolved endpoints
			// with equals.
			if( !group.containsHEP(hep) )
			{
				out.println("The HTTP Endpoint is not in the HTTP Endpoint Group '" + 
			               group.getName()+"'. Delete failed.");
				return;
			}
			
			// Edits the list returned by getHEPList in place. List.remove(Object) drops only the
			// first matching id string, so if the same id appears twice, one copy remains.
			group.getHEPList().remove( hep.getUniqueId() );
		  
		} catch ( GeneralLawsonSecurityException e )
		{
			throw new LSFSecurityAuthenException( "BAD_UID",
			                                     new String[]{AuthenConstants.getExceptionDetails(e)} );
		}
		    
		// The removal is stored only by this update call.
		hepManager.updateHTTPEndPointGroup( group ); 
		    
		out.println("HTTP Endpoint successfully removed from HTTP Endpoint Group.");
    } 
    catch (IOException ioe)
    {
      throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO",
                                           new String[]{"(read failed)"});
    }
  }
  
  /**
   * Delete HTTP Endpoint Group Interview.
   * 
   * @param out
   * @param inputReader
   * @throws LSFSecurityAuthenException
   * 
   */

  void interviewToDeleteHEPGroup(PrintStream out, BufferedReader inputReader) throws LSFSecurityAuthenException
  {
    // Deletes a group by name. A group that still holds endpoint ids needs confirmation; an empty
    // group, or one whose list is null, is removed directly.
    String inputStr = null;
    HTTPEndpointGroup group = null;
    
    try
    {
      out.println("Please enter the following required parameters.\n"
                  + "Press <enter> to use any suggested values...\n");
      
      String name = null;
      while ((name == null) || (name.trim().equals("")))
      {
        inputStr = TextMenuChoice.readInputString(inputReader, "HTTP End Point Group",
                                                  "Lawson HTTP Endpoint Group Name",
                                                  null,
                                                  this, true);
        name = inputStr.trim();
        if (name.trim().equals(""))
        {
          out.println("Please provide a valid Name for the HTTP Endpoint Group");
        }
      }
      
      LSFHTTPEndPointManager hepManager = 
        LawsonAuthentication.getLawsonHEPManager();
      
      group = hepManager.lookupHTTPEndPointGroup(name);
      
      if(group != null)
      {
        if( group.getHEPList()!=null && !group.getHEPList().isEmpty() )
        {
          inputStr = TextMenuChoice.readInputString(inputReader, "", 
                                              "The HTTP Endpoint Group contains HTTP Endpoints. Are you sure you want to delete it?","No" ,
                                                this, true);
          // The prompt suggests No, and blank input is mapped to NO before getValidYESNOValue
          // normalises the upper-cased answer. Only YES deletes, and the method returns either
          // way, so declining prints nothing more.
          String answer = AuthenConstants.getValidYESNOValue( (inputStr==null||inputStr.trim().length()==0) ?
                                                              "NO" : inputStr.toUpperCase() );
          if( answer.equals("YES") )  {
            hepManager = LawsonAuthentication.getLawsonHEPManager();
            hepManager.removeHTTPEndPointGroup(group);
            out.println("HTTP Endpoint Group successfully deleted.");
          }
                                              
          return;
        }
        else
        {
          hepManager = LawsonAuthentication.getLawsonHEPManager();
          hepManager.removeHTTPEndPointGroup(group);
          out.println("HTTP Endpoint Group successfully deleted.");
        }
      }
      else
      {
        // An unknown name changes nothing and only prints this message.
        out.println("HTTP Endpoint Group '" + name + "' not found.  Delete failed.");
      }
    }
    
    catch (IOException e)
    {
      throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO", 
                                           new String[]{"(read failed)"});
    }
  }

  /**
   * List HTTP Endpoint Group Interview.
   * 
   * @param out
   * @throws LSFSecurityAuthenException
   * 
   */

  void interviewToListHEPGroup(PrintStream out) throws LSFSecurityAuthenException
  {
    try
    {
      
      // Lists groups through a wildcard search under the group container DN rather than through
      // getAllHTTPEndPointGroupList. Each result is cast to this class so its name can be printed.
      // A failed search is replaced by a fixed ERROR_ON_LDAP_OP message without the original
      // exception.
      String httpEndPointGroupDn = LawsonHTTPEndPointManagerImpl.getHEPGroupContainerDn();
      String filter = "lwsnssoHEPGroup=*";
      List hepGroups = ((LawsonHTTPEndPointManagerImpl)LawsonAuthentication.
                        getLawsonHEPManager()).searchHEPGroupsByFilter(httpEndPointGroupDn, filter);
      if ( hepGroups != null ){
        Iterator hepGrpIt = hepGroups.iterator();
        LawsonHTTPEndPointGroupImpl hepGroup = null;
        while( hepGrpIt.hasNext() ) {
          hepGroup = (LawsonHTTPEndPointGroupImpl)hepGrpIt.next();
          out.println(hepGroup.getName());
        }
      }
    }
    
    catch (LSFSecurityAuthenException e)
    {
      throw new LSFSecurityAuthenException(
                                           "ERROR_ON_LDAP_OP",
                                           new String[] { "listHTTPEndPointGroup",
                                               "Error when listing all HTTP Endpoint Group"});
    }
  }
 
  
  
  /**
   * List HTTP Endpoints in HTTP Endpoint Group Interview.
   * 
   * @param out
   * @param inputReader
   * @throws LSFSecurityAuthenException
   * 
   */

  void interviewToListHEPInGroup(PrintStream out, BufferedReader inputReader) throws LSFSecurityAuthenException
  {
    // Prints the FQDN of each endpoint in a named group, in stored order. Ids that no longer
    // resolve are logged and skipped, so fewer lines can appear than ids are stored.
    String inputStr = null;
    HTTPEndpointGroup group = null;
    Logger theLogger = SSOMgr.getLogger( "API" );
      
    try
    {
      out.println("Please enter the following required parameters.\n");
      
      String name = null;
      while ((name == null) || (name.trim().equals("")))
      {
        inputStr = TextMenuChoice.readInputString(inputReader, "HTTP End Point Group",
                                                  "Lawson HTTP Endpoint Group Name",
                                                  null, this, true );
        name = inputStr.trim();
        if (name.trim().equals(""))
        {
          out.println("Please provide a valid name for the HTTP Endpoint Group");
        }
      }
      
      group = LawsonAuthentication.getLawsonHEPManager()
        .lookupHTTPEndPointGroup( name );    
      
      if(group == null)
      {
        out.println( "HTTP Endpoint Group does not exist." );
        return;
      }
      
      LSFHTTPEndPointManager hepMgr = 
        LawsonAuthentication.getLawsonHEPManager();
      
      List hepList = group.getHEPList();
      if(hepList != null)
      {
        String hepUniqueId = null;    
        IHTTPEndpoint hep = null;
        Iterator hepIt = hepList.iterator();
        while( hepIt.hasNext() ) {
          hepUniqueId = (String)hepIt.next();
          hep = hepMgr.lookupHTTPEndPoint( hepUniqueId );
          if ( theLogger != null )
          {
            theLogger.finest( this.getClass().getName() + 
                              ".interviewToListHEPInGroup(PrintStream,BufferedReader): " +
                              "looked up hep object is " + hep + " based from HEP uniqueId=" + hepUniqueId );
          }
          if ( hep != null )
            out.println( hep.getFQDN() );
        }
      }
    }
    
    catch (IOException e)
    {
      // Read failures and endpoint errors are both reported with this same fixed message.
      throw new LSFSecurityAuthenException(
                                           "ERROR_ON_LDAP_OP",
                                           new String[] { "listHTTPEndPointInGroup",
                                               "Error when listing all HTTP Endpoint in HTTP Endpoint Group"});
    } catch ( GeneralLawsonSecurityException e )
    {
      throw new LSFSecurityAuthenException(
                                           "ERROR_ON_LDAP_OP",
                                           new String[] { "listHTTPEndPointInGroup",
                                               "Error when listing all HTTP Endpoint in HTTP Endpoint Group"});
    }  
  }

  
  /**
   * Collects which groups to export and the target file, then hands over to exportHEPToFile. The
   * result feeds handleChoice: 998 or 999 from a yes/no prompt is returned at once, and a finished
   * export returns 999.
   */
  Object interviewToExport( PrintStream out, BufferedReader inputReader, Stack curMenuStack ) 
  throws LSFSecurityAuthenException, LocalizedException
{
  try
  {
      boolean               override = false;   
      String inputStr = null;
      String exportGroups = null;
      
      BooleanMenuChoiceHandler groupHandler =
        new BooleanMenuChoiceHandler(curMenuStack, inputReader, true, null);
      System.out.println("Do you want to export all HTTP Endpoint Groups?");
      int groupChoice = groupHandler.readChoice();
      // Either value from the yes/no handler ends the interview before anything is exported.
      if ( (groupChoice == 998) || (groupChoice == 999) )
        return new Integer(groupChoice);
      // The selection must be reset here: a yes answer leaves it null, so exportHEP exports every
      // group. A no answer reads a name list with the HEPGROUPS id and this object as validator,
      // and isInputValid is what fills hepGrpList.
      hepGrpList = null;
      if(!groupHandler.getAnswer()) {
        exportGroups = TextMenuChoice.readInputString(inputReader, HEPGROUPS,
                                                      "Enter the HTTP Endpoint Group name separated by comma to be exported", null, this, true);
      }
        
      // Repeats until a file name is settled. A file that does not exist is accepted at once, and
      // an existing one only when the overwrite prompt answers yes; a no answer asks for another
      // name.
      while (!override)
      {
        inputStr =
          TextMenuChoice.readInputString(inputReader, "export service resouce",
                                         "Enter file name to save export as", null, this, true);
      
        // an empty file name prompts again
        if ( (inputStr == null) || (inputStr.trim().length() == 0) )
          continue;
        else {
          File file = new File(inputStr);
          if ( !file.exists() )
            override = true;
          else
          {
            BooleanMenuChoiceHandler overrideHandler =
              new BooleanMenuChoiceHandler(curMenuStack, inputReader, true, null);
            System.out.println("This file already exists. Overwrite? ");
            int tmpChoice = overrideHandler.readChoice();
            if ( (tmpChoice == 998) || (tmpChoice == 999) )
              return new Integer(tmpChoice);
            override = overrideHandler.getAnswer();
          }
        }
      }
      // The null format and false force arguments become the FORMAT and OVERRIDE attributes on the
      // root.
      exportHEPToFile(inputStr.trim(), null, false); 
   }
   catch( IOException e )
   {
     throw new LSFSecurityAuthenException( "util", "EXCEPTION_STREAM_IO",
                                           new String[]{ AuthenConstants.getExceptionDetails(e) } );
    
   }
   return new Integer( 999 );
}
  
     
  void interviewToImportHepGroup(PrintStream out, BufferedReader inputReader)
  throws LSFSecurityAuthenException
  {
    try
    {
      // Loads groups from a BATCH_LOAD XML file laid out as exportHEP writes it. The file prompt
      // uses the load hep group id, whose check requires the file to exist. Every exception,
      // including the LSFSecurityAuthenException thrown inside, reaches the outer catch and is
      // rewrapped as EXCEPTION_HEP_GROUP.
      Logger theLogger = SSOMgr.getLogger( "API" );
      String inputStr = TextMenuChoice.readInputString(inputReader, "load hep group",
                           "Enter hep group file name", null, this, true);
      boolean override = false;
      NamedNodeMap nnm = null;
      NodeList grpList = null;
      Element tempEl = null;
      Node root = null;
      Document doc =
        DomFactory.parse(new File(inputStr));
      
      // The document's first child must be named BATCH_LOAD, compared case-insensitively by local
      // name. Anything else stops the import before any change is made.
      root = doc.getFirstChild();
      if (!root.getLocalName().equalsIgnoreCase("BATCH_LOAD"))
      {
        throw new LSFSecurityAuthenException("util", "EXCEPTION_ROOT_NODE",
                                             new String[]{"Unexpected root node encountered " +
                                                          root.getLocalName()});
      }
      nnm = root.getAttributes();
      
      if (nnm != null)
      {
        // Scans the root's attributes and stops at the first one named exactly OVERRIDE.
        for (int i = 0; i < nnm.getLength(); i++)
        {
          if (nnm.item(i).getNodeName().equals("OVERRIDE"))
          {
            override = Boolean.getBoolean(nnm.item(i).getNodeValue());
            break;
          }
        }
      }
      
      grpList = root.getChildNodes();
      if ( grpList != null )
      {
        Element       el;
        Element       hepEl;
        IHTTPEndpoint hep;
        boolean       newGrp;
        LSFHTTPEndPointManager hepManager = 
          LawsonAuthentication.getLawsonHEPManager();
        // Only element children whose local name is HTTPENDPOINTGROUP, in any case, are processed.
        // Other nodes, such as whitespace text, are skipped.
        for(int i=0; i<grpList.getLength(); i++)
        {
          if(grpList.item(i).getNodeType()==Node.ELEMENT_NODE)
          {
            el = (Element)grpList.item(i);
            if(el.getLocalName().equalsIgnoreCase("HTTPENDPOINTGROUP"))
            {
              newGrp = false;
              String grpName = el.getAttribute("NAME");
              // A group with a missing or empty NAME attribute is skipped entirely. An existing
              // group is reused and extended; otherwise a new in-memory group is built and
              // registered only after its endpoints have been read.
              if(grpName !=null && !grpName.equals("")) 
              {
                HTTPEndpointGroup group = hepManager.lookupHTTPEndPointGroup( grpName );
                if(group == null) {
                  group = new LawsonHTTPEndPointGroupImpl();
                  ((LawsonHTTPEndPointGroupImpl)group).setName( grpName );
                  newGrp = true;
                }
                else
                {
                  out.println("HTTP Endpoint Group '"+grpName+"' already exists.");
                }
                NodeList hepList = el.getChildNodes();
                if( hepList != null )
                {
                  for(int x=0;x<hepList.getLength();x++)
                  {      
                    // Every element child is read as an endpoint, whatever its tag. For each
                    // field, the first descendant with that exact tag name supplies the text of
                    // its first child. FQDN is taken as it stands, while the ports and SSO domain
                    // are trimmed.
                    if(hepList.item(x).getNodeType()==Node.ELEMENT_NODE)
                    {
                      String fqdn = "";
                      String httpport = "";
                      String httpsport = "";
                      String ssodomain = "";
                      
                      hepEl = (Element)hepList.item(x);
                      tempEl = (Element)hepEl.getElementsByTagName("FQDN").item(0);
                      if( (tempEl!=null) && (tempEl.getChildNodes().getLength()!=0) )
                      {
                        Node uidVal = tempEl.getChildNodes().item(0);
                        fqdn = uidVal.getNodeValue();
                      }
                      tempEl= (Element)hepEl.getElementsByTagName("HTTPPORT").item(0);
                      if( (tempEl!=null) && (tempEl.getChildNodes().getLength()!=0) )
                      {
                        Node uidVal = tempEl.getChildNodes().item(0);
                        httpport = uidVal.getNodeValue().trim();                    
                      }
                      tempEl = (Element)hepEl.getElementsByTagName("HTTPSPORT").item(0);
                      if( (tempEl!=null) && (tempEl.getChildNodes().getLength()!=0) )
                      {
                        Node uidVal = tempEl.getChildNodes().item(0);
                        httpsport = uidVal.getNodeValue().trim(); 
                      }
                      tempEl = (Element)hepEl.getElementsByTagName("SSODOMAIN").item(0);
                      if( (tempEl!=null) && (tempEl.getChildNodes().getLength()!=0) )
                      {
                        Node uidVal = tempEl.getChildNodes().item(0);
                        ssodomain = uidVal.getNodeValue().trim(); 
                      }
                      // An endpoint without FQDN, HTTPPORT or HTTPSPORT text is reported and
                      // skipped; the group is still saved afterwards.
                      if( fqdn.equals("") || httpport.equals("") ||  httpsport.equals("") )
                      {
                        out.println("HTTP Endpoint is missing one of the required fields (FQDN,HTTPPORT,HTTPSPORT)");
                      }
                      else
                      {
                        try
                        {
                          hep = null;
                          // The lookup receives only the FQDN, the HTTP port and false; the HTTPS
                          // port is used only when an endpoint has to be created. Example: an
                          // entry with port 80 and HTTPS port 8443 reuses whatever this lookup
                          // finds for that FQDN and port 80.
                          hep = hepManager.lookupHTTPEndPoint(fqdn, Integer.parseInt(httpport), false);
                          if(hep == null)
                          {
                            hep = new HTTPEndpointImpl( fqdn, Integer.parseInt(httpport),Integer.parseInt(httpsport));
                            if (theLogger != null )
                            {
                              theLogger.finest( this.getClass().getName() +
                                                ".interviewToImportHepGroup(PrintStream,BufferedReader): " +
                                                "Created " + hep + " object: " +
                                                " fqdn=" + fqdn + "," + "httpPort=" + httpport );
                            }
                            hepManager.addHTTPEndPoint( hep );
                            // After the add, the endpoint is looked up again so that the id
                            // appended to the group is the one the manager stored.
                            hep = hepManager.lookupHTTPEndPoint(fqdn, Integer.parseInt(httpport), false);
                            if (theLogger != null )
                            {
                              theLogger.finest( this.getClass().getName() +
                                                ".interviewToImportHepGroup(PrintStream,BufferedReader): " +
                                                "Lookedup hep object is " + hep + ", where fqdn="+
                                                fqdn + "," + "httpPort=" + httpport+", httpsPort=false");
                            }
                            group.getHEPList().add( hep.getUniqueId() );
                            if (theLogger != null ) {
                              theLogger.finest( this.getClass().getName()
                                                + ".interviewToImportHepGroup(PrintStream,BufferedReader): " +
                                                "Added " + hep + " object: " +
                                                " uniqueId=" + hep.getUniqueId());
                            }
                            out.println("HTTP Endpoint '"+fqdn+"' does not exist. HTTP Endpoint successfully created "+
                                        "and assigned to group '"+grpName+"'.");
                          }
                          else
                          {
                            // Ids are appended without checking whether the group already holds
                            // them.
                            group.getHEPList().add( hep.getUniqueId() );
                            out.println("HTTP Endpoint '"+fqdn+"' already exist. Assigning HTTP Endpoint "+
                            "to group '"+grpName+"'");  
                          }
                          
                        } catch ( GeneralLawsonSecurityException e )
                        {
                          throw new LSFSecurityAuthenException( "EXCEPTION_HEP",
                                                                new String[]{ "failed creating HEP instance object: fqdn=" +
                                                                              fqdn + ", httpPort=" + httpport + ", httpsPort=" + httpsport,
                                                                "HTTPEndpointImpl",
                                                                AuthenConstants.getExceptionDetails(e) } );
                        } 
                        catch ( NumberFormatException e)
                        {
                          // A port that does not parse skips only this endpoint. The 0 to 65535
                          // range is not checked on this path.
                          out.println("Please specify a valid port number between 0 and 65535.  Or use -1 " +
                                      "if a port is not configured for the endpoint.");
                        }
                      }
                    }
                  }
                }
                // Each group is saved only after all its endpoints are processed: new groups are
                // added and existing ones updated. This call is what stores the ids appended
                // above.
                if( newGrp )
                {
                  hepManager.addHTTPEndPointGroup( (LawsonHTTPEndPointGroupImpl)group );
                  out.println( "HTTP Endpoint Group '" + grpName + "' successfully created." );
                }
                else 
                {
                  hepManager.updateHTTPEndPointGroup( (LawsonHTTPEndPointGroupImpl)group );
                  out.println( "HTTP Endpoint Group '" + grpName + "' successfully updated." );
                }
              }
            }
          }
        }
      }
    }
    catch ( Exception e )
    {
      throw new LSFSecurityAuthenException( "util", "EXCEPTION_HEP_GROUP",
                                            new String[] { AuthenConstants.getExceptionDetails(e) } );
      
    }
  }
  
  
  void exportHEPToFile( String fileName, String format, boolean force )
  throws LSFSecurityAuthenException
{
  // Replaces the doc field before exportHEP runs, because exportHEP creates every element through
  // that field. Calling exportHEP without this step would use a null or stale document.
  doc = DomFactory.newDocument();
  Element root = doc.createElement( "BATCH_LOAD" );
  // format and force are recorded on the root as FORMAT and OVERRIDE; the export interview passes
  // null and false.
  root.setAttribute("FORMAT",format);
  root.setAttribute("OVERRIDE",Boolean.toString(force));
  doc.appendChild( root );
  
  exportHEP( root, format );
  
  try
  {
    // Writes the document through XMLUtil to the named file, replacing any existing content. A
    // path that cannot be opened becomes FILE_OP_FAILED, and other write errors become
    // EXCEPTION_STREAM_IO.
    FileOutputStream fout = new FileOutputStream(new File(fileName));
    XMLUtil.toXMLFile(doc, fout, null);
    fout.flush();
    fout.close();
        fout = null;
    System.out.println("Export finished.");
  }
  catch (FileNotFoundException e)
  {
    throw new LSFSecurityAuthenException( "util", "FILE_OP_FAILED",
                                          new String[] { "write", fileName,
                                                         AuthenConstants.getExceptionDetails(e) });
  }
  catch (IOException e)
  {
    throw new LSFSecurityAuthenException(
                                         "util", "EXCEPTION_STREAM_IO",
                                         new String[] { AuthenConstants.getExceptionDetails(e) });
  } 
}

  protected void exportHEP( Element node, String format )
  throws LSFSecurityAuthenException
{
      // Appends one HTTPENDPOINTGROUP element per selected group under node. Each carries a NAME
      // attribute and one HTTPENDPOINT child per resolvable id, with UID, FQDN, HTTPPORT and
      // HTTPSPORT text elements; import reads the same tags and ignores UID.
      Logger theLogger = SSOMgr.getLogger( "API" );
    
      LawsonHTTPEndPointGroup hepGrp = null;
      Element hepGrpElem = null;
      Element hepElem = null;
      Element hepAttr = null;
      String  hepUniqueId = null;
   
      LawsonHTTPEndPointManagerImpl hepMgr =
        (LawsonHTTPEndPointManagerImpl)LawsonAuthentication.getLawsonHEPManager();
      HTTPEndpointImpl hep = null;
      
      // A null selection means every group from the manager, and that full list is then stored in
      // the field. A selection built by isInputValid is used as it is, duplicates included.
      if ( hepGrpList == null )
        hepGrpList = hepMgr.getAllHTTPEndPointGroupList();
      
      if ( hepGrpList != null )
      {
        for ( int i = 0; i < hepGrpList.size(); i++ )
        {
          hepGrp = (LawsonHTTPEndPointGroup)hepGrpList.get(i);
          
          hepGrpElem = doc.createElement( "HTTPENDPOINTGROUP" );
          
          hepAttr = doc.createElement( "NAME" );
          hepGrpElem.setAttribute( "NAME",hepGrp.getName() );
          
          List hepList = hepGrp.getHEPList();
          
          try
          {
            if ( hepList != null )
            {
              Iterator it = hepList.iterator();  
              
              while( it.hasNext() ) {
                hepUniqueId = (String) it.next();
                // The cast assumes the manager returns HTTPEndpointImpl instances. Ids that do not
                // resolve are logged and skipped, which can leave a group element with fewer or no
                // endpoints.
                hep = (HTTPEndpointImpl)hepMgr.lookupHTTPEndPoint(hepUniqueId);
                
                if ( theLogger != null )
                {
                  theLogger.finest( this.getClass().getName() + 
                                    ".exportHEP(Element,String): " +
                                    "lookup up hep object is " + hep + " for hepUniqueId=" +
                                    hepUniqueId);
                }
                if ( hep != null )
                {
                  hepElem = doc.createElement( "HTTPENDPOINT" );
                  
                  hepAttr = doc.createElement( "UID" );
                  hepAttr.appendChild( doc.createTextNode( hep.getUniqueId() ) );
                  hepElem.appendChild( hepAttr );
                  
                  hepAttr = doc.createElement( "FQDN" );
                  hepAttr.appendChild( doc.createTextNode( hep.getFQDN() ) );
                  hepElem.appendChild( hepAttr );
                  
                  hepAttr = doc.createElement( "HTTPPORT" );
                  // Ports are written through String.valueOf, so a port entered as -1 is exported
                  // as -1 and parses the same way on import.
                  hepAttr.appendChild( doc.createTextNode( String.valueOf( hep.getHTTPPort() ) ) );
                  hepElem.appendChild( hepAttr );
                  
                  hepAttr = doc.createElement( "HTTPSPORT" );
                  hepAttr.appendChild( doc.createTextNode( String.valueOf(hep.getHTTPSPort()) ) );
                  hepElem.appendChild( hepAttr );
               
                  try {
                    // SSODOMAIN is written only when multiple SSO domains are enabled. An
                    // IOException from that check is wrapped as EXCEPTION_HEP.
                    if( LawsonSSODomainManagerImpl.isMultipleSSODomainEnabled() ) {
                      hepAttr = doc.createElement( "SSODOMAIN" );
                      hepAttr.appendChild( doc.createTextNode(String.valueOf(hep.getSSODomain()) ) );
                      hepElem.appendChild( hepAttr );
                    }
                  }
                  catch(IOException e) { 
                    throw new LSFSecurityAuthenException( "EXCEPTION_HEP",
                                                          new String[] { AuthenConstants.getExceptionDetails(e) } );
                  }
                  hepGrpElem.appendChild( hepElem );
                }
              }
            }
          }
          catch ( GeneralLawsonSecurityException e )
          {
            throw new LSFSecurityAuthenException( "util", "EXCEPTION_HEP",
                                                  new String[] { AuthenConstants.getExceptionDetails(e) });
          }
          // Each group element is attached even when it holds no endpoints.
          node.appendChild( hepGrpElem );
        } 
      }
}
  
  public String getDescription()
  {
    // Always returns an empty string.
    return "";
  }
  
  /**
   * Group name; null until setName is called.
   */
  String       name    = null;
  /**
   * Endpoint unique ids as strings, not endpoint objects; containsHEP, the listing and the export
   * resolve them through the manager.
   */
  List         hepList = new ArrayList();
  /**
   * Groups chosen for export. interviewToExport resets it to null, isInputValid may fill it from a
   * name list, and exportHEP treats null as all groups.
   */
  List         hepGrpList = null;
  /**
   * XML document being built. exportHEPToFile creates it and exportHEP adds to it, so after a call
   * it holds the last export.
   */
  Document     doc     = null;
  
  /**
   * Input id for the export group-name prompt; isInputValid compares against this exact instance.
   */
  private static final String HEPGROUPS="HEPGROUPS";
}
