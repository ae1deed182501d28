/*
 * Packet extension that wraps a vCard in an x element of the vcardx namespace, inside an item that
 * carries an action and an fr-id. VCardMessageExtensionProvider builds it from incoming XML, and
 * toXML rebuilds the outgoing form. errorCode is filled in by the provider but is never written
 * out by toXML.
 */
package com.baidu.kx.smackx.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.packet.VCard;

public class VCardMessageExtension implements PacketExtension{
    private static final String TAG = "VCardMessageExtension";
    private VCard vCard;
    private String action;
    private String frId;
    /**
     * Defaults to "0"; setErrorCode ignores null or empty input, so an absent error_code attribute
     * keeps this default.
     */
    private String errorCode = "0";

    public VCardMessageExtension(){

    }

    public VCardMessageExtension(String action, String frId, VCard vCard){
        this.action = action;
        this.frId = frId;
        this.vCard = vCard;
    }

    public VCard getVCard() {
        return vCard;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setVCard(VCard vCard) {
        this.vCard = vCard;
    }

    public String getAction() {
        return action;
    }

    public void setFrId(String frId) {
        this.frId = frId;
    }

    public String getFrId() {
        return frId;
    }

    public void setErrorCode(String errorCode) {
		if (errorCode != null && !"".equals(errorCode)) {
			this.errorCode = errorCode;
		}
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getElementName() {
        return "x";
    }

    public String getNamespace() {
        return "http://jabberd.org/protocol/vcardx";
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\">");
        // Output takes the form <x xmlns="..."><item  action="a" fr-id="f">vCard XML</item></x>; a
        // null action, fr-id or vCard is simply left out.
        buf.append("<item ");
        // Action
        if (action != null) {
            buf.append(" action=\"").append(action).append("\"");
        }
        if (frId != null) {
            buf.append(" fr-id=\"").append(frId).append("\"");
        }
        buf.append(">");

        // Add vCard
        if (this.vCard != null) {
            // Embeds the vCard's own child-element XML inside item.
            buf.append(this.vCard.getChildElementXML());
        }

        buf.append("</item>");
        buf.append("</").append(getElementName()).append(">");
        return buf.toString();
    }
}
