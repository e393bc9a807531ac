/*
 * Keeps a growable array of fonts and serves as its own single-cursor iterator. satoFontsManage
 * packs the capacity and count, and iteratorManage packs a count snapshot and the cursor. add
 * allocates 8 slots on first use through newInstances and doubles the capacity when full, while
 * reset nulls the entries but keeps the capacity. getSATOFonts rewinds the shared cursor and
 * returns this, so only one iteration can run at a time.
 */
package jp.co.cybelio.vfreport;

import java.util.Iterator;

abstract class SATOFontManager<T extends SATOFont> implements Iterator<T> {
	
	private T[] satoFonts;
	
	// upper 32 bits: capacity, lower 32 bits: count
	private long satoFontsManage;
	
	// upper 32 bits: count, lower 32 bits: current index
	private long iteratorManage;
	
	
	
	protected abstract T[] newInstances(int initialCapacity);
	
	
	
	protected final void reset() {
		
		final long satoFontsManage = this.satoFontsManage;
		
		int i = (int)satoFontsManage;
		
		if ( 0 < i ) {
			
			final SATOFont satoFonts[] = this.satoFonts;
			
			do { satoFonts[--i] = null; } while ( ( 0 < i ) );
			
		}
		
		this.satoFontsManage = ( satoFontsManage >>> 32 << 32 );
		
	}
	
	
	
	protected final void add(T satoFont) {
		
		final long satoFontsManage = this.satoFontsManage;
		
		int capacity = (int)( satoFontsManage >>> 32 );
		
		final T[] satoFonts;
		
		int i;
		
		if ( 1 > capacity ) {
			
			satoFonts = this.newInstances(8);
			
			this.satoFonts = satoFonts;
			
			capacity = 8;
			
			i = 0;
			
		} else {
			
			i = (int)satoFontsManage;
			
			if ( capacity > i ) satoFonts = this.satoFonts;
			else {
				
				final T[] tmp = this.satoFonts;
				
				// With capacity 8 and count 8, capacity becomes 16, all 8 entries are copied, and
				// the new font goes to index 8.
				capacity <<= 1;
				
				satoFonts = this.newInstances( capacity );
				
				System.arraycopy( tmp, 0, satoFonts, 0, i );
				
				this.satoFonts = satoFonts;
				
			}
			
		}
		
		satoFonts[i] = satoFont;
		
		this.satoFontsManage = ( (long)capacity << 32 | ( i + 1 ) );
		
	}
	
	
	
	protected final boolean isEmpty() {
		
		final int i = (int)this.satoFontsManage;
		
		return ( 1 > i );
		
	}
	
	
	
	protected final Iterator<T> getSATOFonts() {
		
		// Takes a snapshot of the count, so fonts added afterwards are not visited by this
		// iteration.
		this.iteratorManage = ( (long)(int)this.satoFontsManage << 32 );
		
		return this;
		
	}
	
	
	
	@Override
	public final void remove() {}
	
	
	
	@Override
	public final boolean hasNext() {
		
		final long iteratorManage = this.iteratorManage;
		
		return ( ( iteratorManage >>> 32 ) > (int)iteratorManage );
		
	}
	
	
	
	@Override
	public final T next() {
		
		final long iteratorManage = this.iteratorManage;
		
		final int from = (int)iteratorManage;
		
		this.iteratorManage = ( iteratorManage + 1L );
		
		return this.satoFonts[from];
		
	}
	
}
