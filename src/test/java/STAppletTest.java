import com.inxight.st.StdGraphDataNode;
import com.inxight.st.TreeBehindLicence;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What the applet does, each through STApplet as its host starts it, then the rules these rest
 * on. The licence check refuses every licence, so the tree's tests begin behind it: init runs as
 * in use, then initTree and start run on a tree from TreeBehindLicence.
 */
public class STAppletTest {

	static final String DATASET = "<tree base_content_url=\"http://base.example/\">"
		+ "<node text=\"Root\" text2=\"Top of the tree\" tooltip=\"Root line\\nsecond line\" url=\"root.html\">"
		+ "<node text=\"Fruit\" text2=\"Sweet things\" url=\"fruit.html\">"
		+ "<node text=\"Apple\" text2=\"Red fruit\" tooltip=\"crunchy\" url=\"fruit/apple.html\"/>"
		+ "<node text=\"Banana\" text2=\"Yellow fruit\" tooltip=\"soft\" url=\"http://other.example/banana.html\"/>"
		+ "</node>"
		+ "<node text=\"Carrot\" text2=\"Orange root vegetable\" url=\"veg/carrot.html\"/>"
		+ "</node></tree>";
	static final String DEFAULT_HELP_URL = STApplet.HELP_URL;

	File folder;		// holds page/, the page's folder and codebase, and license/
	File page;
	STAppletViewer host;
	STApplet applet;
	Frame frame;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	PrintStream realOut = System.out;

	@Before
	public void setUp() throws Exception {
		folder = Files.createTempDirectory("applet").toFile();
		page = new File(folder, "page");
		page.mkdir();
		System.setOut(new PrintStream(out, true));
		// static fields that an applet leaves to the next one in this VM
		STApplet.TOP_MARGIN = 0;
		STApplet.BOTTOM_MARGIN = 45;
		STApplet.HELP_URL = DEFAULT_HELP_URL;
		STApplet.layoutImage = 3;
		STApplet.thumbImage = 10;
		STApplet.toggleTextImage = 5;
	}

	@After
	public void tearDown() throws Exception {
		close();
		System.setOut(realOut);
		for (File f : Files.walk(folder.toPath()).sorted((a, b) -> b.compareTo(a)).map(p -> p.toFile()).toArray(File[]::new)) {
			f.delete();
		}
	}

	void close() {
		if (applet != null) {
			applet.stop();
			applet.destroy();
			frame.dispose();
		}
	}

	/**
	 * Starts the applet on a page whose folder holds tree.xml, written from dataset, as its host
	 * does: size, a window not shown, then init. The params are name, value pairs; dataset is tree.xml unless given.
	 */
	STApplet open(String dataset, String... params) throws Exception {
		close();
		Files.write(new File(page, "tree.xml").toPath(), dataset.getBytes("UTF-8"));
		Map map = new HashMap();
		map.put("dataset", "tree.xml");
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		URL pageURL = new File(page, "index.html").toURI().toURL();
		host = new STAppletViewer(pageURL, new URL(pageURL, "./"), map);
		applet = new STApplet();
		applet.setStub(host);
		applet.setSize(600, 400);
		applet.setPreferredSize(applet.getSize());
		frame = new Frame();
		frame.add(applet);
		frame.pack();
		applet.init();
		return applet;
	}

	/**
	 * open, then behind the licence check: initTree and start, the loader joined and the root at
	 * the centre.
	 */
	STApplet openTree(String dataset, String... params) throws Exception {
		open(dataset, params);
		assertTrue(applet.license_problem);
		behindLicence();
		applet.start();
		loader().join(5000);
		if (!applet.dataset_problem) {
			waitFor(() -> atCentre("Root"));
		}
		return applet;
	}

	/** What init does past the licence check, on a tree built behind it. */
	void behindLicence() {
		applet.license_problem = false;
		applet.hbt = TreeBehindLicence.create(applet, applet.tdm, applet.painter, applet);
		applet.initTree();
	}

