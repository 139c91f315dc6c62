// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.GeoCodeResult (no registry
// serves the SDK).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
