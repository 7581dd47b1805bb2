/*
 * One constant per command that audioCommand switches on.
 */
package com.g.hubbub.utils;

/**
 * What Dart asks of the native audio player (see AudioUtility.audioCommand).
 */
public enum AudioCommands {
    PLAY, PAUSE, RESUME, STOP, SEEK, CURRENT_POSITION
}
