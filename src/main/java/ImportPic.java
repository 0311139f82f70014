/*
 * Runs an image import on its own thread: it walks the paths queued in the shared fn list, passes
 * each existing image file to Contact.add_image, reports progress to a PleaseWait object and stops
 * early on cancel. It then empties fn, refreshes the main window and waits until the progress
 * object reports done.
 */
import java.io.File;
import java.util.ArrayList;

public class ImportPic extends Thread {
	private ArrayList<String> fn;
	private Contact c;

	/**
	 * Must be called before start, since run reads both fields.
	 */
	public void init(ArrayList<String> fname,Contact caller) {
		fn=fname;
		c=caller;
	}
	public void run() {
		int i=0;
		PleaseWait pl=new PleaseWait(c,fn.size(),"Adding images...");
		pl.start();
		for (String myf: fn)
		{
			File f=new File(myf);
			// Paths that are not regular files, such as folders or missing paths, are skipped
			// before the progress count moves.
			if(f.isFile()==false)continue;
			String ext=myf.substring(Math.max(0, myf.lastIndexOf('.')-1)).toLowerCase();
			{
				if (ext.endsWith(".jpg") || ext.endsWith("jpeg") ||	ext.endsWith(".png"))
				{
					c.add_image(myf);
				}
			}
			System.out.println("Import - "+i+" / "+fn.size()+" = "+myf);
			pl.setProgress(i,f.getName());
			i++;
			if (pl.isCanceled()) {
				System.out.println("Import - Break!");
				break;
			}
		}
		// Emptied even after a cancel, so leftover paths are not picked up by the next import.
		fn.clear(); // Remove all filenames from ArrayList
		c.refresh_thumbs();
		// Polls every 100 ms until the progress object reports done, which keeps this thread alive
		// until then.
		while(pl.done()==false) {
			try {Thread.sleep(100);System.out.println("Waiting for UI to finish...");}
			catch (InterruptedException e) {System.out.println("Sleep Exception...");}
		}
	} //run()
}
