package com.lorrovia.bpm.webservices;

import java.util.HashSet;
import java.util.Hashtable;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 <p>Represents a node in a w3c schema definition, as a part of the definition.  
 An E4XDefNode contains a reference to the definition item itself, as well as related definition items.</p>
 */
public class E4XDefNode implements E4XConstants {
	
  /** Set this to true to trace. */
  static boolean traceEnabled = true;
  
  /**
   * Codes stored in derivation; DERIVATION_NONE means there is no base type.
   */
  public static final int DERIVATION_NONE       = 0;						
  public static final int DERIVATION_RESTRICTION= 1;						
  public static final int DERIVATION_LIST       = 2;						
  public static final int DERIVATION_UNION      = 3;						
  public static final int DERIVATION_EXTENSION  = 4;
  
  /** Such as Element, ComplexType, Sequence, etc. */
  private int nodeType = 0;
  
  /** Child nodes.  May be null. */
  private Vector childNodes = null;

  /** Node type attributes, if applicable.  May be null. */
  private Vector attributes = null;
  
  /** Reference to another defNode definition.  May be null. */
  private E4XDefNode typeDef = null;

  /** Reference to another node definition such as an element ref.  May be null. */
  private E4XDefNode reference = null;

  /** Target namespace of the node, or null. */
  private String namespaceURI = null;

  /** Local name of the node, or null. */
  private String localName = null;

  /** Minimum number of occurrences. */
  private int minOccurs = 1;

  /** Maximum number of occurrences; Integer.MAX_VALUE when unbounded. */
  private int maxOccurs = 1;

  /** A ComplexType node with simpleContent. */
  private boolean simpleContent = false;

  /** A ComplexType node with mixed content. */
  private boolean mixedContent = false;

  /** DERIVATION_NONE, DERIVATION_RESTRICTION, DERIVATION_LIST, DERIVATION_UNION, DERIVATION_EXTENSION */
  private int derivation = DERIVATION_NONE;

  /** Base type definition, if derivation != DERIVATION_NONE. */
  private E4XDefNode baseTypeDef = null;

  /** Union type definition, in a DERIVATION_UNION. */
  private E4XDefNode[] unionTypeDefs = null;

  /** Facets of a DERIVATION_RESTRICTION. */
  private Hashtable facets = null;
  
  /** Filled in by getInfoText. */
  private String infoText = null;

  /** File or URL of source, when recorded. */
  private String sourceFile = null;

  
  /** <xsd:documentation> as text.  Note: whitespace may be present. */
  String documentation = null;

  /** Constructor. */
  E4XDefNode() { }
  
  /** Constructor.  Reference, type, and attributes may be set after construction.*/
  E4XDefNode(int nodeType) { this.nodeType = nodeType; }
  
  /** Constructor; copy useful attributes (minOccurs, maxOccurs, etc). */
  E4XDefNode(
    Element node, 
    String targetNamespaceURI, 
    GlobalNamespaceTracker prefixTracker,
    String fromFileOrURL) {

    // Occurs attributes that are absent or empty keep the default of 1.
    sourceFile = fromFileOrURL;
    setMaxOccurs(node.getAttribute("maxOccurs"));
    setMinOccurs(node.getAttribute("minOccurs"));

    // DOM getAttribute returns an empty string for an absent attribute, so an unnamed definition
    // keeps a null name and namespace.
    String qName = node.getAttribute("name");
    if (qName != null && qName.length() > 0) {

      namespaceURI = XMLUtils.findNamespaceURIForQName(qName, node, targetNamespaceURI);
      localName = XMLUtils.qnameLocalPart(qName);

      // Add prefix to namespace tracker
      String preferredPrefix = XMLUtils.findPreferredPrefixForNamespaceURI(qName, node, namespaceURI);
      // Registers the namespace with the shared tracker so that a prefix exists for it.
      prefixTracker.getPrefixAddNamespace(namespaceURI, preferredPrefix);
    }
  }

  /** Create a new referencing E4XDefNode. */
  E4XDefNode newReferencingNode() {
    // The new node shares name and node type but keeps its own occurs, defaulting to 1. Name
    // lookups resolve through the reference.
    E4XDefNode other = new E4XDefNode(this.nodeType);
    other.namespaceURI = namespaceURI;
    other.localName = localName;
    other.reference = this;
    return other;
  }
  
  /** Follow the reference, if present, until a non-reference defNode is found. */
  public E4XDefNode followReference() {
    // Recursive, so the reference chain must end; a cycle would not return.
    if (reference == null) return this;
    return reference.followReference();
  }
  
  /** Set a reference to another node definition. */
  void setReference(E4XDefNode ref) { this.reference = ref; }

  /** Get the type definition, if present, otherwise 'this'. */
  public E4XDefNode getTypeDef() { 
    // Only the reference chain is followed. The typeDef found is returned as stored, without
    // following its own references.
    E4XDefNode ref = followReference();
    if (ref.typeDef != null) return ref.typeDef;
    return ref;
  }
  
  /** Set the type definition. */
  void setTypeDef(E4XDefNode td) { this.typeDef = td; }

  /**
   * Content flags, base type, derivation and union types are read from the type definition, while
   * the setters write this node's own fields.
   */
  public boolean isSimpleContent() { return getTypeDef().simpleContent; }
  void setSimpleContent(boolean b) { simpleContent = b; }

