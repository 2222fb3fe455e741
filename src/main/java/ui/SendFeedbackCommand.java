/*
 * Command that checks the feedback editor text and, if usable, URL-encodes it into the shared
 * payload and then calls FeedBack.sendFeedback.
 */
package ui;

import com.sun.lwuit.Command;
import com.sun.lwuit.events.ActionEvent;

import app.util.TextUtil;

import game.GameScreen;
import game.MessageLog;

final class SendFeedbackCommand extends Command {
	private final FeedBack feedback;

	SendFeedbackCommand(final FeedBack feedback, final String name) {
		super(name);
		this.feedback = feedback;
	}

	public final void actionPerformed(final ActionEvent ev) {
		GameScreen.redraw();
		// Text equal to the hint or empty is refused; either way the editor is cleared.
		if (FeedBack.editor.getText().compareTo(Messages.feedbackHint) != 0
				&& FeedBack.editor.getText().length() != 0) {
			MessageLog.addMessage("Sending feedback...");
			// getBytes uses the platform default encoding.
			FeedBack.setPayload(TextUtil.urlEncode(FeedBack.editor.getText()).getBytes());
			FeedBack.editor.setText(null);
			FeedBack.sendFeedback(this.feedback);
		} else {
			MessageLog.addMessage("Refusing to send empty or unmodified feedback.");
			FeedBack.editor.setText(null);
		}
	}
}
