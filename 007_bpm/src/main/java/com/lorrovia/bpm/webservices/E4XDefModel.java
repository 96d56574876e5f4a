/*
 * Root of a definition tree whose children are top-level definitions, used to create instance
 * models. Each new instance model gets a clone of this model's namespace tracker. newInst parses
 * optional XML source text into an E4XDocNode tree and lets each top-level definition build its
 * instance nodes from a reader over it. newInstJsExpr instead makes a model holding a single
 * NODETYPE_JSEXPRESSION node.
 */
package com.lorrovia.bpm.webservices;

import java.io.StringReader;

public class E4XDefModel extends E4XDefNode
{
    GlobalNamespaceTracker namespaceTracker = null;

    E4XDefModel(GlobalNamespaceTracker namespaceTracker)
    {
        this.namespaceTracker = namespaceTracker;
    }

    public E4XInstModel newInstJsExpr(String value)
    {
        E4XInstModel instModel = new E4XInstModel((GlobalNamespaceTracker)namespaceTracker.clone());
        // The root node is created with a null second argument and added as the model's only
        // child, carrying the given value.
        E4XInstNode root = new E4XInstNode(instModel, null);
        root.nodeType = E4XConstants.NODETYPE_JSEXPRESSION;
        root.setValue(value);
        instModel.addChildNode(root);

        return instModel;
    }

    public E4XInstModel newInst(String srcText, DebugListener debugListener)
        throws Exception
    {
        E4XDocElementReader srcElemRdr;

        // Null or blank text is treated as no source, so every definition builds its instance with
        // a null reader.
        if (srcText != null && srcText.trim().length() > 0)
        {
            E4XDocHandler eventHandler = new E4XDocHandler();
            // QDParser reports events to the handler, which builds the E4XDocNode tree; any
            // exception from parsing propagates to the caller.
            QDParser.parse(eventHandler, new StringReader(srcText), true, false);
            srcElemRdr = new E4XDocElementReader(eventHandler.getDocumentElement());
            return newInst(srcElemRdr, debugListener);
        }
        else
        {
            return newInst((E4XDocElementReader)null, debugListener);
        }
    }

    private E4XInstModel newInst(E4XDocElementReader srcElemRdr, DebugListener debugListener)
        throws Exception
    {
        // The listener is called unconditionally, so callers must pass a non-null one, for example
        // a DebugIgnorer.
        debugListener.trace("");
        debugListener.trace("new instance");
        // Concatenation uses the reader's toString, showing its current event such as <order>, or
        // the text null when no source was given.
        debugListener.trace("start element: " + srcElemRdr);
        E4XInstModel instModel = new E4XInstModel((GlobalNamespaceTracker)namespaceTracker.clone());
        for (int i=0; i<getChildNodeCount(); i++)
        {
            E4XDefNode defNode = getChildNode(i);
            E4XDocElementReader defSrcRdr = srcElemRdr;

            // now double-check that the top-level defnode really
            // matches the doc that was passed in it. If not, then
            // ignore the doc that was passed in.
            if (srcElemRdr != null)
            {
                if (!XMLUtils.namesEqual(
                        srcElemRdr.getElement().getLocalName(),
                        srcElemRdr.getElement().getNamespaceURI(),
                        defNode.getLocalName(),
                        defNode.getNamespaceURI()))
                {
                    debugListener.trace("Source input "
                        + srcElemRdr.getElement().getLocalName()
                        + " (" + srcElemRdr.getElement().getNamespaceURI() + ")"
                        + " did not match "
                        + defNode.getLocalName()
                        + " (" + defNode.getNamespaceURI() + ")");
                    // The reader is withheld only from this top-level definition; later ones are
                    // still checked against it. When names match, the same reader is handed to each
                    // definition in turn.
                    defSrcRdr = null;
                }
            }

            defNode.newInstNodes(instModel, defSrcRdr, false, debugListener);
        }

        debugListener.trace("end new instance");
        return instModel;
    }
}
