package com.lorrovia.bpm.webservices;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
   This class interfaces with a <code>E4XDefModel</code> to provide functionality for accessing the info in a WSDL request/response.
   Limited to support for doc-lit-wrapped operations only right now.
   The methods both invent E4XDefNode's as they're needed and
   they use E4XDefNode's that already exist in the underlying XSD model.
   
   In each of the getSomethingElement() functions, the WSDL node is matched using the name attribute.
*/
public class E4XWSDL extends E4XSchema
{
   public static final String wsdlNamespaceURI = "http://schemas.xmlsoap.org/wsdl/";
   public static final String wsdlSoapNamespaceURI = "http://schemas.xmlsoap.org/wsdl/soap/";
   public static final String wsdlSoap12NamespaceURI = "http://schemas.xmlsoap.org/wsdl/soap12/";
   public static final String xmlSchemaURI = "http://www.w3.org/2001/XMLSchema";
   
   static final String SOAP_NAMESPACE = "http://schemas.xmlsoap.org/soap/envelope/";

   private Element definitionsElement = null;
   private String targetNamespace = null;
   
   
   public E4XWSDL(XMLDocumentLoader loader, DebugListener debugObject)
      throws Exception
   {
      super(loader, debugObject);

      Document doc = loader.retrieveDocument(null);
      definitionsElement = doc.getDocumentElement();
      // Only the local name is checked, not the WSDL namespace of the root element.
      if (!definitionsElement.getLocalName().equals("definitions"))
         throw new Exception("Document was not a WSDL.");
      targetNamespace = definitionsElement.getAttribute("targetNamespace");
      if (targetNamespace == null)
         targetNamespace = "";
   }
   
   public String[] getServiceNames()
      throws Exception
   {
      return findSubElementNameAttributes(definitionsElement, wsdlNamespaceURI, "service");
   }

   public String[] getPortNames(String serviceName)
      throws Exception
   {
      Element serviceElement = getServiceElement(serviceName);
      return findSubElementNameAttributes(serviceElement, wsdlNamespaceURI, "port");
   }
   
   public String[] getOperationNames(String serviceName, String portName)
      throws Exception
   {
      Element portTypeElement = getPortTypeElement(serviceName, portName);
      return findSubElementNameAttributes(portTypeElement, wsdlNamespaceURI, "operation");
   }
   
   public boolean isSOAPBinding(String serviceName, String portName)
      throws Exception
   {
      Element soapBindingElement = getSOAPBindingElement(serviceName, portName);
      return soapBindingElement != null;
   }
   
   public boolean isSOAPBindingDocumentStyle(String serviceName, String portName)
      throws Exception
   {
   	//-- a missing or empty style attribute on the soap:binding element counts as document style
      Element bindingElem = getSOAPBindingElement(serviceName, portName);
      String style = bindingElem.getAttribute("style");
      // Comparison is case-sensitive after trimming; any other value, such as "rpc", counts as not
      // document style.
      if (style == null  ||  style.trim().length() == 0  ||  style.trim().equals("document")) {
         return true;
      } else {
      	return false;
      }
   }
   
   public String getSOAPLocation(String serviceName, String portName)
      throws Exception
   {
      Element portElement = getPortElement(serviceName, portName);
      NodeList addrNodeList = getSOAPChildElements(portElement, "address");
      // Exactly one soap:address is required; none or several throws.
      if (addrNodeList.getLength() != 1)
         throw new Exception(""+portElement + " had "+addrNodeList.getLength() + " address elements.");
         
      Element addrElement = (Element)addrNodeList.item(0);
      String locationAttr = addrElement.getAttribute("location");
      if (locationAttr == null)
         throw new Exception(""+addrElement + " did not have a location attribute.");
         
      return locationAttr;
   }
   
