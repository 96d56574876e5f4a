/*
 * Builds an XML list response of schema definitions fetched from the metadata manager. The
 * constructor stores a map of definitions for either object or attribute definitions. toXml then
 * checks the inherited validity flag. It either returns the collected errors as a fail response,
 * or appends one LISTVALUE element per definition to the root of the shared document and returns a
 * success response.
 */
package com.lorrovia.lawrm.util;

import com.lorrovia.lawrm.rmMetaMgr.IRMContext;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RMSchemaList extends RMApiDef {

   String _type="";
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/util/Attic/RMSchemaList.java,v 1.3.6.1 2006/12/19 18:55:12 dev1 Exp $";


   public RMSchemaList(String strType, Document doc, IRMContext ctx) {
      _document = doc;
      _type = strType;
      String[] returnedAttrs = null;
      try {
         // Only these two types fetch a list. Each asks for just the attributes that toXml later
         // reads back.
         if ("RMOBJECTDEF".equalsIgnoreCase(strType)) {
            returnedAttrs = new String[] { "NAME", "SUPERIOR" };
            setListOfDefs(ctx.getwritableRMMetaDataManager().listAllRMObjectDefs(returnedAttrs));
         
         } else if ("RMATTRIBUTEDEF".equalsIgnoreCase(strType)) {
            returnedAttrs = new String[] { "NAME", "DISPLAYNAME" };
            setListOfDefs(ctx.getwritableRMMetaDataManager().listAllRMAttributeDefs(returnedAttrs));
         }
      } catch (Exception e) {
         _lstErrorMessages.add("Failed to get list. Original exception: "+e.getLocalizedMessage());
         _blnIsValid = false;
      }
   }

   @Override
   public boolean isValid() {
      return true;
   }

   @Override
   public String toXml() {
      String[] dMess = null;
      String dResp = null;
      String strXML = "";

      if (!_blnIsValid) {
         dMess = new String[_lstErrorMessages.size()];
         dMess = (String[])_lstErrorMessages.toArray(dMess);
         dResp = "fail";
         strXML = RMServletUtil.formulateRespMsg(_document,
					_document.getDocumentElement(), null, dMess, dResp);
      } else if (!_docFilled) {
         Document thisDoc = _document;
         org.w3c.dom.Element rootElement = thisDoc.getDocumentElement();
         Set kSet = getListOfDefs().keySet();
         Iterator kSetIt = kSet.iterator();

         Element eleListValue = null;
         if ("RMOBJECTDEF".equalsIgnoreCase(_type)) {
            while (kSetIt.hasNext()) {
               eleListValue = thisDoc.createElement("LISTVALUE");
               rootElement.appendChild(eleListValue);
               String Key = (String)kSetIt.next();
               Map within = (Map)getListOfDefs().get(Key);
               String strSuperior = "";
               // A missing or empty SUPERIOR entry throws here and is caught, leaving the superior
               // empty. For example, key Person with SUPERIOR [Top] gives the text Person,Top, and
               // without it Person, is written.
               try {
	                     strSuperior = (String)((List)within.get("SUPERIOR")).get(0);
               } catch (Exception ex) {
                  strSuperior = "";
               }
               eleListValue.appendChild(thisDoc.createCDATASection(Key
						+ "," + strSuperior));
        
            }

         } else if ("RMATTRIBUTEDEF".equalsIgnoreCase(_type)) {
            while (kSetIt.hasNext()) {
               eleListValue = thisDoc.createElement("LISTVALUE");
               rootElement.appendChild(eleListValue);
               String Key = (String)kSetIt.next();
               Map within = (Map)getListOfDefs().get(Key);
               String strDisplayName = "";
               List lst = ((List)within.get("DISPLAYNAME"));
               // Only the first DISPLAYNAME value is used. An empty list leaves the key followed
               // by a bare comma.
               if (lst.size() > 0) {
                  strDisplayName = (String)lst.get(0);
               }
               eleListValue.appendChild(thisDoc.createCDATASection(Key
						+ "," + strDisplayName));
            }

         }

         _docFilled = true;
         dMess = new String[] { "List successful" };
         dResp = "success";

         // The filled document is serialized as the payload. If that fails, the trace is printed
         // and the empty string is returned.
         try {
            strXML = RMServletUtil.formulateRespMsg(thisDoc, thisDoc
					.getDocumentElement(), RMXmlUtil
					.serializeIt(thisDoc), dMess, dResp);
         } catch (Exception e) {
            e.printStackTrace();
         }

      }

      return strXML;
   }

   public Map getListOfDefs() {
      return _listAllDefs;
   }

   public void setListOfDefs(Map lod) {
      _listAllDefs = lod;
   }
   /**
    * Keyed by definition name. Each value maps an attribute name to its list of values, as toXml
    * reads it.
    */
   private Map _listAllDefs = null;
   private boolean _docFilled = false;
}// RMSchemaList
