/*
 * Translates rule XML into JavaScript source text and extracts names and metadata from rule and
 * function-library XML. parseScript parses or copies the DOM, stores the root tag name in a
 * per-thread slot, and hands the tree to parseScriptRecur. parseScriptRecur emits statements and
 * passes expression-level elements to getEndElm, which dispatches on element name to helpers such
 * as getExpression, getFunction and getWhile; those helpers call back into getEndElm or
 * parseScriptRecur for nested content. extractHintsFromRule walks a rule tree and fills
 * caller-supplied collections with object, attribute, function and access-list names.
 * getFuncsFromLib and getFuncDef build FuncDef objects from function XML, reusing getBlock to turn
 * a function body into JavaScript.
 */
package com.lorrovia.lawsec.RulesEngine;

import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.author.mgr.FuncArgDef;
import com.lorrovia.lawsec.author.mgr.FuncDef;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * All members are static, and the only mutable state is the thread-local root tag name, so
 * concurrent threads do not share translation state.
 */
public class ScriptUtil {

	/**
	 * Marker text that getText turns into an empty string, compared ignoring case.
	 */
	private static final String EMPTY_STRING = "empty_string"; 
	
	public static final String WhatStr = "@(#)" + 
		"$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/RulesEngine/Attic/ScriptUtil.java,v 1.12.6.1.2.2 2009/06/03 17:08:25 cvsuser Exp $"; 

	/**
	 * Parses an XML DOM containing script elements and builds the JavaScript source code for the
	 * entire XML.
	 * 
	 * 		objDoc - XML source.
	 *      rootName - Tag name of root element.
	 * 		
	 */
	
	public static String parseScript(Document objDoc, String rootName) throws LawsonRulesEngineException, LSFSecurityAuthenException
	{
		
		try {

			StringBuffer JSText = new StringBuffer();
			DocumentBuilderFactory lFactory = null;
			// DocumentBuilderFactory.newInstance looks up its implementation through the thread
			// context class loader, so the loader is switched to this class's loader for the
			// lookup and restored in finally, even when the lookup fails.
			ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
	
			if(savedClassLoader != null)
				Thread.currentThread().setContextClassLoader(ScriptUtil.class.getClassLoader());
			try {
				lFactory = DocumentBuilderFactory.newInstance();
			} catch(Exception spe) {
				// Any failure to obtain a factory is reported as an XML_PARSE error carrying the
				// exception details.
				throw new LSFSecurityAuthenException("XML_PARSE", new String[]{Util.getExceptionDetails(spe)});
			} finally {
				if(savedClassLoader != null)
					Thread.currentThread().setContextClassLoader(savedClassLoader);
			}		
            DocumentBuilder lBuilder=lFactory.newDocumentBuilder();
            
            Document doc = lBuilder.newDocument();		
			// Importing deep-copies the caller's document element into a fresh document, so the
			// translation walks a copy and objDoc's own tree is not changed.
			Node node = doc.importNode(objDoc.getDocumentElement(), true);

			// The root name must be stored before recursion, because parseScriptRecur reads it to
			// recognise the wrapper element and emit only that element's children.
			setRootName(rootName);
			parseScriptRecur( node, JSText );
			
			return JSText.toString();
			
		} catch(ParserConfigurationException e) {
			throw (new LawsonRulesEngineException("PARSER_CFG_EXCEPT", new String[]{e.toString()}));
		} catch(DOMException e) {
			// DOM failures during the import are reported under the same code as factory
			// configuration failures.
			throw (new LawsonRulesEngineException("PARSER_CFG_EXCEPT", new String[]{e.toString()}));
		}
		
	}
		
