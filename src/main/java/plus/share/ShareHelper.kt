/*
 * Holds five untyped slots (context, payload, manager, state, executor) plus an integer kind, and
 * each constructor fills them for one of several unrelated jobs: sharing text and files through an
 * Android chooser, advertising a Bluetooth LE beacon, restoring a comma-separated queue from
 * SharedPreferences, answering cue queries by timestamp, sending transport events, and building
 * objects from providers in get(). Each method casts the slots to the types its own job needs, so
 * a method only works on an instance built by the matching constructor or with the slots set to
 * those types. Sharing copies files into a private cache subdirectory, turns them into content
 * URIs and grants read access before starting the chooser. Beacon advertising lays identifiers,
 * power and data fields into one byte packet at offsets taken from the parser, then hands it to
 * the platform advertiser.
 */
package plus.share

import A0.y_2

import A7.a_2
import A7.b_2
import A7.f_2

import J8.o_2

import M5.X_2

import Q5.j_2

import R7.n_2

import U3.p1_2

import Z8.h_2

import android.app.Activity
import android.app.PendingIntent
import android.bluetooth.BluetoothManager
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.Pair

import com.google.firebase.auth.FirebaseAuthRegistrar

import dev.fluttercommunity.plus.share.SharePlusPendingIntent

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledThreadPoolExecutor

import m8.g_2
import m8.r_2

import p0.C_2

import s4.p_2

import z2.s_2

/**
 * The interfaces are served by different kinds: a, d, e and k read the cue data of kind 10, c
 * forwards all five slots, and get switches on kind.
 */
class ShareHelper : P5.b_2, Z2.b_2, s4.d_2, o1.d_2 {
    companion object {
        /**
         * Kind value set by the constructor that takes a Context and an f_2, the one whose slots
         * share() reads.
         */
        const val DEFAULT_KIND = 0

        /**
         * Returns the part of mimeType up to pos when o_2.M accepts it; null or any rejected input
         * gives "*", which multiMimeType compares as a main type.
         */
        @JvmStatic
        fun getMainType(mimeType: String?): String {
            if (mimeType != null) {
                val pos = o_2.P(mimeType, "/", 0, 6)
                if (o_2.M(mimeType, "/")) {
                    return mimeType.substring(0, pos)
                }
            }
            return "*"
        }

        /**
         * Builds a kind 9 instance and fills its deque from preferences; the lock on the deque
         * keeps another thread from seeing it half loaded.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun loadQueue(preferences: SharedPreferences, executor: ScheduledThreadPoolExecutor): ShareHelper {
            val helper = ShareHelper(preferences, executor)
            synchronized(helper.state as ArrayDeque<String>) {
                (helper.state as ArrayDeque<String>).clear()
                // Reads the stored string under the key held in payload; a missing key gives ""
                // and so an empty queue.
                val queueStr = (helper.context as SharedPreferences).getString(helper.payload as String, "")
                // A stored string that lacks the separator is not loaded at all, so the queue
                // stays empty.
                if (TextUtils.isEmpty(queueStr) || !queueStr!!.contains(helper.manager as String)) {
                    return helper
                }
                // The separator is used as a regex; for "," this is a plain split, e.g. "a,b,"
                // gives "a", "b" and "", and the empty piece is skipped below.
                val elements = queueStr.split(Regex(helper.manager as String)).toTypedArray()
                if (elements.isEmpty()) {
                    Log.e(
                        "FirebaseMessaging",
                        "Corrupted queue. Please check the queue contents and item separator provided"
                    )
                }
                for (element in elements) {
                    if (!TextUtils.isEmpty(element)) {
                        (helper.state as ArrayDeque<String>).add(element)
                    }
                }
            }
            return helper
        }

        /**
         * Logs the exception class, message and full stack trace on one line.
         */
        @JvmStatic
        fun logError(e: Throwable) {
            Log.e("WebChromeClientImpl", "${e.javaClass.simpleName}, Message: ${e.message}, Stacktrace: ${Log.getStackTraceString(e)}")
        }
    }

    /**
     * Fixed per constructor: 0, 6, 7, 8, 9 or 10, or any value passed to the six-argument
     * constructor; only get() branches on it.
     */
    @JvmField
    val kind: Int
    /**
     * Context for sharing and kind 7, the beacon transmitter for kind 6, preferences for kind 9
     * and the cue root for kind 10.
     */
    @JvmField
    var context: Any? = null
    /**
     * Optional activity for sharing and beacons, queue key for kind 9, sorted cue times for kind
     * 10.
     */
    @JvmField
    var payload: Any? = null
    /**
     * Result holder for share() and startAdvertising(), separator for kind 9, read-only style map
     * for kind 10.
     */
    @JvmField
    var manager: Any? = null
    /**
     * Authority holder for share(), queue deque for kind 9, layout map for kind 10, cached channel
     * for kind 7.
     */
    @JvmField
    var state: Any? = null
    /**
     * Flags holder for share(), scheduler for kind 9, Base64 image map for kind 10.
     */
    @JvmField
    var executor: Any? = null

