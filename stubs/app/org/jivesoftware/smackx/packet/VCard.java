/*
 * Stand-in for org.jivesoftware.smackx.packet.VCard of the modified Smack that the app was written
 * against (no published artifact has it). The user's own card is a vcard-temp IQ whose <vCard>
 * carries the card's version as its v attribute, the simple fields (FN, PHONE, BDAY, AVATAR,
 * MALE, EMAIL, ...), the schools as <SCHOOL><ITEM n=".."/></SCHOOL> and the companies as
 * <WORK><ITEM cn=".."/></WORK>. A request (load) names the kind of card wanted as its type
 * attribute. The stock name, organisation, e-mail, phone, address and photo setters that Smack's
 * own VCardProvider calls are kept and written as stock vcard-temp elements. Incoming cards are
 * read by com.baidu.kx.smackx.provider.KxVCardProvider.
 */
package org.jivesoftware.smackx.packet;

import com.baidu.kx.people.StringHolder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;

/**
 * getChildElementXML writes the simple fields in the order they were set, along with the stock
 * name, organisation, e-mail, phone, address and photo values. Both load and save check the
 * connection, give the packet a fresh id and go through sendAndWait, which waits for the reply
 * with that id and turns a timeout or an error reply into an XMPPException. Only while load runs
 * does the request flag make the element an empty vCard with the optional type; afterwards the
 * reply's values replace this object's, and the school and company lists are taken by reference,
 * not copied. Schools must be Strings and companies StringHolders, or writing fails on the cast.
 */
public class VCard extends IQ {

    private final Map<String, String> fields = new LinkedHashMap<String, String>();
    private int version;
    /** Names of the schools (Strings). */
    private List schools;
    /** Names of the companies (StringHolders). */
    private List companys;
    /** The kind of card a load asks for; -1 asks for none in particular. */
    private int vCardType = -1;
    /** True while this card is sent as a load request. */
    private boolean request;

    private String firstName;
    private String middleName;
    private String lastName;
    private String organization;
    private String organizationUnit;
    private String emailHome;
    private String emailWork;
    private String encodedImage;
    private final Map<String, String> homePhones = new LinkedHashMap<String, String>();
    private final Map<String, String> workPhones = new LinkedHashMap<String, String>();
    private final Map<String, String> homeAddress = new LinkedHashMap<String, String>();
    private final Map<String, String> workAddress = new LinkedHashMap<String, String>();

    public VCard() {
    }

    public String getField(String field) {
        return fields.get(field);
    }

