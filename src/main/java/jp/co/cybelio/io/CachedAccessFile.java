/*
 * Provides random-access reads and writes on a file through an in-memory cache of 16384-byte
 * blocks, implementing DataInput and DataOutput. Each call splits the current offset into a block
 * start and an in-block offset, gets that block from getCacheBlock, and copies bytes or a typed
 * value there. Offset and length live in memory, and the disk file only changes when dirty blocks
 * are flushed, evicted or remapped. Blocks form a most-recently-used list backed by a
 * position-keyed Hashtable. Values crossing a block boundary go through a shared work buffer and
 * the chunking read or write loop.
 */
package jp.co.cybelio.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;

/**
 * ブロック単位のキャッシュを持つランダムアクセスファイルです．<br>
 * ファイルを固定長のブロックに分け，最近使用したブロックをメモリー上に保持します．
 */
public class CachedAccessFile implements DataInput, DataOutput{
    public static final String cvsid="$Revision: 5.0 $";
    
    /**
     * Block size as a power of two, so offsets split into block start and in-block offset with
     * masks instead of division.
     */
    private static final int CACHE_BLOCK_SHIFT= 14;
    /**
     * Upper bound on how many blocks getCacheBlock will hold in the lookup table before it starts
     * reusing the least recently used one.
     */
    private static final int CACHE_BLOCK_COUNT= 8;
    
    /** キャッシュのブロック長 */
    private static final int CACHE_BLOCK_LENGTH= (1<<CACHE_BLOCK_SHIFT);
    
    /** ブロック内オフセットのマスク */
    private static final long CACHE_BLOCK_OFMASK= (1<<CACHE_BLOCK_SHIFT)-1;
    /** ブロック先頭位置のマスク */
    private static final long CACHE_BLOCK_IDMASK= ~CACHE_BLOCK_OFMASK;
    
    /**
     * Scratch buffer shared by every call on this instance, used for values that straddle two
     * blocks and for UTF strings; its contents are only valid until the next such call.
     */
    private MemoryBuffer iobuf;    

    private File file;
    private RandomAccessFile fileIO;
    private boolean readOnly;
    /**
     * Logical file length, which grows as writes pass the end and can exceed the size on disk
     * until dirty blocks are flushed.
     */
    private long length;
    /**
     * Current read/write position; seek sets it without bounds checks, and every read and write
     * advances it by the bytes moved.
     */
    private long offset;

    /**
     * Most recently used block; the list runs head to tail through next links, and the tail is the
     * one chosen for reuse.
     */
    private CacheBlock cacheHead;
    private CacheBlock cacheTail;
    /**
     * Reused lookup probe: getCacheBlock sets its position and asks the table, avoiding a new
     * object per lookup.
     */
    private CacheBlock cacheKey= new CacheBlock();
    /**
     * Maps each mapped block to itself; equality and hash come from the block position, so a block
     * must be removed before its position changes.
     */
    private Hashtable cacheLookup= new Hashtable();
 
    private boolean deleteOnClose;
    /**
     * Cleared once allocating a new block fails, after which misses always recycle the tail block.
     */
    private boolean expandable=true;

    private static final Object lock = new Object();

    /**
     * 一時ファイルを作成して読み書きモードで開く
     * @param prefix String
     * @param suffix String
     * @param deleteOnClose boolean
     */

    public CachedAccessFile( String prefix, String suffix, boolean deleteOnClose)
        throws IOException{
        // Temporary files are always opened read-write.
        this(TemporaryFile.createTempFile(prefix,suffix),"rw");
        if(deleteOnClose){ deleteOnClose(); }
    }

    /**
     * ファイル名を指定して開く
     * @param fileName String
     * @param mode String
     */
    public CachedAccessFile( String fileName, String mode ) throws IOException{
        this( new File( fileName ), mode );
    }

