/*
 * Encodes print-stream records and writes them to a VfrSpooler; each record is a 9-byte header
 * (0x5A, a 2-byte length, a 3-byte identifier taken from CMTTABLE, three zero bytes) followed by a
 * parameter body. initilize must run first, because it allocates the body buffer fBuffer. After
 * that, each outputXXX method picks its identifier with setRecordHeader, which also empties the
 * buffer, and appends body bytes through setRecordData. It then writes the record with
 * outputRecord, or writes a bare header when there is no body. fHeader, fBuffer and fBCount are
 * shared by every method, so pending body bytes belong to whichever header was set last.
 * sjisToEbcdic and sjisToEbcdicSISO convert sjis text through the sjis2Ibm table for record
 * bodies.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.util.SJIStoIBM;

/**
 * Inherits from MultiByteCharacterHandler only through the constructor; every record written here
 * goes to the single spooler given at construction.
 */
public class MODCADriver extends MultiByteCharacterHandler
{

	public static final String cvsid = "$Revision: 5.1 $";
	
	/**
	 * Lookup table shared by both conversion methods: get takes a one- or two-byte sjis code
	 * packed into an int and returns the converted code, whose low 16 bits are split into two
	 * bytes for double-byte characters.
	 */
	protected static final SJIStoIBM sjis2Ibm = new SJIStoIBM();
	protected static final SJIStoIBM sjis2ebcdik = new SJIStoIBM();

	/**
	 * Header template cloned by setRecordHeader. Byte 0 stays 0x5A, bytes 1-2 receive the length
	 * from setRecordHeaderLength, bytes 3-5 receive the 3-byte identifier, and bytes 6-8 stay
	 * zero.
	 */
	private static final byte[] CMDSTRUCT      = {0x5a, 0, 0, 0,0,0,0,(byte)0x00,0x00};
	/**
	 * Each array below is exactly three bytes, because setRecordHeader copies three bytes from the
	 * chosen entry into header positions 3-5.
	 */
	private static final byte[] BMOCMD         = {(byte)0xd3, (byte)0xa8, (byte)0xdf};// 'BMO'
	private static final byte[] EMOCMD         = {(byte)0xd3, (byte)0xa9, (byte)0xdf};// 'EMO'
	private static final byte[] BRGCMD         = {(byte)0xd3, (byte)0xa8, (byte)0xc6};// 'BRG'
	private static final byte[] ERGCMD         = {(byte)0xd3, (byte)0xa9, (byte)0xc6};// 'ERG'
	private static final byte[] BRCMD          = {(byte)0xd3, (byte)0xa8, (byte)0xce};// 'BR'
	private static final byte[] ERCMD          = {(byte)0xd3, (byte)0xa9, (byte)0xce};// 'ER'
	private static final byte[] BNOCMD         = {(byte)0xd3, (byte)0xa8, (byte)0xdf};// 'BNO'
	private static final byte[] BFMCMD         = {(byte)0xd3, (byte)0xa8, (byte)0xcd};// 'BFM'
	private static final byte[] BDGCMD         = {(byte)0xd3, (byte)0xa8, (byte)0xc4};// 'BDG'
	private static final byte[] PGP2CMD        = {(byte)0xd3, (byte)0xb1, (byte)0xaf};// 'PGP2'
	private static final byte[] MDDCMD         = {(byte)0xd3, (byte)0xa6, (byte)0x88};// 'MDD'
	private static final byte[] EDGCMD         = {(byte)0xd3, (byte)0xa9, (byte)0xc4};// 'EDG'
	private static final byte[] BMMCMD         = {(byte)0xd3, (byte)0xa8, (byte)0xcc};// 'BMM'
	private static final byte[] BFGCMD         = {(byte)0xd3, (byte)0xa8, (byte)0xc5};// 'BFG'
	private static final byte[] FGDCMD         = {(byte)0xd3, (byte)0xa6, (byte)0xc5};// 'FGD'
	private static final byte[] MMOCMD         = {(byte)0xd3, (byte)0xb1, (byte)0xdf};// 'MMO'
	private static final byte[] MCCCMD         = {(byte)0xd3, (byte)0xa2, (byte)0x88};// 'MCC'
	private static final byte[] MMCCMD         = {(byte)0xd3, (byte)0xa7, (byte)0x88};// 'MMC'
	private static final byte[] EFGCMD         = {(byte)0xd3, (byte)0xa9, (byte)0xc5};// 'EFG'
	private static final byte[] EMMCMD         = {(byte)0xd3, (byte)0xa9, (byte)0xcc};// 'EMM'
	private static final byte[] EFMCMD         = {(byte)0xd3, (byte)0xa9, (byte)0xcd};// 'EFM'
	private static final byte[] BNGCMD         = {(byte)0xd3, (byte)0xa8, (byte)0xad};// 'BNG'
	private static final byte[] ENGCMD         = {(byte)0xd3, (byte)0xa9, (byte)0xad};// 'ENG'
	private static final byte[] BDTCMD         = {(byte)0xd3, (byte)0xa8, (byte)0xa8};// 'BDT'
	private static final byte[] EDTCMD         = {(byte)0xd3, (byte)0xa9, (byte)0xa8};// 'EDT'
	private static final byte[] BPGCMD         = {(byte)0xd3, (byte)0xa8, (byte)0xaf};// 'BPG'
	private static final byte[] AEGCMD         = {(byte)0xd3, (byte)0xa8, (byte)0xc9};// 'AEG'
	private static final byte[] IOBCMD         = {(byte)0xd3, (byte)0xaf, (byte)0xc3};// 'IOB'
	private static final byte[] IPSCMD         = {(byte)0xd3, (byte)0xaf, (byte)0x5f};// 'IPS'
	private static final byte[] IPGCMD         = {(byte)0xd3, (byte)0xaf, (byte)0xaf};// 'IPG'
	private static final byte[] IPOCMD         = {(byte)0xd3, (byte)0xaf, (byte)0xd8};// 'IPO'
	private static final byte[] EPGCMD         = {(byte)0xd3, (byte)0xa9, (byte)0xaf};// 'EPG'
	private static final byte[] BAGCMD         = {(byte)0xd3, (byte)0xa8, (byte)0xc9};// 'BAG'
	private static final byte[] MCFCMD         = {(byte)0xd3, (byte)0xab, (byte)0x8a};// 'MCF'
	private static final byte[] MPGCMD         = {(byte)0xd3, (byte)0xab, (byte)0xaf};// 'MPG'
	private static final byte[] MPOCMD         = {(byte)0xd3, (byte)0xab, (byte)0xd8};// 'MPO'
	private static final byte[] MPSCMD         = {(byte)0xd3, (byte)0xb1, (byte)0x5f};// 'MPS'
	private static final byte[] PGDCMD         = {(byte)0xd3, (byte)0xa6, (byte)0xaf};// 'PGD'
	private static final byte[] OBPCMD         = {(byte)0xd3, (byte)0xac, (byte)0x6b};// 'OBP'
	private static final byte[] OBDCMD         = {(byte)0xd3, (byte)0xa6, (byte)0x6b};// 'OBD'
	private static final byte[] PTDCMD         = {(byte)0xd3, (byte)0xa6, (byte)0x9b};// 'PTD'
	private static final byte[] PTD2CMD        = {(byte)0xd3, (byte)0xb1, (byte)0x9b};// 'PTD'
	private static final byte[] EAGCMD         = {(byte)0xd3, (byte)0xa9, (byte)0xc9};// 'EAG'
	private static final byte[] BPTCMD         = {(byte)0xd3, (byte)0xa8, (byte)0x9b};// 'BPT'
	private static final byte[] PTXCMD         = {(byte)0xd3, (byte)0xee, (byte)0x9b};// 'PTX'
	private static final byte[] EPTCMD         = {(byte)0xd3, (byte)0xa9, (byte)0x9b};// 'EPT'
	private static final byte[] BGRCMD         = {(byte)0xd3, (byte)0xa8, (byte)0xbb};// 'BGR'
	private static final byte[] GADCMD         = {(byte)0xd3, (byte)0xee, (byte)0xbb};// 'GAD'
	private static final byte[] EGRCMD         = {(byte)0xd3, (byte)0xa9, (byte)0xbb};// 'EGR'
	private static final byte[] BOGCMD         = {(byte)0xd3, (byte)0xa8, (byte)0xc7};// 'BOG'
	private static final byte[] MIOCMD         = {(byte)0xd3, (byte)0xab, (byte)0xfb};// 'MIO'
	private static final byte[] MGOCMD         = {(byte)0xd3, (byte)0xab, (byte)0xbb};// 'MGO'
	private static final byte[] GDDCMD         = {(byte)0xd3, (byte)0xa6, (byte)0xbb};// 'GDD'
	private static final byte[] EOGCMD         = {(byte)0xd3, (byte)0xa9, (byte)0xc7};// 'EOG'
	private static final byte[] BIMCMD         = {(byte)0xd3, (byte)0xa8, (byte)0xfb};// 'BIM'
	private static final byte[] IOCCMD         = {(byte)0xd3, (byte)0xa7, (byte)0x7b};// 'IOC'
	private static final byte[] IDDCMD         = {(byte)0xd3, (byte)0xa6, (byte)0xfb};// 'IDD'
	private static final byte[] IPDCMD         = {(byte)0xd3, (byte)0xee, (byte)0xfb};// 'IPD'
	private static final byte[] EIMCMD         = {(byte)0xd3, (byte)0xa9, (byte)0xfb};// 'EIM'
	private static final byte[] IMMCMD         = {(byte)0xd3, (byte)0xab, (byte)0xcc};// 'IMM'
	private static final byte[] NOPCMD         = {(byte)0xd3, (byte)0xee, (byte)0xee};// 'NOP'
	private static final byte[] TLECMD         = {(byte)0xd3, (byte)0xa0, (byte)0x90};// 'TLE'

