package com.cc.line.gssb;

import android.app.Activity;

/**
 * Declares no members, so it runs with plain Activity behaviour and no content view.
 */
public class GssbShowMapActivity extends Activity {

}
