/*
 * Carries one feedback entry as seven public strings set once by the constructor and read back
 * through one getter each, with no parsing or validation.
 */
package app.data;

/**
 * A feedbacks row.
 */
public class FeedbackRecord {
    public String content;
    public String id;
    public String userId;
    public String parentId;
    public String modified;
    public String created;
    public String status;

    /**
     * Content comes before id in the argument list. Every parameter is a String, so a swap is not
     * caught at compile time.
     */
    public FeedbackRecord(String content, String id, String userId, String parentId, String modified,
                          String created, String status){
        this.content = content;
        this.id = id;
        this.userId = userId;
        this.parentId = parentId;
        this.modified = modified;
        this.created = created;
        this.status = status;
    }

    public String getContent() { return content; }
    public String getId() { return id; }
    public String getUserId() { return userId; }
    public String getParentId() { return parentId; }
    public String getModified() { return modified; }
    public String getCreated() { return created; }
    public String getStatus() { return status; }
}
