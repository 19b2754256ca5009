// Replacement for ZBar's Java API (served only with Android native code): scans the luminance
// plane of an Image by handing on to ZXing's readers.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.EnumMap;
import java.util.Map;

public class ImageScanner {
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private SymbolSet results = new SymbolSet();
    private int xDensity = 1, yDensity = 1;

    public ImageScanner() {
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    /**
     * A density above 0 has the frame read that way: Y along its rows, X along its columns. ZXing
     * chooses its own sampling, so the spacing itself needs no action.
     */
    public void setConfig(int symbol, int config, int value) {
        if (config == Config.X_DENSITY) xDensity = value;
        else if (config == Config.Y_DENSITY) yDensity = value;
    }

    /** Returns the number of barcodes found; getResults() holds them. */
    public int scanImage(Image image) {
        results = new SymbolSet();
        int w = image.width, h = image.height;
        if (image.data == null || image.data.length < w * h) return 0;
        if (yDensity > 0) baca(image.data, w, h);
        if (xDensity > 0) {
            // the frame turned a quarter, so that its columns are read as rows
            byte[] putar = new byte[w * h];
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) putar[x * h + h - 1 - y] = image.data[y * w + x];
            baca(putar, h, w);
        }
        return results.size();
    }

    private void baca(byte[] data, int w, int h) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false);
        try {
            for (Result r : new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints)) {
                results.add(new Symbol(r.getText()));
            }
        } catch (ReaderException e) {
            // nothing found this way
        }
    }

    public SymbolSet getResults() {
        return results;
    }
}
