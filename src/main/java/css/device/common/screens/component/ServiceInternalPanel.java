/*
 * Service panel kind that a ServicePanel can register as a sub-panel; it must decode real-time
 * data objects.
 */
package css.device.common.screens.component;

import css.device.common.protocol.cmdmgr.FspRealTimeDataObject;

public abstract class ServiceInternalPanel extends ServicePanel {

    private static final long serialVersionUID = 1095548936689386479L;
    
    public abstract void decode(FspRealTimeDataObject dataObject);

}
