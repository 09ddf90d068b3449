/*
 * Serializable ad size record with an id, a textual SizeName and integer Width and Height, exposed
 * as public fields and through plain accessors.
 */
package calrivo.hungkimminhcorp.model.AdsMob;

import java.io.Serializable;

public class SizeModel implements Serializable {
    /**
     * SizeId : 5
     * SizeName : 300x250
     * Width : 300
     * Height : 250
     */

    public int SizeId;
    /**
     * SizeName is independent text; no setter derives it from Width and Height or the reverse, so
     * changing one leaves the others as they were.
     */
    public String SizeName;
    public int Width;
    public int Height;

    public int getSizeId() {
        return SizeId;
    }

    public void setSizeId(int SizeId) {
        this.SizeId = SizeId;
    }

    public String getSizeName() {
        return SizeName;
    }

    public void setSizeName(String SizeName) {
        this.SizeName = SizeName;
    }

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
