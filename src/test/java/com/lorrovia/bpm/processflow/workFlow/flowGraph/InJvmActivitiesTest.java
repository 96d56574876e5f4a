/*
 * Each test builds a process definition from FlowRun's string builders. Activities are written as
 * typed property sets and edges as "from>to" strings, with "from>>to" for the branch's targets.
 * The definition runs through FlowRun.run in the temporary folder with name=value start variables,
 * and the returned lines are checked with contains. Lines of the form status=N report the whole
 * flow and lines of the form activity Name=N report one activity. A flow whose failing activity
 * has stopOnError false still ends at 4, while one whose failing activity has it true ends at 3.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.activity;
import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.condition;
import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.prop;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The activities that run in the process server's JVM, in one flow: a branch picks its target by
 * the amount, assigns set variables, the message builder appends two lines to a variable, the XML
 * builder builds an E4X document from variables (its row ends at 4, at 3 for an input that is not
 * there), the custom adapter calls a Java bean and the variable builder multiplies two variables.
 * A file access that cannot delete its file fails and, with stop on error, ends the flow.
 */
public class InJvmActivitiesTest
{
    /**
     * Each test gets an empty folder, which is passed to FlowRun.run and, in the delete test, is
     * the parent of a file that is never created.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A custom adapter's in or out parameter (name, type[, value]). */
    private static String parameter(int i, String... ntv) throws Exception
    {
        // nbrRows follows the argument count, so three arguments give a three-row array with a
        // value and two give a two-row array without one, as for outputString below; fewer than
        // two arguments throw ArrayIndexOutOfBoundsException at ntv[1].
        return "<prop name=\"" + i + "\" className=\"\" propType=\"array\" nbrRows=\"" + ntv.length + "\" nbrCols=\"1\">" + prop("name", ntv[0])
            + prop("type", ntv[1]) + (ntv.length > 2 ? prop("value", ntv[2]) : "") + "</prop>";
    }

    @Test
    public void branchAssignMessageXmlAndJavaAdapterRunInOneFlow() throws Exception
    {
        // With amount=250 the first condition, Number(amount) > 100, holds, so Br goes to Big;
        // Small's condition "true" takes any amount of 100 or less. Both Msg activities write to
        // letter, the second adding to what the first left. XmlBad's stopOnError false lets the
        // flow go on to Ca after its parse fails. Ca joins vendor, " / " and order into "Globex /
        // Po-7", Vb multiplies 250 by 3 to 750, and Log's replace turns each line break and the
        // whitespace around it into one space.
        String flow = FlowRun.process("InJvm", activity("Start", "FgaStart", "")
            + activity("Br", "FgaBranch", "<prop name=\"conditions\" className=\"Condition\" propType=\"array\" nbrRows=\"2\" nbrCols=\"1\">"
                + condition("Big", "Big", "Number(amount) > 100") + condition("Small", "Small", "true") + "</prop>")
            + activity("Big", "FgaAssign", prop("route", "'manager approves ' + vendor"))
            + activity("Small", "FgaAssign", prop("route", "'auto approved ' + vendor"))
            + activity("Msg", "FgaMsgBuilder", prop("varName", "letter") + prop("varString", "Dear <!who>,") + prop("varSeparator", "0"))
            + activity("Msg2", "FgaMsgBuilder", prop("varName", "letter") + prop("varString", "order <!order> ships.") + prop("varSeparator", "0"))
            + activity("Xml", "FgaXMLBuilder", prop("action", "build") + prop("targetVariable", "doc") + prop("appendOutput", "false")
                + prop("evaluateOnCondition", "false") + prop("condition", "") + prop("stopOnError", "true")
                + prop("input", "<order id={order}><vendor>{vendor}</vendor></order>"))
            + activity("XmlBad", "FgaXMLBuilder", prop("action", "parse") + prop("appendOutput", "false") + prop("evaluateOnCondition", "false")
                + prop("condition", "") + prop("stopOnError", "false") + prop("input", "noSuchDocument"))
            + activity("Ca", "FgaCustomAdapter", prop("javaBean", "com.lorrovia.bpm.adapter.sdk.StringBean") + prop("method", "concatStrings")
                + "<prop name=\"inputProperty\" className=\"\" propType=\"array\" nbrRows=\"3\" nbrCols=\"1\">"
                + parameter(1, "inString1", "java.lang.String", "<!vendor>") + parameter(2, "inString2", "java.lang.String", " / ")
                + parameter(3, "inString3", "java.lang.String", "<!order>") + "</prop>"
                + "<prop name=\"outputProperty\" className=\"\" propType=\"array\" nbrRows=\"1\" nbrCols=\"1\">"
                + parameter(1, "outputString", "java.lang.String") + "</prop>" + prop("stopOnError", "true"))
            + activity("Vb", "FgaVarBuilder", prop("varName", "total") + prop("varExpression", "Number(amount) * Number(qty)"))
            + activity("Log", "FgaAssign", prop("out", "(letter + '|' + Xml_output.toXMLString() + '|' + Ca_outputString + '|' + Vb_total).replace(/\\s*\\n\\s*/g, ' ')"))
            + activity("End", "FgaEnd", ""),
            "Start>Br", "Br>>Big", "Br>>Small", "Big>Msg", "Small>Msg", "Msg>Msg2", "Msg2>Xml", "Xml>XmlBad", "XmlBad>Ca", "Ca>Vb",
            "Vb>Log", "Log>End");
        // The start variables feed the placeholders above: <!who> and <!order> in the letter,
        // {order} and {vendor} in the XML builder, and amount and qty in the branch and the
        // multiplication.
        List<String> out = FlowRun.run(tmp, flow, "", "vendor=Globex", "amount=250", "qty=3", "who=Anna", "order=Po-7");
        // The flow ends at 4 although XmlBad failed, because that activity does not stop on error.
        assertTrue(out.toString(), out.contains("status=4"));
        assertTrue(out.toString(), out.contains("route=manager approves Globex"));
        // Each line break of the letter and of the pretty-printed XML shows up here as a single
        // space, from Log's replace.
        assertTrue(out.toString(), out.contains(
            "out=Dear Anna, order Po-7 ships.|<order id=\"Po-7\"> <vendor>Globex</vendor> </order>|Globex / Po-7|750"));
        assertTrue(out.toString(), out.contains("activity Xml=4"));
        // XmlBad's parse of a variable that was never set is recorded as 3, while Xml, which built
        // its document, has 4.
        assertTrue(out.toString(), out.contains("activity XmlBad=3"));
    }

