/*
 * Wraps a fixed-capacity byte array of big-endian binary data and tracks a valid length (size) and
 * a read/write cursor (position). The offset-based get and set methods check bounds against size
 * only and never move the cursor. The append, read and insert methods build on them, growing size
 * or advancing the cursor as they go. Appends write at the cursor while growing size, so building
 * a packet depends on the cursor staying at the end of the data. Strings use the platform default
 * charset, and range and capacity checks throw PacketException.
 */
package com.zalrelia.packet;

import com.zalrelia.HexUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;

/**
 * BasePacket类是array的wrapper，提供按偏移或游标读写数据的方法
 *
 */

public class BasePacket implements Serializable {

    public int tag;

    /* 当前读写位置 */
    private int position;

    /* data有效大小 */
    private int size;

    /* 容纳实际数据 */
    private byte[] data;

    /**
     * New packets are empty (size 0) but own a buffer of PACKET_SIZE_MAX bytes, so appends can
     * grow size up to that cap without reallocating.
     */
    public BasePacket() {
        tag = 0;
        position = 0;
        size = 0;
        data = new byte[PACKET_SIZE_MAX]; // 默认大小
    }

    /**
     * Copies the cursor and length but shares the same byte array, so writes through either packet
     * are seen by both.
     */
    public BasePacket(BasePacket packet) {
        tag = packet.tag;
        position = packet.position;
        size = packet.size;
        data = packet.data;
    }

