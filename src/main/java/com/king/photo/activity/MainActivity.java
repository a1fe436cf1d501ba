// Opened by com.cc.line.ui.MainActivity (meter photos); written in a later change.
package com.king.photo.activity;

import android.app.Activity;

public class MainActivity extends Activity {
}
