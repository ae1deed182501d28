/*
 * Turns the XML written by VCardBuilder back into a VCardInfo. parse builds a DOM document from
 * the string's UTF-8 bytes and keeps it in a field. fillInfo then reads the root's v attribute and
 * its text children into the values map, copies the non-empty ones into the VCardInfo made by the
 * constructor, and reads the SCHOOL and WORK lists last. The map and the card are created once per
 * parser, and parse returns that same card.
 */
package com.baidu.kx.smackx.vcard;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import com.baidu.kx.people.StringHolder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

class VCardParser {
    final LocalVCardTask owner;

    private Document document;

    private Map values;

    private VCardInfo info;

    VCardParser(LocalVCardTask kxLocalVCardTask) {
        this.owner = kxLocalVCardTask;
        values = new HashMap();
        info = new VCardInfo();
    }

    private String getNodeText(Node node) {
        StringBuilder sb = new StringBuilder();
        appendText(sb, node);
        return sb.toString();
    }

    /**
     * Stops after readFields when the root has no usable text children, so schools and work are
     * then not read, though the version may already be set.
     */
    private void fillInfo() {

        readFields();
        if (values.size() == 0) {
            return;
        }

        // 处理姓名 FN
        String name = (String) values.get("FN");
        // Empty strings, which readFields stores for empty elements, are not copied, and the
        // card's field is left untouched.
        if (name != null && !"".equals(name)) {
            info.setName(name);
        }


        // 处理生日 BDAY
        String birthday = (String) values.get("BDAY");
        if (birthday != null && !"".equals(birthday)) {
            info.setBirthday(birthday);
        }

        // 处理头像

        String avatar = (String) values.get("AVATAR");
        if (avatar != null && !"".equals(avatar)) {
            info.setAvatarUrl(avatar);
        }

        // 处理邮件地址

        String email = (String) values.get("EMAIL");

        if (email != null && !"".equals(email)) {
            info.setEmail(email);
        }

        // 处理性别

        try {
            // A missing MALE hands parseInt a null, which throws NumberFormatException just like
            // non-numeric text; both are caught and setSex is skipped.
            int sex = Integer.parseInt((String) values.get("MALE"));
            info.setSex(sex);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // 处理学校

        readSchools();

        readWork();

    }

    /**
     * Recurses through every descendant and appends each non-null node value in document order.
     * Element nodes have a null value, so only the pieces below them contribute.
     */
    private void appendText(StringBuilder s, Node node) {

        // 直接调用subnode列表，如果有多个text就会有多个subnode，
        // 直接调用childtext只能获取第一个
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node ch = children.item(i);
            String text = ch.getNodeValue();
            if (text != null) {
                s.append(text);
            }
            appendText(s, ch);
        }
    }

    private String getElementText(String tag) {
        // Returns null unless the tag occurs exactly once anywhere in the document.
        NodeList nodes = document.getElementsByTagName(tag);
        if (nodes == null || nodes.getLength() != 1) {
            return null;
        }
        Node node = nodes.item(0);
        return getNodeText(node);
    }

    // 读取学校信息

    private void readSchools() {
        List list = null;
        String school = null;
        int count = 0;

        NodeList sc = document.getElementsByTagName("SCHOOL");
        if (sc == null || sc.getLength() == 0) {
            return;
        }
        count = sc.getLength();

        for (int i = 0; i < count; i++) {
            Node node = sc.item(i);
            // getElementsByTagName on an element matches ITEMs at any depth below it. For a
            // missing n attribute getAttribute returns an empty string, which is added to the
            // list.
            NodeList items = ((Element) node).getElementsByTagName("ITEM");

            if (items == null || items.getLength() == 0) {
                continue;
            }
            int len = items.getLength();
            list = new ArrayList();
            for (int x = 0; x < len; x++) {
                Node item = items.item(x);
                school = ((Element) item).getAttribute("n");
                if (school != null) {
                    list.add(school);
                }
            }

            // Each SCHOOL with items replaces the card's list, so with several SCHOOL elements the
            // last non-empty one wins.
            info.setSchools(list);
        }
    }

    // 读取工作单位信息

    private void readWork() {

        final String CN = "cn";
        List list = null;
        String company = null;
        int count = 0;

        NodeList workNodes = document.getElementsByTagName("WORK");

        if (workNodes == null || workNodes.getLength() == 0) {
            return;
        }

        count = workNodes.getLength();

        for (int i = 0; i < count; i++) {
            Node workItem = workNodes.item(i); // 单位列表
            // Takes direct children and treats each one as an element. VCardBuilder writes ITEMs
            // with no whitespace between them, so its own output has no text children here.
            NodeList parentNodes = ((Element) workItem).getChildNodes(); // 子节点

            if (parentNodes == null || parentNodes.getLength() == 0) {
                continue;
            }
            int len = parentNodes.getLength();
            list = new ArrayList();
            for (int x = 0; x < len; x++) {
                Node node = parentNodes.item(x);
                company = ((Element) node).getAttribute(CN);
                // Empty cn values are skipped, and each name is wrapped in a StringHolder, the
                // type WorkWriter reads back.
                if (company != null && !"".equals(company)) {
                    list.add(new StringHolder(company));
                }
            }

            // As with schools, the last WORK element with children sets the card's list.
            info.setCompanys(list);
        }

    }

    // 读取顶级子元素

    private void readFields() {

        Element e = document.getDocumentElement();
        if (e != null && e.hasAttribute("v")) {
            // The v attribute holds the version that VCardBuilder writes on the root element.
            info.setVersion(Integer.parseInt(e.getAttribute("v")));
        }


        NodeList children = document.getDocumentElement().getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (!(node instanceof Element)) {
                continue;
            }
            Element child = (Element) node;
            String tag = child.getNodeName();
            // 无子节点
            if (child.getChildNodes().getLength() == 0) {
                // An empty element maps to an empty string, which fillInfo ignores; a repeated tag
                // overwrites the earlier value.
                values.put(tag, "");
            } else {
                // Only elements whose sole child is text are taken; SCHOOL and WORK hold element
                // children and are left to readSchools and readWork.
                if (child.getChildNodes().getLength() == 1
                        && child.getChildNodes().item(0) instanceof Text) {
                    String value = getNodeText(child);
                    values.put(tag, value);
                }
            }
        }
    }

    /**
     * Returns null if no parser can be built or the text is not well-formed XML; otherwise it
     * returns this parser's card, which may have nothing set.
     */
    public VCardInfo parse(String str) {
        VCardInfo card = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null; // 这个方法可以提供一个解析XML的新的DocumentBuilder到一个应用程序。
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return card;
        }
        ByteArrayInputStream in = null;
        try {
            in = new ByteArrayInputStream(str.getBytes("UTF-8"));
            document = builder.parse(in);
        } catch (SAXException e1) {
            e1.printStackTrace();
            return card;
        } catch (IOException e2) {
            e2.printStackTrace();
            return card;
        }
        fillInfo();
        return info;
    }
}
