/*
 * Copies the fragment's four string arguments, tabId, index, couponId and productListStr, from its
 * argument Bundle into the matching fields when inject is called with a GoodsListFragment.
 */
package com.ralsano.user.ui.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GoodsListFragment$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object object) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        GoodsListFragment substitute = (GoodsListFragment) object;
        // getArguments() must be non-null here or this throws, and a key absent from the Bundle
        // makes getString return null, replacing the field's empty-string default.
        substitute.mTabId = substitute.getArguments().getString("tabId");
        substitute.mIndex = substitute.getArguments().getString("index");
        substitute.couponId = substitute.getArguments().getString("couponId");
        substitute.productListStr = substitute.getArguments().getString("productListStr");
    }
}
