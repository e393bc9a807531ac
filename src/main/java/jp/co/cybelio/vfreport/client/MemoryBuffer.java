package jp.co.cybelio.vfreport.client;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * A growable byte array that is read and written through one shared offset; length marks the end
 * of valid data and may be less than buffer.length.
 */
public class MemoryBuffer implements DataInput, DataOutput {
  public static final String cvsid="$Revision: 1.2 $";

  /**
   * The platform default charset name, taken from a reader over an empty stream; used when no
   * encoding is set.
   */
  public static final String SYSTEM_ENCODING=
    new InputStreamReader(new ByteArrayInputStream(new byte[0])).getEncoding();

  public MemoryBuffer() {
    this(32);
  }
  public MemoryBuffer(int size) {
    buffer=new byte[size];
    length=0;
    offset=0;
    writed=false;
    expandible=true;
    encoding=SYSTEM_ENCODING;
  }
  public MemoryBuffer(byte[] b) throws IOException {
    this(b,0,b.length);
  }
  public MemoryBuffer(byte[] b,int off,int len) throws IOException {
    this(len);
    write(b,off,len);
    // The copy-in write sets writed, so it is cleared here; a buffer built from existing bytes
    // starts as not modified and positioned at 0.
    writed=false;
    seek(0);
  }
  public void close() {}

  public void setCharacterEncoding(String enc) {
    encoding=enc;
  }
  public String getCharacterEncoding() {
    return encoding;
  }
  public void setStringEncoding(String enc) {
    setCharacterEncoding(enc);
  }
  public String getStringEncoding() {
    return getCharacterEncoding();
  }

  public void setExpandMode(boolean expandible) {
    this.expandible=expandible;
  }
  public boolean getExpandMode() {
    return expandible;
  }

  public boolean isWrited() {
    return writed;
  }
  public void setWrited(boolean v) {
    writed=v;
  }

  public int position() {
    return offset;
  }
  public void seek(int pos) {
    offset=pos;
  }
  /**
   * Returns the offset before the move. Offsets are not checked, so a position past length or
   * below zero can result; an unknown mode leaves the offset unchanged.
   */
  public int seek(int off,int mode) {
    int rv=offset;
    switch(mode) {
    case SEEK_SET:
      offset=off;
      break;
    case SEEK_CUR:
      offset+=off;
      break;
    case SEEK_END:
      offset=length+off;
      break;
    }
    return rv;
  }

  public int length() {
    return length;
  }
  /**
   * Growing keeps the old bytes; shrinking only lowers length and leaves the bytes past it in the
   * array.
   */
  public void setLength(int newLength) throws IOException {
    expand(newLength);
    length=newLength;
  }
  public byte[] getBuffer() {
    return buffer;
  }
  /**
   * Never shrinks. With expand mode off, growth past the array capacity throws EOFException
   * instead of reallocating.
   */
  public void expand(int newLength) throws IOException {
    if(newLength>length) {
      if(newLength>buffer.length) {
	if(!expandible)
	  throw new EOFException();

	// BUFFER_EXPAND_SIZE is 0x1FFF, so this rounds up to the next multiple of 8192 strictly above
	// newLength, e.g. 10000 becomes 16384 and 8192 becomes 16384.
	byte[] newbuf=new byte[(newLength+BUFFER_EXPAND_SIZE)&~(BUFFER_EXPAND_SIZE)];
	System.arraycopy(buffer,0,newbuf,0,length);
	buffer=newbuf;
      }
      length=newLength;
    }
  }

