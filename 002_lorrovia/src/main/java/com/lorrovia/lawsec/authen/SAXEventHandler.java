/*
 * Streams a BATCH_LOAD XML document and turns each SERVICE, SEQUENCE and IDENTITY child into an
 * in-memory structure that is handed to a loader as soon as its end tag arrives. SERVICE and
 * SEQUENCE children become name-to-text maps, and each LOGINSCHEME inside a SERVICE is built as
 * its own DOM and stored as an XML string. Each IDENTITY is built as a small DOM. Boolean flags
 * record which section is open, and a name stack makes each end tag match its start. Any loader
 * returning false sets the conflict flag, and endDocument then writes the shared error document.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.util.DomFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is used for SAX2 parsing.
 */
public class SAXEventHandler extends DefaultHandler {

  /**
   * With this constructor, override stays false and format stays null unless the root's OVERRIDE
   * or FORMAT attributes set them.
   */
  public SAXEventHandler(
    LawsonSecurityXRefImpl xref,
    String conflictFileName) {
    this.xref = xref;
    this.conflictFileName = conflictFileName;
  }

  /**
   * The override and format given here are defaults only, because _processBatchAttributes runs at
   * the root start tag and can replace both.
   */
  public SAXEventHandler(
    LawsonSecurityXRefImpl xref,
    String conflictFileName,
    boolean override,
    String format) {
    this.xref = xref;
    this.conflictFileName = conflictFileName;
    _override = override;
    _format = format;
  }

  /**
   * Each parse starts a new error document whose BATCH_LOAD root is passed, with the document, to
   * every loader below.
   */
  public void startDocument() throws SAXException {
    _errorDoc = DomFactory.newDocument();
    _errorDoc_root =
      _errorDoc.createElement("BATCH_LOAD");
    _errorDoc.appendChild(_errorDoc_root);
  }

  public void endDocument() throws SAXException {

    // The error document is written only when at least one loader reported a conflict and a file
    // name was given; otherwise only a message is printed.
    if (conflict) {
      if (conflictFileName != null) {
        try {
          FileOutputStream fout =
            new FileOutputStream(
              new File(conflictFileName));
          XMLUtil.toXMLFile(_errorDoc, fout, null);
          fout.flush();
          fout.close();
          fout = null;
          System.out.println(
            "Saved conflict entry to "
              + conflictFileName);
        } catch (Exception e) {
          // Serialization and file errors are wrapped so they reach the SAX parser's caller.
          throw new SAXException(e);
        }
      } else {
        System.out.println(
          "Got conflicts while applying entries.");
      }
    } else {
      System.out.println("Load finished.");
    }
  } //end endDocument


  public void characters(char buf[], int offset, int len) throws SAXException {
    // The buffer is null from each end tag until the next start tag, and startElement replaces it,
    // so only text between a start tag and the next tag is kept.
    if (stringBuffer != null) {
      String str = new String(buf, offset, len);
      stringBuffer.append(str);
    }
  } //end characters

