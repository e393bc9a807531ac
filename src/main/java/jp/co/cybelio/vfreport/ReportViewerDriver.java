/*
 * Encodes print commands and text for a report viewer as framed byte records written to a
 * VfrSpooler. Most command methods switch fSFFMode to command mode, then use spoolRecord to append
 * a command prefix, parameters as decimal text, separators and a terminator to a buffer, and
 * finish with flushRecord. flushRecord writes an 8-byte header chosen by the mode, the buffered
 * bytes, a data delimiter, optional zero padding and a record delimiter. Text data instead goes
 * straight to the spooler between outputTextDataStart and outputTextDataEnd, and the ACOS4 helpers
 * add inline control sequences to that stream. setRecordLength must run before any spooling, and
 * the Start/Data/End groups share one record, so their calls must come in that order.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

public class ReportViewerDriver extends MultiByteCharacterHandler{

    public static final String cvsid =
	"$Revision: 8.0 $";
    /**
     * Matches the byte length of each of the three SFF_HEAD arrays below.
     */
    private static final int SSF_HEAD_LENGTH = 8;                 // ヘッダ長

    private static final int SFF_MODE_COMMAND = -1;                // コマンドモード

    /**
     * The three 8-byte headers differ only in their last byte: outputSFF_HEADER picks LF0 for
     * SFF_MODE_COMMAND, FF for mode 0 and LF1 for any other mode.
     */
    private static final byte SFF_HEAD_LF0[] = 
    { (byte)0x00, (byte)0x84, (byte)0x00, (byte)0x00,
      (byte)0x00, (byte)0x00, (byte)0xe2, (byte)0x4e };
    private static final byte SFF_HEAD_LF1[] = 
    { (byte)0x00, (byte)0x84, (byte)0x00, (byte)0x00,
      (byte)0x00, (byte)0x00, (byte)0xe2, (byte)0x40 };
    private static final byte SFF_HEAD_FF[] = 
    { (byte)0x00, (byte)0x84, (byte)0x00, (byte)0x00,
      (byte)0x00, (byte)0x00, (byte)0xe2, (byte)0xf1 };

    /**
     * flushRecord ends every non-empty record with this sequence, and outputTextDataEnd writes it
     * after the data delimiter.
     */
    private static final byte SFF_REC_DELIMITER[] = 
     {(byte)0x1f, (byte)0x1f, (byte)0x1f};
    /**
     * Written after the record bytes when a record is closed normally, but not when it is split;
     * it has the same bytes as CMD_CANCEL_RECLEN.
     */
    private static final byte SFF_DAT_DELIMITER[] = 
     {(byte)0x9b, (byte)0x2a, (byte)0x7a};
    
    // ジョブコマンド
    private static final byte CMD_JOB_START[] = 
	{(byte)0x9b, (byte)0x21, (byte)0x70, (byte)0x4a,
	 (byte)0x53, (byte)0x53, (byte)0x56, (byte)0x46, 0x3a };
    private static final byte CMD_JOB_END[] = { (byte)0x9b, (byte)0x2a, (byte)0x71 };

    // ページコマンド
    private static final byte CMD_PAGE_ENTRY_S[] = { (byte)0x9b, (byte)0x21, (byte)0x70,(byte)0x50,(byte)0x44 };
    /**
     * Each *_E command is a fixed three-byte sequence sent alone in its own record, while the
     * matching *_S prefix is followed by parameters and the terminator.
     */
    private static final byte CMD_PAGE_ENTRY_E[] = { (byte)0x9b, (byte)0x2a, (byte)0x72 };
    private static final byte CMD_LPAGE_ENTRY_S[] = { (byte)0x9b, (byte)0x21, (byte)0x70,(byte)0x4c,(byte)0x50 };
    private static final byte CMD_LPAGE_ENTRY_E[] = { (byte)0x9b, (byte)0x2a, (byte)0x73 };

    // フォームコマンド
    private static final byte CMD_FORM_ENTRY_S[] = { (byte)0x9b, (byte)0x21, (byte)0x70, (byte)0x46,(byte)0x44 };
    private static final byte CMD_FORM_ENTRY_E[] = { (byte)0x9b, (byte)0x2a, (byte)0x74 };
    private static final byte CMD_LFORM_ENTRY_S[] = { (byte)0x9b, (byte)0x21, (byte)0x70,(byte)0x4c,(byte)0x46 };
    private static final byte CMD_LFORM_ENTRY_E[] = { (byte)0x9b, (byte)0x2a, (byte)0x75 };
    private static final byte CMD_PAGE_START[] = { (byte)0x9b, (byte)0x21, (byte)0x70,(byte)0x50,(byte)0x53 };
    private static final byte CMD_FORM_START[] = { (byte)0x9b, (byte)0x21, (byte)0x70,(byte)0x46,(byte)0x53 };
    private static final byte CMD_REC_LENGTH[] = { (byte)0x9b, (byte)0x21, (byte)0x70,(byte)0x52,(byte)0x4c };
    private static final byte CMD_CANCEL_RECLEN[] = { (byte)0x9b, (byte)0x2a, (byte)0x7a };
    /**
     * These suffixes, and CMD_SET_MODE and CMD_SET_SIZEUNIT, come after the parameters rather than
     * before them, following a leading 0x9b byte that the calling method writes.
     */
    private static final byte CMD_BASELINE[] = { (byte)0x23, (byte)0x75 };
    private static final byte CMD_SET_RAW_FORM[] = { (byte)0x23, (byte)0x71 };
    private static final byte CMD_SET_COL_FORM[] = { (byte)0x23, (byte)0x72 };
    private static final byte CMD_SET_MODE[] = { (byte)0x68};
    private static final byte CMD_SET_SIZEUNIT[] = { (byte)0x20,(byte)0x49};

    // ダイレクトコマンド
    private static final byte CMD_DRAW_BOX[] = { (byte)0x9b, (byte)0x21, (byte)0x70, (byte)0x4c, (byte)0x49 };
    private static final byte CMD_DRAW_PAINT[] = { (byte)0x9b, (byte)0x21, (byte)0x70, (byte)0x53, (byte)0x48 };
    private static final byte CMD_DRAW_CIRCLE[] = { (byte)0x9b, (byte)0x21, (byte)0x70, (byte)0x43, (byte)0x49 };
    private static final byte CMD_DRAW_FTEXT[] = { (byte)0x9b, (byte)0x21, (byte)0x70, (byte)0x46, (byte)0x43 };
    private static final byte CMD_DRAW_IMAGE[] = { (byte)0x9b, (byte)0x21, (byte)0x70, (byte)0x49, (byte)0x53 };

    private static final byte CMD_TERM_CHAR = (byte)0x3a;             // コマンド終端文字
    private static final byte CMD_SEPARATOR_CHAR = (byte)0x3b;        // コマンドセパレータ文字
    private static final byte CSI	= (byte)0x9b;		          // CSI文字

    /* name max length (8byte) */
    protected static final int MAX_NAME_LENGTH = 8;        

    /**
     * Receives all output; it is set once in the constructor.
     */
    private VfrSpooler fOut;
    /**
     * Capacity of fRecord, set by setRecordLength; spoolRecord flushes a continuation record
     * whenever the data would exceed it.
     */
    protected int fLength;
    /**
     * Number of bytes currently used in fRecord; flushRecord resets it to zero.
     */
    protected int fCount;
    /**
     * Record buffer; it is replaced by a new array on each non-empty flush and by setRecordLength.
     */
    protected byte[] fRecord;
    /**
     * Header mode for the next flush: SFF_MODE_COMMAND for commands, or the value passed to
     * outputTextDataStart.
     */
    protected int fSFFMode;                        
    /**
     * Target size for the zero padding in flushRecord; the constructor sets it to zero, which
     * means no padding is written.
     */
    protected int fCurLength;                        

    /**
     * outputTextDataStart resets these three to -1.
     */
    protected int f2ByteChar;                        
    protected int fFontSet;                        
    protected int fFontSet2;                        