  /**
   * Initialize a block.<br>
   *
   * Initialize data for writing block and skip size info field.
   */
  public void initBlock() throws IOException {
    seek(0);
    setLength(0);
    // Reserves 4 bytes at the front for the block size; writeBlockTo fills it in later.
    writeInt(0);
  }
  /**
   * Output data to an output stream.
   */
  public void writeTo(OutputStream output) throws IOException {
    output.write(buffer,0,length);
  }
  /**
   * Output a block to an output stream.<br>
   *
   * Case block size is 0, nothing to do for this method.
   */
  public void writeBlockTo(OutputStream output) throws IOException {
    writeBlockTo(output,false);
  }
  /**
   * Output a block to an output stream with flush.<br>
   *
   * Case block size is 0, nothing to do for this method.<br>
   * If flush is true, flush the output stream.
   */
  public void writeBlockTo(OutputStream output,boolean flush) throws IOException {
    seek(0);
    // Skips the 4-byte size field so that available() counts only the payload after it.
    readInt();
    int len=available();
    if(len>0) {
      seek(0);
      // The size field holds the payload length, not counting its own 4 bytes; output is the field
      // followed by the payload.
      writeInt(len);
      writeTo(output);
    }
    if(flush) output.flush();
  }
  /**
   * Input data from an input stream.
   */
  public void readFrom(InputStream input,int off,int len) throws IOException {
    setLength(off+len);
    readFully(input,buffer,off,len);
  }
  /**
   * Read a block from an input stream.<br>
   *
   * Be infinitely waited, if input stream's length is 0 or no more data.
   */
  public void readBlockFrom(InputStream input) throws IOException {
    int len;

    // Blocks of length 0 are read and discarded, so this returns only after a non-empty block.
    do {
      seek(0);
      writeInt(0);
      // position() is 4 after writeInt, so this reads exactly the 4-byte length header into bytes
      // 0 to 3.
      this.readFrom(input,0,position());
      seek(0);
      len=readInt();
    } while(len==0);

    int off=position();
    // Rejects negative lengths and lengths whose end offset would overflow int before any buffer
    // is allocated.
    if((len<0)||(len>Integer.MAX_VALUE-off))
      throw new IOException("Illegal block length: "+len);
    int end=off+len;
    while(off<end) {
      // Reads in chunks of at most max(off, 8192) bytes, so the buffer grows by roughly doubling
      // as data actually arrives instead of allocating a forged large length up front. Example:
      // off=4 reads 8192, then up to 8196, then 16392.
      int n=Math.min(end-off,Math.max(off,BUFFER_EXPAND_SIZE+1));
      this.readFrom(input,off,n);
      off+=n;
    }
  }

  /**
   * Reads data from an input stream.<br>
   *
   * It's same behavior by reading len bytes from readFully method of
   * java.io.DataInputStream.<br>
   *
   * Be infinitely waited, until can read len bytes data from input stream.
   */
  public static void readFully(InputStream input,byte[] b,int off,int len) throws IOException {
    int n=0,count;
    // A read that returns 0 does not end the loop, so a stream that keeps returning 0 will spin
    // here.
    while(n<len) {
      count=input.read(b,off+n,len-n);
      if(count<0) throw new EOFException();
      n+=count;
    }
  }

