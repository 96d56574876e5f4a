/*
 * Carries a named text value, a name plus content, that Castor can unmarshal from a Reader,
 * validate, and marshal back to a Writer or a SAX DocumentHandler.
 */
package com.lorrovia.bpm.psa.xmlbinding;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.DocumentHandler;

public class EXECARG implements Serializable {
	private String _content;
	private String _name;

	public EXECARG() {
		super();
		// Content starts as an empty string, so getContent returns non-null until it is set to
		// null. Name stays null until set.
		_content = "";
	}

	public String getContent() {
		return _content;
	}

	public String getName() {
		return _name;
	}

	/**
	 * Turns a ValidationException from validate into false instead of throwing it.
	 */
	public boolean isValid() {
		try {
			validate();
		} catch (ValidationException vex) {
			return false;
		}
		return true;
	}

	public void marshal(final Writer out) throws MarshalException,
			ValidationException {
		Marshaller.marshal(this, out);
	}

	public void marshal(final DocumentHandler handler)
			throws MarshalException, ValidationException {
		Marshaller.marshal(this, handler);
	}

	public void setContent(final String vContent) {
		_content = vContent;
	}

	public void setName(final String vName) {
		_name = vName;
	}

	public static EXECARG unmarshal(final Reader in) throws MarshalException,
			ValidationException {
		return (EXECARG) Unmarshaller.unmarshal(EXECARG.class, in);
	}

	/**
	 * Builds a new Validator on each call, so nothing is kept between checks.
	 */
	public void validate() throws ValidationException {
		final Validator validator = new Validator();
		validator.validate(this);
	}

}
