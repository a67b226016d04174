/*
 * Gives ARouter a fastjson-backed SerializationService, found through its route path, for turning
 * objects passed as navigation extras into JSON and back.
 */
package com.ralsano.user.arouter

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.fastjson.JSON
import com.ralsano.user.common.ARouterPath
import java.lang.reflect.Type

@Route(path = ARouterPath.AROUTER_OBJECT_SERVICE)
class JsonService :SerializationService{
    override fun init(context: Context) {
    }

    override fun <T : Any?> json2Object(text: String, clazz: Class<T>): T? {
        return  JSON.parseObject(text, clazz)
    }

    override fun object2Json(instance: Any): String {
        return JSON.toJSONString(instance)
    }

    /**
     * Takes a reflective Type rather than a Class, so generic targets such as typed lists keep
     * their element type.
     */
    override fun <T : Any?> parseObject(input: String, clazz: Type): T? {
        return JSON.parseObject<T>(input,clazz);
    }
}
