package lajavarts;

import com.lorrovia.rdtech.repository.dictionary.Dict;
import com.lorrovia.rdtech.util.Lawson;
import com.lorrovia.rdtech.util.ValidationReply;

import java.io.IOException;

/**
 * Stand-in for the job validation and product line lookup of the native library lajavarts
 * (com.lorrovia.rdtech.util.LawsonJNI), answered from the data area dictionaries under LADBDIR.
 */
public class LawsonJNI
{
    /**
     * A job is valid when its data area has a dictionary, and token, user and job name are given.
     * Otherwise the reply names the first bad field (0 data area, 1 token, 2 user, 3 job name).
     */
    public static boolean validateJob(byte[] dataArea, byte[] token, byte[] userName, byte[] jobName, byte[] params, ValidationReply vr)
    {
        String da = new String(dataArea).trim();
        String[] names = {"token", "user name", "job name"};
        byte[][] values = {token, userName, jobName};
        try {
            Dict.open(da, Lawson.ladbdir).close();
        } catch (IOException e) {
            return refuse(vr, 0, "data area " + da + " does not exist");
        }
        for (int i = 0; i < values.length; i++)
            if (new String(values[i]).trim().isEmpty()) return refuse(vr, i + 1, names[i] + " is required");
        vr.error = false;
        vr.fieldNumber = -1;
        vr.message = null;
        return true;
    }

    private static boolean refuse(ValidationReply vr, int field, String message)
    {
        vr.error = true;
        vr.fieldNumber = field;
        vr.message = message;
        return false;
    }

    /** The product line whose dictionary the data area (system) uses. */
    public static String getProdLine(String system) throws Exception
    {
        Dict d = Dict.open(system, Lawson.ladbdir);
        try {
            return d.getProductLineName();
        } finally {
            d.close();
        }
    }
}
