/*
 * Compares a pending version string with this build's tag and, on a mismatch, shows an update
 * dialog and redirects to Midlet.lastMessage. The constructor records the first instance created
 * as the shared one.
 */
package ui;

import game.GameScreen;
import game.Midlet;

public final class UpdateChecker {
	
public UpdateChecker() {
	if(instance == null )
		instance = this;
}
private static UpdateChecker instance=null;
	
	public static String pendingVersion=null;
	
	/**
	 * Shows the update dialog when the pending version differs from this build.
	 * @return whether an update is needed
	 */
	public static boolean checkUpdate() {
		final boolean result;
		if(pendingVersion != null){
			if(pendingVersion.compareTo("WOA271")!=0){
				// update needed
				result = true;
				// Outside a game the pending version is kept, so a later call still returns true
				// and can show the dialog then.
				if(GameScreen.isInGame()){
					pendingVersion=null;
					
					if(instance==null)
						instance  = new UpdateChecker();
					Midlet.resetTimer();
					ui.Dialog.showDialog("Update", "An update is needed.\n\n" +
							"Make sure to KEEP YOUR EXISTING DATA during the update! Otherwise, you will lose your game settings, progress, and subscription information.\n\n" +
							"This update is free of charge. Click 'Update' to proceed.",
							null, Commands.updateOptions, 2, 0);
					Midlet.accumulatePlayTime();
					Midlet.redirect(Midlet.lastMessage);
				}			
			}else{
				result=false;
				pendingVersion=null;				
			}
		}else{
			result = false;
		}
		return result;
	}
	
}
