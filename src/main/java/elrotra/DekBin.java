/*
 * Starts and supervises the DekHost helper process that the library reaches on the port held in
 * Command.serverPort. launch first asks for a version reply; if none comes, it runs startBin on a
 * timer thread and polls for a reply, moving to the next port when the process prints a bind
 * failure or stays silent. startBin extracts the binary for the current OS from the classpath into
 * a temp file and runs it. Once a reply arrives, a repeating watchdog checks liveness and calls
 * launch again after repeated misses. The threads share static fields: exiting halts retries,
 * dekHostBindFailed flags bind errors, and errorStr keeps the last failure text.
 */
package elrotra;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

public class DekBin { 
	
	/**
	 * Holds the last process started; startBin also stores the uname, chmod and gksudo probes here
	 * before the host itself.
	 */
	static Process myProcess = null;
	static File tempProcessFile = null;
	/**
	 * Set by stop from any thread; read by the launch loop and by the timer tasks.
	 */
	static volatile boolean exiting = false;
	/**
	 * The exact value checkVersion requires the running host to report.
	 */
	static int version = 0x20026;
	static String errorStr = null;
	/**
	 * Set by startBin's output reader on its timer thread when a line contains "bind failed";
	 * launch clears it before each attempt.
	 */
	static volatile boolean dekHostBindFailed = false;
	/**
	 * Countdown of failed version queries, shared by launch's startup polling and the watchdog.
	 */
	static volatile int retriescheck = 0;
	
	/**
	 * Return a descriptive error message
	 * @return A String with a description message
	 */
	public static String getError(){
		return errorStr;
	}
	
	
	/**
	 * 	Start DekHost process if not already running
	 * @return true if success, false otherwise
	 */
	public static boolean launch() {

		boolean ret=false;
		int retriesbinds = 10;
		
		// -1 means no reply; a host already answering on the current port is reused and nothing is
		// extracted.
		if (Command.getDekHostVersion() !=-1){
			System.out.println("ElroTra: DekHost already running in port "+Command.serverPort);
			ret = true;
		}
		else {
			// Up to 10 attempts, each on a port one higher than the last failed one, so starting
			// at port P the fourth attempt uses P+3.
			while (!exiting && !ret && retriesbinds-->0){
				// Run DekBin in a separate thread
				dekHostBindFailed = false;
				// startBin blocks while reading the process output, so it runs on its own timer
				// thread; the task cancels its timer so that thread ends afterwards.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					public void run() {
						if (!exiting)
							startBin();
						timer.cancel();
					}
				}, 0);

