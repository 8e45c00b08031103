package lighting.lumio.manager.hue.api;

import c.v;

import com.google.a.l;

import e.i_2;
import e.j_2;

import a.e.b.g_2;
import a.e.b.k;

/**
 * Wraps each HueRestService call in an i_2 built by RxHelper. The request runs inside
 * FunctionOnSubscribe.a, not when these methods are called.
 */
public final class AsyncHueService
{
  public static final RxHelper Companion = new RxHelper(null);
  private final HueRestService restService;

  public AsyncHueService(HueRestService paramHueRestService)
  {
    this.restService = paramHueRestService;
  }

  public static final HueRestService getRestService(AsyncHueService hueService) {
      return hueService.restService;
  }

  public final i_2<l> getConfig()
  {
      // The reference is bound to this service's restService, so the config is fetched from the
      // address this service was created for.
      final ConfigReference localConfigReference = new ConfigReference(this.restService);
      return RxHelper.fromFunction(Companion, localConfigReference);
  }

  public final i_2<l> getUser(final String username)
  {
      k.b(username, "username");

      // Captures username and the outer instance. D_ only forwards to fetch, so the request runs
      // each time D_ is invoked.
      final class getUser extends a.e.b.l implements a.e.a.a_2
      {
          @Override
          public Object D_()
          {
              return fetch();
          }

          public l fetch()
          {
              return AsyncHueService.getRestService(AsyncHueService.this).getUser(username);
          }

          public getUser() {
              super(0);
          }
      }

      getUser localGetUser = new getUser();
      return RxHelper.fromFunction(Companion, localGetUser);
  }

  public final i_2<l> setLight(final String username, final String id, final l body)
  {
      k.b(username, "username");
      k.b(id, "id");
      k.b(body, "body");

      final class setLight extends a.e.b.l implements a.e.a.a_2
      {
          @Override
          public Object D_()
          {
              return fetch();
          }

          public l fetch()
          {
              return AsyncHueService.getRestService(AsyncHueService.this).setLight(username, id, body);
          }

           setLight() {
              super(0);
          }
      }

      setLight localSetLights = new setLight();
      return RxHelper.fromFunction(Companion, localSetLights);
  }

  public final i_2<l> setLightState(final String username, final String id, final l body)
  {
      k.b(username, "username");
      k.b(id, "id");
      k.b(body, "body");

      final class setLightState extends a.e.b.l implements a.e.a.a_2
      {
          @Override
          public Object D_()
          {
              return fetch();
          }

          public l fetch()
          {
              return AsyncHueService.getRestService(AsyncHueService.this).setLightState(username, id, body);
          }

          setLightState()
          {
              super(0);
          }
      }

      setLightState localSetLightState = new setLightState();
      return RxHelper.fromFunction(Companion, localSetLightState);
  }

  public final i_2<l> createUser(final l body)
  {
      k.b(body, "body");


      final class createUser extends a.e.b.l implements a.e.a.a_2
      {
          @Override
          public Object D_()
          {
              return fetch();
          }

          public l fetch()
          {
              return AsyncHueService.getRestService(AsyncHueService.this).createUser(body);
          }

          createUser()
          {
              super(0);
          }
      }

      createUser local = new createUser();
      return RxHelper.fromFunction(Companion, local);
  }



  public static final class AsyncHueServiceFactory
  {
      private final HueRestService.HueRestServiceFactory restServiceFactory;

      public AsyncHueServiceFactory(v client)
      {
          this.restServiceFactory = new HueRestService.HueRestServiceFactory(client);
      }

      public static final HueRestService.HueRestServiceFactory getRestServiceFactory(AsyncHueServiceFactory myClass) {
          return myClass.restServiceFactory;
      }

      /**
       * Address lookup and service creation happen inside the callback, so a bad address reaches
       * paramSingleEmitter as an error instead of being thrown from connect.
       */
      public final i_2<AsyncHueService> connect(final String url) {
          k.b(url, "url");
          return i_2.a((i_2.a_2)new i_2.a_2()
          {

              @Override
              public void a(Object paramObject) {
                  subscribe((j_2)paramObject);
              }

              public final void subscribe(j_2 paramSingleEmitter) {
                  try
                  {
                      HueRestService localHueRestService = AsyncHueService.AsyncHueServiceFactory.getRestServiceFactory(AsyncHueService.AsyncHueServiceFactory.this).getService(url);
                      paramSingleEmitter.a(new AsyncHueService(localHueRestService));
                  } catch (Throwable error) {
                      // This also catches the IllegalArgumentException that HueRestService raises
                      // for an address it cannot use.
                      paramSingleEmitter.a(error);
                  }
              }
          });
      }
  }

   public static final class RxHelper
  {
      private final <T> i_2<T> toSingle(a.e.a.a_2<? extends T> paramFunctionReference)
      {
          // Every call wraps the function in a new FunctionOnSubscribe, so separate results never
          // share one invocation.
          i_2 localSingle = i_2.a((i_2.a_2)new FunctionOnSubscribe(paramFunctionReference)).b(e.i.a_2.c());
          k.a(localSingle, "Single.create<T> { emitt\u2026scribeOn(Schedulers.io())");
          return localSingle;
      }

      private RxHelper()
      {
      }

      public RxHelper(g_2 paramDefaultConstructorMarker)
      {
          this();
      }

      /**
       * Gives outer code a static route to the private toSingle.
       */
      public static final i_2 fromFunction(RxHelper helper, a.e.a.a_2 paramFunctionReference) {
          return helper.toSingle(paramFunctionReference);
      }
  }
}
