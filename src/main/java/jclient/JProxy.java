/*
 * Handles calls made on a dynamic proxy. Object methods are answered locally, and every other call
 * is sent to the stored url through a new ClientUtil.
 */
package jclient;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 客户端动态代理执行类
 * 
 */
public class JProxy implements InvocationHandler {
	private String url;

	public JProxy(String url) {
		this.url = url;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws JclientException, IOException {
		if (method.getDeclaringClass() == Object.class) { // toString, hashCode and equals are answered here
			String name = method.getName();
			// equals compares identity, hashCode gives the identity hash, and toString names the
			// url; no request is made.
			return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "JProxy(" + url + ")";
		}
		try {
			return new ClientUtil().send(url, method, args);
		} catch (JclientException ce) {
			// Errors are rethrown as new exceptions with a fixed message or none, without the
			// original message or cause.
			throw new JclientException("服务器端数据库操作发生错误！");
		} catch (IOException ex) {
			throw new IOException();
		}

	}
}