  public boolean isMixedContent() { return getTypeDef().mixedContent; }
  void setMixedContent(boolean b) { mixedContent = b; }

  public int getMaxOccurs() { return maxOccurs; }
  public String getMaxOccursString() { return occursString(maxOccurs); }
  void setMaxOccurs(String s) { 
    try {
      // Null or empty input leaves the current value; a malformed number is printed and also
      // leaves it.
      if (s != null && s.length() > 0) { maxOccurs = occursValue(s); }
    } catch (NumberFormatException nfe) {
      System.out.println("NumberFormatException: "+s);
    }
  }
  void setMaxOccurs(int value) { this.maxOccurs = value; }
  
  public int getMinOccurs() { return minOccurs; }
  void setMinOccurs(String s) { 
    try {
      // minOccurs has no unbounded form, so "unbounded" here is treated as a malformed number.
      if (s != null && s.length() > 0) { minOccurs = Integer.valueOf(s); }
    } catch (NumberFormatException nfe) {
      System.out.println("NumberFormatException: "+s);
    }
  }
  void setMinOccurs(int value) { this.minOccurs = value; }
  
  /** Convert String minOccurs or maxOccurs to int value. */
  static int occursValue(String value) { 
    // "unbounded" gives Integer.MAX_VALUE and "3" gives 3; other text throws
    // NumberFormatException.
    if (value.equals("unbounded")) { return Integer.MAX_VALUE; }
    return Integer.valueOf(value);
  }
  
  /** Convert int minOccurs or maxOccurs value to String. */
  static String occursString(int value) { 
    // Inverse of occursValue, so Integer.MAX_VALUE round-trips to "unbounded".
    if (value == Integer.MAX_VALUE) { return "unbounded"; }
    if (value == 0) { return "0"; }
    if (value == 1) { return "1"; }
    return ""+value;
  }
  
  public String getNamespaceURI() { return followReference().namespaceURI; }
  void setNamespaceURI(String value) { this.namespaceURI = value; }

  public String getLocalName() { return followReference().localName; }
  void setLocalName(String value) { this.localName = value; }

  public String getSourceFile() { return sourceFile; }
  void setSourceFile(String value) { this.sourceFile = value; }

  public E4XDefNode getBaseTypeDef() { return getTypeDef().baseTypeDef; }
  void setBaseTypeDef(E4XDefNode value) { this.baseTypeDef = value; }
  
  public int getDerivation() { return getTypeDef().derivation; }
  void setDerivation(int value) { this.derivation = value; }
  
	/** Get the type of node, such as element, attribute, etc. */
	public int getNodeType() { return nodeType; }
	
	/** Set the type of node, such as element, attribute, etc. */
	void setNodeType(int newNodeType) { nodeType = newNodeType; }

	/** Get union type definitions. */
	public E4XDefNode[] getUnionTypeDefs() { return getTypeDef().unionTypeDefs; }
  void setUnionTypeDefs(E4XDefNode[] value) { this.unionTypeDefs = value; }

  /** Gets a path contribution of the local name and segment text appropriate for the 
	  * cardinality.  If this name has any non-alphanumerics, it will be offset by []'s */
	public String getPathContribution() {
		StringBuffer buf = new StringBuffer();
		// Element node type. Local name "item" in a namespace with maxOccurs 3 gives
		// ".*::item[0]"; "po-line" with no namespace gives ["po-line"].
		if (this.getNodeType() == 0) { 
		  String ln = this.getLocalName();
		  String ns = this.getNamespaceURI();
		  
	    // Is there anything that requires string containment?
	    boolean stringContainment = false;
		  if (ln != null) {
		    for (int i=0; i<ln.length(); i++) {
		      char c = ln.charAt(i);
		      // Letters, digits and underscore are allowed in dotted form; any other character
		      // forces bracketed string access.
		      if (!Character.isLetterOrDigit(c) && c != '_') { 
		        stringContainment = true;
		        break;
		      }
		    }
		  }
      
      if (stringContainment) {
        if (XMLUtils.nullOrEmptyString(ns)) {
          buf.append("[\"").append(ln).append("\"]");
        } else {
          buf.append("[ new QName(null, \"");
		      buf.append(ln);
		      buf.append("\") ]");
        }
		  } else {
		    buf.append(".");
		    if (!XMLUtils.nullOrEmptyString(ns)) {
          buf.append("*::");
		    }
		    buf.append(ln);
		  }
		  
		  // A repeatable element is addressed through its first occurrence.
		  if (this.getMaxOccurs() > 1) { buf.append("[0]"); }
		} else if (this.getNodeType() == 1) {
		  // Attribute node type; "id" in a namespace gives ".@*::id".
		  buf.append(".@");

      if (!XMLUtils.nullOrEmptyString(getNamespaceURI())) { buf.append("*::"); }
      buf.append(getLocalName());
		}
		return buf.toString();
	}
	
