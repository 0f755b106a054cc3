package css.device.common.service;

import css.core.util.CSSUtilities;
import css.core.util.CssLogger;
import css.device.common.service.session.SessionFactory;

/**
 * Entry point of a device service plug-in. Creating it installs the screen manager and the
 * service protocol multiplexer; the host then calls initiateService, and shutdownService when
 * the service stops.
 */
public abstract class ServiceMaker
{
    private static final CssLogger LOG = CssLogger.getCssLogger(ServiceMaker.class);
    protected String m_deviceType = null;

    public ServiceMaker()
    {
        LOG.enter("ServiceMaker");
        // A new screen manager is created first, and only then handed this maker.
        ScreenManager.newInstance();
        ScreenManager.setDeviceServiceMakerHandle(this);
        // Installed at construction, so it exists before initiateService is called.
        CSSUtilities.setServiceProtocolMultiplexer(new ServiceProtocolMultiplexer());
        LOG.exit("ServiceMaker");
    }

    /**
     * Registers the service with the device; 0 means OK.
     */
    public abstract int initiateService();

    /**
     * Closes the open FSP ports and the session factory; always returns 0.
     */
    public int shutdownService()
    {
        LOG.enter("shutdownService");
        ServiceProtocolMultiplexer soMultiplexer = ServiceProtocolMultiplexer.getServiceProtocolMultiplexer();
        if (null != soMultiplexer)
        {
            // The ports are closed before the session factory.
            soMultiplexer.closeOpenFSPPorts();
        }
        SessionFactory.INSTANCE.close();
        LOG.exit("shutdownService", 0);
        return 0;
    }
}
