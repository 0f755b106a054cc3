/* Comparator stand-in: its FTP server (Apache FtpServer), serving the comparator's own files. */
package standin;

import css.core.util.CssLogger;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/** Anonymous, read-only FTP on 127.0.0.1 whose root is a temporary directory of the comparator's files. */
public final class FtpDeviceServer
{
    private static final CssLogger LOG = CssLogger.getCssLogger(FtpDeviceServer.class);
    private static File s_rootDir;
    private static FtpServer s_server;

    private FtpDeviceServer()
    {
    }

    /** @return the directory the server serves; files written here can be fetched over FTP */
    public static synchronized File getRootDir()
    {
        if (s_rootDir == null)
        {
            try
            {
                s_rootDir = Files.createTempDirectory("comparator-files").toFile();
            } catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }
        return s_rootDir;
    }

    static synchronized void start(int port) throws FtpException
    {
        LOG.enter("start", port);
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("anonymous");
        user.setHomeDirectory(getRootDir().getAbsolutePath());
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);
        s_server = factory.createServer();
        s_server.start();
        LOG.exit("start");
    }

    static synchronized void stop()
    {
        if (s_server != null) s_server.stop();
        s_server = null;
    }
}