	private static final byte[] CTCCMD         = {(byte)0xd3, (byte)0xa7, (byte)0x9b};// 'CTC'
	private static final byte[] CTDCMD         = {(byte)0xd3, (byte)0xa6, (byte)0x9b};// 'CTD'
	private static final byte[] IIDCMD         = {(byte)0xd3, (byte)0xa6, (byte)0x7b};// 'IID'
	private static final byte[] ICPCMD         = {(byte)0xd3, (byte)0xac, (byte)0x7b};// 'ICP'
	private static final byte[] IRDCMD         = {(byte)0xd3, (byte)0xee, (byte)0x7b};// 'IRD'

	private static final byte[] BIMCMD1        = {(byte)0xd3, (byte)0xa8, (byte)0x7b};// 'BIM'
	private static final byte[] EIMCMD1        = {(byte)0xd3, (byte)0xa9, (byte)0x7b};// 'EIM'

	/**
	 * Indices into CMTTABLE; each value must equal the position of its array in that table, e.g.
	 * CMDTYEP_PTD2CMD = 43 selects the 44th entry, PTD2CMD.
	 */
	private static final int CMDTYEP_BRGCMD   = 0;
	private static final int CMDTYEP_ERGCMD   = 1;
	private static final int CMDTYEP_BRCMD    = 2;
	private static final int CMDTYEP_ERCMD    = 3;
	private static final int CMDTYEP_BNOCMD   = 4;
	private static final int CMDTYEP_BDTCMD   = 5;
	private static final int CMDTYEP_EDTCMD   = 6;
	private static final int CMDTYEP_BPGCMD   = 7;
	private static final int CMDTYEP_AEGCMD   = 8;
	private static final int CMDTYEP_IOBCMD   = 9;
	private static final int CMDTYEP_IPSCMD   = 10;
	private static final int CMDTYEP_IPGCMD   = 11;
	private static final int CMDTYEP_IPOCMD   = 12;
	private static final int CMDTYEP_EPGCMD   = 13;
	private static final int CMDTYEP_BAGCMD   = 14;
	private static final int CMDTYEP_MCFCMD   = 15;
	private static final int CMDTYEP_MPGCMD   = 16;
	private static final int CMDTYEP_MPOCMD   = 17;
	private static final int CMDTYEP_MPSCMD   = 18;
	private static final int CMDTYEP_PGDCMD   = 19;
	private static final int CMDTYEP_OBPCMD   = 20;
	private static final int CMDTYEP_OBDCMD   = 21;
	private static final int CMDTYEP_PTDCMD   = 22;
	private static final int CMDTYEP_EAGCMD   = 23;
	private static final int CMDTYEP_BPTCMD   = 24;
	private static final int CMDTYEP_PTXCMD   = 25;
	private static final int CMDTYEP_EPTCMD   = 26;
	private static final int CMDTYEP_BGRCMD   = 27;
	private static final int CMDTYEP_GADCMD   = 28;
	private static final int CMDTYEP_EGRCMD   = 29;
	private static final int CMDTYEP_BOGCMD   = 30;
	private static final int CMDTYEP_MIOCMD   = 31;
	private static final int CMDTYEP_MGOCMD   = 32;
	private static final int CMDTYEP_GDDCMD   = 33;
	private static final int CMDTYEP_EOGCMD   = 34;
	private static final int CMDTYEP_BIMCMD   = 35;
	private static final int CMDTYEP_IOCCMD   = 36;
	private static final int CMDTYEP_IDDCMD   = 37;
	private static final int CMDTYEP_IPDCMD   = 38;
	private static final int CMDTYEP_EIMCMD   = 39;
	private static final int CMDTYEP_IMMCMD   = 40;
	private static final int CMDTYEP_NOPCMD   = 41;
	private static final int CMDTYEP_TLECMD   = 42;
	private static final int CMDTYEP_PTD2CMD  = 43;
	private static final int CMDTYEP_BFMCMD   = 44;
	private static final int CMDTYEP_BDGCMD   = 45;
	private static final int CMDTYEP_PGP2CMD  = 46;
	private static final int CMDTYEP_MDDCMD   = 47;
	private static final int CMDTYEP_EDGCMD   = 48;
	private static final int CMDTYEP_BMMCMD   = 49;
	private static final int CMDTYEP_BFGCMD   = 50;
	private static final int CMDTYEP_FGDCMD   = 51;
	private static final int CMDTYEP_MMOCMD   = 52;
	private static final int CMDTYEP_MCCCMD   = 53;
	private static final int CMDTYEP_MMCCMD   = 54;
	private static final int CMDTYEP_EFGCMD   = 55;
	private static final int CMDTYEP_EMMCMD   = 56;
	private static final int CMDTYEP_EFMCMD   = 57;
	private static final int CMDTYEP_BNGCMD   = 58;
	private static final int CMDTYEP_ENGCMD   = 59;
	private static final int CMDTYEP_BMOCMD   = 60;
	private static final int CMDTYEP_EMOCMD   = 61;

	private static final int CMDTYEP_CTCCMD   = 62;
	private static final int CMDTYEP_CTDCMD   = 63;
	private static final int CMDTYEP_IIDCMD   = 64;
	private static final int CMDTYEP_ICPCMD   = 65;
	private static final int CMDTYEP_IRDCMD   = 66;

	private static final int CMDTYEP_BIM1CMD   = 67;
	private static final int CMDTYEP_EIM1CMD   = 68;

