package com.lorrovia.lawsec.authen;

import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawsec.authen.util.InputValidator;
import com.lorrovia.lawsec.authen.util.MenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.TextMenuChoice;
import com.lorrovia.lawsec.util.LocalizedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Console menu handler for the primary service's complete identity list. The list is a
 * comma-separated set of service names, stored as the text of a COMPLETE_IDENTITY_LIST element
 * under LOGINSCHEME in the service's first login scheme document. The class also validates service
 * names entered at its prompts.
 */
public final class CompleteIdentityList implements InputValidator, MenuChoiceHandler { 

    /**
    * Constant only used internally to validate user. 
    */
    static final String INPUT_SERVICENAME = "INPUT_SERVICENAME";
    
    /**
    * Constant only used internally to validate user.
    */
    static final String INPUT_NON_NULL = "INPUT_NON_NULL";

    /**
    * Constant only used internally to validate user.
    */
    static final String INPUT_KEY_FILE = "INPUT_KEY_FILE";

    /**
    * Validates the input string verifying that it is a service name that exists and has credentials.
    *
    * @param   requestId  Constant identifying the request for which the input string is being validated.
    * @param   inputString  String to be validated.
    * @return  null if the input is valid, otherwise a message describing the problem.
    * @exception   LSFSecurityAuthenException 
    */
    public String isInputValid(String requestId , String inputString , String prompt , boolean allowWhitespace) throws LSFSecurityAuthenException {
        Logger _logger = SSOMgr.getLogger("API");
        if ( _logger != null) _logger.entering("CompleteIdentityList" ,"isInputValid()");
        // Only service-name requests are checked; any other request id is accepted by returning
        // null.
        if (CompleteIdentityList.INPUT_SERVICENAME.equals(requestId)) {
            try {
                if(inputString == null || "".equals(inputString)) {
                    return("Service name cannot be blank.");
                }
                
                // Validation sees the name as typed. The callers uppercase it only after the read
                // returns, so the stored name may differ in case from the one checked here.
                if (!checkServiceExists(inputString)) { 
                    if (_logger != null) _logger.finest("Specified service " + inputString + " does not exist.");
                    return("Specified service " + inputString + " does not exist.");
                }
                LawsonSecurityXRefImpl xref_ = (LawsonSecurityXRefImpl) LawsonAuthentication.getXRefInstance();
                LawsonService service = xref_.getServiceForName(inputString);
                if (!service.hasCredential()) {
                    if (_logger != null) _logger.finest("Specified service does not have credentials.");
                     return("Specified service does not have credentials.");             
                }
                return null;
            } catch(Exception e) {
                if (_logger != null) _logger.finer("Error Encountered: " + e.getMessage());
                return(e.getMessage());
            }
        }
        return null;
    }


    /**
    * Returns the a list of literal strings the display on the list prompting the user for a menu choice. 
    * The first menu item must correspond to choice one value, the second to choice two value, etc.
    */
    public String[] getMenuOptions( ) {
        return new String[] {"View Complete Identity Listing" ,
                             "Add Service to Complete Identity List" ,
                             "Remove Service from Complete Identity List"};
    }

    
    /**
    * Handles the menu choice specified.
    *
    * @param inputReader - input stream used to get selected choice
    * @param breadCrumbTrail - trail of menu choices made en-route to this point.
    * @param choice - the menu choice to handle.
    */
    public int handleChoice(BufferedReader inputReader, Stack breadCrumbTrail, int choice) throws LocalizedException, IOException {
        Logger _logger = SSOMgr.getLogger("API");
        if ( _logger != null) _logger.entering("CompleteIdentityList" ,"handleChoice()");
        
        new BufferedReader(new InputStreamReader(System.in));
        LawsonSecurityXRefImpl xref = (LawsonSecurityXRefImpl) LawsonAuthentication.getXRefInstance();
        // Every choice works on the primary service, fetched again by name from the
        // cross-reference.
        LawsonService service = xref.getServiceForName( xref.getPrimaryService().getServiceName());


        // Choices outside 1 to 3 do nothing.
        switch(choice) {
            case 1: // View Complete Identity Listing
                    System.out.println("The Complete Identity Listing shows here.");
                    printCompleteIdentityList(xref, service);
                    break;
           
            case 2: // Add Service to Complete Identity List
                    System.out.println("Adding a service to Complete Identity List.");
                    addServiceToList(inputReader, xref, service);
                    break;
               
            case 3: // Remove Service from Complete Identity List
                    System.out.println("Removing a service from Complete Identity List.");
                    removeServiceFromList(inputReader, xref, service);
                    break;
                   
            default:                 
                   break;   
        }
        if (_logger != null) _logger.exiting("CompleteIdentityList" ,"handleChoice()");
        // The same value is returned for every choice, including unknown ones.
        return 997;
    }
    
