/*
 * Lays out a row of control buttons in the applet's top or bottom margin, hit-tests mouse
 * positions against them or against tree nodes, and paints a multi-line tooltip over the tree.
 * initializePanel fills the parallel x, y, w and h arrays, indexed by button id, and whichButton
 * reads them; the mouse handlers then switch on the id it returns. Node clicks, double clicks and
 * hovers go to the page's script through JSObject when it loaded, or open URLs through the applet
 * context. A press sets outside, a drag sets mouse_dragged, and mouseReleased reads and resets
 * both, so press, drag and release must come in that order.
 */
import com.inxight.st.Link;
import com.inxight.st.STPanel;
import com.inxight.st.StarTree;
import com.inxight.st.StdGraphDataNode;
import com.inxight.st.StdPainter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
 * Control panel of the tree applet: buttons, search field, tooltips
 * and mouse handling.
 */
class SLAppPanelReal extends STPanel {
	  /**
	   * Owning applet whose shared state (painter, tooltip thread, button messages, feature flags,
	   * search field) this panel reads and changes directly.
	   */
	  private STApplet hbapp;
      private StarTree hbt;

      /**
       * Left edges of the button hit boxes, parallel with y, h and w and indexed by button id;
       * sized to the applet's buttonImage array. Several image ids share one slot's position.
       */
      int x[];
      int y[];
      int h[];
      int w[];
      /**
       * When false, update paints nothing, not even the tooltip.
       */
      boolean redraw = true;

      /**
       * Ids 12 to 14 are the search option slot. Ids 99, 999, 9999 and 99999 lie outside the
       * arrays; only the extra checks in whichButton return the first three, and mouseExited
       * passes TEXT_FIELD to displayPanelTooltip.
       */
      static final int SEARCH_OPTION_BUTTON = 12;
      static final int LOGO_IMAGE = 999;
      static final int STAR_IMAGE = 9999;
      static final int _HELP_BUTTON = 99;
      static final int TEXT_FIELD = 99999;
      static final int THUMB_BUTTON = 2;
      static final int _HOME_BUTTON = 0;
      static final int _SHRINK_STRETCH = 1;
      /**
       * _EXPAND_STRETCH and _INC_FONT_BUTTON get no slot in initializePanel; whichButton returns
       * them for the upper part of the shrink and decrease-font boxes.
       */
      static final int _EXPAND_STRETCH = 6;
      static final int _ON_OFF_THUMBNAIL_BUTTON = 2;
      static final int _ORIENTATION_BUTTON = 3;
      static final int _INC_FONT_BUTTON = 7;
      static final int _DEC_FONT_BUTTON = 4;
      static final int _SHORT_LONG_NAME_BUTTON = 5;

      static final String _INXIGHT_LOGO_URL = "http://www.vendor.example";
      static final String _INXIGHT_LOGO_MES = "Example Software, Inc.";
      static final String _SLS_LOGO_URL = "http://www.vendor.example/products/vizserver/index.html";
      static final String _SLS_LOGO_MES = "Example Tree Studio (TM)";
      static final String _HELP_BUTTON_MES = "Help";

      /**
       * Buttons are BUTTON_WIDTH apart plus a BUTTON_BOUND gap, a pitch of 26; hit boxes are
       * BUTTON_WIDTH-2 = 19 pixels square.
       */
      static final int BUTTON_BOUND = 5;
      static final int BUTTON_WIDTH = 21;

      /**
       * Last pointer position from mouseMoved; mouseExited uses it to tell whether the pointer
       * left over the search field. Static, so shared by every instance.
       */
      static int last_X = 0;
      static int last_Y = 0;
      /**
       * Set by a press outside the ellipse of the drawing; blocks superclass drag and release
       * handling until mouseReleased clears it.
       */
      boolean outside = false;

	  /** The global width of this panel. */
	  int PANEL_WIDTH = 0;
      /**
       * Hover payload built by mouseMoved; paintTooltip sends it to the page once and then empties
       * it.
       */
      String url = "";
      boolean mouse_dragged = false;
      /**
       * Keeps a rerun of initializePanel from reading the text size mode again and resetting the
       * label length.
       */
      boolean only_once = true;
      Color tooltipColor = new Color(255, 255, 150);
      int textSizeModeStart; // text size mode at start
      JSObject win = null;
  	  /**
  	   * Every win.call is gated on this flag, since win stays null when JSObject could not load.
  	   */
  	  boolean liveconnect_support = true; // whether LiveConnect is available

   	 /**
   	  * Parks every hit box at (-30, -30) so nothing matches until initializePanel places the
   	  * buttons; each box is 19 by 19.
   	  */
   	 SLAppPanelReal( STApplet app, StarTree tree ) {
     	 super(tree);
      	 hbapp = app;
      	 hbt = tree;

     		 setUIMode(0);

          x = new int[hbapp.buttonImage.length];
          y = new int[hbapp.buttonImage.length];
          h = new int[hbapp.buttonImage.length];
          w = new int[hbapp.buttonImage.length];

             for (int i=0;i<y.length;i++) {
	        	x[i] = -30;
	        	y[i] = -30;
             }
             for (int i=0;i<h.length;i++) {
	     		h[i] = w[i] = BUTTON_WIDTH-2;
             }

		// On a JVM without the JSObject class, getWindow throws NoClassDefFoundError; catching it
		// turns off script callbacks instead of failing construction.
		try{

			win = JSObject.getWindow(hbapp);

 		}catch (java.lang.NoClassDefFoundError java_lang) {
 	 		liveconnect_support = false;
			System.out.println("This JVM doesn't support LiveConnect");
 		}

   }

