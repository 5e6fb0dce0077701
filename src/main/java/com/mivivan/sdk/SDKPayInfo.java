/*
 * A plain holder for one pay order: ten private fields, each with a getter and setter and none
 * with checks. Apart from serverId, every field is null or 0 until the game sets it.
 * GWSDK.requestPay reads the finished object.
 */
package com.mivivan.sdk;

/**
 * One order as the game asks GWSDK.requestPay for it. serverId stays -1 when unset.
 */
public class SDKPayInfo {
    private String cpOrderId;
    private String productId;
    private String productName;
    private String productInfo;
    /**
     * No unit or range is enforced here. A negative or zero amount is stored as given.
     */
    private int amount;
    /**
     * Starting at -1 rather than the int default of 0 lets a reader tell "never set" apart from a
     * real server 0.
     */
    private int serverId = -1;
    private String serverName;
    private String roleId;
    private String extInfo;
    private String notifyUrl;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
