/* Stand-in for the host service application's framework (css.core): a factory the host closes at shutdown. */
package css.core.service;

/** A registered factory; the host closes it when the service shuts down. */
public interface Factory
{
    void close();
}
