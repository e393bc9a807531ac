package jp.co.cybelio.spooler;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

import jp.co.cybelio.util.Log.DebugLog;

/**
 * SNMPによりデータを取得・変更するクラスです。<br>
 * 
 *
 */
public class Snmp {
	/**
	 * このクラスのCVSのバージョンです。
	 */
	public final static String cvsid = "$Revision: 8.0 $";
    /**
     * SNMP Command（GET）です。
     */
    public final static byte SnmpCmdGet = (byte) 0xa0;
    /**
     * SNMP Command（GETNEXT）です。
     */
    public final static byte SnmpCmdGetNext = (byte) 0xa1;
    /**
     * SNMP Command（SET）です。
     */
    public final static byte SnmpCmdSet = (byte) 0xa3;
    /**
     * SNMP Sequence No です。
     */
    private static int seqNo = 0; 
	/**
	 * ログ表示用の文字列です。
	 */
    private String info;
	/**
	 * バージョン:1
	 */
	private int version = 1;
	/**
	 * コミュニティ
	 */
	private String community = "public"; 
	/**
	 * 通信先IPアドレス
	 */
	private String agent;
	/**
	 * キャンセルチェッククラスです。
	 */
	private CheckCancel checkCancel;
	/**
	 * OID値です。
	 */
	private SnmpOid[] snmpOid = null;
	/**
	 * SNMP でコマンドを実施するパケットです。<br>
	 * コマンドの種類は、createCommandPacket メソッドで設定されます。
	 */
	private ByteBuffer commandPacket = null;
	
	/**
	 * コンストラクタです。
	 * @param info ログ表示文字列。
	 * @param agent SNMP の通信先IPアドレス。
	 * @param checkCancel キャンセルチェッククラス。
	 */
	public Snmp(String info, String agent, CheckCancel checkCancel) {
        this.info = info;
    	this.agent = agent;
    	this.checkCancel = checkCancel;
	}

	/**
	 * コンストラクタです。
	 * @param info ログ表示文字列。
	 * @param agent SNMP の通信先IPアドレス。
	 * @param checkCancel キャンセルチェッククラス。
	 * @param version SNMP のバージョン(v1:1,v2:2,v2c:2)。
	 */
	public Snmp(String info, String agent, CheckCancel checkCancel, int version) {
        this(info, agent, checkCancel);
    	this.version = version;
	}

	/**
	 * コンストラクタです。
	 * @param info ログ表示文字列。
	 * @param agent SNMP の通信先IPアドレス。
	 * @param checkCancel キャンセルチェッククラス。
	 * @param community SNMPのcommunity文字列。
	 */
	public Snmp(String info, String agent, CheckCancel checkCancel, String community) {
        this(info, agent, checkCancel);
    	this.community = community;
	}

	/**
	 * コンストラクタです。
	 * @param info ログ表示文字列。
	 * @param agent SNMP の通信先IPアドレス。
	 * @param checkCancel キャンセルチェッククラス。
	 * @param version SNMP のバージョン(v1:1,v2:2,v2c:2)。
	 * @param community SNMPのcommunity文字列。
	 */
	public Snmp(String info, String agent, CheckCancel checkCancel, int version, String community) {
        this(info, agent, checkCancel, version);
    	this.community = community;
	}

	/**
	 * 指定のデータ部に LengthField を追加して返します。
	 */
	private byte[] addLength(byte[] srcBytes)
	{
		byte[] desBytes;

		// BER length: below 128 is a single byte; 128 to 255 uses 0x81 plus one byte; otherwise
		// 0x82 plus two bytes, big-endian. Example: 300 becomes 82 01 2C. Lengths of 65536 and
		// above are not handled.
		if (srcBytes.length < 128) {
			desBytes = new byte[srcBytes.length + 1];
			desBytes[0] = (byte) srcBytes.length;
			System.arraycopy(srcBytes, 0, desBytes, 1, srcBytes.length);
		} else if (srcBytes.length < 256) {
			desBytes = new byte[srcBytes.length + 2];
			desBytes[0] = (byte) 0x81;
			desBytes[1] = (byte) srcBytes.length;
			System.arraycopy(srcBytes, 0, desBytes, 2, srcBytes.length);
		} else {
			desBytes = new byte[srcBytes.length + 3];
			desBytes[0] = (byte) 0x82;
			desBytes[1] = (byte) (srcBytes.length >> 8);
			desBytes[2] = (byte) (srcBytes.length & 0xff);
			System.arraycopy(srcBytes, 0, desBytes, 3, srcBytes.length);
		}
		return desBytes;
	}

