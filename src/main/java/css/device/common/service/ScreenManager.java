/*
 * Keeps the lists of open service screens and pre-close callbacks and tears them down on suspend,
 * close or shutdown. newInstance installs one instance in CSSUtilities, and each public static
 * method looks it up there, casts it back to ScreenManager and forwards to a protected
 * implementation method; it does nothing when no instance is installed. The static wrappers
 * synchronize on the class, so no two of them run at the same time. A reboot runs suspend(true),
 * which opens a wait popup, and later update, which drives the popup's progress to 100, disposes
 * it and reports the result.
 */
package css.device.common.service;

import css.core.service.ScreenManagerIfc;
import css.core.util.CSSUtilities;
import css.core.util.CssLogger;
import css.core.util.component.WaitPopup;

import java.util.Vector;

import pnm.ui.PnmDialog;
import pnm.util.EngineUtilities;

public class ScreenManager implements ScreenManagerIfc
{
    private static final CssLogger LOG = CssLogger.getCssLogger(ScreenManager.class);
    /**
     * Set and read through the static accessors; shutDownImplementation calls its shutdownService
     * and treats a nonzero result as a failure.
     */
    private ServiceMaker m_oDeviceServiceMaker = null;
    /**
     * Screens in registration order, kept free of duplicates by equals; every teardown closes them
     * from the last registered to the first.
     */
    private Vector<Serviceable> screenList = null;
    /**
     * Callbacks that run before any screen is closed; duplicates are also kept out of this list.
     */
    private Vector<ServicePrecloseable> precloseOperationList = null;
    /**
     * Set by a suspend with isReboot true, and reset to null by the next update call of either
     * overload.
     */
    private WaitPopup m_oResetPopup = null;

    /**
     * Private, so instances come from newInstance, which starts them with empty lists.
     */
    private ScreenManager()
    {
        this.screenList = new Vector<Serviceable>();
        this.precloseOperationList = new Vector<ServicePrecloseable>();
    }

    /**
     * Installs a fresh instance as the one that every static method below looks up.
     */
    static synchronized void newInstance()
    {
        LOG.enter("newInstance");
        CSSUtilities.setScreenManager(new ScreenManager());
        LOG.exit("newInstance");
    }

    public static synchronized void suspend(boolean isReboot)
    {
        LOG.enter("suspend");
        // The cast requires the installed ScreenManagerIfc to be this class. Null means none is
        // installed or shutdown has cleared it, and the call is skipped.
        ScreenManager soScreenManager = (ScreenManager) CSSUtilities.getScreenManager();
        if (null != soScreenManager)
        {
            soScreenManager.suspendImplementation(isReboot);
        }
        LOG.exit("suspend");
    }

    public static synchronized void registerScreen(Serviceable soServiceable)
    {
        LOG.enter("registerScreen", new Object[]{soServiceable});

        ScreenManager soScreenManager = (ScreenManager) CSSUtilities.getScreenManager();
        if (soScreenManager != null)
        {
            // Registering a screen that is already in the list, by equals, leaves the list
            // unchanged.
            soScreenManager.registerScreenImplementation(soServiceable);
        }
        LOG.exit("registerScreen");
    }

    public static synchronized void registerPrecloseOperation(ServicePrecloseable soServicePrecloseable)
    {
        LOG.enter("registerPrecloseOperation", new Object[]{soServicePrecloseable});

        ScreenManager soScreenManager = (ScreenManager) CSSUtilities.getScreenManager();
        if (soScreenManager != null)
        {
            soScreenManager.registerPrecloseOperationImplementation(soServicePrecloseable);
        }
        LOG.exit("registerPrecloseOperation");
    }

    public static synchronized void removeScreen(Serviceable soServiceable)
    {
        LOG.enter("removeScreen", new Object[]{soServiceable});

        ScreenManager soScreenManager = (ScreenManager) CSSUtilities.getScreenManager();
        if (soScreenManager != null)
        {
            soScreenManager.removeScreenImplementation(soServiceable);
        }
        LOG.exit("removeScreen");
    }

    public static synchronized void removePrecloseOperation(ServicePrecloseable soServicePrecloseable)
    {
        LOG.enter("removePrecloseOperation", new Object[]{soServicePrecloseable});

        ScreenManager soScreenManager = (ScreenManager) CSSUtilities.getScreenManager();
        if (soScreenManager != null)
        {
            soScreenManager.removePrecloseOperationImplementation(soServicePrecloseable);
        }
        LOG.exit("removePrecloseOperation");
    }

