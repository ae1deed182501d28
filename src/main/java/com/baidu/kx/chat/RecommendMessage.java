/*
 * A recommendation message whose body is a JSON string describing a suggested contact: name,
 * phone, avatar hash, reason, reason parameter and a count. buildBody rebuilds that string from
 * the fields and ignores its type and card arguments. The constructor calls buildBody, but the
 * setters do not, so after changing fields the body stays stale until buildBody runs again.
 */
package com.baidu.kx.chat;

import com.baidu.kx.smackx.vcard.VCardInfo;
import com.baidu.sim.util.KxLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class RecommendMessage extends KxVCardMessage {
    private static final String TAG = "KxRecommendMessage";
    private int count;
    private String avatarMd5;
    private String name;
    private String phone;
    private String reason;
    private String reasonParam;

    public RecommendMessage(String messageId, String address, Date date, Object body, int status, int type, int readState,
            String thread, String content, Date expireDate, Date updateDate, String ext, String title, VCardInfo info,
            String phone, String id, String name, String reason, String reasonParam, String avatar, int count) {
        super(messageId, address, date, body, status, type, readState, thread, content, expireDate, updateDate, ext,
                title, info, id);
        this.phone = phone;
        this.name = name;
        this.reason = reason;
        this.reasonParam = reasonParam;
        this.avatarMd5 = avatar;
        this.count = count;
        // Runs after the fields are assigned because buildBody reads them; frid is inherited and
        // read as super left it.
        buildBody(0, null);
    }

    public String getPhone() {
        return this.phone;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void buildBody(int type, VCardInfo info) {
        JSONObject bodyBuilder = new JSONObject();
        try {
            // msgtype is always 0, and null fields are left out while count is always written. For
            // example, name A, every other string null and count 2 give
            // {"msgtype":0,"name":"A","count":2}.
            bodyBuilder.put("msgtype", 0);
            if (this.frid != null) {
                bodyBuilder.put("frid", this.frid);
            }
            if (this.name != null) {
                bodyBuilder.put("name", this.name);
            }
            if (this.phone != null) {
                bodyBuilder.put("phone", this.phone);
            }
            if (this.avatarMd5 != null) {
                bodyBuilder.put("avatarmd5", this.avatarMd5);
            }
            if (this.reason != null) {
                bodyBuilder.put("reason", this.reason);
            }
            if (this.reasonParam != null) {
                bodyBuilder.put("reasonParam", this.reasonParam);
            }
            bodyBuilder.put("count", this.count);
        } catch (JSONException e) {
            // On a JSON error the object built so far is still written as the body below.
            KxLog.logVerbose(TAG, "bodyBuilder.e:" + e.toString());
            e.printStackTrace();
        }
        setBody((Object) bodyBuilder.toString());
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReason() {
        return this.reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReasonParam() {
        return this.reasonParam;
    }

    public String getAvatarMd5() {
        return this.avatarMd5;
    }

    public int getCount() {
        return this.count;
    }

    public void setReasonParam(String reasonParam) {
        this.reasonParam = reasonParam;
    }

    public void setAvatarMd5(String avatarMd5) {
        this.avatarMd5 = avatarMd5;
    }
}