	/**
	 * 次のパケット通番を返します。
	 * 1 ～ 254 の範囲内で循環します。
	 * @return  次のパケット通番。
	 */
	private synchronized byte getNextSeqNo()
	{
    	// The counter is static and the method is synchronized on the instance, so Snmp objects on
    	// different threads can still race on it. It runs 1..254 and then wraps to 1, which keeps
    	// the request ID a positive one-byte INTEGER.
    	seqNo++;
    	if (seqNo == 255) { seqNo = 1; }
    	return (byte)seqNo;
}

	/**
	 * SNMP でコマンドを実施するパケットを生成します。
	 * @param command コマンドの種類を指定します。
	 * @throws InterruptedException 中断指示が発生した場合に発生します。
	 */
	private void createCommandPacket(byte command) throws InterruptedException {

		String logTop = "Snmp[" + info + "] : createCommandPacket : ";
		DebugLog dbglog = DebugLog.getInstance();

		// The sizes are fixed: Message and SnmpPdu use the packet size, VariableBindings 1024. Many
		// or long OIDs, or a long community, overflow them with BufferOverflowException.
		commandPacket = ByteBuffer.allocate(2048);
		commandPacket.clear();

        byte[] tmpData;

        /*
         * [指示]
         *   マネージャ ⇒ エージェント へのパケット作成
         */
        ByteBuffer Message = ByteBuffer.allocate(commandPacket.capacity());
        Message.clear();
        Message.put((byte)0x02);							// Tag:version[0x02]
        Message.put((byte)0x01);							// Length
        // The version goes on the wire zero-based, so 1 becomes 0 and 2 becomes 1.
        Message.put((byte)(version - 1));					// Contents
        Message.put((byte)0x04);							// Tag:community[0x04]
        // The length is one byte taken from the character count, so the community must be short
        // and single-byte for it to match the bytes written.
        Message.put((byte)community.length());				// Length
        Message.put(community.getBytes());					// Contents
        Message.put(command);								// Tag:Command
        
        ByteBuffer SnmpPdu = ByteBuffer.allocate(commandPacket.capacity());
        SnmpPdu.clear();
        SnmpPdu.put((byte)0x02);							// Tag:request ID[0x02]
        SnmpPdu.put((byte)0x01);							// Length
        SnmpPdu.put(getNextSeqNo());						// Contents
        SnmpPdu.put((byte)0x02);							// Tag:error status[0x02]
        SnmpPdu.put((byte)0x01);							// Length
        SnmpPdu.put((byte)0x00);							// Contents
        SnmpPdu.put((byte)0x02);							// Tag:error index[0x02]
        SnmpPdu.put((byte)0x01);							// Length
        SnmpPdu.put((byte)0x00);							// Contents

                											// Tag:VariableBindings[0x30]
        SnmpPdu.put((byte)0x30);

        ByteBuffer VariableBindings = ByteBuffer.allocate(1024);
        VariableBindings.clear();

        // Each binding is the OID's own encoded bytes followed by a NULL value (05 00), as a GET
        // or GETNEXT requires.
        for (int i=0; i < snmpOid.length; i++) {
            
            byte[] oidData = snmpOid[i].getOidBytes();

			int oidLen = oidData.length;
			
			byte[] oidholder = new byte[oidLen+2];
			
			System.arraycopy(oidData, 0, oidholder, 0, oidData.length);
			
			oidholder[oidLen+0] = (byte) 0x05;				// Tag:NULL[0x05]
			oidholder[oidLen+1] = (byte) 0x00;				// length "0"

			byte[] oidparam = oidholder;

        	tmpData = addLength(oidparam);						// Length & Contents
			
			VariableBindings.put((byte)0x30);					// Tag:VariableBinding[0x30]
            VariableBindings.put(tmpData);						// VariableBinding
		}

        // The contents are copied out by position, then wrapped with a length. The outer sequences
        // are built inside-out in the same way, because each length depends on the finished inner
        // bytes.
        tmpData = new byte[VariableBindings.position()];	// Contents(VariableBindings)
        VariableBindings.position(0);
        VariableBindings.get(tmpData, 0, tmpData.length);

    	tmpData = addLength(tmpData);						// Length & Contents
        SnmpPdu.put(tmpData);									// VariableBindings

        tmpData = new byte[SnmpPdu.position()];				// Contents(SnmpPdu)
        SnmpPdu.position(0);
        SnmpPdu.get(tmpData, 0, tmpData.length);

    	tmpData = addLength(tmpData);						// Length & Contents
        Message.put(tmpData);									// SnmpPdu

        tmpData = new byte[Message.position()];				// Contents(Message)
        Message.position(0);
        Message.get(tmpData, 0, tmpData.length);

    	tmpData = addLength(tmpData);						// Length & Contents
																// Tag:Message[0x30]
		commandPacket.put((byte)0x30);
		commandPacket.put(tmpData);

		// Flipped by hand so the packet is ready to read from 0 up to the written length when it
		// is sent.
		commandPacket.limit(commandPacket.position());
		commandPacket.position(0);
		
		dbglog.println(HexDump.hexDump(logTop + "cmdPacket : ", commandPacket),
				7,
				128);

	} 

