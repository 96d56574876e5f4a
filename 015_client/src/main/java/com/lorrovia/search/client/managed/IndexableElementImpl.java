package com.lorrovia.search.client.managed;

import java.io.Serializable;

/**
 * Pairs one element definition with its content; both are required and never change after
 * construction.
 */
public class IndexableElementImpl implements IndexableElement,
        Serializable {

    public final static String VERSION_INFO = "@(#)$Header$";
    private static final long serialVersionUID = 1L;

    private final Object m_content;
    private final IndexableElementDefinition m_definition;

    public IndexableElementImpl(IndexableElementDefinition definition,
            Object content) {

        if (definition == null) {
            throw new IllegalArgumentException(
                    "Argument is null: definition");
        }

        // Content is an Object of any kind, but serializing this element only succeeds when that
        // content is itself serializable.
        if (content == null) {
            throw new IllegalArgumentException(
                    "Argument is null: content");
        }

        m_definition = definition;
        m_content = content;
    }

    @Override
    public Object getContent() {
        return m_content;
    }

    @Override
    public IndexableElementDefinition getDefinition() {
        return m_definition;
    }
}
