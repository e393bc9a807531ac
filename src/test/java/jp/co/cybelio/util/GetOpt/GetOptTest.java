/*
 * Checks how GetOpt walks a command line: each isValidOpt call moves to the next option, and
 * getOptChar and getOptArg then describe that option until the next call.
 */
package jp.co.cybelio.util.GetOpt;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The command-line rules that the spooler and server starts rest on. */
class GetOptTest
{
    /**
     * Each entry is a short name, a long name, and ":" if the option takes a value or "" if it
     * takes none.
     */
    static final String[][] OPTS = { { "h", "help", "" }, { "s", "server", ":" }, { "p", "port", ":" } };

    @Test
    void shortLongAndMissingValues()
    {
        GetOpt g = new GetOpt( new String[] { "-p", "515", "--server=host1", "-x", "-s" }, OPTS );
        assertTrue( g.isValidOpt() );
        assertEquals( 'p', g.getOptChar() );
        assertEquals( "515", g.getOptArg() );
        assertTrue( g.isValidOpt() );
        assertEquals( 's', g.getOptChar() );
        assertEquals( "host1", g.getOptArg() );
        assertTrue( g.isValidOpt() );
        // -x matches no entry in OPTS, so it comes back as '?'.
        assertEquals( '?', g.getOptChar() );
        assertTrue( g.isValidOpt() );
        // -s is the last argument and has no value after it, so it comes back as ':' rather than
        // 's'.
        assertEquals( ':', g.getOptChar() );
        // No arguments are left, so the walk ends.
        assertFalse( g.isValidOpt() );
    }
}