   /**
      Returns null if the node was not found.
   */
   public String getSOAPAction(String serviceName, String portName, String operationName)
      throws Exception
   {
      Element operationElement = getBindingOperationElement(serviceName, portName, operationName);
      NodeList soapOperationNodes = getSOAPChildElements(operationElement, "operation");
      // More than one soap:operation throws, while none returns null, so callers must allow a
      // missing action.
      if (soapOperationNodes.getLength() > 1)
         throw new Exception(""+operationElement + " had "+soapOperationNodes.getLength() + " soap operation elements.");
         
      if (soapOperationNodes.getLength() == 0) return null;

      Element soapOperationElement = (Element)soapOperationNodes.item(0);
      return soapOperationElement.getAttribute("soapAction");
   }
   
   /**
      Builds the SOAP Envelope definition with an optional Header and a Body, each holding an empty sequence.
    */
   private E4XDefNode getSOAPSkeletonDef()
   {
      E4XDefNode envelopeDefNode = new E4XDefNode();
      envelopeDefNode.setLocalName("Envelope");
      envelopeDefNode.setNamespaceURI(SOAP_NAMESPACE);
      
      E4XDefNode envelopeTypeNode = new E4XDefNode(2);
      envelopeDefNode.setTypeDef(envelopeTypeNode);
      
      E4XDefNode envelopeSequenceNode = new E4XDefNode(4);
      envelopeTypeNode.addChildNode(envelopeSequenceNode);

      E4XDefNode headerDefNode = new E4XDefNode(0);
      headerDefNode.setLocalName("Header");
      headerDefNode.setNamespaceURI(SOAP_NAMESPACE);
      // Header may be left out of an envelope, while Body keeps the default occurrence.
      headerDefNode.setMinOccurs(0);
      envelopeSequenceNode.addChildNode(headerDefNode);
      E4XDefNode headerTypeNode = new E4XDefNode(2);
      headerDefNode.setTypeDef(headerTypeNode);
      E4XDefNode headerSequenceNode = new E4XDefNode(4);
      headerTypeNode.addChildNode(headerSequenceNode);

      E4XDefNode bodyDefNode = new E4XDefNode(0);
      bodyDefNode.setLocalName("Body");
      bodyDefNode.setNamespaceURI(SOAP_NAMESPACE);
      envelopeSequenceNode.addChildNode(bodyDefNode);
      E4XDefNode bodyTypeNode = new E4XDefNode(2);
      bodyDefNode.setTypeDef(bodyTypeNode);
      E4XDefNode bodySequenceNode = new E4XDefNode(4);
      bodyTypeNode.addChildNode(bodySequenceNode);

      return envelopeDefNode;
   }
   
