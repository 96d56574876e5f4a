/*
 * Lays out a map named orders under the LAWDIR's bpm/bci_maps and an input CSV, then runs a flow
 * whose first FgaMercator step maps the order variable in real time and whose second maps a file
 * named from the batch variable. An assign joins both outputs into one printed line, and the test
 * also reads the file the batch map wrote.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.activity;
import static com.lorrovia.bpm.processflow.workFlow.flowGraph.FlowRun.prop;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Mercator activity runs a map of $LAWDIR/bpm/bci_maps on the local map runtime: in real time
 * on the flow's data (its output is the activity's output), in batch on a file that the map
 * writes beside it.
 */
public class FgaMercatorTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mapRunsOnTheFlowsDataAndOnAFile() throws Exception
    {
        // law under the temporary root is the LAWDIR FlowRun.launch gives the second JVM, so the
        // map must be there before the run.
        File maps = new File(tmp.getRoot(), "law/bpm/bci_maps");
        maps.mkdirs();
        Files.write(new File(maps, "orders.BAD_OS").toPath(), "orders map".getBytes("ISO-8859-1"));
        File in = new File(tmp.getRoot(), "orders_b1.csv");
        Files.write(in.toPath(), "Globex,7.25\n".getBytes("ISO-8859-1"));
        // With batch=b1 the File step's dataSource resolves to the CSV written above.
        String flow = FlowRun.process("MapOrder", activity("Start", "FgaStart", "")
            + activity("Map", "FgaMercator", prop("function", "TransformRealTime") + prop("mapName", "orders")
                + prop("dataSource", "<!order>") + prop("stopOnError", "true"))
            + activity("File", "FgaMercator", prop("function", "TransformBatch") + prop("mapName", "orders")
                + prop("dataSource", tmp.getRoot() + "/orders_<!batch>.csv") + prop("stopOnError", "true"))
            + activity("Log", "FgaAssign", prop("out", "'mapped: ' + Map_outputData + ' written: ' + File_outputData"))
            + activity("End", "FgaEnd", ""),
            "Start>Map", "Map>File", "File>Log", "Log>End");
        List<String> out = FlowRun.run(tmp, flow, "", "order=<Order id='Po-8'>Globex</Order>", "batch=b1");
        assertTrue(out.toString(), out.contains("status=4"));
        assertTrue(out.toString(), out.contains("out=mapped: <Order id='Po-8'>Globex</Order> written: " + in + ".mapout"));
        // The written file is read as ISO-8859-1, as the input was written.
        assertTrue(new String(Files.readAllBytes(new File(in + ".mapout").toPath()), "ISO-8859-1").contains("Globex,7.25"));
    }
}
