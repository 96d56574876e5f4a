/*
 * Builds an in-memory catalogue of global XML Schema declarations (elements, attributes, model
 * groups and types) as E4XDefNode trees, read from a standalone schema or from the schema sections
 * inside a WSDL document. The constructor loads the root document through an XMLDocumentLoader and
 * walks its top-level declarations. Each declaration is resolved through
 * getDeclarationCreateDeclaration, which checks declarationMap first and otherwise asks the loader
 * to locate and parse the declaration, so forward and cross-document references are followed as
 * they are met. Results live in a three-level map keyed by declaration type, namespace URI and
 * local name. The loader and debug listener are used only during construction; the public query
 * methods afterwards read declarationMap and the namespace tracker.
 */
package com.lorrovia.bpm.webservices;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import java.io.File;
import java.net.URL;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Instances are fully built by the constructor; the public methods only read the finished map and
 * never parse anything further.
 */
public class E4XSchema {
   /**
    * Three levels of HashMap: declaration type ("element", "attribute", "type" or "group") to
    * namespace URI to local name to E4XDefNode. Entries are added only by putDeclaration, which
    * rejects a second entry for the same key triple. Complex and simple types share the "type"
    * key, so a complexType and a simpleType with the same name and namespace cannot both be
    * stored.
    */
   private HashMap declarationMap = new HashMap();
   /**
    * Passed to every E4XDefNode built here; getDefModelFromSchema hands each model a clone of it
    * instead of this instance.
    */
   private GlobalNamespaceTracker namespaceTracker = new GlobalNamespaceTracker();
   /**
    * Needed by every parsing path; the constructor sets it to null when parsing ends, so parsing
    * must not be reached after construction.
    */
   private XMLDocumentLoader documentLoader = null;
   private DebugListener debug = null;
   /**
    * These three fields name the global declaration currently being parsed and are appended to
    * every warning and error. getDeclarationCreateDeclaration saves and restores them around each
    * nested resolution, so a message after a nested lookup still names the outer declaration;
    * outside any declaration they are null and messages end with "at null null null".
    */
   private String currentGlobalDeclarationLocalName = null;
   private String currentGlobalDeclarationType = null;
   private String currentGlobalSourceURL = null;

   /**
    * These four strings are the top-level keys of declarationMap; both complexType and simpleType
    * declarations are filed under DECLARATION_TYPE_TYPE.
    */
   public static final String DECLARATION_TYPE_ELEMENT = "element";
   public static final String DECLARATION_TYPE_ATTRIBUTE = "attribute";
   public static final String DECLARATION_TYPE_TYPE = "type";
   public static final String DECLARATION_TYPE_GROUP = "group";

   /**
    * Root document's file name without its last extension, used by
    * getDefaultDeclarationDisplayName to prefer a global element of the same name.
    */
   private String rootFilename = null;

   /**
    * Parses the whole root document eagerly; a loader failure, or a root that is neither a schema
    * nor a WSDL document, surfaces as an exception from here. Both collaborators are released at
    * the end, so they are only borrowed for the duration of the call.
    */
   public E4XSchema(XMLDocumentLoader documentLoader, DebugListener debug) throws Exception {
      this.documentLoader = documentLoader;
      this.debug = debug;

      // The document is fetched with a null URL; the URL used for naming and for resolving
      // relative locations is read separately from getRootDocumentURL.
      Document doc = documentLoader.retrieveDocument(null);
      // get the root filename
      File f = new File(documentLoader.getRootDocumentURL().getFile());
      String rtFilename = f.getName();
      // Only the last dot counts: "purchase.order.xsd" becomes "purchase.order", and a name with
      // no dot is kept whole.
      if ( rtFilename.lastIndexOf('.') >= 0 ) {
          rootFilename = rtFilename.substring(0, rtFilename.lastIndexOf('.'));
      } else {
          rootFilename = rtFilename;
      }

      debug.trace("Processing " + documentLoader.getRootDocumentURL().toString());

      // Includes and imports are followed inside this call, so every reachable document has been
      // parsed when it returns.
      processDocument(doc, documentLoader.getRootDocumentURL());

      // Dropped so the finished schema holds no reference to the loader or listener; any later
      // warning, error or trace would fail on the null listener.
      this.documentLoader = null;
      this.debug = null;
   }

   /**
    * Package-private; the cast is needed because clone() is declared to return Object.
    */
   GlobalNamespaceTracker cloneNamespaceTracker() {
      return (GlobalNamespaceTracker)namespaceTracker.clone();
   }

   /**
    * Returns null when no matching global element exists, never an empty model. With a null
    * childLocalName the model's single child is the global element declaration itself; otherwise
    * it is whatever getElement chose.
    */
   public E4XDefModel getDefModelFromSchema(String namespaceURI, String localName, String childNamespaceURI, String childLocalName) throws Exception {
      E4XDefModel model = new E4XDefModel(cloneNamespaceTracker());
      E4XDefNode declaration = getElement(namespaceURI, localName, childNamespaceURI, childLocalName);
      if (declaration != null) {
         model.addChildNode(declaration);
         return model;
      }

      return null;
   }

   /**
    * Walks every namespace and, inside it, every local name of the given declaration type,
    * formatting each with displayNameFrom. Order follows HashMap iteration and is therefore
    * unspecified; an unknown or empty declaration type yields an empty array rather than null.
    */
   public String[] getDeclarationDisplayNames(String declarationType) {
      Vector tempList = new Vector();
      String[] namespaceURIs = getDeclarationNamespaceURIs(declarationType);

      if (namespaceURIs != null) {
         for(int i = 0; i < namespaceURIs.length; ++i) {
            // The namespace keys come from the same map, so each one has a stored name map and the
            // array is never null here.
            String[] localNames = getDeclarationLocalNames(declarationType, namespaceURIs[i]);

            for(int j = 0; j < localNames.length; ++j) {
               // Inserting at the current size simply appends.
               tempList.insertElementAt(displayNameFrom(namespaceURIs[i], localNames[j]), tempList.size());
            }
         }
      }

      return ((String[])tempList.toArray(new String[tempList.size()]));
   }

   /**
    * Chooses a default root element: the first global element whose local name equals rootFilename
    * wins outright and ends both loops; failing that, the element with the greatest findDepth is
    * taken, ties going to the first one met. Example: rootFilename "order" with elements "item"
    * and "order" gives "order"; with elements of depth 2 and 5 and no name match, the depth-5 one
    * is returned. Null when no global element was declared.
    */
   public String getDefaultDeclarationDisplayName() {
      E4XDefNode defNode = null;

      // The defNode == null test below lets the first element win regardless of this starting
      // value.
      int maxDepth = -1;

      boolean elementFound = false;

      String[] namespaceURIs = this.getDeclarationNamespaceURIs("element");
      if (namespaceURIs == null) {
         return null;
      }

      for (int i = 0; i < namespaceURIs.length; ++i) {
         String[] localNames = getDeclarationLocalNames("element", namespaceURIs[i]);
         for (int j = 0; j < localNames.length; ++j) {
            if ( rootFilename != null &&
                  localNames[j].equals(rootFilename) ) {
               defNode = this.getDeclaration("element", namespaceURIs[i], localNames[j]);
               elementFound = true;
               // Leaves only the inner loop; elementFound then ends the outer loop too.
               break;
            }
            else {
               E4XDefNode node = this.getDeclaration("element", namespaceURIs[i], localNames[j]);
               if (node != null) {
                  int depth = node.findDepth();
                  if (defNode == null || depth > maxDepth ) {
                     defNode = node;
                     maxDepth = depth;
                  }
               }
            }
         }

         if ( elementFound ) {
           break;
         }
      }
      // Formatted from the node's own namespace and local name, which need not match the map keys
      // it was found under.
      if ( defNode != null ) {
         return E4XSchema.displayNameFrom(defNode.getNamespaceURI(), defNode.getLocalName());
      }
      else {
        return null;
      }
   }

   /**
    * Display format is "localName {namespaceURI}", or the bare local name when the namespace is
    * null or empty: ("urn:a", "Order") gives "Order {urn:a}". A null local name gives null. The
    * two parsing methods below split this format again.
    */
   public static String displayNameFrom(String namespaceURI, String localName) {
      if (localName == null) {
         return null;
      } else {
         return XMLUtils.nullOrEmptyString(namespaceURI) ? localName :
                localName + " {" + namespaceURI + "}";
      }
   }

   /**
    * Takes the text before the first space after trimming: "Order {urn:a}" gives "Order". A blank
    * string gives null; a null argument throws NullPointerException from trim().
    */
   public static String localNameFromDisplayName(String displayName) {
      String trimmedDisplayName = displayName.trim();
      if (trimmedDisplayName.length() == 0) {
         return null;
      } else {
         int index = trimmedDisplayName.indexOf(' ');
         return index >= 0 ? trimmedDisplayName.substring(0, index) :
                trimmedDisplayName;
      }
   }