	/**
	 * SNMP で SET コマンドを実施するパケットを生成します。
	 * @throws InterruptedException 中断指示が発生した場合に発生します。
	 */
	private void createSetCommandPacket() throws InterruptedException {

		String logTop = "Snmp[" + info + "] : createSetCommandPacket : ";
		DebugLog dbglog = DebugLog.getInstance();

		commandPacket = ByteBuffer.allocate(2048);
		commandPacket.clear();

        byte[] tmpData;

        /*
         * [指示]
         *   マネージャ ⇒ エージェント へのパケット作成
         */
        ByteBuffer Message = ByteBuffer.allocate(128);
        Message.clear();
        Message.put((byte)0x02);							// Tag:version[0x02]
        Message.put((byte)0x01);							// Length
        Message.put((byte)(version - 1));					// Contents
        Message.put((byte)0x04);							// Tag:community[0x04]
        Message.put((byte)community.length());				// Length
        Message.put(community.getBytes());					// Contents
        Message.put(SnmpCmdSet);							// Tag:Command
        
        ByteBuffer SnmpPdu = ByteBuffer.allocate(128);
        SnmpPdu.clear();
        SnmpPdu.put((byte)0x02);							// Tag:request ID[0x02]
        SnmpPdu.put((byte)0x01);							// Length
        SnmpPdu.put(getNextSeqNo());						// Contents
        SnmpPdu.put((byte)0x02);							// Tag:error status[0x02]
        SnmpPdu.put((byte)0x01);							// Length
        SnmpPdu.put((byte)0x00);							// Contents
        SnmpPdu.put((byte)0x02);							// Tag:error index[0x02]
        SnmpPdu.put((byte)0x01);							// Length
        SnmpPdu.put((byte)0x00);							// Contents

                											// Tag:VariableBindings[0x30]
        SnmpPdu.put((byte)0x30);

        ByteBuffer VariableBindings = ByteBuffer.allocate(1024);
        VariableBindings.clear();

        // Only the first OID is used. The value is the INTEGER given by setValueInt in set(),
        // in the fewest two's-complement bytes.
        byte[] oidData = snmpOid[0].getOidBytes();
		byte[] valData = java.math.BigInteger.valueOf(snmpOid[0].getValueInt()).toByteArray();

		int oidLen = oidData.length;
		
		byte[] oidholder = new byte[oidLen+2+valData.length];
			
		System.arraycopy(oidData, 0, oidholder, 0, oidData.length);
			
		oidholder[oidLen+0] = (byte) 0x02;					// Tag:INTEGER[0x02]
		oidholder[oidLen+1] = (byte) valData.length;		// length
		System.arraycopy(valData, 0, oidholder, oidLen+2, valData.length);	// contents

		byte[] oidparam = oidholder;

    	tmpData = addLength(oidparam);						// Length & Contents
			
		VariableBindings.put((byte)0x30);					// Tag:VariableBinding[0x30]
        VariableBindings.put(tmpData);						// VariableBinding

        tmpData = new byte[VariableBindings.position()];	// Contents(VariableBindings)
        VariableBindings.position(0);
        VariableBindings.get(tmpData, 0, tmpData.length);

		tmpData = addLength(tmpData);						// Length & Contents
		SnmpPdu.put(tmpData);									// VariableBindings

		tmpData = new byte[SnmpPdu.position()];				// Contents(SnmpPdu)
		SnmpPdu.position(0);
		SnmpPdu.get(tmpData, 0, tmpData.length);

    	tmpData = addLength(tmpData);						// Length & Contents
		Message.put(tmpData);									// SnmpPdu

		tmpData = new byte[Message.position()];				// Contents(Message)
		Message.position(0);
		Message.get(tmpData, 0, tmpData.length);

    	tmpData = addLength(tmpData);						// Length & Contents
																// Tag:Message[0x30]
		commandPacket.put((byte)0x30);
		commandPacket.put(tmpData);

		commandPacket.limit(commandPacket.position());
		commandPacket.position(0);
		
		dbglog.println(HexDump.hexDump(logTop + "cmdPacket : ", commandPacket),
				7,
				128);

	} 
	
