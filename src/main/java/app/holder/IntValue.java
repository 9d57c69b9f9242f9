/*
 * Immutable holder for a nullable Integer, built directly or through Companion.create, which only
 * calls the constructor; a null value is stored as given.
 */
package app.holder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IntValue {

  @NotNull
  public static final Companion Companion = new Companion(null);

  @Nullable
  public final Integer value;

  public static final class Companion {

    public Companion() {}

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    @NotNull
    public final IntValue create(@Nullable Integer value) {
      return new IntValue(value);
    }
  }

  public IntValue(@Nullable Integer value) {
    this.value = value;
  }
}
