/*
 * Plain mutable record for one stored message row, keyed by a boxed Long id to match the Long key
 * type of the message repository's DAO. The full constructor fills every field; the no-argument
 * one leaves id and strings null, numbers zero and read false.
 */
package app.data;

public class MessageBean {

    /**
     * Boxed, so it can be null, unlike the primitive fields.
     */
    public Long id;
    public String content;
    /**
     * timestamp, createdAt and updatedAt are plain long values; nothing here fixes their unit or
     * keeps them in order.
     */
    public long timestamp;
    public String sender;
    public String receiver;
    public String title;
    public String type;
    public long createdAt;
    public long updatedAt;
    public boolean read;
    public int status;
    /**
     * Arguments come in a different order from the fields: title precedes timestamp, so a call
     * passing (1L, "hi", "a", "b", "T", 5L, ...) stores title "T" and timestamp 5.
     */
    public MessageBean(Long id, String content, String sender, String receiver,
            String title, long timestamp, String type, long createdAt,
            long updatedAt, boolean read, int status) {
        this.id = id;
        this.content = content;
        this.sender = sender;
        this.receiver = receiver;
        this.title = title;
        this.timestamp = timestamp;
        this.type = type;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.read = read;
        this.status = status;
    }
    public MessageBean() {
    }
    public long getTimestamp() {
        return this.timestamp;
    }
    public String getContent() {
        return this.content;
    }
    public Long getId() {
        return this.id;
    }
    public int getStatus() {
        return this.status;
    }
    public String getTitle() {
        return this.title;
    }
    public String getReceiver() {
        return this.receiver;
    }
    public long getCreatedAt() {
        return this.createdAt;
    }
    public boolean getRead() {
        return this.read;
    }
    public long getUpdatedAt() {
        return this.updatedAt;
    }
    public String getType() {
        return this.type;
    }
    /**
     * sender has a getter but no setter; it changes through the full constructor or by writing the
     * public field.
     */
    public String getSender() {
        return this.sender;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
    public void setRead(boolean read) {
        this.read = read;
    }
    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
    public void setType(String type) {
        this.type = type;
    }
}
