/*
 * Castor field handler for the INKEY child element of AUTHRESP, which AUTHRESPDescriptor registers
 * for the _INKEY field: getValue reads the String for marshalling and setValue stores it during
 * unmarshalling.
 */
package com.lorrovia.bpm.psa.xmlbinding;

class AUTHRESPInkeyHandler extends org.exolab.castor.xml.XMLFieldHandler {

	private final AUTHRESPDescriptor descriptor;

	AUTHRESPInkeyHandler(final AUTHRESPDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public Object getValue(final Object object) throws IllegalStateException {
		final AUTHRESP target = (AUTHRESP) object;
		return target.getINKEY();
	}

	public void setValue(final Object object, final Object value) throws IllegalStateException,
			IllegalArgumentException {
		try {
			final AUTHRESP target = (AUTHRESP) object;
			target.setINKEY((java.lang.String) value);
		} catch (final Exception ex) {
			// Any failure, such as a value that is not a String, is rethrown as
			// IllegalStateException carrying only the cause's text.
			throw new IllegalStateException(ex.toString());
		}
	}

	public Object newInstance(final Object parent) {
		return null;
	}

}
