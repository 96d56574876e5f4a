package com.lorrovia.util.eli.report;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.agent.UserProfile;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;

/**
 * Serves the report output files of batch jobs (the FILE parameter, a full path) to the Report
 * servlet. The print file itself is returned as text. CSV, PDF and ADO XML are made from the
 * report's data file, whose layout nothing here shows; those actions answer UNSUPPORTED_ACTION.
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
        throw new AgentException("UNSUPPORTED_ACTION", new String[] {"CSV"});
    }

    public void handlePdfRequest(Map<String, String> parameters, String rmid, UserProfile user,
                                 OutputStream out) throws AgentException {
        throw new AgentException("UNSUPPORTED_ACTION", new String[] {"PDF"});
    }

    public void handleAdoXmlRequest(Map<String, String> parameters, String rmid, UserProfile user,
                                    OutputStream out) throws AgentException {
        throw new AgentException("UNSUPPORTED_ACTION", new String[] {"ADOXML"});
    }
}
