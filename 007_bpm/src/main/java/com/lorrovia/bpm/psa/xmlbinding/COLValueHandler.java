/*
 * Castor handler for the repeated VALUE child elements of COL: getValue returns the whole list as
 * a new array, and setValue adds one element per call.
 */
package com.lorrovia.bpm.psa.xmlbinding;

class COLValueHandler extends org.exolab.castor.xml.XMLFieldHandler {

	private final COLDescriptor descriptor;

	COLValueHandler(final COLDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public Object getValue(final Object object) throws IllegalStateException {
		final COL target = (COL) object;
		return target.getVALUE();
	}

	public void setValue(final Object object, final Object value) throws IllegalStateException,
			IllegalArgumentException {
		try {
			final COL target = (COL) object;
			// Appends rather than replaces, so three VALUE elements read in a row leave three
			// entries in document order.
			target.addVALUE((com.lorrovia.bpm.psa.xmlbinding.VALUE) value);
		} catch (final Exception ex) {
			throw new IllegalStateException(ex.toString());
		}
	}

	/**
	 * Supplies an empty VALUE for each VALUE element before it is filled and passed to setValue.
	 */
	public Object newInstance(final Object parent) {
		return new com.lorrovia.bpm.psa.xmlbinding.VALUE();
	}

}
