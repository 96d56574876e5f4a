/*
 * Wraps another UI descriptor and passes nearly every call through to it. Its own logic is the
 * secured-unit naming, which puts an optional profile name into the name. Content and containment
 * flags, the data-center list and the containment root are fixed to false or null here, whatever
 * the wrapped descriptor holds. Allowed function codes are not available through this wrapper. The
 * wrapped descriptor and the profile name are set once in the constructor and read by every method
 * after that.
 */
package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.api.SecurableObjectDescriptor;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityPredictionResult;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.author.mgr.Attribute;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.SecurityClass;
import com.lorrovia.lawsec.author.runtime.SecurityScope;
import com.lorrovia.lawsec.cache.CachableObjectProvider;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.util.HashMap;
import java.util.Set;
import java.util.Stack;

import org.mozilla.javascript.Context;

 public class ADMSecurableObjectDescriptor implements SecurableObjectDescriptorForUI
{
    //Constructor
    public ADMSecurableObjectDescriptor(SecurableObjectDescriptor sod, String profileName)
    {
        // The cast needs an object that implements SecurableObjectDescriptorForUI, or the
        // constructor throws ClassCastException. A null passes the cast, but then every delegating
        // method throws NullPointerException.
        this.sod = (SecurableObjectDescriptorForUI) sod;
        // A null profile name is allowed: getPrefixForSUName then returns an empty prefix, and
        // getSUName adds nothing.
        this.profileName = profileName;
    }

    public void  update(SecurableObjectSpec sospec, PersistenceContext context)
        throws LocalizedException
    {
        sod.update(sospec, context);
    }

    public SecurableObjectDescriptor getSod()
    {
        return sod;
    }

    public Object getDescType()
    {
        return sod.getDescType();
    }

    /**
     * Always false, whatever the wrapped descriptor reports, even though the content lookups below
     * still delegate.
     */
    public boolean hasContent()
    {
        return false;
    }

    public boolean hasContainmentent()
    {
        return false;
    }

    /**
     * The object name is returned without the profile prefix; only getSUName adds it.
     */
    public String getSecObjectName()
    {
        return sod.getSecObjectName();
    }

    public String getSecObjectType()
    {
        return sod.getSecObjectType();
    }

    /**
     * Always null; this value is not taken from the wrapped descriptor.
     */
    public String getSecObjectDataCentersList()
    {
        return null;
    }

    public String getScopeObjType()
    {
        return sod.getScopeObjType();
    }

    public boolean isNodeOccuring(String nodeName, Object objData)
    {
        return sod.isNodeOccuring(nodeName, objData);
    }

    public int  getMaxOccursCount(String nodeName, Object objData)
    {
        return sod.getMaxOccursCount(nodeName, objData);
    }

    public void  putDependsInScope(
        Context co,
        SecurityScope scope,
        String nodeName,
        Attribute nodeAttr,
        Object lObjData,
        Object[] extraParams,
        int occSub,
        PersistenceContext context
        )
        throws LocalizedException
    {
        sod.putDependsInScope(co, scope, nodeName, nodeAttr, lObjData, extraParams, occSub, context);
    }

    // returns root of content tree
    public SecurableNodeDescriptor getContentRootNode(Object user, PersistenceContext context)
        throws LocalizedException
    {
        return sod.getContentRootNode(user, context);
    }

    public SecurableNodeDescriptor getContentNodeByName(SecurableNodeDescriptor topNode, String name, Stack stack)
        throws LocalizedException
    {
        return sod.getContentNodeByName(topNode, name, stack);
    }

    public String[] getContentSUNParts(String suName, boolean fObjectNameIncluded)
        throws LocalizedException
    {
        return sod.getContentSUNParts(suName, fObjectNameIncluded);
    }

    public String[] getContentFQNParts(String fqName)
        throws LocalizedException
    {
        return sod.getContentFQNParts(fqName);
    }

    public String  toXMLString(Object rootNode)
        throws LocalizedException
    {
        return sod.toXMLString(rootNode);
    }

    public int  getRuntimeTreeType()
    {
        return sod.getRuntimeTreeType();
    }


    public HashMap getContentMap(Object user, PersistenceContext context)
        throws LocalizedException
    {
        return sod.getContentMap(user, context);
    }

    public boolean  supportsPrediction()
    {
        return sod.supportsPrediction();
    }

    public SecurityPredictionResult newPredictionResult()
        throws LocalizedException
    {
        return sod.newPredictionResult();
    }

    public Set getScopeObjectNames()
    {
        return sod.getScopeObjectNames();
    }

    public HashMap getScopeObjectFunctionNames()
    {
        return sod.getScopeObjectFunctionNames();
    }

    public SecurableNodeDescriptor getNodeByFQName(String contentNodeFQName, SecurableNodeDescriptor parentNode, String nodeNamePart)
            throws LocalizedException
    {
        return sod.getNodeByFQName(contentNodeFQName, parentNode, nodeNamePart);
    }