   /**
    * Takes everything after the first space and strips one pair of surrounding braces: " Order {
    * urn:a } " gives "urn:a". With no space it returns the empty string, never null, matching
    * displayNameFrom omitting empty namespaces.
    */
   public static String namespaceURIfromDisplayName(String displayName) {
      String trimmedDisplayName = displayName.trim();
      int index = trimmedDisplayName.indexOf(' ');
      if (index < 0) {
         return "";
      } else {
         String namespaceURI = trimmedDisplayName.substring(index + 1).trim();
         if (namespaceURI.startsWith("{") && namespaceURI.endsWith("}")) {
            namespaceURI = namespaceURI.substring(1, namespaceURI.length() - 1).trim();
         }

         return namespaceURI;
      }
   }

   /**
    * Returns null, not an empty array, when nothing of this declaration type has been stored, so
    * callers must check for null.
    */
   public String[] getDeclarationNamespaceURIs(String declarationType) {
      HashMap namespaceMap = (HashMap)declarationMap.get(declarationType);
      if (namespaceMap == null) {
         return null;
      } else {
         Set namespaceSet = namespaceMap.keySet();
         return ((String[])namespaceSet.toArray(new String[namespaceSet.size()]));
      }
   }

   /**
    * Null when either the declaration type or the namespace has no entries.
    */
   public String[] getDeclarationLocalNames(String declarationType, String namespaceURI) {
      HashMap namespaceMap = (HashMap)declarationMap.get(declarationType);
      if (namespaceMap == null) {
         return null;
      } else {
         HashMap elementMap = (HashMap)namespaceMap.get(namespaceURI);
         if (elementMap == null) {
            return null;
         } else {
            Set localPartSet = elementMap.keySet();
            return ((String[])localPartSet.toArray(new String[localPartSet.size()]));
         }
      }
   }

   /**
    * A pure lookup that never parses; any missing level yields null. Use
    * getDeclarationCreateDeclaration when the declaration may not have been loaded yet.
    */
   public E4XDefNode getDeclaration(String declarationType, String namespaceURI, String localName) {
      E4XDefNode defNode = null;
      HashMap namespaceMap = (HashMap)declarationMap.get(declarationType);
      if (namespaceMap != null) {
         HashMap elementMap = (HashMap)namespaceMap.get(namespaceURI);
         if (elementMap != null) {
            defNode = (E4XDefNode)elementMap.get(localName);
         }
      }

      return defNode;
   }

   /**
    * With no child name, returns the global element itself. Otherwise it searches that element's
    * content tree for the named child; on a match it returns a new referencing node made from the
    * found definition, and when nothing matches it falls back to the global element. A null child
    * namespace matches a child in any namespace.
    */
   public E4XDefNode getElement(String namespaceURI, String localName, String childElementNamespaceURI, String childElementLocalName) {
      E4XDefNode defNode = this.getDeclaration("element", namespaceURI, localName);
      if (defNode == null) {
         return null;
      } else if ( childElementLocalName == null ) {
         return defNode;
      }
      else {
         E4XDefNode referencedChildElementDef = this.findChildElement(defNode, childElementNamespaceURI, childElementLocalName, 0);
         // If a child element was found, it becomes a referencing node;
         // otherwise the root element declaration is returned.
         if (referencedChildElementDef != null) {
            return referencedChildElementDef.newReferencingNode();
         }
         else {
            return defNode;
         }
      }
   }

   /**
    * Depth-first, first-match search in document order. A node matches when its node type is 0,
    * its local name equals localName and, unless namespaceURI is null, its namespace equals
    * namespaceURI. The level counter stops descent after 30 levels, so content models that contain
    * themselves still terminate, returning null for anything deeper.
    */
   private E4XDefNode findChildElement(E4XDefNode defNode, String namespaceURI, String localName, int levelsFromFlavor) {
      if ( defNode.getNodeType() == 0 &&
           defNode.getLocalName().equals(localName) &&
           (namespaceURI == null || defNode.getNamespaceURI().equals(namespaceURI)) ) {
         return defNode;
      }
      // limit the recursion depth
      else if ( levelsFromFlavor < 30 ) {
         // Children are taken from the node's type definition rather than from the node itself, so
         // an element declaration is searched through the content of its type.
         E4XDefNode typeDef = defNode.getTypeDef();
         for ( int i = 0; i < typeDef.getChildNodeCount(); i++ ) {
           E4XDefNode childDef = typeDef.getChildNode(i);
           E4XDefNode returnedDef = this.findChildElement(
                                            childDef,
                                            namespaceURI,
                                            localName,
                                            levelsFromFlavor +1);
           if ( returnedDef != null ) {
             return returnedDef;
           }
         }
      }
      return null;
   }

   /**
    * Intermediate maps are created on first use. A duplicate type, namespace and local name throws
    * java.lang.Error, which is not an Exception and so is not caught by the catch blocks in
    * processInclude and processImport. The process methods call this before parsing a
    * declaration's content, which lets a declaration that refers to itself find the partly built
    * node instead of recursing forever.
    */
   private void putDeclaration(String declarationType, String namespaceURI, String localName, E4XDefNode defNode) {
      HashMap namespaceMap = (HashMap)declarationMap.get(declarationType);
      if (namespaceMap == null) {
         namespaceMap = new HashMap();
         declarationMap.put(declarationType, namespaceMap);
      }

      HashMap elementMap = (HashMap)namespaceMap.get(namespaceURI);
      if (elementMap == null) {
         elementMap = new HashMap();
         namespaceMap.put(namespaceURI, elementMap);
      }

      if (elementMap.containsKey(localName)) {
         throw new Error("Element map already contained namespace \"" + namespaceURI + "\" localName \"" + localName + "\".");
      } else {
         elementMap.put(localName, defNode);
      }
   }

   /**
    * Resolves a declaration on demand. Example: an element with type="tns:Addr" calls this with
    * ("type", its namespace, "Addr"); on a map miss the loader locates complexType Addr,
    * processComplexType registers it, and the second lookup returns it. For xs:string the search
    * fails and addBuiltInType supplies a simple node. Anything still unresolved is warned about
    * and returned as null, and the error context fields are restored in every case.
    */
   private E4XDefNode getDeclarationCreateDeclaration(String declarationType, String namespaceURI, String localName) {
         // remember the old location first
         String heldGlobalDeclarationType = currentGlobalDeclarationType;
         String heldGlobalDeclarationLocalName = currentGlobalDeclarationLocalName;
         String heldGlobalSourceURLString = currentGlobalSourceURL;

         // Declarations already in the map are returned without touching the loader, so each
         // global declaration is parsed at most once.
         E4XDefNode defNode = this.getDeclaration(declarationType, namespaceURI, localName);
         if (defNode == null) {
           if ( declarationType.equals(DECLARATION_TYPE_ELEMENT) ) {
            // The found element, its schema element and its URL are read back from the loader
            // immediately, before the processing they start can issue another search.
            if ( this.documentLoader.findGlobalXSDDeclarationElement(declarationType, namespaceURI, localName) ) {
               currentGlobalDeclarationType = declarationType;
               currentGlobalDeclarationLocalName = localName;
               currentGlobalSourceURL = this.documentLoader.getFoundURLString();
               // The node the process method returns is not used here; it registers itself in
               // declarationMap because isGlobal is true, and the lookup after this chain picks it
               // up.
               this.processElement(this.documentLoader.getFoundElement(), this.documentLoader.getFoundSchemaElement(), true);
            }
           }
           else if ( declarationType.equals(DECLARATION_TYPE_ATTRIBUTE) ) {
            if ( this.documentLoader.findGlobalXSDDeclarationElement(declarationType, namespaceURI, localName) ) {
               currentGlobalDeclarationType = declarationType;
               currentGlobalDeclarationLocalName = localName;
               currentGlobalSourceURL = this.documentLoader.getFoundURLString();
               this.processAttribute(this.documentLoader.getFoundElement(), this.documentLoader.getFoundSchemaElement(), true);
            }
           }
           else if ( declarationType.equals(DECLARATION_TYPE_GROUP) ) {
            if ( this.documentLoader.findGlobalXSDDeclarationElement(declarationType, namespaceURI, localName) ) {
               currentGlobalDeclarationType = declarationType;
               currentGlobalDeclarationLocalName = localName;
               currentGlobalSourceURL = this.documentLoader.getFoundURLString();
               this.processGroup(this.documentLoader.getFoundElement(), this.documentLoader.getFoundSchemaElement(), true);
            }
           }
           else if ( declarationType.equals(DECLARATION_TYPE_TYPE) ) {
            // first look for a complex type, then for a simple type
            if ( this.documentLoader.findGlobalXSDDeclarationElement("complexType", namespaceURI, localName) ) {
               currentGlobalDeclarationType = declarationType;
               currentGlobalDeclarationLocalName = localName;
               currentGlobalSourceURL = this.documentLoader.getFoundURLString();
               this.processComplexType(this.documentLoader.getFoundElement(), this.documentLoader.getFoundSchemaElement(), true);
            }
            else if ( this.documentLoader.findGlobalXSDDeclarationElement("simpleType", namespaceURI, localName) ) {
               currentGlobalDeclarationType = declarationType;
               currentGlobalDeclarationLocalName = localName;
               currentGlobalSourceURL = this.documentLoader.getFoundURLString();
               this.processSimpleType(this.documentLoader.getFoundElement(), this.documentLoader.getFoundSchemaElement(), true);
            }
           }
            // Re-reads the map to obtain the node just registered; it stays null if the loader
            // found nothing.
            defNode = this.getDeclaration(declarationType, namespaceURI, localName);
         }
         // The built-in fallback applies only to types, and only after the loader search has
         // failed.
         if ( defNode == null && declarationType.equals(DECLARATION_TYPE_TYPE)) {
            defNode = addBuiltInType(namespaceURI, localName);
         }
         if ( defNode == null ) {
            this.warning("Could not find " + declarationType + " \"" + localName + " {" + namespaceURI + "}" + "\"");
         }

         // put things back the way they were
         currentGlobalDeclarationType = heldGlobalDeclarationType;
         currentGlobalDeclarationLocalName = heldGlobalDeclarationLocalName;
         currentGlobalSourceURL = heldGlobalSourceURLString;

         return defNode;
   }

