/*
 * Shows the .gif and .jpg files of one directory, named on the command line, one at a time in a
 * window. main checks that the argument is a readable directory; the constructor then fills the
 * filename list through makeLower and builds an ImagePanel showing the first entry above a
 * Prev/Auto/Next button row. actionPerformed moves currentPosition with wrap-around, loads the
 * joined path into the panel and repaints, and a Swing Timer shares the Next branch. ImagePanel
 * reads the frame's homeDir, filenames and currentPosition directly, so it must be built only
 * after the list is filled.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;

public class ImageViewer extends JFrame implements ActionListener {

    private File homeDir;
    /**
     * Holds bare file names in the order homeDir.list() gave them; each load joins one with
     * homeDir's absolute path and File.separator.
     */
    private Vector filenames = new Vector();
    private int currentPosition = 0;
    /**
     * Taken once from filenames.size() in the constructor; the wrap-around in actionPerformed uses
     * it as the list length.
     */
    private int totalFiles = 0;

    JButton prevButton, autoButton, nextButton;
    ImagePanel imagePanel;
    // Steps forward as Next does every two seconds while Auto has it running.
    private Timer autoTimer = new Timer( 2000, this );

    public ImageViewer( File homeDir ){
	setTitle( homeDir.getPath() );
	this.homeDir = homeDir;
	makeLower();
	makeUpper();
	currentPosition = 0;
	totalFiles = filenames.size();
	// With no match the constructor returns before any component is added or setVisible is called,
	// leaving imagePanel null.
	if( totalFiles == 0 ){
	    System.out.println( "Sorry: " + homeDir.getPath() + " has no .gif or .jpg files" );
	    usage();
	    return;
	}
	imagePanel = new ImagePanel( this );
	JPanel buttonPanel = new JPanel();
	Container buttonBox = Box.createHorizontalBox();
	prevButton = new JButton( "Prev" );
	autoButton = new JButton( "Auto" );
	nextButton = new JButton( "Next" );
	buttonBox.add( prevButton );
	buttonBox.add( autoButton );
	buttonBox.add( nextButton );
	prevButton.addActionListener( this );
	autoButton.addActionListener( this );
	nextButton.addActionListener( this );
	buttonPanel.setBorder( new CompoundBorder( 
	    BorderFactory.createLineBorder( Color.black, 1 ), 
	    BorderFactory.createBevelBorder( BevelBorder.RAISED )
	) );
	buttonPanel.add( buttonBox );
	getContentPane().add( "Center", imagePanel );
	getContentPane().add( "South", buttonPanel );
	setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
	setBounds( 50, 50, 400, 600 );
	setVisible( true );
    }


    private JPanel makeLower(){
	System.out.println( "Making the lower portion" );
	String files[] = homeDir.list();
	for( int loop = 0 ; loop < files.length ; loop++ ){
	    // The suffix test is case-sensitive, so names ending in ".GIF" or ".jpeg" are left out.
	    if( files[loop].endsWith( ".gif" ) || files[loop].endsWith( ".jpg" ) ){
		add( files[loop] );
	    }
	}

	JPanel lowerPanel = new JPanel();
	lowerPanel.add( new JButton( "Lower Panel" ) );
	return lowerPanel;
    }


    private JPanel makeUpper(){
	System.out.println( "Making the upper portion " );
	JPanel upperPanel = new JPanel();
	upperPanel.add( new JButton( "Upper Panel" ) );
	return upperPanel;
    }

    private void add( String str ){
	filenames.add( str );
    }


    public void actionPerformed( ActionEvent ae ){
	Object btn = ae.getSource();
	if( btn == prevButton ){
	    currentPosition--;
	    // Example with 3 files: Prev at position 0 gives -1, which wraps to 2.
	    if( currentPosition < 0 ) currentPosition = totalFiles - 1;
	    else if( currentPosition >= totalFiles ) currentPosition = 0;
	    imagePanel.setImage( 
		new StringBuffer().append( homeDir.getAbsolutePath() )
		    .append( File.separator )
		    .append( (String) filenames.get( currentPosition ) ).toString()
	    );
	    imagePanel.repaint();
	} else if( btn == nextButton || btn == autoTimer ){
	    currentPosition++;
	    if( currentPosition < 0 ) currentPosition = totalFiles - 1;
	    else if( currentPosition >= totalFiles ) currentPosition = 0;
	    imagePanel.setImage( 
		new StringBuffer().append( homeDir.getAbsolutePath() )
		    .append( File.separator )
		    .append( (String) filenames.get( currentPosition ) ).toString()
	    );
	    imagePanel.repaint();
	} else if( btn == autoButton ){
	    System.out.println( "Auto Button clicked" );
	    // Auto toggles the slideshow: a second click stops the timer started by the first.
	    if( autoTimer.isRunning() ) autoTimer.stop();
	    else autoTimer.start();
	}
    }



    public static class ImagePanel extends JPanel {
	ImageIcon ii;
	private final ImageViewer topFrame;

	ImagePanel( ImageViewer topFrame ){
	    this.topFrame = topFrame;
	    // Loads the entry at currentPosition (0 here); the frame's constructor stops before this
	    // when the directory has no .gif or .jpg file.
	    ii = new ImageIcon( 
		new StringBuffer().append( this.topFrame.homeDir.getAbsolutePath() )
		.append( File.separator )
		.append( (String) this.topFrame.filenames.get( this.topFrame.currentPosition ) ).toString()
	    );
	}


	/**
	 * Only swaps the icon; callers must call repaint to show it.
	 */
	public void setImage( String fileName ){
	    ii = new ImageIcon( fileName );
	}


	/**
	 * The whole panel is filled light grey first, so a smaller image leaves no trace of the
	 * previous one around it.
	 */
	public void paint( Graphics g ){
	    Dimension dim = getSize();
	    Graphics2D g2 = (Graphics2D) g;
	    g2.setPaint( Color.lightGray );
	    g2.fill( new Rectangle2D.Double( 0, 0, dim.width, dim.height ) );
	    // Centring example: a 100-pixel-wide image in a 400-pixel-wide panel is drawn at x = 200 -
	    // 50 = 150.
	    int width = ii.getImage().getWidth( this );
	    int height = ii.getImage().getHeight( this );
	    // draw the image centred in the panel
	    g2.drawImage( ii.getImage(), dim.width/2 - width/2, dim.height/2 - height/2, this );
	}
    }



    public static void main( String[] args ) {
	if( args.length != 1 ){
	    usage();
	} else {
	    System.out.println( "Trying to load files from: " + args[0] );
	    File file = new File( args[0] );
	    // Both a missing or non-directory path and an unreadable directory end with the same
	    // message and the usage line.
	    if( ! file.isDirectory() || ! file.canRead() ){
		System.out.println( "Sorry: " + args[0] + " isn't a directory" );
		usage();
	    } else {
		System.out.println( "Is dir and can read" );
		new ImageViewer( file );
	    }
	}
    }



    private static void usage(){
	System.out.println( "Usage: java ImageViewer directory-name" );
    }


}
