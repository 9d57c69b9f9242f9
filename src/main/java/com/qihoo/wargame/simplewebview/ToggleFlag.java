/*
 * Immutable holder for one boolean, created directly or through the static Companion's create
 * factory, which returns a new instance on every call.
 */
package com.qihoo.wargame.simplewebview;

import org.jetbrains.annotations.NotNull;

public final class ToggleFlag {
    public final boolean enabled;

    public ToggleFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    @NotNull
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final ToggleFlag create(boolean enabled) {
            return new ToggleFlag(enabled);
        }
    }
}
