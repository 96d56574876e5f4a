package com.lorrovia.lawsec.author.report;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The XML of one security report exchange between a client and the security server.
 * <p>
 * Request: {@code <REPORTREQUEST type=".." user="..">} holding, for NEW and MOD, a
 * {@code <REPORT type name createdby createdon generate id>} with {@code <FORMAT>} and
 * {@code <PARAM name>} children (one a value) (id: the report a modification replaces); for VIEW a
 * {@code <VIEW id format/>}; for DEL one {@code <DEL id/>} a report. LIST, GETMETAREPORTS and
 * GETMETAFORMATS carry nothing more.
 * <p>
 * Reply: {@code <REPORTRESPONSE status="success|fail">} with an optional {@code <MESSAGE>}, then
 * the {@code <REPORTID>}, the {@code <REPORT>} list, the {@code <REPORTTYPE>} or
 * {@code <FORMATTYPE>} list the request asked for.
 */
public class ReportTransaction
{
    public static final String REPORT_NEW = "NEW";
    public static final String REPORT_MOD = "MOD";
    public static final String REPORT_VIEW = "VIEW";
    public static final String REPORT_DEL = "DEL";
    public static final String REPORT_LIST = "LIST";
    public static final String REPORT_GETMETAREPORTS = "GETMETAREPORTS";
    public static final String REPORT_GETMETAFORMATS = "GETMETAFORMATS";

    private String _xml = null;
    private Element _root = null;
    private String _type = null;
    private String _user = null;
    private String _errorMsg = null;

    /** A transaction read from request or reply XML. */
    public ReportTransaction(String xml)
    {
        _xml = xml;
    }

    /** A request of the given type that the user sends. */
    public ReportTransaction(String type, String user)
    {
        _type = type;
        _user = user;
    }

    public String getType() { return _type; }

    public String getErrorMsg() { return _errorMsg; }

    private static String esc(String s)
    {
        if (s == null)
            return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Element root() throws LawsonSecurityException
    {
        if (_root == null) {
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                dbf.setXIncludeAware(false);
                dbf.setExpandEntityReferences(false);
                _root = dbf.newDocumentBuilder()
                    .parse(new InputSource(new StringReader(String.valueOf(_xml).trim()))).getDocumentElement();
            } catch (Exception e) {
                throw new LawsonSecurityException("Report XML does not parse: " + e.getMessage());
            }
        }
        return _root;
    }

    private Element first(String tag) throws LawsonSecurityException
    {
        NodeList nl = root().getElementsByTagName(tag);
        return nl.getLength() == 0 ? null : (Element) nl.item(0);
    }

    /* ---------------- requests (client side) ---------------- */

    public String createHeaderRequest(boolean begin, boolean end)
    {
        StringBuffer sb = new StringBuffer();
        if (begin)
            sb.append("<REPORTREQUEST type=\"").append(esc(_type)).append("\" user=\"").append(esc(_user)).append("\">");
        if (end)
            sb.append("</REPORTREQUEST>");
        return sb.toString();
    }

    /** The report to create, or to put in place of the report with the id oldId. */
    public String createNewOrModReportRequest(Report rep, String oldId) throws Exception
    {
        StringBuffer sb = new StringBuffer("<REPORT");
        sb.append(" type=\"").append(esc((String) rep.getClass().getField("TYPE").get(null))).append('"');
        sb.append(" name=\"").append(esc(rep.getName())).append('"');
        sb.append(" createdby=\"").append(esc(rep.getCreatedBy())).append('"');
        sb.append(" createdon=\"").append(esc(rep.getCreatedOn())).append('"');
        sb.append(" generate=\"").append(rep.isGenerate()).append('"');
        if (oldId != null)
            sb.append(" id=\"").append(esc(oldId)).append('"');
        sb.append('>');
        String[] formats = rep.getFormatList();
        for (int i = 0; formats != null && i < formats.length; i++)
            sb.append("<FORMAT>").append(esc(formats[i])).append("</FORMAT>");
        Map params = rep.getParamList();
        // A parameter holds a String[] of values; each value is a PARAM of its own.
        for (Iterator it = params == null ? null : params.entrySet().iterator(); it != null && it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Object v = e.getValue();
            String[] values = v instanceof String[] ? (String[]) v : new String[] { String.valueOf(v) };
            for (int i = 0; i < values.length; i++)
                sb.append("<PARAM name=\"").append(esc(String.valueOf(e.getKey()))).append("\">")
                  .append(esc(values[i])).append("</PARAM>");
        }
        return sb.append("</REPORT>").toString();
    }

    public String createViewReportRequest(String id, String format)
    {
        return "<VIEW id=\"" + esc(id) + "\" format=\"" + esc(format) + "\"/>";
    }

