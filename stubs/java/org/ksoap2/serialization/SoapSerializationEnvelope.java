// Small working replacement for ksoap2's SoapSerializationEnvelope: writes a SoapObject as the
// request Body's method element (one child element per property, XML-escaped, typed with i:type)
// and reads the reply Body's first element back into a SoapObject.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/**
	 * When true the method element declares its namespace as the default namespace, so the
	 * property elements are in it too (the .NET style); when false it uses a prefix and the
	 * property elements have no namespace.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	@Override
	protected void writeBody(StringBuilder sb) {
		if (bodyOut instanceof SoapObject) {
			SoapObject so = (SoapObject) bodyOut;
			String ns = so.getNamespace() == null ? "" : so.getNamespace();
			String tag = dotNet ? so.getName() : "n0:" + so.getName();
			sb.append('<').append(tag);
			sb.append(dotNet ? " xmlns=\"" : " xmlns:n0=\"");
			escape(sb, ns);
			sb.append("\" id=\"o0\" c:root=\"1\">");
			writeProperties(sb, so);
			sb.append("</").append(tag).append('>');
		} else {
			super.writeBody(sb);
		}
	}

	private void writeProperties(StringBuilder sb, SoapObject so) {
		for (int i = 0; i < so.getPropertyCount(); i++) {
			String pname = so.getPropertyName(i);
			Object value = so.getProperty(i);
			sb.append('<').append(pname);
			if (value == null) {
				sb.append(" i:null=\"true\" />");
				continue;
			}
			if (value instanceof SoapObject) {
				sb.append('>');
				writeProperties(sb, (SoapObject) value);
			} else {
				sb.append(" i:type=\"d:").append(xsdType(value)).append("\">");
				escape(sb, value.toString());
			}
			sb.append("</").append(pname).append('>');
		}
	}

	private static String xsdType(Object value) {
		if (value instanceof Integer) {
			return "int";
		} else if (value instanceof Long) {
			return "long";
		} else if (value instanceof Boolean) {
			return "boolean";
		} else if (value instanceof Double) {
			return "double";
		} else if (value instanceof Float) {
			return "float";
		}
		return "string";
	}

	@Override
	protected void readBody(Element element) {
		bodyIn = readElement(element, element.getLocalName());
	}

	/**
	 * An element with child elements becomes a SoapObject (named {@code name}) of its children; an
	 * element with text becomes that text; one marked i:nil/i:null="true" becomes null; one with
	 * no content becomes an empty SoapObject named anyType.
	 */
	private Object readElement(Element element, String name) {
		if ("true".equals(element.getAttributeNS(xsi, "nil"))
				|| "true".equals(element.getAttributeNS(xsi, "null"))
				|| "true".equals(element.getAttributeNS(XSI_2001, "nil"))) {
			return null;
		}
		if (firstElement(element) != null) {
			SoapObject so = new SoapObject(element.getNamespaceURI(), name);
			for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					Element child = (Element) n;
					so.addProperty(child.getLocalName(), readElement(child, SoapObject.ANY_TYPE));
				}
			}
			return so;
		}
		String text = element.getTextContent();
		if (text == null || text.isEmpty()) {
			return new SoapObject(element.getNamespaceURI(), SoapObject.ANY_TYPE);
		}
		return text;
	}
}
