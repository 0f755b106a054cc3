/* Stand-in for the host service application's framework (css.core): the host's registry and helpers. */
package css.core.util;

import css.core.appservices.cs.HostProperties;
import css.core.service.Factory;
import css.core.service.ProtocolMultiplexer;
import css.core.service.ScreenManagerIfc;
import css.core.util.popup.ErrorPopup;
import java.io.File;
import java.util.Vector;
import pnm.config.configwindow.XField;
import pnm.util.EngineUtilities;

/**
 * Holds the plug-in's multiplexer and screen manager. The configuration-window fields
 * are settings named "config.&lt;window&gt;.&lt;field&gt;" (table fields add ".&lt;row&gt;" from 0).
 */
public final class CSSUtilities
{
    private static volatile ProtocolMultiplexer s_serviceMux;
    private static volatile ScreenManagerIfc s_screenManager;

    private CSSUtilities()
    {
    }

    public static ProtocolMultiplexer getServiceProtocolMultiplexer() { return s_serviceMux; }
    public static void setServiceProtocolMultiplexer(ProtocolMultiplexer mux) { s_serviceMux = mux; }
    public static ScreenManagerIfc getScreenManager() { return s_screenManager; }
    public static void setScreenManager(ScreenManagerIfc manager) { s_screenManager = manager; }

    /** The host stand-in closes nothing at shutdown: ServiceMaker closes the SessionFactory. */
    public static void registerFactory(Factory factory)
    {
    }

    /** Greys out the main window's Service menu. */
    public static void disableServiceMenu()
    {
        EngineUtilities.getMainApplicationWindow().disableMenuItem("Service");
    }

    /** @return the field, null when absent */
    public static XField getField(String window, String field)
    {
        String key = "config." + window + "." + field;
        String value = HostProperties.get(key);
        return value == null ? null : new XField(key, value);
    }

    /** @return one field per table row, empty when absent */
    public static Vector<XField> getFieldInTable(String window, String field)
    {
        Vector<XField> fields = new Vector<>();
        for (XField f; (f = getField(window, field + "." + fields.size())) != null; ) fields.add(f);
        return fields;
    }

    public static void setFieldCurrentValue(XField field, String value)
    {
        field.set_current_value(value);
        HostProperties.set(field.getName(), value);
    }

    /** @return the leading integer of a version such as "11.0", null when there is none */
    public static Integer getComponentMajorVersion(String version)
    {
        if (version == null) return null;
        int i = 0;
        while (i < version.length() && Character.isDigit(version.charAt(i))) i++;
        return i == 0 ? null : Integer.valueOf(version.substring(0, i));
    }

    /** @return true when the file can be written; otherwise tells the user through the popup */
    public static boolean isValidLogFile(File file, ErrorPopup popup)
    {
        File dir = file.getAbsoluteFile().getParentFile();
        boolean ok = file.exists() ? file.isFile() && file.canWrite() : dir != null && dir.isDirectory() && dir.canWrite();
        if (!ok) popup.display("Cannot write to the file " + file.getPath());
        return ok;
    }
}