    public void finalize() {
        data = null;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getBuffer() {
        return getData();
    }

    /**
     * Takes the given array itself as the buffer, treats all of it as valid data and rewinds the
     * cursor; null leaves an empty packet with no buffer.
     */
    public void setData(byte[] bytes) {
        data = bytes;

        size = (data == null ? 0 : data.length);
        position = 0;
    }

    public boolean isEnd() {
        return (position >= size ? true : false);
    }

    public int getSize() {
        return size;
    }

    public int getLength() {
        return getSize();
    }

    /**
     * Changes only the valid length, not the buffer; any value from 0 to PACKET_SIZE_MAX is
     * accepted.
     */
    public void setSize(int s) throws PacketException {
        if (s < 0 || s > PACKET_SIZE_MAX) {
            throw new PacketException("invalid size");
        } else {
            size = s;
        }
    }

    /**
     * Moves the cursor to offset (absolute) or by offset (relative, may be negative); the target
     * must lie in 0..size, where size itself means at the end. Example: size 10 and position 8
     * with relative +2 gives 10, while +3 throws.
     */
    public void seek(boolean absolute, int offset) throws PacketException {
        if (absolute) {
            if (offset < 0 || offset > size) {
                throw new PacketException("invalid absolute offset");
            } else {
                position = offset;
            }
        } else {
            if (position + offset < 0 || position + offset > size) {
                throw new PacketException("invalid relative offset");
            } else {
                position += offset;
            }
        }
    }

    public byte getByte(int offset) throws PacketException {
        if (offset >= 0 && offset + 1 <= size) {// 不要忘记位置是从0开始的
            return data[offset];
        } else {
            throw new PacketException("invalid offset");
        }
    }

    public void setByte(int offset, byte b) throws PacketException {
        if (offset >= 0 && offset + 1 <= size) {
            data[offset] = b;
        } else {
            throw new PacketException("invalid offset");
        }
    }

    /**
     * Reads two bytes as a big-endian signed short: bytes 0x12 0x34 give 0x1234, and 0xFF 0xFE
     * give -2 after the final cast.
     */
    public short getShort(int offset) throws PacketException { // 双字节
        if (offset >= 0 && offset + 2 <= size) {
            short value = 0;

            // extract the value from the bytes
            for (int i = 0; i < 2; i++) {
                value = (short) (value << 8);
                // The 0xff mask stops a negative byte from sign-extending; unmasked, byte 0x80
                // would OR in 0xFFFFFF80 and overwrite the bits already shifted in.
                value = (short) (value | (data[offset + i] & 0xff)); // 变成正值
            }

            return value;
        } else {
            throw new PacketException("invalid offset");
        }
    }

    /**
     * Writes the high byte first: i = 0 puts the low 8 bits in the last of the two slots, and i =
     * 1 puts the high bits at offset.
     */
    public void setShort(int offset, short value) throws PacketException {
        if (offset >= 0 && offset + 2 <= size) {
            // decompose the value into bytes
            for (int i = 0; i < 2; i++) {
                data[offset + 2 - i - 1] = (byte) ((value >> (i * 8)) & 0xff);
            }
        } else {
            throw new PacketException("invalid offset");
        }
    }

    /**
     * Same big-endian scheme over four bytes; 0x00 0x00 0x01 0x00 yields 256.
     */
    public int getInt(int offset) throws PacketException { // 四字节
        if (offset >= 0 && offset + 4 <= size) {
            int value = 0;

            // extract the value from the bytes
            for (int i = 0; i < 4; i++) {
                value = (value << 8);
                value = (value | (data[offset + i] & 0xff));
            }

            return value;
        } else {
            throw new PacketException("invalid offset");
        }
    }

    public void setInt(int offset, int value) throws PacketException {
        if (offset >= 0 && offset + 4 <= size) {
            // decompose the value into bytes
            for (int i = 0; i < 4; i++) {
                data[offset + 4 - i - 1] = (byte) ((value >> (i * 8)) & 0xff);
            }
        } else {
            throw new PacketException("invalid offset");
        }
    }

    /**
     * Opens a four-byte gap at offset by shifting the tail right, then fills it, and the cursor
     * stays put. Example: with size 10 and offset 2, bytes 2..9 move to 6..13 and size becomes 14.
     * Only capacity is checked before the shift, so offset must already lie within 0..size.
     */
    public void insertInt(int offset, int value) throws PacketException {
        if (size + 4 > PACKET_SIZE_MAX) // exceeded buffer range ?
        {
            throw new PacketException("exceed max size");
        }

        // System.arraycopy handles an overlapping source and destination as if through a temporary
        // copy, so shifting within one array keeps the tail intact.
        System.arraycopy(data, offset, data, offset + 4, size - offset); // 为空出的4个字节腾出空间
        size += 4;

        // Size grows before setInt, so its bounds check covers the four new bytes.
        setInt(offset, value);
    }

    /**
     * Eight-byte big-endian read; each masked byte is widened into the long before it is ORed in,
     * so all 64 bits survive the shifts.
     */
    public long getLong(int offset) throws PacketException {
        if (offset >= 0 && offset + 8 <= size) {
            long value = 0;

            // extract the value from the bytes
            for (int i = 0; i < 8; i++) {
                value = (value << 8);
                value = (value | (data[offset + i] & 0xff));
            }

            return value;
        } else {
            throw new PacketException("invalid offset");
        }
    }

    public void setLong(int offset, long value) throws PacketException {
        if (offset >= 0 && offset + 8 <= size) {
            // decompose the value into bytes
            for (int i = 0; i < 8; i++) {
                data[offset + 8 - i - 1] = (byte) ((value >> (i * 8)) & 0xff);

            }
        } else {
            throw new PacketException("invalid offset");
        }
    }

    /**
     * Copies exactly array.length bytes from offset; unlike setBytes, a null or empty array is an
     * error here.
     */
    public void getBytes(int offset, byte[] array) throws PacketException {
        if (array == null || array.length <= 0) // 参数是数组！
        {
            throw new PacketException("null bytes");
        } else if (offset < 0 || offset + array.length > size) {
            throw new PacketException("invalid offset");
        } else {
            System.arraycopy(data, offset, array, 0, array.length);
        }
    }

    /**
     * Null or empty input does nothing; otherwise the whole array must fit inside 0..size.
     */
    public void setBytes(int offset, byte[] array) throws PacketException {
        if (array != null && array.length > 0) { // null 是允许的
            if (offset < 0 || offset + array.length > size) {
                throw new PacketException("invalid offset");
            } else {
                System.arraycopy(array, 0, data, offset, array.length);
            }
        }
    }

    /**
     * Same gap-then-fill scheme as insertInt, sized to the array; null or empty input does
     * nothing, and the cursor does not move.
     */
    public void insertBytes(int offset, byte[] array) throws PacketException {
        if (array != null && array.length > 0) { // 允许null
            if (size + array.length > PACKET_SIZE_MAX) { // 检查越界
                throw new PacketException("exceed max size");
            }

            System.arraycopy(data, offset, data, offset + array.length, size - offset); // 留出空间
            size += array.length;

            setBytes(offset, array);
        }
    }

    /**
     * Grows size first so setByte accepts the cursor slot, then advances the cursor. The byte
     * lands at position, not at the old size, so the two must match for a true append. Example: on
     * an empty packet, appendByte gives size 1 and position 1.
     */
    public void appendByte(byte b) throws PacketException {
        if (size + 1 > PACKET_SIZE_MAX) // 检查越界
        {
            throw new PacketException("buffer overflowed");
        }

        size += 1;
        setByte(position, b);

        position += 1; // move position
    }

    public void writeByte(byte b) throws PacketException {
        appendByte(b);
    }

    /**
     * Same pattern as appendByte for two bytes, written big-endian.
     */
    public void appendShort(short value) throws PacketException {
        if (size + 2 > PACKET_SIZE_MAX) // 检查越界
        {
            throw new PacketException("buffer overflowed");
        }

        size += 2;
        setShort(position, value);

        position += 2;
    }

    /**
     * Inserts at the cursor without advancing it, so afterwards the cursor still points at the
     * inserted value's first byte.
     */
    public void insertIntAtCursor(int value) throws PacketException {
        insertInt(position, value);
    }

    public void appendInt(int value) throws PacketException {
        if (size + 4 > PACKET_SIZE_MAX) // 检查越界
        {
            throw new PacketException("buffer overflowed");
        }

        size += 4;
        setInt(position, value);

        position += 4;
    }

    public void writeInt(int value) throws PacketException {
        appendInt(value);
    }

    public void appendLong(long value) throws PacketException {
        if (size + 8 > PACKET_SIZE_MAX) // 检查越界
        {
            throw new PacketException("buffer overflowed");
        }

        size += 8;
        setLong(position, value);

        position += 8;
    }

    /**
     * Ignores null or empty arrays; otherwise grows size by the array length, copies the array at
     * the cursor and advances past it.
     */
    public void appendBytes(byte[] array) throws PacketException {
        if (array != null && array.length > 0) { // 允许null
            if (size + array.length > PACKET_SIZE_MAX) { // 检查越界
                throw new PacketException("buffer overflowed");
            }

            size += array.length;
            setBytes(position, array);

            position += array.length;
        }
    }

    public void writeBytes(byte[] array) throws PacketException {
        appendBytes(array);
    }

    /**
     * Left-pads to a fixed width: it writes length minus array.length zero bytes, then the array.
     * Example: length 5 with 3 bytes gives 00 00 followed by the three bytes, and an array longer
     * than length throws before anything is written.
     */
    public void appendFixedBytes(int length, byte[] array) throws PacketException {
        // This local size is the input length and hides the size field.
        int size = (array == null ? 0 : array.length);

        if (size > length) {
            throw new PacketException("exceed fix length");
        }

        for (int i = 0; i < length - size; i++) {
            appendByte((byte) '\0');
        }

        if (array != null && array.length > 0) {
            appendBytes(array);
        }
    }

    public void insertBytesAtCursor(byte[] array) throws PacketException {
        insertBytes(position, array);
    }

    /**
     * Encodes with the platform default charset, so the appended byte count can differ from
     * s.length() for non-ASCII text.
     */
    public void appendString(String s) throws PacketException {
        if (s != null && s.length() > 0) {
            appendBytes(s.getBytes());
        }
    }

    public void writeString(String s) throws PacketException {
        appendString(s);
    }

    public void append(String s) throws PacketException {
        appendString(s);
    }

    /**
     * Unlike appendString, s must not be null; its bytes go in at the cursor, which does not move.
     */
    public void insertString(String s) throws PacketException {
        insertBytesAtCursor(s.getBytes());
    }

    /**
     * The terminator is written even when s is null or empty, so an empty string becomes a single
     * terminator byte.
     */
    public void appendTerminated(String s, byte terminator) throws PacketException {
        if (s != null && s.length() > 0) {
            appendString(s);
        }

        appendByte(terminator);
    }

    public void appendCString(String s) throws PacketException {
        appendTerminated(s, (byte) '\0');
    }

    /**
     * Pads on the left with ASCII '0' characters, not zero bytes, and measures s in encoded bytes.
     * Example: length 6 with "42" gives "000042", while "1234567" with length 6 throws.
     */
    public void appendLeftPadded(int length, String s) throws PacketException {
        int size = (s == null ? 0 : s.getBytes().length);

        if (size > length) {
            throw new PacketException("exceed fix length");
        }

        for (int i = 0; i < length - size; i++) {
            appendByte((byte) '0');
        }

        if (s != null && s.length() > 0) {
            appendString(s);
        }
    }

    /**
     * Writes s, then fills with zero bytes up to length bytes: "ab" with length 4 gives 'a' 'b' 0
     * 0.
     */
    public void appendRightPadded(String s, int length) throws PacketException {
        int size = (s == null ? 0 : s.getBytes().length);

        if (size > length) {
            throw new PacketException("exceed fix length");
        }

        if (s != null && s.length() > 0) {
            appendString(s);
        }

        for (int i = 0; i < length - size; i++) {
            appendByte((byte) '\0');
        }
    }

    public void writeString(String s, int length) throws PacketException {
        appendRightPadded(s, length);
    }

    /**
     * Reads at the cursor, then advances; if too few bytes remain, the get call throws first and
     * the cursor is unchanged.
     */
    public byte readByte() throws PacketException {
        byte b = getByte(position);
        position++;
        return b;
    }

    public short readShort() throws PacketException {
        short value = getShort(position);
        position += 2;
        return value;
    }

    public int readInt() throws PacketException {
        int value = getInt(position);
        position += 4;
        return value;
    }

    public long readLong() throws PacketException {
        long value = getLong(position);
        position += 8;
        return value;
    }

    /**
     * The array length sets how many bytes are consumed, and the cursor moves only after getBytes
     * succeeds.
     */
    public void readBytes(byte[] array) throws PacketException {
        getBytes(position, array);
        position += array.length; // 移动游标
    }

    /**
     * A length of zero or less returns null and consumes nothing.
     */
    public byte[] readByteArray(int length) throws PacketException {
        byte[] value = null;

        if (length > 0) {
            value = new byte[length];
            readBytes(value);
        }

        return value;
    }

    /**
     * Scans from the cursor for the end byte (or up to size), consumes the bytes before it, then
     * consumes the end byte if any data remains. Example: "ab\0c" at cursor 0 returns "ab" and
     * leaves the cursor at 3. If no bytes come before the end byte the result is null, but the end
     * byte is still consumed.
     */
    public byte[] readBytesUntil(byte end) throws PacketException {
        int length = 0;

        for (int i = position; i < size; i++) {
            if (data[i] == end) {
                break;
            } else {
                length++;
            }
        }

        byte[] value = null;
        if (length > 0) {
            value = new byte[length];
            readBytes(value);
        }

        // 游标需要走过结束byte
        if (position + 1 <= size) {
            // When the scan ran to size, no byte remains and this check is skipped, so data with
            // no terminator is returned without error.
            if (readByte() != end) {
                throw new PacketException("invalid end byte");
            }
        }

        return value;
    }

    /**
     * Returns null, not an empty string, when nothing comes before the terminator.
     */
    public String readStringUntil(byte end) throws PacketException {
        byte[] data = readBytesUntil(end);

        if (data != null) {
            return new String(data);
        } else {
            return null;
        }
    }

    public String readCString() throws PacketException {
        return readStringUntil((byte) '\0');
    }

    public String readString() throws PacketException {
        return readCString();
    }

    /**
     * Decodes everything from the cursor to size with the default charset and does not move the
     * cursor.
     */
    public String readRemainingString() {
        return new String(data, position, size - position);
    }

    public String readString(int length) throws PacketException {
        byte[] data = readByteArray(length);

        if (data != null) {
            return new String(data);
        } else {
            return null;
        }
    }

    /**
     * Always consumes length bytes, then keeps only those before the first end byte; an empty
     * result or a length of zero or less gives null. Example: length 5 over 'h' 'i' 0 0 0 returns
     * "hi" and moves the cursor by 5.
     */
    public String readFixedString(int length, byte end) throws PacketException {
        byte[] data = readByteArray(length);

        if (data != null) {
            int length2 = 0;

            for (int i = 0; i < data.length; i++) {
                if (data[i] != end) {
                    length2++;
                } else {
                    break;
                }
            }

            if (length2 > 0) {
                return new String(data, 0, length2);
            }
        }

        return null;
    }

    public String readFixedCString(int length) throws PacketException {
        return readFixedString(length, (byte) '\0');
    }

    public String readFixedString(int length) throws PacketException {
        return readFixedCString(length);
    }

    /**
     * Fills size bytes of the buffer from the stream, starting at the cursor, so size must be set
     * beforehand; the cursor does not move.
     */
    public void readFrom(InputStream i) throws IOException, PacketException {
        if (data == null || data.length <= 0) {
            throw new PacketException("null buffer");
        } else {
            int offset = 0;

            // InputStream.read may return fewer bytes than requested, so this loops until size
            // bytes arrive; -1 means the stream ended early.
            while (offset < size) {
                int count = i.read(data, position + offset, size - offset);

                if (count < 0) {
                    throw new PacketException("unexpected exit");
                }

                offset += count;
            }
        }
    }

    /**
     * Writes size bytes starting at the cursor, then flushes; the cursor does not move.
     */
    public void writeTo(OutputStream o) throws IOException, PacketException {
        if (data == null || data.length <= 0) {
            throw new PacketException("null buffer");
        } else {
            o.write(data, position, size);
            o.flush();
        }
    }

    /**
     * Prints the length, the cursor and the first size bytes in hex; a missing buffer or a zero
     * size prints a placeholder line instead.
     */
    public static void dump(PrintWriter w, BasePacket packet) {
        w.println("SimpleBuffer.dump : show parameters !");

        w.println("\tsize = " + packet.size);
        w.println("\tposition = " + packet.position);

        byte[] data = packet.data;
        if (data == null || data.length <= 0 || packet.size <= 0) {
            w.println("\tno data available !");
        } else {
            w.println("\tdata = 0x" + HexUtil.toHex(data, packet.size));
        }
    }

    /**
     * Capacity of the default buffer, and the upper bound on size in the append and insert checks
     * and in setSize.
     */
    protected final static int PACKET_SIZE_MAX = 4096;
}
