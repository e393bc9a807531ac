/*
 * Holds an axis title's text and its placement relative to its parent axis, then positions the
 * title during layout. Attaching an axis through setParentAxis runs fixPlacement, which derives a
 * default placement from annotation anchors while the default flag is set and replaces any value
 * that does not suit the axis direction. setPlacement checks values against the attached axis and
 * clears the default flag. layout reads placement.value, or, when fParticularPos is set, centres
 * the text inside the box given by nPosX, nPosY, nSizeX and nSizeY. layout dereferences
 * parentAxis, so an axis must be attached before it runs.
 */
package com.klg.jclass.chart;

import java.awt.Rectangle;

/**
 *	グラフ軸タイトル
 *		軸のタイトルを扱う
 *
 */
public class JCAxisTitle extends ChartText   {
	/**
		* 位置・方向
	 * 軸に対するタイトルの位置設定値として以下が可能
	 * X軸に対してはNORTH("上:Top"), または、SOUTH("下:Bottom")
	 * Y軸に対してはWEST("左:Left"), EAST("右:Right"), または、その上下の角
	 */
	protected DerivedInt placement = new DerivedInt( 16, true);	// 16:NORTH

	public JCChart chartX		= null;	// 本クラスチャート

	/**
	 * When true, layout ignores placement and uses nPosX/nPosY and nSizeX/nSizeY instead.
	 */
	public boolean fParticularPos	= false;	// true:指定された位置に表示する（レイアウトを無視する）

	/**
	 * Given in chart coordinates; layout subtracts the chartArea origin before placing the title.
	 */
	public int nPosX;		//	↑の場合
	public int nPosY;		//	↑の場合

	// 以下のパラメータは、グラフ描画領域（chartArea）から見た座標であること
	// （グラフ化された領域内）
	public int nSizeX;			//	↑の場合、タイトル領域のサイズ
	public int nSizeY;



	/**
	 * コンストラクタ
	 */
	public JCAxisTitle( JCChart chart )	{
		super();
		this.chart	= chart;
		chartX		= chart;

		chartX.outputDebug("JCAxisTitle::constractor()");
		// The text-less constructor hides the title, so layout returns at once until it is made
		// visible.
		setVisible( false);
	}




	/**
	 * コンストラクタ
	 */
	public JCAxisTitle( String titleString, JCChart chart )	{
		super();
		this.chart	= chart;
		chartX		= chart;

		chartX.outputDebug("JCAxisTitle::constractor");
		setText(titleString);
	}

	/**
	 * 親軸の設定
	 */
	void setParentAxis(JCAxis ax) {
		chartX.outputDebug("JCAxisTitle::setParentAxis");
		super.setParentAxis(ax);
		fixPlacement(ax);
	}

	/**
	 * 文字列にタイトルを設定
	 * @param String text
	 * @param boolean visible
	 */
	public void setText(String text, boolean visible)	{
		chartX.outputDebug("JCAxisTitle::setText");
		super.setText(text, visible);

		// 幅が未計算の場合、サイズ認識（計算）を行う
		if( getWidth() == 0 ) {
			setChanged(true, 2);
		}
	}

	/**
	 * 位置・方向の設定
	 * 軸に対するタイトルの位置設定値として以下が可能
	 * X軸に対してはNORTH("上:Top"), または、SOUTH("下:Bottom")
	 * Y軸に対してはWEST("左:Left"), EAST("右:Right"), または、その上下の角
	 */
	public void setPlacement(int place) {
		chartX.outputDebug("JCAxisTitle::setPlacement");
		// An equal value returns early and leaves isDefault untouched, so a later fixPlacement may
		// still overwrite it with a computed default.
		if (place == placement.value) {
			return;
		}

		switch( place )	{
		case 1:		// EAST
		case 2:		// WEST
		case 17:	// NORTHEAST
		case 18:	// NORTHWEST
		case 33:	// SOUTHEAST
		case 34:	// SOUTHWEST
			// With no axis attached yet, any of these values is accepted; fixPlacement later
			// replaces a value that does not match the axis direction.
			if (parentAxis !=null && !parentAxis.vertical) {
				throw new IllegalArgumentException("Invalid title Placement for horizontal axis in JCAxisTitle");
			}

			placement.value = place;
			placement.isDefault = false;
			break;
		case 16:	// NORTH
		case 32:	// SOUTH
			if (parentAxis !=null && parentAxis.vertical) {
				throw new IllegalArgumentException("Invalid title Placement for vertical axis in JCAxisTitle");
			}

			placement.value = place;
			placement.isDefault = false;
			break;

		default:
			throw new IllegalArgumentException("Invalid title Placement in JCAxisTitle");
		}

		// Only reached for a valid value; every invalid one throws before the title is marked
		// changed.
		setChanged(true, 2);
	}