	/**
	 * Order here defines what every CMDTYEP_ constant selects, so inserting or moving an entry
	 * shifts the identifier of every command after it.
	 */
	private static final byte[][] CMTTABLE = { BRGCMD, ERGCMD, BRCMD,
		 ERCMD, BNOCMD, BDTCMD,
		 EDTCMD, BPGCMD, AEGCMD ,
		 IOBCMD , IPSCMD, IPGCMD,
		 IPOCMD, EPGCMD,BAGCMD,
		 MCFCMD, MPGCMD,MPOCMD,
		 MPSCMD, PGDCMD, OBPCMD,
		 OBDCMD, PTDCMD, EAGCMD ,
		 BPTCMD , PTXCMD, EPTCMD,
		 BGRCMD, GADCMD ,EGRCMD,
		 BOGCMD, MIOCMD, MGOCMD,
		 GDDCMD, EOGCMD, BIMCMD,
		 IOCCMD, IDDCMD, IPDCMD,
		 EIMCMD, IMMCMD, NOPCMD,
		 TLECMD, PTD2CMD, BFMCMD,
		 BDGCMD, PGP2CMD, MDDCMD,
		 EDGCMD, BMMCMD, BFGCMD,
		 FGDCMD, MMOCMD, MCCCMD,
		 MMCCMD, EFGCMD, EMMCMD,
		 EFMCMD, BNGCMD, ENGCMD,
		 BMOCMD, EMOCMD, CTCCMD,
		 CTDCMD, IIDCMD, ICPCMD ,
		 IRDCMD, BIMCMD1, EIMCMD1};

	/**
	 * Destination of every byte written by the output overloads.
	 */
	private VfrSpooler fOut;
	/**
	 * Header of the record being built. It is an empty array after setRecordHeader(-1), which
	 * makes setRecordHeaderLength and outputRecordHeader do nothing.
	 */
	private byte[] fHeader;
	/**
	 * Body buffer sized by initilize. It is null until initilize runs, so any setRecordData call
	 * before that throws NullPointerException.
	 */
	private byte[] fBuffer;
	/**
	 * Number of valid body bytes in fBuffer. setRecordHeader and outputRecord reset it to zero.
	 */
	private int fBCount ;
	/**
	 * Index of the current command in CMTTABLE, or -1 after a dummy header.
	 */
	private int fCmdType;

	/**
	 * In sjisToEbcdicSISO, SI is emitted when a run of double-byte characters starts, and SO when
	 * it ends or at the end of input.
	 */
	private static final byte SI = 0xe;
	private static final byte SO = 0xf;

	/**
	 * Keeps the spooler that all records are written to. initilize must still be called before any
	 * method that appends body data.
	 */
	public MODCADriver(VfrSpooler out, MultiByteCharacter multiByteCharacter)
	{
		super(multiByteCharacter);
		fOut = out;
	}


	/**
	 * sjisToEbcdicSISO sjisをIBMに変換された文字列に<p>
	 * @param sjis
	 * @return
	 */
	public byte[] sjisToEbcdicSISO(byte[] sjis){
		// Growable output; the result length differs from the input because shift bytes are
		// inserted.
		WorkBufferofMODCA buff;
		int ch;
		// Current character class, 0 for single-byte. Starting at 0 means input that begins with
		// single-byte characters gets no leading SO.
		int cgs = 0;
		// Used only as a two-byte scratch area for double-byte results, so its size just needs to
		// be at least 2 for non-empty input.
		byte[] ibm = new byte[sjis.length];
		
		buff = new WorkBufferofMODCA();
		for (int i = 0; i < sjis.length; i++) {
			// A nonzero class marks sjis[i] as the first byte of a double-byte character. A shift
			// byte is added only when the class differs from the previous character's.
			ch = DoubleByteCharacter.chkctype(sjis[i],0);
			if (ch != cgs) {
				if(ch != 0){
					buff.add(SI);
				}else{
					buff.add(SO);
				}
				cgs = ch;
			}
			if (ch != 0) {
				// Packs the two sjis bytes big-endian into one int key. Input must hold both bytes
				// of the character, or sjis[i + 1] throws ArrayIndexOutOfBoundsException.
				int j = (sjis[i] & 0xff) << 8;
				j = j | (sjis[i + 1] & 0xff);
				int o = sjis2Ibm.get(j);
				ibm[0] = (byte)(o >> 8);
				ibm[1] = (byte)o;
				buff.add(ibm, 0, 2);
				// Skips the second byte already consumed as part of the double-byte character.
				i++;
			}else{
				// Single-byte code is masked to 0-255 before lookup, so byte values above 0x7F are
				// not treated as negative keys.
				int c = sjis2Ibm.get(sjis[i] & 0x00ff);
				buff.add((byte)c);
			}
		}// sjisを1文字ずつきりだす
		// Closes a trailing double-byte run. Example: single byte A then double-byte K1 K2 yields
		// conv(A), SI, hi, lo, SO, which is five bytes from three.
		if(cgs != 0)	buff.add(SO);

		return buff.get();
	}
	
	/**
	 * sjisToEbcdic sjisをIBMに変換された文字列に
	 * @param sjis
	 * @return
	 */
	public byte[] sjisToEbcdic(byte[] sjis){
		// Output has the same length as the input and the same positions, because no shift bytes
		// are inserted; each double-byte character is replaced by two converted bytes in place.
		byte[] ibm = new byte[sjis.length];
		// An empty array throws ArrayIndexOutOfBoundsException here, so callers must pass at least
		// one byte; the returned class value is not used.
		DoubleByteCharacter.chkctype(sjis[0],0);
		for (int i = 0; i < sjis.length; i++) {
			// As in sjisToEbcdicSISO, a nonzero class means a two-byte character. Both bytes must
			// be present, or sjis[i + 1] throws.
			if ( DoubleByteCharacter.chkctype(sjis[i],0) != 0) {
				int j = (sjis[i] & 0xff) << 8;
				j = j | (sjis[i + 1] & 0xff);
				int o = sjis2Ibm.get(j);
				ibm[i + 0] = (byte)(o >> 8);
				ibm[i + 1] = (byte)o;
				i++;
			}else{
				int c = sjis2Ibm.get(sjis[i] & 0x00ff);
				ibm[i] = (byte)c;
			}
		}// sjisを1文字ずつきりだす
		return ibm;
	}


	public void close()
	{

	}
	
	public void output(byte data)
	{
		fOut.write(data);
	}
	
	public void output(byte[] data)
	{
		fOut.write(data, 0, data.length);
	}
	
	public void output(byte[] data, int size)
	{
		fOut.write(data, 0, size);
	}
	
	private void output(char c)
	{
		output((byte)c);
	}

	/**
	 * Writes the decimal text of i, one byte per character with the char cast to byte. Example: 42
	 * becomes bytes 0x34 0x32, and -5 becomes 0x2D 0x35.
	 */
	private void output(int i)
	{
		String s = String.valueOf(i);
		int len = s.length();
		for(int j=0; j < len; j++)
			output(s.charAt(j));

	}
	
	/**
	 * Writes the 16-bit value big-endian. Example: 0x1234 writes 0x12 then 0x34.
	 */
	private void output(short i)
	{
		byte[] b = new byte[2];
		convertToByte(b, 0, i, 2);
		output(b[0]);
		output(b[1]);
	}
	
	/**
	 * Each char is truncated to its low 8 bits, so only single-byte characters come through
	 * unchanged.
	 */
	private void output(String s)
	{
		int len = s.length();
		for(int j=0; j < len; j++)
			output(s.charAt(j));

	}
	