    public CachedAccessFile( File file, String mode) throws IOException{
        iobuf = new MemoryBuffer();

        // Keeps the canonical path so the later delete on close targets the same file that was
        // opened.
        this.file= new File(file.getCanonicalPath());
        fileIO= new RandomAccessFile( this.file, mode);

        readOnly= mode.equals("r");
        length= fileIO.length();
        offset= 0;
        // Starts with one unmapped block (position -1) that is not in the lookup table; the first
        // miss maps it instead of allocating.
        cacheHead= new CacheBlock(fileIO,CACHE_BLOCK_LENGTH);
        cacheTail= cacheHead;
        deleteOnClose=false;
    }

    /**
     * Returns the block covering the block-aligned position, moving it to the list head. A hit is
     * unlinked and relinked at the head. On a miss, a new block is allocated while the tail is
     * mapped and fewer than eight are held; otherwise the tail is remapped. Example: length 20000,
     * position 16384 loads 3616 bytes; a position at or past length loads none.
     */
    private CacheBlock getCacheBlock(long position) throws IOException {
        if(cacheHead.position==position){
            return cacheHead;
        }
        cacheKey.position= position;
        CacheBlock block= (CacheBlock)cacheLookup.get(cacheKey);
        if( block != null ){
            // A block already at the head has no prev and needs no relinking.
            if(block.prev!=null){
                if((block.prev.next= block.next)!=null){
                    block.next.prev= block.prev;
                } else{
                    cacheTail= block.prev;
                }
                block.prev= null;
                block.next= cacheHead;
                cacheHead.prev= block;
                cacheHead= block;
            }
        } else{
            block= cacheTail;
            long blockLength= length-position;
            if( blockLength>CACHE_BLOCK_LENGTH ){
                blockLength= CACHE_BLOCK_LENGTH;
            }else if( blockLength<0 ){
                blockLength= 0;
            }
            // A tail still at position -1 is an unused block, so it is recycled before any new
            // block is allocated.
            if(expandable&&block.position!=-1&&cacheLookup.size()<CACHE_BLOCK_COUNT){
                try {
                    CacheBlock newBlock= new CacheBlock( fileIO, CACHE_BLOCK_LENGTH );
                    newBlock.map( position, blockLength );
                    newBlock.prev= null;
                    newBlock.next= cacheHead;
                    cacheHead.prev= newBlock;
                    cacheHead= newBlock;
    
                    cacheLookup.put(newBlock,newBlock);
                    return newBlock;
                } catch(Throwable th){
                    // ブロックを確保できない場合は以後既存ブロックを再利用する
                    expandable=false;
                    System.out.println("["+cacheLookup.size()+"] "+th.getMessage());
                }
            }
            // Removed before map changes its position, because the table finds entries by
            // position-based hash and equals.
            cacheLookup.remove(block);

            // map flushes the block's dirty bytes to their old file position before loading the
            // new range.
            block.map(position,blockLength);
            if(block.prev!=null){
                if((block.prev.next=block.next)!=null){
                    block.next.prev=block.prev;
                } else{
                    cacheTail= block.prev;
                }
                block.prev = null;
                block.next= cacheHead;
                cacheHead.prev= block;
                cacheHead= block;
            }
    
            cacheLookup.put(block,block);
        }
            return block;

    }

    /**
     * Flushes unless the file is to be deleted, then closes and optionally deletes; the nested
     * finally blocks make the close and delete run even if flush throws, and nulling fileIO makes
     * a second close do nothing.
     */
    public void close() throws IOException{
        if(fileIO!=null){
            try{
                if(!deleteOnClose){ flush(); }
            }finally{
                try{
                    fileIO.close();
                }finally{
                    fileIO=null;
                    if(deleteOnClose){ file.delete(); }
                }
            }
        }
    }

    /**
     * Writes back every block in the list that has been written to; clean blocks are skipped by
     * CacheBlock.flush.
     */
    public void flush() throws IOException{
        CacheBlock block= cacheHead;
        while(block!=null){
            block.flush();
            block= block.next;
        }
    }
    
    public void deleteOnClose(){ deleteOnClose=true; }

