// Small working replacement for ksoap2's SoapObject: a named element (namespace + name) holding an
// ordered list of named properties. In a request each property becomes one child element; in a
// reply each child element becomes one property (its text as a String, a nested SoapObject, or null).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	final String namespace;
	final String name;
	final List<String> names = new ArrayList<>();
	final List<Object> values = new ArrayList<>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/** Appends a property; a null value is sent as an element marked i:null="true". */
	public void addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
	}

	/** The value of the property at that index; throws when there is none. */
	public Object getProperty(int index) {
		return values.get(index);
	}

	/** ksoap2's form: name{prop=value; prop=value; } — so an empty reply element reads anyType{}. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < values.size(); i++) {
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
