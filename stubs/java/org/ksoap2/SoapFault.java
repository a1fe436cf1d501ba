// Small working replacement for ksoap2's SoapFault: the IOException thrown when a reply's Body
// holds a SOAP Fault; carries the fault code and fault string.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public final String faultcode;
	public final String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super("SOAP Fault: " + faultcode + ": " + faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
