/* Stand-in for the host service application's framework (css.core): an object the host destroys at shutdown. */
package css.core.service;

/** Releases its resources. */
public interface Destroyable
{
    void destroy();
}
