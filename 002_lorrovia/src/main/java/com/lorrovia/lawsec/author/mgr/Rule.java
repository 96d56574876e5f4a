/*
 * Holds one security rule: its value type, its JavaScript text, its authored XML and the
 * dependency hints that go with it. The constructor checks the type, parses each hint string into
 * a set or a map, and reads the dep= flags from the XML. getValueObject compiles script-typed
 * rules with Rhino once and returns the rule itself, which exec then runs; other types resolve to
 * a constant or the raw text. The static convert*ToDBField methods write the hint structures back
 * in the string format the parse* methods read, and toXML and getSerialization use that state to
 * dump the rule. convertRuleFromXMLToJS turns the authored XML into script text according to the
 * rule's type attribute.
 */
package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.RulesEngine.LawsonJavaScriptException;
import com.lorrovia.lawsec.RulesEngine.LawsonScriptableObject;
import com.lorrovia.lawsec.RulesEngine.ScriptUtil;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.server.util.DumpAndLoadManager;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.io.IOException;
import java.io.StringReader;
import java.rmi.server.UID;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Script;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
* The Rule class is the class that represents a rule within Security
* Author Management.<br><br>
*
* @see Object
*/
public class Rule extends LawsonScriptableObject
{
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/Rule.java,v 1.8.6.1.2.1 2007/02/20 19:59:08 jdoe Exp $";

   /**
   * Public constructor
   *
   * @param key String - the unique key for this rule
   * @param valueType int -the type (ex boolean, literal, expression, list) of this rule
   * @param text String - the javascript text of the rule
   * @param xmlText String - the xml text of the rule
   * @param objDepend String - String containing the objects needed by this rule
   * @param gFuncDepend String - String containing the global functions needed by this rule
   * @param oFuncDepend String - String containing the object functions needed by this rule
   * @param valueName String - the value name of this rule
   * @throws LocalizedException when something bad happens
   */
   public Rule(String key, String attrRef, String valueName, int valueType, String text,
   String xmlText, String objDepend, String ctntDepend, String gFuncDepend, String oFuncDepend,
   String predictActions, String expireCrit, String optimizer, int count, String desc) throws LocalizedException
   {
      // Scalar fields are stored first. setValueText then rejects TYPE_UNKNOWN before any hint
      // string is parsed, so a bad type fails before any parse error can show. Each set*Depend
      // call leaves null for null, empty or single-space input, and a hint string the parsers
      // reject makes the constructor throw.
      _key = key;
      _attrRef = attrRef;
      _valueName = valueName;
      _expireCrit = expireCrit;
      _optimizer = optimizer;
      _count = count;
      _desc = desc;
      setValueText(valueType, text, xmlText);
      setObjDepend(objDepend);
      setCtntDepend(ctntDepend);
      setGFuncDepend(gFuncDepend);
      setOFuncDepend(oFuncDepend);
      setDependencyType(xmlText); //inspect rule and properly set dependencies (data, user...)
      // Predicted actions arrive as a comma-separated list, the same shape convertAccListToDBField
      // writes back.
      setPredictActions(predictActions);
   }

   public String getValueName()
   {
      return _valueName;
   }


   /**
    * Stores type, script text and XML text together. Only TYPE_UNKNOWN is refused; neither text is
    * checked or compiled here, so a bad script shows up only when getValueObject compiles it.
    */
   public void setValueText(int valueType, String text, String xmlText) throws LocalizedException
   {
      if (valueType == Constants.TYPE_UNKNOWN)
      {
         String[] messageParms = new String[1];
         messageParms[0] = "(valueType=" + valueType + ")";
         throw new LawsecMgrException("NO_ATTR_TYPE", messageParms);
      }

      _valueType = valueType;
      _text = text;
      _xmlText = xmlText;
   }


   public int getValueType()
   {
      return _valueType;
   }


   public String getText()
   {
      return _text;
   }


   public String getXmlText()
   {
      return _xmlText;
   }


   /**
    * For script types (see isTypeRule), the first call compiles _text with Rhino and returns this
    * rule, which the caller then runs through exec; later calls reuse the compiled script. Other
    * types map to a fixed constant or to the raw _text.
    */
   public Object getValueObject() throws LocalizedException
   {
      if (_valueType == Constants.TYPE_UNKNOWN)
      {
         String[] messageParms = new String[1];
         messageParms[0] = "(lValueType=" + _valueType + ")";
         throw new LawsecMgrException("NO_VALUE_TYPE", messageParms);
      }

      Context cx = null;
      if (isTypeRule(_valueType))
      {
         if (_compScrArr != null)// compile this rule if needed
         {
            return this;// return this rather than the script so the _ctntDepend is still executed
         }

         try
         {
            // Context.enter binds a Rhino context to this thread; the finally block pairs it with
            // Context.exit whether compiling succeeds or fails.
            cx = Context.enter();
            _compScrArr = cx.compileReader(null,  new StringReader(_text), "<RuleAttribute>", 1, null);
         }
         catch (IOException ioe)
         {
             // A read failure on the string reader and a script syntax error are both reported as
             // COMPILE_ERROR, with the script text and the exception details as message
             // parameters.
             String[] messageParms = new String[2];
             messageParms[0] = "(" + _text + ")";
             messageParms[1] = Util.getExceptionDetails(ioe);
             throw new LawsecMgrException("javascript", LawsonJavaScriptException.COMPILE_ERROR, messageParms);
         }
         catch (org.mozilla.javascript.EvaluatorException ee)
         {
             String[] messageParms = new String[2];
             messageParms[0] = "(" + _text + ")";
             messageParms[1] = Util.getExceptionDetails(ee);
             throw new LawsecMgrException("javascript", LawsonJavaScriptException.COMPILE_ERROR, messageParms);
         }
         finally
         {
             Context.exit();
         }

         return this;
      }
      else//otherwise return the value
      {
         Object valueObject = null;

         // For example, TYPE_NO_ACCESS yields Constants.NO_ACCESS_VALUE whatever _text holds. Any
         // type not listed here falls through and returns _text unchanged.
         if (_valueType == Constants.TYPE_DELETED)
         {
            valueObject = Constants.DELETED_VALUE;
         }
         else if (_valueType == Constants.TYPE_ALL_ACCESS)
         {
            valueObject = Constants.ALL_ACCESS_VALUE;
         }
         else if (_valueType == Constants.TYPE_NO_ACCESS)
         {
            valueObject = Constants.NO_ACCESS_VALUE;
         }
         else
         {
            valueObject = _text;
         }

         return valueObject;
      }
   }


