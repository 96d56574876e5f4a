/*
 * Turns a dictionary block into typed record arrays and prints them. Each getter asks the DictBloc
 * how many items of one kind it holds, then wraps each item in its record class. Nothing is
 * cached, so every getter call rereads the block and builds new objects. print calls the four
 * getters in a fixed order, so output always lists elements, then defs, then file defs, then field
 * defs.
 */
package com.lorrovia.rdtech.repository.dictionary;

import java.io.IOException;

public class DictElm 
{
   /**
    * Item kind codes passed to DictBloc.getItemCount and getItem; EbMAXITEM equals the highest
    * code, 4.
    */
   static final short EbElement = 1;
   static final short EbDef = 2;
   static final short EbFileDef = 3;
   static final short EbFldDef = 4;
   static final short EbMAXITEM = EbFldDef;

   private DictBloc items;

   DictElm (DictBloc bloc) throws IOException
   {
      items = bloc;
   }

   /**
    * Each record's print gets a prefix of the indent plus its kind and index, e.g. indent "D."
    * gives lines such as "D.Element[2].name = ...". A kind with no items prints nothing.
    */
   public void print (String indent) throws IOException
   {
      DictElmElement[] elements = getElements();
      for (int i=0; i<elements.length; i++)
      {
         elements[i].print(indent+"Element["+i+"].");
      }

      DictElmDef[] elmDefs = getDefs();
      for (int i=0; i<elmDefs.length; i++)
      {
         elmDefs[i].print(indent+"Def["+i+"].");
      }

      DictElmFileDef[] fileDefs = getFileDefs();
      for (int i=0; i<fileDefs.length; i++)
      {
         fileDefs[i].print(indent+"FileDef["+i+"].");
      }

      DictElmFldDef[] fldDefs = getFldDefs();
      for (int i=0; i<fldDefs.length; i++)
      {
         fldDefs[i].print(indent+"FldDef["+i+"].");
      }
   }

   /**
    * A count of 0 yields an empty array rather than null, so callers can loop without a check; the
    * same holds for the three getters below.
    */
   public DictElmElement[] getElements () throws IOException
   {
      int count = items.getItemCount(EbElement);
      DictElmElement[] elements = new DictElmElement[count];
      for (int i=0; i<count; i++)
      {
         elements[i] = new DictElmElement(items.getItem(EbElement, i));
      }
      return elements;
   }

   public DictElmDef[] getDefs () throws IOException
   {
      int count = items.getItemCount(EbDef);
      DictElmDef[] defs = new DictElmDef[count];
      for (int i=0; i<count; i++)
      {
         defs[i] = new DictElmDef(items.getItem(EbDef, i));
      }
      return defs;
   }

   public DictElmFileDef[] getFileDefs () throws IOException
   {
      int count = items.getItemCount(EbFileDef);
      DictElmFileDef[] defs = new DictElmFileDef[count];
      for (int i=0; i<count; i++)
      {
         defs[i] = new DictElmFileDef(items.getItem(EbFileDef, i));
      }
      return defs;
   }

   public DictElmFldDef[] getFldDefs () throws IOException
   {
      int count = items.getItemCount(EbFldDef);
      DictElmFldDef[] defs = new DictElmFldDef[count];
      for (int i=0; i<count; i++)
      {
         defs[i] = new DictElmFldDef(items.getItem(EbFldDef, i));
      }
      return defs;
   }
}
