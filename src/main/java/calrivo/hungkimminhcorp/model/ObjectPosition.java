/*
 * Serializable record tying an idBook value to a posPage, a timePlay value and a mediaUrl; private
 * fields with plain accessors, no validation and no relation enforced between them.
 */
package calrivo.hungkimminhcorp.model;

import java.io.Serializable;

public class ObjectPosition implements Serializable {
    private int idBook;
    private int posPage;
    private int timePlay;
    private String mediaUrl;

    public int getIdBook() {
        return idBook;
    }

    public void setIdBook(int idBook) {
        this.idBook = idBook;
    }

    public int getPosPage() {
        return posPage;
    }

    public void setPosPage(int posPage) {
        this.posPage = posPage;
    }

    public int getTimePlay() {
        return timePlay;
    }

    public void setTimePlay(int timePlay) {
        this.timePlay = timePlay;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }
}
