// Opened by com.cc.line.ui.MainActivity (NFC tag write menu); written in a later change.
package com.cc.line.nfc;

import android.app.Activity;

public class NfcBeam extends Activity {
}