				// Sleeps before first version check
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Check if DekBin is running by asking version
				retriescheck=4; 
				// Also stops as soon as the output reader reports a bind failure, which is checked
				// before each query.
				while(!dekHostBindFailed){
					ret = (Command.getDekHostVersion() !=-1);
					if (ret){
						break;
					}
					else{
						retriescheck--;
						if (retriescheck>0){
							//wait and retry
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							continue;
						}
						else {
							//retry binding
							System.err.println("ElroTra: Error starting DekHost");
							
							Command.serverPort++;
							ret = false;
							break;
						}
					}
				}
				if (dekHostBindFailed){
					System.err.println("ElroTra: DekHost reports bind failed");
			
					Command.serverPort++;
					ret = false;
				}
			}
		}
		
		// Watchdog that starts at once and repeats every 5 s; a reply resets the count to 4, and 4
		// misses in a row cancel it and relaunch unless stopping.
		if (ret){
			retriescheck=4; 
			Timer timer2 = new Timer();
			timer2.schedule(new TimerTask() {
						
				public void run() {
					if (Command.getDekHostVersion() ==-1){
						System.err.println("ElroTra: DekHost is not alive! (retry "+retriescheck+")");
						retriescheck--;
						if (retriescheck<=0){
							cancel();
							timer2.cancel();
							if (!exiting){
								// Runs on the watchdog's timer thread; a successful relaunch
								// starts its own watchdog.
								launch();			
							}
						}
					}
					else{
						retriescheck=4; 
					}
				}
			},0, 5000);
		}
		else{
			// Keeps a more specific message already set by startBin.
			if (errorStr == null){
				errorStr="DekHost cannot be started!";
			}
		}

		return ret;
		
	}
	
    private static URI getFile(String name, String extension) throws IOException {
        InputStream in = null;
    	OutputStream out = null;
    	URI ret = null;
        int read;
        
        // Each call makes a new temp file whose name ends with the given extension, such as
        // "SctDekHost.exe".
        tempProcessFile = File.createTempFile("elrotra",extension);
		tempProcessFile.deleteOnExit();
        try{
            in = new DekBin().getClass().getResourceAsStream("/binaries/"+name);
            out = new FileOutputStream(tempProcessFile);
            byte[] buffer = new byte[1024];
            if (in != null) {
                    while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                    }
                    ret = tempProcessFile.toURI();
            }
        }
        catch (Exception e){
        	// On a copy failure the temp file is removed and null returned; finally still closes
        	// both streams.
        	tempProcessFile.delete();
        	tempProcessFile = null;
        	return ret;
        }
        finally{
        	streamClose(in);
        	streamClose(out);
        }
        return ret;
    }
    
    private static void streamClose(Closeable s){
    	try {
    		if (s != null)
    			s.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Returns the filesystem path of the extracted copy, or null when the resource is missing or
	 * extraction throws.
	 */
	private static String extractBin(String fileInResourceName, String ExeName) {
		
		URI u;
		try {
			u = getFile(fileInResourceName,ExeName);
			System.out.println(u);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		if (u!=null){
			return u.getPath();
		}
		else
			return null;
	}

	/**
	 * Builds the OS-specific command, runs it, then echoes its output until the process closes its
	 * stdout, which keeps this thread alive as long as the host runs.
	 */
	static void startBin() {
		try {
			String commandLine[]=null;
			
			String so = System.getProperty("os.name");
			System.out.println("Operating System: "+so);
			
			// true runs a single string that exec splits on whitespace; false passes an argument
			// array so the osascript script stays one argument.
			boolean needsLoopup = true;
			
			if (so.startsWith("Windows")){
				needsLoopup = true;
				commandLine = new String[1];  
				commandLine[0] = extractBin("SctDekHost_WIN32","SctDekHost.exe");
				if (commandLine[0] != null)
					commandLine[0] = commandLine[0]+" "+Command.serverPort;		
				else
					errorStr="Windows DekHost executable cannot be found!";

			}
			else if (so.startsWith("Linux")){
				needsLoopup = true;
				commandLine = new String[1];
				boolean isx64 = false;
				
				// Check 32 or 64 bit architecture to find the right binary
 		       	myProcess = Runtime.getRuntime().exec("uname -a ");

		        BufferedReader inputu = new BufferedReader(
	                new InputStreamReader(myProcess.getInputStream()));  

		        String line;
					while ((line = inputu.readLine()) != null) {
		            if (line.contains("x86_64"))
		            	isx64 = true;
					System.out.println("uname: "+line);
		        }
		        inputu.close();
		        
				if (isx64)
					commandLine[0] = extractBin("SctDekHost_UBUNTU64","SctDekHost");
				else
					commandLine[0] = extractBin("SctDekHost_UBUNTU32","SctDekHost");
				if (commandLine[0] != null){
					myProcess = Runtime.getRuntime().exec("chmod +x "+commandLine[0]);
					commandLine[0] = commandLine[0]+" "+Command.serverPort;
					// Run through gksudo only when it is available
					try{
			 			// When gksudo cannot be started, exec throws and the command runs without
			 			// it.
			 			myProcess = Runtime.getRuntime().exec("gksudo -h");
			 			commandLine[0] = "gksudo "+commandLine[0];
					}
					catch (Exception e){
					}
				}
				else
					errorStr="Linux DekHost executable cannot be found!";
					

			}
		    else if (so.startsWith("Mac")){
				// The script marks the binary executable, then runs it with the port, with
				// administrator privileges.
				needsLoopup = false;	
				commandLine = new String[3];  
				commandLine[2] = extractBin("SctDekHost_OSX","SctDekHost");
		        if (commandLine[2]!=null){
		        	commandLine[0] = "osascript";
		        	commandLine[1] = "-e";
		        	commandLine[2] = "do shell script \"chmod +x "+ commandLine[2] + ";" 
		        			+ commandLine[2] + "  "+Command.serverPort+"\" with administrator privileges";
		        }
		        else
		        	errorStr="Mac OSX DekHost executable cannot be found!";
		        
			}
			else{
				errorStr="This Operating System is not supported!";
			}
			
			// A command exists only when extraction succeeded; otherwise errorStr already says
			// why.
			if (commandLine!=null && commandLine[0]!=null){
				System.out.println("ElroTra: Starting DekHost in port "+Command.serverPort);

				if (needsLoopup)
					myProcess = Runtime.getRuntime().exec(commandLine[0]);
				else
					myProcess = Runtime.getRuntime().exec(commandLine);

		        BufferedReader input =
		                new BufferedReader
		                  (new InputStreamReader(myProcess.getInputStream()));  
		        String line;
		        while ((line = input.readLine()) != null) {
		            if (line.contains("bind failed"))
		            	dekHostBindFailed = true;
		            System.out.println("DekHost: "+line);
		        }
		        input.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Dropping the reference means stop has no process to destroy.
			myProcess = null;
			errorStr="Java Exception starting DekHost!";
		}
	}
	
	/**
	 * Stops and delete the running DekHost process
	 */
	public static void stop() {
		// Set first so the launch loop and the watchdog stop retrying.
		exiting = true;

		if (myProcess!=null) 
			myProcess.destroy();
		
		if (tempProcessFile!=null) 
			tempProcessFile.delete();
	}	


	/**
	 * Set the Url/Port of the server (DekHost)
	 * @param server Server IP or URL
	 * @param port Port of the server
	 */
	public static void setServer(String server, int port){
		// launch reads and increments serverPort, so call this before launch.
		Command.serverUrl = server;
		Command.serverPort = port;
	}
	
	/**
	 * Check if the DekHost process running has the required version
	 * @return True or false
	 */
	public static boolean checkVersion() {

		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		int version = Command.getDekHostVersion();
		System.out.println(String.format("ElroTra: DekHost version 0x%06x", version));
        

		// An exact match is required; -1 (no reply) also fails.
		if (version != DekBin.version){
			return false;
		}
		else
			return true;
	}	

}
