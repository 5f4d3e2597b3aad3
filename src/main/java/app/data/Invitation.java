/*
 * Carries one invitation as nine public strings set by the constructor, with a getter for each.
 * inviteeId is also exposed as getInviteId, and no field is checked or converted.
 */
package app.data;

/**
 * An invites row. inviteeId holds the server's invite id, which accepting an invite sends.
 */
public class Invitation {
    public String id;
    public String circleId;
    public String userId;
    public String name;
    public String email;
    public String inviteeId;
    public String status;
    public String phone;
    public String created;

    /**
     * inviteeId is the sixth argument, after email and before status. Callers must keep that
     * order, since a swapped pair of strings compiles without complaint.
     */
    public Invitation(String id, String circleId, String userId, String name, String email,
                      String inviteeId, String status, String phone, String created){
        this.id = id;
        this.circleId = circleId;
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.inviteeId = inviteeId;
        this.status = status;
        this.phone = phone;
        this.created = created;
    }

    public String getId() { return id; }
    public String getCircleId() { return circleId; }
    public String getUserId() { return userId; }
    public String getName() { return name; }
    public String getEmail() { return email; }
    public String getInviteeId() { return inviteeId; }
    public String getInviteId() { return inviteeId; }
    public String getStatus() { return status; }
    public String getPhone() { return phone; }
    public String getCreated() { return created; }
}
