/* Stand-in for the host service application's framework (css.core): the plug-in's screen manager as the host sees it. */
package css.core.service;

/** The host's hook to shut the service down. */
public interface ScreenManagerIfc
{
    void shutDownImplementation();
}
