package lighting.lumio.model

/**
 * Runs block as one transaction of this store, with the store's working copy as its receiver.
 */
fun <T> ConfigStore.write(block: LightStore.() -> T): T = transact(block)