    /**
     * Kind 8 leaves all five slots null.
     */
    constructor() {
        kind = 8
    }

    /**
     * Stores the five values as given under kind k; get() uses this form for kinds 1, 2 and the
     * rest.
     */
    constructor(
        o: Any?,
        o1: Any?,
        o2: Any?,
        o3: Any?,
        o4: Any?,
        k: Int
    ) {
        kind = k
        context = o
        payload = o1
        manager = o2
        state = o3
        executor = o4
    }

    /**
     * Kind 6 keeps the activity in payload and a beacon transmitter in context, which
     * startAdvertising later configures and uses.
     */
    constructor(
        activity: H7.b_2,
        parser: h_2
    ) {
        kind = 6
        payload = activity
        val applicationContext = activity.applicationContext
        // Defaults of low-power mode and high transmit power apply unless startAdvertising finds
        // overrides in its arguments.
        val beaconTransmitter = W4.h_2().apply {
            a = AdvertiseSettings.ADVERTISE_MODE_LOW_POWER
            b = AdvertiseSettings.ADVERTISE_TX_POWER_HIGH
            f = parser
        }
        // Without a BluetoothManager the advertiser field d stays unset, so a later
        // startAdvertising fails inside its try block and only logs.
        val bm = applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        if (bm != null) {
            beaconTransmitter.apply {
                b9.b_2.a(
                    "BeaconTransmitter",
                    "new BeaconTransmitter constructed.  mbluetoothLeAdvertiser is %s",
                    bm.adapter.bluetoothLeAdvertiser.also { d = it })
            }

        } else {
            b9.b_2.c("BeaconTransmitter", "Failed to get BluetoothManager")
        }
        // Stored even when Bluetooth is unavailable, so startAdvertising can still run its packet
        // building.
        context = beaconTransmitter
    }

    /**
     * Kind 0 leaves payload null, so share() falls back to this Context for its cache directory
     * and package manager unless payload is set later.
     */
    constructor(
        context: Context,
        manager: f_2
    ) {
        kind = 0
        this.context = context
        payload = null
        this.manager = manager
        state = s_2.q(a_2(this, 0))
        executor = s_2.q(b_2(0))
    }

    /**
     * Kind 7 leaves state null; getChannel() fills it on first use.
     */
    constructor(
        binaryMessenger: R7.f_2,
        context: Context,
        delegate: r_2
    ) {
        kind = 7
        payload = binaryMessenger
        // Wraps the messenger twice before building the object kept in manager.
        val messengerApi = m8.e_2(binaryMessenger)
        val apiWrapper = p1_2(messengerApi, 18)
        manager = m8.c_2(apiWrapper)
        this.context = context
        executor = delegate
    }

    /**
     * Kind 10 keeps the root in context, layouts in state, Base64 images in executor and an
     * unmodifiable view of map in manager.
     */
    constructor(
        root: u1.c_2,
        map: HashMap<*, *>,
        layouts: HashMap<*, *>,
        images: HashMap<*, *>
    ) {
        kind = 10
        context = root
        state = layouts
        executor = images
        @Suppress("UNCHECKED_CAST")
        manager = Collections.unmodifiableMap<String, HashMap<*, *>>(map as HashMap<String, HashMap<*, *>>?)
        // The TreeSet sorts the times ascending and drops duplicates, so payload holds each
        // distinct time once, in order.
        val cues = TreeSet<Long>()
        root.d(cues, false)
        // Copies the set into a primitive array, which a, d and k index directly.
        val cueTimesUs = LongArray(cues.size)
        var i: Int = 0
        val iterator: Iterator<Long> = cues.iterator()
        while (iterator.hasNext()) {
            cueTimesUs[i] = iterator.next()!!
            i++
        }
        payload = cueTimesUs
    }

    /**
     * Kind 9 starts with an empty deque, the key "topic_operation_queue" and "," as separator;
     * loadQueue fills the deque.
     */
    constructor(
        preferences: SharedPreferences,
        executor: ScheduledThreadPoolExecutor
    ) {
        kind = 9
        state = ArrayDeque<String>()
        context = preferences
        payload = "topic_operation_queue"
        manager = ","
        this.executor = executor
    }

    /**
     * Returns the position C_2.b finds for timeUs in the sorted times, or -1 when that position is
     * past the end of the array.
     */
    override fun a(timeUs: Long): Int {
        val timesUs = payload as LongArray
        val index = C_2.b(timesUs, timeUs, false)
        return if (index < timesUs.size) index else -1
    }

