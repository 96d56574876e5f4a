package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.util.DomFactory;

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
 * This class is used for SAX2 parsing. NOT for multithread use.
 */
public class SAXEventHandler3 extends DefaultHandler {

  public SAXEventHandler3(LawsonSecurityXRefImpl xref,
      StringBuffer errorBuffer) {
    this.xref = xref;
    this.errorBuffer = errorBuffer;
  }

  public SAXEventHandler3(LawsonSecurityXRefImpl xref,
      StringBuffer errorBuffer, boolean override, String format) {
    this.xref = xref;
    this.errorBuffer = errorBuffer;
    _override = override;
    _format = format;
  }

  public void startDocument() throws SAXException {
    // A caller-supplied buffer receives all conflict and error text, so the caller can read it
    // after the parse; otherwise a private buffer is used.
    if (errorBuffer != null)
      _errorDoc = errorBuffer;
    else
      _errorDoc = new StringBuffer();
  }

  public void endDocument() throws SAXException {

    if (conflict) {
      // Concatenating the StringBuffer prints its whole content, the collected conflict entries.
      System.out.println("Conflicts detected while applying entries, see "
          + _errorDoc);
    } else {
      System.out.println("Load finished.");
    }
  } // end endDocument

  public void characters(char buf[], int offset, int len) throws SAXException {
    if (stringBuffer != null) {
      String str = new String(buf, offset, len);
      stringBuffer.append(str);
    }
  } // end characters

