/* Stand-in for the host service application's framework (css.core): file-transfer flavours. */
package css.core.protocol.ftp;

/** Holds the file-transfer flavours. */
public class FtpOperation
{
    public enum FtpType { FTP, SFTP }
}
