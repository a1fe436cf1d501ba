/*
 * Walks the registration form's checks in order. A missing company name and an unticked agreement
 * each stop with a toast, and no dialog appears for the agreement. With the form complete, a
 * progress dialog covers it until the request fails, then the failure toast shows and the dialog
 * is gone.
 */
package com.cc.line.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cc.line.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegeditInfoTest {
	@Test
	public void registrationNeedsCompanyAndFailsWhileTheLicenceServiceRefuses() throws Exception {
		Device.install();
		RegeditInfo act = Robolectric.buildActivity(RegeditInfo.class).setup().get();
		act.findViewById(R.id.regebut).performClick();
		assertTrue(ShadowToast.showedToast("请输入公司名称!"));
		((EditText) act.findViewById(R.id.txtcompany)).setText("自来水公司");
		((EditText) act.findViewById(R.id.txtsqname)).setText("张三");
		((CheckBox) act.findViewById(R.id.cksfty)).setChecked(false); // the agreement not accepted: nothing is sent
		act.findViewById(R.id.regebut).performClick();
		assertTrue(ShadowToast.showedToast("请阅读并同意用户注册协议!"));
		// No dialog at all means the progress dialog never opened, so the request was not started.
		assertNull(ShadowDialog.getLatestDialog());
		((CheckBox) act.findViewById(R.id.cksfty)).setChecked(true);
		act.findViewById(R.id.regebut).performClick();
		ProgressDialog sending = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(sending.isShowing()); // covers the form while the request runs
		// Waits up to 10000 ms, since the failure is reported after the click returns.
		assertTrue(Device.await(() -> ShadowToast.showedToast("提交失败!"), 10000));
		assertFalse(sending.isShowing());
	}
}
