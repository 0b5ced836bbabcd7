package pigeon.bridge

/** What the pigeon APIs share: the one InstanceManager of the channel. */
class ProxyApiRegistrar(val instanceManager: InstanceManager)
