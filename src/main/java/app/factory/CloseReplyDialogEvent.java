/*
 * An event with no fields. Instances come from the static companion's create method, and each call
 * returns a new object.
 */
package app.factory;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class CloseReplyDialogEvent {
   /**
    * Single companion instance, created when the class loads.
    */
   @NotNull
   public static final CloseReplyDialogEvent.Companion companion = new CloseReplyDialogEvent.Companion((DefaultConstructorMarker)null);

   public static final class Companion {
      public Companion() {
      }

      @NotNull
      public final CloseReplyDialogEvent create() {
         return new CloseReplyDialogEvent();
      }

      /**
       * The marker argument is ignored; the static field uses this constructor, which just calls
       * the no-argument one.
       */
      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
