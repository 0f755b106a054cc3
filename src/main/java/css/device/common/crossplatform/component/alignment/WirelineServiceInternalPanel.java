/*
 * Defines what each wireline sub-panel must supply to its container: converting levels read from
 * the device, persisting values after a save, and taking data passed in from outside.
 */
package css.device.common.crossplatform.component.alignment;

import css.device.common.screens.component.ServiceInternalPanel;

public abstract class WirelineServiceInternalPanel<T> extends ServiceInternalPanel implements StateResponder {

    private static final long serialVersionUID = -4211891267616791931L;

    public abstract void convertWirelineLevels(Byte[] wirelineLevels);

    public abstract void persistCurrentValues();

    public abstract void setValuePassedFromExternalPanel(T data);
}
