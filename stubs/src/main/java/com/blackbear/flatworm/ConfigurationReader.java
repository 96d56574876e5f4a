// Stand-in for the flatworm flat-file library (com.blackbear.flatworm), which Maven Central does not serve.
// Reads a flatworm file format from a configuration XML on the class path:
//   <file-format><record name="..."><record-definition><bean name="..." class="..."/>
//     <line delimit="|"><record-element beanref="bean.property"/>...</line></record-definition></record></file-format>
package com.blackbear.flatworm;

import com.blackbear.flatworm.errors.FlatwormConfigurationValueException;
import com.blackbear.flatworm.errors.FlatwormUnsetFieldValueException;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConfigurationReader
{
    public FileFormat loadConfigurationFile(String resourceName) throws FlatwormUnsetFieldValueException, FlatwormConfigurationValueException
    {
        InputStream in = ClassLoader.getSystemResourceAsStream(resourceName);
        if (in == null)
            in = ConfigurationReader.class.getClassLoader().getResourceAsStream(resourceName);
        if (in == null)
            throw new FlatwormConfigurationValueException("Configuration " + resourceName + " not found on the class path");
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            FileFormat ff = new FileFormat();
            NodeList recs = root.getElementsByTagName("record");
            for (int r = 0; r < recs.getLength(); r++) {
                Element rec = (Element) recs.item(r);
                FileFormat.Record def = new FileFormat.Record();
                def.name = rec.getAttribute("name");
                Element bean = (Element) rec.getElementsByTagName("bean").item(0);
                Element line = (Element) rec.getElementsByTagName("line").item(0);
                // This stub reads only delimited lines and rejects a record without a delimit
                // attribute, while flatworm itself also reads fixed-length records.
                if (bean == null || line == null || line.getAttribute("delimit").length() == 0)
                    throw new FlatwormUnsetFieldValueException("Record " + def.name + " needs a bean and a delimited line");
                def.beanName = bean.getAttribute("name");
                def.beanClass = bean.getAttribute("class");
                def.delimit = line.getAttribute("delimit");
                NodeList els = line.getElementsByTagName("record-element");
                for (int i = 0; i < els.getLength(); i++) {
                    String ref = ((Element) els.item(i)).getAttribute("beanref");
                    def.fields.add(ref.substring(ref.indexOf('.') + 1));
                }
                ff.records.add(def);
            }
            return ff;
        } catch (FlatwormUnsetFieldValueException e) {
            throw e;
        } catch (Exception e) {
            throw new FlatwormConfigurationValueException("Bad configuration " + resourceName + ": " + e);
        } finally {
            try { in.close(); } catch (java.io.IOException e) { }
        }
    }
}
