/*
 * Shows a modal help dialog with usage tips, a button that opens the home page in the default
 * browser, and one support message picked at random. The same random index chooses the banner
 * text, the button label and the link that the button opens, so the three arrays and the switch
 * cases must stay in step.
 */
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class Intro extends JDialog implements ActionListener {

	private Font myfont = new Font("Verdana", Font.PLAIN, 16);	// custom font

	/**
	 * Entries pair by index with url and with the switch cases below, so adding one means adding
	 * to all three.
	 */
	private String [] adtxt={ "Click to earn free Bitcoin with Cointiply!",
							  "Click to save money shopping with TopCashback!",
							  "Click to become a tester with Testerup!" };
	private String [] url= { "https://cointiply.com/r/REFERRAL_ID",
							 "https://www.topcashback.co.uk/ref/REFERRAL_ID",
							 "https://www.testerup.com/start/?promotion=&cid=CAMPAIGN_ID" };
	private int adnum=0;

	public Intro() {
		super(new Frame(), "Welcome to Contact Sheet Maker v0.2 (27/11/2025)");
		// Application-modal, so the main window cannot be used until this dialog is closed;
		// setVisible therefore returns only after that.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		setResizable(false);

		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

		// Top section: Welcome text
		JLabel wellbox = new JLabel("<html><b>How To Use</b><br>"
						+"* Use the File menu or Drag and Drop images into the main window.<br>"
						+"* Use Edit > Settings to change how many images are printed on a row.<br>"
						+"* File > Print to create your Contact Sheet.<br>"
						+"<br>Tip: Print to PDF (or XPS) first to check the layout.<br>"
						+"Do you really need to print on paper?</html>");

		wellbox.setFont(myfont);
		panel.add (wellbox);

		JLabel wellbox2=new JLabel("<html><br><b>Home Page</b><br>"
						+"Click the button below to find updates and more applications!</html>");
		wellbox2.setFont(myfont);
		panel.add (wellbox2);

		JButton webbut= new JButton("Visit https://jdoe.example");
		webbut.addActionListener(this);
		webbut.setActionCommand("homepage");
		panel.add(webbut);


		String support_banner="<html><br><b>Support This Application</b>";
		// floor(random * 3) gives 0, 1 or 2, each a valid index into adtxt and url and a case of
		// the switch.
		adnum=(int)Math.floor(Math.random()*adtxt.length);
		switch(adnum)
		{
			case 0:
				support_banner+="<br>Earn free bitcoins playing games, watching videos";
				support_banner+="<br>and other activities at Cointiply!";
			break;
			case 1:
				support_banner+="<br>Save money shopping online with the UK's leading";
				support_banner+="<br>cashback website!";
			break;
			case 2:
				support_banner+="<br>Join Testerup and earn real money testing surveys, games, ";
				support_banner+="<br>different apps, products, as well as cosmetics, and much more.";
			break;
		}
		support_banner+="</html>";

		JLabel thankbox =new JLabel(support_banner);
		thankbox .setFont(myfont);
		panel.add (thankbox );

		// Uses the same adnum as the banner, so the button label matches the message above it.
		JButton advert_but= new JButton(adtxt[adnum]);
		advert_but.addActionListener(this);
		advert_but.setActionCommand("advert");
		panel.add(advert_but);

		add(panel);
		pack();

		setLocationRelativeTo(null); //Center on screen
		setVisible(true);

	} //Intro()

	private static void openWebpage(String urlString) {
		try {
			Desktop.getDesktop().browse(new URL(urlString).toURI());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each button opens its link through the desktop browser; a failure is only printed and leaves
	 * the dialog open.
	 */
	public void actionPerformed(ActionEvent e)
	{
		switch (e.getActionCommand())
		{
			case "homepage":
				openWebpage("https://jdoe.example");
				break;
			case "advert":
				openWebpage(url[adnum]);
				break;
			case "close":
				this.dispose();
				break;
		} //switch
	} //actionPerformed
} //Intro
