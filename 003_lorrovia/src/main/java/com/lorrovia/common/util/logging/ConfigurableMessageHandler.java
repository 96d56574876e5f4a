/*
 * Handler whose filter, formatter and publisher can each be left unset, with the getters filling
 * in defaults. Each event goes through the filter, then the formatter, then the publisher's write.
 */
package com.lorrovia.common.util.logging;

public class ConfigurableMessageHandler extends MessageHandler
{
    private MessagePublisher publisher;

    public ConfigurableMessageHandler()
    {
        super(null, null, "");
    }

    public ConfigurableMessageHandler(String name)
    {
        super(null, null, name);
    }

    public ConfigurableMessageHandler(MessageFormatter formatter
                                     ,MessageFilter filter
                                     ,MessagePublisher publisher
                                     ,String name)
    {
        super(filter, formatter, name);
        this.publisher = publisher;
    }

    /**
     * The three getters are called for each event, so any unset part is replaced by a newly built
     * default object on every call.
     */
    public void message(MessageEvent event)
    {
        if(getFilter().accept(event)) {
            getPublisher().write(getFormatter().format(event));
        }
    }

    public MessagePublisher getPublisher()
    {
        if(publisher != null) return publisher;
        return new MessagePublisher();
    }

    public void setPublisher(MessagePublisher publisher)
    {
        this.publisher = publisher;
    }

    public MessageFormatter getFormatter()
    {
        if(super.getFormatter() != null) {
            return super.getFormatter();
        } else {
            return new MessageFormatter();
        }
    }

    public MessageFilter getFilter()
    {
        if(super.getFilter() != null) {
            return super.getFilter();
        } else {
            // With no filter set, a new DefaultMessageFilter with minimum severity 3 and no
            // packages decides, built again on each call.
            return new DefaultMessageFilter(3);
        }
    }

}
