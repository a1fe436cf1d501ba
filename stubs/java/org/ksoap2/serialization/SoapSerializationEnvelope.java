// Small working replacement for ksoap2's SoapSerializationEnvelope, SOAP 1.1 only: writes bodyOut (a
// SoapObject) as the request envelope, the method element in its namespace as the default namespace
// (.NET style) with one child element per property, XML-escaped and typed with i:type; and reads the
// reply Body's first element into bodyIn as a SoapObject. A SOAP Fault in the reply throws an
// IOException.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope {
	/** SOAP 1.1 with the 1999 XML Schema namespaces, the only version there is here. */
	public static final int VER10 = 100;
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/1999/XMLSchema-instance";
	private static final String XSI_2001 = "http://www.w3.org/2001/XMLSchema-instance";

	/** What the reply's Body held, set by {@link #parse(InputStream)}. */
	public Object bodyIn;
	/** What the request's Body holds: a SoapObject. */
	public Object bodyOut;
	/** The app sets it true; the .NET style is the only one written here. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The whole request document, as text. */
	public String toXml() {
		SoapObject so = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<v:Envelope xmlns:i=\"").append(XSI)
				.append("\" xmlns:d=\"http://www.w3.org/1999/XMLSchema\"")
				.append(" xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:v=\"").append(ENV)
				.append("\"><v:Header /><v:Body><").append(so.name).append(" xmlns=\"")
				.append(escape(so.namespace)).append("\" id=\"o0\" c:root=\"1\">");
		for (int i = 0; i < so.values.size(); i++) {
			String name = so.names.get(i);
			Object value = so.values.get(i);
			if (value == null) {
				sb.append('<').append(name).append(" i:null=\"true\" />");
			} else {
				sb.append('<').append(name).append(" i:type=\"d:")
						.append(value instanceof Integer ? "int" : "string").append("\">")
						.append(escape(value.toString())).append("</").append(name).append('>');
			}
		}
		return sb.append("</").append(so.name).append("></v:Body></v:Envelope>").toString();
	}

	/** Reads a reply document into bodyIn; a Fault in the Body throws an IOException. */
	public void parse(InputStream reply) throws IOException {
		Element root;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			try {
				f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
				// not every parser knows this feature
			}
			root = f.newDocumentBuilder().parse(reply).getDocumentElement();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Reply is not XML: " + e.getMessage(), e);
		}
		Element body = firstElement(root, "Body");
		Element first = body == null ? null : firstElement(body, null);
		if (first == null) {
			throw new IOException("Reply has no SOAP Body content");
		}
		if ("Fault".equals(first.getLocalName()) && ENV.equals(first.getNamespaceURI())) {
			Element text = firstElement(first, "faultstring");
			throw new IOException("SOAP Fault: " + (text != null ? text : first).getTextContent().trim());
		}
		bodyIn = read(first, first.getLocalName());
	}

	/**
	 * An element with child elements becomes a SoapObject (named {@code name}) of its children; an
	 * element with text becomes that text; one marked i:nil/i:null="true" becomes null; one with
	 * no content becomes an empty SoapObject named anyType.
	 */
	private static Object read(Element element, String name) {
		if ("true".equals(element.getAttributeNS(XSI, "nil"))
				|| "true".equals(element.getAttributeNS(XSI, "null"))
				|| "true".equals(element.getAttributeNS(XSI_2001, "nil"))) {
			return null;
		}
		SoapObject so = null;
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				if (so == null) {
					so = new SoapObject(element.getNamespaceURI(), name);
				}
				so.addProperty(n.getLocalName(), read((Element) n, "anyType"));
			}
		}
		if (so != null) {
			return so;
		}
		String text = element.getTextContent();
		return text.isEmpty() ? new SoapObject(element.getNamespaceURI(), "anyType") : text;
	}

	/** The first child element of parent with that local name (any name when null), or null. */
	private static Element firstElement(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("\r", "&#13;");
	}
}
