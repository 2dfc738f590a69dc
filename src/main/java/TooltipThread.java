import java.awt.Component;

/**
 * Shows a tooltip once the same object has been pointed at for delay milliseconds. The component
 * reads the state through isTooltipVisible, getText, getX and getY.
 */
public class TooltipThread extends Thread {

    private boolean active;
    private boolean waiting;
    private boolean visible;
    private boolean wait_interrupted;
    private Component component;
    private Object tooltip_obj;
    private String tooltip_text;
    private long start_time;
    private int delay;
    private int x;
    private int y;

    public TooltipThread(Component component) {
	// Default delay is 750 ms.
	this(component,750);
    }

    public TooltipThread(Component component, int delay) {
	this.component = component;
	this.delay = delay;
	visible = false;
	active = false;
	waiting = false;
	wait_interrupted = false;
    }

    public synchronized void showTooltip(Object obj, String text, int x, int y) {
	// Calls are ignored before start and after kill.
	if(!active) return;
	// Repeated calls for the same object while waiting or visible do nothing, so pointer moves
	// don't restart the timer. A null obj always clears.
	if( (!visible && !waiting) || (obj == null) || (!obj.equals(tooltip_obj)) ) {
	    if(waiting) {
		wait_interrupted = true;
		waiting = false;
		// Wakes run out of its timed wait, and wait_interrupted tells it to drop that wait.
		interrupt();
	    }
	    if(obj ==  null) {
		if(visible) {
		    visible = false;
		    component.repaint();
		}
	    } else {
		visible = false;
		if(!active) return;
		waiting = true;
		start_time = System.currentTimeMillis();
		tooltip_obj = obj;
		tooltip_text = text;
		this.x = x;
		this.y = y;
		notify();
	    }
	}
    }

    public void start() {
	// Set before the thread starts so the run loop does not exit at once.
	active = true;
	super.start();
    }

    public void run() {
	while(active) {
	    synchronized(this) {
		
		// wait for something to do...
		while(active && !waiting) {
		    try {
			wait();
		    } catch (InterruptedException e) {
		    }
		}
		if(!active) break;
		// check if we need to wait longer...
		long time_to_wait = (start_time + delay) - System.currentTimeMillis();
		if(time_to_wait > 0) {
		    try {
			wait(time_to_wait);
		    } catch (InterruptedException e) {
		    }
		}
		if(active) {
		    if(wait_interrupted) {
			wait_interrupted = false;
			visible = false;
			// A wait woken by the notify leaves the interrupt set; clear it for the next wait.
			interrupted();
		    } else if(waiting) {
			waiting = false;
			visible = true;
			// queue a repaint...
			component.repaint();
		    }
		} else {
		    break;
		}
	    }
	}
    }

    public void kill() {
	synchronized(this) {
	    visible = false;
	    active = false;
	    waiting = false;
	    visible = false;
	    notifyAll();
	}
	// The lock is released first so run can see active false and finish. If called from the
	// tooltip thread itself, join never returns.
	try {
	   join();
	} catch (InterruptedException e) {
	}
    }

    public synchronized String getText() {
	return tooltip_text;
    }

    public synchronized Object getObject() {
	return tooltip_obj;
    }

    public synchronized void removeTooltip() {
	showTooltip(null,null,0,0);
    }

    public synchronized boolean isTooltipVisible() {
	return visible;
    }

    public synchronized int getX() {
	return x;
    }

    public synchronized int getY() {
	return y;
    }
}
