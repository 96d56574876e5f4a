/*
 * Captures what a servlet writes into memory instead of sending it to the client, so the caller
 * can read it back as a string. Output goes either to a character buffer through getWriter or to a
 * byte buffer through getOutputStream, and the two can't be mixed on one wrapper. toString returns
 * whichever buffer was used.
 */
package com.lorrovia.servlet;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class CharResponseWrapper extends HttpServletResponseWrapper {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/servlet/Attic/CharResponseWrapper.java,v 1.1.4.1 2006/12/19 18:31:19 asmith Exp $";
    private CharArrayWriter caw;
    private ServletOutputStream sos;

    public CharResponseWrapper(HttpServletResponse response){
        super(response);
    }

    /**
     * Each call makes a new byte buffer and drops the earlier one, so bytes written through an
     * earlier stream no longer show in toString.
     */
    public ServletOutputStream getOutputStream() {
        if (caw != null)
          throw new IllegalStateException("getWriter() has already been called for this object");
        sos = new ServletOutputStreamWrapper();
        return sos;
    }

    public PrintWriter getWriter() throws IOException {
        if (sos != null)
            throw new IllegalStateException("getOutputStream() has already been called for this object");
        // The character buffer is made once, so every writer handed out appends to the same
        // buffer.
        if (caw == null)
            caw = new CharArrayWriter();
        return new PrintWriter(caw);
    }

    /**
     * Null when neither getWriter nor getOutputStream has been called. The stream's bytes take
     * precedence if it exists.
     */
    public String toString() {
        if (sos != null)
            return sos.toString();
        else if (caw != null)
            return caw.toString();
        else
            return null;
    }

/**
 * Collects every byte written into a ByteArrayOutputStream; toString decodes them with the
 * platform default charset.
 */
class ServletOutputStreamWrapper extends ServletOutputStream {
    protected ByteArrayOutputStream out;

    public ServletOutputStreamWrapper(){
        out = new ByteArrayOutputStream();
    }

        public void write(int b) throws IOException {
            out.write(b);
        }

    public String toString() {
        return out.toString();
    }
}
}
