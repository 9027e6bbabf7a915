/*
 * DispatchHandler is one callback class that serves several framework interfaces, and its
 * constructor integer decides which branch each method runs. onCompleted reacts to a feature flag:
 * it toggles tracking, installs crash handling and uploads stored reports, uploads error reports,
 * or starts periodic ANR checks. apply and accept convert or consume single values. create builds
 * components from a lookup, and then returns an already completed task. The instance holds no
 * state apart from kind, so branches share data only through the static objects they touch, such
 * as CrashHandler.instance, GlobalRegistry.instance and AnrHandler.started.
 */
package app.dispatch

import android.support.v4.media.session.f_2
import android.util.Log

import anr.AnrDetector
import anr.AnrHandler

import collections.CollectionUtils
import collections.Mapping

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.database.DatabaseRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import com.google.protobuf.h_2
import com.google.protobuf.s_2

import components.ComponentCreator
import components.ComponentKey
import components.ComponentLookup

import consumers.ValueConsumer

import core.BatchPreparer
import core.Feature
import core.FeatureCallback
import core.FeatureGate
import core.ProcessingOptions

import crash.CrashHandler

import crashshield.CrashShield

import elements.Element

import encoding.PayloadEncoding

import entries.Entry

import errors.ErrorReport

import filters.ReportFileFilter

import flags.RuntimeFlags

import graph.ChildList
import graph.Holder
import graph.Node

import instrument.InstrumentData
import instrument.ReportCallback

import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

import json.JsonEncoders

import mapping.Mapper

import model.Payload

import nodes.NodeEntry

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import proto.ProtoMessage

import registry.GlobalRegistry
import registry.RegistryItem
import registry.RegistryView

import remote.RemoteResult
import remote.RemoteState

import reports.CrashReports

import requests.RequestFactory

import sdk.BatchTask
import sdk.RequestBatch
import sdk.RequestDefaults
import sdk.SdkConfig
import sdk.SdkState

import storage.ReportFiles

import tracking.TrackingState

import transform.PayloadTransformer

import values.ValuePair

