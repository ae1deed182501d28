/*
 * Parses an incoming vcardx x element into a VCardMessageExtension. parseExtension walks parser
 * events until the closing x tag, reading the item attributes and handing any vCard start tag to
 * readVCard. readVCard turns the vCard subtree back into text and passes it to
 * KxVCardProvider.createVCardFromXML. Both methods share the one parser, so its position after
 * readVCard decides where parseExtension resumes.
 */
package com.baidu.kx.smackx.provider;

import com.baidu.kx.smackx.packet.VCardMessageExtension;
import com.baidu.sim.util.KxLog;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.VCard;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VCardMessageExtensionProvider implements PacketExtensionProvider {
	private static final String VCARD_PROVIDER_TAG = "VCardMessageExtensionProvider";

	/**
	 * Expects the parser to sit on the vCard start tag; on a normal return it sits on the matching
	 * end tag, so parseExtension's next call to next() continues after it.
	 */
	private VCard readVCard(XmlPullParser parser) throws IOException,
			ParserConfigurationException, SAXException, XmlPullParserException {
		StringBuilder buf = new StringBuilder();
		try {
			int eventType = parser.getEventType();
			do {
				// The event codes are XmlPullParser's: 2 is START_TAG, 3 is END_TAG and 4 is TEXT.
				if (eventType == 2) {
					buf.append('<').append(parser.getName());
					int count = parser.getAttributeCount();

					if (count > 0) {
						for (int i = 0; i < count; i++) {
							buf.append(' ')
									.append(StringUtils.escapeForXML(parser
											.getAttributeName(i))).append('=')
									.append('\'')
									.append(StringUtils.escapeForXML(parser
											.getAttributeValue(i)))
									.append('\'');
						}
					}
					// Attribute names, values and text are escaped again because the parser
					// returns them unescaped, and the rebuilt string is parsed a second time.
					buf.append('>');
				}

				else if (eventType == 3) {
					buf.append("</").append(parser.getName()).append('>');
				} else if (eventType == 4) {
					buf.append(StringUtils.escapeForXML(parser.getText()));
				}

				// Capture stops at the first end tag named vCard, and its closing tag has already
				// been appended above.
				if (eventType == 3 && "vCard".equals(parser.getName()))
					break;
				eventType = parser.next();

			} while (true);
		} catch (XmlPullParserException e) {
			// Parse and I/O errors are logged and swallowed, and whatever text was buffered so far
			// is still handed to createVCardFromXML.
			KxLog.logVerbose(VCARD_PROVIDER_TAG, "XmlPullParserException.e:"
					+ e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			KxLog.logVerbose(VCARD_PROVIDER_TAG, "IOException.e:" + e.toString());
			e.printStackTrace();
		}
		return KxVCardProvider.createVCardFromXML(buf.toString());
	}

	public PacketExtension parseExtension(XmlPullParser parser)
			throws IOException, ParserConfigurationException, SAXException,
			XmlPullParserException {
		boolean done = false;
		VCardMessageExtension vCardExtension = new VCardMessageExtension();

		while (!done) {
			int eventType = parser.next();
			if (eventType == 2) {
				// Only item and vCard start tags are acted on; all other elements are skipped.
				if (parser.getName().equals("item")) {
					vCardExtension.setAction(parser.getAttributeValue("",
							"action"));
					vCardExtension.setFrId(parser
							.getAttributeValue("", "fr-id"));
					// A missing error_code attribute leaves the extension's default of "0".
					vCardExtension.setErrorCode(parser.getAttributeValue("",
							"error_code"));
				} else if (parser.getName().equals("vCard"))
					vCardExtension.setVCard(readVCard(parser));
			} else if (eventType == 3
					&& parser.getName().equals(vCardExtension.getElementName()))
				done = true;
		}
		return vCardExtension;
	}
}
