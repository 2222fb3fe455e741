/*
 * Background thread that POSTs the bytes from FeedBack.getPayload to a fixed feedback URL, with
 * Midlet.sku as User-Agent. Any failure is passed to GameScreen.reportException rather than
 * thrown. Success means a 200 response; afterwards the thread closes what it opened and logs the
 * outcome.
 */
package ui;

import game.GameScreen;
import game.MessageLog;
import game.Midlet;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class FeedbackSender extends Thread {
	FeedbackSender(final FeedBack feedback) {
	}

	public final void run() {
		boolean sent = false;
		HttpConnection connection = null;
		OutputStream outputStream = null;
		try {
			try {
				(connection = (HttpConnection) Connector.open("http://game.example/feedback.php")).setRequestMethod("POST");
				connection.setRequestProperty("User-Agent", Midlet.sku);
				(outputStream = connection.openOutputStream()).write(FeedBack.getPayload());
				// Any other status, such as 500 or a 302 redirect, counts as failure.
				sent = connection.getResponseCode() == 200;
			} catch (Throwable t) {
				GameScreen.reportException(t);
			}
		} finally {
			// Runs on success and failure alike, so the stream and connection are closed, the
			// payload is cleared and one outcome message logged.
			try {
				if (outputStream != null) outputStream.close();
				if (connection != null) connection.close();
			} catch (Throwable t) {
				GameScreen.reportException(t);
			}
			FeedBack.setPayload((byte[]) null);
			if (sent) MessageLog.addMessage("...feedback sent!");
			else MessageLog.addMessage("...sending feedback failed!");
		}
	}
}
