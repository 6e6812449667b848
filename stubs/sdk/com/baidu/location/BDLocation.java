// Stand-in for the location SDK's fix (not served here): the city and province of one location.
package com.baidu.location;

public class BDLocation {
	private final String city;
	private final String province;

	public BDLocation(String city, String province) {
		this.city = city;
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}
}
