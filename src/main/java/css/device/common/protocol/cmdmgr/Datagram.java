package css.device.common.protocol.cmdmgr;

import java.util.Arrays;

/**
 * One FSP message: a 9-byte big-endian header (header version, message type, session id,
 * sequence(2), opcode, sub opcode, payload length(2)) followed by the payload.
 */
public class Datagram
{
    /** Header length in bytes. */
    static final int HEADER_LENGTH = 9;

    /**
     * Outgoing datagrams default to type 5. parse overwrites it with the received type.
     */
    private byte m_messageType = 5;
    private byte m_sessionId;
    private int m_sequence;
    private byte m_opcode;
    private byte m_subOpcode;
    private byte[] m_data = new byte[0];

    public byte getSessionId() { return m_sessionId; }
    public void setSessionId(byte sessionId) { m_sessionId = sessionId; }
    public int getSequence() { return m_sequence; }
    public void setSequence(int sequence) { m_sequence = sequence; }
    public byte getOpcode() { return m_opcode; }
    public void setOpcode(byte opcode) { m_opcode = opcode; }
    public byte getSubOpcode() { return m_subOpcode; }
    public void setSubOpcode(byte subOpcode) { m_subOpcode = subOpcode; }
    /**
     * Returns the array itself, so changes made through it change this datagram.
     */
    public byte[] getData() { return m_data; }
    public void setData(byte[] data) { m_data = data; }

    /**
     * @return the message as sent on the wire, header version 1
     */
    public byte[] toBytes()
    {
        byte[] b = new byte[HEADER_LENGTH + m_data.length];
        // Every outgoing message carries header version 1. parse does not read byte 0.
        b[0] = 1;
        b[1] = m_messageType;
        b[2] = m_sessionId;
        // Only the low 16 bits are sent, for example 300 becomes 0x01 0x2C. Protocol keeps
        // sequences within 1..65535.
        b[3] = (byte) (m_sequence >> 8);
        b[4] = (byte) m_sequence;
        b[5] = m_opcode;
        b[6] = m_subOpcode;
        // The payload must be at most 65535 bytes to fit this 2-byte length.
        b[7] = (byte) (m_data.length >> 8);
        b[8] = (byte) m_data.length;
        System.arraycopy(m_data, 0, b, HEADER_LENGTH, m_data.length);
        return b;
    }

    /**
     * @return the message read from the first len bytes of buf, null when shorter than its header
     *         says
     */
    public static Datagram parse(byte[] buf, int len)
    {
        // Bytes are signed, so each one is masked before combining, for example 0x01, 0x2C gives
        // 300. Bytes beyond the declared payload are ignored.
        int n = len < HEADER_LENGTH ? -1 : (buf[7] & 0xFF) << 8 | buf[8] & 0xFF;
        if (n < 0 || HEADER_LENGTH + n > len)
        {
            return null;
        }
        Datagram dg = new Datagram();
        dg.m_messageType = buf[1];
        dg.m_sessionId = buf[2];
        dg.m_sequence = (buf[3] & 0xFF) << 8 | buf[4] & 0xFF;
        dg.m_opcode = buf[5];
        dg.m_subOpcode = buf[6];
        // Copied out because InPort reuses its receive buffer for the next packet.
        dg.m_data = Arrays.copyOfRange(buf, HEADER_LENGTH, HEADER_LENGTH + n);
        return dg;
    }

    @Override
    public String toString()
    {
        return "Datagram[type=" + m_messageType + " session=" + m_sessionId + " seq=" + m_sequence
            + " op=" + m_opcode + " sub=" + m_subOpcode + " data=" + Arrays.toString(m_data) + "]";
    }
}
