/*
 * Plain holder for one purchase, filled by the game through setters and read by MelreDorPay when
 * it builds the order request. Unset strings stay null and unset ints stay 0, and both are sent as
 * they are: a null roleId goes as null, and an unset roleLevel goes as "0".
 */
package com.melredor.sdk;

/**
 * One purchase as the game describes it; price is in cents, extension is JSON with "productId".
 */
public class MLPayParams {
    private String orderID;
    /**
     * Passed to the server as the raw string, so the game encodes it itself, for example
     * {"productId":"gem_1"}.
     */
    private String extension;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    /**
     * Integer cents: 499 stands for 4.99 in the given currency.
     */
    private int price;
    private int payType;
    private String currency;

    public String getOrderID() { return orderID; }
    public void setOrderID(String orderID) { this.orderID = orderID; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public int getPayType() { return payType; }
    public void setPayType(int payType) { this.payType = payType; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
}
