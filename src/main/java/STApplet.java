/*
 * Shows a tree of nodes as an applet and draws its own control panel, logo and background around
 * it. init reads the tag parameters, loads the panel images from the class path, then reads
 * licence lines over the network; the tree view, search field, reader and background data loader
 * are built only when the licence is accepted. As the client of the tree view, the applet supplies
 * node data (loading thumbnails and icons on first use), paints the background and panel through
 * addBackground, and marks nodes that match a typed keyword or a comma-separated keyword list
 * given to STsetSpot. paint shows error_message in place of everything else once a licence or
 * dataset problem is flagged.
 */
import com.inxight.st.Link;
import com.inxight.st.LinkData;
import com.inxight.st.NodeData;
import com.inxight.st.SPClient;
import com.inxight.st.STClient;
import com.inxight.st.STLicenseException;
import com.inxight.st.StarTree;
import com.inxight.st.StdGraphDataModel;
import com.inxight.st.StdGraphDataNode;
import com.inxight.st.StdPainter2;
import com.inxight.st.StdTreeDataModel;
import com.inxight.st.StdTreeDataNode;
import com.inxight.st.TreeDataNode;
import com.inxight.st.io.STReader;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;

/**
 * The same instance serves as both client interfaces and is passed twice to the tree view's
 * constructor, once as the applet and once as the last argument.
 */
public class STApplet extends Applet implements STClient, SPClient {
	
	static final String _VERSION_NUMBER = "2.0.3.13 1/12/06";
	/**
	 * Read from the tree library once, when the class loads.
	 */
	static final String _ST_VERSION_NUMBER = StarTree.getVersion();
	
	static final int _MAX_NODERADIUS = 60;
	static final int _DEFAULT_NODESIZE = 12;		//number of pixels, in diameter, for each node
	static final int _MIN_NODESIZE = 4;
	static final int _MAX_NODESIZE = 50;
	/**
	 * Clamp range, in pixels, for the size paint takes from its clip in trick mode; initDims also
	 * grows the parent to _MAX_DIM.
	 */
	static final int _MIN_DIM = 60;
	static final int _MAX_DIM = 1200;
	
	/**
	 * Indices into buttonImage and into hbp.htpr.x and y; checkOrientation maps a layout style to
	 * one of them, e.g. style 2 gives index 6, nLeft.gif.
	 */
	static final int _LEFT_BUTTON = 6;
	static final int _RIGHT_BUTTON = 7;
	static final int _TOP_BUTTON = 8;
	static final int _BOTTOM_BUTTON = 9;
	static final int _RADIAL_BUTTON = 3;

	/**
	 * Paired image indices: thumbnails on is 10 and off is 2, long labels is 11 and short is 5.
	 */
	static final int _THUMB_ON = 10;
	static final int _THUMB_OFF = 2;
	static final int _TOGGLE_ON = 11;
	static final int _TOGGLE_OFF = 5;	
	/**
	 * addBackground adds the chosen option to SLAppPanelReal.SEARCH_OPTION_BUTTON to pick its
	 * image, so these values have to stay 0, 1 and 2.
	 */
	static final int _TEXT_OPTION = 0;
	static final int _ALL_TEXT_OPTION = 1;
	static final int _CONTENT_URL_OPTION = 2;
	
	static final int _TEXT_FIELD_WIDTH = 124;
	static final int _CONST_MARGIN = 3;
	static final int _PANEL_HEIGHT = 31;
	static final int _PANEL_Y_ADJUS = 14;
	/**
	 * Position of the search field; width and height stay 0 until initTree reads them back from
	 * the field.
	 */
	static int _TEXT_FIELD_X = 70;
	static int _TEXT_FIELD_Y = 21;
	static int _TEXT_FIELD_W = 0;
	static int _TEXT_FIELD_H = 0;

	/**
	 * Static, so every applet instance in the same VM shares these; getParameters changes them for
	 * display_panel, and addBackground tests BOTTOM_MARGIN == 15 to detect a hidden or top panel.
	 */
	static int BOTTOM_MARGIN = 45;
	static int TOP_MARGIN = 0;
	/**
	 * Default help address; a non-empty help_url parameter replaces it.
	 */
	static String HELP_URL = "http://www.vendor.example/help/st150-applet.html";
	
	boolean HOME_BUTTON = true;
	boolean STRE_BUTTON = false;		//for hiding "stretch" buttons
	boolean THUM_BUTTON = false;		//for hiding "thumbnail" buttons
	boolean LAYOUT_BUTTON = false;	//for hiding "layout" buttons
	boolean SIZE_BUTTON = false;		//for hiding "text size" buttons
	boolean TEXTMODE_BUTTON = false;	//for hiding "text mode" buttons
	boolean SEARCH_BUTTON = true;	//for hiding text, all, content url buttons
	boolean HELP_BUTTON = true;		//for hiding help button
	boolean DISPLAY_PANEL = true;	//show default panel or just the logo
	boolean INVOKE_EXECUTE = true;
	boolean SINGLE_CLICK = false;		//single click is disabled by default
	boolean MOUSE_OVER = false;		//for enabling mouse_over action
	boolean MOVE_TO_CENTER = true;	//move the node to the center on mouse click
	
	StarTree hbt;
	MySTPanel hbp;
	StdPainter2 painter;
	StdGraphDataModel tdm;
	StdGraphDataNode myRoot;
	STReader stReader;
	/**
	 * Start as the applet's size, or 50 for a zero side; trick mode sets them to 1, and paint then
	 * overwrites them with the clamped clip size.
	 */
	int htorientation, appWidth, appHeight;
	String base_dir, license_base_dir, dataset, image_dir, rootImageName;
	URL base_url;
	Image backgroundImage;
	
	Image logoImage;		//for default panel
	Image translogo;		//for a transparent logo
	Image startree;		//"Powered by"
	Image help;			//for help button

	MediaTracker imageTracker;
	AppletContext ac;
	/**
	 * True only on Windows with a Java vendor that is neither Sun nor Microsoft; it decides
	 * between a null layout that paint sizes by hand and a BorderLayout.
	 */
	boolean doTrick;
	TextField searchTextField;
	String thumb = null;		//this parameter is for showing thumbnails: "yes" or "true" for showing
	String back_layout = null;
	Color backgroundColor = null;		//can be set from enterprise applet
	Color nodeColor = null;				//can be set from enterprise applet
	Color textColor = null;				//can be set from enterprise applet
	boolean textRect = true;			//applet default is to show text rect
	boolean plusminus = false;			//turns off expand/collapse nodes
	boolean shortFeedback = false;		//if shortFeedback args is set, the short long text should be switched
	static int textSizeMode;
	float rootImageX = 0;
	float rootImageY = 0;
	String windowTargetStr = null;

	static int fontSize = 12;		//default is 12
	/**
	 * Only slots 0 to 14 are filled, by loadPanelImagesFromJar; buttonMessage has the same length
	 * but fills fewer slots.
	 */
	Image[] buttonImage = new Image[17];
	String[] buttonMessage = new String[buttonImage.length];
	boolean inputEnabled = true;		//search bar enabled/disabled
	String[] license = null;

