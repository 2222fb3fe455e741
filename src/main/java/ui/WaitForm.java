package ui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.util.Resources;

import java.io.IOException;

/**
 * progress form
 */
public final class WaitForm extends Form {

	public WaitForm() {
		if(instance == null ){
			instance = this;
		
		try {
			
			setLayout( new BorderLayout() );
			
			// Add the spinner animation.
			final Container container = new Container();
			final Resources theme = Resources.open( "/images.res" );
			
			final Image progress0 = theme.getImage("progress0.png"); 
			final Image progress1 =theme.getImage("progress1.png");
			final Image progress2=theme.getImage("progress2.png");
			final Image[] images = new Image[] {
					progress0
					,progress1
					,progress2
					,progress0.rotate(90)
					,progress1.rotate(90)
					,progress2.rotate(90)
					,progress0.rotate(180)
					,progress1.rotate(180)
					,progress2.rotate(180)
					,progress0.rotate(270)
					,progress1.rotate(270)
					,progress2.rotate(270)					
			};			
			
			container.setLayout( new CenterLayout() );						
			
			final Button view = new Button() {
				private int frame=0;
				
				public final void initComponent() {
					
					// Registration goes through the static instance, which relies on it having
					// been assigned at the top of the constructor.
					WaitForm.instance.registerAnimated(this);
					
				}
				
				private long lastFrameTime;
				public final boolean animate() {
					long now;

					// Advances at most one frame per 50 ms; true requests a repaint. The frame
					// counter keeps growing, and the modulo in paint maps it onto the twelve
					// images.
					if(((now=System.currentTimeMillis()) - lastFrameTime) > 50l)
					{
						lastFrameTime = now;
						frame++;
						return true;
					}
					
					return false;						
				}
				
				public final void paint( final Graphics g ) {
					g.drawImage( images[frame % images.length],
							this.getX(), this.getY());
				}
			};
			
			// Sized from the first image so the centre layout reserves a fixed box for every
			// frame.
			view.setPreferredSize( new Dimension(images[0].getWidth(), images[0].getHeight()) );
			
			view.getStyle().setBorder(null);
			view.getStyle().setBgTransparency(0, false);
			container.addComponent( view );
			addComponent( "Center"
					, container
			);
			Label cprt = new Label( "\u00A9 2009 Example Studio" );
			cprt.setAlignment(4);
			addComponent( "South"
					, cprt
			);		
			
			
		} catch( IOException e ) {
			e.printStackTrace();
		}		
		}//singleton
		
	}//init
	
	public static WaitForm instance=null;

}//class
