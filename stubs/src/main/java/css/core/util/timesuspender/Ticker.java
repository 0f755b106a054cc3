/* Stand-in for the host service application's framework (css.core): the timer of time-suspended updates. */
package css.core.util.timesuspender;

/** The shared timer that paces time-suspended updates; this stand-in applies updates at once. */
public final class Ticker
{
}
