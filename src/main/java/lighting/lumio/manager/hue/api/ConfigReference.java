package lighting.lumio.manager.hue.api;

import com.google.gson.JsonElement;

import kotlin.jvm.internal.Reflection;

/**
 * Function object whose invoke calls getConfig on the HueRestService given to the constructor.
 */
final class ConfigReference
        extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function0
{
    @Override
    public Object invoke()
    {
        return fetchConfig();
    }

    public final JsonElement fetchConfig()
    {
        // The cast holds only because the constructor accepts nothing but a HueRestService.
        return ((HueRestService)receiver).getConfig();
    }

    ConfigReference(HueRestService restService)
    {
        super(0, restService);
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner()
    {
        return Reflection.getOrCreateKotlinClass(HueRestService.class);
    }

    @Override
    public final String getName()
    {
        // These name and signature strings are not read by invoke or fetchConfig.
        return "config";
    }

    @Override
    public final String getSignature()
    {
        return "config()Lcom/google/gson/JsonElement;";
    }
}
