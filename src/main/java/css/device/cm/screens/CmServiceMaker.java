package css.device.cm.screens;

import css.core.service.CmdHandler;
import css.core.service.CmdHandlerRules;
import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;
import css.core.util.popup.PopupProperties;
import css.device.cm.tables.CmOidTable;
import css.device.cm.tables.GrvOidTable;
import css.device.common.service.ServiceMaker;
import css.device.common.service.ServiceProtocolMultiplexer;
import css.device.common.util.DeviceConstants;

/**
 * Registers the CM service by sending request 1009 with the OID table for the comparator type,
 * then loads the comparator error messages.
 */
public class CmServiceMaker extends ServiceMaker implements CssErrorCodes, CssConstants, CmOidTable, GrvOidTable{
	/**
	 * This is the public method for initiating the CM service
	 */
	@Override
	public int initiateService() {

		// create a table of the appropriate rules
		Object[][] cmRules = { 	

			{ new Integer(1009), 
				new String[] { "deviceOidParName" },// given this as input
					new String[] { "Object[][]" },// expect this type
				new Integer(1009)
			}
		};
		int error = 0; 
		ServiceProtocolMultiplexer multiplexer = ServiceProtocolMultiplexer.getServiceProtocolMultiplexer();

		CmdHandlerRules cmdHandlerRules = new CmdHandlerRules( cmRules);
		/* create the command handler */ 
		CmdHandler commandHandler = new CmdHandler(cmdHandlerRules, "CM Service Initialization", multiplexer);
		
		//************* For Sending Init Message and Handling its Response **************** 
		Object[] oidTables;
		
		// A GRV8000 comparator uses its own OID table; all other comparators use the CM table.
		if (css.device.cm.screens.CmStatusPanelScreen.isGRV8000Comparator()) {
			oidTables = new Object[]{GRV_OID_TABLE};
		} else {
			oidTables = new Object[]{CM_OID_TABLE};
		}
		
		error = commandHandler.processSyncRequest(1009, oidTables).getError();
		// The error messages are loaded only when the init request succeeded, so a failed request
		// returns its own error code.
		if (error == 0) {
			// MOVE COMPARATOR ERROR MESSAGES IN ITS POP UP
			error = PopupProperties.addMessages(DeviceConstants.COMPARATOR_SERVICE_ERROR_MESSAGES_FILE);
		}
		
		// Set even when an error is returned.
		m_deviceType = "CM";
		return error;
	}
}
