/*
 * This class has a single field, while libGDX's class holds many settings such as
 * useAccelerometer.
 */
package com.badlogic.gdx.backends.android;

/** Stand-in for the engine's copy of the libGDX Android configuration: it only carries the flag the activity sets. */
public class AndroidApplicationConfiguration {
    public boolean a;
}
