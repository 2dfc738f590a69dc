import java.awt.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The tooltip's timing: shown after the delay only, not restarted by the same object, cleared by
 * null, and ended by kill.
 */
public class TooltipThreadTest {

	@Test
	public void showsAfterDelayKeepsSameObjectClearsOnNullAndEnds() throws Exception {
		TooltipThread tooltips = new TooltipThread(new Canvas(), 300);
		Object node = new Object();
		tooltips.showTooltip(node, "before start", 1, 2);
		tooltips.start();
		tooltips.showTooltip(node, "tip", 1, 2);
		Thread.sleep(150);
		assertFalse(tooltips.isTooltipVisible());
		tooltips.showTooltip(node, "same object", 3, 4);
		Thread.sleep(250);
		assertTrue(tooltips.isTooltipVisible());
		assertEquals("tip", tooltips.getText());
		assertEquals(1, tooltips.getX());

		tooltips.showTooltip(null, null, 0, 0);
		assertFalse(tooltips.isTooltipVisible());

		tooltips.kill();
		assertFalse(tooltips.isAlive());
		tooltips.showTooltip(node, "after kill", 1, 2);
		Thread.sleep(400);
		assertFalse(tooltips.isTooltipVisible());
	}
}
