package com.lorrovia.search.client.managed;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public interface RepositoryHit extends Serializable {

    /**
     * Names of RepositoryElement objects that contained matches. Used
     * primarily for highlighting.
     * 
     * @return the matchingElementNames
     */
    List<String> getMatchingElementNames();


    /**
     * May return null for a name listed by getMatchingElementNames; the two lists are not tied
     * together.
     */
    RepositoryElement getElement(String elementName);

    Set<String> getElementNames();

    float getScore();


    String getDocumentId();


    String getRepositoryId();
}
