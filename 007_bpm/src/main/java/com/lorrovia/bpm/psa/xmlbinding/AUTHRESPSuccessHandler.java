/*
 * Castor field handler for the required success attribute of AUTHRESP. AUTHRESPDescriptor wraps it
 * in an EnumFieldHandler, which converts between attribute text and AUTHRESPSuccess, so setValue
 * receives an AUTHRESPSuccess value rather than raw text.
 */
package com.lorrovia.bpm.psa.xmlbinding;

import com.lorrovia.bpm.psa.xmlbinding.types.AUTHRESPSuccess;

class AUTHRESPSuccessHandler extends org.exolab.castor.xml.XMLFieldHandler {

	private final AUTHRESPDescriptor descriptor;

	AUTHRESPSuccessHandler(final AUTHRESPDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public Object getValue(final Object object) throws IllegalStateException {
		final AUTHRESP target = (AUTHRESP) object;
		return target.getSuccess();
	}

	public void setValue(final Object object, final Object value) throws IllegalStateException,
			IllegalArgumentException {
		try {
			final AUTHRESP target = (AUTHRESP) object;
			// A value of another type fails this cast and comes out as IllegalStateException with
			// the cause's text.
			final AUTHRESPSuccess castSuccess = (AUTHRESPSuccess) value;
			target.setSuccess(castSuccess);
		} catch (final Exception ex) {
			throw new IllegalStateException(ex.toString());
		}
	}

	public Object newInstance(final Object parent) {
		return null;
	}
}
