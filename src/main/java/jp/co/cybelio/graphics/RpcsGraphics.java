/*
 * Routes each drawing call to one of two back ends, chosen by the inherited type field: a
 * java.awt.Graphics2D held in g2 when type is IMAGE, or a Graphics4RPCS command builder held in
 * g4rpcs when type is RPCS. A setGraphics overload must run first. The first overload always
 * creates g4rpcs, and the second creates it only when asked for RPCS; each points gCommon back at
 * this object. Many methods use g4rpcs without a null check. In RPCS mode, setColor, draw and fill
 * copy the command bytes built so far into data. A JavaGraphics helper is configured alongside and
 * draws BitmapImage content in IMAGE mode.
 */
package jp.co.cybelio.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import jp.co.cybelio.graphics.java.LinearGradientPaint;
import jp.co.cybelio.graphics.java.RoundGradientPaint;
import jp.co.cybelio.graphics.java.TilePaintIF;
import jp.co.cybelio.graphics.rpcs.Graphics4RPCS;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.vfreport.Header;
import jp.co.cybelio.vfreport.RPCS;
import jp.co.cybelio.vfreport.RPCSHeader;
import jp.co.cybelio.vfreport.VfrPrintDriver;

public class RpcsGraphics extends CommonGraphics {

	public static final String cvsid =
		"$Revision: 5.2 $";

	/**
	 * Created lazily by initTilePaint on first use in setLineTiling, setImageTiling or
	 * getTilePaint; it stays null if that reflective load fails.
	 */
	public TilePaintIF tilePaint = null;

	/** RPCS用グラフィックスクラス。 */
	private Graphics4RPCS g4rpcs = null;

	/** タイリングインデックス */
	public int tilingIndStart = 0;

	/** シェーディングインデックス */
	public int shadingIndStart = 0;

	/** イメージ・パターンインデックス */
	public int imageIndStart = 0;

	/**
	 * setObjectID stores the ID on g4rpcs, not in this field.
	 */
	public int objectID = 0;

	/** RPCSの場合、このクラスが持っている必要があるバッファ。*/
	public byte[] data = null;

	/**
	 * Output-state header, set by the constructor and by seth. The first setGraphics overload
	 * hands it to g4rpcs through setrh, so a later seth does not reach an existing g4rpcs through
	 * this class.
	 */
	RPCSHeader rh = null;

	/**
	 * Set up with the same arguments in the first setGraphics overload. It receives g2 only
	 * through the two-argument setGraphics2D, and it draws BitmapImage content in IMAGE mode.
	 */
	JavaGraphics jg = new JavaGraphics();

	/** ヘッダー(出力状態)を指定して生成する */
	public RpcsGraphics(RPCSHeader rh) {
		this.rh = rh;
	}

	@Override
	public void setGraphics(
		VfrPrintDriver driver,
		String reportCharset,
		double metricsRatio,
		double paperWidth,
		double paperHeight,
		double zoomRatio,
		double zoomRatio2,
		Object baseResFormID,
		Object baseResFormPartsID,
		List fontCodeList,
		List jplfileList,
		List formList,
		int startTilingIndex,
		int startShadingIndex,
		int startImageIndex) {

		// Sets type to RPCS unconditionally, so this overload always selects the command back end.
		type = RPCS;
		printDriver = driver;

		this.driverCharset = reportCharset;
		this.metricsRatio = metricsRatio;
		// The driver must be an RPCS instance and both form IDs must be StringBuffers, or these
		// casts throw ClassCastException.
		g4rpcs = new Graphics4RPCS(
			(RPCS)driver,
			metricsRatio,
			paperWidth,
			paperHeight,
			zoomRatio,
			zoomRatio2,
			(StringBuffer)baseResFormID,
			(StringBuffer)baseResFormPartsID,
			fontCodeList,
			jplfileList,
			formList,
			driver.getDoubleByteCharacter(),
			startImageIndex);
		// This back-reference is what getG4Rpcs returns.
		g4rpcs.gCommon = this;

		// Only this overload stores the starting indices; the other setGraphics overload leaves
		// them unchanged.
		tilingIndStart = startTilingIndex;
		shadingIndStart = startShadingIndex;
		this.imageIndStart = startImageIndex;

		// Uses whatever header rh holds at this moment, so set it through the constructor or seth
		// beforehand.
		g4rpcs.setrh(rh);
		// Mirrors the setup in jg with the original, uncast arguments, so that BitmapImage drawing
		// in IMAGE mode uses the same settings.
		jg.setGraphics(
			 driver,
			 reportCharset,
			 metricsRatio,
			 paperWidth,
			  paperHeight,
			  zoomRatio,
			  zoomRatio2,
					baseResFormID,
					baseResFormPartsID,
					fontCodeList,
				 jplfileList,
				 formList,
				 startTilingIndex,
				 startShadingIndex,
				 startImageIndex);
	}

