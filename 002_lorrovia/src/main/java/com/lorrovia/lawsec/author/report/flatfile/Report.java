package com.lorrovia.lawsec.author.report.flatfile;

/**
 * One line of the report list kept in a flat file where no product database holds it: the
 * report's id, name, type, status, creator, creation time, formats and layout.
 */
public class Report
{
    private String id;
    private String name;
    private String type;
    private String status;
    private String createdBy;
    private String createdOn;
    private String format;
    private String layout;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getCreatedBy() { return createdBy; }
    public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }
    public String getCreatedOn() { return createdOn; }
    public void setCreatedOn(String createdOn) { this.createdOn = createdOn; }
    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }
    public String getLayout() { return layout; }
    public void setLayout(String layout) { this.layout = layout; }
}