	/** Gets this node's information as a text String. */
	public String getNodeText() {
		StringBuffer sb = new StringBuffer();
		if (nodeType != 7 && nodeType != 6 && nodeType != 8 
		&&  nodeType != 5 && nodeType != 4) { 
		}
		if (nodeType != 0) { sb.append(getNodeTypeString()); }
		if (getLocalName() != null) { 
			sb.append(" ");
			sb.append(getLocalName());
		}
		// "[#]" marks a node that may repeat.
		if (getMaxOccurs() > 1) { sb.append("[#]"); }
		return sb.toString();
	}
	
	/** Gets this node's node type as text. */
	public String getNodeTypeString() {
    E4XDefNode followed = followReference();
		switch (followed.nodeType) {
			case 0: return "element";
			case 1: return "attribute";
			case 2: return "complex type";
			case 3: return "simple type";
			case 4: return "sequence";
			case 5: return "choice";
			case 6: return "all";
			case 7: return "any";
		  case 8: return "group";
		}
		// Unlisted types print as "nodetype" followed by the number.
		return "nodetype "+followed.nodeType;
	}
	

	
	/** Gets this node definition's information as a text String, suitable for a tooltip. */
	public String getInfoText() { return getInfoText(false); }

	/** Gets this node definition's information as a text String, suitable for a tooltip. */
	public String getInfoText(boolean compact) {
	  String nl = "\r\n";
    // Non-compact text is built once and cached in infoText, so later changes to this node are not
    // reflected. Compact text is rebuilt on each call and never cached.
    if (infoText == null || compact) {
      StringBuffer sb = new StringBuffer();
  		try {
	  		// Particle types (all, any, choice, group, sequence) are prefixed with "XSD ".
	  		boolean anonymousType = (nodeType == 6 || nodeType == 7 || nodeType == 5 || nodeType == 8 || nodeType == 4);
  			if (anonymousType) { 
				  sb.append("XSD ");
  				sb.append(getNodeTypeString());
  			} else {
  				sb.append(getNodeTypeString());
  			}
  			if (getLocalName() != null) { 
	  			sb.append(" \"").
  					append(getLocalName()).
  					append("\"");
  			}
  			
  			// Reads this node's own occurs fields; only 0..1 and 1..1 have short compact forms.
  			if (compact && minOccurs == 0 && maxOccurs == 1) {
  			  sb.append("; optional");
  			} else if (compact && minOccurs == 1 && maxOccurs == 1) {
  			  sb.append("; required");
  			} else {
	  			sb.append(" minOccurs=").append(getMinOccurs());
  				sb.append(", maxOccurs=").append(getMaxOccursString());
  			}

  			if (getLocalName() != null) {
  			  // Namespace
  			  if (!XMLUtils.nullOrEmptyString(getNamespaceURI())) {
    				sb.append(" (namespace ").
      				  append(getNamespaceURI()).
      				  append(")");
  			  }
  			}

				sb.append(nl);

				// Documentation
				if (documentation != null) { 
				  String d = documentation.trim();
				  if (d.length() > 0) {
  				  if (!compact) {
    					sb.append("Documentation: ");
				    }
            sb.append(d).append(nl); 
          }
				}
				// A referencing node also shows the referenced definition's documentation.
				if (this.followReference() != this && this.followReference().documentation != null) {
				  String d = this.followReference().documentation.trim();
				  if (d.length() > 0) {
  				  if (!compact) {
    					sb.append("Documentation: ");
				    }
            sb.append(d).append(nl); 
          }
				}
				
				// Type details are appended only when the type definition is a different node.
				E4XDefNode td = getTypeDef();
				if (td != this) {
          appendTypeInfo(sb, td, 0, true); 
        }
        
        if (!compact) {
  				if (getSourceFile() != null) {
            sb.append(getNodeTypeString());
            sb.append(" definition from ").append(getSourceFile());
  					sb.append(nl);
  				}
  				if (td != this) {
  				  if (td.getSourceFile() != null) {
              sb.append("type definition from ").append(td.getSourceFile());
    					sb.append(nl);
    				}
    			}
		    }
      } catch (Throwable t) { 
        t.printStackTrace(); 
        sb.append(t.toString());
      }
      
      if (compact) { return sb.toString().trim(); }
      infoText = sb.toString().trim();
		}
		return infoText;
	}
	
