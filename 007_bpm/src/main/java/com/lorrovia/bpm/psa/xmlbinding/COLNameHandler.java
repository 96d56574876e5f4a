/*
 * Castor field handler for the name attribute of COL, which COLDescriptor marks as required and
 * validates as a String with whitespace preserved.
 */
package com.lorrovia.bpm.psa.xmlbinding;

class COLNameHandler extends org.exolab.castor.xml.XMLFieldHandler {

	private final COLDescriptor descriptor;

	COLNameHandler(final COLDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public Object getValue(final Object object) throws IllegalStateException {
		final COL target = (COL) object;
		return target.getName();
	}

	public void setValue(final Object object, final Object value) throws IllegalStateException,
			IllegalArgumentException {
		try {
			final COL target = (COL) object;
			target.setName((java.lang.String) value);
		} catch (final Exception ex) {
			// A value that is not a String fails the cast and is rethrown as
			// IllegalStateException.
			throw new IllegalStateException(ex.toString());
		}
	}

	public Object newInstance(final Object parent) {
		return null;
	}

}
