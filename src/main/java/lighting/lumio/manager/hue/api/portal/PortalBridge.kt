package lighting.lumio.manager.hue.api.portal

/**
 * id and internalipaddress are required. macaddress and name default to null.
 */
data class PortalBridge(val id: String,
                        val internalipaddress: String,
                        val macaddress: String? = null,
                        val name: String? = null)
{
    /**
     * The Java callers' form of the default arguments: mask 4 leaves macaddress and mask 8 name to
     * its default.
     */
    constructor(id: String, internalipaddress: String, macaddress: String?, name: String?, mask: Int, marker: Any?) :
            this(id, internalipaddress, if (mask and 4 != 0) null else macaddress, if (mask and 8 != 0) null else name)
}
