/*
 * Holds one document's id and its elements, keyed by each element's definition name. Because the
 * map is a LinkedHashMap, iteration returns elements in the order they were added, and a second
 * element with a name already present is rejected. For example, adding "title" then "body"
 * iterates title, body, and adding another "title" throws.
 */
package com.lorrovia.search.client.managed;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class IndexableDocumentImpl implements IndexableDocument,
    Serializable {

    public final static String VERSION_INFO = "@(#)$Header$";
    private static final long serialVersionUID = 1L;

    /**
     * Protected, so subclasses can change the elements directly without the duplicate check.
     */
    protected Map<String, IndexableElement> m_elements = new LinkedHashMap<String, IndexableElement>();
    private final String m_documentId;

    public IndexableDocumentImpl(String documentId) {
        if (documentId == null) {
            throw new IllegalArgumentException(
                "Argument is null: documentId");
        }
        m_documentId = documentId;
    }

    public IndexableDocumentImpl(String documentId,
        IndexableElement... elements) {

        this(documentId);

        // A call with no elements passes an empty array, not null, so only an explicit null fails
        // here.
        if (elements == null) {
            throw new IllegalArgumentException(
                "Argument is null: elements");
        }

        for (IndexableElement elem : elements) {
            // A null or repeated element in the array stops construction with an exception.
            addElement(elem);
        }
    }

    public void addElement(IndexableElement element) {
        if (element == null) {
            throw new IllegalArgumentException(
                "Argument is null: element");
        }

        String name = element.getDefinition().getName();
        if (m_elements.containsKey(name)) {
            throw new IllegalArgumentException(
                "Element already added: name=" + name);
        }

        m_elements.put(name, element);
    }

    public void clearElements() {
        m_elements.clear();
    }

    public String getDocumentId() {
        return m_documentId;
    }

    public Iterator<IndexableElement> iterator() {
        // The iterator comes straight from the map's values, so its remove call deletes the
        // element from this document.
        return m_elements.values().iterator();
    }
}
