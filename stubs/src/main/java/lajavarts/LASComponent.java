package lajavarts;

import com.lorrovia.rdtech.appserver.ApplicationServerException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the application server's component call (ExecLASComponent of the native library
 * lajavarts, used by com.lorrovia.rdtech.appserver.las.LASComponent). The server runs the
 * component's program; here the program is the executable LAWDIR/DATAAREA/las/PROGRAM (data area
 * in lower case), started with the token and the operation code as arguments, the user
 * environment in the variable LAS_USERENV, the request (and for a buffer call the second request
 * after it) on its standard input; its standard output is the response. An exit status other
 * than 0 fails the call with its error output.
 */
public class LASComponent
{
    public static byte[] ExecLASComponent(Object self, int cnHandle, String dataarea, String program, String component, byte[] username,
        byte[] request, boolean flag, byte[] request2, int opcode) throws ApplicationServerException
    {
        synchronized (LASConnection.class) {
            if (!LASConnection.open.contains(cnHandle)) throw new ApplicationServerException("connection " + cnHandle + " is not open");
        }
        String lawdir = System.getProperty("com.lorrovia.lawdir", System.getenv("LAWDIR"));
        File exe = new File(lawdir, dataarea.toLowerCase() + "/las/" + program);
        if (!exe.canExecute()) throw new ApplicationServerException("no business component " + program + " in data area " + dataarea);
        try {
            ProcessBuilder pb = new ProcessBuilder(exe.getPath(), component, String.valueOf(opcode));
            pb.environment().put("LAS_USERENV", new String(username, "ISO-8859-1").trim());
            Process p = pb.start();
            try (OutputStream in = p.getOutputStream()) {
                in.write(request);
                if (flag) in.write(request2);
            }
            byte[] out = readAll(p.getInputStream());
            byte[] err = readAll(p.getErrorStream());
            if (p.waitFor() != 0) throw new ApplicationServerException(program + " failed: " + new String(err, "ISO-8859-1").trim());
            return out;
        } catch (ApplicationServerException e) {
            throw e;
        } catch (Exception e) {
            throw new ApplicationServerException(program + " failed: " + e, e);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        in.transferTo(b);
        return b.toByteArray();
    }
}
