/*
 * The coroutine pieces CommonUtils names in Kotlin: the key of a context's ExceptionHandler, the
 * last resort for an exception no handler took, and a producer with the channel it fills.
 */
package unnamed

import java.util.concurrent.CancellationException
import java.util.concurrent.LinkedBlockingQueue

/** The key an ExceptionHandler is stored under in an ExecutionContext. */
object ExceptionHandlerKey : ContextKey

/** Hands an exception that no handler of the context took to the current thread's uncaught-exception handler. */
fun handleUncaught(context: ExecutionContext, exception: Throwable) {
    val thread = Thread.currentThread()
    thread.uncaughtExceptionHandler.uncaughtException(thread, exception)
}

/**
 * A producer and its channel. The producer sends elements and closes the channel, with a cause if it
 * failed; a ChannelIterator receives them in order. Cancelling drops what is still queued and closes
 * the channel, so a later send throws.
 */
class ProducerScope<E : Any> {
    private val queue = LinkedBlockingQueue<Any>()
    private var closed = false
    @Volatile private var cause: Throwable? = null

    /** The channel the producer fills is the producer's own. */
    val channel: ProducerScope<E> get() = this

    @Synchronized
    fun send(element: E) {
        check(!closed) { "Channel was closed" }
        queue.put(element)
    }

    @Synchronized
    fun close(cause: Throwable?) {
        if (closed) return
        closed = true
        this.cause = cause
        queue.put(ChannelSymbols.CHANNEL_CLOSED)
    }

    @Synchronized
    fun cancel(cause: CancellationException?) {
        queue.clear()
        if (!closed) {
            closed = true
            this.cause = cause
        }
        queue.put(ChannelSymbols.CHANNEL_CLOSED)
    }

    /** The cause the channel was closed with, or null. */
    fun closeCause(): Throwable? = cause

    /** Waits for the next element; ChannelSymbols.CHANNEL_CLOSED, again on every call, once the channel is closed and drained. */
    fun receive(): Any {
        val element = queue.take()
        if (element === ChannelSymbols.CHANNEL_CLOSED) queue.put(element)
        return element
    }
}
