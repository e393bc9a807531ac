package com.klg.jclass.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * This class supplies the methods needed to render a Container 
 * to a java.awt.Image buffer. This routine renders every component
 * by calling it's paint() method. This allows for easy rendering of
 * JPanels and the various components, but does not work as easily
 * for many freestanding java.awt.Panel objects, since they depend on
 * updating themselves in the eventDispatch thread, and the Panel 
 * paint methods don't actually always do painting of themself.
 * @undocumented
 */
public class ServerRenderer {

   public
   ServerRenderer() {
   }

   /**
    * Does nothing unless the component is ServerRenderable, because only those accept the graphics
    * hook.
    */
   public static void
   paintComponent(Graphics igc, Component c) {

     if(!(c instanceof ServerRenderable)) {
       return;
     }
     ServerRenderable sr = (ServerRenderable)c;

     sr.setGraphics(igc);

     // Lays out first so children have their bounds before painting.
     c.doLayout();
     c.paint(igc);

     paintComponentAndChildren(igc,c);
     
     // Clearing the hook afterwards makes later getGraphics calls return the peer graphics again.
     sr.setGraphics(null);
   }
   
   protected static void
   paintComponentAndChildren(Graphics igc, Component c) {

     // Leaf components have no children to paint.
     if (!(c instanceof Container)) {
       return;
     }
      
     Container container = (Container)c;
      
     Rectangle oldClipRect = igc.getClipBounds();
     // Walks from the last index to the first, so the component at index 0 is painted last and
     // ends up on top, as in AWT.
     for (int i = container.getComponentCount() - 1; i >= 0; i--) {
       Component child = container.getComponent(i);
       if (child.isVisible()) {
         Rectangle bounds = child.getBounds();
         //Translate graphics and paint
         igc.translate(bounds.x, bounds.y) ;
         // Clip is relative to the translated origin, limiting the child to its own bounds.
         igc.setClip(0, 0, bounds.width, bounds.height) ;
        
         // Nested JPanels get only their children painted here, not their own paint; other
         // containers paint themselves but their children are not visited.
         if(child instanceof JPanel) {
           child.doLayout() ;
           paintComponentAndChildren(igc,child);
         } else {
           child.paint(igc);
         }
        
        
         // Undoes the translation so the next sibling is offset from the parent origin.
         igc.translate(-bounds.x, -bounds.y) ;
       }
     }
     // Restores the caller's clip; a null clip from getClipBounds would throw here.
     igc.setClip(oldClipRect.x, oldClipRect.y, oldClipRect.width, oldClipRect.height) ;
   }
    
   /**
     * Forces the given container to layout it's components and
     * paint itself to the given graphics context. Paints the background, the
     * container itself, and all of the children, by recursively
     * calling the paint() method on every child. If a ServerRenderer 
     * subclass wants to override how this works, then that subclass
     * should override this method.
     */
   public static void
   paintContainer(Graphics igc, Container c) {

     // Only ServerRenderable containers can redirect their graphics during the paint.
     if(!(c instanceof ServerRenderable)) {
       return;
     }
     ServerRenderable sr = (ServerRenderable)c;
     sr.setGraphics(igc);
     paintContainerAndChildren(igc,c);
     sr.setGraphics(null);
   }
   
   protected static void
   paintContainerAndChildren(Graphics igc, Container c) {

     c.doLayout();
     // The container paints before its children, so the children draw over it.
     c.paint( igc ) ;
      
     Rectangle oldClipRect = igc.getClipBounds();
     for (int i = c.getComponentCount() - 1; i >= 0; i--) {
       Component child = c.getComponent(i);
       if (child.isVisible()) {
         Rectangle bounds = child.getBounds();
         //Translate graphics and paint
         igc.translate(bounds.x, bounds.y) ;
         igc.setClip(0, 0, bounds.width, bounds.height) ;
        
         // Any Container recurses, so all descendants are reached without needing the hook.
         if(child instanceof Container) {
           paintContainerAndChildren(igc,(Container)child) ;
         } else {
           child.paint(igc);
         }

         igc.translate(-bounds.x, -bounds.y) ;
       }
     }
     igc.setClip(oldClipRect.x, oldClipRect.y, oldClipRect.width, oldClipRect.height) ;
   }
   