	/**
	 * byte配列よりバイトデータの種類、サイズ等を判定します。
	 * 
	 * @param buff  byte配列。
	 * @param field Tag（TLV形式での）を示す情報です。
	 * @throws InterruptedException 中断指示が発生した場合に発生します。
	 */
	private void getField(byte[] buff, int[] field) throws InterruptedException {

		String logTop = "Snmp[" + info + "] : getField : ";
		DebugLog dbglog = DebugLog.getInstance();

        // field holds: [0] read position, [1] tag, [2] content length, [3] start of content. The
        // tag is stored as an unsigned value.
        field[1] = (int)buff[field[0]];
        if(field[1] < 0) {
        	field[1] = (buff[field[0]] & 0x7f) + 0x80;
        }
		field[0]++;
		// 1バイト目がバイトデータの種類を示す事を利用して、
		// 次バイトデータのサイズ判定を実施
		if ((buff[field[0]] & 0x80) == 0x80) {
			int fieldLen = buff[field[0]++] & 0x7f;
    		field[2] = 0;
    		for (int i = 0; i < fieldLen; i++) {
    			int tempBuff = (int)buff[field[0]++];
    	        if(tempBuff < 0) {
    	        	tempBuff = (tempBuff & 0x7f) + 0x80;
    	        }
    			field[2] = (field[2] << 8) + tempBuff;
    		}
		}
		else {
			field[2] = buff[field[0]++] & 0x7f;
		}
		field[3] = field[0];

        if(dbglog.isDebugMode(128)) {
        	StringBuffer stf = new StringBuffer();
        	String hexText;
        	stf.append("Seq=[");
        	hexText = "0" + Integer.toHexString(field[1]);
        	stf.append(hexText.substring(hexText.length() - 2));
        	stf.append("] len=[");
        	if(field[2] > 255) {
        		hexText = "000" + Integer.toHexString(field[2]);
        		stf.append(hexText.substring(hexText.length() - 4));
        	}
        	else {
        		hexText = "0" + Integer.toHexString(field[2]);
        		stf.append(hexText.substring(hexText.length() - 2));
        	}
        	stf.append("]");
        	dbglog.println(logTop + "buff=[" + stf.toString() + "]",
        			7,
        			128);
        }

	}
	
	/**
	 * 受信データの範囲内であることを確認してから getField を実施します。
	 * 
	 * @param buff  byte配列。
	 * @param field Tag（TLV形式での）を示す情報です。
	 * @throws InterruptedException 中断指示が発生した場合に発生します。
	 * @throws IOException 受信データの形式が不正です。
	 */
	private void nextField(byte[] buff, int[] field)
	throws InterruptedException, IOException {
		int pos = field[0];
		// These bounds checks run before getField, which indexes without checking; the tag and
		// first length byte must both exist.
		if (pos < 0 || pos + 2 > buff.length) {
			throw new IOException("Malformed SNMP response.");
		}
		if ((buff[pos + 1] & 0x80) == 0x80) {
			int fieldLen = buff[pos + 1] & 0x7f;
			// At most 3 length bytes are allowed, which keeps field[2] within int range.
			if (fieldLen > 3 || pos + 2 + fieldLen > buff.length) {
				throw new IOException("Malformed SNMP response.");
			}
		}
		getField(buff, field);
		// The content must fit inside the buffer, so later loops over field[2] bytes stay in
		// range.
		if (field[2] < 0 || field[2] > buff.length - field[3]) {
			throw new IOException("Malformed SNMP response.");
		}
	}