   /**
    * Runs the compiled script in the caller's context and scope and returns its result; non-script
    * types return null. _compScrArr is assigned only in getValueObject, so for a script type that
    * call must come first.
    */
   public Object exec(org.mozilla.javascript.Context co, org.mozilla.javascript.Scriptable scope) throws Exception
   {
       if (isTypeRule(getValueType())) {
           return _compScrArr.exec(co, scope);
       }
       return null;
   }

   private void setObjDepend(String objDepend) throws LocalizedException
   {
       _objDepend = parseObjDepend(objDepend);
   }

   /**
    * Reads a flat list such as <gblProps><a/><b/></gblProps> into the set {a, b}. The root tag's
    * name is skipped, not checked. Null, empty or single-space input returns null rather than an
    * empty set.
    */
   public static HashSet parseObjDepend(String objDepend) throws LocalizedException
   {
      HashSet objDependSet = null;

      if ((objDepend != null) && (!objDepend.equals("")) && (!objDepend.equals(" ")))
      {
         String rest = null;
         // Anything up to an XML declaration's closing ?> is dropped first, so a string that still
         // carries a declaration parses the same.
         int idx = objDepend.indexOf("?>");
         if (idx != -1)
         {
           rest = objDepend.substring(idx + 2);
         }
         else
         {
            rest = objDepend;
         }

         int idxObjNmOpen = 0;
         int idxObjNmClose = 0;
         int idxPropNmOpen = 0;
         int idxPropNmClose = 0;

         // The first <...> pair is taken as the root tag; only its closing > position is used
         // afterwards.
         idxObjNmOpen = rest.indexOf('<');
         idxObjNmClose = rest.indexOf('>');

         if ((idxObjNmOpen == -1) || (idxObjNmClose == -1))
         {
            String[] messageParms = new String[2];
            messageParms[0] = "idxObjPropOpen=" + idxObjNmOpen;
            messageParms[1] = "idxObjPropClose=" + idxObjNmClose;
            throw new LawsecMgrException("util", LawsecMgrException.BAD_DOCUMENT, messageParms);
         }

         // Everything up to the root's > is cut off, so the child search starts inside the root.
         rest = rest.substring(idxObjNmClose + 1);

         idxPropNmOpen = rest.indexOf('<');
         // A self-closing child is found by its /> marker; the name runs from just after < to just
         // before /.
         idxPropNmClose = rest.indexOf("/>");

         // At least one self-closing element must follow the root, so a root with no children is
         // rejected here as BAD_DOCUMENT.
         if ((idxPropNmOpen == -1) || (idxPropNmClose == -1))
         {
            String[] messageParms = new String[2];
            messageParms[0] = "idxPropNmOpen=" + idxPropNmOpen;
            messageParms[1] = "idxPropNmClose=" + idxPropNmClose;
            throw new LawsecMgrException("util", LawsecMgrException.BAD_DOCUMENT, messageParms);
         }

         String tmp = null;
         objDependSet = new HashSet(100);
         while (true)
         {
            // The character after < tells a child from the root's closing tag; a '/' ends the
            // list.
            tmp = rest.substring(idxPropNmOpen + 1, idxPropNmOpen + 2);
            if (tmp.equals("/"))
            {
               break;
            }

            // Trace: rest "<a/><b/></gblProps>" gives open 0 and close 2, adds "a", and cuts to
            // "<b/></gblProps>", which adds "b"; the next tag is </gblProps>, so the loop stops.
            // Duplicate names collapse in the set.
            objDependSet.add(rest.substring(idxPropNmOpen + 1, idxPropNmClose));
            // Skips past the two-character /> so the next search starts at the following tag.
            rest = rest.substring(idxPropNmClose + 2);
            idxPropNmOpen = rest.indexOf('<');
            idxPropNmClose = rest.indexOf("/>");
         }
      }

      return objDependSet;
   }