   public static void
   paintTopLevelContainer(Graphics igc, ServerJPanel c) {

     // Always true for a ServerJPanel; a null panel fails the check and returns.
     if(!(c instanceof ServerRenderable)) {
       return;
     }
     ServerRenderable sr = (ServerRenderable)c;
     sr.setGraphics(igc);

     c.doLayout();
     c.paint( igc ) ;

     Rectangle oldClipRect = igc.getClipBounds();
     for (int i = c.getComponentCount() - 1; i >= 0; i--) {
       Component child = c.getComponent(i);
       if (child.isVisible()) {
         Rectangle bounds = child.getBounds();
         //Translate graphics and paint
         igc.translate(bounds.x, bounds.y) ;
         igc.setClip(0, 0, bounds.width, bounds.height) ;
        
         if(child instanceof Container) {
           // Child containers go through paintContainer, which skips any that are not
           // ServerRenderable.
           paintContainer(igc,(Container)child) ;
         } else {
           child.paint(igc);
         }
        
         igc.translate(-bounds.x, -bounds.y) ;
       }
     }
     igc.setClip(oldClipRect.x, oldClipRect.y, oldClipRect.width, oldClipRect.height) ;
     // Reset last so the hook stays active until every child has painted.
     sr.setGraphics(null);
   }
    
   /**
     * Renders the contents of a component to an off-screen 
     * image buffer. This method will create an image of the right
     * type, and the same size as this component, and then call the
     * component's paint method, with a graphics context derived 
     * from the new image buffer. This routine will clear the 
     * background of the component, unless the component is
     * a transparent component, such as a Canvas. This is the 
     * responsibility of the component to properly implement.
     * The component must also be a subclass of ServerRenderable, 
     * which supplies the importand hook for setting the graphics context.
     * The resulting image buffer is returned, or can be discarded if
     * not requried. 
     *
     * @see com.klg.jclass.util.ServerRenderable
     * @param c java.awt.Component, the component to render to the server
     * @return java.awt.Image - a snapshot image of the component
     */
    public static Image
    snapshot( Component c ) {
      // Sized from the component's current size, before any layout done while painting.
      Image img = createNewImage(c, BufferedImage.TYPE_INT_ARGB);
      snapshot(c, img);
      return img ;
    }

   /**
    * Creates a new image buffer for the component. The
    * returned image buffer will be of the right size;
    * this can be further painted on by calling 
    * snapshot( Component, Image ).
    * @param c - java.awt.Component
    * @param imagetype - java.awt.BufferedImage type
    * @return new java.awt.Image of the same imagetype
    * and dimensions as Component c.
    */
   public static Image
   createNewImage( Component c, int imagetype ) {
     return createNewImage(c.getSize().width, c.getSize().height, imagetype) ;
   }

   /**
    * Creates a new image buffer for the given
    * dimensions. The imagetype is normally 
    * java.awt.BufferedImage.TYPE_INT_ARGB or
    * java.awt.BufferedImage.TYPE_INT_RGB.
    * @param width - width of the image
    * @param height - height of the image
    * @param imagetype - java.awt.BufferedImage type
    * @return new java.awt.Image of the given imagetype
    * and dimensions.
    */
   public static Image
   createNewImage( int width, int height, int imagetype ) {
     // If the BufferedImage constructor throws, an image from a Frame peer is used instead.
     Image bi=null ;
     try {
       bi = new BufferedImage( width, height, imagetype ) ;
     } catch (Exception e ) {
       Frame frame = new Frame() ;
       // createImage on a Component returns null until it has a peer, so addNotify comes first.
       frame.addNotify() ;
       bi = frame.createImage(width,height) ;  
     }
     return bi ;
   }
    
    /**
     * Paints the contents of a component to an off-screen image 
     * buffer. This method will render the component as if it was 
     * painted to the screen by calling the component's paint method,
     * with a graphics context derived from the given Image buffer.
     * This routine will clear the background of the component, 
     * unless the component is a transparent component, such as a 
     * Canvas. This, however, is the responsibility of the 
     * component to properly implement. The returned status indicates
     * whether or not the component supports server rendering. A true
     * simply indicates that the component implements the ServerRenderable
     * interface.
     *
     * @see com.klg.jclass.util.ServerRenderable
     * @param c java.awt.Component, the component to render to the server
     * @param image java.awt.Image, the image buffer to render to
     * @return boolean whether or not the component was painted. 
     */
    public static boolean
    snapshot( Component c, Image image ) { 
      // False means nothing was painted; the image is left unchanged.
      if(!(c instanceof ServerRenderable)) {
            return false ;
      }
      
      ServerRenderable sr = (ServerRenderable) c ;
      // A null image is skipped but still returns true, since true only reports ServerRenderable
      // support.
      if(image != null) {
          Graphics igc = image.getGraphics();
          // Clip matches the component size, not the image size, so a larger image keeps its extra
          // area blank.
          igc.setClip( 0, 0, c.getSize().width, c.getSize().height ) ;
          sr.serverPaint( igc );
      }
      return true ;
    }
}
