/*
 * Checks that the login settings screen starts with a default host and port 80. A typed address is
 * stored once the return icon is pressed and the screen closes. After that, Api reports the
 * address joined as host:port, and a new Login screen shows the typed values again.
 */
package com.cc.line.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.cc.line.Device;
import com.cc.line.core.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Test
	public void showsDefaultsAndSavesTypedAddressOnClose() throws Exception {
		Device.install();
		ActivityController<Login> c = Robolectric.buildActivity(Login.class).setup();
		EditText ip = c.get().findViewById(R.id.etIp), port = c.get().findViewById(R.id.etPort);
		assertEquals("meter-reading.example", ip.getText().toString());
		assertEquals("80", port.getText().toString());
		ip.setText("127.0.0.1");
		port.setText("8086");
		c.get().findViewById(R.id.ivret).performClick();
		// The controller is driven through pause, stop and destroy, so that anything saved on
		// closing has run before Api is asked for the address.
		c.pause().stop().destroy();
		assertEquals("127.0.0.1:8086", Api.getHostAddress());
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals("127.0.0.1", ((EditText) again.findViewById(R.id.etIp)).getText().toString());
		assertEquals("8086", ((EditText) again.findViewById(R.id.etPort)).getText().toString());
	}
}
