/*
 * Renders security errors into an HTTP response in two forms: a small XML document, with the
 * message escaped and the details in a CDATA section, and an HTML page built by filling
 * placeholders in the servlet context's /errorPage.html. Both writeMsgPage variants and
 * writeErrorPage(Exception) end in the XML writer. writeErrorPage(String, String) builds the HTML
 * page and falls back to the XML writer, passing it the failure, if the page cannot be prepared.
 * getExceptionDetails turns an exception and its causes into text for the details field. Each
 * method reads the trace flag once, so its entry and exit messages stay paired.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.XMLUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;

public class DefaultWebErrorMessageHandler implements IWebErrorMessagehandler
{

    /**
     * Splits the exception into its message and a stack-trace text that covers its causes, then
     * hands both to the string form.
     */
    public final void writeMsgPage(SecurityWebRequestContext webRequestCtx, Exception e)
    {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED",
                    new Object[]{"writeMsgPage(Exception e)", "none"});
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        writeMsgPage(webRequestCtx, e.getMessage(), getExceptionDetails(e));
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED",
                    new Object[]{"writeMsgPage(Exception e)", "none"});
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
    }

	public final void writeMsgPage(SecurityWebRequestContext webRequestCtx, String errorMsg, String errorDtl)
    {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            // Each non-null argument is quoted and a null one is left empty, so a null detail logs
            // as ("denied", ).
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED",
                    new Object[]{"writeMsgPage(String, String)", 
                        ("(" + (errorMsg == null ? "" : "\"" + errorMsg + "\"") + ", " +
                         (errorDtl == null ? "" : "\"" + errorDtl + "\"") + ")")});
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        // If getWriter fails, out stays null: the headers below are still set, but no body is
        // written.
        PrintWriter out = null;
        try {
            out = webRequestCtx.getRes().getWriter();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // We must have some sort of error detail to put in the page.
        if (errorDtl == null) {
            // Besides filling the page, this default keeps the replace call on the CDATA line from
            // running on null.
            errorDtl = "No details were provided with error.";
        }
        if (traceLogging) {
            // Log a very formatted string
            String eMsg = new StringBuilder()
                .append("ERROR:\n\n")
                .append("   Message: ").append(errorMsg).append("\n")
                .append("   Details:\n")
                    .append("      ").append(errorDtl).append("\n")
                .toString();
            
            Message msg = new Message(eMsg);
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
        
        // SSO_STATUS is ParseOutput here and ExceptionError in writeErrorPage, so the two response
        // forms carry different header values.
        webRequestCtx.getRes().setContentType("text/xml");
        webRequestCtx.getRes().setHeader("SSO_STATUS", "ParseOutput");
        if (out != null) {
            out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
            out.println("<ERROR>");
            out.println("<MSG>" + XMLUtil.getXmlSafeString(errorMsg) + "</MSG>");
            // A literal "]]>" in the details would end the CDATA section early, so each one is
            // split across two sections: "a]]>b" becomes "a]]]]><![CDATA[>b", which an XML parser
            // reads back as "a]]>b".
            out.println("<DETAILS><![CDATA[" + errorDtl.replace("]]>", "]]]]><![CDATA[>") + "]]></DETAILS>");
            out.println("</ERROR>");
        }
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED",
                    new Object[]{"writeMsgPage(String, String)", "none"});
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
    }

	/**
	 * Despite its name, this writes the XML message form rather than the HTML page.
	 */
	public final void writeErrorPage(SecurityWebRequestContext webRequestCtx, Exception e)
    {
        // Write plain error message text to screen
        writeMsgPage(webRequestCtx, e.getMessage(), getExceptionDetails(e));
    }

	public final void writeErrorPage(SecurityWebRequestContext webRequestCtx, String errorMsg, String errorDtl)
    {
        boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
        if (traceLogging) {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED",
                    new Object[]{"writeErrorPage", "none"});
            webRequestCtx.getMessageProducer().logTrace(msg);
        }
    
        // These headers are set before the template is read. If preparation fails, the fallback
        // writeMsgPage overwrites them with text/xml and ParseOutput. Nothing reaches the writer
        // until the final print.
        webRequestCtx.getRes().setContentType("text/html");
        webRequestCtx.getRes().setHeader("SSO_STATUS", "ExceptionError");
        //Write copy of /errorPage.html to screen with error message
        try {
            PrintWriter out = webRequestCtx.getRes().getWriter();
            URL tmpUrl = webRequestCtx.getServletContext().getResource("/errorPage.html");
            if (tmpUrl == null) {
                throw new SecurityAuthenException("security.authen.ERROR_PREPARING_PAGE", 
                    new Object[]{"error", " - could not find the error page"});
            }
    
            InputStream loginPageIO = tmpUrl.openStream();
    
            BufferedReader reader = new BufferedReader(new InputStreamReader(loginPageIO));
            StringBuffer tmpBuf = new StringBuffer(2000);
            String line = null;
            // errorPage.html
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with "\n", so the template's own line endings are not kept.
                tmpBuf.append(line + "\n");
            }
    
    
            // Set the error text for the page.
            String _holder = "";
            String tmpTxt = "";
            int idx = 0;
    
            _holder = "|$|_msgTxt";
            // Only the first occurrence of each placeholder is replaced. A missing placeholder
            // throws, and the catch below then switches to the XML form.
            idx = tmpBuf.toString().indexOf(_holder);
            if (idx == -1) {
                throw new SecurityAuthenException("security.authen.ERROR_PREPARING_PAGE", new Object[]{"error", " - could not replace the error message"});
            }
    
            Message adminMessage = new Message(AuthenMessages.class, "security.authen.contact_system_administrator", webRequestCtx.getReq().getLocale());
            // The administrator-contact text is localised with the request's locale and joined to
            // the message with a space before escaping, so the combined string is escaped exactly
            // once.
            String message = XMLUtil.getXmlSafeString(errorMsg + " " + adminMessage.getMessageText());
    
            tmpBuf.replace(idx, idx + _holder.length(), message);
            // Also write the error to the trace when trace logging is enabled.
            if (traceLogging) {
                Message msg = new Message("Set error message text to " + errorMsg);
                webRequestCtx.getMessageProducer().logTrace(msg);
                msg = new Message("Set error stack trace text to " + errorDtl);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            // Set the background image.
            String userAgent = webRequestCtx.getUserAgent();
            // A user agent containing "MSIE" selects the filter form; any other user agent gets a
            // plain CSS background-image. A null user agent would throw here and also end in the
            // XML fallback.
            boolean isMSIE = userAgent.indexOf("MSIE") != -1;
            _holder = "|$|_ssoLoginPNG";
            idx = tmpBuf.toString().indexOf(_holder);
            if (idx == -1) {
                throw new SecurityAuthenException("security.authen.ERROR_PREPARING_PAGE", new Object[]{"error", " - could not replace image background"});
            }
            if (isMSIE) {
                // IE gets the image through the AlphaImageLoader filter
                tmpTxt = "filter:progid:DXImageTransform.Microsoft.AlphaImageLoader(src='/sso/login.png',sizingMethod='scale')";
            } else {
                tmpTxt = "background-image:url('/sso/login.png')";
            }
            tmpBuf.replace(idx, idx + _holder.length(), tmpTxt);
            if (traceLogging) {
                Message msg = new Message("Set _ssoLoginPNG=" + tmpTxt);
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
            out.print(tmpBuf);
        } catch (Exception f) {
            // Any failure in this block, including getWriter or reading the template, is reported
            // with the new exception only. The original errorMsg and errorDtl do not appear in the
            // fallback output.
            writeMsgPage(webRequestCtx, f);
        } finally {
            // Placed in finally so the exit trace is logged on both the success path and the
            // fallback path.
            if (traceLogging) {
                Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED",
                        new Object[]{"writeErrorPage", "none"});
                webRequestCtx.getMessageProducer().logTrace(msg);
            }
        }
    }
    /**
     * Same as printStackTrace, except it returns a string and will print
     * all nested causes of the exception.
     * @param e - the exception to describe
     * @return the stack traces of the exception and its causes
     */
    private String getExceptionDetails(Exception e) {
    	StringWriter sw = new StringWriter();
    	// printStackTrace on e already prints the cause chain. The loop below then adds each
    	// cause's message and trace again under its own "Caused by:" header.
    	e.printStackTrace(new PrintWriter(sw));
    	Throwable cause = e.getCause();
    	while (cause != null) {
    		sw.write("\nCaused by:\n");
    		// getMessage may return null, which StringWriter writes as the text "null".
    		sw.write(cause.getMessage() + "\n");
    		cause.printStackTrace(new PrintWriter(sw));
    		cause = cause.getCause();
    	}
    	
    	return sw.toString();
    }
}
