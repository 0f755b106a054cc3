/* Stand-in for the host service application's framework (pnm): text translation. */
package pnm.util;

/** Translates texts; this stand-in has one language and returns the text it is given. */
public final class Translator
{
    private Translator()
    {
    }

    public static String defaultTranslate(int category, String key)
    {
        return key;
    }
}
