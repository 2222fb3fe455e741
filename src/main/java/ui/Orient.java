package ui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Form;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.FocusListener;

import app.util.SoundPlayer;

import game.GameScreen;
import game.Midlet;

import java.lang.ref.WeakReference;

/**
 * Form that cycles view and key orientation. It handles its own button events.
 */
final public class Orient extends Form implements ActionListener, FocusListener {
	
	private static WeakReference cachedForm=null;	
	
	
	private Orient(){
		setLayout( new CenterLayout() );
		buttons = MainMenu.createButtons( labels, this, this, this );
		// Back goes to the Setup form, not the main menu.
		setBackCommand(new OrientBackCommand(this,labels[labels.length-1]));
	}
	
	/** Button labels. */
	private static final String[] labels = { "View", "Keys", "Back" };
	
	/** Buttons at top of menu. */
	private Button[] buttons = null;
	
	/** Index of currently selected menu button for keeping selection synchronized with events. */
	private static int selectedIndex = 0;
	
	public final void show() {
		
		if( selectedIndex >= 0 ) {
			setFocused( buttons[selectedIndex] );
		}
		
		updateButtonTexts();
		super.show();
		
	}
	
	/**
	 * Shows the current view and key orientation on the buttons.
	 */
	private void updateButtonTexts() {
		// Rotations are shown one-based out of 3. For example, rotation 0 displays "VIEW 1/3".
		int v = GameScreen.getRotation() + 1;
		buttons[0].setText( labels[0].toUpperCase()+" "+v +"/3");
		v = GameScreen.getSecondaryRotation() + 1;
		buttons[1].setText( labels[1].toUpperCase()+" "+v+"/3" );
	}
	
	public final void actionPerformed(ActionEvent evt){
		Object button = evt.getSource();
		if( button == buttons[0]) {
			// view orientation
			GameScreen.setRotation(GameScreen.getRotation() + 1);
			// The view is updated first, then redrawn only while a game is running.
			Midlet.engine.updateView();
			if(GameScreen.isInGame()){
				Midlet.engine.render(true);
			}			
			// Labels are refreshed at once, so the new rotation shows without reopening.
			updateButtonTexts();			
		} else if( button == buttons[1] ){
			// keyboard orientation			
			GameScreen.setSecondaryRotation(GameScreen.getSecondaryRotation() + 1);
			updateButtonTexts();			
		} else if( button == buttons[2] ){
			getBackCommand().actionPerformed(evt);
			
		}
	}
	
	/**
	 * keeps selection synchronized.
	 */
	public final void focusGained(Component cmp){
		
		selectedIndex = 0;
		
		// cmp must be one of the buttons, otherwise the search runs past the end and throws.
		while( cmp != buttons[ selectedIndex ] ) {
			selectedIndex++;
		}		
	}
	
	/**
	 * plays movement sound
	 */
	public final void focusLost(Component cmp){
		SoundPlayer.playSound("/sfx/click.wav");
	}
	
	public static Form getInstance() {
		
		Form form = null;
		
		if( cachedForm != null ) {
			
			form = (Form)cachedForm.get();
			
		}
		
		// Load if necessary.
		if( form == null ) {
			
			form = new Orient();
			
			System.out.println("New " + form.getClass().getName() + ".");
			
			// Cache the new Form.
			selectedIndex = -1; // initialize selection just once			
			cachedForm = new WeakReference( form );
			
		}
		
		// Return the instance.
		return form;
		
	}
	
} // class