    /**
     * Unmaps every block, flushing dirty ones, then keeps only the head block (now unmapped) so
     * the next miss reuses it, before resizing the file and the logical length together.
     */
    public void setLength(long length) throws IOException {
        CacheBlock block= cacheHead;
        while(block!=null){
            block.unmap();
            block= block.next;
        }
        cacheHead.next= null;
        cacheTail= cacheHead;
        cacheLookup.clear();
        fileIO.setLength( this.length=length );
    }

    public long length(){ return length; }
    public long position(){ return offset; }
    public void seek( long p ){ offset= p; }
    /**
     * Bytes left between offset and length, never negative even after seeking past the end.
     */
    public long available() throws IOException {
	long n= length-offset;
	return n<=0 ? 0 : n;
    }
    public int read( long p ) throws IOException {
        offset= p;
        return read();
    }

    /**
     * Returns the byte as 0 to 255, or -1 when offset is at or past length.
     */
    public int read() throws IOException{
        byte[] b= new byte[1];
        return read(b,0,b.length)>0 ? (b[0]&0xFF) : -1;
    }

    public int read( long p, byte b[] ) throws IOException {
        offset= p;
        return read( b );
    }

    public int read( byte b[] ) throws IOException {
        return read( b, 0, b.length );
    }

    public int read( long p, byte b[], int off, int len )
	throws IOException
    {
        offset= p;
        return read( b, off, len );
    }
    
    /**
     * Clamps len to the bytes left, returning -1 only when none remain, then copies block by
     * block. Example: offset 16380, len 10 copies 4 bytes from block 0 at 16380 and 6 from block
     * 16384 at 0, leaving offset at 16390.
     */
    public int read( byte b[], int off, int len ) throws IOException {
	long n= length-offset;
	if( n<=0 ){ return -1; }
	len= n<len ? (int)n : len;
        int cnt=0;
        long position= offset&CACHE_BLOCK_IDMASK;
        int cacheOffset= (int)(offset&CACHE_BLOCK_OFMASK);
        int execLength;
        while(cnt<len){
            execLength= Math.min(CACHE_BLOCK_LENGTH-cacheOffset,len-cnt);
            CacheBlock b1= getCacheBlock(position);
            b1.seek(cacheOffset);
            b1.readFully(b,off+cnt,execLength);
            cnt+=execLength;
            // Every chunk after the first starts at the beginning of the next block.
            position+=CACHE_BLOCK_LENGTH;
            cacheOffset=0;
        }
        offset+=cnt;
        return cnt;
    }

    /**
     * Returns a buffer positioned at the next n bytes and advances offset past them, throwing
     * EOFException if fewer than n remain. The caller decodes from the returned buffer
     * immediately, since it is either a cache block or the shared iobuf.
     */
    private MemoryBuffer getReadBuffer(int n) throws IOException {
        if( length-offset-n<0 ){ throw new EOFException(); }
        long position= offset&CACHE_BLOCK_IDMASK;
        int cacheOffset= (int)(offset&CACHE_BLOCK_OFMASK);
        MemoryBuffer b;
        // Example: cacheOffset 16383 and n 2 gives -1, so the two bytes come from two blocks and
        // are copied into iobuf.
        if( CACHE_BLOCK_LENGTH-cacheOffset-n<0 ){
            // ブロック境界をまたぐ場合は作業バッファーに読み込む
            b= iobuf;
            b.setLength(n);
            b.seek(0);
	    // read advances offset itself here, so only the other branch adds n.
	    read(b.getBuffer(),0,b.length());
        } else{
            b= getCacheBlock(position);
            b.seek(cacheOffset);
	    offset+=n;
        }
        return b;
    }

    public void readFully( long p, byte b[] ) throws IOException {
        offset= p;
        readFully( b );
    }

    public void readFully( byte b[] ) throws IOException {
        readFully( b, 0, b.length );
    }

    public void readFully( long p, byte b[], int off, int len )
	throws IOException
    {
        offset= p;
        readFully( b, off, len );
    }

