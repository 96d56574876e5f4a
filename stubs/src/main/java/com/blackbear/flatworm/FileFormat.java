// Stand-in for the flatworm flat-file library (com.blackbear.flatworm), which Maven Central does not serve.
// It reads the delimited records its configuration defines: each line is one record, its fields
// separated by the line's delimiter and set, in order, on the record's bean through its setters.
package com.blackbear.flatworm;

import com.blackbear.flatworm.errors.FlatwormConversionException;
import com.blackbear.flatworm.errors.FlatwormInputLineLengthException;
import com.blackbear.flatworm.errors.FlatwormInvalidRecordException;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileFormat
{
    /** One record type of the file. */
    static class Record
    {
        String name;
        String beanName;
        String beanClass;
        String delimit;
        List fields = new ArrayList(); // bean property names, in line order
    }

    final List records = new ArrayList();

    Record getRecord(String name)
    {
        for (int i = 0; i < records.size(); i++)
            if (((Record) records.get(i)).name.equals(name))
                return (Record) records.get(i);
        return null;
    }

    /** The next non-empty line as a record, or null at the end of the input. */
    public MatchedRecord getNextRecord(BufferedReader in)
        throws IOException, FlatwormInvalidRecordException, FlatwormInputLineLengthException, FlatwormConversionException
    {
        String line;
        do {
            line = in.readLine();
            if (line == null)
                return null;
        } while (line.trim().length() == 0);
        for (int r = 0; r < records.size(); r++) {
            Record rec = (Record) records.get(r);
            String[] values = line.split(java.util.regex.Pattern.quote(rec.delimit), -1);
            if (values.length != rec.fields.size())
                continue;
            Object bean;
            try {
                bean = Class.forName(rec.beanClass).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new FlatwormInvalidRecordException("Record " + rec.name + ": no bean " + rec.beanClass);
            }
            try {
                for (int i = 0; i < values.length; i++)
                    Beans.set(bean, (String) rec.fields.get(i), values[i]);
            } catch (ReflectiveOperationException e) {
                throw new FlatwormConversionException(e.toString());
            }
            return new MatchedRecord(rec.name, rec.beanName, bean);
        }
        throw new FlatwormInputLineLengthException("No record has as many fields as the line: " + line);
    }
}