	/**
	 * Static indices of the layout, thumbnail and label images currently overlaid on the panel.
	 */
	static int layoutImage = _RADIAL_BUTTON;
	static int thumbImage = _THUMB_ON;
	static int toggleTextImage = _TOGGLE_OFF;
	
	/**
	 * Prepended to each node's content URL in a content-URL search; execute=local replaces it with
	 * the code base.
	 */
	String basecontenturl = "";		//base url prepended to content urls
	String keyword = "";
	public int searchOption = _ALL_TEXT_OPTION;
	
	/**
	 * addBackground draws nothing while this is false.
	 */
	public boolean _time_to_display = false;	//wait for images to be loaded
	
	String thumb_on_msg = "";
	String thumb_off_msg = "";
	String long_label_msg = "";
	String short_label_msg = "";
	
	static int last_X = 0;		//for snapshot recall
	static int last_Y = 0;

	/**
	 * When either flag is set, paint draws only error_message, centred.
	 */
	boolean license_problem = false;
	boolean dataset_problem = false;
	String error_message = "";
	/**
	 * Recomputed by addBackground on each draw; static, so shared between instances.
	 */
	static int logoW, logoH, logoX, logoY;
	static int starW, starH, starX, starY;
	static int helpX, helpY;
	private SLAppBackgroundDataLoader data_loader;
	/**
	 * Size of the licence array: slot 0 holds the company line and slots from 1 up hold the
	 * licence lines.
	 */
	private static int MAX_LICENSE_LINES = 256;
	public TooltipThread tooltipThread;

	/**
	 * Loaded when the class initialises, so a missing STAppBundle fails class loading rather than
	 * a later lookup.
	 */
	static ResourceBundle sTAppBundle = ResourceBundle.getBundle("STAppBundle");
	
	/**
	 * Set to the code base when the execute parameter is local.
	 */
	String prefix = "";		//for content url in STDocument
	String listkeyword = "";
	String os = "";
	/**
	 * Set by checkIfNeedTrick when java.version compares at or above "1.2"; resize and setBounds
	 * then refuse size changes.
	 */
	boolean noResize = false;		//whether to undo resize
	boolean INXIGHT_LOGO = true;
	boolean ITS_MESSAGE = true;
	boolean dataStreaming = false;

	private String protocolHostPort;

