/* Stand-in for the host service application's framework (pnm): path checks. */
package pnm.util;

import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

/** Tells whether a text is a usable file path. */
public final class ValidatePath
{
    private ValidatePath()
    {
    }

    public static boolean isValid(String path)
    {
        try
        {
            return path != null && !path.isBlank() && Paths.get(path) != null;
        } catch (InvalidPathException e)
        {
            return false;
        }
    }
}