   private void setCtntDepend(String ctntDepend) throws LocalizedException
   {
       _ctntDepend = parseCtntDepend(ctntDepend);
   }

/*
   Sample:
   <objName1><prop1/><prop2/></objName1><objName2><prop3/><prop4/></objName2>
   corresponds to going down the tree from objName1 to prop1, objName2 to prop3
   */
   public static HashMap parseCtntDepend(String ctntDepend) throws LocalizedException
   {
      // Reads a two-level string such as <objProps><emp><id/><name/></emp></objProps> into a map
      // from each object name to its set of property names, here {emp=[id, name]}. Null, empty or
      // single-space input returns null.
      HashMap ctntDependMap = null;

      if ((ctntDepend != null) && (!ctntDepend.equals("")) && (!ctntDepend.equals(" ")))
      {
         ctntDependMap = new HashMap();
         String rest = null;
         HashSet props = null;
         int idx = ctntDepend.indexOf("?>");
         if (idx != -1)
         {
           rest = ctntDepend.substring(idx + 2);
         }
         else
         {
            rest = ctntDepend;
         }

         int idxObjNmOpen = 0;
         int idxObjNmClose = 0;
         int idxPropNmOpen = 0;
         int idxPropNmClose = 0;

         String curObjectName = null;
         // The root tag is passed over by its first >; its name is not checked.
         idxObjNmClose = rest.indexOf('>');

         if (idxObjNmClose == -1)
         {
            String[] messageParms = new String[1];
            messageParms[0] = "idxObjPropClose=" + idxObjNmClose;
            throw new LawsecMgrException("util", LawsecMgrException.BAD_DOCUMENT, messageParms);
         }
         rest = rest.substring(idxObjNmClose + 1);

         idxObjNmOpen = rest.indexOf('<');
         idxObjNmClose = rest.indexOf('>');

         if ((idxObjNmOpen == -1) || (idxObjNmClose == -1))
         {
            String[] messageParms = new String[2];
            messageParms[0] = "idxObjNmOpen=" + idxObjNmOpen;
            messageParms[1] = "idxObjNmClose=" + idxObjNmClose;
            throw new LawsecMgrException("util", LawsecMgrException.BAD_DOCUMENT, messageParms);
         }
         // The first object's name is the text between its < and >.
         curObjectName = rest.substring(idxObjNmOpen + 1, idxObjNmClose);
         rest = rest.substring(idxObjNmClose + 1);

         // The closing </objProps> must appear somewhere ahead, because the loop below stops only
         // when it reads that tag as the next object name.
         if (rest.indexOf("</objProps>") == -1)
         {
            String[] messageParms = new String[1];
            messageParms[0] = "</objProps> not found";
            throw new LawsecMgrException("util", LawsecMgrException.BAD_DOCUMENT, messageParms);
         }

         while (true)
         {
            if (curObjectName.equals("/objProps"))//end processing
            {
               break;
            }

            // This check needs a /> anywhere ahead, not only inside this object. An object with no
            // properties gets an empty set when a later self-closing tag exists, and is rejected
            // when none does.
            idxPropNmOpen = rest.indexOf('<');
            idxPropNmClose = rest.indexOf("/>");

            if ((idxPropNmOpen == -1) || (idxPropNmClose == -1))
            {
               String[] messageParms = new String[2];
               messageParms[0] = "idxPropNmOpen=" + idxPropNmOpen;
               messageParms[1] = "idxPropNmClose=" + idxPropNmClose;
               throw new LawsecMgrException("util", LawsecMgrException.BAD_DOCUMENT, messageParms);
            }

            String tmp = null;
            props = new HashSet(10);
            while (true)//collect all the properties for this object
            {
               // A '/' after < means this object's closing tag has been reached.
               tmp = rest.substring(idxPropNmOpen + 1, idxPropNmOpen + 2);
               if (tmp.equals("/"))//this is the end of the object node so we are done getting the props
               {
                  break;
               }

               props.add(rest.substring(idxPropNmOpen + 1, idxPropNmClose));
               rest = rest.substring(idxPropNmClose + 2);
               idxPropNmOpen = rest.indexOf('<');
               idxPropNmClose = rest.indexOf("/>");
            }
            // A repeated object name replaces the earlier entry's set instead of merging with it.
            ctntDependMap.put(curObjectName, props);

            // Skips the object's closing tag and reads the next tag name. After </emp> in the
            // example, the rest is </objProps>, which yields the name "/objProps" and ends the
            // outer loop.
            rest = rest.substring(rest.indexOf(">") + 1);//get past the / mark
            idxObjNmOpen = rest.indexOf("<");
            idxObjNmClose = rest.indexOf(">");
            curObjectName = rest.substring(idxObjNmOpen + 1, idxObjNmClose);
            rest = rest.substring(idxObjNmClose + 1);
         }
      }
      return ctntDependMap;
   }

   private void setGFuncDepend(String gFuncDepend) throws LocalizedException
   {
      _gFuncDepend = parseGFuncDepend(gFuncDepend);
   }

   /**
    * Uses the same flat-list format as parseObjDepend, here for global function names:
    * <gblFuncs><f/></gblFuncs> gives {f}. The root name is again not checked.
    */
   public static HashSet parseGFuncDepend(String gFuncDepend) throws LocalizedException
   {
      HashSet gFuncDependSet = null;

      if ((gFuncDepend != null) && (!gFuncDepend.equals("")) && (!gFuncDepend.equals(" ")))
      {
         String rest = null;
         int idx = gFuncDepend.indexOf("?>");
         if (idx != -1)
         {
           rest = gFuncDepend.substring(idx + 2);
         }
         else
         {
            rest = gFuncDepend;
         }

         int idxObjNmOpen = 0;
         int idxObjNmClose = 0;
         int idxPropNmOpen = 0;
         int idxPropNmClose = 0;

         idxObjNmOpen = rest.indexOf('<');
         idxObjNmClose = rest.indexOf('>');

         if ((idxObjNmOpen == -1) || (idxObjNmClose == -1))
         {
            String[] messageParms = new String[2];
            messageParms[0] = "idxObjPropOpen=" + idxObjNmOpen;
            messageParms[1] = "idxObjPropClose=" + idxObjNmClose;
            throw new LawsecMgrException("util", LawsecMgrException.BAD_DOCUMENT, messageParms);
         }

         rest = rest.substring(idxObjNmClose + 1);

         idxPropNmOpen = rest.indexOf('<');
         idxPropNmClose = rest.indexOf("/>");

         if ((idxPropNmOpen == -1) || (idxPropNmClose == -1))
         {
            String[] messageParms = new String[2];
            messageParms[0] = "idxPropNmOpen=" + idxPropNmOpen;
            messageParms[1] = "idxPropNmClose=" + idxPropNmClose;
            throw new LawsecMgrException("util", LawsecMgrException.BAD_DOCUMENT, messageParms);
         }

         String tmp = null;
         gFuncDependSet = new HashSet(100);
         while (true)
         {
            tmp = rest.substring(idxPropNmOpen + 1, idxPropNmOpen + 2);
            if (tmp.equals("/"))
            {
               break;
            }

            gFuncDependSet.add(rest.substring(idxPropNmOpen + 1, idxPropNmClose));
            rest = rest.substring(idxPropNmClose + 2);
            idxPropNmOpen = rest.indexOf('<');
            idxPropNmClose = rest.indexOf("/>");
         }
      }

      return gFuncDependSet;
   }

   private void setOFuncDepend(String oFuncDepend) throws LocalizedException
   {
     _oFuncDepend = parseOFuncDepend(oFuncDepend);
   }

