/*
 * Models an HTTP endpoint as a host name, an HTTP port, an HTTPS port and a unique id, and drives
 * a console menu that manages the stored endpoints. An endpoint's own values are loaded from LDAP
 * attributes. handleChoice maps a menu number to an interview method; each one reads console
 * input, builds an HTTPEndpointImpl probe and matches it against the endpoint manager before it
 * adds, removes, assigns or unassigns. A service's assignments are kept as a list of endpoint
 * unique ids in its "HTTPEndPoint" attribute, read and written through a borrowed RM context.
 * Group membership is found by an LDAP filter on group entries, and import reads an XML batch file
 * that creates missing endpoints and assigns them to services.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawrm.api.IRMGenericManager;
import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.api.IRMSearchResult;
import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawsec.authen.util.InputValidator;
import com.lorrovia.lawsec.authen.util.MenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.TextMenuChoice;
import com.lorrovia.lawsec.interfaces.LSFHTTPEndPointManager;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.authen.HTTPEndpointImpl;
import com.lorrovia.security.authen.IHTTPEndpoint;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.interfaces.LawsonSSODomain;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Acts both as an endpoint value object and as the validator and menu handler that every
 * TextMenuChoice prompt receives as this, so prompts in the interviews are checked by isInputValid
 * below.
 */
public class LawsonHTTPEndPointImpl implements LawsonHTTPEndPoint, InputValidator, MenuChoiceHandler {

	public String getFQDN() {
		return fqdn;
	}

	public int getHTTPPort() {
		return httpPort;
	}

	public int getHTTPSPort() {	
		return httpsPort;
	}
	
	public String getUniqueId() {
		return uniqueId;
	}
	
	public void setFQDN(String fqdn) throws LSFSecurityAuthenException {
		this.fqdn = fqdn;
	}

	public void setHTTPPort(int httpPort) throws LSFSecurityAuthenException {
		this.httpPort = httpPort;
	}

	public void setHTTPSPort(int httpsPort) throws LSFSecurityAuthenException {
		this.httpsPort = httpsPort;
	}
	
	public void setUniqueId(String uniqueId) throws LSFSecurityAuthenException {
		this.uniqueId = uniqueId;
	}

