package pigeon.bridge

/** The pigeon API of android.webkit.WebStorage. */
class WebStorageHandler(val registrar: ProxyApiRegistrar)