   /**
      Builds a def model of the SOAP envelope for the input or output of the given operation,
      with the SOAP headers and the message body resolved against the WSDL's target namespace.
      
      Uses the TNS of the WSDL, so don't call this for an XSD.
    */
   public E4XDefModel getDefModelFromWSDL(String serviceName, String portName, String operationName, String inOrOut)
      throws Exception
   {
      //-- clone the namespace tracker, since we will be modifying it and don't want it to leak back to the original model
      E4XDefModel model = new E4XDefModel(cloneNamespaceTracker());
		// Registers the SOAP envelope namespace in the copy only; if "soap" is already bound to
		// another URI, the tracker picks a generated prefix instead.
		model.namespaceTracker.getPrefixAddNamespace(SOAP_NAMESPACE, "soap");

      E4XDefNode skeletonRootNode = getSOAPSkeletonDef();
      // These paths depend on the skeleton's shape. The Envelope type's sequence holds Header as
      // child 0 and Body as child 1, and each of those has its sequence at type child 0.
      // Reordering the skeleton's children breaks both lookups.
      E4XDefNode skeletonHeaderSequenceNode = skeletonRootNode.getTypeDef().getChildNode(0).getChildNode(0).getTypeDef().getChildNode(0);
      E4XDefNode skeletonBodySequenceNode = skeletonRootNode.getTypeDef().getChildNode(0).getChildNode(1).getTypeDef().getChildNode(0);
      model.addChildNode(skeletonRootNode);

      Element boElement = getBindingOperationElement(serviceName, portName, operationName);
      // getElementsByTagNameNS searches all descendants, not only direct children. inOrOut is the
      // WSDL local name, "input" or "output", and exactly one must occur.
      NodeList inputNodes = boElement.getElementsByTagNameNS(wsdlNamespaceURI, inOrOut);
      if (inputNodes.getLength() != 1)
         throw new Exception(""+boElement + " had "+inputNodes.getLength() + " "+inOrOut+" elements.");
     
      NodeList soapHeaderNodes = getSOAPChildElements((Element)inputNodes.item(0), "header");
      for (int i=0; i<soapHeaderNodes.getLength(); i++)
      {
         Element soapHeaderNode = (Element)soapHeaderNodes.item(i);
         String literalAttr = soapHeaderNode.getAttribute("use");
         String partAttr = soapHeaderNode.getAttribute("part");
         String messageAttr = soapHeaderNode.getAttribute("message");
         // Any use value other than "literal", after trimming, rejects the whole model rather than
         // skipping that header.
         if (literalAttr != null  &&  !literalAttr.trim().equals("literal"))
            throw new Exception("Non-literal headers not supported.");
            
         E4XDefNode headerDefNode = getDefNodeForMessagePart(messageAttr, soapHeaderNode, partAttr);
         if (headerDefNode != null)
            skeletonHeaderSequenceNode.addChildNode(headerDefNode);
      }
      
      Element poElement = getPortTypeOperationElement(serviceName, portName, operationName);
      NodeList ioNodes = poElement.getElementsByTagNameNS(wsdlNamespaceURI, inOrOut);
      if (ioNodes.getLength() != 1)
         throw new Exception(""+poElement + " had "+ioNodes.getLength() + " "+inOrOut+" elements.");
         
      Element ioElement = (Element)ioNodes.item(0);

      String messageAttr = ioElement.getAttribute("message");
      if (messageAttr == null)
         throw  new Exception(""+ioElement + " did not have message attribute.");
         
      E4XDefNode bodyDefNode = getDefNodeForMessagePart(messageAttr, ioElement, null);
      if (bodyDefNode != null)
         skeletonBodySequenceNode.addChildNode(bodyDefNode);

      return model;
   }
    
   /**
      Find an XSD element definition from the WSDL @message@name attribute.
      The name may contain a prefix, so we must resolve the prefix.
    */
   private E4XDefNode getDefNodeForMessagePart(String messageVal, Element messageUserElement, String partName)
      throws Exception
   {
      //-- first, resolve the message element name.
      String msgPrefixNamespaceURI = XMLUtils.findNamespaceURIForQName(messageVal, messageUserElement, targetNamespace);
      String msgLocalName = XMLUtils.qnameLocalPart(messageVal);
      
      // A message QName whose prefix resolves to a namespace other than the target namespace is
      // never found, and this throws.
      Element msgElement = findSubElementByNameAttribute(definitionsElement, wsdlNamespaceURI, "message", targetNamespace, msgPrefixNamespaceURI, msgLocalName);
      if (msgElement == null)
         throw new Exception("Could not find message element \""+messageVal+"\"");

      NodeList msgPartNodes = msgElement.getElementsByTagNameNS(wsdlNamespaceURI, "part");
      if (msgPartNodes.getLength() == 0)
         throw new Exception("Could not find any message parts.");
         
      // With no part name, the message is the body of a doc-lit-wrapped operation and must have
      // exactly one part; a header always names its part.
      if (partName == null  &&  msgPartNodes.getLength() > 1)
         throw new Exception("Can only support one part for message body.");
         
      for (int i=0; i<msgPartNodes.getLength(); i++)
      {
         Element msgPartElement = (Element)msgPartNodes.item(i);
         String partNameAttr = msgPartElement.getAttribute("name");
         
         // When partName is null only one part exists, so the first iteration decides the result.
         if (partName == null  ||  (partNameAttr != null  &&  partNameAttr.equals(partName)))
         {
            String elementAttr = msgPartElement.getAttribute("element");
            if (elementAttr != null)
            {
               String elementPrefixNamespaceURI = XMLUtils.findNamespaceURIForQName(elementAttr, msgPartElement, targetNamespace);
               String elementLocalName = XMLUtils.qnameLocalPart(elementAttr);
               return getDeclaration(
                  "element",
                  elementPrefixNamespaceURI,
                  elementLocalName);
            }
         }
      }
         
      // Reached when no part has the requested name or the matching part has no element attribute;
      // the caller then adds nothing to the header or body sequence.
      return null;
   }