  /**
   * Write an int data as byte data.
   */
  public void write(int b) throws IOException {
    int i=offset+1;
    // Writes overwrite existing bytes at the offset and grow length only when passing the current
    // end.
    if(length<i) expand(i);
    offset=i;
    writed=true;
    buffer[i-1]=(byte)b;
  }
  /**
   * Write a byte array.<br>
   *
   * Same as <code>write(b,0,b.length)</code>.<br>
   *
   * @see #write(byte[],int,int)
   */
  public void write(byte[] b) throws IOException {
    write(b,0,b.length);
  }
  /**
   * Write a byte array specified with length from offset.
   */
  public void write(byte[] b,int off,int len) throws IOException {
    if(b==null) {
      throw new NullPointerException();
    } else if((off<0)||(off>b.length)||(len<0)||
	      ((off+len)>b.length)||((off+len)<0)) {
      throw new IndexOutOfBoundsException();
    } else if(len==0) {
      return;
    }
    int i=offset+len;
    if(length<i) expand(i);
    offset=i;
    writed=true;
    System.arraycopy(b,off,buffer,i-len,len);
  }
  /**
   * Write a boolean data as byte data.
   */
  public void writeBoolean(boolean v) throws IOException {
    write((v?1:0));
  }
  /**
   * Write an int data as byte data.
   */
  public void writeByte(int v) throws IOException {
    write(v);
  }
  /**
   * Write an int data as short data.
   */
  public void writeShort(int v) throws IOException {
    int i=offset+2;
    if(length<i) expand(i);
    offset=i;
    writed=true;
    byte[] b=buffer;
    b[i-2]=(byte)(v>> 8);
    b[i-1]=(byte) v;
  }
  /**
   * Write an int data as char data.
   */
  public void writeChar(int v) throws IOException {
    int i=offset+2;
    if(length<i) expand(i);
    offset=i;
    writed=true;
    byte[] b=buffer;
    b[i-2]=(byte)(v>> 8);
    b[i-1]=(byte) v;
  }
  /**
   * Write an int data.
   */
  public void writeInt(int v) throws IOException {
    int i=offset+4;
    if(length<i) expand(i);
    offset=i;
    writed=true;
    byte[] b=buffer;
    b[i-4]=(byte)(v>>24);
    b[i-3]=(byte)(v>>16);
    b[i-2]=(byte)(v>> 8);
    b[i-1]=(byte) v;
  }
  /**
   * Write a long data.
   */
  public void writeLong(long v) throws IOException {
    int i=offset+8;
    if(length<i) expand(i);
    offset=i;
    writed=true;
    int h=(int)(v>>32);
    int l=(int) v;
    byte[] b=buffer;
    b[i-8]=(byte)(h>>24);
    b[i-7]=(byte)(h>>16);
    b[i-6]=(byte)(h>> 8);
    b[i-5]=(byte) h;
    b[i-4]=(byte)(l>>24);
    b[i-3]=(byte)(l>>16);
    b[i-2]=(byte)(l>> 8);
    b[i-1]=(byte) l;
  }
  /**
   * Write a float data.
   */
  public void writeFloat(float v) throws IOException {
    writeInt(Float.floatToIntBits(v));
  }
  /**
   * Write a double data.
   */
  public void writeDouble(double v) throws IOException {
    writeLong(Double.doubleToLongBits(v));
  }
  /**
   * Write a string as the low byte of each char.
   */
  public void writeBytes(String s) throws IOException {
    char[] chars=s.toCharArray();
    // Reserves space once for all chars; only the low 8 bits of each char are kept.
    expand(offset+chars.length);
    for(int i=0;i<chars.length;i++)
      buffer[offset++]=(byte)chars[i];
    writed=true;
  }
  /**
   * Write a char data array.
   */
  public void writeChars(String s) throws IOException {
    char[] chars=s.toCharArray();
    expand(offset+(chars.length<<1));
    for(int i=0;i<chars.length;i++) {
      buffer[offset++]=(byte)(chars[i]>>8);
      buffer[offset++]=(byte) chars[i];
    }
    writed=true;
  }
  /**
   * Write a UTF-8 encoded string.
   */
  public void writeUTF(String str) throws IOException {
    // Goes through the output stream so DataOutputStream's modified UTF-8 with a 2-byte length
    // prefix is produced; closing it only closes the wrapper stream here.
    DataOutputStream dos=new DataOutputStream(getOutputStream());
    dos.writeUTF(str);
    dos.close();
    writed=true;
  }
  /**
   * Write a length encoded string.
   */
  public void writeString(String str) throws IOException {
    writeString(str,encoding);
  }
  /**
   * Write a length encoded string in the given encoding.
   */
  public void writeString(String str,String enc) throws IOException {
    // Wire form is a 4-byte length then bytes: -1 stands for null and 0 for the empty string, with
    // no bytes following.
    if(str==null) {
      writeInt(-1);
    } else if(str.length()==0) {
      writeInt(0);
    } else {
      byte[] b=(enc!=null?str.getBytes(enc):str.getBytes());
      writeInt(b.length);
      write(b);
    }
  }

