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
 * Settings form for sound and music levels, orientation and reset.
 */
final public class Setup extends Form implements ActionListener, FocusListener {

	private static WeakReference cachedForm = null;	
	
	private Setup() {
		
		setLayout( new CenterLayout() );
		buttons = MainMenu.createButtons( labels, this, this, this );
			
		setBackCommand( new SetupBackCommand( this, labels[ labels.length-1 ] ) );
		
	}
	
	/** Button labels. */
	private static final String[] labels = { "Sound", "Music", "Orient", "Reset", "Back" };
	
	/** Buttons at top of menu. */
	private Button[] buttons = null;
	
	/**
	 * Index of currently selected menu button for keeping selection synchronized with events.
	 */
	private static int selectedIndex = 0;
	
	/**
	 * Selects the first button on next show.
	 */
	public static void resetSelection() {
		
		// Makes the next show focus the first button. MainMenu calls this before opening Setup.
		Setup.selectedIndex = 0;
		
	}
	
	public final void show() {
		
		if( selectedIndex >= 0 ) {
			setFocused( buttons[selectedIndex] );
		}
		
		updateButtonTexts();
		super.show();
		
	}
	
	/**
	 * Shows sound and music levels on the buttons.
	 */
	private void updateButtonTexts() {
		// Levels move in steps of 20 and are shown out of 5. For example, a level of 60 reads
		// "SOUND 3/5".
		setButtonText(0,(Midlet.getLevel('e')/20));
		setButtonText(1,(Midlet.getLevel('m')/20));
	}
	
	private void setButtonText(int i, int v) {
		buttons[i].setText( labels[i].toUpperCase()+" "+v+"/"+5 );
	}
	
	/**
	 * Handles actions.
	 */
	public final void actionPerformed(final ActionEvent evt) {
		
		final Object button = evt.getSource();
		
		if( button == buttons[0] ) {
			
			// Each press adds 20. Any limit or wrap is left to Midlet.
			Midlet.addLevel('e', 20); 
			updateButtonTexts();
			SoundPlayer.playSound("/sfx/click.wav");
			//each time, more sound
			
		} else {
			
			SoundPlayer.playSound("/sfx/click.wav");
			
			if( button == buttons[1] ) {
				
				Midlet.addLevel('m', 20); 
				//each time, more sound
				updateButtonTexts();
				
			} else if( button == buttons[2] ) {
				
				GameScreen.showForm(true,Orient.getInstance());
				
			} else if( button == buttons[3] ) {
				
				Midlet.resetTimer();
				// Cancel is the default command, so an unconfirmed dialog leaves progress alone.
				if( Commands.resetCommand ==
					ui.Dialog.showDialog(	"Reset?",
											"The game will exit and need to restarted.\n\nYour subscription status will NOT be modified; only progress information will be erased.",
											Commands.cancelCommand,
											Commands.resetCancelOptions,
											2,
											0 ))
				{
					// user confirmed reset.
					
					Midlet.saveRequested = true;
					// Both flags are set before shutdown, so the shutdown sees them.
					Midlet.resetRequested = true;
					// The reset path never returns to this form.
					Midlet.instance.shutdown(true,false);
					
				} else {
					// Stay in settings
					GameScreen.showForm(true,this);
				}
				Midlet.accumulatePlayTime();
				
			} else if( button == buttons[4] ) {
				
				this.getBackCommand().actionPerformed(evt);
				
			}
			
		}
				
	}
	
	/**
	 * mirrors selection of button
	 */
	public final void focusGained(final Component cmp) {
		
		Setup.selectedIndex = 0;
		
		// cmp must be one of the buttons, otherwise the index runs past the end and throws.
		while( cmp != buttons[ Setup.selectedIndex ] ) {
			Setup.selectedIndex++;
		}
		
	}

	/**
	 * plays another movement sound
	 */
	public final void focusLost(final Component cmp) {
		SoundPlayer.playSound("/sfx/click.wav");
	}

	public static Form getInstance() {
		
		Form form = null;
		
		if( cachedForm != null ) {
			
			form = (Form)cachedForm.get();
			
		}
		
		// Load if necessary.
		if( form == null ) {
			
			form = new Setup();
			
			System.out.println("New " + form.getClass().getName() + ".");
			
			// Cache the new Form.
			selectedIndex = -1; // initialize selection just once			
			// Only a newly built form drops the remembered selection.
			cachedForm = new WeakReference( form );
			
		}
		
		// Return the instance.
		return form;
		
	}
	
} // class
