package com.lorrovia.util.eli.txlt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

/**
 * The phrases of a document that are to be translated, each with the text nodes that hold it.
 */
public class TranslationElementContainer {

    private final Map<String, List<Node>> phrases = new LinkedHashMap<String, List<Node>>();

    /** Adds a node holding the phrase; a phrase may stand in several nodes. */
    public void addPhrase(String phrase, Node node) {
        List<Node> nodes = phrases.get(phrase);
        if (nodes == null)
            phrases.put(phrase, nodes = new ArrayList<Node>());
        nodes.add(node);
    }

    public Set<String> getPhrases() {
        return phrases.keySet();
    }

    /** Puts the translation into every node that holds the phrase. */
    public void setTranslation(String phrase, String translation) {
        List<Node> nodes = phrases.get(phrase);
        if (nodes != null)
            for (Node node : nodes)
                node.setNodeValue(translation);
    }
}
