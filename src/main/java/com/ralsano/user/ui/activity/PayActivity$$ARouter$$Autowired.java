/*
 * Fills PayActivity's mIuid and mType from the launching Intent's "iuid" and "type" string extras
 * when ARouter's injection calls inject with that activity as the target.
 */
package com.ralsano.user.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PayActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The target has to be a PayActivity, or this cast throws ClassCastException.
        PayActivity substitute = (PayActivity) target;
        substitute.mIuid = substitute.getIntent().getStringExtra("iuid");
        substitute.mType = substitute.getIntent().getStringExtra("type");
    }
}