  public void endElement(String uri, String localName, String qName)
      throws SAXException {
    // localName is filled by namespace-aware parsers, qName otherwise. The match ignores case.
    String _elemName2 = localName.length() > 0 ? localName : qName;
    if (!(_elemName2.equalsIgnoreCase(_elemName))) {
      // The mismatch is recorded in the buffer as a CDATA Message before the parse is aborted.
      _errorDoc.append(XMLUtil.buildCDataNodeAsString("Message", _elemName2
          + " doesn't match element name " + _elemName));
      throw new SAXException(_elemName2 + " doesn't match element name "
          + _elemName);
    }
    if (_inLoginScheme) {

      if (_inFormValues) { // If it is inside FORM_VALUES

        // _lsCurrElem never moved onto FORM_VALUES, so it still points at its parent.
        if (_elemName.equalsIgnoreCase("FORM_VALUES")) {
          _inFormValues = false;
        } else {
          if (stringBuffer != null && stringBuffer.length() > 0) {
            String str = stringBuffer.toString();
            // FORM_VALUES children keep their text as CDATA, other LOGINSCHEME children as text
            // nodes. Empty text adds nothing.
            _lsCurrElem2.appendChild(_lsDoc.createCDATASection(str));
          }
          _lsCurrElem2 = (Element) _lsCurrElem2.getParentNode();
        }
      } else if (_elemName.equalsIgnoreCase("LOGINSCHEME")) {
        // finished parsing LOGINSCHEME.

        _inLoginScheme = false;

        try {

          // The XML String of the loginscheme.
          String xmlString = XMLUtil.toXMLString(_lsDoc, null);
          _loginSchemeList.add(xmlString);

        } catch (LSFSecurityAuthenException e) {
          // add the LOGINSCHEME ERROR info
          _errorDoc.append(XMLUtil.startNodeAsString("LOGINSCHEME", null));
          _errorDoc.append(XMLUtil.buildCDataNodeAsString("Message", e
              .getMessage()));
          _errorDoc.append(XMLUtil.endNodeAsString("LOGINSCHEME"));
          throw new SAXException(e);
        }
        // Destroy _lsDoc document
        _lsDoc = null;
      } else {

        if (stringBuffer != null && stringBuffer.length() > 0) { // not empty
          String str = stringBuffer.toString();
          _lsCurrElem.appendChild(_lsDoc.createTextNode(str));
        }

        _lsCurrElem = (Element) (_lsCurrElem).getParentNode();
      }

    } else if (_inSequence) {

      if (_elemName.equalsIgnoreCase("SEQUENCE")) {
        _inSequence = false; // turn it off

        // finished parsing SEQUENCE. Load it.
        try {

          // A false return only marks a conflict and parsing continues. Checked exceptions are
          // wrapped because SAX callbacks may throw only SAXException.
          if (!LawsonService.loadSequenceNodeForSAX2(xref, _override, _sequence,
              _errorDoc, _errorElementStack)) {
            // Got conflict entry
            conflict = true;
          }

        } catch (LSFSecurityAuthenException e) {
          throw new SAXException(e);
        }

        _sequence = null;

      } else {

        // A repeated child name overwrites the earlier value.
        _sequence.put(_elemName, stringBuffer.toString());
      }

    } else if (_inService) {
      // ended service

      if (_elemName.equalsIgnoreCase("SERVICE")) {
        // ended SERVICE.
        _inService = false;

        // Add new parsed Loginschemes
        _service.put("LOGINSCHEME", _loginSchemeList);

        // Load services
        try {
          if (!LawsonService.loadServiceNodeForSAX2(xref, _override, _service,
              _errorDoc, _errorElementStack)) {
            // Got conflict entry
            conflict = true;
          }
        } catch (LSFSecurityAuthenException e) {
          throw new SAXException(e);
        }

        // Destroy data structure.
        _service = null;
        // The list is empty when the SERVICE had no LOGINSCHEME child.
        _loginSchemeList = null;

      } else {

        _service.put(_elemName, stringBuffer.toString());
      }
    } else if (_inIdentity) {
      // ended identity
      if (_elemName.equalsIgnoreCase("IDENTITY")) {

        _inIdentity = false;

        // finished parsing IDENTITY. Load it.

        try {

          if (!LawsonIdentityImpl.loadIdentityNodeForSAX2(xref, _override,
              _format, _idDoc.getDocumentElement(), _errorDoc,
              _errorElementStack)) {
            // Got conflict entry
            conflict = true;
          }

        } catch (LSFSecurityAuthenException e) {
          throw new SAXException(e);
        }

        idenCounts++;
        if (_outputNumber > 0) {
          // Prints progress only when idenCounts is a multiple of _outputNumber. With
          // _outputNumber 50, a count of 150 gives 150/50*50 = 150 and prints, while 160 gives 150
          // and does not. The outer >0 test prevents division by zero, so -1, zero and negative
          // values turn progress output off.
          if (idenCounts == (idenCounts / _outputNumber) * _outputNumber) {
            // Output identity count
            System.out.println("Processed " + " " + idenCounts
                + " identities.");
          }
        }

        // Destroy the identity
        _idDoc = null;

      } else {

        Element nodeE = _idDoc.createElement(_elemName);

        nodeE.appendChild(_idDoc.createTextNode(stringBuffer.toString()));

        // Append
        _idDoc.getDocumentElement().appendChild(nodeE);
      }
    } else if (_inBatch) {
      // ended batch

      if (_elemName.equalsIgnoreCase("BATCH_LOAD")) {
        _inBatch = false;
        _errorDoc.append("</BATCH_LOAD>");
      }
    }

    // With the buffer cleared, text between a child's end tag and the next tag is ignored by
    // characters().
    stringBuffer = null;

    // _elemStack keeps the innermost open element at index 0. Removing it restores the parent's
    // name for the next closing-tag check, or null after the root.
    _elemStack.remove(0);
    _elemName = _elemStack.isEmpty() ? null : _elemStack.get(0);
  } // end endElement