	@Override
	public void seth(Header h) {
		// The cast throws ClassCastException unless h is an RPCSHeader; g4rpcs is not updated
		// here.
		rh = (RPCSHeader)h;
	}

	/*
	 * RPCS用の初期化
	 */
	public void setGraphics(
		VfrPrintDriver driver,
		int g2pr_type,
		String characterSet,
		double mr,
		double pageWidth,
		double pageHeight,
		ByteArrayOutputStream b_out,
		int startImageIndex,
		List fontCodeList,
		List jplfileList,
		RPCSHeader rh) {

		printDriver = driver;
		this.driverCharset = characterSet;
		this.metricsRatio = mr;
		// For any other g2pr_type, type and g4rpcs keep their previous values; only the driver,
		// charset and ratio are stored.
		if (g2pr_type == RPCS) {

			type = RPCS;

			// The rh parameter here shadows the field, which stays unchanged. Command output goes
			// to the given byte stream.
			g4rpcs = new Graphics4RPCS(
				mr,
				pageWidth,
				pageHeight,
				b_out,
				startImageIndex,
				fontCodeList,
				jplfileList,
				rh,
				driver.getDoubleByteCharacter());
			g4rpcs.gCommon = this;
		}
	}

	/** RPCS用グラフィックス発行コマンド用クラスを返す。*/
	public CommonGraphics getG4Rpcs() {
		// Returns the gCommon back-reference, which both setGraphics overloads set to this object.
		// Throws NullPointerException before g4rpcs exists.
		return g4rpcs.gCommon;
	}

	/** オブジェクトIDをセットする。 */
	public void setObjectID(int objectID) {
		// Stored on g4rpcs, not in this class's objectID field.
		g4rpcs.objectID = objectID;
	}

	/** Graphicsのリソースを解放する */
	@Override
	public void dispose() {

		// g4rpcs must already exist here. Afterwards type is -1, but drawLine and the drawImage
		// overloads that have an else branch still send any non-IMAGE type to g4rpcs.
		g4rpcs.dispose();

		type = -1;
	}

	@Override
	public java.awt.geom.AffineTransform getTransform() {

		// No transform is tracked in RPCS mode, so callers get null.
		if (type == IMAGE)
			return g2.getTransform();
		else {
			return null;
		}

	}

	@Override
	public void setTransform(java.awt.geom.AffineTransform tx) {

		if (type == IMAGE)
			g2.setTransform(tx);
	}

	@Override
	public void clip(java.awt.Shape s) {
		// Only g2's clip is intersected; RPCS output ignores this call.
		if (type == IMAGE)
			g2.clip(s);
	}

	@Override
	public java.awt.Shape getClip() {
		java.awt.Shape ss = null;
		if (type == IMAGE) {
			ss = g2.getClip();
		}

		return ss;
	}

	@Override
	public void setClip(java.awt.Shape s) {
		if (type == IMAGE)
			g2.setClip(s);

		// Unlike clip, this call reaches the RPCS back end as well.
		if (type == RPCS)
			g4rpcs.setClip(s);
	}

	@Override
	public void resetClip(java.awt.Shape s) {

		if (type == IMAGE)
			g2.setClip(s);

		// In RPCS mode the whole graphics state is reset and s is ignored.
		if (type == RPCS) {
			g4rpcs.resetGraphicsState();
		}
	}

	@Override
	public void setBuffer(boolean b) {

		// Forwarded regardless of type.
		g4rpcs.setBuffer(b);

	}

	@Override
	public void setColor(java.awt.Color c, int mode) {

		// In monochrome image mode, every color except exactly white becomes black; for example,
		// light grey is drawn black.
		if (type == IMAGE)
			if (monochrome && !c.equals(java.awt.Color.WHITE))
				g2.setColor(java.awt.Color.BLACK);
			else
				g2.setColor(c);
		else if (type == RPCS) {
			// Only the RPCS back end receives mode; its command bytes are captured into data right
			// after.
			g4rpcs.setColor(c, mode);
			data = g4rpcs.getcmd();
		}
	}

