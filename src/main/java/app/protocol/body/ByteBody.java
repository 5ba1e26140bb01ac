/*
 * Wraps a raw byte array as a message body with no parsing; fromBytes keeps the given array
 * itself, and a null array reports length zero.
 */
package app.protocol.body;

import java.util.Arrays;

public class ByteBody implements MessageBody {

    public byte[] bytes;

    @Override
    public byte[] toBytes() {
        return bytes;
    }

    @Override
    public MessageBody fromBytes(byte[] data) {
        this.bytes=data;
        return this;
    }

    @Override
    public int length() {
        return bytes==null?0: bytes.length;
    }

    @Override
    public String toString() {
        return "ByteBody{" +
                "bytes=" + Arrays.toString(bytes) +
                '}';
    }
}
