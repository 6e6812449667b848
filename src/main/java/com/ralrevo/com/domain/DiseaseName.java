/*
 * Gson fills it by key; flag stays a String, so checks must compare text such as "0", not numbers.
 */
package com.ralrevo.com.domain;

import java.util.List;

/**
 * queryDiseaseName 的返回：匹配的疾病和手术名称及其标志（"0" 疾病，"1" 手术）。
 */
public class DiseaseName {
	public RetDat retDat;

	public static class RetDat {
		public List<Disease> disease;
	}

	public static class Disease {
		public String dsName;
		public String flag;
	}
}
