/*
 * Castor field handler for the required datatype attribute of COL. COLDescriptor wraps it in an
 * EnumFieldHandler, so getValue and setValue deal in COLDatatype values, not attribute text.
 */
package com.lorrovia.bpm.psa.xmlbinding;

import com.lorrovia.bpm.psa.xmlbinding.types.COLDatatype;

class COLDatatypeHandler extends org.exolab.castor.xml.XMLFieldHandler {

	private final COLDescriptor descriptor;

	COLDatatypeHandler(final COLDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public Object getValue(final Object object) throws IllegalStateException {
		final COL target = (COL) object;
		return target.getDatatype();
	}

	public void setValue(final Object object, final Object value) throws IllegalStateException,
			IllegalArgumentException {
		try {
			final COL target = (COL) object;
			// The variable named castSuccess holds a COLDatatype; a value of the wrong type fails
			// the cast and is rethrown as IllegalStateException.
			final COLDatatype castSuccess = (COLDatatype) value;
			target.setDatatype(castSuccess);
		} catch (final Exception ex) {
			throw new IllegalStateException(ex.toString());
		}
	}

	public Object newInstance(final Object parent) {
		return null;
	}
}