   /**
    * Uses the same two-level format as parseCtntDepend, with </objFuncs> as the required closing
    * tag, and maps each object name to its function names. For example,
    * <objFuncs><emp><calc/></emp></objFuncs> gives {emp=[calc]}.
    */
   public static HashMap parseOFuncDepend(String oFuncDepend) throws LocalizedException
   {
      HashMap oFuncDependMap = null;

      if ((oFuncDepend != null) && (!oFuncDepend.equals("")) && (!oFuncDepend.equals(" ")))
      {
         oFuncDependMap = new HashMap();
         String rest = null;
         HashSet props = null;
         int idx = oFuncDepend.indexOf("?>");
         if (idx != -1)
         {
            rest = oFuncDepend.substring(idx + 2);
         }
         else
         {
            rest = oFuncDepend;
         }

         int idxObjNmOpen = 0;
         int idxObjNmClose = 0;
         int idxPropNmOpen = 0;
         int idxPropNmClose = 0;

         String curObjectName = null;
         idxObjNmClose = rest.indexOf('>');

         if (idxObjNmClose == -1)
         {
            String[] messageParms = new String[1];
            messageParms[0] = "idxObjPropClose=" + idxObjNmClose;
            throw new LawsecMgrException("util", LawsecMgrException.BAD_DOCUMENT, messageParms);
         }
         rest = rest.substring(idxObjNmClose + 1);

         idxObjNmOpen = rest.indexOf('<');
         idxObjNmClose = rest.indexOf('>');

         if ((idxObjNmOpen == -1) || (idxObjNmClose == -1))
         {
            String[] messageParms = new String[2];
            messageParms[0] = "idxObjNmOpen=" + idxObjNmOpen;
            messageParms[1] = "idxObjNmClose=" + idxObjNmClose;
            throw new LawsecMgrException("util", LawsecMgrException.BAD_DOCUMENT, messageParms);
         }
         curObjectName = rest.substring(idxObjNmOpen + 1, idxObjNmClose);
         rest = rest.substring(idxObjNmClose + 1);

         // The loop ends only when it reads /objFuncs as the next object name, so the closing tag
         // is required before the loop starts.
         if (rest.indexOf("</objFuncs>") == -1)
         {
            String[] messageParms = new String[1];
            messageParms[0] = "</objFuncs> not found";
            throw new LawsecMgrException("util", LawsecMgrException.BAD_DOCUMENT, messageParms);
         }

         while (true)
         {
            if (curObjectName.equals("/objFuncs"))//end processing
            {
               break;
            }

            idxPropNmOpen = rest.indexOf('<');
            idxPropNmClose = rest.indexOf("/>");

            if ((idxPropNmOpen == -1) || (idxPropNmClose == -1))
            {
               String[] messageParms = new String[2];
               messageParms[0] = "idxPropNmOpen=" + idxPropNmOpen;
               messageParms[1] = "idxPropNmClose=" + idxPropNmClose;
               throw new LawsecMgrException("util", LawsecMgrException.BAD_DOCUMENT, messageParms);
            }

            String tmp = null;
            props = new HashSet(10);
            while (true)//collect all the properties for this object
            {
               tmp = rest.substring(idxPropNmOpen + 1, idxPropNmOpen + 2);
               if (tmp.equals("/"))//this is the end of the object node so we are done getting the props
               {
                  break;
               }

               props.add(rest.substring(idxPropNmOpen + 1, idxPropNmClose));
               rest = rest.substring(idxPropNmClose + 2);
               idxPropNmOpen = rest.indexOf('<');
               idxPropNmClose = rest.indexOf("/>");
            }
            // As with content hints, a repeated object name overwrites the earlier set.
            oFuncDependMap.put(curObjectName, props);

            rest = rest.substring(rest.indexOf(">") + 1);//get past the / mark
            idxObjNmOpen = rest.indexOf("<");
            idxObjNmClose = rest.indexOf(">");
            curObjectName = rest.substring(idxObjNmOpen + 1, idxObjNmClose);
            rest = rest.substring(idxObjNmClose + 1);
         }
      }
      return oFuncDependMap;
   }


   /**
    * Returns the stored set itself, so changes made through it alter this rule. It is null when no
    * object hints were given.
    */
   public HashSet getObjDepend()
   {
      return _objDepend;
   }


   /**
    * Returns the stored map itself, or null when no content hints were given.
    */
   public HashMap getCtntDepend()
   {
      return _ctntDepend;
   }

   /**
    * get the objects (keys of the ctntDepend) from this rule.
    */
   public HashSet getObjDependForCtnt()
   {
      // Returns a new set of the map's keys, so callers such as hasDataDepends may trim it freely.
      // Null stands for both no map and an empty map.
      if ((_ctntDepend == null) || (_ctntDepend.size() == 0))
      {
         return null;
      }

      HashSet objSet = new HashSet(_ctntDepend.size());
      Iterator it = _ctntDepend.keySet().iterator();
      while (it.hasNext())
      {
         objSet.add(it.next());
      }
      return objSet;
   }


   public HashSet getGFuncDepend()
   {
      return _gFuncDepend;
   }


   public HashMap getOFuncDepend()
   {
      return _oFuncDepend;
   }


   public String getAttrRef()
   {
      return _attrRef;
   }

   /**
    * The set starts empty, so null, empty or single-space input leaves an empty set rather than
    * null. Otherwise _predictActions becomes whatever Util.convertToSet returns for the
    * comma-separated string.
    */
   private void setPredictActions(String predictActions) throws LocalizedException
   {
      _predictActions = new HashSet();
      if (predictActions != null && !predictActions.equals("") && !predictActions.equals(" "))
      {
         _predictActions = Util.convertToSet(predictActions, ',', _predictActions, true, true);
      }
   }

   public HashSet getPredictActions() throws LocalizedException
   {
      return _predictActions;
   }

   /**
    * Writes a content-hint map in the format parseCtntDepend reads: an objProps root, one element
    * per object and one empty child per property. Null or empty input gives "", which the parser
    * reads back as null. Element names come straight from keys and values, so each must be a valid
    * XML name or createElement throws a DOMException.
    */
   public static String convertCtntDependToDBField(HashMap ctntHints) throws LocalizedException
   {
      if ((ctntHints == null) || ctntHints.isEmpty())
      {
          return "";
      }

      Document root = DomFactory.newDocument();

      Element objProps = root.createElement("objProps");//create the main object properties node

      Iterator it = ctntHints.keySet().iterator();
      while (it.hasNext())
      {
          String name = (String)it.next();

          Element objName = root.createElement(name);//create the object node
          // Each value must be a HashSet of strings; a null set for a key makes props.iterator()
          // fail.
          HashSet props = (HashSet)ctntHints.get(name);//get the props for this object

          Iterator propsIt = props.iterator();
         while (propsIt.hasNext())
         {
            Element prop = root.createElement((String)propsIt.next());

            objName.appendChild(prop);
         }
         objProps.appendChild(objName);
      }

      root.appendChild(objProps);

      // Serializes the document, then cuts any leading declaration so the stored string begins at
      // the root tag. HashSet order decides element order, so equal contents can give differently
      // ordered strings.
      String tmp = Util.toXMLString(root, null);
      int idx = tmp.indexOf("?>");
      if (idx != -1)
      {
        tmp = tmp.substring(idx + 2);
      }
      tmp = tmp.substring(tmp.indexOf('<'));//get rid of weird <?xml tags
      return tmp;
   }