    /**
     * Ends a reboot begun with suspend(true). It finishes the popup, then shows an error dialog
     * when isRebootSuccessfull is false or a status bar message when it is true.
     */
    public static synchronized void update(boolean isRebootSuccessfull)
    {
        LOG.enter("update", new Object[]{Boolean.toString(isRebootSuccessfull)});

        ScreenManager soScreenManager = (ScreenManager) CSSUtilities.getScreenManager();
        if (null != soScreenManager)
        {
            soScreenManager.updateImplementation(isRebootSuccessfull);
        }
        LOG.exit("update");
    }

    /**
     * Only finishes and disposes the popup, with no dialog or status message afterwards.
     */
    public static synchronized void update()
    {
        LOG.enter("update");
        ScreenManager soScreenManager = (ScreenManager) CSSUtilities.getScreenManager();
        if (null != soScreenManager)
        {
            soScreenManager.updateImplementation();
        }
        LOG.exit("update");
    }

    /**
     * With no manager installed the handle is dropped, and getDeviceServiceMakerHandle returns
     * null.
     */
    public static synchronized void setDeviceServiceMakerHandle(ServiceMaker oDeviceServiceMaker)
    {
        LOG.enter("setDeviceServiceMakerHandle", new Object[]{oDeviceServiceMaker});

        ScreenManager soScreenManager = (ScreenManager) CSSUtilities.getScreenManager();
        if (null != soScreenManager)
        {
            soScreenManager.m_oDeviceServiceMaker = oDeviceServiceMaker;
        }
        LOG.exit("setDeviceServiceMakerHandle");
    }

    public static synchronized ServiceMaker getDeviceServiceMakerHandle()
    {
        LOG.enter("getDeviceServiceMakerHandle");
        ServiceMaker soServiceMaker = null;
        ScreenManager soScreenManager = (ScreenManager) CSSUtilities.getScreenManager();
        if (null != soScreenManager)
        {
            soServiceMaker = soScreenManager.m_oDeviceServiceMaker;
        }
        LOG.exit("getDeviceServiceMakerHandle", soServiceMaker);
        return soServiceMaker;
    }

    /**
     * Runs each pre-close callback in registration order, closes the screens newest first, then
     * empties both lists. The manager stays installed and takes new registrations. It locks the
     * instance, not the class as the static wrappers do.
     */
    public synchronized void closeScreenImplementation()
    {
        LOG.enter("closeScreenImplementation");
        for (int indx = 0; indx < precloseOperationList.size(); indx++)
        {
            precloseOperationList.get(indx).preclose();
        }
        for (int indx = screenList.size(); indx > 0; indx--)
        {
            screenList.get(indx - 1).closeScreen(true);
        }
        this.precloseOperationList.removeAllElements();
        this.screenList.removeAllElements();
        LOG.exit("closeScreenImplementation");
    }

    public synchronized void shutDownImplementation()
    {
        LOG.enter("shutDownImplementation");
        CSSUtilities.disableServiceMenu();

        // Unlike the other teardowns, the pre-close callbacks here run from the last registered to
        // the first.
        for (int indx = precloseOperationList.size(); indx > 0; indx--)
        {
            precloseOperationList.get(indx - 1).preclose();
        }
        this.precloseOperationList.removeAllElements();

        for (int indx = screenList.size(); indx > 0; indx--)
        {
            screenList.get(indx - 1).closeScreen(true);
        }
        this.screenList.removeAllElements();

        // Uninstalls the manager before stopping the service, so later static calls find none and
        // do nothing.
        CSSUtilities.setScreenManager(null);
        if (null != m_oDeviceServiceMaker)
        {
            // A nonzero return is only logged; the shutdown still completes.
            int nValue = m_oDeviceServiceMaker.shutdownService();
            if (0 != nValue)
            {
                LOG.error("shutDownImplementation - service deregistration failed"); // NON-NLS-1$
            }
        }
        LOG.exit("shutDownImplementation");
    }

