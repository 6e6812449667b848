// Stand-in for the location SDK's client (not served here): start() reports the city that this
// machine's system properties location.city and location.province set, and nothing when no city is set.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	/**
	 * Reports at once on the calling thread, unlike the SDK's client, which delivers fixes later.
	 */
	public void start() {
		String city = System.getProperty("location.city");
		if (city == null) {
			return;
		}
		BDLocation location = new BDLocation(city, System.getProperty("location.province"));
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}

	public void stop() {
	}
}
