/*
 * Builds five period categories from a string-array resource, one named model per entry.
 */
package com.talvavan.constellation.data;

import android.content.Context;

import com.talvavan.constellation.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryModel implements Serializable {


    private static final long serialVersionUID = 8030359055079826091L;

    public static final int TYPE_TODAY = 0;
    public static final int TYPE_TOMORROW = 1;
    public static final int TYPE_WEEK = 2;
    public static final int TYPE_MONTH = 3;
    public static final int TYPE_YEAR = 4;

    private String name;

    public static List<CategoryModel> initCategory(Context context) {
        // The array must hold at least five entries, or names[i] throws
        // ArrayIndexOutOfBoundsException. Any extra entries are ignored.
        String[] names = context.getResources().getStringArray(R.array.cons_cons_type);
        List<CategoryModel> models = new ArrayList<>(5);
        CategoryModel model;
        // Position i in the result equals the values of TYPE_TODAY through TYPE_YEAR, which run
        // from 0 to 4.
        for (int i = 0; i < 5; i++) {
            model = new CategoryModel();
            model.setName(names[i]);
            models.add(model);
        }

        return models;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
