/*
 * Holds one 2D element of an AR game resource as Gson parses it from the game config JSON: type
 * and property strings, shader names, image file names, extra float values, a resource id and a
 * draw order. Besides the JSON values, the loader in ARGameConfig sets the directory the config
 * was read from through setDirPath, so file names here can be resolved against it.
 */
package com.raltalix.argame.effect;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ARGame2DItem implements Serializable{
    @SerializedName("objecttype")
    private String objectType;
    @SerializedName("ObjectProperty")
    private String objectProperty;
    @SerializedName("name")
    private String name;
    @SerializedName("vertex")
    private String vertexName;
    @SerializedName("fragment")
    private String fragmentName;
    /**
     * Several image file names come in one JSON array under "filename"; the single "filenameEx"
     * entry is held apart from them.
     */
    @SerializedName("filename")
    private String[] imageNames;
    @SerializedName("filenameEx")
    private String imageNameEx;
    /**
     * Has no annotation, so Gson would match it by the key "dirPath"; the loader overwrites it
     * with the config directory after parsing.
     */
    private String dirPath;
    @SerializedName("extra")
    private float[] extras;
    /**
     * As primitive ints, resId and drawOrder stay 0 when the JSON leaves out "resid" or
     * "drawOrder".
     */
    @SerializedName("resid")
    private int resId;
    @SerializedName("drawOrder")
    private int drawOrder;


    public String getDirPath() {
        return dirPath;
    }

    public int getDrawOrder() {
        return drawOrder;
    }

    public float[] getExtras() {
        return extras;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public String getImageNameEx() {
        return imageNameEx;
    }

    public String[] getImageNames() {
        return imageNames;
    }

    public String getName() {
        return name;
    }

    public String getObjectProperty() {
        return objectProperty;
    }

    public String getObjectType() {
        return objectType;
    }

    public int getResId() {
        return resId;
    }

    public String getVertexName() {
        return vertexName;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public void setDrawOrder(int drawOrder) {
        this.drawOrder = drawOrder;
    }

    public void setExtras(float[] extras) {
        this.extras = extras;
    }

    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    public void setImageNameEx(String imageNameEx) {
        this.imageNameEx = imageNameEx;
    }

    public void setImageNames(String[] imageNames) {
        this.imageNames = imageNames;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObjectProperty(String objectProperty) {
        this.objectProperty = objectProperty;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setVertexName(String vertexName) {
        this.vertexName = vertexName;
    }


}
