/*
 * Turns an LDD tree into indented XML text and rebuilds the tree from that text. writeLDDToXML
 * writes the declaration and then calls writeElement, which walks the tree depth first; it picks
 * the attributes to write from each node's runtime type and escapes every value through attr.
 * parseLDDXML sets up a DOM parser and hands the root element to readElement, which makes each
 * node from its itemName, fills in its fields and recurses into its child elements. Numbers and
 * booleans are always written, while strings are written only when they are non-null, so a round
 * trip brings a null string back as null.
 */
package com.lorrovia.bpm.eai.lawsonaccess;

import java.io.Reader;
import java.io.Writer;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Writes an LDD tree as XML and reads it back. Each node is an LDDElement element whose itemName
 * attribute is the node's item name (LDDElement.fromItemName); the node's fields are attributes of
 * the same names, and its subItems are child elements in order. For example:
 * <LDDElement itemName="LawsonAdapterDefinition(LAD)" token="HR11.1" addBlankFlds="false">
 *   <LDDElement itemName="LADHeader">
 *     <LDDElement itemName="LADField" name="EMPLOYEE" size="9" tp="2" key="true" keynbr="1" req="false"/>
 * keyFldNames is written space separated; a field left null is left out.
 */
public class LDDXMLParser {

	/**
	 * Writes to the caller's Writer and flushes it without closing it. The declaration says UTF-8,
	 * but the characters are encoded by whatever Writer is passed in, so the declaration is only
	 * accurate for a UTF-8 writer.
	 */
	public static void writeLDDToXML(LDD pLdd, Writer pWriter) throws Exception {
		pWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// The root gets no indent, and each level below it adds two spaces.
		writeElement(pLdd, pWriter, "");
		pWriter.flush();
	}

	private static void writeElement(LDDElement pItem, Writer w, String pIndent) throws Exception {
		w.write(pIndent + "<LDDElement" + attr("itemName", pItem.getItemName()));
		if (pItem instanceof LDD) {
			LDD l = (LDD) pItem;
			// keys stays null when there is no array, so the attribute is left out. For example,
			// {"EMPLOYEE","COMPANY"} becomes "EMPLOYEE COMPANY". An empty array writes
			// keyFldNames="", which reads back as an empty array.
			String keys = null;
			if (l.keyFldNames != null) {
				keys = "";
				for (int i = 0; i < l.keyFldNames.length; i++)
					keys += (i == 0 ? "" : " ") + l.keyFldNames[i];
			}
			// addBlankFlds is always written. skipFldChar is written as a one-character string,
			// and the reader keeps only that first character.
			w.write(attr("dataArea", l.dataArea) + attr("token", l.token) + attr("tServ", l.tServ) + attr("ver", l.ver)
				+ attr("FCFldName", l.FCFldName) + attr("HKFldName", l.HKFldName) + attr("detFCFldName", l.detFCFldName)
				+ attr("formFC", l.formFC) + attr("agsEvt", l.agsEvt) + attr("PTFldName", l.PTFldName)
				+ attr("addBlankFlds", String.valueOf(l.addBlankFlds))
				+ attr("skipFldChar", l.skipFldChar == null ? null : l.skipFldChar.toString()) + attr("keyFldNames", keys));
		}
		else if (pItem instanceof LDDDetail)
			w.write(attr("numDetailLines", String.valueOf(((LDDDetail) pItem).numDetailLines)));
		else if (pItem instanceof LDDField) {
			LDDField f = (LDDField) pItem;
			// size and tp are written as decimal text. On read they go through Integer.parseInt,
			// so an element that lacks them fails to parse.
			w.write(attr("name", f.name) + attr("size", String.valueOf(f.size)) + attr("tp", String.valueOf(f.tp))
				+ attr("key", String.valueOf(f.key)) + attr("keynbr", f.keynbr) + attr("req", String.valueOf(f.req)));
		}
		// A null subItems is written as a self-closing tag. A non-null but empty list gets an open
		// tag and a close tag with nothing between them, and reads back as a non-null list.
		if (pItem.subItems == null) {
			w.write("/>\n");
			return;
		}
		w.write(">\n");
		// Children are written in Vector order at the next indent level, and readElement appends
		// them in the same order.
		for (int i = 0; i < pItem.subItems.size(); i++)
			writeElement((LDDElement) pItem.subItems.elementAt(i), w, pIndent + "  ");
		w.write(pIndent + "</LDDElement>\n");
	}