	Thread loader() throws Exception {
		Field f = STApplet.class.getDeclaredField("data_loader");
		f.setAccessible(true);
		return (Thread)f.get(applet);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Paints the panel into an image on the event thread, as its window would, and lets the queued
	 * field moves run.
	 */
	BufferedImage paint() throws Exception {
		BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(() -> {
			Graphics g = image.getGraphics();
			applet.hbp.htpr.paint(g);
			g.dispose();
		});
		EventQueue.invokeAndWait(() -> {});
		return image;
	}

	StdGraphDataNode node(String text) {
		for (Enumeration e = applet.tdm.getNodes(); e.hasMoreElements();) {
			StdGraphDataNode n = (StdGraphDataNode)e.nextElement();
			if (n.getText().equals(text)) {
				return n;
			}
		}
		throw new AssertionError(text);
	}

	/** Where the node is drawn, in panel coordinates. */
	Point at(String text) {
		Point p = new Point();
		applet.hbt.getNodePosition(applet.tdm.getLink(node(text)), p);
		p.y += STApplet.TOP_MARGIN;
		return p;
	}

	boolean atCentre(String text) {
		Point p = at(text);
		return Math.abs(p.x - applet.painter.getWidth() / 2) <= 1
			&& Math.abs(p.y - STApplet.TOP_MARGIN - applet.painter.getHeight() / 2) <= 1;
	}

	String spotlit() {
		TreeSet names = new TreeSet();
		for (Enumeration e = applet.tdm.getNodes(); e.hasMoreElements();) {
			StdGraphDataNode n = (StdGraphDataNode)e.nextElement();
			if (applet.hbt.isSpotlight(n)) {
				names.add(n.getText());
			}
		}
		return names.toString();
	}

	// Events go through the event thread, as AWT delivers them: the panel's paint lays the buttons
	// out again there, so an event handled on another thread could find them half placed.

	void type(String text) throws Exception {
		applet.searchTextField.setText(text);
		EventQueue.invokeAndWait(() -> applet.searchTextField.dispatchEvent(
			new TextEvent(applet.searchTextField, TextEvent.TEXT_VALUE_CHANGED)));
	}

	void mouse(int id, Point p, int clicks) throws Exception {
		SLAppPanelReal panel = applet.hbp.htpr;
		EventQueue.invokeAndWait(() -> panel.dispatchEvent(
			new MouseEvent(panel, id, System.currentTimeMillis(), 0, p.x, p.y, clicks, false, MouseEvent.BUTTON1)));
	}

	void click(Point p) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, p, 1);
		mouse(MouseEvent.MOUSE_RELEASED, p, 1);
	}

	/** A point on the panel button, dy pixels below its top. */
	Point button(int index, int dy) throws Exception {
		return onEventThread(() -> new Point(applet.hbp.htpr.x[index] + 5, applet.hbp.htpr.y[index] + dy));
	}

	/** Read on the event thread, where each paint lays the panel's buttons out again. */
	static <T> T onEventThread(Supplier<T> read) throws Exception {
		Object[] value = new Object[1];
		EventQueue.invokeAndWait(() -> value[0] = read.get());
		return (T)value[0];
	}

	String status() {
		return host.status.getText();
	}

	String printed() {
		return out.toString();
	}

	static String text(String key) {
		return STApplet.sTAppBundle.getString(key);
	}

	// ---- licence check

	@Test
	public void licenceMissingIsPaintedAndRefusedLicenceNamesVendor() throws Exception {
		open(DATASET);
		assertTrue(applet.license_problem);
		assertEquals(text("corrupt_license"), applet.error_message);
		BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 600, 400);
		g.setColor(Color.black);
		applet.paint(g);
		int inked = 0;
		for (int x = 0; x < 600; x++) {
			for (int y = 0; y < 400; y++) {
				inked += (image.getRGB(x, y) == Color.white.getRGB()) ? 0 : 1;
				assertTrue(image.getRGB(x, y) == Color.white.getRGB() || Math.abs(y - 195) < 10 && Math.abs(x - 300) < 250);
			}
		}
		assertTrue(inked > 100);

		File license = new File(folder, "license");
		license.mkdir();
		Files.write(new File(license, "company.dat").toPath(), "Some Company\n".getBytes());
		Files.write(new File(license, "license.dat").toPath(), "key=value\n".getBytes());
		open(DATASET);
		assertTrue(applet.license_problem);
		assertNull(applet.hbt);
		assertTrue(applet.error_message.contains("Some Company"));
		assertTrue(applet.error_message.endsWith(". Please contact Acme Software, Inc."));
	}

	// ---- load the dataset

	@Test
	public void loadPutsRootAtCentreAndTakesHeaderBaseURL() throws Exception {
		openTree(DATASET);
		assertFalse(applet.dataset_problem);
		assertEquals("Root", applet.tdm.getRoot().getText());
		assertTrue(atCentre("Root"));
		assertEquals(text("loading_tree"), status());
		assertEquals("http://base.example/", applet.basecontenturl);
	}

	@Test
	public void missingDatasetPaintsBadDataset() throws Exception {
		openTree(DATASET, "dataset", "missing.xml");
		assertTrue(applet.dataset_problem);
		assertNull(applet.tdm);
		assertEquals(applet.base_dir + "missing.xml" + text("bad_dataset"), applet.error_message);
	}

	// ---- draw the view

	@Test
	public void drawPlacesBackgroundButtonsAndNodeImages() throws Exception {
		BufferedImage red = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics g = red.getGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 200, 100);
		ImageIO.write(red, "png", new File(page, "bg.png"));
		ImageIO.write(red, "png", new File(page, "i.png"));
		openTree(DATASET.replace("<node text=\"Apple\"", "<node text=\"Apple\" icon=\"i.png\" thumbnail=\"i.png\""),
			"background_image", "bg.png", "back_img_layout", "c", "stretch_button", "true", "layout_button", "true",
			"image_base_url", page.toURI().toString());
		BufferedImage image = paint();
		assertEquals(Color.red.getRGB(), image.getRGB(203, (355 - 100) / 2 + 3));
		int[] x = onEventThread(() -> applet.hbp.htpr.x.clone());
		int[] y = onEventThread(() -> applet.hbp.htpr.y.clone());
		assertEquals(5, x[0]);
		assertEquals(31, x[1]);
		assertEquals(-30, x[2]);
		assertEquals(57, x[3]);
		assertEquals(83, x[12]);
		assertEquals(374, y[0]);
		assertNotNull(node("Apple").getIcon());
		assertNotNull(node("Apple").getThumbnail());
	}

	@Test
	public void panelAtTopMovesButtonsAndAreaDown() throws Exception {
		openTree(DATASET, "display_panel", "top");
		BufferedImage image = paint();
		assertEquals(5, onEventThread(() -> applet.hbp.htpr.y.clone())[0]);
		assertEquals(400 - 45 - 15, applet.painter.getHeight());
		assertEquals(new Color(204, 204, 204).getRGB(), image.getRGB(250, 15));
		assertEquals(45 + 170, at("Root").y);
	}

	// ---- search as you type

	@Test
	public void typingSpotlightsMatchingNodes() throws Exception {
		openTree(DATASET);
		type("An");
		assertEquals("[Banana, Carrot]", spotlit());
	}

	// ---- search option

	@Test
	public void searchOptionButtonCyclesAndRerunsSearch() throws Exception {
		openTree(DATASET);
		paint();
		type("fruit");
		assertEquals("[Apple, Banana, Fruit]", spotlit());
		click(button(12, 5));
		assertEquals(2, applet.searchOption);
		assertEquals(text("search_contentURL"), status());
		assertEquals("[Apple, Fruit]", spotlit());
		click(button(12, 5));
		assertEquals(0, applet.searchOption);
		assertEquals(text("search_text"), status());
		assertEquals("[Fruit]", spotlit());
	}

	// ---- page script search

	@Test
	public void pageScriptSpotlightsKeywordListAndClearKeepsTypedSearch() throws Exception {
		openTree(DATASET);
		applet.STsetSpot("APPLE,carrot", "t");
		assertEquals("[Apple, Carrot]", spotlit());
		applet.STsetSpot("veg/,banana", "u");
		assertEquals("[Banana, Carrot]", spotlit());
		type("root");
		applet.STsetSpot("crunchy,soft", "a");
		assertEquals("[Apple, Banana, Carrot, Root]", spotlit());
		applet.STclearSpot();
		assertEquals("[Carrot, Root]", spotlit());
	}

	// ---- home

	@Test
	public void homeButtonGlidesRootBack() throws Exception {
		openTree(DATASET);
		paint();
		click(at("Carrot"));
		waitFor(() -> atCentre("Carrot"));
		click(button(0, 5));
		waitFor(() -> atCentre("Root"));
	}

	// ---- shrink / expand

	@Test
	public void stretchButtonHalvesShrinkAndExpandWithinLimits() throws Exception {
		openTree(DATASET, "stretch_button", "true");
		paint();
		click(button(1, 15));
		assertEquals(0.75, applet.hbt.getStretchFactor(), 1e-9);
		click(button(1, 5));
		assertEquals(1.125, applet.hbt.getStretchFactor(), 1e-9);
		applet.hbt.setStretchFactor(applet.hbp.htpr.getMinStretch() * 1.1);
		click(button(1, 15));
		assertEquals(applet.hbp.htpr.getMinStretch(), applet.hbt.getStretchFactor(), 1e-9);
		applet.hbt.setStretchFactor(applet.hbp.htpr.getMaxStretch() * 0.9);
		click(button(1, 5));
		assertEquals(applet.hbp.htpr.getMaxStretch(), applet.hbt.getStretchFactor(), 1e-9);
	}

	// ---- thumbnails

	@Test
	public void thumbnailButtonSwapsThumbnails() throws Exception {
		openTree(DATASET, "thumbnail_button", "true");
		paint();
		assertTrue(applet.painter.getStyle(8));
		click(button(2, 5));
		assertFalse(applet.painter.getStyle(8));
		assertEquals(2, STApplet.thumbImage);
		assertEquals(text("thumbnail_off"), applet.buttonMessage[2]);
		click(button(2, 5));
		assertTrue(applet.painter.getStyle(8));
		assertEquals(10, STApplet.thumbImage);
		assertEquals(text("thumbnail_on"), applet.buttonMessage[2]);
	}

	// ---- orientation

	@Test
	public void layoutButtonCyclesOrientations() throws Exception {
		openTree(DATASET, "layout_button", "true");
		paint();
		int[][] cycle = { { 2, 6 }, { 3, 7 }, { 1, 8 }, { 4, 9 }, { 0, 3 } };
		for (int[] step : cycle) {
			Point before = at("Apple");
			click(button(3, 5));
			assertEquals(step[0], applet.hbt.getLayoutStyle());
			assertEquals(step[1], STApplet.layoutImage);
			assertFalse(before.equals(at("Apple")));
		}
	}

	// ---- font size

	@Test
	public void fontButtonHalvesChangeSizeWithin4To50() throws Exception {
		openTree(DATASET, "textsize_button", "true");
		paint();
		assertEquals(12, STApplet.fontSize);
		click(button(4, 5));
		assertEquals(13, applet.painter.getFont().getSize());
		click(button(4, 15));
		click(button(4, 15));
		assertEquals(11, applet.painter.getFont().getSize());
		STApplet.fontSize = 50;
		click(button(4, 5));
		assertEquals(50, STApplet.fontSize);
		STApplet.fontSize = 4;
		click(button(4, 15));
		assertEquals(4, STApplet.fontSize);
	}

	// ---- long / short labels

	@Test
	public void textModeButtonSwapsLongAndShortLabels() throws Exception {
		openTree(DATASET, "textmode_button", "true");
		paint();
		assertEquals(30, applet.painter.getMaxChars());
		assertEquals(11, STApplet.toggleTextImage);
		click(button(5, 5));
		assertEquals(2, applet.painter.getTextSizeMode());
		assertEquals(13, applet.painter.getMaxChars());
		assertEquals(5, STApplet.toggleTextImage);
		assertEquals(applet.short_label_msg, applet.buttonMessage[5]);
		click(button(5, 5));
		assertEquals(0, applet.painter.getTextSizeMode());
		assertEquals(30, applet.painter.getMaxChars());
		assertEquals(applet.long_label_msg, applet.buttonMessage[5]);
	}

	// ---- help, logo, "powered by"

	@Test
	public void helpLogoAndPoweredByOpenTheirPages() throws Exception {
		openTree(DATASET, "help_url", "doc/help.html");
		paint();
		Point help = new Point(STApplet.helpX + 5, STApplet.helpY + 5);
		click(help);
		assertTrue(printed().contains("showDocument " + applet.base_dir + "doc/help.html new"));
		STApplet.HELP_URL = "http://help.example/h.html";
		click(help);
		assertTrue(printed().contains("showDocument http://help.example/h.html new"));
		click(new Point(STApplet.logoX + 5, STApplet.logoY + 5));
		assertTrue(printed().contains("showDocument " + SLAppPanelReal._INXIGHT_LOGO_URL + " new"));
		click(new Point(STApplet.starX + STApplet.starW * 3 / 4, STApplet.starY + STApplet.starH / 2));
		assertTrue(printed().contains("showDocument " + SLAppPanelReal._SLS_LOGO_URL + " new"));
	}

	// ---- tooltips

	@Test
	public void tooltipsForNodesButtonsAndSearchField() throws Exception {
		openTree(DATASET);
		paint();
		Point root = at("Root");
		mouse(MouseEvent.MOUSE_MOVED, root, 0);
		waitFor(() -> applet.tooltipThread.isTooltipVisible());
		assertEquals("Root line\\nsecond line", applet.tooltipThread.getText());
		BufferedImage image = paint();
		int line = image.getGraphics().getFontMetrics(applet.painter.getFont()).getHeight() + 2;
		assertEquals(new Color(255, 255, 150).getRGB(), image.getRGB(root.x + 2, root.y + 20 + line * 3 / 2));

		mouse(MouseEvent.MOUSE_MOVED, button(0, 5), 0);
		assertEquals(text("reset_tree"), status());
		waitFor(() -> text("reset_tree").equals(applet.tooltipThread.getText()) && applet.tooltipThread.isTooltipVisible());

		mouse(MouseEvent.MOUSE_MOVED, new Point(STApplet._TEXT_FIELD_X + 5, STApplet._TEXT_FIELD_Y + 5), 0);
		mouse(MouseEvent.MOUSE_EXITED, new Point(STApplet._TEXT_FIELD_X + 5, STApplet._TEXT_FIELD_Y + 5), 0);
		assertEquals("Find...", status());
		assertEquals("Find...", applet.tooltipThread.getText());
	}

	// ---- open a node

	@Test
	public void doubleClickOpensContentURLOrCallsPageScript() throws Exception {
		openTree(DATASET, "target_window", "content");
		Point apple = at("Apple");
		click(apple);
		mouse(MouseEvent.MOUSE_PRESSED, apple, 2);
		mouse(MouseEvent.MOUSE_RELEASED, apple, 2);
		assertTrue(printed().contains("showDocument http://base.example/fruit/apple.html content"));

		openTree(DATASET, "invoke_double_click", "false");
		apple = at("Apple");
		click(apple);
		mouse(MouseEvent.MOUSE_PRESSED, apple, 2);
		mouse(MouseEvent.MOUSE_RELEASED, apple, 2);
		assertTrue(printed().contains("STdoubleClick fruit/apple.html\tRoot\tFruit\tApple"));
	}

	// ---- single click, mouse over

	@Test
	public void singleClickAndMouseOverCallPageScript() throws Exception {
		openTree(DATASET, "enable_single_click", "true", "enable_mouse_over", "true");
		click(at("Banana"));
		assertTrue(printed().contains("STsingleClick http://other.example/banana.html\tRoot\tFruit\tBanana"));
		waitFor(() -> atCentre("Banana"));
		mouse(MouseEvent.MOUSE_MOVED, at("Carrot"), 0);
		waitFor(() -> applet.tooltipThread.isTooltipVisible());
		paint();
		assertTrue(printed().contains("STmouseOver veg/carrot.html\tRoot\tCarrot"));
	}

	// ---- navigate

	@Test
	public void dragPansAndClickCentresUnlessDisabled() throws Exception {
		openTree(DATASET);
		Point root = at("Root");
		mouse(MouseEvent.MOUSE_PRESSED, new Point(200, 150), 1);
		mouse(MouseEvent.MOUSE_DRAGGED, new Point(230, 170), 0);
		mouse(MouseEvent.MOUSE_RELEASED, new Point(230, 170), 1);
		assertEquals(new Point(root.x + 30, root.y + 20), at("Root"));
		click(at("Carrot"));
		waitFor(() -> atCentre("Carrot"));

		openTree(DATASET, "move_to_center", "false");
		Point carrot = at("Carrot");
		click(carrot);
		Thread.sleep(500);
		assertEquals(carrot, at("Carrot"));
	}

	// ---- lifecycle

	@Test
	public void stopAndDestroyEndTheirThreads() throws Exception {
		// a dataset that never ends, so that the loader still reads when the applet is destroyed
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		AtomicInteger dripped = new AtomicInteger();
		Thread drip = new Thread(() -> {
			try (Socket s = server.accept()) {
				OutputStream o = s.getOutputStream();
				o.write("HTTP/1.0 200 OK\r\n\r\n<tree>".getBytes());
				while (true) {
					o.write(' ');
					o.flush();
					dripped.incrementAndGet();
					Thread.sleep(50);
				}
			} catch (Exception e) {
			}
		});
		drip.setDaemon(true);
		drip.start();
		open(DATASET, "dataset", "http://localhost:" + server.getLocalPort() + "/tree?slow");
		behindLicence();
		applet.start();
		TooltipThread tooltips = applet.tooltipThread;
		assertTrue(tooltips.isAlive());
		assertTrue(animationAlive());
		applet.stop();
		assertNull(applet.tooltipThread);
		assertFalse(tooltips.isAlive());
		assertFalse(animationAlive());
		Thread loader = loader();
		assertTrue(loader.isAlive());
		// destroy stops the loader, and a thread stopped inside a class's initialiser leaves that
		// class broken for the whole VM: destroy only once the loader waits for the next bytes
		waitFor(() -> dripped.get() >= 3 && waitsForBytes(loader));
		applet.destroy();
		loader.join(3000);
		assertFalse(loader.isAlive());
		server.close();
	}

	static boolean waitsForBytes(Thread reader) {
		boolean reading = false;
		for (StackTraceElement frame : reader.getStackTrace()) {
			if (frame.getMethodName().equals("<clinit>")) {
				return false;
			}
			reading |= frame.getClassName().equals("java.net.Socket$SocketInputStream");
		}
		return reading;
	}

	static boolean animationAlive() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("STPanel animation") && t.isAlive()) {
				return true;
			}
		}
		return false;
	}

	// ---- the rules these rest on

	@Test
	public void doSpotRulesUnderEachOption() throws Exception {
		openTree(DATASET);
		applet.searchOption = STApplet._TEXT_OPTION;
		applet.keyword = "yellow";
		assertFalse(applet.doSpot(node("Banana")));
		applet.painter.setTextToDisplay(1);
		assertTrue(applet.doSpot(node("Banana")));

		applet.searchOption = STApplet._ALL_TEXT_OPTION;
		applet.keyword = "crunchy";
		assertTrue(applet.doSpot(node("Apple")));
		applet.keyword = "";
		applet.listkeyword = "apple";
		assertFalse(applet.doSpot(node("Apple")));

		applet.searchOption = STApplet._CONTENT_URL_OPTION;
		applet.listkeyword = "";
		applet.keyword = "base.example";
		assertTrue(applet.doSpot(node("Banana")));
		applet.keyword = "";
		assertFalse(applet.doSpot(node("Banana")));
	}

	@Test
	public void readLicensePacksKeyValueLines() throws Exception {
		open(DATASET);
		Method read = STApplet.class.getDeclaredMethod("readLicense", String.class);
		read.setAccessible(true);
		File license = new File(folder, "license");
		license.mkdir();
		String dir = license.toURI().toString();
		Files.write(new File(license, "company.dat").toPath(), "Company\nsecond line\n".getBytes());
		assertNull(read.invoke(applet, dir));
		Files.write(new File(license, "license.dat").toPath(), "a=1\nno pair\nb=2\n".getBytes());
		String[] lines = (String[])read.invoke(applet, dir);
		assertEquals("Company", lines[0]);
		assertEquals("a=1", lines[1]);
		assertEquals("b=2", lines[2]);
		assertNull(lines[3]);
		new File(license, "company.dat").delete();
		assertNull(read.invoke(applet, dir));
	}

	@Test
	public void getParametersBuildsDatasetURLAndModes() throws Exception {
		open(DATASET, "where", "a b", "query_variable_substitutions", "q", "xmlsrc", "x y",
			"display_panel", "none", "background_image", "bg.png", "background_image_X", "left",
			"background_image_Y", "0.5", "execute", "local", "content_base_url", "http://c.example/");
		assertEquals("tree.xml&where=%20a%20b&query_variables=q&xmlsrc=%20x%20y", applet.dataset);
		assertFalse(applet.DISPLAY_PANEL);
		assertEquals(15, STApplet.BOTTOM_MARGIN);
		assertEquals(0, STApplet.TOP_MARGIN);
		assertEquals(0f, applet.rootImageX, 0);
		assertEquals(0.5f, applet.rootImageY, 0);
		assertEquals(applet.getCodeBase().toString(), applet.prefix);
		assertEquals(applet.prefix, applet.basecontenturl);
	}

	@Test
	public void loaderKeepsFullURLsAndSetsThumbnails() throws Exception {
		String full = new File(page, "tree.xml").toURI() + "?x=1";
		openTree(DATASET, "dataset", full, "show_thumbnail", "FALSE");
		assertFalse(applet.dataset_problem);
		assertFalse(applet.painter.getStyle(8));
		assertEquals(2, STApplet.thumbImage);
		assertEquals(applet.thumb_off_msg, applet.buttonMessage[2]);

		openTree(DATASET, "show_thumbnail", "yes");
		assertTrue(applet.painter.getStyle(8));
		assertEquals(applet.thumb_on_msg, applet.buttonMessage[2]);

		// without show_thumbnail the painter's icon and image styles decide
		open(DATASET);
		applet.painter.setStyle(3, false);
		behindLicence();
		loader().join(5000);
		assertFalse(applet.painter.getStyle(8));
	}
}
