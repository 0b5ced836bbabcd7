/*
 * Implements several unrelated callback interfaces in one object: each callback casts `target` to
 * the type its branch expects, and `kind` picks the branch wherever one interface has more than
 * one. onMessage handles incoming calls that register a new instance under an identifier chosen by
 * the caller, and it answers with a result envelope. onChannelReply reads replies to outgoing
 * pigeon_newInstance calls and reports connection or channel errors through the holder's reply.
 * The other callbacks pass their arguments, along with target, to static functions of their owning
 * classes. addToRegistry appends a record to a shared collection under a lock.
 */
package pigeon.bridge

import android.app.Application
import android.util.Log
import android.view.View
import android.webkit.WebStorage
import channel.Reply
import com.reactnativestripesdk.CardFieldView
import com.reactnativestripesdk.CardFormView
import com.reactnativestripesdk.PaymentLauncherFragment
import com.stripe.android.core.networking.NetworkTypeDetector
import com.stripe.android.financialconnections.di.FinancialConnectionsSheetSharedModule
import com.stripe.android.payments.paymentlauncher.PaymentLauncher
import com.stripe.android.payments.paymentlauncher.PaymentResult
import com.stripe.android.stripe3ds2.views.ChallengeZoneWebView
import com.stripe.android.stripe3ds2.views.ThreeDS2WebViewClient
import com.stripe.android.view.CardValidCallback
import com.stripe.android.view.CardWidgetViewModel
import handlers.MethodCallHandler
import handlers.ReplyHandler
import matchers.ViewTypeMatcher
import records.InstanceRecord
import registry.Registry
import suppliers.ValueSupplier
import util.PigeonUtils

