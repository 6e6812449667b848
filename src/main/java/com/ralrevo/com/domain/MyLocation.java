/*
 * Static, so the values outlive any one screen; the tests reset both to null before each case.
 */
package com.ralrevo.com.domain;

/**
 * 定位得到的城市和省份，由 MainActivity 的定位监听写入，两个查询页面读取。
 */
public class MyLocation {
	public static String locity;
	public static String loprovince;
}
