/* Stand-in for the host service application's framework (pnm): the audit trail. */
package pnm.util;

import css.core.util.CssLogger;

/** Writes audit records to the log. */
public final class Audit
{
    private static final CssLogger LOG = CssLogger.getCssLogger(Audit.class);

    private Audit()
    {
    }

    public static void audit(int code, String source, String msg)
    {
        LOG.info("audit " + code + " " + source + ": " + msg);
    }
}