	/**
	 * Stores the low s bytes of i big-endian starting at b[o] and returns s as the count written.
	 * Example: i = 0x00ABCDEF, s = 3 gives AB CD EF.
	 */
	protected int convertToByte(byte[] b, int o, int i, int s) {
		for (int j = 0; j < s; j++)
			b[o++] = (byte) ((i >> 8 * (s - 1 - j)) & 0xff);
		return s;
	}
	
	/**
	 * Same as the int form; the short is sign-extended before shifting, so for s greater than 2 a
	 * negative value fills the high bytes with 0xFF.
	 */
	protected int convertToByte(byte[] b, int o, short i, int s) {
		for (int j = 0; j < s; j++)
			b[o++] = (byte) ((i >> 8 * (s - 1 - j)) & 0xff);
		return s;
	}

	/**
	 * Must be called before any body is appended. len is the largest body one record can hold
	 * before setRecordData splits it into several records.
	 */
	public void initilize(int len){
		fBuffer = new byte[len];
		fBCount = 0;

		// Leaves fHeader empty and fCmdType at -1 until a real command is selected.
		setRecordHeader(-1); // ダミーのレコードヘッダ設定
	}

	// レコードヘッダのセットのみでバッファのセットはしない
	protected byte[] setRecordHeader(int cmdType){

		// Any index outside CMTTABLE, including -1, produces an empty header that the length and
		// output steps skip.
		if( 0 <= cmdType && cmdType < CMTTABLE.length ){
			// Cloning keeps the shared CMDSTRUCT template unchanged when its length bytes are
			// later filled in.
			fHeader = CMDSTRUCT.clone();
			System.arraycopy(CMTTABLE[cmdType], 0, fHeader, 3, 3);
			fCmdType = cmdType;
		}else{
			fHeader = new byte[0]; // ダミー生成
			fCmdType = -1;
		}

		// Any body bytes still pending from the previous header are dropped here, so a record that
		// has been filled must be written with outputRecord before the next command is selected.
		fBCount = 0;

		return fHeader;
	}

	/**
	 * The stored length counts the 8 header bytes after the leading 0x5A plus the body. Example: a
	 * 10-byte body gives 18, stored as 0x00 0x12. Lengths above 65535 - 8 keep only their low 16
	 * bits.
	 */
	protected void setRecordHeaderLength(int len){
		if( fHeader.length != 0){
			len += 8;
			fHeader[1] = (byte)((len >> 8) & 0xFF);
			fHeader[2] = (byte)(len & 0xFF);
		}
	}

	protected void outputRecordHeader()
	{
		// The empty dummy header writes nothing.
		if( fHeader != null ){
			output(fHeader);
		}
	}

	protected void setRecordData(byte[] data){
		setRecordData(data, 0, data.length);
	}

	/**
	 * If the new bytes would not fit, the buffered bytes are first written as a complete record
	 * under the current header, and the new bytes start a fresh record with the same identifier. A
	 * single chunk longer than fBuffer still does not fit after that flush, and arraycopy throws.
	 */
	protected void setRecordData(byte[] data, int offset, int len){

		if( fBuffer.length < fBCount+len ){
			outputRecord();
		}

		System.arraycopy(data, offset, fBuffer, fBCount, len);
		fBCount += len;
	}

	/**
	 * Returns a copy of only the pending bytes, so later appends do not change it.
	 */
	protected byte[] getRecordData()
	{
		byte[] buffer = new byte[fBCount];
		System.arraycopy(fBuffer, 0, buffer, 0, fBCount);
		return buffer;
	}

	/**
	 * Does nothing when no body is pending. For that reason, commands without a body call
	 * setRecordHeaderLength and outputRecordHeader directly to get an 8-length header on the
	 * stream.
	 */
	protected void outputRecord()
	{
		if( fBCount > 0 ){
			setRecordHeaderLength(fBCount);
			outputRecordHeader();
			output(fBuffer, fBCount);
			fBCount = 0;
		}
	}

	// ここからはResourceグループに対するコマンド発行

	public void outputBRG()
	{
		// setRecordHeader has just zeroed fBCount, so the length field becomes 8 and the record is
		// header only.
		setRecordHeader(CMDTYEP_BRGCMD);
		setRecordHeaderLength(fBCount);
		outputRecordHeader();
	}

	public void outputERG()
	{
		setRecordHeader(CMDTYEP_ERGCMD);
		setRecordHeaderLength(fBCount);
		outputRecordHeader();
	}

	/**
	 * Body is a 10-byte name field followed by three triplets. rname must have at least 8 bytes;
	 * only the first 8 are used, and bytes 8-9 are zero.
	 */
	public void outputBR(byte[] rname) {
		setRecordHeader(CMDTYEP_BRCMD);
		byte [] bf = new byte[10];
		System.arraycopy(rname,0,bf,0,8); // 名称長は8のみ可能
		bf[8] =0;
		bf[9] =0;
		setRecordData(bf);
		setRecordData(TripletOfMODCA.TripletX01(500));
		setRecordData(TripletOfMODCA.TripletX18(1, 2304));
		setRecordData(TripletOfMODCA.TripletX21());
		outputRecord();
	}

	/**
	 * Same 10-byte name field as outputBR, followed by a single triplet from TripletX21(1).
	 */
	public void outputBR_2(byte[] rname) {
		setRecordHeader(CMDTYEP_BRCMD);
		byte [] bf = new byte[10];
		System.arraycopy(rname,0,bf,0,8); // 名称長は8のみ可能
		bf[8] =0;
		bf[9] =0;
		setRecordData(bf);
		setRecordData(TripletOfMODCA.TripletX21(1));
		outputRecord();
	}

	/**
	 * Pattern shared by the begin/end methods below: non-empty data becomes the body, while null
	 * or empty data yields a header-only record whose length field is 8.
	 */
	public void outputER(byte[] data)
	{

		setRecordHeader(CMDTYEP_ERCMD);
		if( data != null && data.length > 0) {
			setRecordData(data);
			outputRecord();
		}else{
			setRecordHeaderLength(fBCount);
			outputRecordHeader();
		}
	}

	// Font Control(basic)

	public void outputBFM(){
		setRecordHeader(CMDTYEP_BFMCMD);
		setRecordHeaderLength(fBCount);
		outputRecordHeader();
	}
	public void outputBDG(){
		setRecordHeader(CMDTYEP_BDGCMD);
		setRecordHeaderLength(fBCount);
		outputRecordHeader();
	}
	/**
	 * Body layout: a fixed first byte 0x0A, w and h as 3-byte big-endian values, span shifted left
	 * 7 bits in 2 bytes, and rot in 1 byte. Example: span = 90 gives 11520 = 0x2D00, stored as
	 * 0x2D 0x00.
	 */
	public void outputPGP2(int w, int h, int span, int rot){
		setRecordHeader(CMDTYEP_PGP2CMD);
		byte[] bf = new byte[10];

		// Only the low 16 bits of the shifted value are written, so span values of 512 or more
		// wrap.
		int sp = span << 7;

        bf[0] = (byte) 0x0a;
        
        bf[1] = (byte) ((w >> 16) & 0xFF);
        bf[2] = (byte) ((w >> 8) & 0xFF);
        bf[3] = (byte) ((w ) & 0xFF);

        bf[4] = (byte) ((h >> 16) & 0xFF);
        bf[5] = (byte) ((h >> 8) & 0xFF);
        bf[6] = (byte) ((h) & 0xFF);

        bf[7] = (byte) ((sp >> 8) & 0xFF);
        bf[8] = (byte) (sp & 0xFF);

        bf[9] = (byte)rot;

        setRecordData(bf);
		outputRecord();
    }

