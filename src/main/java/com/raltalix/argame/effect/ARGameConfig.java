/*
 * Loads the AR game config from a directory and parses it with Gson into a version, game type,
 * time string and an ARGameResource. After parsing, getEffectConfig pushes the same directory into
 * the config, the resource, each audio item, each 2D item and the face item, so every part can
 * locate its files. Callers get null when reading or parsing fails.
 */
package com.raltalix.argame.effect;

import android.support.annotation.NonNull;

import com.raltalix.effect.effectimp.ZZEffectAudioItem_v2;
import com.raltalix.effect.utils.OpenGlUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ARGameConfig implements Serializable{
    @SerializedName("version")
    private String version;
    @SerializedName("gameType")
    private String gameType;
    @SerializedName("gameTime")
    private String time;
    @SerializedName("resource")
    private ARGameResource resource;
    private String dirPath;

    /**
     * Returns null when the file cannot be read or any step throws. The directory is joined to the
     * file name as is, so it must end with a separator: "games/a/" gives
     * "games/a/ARGameConfig4.js", while "games/a" gives "games/aARGameConfig4.js".
     */
    public static ARGameConfig getEffectConfig(@NonNull String dirPath){

        String json = OpenGlUtils.readStringFromSD(dirPath + "ARGameConfig4.js");
        if(json == null){
            return null;
        }

        ARGameConfig result = null;
        try{
            result = new Gson().fromJson(json, ARGameConfig.class);
            result.setDirPath(dirPath);
            // Each nested part is null-checked because the JSON may leave out the resource or any
            // of its lists.
            if(result.getResource() != null){
                result.getResource().setDirPath(dirPath);
            }

            if(result.getResource() != null && result.getResource().getAudioItems() != null){
                for(ZZEffectAudioItem_v2 item_2 : result.getResource().getAudioItems()){
                    item_2.setDirPath(dirPath);
                }
            }

            if(result.getResource() != null && result.getResource().getItem2ds() != null){
                for(ARGame2DItem item: result.getResource().getItem2ds()){
                    item.setDirPath(dirPath);
                }
            }
            if(result.getResource() != null && result.getResource().getFaceItem() != null){
                result.getResource().getFaceItem().setDirPath(dirPath);
            }

        }catch (Exception e){
            // Any failure, such as malformed JSON, is logged and yields null rather than a
            // half-filled config.
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getGameType() {
        return gameType;
    }

    public ARGameResource getResource() {
        return resource;
    }

    public String getTime() {
        return time;
    }

    public String getVersion() {
        return version;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setResource(ARGameResource resource) {
        this.resource = resource;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