	@Override
	public void setGraphics2D(java.awt.Graphics2D g2) {

		if (type == IMAGE) {
			this.g2 = g2;

			// Replaces any existing transform with a uniform scale: with metricsRatio 2, a 10-unit
			// line covers 20 device units.
			this.g2.setTransform(new AffineTransform(metricsRatio, 0, 0,
				metricsRatio, 0, 0));
		}
	}

	@Override
	public void setGraphics2D(java.awt.Graphics2D g2, double mr) {

		if (type == IMAGE) {
			this.g2 = g2;

			// Shares g2 with jg for BitmapImage drawing. This overload scales by mr and leaves
			// metricsRatio unchanged.
			jg.g2 = g2;
			g2.setTransform(new AffineTransform(mr, 0, 0, mr, 0, 0));
		}
	}


	public void setStroke(java.awt.BasicStroke bs) {

		if (type == IMAGE)
			g2.setStroke(bs);

		if (type == RPCS)
			g4rpcs.setStroke(bs);

	}

	@Override
	public void setStroke(float frameLineWidth, int endCap, int joinStyle,
				 float miter, float ep, int dashType) {

		if (type == IMAGE) {

			// dashType values 0 to 5 index dashArray; 6 or more selects the annotation dash.
			float[] dash = (dashType < 6)
				? dashArray[dashType]
				: GraphicDefinition.ANNOTATION_DASH;

			// After the dash array is converted, ep goes in as the dash phase.
			BasicStroke bs = new BasicStroke(
					frameLineWidth,
					endCap,
					joinStyle,
					miter,
					GraphicUtility.convertDashForBasicStroke(dash),
					ep);
			g2.setStroke(bs);
		}

		if (type == RPCS)
			g4rpcs.setStroke(frameLineWidth, endCap, joinStyle, miter, ep,
							 dashType);

	}

	@Override
	public void setLineTiling(int tilingInd,
							  double outline_width,
							  double outline_interval,
							  double shiftedX,
							  double shiftedY,
							  Color lineColor,
							  Color paperColor,
							  int paper) {

		// The width is rounded half up with a minimum of 1: 0.4 gives 0 and then 1, while 2.6
		// gives 3.
		int strok_width = (int) (outline_width + 0.5);

		strok_width = (strok_width == 0) ? 1 : strok_width;

		// The interval is rounded, bumped to the next even number and forced to at least 2: 2.6
		// gives 3 and then 4, while 0.3 gives 0 and then 2.
		int strok_mid = (int) (outline_interval + 0.5);
		strok_mid = (strok_mid % 2 == 1) ? strok_mid + 1 : strok_mid;
		strok_mid = (strok_mid <= 0) ? 2 : strok_mid;

		if (this.tilePaint == null) {
			this.initTilePaint();
		}

		java.awt.Paint 
			tp = this.tilePaint.getLineTexture(
										tilingInd,
										strok_width,
										strok_mid,
										shiftedX,
										shiftedY,
										lineColor,
										paperColor);
		// Applied to g2 without checking type.
		g2.setPaint(tp);
	}

	@Override
	public boolean setImageTiling(java.awt.geom.Rectangle2D.Double r, String imagePath, boolean edge,boolean reverse) {

		java.io.File file = new java.io.File(imagePath);

		// A missing file returns false and leaves the paint unchanged.
		if (!file.exists()) return false;

		if (this.tilePaint == null) initTilePaint();

		// The texture offset comes from the inherited shiftedX and shiftedY, not from r.
		java.awt.Paint 
				tp = this.tilePaint.getImageFileTexture(
					imagePath,
					r.x,
					r.y,
					r.width,
					r.height,
					shiftedX,
					shiftedY,
					edge);

		g2.setPaint(tp);

		return true;

	}

	@Override
	public boolean setImageTiling(java.awt.geom.Rectangle2D.Double r,
							  String 		imgPath,
							  int				edge,
							  int 			extend,
							  boolean 		reverse) {

		boolean ext = (extend == 1) ? true : false;

		// Only 1 means true; 0, 2 or negative values all mean false.
		boolean edg = (edge == 1) ? true : false;

		return setImageTiling(r, imgPath, edg, reverse);

	}

	@Override
	public void setLinearGradient(double startX, double startY, Color startColor,
							   double endX, double endY, Color endColor,
				 Rectangle2D.Double paper, boolean grad, int grad_kind) {

		// Gradients apply only in image mode; RPCS leaves the paint unchanged.
		if (type == IMAGE) {

			java.awt.Paint gp;
			gp = LinearGradientPaint.
						getGradientPaint(startX, startY, startColor,
											 endX, endY, endColor, grad);
			g2.setPaint(gp);
		}

	}

