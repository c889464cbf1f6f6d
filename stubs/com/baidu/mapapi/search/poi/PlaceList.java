// Stand-in helper with no SDK counterpart: the places the stand-in POI search and location client know, read from stubs/standin-places.txt.
package com.baidu.mapapi.search.poi;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

public final class PlaceList {

	/** Relative to the working directory; a missing file means no places. */
	private static final String PATH = "stubs/standin-places.txt";

	/** One place a line: name, address, city, latitude, longitude, tags (comma separated), tab separated. */
	static List<Place> read() {
		List<Place> places = new ArrayList<Place>();
		List<String> lines;
		try {
			lines = Files.readAllLines(new File(PATH).toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return places;
		}
		for (String line : lines) {
			String[] f = line.split("\t");
			if (line.startsWith("#") || f.length < 5) {
				continue;
			}
			Place p = new Place();
			p.name = f[0];
			p.address = f[1];
			p.city = f[2];
			p.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
			p.tags = f.length > 5 ? f[5].split(",") : new String[0];
			places.add(p);
		}
		return places;
	}

	/** The listed place closest to the point within maxMetres, or null. */
	public static PoiInfo nearest(LatLng point, double maxMetres) {
		PoiInfo best = null;
		for (Place p : read()) {
			double d = DistanceUtil.getDistance(point, p.location);
			if (d <= maxMetres && (best == null || d < DistanceUtil.getDistance(point, best.location))) {
				best = p;
			}
		}
		return best;
	}

	static class Place extends PoiInfo {
		String[] tags;

		boolean matches(String keyword) {
			if (name.contains(keyword) || address.contains(keyword)) {
				return true;
			}
			for (String tag : tags) {
				if (!tag.isEmpty() && (tag.contains(keyword) || keyword.contains(tag))) {
					return true;
				}
			}
			return false;
		}
	}
}