  public void endElement(String uri, String localName, String qName)
    throws SAXException {
    // Takes the local name when the parser supplies one, else the qualified name, and compares it
    // without case against the innermost open element.
    String _elemName2 = localName.length() > 0 ? localName : qName;
    if (!(_elemName2.equalsIgnoreCase(_elemName))) {
      throw new SAXException(
        _elemName2
          + " doesn't match element name "
          + _elemName);
    }
    // The LOGINSCHEME branch is tested first because _inService is still true while a loginscheme
    // is open.
    if (_inLoginScheme) {

      if (_inFormValues) { //If it is inside FORM_VALUES

        if (_elemName.equalsIgnoreCase("FORM_VALUES")) {
          _inFormValues = false;
        } else {
          if (stringBuffer != null && stringBuffer.length() > 0) {
            String str = stringBuffer.toString();
            // FORM_VALUES descendants get their text as CDATA, while other loginscheme elements
            // get plain text nodes.
            _lsCurrElem2.appendChild(_lsDoc.createCDATASection(str));
          }
          // Moves the FORM_VALUES cursor back up, so the next sibling is appended to the same
          // parent.
          _lsCurrElem2 = (Element) _lsCurrElem2.getParentNode();
        }
      } else if (_elemName.equalsIgnoreCase("LOGINSCHEME")) {
        // finished parsing LOGINSCHEME.

        _inLoginScheme = false;

        try {

          // The finished loginscheme is kept as one XML string, and the list is put into the
          // service map when SERVICE ends.
          String xmlString =
            XMLUtil.toXMLString(_lsDoc, null); //The XML String of the loginscheme.
          _loginSchemeList.add(xmlString);

        } catch (LSFSecurityAuthenException e) {
          throw new SAXException(e);
        }
        //Destroy _lsDoc document
        _lsDoc = null;

      } else {

        if (stringBuffer != null && stringBuffer.length() > 0) { //not empty
          String str = stringBuffer.toString();
          _lsCurrElem.appendChild(_lsDoc.createTextNode(str));
        }

        // Moves the loginscheme cursor back to the parent so later siblings nest correctly.
        _lsCurrElem = (Element) (_lsCurrElem).getParentNode();
      }

    } else if (_inSequence) {

      if (_elemName.equalsIgnoreCase("SEQUENCE")) {
        _inSequence = false; //turn it off

        // finished parsing SEQUENCE. Load it.
        try {

          // A false result marks a conflict, but parsing continues with the next entry; only an
          // exception stops it.
          if (!LawsonService.loadSequenceNode(
            xref,
            _override,
            _sequence,
            _errorDoc,
            _errorDoc_root)) {
            //Got conflict entry
            conflict = true;
          }

        } catch (LSFSecurityAuthenException e) {
          throw new SAXException(e);
        }

        _sequence = null;

      } else {

        // Each SEQUENCE child is stored under its element name, so a repeated name keeps only its
        // last value.
        _sequence.put(_elemName, stringBuffer.toString());
      }

    } else if (_inService) {
      //ended service

      if (_elemName.equalsIgnoreCase("SERVICE")) {
        //ended SERVICE.
        _inService = false;

        //Add new parsed Loginschemes
        _service.put("LOGINSCHEME", _loginSchemeList);

        //Load services
        try {
          if (!LawsonService.loadServiceNode(
            xref,
            _override,
            _service,
            _errorDoc,
            _errorDoc_root)) {
            //Got conflict entry
            conflict = true;
          }
        } catch (LSFSecurityAuthenException e) {
          throw new SAXException(e);
        }

        //Destroy data structure.
        _service = null;
        _loginSchemeList = null;

      } else {

        // Non-LOGINSCHEME SERVICE children are stored as strings keyed by element name, and a
        // repeated name keeps the last value.
        _service.put(_elemName, stringBuffer.toString());
      }
    } else if (_inIdentity) {
      //ended identity
      if (_elemName.equalsIgnoreCase("IDENTITY")) {

        _inIdentity = false;

        // finished parsing IDENTITY. Load it.

        try {

          // The loader gets the IDENTITY root carrying the copied attributes and one child element
          // per field.
          if (!LawsonIdentityImpl.loadIdentityNodeForSAX(
            xref,
            _override,
            _format,
            _idDoc.getDocumentElement(),
            _errorDoc,
            _errorDoc_root)) {
            //Got conflict entry
            conflict = true;
          }

        } catch (LSFSecurityAuthenException e) {
          throw new SAXException(e);
        }
        
        idenCounts++;
        // The integer-division test is true only for multiples of _outputNumber; with 100, counts
        // 100 and 200 print, while 150 gives 150/100*100 = 100 and does not. The default of -1
        // disables output.
        if(_outputNumber>0 && idenCounts == (idenCounts/_outputNumber)*_outputNumber){
          //Output identity count
          System.out.println("Processed "+" "+idenCounts+" identities.");
        }
        
        //Destroy the identity
        _idDoc = null;

      } else {

        // Each IDENTITY child becomes a same-named element under the root, holding its text.
        Element nodeE = _idDoc.createElement(_elemName);

        nodeE.appendChild(_idDoc.createTextNode(stringBuffer.toString()));

        //Append
        _idDoc.getDocumentElement().appendChild(nodeE);
      }
    } else if (_inBatch) {
      //ended batch

      if (_elemName.equalsIgnoreCase("BATCH_LOAD")) {
        _inBatch = false;
      }
    }

    // Dropping the buffer makes characters() ignore text between this end tag and the next start
    // tag.
    stringBuffer = null;

    // Pops the innermost name, so the parent becomes the name the next end tag must match; it is
    // null once the root closes.
    _elemStack.remove(0);
    _elemName = _elemStack.isEmpty() ? null : (String) _elemStack.get(0);
  } //end endElement

