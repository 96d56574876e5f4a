/*
 * Castor field handler binding the DESCRIPTION child element of COL to its getter and setter;
 * COLDescriptor registers it as a single-valued String element.
 */
package com.lorrovia.bpm.psa.xmlbinding;

class COLDescriptionHandler extends org.exolab.castor.xml.XMLFieldHandler {

	private final COLDescriptor descriptor;

	COLDescriptionHandler(final COLDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public Object getValue(final Object object) throws IllegalStateException {
		final COL target = (COL) object;
		return target.getDESCRIPTION();
	}

	public void setValue(final Object object, final Object value) throws IllegalStateException,
			IllegalArgumentException {
		try {
			final COL target = (COL) object;
			target.setDESCRIPTION((java.lang.String) value);
		} catch (final Exception ex) {
			// Failures, including a value that is not a String, become IllegalStateException with
			// only the cause's message text.
			throw new IllegalStateException(ex.toString());
		}
	}

	public Object newInstance(final Object parent) {
		return null;
	}

}
