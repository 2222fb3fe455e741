/* Stand-in for LWUIT (not the library): a component holding components. */
package com.sun.lwuit;

import java.util.Vector;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.Layout;

/** Holds components placed by its layout; children's coordinates are relative to it. */
public class Container extends Component {
	private final Vector children = new Vector();
	private Layout layout;

	public Container() {
		this("Container");
	}

	Container(String id) {
		super(id);
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
	}

	public void addComponent(Component c) {
		addComponent(null, c);
	}

	/** Adds c with a layout constraint ("North", "South", "Center" for the border layout). */
	public void addComponent(Object constraint, Component c) {
		c.constraint = constraint;
		c.parent = this;
		children.addElement(c);
	}

	public int getComponentCount() {
		return children.size();
	}

	public Component getComponentAt(int i) {
		return (Component) children.elementAt(i);
	}

	/** Width inside the left and right margins. */
	public int getLayoutWidth() {
		return width - getStyle().getMargin(1) - getStyle().getMargin(3);
	}

	Dimension contentSize() {
		return layout == null ? super.contentSize() : layout.getPreferredSize(this);
	}

	/** Lays the form out again for the current size: done on the event thread before the next paint. */
	public void revalidate() {
		repaint();
	}

	void layoutContainer() {
		if (layout != null) {
			layout.layoutContainer(this);
		}
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof Container) {
				((Container) children.elementAt(i)).layoutContainer();
			}
		}
	}

	public void paint(Graphics g) {
		g.g.translate(x, y);
		for (int i = 0; i < children.size(); i++) {
			Component c = (Component) children.elementAt(i);
			c.paintBackground(g);
			c.paint(g);
		}
		g.g.translate(-x, -y);
	}

	/** Calls initComponent of every component inside. */
	void initAll() {
		for (int i = 0; i < children.size(); i++) {
			Component c = (Component) children.elementAt(i);
			c.initComponent();
			if (c instanceof Container) {
				((Container) c).initAll();
			}
		}
	}

	/** Adds the focusable components inside, in order. */
	void focusables(Vector v) {
		for (int i = 0; i < children.size(); i++) {
			Component c = (Component) children.elementAt(i);
			if (c.focusable) {
				v.addElement(c);
			}
			if (c instanceof Container) {
				((Container) c).focusables(v);
			}
		}
	}

	/** The innermost component at (px, py), relative to this container, or null. */
	Component componentAt(int px, int py) {
		for (int i = 0; i < children.size(); i++) {
			Component c = (Component) children.elementAt(i);
			if (px >= c.x && py >= c.y && px < c.x + c.width && py < c.y + c.height) {
				Component inner = c instanceof Container ? ((Container) c).componentAt(px - c.x, py - c.y) : null;
				return inner != null ? inner : c;
			}
		}
		return null;
	}
}
