package com.raltalix.qsapp.model.effect;

import java.util.List;

/**
 * The effect index: its version and categories.
 */
public class Categories {
    private String version;
    private List<Categorie> categories;

    public String getVersion() {
        return version;
    }

    public List<Categorie> getCategories() {
        return categories;
    }
}
