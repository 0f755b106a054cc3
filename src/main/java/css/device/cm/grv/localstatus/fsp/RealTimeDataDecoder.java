/*
 * Single-method contract for decoding a real-time data object into a ServicePanel of type T;
 * because it is functional, a lambda can implement it.
 */
package css.device.cm.grv.localstatus.fsp;

import css.device.common.protocol.cmdmgr.FspRealTimeDataObject;
import css.device.common.screens.component.ServicePanel;

@FunctionalInterface
public interface RealTimeDataDecoder <T extends ServicePanel> {
	
	public void decode(FspRealTimeDataObject data, T panel);

}
