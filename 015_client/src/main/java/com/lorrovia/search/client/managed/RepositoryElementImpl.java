/*
 * Holds a named piece of content with its content type; all three are required, though empty
 * strings pass.
 */
package com.lorrovia.search.client.managed;

public class RepositoryElementImpl 
    implements RepositoryElement {

    public static final String VERSION_INFO = 
        "@(#)$Header$";

    private static final long serialVersionUID = 1L;

    private Object m_content;
    private String m_contentType;
    private String m_name;

    public RepositoryElementImpl(String name, Object content, 
        String contentType) {

        // Each check rejects only null, so an empty name or content type is accepted.
        if (name == null) {
            throw new IllegalArgumentException(
                "Argument is null: name");
        }

        if (content == null) {
            throw new IllegalArgumentException(
                "Argument is null: content");
        }

        if (contentType == null) {
            throw new IllegalArgumentException(
                "Argument is null: contentType");
        }

        // The fields are not final, but no setter exists, so values stay as set here.
        m_name = name;
        m_content = content;
        m_contentType = contentType;

    }

    @Override
    public Object getContent() {
        return m_content;
    }

    @Override
    public String getContentType() {
        return m_contentType;
    }

    @Override
    public String getName() {
        return m_name;
    }
}
