/*
 * Walks a DOM element and its descendant elements in document order as a pull reader, reporting
 * START_ELEMENT on entering an element, END_ELEMENT on leaving it and END_DOCUMENT after the root
 * closes. A linked stack of StackObject frames holds the open elements, and each frame remembers
 * how far its children have been scanned, so a parent can resume after a child ends. Text and
 * other non-element children are skipped; for <a><b/>x<c/></a> the events are START a, START b,
 * END b, START c, END c, END a, END_DOCUMENT.
 */
package com.lorrovia.bpm.webservices;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DOMElementReader
{
    /**
     * Top frame of the open-element stack; null when built with no element and after END_DOCUMENT,
     * which is when getElement returns null.
     */
    private StackObject stack = null;;
    private int eventType = 0;

    public static final int START_ELEMENT = 1;
    public static final int END_ELEMENT = 2;
    public static final int END_DOCUMENT = 3;

    public DOMElementReader(Element element)
    {
        if (element != null)
        {
            stack = new StackObject(null, element);
            eventType = START_ELEMENT;
        }
        else
        {
            eventType = END_DOCUMENT;
        }
    }

    public int getEventType()
    {
        return eventType;
    }

    public Element getElement()
    {
        if (stack == null)
        {
            return null;
        }
        else
        {
            return stack.element;
        }
    }

    /**
     * A START with no further element child turns into END for the same element, so getElement
     * still names it. An END pops the frame and recurses to resume the parent's scan from its
     * saved index, so the next event is a later sibling's START or the parent's END, never the
     * parent's START again. At END_DOCUMENT nothing changes.
     */
    public int nextElement()
    {
        if (eventType == START_ELEMENT)
        {
            NodeList childNodes = stack.element.getChildNodes();
            Node node = null;
            while (stack.nodeIndex < childNodes.getLength())
            {
                node = childNodes.item(stack.nodeIndex);
                stack.nodeIndex++;
                if (node instanceof Element)
                {
                    break;
                }
            }
            if (node instanceof Element)
            {
                eventType = START_ELEMENT;
                stack = new StackObject(stack, (Element)node);
            }
            else
            {
                eventType = END_ELEMENT;
            }
        }
        else if (eventType == END_ELEMENT)
        {
            stack = stack.parent;
            if (stack == null)
            {
                eventType = END_DOCUMENT;
            }
            else
            {
                eventType = START_ELEMENT;
                nextElement();
            }
        }
        return eventType;
    }

    /**
     * Stops on the END_ELEMENT of the element whose START is current: each START seen adds one to
     * depth and each END removes one. Called on END or END_DOCUMENT it returns at once.
     */
    public int nextElementSkipChildren()
    {
        int depth = 0;
        while (eventType == START_ELEMENT || depth > 0)
        {
            if (eventType == START_ELEMENT)
            {
                depth++;
            }
            nextElement();
            if (eventType == END_ELEMENT)
            {
                depth--;
            }
        }
        return eventType;
    }

    public String toString()
    {
        String text = "";
        if (eventType == START_ELEMENT)
        {
            text += "<" + getElement().getNodeName() + ">";
        }
        else if (eventType == END_ELEMENT)
        {
            text += "</" + getElement().getNodeName() + ">";
        }
        else if (eventType == END_DOCUMENT)
        {
            text += "(end document)";
        }
        return text;
    }

    public void testRead()
    {
        System.out.println("Reading from DOMReader: ");
        do
        {
            System.out.print("eventType=" + getEventType());
            if (getElement() != null)
            {
                System.out.print(" element " + getElement().getLocalName());
            }
            System.out.println();
            nextElement();
        }
        while (getEventType() != END_DOCUMENT);
    }

    class StackObject
    {
        StackObject parent = null;
        Element element = null;
        int nodeIndex = 0;

        StackObject(StackObject parent, Element element)
        {
            this.parent = parent;
            this.element = element;
        }
    }
}
