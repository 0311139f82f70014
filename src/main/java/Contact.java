/*
 * Builds the main window of a contact-sheet tool: a wrapping thumbnail list with File, Edit and
 * Help menus, layout buttons and a status footer. Files chosen in a dialog or dropped on the
 * window have their paths appended to fn, and then an ImportPic thread adds the matching images to
 * listm. Selection and list changes call refresh_thumbs, which updates the labels and enables
 * Print only while images exist. Printing goes through print(), which on its first call per job
 * lays out all images into pages, stores each page's first index in image_start, and then draws
 * one page per call.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class Contact extends JFrame implements ActionListener,WindowListener,ListSelectionListener,Printable  {

	static final String prog_name="Contact Sheet Maker",
			      prog_desc="Image Application",
			      prog_author="jdoe",
			      prog_version="v0.2 (27/11/2025)",
			      prog_url="https://jdoe.example";
	static final boolean demo=false;

	JLabel info_label,print_label;
	JList<PicInfo> mylist;
	JMenuBar menuBar = new JMenuBar();
	/**
	 * Indices follow menu positions, separators included, so File gives New=0, Open=2, Print=4,
	 * Exit=5 and Edit gives Select All=6 up to Settings=11, with About=12 and Debug=13; slots 1,
	 * 3, 8 and 10 stay null.
	 */
	JMenuItem []item = new JMenuItem[40];
	/**
	 * Shared with the ImportPic thread: callers fill it before add_thumb starts the thread, and
	 * the thread empties it when it finishes.
	 */
	ArrayList<String> fn=new ArrayList<String>(); // File names
	DefaultListModel<PicInfo> listm = new DefaultListModel<PicInfo>();
	/**
	 * Index of the first image on each printed page, so its size is the page count; print() fills
	 * it when it is empty and actionPerformed clears it before each print job.
	 */
	ArrayList<Integer> image_start = new ArrayList<Integer>();
	
	final int width=160,height=120;
	/**
	 * Both values feed only the print layout and the footer label, and the Settings dialog or the
	 * header buttons change them.
	 */
	int image_gap=5;
	int images_per_row=5;

	JScrollPane scrolly;

	private final Font smlFont = new Font("Arial", Font.PLAIN, 12);
	String footer="Created with Contact Sheet Maker https://jdoe.example";
	int image_index=0;

	//Constructor:
	public Contact()
	{
		super("Contact");
		setSize(680, 520);
		setFocusable(true);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		setResizable(true);
		contact_gui();
		setTitle(prog_name + " " + prog_version +
				" by " + prog_author +
				" (" + prog_url + ")");
		set_status();
	}

	/**
	 * The thread reads fn, so the paths must already be queued; the refresh here runs at once, and
	 * the thread calls refresh_thumbs again after its import.
	 */
	public void add_thumb()
	{
		ImportPic pic= new ImportPic();
		pic.init(fn,this);
		pic.start();
		refresh_thumbs();
	}
	/**
	 * The info label shows "N images", or "S of N images selected." when something is selected,
	 * and falls back to the welcome text when the list is empty.
	 */
	public void refresh_thumbs()
	{
		int selected=mylist.getSelectedIndices().length;
		int total=listm.size();
		if (total>0)
		{
			String mytxt=total+" images";
			if (selected>0) mytxt=selected+" of "+total+" images selected.";
			info_label.setText(mytxt);
			// item[4] is Print, so printing can only start with at least one image, which print()
			// relies on when it reads element 0.
			item[4].setEnabled(true);
		}
		else
		{
			set_status();
			item[4].setEnabled(false);
		}
		print_label.setText(images_per_row+" image per row / "+image_gap+"px padding");
	}

	public void contact_gui()
	{
		this.addWindowListener(this);

		// Create menu bar and menu items:
		JMenu menu = new JMenu("File");
		menu.setMnemonic(KeyEvent.VK_F);
		// Shared counter across all three menus, so every menu item lands in its own slot of item.
		int i=0;

		String [] menuListFile={"New", "", "Open...", "", "Print...",  "Exit"};
		for(String menuItem:menuListFile)
		{
			if(menuItem.equals("")){menu.addSeparator();}
			else
			{
				item[i] = new JMenuItem(menuItem);
				item[i].addActionListener(this);
				item[i].setActionCommand(menuItem);
				if(menuItem.equals("New"))
				{
					item[i].setMnemonic(KeyEvent.VK_N);
					item[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
				}
				if(menuItem.equals("Open..."))
				{
					item[i].setMnemonic(KeyEvent.VK_O);
					item[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
				}
				if(menuItem.equals("Print..."))
				{
					item[i].setMnemonic(KeyEvent.VK_P);
					item[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
					item[i].setEnabled(false);
				}
				if(menuItem.equals("Exit"))
				{
					item[i].setMnemonic(KeyEvent.VK_X);
					item[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.ALT_MASK));
				}
				menu.add(item[i]);
			}
			// The counter also advances on separators, which is why the Print slot is 4 and not 3.
			i++;
		} //for


		JMenu menu2 = new JMenu("Edit");
		menu2.setMnemonic(KeyEvent.VK_E);

		String [] menuListEdit={"Select All", "Select None", "", "Remove Selected", "", "Settings"};
		for(String menuItem:menuListEdit)
		{
			if(menuItem.equals("")){menu2.addSeparator();}
			else
			{
				item[i] = new JMenuItem(menuItem);
				item[i].addActionListener(this);
				item[i].setActionCommand(menuItem);
				if(menuItem.equals("Select All"))
				{
					item[i].setMnemonic(KeyEvent.VK_A);
					item[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
				}
				if(menuItem.equals("Remove Selected"))item[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
				menu2.add(item[i]);
			}
			i++;
		} //for

		JMenu menu4 = new JMenu("Help");
		menu4.setMnemonic(KeyEvent.VK_H);

		String [] menuListHelp={"About", "Debug"};

		for(String menuItem:menuListHelp)
		{
			{
				item[i] = new JMenuItem(menuItem);
				item[i].addActionListener(this);
				item[i].setActionCommand(menuItem);
				if(menuItem.equals("About"))item[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
				if(menuItem.equals("Debug"))item[i].setEnabled(false);
				menu4.add(item[i]);
			}
			i++;
		} //for

		menuBar.add(menu);
		menuBar.add(menu2);
		menuBar.add(menu4);

		setJMenuBar(menuBar);

		mylist = new JList<PicInfo>(listm);
		// HORIZONTAL_WRAP together with a visible row count of -1 lets the thumbnails flow left to
		// right and wrap to the viewport width.
		mylist.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		mylist.setCellRenderer(new ThumbRenderer());

		mylist.setVisibleRowCount(-1);
		mylist.addListSelectionListener(this);


		scrolly = new JScrollPane(mylist);

		// Drag-n-Drop
		setDropTarget(new DropTarget(this, new DropTargetListener() {

			@Override
			public void dragEnter(DropTargetDragEvent event) {
				// Only drags that carry a file list are accepted, and as copies, so other dragged
				// data is refused before a drop.
				if(event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					event.acceptDrag(DnDConstants.ACTION_COPY);
				} else event.rejectDrag();
			}

			@Override
			public void dragOver(DropTargetDragEvent event) {}

			@Override
			public void dropActionChanged(DropTargetDragEvent event) {}

			@Override
			public void dragExit(DropTargetEvent event) {}

			@Override
			public void drop(DropTargetDropEvent event) {
				try {
					event.acceptDrop(DnDConstants.ACTION_COPY);
					Transferable transferable = event.getTransferable();

					if(transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) { // files?
						// The file-list flavor delivers a List of File, so the unchecked cast
						// matches what was tested on the line above.
						List<File> files = (List<File>)transferable.getTransferData(DataFlavor.javaFileListFlavor);
						// Add files here:
						for (File file : files)
						{
							fn.add(file.getAbsolutePath()); // Files must be added before starting the thread
						}
						// Any exception while reading the drop lands in the catch below, which
						// reports the drop as failed.
						add_thumb(); // Start thread:
						event.dropComplete(true);
					} else event.rejectDrop();
				} catch (Exception e) {
					e.printStackTrace();
					event.dropComplete(false);
				}
			}
		} ));

		JPanel pnl_header = new JPanel();
		pnl_header.setLayout(new FlowLayout(FlowLayout.LEADING));
		// "1", "5" and "10" become the commands "1pic", "5pic" and "10pic" that set images per
		// row, and "#" opens Settings.
		for (String mybut: new String[]{"1", "5", "10", "#"})
		{
			JButton but ;
			if (!mybut.equals("#"))
			{
				String tooltip = mybut+" Images Per Row";
				but=new JButton(tooltip);
				but.setToolTipText(tooltip);
				but.setActionCommand(mybut+"pic");
			}
			else
			{
				but = new JButton("Custom");
				but.setToolTipText("Settings");
				but.setActionCommand("Settings");
			}

			but.addActionListener(this);

			pnl_header.add(but);
		}

		JPanel pnl_footer=new JPanel();
		pnl_footer.setLayout(new GridLayout(0,3));
		pnl_footer.setBackground(Color.WHITE);

		info_label = new JLabel("");
		info_label.setBorder(new EmptyBorder(3, 5, 3, 5));
		pnl_footer.add(info_label);
		print_label = new JLabel("");
		print_label.setText(images_per_row+" image per row / "+image_gap+"px padding");
		print_label.setHorizontalAlignment(SwingConstants.CENTER);
		print_label.setBorder(new EmptyBorder(3, 0, 3, 0));
		pnl_footer.add(print_label);

		JButton advert_but=new JButton("");
		advert_but.setText("<html>&#10084;&#65039; <u>Save money shopping online!</u></html>");
		advert_but.setHorizontalAlignment(SwingConstants.RIGHT);
		advert_but.setBorderPainted(false);
		advert_but.setBackground(Color.WHITE);
		advert_but.setToolTipText("Click to visit TopCashback!");
		advert_but.setOpaque(false);
		advert_but.setActionCommand("advert");
		advert_but.addActionListener(this);
		pnl_footer.add(advert_but);

		JPanel mypnl1=new JPanel();
		mypnl1.setLayout(new BorderLayout());
		mylist.setBackground(mypnl1.getBackground());

		mypnl1.add(pnl_header, BorderLayout.PAGE_START);
		mypnl1.add(scrolly, BorderLayout.CENTER);
		mypnl1.add(pnl_footer, BorderLayout.PAGE_END);
		this.add(mypnl1);

		this.setLocationRelativeTo(null); //Center on screen

		this.setVisible(true);
	}

	private static void openWebpage(String urlString) {
		try {
			Desktop.getDesktop().browse(new URL(urlString).toURI());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns true only when the lowercased name ends in .jpg, .jpeg or .png and the PicInfo was
	 * built without an exception; any other name or a failure returns false and adds nothing.
	 */
	public boolean add_image(String myf)
	{
		// Takes the tail from one character before the last dot, or the whole name when there is
		// no dot (-1 - 1 is clamped to 0), so only the ending is tested.
		String ext=myf.substring(Math.max(0, myf.lastIndexOf('.')-1)).toLowerCase();
		try
		{
			if (ext.endsWith(".jpg") || ext.endsWith(".jpeg") ||	ext.endsWith(".png"))
			{
				listm.addElement(new PicInfo(myf));
				return true;
			}
		}
		catch (Exception ex)
		{
			System.out.println(ex);
		}
		return false;
	}

	/**
	 * Queues every chosen path without checking its type, which is left to ImportPic and
	 * add_image; it returns true even when nothing was picked.
	 */
	boolean import_images()
	{
		int imported=0;
		FileDialog fc=new FileDialog (this,"Import Image", FileDialog.LOAD);
		fc.setFile("*.jpg;*.jpeg;*.png;");
		fc.setMultipleMode(true);
		fc.setVisible(true);

		if (fc.getFiles() != null)
		{
			File[] files = fc.getFiles();
			for(File f:files)
			{
				fn.add(f.getAbsolutePath());
				imported++;
			}
		} //if
		// The thread is only started when at least one path was queued, so cancelling the dialog
		// does not start an import.
		if(imported>0)add_thumb();

		return true;
	} // import_images()

	void set_status()
	{
		info_label.setText("Welcome to Contact Sheet Maker!");
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		refresh_thumbs();
	} //listener

	public void actionPerformed(ActionEvent e)
	{
		switch (e.getActionCommand())
		{
			case "5pic":
				images_per_row=5;
				refresh_thumbs();
				break;
			case "10pic":
				images_per_row=10;
				refresh_thumbs();
				break;
			case "1pic":
				images_per_row=1;
				refresh_thumbs();
				break;
			case "New":
				// Both the shown images and any queued paths are dropped, and the refresh then
				// disables Print.
				listm.clear();
				fn.clear();
				refresh_thumbs();
				break;
			case "Open...":
			case "open":
				import_images();
				break;
			case "Select All":
				selectAll();
				break;
			case "Select None":
				selectNone();
				break;
			case "Remove Selected":
				remove_selected();
				break;
			case "Print...":
				// Clearing forces print() to lay out the pages again with the current images,
				// images per row and gap.
				image_start.clear();
				print_page();
				break;
			case "Settings":
				// A nonzero option copies the dialog's row count and gap; with zero the old values
				// stay.
				Settings sf=new Settings(this);
				if(sf.option!=0)
				{
					images_per_row=sf.images;
					image_gap=sf.gap;
					refresh_thumbs();
				}
				break;
			case "About":
				new Intro();
				break;
			case "advert":
				openWebpage("https://www.topcashback.co.uk/ref/REFERRAL_ID");
				break;
			case "Exit":
				this.dispose();
				break;
		} //switch

	} //actionListener

	/**
	 * Flips between 0 and 1 on every print() call, so the info label alternates "/" and "\" while
	 * printing runs.
	 */
	int alt=1;
	@Override
	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException
	{
		alt=1-alt;

		if(alt==0)info_label.setText("/");
		else info_label.setText("\\");

		// Page count is only known once the pre-scan has run, so this bound is skipped on the
		// first call and enforced after that.
		if(image_start.size()>0)
		{
			if(pageIndex>=image_start.size())
			{
				System.out.println("Done - No more images! "+image_index+" >= "+listm.size());
				return NO_SUCH_PAGE;
			}
		}

		Graphics2D g2d = (Graphics2D)g; // Cast to 2D Graphics
		g2d.translate(pf.getImageableX(), pf.getImageableY());

		System.out.println("-- Page "+pageIndex+" --");
		System.out.println("Page Width:\t"+pf.getImageableWidth());
		System.out.println("Page Height:\t"+pf.getImageableHeight());

		int PageSizeX = (int)pf.getImageableWidth();
		int PageSizeY=(int)pf.getImageableHeight();

		int xpos=image_gap; // Left edge of the first image
		int ypos=image_gap; // Top edge of the first row
		int image_count=0; // No images on newly added page
		int row_height=0; //Used to detect tallest image on each row

		// Splits the printable width into equal columns with a gap on each side, for example 468
		// points, 5 per row and a gap of 5 gives (468 - 30) / 5 = 87.
		int image_width=(PageSizeX -( (images_per_row+1)*image_gap) ) / images_per_row;

		// Pre-scan loop to check how many pages we need:
		if (image_start.size()==0)
		{
			// Walks every image with the same geometry as the drawing loop below, starting a new
			// page when one would reach the 40-point footer band; the first image of a page is
			// always placed even if too tall.
			int get_image=0; //pre-scan: must be 0
			int current_y=ypos; // Top of image
			image_start.add(0);
			do{

				{

					listm.get(get_image).resize_print(image_width);

					int print_width = listm.get(get_image).print_width;
					int print_height = listm.get(get_image).print_height;

					// Leave room at the bottom for the footer, but keep an image too tall for it on a page of its own
					if (current_y  + print_height+40 < PageSizeY || get_image==image_start.get(image_start.size()-1))

					{
						// Each placed image widens the row, and the row's tallest image decides
						// how far down the next row starts.
						System.out.println("	Image "+get_image+" ypos:"+current_y);
						if (print_height > row_height)row_height = print_height;	//Store for later
						xpos += print_width+image_gap;

						image_count++;
						if (image_count>=images_per_row)
						{	// Reset for next row
							current_y += row_height+image_gap; //Move DOWN for second row
							xpos = image_gap; //Move back to LEFT position.
							image_count=0; //Set to first image
							row_height=0; // Clear tallest image for next row
						}
						get_image++;
					} //if
					else
					{
						// The current image is not consumed here, so the next pass places it as
						// the first image of the new page, and its index is the one recorded in
						// image_start.
						current_y=ypos;
						xpos = image_gap;
						image_count=0; //New page
						row_height=0;
						image_start.add(get_image);
						System.out.println("New page needed");
					} //else
				}
			} //do
			while( get_image < listm.size() );
			System.out.println("No more images!");

		} // if not done

		System.out.println("Image Width:\t"+image_width);

		//Draw footer on this page:
		int mystr_width = g.getFontMetrics(smlFont).stringWidth(footer);  //Measure string
		// Centers the footer, so a 300-point string on a 468-point page starts at x = 84.
		int footer_xpos=(PageSizeX-mystr_width)/2;
		g.setFont(smlFont);
		g.setColor(Color.gray); //Set color of text
        // The baseline 20 points above the bottom lies inside the 40 points the layout keeps free.
        g.drawString(footer,footer_xpos,PageSizeY -20);

		// Print just the images needed for this page:
		xpos=image_gap;
		ypos=image_gap;
		image_count=0; // No images on newly added page
		row_height=0; //Used to detect tallest image on each row

		// Drawing starts at this page's first image and repeats the pre-scan's test, so it stops
		// at the image that opened the next page.
		int get_image=image_start.get(pageIndex);
		do
		{

			listm.get(get_image).resize_print(image_width);

			int print_width = listm.get(get_image).print_width;
			int print_height = listm.get(get_image).print_height;

			// Stop when the image would run into the footer, unless it is the first on this page:
			if (ypos + print_height + 40 >= PageSizeY && get_image>image_start.get(pageIndex))
			{
				System.out.println("New page needed");
				break;
			}

			System.out.println("	Image "+get_image+" ypos:"+ypos);
			// Images are scaled into the size resize_print computed, placed relative to the
			// imageable origin set by the translate.
			g.drawImage(listm.get(get_image).mybmp, xpos, ypos, print_width, print_height, null);

			// Reset for next image:
			xpos+=print_width+image_gap;
			image_count++;

			if (print_height > row_height)row_height = print_height;	//Store for later

			// New row:
			if (image_count>=images_per_row)
			{	// Reset for next row
				ypos += row_height+image_gap; //Move DOWN for next row
				xpos = image_gap; //Move back to LEFT position.
				image_count=0; //Set to first image
				row_height=0; // Clear tallest image for next row
			}

			get_image++;
			if (get_image >= listm.size())
			{
				System.out.println("No more images!");
				break;
			}
		} //do
		while( true );

		System.out.println("Return - Page Exists");
		// PAGE_EXISTS is returned even for a page whose images were all drawn, and the next index
		// then yields NO_SUCH_PAGE via the bound at the top.
		return PAGE_EXISTS;
	}



	/**
	 * job.print() calls print() once or more per page until NO_SUCH_PAGE, and the refresh
	 * afterwards replaces the spinner text in the info label.
	 */
	private void print_page() {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this);
		info_label.setText("Please wait, printing...");
		// Nothing is printed when the user cancels the dialog, and the info label keeps the wait
		// message until the next refresh.
		if (job.printDialog()) {
			try {
				System.out.println("=== Printing ===");
				job.print();
				refresh_thumbs();
			} catch (PrinterException ex) {
				System.out.println(ex);
			}
		}
	}

	private void selectAll()
	{
		// Selects the whole range from 0 to the last index, then updates the counts in the info
		// label.
		mylist.setSelectionInterval(0, listm.size()-1);
		refresh_thumbs();
	}
	private void selectNone()
	{
		mylist.clearSelection();
		refresh_thumbs();
	}

	/**
	 * Flags each selected PicInfo first, then removes flagged items one per pass, so index shifts
	 * after a removal cannot skip an item; with [1, 3] selected from 5, index 1 goes first and the
	 * old item 3, now at 2, goes on the next pass.
	 */
	private void remove_selected()
	{
		boolean done=false;
		int deleted=0; //Debug value
		int[] selected_items = mylist.getSelectedIndices();

		for (int s : selected_items) {
			//Set the item for removal:
			if (s<listm.size())listm.get(s).selected=true;
			else System.out.println("Cannot remove item #"+s);
		} //for

		// Ends after a full pass finds no flagged item, which costs one scan per removed item.
		while(!done){
			done=true;
			// Start at 0, and remove the first item marked for deletion.
			for(int i=0;i<listm.size();i++)
			{
				if ( listm.get(i).selected == true )
				{
					listm.remove(i); //OK, remove item
					deleted++;
					done=false; // One or more items remaining.
					break; //1 at a time PLZ...
				}
			} //for

		} //while

		System.out.println(deleted+ " items removed");

		// Without removals the labels are left as they were, since nothing changed.
		if(deleted>0)
		{
			refresh_thumbs();
		}
	}

	/**
	 * Disposing the main window, from Exit or the close box, ends the whole process, including any
	 * import thread still running.
	 */
	public void windowClosed(WindowEvent arg0) {
		System.out.println("closed Main window");
		System.exit(0);
	} //windowClosed

	public void windowOpened(WindowEvent arg0)
	{
	}
	public void windowClosing(WindowEvent arg0)
	{
		System.out.println("closing Main window");
		// Disposing here triggers windowClosed, which then exits.
		this.dispose();
	}
	public void windowIconified(WindowEvent arg0)
	{
	}
	public void windowDeiconified(WindowEvent arg0)
	{
	} //windowDeiconified
	public void windowActivated(WindowEvent arg0)
	{
	} //windowActivated
	public void windowDeactivated(WindowEvent arg0)
	{
	} //windowDeactivated

  public static void main(String[] args)
  {
	new Contact();
  }

} //class contact extends jframe
