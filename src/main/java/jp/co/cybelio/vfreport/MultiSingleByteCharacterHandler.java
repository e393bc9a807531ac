package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MonoByteCharacter;
import jp.co.cybelio.character.MultiByteCharacter;

/**
 * <p>Title: MultiSingleByteCharacterHandler	</p>
 * <p>Description: ＰＤＦ多言語フォント用キャラクタハンドラ</p>
 */
public class MultiSingleByteCharacterHandler extends MultiByteCharacterHandler {

	/** Cvs ID */
	public static final String cvsid = "$Revision: 8.0 $";

	/** １バイト文字ハンドラ */
	protected MonoByteCharacter SingleByteCharacter = null;

	/**
	 * コンストラクタ
	 * @param msch 半角文字ハンドラ
	 * @param mbch マルチバイト文字ハンドラ
	 */
	protected MultiSingleByteCharacterHandler(MonoByteCharacter msch,MultiByteCharacter mbch) {
		// The multibyte handler goes to the superclass first, then the single-byte handler is set
		// here.
		super(mbch);
		setMonoHandler(msch);

	}
	
	/** 
	 * 文字ハンドラを新規にセットする
	 * @param msch １バイト文字ハンドラ
	 * @param mbch マルチバイト文字ハンドラ
	 */
	protected void setHandler(MonoByteCharacter msch,MultiByteCharacter mbch) {
		setMonoHandler(msch);
		setMultiHandler(mbch);
	}
	
	/** 
	 * 文字ハンドラを新規にセットする
	 * @param msch １バイト文字ハンドラ
	 */
	protected void setMonoHandler(MonoByteCharacter msch) {
		
			// Null is accepted and replaces the current handler.
			SingleByteCharacter = msch;
		
	}
	
	/** 
	 * マルチバイト文字ハンドラを新規にセットする
	 * @param mbch マルチバイト文字ハンドラ
	 */
	protected void setMultiHandler(MultiByteCharacter mbch) {
		super.setHandler(mbch);
	}
	
}
