package com.g.hubbub.fragments;

/**
 * Runs the delete request for the listener's message, off the UI thread. The post id is read when
 * the task runs, not when it is built.
 */
public class MenuWithWelcomeFragment$MessageMenuListener$DeletePostTask implements Runnable {
    public final MenuWithWelcomeFragment$MessageMenuListener listener;

    public MenuWithWelcomeFragment$MessageMenuListener$DeletePostTask(MenuWithWelcomeFragment$MessageMenuListener messageMenuListener) {
        this.listener = messageMenuListener;
    }

    @Override
    public void run() {
        MenuWithWelcomeFragment$MessageMenuListener messageMenuListener = this.listener;
        MenuWithWelcomeFragment.deletePost(messageMenuListener.fragment, messageMenuListener.message.getUserPostId());
    }
}
