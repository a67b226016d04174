/*
 * Copies the "iuid" string from the fragment's arguments Bundle into Doctor3Fragment.mIuid when
 * ARouter injects that fragment.
 */
package com.ralsano.user.ui.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class Doctor3Fragment$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        Doctor3Fragment fragment = (Doctor3Fragment) target;
        // Bundle.getString returns null for a missing key, so mIuid then becomes null instead of
        // keeping its empty default.
        fragment.mIuid = fragment.getArguments().getString("iuid");
    }
}