	@Override
	public void setLinearGradient(Rectangle2D.Double r, Color startColor,
								  Color endColor, int grad_kind,
								  int gradType) {

		if (type == IMAGE) {

			java.awt.Paint gp;

			gp = LinearGradientPaint.
					  getIGradientPaint(r.x, r.y, r.width, r.height,
										startColor, endColor, grad_kind);
			g2.setPaint(gp);
		}
	}

	/**
	 * Draws nothing and changes no state in either mode.
	 */
	@Override
	public void setXGradient(Rectangle2D.Double drawArea, Color start,
							 Color end, int direction, boolean reflect) {

	}

	@Override
	public void setXGradient(Rectangle2D.Double drawArea, Color start,
							 Color end, int direction, int gradType) {

		if (type == IMAGE) {

			// The helper sets the paint on g2 itself.
			LinearGradientPaint.
						setXGradientPaint(g2,
											  drawArea.x, drawArea.y,
											  drawArea.width, drawArea.height,
											  start, end,
											  direction, gradType);
		}

	}

	@Override
	public void setRoundGradient(double offSetX, double offSetY,
								 double r,
								 Color startColor, Color endColor,
								 boolean ext, Rectangle2D.Double paper) {
		if (type == IMAGE) {

			RoundGradientPaint gp;

			// Only the radius is scaled by metricsRatio, while the centre offsets are used as
			// given: r 10 with ratio 2 gives a radius of 20.
			gp = new RoundGradientPaint(offSetX, offSetY,
												r * metricsRatio,
												startColor, endColor);
			g2.setPaint(gp);

		}
	}

