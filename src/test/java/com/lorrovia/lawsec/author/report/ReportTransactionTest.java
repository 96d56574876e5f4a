/*
 * Round-trips security report requests and replies through ReportTransaction. A client-side
 * instance, built from a type and a user, writes an opening header, a body and a closing header
 * into one string. A server-side instance, built from that string, parses it. On the server side,
 * parseHeaderRequest runs before the body parser, and getType then reports the request type. The
 * tests cover a new report carried whole, a delete list with a reply listing the report types, and
 * the refusal of empty, unknown-typed and non-XML input.
 */
package com.lorrovia.lawsec.author.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;

import java.util.HashMap;

import org.junit.Test;

/**
 * A security report request as the client writes it and the server reads it, and the replies.
 */
public class ReportTransactionTest
{
    @Test
    public void newReportRequestReachesTheServerWhole() throws Exception
    {
        Report rep = ReportMgr.newReport(ReportUserSecurity.TYPE);
        rep.setName("weekly");
        rep.setCreatedBy("lawson");
        rep.setCreatedOn("20261214");
        rep.setGenerate(true);
        rep.setFormatList(new String[] { "HTML", "CSV" });
        // Each parameter name maps to an array of values, and the array survives the round trip
        // intact.
        HashMap params = new HashMap();
        params.put("USER", new String[] { "jdoe", "asmith" });
        rep.setParamList(params);

        ReportTransaction client = new ReportTransaction(ReportTransaction.REPORT_NEW, "lawson");
        // The header call with (true, false) opens the request and the one with (false, true)
        // closes it; the body goes between them.
        String xml = client.createHeaderRequest(true, false) + client.createNewOrModReportRequest(rep, null)
            + client.createHeaderRequest(false, true);

        ReportTransaction server = new ReportTransaction(xml);
        server.parseHeaderRequest();
        assertEquals(ReportTransaction.REPORT_NEW, server.getType());
        Object[] res = server.parseNewOrModReportRequest();
        Report got = (Report) res[0];
        assertTrue(got instanceof ReportUserSecurity);
        // The parsed id joins the creator and the report name with an underscore.
        assertEquals("lawson_weekly", got.getId());
        assertArrayEquals(new String[] { "HTML", "CSV" }, got.getFormatList());
        assertArrayEquals(new String[] { "jdoe", "asmith" }, (String[]) got.getParamList().get("USER"));
        assertTrue(got.isGenerate());
        // The second element is null here, as the second argument was null when the request was
        // written.
        assertNull(res[1]);
    }

    @Test
    public void deleteAndMetaListRoundTrip() throws Exception
    {
        ReportTransaction client = new ReportTransaction(ReportTransaction.REPORT_DEL, "lawson");
        ReportTransaction server = new ReportTransaction(client.createHeaderRequest(true, false)
            + client.createDelReportRequest(new String[] { "a_1", "b_2" }) + client.createHeaderRequest(false, true));
        server.parseHeaderRequest();
        assertArrayEquals(new String[] { "a_1", "b_2" }, server.parseDelReportRequest());

        // The reply is wrapped between an opening and a closing header, the same way as a request.
        String reply = server.createHeaderResponse(true, false, true, null) + server.createReportMetaListResponse()
            + server.createHeaderResponse(false, true, false, null);
        String[][] types = new ReportTransaction(reply).parseReportMetaListResponse();
        // There is one row per registered report type; the first row holds the user security
        // report's type and display name.
        assertEquals(Report.extendingReports.size(), types.length);
        assertEquals(ReportUserSecurity.TYPE, types[0][0]);
        assertEquals(ReportUserSecurity.DISPLAY_NAME, types[0][1]);
    }

    @Test
    public void badRequestsAreRefused() throws Exception
    {
        ReportTransaction empty = new ReportTransaction(ReportTransaction.REPORT_DEL, "lawson");
        // A header opened and closed in one call carries no ids, and parsing it gives null rather
        // than an empty array.
        ReportTransaction server = new ReportTransaction(empty.createHeaderRequest(true, true));
        server.parseHeaderRequest();
        assertNull("no ids named", server.parseDelReportRequest());

        // This hand-written request is parsed without a header step; the unknown type must end in
        // an exception whose message names it.
        ReportTransaction unknown = new ReportTransaction("<REPORTREQUEST type=\"NEW\" user=\"u\"><REPORT type=\"NoSuchReport\" name=\"x\"/></REPORTREQUEST>");
        try {
            unknown.parseNewOrModReportRequest();
            fail("an unknown report type must be refused");
        } catch (LawsonSecurityException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("NoSuchReport"));
        }
        try {
            // Input that is not XML is refused by the header parser itself.
            new ReportTransaction("not xml").parseHeaderRequest();
            fail("text that is no XML must be refused");
        } catch (LawsonSecurityException e) {
            // expected
        }
    }
}
