/*
 * Holds one log record: product, machine, process and thread identifiers, generation and receive
 * times, a level, a nest level, message strings and raw bytes. The constructors set LogLevel to
 * -1, the arrays to zero length and any string not passed in to empty; LogNestLevel keeps its
 * default of 0.
 */
package jp.co.cybelio.LogManager;

public class LogFormat
{
	public final static String cvsid = "$Revision: 8.0 $";
	
	public String		id_product;
	public String		id_machine;
	public String		id_process;
	public String		id_thread;
	public String		time_generate;
	public String		time_receive;
	
	public int			LogLevel;
	public int			LogNestLevel;
	
	public String[]	LogMessage;
	public byte[]		LogData;
	
	
	public LogFormat () {
		this.id_product		= "";
		this.id_machine		= "";
		this.id_process		= "";
		this.id_thread			= "";
		this.time_generate	= "";
		this.time_receive	= "";
		this.LogLevel		= -1;
		this.LogMessage		= new String[0];
		this.LogData		= new byte[0];
	}
	
	public LogFormat (String p, String m, String c, String t) {
		this.id_product		=  p;
		this.id_machine		= "";
		this.id_process		=  c;
		this.id_thread			=  t;
		this.time_generate	= "";
		this.time_receive	= "";
		this.LogLevel		= -1;
		this.LogMessage		= new String[0];
		this.LogData		= new byte[0];
	}
}