    @Test
    public void deletingAMissingFileFailsAndStopsTheFlow() throws Exception
    {
        // The path lies under the test's folder but the file is never created, so the delete has
        // nothing to remove.
        String flow = FlowRun.process("DelGone", activity("Start", "FgaStart", "")
            + activity("Del", "FgaFileAccess", prop("function", "delete") + prop("dataSource", "")
                + prop("filePathName", new java.io.File(tmp.getRoot(), "none.txt").getPath()) + prop("stopOnError", "true"))
            + activity("End", "FgaEnd", ""),
            "Start>Del", "Del>End");
        List<String> out = FlowRun.run(tmp, flow, "");
        // stopOnError true makes the failed delete end the flow at 3 instead of the 4 reached when
        // failures do not stop it.
        assertTrue(out.toString(), out.contains("status=3"));
    }

    @Test
    public void xmlBuilderParsesTextThatIsNotXmlAsText() throws Exception
    {
        // The input names the variable note, whose text is not XML; Log applies String() to
        // Xml_output to expose the text it holds.
        String flow = FlowRun.process("Parse", activity("Start", "FgaStart", "")
            + activity("Xml", "FgaXMLBuilder", prop("action", "parse") + prop("appendOutput", "false") + prop("evaluateOnCondition", "false")
                + prop("condition", "") + prop("stopOnError", "false") + prop("input", "note"))
            + activity("Log", "FgaAssign", prop("out", "String(Xml_output)")) + activity("End", "FgaEnd", ""),
            "Start>Xml", "Xml>Log", "Log>End");
        List<String> out = FlowRun.run(tmp, flow, "", "note=Hello world");
        assertTrue(out.toString(), out.contains("out=Hello world"));
    }

    @Test
    public void fileReadSplitsAtASeparatorThatFollowsItsFirstCharacter() throws Exception
    {
        // names starts as an empty string literal so Row can append to it. With inputMethod data,
        // filePathName carries the data itself, "one\r\r\ntwo", and the separator is "\r\n". The
        // first \r is not a separator, because the \r\n pair begins at the second \r, so the
        // records are "one\r" and "two". Row trims each one and adds a semicolon.
        String flow = FlowRun.process("Split", activity("Start", "FgaStart", prop("names", "''"))
            + activity("Read", "FgaIterFileRead", prop("inputMethod", "data") + prop("parseMethod", "separatorString")
                + prop("separatorChars", "\r\n") + prop("filePathName", "one\r\r\ntwo"))
            + activity("Row", "FgaAssign", prop("names", "names + Read_outputData.trim() + ';'")) + activity("End-Read", "FgaIterEnd", "")
            + activity("Log", "FgaAssign", prop("out", "names")) + activity("End", "FgaEnd", ""),
            "Start>Read", "Read>Row", "Row>End-Read", "End-Read>Log", "Log>End");
        List<String> out = FlowRun.run(tmp, flow, "");
        // Row ran once per record, giving one; and then two;.
        assertTrue(out.toString(), out.contains("out=one;two;"));
    }

    @Test
    public void systemCommandGetsTheEndOfItsInput() throws Exception
    {
        // cat copies its standard input to its output and exits only when that input ends, so this
        // step finishes only if "hello" is sent and the input is then closed; stopOnError false
        // keeps a non-zero exit from ending the flow.
        String flow = FlowRun.process("Cmd", activity("Start", "FgaStart", "")
            + activity("Sys", "FgaSysCommand", prop("executionMode", "sh") + prop("commandString", "cat") + prop("commandInput", "hello")
                + prop("stopOnError", "false"))
            + activity("Log", "FgaAssign", prop("out", "Sys_returnMessage + '|' + Sys_outputData")) + activity("End", "FgaEnd", ""),
            "Start>Sys", "Sys>Log", "Log>End");
        List<String> out = FlowRun.run(tmp, flow, "");
        // The return message reports exit code 0 despite its wording, and the output is exactly
        // the input sent.
        assertTrue(out.toString(), out.contains("out=System command returned error code 0|hello"));
    }
}
