package jp.co.cybelio.vfreport;

/**
 * Collects the bytes of one output record: control commands and text, in the order added.
 */
class RecordControl {
	private byte[] fRecord;
	private int fCount;

	/**
	 * @param recordLength expected record length, the initial size of the buffer
	 */
	public RecordControl(int recordLength) {
		// The buffer starts at no fewer than 16 bytes, even for a zero or negative length.
		fRecord = new byte[Math.max(recordLength, 16)];
	}

	public void addCMD(byte[] cmd) {
		if (cmd != null) {
			add(cmd, 0, cmd.length);
		}
	}

	public void addTEXT(byte[] text) {
		if (text != null) {
			add(text, 0, text.length);
		}
	}

	public void addTEXT(byte[] text, int offset, int length) {
		add(text, offset, length);
	}

	private void add(byte[] b, int offset, int length) {
		if (fCount + length > fRecord.length) {
			// Grows to the larger of double the size and the exact need; with 16 bytes, 10 used
			// and 30 added, the new buffer holds 40.
			byte[] grown = new byte[Math.max(fRecord.length * 2, fCount + length)];
			System.arraycopy(fRecord, 0, grown, 0, fCount);
			fRecord = grown;
		}
		System.arraycopy(b, offset, fRecord, fCount, length);
		fCount += length;
	}

	/** The record buffer; only the first getCount() bytes are used. */
	public byte[] getRecord() {
		return fRecord;
	}

	public int getCount() {
		return fCount;
	}
}
