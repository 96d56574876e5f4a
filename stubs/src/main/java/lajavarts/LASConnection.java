package lajavarts;

import com.lorrovia.rdtech.appserver.ApplicationServerException;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the application-server calls of the native library lajavarts used by
 * com.lorrovia.rdtech.appserver.las.LASConnection: a connection is the data-area connect handle
 * it is opened on; LASComponent runs the business components (see lajavarts.LASComponent).
 */
public class LASConnection
{
    static final Set<Integer> open = new HashSet<>();

    public static void TMJrtsInit()
    {
    }

    public static synchronized int OpenLASConnection(Object self, int handle) throws ApplicationServerException
    {
        if (!open.add(handle)) throw new ApplicationServerException("connection " + handle + " is already open");
        return handle;
    }

    public static synchronized void CloseLASConnection(Object self, int handle)
    {
        open.remove(handle);
    }
}