    /**
     * Parses the XML script and translates it into JavaScript.
     * 
     * <br>This function calls parseScript(sDoc, false, rootName).
     *                  
     * @param sDoc  XML script to translate
     */
	public static String parseScript(String sDoc, String rootName) throws LawsonRulesEngineException, LSFSecurityAuthenException
	{
        // Validation is off here, so the string only has to be well-formed XML.
        return (parseScript(sDoc, false, rootName));
	}
		
	
	/**
     * Parses the passed in XML, extracts the script, parsing it accordingly and generating the
     * corresponding JavaScript Source. 
     * 
     *                  
     * @param sDoc  XML obtained by referencing a <script> element in a Business rule.
     * @param isValid True if the XML containing the <script> and <rule> elements in an XML file
     *  			 must be parsed and validated against an XML schema. False if the XML is a 
     *  			 <script> element for the Business Rule, obtained after the XML parsing has
     *  			 been performed.
     */
	public static String parseScript(String sDoc, boolean isValid, String rootName)
			throws LawsonRulesEngineException, LSFSecurityAuthenException {

		String JSText = null;
		    

		// Same context class loader swap as in the Document overload, for the same factory lookup.
		ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
		if(savedClassLoader != null)
			Thread.currentThread().setContextClassLoader(ScriptUtil.class.getClassLoader());
		DocumentBuilderFactory lFactory = null;
		try {
			lFactory = DocumentBuilderFactory.newInstance();
		} catch(Exception spe) {
			throw new LSFSecurityAuthenException("XML_PARSE", new String[]{Util.getExceptionDetails(spe)});
		} finally {
			if(savedClassLoader != null)
				Thread.currentThread().setContextClassLoader(savedClassLoader);
		}		
		
		// isValid is passed straight to setValidating; the two-argument overload always passes
		// false.
		lFactory.setValidating(isValid);

		// Do not resolve external entities while parsing the script XML
		try {
			// Each setFeature call throws ParserConfigurationException if the parser does not
			// support the feature; the catch swallows it, and if the first call throws, the second
			// is skipped.
			lFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			lFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch(ParserConfigurationException pce) {
			// parser does not support these features
		}

		        
		try {
            StringReader rdrDoc = new StringReader(sDoc);
            InputSource docSource = new InputSource(rdrDoc);
            rdrDoc = null;
            DocumentBuilder lBuilder=lFactory.newDocumentBuilder();
			// Malformed XML surfaces here as a SAXException, which is mapped below to
			// SAX_EXCEPTION.
			Document doc = lBuilder.parse(docSource);
			docSource = null;
			
			// The parsed document is translated through the Document overload, which copies it
			// again and sets this thread's root name.
			JSText = new String(ScriptUtil.parseScript(doc, rootName).toString());
			
		} catch(ParserConfigurationException pce) {
			throw (new LawsonRulesEngineException("PARSER_CFG_EXCEPT", new String[]{pce.toString()}));
		} catch(IOException ioe) {
			// An IOException puts the whole source string into the error arguments.
			throw (new LawsonRulesEngineException("STR_RDR_IOEXCEPT", new String[]{sDoc,ioe.toString()}));
		} catch(SAXException  sae) {
			throw (new LawsonRulesEngineException("SAX_EXCEPTION", new String[]{sae.toString()}));
		}

		return JSText;
		
	}

	/**
     * Recursive script parser called by parseScript.
     * 
     * @param node  Node in the XML script to translate
     * @param JSText JavaScript text, appended to as function called recursively.
     */
  	 public static void parseScriptRecur(Node node, StringBuffer JSText) 
  	 		throws LawsonRulesEngineException {
  	 		
  	 	// A null node produces no output, so callers need not check for absent children.
  	 	if( node == null )
  	 		return;

		// Only document, element, comment and CDATA nodes produce output; text nodes such as
		// indentation whitespace fall through the switch and are dropped, so script text must be
		// in CDATA or in elements read through getText.
		int type = node.getNodeType();
        switch (type) {

	        // A document node contributes nothing itself; its children, normally the single root
	        // element, are translated in order.
	        case Node.DOCUMENT_NODE:
	        {
	        	NodeList childNodes = node.getChildNodes();
		            for (int i = 0; i < childNodes.getLength(); i++) {
		                parseScriptRecur(childNodes.item(i), JSText);
		            }
		        break;
	        }
	        
            case Node.ELEMENT_NODE:
            {	
                String name = node.getNodeName();
      
				// The element named by the thread's root name is transparent: only its children
				// are emitted. If no root name was set on this thread, getRootName returns null,
				// equals(null) is false, and no element is treated as the wrapper.
				if( name.equals(getRootName()) ) {
					NodeList childNodes = node.getChildNodes();
						for (int i = 0; i < childNodes.getLength(); i++) {
						parseScriptRecur(childNodes.item(i),JSText);
					}
					break;
				}						
    
                // The keyword is followed by the children in order, so an expr child gives the
                // parenthesised condition and a block child the braced body; expr over var a,
                // greater and number 0, followed by a block, gives if(a>0) and then the block.
                if(name.equals("if")) {
                	JSText.append("if");
                    NodeList childNodes = node.getChildNodes();
                    if (childNodes != null) {
				        for (int i = 0; i < childNodes.getLength(); i++) {
				           	parseScriptRecur(childNodes.item(i), JSText);
				        }
				    }				    
                }
                
				else if(name.equals("else") ) {
                	// As with if, the keyword is emitted first and each child is then translated
                	// in order right after it.
                	JSText.append("else");
                	
                    NodeList childNodes = node.getChildNodes();
                    if (childNodes != null) {
				        for (int i = 0; i < childNodes.getLength(); i++) {
				           	parseScriptRecur(childNodes.item(i), JSText);
				        }
				    }
					else {
						JSText.append("{\n" + getAccListRule(node) + ";\n}\n");
					}				    

				}				
                
				else if(name.equals("block") ) {
					// Block output already carries its own braces and newlines, so nothing else is
					// appended.
					JSText.append(getBlock(node));
                } 

				else if(name.equals("return") ) {
 					// The value is the element's raw first text child, not a translated
 					// expression; a return element holding x+1 yields return x+1; with a newline.
 					JSText.append("return ");
					JSText.append(getText(node));
					JSText.append(";\n");
                } 			  	 											
              
               	else if (name.equals("while") ) {
                	// Loops are rendered by getEndElm through getWhile and are emitted without a
                	// trailing semicolon.
                	JSText.append( getEndElm(node) );
					break;
                } 
                
                else if (name.equals("expr") ) {
                	// A top-level expr emits its parenthesised text with no semicolon or newline.
                	JSText.append( getExpression(node) );
					break;
                } 
                
                else {
                	// Any other element is treated as one statement: getEndElm renders it, and a
                	// semicolon and newline close it. A var x holding assign and number 1 gives
                	// x=1; on its own line, and an unknown element name makes getEndElm throw
                	// WRONG_CHILD_NODE.
                	JSText.append( getEndElm(node) );
					JSText.append(";\n");   
                
				}	
				            
              	break;
            }
            
            case Node.COMMENT_NODE:
	        {	
	      		// XML comments are carried over as JavaScript block comments on their own lines.
	      		JSText.append("\n/*");;
	        	JSText.append(node.getNodeValue());
	         	JSText.append("*/\n");          
	            break;
	        }
	      	case Node.CDATA_SECTION_NODE: 
	        {
	        	// CDATA is copied verbatim, so a rule can hold hand-written JavaScript.
	        	JSText.append( getCDATA(node) );
	        	break;
	        }	        
        }

  	 }

   	 /**
   	  * Wraps a block's element and CDATA children in braces. Element children go through
   	  * parseScriptRecur, so each is rendered as a statement with its own terminator, while text
   	  * and comment children inside the block are skipped.
   	  */
   	 private static String getBlock(Node node)
   	 		throws LawsonRulesEngineException
   	 { 
   	 	StringBuffer block = new StringBuffer();
   	 	
   	 	/* block start */   	 
  	 	block.append("\n{\n");
  	 	
	 	NodeList childNodes = node.getChildNodes();
   		if ( childNodes != null ) {
		        for (int i = 0; i < childNodes.getLength(); i++) {
			        Node child = childNodes.item(i);
					if ( child.getNodeType() == Node.ELEMENT_NODE ) {
						parseScriptRecur(child, block);
					} 
			        else if ( child.getNodeType() == Node.CDATA_SECTION_NODE ) {
						block.append( getCDATA(child) );						
					}
		        }
	        }
	        
	     block.append("}\n");
	        
   	 	return( block.toString() );
   	 }  	 
   	 
	 
	/**
	 * Renders a declaration list: the declare element's name attribute, a space and the first
	 * element child, then each further element child after a comma. For declare name=var with var
	 * children a and b the result is var a,b, and a var a child holding assign and number 5 gives
	 * var a=5. A child that is not a var raises UNDECLARED_VAR through getVar.
	 */
	private static String getDeclare(Node node)
		throws LawsonRulesEngineException
	{
		boolean fFirst = true;
		
		StringBuffer decl = new StringBuffer();
		
		Element nodeElem = (Element) node;
	
   		NodeList childNodes = node.getChildNodes();
   		for (int i = 0; i < childNodes.getLength(); i++) {
	        	Node child = childNodes.item(i);

				if ( child.getNodeType() == Node.ELEMENT_NODE ) {
				
					if( !fFirst )
					{
						decl.append(",");
					}
					else {	
						decl.append(nodeElem.getAttribute("name") + " ") ;
						fFirst = false;
					}
			   
					decl.append(getVar(child, false));				
				}
				else if ( child.getNodeType() == Node.CDATA_SECTION_NODE ) {
					decl.append( getCDATA(child) );						
				}
			}
	   
		return( decl.toString() );

	}


	/**
	 * Same layout as getDeclare, but the result sits inside a JavaScript comment that opens with
	 * parms:, and getVar accepts any element name here. A parm element named p with children named
	 * x and y therefore gives a comment reading parms: p x,y, and no declaration reaches the
	 * script.
	 */
	private static String getParm(Node node)	
		throws LawsonRulesEngineException
	{
		boolean fFirst = true;
		
		StringBuffer parm = new StringBuffer("/* parms: ");

		Element nodeElem = (Element) node;	
		
		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
	        	Node child = childNodes.item(i);
				if ( child.getNodeType() == Node.ELEMENT_NODE ) {

					if( !fFirst )
					{
						parm.append(",");
					}
					else 
					{	
						parm.append(nodeElem.getAttribute("name")+ " ");
						fFirst = false;
					}
					parm.append(getVar(child, true));
				}				
				else if ( child.getNodeType() == Node.CDATA_SECTION_NODE ) {
					parm.append( getCDATA(child) );						
				}
				
			}  
		parm.append("*/");          
		return( parm.toString() );

	}
	
	
	/**
	 * Emits the name attribute followed by the rendering of each child: nested expressions through
	 * getExpression, other elements through getEndElm and CDATA verbatim, so assignments, indexes
	 * and dereferences attach directly to the name. If the element is not named var and isParm is
	 * false, UNDECLARED_VAR is thrown with the name attribute.
	 */
	private static String getVar(Node node,boolean isParm)
		throws LawsonRulesEngineException
	{
		String child_NodeName;
		String name = node.getNodeName();
		Element nodeElem = (Element) node;

		if(name.equals("var") || (isParm))
		{
			StringBuffer varbl = new StringBuffer();

		    varbl.append(nodeElem.getAttribute("name"));
			NodeList childNodes = node.getChildNodes();
			for (int i = 0; i < childNodes.getLength(); i++) {
			        Node child = childNodes.item(i);
					if ( child.getNodeType() == Node.ELEMENT_NODE ) {
						child_NodeName = child.getNodeName();
						if(child_NodeName == "expr")
						{
							varbl.append(getExpression(child));
						}
						else
						{
							varbl.append(getEndElm(child));
						}
					}
					else if ( child.getNodeType() == Node.CDATA_SECTION_NODE ) {
						varbl.append( getCDATA(child) );						
					}
				
	        }
	        
	        return( varbl.toString() );
        }
        else
        {
        	throw (new LawsonRulesEngineException("UNDECLARED_VAR", new String[]{nodeElem.getAttribute("name")}));
 		}
	}


