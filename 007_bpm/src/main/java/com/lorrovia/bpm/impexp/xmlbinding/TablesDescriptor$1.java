/*
 * Castor field handler that gives TablesDescriptor access to the table list of a Tables object:
 * marshalling reads the whole list as an array through getValue, and unmarshalling adds one Table
 * at a time, each created empty by newInstance.
 */
package com.lorrovia.bpm.impexp.xmlbinding;

// Field handler for the _tableList field of Tables.
class TablesDescriptor$1 extends org.exolab.castor.xml.XMLFieldHandler {

   private final TablesDescriptor descriptor;
   TablesDescriptor$1(TablesDescriptor descriptor)
   {
      this.descriptor = descriptor;
   }

            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Tables target = (Tables) object;
                return target.getTable();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Tables target = (Tables) object;
                    // Runs once per Table element, so it appends rather than replaces; any failure
                    // becomes an IllegalStateException carrying only the exception's text.
                    target.addTable( (Table) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                return new Table();
            }
        
}
