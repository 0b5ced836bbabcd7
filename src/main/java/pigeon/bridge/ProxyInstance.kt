package pigeon.bridge

/** The instance made for [api] when the other side asks for a new one. */
class ProxyInstance(val api: ProxyApi)
