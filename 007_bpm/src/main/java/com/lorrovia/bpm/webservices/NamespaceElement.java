package com.lorrovia.bpm.webservices;

/**
 * One namespace seen while building E4X text: its prefix and URI.
 */
public class NamespaceElement
{
    private String prefix;
    private String uri;

    public NamespaceElement(String prefix, String uri)
    {
        this.prefix = prefix;
        this.uri = uri;
    }

    public String getPrefix()
    {
        return prefix;
    }

    public String getUri()
    {
        return uri;
    }
}