	/**
	 * SNMPにてGET/GETNEXT/SETコマンドの実施・結果をbyte配列に変換・判定します。
	 * 
	 * @param buff  GET/GETNEXT/SETコマンドの実施結果。
	 * @throws SocketException SNMPハンドリング処理における例外です。
	 * @throws InterruptedException 中断指示が発生した場合に発生します。
	 * @throws UnknownHostException IPアドレスが不正です。
	 * @throws SnmpObjectNotFoundException SNMPデータがありません。
	 * @throws IOException IO 操作ができませんでした。
	 */
	private void analyzeReceivedData(byte[] buff) 
	throws SocketException, UnknownHostException, SnmpObjectNotFoundException,
	InterruptedException, IOException {

		String logTop = "Snmp[" + info + "] : analyzeReceivedData : ";
		DebugLog dbglog = DebugLog.getInstance();

		int field[] = new int[4];

        field[0] = 0;
        nextField(buff, field);			// Tag:Message
	    // Moving to field[3] steps into the content, so the next call reads the first child of a
	    // constructed value instead of skipping past it.
	    field[0] = field[3];
	    nextField(buff, field);			// Tag:version

	    int version = 0;
        for(int i = 0; i < field[2]; i++) {
        	// The bytes are added as signed values, so a byte of 0x80 or above makes the result
        	// wrong; this only holds for small numbers.
        	version = (version << 8) + buff[field[3]++];
        }
        version++;
        dbglog.println(logTop + "version=[" + version + "]",
				7,
				128);

	    field[0] = field[3];
    	nextField(buff, field);			// Tag:community
        byte[] communityIdByte = new byte[field[2]];
        for(int i = 0; i < field[2]; i++) {
        	communityIdByte[i] = buff[field[3]++];
        }
        // Decoded with the platform's default charset.
        String communityId = new String(communityIdByte);
        dbglog.println(logTop + "community ID=[" + communityId + "]",
				7,
				128);

	    field[0] = field[3];
    	nextField(buff, field);			// Tag:cmd
        int cmd = field[1];

        StringBuffer stf = new StringBuffer();
        stf.append("cmd=[");
        switch(cmd) {
            case (0xa0):
            	stf.append("get-request]");
            	break;
            case (0xa1):
            	stf.append("getnext-request]");
            	break;
            case (0xa3):
            	stf.append("set-request]");
            	break;
            case (0xa2):
            	stf.append("get-respons]");
            	break;
            case (0xa4):
            	stf.append("trap]");
            	break;
        }
        dbglog.println(logTop + "buff=[" + stf.toString() + "]",
				7,
				128);

	    field[0] = field[3];
    	nextField(buff, field);			// Tag:respseqno
        int resSeqNo = 0;
        for(int i = 0; i < field[2]; i++) {
        	resSeqNo = (resSeqNo << 8) + buff[field[3]++];
        }
        dbglog.println(logTop + "resSeqNo=[" + resSeqNo + "]",
				7,
				128);
        
	    field[0] = field[3];
    	nextField(buff, field);			// Tag:numOfErr
        int numOfErr = 0;
        for(int i = 0; i < field[2]; i++) {
        	numOfErr = (numOfErr << 8) + buff[field[3]++];
        }
        dbglog.println(logTop + "numOfErr=[" + numOfErr + "]",
				7,
				128);
        // A nonzero error status becomes SnmpObjectNotFoundException, whatever the actual error
        // code is.
        if (numOfErr > 0) {
        	throw new SnmpObjectNotFoundException("not support?");
        }

	    field[0] = field[3];
    	nextField(buff, field);			// Tag:errIdx
        int errIdx = 0;
        for(int i = 0; i < field[2]; i++) {
        	errIdx = (errIdx << 8) + buff[field[3]++];
        }
        dbglog.println(logTop + "errIdx=[" + errIdx + "]",
				7,
				128);
        
        byte[] oidbyte;
        byte[] valbyte;
        field[0] = field[3];
    	nextField(buff, field);			// Tag:VariableBindings
    	
        // The bindings are expected in request order, one for each requested OID; a shorter
        // response runs past the end and fails in nextField.
        for (int ix = 0; ix < snmpOid.length; ix++) {
            field[0] = field[3];
        	nextField(buff, field);		// Tag:VariableBinding
            
            field[0] = field[3];
        	nextField(buff, field);		// Tag:OID param

        	oidbyte = new byte[field[2]];
            for(int i = 0; i < field[2]; i++) {
            	oidbyte[i] = buff[field[3]++];
            }
            dbglog.println(HexDump.hexDump(logTop + "Resp oid : ", oidbyte),
    				7,
    				128);

            field[0] = field[3];
        	nextField(buff, field);		// Tag:bytes

        	valbyte = new byte[field[2]];
            for(int i = 0; i < field[2]; i++) {
            	valbyte[i] = buff[field[3]++];
            }
            dbglog.println(HexDump.hexDump(logTop + "Resp val : ", valbyte),
    				7,
    				128);

        	// field[1] is the tag of the value, passed so the caller can interpret valbyte.
        	snmpOid[ix].setBytesValue(oidbyte, field[1], valbyte);
        }

	}