  public void startElement(String uri, String localName, String qName,
      Attributes attrs) throws SAXException {

    _elemName = localName.length() > 0 ? localName : qName; // workaround
    _elemStack.add(0, _elemName);

    if (!_inBatch) {
      // waiting for the root node _elemName
      if (!_elemName.equalsIgnoreCase("BATCH_LOAD")) {
        // Any root other than BATCH_LOAD aborts the parse.
        throw new SAXException("Error: Unexpected root node encountered ("
            + _elemName + ").");
      }
      // Start of root node
      _inBatch = true;
      // The opening tag goes into the buffer before any entry, so all conflict text lands inside
      // one BATCH_LOAD wrapper; the closing tag is appended only when BATCH_LOAD itself ends.
      _errorDoc.append("<BATCH_LOAD>");
      _processBatchAttributes(attrs);
    } else if (!_inService && !_inSequence && !_inIdentity) {
      // wating for a node

      if (_elemName.equalsIgnoreCase("SERVICE")) {

        _inService = true; // In service parsing.
        // Create new HashMap
        _service = new HashMap();
        // Create new loginscheme list
        _loginSchemeList = new ArrayList();

      } else if (_elemName.equals("SEQUENCE")) {

        _inSequence = true;
        _sequence = new HashMap();

      } else if (_elemName.equalsIgnoreCase("IDENTITY")) {
        // Start of identity
        _inIdentity = true;

        // Create new XML Doc
        _idDoc = DomFactory.newDocument();

        // Create root node
        Element rootNode = _idDoc.createElement("IDENTITY");

        _processIdentityAttributes(attrs, rootNode);

        _idDoc.appendChild(rootNode);

      } else
        throw new SAXException("Error: Unexpected node encountered ("
            + _elemName + ").");

    } else if (_inService) { // in service already.

      // SERVICE children other than LOGINSCHEME get no DOM node; their text is put into _service
      // when they end.
      if (!_inLoginScheme) {
        // not in loginscheme. check if it is loginscheme

        if (_elemName.equalsIgnoreCase("LOGINSCHEME")) {

          // set flag
          _inLoginScheme = true;
          // Create a new document
          _lsDoc = DomFactory.newDocument();
          Element lsNode = _lsDoc.createElement("LOGINSCHEME");
          _processLoginSchemeAttributes(attrs, lsNode);

          _lsDoc.appendChild(lsNode);

          _lsCurrElem = lsNode;
        }

      } else { // already in LOGINSCHEME

        if (!_inFormValues) { // not in FORM_VALUES
          if (_elemName.equalsIgnoreCase("FORM_VALUES")) { // start FORM_VALUES node

            // set flag
            _inFormValues = true;
            // create node
            Element formValueNode = _lsDoc
                .createElement("FORM_VALUES");

            _lsCurrElem.appendChild(formValueNode);
            _lsCurrElem2 = formValueNode;

          } else { // normal nodes. append to currElem
            Element normalNode = _lsDoc.createElement(_elemName);
            _lsCurrElem.appendChild(normalNode);

            _lsCurrElem = normalNode;
          }

        } else { // already in FORM_VALUES.normal nodes. append to currElem2.
          Element normalNode = _lsDoc.createElement(_elemName);
          _lsCurrElem2.appendChild(normalNode);

          _lsCurrElem2 = normalNode;
        }
      }

    }

    // A fresh buffer per start tag keeps a leaf's value to its own text.
    stringBuffer = new StringBuffer();
  } // end startElement