   /**
    * Registers the new node so later lookups of the same built-in type are answered from the map.
    * No list of names is consulted: any local name in the XML Schema namespace, such as "string"
    * or "date", gets a simple-valued node.
    */
   private E4XDefNode addBuiltInType(String namespaceURI, String localName) {
     // the only built in types are those in the XML Schema namespace
     E4XDefNode defNode = null;
     if ( namespaceURI.equals("http://www.w3.org/2001/XMLSchema") ) {
       defNode = new E4XDefNode();
       defNode.setNodeType(3); // simple value
       defNode.setSimpleContent(true);
       defNode.setNamespaceURI(namespaceURI);
       defNode.setLocalName(localName);
       putDeclaration("type", namespaceURI, localName, defNode);
     }
     return defNode;
   }

   /**
    * Dispatches on the document element: any element with local name "schema" is parsed directly,
    * whatever its namespace; a WSDL definitions element has every XML Schema "schema" element
    * found below it parsed in turn, all with the WSDL's URL as the base for relative locations.
    * Any other root throws, which the constructor propagates and processInclude and processImport
    * report.
    */
   private void processDocument(Document doc, URL sourceURL) throws Exception {
      Element schemaElement = doc.getDocumentElement();
      if ( schemaElement.getLocalName().equals("schema") ) {
         processSchema(schemaElement, sourceURL);
      }
      else if ( schemaElement.getLocalName().equals("definitions") &&
                schemaElement.getNamespaceURI().equals("http://schemas.xmlsoap.org/wsdl/")) {
         // getElementsByTagNameNS searches the whole subtree, not just direct children, so schemas
         // nested under types or any other wrapper are found.
         NodeList nodeList = schemaElement.getElementsByTagNameNS("http://www.w3.org/2001/XMLSchema", "schema");
         debug.trace("Document is WSDL; found " + nodeList.getLength() + " schema elements.");
         for(int i = 0; i < nodeList.getLength(); ++i) {
            Node node = nodeList.item(i);
            if (node instanceof Element) {
               processSchema((Element)node, sourceURL);
            }
         }
      }
      else {
         throw new Exception("Document was not an XML Schema document or WSDL.");
      }
   }

   /**
    * Handles only the direct element children of the schema, in document order. Includes and
    * imports are followed at the point they appear, and each global declaration is routed through
    * processGlobalDeclaration so one already parsed through a reference is not parsed again.
    */
   private void processSchema(Element schemaElement, URL sourceURL) {
      NodeList nodeList = schemaElement.getChildNodes();
      for(int i = 0; i < nodeList.getLength(); ++i) {
         Node node = nodeList.item(i);
         if (node instanceof Element) {
            Element element = (Element)node;
            String localName = element.getLocalName();
            if (localName.equals("annotation")) {
               // nothing to do at the top level
            }
            else if (localName.equals("include")) {
               this.processInclude(element, schemaElement, sourceURL);
               // Trace marks the return to this document after the nested document has been
               // processed.
               this.trace("Continuing " + sourceURL);
            }
            else if (localName.equals("import")) {
               this.processImport(element, schemaElement, sourceURL);
               this.trace("Continuing " + sourceURL);
            }
            else if (localName.equals("element")) {
               this.processGlobalDeclaration(element, schemaElement, "element");
            }
            else if (localName.equals("attribute")) {
               this.processGlobalDeclaration(element, schemaElement, "attribute");
            }
            else if (localName.equals("group")) {
               this.processGlobalDeclaration(element, schemaElement, "group");
            }
            else if (localName.equals("complexType")) {
               // Complex and simple types are both filed as "type"; the lookup then tries
               // complexType before simpleType under that name.
               this.processGlobalDeclaration(element, schemaElement, "type");
            }
            else if (localName.equals("simpleType")) {
               this.processGlobalDeclaration(element, schemaElement, "type");
            }
            else if ( localName.equals("attributeGroup") ) {
               // Global attribute groups are only resolved when referenced,
               // so nothing is done with them here.
            }
            else {
               this.warning("Ignoring " + node);
            }

         }
      }

   }

   /**
    * Rather than parsing element directly, it resolves the declaration through
    * getDeclarationCreateDeclaration, which skips declarations already built by an earlier
    * reference; parsing them again would make putDeclaration throw on the duplicate key. A
    * declaration with a missing or empty name is skipped silently.
    */
   private void processGlobalDeclaration(Element element, Element schemaElement, String declarationType) {
      String name = element.getAttribute("name");
      if (!this.nullOrEmptyString(name)) {
         this.getDeclarationCreateDeclaration(declarationType,
                                              XMLUtils.findNamespaceURIForQName(name, element, this.schemaTargetNamespace(schemaElement)),
                                              XMLUtils.qnameLocalPart(name));
      }
   }

   /**
    * schemaLocation is resolved against the including document's URL, and the result is parsed
    * only when the loader reports a document it had not loaded before, so repeated or circular
    * includes are processed once. Exceptions are reported as errors and parsing of the current
    * document continues.
    */
   private void processInclude(Element element, Element schemaElement, URL sourceURL) {
      String schemaLocation = element.getAttribute("schemaLocation");
      if (schemaLocation != null && schemaLocation.length() > 0) {
         try {
            URL includeURL = XMLDocumentLoader.getNewDocumentURL(sourceURL, schemaLocation);
            Document doc = this.documentLoader.retrieveDocument(includeURL);
            if (this.documentLoader.isNewDocument()) {
               this.trace("Processing include " + includeURL.toString());
               this.processDocument(doc, includeURL);
               this.trace("Done processing include.");
            }
         } catch (Exception e) {
             this.error("Error processing include \"" + schemaLocation + "\": " + e.toString());
         }
      } else {
         this.warning("Include did not have schemaLocation.");
      }
   }

   /**
    * Handled the same way as an include, resolved against the importing document's URL; the
    * import's namespace attribute is not read, and a failure also prints its stack trace.
    */
   private void processImport(Element element, Element schemaElement, URL sourceURL) {
      String schemaLocation = element.getAttribute("schemaLocation");
      if (schemaLocation != null && schemaLocation.length() > 0) {
         try {
            URL importURL = XMLDocumentLoader.getNewDocumentURL(sourceURL, schemaLocation);
            Document doc = this.documentLoader.retrieveDocument(importURL);
            if (this.documentLoader.isNewDocument()) {
               this.trace("Processing import " + importURL.toString());
               this.processDocument(doc, importURL);
               this.trace("Done processing import.");
            }
         } catch (Exception e) {
             this.error("Error processing import \"" + schemaLocation + "\": " + e.toString());
            e.printStackTrace();
         }
      } else {
         this.warning("Import did not have schemaLocation.");
      }
   }

