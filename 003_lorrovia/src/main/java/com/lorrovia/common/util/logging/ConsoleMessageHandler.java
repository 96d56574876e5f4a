/*
 * Formats accepted events and prints them, sending severities below 4 to standard error and the
 * rest to standard output. Constructors chain down to the filter-formatter-name one. The
 * severity-based variants build a DefaultMessageFilter, and when given a creator they also
 * restrict it to the creator's package. The static setupMessaging methods build a
 * DefaultMessageFilter from explicit levels or from a DisplayOptions string, wrap it in a new
 * handler, and register it on the producer returned by
 * MessageProducerFactory.getInstance().getMessageProducer(). The later overloads also return that
 * producer.
 */
package com.lorrovia.common.util.logging;

import java.util.StringTokenizer;

public class ConsoleMessageHandler extends MessageHandler
{
    public ConsoleMessageHandler()
    {
        this("");
    }

    public ConsoleMessageHandler(String name)
    {
        this(null, new SourceFileMessageFormatter(), name);
    }

    public ConsoleMessageHandler(int miminumSeverityLevel, String name)
    {
        this(null, miminumSeverityLevel, new SourceFileMessageFormatter(), name);
    }

    public ConsoleMessageHandler(int miminumSeverityLevel, boolean bVerbose, String name)
    {
        this(null, miminumSeverityLevel, new SourceFileMessageFormatter(bVerbose), name);
    }

    public ConsoleMessageHandler(Object creator, int miminumSeverityLevel, String name)
    {
        this(creator, miminumSeverityLevel, new SourceFileMessageFormatter(), name);
    }

    public ConsoleMessageHandler(Object creator, int miminumSeverityLevel, boolean bVerbose, String name)
    {
        this(creator, miminumSeverityLevel, new SourceFileMessageFormatter(bVerbose), name);
    }

    public ConsoleMessageHandler(MessageFilter filter)
    {
        this(filter, "");
    }

    public ConsoleMessageHandler(MessageFilter filter, String name)
    {
        this(filter, new SourceFileMessageFormatter(), name);
    }

    public ConsoleMessageHandler(MessageFilter filter, boolean bVerbose)
    {
        this(filter, bVerbose, "");
    }

    public ConsoleMessageHandler(MessageFilter filter, boolean bVerbose, String name)
    {
        this(filter, new SourceFileMessageFormatter(bVerbose), name);
    }

    /**
     * A creator may be a Class or any instance. Either way its package name is added without a
     * trailing .*, so for severities of 4 and above only messages whose category equals that
     * package name pass.
     */
    public ConsoleMessageHandler(Object creator, int miminumSeverityLevel, MessageFormatter formatter, String name)
    {
        this(new DefaultMessageFilter(miminumSeverityLevel), formatter, name);

        if(creator != null) {
            // The cast holds because the filter just set by this(...) is the DefaultMessageFilter
            // built from miminumSeverityLevel.
            DefaultMessageFilter filter = (DefaultMessageFilter)getFilter();
            if(creator instanceof Class) {
                filter.addPackageName(((Class)creator).getPackage().getName());
            } else {
                filter.addPackageName(creator.getClass().getPackage().getName());
            }
        }
    }

    public ConsoleMessageHandler(MessageFilter filter, MessageFormatter formatter, String name)
    {
        super(filter, formatter, name);
    }

    public void message(MessageEvent event)
    {
        if(!acceptMessage(event)) return;

        // Formatting happens only after acceptance, so rejected events cost no formatting work.
        String msg = getFormatter().format(event);

        // Severity levels below 4 (fatal, error, warning) go to stderr
        if(event.getSeverityLevel() < 4) {
            System.err.println(msg);
        } else {
            System.out.println(msg);
        }
    }

    public static void setupMessaging(boolean verbose, int minimumSeverityLevel, String[] packageNames)
    {
        // The minimum trace level is fixed at 2 in this overload, which lets trace calls at levels
        // 1 and 2 through.
        MessageProducerFactory
                .getInstance()
                    .getMessageProducer()
                        .addMessageListener(new ConsoleMessageHandler(new DefaultMessageFilter(
                            minimumSeverityLevel, 2, packageNames), verbose));
    }

    public static void setupMessaging(boolean verbose,
        int minimumSeverityLevel, int minimumTraceLevel, String[] packageNames)
    {
        MessageProducerFactory
            .getInstance()
                .getMessageProducer()
                    .addMessageListener(new ConsoleMessageHandler(new DefaultMessageFilter(minimumSeverityLevel,
                                                                                           minimumTraceLevel,
                                                                                           packageNames), verbose));
    }

