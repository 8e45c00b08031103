package lighting.lumio.manager.hue.api;

import com.google.a.l;

import a.e.b.t;

/**
 * Function object whose D_ calls getConfig on the HueRestService given to the constructor.
 */
final class ConfigReference
        extends a.e.b.j implements a.e.a.a_2
{
    @Override
    public Object D_()
    {
        return fetchConfig();
    }

    public final l fetchConfig()
    {
        // The cast holds only because the constructor accepts nothing but a HueRestService.
        return ((HueRestService)b).getConfig();
    }

    ConfigReference(HueRestService paramHueRestService)
    {
        super(0, paramHueRestService);
    }

    @Override
    public final a.g.c_2 a()
    {
        return t.a(HueRestService.class);
    }

    @Override
    public final String b()
    {
        // These name and signature strings are not read by D_ or fetchConfig.
        return "config";
    }

    @Override
    public final String c()
    {
        return "config()Lcom/google/gson/JsonElement;";
    }
}
