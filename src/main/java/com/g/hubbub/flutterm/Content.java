package com.g.hubbub.flutterm;

/**
 * Content Dart is asked to launch (FlutterDelegate.launchContent); sent as its JSON.
 */
public class Content {
}
