package records

/** One entry of registry.Registry; entries are told apart by identity. */
class InstanceRecord
