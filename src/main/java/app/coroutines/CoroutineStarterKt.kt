package app.coroutines

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.coroutineScope
import kotlin.coroutines.Continuation

// Starts the block at once in the caller's thread, with the completion's thread context set for
// the start; a failure on start goes to the completion, and when suspended the coroutine resumes
// the completion itself later.
@OptIn(InternalCoroutinesApi::class)
fun <T> (suspend () -> T).startCoroutine(completion: Continuation<T>) {
    CoroutineStart.UNDISPATCHED(this, completion)
}

@OptIn(InternalCoroutinesApi::class)
fun <R, T> (suspend R.() -> T).startCoroutineWithReceiver(receiver: R, completion: Continuation<T>) {
    CoroutineStart.UNDISPATCHED(this, receiver, completion)
}

// Runs the block in a scope of its own and waits for its children; a failed outcome is rethrown
// to the caller rather than returned.
suspend fun <T, R> runCancellable(receiver: R, block: suspend R.() -> T): T =
    coroutineScope { receiver.block() }
