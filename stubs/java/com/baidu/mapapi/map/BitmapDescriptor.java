// Stand-in for the Baidu Map SDK's BitmapDescriptor: an icon for a marker. Nothing is drawn, so it
// holds nothing.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
}
