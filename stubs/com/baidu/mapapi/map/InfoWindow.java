// Stand-in for the Baidu map SDK's InfoWindow (only named as a field type by the callers).
package com.baidu.mapapi.map;

public class InfoWindow {
}
