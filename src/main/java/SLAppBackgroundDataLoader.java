import com.inxight.st.io.DocumentHeader;
import com.inxight.st.io.STReader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

/**
 * Reads the dataset on its own thread. On any failure it hides the panel and sets dataset_problem
 * instead of throwing.
 */
class SLAppBackgroundDataLoader extends Thread
{
    private STApplet htwapp;

    public SLAppBackgroundDataLoader(STApplet stw) {
	htwapp=stw;
    }

    public void run()
    {    	
	String dataset = htwapp.dataset;
	try {
	    URL dataset_url;
	    // datasets without a "?" past the first character are
	    // resolved against base_dir
	    int qpos=dataset.lastIndexOf("?");
	    // "tree.xml" gives qpos -1 and "?q=1" gives 0, so both get base_dir in front. "a?b" gives
	    // 1 and must already be a full URL.
	    if(qpos<=0) // if "?" in 0th position then it's probably "?" +$QUERY_STRING
		dataset = htwapp.base_dir + dataset;
	    dataset_url = new URL(dataset);            
   	    // Open the input streams and read the tree. 
	    htwapp.messageCallBack(htwapp.sTAppBundle.getString("loading_tree"));
	    htwapp.stReader.read(dataset_url,htwapp.hbt,null);
	    htwapp.painter.setStyle(32768,htwapp.textRect);
	    htwapp.painter.setStyle(4,htwapp.plusminus);
	    htwapp.setBackground(htwapp.painter.getBackgroundColor());
	    htwapp.painter.setStyle(1024,true);
	    htwapp.painter.setStyle(128,true);
	    htwapp.fontSize = htwapp.hbp.htpr.getFont().getSize();
	    
	    htwapp.checkOrientation();

	} catch (Exception e) {
	    htwapp.hbp.htpr.setVisible(false);
	    htwapp.dataset_problem = true;
	    System.out.println("Error reading "+htwapp.dataset);
	    e.printStackTrace();
	    htwapp.error_message = dataset +
		htwapp.sTAppBundle.getString("bad_dataset");
	    htwapp.tdm = null;
	}
	// -----------------------------------------------------------
	// Set up the painter to do the right stuff.
	// -----------------------------------------------------------
	if (htwapp.dataset_problem==false)
	    {
		htwapp.buttonMessage[SLAppPanelReal._ON_OFF_THUMBNAIL_BUTTON]=htwapp.thumb_on_msg;
		// A thumb value of "false" in any case turns thumbnails off, and any other value turns
		// them on. When thumb is null, painter style 3 decides.
		if (htwapp.thumb!=null)
		    {
			if (htwapp.thumb.equalsIgnoreCase("false"))
			    {
				htwapp.painter.setStyle(8,false);
				htwapp.thumbImage = STApplet._THUMB_OFF;
				htwapp.buttonMessage[SLAppPanelReal._ON_OFF_THUMBNAIL_BUTTON]=htwapp.thumb_off_msg;
			    }
			else
			    htwapp.painter.setStyle(8,true);
		    }
		else
		    if (!htwapp.painter.getStyle(3))
			{
			    htwapp.painter.setStyle(8,false);
			    htwapp.thumbImage = STApplet._THUMB_OFF;
			    htwapp.buttonMessage[SLAppPanelReal._ON_OFF_THUMBNAIL_BUTTON]=htwapp.thumb_off_msg;
			}
		    else
			htwapp.painter.setStyle(8,true);
		
		// -----------------------------------------------------------
		// Add the right widget into the scene
		// -----------------------------------------------------------
		// With doTrick the wrapping panel is added.
		if (htwapp.doTrick)
		    htwapp.add("Center",htwapp.hbp);
		else // Otherwise the real panel is added directly.
		    htwapp.add("Center",htwapp.hbp.htpr);
		// Sync up some text mode states...
		if (htwapp.painter.getTextSizeMode()==0) 
		    htwapp.textSizeMode=htwapp.painter.getMaxChars();
		else
		    htwapp.textSizeMode=htwapp.painter.getNChars();
		
		
		// Start the tree running here.
		// -----------------------------------------------------------
		if (htwapp.tdm==null) return;
		htwapp.hbt.setTree(htwapp.tdm);
		htwapp._time_to_display = true;
		htwapp.hbt.movePointToCenter(0,0);
		htwapp.hbt.animateNodeToCenter(htwapp.tdm.getLink(htwapp.tdm.getRoot()),htwapp.hbt.getStretchFactor(),0);
		htwapp.hbp.htpr.repaint();
		// Set up the basecontenturl from the info that was read off the
		// dataset if there is no basecontenturl from the page.
		if(htwapp.basecontenturl.equals(""))
		    {
			// Ask the reader for its document header, if it has one
			htwapp.basecontenturl = getBaseContentURL(htwapp.stReader);
		    }
	    }
    }


    /**
     * Found by reflection, so only readers whose class has a public no-argument getDocumentHeader
     * supply a URL. Returns null otherwise, and also when that method throws.
     */
    String getBaseContentURL(STReader reader) {
	Method m = null;
	try {
		    m = reader.getClass().getMethod("getDocumentHeader",null);
	} catch (NoSuchMethodException e) {
		    m = null;
	}
	if(m!=null) {
	    try  {
		DocumentHeader dh = (DocumentHeader)m.invoke(reader,null);
		if(dh==null) return null;
		return dh.getBaseContentURL();
	    } catch (InvocationTargetException e) {
		return null;
	    } catch (IllegalAccessException e) {
		return null;
	    }
	} else {
	    return null;
	}
    }

}
