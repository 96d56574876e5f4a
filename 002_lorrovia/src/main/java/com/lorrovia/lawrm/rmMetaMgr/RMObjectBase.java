package com.lorrovia.lawrm.rmMetaMgr;

import com.lorrovia.lawrm.util.RMLdapUtil;
import com.lorrovia.lawrm.util.RMStringMap;
import com.lorrovia.lawrm.util.RMStringSet;
import com.lorrovia.lawrm.util.RMXmlUtil;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RMObjectBase implements IRMObject
{
   public static final String WhatStr =
      "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/RMObjectBase.java,v 1.7.6.1 2006/12/19 18:55:10 devuser Exp $";

   private IRMObjectDef[] _objectDefs = null;
   private IRMPersister _persister = null;
   protected String user = null;

   public void setUser(String u)
   {
      user = u;
   }

   public String getUser()
   {
      return user;
   }
   public RMObjectBase(IRMPersister persister)
   {
      _persister = persister;
   }

   /**
    * The new object uses the same persister as obj.
    */
   public RMObjectBase(IRMObject obj)
   {
      _persister = obj.getPersister();               
   }

   public List getAttribute(String key) throws Exception
   {
      return getPersister().getAttribute(key);
   }

   public List setAttribute(String key, List value) throws Exception
   {
      return getPersister().setAttribute(key, value);
   }

   /**
    * A set, so a name that also appears in the superior chain is listed once.
    */
   public Set getObjectDefNames() throws Exception
   {
      Set retVal = new HashSet();
      IRMObjectDef def = getPersister().getObjectDef();
      retVal.add(def.getName());
      retVal.addAll(def.getSuperiorChain());
      return retVal;
   }

   /**
    * Returns the first value only; a null or empty list gives null.
    */
   public String getAttributeString(String key) throws Exception
   {
      List values = getAttribute(key);
      if (values != null && values.size() > 0)
      {
         return (String)values.get(0);
      }
      else
      {
         return null;
      }
   }

   public String setAttributeString(String key, String value) throws Exception
   {
      List values = null;
      // A null value is passed on as a null list rather than as a list holding null.
      if (value == null)
      {
         values = setAttribute(key, (Vector)null);
      }
      else
      {
         ArrayList list = new ArrayList(1);
         list.add(value);
         values = setAttribute(key, list);
      }
      // Returns the first value of the list the persister returns, not necessarily the value
      // passed in.
      if (values != null && values.size() > 0)
      {
         return (String)values.get(0);
      }
      else
      {
         return null;
      }
   }

   public List removeAttributeValue(String key, Object val) throws Exception
   {
      return getPersister().removeAttributeValue(key, val);
   }

   public List addAttributeValue(String key, Object val) throws Exception
   {
      return getPersister().addAttributeValue(key, val);
   }

   public Map getAllAttributesMap() throws Exception
   {
      return getPersister().getAttributesMap();
   }

   /**
    * This method returns the IRMPersister associated with this
    * IRMPersistenceObject.
    *
    * @see IRMObject#getPersister
    *
    * @return The IRMPersister interface for this object.
    */
   public IRMPersister getPersister()
   {
      return _persister;
   }

   /**
    * This method assigns the input IRMPersister to this
    * IRMPersistenceObject. A non-null persister resets the persistence of
    * the current one.
    *
    * @see IRMObject#setPersister
    *
    * @param persister  -  the IRMPersister interface.
    */
   public void setPersister(IRMPersister persister)
   {
      // A non-null persister is passed to the current one's resetPersistence and the field keeps
      // its old value; the field is replaced only when null is given.
      if (persister != null)
      {
         _persister.resetPersistence(persister);
      }
      else
      {
         _persister = persister;
      }
   }

   /**
    * Audits the addition and adds the object through the persister if it is
    * an RMObjectBase, otherwise returns null.
    *
    * @see IRMObject#addObject
    */
   public IRMObject addObject(IRMObject object) throws Exception
   {
      // A non-RMObjectBase is neither audited nor added, and the call returns null.
      if (object instanceof RMObjectBase)
      {
         RMObjectBase toAdd = (RMObjectBase)object;
         // Auditing happens before the persister add, so an add that throws has already been
         // logged.
         auditAddition(object);
         return getPersister().addObject(toAdd);
      }
      return null;
   }

   public IRMObject addObjectWithConsumeOption(IRMObject object) throws Exception
   {
      if (object instanceof RMObjectBase)
      {
         RMObjectBase toAdd = (RMObjectBase)object;
         auditAddition(object);
         return getPersister().addObjectWithConsumeOption(toAdd);
      }
      return null;
   }

   /**
    * Runs only when an audit logger exists and has add auditing turned on.
    */
   private void auditAddition(IRMObject object) throws Exception
   {

      if (PersistenceMgr.getAuditLogger()!=null && PersistenceMgr.getAuditLogger().isAuditadd())
      {
          String name = null;
          String value = null;
          Map list = object.getAllAttributesMap();
          int listSize = list.size();
          int index = 0;
          String[] valueList = new String[listSize];
          String[] nameList = new String[listSize];

          for (Iterator iter = list.keySet().iterator();iter.hasNext();)
          {
             name = (String) (iter.next());
             // Each name is audited with its first value only, through getAttributeString.
             value = object.getAttributeString(name);
             valueList[index]=value;
             nameList[index] = name;
             index++;
           }
           String key = object.getPersister().getObjectDef().getKeyField();
           // The last text is the key field joined to its value list's toString; for a standard
           // Java list holding one value jdoe under key uid, that reads uid=[jdoe].
           PersistenceMgr.getAuditLogger().auditWrite("ADD_RESOURCE",
                                                      object.getUser(),object.getPersister().getObjectDef().getName(),
                                                      "RM",nameList,
                                                      null,valueList,
                                                      null,
                                                      object.getPersister().getObjectDef().getName(),
                                                      key+"="+object.getPersister().getAttribute(key).toString(),0);

       }
   }

   public IRMObject readObject(String name, IRMObjectDef def) throws Exception
   {
      return getPersister().readObject(name, def);
   }

   public void deleteObject(String name, IRMObjectDef def) throws Exception
   {
      getPersister().deleteObject(name, def);
   }

   /**
    * Delete the object with the release option of the persister
    *
    * @param name String - Name of the object to be deleted
    * @param def IRMObjectDef - object definition of the object
    * @throws Exception
    */
   public void deleteObjectWithReleaseOption(String name, IRMObjectDef def) throws Exception
   {
      getPersister().deleteObjectWithReleaseOption(name, def);
   }

   public void deleteRawObject(String name) throws Exception
   {
      getPersister().deleteRawObject(name);
   }

   /**
    * lists the contained objects of the given object definition
    *
    * @throws Exception
    *
    * @return A List of the contained objects.
    */

   public List listObjects(IRMObjectDef def) throws Exception
   {
      return getPersister().listObjects(def);
   }

   /**
    * lists all contained objects
    *
    * @throws Exception
    *
    * @return A Map of the contained objects keyed by name.
    */
   public Map listObjects() throws Exception
   {
      return getPersister().listObjects();
   }

   /**
    * Always a single-element array holding the persister's current def.
    */
   public IRMObjectDef[] getObjectDefs() throws Exception
   {
      return new IRMObjectDef[] {getPersister().getObjectDef()};
   }

   public List listObjectRawNames() throws Exception
   {
      return getPersister().listObjectRawNames();
   }

   /** List objects using a search filter
    *  @param def objectDef of objects to return
    *  @param searchString selection criteria
    *  @param returnCount number of objects to return
    *  @return List of IRMObjects
    *  @throws Exception
    */
   public List listObjectsWithFilter(IRMObjectDef def, String searchString, int returnCount) throws Exception
   {
      return getPersister().listObjectsWithFilter(def, searchString, returnCount);
   }

   public List sortedListObjectsWithFilter(IRMObjectDef def, String searchString,
                                           int returnCount, String[] attrCollection,
                                           boolean ascending) throws Exception
   {
      return getPersister().sortedListObjectsWithFilter(def, searchString,
              returnCount, attrCollection, ascending);
   }

   public String getName() throws Exception
   {
      return getPersister().getNamingAttributeValue();
   }

   public List getModsFromXml(Node doc) throws Exception
   {
      Element element = null;
      // Accepts a whole Document or a single Element; any other node type throws.
      if (doc.getNodeType() == Node.DOCUMENT_NODE)
      {
         element = ((Document)doc).getDocumentElement();
      }
      else if (doc.getNodeType() == Node.ELEMENT_NODE)
      {
         element = (Element)doc;
      }
      else
      {
         throw new Exception("Bad Node");
      }

      // take in the root name of the element being passed.  If it differs
      //    from the current object def, replace the object classes

      ArrayList attrMods = new ArrayList();
      IRMObjectDef newDef = null;

      // only top level entries should be checked for changes to objectclasses
      if (!(this instanceof RMObjectDef))
      {
         String tgName = element.getTagName();
         if (!tgName.equalsIgnoreCase(getPersister().getObjectDef().getName()))
         {
            newDef = getPersister().getMetaData().getRMObjectDef(tgName);
            Set lstNewObjectClass = new HashSet(newDef.getRMObjectClass());

            // add the object classes of the new def
            BasicAttribute classAttr = new BasicAttribute("objectclass");
            Iterator classIter = lstNewObjectClass.iterator();               
            while (classIter.hasNext())
            {
               classAttr.add(classIter.next());
            }
            // add the main class
            classAttr.add(newDef.getStructuralClass());
             
            attrMods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                classAttr));
         }
      }

      // Entries are removed as XML children match them, so whatever is left after the child loop
      // is an attribute the XML did not supply.
      Map allOldAttributes = new RMStringMap(getPersister().getAttributesMap(), true);
      Map contained = getPersister().listObjects();

      NodeList nl = element.getChildNodes();
      for (int x = 0; x < nl.getLength(); x++)
      {
         Node n = nl.item(x);
         String attrName = n.getNodeName();
         boolean secdResp = false;

            // A child element with secured="true" (any case) is kept out of both attribute
            // branches and falls through to the contained-object branch; a missing attribute reads
            // as false.
            if(n.getNodeType() == Node.ELEMENT_NODE)
            {
               Element childElement = (Element)n;
               secdResp = Boolean.parseBoolean(childElement.getAttribute("secured"));
            }

         // check to see if this is an attribute or child object
         if (allOldAttributes.containsKey(attrName) && !secdResp)
         {
            BasicAttribute attr = new BasicAttribute(attrName);
            Iterator it = RMXmlUtil.attributeNodeToStringCollection(n).iterator();
            while (it.hasNext())
            {
               attr.add(it.next());
            }

            if (attr.size() > 0)
            {
               // look to see if it's changed
               Set newSet = new RMStringSet(RMLdapUtil.namingEnumToList(attr.getAll()), false);
               Set oldSet = new RMStringSet((List)allOldAttributes.get(attrName), false);
               if (!oldSet.equals(newSet))
               {
                  attrMods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr));
               }
            }
            else
            {
               // An empty XML element removes the attribute only when it currently holds values.
               List val = (List)allOldAttributes.get(attrName);
               if (val.size() > 0)
               {
                  // When the def is changing and the new def lacks this attribute, the removal
                  // uses the name mapped by the current def.
                  if (newDef != null && !newDef.getAllAttributes().containsKey(attrName))
                  {
                     attr = new BasicAttribute(getPersister().getObjectDef().mapAttribute(attrName));
                     attrMods.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, attr));
                  }
                  else
                  // just remove the attribute
                  {
                     attrMods.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, attr));
                  }
               }
            }
            // Dropped from the leftover map so the loop after the children does not remove it a
            // second time.
            allOldAttributes.remove(attrName);
         }
         // This attribute does not exist in the RM record but is present in
         // the xml document and belongs to the new object def, so it is added.
         else if (newDef != null && newDef.getAllAttributes().containsKey(attrName) && !secdResp)
         {
           BasicAttribute attr = new BasicAttribute(attrName);
           Iterator it = RMXmlUtil.attributeNodeToStringCollection(n).iterator();
           while (it.hasNext())
           {
              attr.add(it.next());
           }

           if (attr.size() > 0)
           {
           	  attrMods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr));               
           }
         }
         else
         {
            // treat it as a contained object
            IRMObject obj = updateContainedFromNode(n);
            // Only an object returned by updateContainedFromNode is kept; anything still in the
            // contained map after the loop is deleted below.
            if (obj != null)
            {
               contained.remove(obj.getName());
            }
         }
      }

      // now walk any attribute that could be left in the allVals
      // these are generally the attributes not supplied with the XML
      Iterator it = allOldAttributes.keySet().iterator();
      while (it.hasNext())
      {
         String attrName = (String) it.next();

         // skip over empty values
         List values = getPersister().getAttribute(attrName);
         if (values.size() > 0 && getPersister().getObjectDef().getAllAttributes().containsKey(attrName))
         {
            BasicAttribute attr = null;
            if (newDef != null)
            {
               attr = new BasicAttribute(getPersister().getObjectDef().mapAttribute(attrName));
            }
            else
            {
               attr = new BasicAttribute(attrName);
            }
            attrMods.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, attr));
         }
      }
      // contained objects that don't appear must be deleted
      it = contained.keySet().iterator();
      while (it.hasNext())
      {
         String objName = (String)it.next();
         IRMObject obj = (IRMObject)contained.get(objName);
         deleteObject(objName, obj.getPersister().getObjectDef());
      }

      // The object def is swapped only after every mapAttribute call above has run, so removals
      // were named through the old def; moving this earlier would map them through the new one.
      if (newDef != null)
      {
         getPersister().setObjectDef(newDef);         
      }
      
      return attrMods;
   }

   public void updateFromModList(List attrMods) throws Exception
   {
      int attrModSize = attrMods.size();
      // An empty list skips both the audit entry and the persister update.
      if (attrModSize > 0)
      {
         ModificationItem[] mods = (ModificationItem[])attrMods.toArray(new ModificationItem[0]);

            
        // The audit entry is written before updateAttributes, so it is logged even if the update
        // then throws.
        if (PersistenceMgr.getAuditLogger()!=null && PersistenceMgr.getAuditLogger().isAuditadd())
        {
            String[] nameList = new String[attrModSize] ;
            String[] valueList = new String[attrModSize];
            int auditingIndex = 0;
            for (Iterator lit = attrMods.iterator(); lit.hasNext(); )
            {
               ModificationItem m = (ModificationItem) (lit.next());
               String key = m.getAttribute().getID();
               List val = null;
               nameList[auditingIndex] = key;
               // removals carry no values
               valueList[auditingIndex] = m.getAttribute().size() > 0 ? m.getAttribute().get().toString() : null;
               auditingIndex++;
            }
            String thekey = getPersister().getObjectDef().getKeyField();
            PersistenceMgr.getAuditLogger().auditWrite("MODIFY_RESOURCE",
                                                       getUser(),getPersister().getObjectDef().getName(),
                                                       "RM",nameList,
                                                       null,valueList,
                                                       null,
                                                       getPersister().getObjectDef().getName(),
                                                       thekey+"="+getPersister().getAttribute(thekey).toString(),0);
         } 
         getPersister().updateAttributes(mods);
      }
   }

   /**
    * Contained-object deletions inside getModsFromXml take effect even if the following update
    * fails.
    */
   public void updateFromNode(Node doc) throws Exception
   {
      List attrMods = getModsFromXml(doc);
      updateFromModList(attrMods);
   }

   /**
    * This method is a stub used to create objects as required by the XML
    *   update scheme i.e. container objects that do not yet exist, the
    *   default is to ignore them.
    *
    * @param node the XML node of the object that must be read
    *
    * @return null by default
    */
   public IRMObject updateContainedFromNode(Node node) throws Exception
   {
      return null;
   }

   /**
    *
    * @see IRMXmlObject#getTagAttributes
    *
    * @return A map of values to be used as attributes of the element tag,
    *         empty if there are none.
    */
   public Map getTagAttributes(String tagName)
   {
      // Sized for the key field entry and the objectclass entry.
      HashMap m = new HashMap(2); // assume one attribute and the objectclass
      try
      {
         if (tagName.equalsIgnoreCase(getPersister().getObjectDef().getName()))
         {
            // The key field name is lowercased for use as a tag attribute.
            String key = getPersister().getObjectDef().getKeyField().toLowerCase();
            String name = getName();
            if (name != null)
            {
               m.put(key, name);
            }
            key = "objectclass";
            Set classes = getPersister().getObjectDef().getRMObjectClass();
            if (classes != null)
            {
               m.put(key, classes);
            }
         }
      }
      catch (Exception e)
      {
         // Errors are printed and whatever entries were already added are returned.
         e.printStackTrace();
      }
      return m;
   }

   /**
    * @see IRMXmlObject#updateFromXML
    */
   public void updateFromXml(String xml) throws Exception
   {
      // transform into an XML document
      Document doc = RMXmlUtil.stringToDOM(xml);
      updateFromNode(doc);
   }

   /**
    * This method is used to compare whether or not two objects have the same
    * attributes. It is <b>NOT</b> a true equals operator.
    *
    * @return A boolean of true if the <code>Object</code> passed in matches
    *         this objects attributes, false otherwise.
    *
    */
   public boolean equals(Object p)
   {
      try
      {
         if (p instanceof IRMObject)
         {
            IRMObject passed = (IRMObject) p;

            // Only the attribute names of the passed object are checked, so extra attributes on
            // this object do not change the result.
            Iterator it = passed.getPersister().getAttributesMap().keySet().iterator();
            while (it.hasNext())
            {
               String name = (String) it.next();

               List values = getAttribute(name);
               List passedValues = passed.getAttribute(name);

               if (values == passedValues) // both null or are pointing to same object
                  continue;

               if (values == null || passedValues == null) // only one is null
                  return false;

               // check to see if there are differences
               HashSet set = new HashSet(values);
               HashSet passedSet = new HashSet(passedValues);
               if (!set.equals(passedSet))
               {
                  return false;
               }
            }
            return true;
         }
         else
         {
            return false;
         }
      }
      catch (Exception e)
      {
         return false; // an equals operator should never throw an exception
      }
   }

   /**
    * return the tag value for an RMObject i.e. the name of its object def
    *
    * @see IRMXMLObject#getRootTag
    *
    * @return a text string of the tag name 
    */
   public String getRootTag()
   {
      try
      {
         return getPersister().getObjectDef().getName();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      return null;
   }

   /**
    * get the values needed to display this object in a tag based output e.g. XML
    *    example <LDAPPerson personid="Test User">
    *                 <uid>TestUser</uid>
    *            </LDAPPerson>
    *
    * @see IRMXmlObject#getTagValue
    *
    * @return <code>Map</code> of attribute names to their values, or null
    *         on error.
    */
   public Map getTagValueMap()
   {
      try
      {
         Map lastMap = getPersister().getAttributesMap();
         Map retVal = new HashMap(lastMap.size());
         Iterator it = lastMap.keySet().iterator();
         while (it.hasNext())
         {
            String key = (String) it.next();
            // Values are read through getAttribute rather than taken from the map, so a subclass
            // override of getAttribute is honoured.
            retVal.put(key, getAttribute(key));
         }
         return retVal;
      }
      catch (Exception e)
      {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * return the objects that are contained as XML within this object i.e. the
    *  objects that are contain in this node of the XML.
    *
    * @return List of IRMObjects that implements IRMXMLObject
    */
   public List getContainedXmlObjects()
   {

      try
      {
         // Copies the map's values into a new list; null is returned on error.
         return new ArrayList(getPersister().listObjects().values());
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      return null;
   }

   /**
    * set the object so it will be forced to refresh it's internal
    *    representation from the database on next access
    */
   public void markStale()
   {
      getPersister().markStale();
   }
}
