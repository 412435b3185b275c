package com.addon.sdk.core;

/** Plain stand-in for the extension SDK's entry class: the engine only keeps a reference to it, and it does nothing. */
public final class AddonEntry {
}
