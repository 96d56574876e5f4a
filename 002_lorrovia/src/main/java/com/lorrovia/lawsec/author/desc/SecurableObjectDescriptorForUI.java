package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.api.SecurableObjectDescriptor;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.SecurityClass;
import com.lorrovia.lawsec.util.LocalizedException;

/**
 * User interface for this class to get information about securable object
 */
public interface SecurableObjectDescriptorForUI extends SecurableObjectDescriptor {

    /**
     * Returns fully qualified name of the object
     */
    public String getFQName() throws LocalizedException;


    /**
     * Returns fully qualified name (SU names separated by "$_$") of the content
     * described by the given SecurableNodeDescriptor.
     */
    public String getContentFQNameBySUName(SecurableNodeDescriptor secNode, String secNodeSuName, boolean nodeOccurs) throws LocalizedException;


    /**
     * Returns list of function actions available for the securable object
     * @param  contextCode regular (SC.OBJTP_SEC_OBJECT) or FLD (SC.OBJTP_FLD) actions
     */
    public Object getActList(String contextCode) throws LocalizedException;

    /**
     * Returns list of administrative actions for the securable object
     */
    public Object getAdmActList() throws LocalizedException;

    /**
     * Performs low-level, component-specific work for the UI.
     *
     * @param t		SecurityClass to handle
     * @param pctx      Persistence Context to use
     * @param user		user object
     * @return			String result code
     */
    public String applySecurityForUI( SecurityClass t,
                                      PersistenceContext pctx,
                                      Object user )
            throws LocalizedException;

    /**
     * Allowed functions codes
     */
    public AllowedFunctionCodes getAllowedFuncs() throws LocalizedException;

}
