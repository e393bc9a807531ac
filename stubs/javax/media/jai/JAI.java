/*
 * Stand-in for javax.media.jai.JAI (Java Advanced Imaging, not served by a registry),
 * written from its callers in this project: they only run the "stream" and "fileload"
 * operations to read an image (TIFF, PNG, JPEG, BMP, GIF). Reading is done by javax.imageio.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class JAI {

    private JAI() {
    }

    /**
     * "stream" reads the image from a SeekableStream, "fileload" from a file name.
     * Throws IllegalArgumentException for another operation or an unreadable image.
     */
    public static PlanarImage create(String opName, Object param) {
        // The image is read at once, while JAI returns a RenderedOp that reads it only when first
        // rendered.
        BufferedImage image;
        try {
            if ("stream".equalsIgnoreCase(opName)) {
                image = ImageIO.read((InputStream) param);
            } else if ("fileload".equalsIgnoreCase(opName)) {
                image = ImageIO.read(new File((String) param));
            } else {
                throw new IllegalArgumentException("unsupported operation: " + opName);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(opName + ": " + e.getMessage(), e);
        }
        if (image == null) {
            throw new IllegalArgumentException(opName + ": no reader for this image");
        }
        return new PlanarImage(image);
    }
}