    /** Sets a simple text field; null removes it. */
    public void setField(String field, String value) {
        if (value == null) {
            fields.remove(field);
        } else {
            fields.put(field, value);
        }
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List getSchools() {
        return schools;
    }

    public void setSchools(List schools) {
        this.schools = schools;
    }

    public List getCompanys() {
        return companys;
    }

    public void setCompanys(List companys) {
        this.companys = companys;
    }

    /** The account's phone number, the PHONE field. */
    public String getPhone() {
        return getField("PHONE");
    }

    public void setVCardType(int vCardType) {
        this.vCardType = vCardType;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setOrganizationUnit(String organizationUnit) {
        this.organizationUnit = organizationUnit;
    }

    public void setEmailHome(String email) {
        this.emailHome = email;
    }

    public void setEmailWork(String email) {
        this.emailWork = email;
    }

    public void setEncodedImage(String encodedImage) {
        this.encodedImage = encodedImage;
    }

    public void setPhoneHome(String phoneType, String phoneNum) {
        homePhones.put(phoneType, phoneNum);
    }

    public void setPhoneWork(String phoneType, String phoneNum) {
        workPhones.put(phoneType, phoneNum);
    }

    public void setAddressFieldHome(String addrField, String value) {
        homeAddress.put(addrField, value);
    }

    public void setAddressFieldWork(String addrField, String value) {
        workAddress.put(addrField, value);
    }

    /**
     * Loads the logged-in user's card from the server into this object.
     */
    public void load(Connection connection) throws XMPPException {
        checkAuthenticated(connection);
        setFrom(connection.getUser());
        setTo(null);
        setType(IQ.Type.GET);
        setPacketID(Packet.nextID());
        Packet response;
        request = true;
        try {
            response = sendAndWait(connection);
        } finally {
            request = false;
        }
        if (!(response instanceof VCard)) {
            throw new XMPPException("The server answered without a vCard",
                    new XMPPError(XMPPError.Condition.item_not_found));
        }
        copyFrom((VCard) response);
    }

    /**
     * Stores this card on the server as the logged-in user's card.
     */
    public void save(Connection connection) throws XMPPException {
        checkAuthenticated(connection);
        setFrom(connection.getUser());
        setTo(null);
        setType(IQ.Type.SET);
        setPacketID(Packet.nextID());
        sendAndWait(connection);
    }

    private Packet sendAndWait(Connection connection) throws XMPPException {
        PacketCollector collector = connection.createPacketCollector(
                new PacketIDFilter(getPacketID()));
        Packet response;
        try {
            connection.sendPacket(this);
            response = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
        } finally {
            collector.cancel();
        }
        if (response == null) {
            throw new XMPPException("Timeout getting VCard information",
                    new XMPPError(XMPPError.Condition.request_timeout,
                            "Timeout getting VCard information"));
        }
        if (response.getError() != null) {
            throw new XMPPException(response.getError());
        }
        return response;
    }

    private static void checkAuthenticated(Connection connection) {
        if (connection == null) {
            throw new IllegalArgumentException("No connection was provided");
        }
        if (!connection.isAuthenticated()) {
            throw new IllegalArgumentException("Connection is not authenticated");
        }
        if (connection.isAnonymous()) {
            throw new IllegalArgumentException("Connection cannot be anonymous");
        }
    }

    private void copyFrom(VCard from) {
        fields.clear();
        fields.putAll(from.fields);
        version = from.version;
        schools = from.schools;
        companys = from.companys;
        firstName = from.firstName;
        middleName = from.middleName;
        lastName = from.lastName;
        organization = from.organization;
        organizationUnit = from.organizationUnit;
        emailHome = from.emailHome;
        emailWork = from.emailWork;
        encodedImage = from.encodedImage;
        homePhones.clear();
        homePhones.putAll(from.homePhones);
        workPhones.clear();
        workPhones.putAll(from.workPhones);
        homeAddress.clear();
        homeAddress.putAll(from.homeAddress);
        workAddress.clear();
        workAddress.putAll(from.workAddress);
    }

    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<vCard xmlns=\"vcard-temp\"");
        if (request) {
            if (vCardType != -1) {
                buf.append(" type=\"").append(vCardType).append('"');
            }
            return buf.append("/>").toString();
        }
        buf.append(" v=\"").append(version).append("\">");
        if (firstName != null || middleName != null || lastName != null) {
            buf.append("<N>");
            appendText(buf, "FAMILY", lastName);
            appendText(buf, "GIVEN", firstName);
            appendText(buf, "MIDDLE", middleName);
            buf.append("</N>");
        }
        if (organization != null || organizationUnit != null) {
            buf.append("<ORG>");
            appendText(buf, "ORGNAME", organization);
            appendText(buf, "ORGUNIT", organizationUnit);
            buf.append("</ORG>");
        }
        appendEmail(buf, "HOME", emailHome);
        appendEmail(buf, "WORK", emailWork);
        appendPhones(buf, "HOME", homePhones);
        appendPhones(buf, "WORK", workPhones);
        appendAddress(buf, "HOME", homeAddress);
        appendAddress(buf, "WORK", workAddress);
        if (encodedImage != null) {
            buf.append("<PHOTO><BINVAL>").append(encodedImage).append("</BINVAL></PHOTO>");
        }
        for (Map.Entry<String, String> field : fields.entrySet()) {
            appendText(buf, field.getKey(), field.getValue());
        }
        if (schools != null && !schools.isEmpty()) {
            buf.append("<SCHOOL>");
            for (Object school : schools) {
                appendItem(buf, "n", (String) school);
            }
            buf.append("</SCHOOL>");
        }
        if (companys != null && !companys.isEmpty()) {
            buf.append("<WORK>");
            for (Object company : companys) {
                appendItem(buf, "cn", ((StringHolder) company).value);
            }
            buf.append("</WORK>");
        }
        buf.append("</vCard>");
        return buf.toString();
    }

    private static void appendText(StringBuilder buf, String element, String text) {
        if (text != null) {
            buf.append('<').append(element).append('>').append(StringUtils.escapeForXML(text))
                    .append("</").append(element).append('>');
        }
    }

    private static void appendItem(StringBuilder buf, String attribute, String value) {
        buf.append("<ITEM ").append(attribute).append("=\"")
                .append(StringUtils.escapeForXML(value == null ? "" : value)).append("\"/>");
    }

    private static void appendEmail(StringBuilder buf, String kind, String email) {
        if (email != null) {
            buf.append("<EMAIL><").append(kind).append("/><INTERNET/><PREF/>");
            appendText(buf, "USERID", email);
            buf.append("</EMAIL>");
        }
    }

    private static void appendPhones(StringBuilder buf, String kind, Map<String, String> phones) {
        for (Map.Entry<String, String> phone : phones.entrySet()) {
            buf.append("<TEL><").append(kind).append("/><").append(phone.getKey()).append("/>");
            appendText(buf, "NUMBER", phone.getValue());
            buf.append("</TEL>");
        }
    }

    private static void appendAddress(StringBuilder buf, String kind, Map<String, String> address) {
        if (!address.isEmpty()) {
            buf.append("<ADR><").append(kind).append("/>");
            for (Map.Entry<String, String> part : address.entrySet()) {
                appendText(buf, part.getKey(), part.getValue());
            }
            buf.append("</ADR>");
        }
    }
}
