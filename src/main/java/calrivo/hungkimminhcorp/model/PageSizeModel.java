/*
 * Serializable width and height pair whose fields start at 1, so an instance never given sizes
 * yields a ratio of 1 in PageModel.getRatio rather than 0 / 0.
 */
package calrivo.hungkimminhcorp.model;

import java.io.Serializable;

public class PageSizeModel implements Serializable {
    /**
     * Width : 1070
     * Height : 1515
     */

    private int Width = 1;
    private int Height = 1;

    public int getWidth() {
        return Width;
    }

    public void setWidth(int Width) {
        this.Width = Width;
    }

    public int getHeight() {
        return Height;
    }

    public void setHeight(int Height) {
        this.Height = Height;
    }
}
