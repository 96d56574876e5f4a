package com.lorrovia.rdtech.util;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The DOMTree class provides the means for creating and accessing
 * a reference to an XML-based Document Object Model tree.
 *
 * The DOM tree is parsed upon object creation. If the XML file is valid
 * XML then the tree can be accessed via the Document interface.
 *
 * @see org.w3c.dom.Document
 */
public class DOMTree
{

  /**
   * RCS identification string written into the class file.
   *
   * @serial
   */
  public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/DOMTree.java,v 1.8.8.1 2006/12/19 20:02:47 cvsuser Exp $";
  
  // data members
  private Document tree;

  /**
   * Constructor creates a DOM tree with the XML data in 'fname' file.
   * Whitespace will not be retained.
   * @param fname String filename.
   */
  public DOMTree(String fname) {
    parseFile(fname,false);
  }

  /**
   * Constructor creates a DOM tree with the XML data in 'fname' file.
   * Whitespace is retained if isPreserveWhitespace is true.
   * @param fname String filename.
   * @param isPreserveWhitespace true to keep whitespace-only text nodes
   */
  public DOMTree(String fname, boolean isPreserveWhitespace) {
    parseFile(fname,isPreserveWhitespace);
  }

  /**
   * Returns handle to Document object root node.
   * @return Document object root node
   */
  public Document getTree() {
    return tree;
  }

  /**
   * USe to obtain the text value of the first child of an element
   * having the given input node name. Returns an array of String
   * variables for the found nodes in the document.
   *
   * @param s name of nodes to extract values from
   *                 in the document.
   * @return String[] array of parsed text nodes.
   */
  public String[] getTextNodeValues(String s) {
    // Values come in document order. Each matching element must have a child, since getFirstChild
    // returns null for an element without one.
    NodeList nl = tree.getElementsByTagName(s);
    int len = nl.getLength();
    String[] nv = new String[len];

    for (int i=0; i<len; i++) {
      nv[i] = nl.item(i).getFirstChild().getNodeValue();
    }
    
    return nv;
  }

  /**
   * On a missing file or a parse failure the exception is printed, and an
   * IllegalArgumentException tells the caller that no tree was built.
   */
  private void parseFile(String fname, boolean whiteSpace) {

     try {
       File f = new File(fname);
       if ( !f.exists() )
         throw new IOException("File "+fname+" not found.");

	// the document is validated against its DTD; a validity error ends the parse
	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	dbf.setValidating(true);
	DocumentBuilder db = dbf.newDocumentBuilder();
	db.setErrorHandler(new DefaultHandler() {
	    public void error(SAXParseException e) throws SAXException { throw e; }
	  });
	tree=db.parse(f);
    
	// normalize merges adjacent text nodes first, so each whitespace run is a single node when
	// removeTrivialTextNodes tests it.
	tree.getDocumentElement().normalize();

        // Commands beneath only execute if whitespace assumed to be
        // insignificant.

        if (!whiteSpace)
          removeTrivialTextNodes(tree.getDocumentElement());
        
      } catch (SAXException sxe) {
    	 // Error generated during parsing
    	 Exception  x = sxe;
    	 // A SAXException may wrap the underlying cause; that cause is printed when present.
    	 if (sxe.getException() != null)
    	    x = sxe.getException();
      	 x.printStackTrace();
	     
      } catch (ParserConfigurationException pce) {
    	 pce.printStackTrace();
      } catch (IOException ioe) {
    	 // I/O error
    	 System.out.println(ioe.getMessage());
      	 ioe.printStackTrace();
      }
      if (tree == null)
        throw new IllegalArgumentException("No DOM tree built from "+fname);
   
  }

  /**
   * Remove nodes from tree that contain just insignificant whitespace.
   */
  private void removeTrivialTextNodes(Node n) {
  
    // First collect the nodes we want to delete in a Vector.
    // Then remove them in a second step.
    Vector trash = new Vector();
    
    // Step 1:
    // Get the children of this node
    NodeList children = n.getChildNodes();
    // The NodeList is live, so removing children while indexing it would shift later children and
    // skip some; removal waits until the loop ends.
    int numChildren = children.getLength();
    for (int i = 0; i < numChildren; i++) {
    
      Node child = children.item(i);
      String nodeName = child.getNodeName();
        
       // A child node's nodeName will be "#text" for
       // character data outside tags in the XML file
      if (nodeName.startsWith("#text")) {
          
        // Get the node's value, which will be a String
        String nodeValue = child.getNodeValue();
          
        // Check if the node's value contains only whitespace
        StringTokenizer st = new StringTokenizer(nodeValue);
        // StringTokenizer splits on space, tab, newline, carriage return and form feed; zero
        // tokens means the text holds only those characters or is empty.
        if (st.countTokens() == 0) {
          trash.addElement(child);   // delete this node
        }
      }
    }
    
    // Remove the nodes recorded in the vector
    int deletions = trash.size();
    for (int i=0;i<deletions;i++) {
      n.removeChild((Node)trash.elementAt(i));
    }
    
    // Step 2:
    // Process the remaining children
    children = n.getChildNodes();
    numChildren = children.getLength();
    // Recurses into every remaining child; text nodes have no children, so their calls end at
    // once.
    for (int i = 0; i < numChildren; i++) {
      Node child = children.item(i);
      
      // Recursively remove textnodes.
      removeTrivialTextNodes(child);
    }
  }
}
