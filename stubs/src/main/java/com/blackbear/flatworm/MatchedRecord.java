// Stand-in for the flatworm flat-file library (com.blackbear.flatworm), which Maven Central does not serve.
package com.blackbear.flatworm;

/** One record read from a flat file: its record name and the bean filled from it. */
public class MatchedRecord
{
    private final String _recordName;
    private final String _beanName;
    private final Object _bean;

    MatchedRecord(String recordName, String beanName, Object bean)
    {
        _recordName = recordName;
        _beanName = beanName;
        _bean = bean;
    }

    public String getRecordName() { return _recordName; }

    /** The record's bean of that name, or null. */
    public Object getBean(String name) { return _beanName.equals(name) ? _bean : null; }
}
