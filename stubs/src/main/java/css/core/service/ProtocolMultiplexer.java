/* Stand-in for the host service application's framework (css.core): the host's request router. */
package css.core.service;

import css.core.protocol.AsciiHandler;
import css.core.protocol.ftp.FtpHandler;
import css.core.protocol.ftp.FtpOperation;
import css.core.protocol.snmp.SnmpHandler;
import css.core.util.CssLogger;

/**
 * Routes each request to a protocol handler by its key: below 999 FTP, below 1999 SNMP, below
 * 29999 ASCII. Other keys get a null reply. The plug-in's multiplexer extends it.
 */
public class ProtocolMultiplexer
{
    private static final CssLogger LOG = CssLogger.getCssLogger(ProtocolMultiplexer.class);
    private static final ProtocolMultiplexer CORE = new ProtocolMultiplexer();
    private static final ProtocolHandler ASCII = new AsciiHandler();

    public ProtocolMultiplexer()
    {
    }

    /** @return the host's own multiplexer */
    public static ProtocolMultiplexer getCoreProtocolMultiplexer()
    {
        return CORE;
    }

    /** @return the file-transfer flavour of the connection */
    public static FtpOperation.FtpType getFTPSessionType()
    {
        return FtpOperation.FtpType.FTP;
    }

    public DataObject process(DataObject request)
    {
        LOG.enter("process", request);
        DataObject reply = null;
        int key = request.getProtocolKey();
        if (key < 999) reply = getFtpHandler().doOperation(request);
        else if (key < 1999) reply = getSnmpHandler().doOperation(request);
        else if (key < 29999) reply = getAsciiHandler().doOperation(request);
        else LOG.error("process - undefined protocol key " + key);
        LOG.exit("process", reply);
        return reply;
    }

    protected ProtocolHandler getFtpHandler()
    {
        return FtpHandler.getInstance();
    }

    protected ProtocolHandler getSnmpHandler()
    {
        return SnmpHandler.getInstance();
    }

    protected ProtocolHandler getAsciiHandler()
    {
        return ASCII;
    }
}
