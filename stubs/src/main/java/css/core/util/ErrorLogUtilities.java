/* Stand-in for the host service application's framework (css.core): the error-log DTD file. */
package css.core.util;

import css.core.service.DataObject;
import css.core.service.ProtocolMultiplexer;
import java.io.File;
import pnm.util.path.PathConstants;

/** Fetches the error-log DTD from the device into the temp directory over FTP. */
public final class ErrorLogUtilities
{
    private static final CssLogger LOG = CssLogger.getCssLogger(ErrorLogUtilities.class);
    private static final String DTD = "errorlog.dtd";

    private ErrorLogUtilities()
    {
    }

    /** @return the absolute path of the local DTD file */
    public static String getDtdFileName()
    {
        return PathConstants.CSS_TEMPDIR_CHAIN.toString() + DTD;
    }

    /** Gets the device's DTD with an FTP get (key 1: localFile, remoteFile). */
    public static void getDtdFile() throws CSSException
    {
        LOG.enter("getDtdFile");
        DataObject request = new DataObject();
        request.setProtocolKey(1);
        request.setParameterValue("localFile", getDtdFileName());
        request.setParameterValue("remoteFile", DTD);
        DataObject reply = ProtocolMultiplexer.getCoreProtocolMultiplexer().process(request);
        if (reply == null || reply.getError() != 0) throw new CSSException("DTD download failed");
        LOG.exit("getDtdFile");
    }

    public static void renameDtdFile(String from, String to)
    {
        File target = new File(to);
        target.delete();
        if (!new File(from).renameTo(target)) LOG.warn("renameDtdFile - cannot rename " + from + " to " + to);
    }
}