    protected void updateImplementation(boolean isRebootSuccessful)
    {
        LOG.enter("updateImplementation", new Object[]{Boolean.toString(isRebootSuccessful)});
        if (this.m_oResetPopup != null)
        {
            try
            {
                // Moves the bar halfway to 100, then to 100, showing each step for 250 ms. From 40
                // the step is (100 - 40) / 2 = 30, giving 70 and then 100; integer division makes
                // the step 0 at 99.
                int nStepSize = (100 - this.m_oResetPopup.getProgress()) / 2;
                this.m_oResetPopup.setProgress(this.m_oResetPopup.getProgress() + nStepSize);
                Thread.sleep(250);
                this.m_oResetPopup.setProgress(100);
                Thread.sleep(250);
            } catch (InterruptedException e)
            {
                // On interrupt the remaining steps are skipped, but the popup is still disposed
                // below.
                LOG.error("run - thread sleep exception", e); // NON-NLS-1$
            }
            this.m_oResetPopup.dispose();
            this.m_oResetPopup = null;
        }
        // The dialog or status message appears whether or not a popup was open.
        if (!isRebootSuccessful)
        {
            PnmDialog.error(EngineUtilities.getMainApplicationWindow(), "Timed Out While Waiting For Device To Be Restarted"); // l10n NON-NLS-1$
        } else
        {
            EngineUtilities.getMainApplicationWindow().getStatusBar().update("Device is restarted successfully");
        }
        LOG.exit("updateImplementation");
    }

    /**
     * Runs the same teardown order as closeScreenImplementation. With isReboot true it then opens
     * the popup that the update methods close.
     */
    protected void suspendImplementation(boolean isReboot)
    {
        LOG.enter("suspendImplementation");
        for (int indx = 0; indx < precloseOperationList.size(); indx++)
        {
            precloseOperationList.get(indx).preclose();
        }
        for (int indx = screenList.size(); indx > 0; indx--)
        {
            screenList.get(indx - 1).closeScreen(true);
        }
        this.precloseOperationList.removeAllElements();
        this.screenList.removeAllElements();
        if (isReboot)
        {
            this.m_oResetPopup = new WaitPopup("Reset Screen"); // l10n NON-NLS-1$
            this.m_oResetPopup.display("Please Wait While Device Resets."); // l10n NON-NLS-1$
        }
        LOG.exit("suspendImplementation");
    }

    protected void registerPrecloseOperationImplementation(ServicePrecloseable precloseOp)
    {
        LOG.enter("registerPrecloseOperationImplementation", new Object[]{precloseOp});
        // A duplicate, by equals, is not added a second time.
        if (!this.precloseOperationList.contains(precloseOp))
        {
            this.precloseOperationList.add(precloseOp);
        }
        LOG.exit("registerPrecloseOperationImplementation");
    }

    protected void removePrecloseOperationImplementation(ServicePrecloseable precloseOp)
    {
        LOG.enter("removePrecloseOperationImplementation", new Object[]{precloseOp});
        // Removes the first equal element; an element that is not in the list is ignored.
        this.precloseOperationList.removeElement(precloseOp);
        LOG.exit("removePrecloseOperationImplementation");
    }

    protected void registerScreenImplementation(Serviceable soServiceable)
    {
        LOG.enter("registerScreenImplementation", new Object[]{soServiceable});
        if (!this.screenList.contains(soServiceable))
        {
            this.screenList.add(soServiceable);
        }
        LOG.exit("registerScreenImplementation");
    }

    protected void removeScreenImplementation(Serviceable soServiceable)
    {
        LOG.enter("removeScreenImplementation", new Object[]{soServiceable});
        this.screenList.removeElement(soServiceable);
        LOG.exit("removeScreenImplementation");
    }

    protected void updateImplementation()
    {
        LOG.enter("updateImplementation");
        if (this.m_oResetPopup != null)
        {
            try
            {
                // Runs the same progress sequence as the boolean overload; from 60 the bar goes to
                // 80, then 100.
                int nStepSize = (100 - this.m_oResetPopup.getProgress()) / 2;
                this.m_oResetPopup.setProgress(this.m_oResetPopup.getProgress() + nStepSize);
                Thread.sleep(250);
                this.m_oResetPopup.setProgress(100);
                Thread.sleep(250);
            } catch (InterruptedException e)
            {
                LOG.error("run - thread sleep exception", e); // NON-NLS-1$
            }
            this.m_oResetPopup.dispose();
            this.m_oResetPopup = null;
        }
        LOG.exit("updateImplementation");

    }
}