   /**
    * Builds one element declaration node and registers it first when global, so references back to
    * it resolve to this node. Three cases follow: a ref points the node at another global element;
    * a type attribute resolves the named type, after which only annotations among the children are
    * read; otherwise an inline complexType or simpleType becomes the node's type definition.
    */
   private E4XDefNode processElement(Element element, Element schemaElement, boolean isGlobal) {
      String targetNamespace = schemaTargetNamespace(schemaElement);
      E4XDefNode defNode = new E4XDefNode(element, targetNamespace,
                                          namespaceTracker,
                                          documentLoader.getSourceURLForElement(element));

      // These attributes are not modelled; each one present only produces a warning.
      this.attributeNotYetSupported(element, "substitutionGroup");
      this.attributeNotYetSupported(element, "default");
      this.attributeNotYetSupported(element, "fixed");
      this.attributeNotYetSupported(element, "form");
      this.attributeNotYetSupported(element, "nillable");
      this.attributeNotYetSupported(element, "abstract");
      this.attributeNotYetSupported(element, "block");
      this.attributeNotYetSupported(element, "final");

      String typeNamespace = null;
      String typeName = null;

      String type = element.getAttribute("type");
      if (type != null && type.length() > 0) {
         // The type QName's prefix is resolved in the context of this element, with the schema's
         // targetNamespace supplied to the resolver.
         typeNamespace = XMLUtils.findNamespaceURIForQName(type, element, targetNamespace);
         typeName = XMLUtils.qnameLocalPart(type);
      }

      String ref = element.getAttribute("ref");
      // DOM getAttribute returns an empty string for a missing attribute; normalising it to null
      // lets the ref branch below use a single test.
      if (ref != null && ref.length() == 0) {
         ref = null;
      }

      if (isGlobal) {
         // The key is the namespace and local name the node derived for itself from the element
         // and the target namespace.
         this.putDeclaration("element", defNode.getNamespaceURI(), defNode.getLocalName(), defNode);
          this.trace("Processing XSD element name " + defNode.getLocalName() + " type " + typeName);
      }

      if (ref != null) {
         E4XDefNode referencedNode = this.getDeclarationCreateDeclaration(
                 DECLARATION_TYPE_ELEMENT,
                 XMLUtils.findNamespaceURIForQName(ref, element, targetNamespace),
                 XMLUtils.qnameLocalPart(ref));
         // The referenced node can be null when resolution failed; the lookup has already warned
         // in that case.
         defNode.setReference(referencedNode);
      }
      else if (typeName != null) {
          // The resolved type may be a built-in simple type node, or null when the type could not
          // be found.
          defNode.setTypeDef(this.getDeclarationCreateDeclaration(DECLARATION_TYPE_TYPE, typeNamespace, typeName));

          NodeList nodeList = element.getChildNodes();
          for(int i = 0; i < nodeList.getLength(); ++i) {
             if (nodeList.item(i) instanceof Element) {
                Element childElement = (Element)nodeList.item(i);

                if (this.isXSDElement(childElement, "annotation")) {
                   this.processAnnotation(childElement, schemaElement, defNode);
                }
             }
          }
      }
      else {
         NodeList nodeList = element.getChildNodes();

         for(int i = 0; i < nodeList.getLength(); ++i) {
            if (nodeList.item(i) instanceof Element) {
               Element childElement = (Element)nodeList.item(i);

               if (this.isXSDElement(childElement, "annotation")) {
                  this.processAnnotation(childElement, schemaElement, defNode);
               }
               else if (this.isXSDElement(childElement, "complexType")) {
                  // A type definition equal to the node itself is treated as "no type assigned
                  // yet"; a second inline type is reported by typeAlreadyDefined and ignored.
                  if (defNode.getTypeDef() == defNode) {
                     defNode.setTypeDef(this.processComplexType(childElement, schemaElement, false));
                  }  else {
                     this.typeAlreadyDefined(childElement, element);
                  }
               }
               else if (this.isXSDElement(childElement, "simpleType")) {
                  if (defNode.getTypeDef() == defNode) {
                     defNode.setTypeDef(this.processSimpleType(childElement, schemaElement, false));
                  } else {
                     this.typeAlreadyDefined(childElement, element);
                  }
               }
               else if (this.isXSDElement(childElement, "simpleType")) {
                  if (defNode.getTypeDef() == defNode) {
                     defNode.setTypeDef(this.processSimpleType(childElement, schemaElement, false));
                  }
                  else {
                     this.typeAlreadyDefined(childElement, element);
                  }
               }
               else {
                  // Identity constraints are accepted with only a warning; the empty branches
                  // exist because elementNotYetSupported has already issued it, and anything else
                  // is reported as an invalid child.
                  if ( this.elementNotYetSupported(childElement, element, "unique") ) {
                  }
                  else if ( this.elementNotYetSupported(childElement, element, "key") ) {
                  }
                  else if ( this.elementNotYetSupported(childElement, element, "keyref") ) {
                  }
                  else
                  {
                    this.elementInvalid(childElement, element);
                  }
               }
            }
         }
      }

      return defNode;
   }

   /**
    * Builds an attribute declaration node of node type 1 and registers it first when global. use
    * maps to occurrence bounds: absent or "optional" gives minOccurs 0, "required" keeps the
    * node's defaults, "prohibited" gives minOccurs 0 and maxOccurs 0, and any other value is
    * warned about and keeps the defaults. Then ref wins over type, and with neither an inline
    * simpleType supplies the type.
    */
   private E4XDefNode processAttribute(Element element, Element schemaElement, boolean isGlobal) {
      String targetNamespace = schemaTargetNamespace(schemaElement);
      E4XDefNode defNode = new E4XDefNode(element, targetNamespace,
                                          namespaceTracker,
                                          documentLoader.getSourceURLForElement(element));
      defNode.setNodeType(1); // attribute
      String typeNamespace = null;
      String typeName = null;

      String type = element.getAttribute("type");
      String ref = element.getAttribute("ref");
      String use = element.getAttribute("use");

      attributeNotYetSupported(element, "fixed");
      attributeNotYetSupported(element, "form");

      // An absent use counts as optional because that is the XML Schema default for attributes.
      if ( nullOrEmptyString(use) || use.equals("optional") ) {
         defNode.setMinOccurs(0);
      }
      else if ( use.equals("required") ) {
         // the default is to require the attribute
      }
      else if ( use.equals("prohibited") ) {
         // set both min and max occurs to 0 meaning that the attribute
         // can't occur at all
         defNode.setMinOccurs(0);
         defNode.setMaxOccurs(0);
      }
      else {
         warning("attribute use parameter unknown value \"" + use + "\".");
      }

      if ( !nullOrEmptyString(type) ) {
         typeNamespace = XMLUtils.findNamespaceURIForQName(type, element, targetNamespace);
         typeName = XMLUtils.qnameLocalPart(type);
      }
      if ( isGlobal ) {
        this.putDeclaration(DECLARATION_TYPE_ATTRIBUTE, defNode.getNamespaceURI(), defNode.getLocalName(), defNode);
          this.trace("Processing XSD attribute " + defNode.getLocalName() + " type " + typeName);
      }
      if ( !nullOrEmptyString(ref) ) {
        E4XDefNode complexTypeReferenced = getDeclarationCreateDeclaration(
           DECLARATION_TYPE_ATTRIBUTE,
           XMLUtils.findNamespaceURIForQName(ref, element, targetNamespace),
           XMLUtils.qnameLocalPart(ref));
        if ( complexTypeReferenced == null ) {
          this.warning("reference attribute \"" + ref + "\" not found");
        }
        // Set even when null, so a failed reference leaves the node pointing at nothing rather
        // than at a stale value.
        defNode.setReference(complexTypeReferenced);
      }
      else if ( typeName != null ) {
        defNode.setTypeDef(this.getDeclarationCreateDeclaration(
                              DECLARATION_TYPE_TYPE, typeNamespace, typeName));
      }
      else {
        NodeList nodeList = element.getChildNodes();
        for(int i = 0; i < nodeList.getLength(); ++i) {
           if (nodeList.item(i) instanceof Element) {
              Element childElement = (Element)nodeList.item(i);

              if (this.isXSDElement(childElement, "annotation")) {
                 this.processAnnotation(childElement, schemaElement, defNode);
              }
              else if (this.isXSDElement(childElement, "simpleType")) {
                 defNode.setTypeDef(this.processSimpleType(childElement, schemaElement, false));
              }
              else {
                 this.elementInvalid(childElement, element);
              }
           }
        }
      }

      // Reported but still returned; the complex type, extension, restriction and attribute group
      // callers check the name again before storing the attribute.
      if ( defNode.getLocalName() == null ) {
        this.error("Attribute name was null: " + element.toString() );
      }
      return defNode;
   }