	/** Append type information.  This ordering is natural:
	 * <pre>
	 * derivation method;
	 * name of type def (if applicable)
	 * when extension or restriction, name of base type def... else name of union types
	 
	    * restriction - base
	    * list - base
	    * union - combined types 
	    * extension - base
	 * </pre>
	 */
	private void appendTypeInfo(StringBuffer sb, E4XDefNode defNode, int level, boolean alwaysAppend) {
	  // level sets the indentation, and alwaysAppend forces output for a type with no derivation.
	  // Recursion into a base stops at the first base without one.
	  String nl = "\r\n";

	  // If base type does not have a derivation, there's nothing to do.	  
	  if (!alwaysAppend && defNode.derivation == DERIVATION_NONE) { return; }

    // Title it!
	  if (level > 0) { sb.append(nl); }
	  appendTab(sb, level);
    
    if (defNode == null) { 
      sb.append("error: null type");
      return; 
    }
    
    // Type definition
    appendBasicTypeInfo(sb, defNode);
    if (defNode.nodeType == 2) {
      // Append the type information (simple content, mixed content)
      if (defNode.isSimpleContent()) {
        sb.append(", simple content");
      } else if (defNode.isMixedContent()) {
        sb.append(", mixed content");
      } else {
        sb.append(", complex content");
      }
    }
  	sb.append(nl);

    if (defNode.documentation != null) {
      String d = defNode.documentation.trim();
      if (d.length() > 0) {
        appendTab(sb, level);
        sb.append("Type documentation: ").append(d).append(nl); 
      }
    }
    
    E4XDefNode base = defNode.baseTypeDef;

		switch (defNode.derivation) {
			case DERIVATION_NONE: break;

			case DERIVATION_RESTRICTION: {
      	// Append the subsequent derivation information
        appendTab(sb, level);
      	sb.append("restriction of ");
      	appendBasicTypeInfo(sb, base);
      	sb.append(nl);
      	
      	// Facets
      	if (defNode.facets != null) {
	        appendTab(sb, level);
	        // Hashtable enumeration order is unspecified, so facet order in the text can vary. The
	        // enumeration facet prints as its Vector.
	        Enumeration e = defNode.facets.keys();
	        while (e.hasMoreElements()) {
	          String key = (String)e.nextElement();
	          Object o = defNode.facets.get(key);
	          sb.append(key).append("=").append(o).append(" ");
	        }
	      }
	      sb.append(nl);
      	
        // Append the subsequent derivation information
	      appendTypeInfo(sb, base, level+1, false);
	      // The top level ends with a blank line.
	      if (level == 0) { sb.append(nl); }
				break;
			}

			case DERIVATION_LIST: {
      	// Append the subsequent derivation information
        appendTab(sb, level);
      	sb.append("list of ");
      	appendBasicTypeInfo(sb, base);
      	sb.append(nl);
      	
        // Append the subsequent derivation information
	      appendTypeInfo(sb, base, level+1, false);
	      if (level == 0) { sb.append(nl); }
				break;
			}
			
			case DERIVATION_EXTENSION: {
      	// Append the subsequent derivation information
        appendTab(sb, level);
      	sb.append("extension of ");
      	appendBasicTypeInfo(sb, base);
      	sb.append(nl);
      	
        // Append the subsequent derivation information
	      appendTypeInfo(sb, base, level+1, false);
	      if (level == 0) { sb.append(nl); }
				break;
			}
			
			case DERIVATION_UNION: {
				E4XDefNode[] types = defNode.unionTypeDefs;
      	appendTab(sb, level);
      	sb.append("union of types:");
      	
      	// Display the type names, or "null"
        if (types != null) {
          for (int i = 0; i<types.length; i++) {
          	if (i != 0) { sb.append(", "); }
          	sb.append(types[i].getLocalName());
          }
          sb.append(nl);
    
          // Display each type
          for (int i = 0; i<types.length; i++) {
            // Union members are always described, even when they have no derivation of their own.
            appendTypeInfo(sb, types[i], level+1, true);
          }
        } else {
        	sb.append("null");
        }
	      if (level == 0) { sb.append(nl); }
				break;
      }
		}
		
	}
	
	/** Appends base type information, such as:
	 * <br>simpleType "myDerivedType"
	 * <br>attribute "myExtendedAttribute"
	 */
	private void appendBasicTypeInfo(StringBuffer sb, E4XDefNode baseType) {
      if (baseType.getLocalName() != null) { 
      	sb.append(baseType.getNodeTypeString()).
      		append(" \"");
	      sb.append(baseType.getLocalName());
	      sb.append("\"");
	      if (!XMLUtils.nullOrEmptyString(baseType.getNamespaceURI())) {
          sb.append(" (namespace ").
          append(baseType.getNamespaceURI()).
          append(")");
        }
      } else {
      	sb.append("anonymous ").append(baseType.getNodeTypeString());
      }
	}
	
	private void appendTab(StringBuffer sb, int level) {
    // Four spaces per level.
    for (int i=0; i<level; i++) { sb.append("    "); }
	}
	
  /** Find the depth of the children, including the type reference, if present. */
  int findDepth() { return findDepth(null); }

  /** Find the depth of the children.  */
  private int findDepth(StackObject from) {
    // A node with no children has depth 0. One leaf child gives 1, and a child that itself has one
    // leaf child gives 2.
    int deepest = 0;
    StackObject stackObj = new StackObject(from, this);

    // This is the "depth" of this schema, which is one deeper 
    // than the depth of the deepest child.
    E4XDefNode defNode = getTypeDef();
    if (defNode.getChildNodeCount() > 0) {
      for (int i=0; i<defNode.getChildNodeCount(); i++) {
        E4XDefNode child = defNode.getChildNode(i);
        // A child already on the current path is skipped, so recursive types end instead of
        // recursing forever.
        if (!stackObj.hasDefNode(child)) {
          int childChildren = child.findDepth(stackObj);
          int childDepth = childChildren + 1;
          if (childDepth > deepest) { deepest = childDepth; }
        }
      }
    }
    return deepest;
  }
	