    private void printCompleteIdentityList(LawsonSecurityXRefImpl xref_, LawsonService service) throws LSFSecurityAuthenException {
        Logger _logger = SSOMgr.getLogger("API");
        if ( _logger != null) _logger.entering("CompleteIdentityList" ,"printCompleteIdentityList()");
        Document doc_ = null;
        // Keys are boxed Integers starting at 1, so get(1) is the first login scheme; only that
        // document's list is read.
        HashMap hLoginScheme_ = getLoginSchemeDom(service); 
        
        // Complete identity node of the first Login Scheme
        Node completeIdentityNode_ = getCompleteIdentityNode( (Document) hLoginScheme_.get(1)); 
        // If the element is absent, getCompleteIdentityNode returns a new empty one, so an empty
        // line is printed.
        Set s = getSetOfCompleteIdentities(completeIdentityNode_);
        
        System.out.println("The following services are included in the Complete Identity List:");
        System.out.println(setToString(s));
        if ( _logger != null) { 
            _logger.finer("The following services are included in the Complete Identity List:" + setToString(s));
            _logger.exiting("CompleteIdentityList" ,"printCompleteIdentityList()"); 
        }
    } 
   
    private void addServiceToList(BufferedReader inputReader_, LawsonSecurityXRefImpl xref_, LawsonService service) throws LSFSecurityAuthenException {
        String serviceName_ = "";                                            // for ADD
        Logger _logger = SSOMgr.getLogger("API");
        if ( _logger != null) _logger.entering("CompleteIdentityList" ,"addServiceToList()");

        try {
            serviceName_ = TextMenuChoice.readInputString(inputReader_ , CompleteIdentityList.INPUT_SERVICENAME , "Please enter Service Name:" , null , this ,  true);
            // Names are stored in upper case, and the set matching is exact, so "abc" and "ABC"
            // are the same entry.
            serviceName_ = serviceName_.toUpperCase();

            HashMap h = getLoginSchemeDom(service); 
            Node completeIdentityNode_ = getCompleteIdentityNode( (Document) h.get(1)); 

            // updates completeIdentityNode_ with the added value 
            completeIdentityNode_ = addValueToNode(completeIdentityNode_, serviceName_);

            if ( _logger != null) _logger.finer("Adding service [" + serviceName_  + "] to the Complete Identity list ....");
            // All login schemes are written back and the service is replaced, even when the name
            // was already present and the set did not change.
            updateLoginSchemeDefinition(h, completeIdentityNode_, xref_, service);
            if ( _logger != null)  _logger.finer("A Service name called " + serviceName_ + " has been successfully added to the list.");
            System.out.println("A Service name called " + serviceName_ + " has been added to the list.");
            if ( _logger != null) _logger.exiting("CompleteIdentityList" ,"addServiceToList()");
        
        } catch(IOException e) {
            if (_logger != null) _logger.finer("Error Encountered:  Read failed - " + e.getMessage());
            throw new LSFSecurityAuthenException("util" ,"EXCEPTION_STREAM_IO" ,new String[] {"(read failed)"});
        }  
    }


