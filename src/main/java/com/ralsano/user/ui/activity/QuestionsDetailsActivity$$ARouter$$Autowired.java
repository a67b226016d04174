/*
 * Copies the "iuid" string extra of the launching intent into the target's mIuid field. The target
 * is cast directly, so it must be a QuestionsDetailsActivity.
 */
package com.ralsano.user.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * ARouter按类名查找的参数注入类
 */
public class QuestionsDetailsActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        QuestionsDetailsActivity substitute = (QuestionsDetailsActivity) target;
        // The extra key matches the @Autowired name on mIuid.
        substitute.mIuid = substitute.getIntent().getStringExtra("iuid");
    }

}