    /**
     * Casts all five slots to p_2 and passes them with the container to the registrar's component
     * lambda.
     */
    override fun c(container: s4.r_2): Any? {
        return FirebaseAuthRegistrar.`_lambda$getComponents$0`(
            context as p_2?, payload as p_2?, manager as p_2?,
            state as p_2?, executor as p_2?, container
        )
    }

    /**
     * Indexes the cue times directly, so an index outside 0 until k() throws.
     */
    override fun d(index: Int): Long {
        return (payload as LongArray)[index]

    }

    /**
     * Builds the cues for timeUs: first image cues from subtitles, then text cues from cueBuilders
     * in ascending key order.
     */
    @Suppress("UNCHECKED_CAST")
    override fun e(timeUs: Long): List<o0.b_2> {
        val textRenderer: u1.c_2 = context as u1.c_2
        val subtitles = ArrayList<Pair<String, String>>()
        // Fills subtitles with pairs whose first is a layout key and second an image key.
        textRenderer.g(timeUs, textRenderer.h, subtitles)
        // A TreeMap keeps the builders sorted by key, which fixes the order of text cues in the
        // result.
        val cueBuilders = TreeMap<String, o0.a_2>()
        textRenderer.i(timeUs, false, textRenderer.h, cueBuilders)
        textRenderer.h(
            timeUs,
            manager as Map<String, u1.f_2>,
            state as Map<String, u1.f_2>,
            textRenderer.h,
            cueBuilders
        )
        // Image cues are added before text cues.
        val cues = ArrayList<o0.b_2>()
        for (subtitle in subtitles) {
            val base64Data = executor as HashMap<*, *>
            val cacheKey = subtitle.second
            // A pair whose image key has no Base64 entry is skipped without a cue.
            val encodedBitmap: String = base64Data[cacheKey] as String? ?: continue
            val bitmapData = Base64.decode(encodedBitmap, Base64.DEFAULT)
            // BitmapFactory returns null for bytes it cannot decode, so the cue may carry a null
            // bitmap.
            val bitmap: Bitmap? = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size)
            val layoutConfigs = state as Map<String, u1.f_2>

            // The layout must exist for the pair's first value, or the !! below throws.
            val layout: u1.f_2? = layoutConfigs[subtitle.first]
            cues.add(
                o0.b_2(
                    null,
                    null,
                    null,
                    bitmap,
                    layout!!.c,
                    0,
                    layout.e,
                    layout.b,
                    0,
                    Int.MIN_VALUE,
                    -Float.MAX_VALUE,
                    layout.f,
                    layout.g,
                    false,
                    Color.BLACK,
                    layout.j,
                    0.0f,
                    0
                )
            )
        }