    /**
     * The filter is registered before its package name is added, but the handler keeps the same
     * filter object, so the later addPackageName still narrows what it accepts.
     */
    public static void setupMessaging(Object creator, int minimumSeverityLevel, boolean verbose)
    {
        DefaultMessageFilter filter = new DefaultMessageFilter(minimumSeverityLevel, 2, null);
        MessageProducerFactory
                .getInstance()
                    .getMessageProducer()
            .addMessageListener(new ConsoleMessageHandler(filter, verbose));

        if(creator != null) {
            String className = null;
            if(creator instanceof Class) {
                className = ((Class)creator).getPackage().getName();
            } else {
                className = creator.getClass().getPackage().getName();
            }
            filter.addPackageName(className);
        }
    }

    public static MessageProducer setupMessaging(Class creator, String options)
    {
        Package packages[] = null;
        // With a null creator the package array stays null, and no package is taken from the
        // class.
        if(creator != null) {
            packages = new Package[] { creator.getPackage() };
        }
        return setupMessaging(packages, options);
    }

    public static MessageProducer setupMessaging(Class creator, String options, String appendPackages)
    {
        Package packages[] = null;
        if(creator != null) {
            packages = new Package[] { creator.getPackage() };
        }
        return setupMessaging(packages, options, appendPackages);
    }

    /**
     * Splits on semicolons, colons, commas and spaces. Runs of delimiters yield no empty entries,
     * so "a.b; c.*" gives the two names a.b and c.*. The array is sized by countTokens before any
     * tokens are consumed.
     */
    public static String[] parsePackageInputString(String packageInputString)
    {
        StringTokenizer st = new StringTokenizer(packageInputString, ";:, ");
        String packageNameArray[] = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            packageNameArray[i] = st.nextToken();
            i++;
        }
        return packageNameArray;
    }

    public static MessageProducer setupMessaging(Package packages[], String options)
    {
        return setupMessaging(packages, options, null);
    }

    public static MessageProducer setupMessaging(Package packages[], String options, String appendPackages) 
    {
        DisplayOptions opts = new DisplayOptions(options);
        DefaultMessageFilter filter = new DefaultMessageFilter(opts.getErrorLevel(), opts.getTraceLevel(), null);
        // Packages from the argument count only when the options ask for package filtering, but
        // appendPackages are always added. Both use exact matching unless a name ends in .*, and
        // names from Package objects never do.
        if(packages != null && opts.filterByPackage()) {
            for(int i=0; i<packages.length; i++) {
                filter.addPackageName(packages[i].getName());
            }
        }
        if (appendPackages != null) {
            String[] array = parsePackageInputString(appendPackages);
            for (int i = 0; i < array.length; i++) {
                filter.addPackageName(array[i]);
            }
        }
        MessageProducer producer = MessageProducerFactory.getInstance().getMessageProducer();
        // The verbose flag from DisplayOptions picks the SourceFileMessageFormatter mode.
        producer.addMessageListener(new ConsoleMessageHandler(filter, opts.getVerbose()));
        return producer;
    }


    /**
     * Same flow as the Package overloads, but names are taken as given, so an entry ending in .*
     * admits its sub packages.
     */
    public static MessageProducer setupMessaging(String packageNames[], String options)
    {
        return setupMessaging(packageNames, options, null);
    }

    public static MessageProducer setupMessaging(String packageNames[], String options, String appendPackages) 
    {
        DisplayOptions opts = new DisplayOptions(options);
        DefaultMessageFilter filter = new DefaultMessageFilter(opts.getErrorLevel(), opts.getTraceLevel(), null);
        if(packageNames != null && opts.filterByPackage()) {
            for(int i=0; i<packageNames.length; i++) {
                filter.addPackageName(packageNames[i]);
            }
        }
        if (appendPackages != null) {
            String[] array = parsePackageInputString(appendPackages);
            for (int i = 0; i < array.length; i++) {
                filter.addPackageName(array[i]);
            }
        }
        MessageProducer producer = MessageProducerFactory.getInstance().getMessageProducer();
        producer.addMessageListener(new ConsoleMessageHandler(filter, opts.getVerbose()));
        return producer;
    }

    public boolean equals(Object o)
    {
        return super.equals(o);
    }

}
