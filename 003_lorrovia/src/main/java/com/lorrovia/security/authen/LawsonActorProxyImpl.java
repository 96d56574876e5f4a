package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Represents instances of ActorProxy.  Constructors perform some 
 * minimal validation and a caller must pay attention to any exceptions from 
 * them. 
 *
 */
public class LawsonActorProxyImpl extends AbstractLawsonModel implements ILawsonActorProxy {

    /**
     * Constructor which sets the member variables to the values of the parameters
     * passed in.  The actorName is what may be used to retrieve this proxy.  The
     * grantorName is used as the actor or user who can get roles from this 
     * instance.
     * 
     * The validity dates and their datatypes will not be set or checked by
     * this class.  The list of roles associated with this proxy may be null
     * if the calling code chooses.
     * @param actorName the name by which the proxy entry may be retrieved
     * @param grantorName the name of the actor who may get the roles
     * @param proxyName a name assigned to this proxy entry
     * @param desc a description of the proxy entry, may be null
     * @param fromDate start of validity, may be null, the result of the processing
     * of the date is a concern of the using code.
     * @param toDate end of validity, may be null, the result of the processing
     * of the date is a concern of the using code.
     * @param isActive boolean indicating if the proxy entry should be used or not.
     * @param roles a list of strings with zero or more role names which may 
     * be obtained by using a proxy defined by this entry.    
     * @throws GeneralLawsonSecurityException if the grantor or proxy name is missing
     */
    public LawsonActorProxyImpl(
                String actorName, 
                String grantorName,
                String proxyName,
                String desc,
                Object fromDate,
                Object toDate,
                boolean isActive,
                List<String> roles
                ) 
                        throws GeneralLawsonSecurityException 
    {
        // The empty check runs before trimming, so a whitespace-only grantor passes and is stored
        // as "".
        if (grantorName == null || grantorName.equals("")) {
            throw new GeneralLawsonSecurityException(new Message(this, NO_GRANTOR));
        }
        
        if (proxyName == null || proxyName.equals("")) {
            throw new GeneralLawsonSecurityException(new Message(this, NO_PROXYID));
        }

        // A null actor name leaves _actor null. Any other value is trimmed.
        if (actorName != null) { 
            _actor = actorName.trim();
        }
        
        _grantor = grantorName.trim();
        _proxyName = proxyName.trim();
        
        // A null description is stored as "", so getDescription never returns null for instances
        // built here.
        if (desc == null) {
            _description = "";
        } else {
            _description = desc.trim();
        }
        
        _fromDate = fromDate;
        _toDate = toDate;
        _isActive = isActive;
        // The caller's list is kept by reference, so later changes to it show up in getRoles.
        _roles = roles;
    }
    
    /**
     * Each role goes on its own indented line. A null role list prints nothing after "_roles=".
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Actor=" + _actor
                 + "\n\tGrantor=" + _grantor
                 + ", ProxyName=" + _proxyName
                 + ", Description=" + _description
                 + ", FromDate=" + _fromDate
                 + ", ToDate=" + _toDate
                 + ", IsActive=" + _isActive
                 + ", _roles="); 
        if (_roles != null) {
            Iterator it = _roles.iterator();
            while (it.hasNext()) {
                buf.append("\n\t\t" + it.next());
            }
        }
        
        return buf.toString();
    }
    
    public String getActor() {
        return _actor;
    }

    /**
     * Unlike the constructor, this stores the value without trimming.
     */
    public void setActor(String actor) {
        _actor = actor;
    }

    public String getGrantor() {
        return _grantor;
    }
    
    public String getProxyName() {
        return _proxyName;
    }
    
    public String getDescription() {
        return _description;
    }
    
    public Object getFromDate() {
        return _fromDate;
    }
    
    public Object getToDate() {
        return _toDate;
    }
    
    public boolean isActive() {
        return _isActive;
    }

    public List<String> getRoles() {
        return _roles;
    }
    
    public void setRoles(List<String> roles) {
        _roles = roles;
    }

    /*-----------------------------------------------------------------------------
     * Private Data Members
     *--------------------------------------------------------------------------- */
    private String _description = null;
    private String _actor = null;
    private String _grantor = null;
    private String _proxyName = null;
    private Object _fromDate = null;
    private Object _toDate = null;
    private boolean _isActive = false;
    private List<String> _roles = null;
    /**
     * NO_GRANTOR and NO_PROXYID are the message keys the constructor throws with.
     */
    public static final String NO_ROLE = "security.author.no_role";
    public static final String NO_ACTOR = "security.author.no_actor";
    public static final String NO_GRANTOR = "security.author.no_grantor";
    public static final String NO_PROXYID = "security.author.no_proxyid";
	private static final String BONAME = "com.lorrovia.apps.security.ActorProxy";
	private static final String PROXY = "Proxy";
	private static final String PROXYROLE = "ProxyRole";
    
	public String[] getATTRKEYS() {
		return ATTRKEYS;
	}

	/**
	 * The key is read from the attribute map, not from the _actor field set by the constructor.
	 */
	public LinkedHashMap getKeys() {
		LinkedHashMap lhm = new LinkedHashMap();
		lhm.put("Actor", get("Actor"));
		return lhm;
	}

	public String[] getSubModelTypes() {
		// ActorProxy carries Proxy and ProxyRole sub-models.
		return new String[] { PROXY, PROXYROLE };
	}

	public String getBoName() {
		return BONAME;
	}

    
}