    /**
     * Checks the remaining length first, so it either reads all len bytes or throws without moving
     * offset.
     */
    public void readFully( byte b[], int off, int len ) throws IOException {
	if( length-offset-len<0 ){
	    throw new EOFException();
	}
	read( b, off, len );
    }

    public int skipBytes( int n ) throws IOException {
	return (int)skipBytes( (long)n );
    }

    /**
     * Clamps to the bytes left; zero or negative n skips nothing and returns 0.
     */
    public long skipBytes( long n ) throws IOException {
	if( n<=0 ){ return 0; }
	long m= length-offset;
	n= m<n ? m : n;
	offset+= n;
	return n;
    }

    public boolean readBoolean( long p ) throws IOException {
        offset= p;
        return readBoolean();
    }

    public boolean readBoolean() throws IOException {
        return getReadBuffer(1).readBoolean();
    }

    public byte readByte( long p ) throws IOException {
        offset= p;
        return readByte();
    }

    public byte readByte() throws IOException {
        return getReadBuffer(1).readByte();
    }

    public int readUnsignedByte( long p ) throws IOException {
        offset= p;
        return readUnsignedByte();
    }

    public int readUnsignedByte() throws IOException {
        return getReadBuffer(1).readUnsignedByte();
    }

    public short readShort( long p ) throws IOException {
        offset= p;
        return readShort();
    }

    public short readShort() throws IOException {
        return getReadBuffer(2).readShort();
    }

    public int readUnsignedShort( long p ) throws IOException {
	offset= p;
	return readUnsignedShort();
    }

    public int readUnsignedShort() throws IOException {
	return getReadBuffer(2).readUnsignedShort();
    }

    public char readChar( long p ) throws IOException {
        offset= p;
        return readChar();
    }

    public char readChar() throws IOException {
        return getReadBuffer(2).readChar();
    }

    public String readChars( long p, int n ) throws IOException {
	offset= p;
	return readChars(n);
    }

    public String readChars( int n ) throws IOException {
	// Each char takes two bytes, so n chars need n<<1 bytes.
	return getReadBuffer(n<<1).readChars(n);
    }

    public int readInt( long p ) throws IOException {
        offset= p;
        return readInt();
    }

    public int readInt() throws IOException {
	return getReadBuffer(4).readInt();
    }

    public long readLong( long p ) throws IOException {
        offset= p;
        return readLong();
    }

    public long readLong() throws IOException {
	return getReadBuffer(8).readLong();
    }

    public float readFloat( long p ) throws IOException {
        offset= p;
        return readFloat();
    }

    public float readFloat() throws IOException {
	return getReadBuffer(4).readFloat();
    }

    public double readDouble( long p ) throws IOException {
        offset= p;
        return readDouble();
    }

    public double readDouble() throws IOException {
	return getReadBuffer(8).readDouble();
    }

    public String readLine( long p ) throws IOException {
        offset= p;
        return readLine();
    }

    public String readLine() throws IOException {
	return null;
    }

    public String readUTF( long p ) throws IOException {
        offset= p;
        return readUTF();
    }

    /**
     * Reads the two-byte length prefix, then steps back over it so one buffer holds prefix plus
     * data for MemoryBuffer.readUTF. Example: prefix 5 gives n 7.
     */
    public String readUTF() throws IOException {
	int n= 2+readUnsignedShort();
	offset-=2;
	return getReadBuffer(n).readUTF();
    }

    public void write( long p, int b ) throws IOException {
        offset= p;
        write( b );
    }

    public void write( int b ) throws IOException {
        writeByte( b );
    }

    public void write( long p, byte b[] ) throws IOException {
        offset= p;
        write( b );
    }

    public void write( byte b[] ) throws IOException {
        write( b, 0, b.length );
    }

    public void write( long p, byte b[], int off, int len )
	throws IOException
    {
        offset= p;
        write( b, off, len );
    }

