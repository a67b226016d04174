/*
 * Copies the "mDoctorListdata" string from the fragment's arguments Bundle into
 * DoctorLsitFragment.mDoctorListdata when ARouter injects that fragment.
 */
package com.ralsano.user.ui.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DoctorLsitFragment$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        DoctorLsitFragment fragment = (DoctorLsitFragment) target;
        // A missing key yields null from getString and replaces the empty default.
        fragment.mDoctorListdata = fragment.getArguments().getString("mDoctorListdata");
    }
}