	/**
	 * Body layout: xw and yw as single bytes, xres and yres as 2 bytes each, sw and sh as 3 bytes
	 * each, and angle as 1 byte, followed by the triplet built from bcolor.
	 */
	public void outputMDD(int xw, int yw, int xres, int yres, int sw, int sh, int angle,
			int bcolor){
		setRecordHeader(CMDTYEP_MDDCMD);
		byte[] bf = new byte[13];


        bf[0] = (byte)xw;
        bf[1] = (byte)yw;

        bf[2] = (byte) ((xres >> 8) & 0xFF);
        bf[3] = (byte) (xres & 0xFF);

        bf[4] = (byte) ((yres >> 8) & 0xFF);
        bf[5] = (byte) (yres & 0xFF);

        bf[6] = (byte) ((sw >> 16) & 0xFF);
        bf[7] = (byte) ((sw >> 8) & 0xFF);
        bf[8] = (byte) (sw & 0xFF);

        bf[9] = (byte) ((sh >> 16) & 0xFF);
        bf[10] = (byte) ((sh >> 8) & 0xFF);
        bf[11] = (byte) (sh & 0xFF);

        bf[12] = (byte) angle;

        setRecordData(bf);

        setRecordData(TripletOfMODCA.TripletX68(bcolor));
        outputRecord();
	}
	public void outputEDG(){
		setRecordHeader(CMDTYEP_EDGCMD);
		setRecordHeaderLength(fBCount);
		outputRecordHeader();
	}

	// Object Control Function sets

	public void outputBMM(byte[] rname){
		// rname is used as the complete body, so it must be non-null and non-empty; an empty array
		// writes nothing, because outputRecord skips empty bodies.
		setRecordHeader(CMDTYEP_BMMCMD);
		setRecordData(rname);
		outputRecord();
	}
	/**
	 * Body is an 8-byte fixed prefix, with margin in byte 5 and byte 4 set to 1, followed by all
	 * of data.
	 */
	public void outputMMO(int margin, byte[] data){
		setRecordHeader(CMDTYEP_MMOCMD);

		byte[] bf = new byte[8 + data.length];
        bf[0] = (byte) 0x0c;
        bf[1] = (byte) 0x00;
        bf[2] = 0;
        bf[3] = 0;
        bf[4] = (byte) 1;
        bf[5] = (byte) margin;
        bf[6] = 0;
        bf[7] = 0;
        System.arraycopy(data, 0, bf, 8, data.length); // 本名
        setRecordData(bf);
        outputRecord();
	}
	public void outputBFG(){
		setRecordHeader(CMDTYEP_BFGCMD);
		setRecordHeaderLength(fBCount);
		outputRecordHeader();
	}
	public void outputFGD(){
	}

	/**
	 * Six-byte body: defw and defh big-endian in two bytes each, a zero byte, then the low byte of
	 * mpitch.
	 */
	public void outputMCC(int defw, int defh, int mpitch){
		setRecordHeader(CMDTYEP_MCCCMD);
		byte[] bf = new byte[6];

		bf[0] = (byte) ((defw >> 8) & 0xFF);
        bf[1] = (byte) (defw & 0xFF);
        bf[2] = (byte) ((defh >> 8) & 0xFF);
        bf[3] = (byte) (defh & 0xFF);
        bf[4] = (byte) 0x00;
        bf[5] = (byte) mpitch;
        setRecordData(bf);
        outputRecord();

	}

	/**
	 * Writes the same six-byte group twice, at offsets 0 and 6. length must be at least 12 or the
	 * assignments throw; any bytes past 12 stay zero.
	 */
	public void outputMCC(int defw, int defh, int mpitch, int length){
		setRecordHeader(CMDTYEP_MCCCMD);
		byte[] bf = new byte[length];

		bf[0] = (byte) ((defw >> 8) & 0xFF);
        bf[1] = (byte) (defw & 0xFF);
        bf[2] = (byte) ((defh >> 8) & 0xFF);
        bf[3] = (byte) (defh & 0xFF);
        bf[4] = (byte) 0x00;
        bf[5] = (byte) mpitch;
        bf[6] = (byte) ((defw >> 8) & 0xFF);
        bf[7] = (byte) (defw & 0xFF);
        bf[8] = (byte) ((defh >> 8) & 0xFF);
        bf[9] = (byte) (defh & 0xFF);
        bf[10] = (byte) 0x00;
        bf[11] = (byte) mpitch;

        setRecordData(bf);
        outputRecord();

	}


	/**
	 * Fixed 24-byte body. lm, rm and tm land in bytes 0, 17 and 23, each truncated to one byte;
	 * lf_font is written at bytes 5 and 7 and rt_font at byte 13. All other bytes are constants.
	 */
	public void outputMMC(int lm, int rm, int tm, byte lf_font, byte rt_font){
		setRecordHeader(CMDTYEP_MMCCMD);
		byte[] bf = new byte[24];

        bf[0] = (byte)lm;
        bf[1] = (byte)255;
        bf[2] = (byte)0x0E;
        bf[3] = (byte)1;
        bf[4] = (byte)0x90;
        bf[5] = lf_font;
        bf[6] = (byte)0x91;
        bf[7] = lf_font;
        bf[8] = (byte)0xD1;
        bf[9] = (byte)0;
        bf[10] = (byte)0xE0;
        bf[11] = (byte)1;
        bf[12] = (byte)0xE1;
        bf[13] = rt_font;
        bf[14] = (byte)0xF1;
        bf[15] = (byte)0;
        bf[16] = (byte)0xF4;
        bf[17] = (byte)rm;
        bf[18] = (byte)0xF8;
        bf[19] = (byte)255;
        bf[20] = (byte)0xF9;
        bf[21] = (byte)0;
        bf[22] = (byte)0xFC;
        bf[23] = (byte)tm;

        setRecordData(bf);
		outputRecord();
	}

	/**
	 * data must be non-null, since it becomes the whole body.
	 */
	public void outputEMM(byte[] data){
		setRecordHeader(CMDTYEP_EMMCMD);
		setRecordData(data);
		outputRecord();
	}

	public void outputEFG(){

	}
	public void outputEFM(){
		setRecordHeader(CMDTYEP_EFMCMD);
		setRecordHeaderLength(fBCount);
		outputRecordHeader();
	}

	public void outputBMO(byte[] rname){
		setRecordHeader(CMDTYEP_BMOCMD);
		setRecordData(rname);
		outputRecord();
	}
	/**
	 * Same optional-body pattern as outputER.
	 */
	public void outputEMO(byte[] data){
		setRecordHeader(CMDTYEP_EMOCMD);
		if( data != null && data.length > 0) {
			setRecordData(data);
			outputRecord();
		}else{
			setRecordHeaderLength(fBCount);
			outputRecordHeader();
		}
	}

	// Object Type 1

	public void outputBDT(byte[] rname, byte[] data){ //本名,Ext省略可
		setRecordHeader(CMDTYEP_BDTCMD);
		int bsize = 10;
		if( data != null ) bsize += data.length;
		byte[] bf = new byte[bsize];
		int len = bf.length;

		System.arraycopy(rname,0,bf,0,8); // 名称長は8のみ可能
		bf[8] =0;
		bf[9] =0;

		if( data != null ) {
			System.arraycopy(data,0,bf,10,data.length);
		}
		setRecordData(bf);
		outputRecord();
	}

	public void outputEDT(byte[] data){
		setRecordHeader(CMDTYEP_EDTCMD);
		if( data != null && data.length > 0) {
			setRecordData(data);
			outputRecord();
		}else{
			setRecordHeaderLength(fBCount);
			outputRecordHeader();
		}
	}

