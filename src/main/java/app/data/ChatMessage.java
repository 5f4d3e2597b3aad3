/*
 * Holds one chat message as public string fields that the constructor fills in argument order and
 * the getters read back, several under two or three names. Nothing is checked or converted, so a
 * field holds null or whatever text the caller passed.
 */
package app.data;

/**
 * A messages row. For a photo message the content is the image's path or address.
 */
public class ChatMessage {
    public String id;
    public String content;
    public String userId;
    public String senderName;
    public String messageTypeId;
    public String circleId;
    public String status;
    public String created;
    public String type;

    /**
     * Arguments are stored in the order given with no checks. Swapping two adjacent strings
     * compiles but fills the wrong fields.
     */
    public ChatMessage(String id, String content, String userId, String senderName, String messageTypeId,
                       String circleId, String status, String created, String type){
        this.id = id;
        this.content = content;
        this.userId = userId;
        this.senderName = senderName;
        this.messageTypeId = messageTypeId;
        this.circleId = circleId;
        this.status = status;
        this.created = created;
        this.type = type;
    }

    public String getId() { return id; }
    public String getContent() { return content; }
    /**
     * getBody and getUrl both return content, so setContent also changes what they report.
     */
    public String getBody() { return content; }
    public String getUrl() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getUserId() { return userId; }
    public String getSenderId() { return userId; }
    public String getSenderName() { return senderName; }
    public String getMessageTypeId() { return messageTypeId; }
    public String getCircleId() { return circleId; }
    public String getStatus() { return status; }
    public String getCreated() { return created; }
    public String getDate() { return created; }
    public String getType() { return type; }
}
