package ui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Component;
import com.sun.lwuit.Form;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.geom.Dimension;

import app.util.KeyState;
import app.util.SoundPlayer;

import game.GameScreen;
import game.Midlet;

import java.lang.ref.WeakReference;

/**
 * Main menu form that handles action and focus events of its own buttons.
 */
final public class MainMenu extends Form implements ActionListener, FocusListener {
	
	private static WeakReference cachedForm=null;	
	
	private static final String[] labels = { "Play", "Setup", "Help", "About", "Exit" };
	
	private MainMenu() {
		
		setLayout( new CenterLayout() );
		// The buttons array follows the labels order, and actionPerformed picks actions by index.
		buttons = createButtons( labels, this, this, this );
		// The back command takes the last label, and the last button forwards to it.
		setBackCommand(new MenuCommand(this,labels[labels.length-1]));
		
	}
	
	/** Buttons at top of menu. */
	private Button[] buttons = null;
	
	/** Index of currently selected menu button for keeping selection synchronized with events. */
	private static int selectedIndex = 0;
	
	public final void show() {
		
		// selectedIndex is -1 right after a new form is built, so the default focus is kept. Later
		// it restores the last focused button.
		if( selectedIndex >= 0 ) {
			setFocused( buttons[selectedIndex] );
		}
		
		super.show();
		
	}
	
	/**
	 * @param labels not null
	 * @param actionListener maybe null
	 * @param focusListener maybe null
	 * @param form not null
	 * @return buttons array will have same length as labels.
	 */
	protected static Button[] createButtons(final String[] labels, final ActionListener actionListener, final FocusListener focusListener, final Form form) {
		// labels must not be empty, because buttons[0] is read below.
		final Button[] buttons = new Button[labels.length];
		
		// Make all buttons without listeners first.
		for (int i       =       0; i       <         labels.length; i++) {
			
			buttons[i]          = new Button(labels[i].toUpperCase());
			
		}
		
		//now, get largest button size
		Dimension largest      = buttons[0].getPreferredSize();
		for (int i       =       1; i       <         labels.length; i++) {
			
			Dimension size      = buttons[i].getPreferredSize();
			// The largest is chosen by preferred width. That whole size is then
			// applied to every button.
			largest          = size.getWidth() > largest.getWidth() ? buttons[i].getPreferredSize() : largest;
			
		}
		
		//now, add listeners and adjust to biggest buttons size.
		for (int i       =       0; i       <         labels.length; i++) {
			
			final Button button = buttons[i];
			
			button.setPreferredSize(largest);
			
			if(actionListener!= null )
				button.addActionListener( actionListener );
			
			if( focusListener != null ) 
				button.addFocusListener( focusListener );
			
			button.setAlignment( 4 ); // centered
			
			// Buttons are added in label order, so on-screen order matches array order.
			form.addComponent( button ); //in order
		}
		
		return buttons;
	}
	
	
	public final void actionPerformed(ActionEvent evt){
		Object button = evt.getSource();
		
		SoundPlayer.playSound("/sfx/click.wav");
		
		// Buttons are told apart by reference, so the index checks must follow the labels order.
		if( button == buttons[0] ) {
			
			GameScreen.returnToMenu();
			
		} else if( button == buttons[1] ){
			
			Setup.resetSelection();
			GameScreen.showForm(true,Setup.getInstance());			
			
		} else if( button == buttons[2] ){
			
			// Rebuilt on every press so the current key names are shown.
			HelpText.text = "Fire: ";
			HelpText.text += "'"+KeyState.getKeyName(0)+"'\n";
			HelpText.text+= "\n";
			HelpText.text += "Menu/Pause: ";					
			HelpText.text += "'"+KeyState.getKeyName(5)+"'\n";
			HelpText.text+= "\n";
			HelpText.text += "Change Attack: ";
			HelpText.text += "'"+KeyState.getKeyName(6)+"'\n";
			HelpText.text+= "\n";					
			HelpText.text += "Move Forward: ";
			HelpText.text += "'"+KeyState.getKeyName(1)+"'\n";
			HelpText.text+= "\n";					
			HelpText.text += "Move Back: ";
			HelpText.text += "'"+KeyState.getKeyName(2)+"'\n";
			HelpText.text+= "\n";
			HelpText.text += "Look Left: ";
			HelpText.text += "'"+KeyState.getKeyName(3)+"'\n";
			HelpText.text+= "\n";
			HelpText.text += "Look Right: ";
			HelpText.text += "'"+KeyState.getKeyName(4)+"'\n";
			HelpText.text+= "\n";					
			HelpText.text += "Look Down: ";
			HelpText.text += "'"+KeyState.getKeyName(7)+"'\n";
			HelpText.text+= "\n";					
			HelpText.text += "Look Up: ";
			HelpText.text += "'"+KeyState.getKeyName(8)+"'\n";					
			// resetTimer and accumulatePlayTime stay paired around each modal dialog in these
			// forms.
			Midlet.resetTimer();
			// The chosen command is compared by identity with the shared instance.
			if( Commands.faqCommand == ui.Dialog.showDialog("Help", HelpText.text,  Commands.okCommand, Commands.faqOkOptions, 2, 0)){
				Midlet.redirect("http://support.example/faq.php?rev=WOA271");
			}
			Midlet.accumulatePlayTime();
			
		} else if( button == buttons[3] ){
			Midlet.resetTimer();
			final Command answer =  ui.Dialog.showDialog("Ver:WOA271",AboutText.text,Commands.okCommand, Commands.contactOkOptions, 2, 0);
			Midlet.accumulatePlayTime();
			
			if( answer==Commands.contactCommand ) {
				// getInstance must run first, because the editor is created in the constructor.
				// The hint is restored every time Contact is chosen.
				final Form form = FeedBack.getInstance();
				FeedBack.editor.setText(Messages.feedbackHint);
				GameScreen.showForm(true,form);
			}
			
		}else if( button == buttons[4] ) {
			
			// Exit reuses the back command, so both paths behave the same.
			getBackCommand().actionPerformed(evt);
			
		}
		
	}

	/**
	 * mirrors selection of button
	 */
	public final void focusGained(Component cmp) {
		
		// Linear search. cmp must be one of the buttons, otherwise the index runs past the end and
		// throws.
		selectedIndex = 0;
		
		while( cmp != buttons[ selectedIndex ] ) {
			selectedIndex++;
		}
		
	}
	
	/**
	 * plays another movement sound
	 */
	public final void focusLost(Component cmp) {
		SoundPlayer.playSound("/sfx/click.wav");
	}
	
	/**
	 * Returns an instance of this Form.
	 * The current instance is used if available.
	 * Otherwise, a new instance is created.
	 */	
	public static Form getInstance() {
		
		Form form = null;
		
		if( cachedForm != null ) {
			
			form = (Form)cachedForm.get();
			
		}
		
		// Load if necessary.
		if( form == null ) {
			
			form = new MainMenu();
			
			System.out.println("New " + form.getClass().getName() + ".");
			
			// Cache the new Form.
			selectedIndex = -1; // initialize selection just once
			// selectedIndex is static and is set to -1 only when a new form is built.
			cachedForm = new WeakReference( form );
			
		}		
		
		// Return the instance.
		return form;
		
	}
	
} // class