	/** Instantiate child node, and as many more as required of the same name.
	 */
  void newInstNodes(E4XInstNode parent, E4XDocElementReader node, boolean placeholder, DebugListener li) throws Exception {
		// If it's required, instantiate it.
		int j = 0;
		String nn = null;
		
	  if (traceEnabled) {
		  String s = null;
      nn = this.getLocalName();
      if (nn == null) { nn = this.getNodeTypeString(); }
      if (placeholder) { s = "placeholder "; }
      else if (node == null) { s = "required "; }
      else { s = ""; }
		  s += "nodes "+nn;
  		li.trace(s+" minOccurs="+minOccurs+" maxOccurs="+maxOccurs);
    }

    // Match zero or more times
    if (node != null && !placeholder) {
      // Consumes consecutive matching elements, at most maxOccurs of them. j ends as the number
      // matched, which the minOccurs check and the placeholder step below both read.
      for (j=0; j<maxOccurs; j++) {
      	if (accepts(node)) {
          newInstNode(parent, node, false, li);
        } else {
        	break;
        }
      }
      // Too few matches is only a warning, and only when some required particle would reject. If
      // the reader sits on a start element, that element is skipped so parsing keeps moving.
      if (j < minOccurs) {
        E4XDefNode rejector = rejects();
        if (rejector != null) {
          li.warning("Input did not match XSD: "+getNodeText() +
            " did not occur minOccurs=" + minOccurs + " times; "+
            rejector.getNodeText() + " rejected input "+node.toString());
          if (node.getEventType() == 1) {
            node.nextElementSkipChildren();
            if (traceEnabled) { li.trace("next element (skip to end): "+node); }
          }
        }
      }
    }

    // Match as many required times
    if (node == null) {
      // Without input, exactly min(minOccurs, maxOccurs) instances are built; minOccurs 2 with
      // maxOccurs 5 gives two.
      for (j=0; j<maxOccurs; j++) { 
        if (j < minOccurs) { 
        	newInstNode(parent, null, placeholder, li); 
        } else {
        	break;
        }
      }
    }
    
    // Placeholder, if nothing was instantiated and the node is allowed
    if (j < 1 && maxOccurs != 0) { 
      newInstNode(parent, null, true, li);
      j++;
    }
	  if (traceEnabled) { li.trace("end nodes "+nn); }
  }