	public void outputBNG(byte[] data){
		setRecordHeader(CMDTYEP_BNGCMD);
		setRecordData(data);
		outputRecord();
	}

	public void outputENG(byte[] data){
		setRecordHeader(CMDTYEP_ENGCMD);
		if( data != null && data.length > 0) {
			setRecordData(data);
			outputRecord();
		}else{
			setRecordHeaderLength(fBCount);
			outputRecordHeader();
		}
	}

	/**
	 * Fixed 10-byte body with 0x2D at byte 8 and zeros elsewhere.
	 */
	public void outputCTC(){
		setRecordHeader(CMDTYEP_CTCCMD);
		byte[] bf = {0,0,0,0,0,0,0,0,0x2D,0};
		setRecordData(bf);
		outputRecord();
	}
	/**
	 * rr and rg take one byte each; rb, or, og and ob take two bytes big-endian. Bytes 10 and 11
	 * stay zero, making a 12-byte body.
	 */
	public void outputCTD(int rr, int rg, int rb, int or, int og, int ob){
		setRecordHeader(CMDTYEP_CTDCMD);
		byte[] bf = {0,0,0,0,0,0,0,0,0,0, 0,0};
		bf[0] = (byte)(rr & 0xFF);
		bf[1] = (byte)(rg & 0xFF);
		bf[2] = (byte)((rb >> 8) & 0xFF);
		bf[3] = (byte)(rb & 0xFF);

		bf[4] = (byte)((or >> 8) & 0xFF);
		bf[5] = (byte)(or & 0xFF);
		bf[6] = (byte)((og >> 8) & 0xFF);
		bf[7] = (byte)(og & 0xFF);

		bf[8] = (byte)((ob >> 8) & 0xFF);
		bf[9] = (byte)(ob & 0xFF);

		setRecordData(bf);
		outputRecord();
	}
	// ここからはPage グループに対するコマンド発行
	public void outputBPG(byte[] rname)
	{
		setRecordHeader(CMDTYEP_BPGCMD);
		if( rname != null && rname.length > 0) {
			setRecordData(rname);
			outputRecord();
		}else{
			setRecordHeaderLength(fBCount);
			outputRecordHeader();
		}
	}

	/**
	 * Body is the two triplets built from key and val, concatenated in that order.
	 */
	public void outputTLE(byte[] key, byte[] val)
	{
		setRecordHeader(CMDTYEP_TLECMD);
		WorkBufferofMODCA buf = new WorkBufferofMODCA();
		buf.add(TripletOfMODCA.TripletX02(0x0b, key));
		buf.add(TripletOfMODCA.TripletX36(val));
		setRecordData(buf.get());
		outputRecord();
	}

	public void outputBAG(byte[] rname)
	{
		setRecordHeader(CMDTYEP_BAGCMD);
		if( rname != null && rname.length > 0) {
			setRecordData(rname);
			outputRecord();
		}else{
			setRecordHeaderLength(fBCount);
			outputRecordHeader();
		}
	}
	public void outputMPO(byte[] rname)
	{
		setRecordHeader(CMDTYEP_MPOCMD);
		setRecordData(rname);
		outputRecord();
	}

	public void outputEAG(byte[] rname)
	{
		setRecordHeader(CMDTYEP_EAGCMD);
		if( rname != null && rname.length > 0) {
			setRecordData(rname);
			outputRecord();
		}else{
			setRecordHeaderLength(fBCount);
			outputRecordHeader();
		}
	}

    /**
     * outputPGD ページ定義
     * @param w
     * @param h
     * @param resx
     * @param resy
     */
    public void outputPGD(short w, short h, int resx, int resy)
    {
        setRecordHeader(CMDTYEP_PGDCMD);
        byte[] buff = new byte[15];

        buff[0] = 0;
        buff[1] = 0;
        buff[2] = (byte) ((w >> 8) & 0xFF);
        buff[3] = (byte) (w & 0xFF);
        buff[4] = (byte) ((h >> 8) & 0xFF);
        buff[5] = (byte) (h & 0xFF);
        buff[6] = (byte) (resx >> 16 & 0xff);
        buff[7] = (byte) (resx >> 8 & 0xff);
        buff[8] = (byte) (resx & 0xff);
        buff[9] = (byte) (resy >> 16 & 0xff);
        buff[10] = (byte) (resy >> 8 & 0xff);
        buff[11] = (byte) (resy & 0xff);
        buff[12] = 0;
        buff[13] = 0;
        buff[14] = 0;
        setRecordData(buff);
        outputRecord();
    }

	/**
	 * Selects PTD2CMD, not PTDCMD. Body: two zero bytes, four 2-byte big-endian values, then two
	 * zero bytes.
	 */
	public void outputPTD(int param1, int resx, int resy, int resa)
	{
		setRecordHeader(CMDTYEP_PTD2CMD);
        byte[] buff = new byte[12];

        buff[0] = 0;
        buff[1] = 0;
        buff[2] = (byte) ((param1 >> 8) & 0xFF);
        buff[3] = (byte) (param1 & 0xFF);
        buff[4] = (byte) ((resx >> 8) & 0xFF);
        buff[5] = (byte) (resx & 0xFF);
        buff[6] = (byte) ((resy >> 8) & 0xFF);
        buff[7] = (byte) (resy & 0xFF);
        buff[8] = (byte) ((resa >> 8) & 0xFF);
        buff[9] = (byte) (resa & 0xFF);
        buff[10] = 0;
        buff[11] = 0;
        setRecordData(buff);
        outputRecord();
	}

	public void outputIOB(byte[] rname){
		setRecordHeader(CMDTYEP_IOBCMD);
		setRecordData(rname);
		outputRecord();
	}

	/**
	 * fname must have at least 8 bytes. x and y keep their low 24 bits, so a negative value is
	 * stored in two's complement, e.g. -1 becomes FF FF FF.
	 */
	public void outputIPS(byte[] fname, int x, int y){
		setRecordHeader(CMDTYEP_IPSCMD);
		byte[] bf = new byte[14];

		System.arraycopy(fname,0,bf,0,8); // 名称長は8のみ可能
		bf[8] = (byte)((x>>16) &  0xff);
		bf[9] = (byte)((x>> 8) &  0xff);
		bf[10] = (byte)((x)    &  0xff);
		bf[11] = (byte)((y>>16) &  0xff);
		bf[12] = (byte)((y>> 8) &  0xff);
		bf[13] = (byte)((y)    &  0xff);

		setRecordData(bf);
		outputRecord();
	}

	public void outputIPG(){
		setRecordHeader(CMDTYEP_IPGCMD);
		setRecordHeaderLength(fBCount);
		outputRecordHeader();
	}
	/**
	 * The name is converted with sjisToEbcdic before copying, so data needs at least 8 bytes and
	 * must not end in the middle of a double-byte character. Bytes 8-15 stay zero, and cs goes
	 * into byte 16.
	 */
	public void outputIPG(byte[] data, int cs){
		setRecordHeader(CMDTYEP_IPGCMD);
		byte[] bf = {0, 0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0, 0};

		data = sjisToEbcdic(data);
		System.arraycopy(data,0,bf,0,8); // 名称長は8のみ可能

		bf[16] = (byte)cs;

		setRecordData(bf);
		outputRecord();
	}
	public void outputIPO(){
		setRecordHeader(CMDTYEP_IPOCMD);
		setRecordHeaderLength(fBCount);
		outputRecordHeader();
	}
	/**
	 * rname supplies 8 bytes and x and y take 3 bytes each. rot is shifted left 7 bits into 2
	 * bytes, e.g. rot = 90 gives 0x2D 0x00 and rot = 270 gives 34560 = 0x8700.
	 */
	public void outputIPO(byte[] rname, int x, int y, int rot){
		setRecordHeader(CMDTYEP_IPOCMD);
		byte[] bf = new byte[16];

		System.arraycopy(rname,0,bf,0,8); // 名称長は8のみ可能

		bf[8] = (byte)((x>>16) &  0xff);
		bf[9] = (byte)((x>> 8) &  0xff);
		bf[10] = (byte)((x)    &  0xff);

		bf[11] = (byte)((y>>16) &  0xff);
		bf[12] = (byte)((y>> 8) &  0xff);
		bf[13] = (byte)((y)    &  0xff);

		int ang = rot << 7;

		bf[14] = (byte)((ang>> 8) &  0xff);
		bf[15] = (byte)((ang)     &  0xff);

		setRecordData(bf);
		outputRecord();
	}
	public void outputEPG(byte[] rname)
	{
		setRecordHeader(CMDTYEP_EPGCMD);
		if( rname != null && rname.length > 0) {
			setRecordData(rname);
			outputRecord();
		}else{
			setRecordHeaderLength(fBCount);
			outputRecordHeader();
		}
	}


