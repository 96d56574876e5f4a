package com.lorrovia.lawsec.server.events;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The XML of a request (the RMXML attribute of an event). A request whose text does not parse is
 * kept as not valid; its attributes are then all null.
 */
public class BaseRequest
{
	private Document _doc = null;

	public BaseRequest(String xml)
	{
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			_doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			_doc = null;
		}
	}

	public boolean isValid()
	{
		return _doc != null;
	}

	/**
	 * Returns the value of the named attribute on the first element, in document order, that has it.
	 */
	public String getAttribute(String name)
	{
		if (_doc == null)
			return null;
		NodeList all = _doc.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			if (e.hasAttribute(name))
				return e.getAttribute(name);
		}
		return null;
	}
}
