/*
 * Stand-in for the Baidu location SDK (a device): the listener base class.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
}
