package app.coroutines

import bq.s_2
import bq.x_2
import kp.h_2
import zp.k1_2
import zp.v_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

fun <T> (suspend () -> T).startCoroutine(completion: Continuation<T>) {
    val actualCompletion = h_2.a(completion)
    val value = try {
        val context = completion.context
        // Clears the state before starting. The finally block restores it even when the start
        // throws.
        val oldState = x_2.c(context, null)
        try {
            startCoroutineUninterceptedOrReturn(actualCompletion)
        } finally {
            x_2.a(context, oldState)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // When suspended, the coroutine resumes the completion itself later; only an immediate result
    // is passed on here.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

fun <R, T> (suspend R.() -> T).startCoroutineWithReceiver(receiver: R, completion: Continuation<T>) {
    val actualCompletion = h_2.a(completion)
    val value = try {
        val context = completion.context
        val oldState = x_2.c(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            x_2.a(context, oldState)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

fun <T, R> s_2<T>.runCancellable(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // A thrown exception becomes a v_2 value, so it follows the same path as a failed result.
        v_2(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = S(result)
    // Still waiting for children to complete
    if (state === k1_2.b) return COROUTINE_SUSPENDED
    // A failed outcome is rethrown to the caller rather than returned.
    if (state is v_2) throw state.a
    return k1_2.h(state)
}
