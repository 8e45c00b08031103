/*
 * Combines several mediators into one. The constructor maps each model class to the mediator that
 * lists it, and each schema, table and instance call looks up its class's mediator in that map and
 * forwards the call unchanged. The map is fixed after construction, so the set of served classes
 * never changes.
 */
package io.realm.internal.modules;

import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;
import io.realm.RealmModel;
import io.realm.Realm;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

// Routes every model class to the mediator that declares it.
public class CompositeMediator extends RealmProxyMediator {
   /**
    * Keyed by exact Class, so a subclass or proxy class finds no entry unless it is first reduced
    * to its model class.
    */
   private final Map<Class<? extends RealmModel>, RealmProxyMediator> mediators;

   public CompositeMediator(RealmProxyMediator... mediators) {
      HashMap map = new HashMap();
      RealmProxyMediator[] all = mediators;
      // A null argument array leaves the map empty, so every lookup through getMediator throws.
      if(mediators != null) {
         int count = mediators.length;

         for(int index = 0; index < count; ++index) {
            // A null element in the array throws NullPointerException here.
            RealmProxyMediator mediator = all[index];
            Iterator classes = mediator.getModelClasses().iterator();

            while(classes.hasNext()) {
               // When two mediators list the same class, the later one in argument order replaces
               // the earlier: given (A, B), both listing Dog, Dog maps to B.
               map.put((Class)classes.next(), mediator);
            }
         }
      }

      this.mediators = Collections.unmodifiableMap(map);
   }

   public RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> clazz, RealmSchema schema) {
      return this.getMediator(clazz).createRealmObjectSchema(clazz, schema);
   }

   public Table createTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm) {
      return this.getMediator(clazz).createTable(clazz, sharedRealm);
   }

   public io.realm.internal.ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean allowExtraColumns) {
      return this.getMediator(clazz).validateTable(clazz, sharedRealm, allowExtraColumns);
   }

   public String getTableName(Class<? extends RealmModel> clazz) {
      return this.getMediator(clazz).getTableName(clazz);
   }

   public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, io.realm.internal.ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
      return this.getMediator(clazz).newInstance(clazz, baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
   }

   public Set<Class<? extends RealmModel>> getModelClasses() {
      // Returns the key view of the unmodifiable map, so callers cannot add or remove classes
      // through it.
      return this.mediators.keySet();
   }

   public <E extends RealmModel> E copyOrUpdate(Realm realm, E object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
      // The lookup key is Util.getOriginalModelClass of the object's runtime class, not the runtime class itself.
      return this.getMediator(io.realm.internal.Util.getOriginalModelClass(object.getClass())).copyOrUpdate(realm, object, update, cache);
   }

   /**
    * True only when every mapped mediator's transformerApplied() is true, and true for an empty map. A mediator
    * mapped for several classes is asked once per class.
    */
   public boolean transformerApplied() {
      Iterator entries = this.mediators.entrySet().iterator();

      // Each pass returns true once the entries run out, and otherwise asks the next entry's
      // mediator; the first false ends the loop. For entries A true and B false, A passes, B
      // fails, and the result is false.
      do {
         if(!entries.hasNext()) {
            return true;
         }
      } while(((RealmProxyMediator)((Entry)entries.next()).getValue()).transformerApplied());

      return false;
   }

   private RealmProxyMediator getMediator(Class<? extends RealmModel> clazz) {
      RealmProxyMediator mediator = (RealmProxyMediator)this.mediators.get(clazz);
      if(mediator == null) {
         // The message uses only the simple name, so same-named classes from different packages
         // read alike.
         throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
      } else {
         return mediator;
      }
   }
}
