package jp.co.cybelio.vfreport;

/**
 * Option flags of the EMF text output records.
 */
enum ExtTextOutOptions {
    /** the string holds glyph indexes, not characters */
    GLYPH_INDEX(0x0010);

    private final int code;

    ExtTextOutOptions(int code) {
        this.code = code;
    }

    /**
     * The raw bit, 0x0010 for GLYPH_INDEX, to test against an options word.
     */
    public int code() {
        return code;
    }
}