   /**
    * Each enabled button takes the slot at xoffset, and xoffset moves on by 26 pixels. PANEL_WIDTH
    * ends up at the last slot's right edge: with home and stretch enabled, home sits at 5, stretch
    * at 31, and PANEL_WIDTH is 57.
    */
   protected void initializePanel() {
      int xoffset = BUTTON_BOUND;
      int yoffset =0;
      
      // With no top margin the row goes into the bottom margin. For example, painter height 400
      // and BOTTOM_MARGIN 45 give y = 400 + 45 - 5 - 21 = 419; otherwise the row sits at y = 5.
      if (hbapp.TOP_MARGIN == 0) {
        int paint_height = hbapp.painter.getHeight();
        yoffset = paint_height + hbapp.BOTTOM_MARGIN - BUTTON_BOUND - BUTTON_WIDTH;
      } else {
        yoffset = BUTTON_BOUND;
      }

      // All slots are reset offscreen first, so a button disabled since the last layout drops out
      // of hit tests.
      for (int i=0;i<y.length;i++) {
	        	x[i] = -30;
	        	y[i] = yoffset;
      }

      if (hbapp.HOME_BUTTON) {
         x[_HOME_BUTTON]  = xoffset;
		 PANEL_WIDTH  = xoffset  +BUTTON_WIDTH+BUTTON_BOUND;
         xoffset = PANEL_WIDTH;
      }

      if (hbapp.STRE_BUTTON) {
         x[_SHRINK_STRETCH] = xoffset;
		 PANEL_WIDTH = xoffset  +BUTTON_WIDTH+BUTTON_BOUND;
         xoffset = PANEL_WIDTH;
      }

      if (hbapp.THUM_BUTTON) {
        // The thumbnail on/off images share one slot, so whichever is drawn lines up with the hit
        // box.
        x[_ON_OFF_THUMBNAIL_BUTTON] = x[STApplet._THUMB_ON] = xoffset;
		 PANEL_WIDTH  = xoffset +BUTTON_WIDTH+BUTTON_BOUND;
         xoffset = PANEL_WIDTH;
      }

      if (hbapp.LAYOUT_BUTTON) {
        // The orientation button and all four layout images share one slot.
        x[_ORIENTATION_BUTTON] = x[STApplet._LEFT_BUTTON] =  x[STApplet._RIGHT_BUTTON] =  x[STApplet._TOP_BUTTON] =  x[STApplet._BOTTOM_BUTTON] = xoffset;
		PANEL_WIDTH  = xoffset +BUTTON_WIDTH+BUTTON_BOUND;
         xoffset = PANEL_WIDTH;
      }

      if (hbapp.SIZE_BUTTON) {
        // Only the decrease id is placed; the increase half of the same box is resolved in
        // whichButton.
        x[_DEC_FONT_BUTTON] = xoffset;
		PANEL_WIDTH  = xoffset +BUTTON_WIDTH+BUTTON_BOUND;
         xoffset  = PANEL_WIDTH;
      }

      if (hbapp.TEXTMODE_BUTTON) {
        x[_SHORT_LONG_NAME_BUTTON] = x[STApplet._TOGGLE_ON] = xoffset;
		PANEL_WIDTH  = xoffset +BUTTON_WIDTH + BUTTON_BOUND;
         xoffset = PANEL_WIDTH;

         // From start mode 0, labels begin long (30 characters, toggle on); from any other mode
         // they begin short (13 characters, toggle off).
         if (only_once) {
            textSizeModeStart = hbapp.painter.getTextSizeMode();
            if (textSizeModeStart == 0) {
                // adjust image
                hbapp.painter.setMaxChars(30);
                hbapp.toggleTextImage = STApplet._TOGGLE_ON;
                hbapp.buttonMessage[_SHORT_LONG_NAME_BUTTON] = hbapp.long_label_msg;
            } else {
                // adjust image
                hbapp.painter.setMaxChars(13);
                hbapp.painter.setNChars(13);
                hbapp.toggleTextImage = STApplet._TOGGLE_OFF;
                hbapp.buttonMessage[_SHORT_LONG_NAME_BUTTON] = hbapp.short_label_msg;
            }
            only_once = false;
         }
      }

      if (hbapp.SEARCH_BUTTON) {

       // Changes to the search field are posted to the AWT event queue rather than made on the
       // calling thread.
       EventQueue.invokeLater(new Runnable() {
            public void run() {
		    	hbapp.searchTextField.setVisible(true);
            }
        });

		// The three search option ids share one slot, and the text field starts one pitch to its
		// right.
		x[SEARCH_OPTION_BUTTON] = x[SEARCH_OPTION_BUTTON+1] =  x[SEARCH_OPTION_BUTTON+2] = xoffset;

        STApplet._TEXT_FIELD_X  = xoffset  + BUTTON_WIDTH + BUTTON_BOUND;
		
		// The field's vertical offset depends on the OS name: -3 for Sun, -4 for Linux, +2 for any
		// other.
		if (hbapp.os.startsWith("Sun")) { 
           STApplet._TEXT_FIELD_Y = yoffset - 3;
           EventQueue.invokeLater(new Runnable() {
               public void run() {
	        		hbapp.searchTextField.setLocation(STApplet._TEXT_FIELD_X, STApplet._TEXT_FIELD_Y);
               }
           });

           // Colors are compared by their toString text; when the field's text color equals the
           // tree background, it is switched to white.
           if (hbapp.painter.getBackgroundColor().toString().equals(hbapp.searchTextField.getForeground().toString())) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    hbapp.searchTextField.setForeground(Color.white);
                }
            });
           }

		} else if (hbapp.os.startsWith("Linux")) { 
           STApplet._TEXT_FIELD_Y = yoffset - 4;
           EventQueue.invokeLater(new Runnable() {
               public void run() {
	        		hbapp.searchTextField.setLocation(STApplet._TEXT_FIELD_X, STApplet._TEXT_FIELD_Y);
               }
           });
    
           if (hbapp.painter.getBackgroundColor().toString().equals(hbapp.searchTextField.getForeground().toString())) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                   hbapp.searchTextField.setForeground(Color.white);
                }
            });
           }
        } else { 
           STApplet._TEXT_FIELD_Y = yoffset + 2;  
           EventQueue.invokeLater(new Runnable() {
               public void run() {
	        		hbapp.searchTextField.setLocation(STApplet._TEXT_FIELD_X, STApplet._TEXT_FIELD_Y);
               }
           });
        }

        // When search is on, the panel width runs to the text field's right edge, not the last
        // button's.
        PANEL_WIDTH  = STApplet._TEXT_FIELD_X + STApplet._TEXT_FIELD_WIDTH;
      } else {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
        	    hbapp.searchTextField.setVisible(false);
            }
        });
      }
   }

   public void paint( Graphics g ) {
      // The tooltip is drawn after the superclass, so it lies over the tree.
      super.paint(g);
      paintTooltip(g);
   }

   public void update( Graphics g ) {
      if (redraw == false)
         return;
      super.update(g);
      paintTooltip(g);
   }

   private void paintTooltip(Graphics g) {
        // The separator is the two-character text backslash-n, not a newline character.
        String tooltip_separator = "\\n";
        if (this.hbapp.tooltipThread == null ||
             ! this.hbapp.tooltipThread.isTooltipVisible()) {
			return;
        } // if

        String tip_text = this.hbapp.tooltipThread.getText();
        if (tip_text != null && !tip_text.equals("")) {

        g.setFont(hbapp.painter.getFont());
        FontMetrics fm = g.getFontMetrics();

         // make multiline tooltip
         Vector tokens = parseStrs(tip_text, tooltip_separator);

         // Find max width:
         int mx = 0;
         // Box width is the widest line plus 10; each line takes font height plus 2.
         for (int i = 0; i < tokens.size(); i++) {
            if (fm.stringWidth((String) tokens.elementAt(i)) > mx)
               mx = fm.stringWidth((String) tokens.elementAt(i));
         }
        int height = fm.getHeight();
        int width = mx + 10;
        int line_height = 2 + height;

		int x = this.hbapp.tooltipThread.getX();
		int y = this.hbapp.tooltipThread.getY() + 20;
		Dimension d = getSize();

		// make sure tooltip doesn't get clipped by panel
		if ((x + width + 2) > d.width) {
			// Shifts the box left so it ends 2 pixels inside the right edge, but never past 0.
			// Example: width 300, box 120, x 250 gives 372 > 300, so x = 178.
			x = Math.max(0, d.width - width - 2);
		} // if

		// This test uses one line's height: a box that would overflow moves above the pointer,
		// kept between line_height+2 and d.height-line_height-2.
		if ((y + line_height + 2) > d.height) {
			y = Math.min(
				Math.max(line_height + 2, this.hbapp.tooltipThread.getY() - line_height - 5),
                d.height - line_height - 2);
		} // if

	g.setColor(tooltipColor);
        // Scroll back up if too tall
	if (y + line_height * tokens.size() - fm.getDescent() > d.height - 30) {
		g.fillRect(x+1, d.height - 30 - line_height*tokens.size(), width, (line_height)*(tokens.size()));
		g.setColor(Color.black);
		g.drawRect(x, d.height - 30 - line_height*tokens.size(), width, (line_height)*(tokens.size()));
		for(int i=0;i<tokens.size();i++) {
			g.drawString((String)tokens.elementAt(i), x + 5, d.height - 30 -line_height*(tokens.size()-i-1)-fm.getHeight()/2+2);
		}
	} else {
		g.fillRect(x+1, y+1, width, (line_height)*(tokens.size()));
		g.setColor(Color.black);
		g.drawRect(x, y, width, (line_height)*(tokens.size()));
		for(int i=0;i<tokens.size();i++) {
       		// Baseline of line i is y + height*(i+1) + 1 - descent, one font height per line.
       		g.drawString((String)tokens.elementAt(i), x + 1 + 5, y + height*(1+i)+1-fm.getDescent());
		}
	}
        } // if

	// report the hovered node to the page's script
	if (url != null && !url.equals("") && hbapp.MOUSE_OVER && liveconnect_support) {
			String[] args = { url };
			win.call("STmouseOver", args);
			url = "";
	}
   }

   /**
    * The result holds at least one element: text with no separator gives a one-element list, and a
    * trailing separator adds an empty last line.
    */
   private static Vector parseStrs(String str, String tooltip_separator) {
        Vector result = new Vector();
        String line;
        while (true) {
            int idx = str.indexOf(tooltip_separator);
            if (idx == -1) {
                result.addElement(str);
                line = "";
                break;
            } // if
            line = str.substring(0, idx);
            result.addElement(line);
            str = str.substring(idx + tooltip_separator.length());
        } // while
        return result;
    } // parseStrs