    /**
     * Uses only the wrapped type, with no profile prefix; type "PRINTER" gives "TYP$_$PRINTER".
     */
    public String getSUTypeName()
    {
        return "TYP$_$" + sod.getSecObjectType();
    }

    public HashMap getAliasMap()
        throws LocalizedException
    {
        return sod.getAliasMap();
    }

    public HashMap getAliasMap(Object user, PersistenceContext context)
        throws LocalizedException
    {
        return sod.getAliasMap(user, context);
    }

    public String getDefaultObjAccess()
    {
        return sod.getDefaultObjAccess();
    }

    /**
     * Builds the unit name from the wrapped descriptor's name and this wrapper's profile prefix,
     * and the type decides where the prefix goes.
     */
    public String getSUName()
    {
        StringBuffer suName = new StringBuffer();
        String prefix =    getPrefixForSUName();
        String sodName = sod.getSUName();

        // Other types get the prefix in front: profile "P1" and name "X" give "P1$_$X". A null
        // object type throws NullPointerException inside isAdmSecObject.
        if (!isAdmSecObject(sod.getSecObjectType()))
            suName.append(prefix).append(sodName);
        else
        {
            // For the four admin types the prefix goes after the first piece. If the pieces are
            // {"A","B","C"} and the prefix is "P1$_$", the result is "A$_$P1$_$B$_$C"; with an
            // empty prefix the name is rebuilt as "A$_$B$_$C".
            String[] tmp = Util.convertToStringArray(sodName, "$_$", null, true, false );
            suName.append(tmp[0]).append("$_$").append(prefix);
            // i must outlive the loop, because it indexes the last piece, which gets no trailing
            // separator. This needs at least two pieces: with a single piece, tmp[1] is out of
            // range and throws.
            int i =1;
            for ( ;i < tmp.length - 1; i ++)
                suName.append(tmp[i]).append("$_$");
            suName.append(tmp[i]);
        }

        return suName.toString();
    }

    /**
     * True only for SECCLASS, ELMGRP, JOBQUEUE and PRINTER. The comparison is exact and
     * case-sensitive.
     */
    private boolean isAdmSecObject(String soType)
    {
        if (!soType.equals("SECCLASS") && !soType.equals("ELMGRP") &&
        !soType.equals("JOBQUEUE")&& !soType.equals("PRINTER"))
            return false;

        return true;
    }

    public String getSUBasedOnName()
    {
        return sod.getSUBasedOnName();
    }

    /**
     * Gives "name$_$" so the prefix and the next piece keep the separator between them, or an
     * empty string when no profile was given.
     */
    protected String getPrefixForSUName()
    {
        if (profileName != null)
            return profileName + "$_$";
        else
            return "";
    }

    /**
     * Always null; this wrapper exposes no containment tree.
     */
    public SecurableNodeDescriptor getContainmentRootNode(Object user)
            throws LocalizedException
    {
        return null;
    }

    public SecurityResult newSecurityResult(String fc)
    {
        return sod.newSecurityResult(fc);
    }

    public Object getAdmActList()
        throws LocalizedException
    {
        return sod.getAdmActList();
    }

    public Object getActList(String objType)
        throws LocalizedException
    {
        return sod.getActList(objType);
    }

    public Object getActList(String objType, String subObjName)
        throws LocalizedException
        {
            return sod.getActList(objType, subObjName);
        }

    /**
     * Always throws, so callers must not ask this wrapper for allowed function codes.
     */
    public AllowedFunctionCodes getAllowedFuncs()
        throws LocalizedException
    {
        throw new LawsonExecutionException("METHOD_IS_NOT_IMPLEMENTED");//Localize it
    }

    public boolean checkForActionsConflict(String objectFC, String subObjectFC)
    {
        return sod.checkForActionsConflict(objectFC, subObjectFC);
    }

    public String getFQName()
        throws LocalizedException
    {
        return sod.getFQName();
    }

    public String getContentFQNameBySUName(SecurableNodeDescriptor rootNode, String SUName, boolean fObjectNameIncluded)
        throws LocalizedException
    {
        return sod.getContentFQNameBySUName(rootNode, SUName, fObjectNameIncluded);
    }

    public String applySecurityForUI(SecurityClass curClassObj, PersistenceContext context, Object user)
    throws LocalizedException
    {
        return sod.applySecurityForUI(curClassObj, context, user);
    }

    public boolean isStale(CachableObjectProvider cop, boolean fMutator, PersistenceContext context)
    throws LocalizedException
    {
        return sod.isStale(cop, fMutator, context);
    }

    public double getModifiedOn()
    {
        return sod.getModifiedOn();
    }

    public String[] getContainmentParts()
            throws LocalizedException
    {
        return sod.getContainmentParts();
    }

    /**
     * The wrapped descriptor; every delegating method reads it.
     */
    private SecurableObjectDescriptorForUI sod = null;
    /**
     * Profile name put into the unit name by getSUName; it may be null.
     */
    private String profileName = null;


}
