package com.lorrovia.bpm.db.model.autogen;

/**
 * A method of organizing different sub-classifications of types so they can be
 * encapsulated into a type specifier, which needs a 'main' type, whose
 * subclasses would be loosely coupled
 * 
 */
public class UITypes {
	public static String version = ":@(#)$Header: "
			+ "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/autogen/Attic/UITypes.java,v "
			+ "1.1.10.1 2006/12/19 18:50:51 devuser Exp $";

	/**
	 * Each category (display, existence, edit) is an empty marker class. FormFieldType tells them
	 * apart with instanceof, so a new subtype needs matching checks there.
	 */
	public static class DisplayType extends UITypes {
	}

	public static class DefaultDisplayType extends DisplayType {
	}

	public static class DeletedFromScreen extends DisplayType {
	}

	public static class Password extends DisplayType {
	}

	public static class ExistenceType extends UITypes {
	}

	public static class DefaultExistenceType extends ExistenceType {
	}

	public static class Required extends ExistenceType {
	}

	public static class NotRequired extends ExistenceType {
	}

	public static class EditType extends UITypes {
	}

	public static class DefaultEditType extends EditType {
	}

	public static class ReadWrite extends EditType {
	}

	public static class ReadOnly extends EditType {
	}
}
