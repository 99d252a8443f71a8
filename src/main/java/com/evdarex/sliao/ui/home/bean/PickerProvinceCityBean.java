/*
 * Builds the data for a two-level province and city picker from a bundled JSON array of provinces,
 * each with a name and its city names. The array is parsed with Gson on first use and then kept in
 * a static cache. Both public builders read that cache, so their outer lists line up index by
 * index. When the optional leading "any" entry is wanted, it is added to both lists so the
 * alignment still holds. Each item is wrapped in a bean whose toString is the name the picker
 * shows.
 */
package com.evdarex.sliao.ui.home.bean;

import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A province or a city of the region picker; the picker shows its toString(), the name. The
 * regions come from res/raw/app_province_city.json.
 */
public class PickerProvinceCityBean {
    /**
     * The parsed region list, null until provinces() first runs; only that synchronized method
     * reads or writes it.
     */
    private static List<Province> sProvinces;

    private final String provinceAndCityName;

    public PickerProvinceCityBean(String provinceAndCityName) {
        this.provinceAndCityName = provinceAndCityName;
    }

    public String getProvinceAndCityName() {
        return provinceAndCityName;
    }

    @Override
    public String toString() {
        // The picker displays this text, so it must stay the bare name with nothing added.
        return provinceAndCityName;
    }

    /**
     * The provinces, in order; with unlimited, first a "不限" (any) entry.
     */
    public static List<PickerProvinceCityBean> getPickerProvinceData(boolean unlimited) {
        List<PickerProvinceCityBean> list = new ArrayList<>();
        if (unlimited) {
            list.add(new PickerProvinceCityBean(Utils.getApp().getString(R.string.app_picker_unlimited)));
        }
        for (Province province : provinces()) {
            list.add(new PickerProvinceCityBean(province.name));
        }
        return list;
    }

    /**
     * For each province of getPickerProvinceData(unlimited), at the same index, its cities.
     */
    public static List<List<PickerProvinceCityBean>> getPickerCityData(boolean unlimited) {
        List<List<PickerProvinceCityBean>> list = new ArrayList<>();
        // The "any" province needs its own one-item city list so index i here still matches index
        // i of the province list; with unlimited, the first JSON province sits at index 1 in both
        // lists.
        if (unlimited) {
            List<PickerProvinceCityBean> any = new ArrayList<>();
            any.add(new PickerProvinceCityBean(Utils.getApp().getString(R.string.app_picker_unlimited)));
            list.add(any);
        }
        for (Province province : provinces()) {
            List<PickerProvinceCityBean> cities = new ArrayList<>();
            for (String city : province.cities) {
                cities.add(new PickerProvinceCityBean(city));
            }
            list.add(cities);
        }
        return list;
    }

    /**
     * synchronized, so concurrent first calls parse the resource only once; the list is then
     * reused for the life of the process. An unreadable resource becomes an IllegalStateException,
     * so the picker fails instead of showing an empty list.
     */
    private static synchronized List<Province> provinces() {
        if (sProvinces == null) {
            // try-with-resources closes the raw stream even when Gson throws while parsing.
            try (Reader reader = new InputStreamReader(
                    Utils.getApp().getResources().openRawResource(R.raw.app_province_city), StandardCharsets.UTF_8)) {
                sProvinces = new Gson().fromJson(reader, new TypeToken<List<Province>>() {
                }.getType());
            } catch (IOException e) {
                throw new IllegalStateException("region data unreadable", e);
            }
        }
        return sProvinces;
    }

    /**
     * The field names must match the JSON keys "name" and "cities", because Gson maps fields by
     * name.
     */
    private static class Province {
        String name;
        List<String> cities;
    }
}
