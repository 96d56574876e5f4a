package com.lorrovia.lawrm.rmMetaMgr;

import com.lorrovia.lawrm.util.RMLdapUtil;
import com.lorrovia.lawrm.util.RMXmlUtil;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * LDIF generation help for XMLDataSAXEventHandler: reads an RM metadata XML file (the form
 * RMContext.refreshMetaDataFile writes), fits its LDAP names to the prefixes of the target
 * directory, and writes the LDIF that deletes an RM object.
 */
public class LdifGen
{
    /**
     * Reads the metadata XML into metadata held in memory, the way RMContext reads its metadata
     * file.
     */
    public static IRMMetaData xmlToMetadata(Reader metaDataFile) throws Exception
    {
        return new BasicRMMetaData(new RMMetaData(new RMDomPersister(RMBootStrapMetaData.RMMETADATA,
            RMXmlUtil.readerToDom(metaDataFile).getDocumentElement(), RMBootStrapMetaData.LWSNRMMETA)));
    }

    /**
     * Drops the mappings RM generated with the attribute prefix (which count as unmapped, see
     * RMAttribute.isMapped), so that mapAttributes can map those attributes again.
     */
    public static IRMMetaData removeRMMappings(IRMMetaData metaData, String attrPrefix) throws Exception
    {
        BasicRMMetaData md = basic(metaData);
        for (Iterator it = md.getAllRMObjectDefs().iterator(); it.hasNext(); ) {
            BasicRMObjectDef def = (BasicRMObjectDef) it.next();
            for (Iterator i = def.getDefinedAttributes().values().iterator(); i.hasNext(); ) {
                BasicRMAttribute attr = (BasicRMAttribute) i.next();
                String mapping = attr.getMapping();
                if (mapping != null && mapping.toLowerCase().startsWith(attrPrefix.toLowerCase()))
                    attr.setMapping(null);
            }
        }
        return refreshMaps(md);
    }

    /**
     * Maps every unmapped attribute to attrPrefix + its name, and gives an object definition with
     * no object class of its own (beyond top and its superior's) the class objPrefix + its name,
     * the names the schema generators and the RM converters give them in the directory.
     */
    public static IRMMetaData mapAttributes(IRMMetaData metaData, String objPrefix, String attrPrefix) throws Exception
    {
        BasicRMMetaData md = basic(metaData);
        for (Iterator it = md.getAllRMObjectDefs().iterator(); it.hasNext(); ) {
            BasicRMObjectDef def = (BasicRMObjectDef) it.next();
            for (Iterator i = def.getDefinedAttributes().values().iterator(); i.hasNext(); ) {
                BasicRMAttribute attr = (BasicRMAttribute) i.next();
                if (attr.getMapping() == null || attr.getMapping().length() == 0)
                    attr.setMapping(attrPrefix + attr.getName());
            }
            Set own = new HashSet(def.getRMObjectClass());
            own.remove("top");
            if (def.getSuperior() != null)
                own.removeAll(def.getSuperior().getRMObjectClass());
            if (own.isEmpty()) {
                List classes = new ArrayList(def.getRMObjectClass());
                classes.add(objPrefix + def.getName());
                def.setRMObjectClass((String[]) classes.toArray(new String[0]));
            }
        }
        return refreshMaps(md);
    }

    /**
     * Appends the LDIF that deletes obj below parentName, its contained objects first, with the
     * DN that RmOutputFormater.toLdif gives it.
     */
    public static StringBuffer deleteLdif(IRMObject obj, String parentName, StringBuffer out) throws Exception
    {
        IRMObjectDef def = obj.getPersister().getObjectDef();
        StringBuffer dn = new StringBuffer();
        dn.append(def.mapAttribute(def.getKeyField())).append("=").append(RMLdapUtil.getSafeDNString(obj.getName()));
        if (parentName != null)
            dn.append(",").append(parentName);
        for (Iterator it = obj.getPersister().listObjects().values().iterator(); it.hasNext(); )
            deleteLdif((IRMObject) it.next(), dn.toString(), out);
        return out.append("dn: ").append(dn).append("\nchangetype: delete\n\n");
    }

    private static BasicRMMetaData basic(IRMMetaData metaData)
    {
        return (metaData instanceof BasicRMMetaData) ? (BasicRMMetaData) metaData : new BasicRMMetaData(metaData);
    }

    /** Rebuilds each definition's attribute-to-LDAP-name map from the changed mappings. */
    private static BasicRMMetaData refreshMaps(BasicRMMetaData md) throws Exception
    {
        for (Iterator it = md.getAllRMObjectDefs().iterator(); it.hasNext(); )
            ((BasicRMObjectDef) it.next()).refreshMap();
        return md;
    }
}