	/**
	 * The order matters: painter must exist before getParameters, since image_delay calls
	 * painter.setImageDelays; getParameters must run before loadPanelImagesFromJar, which needs
	 * rootImageName; the licence must be read before the tree view is built.
	 */
	public void init() {
		
	System.out.println("Acme Software, Inc.");
	System.out.println("VizServer StarTree: " + _VERSION_NUMBER);
	System.out.println("Star Tree SDK: " + _ST_VERSION_NUMBER);
	System.out.println("Initializing....");
		
	// These positions are static and can still hold values from an earlier instance in the same
	// VM, so each init zeroes them.
	logoY = 0;
	logoX = 0;
	logoH = 0;
	logoW = 0;
	starY = 0;
	starX = 0;
	starH = 0;
	starW = 0;

	ac = getAppletContext();
	setLayout(null);				// no preset layout
	painter = new StdPainter2(this);
	// Off by default; getParameters switches it on only for image_delay=true.
	painter.setImageDelays(false);
	getParameters();		//to get all the parameters

	loadPanelImagesFromJar();		//for jar

	//check license
	String[] licenseLines = readLicense(license_base_dir);
	
	// readLicense returns null for a malformed URL or for any read failure on either file.
	if (licenseLines == null) {	// report error when license isn't found
		setLicenseProblem(sTAppBundle.getString("corrupt_license"));
	}

	searchTextField = new TextField(10);
	searchTextField.setBackground(Color.white);
	painter.setStyle(32768, textRect);		// text rectangle on/off as configured
	// Placeholder root, so the model has a node before any data arrives.
	myRoot = new StdGraphDataNode ("Loading...");
	tdm = new StdGraphDataModel (myRoot);

	if (licenseLines != null) {
    try {
		// licenseLines[0] is the first line of company.dat; the tree view checks the licence here
		// and throws STLicenseException if it refuses it.
		hbt = new StarTree(this, tdm, painter, licenseLines, licenseLines[0], this);
	} catch (STLicenseException lce) {
		setLicenseProblem(lce.getMessage() +" Please contact Acme Software, Inc.");
	}
	}
	
	// hbt stays null when no licence lines were read, and initTree dereferences it at once; hbp
	// also stays null, which start, stop and drawMe test for.
	if (!license_problem) {		// continue only if license is OK
		initTree();
	}
}

/**
 * The tree's wiring behind the licence check: panel, search field, reader and data loader.
 */
void initTree() {
		// Reached only from init after the licence check, so hbt is non-null here.
		hbt.setTree(tdm);

		// Trick mode puts hbp itself in a null layout at 1x1 and lets paint size it; otherwise
		// hbp.htpr goes in the centre of a BorderLayout.
		doTrick = checkIfNeedTrick();
		
		if (doTrick) {
			setLayout(null);
			appHeight = 1;
			appWidth = 1;
		} else {
			setLayout(new BorderLayout());
		}

		hbp = new MySTPanel(this, hbt, new Dimension(appWidth, appHeight));		
		// Margins come from display_panel: none gives bottom 15 and top 0, top gives bottom 15 and
		// top 45, and anything else keeps 45 and 0.
		hbp.htpr.getControl().setBottomMargin(BOTTOM_MARGIN);
		hbp.htpr.getControl().setTopMargin(TOP_MARGIN);
		hbp.htpr.setSize(appWidth, appHeight);
		
		// With move_to_center=false, clicks do not animate a transition.
		if (!MOVE_TO_CENTER) {
			hbp.htpr.setDisableTransitions(true);
		}
		
		if (doTrick) {
			add("Center", hbp);
		} else {
			add("Center", hbp.htpr);
		}
			
		// Font and field height depend on the OS name: 26 pixels on names starting with Sun, 27 on
		// Linux and 19 elsewhere, each placed at the bottom edge of the painted tree area.
		os = System.getProperty("os.name");
		if (os.startsWith("Sun")) {
			searchTextField.setFont(new Font("Serif", Font.PLAIN, 9));
			searchTextField.setBounds(_TEXT_FIELD_X, painter.getHeight(), 100, 26);
		}
		else if (os.startsWith("Linux")) {
			searchTextField.setFont(new Font("Serif", Font.PLAIN, 9));
			searchTextField.setBounds(_TEXT_FIELD_X, painter.getHeight(), 100, 27);
		}
		else {
			searchTextField.setBounds(_TEXT_FIELD_X, painter.getHeight(), 100, 19);
		}

		// The size is read back after setBounds, so these statics hold the real field size.
		_TEXT_FIELD_W = searchTextField.getSize().width;
		_TEXT_FIELD_H = searchTextField.getSize().height;

		add(searchTextField);
		// Added to the applet but hidden.
		searchTextField.setVisible(false);

		// On each edit the spotlights are cleared and every node is tested again; the list set by
		// STsetSpot still applies next to the typed keyword, because doSpot checks both.
		searchTextField.addTextListener(new TextListener() {
			public void textValueChanged(TextEvent e) {
	            if (tooltipThread != null) {		// remove tooltip when textfield changes
		            tooltipThread.removeTooltip();
	            }
	            
				hbt.clearSpotlights();
				keyword = searchTextField.getText().toLowerCase();
				findMatches(tdm);
				hbp.htpr.repaintAll();
			}
		});
		
		// Readers are loaded by name so that either one can be missing from the class path;
		// STCReader is tried first, and stReader stays null when neither loads.
		stReader = createReader("com.inxight.st.io.stc.STCReader");
		if (stReader == null) {
		    stReader = createReader("com.inxight.st.io.stz.STZReader");
		}
		
		if (stReader == null) {
		    System.out.println("STReader not available.");
		} else {
		    setStreaming(stReader, dataStreaming);
		}
		
		// Started last, after the reader and the panels exist.
		data_loader = new SLAppBackgroundDataLoader(this);
		data_loader.start();
}

/**
 * Returns null when the class cannot be found, instantiated or accessed; a class that loads but is
 * not an STReader still throws ClassCastException from the cast.
 */
private STReader createReader(String className)
{
    Class cls = null;
    
    try {
        cls = Class.forName(className);
    } catch (ClassNotFoundException cnf) {}
    
    if (cls != null) {
        try {
            return (STReader)cls.newInstance();
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
    }
    
    return null;
}

/**
 * Calls setStreamingData(boolean) by reflection, so a reader without that method is left
 * untouched; errors raised by the call are ignored.
 */
private void setStreaming(STReader reader, boolean streaming)
{
    Method mt = null;
    
    try {
        Class[] cs = {Boolean.TYPE};
        mt = reader.getClass().getMethod("setStreamingData", cs);
    } catch (NoSuchMethodException nsme) {}
    
    if (mt != null) {
        try {
            Object[] args = {new Boolean(streaming)};
            mt.invoke(reader, args);
        } catch (InvocationTargetException ite) {
        } catch (IllegalAccessException iae) {
        }
    }
}

/**
 * The keyword parameter hides the field of the same name, so the typed keyword is untouched.
 * Example: keyword "Foo,Bar" with code "t" stores "foo,bar", and a node matches if its shown text
 * contains "foo" or "bar". An unknown code keeps the current searchOption.
 */
public void STsetSpot(String keyword, String optionCode) {

		listkeyword = keyword.toLowerCase();

		if (optionCode.equalsIgnoreCase("t")) {
			searchOption = _TEXT_OPTION;
		}
		else if (optionCode.equalsIgnoreCase("a")) {
			searchOption = _ALL_TEXT_OPTION;
		}
		else if (optionCode.equalsIgnoreCase("u")) {
			searchOption = _CONTENT_URL_OPTION;
		}		
	
		hbt.clearSpotlights();
	    findMatches(tdm);
		hbp.htpr.repaintAll();
}

/**
 * Recomputes instead of only clearing, because a typed keyword may still select nodes.
 */
public void STclearSpot() {		

		listkeyword = "";
		hbt.clearSpotlights();
	    findMatches(tdm);
		hbp.htpr.repaintAll();
}

private void setLicenseProblem(String error_message_val) {
	license_problem = true;
	error_message = error_message_val;
}

  /**
   * Slot order must match the index constants above, which select overlay images and positions
   * from these same slots.
   */
  private void loadPanelImagesFromJar(){  //jar
   //get logo and following start
   logoImage = getImageFromJAR("startree30Images/logo.gif");
   translogo = getImageFromJAR("startree30Images/trans_logo.gif");
   startree = getImageFromJAR("startree30Images/company.gif");
   help = getImageFromJAR("startree30Images/help.gif");

   buttonImage[ 0] = getImageFromJAR("startree30Images/nHome.gif");
   buttonImage[ 1] = getImageFromJAR("startree30Images/spacing.gif");		//for spacing
   buttonImage[ 2] = getImageFromJAR("startree30Images/nThumbOff.gif");
   buttonImage[ 3] = getImageFromJAR("startree30Images/nRadial.gif");
   buttonImage[ 4] = getImageFromJAR("startree30Images/nFSize.gif");
   buttonImage[ 5] = getImageFromJAR("startree30Images/nShort.gif");
   buttonImage[ 6] = getImageFromJAR("startree30Images/nLeft.gif");
   buttonImage[ 7] = getImageFromJAR("startree30Images/nRight.gif");
   buttonImage[ 8] = getImageFromJAR("startree30Images/nTop.gif");
   buttonImage[9] = getImageFromJAR("startree30Images/nBottom.gif");
   buttonImage[10] = getImageFromJAR("startree30Images/nThumbOn.gif");
   buttonImage[ 11] = getImageFromJAR("startree30Images/nLong.gif");
   buttonImage[ 12] = getImageFromJAR("startree30Images/t.gif");
   buttonImage[13] = getImageFromJAR("startree30Images/a.gif");
   buttonImage[14] = getImageFromJAR("startree30Images/u.gif");

   // The button images share tracker id 0 and the branding images take ids 1 to 4; waitForAll
   // blocks init until every one has loaded or failed, and interruptions are ignored.
   imageTracker = new MediaTracker(this);
   for (int i=0; i <= 14; i++) {
   	imageTracker.addImage(buttonImage[i], 0);
   }
   imageTracker.addImage(startree, 0);		//branding images
   imageTracker.addImage(translogo, 1);
   imageTracker.addImage(logoImage, 2);
   imageTracker.addImage(help, 3);

   try {
   	// rootImageName is null when background_image is absent; any exception here is ignored and
   	// only leaves backgroundImage without an image.
   	backgroundImage = getImage(getDocumentBase(), rootImageName);	//root background image
   	imageTracker.addImage(backgroundImage, 4);
   } catch (Exception e) { }

   try {
   	imageTracker.waitForAll();
   } catch (InterruptedException e) {
   } catch (NullPointerException n) {}	

   // buttonMessage uses the same indices as buttonImage; slot 2 and slots above 7 stay null, and
   // slot 5 starts with the short-label text.
   thumb_on_msg = sTAppBundle.getString("thumbnail_on");
   thumb_off_msg = sTAppBundle.getString("thumbnail_off");
   short_label_msg = sTAppBundle.getString("toggle_short_label");
   long_label_msg = sTAppBundle.getString("toggle_long_label");

   buttonMessage[0] = sTAppBundle.getString("reset_tree");
   buttonMessage[1] = sTAppBundle.getString("shrink_stretch");
   buttonMessage[3] = sTAppBundle.getString("layout_direction");
   buttonMessage[4] = sTAppBundle.getString("decrease_font_size");
   buttonMessage[5] = short_label_msg;
   
   buttonMessage[7] = sTAppBundle.getString("increase_font_size");
   buttonMessage[6] = sTAppBundle.getString("expand_stretch");
 }

 /**
  * Keeps layoutImage in step with the tree's layout style; style 0 and any unknown style both give
  * the radial image.
  */
 protected void checkOrientation() {
    	switch (hbt.getLayoutStyle()) {
		    case 0:
		    	layoutImage = _RADIAL_BUTTON;
				break;
				
		    case 1:
		    	layoutImage = _TOP_BUTTON;
				break;
		
		    case 2:
		    	layoutImage = _LEFT_BUTTON;
				break;
		
		 	case 3:
		    	layoutImage = _RIGHT_BUTTON;
				break;
		    
		    case 4:
		    	layoutImage = _BOTTOM_BUTTON;
				break;	
		    
		    default:
		    	layoutImage = _RADIAL_BUTTON;
		    	break;
	    }	    
}	 
  
  /**
   * Reads the resource to its end and closes it. Any exception, including a missing resource,
   * returns null.
   */
  private Image getImageFromJAR(String name)  {
    Toolkit kit = Toolkit.getDefaultToolkit();

   if(name == null) {
 	return null;
   }
 	
   // STApplet is in the default package, so the relative name resolves from the root of the class
   // path.
   InputStream is = getClass().getResourceAsStream(name);
				
   try (is) {
 	byte data[] = is.readAllBytes();
	// Decoding is asynchronous; the MediaTracker in loadPanelImagesFromJar waits for it.
	return( kit.createImage(data) );
   } catch(Exception e) {
	return(null);
   }
  }

/* ************************************************************************* */

  public void update(Graphics g){
      // Replaces Component.update, so the background is never cleared first; in trick mode a
      // repaint that arrives here draws nothing.
      if (!doTrick) {
      	super.paint(g);
      }
  }

/* ************************************************************************* */


   public void paint(Graphics g) {		//paint function
	//if licenseproblem
	if(license_problem || dataset_problem) {
		// Centres the message: with a 400-pixel-wide applet and 200-pixel text, x is 100, and y
		// puts the baseline at half the height.
		setBackground(Color.white); 
		FontMetrics fm = g.getFontMetrics();
		int x,y, w;
		w = fm.stringWidth(error_message);
		x = (getSize().width - w) / 2;
		y = getSize().height / 2;
		g.drawString(error_message, x, y );

		return;
	}

	// In BorderLayout mode the container paints hbp.htpr as a child.
	if (!doTrick) {
	    super.paint(g);
	    return;
	} 
	
	// In trick mode only a clip starting at the origin counts as a full paint, and its size
	// becomes the applet size, clamped to 60..1200: a 1500x40 clip gives 1200x60. Redraw is held
	// off while hbp is moved, then triggerPaint queues one paint.
	Rectangle r = g.getClipBounds();
	if ((r.x != 0) || (r.y != 0)) return;
	if ((r.width != appWidth) || (r.height != appHeight)) {
		if (r.width < _MIN_DIM) {r.width = _MIN_DIM;};
	    if (r.height < _MIN_DIM) {r.height = _MIN_DIM;};
		if (r.width > _MAX_DIM) {r.width = _MAX_DIM;};
	    if (r.height > _MAX_DIM) {r.height = _MAX_DIM;};
		appWidth = r.width;
		appHeight = r.height;
		hbp.setRedraw(false);
		hbp.setBounds(0,0,r.width, r.height);
		hbp.setRedraw(true);
		hbp.setDims(new Dimension(r.width, r.height));
		hbp.triggerPaint();	//this method queues the paint
	}
   }

/* ************************************************************************* */

	protected void findMatches(StdTreeDataModel tdm2) {
		// Callers clear the spotlights first; this only adds, one spotlight for each node of the
		// model that doSpot accepts.
		Enumeration e = tdm2.getNodes();
		StdTreeDataNode ntd2;
		
		while (e.hasMoreElements()) {
			ntd2 = (StdTreeDataNode)(e.nextElement());
			if (doSpot(ntd2)) {
				hbt.addSpotlight(ntd2);
			}
		}
	}

    /**
     * listkeyword is split on commas without trimming, so "a, b" gives tokens "a" and " b"; sVal
     * is expected to be lowercase already. An empty list yields no tokens and returns false.
     */
    private boolean isKeywordThere(String sVal) {
			StringTokenizer strTk = new StringTokenizer(listkeyword, ",");
      
			while (strTk.hasMoreTokens()) {
				if ((sVal.indexOf(strTk.nextToken().toLowerCase()))!=-1){
					return true;
				}
			}
      return false;
    }

 /**
  * The version is compared as a string, so "1.8" and "11.0" count as at least 1.2 and "1.1.8" does
  * not; noResize is set before the vendor test, so it holds for every vendor.
  */
 private boolean checkIfNeedTrick(){
    String osName  = System.getProperty ("os.name"); //get OS name.
    String vendor = System.getProperty("java.vendor");
    String version = System.getProperty("java.version");
    boolean isWindows =  false;
    boolean isNotMicrosoft = false;
    
    if (version.compareTo("1.2") >= 0) {
    	System.out.println("Java2 version, disable resize");
    	noResize = true;
    }

    if (vendor.startsWith("Sun")){
   		return (false);
    }

    if (osName.startsWith("Win"))
   		isWindows = true;

    if (vendor.startsWith("Microsoft"))
        isNotMicrosoft = false;
    else
	isNotMicrosoft = true;		 
    
    return((isWindows) && (isNotMicrosoft));
}

  /**
   * Once noResize is set, every resize request is dropped.
   */
  public void resize(int width, int height) {		
	if (!noResize) {
		super.resize(width, height);
	}
  }
  
  /**
   * With noResize, a call is applied only when the size is unchanged, so the applet can move but
   * keeps its size.
   */
  public void setBounds(int x, int y, int width, int height) {		
	if (!noResize) {
		super.setBounds(x, y, width, height);
	} else {
		if ((getSize().width == width) && 
				(getSize().height == height)) {
  			super.setBounds(x, y, width, height);
		}
	}
  }  

    /**
     * Only reads tag parameters into fields; nothing here touches the tree view, which does not
     * exist yet.
     */
    void getParameters(){  //check parameter and change fit. 	
	// A size of 0 on either side is replaced by 50.
	appWidth = getSize().width;
	appHeight = getSize().height;
	if (appWidth  == 0) appWidth  = 50;
	if (appHeight == 0) appHeight = 50;

	// where, query_variable_substitutions and xmlsrc are each appended to dataset as a query
	// parameter; a value with spaces is rebuilt with %20 before every token, so where="a b"
	// appends "&where=%20a%20b".
	dataset = getParameter("dataset");
        
        String _t = getParameter("where");
        if ((_t != null) && (! _t.equals(""))) {
            int _idx = _t.indexOf(' ');
            if (_idx == -1) {
                dataset += "&where=" + _t;
            } else {
                dataset += "&where=";
       	        StringTokenizer where_tk = new StringTokenizer(_t);
       	        while (where_tk.hasMoreTokens()) {
       		    dataset += "%20"+ where_tk.nextToken();
       	        }	
            }
        }

        _t = getParameter("query_variable_substitutions");
        if ((_t != null) && (! _t.equals(""))) {
            int _idx = _t.indexOf(' ');
            if (_idx == -1) {
                dataset += "&query_variables=" + _t;
            } else {
                dataset += "&query_variables=";
                StringTokenizer where_tk = new StringTokenizer(_t);
                while (where_tk.hasMoreTokens()) {
                    dataset += "%20"+ where_tk.nextToken();
                }
            }
        }

        _t = getParameter("xmlsrc");
        if ((_t != null) && (! _t.equals(""))) {
            int _idx = _t.indexOf(' ');
            if (_idx == -1) {
                dataset += "&xmlsrc=" + _t;
            } else {
                dataset += "&xmlsrc=";
       	        StringTokenizer where_tk = new StringTokenizer(_t);
       	        while (where_tk.hasMoreTokens()) {
       		    dataset += "%20"+ where_tk.nextToken();
       	        }
            }
        }
	base_url = getCodeBase();  //for license
	
	// The document base up to and including its last slash.
	String aux_str = getDocumentBase().toString();
	String doc_base_dir = aux_str.substring(0, aux_str.lastIndexOf('/')+1);
	
	aux_str = base_url.toString();
	base_dir = aux_str.substring(0, aux_str.lastIndexOf('/')+1);
	
	// The licence directory is a sibling of the code base directory: a code base ending in
	// /app/lib/ gives one ending in /app/license/.
	String temp_str = base_dir.substring(0,base_dir.lastIndexOf('/'));
	String another_str = temp_str.substring(0,temp_str.lastIndexOf('/')+1);
	license_base_dir = another_str + "license/";
	                  
	// From here base_dir holds the document's directory, not the code base.
	base_dir = doc_base_dir;
	
        URL url = getCodeBase();
		protocolHostPort = url.getProtocol() + "://" + url.getHost() + ":" + url.getPort() + "/";

	// Only "false" turns the text rectangles off; any other value keeps the default.
	String Show_TextRect = getParameter("Show_TextRect");		//applet default is to show text rect
	if (Show_TextRect != null) {
		if (Show_TextRect.equalsIgnoreCase("false")) {
			textRect = false;
		}
	}

	String Show_PlusMinus = getParameter("Show_PlusMinus"); 	//the default is to hide plus/minus
	if (Show_PlusMinus != null) {
		if (Show_PlusMinus.equalsIgnoreCase("true")) {
			plusminus = true;
		}
	}

	image_dir = getParameter("image_base_url"); //image directory specified in html tag
	rootImageName = getParameter("background_image");
	
	// Offsets are parsed only when a background image is named; a value that is not a number
	// becomes 0.
	if (rootImageName != null) {
		String rootImageX_str = getParameter("background_image_X");
		if (rootImageX_str != null) {
			try {
				rootImageX = (new Float(rootImageX_str)).floatValue();
			} catch (NumberFormatException fe) {
				rootImageX = 0;
			}
		}
		
		String rootImageY_str = getParameter("background_image_Y");
		if (rootImageY_str != null) {		
			try {
				rootImageY = (new Float(rootImageY_str)).floatValue();
			} catch (NumberFormatException fe) {
				rootImageY = 0;
			}
		}
	}

	String window_target_str = getParameter("target_window");
	if ((window_target_str != null) && (!window_target_str.equals(""))) {
		windowTargetStr = window_target_str;
	} else {
		// Without target_window a name is made from "TS" and a random whole number below 10000,
		// e.g. 0.12345 gives "TS1234".
		Random rndm = new Random(System.currentTimeMillis());
		double intValue = Math.abs(rndm.nextDouble()) * 10000;
		windowTargetStr = "TS" + ((int)intValue);
	}

	//compute the base content url
	String tmpstr = getParameter("content_base_url");
	// Without content_base_url the prefix stays empty.
	if(tmpstr != null) {
	  basecontenturl =  tmpstr;
	}		
	
	String back_layout_temp = getParameter("back_img_layout");
	if (back_layout_temp != null){
		back_layout = back_layout_temp;
	}
			
	// Kept as the raw string; no parsing happens here.
	thumb = getParameter("show_thumbnail");

	String image_delay = getParameter("image_delay");
	if (image_delay != null) {
		if (image_delay.equalsIgnoreCase("true")) {
			painter.setImageDelays(true);
		}
	} 
	
	String button = getParameter("home_button");		//for showing *home* button
	if (button != null) {
		if (button.equalsIgnoreCase("false")) {
			HOME_BUTTON = false;
		}
	}
	// For the stretch, thumbnail, layout, text size and text mode buttons, "true" shows them and
	// any other given value hides them; home, search and help change only on "false".
	button = getParameter("stretch_button");		//for showing *stretch* buttons
	if (button != null) {
		if (button.equalsIgnoreCase("true")) {
			STRE_BUTTON = true;
		} else {
			STRE_BUTTON = false;
		}
	}
	button = getParameter("thumbnail_button");		//for showing *thumbnail* buttons
	if (button != null) {
		if (button.equalsIgnoreCase("true")) {
			THUM_BUTTON = true;
		} else {
			THUM_BUTTON = false;
		}
	}
	button = getParameter("layout_button");		//for showing *layout* buttons
	if (button != null) {
		if (button.equalsIgnoreCase("true")) {
			LAYOUT_BUTTON = true;
		} else {
			LAYOUT_BUTTON = false;
		}
	}
	button = getParameter("textsize_button");		//for showing *textsize* buttons
	if (button != null) {
		if (button.equalsIgnoreCase("true")) {
			SIZE_BUTTON = true;
		} else {
			SIZE_BUTTON = false;
		}
	}
	button = getParameter("textmode_button");
	if (button != null) {
		if (button.equalsIgnoreCase("true")) {
			TEXTMODE_BUTTON = true;
		} else {
			TEXTMODE_BUTTON = false;
		}
	}
	button = getParameter("search_button");		//for showing *search* buttons
	if (button != null) {
		if (button.equalsIgnoreCase("false")) {
			SEARCH_BUTTON = false;
		}
	}		
	button = getParameter("help_button");		//for showing *help* button
	if (button != null) {
		if (button.equalsIgnoreCase("false")) {
			HELP_BUTTON = false;
		}
	}
	String url_str = getParameter("help_url");
	if ((url_str != null) && (!url_str.equals("")) ) {
		HELP_URL = url_str;
	}
	// display_panel=none hides the panel and sets the bottom margin to 15; top sets bottom 15 and
	// top 45; other values keep the defaults.
	button = getParameter("display_panel");		//for showing default panel
	if (button != null) {
		if (button.equalsIgnoreCase("none")) {
			DISPLAY_PANEL = false;
			BOTTOM_MARGIN = 15;
		} else {
			if (button.equalsIgnoreCase("top")) {
				BOTTOM_MARGIN = 15;
				TOP_MARGIN = 45;
			}
		}
	}
	button = getParameter("invoke_double_click");		//for launching on double click
	if (button != null) {
		if (button.equalsIgnoreCase("false")) {
			INVOKE_EXECUTE = false;
		}
	}
	// Runs after content_base_url was read, so execute=local overrides it with the code base.
	String open_mode = getParameter("execute");
	if (open_mode != null) {
		if (open_mode.equalsIgnoreCase("local")) {
			prefix = getCodeBase().toString();
			basecontenturl = prefix;
		}
	}	
	button = getParameter("enable_single_click");	//enable single click with the launch feature
	if (button != null) {
		if (button.equalsIgnoreCase("true")) {
			SINGLE_CLICK = true;
		}
	}
	button = getParameter("enable_mouse_over");	//enable mouse_over action
	if (button != null) {
		if (button.equalsIgnoreCase("true")) {
			MOUSE_OVER = true;
		}
	}
	button = getParameter("move_to_center");	//move_to_center
	if (button != null) {
		if (button.equalsIgnoreCase("false")) {
			MOVE_TO_CENTER = false;
		}
	}
    button = getParameter("data_streaming");
    if (button != null) {
        if (button.equalsIgnoreCase("true")) {
            dataStreaming = true;
        }
    }
}

     /**
      * Slot 0 gets the first line of company.dat; up to 255 lines of license.dat are read, and
      * only lines containing '=' are packed from slot 1 on, with the remaining slots left null.
      * Lines "a=1", "#x", "b=2" give [company, "a=1", "b=2", null, ...]. Any I/O error on either
      * file returns null.
      */
     private String[] readLicense(String code_base) {
	URL com_url;
	URL lic_url;
	String line;
	String[] license = null;

	String company_file = code_base + "company.dat";
	String license_file = code_base + "license.dat";

	try {
		com_url = new URL(company_file);
		lic_url = new URL(license_file);
	} catch (MalformedURLException e1) {
		return (null);
	}
	
	license = new String[MAX_LICENSE_LINES];

	int indx;
   	try {
		URLConnection _urlcon = com_url.openConnection();
		// Caching is switched off and an if-modified-since of 0 is sent, so edited licence files
		// are fetched again.
		_urlcon.setUseCaches(false);
		_urlcon.setIfModifiedSince(0);
		_urlcon.connect();
		BufferedReader pin = new BufferedReader(new InputStreamReader(_urlcon.getInputStream()));
		// Null if company.dat is empty.
		license[0] = pin.readLine();
	} catch (IOException e1) { 
		license = null;	// indicate error condition
	} 

	if (license == null) {
		return null;
	}

	try {
		URLConnection _urlcon = lic_url.openConnection();
		_urlcon.setUseCaches(false);
		_urlcon.setIfModifiedSince(0);
		_urlcon.connect();
		BufferedReader pin = new BufferedReader(new InputStreamReader(_urlcon.getInputStream()));

		indx = 1;

		// Reading goes on after the end of the file; readLine then returns null and nothing more
		// is kept.
		for(int i = 1; i < MAX_LICENSE_LINES; i++){
	  		line = pin.readLine();
	  		if(line != null && line.indexOf("=") != -1){
	  			license[indx++] = line;
	  		}
		}
		
	} catch (IOException e1) { 
		return(null); 
	}		
	return license;
    }
    
    public void start() {           //applet start code

	System.out.println("Starting...");

	// hbp is null when the licence failed, so nothing is started then; a new tooltip thread is
	// made only if stop cleared the old one.
	if ((tooltipThread == null) && (hbp != null)) { //mouse over action
		tooltipThread = new TooltipThread(hbp.htpr);
		tooltipThread.start();
	}

	if (hbp != null) {
		hbp.htpr.start();
	}

	// Trick mode sizes itself through initDims and paint; the layout mode only needs validation.
	if (doTrick) {
        	initDims();

	} else {
		validate();
	}
	
	requestFocus();
    }

    /**
     * Clearing tooltipThread lets the next start create a fresh thread.
     */
    public void stop() {          //applet stop code
		if (hbp!=null) {
			if (null != tooltipThread) {
				tooltipThread.kill();
				tooltipThread = null;
			}
			hbp.htpr.stop();
		}
    }

    /**
     * The panel, the loader and the tooltip thread are each stopped only if they were created.
     */
    public void destroy() {
    	System.out.println("Quitting...");
    	if(hbp != null && hbp.htpr != null) {
		    hbp.htpr.stop();
    	}
    	
		if (data_loader != null && data_loader.isAlive()) {
			data_loader.stop();
		}
		
		if ((null != tooltipThread) && (tooltipThread.isAlive())) {
			tooltipThread.kill();
			tooltipThread = null;
		}
    }
    
  /**
   * Grows the parent and the applet to _MAX_DIM, then sets the stored size to 1x1 so that the next
   * paint clip from the origin differs and resizes hbp to the real area.
   */
  private void initDims(){
    super.getParent().setSize(_MAX_DIM,_MAX_DIM);
    resize(_MAX_DIM,_MAX_DIM);
    appHeight = 1;
    appWidth = 1;
    hbp.setSize(1,1); 
  }

   /**
    * When streaming, the text-rectangle style is applied again before each draw; the repaint goes
    * to whichever component initTree added.
    */
   public void drawMe ()  {		//final drawing method
  	if (dataStreaming) {
		painter.setStyle(32768, textRect);
  	}
	if (hbp != null) {
		if (doTrick)
			hbp.repaint();
		else
			hbp.htpr.repaint();
	}
   }
   
   public void messageCallBack (String msg) {
   		// Shown in the browser status line through the applet context.
   		ac.showStatus(msg);
   }
   
	public void loadingNode(Link lnk){
	}
	public void unloadingNode(Link lnk){
	}
	public void selectionChanged(Object[] selectedNodes, Object[] newSelectedNodes) {
	}

  /**
   * Always false for every node.
   */
  public boolean feedbackNode(Object node) {
    return(false);
  }

    /**
     * Thumbnails and icons are loaded on first request only; getWidth returns -1 while the width
     * is not known, and that is reported in the status line.
     */
    public NodeData getNodeData(Link lnk, Graphics g) {
      StdTreeDataNode ntd = (StdTreeDataNode)lnk.getLinkChild();
      if (painter.getStyle(8)) {		//thumbnails shown
      	if (ntd.getThumbnail() == null) {
      		setNodeImage(ntd);
      	} else {
      		if ((ntd.getThumbnail()).getWidth(this) == -1) {
            	showStatus ("Error loading images! Make sure they are accessible and at the right location");
      		}
      	}
      }
      
      if (painter.getStyle(2)) {				//icons shown
      	if (ntd.getIcon() == null) {
      		setNodeIcon(ntd);
      	} else {
      		if ((ntd.getIcon()).getWidth(this) == -1) {
            	showStatus ("Error loading images! Make sure they are accessible and at the right location");
      		}
      	}
      }
      
      return ntd;
    }


    public LinkData getLinkData(Link lnk, Graphics g) {
    	return (LinkData)(lnk.getLinkData());
    }

  /**
   * With a top panel, drawing uses a copy of g shifted up by TOP_MARGIN, disposed at the end, so
   * the caller's Graphics is unchanged.
   */
  public void addBackground(Graphics g)
  {
    if (TOP_MARGIN > 0) {
      g = g.create();
      g.translate(0, -TOP_MARGIN);
    }

    int imageX, imageY, width, height;
    imageX = 0;
    imageY = 0;
    double panelHeight;
    double panelWidth; 

    // Nothing is drawn before _time_to_display is set or while the dataset is flagged as bad.
    if ((!dataset_problem) && (_time_to_display))
       {

	if (backgroundImage != null) {
		panelWidth = painter.getWidth();
		panelHeight = painter.getHeight();
		width = backgroundImage.getWidth(this);
		height = backgroundImage.getHeight(this);
		
		// Without back_img_layout, rootImageX decides how both offsets are read: a value between 0
		// and 1 is a fraction of the panel, so 0.5 on a 400-wide panel gives x 200; a value of 1
		// or more is pixels; 0 or less keeps 0,0.
		if ((back_layout == null) || (back_layout.equals(""))) {		//if there's no back layout
			if (rootImageX < 1) {
				if (rootImageX > 0) {
					imageX = (int)(rootImageX * panelWidth);
					imageY = (int)(rootImageY * panelHeight);
				}
			} else {
				imageX = (int)rootImageX;
				imageY = (int)rootImageY;
			}
		}	
		
		// Compass placement: "c" with a 400x300 panel and a 100x50 image gives (150, 125); n, s,
		// e, w, ne, nw, se and sw pin to the matching edge, and the south cases drop lower when
		// BOTTOM_MARGIN is 15. An unknown value leaves 0,0.
		if (back_layout != null) {
			if (back_layout.equalsIgnoreCase("c")) {
				imageX = (int)(panelWidth - width) / 2;
				imageY = (int)(panelHeight - height) / 2;
			} else {
				if (back_layout.equalsIgnoreCase("n")) {
					imageX = (int)(panelWidth - width) / 2;
					imageY = (TOP_MARGIN == 0) ? 0 : TOP_MARGIN - 15;
				} else {
					if (back_layout.equalsIgnoreCase("w")) {
						imageX = 0;
						imageY = (int)(panelHeight - height) / 2;
					} else {
						if (back_layout.equalsIgnoreCase("e")) {
							imageX = (int)(panelWidth - width);
							imageY = (int)(panelHeight - height) / 2;
						} else {
							if (back_layout.equalsIgnoreCase("s")) {
								imageX = (int)(panelWidth - width) / 2;
								if (BOTTOM_MARGIN == 15) {
									imageY = (int)(panelHeight + TOP_MARGIN + BOTTOM_MARGIN - height);
								} else {
									imageY = (int)(panelHeight + 15 - height);
								}
							} else {
								if (back_layout.equalsIgnoreCase("ne")) {
									imageX = (int)(panelWidth - width);
									imageY = (TOP_MARGIN == 0) ? 0 : TOP_MARGIN - 15;									
								} else {
									if (back_layout.equalsIgnoreCase("nw")) {
										imageX = 0;
										imageY = (TOP_MARGIN == 0) ? 0 : TOP_MARGIN - 15;
									} else {
										if (back_layout.equalsIgnoreCase("se")) {
											imageX = (int)(panelWidth - width);
											if (BOTTOM_MARGIN == 15) {
												imageY = (int)(panelHeight + TOP_MARGIN + BOTTOM_MARGIN - height);
											} else {
												imageY = (int)(panelHeight + 15 - height);
											}
										} else {
											if (back_layout.equalsIgnoreCase("sw")) {
												imageX = 0;
												if (BOTTOM_MARGIN == 15) {
													imageY = (int)(panelHeight + TOP_MARGIN + BOTTOM_MARGIN - height);
												} else {
													imageY = (int)(panelHeight + 15 - height);
												}
											}
										}
									}
								}
							}
						}
					}
				}				
			}
		}
		// With no layout and no offset, the image is moved down to TOP_MARGIN - 15 when the panel
		// is on top.
		if ((back_layout == null) || (back_layout.equals(""))) {
			if (rootImageX == 0) {
				imageY = (TOP_MARGIN == 0) ? 0 : TOP_MARGIN - 15;
			}
		}
   		g.drawImage(backgroundImage, imageX, imageY, this);
	}
	if (DISPLAY_PANEL) {

	// Called on every draw, before PANEL_WIDTH and the button coordinates are read.
	hbp.htpr.initializePanel();
   	g.setColor(new Color(204, 204, 204));		//for gray color

	if (logoImage != null){
		logoW = logoImage.getWidth(this);
		logoH = logoImage.getHeight(this);
		if (TOP_MARGIN == 0) {
			logoX = painter.getWidth()-logoW-_CONST_MARGIN;
			
			// The logo gets its own raised box only when its x still lies at or beyond
			// PANEL_WIDTH. With a 500-wide painter and an 80-wide logo, logoX is 417, the panel
			// box is 414 wide, and helpX is 388.
			if ((INXIGHT_LOGO) && (logoX >= hbp.htpr.PANEL_WIDTH) ) {
				logoY = painter.getHeight() + BOTTOM_MARGIN - logoH -_CONST_MARGIN;
				g.fill3DRect(0, painter.getHeight() + _PANEL_Y_ADJUS, painter.getWidth() - logoW - _CONST_MARGIN * 2, _PANEL_HEIGHT, true);
				g.fill3DRect((painter.getWidth()-logoW-_CONST_MARGIN*2), painter.getHeight() + _PANEL_Y_ADJUS, (logoW + _CONST_MARGIN * 2), _PANEL_HEIGHT, true);
				g.drawImage(logoImage, logoX, logoY, this);
				helpX = (painter.getWidth() - logoW - _CONST_MARGIN * 2) - 21 - 5;
				helpY = (painter.getHeight() + BOTTOM_MARGIN) - 5 - 21;
			} else {
				
	  			g.fill3DRect(0, painter.getHeight()+_PANEL_Y_ADJUS, painter.getWidth(), _PANEL_HEIGHT, true);
				helpX = painter.getWidth() - 5 - 21;
				helpY = (painter.getHeight() + BOTTOM_MARGIN) - 5 - 21;

			}
			if (HELP_BUTTON) {
				g.drawImage(help, helpX, helpY, this);
			}
		} else {
			// Same split as the bottom panel, drawn at y 0 with the logo and help button 3 and 5
			// pixels from the top.
			logoX = painter.getWidth()-logoW-_CONST_MARGIN;

			
			if ((INXIGHT_LOGO) && (logoX >= hbp.htpr.PANEL_WIDTH) ) {
				logoY = _CONST_MARGIN;
	  			g.fill3DRect(0, 0, painter.getWidth() - logoW - _CONST_MARGIN * 2, _PANEL_HEIGHT, true);
	  			g.fill3DRect((painter.getWidth()-logoW-_CONST_MARGIN*2), 0, (logoW + _CONST_MARGIN * 2), _PANEL_HEIGHT, true);
				helpX = (painter.getWidth() - logoW - _CONST_MARGIN * 2) - 21 - 5;
				helpY = 5;
				g.drawImage(logoImage, logoX, logoY, this);
			} else {
	  			g.fill3DRect(0, 0, painter.getWidth(), _PANEL_HEIGHT, true);
				helpX = painter.getWidth() - 5 - 21;
				helpY = 5;
			}
			if (HELP_BUTTON) {
				g.drawImage(help, helpX, helpY, this);
			}
			
		}

	}

	// Draws the base images from index x.length - 6 down to 0, then draws the current layout,
	// thumbnail, label and search images over their own slots.
	for (int i = hbp.htpr.x.length-6; i >= 0; i--) {
		g.drawImage(buttonImage[i], hbp.htpr.x[i], hbp.htpr.y[i], this);
	}

	g.drawImage(buttonImage[layoutImage], hbp.htpr.x[layoutImage], hbp.htpr.y[layoutImage], this);
	g.drawImage(buttonImage[thumbImage], hbp.htpr.x[thumbImage], hbp.htpr.y[thumbImage], this);
	g.drawImage(buttonImage[toggleTextImage], hbp.htpr.x[toggleTextImage], hbp.htpr.y[toggleTextImage], this);	//refer to hbp.htpr.x[5]

	int button_index = SLAppPanelReal.SEARCH_OPTION_BUTTON;
	g.drawImage(buttonImage[button_index + searchOption], hbp.htpr.x[button_index + searchOption], hbp.htpr.y[button_index + searchOption], this);	

	} else {		//display the logo at the right corner of the applet
		// Without the panel, only the transparent logo is drawn, in the bottom-right corner.
		if ((INXIGHT_LOGO) && (translogo != null))  {
			logoW = translogo.getWidth(this);
			logoH = translogo.getHeight(this);
			logoX = painter.getWidth()-logoW-_CONST_MARGIN;
			logoY = painter.getHeight() + BOTTOM_MARGIN - logoH -_CONST_MARGIN;
			g.drawImage(translogo, logoX, logoY, this);
		}
	} //END IF (DISPLAYPANEL)
		
	//show "powered by" image
	if (ITS_MESSAGE) {
		// The branding image is centred horizontally; its y follows the panel: below the tree by
		// default, and at the bottom edge when the panel is hidden or on top.
		if (startree != null) {
			starW = startree.getWidth(this);
			starH = startree.getHeight(this);
			starX = (painter.getWidth()-starW) / 2;
	
			if (TOP_MARGIN == 0) {
				starY = (BOTTOM_MARGIN == 15) ? painter.getHeight() + BOTTOM_MARGIN -_CONST_MARGIN -starH : painter.getHeight();		//modified to cope with hiding the panel
			} else {
				starY = painter.getHeight() + TOP_MARGIN + BOTTOM_MARGIN -_CONST_MARGIN -starH;
			}
		
			// On JVMs not from Sun the image is drawn in XOR mode against white, and paint mode is
			// restored after it.
			if (!System.getProperty("java.vendor").startsWith("Sun")) {
				g.setXORMode(Color.white);
			}
			g.drawImage(startree, starX, starY, this);
			if (!System.getProperty("java.vendor").startsWith("Sun")) {
				g.setPaintMode();
			}
		}
	}
	
  } // if time to display 
    // Disposes only the shifted copy made at the top.
    if (TOP_MARGIN > 0) {
      g.dispose();
    }
 }
 
 	/**
 	 * A node matches if the typed keyword is a substring of the chosen field or any list keyword
 	 * is; everything is compared in lowercase. The text option tests the label shown now: getText
 	 * when getTextToDisplay is 0, otherwise getText2.
 	 */
 	public boolean doSpot(TreeDataNode tdn) {
    	String itemValue = null;
    	StdGraphDataNode tdn2 =  ((StdGraphDataNode)(tdn));

		switch(searchOption) {
	    case _TEXT_OPTION:

	    		if(painter.getTextToDisplay() == 0 ) {
	        		     itemValue = tdn2.getText();
	    		     } else { 
					     itemValue = tdn2.getText2(); 
	    		   }

	      		if(itemValue != null) {
					if ((!(keyword.equals(""))) && (itemValue.toLowerCase().indexOf(keyword) != -1)) {
						return true;
					}
					if (isKeywordThere(itemValue.toLowerCase())) {
						return true;
					}
	      		}
	      		break;

	    case _ALL_TEXT_OPTION:
	      		String one = tdn2.getText();
	      		String two = tdn2.getText2();
	      		String three = tdn2.getTooltipText();

		  		if (!(keyword.equals(""))) {
	  				if(one != null){
	  	  				if (one.toLowerCase().indexOf(keyword) != -1) {
							return true;
						}
						if (isKeywordThere(one.toLowerCase())) {
							return true;
						}
	  				}
	  				if(two != null){
	  	  				if (two.toLowerCase().indexOf(keyword) != -1) {
							return true;
						}
						if (isKeywordThere(two.toLowerCase())) {
							return true;
						}
	  				}
	  				if(three != null){
	  	  				if (three.toLowerCase().indexOf(keyword) != -1) {
							return true;
						}
						if (isKeywordThere(three.toLowerCase())) {
							return true;
						}
	  				}
				}		
	      		break;

	    case _CONTENT_URL_OPTION:
	      		itemValue = tdn2.getContentURL();	

				// The base content URL is part of the searched text, so a keyword can match it.
				itemValue = basecontenturl + itemValue;

				if(itemValue != null) {
					if ((!(keyword.equals(""))) && (itemValue.toLowerCase().indexOf(keyword) != -1)) {
						return true;
					}
					if (isKeywordThere(itemValue.toLowerCase())) {
						return true;
					}
				}
	      		break;
	    }
	    return false;
    }
    
	/**
	 * The thumbnail name is resolved through getResourceURL; getImage returns at once and loading
	 * goes on in the background, and getNodeData reports images that fail to load.
	 */
	private void setNodeImage (NodeData ntd) {
	   	String imageName = ntd.getThumbnailName();
	   	if (imageName == null) {
	   		return;
	   	}
	   	URL imageURL = null;
	   	Image tempImage;
	   	imageURL = getResourceURL(imageName);
	   	
		try {
			tempImage = getImage(imageURL);
			if (tempImage != null) {
				ntd.setThumbnail (tempImage);
			}
		} catch (Exception e) {
			showStatus ("Error loading images! Make sure they are accessible and at the right location");	
		}
	}

	/**
	 * Same as setNodeImage, but for the node's icon.
	 */
	private void setNodeIcon (NodeData ntd){
	   	String imageName = ntd.getIconName();
	   	if (imageName == null) {
	   		return;
	   	}
	   	URL imageURL = null;
	   	Image tempImage;
	   	imageURL = getResourceURL(imageName);
	   	
		try {
			tempImage = getImage(imageURL);
			if (tempImage != null) {
				ntd.setIcon (tempImage);
			}
		} catch (Exception e) {
			showStatus ("Error loading images! Make sure they are accessible and at the right location");	
		}
	}

    /**
     * Joins image_base_url and the name with a slash, passes it through commons-httpclient URI and
     * uses the escaped form. If that is still not a URL, protocolHostPort is put in front:
     * image_dir "images" and name "n.gif" give protocolHostPort + "images/n.gif".
     */
    private URL getResourceURL (String relativeURL) {
		URL contentURL = null;
		String finalURL = null;

		if (image_dir == null || image_dir.trim().length() == 0) {
		    finalURL = relativeURL;
		    
		} else {
		    finalURL = image_dir + "/" + relativeURL;
		}

		try {
		    URI uri = new URI(finalURL);

		    // If URI creation fails, the unescaped string is kept and a status message is shown.
		    finalURL = uri.getEscapedURI();
		} catch (URIException e) {
		    showStatus ("Error loading images! Error creating URI");	
		}
		
		try {
		    contentURL = new URL(finalURL);
		    
		} catch (MalformedURLException e) {
		    // Do nothing.
		    // If not a URL that we understand, the contentURL variable 
		    // remains 'null'.
		}
		
		// Implementation of the case where the image_base_url parameter
		// has a relative value.  

		// Build an absolute URL consisting of the protocol, the host name 
		// and the port from which the html page was loaded from, followed 
		// by the value of the image_base_url parameter.  This gives us the 
		// URL of the base image directory.
		if (contentURL == null) {
		    try {
				// Result stays null if this form is not a valid URL either.
				contentURL = new URL(protocolHostPort + finalURL);
		    } catch (MalformedURLException e) {
		        // Do nothing.
		        // If not a URL that we understand, the contentURL variable 
		        // remains 'null'.
		    }
		}

		return contentURL;
	}
}
