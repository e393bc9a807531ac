package com.klg.jclass.util;

import com.klg.jclass.util.swing.encode.JCEncodeComponent;
import com.klg.jclass.util.swing.encode.JPEGEncoder;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JPanel;

/**
 * @undocumented
 * A subclassable JPanel that implements the ServerRenderable
 * interface. This class is used as the base class for components
 * that need to implement ServerRenderable, and want to use GUI 
 * objects such as PopupMenus, which are associated with an actual
 * frame. 
 */
public class
ServerJPanel
    extends JPanel
    implements ServerRenderable
{

   /**
    * When non-null, getGraphics returns this instead of the peer graphics, so painting aimed at an
    * off-screen image stays on that image.
    */
   private Graphics prevSetGraphics = null ;  
   /**
    * ServerJPanel constructor.
    */
   public
   ServerJPanel() {
   }

   /**
    * @undocumented
    */
   public void
   addNotify() {
     super.addNotify() ;
   }

   /**
    * Renders the contents of this panel to an off-screen 
    * image buffer, created with the same width and height
    * dimensions as this component.
    * @see com.klg.jclass.util.ServerRenderable
    * @param img java.awt.Image to store the snapshot
    */
   public void 
   snapshot( Image img ) {
     ServerRenderer.snapshot(this, img) ;
   }

   /**
    * Returns null when the file cannot be opened; the exception is printed, not thrown, so callers
    * must check for null.
    */
   public FileOutputStream
   createFileStream(String filename) {
     FileOutputStream fos = null ;
     try {
       fos = new FileOutputStream(filename);
     } catch (IOException e) {
       e.printStackTrace();
     }
     return fos;
   }

   /**
    * Generates an snapshot image into a file of the image, as a gif formatted image.
    */
   public void
   encodeToGIFFile(String filename) { 
     // A null stream means the file could not be opened, and nothing is written.
     FileOutputStream fos = createFileStream(filename) ;
     if(fos != null) {
       encodeAsGIF(fos);
       try {
         fos.close();
       } catch (IOException e) {
         e.printStackTrace();
       }
     }
   }

   /**
    * Generates an image into a file of the image, as a png formatted image.
    */
   public void
   encodeToPNGFile(String filename) { 
     // Closing happens here because the stream was opened here; encodeAsPNG leaves it open.
     FileOutputStream fos = createFileStream(filename) ;
     if(fos != null) {
       encodeAsPNG(fos);
       try {
         fos.close();
       } catch (IOException e) {
         e.printStackTrace();
       }
     }
   }

   /**
    * Generates a snapshot into a file of the image, as a jpeg formatted image.
    */
   public void
   encodeToJPEGFile(String filename) { 
     // Encoding errors are printed inside encodeImage, so close still runs after a failed encode.
     FileOutputStream fos = createFileStream(filename) ;
     if(fos != null) {
       encodeAsJPEG(fos);
       try {
         fos.close(); 
       } catch (IOException e) {
         e.printStackTrace();
       }
     }
   }

   /**
    * Generates a snapshot into a file of the image, as a jpeg formatted image.
    * @param quality for jpeg encoding, float value between 0.0 and 1.0
    */
   public void
   encodeToJPEGFile(String filename, float quality) { 
     // Quality is passed straight through to the JPEG encoder without a range check.
     FileOutputStream fos = createFileStream(filename) ;
     if(fos != null) {
       encodeAsJPEG(fos, quality);
       try {
         fos.close();
       } catch (IOException e) {
         e.printStackTrace();
       }
     }
   }
   
   /**
    * Generates an snapshot image into an output stream, as a gif formatted image.
    */
   public void
   encodeAsGIF(OutputStream os) { 
     encode(JCEncodeComponent.GIF, os);
   }

   /**
    * Generates an snapshot image into an output stream, as a png formatted image.
    */
   public void
   encodeAsPNG(OutputStream os) { 
     encode(JCEncodeComponent.PNG, os);
   }

   /**
    * Generates an snapshot image into an output stream, as a jpeg formatted image.
    */
   public void
   encodeAsJPEG(OutputStream os) { 
     encode(JCEncodeComponent.JPEG, os);
   }
   
   /**
    * Generates an snapshot image into an output stream, as a jpeg formatted image.
    * @param quality for jpeg encoding, float value between 0.0 and 1.0
    */
   public void
   encodeAsJPEG(OutputStream os, float quality) { 
     // Uses the JPEG encoder directly because encode takes no quality setting.
     Image img = snapshot();
     
     JPEGEncoder jpeg = new JPEGEncoder();
     jpeg.setQuality(quality); 

     try {
       jpeg.saveImage(img, os);
     } catch (Exception e) {
       e.printStackTrace();
     }    
   }

   /**
    * Generates an snapshot image into an output stream, with the given encoding type. 
    * @param type JCEncodeComponent.GIF, .JPEG or .PNG
    */
   public void
   encode(JCEncodeComponent.Encoding type, OutputStream os) { 
     // Each call paints a new ARGB snapshot; the stream is written but never closed here.
     Image img = snapshot() ;
     encodeImage(type, img, os) ; 
   }

   /**
    * Generates an snapshot image into an output stream, with the given encoding type. 
    * @param type JCEncodeComponent.GIF, .JPEG or .PNG
    * @param image to create a rastor list for encoding
    */
   public void
   encodeImage(JCEncodeComponent.Encoding type, Image image, OutputStream os) { 
     // Any encoder failure is printed and swallowed, so a partly written stream can remain.
     try {
       JCEncodeComponent.encode(type, image, os) ;
     } catch (Exception e) {
       e.printStackTrace();
     }
   }
   
   /**
    * Renders the contents of this panel to a freestanding
    * image buffer. This method will create an image the same
    * size has this ServerJPanel component, and paint it as if
    * it had been rendered to the screen. The resulting image
    * can then be saved to disk, or otherwise manipulated as
    * a java.awt.Image.
    * @see com.klg.jclass.util.ServerRenderable
    */
   public Image
   snapshot() {
     // ARGB keeps transparent areas that the component leaves unpainted.
     return snapshot(BufferedImage.TYPE_INT_ARGB);

   }
   
   /**
    * Renders the contents of this panel to a freestanding
    * image buffer. This method will create an image the same
    * size has this ServerJPanel component, and paint it as if
    * it had been rendered to the screen. The resulting image
    * can then be saved to disk, or otherwise manipulated as
    * a java.awt.Image.
    * @see com.klg.jclass.util.ServerRenderable
    * @param imagetype a BufferedImage type from java.awt.image.BufferedImage
    */
   public Image
   snapshot( int imagetype ) {
     // The image matches the component's current size; a zero width or height makes BufferedImage
     // throw, and the AWT fallback is used.
     Image img = ServerRenderer.createNewImage(this, imagetype) ;
     ServerRenderer.snapshot( this, img ) ;
     return img ;
   }


   /**
    * While the renderer has set a graphics context, code that asks the component for its graphics
    * draws into the snapshot.
    */
   public Graphics
   getGraphics() {
      if(prevSetGraphics == null) {
      return super.getGraphics() ;
      }
      return prevSetGraphics ;
   }

   /**
    * The renderer sets this before painting and resets it to null afterwards; passing null
    * restores the normal graphics.
    */
   public void
   setGraphics(Graphics g) {
      prevSetGraphics = g ;
   }

   /**
    * @see com.klg.jclass.util.ServerRenderable
    * @undocumented for use by the ServerRenderer
    * @return a newly created java.awt.Image buffer for this component.
    */
   public Image
   serverSnapshot() {
     return ServerRenderer.snapshot(this) ;
   }

   /**
    * @see com.klg.jclass.util.ServerRenderable
    * @undocumented for use by the ServerRenderer
    */
   public void
   serverPaint( Graphics igc ) {
     // Paints this panel and then every visible child, each translated to its own bounds.
     ServerRenderer.paintTopLevelContainer( igc, this ) ; 
   }
}