	/** Instantiate child node.
	 */
  E4XInstNode newInstNode(
    E4XInstNode parent, 
    E4XDocElementReader node, 
    boolean placeholder,
    DebugListener li) throws Exception {
    // Element attributes and children are taken from the resolved type definition.
    E4XDefNode defNode = this.getTypeDef();

	  E4XInstNode otherInstNode = null;
	  String nn = null;
	  if (traceEnabled) {
		  String s = null;
      nn = this.getLocalName();
      if (nn == null) { nn = this.getNodeTypeString(); }
      if (placeholder) { s = "placeholder "; }
      else if (node == null) { s = "required "; }
      else { s = ""; }
		  li.trace(s+"node "+nn);
    }
		
		// Instantiate this node
		otherInstNode = new E4XInstNode(parent, this);
		otherInstNode.placeholder = placeholder;
		// The new instance is linked to its parent before the recursion check and before any
		// children are built.
		if (parent != null) { parent.addChildNode(otherInstNode); }

		// If this node type has itself as a parent or grandparent, and everything is a placeholder, stop
		// This stops stack overflows tracing along recursive elements
		boolean lazyLoad = false;
		if (placeholder) {
		  lazyLoad = otherInstNode.hasRecursivePlaceholderAncestorTypeDef();
		}
		otherInstNode.recursivePlaceholder = lazyLoad;
		
		// Make subelements
		switch (this.nodeType) {
      case 7: {
        // Take the whole element as the value
        if (node != null && !placeholder) {
          otherInstNode.setValue(node.getElement().toString());
          node.nextElementSkipChildren();
          if (traceEnabled) { li.trace("next element (skip descendants): "+node); }
          // The any value is the whole element. After skipping descendants the reader must be on
          // its end tag, and then moves past it.
          if (node.getEventType() != 2) {
            String msg = "Was expecting end element at \""+this.getNodeText()+"\"; reader="+node;
            li.error(msg);
            throw new Exception(msg);
          }
          node.nextElement();
          if (traceEnabled) { li.trace("next element: "+node); }
        }
        break;
      }
      
      case 6: {
		    // One, each of the subelements
	      if (lazyLoad) { break; }

        if (node == null || placeholder) {
          
          // Make nodes for each child
          for (int j=0; j<getChildNodeCount(); j++) {
            E4XDefNode childDef = this.getChildNode(j);
            if (childDef.minOccurs > 1) {
              throw new Exception("Element \""+childDef.getNodeText()+
              "\" minOccurs > 1; not allowed within all particle."); 
            }
            if (childDef.maxOccurs > 1) {
              throw new Exception("Element \""+childDef.getNodeText()+
              "\" maxOccurs > 1; not allowed within all particle."); 
            }
            childDef.newInstNodes(otherInstNode, node, placeholder, li);
          }
        } else {
          // Holds the child definitions already matched; each may occur at most once in an all
          // group.
          HashSet occured = new HashSet();
          
          // Make nodes according to order received
          while (accepts(node)) {
          
            // Match each element into the available named elements
            for (int j=0; j<getChildNodeCount(); j++) {
              E4XDefNode childDef = this.getChildNode(j);
              // minOccurs and maxOccurs <= 1 is part of the schema rules
              if (childDef.minOccurs > 1) {
                throw new Exception("Element \""+childDef.getNodeText()+
                "\" minOccurs > 1; not allowed within all particle."); 
              }
              if (childDef.maxOccurs > 1) {
                throw new Exception("Element \""+childDef.getNodeText()+
                "\" maxOccurs > 1; not allowed within all particle."); 
              }
              if (childDef.accepts(node)) {
                if (occured.contains(childDef)) {
                  throw new Exception("Element \"" + childDef.getNodeText()+
                    "\" occured more than once within an \"all\" model group."); 
                } else {
                  occured.add(childDef);
                }
                childDef.newInstNodes(otherInstNode, node, placeholder, li);
                break;
              }
            }
          }
          // After the input ends, a missing child with minOccurs 1 is an error, and every other
          // missing child gets a placeholder.
          for (int j=0; j<getChildNodeCount(); j++) {
            E4XDefNode childDef = this.getChildNode(j);
            if (childDef.minOccurs == 1 && !occured.contains(childDef)) {
              throw new Exception("Element \""+childDef.getNodeText()+
                "\" did not occur within all model group; minOccurs was 1."); 
            }
            // Placeholders for the children that did not occur
            if (!occured.contains(childDef)) {
              childDef.newInstNodes(otherInstNode, null, true, li);
            }
          }
        }
		    break;
		  }
      
      case 5: {
		    // One, one of the subelements
	      if (lazyLoad) { break; }

        // Without input, every alternative gets exactly one placeholder instance, regardless of
        // its own occurs.
        if (node == null || placeholder) {
          
          // Make all nodes as placeholders
          for (int j=0; j<getChildNodeCount(); j++) {
            E4XDefNode childDef = this.getChildNode(j);
            childDef.newInstNode(otherInstNode, null, true, li);
          }
        } else {
          boolean anyMatches = false;
          for (int j=0; j<getChildNodeCount(); j++) {
            E4XDefNode childDef = this.getChildNode(j);
            if (childDef.accepts(node)) {
              // Every accepting alternative is instantiated, all sharing the same reader. A second
              // match is reported but not stopped.
              if (anyMatches) {
                li.warning("More than one child element of "+this.getNodeText()+" was instantiated.");
              }
              anyMatches = true;
              childDef.newInstNodes(otherInstNode, node, placeholder, li);
            }
          }
        }
		    break;
		  }

		  case 0: {
        if (!lazyLoad) {
          
          // All attributes of this element
          if (defNode == null) { 
            li.error("element did not have type");
          } else {

            if (node != null && !placeholder && node.getEventType() == 1) {
              E4XDocNode instNode = node.getElement();
              for (int j=0; j<defNode.getAttributeCount(); j++) {
                E4XDefNode attDef = defNode.getAttribute(j);

                // Find the related attribute, if present
                E4XDocNode instAtt = instNode.getAttribute(attDef.getNamespaceURI(), attDef.getLocalName());
                
                // Make a placeholder, if the related attribute is null
                if (attDef.getMaxOccurs() > 0) {
                  E4XInstNode newAttInst = null;
                  
                  // An absent attribute still gets an instance. It becomes a placeholder only when
                  // minOccurs is 0, so a missing required attribute appears as a non-placeholder
                  // with no value.
                  if (instAtt == null) {
                    newAttInst = new E4XInstNode(otherInstNode, attDef);
                    if (attDef.minOccurs == 0) { newAttInst.placeholder = true; } 
                  } else {
                    newAttInst = new E4XInstNode(otherInstNode, attDef);
                    String value = instAtt.value;
                    newAttInst.setValue(value);
                  }
                  otherInstNode.putAttribute(newAttInst);
                } else {
                  // maxOccurs 0 marks a prohibited attribute; a value present in the input is
                  // dropped with a warning.
                  if (instAtt != null) {
                    li.warning("attribute \""+attDef.getLocalName()+"\" blocked by schema.");
                  }
                }
              }
            } else {
              // No node specified, or this is a placeholder
              for (int j=0; j<defNode.getAttributeCount(); j++) {
                E4XDefNode attDef = defNode.getAttribute(j);
                if (attDef.getMaxOccurs() > 0) {
                  E4XInstNode newAttInst = new E4XInstNode(otherInstNode, attDef);
                  newAttInst.nodeType = 1;
                  newAttInst.placeholder = placeholder || attDef.getMinOccurs() == 0;
                  otherInstNode.putAttribute(newAttInst);
                } 
              }
            }
          }
          
          // Add content or child elements
          // TODO Implement simple type validation
          if (node != null && !placeholder) {
            // Simple, mixed or text-bearing elements take their whole contents as the value and
            // skip descendants. Child elements of mixed content are therefore not instantiated
            // separately.
            if (isSimpleContent() || isMixedContent() || node.getElement().hasTextContent()) {
              otherInstNode.setValue(node.getElement().contentsToString());
              if (traceEnabled) { li.trace("Getting element contents: \""+otherInstNode.getValue()+"\""); }
              node.nextElementSkipChildren();
              if (traceEnabled) { li.trace("next element (skip descendants): "+node); }
            } else {
              // Steps into the children so the child definitions can consume them from the same
              // reader in schema order.
              node.nextElement();
              if (traceEnabled) { li.trace("next element: "+node); }
              if (defNode != null) {
                for (int j=0; j<defNode.getChildNodeCount(); j++) {
                  E4XDefNode child = defNode.getChildNode(j);
                  child.newInstNodes(otherInstNode, node, placeholder, li);
                }
              }
            }
          } else {
            // node is null; create as many as dictated
            if (defNode != null) {
              for (int j=0; j<defNode.getChildNodeCount(); j++) {
                E4XDefNode child = defNode.getChildNode(j);
                child.newInstNodes(otherInstNode, null, placeholder, li);
              }
            }
          }
  		
          // Assert end element
          if (node != null && !placeholder) {
            // After the content, the reader must be on this element's end tag (event 2); it is
            // then moved past it.
            if (node.getEventType() != 2) {
              String msg = "Was expecting end element at \""+this.getNodeText()+"\"; reader="+node;
              li.error(msg);
              throw new Exception(msg);
            }
            node.nextElement();
            if (traceEnabled) { li.trace("next element: "+node); }
          }
        }
        break;
    	}
		
			case 4: {
		    // In order
        if (!lazyLoad) {
          for (int j=0; j<this.getChildNodeCount(); j++) {
            E4XDefNode childDef = this.getChildNode(j);
            childDef.newInstNodes(otherInstNode, node, placeholder, li);
          }
        }
		    break;
		  }

      case 8: {
        if (!lazyLoad) {
          // A group instantiates only the first child of its type definition.
          E4XDefNode child = defNode.getChildNode(0);
          child.newInstNodes(otherInstNode, node, placeholder, li);
        }
        break;
      }
      
			// Attribute, complex type, simple type and unlisted types are not instantiated here.
			default: throw new Exception("newInstNode node type not supported: "+this.getNodeTypeString());
		}
    if (traceEnabled) { li.trace("end node "+nn); }
		
		return otherInstNode;
  }