  /**
   * Returns byte count of this buffer.<br>
   *
   * Here denotes it of rest in buffer.
   */
  public int available() throws IOException {
    // Clamped at 0 because seek can place the offset past length.
    int rv=length-offset;
      return (rv>0?rv:0);
  }
  /**
   * Reads a byte data, and returns a negative value if end of buffer.
   */
  public int read() throws IOException {
    return(offset<length?(buffer[offset++]&0xFF):-1);
  }
  /**
   * Reads byte data as much as b.length.
   */
  public int read(byte[] b) throws IOException {
    return read(b,0,b.length);
  }
  /**
   * Reads data as much as len from offset.
   */
  public int read(byte[] b,int off,int len) throws IOException {
    if(b==null) {
      throw new NullPointerException();
    } else if((off<0)||(off>b.length)||(len<0)||
	      ((off+len)>b.length)||((off+len)<0)) {
      throw new IndexOutOfBoundsException();
    } else if(len==0) {
      return 0;
    }
    int avail=length-offset;
    if(avail<=0) return -1;
    if(avail<len) len=avail;
    System.arraycopy(buffer,offset,b,off,len);
    offset+=len;
    return len;
  }
  /**
   * Reads data as much as b.length to b.
   */
  public void readFully(byte[] b) throws IOException {
    readFully(b,0,b.length);
  }
  /**
   * Reads data as much as len from offset to b.
   */
  public void readFully(byte[] b,int off,int len) throws IOException {
    if(b==null) {
      throw new NullPointerException();
    } else if((off<0)||(off>b.length)||(len<0)||
	      ((off+len)>b.length)||((off+len)<0)) {
      throw new IndexOutOfBoundsException();
    } else if(len==0) {
      return;
    }
    int i=offset+len;
    // Fails without moving the offset when fewer than len bytes remain.
    if(length<i) throw new EOFException();
    System.arraycopy(buffer,offset,b,off,len);
    offset=i;
    return;
  }
  /**
   * Skip bytes.
   */
  public int skipBytes(int n) throws IOException {
    if(n<=0) return 0;
    int avail=length-offset;
    if(avail<n) n=avail;
    offset+=n;
    return n;
  };

  /**
   * Read a boolean data, and returns false if 0, true otherwise.
   */
  public boolean readBoolean() throws IOException {
    int ch=read();
    if(ch<0) throw new EOFException();
    return (ch!=0);
  }
  /**
   * Read a byte data.
   */
  public byte readByte() throws IOException {
    int ch=read();
    if(ch<0) throw new EOFException();
    return (byte)ch;
  }
  /**
   * Read a unsigned byte data.
   */
  public int readUnsignedByte() throws IOException {
    int ch=read();
    if(ch<0) throw new EOFException();
    return ch;
  }
  /**
   * Read a short data.
   */
  public short readShort() throws IOException {
    int i=offset+2;
    if(length<i) throw new EOFException();
    offset=i;
    byte[] b=buffer;
    return (short)(((b[i-2]&0xFF)<<8)+(b[i-1]&0xFF));
  }
  /**
   * Read a unsigned short data, and returns an int value.
   */
  public int readUnsignedShort() throws IOException {
    int i=offset+2;
    if(length<i) throw new EOFException();
    offset=i;
    byte[] b=buffer;
    return (((b[i-2]&0xFF)<<8)+(b[i-1]&0xFF));
  }
  /**
   * Read a char data.
   */
  public char readChar() throws IOException {
    int i=offset+2;
    if(length<i) throw new EOFException();
    offset=i;
    byte[] b=buffer;
    return (char)(((b[i-2]&0xFF)<<8)+(b[i-1]&0xFF));
  }
  /**
   * Read a char data specified with size.
   */
  public String readChars(int len) throws IOException {
    int i=offset;
    int j=i+(len<<1);
    if(length<j) throw new EOFException();
    offset=j;
    byte[] b=buffer;
    char[] buf=new char[len];
    for(j=0;j<len;j++) {
      int off=i+(j<<1);
      buf[j]=(char)(((b[off]&0xFF)<<8)+(b[off+1]&0xFF));
    }
    return new String(buf);
  }
  /**
   * Read an int data.
   */
  public int readInt() throws IOException {
    int i=offset+4;
    if(length<i) throw new EOFException();
    offset=i;
    byte[] b=buffer;
    return (((b[i-4]&0xFF)<<24)+((b[i-3]&0xFF)<<16)
	   +((b[i-2]&0xFF)<< 8)+((b[i-1]&0xFF)));
  }
  /**
   * Read a long data.
   */
  public long readLong() throws IOException {
    int i=offset+8;
    if(length<i) throw new EOFException();
    offset=i;
    byte[] b=buffer;
    int h=(((b[i-8]&0xFF)<<24)+((b[i-7]&0xFF)<<16)
	   +((b[i-6]&0xFF)<< 8)+((b[i-5]&0xFF)));
    int l=(((b[i-4]&0xFF)<<24)+((b[i-3]&0xFF)<<16)
	   +((b[i-2]&0xFF)<< 8)+((b[i-1]&0xFF)));
    // The low word is masked so its sign bit does not spill into the high 32 bits.
    return (((long)h<<32)+(l&0xFFFFFFFFL));
  }
  /**
   * Read a float data.
   */
  public float readFloat() throws IOException {
    return Float.intBitsToFloat(readInt());
  }
  /**
   * Read a double data.
   */
  public double readDouble() throws IOException {
    return Double.longBitsToDouble(readLong());
  }
  /**
   * Reads a string as a line.
   */
  public String readLine() throws IOException {
    // Each byte becomes one char, so multi-byte encodings are not decoded; CR, LF and CRLF all end
    // a line.
    StringBuffer buf=new StringBuffer();
    int c;
    loop:
    while(true) {
      switch(c=read()) {
      case -1:
      case '\n':
	break loop;
      case '\r':
	int next=read();
	// push back only a byte that was actually consumed
	if((next!=-1)&&(next!='\n')) seek(-1,SEEK_CUR);
	break loop;
      default:
	buf.append((char)c);
      }
    }
    // Returns null only at end of data with nothing read; an empty line returns "".
    if((c==-1)&&(buf.length()==0)) return null;
    return buf.toString();
  }
  /**
   * Read a UTF-8 encoded string.
   */
  public String readUTF() throws IOException {
    return DataInputStream.readUTF(this);
  }
  /**
   * Read a length encoded string.
   */
  public String readString() throws IOException {
    return readString(encoding);
  }
  /**
   * Read a length encoded string in the given encoding.
   */
  public String readString(String enc) throws IOException {
    String rv;
    int len=readInt();
    if(len<0) {
      rv=null;
    } else if(len==0) {
      rv="";
    } else {
      int off=offset;
      // Checked before moving the offset, so a short buffer leaves the position at the start of
      // the string bytes.
      if(length<off+len) throw new EOFException();
      offset=off+len;
      rv=(enc!=null?new String(buffer,off,len,enc):new String(buffer,off,len));
    }
    return rv;
  }

