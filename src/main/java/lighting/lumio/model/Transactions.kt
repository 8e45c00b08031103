package lighting.lumio.model

/**
 * Runs block as one transaction of this store, with the store's working copy as its receiver.
 */
fun <T> ConfigStore.write(block: LightStore.() -> T): T = transact(block)

/**
 * The name the Realm import runs its transaction by.
 */
fun <T> ConfigStore.store(block: LightStore.() -> T): T = transact(block)
