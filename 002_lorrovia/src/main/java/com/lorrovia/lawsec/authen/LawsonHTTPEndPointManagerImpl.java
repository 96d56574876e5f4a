package com.lorrovia.lawsec.authen;

import com.lorrovia.lawrm.util.Escaper;
import com.lorrovia.lawrm.util.RMSearchAbstracter;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.authen.HTTPEndpointGroupImpl;
import com.lorrovia.security.authen.HTTPEndpointImpl;
import com.lorrovia.security.authen.IHTTPEndpoint;
import com.lorrovia.security.authen.IWebLawsonService;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpoint;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.interfaces.SecurityContext;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Manages HTTP endpoints and HTTP endpoint groups kept in LDAP.
 */

public class LawsonHTTPEndPointManagerImpl implements
        com.lorrovia.lawsec.interfaces.LSFHTTPEndPointManager {

    /**
     * LawsonHTTPEndPointManagerImpl Constructor
     */
    public LawsonHTTPEndPointManagerImpl(SecurityContext ctx) { secCtx = ctx; }

    /**
     * LawsonHTTPEndPointManagerImpl Constructor
     */
    public LawsonHTTPEndPointManagerImpl() { this(null); }

    /**
     * Look up a HTTPEndpoint by two ports. Not supported; always returns null.
     * 
     * @param fqdn
     *            Full Qualified Domain name for the http endpoint
     * @param httpPort
     *            port for http
     * @param httpsPort
     *            port for https
     * @return always null.
     */
    public IHTTPEndpoint lookupHTTPEndPoint(String fqdn, int httpPort,
            int httpsPort) {
        return null;
    }

    /**
     * Look up a HTTPEndpoint by a single port and a flag indicating if this is
     * an HTTPs port or not.
     * 
     * @param fqdn
     *            Full Qualified Domain name for the http endpoint
     * @param port
     *            for http or https
     * @param fPortIsHTTPsPort
     *            true if the port is for HTTPs, port is for HTTP if false
     * @return the instance of HTTPEndpoint if found.
     */
    public IHTTPEndpoint lookupHTTPEndPoint(String fqdn, int port,
            boolean fPortIsHTTPsPort) throws LSFSecurityAuthenException {
        Logger theLogger = SSOMgr.getLogger("API");

        if (theLogger != null)
            theLogger.finest("Entering " + this.getClass().getName()
                    + ".lookupHTTPEndPoint(String,int,boolean) ...");

        DirContext ctx = null;
        if (ctx == null) {
            ctx = getDirContext();
        }
        releaseCtx(ctx);
        LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
        if (theLogger != null)
            theLogger
                    .finest(this.getClass().getName()
                            + ".lookupHTTPEndPoint(String,int,boolean) Retrieving HttpEndpoint for fqdn="
                            + fqdn + ",port=" + port + ",isHttpsPort="
                            + fPortIsHTTPsPort);
        // Port-based lookup is answered by the cross-reference, not by an LDAP search.
        return xref.getHTTPEndPoint(fqdn, port, fPortIsHTTPsPort);
    }

    /**
     * Look up a HTTPEndpoint by IHTTPEndpoint object.
     * 
     * @param hep
     *            HTTPEndpoint object
     * @return the instance of HTTPEndpoint if found.
     */
    public IHTTPEndpoint lookupHTTPEndPoint(IHTTPEndpoint hep)
            throws LSFSecurityAuthenException {

        Logger theLogger = SSOMgr.getLogger("API");
        DirContext ctx = null;
        IHTTPEndpoint point = null;
        SearchResult result = null;
        Attributes newAttrs = null;
        if (ctx == null) {
            ctx = getDirContext();
        }
        String dn = getHTTPEndPointContainerDn();
        //create three attributes
        try {
            // true makes attribute names case-insensitive, so the names below match the server's
            // spelling in any case.
            Attributes myattrs = new BasicAttributes(true);
            Attribute fqdn = new BasicAttribute("lwsnssoFQDN");
            Attribute httpport = new BasicAttribute("lwsnssoHTTPPort");
            Attribute httpsport = new BasicAttribute("lwsnssoHTTPSPort");

            try {
                fqdn.add(hep.getFQDN());
            } catch (GeneralLawsonSecurityException e) {
                throw new LSFSecurityAuthenException("NO_FQDN",
                        new String[] { AuthenConstants.getExceptionDetails(e) });
            }

            try {
                httpport.add("" + hep.getHTTPPort());
            } catch (GeneralLawsonSecurityException e) {
                throw new LSFSecurityAuthenException("NO_HTTPPORT",
                        new String[] { AuthenConstants.getExceptionDetails(e) });
            }

            try {
                httpsport.add("" + hep.getHTTPSPort());
            } catch (GeneralLawsonSecurityException e) {
                throw new LSFSecurityAuthenException("NO_HTTPSPORT",
                        new String[] { AuthenConstants.getExceptionDetails(e) });
            }

            myattrs.put(fqdn);
            myattrs.put(httpport);
            myattrs.put(httpsport);

            // With objectclass in the set, only HEP entries match. search(name, attributes) looks
            // only at the direct children of the container, and an entry must carry all four
            // attributes with these values.
            Attribute objclass = new BasicAttribute("objectclass");
            objclass.add("top");
            objclass.add("lwsnssoLsHEP");
            myattrs.put(objclass);
            //do a search using the three attributes used to create an HEP
            // entry.
            NamingEnumeration nenu = ctx.search(dn, myattrs);
            // A null enumeration is treated as no match.
            if (nenu == null) {
                return null;
            }

            // Zero hits leave newAttrs null and return null. A second hit also returns null, so an
            // ambiguous FQDN/port match counts as not found.
            if (nenu.hasMoreElements()) {
                result = (SearchResult) nenu.nextElement(); // get next
                                                            // HEP object
                newAttrs = result.getAttributes();

                if (nenu.hasMoreElements()) {
                    // TOO many results! don't know which one to return!!
                    return null;
                }
            }
            // we found a hit. use it to create a new hep object and return
            // it
            if (newAttrs != null) {
                try {
                    // Port values are stored as strings and parsed back. A non-numeric value ends
                    // in BAD_ARGUMENT rather than a null result.
                    point = new HTTPEndpointImpl(
                            (String) newAttrs.get("lwsnssoFQDN".toLowerCase())
                                    .get(),
                            Integer.parseInt((String) newAttrs.get(
                                    "lwsnssoHTTPPort".toLowerCase()).get()),
                            Integer.parseInt((String) newAttrs.get(
                                    "lwsnssoHTTPSPort".toLowerCase()).get()));

                    // The unique id is the value of the entry's naming attribute, the same value
                    // getHTTPEndPointDn puts in the DN.
                    point.setUniqueId((String) newAttrs.get(
                            "lwsnssoHTTPEndPoint".toLowerCase()).get());
                    // The SSO domain is optional and is set only when the entry carries one.
                    if (newAttrs.get("lwsnssoSSODomain") != null)
                        point.setSSODomain((String) newAttrs.get(
                                "lwsnssoSSODomain".toLowerCase()).get());
                    if (theLogger != null)
                        theLogger.finest(this.getClass().getName()
                                + ".lookupHTTPEndPoint(IHTTPEndpoint): hep object is: "
                                + point + " uniqueId=" + point.getUniqueId()
                                + ",fqdn=" + point.getFQDN() + ",httpPort="
                                + point.getHTTPPort() + ",httpsPort="
                                + point.getHTTPSPort());
                } catch (NumberFormatException nfe) {
                    throw new LSFSecurityAuthenException(
                            "BAD_ARGUMENT",
                            new String[] {
                                    "invalid HEP parameters for creating HEP object: httpPort ="
                                            + newAttrs.get(
                                                    "lwsnssoHTTPPort"
                                                            .toLowerCase())
                                                    .get()
                                            + ", httpsPort="
                                            + newAttrs
                                                    .get("lwsnssoHTTPSPort"
                                                            .toLowerCase())
                                                    .get(),
                                    "HTTPEndpointImpl",
                                    AuthenConstants.getExceptionDetails(nfe) });
                } catch (GeneralLawsonSecurityException e) {
                    throw new LSFSecurityAuthenException(
                            "EXCEPTION_HEP",
                            new String[] {
                                    "failed creating HEP instance object: fqdn="
                                            + fqdn
                                            + ", httpPort="
                                            + newAttrs.get(
                                                    "lwsnssoHTTPPort"
                                                            .toLowerCase())
                                                    .get()
                                            + ", httpsPort="
                                            + newAttrs
                                                    .get("lwsnssoHTTPSPort"
                                                            .toLowerCase())
                                                    .get(),
                                    "HTTPEndpointImpl",
                                    AuthenConstants.getExceptionDetails(e) });
                }
            }

        } catch (NamingException e) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
                    new String[] { "lookupHTTPEndPoint",
                            "Look up for HTTP Endpoint",
                            AuthenConstants.getExceptionDetails(e) });
        } finally {
            // The context is closed on every path, including the early null returns above.
            releaseCtx(ctx);
        }
        return point;
    }

    /**
     * Look up a HTTPEndpoint by its name.
     * 
     * @param hepName
     *            a HTTPEndpont name
     * @return the instance of HTTPEndpoint if found, or null otherwise.
     */
    public IHTTPEndpoint lookupHTTPEndPoint(String hepName)
            throws LSFSecurityAuthenException {

        Logger theLogger = SSOMgr.getLogger("API");
        DirContext ctx = null;

        if (ctx == null) {
            ctx = getDirContext();
        }

        String httpEndPointDn = getHTTPEndPointDn(hepName);
        Attributes attrs = null;

        try {
            // A missing entry raises NameNotFoundException, which is a NamingException. Here it
            // becomes ERROR_ON_LDAP_OP, unlike lookupHTTPEndPointGroup, which returns null for a
            // missing group.
            attrs = ctx.getAttributes(httpEndPointDn);
        } catch (NamingException ne) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
                    new String[] { "lookup", "(" + httpEndPointDn + ")",
                            AuthenConstants.getExceptionDetails(ne) });
        } finally {
            // The context is closed before attrs is read. Everything used below comes from the
            // Attributes already returned.
            releaseCtx(ctx);
        }
        // An entry that exists but has no lwsnssoHTTPEndPoint attribute is reported as not found.
        if (attrs.get("lwsnssoHTTPEndPoint") != null) {
            LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
            if (theLogger != null)
                theLogger.finest(this.getClass().getName()
                        + ".lookupHTTPEndPoint(String) Loading HttpEndpoint from ldap for hepName="
                        + hepName);
            return xref.loadFromLDAPAttributes(attrs);
        } else {
            if (theLogger != null)
                theLogger
                        .finest(this.getClass().getName()
                                + ".lookupHTTPEndPoint(String) Returning NULL: No HttpEndpoint found from LDAP for hepName="
                                + hepName);
            return null;
        }
    }

    /**
     * Look up a HTTPEndpointGroup by its name.
     * 
     * @param name
     *            a HTTPEndpointGroup name
     * @return the instance of HTTPEndpointGroup if found, or null otherwise.
     */
    public HTTPEndpointGroup lookupHTTPEndPointGroup(String name)
            throws LSFSecurityAuthenException {

        NamingEnumeration ne;
        DirContext ctx = null;
        HTTPEndpointGroupImpl impl = null;

        if (ctx == null) {
            ctx = getDirContext();
        }

        String hepGroupDn = getHEPGroupDn(name);
        Attributes attrs = null;

        try {
            // The inner try lets NameNotFoundException map to a null result, while other naming
            // errors are wrapped. The subclass catch has to come before NamingException.
            try {
                attrs = ctx.getAttributes(hepGroupDn);
                if (attrs.get("lwsnssoHEPGroup") != null) {
                    try {
                        // The group's id and its name are both set to the requested name.
                        impl = new HTTPEndpointGroupImpl(name, name);
                    } catch (GeneralLawsonSecurityException e) {
                        throw new LSFSecurityAuthenException("authen",
                                "EXCEPTION_SSODOMAIN", new String[] { AuthenConstants.getExceptionDetails(e) });
                    }

                    // The attribute holds HEP unique ids. Each one is resolved with its own lookup
                    // and DirContext while ctx stays open, and a missing HEP entry fails the whole
                    // group lookup with ERROR_ON_LDAP_OP.
                    Attribute listOfHEPs = attrs.get("lwsnssoListOfHEPs");
                    if (listOfHEPs != null) {
                        List idList = new ArrayList();
                        ne = listOfHEPs.getAll();
                        while (ne.hasMoreElements()) {
                            String hepId = (String) ne.next();
                            IHTTPEndpoint hep = this.lookupHTTPEndPoint(hepId);
                            try {
                                impl.putHEP(hep);
                            } catch (GeneralLawsonSecurityException e) {
                                throw new LSFSecurityAuthenException("authen",
                                        "EXCEPTION_HEP", new String[] { AuthenConstants.getExceptionDetails(e) });
                            }
                        }
                    }
                }
            } catch (NameNotFoundException ne1) {
                //hep group doesn't exist, return null
            } catch (NamingException e) {
                throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
                        new String[] { "lookup", "(" + hepGroupDn + ")",
                                AuthenConstants.getExceptionDetails(e) });
            }

            // Returns null when the group entry is missing or lacks lwsnssoHEPGroup.
            return impl;
        } finally {
            releaseCtx(ctx);
        }

    }

    //generates a DN for the container containing the HTTP EndPoints
    public static String getHTTPEndPointContainerDn()
            throws LSFSecurityAuthenException {
        
        StringBuffer lookupname = new StringBuffer();
        Object baseDN = com.lorrovia.lawsec.authen.LawsonAuthentication
                .getRootDn();
        // For example, a root DN of "o=root" gives "ou=httpEndPoint,o=lwsnSecData,o=root".
        lookupname.append("ou=httpEndPoint,o=lwsnSecData").append(",").append(
                baseDN);
        return lookupname.toString();
    }

    //generates a DN for a http endpoint, given its name
    String getHTTPEndPointDn(String hepName) throws LSFSecurityAuthenException {
        StringBuffer lookupname = new StringBuffer();
        Object baseDN = com.lorrovia.lawsec.authen.LawsonAuthentication
                .getRootDn();
        // hepName is appended as is, so it must be a valid RDN value. For example, "12" gives
        // "lwsnssoHTTPEndPoint=12,ou=httpEndPoint,o=lwsnSecData,<root DN>".
        lookupname.append("lwsnssoHTTPEndPoint").append("=").append(hepName)
                .append(",").append(getHTTPEndPointContainerDn());
        return lookupname.toString();
    }

    //generates a DN for a hepgroup, given its name
    String getHEPGroupDn(String hepGroupName) throws LSFSecurityAuthenException {
        StringBuffer lookupname = new StringBuffer();
        Object baseDN = com.lorrovia.lawsec.authen.LawsonAuthentication
                .getRootDn();
        // As with HEPs, the group name is appended unchanged. For example, "grpA" gives
        // "lwsnssoHEPGroup=grpA,ou=hepgroup,o=lwsnSecData,<root DN>".
        lookupname.append("lwsnssoHEPGroup").append("=").append(hepGroupName)
                .append(",").append(getHEPGroupContainerDn());
        return lookupname.toString();
    }

    //generates a DN for the container containing the HEP groups
    static String getHEPGroupContainerDn() throws LSFSecurityAuthenException {
        StringBuffer lookupname = new StringBuffer();
        Object baseDN = com.lorrovia.lawsec.authen.LawsonAuthentication
                .getRootDn();
        // For example, a root DN of "o=root" gives "ou=hepgroup,o=lwsnSecData,o=root".
        lookupname.append("ou=hepgroup,o=lwsnSecData").append(",")
                .append(baseDN);
        return lookupname.toString();
    }

    /*
     * Given a url representing a network endpoint for a service, cycle
     * through a list of hep objects until possible a valid
     * hep is found from which the fqdn, httpport and httpsport are extracted
     * from the hep and compared against the url network endpoint. If there is a matching set
     * then true is returned, otherwise false.
     * @param domainSvc
     * @param originalUrl
     * @return
     * @throws GeneralLawsonSecurityException
     */
    public boolean isEndpointInHEPList(com.lorrovia.security.interfaces.LawsonService domainSvc,
            String originalUrl) throws GeneralLawsonSecurityException {
        
        List primSvcHepList = ((IWebLawsonService) domainSvc).getHTTPEndPoints();
        if (primSvcHepList == null)
            return false;

        // Entries of any other type are skipped. The first match returns true, and an empty list
        // gives false. domainSvc must be an IWebLawsonService or the cast throws
        // ClassCastException.
        for (Iterator hepIter = primSvcHepList.iterator(); hepIter.hasNext();) {
            Object hep = hepIter.next();
            boolean sameEndPt = false;
            if (hep instanceof HTTPEndpointImpl) {
                sameEndPt = isSameNetworkEndPoint((HTTPEndpointImpl)hep, originalUrl);
            }
            else if (hep instanceof LawsonHTTPEndPointImpl) { 
                sameEndPt = isSameNetworkEndPoint((LawsonHTTPEndPointImpl)hep, originalUrl);
            }
            
            if (sameEndPt) {
                return true;
            }
        }
        
        return false;
    }
        

    /**
     * This method determines whether or not the supplied url network endpoint matches
     * the given service's primary network endpoint contained in the LawsonService object
     * or is contained within a list of secondary endpoints for that given service.
     * @param domainSvc
     * @param originalUrl
     * @return - returns true when endpoint is found within application domain.
     *           returns false when endpoint is not found within application domain.
     * @throws LSFSecurityAuthenException
     */
    public boolean isSamePrimaryServiceEndPoint(SecurityContext ctx,
            com.lorrovia.security.interfaces.LawsonService domainSvc, String originalUrl)
            throws LSFSecurityAuthenException {

        Logger theLogger = SSOMgr.getLogger("API");

        if (originalUrl == null)
            throw new LSFSecurityAuthenException("BAD_ARGUMENT",
                    new String[] { "url1 or url2 == null" });
        
        IHTTPEndpoint primaryServiceHEP = null;
        try {
            // The primary endpoint is built from the service's FQDN and ports as seen through ctx.
            primaryServiceHEP = new HTTPEndpointImpl(
                    ((IWebLawsonService) domainSvc).getFQDN(ctx),
                    (new Integer(((IWebLawsonService) domainSvc).getHTTPPort(ctx)))
                            .intValue(),
                    (new Integer(((IWebLawsonService) domainSvc).getHTTPSPort(ctx)))
                            .intValue()
                    );

            if (theLogger != null)
                theLogger
                        .finest(this.getClass().getName()
                                + ".isSamePrimaryServiceEndPoint(SecurityContext,LawsonService,String): hep object created is: "
                                + primaryServiceHEP + " fqdn="
                                + primaryServiceHEP.getFQDN() + ",httpPort="
                                + primaryServiceHEP.getHTTPPort() + ",httpsPort="
                                + primaryServiceHEP.getHTTPSPort());

            /*
             * first, attempt to match the asubmited url to the primary service
             * network endpoint.
             */
            if (isSameNetworkEndPoint(primaryServiceHEP, originalUrl))
                return true;
            else {
                /*
                 * last hope is to find a match somewhere within the hep list for this service.
                 */
                return isEndpointInHEPList(domainSvc, originalUrl);
            }
        } catch (GeneralLawsonSecurityException e) {
            throw new LSFSecurityAuthenException("UNEXPECTED_ERROR",
                    new String[] { AuthenConstants.getExceptionDetails(e) });

        }
    }

    
    /**
     * See if two URLs point to the same host and port. When a URL has no
     * port, the default port of its protocol (443 for https, 80 otherwise)
     * is used.
     * 
     */
    public boolean isSameNetworkEndPoint(String url1, String url2)
            throws LSFSecurityAuthenException {
        try {
            int firstURLPort;
            boolean isHttps;
            URL firstURL = new URL(url1);
            firstURLPort = firstURL.getPort();
            isHttps = firstURL.getProtocol().equalsIgnoreCase("https");
            // When the URL has no port, the default comes from the URL's own protocol: 443 for
            // https, 80 for every other protocol.
            if (firstURLPort == -1)
                firstURLPort = (isHttps) ? 443 : 80;
            URL secondURL = new URL(url2);
            int secondURLPort = secondURL.getPort();
            // isHttps is recomputed so that the second URL's default port follows its own
            // protocol.
            isHttps = secondURL.getProtocol().equalsIgnoreCase("https");
            if (secondURLPort == -1)
                secondURLPort = (isHttps) ? 443 : 80;

            if (firstURLPort != secondURLPort)
                return false;

            return firstURL.getHost().equalsIgnoreCase(secondURL.getHost());
        } catch (MalformedURLException e) {
            // Only the message of the MalformedURLException is kept.
            throw new LSFSecurityAuthenException(e.getMessage());
        }
    }

    /**
     * See if a hep object and the endpoint within the orig URL is the same.
     * 
     * @param hep
     * @param origurl
     * @return
     * @throws GeneralLawsonSecurityException
     */
    public boolean isSameNetworkEndPoint(Object hep, String origurl)
    throws GeneralLawsonSecurityException {
        try {
            URL url = new URL(origurl);
            int port = url.getPort();
            // The https flag is passed on to the endpoint's own comparison, so the one port is
            // checked against the HTTPS port or the HTTP port as the scheme says.
            boolean isHttps = url.getProtocol().equalsIgnoreCase("https");
            if (port == -1)
                port = (isHttps) ? 443 : 80;

            // Any object that is not one of these two endpoint types never matches.
            if (hep instanceof com.lorrovia.lawsec.authen.LawsonHTTPEndPointImpl) {
                return ((com.lorrovia.lawsec.authen.LawsonHTTPEndPointImpl) hep)
                        .equalsHTTPEndpoint(url.getHost(), port, isHttps);
            } else if (hep instanceof com.lorrovia.security.authen.HTTPEndpointImpl) {
                return ((com.lorrovia.security.authen.HTTPEndpointImpl) hep)
                        .equalsHTTPEndpoint(url.getHost(), port, isHttps);
            } else
                return false;

        } catch (MalformedURLException e) {
            throw new LSFSecurityAuthenException("BAD_ARGUMENT",
                    new String[] { "Malformed URL :" + origurl });
        }
    }

    /**
     * Get all HTTPEnpoints of this session/product
     * 
     * @return list of all available HTTPEndpoints
     */
    public List getAllHTTPEndPoints() throws LSFSecurityAuthenException {

        // HEPs come from the cross-reference, not from a direct LDAP search.
        LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
        return xref.getAllHTTPEndPoints();
    }

    /**
     * Get all HTTPEnpoints of this session/product which match the domain
     * name and port
     * 
     * @param domainName
     *            the domain name for the http endpoint
     * @param port
     *            the port to match
     * @param fPortIsHTTPSPort
     *            if true the port is the https port, otherwise the http port
     * @return the list of matching HTTPEndpoints
     * @throws LSFSecurityAuthenException
     */
    public List findAllHTTPEndPoints(String domainName, int port,
            boolean fPortIsHTTPSPort) throws LSFSecurityAuthenException {

        Logger theLogger = SSOMgr.getLogger("API");
        List hepList = getAllHTTPEndPoints();
        List resultHepList = new ArrayList();

        // A null list from the cross-reference gives an empty result, not null.
        if (hepList != null) {//iterate through hepList
            for (Iterator it = hepList.iterator(); it.hasNext();) {
                IHTTPEndpoint hep = (IHTTPEndpoint) it.next();
                if (theLogger != null)
                    theLogger
                            .finest(this.getClass().getName()
                                    + ".findAllHTTPEndPoints(String,int,boolean): hep object is "
                                    + hep);
                try {
                    if (isSameDomainName(domainName, hep.getFQDN())) {
                        // Only one port is compared, chosen by the flag. For example, domainName
                        // "web", port 443 and flag true match a HEP "web.corp" with HTTPS port
                        // 443, but not a HEP "web" with HTTP port 443 and HTTPS port 8443.
                        if (fPortIsHTTPSPort) {
                            try {
                                if (hep.getHTTPSPort() == port)
                                    resultHepList.add(hep);
                            } catch (GeneralLawsonSecurityException e) {
                                throw new LSFSecurityAuthenException(
                                        "NO_HTTPSPORT",
                                        new String[] { AuthenConstants
                                                .getExceptionDetails(e) });
                            }
                        } else {
                            try {
                                if (hep.getHTTPPort() == port)
                                    resultHepList.add(hep);
                            } catch (GeneralLawsonSecurityException e) {
                                throw new LSFSecurityAuthenException(
                                        "NO_HTTPPORT",
                                        new String[] { AuthenConstants
                                                .getExceptionDetails(e) });
                            }
                        }

                    }
                } catch (GeneralLawsonSecurityException e) {
                    throw new LSFSecurityAuthenException("BAD FQDN",
                            new String[] { AuthenConstants
                                    .getExceptionDetails(e) });
                }

            }

        }

        return resultHepList;
    }

    //helper function to see if the domain name is the same
    static boolean isSameDomainName(String domainName, String fqdn) {

        // domainName is used as a regular expression here, so characters such as "." or "*" keep
        // their regex meaning, and the whole lower-cased FQDN must match it. For example, "h.st"
        // matches "host", and "web" matches "web" but not "web.corp.local". A null domainName or
        // fqdn throws NullPointerException.
        if (fqdn.toLowerCase().matches(domainName.toLowerCase())) {
            return true;
        } else if (fqdn.toLowerCase().startsWith(domainName.toLowerCase() + ".")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Utility method - get DirContext
     * 
     */
    DirContext getDirContext() throws LSFSecurityAuthenException {
        return LawsonAuthentication.getInitialDirContext();
    }

    /**
     * Utility method - release DirContext
     * 
     */
    void releaseCtx(DirContext ctx) throws LSFSecurityAuthenException {
        // A null ctx makes close() throw NullPointerException, which is wrapped like any other
        // failure. Callers invoke this from finally blocks, where an exception thrown here
        // replaces any exception already propagating.
        try {
            ctx.close();
        } catch (Exception e) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
                    new String[] { "closing LDAP dirContext",
                            "SSO", AuthenConstants.getExceptionDetails(e) });
        }
    }

    
    public List getGroupsForHTTPEndPoint(HTTPEndpoint hep)
    throws LSFSecurityAuthenException {

        List hepGroupList = null;
                try {
                    String hepGroupDn = getHEPGroupContainerDn();
                    // For example, unique id "12" gives the filter "lwsnssoListOfHEPs=12",
                    // matching every group that lists that HEP.
                    String filter = "lwsnssoListOfHEPs=" + hep.getUniqueId();
                    hepGroupList =searchHEPGroupsByFilter(hepGroupDn, filter);

                } catch (GeneralLawsonSecurityException e) {
                    throw new LSFSecurityAuthenException("BAD_UID",
                            new String[] { AuthenConstants.getExceptionDetails(e) });
                }
        return hepGroupList;
    }
    
    List searchHEPGroupsByFilter(String hepGroupDn, String filter)
            throws LSFSecurityAuthenException {

        NamingEnumeration ldapResult;
        DirContext ctx = getDirContext();
        HTTPEndpointGroup hepGroup = null;
        Attributes attrs = null;
        SearchResult curResultEntry = null;
        ArrayList hepGroupList = null;
        RMSearchAbstracter rmsa = null;

        try {
            SearchControls sc = new SearchControls();
            // The search covers the whole subtree below the given container.
            sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
            rmsa = new RMSearchAbstracter(ctx, PAGESIZE);
            ldapResult = rmsa.search(hepGroupDn, Escaper.escape(filter), sc);
            
            // The list is created only when there is at least one hit. No hits or a missing
            // container give null, never an empty list, so callers must check for null.
            if (ldapResult != null && ldapResult.hasMore()) {
                hepGroupList = new ArrayList();
                while (ldapResult.hasMore()) {
                    curResultEntry = (SearchResult) ldapResult.next();
                    attrs = curResultEntry.getAttributes();
                    // A single result without a group name aborts the whole search.
                    Attribute name = attrs.get("lwsnssoHEPGroup");
                    if (name == null) {
                        throw new LSFSecurityAuthenException("authen",
                                "NO_HEPGROUPNAME", new String[] {});
                    }
                    // Only the first value of lwsnssoHEPGroup is used as the group name.
                    String hepGroupName = (String) name.get(0);
                    try {
                        hepGroup = new HTTPEndpointGroupImpl(hepGroupName,
                                hepGroupName);
                    } catch (GeneralLawsonSecurityException e) {
                        throw new LSFSecurityAuthenException("authen",
                                "EXCEPTION_SSODOMAIN", new String[] { AuthenConstants.getExceptionDetails(e) });
                    }
                    // The group added to the list is the one re-read by name, so each result
                    // carries its member HEPs. This costs one more LDAP lookup per group and per
                    // member.
                    hepGroup = this.lookupHTTPEndPointGroup((String) name.get(0));
                    hepGroupList.add(hepGroup);
                }
            }

        } catch (NameNotFoundException ne1) {
            //hep group doesn't exist, simply return
        } catch (NamingException e) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
                    new String[] { "searching", "(" + hepGroupDn + ")",
                            AuthenConstants.getExceptionDetails(e) });
        } finally { 
            Util.releaseRMSearchAbstracter(rmsa);
            releaseCtx(ctx);
        }

        return hepGroupList;
    }

    public HTTPEndpointGroup getHTTPEndPointGroup(String groupName)
    throws LSFSecurityAuthenException {
        List hepGroups = getAllHTTPEndPointGroupList();
        // no groups defined
        if (hepGroups == null)
            return null;
        // Every group and its members are loaded, and the first name equal to groupName ignoring
        // case is returned.
        Iterator iterator = hepGroups.iterator();
        while (iterator.hasNext()) {
            HTTPEndpointGroup hepGroup = (HTTPEndpointGroup) iterator.next();
            String hepGroupName = hepGroup.getName();
            if (hepGroupName.equalsIgnoreCase(groupName))
                return hepGroup;
        }

        return null;
    }

    /**
     * Get all services which are using particular HTTPEndpoint. Not
     * supported; always returns null.
     * 
     * @param hep
     *            a HTTPEnpoint
     * @return always null
     */
    public List getServicesUsingHTTPEndPoint(IHTTPEndpoint hep) {
        return null;
    }

    /**
     * Get all HTTPEndpoints contained in a group. Not supported; always
     * returns null.
     * 
     * @param groupName
     *            name of HTTPEndpoint group
     * @return always null
     */
    public LawsonHTTPEndPointGroup getHTTPEndPointsInGroup(String groupName) {
        return null;
    }

    /**
     * Get all HTTPEndpoints of a particular service
     * 
     * @param serviceName
     *            name of the service
     * @return the list of HTTPEndpoints of the given service.
     */
    public List getHTTPEndPointsForService(String serviceName)
            throws LSFSecurityAuthenException {
        // initialize runs before the cross-reference is fetched. An unknown serviceName is not
        // checked here.
        LawsonAuthentication.initialize();
        LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
        LawsonService service = xref.getServiceForName(serviceName);
        return service.getHTTPEndPoints();
    }

    /**
     * add a HTTPEndpoint
     * 
     * @param hep
     *            instance of the endpoint
     */
    public void addHTTPEndPoint(IHTTPEndpoint hep)
            throws LSFSecurityAuthenException {
        DirContext ctx = null;
        Logger theLogger = SSOMgr.getLogger("API");
        if (theLogger != null)
            theLogger.entering(this.getClass().getName(),
                    "addHTTPEndPoint(IHTTPEndpoint): " + hep
                            + " object to be processed...");
        try {
            ctx = getDirContext();
            Attributes myattrs = new BasicAttributes(true);
            Attribute fqdn = new BasicAttribute("lwsnssoFQDN");
            Attribute httpport = new BasicAttribute("lwsnssoHTTPPort");
            Attribute httpsport = new BasicAttribute("lwsnssoHTTPSPort");
            Attribute ssodomain = new BasicAttribute("lwsnssoSSODomain");
            try {
                fqdn.add(hep.getFQDN());
            } catch (GeneralLawsonSecurityException e) {
                throw new LSFSecurityAuthenException("BAD FQDN",
                        new String[] { AuthenConstants.getExceptionDetails(e) });
            }
            try {
                httpport.add("" + hep.getHTTPPort());
            } catch (GeneralLawsonSecurityException e) {
                throw new LSFSecurityAuthenException("NO_HTTPPORT",
                        new String[] { AuthenConstants.getExceptionDetails(e) });
            }
            try {
                httpsport.add("" + hep.getHTTPSPort());
            } catch (GeneralLawsonSecurityException e) {
                throw new LSFSecurityAuthenException("NO_HTTPSPORT",
                        new String[] { AuthenConstants.getExceptionDetails(e) });
            }
            try {
                // Here the SSO domain is written only when its trimmed length is above 1, so a
                // blank or one-character domain is left out of the new entry. The update path uses
                // "above 0" instead.
                if (hep.getSSODomain() != null
                        && hep.getSSODomain().trim().length() > 1) {
                    ssodomain.add(hep.getSSODomain());
                    myattrs.put(ssodomain);
                }
            } catch (GeneralLawsonSecurityException e) {
                throw new LSFSecurityAuthenException("EXCEPTION_HEP",
                        new String[] { AuthenConstants.getExceptionDetails(e) });
            }
            myattrs.put(fqdn);
            myattrs.put(httpport);
            myattrs.put(httpsport);

            Attribute objclass = new BasicAttribute("objectclass");
            objclass.add("top");
            objclass.add("lwsnssoLsHEP");
            myattrs.put(objclass);

            // The entry name comes from the key sequence, not from hep.getUniqueId(), so any
            // unique id on the passed object is ignored.
            HttpEndPointKeySequence seq = new HttpEndPointKeySequence(true);
            String key = seq.getNextKey(LawsonSecurityXRefImpl.newInstance(),
                    null, -1);
            ctx.createSubcontext(getHTTPEndPointDn(key), myattrs);

            // The sequence is advanced only after createSubcontext succeeds. A failed create
            // therefore leaves the sequence unchanged and the same key is offered again.
            updateHEPKeySequence(LawsonSecurityXRefImpl.newInstance(), null);

            // Called only after both the entry and the key sequence have been written.
            LawsonSecurityXRefImpl.updateDummyService();
        } catch (NamingException e) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
                    new String[] { "createSubContext",
                            "Http Endpoint in DN "
                                    + getHTTPEndPointContainerDn(),
                            AuthenConstants.getExceptionDetails(e) });
        } finally {
            releaseCtx(ctx);
        }

    }

    /**
     * update a HTTPEndpoint
     * 
     * @param hep
     *            instance of the endpoint
     */
    public void updateHTTPEndPoint(IHTTPEndpoint hep)
            throws LSFSecurityAuthenException {
        DirContext ctx = null;
        Logger theLogger = SSOMgr.getLogger("API");
        if (theLogger != null)
            theLogger.entering(this.getClass().getName(),
                    "updateHTTPEndPoint(IHTTPEndpoint): Updating HEP object: "
                            + hep);
        String uniqueId = null;
        try {
            ctx = getDirContext();
            DirContext hepCtx = null;
            try {
                // The entry is addressed by the HEP's unique id. If no entry has that id, lookup
                // throws a NamingException, reported as ERROR_ON_LDAP_OP.
                uniqueId = getHTTPEndPointDn(hep.getUniqueId());
                hepCtx = (DirContext) ctx.lookup(getHTTPEndPointDn(hep
                        .getUniqueId()));
            } catch (GeneralLawsonSecurityException f) {
                throw new LSFSecurityAuthenException("BAD_UID");
            }
            Attributes myattrs = new BasicAttributes(true);
            Attribute fqdn = new BasicAttribute("lwsnssoFQDN");
            Attribute httpport = new BasicAttribute("lwsnssoHTTPPort");
            Attribute httpsport = new BasicAttribute("lwsnssoHTTPSPort");
            Attribute ssodomain = new BasicAttribute("lwsnssoSSODomain");

            // The array has four slots only when a non-blank SSO domain is given. With three slots
            // the entry's stored SSO domain is left as it is, not removed, because REPLACE touches
            // only the attributes listed.
            ModificationItem[] mods = null;
            try {
                if (hep.getSSODomain() != null
                        && hep.getSSODomain().trim().length() > 0) {
                    mods = new ModificationItem[4];
                    ssodomain.add(hep.getSSODomain());
                    mods[3] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                            ssodomain);
                } else {
                    mods = new ModificationItem[3];
                }
            } catch (GeneralLawsonSecurityException e) {
                throw new LSFSecurityAuthenException("BAD_SSODOMAIN",
                        new String[] { uniqueId });
            }
            try {
                fqdn.add(hep.getFQDN());
            } catch (GeneralLawsonSecurityException e) {
                throw new LSFSecurityAuthenException("BAD FQDN",
                        new String[] { AuthenConstants.getExceptionDetails(e) });
            }
            // Slots 0 to 2 are always FQDN, HTTP port and HTTPS port. Every slot must be filled
            // before modifyAttributes, so a new attribute needs the array size above raised to
            // match.
            mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, fqdn);
            try {
                httpport.add("" + hep.getHTTPPort());
            } catch (GeneralLawsonSecurityException e) {
                throw new LSFSecurityAuthenException("NO_HTTPPORT",
                        new String[] { AuthenConstants.getExceptionDetails(e) });
            }
            mods[1] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                    httpport);
            try {
                httpsport.add("" + hep.getHTTPSPort());
            } catch (GeneralLawsonSecurityException e) {
                throw new LSFSecurityAuthenException("NO_HTTPSPORT",
                        new String[] { AuthenConstants.getExceptionDetails(e) });
            }
            mods[2] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                    httpsport);
            
            // The empty name refers to hepCtx itself, the HEP entry found above.
            hepCtx.modifyAttributes("",mods);
        } catch (NamingException e) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
                    new String[] { "modifyAttributes",
                            "Http Endpoint in DN "
                                    + getHTTPEndPointContainerDn(),
                            AuthenConstants.getExceptionDetails(e) });
        } finally {
            releaseCtx(ctx);
        }

    }

    /**
     * remove a HTTPEndpoint
     * 
     * @param hep
     *            instance of the endpoint
     */
    public void removeHTTPEndPoint(IHTTPEndpoint hep)
            throws LSFSecurityAuthenException {
        Logger theLogger = SSOMgr.getLogger("API");
        DirContext ctx = null;
        try {
            ctx = getDirContext();
            // The entry is found again by FQDN and ports, and the DN is built from the unique id
            // of that result, not from the caller's object. The lookup opens and closes its own
            // context.
            hep = lookupHTTPEndPoint(hep);

            if (theLogger != null)
                theLogger
                        .finest(this.getClass().getName()
                                + ".removeHTTPEndPoint(IHTTPEndpoint): "
                                + hep + " object looked up");
            //generate dn of the http end point
            String dn = getHTTPEndPointDn(hep.getUniqueId());
            ctx.destroySubcontext(dn);

        } catch (NamingException e) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
                    new String[] { "destroySubcontext",
                            "Http Endpoint in DN "
                                    + getHTTPEndPointContainerDn(),
                            AuthenConstants.getExceptionDetails(e) });
        } catch (GeneralLawsonSecurityException f) {
            throw new LSFSecurityAuthenException("BAD_UID");
        } finally {
            releaseCtx(ctx);
        }

    }

    /**
     * add a HTTPEndpoint group
     * 
     * @param group
     *            the endpoint group to add
     */
    public void addHTTPEndPointGroup(LawsonHTTPEndPointGroup group)
            throws LSFSecurityAuthenException {
        DirContext ctx = null;
        try {
            ctx = getDirContext();
            Attributes myattrs = new BasicAttributes(true);
            Attribute name = new BasicAttribute("lwsnssoHEPGroup");
            Attribute hep = new BasicAttribute("lwsnssoListOfHEPs");
            name.add(group.getName());
            myattrs.put(name);

            if (group.getHEPList() != null
                    && group.getHEPList().size() != 0) {
                for (int i = 0; i < group.getHEPList().size(); i++) {
                    // In this method the group's HEP list must hold unique-id strings, which are
                    // stored as given. With a null or empty list no lwsnssoListOfHEPs attribute is
                    // written.
                    hep.add((String) group.getHEPList().get(i));
                    myattrs.put(hep);
                }
            }

            Attribute objclass = new BasicAttribute("objectclass");
            objclass.add("top");
            objclass.add("lwsnssoLsHEPGroup");
            myattrs.put(objclass);
            ctx.createSubcontext(getHEPGroupDn(group.getName()), myattrs);

            LawsonSecurityXRefImpl.newInstance();
            // Called only after the group entry has been created.
            LawsonSecurityXRefImpl.updateDummyService();

        } catch (NamingException e) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
                    new String[] { "createSubContext",
                            "Http Endpoint Group in DN " + getHEPGroupContainerDn(),
                            AuthenConstants.getExceptionDetails(e) });
        } finally {
            releaseCtx(ctx);
        }

    }

    /**
     * update a HTTPEndpoint Group
     * 
     * @param group
     *            the endpoint group to update
     */
    public void updateHTTPEndPointGroup(HTTPEndpointGroup group)
            throws LSFSecurityAuthenException {
        DirContext ctx = null;
        try {
            ctx = getDirContext();
            DirContext groupCtx = (DirContext) ctx.lookup(getHEPGroupDn(group
                    .getName()));

            //create hep lists attribute
            ModificationItem[] mods = new ModificationItem[1];


            // With a null or empty HEP list the attribute has no values. REPLACE_ATTRIBUTE with no
            // values deletes lwsnssoListOfHEPs from the group entry.
            Attribute listOfHeps = new BasicAttribute("lwsnssoListOfHEPs");

            if (group.getHEPList() != null
                    && group.getHEPList().size() > 0) {
                for (int i = 0; i < (group.getHEPList().size()); i++) {
                    try {
                        // In this method the group's HEP list must hold IHTTPEndpoint objects, and
                        // their unique ids are stored. addHTTPEndPointGroup casts the same list's
                        // elements to String instead.
                        listOfHeps.add(((IHTTPEndpoint) group.getHEPList()
                                .get(i)).getUniqueId());
                    } catch (GeneralLawsonSecurityException e) {
                        throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
                                new String[] { "modifyAttributes",
                                "Http Endpoint Group in DN "
                                + getHEPGroupDn(group.getName()),
                                        AuthenConstants.getExceptionDetails(e)});
                    }
                }
            }
            mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                    listOfHeps);
            
            groupCtx.modifyAttributes("",mods);
        } catch (NamingException e) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
                    new String[] { "modifyAttributes",
                            "Http Endpoint Group in DN "
                                    + getHEPGroupDn(group.getName()),
                            AuthenConstants.getExceptionDetails(e) });
        } finally {
            releaseCtx(ctx);
        }

    }

    /**
     * remove a HTTPEndpoint group
     * 
     * @param group
     *            the endpoint group to remove
     */
    public void removeHTTPEndPointGroup(HTTPEndpointGroup group)
            throws LSFSecurityAuthenException {
        DirContext ctx = null;

        try {
            ctx = getDirContext();
            // The lookup result is not used. It opens and closes a separate context.
            lookupHTTPEndPointGroup(group.getName());
            //generate dn of httpendpointgroup
            String dn = getHEPGroupDn(group.getName());
            // Only the group entry is deleted. The HEP entries it lists are left in place.
            ctx.destroySubcontext(dn);

        } catch (NamingException e) {
            throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP",
                    new String[] { "destroySubcontext",
                            "Http Endpoint Group in DN "
                                    + getHEPGroupContainerDn(),
                            AuthenConstants.getExceptionDetails(e) });
        } finally {
            releaseCtx(ctx);
        }

    }

    private void updateHEPKeySequence(LawsonSecurityXRefImpl xRef,
            DirContext ctx) throws LSFSecurityAuthenException {
        // key for new http endpoints uses attributes from the HttpEndPointKeySequence class
        Logger theLogger = SSOMgr.getLogger("API");
        HttpEndPointKeySequence seq = new HttpEndPointKeySequence(true);
        int seqNum = seq.readKey(xRef, ctx);
        if (theLogger != null)
            theLogger.finer("HttpEndPointKeySequence = " + seqNum);
        if (theLogger != null)
            theLogger.finer("Update HttpEndPointKeySequence to " + seqNum);
        // Stores the key just read plus one. For example, a stored value of 7 becomes 8.
        // addHTTPEndPoint passes a null DirContext.
        seq.update(xRef, ctx, seqNum + 1);
    }

    public List getHTTPEndPointList() throws LSFSecurityAuthenException {
        LawsonSecurityXRefImpl xref = (LawsonSecurityXRefImpl) LawsonAuthentication
                .getXRefInstance();
        return xref.getHTTPEndPointList();
    }

    public List getAllHTTPEndPointGroupList()
            throws LSFSecurityAuthenException {
        String httpEndPointGroupDn = getHEPGroupContainerDn();
        // This presence filter selects every entry that has a group name.
        String filter = "lwsnssoHEPGroup=*";
        return searchHEPGroupsByFilter(httpEndPointGroupDn, filter);
    }

    /**
     * This is the page size handed to RMSearchAbstracter. It is static and not final, so a change
     * affects every later search in all instances.
     */
    public static int PAGESIZE = 1000;
    
    /**
     * Returns all HTTP endpoints. The context and the fForceDBLookup flag
     * are not used.
     * 
     * @param ctx - the security context.
     * @param fForceDBLookup - not used.
     * 
     * @return the list of all available HTTPEndpoints.
     * 
     * @exception GeneralLawsonSecurityException
     */
    public List getAllHTTPEndPoints(SecurityContext ctx, boolean fForceDBLookup)
            throws GeneralLawsonSecurityException {
        return getAllHTTPEndPoints();
    }

    /**
     * Returns the HTTP endpoints of the given service. The context and the
     * fForceDBLookup flag are not used.
     * 
     * @param ctx - the security context.
     * @param serviceName - the name of the service.
     * @param fForceDBLookup - not used.
     * 
     * @return the list of HTTPEndpoints of the given service.
     * 
     * @exception GeneralLawsonSecurityException
     */
    public List getHTTPEndpointsForService(SecurityContext ctx,
            String serviceName, boolean fForceDBLookup)
            throws GeneralLawsonSecurityException {
        return getHTTPEndPointsForService(serviceName);
    }

    /**
     * Returns whether the two URLs point to the same host and port.
     * 
     * @param ctx - the caller's security context.
     * @param frstEndpoint - the first URL.
     * @param scndEndpoint - the second URL.
     * 
     * @return true if the two endpoints are the same, otherwise false.
     * 
     * @exception GeneralLawsonSecurityException
     */
    public boolean isSameNetworkEndPoint(SecurityContext ctx, String frstEndpoint, String scndEndpoint)
            throws GeneralLawsonSecurityException {
        return isSameNetworkEndPoint(frstEndpoint, scndEndpoint);
    }

    /**
     * Not implemented; always throws GeneralLawsonSecurityException.
     * 
     * @exception GeneralLawsonSecurityException
     */
    public void addToHTTPEndpointGroup(SecurityContext ctx, String grpName,
            HTTPEndpoint frstEndpoint) throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(
                com.lorrovia.security.common.CommonMessages.class,
                "security.common.NOT_IMPLEMENTED",
                "addToHTTPEndpointGroup");
    }

    /**
     * Not implemented; always throws GeneralLawsonSecurityException.
     * 
     * @exception GeneralLawsonSecurityException
     */
    public void addToHTTPEndpointGroup(SecurityContext ctx,
            HTTPEndpointGroup hepGroup, HTTPEndpoint hep)
            throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(
                com.lorrovia.security.common.CommonMessages.class,
                "security.common.NOT_IMPLEMENTED",
                "addToHTTPEndpointGroup");
    }

    /**
     * Not implemented; always throws GeneralLawsonSecurityException.
     * 
     * @exception GeneralLawsonSecurityException
     */
    public void addToHTTPEndpointGroup(SecurityContext ctx, String grpName,
            String fqdn, int httpPrt, int httpsPrt)
            throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(
                com.lorrovia.security.common.CommonMessages.class,
                "security.common.NOT_IMPLEMENTED",
                "addToHTTPEndpointGroup");
    }

    /**
     * Not implemented; always throws GeneralLawsonSecurityException.
     * 
     * @exception GeneralLawsonSecurityException
     */
    public HTTPEndpointGroup createHTTPEndpointGroup(SecurityContext ctx,
            String name, String desc)
            throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(
                com.lorrovia.security.common.CommonMessages.class,
                "security.common.NOT_IMPLEMENTED",
                "createHTTPEndpointGroup");
    }

    /**
     * Returns the name of the group the given endpoint belongs to, as a
     * one-element list. Throws when the endpoint belongs to more than one
     * group; otherwise returns the group lookup result unchanged (null or
     * empty).
     * 
     * @param ctx - the caller's security context.
     * @param endpoint - the endpoint whose groups are looked up.
     * 
     * @return a list with the name of the group of the given endpoint.
     * 
     * @exception GeneralLawsonSecurityException
     */
    public List getGroupsForHTTPEndpoint(SecurityContext ctx,
            HTTPEndpoint endpoint) throws GeneralLawsonSecurityException {
        List hepGroupList = getGroupsForHTTPEndPoint(endpoint);

        // searchHEPGroupsByFilter never returns an empty list, so the result here is null, or a
        // one-element list of the group name. Note that this returns names, while
        // getGroupsForHTTPEndPoint returns group objects.
        if (hepGroupList != null) {
          // An endpoint may belong to at most one group. More than one is an error.
          if (hepGroupList.size() > 1)
            throw new LSFSecurityAuthenException(
                "HEP cannot contain more than one HEP group");
          if (hepGroupList.size() == 1) {
            List hepGroupListStrings = new LinkedList();
            HTTPEndpointGroup hepGroup = (HTTPEndpointGroup)hepGroupList.get(0);
            hepGroupListStrings.add(hepGroup.getName());
            return hepGroupListStrings;
          }
        }
        return hepGroupList;
    }

    /**
     * This method returns the HTTPEndpointGroup specified by name.
     * 
     * @param ctx - the caller's security context.
     * @param grpName - the name of the group to look up.
     * 
     * @return HTTPEndpointGroup pertaining to the name specified, or null
     * 
     * @exception GeneralLawsonSecurityException
     */
    public HTTPEndpointGroup getHTTPEndpointGroup(SecurityContext ctx,
            String grpName) throws GeneralLawsonSecurityException {

      return getHTTPEndPointGroup(grpName);
    }

    /**
     * Not implemented; always throws GeneralLawsonSecurityException.
     * 
     * @exception GeneralLawsonSecurityException
     */
    public List getServicesUsingHTTPEndpoint(SecurityContext ctx,
            HTTPEndpoint endpoint) throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(
                com.lorrovia.security.common.CommonMessages.class,
                "security.common.NOT_IMPLEMENTED",
                "getServicesUsingHTTPEndpoint");
    }

    /**
     * Not implemented; always throws GeneralLawsonSecurityException.
     * 
     * @exception GeneralLawsonSecurityException
     */
    public HTTPEndpoint lookupHTTPEndpoint(SecurityContext ctx,
            HTTPEndpoint endpoint) throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(
                com.lorrovia.security.common.CommonMessages.class,
                "security.common.NOT_IMPLEMENTED",
                "lookupHTTPEndpoint");
    }

    /**
     * Not implemented; always throws GeneralLawsonSecurityException.
     * 
     * @exception GeneralLawsonSecurityException
     */
    public HTTPEndpoint lookupHTTPEndpoint(SecurityContext ctx, String name,
            int httpPort, int httpsPort) throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(
                com.lorrovia.security.common.CommonMessages.class,
                "security.common.NOT_IMPLEMENTED",
                "lookupHTTPEndpoint");
    }

    /**
     * Look up a HTTPEndpoint by a single port and a flag indicating if this
     * is an HTTPs port or not.
     * 
     * @param ctx - the security context for which this call will be made
     *  from.
     * @param fqdn Full Qualified Domain name for the http endpoint
     * @param port port for http or https
     * @param fPortIsHTTPSPort true if the port is for HTTPs
     * @return the instance of HTTPEndpoint if found.
     */
    public HTTPEndpoint lookupHTTPEndpoint(SecurityContext ctx, String fqdn,
            int port, boolean fPortIsHTTPSPort)
            throws GeneralLawsonSecurityException {
      return lookupHTTPEndPoint(fqdn, port, fPortIsHTTPSPort);
    }

    /**
     * Not implemented; always throws GeneralLawsonSecurityException.
     * 
     * @exception GeneralLawsonSecurityException
     */
    public boolean removeFromHTTPEndpointGroup(SecurityContext ctx,
            String grpName, HTTPEndpoint endpointTagName)
            throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(
                com.lorrovia.security.common.CommonMessages.class,
                "security.common.NOT_IMPLEMENTED",
                "removeFromHTTPEndpointGroup");
    }

    /**
     * Not implemented; always throws GeneralLawsonSecurityException.
     * 
     * @exception GeneralLawsonSecurityException
     */
    public boolean removeFromHTTPEndpointGroup(SecurityContext ctx,
            String grpName, String fqdn, int httpPrt, int httpsPrt)
            throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(
                com.lorrovia.security.common.CommonMessages.class,
                "security.common.NOT_IMPLEMENTED",
                "removeFromHTTPEndpointGroup");
    }

    /**
     * Not implemented; always throws GeneralLawsonSecurityException.
     * 
     * @exception GeneralLawsonSecurityException
     */
    public boolean removeHTTPEndpoint(SecurityContext ctx,
            HTTPEndpoint endpoint, boolean fRemoveService)
            throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(
                com.lorrovia.security.common.CommonMessages.class,
                "security.common.NOT_IMPLEMENTED",
                "removeHTTPEndpoint");
    }

    /**
     * Not implemented; always throws GeneralLawsonSecurityException.
     * 
     * @exception GeneralLawsonSecurityException
     */
    public void removeHTTPEndpointForService(SecurityContext ctx,
            String svcName, HTTPEndpoint endpoint)
            throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(
                com.lorrovia.security.common.CommonMessages.class,
                "security.common.NOT_IMPLEMENTED",
                "removeHTTPEndpointForService");
    }

    /**
     * Not implemented; always throws GeneralLawsonSecurityException.
     * 
     * @exception GeneralLawsonSecurityException
     */
    public void removeHTTPEndpointForService(SecurityContext ctx,
            String svcName, String fqdn, int httpPrt, int httpsPrt)
            throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(
                com.lorrovia.security.common.CommonMessages.class,
                "security.common.NOT_IMPLEMENTED",
                "removeHTTPEndpointForService");
    }

    /**
     * Not implemented; always throws GeneralLawsonSecurityException.
     * 
     * @exception GeneralLawsonSecurityException
     */
    public void removeHTTPEndpointGroup(SecurityContext ctx, String group,
            boolean fForceRemoval) throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(
                com.lorrovia.security.common.CommonMessages.class,
                "security.common.NOT_IMPLEMENTED",
                "removeHTTPEndpointGroup");
    }

    /**
     * Not implemented; always throws GeneralLawsonSecurityException.
     * 
     * @exception GeneralLawsonSecurityException
     */
    public boolean setHTTPEndpointForService(SecurityContext ctx,
            String svcName, HTTPEndpoint endPoint)
            throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(
                com.lorrovia.security.common.CommonMessages.class,
                "security.common.NOT_IMPLEMENTED",
                "setHTTPEndpointForService");
    }

    /**
     * Not implemented; always throws GeneralLawsonSecurityException.
     * 
     * @exception GeneralLawsonSecurityException
     */
    public boolean setHTTPEndpointForService(SecurityContext ctx,
            String svcName, String fqdn, int httpPort, int httpsPort)
            throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(
                com.lorrovia.security.common.CommonMessages.class,
                "security.common.NOT_IMPLEMENTED",
                "setHTTPEndpointForService");
    }     

    private SecurityContext secCtx = null;
}
