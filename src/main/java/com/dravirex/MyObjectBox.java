/*
 * Describes an ObjectBox schema for three stored entity types and returns a store builder loaded
 * with it. builder() first serializes the model through getModel, which calls one helper per
 * entity, and then registers each entity's companion class whose name ends in an underscore. The
 * ids, long values and index ids in the helpers must stay consistent with the last-id values set
 * in getModel.
 */
package com.dravirex;

import com.dravirex.communication.response.LoginModel_;
import com.dravirex.db.model.SavingScopeEntity_;
import com.dravirex.db.model.StaticPicsModel_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

public class MyObjectBox {

    /**
     * The model bytes must exist first because the builder takes them in its constructor, and the
     * entity registrations follow in the same order as the helpers in getModel.
     */
    public static BoxStoreBuilder builder() {
      BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
      builder.entity(SavingScopeEntity_.__INSTANCE);
      builder.entity(StaticPicsModel_.__INSTANCE);
      builder.entity(LoginModel_.__INSTANCE);
      return builder;
    }

    private static byte[] getModel() {
      ModelBuilder modelBuilder = new ModelBuilder();
      // Each last-id call repeats the highest id and its long value declared below: entity 3 is
      // LoginModel, index 2 is the courseId index of StaticPicsModel, and no relations are
      // declared.
      modelBuilder.lastEntityId(3, 3541126921125514947L);
      modelBuilder.lastIndexId(2, 3939676392951131229L);
      modelBuilder.lastRelationId(0, 0L);
      buildEntitySavingScopeEntity(modelBuilder);
      buildEntityStaticPicsModel(modelBuilder);
      buildEntityLoginModel(modelBuilder);
      return modelBuilder.build();
    }

    private static void buildEntitySavingScopeEntity(ModelBuilder modelBuilder) {
      ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SavingScopeEntity");
      // lastPropertyId(12, ...) repeats the id and value of secList, which is the highest-numbered
      // property of this entity.
      entityBuilder.id(1, 8149368682932543241L).lastPropertyId(12, 5724942044226690615L);
      entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
      // Int, Long and Bool properties get NOT_NULL or the ID flag in all three entities, while the
      // String properties stay nullable.
      entityBuilder.property("section", PropertyType.Int).id(2, 6943920035752260164L).flags(PropertyFlags.NOT_NULL);
      entityBuilder.property("searchingKey", PropertyType.String).id(3, 1506989757202787832L);
      // scopeReferenceId gets a hashed unique index with index id 1, so its values must be
      // distinct across stored SavingScopeEntity objects.
      entityBuilder.property("scopeReferenceId", PropertyType.String).id(4, 6069953361957507244L).flags(PropertyFlags.INDEX_HASH | PropertyFlags.UNIQUE).indexId(1, 6581255860604589047L);
      entityBuilder.property("type", PropertyType.Int).id(5, 8732313564052609404L).flags(PropertyFlags.NOT_NULL);
      entityBuilder.property("courseId", PropertyType.Int).id(6, 7199077918721775692L).flags(PropertyFlags.NOT_NULL);
      entityBuilder.property("chapterId", PropertyType.Int).id(7, 1889660059527898341L).flags(PropertyFlags.NOT_NULL);
      entityBuilder.property("sectionId", PropertyType.Int).id(8, 1475847500142176216L).flags(PropertyFlags.NOT_NULL);
      entityBuilder.property("pageSize", PropertyType.Int).id(9, 2494862272781975104L).flags(PropertyFlags.NOT_NULL);
      entityBuilder.property("pageIndex", PropertyType.Int).id(10, 5494893453248092L).flags(PropertyFlags.NOT_NULL);
      entityBuilder.property("timeUsed", PropertyType.Long).id(11, 1095055213480437481L).flags(PropertyFlags.NOT_NULL);
      entityBuilder.property("secList", PropertyType.String).id(12, 5724942044226690615L);
      // Property ids need not follow declaration order: scopeId is declared last but carries id 1
      // and the ID flag, and ID_SELF_ASSIGNABLE lets the object supply its own id.
      entityBuilder.property("scopeId", PropertyType.Long).id(1, 6021487086613347218L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
      entityBuilder.entityDone();
    }

    private static void buildEntityStaticPicsModel(ModelBuilder modelBuilder) {
      ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("StaticPicsModel");
      entityBuilder.id(2, 2496394122804660322L).lastPropertyId(4, 7926792551773116105L);
      entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
      // The courseId string is a hashed unique index with index id 2, and the same id and value
      // reappear in lastIndexId in getModel.
      entityBuilder.property("courseId", PropertyType.String).id(2, 8310153630247715429L).flags(PropertyFlags.INDEX_HASH | PropertyFlags.UNIQUE).indexId(2, 3939676392951131229L);
      entityBuilder.property("isLocal", PropertyType.Bool).id(3, 183174966538946374L).flags(PropertyFlags.NOT_NULL);
      entityBuilder.property("resourceName", PropertyType.String).id(4, 7926792551773116105L);
      entityBuilder.property("picId", PropertyType.Long).id(1, 6899251322090412571L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
      entityBuilder.entityDone();
    }

    private static void buildEntityLoginModel(ModelBuilder modelBuilder) {
      ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("LoginModel");
      // No entity flags are set here, unlike the other two entities, which use the no-arg constructor.
      entityBuilder.id(3, 3541126921125514947L).lastPropertyId(5, 1606661864586437853L);
      entityBuilder.property("token", PropertyType.String).id(1, 5743481462086861458L);
      entityBuilder.property("mobile", PropertyType.String).id(2, 8815357881096996284L);
      entityBuilder.property("openid", PropertyType.String).id(3, 8924705572869388322L);
      entityBuilder.property("setPassword", PropertyType.Int).id(4, 6071490703725137074L).flags(PropertyFlags.NOT_NULL);
      // customerId is the id of LoginModel and has the highest property id, 5, which
      // lastPropertyId above repeats.
      entityBuilder.property("customerId", PropertyType.Long).id(5, 1606661864586437853L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
      entityBuilder.entityDone();
    }
  }