        // Every builder key must name a layout, or the !! below throws.
        val layoutConfigs = state as Map<String, u1.f_2>
        for (entry in cueBuilders.entries) {
            val layout = layoutConfigs[entry.key]!!
            val cueBuilder = entry.value as o0.a_2
            val text = cueBuilder.a as SpannableStringBuilder
            val shiftSpans = text.getSpans(0, text.length, u1.a_2::class.java)
            // Remove the text covered by the marker spans.
            for (span in shiftSpans) {
                val start = text.getSpanStart(span)
                val end = text.getSpanEnd(span)
                text.replace(start, end, "")
            }
            // Collapse runs of spaces and trim spaces around line breaks.
            var index: Int = 0
            // Each run of spaces is cut to its first space; for "a   b" the space at 1 has two
            // more after it, so delete(1, 3) leaves "a b".
            if (text.length > 0) {
                index = 0
                while (index < text.length) {
                    if (text[index] == ' ') {
                        val startSpaces: Int = index + 1
                        var endSpaces: Int = index + 1
                        while (endSpaces < text.length && text[endSpaces] == ' ') {
                            endSpaces++
                        }
                        val countSpaces: Int = endSpaces - startSpaces
                        if (countSpaces > 0) {
                            text.delete(index, index + countSpaces)
                        }
                    }
                    index++
                }
            }

            // After collapsing, at most one leading space remains, so one deletion is enough.
            if (text.length > 0 && text[0] == ' ') {
                text.delete(0, 1)
            }
            // Drops the space that follows a line break, e.g. "x\n y" becomes "x\ny".
            index = 0
            while (index < text.length - 1) {
                if (text[index] == '\n' && text[index + 1] == ' ') {
                    text.delete(index + 1, index + 2)
                }
                index++
            }
            if (text.length > 0 && text[text.length - 1] == ' ') {
                text.delete(text.length - 1, text.length)
            }
            // Drops the space before a line break, e.g. "x \ny" becomes "x\ny".
            index = 0
            while (index < text.length - 1) {
                if (text[index] == ' ' && text[index + 1] == '\n') {
                    text.delete(index, index + 1)
                }
                index++
            }
            // Only one trailing line break is removed.
            if (text.length > 0 && text[text.length - 1] == '\n') {
                text.delete(text.length - 1, text.length)
            }
            // Copies position, anchor, size and other layout values onto the builder before it is
            // built.
            cueBuilder.e = layout.c
            cueBuilder.f = layout.d
            cueBuilder.g = layout.e
            cueBuilder.h = layout.b
            cueBuilder.l = layout.f
            cueBuilder.k = layout.i
            cueBuilder.j = layout.h
            cueBuilder.p = layout.j
            cues.add(cueBuilder.a())
        }
        return cues
    }

    /**
     * Creates the channel on the first call and returns the same one afterwards; state must be
     * null or a g_2.
     */
    fun getChannel(): n_2 {
        if (state == null) {
            state = g_2(this)
        }
        return state as g_2
    }

    /**
     * Kinds 1 and 2 build their objects from a mix of direct values (P5.c_2) and providers
     * (o8.a_2); every other kind takes the last branch.
     */
    override fun get(): Any? {
        return if (kind == 2) {
            val mainThreadScheduler = (context as P5.c_2).a as t8.j_2
            val networkRequestResultHandler = (payload as P5.c_2).a as k5.e_2
            val networkInfoRepository = (manager as o8.a_2).get() as M5.b_2
            val userSettingsRepository = (state as o8.a_2).get() as Q5.g_2
            val isReachable = executor as o8.a_2
            Q5.e_2(
                mainThreadScheduler, networkRequestResultHandler, networkInfoRepository,
                userSettingsRepository, if (isReachable is O5.a_2) isReachable else P5.a_2(isReachable)
            )
        }
        else if (kind == 1) {
            val itemUrlRequestHandler = (context as P5.c_2).a as i4.h_2
            val networkRequestResultHandler = (payload as P5.c_2).a as k5.e_2
            val apkVersionRequest = (manager as o8.a_2).get() as j_2
            val phoneIdRepository = (state as o8.a_2).get() as M5.l
            val mainThreadScheduler = (executor as P5.c_2).a as t8.j_2
            X_2(itemUrlRequestHandler, networkRequestResultHandler, apkVersionRequest, phoneIdRepository, mainThreadScheduler)
        }
        else {
            // The fallback branch needs context, payload, state and executor to be o8.a_2
            // providers and manager an X4.e_2.
            val executor = (context as o8.a_2).get() as Executor
            val uploadManager = (payload as o8.a_2).get() as Y2.f_2

            val networkClient = (manager as X4.e_2).get() as d3.c_2
            val tokenFactory = (state as o8.a_2).get() as e3.d_2
            val uploaderConfig = (this.executor as o8.a_2).get() as f3.c_2
            c3.a_2(
                executor,
                uploadManager,
                networkClient,
                tokenFactory,
                uploaderConfig
            )
        }

    }

    /**
     * Uses the activity's cache directory when payload is set, else the context's; share() clears
     * and recreates this directory.
     */
    fun getShareDirectory(): File =
        File(((payload as H7.b_2?) ?: context as Context).cacheDir, "share_plus")


    /**
     * From an Activity the runnable goes through runOnUiThread; from any other context it is
     * posted to the main looper.
     */
    fun runOnMainThread(runnable: Runnable) {
        val context = context as Context
        if (context is Activity) {
            context.runOnUiThread(runnable)
        } else {
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post(runnable)
        }
    }

    /**
     * Number of distinct cue times, i.e. the valid range for d().
     */
    override fun k(): Int {
        return (payload as LongArray).size
    }


    /**
     * Builds an internal event from the slots and runs its delivery on the scheduler's executor,
     * so this call returns before delivery.
     */
    fun send(event: U2.a_2, callback: U2.g_2) {
        val destination: X2.j_2 = context as X2.j_2
        // A null transport name or transformer throws here, before anything is scheduled.
        val transportName: String = payload as String? ?: throw NullPointerException("Null transportName")
        val transformer: U2.e_2 = state as U2.e_2? ?: throw NullPointerException("Null transformer")
        val encoding: U2.c_2? = manager as U2.c_2?
        val runtime: X2.p_2 = executor as X2.p_2
        val eventContext: X2.j_2 = destination.b(event.b)
        val builder = X2.h_2()
        builder.b = HashMap()
        builder.h = runtime.a.b()
        builder.i = runtime.b.b()
        builder.c = transportName
        // The payload bytes come from the transformer, paired with the optional encoding.
        builder.g = X2.l(
            encoding,
            transformer.apply(event.a) as ByteArray?
        )
        builder.e = null
        // The product value is copied only when the event carries one.
        val product: U2.b_2? = event.c
        if (product != null) {
            builder.f = product.a
        }
        val eventInternal = builder.c()
        val scheduler = runtime.c as c3.a_2
        val task = A4.r_2(scheduler, eventContext, callback, eventInternal, 4)
        scheduler.b.execute(task)

    }

    /**
     * Shares text alone when arguments has no "paths", otherwise copies each path into the share
     * directory and shares content URIs; sending goes through an activity if payload holds one.
     */
    @Throws(IOException::class)
    fun share(arguments: Map<String?, Any?>) {
        // Clears files left from an earlier share; listFiles gives null when the directory is
        // missing, and then nothing is deleted.
        getShareDirectory().let { shareDir ->
            val files = shareDir.listFiles()
            if (shareDir.exists() && !files.isNullOrEmpty()) {
                files.forEach { file -> file.delete() }
                shareDir.delete()
            }
        }
        // "uri" wins over "text" when both are set and only text is shared.
        val text: String? = arguments["text"] as String?
        val uri: String? = arguments["uri"] as String?
        val subject: String? = arguments["subject"] as String?
        val dialogTitle: String? = arguments["title"] as String?
        val originalPaths = (arguments["paths"] as List<*>?)?.filterIsInstance<String>()
        val mimeTypes = (arguments["mimeTypes"] as List<*>?)?.filterIsInstance<String>()
        val context = context as Context
        // A null "paths" list leaves uris null and selects the text branch; an empty list gives an
        // empty uris list and an IOException below.
        val uris: ArrayList<Uri>? = originalPaths?.let { paths ->
            paths.mapTo(ArrayList<Uri>(paths.size)) { path ->
                val originalFile = File(path)
                // A path whose canonical form cannot be read counts as outside the share
                // directory.
                val validPath = try {
                    originalFile.canonicalPath.startsWith(getShareDirectory().canonicalPath)
                } catch (e: IOException) {
                    false
                }
                // A file that already lies inside the share directory is rejected, since the
                // directory is cleared on every call.
                if (validPath) {
                    throw IOException("Shared file can not be located in '${getShareDirectory().canonicalPath}'")
                }
                getShareDirectory().let {
                    if (!it.exists()) {
                        it.mkdirs()
                    }
                }
                // Copies keep only the file name, so two paths with the same name end in one
                // target file and the later copy replaces the earlier one.
                val targetFile = File(getShareDirectory(), originalFile.name)
                if (!originalFile.exists()) {
                    throw A8.b_2(originalFile, null, "The source file doesn't exist.")
                }

                // An old target of the same name is removed first; if it cannot be removed the
                // share fails.
                if (targetFile.exists() && !targetFile.delete()) {
                    throw A8.b_2(
                        originalFile,
                        targetFile,
                        "Tried to overwrite the destination, but failed to delete it."
                    )
                }

                // For a directory only an empty target directory is created; its contents are not
                // copied.
                if (originalFile.isDirectory) {
                    if (!targetFile.mkdirs()) {
                        throw y_2(
                            originalFile,
                            targetFile,
                            "Failed to create target directory."
                        )
                    }
                } else {
                    targetFile.parentFile?.mkdirs()
                    FileInputStream(originalFile).use { input ->
                        FileOutputStream(targetFile).use { output ->
                            B2.f_2.s(input, output)
                        }
                    }
                }
                // The content URI uses the authority held in state, so state must be a p8.h_2
                // whose value is a String.
                C.f_2.getUriForFile(
                    (payload as H7.b_2?) ?: context,
                    (state as p8.h_2).value as String,
                    targetFile
                )
            }
        }
        val shareIntent = Intent()
        // Text share: the type is text/plain, and subject and title are added only when o_2.Q
        // rejects them.
        if (uris == null) {
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, uri ?: text)
            if (subject != null && !o_2.Q(subject)) {
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            }
            if (dialogTitle != null && !o_2.Q(dialogTitle)) {
                shareIntent.putExtra(Intent.EXTRA_TITLE, dialogTitle)
            }
        } else {
            // Reached when "paths" was given but empty.
            if (uris.isEmpty()) {
                throw IOException("Error sharing files: No files found")
            }
            if (uris.size == 1) {
                val mimeType = if (mimeTypes.isNullOrEmpty()) "*/*" else mimeTypes[0]
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.type = mimeType
                shareIntent.putExtra(Intent.EXTRA_STREAM, uris[0])
            } else {
                shareIntent.action = Intent.ACTION_SEND_MULTIPLE
                shareIntent.type = multiMimeType(mimeTypes)
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            }

            if (text != null && !o_2.Q(text)) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, text)
            }
            if (subject != null && !o_2.Q(subject)) {
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            }
            if (dialogTitle != null && !o_2.Q(dialogTitle)) {
                shareIntent.putExtra(Intent.EXTRA_TITLE, dialogTitle)
            }

            // Lets the receiving app read the content URIs through this intent.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The flags come from executor, a p8.h_2 holding a Number, combined with
        // FLAG_UPDATE_CURRENT; the chooser reports the chosen target through this broadcast.
        val pi = PendingIntent.getBroadcast(
            context, 0,
            Intent(context, SharePlusPendingIntent::class.java),
            ((executor as p8.h_2).value as Number).toInt() or PendingIntent.FLAG_UPDATE_CURRENT)
        val chooserIntent = Intent.createChooser(shareIntent, dialogTitle, pi.intentSender)

        // Grants read and write access on every URI to every activity that can handle the chooser,
        // not only the one the user picks.
        uris?.let {
            val resInfoList =
                ((payload as H7.b_2?) ?: context).packageManager.queryIntentActivities(
                    chooserIntent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )

            for (resolveInfo in resInfoList) {
                val packageName: String = resolveInfo.activityInfo.packageName
                for (uri2 in uris) {
                    ((payload as H7.b_2?) ?: context).grantUriPermission(
                        packageName,
                        uri2,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                }
            }
        }

        // With an activity in payload the chooser starts for a result; otherwise it runs from the
        // plain context.
        payload?.let {
            (payload as H7.b_2).startActivityForResult(chooserIntent, 22643)
        } ?: run {
            // Starting an activity from a non-activity context needs a new task.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val successManager = manager as f_2
            // Report "unavailable" once if no result has been sent yet.
            if (successManager.b.compareAndSet(false, true)) {
                val callback = successManager.a
                if (callback != null) {
                    callback.success("dev.fluttercommunity.plus/share/unavailable")
                    successManager.a = null
                }
            }
            context.startActivity(chooserIntent)
        }
    }

    private fun multiMimeType(mimeTypes: List<String>?): String {
        if (mimeTypes.isNullOrEmpty()) {
            return "*/*"
        }
        if (mimeTypes.size == 1) {
            return mimeTypes[0]
        }
        var newType = mimeTypes[0]
        for (i in 1..<mimeTypes.size) {
            if (newType != mimeTypes[i]) {
                if (getMainType(newType) == getMainType(mimeTypes[i])) {
                    newType = "${getMainType(mimeTypes[i])}/*"
                    continue
                } else {
                    return "*/*"
                }
            }
        }
        return newType
    }

    /**
     * Lays the beacon into one byte packet using the parser held by the transmitter, then starts
     * advertising; failures after packet building are logged, not thrown.
     */
    fun startAdvertising(beacon: Z8.d_2?, arguments: Map<*, *>?) {
        // Missing beacon data is reported once to the pending result, which is then cleared so it
        // cannot be answered twice.
        if (beacon == null || arguments == null) {
            (manager as Q7.i_2?)?.error("Broadcast", "Missing beacon data", null)
            manager = null
            return
        }
        // Only Int values override the stored mode and power; other types leave them unchanged.
        val broadcastBeacon = context as W4.h_2
        (arguments["advertisingMode"] as? Int)?.let { advertisingMode ->
            broadcastBeacon.a = advertisingMode
        }

        (arguments["advertisingTxPowerLevel"] as? Int)?.let { txPowerLevel ->
            broadcastBeacon.b = txPowerLevel
        }
        // The handler gets this instance and is stored on the transmitter with the beacon.
        val bluetoothHandler = f9.b_2(beacon, this)
        broadcastBeacon.apply {
            e = beacon
            g = bluetoothHandler
        }

        // Manufacturer code used when the packet is sent as manufacturer data.
        val manufacturer: Int = beacon.K
        var serviceIdentifier = ByteArray(0)
        // Stays -1 unless the parser has M, which then selects a 16-bit service data packet below.
        var serviceUuid: Int = -1
        val beaconTx = (broadcastBeacon.f as h_2)
        val serviceLayout = beaconTx.M
        if (serviceLayout != null) {
            serviceUuid = serviceLayout.toInt()
        }
        if (beaconTx.N != null) serviceIdentifier = beaconTx.N!!

        val advertisedBeacon = broadcastBeacon.e as Z8.d_2
        // The beacon must carry exactly as many identifiers as the parser defines.
        if (advertisedBeacon.b().size != beaconTx.c.size) {
            throw IllegalArgumentException("Beacon has ${advertisedBeacon.b().size} identifiers but format requires ${beaconTx.c.size}")
        }
        // Finds the highest end offset of any field; for example, a largest end offset of 24 gives
        // 25 bytes before adjustment.
        var maxByteOffset = -1
        if (beaconTx.J != null && beaconTx.J!! > -1) {
            maxByteOffset = beaconTx.J!!
        }
        if (beaconTx.Q != null && beaconTx.Q!! > maxByteOffset) {
            maxByteOffset = beaconTx.Q!!
        }
        for (i in beaconTx.d.indices) {
            if (beaconTx.d[i] != null && beaconTx.d[i]!! > maxByteOffset) {
                maxByteOffset = beaconTx.d[i]!!
            }
        }
        for (i in beaconTx.F.indices) {
            if (beaconTx.F[i] != null && beaconTx.F[i]!! > maxByteOffset) {
                maxByteOffset = beaconTx.F[i]!!
            }
        }
        var packetLength = maxByteOffset + 1
        // Variable-length identifiers replace their declared span with their real size; a span
        // 2..17 (16 bytes) holding 6 bytes turns 25 into 25 - 16 + 6 = 15.
        for (i in beaconTx.c.indices) {
            if (beaconTx.H[i]) {
                val endPosition = beaconTx.d[i]!!
                val startPosition = beaconTx.c[i]!!
                val idLength = advertisedBeacon.a[i].a.size
                packetLength = packetLength - (endPosition - startPosition + 1) + idLength
            }
        }
        // The first two bytes are dropped by default; a parser with non-empty N drops L - K + 1
        // bytes instead, and every write below shifts its index by this amount.
        val serviceUuidBytes = beaconTx.N
        var offsetToSubtract = 2
        if (serviceUuidBytes != null && serviceUuidBytes.isNotEmpty()) {
            offsetToSubtract =
                beaconTx.L.toInt() - beaconTx.K.toInt() + 1
        }
        packetLength -= offsetToSubtract

        val packet = ByteArray(packetLength)
        // Writes the value b big-endian into bytes I..J; with I = 2, J = 3 and b = 0x1234,
        // packet[0] is 0x12 and packet[1] is 0x34; a null b writes 0xFF bytes.
        if (beaconTx.J != null) {
            var i: Int = beaconTx.I
            while (i <= (beaconTx.J)!!) {
                val byteNum: Int = beaconTx.J!! - i
                val shift = 8 * byteNum
                packet[i - offsetToSubtract] = (((beaconTx.b ?: -1L) shr shift) and 0xff).toByte()
                i++
            }
        }
        // Each identifier is copied, reversed when its field is little-endian, fitted to the field
        // length g(i) and written from offset c[i].
        for (i in beaconTx.c.indices) {
            val id = beacon.a[i]
            val littleEndian = beaconTx.e[i]
            val originalIdBytes = id.a
            var idBytes = Arrays.copyOf(originalIdBytes, originalIdBytes.size)

            if (littleEndian) {
                for (b in 0 until (idBytes.size / 2)) {
                    val temp = idBytes[b]
                    idBytes[b] = idBytes[idBytes.size - b - 1]
                    idBytes[idBytes.size - b - 1] = temp
                }
            }
            // Variable-length identifiers are not padded, only logged; fixed ones are padded with
            // zeros on the right if little-endian, on the left if big-endian, e.g. 01 02 in four
            // bytes becomes 00 00 01 02.
            if (idBytes.size < beaconTx.g(i)) {


                if (!beaconTx.H[i]) {
                    if (beaconTx.e[i]) {
                        // if little endian, pad on right side
                        val newIdBytes = Arrays.copyOf(idBytes, beaconTx.g(i))
                        idBytes = newIdBytes
                    }
                    else {
                        // if big endian, pad on left side
                        val newIdBytes = ByteArray(beaconTx.g(i))
                        System.arraycopy(idBytes, 0, newIdBytes, beaconTx.g(i) - idBytes.size,
                            idBytes.size)
                        idBytes = newIdBytes
                    }

                }
                b9.b_2.a("BeaconParser", "Expanded identifier because it is too short.  It is now: ${h_2.b(idBytes)}")

            } else if (idBytes.size > beaconTx.g(i)) {
                // Too long: little-endian keeps the first bytes, big-endian the last, e.g. 01 02
                // 03 cut to two bytes gives 02 03.
                idBytes =
                    if (beaconTx.e[i]) {
                        Arrays.copyOf(idBytes, beaconTx.g(i))
                    } else {
                        Arrays.copyOfRange(idBytes,
                            idBytes.size - beaconTx.g(i),
                            idBytes.size)
                    }
                b9.b_2.a("BeaconParser", "Truncated identifier because it is too long.  It is now: ${h_2.b(idBytes)}")
            }
            else {
                b9.b_2.a("BeaconParser", "Identifier size is just right: ${h_2.b(idBytes)}")
            }

            // Writes only as many bytes as idBytes has, so a short variable-length identifier
            // fills just its real size.
            val startIndex = beaconTx.c[i]!!
            val endIndex = beaconTx.c[i]!! + idBytes.size - 1
            for (j in startIndex..endIndex) {
                packet[j - offsetToSubtract] = idBytes[j - beaconTx.c[i]!!]
            }
        }
        // Power goes into bytes P..Q least significant first, and only when P is at least 2.
        val power = advertisedBeacon.f
        if (beaconTx.P != null && beaconTx.Q != null &&
            beaconTx.P!! >= 2) {

            for (i in (beaconTx.P)!!.toInt()..beaconTx.Q!!.toInt()) {
                val shift = 8 * (i - beaconTx.P!!)
                packet[i - offsetToSubtract] = ((power shr shift) and 0xff).toByte()
            }
        }


        // Each data field fills f[i]..F[i]; with G[i] false the value is written big-endian, so
        // 0x0102 in two bytes gives 01 02, and with G[i] true it gives 02 01.
        for (i in beaconTx.f.indices) {
            val dataFields = if (advertisedBeacon.b.javaClass.isInstance(Z8.d_2.T)) advertisedBeacon.b
                else Collections.unmodifiableList(advertisedBeacon.b)
            val dataField: Long = dataFields[i] as Long
            val endPosition: Int = beaconTx.F[i]!!
            val startPosition: Int = beaconTx.f[i]!!
            val endIndex = endPosition - startPosition
            for (j in 0..endIndex) {
                val s = if (!beaconTx.G[i]) endIndex - j else j
                val shift = j * 8
                packet[startPosition - offsetToSubtract + s] = ((dataField shr shift) and 0xff).toByte()
            }
        }

        // Builds a spaced hex dump of the packet for the log only.
        var hexString = ""
        for (i in 0 until packetLength) {
            hexString = hexString + String.format("%02X", packet[i]) + " "
        }

        // Second and third identifiers are logged only when the beacon has that many.
        b9.b_2.a("BeaconTransmitter",
            "Starting advertising with ID1: %s ID2: %s ID3: %s and data: %s of size %s",
            advertisedBeacon.a[0],
            if (advertisedBeacon.b().size > 1) advertisedBeacon.a[1] else "",
            if (advertisedBeacon.b().size > 2) advertisedBeacon.a[2] else "",
            hexString,
            packetLength
        )
        try {
            val advertiseData: AdvertiseData
            val dataBuilder = AdvertiseData.Builder()

            // The 16-bit service UUID is passed low byte first; its packet goes out as service
            // data without device name or power level.
            if (serviceUuid > 0) {
                val uuidBytes = byteArrayOf((serviceUuid and 0xFF).toByte(), (serviceUuid shr 8 and 0xFF).toByte())
                val convertedUuid: ParcelUuid = W4.h_2.d(uuidBytes)

                dataBuilder.addServiceData(convertedUuid, packet)
                dataBuilder.setIncludeTxPowerLevel(false)
                dataBuilder.setIncludeDeviceName(false)
            } else if (serviceIdentifier.size == 16) {


                val convertedUuid: ParcelUuid = W4.h_2.d(serviceIdentifier)
                dataBuilder.addServiceData(convertedUuid, packet)
                dataBuilder.setIncludeTxPowerLevel(false)
                dataBuilder.setIncludeDeviceName(false)
            } else if (serviceIdentifier.size == 4) {


                val convertedUuid: ParcelUuid = W4.h_2.d(serviceIdentifier)
                dataBuilder.addServiceData(convertedUuid, packet)
                dataBuilder.addServiceUuid(convertedUuid)
                dataBuilder.setIncludeTxPowerLevel(false)
                dataBuilder.setIncludeDeviceName(false)
            } else {
                // With neither a service UUID nor a 16- or 4-byte N, the packet is sent as
                // manufacturer data under the beacon's code.
                dataBuilder.addManufacturerData(manufacturer, packet)
            }


            // Advertising is non-connectable and uses the mode and power set at construction or
            // from the arguments.
            val settingsBuilder = AdvertiseSettings.Builder()
            settingsBuilder.setAdvertiseMode(broadcastBeacon.a)
            settingsBuilder.setTxPowerLevel(broadcastBeacon.b)
            settingsBuilder.setConnectable(false)

            advertiseData = dataBuilder.build()
            val advertiseSettings = settingsBuilder.build()
            val bluetoothLeAdvertiser = broadcastBeacon.d as BluetoothLeAdvertiser

            // The callback object is created once and reused on later starts.
            if (broadcastBeacon.h == null) {
                broadcastBeacon.h = Z8.i_2(broadcastBeacon)

            }
            bluetoothLeAdvertiser.startAdvertising(advertiseSettings, advertiseData, broadcastBeacon.h as Z8.i_2)
            if (broadcastBeacon.h == null) {
                broadcastBeacon.h = Z8.i_2(broadcastBeacon)

            }
            b9.b_2.a("BeaconTransmitter", "Started advertisement with callback: %s", broadcastBeacon.h as Z8.i_2)
        } catch (e: Exception) {
            // Any failure, including a missing advertiser, is only logged, so the caller gets no
            // error from this path.
            b9.b_2.b(e, "BeaconTransmitter", "Cannot start advertising due to exception")
        }

    }

}