  public void startElement(
    String uri,
    String localName,
    String qName,
    Attributes attrs)
    throws SAXException {

    _elemName = localName.length() > 0 ? localName : qName; //workaround
    // Index 0 is the top of the stack.
    _elemStack.add(0, _elemName);

    if (!_inBatch) {
      //waiting for the root node _elemName
      if (!_elemName.equalsIgnoreCase("BATCH_LOAD")) {
        // The first element must be BATCH_LOAD.
        throw new SAXException(
          "Error: Unexpected root node encountered ("
            + _elemName
            + ").");
      }

      //Start of root node
      _inBatch = true;

      // In attribute-only mode this throws, so no child is ever processed.
      _processBatchAttributes(attrs);
    }
    else if (!_inService && !_inSequence && !_inIdentity) {
      //wating for a node

      if (_elemName.equalsIgnoreCase("SERVICE")) {

        _inService = true; // In service parsing.
        //Create new HashMap
        _service = new HashMap();
        //Create new loginscheme list
        _loginSchemeList = new ArrayList();

      } else if (_elemName.equals("SEQUENCE")) {

        // Unlike the SERVICE and IDENTITY tests just around it, this match is case-sensitive.
        _inSequence = true;
        _sequence = new HashMap();

      } else if (_elemName.equalsIgnoreCase("IDENTITY")) {
        //Start of identity
        _inIdentity = true;

        //Create new XML Doc
        _idDoc = DomFactory.newDocument();

        //Create root node
        Element rootNode =
          _idDoc.createElement("IDENTITY");

        // Only the attributes the helper recognises are copied onto the root.
        _processIdentityAttributes(attrs, rootNode);

        _idDoc.appendChild(rootNode);

      } else
        throw new SAXException(
          "Error: Unexpected node encountered (" + _elemName + ").");

    } else if (_inService) { // in service already.

      // SERVICE children other than LOGINSCHEME get no DOM node; endElement captures their text
      // into _service.
      if (!_inLoginScheme) {
        //not in loginscheme. check if it is loginscheme

        if (_elemName.equalsIgnoreCase("LOGINSCHEME")) {

          //set flag
          _inLoginScheme = true;
          //Create a new document
          _lsDoc = DomFactory.newDocument();
          Element lsNode =
            _lsDoc.createElement("LOGINSCHEME");
          _processLoginSchemeAttributes(attrs, lsNode);

          _lsDoc.appendChild(lsNode);

          // _lsCurrElem is the cursor for ordinary loginscheme elements; it moves down here and
          // back up in endElement.
          _lsCurrElem = lsNode;
        }

      } else { //already in LOGINSCHEME

        if (!_inFormValues) { //not in FORM_VALUES
          if (_elemName.equalsIgnoreCase("FORM_VALUES")) { //start FORM_VALUES node

            //set flag
            _inFormValues = true;
            //create node
            Element formValueNode =
              _lsDoc.createElement("FORM_VALUES");

            _lsCurrElem.appendChild(formValueNode);
            // FORM_VALUES uses a separate cursor, so _lsCurrElem stays at FORM_VALUES' parent and
            // needs no adjustment when FORM_VALUES closes.
            _lsCurrElem2 = formValueNode;

          } else { //normal nodes. append to currElem
            Element normalNode = _lsDoc.createElement(_elemName);
            _lsCurrElem.appendChild(normalNode);

            _lsCurrElem = normalNode;
          }

        } else { //already in FORM_VALUES.normal nodes. append to currElem2.
          Element normalNode = _lsDoc.createElement(_elemName);
          _lsCurrElem2.appendChild(normalNode);

          _lsCurrElem2 = normalNode;
        }
      }

    }

    // Each element starts with an empty text buffer.
    stringBuffer = new StringBuffer();
  } //end startElement

  private void _processBatchAttributes(Attributes attrs) throws SAXException {
    //Process BATCH_LOAD node attributes
    int numAttrs = attrs.getLength();

    // Each flag stays true unless its attribute is present on BATCH_LOAD.
    boolean askOverride = true;
    boolean askFormat = true;

    for (int i = 0; i < numAttrs; i++) {

      String attrName = attrs.getLocalName(i);

      if (attrName.length() == 0)
        attrName = attrs.getQName(i); //workaround

      if (attrName.equalsIgnoreCase("FORMAT")) {

        //something like _format="PLAINTEXT"
        _format = AuthenConstants.getFormatString(attrs.getValue(i));
        // The raw FORMAT value is mapped through AuthenConstants.getFormatString before being
        // stored.
        askFormat = false;

      } else if (attrName.equalsIgnoreCase("OVERRIDE")) {

        //something like _override="true"
        if (attrs.getValue(i).trim().equalsIgnoreCase("true")) {
          _override = true;
        } else {
          // Any value other than "true" (trimmed, any case) turns override off.
          _override = false;
        }
        askOverride = false;

      } else if (attrName.equalsIgnoreCase(TAG_IDENOUTPUT)) {
        try{
          // A non-numeric value is ignored and leaves _outputNumber at its previous value, -1 by
          // default.
          if(attrs.getValue(i) != null)
            _outputNumber = Integer.parseInt(attrs.getValue(i));
        }catch(NumberFormatException e){
          //Ignore it
        }
      }
    }

    //Throw exception if just want askFormat/askOverride flag
    if (readBatchAttributeOnly) {
      // The flags are reported through the exception message; for example, with only FORMAT
      // present the message is "ASKOVERRIDE=true,ASKFORMAT=false".
      throw new SAXException(
        new StringBuffer("ASKOVERRIDE")
          .append("=")
          .append(askOverride)
          .append(",")
          .append("ASKFORMAT")
          .append("=")
          .append(askFormat)
          .toString());
    }
  }