    /**
     * Mirror of addServiceToList. Removing a name that is not in the list leaves the set
     * unchanged, but the definition is still rewritten.
     */
    private void removeServiceFromList(BufferedReader inputReader_, LawsonSecurityXRefImpl xref_, LawsonService service) throws LSFSecurityAuthenException {
        String serviceName_ = "";                                         // for DELETE
        Logger _logger = SSOMgr.getLogger("API");
        if ( _logger != null) _logger.entering("CompleteIdentityList" ,"removeServiceFromList()");
        Node completeIdentityNode_ ;
        
        try {
            serviceName_ = TextMenuChoice.readInputString(inputReader_ , CompleteIdentityList.INPUT_SERVICENAME , "Please enter Service Name to remove:" , null , this ,  true);
            serviceName_ = serviceName_.toUpperCase();

            HashMap h = getLoginSchemeDom(service); 
            completeIdentityNode_ = getCompleteIdentityNode( (Document) h.get(1)); 

            if (_logger != null) _logger.finer("Removing service [" + serviceName_  + "] from the Complete Identity list ....");

            // removes a service from the Complete Identity List 
            completeIdentityNode_ = removeValueFromNode(completeIdentityNode_, serviceName_);
            updateLoginSchemeDefinition(h, completeIdentityNode_, xref_, service);
            if ( _logger != null) _logger.finer("Successfully removed service [" + serviceName_  + "] from the Complete Identity list.");
            System.out.println("A Service name called [" + serviceName_ + "] has been removed from the list.");
            if ( _logger != null) _logger.exiting("CompleteIdentityList" ,"removeServiceFromList()");
        
        } catch(IOException e) {
            if (_logger != null) _logger.finer("Error Encountered:  Read failed - " + e.getMessage());
            throw new LSFSecurityAuthenException("util" ,"EXCEPTION_STREAM_IO" ,new String[] {"(read failed)"});
        }
    }
  
    
    /**
    * helper method used to write the updated Complete Identity node back into the service's login scheme list.
    * HashMap h - the login scheme documents, keyed by position starting at 1
    * Node completeIdentityNode_ - the updated Complete Identity node, placed into the first document
    * LawsonService service - the service being modified.
    */
    private void updateLoginSchemeDefinition(HashMap h, Node completeIdentityNode_, LawsonSecurityXRefImpl xref_, LawsonService service) throws LSFSecurityAuthenException {
        Logger _logger = SSOMgr.getLogger("API");
        if ( _logger != null) _logger.entering("CompleteIdentityList" ,"updateLoginSchemeDefinition()");

        ArrayList loginSchemeList_ = new ArrayList();

        // Copied into a new map, so replacing LoginScheme does not write into the map the service
        // returned.
        HashMap newAttrSet =  new HashMap(service.getServiceRequiredAttributesValues());
        Document doc_;

        // Relies on keys running from 1 to size without gaps, which getLoginSchemeDom guarantees.
        // The list keeps that order, so position 1 stays the first scheme.
        for (int i=1; i<=h.size(); i++) {                    // merge back the nodes
            doc_ = (Document) h.get(i);
            if (i==1) {                                       // put the completeIdentityNode_ to the first doc_
            // appendChild moves a node that is already in the tree rather than duplicating it, so
            // an existing list element ends up as the last child of LOGINSCHEME. A newly created
            // element is attached here for the first time.
            XMLUtil.getChildNode(doc_,"LOGINSCHEME").appendChild(completeIdentityNode_);
            }
            // Serialized after the append, so the first scheme's string carries the updated list.
            loginSchemeList_.add ( XMLUtil.toXMLString(doc_, null));
        }
        newAttrSet.put("LoginScheme", loginSchemeList_);
        
        // modifies the service with the new Login Scheme list
        LawsonService newSvc = LawsonService.modifyService(xref_, service, newAttrSet);
        
        // marks the login scheme of the modified service as not yet checked
        newSvc.setLoginSchemeChecked(false);
        if ( _logger != null) _logger.exiting("CompleteIdentityList" ,"updateLoginSchemeDefinition()");
    }
    
    
    /**
    *   helper method to add value to the Complete Identity List node
    */
    private Node addValueToNode(Node completeIdentityNode_ , String serviceName_) {
        // Duplicates collapse: adding a name already present keeps the same names, though the
        // order may change because HashSet keeps none.
        Set set = new HashSet();
        set = getSetOfCompleteIdentities(completeIdentityNode_);
        set.add(serviceName_);
        // Replaces the whole text. For example, "A,B" plus "C" becomes the three names joined by
        // commas in set iteration order.
        XMLUtil.getChildNode(completeIdentityNode_, "#text").setNodeValue(setToString(set));
        return completeIdentityNode_;
    }
    
    /**
    *   Prepares the Login Scheme DOM for further manipulation 
    */
    private HashMap getLoginSchemeDom(LawsonService service) throws LSFSecurityAuthenException {
        Document doc_ = null;
        int i=1;
        HashMap loginSchemeMap_ = new HashMap();

        // Keys count up from 1 in list order; a service with no login schemes yields an empty map.
        for(Iterator it= service.getLoginSchemeList().iterator(); it.hasNext(); ) {
            doc_ = ( (LoginScheme) it.next()).getDocument();
            loginSchemeMap_.put(i, doc_);
            i++;
        }
        return loginSchemeMap_;
    }
    
    /**
    *   helper method to remove value from the Complete Identity List node
    */
    private Node removeValueFromNode(Node completeIdentityNode_ , String serviceName_) {
        Logger _logger = SSOMgr.getLogger("API");
        if ( _logger != null) _logger.entering("CompleteIdentityList" ,"removeValueFromNode()");
        
        Set set = new HashSet();
        
        set = getSetOfCompleteIdentities(completeIdentityNode_);
        if (_logger != null) _logger.finest("Original set of services with Complete identities prior to removal of service: " + setToString(set));
        // Removal is exact and case-sensitive. The input was uppercased, so a stored lower-case
        // entry would not match.
        set.remove(serviceName_);
        if (_logger != null) _logger.finest("Updated set of services with Complete identities after removal of service: " + setToString(set));
        
        XMLUtil.getChildNode(completeIdentityNode_, "#text").setNodeValue(setToString(set));
        if ( _logger != null) _logger.exiting("CompleteIdentityList" ,"removeValueFromNode()");
        return completeIdentityNode_;
    }
        