/*
 * Load the URL into the applet's target window.
 */
  private void loadUrl( String url_str ) {
      // Null or empty input does nothing. A malformed URL reports the localized invalid_url
      // message and returns; a failed showDocument reports load_url.
      if ((url_str == null) || (url_str.length() == 0))
         return;
      URL target_url;

      try {
            target_url = new URL(url_str);
      } catch( MalformedURLException e) {
            StringBuffer sb = new StringBuffer();
      	    hbapp.messageCallBack(sb.append(STApplet.sTAppBundle.getString("invalid_url")).append(": ").append(url_str).toString());
            return;
      }

      try{
          hbapp.ac.showDocument( target_url, hbapp.windowTargetStr );
      }
      catch (Exception e) {
            StringBuffer sb = new StringBuffer();
      	    hbapp.messageCallBack(sb.append(STApplet.sTAppBundle.getString("load_url")).append(url_str).toString());
	  }
   }

   /**
    * Prepends each ancestor's text with a tab, so root A, child B and item C give "A\tB\tC".
    */
   private String getHierarchy(StdGraphDataNode item) {
	String hierarchy = item.getText();

	StdGraphDataNode currItem = item;
	currItem= (StdGraphDataNode)currItem.getParent();
	while (currItem != null)  {
		hierarchy = currItem.getText() + "\t" + hierarchy;
		currItem= (StdGraphDataNode)currItem.getParent();
	}
	return hierarchy;
   }

	/**
	 * The link's child node is handled as if it had been double-clicked.
	 */
	public void executeNode(Link link) {
		Object item = link.getLinkChild();
		doubleClick(item);
	}

   /*
	* Opens the node's content URL, or reports the double click
	* to the page's script.
	*/
   protected void doubleClick( Object item ) {
    	// With INVOKE_EXECUTE, a null content URL falls back to basecontenturl, and text that does
    	// not parse as a URL is prefixed with basecontenturl, so "a.html" becomes basecontenturl +
    	// "a.html".
    	if (hbapp.INVOKE_EXECUTE == true) {
		String url = ((StdGraphDataNode)item).getContentURL();
		if (url ==  null)
			url = hbapp.basecontenturl;
		try {
    		new URL(url);
		}
		catch (MalformedURLException e)  {
    			url = hbapp.basecontenturl + url;
		}

      	loadUrl( url );
	} else if (liveconnect_support) {
		// Otherwise the page's STdoubleClick gets prefix, content URL, a tab and the node's
		// hierarchy as one string.
		String[] args = { hbapp.prefix + ((StdGraphDataNode)item).getContentURL() + "\t" + getHierarchy((StdGraphDataNode) item) };
        win.call("STdoubleClick", args);
   	}
   }

  public void setFont (Font f) {
   super.setFont(f);
   // Keeps the painter's label font in step with the panel font.
   this.hbapp.painter.setFont( f );
  }


   public void mousePressed( MouseEvent evt ) {
	int x = evt.getX();
	int y = evt.getY();
	double width = ((StdPainter)hbt.getPainter()).getWidth()/2;
   	double height = ((StdPainter)hbt.getPainter()).getHeight()/2;
	// Maps the point into the painter area so its center is (0,0) and its edges are ±1; ellrad
	// above 1 means the point is outside the ellipse inscribed in that area. With width 400, x 0
	// maps to -1 and x 200 to 0.
	double relx =  x/width -1.0;
	double rely =  (y - hbapp.TOP_MARGIN)/height - 1.0;
	double ellrad = (relx*relx + rely*rely);

       if (ellrad > 1.0) {
            		outside = true;
         }

    // Handle right button events
    if (((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0)) {
        return;
    }

   	Link pickedLink =
   		this.hbapp.painter.hitTest(x,y);

   	Link prevDropHighlight = this.hbapp.hbt.getDropHighlight();

    // The drop highlight and repaint change only when the picked link differs from the current
    // one, including a change to or from null.
    if ((pickedLink == null &&
		(prevDropHighlight != null))
    ||
   	   ((pickedLink != null) &&
    	   (!pickedLink.equals(prevDropHighlight)))) {
   		this.hbapp.hbt.setDropHighlight(pickedLink);
   		repaint();
   	}

   	// -1 means no control, so the superclass handles the tree press. Help and the two logos act on
   	// press; every other button acts on release.
   	switch( whichButton(x,y) ){
      case -1: super.mousePressed(evt);
			break;

	   case _HELP_BUTTON:

         try {
            StringBuffer sb = new StringBuffer();
			String dirname = hbapp.base_dir;
            // Assumes HELP_URL and base_dir are properly formatted.
			if(!hbapp.HELP_URL.startsWith("http"))
            hbapp.ac.showDocument (new java.net.URL ( sb.append(dirname).append(hbapp.HELP_URL).toString()), "new");
			else
            hbapp.ac.showDocument (new java.net.URL ( hbapp.HELP_URL), "new");
		} catch (java.net.MalformedURLException e ) {}
		  break;

	   case LOGO_IMAGE:
			   try {
        			hbapp.ac.showDocument( new URL(_INXIGHT_LOGO_URL), "new" );
  		   } catch (java.net.MalformedURLException e ) {
        	}
         break;

	   case STAR_IMAGE:
			   try {
        			hbapp.ac.showDocument( new URL(_SLS_LOGO_URL), "new" );
  		   } catch (java.net.MalformedURLException e ) {
        	}
         break;
      default:

   	}
   }

   public void mouseExited(MouseEvent e) {
      if (hbapp.DISPLAY_PANEL) {
         // A pointer last seen within about 3 pixels of the search field shows the "Find..."
         // tooltip there; with a top margin the tooltip y is fixed at 15.
         if (last_Y >= STApplet._TEXT_FIELD_Y-3
		    &&  last_Y <= STApplet._TEXT_FIELD_Y+STApplet._TEXT_FIELD_H+3) {
            if (last_X >  STApplet._TEXT_FIELD_X-3
			&&  last_X <=  STApplet._TEXT_FIELD_X+STApplet._TEXT_FIELD_W+3) {
			   int lx = last_X;
			   int ly = last_Y;
               if (hbapp.TOP_MARGIN != 0) {
				 ly = 15;
               }


		   	 displayPanelTooltip(TEXT_FIELD,lx, ly,true);
		   }
         }
      }

   }

   public void mouseEntered( MouseEvent evt ) {
   		// Any tooltip left from a button or node is cleared on entry.
   		hbapp.tooltipThread.removeTooltip();
   }

   public void mouseReleased( MouseEvent evt  ) {
        if (hbapp.tooltipThread != null) {
            hbapp.tooltipThread.removeTooltip();
        } // if

    // Handle right button events
    if (((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0)) {
        // A right-button release goes to the superclass and clears outside without running any
        // panel action.
        super.mouseReleased(evt);
        outside = false;
        return;
    } // if
		// -- handle control panel
	int x = evt.getX();
	int y = evt.getY();

	// handle tree selection here
   	switch( whichButton(x,y) ){
	    // Logos and help already acted on press, so release does nothing for them.
	    case LOGO_IMAGE: 	// logo
	
							break;
		case STAR_IMAGE:	 	// logo
							
							break;
		case _HELP_BUTTON:
								        break;

      	case -1:
      	  		// Repeats the ellipse test from mousePressed. A single click reaches STsingleClick
      	  		// only when inside, the press was not outside, a node was found, no drag happened,
      	  		// SINGLE_CLICK is set and JSObject loaded.
      	  		double width = hbapp.painter.getWidth()/2;
			double height = hbapp.painter.getHeight()/2;
			double relx =  x/width -1;
			double rely =  (y - hbapp.TOP_MARGIN)/height - 1;
			double ellrad = (relx*relx + rely*rely);

         		if (ellrad <=  1.0 && ! outside) {
            			Link link = nodeForPoint(x,y);
            			StdGraphDataNode item = null;
            			if (link != null) {
		   			item = (StdGraphDataNode)link.getLinkChild();
				}

			 	String url;

            			if((hbapp.SINGLE_CLICK) &&
                		   (item != null) && (!mouse_dragged && liveconnect_support)) {
						 url = item.getContentURL();
    						 String[] args = { hbapp.prefix + url +"\t"+getHierarchy(item)};
                 				 	win.call("STsingleClick", args);
            			}

         		}
         		// The drag flag and, after the superclass release, outside are reset on every tree
         		// release, and focus goes back to the search field.
         		mouse_dragged=false;
         		if (!outside) {
            			super.mouseReleased(evt);
         		}

		         outside = false;
		 	 hbapp.searchTextField.requestFocus();
      	   	 break;

      case _HOME_BUTTON:
				// Animates the root to the center and keeps the current stretch factor.
				this.hbapp.hbt.animateNodeToCenter(
					this.hbapp.tdm.getLink(this.hbapp.tdm.getRoot()),
					this.hbapp.hbt.getStretchFactor(), 0
				);
		break;
      case _SHRINK_STRETCH:
		double stret = this.hbapp.hbt.getStretchFactor();
		// Shrinking multiplies by 3/4 with getMinStretch as the floor: 2.0 becomes 1.5.
		stret = Math.max(getMinStretch(), stret*3/4);
		hbt.setStretchFactor(stret);
		break;
     case _EXPAND_STRETCH:
		double stret_2 = this.hbapp.hbt.getStretchFactor();
		// Expanding multiplies by 3/2 with getMaxStretch as the cap: 2.0 becomes 3.0.
		stret_2 = Math.min(getMaxStretch(), stret_2*3/2);
		hbt.setStretchFactor(stret_2);
		break;

   case _ON_OFF_THUMBNAIL_BUTTON:
	   // style 8 is the thumbnail view
	   if (hbapp.painter.getStyle(8) == false){
		   hbapp.painter.setStyle(8,true);
		   hbapp.thumbImage = STApplet._THUMB_ON;
		   hbapp.buttonMessage[_ON_OFF_THUMBNAIL_BUTTON] = hbapp.thumb_on_msg;
	   }
	   else {
		   hbapp.painter.setStyle(8,false);
		    hbapp.thumbImage = STApplet._THUMB_OFF;
			hbapp.buttonMessage[_ON_OFF_THUMBNAIL_BUTTON] = hbapp.thumb_off_msg;
	   }
		displayPanelTooltip(_ON_OFF_THUMBNAIL_BUTTON, x, y, false);
	   break;

      case _ORIENTATION_BUTTON:

	       // cycle through the layout styles and their button images
	       int style =   hbt.getLayoutStyle();
	       // Order is 0, 2, 3, 1, 4, then back to 0, with each case setting the image for the new
	       // style; an unknown style is set back unchanged.
	       switch (style) {
                 case 0:
					style = 2;
					hbapp.layoutImage = STApplet._LEFT_BUTTON;
		 			break;

		 	case 2:
					style = 3;
					hbapp.layoutImage = STApplet._RIGHT_BUTTON;
		 			break;

              	case 3:
		 			style = 1;
					hbapp.layoutImage = STApplet._TOP_BUTTON;
		 			break;
 				case 1:
					style = 4;
					hbapp.layoutImage = STApplet._BOTTOM_BUTTON;
		 			break;
              	case 4:
					style = 0;
					hbapp.layoutImage = STApplet._RADIAL_BUTTON;
		 			break;
		  	default:
			}
			hbt.setLayoutStyle( style );
			break;
      case _INC_FONT_BUTTON: // upper half of the font button: larger font

		// Font size moves one point at a time between 4 and 50; at 50 the increase does nothing.
		if (hbapp.fontSize >= 50)
	 		break;

	 	 hbapp.fontSize = hbapp.fontSize + 1;

		 setFontSize(hbapp.fontSize);
		break;
     case _DEC_FONT_BUTTON: // lower half of the font button: smaller font

		 if (hbapp.fontSize <= 4)
		 	break;

		 hbapp.fontSize = hbapp.fontSize - 1;

		setFontSize(hbapp.fontSize);
      break;
       case SEARCH_OPTION_BUTTON:
        case SEARCH_OPTION_BUTTON+1:
        case SEARCH_OPTION_BUTTON+2:
			// Options advance by one and wrap from _CONTENT_URL_OPTION to _TEXT_OPTION. Old
			// spotlights are cleared and matches found again under the new option.
			hbapp.searchOption +=  1;
			if (hbapp.searchOption > STApplet._CONTENT_URL_OPTION){
				hbapp.searchOption = STApplet._TEXT_OPTION;	
			}
			if (hbapp.searchOption == STApplet._TEXT_OPTION) {
				hbapp.messageCallBack(STApplet.sTAppBundle.getString("search_text"));	
			} else
			if (hbapp.searchOption == STApplet._ALL_TEXT_OPTION) {
				hbapp.messageCallBack(STApplet.sTAppBundle.getString("search_all_text"));	
			} else 
			if (hbapp.searchOption == STApplet._CONTENT_URL_OPTION) {
				hbapp.messageCallBack(STApplet.sTAppBundle.getString("search_contentURL"));	
			} 
            hbapp.hbt.clearSpotlights();
            this.hbapp.findMatches(this.hbapp.tdm);
			
			displayPanelTooltip(SEARCH_OPTION_BUTTON, x,y,false);

			if (hbapp.searchTextField.isVisible() == true)
			hbapp.searchTextField.requestFocus();
        break;

       case _SHORT_LONG_NAME_BUTTON:
            // toggleTextImage _TOGGLE_ON shows long labels, _TOGGLE_OFF short labels
            switch (textSizeModeStart) {
                case 1:
                    if (hbapp.toggleTextImage == STApplet._TOGGLE_ON) {
                        hbapp.painter.setNChars(13);
                        hbapp.toggleTextImage = STApplet._TOGGLE_OFF;
                        hbapp.buttonMessage[_SHORT_LONG_NAME_BUTTON] = hbapp.short_label_msg;
                    } else {
                        hbapp.painter.setNChars(30);
                        hbapp.toggleTextImage = STApplet._TOGGLE_ON;
				        hbapp.buttonMessage[_SHORT_LONG_NAME_BUTTON] = hbapp.long_label_msg;
                    }
                    break;
                case 0:
                    if (hbapp.toggleTextImage == STApplet._TOGGLE_ON) {
                        hbapp.painter.setTextSizeMode(2);
                        hbapp.painter.setMaxChars(13);
                        hbapp.toggleTextImage = STApplet._TOGGLE_OFF;
				        hbapp.buttonMessage[_SHORT_LONG_NAME_BUTTON] = hbapp.short_label_msg;
                    } else {
                        hbapp.painter.setTextSizeMode(textSizeModeStart);
                        hbapp.painter.setMaxChars(30);
                        hbapp.toggleTextImage = STApplet._TOGGLE_ON;
				        hbapp.buttonMessage[_SHORT_LONG_NAME_BUTTON] = hbapp.long_label_msg;
                    }
                    break;
                default:
                    if (hbapp.toggleTextImage == STApplet._TOGGLE_ON) {
                        hbapp.painter.setTextSizeMode(textSizeModeStart);
                        hbapp.painter.setMaxChars(13);
                        hbapp.toggleTextImage = STApplet._TOGGLE_OFF;
				        hbapp.buttonMessage[_SHORT_LONG_NAME_BUTTON] = hbapp.short_label_msg;
                    } else {
                        hbapp.painter.setTextSizeMode(0);
                        hbapp.painter.setMaxChars(30);
                        hbapp.toggleTextImage = STApplet._TOGGLE_ON;
				        hbapp.buttonMessage[_SHORT_LONG_NAME_BUTTON] = hbapp.long_label_msg;
                    }
		    break;
        } // switch
        displayPanelTooltip(_SHORT_LONG_NAME_BUTTON, x, y, false);

		break;
      default:

   	}

   	// Whatever was released, outside is cleared and the whole panel repainted.
   	outside = false;

   	repaintAll();
   }

	// Apply the current font size to the label font
	void setFontSize(int size) {
		// The new font keeps the label font's family and style and takes its size from
		// hbapp.fontSize.
		Font f2 = hbapp.painter.getFont();
		String name2 = f2.getName();
		int style2 = f2.getStyle();
		Font newItemFont =  new Font(name2,style2,hbapp.fontSize);

		setFont(newItemFont);
	}

  public void mouseMoved(MouseEvent evt) {
   	int x = evt.getX(), y = evt.getY();
        // Stored for mouseExited, which only gets the exit point.
        last_X =x;
        last_Y =y;
		int btnNdx = whichButton(x,y);
        // Over a control, the button message goes to the status line and the tooltip; the
        // superclass still gets the move.
        if (btnNdx != -1) {
				displayPanelTooltip(btnNdx, x, y, true);
				super.mouseMoved(evt);
				return;
		} else {
			Link link = nodeForPoint(x,y);
			if (link == null)
			{
                // Off every node, the tooltip, status text and pending hover payload are cleared.
                hbapp.tooltipThread.removeTooltip();
				hbapp.messageCallBack(" ");
				url = "";
				repaint();
			} else {

                if (hbapp.MOUSE_OVER){
					// With MOUSE_OVER, the payload is prefix, content URL, a tab and hierarchy;
					// paintTooltip sends it.
					url = ((StdGraphDataNode)link.getLinkChild()).getContentURL();
					url = hbapp.prefix + url  + "\t"+getHierarchy((StdGraphDataNode)link.getLinkChild());
				}
				hbapp.tooltipThread.showTooltip(link,
					((StdGraphDataNode)link.getLinkChild()).getTooltipText(), x, y);
			}
			super.mouseMoved( evt );
			return;
		}
   }

	protected void displayPanelTooltip(int item,
		int x, int y, boolean filewrite) {
		// Listed ids take a fixed or computed message; any other id, such as a layout or thumbnail
		// image id, uses buttonMessage[item] as status text and as the blank node's tooltip text,
		// while msg stays empty.
		String msg = "";
		StdGraphDataNode itn = new StdGraphDataNode();
		// Is this a labeled image?
		if (item == SEARCH_OPTION_BUTTON
		|| item == LOGO_IMAGE
		|| item == STAR_IMAGE
		|| item == _HELP_BUTTON
		|| item == TEXT_FIELD
		|| item == THUMB_BUTTON
		|| item == _HOME_BUTTON
		|| item == _SHRINK_STRETCH
		|| item == _EXPAND_STRETCH
		|| item == _ORIENTATION_BUTTON
		|| item == _DEC_FONT_BUTTON
		|| item == _INC_FONT_BUTTON
		|| item == _SHORT_LONG_NAME_BUTTON) {
		   	if (item == SEARCH_OPTION_BUTTON) {
				if (hbapp.searchOption == STApplet._TEXT_OPTION) msg = STApplet.sTAppBundle.getString("search_text");		
				else if (hbapp.searchOption == STApplet._ALL_TEXT_OPTION) msg = STApplet.sTAppBundle.getString("search_all_text");		
				else if (hbapp.searchOption == STApplet._CONTENT_URL_OPTION) msg = STApplet.sTAppBundle.getString("search_contentURL");	
			} else  
            if (hbapp.INXIGHT_LOGO && item == LOGO_IMAGE) msg = _INXIGHT_LOGO_MES;
            else if (item == _HELP_BUTTON) msg =  _HELP_BUTTON_MES;
			else if (item == TEXT_FIELD)   msg = "Find...";
            else if (item == THUMB_BUTTON) msg = hbapp.buttonMessage[THUMB_BUTTON];
            else if (item == _HOME_BUTTON)    msg = hbapp.buttonMessage[_HOME_BUTTON];
            else if (item == _SHRINK_STRETCH) msg =  hbapp.buttonMessage[_SHRINK_STRETCH];
            else if (item == _EXPAND_STRETCH) msg =  hbapp.buttonMessage[_EXPAND_STRETCH];
            else if (item == _ORIENTATION_BUTTON) msg = hbapp.buttonMessage[_ORIENTATION_BUTTON];
            else if (item == _DEC_FONT_BUTTON)  msg = hbapp.buttonMessage[_DEC_FONT_BUTTON];
            else if (item == _INC_FONT_BUTTON)  msg =  hbapp.buttonMessage[_INC_FONT_BUTTON];
            else if (item == _SHORT_LONG_NAME_BUTTON) msg = hbapp.buttonMessage[_SHORT_LONG_NAME_BUTTON];
			hbapp.messageCallBack(msg);
		} else {
			hbapp.messageCallBack(hbapp.buttonMessage[item]);
			itn.setTooltipText(hbapp.buttonMessage[item]);
		}

		if (item == _EXPAND_STRETCH)
	                item = _SHRINK_STRETCH;

		if (item == _INC_FONT_BUTTON)
	                item = _DEC_FONT_BUTTON;

		// The star image only sets a status message and shows no tooltip.
		if (item != STAR_IMAGE) {
			if (filewrite)
				hbapp.tooltipThread.showTooltip(itn, msg, x, y);
			else
				this.hbapp.tooltipThread.showTooltip(itn, msg, x, y);
		} else
			hbapp.messageCallBack(_SLS_LOGO_MES);
	}

   public void mouseDragged( MouseEvent evt ) {
		// Right-button drags are ignored and do not mark a drag.
		if((evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			return;
		}

		// A marked drag stops the single-click callback on release.
		mouse_dragged= true;

		if (!outside)
      			super.mouseDragged( evt );
   }

   private Link nodeForPoint( int x, int y) {
		// Y is shifted by TOP_MARGIN into the tree's own coordinates before hit testing.
		Link link = hbt.hitTest(x,y-hbapp.TOP_MARGIN);
		if (link != null)
		     return link;
		// Otherwise take the nearest node: a visible one is ignored,
		// a hidden one only counts if it lies close to the point.
		link = hbt.getNearestNode(x,y-hbapp.TOP_MARGIN);

		if (hbt.getPainter().isVisible(link) == true)
		 return null;
		Point point = new Point();
		hbt.getNodePosition(link,point);
		double scaleFactor = hbt.getScale(link);
		// A hidden nearest node counts only within max(1, scale*size/30) on each axis: with scale
		// 0.5 and width 600, within 10 pixels horizontally.
		if (Math.max(1.0, scaleFactor * hbt.getPainter().getWidth()/30) < Math.abs(point.x-x)
			||
	        Math.max(1.0, scaleFactor * hbt.getPainter().getHeight()/30) < Math.abs(point.y-(y-hbapp.TOP_MARGIN)) )

		    	return null;
		return link;
	}

	private  int  whichButton( int x, int y ) {

		// panel buttons
		for (int i=0;i<this.x.length;i++) {

			// The first matching id is returned. In the shrink and font boxes, points more than 10
			// pixels below the top edge give shrink or decrease; the rest give expand or increase.
			// With top 419, y 432 is shrink and y 422 is expand.
			if (x>= this.x[i] && y >= this.y[i]
				&& x < this.x[i] + w[i]
				&& y < this.y[i] + h[i]) {
					if (i == _SHRINK_STRETCH) {
						if (y > this.y[i] + 10)
							i = _SHRINK_STRETCH;
						else 
							i = _EXPAND_STRETCH;
					} else if (i == _DEC_FONT_BUTTON) {
						if (y > (this.y[i] + 10))
							i = _DEC_FONT_BUTTON;
						else 
							i = _INC_FONT_BUTTON ;
					}

					return i;
			}
		}

		// Help and logo boxes are checked only for margins 0/45 or 45/15. Otherwise a logo hit
		// needs the distance d from the right edge to be at most logoW and y at least logoY + d, a
		// triangle in the corner.
		if ( (STApplet.TOP_MARGIN == 0 && STApplet.BOTTOM_MARGIN == 45)
			|| (STApplet.TOP_MARGIN == 45 && STApplet.BOTTOM_MARGIN == 15)) {
			if (hbapp.HELP_BUTTON   && (x >= STApplet.helpX)
			 && (x <= STApplet.helpX+BUTTON_WIDTH)) {

				if (y >= STApplet.helpY
				&&  y <= STApplet.helpY+BUTTON_WIDTH) {
					return _HELP_BUTTON;
				}
			}
			if (hbapp.INXIGHT_LOGO  && (x >= STApplet.logoX)
			&&  x <= STApplet.logoX + STApplet.logoW) {

				if (y >= STApplet.logoY
				&&  y <= STApplet.logoY + STApplet.logoH) {
					return LOGO_IMAGE;
				}
			}
		} else if (hbapp.INXIGHT_LOGO && (this.hbapp.painter.getWidth()
                    -BUTTON_BOUND-x) <=  STApplet.logoW) {
			if (y >= STApplet.logoY+this.hbapp.painter.getWidth()
				-BUTTON_BOUND-x) {
				return LOGO_IMAGE;
			}
		}

		if (hbapp.ITS_MESSAGE) {
			// Only the right half of the star image's box counts.
			if (x >= STApplet.starX + (STApplet.starW/2)
	  		&&  x <= STApplet.starX + STApplet.starW) {
				if (y >= STApplet.starY
			  	&&  y <= STApplet.starY + STApplet.starH) {
					return STAR_IMAGE;

				}
			}
		}

		// -1 tells callers the point is on no control.
		return -1;
	}
}
