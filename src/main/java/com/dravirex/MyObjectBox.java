package com.dravirex;

import com.dravirex.communication.response.LoginModel_;
import com.dravirex.db.model.SavingScopeEntity_;
import com.dravirex.db.model.StaticPicsModel_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * Registers the three entities against the model bytes; each entity registered here must also
     * be built in getModel.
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
      // Declares the highest entity and index ids with their uids, which must match the last ones
      // defined below (LoginModel is 3, the StaticPicsModel courseId index is 2).
      modelBuilder.lastEntityId(3, 3541126921125514947L);
      modelBuilder.lastIndexId(2, 3939676392951131229L);
      // No relations exist, so both the id and the uid are zero.
      modelBuilder.lastRelationId(0, 0L);
      buildEntitySavingScopeEntity(modelBuilder);
      buildEntityStaticPicsModel(modelBuilder);
      buildEntityLoginModel(modelBuilder);
      return modelBuilder.build();
    }

    private static void buildEntitySavingScopeEntity(ModelBuilder modelBuilder) {
      ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SavingScopeEntity");
      // lastPropertyId(12, ...) must equal the highest property id and uid, here secList's id 12.
      entityBuilder.id(1, 8149368682932543241L).lastPropertyId(12, 5724942044226690615L);
      entityBuilder.flags(1);
      entityBuilder.property("section", 5).id(2, 6943920035752260164L).flags(4);
      entityBuilder.property("searchingKey", 9).id(3, 1506989757202787832L);
      // This property carries index id 1 with the same uid given to lastIndexId's predecessor
      // sequence; index ids must stay unique across entities.
      entityBuilder.property("scopeReferenceId", 9).id(4, 6069953361957507244L).flags(2080).indexId(1, 6581255860604589047L);
      entityBuilder.property("type", 5).id(5, 8732313564052609404L).flags(4);
      entityBuilder.property("courseId", 5).id(6, 7199077918721775692L).flags(4);
      entityBuilder.property("chapterId", 5).id(7, 1889660059527898341L).flags(4);
      entityBuilder.property("sectionId", 5).id(8, 1475847500142176216L).flags(4);
      entityBuilder.property("pageSize", 5).id(9, 2494862272781975104L).flags(4);
      entityBuilder.property("pageIndex", 5).id(10, 5494893453248092L).flags(4);
      entityBuilder.property("timeUsed", 6).id(11, 1095055213480437481L).flags(4);
      entityBuilder.property("secList", 9).id(12, 5724942044226690615L);
      // The id property is declared last but has property id 1; ids, not declaration order,
      // identify properties.
      entityBuilder.property("scopeId", 6).id(1, 6021487086613347218L).flags(129);
      entityBuilder.entityDone();
    }

    private static void buildEntityStaticPicsModel(ModelBuilder modelBuilder) {
      ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("StaticPicsModel");
      entityBuilder.id(2, 2496394122804660322L).lastPropertyId(4, 7926792551773116105L);
      entityBuilder.flags(1);
      // Index id 2 with this uid is the value passed to lastIndexId in getModel.
      entityBuilder.property("courseId", 9).id(2, 8310153630247715429L).flags(2080).indexId(2, 3939676392951131229L);
      entityBuilder.property("isLocal", 1).id(3, 183174966538946374L).flags(4);
      entityBuilder.property("resourceName", 9).id(4, 7926792551773116105L);
      entityBuilder.property("picId", 6).id(1, 6899251322090412571L).flags(129);
      entityBuilder.entityDone();
    }

    private static void buildEntityLoginModel(ModelBuilder modelBuilder) {
      ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("LoginModel");
      // No entity flags are set here, unlike the other two entities, which call flags(1).
      entityBuilder.id(3, 3541126921125514947L).lastPropertyId(5, 1606661864586437853L);
      entityBuilder.property("token", 9).id(1, 5743481462086861458L);
      entityBuilder.property("mobile", 9).id(2, 8815357881096996284L);
      entityBuilder.property("openid", 9).id(3, 8924705572869388322L);
      entityBuilder.property("setPassword", 5).id(4, 6071490703725137074L).flags(4);
      entityBuilder.property("customerId", 6).id(5, 1606661864586437853L).flags(129);
      entityBuilder.entityDone();
    }
  }
