/*
 * Describes DATA to Castor as an XML element named DATA, with name, objectname and rows as
 * attributes and with DESCRIPTION and repeated COL as child elements. The constructor builds one
 * XMLFieldDescriptorImpl per field and gives it an anonymous XMLFieldHandler that reads and writes
 * through DATA's getters and setters. It then registers the descriptor and attaches a
 * FieldValidator to that same descriptor object. Class objects come from loadClass on first use
 * and are cached in static fields shared by every instance. getValidator returns the descriptor
 * itself, so validating a DATA checks the field rules built here.
 */
package com.lorrovia.bpm.psa.xmlbinding;

import com.lorrovia.bpm.psa.xmlbinding.types.DATARows;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.ClassDescriptor;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.handlers.EnumFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.StringValidator;

public class DATADescriptor extends XMLClassDescriptorImpl {
	private String nsPrefix;
	private String nsURI;
	private String xmlName;
	private XMLFieldDescriptor identity;

	public DATADescriptor() {
		super();
		xmlName = "DATA";
		// Child elements must appear in the order they are registered below, DESCRIPTION before
		// COL.
		setCompositorAsSequence();
		XMLFieldDescriptorImpl desc;
		// Reused for each field, and every field gets its own anonymous handler assigned before
		// registration.
		XMLFieldHandler handler = null;

		// -- initialize element and attribute fields

		desc = new XMLFieldDescriptorImpl(
				DATADescriptor.stringClass == null ? DATADescriptor.stringClass = DATADescriptor
						.loadClass("java.lang.String")
						: DATADescriptor.stringClass, "_name", "name",
				NodeType.Attribute);
		desc.setImmutable(true);
		handler = new XMLFieldHandler() {
			public Object getValue(final Object object)
					throws IllegalStateException {

				return ((DATA) object).getName();
			}

			// Any failure in the cast or the setter, such as a value that is not a String, is
			// rethrown as IllegalStateException carrying only the original exception's text.
			public void setValue(final Object object, final Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					((DATA) object).setName((String) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			public Object newInstance(final Object parent) {
				return null;
			}
		};
		desc.setHandler(handler);
		// Together with minOccurs 1 below, this makes a DATA without a name attribute fail
		// validation.
		desc.setRequired(true);
		addFieldDescriptor(desc);

		// -- validation code for: _name
		FieldValidator fieldValidator1 = new FieldValidator();
		fieldValidator1.setMinOccurs(1);
		{ // -- local scope
			final StringValidator typevalidator = new StringValidator();
			// Keeps the spaces in the attribute value as read rather than collapsing or trimming
			// them.
			typevalidator.setWhiteSpace("preserve");
			fieldValidator1.setValidator(typevalidator);
		}
		desc.setValidator(fieldValidator1);
		// -- _objectname
		desc = new XMLFieldDescriptorImpl(
				DATADescriptor.stringClass == null ? DATADescriptor.stringClass = DATADescriptor
						.loadClass("java.lang.String")
						: DATADescriptor.stringClass, "_objectname",
				"objectname", NodeType.Attribute);
		desc.setImmutable(true);
		handler = new XMLFieldHandler() {
			public Object getValue(final Object object)
					throws IllegalStateException {

				return ((DATA) object).getObjectname();
			}

			public void setValue(final Object object, final Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					((DATA) object).setObjectname((String) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			public Object newInstance(final Object parent) {
				return null;
			}
		};
		desc.setHandler(handler);
		// Unlike name, objectname is optional: neither setRequired nor a minimum count is set.
		addFieldDescriptor(desc);

		// -- validation code for: _objectname
		fieldValidator1 = new FieldValidator();
		{ // -- local scope
			final StringValidator typevalidator = new StringValidator();
			typevalidator.setWhiteSpace("preserve");
			fieldValidator1.setValidator(typevalidator);
		}
		desc.setValidator(fieldValidator1);
		// -- _rows
		desc = new XMLFieldDescriptorImpl(
				DATADescriptor.dataRowsClass == null ? DATADescriptor.dataRowsClass = DATADescriptor
						.loadClass("com.lorrovia.bpm.psa.xmlbinding.types.DATARows")
						: DATADescriptor.dataRowsClass, "_rows", "rows",
				NodeType.Attribute);
		// Named rather than passed straight to setHandler because the EnumFieldHandler below wraps
		// it. That wrapper converts between the attribute text and a DATARows value and delegates
		// reading and storing to this handler.
		final XMLFieldHandler rowsHandler = new XMLFieldHandler() {
			public Object getValue(final Object object)
					throws IllegalStateException {

				return ((DATA) object).getRows();
			}

			public void setValue(final Object object, final Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					((DATA) object).setRows((DATARows) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			public Object newInstance(final Object parent) {
				return null;
			}
		};
		desc.setHandler(new EnumFieldHandler(
				DATADescriptor.dataRowsClass == null ? DATADescriptor.dataRowsClass = DATADescriptor
						.loadClass("com.lorrovia.bpm.psa.xmlbinding.types.DATARows")
						: DATADescriptor.dataRowsClass, rowsHandler));
		desc.setImmutable(true);
		addFieldDescriptor(desc);

		// -- validation code for: _rows
		fieldValidator1 = new FieldValidator();
		// An empty validator with no minimum count and no type check, so rows may be absent.
		desc.setValidator(fieldValidator1);
		// -- _DESCRIPTION
		desc = new XMLFieldDescriptorImpl(
				DATADescriptor.stringClass == null ? DATADescriptor.stringClass = DATADescriptor
						.loadClass("java.lang.String")
						: DATADescriptor.stringClass, "_DESCRIPTION",
				"DESCRIPTION", NodeType.Element);
		desc.setImmutable(true);
		handler = new XMLFieldHandler() {
			public Object getValue(final Object object)
					throws IllegalStateException {

				return ((DATA) object).getDESCRIPTION();
			}

			public void setValue(final Object object, final Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					((DATA) object).setDESCRIPTION((String) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			public Object newInstance(final Object parent) {
				return null;
			}
		};
		desc.setHandler(handler);
		// DESCRIPTION is a single child element, not a list, so only one value is stored.
		desc.setMultivalued(false);
		addFieldDescriptor(desc);

		// -- validation code for: _DESCRIPTION
		fieldValidator1 = new FieldValidator();
		{ // -- local scope
			final StringValidator typevalidator = new StringValidator();
			typevalidator.setWhiteSpace("preserve");
			fieldValidator1.setValidator(typevalidator);
		}
		desc.setValidator(fieldValidator1);
		// -- _COLList
		desc = new XMLFieldDescriptorImpl(
				DATADescriptor.colClass == null ? DATADescriptor.colClass = DATADescriptor
						.loadClass("com.lorrovia.bpm.psa.xmlbinding.COL")
						: DATADescriptor.colClass, "_COLList", "COL",
				NodeType.Element);
		// getValue hands the marshaller the whole copied COL array, which is written as one
		// element per entry. setValue is called once per COL element read and appends it, keeping
		// document order.
		handler = new XMLFieldHandler() {
			public Object getValue(final Object object)
					throws IllegalStateException {
				final DATA target = (DATA) object;
				return target.getCOL();
			}

			public void setValue(final Object object, final Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					final DATA target = (DATA) object;
					target.addCOL((COL) value);
				} catch (final Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			// Unlike the other handlers, this one supplies a fresh COL for each COL element, so
			// the unmarshaller has an object to fill before setValue appends it.
			public Object newInstance(final Object parent) {
				return new COL();
			}
		};
		desc.setHandler(handler);
		desc.setRequired(true);
		desc.setMultivalued(true);
		addFieldDescriptor(desc);

		// -- validation code for: _COLList
		fieldValidator1 = new FieldValidator();
		// Example: a DATA whose getCOLCount() is 0 fails validate, and isValid returns false.
		fieldValidator1.setMinOccurs(1);
		desc.setValidator(fieldValidator1);
	}

	/**
	 * Filled lazily by the ternaries in the constructor and in getJavaClass: the first use calls
	 * loadClass, and later uses reuse the cached Class.
	 */
	private static Class colClass;
	private static Class dataClass;
	private static Class dataRowsClass;
	private static Class stringClass;

	public AccessMode getAccessMode() {
		return null;
	}

	public ClassDescriptor getExtends() {
		return null;
	}

	public FieldDescriptor getIdentity() {
		return identity;
	}

	public Class getJavaClass() {
		return DATADescriptor.dataClass == null ? DATADescriptor.dataClass = DATADescriptor
				.loadClass("com.lorrovia.bpm.psa.xmlbinding.DATA")
				: DATADescriptor.dataClass;
	}

	public String getNameSpacePrefix() {
		return nsPrefix;
	}

	public String getNameSpaceURI() {
		return nsURI;
	}

	/**
	 * The descriptor acts as its own TypeValidator, so the per-field validators registered in the
	 * constructor are the ones applied.
	 */
	public TypeValidator getValidator() {
		return this;
	}

	public String getXMLName() {
		return xmlName;
	}

	static Class loadClass(final String name) {
		try {
			Class cl = null;
			cl = Class.forName(name);
			return cl;
		} catch (ClassNotFoundException ex) {
			// Turns the checked exception into an Error and keeps its message, so the
			// constructor's inline loadClass calls need no exception handling.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}


}
