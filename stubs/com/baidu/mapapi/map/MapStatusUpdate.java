// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre and/or zoom (the stand-in map shows neither).
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

	MapStatusUpdate() {
	}
}