	/**
	 * Returns "" for a null value, so the attribute disappears entirely. Otherwise it returns a
	 * leading space, the name and the quoted, escaped value. For example, a<b"c becomes "
	 * x=\"a&lt;b&quot;c\"".
	 */
	private static String attr(String pName, String pValue) {
		if (pValue == null)
			return "";
		StringBuffer sb = new StringBuffer(" " + pName + "=\"");
		for (int i = 0; i < pValue.length(); i++) {
			char c = pValue.charAt(i);
			if (c == '&') sb.append("&amp;");
			else if (c == '<') sb.append("&lt;");
			else if (c == '>') sb.append("&gt;");
			else if (c == '"') sb.append("&quot;");
			else if (c < ' ') sb.append("&#" + (int) c + ";");
			else sb.append(c);
		}
		return sb.append('"').toString();
	}

	public static LDD parseLDDXML(Reader pReader) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// The whole tree is built before the root type is checked, so an error in a nested element
		// is reported before a wrong root.
		LDDElement root = readElement(factory.newDocumentBuilder().parse(new InputSource(pReader)).getDocumentElement());
		if (!(root instanceof LDD))
			throw new Exception("Root item is " + root.getItemName() + ", not " + LDD.ITEM_NAME + ".");
		return (LDD) root;
	}

	private static LDDElement readElement(Element e) throws Exception {
		// The hasAttribute check passes null, not "", when itemName is missing, because DOM
		// getAttribute returns an empty string for an absent attribute.
		LDDElement item = LDDElement.fromItemName(e.hasAttribute("itemName") ? e.getAttribute("itemName") : null);
		// A wrong tag name or an itemName that fromItemName does not map to a node ends the parse
		// with an exception.
		if (!e.getTagName().equals("LDDElement") || item == null)
			throw new Exception("Unrecognized element " + e.getTagName() + " itemName=\"" + e.getAttribute("itemName") + "\".");
		if (item instanceof LDD) {
			LDD l = (LDD) item;
			// get keeps absent string attributes null, which matches the writer leaving null
			// fields out.
			l.dataArea = get(e, "dataArea");
			l.token = get(e, "token");
			l.tServ = get(e, "tServ");
			l.ver = get(e, "ver");
			l.FCFldName = get(e, "FCFldName");
			l.HKFldName = get(e, "HKFldName");
			l.detFCFldName = get(e, "detFCFldName");
			l.formFC = get(e, "formFC");
			l.agsEvt = get(e, "agsEvt");
			l.PTFldName = get(e, "PTFldName");
			// Boolean.valueOf is true only for "true" in any letter case. An absent attribute
			// gives "", which reads as false.
			l.addBlankFlds = Boolean.valueOf(e.getAttribute("addBlankFlds")).booleanValue();
			String skip = get(e, "skipFldChar");
			// An absent or empty value becomes null. A longer value keeps only its first
			// character.
			l.skipFldChar = (skip == null || skip.length() == 0) ? null : new Character(skip.charAt(0));
			String keys = get(e, "keyFldNames");
			if (keys != null) {
				// Both spaces and commas act as separators, and a run of separators makes no empty
				// token. For example, "A,B  C" gives A, B and C.
				StringTokenizer st = new StringTokenizer(keys, " ,");
				// The array is sized from countTokens before any token is consumed, so the loop
				// fills it exactly.
				l.keyFldNames = new String[st.countTokens()];
				for (int i = 0; st.hasMoreTokens(); i++)
					l.keyFldNames[i] = st.nextToken();
			}
		}
		else if (item instanceof LDDDetail)
			((LDDDetail) item).numDetailLines = Integer.parseInt(e.getAttribute("numDetailLines"));
		else if (item instanceof LDDField) {
			LDDField f = (LDDField) item;
			f.name = get(e, "name");
			f.size = Integer.parseInt(e.getAttribute("size"));
			f.tp = Integer.parseInt(e.getAttribute("tp"));
			f.key = Boolean.valueOf(e.getAttribute("key")).booleanValue();
			f.keynbr = get(e, "keynbr");
			f.req = Boolean.valueOf(e.getAttribute("req")).booleanValue();
		}
		// Text, whitespace and comment nodes are skipped; only element children become subItems.
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			// A node whose subItems is null is a leaf, so any element child under it is rejected.
			if (item.subItems == null)
				throw new Exception(item.getItemName() + " can't hold " + ((Element) n).getAttribute("itemName") + ".");
			// Inserting at size() appends, which keeps the children in document order.
			item.subItems.insertElementAt(readElement((Element) n), item.subItems.size());
		}
		return item;
	}

	/**
	 * Returns null instead of DOM's "" when the attribute is absent, so the two cases stay
	 * distinct.
	 */
	private static String get(Element e, String pName) {
		return e.hasAttribute(pName) ? e.getAttribute(pName) : null;
	}
}