    /**
     * Same block-by-block chunking as read, without an end check, so writing at or past length
     * extends it to the end of the written range.
     */
    public void write( byte b[], int off, int len ) throws IOException {
        int cnt=0;
        long position= offset&CACHE_BLOCK_IDMASK;
        int cacheOffset= (int)(offset&CACHE_BLOCK_OFMASK);
	int execLength;
        while(cnt<len){
            execLength= Math.min(CACHE_BLOCK_LENGTH-cacheOffset,len-cnt);
            CacheBlock b1= getCacheBlock(position);
            b1.seek(cacheOffset);
            b1.write(b,off+cnt,execLength);
            cnt+=execLength;
            position+=CACHE_BLOCK_LENGTH;
            cacheOffset=0;
        }
	if( length<(offset+=cnt) ){ length= offset; }
    }

    public void writeBoolean( long p, boolean v ) throws IOException {
        offset= p;
        writeBoolean( v );
    }

    /**
     * A single byte never spans blocks, so it always goes straight into the cache block.
     */
    public void writeBoolean( boolean v ) throws IOException {
        long position= offset&CACHE_BLOCK_IDMASK;
        int cacheOffset= (int)(offset&CACHE_BLOCK_OFMASK);
        CacheBlock b= getCacheBlock(position);
        b.seek(cacheOffset);
        b.writeBoolean(v);
        if( length<++offset ){ length=offset; }
    }

    public void writeByte( long p, int v ) throws IOException {
        offset= p;
        writeByte( v );
    }
    
    public void writeByte( int v ) throws IOException {
        long position= offset&CACHE_BLOCK_IDMASK;
        int cacheOffset= (int)(offset&CACHE_BLOCK_OFMASK);
        CacheBlock b= getCacheBlock(position);
        b.seek(cacheOffset);
        b.writeByte(v);
        if( length<++offset ){ length=offset; }
    }

    public void writeShort( long p, int v ) throws IOException {
        offset= p;
        writeShort( v );
    }

    /**
     * Same pattern for each fixed-size writer below: a value that would cross a block end is
     * encoded into iobuf and sent through write, which splits it across blocks and updates offset
     * and length; otherwise it is encoded directly into the block.
     */
    public void writeShort( int v ) throws IOException {
        long position= offset&CACHE_BLOCK_IDMASK;
        int cacheOffset= (int)(offset&CACHE_BLOCK_OFMASK);
	int n= 2;
        MemoryBuffer b;
        if( CACHE_BLOCK_LENGTH-cacheOffset-n<0 ){
            b= iobuf;
            b.seek(0);
            b.writeShort(v);
	    write(b.getBuffer(),0,n);
        } else{
            b= getCacheBlock(position);
            b.seek(cacheOffset);
            b.writeShort(v);
	    if( length<(offset+=n) ){ length=offset; }
        }
    }

    public void writeChar( long p, int v ) throws IOException {
        offset= p;
        writeChar( v );
    }

    public void writeChar( int v ) throws IOException {
        long position= offset&CACHE_BLOCK_IDMASK;
        int cacheOffset= (int)(offset&CACHE_BLOCK_OFMASK);
	int n= 2;
        MemoryBuffer b;
        if( CACHE_BLOCK_LENGTH-cacheOffset-n<0 ){
            b= iobuf;
            b.seek(0);
            b.writeChar(v);
	    write(b.getBuffer(),0,n);
        } else{
            b= getCacheBlock(position);
            b.seek(cacheOffset);
            b.writeChar(v);
	    if( length<(offset+=n) ){ length=offset; }
        }
    }

    public void writeInt( long p, int v ) throws IOException {
        offset= p;
        writeInt( v );
    }

    public void writeInt( int v ) throws IOException {
        long position= offset&CACHE_BLOCK_IDMASK;
        int cacheOffset= (int)(offset&CACHE_BLOCK_OFMASK);
	int n= 4;
        MemoryBuffer b;
        if( CACHE_BLOCK_LENGTH-cacheOffset-n<0 ){
            b= iobuf;
            b.seek(0);
            b.writeInt(v);
	    write(b.getBuffer(),0,n);
        } else{
            b= getCacheBlock(position);
            b.seek(cacheOffset);
            b.writeInt(v);
	    if( length<(offset+=n) ){ length=offset; }
        }
    }

