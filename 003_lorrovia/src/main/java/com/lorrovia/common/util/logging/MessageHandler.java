package com.lorrovia.common.util.logging;

/**
 * This class is used as an endpoint receiver of filtered MessageEvents
 *
 */
public abstract class MessageHandler implements MessageListener, SeverityLevel{

   /** client formatter */
   private MessageFormatter formatter;

   /**
    * A null filter accepts every event and reports the info minimum level 4.
    */
   private MessageFilter filter;

   /** public name */
   private String name;

   /**
    * constructor
    * @param filter is the filter used for this publisher.
    * @param formatter is the associated formatter.
    * @param name is the publisher's public name.
    */
   protected MessageHandler(MessageFilter filter, MessageFormatter formatter, String name){
     this.filter = filter;
     this.formatter = formatter;
     this.name = name;
   }

   /**
    * Method setFormatter.
    * @param formatter
    */
   public void setFormatter(MessageFormatter formatter){
     this.formatter = formatter;
   }

   /**
    * Method getFormatter.
    * @return MessageFormatter
    */
   public MessageFormatter getFormatter(){
     return formatter;
   }

   /**
    * Method getMinimumSeverityLevel.
    * @return int, the info level (4) when there is no filter
    */
   public int getMinimumSeverityLevel(){
     // Without a filter, everything at info level and more severe is the minimum.
     if (null == filter)
        return 4;

     return filter.getMinimumSeverityLevel();
   }

   /**
    * Method getFilter.
    * @return MessageFilter
    */
   public MessageFilter getFilter(){
         return filter;
   }

   /** 
    * Method setFilter.
    * @param filter
    */
   public void setFilter(MessageFilter filter){
      this.filter = filter;
   }

   /** 
    * Method getName.
    * @return String
    */
   public String getName(){
      return name;
   }

   /** 
    * Method setName.
    * @param name sets the name for the current object.
    */
   public void setName(String name){
      this.name = name;
   }

   /**
    * Whether the filter accepts the event; true if there is no filter.
    */
   protected boolean acceptMessage(MessageEvent message){
      // message implementations decide whether to consult this; it is not called here.
      if (null == filter)
        return true;
      return filter.accept(message);
   }

   /**
    * Handle a message event.
    */
   public abstract void message(MessageEvent message);

   public boolean equals(Object o) {
       if (this == o) return true;
       if (!(o instanceof MessageHandler)) return false;

       final MessageHandler other = (MessageHandler)o;

       // Names match when both are null or both are equal strings.
       if ((null != name && null == other.name) || (null == name && null != other.name) || (null != name && !name.equals(other.name))) return false;

       boolean formatterMatch = false;
       // Formatters match when they are the same reference or equal. A null formatter matches only
       // a null one.
       if (formatter == other.formatter) formatterMatch = true;
       else if (formatter != null) formatterMatch = formatter.equals(other.formatter);

       if (!formatterMatch) return false;

       boolean filterMatch = false;
       // Filters match by reference or by the filter's own equals, so the result depends on that
       // implementation.
       if (filter == other.filter) filterMatch = true;
       else if (filter != null) filterMatch = filter.equals(other.filter);

       return formatterMatch && filterMatch;
   }
}
