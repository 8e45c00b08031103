/*
 * Narrows one mediator to a chosen subset of its model classes. The constructor keeps only the
 * requested classes that the wrapped mediator also reports. Each schema, table and instance call
 * first checks its class against that fixed set through checkSchemaHasClass, then forwards to the
 * wrapped mediator unchanged. getModelClasses reports the subset, not the wrapped mediator's full
 * set.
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

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Limits a mediator to the given model classes it actually knows.
public class FilterableMediator extends RealmProxyMediator {
   /**
    * Held as given, possibly null; each forwarding call reaches it only after the class check
    * passes.
    */
   private final RealmProxyMediator originalMediator;
   /**
    * Intersection of the requested classes with the wrapped mediator's classes; duplicates
    * collapse, and the set is unmodifiable after construction.
    */
   private final Set<Class<? extends RealmModel>> allowedClasses;

   public FilterableMediator(RealmProxyMediator mediator, Collection<Class<? extends RealmModel>> classes) {
      this.originalMediator = mediator;
      HashSet allowed = new HashSet();
      // With a null mediator the requested collection is never read, so it may itself be null;
      // with a non-null mediator, a null collection throws NullPointerException at iterator().
      if(mediator != null) {
         Set available = mediator.getModelClasses();
         Iterator iterator = classes.iterator();

         while(iterator.hasNext()) {
            Class clazz = (Class)iterator.next();
            // Requested classes the wrapped mediator does not know are dropped silently. For
            // example, wrapped {A, B} and requested {B, C} give allowed {B}, and a later
            // createTable(C) throws.
            if(available.contains(clazz)) {
               allowed.add(clazz);
            }
         }
      }

      this.allowedClasses = Collections.unmodifiableSet(allowed);
   }

   public RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> clazz, RealmSchema schema) {
      this.checkSchemaHasClass(clazz);
      return this.originalMediator.createRealmObjectSchema(clazz, schema);
   }

   public Table createTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm) {
      this.checkSchemaHasClass(clazz);
      return this.originalMediator.createTable(clazz, sharedRealm);
   }

   public io.realm.internal.ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean allowExtraColumns) {
      this.checkSchemaHasClass(clazz);
      return this.originalMediator.validateTable(clazz, sharedRealm, allowExtraColumns);
   }

   public String getTableName(Class<? extends RealmModel> clazz) {
      this.checkSchemaHasClass(clazz);
      return this.originalMediator.getTableName(clazz);
   }

   public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, io.realm.internal.ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
      this.checkSchemaHasClass(clazz);
      return this.originalMediator.newInstance(clazz, baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
   }

   public Set<Class<? extends RealmModel>> getModelClasses() {
      return this.allowedClasses;
   }

   public <E extends RealmModel> E copyOrUpdate(Realm realm, E object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
      // The object is checked against Util.getOriginalModelClass of its runtime class, the same key CompositeMediator uses.
      this.checkSchemaHasClass(io.realm.internal.Util.getOriginalModelClass(object.getClass()));
      return this.originalMediator.copyOrUpdate(realm, object, update, cache);
   }

   public boolean transformerApplied() {
      // A null mediator reports true here. Every other call throws in checkSchemaHasClass before touching it,
      // because the allowed set is empty.
      return this.originalMediator == null || this.originalMediator.transformerApplied();
   }

   private void checkSchemaHasClass(Class<? extends RealmModel> clazz) {
      if(!this.allowedClasses.contains(clazz)) {
         // This is the same message as the lookup failure in CompositeMediator, so callers see one
         // error whichever mediator rejects the class.
         throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
      }
   }
}
