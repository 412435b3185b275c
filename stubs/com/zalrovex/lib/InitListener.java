package com.zalrovex.lib;

/** Stand-in for the engine's start-up hooks of a game. */
public interface InitListener {
    void initialize();

    void loadSounds();

    void onStart();

    void onStop();
}