/** Shared callback implementation; [kind] selects which behaviour each method runs. */
class DispatchHandler(@JvmField val kind: Int) : FeatureCallback,
    PayloadTransformer,
    ComponentCreator,
    Mapper,
    SuccessContinuation<Any?, Any?>,
    ValueConsumer {

    /**
     * Each branch acts only when enabled is true, except kind 1, which also handles false. Kinds
     * other than 1, 19 and 20 all fall to the ANR branch.
     */
    override fun onCompleted(enabled: Boolean) {
        // Used only as the loop index in the kind 20 branch.
        var i = 0
        when (kind) {
            1 -> {
                if (enabled) {
                    // A class that CrashShield already marks as crashing is skipped, and any
                    // throwable from the set is passed back to CrashShield instead of propagating.
                    if (!CrashShield.isObjectCrashing(TrackingState::class.java)) {
                        try {
                            TrackingState.enabled.set(true)
                        } catch (e: Throwable) {
                            CrashShield.handleThrowable(e, TrackingState::class.java)
                        }
                    }
                } else {
                    if (!CrashShield.isObjectCrashing(TrackingState::class.java)) {
                        try {
                            TrackingState.enabled.set(false)
                        } catch (e: Throwable) {
                            CrashShield.handleThrowable(e, TrackingState::class.java)
                        }
                    }
                }
            }

            19 -> {
                if (enabled) {
                    // Holding the lock makes checking and installing the handler one step, so two
                    // concurrent calls cannot both install it. Stored reports are sent on every
                    // enabled call while the SDK is active, even when the handler is already
                    // present.
                    synchronized(CrashHandler.lock) {
                        if (SdkState.isActive()) {
                            CrashReports.sendReports()
                        }
                        if (CrashHandler.instance != null) {
                            Log.w("L2.a", "Already enabled!")
                        } else {
                            val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
                            // The new handler gets the current default handler, so it is created
                            // before the default is replaced.
                            val handler = CrashHandler(previousHandler)
                            CrashHandler.instance = handler
                            Thread.setDefaultUncaughtExceptionHandler(handler)
                        }
                    }
                    if (FeatureGate.isEnabled(Feature.CrashShield)) {
                        RuntimeFlags.crashShieldEnabled = true
                        // Stored reports are uploaded only when the SDK is active and processing
                        // is not restricted.
                        if (SdkState.isActive() && !ProcessingOptions.isRestricted()) {
                            val file = f_2.j()
                            var files: Array<File>
                            if (file == null) {
                                files = arrayOf()
                            } else {
                                // listFiles returns null when the path is not a directory or
                                // cannot be read, so this falls back to an empty array.
                                files = file.listFiles(ReportFileFilter(5)) ?: arrayOf()
                            }
                            val list = ArrayList<Any?>()
                            for (reportFile in files) {
                                // Files whose loaded data fails isValid are skipped without a
                                // request.
                                val data: InstrumentData = ReportFiles.load(reportFile)
                                if (data.isValid()) {
                                    val json = JSONObject()
                                    // If building the JSON body throws, that file is skipped
                                    // silently and the loop continues.
                                    try {
                                        json.put("crash_shield", data.toString())
                                        val tag = RequestDefaults.tag
                                        // The path is the app id followed by /instruments, so an
                                        // app id of 123 gives 123/instruments.
                                        list.add(
                                            RequestFactory.newPost(
                                                null,
                                                String.format("%s/instruments", *arrayOf<Any?>(SdkConfig.getAppId())),
                                                json,
                                                ReportCallback(data, 0)
                                            )
                                        )
                                    } catch (e: JSONException) {
                                    }
                                }
                            }
                            // A batch is built and run only when at least one request was created,
                            // and it is prepared before it runs on the SDK executor.
                            if (!list.isEmpty()) {
                                val batch = RequestBatch(list)
                                val tag = RequestDefaults.tag
                                BatchPreparer.prepare(batch)
                                BatchTask(batch).executeOnExecutor(SdkConfig.getExecutor())
                            }
                        }
                        // This flag is set whenever the feature gate is on, even if the upload was
                        // skipped because the SDK was inactive or restricted.
                        CrashShield.enabled = true
                    }
                    FeatureGate.isEnabled(Feature.ThreadCheck)
                }
            }

            20 -> {
                if (enabled) {
                    if (SdkState.isActive() && !ProcessingOptions.isRestricted()) {
                        val file = f_2.j()
                        val files: Array<File>
                        if (file == null) {
                            files = arrayOf()
                        } else {
                            // File selection here uses ReportFileFilter(6). The crash branch above
                            // uses ReportFileFilter(5).
                            files = file.listFiles(ReportFileFilter(6)) ?: arrayOf()
                        }
                        val list = ArrayList<ErrorReport>()
                        for (reportFile in files) {
                            val report = ErrorReport()
                            val name = reportFile.name
                            report.filename = name
                            val json = f_2.t(name)
                            if (json != null) {
                                report.timestamp = json.optLong("timestamp", 0L)
                                // Passing null as the fallback makes optString return null when
                                // error_message is missing.
                                report.errorMessage = json.optString("error_message", null)
                            }
                            // Reports that lack a message or a timestamp are dropped and never
                            // sent.
                            if (report.errorMessage != null && report.timestamp != null) {
                                list.add(report)
                            }
                        }
                        val comparator = ReportComparator(17)
                        // Sorting is skipped for zero or one report, because that order is already
                        // final.
                        if (list.size > 1) {
                            Collections.sort(list, comparator)
                        }
                        // at most 1000 reports are sent
                        val array = JSONArray()
                        while (i < list.size && i < 1000) {
                            array.put(list[i])
                            i++
                        }
                        // Only the first 1000 sorted entries go into the array, but the callback
                        // receives the whole list, including any entries past that cap.
                        f_2.v("error_reports", array, ReportCallback(list, 1))
                    }
                }
            }

            else -> {
                if (enabled) {
                    val handlerClass = AnrHandler::class.java
                    // Locking on the handler class, together with getAndSet below, means only the
                    // first enabled call sends reports and schedules the detector. Later calls see
                    // started already true and do nothing.
                    synchronized(handlerClass) {
                        if (!CrashShield.isObjectCrashing(handlerClass)) {
                            try {
                                if (!AnrHandler.started.getAndSet(true)) {
                                    if (SdkState.isActive()) {
                                        AnrHandler.sendReports()
                                    }
                                    if (!CrashShield.isObjectCrashing(AnrDetector::class.java)) {
                                        try {
                                            // The check task runs right away and then every 500 ms
                                            // after each run finishes. A failure to schedule is
                                            // charged to AnrDetector rather than to the handler.
                                            AnrDetector.scheduler.scheduleWithFixedDelay(
                                                AnrDetector.checkTask, 0L, 500L, TimeUnit.MILLISECONDS
                                            )
                                        } catch (e: Throwable) {
                                            CrashShield.handleThrowable(e, AnrDetector::class.java)
                                        }
                                    }
                                }
                            } catch (e: Throwable) {
                                CrashShield.handleThrowable(e, handlerClass)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Kind 17 only reads the held value. Every other kind treats the argument as an executor and
     * shuts it down, which lets submitted tasks finish but rejects new ones.
     */
    override fun accept(arg: Any?) {
        when (kind) {
            17 -> (arg as Holder).value.javaClass
            else -> (arg as ExecutorService).shutdown()
        }
    }

    /**
     * Every branch casts its argument, so an argument of the wrong type throws ClassCastException.
     * Kinds with no branch of their own return the second element of a ValuePair.
     */
    override fun apply(arg: Any?): Any? = when (kind) {
        8 -> {
            val message: s_2 = arg as ProtoMessage
            try {
                val size = message.c(null)
                // The buffer is sized exactly to the value returned by c, and afterwards size
                // minus output.f must be zero. Any other result raises IllegalStateException.
                val bytes = ByteArray(size)
                val output = h_2(bytes, size)
                message.d(output)
                if (size - output.f != 0) {
                    throw IllegalStateException("Did not write as much data as expected.")
                }
                bytes
            } catch (e: IOException) {
                // The checked IOException is wrapped in an unchecked exception, so callers of
                // apply never have to catch IOException.
                throw RuntimeException(
                    "Serializing " + ProtoMessage::class.java.name
                            + " to a byte array threw an IOException (should never happen).", e
                )
            }
        }

        9 -> {
            val payload = arg as Payload
            PayloadEncoding.config.javaClass
            // The encoded text is turned into bytes as UTF-8, so the result does not depend on the
            // platform default charset.
            JsonEncoders.encoder.encode(payload).toByteArray(Charset.forName("UTF-8"))
        }

        11 -> CollectionUtils.toSet((arg as NodeEntry).items)

        15 -> (arg as Element).target().javaClass.simpleName

        16 -> {
            val children: ChildList = (arg as Node).children()
            // Each child item is mapped through a kind 18 handler, which returns Entry.key. The
            // result is therefore a list of the children's keys in their original order.
            val mapper = DispatchHandler(18)
            CollectionUtils.toList(Mapping.map(children.items, mapper))
        }

        18 -> (arg as Entry).key

        23 -> (arg as ValuePair).first

        else -> (arg as ValuePair).second
    }

    /**
     * Kind 10 builds a view; kinds 22 and 25 delegate to a registrar, and any other kind goes to
     * FirebaseSessionsRegistrar.a.
     */
    override fun create(container: ComponentLookup): Any? = when (kind) {
        10 -> {
            val set = container.allOf(ComponentKey.of(RegistryItem::class.java))
            // Double-checked creation: the shared registry is read a second time inside the lock,
            // so threads racing past the first null check still create only one instance.
            var registry = GlobalRegistry.instance
            if (registry == null) {
                synchronized(GlobalRegistry::class.java) {
                    registry = GlobalRegistry.instance
                    if (registry == null) {
                        val created = GlobalRegistry()
                        created.items = HashSet()
                        GlobalRegistry.instance = created
                        registry = created
                    }
                }
            }
            // The view combines every RegistryItem the container provides with the single shared
            // registry.
            RegistryView(set, registry)
        }

        22 -> DatabaseRegistrar.a(container)

        25 -> FirebaseSessionsRegistrar.b(container)

        else -> FirebaseSessionsRegistrar.a(container)
    }

    /**
     * Both branches cast their argument, throwing on the wrong type, and return a task that is
     * already complete with a null result.
     */
    override fun then(arg: Any?): Task<Any?> = when (kind) {
        12 -> {
            val result = arg as RemoteResult
            Tasks.forResult(null)
        }

        else -> {
            val state = arg as RemoteState
            Tasks.forResult(null)
        }
    }
}
