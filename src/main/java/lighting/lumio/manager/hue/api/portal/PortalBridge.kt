package lighting.lumio.manager.hue.api.portal

/**
 * id and internalipaddress are required. macaddress and name default to null.
 */
data class PortalBridge(val id: String,
                        val internalipaddress: String,
                        val macaddress: String? = null,
                        val name: String? = null)
