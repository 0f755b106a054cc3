package css.device.common.util;

import css.core.util.CssLogger;
import css.core.util.ErrorLogUtilities;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a device error log (XML, validated against the DTD its DOCTYPE names, which lies beside
 * it) into table rows {time, severity, source, description} and its header (the device).
 */
public class ErrorLogsDataHandler
{
    private static final CssLogger LOG = CssLogger.getCssLogger(ErrorLogsDataHandler.class);
    /**
     * Takes the quoted SYSTEM id of the first DOCTYPE. For example, <!DOCTYPE log SYSTEM
     * "err.dtd"> gives err.dtd. A PUBLIC id does not match.
     */
    private static final Pattern DOCTYPE = Pattern.compile("<!DOCTYPE\\s+\\S+\\s+SYSTEM\\s+\"([^\"]+)\"");
    private final List<String[]> m_rows = new ArrayList<>();
    private String m_headerInfo;

    /** @return the DTD file name the log's DOCTYPE names, "" when it names none or cannot be read */
    public String getDtdFileNameFromErrorLog(String path)
    {
        LOG.enter("getDtdFileNameFromErrorLog", path);
        String name = "";
        try
        {
            // Reads the whole log as UTF-8 text.
            Matcher m = DOCTYPE.matcher(Files.readString(new File(path).toPath()));
            name = m.find() ? m.group(1) : name;
        } catch (Exception e)
        {
            LOG.error("getDtdFileNameFromErrorLog - cannot read " + path, e);
        }
        LOG.exit("getDtdFileNameFromErrorLog", name);
        return name;
    }

    /**
     * Parses the log. When the host has no DTD yet, the device's DTD is fetched first.
     * @return 0 when parsed, -1 when the log is not valid against its DTD
     * @throws Exception when the log or the DTD cannot be read
     */
    public int parseErrorLogFile(String path) throws Exception
    {
        LOG.enter("parseErrorLogFile", path);
        // The DTD is fetched only when missing. recoverDtdFile deletes it so that the next parse
        // fetches it again.
        if (!new File(ErrorLogUtilities.getDtdFileName()).exists())
        {
            ErrorLogUtilities.getDtdFile();
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // A validating parser only reports validity errors, and DefaultHandler ignores them.
        // Rethrowing them ends the parse with -1. Warnings are still ignored.
        builder.setErrorHandler(new DefaultHandler()
        {
            @Override
            public void error(SAXParseException e) throws SAXException
            {
                throw e;
            }
        });
        Element root;
        try
        {
            root = builder.parse(new File(path)).getDocumentElement();
        } catch (SAXException e)
        {
            LOG.error("parseErrorLogFile - invalid log " + path, e);
            LOG.exit("parseErrorLogFile", -1);
            return -1;
        }
        // getAttribute gives "" when the attribute is absent, so the header is never null after a
        // parse.
        m_headerInfo = root.getAttribute("device");
        // Finds entry elements at any depth, in document order.
        NodeList entries = root.getElementsByTagName("entry");
        for (int i = 0; i < entries.getLength(); i++)
        {
            Element e = (Element) entries.item(i);
            // The cell order must match StatusReportTableModel's columns. The description is all
            // the text inside the entry.
            m_rows.add(new String[]{e.getAttribute("time"), e.getAttribute("severity"), e.getAttribute("source"), e.getTextContent()});
        }
        LOG.exit("parseErrorLogFile", 0);
        return 0;
    }

    public List<String[]> getParsedTableData()
    {
        // This is the handler's own list, not a copy.
        return m_rows;
    }

    public String getHeaderInfo()
    {
        return m_headerInfo;
    }

    /**
     * Drops the host's copy of the DTD after a log failed against it, so the next report fetches
     * the device's DTD again.
     * @return -1, the log stays unread
     */
    public int recoverDtdFile()
    {
        LOG.enter("recoverDtdFile");
        // The result of the delete is ignored, and the method always returns -1.
        new File(ErrorLogUtilities.getDtdFileName()).delete();
        LOG.exit("recoverDtdFile", -1);
        return -1;
    }
}
