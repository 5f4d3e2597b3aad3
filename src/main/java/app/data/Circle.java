package app.data;

import java.io.Serializable;

/**
 * A circles row. The owner's id is read under three names, and the trial flag is kept in the
 * count column.
 */
public class Circle implements Serializable {
    public String name;
    public String id;
    public String ownerId;
    public String count;
    public String created;
    public String subscription;
    public String expiryDate;

    public Circle(String name, String id, String ownerId, String count, String created,
                  String subscription, String expiryDate){
        this.name = name;
        this.id = id;
        this.ownerId = ownerId;
        this.count = count;
        this.created = created;
        this.subscription = subscription;
        this.expiryDate = expiryDate;
    }

    public String getName() { return name; }
    public String getId() { return id; }
    public String getOwnerId() { return ownerId; }
    public String getUserId() { return ownerId; }
    public String getCreatorId() { return ownerId; }
    public String getCount() { return count; }
    public String getTrialFlag() { return count; }
    public String getCreated() { return created; }
    public String getSubscription() { return subscription; }
    public String getSubscriptionType() { return subscription; }
    public String getExpiryDate() { return expiryDate; }

    /**
     * The name labels the circle in lists and spinners.
     */
    @Override
    public String toString() {
        return name;
    }
}
