/*
 * Pull reader over an E4XDocNode tree built by E4XDocHandler, reporting START_ELEMENT, END_ELEMENT
 * and END_DOCUMENT in document order, the same way DOMElementReader walks DOM elements. A linked
 * stack of StackObject frames holds each open element and how many of its children have been
 * scanned. Only children whose node type is NODETYPE_ELEMENT become events; text children are
 * skipped, and attributes live in a separate list.
 */
package com.lorrovia.bpm.webservices;

public class E4XDocElementReader
{
    /**
     * Null when built from null and after END_DOCUMENT; getElement then returns null.
     */
    private StackObject stack = null;;
    private int eventType = 0;

    public static final int START_ELEMENT = 1;
    public static final int END_ELEMENT = 2;
    public static final int END_DOCUMENT = 3;

    public E4XDocElementReader(E4XDocNode element)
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

    public E4XDocNode getElement()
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
     * The null check on childNode covers an element with no children; a scan that ends on a text
     * node also reports END for the current element. After END the frame is popped and the
     * parent's scan resumes through recursion from its saved index.
     */
    public int nextElement()
    {
        if (eventType == START_ELEMENT)
        {
            E4XDocNode parentNode = stack.element;
            E4XDocNode childNode = null;
            while (stack.nodeIndex < parentNode.getChildNodeCount())
            {
                childNode = parentNode.getChildNode(stack.nodeIndex);
                stack.nodeIndex++;
                if (childNode.getNodeType() == E4XConstants.NODETYPE_ELEMENT)
                {
                    break;
                }
            }
            if (childNode != null && childNode.getNodeType() == E4XConstants.NODETYPE_ELEMENT)
            {
                eventType = START_ELEMENT;
                stack = new StackObject(stack, childNode);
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
     * Consumes the subtree of the element at START and stops on its END_ELEMENT, tracking depth:
     * for <a><b/></a> starting at a, depth goes 1, 2, 1, 0.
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
            text += "<" + getElement().getTagName() + ">";
        }
        else if (eventType == END_ELEMENT)
        {
            text += "</" + getElement().getTagName() + ">";
        }
        else if (eventType == END_DOCUMENT)
        {
            text += "(end document)";
        }
        else
        {
            text = "invalid event type";
        }
        return text;
    }

    class StackObject
    {
        StackObject parent = null;
        E4XDocNode element = null;
        int nodeIndex = 0;

        StackObject(StackObject parent, E4XDocNode element)
        {
            this.parent = parent;
            this.element = element;
        }
    }
}
