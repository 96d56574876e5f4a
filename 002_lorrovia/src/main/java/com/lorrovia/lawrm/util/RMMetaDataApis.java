package com.lorrovia.lawrm.util;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMMetaData;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;

/**
 * Metadata look-ups of the resource manager: the superior object classes of a class in the
 * directory schema, and the attribute definitions of the metadata.
 */
public class RMMetaDataApis
{
    /**
     * The object classes above the class in the directory schema (its SUP classes, theirs, and so
     * on), nearest first; each once.
     */
    public static List readSuperiorObjectClasses(String objectClass, DirContext ctx) throws NamingException
    {
        List result = new ArrayList();
        DirContext schema = ctx.getSchema("");
        List todo = new ArrayList();
        todo.add(objectClass);
        for (int i = 0; i < todo.size(); i++) {
            Attribute sup;
            try {
                sup = schema.getAttributes("ClassDefinition/" + todo.get(i)).get("SUP");
            } catch (javax.naming.NameNotFoundException e) {
                continue;
            }
            for (NamingEnumeration en = sup == null ? null : sup.getAll(); en != null && en.hasMore();) {
                String name = (String) en.next();
                if (!containsIgnoreCase(result, name) && !name.equalsIgnoreCase(objectClass)) {
                    result.add(name);
                    todo.add(name);
                }
            }
        }
        return result;
    }

    private static boolean containsIgnoreCase(List list, String name)
    {
        for (int i = 0; i < list.size(); i++)
            if (((String) list.get(i)).equalsIgnoreCase(name))
                return true;
        return false;
    }

    /** The names, as the metadata spells them, of the given attributes that the metadata defines. */
    public static String[] getAttributeDefs(String[] attrNames) throws RMDirectoryException
    {
        IRMContext rmCtx = null;
        try {
            rmCtx = RMContext.borrowRMContext(null);
            IRMMetaData meta = rmCtx.getRMMetaDataManager();
            List names = new ArrayList();
            for (int i = 0; attrNames != null && i < attrNames.length; i++) {
                IRMAttributeDef def = meta.getAttributeDef(attrNames[i]);
                if (def != null && def.exists())
                    names.add(def.getName());
            }
            return (String[]) names.toArray(new String[0]);
        } catch (RMDirectoryException e) {
            throw e;
        } catch (Exception e) {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_PROCESS_REQUEST", new String[] { "" }, e);
        } finally {
            if (rmCtx != null)
                try { RMContext.returnRMContext(rmCtx); } catch (Exception e) { }
        }
    }
}
