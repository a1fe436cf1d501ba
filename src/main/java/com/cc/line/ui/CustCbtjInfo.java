// Opened by MainActivity (reading statistics menu); written in a later change.
package com.cc.line.ui;

import android.app.Activity;

public class CustCbtjInfo extends Activity {
}
