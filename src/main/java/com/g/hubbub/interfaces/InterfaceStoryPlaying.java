/*
 * The story player's two signals: each story start, with its index, and the end of all stories.
 */
package com.g.hubbub.interfaces;

import com.g.hubbub.retrofit.model.hub.HubStory;

/**
 * Told by the story player when a story is about to play and when the stories are over.
 */
public interface InterfaceStoryPlaying {
    void storyAboutToStart(int index, HubStory story);

    void storyOver();
}