    public String createDelReportRequest(String[] ids)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; ids != null && i < ids.length; i++)
            sb.append("<DEL id=\"").append(esc(ids[i])).append("\"/>");
        return sb.toString();
    }

    /* ---------------- requests (server side) ---------------- */

    /** Reads the type and user of the request. */
    public void parseHeaderRequest() throws LawsonSecurityException
    {
        _type = root().getAttribute("type");
        _user = root().getAttribute("user");
    }

    /** The report of a NEW or MOD request and the id it replaces (null for none). */
    public Object[] parseNewOrModReportRequest() throws LawsonSecurityException
    {
        Element r = first("REPORT");
        if (r == null)
            throw new LawsonSecurityException("The request holds no REPORT");
        Report rep = ReportMgr.newReport(r.getAttribute("type"));
        if (rep == null)
            throw new LawsonSecurityException("Unknown report type " + r.getAttribute("type"));
        rep.setName(r.getAttribute("name"));
        rep.setCreatedBy(r.getAttribute("createdby"));
        rep.setCreatedOn(r.getAttribute("createdon"));
        rep.setGenerate(Boolean.parseBoolean(r.getAttribute("generate")));
        NodeList fl = r.getElementsByTagName("FORMAT");
        String[] formats = new String[fl.getLength()];
        for (int i = 0; i < formats.length; i++)
            formats[i] = fl.item(i).getTextContent();
        rep.setFormatList(formats);
        HashMap values = new HashMap();
        NodeList pl = r.getElementsByTagName("PARAM");
        for (int i = 0; i < pl.getLength(); i++) {
            String name = ((Element) pl.item(i)).getAttribute("name");
            if (!values.containsKey(name))
                values.put(name, new ArrayList());
            ((List) values.get(name)).add(pl.item(i).getTextContent());
        }
        HashMap params = new HashMap();
        for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            params.put(e.getKey(), ((List) e.getValue()).toArray(new String[0]));
        }
        rep.setParamList(params);
        String id = r.hasAttribute("id") ? r.getAttribute("id") : null;
        return new Object[] { rep, id };
    }

    /** The id and the format of the report to view. */
    public String[] parseViewReportRequest() throws LawsonSecurityException
    {
        Element v = first("VIEW");
        return v == null ? new String[] { null, null } : new String[] { v.getAttribute("id"), v.getAttribute("format") };
    }

    /** The ids of the reports to delete, or null when the request names none. */
    public String[] parseDelReportRequest() throws LawsonSecurityException
    {
        NodeList nl = root().getElementsByTagName("DEL");
        if (nl.getLength() == 0)
            return null;
        String[] ids = new String[nl.getLength()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = ((Element) nl.item(i)).getAttribute("id");
        return ids;
    }

    /* ---------------- replies (server side) ---------------- */

    public String createHeaderResponse(boolean begin, boolean end, boolean success, String message)
    {
        StringBuffer sb = new StringBuffer();
        if (begin)
            sb.append("<REPORTRESPONSE status=\"").append(success ? "success" : "fail").append("\">");
        if (message != null)
            sb.append("<MESSAGE>").append(esc(message)).append("</MESSAGE>");
        if (end)
            sb.append("</REPORTRESPONSE>");
        return sb.toString();
    }

    public String createRepIdResponse(String id)
    {
        return "<REPORTID>" + esc(id) + "</REPORTID>";
    }

    /** The reports, or null (with the reason in getErrorMsg) when the list could not be made. */
    public String createReportListResponse(Report[] reports)
    {
        if (reports == null) {
            _errorMsg = "no report list";
            return null;
        }
        StringBuffer sb = new StringBuffer("<REPORTS>");
        for (int i = 0; i < reports.length; i++) {
            Report r = reports[i];
            String type;
            try {
                type = (String) r.getClass().getField("TYPE").get(null);
            } catch (Exception e) {
                _errorMsg = e.toString();
                return null;
            }
            sb.append("<REPORT id=\"").append(esc(r.getId())).append("\" name=\"").append(esc(r.getName()))
              .append("\" type=\"").append(esc(type)).append("\" createdby=\"").append(esc(r.getCreatedBy()))
              .append("\" createdon=\"").append(esc(r.getCreatedOn())).append("\" status=\"").append(esc(r.getStatusStr()))
              .append("\"/>");
        }
        return sb.append("</REPORTS>").toString();
    }

    private String metaList(List classNames, String tag, boolean withDescription)
    {
        StringBuffer sb = new StringBuffer();
        try {
            for (Iterator it = classNames.iterator(); it.hasNext();) {
                Class c = Class.forName((String) it.next());
                sb.append('<').append(tag).append(" type=\"").append(esc((String) c.getField("TYPE").get(null)))
                  .append("\" name=\"").append(esc((String) c.getField("DISPLAY_NAME").get(null))).append('"');
                if (withDescription)
                    sb.append(" description=\"").append(esc((String) c.getField("DESCRIPTION").get(null))).append('"');
                sb.append("/>");
            }
        } catch (Exception e) {
            _errorMsg = e.toString();
            return null;
        }
        return sb.toString();
    }

    /** The report types the server can make, or null (see getErrorMsg). */
    public String createReportMetaListResponse()
    {
        return metaList(Report.extendingReports, "REPORTTYPE", true);
    }

    /** The formats the server can write reports in, or null (see getErrorMsg). */
    public String createFormatMetaListResponse()
    {
        return metaList(ReportFormat.extendingFormats, "FORMATTYPE", false);
    }

    /* ---------------- replies (client side) ---------------- */

    /** Type, display name and description of each report type in the reply. */
    public String[][] parseReportMetaListResponse() throws LawsonSecurityException
    {
        NodeList nl = root().getElementsByTagName("REPORTTYPE");
        List rows = new ArrayList();
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);
            rows.add(new String[] { e.getAttribute("type"), e.getAttribute("name"), e.getAttribute("description") });
        }
        return (String[][]) rows.toArray(new String[0][]);
    }
}
