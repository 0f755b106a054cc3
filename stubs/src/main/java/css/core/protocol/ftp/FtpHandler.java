/* Stand-in for the host service application's framework (css.core): the host FTP handler (commons-net). */
package css.core.protocol.ftp;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.cs.HostProperties;
import css.core.service.DataObject;
import css.core.service.ProtocolHandler;
import css.core.util.CssLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Gets a device file into a local path (parameter 0 the local path, parameter 1 the device
 * file), anonymously, binary, in passive mode. A refused step's FTP reply code, or 1 when the
 * device cannot be reached, is the reply's error.
 */
public class FtpHandler implements ProtocolHandler
{
    private static final CssLogger LOG = CssLogger.getCssLogger(FtpHandler.class);
    private static final FtpHandler INSTANCE = new FtpHandler();

    private FtpHandler()
    {
    }

    public static FtpHandler getInstance()
    {
        return INSTANCE;
    }

    @Override
    public DataObject doOperation(DataObject request)
    {
        LOG.enter("doOperation", request);
        File local = new File(String.valueOf(request.getParameterValue(0)));
        String remote = String.valueOf(request.getParameterValue(1));
        FTPClient ftp = new FTPClient();
        int error = 0;
        try
        {
            ftp.setConnectTimeout(3000);
            ftp.connect(ConnectionInfoObject.getDeviceAddress(), HostProperties.getInt("ftp.port"));
            ftp.setSoTimeout(3000);
            boolean ok = ftp.login("anonymous", "css@127.0.0.1") && ftp.setFileType(FTP.BINARY_FILE_TYPE);
            if (ok)
            {
                ftp.enterLocalPassiveMode();
                try (OutputStream out = new FileOutputStream(local))
                {
                    ok = ftp.retrieveFile(remote, out);
                }
                if (!ok) local.delete();
            }
            if (!ok) error = ftp.getReplyCode();
            ftp.logout();
        } catch (IOException e)
        {
            LOG.error("doOperation - FTP get of " + remote + " failed", e);
            error = 1;
        } finally
        {
            try
            {
                ftp.disconnect();
            } catch (IOException e)
            {
                LOG.warn("doOperation - disconnect", e);
            }
        }
        request.setError(error);
        LOG.exit("doOperation", request);
        return request;
    }
}
