/*
 * Computes a CRC-32 checksum over a byte range with a 256-entry lookup table, built on the first
 * calc call and reused by later calls on the same instance.
 */
package jp.co.cybelio.image.converter;

/**
 * CRC
 */
class CRC
{
	// フィールド
	public int fCRCTable[]; // CRCテーブル
	private boolean fSet = false;

	// 定数
	private final static int CRC_TBLSIZE = 256;
	private final static int CRC_CODE = 0xedb88320;

	// 作成
	public CRC()
	{
	}

	// CRCテーブル設定
	private void setCRCTable()
	{
		fCRCTable = new int[CRC_TBLSIZE];

		for (int n = 0; n < CRC_TBLSIZE; ++n)
		{
			int c = n;
			for (int k = 0; k < 8; ++k)
			{
				if ((c & 1) == 1)
				{
					// Reflected step: shift right, and XOR in the polynomial when the bit shifted
					// out was 1.
					c = CRC_CODE ^ (c >>> 1);
				}
				else
				{
					c = (c >>> 1);
				}
			}
			fCRCTable[n] = c;
		}
	}

	// CRC算出
	public int calc(byte[] data, int offset, int len)
	{
		int crc32 = 0xFFFFFFFF;

		if (fSet == false)
		{
			this.setCRCTable();
			fSet = true;
		}

		for (int n = 0; n < len; ++n)
		{
			// The byte is sign-extended, but the & 0xFF mask leaves only the low 8 bits of the XOR
			// as the table index.
			crc32 = fCRCTable[(crc32 ^ data[offset + n]) & 0xFF] ^ (crc32 >>> 8);
		}
		// Starting from all ones and inverting at the end gives the usual CRC-32 conditioning.
		return crc32 ^ 0xFFFFFFFF;
	}
}
