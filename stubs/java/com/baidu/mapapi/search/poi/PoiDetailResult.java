/*
 * Stand-in for the Baidu search SDK (Baidu's server): a place's details (not searched here).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