   /**
    * Writes a flat object-hint set under a gblProps root in the format parseObjDepend reads; null
    * or empty input gives "". For example, {emp} gives a gblProps root with one empty emp child.
    */
   public static String convertObjDependToDBField(HashSet objHints) throws LocalizedException
   {
      if ((objHints == null) || objHints.isEmpty())
      {
          return "";
      }

      Document root = DomFactory.newDocument();

      Element gblProps = root.createElement("gblProps");

      Iterator it = objHints.iterator();
      while (it.hasNext())
      {
         String name = (String)it.next();

         Element propName = root.createElement(name);
         gblProps.appendChild(propName);
      }
      root.appendChild(gblProps);

      String tmp = Util.toXMLString(root, null);
      int idx = tmp.indexOf("?>");

      if (idx != -1)
      {
        tmp = tmp.substring(idx + 2);
      }

      tmp = tmp.substring(tmp.indexOf('<'));//get rid of weird <?xml tags
      return tmp;
   }


   /**
    * Mirrors convertCtntDependToDBField for object functions under an objFuncs root, which
    * parseOFuncDepend reads back; null or empty input gives "".
    */
   public static String convertOFuncDependToDBField(HashMap ofuncHints) throws LocalizedException
   {
      if ((ofuncHints == null) || ofuncHints.isEmpty())
      {
          return "";
      }

      Document root = DomFactory.newDocument();

      Element objFuncs = root.createElement("objFuncs");//create the main object functions node

      Iterator it = ofuncHints.keySet().iterator();
      while (it.hasNext())
      {
         String name = (String)it.next();

         Element objName = root.createElement(name);//create the object node
         HashSet props = (HashSet)ofuncHints.get(name);//get the props for this object

         Iterator propsIt = props.iterator();
         while (propsIt.hasNext())
         {
            Element prop = root.createElement((String)propsIt.next());

            objName.appendChild(prop);
         }
         objFuncs.appendChild(objName);
      }
      root.appendChild(objFuncs);

      String tmp = Util.toXMLString(root, null);
      int idx = tmp.indexOf("?>");
      if (idx != -1)
      {
        tmp = tmp.substring(idx + 2);
      }
      tmp = tmp.substring(tmp.indexOf('<'));//get rid of weird <?xml tags
      return tmp;
   }


   /**
    * Mirrors convertObjDependToDBField for global function names under a gblFuncs root, which
    * parseGFuncDepend reads back.
    */
   public static String convertGFuncDependToDBField(HashSet gfuncHints) throws LocalizedException
   {
      if ((gfuncHints == null) || gfuncHints.isEmpty())
      {
          return "";
      }

      Document root = DomFactory.newDocument();

      Element gblFuncs = root.createElement("gblFuncs");

      Iterator it = gfuncHints.iterator();
      while (it.hasNext())
      {
        String name = (String)it.next();

        Element funcName = root.createElement(name);

        gblFuncs.appendChild(funcName);
      }
      root.appendChild(gblFuncs);

      String tmp = Util.toXMLString(root, null);
      int idx = tmp.indexOf("?>");
      if (idx != -1)
      {
        tmp = tmp.substring(idx + 2);
      }
      tmp = tmp.substring(tmp.indexOf('<'));//get rid of weird <?xml tags
      return tmp;
   }


   /**
    * Puts a comma after every entry, so {read, write} gives "read,write," in HashSet order,
    * trailing comma included. Null or empty input gives "".
    */
   public static String convertAccListToDBField(HashSet accList) throws LocalizedException
   {
      if ((accList == null) || accList.isEmpty())
      {
          return "";
      }
      StringBuffer tmp = new StringBuffer();
      Iterator it = accList.iterator();
      while (it.hasNext())
      {
          tmp.append(it.next());
          tmp.append(',');
      }
      return tmp.toString();
   }

/*
   <rule dep="1" type="SECCLASS">
      <secclass name="update" />
   </rule>
*/
   public String convertRuleFromXMLToJS(String xmlText, int valueType) throws Exception, LocalizedException
   {
		// Parses the authored XML and keeps the document in _domRule for getDOMRule.
		InputSource in = new InputSource(new StringReader(xmlText));
		_domRule = DomFactory.parse(in);

      StringBuffer jsRule = new StringBuffer();
      // Conditional and time rules are converted by ScriptUtil.parseScript. Every other type goes
      // through the local walk, which accepts only ACCESS_LIST, RULE and SECCLASS rule elements.
      if (valueType == Constants.TYPE_COND_RULE || valueType == Constants.TYPE_TIME_RULE) {
            // A deep copy is passed, so _domRule stays as parsed.
            return ScriptUtil.parseScript((Document)_domRule.cloneNode(true), "rule");
      }
      // For example, <rule dep="1" type="SECCLASS"><secclass name="update"/></rule> produces the
      // text "update".
      parseForJSRecur(_domRule.cloneNode(true), jsRule);
      
      return jsRule.toString();
   }

