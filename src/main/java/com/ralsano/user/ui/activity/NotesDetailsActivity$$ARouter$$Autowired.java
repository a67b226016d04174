/*
 * Copies string extras from the launching intent into a NotesDetailsActivity's routed fields,
 * after first fetching a serialization service through ARouter.
 */
package com.ralsano.user.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NotesDetailsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NotesDetailsActivity substitute = (NotesDetailsActivity) target;
    // Each extra key matches the name in that field's Autowired annotation, for example "clas"
    // fills mclas.
    substitute.mUserid = substitute.getIntent().getStringExtra("Userid");
    substitute.IUID = substitute.getIntent().getStringExtra("IUID");
    substitute.mclas = substitute.getIntent().getStringExtra("clas");
    substitute.theMan = substitute.getIntent().getStringExtra("theMan");
  }
}
