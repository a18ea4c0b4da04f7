/*
 * Gson model for the resource block of the AR game config: a tips string, the 2D items under the
 * key "2d", a face item and audio items. ARGameConfig sets its directory after parsing. Any list
 * or item left out of the JSON stays null.
 */
package com.raltalix.argame.effect;

import com.raltalix.effect.effectimp.ZZEffectAudioItem_v2;
import com.raltalix.effect.effectimp.ZZEffectFaceItem_v2;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ARGameResource implements Serializable{
    @SerializedName("tips")
    private String tips;
    @SerializedName("2d")
    private List<ARGame2DItem> item2ds;
    @SerializedName("face")
    private ZZEffectFaceItem_v2 faceItem;
    @SerializedName("audio")
    private List<ZZEffectAudioItem_v2> audioItems;
    private String dirPath;
    /**
     * A fixed id lets Java serialization accept stored instances while the class keeps this value,
     * rather than using an id computed from the class shape.
     */
    private static final long serialVersionUID = 5240637287691799912L;

    public List<ZZEffectAudioItem_v2> getAudioItems() {
        return audioItems;
    }

    public String getDirPath() {
        return dirPath;
    }

    public ZZEffectFaceItem_v2 getFaceItem() {
        return faceItem;
    }

    public List<ARGame2DItem> getItem2ds() {
        return item2ds;
    }

    public String getTips() {
        return tips;
    }

    public void setAudioItems(List<ZZEffectAudioItem_v2> audioItems) {
        this.audioItems = audioItems;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public void setFaceItem(ZZEffectFaceItem_v2 faceItem) {
        this.faceItem = faceItem;
    }

    public void setItem2ds(List<ARGame2DItem> item2ds) {
        this.item2ds = item2ds;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
