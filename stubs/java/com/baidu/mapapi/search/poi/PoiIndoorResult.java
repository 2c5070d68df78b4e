/*
 * Stand-in for the Baidu search SDK (Baidu's server): indoor places (not searched here).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
