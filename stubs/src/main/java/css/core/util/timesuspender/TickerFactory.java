/* Stand-in for the host service application's framework (css.core): the shared service ticker. */
package css.core.util.timesuspender;

/** Hands out the service's shared ticker. */
public final class TickerFactory
{
    private static final Ticker SERVICE = new Ticker();

    private TickerFactory()
    {
    }

    public static Ticker getServiceTicker()
    {
        return SERVICE;
    }
}