   /**
    * Attribute groups get no node of their own: their attributes are added straight into defNode.
    * A ref is followed by asking the loader for the global attributeGroup each time it is used,
    * since these are never stored in declarationMap. Nested groups recurse into the same defNode,
    * and the error context fields are not changed while a referenced group is read.
    */
   private void processAttributeGroup(Element element, Element schemaElement, E4XDefNode defNode) {
      String targetNamespace = schemaTargetNamespace(schemaElement);
      String ref = element.getAttribute("ref");
      if ( !nullOrEmptyString(ref) ) {
        String namespaceURI = XMLUtils.findNamespaceURIForQName(ref, element, targetNamespace);
        String localName = XMLUtils.qnameLocalPart(ref);

        if ( this.documentLoader.findGlobalXSDDeclarationElement("attributeGroup", namespaceURI, localName) ) {
          this.processAttributeGroup(this.documentLoader.getFoundElement(), this.documentLoader.getFoundSchemaElement(), defNode);
        }
        else {
          this.warning("attributeGroup \"" + ref + "\" not found");
        }
      }
      else {
          NodeList nodeList = element.getChildNodes();
          for(int i = 0; i < nodeList.getLength(); ++i) {
             if (nodeList.item(i) instanceof Element) {
                Element childElement = (Element)nodeList.item(i);

                if (this.isXSDElement(childElement, "annotation")) {
                   this.processAnnotation(childElement, schemaElement, defNode);
                }
                else if (this.isXSDElement(childElement, "attribute")) {
                   E4XDefNode attributeNode = this.processAttribute(childElement, schemaElement, false);
                   if ( !nullOrEmptyString(attributeNode.getLocalName()) ) {
                     defNode.putAttribute(attributeNode);
                   }
                   else {
                     this.error("Attribute did not have localName");
                   }
                }
                else if (this.isXSDElement(childElement, "attributeGroup")) {
                   this.processAttributeGroup(childElement, schemaElement, defNode);
                }
                else {
                  // anyAttribute only draws a warning; any other unexpected child is reported as
                  // invalid.
                  if ( !this.elementNotYetSupported(childElement, element, "anyAttribute") ) {
                     this.elementInvalid(childElement, element);
                  }
                }
             }
          }
      }
   }

   /**
    * Builds a model group node of node type 8, registering it first when global. A ref resolves
    * another global group through the map or the loader; otherwise each all, choice or sequence
    * child is appended as a child node in document order.
    */
   private E4XDefNode processGroup(Element element, Element schemaElement, boolean isGlobal) {
      String targetNamespace = schemaTargetNamespace(schemaElement);
      E4XDefNode defNode = new E4XDefNode(element, targetNamespace,
                                          namespaceTracker,
                                          documentLoader.getSourceURLForElement(element));
      defNode.setNodeType(8); // group

      String ref = element.getAttribute("ref");
      if ( isGlobal ) {
        this.putDeclaration("group", defNode.getNamespaceURI(), defNode.getLocalName(), defNode);
        this.trace("Processing XSD group " + defNode.getLocalName());
      }

      if ( !nullOrEmptyString(ref) ) {
        E4XDefNode complexTypeReferenced = getDeclarationCreateDeclaration(
           DECLARATION_TYPE_GROUP,
           XMLUtils.findNamespaceURIForQName(ref, element, targetNamespace),
           XMLUtils.qnameLocalPart(ref));
        // The group lookup has already warned once for a missing reference; this adds a second
        // warning naming the original ref text.
        if ( complexTypeReferenced == null ) {
          this.warning("reference group \"" + ref + "\" not found");
        }
        defNode.setReference(complexTypeReferenced);
      }
      else {
          E4XDefNode childNode = null;
          NodeList nodeList = element.getChildNodes();
          for(int i = 0; i < nodeList.getLength(); ++i) {
             if (nodeList.item(i) instanceof Element) {
                Element childElement = (Element)nodeList.item(i);

                if (this.isXSDElement(childElement, "annotation")) {
                   this.processAnnotation(childElement, schemaElement, defNode);
                }
                else if (this.isXSDElement(childElement, "all")) {
                   defNode.addChildNode(this.processAll(childElement, schemaElement));
                }
                else if (this.isXSDElement(childElement, "choice")) {
                   defNode.addChildNode(this.processChoice(childElement, schemaElement));
                }
                else if (this.isXSDElement(childElement, "sequence")) {
                   defNode.addChildNode(this.processSequence(childElement, schemaElement));
                }
                else {
                   this.elementInvalid(childElement, element);
                }
             }
          }
      }

      return defNode;
   }

   /**
    * Builds a complex type node of node type 2, registering it first when global. Content-model
    * children (group, all, choice, sequence) are appended as child nodes, while attributes and
    * attribute groups are added to the node's attribute set. simpleContent and complexContent
    * children fill in this same node rather than creating new ones.
    */
   private E4XDefNode processComplexType(Element element, Element schemaElement, boolean isGlobal) {
      E4XDefNode defNode = new E4XDefNode(element, this.schemaTargetNamespace(schemaElement), this.namespaceTracker,
                                          documentLoader.getSourceURLForElement(element));
      defNode.setNodeType(2); // complex value
      if ( isGlobal ) {
        this.putDeclaration(DECLARATION_TYPE_TYPE, defNode.getNamespaceURI(), defNode.getLocalName(), defNode);
        this.trace("Processing XSD complexType " + defNode.getLocalName());
      }

      this.attributeNotYetSupported(element, "abstract");
      this.attributeNotYetSupported(element, "blocked");
      this.attributeNotYetSupported(element, "final");

      String mixedString = element.getAttribute("mixed");
      // Only the exact string "true" yields mixed content; any other non-empty value sets it
      // false, and an absent attribute leaves the node's default.
      if ( !this.nullOrEmptyString(mixedString) ) {
        defNode.setMixedContent(mixedString.equals("true"));
      }

      E4XDefNode localDefNode = null;

      NodeList nodeList = element.getChildNodes();
      for(int i = 0; i < nodeList.getLength(); ++i) {
         if (nodeList.item(i) instanceof Element) {
            Element childElement = (Element)nodeList.item(i);

            if (this.isXSDElement(childElement, "annotation")) {
               this.processAnnotation(childElement, schemaElement, defNode);
            }
            else if (this.isXSDElement(childElement, "simpleContent")) {
               this.processSimpleContent(childElement, schemaElement, defNode);
            }
            else if (this.isXSDElement(childElement, "complexContent")) {
               this.processComplexContent(childElement, schemaElement, defNode);
            }
            else if (this.isXSDElement(childElement, "group")) {
               defNode.addChildNode(processGroup(childElement, schemaElement, false));
            }
            else if (this.isXSDElement(childElement, "all")) {
               defNode.addChildNode(this.processAll(childElement, schemaElement));
            }
            else if (this.isXSDElement(childElement, "choice")) {
               defNode.addChildNode(this.processChoice(childElement, schemaElement));
            }
            else if (this.isXSDElement(childElement, "sequence")) {
               defNode.addChildNode(this.processSequence(childElement, schemaElement));
            }
            else if (this.isXSDElement(childElement, "attribute")) {
               E4XDefNode attributeNode = this.processAttribute(childElement, schemaElement, false);
               // Attributes without a local name are reported and not stored.
               if ( !this.nullOrEmptyString(attributeNode.getLocalName()) ) {
                 defNode.putAttribute(attributeNode);
               }
               else {
                 this.error("Attribute did not have localName");
               }
            }
            else if ( this.isXSDElement(childElement, "attributeGroup") ) {
               this.processAttributeGroup(childElement, schemaElement, defNode);
            }
            else if ( !this.elementNotYetSupported(childElement, element, "anyAttribute") ) {
               this.elementInvalid(childElement, element);
            }
         }
      }

      return defNode;
   }
   /**
    * Builds a simple type node of node type 3 marked as simple content, registering it first when
    * global. restriction, list and union children write their derivation data into this same node.
    */
   private E4XDefNode processSimpleType(Element element, Element schemaElement, boolean isGlobal) {
      E4XDefNode defNode = new E4XDefNode(element, this.schemaTargetNamespace(schemaElement), this.namespaceTracker,
                                          documentLoader.getSourceURLForElement(element));
      defNode.setNodeType(3); // simple value
      defNode.setSimpleContent(true);
      if ( isGlobal ) {
        this.putDeclaration(DECLARATION_TYPE_TYPE, defNode.getNamespaceURI(), defNode.getLocalName(), defNode);
        this.trace("Processing XSD simpleType " + defNode.getLocalName());
      }

      NodeList nodeList = element.getChildNodes();
      for(int i = 0; i < nodeList.getLength(); ++i) {
         if (nodeList.item(i) instanceof Element) {
            Element childElement = (Element)nodeList.item(i);

            if (this.isXSDElement(childElement, "annotation")) {
               this.processAnnotation(childElement, schemaElement, defNode);
            }
            else if (this.isXSDElement(childElement, "restriction")) {
               this.processRestriction(childElement, schemaElement, defNode, false, false);
            }
            else if (this.isXSDElement(childElement, "list")) {
               this.processList(childElement, schemaElement, defNode);
            }
            else if (this.isXSDElement(childElement, "union")) {
               this.processUnion(childElement, schemaElement, defNode);
            }
            else {
               this.elementInvalid(childElement, element);
            }
         }
      }

      return defNode;
   }

