/*
 * Provides one shared callback that takes a list load state and does nothing, for use when no
 * loadComplete is supplied.
 */
package app.indicator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import list.DataUiState;

import org.jetbrains.annotations.NotNull;

public final class NoOpListener implements Function1<DataUiState<?>, Unit> {
    public static final NoOpListener INSTANCE = new NoOpListener();

    public NoOpListener() {
    }

    @Override
    public Unit invoke(@NotNull DataUiState<?> it) {
        return Unit.INSTANCE;
    }
}
