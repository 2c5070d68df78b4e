/*
 * Stand-in for the Baidu search SDK (Baidu's server): searches the places of a data file
 * (the system property baidu.poi, by default stubs/baidu/poi.json: name, address, city, tag, lat,
 * lng) for the keyword in the name or tag within the radius, nearest first, one page, and hands the
 * result to the listener on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Searches a local place file instead of Baidu's servers, entirely on the caller's thread inside
 * searchNearby, so an unreadable or malformed file throws IllegalStateException there; only the
 * listener call is posted to the main looper.
 */
public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		final PoiResult result = search(option);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private static PoiResult search(final PoiNearbySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		try {
			JSONArray all = new JSONArray(new String(Files.readAllBytes(
					Paths.get(System.getProperty("baidu.poi", "stubs/baidu/poi.json"))), StandardCharsets.UTF_8));
			for (int i = 0; i < all.length(); i++) {
				JSONObject o = all.getJSONObject(i);
				PoiInfo poi = new PoiInfo();
				poi.name = o.getString("name");
				poi.address = o.getString("address");
				poi.city = o.getString("city");
				poi.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
				boolean matches = poi.name.contains(option.keyword) || o.getString("tag").contains(option.keyword);
				if (matches && DistanceUtil.getDistance(option.location, poi.location) <= option.radius) {
					found.add(poi);
				}
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(DistanceUtil.getDistance(option.location, a.location),
						DistanceUtil.getDistance(option.location, b.location));
			}
		});
		PoiResult result = new PoiResult();
		int from = option.pageNum * option.pageCapacity;
		result.pois.addAll(found.subList(Math.min(from, found.size()), Math.min(from + option.pageCapacity, found.size())));
		result.error = result.pois.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
		return result;
	}
}