   /**
    * Marks the owning complex type as simple content and handles a restriction with attributes
    * allowed and inherited from the base, but with particles rejected and facets accepted.
    */
   private void processSimpleContent(Element element, Element schemaElement, E4XDefNode defNode) {
      defNode.setSimpleContent( true );
      NodeList nodeList = element.getChildNodes();
      for(int i = 0; i < nodeList.getLength(); ++i) {
         if (nodeList.item(i) instanceof Element) {
            Element childElement = (Element)nodeList.item(i);

            if (this.isXSDElement(childElement, "annotation")) {
               this.processAnnotation(childElement, schemaElement, defNode);
            }
            else if (this.isXSDElement(childElement, "restriction")) {
               this.processRestriction(childElement, schemaElement, defNode, true, false);
            }
            else if (this.isXSDElement(childElement, "extension")) {
               this.processExtension(childElement, schemaElement, defNode);
            }
            else {
               this.elementInvalid(childElement, element);
            }
         }
      }
   }

   /**
    * Marks the owning complex type as element content. Its mixed attribute is read after the one
    * on the complexType, so when present it overrides that value. A restriction here inherits base
    * attributes, accepts particles and rejects facets.
    */
   private void processComplexContent(Element element, Element schemaElement, E4XDefNode defNode) {
      defNode.setSimpleContent( false );
      String mixedString = element.getAttribute("mixed");
      if ( !this.nullOrEmptyString(mixedString) ) {
        defNode.setMixedContent(mixedString.equals("true"));
      }
      NodeList nodeList = element.getChildNodes();
      for(int i = 0; i < nodeList.getLength(); ++i) {
         if (nodeList.item(i) instanceof Element) {
            Element childElement = (Element)nodeList.item(i);

            if (this.isXSDElement(childElement, "annotation")) {
               this.processAnnotation(childElement, schemaElement, defNode);
            }
            else if (this.isXSDElement(childElement, "restriction")) {
               this.processRestriction(childElement, schemaElement, defNode, true, true);
            }
            else if (this.isXSDElement(childElement, "extension")) {
               this.processExtension(childElement, schemaElement, defNode);
            }
            else {
               this.elementInvalid(childElement, element);
            }
         }
      }
   }

   /**
    * Builds a sequence node of node type 4 whose children keep document order. Nested sequences,
    * choices and groups stay nested as child nodes rather than being flattened.
    */
   private E4XDefNode processSequence(Element element, Element schemaElement) {
      E4XDefNode defNode = new E4XDefNode(element, this.schemaTargetNamespace(schemaElement), this.namespaceTracker,
                                          documentLoader.getSourceURLForElement(element));
      defNode.setNodeType(4); // sequence
      E4XDefNode childNode = null;
      NodeList nodeList = element.getChildNodes();
      for(int i = 0; i < nodeList.getLength(); ++i) {
         if (nodeList.item(i) instanceof Element) {
            Element childElement = (Element)nodeList.item(i);

            if (this.isXSDElement(childElement, "annotation")) {
               this.processAnnotation(childElement, schemaElement, defNode);
            }
            else if (this.isXSDElement(childElement, "element")) {
               defNode.addChildNode(this.processElement(childElement, schemaElement, false));
            }
            else if (this.isXSDElement(childElement, "group")) {
               defNode.addChildNode(this.processGroup(childElement, schemaElement, false));
            }
            else if (this.isXSDElement(childElement, "choice")) {
               defNode.addChildNode(this.processChoice(childElement, schemaElement));
            }
            else if (this.isXSDElement(childElement, "sequence")) {
               defNode.addChildNode(this.processSequence(childElement, schemaElement));
            }
            else if (this.isXSDElement(childElement, "any")) {
               defNode.addChildNode(processAny(childElement, schemaElement));
            }
            else {
               this.elementInvalid(childElement, element);
            }
         }
      }
      return defNode;
   }

   /**
    * Builds a choice node of node type 5, accepting the same children as a sequence.
    */
   private E4XDefNode processChoice(Element element, Element schemaElement) {
      E4XDefNode defNode = new E4XDefNode(element, this.schemaTargetNamespace(schemaElement), this.namespaceTracker,
                                          documentLoader.getSourceURLForElement(element));
      defNode.setNodeType(5); // choice
      E4XDefNode childNode = null;
      NodeList nodeList = element.getChildNodes();
      for(int i = 0; i < nodeList.getLength(); ++i) {
         if (nodeList.item(i) instanceof Element) {
            Element childElement = (Element)nodeList.item(i);

            if (this.isXSDElement(childElement, "annotation")) {
               this.processAnnotation(childElement, schemaElement, defNode);
            }
            else if (this.isXSDElement(childElement, "element")) {
               defNode.addChildNode(this.processElement(childElement, schemaElement, false));
            }
            else if (this.isXSDElement(childElement, "group")) {
               defNode.addChildNode(this.processGroup(childElement, schemaElement, false));
            }
            else if (this.isXSDElement(childElement, "choice")) {
               defNode.addChildNode(this.processChoice(childElement, schemaElement));
            }
            else if (this.isXSDElement(childElement, "sequence")) {
               defNode.addChildNode(this.processSequence(childElement, schemaElement));
            }
            else if (this.isXSDElement(childElement, "any")) {
               defNode.addChildNode(processAny(childElement, schemaElement));
            }
            else {
               this.elementInvalid(childElement, element);
            }
         }
      }
      return defNode;
   }

   /**
    * Builds an all node of node type 6; only element declarations and annotations are valid inside
    * it.
    */
   private E4XDefNode processAll(Element element, Element schemaElement) {
      E4XDefNode defNode = new E4XDefNode(element, this.schemaTargetNamespace(schemaElement), this.namespaceTracker,
                                          documentLoader.getSourceURLForElement(element));
      defNode.setNodeType(6); // all
      E4XDefNode childNode = null;
      NodeList nodeList = element.getChildNodes();
      for(int i = 0; i < nodeList.getLength(); ++i) {
         if (nodeList.item(i) instanceof Element) {
            Element childElement = (Element)nodeList.item(i);

            if (this.isXSDElement(childElement, "annotation")) {
               this.processAnnotation(childElement, schemaElement, defNode);
            }
            else if (this.isXSDElement(childElement, "element")) {
               defNode.addChildNode(this.processElement(childElement, schemaElement, false));
            }
            else {
               this.elementInvalid(childElement, element);
            }
         }
      }
      return defNode;
   }

   /**
    * Builds a wildcard node of node type 7; only annotation children are valid.
    */
   private E4XDefNode processAny(Element element, Element schemaElement) {
      E4XDefNode defNode = new E4XDefNode(element, this.schemaTargetNamespace(schemaElement), this.namespaceTracker,
                                          documentLoader.getSourceURLForElement(element));
      defNode.setNodeType(7); // any
      attributeNotUsed(element, "namespace");
      attributeNotUsed(element, "processContents");
      NodeList nodeList = element.getChildNodes();
      for(int i = 0; i < nodeList.getLength(); ++i) {
         if (nodeList.item(i) instanceof Element) {
            Element childElement = (Element)nodeList.item(i);

            if (this.isXSDElement(childElement, "annotation")) {
                this.processAnnotation(childElement, schemaElement, defNode);
            }
            else {
                this.elementInvalid(childElement, element);
            }
         }
      }
      return defNode;
   }

