/*
 * Turns vcard-temp XML into a Smack VCard by walking pull-parser events. parseIQ loops over the
 * children of the vCard element and sends SCHOOL and WORK to readItems and every other element to
 * readField. Each helper starts on an element's start tag and consumes events through that
 * element's end tag before returning, so the outer loop resumes at the next sibling and sees only
 * direct children. createVCardFromXML builds a parser over a string, moves it to the first start
 * tag and then calls parseIQ, so all reading goes through the same loop.
 */
package com.baidu.kx.smackx.provider;

import com.baidu.kx.people.StringHolder;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.packet.VCard;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a vcard-temp card: the version from the v attribute, every element holding only text as a
 * field, the schools from SCHOOL/ITEM n and the companies from WORK/ITEM cn.
 */
public class KxVCardProvider implements IQProvider {

    /**
     * Reads the card from the parser, which stands on the vCard start tag, up to its end tag.
     */
    public IQ parseIQ(XmlPullParser parser) throws XmlPullParserException, IOException {
        VCard vCard = new VCard();
        String version = parser.getAttributeValue("", "v");
        if (version != null) {
            // A version that is not a whole number, such as "2.0", is printed and ignored, and the
            // card's version stays unset.
            try {
                vCard.setVersion(Integer.parseInt(version.trim()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Depth of the vCard start tag. An end tag is reported at the depth of its own start tag,
        // so only vCard's closing tag ends the loop at this depth.
        int depth = parser.getDepth();
        while (true) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                break;
            }
            // Stops on truncated input, where the closing tag never arrives and the loop would
            // otherwise not end.
            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }
            // Text and end tags between children are passed over; only a child's start tag leads
            // to a read.
            if (eventType != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("SCHOOL".equals(name)) {
                vCard.setSchools(readItems(parser, "n", false));
            } else if ("WORK".equals(name)) {
                vCard.setCompanys(readItems(parser, "cn", true));
            } else {
                readField(parser, vCard, name);
            }
        }
        return vCard;
    }

    /**
     * Keeps an element that holds only text as a field; one with child elements is skipped.
     */
    private void readField(XmlPullParser parser, VCard vCard, String name)
            throws XmlPullParserException, IOException {
        // Depth of this field's start tag; a nested element closes at a greater depth, so it does
        // not end the loop.
        int depth = parser.getDepth();
        StringBuilder text = new StringBuilder();
        boolean simple = true;
        while (true) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                break;
            }
            // Any nested element rules out the whole field, but the loop still runs to the field's
            // end tag so the outer loop stays in step.
            if (eventType == XmlPullParser.START_TAG) {
                simple = false;
            } else if (eventType == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        // An empty element such as <FN/> keeps simple true and so still sets the field, to the
        // empty string.
        if (simple) {
            vCard.setField(name, text.toString());
        }
    }

    /**
     * The given attribute of each ITEM; companies are wrapped as StringHolders and empty names
     * left out.
     */
    private List readItems(XmlPullParser parser, String attribute, boolean companies)
            throws XmlPullParserException, IOException {
        // Holds Strings for schools and StringHolders for companies, as chosen by the companies
        // flag.
        List items = new ArrayList();
        int depth = parser.getDepth();
        while (true) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                break;
            }
            // Only ITEM start tags count; other children are passed over, and the loop ends only
            // at the parent's own end tag.
            if (eventType == XmlPullParser.START_TAG && "ITEM".equals(parser.getName())) {
                String value = parser.getAttributeValue("", attribute);
                if (companies) {
                    if (value != null && value.length() > 0) {
                        items.add(new StringHolder(value));
                    }
                } else {
                    // Schools keep one entry per ITEM even without the attribute: <ITEM
                    // n="A"/><ITEM/> yields ["A", ""], while for companies <ITEM cn="B"/><ITEM
                    // cn=""/> yields a single StringHolder for B.
                    items.add(value == null ? "" : value);
                }
            }
        }
        return items;
    }

    /**
     * Reads a card written out as XML text, as the vcardx message extension carries it.
     */
    public static VCard createVCardFromXML(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = new MXParser();
        // With namespaces processed, getName() returns local names, so the SCHOOL and WORK
        // comparisons in parseIQ match prefixed elements too.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        int eventType = parser.getEventType();
        // Skips the start-document event and anything before the root element, because parseIQ
        // expects to stand on a start tag.
        while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT) {
            eventType = parser.next();
        }
        if (eventType == XmlPullParser.END_DOCUMENT) {
            // Input that holds no element gives null rather than an empty card.
            return null;
        }
        // The cast always holds, because parseIQ only ever returns the VCard it builds.
        return (VCard) new KxVCardProvider().parseIQ(parser);
    }
}
