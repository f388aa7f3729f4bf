/*
 * JUnit tests for ImageViewer built on a temporary directory. Before each test, makeImages fills
 * that directory with solid-colour gif, jpg and png images and a text file; each test then opens a
 * viewer on it, reads which file is shown through shown(), and drives the next, prev and auto
 * buttons. The method marked @AfterEach disposes any viewer a test created.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageViewerTest {

    @TempDir
    File dir;
    ImageViewer viewer;

    @BeforeEach
    void makeImages() throws Exception {
	write( "red.gif", "gif", 20, 10, Color.red );
	write( "blue.jpg", "jpg", 30, 40, Color.blue );
	write( "green.jpg", "jpg", 50, 20, Color.green );
	// black.png and notes.txt are distractors: the tests below expect only the gif and jpg files
	// to be shown.
	write( "black.png", "png", 10, 10, Color.black );
	Files.writeString( new File( dir, "notes.txt" ).toPath(), "not an image" );
    }

    @AfterEach
    void dispose(){
	if( viewer != null ) viewer.dispose();
    }

    private void write( String name, String format, int width, int height, Color color ) throws Exception {
	BufferedImage image = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
	Graphics2D g = image.createGraphics();
	g.setColor( color );
	g.fillRect( 0, 0, width, height );
	g.dispose();
	assertTrue( ImageIO.write( image, format, new File( dir, name ) ) );
    }

    private String shown(){
	// The icon's description must hold the image's file path; getName strips the directory so
	// results compare against bare names.
	return new File( viewer.imagePanel.ii.getDescription() ).getName();
    }

    private static void assertColor( Color expected, int rgb ){
	Color actual = new Color( rgb );
	// A tolerance of under 8 per channel absorbs the small colour shifts that JPEG compression can
	// give a solid fill.
	assertTrue( Math.abs( expected.getRed() - actual.getRed() ) < 8
	    && Math.abs( expected.getGreen() - actual.getGreen() ) < 8
	    && Math.abs( expected.getBlue() - actual.getBlue() ) < 8, "expected " + expected + " but was " + actual );
    }

    @Test
    void startShowsAnImageCentredOnGrey() throws Exception {
	viewer = new ImageViewer( dir );
	assertEquals( dir.getPath(), viewer.getTitle() );
	assertTrue( Set.of( "red.gif", "blue.jpg", "green.jpg" ).contains( shown() ), shown() );
	BufferedImage file = ImageIO.read( new File( dir, shown() ) );
	assertEquals( file.getWidth(), viewer.imagePanel.ii.getIconWidth() );
	assertEquals( file.getHeight(), viewer.imagePanel.ii.getIconHeight() );

	// An empty task run with invokeAndWait lets every event already queued, such as the pending
	// layout, finish before the panel size is read.
	SwingUtilities.invokeAndWait( new Runnable(){ public void run(){} } );
	int width = viewer.imagePanel.getWidth(), height = viewer.imagePanel.getHeight();
	// A panel wider than 50 and taller than 40 exceeds every image, so a centred image leaves the
	// corner pixel uncovered.
	assertTrue( width > 50 && height > 40, width + "x" + height );
	BufferedImage painted = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
	Graphics2D g = painted.createGraphics();
	viewer.imagePanel.paint( g );
	g.dispose();
	// The centre pixels match only if the image is drawn centred; the corner must show the light
	// grey background.
	assertColor( new Color( file.getRGB( file.getWidth()/2, file.getHeight()/2 ) ), painted.getRGB( width/2, height/2 ) );
	assertColor( Color.lightGray, painted.getRGB( 0, 0 ) );
    }

    @Test
    void nextVisitsEachImageOnceThenWraps(){
	viewer = new ImageViewer( dir );
	String first = shown();
	Set<String> visited = new HashSet<String>();
	// With three images, each of three clicks must show an unseen file, and the third click wraps
	// back to the first.
	for( int click = 0 ; click < 3 ; click++ ){
	    viewer.nextButton.doClick();
	    assertTrue( visited.add( shown() ), "visited twice: " + shown() );
	}
	assertEquals( Set.of( "red.gif", "blue.jpg", "green.jpg" ), visited );
	assertEquals( first, shown() );
    }

    @Test
    void prevFromFirstGoesToLast(){
	viewer = new ImageViewer( dir );
	viewer.nextButton.doClick();
	viewer.nextButton.doClick();
	String last = shown();
	// After three clicks the viewer is on the first image again, so prev must return to the last.
	viewer.nextButton.doClick();
	viewer.prevButton.doClick();
	assertEquals( last, shown() );
    }

    @Test
    void autoStepsOnItsOwnUntilClickedAgain() throws Exception {
	viewer = new ImageViewer( dir );
	String first = shown();
	// The click runs on the event thread, where Swing expects button actions.
	SwingUtilities.invokeAndWait( new Runnable(){ public void run(){ viewer.autoButton.doClick(); } } );
	// Polls every 50 ms for up to 5 seconds until the shown image changes.
	for( long end = System.currentTimeMillis() + 5000 ; first.equals( shown() ) && System.currentTimeMillis() < end ; ) Thread.sleep( 50 );
	assertNotEquals( first, shown() );
	SwingUtilities.invokeAndWait( new Runnable(){ public void run(){ viewer.autoButton.doClick(); } } );
	String stopped = shown();
	// No change over 2.5 seconds shows the second click stopped the stepping.
	Thread.sleep( 2500 );
	assertEquals( stopped, shown() );
    }

    @Test
    void mainPrintsUsageForBadArguments() throws Exception {
	File plain = new File( dir, "notes.txt" );
	File empty = new File( dir, "empty" );
	assertTrue( empty.mkdir() );
	// The frame count is kept to show that a non-directory argument opens no new frame.
	int frames = Frame.getFrames().length;
	PrintStream out = System.out;
	ByteArrayOutputStream printed = new ByteArrayOutputStream();
	// System.out is captured to check the printed messages and restored in finally even when an
	// assertion fails.
	System.setOut( new PrintStream( printed, true ) );
	try {
	    ImageViewer.main( new String[0] );
	    assertEquals( "Usage: java ImageViewer directory-name", printed.toString().trim() );
	    printed.reset();
	    ImageViewer.main( new String[]{ plain.getPath() } );
	    assertTrue( Frame.getFrames().length <= frames );
	    ImageViewer.main( new String[]{ empty.getPath() } );
	} finally {
	    System.setOut( out );
	}
	assertTrue( printed.toString().contains( "Sorry: " + plain.getPath() + " isn't a directory"
	    + System.lineSeparator() + "Usage: java ImageViewer directory-name" ), printed.toString() );
	assertTrue( printed.toString().contains( "Sorry: " + empty.getPath() + " has no .gif or .jpg files"
	    + System.lineSeparator() + "Usage: java ImageViewer directory-name" ), printed.toString() );
	// No frame may be left showing after the bad arguments.
	for( Frame frame : Frame.getFrames() ) assertFalse( frame.isShowing() );
    }
}