   /**
    * Extends a base type into defNode. The base is resolved and its attributes copied in, the
    * extension's own children are parsed, and the content model is then merged from the base's
    * first child node and the extension's particle. Nothing below runs when the base cannot be
    * resolved, so the extension's attributes and particles are then dropped after the error.
    */
   private void processExtension(Element element, Element schemaElement, E4XDefNode defNode) {
      defNode.setDerivation(4); // extension
      E4XDefNode baseDefNode = null;
      E4XDefNode baseParticleDefNode = null;
      String base = element.getAttribute("base");
      if ( base != null && base.length() > 0 ) {
        baseDefNode = this.getDeclarationCreateDeclaration(
           "type",
           XMLUtils.findNamespaceURIForQName(base, element, schemaTargetNamespace(schemaElement)),
           XMLUtils.qnameLocalPart(base));
        defNode.setBaseTypeDef(baseDefNode);
        if ( baseDefNode != null ) {
           // The base type's content model is taken to be its first child node.
           baseParticleDefNode = baseDefNode.getChildNode(0);
        }
        else {
          this.error("base type \"" + base + "\" not found.");
        }
      }
      else {
        this.error("Extension base type not specified.");
      }

      if ( baseDefNode != null ) {
         E4XDefNode particleDefNode = null;
         // copy the base node's attributes into this node's attributes
         for(int i = 0; i < baseDefNode.getAttributeCount(); ++i) {
            // Base attributes are copied before the extension's own attributes are processed
            // below.
            defNode.putAttribute(baseDefNode.getAttribute(i));
         }

         NodeList nodeList = element.getChildNodes();
         for(int i = 0; i < nodeList.getLength(); ++i) {
            if (nodeList.item(i) instanceof Element) {
               Element childElement = (Element)nodeList.item(i);

               if ( this.isXSDElement(childElement, "annotation")) {
                 this.processAnnotation(childElement, schemaElement, defNode);
               }
               else if (this.isXSDElement(childElement, "group")) {
                  // Each particle child replaces any earlier one, so only the last survives.
                  particleDefNode =  processGroup(childElement, schemaElement, false);
               }
               else if ( this.isXSDElement(childElement, "all") ) {
                  particleDefNode =  processAll(childElement, schemaElement);
               }
               else if ( this.isXSDElement(childElement, "choice") ) {
                  particleDefNode =  processChoice(childElement, schemaElement);
               }
               else if ( this.isXSDElement(childElement, "sequence") ) {
                  particleDefNode =  processSequence(childElement, schemaElement);
               }
               else if ( this.isXSDElement(childElement, "attribute")) {
                 E4XDefNode attributeNode = this.processAttribute(childElement, schemaElement, false);
                 if ( !this.nullOrEmptyString(attributeNode.getLocalName()) ) {
                   defNode.putAttribute(attributeNode);
                 }
                 else {
                   this.error("Attribute did not have localName");
                 }
               }
               else if ( this.isXSDElement(childElement, "attributeGroup")) {
                 this.processAttributeGroup(childElement, schemaElement, defNode);
               }
               else if ( !this.elementNotYetSupported(childElement, element, "anyAttribute") ) {
                 this.elementInvalid(childElement, element);
               }
            }
         }

         // now manage the particle def node
         if ( particleDefNode == null ) {
             // if there wasn't any particle def node, then just use what
             // the base type has
             if ( baseParticleDefNode != null ) {
               // The base particle node is attached as is, not copied, so the base type and this
               // type share it.
               defNode.addChildNode(baseParticleDefNode);
             }
         }
         else if ( baseParticleDefNode == null ) {
           // return the particle node that we have created
           defNode.addChildNode(particleDefNode);
         }
         else if ( baseParticleDefNode != null &&
                   baseParticleDefNode.getNodeType() == 4 &&
                   particleDefNode.getNodeType() == 4 ) {
           // Two sequences merge into one: base sequence (a, b) extended by sequence (c) becomes a
           // new sequence (a, b, c). The new node is built with no schema element, so it has no
           // name or namespace.
           E4XDefNode newDefNode = new E4XDefNode();
           newDefNode.setNodeType(4);
           // combine the base def node and the particle node together;
           // create a new node and populate it with the base type's children,
           // then populate it with this type's children
           for(int i = 0; i < baseParticleDefNode.getChildNodeCount(); ++i) {
              newDefNode.addChildNode(baseParticleDefNode.getChildNode(i));
           }
           for(int i = 0; i < particleDefNode.getChildNodeCount(); ++i) {
              newDefNode.addChildNode(particleDefNode.getChildNode(i));
           }
           // then add it to the def node
           defNode.addChildNode(newDefNode);
         }
         else {
           // combine the base def node and the particle node together;
           // well, we'll just create a node that has a child of the base
           // particle and a child of the particle we just found.
           // The user will be able to find the parts; however, it won't
           // show up as a logical group which would have been nice to do.
           E4XDefNode newDefNode = new E4XDefNode();
           // Mixed kinds are wrapped instead: base choice (x | y) extended by sequence (z) becomes
           // sequence(choice(x | y), sequence(z)).
           newDefNode.setNodeType(4);
           newDefNode.addChildNode(baseParticleDefNode);
           newDefNode.addChildNode(particleDefNode);
           // then add it to the def node
           defNode.addChildNode(newDefNode);
         }
      }
   }

   /**
    * Restricts a base type into defNode. extendsContent (true under simpleContent and
    * complexContent) copies the base's attributes and allows attribute children; isComplexContent
    * allows particles and forbids facets, enumerations and inline simple types. Unlike extension,
    * the base's particle is never copied, so a complex-content restriction's content model is only
    * its own particle.
    */
   private void processRestriction(Element element, Element schemaElement, E4XDefNode defNode, boolean extendsContent, boolean isComplexContent) {
      defNode.setDerivation(1); // restriction
      E4XDefNode baseDefNode = null;
      String base = element.getAttribute("base");
      if ( base != null && base.length() > 0 ) {
        baseDefNode = this.getDeclarationCreateDeclaration(
           "type",
           XMLUtils.findNamespaceURIForQName(base, element, schemaTargetNamespace(schemaElement)),
           XMLUtils.qnameLocalPart(base));
        defNode.setBaseTypeDef(baseDefNode);
      }

      if ( extendsContent && baseDefNode != null ) {
         for(int i = 0; i < baseDefNode.getAttributeCount(); ++i) {
            defNode.putAttribute(baseDefNode.getAttribute(i));
         }
      }

      E4XDefNode particleDefNode = null;
      NodeList nodeList = element.getChildNodes();
      for(int i = 0; i < nodeList.getLength(); ++i) {
         if (nodeList.item(i) instanceof Element) {
            Element childElement = (Element)nodeList.item(i);

            // The facet's local name is the key stored with its value.
            String ln = childElement.getLocalName();
            if (this.isXSDElement(childElement, "annotation")) {
              this.processAnnotation(childElement, schemaElement, defNode);
            }
            // handle all of the restriction facets
            else if (this.isXSDElement(childElement, "minExclusive") ||
                     this.isXSDElement(childElement, "minInclusive") ||
                     this.isXSDElement(childElement, "maxExclusive") ||
                     this.isXSDElement(childElement, "maxInclusive") ||
                     this.isXSDElement(childElement, "totalDigits") ||
                     this.isXSDElement(childElement, "fractionDigits") ||
                     this.isXSDElement(childElement, "length") ||
                     this.isXSDElement(childElement, "minLength") ||
                     this.isXSDElement(childElement, "maxLength") ||
                     this.isXSDElement(childElement, "whiteSpace") ||
                     this.isXSDElement(childElement, "pattern") ) {
               if ( !isComplexContent ) {
                 String value = childElement.getAttribute("value");
                 if ( value != null && value.length() > 0 ) {
                   // Example: <maxLength value="10"/> stores facet "maxLength" with value "10"; a
                   // facet with an empty value is skipped.
                   defNode.addFacet(ln, value);
                 }
               }
               else {
                   this.error("restriction facet \"" + childElement.getLocalName() + "\" not allowed in complex content restriction");
               }
            }
            else if (this.isXSDElement(childElement, "enumeration")) {
               if ( !isComplexContent ) {
                 String value = childElement.getAttribute("value");
                 if ( value != null && value.length() > 0 ) {
                   // Enumeration values are added in document order; an empty value is skipped.
                   defNode.addEnumerationValue(value);
                 }
               }
               else {
                  this.error("restriction facet \"" + childElement.getLocalName() + "\" not allowed in complex content restriction");
               }
            }
            else if (this.isXSDElement(childElement, "simpleType")) {
               if ( !isComplexContent ) {
                  // An inline simple type replaces any base type definition set from the base
                  // attribute above.
                  defNode.setBaseTypeDef( processSimpleType(childElement, schemaElement, false));
               }
               else {
                  this.error("simpleType not allowed in complex content restriction");
               }
            }
            else if (this.isXSDElement(childElement, "attribute")) {
              if ( extendsContent ) {
                E4XDefNode attributeNode = this.processAttribute(childElement, schemaElement, false);
                if ( !this.nullOrEmptyString(attributeNode.getLocalName()) ) {
                  defNode.putAttribute(attributeNode);
                }
                else {
                  this.error("Attribute did not have localName");
                }
              }
              else {
                this.error("attributes not allowed in simple type restriction");
              }
            }
            else if ( this.isXSDElement(childElement, "attributeGroup")) {
                 if ( extendsContent ) {
                   this.processAttributeGroup(childElement, schemaElement, defNode);
                }
                else {
                   this.error("attributeGroups not allowed in simple type restriction");
                }
            }
            else if (this.isXSDElement(childElement, "group")) {
                 if ( isComplexContent ) {
                 particleDefNode =  processGroup(childElement, schemaElement, false);
                 }
                 else {
                     this.error(childElement.getLocalName() +
                               " not allowed by simple content restriction");
                 }
            }
            else if ( this.isXSDElement(childElement, "all") ) {
                 if ( isComplexContent ) {
                 particleDefNode =  processAll(childElement, schemaElement);
                 }
                 else {
                     this.error(childElement.getLocalName() +
                               " not allowed by simple content restriction");
                 }
            }
            else if ( this.isXSDElement(childElement, "choice") ) {
                 if ( isComplexContent ) {
                 particleDefNode =  processChoice(childElement, schemaElement);
                 }
                 else {
                     this.error(childElement.getLocalName() +
                               " not allowed by simple content restriction");
                 }
            }
            else if ( this.isXSDElement(childElement, "sequence") ) {
                 if ( isComplexContent ) {
                 particleDefNode =  processSequence(childElement, schemaElement);
                 }
                 else {
                     this.error(childElement.getLocalName() +
                               " not allowed by simple content restriction");
                 }
            }
            else if ( !this.elementNotYetSupported(childElement, element, "anyAttribute") ) {
              this.elementInvalid(childElement, element);
            }
         }
      }
      // The particle is attached only for complex content and only after every child has been
      // read, so the last particle child is the one kept.
      if ( isComplexContent && particleDefNode != null ) {
        defNode.addChildNode(particleDefNode);
      }
   }

