/*
 * Shows a bottom-anchored dialog where the user picks a province, a city and a county from a JSON
 * region tree read from assets. The AddressSelector asks the anonymous AddressProvider for each
 * level in turn. Each request re-reads the shared jsonArray and refills one of three reused lists.
 * Province and city ids encode array positions so that the next level can find its node again.
 * Provinces use an offset index, and cities pack their own index together with the province id,
 * which parseCounty later splits apart by digit position. Streets are never supplied.
 */
package com.ralsano.user.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import chihane.jdaddressselector.AddressProvider;
import chihane.jdaddressselector.AddressSelector;
import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.ralsano.user.R;

import java.util.ArrayList;

/**
 * 包含三级联动的地区选择
 *
 */
public class AddressDialog extends Dialog {

    /**
     * The three lists are reused across requests: each parse method empties its list before
     * refilling it, so the selector is handed the same instance every time.
     */
    ArrayList<Province> provinceList = new ArrayList<>();
    ArrayList<City> cityList = new ArrayList<>();
    ArrayList<County> countyList = new ArrayList<>();

    /**
     * As a field initializer this runs before the constructor body calls init, so the array exists
     * before the provider can be asked for data. Items are read for a "name" and, at province and
     * city level, a "sub" array of children.
     */
    JSONArray jsonArray = JSON.parseArray(ResourceUtils.readAssets2String("user_area.json"));

    private AddressSelector selector;

    public AddressDialog(Context context) {
        super(context, R.style.bottom_dialog);
        init(context);
    }

    public AddressDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        selector = new AddressSelector((context));
        setContentView(selector.getView());
        selector.setAddressProvider(new AddressProvider() {
            @Override
            public void provideProvinces(AddressReceiver<Province> addressReceiver) {
                addressReceiver.send(parseProvince(jsonArray));
            }

            @Override
            public void provideCitiesWith(int provinceId, AddressReceiver<City> addressReceiver) {
                addressReceiver.send(parseCity(jsonArray, provinceId));
            }

            @Override
            public void provideCountiesWith(int cityId, AddressReceiver<County> addressReceiver) {
                addressReceiver.send(parseCounty(jsonArray, cityId));
            }

            @Override
            public void provideStreetsWith(int countyId, AddressReceiver<Street> addressReceiver) {
                // The street level always receives null rather than a list.
                addressReceiver.send(null);
            }
        });

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;//设置宽
        // Half of the app screen height, e.g. 1920 px gives 960.
        params.height = (int) (ScreenUtils.getAppScreenHeight() * 0.5);//设置高
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);//位置底部
    }

    private ArrayList<Province> parseProvince(JSONArray jsonArray) {
        if (provinceList.size() > 0)
            provinceList.clear();
        Province province;
        JSONObject jsonObject = null;
        for (Object object : jsonArray) {
            province = new Province();
            // Province ids are the item's index plus 1000000, e.g. index 3 gives 1000003.
            // parseCity subtracts the same offset to find the node again.
            province.id = jsonArray.indexOf(object) + 1000000;
            jsonObject = JSON.parseObject(object.toString());
            province.name = jsonObject.getString("name");
            provinceList.add(province);
            jsonObject.clear();
        }
        jsonObject.clear();
        return provinceList;
    }

    private ArrayList<City> parseCity(JSONArray jsonArray, int province_id) {
        if (cityList.size() > 0)
            cityList.clear();

        // Undo the province offset to get back the array index, e.g. 1000003 maps to 3.
        JSONObject jsonObject = JSON.parseObject(jsonArray.get(province_id - 1000000).toString());
        JSONArray cityArray = JSON.parseArray(jsonObject.getString("sub"));
        jsonObject.clear();

        City city;
        for (Object object : cityArray) {
            city = new City();
            city.province_id = province_id;
            jsonObject = JSON.parseObject(object.toString());
            city.name = jsonObject.getString("name");
            // Packs the city index above the province id, e.g. city index 12 under province
            // 1000003 gives 12 * 1000 + 1000003 = 1012003.
            city.id = cityArray.indexOf(object) * 1000 + province_id;
            cityList.add(city);
            jsonObject.clear();
        }
        jsonObject.clear();
        return cityList;
    }

    private ArrayList<County> parseCounty(JSONArray jsonArray, int city_id) {
        if (countyList.size() > 0)
            countyList.clear();
        String numString = String.valueOf(city_id);
        // Unpacks a city id built by parseCity. For 1012003 the characters at 5–6 are "03"
        // (province index 3) and those at 2–3 are "12" (city index 12). The decoding holds only
        // while both indices stay below 100.
        int province_index = Integer.parseInt(numString.substring(5, 7));
        int city_index = Integer.parseInt(numString.substring(2, 4));

        JSONObject province = JSON.parseObject(jsonArray.get(province_index).toString());
        JSONArray cityArray = JSON.parseArray(province.getString("sub"));

        JSONObject city = JSON.parseObject(cityArray.get(city_index).toString());
        // A city without a "sub" array yields an empty county list.
        if (city.containsKey("sub")) {
            cityArray = JSON.parseArray(city.getString("sub"));
            County county;
            for (Object object : cityArray) {
                county = new County();
                city = JSON.parseObject(object.toString());
                // Every county gets the same id, -1, because no lookup below the county level uses
                // it.
                county.id = -1;
                county.name = city.getString("name");
                county.city_id = city_id;
                countyList.add(county);
                city.clear();
            }
        }
        city.clear();
        cityArray.clear();
        return countyList;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener onAddressSelectedListener) {
        selector.setOnAddressSelectedListener(onAddressSelectedListener);
    }

    /**
     * The wrapper is installed only when a caller registers through this method, and that listener
     * may be null. Once it has run, the three list fields are null.
     */
    @Override
    public void setOnDismissListener(@Nullable final OnDismissListener listener) {
        // The lists are released once the dialog is dismissed, not while it is still in use.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                provinceList.clear();
                provinceList = null;
                cityList.clear();
                cityList = null;
                countyList.clear();
                countyList = null;
                if (listener != null) listener.onDismiss(dialog);
            }
        });
    }
}
