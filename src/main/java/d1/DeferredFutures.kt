package d1

import androidx.concurrent.futures.CallbackToFutureAdapter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import com.google.common.util.concurrent.ListenableFuture

/**
 * Converts this deferred value to an instance of [ListenableFuture] that completes with the
 * deferred's result, failure or cancellation.
 *
 * @param tag an optional tag returned to the future adapter.
 */
public fun <T> Deferred<T>.asListenableFuture(
  tag: Any? = "Deferred.asListenableFuture"
): ListenableFuture<T> =
  CallbackToFutureAdapter.getFuture { completer ->
    invokeOnCompletion {
        // A null cause means normal completion, so getCompleted() cannot throw here.
        if (it != null) {
          // Cancellation is reported as cancelling the future, not as a failure.
          if (it is CancellationException) {
            completer.setCancelled()
          } else {
            completer.setException(it)
          }
        } else {
          completer.set(getCompleted())}
    }
    // The lambda's last value is the tag given back to the adapter.
    tag
  }
