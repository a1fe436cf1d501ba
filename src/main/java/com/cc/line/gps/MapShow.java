/*
 * An Activity subclass that adds no members and inherits all its default behavior.
 */
package com.cc.line.gps;

import android.app.Activity;

public class MapShow extends Activity {

}