   /**
    * Walks from the document node down to rule elements. Each rule element is translated by its
    * type attribute and not descended further, while other elements are only searched through.
    * Text, comment and other node kinds add nothing, and several rule elements append their output
    * one after another.
    */
   private void parseForJSRecur(Node node, StringBuffer jsRule) throws LocalizedException
   {
      if (node == null)
      {
         return;
      }

      int type = node.getNodeType();
      switch (type)
      {
         case Node.ELEMENT_NODE:
         {
            String name = node.getNodeName();
            Element element = (Element)node;
            NodeList children = null;

            if (name.equals("rule"))
            {
               // DOM getAttribute returns "" for a missing attribute, so a missing type is caught
               // by the length check below.
               String ruleType = element.getAttribute("type");

               if (ruleType.length() == 0)
               {
                  String[] messageParms = new String[1];
                  messageParms[0] = "(rule type=" + (ruleType == null ? "null" : ruleType) + ")";
                  throw new LawsecMgrException(LawsecMgrException.BAD_RULE_TYPE, messageParms);
               }

               if (ruleType.equals("ACCESS_LIST"))
               {
                  // ACCESS_LIST hands the whole rule node over at once, while the other types
                  // visit each child in turn.
                  boolean rc = parseAccListRule(node, jsRule);
                  if (rc == false)
                  {
                     String[] messageParms = new String[2];
                     messageParms[0] = "(node=" + (node == null ? "null" : node.getNodeName()) + ")";
                     messageParms[1] = "";
                     throw new LawsecMgrException("util", LawsecMgrException.BAD_DOCUMENT, messageParms);
                  }
               }
               else if (ruleType.equals("RULE"))
               {
                  children = node.getChildNodes();
                  if (children != null)
                  {
                     for (int i = 0; i < children.getLength(); i++)
                     {
                        // RULE: each child goes through parseFreeFormRule, where only text
                        // elements holding CDATA add anything; a false result aborts the
                        // conversion with BAD_DOCUMENT.
                        boolean rc = parseFreeFormRule(children.item(i), jsRule);
                        if (rc == false)
                        {
                           String[] messageParms = new String[2];
                           messageParms[0] = "(node=" + (children.item(i) == null ? "null" : children.item(i).getNodeName()) + ")";
                           messageParms[1] = "";
                           throw new LawsecMgrException("util", LawsecMgrException.BAD_DOCUMENT, messageParms);
                        }
                     }
                  }
               }
               else if (ruleType.equals("SECCLASS"))
               {
                  children = node.getChildNodes();
                  if (children != null)
                  {
                     for (int i = 0; i < children.getLength(); i++)
                     {
                        // SECCLASS: each element child must be a secclass with a non-empty name;
                        // whitespace text between elements returns true and is ignored.
                        boolean rc = parseSecClassRule(children.item(i), jsRule);
                        if (rc == false)
                        {
                           String[] messageParms = new String[2];
                           messageParms[0] = "(node=" + (children.item(i) == null ? "null" : children.item(i).getNodeName()) + ")";
                           messageParms[1] = "";
                           throw new LawsecMgrException("util", LawsecMgrException.BAD_DOCUMENT, messageParms);
                        }
                     }
                  }
               }
               else
               {
                  // Any other type string is rejected with BAD_RULE_TYPE.
                  String[] messageParms = new String[1];
                  messageParms[0] = "(rule type=" + (ruleType == null ? "null" : ruleType) + ")";
                  throw new LawsecMgrException(LawsecMgrException.BAD_RULE_TYPE, messageParms);
               }
               // Returning here keeps the rule's nested elements from being walked again as
               // generic elements.
               return;
            }

            // Non-rule elements, such as a wrapper around the rule, are searched through for rule
            // elements.
            children = node.getChildNodes();
            if (children != null)
            {
               for (int i = 0; i < children.getLength(); i++)
               {
                  parseForJSRecur(children.item(i), jsRule);
               }
            }
            break;
         }

         // The walk starts at this case, because convertRuleFromXMLToJS passes a cloned Document.
         case Node.DOCUMENT_NODE:
         {
            NodeList children = node.getChildNodes();
            int iChild;

            for (iChild = 0; iChild < children.getLength(); iChild++)
            {
               parseForJSRecur(children.item(iChild), jsRule);
            }
            break;
         }
      }//switch
      return;
   }


   /**
    * Appends the access-list expression from getAccListRule and also stores it as _text, replacing
    * whatever script text the rule held.
    */
   private boolean parseAccListRule(Node node, StringBuffer jsRule)
   {
      if (node == null)
      {
         return false;
      }

      String AccListText = getAccListRule(node);
      if (AccListText == null)
      {
         jsRule.append("''");
         return false;
      }

      jsRule.append(AccListText);

      _text = AccListText;
      
      return true;
   }

    /**
     * Specify if this rule is dependent: on data; on user logged on; or on current data/time.
     */
    public byte getDependencyType() {
        return _dependencyType;
    }
    
    /**
     * Reads dependency flags from the rule XML. The single character five places after the start
     * of dep=, just past the opening quote, is parsed as a digit. For example, dep="3" gives 3,
     * which sets the data (1) and user (2) flags and leaves the date (4) flag clear. A non-digit
     * there throws NumberFormatException, and text without dep= leaves the type at 0.
     */
    public void setDependencyType(String depStr) throws LocalizedException {
        _dependencyType = 0;
        if ((depStr != null) && (!depStr.equals("")) && (!depStr.equals(" "))) {
            int idx  = depStr.indexOf("dep=");
            if (idx != -1) {
                // single digit following dep=" 
                depStr = depStr.substring(idx + 5, idx + 6);
                
                _dependencyType = Byte.valueOf(depStr).byteValue();
                _fDataDep = (_dependencyType & DATA_DEPENDENT) == DATA_DEPENDENT;
                _fUserDep = (_dependencyType & USER_DEPENDENT) == USER_DEPENDENT;
                _fDTDep = (_dependencyType & DATE_DEPENDENT) == DATE_DEPENDENT;
            }
        }
    }

   /**
    * Appends the first CDATA section found directly inside a text element and stops there. For
    * example, <text><![CDATA[a == b]]></text> appends "a == b". Other elements and non-element
    * nodes add nothing and return true, so they never abort the rule.
    */
   private boolean parseFreeFormRule(Node node, StringBuffer jsRule)
   {
      if (node == null)
      {
         return false;
      }

      String name = null;
      NodeList children = null;
      Node child = null;
      int type = 0;
      String cdataValue = null;

      if (node.getNodeType() == Node.ELEMENT_NODE)
      {
         name = node.getNodeName();
         if (name.equals("text"))
         {
            children = node.getChildNodes();
            if (children != null)
            {
               for (int i = 0; i < children.getLength(); i++)
               {
                  child = children.item(i);
                  type = child.getNodeType();
                  // Only CDATA counts; script written as ordinary element text is skipped.
                  if (type == Node.CDATA_SECTION_NODE)
                  {
                     org.w3c.dom.Text text = (org.w3c.dom.Text)child;
                     cdataValue = text.getData();
                     if (cdataValue != null)
                     {
                        jsRule.append(cdataValue);
                        return true;
                     }
                     else
                     {
                        jsRule.append("");
                        return false;
                     }
                  }
               }
            }
         }
      }
      return true;
   }


