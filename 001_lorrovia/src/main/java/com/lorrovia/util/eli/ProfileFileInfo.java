package com.lorrovia.util.eli;

/**
 * One file of a user's portal profile (user, role or messages file) as the Profile servlet
 * returns it: the file's XML in its section element, and the status of reading it.
 */
public class ProfileFileInfo {

    private final String section;
    private final String fileXml;
    private final String statusMsg;
    private final boolean error;
    private final String bookmarkIds;

    public ProfileFileInfo(String section, String fileXml, String statusMsg, boolean error, String bookmarkIds) {
        this.section = section;
        this.fileXml = fileXml;
        this.statusMsg = statusMsg;
        this.error = error;
        this.bookmarkIds = bookmarkIds;
    }

    /** The file's XML in its section element (the element alone when it could not be read). */
    public String getFileXml() {
        return "<" + section + ">\n" + fileXml + "</" + section + ">\n";
    }

    public boolean hasError() {
        return error;
    }

    /** The ids of the user file's BOOKMARK elements, separated by ';'. */
    public String getBookmarkIds() {
        return bookmarkIds;
    }

    /** The status of reading the file, in its section element, for the STATUS element. */
    public String getFormattedStatusMsg() {
        return "<" + section + ">\n" + ProfileUtility.formatStatus(statusMsg, error) + "</" + section + ">\n";
    }
}