  private void _processBatchAttributes(Attributes attrs) throws SAXException {
    // Process BATCH_LOAD node attributes
    int numAttrs = attrs.getLength();

    boolean askOverride = true;
    boolean askFormat = true;

    for (int i = 0; i < numAttrs; i++) {

      String attrName = attrs.getLocalName(i);

      if (attrName.length() == 0)
        attrName = attrs.getQName(i); // workaround

      if (attrName.equalsIgnoreCase("FORMAT")) {

        // something like _format="PLAINTEXT"
        _format = AuthenConstants.getFormatString(attrs.getValue(i));
        askFormat = false;

      } else if (attrName.equalsIgnoreCase("OVERRIDE")) {

        // something like _override="true"
        if (attrs.getValue(i).trim().equalsIgnoreCase("true")) {
          // Any OVERRIDE value other than "true" (trimmed, any case) turns override off, replacing
          // the constructor's value.
          _override = true;
        } else {
          _override = false;
        }
        askOverride = false;

      } else if (attrName.equalsIgnoreCase(TAG_IDENOUTPUT)) {
        try {
          // A non-numeric IDENOUTPUT is ignored and the previous value stays.
          if (attrs.getValue(i) != null)
            _outputNumber = Integer.parseInt(attrs.getValue(i));
        } catch (NumberFormatException e) {
          // Ignore it
        }
      }
    }

    // Throw exception if just want askFormat/askOverride flag
    if (readBatchAttributeOnly) {
      // The SAXException carries the answer rather than an error and ends the parse after the
      // root's attributes, with a message such as "ASKOVERRIDE=false,ASKFORMAT=true". A true flag
      // means the attribute was absent. "<BATCH_LOAD>" has already been appended to the buffer by
      // then.
      throw new SAXException(new StringBuffer("ASKOVERRIDE")
          .append("=").append(askOverride)
          .append(",").append("ASKFORMAT")
          .append("=").append(askFormat)
          .toString());
    }
  }

  /**
   * Processes IDENTITY attributes
   * 
   * @param attrs
   * @param node
   */
  private void _processIdentityAttributes(Attributes attrs, Element node) {
    // Process IDENTITY node attributes
    int numAttrs = attrs.getLength();

    // Only SERVICENAME, PRIVILEGED and KEY are copied, stored under upper-case names; other
    // attributes are dropped.
    for (int i = 0; i < numAttrs; i++) {

      String attrName = attrs.getLocalName(i);

      if (attrName.length() == 0)
        attrName = attrs.getQName(i); // workaround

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

  private void _processLoginSchemeAttributes(Attributes attrs, Element lsNode) {
    // Process LOGINSCHEME node attributes
    int numAttrs = attrs.getLength();
    for (int i = 0; i < numAttrs; i++) {
      String attrName = attrs.getLocalName(i);
      if (attrName.length() == 0)
        attrName = attrs.getQName(i); // workaround
      // Only NAME is copied, under the upper-case name.
      if (attrName.equalsIgnoreCase("NAME")) {
        String name = attrs.getValue(i);
        lsNode.setAttribute("NAME", name);
      }
    }
  }

  public void setReadBatchAttributeOnly(boolean readBatchAttributeOnly) {
    this.readBatchAttributeOnly = readBatchAttributeOnly;
  }

  private boolean _inBatch = false;
  private boolean _inIdentity = false;
  // Currently in loginscheme
  private boolean _inLoginScheme = false;
  private boolean _inService = false;
  private boolean _inSequence = false;
  private boolean _inFormValues = false;

  private String _elemName = null;
  private List<String> _elemStack = new LinkedList<String>();
  private HashMap _service = null;

  // Currently parsing sequence
  private HashMap<String, String> _sequence = null;

  // Holds a loginscheme when parsing _lsDoc
  private Document _lsDoc = null;
  // Holds a identity when parsing _idDoc
  private Document _idDoc = null;
  // Holds the entries that have problems
  private StringBuffer _errorDoc = null;
  private LinkedList _errorElementStack = new LinkedList();
  private Element _lsCurrElem = null;
  // Special CUrrElement for FORM_VALUES
  private Element _lsCurrElem2 = null;

  boolean _override = false;
  String _format = null;
  int _outputNumber = -1;
  int idenCounts = 0;

  // Caller-supplied buffer for conflict entries
  StringBuffer errorBuffer = null;
  // Flag if got conflict
  boolean conflict = false;
  LawsonSecurityXRefImpl xref = null;

  // Flag for just read BATCH_LOAD node's attributes
  boolean readBatchAttributeOnly = false;

  StringBuffer stringBuffer = null;

  static String TAG_IDENOUTPUT = "IDENOUTPUT";
  // Holds all the loginschemes
  private ArrayList _loginSchemeList = null;
}