  /** 
   * Returns true if this partical will accept the next element.
   * This may look ahead by many tokens, but the last token reference
   * shall leave us with reader.getEvent() == START_ELEMENT.
   */
  private boolean accepts(E4XDocElementReader reader) {
    if (reader == null) { throw new Error("reader was null"); }
    // Only a start element (event 1) can be accepted; end tags and other events never match.
    if (reader.getEventType() != 1) { return false; }
    E4XDocNode otherInstNode = reader.getElement();
    if (otherInstNode == null) { throw new Error("reader instNode was null"); }
    
    switch (this.nodeType) {
      // Attribute definitions never match elements, while any matches every element.
      case 1: return false;
      case 7: return true;
      
      case 6: {
        for (int j=0; j<this.getChildNodeCount(); j++) {
          E4XDefNode childDef = this.getChildNode(j);
          if (childDef.accepts(reader)) { return true; }
        }
        break;
      }
      
      case 5: {
        for (int j=0; j<this.getChildNodeCount(); j++) {
          E4XDefNode childDef = this.getChildNode(j);
          if (childDef.accepts(reader)) { return true; }
        }
        break;
      }

      case 0: {
        if (otherInstNode.getLocalName().equals(this.getLocalName())) {
          // An input element with no namespace matches on local name alone.
          if (otherInstNode.getNamespaceURI() == null || otherInstNode.getNamespaceURI().equals(this.getNamespaceURI())) { return true; }
        }
        break;
      }
    
      // A sequence accepts if a child accepts before any required child is passed. Optional
      // children that don't match are skipped, and the first required non-matching child ends the
      // scan with false.
      case 4: {
        for (int j=0; j<this.getChildNodeCount(); j++) {
          E4XDefNode childDef = this.getChildNode(j);
          if (childDef.accepts(reader)) { 
            return true; 
          } else if (childDef.rejects() != null) { 
          	return false; 
          }
        }
        break;
      }

      case 8: {
        // Group matching goes through the referenced group's first child.
        return this.followReference().getChildNode(0).accepts(reader);
      }
      
    }
    return false;
  }

  /** 
   * <p>Returns a reference to the definition node for which the next element will reject.
   *
   * <p>This may look to various potential matches, as if for nullable nodes. 
   * If none of the potential matches is instantiable, then this one returns as the reject.
   */ 
  E4XDefNode rejects() {
    // Null means this particle may be absent without error; otherwise the returned node is the one
    // whose absence fails.
    if (minOccurs == 0) { return null; }
  
    switch (this.nodeType) {
      case 7: return null;

  		case 8: return this.followReference().getChildNode(0).rejects();
  		case 0: return this;

			// A sequence is reported through its first required child.
			case 4: {
      	for (int j=0; j<this.getChildNodeCount(); j++) {
      		E4XDefNode node = this.getChildNode(j);
        	node = node.rejects();
        	if (node != null) { return node; }
				}
    		return null;
			}

  		case 6: {
      	for (int j=0; j<this.getChildNodeCount(); j++) {
      		E4XDefNode node = this.getChildNode(j);
        	node = node.rejects();
        	if (node != null) { return node; }
				}
    		return null;
  		}
      
			// A choice can be empty when any alternative can be empty; otherwise the choice itself
			// is reported.
			case 5: {
      	for (int j=0; j<this.getChildNodeCount(); j++) {
      		if (this.getChildNode(j).rejects() == null) { return null; }
				}
    		return this;
  		}
    }
    return this;
  }
  
