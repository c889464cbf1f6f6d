// Stand-in for the Baidu map SDK's PoiDetailResult (never produced: the callers ask for no details).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
