package com.lorrovia.grid.ui.meta.widget;

import java.io.Serializable;

import com.lorrovia.grid.meta.API;

/**
 * A message box that a button shows before its action (or that the client shows by itself):
 * title, message, the buttons it offers and its icon.
 */
@API
public class MessageBoxData implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Icon { Error, Information, Ok, Question, Warning }

    public enum Type { OK, OKCANCEL, YESNO }

    private final String title;
    private final String message;
    private final Type type;
    private final Icon icon;

    public MessageBoxData(String title, String message, Type type, Icon icon) {
        this.title = title;
        this.message = message;
        this.type = type;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public Type getType() {
        return type;
    }

    public Icon getIcon() {
        return icon;
    }
}