	/**
	 * 位置・方向の取得
	 */
	public int getPlacement() {
		return (placement.value);
	}

	/**
	 * 位置・方向のデフォルトを設定
	 */
	public void setPlacementIsDefault (boolean dflt) {
		chartX.outputDebug("JCAxisTitle::setPlacementIsDefault");
		if (placement.isDefault == dflt) {
			return;
		}

		placement.isDefault = dflt;
		setChanged(true, 2);
	}

	/**
	 * 位置・方向のデフォルトを取得
	 */
	public boolean getPlacementIsDefault ( ) {
		return (placement.isDefault);
	}

	/**
	 * 位置・方向の確定
	 */
	void fixPlacement( JCAxis ax ) {
		chartX.outputDebug("JCAxisTitle::fixPlacement");
		if (ax ==null) {
			return;
		}
		
		// タイトルの位置・方向を決定する
		// 1) デフォルト（["Default"]有効の場合）の処理
		if( placement.isDefault )	{
			if (!parentAxis.vertical && rotation != 0) {
				placement.value = ax.getAnnotationAnchor();
			}
			else if( parentAxis.otherAxis != null && parentAxis.otherAxis.getAnnotationAnchor() == 16 )	{	// 相手軸が NORTH
				if( parentAxis.getAnnotationAnchor() == 1 )	// EAST
					placement.value = 33;	// SOUTHEAST
				else
					placement.value = 34;	// SOUTHWEST
			}
			else
			{
				if( parentAxis.getAnnotationAnchor() == 1 )	// EAST
					placement.value = 17;	// NORTHEAST
				else
					placement.value = 18;	// NORTHWEST
			}
		}

		// 軸方向のチェック（軸方向に合わない設定値は注釈アンカーに置き換える）
		if (ax.vertical) {
			switch(placement.value) {
			case 1:		// EAST
			case 2:		// WEST
			case 17:	// NORTHEAST
			case 18:	// NORTHWEST
			case 33:	// SOUTHEAST
			case 34:	// SOUTHWEST
				break;
			default:
				placement.value = ax.getAnnotationAnchor( );
				break;
			}
		}
		else {
			switch(placement.value) {
			case 16:	// NORTH
			case 32:	// SOUTH
				break;
			default:
				placement.value = ax.getAnnotationAnchor( );
				break;
			}
		}

	}


