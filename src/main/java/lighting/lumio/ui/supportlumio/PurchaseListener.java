/*
 * Type token naming PurchaseService, used to look up that binding in Kodein.
 */
package lighting.lumio.ui.supportlumio;

import com.github.salomonbrys.kodein.TypeReference;

import lighting.lumio.billing.PurchaseService;

public final class PurchaseListener extends TypeReference<PurchaseService> { }