// constract 

    public ReportViewerDriver(VfrSpooler out, MultiByteCharacter mbCharacter)
    {
	super(mbCharacter);
	fOut = out;
	// fRecord stays null until setRecordLength is called, so spooling must wait for that call.
	fCurLength = 0;
    }

    /**
     * Does nothing: unflushed bytes in fRecord are not written and fOut is left untouched.
     */
    public void close()
    {
    }

// output operation

    public void output(byte b)
    {
	// Writes straight to the spooler, bypassing the record buffer and its framing.
	fOut.write(b);
    }

    public void output(byte bytes[])
    {
	fOut.write(bytes,0,bytes.length);
    }

    public void outputNULL(int count)
    {
	// A zero or negative count writes nothing.
	for (int i = 0; i < count; i ++)
	    fOut.write((byte)0x00);
    }

    public void outputSFF_HEADER(int mode)
    {
	if (mode == SFF_MODE_COMMAND)
	    fOut.write(SFF_HEAD_LF0, 0, SFF_HEAD_LF0.length);
	else if (mode == 0)
	    fOut.write(SFF_HEAD_FF, 0, SFF_HEAD_FF.length);
	else
	    fOut.write(SFF_HEAD_LF1, 0, SFF_HEAD_LF1.length);
    }

    public void spoolRecord(byte bytes[])
    {
	spoolRecord(bytes,0,bytes.length);
    }

    /**
     * Appends to the current record. While the bytes exceed the free space, the record is filled
     * and flushed as a continued record; the rest is copied into the new buffer.
     */
    public void spoolRecord(byte bytes[],int offset,int length)
    {
	int free;

	// Requires a prior setRecordLength with a positive length; otherwise free never grows and the
	// bytes cannot be placed.
	free = fLength - fCount;

	// Example with fLength 10, fCount 7 and 8 new bytes: 3 bytes fill the record, which is flushed
	// as a continuation, then the other 5 go into the new buffer and fCount becomes 5. A length
	// exactly equal to free does not flush.
	while (length > free) {
	    System.arraycopy(bytes,offset,fRecord,fCount,free);
	    length -= free;
	    offset += free;
	    fCount += free;

	    flushRecord(true);
	    free = fLength - fCount;
	}
	System.arraycopy(bytes,offset,fRecord,fCount,length);
	fCount += length;
    }

    public void spoolRecord(byte b)
    {
	// Flushes only when the buffer is already full, so the full record goes out as a continuation
	// before this byte starts the next one.
	if ((fCount+1) > fLength)
	    flushRecord(true);

	fRecord[fCount] = b;
	fCount += 1;
    }
	
    public void flushRecord()
    {
	flushRecord(false);
    }
	
    /**
     * spoolRecord passes true when a record overflows, and then the data delimiter is left out;
     * flushRecord() passes false.
     */
    public void flushRecord(boolean siosi)
    {
	// An empty buffer writes nothing, not even a header, but fCount is still reset.
	if (fCount > 0) {
	    outputSFF_HEADER(fSFFMode);
	    fOut.write(fRecord,0,fCount);
	    if (!siosi) {
		fOut.write(SFF_DAT_DELIMITER, 0, SFF_REC_DELIMITER.length);
		// Counting the delimiter here lets the padding below take it into account.
		fCount += SFF_REC_DELIMITER.length;
	    }
	    // Pads with zero bytes up to fCurLength; when fCount already reaches fCurLength, nothing
	    // is written.
	    outputNULL(fCurLength - fCount);
	    fOut.write(SFF_REC_DELIMITER, 0, SFF_REC_DELIMITER.length);
	    // A new array replaces the buffer instead of the old one being cleared.
	    fRecord = new byte[fLength];
	}
	fCount = 0;
    }
	
    public void outputTextData(byte data[])
    {
	outputTextData(data,0,data.length);
    }

    public void outputTextData(byte data[],int offset,int length)
    {
	// Text output bypasses fRecord, so no header, padding or splitting is applied here.
	fOut.write(data,offset,length);
    }

    public void outputTextData(byte b)
    {
	fOut.write(b);
    }

    public void outputJobStart()
    {
	// Command methods set command mode before spooling so that flushRecord writes the command
	// header; the bytes form one record, split into continuations if they are longer than fLength.
	fSFFMode= SFF_MODE_COMMAND;
	spoolRecord(CMD_JOB_START);
	flushRecord();
    }

    public void outputJobEnd()
    {
	fSFFMode = SFF_MODE_COMMAND;
	spoolRecord(CMD_JOB_END);
	flushRecord();
    }

    public void outputPageFormatStart(byte pageSize[],byte direction[],byte defaultUnit)
    {
	fSFFMode = SFF_MODE_COMMAND;

	// Fields: page size, direction, default unit, then two fixed '0' values, joined by separators
	// and closed by the terminator.
	spoolRecord( CMD_PAGE_ENTRY_S);	
	spoolRecord(pageSize);
	spoolRecord(CMD_SEPARATOR_CHAR);	
	spoolRecord(direction);
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(defaultUnit);
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord((byte)'0');
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord((byte)'0');
	spoolRecord(CMD_TERM_CHAR);
	flushRecord();
    }

    public void outputPageFormatEnd()
    {
	fSFFMode = SFF_MODE_COMMAND;

	spoolRecord(CMD_PAGE_ENTRY_E);
	flushRecord();
    }

    public void outputLogicalPageStart(byte regionId[],
				       byte regionPs[],
				       byte regionPe[],
				       byte headerPs[],
				       byte footerPe[],
				       byte bindingWidth[],
				       byte bindingType)
    {
	fSFFMode = SFF_MODE_COMMAND;

	// Seven fields in argument order; the last is the single bindingType byte.
	spoolRecord(CMD_LPAGE_ENTRY_S);	
	spoolRecord(regionId);
	spoolRecord(CMD_SEPARATOR_CHAR);	
	spoolRecord(regionPs);
	spoolRecord(CMD_SEPARATOR_CHAR);	
	spoolRecord(regionPe);
	spoolRecord(CMD_SEPARATOR_CHAR);	
	spoolRecord(headerPs);
	spoolRecord(CMD_SEPARATOR_CHAR);	
	spoolRecord(footerPe);
	spoolRecord(CMD_SEPARATOR_CHAR);	
	spoolRecord(bindingWidth);
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(bindingType);
	spoolRecord(CMD_TERM_CHAR);
	flushRecord();
    }

    public void outputLogicalPageEnd()
    {
	fSFFMode = SFF_MODE_COMMAND;

	spoolRecord(CMD_LPAGE_ENTRY_E);
	flushRecord();
    }

    public void outputFormFormatStart(byte pageSize[],byte direction[],byte defaultUnit)
    {
	fSFFMode = SFF_MODE_COMMAND;

	// Same layout as outputPageFormatStart, but with only one trailing '0' field.
	spoolRecord( CMD_FORM_ENTRY_S);	
	spoolRecord(pageSize);
	spoolRecord(CMD_SEPARATOR_CHAR);	
	spoolRecord(direction);
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(defaultUnit);
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord((byte)'0');
	spoolRecord(CMD_TERM_CHAR);
	flushRecord();
    }

    public void outputFormFormatEnd()
    {
	fSFFMode = SFF_MODE_COMMAND;

	spoolRecord(CMD_FORM_ENTRY_E);
	flushRecord();
    }

    public void outputLogicalFormStart(byte regionId[],
				       byte regionPs[],
				       byte regionPe[],
				       byte headerPs[],
				       byte footerPe[],
				       byte bindingWidth[],
				       byte bindingType)
    {
	fSFFMode = SFF_MODE_COMMAND;

	spoolRecord(CMD_LFORM_ENTRY_S);	
	spoolRecord(regionId);
	spoolRecord(CMD_SEPARATOR_CHAR);	
	spoolRecord(regionPs);
	spoolRecord(CMD_SEPARATOR_CHAR);	
	spoolRecord(regionPe);
	spoolRecord(CMD_SEPARATOR_CHAR);	
	spoolRecord(headerPs);
	spoolRecord(CMD_SEPARATOR_CHAR);	
	spoolRecord(footerPe);
	spoolRecord(CMD_SEPARATOR_CHAR);	
	spoolRecord(bindingWidth);
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(bindingType);
	spoolRecord(CMD_TERM_CHAR);
	flushRecord();
    }

    public void outputLogicalFormEnd()
    {
	fSFFMode = SFF_MODE_COMMAND;

	spoolRecord(CMD_LFORM_ENTRY_E);
	flushRecord();
    }

    public void outputPageSelect(byte pageName[])
    {
	fSFFMode = SFF_MODE_COMMAND;

	spoolRecord(CMD_PAGE_START);
	spoolRecord(pageName);
	spoolRecord(CMD_TERM_CHAR);
	flushRecord();
    }

    public void outputFormSelect(byte formName[])
    {
	fSFFMode = SFF_MODE_COMMAND;

	spoolRecord(CMD_FORM_START);
	spoolRecord(formName);
	spoolRecord(CMD_TERM_CHAR);
	flushRecord();
    }

    public void outputSetCancelResordLength()
    {
	fSFFMode = SFF_MODE_COMMAND;

	spoolRecord(CMD_CANCEL_RECLEN);
	flushRecord();
    }

    public void outputSetResordLength(byte data[])
    {
	fSFFMode = SFF_MODE_COMMAND;

	spoolRecord(CMD_REC_LENGTH);
	// An empty data array gives a command with no parameter before the terminator.
	if (data.length > 0)
	    spoolRecord(data);
	spoolRecord(CMD_TERM_CHAR);
	flushRecord();
    }

    public void outputSetBaseline(byte value)
    {
	fSFFMode = SFF_MODE_COMMAND;

	// The 0x9b byte comes first on its own, then the value, the two-byte suffix and the
	// terminator.
	spoolRecord( (byte)0x9b);
	spoolRecord( value );	
	spoolRecord(CMD_BASELINE);
	spoolRecord(CMD_TERM_CHAR);
	flushRecord();
    }

    public void outputSetRawAtributeStart(byte formName[])
    {
	// Starts a three-call group that fills one record: Start, then Data, then End, which flushes;
	// only this call sets fSFFMode, so End depends on it.
	fSFFMode = SFF_MODE_COMMAND;

	spoolRecord( (byte)0x9b);
	spoolRecord( formName );	
    }

    public void outputSetRawAtributeData(byte offsetYdot[],byte formMemberCount[])
    {
	// Layout: separator, offsetYdot, separator, formMemberCount, with the 2 extra bytes holding
	// the separators; for example, lengths 3 and 2 give a 7-byte array.
	byte data[] = new byte[offsetYdot.length+formMemberCount.length+2];

	data[0] = CMD_SEPARATOR_CHAR;
	System.arraycopy(offsetYdot,0,data,1,offsetYdot.length);
	data[offsetYdot.length+1] = CMD_SEPARATOR_CHAR;
	System.arraycopy(formMemberCount, 0,data,offsetYdot.length+2,formMemberCount.length);

	spoolRecord(data);
    }

    public void outputSetRawAtributeEnd()
    {
	// The terminator comes before the suffix here, the reverse of the order in outputSetBaseline.
	spoolRecord(CMD_TERM_CHAR);
	spoolRecord(CMD_SET_RAW_FORM);
	flushRecord();
    }

    public void outputSetColumnAtributeStart(byte mbCharHeight[],
					     byte mbCharWidth[])
    {
	// Opens a Start/Data/End group like the raw attribute one; only outputSetColumnAtributeEnd
	// flushes the record.
	fSFFMode = SFF_MODE_COMMAND;

	spoolRecord( (byte)0x9b);
	spoolRecord(mbCharHeight);
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(mbCharWidth);
    }

    public void outputSetColumnAtributeData(byte asposition[],
					    byte asmbdistance[],
					    byte gapposition[],
					    byte gapmbdistance[],
					    byte puacontrol[],
					    byte spaceEvalMethod[],
					    byte spaceReckSelect[])
    {
	// The fixed terms in the size are ten separators plus the one gap byte, so every offset step
	// below must follow that layout for the copies to fit.
	int offset = 0;
	// gapmbdistance occupies a single byte
	byte data[] = new byte[1
	    +asposition.length
	    +1
	    +asmbdistance.length
	    +1
	    +gapposition.length
	    +1
	    +1
	    +1
	    +puacontrol.length
	    +1
	    +spaceEvalMethod.length
	    +1
	    +1
	    +1
	    +1
	    +spaceReckSelect.length
	    ];
	data[offset++] = CMD_SEPARATOR_CHAR;
	System.arraycopy(asposition,0,data,offset,asposition.length);
	offset += asposition.length;
	data[offset++] = CMD_SEPARATOR_CHAR;
	System.arraycopy(asmbdistance,0,data,offset,asmbdistance.length);
	offset += asmbdistance.length;
	data[offset++] = CMD_SEPARATOR_CHAR;
	System.arraycopy(gapposition,0,data,offset,gapposition.length);
	offset += gapposition.length;
	data[offset++] = CMD_SEPARATOR_CHAR;
	System.arraycopy(gapmbdistance,0,data,offset,gapmbdistance.length);
	// Advances by exactly one to match the single slot counted in the size; an empty gapmbdistance
	// leaves that slot as a zero byte.
	offset++;
	data[offset++] = CMD_SEPARATOR_CHAR;
	System.arraycopy(puacontrol,0,data,offset,puacontrol.length);
	offset += puacontrol.length;
	data[offset++] = CMD_SEPARATOR_CHAR;
	System.arraycopy(spaceEvalMethod,0,data,offset,spaceEvalMethod.length);
	offset += spaceEvalMethod.length;
	// Four separators in a row leave three empty fields before spaceReckSelect.
	data[offset++] = CMD_SEPARATOR_CHAR;
	data[offset++] = CMD_SEPARATOR_CHAR;
	data[offset++] = CMD_SEPARATOR_CHAR;
	data[offset++] = CMD_SEPARATOR_CHAR;
	System.arraycopy(spaceReckSelect,0,data,offset,spaceReckSelect.length);
	offset += spaceReckSelect.length;

	spoolRecord(data);

    }

    public void outputSetColumnAtributeEnd()
    {
	spoolRecord(CMD_TERM_CHAR);
	spoolRecord(CMD_SET_COL_FORM);
	flushRecord();
    }

    public void outputSetMode(byte causesOptiRotation[])
    {
	fSFFMode = SFF_MODE_COMMAND;

	// Layout: 0x9b, the parameter bytes, then the one-byte suffix; unlike most commands, no
	// terminator is written.
	spoolRecord( (byte)0x9b);
	spoolRecord(causesOptiRotation);
	spoolRecord(CMD_SET_MODE);
	flushRecord();
    }

    public void outputSetSizeUnit(byte sizeUnit[])
    {
	fSFFMode = SFF_MODE_COMMAND;

	// Same shape as outputSetMode with a two-byte suffix, again with no terminator.
	spoolRecord( (byte)0x9b);
	spoolRecord(sizeUnit);
	spoolRecord(CMD_SET_SIZEUNIT);
	flushRecord();
    }

    public void outputDrawBox(int x1,
			      int y1,
			      int x2,
			      int y2,
			      int lineWidth,
			      int dashDotControl,
			      int dataPatternControl,
			      int dashLen,
			      int spaceLen,
			      int lineColor)
    {
	fSFFMode = SFF_MODE_COMMAND;

	// Integer arguments are spooled as decimal text through convert, so each field's width depends
	// on its value.
	spoolRecord(CMD_DRAW_BOX);
	spoolRecord(convert(x1));
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(convert(y1));
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(convert(x2));
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(convert(y2));
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(convert(lineWidth));
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(convert(dashDotControl));
	spoolRecord(CMD_SEPARATOR_CHAR);
	// These two extra separators leave two empty fields before dataPatternControl.
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(CMD_SEPARATOR_CHAR);
	
	spoolRecord(convert(dataPatternControl));
	// Dash, space and colour fields follow only when dataPatternControl is 0. A negative dashLen
	// or spaceLen leaves its field empty but keeps the separator; for example, dashLen -1 and
	// spaceLen 5 give an empty field, then 5, then the colour.
	if (dataPatternControl == 0) {
	    spoolRecord(CMD_SEPARATOR_CHAR);
	    if (dashLen >= 0) {
		spoolRecord(convert(dashLen));
	    }
	    spoolRecord(CMD_SEPARATOR_CHAR);
	    if (spaceLen >= 0) {
		spoolRecord(convert(spaceLen));
	    }
	    spoolRecord(CMD_SEPARATOR_CHAR);
	    spoolRecord(convert(lineColor));
	}
	spoolRecord(CMD_TERM_CHAR);

	flushRecord();
    }


    public void outputDrawPaint(int x1,
				int y1,
				int x2,
				int y2,
				int paintPattern)
    {
	fSFFMode = SFF_MODE_COMMAND;

	spoolRecord(CMD_DRAW_PAINT);
	spoolRecord(convert(x1));
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(convert(y1));
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(convert(x2));
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(convert(y2));
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(convert(paintPattern));
	spoolRecord(CMD_TERM_CHAR);

	flushRecord();
    }

    public void outputDrawCircle(int xCenter,
				 int yCenter,
				 int xRadius,
				 int yRadius,
				 int drawingPattern)

    {
	fSFFMode = SFF_MODE_COMMAND;

	spoolRecord(CMD_DRAW_CIRCLE);
	spoolRecord(convert(xCenter));
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(convert(yCenter));
	spoolRecord(CMD_SEPARATOR_CHAR);
	// drawingPattern is written before the radii, not in argument order.
	spoolRecord(convert(drawingPattern));
	spoolRecord(CMD_SEPARATOR_CHAR);	
	spoolRecord(convert(xRadius));
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(convert(yRadius));
	spoolRecord(CMD_TERM_CHAR);

	flushRecord();
    }

    public void outputDrawFormTextStart(int writingDirection,
					int xFormNumber,
					int yFormNumber,
					int characterSet,
					int pitchSize,
					int slashOutColor,
					int amigtationPitch,
					int textLength)
    {
	// Starts a group that goes on through outputDrawFormText and outputDrawFormTextEnd; only End
	// flushes, so all of the text shares one record or its continuations.
	fSFFMode = SFF_MODE_COMMAND;
	spoolRecord(CMD_DRAW_FTEXT);
	spoolRecord(convert(writingDirection));
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(convert(xFormNumber));
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(convert(yFormNumber));
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(convert(characterSet));
	spoolRecord(CMD_SEPARATOR_CHAR);
	// Two extra separators leave two empty fields before pitchSize; later a doubled separator
	// leaves one empty field before textLength.
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(convert(pitchSize));
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(convert(slashOutColor));
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(convert(amigtationPitch));
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(convert(textLength));
    }

    public void outputDrawFormText(byte acosData[])
    {
	// Each call puts a separator before its data, so repeated calls add one field each.
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(acosData);
    }

    public void outputDrawFormTextEnd(byte acosData[])
    {
	// The terminator is written before acosData, so these bytes follow it within the same record.
	spoolRecord(CMD_TERM_CHAR);
	spoolRecord(acosData);
	flushRecord();
    }

    public byte[] buildDrawFormTextControl(byte atcostClassControl[],int aoptikon)
    {
	// Result: atcostClassControl, two separators with an empty field between them, then aoptikon
	// as decimal text; a 2-byte control and aoptikon 15 give 6 bytes. Nothing is spooled here.
	byte aopti[] = convert(aoptikon);
	byte data[] = new byte[atcostClassControl.length+1+1+aopti.length];
	int offset = 0;
	System.arraycopy(atcostClassControl,0,data,offset,atcostClassControl.length);
	offset += atcostClassControl.length;
	data[offset++] = CMD_SEPARATOR_CHAR;
	data[offset++] = CMD_SEPARATOR_CHAR;
	System.arraycopy(aopti,0,data,offset,aopti.length);
	offset += aopti.length;
	return data;
    }

    public void outputDrawImage(byte imageName[],
				int automaticMargin,
				int Xextension,
				int Yextension,
				int rotationAngle)
    {
	fSFFMode = SFF_MODE_COMMAND;

	spoolRecord(CMD_DRAW_IMAGE);
	spoolRecord(imageName);
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(convert(automaticMargin));
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(convert(Xextension));
	spoolRecord(CMD_SEPARATOR_CHAR);
	// The doubled separator leaves an empty field between Xextension and Yextension.
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(convert(Yextension));
	spoolRecord(CMD_SEPARATOR_CHAR);
	spoolRecord(convert(rotationAngle));
	spoolRecord(CMD_TERM_CHAR);

	flushRecord();
    }

    public void outputTextDataStart(int mode)
    {
	// Writes the header at once; the text that follows goes straight to fOut and is closed by
	// outputTextDataEnd, without padding.
	fSFFMode = mode;
	outputSFF_HEADER(fSFFMode);

	f2ByteChar = -1;
	fFontSet = -1;
	fFontSet2 = -1;
    }

    public void outputTextDataEnd()
    {
	// Data delimiter, then record delimiter, like the tail of flushRecord but with no padding.
	fOut.write(SFF_DAT_DELIMITER, 0, SFF_REC_DELIMITER.length);
	fOut.write(SFF_REC_DELIMITER, 0, SFF_REC_DELIMITER.length);
    }

    public void setRecordLength(int maxLen)
    {
	// Drops any unflushed bytes; must be called with a positive length before any spoolRecord.
	fLength = maxLen;
	fRecord = new byte[fLength];
	fCount = 0;
    }

    public void outputKanjiInOutACOS4(byte code)
    {
	// Writes a 0x1a lead byte, then the caller's code, directly to the text stream.
	outputTextData((byte)0x1a);
	outputTextData(code);
    }
    
    public void outputSelectFontACOS4(int fontType)
    {
	outputTextData((byte)0x1a);
	outputTextData((byte)0xa4);
	// Only the low 16 bits of fontType are sent, high byte first: 0x1234 gives 0x12, then 0x34.
	outputTextData((byte)((fontType >> 8) & 0xff));
	outputTextData((byte)(fontType & 0xff));
    }
    
    public int outputRepeatCharacterACOS4(int count,byte chars[])
    {
	// The whole count goes into a single command, so the returned remainder is zero;
	// convertACOS4Parameter keeps only count modulo 10000.
	int c1 = count;
	int c2 = count - c1;

	outputTextData((byte)0x1a);
	outputTextData((byte)0x33);
	outputTextData(convertACOS4Parameter(c1));
	outputTextData(chars);

	return c2;
    }

    public int outputMovePositionACOS4(int count)
    {
	int c1;
	int c2;

	// Sends at most 100 per command and returns the rest; 250 sends 100 and returns 150, a call
	// with 150 sends 100 and returns 50, and a call with 50 returns 0.
	c1 = (count > 100) ? 100 : count;
	c2 = count - c1;

	outputTextData((byte)0x1a);
	outputTextData((byte)0x22);
	outputTextData(convertACOS4Parameter(c1));

	return c2;
    }

    public byte[] convertACOS4Parameter(int value )
    {
	byte parameter[] = new byte[4];
	int hi;
	int lo;

	// Four bytes: the thousands, hundreds and tens digits each plus 0x20, and the units digit plus
	// 0x70, with values of 10000 or more wrapping. For example, 1234 gives 0x21, 0x22, 0x23, 0x74,
	// and 10025 gives 0x20, 0x20, 0x22, 0x75.
	lo = value % 10000;

	hi = lo / 1000;
	lo = lo % 1000;
	parameter[0] = (byte)(hi + 0x20);

	hi = lo / 100;
	lo = lo % 100;
	parameter[1] = (byte)(hi + 0x20);

	hi = lo / 10;
	lo = lo % 10;
	parameter[2] = (byte)(hi + 0x20);

	parameter[3] = (byte)(lo + 0x70);

	return parameter;
    }

    protected byte[] convert(int parameter)
    {
	byte data[];
	try {
	    // Decimal text of the int in MS932; a negative number keeps its minus sign.
	    data = String.valueOf(parameter).getBytes("MS932");
	}catch (Exception e) {
	     // Reached if MS932 is unavailable; it falls back to the platform default charset.
	     data = String.valueOf(parameter).getBytes();
	}
	return data;
    }

    /**
     * Caps the result at 8 bytes. The test uses the encoded byte count, so a name whose characters
     * encode as several bytes is also cut at 8 bytes.
     */
    protected byte [] convertName(String name)
    {
	// Uses the platform default charset, unlike convert, which requests MS932.
	byte data[] = name.getBytes();
	byte result[];
	int len;

	if (data.length < MAX_NAME_LENGTH)
		len = data.length;
	else
		len = MAX_NAME_LENGTH;

	result = new byte[len];
	System.arraycopy(data,0,result,0,len);

	return result;
    }
}
