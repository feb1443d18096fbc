/*
 * Narrows ListCallback to Category items for category list callers.
 */
package com.dorvaza.interfaces;

import com.dorvaza.item.Category;

public interface CategoryListCallback extends ListCallback<Category> {
}
