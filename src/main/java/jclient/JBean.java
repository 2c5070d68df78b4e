/*
 * Holds a method name and an ordered list of parameter strings; addParam appends them in call
 * order.
 */
package jclient;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程调用的请求体：方法名和按声明类型编码成 JSON 的各个参数
 */
public class JBean {
	private String method;
	private List<String> params = new ArrayList<String>();

	public void setMethod(String method) {
		this.method = method;
	}

	public void addParam(String param) {
		params.add(param);
	}
}
