/*
 * Holds one category of the effect index behind getters and setters, with resources readable but
 * not settable here. equals compares the four string fields null-safely through eq and ignores
 * resources, so two categories with different resource lists still match. hashCode uses only the
 * id, which stays consistent with equals.
 */
package com.raltalix.qsapp.model.effect;

import com.raltalix.qsapp.model.EffectRes;

import java.util.List;

/**
 * An effect category of the effect index, with its resources. Two categories are equal when id,
 * name, icon and order are, so it groups resources as a map key.
 */
public class Categorie {
    private String category_id;
    private String category_name;
    private String category_icon;
    private String orderby;
    private List<EffectRes> resources;

    public String getCategoryId() {
        return category_id;
    }

    public void setCategoryId(String categoryId) {
        this.category_id = categoryId;
    }

    public String getCategoryName() {
        return category_name;
    }

    public void setCategoryName(String categoryName) {
        this.category_name = categoryName;
    }

    public String getCategoryIcon() {
        return category_icon;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.category_icon = categoryIcon;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public List<EffectRes> getResources() {
        return resources;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Categorie)) return false;
        Categorie c = (Categorie) o;
        // Two nulls match, so two categories whose four fields are all null are equal.
        return eq(category_id, c.category_id) && eq(category_name, c.category_name)
                && eq(category_icon, c.category_icon) && eq(orderby, c.orderby);
    }

    @Override
    public int hashCode() {
        // Equal categories always share an id, so they hash alike; a null id hashes to 0.
        // Categories with one id but different names share a bucket yet remain distinct keys.
        return category_id == null ? 0 : category_id.hashCode();
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
