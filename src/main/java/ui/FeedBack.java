/*
 * Builds the feedback form: a hint-filled text editor with Send and Cancel commands, cached behind
 * a weak reference so that getInstance reuses the form until it is collected. The editor and both
 * commands are static, so the cancel command and the main menu can reach the editor without
 * holding the form. sendFeedback starts a FeedbackSender thread and reports anything it throws to
 * GameScreen. Data for that thread passes through the static payload, which setPayload writes and
 * getPayload reads.
 */
package ui;

import com.sun.lwuit.Command;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.TextArea;

import game.GameScreen;

import java.lang.ref.WeakReference;

public final class FeedBack extends Form {
	
	/** editor for the body of the feedback */
	static TextArea editor = null;
	
	private static WeakReference cachedForm=null;

	private FeedBack(){
		
		// Components are built only while no weak reference has been stored, that is, on the first
		// construction.
		if( cachedForm == null ){
			
			setTitle("Feedback");
			setLayout(new CenterLayout());
			editor = new TextArea(Messages.feedbackHint,5,17){
				public final void pointerReleased(int x, int y) {
					// A release that ends a drag leaves the hint in place, so scrolling does not
					// wipe it.
					if(!isDragActivated()){
						clearDefaultHint();
					}
					super.pointerReleased(x, y);
				}
				
				public final void keyPressed(int keyCode) {
					if(Display.getInstance().getGameAction(keyCode)==8){ // fire
						clearDefaultHint();	
					}
					super.keyPressed(keyCode);					
				}
				private void clearDefaultHint(){
					// Only the exact hint text is cleared, so anything the user has typed survives
					// a later tap or fire press.
					if(getText().compareTo(Messages.feedbackHint)==0)
						setText(null);
				}
			};
			
			// Keeps the editor at its fixed five rows, so the centred layout does not shift as
			// text is entered.
			editor.setGrowByContent(false);
			
			addComponent(editor);
			
			sendCommand = new SendFeedbackCommand(this, "Send");
			cancelCommand = new FeedBackCancelCommand(this,"Cancel");			
			
			addCommand(sendCommand);
			addCommand(cancelCommand);
			
			// The device back key runs the same cancel command, which clears the editor and
			// returns to the main menu.
			setBackCommand(cancelCommand);
				
			
		}
		
	}
	
	private static Command sendCommand=null,cancelCommand=null;

	

	public static Form getInstance() {
		
		Form form = null;
		
		if( cachedForm != null ) {
			
			form = (Form)cachedForm.get();
			
		}
		
		// Load if necessary.
		if( form == null ) {
			
			form = new FeedBack();
			
			System.out.println("New " + form.getClass().getName() + ".");
			
			// Cache the new Form.
			cachedForm = new WeakReference( form );
			
		}
		
		// Return the instance.
		return form;
		
	}


	/**
	 * @param payload
	 * @return payload
	 */
	static byte[] setPayload(byte[] payload) {
		FeedBack.payload =payload;
		return payload;
	}

	/**
	 * @param feedback
	 */
	static void sendFeedback(final FeedBack feedback) {
		try {
			
			new FeedbackSender(feedback).start();
			
		} catch (final Throwable t) {
			GameScreen.reportException(t);
		}
		
	}

	/**
	 * @return payload
	 */
	static byte[] getPayload() {
		return payload;
	}
	
	/**
	 * Bytes that are set then shared between threads.
	 */
	private static byte[] payload=null;
	

} //class