   /**
    * Handles one child of a SECCLASS rule. A secclass element appends its name attribute. Any
    * other element, or a secclass with an empty name, returns false, so parseForJSRecur reports
    * BAD_DOCUMENT. Non-element nodes return true.
    */
   private boolean parseSecClassRule(Node node, StringBuffer jsRule)
   {
      if (node == null)
      {
         return false;
      }

      String secClassName = null;

      if (node.getNodeType() == Node.ELEMENT_NODE)
      {
         Element element = (Element)node;
         String name = node.getNodeName();

         if (name.equals("secclass"))
         {
            secClassName = element.getAttribute("name");
            if (secClassName.length() != 0)
            {
               jsRule.append(secClassName);
               return true;
            }
         }
         jsRule.append("");
         return false;
      }
      return true;
   }


   /**
    * Scans the children in document order and returns on the first acc_list or literal element:
    * acc_list descends one level, and literal becomes a single-quoted string. For example,
    * <acc_list><literal>read</literal></acc_list> gives 'read'. With neither present the result is
    * "", and elements after the first match are never read.
    */
   private String getAccListRule(Node node)
   {
      NodeList children = node.getChildNodes();

      Node child = null;
      String name = null;

      int type = 0;
      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            child = children.item(i);
            type = child.getNodeType();
            if (type == Node.ELEMENT_NODE)
            {
               name = child.getNodeName();
               if (name.equals("acc_list"))
               {
                  return getAccListRule(child);
               }
               else if (name.equals("literal"))
               {
                  return "'" + getText(child) + "'";
               }
            }
         }
      }
      return "";
   }


   /**
    * Returns the data of the first child only when it is a plain text node. A CDATA first child or
    * an empty element gives "", and text split across several nodes yields only the first piece.
    */
   private static String getText(Node node)
   {
      Node child = node.getFirstChild();
      int type = 0;

      if ((child != null) && ((type = child.getNodeType()) == Node.TEXT_NODE))
      {
         org.w3c.dom.Text text = (org.w3c.dom.Text)child;
         return text.getData();
      }
      return "";
   }


   public Document getDOMRule()
   {
      return _domRule;
   }


   /**
    * After an ACCESS_LIST conversion this is the expression that parseAccListRule stored in _text.
    */
   public String getJSRule()
   {
      return _text.toString();
   }


   /**
    * These types hold JavaScript to compile and run; getValueObject and exec both branch on this
    * test.
    */
   private static boolean isTypeRule(int valueType)
   {
      if (valueType == Constants.TYPE_TEXT || valueType == Constants.TYPE_RULE ||
          valueType == Constants.TYPE_COND_RULE || valueType == Constants.TYPE_TIME_RULE)
      {
         return true;
      }
      return false;
   }


   private static boolean isTypeXMLRule(int valueType)
   {
      if (isTypeRule(valueType) == true)
      {
         return true;
      }
      else if (valueType == Constants.TYPE_ALL_ACCESS || valueType == Constants.TYPE_NO_ACCESS)
      {
         return true;
      }
      return false;
   }

   /**
    * A UID string is unique among identifiers generated on the same host; it carries no rule
    * content.
    */
   public static String newUIDForRef()
   {
      return new UID().toString();
   }

   /** 
    * If a rule depends on objects in the globalProps section or has any content dependent on other objects 
    * then it is data dependent othewise it is not.
    * 
    * Determine if this rule has any data dependencies based on in the global properties section, 
    * the content section or not at all.
    * 
    * @param scopeObjectNames Object names currently in scope. If any of the content hint object 
    * names are in this list then there is a data dependency. May be null.
    * @return true if this rule is data dependent
    */
   public boolean hasDataDepends(Set scopeObjectNames) {
       // A cached result in _dataDepend is returned to later calls whatever scopeObjectNames
       // they pass. A false that rests on scopeObjectNames leaves it at -1, so a later call
       // recomputes it.
       if (_dataDepend == -1) {
           Collection tmpCol = null;
           // Object hints alone make the rule data dependent whatever the scope, and that answer
           // is cached.
           tmpCol = getObjDepend();
           if ((tmpCol != null) && (tmpCol.size() != 0)) {
               _dataDepend = DATA_DEPENDENT;
               return true;
           }
           
           // No content hints means no data dependency, which is also cached, as 0.
           tmpCol = getObjDependForCtnt();
           if ((tmpCol == null) || (tmpCol.size() == 0)) {
               _dataDepend = 0;
               return false;
           }
           
           // Without a scope the content objects can't be matched, so false is returned and
           // nothing is cached.
           if (scopeObjectNames == null) {
               return false;
           }
           
           // Example: content objects {emp, dept} and scope {dept, job} intersect in {dept}, so
           // the rule counts as data dependent and 1 is cached.
           tmpCol = (Collection) ((HashSet)tmpCol).clone();
           tmpCol.retainAll(scopeObjectNames);
           if ((tmpCol == null) || (tmpCol.size() == 0)) {
               return false;
           }
           
           _dataDepend = DATA_DEPENDENT;
       }
       return _dataDepend == DATA_DEPENDENT ? true : false;
   }

    /**
     * Specify if this rule is dependent: on data; on user logged on; or on current data/time.
     */
    public boolean isDataDep()
    {
        // Reflects only the data bit of the dep= attribute. hasDataDepends judges from the parsed
        // hints instead; the two are computed separately and need not agree.
        return _fDataDep;
    }
    
    public boolean isUserDep()
    {
        return _fUserDep;
    }
    
    public boolean isDTDep()
    {
        return _fDTDep;
    }
    
    
    //
    // dump and load interface
    //
    
    public Element toXML(Document document) throws LocalizedException
    {
        // Writes one child per entry of getStrArray, named by XmlTag at the same index. The loop
        // follows the value array, so the two arrays must keep the same length and order.
        Element elem = document.createElement("RULE");
        String[] p = getStrArray();
        for (int i = 0; i < p.length; i++)
        {
            elem.appendChild(DumpAndLoadManager.createElement(document, XmlTag[i], p[i]));
        }
        return elem;
    }
	    
    private String[] getStrArray()
    {
        // Hint sets and maps are written back through the convert*ToDBField methods, so a dump
        // holds the same string formats the parse* methods read.
        String[] o = new String[15];
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.mgr");
        o[0] = _key;
        o[1] = _attrRef;
        o[2] = _valueName;
        // The type is stored by name through Constants.getValTypeStr, not as its number.
        o[3] = Constants.getValTypeStr(_valueType);
        o[4] = _text;
        o[5] = _xmlText;
        try {
			o[6] = convertObjDependToDBField(_objDepend);
			o[7] = convertCtntDependToDBField(_ctntDepend);
			o[8] = convertGFuncDependToDBField(_gFuncDepend);
			o[9] = convertOFuncDependToDBField(_oFuncDepend);
			o[10] = convertAccListToDBField(_predictActions);
		} catch (LocalizedException e) {
            // A failed conversion is logged as severe and the dump goes on. The failing slot and
            // the ones after it, up to index 10, stay null.
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
            	LSLogger.log(myLogger, LSLogger.SEVERE, 
                        "com.lorrovia.lawsec.author.mgr.Rule", "initialize", 
                        null, null, e);
            } 			
		}
        o[11] = _expireCrit;
        o[12] = _optimizer;
        o[13] = Integer.toString(_count);
        o[14] = _desc;
        return o;
    }
    
    /**
     * Builds a lighter view than toXML: rule id, type name, text, object hints and content hints,
     * with each hint list carrying its size in propnum. Function hints and predicted actions are
     * left out, and a null set or map omits its section entirely. For example, content {emp=[id,
     * name]} gives CtntDepends propnum=1 holding a CtntObject named emp with propnum=2 and two
     * Prop elements.
     */
    public Element getSerialization(Document document)
    {
        int num = 0;
        Element ruleElm = document.createElement("Rule");
        ruleElm.setAttribute("ruleId", _attrRef);
        ruleElm.setAttribute("type", Constants.getValTypeStr(_valueType));
        
        Element textElm = document.createElement("Text");
        Text textNode = document.createTextNode(_text);
        textElm.appendChild(textNode);
        ruleElm.appendChild(textElm);
        HashSet od = _objDepend;
        if (od != null) {
            Element objDependElm = document.createElement("ObjDepends");
            num = od.size();
            objDependElm.setAttribute("propnum", Integer.toString(num));
            Iterator odIt = od.iterator();
            while (odIt.hasNext()) {
                Element objElm = document.createElement("Object");
                objElm.setAttribute("name", (String)odIt.next());
                objDependElm.appendChild(objElm);
            }
            ruleElm.appendChild(objDependElm);
        }
        HashMap ctntDepend = _ctntDepend;
        if (ctntDepend != null) {
            Element ctntElm = document.createElement("CtntDepends");
            num = ctntDepend.size();
            ctntElm.setAttribute("propnum", Integer.toString(num));
            Iterator ctntIt = ctntDepend.keySet().iterator();
            while (ctntIt.hasNext()) {
                // Reset for each object, so an object whose property set is null reports propnum
                // 0.
                num = 0;
                Element objElm = document.createElement("CtntObject");
                String name = (String)ctntIt.next();
                objElm.setAttribute("name", name);
                HashSet prps = (HashSet)ctntDepend.get(name);
                if (prps != null) {
                    num = prps.size();
                    Iterator prpsIt = prps.iterator();
                    while (prpsIt.hasNext()) {
                        Element propElm = document.createElement("Prop");
                        propElm.setAttribute("name", (String)prpsIt.next());
                        objElm.appendChild(propElm);
                    }
                }
                objElm.setAttribute("propnum", Integer.toString(num));
                ctntElm.appendChild(objElm);
            }
            ruleElm.appendChild(ctntElm);
        }
        return ruleElm;
    }	    
    
    /**
     * Element names used by toXML, matched position for position with getStrArray.
     */
    private static String[] XmlTag = { "Key", "Attrref", "ValueName",
            "ValueType", "Text", "XmlText", "Objdepend", "Ctntdepend",
            "Gfuncdepend", "Ofuncdepend", "Predictions", 
            "Expirecrit", "Optimizer", "Count", "Description" };
	
   // -------------------
   // private inner data
   // -------------------
	private String _key = null;
	private String _attrRef = null;
	private String _valueName = null;
	private String _expireCrit = null;
	private String _optimizer = null;
	private int _count = 0;
	private String _desc = null;
	/**
	 * Set only by convertRuleFromXMLToJS; null until then.
	 */
	private Document _domRule = null;
	/**
	 * Compiled script cached by getValueObject and run by exec; null until a script type has been
	 * compiled.
	 */
	private Script _compScrArr = null;
	private HashSet _objDepend = null;
	private HashMap _ctntDepend = null;
	/**
	 * -1 means not yet decided, 0 means no data dependency, and DATA_DEPENDENT means decided true;
	 * see hasDataDepends.
	 */
	private int _dataDepend = -1;
	private HashSet _gFuncDepend = null;
	private HashMap _oFuncDepend = null;
   private HashSet _predictActions = null;
	/**
	 * -1 until setValueText stores the real type.
	 */
	private int _valueType = -1;
	/**
	 * Script or literal text; parseAccListRule overwrites it during an ACCESS_LIST conversion.
	 */
	private String _text = null;
	private String _xmlText = null;
	private Object _valueObj = null;
   
    /**
     * 0000 no dependencies <br>
     * if 1st bit is set then data-dependent, <br>
     * if 2nd bit is set then user (user logged on) dependent <br>
     * if 3rd bit is set then date-time dependent <br>
     */
    private byte _dependencyType = 0;

    /**
     * Derived from _dependencyType in setDependencyType.
     */
    private boolean _fDataDep = false;
    private boolean _fUserDep = false;
    private boolean _fDTDep = false;

    /**
     * Bit masks tested against _dependencyType. Values combine, so 5 means data dependent and date
     * dependent.
     */
    public static final byte DATA_DEPENDENT = 1;
    public static final byte USER_DEPENDENT = 2;
    public static final byte DATE_DEPENDENT = 4;
    
}
