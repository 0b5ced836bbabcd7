/*
 * Checks how BridgeHandler behaves for each target object and integer it is built with. Depending
 * on the pair, it registers instances through an InstanceManager and answers messages with a reply
 * list, or it turns channel replies into Result values. It can also test class membership, pass
 * callbacks on to the stub views' static entry points, supply values, or append records to the
 * global Registry. The stubs store whatever they are handed in public fields, so the tests read
 * those fields back to see that a call arrived.
 */
package pigeon.bridge

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.webkit.WebStorage
import android.widget.TextView
import com.reactnativestripesdk.CardFieldView
import com.reactnativestripesdk.CardFormView
import com.reactnativestripesdk.PaymentLauncherFragment
import com.stripe.android.core.networking.NetworkTypeDetector
import com.stripe.android.financialconnections.di.FinancialConnectionsSheetSharedModule
import com.stripe.android.payments.paymentlauncher.PaymentResult
import com.stripe.android.stripe3ds2.views.ChallengeZoneWebView
import com.stripe.android.view.CardValidCallback
import com.stripe.android.view.CardWidgetViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import records.InstanceRecord
import registry.Registry

@RunWith(RobolectricTestRunner::class)
class BridgeHandlerTest {
    /**
     * Robolectric supplies this Application, and the views, system services and factory below are
     * built from it.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * The reply is only captured if onMessage calls back before it returns; otherwise the cast of
     * null to List throws.
     */
    private fun send(handler: BridgeHandler, id: Long): List<*> {
        var answer: Any? = null
        handler.onMessage(listOf(id), { answer = it })
        return answer as List<*>
    }

    @Test
    fun webStorageIsRegisteredOnceUnderItsIdentifier() {
        val manager = InstanceManager()
        val handler = BridgeHandler(WebStorageHandler(ProxyApiRegistrar(manager)), 1)
        // A one-element list holding null is the success reply, and the instance must then be
        // stored under id 7.
        assertEquals(listOf(null), send(handler, 7L))
        assertTrue(manager.instances[7L] is WebStorage)
        // Sending the same id again makes the handler reply with an error triple of class name, a
        // message that names the id, and details starting with the cause and stack trace.
        val error = send(handler, 7L)
        assertEquals("IllegalArgumentException", error[0])
        assertTrue((error[1] as String).contains("7"))
        assertTrue((error[2] as String).startsWith("Cause: null, Stacktrace: java.lang.IllegalArgumentException"))
    }

    @Test
    fun channelErrorKeepsItsOwnValues() {
        val manager = object : InstanceManager() {
            // A ChannelError thrown while registering must reach the reply with its code, message
            // and details unchanged.
            override fun addInstance(identifier: Long, instance: Any) = throw ChannelError("busy", "try later", 3)
        }
        assertEquals(listOf("busy", "try later", 3), send(BridgeHandler(WebStorageHandler(ProxyApiRegistrar(manager)), 1), 1L))
    }

    @Test
    fun otherKindsRegisterAProxyInstance() {
        val manager = InstanceManager()
        val api = ProxyApi(ProxyApiRegistrar(manager))
        // With kind 4 the handler registers a ProxyInstance that points back at the given api.
        assertEquals(listOf(null), send(BridgeHandler(api, 4), 3L))
        assertSame(api, (manager.instances[3L] as ProxyInstance).api)
    }

    @Test
    fun repliesReportTheirChannelErrors() {
        // Each kind is paired with the class name that must appear in its pigeon_newInstance
        // channel name.
        for ((kind, api) in listOf(0 to "WebStorage", 2 to "WebView", 3 to "WebViewClient", 5 to "WebViewPoint", 9 to "X509Certificate")) {
            val results = ArrayList<Result<Unit>>()
            val handler = BridgeHandler(ChannelHolder { results.add(it) }, kind)
            // A reply of one null element adds nothing to results.
            handler.onChannelReply(listOf(null))
            assertTrue(results.isEmpty())
            // A reply that is not a list becomes a channel-error failure naming the channel, and
            // single checks that exactly one result has been added so far.
            handler.onChannelReply("no list")
            val lost = results.single().exceptionOrNull() as ChannelError
            assertEquals("channel-error", lost.code)
            assertEquals("Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.$api.pigeon_newInstance'.", lost.errorMessage)
            handler.onChannelReply(listOf("code", "text", "details"))
            val failed = results[1].exceptionOrNull() as ChannelError
            assertEquals(listOf("code", "text", "details"), listOf(failed.code, failed.errorMessage, failed.details))
        }
    }

    @Test
    fun matchesAnyClass() {
        val view = TextView(app)
        // A TextView is a View, so it matches the second class; the empty array matches nothing.
        assertTrue(BridgeHandler(arrayOf<Class<*>>(String::class.java, View::class.java), 0).matchesAnyClass(view))
        assertFalse(BridgeHandler(arrayOf<Class<*>>(String::class.java), 0).matchesAnyClass(view))
        assertFalse(BridgeHandler(arrayOf<Class<*>>(), 0).matchesAnyClass(view))
    }

    @Test
    fun paymentCallbacksReachTheirViews() {
        val fragment = PaymentLauncherFragment()
        val result = PaymentResult()
        // Each call must reach the stub's static entry point, which stores the argument for the
        // assertions.
        BridgeHandler(fragment, 0).onPaymentResult(result)
        assertSame(result, fragment.result)
        val webView = ChallengeZoneWebView()
        BridgeHandler(webView, 0).onHtmlSubmit("<form/>")
        assertEquals("<form/>", webView.submittedHtml)
        val fields = setOf(CardValidCallback.Fields.Cvc)
        val field = CardFieldView()
        BridgeHandler(field, 8).onInputChanged(true, fields)
        assertTrue(field.isCompleted)
        assertSame(fields, field.invalidFields)
        val form = CardFormView()
        BridgeHandler(form, 1).onInputChanged(false, fields)
        assertFalse(form.isCompleted)
        assertSame(fields, form.invalidFields)
    }

    @Test
    fun suppliersGiveTheirValues() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // The type name field is set by reflection so that the detector, which reads typeName from
        // the active network, sees WIFI.
        val wifi = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
        shadowOf(connectivity).setActiveNetworkInfo(wifi)
        // Kinds 11 and 12 and kind 0 with an Application each make get return what the wrapped
        // object produces.
        assertEquals("WIFI", BridgeHandler(NetworkTypeDetector(app), 11).get())
        assertEquals(FinancialConnectionsSheetSharedModule.Options("pk_test"), BridgeHandler("pk_test", 12).get())
        assertSame(app, (BridgeHandler(app, 0).get() as CardWidgetViewModel.Factory).application)
    }

    @Test
    fun recordsAreAddedInTurn() {
        val first = InstanceRecord()
        val second = InstanceRecord()
        BridgeHandler(first, 0).addToRegistry()
        BridgeHandler(second, 0).addToRegistry()
        // Registry.records is global and other tests may add to it, so only the last two entries
        // are compared, in call order.
        assertEquals(listOf(first, second), Registry.records.takeLast(2))
    }
}
