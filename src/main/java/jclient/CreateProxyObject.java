package jclient;

import java.lang.reflect.Proxy;

/**
 * 创建动态代理对象
 * 
 */
public class CreateProxyObject {

	/**
	 * 创建动态代理对象
	 */
	public Object createObject(Class<?> clazz, String url) {
		// Every call of clazz's methods on the returned object is posted to url. clazz must be an interface for Proxy
		// to accept it.
		JProxy handler = new JProxy(url);
		return Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
				new Class[] { clazz }, handler);
	}
}
