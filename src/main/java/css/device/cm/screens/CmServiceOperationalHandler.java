/*
 * Dispatches a selected operation name, matched case-insensitively, to the screen maker that shows
 * it. Each maker is created and built on its first selection and kept in a field, so later
 * selections of the same name call initialize on that instance instead. The status panel maker's
 * concrete type is chosen only on first selection, from the comparator kind. The battery
 * equalization screen opens only when a serial connection request succeeds.
 */
package css.device.cm.screens;

import css.core.appservices.cs.ConnectionService;
import css.core.util.CssConstants;
import css.core.util.CssLogger;
import css.device.common.screens.CommonNewVlanScreenMaker;
import css.device.common.screens.CommonStatusReportPanelMaker;
import css.device.common.screens.CommonVersionMaker;

import pnm.util.OperationHandlerIfc;

/**
 * CM Service related operations are handled in this class. This class
 * implements OperationHandlerIfc interface.
 */
public class CmServiceOperationalHandler implements OperationHandlerIfc,CssConstants {

	private static final CssLogger LOG = CssLogger.getCssLogger(CmServiceOperationalHandler.class);
	
	private CmLocalStatusScreenMaker cmLocalStatusScreenMaker;

	private CommonVersionMaker cmVersionMaker;

	private CommonStatusReportPanelMaker cmStatusReportPanelMaker;
	
	private CmChannelNumberScreenMaker cmChannelNumberScreenMaker;
	
	private CommonNewVlanScreenMaker cmVlanScreenMaker;
	
	/**
	 * Holds whichever of the three status panel variants was created first; later selections reuse
	 * it without checking the comparator kind again.
	 */
	private CommonCmStatusPanelScreenMaker cmStatusPanelScreenMaker;
	
	private CmBatteryEqualizationScreenMaker cmBatteryEqualizationScreenMaker;

	public CmServiceOperationalHandler() {
		LOG.enter("CmServiceOperationalHandler");
		LOG.exit("CmServiceOperationalHandler");
	}

	/**
	 * Creates the screen for the selected operation, or re-initializes it
	 * if it already exists.
	 */
	public void operationSelected(String opName, Object opArg) {
		LOG.enter("operationSelected", new Object[]{opName, opArg});
              
		// Case is ignored, so "version screen" also matches; an unknown name only logs a warning.
		if (opName.equalsIgnoreCase("Version Screen")) {

			if (cmVersionMaker == null) {
				cmVersionMaker = new CommonVersionMaker();
				cmVersionMaker.buildService();
			} else {
				cmVersionMaker.initialize();
			}
		} else if (opName.equalsIgnoreCase("Local Status Screen")) {
			if (cmLocalStatusScreenMaker == null) {
				cmLocalStatusScreenMaker = new CmLocalStatusScreenMaker();
				cmLocalStatusScreenMaker.buildService();
			} else {
				cmLocalStatusScreenMaker.initialize();
			}
		}else if (opName.equalsIgnoreCase("Status Panel Screen")) {
			
			if (cmStatusPanelScreenMaker == null) {
				
				// The conventional test runs before the GRV8000 test, so if both were true the
				// conventional maker would be used; trunk is the fallback.
				if (CmStatusPanelScreen.isConventionalComparator()) {
					
					cmStatusPanelScreenMaker = new ConvCMStatusPanelScreenMaker();
				} else if(CmStatusPanelScreen.isGRV8000Comparator()){
					
					cmStatusPanelScreenMaker = new GRVCmStatusPanelScreenMaker();
				}else{
					
					cmStatusPanelScreenMaker = new TrunkCmStatusPanelScreenMaker();
				}
				// buildService runs only on a newly created instance; an existing one is refreshed
				// through initialize.
				cmStatusPanelScreenMaker.buildService();
			} else {
				cmStatusPanelScreenMaker.initialize();
			}
		
		}else if (opName.equalsIgnoreCase("Status Report Screen")) {
			if (cmStatusReportPanelMaker == null) {
				cmStatusReportPanelMaker = new CommonStatusReportPanelMaker();
				cmStatusReportPanelMaker.buildService();
			} else {
				cmStatusReportPanelMaker.initialize();
			}
		}else if (opName.equalsIgnoreCase("Vlan Screen")) {
			if (cmVlanScreenMaker == null) {
				cmVlanScreenMaker = new CommonNewVlanScreenMaker();
				cmVlanScreenMaker.buildService();
			} else {
				cmVlanScreenMaker.initialize();
			}
		}else if (opName.equalsIgnoreCase("Channel Number Screen")) {
			
			if (cmChannelNumberScreenMaker == null) {
				cmChannelNumberScreenMaker =new CmChannelNumberScreenMaker();
				cmChannelNumberScreenMaker.buildService();
			} else {
				cmChannelNumberScreenMaker.initialize();
			}
		}else if (opName.equalsIgnoreCase("Battery Equalization Screen")) {
			
			// If the serial connection request returns false, nothing is created or reinitialised
			// and no warning is logged.
			if (ConnectionService.requestConnectionType("serial")) {
		
				if (cmBatteryEqualizationScreenMaker == null) {
					cmBatteryEqualizationScreenMaker =new CmBatteryEqualizationScreenMaker();
					cmBatteryEqualizationScreenMaker.buildService();
				} else {
					cmBatteryEqualizationScreenMaker.initialize();
				}
			}
		} else {
			LOG.warn("No such operation name exist: " + opName);
		}
		LOG.exit("operationSelected");
	}
}
