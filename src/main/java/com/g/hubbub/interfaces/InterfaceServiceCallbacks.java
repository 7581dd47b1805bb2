package com.g.hubbub.interfaces;

/**
 * Set on the background push service by a bound screen.
 */
public interface InterfaceServiceCallbacks {
}
