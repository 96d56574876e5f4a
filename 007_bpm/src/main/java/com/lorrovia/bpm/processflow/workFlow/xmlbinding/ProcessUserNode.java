package com.lorrovia.bpm.processflow.workFlow.xmlbinding;

/**
 * Element "processUserNode": subject and content of the notice sent to users of the flow.
 */
public class ProcessUserNode {

    private String _subject;
    private String _content;

    public String getSubject() { return this._subject; }
    public void setSubject(String subject) { this._subject = subject; }
    public String getContent() { return this._content; }
    public void setContent(String content) { this._content = content; }
}
