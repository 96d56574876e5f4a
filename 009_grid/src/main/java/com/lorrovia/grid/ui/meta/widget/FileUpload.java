package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.Input;

/**
 * The {@code FileUpload} represents an input for uploading files.
 * It allows a file on the local disk of the user to be uploaded to the server.
 */
@API
public class FileUpload extends Input {
    private static final long serialVersionUID = 1L;
    static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/FileUpload.java $";

    /** Text that will be displayed in a label preceding the {@code FileUpload} */
    private String text;

    /** Create an {@code FileUpload} with a {@code null} label text */
    public FileUpload() {
    }

    /**
     * Create a {@code FileUpload} with a label text
     * @param text text in the label preceding the {@code FileUpload}
     */
    public FileUpload(String text) {
        this.text = text;
    }
    
    /** @return text in label preceding the {@code FileUpload} */
    public String getText() {
        return text;
    }

    /**
     * Sets the label text preceding the {@code FileUpload}
     * @param text label text
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // A null label text prints as an empty string.
        String s = getSimpleName(this) + " [\"" + (text != null ? text : "") + "\",id=" + getId();
        // The tooltip text is printed only when hasToolTip() is true.
        s += "," + (hasToolTip() ? "ToolTip:" + getToolTip() : "No ToolTip");
        s += "," + (isEnabled() ? "Enabled" : "Disabled");
        return s + "]";
    }
}