   /**
    * Builds the member list for a union. Names in memberTypes are whitespace-separated QNames,
    * each resolved through the map or the loader; names that cannot be resolved are dropped after
    * the lookup's warning. Inline simple types follow, so memberTypes="xs:int tns:Code" plus one
    * inline type gives [int, Code, inline].
    */
   private void processUnion(Element element, Element schemaElement, E4XDefNode defNode) {
      defNode.setDerivation(3); // union
      Vector tempUnionList = new Vector();
      String memberTypes = element.getAttribute("memberTypes");
      if ( memberTypes != null && memberTypes.length() > 0 ) {
        StringTokenizer st = new StringTokenizer(memberTypes);
        while ( st.hasMoreTokens() ) {
          String memberType =  st.nextToken();
          E4XDefNode memberDefNode = this.getDeclarationCreateDeclaration(
             "type",
             XMLUtils.findNamespaceURIForQName(memberType, element, schemaTargetNamespace(schemaElement)),
             XMLUtils.qnameLocalPart(memberType));
          if ( memberDefNode != null ) {
            tempUnionList.add(memberDefNode);
          }
        }
      }
      NodeList nodeList = element.getChildNodes();
      for(int i = 0; i < nodeList.getLength(); ++i) {
         if (nodeList.item(i) instanceof Element) {
            Element childElement = (Element)nodeList.item(i);

            if (this.isXSDElement(childElement, "annotation")) {
              this.processAnnotation(childElement, schemaElement, defNode);
            }
            else if (this.isXSDElement(childElement, "simpleType")) {
               tempUnionList.add( processSimpleType(childElement, schemaElement, false));
            }
            else {
               this.elementInvalid(childElement, element);
            }
         }
      }
      // The collected members are copied into a typed array in the same order.
      E4XDefNode[] unionTypeArray = new E4XDefNode[tempUnionList.size()];
      for(int i = 0; i < tempUnionList.size(); ++i) {
         unionTypeArray[i] = (E4XDefNode)tempUnionList.elementAt(i);
      }

      defNode.setUnionTypeDefs(unionTypeArray);
   }

   /**
    * A list's item type is stored as the base type definition, taken from itemType or from an
    * inline simpleType. When both are present the itemType wins and the inline type is reported;
    * if itemType could not be resolved the base stays null, so an inline type is then accepted.
    */
   private void processList(Element element, Element schemaElement, E4XDefNode defNode) {
      defNode.setDerivation(2); // list

      String itemType = element.getAttribute("itemType");
      if ( !this.nullOrEmptyString(itemType) ) {
          E4XDefNode itemTypeDefNode = this.getDeclarationCreateDeclaration(
             "type",
             XMLUtils.findNamespaceURIForQName(itemType, element, schemaTargetNamespace(schemaElement)),
             XMLUtils.qnameLocalPart(itemType));
          if ( itemTypeDefNode != null ) {
            defNode.setBaseTypeDef(itemTypeDefNode);
          }
          else {
             this.error("list itemType \"" + itemType + "\" not found");
          }
      }

      NodeList nodeList = element.getChildNodes();
      for(int i = 0; i < nodeList.getLength(); ++i) {
         if (nodeList.item(i) instanceof Element) {
            Element childElement = (Element)nodeList.item(i);

            if (this.isXSDElement(childElement, "annotation")) {
              this.processAnnotation(childElement, schemaElement, defNode);
            }
            else if (this.isXSDElement(childElement, "simpleType")) {
              if ( defNode.getBaseTypeDef() == null ) {
                 defNode.setBaseTypeDef( processSimpleType(childElement, schemaElement, false));
              }
              else {
                 this.error("list already specified itemType \"" + itemType + "\" so simpleType not allowed");
              }
            }
            else {
               this.elementInvalid(childElement, element);
            }
         }
      }
   }

   /**
    * Only documentation children are read; appinfo and any other child only draw a warning.
    */
   private void processAnnotation(Element element, Element schemaElement, E4XDefNode defNode) {
      NodeList nodeList = element.getChildNodes();
      for(int i = 0; i < nodeList.getLength(); ++i) {
         if (nodeList.item(i) instanceof Element) {
            Element childElement = (Element)nodeList.item(i);
            String localName = childElement.getLocalName();
            if (localName.equals("documentation")) {
               this.processAnnotationDocumentation(childElement, schemaElement, defNode);
            }
            else {
               this.warning("Ignoring " + childElement);
            }
         }
      }
   }

   /**
    * Concatenates the direct text children of one documentation element; text inside nested
    * elements is not collected. Each further documentation block is appended after a newline, so
    * blocks "A" then "B" give "A\nB". The public documentation field is written directly.
    */
   private void processAnnotationDocumentation(Element element, Element schemaElement, E4XDefNode defNode) {
      NodeList nodeList = element.getChildNodes();
      String contents = "";
      for(int i = 0; i < nodeList.getLength(); ++i) {
         if (nodeList.item(i) instanceof Text) {
            Text text = (Text)nodeList.item(i);
            contents = contents + text.getData();
         }
      }

      if (contents != null) {
         if (defNode.documentation == null) {
            defNode.documentation = contents;
         }
         else {
            defNode.documentation = defNode.documentation + "\n" + contents;
         }
      }
   }

   /**
    * True for null or for a zero-length string; whitespace-only strings count as non-empty.
    */
   boolean nullOrEmptyString(String value) {
      if (value == null) {
         return true;
      } else {
         if (value.length() == 0) {
            return true;
         }else {
            return false;
         }
      }
   }

   /**
    * Compares the local name only; the element's namespace is not checked.
    */
   private boolean isXSDElement(Element element, String localName) {
      return element.getLocalName().equals(localName);
   }

   /**
    * Present and non-empty attributes produce a warning and are otherwise left unread.
    */
   private void attributeNotYetSupported(Element element, String attributeName) {
      String value = element.getAttribute(attributeName);
      if (!nullOrEmptyString(value)) {
            warning("attribute \"" + attributeName + "\" ignored in " + element.getLocalName());
      }

   }

   private void attributeNotUsed(Element element, String attributeName) {
      String value = element.getAttribute(attributeName);
      if (!nullOrEmptyString(value)) {
          // the attribute is silently ignored
      }

   }

   /**
    * Returns true after warning so callers can chain it in an if-else and fall through to
    * elementInvalid for every other element.
    */
   private boolean elementNotYetSupported(Element element, Element parentElement, String elementName) {
     if ( isXSDElement(element, elementName) ) {
       warning("element \"" + elementName + "\" ignored in " + parentElement.getLocalName());
       return true;
     }
     return false;
   }

   /**
    * Reports as an error but parsing continues with the next sibling.
    */
   private void elementInvalid(Element element, Element parentElement) {
            error("Child element \"" + element.getLocalName() + "\" is not valid for " + parentElement.getLocalName());
   }

   private void typeAlreadyDefined(Element element, Element parentElement) {
      error("Child element \"" + element.getLocalName() + "\" is not valid for " +
            parentElement.getLocalName() + " because type would be defined more than once.");
   }

   /**
    * Never returns null: a missing targetNamespace ends up as the empty string, which stands for
    * the no-namespace case.
    */
   static String schemaTargetNamespace(Element schemaElement) {
      String str = schemaElement.getAttribute("targetNamespace");
      if ( str == null ) {
        str = "";
      }

      return str;
   }

   private void trace(String msg) {
      debug.trace(msg);
   }

   /**
    * Appends the current global declaration context so the message can be traced to its
    * declaration and source document.
    */
   private void warning(String msg) {
      debug.warning( msg + "; at " + this.currentGlobalDeclarationType + " " + this.currentGlobalDeclarationLocalName + " " + this.currentGlobalSourceURL );
   }

   /**
    * Same context suffix as warning; errors are reported through the listener and never thrown.
    */
   private void error(String msg) {
      debug.error( msg + "; at " + this.currentGlobalDeclarationType + " " + this.currentGlobalDeclarationLocalName + " " + this.currentGlobalSourceURL );
   }


}
