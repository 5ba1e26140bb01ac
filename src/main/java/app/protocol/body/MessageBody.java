/*
 * Contract that each body type implements to convert itself to and from its byte form.
 */
package app.protocol.body;

/**
 * @Description: 消息体的定义
 */
public interface MessageBody {

    byte[] toBytes();

    /**
     * 将指定的数组转换为body对象
     */
    MessageBody fromBytes(byte[] data);

    /**
     * 获取消息体长度
     */
    int length();
}
