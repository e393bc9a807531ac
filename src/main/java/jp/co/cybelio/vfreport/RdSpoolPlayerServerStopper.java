/*
 * A command-line tool that asks a running server to stop. It connects to the given host and port,
 * writes the single quit byte RDSP_SVR_QUIT, and reads one reply byte into returnCode. main runs
 * this exchange on a new thread, waits for it with join, and closes the streams and socket in a
 * finally block.
 */
package jp.co.cybelio.vfreport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * SVFサーバーを停止させるためのクラス
 *
 * @version $Revision: 5.0 $
 */
public class RdSpoolPlayerServerStopper implements Runnable {
	public static final String cvsid = "$Revision: 5.0 $";
	Socket socket;
	OutputStream os;
	InputStream in;
	/**
	 * Stays -105 if the reply is never read; in.read() gives -1 if the server closes without
	 * answering.
	 */
	int returnCode = -105;
	
	public RdSpoolPlayerServerStopper(String svfServerName, int svfServerPort)
		throws UnknownHostException,IOException {
		socket = new Socket(svfServerName, svfServerPort);
		os = socket.getOutputStream();
		in = socket.getInputStream();
	}

	public void run() {
		try {
			os.write(RdSpoolPlayerServerConstants.RDSP_SVR_QUIT);
			os.flush();
			returnCode = in.read();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void close( ) {
		if( os != null ){
			try{ os.close(); }
			catch(IOException e){
				;
			}
		}
		if( in != null ){
			try{ in.close(); }
			catch(IOException e){
				;
			}
		}
		if( socket != null ){
			try{ socket.close(); }
			catch(IOException e){
				;
			}
		}
	}

	public static void main(String args[]) throws Exception{
		// With fewer than two arguments, it only prints the usage line and never connects.
		if(args.length<2){
			System.out.println("Usage: "+RdSpoolPlayerServerStopper.class+" servername port");
		}else{
			String name = args[0];
			int port = Integer.parseInt(args[1]);
			RdSpoolPlayerServerStopper client = null;
			try{
				client = new RdSpoolPlayerServerStopper(name,port);
				Thread thread = new Thread(client);
				thread.start();
				thread.join();
			}finally{
				if(client!=null){
					client.close();
				}
			}
		}
	}
}
