package com.cc.line.ui;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.cc.line.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
		act.findViewById(R.id.regebut).performClick();
		assertTrue(Device.await(() -> ShadowToast.showedToast("提交失败!"), 10000));
	}
}
