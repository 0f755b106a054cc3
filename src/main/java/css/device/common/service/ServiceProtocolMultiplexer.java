/*
 * Sends each request to a protocol handler chosen by its protocol key and rewrites nonzero error
 * codes so that the handler's range can be told apart. Keys below 999 go to the FTP handler, below
 * 1999 to SNMP, below 19999 to a CmdManager held in this object, and below 29999 to the ASCII
 * handler. Key 65535 returns null without logging; any other key logs an error and returns null.
 * closeOpenFSPPorts destroys the CmdManager.
 */
package css.device.common.service;

import css.core.service.DataObject;
import css.core.service.ProtocolMultiplexer;
import css.core.util.CSSUtilities;
import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;
import css.core.util.CssLogger;
import css.device.common.protocol.cmdmgr.CmdManager;
import css.device.common.tables.CssTranslationInfoRules;

public class ServiceProtocolMultiplexer extends ProtocolMultiplexer implements CssErrorCodes, CssConstants
{
    private static final CssLogger LOG = CssLogger.getCssLogger(ServiceProtocolMultiplexer.class);
    private CmdManager m_cmdManager;

    public ServiceProtocolMultiplexer()
    {
    }

    @Override
    public DataObject process(DataObject soRequest)
    {
        LOG.enter("process", new Object[]{soRequest});
        DataObject soReply = null;
        if (soRequest.getProtocolKey() < 999)
        {
            soReply = getFtpHandler().doOperation(soRequest);
            if (0 != soReply.getError())
            {
                // A nonzero code is made negative and then shifted down by 65536, so 5 and -5 both
                // become -65541 and the original sign is lost.
                if (0 < soReply.getError()) soReply.setError((-1 * soReply.getError()) - (1024 * 64));
                else soReply.setError((soReply.getError() - (1024 * 64)));
            }
        } else if (soRequest.getProtocolKey() < 1999)
        {
            soReply = getSnmpHandler().doOperation(soRequest);
            if (0 != soReply.getError())
            {
                // SNMP codes are only made negative, with no offset; negative codes pass through
                // unchanged.
                if (0 < soReply.getError()) soReply.setError((-1 * soReply.getError()));
            }
        } else if (soRequest.getProtocolKey() < 19999)
        {

            // Created lazily on the first request in this range and reused after that;
            // closeOpenFSPPorts destroys it, and the next request creates a new one.
            if (m_cmdManager == null)
            {
                m_cmdManager = new CmdManager(CssTranslationInfoRules.cssCommandManagerRules);
            }
            soReply = m_cmdManager.doOperation(soRequest);
            if (0 != soReply.getError())
            {
                // The offset for this range is 262144, so 7 becomes -262151.
                if (0 < soReply.getError()) soReply.setError((-1 * soReply.getError()) - (1024 * 256));
                else soReply.setError((soReply.getError() - (1024 * 256)));
            }
        } else if (soRequest.getProtocolKey() < 29999)
        {
            soReply = getAsciiHandler().doOperation(soRequest);
            if (0 != soReply.getError())
            {
                // The offset for this range is 131072, so 3 becomes -131075.
                if (0 < soReply.getError()) soReply.setError((-1 * soReply.getError()) - (1024 * 128));
                else soReply.setError((soReply.getError() - (1024 * 128)));
            }
        } else if (soRequest.getProtocolKey() != 65535)
        {
            LOG.error("process - process: undefined protocal key " + soRequest.getProtocolKey()); // NON-NLS-1$
        }
        LOG.exit("process", soReply);
        return soReply;
    }

    public static ServiceProtocolMultiplexer getServiceProtocolMultiplexer()
    {
        LOG.enter("getServiceProtocolMultiplexer");
        LOG.exit("getServiceProtocolMultiplexer");
        // Returns the multiplexer installed in CSSUtilities; the cast requires it to be this
        // class.
        return (ServiceProtocolMultiplexer) CSSUtilities.getServiceProtocolMultiplexer();
    }

    /**
     * Does nothing when no CmdManager exists, so a repeated call destroys it only once.
     */
    public void closeOpenFSPPorts()
    {
        if (null != m_cmdManager)
        {
            m_cmdManager.destroy();
            m_cmdManager = null;
        }
    }
}