    public void writeLong( long p, long v ) throws IOException {
        offset= p;
        writeLong( v );
    }

    public void writeLong( long v ) throws IOException {
        long position= offset&CACHE_BLOCK_IDMASK;
        int cacheOffset= (int)(offset&CACHE_BLOCK_OFMASK);
	int n= 8;
        MemoryBuffer b;
        if( CACHE_BLOCK_LENGTH-cacheOffset-n<0 ){
            b= iobuf;
            b.seek(0);
            b.writeLong(v);
	    write(b.getBuffer(),0,n);
        } else{
            b= getCacheBlock(position);
            b.seek(cacheOffset);
            b.writeLong(v);
	    if( length<(offset+=n) ){ length=offset; }
        }
    }

    public void writeFloat( long p, float v ) throws IOException {
        offset= p;
        writeFloat( v );
    }

    public void writeFloat( float v ) throws IOException {
        long position= offset&CACHE_BLOCK_IDMASK;
        int cacheOffset= (int)(offset&CACHE_BLOCK_OFMASK);
	int n= 4;
        MemoryBuffer b;
        if( CACHE_BLOCK_LENGTH-cacheOffset-n<0 ){
            b= iobuf;
            b.seek(0);
            b.writeFloat(v);
	    write(b.getBuffer(),0,n);
        } else{
            b= getCacheBlock(position);
            b.seek(cacheOffset);
            b.writeFloat(v);
	    if( length<(offset+=n) ){ length=offset; }
        }
    }

    public void writeDouble( long p, double v ) throws IOException {
        offset= p;
        writeDouble( v );
    }

    public void writeDouble( double v ) throws IOException {
        long position= offset&CACHE_BLOCK_IDMASK;
        int cacheOffset= (int)(offset&CACHE_BLOCK_OFMASK);
	int n= 8;
        MemoryBuffer b;
        if( CACHE_BLOCK_LENGTH-cacheOffset-n<0 ){
            b= iobuf;
            b.seek(0);
            b.writeDouble(v);
	    write(b.getBuffer(),0,n);
        } else{
            b= getCacheBlock(position);
            b.seek(cacheOffset);
            b.writeDouble(v);
	    if( length<(offset+=n) ){ length=offset; }
        }
    }

    public void writeBytes( long p, String s ) throws IOException {
        offset= p;
        writeBytes( s );
    }

    public void writeBytes( String s ) throws IOException {
        long position= offset&CACHE_BLOCK_IDMASK;
        int cacheOffset= (int)(offset&CACHE_BLOCK_OFMASK);
	// One byte per char, matching DataOutput.writeBytes.
	int n= s.length();
        MemoryBuffer b;
        if( CACHE_BLOCK_LENGTH-cacheOffset-n<0 ){
            b= iobuf;
            b.seek(0);
            b.writeBytes(s);
	    write(b.getBuffer(),0,n);
        } else{
            b= getCacheBlock(position);
            b.seek(cacheOffset);
            b.writeBytes(s);
	    if( length<(offset+=n) ){ length=offset; }
        }
    }

    public void writeChars( long p, String s ) throws IOException {
        offset= p;
        writeChars( s );
    }

    public void writeChars( String s ) throws IOException {
        long position= offset&CACHE_BLOCK_IDMASK;
        int cacheOffset= (int)(offset&CACHE_BLOCK_OFMASK);
	// Two bytes per char.
	int n= s.length()<<1;
        MemoryBuffer b;
        if( CACHE_BLOCK_LENGTH-cacheOffset-n<0 ){
            b= iobuf;
            b.seek(0);
            b.writeChars(s);
	    write(b.getBuffer(),0,n);
        } else{
            b= getCacheBlock(position);
            b.seek(cacheOffset);
            b.writeChars(s);
	    if( length<(offset+=n) ){ length=offset; }
        }
    }

