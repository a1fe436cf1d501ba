// Small working replacement for ksoap2's SoapEnvelope: the SOAP version constants, the outgoing and
// incoming body, and the envelope frame (Envelope/Header/Body) written around the request and read
// from the reply. The body content itself is turned to and from XML by SoapSerializationEnvelope.
package org.ksoap2;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class SoapEnvelope {
	/** SOAP 1.1 envelope with the 1999 XML Schema namespaces. */
	public static final int VER10 = 100;
	/** SOAP 1.1 envelope with the 2001 XML Schema namespaces. */
	public static final int VER11 = 110;
	/** SOAP 1.2 envelope with the 2001 XML Schema namespaces. */
	public static final int VER12 = 120;

	public static final String ENV_11 = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC_11 = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String ENV_12 = "http://www.w3.org/2003/05/soap-envelope";
	public static final String ENC_12 = "http://www.w3.org/2003/05/soap-encoding";
	public static final String XSI_1999 = "http://www.w3.org/1999/XMLSchema-instance";
	public static final String XSD_1999 = "http://www.w3.org/1999/XMLSchema";
	public static final String XSI_2001 = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD_2001 = "http://www.w3.org/2001/XMLSchema";

	/** What the reply's Body held, set by {@link #parse(byte[])}. */
	public Object bodyIn;
	/** What the request's Body holds. */
	public Object bodyOut;

	public final int version;
	public final String env;
	public final String enc;
	public final String xsi;
	public final String xsd;

	public SoapEnvelope(int version) {
		this.version = version;
		if (version == VER12) {
			env = ENV_12;
			enc = ENC_12;
		} else {
			env = ENV_11;
			enc = ENC_11;
		}
		if (version == VER10) {
			xsi = XSI_1999;
			xsd = XSD_1999;
		} else {
			xsi = XSI_2001;
			xsd = XSD_2001;
		}
	}

	/** The whole request document, as text. */
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:i=\"").append(xsi)
				.append("\" xmlns:d=\"").append(xsd)
				.append("\" xmlns:c=\"").append(enc)
				.append("\" xmlns:v=\"").append(env).append("\">");
		sb.append("<v:Header />");
		sb.append("<v:Body>");
		writeBody(sb);
		sb.append("</v:Body>");
		sb.append("</v:Envelope>");
		return sb.toString();
	}

	/**
	 * Reads a reply document: a Fault in the Body throws a {@link SoapFault} (an IOException);
	 * otherwise the Body's first element is handed to {@link #readBody(Element)}.
	 */
	public void parse(byte[] reply) throws IOException {
		Element body = findBody(reply);
		Element first = firstElement(body);
		if (first != null && "Fault".equals(first.getLocalName())
				&& (ENV_11.equals(first.getNamespaceURI()) || ENV_12.equals(first.getNamespaceURI()))) {
			throw new SoapFault(childText(first, "faultcode", "Code"), childText(first, "faultstring", "Reason"));
		}
		bodyIn = null;
		if (first != null) {
			readBody(first);
		}
	}

	/** Writes the Body's content; this plain envelope writes bodyOut as escaped text. */
	protected void writeBody(StringBuilder sb) {
		if (bodyOut != null) {
			escape(sb, bodyOut.toString());
		}
	}

	/** Reads the Body's first element; this plain envelope keeps it as a DOM element. */
	protected void readBody(Element element) {
		bodyIn = element;
	}

	/** Appends text with the XML special characters escaped. */
	public static void escape(StringBuilder sb, String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\r':
				sb.append("&#13;");
				break;
			default:
				sb.append(c);
			}
		}
	}

	/** The first child element of a node, or null. */
	public static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	private static Element findBody(byte[] reply) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setExpandEntityReferences(false);
			try {
				f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
				// not every parser knows this feature
			}
			DocumentBuilder b = f.newDocumentBuilder();
			// report parse errors only by the exception, not also on stderr
			b.setErrorHandler(new DefaultHandler());
			doc = b.parse(new ByteArrayInputStream(reply));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Reply is not XML: " + e.getMessage(), e);
		}
		Element root = doc.getDocumentElement();
		if (root == null || !"Envelope".equals(root.getLocalName())) {
			throw new IOException("Reply is not a SOAP envelope");
		}
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && "Body".equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		throw new IOException("SOAP envelope has no Body");
	}

	/** Text of the first child element named name11 (SOAP 1.1) or name12 (SOAP 1.2), or "". */
	private static String childText(Element fault, String name11, String name12) {
		for (Node n = fault.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE
					&& (name11.equals(n.getLocalName()) || name12.equals(n.getLocalName()))) {
				return n.getTextContent().trim();
			}
		}
		return "";
	}
}
