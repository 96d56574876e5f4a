/*
 * Collects what a repository returned for one matching document: its ids, score, elements by name
 * and the names of elements that matched. The constructor accepts any ids, including null.
 */
package com.lorrovia.search.client.managed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RepositoryHitImpl implements RepositoryHit {

    public final static String VERSION_INFO = 
        "@(#)$Header$";

    private static final long serialVersionUID = 1L;

    /**
     * A HashMap, so element names come back in no fixed order, and adding an element whose name is
     * already present replaces the earlier one.
     */
    private final Map<String, RepositoryElement> m_elements = 
        new HashMap<String, RepositoryElement>();

    /**
     * Kept in insertion order and may hold the same name more than once.
     */
    private final List<String> m_matchingElementNames = new ArrayList<String>();

    private float m_score;

    private String m_documentId;
    private String m_repositoryId;

    public RepositoryHitImpl(String repositoryId, String documentId,
            float score) {
        m_repositoryId = repositoryId;
        m_documentId = documentId;
        m_score = score;
    }

    public String getDocumentId() {
        return m_documentId;
    }

    public String getRepositoryId() {
        return m_repositoryId;
    }


    public float getScore() {
        return m_score;
    }


    public RepositoryElement getElement(String elementName) {
        return m_elements.get(elementName);
    }

    public void addElement(RepositoryElement element) {

        if (element == null) {
            throw new IllegalArgumentException(
                "Argument is null: element");
        }

        if (element.getName() == null) {
            throw new IllegalArgumentException(
                "Element cannot have null name.");
        }

        m_elements.put(element.getName(), element);
    }

    public List<String> getMatchingElementNames() {
        // Returns the internal list itself, so changes made by a caller alter this hit.
        return m_matchingElementNames;
    }

    public void addMatchingElementName(String name) {

        if (name == null) {
            throw new IllegalArgumentException(
                "Argument is null: name");
        }

        m_matchingElementNames.add(name);
    }

    public Set<String> getElementNames() {
        // The key set is a live view, so removing a name here also drops that element.
        return m_elements.keySet();
    }
}