	/**
	 * SNMPにてGET/GETNEXT/SET関連コマンドのパケットを送信します。
	 * 
	 * @param timeOut  パケット送信 タイムアウト時間(秒)です。
	 * @throws SocketException SNMPハンドリング処理における例外です。
	 * @throws UnknownHostException IPアドレスが不正です。
	 * @throws SnmpObjectNotFoundException SNMPデータがありません。
	 * @throws InterruptedException 中断指示が発生した場合に発生します。
	 * @throws IOException IO 操作ができませんでした。
	 */
	private void sendPacket(int timeOut) 
	throws SocketException, UnknownHostException, SnmpObjectNotFoundException,
	InterruptedException, IOException {
		String logTop = "Snmp[" + info + "] : sendPacket : ";
		DebugLog dbglog = DebugLog.getInstance();
	    // A new datagram object is made for every request to UDP port 161; the same timeout
	    // applies to both the send and the receive.
	    DatagramLib df = new DatagramLib(info, checkCancel);
		try {
			df.sendToPeer(agent, 161, commandPacket, timeOut);
			ByteBuffer respPacket = df.recvFromPeer(timeOut);

			// 受信データの確認
			byte[] buff = new byte[respPacket.limit()];
			respPacket.position(0);
			respPacket.get(buff, 0, respPacket.limit());
			
			dbglog.println(HexDump.hexDump(logTop + "Resp packet : ", buff),
    				7,
    				128);
			
			// Closed before analysis and set to null, so the catch blocks do not close it a second
			// time when parsing fails.
			df.close();
			df = null;

			analyzeReceivedData(buff);
		}
		catch (IOException e) {
			dbglog.println(e, 7, 128);
			if (df != null) {
				df.close();
			}
			throw e;
		}
		catch (InterruptedException e) {
			dbglog.println(e, 7, 128);
			if (df != null) {
				df.close();
			}
			throw e;
		}
		catch (SnmpObjectNotFoundException e) {
			dbglog.println(e, 7, 128);
			if (df != null) {
				df.close();
			}
			throw e;
		}
	}
	
	/**
	 * SNMPによるIPアドレスを設定します。
	 * 
	 * @param setAgent  通信先IPアドレスです。
	 */
	public void setAgent(String setAgent) {
        this.agent = setAgent;
	}

	/**
	 * SNMPのバージョンを設定します。
	 * 
	 * @param setVersion  SNMPにて設定するバージョン（v1:1,v2:2,v2c:2）です。
	 */
	public void setVersion(int setVersion) {
        this.version = setVersion;
	}

	/**
	 * SNMPのcommunity文字列を設定します。
	 * 
	 * @param setCommunity  SNMPにて設定するcommunity文字列です。
	 */
	public void setCommunity(String setCommunity) {
        this.community = setCommunity;
	}

	/**
	 * SNMPによるIPアドレスを取得します。
	 * 
	 * @return  通信先IPアドレスです。
	 */
	public String getAgent() {
        return this.agent;
	}

	/**
	 * SNMPのバージョンを取得します。
	 * 
	 * @return  SNMPのバージョンです。
	 * （v1:1,v2:2,v2c:2）
	 */
	public int getVersion() {
        return this.version;
	}

	/**
	 * SNMPのcommunity文字列を取得します。
	 * 
	 * @return  SNMPのcommunity文字列です。
	 */
	public String getCommunity() {
        return this.community;
	}

