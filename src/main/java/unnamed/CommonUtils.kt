/*
 * Gathers stateless helpers that are called directly on the companion: thread and null checks,
 * closing a resource without hiding an earlier exception, decoding an audio track into a WAV file,
 * mapping billing response data and purchase JSON into result objects, a lookup in hash-sorted
 * arrays, JSON-to-collection conversion, array copying that tolerates a changing collection,
 * capacity growth, UTF-8 length counting and draining a coroutine channel. None of the helpers
 * reads the companion's mutable fields, so they do not depend on each other's state. The one fixed
 * order of calls is inside extractAudioToWav: it writes a zero-filled header, streams the PCM
 * data, closes the stream, and only then calls writeWavHeader to overwrite the first 44 bytes.
 */
package unnamed

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.Arrays
import java.util.ConcurrentModificationException
import java.util.LinkedHashMap
import java.util.Objects
import java.util.concurrent.CancellationException
import org.json.JSONArray
import org.json.JSONObject

abstract class CommonUtils : Toggleable {

    /**
     * Subclasses decide how the flag is stored; the base class keeps no flag of its own.
     */
    abstract fun setFlag(flag: Boolean)

    /**
     * This hook does nothing by default, so subclasses override it only if they need to react to a
     * change.
     */
    open fun onFlagChanged(flag: Boolean) {
    }

