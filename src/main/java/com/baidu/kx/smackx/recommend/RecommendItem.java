/*
 * Plain holder for one recommended friend, filled by setters and read by getters. Every field
 * starts null and nothing is checked or converted.
 */
package com.baidu.kx.smackx.recommend;

/**
 * One recommended friend of a jabber:iq:recommend query. The reason arrives as the reason-code
 * element and goes out again as reason.
 */
public class RecommendItem {
    private String jid;
    private String frId;
    private String name;
    private String avatar;
    /**
     * Written only by setReasonCode and read only by getReason, so the incoming and outgoing names
     * refer to this one field.
     */
    private String reason;
    private String reasonParam;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getFrId() {
        return frId;
    }

    public void setFrId(String frId) {
        this.frId = frId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Stores into reason, the same field that getReason returns, so a value set here is read back
     * unchanged.
     */
    public void setReasonCode(String reasonCode) {
        this.reason = reasonCode;
    }

    public String getReason() {
        return reason;
    }

    public String getReasonParam() {
        return reasonParam;
    }

    public void setReasonParam(String reasonParam) {
        this.reasonParam = reasonParam;
    }
}
