package com.lorrovia.bpm.coreutils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

/**
 * Marshals and unmarshals the XML binding classes (inbasket, approval report, PSA, resource
 * query, import/export) through Castor with the mapping castor-bindings.xml beside this class;
 * binding classes that have their own Castor descriptors keep them.
 */
public class CastorBindings
{
    private static Mapping mapping;

    private static synchronized Mapping mapping() throws MarshalException
    {
        if (mapping == null) {
            try {
                Mapping m = new Mapping(CastorBindings.class.getClassLoader());
                m.loadMapping(new InputSource(new InputStreamReader(
                    CastorBindings.class.getResourceAsStream("castor-bindings.xml"), "UTF-8")));
                mapping = m;
            } catch (Exception e) {
                throw new MarshalException(e);
            }
        }
        return mapping;
    }

    public static void marshal(Object obj, Writer out) throws MarshalException, ValidationException
    {
        try {
            Marshaller marshaller = new Marshaller(out);
            marshaller.setMapping(mapping());
            marshaller.marshal(obj);
        } catch (java.io.IOException e) {
            throw new MarshalException(e);
        } catch (MappingException e) {
            throw new MarshalException(e);
        }
    }

    public static Object unmarshal(Class c, Reader reader) throws MarshalException, ValidationException
    {
        try {
            Unmarshaller unmarshaller = new Unmarshaller(c);
            // the binding classes hold the elements their callers read; an answer's others (the RM
            // query's NEXTPAGE and PREVPAGE) are passed over
            unmarshaller.setIgnoreExtraElements(true);
            unmarshaller.setMapping(mapping());
            return unmarshaller.unmarshal(reader);
        } catch (MappingException e) {
            throw new MarshalException(e);
        }
    }
}