	public void outputBPT(byte[] rname)
	{
		setRecordHeader(CMDTYEP_BPTCMD);
		if( rname != null && rname.length > 0) {
			setRecordData(rname);
			outputRecord();
		}else{
			setRecordHeaderLength(fBCount);
			outputRecordHeader();
		}
	}

	/**
	 * Selects the PTX identifier and empties the buffer without writing anything. Data appended
	 * afterwards is written by outputRecord, and if it outgrows fBuffer it is split into several
	 * PTX records.
	 */
	public void setPTXHeader()
	{
		setRecordHeader(CMDTYEP_PTXCMD);
	}

	public void outputEPT(byte[] rname)
	{
		setRecordHeader(CMDTYEP_EPTCMD);
		if( rname != null && rname.length > 0) {
			setRecordData(rname);
			outputRecord();
		}else{
			setRecordHeaderLength(fBCount);
			outputRecordHeader();
		}

	}

	public void outputBGR(byte[] rname)
	{
		setRecordHeader(CMDTYEP_BGRCMD);
		if( rname != null && rname.length > 0) {
			setRecordData(rname);
			outputRecord();
		}else{
			setRecordHeaderLength(fBCount);
			outputRecordHeader();
		}
	}

	public void outputEGR(byte[] rname)
	{
		setRecordHeader(CMDTYEP_EGRCMD);
		if( rname != null && rname.length > 0) {
			setRecordData(rname);
			outputRecord();
		}else{
			setRecordHeaderLength(fBCount);
			outputRecordHeader();
		}

	}
	public void outputBOG(byte[] rname)
	{
		setRecordHeader(CMDTYEP_BOGCMD);
		if( rname != null && rname.length > 0) {
			setRecordData(rname);
			outputRecord();
		}else{
			setRecordHeaderLength(fBCount);
			outputRecordHeader();
		}
	}

	/**
	 * Body is three triplets: the one from color, then the one from w and h, then the one from
	 * resx and resy.
	 */
	public void outputOBD(int w, int h, int resx, int resy, int color)
	{
		setRecordHeader(CMDTYEP_OBDCMD);
		setRecordData(TripletOfMODCA.TripletX43(color));
		setRecordData(TripletOfMODCA.TripletX4B(w,  h));
		setRecordData(TripletOfMODCA.TripletX4C(resx, resy));
		outputRecord();
	}
	/**
	 * depth goes into byte 0 and byte 1 is 0x17. xa, ya, resx and resy are stored as 3-byte
	 * values; w and h are shifted left 7 bits into 2 bytes, so inputs of 512 or more lose their
	 * high bits (512 << 7 = 65536 stores as 00 00).
	 */
	public void outputOBP(int xa, int ya, int w, int  h, int resx, int resy, int depth){
		byte[] bf = new byte[24];
		setRecordHeader(CMDTYEP_OBPCMD);

		int wi = w << 7;
		int hi = h << 7;

		bf[0] = (byte)depth;
		bf[1] = (byte)0x17;
		bf[2] = (byte)((xa>>16) &  0xff);
		bf[3] = (byte)((xa>> 8) &  0xff);
		bf[4] =	(byte)((xa)	 & 0xff);

		bf[5] = (byte)((ya>>16) &  0xff);
		bf[6] = (byte)((ya>> 8) &  0xff);
		bf[7] =	(byte)((ya)	 & 0xff);

		bf[8] = (byte)((wi>> 8) &  0xff);
		bf[9] =	(byte)((wi)	 & 0xff);

		bf[10] = (byte)((hi>> 8) &  0xff);
		bf[11] =	(byte)((hi)	 & 0xff);

		bf[12] = (byte)(0);
		bf[13] = (byte)((resx>>16) &  0xff);
		bf[14] = (byte)((resx>> 8) &  0xff);
		bf[15] =	(byte)((resx)	 & 0xff);

		bf[16] = (byte)((resy>>16) &  0xff);
		bf[17] = (byte)((resy>> 8) &  0xff);
		bf[18] =	(byte)((resy)	 & 0xff);

		bf[19] = (byte)0x00;
		bf[20] = (byte)0x00;

		bf[21] = (byte)0x2d;

		bf[22] = (byte)0x00;
		bf[23] = (byte)0x00;

		setRecordData(bf);
		outputRecord();
	}

	/**
	 * Body is the two bytes 0x00 0x05 followed by the triplet built from margin.
	 */
	public void outputMIO(int margin){
		setRecordHeader(CMDTYEP_MIOCMD);
		setRecordData(new byte[] {0, 5});
		setRecordData(TripletOfMODCA.TripletX04(margin));
		outputRecord();
	}

	public void outputIPD(byte[] data)
	{
		outputIPD(data,0,data.length);
	}

	/**
	 * Writes only data[off .. off+len). A slice longer than the buffer given to initilize makes
	 * setRecordData throw, because the buffer holds nothing to flush before the copy.
	 */
	public void outputIPD(byte[] data, int off, int len)
	{
		setRecordHeader(CMDTYEP_IPDCMD);
		setRecordData(data,off,len);
		outputRecord();
	}

	/**
	 * Starts an MCF record by selecting its identifier and emptying the buffer. Repeated outputMCF
	 * calls then add groups, and outputRecord writes them. Selecting another header before that
	 * drops the groups.
	 */
	protected void startMCF() {
		setRecordHeader(CMDTYEP_MCFCMD);
	}

	/**
	 * Appends one repeating group without writing anything. If the buffer is full, setRecordData
	 * first writes the earlier groups as their own MCF record.
	 */
	protected  void outputMCF(byte[] id, byte[] gid, int ch, int mf, int att, boolean rot, boolean duplex
						,boolean isStandard, boolean sbs, boolean lefttoright, int defs, int defb)
	{

		WorkBufferofMODCA buff;
		int len;

		buff = new WorkBufferofMODCA();
		buff.add(TripletOfMODCA.TripletX02(0x85, id));
		buff.add(TripletOfMODCA.TripletX02(0x86, gid));
		buff.add(TripletOfMODCA.TripletX24(0x05, ch));
		buff.add(TripletOfMODCA.TripletX1F(mf, att, rot, duplex, false, isStandard, sbs, lefttoright));
		buff.add(TripletOfMODCA.TripletX25(defb));
		buff.add(TripletOfMODCA.TripletX26(defs));
		buff.add(TripletOfMODCA.TripletX5D(mf));

		// The group length includes its own 2-byte prefix. Example: 40 bytes of triplets give 42,
		// stored as 0x00 0x2A.
		len = buff.get().length + 2;

		byte[] b = new byte[len];
		b[0] = (byte)((len >> 8) & 0xFF);
		b[1] = (byte)(len & 0xFF);
		System.arraycopy(buff.get(), 0, b, 2, buff.get().length);
		setRecordData(b);

	}

