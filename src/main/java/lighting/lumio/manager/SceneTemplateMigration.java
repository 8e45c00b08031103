/*
 * Migrates the Realm schema and the preset scene-template data from version 25 up to 29, and
 * builds the preset templates for a new database. migrate keeps a local version counter and runs
 * guarded blocks in ascending order; every block except the last raises the counter, so one call
 * applies each step from the stored version onward. The int color fields are set once in the
 * constructor and read by both the version 26 step and populateScenes, so migrated templates and
 * freshly created ones end up with identical rgb triples. populateScenes hands each template to
 * addScene, and both create managed objects, which Realm allows only inside a write transaction.
 */
package lighting.lumio.manager;

import kotlin.jvm.internal.Intrinsics;
import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmMigration;
import io.realm.RealmModel;
import io.realm.RealmObjectSchema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SceneTemplateMigration implements RealmMigration {
    /**
     * Sixteen int values written into the rgb field of light-state records, fixed in the
     * constructor; several are shared between templates, e.g. loungeAmber is also Love's third
     * state and oceanTeal is also Sky's second.
     */
    private final int loungeAmber;
    private final int loungeGold;
    private final int loungeLime;
    private final int oceanTeal;
    private final int oceanBlue;
    private final int oceanNavy;
    private final int forestGreen;
    private final int forestMoss;
    private final int forestSage;
    private final int orangeFlame;
    private final int orangeSoft;
    private final int orangePeach;
    private final int loveCrimson;
    private final int loveRose;
    private final int skyPale;
    private final int honeyGold;

    public SceneTemplateMigration() {
        // Each long literal is narrowed to int, keeping its low 32 bits, so a literal above
        // 2147483647 becomes negative: 4294906112 minus 4294967296 gives loveCrimson = -61184.
        // Every literal here exceeds that limit, so all sixteen fields hold negative ints, like
        // the literal rgb values in the version 25 step.
        loveCrimson = (int) 4294906112L;
        loveRose = (int) 4294901845L;
        loungeAmber = (int) 4294901964L;
        loungeGold = (int) 4285661439L;
        loungeLime = (int) 4278200063L;
        oceanTeal = (int) 4278226175L;
        oceanBlue = (int) 4278234879L;
        oceanNavy = (int) 4278247935L;
        forestGreen = (int) 4278250239L;
        forestMoss = (int) 4278255513L;
        forestSage = (int) 4289134336L;
        skyPale = (int) 4293263104L;
        honeyGold = (int) 4294960384L;
        orangeFlame = (int) 4294952448L;
        orangeSoft = (int) 4294940672L;
        orangePeach = (int) 4294920192L;
    }

    // Upgrades the schema one version at a time, starting at version 25.
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // Precondition: each template looked up below by id must exist and hold at least three
        // states, since the findFirst result and states.get(0) to get(2) are used without checks.
        Intrinsics.checkParameterIsNotNull(realm, "realm");
        // A database older than 25 aborts the migration with this exception, because the first
        // data block handles only version 25.
        if (oldVersion < 25L) {
            throw new IllegalArgumentException("Realm versions below 25 are not supported");
        } else {
            // version records the schema reached so far and decides which blocks run: starting
            // from 27, the 27 block removes previewColor and raises it to 28, the 28 block adds
            // the transition fields and raises it to 29, and the 29 block adds sortPosition, while
            // the 25 and 26 blocks are skipped. A stored version above 29 matches no block and the
            // Realm is left as is.
            long version = oldVersion;
            // Step 25 rewrites states 0 to 2 of seven templates, setting rgb to literal values and
            // nulling hue, sat and bri. Step 26 then runs in the same call and overwrites every
            // rgb written in this block, so what lasts from it is the cleared hue, sat and bri.
            if(oldVersion == 25L) {
                // The dynamic API uses the stored field name "id", which RealmSceneTemplate maps
                // onto sceneId through @RealmField; these ids equal the titles that addScene uses
                // as primary keys.
                DynamicRealmObject scene1 = realm.where("RealmSceneTemplate").equalTo("id", "Lounge").findFirst();
                // get("states") yields a RealmList of DynamicRealmObject entries in stored order;
                // the raw type makes each entry be cast individually below.
                Object statesObject = scene1.get("states");
                // Throws right here when a template's states value is null, before the cast.
                Intrinsics.checkExpressionValueIsNotNull(statesObject, "scene1.get(\"states\")");
                RealmList states = (RealmList) statesObject;
                ((DynamicRealmObject)states.get(0)).set("rgb", Integer.valueOf(-6543440));
                ((DynamicRealmObject)states.get(0)).setNull("hue");
                ((DynamicRealmObject)states.get(0)).setNull("sat");
                ((DynamicRealmObject)states.get(0)).setNull("bri");
                ((DynamicRealmObject)states.get(1)).set("rgb", Integer.valueOf(-10011977));
                ((DynamicRealmObject)states.get(1)).setNull("hue");
                ((DynamicRealmObject)states.get(1)).setNull("sat");
                ((DynamicRealmObject)states.get(1)).setNull("bri");
                ((DynamicRealmObject)states.get(2)).set("rgb", Integer.valueOf(-12627531));
                ((DynamicRealmObject)states.get(2)).setNull("hue");
                ((DynamicRealmObject)states.get(2)).setNull("sat");
                ((DynamicRealmObject)states.get(2)).setNull("bri");
                DynamicRealmObject scene = realm.where("RealmSceneTemplate").equalTo("id", "Orange").findFirst();
                statesObject = scene.get("states");
                Intrinsics.checkExpressionValueIsNotNull(statesObject, "scene2.get(\"states\")");
                states = (RealmList) statesObject;
                ((DynamicRealmObject) states.get(2)).set("rgb", Integer.valueOf(-43230));
                ((DynamicRealmObject)states.get(2)).setNull("hue");
                ((DynamicRealmObject)states.get(2)).setNull("sat");
                ((DynamicRealmObject)states.get(2)).setNull("bri");
                ((DynamicRealmObject)states.get(1)).set("rgb", Integer.valueOf(-26624));
                ((DynamicRealmObject)states.get(1)).setNull("hue");
                ((DynamicRealmObject)states.get(1)).setNull("sat");
                ((DynamicRealmObject)states.get(1)).setNull("bri");
                ((DynamicRealmObject)states.get(0)).set("rgb", Integer.valueOf(-16121));
                ((DynamicRealmObject)states.get(0)).setNull("hue");
                ((DynamicRealmObject)states.get(0)).setNull("sat");
                ((DynamicRealmObject)states.get(0)).setNull("bri");
                scene = realm.where("RealmSceneTemplate").equalTo("id", "Love").findFirst();
                statesObject = scene.get("states");
                Intrinsics.checkExpressionValueIsNotNull(statesObject, "scene3.get(\"states\")");
                states = (RealmList) statesObject;
                ((DynamicRealmObject)states.get(0)).set("rgb", Integer.valueOf(-769226));
                ((DynamicRealmObject)states.get(0)).setNull("hue");
                ((DynamicRealmObject)states.get(0)).setNull("sat");
                ((DynamicRealmObject)states.get(0)).setNull("bri");
                ((DynamicRealmObject)states.get(1)).set("rgb", Integer.valueOf(-1499549));
                ((DynamicRealmObject)states.get(1)).setNull("hue");
                ((DynamicRealmObject)states.get(1)).setNull("sat");
                ((DynamicRealmObject)states.get(1)).setNull("bri");
                ((DynamicRealmObject)states.get(2)).set("rgb", Integer.valueOf(-6543440));
                ((DynamicRealmObject)states.get(2)).setNull("hue");
                ((DynamicRealmObject)states.get(2)).setNull("sat");
                ((DynamicRealmObject)states.get(2)).setNull("bri");
                scene = realm.where("RealmSceneTemplate").equalTo("id", "Ocean").findFirst();
                statesObject = scene.get("states");
                Intrinsics.checkExpressionValueIsNotNull(statesObject, "scene4.get(\"states\")");
                states = (RealmList) statesObject;
                DynamicRealmObject states1;
                states1 = (DynamicRealmObject)states.get(0);
                states1.set("rgb", Integer.valueOf(-14575885));
                ((DynamicRealmObject)states.get(0)).setNull("hue");
                ((DynamicRealmObject)states.get(0)).setNull("sat");
                ((DynamicRealmObject)states.get(0)).setNull("bri");
                states1 = (DynamicRealmObject)states.get(1);
                states1.set("rgb", Integer.valueOf(-16537100));
                ((DynamicRealmObject)states.get(1)).setNull("hue");
                ((DynamicRealmObject)states.get(1)).setNull("sat");
                ((DynamicRealmObject)states.get(1)).setNull("bri");
                states1 = (DynamicRealmObject)states.get(2);
                states1.set("rgb", Integer.valueOf(-16728876));
                ((DynamicRealmObject)states.get(2)).setNull("hue");
                ((DynamicRealmObject)states.get(2)).setNull("sat");
                ((DynamicRealmObject)states.get(2)).setNull("bri");
                scene = realm.where("RealmSceneTemplate").equalTo("id", "Forest").findFirst();
                statesObject = scene.get("states");
                Intrinsics.checkExpressionValueIsNotNull(statesObject, "scene5.get(\"states\")");
                states = (RealmList) statesObject;
                ((DynamicRealmObject)states.get(0)).set("rgb", Integer.valueOf(-16738680));
                ((DynamicRealmObject)states.get(0)).setNull("hue");
                ((DynamicRealmObject)states.get(0)).setNull("sat");
                ((DynamicRealmObject)states.get(0)).setNull("bri");
                ((DynamicRealmObject)states.get(1)).set("rgb", Integer.valueOf(-11751600));
                ((DynamicRealmObject)states.get(1)).setNull("hue");
                ((DynamicRealmObject)states.get(1)).setNull("sat");
                ((DynamicRealmObject)states.get(1)).setNull("bri");
                ((DynamicRealmObject)states.get(2)).set("rgb", Integer.valueOf(-7617718));
                ((DynamicRealmObject)states.get(2)).setNull("hue");
                ((DynamicRealmObject)states.get(2)).setNull("sat");
                ((DynamicRealmObject)states.get(2)).setNull("bri");
                scene = realm.where("RealmSceneTemplate").equalTo("id", "Sky").findFirst();
                statesObject = scene.get("states");
                Intrinsics.checkExpressionValueIsNotNull(statesObject, "scene6.get(\"states\")");
                states = (RealmList) statesObject;
                ((DynamicRealmObject)states.get(0)).set("rgb", Integer.valueOf(-12627531));
                ((DynamicRealmObject)states.get(0)).setNull("hue");
                ((DynamicRealmObject)states.get(0)).setNull("sat");
                ((DynamicRealmObject)states.get(0)).setNull("bri");
                ((DynamicRealmObject)states.get(1)).set("rgb", Integer.valueOf(-14575885));
                ((DynamicRealmObject)states.get(1)).setNull("hue");
                ((DynamicRealmObject)states.get(1)).setNull("sat");
                ((DynamicRealmObject)states.get(1)).setNull("bri");
                ((DynamicRealmObject)states.get(2)).set("rgb", Integer.valueOf(-16537100));
                ((DynamicRealmObject)states.get(2)).setNull("hue");
                ((DynamicRealmObject)states.get(2)).setNull("sat");
                ((DynamicRealmObject)states.get(2)).setNull("bri");
                scene = realm.where("RealmSceneTemplate").equalTo("id", "Lake").findFirst();
                statesObject = scene.get("states");
                Intrinsics.checkExpressionValueIsNotNull(statesObject, "scene7.get(\"states\")");
                states = (RealmList) statesObject;
                ((DynamicRealmObject)states.get(0)).set("rgb", Integer.valueOf(-16537100));
                ((DynamicRealmObject)states.get(0)).setNull("hue");
                ((DynamicRealmObject)states.get(0)).setNull("sat");
                ((DynamicRealmObject)states.get(0)).setNull("bri");
                ((DynamicRealmObject)states.get(1)).set("rgb", Integer.valueOf(-16728876));
                ((DynamicRealmObject)states.get(1)).setNull("hue");
                ((DynamicRealmObject)states.get(1)).setNull("sat");
                ((DynamicRealmObject)states.get(1)).setNull("bri");
                ((DynamicRealmObject)states.get(2)).set("rgb", Integer.valueOf(-16738680));
                ((DynamicRealmObject)states.get(2)).setNull("hue");
                ((DynamicRealmObject)states.get(2)).setNull("sat");
                ((DynamicRealmObject)states.get(2)).setNull("bri");
                // Setting version to 26 lets the step 26 block run in the same call.
                version = oldVersion + 1L;
            }
        // Step 26 writes the constructor's color fields into rgb for all eight templates, using
        // the same triples as populateScenes, e.g. Lake gets oceanNavy, forestGreen and forestMoss
        // in both places. For the first seven templates only rgb is written; their hue, sat and
        // bri are not modified here.
        if(version == 26L) {
                DynamicRealmObject scene1 = realm.where("RealmSceneTemplate").equalTo("id", "Lounge").findFirst();
                Object statesObject = scene1.get("states");
                Intrinsics.checkExpressionValueIsNotNull(statesObject, "scene1.get(\"states\")");
                RealmList states = (RealmList) statesObject;
                ((DynamicRealmObject)states.get(0)).set("rgb", Integer.valueOf(this.loungeAmber));
                ((DynamicRealmObject)states.get(1)).set("rgb", Integer.valueOf(this.loungeGold));
                ((DynamicRealmObject)states.get(2)).set("rgb", Integer.valueOf(this.loungeLime));
                DynamicRealmObject scene = realm.where("RealmSceneTemplate").equalTo("id", "Ocean").findFirst();
                statesObject = scene.get("states");
                Intrinsics.checkExpressionValueIsNotNull(statesObject, "scene2.get(\"states\")");
                states = (RealmList) statesObject;
                ((DynamicRealmObject)states.get(0)).set("rgb", Integer.valueOf(this.oceanTeal));
                ((DynamicRealmObject)states.get(1)).set("rgb", Integer.valueOf(this.oceanBlue));
                ((DynamicRealmObject)states.get(2)).set("rgb", Integer.valueOf(this.oceanNavy));
                scene = realm.where("RealmSceneTemplate").equalTo("id", "Forest").findFirst();
                statesObject = scene.get("states");
                Intrinsics.checkExpressionValueIsNotNull(statesObject, "scene3.get(\"states\")");
                states = (RealmList) statesObject;
                ((DynamicRealmObject)states.get(0)).set("rgb", Integer.valueOf(this.forestGreen));
                ((DynamicRealmObject)states.get(1)).set("rgb", Integer.valueOf(this.forestMoss));
                ((DynamicRealmObject)states.get(2)).set("rgb", Integer.valueOf(this.forestSage));
                scene = realm.where("RealmSceneTemplate").equalTo("id", "Orange").findFirst();
                statesObject = scene.get("states");
                Intrinsics.checkExpressionValueIsNotNull(statesObject, "scene4.get(\"states\")");
                states = (RealmList) statesObject;
                ((DynamicRealmObject)states.get(0)).set("rgb", Integer.valueOf(this.orangeFlame));
                ((DynamicRealmObject)states.get(1)).set("rgb", Integer.valueOf(this.orangeSoft));
                ((DynamicRealmObject)states.get(2)).set("rgb", Integer.valueOf(this.orangePeach));
                scene = realm.where("RealmSceneTemplate").equalTo("id", "Love").findFirst();
                statesObject = scene.get("states");
                Intrinsics.checkExpressionValueIsNotNull(statesObject, "scene5.get(\"states\")");
                states = (RealmList) statesObject;
                ((DynamicRealmObject)states.get(0)).set("rgb", Integer.valueOf(this.loveCrimson));
                ((DynamicRealmObject)states.get(1)).set("rgb", Integer.valueOf(this.loveRose));
                ((DynamicRealmObject)states.get(2)).set("rgb", Integer.valueOf(this.loungeAmber));
                scene = realm.where("RealmSceneTemplate").equalTo("id", "Sky").findFirst();
                statesObject = scene.get("states");
                Intrinsics.checkExpressionValueIsNotNull(statesObject, "scene6.get(\"states\")");
                states = (RealmList) statesObject;
                ((DynamicRealmObject)states.get(0)).set("rgb", Integer.valueOf(this.loungeLime));
                ((DynamicRealmObject)states.get(1)).set("rgb", Integer.valueOf(this.oceanTeal));
                ((DynamicRealmObject)states.get(2)).set("rgb", Integer.valueOf(this.oceanBlue));
                scene = realm.where("RealmSceneTemplate").equalTo("id", "Lake").findFirst();
                statesObject = scene.get("states");
                Intrinsics.checkExpressionValueIsNotNull(statesObject, "scene7.get(\"states\")");
                states = (RealmList) statesObject;
                ((DynamicRealmObject)states.get(0)).set("rgb", Integer.valueOf(this.oceanNavy));
                ((DynamicRealmObject)states.get(1)).set("rgb", Integer.valueOf(this.forestGreen));
                ((DynamicRealmObject)states.get(2)).set("rgb", Integer.valueOf(this.forestMoss));
                // The version 25 step never touches Honey, so Honey's states get the setNull calls on
                // hue, sat and bri here instead.
                scene = realm.where("RealmSceneTemplate").equalTo("id", "Honey").findFirst();
                statesObject = scene.get("states");
                Intrinsics.checkExpressionValueIsNotNull(statesObject, "scene8.get(\"states\")");
                states = (RealmList) statesObject;
                ((DynamicRealmObject)states.get(0)).set("rgb", Integer.valueOf(this.honeyGold));
                ((DynamicRealmObject)states.get(0)).setNull("hue");
                ((DynamicRealmObject)states.get(0)).setNull("sat");
                ((DynamicRealmObject)states.get(0)).setNull("bri");
                ((DynamicRealmObject)states.get(1)).set("rgb", Integer.valueOf(this.orangeFlame));
                ((DynamicRealmObject)states.get(1)).setNull("hue");
                ((DynamicRealmObject)states.get(1)).setNull("sat");
                ((DynamicRealmObject)states.get(1)).setNull("bri");
                ((DynamicRealmObject)states.get(2)).set("rgb", Integer.valueOf(this.orangeSoft));
                ((DynamicRealmObject)states.get(2)).setNull("hue");
                ((DynamicRealmObject)states.get(2)).setNull("sat");
                ((DynamicRealmObject)states.get(2)).setNull("bri");
                // Raises version to 27 so the schema steps follow in the same call.
                ++version;
            }

            if(version == 27L) {
                // Step 27 removes the previewColor column from RealmHueLight, dropping its stored
                // values for every light.
                realm.getSchema().get("RealmHueLight").removeField("previewColor");
                ++version;
            }

            if(version == 28L) {
                // Each field is added only when hasField reports it absent. A schema that already has
                // it passes through without a duplicate-field error.
                RealmObjectSchema schema = realm.getSchema().get("RealmHueLightState");
                if(!schema.hasField("transitionTime")) {
                    // Long.TYPE adds a primitive long column, which setNullable then turns into a
                    // nullable one so it can hold a missing value like a Long property.
                    schema.addField("transitionTime", Long.TYPE, new FieldAttribute[0]).setNullable("transitionTime", true);
                }

                if(!schema.hasField("transitionStart")) {
                    schema.addField("transitionStart", Long.TYPE, new FieldAttribute[0]).setNullable("transitionStart", true);
                }

                ++version;
            }

            if (version == 29L) {
                // Step 29 gives four classes a nullable sortPosition column; for
                // RealmSceneTemplate it is the column behind its Long sortPosition field. These
                // addField calls have no hasField check, so none of the four classes may already
                // have the column when this runs.
                realm.getSchema().get("RealmRoom").addField("sortPosition", Long.TYPE, new FieldAttribute[0]).setNullable("sortPosition", true);
                realm.getSchema().get("RealmHueGroup").addField("sortPosition", Long.TYPE, new FieldAttribute[0]).setNullable("sortPosition", true);
                realm.getSchema().get("RealmScene").addField("sortPosition", Long.TYPE, new FieldAttribute[0]).setNullable("sortPosition", true);
                realm.getSchema().get("RealmSceneTemplate").addField("sortPosition", Long.TYPE, new FieldAttribute[0]).setNullable("sortPosition", true);
            }

        }
    }

    /**
     * Creates the eight preset templates in a fixed order, one addScene call each, with the same
     * color triples that step 26 writes. It must run inside a write transaction and on a Realm
     * that holds none of these ids yet, since Realm rejects a primary key value that already
     * exists.
     */
    public final void populateScenes(Realm realm) {
        Intrinsics.checkParameterIsNotNull(realm, "realm");
        this.addScene(realm, "Lounge", this.loungeAmber, this.loungeGold, this.loungeLime);
        this.addScene(realm, "Ocean", this.oceanTeal, this.oceanBlue, this.oceanNavy);
        this.addScene(realm, "Forest", this.forestGreen, this.forestMoss, this.forestSage);
        this.addScene(realm, "Orange", this.orangeFlame, this.orangeSoft, this.orangePeach);
        this.addScene(realm, "Love", this.loveCrimson, this.loveRose, this.loungeAmber);
        this.addScene(realm, "Sky", this.loungeLime, this.oceanTeal, this.oceanBlue);
        this.addScene(realm, "Lake", this.oceanNavy, this.forestGreen, this.forestMoss);
        this.addScene(realm, "Honey", this.honeyGold, this.orangeFlame, this.orangeSoft);
    }

    /**
     * Builds one template: first one light-state record per color, then the template keyed by
     * title, then it links the records in the order of colors. Passing no colors gives a template
     * with an empty states list.
     */
    public final void addScene(Realm realm, String title, int... colors) {
        Intrinsics.checkParameterIsNotNull(realm, "realm");
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(colors, "colors");
        Collection states = new ArrayList(colors.length);
        for (int color : colors) {
            // Each record is managed from the moment it is created; only its rgb is set here.
            RealmModel created = realm.createObject(LightStateRecord.class);
            Intrinsics.checkExpressionValueIsNotNull(created, "createObject(T::class.java)");
            LightStateRecord state = (LightStateRecord) created;
            state.setRgb(Integer.valueOf(color));
            states.add(state);
        }
        List stateList = (List) states;
        // The title is passed as the primary key value, so it becomes sceneId as well as
        // sceneTitle below; "Lounge" is both the id and the title, which is the id migrate looks
        // up.
        RealmModel created = realm.createObject(RealmSceneTemplate.class, title);
        Intrinsics.checkExpressionValueIsNotNull(created, "createObject(T::class.java, primaryKeyValue)");
        RealmSceneTemplate template = (RealmSceneTemplate) created;
        template.setTitle(title);
        // Every template gets position 1, and sortPosition is left null.
        template.setPosition(1);
        // getStates returns the managed template's list, and addAll appends the records in colors
        // order, so index 0 holds the first color, matching the indices migrate writes to.
        template.getStates().addAll((Collection) stateList);
    }

}
