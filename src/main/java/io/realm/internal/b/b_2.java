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

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Limits a mediator to the given model classes it actually knows.
public class b_2 extends l {
   private final l a;
   private final Set<Class<? extends ab>> b;

   /**
    * Classes the mediator does not report are dropped silently. A null mediator leaves the allowed
    * set empty, and classes is not read at all.
    */
   public b_2(l mediator, Collection<Class<? extends ab>> classes) {
      this.a = mediator;
      HashSet allowed = new HashSet();
      if(mediator != null) {
         Set available = mediator.a();
         Iterator iterator = classes.iterator();

         while(iterator.hasNext()) {
            Class clazz = (Class)iterator.next();
            if(available.contains(clazz)) {
               allowed.add(clazz);
            }
         }
      }

      this.b = Collections.unmodifiableSet(allowed);
   }

   public RealmObjectSchema a(Class<? extends ab> clazz, RealmSchema schema) {
      // The check runs before delegating, so an unlisted class throws IllegalArgumentException
      // here and never reaches the wrapped mediator.
      this.d(clazz);
      return this.a.a(clazz, schema);
   }

   public Table a(Class<? extends ab> clazz, SharedRealm sharedRealm) {
      this.d(clazz);
      return this.a.a(clazz, sharedRealm);
   }

   public io.realm.internal.b_2 a(Class<? extends ab> clazz, SharedRealm sharedRealm, boolean flag) {
      this.d(clazz);
      return this.a.a(clazz, sharedRealm, flag);
   }

   public String a(Class<? extends ab> clazz) {
      this.d(clazz);
      return this.a.a(clazz);
   }

   public <E extends ab> E a(Class<E> clazz, Object realm, m data, io.realm.internal.b_2 info, boolean flag, List<String> names) {
      this.d(clazz);
      return this.a.a(clazz, realm, data, info, flag, names);
   }

   public Set<Class<? extends ab>> a() {
      return this.b;
   }

   public <E extends ab> E a(i realm, E object, boolean flag, Map<ab, k> cache) {
      // The object is checked against Util.a of its runtime class, the same key a_2 uses.
      this.d(io.realm.internal.Util.a(object.getClass()));
      return this.a.a(realm, object, flag, cache);
   }

   public boolean b() {
      // A null mediator reports true here. Every other call throws in d before touching it,
      // because the allowed set is empty.
      return this.a == null || this.a.b();
   }

   private void d(Class<? extends ab> clazz) {
      if(!this.b.contains(clazz)) {
         throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
      }
   }
}