   private Element getServiceElement(String serviceName)
      throws Exception
   {
      // Passing targetNamespace as both namespaces makes the namespace test always pass, so
      // services are matched by name alone.
      Element serviceElement = findSubElementByNameAttribute(definitionsElement, wsdlNamespaceURI, "service", targetNamespace, targetNamespace, serviceName);
      if (serviceElement == null)
         throw new Exception("Could not find service \""+serviceName+"\"");
         
      return serviceElement;
   }

   private Element getPortElement(String serviceName, String portName)
      throws Exception
   {
      Element serviceElement = getServiceElement(serviceName);
      
      Element portElement = findSubElementByNameAttribute(serviceElement, wsdlNamespaceURI, "port", targetNamespace, targetNamespace, portName);
      if (portElement == null)
         throw new Exception("Could not find port \""+portName+"\"");
         
      return portElement;
   }

   private Element getBindingElement(String serviceName, String portName)
      throws Exception
   {
      Element element = getPortElement(serviceName, portName);
      
      String bindingAttr = element.getAttribute("binding");
      if (bindingAttr == null)
         throw new Exception("Port did not have binding attribute.");
         
      String bindingPrefixNamespaceURI = XMLUtils.findNamespaceURIForQName(bindingAttr, element, targetNamespace);
      String bindingLocalName = XMLUtils.qnameLocalPart(bindingAttr);
      
      Element bindingElement = findSubElementByNameAttribute(definitionsElement, wsdlNamespaceURI, "binding", targetNamespace, bindingPrefixNamespaceURI, bindingLocalName);
      if (bindingElement == null)
         throw new Exception("Could not find binding \""+bindingAttr+"\"");
         
      return bindingElement;
   }

   private Element getPortTypeElement(String serviceName, String portName)
      throws Exception
   {
      Element bindingElement = getBindingElement(serviceName, portName);
      
      String portTypeAttr = bindingElement.getAttribute("type");
      if (portTypeAttr == null)
         throw new Exception(""+bindingElement + " did not have type attribute.");
          
      String portTypePrefixNamespaceURI = XMLUtils.findNamespaceURIForQName(portTypeAttr, bindingElement, targetNamespace);
      String portTypeLocalName = XMLUtils.qnameLocalPart(portTypeAttr);
      
      Element portTypeElement = findSubElementByNameAttribute(definitionsElement, wsdlNamespaceURI, "portType", targetNamespace, portTypePrefixNamespaceURI, portTypeLocalName);
      if (portTypeElement == null)
         throw new Exception("Could not find portType element \""+portTypeAttr+"\"");
         
      return portTypeElement;
   }

   private Element getPortTypeOperationElement(String serviceName, String portName, String operationName)
      throws Exception
   {
      Element portTypeElement = getPortTypeElement(serviceName, portName);
      
      // Port type operations are likewise matched by name alone.
      Element operationElement = findSubElementByNameAttribute(portTypeElement, wsdlNamespaceURI, "operation", targetNamespace, targetNamespace, operationName);
      if (operationElement == null)
         throw new Exception("Could not find operation \""+operationName+"\"");
         
      return operationElement;
   }
   
   private Element getBindingOperationElement(String serviceName, String portName, String operationName)
      throws Exception
   {
      Element bindingElement = getBindingElement(serviceName, portName);
   
      // Matched by name only, so with overloaded operations the first in document order is used.
      Element operationElement = findSubElementByNameAttribute(bindingElement, wsdlNamespaceURI, "operation", targetNamespace, targetNamespace, operationName);
      if (operationElement == null)
         throw new Exception("Could not find operation \""+operationName+"\"");
         
      return operationElement;
   }