  public static final int SEEK_SET=0;
  public static final int SEEK_CUR=1;
  public static final int SEEK_END=2;

  protected byte[] buffer;
  protected int length;
  protected int offset;
  protected boolean writed;
  protected boolean expandible;
  protected String encoding;

  private static final int BUFFER_EXPAND_SIZE=0x2000-1;

  public InputStream getInputStream() {
    if(in==null) in=new MemoryInputStream();
    return in;
  }
  public OutputStream getOutputStream() {
    if(out==null) out=new MemoryOutputStream();
    return out;
  }

  private MemoryInputStream in=null;

  private class MemoryInputStream extends InputStream {
    private int mark=0;
    public int read() throws IOException {
      return MemoryBuffer.this.read();
    }
    public int read(byte[] b,int off,int len) throws IOException {
      return MemoryBuffer.this.read(b,off,len);
    }
    public boolean markSupported() {
      return true;
    }
    /**
     * The current position is stored as the place to return to; the read limit is not used.
     */
    public void mark(int pos) {
      mark=MemoryBuffer.this.position();
    }
    public long skip(long n) throws IOException {
      // Casting to int truncates counts above Integer.MAX_VALUE.
      return MemoryBuffer.this.skipBytes((int)n);
    }
    public void reset() throws IOException {
      MemoryBuffer.this.seek(mark);
    }
    public int available() throws IOException {
      return MemoryBuffer.this.available();
    }
  }

  private MemoryOutputStream out=null;

  private class MemoryOutputStream extends OutputStream {
    public void write(int b) throws IOException {
      MemoryBuffer.this.write(b);
    }
    public void write(byte[] b,int off,int len) throws IOException {
      MemoryBuffer.this.write(b,off,len);
    }
  }
}
