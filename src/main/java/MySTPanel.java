import com.inxight.st.StarTree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;

class MySTPanel extends Panel
{

    Dimension dims; 
    SLAppPanelReal htpr;

    public Dimension getPreferredSize()
    {
	return(dims);
    }

    public void setDims(Dimension d)
    {
	dims=d;
    }

    public void setRedraw(boolean f)
    {
	htpr.redraw = f;
    }

    public void setBackground(Color c) {
	super.setBackground(c);
	htpr.setBackground(c);
    }

    // Nothing to paint here; only the child panel is drawn.
    public void paint(Graphics g) {}

    public void triggerPaint()
    {
	// Writes into the same Dimension object given to the constructor or setDims. getPreferredSize
	// then reports the panel's current size when validate lays it out again.
	dims.width=getSize().width;
	dims.height=getSize().height;
	validate();
	htpr.repaint();
    }

    MySTPanel(STApplet stw,StarTree tree ,Dimension d)
    {
	dims=d;
	htpr = new SLAppPanelReal(stw, tree);

	// With doTrick the real panel is wrapped inside this one.
	if (stw.doTrick) 
	{
	    setLayout(new BorderLayout());
	    add("Center",htpr);
	}
    }
}
