/*
 * Castor field handler for the optional objectname attribute of COL; COLDescriptor registers it
 * without setRequired, so the attribute may be absent.
 */
package com.lorrovia.bpm.psa.xmlbinding;

class COLObjectnameHandler extends org.exolab.castor.xml.XMLFieldHandler {

	private final COLDescriptor descriptor;

	COLObjectnameHandler(final COLDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public Object getValue(final Object object) throws IllegalStateException {
		final COL target = (COL) object;
		return target.getObjectname();
	}

	public void setValue(final Object object, final Object value) throws IllegalStateException,
			IllegalArgumentException {
		try {
			final COL target = (COL) object;
			target.setObjectname((java.lang.String) value);
		} catch (final Exception ex) {
			// A value that is not a String fails the cast and is rethrown as IllegalStateException
			// with the cause's text.
			throw new IllegalStateException(ex.toString());
		}
	}

	public Object newInstance(final Object parent) {
		return null;
	}

}
