/*
 * Turns an incoming jabber:iq:recommend query into a KxRecommend in two passes. parseIQ copies the
 * pull parser's events back into a minimal XML string, and parseRecommend parses that string with
 * a DOM builder and lets RecommendDomReader collect the items. The result has no connection, so it
 * serves only as a data carrier, such as the reply copied in by fetchRecommend or the push handed
 * to the listener.
 */
package com.baidu.kx.smackx.recommend;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses jabber:iq:recommend IQ packets into KxRecommend instances.
 */
public class RecommendProvider implements IQProvider {
	/**
	 * Bytes are encoded as UTF-8, which an XML parser assumes when there is no encoding
	 * declaration, as in the rebuilt string.
	 */
	private static final String ENCODING = "UTF-8";


	/**
	 * parse recommend info from xml
	 * 
	 * @param xml
	 * @return
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public static KxRecommend parseRecommend(String xml) throws IOException,
            ParserConfigurationException, SAXException {
		// Built without a connection, so it registers no push listener.
		KxRecommend recommend = new KxRecommend();
        DocumentBuilder builder = DocumentBuilderFactory.newInstance()
                .newDocumentBuilder();
        Document document = builder.parse(new ByteArrayInputStream(xml
                .getBytes(ENCODING)));
        RecommendDomReader reader = new RecommendDomReader(recommend,
                document);
        reader.parse();
        return recommend;
    }

    @Override
    public IQ parseIQ(XmlPullParser parser) throws IOException,
            ParserConfigurationException, SAXException {
        StringBuilder buf = new StringBuilder();
        try {
            // Starts from the current event, expected to be the query start tag, and reproduces
            // elements and text only; attributes and namespace declarations are dropped, which
            // RecommendDomReader tolerates because it matches bare tag names.
            int eventType = parser.getEventType();
            do {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    buf.append('<').append(parser.getName()).append('>');
                    break;
                case XmlPullParser.TEXT:
                    // The pull parser returns unescaped text, so it is escaped again to keep the
                    // rebuilt string well-formed; a name like a<b is written as a&lt;b.
                    buf.append(StringUtils.escapeForXML(parser.getText()));
                    break;
                case XmlPullParser.END_TAG:
                    buf.append("</").append(parser.getName()).append('>');
                    break;
                }
                // Stopping at the first closing query tag ends the copy at the IQ's child element
                // and leaves the parser on that tag.
                if ((eventType == XmlPullParser.END_TAG)
                        && "query".equals(parser.getName())) {
                    break;
                }
                eventType = parser.next();
            } while (true);
        } catch (XmlPullParserException e) {
            // On a pull-parser or IO error, whatever text was collected so far is still passed on
            // to parseRecommend.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        KxRecommend recommend = parseRecommend(buf.toString());

        return recommend;
    }
}
