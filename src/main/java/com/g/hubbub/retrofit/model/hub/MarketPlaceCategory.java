package com.g.hubbub.retrofit.model.hub;

/**
 * The marketplace category of a dashboard (key "marketplace_category"); only carried.
 */
public class MarketPlaceCategory {
}
