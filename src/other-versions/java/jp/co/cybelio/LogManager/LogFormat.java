/*
 * Holds the identity and content fields of one log record. The no-argument constructor sets every
 * string to empty text, the level to -1 and both arrays to zero length, so none of these fields
 * start out null.
 */
package jp.co.cybelio.LogManager;

/**
 * Logの書式
 *
 */
public class LogFormat {

	public static final String cvsid = "$Revision: 5.0 $";



	public String id_product;
	/**
	 * Starts empty; when the connection is initialized, an empty value here is replaced by the
	 * socket's peer address.
	 */
	public String id_machine;
	public String id_process;
	public String id_thread;
	public String time_generate;
	public String time_receive;
	public int    LogLevel;
	public String[] LogMessage;
	public byte[] LogData;


	public LogFormat(){

		id_product    = "";
		id_machine    = "";
		id_process    = "";
		id_thread     = "";
		time_generate = "";
		time_receive  = "";
		LogLevel      = -1;
		LogMessage    = new String[0];
		LogData       = new byte[0];
	}

	public LogFormat(String id_product,String machine,String id_process,String id_thread){

		this.id_product = id_product;
		id_machine      = "";
		this.id_process = id_process;
		this.id_thread  = id_thread;
		time_generate   = "";
		time_receive    = "";
		LogLevel        = -1;
		LogMessage      = new String[0];
		LogData         = new byte[0];
	}
}
