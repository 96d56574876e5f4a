package com.lorrovia.lawsec.author.report.flatfile;

/**
 * One query parameter of a report kept in a flat file: the report's id, the parameter's name and
 * its value.
 */
public class ReportQuery
{
    private String id;
    private String name;
    private String value;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
