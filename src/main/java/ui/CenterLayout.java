package ui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.Layout;
import com.sun.lwuit.plaf.Style;

public final class CenterLayout extends Layout {
	
	/** Lays out the components as a centered vertical stack. */
	public final void layoutContainer(final Container container) {
		
		final int nc = container.getComponentCount();
		final Style style   = container.getStyle();
		// x is the centre line: the left margin plus half the layout width.
		final int x   = style.getMargin(1) + container.getLayoutWidth() / 2;
		//top
		int y   = style.getMargin(0);
		//available height
		int h   = container.getHeight() - style.getMargin(0) - style.getMargin(2);
		//get total height of all components
		for (int i   =   0; i   <     nc; i++) {
			
			// The first pass subtracts each component's height and its top and bottom margins
			// from the available height. Half of what is left goes above the stack. For example,
			// 100 available and two components of 20 with 5 on each side leave 40, so the stack
			// starts 20 lower. Taller content gives a negative offset.
			final Component c   = container.getComponentAt( i );
			
			final Dimension size = c.getPreferredSize();
			
			final Style s   = c.getStyle();
			
			//total height used as subtract by each component
			h -= (s.getMargin(0) + size.getHeight() + s.getMargin(2));
		}
		
		//middle
		y += h/2;
		
		for (int i   =   0; i   <     nc; i++) {
			
			final Component c   = container.getComponentAt( i );
			
			final Dimension size = c.getPreferredSize();
			
			c.setSize( size );
			
			//center x
			c.setX(x - (size.getWidth()/2));
			
			final Style s = c.getStyle();
			
			//top spacing
			y+= s.getMargin(0);
			
			// Components are stacked top to bottom in container order.
			c.setY(y);
			
			//advance past component
			y+= (size.getHeight() + s.getMargin(2));			
		}
		
	}
	
	/** Preferred size of the container holding the stacked components. */
	public final Dimension getPreferredSize(final Container container) {
		int extraHeight = 0;
		
		final int numComponents = container.getComponentCount();
		
		final Style style    = container.getStyle();
		
		extraHeight += style.getMargin(0) + style.getMargin(2);
		
		int extraWidth   = style.getMargin(1) + style.getMargin(3);
		
		int maxWidth = extraWidth; // we autocenter for the width...
		
		for(int iter   =  0; iter   <    numComponents; iter++) {
			
			final Component component = container.getComponentAt(iter);
			
			final Dimension size    = component.getPreferredSize();
			
			final Style s   = component.getStyle();
			
			//use preferred width to determine max width
			maxWidth = Math.max(size.getWidth() + extraWidth + s.getMargin(3) + s.getMargin(1),maxWidth);
			
			//total height is the sum of all.
			extraHeight += s.getMargin(0) + size.getHeight() + s.getMargin(2);			
		}
		
		return new Dimension((maxWidth),extraHeight);
	}	
	
} // class
