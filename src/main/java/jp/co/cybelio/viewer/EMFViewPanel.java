/*
 * Displays an image inside a scroll pane that zooms in on left click and out on right click, and
 * can overlay the current zoom percentage, a text line and an outlined rectangle. The outer panel
 * only forwards calls to the inner EMFView label, which keeps the image's own size, the scaled
 * display size and the ratio. The setRatio methods only recompute the display size; nothing
 * changes on screen until view() applies it as the label size and repaints. The overlay is drawn
 * while the click flag is set, and leaving the label with the mouse clears it.
 */
package jp.co.cybelio.viewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class EMFViewPanel extends JPanel {
  public static final String cvsid="$Revision: 5.0 $";

  private EMFView view;
  /**
   * Alternating RenderingHints.Key and value pairs applied on every repaint, so it must be
   * non-null and of even length: paintComponent reads hints.length and hints[i+1].
   */
  private Object[]hints;
  //Construct the panel

  public EMFViewPanel( int ratio, int minratio, int maxratio, int increment, Object[] hints ) {
    setLayout( new BoxLayout( this, BoxLayout.LINE_AXIS ) );
    this.hints = hints;
    view = new EMFView( ratio, minratio, maxratio, increment );
    // The scroll pane is this panel's only child, which is why view(int, int) can reach it with
    // getComponent(0).
    add( new JScrollPane( view ) );
  }

  /** 現在の設定で再表示します。 */
  public void view() {
    view.view();
  }

  /** 指定位置を倍率拡大して表示します。
   * @param x X座標
   * @param y Y座標
   */
  public void view( int x, int y ) {
    // Right and bottom edges are clamped first, then left and top, so an image smaller than the
    // panel ends at 0. Example: display width 800, panel width 300, x 600 becomes 500.
    if ( x + this.getWidth() > view.width ) { x = view.width - this.getWidth();}
    if ( y + this.getHeight() > view.height ) { y = view.height - this.getHeight();}
    if ( x < 0 ) { x = 0; }
    if ( y < 0 ) { y = 0; }
    ( (JScrollPane) getComponent( 0 ) ).getViewport().setViewPosition( new Point(x, y) );
    view.view();
  }

  /** 画像の読み込み
   * @param obj 読み込ませたいもの
   */
  public void setImage( final Object obj ) {
    // Null clears the image and sets its size to 0; an unsupported type only prints a message and
    // leaves the current image in place.
    if ( obj == null ) {
      view.setImage( null );
    } else if ( obj instanceof java.io.File ) {
      view.setImage( new ImageIcon( ( (java.io.File) obj ).getAbsolutePath() ) );
    } else if ( obj instanceof String ) {
      view.setImage( new ImageIcon( (String) obj ) );
    } else if ( obj instanceof URL ) {
      view.setImage( new ImageIcon( (URL) obj ) );
    } else if ( obj instanceof Image ) {
      view.setImage( new ImageIcon( (Image) obj ) );
    } else if ( obj instanceof byte[] ) {
      view.setImage( new ImageIcon( (byte[]) obj ) );
    } else {
      System.out.println( "Ignore Image Object." );
    }
  }

  /** 枠の設定を行います。
   * @param x
   * @param y
   * @param width
   * @param height
   */
  public void setRect( int x, int y, int width, int height ) {
    view.setRect( x, y, width, height );
  }

  /** 表示する文字列を設定します。
   * @param text
   */
  public void setString( String text ) {
    view.setString( text );
  }

  /** 指定範囲に収める倍率を設定します。
   * @param width
   * @param height
   */
  public void setRatio( int width, int height ) {
    view.setRatio( width, height );
  }

  /** 倍率を設定します。
   * @param ratio
   */
  public void setRatio( int ratio ) {
    view.setRatio( ratio );
  }

  /** 表示状態を設定します。
   * @param fit 枠に合わせるかどうか
   */
  public void setRatio( boolean fit ) {
    // Fit uses this panel's own size; otherwise the current ratio is reapplied to recompute the
    // display size, e.g. after a new image. Neither branch calls view(), so the caller must.
    if ( fit ) {
      view.setRatio( this.getWidth(), this.getHeight() );
    } else {
      view.setRatio( view.getRatio() );
    }
  }

  /** 拡縮率のインクリメントを設定します。
   * @param increment
   */
  public void setRatioIncrement( int increment ) {
    view.setRatioIncrement( increment );
  }

  public int getRatioIncrement() {
    return view.getRatioIncrement();
  }

  public int getRatio() {
    return view.getRatio();
  }

  /**
   * 各種アンチエイリアス設定
   * @param hints RenderingHints.Key と値を交互に並べた配列
   */
  public void setRenderingHints( final Object[] hints ){
    this.hints = hints;
  }

  private class EMFView extends JLabel implements Scrollable, MouseListener, MouseMotionListener {
    /**
     * Pixel step used for unit scrolling, block-scroll overlap and the drag autoscroll rectangle.
     */
    private final int scrollratio = 0xA;
    private Image viewimg;
    /**
     * Scaled display size in pixels, set by setRatio(int) and used by view() and paintComponent.
     */
    private int width, height;
    private int imgwidth, imgheight;//画像そのものの大きさ
    private int ratio, increment;
    private int maxratio, minratio;
    /**
     * Whether the overlay is painted; set by setString, setRect and any click, cleared only in
     * mouseExited.
     */
    private boolean click = false;
    private String text = "";
    private Rectangle rect = null;
    private EMFView( int ratio, int minratio, int maxratio, int increment ) {
      super( new ImageIcon() );
      this.ratio = ratio;
      this.minratio = minratio;
      this.maxratio = maxratio;
      this.increment = increment;
      this.setAutoscrolls( true );
      this.addMouseMotionListener( this );
      this.addMouseListener( this );
    }
    private void setString( String text ) {
      click = true;
      this.text = text;
    }
    private void setRect( int x, int y, int width, int height ) {
      click = true;
      this.rect = new Rectangle( x, y, width, height );
    }
    /** 背景に画像をセットする（null の場合は画像を解除する） */
    private void setImage( ImageIcon img ) {
      if ( img == null ) {
        viewimg = null;
        imgwidth = 0;
        imgheight = 0;
        return;
      }
      viewimg = img.getImage();
      imgwidth = viewimg.getWidth( this );
      imgheight = viewimg.getHeight( this );
    }
    /** 最小拡縮率の設定 */
    private void setMinRatio( int minratio ) {
      this.minratio = minratio;
    }
    /** 最大拡縮率の設定 */
    private void setMaxRatio( int maxratio ) {
      this.maxratio  = maxratio;
    }
    /** 指定範囲に収まる倍率を設定する */
    private void setRatio( int width, int height ) {
      int ratio = 0;
      // Compares aspect ratios and scales by the tighter side. Example: area 400x300, image
      // 800x400: 1.33 is not above 2.0, so ratio is 400/800*100 = 50, giving 400x200, which fits.
      if ( (double) width / (double) height > (double) imgwidth / (double) imgheight ) {
        ratio = (int) ( (double) height / (double) imgheight * 100 );
      } else {
        ratio = (int) ( (double) width / (double) imgwidth * 100 );
      }
      setRatio( ratio );
    }
    /** ratio率で表示する */
    private void setRatio( int ratio ) {
      // A ratio of zero or less shows the image at its own size, but that ratio is still stored,
      // so getRatio and the overlay report it as given.
      if ( ratio <= 0 ) {
        this.width  = imgwidth;
        this.height = imgheight;
      } else {
        this.width  = (int) ( (double) imgwidth * ( (double) ratio / 100 ) );
        this.height = (int) ( (double) imgheight * ( (double) ratio / 100 ) );
      }
      this.ratio = ratio;
    }
    /** 各種設定を元に表示サイズを更新して再描画する */
    private void view() {
      // Setting both preferred and actual size makes the scroll pane pick up the new extent and
      // scroll bars at once.
      this.setPreferredSize(new Dimension(width,height));
      this.setSize(new Dimension(width,height));
      this.repaint();
    }
    private void setRatioIncrement( int increment ) {
      this.increment = increment;
    }
    private int getRatio() {
      return this.ratio;
    }
    private int getMinRatio() {
      return this.minratio;
    }
    private int getMaxRatio() {
      return this.maxratio;
    }
    private int getRatioIncrement() {
      return this.increment;
    }

    public void mouseMoved( MouseEvent e ) {
    }
    public void mouseDragged( MouseEvent e ) {
      // Scrolling a 10x10 rectangle at the pointer into view lets dragging past the viewport edge
      // pan the image.
      this.scrollRectToVisible( new Rectangle( e.getX(), e.getY(), scrollratio, scrollratio ) );
    }
    public void mouseReleased( MouseEvent e ) {
    }
    /** 左クリック時には拡大し、右クリック時には縮小します。 */
    public void mouseClicked( MouseEvent e ) {
      click = true;
      if ( e.getButton() == MouseEvent.BUTTON1 ) {
        // The test is strict: with ratio 190, increment 10 and max 200, 200 is not below 200, so
        // clicks never reach maxratio itself; the same holds for minratio below.
        if ( ratio + increment < maxratio ) {
          setRatio( ratio + increment );
          view();
        }
      } else if ( e.getButton() == MouseEvent.BUTTON2  ) {
      } else if ( e.getButton() == MouseEvent.BUTTON3 ) {
        if ( ratio - increment > minratio ) {
          this.setRatio( ratio - increment );
          view();
        }
      }
      // Text and rectangle are dropped after any click, but click stays true so the ratio keeps
      // showing.
      this.text = "";
      this.rect = null;
    }
    public void mouseEntered( MouseEvent e ) {
    }
    public void mouseExited( MouseEvent e ) {
      // Leaving the label hides the whole overlay and repaints once.
      if ( click ) {
        click = false;
        this.text = "";
        this.rect = null;
        view();
      }
    }
    public void mousePressed( MouseEvent e ) {
    }
    public Dimension getPreferredScrollableViewportSize() {
      return this.getPreferredSize();
    }
    public int getScrollableUnitIncrement( Rectangle visibleRect, int orientation, int direction ) {
      int currentPosition = 0;
      if ( orientation == SwingConstants.HORIZONTAL ) {
        currentPosition = visibleRect.x;
      } else {
        currentPosition = visibleRect.y;
      }
      // Steps snap to multiples of scrollratio. Example: at position 37, scrolling back returns 7
      // (to 30) and forward returns 3 (to 40); at exactly 30, scrolling back returns a full 10.
      if ( direction < 0 ) {
        int newPosition = currentPosition -
            ( currentPosition / scrollratio ) * scrollratio;
        return ( newPosition == 0 ) ? scrollratio : newPosition;
      } else {
        return ( ( currentPosition / scrollratio ) + 1 ) * scrollratio - currentPosition;
      }
    }
    public int getScrollableBlockIncrement( Rectangle visibleRect, int orientation, int direction ) {
      if ( orientation == SwingConstants.HORIZONTAL ) {
        // A block scroll moves one visible extent less 10 pixels, so a strip of the previous view
        // stays visible.
        return visibleRect.width - scrollratio;
      } else {
        return visibleRect.height - scrollratio;
      }
    }
    /**
     * Not tracking the viewport keeps the label at its scaled size, so the scroll pane shows
     * scroll bars instead of squeezing it.
     */
    public boolean getScrollableTracksViewportWidth() {
      return false;
    }
    public boolean getScrollableTracksViewportHeight() {
      return false;
    }
    /**
     * 各種アンチエイリアス設定
     * @param g 設定先のグラフィックス
     */
    private void setRenderingHints( final Graphics g ) {
      final Graphics2D g2 = (Graphics2D) g;
      for ( int i = 0; i < hints.length; i+=2 ) {
        g2.setRenderingHint( (RenderingHints.Key) hints[i], hints[i+1]);
      }
    }

    //指定したrectオブジェクトの位置に赤色の四角を描画
    public void paintComponent( Graphics g ) {
      // 各種アンチエイリアス設定
      setRenderingHints( g );
      g.drawImage( viewimg, 0, 0, width, height, this );
      if ( click ) {
        // Text is placed relative to the visible part of the viewport, so it stays at the view's
        // top left while scrolling; this cast needs the label to sit directly in a JViewport.
        final Rectangle rect = ((JViewport)getParent()).getViewRect();
        Color c = g.getColor();
        g.setColor( Color.WHITE );
        // White text drawn one pixel right and below the black copy gives a shadow that stays
        // readable on both light and dark images.
        g.drawString( "" + this.getRatio() + "%", (int)rect.getX() + 30, (int)rect.getY() + 30 );
        g.drawString( this.text, (int)rect.getX() + 30, (int)rect.getY() + 45 );
        g.setColor( Color.BLACK );
        g.drawString( "" + this.getRatio() + "%", (int)rect.getX() + 29, (int)rect.getY() + 29 );
        g.drawString( this.text, (int)rect.getX() + 29, (int)rect.getY() + 44 );
        // Yellow, black and red outlines are offset by one pixel each, so the rectangle stands out
        // on any background; zero width or height skips it.
        if ( this.rect != null && this.rect.width != 0 && this.rect.height != 0 ) {
          g.setColor( Color.YELLOW  );
          g.drawRect( this.rect.x + 2, this.rect.y + 2, this.rect.width, this.rect.height );
          g.setColor( Color.BLACK  );
          g.drawRect( this.rect.x + 1, this.rect.y + 1, this.rect.width, this.rect.height );
          g.setColor( Color.RED );
          g.drawRect( this.rect.x, this.rect.y, this.rect.width, this.rect.height );
        }
        g.setColor( c );
      }
    }

  }

}
