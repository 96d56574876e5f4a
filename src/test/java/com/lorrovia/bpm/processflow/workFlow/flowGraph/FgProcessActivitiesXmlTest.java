/*
 * Writes a flow definition XML by hand with one activity of each class in CLASSES, linked by edges
 * in array order. It loads the definition into an FgProcess and checks the counts, the sub
 * process's name and file path, and the source of one edge. Then it writes the process back out
 * with toXMLString and loads it again, to show the file path survives the round trip.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A flow definition naming each kind of activity loads into a process as the engine reads it:
 * every activity class is built from its XML, and the sub process keeps the file it runs.
 */
public class FgProcessActivitiesXmlTest
{
    /**
     * The order matters to the asserts: FgaSubProcess is at index 13, and 15 classes give 14
     * edges. Removing the three-letter prefix gives the ids, such as "StartNode".
     */
    private static final String[] CLASSES = {"FgaStart", "FgaDataFilter", "FgaDataManipulator", "FgaFax",
        "FgaFileAccess", "FgaFileAdapter", "FgaIterStart", "FgaMqs", "FgaPager", "FgaPluggin", "FgaPrint",
        "FgaVarBuilder", "FgaDataMapper", "FgaSubProcess", "FgaEnd"};

    @Test
    public void everyActivityOfTheFlowLoadsAndTheSubProcessKeepsItsFile() throws Exception
    {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><process id=\"All\" title=\"\""
            + " service=\"\" connectionName=\"\" dataArea=\"\" system=\"\" priority=\"0\" className=\"FgProcess\""
            + " schemaVersion=\"1.0\" designerVersion=\"1.0\"><description><![CDATA[]]></description><processUserNode>"
            + "<subject><![CDATA[]]></subject><content><![CDATA[]]></content></processUserNode><activities>");
        for (String c : CLASSES) {
            // The className is fully qualified by FgActivity's package, so the loader can
            // instantiate each class from its name.
            xml.append("<activity x=\"0\" y=\"0\" activityType=\"T\" caption=\"\" className=\"" + FgActivity.class.getPackage().getName()
                + "." + c + "\" id=\"" + c.substring(3) + "Node\">");
            if (c.equals("FgaSubProcess"))
                xml.append("<prop name=\"subProcessFilePath\" className=\"java.lang.String\" propType=\"simple\" nbrRows=\"0\""
                    + " nbrCols=\"0\"><aData><![CDATA[%2Fflows%2FChild.xml]]></aData></prop>");
            xml.append("</activity>");
        }
        xml.append("</activities><edges>");
        // Edge i links CLASSES[i-1] to CLASSES[i]. For example, i=13 links DataMapperNode to
        // SubProcessNode, and that edge sits at index 12.
        for (int i = 1; i < CLASSES.length; i++)
            xml.append("<edge id=\"" + i + "\" from=\"" + CLASSES[i - 1].substring(3) + "Node\" to=\"" + CLASSES[i].substring(3) + "Node\"/>");
        xml.append("</edges></process>");

        FgProcess p = new FgProcess("All");
        p.loadPropertiesFromXml(xml.toString());
        assertEquals(CLASSES.length, p.getActivities().size());
        assertEquals(CLASSES.length - 1, p.getEdges().size());
        // Index 13 assumes the activities keep their document order after loading.
        FgaSubProcess sub = (FgaSubProcess) p.getActivities().get(13);
        assertEquals("SubProcessNode", sub.getName());
        assertEquals("/flows/Child.xml", sub.getSubProcessFilePath());
        assertEquals("DataMapperNode", ((FgEdge) p.getEdges().get(12)).getSourceNode().getName());

        FgProcess again = new FgProcess("All");
        again.loadPropertiesFromXml(p.toXMLString());
        assertEquals("/flows/Child.xml", ((FgaSubProcess) again.getActivities().get(13)).getSubProcessFilePath());
    }
}
