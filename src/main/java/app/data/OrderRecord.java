/*
 * Carries one purchase record as six public strings set by the constructor, each read back by its
 * own getter. The uploaded value is stored as text, so whatever marks a reported order is a string
 * the caller chooses.
 */
package app.data;

/**
 * An orders row: one in-app purchase, and whether it was reported to the server.
 */
public class OrderRecord {
    public String orderId;
    public String productId;
    public String purchaseTime;
    public String purchaseToken;
    public String status;
    public String uploaded;

    /**
     * No field is parsed, so purchaseTime stays text as given.
     */
    public OrderRecord(String orderId, String productId, String purchaseTime, String purchaseToken,
                       String status, String uploaded){
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.status = status;
        this.uploaded = uploaded;
    }

    public String getOrderId() { return orderId; }
    public String getProductId() { return productId; }
    public String getPurchaseTime() { return purchaseTime; }
    public String getPurchaseToken() { return purchaseToken; }
    public String getStatus() { return status; }
    public String getUploaded() { return uploaded; }
}
