/*
 * Copies the launching intent's "iuid" and "isEdit" extras into the matching fields of the
 * AskerInfoActivity passed to inject.
 */
package com.ralsano.user.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AskerInfoActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        AskerInfoActivity activity = (AskerInfoActivity) target;
        activity.mIuid = activity.getIntent().getStringExtra("iuid");
        // When the intent has no "isEdit" extra, the field keeps its current value, which is false
        // unless set earlier.
        activity.mIsEdit = activity.getIntent().getBooleanExtra("isEdit", activity.mIsEdit);
    }
}