// Shared implementation of several callbacks; `kind` selects the behaviour and `target` holds its state.
class BridgeHandler(val target: Any?, val kind: Int): ReplyHandler,
    MethodCallHandler,
    ValueSupplier,
    CardValidCallback,
    PaymentLauncher.PaymentResultCallback,
    ViewTypeMatcher,
    ThreeDS2WebViewClient.OnHtmlSubmitListener {

    /**
     * Returns true as soon as the view is an instance of any class in the array held by target;
     * isInstance also accepts subclasses, and an empty array yields false.
     */
    override fun matchesAnyClass(view: View): Boolean {
        for (clazz in target as Array<Class<*>>) {
            if (clazz.isInstance(view)) return true
        }

        return false
    }

    /**
     * kind 1 registers the WebStorage instance, and every other kind registers a new ProxyInstance
     * built from the ProxyApi target; both branches reply with the same envelope.
     */
    override fun onMessage(message: Any?, reply: Reply) {
        when(kind) {
            1 -> {
                val handler = target as WebStorageHandler
                val args = message as List<Any?>
                // The identifier must arrive as a Long, and this cast runs before the try, so the
                // error envelope below does not cover it.
                val identifier = args[0] as Long
                // Success is a one-element list holding null, and failure is a three-element list
                // of code, message and details.
                val wrapped: List<Any?> = try {
                    handler.registrar.instanceManager.addInstance(identifier, WebStorage.getInstance())
                    listOf(null)
                } catch (e: Throwable) {
                    // A ChannelError keeps its own code, message and details; any other throwable
                    // uses its simple class name as the code, its toString as the message, and its
                    // cause plus its stack trace as the details.
                    if (e is ChannelError) {
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        listOf(e.javaClass.simpleName, e.toString(),
                            PigeonUtils.concat("Cause: ", e.cause, ", Stacktrace: ", Log.getStackTraceString(e)))
                    }
                }
                reply.reply(wrapped)
            }

            else -> {
                val api = target as ProxyApi
                val args = message as List<Any?>
                val identifier = args[0] as Long
                // Uses the same envelope as kind 1, but each call stores a fresh ProxyInstance
                // wrapping the api.
                val wrapped: List<Any?> = try {
                    api.registrar.instanceManager.addInstance(identifier, ProxyInstance(api))
                    listOf(null)
                } catch (e: Throwable) {
                    if (e is ChannelError) {
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        listOf(e.javaClass.simpleName, e.toString(),
                            PigeonUtils.concat("Cause: ", e.cause, ", Stacktrace: ", Log.getStackTraceString(e)))
                    }
                }
                reply.reply(wrapped)
            }
        }
    }

    /**
     * The branches differ only in the channel named in the connection error and the API name
     * passed on. A reply that is not a list means the channel could not be reached. A list of zero
     * or one elements counts as success and is ignored. A longer list is read as code, message and
     * details, so it needs at least three elements. For example, ["e", "boom", null] becomes
     * ChannelError("e", "boom", null) and is reported for the branch's API.
     */
    override fun onChannelReply(message: Any?) {
        when(kind) {
            0 -> {
                val holder = target as ChannelHolder
                if (message !is List<*>) {
                    PigeonUtils.reportConnectionError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebStorage.pigeon_newInstance'.", "", "WebStorage", holder.reply)
                } else {
                    if (message.size > 1) {
                        PigeonUtils.reportError(ChannelError(message[0] as String, message[1] as String, message[2] as String?), "WebStorage", holder.reply)
                    }
                }
            }

            2 -> {
                val holder = target as ChannelHolder
                if (message !is List<*>) {
                    PigeonUtils.reportConnectionError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebView.pigeon_newInstance'.", "", "WebView", holder.reply)
                } else {
                    if (message.size > 1) {
                        PigeonUtils.reportError(ChannelError(message[0] as String, message[1] as String, message[2] as String?), "WebView", holder.reply)
                    }
                }
            }

            3 -> {
                val holder = target as ChannelHolder
                if (message !is List<*>) {
                    PigeonUtils.reportConnectionError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.pigeon_newInstance'.", "", "WebViewClient", holder.reply)
                } else {
                    if (message.size > 1) {
                        PigeonUtils.reportError(ChannelError(message[0] as String, message[1] as String, message[2] as String?), "WebViewClient", holder.reply)
                    }
                }
            }

            5 -> {
                val holder = target as ChannelHolder
                if (message !is List<*>) {
                    PigeonUtils.reportConnectionError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewPoint.pigeon_newInstance'.", "", "WebViewPoint", holder.reply)
                } else {
                    if (message.size > 1) {
                        PigeonUtils.reportError(ChannelError(message[0] as String, message[1] as String, message[2] as String?), "WebViewPoint", holder.reply)
                    }
                }
            }

            else -> {
                // Any kind other than 0, 2, 3 and 5 lands here and is reported against
                // X509Certificate.
                val holder = target as ChannelHolder
                if (message !is List<*>) {
                    PigeonUtils.reportConnectionError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.X509Certificate.pigeon_newInstance'.", "", "X509Certificate", holder.reply)
                } else {
                    if (message.size > 1) {
                        PigeonUtils.reportError(ChannelError(message[0] as String, message[1] as String, message[2] as String?), "X509Certificate", holder.reply)
                    }
                }
            }
        }
    }

    /**
     * Passes the result and the fragment held in target to a static function of
     * PaymentLauncherFragment.
     */
    override fun onPaymentResult(paymentResult: PaymentResult) {
        PaymentLauncherFragment.o(target as PaymentLauncherFragment, paymentResult)
    }

    /**
     * Passes the submitted HTML and the web view held in target to a static function of
     * ChallengeZoneWebView.
     */
    override fun onHtmlSubmit(html: String) {
        ChallengeZoneWebView.a(target as ChallengeZoneWebView, html)
    }

    override fun onInputChanged(isCompleted: Boolean, invalidFields: Set<CardValidCallback.Fields>) {
        // kind 8 casts target to CardFieldView, and every other kind casts it to CardFormView, so
        // target has to match the kind it was created with.
        when(kind) {
            8 -> {
                CardFieldView.e(target as CardFieldView, isCompleted, invalidFields)
            }

            else -> {
                CardFormView.g(target as CardFormView, isCompleted, invalidFields)
            }
        }
    }

    /**
     * kind 11 invokes the detector in target on every call, so nothing is cached here; kind 12
     * reads target as a String, and any other kind reads it as an Application.
     */
    override fun get(): Any? = when(kind) {
        11 -> (target as NetworkTypeDetector).invoke()
        12 -> FinancialConnectionsSheetSharedModule.Companion.a(target as String)
        else -> CardWidgetViewModel.Factory.a(target as Application)
    }

    /**
     * target must be an InstanceRecord. The shared collection is replaced by a new one that has
     * the record added, and the lock keeps concurrent calls from losing an entry between the read
     * and the write.
     */
    fun addToRegistry() {
        with (target as InstanceRecord) {
            synchronized(Registry.lock) {
                Registry.records = Registry.records + this
            }
        }
    }
}
