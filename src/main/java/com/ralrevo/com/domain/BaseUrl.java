/*
 * Not final: the tests reassign it to point at their own server's port.
 */
package com.ralrevo.com.domain;

/**
 * 服务根地址，每个请求路径（如 "queryDiseaseName?…"）都接在它后面，所以以 "/" 结尾。
 * 指向本机的桩服务（端口见 README）；测试可以把它改成自己启动的服务。
 */
public class BaseUrl {
	public static String Baseurl = "http://localhost:8765/";
}