	/**
	 * SNMPにてGETコマンドを実施します。<br>
	 * OIDを1つ指定します。
	 * 
	 * @param getOID  GET対象のOIDです。
	 * @param timeOut  GETコマンド実施のタイムアウト設定値。
	 * @return  GETコマンドの実施結果です。
	 * @throws InterruptedException 中断指示が発生した場合に発生します。
	 * @throws UnknownHostException IPアドレスが不正です。
	 * @throws SnmpObjectNotFoundException SNMPデータがありません。
	 * @throws SocketException SNMPハンドリング処理における例外です。
	 * @throws IOException IO 操作ができませんでした。
	 */
	public SnmpOid get(String getOID, int timeOut)
	throws InterruptedException, UnknownHostException,
	SnmpObjectNotFoundException, SocketException, IOException {
    	String[] gattOIDs = new String[1];
        gattOIDs[0]= getOID;
        get(gattOIDs, timeOut);
        // The result comes from the shared snmpOid field, so concurrent calls on one instance
        // overwrite each other's results.
        return snmpOid[0];
	}

	/**
	 * SNMPにてGETコマンドを実施します。<br>
	 * OIDは複数取得可能です。（1度のGETコマンドで）
	 * 
	 * @param getOIDs  GET対象のOIDです。複数可能。
	 * @param timeOut  GETコマンド実施のタイムアウト設定値。
	 * @return  GETコマンドの実施結果です。
	 * @throws InterruptedException 中断指示が発生した場合に発生します。
	 * @throws UnknownHostException IPアドレスが不正です。
	 * @throws SnmpObjectNotFoundException SNMPデータがありません。
	 * @throws SocketException SNMPハンドリング処理における例外です。
	 * @throws IOException IO 操作ができませんでした。
	 */
	public SnmpOid[] get(String[] getOIDs, int timeOut)
	throws InterruptedException, UnknownHostException,
	SnmpObjectNotFoundException, SocketException, IOException {
        snmpOid = new SnmpOid[getOIDs.length];
        for (int ix=0; ix < getOIDs.length; ix++) {
        	snmpOid[ix] = new SnmpOid(getOIDs[ix]);
        }
        createCommandPacket(SnmpCmdGet);
        sendPacket(timeOut);
        return snmpOid;
	}

	/**
	 * SNMPにてGETNEXTコマンドを実施します。<br>
	 * OIDは1つずつ設定可能です。（1度のGETNEXTコマンドで）
	 * 
	 * @param getNextOID  GETNEXT対象のOIDです。1つのみ。
	 * @param timeOut  GETNEXTコマンド実施のタイムアウト設定値。
	 * @return  GETNEXTコマンドの実施結果です。
	 * @throws InterruptedException 中断指示が発生した場合に発生します。
	 * @throws UnknownHostException IPアドレスが不正です。
	 * @throws SnmpObjectNotFoundException SNMPデータがありません。
	 * @throws SocketException SNMPハンドリング処理における例外です。
	 * @throws IOException IO 操作ができませんでした。
	 */
	public SnmpOid getNext(String getNextOID, int timeOut) 
	throws InterruptedException, UnknownHostException,
	SnmpObjectNotFoundException, SocketException, IOException {
        snmpOid = new SnmpOid[1];
        snmpOid[0] = new SnmpOid(getNextOID);
        createCommandPacket(SnmpCmdGetNext);
        sendPacket(timeOut);
        return snmpOid[0];
	}

	/**
	 * SNMPにてSETコマンドを実施します。<br>
	 * OIDは1つずつ設定可能です。（1度のSETコマンドで）
	 * 
	 * @param setOID  SET対象のOIDです。1つのみ。
	 * @param setValue  SnmpOid に設定する値です。
	 * @param timeOut  SETコマンド実施のタイムアウト設定値。
	 * @return  SETコマンドの実施結果です。
	 * @throws InterruptedException 中断指示が発生した場合に発生します。
	 * @throws UnknownHostException IPアドレスが不正です。
	 * @throws SnmpObjectNotFoundException SNMPデータがありません。
	 * @throws SocketException SNMPハンドリング処理における例外です。
	 * @throws IOException IO 操作ができませんでした。
	 */
	public SnmpOid set(String setOID, int setValue, int timeOut) 
	throws InterruptedException, UnknownHostException,
	SnmpObjectNotFoundException, SocketException, IOException {
        snmpOid = new SnmpOid[1];
        snmpOid[0] = new SnmpOid(setOID);
        snmpOid[0].setValueInt(setValue);
        createSetCommandPacket();
        sendPacket(timeOut);
        return snmpOid[0];
	}

}
