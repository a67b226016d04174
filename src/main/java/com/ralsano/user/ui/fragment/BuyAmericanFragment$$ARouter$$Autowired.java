/*
 * Copies the "ProductList" string from a BuyAmericanFragment's arguments into its field. The field
 * becomes null when the key is absent, and a fragment without arguments throws.
 */
package com.ralsano.user.ui.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BuyAmericanFragment$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // The router's SerializationService is looked up on every inject call.
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        BuyAmericanFragment fragment = (BuyAmericanFragment) target;
        fragment.ProductList = fragment.getArguments().getString("ProductList");
    }
}