	/**
	 * レイアウトに従ってタイトルの配置
	 */
	public void layout() {
		chartX.outputDebug("JCAxisTitle::layout");
		if( !visible )	{
			return;
		}

		if( fParticularPos )	{
			chartX.outputDebug(
							"JCAxisTitle::layout (特定の位置に設定) X,Y=[" + nPosX +
							"," + nPosY + "], SizeX,Y=[" + nSizeX + "," + nSizeY + "], Text=[" + getText() +
							"]"
							);
			// Converts the given chart position into coordinates relative to the chart area.
			Rectangle r = parentAxis.chartArea.getBounds();
			int nSetPosX = nPosX - r.x;
			int nSetPosY = nPosY - r.y;

			int nWidth;
			nWidth = chartX.getStringWidth( getText(), nFontSize );

			// Centres the measured text width along the box. Example: nSizeX 100 and width 40
			// shift X by 50 - 20 = 30. Rotated text uses the same width along Y.
			if( rotation == 0 )	{
				// 水平のとき
				nSetPosX += ( nSizeX / 2 ) - ( nWidth / 2 );
			}
			else	{
				// 垂直のとき
				nSetPosY += ( nSizeY / 2 ) - ( nWidth / 2 );
			}

			setLocation( nSetPosX, nSetPosY );

			chartX.outputDebug(
							"JCAxisTitle::layout X,Y=[" + nPosX + "," + nPosY + ")"
							);
		} else {

			// 親軸の方向によって位置を設定する
			if( parentAxis.vertical )	{
				// Centres the title vertically on the axis; rightX lines the title's right edge up
				// with the axis's right edge.
				int y =  parentAxis.getTop() + (parentAxis.getHeight() - getHeight()) / 2;
				int leftx = parentAxis.getLeft();
				int rightX = parentAxis.getLeft() + parentAxis.getWidth() - getWidth();

				chartX.outputDebug(
							"JCAxisTitle::layout (y=" + y + ", leftx=" + leftx + ", rightx=" + rightX + ")"
							);
				// Corner placements move the title above the axis top by ex.minor, or below its
				// bottom by ex.major.
				Extents ex = parentAxis.getExtents();

				// Any other value leaves the location unchanged.
				switch( placement.value )	{
				case 1	:	// EAST
					chartX.outputDebug(
							"JCAxisTitle::layout (EAST) X,Y=[" + rightX + "," +
							y + "]"
							);
					setLocation( rightX , y );
					break;

				case 2	:	// WEST
					chartX.outputDebug(
							"JCAxisTitle::layout (WEST) X,Y=[" + leftx + "," +
							y + "]"
							);
					if( parentAxis.getPlacement() != 2 )	{
						//軸の配置が2以外の場合、軸の左端座標を入れる
						setLocation( leftx , y );
					}
					else	{
						//軸の配置が2の場合
						setLocation( 0, y );
					}
					break;
				case 17	:	// TOPEAST
					chartX.outputDebug(
							"JCAxisTitle::layout (NORTHEAST) X,Y=[" + rightX + "," +
							(parentAxis.getTop() - ex.minor) + "]"
							);
					setLocation( rightX , parentAxis.getTop() - ex.minor );
					break;
				case 18	:	// TOPWEST
					chartX.outputDebug(
							"JCAxisTitle::layout (NORTHWEST) X,Y=[" + leftx + "," +
							(parentAxis.getTop() - ex.minor) + "]"
							);
					setLocation( leftx , parentAxis.getTop() - ex.minor );
					break;
				case 33	:	// BOTTOMEAST
					chartX.outputDebug(
							"JCAxisTitle::layout (SOUTHEAST) X,Y=[" + rightX + "," +
							(parentAxis.getTop() + parentAxis.getHeight() + ex.major - getHeight() - 1) + "]"
							);
					setLocation( rightX , parentAxis.getTop() + parentAxis.getHeight() + ex.major - getHeight() - 1 );
					break;
				case 34	:	// BOTTOMWEST
					chartX.outputDebug(
							"JCAxisTitle::layout (SOUTHWEST) X,Y=[" + leftx + "," +
							(parentAxis.getTop() + parentAxis.getHeight() + ex.major - getHeight() - 1) + "]"
							);
					setLocation( leftx , parentAxis.getTop() + parentAxis.getHeight() + ex.major - getHeight() - 1 );
					break;
				}
			}
			else	{
				// Centres the title horizontally on the axis.
				int x = parentAxis.getLeft() + (parentAxis.getWidth() - getWidth()) / 2;

				switch( placement.value )	{
				case 16 :	// NORTH
						chartX.outputDebug(
								"JCAxisTitle::layout [H] (NORTH) X,Y=[" + x + "," +
								(parentAxis.getTop()	+1) + "]"
								);
					setLocation( x, parentAxis.getTop() + 1);
					break;
				case 32 :	// SOUTH
					chartX.outputDebug( new StringBuffer(),
								"JCAxisTitle::layout [H] (SOUTH) X,Y=[%d,%d], parentAxis.getTop,getHeight=[%d,%d], getHeight=[%d], PlotRect(Top,H)=[%d,%d]",
								new Object[] {
									new Integer( x ),
									new Integer( parentAxis.getTop() + parentAxis.getHeight() - getHeight() ),
									new Integer( parentAxis.getTop() ), new Integer( parentAxis.getHeight() ),
									new Integer( getHeight() ), new Integer( chart.chartArea.plotRect.y ),
									new Integer( chart.chartArea.plotRect.height ) }
								);
					// For axis placement 2, Y comes from the plot height plus the axis height,
					// without subtracting the title height.
					if( parentAxis.getPlacement() != 2 )	{
						
						//軸の配置が2以外の場合、軸の下端座標を入れる
						setLocation( x, parentAxis.getTop() + parentAxis.getHeight() - getHeight() );
					}
					else	{
						// 軸の配置が2の場合、plotRect の高さから算出する（タイトルサイズを考慮しない）
						setLocation( x, chart.chartArea.plotRect.height + parentAxis.getHeight() );
					}
					break;
				}
			}
		}
	}
}
