// Stand-in for the Baidu Location SDK's BDNotifyListener: the base class of "near a point"
// notifications. The stand-in never sends any, so it declares nothing.
package com.baidu.location;

public class BDNotifyListener {
}