    companion object {
        @JvmField var isReady: Boolean = false

        @JvmField var retryCount: Int = 0

        @JvmField var verbose: Boolean = false

        @JvmField var timeoutMillis: Long = 30_000L

        @JvmField var maxRetries: Int = 3

        @Volatile
        @JvmField var running: Boolean = true

        @JvmStatic
        fun equalsNullSafe(a: Any?, b: Any?): Boolean {
            // This comparison lets two nulls count as equal and never calls equals on a null
            // receiver; indexOfKey relies on it to match null keys.
            return if (a == null) b == null else a == b
        }

        @JvmStatic
        fun checkCalledOnLooper(handler: Handler) {
            // Looper.myLooper() is null on a thread without a looper, so such a thread never
            // matches and the message reports "null current looper".
            val currentLooper = Looper.myLooper()
            if (currentLooper != handler.looper) {
                val currentThreadName = currentLooper?.thread?.name ?: "null current looper"
                val handlerThreadName = handler.looper.thread.name
                throw IllegalStateException(
                    "Must be called on $handlerThreadName thread, but got $currentThreadName."
                )
            }
        }

        @JvmStatic
        fun checkNotNull(ref: Any?) {
            if (ref == null) {
                // The failure is left to Preconditions.fail, so whether and how this stops the
                // caller depends on that method.
                Preconditions.fail("null reference")
            }
        }

        @JvmStatic
        fun checkNotNullWithMessage(message: String, ref: Any?) {
            if (ref == null) {
                Preconditions.fail(message)
            }
        }

        @Suppress("SwallowedException")
        @JvmStatic
        @Throws(IOException::class)
        fun closeWithSuppressed(closeable: Closeable?, exception: Throwable?) {
            if (closeable == null) return
            // With no earlier exception, a failure from close propagates to the caller as the
            // primary error.
            if (exception == null) {
                closeable.close()
            } else {
                try {
                    closeable.close()
                } catch (closeException: Throwable) {
                    // When an exception is already in flight, a failure from close is attached to
                    // it as suppressed and not thrown, so the original stays the one the caller
                    // sees.
                    exception.addSuppressed(closeException)
                }
            }
        }

        @JvmStatic
        fun <T> bindCollector(flow: Flow<T>, collector: Collector) {
            // The collector is wrapped twice, first in a Consumer and then in an ObserverWrapper,
            // and only that outer wrapper is handed to the flow.
            val consumer = Consumer(collector)
            val onSubscriber = ObserverWrapper(consumer)
            flow.collect(onSubscriber)
        }

        private const val MAX_DECODE_TIME_MILLIS = 15_000L
        private const val AUDIO_TIMEOUT_US = 5_000L
        private const val WAV_HEADER_SIZE = 44

        @JvmStatic
        @Throws(IOException::class)
        fun extractAudioToWav(input: File, output: File, shouldAbort: () -> Boolean) {
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(input.path)
                // The first track whose MIME type starts with "audio/" is chosen; if there is
                // none, first throws NoSuchElementException before any decoder is created.
                val trackIndex = (0 until extractor.trackCount).first {
                    extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
                }
                val format = extractor.getTrackFormat(trackIndex)
                extractor.selectTrack(trackIndex)
                val mime = requireNotNull(format.getString(MediaFormat.KEY_MIME))
                val codec = MediaCodec.createDecoderByType(mime)
                try {
                    codec.configure(format, null, null, 0)
                    codec.start()

                    val bufferInfo = MediaCodec.BufferInfo()
                    var sawInputEOS = false
                    var sawOutputEOS = false
                    var sampleCount = 0
                    var pcmWriter: PcmWriter? = null
                    val startTime = SystemClock.elapsedRealtime()

                    // The stream is closed by use before the header is written, so every PCM byte
                    // is flushed to the file before RandomAccessFile reopens it.
                    BufferedOutputStream(FileOutputStream(output), 8192).use { stream ->
                        // Placeholder for the header, written once the sample count is known
                        stream.write(ByteArray(WAV_HEADER_SIZE))

                        while (!sawOutputEOS) {
                            // check throws IllegalStateException when the caller asks to abort or
                            // 15 000 ms have passed since decoding began, which ends the loop even
                            // if the decoder stalls.
                            check(!shouldAbort() && SystemClock.elapsedRealtime() < startTime + MAX_DECODE_TIME_MILLIS)

                            if (!sawInputEOS) {
                                val inputIndex = codec.dequeueInputBuffer(AUDIO_TIMEOUT_US)
                                if (inputIndex >= 0) {
                                    val buffer = requireNotNull(codec.getInputBuffer(inputIndex))
                                    val sampleSize = extractor.readSampleData(buffer, 0)
                                    // readSampleData returns a negative size once the track is
                                    // exhausted; that buffer is still queued with size 0 and the
                                    // end-of-stream flag so the decoder can drain.
                                    val eos = sampleSize < 0
                                    val flags = if (eos) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0
                                    // sampleTime is -1 after the last sample, so it is clamped to
                                    // 0 before it is passed as a timestamp.
                                    val timestamp = extractor.sampleTime.coerceAtLeast(0)

                                    codec.queueInputBuffer(
                                        inputIndex,
                                        0,
                                        sampleSize.coerceAtLeast(0),
                                        timestamp,
                                        flags
                                    )
                                    if (!eos) extractor.advance() else sawInputEOS = true
                                }
                            }

                            val outputIndex = codec.dequeueOutputBuffer(bufferInfo, AUDIO_TIMEOUT_US)
                            // A negative index means no output buffer is ready yet or the decoder
                            // reported a status change; the loop then simply polls again.
                            if (outputIndex >= 0) {
                                try {
                                    if (bufferInfo.size > 0) {
                                        val buffer = requireNotNull(codec.getOutputBuffer(outputIndex))
                                        (buffer as Buffer).position(bufferInfo.offset)
                                        (buffer as Buffer).limit(bufferInfo.offset + bufferInfo.size)

                                        if (pcmWriter == null) {
                                            // The writer is created at the first non-empty output
                                            // because the decoder's output format is read from the
                                            // codec only at that point.
                                            pcmWriter = PcmWriter(stream, codec.outputFormat)
                                        }

                                        pcmWriter?.write(buffer)
                                    }
                                    sawOutputEOS = (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                                } finally {
                                    // This runs in finally, so the output buffer goes back to the
                                    // codec even if writing fails or the end flag is seen.
                                    codec.releaseOutputBuffer(outputIndex, false)
                                }
                            }
                        }

                        // The count stays 0 if no output buffer carried data, and the check below
                        // then fails.
                        sampleCount = pcmWriter?.sampleCount ?: sampleCount
                    }

                    check(sampleCount > 0)
                    writeWavHeader(output, sampleCount)

                } finally {
                    // The codec is released before the extractor, and both releases sit in finally
                    // blocks so that a failed decode still frees them.
                    codec.release()
                }

            } finally {
                extractor.release()
            }
        }

        @JvmStatic
        fun toBillingResult(response: BillingStatus): BillingResult {
            // Numeric codes are mapped one to one onto named codes, and anything unlisted becomes
            // ERROR; for example, 7 gives ITEM_ALREADY_OWNED while 6 gives ERROR.
            val responseCode = when (response.responseCode) {
                -2 -> BillingResponseCode.FEATURE_NOT_SUPPORTED
                -1 -> BillingResponseCode.SERVICE_DISCONNECTED
                0 -> BillingResponseCode.OK
                1 -> BillingResponseCode.USER_CANCELED
                2 -> BillingResponseCode.SERVICE_UNAVAILABLE
                3 -> BillingResponseCode.BILLING_UNAVAILABLE
                4 -> BillingResponseCode.ITEM_UNAVAILABLE
                5 -> BillingResponseCode.DEVELOPER_ERROR
                7 -> BillingResponseCode.ITEM_ALREADY_OWNED
                8 -> BillingResponseCode.ITEM_NOT_OWNED
                12 -> BillingResponseCode.NETWORK_ERROR
                else -> BillingResponseCode.ERROR
            }

            return BillingResult(
                responseCode,
                response.debugMessage,
                response.subResponseCode
            )
        }

        @JvmStatic
        fun parsePurchases(nativePurchases: List<PurchaseData>?): List<PlatformPurchase> {
            // A null list yields an empty list, not null, so callers can iterate the result
            // without a check.
            if (nativePurchases == null) return emptyList()

            val purchases = ArrayList<PlatformPurchase>(nativePurchases.size)

            for (nativePurchase in nativePurchases) {
                val json = nativePurchase.jsonObject

                // The account and profile id strings are read from the purchase JSON and then
                // paired into AccountIdentifiers.
                val tempObfuscatedAccountId = json.optString("obfuscatedAccountId")
                val tempObfuscatedProfileId = json.optString("obfuscatedProfileId")

                val obfuscatedIds = if (tempObfuscatedAccountId == null && tempObfuscatedProfileId == null) {
                    null
                } else {
                    ObfuscatedIds().apply {
                        first = tempObfuscatedAccountId
                        second = tempObfuscatedProfileId
                    }
                }

                val accountIdentifiers = obfuscatedIds?.run {
                    AccountIdentifiers(first, second)
                }


                val pendingPurchaseUpdate = json.optJSONObject("pendingPurchaseUpdate")
                val pendingPurchaseUpdateObject = if (pendingPurchaseUpdate == null) null else JsonWrapper(23, pendingPurchaseUpdate)
                // Only purchases that carry a "pendingPurchaseUpdate" object get pending data: its
                // product ids and token are read in the same way as the top-level ones.
                val pendingData = if (pendingPurchaseUpdateObject == null) {
                    null
                } else {
                    val pendingJson = pendingPurchaseUpdateObject.value as JSONObject

                    val productIds = ArrayList<String>()
                    if (pendingJson.has("productIds")) {
                        val ids = pendingJson.optJSONArray("productIds")
                        if (ids != null) {
                            for (i in 0 until ids.length()) {
                                productIds.add(ids.optString(i))
                            }
                        }
                    }

                    val purchaseToken = pendingJson.optString("purchaseToken")

                    PendingPurchaseUpdate(
                        Objects.requireNonNull(purchaseToken),
                        productIds
                    )
                }

                var orderId = json.optString("orderId")
                // An empty order id is stored as null, so the resulting Purchase never carries ""
                // as an order id.
                if (TextUtils.isEmpty(orderId)) {
                    orderId = null
                }
                val packageName = json.optString("packageName")
                val purchaseTime = json.optLong("purchaseTime")
                // The "token" key is preferred, and "purchaseToken" is read only as the fallback
                // when "token" is absent.
                val originalPurchaseToken = json.optString(
                    "token",
                    json.optString("purchaseToken")
                )
                val signature = nativePurchase.signature

                val productIds = ArrayList<String>()
                // A "productIds" array takes priority; a single "productId" is used only when that
                // array key is missing, and with neither key the list stays empty.
                if (json.has("productIds")) {
                    val ids = json.optJSONArray("productIds")
                    if (ids != null) {
                        for (i in 0 until ids.length()) {
                            productIds.add(ids.optString(i))
                        }
                    }
                } else if (json.has("productId")) {
                    val productId = json.optString("productId")
                    productIds.add(productId)
                }

                val isAutoRenewing = json.optBoolean("autoRenewing")
                val originalJson = nativePurchase.json
                val developerPayload = json.optString("developerPayload")
                // A missing "acknowledged" key counts as acknowledged, and a missing "quantity"
                // counts as 1.
                val isAcknowledged = json.optBoolean("acknowledged", true)
                val quantity = json.optInt("quantity", 1).toLong()
                // A raw state of 4 becomes PENDING; every other value, including a missing key
                // that defaults to 1, becomes PURCHASED.
                val purchaseStateInt = when (json.optInt("purchaseState", 1)) {
                    4 -> 2
                    else -> 1
                }
                val purchaseState = when (purchaseStateInt) {
                    1 -> PurchaseState.PURCHASED
                    2 -> PurchaseState.PENDING
                    else -> PurchaseState.UNSPECIFIED
                }
                purchases.add(
                    PlatformPurchase(
                        orderId,
                        packageName,
                        purchaseTime,
                        originalPurchaseToken,
                        signature,
                        productIds,
                        isAutoRenewing,
                        originalJson,
                        developerPayload,
                        isAcknowledged,
                        quantity,
                        purchaseState,
                        accountIdentifiers,
                        pendingData
                    )
                )
            }
            return purchases
        }

        @JvmStatic
        fun handleCoroutineException(context: ExecutionContext, exception: Throwable) {
            try {
                // The handler is looked up under ExceptionHandlerKey inside the try, so a failure
                // in the lookup or the cast is handled the same way as a failure in the handler
                // itself.
                val handler = context[ExceptionHandlerKey] as ExceptionHandler?
                if (handler != null) {
                    handler.handleException(exception)
                    return
                }
            } catch (secondException: Throwable) {
                // If the handler simply rethrows the exception it was given, that exception is
                // passed on unchanged. Otherwise the handler's failure becomes the cause of a new
                // exception, and the original is attached to it as suppressed.
                val finalException = if (exception === secondException) {
                    exception
                } else {
                    RuntimeException("Exception while trying to handle coroutine exception", secondException).apply {
                        addSuppressed(exception)
                    }
                }
                handleUncaught(context, finalException)
                return
            }
            // This line is reached only when the context holds no handler.
            handleUncaught(context, exception)
        }

        @JvmStatic
        fun indexOfKey(
            storage: IndexedArraySet,
            key: Any?,
            currentHash: Int
        ): Int {
            val size = storage.size

            if (size == 0) {
                return -1
            }

            var index = try {
                // The hashes are kept sorted, and the element at index i sits at array[i]. An
                // IndexOutOfBoundsException here means the size and arrays disagree, which is
                // reported as a concurrent modification.
                ContainerHelpers.binarySearch(storage.hashes, size, currentHash)
            } catch (e: IndexOutOfBoundsException) {
                throw ConcurrentModificationException()
            }

            // A negative search result means the hash is absent and is returned as is; otherwise a
            // hit on the first probed slot is returned at once.
            if (index < 0 || equalsNullSafe(key, storage.array[index])) {
                return index
            }

            // Entries sharing the hash sit next to each other: scan forward, then backward
            var end = index + 1
            while (end < size && storage.hashes[end] == currentHash) {
                if (equalsNullSafe(key, storage.array[end])) return end
                end++
            }

            index--
            while (index >= 0 && storage.hashes[index] == currentHash) {
                if (equalsNullSafe(key, storage.array[index])) return index
                index--
            }

            // The result is negative, with the bitwise complement of the slot just after the run
            // of equal hashes. For hashes [5,7,7,9] and an unmatched key with hash 7, end reaches
            // 3 and the method returns -4, so a new entry would go right after its hash twins.
            return end.inv()
        }

        @JvmStatic
        fun jsonToJava(jsonObj: Any?): Any? {
            return when {
                jsonObj is JSONObject -> {
                    val result = LinkedHashMap<String, Any?>()
                    // LinkedHashMap keeps the keys in the order keys() yields them, and nested
                    // objects and arrays are converted recursively.
                    for (key in jsonObj.keys().asSequence()) {
                        result[key] = jsonToJava(jsonObj.opt(key))
                    }
                    result
                }
                jsonObj is JSONArray -> {
                    val length = jsonObj.length()
                    val result = ArrayList<Any?>(length)
                    for (i in 0 until length) {
                        result.add(jsonToJava(jsonObj.opt(i)))
                    }
                    result
                }
                // JSONObject.NULL becomes a real null, and every other value, such as a string, a
                // number or a boolean, is returned unchanged.
                jsonObj == JSONObject.NULL -> null
                else -> jsonObj
            }
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun appendValue(buffered: Any?, item: Any?): Any? {
            // One value is stored bare. The second value turns the slot into an ArrayList holding
            // both, and later values are appended to that same list in place.
            if (buffered == null) {
                return item
            }
            return if (buffered is ArrayList<*>) {
                (buffered as ArrayList<Any?>).add(item)
                buffered
            } else {
                ArrayList<Any?>(4).apply {
                    add(buffered)
                    add(item)
                }
            }
        }

        @JvmStatic
        fun trimStackTraceAbove(throwable: RuntimeException, classNameToTrimFrom: String) {
            // The last frame of the named class is used as the cut point. If no frame matches,
            // lastMatch stays -1 and the whole trace is kept.
            val frames = throwable.stackTrace
            var lastMatch = -1
            for (index in frames.indices) {
                if (classNameToTrimFrom == frames[index].className) {
                    lastMatch = index
                }
            }
            throwable.stackTrace = Arrays.copyOfRange(frames, lastMatch + 1, frames.size)
        }

        @JvmStatic
        fun throwUninitialized(name: String) {
            val error = UninitializedException("lateinit property $name has not been initialized")
            // Trimming makes the trace begin at the caller of this helper, not inside CommonUtils.
            trimStackTraceAbove(error, CommonUtils::class.java.name)
            throw error
        }

        @JvmField
        val EMPTY_ARRAY: Array<Any?> = arrayOf()

        @JvmStatic
        fun toObjectArray(collection: Collection<*>): Array<Any?> {
            val size = collection.size
            // An empty collection, or one whose iterator is already empty, yields the shared
            // EMPTY_ARRAY and not a new array.
            if (size != 0) {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    var result = arrayOfNulls<Any>(size)
                    var i = 0
                    while (true) {
                        val next = i + 1
                        result[i] = iterator.next()
                        if (next >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            // The collection yielded more than its size: grow by about half
                            var newSize = next * 3 + 1 ushr 1
                            // If the multiplication overflows, the size is capped at 2147483645;
                            // if the array is already at that cap, OutOfMemoryError is thrown.
                            if (newSize <= next) {
                                newSize = 2147483645
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                            }
                            result = Arrays.copyOf(result, newSize)
                        } else if (!iterator.hasNext()) {
                            // When the iterator yields fewer elements than size reported, the
                            // array is cut down to the number actually read.
                            return Arrays.copyOf(result, next)
                        }
                        i = next
                    }
                }
            }
            return EMPTY_ARRAY
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun toTypedArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
            val size = collection.size
            var i = 0
            if (size == 0) {
                // This follows the toArray contract: for an empty collection the caller's array is
                // returned, with slot 0 nulled if it has one.
                if (array.isNotEmpty()) {
                    array[0] = null
                    return array
                }
            } else {
                val iterator = collection.iterator()
                if (iterator.hasNext()) {
                    // The caller's array is filled in place when it is large enough; otherwise a
                    // new array of the same component type and of the reported size is created.
                    var result: Array<Any?> = if (size <= array.size) {
                        array
                    } else {
                        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
                    }
                    while (true) {
                        val next = i + 1
                        result[i] = iterator.next()
                        if (next >= result.size) {
                            if (!iterator.hasNext()) {
                                return result
                            }
                            // The collection yielded more than its size: grow by about half
                            var newSize = next * 3 + 1 ushr 1
                            if (newSize <= next) {
                                newSize = 2147483645
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                            }
                            result = Arrays.copyOf(result, newSize)
                        } else if (!iterator.hasNext()) {
                            // When the caller's array had spare room, the slot after the last
                            // element is set to null to mark the end. An array filled exactly gets
                            // no marker.
                            if (result === array) {
                                array[next] = null
                                return array
                            }
                            return Arrays.copyOf(result, next)
                        }
                        i = next
                    }
                }
                // This covers a non-zero size whose iterator is already empty, which is treated
                // like an empty collection.
                if (array.isNotEmpty()) array[0] = null
            }
            return array
        }

        @JvmStatic
        fun toProductRequests(productList: List<ProductSpec>): ArrayList<ProductRequest>? {
            // The result is built in input order; a failure on any product abandons the whole
            // list.
            val productRequests = ArrayList<ProductRequest>(productList.size)
            for (product in productList) {
                val ids = ObfuscatedIds()
                ids.first = product.productId

                // The type is chosen by the enum's ordinal: 0 gives "inapp" and 1 gives "subs",
                // and any other ordinal throws UninitializedException.
                val type = when (product.productType.ordinal) {
                    0 -> "inapp"
                    1 -> "subs"
                    else -> throw UninitializedException()
                }

                ids.second = type

                when {
                    "first_party" == type -> {
                        Preconditions.failArgument(
                            "Serialized doc id must be provided for first party products."
                        )
                        return null
                    }
                    else -> if (ids.first == null) {
                        // A null product id is reported through failArgument, and the method then
                        // returns null for the whole list rather than skipping that entry.
                        Preconditions.failArgument("Product id must be provided.")
                        return null
                    } else {
                        productRequests.add(ProductRequest(ids))
                    }
                }
            }

            return productRequests
        }

        // Writes a mono 16-bit PCM header at 16 kHz over the first 44 bytes
        @JvmStatic
        @Throws(IOException::class)
        fun writeWavHeader(output: File, sampleCount: Int) {
            // Each sample takes two bytes. For example, 16000 samples give dataSize 32000, and the
            // RIFF size field becomes 32036, which is the file length minus 8.
            val dataSize = sampleCount * 2
            val wavHeader = ByteBuffer.allocate(WAV_HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN).apply {
                put("RIFF".toByteArray())
                putInt(dataSize + 36)
                put("WAVEfmt ".toByteArray())
                putInt(16)
                putShort(1)
                putShort(1)
                putInt(16000)
                // The byte rate is 16000 samples per second times 2 bytes, and the next field, 2,
                // is the bytes per sample frame.
                putInt(32000)
                putShort(2)
                putShort(16)
                put("data".toByteArray())
                putInt(dataSize)
            }

            // RandomAccessFile opens the file at offset 0, so only the 44 placeholder bytes are
            // overwritten and the PCM data after them is left intact.
            RandomAccessFile(output, "rw").use { raf ->
                raf.write(wavHeader.array())
            }
        }

        // Emits every element of the producer's channel; when [consume] is set the channel is cancelled afterwards
        @JvmStatic
        suspend fun collectChannel(collector: suspend (Any?) -> Unit, producer: ProducerScope<Any>, consume: Boolean): Any {
            try {
                val iterator = ChannelIterator(producer.channel)
                while (iterator.hasNext()) {
                    val element = iterator.receiveResult
                    // hasNext() stores the element in receiveResult. It is reset to
                    // NO_RECEIVE_RESULT after each read, so a read without a fresh hasNext() is
                    // caught instead of handing out a stale element.
                    if (element === ChannelSymbols.NO_RECEIVE_RESULT) {
                        throw IllegalStateException("`hasNext()` has not been invoked")
                    }
                    iterator.receiveResult = ChannelSymbols.NO_RECEIVE_RESULT
                    if (element === ChannelSymbols.CHANNEL_CLOSED) {
                        // A closed channel ends the collection with its close cause, or with
                        // ClosedReceiveChannelException when it closed without one.
                        throw iterator.channel.closeCause() ?: ClosedReceiveChannelException("Channel was closed")
                    }
                    collector(element)
                }
            } catch (error: Throwable) {
                if (consume) {
                    // A failure that is not a cancellation is wrapped so the producer is cancelled
                    // with a CancellationException, while the caller still receives the original
                    // error.
                    val e = error as? CancellationException ?: CancellationException(
                        "Channel was consumed, consumer had failed"
                    ).apply { initCause(error) }
                    producer.cancel(e)
                }
                throw error
            }

            if (consume) {
                // After a normal end the producer is cancelled without a cause, but only when
                // consume is set.
                producer.cancel(cause = null)
            }

            return Unit
        }

        @JvmStatic
        fun growCapacity(current: Int, minCapacity: Int): Int {
            return when {
                minCapacity < 0 -> {
                    // A negative minCapacity means the required count overflowed Int. The method
                    // returns 0 only if failArgument returns.
                    Preconditions.failArgument("cannot store more than Integer.MAX_VALUE elements")
                    0
                }
                minCapacity <= current -> current
                else -> {
                    // Capacity first grows by half plus one, for example from 10 to 16. If that is
                    // still short, it rounds up to the next power of two: current 4 with min 20
                    // gives 7, then (19).takeHighestOneBit() = 16, doubled to 32.
                    var grown = current + (current shr 1) + 1
                    if (grown < minCapacity) {
                        val highest = (minCapacity - 1).takeHighestOneBit()
                        grown = highest + highest
                    }
                    // Overflow from doubling is clamped to Int.MAX_VALUE.
                    if (grown < 0) Int.MAX_VALUE else grown
                }
            }
        }

        // Number of bytes the string takes when encoded as UTF-8
        @JvmStatic
        fun utf8Length(sequence: String): Int {
            val sequenceLength = sequence.length
            var extraBytes = 0
            var utf16Length = 0
            // ASCII characters take one byte each, and the leading ASCII run is skipped because
            // the base count already assumes one byte per character.
            while (utf16Length < sequenceLength && sequence[utf16Length].code < 128) {
                ++utf16Length
            }
            var utf8Length = sequenceLength

            while (utf16Length < sequenceLength) {
                val c = sequence[utf16Length]
                if (c.code < 2048) {
                    // (127 - code) >>> 31 is 1 exactly when the code is above 127, so characters
                    // from 128 to 2047 add one extra byte; 'é' (233) gives 1.
                    utf8Length += 127 - c.code ushr 31
                    ++utf16Length
                } else {
                    try {
                        while (utf16Length < sequenceLength) {
                            val charAt = sequence[utf16Length]
                            when {
                                charAt.code < 2048 -> extraBytes += 127 - charAt.code ushr 31
                                else -> {
                                    // Characters at 2048 and above add two extra bytes, giving
                                    // three in total. A surrogate pair also adds two, which with
                                    // its two base units makes four bytes, and the low surrogate
                                    // is skipped by the extra increment.
                                    extraBytes += 2
                                    when (charAt) {
                                        in '\ud800'..'\udfff' -> {
                                            val cp = Character.codePointAt(sequence, utf16Length)
                                            when {
                                                cp < Character.MIN_SUPPLEMENTARY_CODE_POINT -> {
                                                    throw UnpairedSurrogateException("Unpaired surrogate at index $utf16Length of $sequenceLength")
                                                }
                                                else -> ++utf16Length
                                            }
                                        }
                                    }
                                }
                            }
                            ++utf16Length
                        }
                    } catch (unpairedSurrogate: UnpairedSurrogateException) {
                        // An unpaired surrogate stops the counting, and the length is taken from
                        // the standard encoder's output instead, which replaces the lone
                        // surrogate.
                        return sequence.toByteArray(StandardCharsets.UTF_8).size
                    }
                    utf8Length += extraBytes
                    break
                }
            }

            // A total smaller than the character count means the Int sum wrapped, and the message
            // adds 2^32 to report the true byte count.
            if (utf8Length < sequenceLength) {
                throw IllegalArgumentException("UTF-8 length does not fit in int: ${utf8Length + 4294967296L}")
            }
            return utf8Length
        }

        @JvmField val conditionFalse: Condition = Condition("CONDITION_FALSE", 2)

        @JvmField val sentinel: Sentinel = Sentinel(2)

        /**
         * This is a plain object with no state of its own, so it can serve as a shared monitor for
         * synchronized blocks.
         */
        @JvmField val lock: Any = Any()
    }
}