    /**
    *   helper method used to get the COMPLETE_IDENTITY_LIST node, creating an empty one if absent 
    */
    private Node getCompleteIdentityNode(Document doc_) {
        Node completeIdentityNode_ = XMLUtil.getChildNode (XMLUtil.getChildNode(doc_, "LOGINSCHEME"), "COMPLETE_IDENTITY_LIST") ;
        if (completeIdentityNode_ == null) {
            Element e = doc_.createElement("COMPLETE_IDENTITY_LIST");
            // The empty text child is needed because every reader and writer here fetches the
            // "#text" child. The new element is not attached to the document until
            // updateLoginSchemeDefinition appends it.
            e.appendChild(XMLUtil.createTextNode(doc_, ""));
            completeIdentityNode_ =  e;
        } else if (XMLUtil.getChildNode(completeIdentityNode_, "#text") == null) {
            completeIdentityNode_.appendChild(XMLUtil.createTextNode(doc_, ""));
        }
    return completeIdentityNode_;
    }
    
    /**
    *   helper method to get all services listed in the COMPLETE_IDENTITY_LIST node 
    */
    private Set getSetOfCompleteIdentities(Node completeIdentityNode_) {
        List list = new ArrayList();
        Set set = new HashSet(list);
        // StringTokenizer drops empty tokens and does not trim. For example, "A,,B" gives A and B,
        // "A, B" gives A and " B", and empty text gives an empty set.
        StringTokenizer st = new StringTokenizer ((XMLUtil.getChildNode(completeIdentityNode_, "#text")).getNodeValue(),",");
        while (st.hasMoreTokens())
            set.add(st.nextToken());
        return set;
    }
    
    /**
    *   helper method to transform a set object to a comma separated string
    */
    private String setToString (final Set set) {
        // A comma goes before every item but the first. An empty set yields "", and {"A","B"}
        // yields "A,B" or "B,A" depending on hash order.
        StringBuilder sb = new StringBuilder();
        for (Iterator it2 = set.iterator(); it2.hasNext();) {
            if (sb.length() != 0)
                 sb.append(",");
            sb.append((String)it2.next());
        }   
        return sb.toString();
    }
    
    /**
     * Verifies that a service actually exists by the specified name.
     *
     * @param   service_name  the name of the service to be verified
     * @return  true if the service exists, otherwise false
     * @exception LSFSecurityAuthenException Description of the Exception
     */
    private boolean checkServiceExists (String service_name) throws LSFSecurityAuthenException {
        Logger _logger = SSOMgr.getLogger("API");
        if ( _logger != null ) _logger.entering("LawsonService" , "checkServiceExists(" + service_name + ")");
        IRMContext rmCtx = null;
            IRMResourceManager rm_manager = null;

            try{
                // initialize objects necessary for later retrieving service information 
                rmCtx = RMContext.borrowRMContext(null);
                rm_manager = rmCtx.getRMResourceManager();
            } catch (Exception  exc_) {
                 if (_logger != null) _logger.finer("Error Encountered: Problem checking validity of service: " + exc_.getMessage());
                 throw new LSFSecurityAuthenException("authen", "ERROR_ON_LDAP_OP", new String[] { "get", "RMManager",
                                                AuthenConstants.getExceptionDetails(exc_)});
          
            }
            LawsonSecurityXRefImpl.newInstance();     

            try{
                   // ensure "service_name" is valid 
                 IRMResource _rm_srvc_obj = rm_manager.lookupRMResource(service_name ,"Service");
                // A null lookup means not found, but a directory exception becomes NO_SERVICE
                // instead, so callers must handle both outcomes.
                if (_rm_srvc_obj == null) {
                    return false;
                 } else {
                    return true;
                 }
            } catch(RMDirectoryException _exc_) {        
                // Thrown by rm when service cannot be found
                if (_logger != null) _logger.finer("Error Encountered: No such service found [" + service_name + "]. Details: " + _exc_.getMessage());
                throw new LSFSecurityAuthenException("authen", "NO_SERVICE", new String[] { service_name});
            } catch (Exception _e) {  
                if (_logger != null) _logger.finer("Unexpected Error: " + _e.getMessage());
                throw new LSFSecurityAuthenException(_e.getMessage());
            }
    }

   
}
