package com.lorrovia.bpm.inbasket.gen;

import com.lorrovia.bpm.filetransfer.rmiserver.RmiFileTransferServer;
import com.lorrovia.bpm.inbasket.result.DisplayExecResult;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.util.BadParameterException;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;
import com.lorrovia.bpm.inbasket.util.RequestException;

import java.io.IOException;

/**
 * an xml island that contains a list of parameter variables and the values or a result
 * set
 */
public class DisplayExecGen extends DataGen {
    private DisplayExecResult result = new DisplayExecResult();

    private boolean bValidateSuccess;

    private String fileName;

    private String product;

    public DisplayExecGen(String rdUser, Request request) throws InbasketException {
        this(rdUser, request, false);
    }

    public DisplayExecGen(String rdUser, Request request, boolean bDebug) throws InbasketException {
        super(rdUser, request, bDebug);
        /**
         * Parse the request into this generator's fields
         */
        parseRequest();

        /**
         * Validate the data integrity of all fields.
         */
        validateRequest();

        result.setFileName(fileName);

    }

    /**
     * Read the requested file and put its contents into the result.
     * 
     * @return DisplayExecResult instance
     */
    public ReqResult getResult() throws RequestException, IOException {
        RmiFileTransferServer rmiFileTransferServer = new RmiFileTransferServer(new Integer(4));
        result.setContent(new String(rmiFileTransferServer.getBinaryFile(fileName)));
        return result;
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @return the product
     */
    public String getProduct() {
        return product;
    }

    /**
     * Parse data from the request.
     */
    protected void parseRequest() throws BadParameterException {

        this.fileName = this.request.getParameter("FILENAME");

    }

    /**
     * Validate the data integrity of all fields.
     */
    protected void validateRequest() throws BadParameterException {
        String fileName = getFileName();
        if (fileName == null || fileName.length() == 0) {
            throw new BadParameterException("FILENAME parameter is NULL");
        }
    }
}
