/*
 * Stand-in for javax.media.jai.PlanarImage (Java Advanced Imaging), written from its
 * callers in this project: an image read by JAI.create, giving its BufferedImage and
 * colour model.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

public class PlanarImage {

    private final BufferedImage image;

    PlanarImage(BufferedImage image) {
        this.image = image;
    }

    /**
     * This is the image itself; the JAI method returns a copy.
     */
    public BufferedImage getAsBufferedImage() {
        return image;
    }

    public ColorModel getColorModel() {
        return image.getColorModel();
    }
}