	@Override
	public void initTilePaint() {
		try {
			// On any failure, the stack trace is printed and tilePaint stays null.
			tilePaint = (TilePaintIF) Class.forName("jp.co.cybelio.graphics.java.TilePaint").newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public TilePaintIF getTilePaint() {
		if (tilePaint == null)
			initTilePaint();
		// May still be null if initTilePaint failed.
		return tilePaint;
	}

	/** 線を描画する */
	@Override
	public void drawLine(double x1, double y1, double x2, double y2) {
		if (type == IMAGE) {
			g2.draw(new Line2D.Double(x1, y1, x2, y2));	// 通常の線描画
		}
		else
			g4rpcs.drawLine(x1,y1,x2,y2);
	}


	@Override
	public void draw(GeneralPath gp) {

		// A null path is ignored in both modes.
		if( gp == null) return;

		if(type == 0)
			g2.draw(gp);

		if (type == RPCS) {
			g4rpcs.draw(gp);
			data = g4rpcs.getcmd();
		}
	}

	@Override
	public void fill(GeneralPath gp) {
		// Unlike draw, this method has no null check on gp.
		if(type == IMAGE)
			g2.fill(gp);

		if (type == RPCS) {
			g4rpcs.fill(gp);
			data = g4rpcs.getcmd();
		}
	}

	@Override
	public void drawImage(double imgX, double imgY, double irc_width,
						  double irc_height, double offset_x, Color color,
						  String imgPath) {

		// Image mode uses the static helper with g2; every other type goes to g4rpcs.
		if(type == IMAGE)
			JavaGraphics.drawImage(imgX,
										imgY,
										irc_width,
										irc_height,
										offset_x,
										color,
										imgPath,
										g2
										);
		else
			g4rpcs.drawImage(
					imgX,
					imgY,
					irc_width,
					irc_height,
					offset_x,
					color,
					imgPath);
	}

	@Override
	public void drawImage(double imgX,
						  double imgY,
						  double irc_width,
						  double irc_height,
						  double offset_x,
						  Color color,
						  java.awt.image.BufferedImage bufImage) {

		// Only image mode draws a BufferedImage; other types draw nothing.
		if(type == IMAGE)
			JavaGraphics.drawImage(imgX,
										imgY,
										irc_width,
										irc_height,
										offset_x,
										color,
										bufImage,
										g2);
	}

	@Override
	public void drawImage(double image_area_x,
						  double image_area_y,
						  double image_area_width,
						  double image_area_height,
						  double offset_x,
						  Color color,
						  BitmapImage bm_img) {

		if (type == IMAGE) {
			// Drawn through jg, which needs g2 from the two-argument setGraphics2D.
			jg.drawImage(image_area_x,
								image_area_y,
								image_area_width,
								image_area_height,
								offset_x,
								color,
								bm_img);
		}
		else {

			// When the form is color, a first pass with black, white and flag true comes before
			// the pass that every non-image type runs with white, the requested color and flag
			// false.
			if (printDriver.getFormInfoAccess().isColor())
				g4rpcs.drawImage(
					image_area_x,
					image_area_y,
					image_area_width,
					image_area_height,
					offset_x,
					Color.BLACK,
					Color.WHITE,
					bm_img,true);

			g4rpcs.drawImage(image_area_x,
							image_area_y,
							image_area_width,
							image_area_height,
							offset_x,
							Color.WHITE,
							color,
							bm_img,false);
		}

	}


	 /** テキストを描画する。 */
	@Override
	public void drawText(double ox,
						 double oy,
						 int text_direction,
						 double scale_a,
						 double scale_b,
						 double offset_x,
						 String srcText,
						 String destText,
						 String singleByteText,
						 String doubleByteText,
						 Font destFonts,
						 Font destFonb,
						 Font sfontsm,
						 Font sfontb,
						 FontMetrics fmts,
						 FontMetrics fmtb,
						 FontMetrics srcFm,
						 FontMetrics doubleByteFm,
						 boolean bUnderDestLine,
						 boolean bUnderSrcLine,
						 double char_interval,
						 int font_size,
						 double line_interval,
						 boolean msMincho,
						 boolean fix_font_interval,
						 boolean align4line,
						 double lineLength,
						 boolean bCenterAlign,
						 int charactor_ratio,
						 double offset,
						 String table,
						 String lpi_tbl1,
						 Color destColor,
						 boolean line_ctrl,
						 int boxLineNo,
						 double blOffset_x, double blOffset_y,
						 Rectangle2D.Double borderLine,
						 Color borderColor,
						 Color borderLineColor,
						 Color backGroundColor,
						 String pdf_table,
						 boolean doubleByte){

		if(type == IMAGE){

			Rectangle2D.Double rect =null;

			if(borderLine != null){

				// Scales the border rectangle to device units; it stays null when no border is
				// given.
				rect = new Rectangle2D.Double(
						borderLine.x * metricsRatio,
						borderLine.y * metricsRatio,
						borderLine.width * metricsRatio,
						borderLine.height * metricsRatio);
			}

			// The origin, shift and line length are scaled by metricsRatio. char_interval,
			// line_interval and the border-line offsets are passed unscaled.
			TextUtility.drawText(
					this,
					ox * metricsRatio,
					oy * metricsRatio,
					shiftedX * metricsRatio,
					shiftedY * metricsRatio,
					scale_a,
					text_direction,
					destFonts,
					destFonb,
					sfontsm,
					sfontb,
					fmts,
					fmtb,
					srcFm,
					doubleByteFm,
					bUnderDestLine,
					bUnderSrcLine,
					char_interval,
					font_size,
					line_interval,
					msMincho,
					fix_font_interval,
					align4line,
					lineLength * metricsRatio,
					bCenterAlign,
					charactor_ratio,
					offset,
					table,
					lpi_tbl1,
					destColor,
					line_ctrl,
					boxLineNo,
					blOffset_x,
					blOffset_y,
					rect,
					borderColor,
					borderLineColor,
					backGroundColor,
					pdf_table,
					doubleByte);

			return;
		}

		if (type == RPCS) {

			File file = null;

			RPCS rpcs = (RPCS) printDriver;

			String cet_table = "";
			String cet_table_w = "";

			// A null table becomes a null File for g4rpcs.
			if (table != null) {
				file = new File(table);
			}
			// RPCS receives the raw, unscaled coordinates and the font metrics, but not the Font
			// objects or text_direction.
			g4rpcs.drawText(ox,
								  oy,
								  scale_a,
								  scale_b,
								  offset_x,
								  srcText,
								  destText,
								  fmts,
								  fmtb,
								  srcFm,
								  doubleByteFm,
								  bUnderDestLine,
								  bUnderSrcLine,
								  char_interval,
								  line_interval,
								  align4line,
								  lineLength,
								  bCenterAlign,
								  charactor_ratio,
								  offset,
								  file,
								  lpi_tbl1,
								  destColor,
								  line_ctrl,
								  boxLineNo,
								  borderColor,
								  borderLineColor,
								  blOffset_x,
								  blOffset_y,
								  pdf_table,
								  msMincho,
								  fix_font_interval);
		}
	}

	/** RPCS用 */
	@Override
	public byte[] getcmd(){
		// Returns the command bytes accumulated in g4rpcs, without checking type.
		return g4rpcs.getcmd();
	}

}
