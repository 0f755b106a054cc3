/* Stand-in for the host service application's framework (pnm): the host's working directories. */
package pnm.util.path;

import java.io.File;

/** The host's directories under java.io.tmpdir; toString gives the path ending with a separator and creates the directory. */
public final class PathConstants
{
    public static final Chain CSS_LOGS_CHAIN = new Chain("logs");
    public static final Chain CSS_TEMPDIR_CHAIN = new Chain("temp");

    private PathConstants()
    {
    }

    /** One directory. */
    public static final class Chain
    {
        private final File m_dir;

        private Chain(String name)
        {
            m_dir = new File(new File(System.getProperty("java.io.tmpdir"), "css-service"), name);
        }

        @Override
        public String toString()
        {
            m_dir.mkdirs();
            return m_dir.getAbsolutePath() + File.separator;
        }
    }
}
