/*
 * Shows a sequence of page images one at a time in an EMFViewPanel, next to a tree of the named
 * rectangles found on the current page. Callers append pages with addPage and, at the same index,
 * a properties File with addPageInfo. Each page change sets the panel's image, caption and scale,
 * then viewList parses that page's File into compinfo and rebuilds the tree. Tree selection and
 * the search field both look up a ComponentInfo in compinfo and scale its rectangle by the panel's
 * percentage ratio to highlight and scroll to it. While the window is open its parent component is
 * disabled, and sendSignal(0) switches the status label from loading to a page count.
 */
package jp.co.cybelio.viewer;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.JobAttributes;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.viewer.resource.ResourceLoader;

/**
 * <p>EMFViewerパネルを保持する最上位ウインドウクラスです。</p>
 */
public class EMFViewer extends JFrame
  implements ActionListener,
             WindowListener,
             ComponentListener,
             TreeSelectionListener {
  /**
   * CVSリビジョン番号です。
   */
  public static final String cvsid = "$Revision: 5.0 $";
  
  /**
   * ページを表示するイメージパネルです。
   */
  private EMFViewPanel panel;
  
  /**
   * ページ情報が格納された矩形情報からなるツリーモデルです。
   */
  private JTree tree;
  
  /**
   * 複数ページを格納するリストです。<br/>
   * <b>type:</b> Vector[Object]<br/>
   * <b>note:</b> 格納されているオブジェクトが何あってもImageを生成できる場合イメージに変換されます。
   * 
   * @see Image
   * @see ImageIcon
   * @see File
   * @see String
   * @see URL
   */
  private Vector pages = new Vector();
  
  /**
   * ページインフォメーション情報を格納するリストです。
   */
  private Vector pageinfo = new Vector();
  
  /**
   * 現在表示されているページインフォメーションです。
   * Componentのツリーリスト、カーソル移動、拡大等の制御を行います。
   * 
   * @see ComponentsInfo
   */
  private ComponentsInfo compinfo;
  
  /**
   * 現在選択されているページの番号を保持します。
   */
  private int currentpage = -1;
  
  /**
   * 直前までサーチしていたワードを格納します。<br/>
   * スペース、カンマ、ダブルクォーテーションを除いた値です。<br/>
   */
  private String prevword = "";
  
  /**
   * 注目コンポーネントを検索キーワードからサーチするための入力バーです。
   */
  private JTextField word;
  
  /**
   * fit decides in setRatio whether each redraw fits the window or keeps the current ratio;
   * quality picks the interpolation hint in switchQuality.
   */
  private JCheckBox fit, quality;
  
  /**
   * These buttons are told apart by identity in actionPerformed, so each must be registered with
   * this frame as listener.
   */
  private JButton fullsize, print, next, prev;
  
  /**
   * 外部プロセスからのステータス表示を行う制御パネルです。
   */
  private JLabel progress;
  
  /**
   * Stays true until sendSignal(0); while true, page changes leave the "Loading ..." text in the
   * status label untouched.
   */
  private boolean livesvf=true;
  
  /**
   * このウインドウを起動したコンポーネントです。
   * 
   */
  private Component parent;
  
  /**
   * EMFViewer のインスタンスを生成します。
   * 親ウィンドウを指定しないので、単独ウインドウとなります。
   */
  public EMFViewer() {
    // A null parent means no component is disabled on open or re-enabled on closing.
    this( null );
  }
  
  /**
   * EMFViewer のインスタンスを生成します。
   * 
   * @param parent 親コンポーネント
   * 
   */
  public EMFViewer( Component parent ) {
    super( "EMF Viewer" );
    // 親が存在すれば使用不可に
    this.parent = parent;
    // The parent stays disabled until windowClosing turns it back on.
    if( parent != null ) {
      parent.setEnabled( false );
    }
    // Default情報
    this.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
    // Opens at screen position 300,300 with a 1024 by 768 size.
    this.setBounds( 300, 300, 1024, 768 );
    this.addWindowListener( this );
    // 表示領域
    this.tree = new JTree( new DefaultMutableTreeNode( "Components" ) );
    this.tree.setSelectionModel( new DefaultTreeSelectionModel() );
    // Single selection lets valueChanged read exactly one path.
    this.tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
    this.tree.addTreeSelectionListener( this );
    // The bilinear hint here matches the High Quality checkbox, which starts selected.
    this.panel = new EMFViewPanel( 100, 10, 1000, 20, new Object[]{
    		RenderingHints.KEY_INTERPOLATION,
    		RenderingHints.VALUE_INTERPOLATION_BILINEAR,
    } );
    // Registering for the panel's resize events lets componentResized re-fit the page whenever the
    // split pane or window changes size.
    this.panel.addComponentListener( this );
    // Tree on the left, starting 150 pixels wide, and the image panel on the right.
    JSplitPane sp = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );
    sp.setDividerLocation( 150 );
    sp.setDividerSize( 3 );
    sp.add( new JScrollPane( this.tree ) );
    sp.add( this.panel );
    // コントローラー領域
    this.getContentPane().add( sp );
    JMenuBar jmb = new JMenuBar();
    // The vertical box stacks two bars: the button row first, then the search and status row.
    jmb.setLayout( new BoxLayout( jmb, BoxLayout.Y_AXIS ) );
    JMenuBar jmb1 = new JMenuBar();
    jmb1.setAlignmentX( Component.LEFT_ALIGNMENT );
    JMenuBar jmb2 = new JMenuBar();
    jmb2.setAlignmentX( Component.LEFT_ALIGNMENT );
    this.prev = new JButton( "Prev" );
    this.prev.addActionListener( this );
    this.prev.setIcon( new ImageIcon( ResourceLoader.load( "jar://jp/co/cybelio/viewer/resource/prev.gif" ) ) );
    jmb1.add( this.prev );
    this.next = new JButton( "Next" );
    this.next.addActionListener( this );
    this.next.setIcon( new ImageIcon( ResourceLoader.load( "jar://jp/co/cybelio/viewer/resource/next.gif" ) ) );
    jmb1.add( this.next );
    this.fullsize = new JButton( "Full Size" );
    this.fullsize.addActionListener( this );
    this.fullsize.setIcon( new ImageIcon( ResourceLoader.load( "jar://jp/co/cybelio/viewer/resource/fullsize.gif" ) ) );
    jmb1.add( this.fullsize );
    this.print = new JButton( "Print" );
    this.print.addActionListener( this );
    this.print.setIcon( new ImageIcon( ResourceLoader.load( "jar://jp/co/cybelio/viewer/resource/printer.gif" ) ) );
    jmb1.add( this.print );
    this.fit = new JCheckBox( "Fit Window" );
    this.fit.addActionListener( this );
    this.fit.setIcon( new ImageIcon( ResourceLoader.load( "jar://jp/co/cybelio/viewer/resource/chkoff.gif" ) ) );
    this.fit.setSelectedIcon( new ImageIcon( ResourceLoader.load( "jar://jp/co/cybelio/viewer/resource/chkon.gif" ) ) );
    // Starting selected means the first page shown is fitted to the window.
    this.fit.setSelected( true );
    jmb1.add( this.fit );
    this.quality = new JCheckBox( "High Quality" );
    this.quality.addActionListener( this );
    this.quality.setIcon( new ImageIcon( ResourceLoader.load( "jar://jp/co/cybelio/viewer/resource/chkoff.gif" ) ) );
    this.quality.setSelectedIcon( new ImageIcon( ResourceLoader.load( "jar://jp/co/cybelio/viewer/resource/chkon.gif" ) ) );
    // Starts selected to agree with the bilinear hint given to the panel.
    this.quality.setSelected( true );
    jmb1.add( this.quality );
    jmb2.add( new JLabel( "  Search : " ) );
    this.word = new JTextField( "" );
    // Pressing Enter in the field fires an action event, which runs searchPage.
    this.word.addActionListener( this );
    jmb2.add( this.word );

    jmb2.add( new JSeparator( SwingConstants.VERTICAL ) );
    jmb2.add( new JSeparator( SwingConstants.VERTICAL ) );
    jmb2.add( new JSeparator( SwingConstants.VERTICAL ) );
    // Shows this text and icon until sendSignal(0) switches it to the page count.
    this.progress = new JLabel( "Loading ..." );
    this.progress.setIcon( new ImageIcon( ResourceLoader.load( "jar://jp/co/cybelio/viewer/resource/progress.gif" ) ) );
    this.progress.setPreferredSize( new Dimension( 120, 18 ) );
    jmb2.add( this.progress );
    jmb.add( jmb1 );
    jmb.add( jmb2 );
    // メニューセット
    this.setJMenuBar( jmb );
  }
  
  /**
   * 指定したシグナルを受け取り処理します。
   * 0 を受け取ると読み込み完了表示に切り替えます。
   */
  public void sendSignal( int signal ) {
    // Only signal 0 is handled; other values do nothing. With currentpage 2 of 5 pages the label
    // reads "3 / 5 Pages"; before any page is shown it reads "0 / n Pages".
    switch( signal ) {
      case 0:
        livesvf = false;
        progress.setText( "" + (currentpage+1) + " / " + pages.size() + " Pages" );
        progress.setIcon( new ImageIcon( ResourceLoader.load( "jar://jp/co/cybelio/viewer/resource/finish.gif" ) ) );
        break;
    }
  }

  /**
   * 表示ページを設定します。
   * メソッド内部で格納されたページはVector内に保存されます。
   * 
   * @param imageorvector 設定ページ入ったのImageオブジェクトまたはVector
   * 
   * @see Image
   * @see ImageIcon
   * @see File
   * @see String
   * @see URL
   */
  public void addPage( Object imageorvector ) {
    // A Vector is flattened one level, each element becoming a page; anything else, including
    // null, is appended as a single page. Page indices must line up with pageinfo indices for
    // viewList.
    if( imageorvector instanceof Vector ) {
      int len = ((Vector)imageorvector).size();
      for( int i=0; i < len; i++ ) {
        this.pages.addElement( ((Vector)imageorvector).get(i) );
      }
    } else {
      this.pages.addElement( imageorvector );
    }
  }
  
  /**
   * ページインフォメーション情報を設定します。
   * メソッド内部で格納されたページはVector内に保存されます。
   * 
   * @param imageorvector 設定ページのFileオブジェクトまたはVector
   * 
   * @see File
   */
  public void addPageInfo( Object imageorvector ) {
    // Same flattening as addPage; viewList casts each element to File, so entry i must be the File
    // describing page i.
    if( imageorvector instanceof Vector ) {
      int len = ((Vector)imageorvector).size();
      for( int i=0; i < len; i++ ) {
        this.pageinfo.addElement( ((Vector)imageorvector).get(i) );
      }
    } else {
      this.pageinfo.addElement( imageorvector );
    }
  }
  
  /**
   * 現在のページ番号を返します。
   * 
   * @return 現在のページ
   */
  public int getCurrentPage() {
  	return this.currentpage;
  }
  
  /**
   * Fit Windowが選択されたときの画面サイズ調整をします。
   */
  private void setRatio() {
    // In fit mode the boolean overload is used; otherwise the panel's current ratio is passed back
    // in, so later pages are drawn at the same percentage.
    if( this.fit.isSelected() ) {
      this.panel.setRatio( true );
    } else {
      this.panel.setRatio( this.panel.getRatio() );
    }
  }
  
  /**
   * 次ページがあれば表示します。
   */
  public void nextPage() {
    // On the last page the call does nothing, so Next past the end is ignored.
    if( ( currentpage + 1 ) < pages.size() ) {
      currentpage++;
      // The image must be set before setRatio and view so the scale is computed for the new page;
      // viewList runs last and replaces compinfo for the search and the tree.
      panel.setImage( pages.get( currentpage ) );
      panel.setString( "Page " + (currentpage+1) + "/" + pages.size() );
      this.setRatio(); // 固定指定
      panel.view();
      viewList( currentpage );
      if( !livesvf )
      	progress.setText( "" + (currentpage+1) + " / " + pages.size() + " Pages" );
    }
  }
  
  /**
   * 前ページがあれば表示します。
   */
  public void prevPage() {
    // On the first page, or before any page is shown, the call does nothing.
    if( ( currentpage - 1 ) >= 0 ) {
      currentpage--;
      panel.setImage( pages.get( currentpage ) );
      panel.setString( "Page " + (currentpage+1) + "/" + pages.size() );
      this.setRatio(); // 固定指定
      panel.view();
      viewList( currentpage );
      if( !livesvf )
      	progress.setText( "" + (currentpage+1) + " / " + pages.size() + " Pages" );
    }
  }
  
  /**
   * 指定された番号に有ページがあればそのページを表示します。
   * 
   * @param i 表示したいページの指定
   */
  public void viewPage( int i ) {
    // Re-requesting the current page only refreshes the caption and redraws; image, scale and tree
    // are not reloaded. Indices outside 0..size-1 are silently ignored.
    if( i == currentpage ) {
    	// 同じページなら再表示のみ
      panel.setString( "Page " + (currentpage+1) + "/" + pages.size() );
      this.panel.view();
    } else if( i >= 0 && i < pages.size() ) {
    	// 画像が存在すれば
      currentpage = i;
      panel.setImage( pages.get( currentpage ) );
      panel.setString( "Page " + (currentpage+1) + "/" + pages.size() );
      this.setRatio(); // 固定指定
      panel.view();
      viewList( currentpage );
      if( !livesvf )
      	progress.setText( "" + (currentpage+1) + " / " + pages.size() + " Pages" );
    } else {
    	// その画像は存在しない
    }
  }
  
  /**
   * 全ページを印刷します。
   */
  public void printPage() {
    // getPrintJob shows the print dialog and returns null when it is cancelled, in which case
    // nothing is printed.
    JobAttributes ja = new JobAttributes();
    PageAttributes pa = new PageAttributes();
    PrintJob pj = this.getToolkit().getPrintJob( this, "EMF Viewer Document", ja, pa );
    Graphics g = null;
    if( pj != null ) {
      Dimension d = pj.getPageDimension();
      int len = pages.size();
      for( int i=0; i < len; i++ ) {
        // Each page is converted through getImage and stretched to the full page dimension, so its
        // aspect ratio follows the paper, not the image.
        Image img = getImage( pages.get( i ) );
        // Every getGraphics call on a PrintJob starts a new printed page, and disposing the
        // Graphics sends it.
        g = pj.getGraphics();
        g.drawImage( img, 0, 0, d.width, d.height, this );
        g.dispose();
      }
      pj.end();
    }
  }
  
  /**
   * テキストボックス入力による検索を実行します。
   */
  public void searchPage() {
    String text=this.word.getText();
    if( text == null || text.length() == 0 ) {
      return;
    }

    // The cleaned text is written back into the field, e.g. typing A, "B" leaves AB in the field
    // and searches for AB.
    String ss = cutSpace(text); // スペース、カンマを削除
    this.word.setText( ss );
    // A new word resets all hit flags so the search starts from the first match; repeating the
    // same word moves on to the next match.
    if( !prevword.equals( ss ) ) {
      compinfo.clearHits();
    }
    prevword = ss;
    
    // Searches the data text of components on the current page only, as parsed by the most recent
    // viewList.
    ComponentInfo ci = compinfo.getByDataFuzzy( ss );
    if( ci == null ) {
      
    } else {
      // Coordinates are stored at 100 percent, so they are multiplied by ratio/100: x 200 at ratio
      // 50 becomes 100 pixels.
      panel.setRect(
          (int)( ci.x * ( this.panel.getRatio() / 100.0 ) ),
          (int)( ci.y * ( this.panel.getRatio() / 100.0 ) ),
          (int)( ci.width * ( this.panel.getRatio() / 100.0 ) ),
          (int)( ci.height * ( this.panel.getRatio() / 100.0 ) ) );
      // Scrolling to 50 pixels above and left of the rectangle keeps it away from the viewport
      // corner.
      panel.view(
          (int)( ci.x * ( this.panel.getRatio() / 100.0 ) - 50 ),
          (int)( ci.y * ( this.panel.getRatio() / 100.0 ) - 50 ) );
    }
  }
  
  /**
   * 環境に合わせてImageを生成します。
   * 
   * @param obj 入力は JavaSE 標準イメージフォーマットのみ対応します。<br/>
   * 
   * @return Image
   * 
   * @see Image
   * @see ImageIcon
   * @see File
   * @see String
   * @see URL
   */
  private Image getImage( Object obj ) {
    // Each supported source is wrapped in an ImageIcon, whose constructor waits for the image to
    // load; null, or an unsupported type after printing a message, yields null.
    Image img = null;
    if( obj == null ) {
      img = null;
    } else if( obj instanceof File ) {
      img = new ImageIcon( ((File)obj).getAbsolutePath() ).getImage();
    } else if( obj instanceof String ) {
      img = new ImageIcon( (String)obj ).getImage();
    } else if( obj instanceof URL ) {
      img = new ImageIcon( (URL)obj ).getImage();
    } else if( obj instanceof Image ) {
      img = new ImageIcon( (Image)obj ).getImage();
    } else if( obj instanceof byte[] ) {
      img = new ImageIcon( (byte[])obj ).getImage();
    } else {
      System.out.println( "Ignore Image Object." );
    }
    return img;
  }
  
  /**
   * 表示するコンポーネントをリストアップします。
   * 
   */
  private void viewList( int page ) {
    // Any failure here is caught and only printed. If it happens before compinfo is reassigned,
    // the previous page's compinfo and tree stay in place.
    try {
      // ページ情報ファイルを読み込み
      FileProperties p = new FileProperties();
      // The page information file is read with the MS932 character set.
      p.load( ((File)pageinfo.get( page )).getAbsolutePath(), "MS932" );
      compinfo = new ComponentsInfo( p );
      // JTreeへツリー構造を設定
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getPathForRow( 0 ).getPath()[0];
      root.removeAllChildren();
      
      int num = compinfo.size();
      for( int i=0; i < num; i++ ) {
        // Components are grouped by type: each type gets one child of the root, holding the names
        // of that type. For A and B of type Text and C of type Image the tree is Text with A, B
        // and Image with C. Components flagged duplicate are left out.
        boolean match = false;
        for( int j=0; j < root.getChildCount(); j++ ) {
          DefaultMutableTreeNode child = (DefaultMutableTreeNode)root.getChildAt( j );
          if( compinfo.get(i).type.equals( child.getUserObject() )
              && !compinfo.get(i).duplicate ) {
            match = true;
            child.add( new DefaultMutableTreeNode( compinfo.get( i ).name ) );
            break;
          }
        }
        if( !match && !compinfo.get(i).duplicate ) {
          DefaultMutableTreeNode node = new DefaultMutableTreeNode( compinfo.get( i ).type );
          node.add( new DefaultMutableTreeNode( compinfo.get( i ).name ) );
          root.add( node );
        }
      }

      // ツリーモデルを再構成
      ((DefaultTreeModel)tree.getModel()).reload();
      // ページの用意 1次階層までオープン
      tree.expandRow( 0 );
    } catch( Exception e ) {
      // コンポーネントリスト不成立
      System.out.println( "Component list not available" );
      return;
    }
  }
  
  /**
   * 指定した文字列内のCSVにおいて邪魔になる文字列を取り除きます。
   * 対象はスペース、カンマ、ダブルクォーテーションです。
   * 
   * @param s 文字列
   * @return 処置後文字列
   */
  public static String cutSpace( String s ) {
    // Example: a, "b" becomes ab. Any other character, including tabs, is kept.
    StringBuffer sb = new StringBuffer();
    for( int i=0; i < s.length(); i++ ) {
      char c = s.charAt( i );
      if( c != ' ' && c != ',' && c != '"' ) {
        sb.append( c );
      }
    }
    return sb.toString();
  }
  
  /**
   * ページを原寸で表示します。
   * 
   */
  public void fullSizePage() {
      // A ratio of 100 draws the image at its own pixel size.
      panel.setString( "Original Size Image" );
      panel.setRatio( 100 );
      panel.view();
  }
  
  /**
   * 表示しようとするページを画面サイズにフィットさせます。
   * flagがfalseなら現在の倍率で表示します。
   * 
   */
  public void fitPage( boolean flag ) {
    // Turning fit off keeps whatever ratio the fitted view last had rather than returning to 100.
    if( flag ) {
      panel.setString( "Fit Window" );
      panel.setRatio( true );
      panel.view();
    } else {
      panel.setString( "Fit Window Off" ); 
      panel.setRatio( this.panel.getRatio() );
      panel.view();
    }
  }
  
  /**
   * Switches interpolation between bilinear, matching the constructor's default, and nearest
   * neighbor, then redraws with a caption naming the mode.
   */
  public void switchQuality( boolean flag ) {
    if( flag ) {
      panel.setString( "High Quality View" );
      panel.setRenderingHints(new Object[]{
              RenderingHints.KEY_INTERPOLATION,
              RenderingHints.VALUE_INTERPOLATION_BILINEAR,
      } );
      panel.view();
    } else {
      panel.setString( "High Speed View" );
      panel.setRenderingHints(new Object[]{
              RenderingHints.KEY_INTERPOLATION,
              RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR,
      } );
      panel.view();
    }
  }

  /**
   * ウインドウが閉じられている最中に、親ウィンドウを使用可能にします。
   * 
   */
  public void windowClosing(WindowEvent e) {
  	// Runs when the user asks to close the window, before DISPOSE_ON_CLOSE disposes it.
  	if( parent != null ) {
  		parent.setEnabled( true );
  	}
  }
  public void windowClosed(WindowEvent e) {}
  public void windowOpened(WindowEvent e) {}
  public void windowActivated(WindowEvent e) {}
  public void windowDeactivated(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}

  /**
   * Only resizes of the image panel are handled; the frame also listens only on the panel.
   */
  public void componentResized(ComponentEvent e) {
    if( e.getSource().equals( panel ) ) {
      // リサイズ時のプロセス
      panel.setString( "Page " + (currentpage+1) + "/" + pages.size() );
      this.setRatio();
      panel.view();
    }
  }
  public void componentMoved(ComponentEvent e) {}
  public void componentShown(ComponentEvent e) {}
  public void componentHidden(ComponentEvent e) {}

  /**
   * コントローラー処理を行います。
   * 
   */
  public void actionPerformed(ActionEvent e) {
    // JMenubar > Controller処理
    if( e.getSource().equals( fit ) ) {
      this.fitPage( this.fit.isSelected() );
    } else if( e.getSource().equals( fullsize )) {
      this.fullSizePage();
    } else if( e.getSource().equals( prev )) {
      // The wait cursor covers the page load and tree rebuild in prevPage; nextPage below uses the
      // same pattern.
      this.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
      this.prevPage();
      this.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
    } else if( e.getSource().equals( next )) {
      this.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
      this.nextPage();
      this.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
    } else if( e.getSource().equals( print )) {
      this.printPage();
    } else if( e.getSource().equals( quality )) {
      this.switchQuality( this.quality.isSelected() );
    } else if( e.getSource().equals( word )) {
      this.searchPage();
    }
  }
  /**
   * Selecting a type node looks up the type string as a name, which normally finds nothing, so
   * only name leaves move the highlight.
   */
  public void valueChanged(TreeSelectionEvent e) {
    try {
      Object[] obj = tree.getSelectionPath().getPath();
      String n = (String)((DefaultMutableTreeNode)obj[obj.length-1]).getUserObject();
      // For repeated names getByName returns the first occurrence, the only one shown in the tree.
      ComponentInfo ci = compinfo.getByName( n );
      if( ci == null ) {
        // undef Component error
      } else {
        // 矩形移動
        panel.setRect(
            (int)( ci.x * ( this.panel.getRatio() / 100.0 ) ),
            (int)( ci.y * ( this.panel.getRatio() / 100.0 ) ),
            (int)( ci.width * ( this.panel.getRatio() / 100.0 ) ),
            (int)( ci.height * ( this.panel.getRatio() / 100.0 ) ) );
        // Same 50 pixel margin as in searchPage.
        panel.view(
            (int)( ci.x * ( this.panel.getRatio() / 100.0 ) - 50 ),
            (int)( ci.y * ( this.panel.getRatio() / 100.0 ) - 50 ) );
      }
    } catch( Exception ex ) { /* 選択解除や情報未読込時は無視 */ }
  }
  
  /**
   * Parses one page's component list from a FileProperties: NumberOfComponents gives the count,
   * and each Attr_i key holds comma-separated fields. It also keeps the hit flags that let
   * repeated searches step through matches.
   */
  public class ComponentsInfo {
    public ComponentInfo[] info;
    
    public ComponentsInfo( FileProperties p ) {
      // A missing count gives zero components, leaving an empty tree and searches that find
      // nothing.
      int num = p.getProperty( "NumberOfComponents", 0 );
      this.info = new ComponentInfo[num];
      
      // 重複名検出用の既出コンポーネント名リスト
      Vector list = new Vector();
      
      for( int i=0; i < num; i++ ) {
        // Field order is name, x, y, width, height, type, data. A missing Attr_i key falls back to
        // the default array; a non-numeric coordinate throws NumberFormatException out of the
        // constructor, which viewList catches.
        String[] ss = p.getProperty( "Attr_" + i, new String[] { "NoName","0.0","0.0","0.0","0.0","UnknownType","NoData" }, "," );
        this.info[i] = new ComponentInfo(
            ss[0], ss[5], ss[6],
            Double.parseDouble( ss[1] ),
            Double.parseDouble( ss[2] ),
            Double.parseDouble( ss[3] ),
            Double.parseDouble( ss[4] ) );
        // Duplicatesコンポーネント名の重複処置
        boolean flag = false;
        // Each name is compared with all earlier names; the first occurrence keeps duplicate false
        // and every later one is flagged.
        int size = list.size();
        for( int j=0; j < size; j++ ) {
          if( ((String)list.get( j )).equals( ss[0] ) ) {
            flag = true;
            break;
          }
        }
        // 重複が発生したとき
        if( flag ) {
          info[i].duplicate = true;
        }
        // Every name is recorded, whether or not it was already present.
        list.addElement( ss[0] );
      }
    }
    
    /**
     * コンポーネント名で一致するものを取得します。
     * 
     * @param name 名称
     * @return ComponentInfo
     */
    public ComponentInfo getByName( String name ) {
      // Returns the first component whose name matches exactly, or null.
      for( int i=0; i < info.length; i++ ) {
        if( info[i].name.equals( name ) ) {
          return info[i];
        }
      }
      return null;
    }
    
    /**
     * コンポーネントデータ内で部分一致するデータを取得します。
     * 
     * @param part 部分的一致データ
     * @return ComponentInfo
     */
    public ComponentInfo getByDataFuzzy( String part ) {
      // The first pass returns the first match not yet hit and marks it. When every match is
      // already hit, all flags are cleared and the first match is returned again, so matches at 2
      // and 5 come back as 2, 5, 2, 5.
      int len = info.length;
      // 前回の検索ヒットを排除し新しいものの取得を優先
      for( int i=0; i < len; i++ ) {
        if( info[i].data.indexOf( part ) != -1
                && info[i].hit == false ) {
          info[i].hit = true; // ヒット済みにする
          return info[i];
        }
      }
      // Clearing here wraps the search back to the start of the list.
      this.clearHits();
      for( int i=0; i < len; i++ ) {
        if( info[i].data.indexOf( part ) != -1 ) {
          info[i].hit = true; // ヒット済みにする
          return info[i];
        }
      }
      return null; // 当てはまるものなし
    }
    
    /**
     * 表示コンポーネントヒットを始点に戻します。
     * 
     */
    public void clearHits() {
      for( int i=0; i < info.length; i++ ) {
        info[i].hit=false;
      }
    }
    
    /**
     * コンポーネントデータで一致するものを取得します。
     * 
     * @param data
     * @return ComponentInfo
     */
    public ComponentInfo getByData( String data ) {
      // Exact, case-sensitive match on the stripped data text; returns the first match or null.
      for( int i=0; i < info.length; i++ ) {
        if( info[i].data.equals( data ) ) {
          return info[i];
        }
      }
      return null;
    }

    /**
     * Index must be within 0 to size()-1, or the array access throws.
     */
    public ComponentInfo get( int index ) {
      return info[index];
    }
    
    public int size() {
      return info.length;
    }
  }
  
  /**
   * 矩形情報を格納するデータ構造クラスです。
   * 
   *
   */
  public class ComponentInfo {
    /**
     * Coordinates are in unscaled image pixels; callers multiply by the panel ratio divided by
     * 100.
     */
    public String name;
    public String type;
    public String data;
    public double x;
    public double y;
    public double width;
    public double height;
    /**
     * hit drives the stepping in getByDataFuzzy; duplicate keeps the entry out of the tree while
     * leaving it searchable.
     */
    public boolean hit;
    public boolean duplicate;
    
    public ComponentInfo( String name, String type, String data,
        double x, double y, double width, double height ) {
      this.name = name;
      this.type = type;
      // The first and last characters are removed, so quoted text such as "abc" becomes abc. data
      // must have at least two characters, otherwise substring throws.
      this.data = data.substring( 1, data.length()-1 );
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.hit = false;
      this.duplicate = false;
    }
  }
  
  /**
   * コンポーネント動作テスト用です。
   */
  public static void main( String[] args ) {
    // Loads five image path strings as pages without any page info, so viewList reports that no
    // component list is available.
    JFrame.setDefaultLookAndFeelDecorated( true );
    Vector v = new Vector();
    v.addElement( "D:/png/emfv034363.png" );
    v.addElement( "D:/png/1.png" );
    v.addElement( "D:/png/2.png" );
    v.addElement( "D:/png/3.png" );
    v.addElement( "D:/png/4.png" );
    EMFViewer v1 = new EMFViewer();
    v1.show();
    v1.addPage( v );
    v1.viewPage( 0 );
  }
}
