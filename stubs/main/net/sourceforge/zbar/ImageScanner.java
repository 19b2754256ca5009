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

    public ImageScanner() {
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    /** ZXing chooses its own sampling, so the density settings need no action. */
    public void setConfig(int symbol, int config, int value) {
    }

    /** Returns the number of barcodes found; getResults() holds them. */
    public int scanImage(Image image) {
        results = new SymbolSet();
        if (image.data == null || image.data.length < image.width * image.height) return 0;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                0, 0, image.width, image.height, false);
        try {
            for (Result r : new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints)) {
                results.add(new Symbol(r.getText()));
            }
        } catch (ReaderException e) {
            // nothing found in this frame
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