	/**
	 * Produces a dot followed by each attr name or func call child; other element children and all
	 * non-element children are ignored. For var obj holding a dref with attr id the output is
	 * obj.id, and with a func getVal that has no children it is obj.getVal().
	 */
	private static String getDref(Node node)	
		throws LawsonRulesEngineException
	{
		String child_NodeName;
		
		StringBuffer dref = new StringBuffer();

		dref.append(".");

		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			        Node child = childNodes.item(i);
					if ( child.getNodeType() == Node.ELEMENT_NODE ) {
					
						child_NodeName = child.getNodeName();
						if(child_NodeName.equals("attr")) 
						{
							dref.append(getAttr(child));
						}
						else if(child_NodeName.equals("func")) 
						{
							dref.append(getFunction(child));
						}
					}

		        }
		        
	return( dref.toString() );

	}


	/**
	 * Returns only the name attribute; a missing attribute gives the empty string, as DOM
	 * getAttribute does.
	 */
	private static String getAttr (Node node)
	{
		Element nodeElem = (Element) node;
		StringBuffer attr = new StringBuffer();
			attr.append(nodeElem.getAttribute("name"));

			return( attr.toString() );


	}

	/**
	 * Quotes the first literal child and stops there; later children are ignored, and with no
	 * literal child the result is empty. An input holding literal abc gives 'abc'.
	 */
	private static String getInput (Node node)
	{
		StringBuffer tmpB;
		String val = null;
		tmpB = new StringBuffer();
		
		NodeList childNodes = node.getChildNodes();
		if (childNodes != null) {
		    for (int i = 0; i < childNodes.getLength(); i++) 
		    {
		        Node child = childNodes.item(i);
				if ( child.getNodeType() == Node.ELEMENT_NODE ) {
					if(child.getNodeName().equals("literal"))
					{
						tmpB.append("'");
						tmpB.append(getText(child));
						tmpB.append("'");
						break;
					}
				}
			}
		    val = tmpB.toString();
		}
		return val;
	}

	/**
	 * Wraps the node's text from getText in single quotes.
	 */
	private static String getNumber(Node node)
	{		
		StringBuffer tmpB;
		tmpB = new StringBuffer();
		
		tmpB.append( "'" );
		tmpB.append( getText(node) );
		tmpB.append( "'" );
	
		return( tmpB.toString() );						
	}

	/**
	 * Renders a subscript: each element child goes through getEndElm and CDATA is copied verbatim,
	 * all inside square brackets. An index holding number 0 gives [0], so var arr with that child
	 * gives arr[0].
	 */
	private static String getIndex(Node node)
		throws LawsonRulesEngineException
	{
		StringBuffer expr = new StringBuffer("[");
		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			        Node child = childNodes.item(i);
					if ( child.getNodeType() == Node.ELEMENT_NODE ) 
					{
						expr.append(getEndElm(child));
					}
					else if ( child.getNodeType() == Node.CDATA_SECTION_NODE ) {
						expr.append( getCDATA(child) );						
					}
		        }
	
  		expr.append("]");
	
		return( expr.toString() );

	}
	
	 /**
	  * CDATA sections are Text nodes in the DOM, and every caller passes only CDATA_SECTION_NODE
	  * children, so the cast holds.
	  */
	 private static String getCDATA(Node node)
		throws LawsonRulesEngineException
	{
		Text text = (Text) node;
		return( text.getData() );
	}


	/**
	 * Parenthesises the concatenated rendering of the children with no spacing, and nested expr
	 * children recurse so each level adds its own parentheses. An expr holding number 1, plus, and
	 * an inner expr of var a, multiply and number 2 gives (1+(a*2)).
	 */
	private static String getExpression(Node node)
		throws LawsonRulesEngineException
	{
		String child_NodeName;
		
		StringBuffer expr = new StringBuffer();
		expr.append("(");
		
		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			        Node child = childNodes.item(i);
					if ( child.getNodeType() == Node.ELEMENT_NODE ) {
						child_NodeName=child.getNodeName();
						if(child_NodeName.equals("expr"))
						{
							expr.append(getExpression(child));
						}
						else
						{
							expr.append(getEndElm(child));
						}						
					}
					else if ( child.getNodeType() == Node.CDATA_SECTION_NODE ) {
						expr.append( getCDATA(child) );						
					}
		        }
		        
			expr.append(")");
		

		return( expr.toString() );

	}

	/**
	 * Renders a call as name(args). A comma goes before every element child after the first; arg
	 * children go through getArg and other elements through getEndElm, while CDATA is appended
	 * with no separator. Two arg children holding number 1 and var x give f(1,x), and a func with
	 * no element children gives f().
	 */
	private static String getFunction(Node node)
		throws LawsonRulesEngineException
	{
		boolean fFirst;
	    StringBuffer func = new StringBuffer();
		Element nodeElem = (Element) node;
		func.append(nodeElem.getAttribute("name") + "(");
		
		NodeList childNodes = node.getChildNodes();
		if (childNodes != null) {
			fFirst = true;
		    for (int i = 0; i < childNodes.getLength(); i++) 
			{
				Node child = childNodes.item(i);
				if ( child.getNodeType() == Node.ELEMENT_NODE ) {
					
					if( !fFirst )
					{
						func.append(",");
					}
					else {
						fFirst = false;
					}
					
					if(child.getNodeName().equals("arg"))
					{
						func.append(getArg(child));
					}
					else
					{
					 	func.append(getEndElm(child));
					}

				}
				else if ( child.getNodeType() == Node.CDATA_SECTION_NODE ) {
					func.append( getCDATA(child));						
				}
				
			}


				
				
			}
			func.append(")");			
			return( func.toString() );
		}

	/**
	 * Collects the block and expr children, keeping the last of each if repeated, and chooses the
	 * loop form from the eval attribute. post emits a do-block followed by while(condition) and a
	 * newline. pre, or an absent attribute, emits while(condition) followed by the block. Any
	 * other value throws WRONG_ATTR_VAL naming the value, the attribute and the element. With expr
	 * over var i, less and number 3 and no eval attribute, the output starts while(i<3) followed
	 * by the braced body.
	 */
	private static String getWhile(Node node)
		throws LawsonRulesEngineException
	{
		StringBuffer whileN = new StringBuffer();
		Element nodeElem = (Element) node;
		
		NodeList childNodes = node.getChildNodes();
		Node exprNode = null;
		Node doNode = null;

		if (childNodes != null) {
		    for (int i = 0; i < childNodes.getLength(); i++) 
			{
				Node child = childNodes.item(i);
				if ( child.getNodeType() == Node.ELEMENT_NODE ) {
					
					if(child.getNodeName().equals("block"))
					{
						doNode = childNodes.item(i);
					}

					if(child.getNodeName().equals("expr"))
					{
						exprNode = childNodes.item(i);
					}
				}
			}
		}										
		
		if(nodeElem.getAttribute("eval").equals("post"))
		{
			whileN.append(getDo(doNode, true));
			whileN.append("while");
			whileN.append(getExpression(exprNode));
			whileN.append("\n");
	    }
	    // a missing eval attribute is returned as an empty string
	    else if(nodeElem.getAttribute("eval").equals("pre") || (nodeElem.getAttribute("eval") == null)
	    		|| (nodeElem.getAttribute("eval").length() == 0))
	    {
			whileN.append("while");	    
			whileN.append(getExpression(exprNode));
			whileN.append(getDo(doNode, false));		
	    }
	    else
	    {
			throw (new LawsonRulesEngineException("WRONG_ATTR_VAL", new String[]{nodeElem.getAttribute("eval"),"eval",node.getNodeName()}));	    
	    }
		
		return( whileN.toString() );

	}


	/**
	 * Wraps the loop body's children in braces, prefixed with do when the flag is true. The
	 * children go through parseScriptRecur, so statements get their terminators and whitespace
	 * text is dropped.
	 */
	private static String getDo(Node node, boolean pre)
		throws LawsonRulesEngineException
	{
		StringBuffer doN = new StringBuffer();
		if(pre)
		{
			doN.append("do");
		}
       	doN.append("\n{\n");


		NodeList childNodes = node.getChildNodes();
		if (childNodes != null) {
		    for (int i = 0; i < childNodes.getLength(); i++) 
			{
				parseScriptRecur(childNodes.item(i), doN);
			}
		}

		doN.append("}\n");
        	
		return( doN.toString() );

	}

	/**
	 * Concatenates the rendering of an arg's element children and CDATA with no separators. An
	 * empty arg yields the empty string, which getFunction still separates from its neighbours
	 * with commas.
	 */
	private static String getArg(Node node)	
		throws LawsonRulesEngineException
	{
		StringBuffer arg = new StringBuffer();
		
		NodeList childNodes = node.getChildNodes();
		if (childNodes != null) {
		    for (int i = 0; i < childNodes.getLength(); i++) 
			{
			Node child = childNodes.item(i);
			if ( child.getNodeType() == Node.ELEMENT_NODE ) {
				arg.append(getEndElm(child));
			}
			else if ( child.getNodeType() == Node.CDATA_SECTION_NODE ) {
				arg.append( getCDATA(child) );						
			}
			}
		}
		
		else
			{
				arg.append("");
			}

		return( arg.toString() );
	
	}

	/**
	 * Emits new followed by the first func child's call and stops there; CDATA met before that
	 * child is kept ahead of it. If nothing was produced, WRONG_CHILD_NODE is thrown instead of
	 * returning empty text. A func Date with no children gives new Date().
	 */
	private static String getInstance(Node node)
		throws LawsonRulesEngineException
	{
		StringBuffer inst = new StringBuffer();
		
		NodeList childNodes = node.getChildNodes();
		if (childNodes != null) 
		{
		    for (int i = 0; i < childNodes.getLength(); i++) 
			{
				Node child = childNodes.item(i);
				if ( child.getNodeType() == Node.ELEMENT_NODE ) {
				
					if(child.getNodeName().equals("func"))
					{
						inst.append("new " + getFunction(child));
						break;
					}
				}
				else if ( child.getNodeType() == Node.CDATA_SECTION_NODE ) {
					inst.append( getCDATA(child) );						
				}
			}
		}
		if (inst.length() == 0) {
			throw (new LawsonRulesEngineException("WRONG_CHILD_NODE", new String[]{node.getNodeName(), "empty"}));
		}
		
		
		return( inst.toString() );
	}

	
	/**
	 * Dispatches expression-level elements. Structural names go to the matching helper, and
	 * operator names map to fixed JavaScript tokens: greaterorequal gives >=, concat gives +=, and
	 * and, or and not, matched ignoring case, give &&, || and !. Literal text is single-quoted,
	 * while keyword and number text is emitted raw. Branches are tested in order and the first
	 * match wins.
	 */
	private static String getEndElm(Node node)
		throws LawsonRulesEngineException
	{
		String name = node.getNodeName();
		StringBuffer elm = new StringBuffer();


        if(name.equals("declare")) {
			elm.append(getDeclare(node));
        }
        
  	    else if(name.equals("parm")) {
			elm.append(getParm(node));
        }
      
        else if(name.equals("index")) {
			elm.append(getIndex(node));
        }
        
        else if(name.equals("instance")) {
			elm.append(getInstance(node));
        }
                            	      	      	    
        else if(name.equals("func")) {
			elm.append(getFunction(node));
        }
        else if(name.equals("while")) {
			elm.append(getWhile(node));
        }
        else if(name.equals("acc_list")) {
			elm.append(getAccListRule(node));
        }
        else if(name.equals("assign")) {
			// assign contributes only the operator; the operands come from sibling elements, as
			// when var x holding assign and number 1 renders x=1.
			elm.append("=");
        }

        else if(name.equals("dref")) {
			elm.append(getDref(node));
        }

        else if(name.equals("literal")) {
			elm.append("'"+getText(node)+"'");
        }        

        else if(name.equals("keyword")) {
			elm.append(getText(node));
        }
        
        else if(name.equals("number")) {
			// Number text is copied unquoted, so 42 reaches the script as the numeric literal 42.
			elm.append(getText(node));
        }
        
        else if(name.equals("plus")) {
			elm.append("+");
        }
        
        else if(name.equals("minus")) {
			elm.append("-");
        }
        
        
        else if(name.equals("multiply")) {
			elm.append("*");
        }
        
        else if(name.equals("divide")) {
			elm.append("/");
        }
        
        else if(name.equals("equal")) {
			elm.append("==");
        }    
                    
        else if(name.equals("notequal")) {
			elm.append("!=");
        }
        
        else if(name.equals("greater")) {
			elm.append(">");
        }
                                             
        else if(name.equals("greaterorequal")) {
			elm.append(">=");
        }
        
        else if(name.equals("less")) {
			elm.append("<");
        }
        
        else if(name.equals("lessorequal")) {
			elm.append("<=");
        }                                            

        else if(name.equalsIgnoreCase("AND")) {
			elm.append("&&");
        }
        
        else if(name.equalsIgnoreCase("OR")) {
			elm.append("||");
        }  

        else if(name.equalsIgnoreCase("NOT")) {
			elm.append("!");
        }                           
                   
        else if(name.equals("modulo")) {
			elm.append("%");
        }
        
        else if(name.equals("concat")) {
			elm.append("+=");
        }
        
        else if(name.equals("subtractassign")) {
			elm.append("-=");
        }
        
        else if(name.equals("increment")) {
			elm.append("++");
        }

        else if(name.equals("decrement")) {
			elm.append("--");
        }

        else if(name.equals("true")) {
			elm.append("true");
        }
                      
        else if(name.equals("false")) {
			elm.append("false");
        }
        
    
        else if(name.equals("var")) {
			elm.append(getVar(node, false));
        }

		
		else if(name.equals("attr")) {
			elm.append(getAttr(node));
		}

		else if(name.equals("input")) {
			elm.append(getInput(node));
		}

		else if(name.equals("number")) {
			elm.append(getNumber(node));
		}

		else if(name.equals("expr")) {
			elm.append(getExpression(node));
		}

		else if(name.equals("paren")) {
			// paren renders exactly like expr.
			elm.append(getExpression(node));
		}

		else {
			Node parent = node.getParentNode();
			// The error arguments give the parent's name and the rejected element's name.
			throw (new LawsonRulesEngineException("WRONG_CHILD_NODE", new String[]{parent.getNodeName(), node.getNodeName()}));
		}
        
		return( elm.toString() );
				
	}
	
	/**
	 * Returns the text of the first acc_list or literal element child in single quotes. With
	 * neither child, the node's own first text child is quoted instead, and empty or missing text
	 * yields ''. Used by the else branch of parseScriptRecur and the acc_list case of getEndElm.
	 */
	public static String getAccListRule(Node node) {
		StringBuffer tmpB;
		NodeList childNodes = node.getChildNodes();
		if (childNodes != null) 
		{
		    for (int i = 0; i < childNodes.getLength(); i++) 
			{
				Node child = childNodes.item(i);
				if ( child.getNodeType() == Node.ELEMENT_NODE ) {
					if(child.getNodeName().equals("acc_list") || child.getNodeName().equals("literal"))
					{
						tmpB = new StringBuffer();
						tmpB.append("'");
						tmpB.append(getText(child));
						tmpB.append("'");
						return( tmpB.toString() );
					}
				}
			}
		}
		return( "'" + getText(node) + "'");
	}

	/**
	 * Reads only the first child: if it is a text node its data is returned, otherwise the empty
	 * string, so text that starts with a comment or a CDATA section is not read. Data equal to the
	 * empty_string marker in any letter case also becomes the empty string, so a literal holding
	 * EMPTY_STRING renders as ''.
	 */
	private static String getText(Node node)
	{
		Text text;
		
		String res = null;
		Node child = node.getFirstChild();
		if( child != null ) {
			if( child.getNodeType() == Node.TEXT_NODE ) {
				text = (Text) child;
				res = text.getData();
				if( res.equalsIgnoreCase(EMPTY_STRING) )
					res = "";
			} else
				res = "";
		} else
			res = "";
		return res;
	}
	
		/**
		 * Holds the root tag name per thread, so concurrent translations with different root names
		 * do not see each other's value. The value stays on the thread after parseScript returns
		 * until the next call overwrites it.
		 */
		private static final ThreadLocal<String> rootTagName = new ThreadLocal<>();
   private static void setRootName(String rootName)
   {
   	    rootTagName.set(rootName);
   }
   private static String getRootName()
   {
   	 return rootTagName.get();
   }

    /**
     * The function parses through the DOM tree containing the XML of the rule.
     * A set of hints are extracted from the rule. The hints drive the on-demand
     * population of the CONTEXT and OBJS objects required by the rule. These 
     * also control the function highlighting in the script helper dialog.
     *
     * @param domRule   XML of the rule
     * @param ctntHints     HashMap of context objects and attributes
     * @param objHints     HashSet of objects
     * @param ofuncHints    HashMap of context objects and functions 
     * @param gfuncHints    HashSet of global functions 
     * @param accList    HashSet of access list entries 
     */
 
    public static void extractHintsFromRule(Document domRule, HashMap ctntHints, 
        HashSet objHints,HashMap ofuncHints, HashSet gfuncHints,HashSet accList)
    {
        //<var name="ObjName">
        //  <attr name="AttrName">
        //      <func name="FuncName">
        //boolean fExpr to keep track if we are in a expression element
        extractHintsRecur(domRule, ctntHints, objHints, ofuncHints, gfuncHints,
            accList, false);

    }
    
    /**
     * Walks the tree carrying fExpr, which turns true at an expr element and stays true for all of
     * its descendants but not its siblings, because it is passed by value. Inside expressions, var
     * elements hand their subtree to extractFromVar and func elements record global function
     * names. acc_list elements feed setAccList wherever they appear. Every other node falls
     * through to the recursion over its children.
     */
    private static void extractHintsRecur(Node node, HashMap ctntHints, 
        HashSet objHints,HashMap ofuncHints, HashSet gfuncHints,HashSet accList, 
        boolean fExpr)
    {
        String objName, funcName;
        switch(node.getNodeType())
        {
           case Node.ELEMENT_NODE:
            {
                String name = node.getNodeName();
                //set the flag fExpr to indicate we are in an expression element
                if(name.equals("expr"))
                {
                    // break only leaves the switch, so the expr's children are still visited below
                    // with the flag set.
                    fExpr = true;
                    break;
                }
                if(name.equals("var") && (fExpr))
                {
                    /* EXPR ELEMENT FORMAT
                        1. GLOBAL FUNCTION
                        <expr>
                            <func name="FunctionName">
                                <arg>
                                    <input>Argument Value</input>
                                </arg>
                            </func>
                        </expr>
                        
                        2. OBJECT FUNCTION
                        <expr>
                            <var name="ObjectName">
                                <dref><func name="FunctionName">
                                        <arg></arg>
                                    </func>
                                </dref>
                            </var>
                        </expr>
                        
                        3. OBJECT ATTRIBUTE
                        <var name="ObjectName">
                            <dref><attr name="AttributeName"></attr>
                            </dref>
                        </var>
                         
                    */
                    
                    //Extract hints from the children; a node without children
                    //only adds its object name to the object hints
                    if((node.hasChildNodes()))                                     
                    {   
                        extractFromVar(node,null, ctntHints, objHints, ofuncHints, gfuncHints);                            
                    }   
                    else
                    {
                        // A var with no children counts as a plain object reference with no
                        // attribute or function.
                        objName = ((Element) node).getAttribute("name");
	                	objHints.add(objName);
                    }   
                    //return to avoid goof ups as the previous call recurses
                    //down to the leaf nodes
                    return; 
                }
               /* <func name="FunctionName">
                        <arg></arg>
                    </func>
                */                
                else if(name.equals("func") && (fExpr))
                {
                	// A func met directly inside an expression, not through a var, is a global
                	// function. Its children are still visited, so objects used in its arguments
                	// are recorded too.
                	funcName = ((Element) node).getAttribute("name");
		        	gfuncHints.add(funcName);
                    break;
                }
                else if(name.equals("acc_list"))
                {                
                    // setAccList alone reads the access list's children, so return skips the
                    // generic recursion.
                    setAccList(node,accList);
                    return;
                } 
            } 
            break;                    
        }   
        //recur through children
        if (node.hasChildNodes()) 
        {
            NodeList nodeList = node.getChildNodes();
            for (int i=0; i<nodeList.getLength(); i++) 
            {	
				Node tmpNode = nodeList.item(i);
				extractHintsRecur(tmpNode,ctntHints,objHints,ofuncHints, gfuncHints, 
				    accList, fExpr);
			}
        }
        
    }
    
    /* Parses a var node and its children and extracts the object, attribute
        and function hints.
        Inputs: node - the node to parse
                objName - name of the object the following attr or func belongs to
                ctntHints - HashMap of object name to HashSet of attribute names
                ofuncHints - HashMap of object name to HashSet of function names
        */

    private static void extractFromVar(Node node, String objName, HashMap ctntHints, 
	    HashSet objHints, HashMap ofuncHints, HashSet gfuncHints)
    {    
        String name;
        HashSet propSet = null;
                    
        switch(node.getNodeType())
        {
           case Node.ELEMENT_NODE:
            {
                Element nodeElm = (Element) node;
                name = node.getNodeName();
                
                Object prop=null;
                if(name.equals("var")) 
                {
					// Each var sets the current object, so a nested var, such as one inside an
					// argument, records its own object for its subtree.
					objName = nodeElm.getAttribute("name");
					objHints.add( objName );
                }
                else if(name.equals("attr"))
                {
		            prop = nodeElm.getAttribute("name");
					// An attr with no current object is recorded as an object name itself.
					if(objName == null)
					{
					    objHints.add((String)prop);
					}                    
					else
					{
						// The attribute is added to the object's set, which is created on first
						// use. For var Emp holding a dref with attr Id, ctntHints gains Emp mapped
						// to a set containing Id.
						propSet = (HashSet)ctntHints.get(objName);	//Set of attributes
						if (propSet == null)
							propSet = new HashSet();
						
						propSet.add((String)prop);
						ctntHints.put(objName,propSet);
						// Once an attribute is tied to the object, the object is dropped from the
						// plain object hints, and objName is cleared so deeper elements in this
						// subtree are not tied to it. The reset is local to this call, so sibling
						// subtrees still see the object.
						objHints.remove(objName);
						objName = null;						
					}
                }
                else if(name.equals("func"))
                {
                	prop = nodeElm.getAttribute("name");                
					if(objName == null)
					{
						// A func with no current object is recorded as a global function.
						gfuncHints.add((String)prop);                        
					}                    
					else
					{
						// Object functions go to ofuncHints the same way attributes go to
						// ctntHints, and the object is likewise dropped from the plain object
						// hints.
						propSet = (HashSet)ofuncHints.get(objName);	//Set of functions
						if (propSet == null)
							propSet = new HashSet();
						
						propSet.add((String)prop);
						ofuncHints.put(objName,propSet);
						objHints.remove(objName);
						objName = null;						
					}                    
                }
                break;
            }                    
        }   
        if (node.hasChildNodes()) 
        {  
            NodeList nodeList = node.getChildNodes();
            for (int i=0; i<nodeList.getLength(); i++) 
            {
               // Children receive this call's objName as updated above.
               extractFromVar(nodeList.item(i),objName, ctntHints,objHints, ofuncHints, gfuncHints);
            }
        } 
    }
    
    /**
     * The text of each non-empty literal child gets a trailing comma and is passed to
     * Util.convertToSet with a comma separator and accList as the target; other children are
     * ignored.
     */
    private static void setAccList(Node node, HashSet accList)
    {
        NodeList nodeList = node.getChildNodes();
        for (int i=0; i<nodeList.getLength(); i++) 
        {
			Node child = nodeList.item(i);
		    if ( child.getNodeType() == Node.ELEMENT_NODE ) 
            {
				if(child.getNodeName().equals("literal"))
				{
				    String text = getText(child);
				    if((text != null) && (text.length() != 0))
                        Util.convertToSet(text + ",",',', accList, true,true);
                }                    
            }
       }       	                           
    }

	public static ArrayList getFuncsFromLib(Document doc) throws LawsonRulesEngineException {
		// A null document raises BAD_XML_CONTENT before any work starts.
		if (doc == null) {
			throw new LawsonRulesEngineException("BAD_XML_CONTENT", new String[]{"root", "Document is null"});
		}
		Node funcsLibNode = doc.cloneNode(true);
		ArrayList funcs = new ArrayList();
		setFuncsFromLibRecur(funcsLibNode, funcs, "", 0);
		return funcs; 
	}
	
	/**
	 * A funclib element sets the category from its type attribute, and that category is passed
	 * down to each func below it until another funclib replaces it. Each func element becomes a
	 * FuncDef filled by setFuncDefRecur, and recursion stops there. Other nodes only pass the
	 * current category on to their children.
	 */
	private static void setFuncsFromLibRecur(Node node, ArrayList funcs, String cat, int i)
		throws LawsonRulesEngineException
	{
		switch(node.getNodeType()) {
			case Node.ELEMENT_NODE:
			{	
				String name = node.getNodeName();
				if(name.equals("funclib"))
				{
					Element funcLibElem = (Element) node;	
					//Get the category for the function
					cat = funcLibElem.getAttribute("type");
					break;
				}
				else if(name.equals("func"))
				{
					FuncDef fDef = new FuncDef();
					fDef.setCategory(cat);
			        setFuncDefRecur(node, fDef);
				    funcs.add(i++, fDef);
					//We've recursed through the func element itself so no need to go through the further
					return;
				}
				
				break;				
			}
		} 
		
		NodeList childNodes = node.getChildNodes();
		for (int ii = 0; ii < childNodes.getLength(); ii++) 
		{
			setFuncsFromLibRecur(childNodes.item(ii), funcs, cat, i);
		} 		
	}
		
	/**
	 * Extracts function data from the XML Document and returns it in a FuncDef
	 * 
	 */
	public static FuncDef getFuncDef(Document doc) throws LocalizedException {
		if (doc == null) {
			throw new LawsonRulesEngineException("BAD_XML_CONTENT", new String[]{"root", "Document is null"});
		}
		Node node = doc.cloneNode(true);
		FuncDef fDef = new FuncDef();
		// The document's XML text, trimmed, is stored before the tree is walked.
		fDef.setXmlText(Util.toXMLString(doc, null).trim());
		setFuncDefRecur(node, fDef);	
		return fDef; 
	}
	
	/**
	 * Fills fDef from a func element's attributes, arg children, block body and comments. The func
	 * branch breaks and then descends, while arg and block return without descending. Children are
	 * visited after their parent, so a comment inside func replaces its desc attribute, while a
	 * comment placed before the func element is overwritten by that attribute.
	 */
	private static void setFuncDefRecur(Node node, FuncDef fDef)
		throws LawsonRulesEngineException
	{
		NodeList childNodes = null; 
		String attr="";
		
		switch(node.getNodeType())
		{
			case Node.ELEMENT_NODE:
			{	Element nodeElem = (Element) node;	
				String name = node.getNodeName();			
				if(name.equals("func"))
				{
	                //the function name is required
	                attr = nodeElem.getAttribute("name");
					// A missing name attribute reads as the empty string and raises
					// BAD_ATTR_VALUE.
					if (attr.equals(""))
						throw (new LawsonRulesEngineException("BAD_ATTR_VALUE", new String[]{"null","name"}));
					fDef.setName(attr);
					// only take the cat attribute when no category has been set yet,
					// so the category from the library is not overridden.
					if (fDef.getCategory().equals("")) {
						attr = nodeElem.getAttribute("cat");
						fDef.setCategory(attr);
					}
					
					// Optional attributes are copied as read, and any missing one becomes the
					// empty string.
					fDef.setReturnType(nodeElem.getAttribute("type"));
					fDef.setDesc(nodeElem.getAttribute("desc"));
					fDef.setTip(nodeElem.getAttribute("tip"));
					
					fDef.setCreatedBy(nodeElem.getAttribute("createdby"));
					fDef.setCompiledOn(nodeElem.getAttribute("compiledon"));
					fDef.setLang(nodeElem.getAttribute("lang"));
					fDef.setModifiedBy(nodeElem.getAttribute("modifiedby"));
					fDef.setModifiedOn(nodeElem.getAttribute("modifiedon"));
					
					break;
				}
				else if(name.equals("arg")) {
					String argName = nodeElem.getAttribute("name");
					String argPos = nodeElem.getAttribute("pos");
					String argType = nodeElem.getAttribute("type");
					String argDesc = nodeElem.getAttribute("desc");
					String argTip = nodeElem.getAttribute("tip");
					if (argName.equals(""))
						throw (new LawsonRulesEngineException("BAD_ATTR_VALUE", new String[]{"null","name"}));
					// Arguments are added in document order; pos is stored as given and not
					// checked.
					fDef.addArg(new FuncArgDef(argName, argPos, argType, argDesc, argTip));
					return;
				}
				else if(name.equals("block")) {
					// The body is translated to JavaScript through getBlock, and its inner
					// elements are not walked for arguments or comments.
					fDef.setText(getBlock(node));
					return;
				}	
				break;
			}
			
			case Node.COMMENT_NODE: {
				fDef.setDesc(node.getNodeValue());
				break;
			}
		}
		
		childNodes = node.getChildNodes();	
		for (int ii = 0; ii < childNodes.getLength(); ii++) 
		{
			setFuncDefRecur(childNodes.item(ii), fDef);
		} 
	}
}
