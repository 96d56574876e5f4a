/*
 * Loads the Castor mapping for the flow classes once and reuses it for every marshal and unmarshal
 * call. Both helpers get the mapping through mapping(), so whichever runs first pays the loading
 * cost.
 */
package com.lorrovia.bpm.processflow.workFlow.xmlbinding;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

/**
 * Castor mapping (mapping.xml beside these classes) that ties the flow definition XML to the
 * classes of this package.
 */
class Binding {

    private static Mapping mapping;

    /**
     * Synchronized so two threads cannot both load the file. The field is set only after
     * loadMapping returns, so a failed load leaves it null and the next call tries again. Any
     * failure during loading is rethrown as MarshalException.
     */
    static synchronized Mapping mapping() throws MarshalException {
        if (mapping == null) {
            try {
                Mapping m = new Mapping(Binding.class.getClassLoader());
                m.loadMapping(new InputSource(new InputStreamReader(
                    Binding.class.getResourceAsStream("mapping.xml"), "UTF-8")));
                mapping = m;
            } catch (Exception e) {
                throw new MarshalException(e);
            }
        }
        return mapping;
    }

    static void marshal(Object obj, Writer out) throws MarshalException, ValidationException {
        try {
            // An IOException from the Marshaller and a MappingException from setMapping are both
            // wrapped, so callers only see Castor's marshal and validation exceptions.
            Marshaller marshaller = new Marshaller(out);
            marshaller.setMapping(mapping());
            marshaller.marshal(obj);
        } catch (java.io.IOException e) {
            throw new MarshalException(e);
        } catch (org.exolab.castor.mapping.MappingException e) {
            throw new MarshalException(e);
        }
    }

    static Object unmarshal(Class c, Reader reader) throws MarshalException, ValidationException {
        try {
            Unmarshaller unmarshaller = new Unmarshaller(c);
            unmarshaller.setMapping(mapping());
            return unmarshaller.unmarshal(reader);
        } catch (org.exolab.castor.mapping.MappingException e) {
            throw new MarshalException(e);
        }
    }
}