	/**
	 * Reads four required attributes in a fixed order: id, FQDN, HTTP port, HTTPS port, each taken
	 * from the attribute's first value. A missing attribute throws with a message key naming what
	 * is absent, and any fields already set stay set. The method returns true on success and
	 * otherwise throws; it has no false path.
	 */
	public boolean loadFromLDAPAttributes(Attributes attrs) throws LSFSecurityAuthenException {		
		try {
			// The id is loaded first so that the error messages for the later attributes can
			// include it through getUniqueId().
			Attribute uniqueId = attrs.get("lwsnssoHTTPEndPoint");
			if(uniqueId != null)
				setUniqueId((String) uniqueId.get(0));
			else
				throw new LSFSecurityAuthenException("authen","NO_HTTPENDPOINT_ID",new String[] {});
			Attribute fqdn = attrs.get("lwsnssoFQDN");
			if(fqdn != null)
				setFQDN((String)fqdn.get(0));
			else
				throw new LSFSecurityAuthenException("authen","NO_FQDN",new String[] {getUniqueId()});
			Attribute httpPort = attrs.get("lwsnssoHTTPPort");
			// The port value is parsed with Integer.parseInt, so a non-numeric value raises an
			// unchecked NumberFormatException that the NamingException handler below does not
			// catch.
			if(httpPort != null)
				setHTTPPort(Integer.parseInt((String)httpPort.get(0)));
			else
				throw new LSFSecurityAuthenException("authen","NO_HTTPPORT",new String[] {getUniqueId()});
			Attribute httpsPort = attrs.get("lwsnssoHTTPSPort");
			if(httpsPort != null)
				setHTTPSPort(Integer.parseInt((String)httpsPort.get(0)));
			else
				throw new LSFSecurityAuthenException("authen","NO_HTTPSPORT",new String[] {getUniqueId()});
			return true;
		} catch (NamingException e) {
			throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",new String[] 
			   {"getting attributes", "httpendpoint",
			   AuthenConstants.getExceptionDetails(e)});
		}
	}

      /**
       * Matches one host and one port; the https flag selects which stored port the given port is
       * compared with, and host names are compared without regard to case.
       */
      public boolean equalsHTTPEndpoint(String _fqdn, int port, boolean https) { 
            // Example: with httpPort 80 and httpsPort 443, the call ("h", 443, true) compares 443
            // with httpsPort and matches, while ("h", 443, false) compares it with httpPort and
            // returns false before the hosts are checked.
            boolean portMatch = (https && (httpsPort == port)) || (!https && (httpPort == port));
            if(!portMatch) 
                  return false; 
            // Two null host names count as a match.
            if(fqdn == null && _fqdn == null) 
                  return true; 
            return fqdn.equalsIgnoreCase(_fqdn); 
      } 

	/**
	 * Unlike equalsHTTPEndpoint, compares the host case-sensitively and requires both ports to
	 * match; the unique id is not compared. Anything that is not a LawsonHTTPEndPoint is unequal.
	 */
	public boolean equals(Object obj) {
        if (obj instanceof LawsonHTTPEndPoint) {
            LawsonHTTPEndPoint hep = (LawsonHTTPEndPoint)obj; 
            try {
				if (!hep.getFQDN().equals(this.fqdn) || hep.getHTTPPort() != this.httpPort || hep.getHTTPSPort() != this.httpsPort)
			            return false;			
			} catch (GeneralLawsonSecurityException e) {
				// If a getter on the other endpoint throws the checked security exception, the
				// failure is logged at finer level when a logger exists and the objects are
				// treated as unequal.
				Logger theLogger = SSOMgr.getLogger("API");
				if (theLogger != null) {
					theLogger.finer("LawsonHTTPEndPointImpl.equals: Bad URL");
				}
				return false;
			}
	    } else {
	    	return false;
	    }
	    return true;
	}

	/**
	 * Implements the com.lorrovia.lawsec.authen.util.InputValidator.
	 * Validates the input value provided and returns appropriate
	 * error message if the input value is not valid value for the provided input type.
	 * @see com.lorrovia.lawsec.authen.util.InputValidator#isInputValid(java.lang.String, java.lang.String, java.lang.String, boolean)
	 */
	public String isInputValid(String inputId, String input, String origValue,
			boolean lastInput) throws LSFSecurityAuthenException {
		
		// Only the prompt id "load hep ", with its trailing space, is checked; it is the id
		// interviewToImportHep uses. The trimmed input must name an existing file, and a null
		// return means the input is accepted.
		if(inputId.equals("load hep ")) {
			File inputFile = new File(input.trim());
			if(!inputFile.exists())
				return "File with this name doesn't exists";
			else
				return null;
		}
		// Every other prompt id accepts any input here; blank and range checks are done inside the
		// interview loops.
		return null;
	}

	/*************************************************************************
     * Returns an array representing your menu options.
     *************************************************************************/
    public String[] getMenuOptions()
    {
    	// The option order must match the case numbers in handleChoice: the first entry is choice
    	// 1 and the seventh is choice 7.
    	return new String[] 
			         {"Add new HTTP Endpoint", 
    	    		  "Delete existing HTTP Endpoint",
					  "Assign HTTP Endpoint to Service",
					  "Unassign HTTP Endpoint from Service",
					  "Export HTTP Endpoints and HTTP Endpoint assignment to Service",
					  "List all HTTP Endpoints",
					  "Import HTTP Endpoints"};
    }

    /**
     * Each interview reads from a new BufferedReader over System.in and writes to System.out. The
     * method returns 998 only when the export interview yields the Integer 998, and 997 in every
     * other case.
     */
    public int handleChoice(BufferedReader inBR, Stack menuStack, int choice) throws LocalizedException, IOException
    {
        // Get ready to read in user choices from System.in
        BufferedReader inputReader = new BufferedReader(new InputStreamReader(System.in));
        Object retval = null;
        switch(choice)
        {
            case 1: interviewToCreateHEP(System.out, inputReader);
                break;
                
            case 2: interviewToDeleteHEP(System.out, inputReader);
                break;
            
            case 3: interviewToAssignHEP(System.out, inputReader);
                break ;
            case 4: interviewToUnAssignHEP(System.out, inputReader);
            	break;
          
           case 5:
           	// The export interview returns an Object; only an Integer with value 998 is passed
           	// back to the caller, and any other value falls through to 997.
           	retval = new SSOExport().interviewToExportHEP(System.out, inputReader, menuStack);
           	if(retval instanceof Integer)
        	{
           	    if(((Integer)retval).intValue() == 998)
           	    	{
           	    		return 998;
           	    	}
        	}
        	break;	
            case 6: interviewToListHEP(System.out);
            	break;
            	
            case 7: interviewToImportHep(System.out,inputReader);
        	break;
            
            // Unknown choice numbers do nothing and return 997.
            default: break;
                
        }   // end of switch  

        return 997;
    }
	
    /**
     * Prompts for a host, an HTTP port and an HTTPS port, plus an SSO domain when multiple domains
     * are enabled, then builds an endpoint and adds it unless a match already exists.
     */
    void interviewToCreateHEP(PrintStream out, BufferedReader inputReader) 
	throws LSFSecurityAuthenException 
	{
    	String inputStr = null;
    	String fqdn = null;
    	String httpport = null;
    	String httpsport = null;
    	Logger theLogger = SSOMgr.getLogger("API");
    		        
    	try {
	    	out.println("Please enter the following required parameters.\n" +
						"Press <enter> to use any suggested values...\n");
	
	    	// Repeats until the trimmed host is non-blank; the null default means no value is
	    	// suggested.
	    	while ((fqdn == null) || (fqdn.trim().equals(""))) {
	    	    	inputStr = TextMenuChoice.readInputString (inputReader,
	    	    	                     "FQDN", "Lawson HTTP Endpoint FQDN", null, this, true);
	    	    	fqdn = inputStr.trim();
	    	
	    	    	if (fqdn.trim().equals("")) {
	    	        	out.println("Please provide a valid FQDN for the HTTP Endpoint");
	    	    	}
	    	}
	    	boolean isValidPort = false;
	    	while (!isValidPort) {
	    		
	    		inputStr = TextMenuChoice.readInputString (inputReader,
	                    "HTTP Port", "Lawson HTTP Endpoint HTTP Port", "-1", this, true);
	    		httpport = inputStr.trim();
	    		if (httpport != null) {
	    			// A blank answer becomes -1, which the messages describe as no port configured
	    			// for the endpoint.
	    			if (httpport.length() == 0) {
	    				httpport = "-1";
	    			} 
	    		}
	    		try {
	    			int portNum = Integer.parseInt(httpport);
	    		    // Accepts -1 through 65535. For example "70000" is rejected and asked again,
	    		    // and "abc" raises NumberFormatException and is asked again.
	    		    if (portNum < -1 || portNum > 65535) {
	    		    	out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an HTTP port is not configured for the endpoint.");
	    		    	continue;
	    		    }
	    		    isValidPort = true;
	    		    // With isValidPort now true, this continue ends the loop.
	    		    continue;
	    		} catch (NumberFormatException e) {
	    			out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an HTTP port is not configured for the endpoint.");
	    		}
	    	}
	    	isValidPort = false;
	    	while(!isValidPort)
	    	{
	    		inputStr = TextMenuChoice.readInputString (inputReader,
	                    "HTTPS Port", "Lawson HTTP Endpoint HTTPS Port", "-1", this, true);
	    		httpsport = inputStr.trim();
	    		if (httpsport != null) {
	    			if (httpsport.length() == 0) {
	    				httpsport = "-1";
	    			} 
	    		}
	    		try {
	    			int portNum = Integer.parseInt(httpsport);
	    		    if (portNum < -1 || portNum > 65535) {
	    		    	out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an HTTPS port is not configured for the endpoint.");
	    		    	continue;
	    		    }
	    		    isValidPort = true;
	    		} catch (NumberFormatException e) {
	    			out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an HTTPS port is not configured for the endpoint.");
	    		}
	    	}
	
            String ssodomain = null;
            // The SSO domain is asked for only when the EnableMultipleSSODomain environment
            // property equals TRUE ignoring case; an absent property takes the single-domain path.
            String enableMultipleSSODomain = Configuration.getEnvProperties(null).getProperty("com.lorrovia.lawrm.EnableMultipleSSODomain");
            if(enableMultipleSSODomain != null && enableMultipleSSODomain.equalsIgnoreCase("TRUE")) {
                while ((ssodomain == null) || (ssodomain.trim().equals(""))) {
                        inputStr = TextMenuChoice.readInputString (inputReader,
                                             "SSO Domain", "Lawson HTTP Endpoint SSO Domain", null, this, true);
                        ssodomain = inputStr.trim();
                
                        if (ssodomain.trim().equals("")) {
                            out.println("Please provide a valid SSO Domain for the HTTP Endpoint");
                        }
    			}
            }	    	
	    	
	    	IHTTPEndpoint hep = null;
	    	try {
                // The same property test picks the constructor, so the domain is passed only when
                // it was prompted for.
                if(enableMultipleSSODomain != null && enableMultipleSSODomain.equalsIgnoreCase("TRUE")) {
                    hep = new HTTPEndpointImpl(fqdn,
                                    Integer.parseInt(httpport),
                                    Integer.parseInt(httpsport),ssodomain);
                } else
                    hep = new HTTPEndpointImpl(fqdn,
                                    Integer.parseInt(httpport),
                                    Integer.parseInt(httpsport));

                if (theLogger != null) {
				theLogger.finest(this.getClass().getName() + ".interviewToCreateHEP(PrintStream,BufferedReader): Created " + hep + 
						" object: " + "fqdn=" + fqdn + ",httpPort=" + httpport + ",httpsPort=" + httpsport);
                }
	    	}
	    	catch (NumberFormatException nfe) {
	    		throw new LSFSecurityAuthenException("BAD_ARGUMENT",
	    				new String[]{"invalid HEP parameters for creating HEP object: httpPort =" + httpport + ", httpsPort=" + httpsport,
								"HTTPEndpointImpl",AuthenConstants.getExceptionDetails(nfe)});
	    	}
	    	catch(GeneralLawsonSecurityException e) {
	    		throw new LSFSecurityAuthenException("EXCEPTION_HEP",
	    				new String[]{"failed creating HEP instance object: " + "fqdn=" + fqdn + ", httpPort=" + httpPort + ", httpsPort=" + httpsPort,
									"HTTPEndpointImpl",
									AuthenConstants.getExceptionDetails(e)});
	    	}
	    	
	    		
	    	LSFHTTPEndPointManager hepManager = LawsonAuthentication.getLawsonHEPManager();
	    	// The duplicate check passes the host, the HTTP port and false; the HTTPS port is not
	    	// passed, so an endpoint with the same host and HTTP port counts as existing whatever
	    	// its HTTPS port.
	    	if(hepManager.lookupHTTPEndPoint(fqdn,Integer.parseInt(httpport),false) == null) {
	    		hepManager.addHTTPEndPoint(hep);
	    		out.println("HTTP Endpoint successfully created.");
	    	}
	    	else {
	    		out.println("The HTTP Endpoint already exists.  Add failed.");
	    	}
    	}
	    catch(IOException e) {
	    	throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
	    		new String[] {"addHTTPEndPoint", 
						  "Error when creating HTTP Endpoint"});
	    }
    }

	/**
	 * Prompts for the endpoint's host and ports, finds the stored endpoint, and removes it. If a
	 * service or group still uses it, the user must confirm, and the endpoint is first detached
	 * from each service and group.
	 */
	void interviewToDeleteHEP(PrintStream out, BufferedReader inputReader) 
	throws LSFSecurityAuthenException {

		Logger theLogger = SSOMgr.getLogger("API");		
		String inputStr = null;
		String httpport = null;
		String httpsport = null;
		String fqdn = null;
		String oldvalue = null;
		int portNum;
		IHTTPEndpoint hep = null;
		try {
			out.println("Please enter the following required parameters.\n"
							+ "Press <enter> to use any suggested values...\n");
			// fqdn is still null here, so the first host prompt offers no suggested value.
			oldvalue = fqdn;
			boolean isValidFQDN = false;
			while (!isValidFQDN) {
					inputStr = TextMenuChoice.readInputString (inputReader, "FQDN", 
							"Lawson HTTP Endpoint FQDN", oldvalue, this, true);
					fqdn = inputStr.trim();
		
					if (fqdn.trim().equals("")) {
						out.println("Please provide a valid FQDN for the HTTP Endpoint");
						continue;
					}
					isValidFQDN = true;
			}
			oldvalue = httpport;
		    boolean isValidPort = false;
			while (!isValidPort) {
					inputStr = TextMenuChoice.readInputString (inputReader,
							"HTTP Port", "Lawson HTTP Endpoint HTTP Port", (oldvalue == null ? "-1" : oldvalue), this, true);
					httpport = inputStr.trim();
					if (httpport != null) {
						if (httpport.length() == 0) {
							httpport = "-1";
						} 
					}
					try {
						portNum = Integer.parseInt(httpport);
						if (portNum < -1 || portNum > 65535) {
							out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an HTTP port is not configured for the endpoint.");
							continue;
						}
						isValidPort = true;
					} catch (NumberFormatException e) {
						out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an HTTP port is not configured for the endpoint.");
					}
			}
			oldvalue = httpsport;
			isValidPort = false;
			while (!isValidPort) {
					inputStr = TextMenuChoice.readInputString (inputReader,
								"HTTPS Port", "Lawson HTTP Endpoint HTTPS Port", (oldvalue == null ? "-1" : oldvalue), this, true);
					httpsport = inputStr.trim();
					if (httpsport != null) {
						if (httpsport.length() == 0) {
							httpsport = "-1";
						} 
					}
					try {
						portNum = Integer.parseInt(httpsport);
						if (portNum < -1 || portNum > 65535) {
							out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an HTTPS port is not configured for the endpoint.");
							continue;
						}
						isValidPort = true;
					} catch (NumberFormatException e) {
						out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an HTTPS port is not configured for the endpoint.");
					}
			}
			
			// This object is only a probe for the lookup below; the stored endpoint it resolves to
			// carries the unique id that later steps need.
			hep = new HTTPEndpointImpl(fqdn,Integer.parseInt(httpport),Integer.parseInt(httpsport));
			
			if (theLogger != null) {
				theLogger.finest(this.getClass().getName() + ".interviewToDeleteHEP(PrintStream,BufferedReader): Created " + "HTTPEndpointImpl" + 
						" object: " + "fqdn=" + fqdn + ",httpPort=" + httpport + ",httpsPort=" + httpsport);
			}						
		
			LSFHTTPEndPointManager hepManager = LawsonAuthentication.getLawsonHEPManager();
			// The probe is replaced with the stored instance; a null result ends the interview
			// without changes.
			hep = hepManager.lookupHTTPEndPoint(hep);
			if (hep == null)
			{
				out.println("No matching HTTP Endpoint found.  Please re-enter information.");
				return;
			}
			else if (isHEPAssigned(hep.getUniqueId()) || isHEPInGroup(hep.getUniqueId()))
			{
				inputStr = TextMenuChoice.readInputString (inputReader, "",
                                                "The HTTP Endpoint you are trying to remove is in use. Are you sure you want to delete it?",
                                                "No", this, true);
				// A blank answer counts as NO; otherwise the upper-cased answer goes through
				// getValidYESNOValue, and anything but "YES" leaves everything unchanged and
				// prints nothing.
				String answer = AuthenConstants.getValidYESNOValue( ((inputStr == null) || (inputStr.trim().length() == 0)) ?
					"NO" : inputStr.toUpperCase());
				if (answer.equals("YES")) {
					//check to see if it is assigned to any services
					List serviceList = (ArrayList)getAssignedServices(hep.getUniqueId());
					if (serviceList != null) {
						for (int i = 0; i < serviceList.size(); i++) {
							IRMResource resource = (IRMResource)serviceList.get(i);
							unAssignHEP(resource.getId(), hep.getUniqueId());
						}
					}
					
					//check to see if it is assigned to any HEP Groups
					List groups = getAssociatedGroups(hep.getUniqueId());
					if (groups != null) {
						for (int i = 0; i < groups.size(); i++) {
							HTTPEndpointGroup hepGroup = (HTTPEndpointGroup)groups.get(i);
							// Each group is rewritten without the endpoint id before the endpoint
							// itself is removed, so no group is left pointing at it.
							unAssociateHEP(hepGroup.getName(), hep.getUniqueId());
						}
					}
					hepManager.removeHTTPEndPoint(hep);
					out.println("HTTP Endpoint successfully deleted.");
				}
			}
			else {
				hepManager.removeHTTPEndPoint(hep);
				out.println("HTTP Endpoint successfully deleted.");
			}
		}
		catch(Exception e) {
			throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
					new String[] {"removeHTTPEndPoint", 
							  "Error when removing HTTP Endpoint"});
		}
	}

	/**
	 * Reads the named group, removes the first occurrence of the id from its endpoint list and
	 * writes the group back. If the id is absent the list is unchanged but the update still runs.
	 */
	void unAssociateHEP(String groupName, String hepKey) throws LSFSecurityAuthenException {
		LSFHTTPEndPointManager hepManager = LawsonAuthentication.getLawsonHEPManager();
		HTTPEndpointGroup group = hepManager.lookupHTTPEndPointGroup(groupName);
		group.getHEPList().remove(hepKey);
		hepManager.updateHTTPEndPointGroup(group);
	}
	
	/**
	 * Prompts for the endpoint's host and ports, resolves the stored endpoint, then asks for a
	 * non-blank service name and adds the endpoint's id to that service.
	 */
	void interviewToAssignHEP(PrintStream out, BufferedReader inputReader) 
	throws LSFSecurityAuthenException {
	
		Logger theLogger = SSOMgr.getLogger("API");
		String fqdn = null;
		String httpport = null;
		String httpsport = null;
		String oldvalue = null;
		String inputStr = null;
		IHTTPEndpoint hep = null;
		int portNum;
		// Prompt for the parameters of the HTTP Endpoint to be assigned.
		try {
			out.println("Please enter the following required parameters.\n"
						+ "Press <enter> to use any suggested values...\n");
			oldvalue = fqdn;
			boolean isValidFQDN = false;
			while (!isValidFQDN) {
					inputStr = TextMenuChoice.readInputString (inputReader, "FQDN", 
								"Lawson HTTP Endpoint FQDN", oldvalue, this, true);
					fqdn = inputStr.trim();
		
					if (fqdn.trim().equals("")) {
						out.println("Please provide a valid FQDN for the HTTP Endpoint");
						continue;
					}
					isValidFQDN = true;
			}		
			oldvalue = httpport;
				boolean isValidPort = false;
				while (!isValidPort) {
					inputStr = TextMenuChoice.readInputString (inputReader,
							"HTTP Port", "Lawson HTTP Endpoint HTTP Port", (oldvalue == null ? "-1" : oldvalue), this, true);
					httpport = inputStr.trim();
					if (httpport != null) {
						if (httpport.length() == 0) {
							httpport = "-1";
						} 
					}
					try {
						portNum = Integer.parseInt(httpport);
						if (portNum < -1 || portNum > 65535) {
							out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an HTTP port is not configured for the endpoint.");
							continue;
						}
						isValidPort = true;
					} catch (NumberFormatException e) {
						out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an HTTP port is not configured for the endpoint.");
					}
				}
				oldvalue = httpsport;
				isValidPort = false;
				while (!isValidPort) {
					inputStr = TextMenuChoice.readInputString (inputReader,
								"HTTPS Port", "Lawson HTTP Endpoint HTTPS Port", (oldvalue == null ? "-1" : oldvalue), this, true);
					httpsport = inputStr.trim();
					if (httpsport != null) {
						if (httpsport.length() == 0) {
							httpsport = "-1";
						} 
					}
					try {
						portNum = Integer.parseInt(httpsport);
						if (portNum < -1 || portNum > 65535) {
							out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an HTTPS port is not configured for the endpoint.");
							continue;
						}
						isValidPort = true;
					} catch (NumberFormatException e) {
						out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an HTTPS port is not configured for the endpoint.");
					}
				}
			try {
				// As in delete, this object only probes the manager; assignment uses the stored
				// instance found next, since it has the unique id.
				hep = new HTTPEndpointImpl(fqdn,Integer.parseInt(httpport),Integer.parseInt(httpsport));
				if (theLogger != null) {
				theLogger.finest(this.getClass().getName() + ".interviewToAssignHEP(PrintStream,BufferedReader): Created " + hep + 
						" object: " + "fqdn=" + fqdn + ",httpPort=" + httpport + ",httpsPort=" + httpsport);
				}
			}
			catch (NumberFormatException nfe) {
				throw new LSFSecurityAuthenException("BAD_ARGUMENT",
						new String[]{"invalid HEP parameters for creating HEP object: httpPort =" + httpport + ", httpsPort=" + httpsport,
									 "HTTPEndpointImpl",AuthenConstants.getExceptionDetails(nfe)});
			}
			catch(GeneralLawsonSecurityException e) {
				throw new LSFSecurityAuthenException("EXCEPTION_HEP",
						new String[]{"failed creating HEP instance object: " + "fqdn=" + fqdn + ", httpPort=" + httpPort + ", httpsPort=" + httpsPort,
						 "HTTPEndpointImpl",
						 AuthenConstants.getExceptionDetails(e)});
			}
		
			LSFHTTPEndPointManager hepManager = LawsonAuthentication.getLawsonHEPManager();
			hep = hepManager.lookupHTTPEndPoint(hep);
			if (hep == null)
			{
				out.println("No matching HTTP Endpoint found.  Please re-enter information.");
				return;
			}
			
			boolean isValidService = false;
			String service = null;
			while (!isValidService) {
				inputStr = TextMenuChoice.readInputString (inputReader, "ServiceName",
						"Lawson Service Name", null, this, true);

				service = inputStr.trim();
				if (service.trim().equals("")) {
					out.println("Please provide a valid Service for the HTTP Endpoint");
					continue;
				}
				isValidService = true;
			}
			// assignHEP returns true or throws, so the success message always prints when no
			// exception occurs.
			if (assignHEP(hep, service)) {
				out.println("HTTP Endpoint successfully assigned to Service");
			}
		}
		catch(IOException ioe) {
			throw new LSFSecurityAuthenException("util","EXCEPTION_STREAM_IO", new String[] {"(read failed)"});
		}
	
	}
	
	/**
	 * Borrows an RM context, looks up the service resource, and adds the endpoint's unique id to
	 * the resource's "HTTPEndPoint" list once. It returns true or throws: NO_SERVICE for an
	 * unknown service, or an RM or LDAP error for the other failures.
	 */
	private boolean assignHEP (IHTTPEndpoint hep, String service) throws LSFSecurityAuthenException {
		IRMResource resource = null;
		IRMContext rmCtx = null;
		IRMResourceManager resMgr = null;

		// Find the resource identified by "service".
		try {
			rmCtx = RMContext.borrowRMContext(null);
			resMgr = rmCtx.getRMResourceManager();
		} catch (Exception e) { throw new LSFSecurityAuthenException("authen","RM_API_ERROR",
						new String[] {"rmCtx.getRMResourceManager()",AuthenConstants.getExceptionDetails(e)});}
		try {
			resource = resMgr.lookupRMResource(service);
		} catch (com.lorrovia.lawrm.exception.RMDirectoryException e) { 
			throw new LSFSecurityAuthenException("authen","NO_SERVICE", new String[]{service});
		}
		catch (Exception e) { 
			throw new LSFSecurityAuthenException("authen","ERROR_ON_LDAP_OP", 
					new String[] {"lookup","service "+service,AuthenConstants.getExceptionDetails(e)});
				}
		finally {LawsonSecurityXRefImpl.releaseRMCtx(rmCtx);} 
	
		List keyList = null;
		try {
			keyList = resource.getAttribute ("HTTPEndPoint");
		} catch (Exception e) { throw new LSFSecurityAuthenException("authen","RM_API_ERROR",
					new String[]{"resource.getAttribute()",AuthenConstants.getExceptionDetails(e)});	
				}
		
		try {
			Logger theLogger = SSOMgr.getLogger("API");
			if (theLogger != null) {
				theLogger.finest(this.getClass().getName() + ".assignHEP(IHTTPEndpoint,String): hep object is " + hep);
			}	
			// A missing or empty list is replaced by a new one holding just this id. Example:
			// ["a"] with id "b" becomes ["a","b"], while ["a"] with id "a" stays ["a"], so there
			// are no duplicates.
			if ((keyList == null) || (keyList.size() == 0) ){
				keyList = new ArrayList();
				keyList.add(hep.getUniqueId());
			}
			else {
				if (!keyList.contains(hep.getUniqueId())) {
					keyList.add(hep.getUniqueId());	
				}
			}
		} catch (GeneralLawsonSecurityException e) {
			throw new LSFSecurityAuthenException("BAD_UID",
					new String[]{AuthenConstants.getExceptionDetails(e)});
		}
		
		try {
			// The whole list is written back, replacing the attribute's previous value.
			resource.setAttribute("HTTPEndPoint", keyList);
		} catch (Exception e) {
		throw new LSFSecurityAuthenException("authen","RM_API_ERROR",
					new String[]{"resource.setAttribute()",AuthenConstants.getExceptionDetails(e)});
		}
		return true;
	}

	/**
	 * Prompts for the endpoint's host and ports and a service name, then removes the endpoint's id
	 * from that service if it is listed, with a message for each outcome.
	 */
	void interviewToUnAssignHEP(PrintStream out, BufferedReader inputReader) 
		throws LSFSecurityAuthenException {
		String fqdn = null;
		String httpport = null;
		String httpsport = null;
		String oldvalue = null;
		String inputStr = null;
		IHTTPEndpoint hep = null;
		IRMResource resource = null;
		IRMContext rmCtx = null;
		IRMResourceManager resMgr = null;
		int portNum;
		Logger theLogger = SSOMgr.getLogger("API");
		
		try {
			out.println("Please enter the following required parameters.\n"
					+ "Press <enter> to use any suggested values...\n");
			oldvalue = fqdn;
			boolean isValidFQDN = false;
			while (!isValidFQDN) {
					inputStr = TextMenuChoice.readInputString (inputReader, "FQDN",
								"Lawson HTTP Endpoint FQDN", oldvalue, this, true);
					fqdn = inputStr.trim();
		
					if (fqdn.trim().equals("")) {
						out.println("Please provide a valid FQDN for the HTTP Endpoint");
						continue;
					}
					isValidFQDN = true;
			}
			oldvalue = httpport;
			boolean isValidPort = false;
			while (!isValidPort) {
					inputStr = TextMenuChoice.readInputString (inputReader,
								"HTTP Port", "Lawson HTTP Endpoint HTTP Port", (oldvalue == null ? "-1" : oldvalue), this, true);
					httpport = inputStr.trim();
					if (httpport != null) {
						if (httpport.length() == 0) {
							httpport = "-1";
						} 
					}
					try {
						portNum = Integer.parseInt(httpport);
						if (portNum < -1 || portNum > 65535) {
							out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an HTTP port is not configured for the endpoint.");
							continue;
						}
						isValidPort = true;
					} catch (NumberFormatException e) {
						out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an HTTP port is not configured for the endpoint.");
					}
			}
			oldvalue = httpsport;
			isValidPort = false;
			while (!isValidPort) {
				inputStr = TextMenuChoice.readInputString (inputReader,
						"HTTPS Port", "Lawson HTTP Endpoint HTTPS Port", (oldvalue == null ? "-1" : oldvalue), this, true);
				httpsport = inputStr.trim();
				if (httpsport != null) {
					if (httpsport.length() == 0) {
						httpsport = "-1";
					} 
				}
				try {
					portNum = Integer.parseInt(httpsport);
					if (portNum < -1 || portNum > 65535) {
						out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an HTTPS port is not configured for the endpoint.");
						continue;
					}
					isValidPort = true;
				} catch (NumberFormatException e) {
					out.println("Please enter a valid port number between 0 and 65535.  Or use -1 if an HTTPS port is not configured for the endpoint.");
				}
			}
		
			try {
				hep = new HTTPEndpointImpl(fqdn,Integer.parseInt(httpport),Integer.parseInt(httpsport));
				if (theLogger != null) {
					theLogger.finest(this.getClass().getName() + ".interviewToUnAssignHEP(PrintStream,BufferedReader): Created " + hep + 
							" object: " + "fqdn=" + fqdn + ",httpPort=" + httpport + ",httpsPort=" + httpsport);
				}
			}
			catch (NumberFormatException nfe) {
				throw new LSFSecurityAuthenException("BAD_ARGUMENT",
						new String[]{"invalid HEP parameters for creating HEP object: httpPort =" + httpport + ", httpsPort=" + httpsport,
									"HTTPEndpointImpl",AuthenConstants.getExceptionDetails(nfe)});
				}
			catch(GeneralLawsonSecurityException e) {
				throw new LSFSecurityAuthenException("EXCEPTION_HEP",
						new String[]{"failed creating HEP instance object: " + "fqdn=" + fqdn + ", httpPort=" + httpPort + ", httpsPort=" + httpsPort,
								 "HTTPEndpointImpl",
								 AuthenConstants.getExceptionDetails(e)});
				}
		
			LSFHTTPEndPointManager hepManager = LawsonAuthentication.getLawsonHEPManager();
			hep = hepManager.lookupHTTPEndPoint(hep);
			if (hep == null)
				{
					out.println("No matching HTTP Endpoint found.  Please re-enter information.");
					return;
				}
		
			boolean isValidService = false;
			String service = null;
			while (!isValidService) {
					inputStr = TextMenuChoice.readInputString (inputReader,"ServiceName", "Lawson Service Name", null, this, true);
					service = inputStr.trim();
				
				if (service.trim().equals("")) {
					out.println("Please provide a valid Service for the HTTP Endpoint");
					continue;
					}
				isValidService = true;
				}
		
			// Find the resource identified by "service".
			try {
				// Looking the service up here makes an unknown name fail with NO_SERVICE before
				// any change; the helpers called below look it up again on their own.
				rmCtx = RMContext.borrowRMContext(null);
				resMgr = rmCtx.getRMResourceManager();
			} catch (Exception e) { throw new LSFSecurityAuthenException("authen","RM_API_ERROR",
								new String[] {"rmCtx.getRMResourceManager()", AuthenConstants.getExceptionDetails(e)});	
					}
					try {
						resource = resMgr.lookupRMResource(service);
					} catch (com.lorrovia.lawrm.exception.RMDirectoryException e) { 
						throw new LSFSecurityAuthenException("authen","NO_SERVICE", new String[]{service});
					}
					catch (Exception e) { 
						throw new LSFSecurityAuthenException("authen","ERROR_ON_LDAP_OP", 
								new String[] {"lookup","service "+service,AuthenConstants.getExceptionDetails(e)});
					}
					finally {LawsonSecurityXRefImpl.releaseRMCtx(rmCtx);} 
			try {
				// Checking first lets the user see a separate message when the endpoint was never
				// assigned to this service.
				if (isHEPAssignedToService(service, hep.getUniqueId())) {
					if (unAssignHEP(service, hep.getUniqueId())) {
						out.println("HTTP Endpoint successfully unassigned from Service");
					}
					else {
						out.println("Could not unassign HTTP Endpoint from Service");
					}
				}
				else {
					out.println("Could not unassign HTTP Endpoint from Service.  Check to make sure HTTP Endpoint is assigned to Service.");
				}
			}
			catch (GeneralLawsonSecurityException e) {
				throw new LSFSecurityAuthenException("BAD_UID",
						new String[]{AuthenConstants.getExceptionDetails(e)});
			}
		} catch(IOException ioe) {
			throw new LSFSecurityAuthenException("util","EXCEPTION_STREAM_IO", new String[] {"(read failed)"});
		}

	}
	
	/**
	 * Returns false without writing when the service has no "HTTPEndPoint" list or the id is not
	 * in it. Otherwise it removes the first occurrence and writes the list back; for example
	 * ["a","b"] with key "a" becomes ["b"].
	 */
	boolean unAssignHEP (String service, String keyName) throws LSFSecurityAuthenException {
	
		IRMResource resource = null;
		IRMContext rmCtx = null;
		IRMResourceManager resMgr = null;

		// Find the resource identified by "service".
		try {
			rmCtx = RMContext.borrowRMContext(null);
			resMgr = rmCtx.getRMResourceManager();
		} catch (Exception e) { throw new LSFSecurityAuthenException("authen","RM_API_ERROR",
						new String[] {"rmCtx.getRMResourceManager()",AuthenConstants.getExceptionDetails(e)});}
		try {
			resource = resMgr.lookupRMResource(service);
		} catch (com.lorrovia.lawrm.exception.RMDirectoryException e) { 
			throw new LSFSecurityAuthenException("authen","NO_SERVICE", new String[]{service});
		}
		catch (Exception e) { 
			throw new LSFSecurityAuthenException("authen","ERROR_ON_LDAP_OP", 
					new String[] {"lookup","service "+service,AuthenConstants.getExceptionDetails(e)});
		}
		finally {LawsonSecurityXRefImpl.releaseRMCtx(rmCtx);} 
	
		List keyList = null;
		try {
		keyList = resource.getAttribute ("HTTPEndPoint");
		} catch (Exception e) { throw new LSFSecurityAuthenException("authen","RM_API_ERROR",
					new String[]{"resource.getAttribute()",AuthenConstants.getExceptionDetails(e)});	
					}
		if ((keyList == null ) || (!keyList.contains(keyName))) {
			return false;
		}
		keyList.remove(keyName);
		try {
			resource.setAttribute("HTTPEndPoint", keyList);
		} catch (Exception e) { throw new LSFSecurityAuthenException("authen","RM_API_ERROR",
				new String[]{"resource.setAttribute()", AuthenConstants.getExceptionDetails(e)});
		}
	return true;	
	}

	/**
	 * A read-only version of the same lookup: true only when the service's "HTTPEndPoint" list
	 * contains the key. It raises the same errors as unAssignHEP.
	 */
	boolean isHEPAssignedToService (String service, String keyName) throws LSFSecurityAuthenException {
	
		IRMResource resource = null;
		IRMContext rmCtx = null;
		IRMResourceManager resMgr = null;

		// Find the resource identified by "service".
		try {
			rmCtx = RMContext.borrowRMContext(null);
			resMgr = rmCtx.getRMResourceManager();
		} catch (Exception e) { throw new LSFSecurityAuthenException("authen","RM_API_ERROR",
			            			new String[]{"rmCtx.getRMResourceManager()",   AuthenConstants.getExceptionDetails(e)});}
		try {
			resource = resMgr.lookupRMResource(service);
		} catch (com.lorrovia.lawrm.exception.RMDirectoryException e) { 
			throw new LSFSecurityAuthenException("authen","NO_SERVICE", new String[]{service});
		}
		catch (Exception e) { 
			throw new LSFSecurityAuthenException("authen","ERROR_ON_LDAP_OP", 
					new String[] {"lookup","service "+service, AuthenConstants.getExceptionDetails(e)});
				}
		finally {LawsonSecurityXRefImpl.releaseRMCtx(rmCtx);} 
		
		List keyList = null;
		try {
			keyList = resource.getAttribute ("HTTPEndPoint");
		} catch (Exception e) { throw new LSFSecurityAuthenException("authen","RM_API_ERROR",
					new String[]{"resource.getAttribute()",   AuthenConstants.getExceptionDetails(e)});	
				}
		if ((keyList == null ) || (!keyList.contains(keyName))) {
			return false;
		}
	return true;	
	}

	/**
	 * An endpoint without a unique id is reported as unassigned without searching.
	 */
	public boolean isHEPAssigned() throws Exception 
	{
		if(getUniqueId() == null)
		return false; 
		return isHEPAssigned(getUniqueId());
	}
	/**
	 * Searches Service objects for one whose HTTPEndPoint value equals the key. The search is used
	 * only as an existence test, so the method is true when at least one result comes back.
	 */
	public boolean isHEPAssigned(String hepKey) throws Exception {
		boolean retVal = false; 
		IRMSearchResult sr = null;
		String hepFilt = "({HTTPEndPoint}="+hepKey+")";
		IRMContext rmCtx = null;
		rmCtx = RMContext.borrowRMContext(null);
		sr = findFirstUse(hepFilt, "Service", rmCtx.getRMResourceManager());		
		LawsonSecurityXRefImpl.releaseRMCtx(rmCtx);
		retVal = (sr.size() > 0);
		return retVal;
	}

	/**
	 * Maps the logical "HTTPEndPoint" attribute to its stored name through the Service object
	 * definition, builds a filter of the form "(mapped=key)" and returns every matching service
	 * resource.
	 */
	public java.util.List getAssignedServices(String hepKey) throws Exception {
		IRMContext rmCtx = null;
		rmCtx = RMContext.borrowRMContext(null);
		IRMResourceManager resMgr = rmCtx.getRMResourceManager();
		IRMObjectDef objDef = rmCtx.getRMMetaDataManager().getRMObjectDef("Service");
		String attributeMapping = objDef.mapAttribute("HTTPEndPoint");
		StringBuffer sf = new StringBuffer();
		sf.append("(");
		sf.append(attributeMapping).append("=").append(hepKey);
		sf.append(")");
		List list = resMgr.getAllRMResources(sf.toString(), objDef.getName());
		RMContext.returnRMContext(rmCtx);
		return list;
	}

	/**
	 * As with isHEPAssigned, a missing unique id means no group membership, and no search runs.
	 */
	public boolean isHEPInGroup() throws Exception 
	{
		if(getUniqueId() == null)
			return false; 
		return isHEPInGroup(getUniqueId());
	}
	/**
	 * Searches the endpoint-group container for groups whose lwsnssoListOfHEPs holds the key; a
	 * null or empty result means false. The manager is cast to its concrete class because the
	 * search method is called on that class.
	 */
	public boolean isHEPInGroup(String hepKey) throws Exception {
		boolean retVal = false;
		List list = null;
		String hepFilt = "(lwsnssoListOfHEPs="+hepKey+")";
		com.lorrovia.lawsec.authen.LawsonHTTPEndPointManagerImpl mgr =   (com.lorrovia.lawsec.authen.LawsonHTTPEndPointManagerImpl)LawsonAuthentication.getLawsonHEPManager();
		list = mgr.searchHEPGroupsByFilter(com.lorrovia.lawsec.authen.LawsonHTTPEndPointManagerImpl.getHEPGroupContainerDn(), hepFilt);
		if(list == null || list.size() == 0)
			return false;
		else
			return true;
	}
	
	/**
	 * Same search as isHEPInGroup but returns the matching groups, which may be null when nothing
	 * is found.
	 */
	public java.util.List getAssociatedGroups(String hepKey) throws Exception {
		List list = null;
		String hepFilt = "(lwsnssoListOfHEPs="+hepKey+")";
		com.lorrovia.lawsec.authen.LawsonHTTPEndPointManagerImpl mgr =   (com.lorrovia.lawsec.authen.LawsonHTTPEndPointManagerImpl)LawsonAuthentication.getLawsonHEPManager();
		list = mgr.searchHEPGroupsByFilter(com.lorrovia.lawsec.authen.LawsonHTTPEndPointManagerImpl.getHEPGroupContainerDn(), hepFilt);
		return list;
	}	
	

	/**
	 * Requests only the ID attribute of objects of the given type that match the filter; callers
	 * look only at whether the result is non-empty.
	 */
	protected IRMSearchResult findFirstUse(String filter, String objType, IRMGenericManager mgr) throws com.lorrovia.lawrm.exception.RMDirectoryException  {
		return mgr.doSearch(filter, 1, new String[]{"ID"}, new String[]{"ID"}, objType, 1);
	}
	
	/**
	 * Prints the FQDN of each stored endpoint, one per line, without ports; a null list prints
	 * nothing. Each list entry is cast to HTTPEndpointImpl.
	 */
	void interviewToListHEP(PrintStream out) throws LSFSecurityAuthenException {
		Logger theLogger = SSOMgr.getLogger("API");
		try {
			LawsonSecurityXRefImpl xref = (LawsonSecurityXRefImpl)LawsonAuthentication.getXRefInstance();
			List hepList = xref.getHTTPEndPointList();
			if(hepList != null) {
				Iterator hepIt = hepList.iterator();
				HTTPEndpointImpl hep = null;
				while(hepIt.hasNext()) {
					hep = (HTTPEndpointImpl)hepIt.next();
					out.println(hep.getFQDN());
					if (theLogger != null) {
						theLogger.finest(this.getClass().getName() + ".interviewToListHEP(): hep object is : " + hep + ", fqdn = " + hep.getFQDN());
					}
				}
			}
		}
		catch(LSFSecurityAuthenException e) {
			throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
					new String[] {"listHTTPEndPoint", 
							  "Error when listing HTTP Endpoint"});
		} catch (GeneralLawsonSecurityException e) {
			throw new LSFSecurityAuthenException("EXCEPTION_HEP",
					new String[]{"listHTTPEndPoint","failed getting FQDN",
							AuthenConstants.getExceptionDetails(e)});
			}
	}
	
	/**
	 * Imports endpoints from an XML file whose root must be BATCH_LOAD. Each HTTPENDPOINT element
	 * needs FQDN, HTTPPORT and HTTPSPORT children and may have an SSODOMAIN child and a
	 * SERVICENAME attribute; missing endpoints are created, and each endpoint is assigned to its
	 * service when one is named.
	 */
	void interviewToImportHep(PrintStream out, BufferedReader inputReader) 
	throws LSFSecurityAuthenException {
		Logger theLogger = SSOMgr.getLogger("API");
		try {
			// The "load hep " prompt id makes isInputValid reject names of files that do not exist
			// before parsing.
			String inputStr = TextMenuChoice.readInputString (inputReader, "load hep ",
					"Enter hep file name", null, this, true);
			
			boolean override = false;
			
			NamedNodeMap nnm = null;
			NodeList hepList = null;
			
			Document doc = DomFactory.parse(new File(inputStr));
			
			Node root = doc.getFirstChild();
			// The root element name is compared ignoring case; any other root ends the import with
			// an error before anything changes.
			if(!root.getLocalName().equalsIgnoreCase("BATCH_LOAD")) {
				throw new LSFSecurityAuthenException("util","EXCEPTION_ROOT_NODE", 
						new String[] {"Unexpected root node encountered " + root.getLocalName()});
			}
			nnm = root.getAttributes();
			if(nnm != null) {
				for(int i = 0 ; i < nnm.getLength() ; i++) {
					if(nnm.item(i).getNodeName().equals("OVERRIDE")) {
						override = Boolean.getBoolean(nnm.item(i).getNodeValue());
						break;
					}
				}
			}
			// getElementsByTagName finds HTTPENDPOINT elements at any depth, not only directly
			// under the root.
			hepList = doc.getElementsByTagName("HTTPENDPOINT");
			if(hepList != null) {
				LSFHTTPEndPointManager hepManager = LawsonAuthentication.getLawsonHEPManager();
				for(int i = 0 ; i < hepList.getLength() ; i++) {
					String fqdn = "";
					String httpport = "";
					String httpsport = "";
					String ssodomain = "";

					if(hepList.item(i).getNodeType() != Node.ELEMENT_NODE) 
						continue;
					Element hepEl = (Element)hepList.item(i);
					String serviceName = hepEl.getAttribute("SERVICENAME");

					// Only the first FQDN element's first child node is read; the host keeps its
					// whitespace, while the port values are trimmed.
					Element tempEl = (Element)hepEl.getElementsByTagName("FQDN").item(0);
					if(tempEl != null && tempEl.getChildNodes().getLength() !=0) {
					Node uidVal = (tempEl.getChildNodes()).item(0);
					fqdn = uidVal.getNodeValue();
					}
					tempEl = (Element)hepEl.getElementsByTagName("HTTPPORT").item(0);
					if(tempEl != null && tempEl.getChildNodes().getLength() !=0) {
					Node uidVal = (tempEl.getChildNodes()).item(0);
					httpport = uidVal.getNodeValue().trim();
					}
					tempEl = (Element)hepEl.getElementsByTagName("HTTPSPORT").item(0);
					if(tempEl != null && tempEl.getChildNodes().getLength() !=0) {
					Node uidVal = (tempEl.getChildNodes()).item(0);
					httpsport = uidVal.getNodeValue().trim();
					}
                    tempEl = (Element)hepEl.getElementsByTagName("SSODOMAIN").item(0);
                    if(tempEl != null && tempEl.getChildNodes().getLength() !=0) {
                    Node uidVal = (tempEl.getChildNodes()).item(0);
                    ssodomain = uidVal.getNodeValue().trim();
                    }
					
					// An entry missing any required field is reported and skipped, and the loop
					// goes on with the next one.
					if(fqdn.equals("") || httpport.equals("") || httpsport.equals("")) {
						out.println("HTTP Endpoint is missing one of the required fields (FQDN,HTTPPORT,HTTPSPORT)");
						continue;
					}
					try {
						IHTTPEndpoint hep = null;
						// The existence check uses the host and HTTP port only, so a matching
						// entry is kept as is even if its HTTPS port differs from the file.
						hep = hepManager.lookupHTTPEndPoint(fqdn,Integer.parseInt(httpport),false);	
						if (theLogger != null) {
							theLogger.finest(this.getClass().getName() + ".interviewToImportHep(PrintStream,BufferedReader): Looked up HEP " + hep + 
									" object based on : " + "fqdn=" + fqdn + ",httpPort=" + httpport + ",httpsPort=false");
						}
						if(hep == null) {
							hep = new HTTPEndpointImpl(fqdn,
											Integer.parseInt(httpport),
											Integer.parseInt(httpsport));
							if (theLogger != null) {
								theLogger.finest(this.getClass().getName() + ".interviewToImportHep(PrintStream,BufferedReader): HEP not looked up... Created new " + hep + 
										" object: " + "fqdn=" + fqdn + ",httpPort=" + httpport + ",httpsPort=" + httpsport);
							}
							// The SSO domain is applied only to endpoints created here, never to
							// ones that already exist.
							if(ssodomain != null && !ssodomain.trim().equals("")) {
								hep.setSSODomain(ssodomain);
							}
							
							hepManager.addHTTPEndPoint(hep);
							out.println("HTTP Endpoint '" + fqdn + "' does not exist. HTTP Endpoint successfully created.");
							// The endpoint is looked up again after the add so that the assignment
							// below uses the stored instance with its unique id.
							hep = hepManager.lookupHTTPEndPoint(fqdn,Integer.parseInt(httpport),false);
							if (theLogger != null) {
								theLogger.finest(this.getClass().getName() + ".interviewToImportHep(PrintStream,BufferedReader): Looked up HEP: " + hep + 
										" object based on : " + "fqdn=" + fqdn + ",httpPort=" + httpport + ",httpsPort=false");
							}
						}
						else {
							out.println("HTTP Endpoint '" + fqdn + "' already exist.");
						}
						// assign serviceName to hep.
						if(serviceName != null && !serviceName.equals("")) {
							try {
								if (assignHEP(hep, serviceName)) {
									out.println("HTTP Endpoint successfully assigned to Service '" + serviceName + "'");
								}
							} catch(LSFSecurityAuthenException e) { // catch any exceptions in this block so that we can continue.
								out.println("Error assigning HTTP Endpoint to Service '" + serviceName + "' " + e.getMessage());
							}
						}
						
					} catch(NumberFormatException e) {
						out.println("Please specify a valid port number between 0 and 65535.  Or use -1 if a port is not configured for the endpoint.");
						}
					catch(GeneralLawsonSecurityException e) {
						throw new LSFSecurityAuthenException("EXCEPTION_HEP",
								new String[]{"failed creating HEP instance object: " + "fqdn=" + fqdn + ", httpPort=" + httpPort + ", httpsPort=" + httpsPort,
											"HTTPEndpointImpl",AuthenConstants.getExceptionDetails(e)});
					}
				}
			}
		}
		catch(IOException e) {
			throw new LSFSecurityAuthenException("util","EXCEPTION_HEP",
					new String[]{AuthenConstants.getExceptionDetails(e)});
		}
	}
	/**
	 * Ignores this object's own fields and returns the name of the default domain from a newly
	 * created domain manager.
	 */
	public String getSSODomain() throws GeneralLawsonSecurityException {
		LawsonSSODomainManagerImpl ssoMgr = new LawsonSSODomainManagerImpl(null);
		// get the default domain using the ssoMgr
		LawsonSSODomain domain = ssoMgr.getDefaultDomain(null);
		return domain.getSSODomainName();
	  }	

	/**
	 * uniqueId stays null until it is set or loaded, which makes isHEPAssigned() and
	 * isHEPInGroup() return false without searching.
	 */
	String uniqueId = null;
	String fqdn = null;
	/**
	 * Both ports start at -1, the value the interview messages describe as not configured.
	 */
	int httpPort = -1;
	int httpsPort = -1;
	
}
