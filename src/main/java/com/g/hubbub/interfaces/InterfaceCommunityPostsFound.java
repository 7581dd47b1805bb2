package com.g.hubbub.interfaces;

/**
 * Set on the background push service by a bound screen that shows community posts.
 */
public interface InterfaceCommunityPostsFound {
}
