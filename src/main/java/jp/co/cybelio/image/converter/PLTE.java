/*
 * Parses a PNG palette body into RGB triples and serves them by index. Only the first successful
 * input is kept: a second call, or a body whose length is not a multiple of 3, returns false and
 * leaves the palette as it was.
 */
package jp.co.cybelio.image.converter;

/**
 * PLTE
 */
class PLTE
{
	// フィールド
	private byte fRGB[][]; // RGBデータ
	private boolean fEntry = false;// 読み込み済みフラグ true読み込み済み

	// 定数
	public final static int RGB_RED = 0;
	public final static int RGB_GREEN = 1;
	public final static int RGB_BLUE = 2;
	private final static int RGB_NUM = 3; // 1色に割り当てられるバイトサイズ

	// 作成
	public PLTE()
	{
	}

	public PLTE(byte[] data)
	{
		this.input(data);
	}

	public boolean input(byte[] data)
	{

		// 色データは3の倍数
		boolean error = false;
		// A palette that is already held counts as an error, so the first one stays.
		error |= fEntry;
		error |= ((data.length % RGB_NUM) != 0);

		if (!error)
		{
			// One row per color; e.g. a 12-byte body yields 4 colors.
			fRGB = new byte[(data.length / RGB_NUM)][RGB_NUM];
			// フィールド初期化
			for (int i = 0; i < fRGB.length; i++)
			{
				fRGB[i][RGB_RED] = data[(i * 3) + 0];
				fRGB[i][RGB_GREEN] = data[(i * 3) + 1];
				fRGB[i][RGB_BLUE] = data[(i * 3) + 2];
			}
			fEntry = true;
		}
		return !error;
	}

	// valid
	public boolean isValid()
	{
		return fEntry;
	}

	// get RGB
	public byte[] getRGB(int index)
	{
		// Returns a new array in red, green, blue order; index must be in 0 to getRGBNum()-1.
		byte rgb[] = new byte[3];
		rgb[0] = fRGB[index][RGB_RED];
		rgb[1] = fRGB[index][RGB_GREEN];
		rgb[2] = fRGB[index][RGB_BLUE];
		return rgb;
	}

	// Red
	public byte getRed(int index)
	{
		return fRGB[index][RGB_RED];
	}

	// Green
	public byte getGreen(int index)
	{
		return fRGB[index][RGB_GREEN];
	}

	// Blue
	public byte getBlue(int index)
	{
		return fRGB[index][RGB_BLUE];
	}

	// get number of RGB
	public int getRGBNum()
	{
		int num = 0;
		// Returns 0 before a palette is read, without touching the unset array.
		if (fEntry)
		{
			num = fRGB.length;
		}
		return num;
	}
}