	/**
	 * Same optional-body pattern as outputER.
	 */
	public void outputEOG(byte[] rname)
	{
		setRecordHeader(CMDTYEP_EOGCMD);
		if( rname != null && rname.length > 0) {
			setRecordData(rname);
			outputRecord();
		}else{
			setRecordHeaderLength(fBCount);
			outputRecordHeader();
		}

		outputRecord(); // 保留中のレコードを出力する
	}

	public void outputBIM(byte[] rname)
	{
		setRecordHeader(CMDTYEP_BIMCMD);
		if( rname != null && rname.length > 0) {
			setRecordData(rname);
			outputRecord();
		}else{
			setRecordHeaderLength(fBCount);
			outputRecordHeader();
		}
	}

	public void outputBIM1(byte[] rname)
	{
		setRecordHeader(CMDTYEP_BIM1CMD);
		if( rname != null && rname.length > 0) {
			setRecordData(rname);
			outputRecord();
		}else{
			setRecordHeaderLength(fBCount);
			outputRecordHeader();
		}
	}

	/**
	 * Twenty-four-byte body: w and h as 3 bytes each, and resx and resy shifted left 7 bits into 2
	 * bytes each. Bytes 18-21 hold the constant pairs 0x03 0xE8 and the last two bytes are 0xFF;
	 * the rest stay zero.
	 */
	public void outputIOC(int w, int h, int resx, int resy)
	{
		byte[] bf = {0, 0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0, 0,0,0,0,0,0, (byte)0xff, (byte)0xff};
		setRecordHeader(CMDTYEP_IOCCMD);

		bf[0] = (byte)((w >>16) & 0xff);
		bf[1] = (byte)((w >> 8) & 0xff);
		bf[2] = (byte)(w & 0xff);

		bf[3] = (byte)((h >>16) & 0xff);
		bf[4] = (byte)((h >> 8) & 0xff);
		bf[5] = (byte)(h & 0xff);

		resx <<= 7;
		resy <<= 7;

		bf[6] = (byte)((resx >>8) & 0xff);
		bf[7] = (byte)(resx & 0xff);

		bf[8] = (byte)((resy >> 8) & 0xff);
		bf[9] = (byte)(resy & 0xff);

		bf[18] = 0x03;
		bf[19] = (byte)0xe8;
		bf[20] = 0x03;
		bf[21] = (byte)0xe8;

		setRecordData(bf);
		outputRecord();
	}


	/**
	 * Starts from a 36-byte template and overwrites bpp and itype as single bytes at 12 and 13.
	 * ihor, ivert, ppu and w go as 2-byte values at 14-21, fr and lr at 28-31, and tot at 34-35.
	 * Template bytes not listed keep their values.
	 */
	public void outputIID(int bpp, int itype, int ihor, int ivert, int ppu, int w, int fr, int lr,int tot)
	{
		byte[] bf = {0,0, 9,0x60, 0x9,0x6, 0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0, 0,0,0x2D,0, 0,0,0,0, 0,1,0,0};
		setRecordHeader(CMDTYEP_IIDCMD);
		bf[12] = (byte)bpp;
		bf[13] = (byte)itype;
		bf[14] = (byte)((ihor >> 8)&0xFF );
		bf[15] = (byte)((ihor )&0xFF );
		bf[16] = (byte)((ivert >> 8)&0xFF );
		bf[17] = (byte)((ivert )&0xFF );

		bf[18] = (byte)((ppu >> 8)&0xFF );
		bf[19] = (byte)((ppu )&0xFF );

		bf[20] = (byte)((w >> 8)&0xFF );
		bf[21] = (byte)((w )&0xFF );

		bf[28] = (byte)((fr >> 8)&0xFF );
		bf[29] = (byte)((fr )&0xFF );

		bf[30] = (byte)((lr >> 8)&0xFF );
		bf[31] = (byte)((lr )&0xFF );

		bf[34] = (byte)((tot >> 8)&0xFF );
		bf[35] = (byte)((tot )&0xFF );

		setRecordData(bf);
		outputRecord();
	}
	/**
	 * Twelve-byte body of six 2-byte big-endian values in parameter order, color first.
	 */
	public void outputICP(int color, int ct, int c1, int c2, int c3, int c4)
	{
		byte[] bf = {0,0, 0,0, 0,0, 0,0, 0,0, 0,0};
		setRecordHeader(CMDTYEP_ICPCMD);
		bf[0] = (byte)((color >> 8)&0xFF );
		bf[1] = (byte)((color )&0xFF );

		bf[2] = (byte)((ct >> 8)&0xFF );
		bf[3] = (byte)((ct ) &0xFF );

		bf[4] = (byte)((c1 >> 8)&0xFF );
		bf[5] = (byte)((c1 )&0xFF );

		bf[6] = (byte)((c2 >> 8)&0xFF );
		bf[7] = (byte)((c2 )&0xFF );

		bf[8] = (byte)((c3 >> 8)&0xFF );
		bf[9] = (byte)((c3 )&0xFF );

		bf[10] = (byte)((c4 >> 8)&0xFF );
		bf[11] = (byte)((c4 )&0xFF );

		setRecordData(bf);
		outputRecord();

	}
	/**
	 * data becomes the entire body. If it is longer than the buffer, setRecordData throws, because
	 * no pending bytes can be flushed to make room.
	 */
	public void outputIRD(byte[] data)
	{
		setRecordHeader(CMDTYEP_IRDCMD);
		setRecordData(data);
		outputRecord();
	}
	/**
	 * Nine-byte body: a zero byte, then aw, ah, rx and ry as 2-byte big-endian values.
	 */
	public void outputIDD(int aw, int ah, int rx, int ry)
	{
		setRecordHeader(CMDTYEP_IDDCMD);
		byte[] bf = new byte[9];
		bf[0] = 0;
		bf[1] = (byte)((aw >> 8)&0xFF );
		bf[2] = (byte)((aw )&0xFF );

		bf[3] = (byte)((ah >> 8)&0xFF);
		bf[4] = (byte)((ah )&0xFF);

		bf[5] = (byte)((rx >> 8)&0xFF);
		bf[6] = (byte)((rx )&0xFF);

		bf[7] = (byte)((ry >> 8)&0xFF);
		bf[8] = (byte)((ry )&0xFF);

		setRecordData(bf);
		outputRecord();
	}

	public void outputEIM(byte[] rname)
	{
		setRecordHeader(CMDTYEP_EIMCMD);
		if( rname != null && rname.length > 0) {
			setRecordData(rname);
			outputRecord();
		}else{
			setRecordHeaderLength(fBCount);
			outputRecordHeader();
		}
	}

	public void outputEIM1(byte[] rname)
	{
		setRecordHeader(CMDTYEP_EIM1CMD);
		if( rname != null && rname.length > 0) {
			setRecordData(rname);
			outputRecord();
		}else{
			setRecordHeaderLength(fBCount);
			outputRecordHeader();
		}
	}

	/**
	 * Same optional-body pattern as outputER; a null or empty data array writes a header-only
	 * record with length 8.
	 */
	public void outputNOP(byte[] data)
	{
		setRecordHeader(CMDTYEP_NOPCMD);
		if( data != null && data.length > 0) {
			setRecordData(data);
			outputRecord();
		}else{
			setRecordHeaderLength(fBCount);
			outputRecordHeader();
		}
	}


}
