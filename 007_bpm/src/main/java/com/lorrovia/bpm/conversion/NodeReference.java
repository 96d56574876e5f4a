package com.lorrovia.bpm.conversion;

import java.util.ArrayList;

/**
 * singleton manager of references to node objects.
 */
public class NodeReference {

	/**
	 * class version
	 */
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/NodeReference.java,v 1.2.6.1 2006/12/19 18:50:26 cvsuser Exp $";
    private static NodeReference instance = null;

    private NodeReference() {
    }

    private static NodeReference getInstance() {
        if (null == instance)
            instance = new NodeReference();
        return instance;
    }

    /**
     * Holds references in insertion order, and processReferences visits them in that order.
     */
    private ArrayList m_nodeReference = new ArrayList();

    static int size() {
        return getInstance().m_nodeReference.size();
    }

    /**
     * Entries persist across calls until cleared, so a later run would process them again.
     */
    static void clear() {
        getInstance().m_nodeReference.clear();
    }

    static INodeReferenceInfo get(int i) throws Exception {
        return (INodeReferenceInfo) getInstance().m_nodeReference.get(i);
    }

    public static void addRefInfo(INodeReferenceInfo info) throws Exception {
        getInstance().m_nodeReference.add(info);
    }


    /**
     * Loop through the node reference list and figure out how
     * to get the correct data variable / data idx reference as necessary.
     *
     * @throws Exception
     */
    public static void processReferences() throws Exception {
        // size() is re-read on every pass, so references added during a process() call are also
        // processed.
        for (int i = 0; i < size(); i++) {
            INodeReferenceInfo info = get(i);
            info.process();
        }
    }
}
