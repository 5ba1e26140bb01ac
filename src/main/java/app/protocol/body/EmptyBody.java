/*
 * Body with no content: it encodes to an empty array, ignores any bytes passed to fromBytes and
 * always reports length zero.
 */
package app.protocol.body;

/**
 * @Description:消息体为空 body length为零
 */
public class EmptyBody implements MessageBody {

    @Override
    public byte[] toBytes() {
        return new byte[]{};
    }

    @Override
    public MessageBody fromBytes(byte[] data) {
        return this;
    }

    @Override
    public int length() {
        return 0;
    }

    @Override
    public String toString() {
        return "EmptyBody{}";
    }
}