    public void writeUTF( long p, String s ) throws IOException {
        offset= p;
        writeUTF( s );
    }

    /**
     * Always encodes through iobuf because the encoded size is only known afterwards; position()
     * then gives the byte count including the length prefix.
     */
    public void writeUTF( String s ) throws IOException {
        MemoryBuffer b= iobuf;
        b.seek(0);
        b.writeUTF(s);
	write(b.getBuffer(),0,b.position());
    }

    /**
     * A cached window of the file: position is the file offset of its first byte or -1 when
     * unmapped, and length is how many of its bytes are backed by the file, while the LRU links
     * live here too.
     */
    private static class CacheBlock extends MemoryBuffer{
        CacheBlock next=null;
        CacheBlock prev=null;
        long position=-1L;
        RandomAccessFile file;

        /**
         * Used only as the lookup probe, so it needs no file and no buffer space.
         */
        public CacheBlock(){ this(null,0); }
        
        public CacheBlock(RandomAccessFile file,int l){
            super(l);
            setExpandMode(false);
            this.file= file;
        }

        /**
         * Block index of the position; aligned positions differ in the upper bits, so this spreads
         * entries across the table.
         */
        public int hashCode(){ return (int)(position>>>CACHE_BLOCK_SHIFT); }

        public boolean equals(Object b){
            if(b instanceof CacheBlock){
                return position==((CacheBlock)b).position;
            } else{
                return false;
            }
        }

        /**
         * Writes only when the block was written to, and only its length bytes, so a block past
         * the end of the file writes nothing.
         */
        public void flush() throws IOException {
            if( isWrited() ){
                if( length>0 ){
                    file.seek(position);
                    file.write(buffer,0,length);
                }
                setWrited(false);
            }
        }

        /**
         * Flushes and detaches the current range, loads length bytes from position, and records
         * the new range.
         */
        public void map(long position,long length) throws IOException {
            unmap();
            if(length>0){
                file.seek(position);
                file.readFully(buffer,0,(int)length);
            }
            this.length= (int)length;
            this.position= position;
        }
        
        public void unmap() throws IOException{
            flush();
            position=-1L;
        }
    }
    
    /**
     * Created lazily and reused; both stream views move the same offset as direct calls, so
     * interleaving them shifts each other's position.
     */
    private MemoryInputStream in=null;
    private MemoryOutputStream out=null;
    
    public InputStream getInputStream(){
        if( in==null ){ in= new MemoryInputStream(); }
        return in;
    }

    public OutputStream getOutputStream(){
        if( out==null ){ out= new MemoryOutputStream(); }
        return out;
    }
    private class MemoryOutputStream extends OutputStream{
        public void write( int b_ ) throws IOException {
            CachedAccessFile.this.write( b_ );
        }
        public void write(byte b[],int off,int len) throws IOException {
            CachedAccessFile.this.write(b,off,len);
        }
    }

    private class MemoryInputStream extends InputStream{
        private int mark=0;
        
        public int read() throws IOException {
            return CachedAccessFile.this.read();
        }
        
        public int read( byte b[], int off, int len )
	    throws IOException
	{
            return CachedAccessFile.this.read(b,off,len);
        }

        public boolean markSupported(){ return true; }

        /**
         * readAheadLimit is ignored; reset returns to the recorded position however much has been
         * read.
         */
        public void mark( int readAheadLimit ){ mark= (int)CachedAccessFile.this.position(); }

        public long skip( long n ) throws IOException {
            return CachedAccessFile.this.skipBytes(n);
        }

        public void reset() throws IOException {
            CachedAccessFile.this.seek(mark);
        }

        /**
         * Narrows the remaining byte count to int for the InputStream contract.
         */
        public int available() throws IOException {
            return (int)CachedAccessFile.this.available();
        }
    }
}
