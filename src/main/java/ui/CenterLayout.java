package ui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;

public final class CenterLayout extends com.sun.lwuit.e.b_2 {
	
	/** Lays out the components as a centered vertical stack. */
	public final void a_4(final Container container) {
		
		final int nc = container.getComponentCount();
		final com.sun.lwuit.plaf.e style   = container.getStyle();
		// x is the centre line: the style value b_3(1) plus half the layout width.
		final int x   = style.b_3(1) + container.getLayoutWidth() / 2;
		//top
		int y   = style.b_3(0);
		//available height
		int h   = container.getHeight() - style.b_3(0) - style.b_3(2);
		//get total height of all components
		for (int i   =   0; i   <     nc; i++) {
			
			// The first pass subtracts each component's height and its b_3(0) and b_3(2) spacing
			// from the available height. Half of what is left goes above the stack. For example,
			// 100 available and two components of 20 with 5 on each side leave 40, so the stack
			// starts 20 lower. Taller content gives a negative offset.
			final Component c   = container.getComponentAt( i );
			
			final com.sun.lwuit.c.b_2 size = c.getPreferredSize();
			
			final com.sun.lwuit.plaf.e s   = c.getStyle();
			
			//total height used as subtract by each component
			h -= (s.b_3(0) + size.b + s.b_3(2));
		}
		
		//middle
		y += h/2;
		
		for (int i   =   0; i   <     nc; i++) {
			
			final Component c   = container.getComponentAt( i );
			
			final com.sun.lwuit.c.b_2 size = c.getPreferredSize();
			
			c.setSize( size );
			
			//center x
			c.setX(x - (size.a/2));
			
			final com.sun.lwuit.plaf.e s = c.getStyle();
			
			//top spacing
			y+= s.b_3(0);
			
			// Components are stacked top to bottom in container order.
			c.setY(y);
			
			//advance past component
			y+= (size.b + s.b_3(2));			
		}
		
	}
	
	/** Preferred size of the container holding the stacked components. */
	public final com.sun.lwuit.c.b_2 a(final Container container) {
		int extraHeight = 0;
		
		final int numComponents = container.getComponentCount();
		
		final com.sun.lwuit.plaf.e style    = container.getStyle();
		
		extraHeight += style.b_3(0) + style.b_3(2);
		
		int extraWidth   = style.b_3(1) + style.b_3(3);
		
		int maxWidth = extraWidth; // we autocenter for the width...
		
		for(int iter   =  0; iter   <    numComponents; iter++) {
			
			final Component component = container.getComponentAt(iter);
			
			final com.sun.lwuit.c.b_2 size    = component.getPreferredSize();
			
			final com.sun.lwuit.plaf.e s   = component.getStyle();
			
			//use preferred width to determine max width
			maxWidth = Math.max(size.a + extraWidth + s.b_3(3) + s.b_3(1),maxWidth);
			
			//total height is the sum of all.
			extraHeight += s.b_3(0) + size.b + s.b_3(2);			
		}
		
		return new com.sun.lwuit.c.b_2((maxWidth),extraHeight);
	}	
	
} // class