  /**
   * Adds a child node to this node definition.
   */
  void addChildNode(E4XDefNode child) {
    if (childNodes == null) { childNodes = new Vector(); }
    childNodes.addElement(child);
  }
  
  public E4XDefNode[] getChildNodes() { 
    // Returns null rather than an empty array when there are no children, and a fresh array on
    // each call.
    if (childNodes == null) { return null; }
    E4XDefNode[] nodes = new E4XDefNode[childNodes.size()];
    for (int i=0; i<childNodes.size(); i++) { 
      nodes[i] = (E4XDefNode)childNodes.elementAt(i); 
    }
    return nodes; 
  }
  
  public int getChildNodeCount() { 
    if (childNodes == null) { return 0; }
    return childNodes.size(); 
  }
  
  /** Find the count-specified child node, or null. */
  public E4XDefNode getChildNode(int count) { 
    if (childNodes == null) { return null; }
    // An index out of range throws from Vector.elementAt.
    return (E4XDefNode)childNodes.elementAt(count);
  }
  
  /** Find the specified child node, or null. */
  public E4XDefNode findChildNode(String otherNamespaceURI, String otherLocalName) { 
    if (childNodes == null) { return null; }
    for (int i=0; i<childNodes.size(); i++) {
      E4XDefNode child = (E4XDefNode)childNodes.elementAt(i);
      // A null namespace matches any. Names are compared on the raw fields, not through
      // references, and otherLocalName must not be null.
      if ((otherNamespaceURI == null || otherNamespaceURI.equals(child.namespaceURI)) && otherLocalName.equals(child.localName)) { return child; }
    }
    return null;
  }
	
	/** Puts an attribute into the attribute collection. 
	 * Makes the attribute collection, if necessary. */
	void putAttribute(E4XDefNode newAtt) {
		if (attributes == null) { attributes = new Vector(); }
		// Every attribute must have a local name, since lookup and replacement use it.
		if (newAtt.getLocalName() == null || newAtt.getLocalName().length() == 0) { 
			throw new Error("attribute did not have localName"); 
		}
		// An attribute with the same name replaces the old one in its position, so names stay
		// unique and declaration order is kept.
		E4XDefNode oldAtt = findAttribute(newAtt.getNamespaceURI(), newAtt.getLocalName());
		if (oldAtt != null) {
			int pos = attributes.indexOf(oldAtt);
			attributes.setElementAt(newAtt, pos);
		} else {
			attributes.addElement(newAtt); 
		}
	}
  
  public E4XDefNode[] getAttributes() { 
    if (attributes == null) { return null; }
    E4XDefNode[] nodes = new E4XDefNode[attributes.size()];
    for (int i=0; i<attributes.size(); i++) { 
      nodes[i] = (E4XDefNode)attributes.elementAt(i); 
    }
    return nodes; 
  }
  public int getAttributeCount() { 
    if (attributes == null) { return 0; }
    return attributes.size(); 
  }
  public E4XDefNode getAttribute(int count) { 
    if (attributes == null) { return null; }
    return (E4XDefNode)attributes.elementAt(count);
  }
  public E4XDefNode findAttribute(String namespaceURI, String localName) { 
    if (attributes == null) { return null; }
    for (int i=0; i<attributes.size(); i++) {
      E4XDefNode att = (E4XDefNode)attributes.elementAt(i);
      // Compares the followed names of each attribute; a null namespace matches any.
      if ((namespaceURI == null || namespaceURI.equals(att.getNamespaceURI())) && localName.equals(att.getLocalName())) { return att; }
    }
    return null;
  }
  
  /** Add a facet value to this node. */
  void addFacet(String name, Object value) {
    // A repeated facet name replaces the earlier value.
    if (facets == null) { facets = new Hashtable(); }
    facets.put(name, value);
  }
  
  /** Get a facet value of this node, or null. */
  Object getFacet(String name) {
    if (facets == null) { return null; }
    return facets.get(name);
  }
  
  /** Add enumeration value to this node. */
  void addEnumerationValue(Object value) {

    // Get existing or new enumeration vector
    Vector enums = (Vector)getFacet("enumeration");
    // All enumeration values share one Vector under the "enumeration" facet.
    if (enums == null) { 
      enums = new Vector();
      addFacet("enumeration", enums);
    }
    
    // Insert
    enums.insertElementAt(value, enums.size());
  }
  
  /**
   * Singly linked path from the node being measured up to the first findDepth call, used to detect
   * cycles.
   */
  class StackObject {
    StackObject parent = null;
    E4XDefNode defNode = null;
    
    StackObject(StackObject parent, E4XDefNode defNode) {
      this.parent = parent;
      this.defNode = defNode;
    }
    
    /** Returns true if the stack contains the defNode... this one or up the chain of parents. */
    boolean hasDefNode(E4XDefNode otherDefNode) {
      StackObject currentStackObject = this;
      while (currentStackObject != null) {
        // Identity comparison, not equals.
        if (currentStackObject.defNode == otherDefNode) { return true; }
        currentStackObject = currentStackObject.parent;
      }
      return false;
    }
  }
}
