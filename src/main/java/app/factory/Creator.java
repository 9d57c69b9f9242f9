package app.factory;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class Creator {
   /**
    * Single companion instance, created when the class loads.
    */
   @NotNull
   public static final Creator.Companion companion = new Creator.Companion((DefaultConstructorMarker)null);

   public static final class Companion {
      public Companion() {
      }

      @NotNull
      public final Creator create() {
         return new Creator();
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
