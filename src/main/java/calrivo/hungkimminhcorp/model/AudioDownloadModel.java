/*
 * Serializable record of one audio item; every field is public and mirrored by a getter and setter
 * that pass values through unchanged.
 */
package calrivo.hungkimminhcorp.model;

import java.io.Serializable;

public class AudioDownloadModel implements Serializable{
    /**
     * AudioId is a primitive int, so it reads 0 when unset, while each String field reads null.
     */
    public int AudioId;
    public String AudioName;
    public String AudioLink;
    public String AudioType;
    public String AudioImage;
    public String AudioHubs;

    /**
     * Public fields and accessors reach the same storage, so a write through either is seen by
     * both.
     */
    public String getAudioHubs() {
        return AudioHubs;
    }

    public void setAudioHubs(String audioHubs) {
        this.AudioHubs = audioHubs;
    }

    public String getAudioName() {
        return AudioName;
    }

    public void setAudioName(String audioName) {
        this.AudioName = audioName;
    }

    public String getAudioType() {
        return AudioType;
    }

    public void setAudioType(String audioType) {
        this.AudioType = audioType;
    }

    public int getAudioId() {
        return AudioId;
    }

    public void setAudioId(int audioId) {
        this.AudioId = audioId;
    }

    public String getAudioLink() {
        return AudioLink;
    }

    public void setAudioLink(String audioLink) {
        this.AudioLink = audioLink;
    }

    public String getAudioImage() {
        return AudioImage;
    }

    public void setAudioImage(String audioImage) {
        this.AudioImage = audioImage;
    }
}
