package com.lorrovia.util.eli.report;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.ExceptionXmlFormat;
import com.lorrovia.ios.agent.UserProfile;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Serves the report output files of batch jobs (the FILE parameter, a full path) to the Report
 * servlet. The print file itself is returned as text. CSV, PDF and ADO XML are made from the
 * print file too: CSV and ADO XML take its non-blank lines as rows, split into columns at two or
 * more blanks (or a tab); the PDF shows its lines as they are, a form feed starting a new page.
 */
public class ReportRequestHandler {

    /** The print file's bytes. */
    public byte[] handleRequest(Map<String, String> parameters, String rmid, UserProfile user)
        throws AgentException {
        File file = new File(parameters.get("FILE"));
        if (!file.isFile())
            throw new AgentException("FILE_NOT_FOUND", new String[] {file.getPath()});
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new AgentException("FILE_READ_ERROR", e);
        }
    }

    public void handleCsvRequest(Map<String, String> parameters, String rmid, UserProfile user,
                                 OutputStream out) throws AgentException {
        StringBuilder csv = new StringBuilder();
        for (List<String> row : getRows(parameters)) {
            for (int i = 0; i < row.size(); i++) {
                String v = row.get(i);
                if (v.indexOf(',') >= 0 || v.indexOf('"') >= 0)
                    v = "\"" + v.replace("\"", "\"\"") + "\"";
                csv.append(i > 0 ? "," : "").append(v);
            }
            csv.append("\r\n");
        }
        write(out, csv.toString());
    }

    /** The print file's lines in a fixed-width font, on landscape pages. */
    public void handlePdfRequest(Map<String, String> parameters, String rmid, UserProfile user,
                                 OutputStream out) throws AgentException {
        Document document = new Document(PageSize.A4.rotate(), 30, 30, 30, 30);
        try {
            PdfWriter.getInstance(document, out);
            document.open();
            Font font = FontFactory.getFont(FontFactory.COURIER, 8);
            for (String line : getLines(parameters)) {
                if (line.indexOf('\f') >= 0) {
                    document.newPage();
                    line = line.replace("\f", "");
                }
                document.add(new Paragraph(line.length() == 0 ? " " : line, font));
            }
            document.close();
        } catch (DocumentException e) {
            throw new AgentException("FILE_READ_ERROR", e);
        }
    }

    /**
     * The report's columns as an ADO XML record set: a schema of the columns c1 ... cN (strings)
     * and one z:row a line.
     */
    public void handleAdoXmlRequest(Map<String, String> parameters, String rmid, UserProfile user,
                                    OutputStream out) throws AgentException {
        List<List<String>> rows = getRows(parameters);
        int columns = 0;
        for (List<String> row : rows)
            columns = Math.max(columns, row.size());
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
            + "<xml xmlns:s=\"uuid:BDC6E3F0-6DA3-11d1-A2A3-00AA00C14882\" xmlns:dt=\"uuid:C2F41010-65B3-11d1-A29F-00AA00C14882\""
            + " xmlns:rs=\"urn:schemas-microsoft-com:rowset\" xmlns:z=\"#RowsetSchema\">\n"
            + "<s:Schema id=\"RowsetSchema\">\n<s:ElementType name=\"row\" content=\"eltOnly\">\n");
        for (int i = 1; i <= columns; i++)
            xml.append("<s:AttributeType name=\"c").append(i).append("\" rs:number=\"").append(i)
               .append("\" rs:nullable=\"true\"><s:datatype dt:type=\"string\"/></s:AttributeType>\n");
        xml.append("<s:extends type=\"rs:rowbase\"/>\n</s:ElementType>\n</s:Schema>\n<rs:data>\n");
        for (List<String> row : rows) {
            xml.append("<z:row");
            for (int i = 0; i < row.size(); i++)
                xml.append(" c").append(i + 1).append("=\"").append(ExceptionXmlFormat.escape(row.get(i))).append('"');
            xml.append("/>\n");
        }
        write(out, xml.append("</rs:data>\n</xml>\n").toString());
    }

    /** The print file's lines, without the line ends. */
    private List<String> getLines(Map<String, String> parameters) throws AgentException {
        try {
            return Arrays.asList(new String(handleRequest(parameters, null, null), "ISO-8859-1").split("\r?\n"));
        } catch (IOException e) {
            throw new AgentException("FILE_READ_ERROR", e);
        }
    }

    /** The non-blank lines of the print file, each split into its columns at two or more blanks. */
    private List<List<String>> getRows(Map<String, String> parameters) throws AgentException {
        List<List<String>> rows = new ArrayList<List<String>>();
        for (String line : getLines(parameters)) {
            line = line.replace("\f", "").trim();
            if (line.length() > 0)
                rows.add(Arrays.asList(line.split("\\s{2,}|\t")));
        }
        return rows;
    }

    private static void write(OutputStream out, String text) throws AgentException {
        try {
            out.write(text.getBytes("ISO-8859-1"));
            out.flush();
        } catch (IOException e) {
            throw new AgentException("FILE_READ_ERROR", e);
        }
    }
}
