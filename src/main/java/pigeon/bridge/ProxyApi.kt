package pigeon.bridge

/** A pigeon API whose instances are made on this side, one ProxyInstance each. */
class ProxyApi(val registrar: ProxyApiRegistrar)
