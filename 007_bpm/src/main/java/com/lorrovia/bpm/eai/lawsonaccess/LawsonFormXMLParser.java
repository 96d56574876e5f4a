package com.lorrovia.bpm.eai.lawsonaccess;

import java.io.Reader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Builds an LDD from a form map ($LAWDIR/<product line>/map/<locale>/<token>.xml): <form TOKEN=..>
 * with a <toolbar nm=..> (the form's FC field), fld elements and one optional <detail height=..>.
 * Each fld of tp Text, Hidden, Fc or Select becomes an LDDField (nm, sz, keynbr, req; ed numeric
 * gives TP_N, ed upper TP_A, else TP_AL), in the LDDHeader, or in the LDDDetail when inside the
 * detail; other fld types (Out, labels) are not input fields and are left out.
 */
public class LawsonFormXMLParser {

	public static LDD parseLawsonFormXML(Reader pReader) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Element form = factory.newDocumentBuilder().parse(new InputSource(pReader)).getDocumentElement();
		if (!form.getTagName().equals("form"))
			throw new Exception("Root element is " + form.getTagName() + ", not form.");

		LDD ldd = new LDD();
		ldd.token = form.getAttribute("TOKEN");
		LDDHeader h = new LDDHeader();
		// The header is added first because LAParser reads element 0 as the header.
		ldd.subItems.insertElementAt(h, ldd.subItems.size());
		Vector keys = new Vector();
		addFields(form, ldd, h, null, keys);
		ldd.keyFldNames = (String[]) keys.toArray(new String[keys.size()]);
		ldd.setReferences();
		return ldd;
	}

	private static void addFields(Element pParent, LDD ldd, LDDHeader h, LDDDetail d, Vector keys) throws Exception {
		for (Node n = pParent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element e = (Element) n;
			String tag = e.getTagName();
			String tp = e.getAttribute("tp");
			if (tag.equals("toolbar"))
				ldd.FCFldName = e.getAttribute("nm");
			else if (tag.equals("detail")) {
				if (ldd.subItems.size() > 1)
					throw new Exception("LDD must contain just one LDDHeader and an optional LDDDetail; form " + ldd.token + " has a second detail.");
				LDDDetail det = new LDDDetail();
				det.numDetailLines = e.hasAttribute("height") ? Integer.parseInt(e.getAttribute("height")) : 0;
				ldd.subItems.insertElementAt(det, ldd.subItems.size());
				addFields(e, ldd, h, det, keys);
			}
			else if (tag.equals("fld") && (tp.equals("Text") || tp.equals("Hidden") || tp.equals("Fc") || tp.equals("Select"))) {
				LDDField itm = new LDDField();
				itm.name = e.getAttribute("nm");
				itm.size = e.hasAttribute("sz") ? Integer.parseInt(e.getAttribute("sz")) : 0;
				String ed = e.getAttribute("ed");
				itm.tp = ed.equalsIgnoreCase("numeric") ? LDDField.TP_N : ed.equalsIgnoreCase("upper") ? LDDField.TP_A : LDDField.TP_AL;
				itm.key = e.hasAttribute("keynbr");
				itm.keynbr = itm.key ? e.getAttribute("keynbr") : null;
				itm.req = e.hasAttribute("req");
				if (d == null) {
					h.subItems.insertElementAt(itm, h.subItems.size());
					if (itm.key)
						keys.addElement(itm.name);
				}
				else {
					d.subItems.insertElementAt(itm, d.subItems.size());
					if (tp.equals("Fc"))
						ldd.detFCFldName = itm.name;
				}
			}
			else
				addFields(e, ldd, h, d, keys);
		}
	}
}
