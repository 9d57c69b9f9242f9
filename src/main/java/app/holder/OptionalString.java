/*
 * Immutable holder for a nullable String, exposed both as the public final field and through
 * getValue; Companion.create only forwards to the constructor, and null is stored unchanged.
 */
package app.holder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class OptionalString {

  @NotNull
  public static final Companion Companion = new Companion(null);

  @Nullable
  public final String value;

  public static final class Companion {

    public Companion() {}

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    @NotNull
    public final OptionalString create(@Nullable String value) {
      return new OptionalString(value);
    }
  }

  public OptionalString(@Nullable String value) {
    this.value = value;
  }

  @Nullable
  public final String getValue() {
    return this.value;
  }
}
