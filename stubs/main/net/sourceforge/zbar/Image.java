// Replacement for ZBar's Java API (served only with Android native code): a camera frame whose
// first width*height bytes are the Y800 (luminance) plane.
package net.sourceforge.zbar;

public class Image {
    final int width, height;
    final String format;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
