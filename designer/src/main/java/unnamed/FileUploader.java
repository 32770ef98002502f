package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Base class for sending files to a URL, with a progress display and
 * listeners that are notified of the result.
 */
public class FileUploader {
	/** Line terminator written after each line */
	public static final byte[] CRLF = {13,10};

    public ProgressWindow progress;

	public boolean finished=false;
	public long bytesSent=0;
	public Vector listeners=new Vector();
	public Object lock=new Object();
    public JComponent parentComponent = null;
	public long totalBytes = 0;

    public FileNameMap fileNameMap;
	public String url = "";
	public String fileName;
	/**
	 * Fires every 100 ms on the Swing event thread. It shares lock with stop so state checks and
	 * resets do not interleave.
	 */
	public Timer timer=new Timer(100,new ActionListener() {
		public void actionPerformed(ActionEvent e) {
 			synchronized(lock) {
				if(!finished) {
					if(bytesSent>0) {
					    progress.update((int) bytesSent);
                        if (! progress.isShowing())
    						progress.setVisible(true);
                    }
				} else {
					stop();
				}
			}
		}
	});
	public int retries=0;
	public boolean enabled=true;
	public boolean cancelled=false;


	/**
	 * Creates a new FileUploader. Use create() to get an uploader
	 * for the protocol of the target URL.
	 */
	public FileUploader() {
        progress = new ProgressWindow();
        fileNameMap = URLConnection.getFileNameMap();
	}


	/**
	 * Creates the appropriate uploader protocol for the given target.
	 */
	public static FileUploader create(FileDropTarget t,String url) {
		FileUploader f;

		if (t != null && t.getMode() != FileDropTarget.MODE_NONE) {
			if(url.startsWith("ftp://")) {
				f=new RecursiveUploader();
			} else {
				f=new RecursiveFileSender();
                ((HttpUploader) f).setMessage(t.getMessage());
			}
		} else {
			if(url.startsWith("ftp://")) {
				f=new FtpUploader();
			} else {
				f = new HttpUploader();
                if (t != null) {
                    ((HttpUploader) f).setMessage(t.getMessage());
                }
			}
		}
		// The URL is set and the target registered as listener before the uploader is returned, so
		// results reach it.
		f.setUrl(url);
		if (t != null) {
		    f.addListener(t);
        }
		return f;
	}


    /**
    * Appends the line specified to the output stream given followed by a
    * carriage return and new line character (13,10)
    * @param out The output stream to print the line to
    * @param line The line to append
    * @throws IOException If writing to the stream fails.
    * @throws UnsupportedEncodingException Declared for the encoding of the line.
    */
   public void writeLine(OutputStream out, String line) throws IOException,UnsupportedEncodingException {
           // Uses the platform default encoding. totalBytes counts the encoded bytes plus 2 for
           // CRLF, so "abc" adds 5.
           out.write(line.getBytes());
           out.write(CRLF);
           totalBytes +=line.getBytes().length + CRLF.length;
   }

   /**
	 * Sets the url of the server
	 */
	public void setUrl(String url) {
		this.url=url;
	}




	public void addListener(ResultListener l) {
		// Copies, appends and then swaps in the new Vector, so a Vector already being read is
		// never modified. Adding a listener twice has no effect.
		Vector copy=listeners==null?new Vector(2):(Vector)listeners.clone();
		if(!copy.contains(l)) {
			copy.addElement(l);
			listeners=copy;
		}
	}


    public void setTotal(long total) {
        progress.setTotal(total);
    }

	/**
	 * Does nothing by default.
	 */
	public void upload(List files) {

	}


	/**Send the given file.*/
	public void sendFile(File file, OutputStream out) throws IOException {
		int read;
		FileInputStream in;
		// Sends the file in 512-byte chunks. Reading stops when progress is no longer running or a
		// read returns fewer than 512 bytes. A directory sends nothing.
		byte[] buf=new byte[512];
		if(!file.isDirectory()) {
			in=new FileInputStream(file);
			try {
				while(true) {
					read=in.read(buf,0,buf.length);
					if (!progress.isRunning())
						break;
					if(read!=-1) {
						out.write(buf,0,read);
						// totalBytes counts every chunk written. bytesSent is only raised after
						// full-size chunks.
						totalBytes +=read;
					}
					if(read<buf.length) {
						in.close();
						break;
					}
					Thread.yield();
					bytesSent+=read;
				}
			} finally {
				in.close();
			}
		}
		return;
	}

	/**
	 * Stops a transfer in progress.
	 */
	public void stop() {
		// Held so the timer cannot run a tick between resetting the counters and clearing finished.
		synchronized(lock) {
			timer.stop();
			bytesSent=0;
            progress.setVisible(false);
			finished=false;
		}
	}


	/**
	 * Notifies listeners of the given event.
	 */
	public void fireEvent(CardEvent e) {
		if(listeners!=null) {
			// Listeners are called in the order they were added, on the calling thread.
			int x=listeners.size();
			for(int i=0;i<x;i++) {
				((ResultListener)listeners.elementAt(i)).onResult(e);
			}
		}
	}


	/**
	 * Sets the filename being uploaded
	 */
	public void setFileName(String name) {
		fileName=name;
	}

	/**Sets the number of retries*/
	public void setRetries(int x) {
		retries=x;
	}

	public void setEnabled(boolean enabled) {
        this.enabled = enabled;
	}

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void showError(Exception e) {
        JOptionPane.showMessageDialog(parentComponent,e.toString(),"An error has taken place",JOptionPane.ERROR_MESSAGE);
    }

    public void showUploadError(Exception e) {
        JOptionPane.showMessageDialog(parentComponent, e.toString(),"File Upload Interrupted", JOptionPane.ERROR_MESSAGE);
    }
}
