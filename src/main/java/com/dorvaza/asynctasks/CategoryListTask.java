/*
 * Builds a Category from each JSON item's id and name; a missing field throws and makes the whole
 * request report failure.
 */
package com.dorvaza.asynctasks;

import com.dorvaza.interfaces.ListCallback;
import com.dorvaza.item.Category;

import org.json.JSONObject;

public class CategoryListTask extends ListTask<Category> {

    public CategoryListTask(ListCallback<Category> callback, String params) {
        super(callback, params);
    }

    @Override
    protected Category parse(JSONObject item) throws Exception {
        return new Category(item.getString("id"), item.getString("name"));
    }
}
