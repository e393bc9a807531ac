package jp.co.cybelio.vfreport;

/**
 * Growable byte buffer in which a MO:DCA structured field or an IOCA/PTOCA sequence is put
 * together before it is written.
 */
class WorkBufferofMODCA {
	private byte[] fBuffer = new byte[256];
	private int fCount = 0;

	public void add(byte b) {
		ensure(1);
		fBuffer[fCount++] = b;
	}

	public void add(byte[] data) {
		add(data, 0, data.length);
	}

	public void add(byte[] data, int offset, int length) {
		ensure(length);
		System.arraycopy(data, offset, fBuffer, fCount, length);
		fCount += length;
	}

	/** Returns a copy of the bytes added so far. */
	public byte[] get() {
		// The copy means later adds cannot change an array that was already returned.
		byte[] b = new byte[fCount];
		System.arraycopy(fBuffer, 0, b, 0, fCount);
		return b;
	}

	private void ensure(int length) {
		if (fCount + length > fBuffer.length) {
			// Capacity doubles, or grows to the exact size needed when that is larger; e.g. 256
			// bytes holding 200 grow to 512 for a 100-byte add, but to 600 for a 400-byte add.
			byte[] b = new byte[Math.max(fBuffer.length * 2, fCount + length)];
			System.arraycopy(fBuffer, 0, b, 0, fCount);
			fBuffer = b;
		}
	}
}
