package css.device.common.protocol.cmdmgr;

import css.core.service.RealTimeDataObject;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Holds real time data as opcode, sub opcode and a byte table that is read three bytes per
 * subsite.
 */
public class FspRealTimeDataObject extends RealTimeDataObject
{

    protected byte m_nOpCode;
    protected byte m_nSubOpCode;
    private byte[] tabData;
    // incremented each time tabData changes
    private transient volatile int modCount = 0;
    private static final int BYTES_PER_SUBSITE = 3;
    
    /**
     * Set the message opcode
     * @param nOpCode Opcode
     */
    public void setOpCode( byte nOpCode)
    {
        m_nOpCode = nOpCode;
    }
    
    /**
     * Return the message op code
     * @return The message op code.
     */
    public byte getOpCode()
    {
        return m_nOpCode;
    }
    
    /**
     * Set the message sub opcode
     * @param nSubOpCode Sub Opcode
     */
    public void setSubOpCode( byte nSubOpCode)
    {
        m_nSubOpCode = nSubOpCode;
    }
    
    /**
     * Return the message sub op code
     * @return The message sub op code.
     */
    public byte getSubOpCode()
    {
        return m_nSubOpCode;
    }
    
    /**
     * Set the table of bytes of the real time data
     * @param arrData Table of bytes of data
     */
    public void setData( byte[] arrData)
    {
        // Both setData and getData copy the array, so the stored table is never shared with
        // callers, and a null argument throws.
        tabData = arrData.clone();
        // Bumping the count makes any open iterator fail on its next call.
        modCount++;
    }

    /**
     * Return the table of bytes of the real time data.
     * @return The table of bytes of data.
     */
    public byte[] getData()
    {
        return tabData.clone();
    }
    
    /**
     * @return an Iterator that iterates through the table of bytes, passing 3 bytes at a time to the decode method of the decoder
     */
    public <E> Iterator<E> iterator(FspDataDecoder<E> decoder){
        return new DataItr<E>(decoder);
    }
    
    private class DataItr<T> implements Iterator<T>{
        
        private FspDataDecoder<T> decoder;
        private int expectedModCount = modCount;
        /**
         * The size is fixed when the iterator is made, and making one before setData throws
         * because tabData is still null.
         */
        private int size = tabData.length;
        private int cursor = 0;
        
        DataItr(FspDataDecoder<T> decoder){
            this.decoder = decoder;
        }

        @Override
        public boolean hasNext() {
            // Trailing bytes that do not fill a whole group are skipped, so a 7-byte table gives
            // two items.
            return cursor + FspRealTimeDataObject.BYTES_PER_SUBSITE <= size;
        }

        @Override
        public T next() {
            checkForComodification();
            int i = cursor;
            if (i > size - FspRealTimeDataObject.BYTES_PER_SUBSITE)
                throw new NoSuchElementException();
            // A second guard in case the array was replaced without the count catching it.
            if (i > tabData.length - FspRealTimeDataObject.BYTES_PER_SUBSITE)
                throw new ConcurrentModificationException();
            cursor = i + FspRealTimeDataObject.BYTES_PER_SUBSITE;
            // The three bytes are passed in table order, i, i+1, i+2.
            return decoder.decode(tabData[i++], tabData[i++], tabData[i++]);
        }

        private void checkForComodification() {
            if (modCount != expectedModCount)
                throw new ConcurrentModificationException();
        }
    }
    

}
