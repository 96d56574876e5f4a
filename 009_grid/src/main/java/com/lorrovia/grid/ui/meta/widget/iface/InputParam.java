/*
 * Anything an InputGroup can hold: serializable and carrying an Id that the group records.
 */
package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;

import java.io.Serializable;

@API
public interface InputParam extends Serializable, Id  {

    final public static String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/iface/InputParam.java $";
}