  /**
   * Copies only SERVICENAME, PRIVILEGED and KEY, matched without case and written in upper case;
   * other attributes are dropped.
   */
  private void _processIdentityAttributes(Attributes attrs, Element node) {
    //Process IDENTITY node attributes
    int numAttrs = attrs.getLength();

    for (int i = 0; i < numAttrs; i++) {

      String attrName = attrs.getLocalName(i);

      if (attrName.length() == 0)
        attrName = attrs.getQName(i); //workaround

      if (attrName.equalsIgnoreCase("SERVICENAME")) {
        String value = attrs.getValue(i);
        node.setAttribute("SERVICENAME", value);
      } else if (attrName.equalsIgnoreCase("PRIVILEGED")) {
        String value = attrs.getValue(i);

        node.setAttribute("PRIVILEGED", value);

      } else if (attrName.equalsIgnoreCase("KEY")) {
        String value = attrs.getValue(i);

        node.setAttribute("KEY", value);
      }

    }

  }

  /**
   * Only the NAME attribute is copied onto the loginscheme root.
   */
  private void _processLoginSchemeAttributes(Attributes attrs, Element lsNode) {
    //Process LOGINSCHEME node attributes
    int numAttrs = attrs.getLength();

    for (int i = 0; i < numAttrs; i++) {

      String attrName = attrs.getLocalName(i);

      if (attrName.length() == 0)
        attrName = attrs.getQName(i); //workaround

      if (attrName.equalsIgnoreCase("NAME")) {
        String name = attrs.getValue(i);
        lsNode.setAttribute("NAME", name);
      }
    }
  }

  /**
   * Must be set before parsing starts, because it is read when the root start tag arrives.
   */
  public void setReadBatchAttributeOnly(boolean readBatchAttributeOnly) {
    this.readBatchAttributeOnly = readBatchAttributeOnly;
  }

  /**
   * At most one of service, sequence and identity is open at a time, since startElement opens one
   * only when all three are false.
   */
  private boolean _inBatch = false;
  private boolean _inIdentity = false;
  //Currently in loginscheme
  private boolean _inLoginScheme = false;
  private boolean _inService = false;
  private boolean _inSequence = false;
  private boolean _inFormValues = false;

  private String _elemName = null;
  /**
   * The head of this list is the innermost open element.
   */
  private List _elemStack = new LinkedList();
  private HashMap _service = null;

  //Currently parsing sequence
  private HashMap _sequence = null;

  //Holds a loginscheme when parsing _lsDoc
  private Document _lsDoc = null;
  //Holds a identity when parsing _idDoc
  private Document _idDoc = null;
  //Holds the identities have problems
  private Document _errorDoc = null;
  /**
   * Points to the loginscheme element that new ordinary children are appended to.
   */
  private Element _lsCurrElem = null;
  //Special CUrrElement for FORM_VALUES
  private Element _lsCurrElem2 = null;

  /**
   * Root element of the error document, passed to every loader.
   */
  private Element _errorDoc_root = null;
  boolean _override = false;
  String _format = null;
  /**
   * A value of zero or less disables the progress count.
   */
  int _outputNumber = -1;
  int idenCounts = 0;

  //Conflict file name
  String conflictFileName = null;
  //Flag if got conflict
  boolean conflict = false;
  /**
   * Passed to every loader call.
   */
  LawsonSecurityXRefImpl xref = null;

  //Flag for just read BATCH_LOAD node's attributes
  boolean readBatchAttributeOnly = false;

  /**
   * Text of the element currently being read, or null between an end tag and the next start tag.
   */
  StringBuffer stringBuffer = null;

  /**
   * Name of the BATCH_LOAD attribute that sets the progress interval, matched without case.
   */
  static String TAG_IDENOUTPUT = "IDENOUTPUT";
  //Holds all the loginschemes
  private ArrayList _loginSchemeList = null;
}
