package d1

import androidx.concurrent.futures.c_2
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import v6.d_2

/**
 * Converts this deferred value to an instance of [d_2] that completes with the
 * deferred's result, failure or cancellation.
 *
 * @param tag an optional tag returned to the future adapter.
 */
public fun <T> Deferred<T>.asListenableFuture(
  tag: Any? = "Deferred.asListenableFuture"
): d_2<T> =
  c_2.a { completer ->
    invokeOnCompletion {
        // A null cause means normal completion, so getCompleted() cannot throw here.
        if (it != null) {
          // Cancellation is reported as cancelling the future, not as a failure.
          if (it is CancellationException) {
            completer.d()
          } else {
            completer.f(it)
          }
        } else {
          completer.c(getCompleted())}
    }
    // The lambda's last value is the tag given back to the adapter.
    tag
  }
