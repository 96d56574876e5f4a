// Stand-in for the flatworm flat-file library (com.blackbear.flatworm), which Maven Central does not serve.
// Writes records of a flatworm file format: the bean set for a record, its properties joined by
// the record's delimiter, then the record separator.
package com.blackbear.flatworm;

import com.blackbear.flatworm.errors.FlatwormCreatorException;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class FileCreator
{
    private final String _config;
    private final String _file;
    private FileFormat _format;
    private Writer _out;
    private String _recordSeparator = "";
    private final Map _beans = new HashMap();

    public FileCreator(String config, String file) throws FlatwormCreatorException
    {
        _config = config;
        _file = file;
    }

    public void setRecordSeperator(String separator) { _recordSeparator = separator; }

    public void open() throws FlatwormCreatorException, IOException
    {
        try {
            _format = new ConfigurationReader().loadConfigurationFile(_config);
        } catch (Exception e) {
            throw new FlatwormCreatorException(e.getMessage());
        }
        _out = new FileWriter(_file);
    }

    public void setBean(String name, Object bean) { _beans.put(name, bean); }

    public void write(String recordName) throws IOException, FlatwormCreatorException
    {
        FileFormat.Record rec = _format.getRecord(recordName);
        if (rec == null)
            throw new FlatwormCreatorException("No record " + recordName + " in " + _config);
        Object bean = _beans.get(rec.beanName);
        StringBuffer line = new StringBuffer();
        try {
            for (int i = 0; i < rec.fields.size(); i++) {
                if (i > 0)
                    line.append(rec.delimit);
                // Each field is written as its getter's plain string, joined by the delimiter;
                // flatworm also pads fixed-length fields and applies converters, which this stub
                // skips.
                line.append(Beans.get(bean, (String) rec.fields.get(i)));
            }
        } catch (ReflectiveOperationException e) {
            throw new FlatwormCreatorException(e.toString());
        }
        _out.write(line.toString());
        _out.write(_recordSeparator);
    }

    public void close() throws IOException
    {
        if (_out != null)
            _out.close();
    }
}
