// Small working replacement for ksoap2's SoapObject: a named element (namespace + name) holding an
// ordered list of named properties. In a request each property becomes one child element; in a
// reply each child element becomes one property (its text as a String, or a nested SoapObject).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	/** Name given to a reply element that has no content: its toString() reads "anyType{}". */
	public static final String ANY_TYPE = "anyType";

	private final String namespace;
	private final String name;
	private final List<String> names = new ArrayList<>();
	private final List<Object> values = new ArrayList<>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	/** Appends a property; a null value is sent as an element marked i:null="true". */
	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	/** The value of the property at that index; throws when there is none. */
	public Object getProperty(int index) {
		return values.get(index);
	}

	/** The value of the first property with that name; throws when there is none. */
	public Object getProperty(String name) {
		int i = names.indexOf(name);
		if (i < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		return values.get(i);
	}

	public String getPropertyName(int index) {
		return names.get(index);
	}

	public int getPropertyCount() {
		return values.size();
	}

	/** ksoap2's form: name{prop=value; prop=value; } — so an empty reply element reads anyType{}. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name == null ? ANY_TYPE : name).append('{');
		for (int i = 0; i < values.size(); i++) {
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
