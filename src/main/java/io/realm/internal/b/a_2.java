package io.realm.internal.b;

import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;
import io.realm.ab;
import io.realm.i;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.internal.k;
import io.realm.internal.l;
import io.realm.internal.m;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

// Routes every model class to the mediator that declares it.
public class a_2 extends l {
   /**
    * Keys are every class reported by any given mediator. The map is unmodifiable after
    * construction, so the routing never changes.
    */
   private final Map<Class<? extends ab>, l> a;

   public a_2(l... mediators) {
      HashMap map = new HashMap();
      l[] all = mediators;
      // A null argument array leaves the map empty, so every lookup through d throws.
      if(mediators != null) {
         int count = mediators.length;

         for(int index = 0; index < count; ++index) {
            l mediator = all[index];
            Iterator classes = mediator.a().iterator();

            while(classes.hasNext()) {
               // If two mediators report the same class, the one later in the argument list wins,
               // because put overwrites.
               map.put((Class)classes.next(), mediator);
            }
         }
      }

      this.a = Collections.unmodifiableMap(map);
   }

   public RealmObjectSchema a(Class<? extends ab> clazz, RealmSchema schema) {
      return this.d(clazz).a(clazz, schema);
   }

   public Table a(Class<? extends ab> clazz, SharedRealm sharedRealm) {
      return this.d(clazz).a(clazz, sharedRealm);
   }

   public io.realm.internal.b_2 a(Class<? extends ab> clazz, SharedRealm sharedRealm, boolean flag) {
      return this.d(clazz).a(clazz, sharedRealm, flag);
   }

   public String a(Class<? extends ab> clazz) {
      return this.d(clazz).a(clazz);
   }

   public <E extends ab> E a(Class<E> clazz, Object realm, m data, io.realm.internal.b_2 info, boolean flag, List<String> names) {
      return this.d(clazz).a(clazz, realm, data, info, flag, names);
   }

   public Set<Class<? extends ab>> a() {
      return this.a.keySet();
   }

   public <E extends ab> E a(i realm, E object, boolean flag, Map<ab, k> cache) {
      // The lookup key is Util.a of the object's runtime class, not the runtime class itself.
      return this.d(io.realm.internal.Util.a(object.getClass())).a(realm, object, flag, cache);
   }

   /**
    * True only when every mapped mediator's b() is true, and true for an empty map. A mediator
    * mapped for several classes is asked once per class.
    */
   public boolean b() {
      Iterator entries = this.a.entrySet().iterator();

      do {
         if(!entries.hasNext()) {
            return true;
         }
      } while(((l)((Entry)entries.next()).getValue()).b());

      return false;
   }

   /**
    * Any class no mediator reported throws IllegalArgumentException naming the class.
    */
   private l d(Class<? extends ab> clazz) {
      l mediator = (l)this.a.get(clazz);
      if(mediator == null) {
         throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
      } else {
         return mediator;
      }
   }
}
