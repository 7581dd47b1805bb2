package com.g.hubbub.retrofit.model.hub;

/**
 * The community of a dashboard (key "community").
 */
public class Hub {
}