   private Element getSOAPBindingElement(String serviceName, String portName)
      throws Exception
   {
      Element bindingElement = getBindingElement(serviceName, portName);
      
      NodeList soapBindingNodes = getSOAPChildElements(bindingElement, "binding");
      // Zero soap:binding elements returns null, which isSOAPBinding reports as false; more than
      // one is an error.
      if (soapBindingNodes.getLength() > 1)
         throw new Exception(""+bindingElement + " had "+soapBindingNodes.getLength() + " soap binding elements.");
         
      if (soapBindingNodes.getLength() == 0) return null;

      return (Element)soapBindingNodes.item(0);
   }
   
   /**
      Find all elements in the given root node with the given element name in the given namespace.
      Return an array of String[] containing the @name attribute of each of those elements.
      
      Requires the @name attribute to be present, throws an exception if it is not.
    */
   private static String[] findSubElementNameAttributes(Element rootElement, String searchNamespaceURI, String searchLocalName)
      throws Exception
   {
      // A null root raises Error, which callers catching Exception do not catch.
      if (rootElement == null) throw new Error("Element was null.");
      // Collects from every descendant in document order, so the array may hold repeated names and
      // its length equals the number of matching elements.
      NodeList nodeList = rootElement.getElementsByTagNameNS(searchNamespaceURI, searchLocalName);
      String nameArray[] = new String[nodeList.getLength()];
      for (int i=0; i<nodeList.getLength(); i++)
      {
         Element element = (Element)nodeList.item(i);
         String nameAttr = element.getAttribute("name");
         if (nameAttr == null)
            throw new Exception(""+searchLocalName + " did not have a name attribute.");
         nameArray[i] = nameAttr;
      }
      return nameArray;
   }
   
   /**
      Find the first element in the given root node with the given element name in the given namespace
      whose @name attribute equals <code>searchName</code>. Returns null if there is none.
      
      If <code>targetNamespace</code> is null, then don't require that the <code>qnameNamespace</code> match it.
    */
   private static Element findSubElementByNameAttribute(Element rootElement, String searchNamespaceURI, String searchLocalName, String targetNamespace, String qnameNamespace, String searchName)
      throws Exception
   {
      // Only the name attribute of the element is compared. The namespace test never looks at the
      // element itself. It passes whenever qnameNamespace equals targetNamespace or either is
      // null, so a QName from another namespace finds nothing. Among elements with the same name,
      // the first in document order wins.
      NodeList nodeList = rootElement.getElementsByTagNameNS(searchNamespaceURI, searchLocalName);
      for (int i=0; i<nodeList.getLength(); i++)
      {
      	Node node = nodeList.item(i);
      	if (node instanceof Element) {
            Element element = (Element)node;
            String nameAttr = element.getAttribute("name");
            //-- If the namespace is the same or either is null, then don't try to match it and just match the element name.
            if (nameAttr != null  &&  (qnameNamespace == null  ||  targetNamespace == null  ||  qnameNamespace.equals(targetNamespace)))
               if (nameAttr.equals(searchName))
                  return element;
         }
      }
      return null;
   }

   /**
      Find all elements in the given root node with the given element name in the WSDL SOAP namespace,
      falling back to the WSDL SOAP 1.2 namespace if there are none.
    */
   private static NodeList getSOAPChildElements(Element rootElement, String searchLocalName)
   {
      // SOAP 1.2 elements are consulted only when no SOAP 1.1 ones exist, so a binding holding
      // both sees only the 1.1 ones.
      NodeList nodeList = rootElement.getElementsByTagNameNS(wsdlSoapNamespaceURI, searchLocalName);
      if (nodeList.getLength() == 0)
      {
         nodeList = rootElement.getElementsByTagNameNS(wsdlSoap12NamespaceURI, searchLocalName);
      }
      return nodeList;
   }
}
