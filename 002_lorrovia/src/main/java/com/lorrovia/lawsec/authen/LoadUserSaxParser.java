/*
 * Builds DOM elements from SAX start-element events for four sections of a user load document:
 * role, group, user and identity data. A container tag (ROLEDATA, GROUPDATA, USERDATA, IDENTITIES)
 * creates a fresh element held in a field. Each entry tag (ROLE, GROUP, USER, IDENTITY) becomes a
 * child of the element its matching container most recently created, with every attribute copied
 * across. The constructor must create the shared Document before parsing starts, since every
 * element is created from it. The getters then return the container elements, which the Document
 * owns but never attaches to its tree.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.util.LSLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LoadUserSaxParser extends DefaultHandler
{

	/**
	 * Every element is created from this Document. If the constructor fails it stays null, and
	 * each later startElement call then fails inside its try and is only logged.
	 */
	Document dom = null;
	/**
	 * Holds the most recently started container for its section. A later start of the same
	 * container tag replaces it, so entries after that go to the new element and the getter
	 * returns only the last one.
	 */
	Element role = null;
	Element group = null;
	Element user = null;
	Element idt = null;
  public LoadUserSaxParser()
  {
	try {
        // Create the DocumentBuilderFactory with this class's loader as context loader
        ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
       // The context loader is swapped only when one is set. The finally block restores it whether
       // or not the factory is created, so the calling thread's loader is never left changed.
       if ( savedClassLoader != null ) {
           Thread.currentThread().setContextClassLoader( LoadUserSaxParser.class.getClassLoader());
       }
       DocumentBuilderFactory factory;
       try {
           factory = DocumentBuilderFactory.newInstance();
       }catch(Exception spe) {
           throw new LSFSecurityAuthenException("XML_PARSE",new String[]{AuthenConstants.getExceptionDetails(spe)});
       } finally {
           if ( savedClassLoader != null ) {
               Thread.currentThread().setContextClassLoader(savedClassLoader);
           }
       }
		DocumentBuilder builder = factory.newDocumentBuilder();

		//empty DOM document that receives the elements collected while parsing
		dom =  builder.newDocument();

	}catch(Exception e) {
		System.out.println("Error occured while creating the document ");
		log(LSLogger.WARNING, "LoadUserSaxParser", null, null, e);
	}


 }


  public void startElement(String uri, String name, String qName, Attributes attrs)
     throws SAXException
  {
          int len = 0;
          Element roleId=null;
          Element groupId=null;
          Element userId=null;
          Element idtId=null;
	  StringBuffer attrBuf = new StringBuffer();

	  try{
	  // Matching compares the name argument, not qName, with the tag constants. The checks are
	  // separate ifs, but the tag values are distinct, so at most one branch fires per element.
	  if(name.equals(TAG_ROLEDATA))
	  {
		role = dom.createElement(name);
	  }
	  if(name.equals(TAG_ROLE))
	  {
		roleId = dom.createElement(name);
	  }
          if(name.equals(TAG_GROUPDATA))
          {
                group = dom.createElement(name);
          }
          if(name.equals(TAG_GROUP))
          {
                groupId = dom.createElement(name);
          }
          if(name.equals(TAG_USERDATA))
          {
                user = dom.createElement(name);
          }
          if(name.equals(TAG_USER))
          {
                userId = dom.createElement(name);
          }
          if(name.equals(TAG_IDENTITIES))
          {
                idt = dom.createElement(name);
          }
          if(name.equals(TAG_IDENTITY))
          {
                idtId = dom.createElement(name);
          }
          // A null Attributes object counts as having none, so the element is still created and
          // appended, just without attributes.
          len = (attrs != null) ? attrs.getLength() : 0;
         for(int i=0;i<len;i++){
  			if(name.equals(TAG_ROLEDATA))
  			{
		  		role.setAttribute(attrs.getQName(i),attrs.getValue(i));
                        }
                	if(name.equals(TAG_ROLE))
                	{
                       		roleId.setAttribute(attrs.getQName(i),attrs.getValue(i));
                	}
          		if(name.equals(TAG_GROUPDATA))
          		{
                		group.setAttribute(attrs.getQName(i),attrs.getValue(i));
          		}
          		if(name.equals(TAG_GROUP))
          		{
                		groupId.setAttribute(attrs.getQName(i),attrs.getValue(i));
          		}
          		if(name.equals(TAG_USERDATA))
          		{
                		user.setAttribute(attrs.getQName(i),attrs.getValue(i));
          		}
          		if(name.equals(TAG_USER))
          		{
                		userId.setAttribute(attrs.getQName(i),attrs.getValue(i));
          		}
          		if(name.equals(TAG_IDENTITIES))
          		{
                		idt.setAttribute(attrs.getQName(i),attrs.getValue(i));
          		}
          		if(name.equals(TAG_IDENTITY))
          		{
                		idtId.setAttribute(attrs.getQName(i),attrs.getValue(i));
          		}
         }
         // Appending after the attribute loop requires the container to have started first. A ROLE
         // before any ROLEDATA leaves role null, so the append throws and the catch only logs it,
         // dropping that entry.
         if(name.equals(TAG_ROLE))
         {
                role.appendChild(roleId);
         }
         if(name.equals(TAG_GROUP))
         {
                group.appendChild(groupId);
         }
         if(name.equals(TAG_USER))
         {
                user.appendChild(userId);
         }
         if(name.equals(TAG_IDENTITY))
         {
                idt.appendChild(idtId);
         }
}catch(Exception e){
	System.out.println("Error occured while parsing the xml file");
	log(LSLogger.WARNING, "startElement", null, null, e);	
}
};

 public void endElement(String elementName) throws SAXException{

 }
 /**
  * Returns null until a ROLEDATA element has been seen; the other three getters behave the same
  * way with their own container tags.
  */
 public Node getRoleData(){
	return role;
 }

 public Node getGroupData()
 {
	return group;
 }
 public Node getUSERData()
 {
	return user;
 }
 public Node getIdtData()
 {
	return idt;
 }

 public void startDocument() throws SAXException{
 }

 public void endDocument() throws SAXException {
 }

    /**
     * Logs msg when one is given, otherwise the exception. The isLoggable check skips both when
     * the level is disabled for this package logger.
     */
    private void log(Level level, String method, String userId, String msg, Exception e) {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.authen.");
        if(LSLogger.isLoggable(myLogger, level, null)) {
            if (msg != null ) {
                LSLogger.log(myLogger, level,"com.lorrovia.lawsec.authen."+"LoadUserSaxParser", method, null, userId, msg);
            } else {
                LSLogger.log(myLogger, level,"com.lorrovia.lawsec.authen."+"LoadUserSaxParser", method, null, userId, e);
            }
        }
    }
/**
 * Tag names are compared case-sensitively with the element name passed to startElement.
 */
static String TAG_ROLEDATA = "ROLEDATA";
static String TAG_GROUPDATA = "GROUPDATA";
static String TAG_USERDATA = "USERDATA";
static String TAG_IDENTITIES = "IDENTITIES";
static String TAG_ROLE = "ROLE";
static String TAG_GROUP = "GROUP";
static String TAG_USER = "USER";
static String TAG_IDENTITY = "IDENTITY";
}
