import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the web browser, which plays the applet's host for one HTML page: no applet host
 * runs on this JDK. It reads the page's first applet tag and its params, and shows the applet in a
 * window with a status line under it. There is no browser to open documents in, so showDocument
 * prints what it was asked on standard output.
 *
 * Usage: java --limit-modules java.se -cp ... STAppletViewer page.html|URL
 */
public class STAppletViewer implements AppletStub, AppletContext {

	static final Pattern APPLET_TAG = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	static final Pattern PARAM_TAG = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
	static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

	URL documentBase;
	URL codeBase;
	Hashtable params = new Hashtable();		// names in lower case
	Applet applet;
	Label status = new Label(" ");

	public STAppletViewer(URL documentBase, URL codeBase, Map pageParams) {
		this.documentBase = documentBase;
		this.codeBase = codeBase;
		for (Iterator i = pageParams.entrySet().iterator(); i.hasNext();) {
			Map.Entry param = (Map.Entry)i.next();
			params.put(((String)param.getKey()).toLowerCase(), param.getValue());
		}
	}

	public static void main(String[] args) throws Exception {
		URL page = (args[0].indexOf(":/") > 0) ? new URL(args[0]) : new File(args[0]).getAbsoluteFile().toURI().toURL();
		InputStream in = page.openStream();
		String html = new String(in.readAllBytes(), "UTF-8");
		in.close();
		Matcher tag = APPLET_TAG.matcher(html);
		if (!tag.find()) {
			throw new IllegalArgumentException(page + " holds no <applet> tag");
		}
		Map attributes = attributes(tag.group(1));
		Map pageParams = new Hashtable();
		for (Matcher param = PARAM_TAG.matcher(tag.group(2)); param.find();) {
			Map nameValue = attributes(param.group(1));
			if (nameValue.containsKey("name") && nameValue.containsKey("value")) {
				pageParams.put(nameValue.get("name"), nameValue.get("value"));
			}
		}
		String codebase = (String)attributes.get("codebase");
		URL codeBase = new URL(page, (codebase == null) ? "./" : codebase.endsWith("/") ? codebase : codebase + "/");
		final STAppletViewer viewer = new STAppletViewer(page, codeBase, pageParams);
		String code = ((String)attributes.get("code")).replaceAll("\\.class$", "");
		final Applet applet = (Applet)Class.forName(code).getDeclaredConstructor().newInstance();
		viewer.applet = applet;
		applet.setStub(viewer);
		// as a browser does, the applet has its size before init
		Dimension size = new Dimension(Integer.parseInt((String)attributes.get("width")),
			Integer.parseInt((String)attributes.get("height")));
		applet.setSize(size);
		applet.setPreferredSize(size);

		final Frame frame = new Frame(page.toString());
		frame.add(applet, BorderLayout.CENTER);
		frame.add(viewer.status, BorderLayout.SOUTH);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				frame.dispose();
				System.exit(0);
			}
		});
		frame.pack();
		applet.init();
		frame.setVisible(true);
		applet.start();
	}

	/**
	 * A tag's attributes, names in lower case.
	 */
	static Map attributes(String tag) {
		Map attributes = new Hashtable();
		for (Matcher m = ATTRIBUTE.matcher(tag); m.find();) {
			String value = (m.group(3) != null) ? m.group(3) : (m.group(4) != null) ? m.group(4) : m.group(5);
			attributes.put(m.group(1).toLowerCase(), value);
		}
		return attributes;
	}

	// AppletStub

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return documentBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return (String)params.get(name.toLowerCase());
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	// AppletContext

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return applet;
	}

	public Enumeration getApplets() {
		Vector applets = new Vector();
		applets.addElement(applet);
		return applets.elements();
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument " + url + " " + target);
	}

	public void showStatus(String status) {
		this.status.setText(status);
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator getStreamKeys() {
		return Collections.emptyIterator();
	}
}
